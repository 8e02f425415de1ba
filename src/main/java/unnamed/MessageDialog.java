/*
 * A confirm/cancel dialog. setMessage wraps the text into a ListForm with two buttons. Choosing
 * one sets choice to 1 or 2, calls onClosed and clears GameClient.screens[1]. Keys 8, 99 and 98
 * clear that slot without calling onClosed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MessageDialog extends BaseScreen {
	public int choice=0;//0:init;1:yes;2:no
	public String confirmText = "确定";
	public String cancelText = "取消";
	private ListForm dialog;
	
	public MessageDialog(){
		super.setLayout((byte) 1);
		contentX   = m;
		contentY = n;
		contentWidth = k;
		contentHeight = l;	
		// The constructor pauses 600 ms before returning; an interruption is printed and otherwise
		// ignored.
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public final void setMessage(String text) {
		// Text wider than 10/11 of the content width switches to layout 4, e.g. a 220 px width
		// allows 200 px.
		int trueWidth = contentWidth * 10 / 11;
		if (StringUtil.defaultFont.stringWidth(text) > trueWidth) {
			super.setLayout((byte) 4);
		} else {
			super.setLayout((byte) 1);
		}
		contentX = m;
		contentY = n;
		contentWidth = k;
		contentHeight = l;
		dialog = ListForm.wrapText(text, trueWidth, StringUtil.defaultFont);
		dialog.font = StringUtil.defaultFont;

		Button but = new Button(confirmText, StringUtil.defaultFont);
		dialog.addItem(but);
		// lastElement is the button just added, so actionItems holds confirm then cancel.
		dialog.actionItems.addElement(dialog.items.lastElement());

		Button but2 = new Button(cancelText, StringUtil.defaultFont);
		dialog.append(but2);
		but2.x += 10;
		dialog.actionItems.addElement(dialog.items.lastElement());

		dialog.active = true;
		dialog.selectedIndex = 0;
		addItem(dialog);

		// + binds tighter than >>, so x is (contentX + contentWidth) >> 2, e.g. 240 >> 2 = 60.
		dialog.setBounds(contentX+ contentWidth >>2, contentY
				+ 20, contentWidth, contentHeight);
	}

	public final void paintBackground(Graphics g){
		g.setClip(m,n,k, l);
		g.setColor(0xffffff);
		g.fillRect(m,n,k, l);
		//border
		g.setColor(0x59a9de);
		g.drawRect(m,n,k -1, l -1);
		g.setColor(0000000);

	}

	public final void handleKeys(){		
		super.handleKeys();
		dialog.handleKeys();
		if (Input.lastKeyCode == 8 || Input.lastKeyCode == 99 || Input.lastKeyCode == 98) {
			GameClient.screens[1] = null;
		}
	}

	public final void handleCommand(Object obj, int comd) {
		if (obj == dialog) {
			// Index 0 is the confirm button.
			if (dialog.selectedIndex == 0) {
				choice = 1;
			} else {
				choice = 2;
			}
			onClosed();
			GameClient.screens[1] = null;
		}

	}
	
	public void onClosed(){
	}

	public final void paint(Graphics g){
		super.paint(g);	
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;

public class MessageDialog extends BaseScreen {
	public int result=0;//0:init;1:yes;2:no
	public String confirmText = "确定";
	public String cancelText = "取消";
	private ListForm dialog;
	
	public MessageDialog(){
		super.a((byte) 1);
		o   = m;
		p = n;
		q = k;
		r = l;	
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public final void showMessage(String text) {
		int trueWidth = q * 10 / 11;
		if (Util.font.stringWidth(text) > trueWidth) {
			super.a((byte) 4);
		} else {
			super.a((byte) 1);
		}
		o = m;
		p = n;
		q = k;
		r = l;
		dialog = ListForm.b(text, trueWidth, Util.font);
		dialog.i = Util.font;

		Button but = Button.a(confirmText, Util.font);
		dialog.a(but);
		dialog.C.addElement(dialog.B.lastElement());

		Button but2 = Button.a(cancelText, Util.font);
		dialog.e(but2);
		but2.j += 10;
		dialog.C.addElement(dialog.B.lastElement());

		dialog.c = true;
		dialog.j = 0;
		addItem(dialog);

		dialog.a(o+ q >>2, p
				+ 20, q, r);
	}

	public final void a(Graphics g){
		g.setClip(m,n,k, l);
		g.setColor(0xffffff);
		g.fillRect(m,n,k, l);
		//border
		g.setColor(0x59a9de);
		g.drawRect(m,n,k -1, l -1);
		g.setColor(0000000);

	}

	public final void a(){		
		super.a();
		dialog.a();
		if (Input.lastKeyCode == 8 || Input.lastKeyCode == 99 || Input.lastKeyCode == 98) {
			Game.screens[1] = null;
		}
	}

	public final void a(Object obj, int comd) {
		if (obj == dialog) {
			if (dialog.j == 0) {
				result = 1;
			} else {
				result = 2;
			}
			onClosed();
			Game.screens[1] = null;
		}

	}
	
	public void onClosed(){
	}

	public final void b(Graphics g){
		super.b(g);	
	}
}

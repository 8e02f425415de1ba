/*
 * A Form that ignores pointer presses and paints a blue fill under its normal content. Keys 2 and
 * 5 (read from lastKeyCode when keysOnRelease is set) move selectedIndex back or forward, then
 * refresh and send the new index to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FocusPanel extends Form {

	public final void onPointerPressed() {
	}
	
	public final void handleMoveKeys() {
			if(innerForm != null){
				innerForm.handleKeys();
			}
			int key = Input.keyCode;
			if(keysOnRelease){
				key = Input.lastKeyCode;
			}
			//2 向前, 5 向后移动选中项
			if ((key == 2 ||key == 5 ) ){
				if(key == 2){
					selectedIndex--;
				}else{
					selectedIndex++;
				}
				refresh();
				listener.handleCommand(this, selectedIndex);
		}
	}
	
	
	
	public final void paint(Graphics g) {
		g.setColor(0x59a9de);
		g.fillRect(areaX, areaY, areaWidth, areaHeight);
		super.paint(g);
		
	}

}

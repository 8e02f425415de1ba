/*
 * Abstract screen contract: subclasses draw through a MIDP Graphics, advance state, and handle
 * keys and pointer input.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen{
	public abstract void render(Graphics g);
	public abstract void update();
	public abstract void onKey(int key);
	public abstract void onPointer(int x,int y);
}

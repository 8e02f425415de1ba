/*
 * Base for screens bound to a MainCanvas owner; subclasses draw, update each tick and react to key
 * and pointer presses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class CanvasScreen {

    public MainCanvas owner;

    public CanvasScreen(MainCanvas ball) {
        owner = ball;
    }

    public abstract void draw(Graphics g);

    public abstract void update();

    public abstract void onKeyPress(int i);

    public abstract void onPointerPress(int i, int j);
}

/*
 * Base for screens bound to a MainCanvas owner that draw themselves, free resources in dispose and
 * handle key and pointer presses and releases.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ControlScreen {

    public MainCanvas owner;

    public ControlScreen(MainCanvas ball) {
        owner = ball;
    }

    public abstract void draw(Graphics g);

    public abstract void dispose();

    public abstract void onKeyPress(int i);

    public abstract void onPointerPress(int i, int j);

    public abstract void onKeyRelease(int i);

    public abstract void onPointerRelease(int i, int j);
}

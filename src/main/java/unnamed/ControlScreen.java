package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ControlScreen {

    public Display2 owner;

    public ControlScreen(Display2 ball) {
        owner = ball;
    }

    public abstract void draw(Graphics g);

    public abstract void dispose();

    public abstract void onKeyPress(int i);

    public abstract void onPointerPress(int i, int j);

    public abstract void onKeyRelease(int i);

    public abstract void onPointerRelease(int i, int j);
}

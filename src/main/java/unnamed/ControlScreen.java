package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ControlScreen {

    public Display2 display;

    public ControlScreen(Display2 ball) {
        display = ball;
    }

    public abstract void draw(Graphics g);

    public abstract void dispose();

    public abstract void onKeyPress(int i);

    public abstract void onPointerPress(int i, int j);

    public abstract void onKeyRelease(int i);

    public abstract void onPointerRelease(int i, int j);
}

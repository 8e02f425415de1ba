package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen2 {

    public Display2 owner;

    public BaseScreen2(Display2 ball) {
        owner = ball;
    }

    public abstract void draw(Graphics g);

    public abstract void update();

    public abstract void onKeyPress(int i);

    public abstract void onPointerPress(int i, int j);
}

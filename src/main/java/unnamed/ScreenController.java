/*
 * Base state machine: a subclass sets nextScreen to request a state, and the next tick switches to
 * it, resets stateTicks and calls onCommand with the new state before update runs; paint just
 * delegates to paintScreens.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 游戏圈的状态机: Input 每帧调 tick(), 状态换了先调 onCommand(新状态)
public abstract class ScreenController {
    public int state;
    public int nextScreen;
    // 进入当前状态后的帧数
    public int stateTicks;
    public int screenWidth;
    public int screenHeight;
    public static int tickCount;
    // 每帧的毫秒数
    public static int tickDelay = 10;

    public ScreenController() {
        screenWidth = Input.screenWidth;
        screenHeight = Input.screenHeight;
    }

    public final void tick() {
        // A change requested during this frame's update takes effect at the start of the next
        // tick, so onCommand runs before the first update of the new state.
        if (nextScreen != state) {
            state = nextScreen;
            stateTicks = 0;
            onCommand(state);
        }
        update();
        stateTicks++;
        tickCount++;
    }

    public void paint(Graphics g) {
        paintScreens(g);
    }

    public abstract void onCommand(int id);

    public abstract void update();

    public abstract void paintScreens(Graphics g);
}

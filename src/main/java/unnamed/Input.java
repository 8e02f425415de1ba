/*
 * Runs the frame loop of the game-circle canvas. Each frame, run moves the latest queued touch
 * into the pointer fields, calls the controller's tick, clears the one-frame key and pointer
 * values, asks for a repaint, then sleeps out the rest of ScreenController.tickDelay. The key
 * callbacks turn raw keys into small codes, and paint counts frames and hands drawing to the
 * controller. setController must be called before frames do anything.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// 游戏圈的画布: 它的线程每帧跑一次 ScreenController; 按键和触点记在静态量里, 只用一帧
public final class Input extends Canvas implements Runnable {
    // 本帧按下 / 松开的键: 1 上, 6 下, 2 左, 5 右, 8 确认, 99 左软键, 98 右软键
    public static int keyCode;
    public static int lastKeyCode;
    // 按住的原始键值
    public static int keyState;
    public static int leftSoftKeyCode = -6;
    public static int rightSoftKeyCode = -7;
    public static int pointerX;
    public static int pointerY;
    public static boolean pointerPressed;
    public static boolean pointerReleased;
    // 还没交给下一帧的触点: {1 按下 / 2 松开, x, y}
    public static int[] pendingEvent;
    public static int screenWidth;
    public static int screenHeight;
    public static int paintCount;
    public static int lastPaintCount;
    // 画布不在前台时停帧
    public static boolean paused;
    public static boolean finished;
    // 本帧开始 / 结束的时刻
    public static long startTime;
    public static long lastTime;
    private static ScreenController controller;

    public Input() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public static void setController(ScreenController screenController) {
        controller = screenController;
    }

    public final void run() {
        while (!finished) {
            startTime = System.currentTimeMillis();
            // While hidden or with no controller, there is no tick and no repaint, but the loop
            // keeps polling at the same pace.
            if (!paused && controller != null) {
                // The event is taken and cleared before tick, so a touch that arrives during tick
                // waits for the next frame. Between frames only the latest touch survives, since
                // each callback overwrites pendingEvent.
                int[] event = pendingEvent;
                pendingEvent = null;
                if (event != null) {
                    pointerPressed = event[0] == 1;
                    pointerReleased = event[0] == 2;
                    pointerX = event[1];
                    pointerY = event[2];
                }
                controller.tick();
                // 帧里来的键也一并作废
                keyCode = 0;
                lastKeyCode = 0;
                pointerPressed = false;
                pointerReleased = false;
                // 之后的一次绘制使计数不同 (GameClient 99/100 等它)
                lastPaintCount = paintCount;
                repaint();
            }
            lastTime = System.currentTimeMillis();
            // If tickDelay were 50 and the frame took 30 ms, the loop sleeps 20 ms; a frame longer
            // than tickDelay still sleeps 1 ms.
            long wait = ScreenController.tickDelay - (lastTime - startTime);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(Graphics g) {
        // paintCount moves on each paint, so code that saved lastPaintCount can tell that a paint
        // has happened since.
        paintCount++;
        if (controller != null) {
            controller.paint(g);
        }
    }

    protected final void keyPressed(int key) {
        // keyState keeps the raw code until any release clears it, so with two keys held, letting
        // go of one clears it.
        keyState = key;
        keyCode = code(key);
    }

    protected final void keyReleased(int key) {
        keyState = 0;
        // The release goes to lastKeyCode, apart from the press code, and both are cleared after
        // the next tick.
        lastKeyCode = code(key);
    }

    private int code(int key) {
        if (key == leftSoftKeyCode) {
            return 99;
        }
        if (key == rightSoftKeyCode) {
            return 98;
        }
        // UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8
        return getGameAction(key);
    }

    protected final void pointerPressed(int x, int y) {
        // Only queued here; run applies it at the start of the next frame.
        pendingEvent = new int[] {1, x, y};
    }

    protected final void pointerReleased(int x, int y) {
        pendingEvent = new int[] {2, x, y};
    }

    protected final void showNotify() {
        paused = false;
    }

    protected final void hideNotify() {
        paused = true;
    }
}

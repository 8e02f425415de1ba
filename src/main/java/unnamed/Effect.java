/*
 * Each drawFrame checks progress against 100 and a random 20–80 threshold, then paints the
 * attached screen, so attach must run first; subclasses supply reset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Effect {
    public Updatable screen;
    public int progress = 1;
    public boolean finished;
    public boolean ready;
    private int threshold;
    public boolean thresholdReached;
    public boolean done;

    public final void attach(Updatable target) {
        this.screen = target;
        this.threshold = DrawUtil.randomInRange(20, 80);
    }

    public final void drawFrame(Graphics g) {
        // The done and thresholdReached guards make each flag latch once, so progress is clamped
        // to 100 only on the first frame reaching it.
        if (this.progress >= 100 && !this.done) {
            this.progress = 100;
            this.finished = true;
            this.done = true;
        }
        if (this.progress >= this.threshold && !this.thresholdReached) {
            this.ready = true;
            this.thresholdReached = true;
        }
        this.screen.paint(g);
    }

    public abstract void reset();
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** The text box at the bottom of the screen: two lines a page, a press turns the page. */
public final class MessageBox {
    // frames a page of a timed message stays up
    private static final int PAGE_TICKS = 40;

    private Vector lines; // the text wrapped to the box, null until shown
    private int page;
    private int ticks;
    private boolean shown; // a page is on the screen, so a press counts
    private boolean pressed;
    private boolean done;

    /**
     * Draws one frame of the box; true once the last page is dismissed, until reset(). timed: a page also turns by
     * itself after a while (messages over the map or a battle, which goes on: BattleScreenBase passes no keys to its
     * defeat text); the menus wait for a press.
     */
    public final boolean show(String text, Graphics g, boolean timed) {
        // Once the last page is dismissed, every later call returns true at once without drawing,
        // until reset().
        if (done) {
            return true;
        }
        // The text is wrapped only on the first call; a different text passed later is ignored
        // until reset().
        if (lines == null) {
            lines = wrap(text, DeviceProfile.screenWidth - 12);
        }
        // Clearing pressed makes one press turn exactly one page. The timer only runs when timed.
        if (pressed || (timed && ++ticks >= PAGE_TICKS)) {
            pressed = false;
            ticks = 0;
            page++;
        }
        // Two lines per page. With 5 lines, pages 0 to 2 show and page 3 ends the box (6 >= 5).
        if (page * 2 >= lines.size()) {
            done = true;
            // Clearing shown makes later presses count for nothing.
            shown = false;
            return true;
        }
        UiDecor.drawDialogBox(g, 0);
        int fh = DeviceProfile.fontDefault.getHeight();
        // For a font height of 12 this gives hudY - 32.
        int y = DeviceProfile.hudY - (6 + fh + 2 + fh + 3 + 3) + 6;
        g.setFont(DeviceProfile.fontDefault);
        g.setColor(DeviceProfile.colorWhite);
        for (int i = page * 2; i < page * 2 + 2 && i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 6, y, Graphics.TOP | Graphics.LEFT);
            y += fh + 2;
        }
        shown = true;
        return false;
    }

    /** Name tag over the box's top-left corner: the thing in reach on the map. */
    public static void show(String name, Graphics g) {
        UiDecor.drawTextBox(g, name, true);
    }

    public final void reset() {
        lines = null;
        page = 0;
        ticks = 0;
        shown = false;
        pressed = false;
        done = false;
    }

    public final void onKey(int keyCode) {
        // A press counts only while a page is on the screen.
        if (shown && (keyCode == DeviceProfile.keyFire || keyCode == DeviceProfile.keyOk
                || keyCode == DeviceProfile.keyNum1)) {
            pressed = true;
        }
    }

    public final void onPointer(int x, int y) {
        if (shown) {
            pressed = true;
        }
    }

    // breaks the text into lines no wider than width
    private static Vector wrap(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            int cw = DeviceProfile.fontDefault.charWidth(text.charAt(i));
            // The i > start test keeps at least one character per line, so a character wider than
            // the box still moves on. Empty text gives one empty line, which is one blank page.
            if (w + cw > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                w = 0;
            }
            w += cw;
        }
        lines.addElement(text.substring(start));
        return lines;
    }
}

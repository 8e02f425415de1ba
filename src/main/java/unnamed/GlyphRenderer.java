package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolling text panel with markup: the newline char breaks a line, text between hiOn and hiOff is highlighted.
 * Wraps to the panel width; the up/down keys or touch areas scroll it, a line at a time while held.
 */
public final class GlyphRenderer {
    // frames between two lines of scrolling while held
    private static final int REPEAT = 3;

    private final char newline;
    private final char hiOn;
    private final char hiOff;

    /** The laid-out text: a String per line, and per line a boolean[] of its highlighted chars. */
    public Vector lines;
    public Vector marks;
    /** First line shown, and how many lines the panel shows. */
    public int top;
    public int rows;

    private String text;
    private int width;
    private int scroll; // -1 up, 1 down while a key or the pointer is held
    private int held;

    public GlyphRenderer(char newline, char hiOn, char hiOff) {
        this.newline = newline;
        this.hiOn = hiOn;
        this.hiOff = hiOff;
    }

    /** The text alone on a black screen, a row left free at the bottom for the soft-key labels. */
    public final void drawText(Graphics g, String body) {
        int fh = DeviceProfile.fontDefault.getHeight();
        g.setColor(0);
        g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        drawBody(g, body, 6, 6, DeviceProfile.screenWidth - 12, DeviceProfile.hudY - 12 - fh - 4);
    }

    /** A framed panel in the menus' panel area, the title on top. */
    public final void drawText(Graphics g, String title, String body) {
        int x = DeviceProfile.panelX;
        int y = DeviceProfile.panelY;
        int w = DeviceProfile.panelWidth;
        int h = DeviceProfile.panelHeight;
        int fh = DeviceProfile.fontDefault.getHeight();
        UiDecor.drawPanelFrame(g, x, y, w, h, true);
        g.setFont(DeviceProfile.fontDefault);
        DrawUtil.drawOutlinedText(g, title, x + (w >> 1), y + 8, Graphics.TOP | Graphics.HCENTER,
                DeviceProfile.colorWhite, 0);
        drawBody(g, body, x + 8, y + 8 + fh + 6, w - 16, h - 8 - fh - 6 - 8);
    }

    public final void reset() {
        text = null;
        top = 0;
        scroll = 0;
    }

    public final void onKey(int keyCode) {
        if (keyCode == DeviceProfile.keyUp || keyCode == DeviceProfile.keyBack) {
            press(-1);
        } else if (keyCode == DeviceProfile.keyDown || keyCode == DeviceProfile.keyNum0) {
            press(1);
        }
    }

    public final void onKeyRelease(int keyCode) {
        scroll = 0;
    }

    public final void onPointer(int x, int y) {
        if (DrawUtil.isInSlot(x, y, DeviceProfile.stateIdle, true)) {
            press(-1);
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateMove, true)) {
            press(1);
        }
    }

    public final void onPointerRelease(int x) {
        scroll = 0;
    }

    private void press(int dir) {
        scroll = dir;
        held = 0;
        scrollBy(dir);
    }

    private void scrollBy(int dir) {
        if (lines == null) {
            return;
        }
        top = Math.max(0, Math.min(top + dir, lines.size() - rows));
    }

    private void drawBody(Graphics g, String body, int x, int y, int w, int h) {
        if (!body.equals(text) || w != width) {
            layout(body, w);
        }
        int lh = DeviceProfile.fontDefault.getHeight() + 2;
        rows = Math.max(1, h / lh);
        if (scroll != 0 && ++held >= REPEAT) {
            held = 0;
            scrollBy(scroll);
        }
        g.setFont(DeviceProfile.fontDefault);
        for (int i = top; i < lines.size() && i < top + rows; i++) {
            drawLine(g, i, x, y + (i - top) * lh);
        }
        // arrows in the right margin when there is more above or below
        g.setColor(DeviceProfile.colorWhite);
        if (top > 0) {
            g.fillTriangle(x + w + 1, y + 4, x + w + 7, y + 4, x + w + 4, y);
        }
        if (top + rows < lines.size()) {
            g.fillTriangle(x + w + 1, y + rows * lh - 6, x + w + 7, y + rows * lh - 6, x + w + 4, y + rows * lh - 2);
        }
    }

    // one line, a run of chars per colour
    private void drawLine(Graphics g, int i, int x, int y) {
        String s = (String) lines.elementAt(i);
        boolean[] m = (boolean[]) marks.elementAt(i);
        int b;
        for (int a = 0; a < s.length(); a = b) {
            for (b = a + 1; b < s.length() && m[b] == m[a]; b++) {
            }
            String run = s.substring(a, b);
            DrawUtil.drawOutlinedText(g, run, x, y, Graphics.TOP | Graphics.LEFT,
                    m[a] ? DeviceProfile.colorRed : DeviceProfile.colorWhite, 0);
            x += DeviceProfile.fontDefault.stringWidth(run);
        }
    }

    private void layout(String body, int w) {
        text = body;
        width = w;
        top = 0;
        lines = new Vector();
        marks = new Vector();
        StringBuffer line = new StringBuffer();
        boolean[] hi = new boolean[body.length()];
        boolean on = false;
        int lw = 0;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == hiOn) {
                on = true;
            } else if (c == hiOff) {
                on = false;
            } else if (c == newline) {
                addLine(line, hi);
                lw = 0;
            } else {
                int cw = DeviceProfile.fontDefault.charWidth(c);
                if (lw + cw > w && line.length() > 0) {
                    addLine(line, hi);
                    lw = 0;
                }
                hi[line.length()] = on;
                line.append(c);
                lw += cw;
            }
        }
        addLine(line, hi);
    }

    private void addLine(StringBuffer line, boolean[] hi) {
        boolean[] m = new boolean[line.length()];
        System.arraycopy(hi, 0, m, 0, m.length);
        lines.addElement(line.toString());
        marks.addElement(m);
        line.setLength(0);
    }
}

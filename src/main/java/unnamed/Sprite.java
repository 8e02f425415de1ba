package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated picture: equal cells cut from one PNG, grouped into actions ("states") of frames.
 * <p>
 * The .sprite file is ASCII text, whole numbers split by spaces, one record a line (blank lines are skipped):
 * <pre>
 * w h ax ay    the cell size in the PNG, and the point (ax, ay) of a cell that is drawn at (x, y)
 * 0 1 2 3      action 0: its frames, as cell numbers (row by row; a row holds png width / w cells)
 * 4 5          action 1, and so on
 * </pre>
 * Characters put (ax, ay) at the foot (w/2, h), chests and panels at the top-left corner (0, 0).
 */
public final class Sprite {
    // where the anchor point is drawn: for characters the foot point
    public int x;
    public int y;
    public boolean visible = true;
    // false: update() stays on the last frame
    public boolean looping = true;
    // ChainSprite sets it (false while riding); nothing reads it
    public boolean frozen;
    // the current action and its frame
    public int state;
    public int frameIndex;
    public int stateCount;
    public Image image;
    // [0] = {w, h, ax, ay}; [1 + action] = the action's cells
    public int[][] data;

    public Sprite(String spriteFile, String pngFile) {
        data = read(spriteFile);
        try {
            image = Image.createImage(pngFile);
        } catch (IOException e) {
            // A missing or unreadable PNG is reported as an IllegalArgumentException carrying the
            // file name.
            throw new IllegalArgumentException(pngFile);
        }
        // The first row is the cell header, so it is not counted as an action.
        stateCount = data.length - 1;
    }

    // Shares the frames and the image; position, action and frame are its own.
    public Sprite(Sprite s) {
        // The frame table and the image are shared, not copied.
        data = s.data;
        image = s.image;
        stateCount = s.stateCount;
        x = s.x;
        y = s.y;
        visible = s.visible;
        looping = s.looping;
        state = s.state;
        frameIndex = s.frameIndex;
    }

    private static int[][] read(String file) {
        InputStream in = Sprite.class.getResourceAsStream(file);
        if (in == null)
            throw new IllegalArgumentException(file);
        Vector rows = new Vector();
        Vector row = new Vector();
        // n is -1 while no digit is pending. Digits build the number, so "12" gives 1 and then 12.
        int n = -1;
        try {
            for (int c = in.read(); ; c = in.read()) {
                if (c >= '0' && c <= '9') {
                    n = (n < 0 ? 0 : n * 10) + c - '0';
                    continue;
                }
                // Any non-digit ends a number, so signs and dots only split numbers and negative
                // values cannot be read.
                if (n >= 0) {
                    row.addElement(new Integer(n));
                    n = -1;
                }
                // Blank lines add no row. A '\r' before '\n' just ends the number.
                if ((c == '\n' || c == -1) && row.size() > 0) {
                    int[] r = new int[row.size()];
                    for (int i = 0; i < r.length; i++)
                        r[i] = ((Integer) row.elementAt(i)).intValue();
                    rows.addElement(r);
                    row.removeAllElements();
                }
                // The end of the stream also closes a last line that has no newline.
                if (c == -1)
                    break;
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalArgumentException(file);
        }
        int[][] d = new int[rows.size()][];
        rows.copyInto(d);
        return d;
    }

    // Starts an action at its first frame.
    public final void setState(int action) {
        state = action;
        frameIndex = 0;
    }

    // Next frame; after the last one back to the first, unless not looping.
    public final void update() {
        // A non-looping sprite stays on its last frame.
        if (frameIndex < getFrameCount() - 1)
            frameIndex++;
        else if (looping)
            frameIndex = 0;
    }

    public final int getFrameCount() {
        return data[1 + state].length;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public final int getWidth() {
        return data[0][0];
    }

    public final int getHeight() {
        return data[0][1];
    }

    public final void paint(Graphics g) {
        if (!visible)
            return;
        int w = data[0][0];
        int h = data[0][1];
        int cell = data[1 + state][frameIndex];
        // Cells are numbered row by row. For example, a 96 px wide PNG with w = 32 has 3 columns,
        // so cell 4 is drawn from (32, h).
        int cols = image.getWidth() / w;
        // 0 = no transform (lcdui.game.Sprite.TRANS_NONE)
        g.drawRegion(image, cell % cols * w, cell / cols * h, w, h, 0, x - data[0][2], y - data[0][3],
                Graphics.TOP | Graphics.LEFT);
    }
}

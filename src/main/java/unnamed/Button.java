/*
 * A focusable text button drawn as a rounded rectangle, filled when style is 1 and outlined
 * otherwise. Pressing it fires leftSoftId to the listener, and a pointer release does the same.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Button extends Focusable {
    public boolean enabled = true;
    // 2: 字居中
    public int alignment;

    /**
     * Adds 8 to the given width and 4 to the height the superclass set, leaving room for the frame
     * and the 4-pixel left inset of the text.
     */
    public Button(String text, Font font, int width) {
        super(text, font);
        this.width = width + 8;
        this.height += 4;
    }

    public Button(String text, Font font) {
        this(text, font, font.stringWidth(text));
    }

    // 通知 listener
    public final void press() {
        fireEvent(false, leftSoftId);
    }

    public final void onPointerReleased() {
        press();
    }

    public final void paintLabel(Graphics g) {
        g.setColor(selected ? 0x3296d4 : 0x59a9de);
        if (style == 1) {
            g.fillRoundRect(x, y, width, height, 6, 6);
        } else {
            g.drawRoundRect(x, y, width - 1, height - 1, 6, 6);
        }
        g.setColor(!enabled ? 0x808080 : style == 1 ? 0xffffff : 0);
        // Centres the text vertically using the font currently set on g, not this button's own
        // font field.
        int textY = y + (height - g.getFont().getHeight() >> 1);
        if (alignment == 2) {
            g.drawString(text, x + width / 2, textY, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawString(text, x + 4, textY, Graphics.TOP | Graphics.LEFT);
        }
    }
}

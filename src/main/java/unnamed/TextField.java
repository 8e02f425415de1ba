/*
 * An input field painted as a label followed by a box, with the typed text inside the box. The box
 * sits 4 px after the label and is outlined in blue when selected.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 输入框: 标签和框; 字由输入框 (InputBox) 填进 text
public final class TextField extends Focusable {
    // 输入的字; 标签在 Component.text
    public String text;
    private int boxWidth;

    public TextField(String label, Font font, int width) {
        super(label, font);
        this.width = width;
        this.height += 6;
        // The box gets what the label leaves. For example, width 160 with a 40 px label gives 116.
        // setWidth later changes only the box, not the field.
        this.boxWidth = width - font.stringWidth(label) - 4;
    }

    public final void setWidth(int width) {
        this.boxWidth = width;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final void paintLabel(Graphics g) {
        int fontHeight = g.getFont().getHeight();
        g.setColor(0);
        // Subtraction binds before the shift, so the text is vertically centred; height 22 with a
        // 16 px font puts it 3 px down.
        g.drawString(super.text, x, y + (height - fontHeight >> 1), Graphics.TOP | Graphics.LEFT);
        int boxX = x + g.getFont().stringWidth(super.text) + 4;
        // Style 1 adds a filled background under the box.
        if (style == 1) {
            g.setColor(0xc1d5e0);
            g.fillRect(boxX, y, boxWidth, height);
        }
        g.setColor(selected ? 0x3296d4 : 0x808080);
        g.drawRect(boxX, y, boxWidth - 1, height - 1);
        if (text != null) {
            g.setColor(0);
            g.drawString(text, boxX + 3, y + (height - fontHeight >> 1), Graphics.TOP | Graphics.LEFT);
        }
    }
}

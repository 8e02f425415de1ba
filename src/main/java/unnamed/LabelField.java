/*
 * Paints a label placed so that it ends at owner.k / 2. When its parent's selected child is this
 * label, it fills its box first, and the fill and text colours depend on whether the parent is
 * active.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 左页签, 与右页签 HighlightLabel 对称: 画在屏幕中线左边
public final class LabelField extends Component {
    private BaseView owner;

    public LabelField(BaseView owner, String text, Font font) {
        super(0, text, font);
        this.owner = owner;
    }

    public final void paintLabel(Graphics g) {
        int left = owner.k / 2 - width;
        boolean focused = parent.getSelected() == this;
        if (focused) {
            // Active parent: a 3315412 fill with white text. Inactive: a white fill with black
            // text. Unfocused: black text and no fill.
            g.setColor(parent.active ? 3315412 : 16777215);
            g.fillRect(left, y + 1, width, height - 1);
        }
        g.setColor(focused && parent.active ? 16777215 : 0);
        // Minus binds tighter than >>, so the text is offset by (height - font height) / 2 and
        // sits centred vertically in the box.
        g.drawString(text, left + width / 2, y + (height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
    }
}

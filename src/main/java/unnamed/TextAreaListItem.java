/*
 * A list row that wraps a ListForm. attachTo sizes both the form and the row from the form's
 * scroll height. paint draws the row's bottom rule and then the form at the row's inner offset.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 列表的一行, 内容是一个 ListForm; 行高随内容
public final class TextAreaListItem extends Component {
    public ListForm textArea;
    // 上下 / 左右的空白
    public int padding = 2;
    public int margin = 2;

    public TextAreaListItem() {
    }

    // 挂上内容, 按它定行高; 内容改了要再挂一次
    public final void attachTo(ListForm form) {
        textArea = form;
        // For example, scrollHeight 40, lineGap 4 and padding 2 give a 44 px content area and a 48
        // px row.
        int contentHeight = form.scrollHeight + form.lineGap;
        form.setBounds(0, 0, width - 2 * margin, contentHeight);
        height = contentHeight + 2 * padding;
    }

    public final void paint(Graphics g) {
        g.setColor(0xc1d5e0);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        // Moves the origin so the form paints at its own (0, 0). The caller's font and translation
        // are restored afterwards.
        g.translate(x + margin, y + padding);
        Font font = g.getFont();
        textArea.applyFont(g);
        textArea.paint(g);
        g.setFont(font);
        g.translate(-x - margin, -y - padding);
    }
}

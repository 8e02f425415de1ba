/*
 * A Form whose rows are Components stacked downward by addItem, with scrollHeight always at the
 * bottom of the last row. addInlineLabel instead puts a label on the current row through
 * Form.append. Only components added to actionItems take focus; handleMoveKeys steps through them
 * with key codes 2 and 5, and mark frames the focused one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 一段图文: 一行行的标签, 其中可点的 (actionItems) 用左右键选, 确认键通知 listener
public final class ListForm extends Form {
    public Vector actionItems = new Vector();
    // 行首的空白, 行距
    public int marginX;
    public int lineGap;
    // 折行的文字最多几行 (StringUtil.fillText)
    public int maxLines = 3;
    public boolean drawBorder;
    public int indent;
    // 0 靠左, 其他居中
    public int align;

    // 按宽度折好的一段字
    public static ListForm wrapText(String text, int width, Font font) {
        ListForm form = new ListForm();
        form.font = font;
        form.width = width;
        StringUtil.fillText(form, text, width, 0);
        return form;
    }

    // 新起一行
    public final void addItem(Component item) {
        item.parent = this;
        // Align 0 places the row at marginX plus indent; any other value centres it, e.g. width
        // 200 and item width 80 give x 60.
        item.x = align == 0 ? marginX + indent : (width - item.width) / 2;
        // The first row starts lineGap below the top; later rows start lineGap below the previous
        // bottom, e.g. gap 2 and scrollHeight 20 give y 22, and scrollHeight becomes 22 plus the
        // row height.
        item.y = items.size() == 0 ? lineGap : scrollHeight + lineGap;
        items.addElement(item);
        scrollHeight = item.y + item.height;
    }

    public final Component addLabel(String text, int color) {
        Component label = new Component(color, text, font);
        addItem(label);
        return label;
    }

    public final Component addInlineLabel(String text, int color) {
        Component label = new Component(color, text, font);
        append(label);
        return label;
    }

    final Vector focusItems() {
        return actionItems;
    }

    // 左右键在可点的项间移动
    public final void handleMoveKeys() {
        // With keysOnRelease set, the move follows Input.lastKeyCode instead of the current
        // Input.keyCode.
        int key = keysOnRelease ? Input.lastKeyCode : Input.keyCode;
        if (key == 2) {
            move(-1);
        } else if (key == 5) {
            move(1);
        }
    }

    // 选中的可点项加框
    final void mark(Graphics g, Component item) {
        StringUtil.drawFrame(g, 0x3296d4, item.x - 2, item.y, item.width + 4, item.height);
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // The border is drawn after super.paint, so it sits over the content.
        if (drawBorder) {
            StringUtil.drawFrame(g, 0x59a9de, areaX, areaY, areaWidth, areaHeight);
        }
    }
}

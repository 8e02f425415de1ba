/*
 * A list row with an icon on the left and a ListForm on the right. setContent sizes the inner form
 * and the row, and paint translates the Graphics so the inner form draws from its own origin.
 * setIcon must come before setContent, because setContent reads the icon's size.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 左边图标, 右边一个 ListForm 的一块; 内容激活时加框
public final class ButtonItem extends Component {
    public ListForm form;
    public Image icon;
    public int marginLeft = 4;
    public int marginRight = 4;
    public int marginTop = 4;
    public int padding = 2;
    public boolean selectable = true;

    public ButtonItem() {
    }

    public ButtonItem(int y, int width) {
        this.y = y;
        this.width = width;
    }

    public final void setIcon(Image image) {
        icon = image;
    }

    // 挂上内容, 按它和图标定高度; 内容同按钮, 松开确认键时才通知 listener
    public final void setContent(ListForm content) {
        form = content;
        content.primaryMode = false;
        int contentHeight = content.scrollHeight + content.lineGap;
        // The inner width subtracts marginTop as well as both side margins; width 200, a 35-pixel
        // icon and margins of 4 leave 200-35-4-4-4 = 153.
        content.setBounds(0, 0, width - icon.getWidth() - marginLeft - marginRight - marginTop, contentHeight);
        // Height fits the taller of icon and content, plus margin and padding above and below;
        // icon 35 and content 30 give 35 + 2*(4+2) = 47.
        height = Math.max(icon.getHeight(), contentHeight) + 2 * (marginTop + padding);
    }

    public final void paint(Graphics g) {
        if (selectable && form.active) {
            StringUtil.drawFrame(g, 0x59a9de, x, y, width, height);
        }
        g.drawImage(icon, x + marginLeft, y + marginTop + padding, Graphics.TOP | Graphics.LEFT);
        int left = x + marginLeft + icon.getWidth() + marginRight;
        int top = y + marginTop + padding;
        // The translate is undone with the same offsets after painting, so the caller's origin is
        // unchanged.
        g.translate(left, top);
        Font font = g.getFont();
        form.applyFont(g);
        form.paint(g);
        g.setFont(font);
        g.translate(-left, -top);
    }
}

/*
 * A single line of text in one colour, sized from its font. It paints as a label plus an optional
 * per-frame extra that receives the shared tick count. Inside a Form, its x and y are relative to
 * the form's origin.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 控件: 一段字; 放进 Form 后的坐标相对 Form 的原点
public class Component extends Widget {
    public int x;
    public int y;
    public int width;
    public int height;
    public String text;
    public int color;
    // 0 普通行, 1 翻页行
    public int type;
    // 所在的 Form
    public Form parent;

    Component() {
    }

    public Component(int color, String text, Font font) {
        this.color = color;
        this.text = text;
        this.font = font;
        this.width = font.stringWidth(text);
        this.height = font.getHeight();
    }

    public void paintLabel(Graphics g) {
        g.setColor(color);
        // Vertically centres the text within height using the font currently set on g.
        g.drawString(text, x, y + (height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }

    public void paintExtra(Graphics g, int counter) {
    }

    public void paint(Graphics g) {
        paintLabel(g);
        paintExtra(g, ScreenController.tickCount);
    }

    // 触点在控件上
    public boolean isPointerOver() {
        // Compares the raw pointer position with x and y, so it matches the screen position only
        // when the item is not inside a translated Form.
        return StringUtil.isPointInRect(Input.pointerX, Input.pointerY, x, y, width, height);
    }
}

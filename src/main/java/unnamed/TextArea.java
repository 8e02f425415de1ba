/*
 * A boxed text field several lines tall. Its text arrives through setText and is wrapped to the
 * box width at paint time. Text past the last line is not drawn.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 多行的输入框: 字由输入框 (InputBox 的 TextBox) 填进来, 按框宽折行
public final class TextArea extends Focusable {
    public String value = "";
    private int lines;

    public TextArea(Font font, int width, int lines) {
        super("", font);
        this.width = width;
        this.lines = lines;
        // Each line takes a font height, plus 6 px for the border; four lines of a 16 px font give
        // 70.
        this.height = lines * font.getHeight() + 6;
    }

    public final void setText(String text) {
        value = text;
    }

    public final void paintLabel(Graphics g) {
        g.setColor(selected ? 0x3296d4 : 0x808080);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(0);
        Font font = g.getFont();
        int start = 0;
        for (int line = 0; line < lines && start < value.length(); line++) {
            // Greedy wrap: each line grows one character at a time while it fits in width - 6. It
            // always takes at least one character, so the loop advances even when a character is
            // too wide.
            int end = start + 1;
            while (end < value.length() && font.substringWidth(value, start, end + 1 - start) <= width - 6) {
                end++;
            }
            g.drawString(value.substring(start, end), x + 3, y + 3 + line * font.getHeight(), Graphics.TOP | Graphics.LEFT);
            start = end;
        }
    }
}

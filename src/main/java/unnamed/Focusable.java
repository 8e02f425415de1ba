/*
 * A Component that can take focus, adding a selected flag and a style field.
 */
package unnamed;

import javax.microedition.lcdui.Font;

// 能得焦点的控件: 按钮和输入框
public class Focusable extends Component {
    public boolean selected;
    // 1: 实心底
    public int style;

    public Focusable(String text, Font font) {
        super(0, text, font);
    }
}

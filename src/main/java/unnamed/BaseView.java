/*
 * Base for full screens and dialogs: it holds the box (m, n, k, l), the content area and the child
 * widgets. paint draws the background first and then each child, restoring the Graphics font after
 * each one so a child's font does not carry over to the next.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 游戏圈的一屏: 位置大小, 内容区, 子控件; 画时先 paintBackground(g) 底, 再画子控件
public class BaseView extends Widget {
    // 位置和大小
    public int m;
    public int n;
    public int k;
    public int l;
    // 内容区
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    public Vector items = new Vector();
    // 标签的字
    public Font tabFont = StringUtil.secondaryFont;
    // 左右软键显示 softLabels 的第几项
    public int u;
    public int v;

    /**
     * Defaults to the whole screen with m and n left at 0, the same box the default layout gives.
     */
    public BaseView() {
        k = Input.screenWidth;
        l = Input.screenHeight;
    }

    // 1 对话框, 4 宽对话框, 5 整屏; 都居中
    public final void setLayout(byte layout) {
        int screenWidth = Input.screenWidth;
        int screenHeight = Input.screenHeight;
        switch (layout) {
            case 1:
                k = screenWidth * 2 / 3;
                l = screenHeight / 4;
                break;
            case 4:
                k = screenWidth * 5 / 6;
                l = screenHeight / 3;
                break;
            default:
                k = screenWidth;
                l = screenHeight;
                break;
        }
        // Centres the box; layout 1 on a 240x320 screen gives k = 160, l = 80, m = 40, n = 120.
        m = (screenWidth - k) / 2;
        n = (screenHeight - l) / 2;
    }

    // 底
    public void paintBackground(Graphics g) {
    }

    public void paint(Graphics g) {
        paintBackground(g);
        // Children paint in insertion order, so later items draw over earlier ones.
        for (int i = 0; i < items.size(); i++) {
            Widget item = (Widget) items.elementAt(i);
            Font font = g.getFont();
            item.applyFont(g);
            item.paint(g);
            g.setFont(font);
        }
    }

    public void onEnter() {
    }

    public void onLeave() {
    }
}

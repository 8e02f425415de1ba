/*
 * Keeps the selected row and the geometry of the list last painted, so input matches what is on
 * screen. paintList records position, row height and count, handleKey wraps the selection within
 * that count, and handlePointer maps a touch to a row. paintLabels centres a popup sized to its
 * widest label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 选择列表: 上下键或点一行移动高亮, 确认键和左软键由调用者判断, 然后读 getSelectedIndex()
public final class ListWidget {
    // 位置列表的行距
    private static final int ROW = 30;

    // 高亮的行
    private int selected;

    // 上次画的行, 点击时用
    private int listX, listY, listWidth, rowHeight, rows;

    /**
     * Painting never clamps selected, so callers reset it when a different list opens.
     */
    public final void reset() {
        this.selected = 0;
    }

    // 高亮的行号
    public final int getSelectedIndex() {
        return this.selected;
    }

    // 按键: 上下移动, 首尾相接
    public final void handleKey(int key) {
        if (key == DeviceProfile.keyUp || key == DeviceProfile.keyBack) {
            if (--this.selected < 0) {
                // Up from row 0 wraps to the last row; the count is the one from the last paint.
                this.selected = this.rows - 1;
            }
        } else if (key == DeviceProfile.keyDown || key == DeviceProfile.keyNum0) {
            if (++this.selected >= this.rows) {
                this.selected = 0;
            }
        }
    }

    // 点击: 点中的行变为高亮
    public final void handlePointer(int x, int y) {
        if (x >= this.listX && x < this.listX + this.listWidth && y >= this.listY
                && y < this.listY + this.rows * this.rowHeight) {
            // With listY 103 and rowHeight 22, a touch at y 150 gives (150 - 103) / 22 = 2, the
            // third row. A touch outside the list leaves the selection as it is.
            this.selected = (y - this.listY) / this.rowHeight;
        }
    }

    // 屏幕中间的弹出列表, 宽度随最长的一项
    public final void paintLabels(Graphics g, String[] labels) {
        int rowH = DeviceProfile.fontDefault.getHeight() + 6;
        int w = 0;
        for (int i = 0; i < labels.length; i++) {
            int textW = DeviceProfile.fontDefault.stringWidth(labels[i]);
            if (textW > w) {
                w = textW;
            }
        }
        // The popup is the widest label plus 48 px.
        w += 48;
        int h = labels.length * rowH + 6;
        // Centred across the screen, and vertically within the area above hudY.
        paintList(g, labels, (DeviceProfile.screenWidth >> 1) - (w >> 1), (DeviceProfile.hudY >> 1) - (h >> 1), w,
                labels.length, rowH);
    }

    // 左上角在 (x, y), 宽 w 的 count 行列表
    public final void paintList(Graphics g, String[] labels, int x, int y, int w, int count) {
        paintList(g, labels, x, y, w, count, ROW);
    }

    private void paintList(Graphics g, String[] labels, int x, int y, int w, int count, int rowH) {
        // Rows sit 3 px inside the frame on each side, matching the 6 px added to the frame size.
        this.listX = x + 3;
        this.listY = y + 3;
        this.listWidth = w - 6;
        this.rowHeight = rowH;
        this.rows = count;
        UiDecor.drawPanelFrame(g, x, y, w, count * rowH + 6, true);
        for (int i = 0; i < count; i++) {
            int rowY = this.listY + i * rowH;
            int colour = 0xffffff;
            if (i == this.selected) {
                DrawUtil.fillTiledBar(g, this.listX, rowY, this.listWidth, rowH, 1677721600);
                // Minus binds tighter than >>, so the bar is centred vertically in the row.
                UiDecor.drawScrollBar(g, this.listX + 3, rowY + (rowH - UiDecor.getScrollBarHeight() >> 1),
                        this.listWidth - 6, true);
                colour = 0xffff00;
            }
            // Each label is centred on the list's middle, in yellow when selected.
            DrawUtil.drawOutlinedText(g, labels[i], x + (w >> 1),
                    rowY + (rowH - DeviceProfile.fontDefault.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER,
                    colour, 0);
        }
    }
}

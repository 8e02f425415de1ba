/*
 * Draws a cols×rows grid of 24-pixel item cells with a red cursor over an inventory. paintBag
 * records which bag (normal or special items) is shown and clamps selected to its item count.
 * moveTo later bounds every key and pointer move by that same bag, so the bag painted last decides
 * where the cursor can land. Icons are cut from one horizontal strip image by clipping each cell.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 物品格子 (每格 24x24) 和光标; 光标只在有物品的格子里走, selected 是背包里的下标
public final class SelectionGrid {
    private static final int CELL = 24;

    public int selected;

    private int x, y, cols, rows;

    // 上次画的背包, 光标不超出它的物品数
    private Vector[] bag;

    // 物品图标 20x20 横排, 第 TextTable.numericTable[id][1] 个
    private Image icons;

    public SelectionGrid(int x, int y, int cols, int rows) {
        this.x = x;
        this.y = y;
        this.cols = cols;
        this.rows = rows;
        // Starts on the normal-item bag so moveTo has a bag to check before the first paint.
        this.bag = Inventory.normalItems;
        this.icons = DrawUtil.loadImage("/ui/icon");
    }

    public final void reset() {
        this.selected = 0;
    }

    public final void release() {
        this.icons = null;
        this.bag = null;
    }

    // 空格子
    public final void paintGrid(Graphics g) {
        for (int i = 0; i < this.cols * this.rows; i++) {
            int cellX = this.x + i % this.cols * CELL;
            int cellY = this.y + i / this.cols * CELL;
            DrawUtil.fillTiledBar(g, cellX + 1, cellY + 1, CELL - 2, CELL - 2, DeviceProfile.primaryTable[3]);
            g.setColor(DeviceProfile.primaryTable[1]);
            g.drawRect(cellX, cellY, CELL - 1, CELL - 1);
        }
    }

    // 药品栏
    public final void paintStoredIcons(Graphics g) {
        paintBag(g, Inventory.normalItems);
    }

    // 装备栏
    public final void paintStoredIconsAlt(Graphics g) {
        paintBag(g, Inventory.specialItems);
    }

    // 每格一个图标, 外框是物品的品质颜色; 背包变少时把光标拉回最后一件
    public final void paintBag(Graphics g, Vector[] items) {
        this.bag = items;
        int count = items[0].size();
        // If items were removed since the last paint, for example selected 5 with 3 items left,
        // the cursor moves to slot 2; an empty bag resets it to 0.
        if (this.selected >= count) {
            this.selected = count == 0 ? 0 : count - 1;
        }
        for (int i = 0; i < count; i++) {
            // Only items[0] is read here; each element's string form is an item id used as the row
            // index into TextTable.numericTable.
            int id = Integer.parseInt(items[0].elementAt(i).toString());
            int cellX = this.x + i % this.cols * CELL;
            int cellY = this.y + i / this.cols * CELL;
            g.setColor(TextTable.numericTable[id][0]);
            g.drawRect(cellX + 1, cellY + 1, CELL - 3, CELL - 3);
            // Clip to the 20x20 icon area and shift the strip left by the icon's column times 20
            // so only that icon shows; the clip is then reset to screen width by hudY.
            g.setClip(cellX + 2, cellY + 2, 20, 20);
            g.drawImage(this.icons, cellX + 2 - TextTable.numericTable[id][1] * 20, cellY + 2,
                    Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        }
    }

    // 红框标出选中的格子
    public final void paintCursor(Graphics g) {
        int cellX = this.x + this.selected % this.cols * CELL;
        int cellY = this.y + this.selected / this.cols * CELL;
        g.setColor(0xff0000);
        g.drawRect(cellX, cellY, CELL - 1, CELL - 1);
        g.drawRect(cellX + 1, cellY + 1, CELL - 3, CELL - 3);
    }

    // 左右走一格 (行尾接下一行), 上下走一行
    public final void moveCursorByKey(int key) {
        // Soft-left/right act like left/right, and back/Num0 like up/down. Because cells are
        // numbered row by row, stepping right from the last column lands on the first cell of the
        // next row. Keys that match none of these leave target unchanged.
        int target = this.selected;
        if (key == DeviceProfile.keyLeft || key == DeviceProfile.keySoftLeft) {
            target--;
        } else if (key == DeviceProfile.keyRight || key == DeviceProfile.keySoftRight) {
            target++;
        } else if (key == DeviceProfile.keyUp || key == DeviceProfile.keyBack) {
            target -= this.cols;
        } else if (key == DeviceProfile.keyDown || key == DeviceProfile.keyNum0) {
            target += this.cols;
        }
        moveTo(target);
    }

    // 点中有物品的格子就选中它
    public final void moveCursorByPointer(int px, int py) {
        if (px >= this.x && px < this.x + this.cols * CELL && py >= this.y && py < this.y + this.rows * CELL) {
            // Pixel to cell index: with x 10 and cols 5, a tap 52 pixels right of x and 30 below y
            // gives column 2 and row 1, so index 7.
            moveTo((py - this.y) / CELL * this.cols + (px - this.x) / CELL);
        }
    }

    private void moveTo(int target) {
        // Targets past the current bag's item count or outside the grid are ignored, so the cursor
        // only lands on cells that hold an item.
        if (target >= 0 && target < this.bag[0].size() && target < this.cols * this.rows) {
            this.selected = target;
        }
    }
}

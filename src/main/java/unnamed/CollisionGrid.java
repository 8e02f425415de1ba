/*
 * Keeps a grid of byte cells over a map layer, where a cell equal to 1 blocks movement, answers
 * rectangle overlap queries against it, and draws outlines of non-empty cells. Cells are stored as
 * tiles[col][row]. Both tile accessors quietly ignore coordinates outside the grid, so callers
 * need not clamp them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CollisionGrid extends MapLayer {
    public int cellWidth;
    public int cellHeight;
    /**
     * Indexed first by column and then by row, so tiles[0].length is the row count.
     */
    private byte[][] tiles;

    public CollisionGrid(int cols, int rows, int cellWidth, int cellHeight) {
        super(3);
        this.cols = cols;
        this.rows = rows;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.tiles = new byte[this.cols][this.rows];
    }

    public final void setTile(int col, int row, int value) {
        // Writes outside the grid are dropped without an error.
        if (col >= 0 && col < this.tiles.length && row >= 0 && row < this.tiles[0].length) {
            this.tiles[col][row] = (byte) value;
        }
    }

    private int getTile(int col, int row) {
        if (col >= 0 && col < this.tiles.length && row >= 0 && row < this.tiles[0].length) {
            return this.tiles[col][row];
        }
        // Cells outside the grid read as 0, which counts as open space.
        return 0;
    }

    /**
     * The right and bottom edges are inclusive: with cellWidth 16, x=10 and width=6, endCol is
     * 16/16=1, so column 1 is tested as well as column 0.
     */
    public final boolean collides(int x, int y, int width, int height) {
        int startCol = x / this.cellWidth;
        int startRow = y / this.cellHeight;
        int endCol = (x + width) / this.cellWidth;
        int endRow = (y + height) / this.cellHeight;
        // Integer division rounds toward zero, so x=-5 already gives column 0. The clamps keep the
        // scan inside the grid.
        if (startCol < 0) {
            startCol = 0;
        }
        if (startRow < 0) {
            startRow = 0;
        }
        if (endCol >= this.cols) {
            endCol = this.cols - 1;
        }
        if (endRow >= this.rows) {
            endRow = this.rows - 1;
        }
        for (int r = startRow; r <= endRow; r++) {
            for (int c = startCol; c <= endCol; c++) {
                // Only the value 1 blocks. Other non-zero values are drawn by paint but never
                // collide.
                if (getTile(c, r) == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void release() {
        this.tiles = null;
    }

    public final void paint(Graphics graphics, int baseX, int baseY) {
        int col = 0;
        int row = 0;
        int x = baseX + this.offsetX;
        int y = baseY + this.offsetY;
        // Skips whole columns that lie off the left edge. For example, x=-40 with cellWidth 16
        // gives col=2, and x moves to -8.
        if (x < 0) {
            col = 0 + (-x) / this.cellWidth;
            x += col * this.cellWidth;
        }
        if (y < 0) {
            row = 0 + (-y) / this.cellHeight;
            y += row * this.cellHeight;
        }
        int startX = x;
        // Counts one extra column to cover a partly visible cell, then adds the skipped columns so
        // maxCols is an absolute column index.
        int maxCols = ((DeviceProfile.screenWidth - x) / this.cellWidth) + 1 + col;
        // Rows are limited by DeviceProfile.hudY rather than the full screen height.
        int maxRows = ((DeviceProfile.hudY - y) / this.cellHeight) + 1 + row;
        if (maxCols > this.cols) {
            maxCols = this.cols;
        }
        if (maxRows > this.rows) {
            maxRows = this.rows;
        }
        graphics.setColor(0);
        for (int r = row; r < maxRows; r++) {
            int cellX = startX;
            for (int c = col; c < maxCols; c++) {
                if (this.tiles[c][r] > 0) {
                    graphics.drawRect(cellX, y, this.cellWidth, this.cellHeight);
                }
                cellX += this.cellWidth;
            }
            y += this.cellHeight;
        }
    }
}

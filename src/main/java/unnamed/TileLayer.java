/*
 * Draws a grid of tile numbers through a TileSet. setTile writes one cell of a rows-by-cols array
 * indexed [row][col]. paint draws only the cells that overlap the Graphics clip, placed at the
 * view position plus the layer's own offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 图块层: 每格一个图块编号 (TileSet), -1 是空格
public final class TileLayer extends MapLayer {
    private TileSet tileSet;
    private short[][] tiles;

    public TileLayer(int cols, int rows, TileSet tileSet) {
        super(0);
        this.cols = cols;
        this.rows = rows;
        this.tileSet = tileSet;
        this.tiles = new short[rows][cols];
    }

    public final void setTile(int col, int row, short tile) {
        this.tiles[row][col] = tile;
    }

    // 只画落在剪裁区里的格子
    public final void paint(Graphics g, int vx, int vy) {
        int tw = this.tileSet.tileWidth;
        int th = this.tileSet.tileHeight;
        int x = vx + this.offsetX;
        int y = vy + this.offsetY;
        // The clip decides which tiles are drawn. With tw 16, x -40 and a clip from 0 to 240, col
        // is (0+40)/16 = 2 and endCol is (240+40+15)/16 = 18, capped at cols. Rounding up keeps a
        // partly shown last column, and max(0, ..) covers a clip that starts left of the layer.
        int col = Math.max(0, (g.getClipX() - x) / tw);
        int row = Math.max(0, (g.getClipY() - y) / th);
        int endCol = Math.min(this.cols, (g.getClipX() + g.getClipWidth() - x + tw - 1) / tw);
        int endRow = Math.min(this.rows, (g.getClipY() + g.getClipHeight() - y + th - 1) / th);
        for (int r = row; r < endRow; r++) {
            for (int c = col; c < endCol; c++) {
                this.tileSet.drawTile(g, this.tiles[r][c], x + c * tw, y + r * th);
            }
        }
    }
}

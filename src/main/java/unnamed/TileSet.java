/*
 * Holds tile images in order and numbers their tiles row by row, continuing the count from one
 * image into the next. drawTile walks the images, subtracting each image's tile count until the
 * number falls inside one, then copies that cell with drawRegion. addImage rebuilds the array one
 * element larger on each call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 地图的图块: 各张图按加入的顺序切成 tileWidth×tileHeight 的格子, 逐行编号, 编号接着上一张图往下数
public final class TileSet {
    public int tileWidth;
    public int tileHeight;
    private Image[] images = new Image[0];

    public TileSet(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public final void addImage(Image image) {
        Image[] more = new Image[this.images.length + 1];
        System.arraycopy(this.images, 0, more, 0, this.images.length);
        more[this.images.length] = image;
        this.images = more;
    }

    // 把第 tile 块画在 (x, y); 负数是空格
    public final void drawTile(Graphics g, int tile, int x, int y) {
        if (tile < 0) {
            return;
        }
        // With 16-pixel tiles and a 64x32 first image (4 per row, 8 tiles), tile 10 skips that
        // image and becomes tile 2 of the second. Partial rows or columns at image edges are not
        // counted, and numbers past the last image draw nothing.
        for (int i = 0; i < this.images.length; i++) {
            int perRow = this.images[i].getWidth() / this.tileWidth;
            int count = perRow * (this.images[i].getHeight() / this.tileHeight);
            if (tile < count) {
                g.drawRegion(this.images[i], tile % perRow * this.tileWidth, tile / perRow * this.tileHeight,
                        this.tileWidth, this.tileHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            }
            tile -= count;
        }
    }

    public final void release() {
        this.images = null;
    }
}

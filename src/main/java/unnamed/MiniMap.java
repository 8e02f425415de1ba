/*
 * Caches the tile layers under the characters in an off-screen image one tile wider and taller
 * than the play area (screen width by hudY). setView must run first, because it creates the buffer
 * that draw copies to the screen. After that, updateView runs each frame: while the view stays
 * inside the same tile it only shifts the draw offset, and when the view crosses into another tile
 * it repaints every layer through setView. Layers are painted in the order addLayer received them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 人物下面那几层图块的缓存 (DeviceProfile.mapFormat 的机型): 先画进一张比屏幕多一格的图, 视口移过一整格才重画,
 * 平时整张贴上.
 */
public final class MiniMap {
    private Vector layers = new Vector();
    private int tileWidth;
    private int tileHeight;
    private Image buffer;
    // 缓存图左上角对齐的格子位置, 和它贴到屏幕上的位置
    private int baseX;
    private int baseY;
    private int drawX;
    private int drawY;

    public MiniMap(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public final void addLayer(TileLayer layer) {
        this.layers.addElement(layer);
    }

    // 视口跳到 (x, y): 整张重画
    public final void setView(int x, int y) {
        if (this.buffer == null) {
            this.buffer = Image.createImage(DeviceProfile.screenWidth + this.tileWidth, DeviceProfile.hudY + this.tileHeight);
        }
        place(x, y);
        Graphics g = this.buffer.getGraphics();
        for (int i = 0; i < this.layers.size(); i++) {
            ((TileLayer) this.layers.elementAt(i)).paint(g, this.baseX, this.baseY);
        }
    }

    // 每帧: 还在同一格里只移动贴图的位置
    public final void updateView(int x, int y) {
        int oldX = this.baseX;
        int oldY = this.baseY;
        place(x, y);
        // Repaint only when the tile-aligned base moved; inside one tile the cached image is still
        // valid and only drawX/drawY change.
        if (this.baseX != oldX || this.baseY != oldY) {
            setView(x, y);
        }
    }

    private void place(int x, int y) {
        // Offsets end up zero or negative; with tileWidth 16 and x 37, drawX becomes 5 - 16 = -11
        // and baseX 37 + 11 = 48, while x 32 gives drawX 0 and baseX 32.
        this.drawX = x % this.tileWidth;
        if (this.drawX > 0) {
            this.drawX -= this.tileWidth;
        }
        this.drawY = y % this.tileHeight;
        if (this.drawY > 0) {
            this.drawY -= this.tileHeight;
        }
        this.baseX = x - this.drawX;
        this.baseY = y - this.drawY;
    }

    public final void draw(Graphics g) {
        g.drawImage(this.buffer, this.drawX, this.drawY, Graphics.TOP | Graphics.LEFT);
    }

    public final void release() {
        this.buffer = null;
        this.layers = null;
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

// 地图的一层: 0 图块层 (TileLayer), 2 矩形层 (RectGrid), 3 碰撞层 (CollisionGrid)
public abstract class MapLayer {
    // 层的种类; TileMap 只画种类 0 的层, 打开 showObjects 时全画
    public int kind;
    public int cols;
    public int rows;
    // 层相对地图左上角的偏移
    public int offsetX;
    public int offsetY;

    public MapLayer(int kind) {
        this.kind = kind;
    }

    // (vx, vy): 地图左上角在屏幕上的位置
    public abstract void paint(Graphics g, int vx, int vy);
}

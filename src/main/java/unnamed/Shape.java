package unnamed;

import javax.microedition.lcdui.Graphics;

// 地图的一层: 0 图块层 (TileLayer), 2 矩形层 (RectGrid), 3 碰撞层 (CollisionGrid)
public abstract class Shape {
    // 层的种类; TileMap 只画种类 0 的层, 打开 showObjects 时全画
    public int visibility;
    public int cols;
    public int rows;
    // 层相对地图左上角的偏移
    public int offsetX;
    public int offsetY;

    public Shape(int kind) {
        this.visibility = kind;
    }

    // (vx, vy): 地图左上角在屏幕上的位置
    public abstract void paint(Graphics g, int vx, int vy);

    public static boolean rectOverlaps(int x, int y, int width, int height, int targetX, int targetY, int targetW, int targetH) {
        return DrawUtil.rectOverlaps(x, y, width, height, targetX, targetY, targetW, targetH);
    }
}

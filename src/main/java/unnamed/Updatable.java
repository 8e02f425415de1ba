package unnamed;

import javax.microedition.lcdui.Graphics;

// 每帧画一次的画面: 载入画面, 剧情画面, 地图上的覆盖层
public interface Updatable {
    void paint(Graphics g);
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The wandering monsters of a map (/other/guai, chapters 1, 2, 7, 8; MapScreen.textPanel): an Enemy at each
 * point, patrolling an area centred on it (enemySize {w, h, frames, area w, area h}). One that touches the party
 * sets MapScreen.battleRequested.
 */
public final class TextPanel {
    public MapScreen host;
    public Enemy[] enemies;
    private Image image;
    // the spawn points, map coordinates
    private int[][] position;

    public TextPanel(MapScreen host) {
        this.host = host;
    }

    public final void load(int[][] coords, String path) {
        this.image = DrawUtil.loadImage(path);
        this.position = new int[coords.length][2];
        this.enemies = new Enemy[coords.length];
        int[] size = DeviceProfile.enemySize;
        for (int i = 0; i < coords.length; i++) {
            this.position[i][0] = coords[i][0];
            this.position[i][1] = coords[i][1];
            // The patrol area is centred on the sprite horizontally and on its bottom edge
            // vertically. With a 32x48 sprite and a 64x40 area at (100, 200), the area starts at
            // (84, 228).
            this.enemies[i] = new Enemy(this.host.game, coords[i][0], coords[i][1], size[0], size[1], size[2],
                    coords[i][0] + (size[0] - size[3]) / 2, coords[i][1] + size[1] - size[4] / 2, size[3], size[4]);
        }
    }

    // every monster back at its spawn point, on the screen of the current view
    public final void reset() {
        for (int i = 0; i < this.enemies.length; i++) {
            // The spawn points are map coordinates. Adding the map offset turns them into screen
            // positions, the same space the shift methods move in.
            this.enemies[i].posX = this.position[i][0] + this.host.map.offsetX;
            this.enemies[i].posY = this.position[i][1] + this.host.map.offsetY;
        }
    }

    // the view scrolled: the monsters keep their place on the map
    public final void shiftY(int dy) {
        for (int i = 0; i < this.enemies.length; i++) {
            this.enemies[i].posY += dy;
        }
    }

    public final void shiftX(int dx) {
        for (int i = 0; i < this.enemies.length; i++) {
            this.enemies[i].posX += dx;
        }
    }

    // once a frame, before the depth sort: the monsters move, then give their feet as depth keys
    public final void collectIds(Vector keys) {
        for (int i = 0; i < this.enemies.length; i++) {
            this.enemies[i].update();
            // The depth key is the bottom edge of the sprite, as a decimal string. paintAt matches
            // the same sum, so both places must use enemySize[1].
            keys.addElement(String.valueOf(this.enemies[i].posY + DeviceProfile.enemySize[1]));
        }
    }

    public final void paintAt(Graphics g, int[] keys, int index) {
        for (int i = 0; i < this.enemies.length; i++) {
            // Every monster whose feet are at this depth is drawn at this index, so monsters
            // standing on the same row are all painted here.
            if (keys[index] == this.enemies[i].posY + DeviceProfile.enemySize[1]) {
                this.enemies[i].render(this.image, g, i);
            }
        }
    }

    public final void release() {
        // enemies is null before load and after a first release, so a second call only clears the
        // other fields.
        if (this.enemies != null) {
            for (int i = 0; i < this.enemies.length; i++) {
                this.enemies[i].release();
                this.enemies[i] = null;
            }
            this.enemies = null;
        }
        this.image = null;
        this.position = null;
        this.host = null;
    }
}

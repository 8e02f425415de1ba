package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The chests (宝箱, /other/box1) of a map: one sprite, action 0 closed, 1 open. MagicChestGroup's twin for the
 * 乾坤箱; the size and hit box are itemTableA, the arrow offset itemTableB.
 */
public final class ChestGroup extends ReachLayer {
    public Chest[] entries;
    public Sprite sprite;

    public ChestGroup(MapScreen host) {
        super(host, DeviceProfile.itemTableA, 2);
    }

    /**
     * @param position top-left corners in map coordinates
     * @param box {count, item id} of each chest
     * @param groupIds each chest's flag (MainCanvas.flags)
     */
    public final void load(int[][] position, int[][] box, String spritePath, int[] groupIds) {
        // position, box and groupIds must have the same length; box[i] needs a count and an item
        // id.
        this.entries = new Chest[position.length];
        this.position = new int[position.length][2];
        this.pressed = new boolean[position.length];
        for (int i = 0; i < this.entries.length; i++) {
            // Kind 1 draws from the single sprite's states, which is why paintAt can pass null as
            // the used sprite.
            this.entries[i] = new Chest(this.host.game, 1, box[i], groupIds[i]);
            this.position[i][0] = position[i][0];
            this.position[i][1] = position[i][1];
        }
        this.sprite = new Sprite(spritePath + ".sprite", spritePath + ".png");
    }

    public final void release() {
        if (this.sprite != null) {
            this.sprite.image = null;
            this.sprite = null;
        }
        if (this.entries != null) {
            for (int i = 0; i < this.entries.length; i++) {
                this.entries[i].release();
                this.entries[i] = null;
            }
            this.entries = null;
        }
        this.position = null;
        this.pressed = null;
        this.host = null;
    }

    // the arrow and the name over the chest in reach; its index or -1
    public final int updateFocus(Graphics g, Image arrow) {
        int index = -1;
        // Every chest in reach gets an arrow, but only the last such index is returned.
        for (int i = 0; i < this.pressed.length; i++) {
            if (this.pressed[i]) {
                this.host.drawAnimation(arrow, this.position[i][0] + DeviceProfile.itemTableB[0] + this.host.map.offsetX + 5,
                        this.position[i][1] + DeviceProfile.itemTableB[1] + this.host.map.offsetY,
                        DeviceProfile.skillTableE[0], DeviceProfile.skillTableE[1], g, DeviceProfile.skillTableE[2], 6);
                // The hint text is skipped while a sub-screen is open.
                if (this.host.subScreen == null) {
                    MessageBox.show(DeviceProfile.itemNames[2], g);
                }
                index = i;
            }
        }
        return index;
    }

    // the depth key of each chest: its bottom on the screen
    public final void collectIds(Vector keys) {
        for (int i = 0; i < this.entries.length; i++) {
            // Must match the expression in paintAt; y 100, itemTableA[1] 32 and offsetY -40 give
            // the key 92.
            keys.addElement(String.valueOf(this.position[i][1] + DeviceProfile.itemTableA[1] + this.host.map.offsetY));
        }
    }

    public final void paintAt(Graphics g, int[] keys, int index) {
        for (int i = 0; i < this.position.length; i++) {
            // Every chest whose bottom matches the key is drawn, so chests sharing a bottom paint
            // together.
            if (keys[index] == this.position[i][1] + DeviceProfile.itemTableA[1] + this.host.map.offsetY) {
                this.entries[i].drawTarget(this.sprite, null, g, this.position[i][0] + this.host.map.offsetX,
                        this.position[i][1] + this.host.map.offsetY);
            }
        }
    }
}

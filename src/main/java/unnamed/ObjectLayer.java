package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The save points (保存点, /other/save) of a map. FIRE next to one opens its menu: 全体恢复 fills the party's life
 * and 真气 (free while the average level is under freeRestLevel, else restPricePerLevel silver a level of the highest
 * member), 保存进度 saves the game. Picture: skillTableB {w, h, frames, hit x, y, w, h}; arrow offset skillTableC.
 */
public final class ObjectLayer extends ReachLayer {
    // false: not painted (MapScreen hides the one whose menu is open)
    public boolean[] visible;
    private Image image;
    private int[] frames;
    private int[] ticks;
    // 0 the menu, 1 a message, 2 the price asked
    private int step;
    private ListWidget list;
    private MessageBox box = new MessageBox();
    private String message;
    private int cost;
    private boolean confirmed;

    public ObjectLayer(MapScreen host) {
        // Hit box starts at skillTableB[3], the hit x, y, w, h of the table.
        super(host, DeviceProfile.skillTableB, 3);
    }

    public final void load(int[][] coords, String path) {
        this.image = DrawUtil.loadImage(path);
        // Every per-point array is sized from coords, so one index names the same save point in
        // each.
        this.position = new int[coords.length][2];
        this.frames = new int[coords.length];
        this.ticks = new int[coords.length];
        this.pressed = new boolean[coords.length];
        this.visible = new boolean[coords.length];
        for (int i = 0; i < coords.length; i++) {
            this.position[i][0] = coords[i][0];
            this.position[i][1] = coords[i][1];
            this.visible[i] = true;
        }
    }

    public final void release() {
        this.image = null;
        this.position = null;
        this.frames = null;
        this.ticks = null;
        this.pressed = null;
        this.visible = null;
        this.list = null;
        this.box = null;
        this.host = null;
    }

    // the arrow and the name over the save point in reach; its index or -1
    public final int updateFocus(Graphics g, Image arrow) {
        int index = -1;
        for (int i = 0; i < this.pressed.length; i++) {
            if (this.pressed[i]) {
                // position is in map coordinates; adding the map offset puts the arrow on screen.
                this.host.drawAnimation(arrow, this.position[i][0] + DeviceProfile.skillTableC[0] + this.host.map.offsetX + 5,
                        this.position[i][1] + DeviceProfile.skillTableC[1] + this.host.map.offsetY,
                        DeviceProfile.skillTableE[0], DeviceProfile.skillTableE[1], g, DeviceProfile.skillTableE[2], 6);
                if (this.host.subScreen == null) {
                    MessageBox.show(DeviceProfile.menuLabelsB[0], g);
                }
                // With several points in reach, the last index wins.
                index = i;
            }
        }
        return index;
    }

    public final void collectIds(Vector keys) {
        for (int i = 0; i < this.position.length; i++) {
            // paintAt draws a point only when keys[index] equals this value, so both must compute
            // it alike: bottom edge on screen.
            keys.addElement(String.valueOf(this.position[i][1] + DeviceProfile.skillTableB[1] + this.host.map.offsetY));
        }
    }

    public final void paintAt(Graphics g, int[] keys, int index) {
        for (int i = 0; i < this.position.length; i++) {
            if (this.visible[i] && keys[index] == this.position[i][1] + DeviceProfile.skillTableB[1] + this.host.map.offsetY) {
                this.host.drawAnimatedFrame(this.image, i, this.position[i][0], this.position[i][1], DeviceProfile.skillTableB[0],
                        DeviceProfile.skillTableB[1], g, DeviceProfile.skillTableB[2], this.frames, this.ticks);
            }
        }
    }

    // one frame of the open menu; sets host.objectDone when it closes
    public final void paint(Graphics g) {
        String[] labels = DeviceProfile.menuLabelsB;
        // step 1: the message stays until the box reports done, then the menu closes.
        if (this.step == 1) {
            if (this.box.show(this.message, g, false)) {
                this.host.objectDone = true;
            }
            return;
        }
        if (this.list == null) {
            this.list = new ListWidget();
        }
        if (this.step == 2) {
            // step 2 asks the price; index 1 of this pair declines and closes.
            this.box.show(labels[7] + this.cost + labels[8], g, false);
            this.list.paintLabels(g, new String[]{labels[3], labels[4]});
        } else {
            this.list.paintLabels(g, new String[]{labels[1], labels[2]});
        }
        // A pick is acted on here, in paint; confirmed is cleared first so it acts once.
        if (!this.confirmed) {
            return;
        }
        this.confirmed = false;
        ChainSprite party = this.host.game.unit;
        if (this.step == 2) {
            if (this.list.getSelectedIndex() == 1) {
                this.host.objectDone = true;
            } else if (UnitStats.selected < this.cost) {
                say(labels[10]);
            } else {
                UnitStats.selected -= this.cost;
                heal(party);
                say(labels[9]);
            }
        } else if (this.list.getSelectedIndex() == 1) {
            new SaveManager(this.host.game).saveGame(false, null, null);
            say(labels[11]);
        } else if (party.isReady()) {
            say(labels[5]);
        } else if (party.averageLevel() < DeviceProfile.freeRestLevel) {
            heal(party);
            say(labels[6]);
        } else {
            // Example: highest level 12 with restPricePerLevel 10 asks 120.
            this.cost = party.highestLevel() * DeviceProfile.restPricePerLevel;
            this.step = 2;
            // List and box reset so the price question starts with a fresh selection and text.
            this.list.reset();
            this.box.reset();
        }
    }

    private void say(String text) {
        this.message = text;
        this.step = 1;
        this.box.reset();
    }

    // life and 真气 full for each member (TalkPanel.refreshSlot counts the characters from 1)
    private static void heal(ChainSprite party) {
        // refreshSlot counts from 1; middle and tail may be null in a smaller party.
        TalkPanel.refreshSlot(party.headFrame + 1);
        if (party.middle != null) {
            TalkPanel.refreshSlot(party.middleFrame + 1);
        }
        if (party.tail != null) {
            TalkPanel.refreshSlot(party.tailFrame + 1);
        }
    }

    // FIRE, '5' or the left soft key picks; the right soft key closes the menu
    public final void keyPressed(int key) {
        // While a message shows, every key goes to the box.
        if (this.step == 1) {
            this.box.onKey(key);
        } else if (key == DeviceProfile.keyFire || key == DeviceProfile.keyNum1 || key == DeviceProfile.keyOk) {
            this.confirmed = true;
        } else if (key == DeviceProfile.keyMenu) {
            this.host.objectDone = true;
        } else if (this.list != null) {
            this.list.handleKey(key);
        }
    }

    // the bottom-left corner picks, the bottom-right one closes
    public final void pointerPressed(int x, int y) {
        if (this.step == 1) {
            this.box.onPointer(x, y);
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            this.confirmed = true;
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
            this.host.objectDone = true;
        } else if (this.list != null) {
            this.list.handlePointer(x, y);
        }
    }

    // after the menu closed: the next opening starts at the menu
    public final void refresh() {
        this.step = 0;
        // paint rebuilds the list when it is null.
        this.list = null;
        this.confirmed = false;
        this.box.reset();
    }
}

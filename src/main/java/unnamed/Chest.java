/*
 * Models a chest whose opened state lives in the shared game.flags array at index slot. drawTarget
 * chooses the sprite or sprite state from that flag, and paint shows a panel message. The message
 * either grants the stored item and count or shows fixed text, and the world's actor is marked
 * finished once the panel reports done. Keys and pointer input go to the panel, close resets it,
 * and release drops references.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Chest {
    private MainCanvas game;
    public int kind;
    public int[] data = new int[2];
    public int slot;
    public boolean collected;
    public MessageBox panel;

    public Chest(MainCanvas game, int kind, int[] values, int slot) {
        this.kind = kind;
        this.game = game;
        // data[0] is the count, data[1] the item id
        this.data[0] = values[0];
        this.data[1] = values[1];
        this.slot = slot;
        // Captured once here, so the frame on which drawAction sets the flag still shows the grant
        // message; only chests opened before construction show itemNames[0].
        this.collected = game.flags[this.slot];
        this.panel = new MessageBox();
    }

    public final void drawTarget(Sprite sprite, Sprite usedSprite, Graphics g, int x, int y) {
        // Kind 1 switches one sprite between states 0 and 1; other kinds swap between two separate
        // sprites.
        if(this.kind == 1) {
            if(!DrawUtil.isRectOnScreen(x, y, DeviceProfile.itemTableA[0], DeviceProfile.itemTableA[1])) {
                return;
            }

            if(!this.game.flags[this.slot]) {
                if(sprite.state != 0) {
                    sprite.setState(0);
                }
            } else if(sprite.state != 1) {
                sprite.setState(1);
            }

            sprite.setPosition(x, y);
            sprite.paint(g);
        } else {
            if(!DrawUtil.isRectOnScreen(x, y, DeviceProfile.itemTableC[0], DeviceProfile.itemTableC[1])) {
                return;
            }

            if(!this.game.flags[this.slot]) {
                sprite.setPosition(x, y);
                sprite.paint(g);
            } else {
                usedSprite.setPosition(x, y);
                usedSprite.paint(g);
            }
        }

        // Restores the clip to the area above hudY for whatever is drawn next.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.hudY);
    }

    public final void paint(Graphics g) {
        // A locked type-2 item shows itemNames[4] and never sets the flag, so the chest stays
        // unopened.
        if(Inventory.typeOf(this.data[1]) == 2) {
            if(!Inventory.isLocked(this.data[1])) {
                this.drawAction(g);
                return;
            }

            if(this.panel.show(GameConfig.itemNames[4], g, true)) {
                this.game.world.actorFinished = true;
            }
        } else {
            this.drawAction(g);
        }

    }

    private void drawAction(Graphics g) {
        if(this.collected) {
            if(this.panel.show(GameConfig.itemNames[0], g, true)) {
                this.game.world.actorFinished = true;
            }
        } else {
            this.game.flags[this.slot] = true;
            // With data {3, 7} the text is itemNames[1] + ": <" + texts[7][1] + " x 3>".
            if(this.panel.show(String.valueOf(DeviceProfile.itemNames[1]) + ": <" + TextTable.texts[this.data[1]][1] + " x " + this.data[0] + ">", g, true)) {
                this.game.world.actorFinished = true;
            }

        }
    }

    public final void close() {
        this.panel.reset();
    }

    public final void keyPressed(int key) {
        // Only fire and key 1 reach the panel; other keys are ignored.
        if(key == GameConfig.keyFire || key == GameConfig.keyNum1) {
            this.panel.onKey(key);
        }

    }

    public final void pointerPressed(int x, int y) {
        this.panel.onPointer(x, y);
    }

    public final void release() {
        if(this.data != null) {
            this.data = null;
        }

        if(this.game != null) {
            this.game = null;
        }

        if(this.panel != null) {
            this.panel = null;
        }

    }
}

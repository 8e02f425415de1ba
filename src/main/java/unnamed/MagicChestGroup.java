/*
 * Keeps a group of chests on a map screen and links them to the player's attack box, the
 * depth-sorted draw pass and a focus animation. load builds one Chest per entry, copies each
 * position, and makes two sprites from one sheet set to states 0 and 1. Each frame, press (or
 * hitTest, which changes nothing) tests the unit's head box against every chest's hit rectangle,
 * and press marks hits in pressed. updateFocus then draws over the pressed chests and reports one
 * index, and clearPressed resets the flags. collectIds and paintAt must use the same depth key so
 * each chest is drawn in its slot, and every screen position adds the host map's offsets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MagicChestGroup {
    public MapScreen    host;
    public Chest[]    entries;	
    /**
     * Map coordinates of each chest, one row per entry, parallel to entries and pressed; screen
     * positions add host.map.offsetX and offsetY.
     */
    public int[][]        position;
    /**
     * One flag per chest, set by press on overlap and left true until clearPressed, so updateFocus
     * keeps drawing over that chest until then.
     */
    public boolean[]      pressed;		
    public Sprite         upSprite;
    public Sprite         downSprite;
    
    public MagicChestGroup(MapScreen game) {
        this.host = game;
    }
    
    /**
     * box and groupIds are indexed like position and need at least position.length entries; the
     * coordinates are copied value by value, so later changes to the caller's rows don't move the
     * chests.
     */
    public final void load(int[][] position, int[][] box, String spritePath, int[] groupIds) {
        this.entries = new Chest[position.length];
        this.position = new int[position.length][2];
        this.pressed = new boolean[position.length];
        
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i] = new Chest(this.host.game, 2, box[i], groupIds[i]);
            this.position[i][0] = position[i][0];
            this.position[i][1] = position[i][1];
        }
        
        // Both sprites read the same sheet and differ only in the state set below; each chest gets
        // both in drawTarget.
        this.upSprite = new Sprite(spritePath + ".sprite", spritePath + ".png");
        this.downSprite = new Sprite(spritePath + ".sprite", spritePath + ".png");
        
        this.upSprite.setState(0);
        this.downSprite.setState(1);
    }
    
    /**
     * Releases each Chest and nulls every field, host included, so no other method may run
     * afterwards.
     */
    public final void release() {
        if (this.upSprite != null) {
            this.upSprite.image = null;
            this.upSprite = null;
        }
        
        if (this.downSprite != null) {
            this.downSprite.image = null;
            this.downSprite = null;
        }
        
        if (this.entries != null) {
            for (int i = 0; i < this.entries.length; i++) {
                this.entries[i].release();
                this.entries[i] = null;
            }
            this.entries = null;
        }
        
        if (this.position != null) {
            for (int i = 0; i < this.position.length; i++) {
                this.position[i] = null;
            }
            this.position = null;
        }
        
        if (this.pressed != null) {
            this.pressed = null;
        }
        
        if (this.host != null) {
            this.host = null;
        } 
    }
    
    public final int updateFocus(Graphics g, Image animationImage) {
        int resultIndex = -1;
        // Every pressed chest gets the animation and the highest pressed index is returned, e.g.
        // pressed {false, true, true} returns 2; with none pressed the result is -1.
        for (int i = 0; i < this.pressed.length; i++) {
            if (this.pressed[i]) {
                this.host.drawAnimation(animationImage,
                                        this.position[i][0] + DeviceProfile.itemTableD[0] + this.host.map.offsetX + 5,
                                        this.position[i][1] + DeviceProfile.itemTableD[1] + this.host.map.offsetY,
                                        DeviceProfile.skillTableE[0], DeviceProfile.skillTableE[1],
                                        g, DeviceProfile.skillTableE[2], 6);
                if (this.host.subScreen == null) {
                    MessageBox.show(DeviceProfile.itemNames[3], g);
                }
                resultIndex = i; 
            }
        }
        return resultIndex;
    }
    
    public final void collectIds(Vector depthList) {
        for (int i = 0; i < this.entries.length; i++) {
            depthList.addElement(new StringBuffer().append(this.position[i][1] + DeviceProfile.itemTableC[1] + this.host.map.offsetY).toString());
        }
    }
    
    public final void paintAt(Graphics g, int[] orderArray, int currentDepth) {
        for (int i = 0; i < this.position.length; i++) {
            // The chests whose key equals orderArray[currentDepth] are drawn in this pass, so
            // chests that share a key are all drawn together.
            if (orderArray[currentDepth] == this.position[i][1] + DeviceProfile.itemTableC[1] + this.host.map.offsetY) {
                this.entries[i].drawTarget( this.upSprite,  this.downSprite, g, this.position[i][0] + this.host.map.offsetX,
                                            this.position[i][1] + this.host.map.offsetY);

                if (DeviceProfile.flagK && DeviceProfile.flagM) {
                    DrawUtil.drawOutlinedText(g, new StringBuffer().append(i).toString(),
                                                  this.position[i][0] + this.host.map.offsetX,
                                                  this.position[i][1] + this.host.map.offsetY,
                                                  20, 16777215, 0);
                }

                // Only the pass that draws chest 0 advances the shared upSprite, so it steps once
                // each time chest 0 is drawn rather than once per chest.
                if (i == 0) {
                    this.upSprite.update();
                }
            }
        }
    }
    
    public final void clearPressed() {
        for (int i = 0; i < this.pressed.length; i++) {
            this.pressed[i] = false;
        }
    }
    
    /**
     * attackBox holds x offset, y offset, width and height relative to the unit's head. Each
     * chest's hit rectangle starts at its position plus itemTableC[2] and itemTableC[3] and
     * measures itemTableC[4] by itemTableC[5].
     */
    public final boolean press(int[] attackBox) {
        if (this.host.game.unit.head == null) {
            return false;
        }
        
        boolean result = false;
        
        for (int i = 0; i < this.entries.length; i++) {
            if (DrawUtil.rectOverlaps(this.host.game.unit.head.x + attackBox[0],
                                   this.host.game.unit.head.y + attackBox[1],
                                   attackBox[2], attackBox[3],
                                   this.position[i][0] + DeviceProfile.itemTableC[2] + this.host.map.offsetX,
                                   this.position[i][1] + DeviceProfile.itemTableC[3] + this.host.map.offsetY,
                                   DeviceProfile.itemTableC[4], DeviceProfile.itemTableC[5])) {
                // While the host is locked a hit still marks the chest pressed but raises no
                // interaction flags and doesn't count, so press returns false for it.
                if (!this.host.locked) {
                    this.host.game.unit.interactPending = true;
                    this.host.game.unit.contactPending = true;
                    this.pressed[i] = true;
                    result = true;
                } else {
                    this.pressed[i] = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Runs the same overlap test as press and returns true if any chest is hit.
     */
    public final boolean hitTest(int[] attackBox) {
        if (this.host.game.unit.head == null) {
            return false;
        }
        
        boolean result = false;
        
        for (int i = 0; i < this.entries.length; i++) {
            if (DrawUtil.rectOverlaps(this.host.game.unit.head.x + attackBox[0],
                                   this.host.game.unit.head.y + attackBox[1],
                                   attackBox[2], attackBox[3],
                                   this.position[i][0] + DeviceProfile.itemTableC[2] + this.host.map.offsetX,
                                   this.position[i][1] + DeviceProfile.itemTableC[3] + this.host.map.offsetY,
                                   DeviceProfile.itemTableC[4], DeviceProfile.itemTableC[5])) {
                result = true;
            }
        }
        
        return result;
    }
}

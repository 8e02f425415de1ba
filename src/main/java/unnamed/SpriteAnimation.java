/*
 * Draws story-dependent animations on a map screen. load reads one image and copies each position
 * together with the story step it belongs to. paint then draws that image at every position whose
 * step equals PlayerStats.storyProgress.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {
    public  MapScreen host;
    public  Image      image;
    /**
     * One-element arrays handed to drawAnimatedFrame on every call and shared by all positions;
     * because arrays are passed by reference, any value that call stores in them carries over to
     * the next call.
     */
    public  int[]      xOffset = new int[1];
    public  int[]      yOffset = new int[1];
    public  int[][]    position;
    public  int[]      animationTime;
    
    public SpriteAnimation(MapScreen game) {
        this.host = game;
    }
    
    /**
     * position and animationTime must be the same length, because load copies by position.length
     * while paint loops over animationTime.length and indexes position.
     */
    public final void load(int[][] position, int[] animationTime, String imageName) {
        this.image = DrawUtil.loadImage(imageName);
        
        this.position = new int[position.length][2];
        this.animationTime = new int[animationTime.length];
        
        for (int i = 0; i < position.length; i++) {
            this.position[i][0] = position[i][0];
            this.position[i][1] = position[i][1];
            this.animationTime[i] = animationTime[i];
        }
    }
    
    public final void paint(Graphics g) {
        for (int i = 0; i < this.animationTime.length; i++) {
            if (PlayerStats.storyProgress == this.animationTime[i]) {
                // Positions are passed as given, without the map offsets.
                this.host.drawAnimatedFrame(this.image, 0, this.position[i][0], this.position[i][1],
                                            DeviceProfile.skillTableD[0], DeviceProfile.skillTableD[1],
                                            g, DeviceProfile.skillTableD[2], this.xOffset,
                                            this.yOffset);
            }
        }
    }
    
    /**
     * Nulls every field, host included, so paint can't run afterwards.
     */
    public final void release() {
        if (this.image != null) {
            this.image = null;
        }
        if (this.xOffset != null) {
            this.xOffset = null;
        }
        if (this.yOffset != null) {
            this.yOffset = null;
        }
        if (this.position != null) {
            for (int i = 0; i < this.position.length; i++) {
                this.position[i] = null;
            }
            this.position = null;
        }
        if (this.animationTime != null) {
            this.animationTime = null;
        }
        if (this.host != null) {
            this.host = null;
        }
    }
}

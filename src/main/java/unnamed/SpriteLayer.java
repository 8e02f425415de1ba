/*
 * Draws frames from one image through the owner's drawAnimatedFrame, taking offsets and draw mode
 * from DeviceProfile.skillTableA, and splits drawing by row key. collectIds adds each frame's key
 * to a shared list. paintAt then draws only the frames whose key matches one chosen entry, so a
 * caller can interleave this layer with other objects by key.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteLayer
{

    private Image image;

    private int[] frameIds;

    private int[][] framePositions;

    private int[] frameSizes;

    private MapScreen owner;

    public SpriteLayer(MapScreen owner)
    {
        this.owner = owner;
    }

    /**
     *
     * @param coords 坐标
     * @param path 图片
     */
    public final void load(int[][] coords, String path)
    {
        this.image = DrawUtil.loadImage(path);
        this.frameIds = new int[coords.length];
        this.framePositions = new int[coords.length][2];
        this.frameSizes = new int[coords.length];

        for (int i = 0; i < coords.length; i++)
        {
            this.framePositions[i][0] = coords[i][0];
            this.framePositions[i][1] = coords[i][1];
        }
    }

    /**
     * Adds the depth key of every frame to the list.
     *
     * @param list
     */
    public final void collectIds(Vector list)
    {
        for (int i = 0; i < this.framePositions.length; i++)
        {
            // The key is the frame's y plus skillTableA[1] plus the map's offsetY, stored as a
            // decimal string. For example, y 40, skillTableA[1] 16 and offsetY -10 give "46".
            list.addElement(new StringBuffer(String.valueOf(this.framePositions[i][1] + DeviceProfile.skillTableA[1] + this.owner.map.offsetY)).toString());
        }
    }

    /**
     *
     * @param g 需要绘图的类
     * @param keys 数组数值
     * @param index 序列
     */
    public final void paintAt(Graphics g, int[] keys, int index)
    {
        for (int i = 0; i < this.framePositions.length; i++)
        {
            // keys is an int array, so the caller must turn the collected strings back into
            // numbers. Every frame with a matching key is drawn, so frames sharing a key all draw
            // in the same call.
            if (keys[index] == this.framePositions[i][1] + DeviceProfile.skillTableA[1] + this.owner.map.offsetY)
            {
                this.owner.drawAnimatedFrame(this.image, i, this.framePositions[i][0], this.framePositions[i][1], DeviceProfile.skillTableA[0], DeviceProfile.skillTableA[1], g, DeviceProfile.skillTableA[2], this.frameSizes, this.frameIds);
            }
        }
    }

    /**
     * The owner is cleared too, so collectIds and paintAt must not be called after release.
     */
    public final void release()
    {
        if (this.image != null)
        {
            this.image = null;
        }

        if (this.frameIds != null)
        {
            this.frameIds = null;
        }

        if (this.frameSizes != null)
        {
            this.frameSizes = null;
        }

        if (this.framePositions != null)
        {
            for (int i = 0; i < this.framePositions.length; i++)
            {
                this.framePositions[i] = null;
            }

            this.framePositions = null;
        }

        if (this.owner != null)
        {
            this.owner = null;
        }
    }
}

/*
 * Draws a fixed set of frames from one image at stored map positions. Each frame goes to the
 * owning MapScreen's drawAnimatedFrame with one shared offset and draw mode. load must run before
 * paint, and release clears every reference, including the owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteGroup
{

    private Image image;

    /**
     * Per-frame arrays that load allocates zero-filled and that every drawAnimatedFrame call
     * receives; this class never writes them itself.
     */
    private int[] frameIds;

    private int[] frameSizes;

    private int[][] framePositions;

    private int offsetX;

    private int offsetY;

    private int drawMode;

    public MapScreen owner;

    public SpriteGroup(MapScreen owner)
    {
        this.owner = owner;
    }

    /**
     *
     * @param coords 坐标点
     * @param imagePath 图片路径
     * @param offsetX horizontal frame offset
     * @param offsetY vertical frame offset
     * @param mode 绘制模式
     */
    public final void load(int[][] coords, String imagePath, int offsetX, int offsetY, int mode)
    {
        this.image = DrawUtil.loadImage(imagePath);
        this.frameIds = new int[coords.length];
        this.frameSizes = new int[coords.length];
        this.framePositions = new int[coords.length][2];
        // Only the first two entries of each coordinate row are kept, as x and y.
        for (int i = 0; i < coords.length; i++)
        {
            this.framePositions[i][0] = coords[i][0];
            this.framePositions[i][1] = coords[i][1];
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.drawMode = mode;
    }

    /**
     * Draws every frame of the group.
     *
     * @param g
     */
    public final void paint(Graphics g)
    {
        // Frames are drawn in coordinate order, so where they overlap, later entries paint over
        // earlier ones.
        for (int i = 0; i < this.frameIds.length; i++)
        {
            this.owner.drawAnimatedFrame(this.image, i, this.framePositions[i][0], this.framePositions[i][1], this.offsetX, this.offsetY, g, this.drawMode, this.frameSizes, this.frameIds);
        }
    }

    /**
     * After release, paint must not be called until load and a new owner are supplied, since the
     * image, arrays and owner are all nulled.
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

/*
 * Map layer that keeps a list of rectangles given in grid units and outlines each one in a single
 * colour, labelled with its list index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RectGrid extends MapLayer {

    private ObjectList cells;
    private int color;
    private int cellWidth;
    private int cellHeight;

    public RectGrid(int red, int green, int blue, int cellWidth, int cellHeight) {
        super(2);

        cells = new ObjectList();

        // Packs the components as 0xRRGGBB, for example 255, 128, 0 gives 0xFF8000; each must lie
        // in 0 to 255 or it spills into its neighbour.
        color = red << 16;
        color |= green << 8;
        color |= blue;

        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public final void addCell(int x, int y, int width, int height) {
        // Grid units become pixels: with cellWidth 16, x 3 and width 2 give a rectangle at 48 that
        // is 32 wide.
        cells.add(new Rect((x * cellWidth), (y * cellHeight), (width * cellWidth), (height * cellHeight)));
    }

    /**
     * Takes pixel coordinates and returns the index of the first stored rectangle overlapping
     * them, or -1.
     */
    public final int findCell(int x, int y, int width, int height) {
        for(int i = 0; i < cells.size; i++) {
            Rect rect = (Rect)cells.get(i);
            if(DrawUtil.rectOverlaps(x, y, width, height, rect.x, rect.y, rect.width, rect.height))
                return i;
        }

        return -1;
    }

    public final void paint(Graphics g, int x, int y) {
        g.setColor(color);
        for(int i = 0; i < cells.size; i++) {
            Rect rect = (Rect)cells.get(i);

            // Shifted by the given origin and the layer offsets; anchor 0 places each label at the
            // rectangle's top-left corner.
            g.drawRect(rect.x + x + offsetX, rect.y + y + offsetY, rect.width, rect.height);
            g.drawString("(" + i + ")", rect.x + x + offsetX, rect.y + y + offsetY, 0);
        }
    }

}

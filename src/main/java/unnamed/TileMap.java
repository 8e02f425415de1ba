/*
 * Loads a tile map from a binary resource and draws it in two passes around the host screen's
 * overlay. readMap builds the tile set from the listed images, then reads typed layer records in
 * file order into resources: tile layers, rectangle groups and the collision grid. paint first
 * draws the layers up to and including currentLayer, or in layered mode a MiniMap built from them.
 * It then calls the overlay's paintOverlay and draws the remaining layers shifted by the last
 * scroll direction. scrollX, scrollY and moveTo move the shared offsets, and collides and
 * findMarker answer queries against the grid and the rectangle groups.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    /**
     * Every layer read from the file, keyed by name in read order; paint uses that order and the
     * index of currentLayer to split drawing.
     */
    private ObjectMap   resources       = new ObjectMap();
    private MiniMap     miniMap;
    private TileSet     tileSet;
    /**
     * In layered mode the tile layers up to currentLayer go into a MiniMap, which paint draws in
     * place of those layers.
     */
    private boolean     hasLayers;
    /**
     * Name of the layer that splits drawing: it and all earlier layers go under the overlay, and
     * later ones go over it.
     */
    private String      currentLayer;
    private int         mapColumns;
    private int         mapRows;
    public  int         offsetX;
    public  int         offsetY;
    public  int         tileWidth;
    public  int         tileHeight;
    public  int         pixelWidth;
    public  int         pixelHeight;
    public CollisionGrid     collisionGrid;
    /**
     * While false, paint draws only layers of kind 0.
     */
    public  boolean     settings        = false;
    /**
     * paint calls its paintOverlay on every draw of a loaded map, so it must be set before the
     * first paint.
     */
    public  MapScreen overlay         = null;
    private boolean     loaded          = false;
    
    /**
     * Last nonzero scroll direction: 1 for positive dx, 2 for negative dx, 3 for positive dy and 4
     * for negative dy; it is 0 before any scroll.
     */
    public byte moveState;

    /**
     * Releases and nulls the grid, tile set and mini map, drops the overlay, and leaves resources
     * untouched.
     */
    public final void release() {
        if (this.collisionGrid != null) {
            this.collisionGrid.release();
            this.collisionGrid = null;
        }
        if (this.tileSet != null) {
            this.tileSet.release();
            this.tileSet = null;
        }
        if (this.overlay != null) {
            this.overlay = null;
        }
        if (this.miniMap != null) {
            this.miniMap.release();
            this.miniMap = null;
        }
    }

    public TileMap(boolean layered, String currentLayer) {
        this.hasLayers = layered;
        this.currentLayer = currentLayer;
    }
    
    /**
     * Throws when the data doesn't start with the expected magic number; the streams are closed
     * after a successful read.
     */
    public final void load(String path, String fileName) throws Exception {
        String mymap = path + '/' + fileName;
        InputStream pi = null;
        pi = getClass().getResourceAsStream(mymap);
        DataReader in = new DataReader(pi);
        boolean mapLoaded = readMap(path, in);
        if (!mapLoaded) {
            throw new Exception("map file (" + path + '/' + fileName + ") error!");
        }
        in.close();
        pi.close();
    }

    private MapLayer getLayer(String key) {
        return (MapLayer) this.resources.get(key);
    }

      
    private int indexOf(String key) {
        return this.resources.keys.indexOf(key);
    }

   
    /**
     * Replaces each backslash with a forward slash, e.g. "tiles\a.png" becomes "tiles/a.png",
     * which is the separator that resource names use.
     */
    private static String normalizePath(String path) {
        char[] chars = path.toCharArray();

        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != '\\') {
                buffer.append(chars[i]);
            } else {
                buffer.append('/');
            }
        }
        return buffer.toString();
    }


    // the R just before ".png" in the image's name becomes L
    private static String mirrorPath(String path) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < path.length(); i++) {
            // Only an R at index length - 5 changes, e.g. "treeR.png" (length 9, index 4) becomes
            // "treeL.png"; a string shorter than five characters comes back unchanged.
            if (path.charAt(i) != 'R' || i != path.length() - 5) {
                buffer.append(path.charAt(i));
            } else {
                buffer.append('L');
            }
        }
        return buffer.toString();
    }

    /**
     * Reads, in order: an int magic 0x4567, a UTF string that is discarded, then tile width, tile
     * height, columns and rows as ints. Next come an image count with that many UTF image names,
     * then a layer count with that many typed layer records. Returns false only when the magic
     * differs.
     */
    private boolean readMap(String path, DataReader in) throws Exception {
        int version;
        boolean preAdd = true;
        if ((version = in.readInt()) != 0x4567) {
            return false;
        }
        in.readUTF();
        
        this.tileWidth = in.readInt();
        this.tileHeight = in.readInt();
        this.mapColumns = in.readInt();
        this.mapRows = in.readInt();
        // Pixel size is grid size times tile size, e.g. 40 columns of 16-pixel tiles give a
        // pixelWidth of 640.
        this.pixelWidth = this.mapColumns * this.tileWidth;
        this.pixelHeight = this.mapRows * this.tileHeight;
        
        this.tileSet = new TileSet(this.tileWidth, this.tileHeight);
        this.collisionGrid = new CollisionGrid( this.mapColumns, this.mapRows, this.tileWidth, this.tileHeight);
        if (this.hasLayers) {
            this.miniMap = new MiniMap(this.tileWidth, this.tileHeight);
        }

        int imageCount = in.read();
        int layerCount;
        

        for (int i = 0; i < imageCount; i++) {
           String s = in.readUTF();
           // An image named with R is loaded from its L counterpart and mirrored
           if (normalizePath(path + s).charAt(normalizePath(path + s).length() - 5) == 'R') {
               Image mirrorImg = Image.createImage(mirrorPath(normalizePath(path + s)));

               // Transform 2 is the MIDP horizontal mirror, so the flipped L image serves as the R
               // one.
               this.tileSet.addImage(Image.createImage(mirrorImg, 0, 0, mirrorImg.getWidth(), mirrorImg.getHeight(), 2));

           } else {
               this.tileSet.addImage(Image.createImage(normalizePath(path + s)));
           }
        }
        
        layerCount = in.read();

        for (int i = 0; i < layerCount; i++) {
           byte type;

            // Type 0 is a tile layer: a name, then one short per cell, row by row.
            switch ((type = in.readByte())) {
            case 0: {   
                String layerName;
                TileLayer grid;
                grid = new TileLayer( this.mapColumns, this.mapRows, this.tileSet);
                layerName = in.readUTF();
                for (int row = 0, col; row < this.mapRows; ++row) {
                    for (col = 0; col < this.mapColumns; ++col) {
                        grid.setTile(col, row, in.readShort());
                    }
                }
                this.resources.put(layerName, grid);
                // preAdd stays true through the layer named currentLayer, so the mini map gets
                // every tile layer up to and including it; if no layer has that name, all of them
                // go in.
                if (preAdd && this.hasLayers) {
                    this.miniMap.addLayer(grid);
                }
                if (layerName.equals(this.currentLayer)) {
                    preAdd = false;
                }
                break;
            }
            // Type 2 is a named rectangle group: three byte settings, an int count, then four
            // shorts (x, y, width, height) per rectangle.
            case 2: {
                String layerName;
                int alpha;
                int mobType;
                int visibility;
                RectGrid group;
                int objectIndex = 0;
                layerName = in.readUTF();
                alpha = in.read();
                mobType = in.read();
                visibility = in.read();
                group = new RectGrid(alpha, mobType, visibility, this.tileWidth, this.tileHeight);
                
                for (int rectCount = in.readInt(); objectIndex < rectCount; objectIndex++) {
                    int x = in.readShort();
                    int y = in.readShort();
                    int width = in.readShort();
                    int height = in.readShort();
                    group.addCell(x, y, width, height);
                }
                this.resources.put(layerName, group);
                break;
            }
            // Type 3 fills the single collision grid with one byte per cell, row by row, and
            // stores it under its name; a second type-3 record would write into the same grid.
            case 3: {
                String blockName = in.readUTF();
                for (int row = 0, col; row < this.mapRows; ++row) {
                    for (col = 0; col < this.mapColumns; ++col) {
                        this.collisionGrid.setTile(col, row, in.readByte());
                    }
                }
                this.resources.put(blockName, this.collisionGrid);
                break;
            }
        }
        }


        // The mini map view starts at the origin, matching the offsets that are reset below.
        if (this.hasLayers) {
            this.miniMap.setView(0, 0);
        }

        this.offsetX = 0;
        this.offsetY = 0;
        this.loaded = true;
        return true;
    }
    
    /**
     * A dx of 0 leaves both the offset and moveState as they were.
     */
    public final void scrollX(int dx) {
        this.offsetX += dx;
        if (dx > 0) {
            this.moveState = 1;
        } else if (dx < 0) {
            this.moveState = 2;
        }
    }
    
   public final void scrollY(int dy) {
        this.offsetY += dy;
        if (dy > 0) {
            this.moveState = 3;
        } else if (dy < 0) {
            this.moveState = 4;
        }
   }
   
    
    /**
     * Zeroes the offsets first, so dx and dy become absolute positions. moveState reflects dy when
     * dy is nonzero, else dx; e.g. moveTo(-32, 0) leaves offsetX -32, offsetY 0 and moveState 2.
     */
    public final void moveTo(int dx, int dy) {
        this.offsetX = 0;
        this.offsetY = 0;
        this.scrollX(dx);
        this.scrollY(dy);
        if (this.hasLayers) {
            this.miniMap.setView(this.offsetX, this.offsetY);
        }
    }

    public final void paint(Graphics g) {
        if (!this.loaded) {
            return;
        }
        // indexOf returns -1 for a name not among the keys, so layerIndex becomes 0 and is
        // replaced by the layer count, and every layer is drawn under the overlay. Otherwise
        // layerIndex is one past currentLayer, e.g. index 2 gives 3.
        int layerIndex = this.indexOf(this.currentLayer);
        if (++layerIndex <= 0) {
            layerIndex = this.resources.size();
        }
        
        // In layered mode the first pass is the mini map alone, and the later layers are still
        // drawn one by one below.
        if (!this.hasLayers) {
            for (int i = 0; i < layerIndex; i++) {
                MapLayer resource = (MapLayer) this.resources.get(i);
                if (resource.kind == 0 || this.settings) {
                    resource.paint(g, this.offsetX, this.offsetY);
                }
            }
        } else {
            this.miniMap.updateView(this.offsetX, this.offsetY);
            this.miniMap.draw(g);
        }
        
        this.overlay.paintOverlay(g);
        int xShift = 0, yShift = 0;
        // The offset passed to the upper layers moves by selectedIndex against the sign of the
        // last scroll, e.g. after a positive dx it is offsetX minus selectedIndex.
        if (this.moveState == 1) {
            xShift = -DeviceProfile.selectedIndex;
        } else if (this.moveState == 2) {
            xShift = DeviceProfile.selectedIndex;
        } else if (this.moveState == 3) {
            yShift = -DeviceProfile.selectedIndex;
        } else if (this.moveState == 4) {
            yShift = DeviceProfile.selectedIndex;
        }
        
        // Layers above the current layer are drawn over the overlay
        for (int i = layerIndex; i < this.resources.size(); i++) {
            MapLayer resource = (MapLayer) this.resources.get(i);
            if (resource.kind == 0 || this.settings) {
                resource.paint(g, this.offsetX + xShift, this.offsetY + yShift);
            }
        }
    }

    /**
     * With flagJ off nothing ever collides; otherwise the grid decides.
     */
    public final boolean collides(int rawX, int rawY, int objWidth, int objHeight) {
        if (!DeviceProfile.flagJ) {
            return false;
        }
        return this.collisionGrid.collides(rawX, rawY, objWidth, objHeight);
    }
    
    /**
     * The key must name a type-2 record, since the layer is cast to RectGrid.
     */
    public final int findMarker(String layerKey, int x, int y, int w, int h) {
        RectGrid layer = (RectGrid) getLayer(layerKey);
        return layer.findCell(x, y, w, h);
    }
}

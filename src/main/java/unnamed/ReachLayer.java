package unnamed;

/**
 * A map layer of things the party walks up to (save points, chests): the party's probe stops on one and puts it in
 * reach. Each thing's hit box is four numbers of a DeviceProfile table, from its top-left corner.
 */
public abstract class ReachLayer {
    public MapScreen host;
    // top-left corners in map coordinates
    public int[][] position;
    public boolean[] pressed;
    private final int[] boxTable;
    private final int boxStart;

    protected ReachLayer(MapScreen host, int[] boxTable, int boxStart) {
        this.host = host;
        this.boxTable = boxTable;
        this.boxStart = boxStart;
    }

    public final void clearPressed() {
        for (int i = 0; i < this.pressed.length; i++) {
            // hitTest only sets pressed; this is the only place it is cleared.
            this.pressed[i] = false;
        }
    }

    // the party's probe on a thing: it stops there and the thing is in reach
    public final boolean hitTest(int[] box) {
        boolean hit = false;
        for (int i = 0; i < this.position.length; i++) {
            if (touches(box, i)) {
                // When host.locked, the thing still goes into reach but the party is not stopped
                // and false comes back.
                if (!this.host.locked) {
                    this.host.game.unit.interactPending = true;
                    this.host.game.unit.contactPending = true;
                    hit = true;
                }
                this.pressed[i] = true;
            }
        }
        return hit;
    }

    // the same test without putting the thing in reach (the vehicle's landing check)
    public final boolean holdTest(int[] box) {
        boolean hit = false;
        for (int i = 0; i < this.position.length; i++) {
            if (touches(box, i)) {
                hit = true;
            }
        }
        return hit;
    }

    private boolean touches(int[] box, int i) {
        int[] t = this.boxTable;
        int k = this.boxStart;
        // No head sprite: nothing touches. Probe box is from the head, the thing's box from its
        // top-left plus the table, both on screen.
        return this.host.game.unit.head != null
                && DrawUtil.rectOverlaps(this.host.game.unit.head.x + box[0], this.host.game.unit.head.y + box[1], box[2], box[3],
                        this.position[i][0] + t[k] + this.host.map.offsetX, this.position[i][1] + t[k + 1] + this.host.map.offsetY,
                        t[k + 2], t[k + 3]);
    }
}

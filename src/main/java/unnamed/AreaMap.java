package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The area map (state 21, '0' on the map): the places around the chapter as boxes on a grid, joined by lines.
 * Red: the chapter the party is in; yellow: a place the story leads to at the current progress. Any key or tap
 * closes it. LevelConfig fills it in for each chapter.
 */
public abstract class AreaMap extends GameScreen {
    // a place's lines: to the place above, to the left, to the right
    public static final int LINK_UP = 0;
    public static final int LINK_LEFT = 1;
    public static final int LINK_RIGHT = 2;
    /**
     * An 80x26 box on a 110x70 pitch leaves 30 pixels across and 44 down for the joining lines.
     */
    private static final int PITCH_X = 110;
    private static final int PITCH_Y = 70;
    private static final int BOX_W = 80;
    private static final int BOX_H = 26;
    // the two lines of the key: yellow, red
    public String[] hints = new String[2];
    public MainCanvas game;
    // the chapter the party is in
    private int chapter;
    private String[] names;
    private int[][] cells;
    private int[] chapters;
    private int[][] goals;
    private int[][] links;
    private int cols;
    private int rows;

    public AreaMap(MainCanvas game, int chapter) {
        this.game = game;
        this.chapter = chapter;
    }

    /**
     * @param names the places
     * @param cells {column, row} of each place
     * @param chapters the chapter each place is
     * @param goals the story progress values at which each place is where the story leads (-1: none)
     * @param links the lines of each place (LINK_UP, LINK_LEFT, LINK_RIGHT; -1: none)
     */
    public final void config(String[] names, int[][] cells, int[] chapters, int[][] goals, int[][] links, int cols, int rows) {
        this.names = names;
        this.cells = cells;
        this.chapters = chapters;
        this.goals = goals;
        this.links = links;
        this.cols = cols;
        this.rows = rows;
    }

    // the centre of a cell on the screen
    private int centreX(int col) {
        // `-` binds tighter than `>>`, so the whole grid is centred. With 3 columns on a 240-wide
        // screen the first centre is (240 - 220) / 2 = 10, and column 1 is at 120.
        return (DeviceProfile.screenWidth - (this.cols - 1) * PITCH_X >> 1) + col * PITCH_X;
    }

    private int centreY(int row) {
        // Centred in the height hudY - 60, which leaves room for the key below. With hudY 300 and
        // 3 rows the rows sit at 50, 120 and 190.
        return (DeviceProfile.hudY - 60 - (this.rows - 1) * PITCH_Y >> 1) + row * PITCH_Y;
    }

    private boolean isGoal(int i) {
        // An empty list never matches.
        for (int j = 0; j < this.goals[i].length; j++) {
            if (this.goals[i][j] == PlayerStats.storyProgress) {
                return true;
            }
        }
        return false;
    }

    public final void render(Graphics g) {
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        g.setColor(0);
        g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        UiDecor.drawPanelFrame(g, 0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY, true);
        g.setFont(DeviceProfile.fontDefault);
        g.setColor(0xffffff);
        // Lines are drawn first, in their own pass, so the boxes drawn later cover the line ends
        // at every centre.
        for (int i = 0; i < this.names.length; i++) {
            int x = centreX(this.cells[i][0]);
            int y = centreY(this.cells[i][1]);
            // A line reaches the neighbouring cell's centre. There is no downward kind, so a
            // vertical join is drawn by the lower place.
            for (int j = 0; j < this.links[i].length; j++) {
                if (this.links[i][j] == LINK_UP) {
                    g.drawLine(x, y, x, y - PITCH_Y);
                } else if (this.links[i][j] == LINK_LEFT) {
                    g.drawLine(x, y, x - PITCH_X, y);
                } else if (this.links[i][j] == LINK_RIGHT) {
                    g.drawLine(x, y, x + PITCH_X, y);
                }
            }
        }
        int fh = DeviceProfile.fontDefault.getHeight();
        for (int i = 0; i < this.names.length; i++) {
            int x = centreX(this.cells[i][0]);
            int y = centreY(this.cells[i][1]);
            // The party's chapter stays red even when it is also a goal.
            int colour = this.chapters[i] == this.chapter ? 0xff0000 : isGoal(i) ? 0xffff00 : 0x808080;
            g.setColor(colour);
            g.fillRect(x - (BOX_W >> 1), y - (BOX_H >> 1), BOX_W, BOX_H);
            g.setColor(0);
            // Drawn from half a font height above the centre, so the name sits in the middle of
            // the box.
            g.drawString(this.names[i], x, y - (fh >> 1), Graphics.TOP | Graphics.HCENTER);
        }
        // Two key rows, each a font height plus 4 high, end 20 pixels above hudY.
        int keyY = DeviceProfile.hudY - 20 - 2 * (fh + 4);
        int[] swatches = {0xffff00, 0xff0000};
        // hints may hold at most two entries, since there are only two swatches.
        for (int i = 0; i < this.hints.length; i++) {
            g.setColor(swatches[i]);
            g.fillRect(20, keyY + i * (fh + 4) + 2, fh - 4, fh - 4);
            g.setColor(0xffffff);
            g.drawString(this.hints[i], 20 + fh, keyY + i * (fh + 4), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void update() {
        // Drops every reference. render cannot run afterwards, because names is null.
        this.names = null;
        this.cells = null;
        this.chapters = null;
        this.goals = null;
        this.links = null;
        this.hints = null;
        this.game = null;
    }

    public final void onKey(int key) {
        // Any key or tap returns to state 4.
        this.game.state = 4;
    }

    public final void onPointer(int x, int y) {
        this.game.state = 4;
    }
}

/*
 * Exercises ListWidget and SelectionGrid alone on an off-screen Graphics. Each widget is painted
 * first, so it knows its rows, its cells and its place on screen. Then key codes and pointer
 * coordinates are fed in, and getSelectedIndex() or the grid's selected field is checked after
 * each step. The grid tests fill Inventory's bags with addItem and removeItem, and painting the
 * grid reads those bags. emptyBags clears them before every test, so item counts start at zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The choice list and the item grid: keys and taps move the choice; the screens read it on fire, OK or left soft. */
public class ChoiceTest {

    @BeforeClass
    public static void initGame() {
        Phone.initGame();
    }

    @Before
    public void emptyBags() {
        // Both halves of each bag array are cleared. The grid test's assertions count on
        // normalItems[0] holding only the ten items that test adds.
        for (int i = 0; i < 2; i++) {
            Inventory.normalItems[i].removeAllElements();
            Inventory.specialItems[i].removeAllElements();
        }
    }

    private static Graphics screen() {
        // The image is as tall as hudY, which is the height the popup test centres its rows in.
        return Image.createImage(DeviceProfile.screenWidth, DeviceProfile.hudY).getGraphics();
    }

    @Test
    public void popupListFollowsKeysAndTaps() {
        ListWidget list = new ListWidget();
        // The popup starts on row 0. Later pointer hit-tests use the row positions from this
        // paint.
        list.paintLabels(screen(), new String[] {"购买", "出售", "返回"});
        assertEquals(0, list.getSelectedIndex());

        list.handleKey(DeviceProfile.keyDown);
        assertEquals(1, list.getSelectedIndex());
        list.handleKey(DeviceProfile.keyNum0); // '8'
        assertEquals(2, list.getSelectedIndex());
        // Down on the last of three rows wraps to row 0, and the back key from row 0 then wraps to
        // row 2.
        list.handleKey(DeviceProfile.keyDown);
        assertEquals(0, list.getSelectedIndex());
        list.handleKey(DeviceProfile.keyBack); // '2'
        assertEquals(2, list.getSelectedIndex());
        list.handleKey(DeviceProfile.keyUp);
        assertEquals(1, list.getSelectedIndex());

        // fire and OK leave the choice for the screen to read
        list.handleKey(DeviceProfile.keyFire);
        list.handleKey(DeviceProfile.keyOk);
        // keyNum1 leaves the choice alone too.
        list.handleKey(DeviceProfile.keyNum1);
        assertEquals(1, list.getSelectedIndex());

        // a tap on the last row of the popup in the middle of the screen
        int rowH = DeviceProfile.fontDefault.getHeight() + 6;
        // The three rows plus 6 pixels are centred in hudY, and the first row starts 3 pixels into
        // the popup. For example, a font height of 14 gives rowH 20 and a popup 66 tall; with hudY
        // 280 the first row starts at 140 - 33 + 3 = 110, so the tap below lands at 110 + 40 + 10
        // = 160, the middle of row 2.
        int firstRow = (DeviceProfile.hudY >> 1) - ((3 * rowH + 6) >> 1) + 3;
        list.handlePointer(DeviceProfile.screenWidth >> 1, firstRow + 2 * rowH + rowH / 2);
        assertEquals(2, list.getSelectedIndex());
        // the left soft key (confirm) lies outside the rows
        list.handlePointer(10, DeviceProfile.hudY - 10);
        assertEquals(2, list.getSelectedIndex());

        // reset puts the choice back on row 0.
        list.reset();
        assertEquals(0, list.getSelectedIndex());
    }

    @Test
    public void listAtAPositionTakesTapsOnItsRows() {
        ListWidget list = new ListWidget();
        String[] labels = {"随身商店", "保存进度", "读取进度", "音乐设置", "游戏帮助", "回主选单"};
        // The six rows sit at x 23, y 100 with width 194. The taps assume 30-pixel rows starting 3
        // pixels below y, so y 100 + 3 + 90 + 15 = 208 is the middle of row 3.
        list.paintList(screen(), labels, 23, 100, 194, labels.length);

        // Up from row 0 wraps to the last row, 5.
        list.handleKey(DeviceProfile.keyUp);
        assertEquals(5, list.getSelectedIndex());
        list.handlePointer(120, 100 + 3 + 3 * 30 + 15);
        assertEquals(3, list.getSelectedIndex());
        // x 5 is left of the list's x 23, so the tap is ignored.
        list.handlePointer(5, 100 + 3 + 30 + 15); // left of the list
        assertEquals(3, list.getSelectedIndex());
    }

    @Test
    public void gridCursorStaysOnFilledCellsOfTheGrid() {
        // Ten items fill row 0 (seven cells) and cells 7 to 9 of row 1.
        for (int id = 0; id < 10; id++) {
            Inventory.addItem(String.valueOf(id));
        }
        // The tap arithmetic below assumes 24-pixel cells measured from this origin.
        int x = 49 + DeviceProfile.hudWidth;
        int y = 64 + DeviceProfile.hudHeight;
        SelectionGrid grid = new SelectionGrid(x, y, 7, 4);
        Graphics g = screen();
        grid.paintGrid(g);
        grid.paintStoredIcons(g);
        grid.paintCursor(g);
        assertEquals(0, grid.selected);

        // At cell 0, left and up stop at the edge and do not wrap.
        grid.moveCursorByKey(DeviceProfile.keyLeft);
        grid.moveCursorByKey(DeviceProfile.keyUp);
        assertEquals(0, grid.selected);
        grid.moveCursorByKey(DeviceProfile.keyRight);
        grid.moveCursorByKey(DeviceProfile.keySoftRight); // '6'
        assertEquals(2, grid.selected);
        // Down adds a row of 7: 2 + 7 = 9, which is filled, so the cursor moves.
        grid.moveCursorByKey(DeviceProfile.keyDown);
        assertEquals(9, grid.selected);
        // the third row and the rest of the second are empty
        grid.moveCursorByKey(DeviceProfile.keyNum0);
        grid.moveCursorByKey(DeviceProfile.keyRight);
        assertEquals(9, grid.selected);
        // keyBack moves up a row: 9 - 7 = 2.
        grid.moveCursorByKey(DeviceProfile.keyBack);
        assertEquals(2, grid.selected);
        // fire leaves the cursor where it is
        grid.moveCursorByKey(DeviceProfile.keyFire);
        assertEquals(2, grid.selected);

        // taps: a filled cell, an empty cell, outside the grid
        grid.moveCursorByPointer(x + 6 * 24 + 5, y + 5);
        assertEquals(6, grid.selected);
        grid.moveCursorByPointer(x + 3 * 24 + 5, y + 24 + 5);
        assertEquals(6, grid.selected);
        grid.moveCursorByPointer(x - 5, y + 5);
        assertEquals(6, grid.selected);
        // The offset of 20 is still inside the 24-pixel cell, so this is column 2 of row 1: 7 + 2
        // = 9.
        grid.moveCursorByPointer(x + 2 * 24 + 20, y + 24 + 20);
        assertEquals(9, grid.selected);
        assertEquals("9", Inventory.normalItems[0].elementAt(grid.selected));

        // the bag shrinks: the next paint pulls the cursor back onto the last item
        for (int id = 4; id < 10; id++) {
            // Removing ids 4 to 9 leaves four items, so cell 9 no longer holds one.
            Inventory.removeItem(Inventory.normalItems, String.valueOf(id), false);
        }
        grid.paintStoredIcons(g);
        assertEquals(3, grid.selected);

        // the empty gear bag holds the cursor on the first cell
        grid.paintStoredIconsAlt(g);
        assertEquals(0, grid.selected);
        grid.moveCursorByKey(DeviceProfile.keyRight);
        assertEquals(0, grid.selected);
        grid.reset();
        grid.release();
    }

    @Test
    public void fullGridStopsAtItsEdges() {
        // After these 28 ids, the grid drawn with paintStoredIconsAlt has every cell of its 7x4
        // layout filled, as the moves below show.
        for (int id = 14; id < 14 + 28; id++) {
            Inventory.addItem(String.valueOf(id));
        }
        SelectionGrid grid = new SelectionGrid(36, 64, 7, 4);
        Graphics g = screen();
        grid.paintGrid(g);
        grid.paintStoredIconsAlt(g);
        // The grid's last pixel, 167 and 95 past the origin, is in column 6 of row 3: 3 * 7 + 6 =
        // 27.
        grid.moveCursorByPointer(36 + 7 * 24 - 1, 64 + 4 * 24 - 1);
        assertEquals(27, grid.selected);
        grid.moveCursorByKey(DeviceProfile.keyDown);
        grid.moveCursorByKey(DeviceProfile.keyRight);
        assertEquals(27, grid.selected);
        grid.moveCursorByKey(DeviceProfile.keyLeft);
        assertEquals(26, grid.selected);
        // x 36 + 168 is one past the right edge, so the tap is ignored.
        grid.moveCursorByPointer(36 + 7 * 24, 64);
        assertEquals(26, grid.selected);

        // the small screens' 6x3 grid
        SelectionGrid small = new SelectionGrid(29, 0, 6, 3);
        small.paintStoredIconsAlt(g);
        // This tap hits column 5 of row 2: 2 * 6 + 5 = 17, the last of the 18 cells.
        small.moveCursorByPointer(29 + 5 * 24 + 1, 2 * 24 + 1);
        assertEquals(17, small.selected);
        small.moveCursorByKey(DeviceProfile.keyRight);
        small.moveCursorByKey(DeviceProfile.keyDown);
        assertEquals(17, small.selected);
        // Up subtracts the 6-cell row width: 17 - 6 = 11.
        small.moveCursorByKey(DeviceProfile.keyUp);
        assertEquals(11, small.selected);
    }
}

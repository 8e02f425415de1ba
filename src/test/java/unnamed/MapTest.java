package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import zenmeRix.main.GameMidlet;

/** The map on the game canvas: a new game opens chapter 1; walking, walls and scrolling; every exit; name, icons, music. */
public class MapTest {

    private static GameMidlet midlet;
    private static MainCanvas canvas;

    @BeforeClass
    public static void initGame() throws Exception {
        // the MIDlet as the phone starts it; the tests make their own canvas on it, as createMain does
        midlet = Phone.startGame();
        canvas = new MainCanvas(midlet, false);
        canvas.state = canvas.introNextState;
        frames(2);
    }

    private static void frames(int n) {
        Phone.frames(canvas, n);
    }

    // arrive at a chapter's entry, past the story scenes (no scene starts on entering at progress 20)
    private static void arrive(int chapter, int entry) throws Exception {
        PlayerStats.storyProgress = 20;
        canvas.world.setSpawnPoint(chapter, entry);
        frames(2);
        assertEquals(4, canvas.state);
    }

    private static int mapX() {
        return canvas.unit.head.x - canvas.world.map.offsetX;
    }

    private static int mapY() {
        return canvas.unit.head.y - canvas.world.map.offsetY;
    }

    // n frames with the key held; the step of the frame after the release is the last
    private static void walk(int key, int n) throws Exception {
        canvas.keyPressed(key);
        frames(n);
        canvas.keyReleased(key);
        frames(1);
    }

    @Test
    public void newGameOpensTheFirstMapWithTheWholeParty() throws Exception {
        // This test uses a canvas of its own, so the intro state can be checked before the shared
        // canvas has moved past it.
        MainCanvas game = new MainCanvas(midlet, false);
        assertEquals(game.introState, game.state);
        game.state = game.introNextState; // the intro ends
        // Two updates after the intro ends are enough to reach the map in state 4.
        game.update();
        game.update();
        assertEquals(4, game.state);
        assertTrue(game.world instanceof StoryScreen);
        assertSame(game.world, game.world.overlay);
        assertEquals(1, game.world.chapter);
        ChainSprite party = game.unit;
        assertEquals(3, party.countSegments());
        assertEquals(0, party.headFrame);
        assertEquals(1, party.middleFrame);
        assertEquals(2, party.tailFrame);
        // chapter 1's spawn point: view (0, -640), the party at (52, 256) standing to the right
        assertEquals(240, game.world.map.pixelWidth);
        assertEquals(960, game.world.map.pixelHeight);
        assertEquals(-640, game.world.map.offsetY);
        assertEquals(52, party.head.x);
        assertEquals(256, party.head.y);
        assertEquals(7, party.head.state);
        assertEquals(52, party.tail.x);
        // its opening scene holds the cutscene flag (static DeviceProfile.soundEnabled): end it for the other tests
        game.world.clearAll();
    }

    @Test
    public void thePartyWalksScrollsPastTheCentreAndStopsAtWalls() throws Exception {
        arrive(4, 3); // 480×640, view (-140, -320), the party at (116, 277): 4 px a step
        walk(DeviceProfile.keyUp, 20);
        // 20 held frames plus the frame after the release make 21 steps of 4 px: 277 - 84 = 193.
        assertEquals(277 - 21 * 4, canvas.unit.head.y); // below the centre the party walks
        assertEquals(-320, canvas.world.map.offsetY);
        walk(DeviceProfile.keyUp, 20);
        // 21 more steps: 9 of them take the party from 193 to 157, and the other 12 scroll the
        // view by 48 px.
        assertEquals(157, canvas.unit.head.y); // past the centre (160) the view scrolls instead
        assertEquals(-320 + 12 * 4, canvas.world.map.offsetY);
        // the followers trail: same column, one behind the other
        ChainSprite party = canvas.unit;
        assertEquals(party.head.x, party.middle.x);
        assertEquals(party.head.x, party.tail.x);
        // Each follower stays at most DeviceProfile.maxLevel + 4 px behind the one ahead.
        assertTrue(party.middle.y > party.head.y && party.middle.y - party.head.y <= DeviceProfile.maxLevel + 4);
        assertTrue(party.tail.y > party.middle.y && party.tail.y - party.middle.y <= DeviceProfile.maxLevel + 4);

        walk(DeviceProfile.keyUp, 200);
        assertEquals(0, canvas.world.map.offsetY); // the top of the map: the party walks on
        assertEquals(29, mapY()); // until its probe (16 px above the feet) reaches the wall row 0..15
        walk(DeviceProfile.keyUp, 5);
        assertEquals(29, mapY());

        walk(DeviceProfile.keyRight, 200);
        assertEquals(DeviceProfile.screenWidth - 480, canvas.world.map.offsetX);
        assertEquals(452, mapX()); // the right-hand wall column starts at 464; the probe reaches 13 px
        walk(DeviceProfile.keyRight, 5);
        assertEquals(452, mapX());
        assertEquals(party.head.y, party.middle.y); // the followers turned the corner behind
        assertTrue(party.middle.x < party.head.x && party.tail.x < party.middle.x);

        walk(DeviceProfile.keyLeft, 200);
        assertEquals(0, canvas.world.map.offsetX);
        assertEquals(28, mapX());
        walk(DeviceProfile.keyDown, 200);
        assertEquals(DeviceProfile.hudY - 640, canvas.world.map.offsetY);
        assertEquals(617, mapY()); // the bottom wall row starts at 624
        assertEquals(4, canvas.state);
    }

    @Test
    public void keypadAndTouchWalkToo() throws Exception {
        arrive(5, 0); // 240×320, the party at (120, 277)
        walk(DeviceProfile.keyBack, 5); // '2': six steps up
        // 5 held frames plus one after the release make 6 steps of 4 px: 277 - 24 = 253.
        assertEquals(253, mapY());
        walk(DeviceProfile.keySoftLeft, 5); // '4'
        // 120 - 24 = 96.
        assertEquals(96, mapX());
        walk(DeviceProfile.keySoftRight, 5); // '6'
        assertEquals(120, mapX());
        walk(DeviceProfile.keyNum0, 5); // '8'
        assertEquals(277, mapY());
        // the touch slots: the top third walks up, the left third left; lifting the pen stops
        canvas.pointerPressed(120, 20);
        frames(5);
        canvas.pointerReleased(120, 20);
        frames(3);
        // The pen walks like a key: 5 frames held plus one after lifting make 6 steps, 24 px.
        assertEquals(253, mapY());
        canvas.pointerPressed(10, 160);
        frames(5);
        canvas.pointerReleased(10, 160);
        frames(3);
        assertEquals(96, mapX());
        assertEquals(4, canvas.state);
    }

    // {chapter, entry, key that walks away from the facing, chapter and entry of the exit reached}
    private static final int[][] EXITS = {
            {1, 0, 'L', 4, 1}, {2, 0, 'U', 3, 1}, {3, 1, 'D', 2, 0}, {3, 2, 'U', 4, 3}, {3, 3, 'U', 6, 1},
            {4, 1, 'R', 1, 0}, {4, 2, 'U', 5, 0}, {4, 3, 'D', 3, 2}, {5, 0, 'D', 4, 2}, {6, 1, 'D', 3, 3},
            {6, 2, 'U', 7, 1}, {7, 1, 'D', 6, 2}, {7, 2, 'U', 8, 0}, {8, 0, 'D', 7, 2}};

    @Test
    public void everyExitLeadsToTheEntryTheTableNames() throws Exception {
        for (int i = 0; i < EXITS.length; i++) {
            int[] e = EXITS[i];
            arrive(e[0], e[1]);
            frames(5);
            assertEquals("standing at the entry " + e[0] + "/" + e[1], 4, canvas.state);
            int key = e[2] == 'L' ? DeviceProfile.keyLeft : e[2] == 'R' ? DeviceProfile.keyRight
                    : e[2] == 'U' ? DeviceProfile.keyUp : DeviceProfile.keyDown;
            canvas.keyPressed(key);
            int n = 0;
            // The key stays held until the chapter or entry changes, for at most 40 frames.
            while (canvas.world.chapter == e[0] && canvas.world.entrance == e[1] && n++ < 40) {
                frames(1);
            }
            canvas.keyReleased(key);
            assertEquals("exit of " + e[0] + "/" + e[1], e[3], canvas.world.chapter);
            assertEquals("exit of " + e[0] + "/" + e[1], e[4], canvas.world.entrance);
            frames(2);
            assertEquals(4, canvas.state);
        }
        // before progress 18 the door of chapter 6 to chapter 7 stays shut
        arrive(6, 2);
        // Set after arrive(), which always sets progress to 20.
        PlayerStats.storyProgress = 16;
        walk(DeviceProfile.keyUp, 20);
        assertEquals(6, canvas.world.chapter);
    }

    @Test
    public void eachChapterShowsItsNameRowAndIconsAndPlaysItsMusic() throws Exception {
        int[][] entries = {{1, 0}, {2, 0}, {3, 1}, {4, 1}, {5, 0}, {6, 1}, {7, 1}, {8, 0}};
        Image shot = Image.createImage(DeviceProfile.screenWidth, DeviceProfile.hudY);
        Graphics sg = shot.getGraphics();
        int[] row = new int[DeviceProfile.screenWidth];
        for (int i = 0; i < entries.length; i++) {
            arrive(entries[i][0], entries[i][1]);
            // hudOffset equals the entry's index in this list, chapters 1 to 8 in order.
            assertEquals(i, canvas.world.hudOffset); // the row of /map/name
            assertEquals(15, canvas.world.hudHeight);
            assertNotNull(canvas.world.bottomLeftIcon);
            assertNotNull(canvas.world.bottomRightIcon);
            assertNotNull(midlet.player); // the chapter's tune
            // a frame covers the whole screen (the tiles are opaque) and leaves the clip on the whole screen
            sg.setColor(0x123456);
            sg.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
            canvas.paint(sg);
            // A clip left narrowed by paint would limit whatever is drawn next on this Graphics.
            assertEquals(DeviceProfile.screenWidth, sg.getClipWidth());
            assertEquals(DeviceProfile.hudY, sg.getClipHeight());
            // Only every eighth row is sampled.
            for (int y = 0; y < DeviceProfile.hudY; y += 8) {
                shot.getRGB(row, 0, row.length, 0, y, row.length, 1);
                for (int x = 0; x < row.length; x++) {
                    assertTrue((row[x] & 0xffffff) != 0x123456);
                }
            }
        }
    }
}

/*
 * Drives the game from launch through the title menu's pages, a new game past the intro onto the
 * map, pausing on both screens, and the ending back to the title. All tests share one static
 * midlet and title screen and run in name order, because each test starts where the one before it
 * left the game. Phone.press sends one key to a screen, and Phone.until waits until a condition
 * holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sky.Cmidlet.KMidlet;

/** The game as the phone starts it: the title menu's pages, a new game through the intro to the map, pause, the ending and back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameStartTest {

    /**
     * Both fields are set once in launch and read by every test. The title reference goes stale
     * after the new game, so the last test reads midlet.menuScreen instead.
     */
    static KMidlet midlet;
    static TitleScreen title;

    @BeforeClass
    public static void launch() {
        midlet = Phone.startGame();
        title = midlet.menuScreen;
    }

    /**
     * Presses right at most nine times until the highlighted entry's id equals index, then
     * confirms with OK. If index is not reached within those presses, the assertion fails instead
     * of confirming a wrong entry. For example, with the wanted entry two places to the right, two
     * presses reach it.
     */
    private static void choose(int index) {
        for (int i = 0; i < 9 && title.menuIds[title.selected] != index; i++) {
            Phone.press(title, DeviceProfile.keyRight);
        }
        assertEquals(index, title.menuIds[title.selected]);
        Phone.press(title, DeviceProfile.keyOk);
    }

    @Test
    public void a_musicQuestionSetsTheVolumeAndPlaysTheTitleTune() {
        assertTrue(Phone.until(() -> midlet.display.getCurrent() == title));
        assertEquals(TitleScreen.MUSIC_ASK, title.currentScreen);
        // OK on the music question sets volume level 2, creates a player and moves on to the
        // network question.
        Phone.press(title, DeviceProfile.keyOk);
        assertEquals(2, midlet.volumeLevel);
        assertNotNull(midlet.player);
        assertEquals(TitleScreen.NET_ASK, title.currentScreen);
        // The menu key declines the network question and leads to the list.
        Phone.press(title, DeviceProfile.keyMenu);
        assertTrue(Phone.until(() -> title.currentScreen == TitleScreen.LIST));
    }

    @Test
    public void b_pagesOfTheTitleMenu() {
        choose(title.menuSettings);
        // Right raises the volume from 2 to 3, and two lefts lower it to 1. The menu key then
        // leaves each page before the next choose.
        Phone.press(title, DeviceProfile.keyRight);
        assertEquals(3, midlet.volumeLevel);
        Phone.press(title, DeviceProfile.keyLeft);
        Phone.press(title, DeviceProfile.keyLeft);
        assertEquals(1, midlet.volumeLevel);
        Phone.press(title, DeviceProfile.keyMenu);
        choose(title.menuHelp);
        assertEquals(TitleScreen.HELP, title.currentScreen);
        Phone.press(title, DeviceProfile.keyMenu);
        choose(title.menuAbout);
        assertEquals(TitleScreen.ABOUT, title.currentScreen);
        Phone.press(title, DeviceProfile.keyMenu);
        choose(title.menuQuit);
        assertEquals(TitleScreen.QUIT, title.currentScreen);
        Phone.press(title, DeviceProfile.keyMenu);
        choose(title.menuMore);
        // This entry leaves the screen on the list, so no menu press follows it.
        assertEquals("http://localhost/", title.url);
        assertEquals(TitleScreen.LIST, title.currentScreen);
        // no save yet: 读取进度 stays on the menu
        choose(title.menuLoadProgress);
        assertEquals(TitleScreen.LIST, title.currentScreen);
    }

    @Test
    public void c_pauseOnTheTitleAndResume() {
        // Pausing on the title sets state 11, and fire resumes to state 0 with the list still
        // shown.
        midlet.pauseApp();
        assertEquals(11, title.state);
        Phone.press(title, DeviceProfile.keyFire);
        assertEquals(0, title.state);
        assertEquals(TitleScreen.LIST, title.currentScreen);
    }

    @Test
    public void d_newGameLoadsThenPlaysTheIntroThenOpensTheMap() {
        choose(title.menuNewGame);
        // Once the game canvas is current, the title screen reference is dropped.
        assertTrue(Phone.until(() -> midlet.mainScreen != null && midlet.display.getCurrent() == midlet.mainScreen));
        assertNull(midlet.menuScreen);
        MainCanvas game = midlet.mainScreen;
        assertTrue(Phone.until(() -> game.intro != null));
        // Two OK presses get past the intro, then the map opens in state 4 at chapter 1 with a
        // three-segment party.
        Phone.press(game, DeviceProfile.keyOk);
        Phone.press(game, DeviceProfile.keyOk);
        assertTrue(Phone.until(() -> game.state == 4 && game.world != null));
        assertNull(game.intro);
        assertEquals(1, game.world.chapter);
        assertEquals(3, game.unit.countSegments());
    }

    @Test
    public void e_pauseInTheGameAndResume() {
        MainCanvas game = midlet.mainScreen;
        // Pausing stores the running state 4 in resumeState and sets state -99; fire puts state 4
        // back.
        midlet.pauseApp();
        assertEquals(-99, game.state);
        assertEquals(4, game.resumeState);
        Phone.press(game, DeviceProfile.keyFire);
        assertEquals(4, game.state);
    }

    @Test
    public void f_theEndingUploadsNothingWhenRefusedThenGoesBackToTheTitle() {
        MainCanvas game = midlet.mainScreen;
        // Jumps straight to the ending by setting the state, then waits for phase 3. The menu key
        // there refuses the upload, clears the world and brings back a title screen on its list.
        game.state = game.endingState;
        assertTrue(Phone.until(() -> game.ending != null && game.ending.phase == 3));
        Phone.press(game, DeviceProfile.keyMenu);
        assertTrue(Phone.until(() -> midlet.menuScreen != null && midlet.display.getCurrent() == midlet.menuScreen));
        assertNull(game.world);
        assertEquals(TitleScreen.LIST, midlet.menuScreen.currentScreen);
    }
}

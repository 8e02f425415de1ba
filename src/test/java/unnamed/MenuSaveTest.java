/*
 * Drives a new game from the title screen through the in-game menu, the shop and sell screens, a
 * save and load, and an SMS offer. The canvas's own thread runs the frames: the tests press keys
 * through Phone.press and poll with Phone.until or pressUntil rather than stepping frames
 * themselves. The methods run in name order and share the static midlet and canvas, so each one
 * builds on the state the previous one left. For example, b_ leaves exactly one item 0 in the bag,
 * and c_ expects that one after its load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sky.Cmidlet.KMidlet;

/** The in-game menu, the shop, saving and loading, and an SMS offer, on the canvas of a new game started from the title. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuSaveTest {

    /**
     * Shared by every test in the class; game is the MainCanvas that appears once the title's
     * first list entry is chosen.
     */
    static KMidlet midlet;
    static MainCanvas game;

    @BeforeClass
    public static void newGame() {
        // Start-up sequence: wait for the title, press menu twice and wait for its list, then
        // press OK to start a game. Wait for the canvas and its intro, then press OK twice to get
        // past the intro and wait for the map (state 4) with a world.
        midlet = Phone.startGame();
        TitleScreen title = midlet.menuScreen;
        // The result of this until is not asserted, so a timeout only shows up in a later wait or
        // assertion.
        Phone.until(() -> midlet.display.getCurrent() == title);
        Phone.press(title, DeviceProfile.keyMenu);
        Phone.press(title, DeviceProfile.keyMenu);
        Phone.until(() -> title.currentScreen == TitleScreen.LIST);
        Phone.press(title, DeviceProfile.keyOk);
        Phone.until(() -> midlet.mainScreen != null && midlet.mainScreen.intro != null);
        game = midlet.mainScreen;
        Phone.press(game, DeviceProfile.keyOk);
        Phone.press(game, DeviceProfile.keyOk);
        Phone.until(() -> game.state == 4 && game.world != null);
        // the opening scene stays out of the way: the map asks for the menu as its left soft key does
        game.world.clearAll();
    }

    /**
     * The bag is two parallel Vectors: bag[0] holds item ids as strings, and bag[1] holds the
     * counts at the same index. If "0" sits at index 2 and bag[1] has "2" there, the count is 2;
     * an id that is absent counts as 0.
     */
    private static int bagCount(java.util.Vector[] bag, int id) {
        int i = bag[0].indexOf(String.valueOf(id));
        return i == -1 ? 0 : Integer.parseInt(bag[1].elementAt(i).toString());
    }

    /** The quantity picker of the shop or the sell screen, whose price and maximum its first drawing sets. */
    private static QuantityPicker picker(Object screen) {
        try {
            // Any screen that is not a SlotLayoutBase is read as an ItemSellMenu. A missing or
            // inaccessible field becomes an AssertionError, so it fails the test.
            Class<?> type = screen instanceof SlotLayoutBase ? SlotLayoutBase.class : ItemSellMenu.class;
            java.lang.reflect.Field field = type.getDeclaredField("itemSelector");
            field.setAccessible(true);
            return (QuantityPicker) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the key again until the condition holds: a screen takes a press only once the frame that draws it is up. */
    private static boolean pressUntil(int key, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 presses, each followed by up to ten 20 ms checks of the condition, so it
        // sleeps at most about 20 seconds. The final check decides the result.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Phone.press(game, key);
            for (int wait = 0; wait < 10 && !done.getAsBoolean(); wait++) {
                Thread.sleep(20);
            }
        }
        return done.getAsBoolean();
    }

    @Test
    public void a_menuOpensEachPanelAndClosesBackToTheMap() {
        // Setting state 5 makes the canvas thread open the menu, which records the map state (4)
        // to return to.
        game.state = 5;
        assertTrue(Phone.until(() -> game.menu != null));
        assertEquals(4, game.menu.savedState);
        // For each of the five icons: wait for the bar to finish sliding, open panel tab+1 with
        // OK, close it, then move right to the next icon.
        for (int tab = 0; tab < 5; tab++) {
            // the icon bar slides in before it takes keys
            assertTrue(Phone.until(() -> game.menu.slideOffset == 0));
            Phone.press(game, DeviceProfile.keyOk);
            final int open = tab + 1;
            assertTrue(Phone.until(() -> game.menu.state == open));
            if (open == 4) {
                // 经脉: the experience, HP and MP bars are 63 pixels wide when full
                assertTrue(Phone.until(() -> game.menu.fourthPanel != null));
                // The bar image is filled with a marker colour and handed to the panel as tImage,
                // so every pixel the bars draw from it carries the marker and can be counted.
                Image bar = Image.createImage(DeviceProfile.screenWidth, 8);
                javax.microedition.lcdui.Graphics paint = bar.getGraphics();
                paint.setColor(0x123456);
                paint.fillRect(0, 0, DeviceProfile.screenWidth, 8);
                game.menu.fourthPanel.tImage = bar;
                // One point short of a level-up shows the truncation in the width
                // exp*63/expToNext. If expToNext were 100, the width would be 99*63/100 = 62, and
                // the count 2*(62+63+63) = 376. HP and MP are assumed full at 63 each.
                UnitStats.exp[0] = UnitStats.expToNext[0] - 1;
                Image shot = Image.createImage(DeviceProfile.screenWidth, DeviceProfile.hudY);
                game.menu.fourthPanel.paint(shot.getGraphics(), DeviceProfile.hudWidth, DeviceProfile.hudHeight);
                int[] pixels = new int[DeviceProfile.screenWidth * DeviceProfile.hudY];
                shot.getRGB(pixels, 0, DeviceProfile.screenWidth, 0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
                int barPixels = 0;
                for (int p : pixels) {
                    barPixels += (p & 0xffffff) == 0x123456 ? 1 : 0;
                }
                assertEquals(2 * ((UnitStats.expToNext[0] - 1) * 63 / UnitStats.expToNext[0] + 63 + 63), barPixels);
                // Put back so that later tests start with no experience.
                UnitStats.exp[0] = 0;
            }
            // State 10 asks the menu to close the panel; the menu then returns to its icon bar
            // (state 0) on its own.
            game.menu.state = 10;
            assertTrue(Phone.until(() -> game.menu.state == 0));
            Phone.press(game, DeviceProfile.keyRight);
        }
        Phone.press(game, DeviceProfile.keyMenu);
        assertTrue(Phone.until(() -> game.state == 4 && game.menu == null));
    }

    @Test
    public void b_buyingTakesSilverAndFillsTheBagThenSellingGivesSomeBack() throws InterruptedException {
        // UnitStats.selected serves as the silver in these checks. With 1000, buying two of item 0
        // at 80 leaves 1000 - 160 = 840.
        UnitStats.selected = 1000;
        game.buyCategory = 1;
        game.openedFromGame = false;
        game.state = game.buyState;
        assertTrue(Phone.until(() -> game.shop != null));
        Phone.press(game, DeviceProfile.keyOk);
        // the quantity picker learns its maximum when it is first drawn
        assertTrue(Phone.until(() -> picker(game.shop).posY == 99));
        // After the picker has been drawn, Right raises the quantity to 2, and OK buys.
        Phone.press(game, DeviceProfile.keyRight);
        Phone.press(game, DeviceProfile.keyOk);
        // 小还丹 (id 0) costs 80
        assertTrue(Phone.until(() -> bagCount(Inventory.normalItems, 0) == 2));
        assertEquals(1000 - 160, UnitStats.selected);
        // too dear: refused
        UnitStats.selected = 10;
        assertTrue(pressUntil(DeviceProfile.keyOk, () -> game.shop.stage == 1));
        Phone.press(game, DeviceProfile.keyOk);
        Phone.press(game, DeviceProfile.keyOk);
        assertTrue(Phone.until(() -> game.shop.stage == 4));
        assertEquals(2, bagCount(Inventory.normalItems, 0));
        assertEquals(10, UnitStats.selected);
        // shopLeft makes the canvas close the shop and fall back to the menu (state 5).
        game.shopLeft = true;
        assertTrue(Phone.until(() -> game.shop == null && game.state == 5));

        game.state = game.sellState;
        assertTrue(Phone.until(() -> game.sellMenu != null));
        // page, item, quantity, then the message is read: each waits for the frame that draws it
        Phone.press(game, DeviceProfile.keyOk);
        assertTrue(pressUntil(DeviceProfile.keyOk, () -> game.sellMenu.stage == 2));
        // posX becomes positive only once the picker has been drawn, so the next OK acts on a
        // visible picker.
        assertTrue(Phone.until(() -> picker(game.sellMenu).posX > 0));
        Phone.press(game, DeviceProfile.keyOk);
        // sold at a quarter of the price
        assertTrue(pressUntil(DeviceProfile.keyOk, () -> UnitStats.selected == 10 + 20));
        assertEquals(1, bagCount(Inventory.normalItems, 0));
        game.shopLeft = true;
        assertTrue(Phone.until(() -> game.sellMenu == null));
    }

    @Test
    public void c_aLoadRestoresWhatASaveWrote() {
        // Every value set here is changed again after the save, so each assertion after the load
        // can only pass if the save held it.
        StringTables.upgradeItem(0, 2);
        UnitStats.selected = 4321;
        UnitStats.exp[1] = 77;
        EquipSlots.slots[0][0] = 14;
        BoolGrids.gridA[0][0] = true;
        PlayerStats.storyProgress = 20;
        game.flags[3] = true;
        new SaveManager(game).saveGame(false, null, null);
        assertTrue(SaveManager.hasGameSave());

        // Learning skill 0 and adding item 5 create entries that the load must remove: one skill
        // in the table afterwards and no item 5.
        StringTables.upgradeItem(0, 0);
        UnitStats.selected = 0;
        Inventory.addItem("5");
        PlayerStats.storyProgress = 2;
        game.flags[3] = false;
        // Two successive loads must give the same result, so a load over an already loaded game
        // does not add to the skill table or the bag.
        for (int twice = 0; twice < 2; twice++) {
            game.state = game.loadState;
            assertTrue(Phone.until(() -> game.state == 4 && game.world != null));
        }
        assertEquals(1, StringTables.tables[0][0].size());
        assertTrue(StringTables.canUse(0, 2));
        assertEquals(4321, UnitStats.selected);
        assertEquals(77, UnitStats.exp[1]);
        assertEquals(14, EquipSlots.slots[0][0]);
        assertTrue(BoolGrids.gridA[0][0]);
        assertEquals(1, bagCount(Inventory.normalItems, 0));
        assertEquals(0, bagCount(Inventory.normalItems, 5));
        assertEquals(20, PlayerStats.storyProgress);
        assertTrue(game.flags[3]);
        assertEquals(1, game.world.chapter);
        assertEquals(3, game.unit.countSegments());
    }

    @Test
    public void d_anSmsOfferThatCannotBeSentGivesNothing() {
        // The last id of TextTable.texts is counted before and after the failed offer, which must
        // not add any.
        int pills = bagCount(Inventory.normalItems, TextTable.texts.length - 1);
        game.showOffer(DeviceProfile.valueE, 4, 4, false);
        // showOffer switches the canvas to its SMS screen (state 14); OK then tries the send.
        assertTrue(Phone.until(() -> game.state == 14 && game.sms != null));
        SmsScreen sms = game.sms;
        Phone.press(game, DeviceProfile.keyOk);
        // no SMS service answers: the send fails
        assertTrue(Phone.until(() -> sms.state == 4));
        assertEquals(pills, bagCount(Inventory.normalItems, TextTable.texts.length - 1));
        // Two menu presses leave the SMS screen and return to the map, and no battle has been
        // started.
        Phone.press(game, DeviceProfile.keyMenu);
        Phone.press(game, DeviceProfile.keyMenu);
        assertTrue(Phone.until(() -> game.state == 4 && game.sms == null));
        assertNull(game.battle);
        assertNotNull(game.world);
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import zenmeRix.main.GameMidlet;

/**
 * The map's layers on the game canvas: NPCs and shops, chests, the save point, wandering monsters, the story scenes,
 * the story hint and the area map.
 */
public class MapLayersTest {

    private static GameMidlet midlet;
    private static MainCanvas canvas;

    @BeforeClass
    public static void initGame() throws Exception {
        // the MIDlet as the phone starts it; the tests make their own canvas on it, as createMain does
        midlet = Phone.startGame();
        // One canvas serves every test in this class, so position, flags and bags carry over;
        // arrive() resets only what the tests rely on.
        canvas = newGame();
    }

    // a new game, past the intro: chapter 1 at progress 0
    private static MainCanvas newGame() throws Exception {
        MainCanvas game = new MainCanvas(midlet, false);
        game.state = game.introNextState;
        return game;
    }

    private static void frames(int n) {
        Phone.frames(canvas, n);
    }

    // arrive at a chapter's entry at a story progress; no monster goes for the party
    private static void arrive(int chapter, int entry, int progress) throws Exception {
        // The world exists only after the first frames of a new game.
        if (canvas.world == null) {
            frames(2);
        }
        canvas.world.clearAll(); // ends a scene still playing
        PlayerStats.storyProgress = progress;
        canvas.world.setSpawnPoint(chapter, entry);
        frames(2);
        canvas.unit.invisible = true;
        // State 4 is walking on the map, where every test starts.
        assertEquals(4, canvas.state);
    }

    // the party (leader and followers) stands with its feet at a screen point
    private static void standAt(int x, int y) {
        // All three segments move, so the followers start on the leader's spot.
        canvas.unit.head.setPosition(x, y);
        canvas.unit.middle.setPosition(x, y);
        canvas.unit.tail.setPosition(x, y);
    }

    /**
     * One frame after the press and one after the release, so the canvas handles each before the
     * next key.
     */
    private static void press(int key) throws Exception {
        canvas.keyPressed(key);
        frames(1);
        canvas.keyReleased(key);
        frames(1);
    }

    // FIRE every third frame until the scene is over (and the screen has opened again) or the map is left
    private static void play() throws Exception {
        // The 3000-frame bound makes a scene that never ends fail the test instead of hanging it.
        for (int n = 0; n < 3000; n++) {
            if (n % 3 == 0) {
                canvas.keyPressed(DeviceProfile.keyFire);
            }
            frames(1);
            // The scene is over once the state is neither 4 nor 0, or once no scene is left and no
            // map reload is pending.
            if (canvas.state != 4 && canvas.state != 0 || canvas.world.subScreen == null && !canvas.world.resetRequested) {
                return;
            }
        }
        throw new AssertionError("the scene did not end");
    }

    // frames until the party is free again (a message box closes by itself)
    private static void untilFree() throws Exception {
        frames(2);
        // At most 200 frames, so a box that never closes fails the assertion below.
        for (int n = 0; n < 200 && canvas.world.paused; n++) {
            frames(1);
        }
        assertFalse(canvas.world.paused);
    }

    private static int count(int id) {
        Vector[] bag = Inventory.typeOf(id) == 1 ? Inventory.normalItems : Inventory.specialItems;
        int i = bag[0].indexOf(String.valueOf(id));
        // An id not in the bag counts as 0 instead of failing.
        return i < 0 ? 0 : Integer.parseInt(bag[1].elementAt(i).toString());
    }

    private static int saves() throws Exception {
        // Saves live in the record store named by DeviceProfile.lastMessage. Opening it with
        // create set gives 0 records when there are none.
        RecordStore store = RecordStore.openRecordStore(DeviceProfile.lastMessage, true);
        int n = store.getNumRecords();
        store.closeRecordStore();
        return n;
    }

    private static void clearSaves() {
        try {
            // Deleting a store that does not exist throws. Either way the test starts with no
            // saves.
            RecordStore.deleteRecordStore(DeviceProfile.lastMessage);
        } catch (Exception e) {
            // no save yet
        }
    }

    @Test
    public void talkingToTheWeaponSellerOpensTheBuyAndTheSellScreen() throws Exception {
        arrive(3, 2, 20);
        Npc seller = canvas.world.buttons.npcs[1];
        // 14 px below his body, so the next step up bumps into him.
        standAt(seller.body.x, seller.body.y + 14);
        press(DeviceProfile.keyUp); // the party bumps into him: his name over the box
        assertTrue(seller.hovered);
        assertEquals("武器商", canvas.world.cursor.script[0][1]);
        press(DeviceProfile.keyFire); // his line, the "next" arrow at the box's corner; the party waits
        frames(1);
        assertTrue(canvas.world.menuOpen);
        assertTrue(canvas.world.paused);
        assertTrue(seller.engaged);
        assertEquals(DeviceProfile.screenWidth - 3, canvas.world.heroSprite.x);
        press(DeviceProfile.keyFire); // 购买 / 出售 / 返回
        frames(1);
        assertFalse(canvas.world.menuOpen);
        assertTrue(canvas.world.loadingOpen);
        press(DeviceProfile.keyFire);
        frames(1);
        assertEquals(canvas.buyState, canvas.state);
        assertEquals(8, canvas.returnState); // the weapons
        assertNotNull(canvas.shop);
        // shopLeft closes the shop within the next frames without driving its menu.
        canvas.shopLeft = true; // the shop is left
        frames(2);
        assertEquals(4, canvas.state);
        // Down moves the menu from 购买 to 出售.
        press(DeviceProfile.keyDown);
        press(DeviceProfile.keyFire);
        frames(1);
        assertEquals(canvas.sellState, canvas.state);
        assertNotNull(canvas.sellMenu);
        canvas.shopLeft = true;
        frames(2);
        press(DeviceProfile.keyMenu); // 返回
        assertFalse(canvas.world.loadingOpen);
        assertFalse(canvas.world.paused);
        assertTrue(seller.active);
    }

    @Test
    public void aPersonWhoSellsNothingJustTalks() throws Exception {
        arrive(4, 1, 20);
        Npc girl = canvas.world.buttons.npcs[2]; // 翠花
        standAt(girl.body.x, girl.body.y + 14);
        press(DeviceProfile.keyUp);
        assertEquals("翠花", canvas.world.cursor.script[0][1]);
        press(DeviceProfile.keyFire);
        press(DeviceProfile.keyFire);
        frames(1);
        assertFalse(canvas.world.menuOpen);
        assertFalse(canvas.world.loadingOpen);
        assertFalse(canvas.world.paused);

        // a red run right after another ('#' then '+'): both runs are red and no marker shows
        ScriptDialog talk = canvas.world.cursor;
        talk.loadScript(new String[][] { { "A+B#+C#", "翠花", null, null, null, null } });
        talk.index = 0;
        Image shot = Image.createImage(DeviceProfile.screenWidth, DeviceProfile.hudY);
        talk.paint(shot.getGraphics());
        javax.microedition.lcdui.Font font = DeviceProfile.fontDefault;
        // Markers take no width: 'C' is drawn right after 'A' and 'B', so its x is the 6 px margin
        // plus their two widths.
        int x0 = 6 + font.charWidth('A') + font.charWidth('B');
        // The box's top is hudY less its height (two text rows plus 6, 2, 3 and 3 px). The first
        // row starts 6 px below that top.
        int y0 = DeviceProfile.hudY - (6 + font.getHeight() + 2 + font.getHeight() + 3 + 3) + 6;
        int[] third = new int[font.charWidth('C') * font.getHeight()];
        shot.getRGB(third, 0, font.charWidth('C'), x0, y0, font.charWidth('C'), font.getHeight());
        boolean red = false;
        for (int p : third) {
            red |= (p >> 16 & 0xff) > 0x80 && (p >> 8 & 0xff) < 0x40 && (p & 0xff) < 0x40; // red, smoothed at the edges
        }
        assertTrue(red);
    }

    @Test
    public void theCityGuardWalksAboutInsideHisArea() throws Exception {
        arrive(3, 1, 20);
        Npc guard = canvas.world.buttons.npcs[0]; // area {537, 207, 145, 135}
        int x0 = guard.body.x;
        int y0 = guard.body.y;
        boolean moved = false;
        for (int n = 0; n < 300; n++) {
            frames(1);
            // Body positions are on screen; subtracting the map offset gives map coordinates,
            // which is what the guard's area uses.
            int mx = guard.body.x - canvas.world.map.offsetX;
            int my = guard.body.y - canvas.world.map.offsetY;
            // Bounds are inclusive: x from 537 to 682, y from 207 to 342.
            assertTrue(mx >= 537 && mx <= 537 + 145 && my >= 207 && my <= 207 + 135);
            moved |= guard.body.x != x0 || guard.body.y != y0;
        }
        assertTrue(moved);
    }

    @Test
    public void aChestGivesItsItemOnceAndStaysOpen() throws Exception {
        arrive(4, 2, 20);
        ChestGroup chests = canvas.world.effectLayer; // 宝箱 at (280, 149): 1 x item 12, flag 10
        // The chest position is on the map; adding the offset gives the screen point that standAt
        // needs.
        int x = chests.position[0][0] + canvas.world.map.offsetX;
        int y = chests.position[0][1] + canvas.world.map.offsetY;
        int had = count(12);
        // Opening the chest adds DeviceProfile.timerA to totalTicks, which is checked below.
        int score = UnitStats.totalTicks;
        standAt(x + 16, y + 30);
        press(DeviceProfile.keyUp);
        assertTrue(chests.pressed[0]);
        press(DeviceProfile.keyFire); // "获得: <…x 1>"
        assertTrue(canvas.world.paused);
        untilFree();
        assertEquals(had + 1, count(12));
        assertTrue(canvas.flags[10]);
        assertEquals(score + DeviceProfile.timerA, UnitStats.totalTicks);
        press(DeviceProfile.keyFire); // "宝箱已经开启."
        untilFree();
        assertEquals(had + 1, count(12));
        // the flag goes with the game: back on this map the chest is open
        arrive(4, 2, 20);
        assertTrue(canvas.world.effectLayer.entries[0].collected);
        frames(1);
        assertEquals(1, canvas.world.effectLayer.sprite.state);
    }

    @Test
    public void theQianKunChestOpensOnlyWhenBought() throws Exception {
        // flagA is static and the canvas is shared, so both are put back in finally, even when an
        // assertion fails.
        boolean gate = DeviceProfile.flagA;
        try {
            arrive(4, 2, 20);
            MagicChestGroup chests = canvas.world.itemLayer; // 乾坤箱 at (139, 149): 1 x item 56, flag 11
            int x = chests.position[0][0] + canvas.world.map.offsetX;
            int y = chests.position[0][1] + canvas.world.map.offsetY;
            int had = count(56);
            DeviceProfile.flagA = true; // the billing build, not bought
            canvas.freeItemUse = false;
            standAt(x + 12, y + 28);
            press(DeviceProfile.keyUp);
            press(DeviceProfile.keyFire);
            untilFree();
            assertEquals(had, count(56));
            assertFalse(canvas.flags[11]);
            canvas.freeItemUse = true; // bought
            press(DeviceProfile.keyFire);
            untilFree();
            assertEquals(had + 1, count(56));
            assertTrue(canvas.flags[11]);
        } finally {
            DeviceProfile.flagA = gate;
            canvas.freeItemUse = false;
        }
    }

    @Test
    public void theSavePointHealsThePartyAndSavesTheGame() throws Exception {
        arrive(1, 0, 20);
        // Start without saves, so saves() counts only the one written here.
        clearSaves();
        int top = 757 + canvas.world.map.offsetY; // the save point at (191, 757), hit box below its middle
        // x 191 + 12 is the middle of the save point, and feet at top + 48 + 5 sit just below its
        // hit box, so one step up meets it.
        standAt(191 + 12, top + 48 + 5);
        // Heroes 1 and 2, not the leader, are lowered to show that the heal reaches the whole
        // party.
        UnitStats.hp[1] = 1;
        UnitStats.mp[2] = 0;
        press(DeviceProfile.keyUp);
        press(DeviceProfile.keyFire); // 全体恢复 / 保存进度
        assertTrue(canvas.world.objectActive);
        assertTrue(canvas.world.paused);
        press(DeviceProfile.keyFire); // 全体恢复: free under level 10
        assertEquals(UnitStats.getMaxHp(1), UnitStats.hp[1]);
        assertEquals(UnitStats.getMaxMp(2), UnitStats.mp[2]);
        press(DeviceProfile.keyFire); // the message
        untilFree();
        assertFalse(canvas.world.objectActive);
        press(DeviceProfile.keyFire);
        press(DeviceProfile.keyDown);
        press(DeviceProfile.keyFire); // 保存进度
        assertEquals(1, saves());
        press(DeviceProfile.keyFire);
        untilFree();
    }

    @Test
    public void fromLevelTenHealingCostsSilverAndNeedsEnough() throws Exception {
        arrive(1, 0, 20);
        int top = 757 + canvas.world.map.offsetY;
        standAt(191 + 12, top + 48 + 5);
        // Levels are static and are put back in finally for the other tests.
        int[] levels = {UnitStats.level[0], UnitStats.level[1], UnitStats.level[2]};
        try {
            // Integer average (12 + 9 + 10) / 3 = 10 puts the party in the paid tier.
            UnitStats.level[0] = 12;
            UnitStats.level[1] = 9;
            UnitStats.level[2] = 10; // average 10, highest 12: 1200
            UnitStats.hp[0] = 1;
            // selected holds the silver here. 1000 is below the price of 1200, so nothing is paid
            // and no one is healed.
            UnitStats.selected = 1000;
            press(DeviceProfile.keyUp);
            press(DeviceProfile.keyFire);
            press(DeviceProfile.keyFire); // the price, 好的 / 不了
            press(DeviceProfile.keyFire); // 好的: not enough silver
            assertEquals(1, UnitStats.hp[0]);
            assertEquals(1000, UnitStats.selected);
            press(DeviceProfile.keyFire);
            untilFree();
            UnitStats.selected = 2000;
            press(DeviceProfile.keyFire);
            press(DeviceProfile.keyFire);
            press(DeviceProfile.keyFire);
            assertEquals(UnitStats.getMaxHp(0), UnitStats.hp[0]);
            // 2000 - 1200 = 800.
            assertEquals(800, UnitStats.selected);
            press(DeviceProfile.keyFire);
            untilFree();
        } finally {
            UnitStats.level[0] = levels[0];
            UnitStats.level[1] = levels[1];
            UnitStats.level[2] = levels[2];
        }
    }

    @Test
    public void aMonsterThatTouchesThePartyStartsABattleAfterTheFlash() throws Exception {
        arrive(1, 0, 20);
        canvas.unit.invisible = false;
        Enemy monster = canvas.world.textPanel.enemies[0];
        // Feet on the monster, so the touch comes within the next frames.
        standAt(monster.posX + 8, monster.posY + 28);
        frames(2);
        assertTrue(monster.hidden);
        assertTrue(canvas.world.fadeOut); // the red and white flash, seven frames
        frames(5);
        assertEquals(4, canvas.state);
        frames(2);
        // 2 + 5 frames of flash keep state 4. The battle, state 3, begins two frames later.
        assertEquals(3, canvas.state);
        assertNotNull(canvas.battle);
        assertEquals(1, canvas.battleChapter); // the area, and who is in the party
        assertEquals(3, canvas.partySize);
        assertEquals(2, canvas.partyTail);
        // stateChanged with state 4 returns from the battle to the map.
        canvas.stateChanged = true; // the battle is over
        canvas.state = 4;
        frames(2);
        assertEquals(4, canvas.state);
        assertNull(canvas.battle);
        assertFalse(canvas.world.fadeOut);
        assertTrue(monster.hidden); // for a while it leaves the party alone
        int y = canvas.unit.head.y;
        press(DeviceProfile.keyUp);
        assertEquals(4, canvas.state);
        assertTrue(canvas.unit.head.y < y);
    }

    @Test
    public void aNewGameOpensWithAScenesThatLeadToTheNextMap() throws Exception {
        // This test needs a game from the very start. The shared canvas is put back in finally so
        // the other tests keep it.
        MainCanvas map = canvas;
        canvas = newGame();
        try {
            frames(2);
            canvas.unit.invisible = true;
            assertNotNull(canvas.world.subScreen); // scene 1 as chapter 1 opens
            assertEquals(1, PlayerStats.storyProgress);
            play();
            assertEquals(2, PlayerStats.storyProgress);
            assertEquals(2, canvas.world.chapter); // on to chapter 2, entry 1
            assertEquals(1, canvas.world.entrance);
            frames(3);
            assertEquals(3, PlayerStats.storyProgress); // scene 2 as chapter 2 opens
            play();
            assertEquals(4, PlayerStats.storyProgress); // it ends in a reload of the map
            assertEquals(2, canvas.world.chapter);
            assertNull(canvas.world.subScreen);
            assertFalse(DeviceProfile.soundEnabled);
        } finally {
            // clearAll ends any scene still playing; scenes hold the static cutscene flag
            // DeviceProfile.soundEnabled.
            canvas.world.clearAll();
            canvas = map;
        }
    }

    @Test
    public void aStoryMarkerStartsASceneEndingInABossBattleAndTheNextSceneFollowsIt() throws Exception {
        arrive(2, 0, 4);
        // The key stays held, so the party keeps walking until the marker starts the scene. The
        // loop stops after 60 frames.
        canvas.keyPressed(DeviceProfile.keyDown); // down the path to marker 1
        for (int n = 0; n < 60 && canvas.world.subScreen == null; n++) {
            frames(1);
        }
        canvas.keyReleased(DeviceProfile.keyDown);
        assertNotNull(canvas.world.subScreen);
        play();
        assertEquals(3, canvas.state); // 敌兵统领
        assertEquals(6, PlayerStats.storyProgress);
        frames(1);
        assertNotNull(canvas.battle);
        canvas.stateChanged = true; // won
        canvas.state = 4;
        frames(3);
        assertNotNull(canvas.world.subScreen); // the map again, and scene 4
        assertEquals(7, PlayerStats.storyProgress);
        play();
        assertEquals(8, PlayerStats.storyProgress);
        assertEquals(4, canvas.state);
    }

    @Test
    public void sceneSevenAsksToSaveBeforeItsBattle() throws Exception {
        arrive(1, 0, 12);
        clearSaves();
        standAt(150, 160 + canvas.world.map.offsetY); // on marker 1, (128, 144) on the map
        frames(2);
        assertEquals(13, PlayerStats.storyProgress);
        TalkPanel scene = canvas.world.subScreen.scene;
        assertTrue(scene.showing); // "即将进入强力战斗!"
        press(DeviceProfile.keyFire);
        press(DeviceProfile.keyFire); // 好的
        frames(1);
        // Choosing 好的 writes one save before the battle starts.
        assertEquals(1, saves());
        play();
        assertEquals(3, canvas.state); // 业火兽王
        assertEquals(14, PlayerStats.storyProgress);
        canvas.stateChanged = true;
        canvas.state = 4;
        frames(3);
    }

    @Test
    public void theLastSceneLeadsToTheEnding() throws Exception {
        arrive(8, 0, 26);
        assertNotNull(canvas.world.subScreen);
        // animation 7 plays to its last frame before the scene hides it
        Sprite glow = null;
        // The loop ends when animation 7 is hidden again, or after 3000 frames.
        for (int n = 0; n < 3000 && (glow == null || glow.visible); n++) {
            if (n % 3 == 0) {
                canvas.keyPressed(DeviceProfile.keyFire);
            }
            frames(1);
            TalkPanel scene = canvas.world.subScreen.scene;
            // The length is checked first, because the scene's sprites can be null or shorter
            // before the animation appears.
            if (glow == null && scene.sprites != null && scene.sprites.length > 7 && scene.sprites[7].visible) {
                glow = scene.sprites[7];
            }
        }
        // The animation is hidden only after it reaches its last frame.
        assertEquals(glow.getFrameCount() - 1, glow.frameIndex);
        play();
        assertEquals(canvas.endingState, canvas.state);
        assertTrue(canvas.finished);
        frames(2);
        assertNotNull(canvas.ending);
        // Arriving on a map makes the canvas drop the ending.
        arrive(8, 0, 20); // the canvas leaves the ending
        assertNull(canvas.ending);
    }

    @Test
    public void sevenShowsTheStoryHintAndZeroTheAreaMap() throws Exception {
        arrive(4, 1, 8);
        press(DeviceProfile.keyNum3); // '7'
        assertTrue(canvas.world.textPrompt);
        assertEquals("进入洪源城找守城统领.", canvas.world.promptText);
        for (int n = 0; n < 100 && canvas.world.textPrompt; n++) {
            frames(1);
        }
        assertFalse(canvas.world.textPrompt);
        // a progress without a hint: the box says so instead of failing
        PlayerStats.storyProgress = 10;
        press(DeviceProfile.keyNum3);
        assertEquals("null!", canvas.world.promptText);
        for (int n = 0; n < 100 && canvas.world.textPrompt; n++) {
            frames(1);
        }
        PlayerStats.storyProgress = 8;
        press(DeviceProfile.keyNum4); // '0'
        // State 21 is the area map.
        assertEquals(21, canvas.state);
        assertTrue(AreaMapState.shown instanceof LevelConfig);
        // Opening the area map leaves the story progress unchanged.
        assertEquals(8, PlayerStats.storyProgress);
        press(DeviceProfile.keyNum4);
        assertEquals(4, canvas.state);
        assertNull(AreaMapState.shown);
    }

    @Test
    public void theAreaMapShowsWhereThePartyIsInRedAndWhereTheStoryLeadsInYellow() throws Exception {
        arrive(4, 1, 8); // 内城 (column 0, row 1); the story leads to 指挥处 (0, 0); 2 x 3 cells
        press(DeviceProfile.keyNum4);
        Image shot = Image.createImage(DeviceProfile.screenWidth, DeviceProfile.hudY);
        AreaMapState.shown.render(shot.getGraphics());
        int x = (DeviceProfile.screenWidth - 110) / 2 - 35; // near the left edge of column 0's boxes
        int y0 = (DeviceProfile.hudY - 60 - 140) / 2 - 10;
        int[] pixel = new int[1];
        // Rows are 70 px apart: y0 is row 0 (the story's goal, yellow), y0 + 70 row 1 (the party,
        // red), y0 + 140 row 2 (grey).
        shot.getRGB(pixel, 0, 1, x, y0, 1, 1);
        // getRGB gives ARGB, and the mask drops the alpha byte.
        assertEquals(0xffff00, pixel[0] & 0xffffff);
        shot.getRGB(pixel, 0, 1, x, y0 + 70, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
        shot.getRGB(pixel, 0, 1, x, y0 + 140, 1, 1); // 洪源城: neither
        assertEquals(0x808080, pixel[0] & 0xffffff);
        press(DeviceProfile.keyFire);
        assertEquals(4, canvas.state);
    }
}

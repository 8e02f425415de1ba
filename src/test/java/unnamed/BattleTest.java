/*
 * JUnit tests that drive BattleScreen frame by frame with no display. One shared MIDlet and one
 * 240x320 offscreen Graphics serve every test, and newBattle builds a MainCanvas and its battle
 * for each case. until() paints frames until a condition holds or 3000 frames pass. Dice are fixed
 * by reseeding DrawUtil.random, and rig() picks the seed for a wanted roll. monsterFirst forces a
 * monster turn by swapping GameTables.moves for one test move. The static tables and UnitStats
 * carry over between tests, so @Before reseeds, and @After restores moves and flagF and disposes
 * the battle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import zenmeRix.main.GameMidlet;

/**
 * A battle as the canvas starts it (state 3, new BattleScreen(canvas)) with the new game's party and bag, played a
 * frame at a time through its paint and keys: setting up, the heroes' commands, the monsters' turns, victory and
 * defeat; then the turn order and the effects the battle rests on.
 */
public class BattleTest {

    private static GameMidlet midlet;
    private static Graphics g;
    /**
     * Kept so endBattle can put GameTables.moves back after monsterFirst replaces it.
     */
    private static String[][] moves;

    private MainCanvas game;
    private BattleScreen battle;

    @BeforeClass
    public static void initGame() {
        // the MIDlet as the phone starts it; the tests make their own canvas on it, as createMain does
        midlet = Phone.startGame();
        // Every frame is painted into this one image; no test reads the pixels.
        g = Image.createImage(240, 320).getGraphics();
        moves = GameTables.moves;
    }

    @Before
    public void fixedDice() {
        // The same seed before each test makes every test start from the same rolls.
        DrawUtil.random.setSeed(8);
    }

    @After
    public void endBattle() {
        GameTables.moves = moves;
        DeviceProfile.flagF = false;
        // Disposes whatever battle the test left open, skipping one whose game is already null.
        if (battle != null && battle.game != null) {
            battle.dispose();
        }
    }

    /** A new game with all three heroes (the fastest first), in an area at a story progress, then the battle. */
    private void newBattle(int area, int progress) {
        // partyHead, partyMiddle and partyTail place heroes 0, 1 and 2 in that order. State 3 is
        // set before BattleScreen is built.
        game = new MainCanvas(midlet, false);
        PlayerStats.storyProgress = progress;
        game.partySize = 3;
        game.partyHead = 0;
        game.partyMiddle = 1;
        game.partyTail = 2;
        game.battleChapter = area;
        game.state = 3;
        battle = new BattleScreen(game);
    }

    private interface Cond {
        boolean met();
    }

    private void frame() {
        battle.paint(g);
    }

    private void until(String what, Cond c) {
        // The condition is checked before each frame, so one that is already true costs no frame.
        // A condition may also press keys, as skipIntro does.
        for (int i = 0; i < 3000; i++) {
            if (c.met()) {
                return;
            }
            frame();
        }
        fail("never: " + what);
    }

    private void press(int key) {
        battle.onKeyEvent(key);
    }

    private void skipIntro() {
        until("intro read", () -> {
            press(DeviceProfile.keyFire);
            return !battle.storyScriptActive;
        });
    }

    /** Waits for the command plate, moves to a column (0 shop .. 4 escape) and confirms it. */
    private void command(int column) {
        // The plate counts as ready when combatMode is 1, state2 is 0, headSprite is loaded and
        // animY is back at 0.
        until("command plate", () -> battle.combatMode == 1 && battle.state2 == 0 && battle.headSprite != null
                && battle.animY == 0);
        // keyRight is sent without painting, so the loop ends only if each press moves
        // selectedColumn round to the wanted column.
        while (battle.selectedColumn != column) {
            press(DeviceProfile.keyRight);
        }
        press(DeviceProfile.keyFire);
    }

    /** The next roll of DrawUtil.randomInRange(offset, range) gives offset + value. */
    private static void rig(int range, int value) {
        for (long seed = 0; ; seed++) {
            // Tests abs(nextInt() % range) on a fresh Random and installs the first seed whose
            // first draw gives value. For example, rig(4, 1) makes that roll come out 1.
            if (Math.abs(new Random(seed).nextInt() % range) == value) {
                DrawUtil.random.setSeed(seed);
                return;
            }
        }
    }

    /** Only hero 0 and monster 0 standing; the monster moves first with the one move given. */
    private RoleState monsterFirst(String[] move) {
        // Heroes 1 and 2 are marked dead with 0 HP, and monsters from index 1 on are defeated and
        // downed, leaving hero 0 against monster 0.
        battle.heroes[1].isDead = true;
        battle.heroes[2].isDead = true;
        UnitStats.hp[1] = 0;
        UnitStats.hp[2] = 0;
        for (int i = 1; i < battle.enemies.length; i++) {
            battle.enemies[i].defeated = true;
            battle.enemies[i].downed = true;
        }
        // Hero 0 starts with magic 0 and defense 100. The monster's speed 99 and dodge 0 put it
        // first once buildTurnOrder runs again.
        UnitStats.magic[0] = 0;
        UnitStats.defense[0] = 100;
        RoleState m = battle.enemies[0];
        m.speed = 99;
        m.dodgeChance = 0;
        battle.buildTurnOrder();
        // A one-row table makes the given move the only move; endBattle restores the saved table.
        GameTables.moves = new String[][] { move };
        return m;
    }

    /**
     * Its last field, as in every move row, is parsed as the sprite id used to index
     * skillHitFrames.
     */
    private static final String[] HIT = { "2", "测试", "1", "1", "100", "0", "3" };

    private static String[] status(int effect) {
        // The status code goes in the ninth field; the tests pass 101, 102 and 103.
        return new String[] { "1", "测试", "1", "1", "100", "100", "0", "0", String.valueOf(effect), "2", "1", "3" };
    }

    /** Plays monster 0's move; beforeHit runs right before the frame that brings the move's hit frame. */
    private void monsterMove(RoleState m, Runnable beforeHit) {
        // Waits for actionType 2 with skillCount 2, then for the frame before the hit frame
        // (column 2 of skillHitFrames for the move's sprite). That way beforeHit can set the dice
        // or stats that the hit frame then reads.
        until("monster's move", () -> m.actionType == 2 && m.skillCount == 2);
        int hitFrame = GameTables.skillHitFrames[Integer.parseInt(GameTables.moves[0][GameTables.moves[0].length - 1])][2];
        until("hit frame", () -> battle.skillSprite.frameIndex == hitFrame - 1);
        if (beforeHit != null) {
            beforeHit.run();
        }
        until("monster's turn over", () -> m.actionType == 0);
    }

    @Test
    public void battlesStartWithTheAreasMonstersOrTheStoryBoss() {
        // Each row is a chapter followed by four stage numbers. Every monster's stage must lie
        // between the second and fifth entries, so chapter 2 allows 11 to 14.
        int[][] areas = { { 1, 7, 8, 9, 10 }, { 2, 11, 12, 13, 14 }, { 7, 15, 16, 17, 18 }, { 8, 19, 20, 21, 22 } };
        for (int a = 0; a < areas.length; a++) {
            newBattle(areas[a][0], 0);
            assertFalse(battle.storyBattle);
            assertFalse(battle.escapeBlocked);
            assertEquals("puzd", battle.getMusicName());
            assertTrue(battle.enemies.length >= 1 && battle.enemies.length <= 3);
            for (int i = 0; i < battle.enemies.length; i++) {
                RoleState m = battle.enemies[i];
                assertTrue(m.stage >= areas[a][1] && m.stage <= areas[a][4]);
                assertTrue(m.hp > 0 && m.hp == m.maxHp);
            }
            battle.dispose();
        }

        // Story progress 6, 14, 22 and 26 bring fixed boss groups instead, and only progress 6 has
        // no lose script.
        int[] progress = { 6, 14, 22, 26 };
        String[][] bosses = { { "敌兵", "敌兵统领", "敌兵" }, { "业火兽王" }, { "拓跋苍" }, { "霸天魔尊" } };
        for (int p = 0; p < progress.length; p++) {
            newBattle(1, progress[p]);
            assertTrue(battle.storyBattle);
            assertEquals("bszd", battle.getMusicName());
            assertEquals(bosses[p].length, battle.enemies.length);
            for (int i = 0; i < bosses[p].length; i++) {
                assertEquals(bosses[p][i], battle.enemies[i].name);
            }
            assertTrue(battle.storyScriptActive);
            assertEquals(BattleMenu.getBossIntroDialogue()[0][1], battle.storyScript[0][1]);
            if (progress[p] == 6) {
                assertNull(battle.loseScript);
            } else {
                assertEquals(BattleMenu.getBossAltDialogue()[0][1], battle.loseScript[0][1]);
            }
            // The battle at progress 26 stays open for the escape check below.
            if (p < progress.length - 1) {
                battle.dispose();
            }
        }

        // 霸天魔尊 will not let them run
        skipIntro();
        // combatMode reaches 7 and then returns to 1, and the canvas stays in state 3 with no
        // state change.
        command(4);
        until("escape refused", () -> battle.combatMode == 7);
        until("back to the commands", () -> battle.combatMode == 1);
        assertEquals(3, game.state);
        assertFalse(game.stateChanged);
    }

    @Test
    public void heroesAttackCastHealUseItemsAndRun() {
        // attack: 若沛菡 (fastest) strikes the first monster, also through a full combo
        newBattle(1, 0);
        // With luck[1] at 100 the expected loss is exactly getAttack(1) - defenseValue; an attack
        // of 60 on a defense of 20 takes 40.
        UnitStats.luck[1] = 100;
        RoleState m = battle.enemies[0];
        int hp = m.hp;
        command(2);
        until("target", () -> battle.combatMode == 2);
        press(DeviceProfile.keyFire);
        until("attack over", () -> battle.heroes[1].state == 0 && m.actionType == 0);
        assertEquals(hp - (UnitStats.getAttack(1) - m.defenseValue), m.hp);
        battle.dispose();

        // the target bar of a monster of under 50 HP
        newBattle(1, 0);
        // The single frame on a 40 HP target only has to paint without throwing.
        battle.enemies[0].maxHp = 40;
        battle.enemies[0].hp = 40;
        command(2);
        until("target", () -> battle.combatMode == 2);
        frame();
        battle.dispose();

        // skill: 璃凡烟 first; 爆炎术 (two monsters, 150% of her attack) needs 50 MP
        newBattle(1, 0);
        // Speed 50 and a rebuilt order make hero 2 move first. 10 MP sends state2 to 7, and it
        // then returns to the list at 2.
        UnitStats.speed[2] = 50;
        battle.buildTurnOrder();
        UnitStats.luck[2] = 0;
        StringTables.upgradeItem(2, 12);
        UnitStats.mp[2] = 10;
        command(1);
        until("skill list", () -> battle.state2 == 2);
        press(DeviceProfile.keyFire);
        until("not enough MP", () -> battle.state2 == 7);
        until("back to the list", () -> battle.state2 == 2);
        UnitStats.mp[2] = 150;
        int[] hps = new int[battle.enemies.length];
        for (int i = 0; i < hps.length; i++) {
            hps[i] = battle.enemies[i].hp;
        }
        press(DeviceProfile.keyFire);
        until("targets", () -> battle.combatMode == 2);
        press(DeviceProfile.keyFire);
        until("skill over", () -> battle.heroes[2].state == 0);
        assertEquals(100, UnitStats.mp[2]);
        // Each target loses power minus its defenseValue, where power is getAttack(2) times
        // getSkillPower / 100. An attack of 200 at power 150 gives 300, so a defenseValue of 40
        // costs 260 HP.
        int power = UnitStats.getAttack(2) * StringTables.getSkillPower(12, 2, 0) / 100;
        assertEquals(Math.min(2, hps.length), battle.savedTargets.length);
        for (int i = 0; i < battle.savedTargets.length; i++) {
            RoleState t = battle.enemies[battle.savedTargets[i]];
            assertEquals(hps[battle.savedTargets[i]] - (power - t.defenseValue), t.hp);
        }
        battle.dispose();

        // heal: 回春心法 on a hero (the cursor starts on 璃凡烟 herself)
        newBattle(1, 0);
        UnitStats.speed[2] = 50;
        battle.buildTurnOrder();
        StringTables.upgradeItem(2, 13);
        UnitStats.hp[2] = UnitStats.getMaxHp(2) - 400;
        command(1);
        until("skill list", () -> battle.state2 == 2);
        press(DeviceProfile.keyDown);
        press(DeviceProfile.keyFire);
        until("hero to heal", () -> battle.combatMode == 4);
        press(DeviceProfile.keyFire);
        until("healed", () -> battle.heroes[2].state == 0);
        // 400 missing HP are fully restored, and MP falls from the maximum by the skill's cost, so
        // hero 2 starts this battle at full MP.
        assertEquals(UnitStats.getMaxHp(2), UnitStats.hp[2]);
        assertEquals(UnitStats.getMaxMp(2) - StringTables.getCost(13, 2, 0), UnitStats.mp[2]);
        battle.dispose();

        // item: 小还丹 from the bag; refused on a full HP hero, taken by a hurt one
        newBattle(1, 0);
        Inventory.addItem("0");
        Inventory.addItem("0");
        command(3);
        until("bag", () -> battle.state2 == 4);
        press(DeviceProfile.keyFire);
        until("hero to give it to", () -> battle.combatMode == 4);
        press(DeviceProfile.keyFire);
        frame();
        // The first use targets a full-HP hero, so the message shows and the item is kept. After
        // hero 2 loses 400 HP, the same confirm uses it.
        assertTrue(battle.showFullMessage);
        until("HP full", () -> !battle.showFullMessage);
        UnitStats.hp[2] = UnitStats.getMaxHp(2) - 400;
        press(DeviceProfile.keyFire);
        until("item used", () -> UnitStats.hp[2] == UnitStats.getMaxHp(2));
        assertEquals(UnitStats.getMaxHp(2), UnitStats.hp[2]);
        // Two were added and one used, leaving 1 in normalItems[1] beside the id in
        // normalItems[0], as the shop test also reads them.
        assertEquals("1", Inventory.normalItems[1].elementAt(0));
        battle.dispose();

        // escape: one roll in four; the fallen get up with 1 HP and the map comes back
        newBattle(1, 0);
        battle.heroes[0].isDead = true;
        UnitStats.hp[0] = 0;
        command(4);
        until("escape", () -> battle.combatMode == 7);
        // rig comes after combatMode reaches 7, so the new seed governs the roll the escape makes
        // on a later frame.
        rig(4, 1);
        until("map", () -> game.stateChanged);
        assertEquals(4, game.state);
        assertEquals(1, UnitStats.hp[0]);
    }

    @Test
    public void theShopCommandSellsPotionsAndLeavesBackToTheSameBattle() {
        // a new game's map; the encounter's flash, then the canvas starts the battle
        game = new MainCanvas(midlet, false);
        game.state = game.introNextState;
        // Skips to introNextState, then after clearAll and fadeOut, nine canvas frames bring the
        // canvas into state 3 with game.battle built.
        Phone.frames(game, 2);
        game.world.clearAll();
        game.world.fadeOut = true;
        Phone.frames(game, 9);
        battle = game.battle;
        assertEquals(3, game.state);
        // UnitStats.selected starts at 1000, so the purchase shows as 1000 - 80 at the end.
        UnitStats.selected = 1000;
        command(0);
        frame();
        Phone.frames(game, 1);
        assertNotNull(game.shop);
        // 小还丹 (80), one of it
        Phone.press(game, DeviceProfile.keyOk);
        Phone.frames(game, 1);
        Phone.press(game, DeviceProfile.keyOk);
        Phone.frames(game, 2);
        Phone.press(game, DeviceProfile.keyOk);
        Phone.frames(game, 2);
        // keyMenu leaves the shop. The canvas is back in state 3 with the same BattleScreen
        // object, not a new battle.
        Phone.press(game, DeviceProfile.keyMenu);
        Phone.frames(game, 1);
        assertEquals(3, game.state);
        assertSame(battle, game.battle);
        // a new game's bag was empty
        assertEquals("0", Inventory.normalItems[0].elementAt(0));
        assertEquals("1", Inventory.normalItems[1].elementAt(0));
        assertEquals(1000 - 80, UnitStats.selected);
    }

    @Test
    public void monstersHitMissAreDodgedCritAreCounteredAndCastStatuses() {
        // damage: attack x power% - defense
        newBattle(1, 0);
        RoleState m = monsterFirst(HIT);
        monsterMove(m, null);
        // The expected loss is battle.grid[stage - 1][1] minus getDefense(0); a grid value of 130
        // against 100 costs 30 HP.
        assertEquals(UnitStats.getMaxHp(0) - (battle.grid[m.stage - 1][1] - UnitStats.getDefense(0)), UnitStats.hp[0]);
        assertEquals(-1, battle.heroes[0].slot);
        battle.dispose();

        // miss (one roll in a hundred), dodge, critical
        int[] expected = { 2, 3, 4 };
        // Case 0 rigs a roll of 0 in 100 just before the hit, case 1 raises hero 0's magic to 230,
        // and case 2 gives the monster dodgeChance 100. The effect shown must be 2, 3 and 4 in
        // turn, and only case 2 costs HP, twice the plain damage.
        for (int c = 0; c < 3; c++) {
            newBattle(1, 0);
            RoleState mc = monsterFirst(HIT);
            final int which = c;
            if (c == 1) {
                UnitStats.magic[0] = 230;
            } else if (c == 2) {
                mc.dodgeChance = 100;
            }
            final int[] shown = new int[1];
            monsterMove(mc, () -> {
                if (which == 0) {
                    rig(100, 0);
                }
                until("struck", () -> battle.heroes[0].state == -1);
                shown[0] = battle.heroes[0].effectType[0];
            });
            assertEquals(expected[c], shown[0]);
            int lost = UnitStats.getMaxHp(0) - UnitStats.hp[0];
            assertEquals(c == 2 ? 2 * (battle.grid[mc.stage - 1][1] - UnitStats.getDefense(0)) : 0, lost);
            battle.dispose();
        }

        // counter: a hero who can strikes back after the hit
        newBattle(1, 0);
        RoleState mk = monsterFirst(HIT);
        // With selectable[0] set and evade[0] at 100, the hero's state reaches 4 with menuMode 4,
        // and the return blow costs the monster getAttack(0) - defenseValue.
        UnitStats.selectable[0] = true;
        UnitStats.evade[0] = 100;
        int hp = mk.hp;
        until("counter", () -> battle.heroes[0].state == 4);
        assertEquals(4, battle.menuMode);
        until("counter over", () -> battle.heroes[0].state == 0 && mk.actionType == 0);
        assertEquals(hp - (UnitStats.getAttack(0) - mk.defenseValue), mk.hp);
        battle.dispose();

        // stun: the hero loses the next turn, the monster moves again
        newBattle(1, 0);
        RoleState ms = monsterFirst(status(101));
        // With alive[0] false the status lands; the immunity case below sets it true and gets
        // state 19 and effect 7 instead.
        UnitStats.alive[0] = false;
        until("stunned", () -> battle.heroes[0].rage == 2);
        assertEquals(101, battle.heroes[0].lastSkill);
        until("monster again", () -> ms.actionType == 7 || ms.actionType == 2);
        // rage drops from 2 to 1 once the monster acts again, and combatMode is not 1 at that
        // point.
        assertEquals(1, battle.heroes[0].rage);
        assertFalse(battle.combatMode == 1);
        battle.dispose();

        // poison: a tenth of the max HP at the hero's turn
        newBattle(1, 0);
        RoleState mp = monsterFirst(status(102));
        UnitStats.alive[0] = false;
        UnitStats.defense[0] = 10000;
        until("poisoned", () -> battle.heroes[0].rage == 2);
        int before = UnitStats.hp[0];
        until("poison", () -> battle.heroes[0].state == 13);
        // The tick uses integer division, so 850 maximum HP loses 85.
        assertEquals(before - UnitStats.getMaxHp(0) / 10, UnitStats.hp[0]);
        battle.dispose();

        // confusion: the hero attacks whoever the dice say, here the monster
        newBattle(1, 0);
        RoleState mf = monsterFirst(status(103));
        UnitStats.alive[0] = false;
        until("confused", () -> battle.heroes[0].rage == 2);
        until("confused attack", () -> battle.heroes[0].state == 2);
        assertFalse(battle.combatMode == 1);
        battle.dispose();

        // immunity (冲脉 level 10): the status does not stick
        newBattle(1, 0);
        RoleState mi = monsterFirst(status(101));
        UnitStats.alive[0] = true;
        until("immune", () -> battle.heroes[0].state == 19);
        assertEquals(7, battle.heroes[0].effectType[0]);
        until("monster's turn over", () -> mi.actionType == 0);
        assertEquals(0, battle.heroes[0].rage);
    }

    @Test
    public void victoryPaysExpSpiritSilverAndDropsThenTheMapComesBack() {
        newBattle(1, 0);
        int exp = 0;
        int points = 0;
        int gold = 0;
        for (int i = 0; i < battle.enemies.length; i++) {
            // One HP each lets every monster fall to a single attack, so one command per monster
            // ends the fight.
            battle.enemies[i].hp = 1;
            exp += battle.enemies[i].expReward;
            points += battle.enemies[i].pointReward;
            gold += battle.enemies[i].goldReward;
        }
        assertEquals(exp, battle.expReward);
        // 独孤星 at the level cap, 若沛菡 one point from level 2
        UnitStats.level[0] = UnitStats.levelCap;
        UnitStats.exp[1] = UnitStats.expToNext[1] - 1;
        int money = UnitStats.selected;
        for (int k = 0; k < battle.enemies.length; k++) {
            command(2);
            until("target", () -> battle.combatMode == 2);
            press(DeviceProfile.keyFire);
            until("next", () -> battle.combatMode == 1 || battle.victory);
        }
        until("heroes posed", () -> {
            for (int i = 0; i < battle.heroes.length; i++) {
                if (!battle.heroes[i].finished) {
                    return false;
                }
            }
            return battle.victoryPosed;
        });
        // rig(4, 0) sets the roll that the next frame makes. After it, level, exp, points in
        // UnitStats.block[0], money and at least five reward lines are checked.
        rig(4, 0);
        frame();
        assertEquals(2, UnitStats.level[1]);
        assertEquals(0, UnitStats.exp[0]);
        assertEquals(points, UnitStats.block[0]);
        assertEquals(money + gold, UnitStats.selected);
        assertTrue(battle.rewardLines.size() >= 5);
        assertTrue(Inventory.normalItems[0].size() > 0);
        assertTrue(battle.rewardLines.elementAt(3).toString().startsWith("获得<"));
        assertTrue(battle.rewardLines.contains("若沛菡升到2级!"));
        // Fire closes the rewards, and the next frame sets state 4 with stateChanged.
        press(DeviceProfile.keyFire);
        frame();
        assertTrue(game.stateChanged);
        assertEquals(4, game.state);
    }

    @Test
    public void aNewPartyBeatsAChapterOneTeamWithOrdinaryAttacks() {
        // Rigged before newBattle so the encounter has the three monsters the next line checks.
        rig(3, 2);
        newBattle(1, 0);
        assertEquals(3, battle.enemies.length);
        int gold = UnitStats.selected;
        for (int i = 0; i < battle.enemies.length; i++) {
            gold += battle.enemies[i].goldReward;
        }
        final int money = gold;
        // within five rounds of 普通攻击, each on the first monster standing
        for (int n = 0; !battle.victory; n++) {
            // At most 15 commands, five rounds of three heroes, are allowed. combatMode 8, which
            // the defeat test waits for, must not appear.
            assertTrue(n < 15);
            command(2);
            until("target", () -> battle.combatMode == 2);
            press(DeviceProfile.keyFire);
            until("next", () -> battle.combatMode == 1 || battle.combatMode == 8 || battle.victory);
            assertFalse(battle.combatMode == 8);
        }
        // Waits until the monsters' gold has been added to the money counted at the start.
        until("paid", () -> UnitStats.selected == money);
        for (int i = 0; i < 3; i++) {
            assertFalse(battle.heroes[i].isDead);
            assertEquals(2, UnitStats.level[i]);
        }
    }

    @Test
    public void defeatPlaysTheLoseLinesTheDefeatTextTheUploadThenGameOver() {
        // Progress 14 gives a story battle with a lose script, so it plays before the defeat text.
        newBattle(1, 14);
        skipIntro();
        RoleState m = monsterFirst(HIT);
        // With 1 HP left on the only standing hero, the monster's HIT ends the battle.
        UnitStats.hp[0] = 1;
        until("defeat", () -> battle.combatMode == 8);
        assertTrue(battle.heroes[0].isDead);
        assertTrue(battle.loseScriptPending);
        // flagF is turned on before the lose lines finish, and endBattle turns it off again.
        DeviceProfile.flagF = true;
        until("lose lines", () -> {
            press(DeviceProfile.keyFire);
            return !battle.loseScriptPending;
        });
        until("defeat text", () -> battle.defeatStep == 3);
        frame();
        // One frame at defeatStep 3 creates battle.effect. keyMenu then leads the canvas to state
        // 11, with the monster's actionType back at 0.
        assertNotNull(battle.effect);
        press(DeviceProfile.keyMenu);
        until("game over", () -> game.state == 11);
        assertTrue(game.stateChanged);
        assertEquals(0, m.actionType);
    }

    @Test
    public void fasterFightersGoFirst() {
        newBattle(1, 0);
        UnitStats.speed[2] = 50;
        battle.enemies[0].speed = 20;
        battle.buildTurnOrder();
        // 璃凡烟 50, the monster 20, 若沛菡 12, 独孤星 10, the other monsters 1
        assertEquals(0, battle.turnOrder[0][0]);
        assertEquals(2, battle.heroes[battle.turnOrder[0][1]].roleId);
        assertEquals(1, battle.turnOrder[1][0]);
        assertEquals(0, battle.turnOrder[1][1]);
        assertEquals(1, battle.heroes[battle.turnOrder[2][1]].roleId);
        assertEquals(0, battle.heroes[battle.turnOrder[3][1]].roleId);
    }

    @Test
    public void everyMoveAndSkillHasItsEffect() {
        newBattle(1, 0);
        for (int i = 0; i < GameTables.moves.length; i++) {
            battle.loadSkillSprite(Integer.parseInt(GameTables.moves[i][GameTables.moves[i].length - 1]));
            // The hit frame named by each move row must lie inside the frames of the sprite just
            // loaded; item sprites only have to load.
            assertTrue(GameTables.skillHitFrames[Integer.parseInt(GameTables.moves[i][GameTables.moves[i].length - 1])][2] < battle.skillSprite.getFrameCount());
        }
        for (int i = 0; i < GameTables.itemTable.length; i++) {
            battle.loadSkillSprite(Integer.parseInt(StringTables.getSpriteId(i)));
        }
    }
}

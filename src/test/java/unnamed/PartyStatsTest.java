/*
 * Checks how UnitStats turns experience into levels under levelCap, and how PlayerStats.hasFlag
 * compares the story step. Each test starts from a fresh level 1 hero 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Experience, levelling under the level cap, and the story steps the map scripts test. */
public class PartyStatsTest {

    @BeforeClass
    public static void initGame() {
        Phone.initGame();
    }

    @Before
    public void newHero() {
        // Each test starts with hero 0 at level 1 with a max HP of 200, a cap of level 2 and no
        // ticks counted.
        UnitStats.reset();
        UnitStats.initUnit(0, 1, 100, 20, 10, 200, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        UnitStats.levelCap = 2;
        UnitStats.totalTicks = 0;
    }

    @Test
    public void expLevelsUpAndStopsAtTheCap() {
        // The return value tells what happened: 2 when the experience is kept without a level-up,
        // 1 on a level-up, and 0 at the cap.
        assertEquals(2, UnitStats.updateAction(0, 60, false));
        assertEquals(60, UnitStats.exp[0]);
        UnitStats.hp[0] = 1;

        // 60 + 40 = 100 reaches level 2. The experience restarts at 0, the next level needs 130,
        // max HP goes from 200 to 204 and refills the hero, and totalTicks is set to timerC.
        assertEquals(1, UnitStats.updateAction(0, 40, false));
        assertEquals(2, UnitStats.level[0]);
        assertEquals(0, UnitStats.exp[0]);
        assertEquals(130, UnitStats.expToNext[0]);
        assertEquals(204, UnitStats.getMaxHp(0));
        assertEquals(204, UnitStats.hp[0]);
        assertEquals(DeviceProfile.timerC, UnitStats.totalTicks);

        // At level 2 the cap holds, so 500 points are dropped entirely.
        assertEquals(0, UnitStats.updateAction(0, 500, false));
        assertEquals(2, UnitStats.level[0]);
        assertEquals(0, UnitStats.exp[0]);
    }

    @Test
    public void storyStepIsMatchedExactly() {
        // Step 12 matches only 12: neither a higher step nor step 0 counts.
        PlayerStats.storyProgress = 12;
        assertTrue(PlayerStats.hasFlag(12));
        assertFalse(PlayerStats.hasFlag(14));
        assertFalse(PlayerStats.hasFlag(0));
    }
}

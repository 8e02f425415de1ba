/*
 * Checks StringTables, the static per-hero tables of skill ids and levels. It covers learning a
 * skill, which fills the next slot at level 1, and raising a slot's level. It also checks how
 * power, effect values and cost grow with that level. Skill ids and slot indexes are separate:
 * lookupSkill maps an id to its slot, and setLevel takes the slot.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Learning, upgrading and reading the heroes' skills through StringTables. */
public class SkillTablesTest {

    @BeforeClass
    public static void initGame() {
        Phone.initGame();
    }

    @Before
    public void forgetAllSkills() {
        // The tables are static, so they are rebuilt before each test, leaving every hero with no
        // skills.
        GameTables.init();
    }

    @Test
    public void learningPutsTheSkillInTheNextSlotAtLevelOne() {
        // hero 0: 幽冥炎 (id 2), then 落星击 (id 0)
        assertFalse(StringTables.canUse(0, 2));
        // An unlearned skill has no slot (-1) and level 0.
        assertEquals(-1, StringTables.lookupSkill(0, 2));
        assertEquals(0, StringTables.getCount(0, 2));

        // Slots fill in learning order: skill 2 takes slot 0 and skill 0 takes slot 1, which is
        // why getSkillName(0, 1) names skill 0.
        StringTables.upgradeItem(0, 2);
        StringTables.upgradeItem(0, 0);

        assertTrue(StringTables.canUse(0, 2));
        assertEquals(0, StringTables.lookupSkill(0, 2));
        assertEquals(1, StringTables.lookupSkill(0, 0));
        assertEquals(1, StringTables.getCount(0, 0));
        assertEquals("落星击", StringTables.getSkillName(0, 1));
        // saved as strings, as SaveManager writes them
        assertEquals("2", StringTables.tables[0][0].elementAt(0));
        assertEquals("1", StringTables.tables[0][1].elementAt(0));
        // other heroes are untouched
        assertFalse(StringTables.canUse(1, 2));
    }

    @Test
    public void upgradingRaisesTheLevelOfThatSlotOnly() {
        // setLevel adds one level to the slot it is given. Nine calls take skill 7 from 1 to 10
        // and leave the other slot alone.
        StringTables.upgradeItem(1, 6);
        StringTables.upgradeItem(1, 7);
        // DetailPanel offers an upgrade while the level is under 10
        for (int i = 0; i < 9; i++) {
            StringTables.setLevel(1, StringTables.lookupSkill(1, 7));
        }
        assertEquals(10, StringTables.getCount(1, 7));
        assertEquals(1, StringTables.getCount(1, 6));
    }

    @Test
    public void attackSkillScalesPowerAndCostWithLevel() {
        // 幽冥炎 "/2/150/150/", +15 power per level
        StringTables.upgradeItem(0, 2);
        assertEquals(2, StringTables.getSkillType(2));
        assertEquals(2, StringTables.getTargetCount(2));
        assertEquals("13", StringTables.getSpriteId(2));
        // At level 1 the power is 150; one setLevel makes it 150 + 15 = 165, and the cost here
        // follows the power.
        assertEquals(150, StringTables.getSkillPower(2, 0, 0));
        assertEquals("150", StringTables.getSkillCost(0, 0));

        StringTables.setLevel(0, 0);
        assertEquals(165, StringTables.getSkillPower(2, 0, 0));
        assertEquals(165, StringTables.getCost(2, 0, 0));
        assertEquals("165", StringTables.getSkillCost(0, 0));
    }

    @Test
    public void effectSkillReadsChanceTurnsAndCostFromItsLongerRow() {
        // 碎玉棍法 "/1/200/20/2/100/", +20 power and +5% chance per level, effect 102
        StringTables.upgradeItem(0, 1);
        assertEquals(1, StringTables.getSkillType(1));
        assertEquals(1, StringTables.getTargetCount(1));
        assertEquals(102, StringTables.getEffectA(1));
        assertEquals(2, StringTables.getEffectB(1));
        assertEquals(0, StringTables.getEffectC(1));
        assertEquals("18", StringTables.getSpriteId(1));
        assertEquals(20, StringTables.getEffectValue(1, 0, 0));
        assertEquals(100, StringTables.getCost(1, 0, 0));

        // Two raises take the skill to level 3: power 200 + 2*20 = 240, effect value 20 + 2*5 =
        // 30, and cost 100 rising to 120, which is 10 per level.
        StringTables.setLevel(0, 0);
        StringTables.setLevel(0, 0);
        assertEquals(240, StringTables.getSkillPower(1, 0, 0));
        assertEquals(30, StringTables.getEffectValue(1, 0, 0));
        assertEquals(120, StringTables.getCost(1, 0, 0));
    }

    @Test
    public void listAndDetailDrawLearnedAndUnlearnedRows() {
        // There are no assertions: the test passes when the detail for rows 0 to 5 and the list
        // draw without throwing, with one skill learned for hero 0.
        StringTables.upgradeItem(0, 3);
        Image sheet = Image.createImage(400, 100);
        Image screen = Image.createImage(240, 320);
        for (int row = 0; row < 6; row++) {
            StringTables.drawSkillDetail(screen.getGraphics(), sheet, sheet, 0, row, 33, 207, 5);
        }
        StringTables.drawSkillList(screen.getGraphics(), 0, sheet, sheet, sheet, sheet, 58, 67);
    }
}

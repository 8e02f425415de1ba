/*
 * Checks the two item bags, drugs used on a hero, and equipping gear, all through static tables in
 * Inventory, EquipSlots and UnitStats. Each bag is an array of two parallel Vectors: index 0 holds
 * item ids as strings and index 1 holds the counts at the same positions. Because the tables are
 * static and test order is not fixed, every test starts from emptied bags, empty equip slots and
 * two freshly initialised heroes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The two bags, drugs on a hero, and putting on gear. */
public class InventoryTest {

    @BeforeClass
    public static void initGame() {
        Phone.initGame();
    }

    @Before
    public void emptyBagsAndNewHeroes() {
        // Both Vectors of a bag are cleared together so ids and counts stay aligned by index.
        for (int i = 0; i < 2; i++) {
            Inventory.normalItems[i].removeAllElements();
            Inventory.specialItems[i].removeAllElements();
        }
        for (int i = 0; i < EquipSlots.slots.length; i++) {
            for (int j = 0; j < EquipSlots.slots[i].length; j++) {
                // -1 marks an empty equip slot.
                EquipSlots.slots[i][j] = -1;
            }
        }
        UnitStats.reset();
        // level 10, attack 50, defense 20, max HP 500, max MP 200
        UnitStats.initUnit(0, 10, 100, 50, 20, 500, 200, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Hero 1 has level 10, attack 40, defense 30, max HP 400 and max MP 300.
        UnitStats.initUnit(1, 10, 100, 40, 30, 400, 300, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Looks up the id's position in bag[0] and returns the count stored at that position in
     * bag[1]. For an absent id, indexOf gives -1 and elementAt throws, so this works only for
     * items in the bag.
     */
    private static String count(java.util.Vector[] bag, int id) {
        return bag[1].elementAt(bag[0].indexOf(String.valueOf(id))).toString();
    }

    @Test
    public void drugsRestoreUpToTheMaxAndLeaveTheBag() {
        Inventory.addItem("0"); // 小还丹 HP+400
        Inventory.addItem("0");
        UnitStats.hp[0] = 300;
        // HP 300 + 400 is capped at the max of 500, and the stack of two drops to one.
        Inventory.useItem(0, 0);
        assertEquals(500, UnitStats.hp[0]);
        assertEquals("1", count(Inventory.normalItems, 0));

        Inventory.addItem("8"); // 红锦丸 HP+30%
        UnitStats.hp[0] = 100;
        // 30% of max HP 500 is 150, so HP 100 becomes 250. The last piece then leaves the bag
        // entirely.
        assertEquals(150, Inventory.calcSkillEffect(0, 8));
        Inventory.useItem(0, 8);
        assertEquals(250, UnitStats.hp[0]);
        assertEquals(-1, Inventory.normalItems[0].indexOf("8"));

        Inventory.addItem("1"); // 益气丸 MP+300
        Inventory.addItem("9"); // 三青散 MP+30%
        UnitStats.mp[0] = 50;
        // MP 50 + 300 is capped at 200. Next, 30% of 200 adds 60 to an MP of 0.
        Inventory.useItem(0, 1);
        assertEquals(200, UnitStats.mp[0]);
        UnitStats.mp[0] = 0;
        Inventory.useItem(0, 9);
        assertEquals(60, UnitStats.mp[0]);

        Inventory.addItem("56"); // 莲华丹 精元+50000
        assertTrue(Inventory.hasRoom(56, false));
        // hasRoom for item 56 turns false once block holds 50000 after the use.
        Inventory.useItem(0, 56);
        assertEquals(50000, UnitStats.block[0]);
        assertFalse(Inventory.hasRoom(56, false));
    }

    @Test
    public void drugsStackInOneCell() {
        for (int i = 0; i < 3; i++) {
            Inventory.addItem("12");
        }
        assertEquals(1, Inventory.normalItems[0].size());
        assertEquals("3", count(Inventory.normalItems, 12));
        // removeItem takes one off the stack of 3.
        Inventory.removeItem(Inventory.normalItems, "12", false);
        assertEquals("2", count(Inventory.normalItems, 12));

        // every kind of drug fits at once
        for (int id = 0; id < TextTable.texts.length; id++) {
            // Every id whose typeOf is 1 lands in the normal bag. Item 12 is already there and
            // only stacks, giving 15 cells, and none go to the special bag.
            if (Inventory.typeOf(id) == 1) {
                assertFalse(Inventory.isLocked(id));
                Inventory.addItem(String.valueOf(id));
            }
        }
        assertEquals(15, Inventory.normalItems[0].size());
        assertEquals(0, Inventory.specialItems[0].size());
    }

    @Test
    public void fullGearBagRefusesNewPiecesButStacksKnownOnes() {
        // the item grid is 7x4 on the N73
        for (int id = 14; id < 14 + 28; id++) {
            // Ids 14 to 41 fill all 28 cells. Locked id 42 is then refused, while known id 14
            // still stacks to 2.
            Inventory.addItem(String.valueOf(id));
        }
        assertEquals(28, Inventory.specialItems[0].size());
        assertTrue(Inventory.isLocked(42));
        Inventory.addItem("42");
        assertEquals(28, Inventory.specialItems[0].size());
        assertEquals(-1, Inventory.specialItems[0].indexOf("42"));

        assertFalse(Inventory.isLocked(14));
        Inventory.addItem("14");
        assertEquals("2", count(Inventory.specialItems, 14));
    }

    @Test
    public void equippingChecksTheLevelSwapsAndMovesTheStats() {
        // 铁棍 (level 10, attack +90) and 打妖棍 (level 20, attack +160): weapons of hero 0
        Inventory.addItem("14");
        Inventory.addItem("15");
        assertTrue(Inventory.isEquipment(14));
        assertEquals(0, Inventory.getEquipType(14));
        assertEquals(0, Inventory.getEquipSlot(14));
        // getPrice serves here as the level a piece needs: 15's need is above level 10 and 14's is
        // not.
        assertTrue(Inventory.getPrice(15) > UnitStats.getLevel(0));
        assertFalse(Inventory.getPrice(14) > UnitStats.getLevel(0));

        // Attack 50 + 90 = 140, and the piece leaves the bag.
        EquipSlots.equip(0, 0, 14);
        assertEquals(14, EquipSlots.slots[0][0]);
        assertEquals(140, UnitStats.getAttack(0));
        assertEquals(-1, Inventory.specialItems[0].indexOf("14"));

        UnitStats.level[0] = 20;
        // At level 20, piece 15 replaces 14 for 50 + 160 = 210 attack, and 14 goes back to the
        // bag.
        EquipSlots.equip(0, 0, 15);
        assertEquals(210, UnitStats.getAttack(0));
        assertEquals("1", count(Inventory.specialItems, 14));
        assertEquals(-1, Inventory.specialItems[0].indexOf("15"));

        // 纶巾 (HP +200, MP +100) and 战盔 (HP +500, MP +250): heads anyone wears
        Inventory.addItem("32");
        Inventory.addItem("33");
        assertFalse(Inventory.isEquipment(32));
        assertEquals(1, Inventory.getEquipSlot(32));
        UnitStats.level[1] = 20;
        // Max HP is 400 + 500 = 900 and max MP is 300 + 250 = 550.
        EquipSlots.equip(1, 1, 33);
        assertEquals(900, UnitStats.getMaxHp(1));
        assertEquals(550, UnitStats.getMaxMp(1));
        UnitStats.hp[1] = 900;
        // Swapping to 32 gives max HP 400 + 200 = 600 and clips current HP 900 down to it. Max MP
        // becomes 300 + 100 = 400, and 33 returns to the bag.
        EquipSlots.equip(1, 1, 32);
        assertEquals(600, UnitStats.getMaxHp(1));
        assertEquals(600, UnitStats.hp[1]);
        assertEquals(400, UnitStats.getMaxMp(1));
        assertEquals("1", count(Inventory.specialItems, 33));
    }
}

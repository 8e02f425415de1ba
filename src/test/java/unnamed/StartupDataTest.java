/*
 * Checks the data that Phone.initGame sets up once for the whole class: device layout and key
 * values, the skill rows with their index links and hit frames, each hero's empty learned-skill
 * lists, and the item texts with the numbers TextTable parses from them. One test swaps in its own
 * text table and then restores the loaded one.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start-up data as KMidlet.initGame loads it, read back through the tables' readers. */
public class StartupDataTest {

    /**
     * Runs once before all tests. Every test reads the same static tables, so a test that changes
     * them must put them back; JUnit does not fix the order of tests.
     */
    @BeforeClass
    public static void initGame() {
        Phone.initGame();
    }

    @Test
    public void bootstrapLaysOutTheN73() {
        assertEquals(240, DeviceProfile.screenWidth);
        assertEquals(320, DeviceProfile.hudY);
        assertEquals(-6, DeviceProfile.keyOk);
        assertEquals("璃凡烟", DeviceProfile.nameList[2]);
        assertEquals("xyrms", DeviceProfile.lastMessage);
    }

    @Test
    public void skillRowsLinksAndHitFrames() {
        assertEquals(18, GameTables.itemTable.length);
        // itemIndex holds row numbers into itemTable, not text: itemIndex[2][1] picks a row, and
        // column 1 of that row is its name.
        assertEquals("回春心法", GameTables.itemTable[GameTables.itemIndex[2][1]][1]);
        assertArrayEquals(new int[] { 6, 7, 8, 9, 10, 11 }, GameTables.itemIndex[1]);
        assertEquals(40, GameTables.moves.length);
        assertArrayEquals(new int[] { 18, -1, 7 }, GameTables.skillHitFrames[18]);
    }

    @Test
    public void everyHeroStartsWithNoLearnedSkill() {
        // There is one entry in tables per name in nameList, and each entry holds two lists that
        // start empty.
        assertEquals(DeviceProfile.nameList.length, GameTables.tables.length);
        for (int i = 0; i < GameTables.tables.length; i++) {
            assertEquals(0, GameTables.tables[i][0].size());
            assertEquals(0, GameTables.tables[i][1].size());
        }
    }

    @Test
    public void itemTextsAndTheirParsedNumbers() {
        assertEquals(57, TextTable.texts.length);
        assertEquals("莲华丹", TextTable.texts[TextTable.texts.length - 1][1]);
        // drug: amount / price
        assertArrayEquals(new int[] { 400, 80, 0, 0, 0, 0, 0, 0 }, TextTable.parsedNumbers[0]);
        // equipment: level / stat / stat / price, numbers of one to five digits
        assertArrayEquals(new int[] { 30, 320, 3, 7000, 0, 0, 0, 0 }, TextTable.parsedNumbers[16]);
        assertArrayEquals(new int[] { 65280, 0, 6, 2 }, TextTable.numericTable[14]);
        // a zero among the numbers keeps its place
        String[][] texts = TextTable.texts;
        // Keep the loaded tables so they can be reloaded below, because later tests read TextTable
        // too.
        int[][] numbers = TextTable.numericTable;
        // The third field "1/0/5/100" is split on '/', giving 1, 0, 5 and 100. The 0 keeps the
        // second slot instead of being skipped, and the other four of the eight slots stay 0.
        TextTable.load(new String[][] { { "0", "木剑", "1/0/5/100", "0" } }, new int[][] { { 65280, 0, 6, 2 } });
        assertArrayEquals(new int[] { 1, 0, 5, 100, 0, 0, 0, 0 }, TextTable.parsedNumbers[0]);
        TextTable.load(texts, numbers);
    }
}

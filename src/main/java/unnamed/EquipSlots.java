/*
 * Moves items between the per-hero slot table and the Inventory bags, and adds or subtracts the
 * stats each item grants through UnitStats. slots must be built by GameTables.init before any
 * call, since every method indexes it by hero and slot.
 */
package unnamed;

// 人物身上的装备: slots[人物][装备位], 装备位 0 武器, 1 头, 2 身, 3 脚, 4 戒指; -1 为空
public final class EquipSlots {
    // GameTables.init() 清空
    public static int[][] slots;

    // 穿上背包里的装备, 换下的放回背包; 先加新的再减旧的, 生命真气只按最后的上限截
    public final static void equip(int heroId, int slot, int itemId) {
        // The old id is read before the slot is overwritten, so the replaced item can lose its
        // stats and go back to the bag.
        int old = slots[heroId][slot];
        // Only one unit is taken from the equipment bag; the rest of a stack stays.
        Inventory.removeItem(Inventory.specialItems, String.valueOf(itemId), false);
        slots[heroId][slot] = itemId;
        addStats(heroId, itemId, 1);
        if (old != -1) {
            addStats(heroId, old, -1);
            Inventory.addItem(String.valueOf(old));
        }
    }

    // 卸下装备放回背包
    public final static void unequip(int heroId, int slot) {
        // The slot must hold an item, because its id is used to index TextTable; ListScreen checks
        // for -1 before calling.
        addStats(heroId, slots[heroId][slot], -1);
        Inventory.addItem(String.valueOf(slots[heroId][slot]));
        slots[heroId][slot] = -1;
    }

    // 装备的一到两项属性: 数字 1, 2 对应属性编号 texts[5], texts[6]
    private static void addStats(int heroId, int itemId, int sign) {
        // Columns from 5 on are stat codes, and each code's amount sits in parsedNumbers at that
        // column minus 4. For example, texts[id][5] = "2" with parsedNumbers[id][1] = 8 adds 8 to
        // attackBonus on equip and takes it away when removed.
        for (int i = 5; i < TextTable.texts[itemId].length; i++) {
            addStat(heroId, Integer.parseInt(TextTable.texts[itemId][i]), sign * TextTable.parsedNumbers[itemId][i - 4]);
        }
    }

    private static void addStat(int heroId, int code, int amount) {
        // Codes 0 and 1 go through UnitStats helpers for the maximum HP and MP; the other listed
        // codes add straight to their arrays, and any unlisted code changes nothing.
        switch (code) {
            case 0:
                // The sign picks add or reduce, and the reduce helpers get a positive amount: -30
                // becomes reduceMaxHp(hero, 30).
                if (amount > 0) {
                    UnitStats.addMaxHp(heroId, amount);
                } else {
                    UnitStats.reduceMaxHp(heroId, -amount);
                }
                break;
            case 1:
                if (amount > 0) {
                    UnitStats.addMaxMp(heroId, amount);
                } else {
                    UnitStats.reduceMaxMp(heroId, -amount);
                }
                break;
            case 2:
                UnitStats.attackBonus[heroId] += amount;
                break;
            case 3:
                UnitStats.defenseBonus[heroId] += amount;
                break;
            case 5:
                UnitStats.magicBonus[heroId] += amount;
                break;
            case 6:
                UnitStats.spiritBonus[heroId] += amount;
                break;
            case 10:
                UnitStats.rank[heroId] += amount;
                break;
        }
    }
}

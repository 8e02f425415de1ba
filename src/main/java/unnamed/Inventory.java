/*
 * Keeps both bags as pairs of parallel vectors of numeric strings and does the bag bookkeeping and
 * item lookups. addItem and removeItem stack and unstack by id, isLocked tells whether an id still
 * fits, useItem applies a medicine through UnitStats and takes one from the medicine bag, and the
 * getters read item columns from TextTable. The bag arrays must exist, via GameTables.init, before
 * any call.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 背包: 药品栏和装备栏, 每栏 [0] 物品编号, [1] 数量 (都是数字字符串); 同一物品叠在一格里; GameTables.init() 清空
public final class Inventory {
    // 药品栏 (TextTable.texts[id][0] 为 "1")
    public static Vector[] normalItems;
    // 装备栏 (TextTable.texts[id][0] 为 "2")
    public static Vector[] specialItems;

    // 格数 = 物品界面的格子: 7x4, 小屏 6x3
    private static int capacity() {
        // mapWidth 1 selects the larger 28-cell grid.
        return DeviceProfile.mapWidth == 1 ? 28 : 18;
    }

    private static Vector[] bagOf(int id) {
        // Type 1 goes to the medicine bag; any other type goes to the equipment bag.
        return typeOf(id) == 1 ? normalItems : specialItems;
    }

    // 1 药品, 2 装备
    public final static int typeOf(int id) {
        return Integer.parseInt(TextTable.texts[id][0]);
    }

    // 放不下: 背包里没有这件物品, 而且没有空格了
    public final static boolean isLocked(int id) {
        Vector[] bag = bagOf(id);
        // Capacity counts distinct ids, not units. With 28 cells full, an id already in the bag
        // still fits because only its count rises, while a new id is refused.
        return bag[0].indexOf(String.valueOf(id)) == -1 && bag[0].size() >= capacity();
    }

    // 背包里有没有这件物品; special 为 true 时查装备栏
    public final static boolean hasRoom(int id, boolean special) {
        return (special ? specialItems : normalItems)[0].indexOf(String.valueOf(id)) != -1;
    }

    // 得到一件物品, 放不下就不要了
    public final static void addItem(String id) {
        int itemId = Integer.parseInt(id);
        // A refused item is dropped with no signal, so callers that must not lose one check
        // isLocked first, as ListScreen does before unequipping.
        if (isLocked(itemId)) {
            return;
        }
        Vector[] bag = bagOf(itemId);
        int i = bag[0].indexOf(id);
        if (i == -1) {
            bag[0].addElement(id);
            bag[1].addElement("1");
        } else {
            // Counts are strings, so the increment parses and formats again: "3" becomes "4".
            bag[1].setElementAt(String.valueOf(Integer.parseInt(bag[1].elementAt(i).toString()) + 1), i);
        }
    }

    // 去掉一件; 数量到 0 (或 all) 时整格去掉
    public final static void removeItem(Vector[] bag, String id, boolean all) {
        // The id must be in bag[0] of the bag passed; the caller chooses which bag.
        int i = bag[0].indexOf(id);
        // count is the number left after one is taken: "3" leaves "2", and "1" gives 0, which
        // drops the whole cell. Both vectors lose the same index, so they stay parallel.
        int count = Integer.parseInt(bag[1].elementAt(i).toString()) - 1;
        if (all || count == 0) {
            bag[0].removeElementAt(i);
            bag[1].removeElementAt(i);
        } else {
            bag[1].setElementAt(String.valueOf(count), i);
        }
    }

    // 药品效果: 1 生命+n, 2 真气+n, 4 生命+n%, 5 真气+n%, 0 精元+n (莲华丹)
    public final static int getTargetType(int id) {
        return Integer.parseInt(TextTable.texts[id][3]);
    }

    // 战斗中数字的颜色: 1 生命, 2 真气, 3 其它
    public final static int getFormation(int id) {
        // Types 1 and 4 give 1, types 2 and 5 give 2, and every other type, 0 included, gives 3.
        switch (getTargetType(id)) {
            case 1:
            case 4:
                return 1;
            case 2:
            case 5:
                return 2;
        }
        return 3;
    }

    // 药品对这个人物的效果值
    public final static int calcSkillEffect(int heroId, int id) {
        int amount = TextTable.parsedNumbers[id][0];
        switch (getTargetType(id)) {
            case 4:
                // The product comes before the division so small percentages are not lost. For
                // example, 20 on a hero with max HP 350 gives 20 * 350 / 100 = 70, rounded down.
                return amount * UnitStats.getMaxHp(heroId) / 100;
            case 5:
                return amount * UnitStats.getMaxMp(heroId) / 100;
        }
        return amount;
    }

    // 给人物吃一颗药, 药品栏少一件
    public final static void useItem(int heroId, int id) {
        int amount = TextTable.parsedNumbers[id][0];
        switch (getTargetType(id)) {
            case 1:
                UnitStats.heal(heroId, amount);
                break;
            case 2:
                UnitStats.restoreMana(heroId, amount);
                break;
            case 4:
                UnitStats.healPercent(heroId, amount);
                break;
            case 5:
                UnitStats.restoreManaPercent(heroId, amount);
                break;
            default:
                // Every type other than 1, 2, 4 and 5 adds its amount to block.
                UnitStats.block[heroId] += amount;
        }
        // The unit is always taken from the medicine bag, even if the id is not a medicine.
        removeItem(normalItems, String.valueOf(id), false);
    }

    // 装备需要的等级
    public final static int getPrice(int id) {
        return TextTable.parsedNumbers[id][0];
    }

    // 买价, 最后一个数字
    public final static int getLabelWidth(int id) {
        // Walks back from the last column past trailing zeros, so numbers {5, 0, 120, 0, 0} give
        // 120.
        int i = TextTable.parsedNumbers[id].length - 1;
        while (TextTable.parsedNumbers[id][i] == 0) {
            i--;
        }
        return TextTable.parsedNumbers[id][i];
    }

    // 装备的主人 0-2, 6 为任何人
    public final static int getEquipType(int id) {
        return Integer.parseInt(TextTable.texts[id][3]);
    }

    // 只有一个人物能用的装备
    public final static boolean isEquipment(int id) {
        return getEquipType(id) != 6;
    }

    // 装备位: 0 武器, 1 头, 2 身, 3 脚, 4 戒指
    public final static int getEquipSlot(int id) {
        return Integer.parseInt(TextTable.texts[id][4]);
    }

    // 选中物品的说明行: 名称 (品质颜色), 属性, 右端数量
    public final static void drawItemCount(Graphics g, int x, int y, Image word, Image num3, int id, int qty) {
        DrawUtil.drawOutlinedText(g, TextTable.texts[id][1], x, y + 3, Graphics.TOP | Graphics.LEFT,
                TextTable.numericTable[id][0], 0);
        if (typeOf(id) == 1) {
            // 生命或真气, 带 "x" 的是百分比; 精元没有字
            int kind = getFormation(id);
            // Kind 3 passes row -1, so only the number is drawn with no label image; kinds 1 and 2
            // use word rows 0 and 1. The percent mark is on when the text row has more than four
            // columns.
            drawStat(g, x + 52, y + 4, word, num3, kind == 3 ? -1 : kind - 1, TextTable.parsedNumbers[id][0],
                    TextTable.texts[id].length > 4);
        } else {
            // 属性编号就是 word 的行: 0 maxHp, 1 maxMp, 2 attack, 3 defense, 5 magic, 6 spirit, 10 rank; 5 和 6 是百分比
            for (int i = 5; i < TextTable.texts[id].length; i++) {
                int code = Integer.parseInt(TextTable.texts[id][i]);
                // Each stat column moves 58 px further right.
                drawStat(g, x + 52 + (i - 5) * 58, y + 4, word, num3, code, TextTable.parsedNumbers[id][i - 4],
                        code == 5 || code == 6);
            }
        }
        DrawUtil.drawOutlinedText(g, new StringBuffer("x").append(qty).toString(), x + 180, y + 3,
                Graphics.TOP | Graphics.RIGHT, 0xffffff, 0);
    }

    private static void drawStat(Graphics g, int x, int y, Image word, Image num3, int row, int value,
            boolean percent) {
        if (row != -1) {
            // word is a strip of 13 px labels stacked vertically. Clipping to a 25 x 13 box and
            // shifting the image up by row * 13 shows only one label; row 2 draws the strip 26 px
            // higher. The clip then goes back to the area above hudY.
            g.setClip(x, y, 25, 13);
            g.drawImage(word, x, y - row * 13, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        }
        DrawUtil.drawNumber(num3, g, value, x + 26, y + 2, 7, 10, true, percent, 0);
    }
}

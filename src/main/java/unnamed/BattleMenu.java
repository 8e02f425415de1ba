/*
 * Supplies fixed battle data and text to a BattleScreen. loadEnemyStats and initBattleMessages
 * push tables and strings into the screen through setGrid and setDialogs, and getPartyPositions
 * returns party coordinates and also sets the slot order on the screen. The static methods build
 * new lookup tables on each call for enemy placement, slot spans, encounter groups and boss
 * dialogue; the dialogue is chosen by PlayerStats.storyProgress. Instance methods need the screen
 * passed to the constructor, and after release clears it they would fail with a
 * NullPointerException.
 */
package unnamed;

public final class BattleMenu {
    public BattleScreen battle;
    public String[] itemTexts = {"<药品>", "<当前药品栏为空>", "呃~这个目前不能使用哦!"};
    public String[] skillTexts = {"<技能>", "大侠~您人物真气不够哦!"};
    public String notReadyMsg = "时机未到,不能使用!";
    public String battleNotUsableMsg = "当前战斗不可使用!";
    public String[] menuLabels = {"<进入商店>", "<使用技能>", "<普通攻击>", "<使用药品>", "<逃离战斗>"};

    // one row of stats per enemy type
    public final void loadEnemyStats() {
        int[][] stats;
        (stats = new int[22][])[0] = new int[]{1, 170 + 40, 1200, 0, 0, 0, 2400, 300, 500, 0};
        stats[1] = new int[]{2, 190 + 40, 1800, 0, 0, 0, 0, 0, 0, 0};
        stats[2] = new int[]{3, 170 + 40, 1200, 0, 0, 0, 0, 0, 0, 0};
        stats[3] = new int[]{4, 560 + 40, 10000, 999, 0, 0, 3600, 360, 600, 0};
        stats[4] = new int[]{5, 960 + 40, 40000, 999, 5, 5, 10200, 720, 1200, 1};
        stats[5] = new int[]{6, 4960 + 40, 2000000, 999, 5, 5, 70000, 1260, 2100, 1};
        stats[6] = new int[]{7, 160 + 40, 800, 1, 5, 0, 350, 30, 50, 0};
        stats[7] = new int[]{8, 164 + 40, 816, 1, 5, 0, 357, 33, 55, 0};
        stats[8] = new int[]{9, 168 + 40, 832, 1, 5, 0, 364, 36, 60, 0};
        stats[9] = new int[]{10, 172 + 40, 848, 1, 5, 0, 371, 39, 65, 0};
        stats[10] = new int[]{11, 160 + 40, 800, 1, 5, 0, 350, 30, 50, 0};
        stats[11] = new int[]{12, 164 + 40, 816, 1, 5, 0, 357, 33, 55, 0};
        stats[12] = new int[]{13, 168 + 40, 832, 1, 5, 0, 364, 36, 60, 0};
        stats[13] = new int[]{14, 172 + 40, 848, 1, 5, 0, 371, 39, 65, 0};
        stats[14] = new int[]{15, 420 + 40, 2700, 47, 5, 0, 450, 90, 150, 0};
        stats[15] = new int[]{16, 425 + 40, 2754, 48, 5, 0, 459, 93, 155, 0};
        stats[16] = new int[]{17, 430 + 40, 2809, 49, 5, 0, 468, 96, 160, 0};
        stats[17] = new int[]{18, 435 + 40, 2865, 50, 5, 0, 477, 99, 165, 0};
        stats[18] = new int[]{19, 510 + 40, 8000, 85, 5, 0, 700, 150, 250, 0};
        stats[19] = new int[]{20, 523 + 40, 8160, 86, 5, 0, 714, 153, 255, 0};
        stats[20] = new int[]{21, 536 + 40, 8323, 87, 5, 0, 728, 156, 260, 0};
        stats[21] = new int[]{22, 549 + 40, 8489, 88, 5, 0, 742, 159, 265, 0};
        this.battle.setGrid(stats);
    }

    public final int[][] getPartyPositions() {
        // The array gets battle.rows entries but only the first three are filled. If rows is below
        // 3 these writes throw ArrayIndexOutOfBoundsException, and any rows past the third stay at
        // 0,0.
        int[][] positions = new int[this.battle.rows][2];
        positions[0][0] = 206 - 40;
        positions[0][1] = 214 + 18;
        positions[1][0] = 206;
        positions[1][1] = 214 + 68;
        positions[2][0] = 206;
        positions[2][1] = 214 - 32;
        // The order is handed to the screen as a side effect of fetching positions, so each call
        // also resets the slots to 2, 0, 1.
        int[] order = new int[3];
        order[0] = 2;
        order[1] = 0;
        order[2] = 1;
        this.battle.setSlots(order);
        return positions;
    }

    // screen positions for one to three enemies
    public static int[][] getEnemyPositions(int count) {
        int[][] positions;
        // The switch uses the array length, which equals count. A count outside 1 to 3 matches no
        // case, so a count of 4 returns four 0,0 pairs, and a negative count throws
        // NegativeArraySizeException.
        switch((positions = new int[count][2]).length) {
            case 1:
                positions[0][0] = 25 + 40;
                positions[0][1] = 214 + 18;
                break;
            case 2:
                positions[0][0] = 25 + 40;
                positions[0][1] = 214 - 32;
                positions[1][0] = 25 + 40;
                positions[1][1] = 214 + 68;
                break;
            case 3:
                // With three enemies, the first and third sit at x 40 with y 182 and 282, and the
                // middle one moves forward to x 80 at y 232.
                positions[0][0] = 0 + 40;
                positions[0][1] = 214 - 32;
                positions[1][0] = 80;
                positions[1][1] = 214 + 18;
                positions[2][0] = 0 + 40;
                positions[2][1] = 214 + 68;
        }

        return positions;
    }

    public static int[][] createSlotIndices() {
        int[][] table;
        // Row 0 is new int[1], which holds 0, so row i holds just the value i for i from 0 to 9.
        return table = new int[][]{new int[1], {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}};
    }

    public static int getSlotSpan(int id) {
        byte range;
        // Only ids 7 and 8 span two; every other id, including zero and negatives, spans one.
        if (id != 7 && id != 8) {
            range = 1;
        } else {
            range = 2;
        }
        return range;
    }

    public static int[][] getEnemyTable() {
        int[][] table;
        // Each row has five ids. Their second to fifth values run from 7 to 22 in order, matching
        // ids in the stats table.
        return table = new int[][]{{1, 7, 8, 9, 10}, {2, 11, 12, 13, 14}, {7, 15, 16, 17, 18}, {8, 19, 20, 21, 22}};
    }

    public static int[][] getStoryEnemyTable() {
        int[][] table;
        // The first values 6, 14, 22 and 26 match getSpecialIds and the cases of both dialogue
        // switches. The remaining values are stats-table ids 1 to 6.
        return table = new int[][]{{6, 1, 2, 3}, {14, 4}, {22, 5}, {26, 6}};
    }

    public static int[] getSpecialIds() {
        int[] stages;
        return stages = new int[]{6, 14, 22, 26};
    }

    public static int[] getBossStages() {
        int[] ids;
        return ids = new int[]{-1};
    }

    public static String[][] getBossIntroDialogue() {
        String[][] dialogue;
        // Each row holds a speaker, a line and three numeric strings. Any other progress value
        // returns null, so callers must check for it.
        switch(PlayerStats.storyProgress) {
            case 6:
                return (dialogue = new String[][]{{"敌兵统领", "敢管老子的闲事？找死！", "0", "-1", "-1"}, {"独孤星", "笑话！就凭你们？", "1", "0", "0"}});
            case 14:
                return (dialogue = new String[][]{{"业火兽王", "来感受死亡的力量吧！", "0", "4", "11"}, {"独孤星", "该死的是你才对！", "1", "0", "0"}});
            case 22:
                return (dialogue = new String[][]{{"拓跋苍", "来吧！让我看看你们究竟有多少本事！", "0", "3", "11"}, {"独孤星", "有什么招数尽管使出来！", "1", "0", "0"}});
            case 26:
                return (dialogue = new String[][]{{"霸天魔尊", "不知好歹的家伙，死吧！！！", "0", "5", "11"}, {"独孤星", "我们不会输的！", "1", "0", "0"}});
            default:
                return null;
        }
    }

    public static String[][] getBossAltDialogue() {
        String[][] dialogue;
        // There is no case 6 here, so progress 6 gets an intro dialogue but null from this method.
        switch(PlayerStats.storyProgress) {
            case 14:
                return (dialogue = new String[][]{{"业火兽王", "与我+极北魔族#为敌者，唯有粉身碎骨一途！", "0", "4", "11"}});
            case 22:
                return (dialogue = new String[][]{{"拓跋苍", "哼！一伙白痴，跑来送死！", "0", "3", "11"}});
            case 26:
                return (dialogue = new String[][]{{"霸天魔尊", "这就是与我+极北魔族#抗争的下场！", "0", "5", "11"}});
            default:
                return null;
        }
    }

    public BattleMenu(BattleScreen battle) {
        this.battle = battle;
    }

    public final void initBattleMessages() {
        String defeatText = "胜败兵家常事，大侠重新来过～";
        String[] escapeTexts = new String[]{"逃离成功!", "逃离失败!", "当前战斗不可逃离!"};
        String[] rewardTexts = new String[]{"获得经验:", "获得精元:", "获得银两:", "获得"};
        String[] placeholderTexts = new String[]{"null", "null"};
        String[] energyTexts = new String[]{"null", "真气不够!"};
        String[] stateTexts = new String[]{"行动中", "选择目标", "攻击", "反击", "先制反击", "<战斗胜利>", "<战斗失败>"};
        String[] levelTexts = new String[]{"升到", "级"};
        String comboText = "连击";
        String[] fullTexts = new String[]{"当前人物生命已满!", "当前人物真气已满!"};
        // The nine arguments are positional and must match the order setDialogs expects. The
        // "null" entries are literal four-letter strings, not null references.
        this.battle.setDialogs(defeatText, escapeTexts, rewardTexts, placeholderTexts, energyTexts, stateTexts, levelTexts, comboText, fullTexts);
    }

    public final void release() {
        if(this.itemTexts != null) {
            // Each element is cleared before the array reference is dropped, so any other holder
            // of the same array also sees null entries afterwards.
            for(int i = 0; i < this.itemTexts.length; ++i) {
                this.itemTexts[i] = null;
            }

            this.itemTexts = null;
        }

        if(this.skillTexts != null) {
            for(int i = 0; i < this.skillTexts.length; ++i) {
                this.skillTexts[i] = null;
            }

            this.skillTexts = null;
        }

        if(this.notReadyMsg != null) {
            this.notReadyMsg = null;
        }

        if(this.battleNotUsableMsg != null) {
            this.battleNotUsableMsg = null;
        }

        if(this.menuLabels != null) {
            for(int i = 0; i < this.menuLabels.length; ++i) {
                this.menuLabels[i] = null;
            }

            this.menuLabels = null;
        }

        if(this.battle != null) {
            this.battle = null;
        }

    }
}

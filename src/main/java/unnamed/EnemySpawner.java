/*
 * Creates one enemy each time trySpawn is called. In a story battle the stage picks a fixed enemy,
 * and only stages 4 to 6 set finished. Otherwise a random normal enemy is picked, given a random
 * name and sometimes a random drop list. Each spawn is followed by applyLevelStats with the same
 * numeric id, which sets that id's base, bonus and table values.
 */
package unnamed;

public final class EnemySpawner extends RoleState {
    public EnemySpawner(BattleScreenBase battle, int stage, int x, int y) {
        super(battle, stage, x, y);
    }

    public final void trySpawn() {
        if (battle.storyBattle) {
            spawnBossWave();
            return;
        }
        spawnRandomEnemy();
    }

    private void spawnRandomEnemy() {
        // The same typeIndex selects from ids, names and itemIds, so these three arrays must stay
        // in the same order.
        int[] ids = {4, 5, 6, 7};
        String[][] names =
                {{"树精", "树怪", "山魅", "地木灵", "叶魔"},
                 {"邪眼怪", "异眼", "眼魔", "凝视者", "噩梦"},
                 {"步兵", "前锋", "敌兵", "敢死卫士", "冲锋士"},
                 {"大刀兵", "铁甲卫", "伍长", "勇士", "重装步兵"}};
        int[][] itemIds = {{20, 21, 22, 23, 24}, {25, 26, 27, 28, 29}, {30, 31, 32, 33, 34}, {35, 36, 37, 38, 39}};
        int[] droppedItems = (int[]) null;
        int typeIndex = DrawUtil.randomInRange(0, ids.length);
        int enemyId = ids[typeIndex];
        String name = names[typeIndex][DrawUtil.randomInRange(0, names[typeIndex].length)];
        // A drop happens when the draw is below 3. Debug mode forces 0, so a drop always happens
        // there.
        int dropChance = DrawUtil.randomInRange(0, 10);
        if (DeviceProfile.debugMode) {
            dropChance = 0;
        }
        if (dropChance < 3) {
            int dropCount = DrawUtil.randomInRange(2, 4);
            if (DeviceProfile.debugMode) {
                // In debug mode the count of 5 matches the row length, so the drop list is that
                // whole row of items in order.
                dropCount = 5;
            }
            droppedItems = new int[dropCount];
            for (int i = 0; i < droppedItems.length; i++) {
                if (DeviceProfile.debugMode) {
                    droppedItems[i] = itemIds[typeIndex][i];
                } else {
                    // Draws are independent of each other, so the same item can appear more than
                    // once.
                    droppedItems[i] = itemIds[typeIndex][DrawUtil.randomInRange(0, itemIds[typeIndex].length)];
                }
            }
        }
        // The numeric id is passed as its decimal string, for example 6 becomes "6".
        spawn(new StringBuffer(String.valueOf(enemyId)).toString(), name, 1, droppedItems,
              true);
        applyLevelStats(enemyId);
    }

    private void spawnBossWave() {
        switch (this.stage) {
            // Stages 1 and 3 give an enemy with id 6 and no drops. Random drops use item ids 20 to
            // 39, while story drops use 0 to 19.
            case 1:
            case 3:
                spawn("6", "敌兵", 1, null, true);
                applyLevelStats(6);
                return;
            case 2:
                spawn("7", "敌兵统领", 1, new int[]{0, 1, 2, 3, 4}, true);
                applyLevelStats(7);
                return;
            case 4:
                spawn("1", "业火兽王", 1, new int[]{5, 6, 7, 8, 9}, true);
                applyLevelStats(1);
                // Stages 4, 5 and 6 are the only cases that set finished.
                this.finished = true;
                return;
            case 5:
                spawn("3", "拓跋苍", 1, new int[]{10, 11, 12, 13, 14}, true);
                applyLevelStats(3);
                this.finished = true;
                return;
            case 6:
                spawn("2", "霸天魔尊", 1, new int[]{15, 16, 17, 18, 19}, true);
                applyLevelStats(2);
                this.finished = true;
                return;
            default:
                // Any other stage spawns nothing and leaves finished as it was.
                return;
        }
    }

    private void applyLevelStats(int enemyId) {
        // Each id from 1 to 7 gets its own base pair, bonus pair and two-row table. Any other id
        // leaves these settings unchanged.
        switch (enemyId) {
            case 1:
                setBase(5, -91);
                setBonus(8, -39);
                setTable(new int[][]{{56, 50, 0}, {45, 45, 45}});
                return;
            case 2:
                setBase(3, -102);
                setBonus(4, -42);
                setTable(new int[][]{{50, 50, 0}, {50, 50, 50}});
                return;
            case 3:
                setBase(1, -99);
                setBonus(3, -39);
                setTable(new int[][]{{50, 50, 0}, {50, 50, 50}});
                return;
            case 4:
                setBase(1, -81);
                setBonus(5, -34);
                setTable(new int[][]{{45, 45, 0}, {45, 45, 45}});
                return;
            case 5:
                setBase(-7, -70);
                setBonus(1, -34);
                setTable(new int[][]{{40, 40, 0}, {30, 30, 30}});
                return;
            case 6:
                setBase(-6, -58);
                setBonus(1, -17);
                setTable(new int[][]{{30, 30, 0}, {35, 35, 35}});
                return;
            case 7:
                setBase(-6, -59);
                setBonus(1, -16);
                setTable(new int[][]{{40, 40, 0}, {35, 35, 35}});
                return;
            default:
                return;
        }
    }
}

/*
 * Sets up per-chapter scene content for the map screen held in game. showData dispatches on
 * game.chapter to a build method. Each build method reads story flags from PlayerStats and uses
 * them to decide which rows to pass to showMenu, which menuLayer entries to hide, whether to call
 * enterSubScreen(true), and which tooltip markers to show. update sends only chapters 1, 2, 7 and
 * 8 to check methods. These read the "shijian" marker through locateMarker and call
 * enterSubScreen(false) when the marker matches and a flag is set. Chapters without a case do
 * nothing in either method.
 */
package unnamed;

/**
 * 场景脚本类。
 * 进入场景时根据剧情标志加载NPC/怪物、设置其可见性并显示提示标记；
 * 离开场景时根据事件标记检查剧情标志，决定是否退出子画面。
 */
public final class StageScript extends MapView {

    /** 游戏屏幕引用，用于访问游戏组件 */
    public MapScreen game;

    /**
     * 构造函数。
     *
     * @param g 游戏屏幕引用
     */
    public StageScript(MapScreen g) {
        // The reference is stored without a null check, and every other method reads through it,
        // so a null here fails on first use.
        game = g;
    }

    /**
     * 场景进入回调。
     * 根据当前场景编号调用对应的场景构建方法。
     */
    public final void showData() {
        switch (this.game.chapter) {
            case 1:
                buildStage1();
                return;

            case 2:
                buildStage2();
                return;

            case 3:
                buildStage3();
                return;

            // Chapter 4 is handled by buildStage5 and chapter 5 by unlockStage4.
            case 4:
                buildStage5();
                return;

            case 5:
                unlockStage4();
                return;

            case 6:
                buildStage6();
                return;

            case 7:
                buildStage7();
                return;

            case 8:
                buildStage8();
                return;
        }
    }

    /**
     * 场景事件回调。
     * 根据当前场景编号调用对应的检查方法。
     */
    public final void update() {
        switch (this.game.chapter) {
            case 1:
                checkStage1();
                return;

            case 2:
                checkStage2();
                return;

            case 7:
                checkStage7();
                return;

            case 8:
                checkStage8();
                return;
        }
    }

    /**
     * 场景 1。
     * <p>
     * 根据剧情标志 0、12、14 加载对应的NPC，并显示提示标记。
     */
    private void buildStage1() {
        int[][] content;

        // The flags are tried in the order 0, then 12, then 14, so only the first one that is set
        // chooses the rows. If none is set, nothing is loaded, but the tooltip below still
        // appears.
        if (PlayerStats.hasFlag(0)) {
            // 加载第一组数据
            content = new int[][]{
                    {4, 124, 89, 4},
                    {4, 174, 89, 4},
                    {4, 97, 80, 9},
                    {4, 199, 70, 11},
                    {3, 149, 94, 8},
                    {1, 149, 144, 5},
                    {2, 124, 154, 5, 0, 7},
                    {2, 99, 144, 5},
                    {2, 174, 154, 5, 0, 7},
                    {2, 199, 144, 5},
                    {5, 149, 127, 0, 0, 8},
                    {-4, 186, 151, 3}
            };
            this.game.showMenu(content);
            // Entries 10 and 11 are hidden right after showMenu. This branch enters the
            // sub-screen, as the flag-14 branch does and the flag-12 branch does not.
            this.game.menuLayer.setVisible(10, false);
            this.game.menuLayer.setVisible(11, false);
            this.game.enterSubScreen(true);
        } else if (PlayerStats.hasFlag(0xC)) {
            // 加载第二组数据
            content = new int[][]{
                    {3, 158, 91, 4},
                    {20, 158, 46, 0},
                    {21, 118, 69, 0},
                    {-1, 117, 162, 0, 20, 5}
            };
            this.game.showMenu(content);
            this.game.menuLayer.setVisible(1, false);
            this.game.menuLayer.setVisible(2, false);
            this.game.menuLayer.setVisible(3, false);
        } else if (PlayerStats.hasFlag(0xE)) {
            // 加载第三组数据
            content = new int[][]{
                    {21, 118, 69, 1},
                    {-1, 117, 162, 0, 20, 5}
            };
            this.game.showMenu(content);
            this.game.enterSubScreen(true);
        }
        // This runs whatever the branches above did. In every call in this class, the point array
        // and the id array have the same length.
        this.game.showTooltip(new int[][]{{145, 100}}, new int[]{12}, "/other/tan");
    }

    /**
     * 场景 1 的事件检查：事件标记为1且剧情标志12已设置时退出子画面。
     */
    private void checkStage1() {
        // The marker result is compared with 1 here, but with 2 in chapter 7; any other value does
        // nothing.
        switch (this.game.locateMarker("shijian")) {
            case 1:
                if (PlayerStats.hasFlag(0xc)) {
                    this.game.enterSubScreen(false);
                }
                break;
        }
    }

    /**
     * 场景 2
     */
    private void buildStage2() {
        // With neither flag 2 nor flag 4, rows appear only if flag 6 is set. Otherwise the second
        // set of rows is shown, and the sub-screen is entered only under flag 2, so flag 4 alone
        // shows the rows without entering it.
        if (!PlayerStats.hasFlag(2) && !PlayerStats.hasFlag(4)) {
            if (PlayerStats.hasFlag(6)) {
                this.game.showMenu(new int[][]{
                        {10, 271, 146, 0},
                        {4, 314, 171, 10},
                        {4, 281, 257, 9},
                        {3, 235, 170, 11}
                });
                this.game.enterSubScreen(true);
            }
        } else {
            this.game.showMenu(new int[][]{
                    {10, 271, 146, 0},
                    {4, 246, 166, 5},
                    {4, 296, 166, 5},
                    {3, 271, 186, 5}
            });
            if (PlayerStats.hasFlag(2)) {
                this.game.enterSubScreen(true);
            }
        }
        // Both points are the same coordinate, given once for each of the ids 3 and 4.
        this.game.showTooltip(new int[][]{
                {271, 191}, {271, 191}
        }, new int[]{3, 4}, "/other/tan");
    }

    /**
     * 场景 2 的事件检查：事件标记为1且剧情标志4已设置时退出子画面。
     */
    private void checkStage2() {
        switch (this.game.locateMarker("shijian")) {
            case 1:
                if (PlayerStats.hasFlag(4)) {
                    this.game.enterSubScreen(false);
                }
                break;
        }
    }

    /**
     * 场景 3：只显示提示标记。
     */
    private void buildStage3() {
        this.game.showTooltip(new int[][]{
                {280, 516}
        }, new int[]{18}, "/other/tan");
    }

    /**
     * 场景 5：剧情标志8或16已设置时进入子画面。
     */
    private void unlockStage4() {
        // Tests flags 8 and 16, the same numbers that buildStage5 passes as tooltip ids.
        if (PlayerStats.hasFlag(8) || PlayerStats.hasFlag(16)) {
            this.game.enterSubScreen(true);
        }
    }

    /**
     * 场景 4：剧情标志10已设置时进入子画面，并显示提示标记。
     */
    private void buildStage5() {
        if (PlayerStats.hasFlag(0xA)) {
            this.game.enterSubScreen(true);
        }
        this.game.showTooltip(new int[][]{
                {218, 136},
                {218, 136}
        }, new int[]{8, 16}, "/other/tan");
    }

    /**
     * 场景 6
     * <p>
     * 剧情标志18已设置时加载NPC，将其设为不可见并进入子画面。
     */
    private void buildStage6() {
        // Without flag 18 this chapter shows nothing, and even with it no tooltip is shown.
        if (PlayerStats.hasFlag(0x12)) {

            this.game.showMenu(new int[][]{
                    {22, 120, 65, 0}
            });
            this.game.menuLayer.setVisible(0, false);
            this.game.enterSubScreen(true);
        }
    }

    /**
     * 场景 7
     * <p>
     * 剧情标志20或22已设置时加载NPC；标志22已设置时将其设为不可见并进入子画面。
     * 最后显示提示标记。
     */
    private void buildStage7() {
        if (PlayerStats.hasFlag(0x14) || PlayerStats.hasFlag(0x16)) {
            this.game.showMenu(new int[][]{
                    {5, 128, 101, 0, 0, 8}
            });
            // Flag 22 hides the row just loaded and enters the sub-screen. With only flag 20 the
            // row stays as loaded, and checkStage7 calls enterSubScreen(false) when the marker
            // reads 2.
            if (PlayerStats.hasFlag(0x16)) {
                this.game.menuLayer.setVisible(0, false);
                this.game.enterSubScreen(true);
            }
        }
        this.game.showTooltip(new int[][]{
                {117, 105}
        }, new int[]{20}, "/other/tan");
    }

    /**
     * 场景 7 的事件检查：事件标记为2且剧情标志20已设置时退出子画面。
     */
    private void checkStage7() {
        switch (this.game.locateMarker("shijian")) {
            case 2:
                if (PlayerStats.hasFlag(0x14)) {
                    this.game.enterSubScreen(false);
                }
                break;
        }
    }

    /**
     * 场景 8
     * <p>
     * 剧情标志24或26已设置时加载NPC和怪物，并隐藏第1至3个；
     * 标志26已设置时隐藏第0个、显示第2和第3个并进入子画面。
     */
    private void buildStage8() {
        if (PlayerStats.hasFlag(0x18) || PlayerStats.hasFlag(0x1a)) {
            this.game.showMenu(new int[][]{
                    {5, 337, 108, 0, 0, 8},
                    {24, 337, 72, 0},
                    {-2, 285, 173, 0, 8, 15},
                    {21, 285, 78, 0}
            });
            this.game.menuLayer.setVisible(1, false);
            this.game.menuLayer.setVisible(2, false);
            this.game.menuLayer.setVisible(3, false);
            // Order matters here. Entries 1 to 3 are hidden for both flags, and then only under
            // flag 26 are 2 and 3 shown again and entry 0 hidden. So flag 24 alone ends with 1 to
            // 3 hidden, while flag 26 ends with 0 and 1 hidden and 2 and 3 shown.
            if (PlayerStats.hasFlag(0x1a)) {
                this.game.menuLayer.setVisible(0, false);
                this.game.menuLayer.setVisible(2, true);
                this.game.menuLayer.setVisible(3, true);
                this.game.enterSubScreen(true);
            }
        }
        this.game.showTooltip(new int[][]{
                {325, 110}
        }, new int[]{24}, "/other/tan");
    }

    /**
     * 场景 8 的事件检查：事件标记为1且剧情标志24已设置时退出子画面。
     */
    private void checkStage8() {
        switch (this.game.locateMarker("shijian")) {
            case 1:
                if (PlayerStats.hasFlag(0x18)) {
                    this.game.enterSubScreen(false);
                }
                break;
        }
    }
}

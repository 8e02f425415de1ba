/*
 * A ListPage of Leaderboard entries in two modes. With levels set, it loads the game levels from
 * GameClient; otherwise it shows the static types vector as one page. Choosing a row opens
 * RankingPage with mode 11 or 1.
 */
package unnamed;

import java.util.Vector;

// 排行榜的列表 (1), 或关卡的列表 (11): 选一个看它的排行 (12)
public final class LeaderboardTypePage extends ListPage {
    public static Vector types;
    private boolean levels;

    public LeaderboardTypePage(boolean levels) {
        super(levels ? "关卡排行" : "排行榜");
        this.levels = levels;
        open();
    }

    public final Vector load(int tab, int pageNo) {
        if (levels) {
            return GameClient.getGameLevels();
        }
        // types is shown whole, so the pager is forced to page 1 of 1.
        GameClient.pageCount = 1;
        GameClient.currentPage = 1;
        return types;
    }

    public final Component row(Object item) {
        return textRow(new String[] {((Leaderboard) item).title}, new String[] {"查看"});
    }

    public final void act(Object item, String action) {
        RankingPage.show((Leaderboard) item, levels ? 11 : 1);
    }

    public final void onBack() {
        if (levels) {
            // In level mode, back returns to RankingPage's own screen rather than to screen 0.
            RankingPage.show(null, 0);
        } else {
            GameClient.instance.nextScreen = 0;
        }
    }
}

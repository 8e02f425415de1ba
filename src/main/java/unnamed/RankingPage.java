/*
 * A ranking list page driven by static state. show stores the board, the screen to return to and
 * the first page, then requests screen 12. On the first tab, load serves preloaded entries if
 * there are any, and otherwise fetches the game's high scores or the chosen leaderboard's scores;
 * the second tab shows friend scores. The constructor opens at selectedPage.
 */
package unnamed;

import java.util.Vector;

// 排行 (12): 页签 排行 / 好友排行; 按钮 关卡排行 (11)
// 打开前由 GameClient.loadLeaderboardTypes 或榜单页放好 entries 和页码; leaderboard 为空时是游戏的默认榜
public final class RankingPage extends ListPage {
    public static Vector entries;
    public static int pageCount = 1;
    public static int currentPage = 1;
    // 要取的页
    public static int selectedPage = 1;
    public static Leaderboard leaderboard;
    // 上一级
    public static int returnCommand = 0;

    public RankingPage() {
        super(leaderboard == null ? "排行" : leaderboard.title);
        Button levels = new Button("关卡排行", StringUtil.buttonFont);
        // Centres the button horizontally in the content area at the top of the page, and reserves
        // its height as the head.
        levels.x = contentX + (contentWidth - levels.width) / 2;
        levels.y = top;
        levels.style = 1;
        setHead(levels, levels.height);
        setTabs("排行", "好友排行");
        pageNo = selectedPage;
        open();
        // Cleared after open() has consumed the preloaded entries, so later paging or reloading
        // fetches from the server.
        entries = null;
    }

    // 排行榜页和关卡页选了一个榜
    public static void show(Leaderboard board, int back) {
        leaderboard = board;
        returnCommand = back;
        entries = null;
        selectedPage = 1;
        GameClient.instance.nextScreen = 12;
    }

    public final Vector load(int tab, int pageNo) {
        if (tab == 1) {
            return GameClient.getFriendScores(pageNo, pageSize);
        }
        if (entries != null) {
            // Preloaded entries skip the server call, so the paging counters stored with them are
            // copied back to GameClient.
            GameClient.pageCount = pageCount;
            GameClient.currentPage = currentPage;
            return entries;
        }
        if (leaderboard == null) {
            return GameClient.getHighScores(pageNo, pageSize);
        }
        return GameClient.getLeaderboardScores(leaderboard.leaderboardId, leaderboard.type, pageNo, pageSize);
    }

    public final Component row(Object item) {
        Record record = (Record) item;
        return textRow(new String[] {record.rank + ". " + record.name, "分数: " + record.score}, new String[0]);
    }

    public final void onHead() {
        GameClient.instance.nextScreen = 11;
    }

    public final void onBack() {
        // Returns to whichever screen opened the page; this is 0 when PageLoader case 1 has reset
        // it.
        GameClient.instance.nextScreen = returnCommand;
    }
}

/*
 * The constructor marks the client busy and starts the thread itself, so callers only construct
 * it. run maps the page id to a newly built page and stores it as screen 0 only if one was built.
 * Busy is cleared afterwards whether building succeeded or threw an Exception.
 */
package unnamed;

// 建一页放进 GameClient.screens[0]; 建页时要联网, 所以在自己的线程里, 其间 GameClient 转圈
public final class PageLoader extends Thread {
    private GameClient client;
    private byte id;

    public PageLoader(GameClient client, byte id) {
        this.client = client;
        this.id = id;
        GameClient.setBusy();
        start();
    }

    public final void run() {
        Widget page = null;
        try {
            switch (id) {
                case 1:
                    // 只有一个榜时 loadLeaderboardTypes 直接转到 12
                    RankingPage.leaderboard = null;
                    RankingPage.returnCommand = 0;
                    GameClient.loadLeaderboardTypes();
                    // A type page is built only when showGameList is set; otherwise page stays
                    // null and screens[0] keeps its current page.
                    if (GameClient.showGameList) {
                        page = new LeaderboardTypePage(false);
                    }
                    break;
                case 2:
                    page = new AchievementPage();
                    break;
                case 3:
                    page = new ChallengePage();
                    break;
                case 5:
                    page = new FriendScreen();
                    break;
                case 6:
                    page = new MessagePage();
                    break;
                case 7:
                    // Reuses the page the client already holds, if there is one, instead of
                    // building a new DownloadPage.
                    page = client.page != null ? client.page : new DownloadPage();
                    break;
                case 8:
                    page = new AccountSettingsPage();
                    break;
                case 10:
                    page = new SharingForm();
                    break;
                case 11:
                    page = new LeaderboardTypePage(true);
                    break;
                case 12:
                    page = new RankingPage();
                    break;
                case 32:
                    page = new SponsorPage();
                    break;
                case 53:
                    page = new FriendResultsScreen();
                    break;
                case 111:
                    page = new UserHomeScreen();
                    break;
                case 112:
                    page = new BattleRecordScreen();
                    break;
                // An unknown id builds nothing, leaving screens[0] as it was.
                default:
                    break;
            }
        } catch (Exception e) {
            // A failed build is logged and reported to the user; page stays null, so the previous
            // screen remains.
            e.printStackTrace();
            GameClient.showAlert("连接失败,请稍后再试");
        }
        if (page != null) {
            GameClient.screens[0] = page;
        }
        // This must be reached on every path so that the busy state set in the constructor ends.
        GameClient.clearBusy();
    }
}

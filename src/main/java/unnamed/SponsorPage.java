/*
 * A friend list whose rows each carry a challenge action. Choosing it sends a challenge to that
 * friend's uid. Status "0" returns to screen 3; a null result or another status alerts and stays
 * on the list.
 */
package unnamed;

import java.util.Vector;

// 发起挑战 (32): 选一位好友, 在游戏的积分榜上向他挑战
public final class SponsorPage extends ListPage {
    // 挑战的次数和天数
    private static final int TRIES = 3;
    private static final String DAYS = "3";

    public SponsorPage() {
        super("发起挑战");
        open();
    }

    public final Vector load(int tab, int pageNo) {
        // Loads friends page by page; the tab argument is not used.
        return GameClient.getFriendList(pageNo, pageSize);
    }

    public final Component row(Object item) {
        return textRow(new String[] {((Record) item).name}, new String[] {"挑战"});
    }

    public final void act(Object item, String action) {
        Challenge result = GameClient.sponsorChallenge(TRIES, DAYS, ((Record) item).uid, "0");
        if (result == null) {
            GameClient.showAlert("发起挑战失败,请稍后再试");
        } else if ("0".equals(result.status)) {
            GameClient.instance.nextScreen = 3;
        } else {
            // On any status other than "0", the server's own message is shown.
            GameClient.showAlert(result.message);
        }
    }

    public final void onBack() {
        GameClient.instance.nextScreen = 3;
    }
}

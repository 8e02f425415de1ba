/*
 * Lists achievements as a ListPage. load returns GameClient's achievement list whatever the tab or
 * page number, row turns each Achievement into one three-line text row with no actions, and back
 * sets GameClient's next screen to 0.
 */
package unnamed;

import java.util.Vector;

// 成就 (2): 每个成就的名字, 说明, 成就点, 解锁的日子
public final class AchievementPage extends ListPage {

    public AchievementPage() {
        super("成就");
        open();
    }

    public final Vector load(int tab, int pageNo) {
        return GameClient.getAchievementList();
    }

    public final Component row(Object item) {
        Achievement achievement = (Achievement) item;
        // An unlocked achievement shows 已解锁 followed by its unlock date; a locked one shows only
        // 未解锁.
        String state = achievement.unlocked ? "已解锁 " + achievement.unlockDate : "未解锁";
        return textRow(new String[] {achievement.title, achievement.description,
                "成就点: " + achievement.feint + "  " + state}, new String[0]);
    }

    public final void onBack() {
        GameClient.instance.nextScreen = 0;
    }
}

/*
 * A paged list of challenges under a head button and a stats line. Tab 0 lists challenges the
 * player started and tab 1 the player's arenas, and each row offers two actions. 战况 stores the
 * challenge for BattleRecordScreen and moves to screen 112. 删除 reloads only when the server delete
 * succeeds. The remaining action records the challenger and leaderboard ids on GameClient and
 * restores the game display.
 */
package unnamed;

import java.util.Vector;

// 挑战 (3): 战绩; 按钮 发起挑战 (32); 页签 我发起的 / 我的擂台.
// 我发起的: 战况 (112), 删除; 我的擂台: 应战 (记下擂台, 回到游戏去玩, 成绩由 NetworkPrompt 上传), 战况
public final class ChallengePage extends ListPage {

    public ChallengePage() {
        super("挑战");
        Button sponsor = new Button("发起挑战", StringUtil.buttonFont);
        sponsor.x = contentX + (contentWidth - sponsor.width) / 2;
        sponsor.y = top;
        sponsor.style = 1;
        setHead(sponsor, sponsor.height);
        // victoryNum, failureNum, ratio, honorPoints
        String[] record = GameClient.getUserChallenger();
        // record must hold at least three values; the honour count is shown only when a fourth is
        // present.
        String line = "胜: " + record[0] + "  负: " + record[1] + "  胜率: " + record[2];
        if (record.length > 3) {
            line += "  荣誉: " + record[3];
        }
        Component stats = new Component(0, line, StringUtil.defaultFont);
        stats.x = contentX + 5;
        stats.y = top;
        addItem(stats);
        // Moves top below the stats line so anything placed from top afterwards starts under it.
        top += stats.height + 2;
        setTabs("我发起的", "我的擂台");
        open();
    }

    public final Vector load(int tab, int pageNo) {
        if (tab == 0) {
            return GameClient.getChallengerArenaList(pageNo, pageSize);
        }
        return GameClient.getChallengerResultList(pageNo, pageSize);
    }

    public final Component row(Object item) {
        // The action labels depend on the current tab, so a row built on one tab carries that
        // tab's actions.
        String[] actions = tab == 0 ? new String[] {"战况", "删除"} : new String[] {"应战", "战况"};
        return textRow(new String[] {((Challenge) item).content}, actions);
    }

    public final void act(Object item, String action) {
        Challenge challenge = (Challenge) item;
        if ("战况".equals(action)) {
            BattleRecordScreen.challenge = challenge;
            GameClient.instance.nextScreen = 112;
        } else if ("删除".equals(action)) {
            if (GameClient.deleteChallenger(challenge.challengerId)) {
                reload();
            }
        } else {
            GameClient.challengerId = challenge.challengerId;
            GameClient.leaderboardId = challenge.leaderboardId;
            GameClient.restoreDisplay();
        }
    }

    public final void onHead() {
        GameClient.instance.nextScreen = 32;
    }

    public final void onBack() {
        GameClient.instance.nextScreen = 0;
    }
}

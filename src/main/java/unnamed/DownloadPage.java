/*
 * A paged list of recommended games from GameClient.getMoreGames. Each row shows the game's icon
 * scaled to 35x35, or the banner image when no cached icon is found, with its name, player count
 * and a 下载 action that opens the game's details URL. When the left soft label reads 下载, the left
 * soft key downloads the selected row directly and skips the base key handling.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

// 逛逛 / 游戏推荐 (7): 推荐的游戏, 图标, 名字, 几人在玩; 下载 用 platformRequest 打开游戏的详情页.
// 不登录打开时 (DownloadPageLoader) 软键是 下载 / 返回游戏, 左软键下载选中的游戏
public final class DownloadPage extends ListPage {

    public DownloadPage() {
        super("游戏推荐");
        open();
    }

    public final Vector load(int tab, int pageNo) {
        Vector games = GameClient.getMoreGames(pageNo, pageSize);
        // Each loaded page is passed to DownloadCache.turn before it is returned to the list.
        DownloadCache.turn(games);
        return games;
    }

    public final Component row(Object item) {
        GameInfo game = (GameInfo) item;
        ButtonItem row = new ButtonItem();
        row.width = list.width;
        row.selectable = false;
        Image icon = ImageCache.get(game.imageUrl);
        row.setIcon(StringUtil.scaleImage(icon == null ? GameClient.bannerImage : icon, 35, 35));
        ListForm area = new ListForm();
        area.font = StringUtil.defaultFont;
        area.marginX = 5;
        area.lineGap = 2;
        // Uses the same width formula as ButtonItem.setContent, so the labels are laid out for the
        // bounds set there.
        area.width = row.width - row.icon.getWidth() - row.marginLeft - row.marginRight - row.marginTop;
        area.addLabel(game.productName, 5876190);
        area.addLabel(game.userNum + "人在玩", 0);
        fillActions(area, new String[] {"下载"});
        row.setContent(area);
        return row;
    }

    public final void act(Object item, String action) {
        StringUtil.openLink(GameClient.midlet, ((GameInfo) item).detailsUrl);
    }

    public final void handleKeys() {
        if (Input.keyCode == 99 && "下载".equals(softLabels[0])) {
            // Guards against no selection (-1) and against an index past the loaded data.
            if (list.selectedIndex >= 0 && list.selectedIndex < data.size()) {
                act(data.elementAt(list.selectedIndex), "下载");
            }
            return;
        }
        super.handleKeys();
    }

    public final void onBack() {
        GameClient.instance.nextScreen = 0;
    }
}

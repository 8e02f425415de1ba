/*
 * The circle's home page. It has a header with the avatar, name, score and one rename action, two
 * tabs, and a list of movement messages fetched for the chosen tab. The constructor calls setHead,
 * setTabs and open in the order ListPage needs to fill blocks and top. The rename action reaches
 * onHead, which opens the input box in mode 1; relayout rebuilds the header once the name changes.
 */
package unnamed;

import java.util.Vector;

// 游戏圈首页 (0): 头像、昵称和积分, 修改昵称; 页签 游戏动态 / 好友动态
public final class MainPage extends ListPage {
    public ButtonItem nameItem;

    public MainPage() {
        super("游戏圈圈");
        mode = 1;
        softLabels = new String[] {"菜单", "返回游戏"};
        nameItem = header();
        setHead(nameItem, nameItem.height);
        setTabs("游戏动态", "好友动态");
        open();
    }

    private ButtonItem header() {
        ButtonItem item = new ButtonItem(contentY, contentWidth);
        item.x = contentX;
        item.setIcon(GameClient.avatarImage);
        ListForm info = new ListForm();
        info.font = StringUtil.defaultFont;
        info.marginX = 5;
        // The text area gets what is left of the item width after the icon and the margins.
        info.width = item.width - item.icon.getWidth() - item.marginLeft - item.marginRight - item.marginTop;
        Record user = GameClient.currentUser;
        // With no current user the name is blank and the score shows 0.
        info.addLabel(user == null ? "" : user.name, 5876190);
        info.addLabel("积分: " + (user == null ? 0 : user.score), 0);
        fillActions(info, new String[] {"修改昵称"});
        item.setContent(info);
        // 同页上别的块一样按下就做: 关提示框的那一下松开不会再打开输入框
        info.primaryMode = true;
        // Commands from this area reach handleCommand, which matches the head's form and calls
        // onHead.
        info.listener = this;
        return item;
    }

    // 昵称改了以后重建头上那块
    public final void relayout() {
        boolean on = nameItem.form.active;
        // Both head and nameItem point to the new header, so handleCommand's head check matches
        // its form.
        head = nameItem = header();
        nameItem.form.active = on;
        replaceHead(nameItem);
    }

    public final Vector load(int tab, int pageNo) {
        if (tab == 0) {
            return GameClient.getMovementList(pageNo, pageSize);
        }
        return GameClient.getFriendMovementList(pageNo, pageSize);
    }

    public final Component row(Object item) {
        // Each movement becomes a single text line with no actions.
        return textRow(new String[] {((MovementItem) item).message}, new String[0]);
    }

    public final void onHead() {
        GameClient.getInputBox().show((byte) 1);
    }
}

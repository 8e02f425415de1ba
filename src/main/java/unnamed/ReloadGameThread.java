/*
 * Refreshes one page of the user's games in the background. It loads the list, takes out the
 * scroll bar and the more-games item, rebuilds the rows, then appends the more-games item so that
 * it stays last.
 */
package unnamed;

// UserHomeScreen 的 TA的游戏 页签: 取一页游戏, 重建列表 (同 RefreshThread 之于动态)
public final class ReloadGameThread extends Thread {

    private UserHomeScreen friendScreen;

    public ReloadGameThread(UserHomeScreen friendScreen) {
        this.friendScreen = friendScreen;
    }

    public final void run() {
        UserHomeScreen.loadGameList(this.friendScreen);

        this.friendScreen.items.removeElement(this.friendScreen.scrollBar);
        this.friendScreen.items.removeElement(this.friendScreen.listBind_MoreGame);
        this.friendScreen.buildGameList();
        this.friendScreen.addItem(this.friendScreen.listBind_MoreGame);
        if (this.friendScreen.scrollBar != null) {
            // The rebuilt scroll bar starts inactive; busy is cleared only after the list has been
            // rebuilt.
            this.friendScreen.scrollBar.active = false;
        }
        GameClient.clearBusy();
    }

}

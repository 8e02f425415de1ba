/*
 * Background job that refetches the activity page of a UserHomeScreen, takes both list forms out
 * of its items, builds and adds a new activity list, leaves the game list inactive, and ends the
 * busy state that reloadFriendPage set.
 */
package unnamed;

public final class RefreshThread extends Thread {

    private UserHomeScreen friendScreen;

    public RefreshThread(UserHomeScreen friendScreen) {
        this.friendScreen = friendScreen;
    }

    public final void run() {
        UserHomeScreen.refreshFriends(this.friendScreen);

        this.friendScreen.items.removeElement(this.friendScreen.scrollBar);
        this.friendScreen.items.removeElement(this.friendScreen.listBind_MoreGame);
        this.friendScreen.buildFriendList();
        this.friendScreen.addItem(this.friendScreen.scrollBar);
        if (this.friendScreen.listBind_MoreGame != null) {
            this.friendScreen.listBind_MoreGame.active = false;
        }
        GameClient.clearBusy();
    }

}

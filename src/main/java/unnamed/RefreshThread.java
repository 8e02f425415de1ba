package unnamed;

public final class RefreshThread extends Thread {

    private FriendScreen2 friendScreen;

    public RefreshThread(FriendScreen2 friendScreen) {
        this.friendScreen = friendScreen;
    }

    public final void run() {
        FriendScreen2.refreshFriends(this.friendScreen);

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

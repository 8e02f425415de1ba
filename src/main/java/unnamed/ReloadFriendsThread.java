/*
 * On its own thread, reloads friend data and removes both panels from the owner's items. It then
 * adds a rebuilt friend panel as the active one and deactivates the request panel if there is one.
 * clearBusy runs only after layout, so the busy state lasts until the new list is ready.
 */
package unnamed;

public final class ReloadFriendsThread extends Thread {
  private FriendScreen owner;

  public ReloadFriendsThread(FriendScreen ownerRef) {
    this.owner = ownerRef;
  }

  public final void run() {
    FriendScreen.reloadData(this.owner);
    this.owner.items.removeElement(this.owner.friendPanel);
    this.owner.items.removeElement(this.owner.requestPanel);
    this.owner.buildFriendList();
    this.owner.addItem(this.owner.friendPanel);
    this.owner.friendPanel.active = true;

    if (this.owner.requestPanel != null) {
      this.owner.requestPanel.active = false;
    }

    this.owner.friendPanel.layout();
    GameClient.clearBusy();
  }
}

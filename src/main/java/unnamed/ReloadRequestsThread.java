/*
 * Mirrors the friend reload for requests: reloads request data, drops both panels, adds a rebuilt
 * active request panel and deactivates the friend panel if there is one. clearBusy runs only after
 * the new panel is laid out.
 */
package unnamed;

public final class ReloadRequestsThread extends Thread {
  private FriendScreen owner;

  public ReloadRequestsThread(FriendScreen ownerRef) {
    this.owner = ownerRef;
  }

  public final void run() {
    FriendScreen.reloadRequestData(this.owner);
    this.owner.items.removeElement(this.owner.friendPanel);
    this.owner.items.removeElement(this.owner.requestPanel);
    this.owner.buildRequestList();
    this.owner.addItem(this.owner.requestPanel);
    this.owner.requestPanel.active = true;

    if (this.owner.friendPanel != null) {
      this.owner.friendPanel.active = false;
    }

    this.owner.requestPanel.layout();
    GameClient.clearBusy();
  }
}

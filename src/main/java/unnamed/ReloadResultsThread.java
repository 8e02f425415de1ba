/*
 * Reloads results for the owner's current page and rebuilds the list. The old form must be removed
 * first because buildList creates a new Form object. Clears the busy state that loadNextPage set
 * before starting this thread.
 */
package unnamed;

public final class ReloadResultsThread extends Thread {
  private FriendResultsScreen owner;

  public ReloadResultsThread(FriendResultsScreen ownerRef) {
    this.owner = ownerRef;
  }

  public final void run() {
    FriendResultsScreen.refreshResults(this.owner);
    this.owner.items.removeElement(this.owner.form);
    FriendResultsScreen.rebuildList(this.owner);
    this.owner.addItem(this.owner.form);
    this.owner.form.active = true;
    this.owner.form.layout();
    GameClient.clearBusy();
  }
}

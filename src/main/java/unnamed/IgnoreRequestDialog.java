/*
 * When the dialog closes with choice 1, passes the owner and FriendScreen.selectedFriend to
 * FriendScreen.deleteFriendAndRefresh; any other choice does nothing.
 */
package unnamed;

public final class IgnoreRequestDialog extends MessageDialog {
  private FriendScreen owner;

  public IgnoreRequestDialog(FriendScreen ownerRef) {
    this.owner = ownerRef;
  }

  public final void onClosed() {
    if (this.choice == 1) {
      FriendScreen.deleteFriendAndRefresh(this.owner, FriendScreen.selectedFriend);
    }
  }
}

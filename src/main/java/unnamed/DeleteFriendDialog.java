/*
 * When the dialog closes with choice 1 and GameClient.deleteFriend returns true, removes the
 * focused friend from the owner's list and refreshes the panel. If that empties the list, the data
 * is reloaded and rebuilt.
 */
package unnamed;

public final class DeleteFriendDialog extends MessageDialog {
  private FriendScreen owner;

  public DeleteFriendDialog(FriendScreen ownerRef) {
    this.owner = ownerRef;
  }

  public final void onClosed() {
    if (this.choice == 1 && GameClient.deleteFriend(FriendScreen.selectedFriend.uid)) {
      this.owner.friends.removeElementAt(this.owner.friendPanel.selectedIndex);
      this.owner.friendPanel.refresh();

      if (this.owner.friends.size() == 0) {
        FriendScreen.reloadData(this.owner);
        this.owner.buildFriendList();
      }
    }
  }
}

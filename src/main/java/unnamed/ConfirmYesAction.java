package unnamed;

public final class ConfirmYesAction extends MessageDialog {
  private FriendScreen owner;

  public ConfirmYesAction(FriendScreen ownerRef) {
    this.owner = ownerRef;
  }

  public final void onClosed() {
    if (this.choice == 1) {
      FriendScreen.deleteFriendAndRefresh(this.owner, FriendScreen.selectedFriend);
    }
  }
}

/*
 * On its own thread, trims the screen's nickname and phone text (null becomes empty), stores both
 * as the results query, then sets screen 53 and clears busy.
 */
package unnamed;

public final class FriendSearchThread extends Thread {
  private AddFriendScreen screen;

  public FriendSearchThread(AddFriendScreen screen) {
    this.screen = screen;
  }

  public final void run() {
    String nickname =
        screen.nicknameField.text != null ? screen.nicknameField.text.trim() : "";
    if (nickname == null) {
      nickname = "";
    }

    FriendResultsScreen.setQuery(
        nickname, screen.phoneField.text == null ? "" : screen.phoneField.text.trim());
    GameClient.instance.nextScreen = 53;
    GameClient.clearBusy();
  }
}

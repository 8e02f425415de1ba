/*
 * Builds a screen with two labelled text fields and a search button stacked in one Form. When the
 * form is activated, the focused index decides the action: each field opens the shared input box
 * with its own byte code, and the button marks the client busy and starts a FriendSearchThread for
 * this screen. Both fields are public, so other classes can reach them.
 */
package unnamed;

public class AddFriendScreen extends BaseScreen {
  private Form form;

  public TextField phoneField;

  public TextField nicknameField;

  private Button searchButton;

  public AddFriendScreen() {
    this.mode = 2;
    this.title = "\u6dfb\u52a0\u597d\u53cb";

    this.form = new Form();
    this.form.setBounds(
        this.contentX, this.contentY, this.contentWidth, this.contentHeight);
    this.form.wrapFocus = false;
    this.form.gap = 6;
    this.form.padding = 8;
    this.font = StringUtil.defaultFont;

    // Four fifths of the form width, so 200 gives 160. setWidth below then applies the pixel width
    // of an eleven-digit sample string to each field.
    int fieldWidth = this.form.width * 4 / 5;
    this.phoneField =
        new TextField(
            new StringBuffer("\u624b\u673a\u53f7\u7801").append(":")
                .toString(),
            this.font,
            fieldWidth);
    this.phoneField.setWidth(this.font.stringWidth("12332123432"));
    this.nicknameField =
        new TextField(
            new StringBuffer("\u6635\u79f0").append(":").toString(),
            this.font,
            fieldWidth);
    this.nicknameField.setStyle(this.phoneField.style);
    this.nicknameField.setWidth(this.font.stringWidth("12332123432"));
    this.searchButton = new Button("\u641c\u7d22", this.font);

    this.form.addItem(this.phoneField);
    this.form.addItem(this.nicknameField);
    this.form.addItem(this.searchButton);

    // The last call leaves focus on the phone field, index 0.
    this.form.setFocus(2);
    this.form.setFocus(0);

    addItem(this.form);
  }

  public final void handleCommand(Object source, int command) {
    super.handleCommand(source, command);

    if (source == this.form) {
      // The indices follow the addItem order above: 0 and 1 are the text fields and 2 is the
      // search button.
      switch (this.form.selectedIndex) {
        case 0:
          GameClient.getInputBox().show((byte) 3);
          break;

        case 1:
          GameClient.getInputBox().show((byte) 6);
          break;

        case 2:
          GameClient.setBusy();
          new FriendSearchThread(this).start();
          break;
        default:
          break;
      }
    }
  }

  public final void handleKeys() {
    super.handleKeys();
    this.form.handleKeys();
  }

  public final void onBack() {
    GameClient.instance.nextScreen = 5;
  }
}

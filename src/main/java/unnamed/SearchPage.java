/*
 * A search page with one button, centred and selected from the start. Key code 8 presses it, and a
 * command from that button sets the client's next screen to 52. Going back sets screen 0.
 */
package unnamed;

// 搜索 (16): 去查找好友 (52)
public final class SearchPage extends BaseScreen {
    private Button findButton;

    public SearchPage() {
        mode = 2;
        title = "搜索";
        font = StringUtil.defaultFont;
        findButton = new Button("查找好友", font);
        // Centres the button in the content area by taking half the spare width. For example, a
        // 200 px area and a 60 px button give contentX + 70.
        findButton.x = contentX + (contentWidth - findButton.width) / 2;
        findButton.y = contentY + 8;
        findButton.style = 1;
        findButton.selected = true;
        addItem(findButton);
    }

    public final void handleKeys() {
        super.handleKeys();
        if (Input.keyCode == 8) {
            findButton.press();
        }
    }

    public final void handleCommand(Object source, int command) {
        if (source == findButton) {
            GameClient.instance.nextScreen = 52;
        }
    }

    public final void onBack() {
        GameClient.instance.nextScreen = 0;
    }
}

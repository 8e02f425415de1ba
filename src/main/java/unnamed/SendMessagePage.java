/*
 * A message-writing page for MessageRecipient.user, built from a recipient caption above a form
 * that holds a text area and a send button. Both statics are read from outside any instance, so
 * the caller sets them before use. pageCommand is read in the constructor for the title and again
 * when picking the input-box code. returnCommand is used both after sending and on back.
 */
package unnamed;

// 写信息 (9: 给好友发信息) 或回复 (17: 回复一条消息); 收信人是 MessageRecipient.user.
// 确认键在框上打开输入框, 发送 后回到 returnCommand
public final class SendMessagePage extends BaseScreen {
    public static int returnCommand;
    public static int pageCommand;
    public TextArea textArea;
    private Form form;
    private Button sendButton;

    public SendMessagePage() {
        mode = 2;
        title = pageCommand == 17 ? "回复" : "发信息";
        font = StringUtil.defaultFont;
        Component to = new Component(0, "发给: " + MessageRecipient.user.name, font);
        to.x = contentX + 8;
        to.y = contentY + 8;
        addItem(to);
        // The form starts just under the caption line and fills the rest of the content height.
        int top = to.y + to.height;
        form = new Form();
        form.setBounds(contentX, top, contentWidth, contentY + contentHeight - top);
        form.wrapFocus = false;
        form.gap = 6;
        form.padding = 8;
        // 16 px narrower than the form, matching its 8 px padding on each side.
        textArea = new TextArea(font, form.width - 16, 4);
        form.addItem(textArea);
        sendButton = new Button("发送", font);
        form.addItem(sendButton);
        addItem(form);
        form.active = true;
        form.setFocus(0);
    }

    public final void handleKeys() {
        super.handleKeys();
        form.handleKeys();
    }

    public final void handleCommand(Object source, int command) {
        if (source != form) {
            return;
        }
        if (form.getSelected() == textArea) {
            // Reply pages (17) open the input box with code 14, all others with 13.
            GameClient.getInputBox().show((byte) (pageCommand == 17 ? 14 : 13));
        } else if (form.getSelected() == sendButton) {
            // Empty text only alerts and keeps the page open; no message is sent.
            if (textArea.value.length() == 0) {
                GameClient.showAlert("不能为空!");
                return;
            }
            GameClient.sendMessage(MessageRecipient.user.uid, textArea.value);
            GameClient.instance.nextScreen = returnCommand;
        }
    }

    public final void onBack() {
        GameClient.instance.nextScreen = returnCommand;
    }
}

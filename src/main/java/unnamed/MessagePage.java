/*
 * A two-tab list page of messages. load fetches friend messages on tab 0 and system messages
 * otherwise, and row renders one MessageItem with the actions for its tab. act either hands the
 * sender to MessageRecipient and switches to screen 17, or deletes the message and reloads the
 * list.
 */
package unnamed;

import java.util.Vector;

// 消息 (6): 页签 好友消息 / 系统消息; 回复 (17), 删除
public final class MessagePage extends ListPage {

    public MessagePage() {
        super("消息");
        setTabs("好友消息", "系统消息");
        open();
    }

    public final Vector load(int tab, int pageNo) {
        if (tab == 0) {
            return GameClient.getMessageList(pageNo, pageSize);
        }
        return GameClient.getSysMessageList(pageNo, pageSize, true);
    }

    public final Component row(Object item) {
        MessageItem message = (MessageItem) item;
        // Status 0 marks an unread message; for example, a message from "A" with status 0 shows as
        // "A (未读)".
        String from = message.from + (message.status == 0 ? " (未读)" : "");
        String[] actions = tab == 0 ? new String[] {"回复", "删除"} : new String[] {"删除"};
        return textRow(new String[] {from, message.content, message.dateline}, actions);
    }

    public final void act(Object item, String action) {
        MessageItem message = (MessageItem) item;
        if ("回复".equals(action)) {
            Record sender = new Record();
            sender.uid = message.fromId;
            sender.name = message.from;
            // fillNames turns a null mood, province or city into an empty string, so the send page
            // reads no nulls.
            sender.fillNames();
            MessageRecipient.user = sender;
            GameClient.instance.nextScreen = 17;
        } else if (GameClient.deleteMessage(message.msgId)) {
            reload();
        }
    }

    public final void onBack() {
        GameClient.instance.nextScreen = 0;
    }
}

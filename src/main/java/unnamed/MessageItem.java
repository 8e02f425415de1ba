package unnamed;

// 一条消息 (好友的或系统的), 由 GameClient 从 <message> 读出
public final class MessageItem {
    public String msgId;
    public String fromId;
    public String from;
    public String content;
    public String dateline;
    // 0 未读
    public int status;
}

package unnamed;

// 发信息 / 回复的对象: 好友页或消息页选好后转到 SendMessagePage
public final class MessageRecipient {
    /**
     * Static, so one recipient at a time; the next pick overwrites it.
     */
    public static Record user;
}

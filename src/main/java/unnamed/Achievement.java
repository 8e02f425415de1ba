package unnamed;

// 一个成就, 由 GameClient 从 <achievement> 读出
public final class Achievement {
    public String title;
    public String description;
    // 成就点
    public int feint;
    public boolean unlocked;
    /**
     * Kept as the text it was read as; nothing here parses it.
     */
    public String unlockDate;
}

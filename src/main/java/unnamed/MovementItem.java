package unnamed;

// 一条动态, 由 GameClient 从 <movement> 读出
public final class MovementItem {
    /**
     * The text of one entry; null until GameClient reads it in.
     */
    public String message;
}

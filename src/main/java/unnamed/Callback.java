package unnamed;

// 启动游戏圈的一方 (NetworkPrompt): GameClient 只记下它
public interface Callback {
}

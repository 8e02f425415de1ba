package unnamed;

// 一个排行榜或关卡, 由 GameClient 从 <leaderboard> / <levels> 读出
public final class Leaderboard {
    public String leaderboardId;
    public String parent;
    public String title;
    public String type;
}

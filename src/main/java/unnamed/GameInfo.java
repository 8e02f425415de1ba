package unnamed;

// 一款游戏 (推荐的, 或某人玩的), 由 GameClient 从 <gameInfo> / <userGame> 读出
public final class GameInfo {
    public String productName;
    public String imageUrl;
    public String userNum;
    public String detailsUrl;
    // 页面读的名字: 游戏名和详情页地址
    public String name;
    public String text;
}

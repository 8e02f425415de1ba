package unnamed;

// 游戏推荐的底: 不登录打开游戏圈 (GameClient 的 100) 时, DownloadPageLoader 取游戏的那会儿显示它.
// 这时还没有游戏可下载, 也没有菜单
public class DownloadScreen extends BaseScreen {

    public DownloadScreen() {
        mode = 2;
        title = "游戏推荐";
    }

    public void handleKeys() {
        // Key 99 is swallowed here because there is nothing to download yet.
        if (Input.keyCode == 99) {
            return;
        }
        super.handleKeys();
    }
}

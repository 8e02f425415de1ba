/*
 * Thread body that builds a DownloadPage, gives it the soft-key labels 下载 and 返回游戏, and installs
 * it as the client's current page.
 */
package unnamed;

// 不登录打开游戏圈时 (GameClient 的 100): 建游戏推荐页, 软键 下载 / 返回游戏
public final class DownloadPageLoader extends Thread {
    private GameClient client;

    public DownloadPageLoader(GameClient client) {
        this.client = client;
    }

    public final void run() {
        DownloadPage page = new DownloadPage();
        page.softLabels = new String[] {"下载", "返回游戏"};
        client.page = page;
    }
}

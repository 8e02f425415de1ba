/*
 * A background thread that logs in automatically only when GameFacade has no session, then loads
 * the modules, and only after both steps builds the client's main page.
 */
package unnamed;

// 打开游戏圈时 (GameClient 的 99): 没登录先登录, 取服务器开放的功能, 建首页
public final class MainPageLoader extends Thread {
    private GameClient client;

    public MainPageLoader(GameClient client) {
        this.client = client;
    }

    public final void run() {
        if (!GameFacade.hasSession()) {
            GameClient.tryAutoLogin();
        }
        GameClient.loadModules();
        client.mainPage = new MainPage();
    }
}

/*
 * Runs the game circle end to end. boot compiles stubs/CircleServer.java into a temporary
 * directory, starts it on a free port, and points the Circle-Gateway line of KMidlet.jad at that
 * port before Phone starts the MIDlet. Each test launches GameClient through GameFacade.launch and
 * drives it with raw key codes through key(), which keeps pace with the client's tick counter and
 * busy flag. page() and alert() wait for screens to appear. Other players are plain
 * HttpURLConnection clients of the same server, so the tests check both what the phone shows and
 * what the server stored. Users, friends, scores and module flags live on the server across all
 * tests, so several tests clear or tolerate what earlier ones left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The game circle against the stand-in server (stubs/CircleServer.java, compiled and started here on a free loopback
 * port; the phone's JAD names it as the gateway). GameClient is started as GameFacade starts it for the title menu's
 * NetworkPrompt, and driven with the phone's keys; other players are plain HTTP clients of the stand-in.
 */
public class CircleTest {

    /**
     * The server's class comes from its own URLClassLoader, so the server is held as an Object and
     * every call on it goes through reflection.
     */
    private static Object server;
    private static int port;
    private static MIDlet midlet;
    private static NetworkPrompt prompt;
    /**
     * Holds the URLs the emulator reports for platformRequest, in order; strollsRecommendedGames
     * reads the last one.
     */
    private static final Vector requestedUrls = new Vector();

    
    @BeforeClass
    public static void boot() throws Exception {
        File dir = Files.createTempDirectory("circle").toFile();
        // The compiler returns 0 on success, so any compile error fails boot.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
                "stubs/CircleServer.java"));
        Class<?> stub = new URLClassLoader(new URL[] {dir.toURI().toURL()}).loadClass("CircleServer");
        // Port 0 lets the system choose a free port, and port() reads back the one chosen.
        server = stub.getMethod("start", int.class).invoke(null, 0);
        port = (Integer) stub.getMethod("port").invoke(server);
        // (?m) makes ^ and $ match at each line, so only the Circle-Gateway line is replaced. If
        // no such line exists, the file stays unchanged and the assert below fails.
        String jad = new String(Files.readAllBytes(new File("KMidlet.jad").toPath()), StandardCharsets.UTF_8)
                .replaceAll("(?m)^Circle-Gateway:.*$", "Circle-Gateway: 127.0.0.1:" + port);
        assertTrue(jad.contains("Circle-Gateway: 127.0.0.1:" + port));
        File file = new File(dir, "KMidlet.jad");
        Files.write(file.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        // Phone.jad must be set before startGame reads it.
        Phone.jad = file.getPath();
        midlet = Phone.startGame();
        // the headless phone reports platformRequest as a message
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                String said = title + " " + text;
                if (said.indexOf("handle the following URL:") != -1) {
                    // The URL is the text after "URL:", trimmed and cut at the first space.
                    requestedUrls.addElement(said.substring(said.indexOf("URL:") + 4).trim().split(" ")[0]);
                }
            }
        });
        // the title menu's prompt: it stored the credentials and the soft keys (GameFacade.setAppCredentials / setSoftKeys)
        prompt = ((MainMenuScreen2) ((sky.Cmidlet.KMidlet) midlet).menuScreen).prompt;
    }

    @AfterClass
    public static void stop() throws Exception {
        // The client is shut down before the server, so it makes no further requests to a closed
        // port.
        quit();
        server.getClass().getMethod("stop").invoke(server);
    }

    // ---- the circle as NetworkPrompt starts it, and the phone's keys ----

    /** NetworkPrompt state 3 with the circle chosen: GameFacade.launch; then the main page. */
    private static MainPage launch() throws Exception {
        // Any running client is shut down first, so each launch starts from the title menu's path.
        quit();
        GameFacade.launch(midlet, prompt);
        return (MainPage) page(MainPage.class);
    }

    private static void quit() throws Exception {
        // restoreDisplay is called only while a client and its canvas exist and Input.finished is
        // false; after 返回游戏 there is nothing to restore. The sleep gives the display time to
        // switch.
        if (GameClient.instance != null && GameClient.gameLoop != null && !Input.finished) {
            GameClient.restoreDisplay();
        }
        Thread.sleep(100);
    }

    private static boolean busy() throws Exception {
        // busy is a private static field, read through reflection. The waits treat true as work
        // still in progress.
        Field busy = GameClient.class.getDeclaredField("busy");
        busy.setAccessible(true);
        return busy.getBoolean(null);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 300 tries of 50 ms give about 15 seconds. On timeout, the message names the client state
        // and both screen slots.
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + " (state " + GameClient.instance.state + ", screens "
                + GameClient.screens[0] + ", " + GameClient.screens[1] + ")");
    }

    /** Waits until the page of this class is shown and loaded. */
    private static BaseScreen page(final Class<?> type) throws Exception {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // GameClient's start (99, 100) waits for the canvas's first paint; MicroEmulator may merge that paint
                // into one already under way for the screen it replaces and lose it, so ask again, as the phone would
                if ((GameClient.instance.state == 99 || GameClient.instance.state == 100)
                        && Input.paintCount == Input.lastPaintCount) {
                    GameClient.gameLoop.repaint();
                }
                // The screen must be the right type and busy must be false, so the page's data has
                // loaded before the test reads it.
                return type.isInstance(GameClient.screens[0]) && !busy();
            }
        });
        return (BaseScreen) GameClient.screens[0];
    }

    /**
     * One key as the phone sends it: pressed between two ticks, released 30 ms later. A tick that takes longer (a
     * request, MessageDialog's pause) swallows the release, as on the phone; a press that opened the phone's input box
     * has its release go to the box.
     */
    private static void key(int code) throws Exception {
        // Waits until no earlier key is pending, so this key is not merged with the last one.
        waitFor("idle", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !busy() && Input.keyCode == 0 && Input.lastKeyCode == 0;
            }
        });
        // Waiting for a new tick puts the press just after a tick, with the whole gap before the
        // next one.
        final int tick = ScreenController.tickCount;
        waitFor("a tick", new Callable<Boolean>() {
            public Boolean call() {
                return ScreenController.tickCount != tick;
            }
        });
        GameClient.gameLoop.keyPressed(code);
        Thread.sleep(30);
        // If the press opened the input box or paused the canvas, the canvas no longer takes the
        // release, so none is sent.
        if (!Input.paused && Display.getDisplay(midlet).getCurrent() == GameClient.gameLoop) {
            GameClient.gameLoop.keyReleased(code);
        }
        waitFor("the key", new Callable<Boolean>() {
            public Boolean call() {
                // When paused, only keyCode is awaited, since no release was sent to clear
                // lastKeyCode.
                return Input.keyCode == 0 && (Input.lastKeyCode == 0 || Input.paused);
            }
        });
        Thread.sleep(30);
    }

    private static void press(int gameAction, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            key(GameClient.gameLoop.getKeyCode(gameAction));
        }
    }

    private static void fire() throws Exception {
        press(Canvas.FIRE, 1);
    }

    /** Types into the phone's input box that the last key opened, and chooses 确定. */
    private static void type(String text) throws Exception {
        final Display display = Display.getDisplay(midlet);
        waitFor("the input box", new Callable<Boolean>() {
            public Boolean call() {
                // The input box is shown once the display leaves the client's canvas.
                return display.getCurrent() != GameClient.gameLoop;
            }
        });
        InputBox box = GameClient.getInputBox();
        Displayable shown = display.getCurrent();
        // The shown box may be a TextBox or the InputBox's own field; either way the text goes
        // where the phone would put it.
        if (shown instanceof TextBox) {
            ((TextBox) shown).setString(text);
        } else {
            box.getInputField().setString(text);
        }
        Field ok = InputBox.class.getDeclaredField("ok");
        ok.setAccessible(true);
        // The private ok command is fetched through reflection and passed to commandAction, as if
        // the player chose it.
        box.commandAction((Command) ok.get(box), shown);
    }

    /** The text of the alert on top, which is then closed with fire. */
    private static String alert() throws Exception {
        waitFor("an alert", new Callable<Boolean>() {
            public Boolean call() {
                return GameClient.screens[1] instanceof AlertBox;
            }
        });
        // The alert's text is in the Form held as its first item.
        String text = texts((Form) ((AlertBox) GameClient.screens[1]).items.elementAt(0));
        fire();
        assertNull(GameClient.screens[1]);
        return text;
    }

    private static String texts(Form form) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < form.items.size(); i++) {
            Object item = form.items.elementAt(i);
            if (item instanceof TextAreaListItem) {
                sb.append(texts(((TextAreaListItem) item).textArea)).append('\n');
            } else if (item instanceof ButtonItem) {
                sb.append(texts(((ButtonItem) item).form)).append('\n');
            } else if (!(item instanceof Button) || form instanceof ListForm && !"确定".equals(((Button) item).text)) {
                sb.append(((Component) item).text);
            }
        }
        return sb.toString();
    }

    /** The rows of a list page, one line each. */
    private static String rows(ListPage page) {
        return texts(page.list);
    }

    /** Opens the soft-key menu on the page and chooses entry n (0 排行 … 8 分享) of its 3×3 grid. */
    private static void menu(int n) throws Exception {
        key(Input.leftSoftKeyCode);
        waitFor("the menu", new Callable<Boolean>() {
            public Boolean call() {
                return GameClient.screens[1] instanceof CircleMenu;
            }
        });
        // the grid starts on 动态 (4)
        press(n / 3 < 1 ? Canvas.UP : Canvas.DOWN, Math.abs(n / 3 - 1));
        press(n % 3 < 1 ? Canvas.LEFT : Canvas.RIGHT, Math.abs(n % 3 - 1));
        fire();
    }

    // ---- other players: plain HTTP clients of the stand-in ----

    private static final class Player {
        final String uid;
        final String ub;
        final String name;

        Player(String key, String tel, String name) throws Exception {
            // Registration sends no uid. A player with a phone number sends it in the calling-line
            // header and no key; otherwise the key is sent.
            String reply = get(null, null, "/op/games/0/auto_reg", "", tel == null ? key : null, tel);
            uid = tag(reply, "uid");
            ub = tag(reply, "ub");
            this.name = name;
            // A status of 0 is what the test takes as a successful nickname change.
            assertEquals("0", tag(call("/op/games/0/up_nick_name", "name=" + name), "status"));
        }

        String call(String path, String params) throws Exception {
            // Later calls carry the player's uid and ub, with the key "player".
            return get(uid, ub, path, params, "player", null);
        }
    }

    private static String get(String uid, String ub, String path, String params, String key, String tel)
            throws Exception {
        StringBuffer query = new StringBuffer();
        // Each k=v piece is encoded whole, as the client does. Empty pieces are skipped, so params
        // "" gives no query.
        for (String piece : params.split("&")) {
            if (piece.length() > 0) {
                query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(piece, "UTF-8"));
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/cmgcenter" + path + query)
                .openConnection();
        if (uid != null) {
            c.setRequestProperty("UID", uid);
            c.setRequestProperty("UB", ub);
        }
        if (key != null) {
            // Appending System.nanoTime() gives each request a different key value.
            c.setRequestProperty("X-OF-Key", key + System.nanoTime());
        }
        if (tel != null) {
            c.setRequestProperty("x-up-calling-line-id", tel);
        }
        // HttpURLConnection.getInputStream throws on an error status, so a failing server call
        // fails the test.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[512];
        for (int n; (n = in.read(b)) != -1;) {
            out.write(b, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String tag(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        // Takes the text between the first opening tag and the next closing tag, or null if the
        // tag is missing. For example, with "<uid>17</uid>", start is 0 and substring(5, 7) gives
        // "17".
        return start == -1 ? null : xml.substring(start + name.length() + 2, xml.indexOf("</" + name + ">", start));
    }

    private static String me() {
        return GameClient.currentUser.uid;
    }

    /** A player who is already the phone user's friend. */
    private static Player friend(String key, String name) throws Exception {
        Player p = new Player(key, null, name);
        p.call("/op/friend_requests/friend_add", "friendId=" + me());
        // The player asks and the phone accepts through GameClient, without going through the UI.
        assertTrue(GameClient.acceptFriend(p.uid));
        // Clears whatever acceptFriend left in the overlay slot, so the next key does not land on
        // it.
        GameClient.screens[1] = null;
        return p;
    }

    // ---- the jobs ----

    @Test
    public void logsInAndChangesTheNickname() throws Exception {
        MainPage main = launch();
        assertNotNull(GameClient.currentUser);
        assertTrue(GameFacade.hasSession());
        // The header's text starts with the name the server assigned at login.
        assertTrue(texts(main.nameItem.form).startsWith(GameClient.currentUser.name));
        assertTrue(GameClient.currentUser.name.startsWith("玩家"));

        // focus starts on the header; fire (修改昵称) opens the input box
        fire();
        type("ab");
        assertEquals("输入的昵称长度请大于4,小于16", alert());
        fire();
        type("小明同学");
        assertEquals("修改昵称成功", alert());
        assertEquals("小明同学", GameClient.currentUser.name);
        assertTrue(texts(((MainPage) GameClient.screens[0]).nameItem.form).startsWith("小明同学"));
        // the server has it: another player finds the new name
        Player other = new Player("nick", null, "路人甲乙");
        assertTrue(other.call("/op/friend_requests/friend_query", "pageNo=1&pageSize=10&name=小明同学")
                .contains("<uid>" + me() + "</uid>"));

        // a name in use is refused, and a new launch keeps the session
        fire();
        type("路人甲乙");
        assertEquals("昵称已被使用", alert());
        String uid = me();
        // Launching again must give the same uid, not a new registration.
        launch();
        assertEquals(uid, me());
    }

    @Test
    public void autoRegistrationWithNoNetworkSaysSo() throws Exception {
        launch();
        String uid = me();
        // the phone's gateway answers nothing: no one listens on a port just closed
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final String gateway = "127.0.0.1:" + socket.getLocalPort();
        socket.close();
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        // The proxy answers getAppProperty("Circle-Gateway") with the dead address and passes
        // every other call to the real emulator. finally restores the real one so later tests
        // reach the server again.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return "getAppProperty".equals(method.getName()) && "Circle-Gateway".equals(args[0]) ? gateway
                                : method.invoke(phone, args);
                    }
                }));
        try {
            GameClient.tryAutoLogin();
        } finally {
            MIDletBridge.setMicroEmulator(phone);
        }
        // The failed login leaves no session, and the alert names the connection failure.
        assertFalse(GameFacade.hasSession());
        assertEquals("连接失败,请修改网络设置,采用CMWAP连接", alert());
        // with the network back, the next start logs in again
        launch();
        assertEquals(uid, me());
    }

    @Test
    public void startsWhenTheFirstPaintComesBeforeTheFirstTick() throws Exception {
        launch();
        // a new client on the shown canvas, as startWithConfig joins them; the canvas paints once before its first tick
        Input.paused = true;
        Thread.sleep(100);
        Input.setController(new GameClient());
        final int painted = Input.paintCount;
        GameClient.gameLoop.repaint();
        waitFor("the paint", new Callable<Boolean>() {
            public Boolean call() {
                return Input.paintCount != painted;
            }
        });
        // Only after the paint is counted are the ticks let through again.
        Input.paused = false;
        // case 99 waits for a paint after the tick took the count, then the main page loads
        waitFor("the main page", new Callable<Boolean>() {
            public Boolean call() {
                return GameClient.screens[0] instanceof MainPage;
            }
        });
    }

    @Test
    public void showsRankingsLevelsAndLeaderboards() throws Exception {
        launch();
        Player top = new Player("rank", null, "排行高手");
        // Leaderboard 0 gets 9000 and leaderboard 1 gets 70.
        top.call("/op/games/0/leaderboards/", "leaderboard_id=0&score=9000");
        top.call("/op/games/0/leaderboards/", "leaderboard_id=1&score=70");
        // the game's upload after a battle (NetworkPrompt: GameFacade.uploadScore)
        String[] uploaded = GameFacade.uploadScore(300);
        // uploadScore returns the status first and the message second.
        assertEquals("0", uploaded[0]);
        assertTrue(uploaded[1].startsWith("上传成绩成功"));

        // one board: 排行 opens its high scores at once
        menu(0);
        RankingPage ranking = (RankingPage) page(RankingPage.class);
        String rows = rows(ranking);
        assertTrue(rows, rows.indexOf("1. 排行高手") != -1 && rows.indexOf("分数: 9000") != -1);
        // The phone user's 300 ranks below 9000, so that row comes after 排行高手.
        assertTrue(rows, rows.indexOf(". " + GameClient.currentUser.name) > rows.indexOf("排行高手"));
        // the friends tab: only the phone user until they make friends
        press(Canvas.DOWN, 1);
        press(Canvas.RIGHT, 1);
        page(RankingPage.class);
        rows = rows((RankingPage) GameClient.screens[0]);
        assertTrue(rows, rows.indexOf("1. " + GameClient.currentUser.name) != -1 && rows.indexOf("排行高手") == -1);

        // 关卡排行 (the button on top): the levels, then one level's scores
        press(Canvas.UP, 1);
        fire();
        LeaderboardTypePage levels = (LeaderboardTypePage) page(LeaderboardTypePage.class);
        assertEquals("关卡排行", levels.title);
        // Each row's title and 查看 run together in the text. The replace calls put 查看 on its own
        // line and fold any doubled newlines, giving three levels.
        assertEquals("第一关\n查看\n第二关\n查看\n第三关\n查看\n", rows(levels).replace("查看", "\n查看").replace("\n\n", "\n"));
        fire();
        ranking = (RankingPage) page(RankingPage.class);
        assertEquals("第一关", ranking.title);
        assertTrue(rows(ranking).startsWith("1. 排行高手分数: 70"));
        // The right soft key goes back one level.
        key(Input.rightSoftKeyCode);
        page(LeaderboardTypePage.class);

        // a second board: 排行 lists the boards first
        top.call("/op/games/0/leaderboards/", "leaderboard_id=7&score=5");
        key(Input.rightSoftKeyCode);
        page(RankingPage.class);
        menu(0);
        LeaderboardTypePage boards = (LeaderboardTypePage) page(LeaderboardTypePage.class);
        assertTrue(rows(boards).indexOf("积分榜") != -1 && rows(boards).indexOf("排行榜7") != -1);
        // Down from 积分榜 selects 排行榜7.
        press(Canvas.DOWN, 1);
        fire();
        ranking = (RankingPage) page(RankingPage.class);
        assertEquals("排行榜7", ranking.title);
        assertTrue(rows(ranking).startsWith("1. 排行高手分数: 5"));
    }

    @Test
    public void backFromTheLevelsReachesTheGamesOwnRanking() throws Exception {
        launch();
        menu(0);
        waitFor("排行", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (GameClient.screens[0] instanceof RankingPage
                        || GameClient.screens[0] instanceof LeaderboardTypePage) && !busy();
            }
        });
        // Which page 排行 opens depends on whether a second board already has scores, and test order
        // is not fixed.
        if (GameClient.screens[0] instanceof LeaderboardTypePage) {
            fire(); // a second board has scores (showsRankingsLevelsAndLeaderboards): its 积分榜
            page(RankingPage.class);
        }
        // 关卡排行 → 第二关 → 上一级 → 上一级
        fire();
        page(LeaderboardTypePage.class);
        press(Canvas.DOWN, 1);
        fire();
        assertEquals("第二关", page(RankingPage.class).title);
        key(Input.rightSoftKeyCode);
        page(LeaderboardTypePage.class);
        key(Input.rightSoftKeyCode);
        // Two steps back reach the game's own ranking, titled 排行, and a third reaches the main
        // page.
        assertEquals("排行", page(RankingPage.class).title);
        key(Input.rightSoftKeyCode);
        page(MainPage.class);
    }

    @Test
    public void showsAchievements() throws Exception {
        launch();
        // 1500 passes the 1000 points that 小有所成 requires.
        GameFacade.uploadScore(1500);
        menu(1);
        AchievementPage page = (AchievementPage) page(AchievementPage.class);
        String rows = rows(page);
        assertTrue(rows, rows.startsWith("初次登场上传第一个成绩成就点: 10  已解锁 20"));
        assertTrue(rows, rows.indexOf("小有所成积分达到 1000成就点: 20  已解锁") != -1);
        // Either state passes, because whether a challenge was started depends on which tests ran
        // first.
        assertTrue(rows, rows.indexOf("擂台新秀发起一次挑战成就点: 10  未解锁") != -1
                || rows.indexOf("擂台新秀发起一次挑战成就点: 10  已解锁") != -1);
    }

    @Test
    public void startsAndFightsChallenges() throws Exception {
        launch();
        Player rival = friend("rival", "擂台对手");

        // start one: 发起挑战 → a friend → 挑战
        menu(2);
        page(ChallengePage.class);
        fire();
        SponsorPage sponsor = (SponsorPage) page(SponsorPage.class);
        assertTrue(rows(sponsor).indexOf("擂台对手挑战") != -1);
        // A first jump estimated from where the rival's name sits in the text, then single steps
        // until the selected record is the rival.
        press(Canvas.DOWN, rows(sponsor).indexOf("擂台对手") / 100);
        while (!((Record) sponsor.data.elementAt(sponsor.list.selectedIndex)).name.equals("擂台对手")) {
            press(Canvas.DOWN, 1);
        }
        fire();
        assertEquals("创建挑战成功", alert());
        ChallengePage challenges = (ChallengePage) page(ChallengePage.class);
        // The new challenge is listed, and the rival's system messages tell of it.
        assertTrue(rows(challenges).indexOf(GameClient.currentUser.name + " 向 擂台对手 发起挑战") != -1);
        assertTrue(rival.call("/op/message/user_sys_msgList", "").contains("向你发起了挑战"));

        // my challenges: the rival's challenge, 应战 returns to the game with it
        String reply = rival.call("/op/games/0/challenger/user_sponsor_challenge",
                "experiment_num=3&time_long=3&people_num=1&honor_use=0&challenger_type=0&by_challenger_uid=" + me()
                        + "&g_leaderboard_id=0");
        String id = tag(reply, "challengerId");
        // Down to the tabs, then right to the challenges made to the phone user.
        press(Canvas.DOWN, 1);
        press(Canvas.RIGHT, 1);
        challenges = (ChallengePage) page(ChallengePage.class);
        assertTrue(rows(challenges).startsWith("擂台对手 向 " + GameClient.currentUser.name + " 发起挑战"));
        press(Canvas.DOWN, 1);
        // Fire on the challenge (应战) hands control back to the game with the challenge id set.
        fire();
        waitFor("the game", new Callable<Boolean>() {
            public Boolean call() {
                return Input.finished;
            }
        });
        assertEquals(id, GameClient.challengerId);

        // upload a score: the rival's, then the phone's after its battle (NetworkPrompt: hasChallenge → uploadChallengeScore)
        rival.call("/op/games/0/challenger/upload_challenge_score", "challenger_id=" + id
                + "&leaderboard_id=0&challenge_score=400");
        assertTrue(GameFacade.hasChallenge());
        String[] result = GameFacade.uploadChallengeScore(600);
        // Clearing the challenge ends it on the phone, so hasChallenge turns false.
        GameFacade.clearChallenge();
        assertEquals("0", result[0]);
        assertEquals("上传挑战成绩成功 您的擂台分数为:600 擂台排名为:1", result[1]);
        assertFalse(GameFacade.hasChallenge());

        // standings: 战况 on the challenge
        launch();
        menu(2);
        page(ChallengePage.class);
        assertTrue(texts(((ChallengePage) GameClient.screens[0]).list).length() > 0);
        // The page's second item holds the win and loss line.
        String stats = ((Component) ((BaseScreen) GameClient.screens[0]).items.elementAt(1)).text;
        assertTrue(stats, stats.startsWith("胜: 1  负: 0  胜率: 100%"));
        press(Canvas.DOWN, 1);
        press(Canvas.RIGHT, 1);
        page(ChallengePage.class);
        // Back on the tab for challenges made to the phone user: down to the row and right to 战况.
        press(Canvas.DOWN, 1);
        press(Canvas.RIGHT, 1);
        fire();
        BattleRecordScreen standings = (BattleRecordScreen) page(BattleRecordScreen.class);
        String rows = texts((Form) standings.items.elementAt(0));
        // The standings are ordered by score, highest first.
        assertEquals("1. " + GameClient.currentUser.name + "分数:600\n2. 擂台对手分数:400\n", rows);
        key(Input.rightSoftKeyCode);
        page(ChallengePage.class);
    }

    @Test
    public void managesFriends() throws Exception {
        launch();
        Player asker = new Player("asker", null, "想交朋友");
        Player pest = new Player("pest", null, "不想理你");
        Player byName = new Player("byname", null, "昵称可搜");
        Player byPhone = new Player("byphone", "13800001111", "电话可搜");
        asker.call("/op/friend_requests/friend_add", "friendId=" + me());
        pest.call("/op/friend_requests/friend_add", "friendId=" + me());
        // This score gives the asker a movement that their home page shows later.
        asker.call("/op/games/0/leaderboards/", "leaderboard_id=0&score=42");

        // requests: accept one, ignore the other (确认忽略?)
        menu(3);
        page(FriendScreen.class);
        // Right opens the requests tab. Its panel is built only once the data arrives, so the test
        // waits for it.
        press(Canvas.RIGHT, 1);
        FriendScreen friends = (FriendScreen) page(FriendScreen.class);
        waitFor("the requests", new Callable<Boolean>() {
            public Boolean call() {
                return ((FriendScreen) GameClient.screens[0]).requestPanel != null;
            }
        });
        String requests = texts(friends.requestPanel);
        assertTrue(requests, requests.indexOf("想交朋友") != -1 && requests.indexOf("不想理你") != -1);
        press(Canvas.DOWN, 1);
        while (!friendAt(friends.requestPanel, "想交朋友")) {
            press(Canvas.DOWN, 1);
        }
        fire();
        assertEquals("已添加好友", alert());
        page(FriendScreen.class);
        while (!friendAt(friends.requestPanel, "不想理你")) {
            press(Canvas.DOWN, 1);
        }
        // Right moves to the row's second action, which opens the ignore confirmation that the
        // second fire accepts.
        press(Canvas.RIGHT, 1);
        fire();
        assertTrue(GameClient.screens[1] instanceof IgnoreRequestDialog);
        fire();
        // the dialog closes itself after its action, taking the server's alert with it (MessageDialog)
        friends = (FriendScreen) page(FriendScreen.class);
        assertNull(GameClient.screens[1]);
        assertEquals("暂无内容\n", texts(friends.requestPanel));
        assertTrue(asker.call("/op/message/user_sys_msgList", "").contains("接受了你的好友请求"));
        // The ignored player has no friends on the server.
        assertFalse(pest.call("/op/friend_requests/friend_list", "pageNo=1&pageSize=10").contains("<uid>"));

        // add by nickname, then by phone, through 添加好友 → 搜索 → 添加好友
        launch();
        menu(3);
        page(FriendScreen.class);
        // Up from the tabs reaches the 添加好友 button.
        press(Canvas.UP, 1);
        fire();
        page(AddFriendScreen.class);
        // The search form starts on the phone-number field, so one down reaches the nickname
        // field. A partial nickname is enough to match.
        press(Canvas.DOWN, 1);
        fire();
        type("昵称可");
        press(Canvas.DOWN, 1);
        fire();
        FriendResultsScreen results = (FriendResultsScreen) page(FriendResultsScreen.class);
        // The result row shows the name, the rank, then the buttons 添加好友 and 查看.
        assertTrue(texts(results.form).startsWith("昵称可搜排名:0添加好友查看"));
        fire();
        assertEquals("好友请求已发送", alert());
        assertTrue(byName.call("/op/friend_requests/friend_applyList", "pageNo=1&pageSize=10")
                .contains("<uid>" + me() + "</uid>"));
        key(Input.rightSoftKeyCode);
        AddFriendScreen form = (AddFriendScreen) page(AddFriendScreen.class);
        press(Canvas.UP, 1);
        fire();
        type("13800001111");
        assertEquals("13800001111", form.phoneField.text);
        // Two downs go from the phone-number field, past the nickname field, to 搜索.
        press(Canvas.DOWN, 2);
        fire();
        results = (FriendResultsScreen) page(FriendResultsScreen.class);
        assertTrue(texts(results.form).startsWith("电话可搜"));

        // a friend's page: 查看 → movements and games (下载 opens the game's page)
        key(Input.rightSoftKeyCode);
        page(AddFriendScreen.class);
        key(Input.rightSoftKeyCode);
        friends = (FriendScreen) page(FriendScreen.class);
        press(Canvas.DOWN, 1);
        while (!friendAt(friends.friendPanel, "想交朋友")) {
            press(Canvas.DOWN, 1);
        }
        // Right selects 查看, the second action of the friend's row.
        press(Canvas.RIGHT, 1);
        fire();
        UserHomeScreen home = (UserHomeScreen) page(UserHomeScreen.class);
        assertTrue(texts(home.scrollBar), texts(home.scrollBar).indexOf("想交朋友 在积分榜得了 42 分") != -1);
        // the tabs have the focus: TA的游戏
        press(Canvas.RIGHT, 1);
        waitFor("the games", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((UserHomeScreen) GameClient.screens[0]).listBind_MoreGame != null && !busy();
            }
        });
        assertTrue(texts(home.listBind_MoreGame).startsWith("KMidlet"));
        key(Input.rightSoftKeyCode);

        // 发信息 to a friend
        friends = (FriendScreen) page(FriendScreen.class);
        press(Canvas.DOWN, 1);
        while (!friendAt(friends.friendPanel, "想交朋友")) {
            press(Canvas.DOWN, 1);
        }
        // Fire on a friend row acts on its first action, 发信息.
        fire();
        SendMessagePage write = (SendMessagePage) page(SendMessagePage.class);
        assertEquals("发信息", write.title);
        fire();
        // '&', '+' and '=' must survive the request; the server returns the '&' escaped in its
        // XML.
        type("你好&一起打怪吧, 1+1=2");
        assertEquals("你好&一起打怪吧, 1+1=2", write.textArea.value);
        press(Canvas.DOWN, 1);
        fire();
        assertEquals("发送成功", alert());
        page(FriendScreen.class);
        assertTrue(asker.call("/op/message/receive_messages", "pageNo=1&pageSize=10")
                .contains("<content>你好&amp;一起打怪吧, 1+1=2</content>"));

        // 删除 (确认删除?)
        friends = (FriendScreen) page(FriendScreen.class);
        press(Canvas.DOWN, 1);
        while (!friendAt(friends.friendPanel, "想交朋友")) {
            press(Canvas.DOWN, 1);
        }
        // Two rights reach 删除, the row's third action.
        press(Canvas.RIGHT, 2);
        fire();
        assertTrue(GameClient.screens[1] instanceof DeleteFriendDialog);
        fire();
        page(FriendScreen.class);
        assertFalse(asker.call("/op/friend_requests/friend_list", "pageNo=1&pageSize=10").contains("<uid>"));
    }

    private static boolean friendAt(Form panel, String name) {
        // True only when the selected row is a friend row whose text starts with the name.
        Component row = panel.getSelected();
        return row instanceof TextAreaListItem && texts(((TextAreaListItem) row).textArea).startsWith(name);
    }

    @Test
    public void fireThenUpInAnEmptyFriendListReturnsToTheTabs() throws Exception {
        launch();
        // the other cases leave friends: remove them
        Vector friends = GameClient.getFriendList(1, 100);
        for (int i = 0; i < friends.size(); i++) {
            GameClient.deleteFriend(((Record) friends.elementAt(i)).uid);
        }
        GameClient.screens[1] = null;
        menu(3);
        final FriendScreen screen = (FriendScreen) page(FriendScreen.class);
        assertTrue(texts(screen.friendPanel).startsWith("暂无内容"));
        // Down enters the empty list and fire acts on its 暂无内容 row; up must then give the focus
        // back to the tabs.
        press(Canvas.DOWN, 1);
        fire();
        press(Canvas.UP, 1);
        // the tabs have the focus again: right shows the requests
        press(Canvas.RIGHT, 1);
        waitFor("the requests", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return screen.requestPanel != null && !busy();
            }
        });
    }

    @Test
    public void upInAFriendsEmptyGameListReturnsToTheTabs() throws Exception {
        launch();
        friend("newbie", "还没玩过");
        menu(3);
        FriendScreen friends = (FriendScreen) page(FriendScreen.class);
        press(Canvas.DOWN, 1);
        while (!friendAt(friends.friendPanel, "还没玩过")) {
            press(Canvas.DOWN, 1);
        }
        press(Canvas.RIGHT, 1);
        fire();
        final UserHomeScreen home = (UserHomeScreen) page(UserHomeScreen.class);
        // TA的游戏: none yet
        press(Canvas.RIGHT, 1);
        waitFor("the games", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return home.listBind_MoreGame != null && !busy();
            }
        });
        assertEquals("暂无内容\n", texts(home.listBind_MoreGame));
        press(Canvas.DOWN, 1);
        // Down moves the focus into the empty games list, and up must take it back out.
        assertTrue(home.listBind_MoreGame.active);
        press(Canvas.UP, 1);
        // the tabs have the focus again: left shows the movements
        assertFalse(home.listBind_MoreGame.active);
        press(Canvas.LEFT, 1);
        // Left restores the movements, swapping the games list out of the page's items.
        assertFalse(home.items.contains(home.listBind_MoreGame));
        assertTrue(home.items.contains(home.scrollBar));
    }

    @Test
    public void showsGameAndFriendMovements() throws Exception {
        launch();
        Player pal = friend("pal", "动态好友");
        Player stranger = new Player("stranger", null, "陌生玩家");
        pal.call("/op/games/0/leaderboards/", "leaderboard_id=0&score=77");
        stranger.call("/op/games/0/leaderboards/", "leaderboard_id=0&score=88");

        // 动态 is the main page: 游戏动态, newest first
        MainPage main = launch();
        menu(4);
        assertSame(main, page(MainPage.class));
        String rows = rows(main);
        // Newest first: the stranger's 88 was posted after the friend's 77, so it comes before it.
        int stranger88 = rows.indexOf("陌生玩家 在积分榜得了 88 分");
        assertTrue(rows, stranger88 != -1 && stranger88 < rows.indexOf("动态好友 在积分榜得了 77 分"));
        // 好友动态
        press(Canvas.DOWN, 1);
        press(Canvas.RIGHT, 1);
        page(MainPage.class);
        rows = rows(main);
        assertTrue(rows, rows.indexOf("动态好友 在积分榜得了 77 分") != -1 && rows.indexOf("陌生玩家") == -1);
    }

    @Test
    public void readsRepliesToAndDeletesMessages() throws Exception {
        launch();
        Player pen = friend("pen", "笔友");
        pen.call("/op/message/send_message", "friendId=" + me() + "&message=最近好吗");

        menu(5);
        MessagePage messages = (MessagePage) page(MessagePage.class);
        String rows = rows(messages);
        // An unread message is marked (未读) before its text.
        assertTrue(rows, rows.startsWith("笔友 (未读)最近好吗20"));
        // 回复
        press(Canvas.DOWN, 1);
        fire();
        SendMessagePage reply = (SendMessagePage) page(SendMessagePage.class);
        assertEquals("回复", reply.title);
        fire();
        type("很好, 谢谢");
        press(Canvas.DOWN, 1);
        fire();
        assertEquals("发送成功", alert());
        assertTrue(pen.call("/op/message/receive_messages", "pageNo=1&pageSize=10").contains("很好, 谢谢"));
        // read now; 删除
        messages = (MessagePage) page(MessagePage.class);
        // After the reply, the message reads as read and the (未读) mark is gone.
        assertTrue(rows(messages).startsWith("笔友最近好吗"));
        press(Canvas.DOWN, 1);
        press(Canvas.RIGHT, 1);
        fire();
        assertEquals("删除成功", alert());
        page(MessagePage.class);
        assertTrue(rows((MessagePage) GameClient.screens[0]).indexOf("最近好吗") == -1);
        // system messages: the friend request's answer and so on
        press(Canvas.UP, 1);
        press(Canvas.RIGHT, 1);
        messages = (MessagePage) page(MessagePage.class);
        assertTrue(rows(messages), rows(messages).indexOf("系统 (未读)笔友 请求加你为好友") != -1);
    }

    @Test
    public void strollsRecommendedGames() throws Exception {
        launch();
        menu(6);
        DownloadPage games = (DownloadPage) page(DownloadPage.class);
        assertEquals("KMidlet", games.data.size() > 0 ? ((GameInfo) games.data.elementAt(0)).name : null);
        String rows = rows(games);
        assertTrue(rows, rows.startsWith("KMidlet") && rows.indexOf("星际突围") != -1 && rows.indexOf("连连看") != -1);
        // The second game's image has been fetched into ImageCache.
        assertTrue(ImageCache.loaded.containsKey(((GameInfo) games.data.elementAt(1)).imageUrl));
        // Down selects the second game, so the URL it requests ends with /game/1.
        press(Canvas.DOWN, 1);
        fire();
        waitFor("platformRequest", new Callable<Boolean>() {
            public Boolean call() {
                return requestedUrls.size() > 0;
            }
        });
        assertEquals("http://127.0.0.1:" + port + "/game/1", requestedUrls.lastElement());

        // the title menu's 精品推荐: the circle without its menu (GameFacade.openRecommendedGames), 下载 on the left soft key
        quit();
        GameFacade.openRecommendedGames(midlet);
        DownloadPage offline = (DownloadPage) page(DownloadPage.class);
        assertEquals("下载", offline.softLabels[0]);
        assertEquals("返回游戏", offline.softLabels[1]);
        key(Input.leftSoftKeyCode);
        waitFor("platformRequest", new Callable<Boolean>() {
            public Boolean call() {
                return requestedUrls.lastElement().equals("http://127.0.0.1:" + port + "/game/0");
            }
        });
        assertNull(GameClient.screens[1]);
        key(Input.rightSoftKeyCode);
        assertTrue(Input.finished);
    }

    @Test
    public void changesSettings() throws Exception {
        launch();
        menu(7);
        AccountSettingsPage settings = (AccountSettingsPage) page(AccountSettingsPage.class);
        Form form = (Form) settings.items.elementAt(0);
        assertEquals("接收好友请求: 开", ((Component) form.items.elementAt(0)).text);
        // Fire toggles receiving friend requests, and the new state shows in the first item's
        // text.
        fire();
        assertEquals("设置成功", alert());
        assertEquals("接收好友请求: 关", ((Component) form.items.elementAt(0)).text);
        // the server acts on it
        Player late = new Player("late", null, "晚来的人");
        // With requests switched off, the server refuses a new player's request with this message.
        assertEquals("对方不接收好友请求", tag(late.call("/op/friend_requests/friend_add", "friendId=" + me()), "message"));
        fire();
        assertEquals("设置成功", alert());
        assertEquals("接收好友请求: 开", ((Component) form.items.elementAt(0)).text);

        // 绑定帐号: 帐号, 密码 (shown as stars), then the button
        press(Canvas.DOWN, 3);
        fire();
        type("xiao&ming");
        assertEquals("xiao&ming", settings.nameField.text);
        press(Canvas.DOWN, 1);
        fire();
        type("pa=ss&1");
        // The field shows one star per character, and the page keeps the raw password.
        assertEquals("*******", settings.passwordField.text);
        assertEquals("pa=ss&1", settings.password);
        press(Canvas.DOWN, 1);
        assertEquals("绑定帐号", ((Button) form.getSelected()).text);
        fire();
        assertTrue(alert().startsWith("绑定成功: xiao"));
        // the server has the whole account
        assertTrue(get(me(), GameClient.currentUser.ub, "/op/user/user_install_list", "", "player", null)
                .contains("<configValue>xiao&amp;ming</configValue>"));
    }

    @Test
    public void sharesTheGame() throws Exception {
        launch();
        menu(8);
        SharingForm share = (SharingForm) page(SharingForm.class);
        assertEquals("分享到游戏社区", ((Component) share.items.elementAt(0)).text);
        // Two downs reach the share button while both fields are empty, which gives the alert; two
        // ups return to 帐号.
        press(Canvas.DOWN, 2);
        fire();
        assertEquals("请填写帐号和密码", alert());
        press(Canvas.UP, 2);
        fire();
        type("xiaoming");
        press(Canvas.DOWN, 1);
        fire();
        type("secret");
        assertEquals("******", share.passwordField.text);
        press(Canvas.DOWN, 1);
        fire();
        assertEquals("分享成功", alert());
        Player reader = new Player("reader", null, "看动态的");
        // Another player's game movements show the share.
        assertTrue(reader.call("/op/games/0/game_movement", "pageNo=1&pageSize=10").contains("分享了游戏: 我在玩KMidlet,一起来玩吧"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mainMenuOpensEachPageTheServerAllows() throws Exception {
        MainPage main = launch();
        key(Input.leftSoftKeyCode);
        waitFor("the menu", new Callable<Boolean>() {
            public Boolean call() {
                return GameClient.screens[1] instanceof CircleMenu;
            }
        });
        // The grid holds nine buttons with two-character labels, read row by row.
        Form grid = (Form) ((CircleMenu) GameClient.screens[1]).items.elementAt(0);
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < grid.items.size(); i++) {
            labels.append(((Button) grid.items.elementAt(i)).text);
        }
        assertEquals("排行成就挑战好友动态消息逛逛设置分享", labels.toString());
        // While the menu is open, the page's left soft label reads 返回.
        assertEquals("返回", main.softLabels[0]);
        key(Input.leftSoftKeyCode); // closes it
        assertNull(GameClient.screens[1]);
        assertEquals("返回游戏", main.softLabels[1]);

        // Indexed by menu entry. Entry 0 is null because 排行 may open either of two pages, and
        // entry 4 is the main page itself, so there is nothing to go back from.
        Class<?>[] pages = {null, AchievementPage.class, ChallengePage.class, FriendScreen.class, MainPage.class,
            MessagePage.class, DownloadPage.class, AccountSettingsPage.class, SharingForm.class};
        for (int n = 1; n < pages.length; n++) {
            menu(n);
            page(pages[n]);
            if (n != 4) {
                key(Input.rightSoftKeyCode); // 上一级
                page(MainPage.class);
            }
        }

        // the server's module list gates the grid
        Map<String, Boolean> modules = (Map<String, Boolean>) server.getClass().getField("modules").get(server);
        modules.put("sharing", false);
        try {
            launch();
            menu(8);
            // With sharing off, choosing 分享 does nothing: the menu stays open over the main page.
            Thread.sleep(300);
            assertTrue(GameClient.screens[1] instanceof CircleMenu);
            assertTrue(GameClient.screens[0] instanceof MainPage);
            key(Input.leftSoftKeyCode);
            // all off: the server's list has no flag for 动态 (the main page), which stays open
            for (String m : modules.keySet()) {
                modules.put(m, false);
            }
            launch();
            key(Input.leftSoftKeyCode);
            waitFor("the menu", new Callable<Boolean>() {
                public Boolean call() {
                    return GameClient.screens[1] instanceof CircleMenu;
                }
            });
            grid = (Form) ((CircleMenu) GameClient.screens[1]).items.elementAt(0);
            for (int i = 0; i < grid.items.size(); i++) {
                // Only cell 4 is enabled. Each label is two characters, so substring(2i, 2i + 2)
                // names the failing cell in the message.
                assertEquals(labels.substring(2 * i, 2 * i + 2), i == 4, ((Button) grid.items.elementAt(i)).enabled);
            }
            key(Input.leftSoftKeyCode);
        } finally {
            for (String m : modules.keySet()) {
                modules.put(m, true);
            }
        }
        // The right soft key leaves the circle, and Input.finished turns true.
        key(Input.rightSoftKeyCode); // 返回游戏
        assertTrue(Input.finished);
    }
}

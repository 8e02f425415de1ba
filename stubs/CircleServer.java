// A stand-in for the game circle ("游戏圈圈") server that GameClient calls: NOT the real service. It keeps what
// clients send (users, nicknames, friends and requests, scores, messages, challenges) in memory only, and answers
// every path GameClient requests in the XML GameClient parses. Written from GameClient's calls.
// Run: java stubs/CircleServer.java PORT   -- it listens on 127.0.0.1:PORT; KMidlet.jad's Circle-Gateway names it.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CircleServer {

    // ---- what the server is configured with (the game's side, not sent by clients) ----

    /** Modules the game has switched on (product_module_list); tests may switch one off. */
    public final Map<String, Boolean> modules = new LinkedHashMap<>();
    /** The game's own leaderboard; scores sent to other ids open more boards. */
    static final String MAIN_BOARD = "0";
    static final String[][] LEVELS = {{"1", "第一关"}, {"2", "第二关"}, {"3", "第三关"}};
    /** The store's catalog: id, name. Game 0 is the game that runs the client. */
    static final String[][] GAMES = {{"0", "KMidlet"}, {"1", "星际突围"}, {"2", "连连看"}};
    /** Achievements: title, description, points. Unlocked from the store (see unlock()). */
    static final String[][] ACHIEVEMENTS = {
        {"初次登场", "上传第一个成绩", "10"},
        {"小有所成", "积分达到 1000", "20"},
        {"广结善缘", "有了第一位好友", "10"},
        {"擂台新秀", "发起一次挑战", "10"},
    };
    /** User settings: id, name, default value. */
    static final String[][] CONFIGS = {{"1", "接收好友请求", "1"}, {"2", "接收消息", "1"}, {"3", "公开我的动态", "1"}};

    // ---- the store ----

    static final class User {
        String uid, ub, key, tel, name, account;
        final Map<String, Integer> scores = new HashMap<>();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> requests = new LinkedHashSet<>();
        final Map<String, String> config = new HashMap<>();
        final Map<Integer, String> unlocked = new LinkedHashMap<>();
    }

    static final class Message {
        int id;
        String from, to, content, date;
        boolean read, system;
    }

    static final class Challenge {
        int id;
        String sponsor, target, board, content;
        final Map<String, Integer> scores = new LinkedHashMap<>();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> uidByKey = new HashMap<>();
    final List<String[]> movements = new ArrayList<>(); // {uid, text}, oldest first
    final List<Message> messages = new ArrayList<>();
    final List<Challenge> challenges = new ArrayList<>();
    final Set<String> boards = new LinkedHashSet<>();
    int nextId = 1;
    HttpServer http;

    public CircleServer() {
        for (String m : new String[] {"leaderboard", "achievement", "challenger", "friend", "message", "stroll",
                "userAccount", "sharing"}) {
            modules.put(m, true);
        }
        boards.add(MAIN_BOARD);
    }

    public static void main(String[] args) throws IOException {
        CircleServer server = start(Integer.parseInt(args[0]));
        System.out.println("game circle stand-in on 127.0.0.1:" + server.port());
    }

    /** Starts a server on 127.0.0.1:port (0: any free port). */
    public static CircleServer start(int port) throws IOException {
        CircleServer server = new CircleServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newFixedThreadPool(2));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body;
            String type = "application/octet-stream";
            if (path.startsWith("/img/")) {
                body = image(path);
                type = "image/png";
            } else if (path.startsWith("/game/")) {
                body = ("<html><body>" + path.substring(6) + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                Map<String, String> params = params(ex.getRequestURI().getRawQuery());
                String reply;
                synchronized (this) {
                    reply = answer(path.startsWith("/cmgcenter") ? path.substring(10) : path, params, ex);
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** GameClient URL-encodes each k=v piece whole, so '=' may come as %3D: split on '&', decode, split on '='. */
    static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String piece : query.split("&")) {
            String pair = URLDecoder.decode(piece, StandardCharsets.UTF_8);
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(35, 35, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Math.abs(path.hashCode()) & 0xffffff));
        g.fillRect(0, 0, 35, 35);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- replies ----

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An element with text; GameClient reads text right after a start tag, so an empty one is left out. */
    static String el(String name, Object text) {
        return text == null || text.toString().isEmpty() ? "" : "<" + name + ">" + esc(text.toString()) + "</" + name + ">";
    }

    static String doc(String root, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">" + body + "</" + root + ">";
    }

    static String ok(String root, String body) {
        return doc(root, el("status", 0) + body);
    }

    static String done(String root, int status, String message) {
        return doc(root, el("status", status) + el("message", message));
    }

    /** A page of items in a container carrying pagecount / currentPage. */
    static String page(String root, String container, List<String> items, Map<String, String> p) {
        int size = Math.max(1, intParam(p, "pageSize", 10));
        int count = Math.max(1, (items.size() + size - 1) / size);
        int no = Math.min(Math.max(1, intParam(p, "pageNo", 1)), count);
        StringBuilder sb = new StringBuilder();
        for (int i = (no - 1) * size; i < Math.min(items.size(), no * size); i++) {
            sb.append(items.get(i));
        }
        return ok(root, "<" + container + " pagecount=\"" + count + "\" currentPage=\"" + no + "\">" + sb + "</"
                + container + ">");
    }

    static int intParam(Map<String, String> p, String name, int fallback) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    String userXml(String tag, User u, String extra) {
        return "<" + tag + ">" + el("uid", u.uid) + el("name", u.name) + el("gamerScore", best(u, MAIN_BOARD))
                + el("gameFeint", feint(u)) + extra + "</" + tag + ">";
    }

    int best(User u, String board) {
        Integer s = u.scores.get(board);
        return s == null ? 0 : s;
    }

    int feint(User u) {
        int sum = 0;
        for (int i : u.unlocked.keySet()) {
            sum += Integer.parseInt(ACHIEVEMENTS[i][2]);
        }
        return sum;
    }

    String boardTitle(String id) {
        if (MAIN_BOARD.equals(id)) {
            return "积分榜";
        }
        for (String[] level : LEVELS) {
            if (level[0].equals(id)) {
                return level[1];
            }
        }
        return "排行榜" + id;
    }

    void move(User u, String text) {
        movements.add(new String[] {u.uid, text});
    }

    void tell(User to, String text, User from, boolean system) {
        Message m = new Message();
        m.id = nextId++;
        m.from = from == null ? "0" : from.uid;
        m.to = to.uid;
        m.content = text;
        m.date = now();
        m.system = system;
        messages.add(m);
    }

    /** Unlocks the achievements whose condition the store now meets. */
    void unlock(User u) {
        boolean[] met = {
            !u.scores.isEmpty(),
            best(u, MAIN_BOARD) >= 1000,
            !u.friends.isEmpty(),
            challenges.stream().anyMatch(c -> c.sponsor.equals(u.uid)),
        };
        for (int i = 0; i < met.length; i++) {
            if (met[i] && !u.unlocked.containsKey(i)) {
                u.unlocked.put(i, now());
                move(u, u.name + " 获得了成就 " + ACHIEVEMENTS[i][0]);
            }
        }
    }

    /** Users with a score on a board, best first, as highScore items with their rank. */
    List<String> ranking(List<User> who, String board) {
        List<User> ranked = new ArrayList<>();
        for (User u : who) {
            if (u.scores.containsKey(board)) {
                ranked.add(u);
            }
        }
        ranked.sort((a, b) -> best(b, board) - best(a, board));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            User u = ranked.get(i);
            items.add("<highScore>" + el("uid", u.uid) + el("name", u.name) + el("score", best(u, board))
                    + el("rank", i + 1) + el("gameFeint", feint(u)) + "</highScore>");
        }
        return items;
    }

    String challengeXml(Challenge c, User viewer) {
        return "<challenger>" + el("challengerId", c.id) + el("content", c.content) + el("challengerUid", c.sponsor)
                + el("challengerType", c.sponsor.equals(viewer.uid) ? 0 : 1) + el("leaderboardId", c.board)
                + "</challenger>";
    }

    List<String> movementItems(java.util.function.Predicate<String> byUid) {
        List<String> items = new ArrayList<>();
        for (int i = movements.size() - 1; i >= 0; i--) {
            String[] m = movements.get(i);
            if (byUid.test(m[0])) {
                items.add("<movement>" + el("uid", m[0]) + el("name", users.get(m[0]).name) + el("message", m[1])
                        + "</movement>");
            }
        }
        return items;
    }

    /** A friend's message is a <message>; a system message a <sysMsgList>, whose notice ends with its <message>. */
    String messageItem(Message m) {
        User from = users.get(m.from);
        return (m.system ? "<sysMsgList>" : "<message>") + el("msgid", m.id) + el("msgfromid", m.from)
                + el("msgfrom", from == null ? "系统" : from.name) + el("content", m.content) + el("dateline", m.date)
                + el("status", m.read ? 1 : 0) + (m.system ? el("message", m.content) + "</sysMsgList>" : "</message>");
    }

    String gameItem(String tag, String[] game, String host) {
        int players = "0".equals(game[0]) ? users.size() : 0;
        return "<" + tag + ">" + el("productId", game[0]) + el("productName", game[1])
                + el("gameImgUrl", "http://" + host + "/img/game" + game[0] + ".png") + el("userNum", players)
                + el("gameDetailsUrl", "http://" + host + "/game/" + game[0]) + "</" + tag + ">";
    }

    // ---- the paths ----

    String answer(String path, Map<String, String> p, HttpExchange ex) {
        String game = "";
        if (path.startsWith("/op/games/")) {
            int slash = path.indexOf('/', 10);
            game = slash == -1 ? "" : path.substring(slash);
        }
        String host = ex.getRequestHeaders().getFirst("Host");

        // paths open without a session
        if (game.equals("/auto_reg")) {
            return autoReg(ex);
        }
        if (game.equals("/product_module_list")) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Boolean> m : modules.entrySet()) {
                sb.append(el(m.getKey(), m.getValue()));
            }
            return ok("productModuleListResponse", sb.toString());
        }
        if (game.equals("/gameStore/recommended_game_list")) {
            List<String> items = new ArrayList<>();
            for (String[] g : GAMES) {
                items.add(gameItem("gameInfo", g, host));
            }
            return page("recommendedGameListResponse", "gameList", items, p);
        }

        User me = users.get(ex.getRequestHeaders().getFirst("UID"));
        if (me == null || !me.ub.equals(ex.getRequestHeaders().getFirst("UB"))) {
            // an expired session: the client logs in again (no <message>: list parsers would read it as an item)
            return doc("errorResponse", el("status", 1003));
        }
        User other = users.get(p.get("friendId"));

        switch (path.startsWith("/op/games/") ? "G" + game : path) {
            case "G/up_nick_name": {
                String name = p.getOrDefault("name", "").trim();
                for (User u : users.values()) {
                    if (u != me && u.name.equals(name)) {
                        return done("upNickNameResponse", 1, "昵称已被使用");
                    }
                }
                if (name.isEmpty()) {
                    return done("upNickNameResponse", 1, "昵称不能为空");
                }
                move(me, me.name + " 改名为 " + name);
                me.name = name;
                return done("upNickNameResponse", 0, "修改昵称成功");
            }
            case "/op/message/send_message":
                if (other == null) {
                    return done("sendMessageResponse", 1, "用户不存在");
                }
                tell(other, p.getOrDefault("message", ""), me, false);
                return done("sendMessageResponse", 0, "发送成功");
            case "/op/friend_requests/friend_add":
                if (other == null || other == me) {
                    return done("friendAddResponse", 1, "不能添加这位用户");
                }
                if (me.friends.contains(other.uid)) {
                    return done("friendAddResponse", 1, "你们已经是好友");
                }
                if ("0".equals(other.config.getOrDefault("1", "1"))) {
                    return done("friendAddResponse", 1, "对方不接收好友请求");
                }
                other.requests.add(me.uid);
                tell(other, me.name + " 请求加你为好友", null, true);
                return done("friendAddResponse", 0, "好友请求已发送");
            case "/op/friend_requests/friend_accept":
                if (other == null || !me.requests.remove(other.uid)) {
                    return done("friendAcceptResponse", 1, "没有这个好友请求");
                }
                me.friends.add(other.uid);
                other.friends.add(me.uid);
                tell(other, me.name + " 接受了你的好友请求", null, true);
                move(me, me.name + " 和 " + other.name + " 成为了好友");
                unlock(me);
                unlock(other);
                return done("friendAcceptResponse", 0, "已添加好友");
            case "/op/friend_requests/friend_ignore":
                if (other == null || !me.requests.remove(other.uid)) {
                    return done("friendIgnoreResponse", 1, "没有这个好友请求");
                }
                return done("friendIgnoreResponse", 0, "已忽略好友请求");
            case "/op/friend_requests/friend_delete":
                if (other == null || !me.friends.remove(other.uid)) {
                    return done("friendDeleteResponse", 1, "你们不是好友");
                }
                other.friends.remove(me.uid);
                return done("friendDeleteResponse", 0, "已删除好友");
            case "G/leaderboards/": {
                String board = p.getOrDefault("leaderboard_id", MAIN_BOARD);
                int score = intParam(p, "score", 0);
                boolean known = false;
                for (String[] level : LEVELS) {
                    known |= level[0].equals(board);
                }
                if (!known) {
                    boards.add(board);
                }
                me.scores.put(board, Math.max(best(me, board), score));
                move(me, me.name + " 在" + boardTitle(board) + "得了 " + score + " 分");
                unlock(me);
                return done("leaderboardsResponse", 0, "上传成绩成功,最好成绩 " + best(me, board));
            }
            case "G/challenger/delete_challenger": {
                Challenge c = challenge(p.get("challengerId"));
                if (c == null || !c.sponsor.equals(me.uid) && !c.target.equals(me.uid)) {
                    return done("deleteChallengerResponse", 1, "没有这个挑战");
                }
                challenges.remove(c);
                return done("deleteChallengerResponse", 0, "删除成功");
            }
            case "/op/message/delete_message":
                for (Message m : messages) {
                    if (String.valueOf(m.id).equals(p.get("msgid")) && m.to.equals(me.uid)) {
                        messages.remove(m);
                        return done("deleteMessageResponse", 0, "删除成功");
                    }
                }
                return done("deleteMessageResponse", 1, "没有这条消息");
            case "/op/user/update_userCfg":
                for (String[] cfg : CONFIGS) {
                    if (cfg[0].equals(p.get("config_id"))) {
                        me.config.put(cfg[0], p.getOrDefault("config_value", cfg[2]));
                        return done("updateUserCfgResponse", 0, "设置成功");
                    }
                }
                return done("updateUserCfgResponse", 1, "没有这个设置");
            case "/op/user/bind_account": // the synInstall entry's action (user_install_list)
                if (p.getOrDefault("account", "").isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return done("bindAccountResponse", 1, "请填写帐号和密码");
                }
                me.account = p.get("account");
                return done("bindAccountResponse", 0, "绑定成功: " + me.account);
            case "/op/user/share": // the clientMenu entry's action (user_install_list)
                if (p.getOrDefault("account", "").isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return done("shareResponse", 1, "请填写帐号和密码");
                }
                move(me, me.name + " 分享了游戏: " + p.getOrDefault("content", ""));
                return done("shareResponse", 0, "分享成功");

            case "/op/friend_requests/friend_query": {
                String name = p.getOrDefault("name", "");
                String tel = p.getOrDefault("tel", "");
                List<String> items = new ArrayList<>();
                for (User u : users.values()) {
                    if (u != me && (!name.isEmpty() && u.name.contains(name) || !tel.isEmpty() && tel.equals(u.tel))) {
                        items.add(userXml("user", u, ""));
                    }
                }
                return page("friendQueryResponse", "users", items, p);
            }
            case "/op/friend_requests/friend_list":
                return page("friendListResponse", "users", usersXml(me.friends), p);
            case "/op/friend_requests/friend_applyList":
                return page("friendApplyListResponse", "applyList", usersXml(me.requests), p);
            case "G/leaderboards/high_scores":
                return page("leaderboardResponse", "highScores",
                        ranking(new ArrayList<>(users.values()), p.getOrDefault("leaderboard_id", MAIN_BOARD)), p);
            case "G/leaderboards/friends_scores": {
                List<User> who = new ArrayList<>();
                who.add(me);
                for (String uid : me.friends) {
                    who.add(users.get(uid));
                }
                return page("leaderboardResponse", "highScores", ranking(who, MAIN_BOARD), p);
            }
            case "G/leaderboards/game_type_leaderboard_list": {
                if (boards.size() == 1) {
                    return page("leaderboardResponse", "highScores", ranking(new ArrayList<>(users.values()), MAIN_BOARD),
                            new HashMap<>());
                }
                StringBuilder sb = new StringBuilder("<leaderboards>");
                for (String board : boards) {
                    sb.append("<leaderboard leaderboardId=\"").append(board).append("\" parent=\"0\">")
                            .append(el("title", boardTitle(board))).append(el("type", "score")).append("</leaderboard>");
                }
                return ok("gameLeaderboardListResponse", sb + "</leaderboards>");
            }
            case "G/leaderboards/game_levels": {
                StringBuilder sb = new StringBuilder();
                for (String[] level : LEVELS) {
                    sb.append("<levels>").append(el("leaderboardId", level[0])).append(el("title", level[1]))
                            .append("</levels>");
                }
                return ok("gameLevelsResponse", sb.toString());
            }
            case "G/game_movement":
                return page("gameMovementResponse", "movements", movementItems(uid -> true), p);
            case "G/friend_movement":
                return page("friendMovementResponse", "movements", movementItems(me.friends::contains), p);
            case "G/user_movement":
                return page("userMovementResponse", "movements", movementItems(uid -> uid.equals(p.get("uid"))), p);
            case "G/user_game_list": {
                List<String> items = new ArrayList<>();
                if (users.containsKey(p.get("uid")) && !users.get(p.get("uid")).scores.isEmpty()) { // played: a score
                    items.add(gameItem("userGame", GAMES[0], host));
                }
                return page("userGameListResponse", "gameList", items, p);
            }
            case "G/achievements": {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ACHIEVEMENTS.length; i++) {
                    String date = me.unlocked.get(i);
                    sb.append("<achievement>").append(el("title", ACHIEVEMENTS[i][0]))
                            .append(el("description", ACHIEVEMENTS[i][1])).append(el("feint", ACHIEVEMENTS[i][2]))
                            .append(el("isUnlocked", date != null)).append(el("unlockDate", date)).append("</achievement>");
                }
                return ok("achievementsResponse", sb.toString());
            }
            case "G/challenger/user_sponsor_challenge": {
                User target = users.get(p.get("by_challenger_uid"));
                if (target == null || target == me) {
                    return done("sponsorChallengeResponse", 1, "不能向这位用户挑战");
                }
                Challenge c = new Challenge();
                c.id = nextId++;
                c.sponsor = me.uid;
                c.target = target.uid;
                c.board = p.getOrDefault("g_leaderboard_id", MAIN_BOARD);
                c.content = me.name + " 向 " + target.name + " 发起挑战: " + boardTitle(c.board) + ", "
                        + intParam(p, "experiment_num", 1) + " 次机会, " + p.getOrDefault("time_long", "1") + " 天内";
                challenges.add(c);
                tell(target, me.name + " 向你发起了挑战", null, true);
                move(me, c.content);
                unlock(me);
                return ok("sponsorChallengeResponse", challengeXml(c, me));
            }
            case "G/challenger/upload_challenge_score": {
                Challenge c = challenge(p.get("challenger_id"));
                if (c == null || !c.sponsor.equals(me.uid) && !c.target.equals(me.uid)) {
                    return done("uploadChallengeScoreResponse", 1, "没有这个挑战");
                }
                int score = intParam(p, "challenge_score", 0);
                c.scores.merge(me.uid, score, Math::max);
                int rank = 1;
                for (int s : c.scores.values()) {
                    rank += s > c.scores.get(me.uid) ? 1 : 0;
                }
                return ok("uploadChallengeScoreResponse", el("message", "上传挑战成绩成功") + "<user>"
                        + el("challengeScore", c.scores.get(me.uid)) + el("challengeRank", rank) + "</user>");
            }
            case "G/challenger/user_challenger": {
                int won = 0;
                int lost = 0;
                for (Challenge c : challenges) {
                    String rival = c.sponsor.equals(me.uid) ? c.target : c.target.equals(me.uid) ? c.sponsor : null;
                    if (rival != null && c.scores.containsKey(me.uid) && c.scores.containsKey(rival)) {
                        if (c.scores.get(me.uid) > c.scores.get(rival)) {
                            won++;
                        } else {
                            lost++;
                        }
                    }
                }
                return ok("userChallengerResponse", el("victoryNum", won) + el("failureNum", lost)
                        + el("ratio", (won + lost == 0 ? 0 : won * 100 / (won + lost)) + "%") + el("honorPoints", won * 10));
            }
            case "G/challenger/my_challenge_list":
            case "G/challenger/my_challenge_exp": {
                boolean mine = game.endsWith("list");
                List<String> items = new ArrayList<>();
                for (Challenge c : challenges) {
                    if ((mine ? c.sponsor : c.target).equals(me.uid)) {
                        items.add(challengeXml(c, me));
                    }
                }
                return page("challengeListResponse", "challengers", items, p);
            }
            case "G/challenger/challenge_situation": {
                Challenge c = challenge(p.get("challenger_id"));
                List<Map.Entry<String, Integer>> ranked = new ArrayList<>(c == null ? Map.<String, Integer>of().entrySet()
                        : c.scores.entrySet());
                ranked.sort((a, b) -> b.getValue() - a.getValue());
                List<String> items = new ArrayList<>();
                for (int i = 0; i < ranked.size(); i++) {
                    items.add("<challengeUser>" + el("name", users.get(ranked.get(i).getKey()).name)
                            + el("uid", ranked.get(i).getKey()) + el("challengeScore", ranked.get(i).getValue())
                            + el("challengeRank", i + 1) + "</challengeUser>");
                }
                return page("challengeSituationResponse", "challengers", items, p);
            }
            case "/op/message/receive_messages":
            case "/op/message/user_sys_msgList": {
                boolean system = path.endsWith("sys_msgList");
                boolean all = !system || "1".equals(p.get("all_flag"));
                List<String> items = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message m = messages.get(i);
                    if (m.to.equals(me.uid) && m.system == system && (all || !m.read)) {
                        items.add(messageItem(m));
                    }
                }
                String reply = page(system ? "sysMsgListResponse" : "receiveMessagesResponse", "messages", items, p);
                for (Message m : messages) {
                    m.read |= m.to.equals(me.uid) && m.system == system;
                }
                return reply;
            }
            case "/op/user/user_install_list": {
                StringBuilder sb = new StringBuilder();
                for (String[] cfg : CONFIGS) {
                    sb.append("<cfgDetails>").append(el("configId", cfg[0])).append(el("configName", cfg[1]))
                            .append(el("configValue", me.config.getOrDefault(cfg[0], cfg[2]))).append("</cfgDetails>");
                }
                String form = "<params><attribute name=\"account\" cname=\"帐号\" value=\"\"/>"
                        + "<attribute name=\"password\" cname=\"密码\" value=\"\"/>";
                // entries that open no form (promptDialog 0) come first: the pages take only the ones that do
                sb.append("<clientMenu>").append(el("menuName", "游戏论坛")).append("<promptDialog>0</promptDialog>")
                        .append(el("action", "/op/user/forum")).append("</clientMenu>");
                sb.append("<synInstall>").append(el("configName", "同步存档")).append("<promptDialog>0</promptDialog>")
                        .append(el("action", "/op/user/sync_save")).append("</synInstall>");
                sb.append("<synInstall>").append(el("configId", "account")).append(el("configName", "绑定帐号"))
                        .append(el("configValue", me.account)).append("<promptDialog>1</promptDialog>")
                        .append(el("action", "/op/user/bind_account")).append(form).append("</params></synInstall>");
                sb.append("<clientMenu>").append(el("menuName", "分享到游戏社区")).append("<promptDialog>1</promptDialog>")
                        .append(el("action", "/op/user/share")).append(form)
                        .append("<attribute name=\"content\" cname=\"内容\" value=\"我在玩" + GAMES[0][1] + ",一起来玩吧\"/>")
                        .append("</params></clientMenu>");
                return ok("userInstallListResponse", sb.toString());
            }
            default:
                return done("errorResponse", 404, "没有这个接口: " + path);
        }
    }

    String autoReg(HttpExchange ex) {
        String tel = ex.getRequestHeaders().getFirst("x-up-calling-line-id");
        String key = tel != null ? "tel:" + tel : "key:" + ex.getRequestHeaders().getFirst("X-OF-Key");
        User u = users.get(uidByKey.get(key));
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(10000 + users.size() + 1);
            u.ub = Long.toHexString(Double.doubleToLongBits(Math.random()));
            u.key = key;
            u.tel = tel;
            u.name = "玩家" + u.uid;
            users.put(u.uid, u);
            uidByKey.put(key, u.uid);
        }
        return ok("autoRegResponse", "<user>" + el("uid", u.uid) + el("ub", u.ub) + el("name", u.name)
                + el("gamerScore", best(u, MAIN_BOARD)) + el("gameFeint", feint(u)) + "</user>");
    }

    List<String> usersXml(Set<String> uids) {
        List<String> items = new ArrayList<>();
        for (String uid : uids) {
            items.add(userXml("user", users.get(uid), ""));
        }
        return items;
    }

    Challenge challenge(String id) {
        for (Challenge c : challenges) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }
}

/*
 * Runs an in-game social client on top of a MIDlet: it swaps in its own canvas, talks to a remote
 * service over signed HTTP GET requests, turns the XML replies into model objects, and draws and
 * routes input for up to two stacked screens. A start method resets the shared static state,
 * builds a new instance, starts the Input thread and replaces the current display; restoreDisplay
 * puts the saved display back. The API methods build a path under /op/ and a query string and call
 * request, which retries doRequest once; doRequest signs the query using the credentials from
 * setAppCredentials and attaches the logged-in user's headers. Single status and message values
 * are cut out of the raw reply text, while list replies go through parseList or parseMessages,
 * which also rewrite the shared pageCount and currentPage. Screen changes are requested by writing
 * the inherited nextScreen field; update and onCommand act on the matching numbers and fill
 * screens[0] with a page and screens[1] with an alert.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Almost all state is static so the static network methods and the pages can reach it without a
 * reference; instance points at the object built by the latest start and is what getInputBox
 * registers as the input listener.
 */
public final class GameClient extends ScreenController implements Eventful {

    /**
     * appKey is sent as the X-OF-Key header of every API request, and encodeKey is both mixed into
     * the signature source and used as the digest key; both keep their initial values until
     * setAppCredentials runs.
     */
    private static String appKey = "";
    private static String encodeKey = "";
    /**
     * Filled by tryAutoLogin from the auto_reg reply and null after a failed login; when set, its
     * uid and ub fields are copied into the UID and UB request headers by doRequest.
     */
    public static Record currentUser;
    public static int gameId = 0;
    /**
     * Sent as the x-up-calling-line-id header only when it is non-null and not empty.
     */
    public static String callingLineId = "";
    public static Input gameLoop;
    public static MIDlet midlet;
    private static Displayable previousDisplay;
    public static Callback config;
    private static boolean midletStarted = false;
    /**
     * The string "-1" marks that no challenge is active: hasChallenger compares against it,
     * clearChallenger and both start paths restore it, and uploadChallengerResult sends the
     * current value as challenger_id.
     */
    public static String challengerId = "-1";
    /**
     * Sent as leaderboard_id together with the challenge score in uploadChallengerResult.
     */
    public static String leaderboardId = "";
    /**
     * Nine switches, set all true by the constructor and by loadModules; parseModules writes
     * indices 0 to 3 and 5 to 8 from the server reply and leaves index 4 as it was.
     */
    public static boolean[] modulesEnabled;
    public static boolean debugMode = false;
    /**
     * Set by loadLeaderboardTypes from the root element of its reply: true for a list of
     * leaderboard types, false when the reply is already a ranking.
     */
    public static boolean showGameList = true;
    /**
     * True after startWithConfig, false after startRecommendedGames.
     */
    public static boolean startedFromConfig = true;
    public static boolean midletMode = false;
    public MainPage mainPage;
    public DownloadPage page;
    public static GameClient instance;
    /**
     * Two layers: index 0 holds the current page and index 1 an overlay such as the AlertBox from
     * showAlert; paintScreens draws from 0 upwards, and update hands keys and pointer events to
     * the topmost visible layer.
     */
    public static Widget screens[];
    /**
     * Busy indicator animation state: animFrame cycles 0 to 4 and animTick counts painted frames
     * while busy; see paintScreens.
     */
    private int animFrame;
    private int animTick;
    /**
     * While true, update delivers no key or pointer events and paintScreens draws the moving
     * square on top of the screens.
     */
    private static boolean busy;
    //分页
    public static int pageCount = 1;
    public static int currentPage = 1;
    /**
     * Path, query and time of the last request doRequest actually sent; a call with the same path
     * and query inside minRequestInterval milliseconds of it gets null without touching the
     * network.
     */
    private static String lastUrl = "";
    private static String lastData = "";
    private static long lastRequestTime = 0L;
    /**
     * Example: a call repeating the previous path and query 300 ms later is dropped; request then
     * sleeps 1000 ms and retries, and since lastRequestTime was not moved by the dropped call, at
     * least 1300 ms have passed and the retry is sent.
     */
    private static long minRequestInterval = 1000L;
    /**
     * Created on first use by getInputBox and then shared by every page that asks for text input.
     */
    private static InputBox inputBox;
    private static Image spriteSheet;
    public final static Image logoImage;
    public final static Image arrowImage;
    public final static Image bannerImage;
    public final static Image avatarImage;
    public static Image checkImage = null;
    public static Image closeImage = null;
    public static Image frameImage = null;
    public static Image buttonImage = null;

    static {
        // Every shared image is cropped from regions of one sprite sheet resource, loaded once
        // when the class initialises, so the final image fields are ready before any instance or
        // page exists.
        spriteSheet = StringUtil.loadImage("/res/p.png");
        logoImage = StringUtil.cropImage(spriteSheet, 1, 1, 32, 32);
        avatarImage = StringUtil.cropImage(spriteSheet, 70, 1, 32, 32);
        arrowImage = StringUtil.cropImage(spriteSheet, 81, 37, 11, 8);
        bannerImage = StringUtil.cropImage(spriteSheet, 1, 55, 100, 50);
        checkImage = StringUtil.cropImage(spriteSheet, 103, 17, 15, 15);
        closeImage = StringUtil.cropImage(spriteSheet, 103, 1, 15, 15);
        frameImage = StringUtil.cropImage(spriteSheet, 34, 1, 35, 35);
        buttonImage = StringUtil.cropImage(spriteSheet, 1, 37, 80, 17);
    }

    /**
     * Start the client with a callback and show it in place of the current display.
     */
    public static void startWithConfig(MIDlet midlet, Callback config) {
        // resetState runs before the new values are set so it cannot clear them, and midletStarted
        // becomes true here so that showAlert, which ignores calls while it is false, works from
        // this point on.
        startedFromConfig = true;
        GameClient.config = config;
        resetState();
        midletStarted = true;
        GameClient.midlet = midlet;
        midletMode = true;

        // Clearing these static caches lets the lists and images of an earlier session be
        // collected before the new session's pages load, and it keeps a new session from showing
        // stale ranking entries.
        RankingPage.entries = null;
        DownloadCache.previous = null;
        DownloadCache.current = null;
        ImageCache.pending = null;
        ImageCache.loaded = null;

        System.gc();
        
        challengerId = "-1";

        // The canvas thread is started and linked to the new controller, then the current display
        // is saved before the canvas replaces it; saving after setCurrent would store the canvas
        // itself and restoreDisplay could not return to the game's screen.
        gameLoop = new Input();
        instance = new GameClient();
        new Thread(gameLoop).start();
        Input.setController(instance);
        previousDisplay = Display.getDisplay(GameClient.midlet).getCurrent();


        Display.getDisplay(GameClient.midlet).setCurrent(gameLoop);
    }

    /**
     * Start the client without a callback, beginning in state 100.
     */
    public static void startRecommendedGames(MIDlet midlet) {
        // Same start sequence as startWithConfig, except that config, the caches and challengerId
        // are left as they are.
        startedFromConfig = false;
        resetState();
        midletStarted = true;
        GameClient.midlet = midlet;
        midletMode = true;
        gameLoop = new Input();
        instance = new GameClient();
        // Overrides the constructor's 99, so update loads the download page through
        // DownloadPageLoader instead of loading the main page.
        instance.nextScreen = 100;
        new Thread(gameLoop).start();
        Input.setController(instance);
        previousDisplay = Display.getDisplay(GameClient.midlet).getCurrent();
        Display.getDisplay(GameClient.midlet).setCurrent(gameLoop);
    }

    /**
     * Give the screen back to the display that was shown before the client started.
     */
    public static void restoreDisplay() {
        // instance must already exist, so this can only follow a start method; clearing
        // midletStarted first makes any later showAlert call do nothing.
        midletStarted = false;
        // -1 matches none of the states handled in update or the commands in onCommand.
        instance.nextScreen = -1;
        Display.getDisplay(midlet).setCurrent(previousDisplay);
        Input.finished = true;
    }

    /**
     * Reset the shared state of the canvas and controller before a start.
     */
    private static void resetState() {
        // Clears what a previous session may have left in the shared controller and canvas fields:
        // tick counters, pause and finish flags, any pending event, timing and key state, so no
        // stale key press reaches the new screens.
        gameLoop = null;
        previousDisplay = null;
        ScreenController.tickCount = 0;
        ScreenController.tickDelay = 10;
        Input.paused = false;
        Input.finished = false;
        Input.pendingEvent = null;
        Input.lastTime = 0L;
        Input.startTime = 0L;
        Input.keyState = 0;
    }

    /**
     * Each construction replaces the static screens array and the module flags, dropping pages of
     * any earlier instance, and starts in state 99, which update uses to load the main page.
     */
    public GameClient() {
        instance = this;
        screens = new Widget[2];
        modulesEnabled = new boolean[9];
        for (int i = 0; i < modulesEnabled.length; i++) {
            modulesEnabled[i] = true;
        }
        nextScreen = 99;
    }

    /**
     * Lets pages show the busy indicator and suspend input handling around their own work; input
     * stays blocked until clearBusy or a screen change clears the flag.
     */
    public static void setBusy() {
        busy = true;
    }

    public static void clearBusy() {
        busy = false;
    }

    /**
     * 设置游戏用到的appKey，encodeKey
     * @param applicationId
     * @param key
     * @param encodeKey
     */
    public static void setAppCredentials(int applicationId, String key, String encodeKey) {
        // gameId forms the /op/games/<id>/ prefix of most API paths; the two keys are logged only
        // as masked placeholders here.
        gameId = applicationId;
        appKey = key;
        GameClient.encodeKey = encodeKey;
        StringUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        StringUtil.log(new StringBuffer().append("ApplicationId:").append(applicationId).toString());
        StringUtil.log("Key:***");
        StringUtil.log("EncodeKey:***");
        StringUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * 设置软按键值
     * @param leftSoftKeyCode
     * @param rightSoftKeyCode
     */
    public static void setSoftKeys(int leftSoftKeyCode, int rightSoftKeyCode) {
        // The codes are stored in Input's static fields, so they apply to whichever canvas
        // instance is running.
        Input.leftSoftKeyCode = leftSoftKeyCode;
        Input.rightSoftKeyCode = rightSoftKeyCode;
        StringUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        StringUtil.log(new StringBuffer().append("leftSoftKeyCode:").append(leftSoftKeyCode).toString());
        StringUtil.log(new StringBuffer().append("rightSoftKeyCode:").append(rightSoftKeyCode).toString());
        StringUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * Makes up to three auto registration attempts with a one-second pause before the second and
     * third, stopping as soon as GameFacade.hasSession() returns true; currentUser keeps the last
     * attempt's result, which can be null.
     */
    public static void tryAutoLogin() {
        for (int i = 0; i < 3; i++) {
            if (i != 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException _ex) {
                }
            }
            // Each attempt goes through request, which itself may try twice, so a dead connection
            // can cost six doRequest calls and about five seconds of sleeping before this returns.
            currentUser = autoRegister();
            if (GameFacade.hasSession()) {
                break;
            }
        }

        System.out.println(currentUser);
    }

    /**
     * Sends the auto_reg call with no query and builds the Record from the same reply bytes before
     * checking its status; the record is returned only for status "0", otherwise the server's
     * message is shown and null returned.
     */
    private static Record autoRegister() {
        // 0 until the server has answered
        int i = 0;
        try {
            byte abyte0[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/auto_reg").toString(), null);
            // A null from request makes this constructor throw, which is how a failed connection
            // reaches the catch with i still 0.
            String s = new String(abyte0, "UTF-8");
            i = 1;
            StringUtil.log(s);
            ByteArrayInputStream stream = new ByteArrayInputStream(abyte0);
            // parseUser starts at the document root here, so it collects user fields from anywhere
            // in the reply up to the first closing user or highScore tag, or to the end of the
            // document.
            XmlParser obj = createParser(stream);
            Record user = parseUser(obj);
            stream.close();

            // extractStatus and extractMessage search the raw text rather than the parser, so they
            // still work after the parser has consumed the stream.
            if (extractStatus(s).equals("0")) {
                return user;
            } else {
                showAlert(extractMessage(s));
                return null;
            }
        } catch (Exception e) {
            // i separates the two failures: 0 means no usable reply arrived and gives the
            // connection-failure alert, 1 means bytes arrived but parsing or tag extraction failed
            // and gives the maintenance alert.
            if (i == 0) {
                StringUtil.log("net bad....!!!!!!!!!!");
                showAlert("连接失败,请修改网络设置,采用CMWAP连接");
            } else {
                StringUtil.log("net ok....!!!!!!!!!!");
                showAlert("系统维护中,请稍后登陆");
            }
            StringBuffer sb = new StringBuffer();
            sb.append("getLoginInfo:");
            sb.append(e.getMessage());
            sb.toString();
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Returns true only for reply status "0"; the server's message is shown for any reply that has
     * message tags, whatever its status.
     */
    private static boolean updateNickName(String s) {
        try {
            // The nickname is URL-encoded as UTF-8 before it joins the query, so spaces or '&' in
            // it cannot split the pairs that encodeParams and sortParams later cut on '&' and '='.
            byte abyte0[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/up_nick_name").toString(), new StringBuffer().append("name=").append(UrlEncoder.encode(s, "UTF-8")).toString());
            String s1 = new String(abyte0, "UTF-8");
            StringUtil.log(new StringBuffer().append("upNickName ").append(s1).toString());
            showMessage(s1);
            return extractStatus(s1).equals("0");
        } catch (Exception _ex) {
            StringBuffer si = new StringBuffer();
            si.append("upNickName:");
            si.append(_ex.getMessage());
            si.toString();
            _ex.printStackTrace();
            return false;
        }
    }

    /**
     * s is the friend id sent as it is and s1 the message text, which is URL-encoded; nothing is
     * returned, so callers learn the outcome only from the alert raised by showMessage.
     */
    public static void sendMessage(String s, String s1) {
        try {
            StringUtil.log("sending message to.......");
            byte abyte0[] = request("/op/message/send_message", new StringBuffer().append("friendId=").append(s).append("&message=").append(UrlEncoder.encode(s1, "UTF-8")).toString());
            String s2 = new String(abyte0, "UTF-8");
            StringUtil.log(new StringBuffer().append("sendMsgTo ").append(s2).toString());
            showMessage(s2);
            return;
        } catch (Exception _ex) {
            StringBuffer si1 = new StringBuffer();
            si1.append("sendMsgTo:");
            si1.append(_ex.getMessage());
            si1.toString();
            _ex.printStackTrace();
        }
    }

    /**
     * Returns true only for status "0"; a null reply or a reply without message or status tags
     * throws inside the try and ends in false, since for a missing tag the cut starts at -1 + 8 =
     * 7 and ends at -1, which substring rejects.
     */
    public static boolean deleteFriend(String s) {
        try {
            byte abyte0[] = request("/op/friend_requests/friend_delete", new StringBuffer().append("friendId=").append(s).toString());
            String s1 = new String(abyte0, "UTF-8");
            StringUtil.log(new StringBuffer().append("deleteUserFriend ").append(s1).toString());
            showMessage(s1);
            return extractStatus(s1).equals("0");
        } catch (Exception _ex) {
            StringBuffer si2 = new StringBuffer();
            si2.append("deleteUserFriend:");
            si2.append(_ex.getMessage());
            si2.toString();
            _ex.printStackTrace();
            return false;
        }
    }

    /**
     * The friend id joins the query unencoded; the server's message is shown before the status
     * decides the result.
     */
    public static boolean addFriend(String s) {
        try {
            byte abyte0[] = request("/op/friend_requests/friend_add", new StringBuffer().append("friendId=").append(s).toString());
            String s1 = new String(abyte0, "UTF-8");
            StringUtil.log(new StringBuffer().append("addFriend").append(s1).toString());
            showMessage(s1);
            return extractStatus(s1).equals("0");
        } catch (Exception _ex) {
            StringBuffer si3 = new StringBuffer();
            si3.append("addFriend");
            si3.append(_ex.getMessage());
            si3.toString();
            _ex.printStackTrace();
            return false;
        }
    }

    /**
     * Same request pattern as addFriend, sent to the friend_accept path.
     */
    public static boolean acceptFriend(String s) {
        try {
            byte abyte0[] = request("/op/friend_requests/friend_accept", new StringBuffer().append("friendId=").append(s).toString());
            String s1 = new String(abyte0, "UTF-8");
            StringUtil.log(new StringBuffer().append("addFriend").append(s1).toString());
            showMessage(s1);
            return extractStatus(s1).equals("0");
        } catch (Exception _ex) {
            StringBuffer si4 = new StringBuffer();
            si4.append("addFriend");
            si4.append(_ex.getMessage());
            si4.toString();
            _ex.printStackTrace();
            return false;
        }
    }

    /**
     * Same request pattern as addFriend, sent to the friend_ignore path.
     */
    public static boolean ignoreFriend(String s) {
        try {
            byte abyte0[] = request("/op/friend_requests/friend_ignore", new StringBuffer().append("friendId=").append(s).toString());
            String s1 = new String(abyte0, "UTF-8");
            StringUtil.log(new StringBuffer().append("ignoreFriend").append(s1).toString());
            showMessage(s1);
            return extractStatus(s1).equals("0");
        } catch (Exception _ex) {
            StringBuffer si5 = new StringBuffer();
            si5.append("ignoreFriend");
            si5.append(_ex.getMessage());
            si5.toString();
            _ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a pair of code and text: {"0", server message} on status "0", otherwise {"999",
     * fixed failure text}; the same failure pair comes back when the request or parsing throws, so
     * callers only ever see the codes 0 and 999.
     */
    public static String[] uploadScore(int score, String leaderBoardId) {
        try {
            byte result[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/leaderboards/").toString(), new StringBuffer().append("leaderboard_id=").append(leaderBoardId).append("&score=").append(score).toString());
            String resultStr = new String(result, "UTF-8");
            StringUtil.log(new StringBuffer().append("uploadScore ").append(resultStr).toString());
            String res[];
            if (extractStatus(resultStr).equals("0")) {
                res = (new String[]{"0", extractMessage(resultStr)});
            } else {
                res = (new String[]{"999", "上传成绩失败，请稍后再试"});
            }
            StringUtil.log(new StringBuffer().append("+++++++++=+++++").append(res[0]).append(res[1]).toString());
            return res;
        } catch (Exception _ex) {
            StringBuffer si6 = new StringBuffer();
            si6.append("uploadScore:");
            si6.append(_ex.getMessage());
            si6.toString();
            _ex.printStackTrace();
        }
        return new String[]{"999", "上传成绩失败，请稍后再试"};
    }

    //修改用户设置
    public static boolean updateUserSetting(String setId, String value) {
        // config_id and config_value join the query unencoded; the server's message is shown, and
        // true means status "0", while any exception gives false.
        try {
            byte result[] = request("/op/user/update_userCfg", new StringBuffer().append("config_id=").append(setId).append("&config_value=").append(value).toString());
            String resultStr = new String(result, "UTF-8");
            StringUtil.log(new StringBuffer().append("updateUserSetting").append(resultStr).toString());
            showMessage(resultStr);
            return extractStatus(resultStr).equals("0");
        } catch (Exception _ex) {
            StringBuffer si6 = new StringBuffer();
            si6.append("updateUserSetting");
            si6.append(_ex.getMessage());
            si6.toString();
            _ex.printStackTrace();
        }
        return false;
    }

    public static boolean hasChallenger() {
        return !challengerId.equals("-1");
    }

    public static void clearChallenger() {
        challengerId = "-1";
    }

    /**
     * Sponsors a challenge for one opponent with honor_use and challenger_type fixed at 0; null
     * means the request or parsing threw, so callers must test for null before reading status.
     */
    public static Challenge sponsorChallenge(int experimentNum, String timeLong, String challengerUid, String leaderboardId) {
        Challenge result;
        try {
            byte resBuffer[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/challenger/user_sponsor_challenge").toString(), new StringBuffer().append("experiment_num=").append(experimentNum).append("&time_long=").append(timeLong).append("&people_num=1").append("&honor_use=0").append("&challenger_type=0").append("&by_challenger_uid=").append(challengerUid).append("&g_leaderboard_id=").append(leaderboardId).toString());
            String resString = new String(resBuffer, "UTF-8");
            StringUtil.log(new StringBuffer().append("sponsor_challenger ").append(resString).toString());

            String status = extractStatus(resString);
            if ("0".equals(status)) {
                // On success the reply is parsed a second time as XML, starting at the root, so
                // parseChallenger picks up the fields from anywhere up to the first closing
                // challenger tag; status is then forced to "0" and a success alert shown.
                result = parseChallenger(createParser(new ByteArrayInputStream(resBuffer)));
                result.status = "0";
                showAlert("创建挑战成功");
                return result;
            } else {
                // On any other status an empty Challenge carries only the server's status and
                // message back to the caller, without an alert.
                result = new Challenge();
                result.status = status;
                String msg = extractMessage(resString);
                result.message = msg;
                return result;
            }
        } catch (Exception _ex) {
            StringBuffer si6 = new StringBuffer();
            si6.append("sponsor_challenger:");
            si6.append(_ex.getMessage());
            si6.toString();
            _ex.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads the score for the active challengerId and leaderboardId; the result is a code and
     * text pair like uploadScore's, with "0" on success and "999" on failure or exception.
     */
    public static String[] uploadChallengerResult(int score) {
        try {

            byte resBuffer[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/challenger/upload_challenge_score").toString(), new StringBuffer().append("challenger_id=").append(challengerId).append("&leaderboard_id=").append(leaderboardId).append("&challenge_score=").append(score).toString());
            String resString = new String(resBuffer, "UTF-8");
            StringUtil.log(new StringBuffer().append("uploadChallengerResult ").append(resString).toString());
            String[] res;
            String msg = "";
            if (extractStatus(resString).equals("0")) {
                // ids[k] and idEnds[k] are matching open and close tags; each extraction takes the
                // text between the first occurrence of the open tag and the first occurrence of
                // its close tag.
                String ids[] = {"<message>", "<challengeScore>", "<challengeRank>"};
                String idEnds[] = {"</message>", "</challengeScore>", "</challengeRank>"};
                // Tests for "user" anywhere in the raw text, including inside tag names. Example:
                // message "ok", challengeScore 120 and challengeRank 3 give "ok 您的擂台分数为:120
                // 擂台排名为:3", each part appended only when its tag is present.
                if (resString.indexOf("user") != -1) {
                    if (resString.indexOf(ids[0]) != -1) {
                        msg = new StringBuffer().append(msg).append(resString.substring(resString.indexOf(ids[0]) + ids[0].length(), resString.indexOf(idEnds[0]))).toString();
                    }
                    if (resString.indexOf(ids[1]) != -1) {
                        msg = new StringBuffer().append(msg).append(" 您的擂台分数为:").toString();
                        msg = new StringBuffer().append(msg).append(resString.substring(resString.indexOf(ids[1]) + ids[1].length(), resString.indexOf(idEnds[1]))).toString();
                    }
                    if (resString.indexOf(ids[2]) != -1) {
                        msg = new StringBuffer().append(msg).append(" 擂台排名为:").toString();
                        msg = new StringBuffer().append(msg).append(resString.substring(resString.indexOf(ids[2]) + ids[2].length(), resString.indexOf(idEnds[2]))).toString();
                    }
                    res = (new String[]{"0", msg});
                } else {
                    // Without "user" in the reply only the message text is returned, or an empty
                    // string when there is no message tag.
                    if (resString.indexOf(ids[0]) != -1) {
                        msg = resString.substring(resString.indexOf(ids[0]) + ids[0].length(), resString.indexOf(idEnds[0]));
                    }
                    res = (new String[]{"0", msg});
                }
            } else {
                res = (new String[]{"999", "上传游戏挑战成绩失败,请稍后再试"});
            }
            StringUtil.log(new StringBuffer().append("++++++++++++++").append(res[0]).append(res[1]).toString());
            return res;
        } catch (Exception _ex) {
            StringBuffer si7 = new StringBuffer();
            si7.append("uploadChallengerResult:");
            si7.append(_ex.getMessage());
            si7.toString();
            _ex.printStackTrace();
        }
        return new String[]{"999", "上传挑战成绩失败，请稍后再试"};
    }

    public static boolean deleteChallenger(String s) {
        try {
            byte abyte0[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/challenger/delete_challenger").toString(), new StringBuffer().append("challengerId=").append(s).toString());
            String s1 = new String(abyte0, "UTF-8");
            StringUtil.log(new StringBuffer().append("deleteChallenger ").append(s1).toString());
            showMessage(s1);
            return extractStatus(s1).equals("0");
        } catch (Exception _ex) {
            StringBuffer si9 = new StringBuffer();
            si9.append("deleteChallenger:");
            si9.append(_ex.getMessage());
            si9.toString();
            _ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns victoryNum, failureNum, ratio and honorPoints in that order, with null for any tag
     * the reply lacks; if the request or parsing fails an array of nulls comes back instead.
     */
    public static String[] getUserChallenger() {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/challenger/user_challenger").toString(), null);
            StringUtil.log(new StringBuffer().append("getUserChallenger:").append(new String(data, "UTF-8")).toString());
            return parseUserChallenger(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getUserChallenger:");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            String[] result = new String[3];
            return result;
        }
    }

    /**
     * Returns the parsed friend score records, or an empty Vector on any failure, so an empty
     * result cannot be told apart from an error; pageCount and currentPage change as a side effect
     * of parseList.
     */
    public static Vector getFriendScores(int pageNo, int pageSize) {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/leaderboards/friends_scores").toString(), new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("friends_scores").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("friends_scores:");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * data_span is fixed at 0 and no leaderboard is named, unlike getLeaderboardScores, which uses
     * the same path.
     */
    public static Vector getHighScores(int pageNo, int pageSize) {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/leaderboards/high_scores").toString(), new StringBuffer().append("data_span=0&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("highScoresTop10").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("highScoresTop10:");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Same path and fixed data_span as getHighScores, with the chosen leaderboard id and type
     * added to the query unencoded.
     */
    public static Vector getLeaderboardScores(String leaderBoardId, String type, int pageNo, int pageSize) {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/leaderboards/high_scores").toString(), new StringBuffer().append("data_span=0&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).append("&leaderboard_id=").append(leaderBoardId).append("&leaderboard_type=").append(type).toString());
            StringUtil.log(new StringBuffer().append("highScoresTop10").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("highScoresTop10:");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Cuts the text between the first <message> and the first </message> and shows it. Example:
     * for "<r><message>ok</message></r>" the cut starts at 3 + 9 = 12 and ends at 14, giving "ok";
     * without the tags substring throws, and each caller's catch turns that into its failure
     * result.
     */
    public static void showMessage(String resultStr) {
        String msgTag = "<message>";
        String msg = resultStr.substring(resultStr.indexOf(msgTag) + msgTag.length(), resultStr.indexOf("</message>"));
        StringUtil.log(new StringBuffer().append("+++message:").append(msg).toString());
        showAlert(msg);
    }

    /**
     * Same cut as showMessage without the alert; it throws when the reply has no message tags.
     */
    private static String extractMessage(String s) {
        String s1 = "<message>";
        return s.substring(s.indexOf(s1) + s1.length(), s.indexOf("</message>"));
    }

    /**
     * Example: for "<status>0</status>..." the cut runs from 0 + 8 = 8 to 9 and yields "0"; only
     * the first status tag counts, and a reply without one makes substring throw.
     */
    public static String extractStatus(String s) {
        String s1 = "<status>";
        return s.substring(s.indexOf(s1) + s1.length(), s.indexOf("</status>"));
    }

    /**
     * Name and phone are optional: each is trimmed, UTF-8 encoded and appended only when non-null
     * and non-empty, so with both blank the query carries only the paging values.
     */
    public static Vector findPlayers(String name, String tel, int pageNo, int pageSize) {
        try {
            String param = new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString();
            if (name != null && !"".equals(name)) {
                param += "&name=" + UrlEncoder.encode(name.trim(), "UTF-8");
            }
            if (tel != null && !"".equals(tel)) {
                param += "&tel=" + UrlEncoder.encode(tel.trim(), "UTF-8");
            }
            StringUtil.log(new StringBuffer().append("....................").append(param).toString());
            byte data[] = request("/op/friend_requests/friend_query", param);
            StringUtil.log(new StringBuffer().append("findPlayers").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("findPlayers");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Returns the parsed friends, or an empty Vector on any failure; paging comes back through
     * pageCount and currentPage.
     */
    public static Vector getFriendList(int pageNo, int pageSize) {
        try {
            byte data[] = request("/op/friend_requests/friend_list", new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getFriendList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getFriendList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Pending friend applications arrive inside an applyList container, whose paging attributes
     * parseList reads.
     */
    public static Vector getFriendApplyList(int pageNo, int pageSize) {
        try {
            byte data[] = request("/op/friend_requests/friend_applyList", new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getFriendApplyList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getFriendApplyList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Reads the first two parser events only to learn the root element, then parses the whole
     * reply again with parseList; unlike the other fetchers it lets every failure, including an
     * unknown root, propagate to the caller.
     */
    public static void loadLeaderboardTypes() {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/leaderboards/game_type_leaderboard_list").toString(), null);
            StringUtil.log(new StringBuffer().append("getLeadBoardTypeList").append(new String(data, "UTF-8")).toString());
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            XmlParser parser = new XmlParser(isr);
            parser.next();
            parser.next();
            new StringBuffer().append("++++++++").append(parser.name).toString();
            // Only a start tag as the second event is acted on; any other event type returns
            // without changing any state.
            switch (parser.eventType) {
                case 2: // '\002'
                    // A list of leaderboard types goes to LeaderboardTypePage.types and keeps the
                    // type list visible.
                    if (parser.name.equals("gameLeaderboardListResponse")) {
                        showGameList = true;
                        LeaderboardTypePage.types = parseList(new ByteArrayInputStream(data));
                    } else if (parser.name.equals("leaderboardResponse")) {
                        showGameList = false;
                        // busy is cleared before nextScreen moves to 12, so update resumes
                        // delivering input on the ranking screen.
                        busy = false;
                        RankingPage.entries = parseList(new ByteArrayInputStream(data));
                        RankingPage.pageCount = pageCount;
                        RankingPage.currentPage = RankingPage.selectedPage = currentPage;
                        instance.nextScreen = 12;
                    } else {
                        throw new Exception();
                    }
                    // fall through

                default:
                    return;
            }
        } catch (Throwable thrown) {
            // every failure reaches the caller unchanged
            throw sneakyThrow(thrown);
        }
    }

    /**
     * levels elements in the reply become Leaderboard objects holding a title and leaderboard id,
     * through parseLevel.
     */
    public static Vector getGameLevels() {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/leaderboards/game_levels").toString(), null);
            StringUtil.log(new StringBuffer().append("getGameLevels").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getGameLevels");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Each movement element becomes a MovementItem that keeps only the movement's message text; an
     * empty Vector means no items or a failure.
     */
    public static Vector getMovementList(int pageNo, int pageSize) {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/game_movement").toString(), new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getMovementList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getMovementList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Same parsing as getMovementList for the friend_movement path.
     */
    public static Vector getFriendMovementList(int pageNo, int pageSize) {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/friend_movement").toString(), new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getFriendMovementList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getMovementList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * The uid joins the query unencoded; results are parsed like getMovementList.
     */
    public static Vector getUserMovementList(String uid, int pageNo, int pageSize) {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/user_movement").toString(), new StringBuffer().append("uid=").append(uid).append("&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getUserMovementList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getUserMovementList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * userGame elements become GameInfo objects through parseGameInfo; any failure yields an empty
     * Vector.
     */
    public static Vector getUserGameList(String uid, int pageNo, int pageSize) {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/user_game_list").toString(), new StringBuffer().append("uid=").append(uid).append("&pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getUserGameList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getUserMovementList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * An achievement whose feint is not a number makes parseInt throw inside parseAchievement;
     * parseList catches it and leaves that achievement out of the list.
     */
    public static Vector getAchievementList() {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/achievements").toString(), null);
            StringUtil.log(new StringBuffer().append("getAchievementList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getAchievementList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Uses parseMessages rather than parseList, so only message elements and the messages
     * container are recognised.
     */
    public static Vector getMessageList(int pageNo, int pageSize) {
        try {
            byte data[] = request("/op/message/receive_messages", new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getMessageList").append(new String(data, "UTF-8")).toString());
            return parseMessages(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getMessageList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * With flag true a paged query with all_flag=1 is sent; with false there is no query at all,
     * so pageNo and pageSize are ignored and a repeat within a second is dropped by doRequest's
     * duplicate check.
     */
    public static Vector getSysMessageList(int pageNo, int pageSize, boolean flag) {
        try {
            byte data[];
            if (flag) {
                data = request("/op/message/user_sys_msgList", new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).append("&all_flag=1").toString());
            } else {
                data = request("/op/message/user_sys_msgList", null);
            }
            StringUtil.log(new StringBuffer().append("getSysMessageList").append(new String(data, "UTF-8")).toString());
            return parseMessages(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getSysMessageList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Returns true only for status "0"; the server's message is shown whenever the reply contains
     * message tags.
     */
    public static boolean deleteMessage(String s) {
        try {
            byte abyte0[] = request("/op/message/delete_message", new StringBuffer().append("msgid=").append(s).toString());
            String s1 = new String(abyte0, "UTF-8");
            StringUtil.log(new StringBuffer().append("deleteMessage ").append(s1).toString());
            showMessage(s1);
            return extractStatus(s1).equals("0");
        } catch (Exception _ex) {
            StringBuffer si2 = new StringBuffer();
            si2.append("deleteMessage");
            si2.append(_ex.getMessage());
            si2.toString();
            _ex.printStackTrace();
            return false;
        }
    }

    /**
     * Recommended games arrive as game elements, each turned into a GameInfo through
     * parseGameInfo.
     */
    public static Vector getMoreGames(int pageNo, int pageSize) {
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/gameStore/recommended_game_list").toString(), new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getMoreGame").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getMoreGame");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    public static Vector getChallengerArenaList(int pageNo, int pageSize) { // 我发起的擂台
        // challenger elements become Challenge objects via parseChallenger; failures give an empty
        // Vector.
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/challenger/my_challenge_list").toString(), new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getChallengerArenaList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getChallengerArenaList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    public static Vector getChallengerResultList(int pageNo, int pageSize) { // 我的擂台
        // Same request and parsing pattern as getChallengerArenaList, against the my_challenge_exp
        // path.
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/challenger/my_challenge_exp").toString(), new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).toString());
            StringUtil.log(new StringBuffer().append("getChallengerResultList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getChallengerResultList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    public static Vector getChallengerSituationList(int pageNo, int pageSize, String s) { // 挑战排名
        // The challenge id joins the query unencoded; challengeUser elements become Records
        // holding name, uid, score and rank.
        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/challenger/challenge_situation").toString(), new StringBuffer().append("pageNo=").append(pageNo).append("&pageSize=").append(pageSize).append("&challenger_id=").append(s).toString());
            StringUtil.log(new StringBuffer().append("getChallengerSituationList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getChallengerResultList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    //游戏设置列表
    public static Vector getSettingList() {
        // The reply may mix cfgDetails, installType, synInstall and clientMenu elements, each
        // parsed by its own method; a clientMenu whose promptDialog is not "1" is added as a null
        // element, so callers must skip nulls.
        try {
            byte data[] = request("/op/user/user_install_list", null);
            StringUtil.log(new StringBuffer().append("getSettingList").append(new String(data, "UTF-8")).toString());
            return parseList(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getSettingList");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
            return new Vector();
        }
    }

    /**
     * Every flag is set true before the request, so a failed request or an unreadable reply leaves
     * all modules enabled.
     */
    public static void loadModules() {
        modulesEnabled = new boolean[9];
        for (int i = 0; i < modulesEnabled.length; i++) {
            modulesEnabled[i] = true;
        }

        StringUtil.log("getModulesEnabled");

        try {
            byte data[] = request(new StringBuffer().append("/op/games/").append(gameId).append("/product_module_list").toString(), null);
            StringUtil.log(new StringBuffer().append("getModulesEnabled").append(new String(data, "UTF-8")).toString());
            parseModules(new ByteArrayInputStream(data));
        } catch (Exception e) {
            StringBuffer si = new StringBuffer();
            si.append("getMoreGame");
            si.append(e.getMessage());
            si.toString();
            e.printStackTrace();
        }

        // The warning alert appears only when every one of the nine flags ended up false.
        boolean allDisabled = true;
        for (int i = 0; i < modulesEnabled.length; i++) {
            if (modulesEnabled[i]) {
                allDisabled = false;
                break;
            }
        }

        if (allDisabled) {
            showAlert("弱联网功能未开启");
        }
    }

    /**
     * Walks the whole reply; for each known tag the next event is read as its text, and a module
     * is enabled only for the exact text "true" after trimming, so "TRUE" or "1" disables it;
     * unknown tags are ignored.
     */
    private static void parseModules(InputStream inputstream) throws IOException {
        InputStreamReader reader = new InputStreamReader(inputstream, "UTF-8");
        XmlParser obj = new XmlParser(reader);
        do {
            // Event 1 ends the loop; the other parse loops mark this value as END_DOCUMENT and 2
            // and 3 as start and end tags.
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2:
                    if (obj.name.equals("leaderboard")) {
                        obj.next();
                        modulesEnabled[0] = "true".equals(obj.getText().trim());
                    } else if (obj.name.equals("achievement")) {
                        obj.next();
                        modulesEnabled[1] = "true".equals(obj.getText().trim());
                    } else if (obj.name.equals("challenger")) {
                        obj.next();
                        modulesEnabled[2] = "true".equals(obj.getText().trim());
                    } else if (obj.name.equals("friend")) {
                        obj.next();
                        modulesEnabled[3] = "true".equals(obj.getText().trim());
                    } else if (obj.name.equals("message")) {
                        obj.next();
                        modulesEnabled[5] = "true".equals(obj.getText().trim());
                    } else if (obj.name.equals("stroll")) {
                        obj.next();
                        modulesEnabled[6] = "true".equals(obj.getText().trim());
                    } else if (obj.name.equals("userAccount")) {
                        obj.next();
                        modulesEnabled[7] = "true".equals(obj.getText().trim());
                    } else if (obj.name.equals("sharing")) {
                        obj.next();
                        modulesEnabled[8] = "true".equals(obj.getText().trim());
                    }
            }
        } while (true);
    }

    private static Vector parseMessages(InputStream inputstream) throws IOException {
        // Paging is reset first so a reply without a messages container reports one page.
        pageCount = 1;
        currentPage = 1;
        InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "UTF-8");
        XmlParser obj = new XmlParser(inputstreamreader);
        Vector vector = new Vector();
        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2:
                    if (obj.name.equals("message")) {
                        try {
                            vector.addElement(parseMessage(obj));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else if (obj.name.equals("messages")) {
                        // Both paging attributes are read only when the container has at least two
                        // attributes; a missing or non-numeric value makes parseInt throw out of
                        // this method, and the caller then returns an empty Vector.
                        if (obj.attributeCount >= 2) {
                            pageCount = Integer.parseInt(obj.getAttribute("pagecount"));
                            currentPage = Integer.parseInt(obj.getAttribute("currentPage"));
                        }
                    } else if (obj.name.equals("sysMsgList")) {
                        try {
                            vector.addElement(parseMessage(obj));
                        } catch (Exception exception1) {
                            exception1.printStackTrace();
                        }
                    }
                    break;

                case 3:
                    if (obj.name.equals("messages")) {
                    }
                    break;

                default:
                case 1:
                    break;
            }
        } while (true);
        return vector;
    }

    /**
     * Dispatches every list reply: on each start tag it hands the parser to that element's parse
     * method, which consumes events up to the element's closing tag, and the loop continues from
     * there until the document ends.
     */
    public static Vector parseList(InputStream inputstream) throws IOException {
        // Reset first so that a reply without a paging container reports a single page.
        pageCount = 1;
        currentPage = 1;
        InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "UTF-8");
        XmlParser obj = new XmlParser(inputstreamreader);
        Vector vector = new Vector();
        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2:
                    // A status whose text is not "0" stops parsing and returns what has been
                    // collected so far; a status element placed after some entries would cut the
                    // list at that point.
                    if (obj.name.equals("status")) {
                        try {
                            obj.next();
                            if (!"0".equals(obj.getText())) {
                                return vector;
                            }
                        } catch (Exception exception) {
                            StringBuffer si = new StringBuffer();
                            si.append("parseComment: ");
                            si.append(exception.getMessage());
                            si.toString();
                            exception.printStackTrace();
                        }
                		
                    } else {
                        // user and highScore share parseUser, which returns at either closing tag;
                        // a record that fails to parse is left out of the list.
                        if (obj.name.equals("user") || obj.name.equals("highScore")) {
                            try {
                                vector.addElement(parseUser(obj));
                            } catch (Exception exception1) {
                                StringBuffer si1 = new StringBuffer();
                                si1.append("parseHighScore: ");
                                si1.append(exception1.getMessage());
                                si1.toString();
                            }
                        } else if (obj.name.equals("movement")) {
                            try {
                                vector.addElement(parseMovement(obj));
                            } catch (Exception exception2) {
                                exception2.printStackTrace();
                            }
                        } else if (obj.name.equals("userGame")) {
                            try {
                                vector.addElement(parseGameInfo(obj));
                            } catch (Exception exception3) {
                                exception3.printStackTrace();
                            }
                        } else if (obj.name.equals("game")) {
                            try {
                                vector.addElement(parseGameInfo(obj));
                            } catch (Exception exception4) {
                                exception4.printStackTrace();
                            }
                        } else if (obj.name.equals("levels")) {
                            try {
                                vector.addElement(parseLevel(obj));
                            } catch (Exception exception5) {
                                exception5.printStackTrace();
                            }
                        } else if (obj.name.equals("achievement")) {
                            try {
                                vector.addElement(parseAchievement(obj));
                            } catch (Exception exception6) {
                                StringBuffer si2 = new StringBuffer();
                                si2.append("parseAchievement: ");
                                si2.append(exception6.getMessage());
                                si2.toString();
                                exception6.printStackTrace();
                            }
                        } else if (obj.name.equals("gameInfo")) {
                            try {
                                vector.addElement(parseGameInfo(obj));
                            } catch (Exception exception7) {
                                StringBuffer si3 = new StringBuffer();
                                si3.append("parseGameNesting: ");
                                si3.append(exception7.getMessage());
                                si3.toString();
                                exception7.printStackTrace();
                            }
                        } else if (obj.name.equals("users") || obj.name.equals("highScores") || obj.name.equals("applyList") || obj.name.equals("comments") || obj.name.equals("challengers") || obj.name.equals("movements") || obj.name.equals("gameList")) {
                            // list containers carry the paging attributes
                            if (obj.attributeCount >= 2) {
                                // Example: pagecount="5" and currentPage="2" leave pageCount 5 and
                                // currentPage 2 for the screen that asked; with fewer than two
                                // attributes the defaults of 1 stay, and a non-numeric value
                                // throws out of parseList to the caller.
                                pageCount = Integer.parseInt(obj.getAttribute("pagecount"));
                                currentPage = Integer.parseInt(obj.getAttribute("currentPage"));
                            }
                        } else if (obj.name.equals("leaderboard")) {
                            try {
                                vector.addElement(parseLeaderboard(obj));
                            } catch (Exception exception8) {
                                StringBuffer si4 = new StringBuffer();
                                si4.append("parseLeaderBoardType: ");
                                si4.append(exception8.getMessage());
                                si4.toString();
                                exception8.printStackTrace();
                            }
                        } else if (obj.name.equals("message")) {
                            try {
                                StringUtil.log("this is praseXMl");
                                vector.addElement(parseMessage(obj));
                            } catch (Exception exception9) {
                                StringBuffer si5 = new StringBuffer();
                                si5.append("parseMessageType: ");
                                si5.append(exception9.getMessage());
                                si5.toString();
                                exception9.printStackTrace();
                            }
                        } else if (obj.name.equals("challenger")) {
                            try {
                                StringUtil.log("this is praseXMl");
                                vector.addElement(parseChallenger(obj));
                            } catch (Exception exception10) {
                                StringBuffer si6 = new StringBuffer();
                                si6.append("parseChallengerInfo: ");
                                si6.append(exception10.getMessage());
                                si6.toString();
                                exception10.printStackTrace();
                            }
                        } else if (obj.name.equals("challengeUser")) {
                            try {
                                StringUtil.log("this is praseXMl");
                                vector.addElement(parseChallengeUser(obj));
                            } catch (Exception exception11) {
                                StringBuffer si7 = new StringBuffer();
                                si7.append("parseChallengerSituation: ");
                                si7.append(exception11.getMessage());
                                si7.toString();
                                exception11.printStackTrace();
                            }
                        } else if (obj.name.equals("cfgDetails")) {
                            try {
                                StringUtil.log("cfgDetails");
                                vector.addElement(parseConfigDetails(obj));
                            } catch (Exception exception12) {
                                StringBuffer si8 = new StringBuffer();
                                si8.append("parseChallengerInfo: ");
                                si8.append(exception12.getMessage());
                                si8.toString();
                                exception12.printStackTrace();
                            }
                        } else if (obj.name.equals("installType")) {
                            try {
                                StringUtil.log("installType");
                                vector.addElement(parseInstallType(obj));
                            } catch (Exception exception12) {
                                StringBuffer si8 = new StringBuffer();
                                si8.append("parseChallengerInfo: ");
                                si8.append(exception12.getMessage());
                                si8.toString();
                                exception12.printStackTrace();
                            }
                        } else if (obj.name.equals("synInstall")) {
                            try {
                                StringUtil.log("synInstall");
                                vector.addElement(parseSynInstall(obj));
                            } catch (Exception exception12) {
                                StringBuffer si8 = new StringBuffer();
                                si8.append("parseChallengerInfo: ");
                                si8.append(exception12.getMessage());
                                si8.toString();
                                exception12.printStackTrace();
                            }
                        } else if (obj.name.equals("clientMenu")) {
                            try {
                                StringUtil.log("clientMenu");
                                vector.addElement(parseClientMenu(obj));
                            } catch (Exception exception12) {
                                StringBuffer si8 = new StringBuffer();
                                si8.append("parseChallengerInfo: ");
                                si8.append(exception12.getMessage());
                                si8.toString();
                                exception12.printStackTrace();
                            }
                        }
                    }
                    break;

                default:
                case 1:
                    break;
            }
        } while (true);
        return vector;
    }

    private static XmlParser createParser(InputStream inputstream) throws IOException {
        InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "UTF-8");
        return new XmlParser(inputstreamreader);
    }

    /**
     * Fills the four slots from matching tags anywhere in the reply; a later duplicate of a tag
     * overwrites the earlier value.
     */
    private static String[] parseUserChallenger(InputStream inputstream) throws IOException {
        // victoryNum , failureNum , ratio , honorPoints
        String res[] = new String[4];

        InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "UTF-8");
        XmlParser obj = new XmlParser(inputstreamreader);
        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2:
                    if (obj.name.equals("victoryNum")) {
                        obj.next();
                        res[0] = obj.getText();
                    } else if (obj.name.equals("failureNum")) {
                        obj.next();
                        res[1] = obj.getText();
                    } else if (obj.name.equals("ratio")) {
                        obj.next();
                        res[2] = obj.getText();
                    } else if (obj.name.equals("honorPoints")) {
                        obj.next();
                        res[3] = obj.getText();
                    }
                    break;

                case 3:
                    // Returning at the closing response tag skips whatever follows it in the
                    // reply.
                    if (obj.name.equals("userChallengerResponse")) {
                        return res;
                    }
                    break;

                default:
                case 1:
                    break;
            }
        } while (true);
        return res;
    }

    /**
     * Keeps only title and requestPath; id and description are read and dropped, which still moves
     * the parser past their text.
     */
    private static MenuEntry parseInstallType(XmlParser obj) throws IOException {
        MenuEntry gc = new MenuEntry();
        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {

                case 2: //START_TAG
                    if (obj.name.equals("id")) {
                        obj.next();
                        String id = obj.getText();
                    } else if (obj.name.endsWith("title")) {
                        obj.next();
                        String title = obj.getText();
                        gc.title = title;
                    } else if (obj.name.equals("description")) {
                        obj.next();
                        String description = obj.getText();
                    } else if (obj.name.equals("requestPath")) {
                        obj.next();
                        String requestPath = obj.getText();
                        gc.requestPath = requestPath;
                    }
                    break;
                case 3:
                {
                    if (obj.name.equals("installType")) {
                        return gc;
                    }
                }
            }
        } while (true);
        return gc;
    }

    /**
     * Keeps configId, configName, configValue, promptDialog, action and params; description is
     * read and dropped. Any tag ending in "configName" counts as the name.
     */
    private static MenuEntry parseSynInstall(XmlParser obj) throws IOException {
        MenuEntry gc = new MenuEntry();
        do {//configId , configName , description,configValue
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {

                case 2: //START_TAG
                    if (obj.name.equals("configId")) {
                        obj.next();
                        String id = obj.getText();
                        gc.configId = id;
                    } else if (obj.name.endsWith("configName")) {
                        obj.next();
                        String title = obj.getText();
                        gc.configName = title;
                    } else if (obj.name.equals("description")) {
                        obj.next();
                        String description = obj.getText();
                    } else if (obj.name.equals("configValue")) {
                        obj.next();
                        String requestPath = obj.getText();
                        gc.configValue = requestPath;
                    } else if (obj.name.equals("promptDialog")) {
                        obj.next();
                        String promptDialog = obj.getText();
                        gc.promptDialog = promptDialog;
                    } else if (obj.name.equals("action")) {
                        obj.next();
                        String action = obj.getText();
                        gc.action = action;
                    } else if (obj.name.equals("params")) {
                        // parseParams consumes events up to the closing params tag, so this loop
                        // resumes after the whole params block.
                        Vector params = parseParams(obj);
                        gc.params = params;
                    }
                    break;
                case 3:
                {
                    if (obj.name.equals("synInstall")) {
                        return gc;
                    }
                }
            }
        } while (true);
        return gc;
    }

    /**
     * Keeps menuName, promptDialog, action and params; the other tags are read and dropped so the
     * parser moves past their text.
     */
    private static SettingEntry parseClientMenu(XmlParser obj) throws IOException {
        SettingEntry gc = new SettingEntry();
        do {//menuId , menuKey , menuName,requestPath,iconUrl,iconKey,showOrder,promptDialog,action,params
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {

                case 2: //START_TAG
                    if (obj.name.equals("menuId")) {
                        obj.next();
                        String id = obj.getText();
                    } else if (obj.name.equals("menuKey")) {
                        obj.next();
                        String key = obj.getText();
                    } else if (obj.name.equals("menuName")) {
                        obj.next();
                        String name = obj.getText();
                        gc.menuName = name;
                    } else if (obj.name.equals("requestPath")) {
                        obj.next();
                        String path = obj.getText();
                    } else if (obj.name.equals("iconUrl")) {
                        obj.next();
                        String iconurl = obj.getText();
                    } else if (obj.name.equals("iconKey")) {
                        obj.next();
                        String iconkey = obj.getText();
                    } else if (obj.name.equals("showOrder")) {
                        obj.next();
                        String showorder = obj.getText();
                    } else if (obj.name.equals("promptDialog")) {
                        obj.next();
                        String promptDialog = obj.getText();
                        gc.promptDialog = promptDialog;
                    } else if (obj.name.equals("action")) {
                        obj.next();
                        String action = obj.getText();
                        gc.action = action;
                    } else if (obj.name.equals("params")) {
                        Vector params = parseParams(obj);
                        gc.params = params;
                    }
                    break;
                case 3:
                {
                    if (obj.name.equals("clientMenu")) {
                        // Entries whose promptDialog is not exactly "1" are discarded by returning
                        // null, both here and when the document ends first.
                        return gc.promptDialog.equals("1") ? gc : null;
                    }
                }
            }
        } while (true);
        if (gc.promptDialog.equals("1")) {
            return gc;
        } else {
            return null;
        }
    }

    /**
     * Each attribute element becomes a FormField built from its name, cname and value attributes;
     * type and orderNum are read but not stored, and other elements inside params are ignored.
     */
    private static Vector parseParams(XmlParser obj) throws IOException {
        Vector v = new Vector();
        do {//name , cname , value,type
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {

                case 2: //START_TAG
                    if (obj.name.equals("attribute")) {
                        String name = obj.getAttribute("name");
                        String cname = obj.getAttribute("cname");
                        String value = obj.getAttribute("value");
                        String type = obj.getAttribute("type");
                        String ordernum = obj.getAttribute("orderNum");
                        FormField f = new FormField();
                        f.name = name;
                        f.caption = cname;
                        f.value = value;
                        v.addElement(f);
                    }

                    break;
                case 3:
                {
                    // Returning at the closing params tag leaves the parser positioned for the
                    // caller's loop to continue with the next sibling.
                    if (obj.name.equals("params")) {
                        return v;
                    }
                }
            }
        } while (true);

        return v;
    }

    /**
     * Keeps configId, configName and configValue; description is read and dropped. Returns at the
     * closing cfgDetails tag, or at end of document with whatever was found.
     */
    private static MenuEntry parseConfigDetails(XmlParser obj) throws IOException {
        MenuEntry gc = new MenuEntry();
        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2: //START_TAG
                    if (obj.name.equals("configId")) {
                        obj.next();
                        String configId = obj.getText();
                        gc.configId = configId;
                    } else if (obj.name.equals("configName")) {
                        obj.next();
                        String configName = obj.getText();
                        gc.configName = configName;
                    } else if (obj.name.equals("description")) {
                        obj.next();
                        String description = obj.getText();
                    } else if (obj.name.equals("configValue")) {
                        obj.next();
                        String configValue = obj.getText();
                        gc.configValue = configValue;
                    }
                    break;

                case 3:
                {
                    if (obj.name.equals("cfgDetails")) {
                        return gc;
                    }
                }
            }
        } while (true);
        return gc;
    }

    /**
     * Only the message text is stored; uid, name and picture URL are read and dropped.
     */
    private static MovementItem parseMovement(XmlParser obj) throws IOException {
        MovementItem item = new MovementItem();
        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2:
                    if (obj.name.equals("uid")) {
                        obj.next();
                        String uid = obj.getText();
                    } else if (obj.name.equals("name")) {
                        obj.next();
                        String name = obj.getText();
                    } else if (obj.name.equals("profilePictureUrl")) {
                        obj.next();
                        String profilePictureUrl = obj.getText();
                    } else if (obj.name.equals("message")) {
                        obj.next();
                        String movementMsg = obj.getText();
                        item.message = movementMsg;
                    }
                    break;

                case 3: //END_TAG
                    if (obj.name.equals("movement")) {
                        return item;
                    }
                    break;

                default:
                case 1: //END_DOCUMENT
                    break;
            }
        } while (true);
        return item;
    }

    /**
     * Keeps title, description, feint, unlock flag and unlock date; isUnlocked is true only for
     * the exact text "true".
     */
    private static Achievement parseAchievement(XmlParser obj) throws IOException {
        Achievement achievement = new Achievement();
        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2: //START_TAG
                    if (obj.name.equals("iconUrl")) {
                        obj.next();
                        String icourl = obj.getText();
                    } else if (obj.name.equals("title")) {
                        obj.next();
                        String title = obj.getText();
                        achievement.title = title;
                    } else if (obj.name.equals("description")) {
                        obj.next();
                        String description = obj.getText();
                        achievement.description = description;

                    } else if (obj.name.equals("feint")) {
                        obj.next();
                        // A feint that is not a number throws here and the whole achievement is
                        // lost, since parseList catches per element.
                        int feint = Integer.parseInt(obj.getText());
                        achievement.feint = feint;
                    } else if (obj.name.equals("isUnlocked")) {
                        obj.next();
                        String isunlocked = obj.getText();
                        achievement.unlocked = "true".equals(isunlocked);
                    } else if (obj.name.equals("unlockDate")) {
                        obj.next();
                        String unlockdate = obj.getText();
                        achievement.unlockDate = unlockdate;
                    }
                    break;

                case 3: //END_TAG
                    if (obj.name.equals("achievement")) {
                        return achievement;
                    }
                    break;

                default:
                case 1: //END_DOCUMENT
                    break;
            }
        } while (true);
        return achievement;
    }

    /**
     * Keeps challengerId, content, challengerUid, challengerType and leaderboardId; the other
     * fields are read and dropped.
     */
    private static Challenge parseChallenger(XmlParser obj) throws IOException {
        Challenge font2 = new Challenge();
        do {
            if (obj.next() == 1) {
                break;
            }

            switch (obj.eventType) {
                case 2:
                    if (obj.name.equals("challengerId")) {
                        obj.next();
                        // This local and the local leaderboardId shadow the static fields of the
                        // same names, so parsing a challenger never changes the active challenge.
                        String challengerId = obj.getText();
                        font2.challengerId = challengerId;
                    } else if (obj.name.equals("content")) {
                        obj.next();
                        String content = obj.getText();
                        font2.content = content;
                    } else if (obj.name.equals("challengerUid")) {
                        obj.next();
                        String challengerUid = obj.getText();
                        font2.challengerUid = challengerUid;
                    } else if (obj.name.equals("ratio")) {
                        obj.next();
                        String ratio = obj.getText();
                    } else if (obj.name.equals("honorPoints")) {
                        obj.next();
                        String honorPoints = obj.getText();
                    } else if (obj.name.equals("challengerType")) {
                        obj.next();
                        String challengerType = obj.getText();
                        font2.challengerType = Integer.parseInt(challengerType);
                    } else if (obj.name.equals("participantNum")) {
                        obj.next();
                        String paiticipantNum = obj.getText();
                    } else if (obj.name.equals("score")) {
                        obj.next();
                        String sorce = obj.getText();
                    } else if (obj.name.equals("availableTime")) {
                        obj.next();
                        String avalableTime = obj.getText();
                    } else if (obj.name.equals("startTime")) {
                        obj.next();
                        String startTime = obj.getText();
                    } else if (obj.name.equals("experimentNum")) {
                        obj.next();
                        String number = obj.getText();
                    } else if (obj.name.equals("leaderboardId")) {
                        obj.next();
                        String leaderboardId = obj.getText();
                        font2.leaderboardId = leaderboardId;
                    }

                    break;
                case 3: //END_TAG
                    if (obj.name.equals("challenger")) {
                        return font2;
                    }
                    break;

                default:
                case 1: //END_DOCUMENT
                    break;
            }
        } while (true);
        return font2;
    }

    /**
     * Returns only when the closing challengeUser tag is seen; at end of document the record is
     * returned without fillNames.
     */
    private static Record parseChallengeUser(XmlParser obj) throws IOException {
        Record record = new Record();
        do {
            if (obj.next() == 1) {
                break;
            }
            // <name> , uid , <challengeScore> ,<challengeRank>
            switch (obj.eventType) {
                case 2:

                    if (obj.name.equals("name")) {
                        obj.next();
                        String name = obj.getText();
                        record.name = name;
                    } else if (obj.name.equals("uid")) {
                        obj.next();
                        String uid = obj.getText();
                        record.uid = uid;
                    } else if (obj.name.equals("challengeScore")) {
                        obj.next();
                        int score = Integer.parseInt(obj.getText());
                        record.score = score;
                    } else if (obj.name.equals("challengeRank")) {
                        obj.next();
                        int ranking = Integer.parseInt(obj.getText());
                        record.rank = ranking;
                    }

                    break;
                case 3: //END_TAG
                    if (obj.name.equals("challengeUser")) {
                        // fillNames runs here only on a complete element, after name, uid, score
                        // and rank have been set.
                        record.fillNames();
                        return record;
                    }
                    break;

                default:
                case 1: //END_DOCUMENT
                    break;
            }
        } while (true);
        return record;
    }

    private static MessageItem parseMessage(XmlParser obj) throws IOException {// 消息列表项
        // Keeps msgid, msgfromid, msgfrom, content, dateline and status; msgTitle, message, type,
        // createDate and subject are read and dropped. Returns at the first closing message tag.
        MessageItem item = new MessageItem();
        do {
            if (obj.next() == 1) {
                break;
            }

            switch (obj.eventType) {
                case 2: //START_TAG
                    if (obj.name.equals("msgid")) {
                        obj.next();
                        String msgID = obj.getText();
                        item.msgId = msgID;
                    } else if (obj.name.equals("msgfromid")) {
                        obj.next();
                        String msgFromID = obj.getText();
                        item.fromId = msgFromID;
                    } else if (obj.name.equals("msgfrom")) {
                        obj.next();
                        String msgFrom = obj.getText();
                        item.from = msgFrom;
                    } else if (obj.name.equals("content")) {
                        obj.next();
                        String content = obj.getText();
                        item.content = content;
                    } else if (obj.name.equals("dateline")) {
                        obj.next();
                        String dateline = obj.getText();
                        item.dateline = dateline;
                    } else if (obj.name.equals("status")) {
                        obj.next();
                        // A non-numeric status throws here, so parseMessages or parseList drops
                        // this message.
                        int status = Integer.parseInt(obj.getText());
                        item.status = status;
                    } else if (obj.name.equals("msgTitle")) {
                        obj.next();
                        String msgTitle = obj.getText();
                    } else if (obj.name.equals("message")) {
                        obj.next();
                        String message = obj.getText();
                    } else if (obj.name.equals("type")) {
                        obj.next();
                        String type = obj.getText();
                    } else if (obj.name.equals("createDate")) {
                        obj.next();
                        String createDate = obj.getText();
                    } else if (obj.name.equals("subject")) {
                        obj.next();
                        String subject = obj.getText();
                    }
                    break;

                case 3: //END_TAG
                    if (obj.name.equals("message")) {
                        return item;
                    }
                    break;
                default:
                case 1: //END_DOCUMENT
                    break;
            }
        } while (true);
        return item;
    }

    /**
     * Parse a Record object from the parser.
     */
    private static Record parseUser(XmlParser obj) throws IOException {
        // Collects user fields until the closing user or highScore tag; rank and score go through
        // parseInt, so a non-numeric value throws and the whole record is lost.
        Record record = new Record();
        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2: //START_TAG
                    if (obj.name.equals("uid")) {
                        obj.next();
                        record.uid = obj.getText();
                    } else if (obj.name.equals("ub")) {
                        obj.next();
                        record.ub = obj.getText();
                    } else if (obj.name.equals("gameFeint")) {
                        obj.next();
                        String feint = obj.getText();
                        record.feint = feint;
                    } else if (obj.name.equals("rank")) {
                        obj.next();
                        String rank = obj.getText();
                        record.rank = Integer.parseInt(rank);
                    } else if (obj.name.equals("name") || obj.name.equals("nickName")) {
                        obj.next();
                        record.name = obj.getText();
                    } else if (obj.name.equals("gamerScore") || obj.name.equals("score")) {
                        obj.next();
                        record.score = Integer.parseInt(obj.getText());
                    } else if (obj.name.equals("profilePictureUrl")) {
                        obj.next();
                        record.pictureUrl = obj.getText();
                    } else if (obj.name.equals("province")) {
                        obj.next();
                        record.province = obj.getText();
                    } else if (obj.name.equals("city")) {
                        obj.next();
                        record.city = obj.getText();
                    } else if (obj.name.equals("mood")) {
                        obj.next();
                        record.mood = obj.getText();
                    } else if (obj.name.equals("feint")) {
                        obj.next();
                        record.feint = obj.getText();
                    } else if (obj.name.equals("completeDate")) {
                        obj.next();
                        record.completeDate = obj.getText();
                    } else if (obj.name.equals("achievementNum")) {

                        obj.next();
                        String t = obj.getText();
                    }
                    break;

                case 3: //END_TAG
                    // When the document ends before either closing tag, as for a reply without a
                    // user element, the record is returned without fillNames.
                    if (obj.name.equals("user") || obj.name.equals("highScore")) {
                        record.fillNames();
                        return record;
                    }
                    break;

                default:
                case 1: //END_DOCUMENT
                    break;
            }
        } while (true);
        return record;
    }

    private static GameInfo parseGameInfo(XmlParser obj) throws IOException { // 游戏详情
        // Keeps productName, gameImgUrl, userNum and gameDetailsUrl; every other tag is read and
        // dropped so the parser moves past its text.
        GameInfo info = new GameInfo();
        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2: //START_TAG
                    if (obj.name.equals("productName")) {
                        obj.next();
                        String productName = obj.getText();
                        info.productName = productName;
                    } else if (obj.name.equals("productId")) {
                        obj.next();
                        String productId = obj.getText();
                    } else if (obj.name.equals("lastDate")) {
                        obj.next();
                        String lastDate = obj.getText();
                    } else if (obj.name.equals("typeName")) {
                        obj.next();
                        String typeName = obj.getText();
                    } else if (obj.name.equals("gameImgUrl")) {
                        obj.next();
                        String gameImgUrl = obj.getText();
                        info.imageUrl = gameImgUrl;

                    } else if (obj.name.equals("userNum")) {
                        obj.next();
                        String userNum = obj.getText();
                        info.userNum = userNum;
                    } else if (obj.name.equals("sharingNum")) {
                        obj.next();
                        String shareNum = obj.getText();
                    } else if (obj.name.equals("achievementNum")) {
                        obj.next();
                        String achivementNum = obj.getText();
                    } else if (obj.name.equals("gameFeint")) {
                        obj.next();
                        String gameFeint = obj.getText();
                    } else if (obj.name.equals("highestScore")) {
                        obj.next();
                        String nodefine = obj.getText();
                    } else if (obj.name.equals("rank")) {
                        obj.next();
                        String rank = obj.getText();
                    } else if (obj.name.equals("gameDetailsUrl")) {
                        obj.next();
                        String gameDetailsUrl = obj.getText();
                        info.detailsUrl = gameDetailsUrl;
                    }
                    break;

                case 3: //END_TAG
                    // name and text are copied from productName and detailsUrl only here at the
                    // closing tag; at end of document they stay unset.
                    if (obj.name.equals("gameInfo") || obj.name.equals("userGame")) {
                        info.name = info.productName;
                        info.text = info.detailsUrl;
                        return info;
                    }
                    break;

                default:
                case 1: //END_DOCUMENT
                    break;
            }
        } while (true);
        return info;
    }

    private static Leaderboard parseLeaderboard(XmlParser obj) throws IOException {
        Leaderboard leaderboard = new Leaderboard();
        // leaderboardId and parent come from the opening tag's attributes and must be read before
        // the first next() moves past it; title and type come from child tags.
        leaderboard.leaderboardId = obj.getAttribute("leaderboardId");
        leaderboard.parent = obj.getAttribute("parent");
        StringUtil.log("this is parseLeaderBoardFromXml");
        StringUtil.log(leaderboard.parent);

        do {
            if (obj.next() == 1) {
                break;
            }
            switch (obj.eventType) {
                case 2: //START_TAG
                    if (obj.name.equals("title")) {
                        obj.next();
                        String lltitle = obj.getText();
                        leaderboard.title = lltitle;
                    } else if (obj.name.equals("type")) {
                        obj.next();
                        String llpurpose = obj.getText();
                        leaderboard.type = llpurpose;
                    } else if (obj.name.equals("description")) {
                        obj.next();
                        String lldescription = obj.getText();
                    } else if (obj.name.equals("startTime")) {
                        obj.next();
                        String llstarttime = obj.getText();
                    } else if (obj.name.equals("endTime")) {
                        obj.next();
                        String llendtime = obj.getText();
                    }
                    break;

                case 3: //END_TAG
                    if (obj.name.equals("leaderboard")) {
                        return leaderboard;
                    }
                    break;

                default:
                case 1: //END_DOCUMENT
                    break;
            }
        } while (true);
        return leaderboard;
    }

    /**
     * Unlike parseLeaderboard, the leaderboard id here comes from a child tag, and only title and
     * id are kept.
     */
    private static Leaderboard parseLevel(XmlParser obj) throws IOException {
        Leaderboard llbean = new Leaderboard();
        do {
            if (obj.next() == 1) {
                break;
            }

            switch (obj.eventType) {
                case 2: //START_TAG: <levels>
                    // <leaderboardId> , <title>
                    if (obj.name.equals("title")) {
                        obj.next();
                        String lltitle = obj.getText();
                        llbean.title = lltitle;
                    } else if (obj.name.equals("leaderboardId")) {
                        obj.next();
                        String leaderboardId = obj.getText();
                        llbean.leaderboardId = leaderboardId;
                    }
                    break;

                case 3: //END_TAG
                    if (obj.name.equals("levels")) {
                        return llbean;
                    }
                    break;

                default:
                case 1: //END_DOCUMENT
                    break;
            }
        } while (true);
        return llbean;
    }

    /**
     * The gateway (host:port) that requests go through: the JAD property Circle-Gateway, else the CMWAP proxy.
     */
    private static String gateway() {
        // midlet is null before any start method, in which case the JAD property is not read and
        // the default is used.
        String gateway = midlet == null ? null : midlet.getAppProperty("Circle-Gateway");
        return gateway == null ? "10.0.0.172:80" : gateway;
    }

    /**
     * Fetches data from the path with a GET request; null if the request fails.
     */
    public static byte[] fetchBytes(String s) {
        // Goes through request, so it has the same single retry and the same duplicate drop as the
        // API calls.
        return request(s, null);
    }

    /**
     * Performs a GET request at this path and returns the results, retrying once.
     */
    public static byte[] request(String s, String s1) {
        // Any null from the first attempt, whether from a network error, a wrong content type or
        // the duplicate check, causes exactly one more attempt one second later; the second result
        // is returned as it is, null or not, while the calling thread blocks throughout.
        byte abyte0[];
        abyte0 = doRequest(s, s1);
        if (abyte0 == null) { //重试一次。。。。。
            try {//第一次取失败，使用第二次的结果
                Thread.sleep(1000L);
            } catch (InterruptedException _ex) {
                _ex.printStackTrace();
            }
            abyte0 = doRequest(s, s1);
        }

        return abyte0;
    }

    /**
     * Performs one request: drops recent duplicates, connects through the gateway with the path
     * placed under cmgcenter and the re-encoded query, sets the service host, signature, key and
     * user headers, and returns the body bytes; any exception, wrong content type or missing
     * status tag ends in null.
     */
    private static byte[] doRequest(String url, String args) {
        HttpConnection hc = null;
        InputStream in = null;
        try {
            // the same request within the minimum interval is dropped
            if (System.currentTimeMillis() - lastRequestTime < minRequestInterval) {
                if (args == null) {
                    // A call without a query matches only a previous call that also had none; with
                    // a query, both path and query must equal the previous ones.
                    if (lastData == null && url.equals(lastUrl)) {
                        StringUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                        StringUtil.log(new StringBuffer().append("url:").append(url).toString());
                        StringUtil.log(new StringBuffer().append("url_last:").append(lastUrl).toString());
                        StringUtil.log(new StringBuffer().append("data:").append(args).toString());
                        StringUtil.log(new StringBuffer().append("data_last:").append(lastData).toString());
                        StringUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                        return null;
                    }
                } else {
                    if (args.equals(lastData) && url.equals(lastUrl)) {
                        StringUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                        StringUtil.log(new StringBuffer().append("url:").append(url).toString());
                        StringUtil.log(new StringBuffer().append("url_last:").append(lastUrl).toString());
                        StringUtil.log(new StringBuffer().append("data:").append(args).toString());
                        StringUtil.log(new StringBuffer().append("data_last:").append(lastData).toString());
                        StringUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                        return null;
                    }
                }
            }

            // Recorded before connecting, so a request that fails still blocks an identical one
            // for the next second.
            lastUrl = url;
            lastData = args;
            lastRequestTime = System.currentTimeMillis();
            String urlDesc = new StringBuffer().append("http://api.service.example/cmgcenter").append(url).toString();
            if (args != null) {
                urlDesc = new StringBuffer().append(urlDesc).append("?").append(encodeParams(args)).toString();
            }

            if (args == null) {
                StringUtil.log(new StringBuffer().append("http://").append(gateway()).append("/").append("cmgcenter").append(url).toString());
                hc = (HttpConnection) Connector.open(new StringBuffer().append("http://").append(gateway()).append("/").append("cmgcenter").append(url).toString());
            } else {
                hc = (HttpConnection) Connector.open(new StringBuffer().append("http://").append(gateway()).append("/").append("cmgcenter").append(url).append("?").append(encodeParams(args)).toString());
            }
            // The connection goes to the gateway while this header names the real service host for
            // it to forward to.
            hc.setRequestProperty("X-Online-Host", "api.service.example");
            // The signature header below covers the path and the query as sortParams rebuilds it,
            // with pairs sorted and values decoded, not the query string as actually sent.
            hc.setRequestMethod("GET");

            //客户端签名
            hc.setRequestProperty("X-OF-Signature", sign(url, sortParams(args)));
            StringUtil.log(new StringBuffer().append(" sig  ").append(sign(url, args)).toString());
            hc.setRequestProperty("X-OF-Key", appKey);
            hc.setRequestProperty("Response-Type", "xml");
            // Each optional header is added only when its value exists: the calling line id when
            // non-empty, UB and UID only after a login has filled currentUser.
            if (callingLineId != null && !callingLineId.equals("")) {
                hc.setRequestProperty("x-up-calling-line-id", callingLineId);

            }
            if (currentUser != null && currentUser.ub != null) {
                hc.setRequestProperty("UB", currentUser.ub);
            }
            if (currentUser != null && currentUser.uid != null) {
                hc.setRequestProperty("UID", currentUser.uid);
            }
            // OS_TYPE is sent with the fixed value 2 on every API request.
            hc.setRequestProperty("OS_TYPE", "2");

            in = hc.openInputStream();

            // getHeaderField returns null when the header is absent; the resulting exception, like
            // any reply that is not application/octet-stream, ends in null.
            String contentType = hc.getHeaderField("Content-Type");
            if (contentType.indexOf("application/octet-stream") == -1) {
                return null;
            }

            byte data[] = readAll(in);

            // A reply without status tags makes extractStatus throw, so doRequest returns null
            // even though bytes arrived.
            String status = extractStatus(new String(data, "UTF-8"));
            // On status 1003 a login is run synchronously inside this request and replaces
            // currentUser, but this reply is still returned unchanged and the request is not
            // repeated.
            if ("1003".equals(status)) {
                tryAutoLogin();
            }

            return data;
        } catch (Exception exception) {
            // Every failure, including a timeout or an unreachable gateway, becomes null for
            // request to retry.
            return null;
        } finally {
            // Runs on every exit, including the early null returns, closing the stream before the
            // connection whenever a connection was opened.
            if (hc != null) {
                try {
                    if (in != null) {
                        in.close();
                    }
                    hc.close();
                } catch (IOException exception1) {
                    exception1.printStackTrace();

                }
            }
        }
    }

    private static String encodeParams(String params) {
        // A null or empty query yields an empty string, though doRequest only calls this with a
        // non-null query.
        if (params == null || "".equals(params)) {
            return "";
        }
        String ret = "";
        // the values come URL-encoded, so that '&' and '=' in them split nothing; each k=v piece goes out encoded whole
        String parts[] = StringUtil.split(params, "&");
        // Example: "a=1&b=2" splits into "a=1" and "b=2"; each piece is decoded and then encoded
        // whole, and the pieces are joined with '&', leaving one trailing '&' that the substring
        // below removes.
        for (int i = 0; i < parts.length; i++) {
            ret = ret + UrlEncoder.encode(UrlEncoder.decode(parts[i], "UTF-8"), "UTF-8") + "&";
        }

        return ret.substring(0, ret.length() - 1);
    }

    /**
     * Builds the canonical query used only for signing: each pair is split on '=', its value
     * URL-decoded, the pairs sorted with SortEntryComparator and joined as key=value with '&'; a
     * null or empty query signs as an empty string.
     */
    private static String sortParams(String params) {

        if (params == null || "".equals(params)) {
            return "";
        }

        String parts[] = StringUtil.split(params, "&");
        SortEntry sortentry[] = new SortEntry[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String pair[] = StringUtil.split(parts[i], "=");
            SortEntry entry = new SortEntry();
            entry.key = pair[0];
            // Values are decoded so the signature is computed over the plain text, while the URL
            // carries the encoded form built by encodeParams.
            entry.value = UrlEncoder.decode(pair[1], "UTF-8");
            sortentry[i] = entry;
        }

        //排序
        StringUtil.sort(sortentry, new SortEntryComparator());
        //拼装
        StringBuffer newParams = new StringBuffer();
        for (int i = 0; i < sortentry.length; i++) {
            newParams.append(sortentry[i].key);
            newParams.append("=");
            newParams.append(sortentry[i].value);
            newParams.append("&");

        }

        String result = newParams.toString();
        // Drops the '&' left after the last pair.
        return result.substring(0, result.length() - 1);
    }

    /**
     * Public entry for fetching a remote image; returns null when the URL cannot be split or the
     * download or decoding fails.
     */
    public static Image loadImage(String s) {
        return fetchImage(s);
    }

    /**
     * Fetches an image through the same gateway scheme as doRequest, but without the duplicate
     * check, retry, signature or content-type test.
     */
    private static Image fetchImage(String s) {
        // The second part is appended to the gateway as the request path and the first is sent as
        // X-Online-Host; a null result means no request is made.
        String parts[] = StringUtil.splitUrl(s);
        if (parts == null) {
            return null;
        }
        Image image = null;
        HttpConnection hc = null;
        InputStream in = null;
        try {

            StringUtil.log(new StringBuffer().append("get img ").append(s).toString());
            StringUtil.log(new StringBuffer().append("http://").append(gateway()).append(parts[1]).toString());
            StringUtil.log(parts[0]);
            hc = (HttpConnection) Connector.open(new StringBuffer().append("http://").append(gateway()).append(parts[1]).toString());
            hc.setRequestProperty("X-Online-Host", parts[0]);
            hc.setRequestProperty("Accept", "*/*");
            in = hc.openInputStream();
            byte data[] = readAll(in);
            // Any bytes that are not a decodable image make createImage throw, which is printed,
            // and null is returned.
            image = Image.createImage(data, 0, data.length);
            return image;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (hc != null) {
                try {
                    if (in != null) {
                        in.close();
                    }
                    hc.close();
                } catch (IOException exception1) {
                    exception1.printStackTrace();

                }
            }
        }
        return image;
    }

    /**
     * Copies the stream in 256-byte reads until end of stream; a 600-byte body arrives as reads of
     * 256, 256 and 88 bytes.
     */
    private static byte[] readAll(InputStream inputstream) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte b[] = new byte[256];
        int i = -1;
        while ((i = inputstream.read(b)) != -1) {
            o.write(b, 0, i);
        }
        return o.toByteArray();
    }

    /**
     * Signature source is path + "+" + encodeKey + "+GET+" + canonical query; the digest uses
     * encodeKey followed by '&' as its key and is hex-encoded. Example for path /op/x, key K and
     * query a=1: source "/op/x+K+GET+a=1", digest key "K&".
     */
    private static String sign(String s, String s1) {
        StringBuffer sb = new StringBuffer();
        sb.append(s);
        sb.append("+");
        sb.append(encodeKey);
        // Both branches append "+GET+", and a null query adds nothing after it, so a null and an
        // empty query produce the same signature.
        if (s1 != null) {
            sb.append("+GET+");
            sb.append(s1);
        } else {
            sb.append("+GET+");
        }

        String sourceStr = sb.toString();

        String md5License = StringUtil.toHex(StringUtil.digest(sourceStr, new StringBuffer(String.valueOf(encodeKey)).append("&").toString()));
        return md5License;
    }

    /**
     * Replaces only the page layer; an alert in screens[1] stays on top.
     */
    public static void setScreen(Widget screen) {
        screens[0] = screen;
    }

    /**
     * Maps command numbers to screens: most pass the same number as a byte to a new PageLoader, 0,
     * 9, 16, 17 and 52 put a page into screens[0] directly, and 99 and 100 build the first screen
     * of each start mode; other numbers are ignored.
     */
    public final void onCommand(int cmdId) {
        switch (cmdId) {
            // Command 0 shows the main page already held in mainPage and clears busy so input is
            // delivered again.
            case 0:
                busy = false;
                screens[0] = mainPage;
                return;

            case 1:
                new PageLoader(this, (byte) 1);
                return;

            case 2:
                new PageLoader(this, (byte) 2);
                return;

            case 3:
                new PageLoader(this, (byte) 3);
                return;

            case 5:
                new PageLoader(this, (byte) 5);
                return;

            case 6:
                new PageLoader(this, (byte) 6);
                return;

            case 7:
                new PageLoader(this, (byte) 7);
                return;

            case 8:
                new PageLoader(this, (byte) 8);
                return;

            case 9: {
                // The two static fields are set before the page is built; command 17 builds the
                // same page with the values 17 and 6 instead of 9 and 5.
                SendMessagePage.returnCommand = 5;
                SendMessagePage.pageCommand = 9;
                SendMessagePage sendMessagePage = new SendMessagePage();
                screens[0] = sendMessagePage;
                return;
            }

            case 10:
                new PageLoader(this, (byte) 10);
                return;

            case 11:
                new PageLoader(this, (byte) 11);
                return;

            case 12:
                new PageLoader(this, (byte) 12);
                return;

            case 16: {
                SearchPage searchPage = new SearchPage();
                screens[0] = searchPage;
                return;
            }

            case 17: {
                SendMessagePage.pageCommand = 17;
                SendMessagePage.returnCommand = 6;
                SendMessagePage sendMessagePage = new SendMessagePage();
                screens[0] = sendMessagePage;
                return;
            }

            case 32:
                new PageLoader(this, (byte) 32);
                return;

            case 52: {
                AddFriendScreen addFriendScreen = new AddFriendScreen();
                screens[0] = addFriendScreen;
                return;
            }

            case 53:
                new PageLoader(this, (byte) 53);
                return;

            case 99: {
                // wait until the canvas counters differ
                do {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (Input.paintCount == Input.lastPaintCount);
                // The first screen after a config start labels only the right soft key; it is
                // placed only after the wait above, which blocks this thread in 100 ms sleeps.
                BaseScreen screen = new BaseScreen();
                screen.softLabels = new String[]{"", "返回游戏"};
                screens[0] = screen;
                return;
            }

            case 100: {
                do {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (Input.paintCount == Input.lastPaintCount);
                // The recommended-games start uses a DownloadScreen with both soft keys labelled,
                // after the same wait on the canvas counters.
                BaseScreen screen = new DownloadScreen();
                screen.softLabels[0] = "下载";
                screen.softLabels[1] = "返回游戏";
                screens[0] = screen;
                return;
            }

            case 111:
                new PageLoader(this, (byte) 111);
                break;

            case 112:
                new PageLoader(this, (byte) 112);
                return;

            default:
                break;
        }
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
    }

    /**
     * Resets the clip to the full screen before each layer so one screen's clipping cannot cut the
     * next; invisible or null layers are skipped.
     */
    public final void paintScreens(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < screens.length; i++) {
            Widget screen = screens[i];
            if (screen != null) {
                if (screen.visible) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    screen.applyFont(graphics);
                    screen.paint(graphics);
                }
            }
        }

        // The busy square is drawn after all layers so it appears above any page or alert.
        if (busy) {

            graphics.setClip(0, 0, screenWidth, screenHeight);
            int tmpColor = graphics.getColor();
            graphics.setColor(13303664);
            // Example: on a 240-pixel-wide screen, frame 3 draws a square at x 120 + 10 = 130,
            // half the height down, with side 5 + 3 = 8; frames 0 to 4 move it from 20 pixels left
            // of centre to 20 right and grow it from 5 to 9.
            int width = screenWidth >> 1;
            if (animFrame == 0) {
                width = width - 20;
            } else if (animFrame == 1) {
                width = width - 10;
            } else if (animFrame == 2) {
                width = width;
            } else if (animFrame == 3) {
                width = width + 10;
            } else if (animFrame == 4) {
                width = width + 20;
            }
            graphics.fillRect(width, screenHeight >> 1, 5 + animFrame, 5 + animFrame);
            graphics.setColor(tmpColor);


            // animFrame advances on even animTick values, so after the first frame each position
            // stays for two paints and a full sweep takes ten; it wraps to 0 after 4.
            if (animTick % 2 == 0) {
                animFrame++;
            }
            animTick++;
            if (animFrame >= 5) {
                animFrame = 0;
            }
        }
    }

    /**
     * Show a simple alert box with the given text.
     */
    public static void showAlert(String s) {
        // Does nothing unless a start method has run and restoreDisplay has not; a new alert
        // replaces any alert already in screens[1].
        if (midletStarted) {
            AlertBox alert = new AlertBox();
            alert.setText(s);
            screens[1] = alert;
        }
    }

    public final void update() {
        // States 99 and 100 load the first page: on the first tick the loader thread is started
        // with busy raised, and every tick checks mainPage or page, clearing busy and choosing
        // screen 0 or 7 once it is set.
        if (state == 99) {
            if (stateTicks == 0) {
                busy = true;
                new MainPageLoader(this).start();
            }
            if (mainPage != null) {
                StringUtil.log(".........base_Main_Page is not null.........1");
                busy = false;
                StringUtil.log(".........base_Main_Page is not null.........2");
                StringUtil.log(".........base_Main_Page is not null.........3");
                nextScreen = 0;
                StringUtil.log(".........base_Main_Page is not null.........4");
            }
        } else if (state == 100) {
            if (stateTicks == 0) {
                busy = true;
                new DownloadPageLoader(this).start();
            }
            if (page != null) {
                busy = false;
                nextScreen = 7;
            }
        }
        // Nothing below runs while busy, so keys and pointer events during a load are not
        // delivered.
        if (!busy) {
            // only the topmost visible screen is updated
            for (int i = screens.length - 1; i >= 0; i--) {
                Widget s = screens[i];
                if (s == null || !s.visible) {
                    continue;
                }
                s.handleKeys();
                if (s instanceof BaseScreen) {
                    BaseScreen bs = (BaseScreen) s;
                    bs.refresh();
                }
                break;
            }
        

            // Pointer events go only to the topmost visible screen, so an alert in screens[1]
            // shields the page below; when both flags are set the press wins.
            if (Input.pointerPressed || Input.pointerReleased) {
                for (int i = screens.length - 1; i >= 0; i--) {
                    Widget s = screens[i];
                    if (s == null || !s.visible) {
                        continue;
                    }
                    if (Input.pointerPressed) {
                        StringUtil.log("+++++++++++++RuoLianWang pointerPressed");
                        s.onPointerPressed();
                    } else if (Input.pointerReleased) {
                        StringUtil.log("+++++++++++++RuoLianWang pointerReleased");
                        s.onPointerReleased();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Created once and shared; its listener is whichever instance was current when it was first
     * requested, and handleCommand reacts only to this box.
     */
    public static InputBox getInputBox() {
        if (inputBox == null) {
            inputBox = new InputBox();
            inputBox.listener = instance;
        }
        return inputBox;
    }

    /**
     * key tells which field the shared input box was opened for; most cases copy the entered text
     * into the matching field of the page in screens[0], casting it to the page type that command
     * belongs to.
     */
    public final void handleCommand(Object target, int key) {
        if (target == inputBox) {
            String value = inputBox.getInputField().getString();
            switch (key) {
                case 1:
                    // Nickname rules in order: no special characters, then a text length from 4 to
                    // 16; a 3-character name is rejected with the length alert, a 16-character one
                    // passes to the server.
                    if (StringUtil.hasSpecialChars(value)) {
                        showAlert("含有特殊字符");
                        return;
                    }
                    if (StringUtil.textLength(value) > 16 || StringUtil.textLength(value) < 4) {
                        showAlert("输入的昵称长度请大于4,小于16");
                        return;
                    }
                    if (StringUtil.textLength(value) == 0) {
                        showAlert("不能为空!");
                        return;
                    }
                    // Only after the server accepts the name is it stored on currentUser; on a
                    // MainPage the name item is removed, the page relaid out, and the item
                    // appended again.
                    if (updateNickName(value)) {
                        currentUser.name = value;
                        if (screens[0] instanceof MainPage) {
                            MainPage mp = (MainPage) screens[0];
                            mp.items.removeElement(mp.nameItem);
                            mp.relayout();
                            mp.addItem(mp.nameItem);
                        }
                    }
                    break;
                case 3:
                    // Phone and nickname search fields of AddFriendScreen receive the typed text
                    // unchanged, with no validation.
                    AddFriendScreen phoneForm = (AddFriendScreen) screens[0];
                    phoneForm.phoneField.text = value;
                    break;

                case 6:
                    AddFriendScreen nicknameForm = (AddFriendScreen) screens[0];
                    nicknameForm.nicknameField.text = value;
                    break;

                case 11:
                    SendMessagePage reportBugPage = (SendMessagePage) screens[0];
                    reportBugPage.textArea.setText(inputBox.getTextBox().getString());
                    break;

                case 13:
                    SendMessagePage h = (SendMessagePage) screens[0];
                    h.textArea.setText(inputBox.getTextBox().getString());
                    break;

                case 14:
                    SendMessagePage ms = (SendMessagePage) screens[0];
                    ms.textArea.setText(inputBox.getTextBox().getString());
                    break;

                case 90:
                    AccountSettingsPage af1 = (AccountSettingsPage) screens[0];
                    af1.nameField.text = value;
                    break;

                case 91:
                    AccountSettingsPage af = (AccountSettingsPage) screens[0];
                    // The real text is kept in password while the field shows one '*' per
                    // character, so "abc" appears as "***"; case 93 does the same for SharingForm.
                    char v[] = new char[value.length()];
                    for (int i = 0; i < value.length(); i++) {
                        v[i] = '*';
                    }

                    af.password = value;
                    String ps = new String(v);
                    af.passwordField.text = ps;
                    break;

                case 92:
                    SharingForm sf = (SharingForm) screens[0];
                    sf.nameField.text = value;
                    break;

                case 93:
                    SharingForm sf1 = (SharingForm) screens[0];
                    char v1[] = new char[value.length()];
                    for (int i = 0; i < value.length(); i++) {
                        v1[i] = '*';
                    }

                    sf1.password = value;
                    String ps1 = new String(v1);
                    sf1.passwordField.text = ps1;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Throws any Throwable, checked or not, from a method that declares none: the cast to the type
     * parameter is unchecked and erased, so the original object is thrown unchanged; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...), and the method
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Static pass-throughs from the game to GameClient: launching with a network prompt, opening
 * recommended games, uploading scores and challenge results, login, credential and soft-key setup,
 * and a session check.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameFacade {

    public static void launch(MIDlet midlet, NetworkPrompt netPrompt) {
        GameClient.startWithConfig(midlet, netPrompt);
    }

    public static void openRecommendedGames(MIDlet midlet) {
        GameClient.startRecommendedGames(midlet);
    }

    /**
     * Passes the fixed second argument "0" along with the score and returns GameClient's reply
     * array as it is.
     */
    public static String[] uploadScore(int score) {
        return GameClient.uploadScore(score, "0");
    }

    public static String[] uploadChallengeScore(int score) {
        return GameClient.uploadChallengerResult(score);
    }

    public static boolean hasChallenge() {
        return GameClient.hasChallenger();
    }

    public static void clearChallenge() {
        GameClient.clearChallenger();
    }

    public static void autoLogin() {
        GameClient.tryAutoLogin();
    }

    public static void setAppCredentials(int appId, String key, String encodeKey) {
        GameClient.setAppCredentials(appId, key, encodeKey);
    }

    public static void setSoftKeys(int leftSoftKeyCode, int rightSoftKeyCode) {
        GameClient.setSoftKeys(leftSoftKeyCode, rightSoftKeyCode);
    }

    /**
     * Reads GameClient.currentUser directly; true whenever a user object is held.
     */
    public static boolean hasSession() {
        return GameClient.currentUser != null;
    }

    public static void setDebugMode(boolean debug) {
        GameClient.debugMode = debug;
    }

}

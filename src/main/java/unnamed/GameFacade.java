package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameFacade {

    public static void launch(MIDlet midlet, NetworkPrompt netPrompt) {
        GameClient.startWithConfig(midlet, netPrompt);
    }

    public static void initialize(MIDlet midlet) {
        GameClient.start2(midlet);
    }

    public static String[] loadTextArray(int max) {
        return GameClient.uploadScore(max, "0");
    }

    public static String[] loadNames(int max) {
        return GameClient.uploadChallengerResult(max);
    }

    public static boolean isReady() {
        return GameClient.hasChallenger();
    }

    public static void flush() {
        GameClient.clearChallenger();
    }

    public static void shutdown() {
        GameClient.tryAutoLogin();
    }

    public static void store(int key, String first, String second) {
        GameClient.setAppCredentials(key, first, second);
    }

    public static void setSetting(int keyCode, int action) {
        GameClient.setSoftKeys(keyCode, action);
    }

    public static boolean hasSession() {
        return GameClient.currentUser != null;
    }

    public static void setPaused(boolean pause) {
        GameClient.debugMode = pause;
    }

}

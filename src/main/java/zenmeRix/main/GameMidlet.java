/*
 * Abstract MIDlet base holding the display, a title screen, a main canvas and one music player.
 * The constructor runs the subclass's initGame and only then fetches the Display. Each switch
 * method drops the screen it leaves before showing the other. playMusic loads and prefetches a
 * MIDI track without starting it; applyVolume sets the level and starts or stops playback.
 * pauseApp stops the music and parks both screens in a paused state.
 */
package zenmeRix.main;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import unnamed.DeviceProfile;
import unnamed.GameClient;
import unnamed.MainCanvas;
import unnamed.TitleScreen;

public abstract class GameMidlet extends MIDlet {

    public GameMidlet() {
        // 游戏圈从本 MIDlet 的 JAD 读网关 (Circle-Gateway); 打开游戏圈之前的登录和上传成绩也要用
        GameClient.midlet = this;
        // initGame runs from this constructor, before any subclass field initializers or
        // constructor body and before display is set, so it must rely on neither.
        initGame();

        System.gc();

        display = Display.getDisplay(this);
    }

    private VolumeControl volumeControl;

    public Player player;

    public int volumeLevel;

    public String[] args;

    /**
     * Each switch nulls the screen it leaves, so that screen has to be created again before it can
     * be shown.
     */
    public TitleScreen menuScreen;

    public MainCanvas mainScreen;

    public Display display;

    /**
     * 创建TitleScreen
     *
     * @param reset
     */
    public abstract void createMenu(boolean reset);

    /**
     * 创建MainCanvas
     *
     * @param model
     */
    public abstract void createMain(boolean model);

    /**
     * 初始化游戏
     */
    public abstract void initGame();

    /**
     * 切换到TitleScreen
     */
    public final void switchToMenu() {
        // menuScreen must already exist here; createMenu has to run again after a switch to the
        // main canvas has dropped it.
        if ((this.mainScreen != null)) {
            this.mainScreen = null;
        }
        System.gc();
        this.display.setCurrent(this.menuScreen);
        this.menuScreen.showScreen();
    }

    /**
     * 切换到MainCanvas
     */
    public final void switchToMain() {
        if ((this.menuScreen != null)) {
            this.menuScreen = null;
        }
        System.gc();
        // mainScreen must be non-null; after a switch to the menu, createMain has to run first.
        this.display.setCurrent(this.mainScreen);
        this.mainScreen.startScreen();
    }

    /**
     * Copies the first four entries of the given array.
     *
     * @param str
     */
    public final void setArgs(String[] str) {
        // Exactly four entries are copied. A shorter array throws ArrayIndexOutOfBoundsException,
        // and extra entries are ignored.
        this.args = new String[4];

        for (int i = 0; i < this.args.length; i++) {
            this.args[i] = str[i];
        }
    }

    /**
     * Loads /music/&lt;name&gt;.mid into a new player.
     *
     * @param playerName
     * @param isLouping
     */
    public final void playMusic(String playerName, boolean isLouping) {
        // The previous player is closed first, so only one player holds audio resources at a time.
        if ((this.player != null)) {
            this.player.close();
            this.player = null;
        }

        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer("/music/").append(
                    playerName).append(".mid").toString()), "audio/midi");
            this.player.prefetch();
            if (isLouping) {
                // A loop count of -1 repeats forever; 1 plays once.
                this.player.setLoopCount(-1);
            } else {
                this.player.setLoopCount(1);
            }
            return;
        } catch (IOException e) {
            System.out.println(e.getMessage());
            return;
        } catch (MediaException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Applies the volume level and starts or stops the player.
     */
    public final void applyVolume() {
        if (this.player == null) {
            return;
        }
        if (!DeviceProfile.flagE) {
            this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
            // Levels scale by 30, so level 3 sets 90 on the control's 0 to 100 scale. This step is
            // skipped when DeviceProfile.flagE is set.
            this.volumeControl.setLevel(30 * this.volumeLevel);
        }

        if (this.volumeLevel != 0) {
            try {
                this.player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        } else {
            // Level 0 stops and rewinds the player, so the next start plays from the beginning.
            try {
                this.player.stop();
                this.player.setMediaTime(0L);
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the platform to open the given URL.
     *
     * @param url
     */
    public final void openUrl(String url) {
        try {
            platformRequest(url);
            return;
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; KMidlet's constructor shows the first screen through switchToMenu.
     */
    public void startApp() {
    }

    public void pauseApp() {
        // Pause handling runs only when flagC is set and flagP is clear.
        if (!DeviceProfile.flagC) {
            return;
        }
        if (DeviceProfile.flagP) {
            return;
        }
        if (this.volumeLevel != 0 && this.player != null) {
            try {
                this.player.stop();
                this.player.setMediaTime(0L);
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }

        if (this.menuScreen != null) {
            // The paused and suspended flags make sure the real state is saved only on the first
            // pause; otherwise a second pauseApp would save 11 or -99 over it.
            if (!this.menuScreen.paused) {
                this.menuScreen.savedState = this.menuScreen.state;// 停止前的状态
                this.menuScreen.paused = true;// 已经停止
            }
            this.menuScreen.state = 11;
        }
        if (this.mainScreen != null) {
            if (!this.mainScreen.suspended) {
                this.mainScreen.resumeState = this.mainScreen.state;
                this.mainScreen.suspended = true;
            }
            this.mainScreen.state = -99;
        }
    }

    public void destroyApp(boolean unconditional) {
    }
}

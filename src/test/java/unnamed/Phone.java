package unnamed;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: boots MicroEmulator's headless phone (the 240×320 device, memory RMS, the project's JAD) once per
 * test JVM, so that Image, Graphics, Font, RecordStore and Display work as on the phone. Each test class runs in a
 * JVM of its own (pom.xml).
 */
public final class Phone {

    private static MIDlet midlet;

    /** The JAD the phone reads its application properties from; a test may point it elsewhere before the boot. */
    public static String jad = "KMidlet.jad";

    /** Boots the phone; with a MIDlet class name, starts that MIDlet as the phone does and returns it. */
    public static synchronized MIDlet start(String midletClass) {
        // Only the first call boots the phone; later calls return the same MIDlet whatever class
        // they name.
        if (midlet == null) {
            String[] args = { "--usesystemclassloader", "--device", "org/microemu/device/large/device.xml",
                    "--propertiesjad", jad, "--quiet" };
            if (midletClass != null) {
                String[] withClass = new String[args.length + 1];
                System.arraycopy(args, 0, withClass, 0, args.length);
                // The MIDlet class name goes last, after the options.
                withClass[args.length] = midletClass;
                args = withClass;
            }
            Headless.main(args);
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /** Starts the game as the phone does: KMidlet, whose constructor shows the title menu. */
    public static sky.Cmidlet.KMidlet startGame() {
        return (sky.Cmidlet.KMidlet) start("sky.Cmidlet.KMidlet");
    }

    /** Presses and releases a key on a canvas of the game, as the phone's key events do. */
    public static void press(javax.microedition.lcdui.Canvas canvas, int key) {
        // Only TitleScreen and MainCanvas are handled; any other canvas fails the cast.
        if (canvas instanceof TitleScreen) {
            ((TitleScreen) canvas).keyPressed(key);
            ((TitleScreen) canvas).keyReleased(key);
        } else {
            ((MainCanvas) canvas).keyPressed(key);
            ((MainCanvas) canvas).keyReleased(key);
        }
    }

    /** Waits, up to twenty seconds, until the condition holds; the canvases' own threads move the game on. */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        // 200 checks 100 ms apart make up the twenty seconds; an interrupt ends the wait with
        // false.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One last check after the final sleep.
        return condition.getAsBoolean();
    }

    private static javax.microedition.lcdui.Graphics screen;

    /** Runs n frames of the canvas's loop without its thread: the state change, then a paint. */
    public static void frames(MainCanvas canvas, int n) {
        // One 240×320 off-screen image is reused for every frame.
        if (screen == null) {
            screen = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
        }
        for (int i = 0; i < n; i++) {
            canvas.update();
            canvas.paint(screen);
        }
    }

    /** Boots the phone and loads the start-up data as KMidlet.initGame does. */
    public static void initGame() {
        // With no class name the phone boots but no MIDlet is started.
        start(null);
        new GameBootstrap().run();
        // Constructors first, then the init calls, then loadGameData, as KMidlet.initGame orders
        // them.
        new GameTables();
        new ItemCatalog();
        GameDataLoader gameDataLoader = new GameDataLoader();
        GameTables.init();
        ItemCatalog.init();
        gameDataLoader.loadGameData();
    }
}

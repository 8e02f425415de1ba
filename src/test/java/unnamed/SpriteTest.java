/*
 * Checks Sprite, which loads its action and frame table from a .sprite resource and its cells from
 * the matching .png. setState selects an action and restarts it at the first frame, and update
 * steps through its frames, wrapping or holding the last one. A copy shares the image and frame
 * data but keeps its own position, action and frame. The last test walks src/main/resources and
 * paints every frame of every sprite it finds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Actions and frames, copies, drawing at the anchor, and every placeholder sprite in the resources. */
public class SpriteTest {

    @BeforeClass
    public static void initGame() {
        Phone.initGame();
    }

    @Test
    public void framesAdvanceLoopAndShowTheLastOne() {
        // Action 6 has 14 frames. Thirteen updates reach frame 13, and the next wraps to 0 because
        // the sprite loops.
        Sprite s = new Sprite("/fightrole/0.sprite", "/fightrole/0.png");
        assertEquals(11, s.stateCount);
        s.setState(6); // the attack: 14 frames
        assertEquals(14, s.getFrameCount());
        for (int i = 1; i < 14; i++) {
            s.update();
            assertEquals(i, s.frameIndex);
        }
        assertEquals(s.getFrameCount() - 1, s.frameIndex);
        s.update();
        assertEquals(0, s.frameIndex);

        s.setState(0);
        assertEquals(4, s.getFrameCount());
        // With looping off, six updates over 4 frames stop at the last frame, 3.
        s.looping = false;
        for (int i = 0; i < 6; i++)
            s.update();
        assertEquals(3, s.frameIndex);
    }

    @Test
    public void changingActionRestartsAtTheFirstFrame() {
        Sprite s = new Sprite("/npc/100.sprite", "/npc/100.png");
        s.setState(3);
        s.update();
        s.update();
        // Setting a new action restarts at frame 0, and so does setting the same action again
        // after an update.
        s.setState(7);
        assertEquals(7, s.state);
        assertEquals(0, s.frameIndex);
        s.update();
        s.setState(7);
        assertEquals(0, s.frameIndex);
    }

    @Test
    public void aCopySharesTheFramesButMovesAndAnimatesAlone() {
        Sprite s = new Sprite("/npc/101.sprite", "/npc/101.png");
        s.setPosition(50, 60);
        s.setState(2);
        // The copy's own action change, update and move must leave the original at (50, 60),
        // action 2, frame 0.
        Sprite c = new Sprite(s);
        assertSame(s.image, c.image);
        assertSame(s.data, c.data);
        assertEquals(50, c.x);
        assertEquals(2, c.state);
        c.setState(4);
        c.update();
        c.move(5, -3);
        assertEquals(2, s.state);
        assertEquals(0, s.frameIndex);
        assertEquals(50, s.x);
        assertEquals(60, s.y);
        assertEquals(55, c.x);
        assertEquals(57, c.y);
    }

    @Test
    public void paintsTheCurrentCellWithItsAnchorAtTheFootPoint() {
        Sprite s = new Sprite("/npc/1.sprite", "/npc/1.png"); // 24x40 cells, 4 a row, anchor (12, 40)
        Image sheet = Image.createImage(96, 480);
        Graphics sg = sheet.getGraphics();
        sg.setColor(0x000000);
        sg.fillRect(0, 0, 96, 480);
        sg.setColor(0xff0000);
        // Cell 21 is row 5 (action 5) and column 1 (frame 1) of a sheet four cells wide.
        sg.fillRect(24, 40 * 5, 24, 40); // cell 21 = action 5, frame 1
        s.image = sheet;
        s.setState(5);
        s.update();
        s.setPosition(100, 100);

        Image screen = Image.createImage(240, 320);
        // With the anchor (12, 40) at (100, 100), the cell covers x 88 to 111 and y 60 to 99. The
        // pixels just outside, and the foot point itself, stay the white of a new image.
        s.paint(screen.getGraphics());
        assertEquals(0xff0000, pixel(screen, 88, 60));
        assertEquals(0xff0000, pixel(screen, 111, 99));
        assertEquals(0xffffff, pixel(screen, 87, 60));
        assertEquals(0xffffff, pixel(screen, 112, 99));
        assertEquals(0xffffff, pixel(screen, 100, 100));

        // An invisible sprite draws nothing at all.
        s.visible = false;
        Image blank = Image.createImage(240, 320);
        s.paint(blank.getGraphics());
        assertEquals(0xffffff, pixel(blank, 100, 80));
    }

    private static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so that colours compare as plain RGB.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void everyPlaceholderLoadsAndPaintsEachFrame() {
        Image screen = Image.createImage(240, 320);
        int n = paintAll(new File("src/main/resources"), "", screen.getGraphics());
        assertTrue(n > 70);
    }

    /**
     * Recurses through the directory, building resource paths such as /npc/1.sprite, and pairs
     * each .sprite with the .png of the same base name. It checks that stateCount is one less than
     * the length of data, paints each frame of each action, and returns the number of sprites
     * found.
     */
    private static int paintAll(File dir, String path, Graphics g) {
        int n = 0;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            String name = path + "/" + files[i].getName();
            if (files[i].isDirectory()) {
                n += paintAll(files[i], name, g);
            } else if (name.endsWith(".sprite")) {
                String base = name.substring(0, name.length() - 7);
                Sprite s = new Sprite(base + ".sprite", base + ".png");
                assertEquals(name, s.data.length - 1, s.stateCount);
                for (int a = 0; a < s.stateCount; a++) {
                    s.setState(a);
                    for (int f = 0; f < s.getFrameCount(); f++) {
                        s.paint(g);
                        s.update();
                    }
                }
                n++;
            }
        }
        return n;
    }
}

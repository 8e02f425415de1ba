/*
 * Drives MessageBox and GlyphRenderer against an off-screen 240x320 Graphics that is made once for
 * the class. MessageBox.show is called once per frame and returns true only after its last page is
 * confirmed by a key or a touch, or, in timed mode, after enough frames pass. It then keeps
 * returning true until reset. GlyphRenderer.drawText splits marked-up text into lines and
 * per-character highlight flags. Its top row moves with held keys or a held touch, between 0 and
 * the line count less the visible rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The message box's pages and the rich-text panel's markup and scrolling. */
public class TextBoxTest {

    private static Graphics g;

    @BeforeClass
    public static void initGame() {
        Phone.initGame();
        // An image the size of the screen gives a Graphics to draw on without a display.
        g = Image.createImage(240, 320).getGraphics();
    }

    private static String repeat(String s, int n) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    @Test
    public void messageBoxTakesAPressPerPage() {
        // Glyphs per line are the screen width less 12 pixels, divided by one glyph's width. For
        // example, a 12-pixel glyph gives 228 / 12 = 19.
        int perLine = (DeviceProfile.screenWidth - 12) / DeviceProfile.fontDefault.charWidth('国');
        String text = repeat("国", perLine * 5); // five lines: three pages
        MessageBox box = new MessageBox();
        box.onKey(DeviceProfile.keyFire); // before the box is up: ignored
        // Each page is drawn several times and a non-confirm key must not turn it. Fire turns the
        // first and third pages, and a touch anywhere turns the second.
        for (int page = 0; page < 3; page++) {
            assertFalse(box.show(text, g, false));
            assertFalse(box.show(text, g, false));
            box.onKey(DeviceProfile.keyLeft); // not a confirm key
            assertFalse(box.show(text, g, false));
            if (page == 1) {
                box.onPointer(100, 100);
            } else {
                box.onKey(DeviceProfile.keyFire);
            }
        }
        assertTrue(box.show(text, g, false));
        assertTrue(box.show(text, g, false)); // stays dismissed until reset
        box.reset();
        // A short message fits on one page, so a single keyOk press closes it.
        assertFalse(box.show("保存成功!", g, false));
        box.onKey(DeviceProfile.keyOk);
        assertTrue(box.show("保存成功!", g, false));
    }

    @Test
    public void timedMessageTurnsItsPagesByItself() {
        MessageBox box = new MessageBox();
        int frames = 0;
        // With the timed flag set, show becomes true without any input. The 1000-frame cap stops a
        // hang, and the check below shows it did not end at once.
        while (!box.show("战斗失败", g, true)) {
            assertTrue(++frames < 1000);
        }
        assertTrue(frames > 10);
    }

    @Test
    public void markupBreaksLinesAndHighlightsRuns() {
        // The three constructor characters are markup. In this test '*' breaks the line, '+' opens
        // a highlight and '#' closes it.
        GlyphRenderer panel = new GlyphRenderer('*', '+', '#');
        panel.drawText(g, "帮助", "ab*+cd#e*f+g");
        // Trace: "ab" ends at '*'. Then '+' marks c and d, and '#' ends the run before e. The next
        // '*' breaks again, and the '+' before g is never closed.
        assertEquals(3, panel.lines.size());
        assertEquals("ab", panel.lines.elementAt(0));
        assertEquals("cde", panel.lines.elementAt(1));
        assertEquals("fg", panel.lines.elementAt(2));
        boolean[] m1 = (boolean[]) panel.marks.elementAt(1);
        assertTrue(m1[0] && m1[1] && !m1[2]);
        boolean[] m2 = (boolean[]) panel.marks.elementAt(2);
        assertTrue(!m2[0] && m2[1]); // a run left open runs to the end

        // " A A A": three line breaks before the text
        GlyphRenderer page = new GlyphRenderer('A', 'B', 'C');
        // This is the overload without a title. Each 'A' ends a line that holds only a space, so
        // the text lands on the fourth line.
        page.drawText(g, " A A A上传成功");
        assertEquals(4, page.lines.size());
        assertEquals("上传成功", page.lines.elementAt(3));

        // long lines wrap to the panel width
        panel.reset();
        panel.drawText(g, "帮助", repeat("国", 60));
        assertTrue(panel.lines.size() > 1);
        for (int i = 0; i < panel.lines.size(); i++) {
            String line = (String) panel.lines.elementAt(i);
            assertTrue(DeviceProfile.fontDefault.stringWidth(line) <= DeviceProfile.panelWidth - 16);
        }
    }

    @Test
    public void panelScrollsWithinItsText() {
        GlyphRenderer panel = new GlyphRenderer('/', '+', '#');
        // '/' is this panel's line break, so the body is 40 one-character lines, more than the
        // panel shows at once.
        String body = repeat("行/", 40);
        panel.drawText(g, "经脉", body);
        // last is the largest value top may reach: the line count less the visible rows.
        int last = panel.lines.size() - panel.rows;
        assertTrue(last > 0);
        assertEquals(0, panel.top);
        // Up at the top leaves top at 0. A press moves one row at once, and only the release stops
        // further moves on later draws.
        panel.onKey(DeviceProfile.keyUp);
        assertEquals(0, panel.top);
        panel.onKeyRelease(DeviceProfile.keyUp);
        panel.onKey(DeviceProfile.keyDown);
        assertEquals(1, panel.top);
        panel.onKeyRelease(DeviceProfile.keyDown);
        panel.drawText(g, "经脉", body);
        assertEquals(1, panel.top); // released: no more scrolling

        // A touch held near the bottom edge keeps scrolling down on each draw. 200 draws are
        // enough to reach last, where top stops.
        panel.onPointer(120, 300); // the down touch area, held
        for (int i = 0; i < 200; i++) {
            panel.drawText(g, "经脉", body);
        }
        assertEquals(last, panel.top);
        panel.onPointerRelease(120);
        // keyBack moves up one row here, from last to last - 1.
        panel.onKey(DeviceProfile.keyBack);
        assertEquals(last - 1, panel.top);
        // reset returns top to 0 for the next text.
        panel.reset();
        panel.drawText(g, "经脉", body);
        assertEquals(0, panel.top);
    }
}

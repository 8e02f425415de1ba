package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MessageDialog in GameClient's overlay slot: the client ticks and paints it; it reports the button chosen, 取消 and a
 * soft key included (CircleTest covers 确定 through the friends page's dialogs, and the tabs).
 */
public class CircleDialogTest {

    private static Input input;
    private static GameClient client;

    @BeforeClass
    public static void initGame() {
        Phone.initGame();
        input = new Input();
        client = new GameClient();
    }

    /** One frame of the client with a key pressed, then released. */
    private static void frame(int gameAction) {
        // Clearing keyCode after the tick ends the frame, so the press is read once; the release
        // then reaches the second tick through lastKeyCode.
        input.keyPressed(input.getKeyCode(gameAction));
        client.update();
        Input.keyCode = 0;
        input.keyReleased(input.getKeyCode(gameAction));
        client.update();
        // Cleared so the next frame does not see this release again.
        Input.lastKeyCode = 0;
    }

    @Test
    public void dialogReportsItsChoice() {
        final int[] closed = {-1};
        BaseScreen page = new BaseScreen();
        page.softLabels = new String[] {"", "返回游戏"};
        GameClient.screens[0] = page;
        MessageDialog dialog = new MessageDialog() {
            public void onClosed() {
                closed[0] = choice;
            }
        };
        dialog.setMessage("确认删除?");
        GameClient.screens[1] = dialog;
        // One paint of both slots before any key reaches them.
        client.paintScreens(Image.createImage(240, 320).getGraphics());

        // RIGHT moves the dialog's focus to 取消 without closing it.
        frame(Canvas.RIGHT);
        assertSame(dialog, GameClient.screens[1]);
        // Choices as asserted: 确定 is 1, 取消 is 2, a soft key gives 0; onClosed sees the choice
        // already set.
        frame(Canvas.FIRE);
        assertEquals(2, dialog.choice);
        assertEquals(2, closed[0]);
        assertNull(GameClient.screens[1]);

        MessageDialog yes = new MessageDialog();
        yes.setMessage("确认忽略这位好友的请求? 忽略后对方需要重新申请");
        GameClient.screens[1] = yes;
        frame(Canvas.FIRE);
        assertEquals(1, yes.choice);
        assertNull(GameClient.screens[1]);

        // lifting a soft key closes the dialog with no choice
        MessageDialog none = new MessageDialog();
        none.setMessage("确认删除?");
        GameClient.screens[1] = none;
        // Only a release is sent, with no press before it.
        input.keyReleased(Input.rightSoftKeyCode);
        client.update();
        Input.lastKeyCode = 0;
        assertEquals(0, none.choice);
        assertNull(GameClient.screens[1]);
        // The soft key closed the dialog and never reached the page beneath it.
        assertTrue(page.items.size() == 0);
    }
}

/*
 * Shows a centred dialog with text and one 确定 button, closing itself by clearing
 * GameClient.screens[1]. It starts in layout 1 and switches to the wider layout 4 when the text
 * does not fit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 提示框 (GameClient.showAlert): 一段字和一个 确定; 确认键或软键关掉
public final class AlertBox extends BaseScreen {
    private ListForm dialog;

    public AlertBox() {
        setLayout((byte) 1);
        contentX = m;
        contentY = n;
        contentWidth = k;
        contentHeight = l;
    }

    // 字比框宽时换宽框, 折行
    public final void setText(String text) {
        // The text width is ten elevenths of the layout-1 content width and is not recomputed
        // after a switch to layout 4, so the text keeps this width inside the larger box.
        int width = contentWidth * 10 / 11;
        if (StringUtil.defaultFont.stringWidth(text) > width) {
            setLayout((byte) 4);
            contentX = m;
            contentY = n;
            contentWidth = k;
            contentHeight = l;
        }
        dialog = ListForm.wrapText(text, width, StringUtil.defaultFont);
        Button ok = new Button("确定", StringUtil.defaultFont);
        dialog.addItem(ok);
        dialog.actionItems.addElement(ok);
        dialog.active = true;
        dialog.setFocus(0);
        addItem(dialog);
        dialog.setBounds(contentX + (contentWidth - width) / 2, contentY + 4, width, contentHeight - 8);
    }

    public final void paintBackground(Graphics g) {
        g.setClip(m, n, k, l);
        g.setColor(0xffffff);
        g.fillRect(m, n, k, l);
        g.setColor(0x59a9de);
        g.drawRect(m, n, k - 1, l - 1);
    }

    // 按下过才在松开时关: 打开它的那一下按键的松开不算 (否则提示一闪就没了, 松开又落到下面的页上)
    private boolean pressed;

    public final void handleKeys() {
        // Seeing a close key in keyCode only arms closing; the alert closes on a later frame where
        // keyCode is none of them and lastKeyCode is one.
        if (Input.keyCode == 8 || Input.keyCode == 99 || Input.keyCode == 98) {
            pressed = true;
        } else if (pressed && (Input.lastKeyCode == 8 || Input.lastKeyCode == 99 || Input.lastKeyCode == 98)) {
            GameClient.screens[1] = null;
        }
    }

    public final void handleCommand(Object source, int id) {
        // Any command received closes the alert the same way the keys do.
        GameClient.screens[1] = null;
    }
}

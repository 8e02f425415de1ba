/*
 * Collects text through the phone's own input screens. show picks a screen by mode, sets the
 * shared text field's label and constraints, clears it and makes that screen current.
 * commandAction puts the game canvas back and, only on OK, calls the listener with this box and
 * the mode, so the listener can read the text through getInputField or getTextBox. The field, form
 * and text box are built once and reused on every show.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

// 用手机自带的输入界面输字: 长文用 TextBox, 其他用一个 TextField; 确定后回到画布, 通知 listener(本框, 模式)
// 模式: 1 昵称; 3 / 6 手机号码 / 昵称 (添加好友); 11, 13, 14 长文; 90, 92 帐号; 91, 93 密码
public final class InputBox implements CommandListener {
    public Eventful listener;
    private byte mode;
    /**
     * The single-line field holds at most 32 characters; the text box below holds up to 200.
     */
    private javax.microedition.lcdui.TextField inputField =
            new javax.microedition.lcdui.TextField("", "", 32, javax.microedition.lcdui.TextField.ANY);
    private javax.microedition.lcdui.Form form = new javax.microedition.lcdui.Form("");
    private TextBox textBox = new TextBox("", "", 200, javax.microedition.lcdui.TextField.ANY);
    private Command ok = new Command("确定", Command.OK, 1);
    private Command cancel = new Command("取消", Command.BACK, 1);

    public InputBox() {
        form.append(inputField);
        form.addCommand(ok);
        form.addCommand(cancel);
        form.setCommandListener(this);
        textBox.addCommand(ok);
        textBox.addCommand(cancel);
        textBox.setCommandListener(this);
    }

    public final void show(byte mode) {
        this.mode = mode;
        Displayable screen = form;
        // Only modes 11, 13 and 14 swap in the full-screen TextBox; every other mode shows the
        // form holding the field.
        if (mode == 11 || mode == 13 || mode == 14) {
            textBox.setString("");
            screen = textBox;
        } else if (mode == 3) {
            inputField.setLabel("手机号码");
            inputField.setConstraints(javax.microedition.lcdui.TextField.PHONENUMBER);
        } else if (mode == 91 || mode == 93) {
            inputField.setLabel("密码");
            inputField.setConstraints(javax.microedition.lcdui.TextField.PASSWORD);
        } else {
            // Every mode not matched above, including 1 and 6, falls here: 90 and 92 get the
            // account label and the rest the nickname label, all with ANY constraints.
            inputField.setLabel(mode == 90 || mode == 92 ? "帐号" : "昵称");
            inputField.setConstraints(javax.microedition.lcdui.TextField.ANY);
        }
        // Cleared after the constraints change, so text typed in an earlier mode never carries
        // over.
        inputField.setString("");
        Display.getDisplay(GameClient.midlet).setCurrent(screen);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // The canvas comes back on both commands; Cancel stops here and the listener is not told.
        Display.getDisplay(GameClient.midlet).setCurrent(GameClient.gameLoop);
        if (command == ok) {
            // listener must be set before the first OK; mode is whatever the last show stored.
            listener.handleCommand(this, mode);
        }
    }

    public final javax.microedition.lcdui.TextField getInputField() {
        return inputField;
    }

    public final TextBox getTextBox() {
        return textBox;
    }
}

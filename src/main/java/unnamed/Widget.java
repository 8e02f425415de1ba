/*
 * Base UI element that turns back and cancel input into command ids passed to an Eventful
 * listener. Key input goes through dispatchKeyCode and pointer release through the StringUtil
 * checks, both ending in fireEvent.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Widget {
  public Font font;
  public boolean visible = true;
  private boolean repeatable = true;
  public int leftSoftId = 1;
  public int rightSoftId = 2;
  public int backId = -2;
  public int cancelId = -3;
  private int keyBackId = -2;
  // picks which of the two key codes dispatchKeyCode reads
  public boolean primaryMode = true;
  public Eventful listener;

  public Widget() {}

  public void applyFont(Graphics g) {
    if (this.font != null) {
      g.setFont(this.font);
    }
  }

  public void handleKeys() {
    this.dispatchKeyCode();
  }

  public void onPointerPressed() {}

  // 画自己; 调用前已 applyFont
  public void paint(Graphics g) {}

  public void onPointerReleased() {
    if (StringUtil.isBackPressed()) {
      fireEvent(false, backId);
    } else if (StringUtil.isCancelPressed()) {
      fireEvent(false, cancelId);
    }
  }

  /**
   * Sends only with a listener present and an id other than -1. While repeatable holds, which is
   * its starting value, a call with getAction true is dropped.
   */
  public void fireEvent(boolean getAction, int id) {
    if ((!this.repeatable || !getAction) && this.listener != null && id != -1) {
      this.listener.handleCommand(this, id);
    }
  }

  /**
   * Only codes 8, 98 and 99 produce a command, mapped to keyBackId, cancelId and backId; every
   * other code is ignored.
   */
  public final void dispatchKeyCode() {
    int keyCode = Input.keyCode;
    if (!this.primaryMode) {
      keyCode = Input.lastKeyCode;
    }

    switch (keyCode) {
      case 8:
        this.fireEvent(false, this.keyBackId);
        break;
      case 98:
        this.fireEvent(false, this.cancelId);
        break;
      case 99:
        this.fireEvent(false, this.backId);
        break;
      default:
        break;
    }
  }

  /**
   * Setting -1 disables these commands, because fireEvent skips id -1.
   */
  public final void resetIds() {
    this.rightSoftId = -1;
    this.leftSoftId = -1;
    this.cancelId = -1;
    this.backId = -1;
  }

  public boolean isPointerOver() {
    return false;
  }
}

/*
 * Shows a centred panel of nine buttons in a 3x3 grid, each enabled by GameClient.modulesEnabled
 * at the same index. Activating an enabled button sets GameClient.instance.nextScreen. Key codes
 * move focus by row or column without wrapping. While the menu is open, GameClient.screens[0] gets
 * a single back soft label. Leaving by key code 99, by a tap on the bottom-left soft-key area or
 * by a selection clears GameClient.screens[1] and resets those labels. The background image is
 * static and is built on the first paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CircleMenu extends BaseScreen {
  private Form menuForm;

  private int panelX;

  private int panelY;

  private int panelWidth;

  private int panelHeight;

  /**
   * Vertical space kept at the top of the panel before the form starts.
   */
  private int titleHeight = 12;

  /**
   * Inset on the left and right of the form inside the panel, applied on both sides.
   */
  private int padding = 4;

  /**
   * Running y while rows are placed; once the constructor finishes it holds the form's full
   * height.
   */
  private int contentBottom = 0;

  private static Button[] menuItems;

  private static String[] menuLabels =
      {
        "\u6392\u884c", "\u6210\u5c31", "\u6311\u6218", "\u597d\u53cb", "\u52a8\u6001",
        "\u6d88\u606f", "\u901b\u901b", "\u8bbe\u7f6e", "\u5206\u4eab"
      };

  /**
   * Shared by all instances and created at the first k by l size painted; later instances reuse it
   * even if their size differs.
   */
  private static Image background = null;

  public CircleMenu() {
    BaseScreen currentScreen = (BaseScreen) GameClient.screens[0];

    currentScreen.softLabels =
        new String[]{
          "\u8fd4\u56de", ""
        };

    try {
      Thread.sleep(100L);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }

    this.setLayout((byte) 5);

    this.contentX = this.m;
    this.contentY = this.n;
    this.contentWidth = this.k;
    this.contentHeight = this.l;
    // panelY has not been assigned yet and is 0, so the first row starts at y 12, relative to the
    // form.
    this.contentBottom = this.panelY + this.titleHeight;
    this.panelHeight = 115;
    // For example, k = 240 gives panelWidth 200 and panelX = contentX + 20.
    this.panelWidth = this.k * 5 / 6;
    this.panelX =
        this.contentX + (this.k - this.panelWidth) / 2;
    this.panelY =
        this.contentY + (this.contentHeight - this.panelHeight) / 2;

    this.menuForm = new Form();
    this.menuForm.wrapFocus = false;
    menuItems = new Button[9];

    Font font =
        Input.screenWidth > 200
            ? StringUtil.largeFont
            : StringUtil.smallFont;

    for (int i = 0; i < menuItems.length; i++) {
      menuItems[i] =
          new Button(menuLabels[i], font, font.stringWidth(menuLabels[i]));
      menuItems[i].alignment = 2;
      menuItems[i].height = 21;
      menuItems[i].enabled = GameClient.modulesEnabled[i];
      this.menuForm.addItem(menuItems[i]);
    }

    // Column width is the form width minus two 9-pixel margins and two 12-pixel gaps, split three
    // ways; panelWidth 200 gives (200 - 8 - 42) / 3 = 50.
    int spacingX =
        (this.panelWidth - (this.padding << 1) - 9 - 9 - 12 - 12)
            / 3;

    // lay the buttons out in rows of three
    for (int i = 0; i < menuItems.length; i++) {
      Component item = menuItems[i];
      // With spacingX 50, the columns start at x 9, 71 and 133.
      item.x = 9 + i % 3 * (spacingX + 12);
      item.width = spacingX;

      // At i = 3 and i = 6 the running y moves down by the previous button's height plus 4, which
      // is 25 for height 21.
      if (i % 3 == 0 && i > 0) {
        this.contentBottom += 4 + menuItems[i - 1].height;
      }

      item.y = this.contentBottom;
    }

    // Adds the last row, so three rows of height 21 end at 12 + 3 * 25 = 87, which becomes the
    // form height and scroll height.
    this.contentBottom += 4 + menuItems[2].height;
    this.menuForm.setBounds(
        this.panelX + this.padding,
        this.panelY + this.titleHeight,
        this.panelWidth - (this.padding << 1),
        this.contentBottom);
    this.menuForm.scrollHeight = this.contentBottom;
    // Focus starts on the middle cell, index 4.
    this.menuForm.setFocus(4);
    addItem(this.menuForm);
  }

  @Override
  public final void paintBackground(Graphics g) {
    if (background == null) {
      background = StringUtil.createImage(0, 5000, this.k, this.l);
    }

    g.setClip(this.m, this.n, this.k, this.l);
    g.drawImage(background, this.m, this.n, 20);
    g.setColor(12703200);
    g.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
    StringUtil.drawFrame(
        g, 3052756, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
    g.setColor(0);
  }

  /**
   * Always sets the same first label; the second label depends on whether GameClient.screens[0] is
   * a MainPage.
   */
  private static void updateBackButton() {
    BaseScreen currentScreen = (BaseScreen) GameClient.screens[0];

    if (GameClient.screens[0] instanceof MainPage) {
      currentScreen.softLabels =
          new String[]{
            "\u83dc\u5355", "\u8fd4\u56de\u6e38\u620f"
          };
    } else {
      currentScreen.softLabels =
          new String[]{
            "\u83dc\u5355", "\u4e0a\u4e00\u7ea7"
          };
    }
  }

  @Override
  public final void handleKeys() {
    super.handleKeys();

    // Key code 99 closes the menu and skips focus movement.
    if (Input.keyCode == 99) {
      GameClient.screens[1] = null;
      updateBackButton();
    } else {
      // move focus within the 3x3 grid
      switch (Input.keyCode) {
        // Code 1 moves up one row and code 6 moves down one row. Codes 2 and 5 move left and right
        // but stop at the grid edge, so index 3 stays put on a left move. Code 8 is the only one
        // passed to the form.
        case 1:
          if (this.menuForm.selectedIndex >= 3) {
            this.menuForm.setFocus(this.menuForm.selectedIndex - 3);
          }
          break;
        case 8:
          this.menuForm.handleKeys();
          break;
        case 2:
          if (this.menuForm.selectedIndex != 0
              && this.menuForm.selectedIndex != 3
              && this.menuForm.selectedIndex != 6) {
            this.menuForm.setFocus(this.menuForm.selectedIndex - 1);
          }
          break;
        case 5:
          if (this.menuForm.selectedIndex != 2
              && this.menuForm.selectedIndex != 5
              && this.menuForm.selectedIndex != 8) {
            this.menuForm.setFocus(this.menuForm.selectedIndex + 1);
          }
          break;
        case 6:
          if (this.menuForm.selectedIndex < 6) {
            this.menuForm.setFocus(this.menuForm.selectedIndex + 3);
          }
          break;
      }
    }
  }

  @Override
  public final void handleCommand(Object source, int commandId) {
    // A disabled button ignores activation, leaving screens[1] and the labels unchanged.
    if (source == this.menuForm && ((Button) this.menuForm.getSelected()).enabled) {
      GameClient.screens[1] = null;

      // Uses the one-based position: 1 to 3 and 6 to 8 map to themselves, 4 gives 5, 5 gives 0 and
      // 9 gives 10.
      switch (this.menuForm.selectedIndex + 1) {
        case 1:
          GameClient.instance.nextScreen = 1;
          break;
        case 2:
          GameClient.instance.nextScreen = 2;
          break;
        case 3:
          GameClient.instance.nextScreen = 3;
          break;
        case 4:
          GameClient.instance.nextScreen = 5;
          break;
        case 5:
          GameClient.instance.nextScreen = 0;
          break;
        case 6:
          GameClient.instance.nextScreen = 6;
          break;
        case 7:
          GameClient.instance.nextScreen = 7;
          break;
        case 8:
          GameClient.instance.nextScreen = 8;
          break;
        case 9:
          GameClient.instance.nextScreen = 10;
      }

      updateBackButton();
    }
  }

  @Override
  public final void paint(Graphics g) {
    super.paint(g);
  }

  public final void onEnter() {
    super.onEnter();
  }

  public final void onLeave() {
    super.onLeave();
  }

  @Override
  public final void handleSoftKeyTap() {
    // The hit area is 25 pixels high at the bottom left, as wide as one label string plus 20; a
    // tap there closes the menu just as key code 99 does.
    if (StringUtil.isPointInRect(
        Input.pointerX,
        Input.pointerY,
        0,
        Input.screenHeight - 25,
        StringUtil.defaultFont.stringWidth("\u83dc\u5355") + 20,
        25)) {
      GameClient.screens[1] = null;
      updateBackButton();
    }
  }
}

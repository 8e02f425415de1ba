/*
 * Shows a stats page for one unit segment and four upgrade tracks, each ten levels kept as boolean
 * flags in BoolGrids, and buys the next level of the selected track. Each paint first derives slot
 * from pageIndex, then draws according to state. Key and pointer input move state from 0
 * (browsing) to 1 (confirming) to 2, which the next paint resolves into 3 (not enough block) or 4
 * (bought). Those lead back to 1 and 0. Every draw and upgrade step reads and writes the static
 * UnitStats and BoolGrids rows at index slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * On-screen menu for the "upgrade/enhance" UI. Displays the character's stat panels and the four
 * upgrade tracks, allows navigation between heroes and tracks, and executes the upgrade when
 * confirmed.
 */
public final class UpgradeScreen {
  public MainMenu game;
  public Image largeNumImage;
  public Image numImage;
  public Image wordImage;
  public Image diImage;
  public Image tImage;
  public Image attiImage;
  public Image monImage;
  public Image hlImage;
  public Image xfiImage;
  public Image xfwImage;
  public Image xfw1Image;
  public Image ddImage;
  public Image renImage;
  /**
   * Selects which entry of panels is drawn and which unit frame paint copies into slot; it wraps
   * within panels.length.
   */
  public int pageIndex;
  public Sprite[] panels;
  /**
   * Inset of the highlight rectangle, moving between 0 and 2 in drawBlinkFrame.
   */
  public byte blinkPhase;
  public boolean blinkUp;
  public GlyphRenderer textFormatter;
  public MessageBox tabMenu;
  /**
   * Row index into UnitStats and BoolGrids, overwritten at the start of every paint, so input
   * handlers see the value from the last frame.
   */
  public int slot;
  /**
   * Selected upgrade track, 0 to 3, wrapped by handleKey; it picks the grid, the bonus table and
   * the name used in every track-specific method.
   */
  public int tab;
  // 0 browsing, 1 confirming, 2 purchase requested, 3 insufficient funds message, 4 upgrade done message
  public int state;

  public UpgradeScreen(MainMenu game) {
    this.game = game;
    // The loop below dereferences every entry, so the segments that are counted must fill the
    // array from index 0 upward.
    this.panels = new Sprite[game.game.unit.countSegments()];

    if (game.game.unit.head != null) {
      this.panels[0] = new Sprite(game.game.unit.head);
    }

    if (game.game.unit.middle != null) {
      this.panels[1] = new Sprite(game.game.unit.middle);
    }

    if (game.game.unit.tail != null) {
      this.panels[2] = new Sprite(game.game.unit.tail);
    }

    for (int i = 0; i < this.panels.length; ++i) {
      this.panels[i].visible = true;
      this.panels[i].setState(4);
      // All panels share one position in the left panel, since only panels[pageIndex] is painted.
      this.panels[i].setPosition(54 + DeviceProfile.hudWidth, 114 + DeviceProfile.hudHeight);
    }

    this.largeNumImage = DrawUtil.loadImage("/ui/num2");
    this.numImage = DrawUtil.loadImage("/ui/num");
    this.wordImage = DrawUtil.loadImage("/ui/word");
    this.diImage = DrawUtil.loadImage("/ui/di");
    this.tImage = DrawUtil.loadImage("/ui/t");
    this.attiImage = DrawUtil.loadImage("/ui/atti");
    this.monImage = DrawUtil.loadImage("/ui/mon");
    this.hlImage = DrawUtil.loadImage("/ui/hl");
    this.xfiImage = DrawUtil.loadImage("/ui/xfi");
    this.xfwImage = DrawUtil.loadImage("/ui/xfw");
    this.xfw1Image = DrawUtil.loadImage("/ui/xfw1");
    this.renImage = DrawUtil.loadImage("/ui/ren");
    this.ddImage = DrawUtil.loadImage("/ui/dd");
    // These are the marker characters drawConfirm inserts into the text it passes to this
    // renderer.
    this.textFormatter = new GlyphRenderer('/', '+', '#');
    this.tabMenu = new MessageBox();
  }

  /**
   * Drops every reference so the images can be collected; the screen must not be painted or given
   * input after this.
   */
  public final void release() {
    if (this.game != null) {
      this.game = null;
    }

    if (this.largeNumImage != null) {
      this.largeNumImage = null;
    }

    if (this.numImage != null) {
      this.numImage = null;
    }

    if (this.wordImage != null) {
      this.wordImage = null;
    }

    if (this.diImage != null) {
      this.diImage = null;
    }

    if (this.tImage != null) {
      this.tImage = null;
    }

    if (this.attiImage != null) {
      this.attiImage = null;
    }

    if (this.monImage != null) {
      this.monImage = null;
    }

    if (this.hlImage != null) {
      this.hlImage = null;
    }

    if (this.xfiImage != null) {
      this.xfiImage = null;
    }

    if (this.xfwImage != null) {
      this.xfwImage = null;
    }

    if (this.xfw1Image != null) {
      this.xfw1Image = null;
    }

    if (this.ddImage != null) {
      this.ddImage = null;
    }

    if (this.renImage != null) {
      this.renImage = null;
    }

    int i;
    if (this.panels != null) {
      for (i = 0; i < this.panels.length; ++i) {
        // The sprite's image is cleared before the sprite itself is dropped.
        this.panels[i].image = null;
        this.panels[i] = null;
      }

      this.panels = null;
    }

    if (this.textFormatter != null) {
      this.textFormatter = null;
    }

    if (this.tabMenu != null) {
      this.tabMenu = null;
    }
  }

  /**
   * Browsing view: title, soft buttons, both stat panels, four track rows with a blinking
   * highlight on tab, the tab's detail and the block balance at the bottom.
   */
  private void drawBase(Graphics g, int dx, int dy) {
    UiDecor.drawBeiSprite(g);
    DrawUtil.drawOutlinedText(
        g, "<" + this.game.categoryNames[3] + ">", 153 + dx, 17 + dy, 17, 16777215, 0);
    UiDecor.drawRightButton(g, 0);
    // countLevels() - 1 equals 10 only when all ten flags of the track are set, so the confirm
    // button is hidden on a full track.
    if (this.countLevels() - 1 != 10) {
      UiDecor.drawLeftButton(g, 2);
    }

    this.drawLeftPanel(g, dx, dy);
    this.drawRightPanel(g, dx, dy);
    UiDecor.drawPanelFrame(g, 23 + dx, 170 + dy, 79, 124, true);

    int row;
    // Rows sit 28 px apart, and each image is a strip sliced by its clip: for row 2 the icon is
    // drawn at 26+dx-40, so the 20 px clip shows the third 20 px column, and the label moves up 26
    // px to show the third 13 px band.
    for (row = 0; row < 4; ++row) {
      DrawUtil.fillTiledBar(g, 26 + dx, 180 + dy + row * 28, 73, 20, 1811939328);
      g.setClip(26 + dx, 180 + dy + row * 28, 20, 20);
      g.drawImage(this.xfiImage, 26 + dx - row * 20, 180 + dy + row * 28, 20);
      g.setClip(48 + dx, 183 + dy + row * 28, 49, 13);
      g.drawImage(this.xfwImage, 48 + dx, 183 + dy + row * 28 - row * 13, 20);
      // Restores the full drawing area down to hudY after each clipped draw.
      g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }

    this.drawBlinkFrame(g, 26 + dx, dy + 180 + this.tab * 28, 73, 20);
    UiDecor.drawPanelFrame(g, 23 + dx, 170 + dy, 79, 124, false);
    UiDecor.drawPanelFrame(g, 104 + dx, 170 + dy, 113, 124, true);

    this.drawTabContent(g, dx, dy, this.tab);
    g.drawImage(this.monImage, 66 + dx, 293 + dy, 20);
    g.drawImage(this.hlImage, 66 + dx, 293 + dy, 20);
    // This is the same block[slot] balance that drawConfirm checks against and deducts the price
    // from.
    DrawUtil.drawNumber(
        this.largeNumImage,
        g,
        UnitStats.block[this.slot],
        118 + dx,
        302 + dy,
        7,
        10,
        true,
        false,
        0);
  }

  /**
   * Tracks 0 and 2 use two vertical 17x70 bars and tracks 1 and 3 two horizontal 70x17 bars. Each
   * shows a different clipped region of renImage and xfw1Image, then the track's level grid with
   * its own node coordinates.
   */
  private void drawTabContent(Graphics g, int dx, int dy, int tab) {
    switch (tab) {
      case 0:
        DrawUtil.fillTiledBar(g, 110 + dx, 180 + dy, 17, 70, 1811939328);
        DrawUtil.fillTiledBar(g, 194 + dx, 214 + dy, 17, 70, 1811939328);
        g.setClip(145 + dx, 175 + dy, 33, 115);
        g.drawImage(this.renImage, 145 + dx, 175 + dy, 20);
        g.setClip(110 + dx, 180 + dy, 17, 70);
        g.drawImage(this.xfw1Image, 40 + dx, 180 + dy, 20);
        g.setClip(194 + dx, 214 + dy, 17, 70);
        g.drawImage(this.xfw1Image, 107 + dx, 214 + dy, 20);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        this.drawGrid(
            g, dx, dy, this.slot, BoolGrids.gridA, this.game.pulseCoordsA);
        break;
      case 1:
        DrawUtil.fillTiledBar(g, 114 + dx, 176 + dy, 70, 17, 1811939328);
        DrawUtil.fillTiledBar(g, 137 + dx, 271 + dy, 70, 17, 1811939328);
        g.setClip(115 + dx, 200 + dy, 91, 66);
        g.drawImage(this.renImage, 82 + dx, 151 + dy, 20);
        g.setClip(114 + dx, 176 + dy, 70, 17);
        g.drawImage(this.xfw1Image, 114 + dx, 142 + dy, 20);
        g.setClip(137 + dx, 271 + dy, 70, 17);
        g.drawImage(this.xfw1Image, 137 + dx, 220 + dy, 20);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        this.drawGrid(
            g, dx, dy, this.slot, BoolGrids.gridB, this.game.pulseCoordsB);
        break;
      case 2:
        DrawUtil.fillTiledBar(g, 110 + dx, 180 + dy, 17, 70, 1811939328);
        DrawUtil.fillTiledBar(g, 194 + dx, 214 + dy, 17, 70, 1811939328);
        g.setClip(129 + dx, 163 + dy, 80, 115);
        g.drawImage(this.renImage, 5 + dx, 163 + dy, 20);
        g.setClip(110 + dx, 180 + dy, 17, 70);
        g.drawImage(this.xfw1Image, 6 + dx, 180 + dy, 20);
        g.setClip(194 + dx, 214 + dy, 17, 70);
        g.drawImage(this.xfw1Image, 73 + dx, 214 + dy, 20);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        this.drawGrid(
            g, dx, dy, this.slot, BoolGrids.gridC, this.game.pulseCoordsC);
        break;
      case 3:
        DrawUtil.fillTiledBar(g, 114 + dx, 176 + dy, 70, 17, 1811939328);
        DrawUtil.fillTiledBar(g, 137 + dx, 271 + dy, 70, 17, 1811939328);
        g.setClip(122 + dx, 194 + dy, 73, 77);
        g.drawImage(this.renImage, -82 + dx, 156 + dy, 20);
        g.setClip(114 + dx, 176 + dy, 70, 17);
        g.drawImage(this.xfw1Image, 114 + dx, 176 + dy, 20);
        g.setClip(137 + dx, 271 + dy, 70, 17);
        g.drawImage(this.xfw1Image, 137 + dx, 254 + dy, 20);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        this.drawGrid(
            g, dx, dy, this.slot, BoolGrids.gridD, this.game.pulseCoordsD);
        break;
      default:
        break;
    }
  }

  /**
   * The phase steps 0,1,2,1,0,0,1,2… because the turn at 0 only flips the direction. With the
   * row's 73x20 at phase 2, the rectangle is 68 wide and 17 high, inset by 2 px horizontally.
   */
  private void drawBlinkFrame(Graphics g, int xp, int yp, int wi, int hi) {
    if (this.blinkUp) {
      ++this.blinkPhase;
      if (this.blinkPhase == 2) {
        this.blinkUp = false;
      }
    } else if (this.blinkPhase == 0) {
      this.blinkUp = true;
    } else {
      --this.blinkPhase;
    }

    g.setColor(16711680);
    g.drawRect(
        xp + this.blinkPhase,
        yp - 1 + this.blinkPhase,
        wi - 1 - (this.blinkPhase << 1),
        hi + 1 - (this.blinkPhase << 1));
  }

  /**
   * Draws the selected segment's sprite, then level, exp, hp and mp as current and maximum values,
   * then three fill bars.
   */
  private void drawLeftPanel(Graphics g, int dx, int dy) {
    DrawUtil.fillTiledBar(
        g, 23 + dx, 64 + dy, 103, 104, DeviceProfile.primaryTable[3]);

    g.setColor(0);
    g.fillRect(23 + dx, 117 + dy, 103, 1);
    // The sprite is advanced once per paint, so its animation runs at the frame rate.
    this.panels[this.pageIndex].update();
    this.panels[this.pageIndex].paint(g);
    UiDecor.drawScrollBar(g, 26 + dx, 84 + dy, 56, true);
    g.drawImage(this.diImage, 54 + dx, 124 + dy, 20);
    g.drawImage(this.diImage, 54 + dx, 138 + dy, 20);
    g.drawImage(this.diImage, 54 + dx, 152 + dy, 20);
    UiDecor.drawFrameImage(g, this.wordImage, 99 + dx, 76 + dy, 0, 11);
    UiDecor.drawFrameImage(g, this.wordImage, 87 + dx, 94 + dy, 2, this.slot);
    UiDecor.drawFrameImage(g, this.wordImage, 23 + dx, 123 + dy, 1, 11);
    UiDecor.drawFrameImage(g, this.wordImage, 48 + dx, 123 + dy, 0, 12);
    UiDecor.drawFrameImage(g, this.wordImage, 23 + dx, 137 + dy, 0, 0);
    UiDecor.drawFrameImage(g, this.wordImage, 48 + dx, 137 + dy, 0, 12);
    UiDecor.drawFrameImage(g, this.wordImage, 23 + dx, 151 + dy, 0, 1);
    UiDecor.drawFrameImage(g, this.wordImage, 48 + dx, 151 + dy, 0, 12);
    DrawUtil.drawNumber(
        this.largeNumImage, g, UnitStats.level[this.slot], 87 + dx, 78 + dy, 7, 10, true, false, 0);
    DrawUtil.drawNumber(
        this.numImage, g, UnitStats.exp[this.slot], 81 + dx, 124 + dy, 6, 7, false, false, 0);
    DrawUtil.drawNumber(
        this.numImage, g, UnitStats.expToNext[this.slot], 91 + dx, 124 + dy, 6, 7, true, false, 0);
    DrawUtil.drawNumber(
        this.numImage,
        g,
        UnitStats.hp[this.slot],
        81 + dx,
        124 + dy + 14,
        6,
        7,
        false,
        false,
        0);
    DrawUtil.drawNumber(
        this.numImage,
        g,
        UnitStats.getMaxHp(this.slot),
        91 + dx,
        124 + dy + 14,
        6,
        7,
        true,
        false,
        0);
    DrawUtil.drawNumber(
        this.numImage, g, UnitStats.mp[this.slot], 81 + dx, 124 + dy + 14 + 14, 6, 7, false, false, 0);
    DrawUtil.drawNumber(
        this.numImage,
        g,
        UnitStats.getMaxMp(this.slot),
        91 + dx,
        124 + dy + 14 + 14,
        6,
        7,
        true,
        false,
        0);
    // bars are 63 pixels wide at full value
    g.setClip(57 + dx, 131 + dy, UnitStats.exp[this.slot] * 63 / UnitStats.expToNext[this.slot], 2);
    // Each bar draws tImage at a different vertical offset (-4, 0, -2), so a different band of the
    // strip shows through its 2 px clip.
    g.drawImage(this.tImage, 57 + dx, 131 + dy - 4, 20);
    g.setClip(57 + dx, 131 + dy + 14, UnitStats.hp[this.slot] * 63 / UnitStats.getMaxHp(this.slot), 2);
    g.drawImage(this.tImage, 57 + dx, 131 + dy + 14, 20);
    g.setClip(
        57 + dx, 131 + dy + 14 + 14, UnitStats.mp[this.slot] * 63 / UnitStats.getMaxMp(this.slot), 2);
    g.drawImage(this.tImage, 57 + dx, 131 + dy + 14 + 14 - 2, 20);
    g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
  }

  /**
   * attiImage holds 20 px icons side by side; shifting left by iconIndex*20 inside a 20x20 clip
   * shows icon iconIndex.
   */
  private void drawIcon(Graphics g, int xp, int yp, int iconIndex) {
    g.setClip(xp, yp, 20, 20);
    g.drawImage(this.attiImage, xp - iconIndex * 20, yp, 20);
    g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
  }

  private void drawRightPanel(Graphics g, int dx, int dy) {
    DrawUtil.fillTiledBar(
        g, 128 + dx, 64 + dy, 89, 104, DeviceProfile.primaryTable[3]);

    int row;
    // Five rows 21 px apart, each using its row number as the icon index; labels and values are
    // placed at matching 21 px steps.
    for (row = 0; row < 5; ++row) {
      this.drawIcon(g, 128 + dx, dy + 64 + 21 * row, row);
      UiDecor.drawFrameImage(g, this.wordImage, 176 + dx, dy + 68 + 21 * row, 0, 12);
    }

    UiDecor.drawFrameImage(g, this.wordImage, 151 + dx, 68 + dy, 0, 2);
    UiDecor.drawFrameImage(g, this.wordImage, 151 + dx, 89 + dy, 0, 3);
    UiDecor.drawFrameImage(g, this.wordImage, 151 + dx, 110 + dy, 0, 10);
    UiDecor.drawFrameImage(g, this.wordImage, 151 + dx, 131 + dy, 0, 6);
    UiDecor.drawFrameImage(g, this.wordImage, 151 + dx, 152 + dy, 0, 5);
    DrawUtil.drawNumber(
        this.largeNumImage, g, UnitStats.getAttack(this.slot), 182 + dx, 70 + dy, 7, 10, true, false, 0);
    DrawUtil.drawNumber(
        this.largeNumImage, g, UnitStats.getDefense(this.slot), 182 + dx, 70 + dy + 21, 7, 10, true, false, 0);
    DrawUtil.drawNumber(
        this.largeNumImage,
        g,
        UnitStats.rank[this.slot],
        182 + dx,
        70 + dy + 21 + 21,
        7,
        10,
        true,
        false, 0);
    DrawUtil.drawNumber(
        this.largeNumImage,
        g,
        UnitStats.getSpirit(this.slot),
        182 + dx,
        70 + dy + 21 + 21 + 21,
        7,
        10,
        true,
        true, 0);
    DrawUtil.drawNumber(
        this.largeNumImage,
        g,
        UnitStats.getMagic(this.slot),
        182 + dx,
        70 + dy + 21 + 21 + 21 + 21,
        7,
        10,
        true,
        true, 0);
  }

  /**
   * ddImage holds two 4 px frames side by side: a true flag shows the left one, false shifts the
   * image 4 px to show the right one.
   */
  private void drawArrow(Graphics g, int x, int y, boolean up) {
    g.setClip(x, y, 4, 4);
    if (up) {
      g.drawImage(this.ddImage, x, y, 20);
    } else {
      g.drawImage(this.ddImage, x - 4, y, 20);
    }

    g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
  }

  /**
   * Connects ten nodes taken from obj: the segment from node i to i+1 takes the set colour when
   * level i+1 is owned, and each node's arrow shows its own flag. With levels 0–3 set, segments
   * 0→1 to 2→3 are in the set colour and 3→4 onward in the other one. Both arrays need at least
   * ten entries.
   */
  private void drawGrid(
      Graphics g, int dx, int dy, int slotIndex, boolean[][] boolArray, int[][] obj) {
    for (int i = 0; i < 10; ++i) {
      if (i != 9) {
        if (boolArray[slotIndex][i + 1]) {
          g.setColor(16711680);
        } else {
          g.setColor(10066329);
        }

        g.drawLine(
            dx + obj[i][0] + 1,
            dy + obj[i][1] + 1,
            dx + obj[i + 1][0] + 1,
            dy + obj[i + 1][1] + 1);
      }

      this.drawArrow(g, dx + obj[i][0], dy + obj[i][1], boolArray[slotIndex][i]);
    }
  }

  private void handleKey(int key) {
    // Down or 0 and up or back cycle the four tracks; right/left and the soft keys cycle the
    // segment pages, wrapping at both ends.
    if (key == DeviceProfile.keyDown || key == DeviceProfile.keyNum0) {
      ++this.tab;
      if (this.tab > 3) {
        this.tab = 0;
        return;
      }
    } else if (key == DeviceProfile.keyUp || key == DeviceProfile.keyBack) {
      --this.tab;
      if (this.tab < 0) {
        this.tab = 3;
        return;
      }
    } else if (key == DeviceProfile.keyRight || key == DeviceProfile.keySoftRight) {
      ++this.pageIndex;
      if (this.pageIndex > this.panels.length - 1) {
        this.pageIndex = 0;
        return;
      }
    } else if (key == DeviceProfile.keyLeft || key == DeviceProfile.keySoftLeft) {
      --this.pageIndex;
      if (this.pageIndex < 0) {
        this.pageIndex = this.panels.length - 1;
        return;
      }
    } else if (key == DeviceProfile.keyFire || key == DeviceProfile.keyOk || key == DeviceProfile.keyNum1) {
      // A full track cannot be confirmed.
      if (this.countLevels() - 1 == 10) {
        return;
      }

      // The renderer is reset before the confirmation text is first drawn.
      this.textFormatter.reset();
      this.state = 1;
      return;
    } else if (key == DeviceProfile.keyMenu) {
      // Hands control back to the owning menu.
      this.game.state = 10;
    }
  }

  /**
   * Touch version of handleKey: the stateDefend region confirms, the stateSkill region leaves.
   */
  private void handlePointer(int x, int y) {
    if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
      if (this.countLevels() - 1 != 10) {
        this.textFormatter.reset();
        this.state = 1;
        return;
      }
    } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
      this.game.state = 10;
    }
  }

  /**
   * Used while confirming: fire, OK or 1 requests the purchase, which the next paint carries out;
   * menu returns to browsing.
   */
  private void handleKeyRelease(int key) {
    if (key == DeviceProfile.keyFire || key == DeviceProfile.keyOk || key == DeviceProfile.keyNum1) {
      this.state = 2;
    } else if (key == DeviceProfile.keyMenu) {
      this.state = 0;
    }
  }

  private void handlePointerRelease(int x, int y) {
    if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
      this.state = 2;
    } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
      this.state = 0;
    }
  }

  /**
   * Returns one more than the number of set flags in the current track's row, which is the 1-based
   * level about to be bought. Flags 0–2 set give 4, so index 3 is next, and a full row gives 11.
   * It counts flags rather than finding the first gap, so it matches applyUpgrade only while flags
   * are set from index 0 upward.
   */
  private int countLevels() {
    int count = 1;
    if (this.tab == 0) {
      for (int i = 0; i < 10; ++i) {
        if (BoolGrids.gridA[this.slot][i]) {
          ++count;
        }
      }

      return count;
    } else if (this.tab == 1) {
      for (int i = 0; i < 10; ++i) {
        if (BoolGrids.gridB[this.slot][i]) {
          ++count;
        }
      }

      return count;
    } else if (this.tab == 2) {
      for (int i = 0; i < 10; ++i) {
        if (BoolGrids.gridC[this.slot][i]) {
          ++count;
        }
      }

      return count;
    } else {
      if (this.tab == 3) {
        for (int i = 0; i < 10; ++i) {
          if (BoolGrids.gridD[this.slot][i]) {
            ++count;
          }
        }
      }

      return count;
    }
  }

  /**
   * The value comes from the track's table at the next level's index. applyUpgrade adds it to the
   * stat and drawConfirm shows it, but the charge is the separate price computed in drawConfirm.
   */
  private int levelCost() {
    int cost = 0;
    int index = this.countLevels() - 1;
    if (this.tab == 0) {
      cost = this.game.attackValues[index];
    } else if (this.tab == 1) {
      cost = this.game.defenseValues[index];
    } else if (this.tab == 2) {
      cost = this.game.hpLimits[index];
    } else if (this.tab == 3) {
      cost = this.game.trueQiLimits[index];
    }

    return cost;
  }

  /**
   * The bonus is added before the flag is set, because levelCost and countLevels both read the
   * flags. Setting the flag first would move both to the following level.
   */
  private void applyUpgrade() {
    if (this.tab == 0) {
      UnitStats.attackBonus[this.slot] += this.levelCost();
      BoolGrids.gridA[this.slot][this.countLevels() - 1] = true;
      return;
    }

    if (this.tab == 1) {
      UnitStats.defenseBonus[this.slot] += this.levelCost();
      BoolGrids.gridB[this.slot][this.countLevels() - 1] = true;
    } else if (this.tab == 2) {
      UnitStats.addMaxHp(this.slot, this.levelCost());
      BoolGrids.gridC[this.slot][this.countLevels() - 1] = true;
    } else if (this.tab == 3) {
      UnitStats.addMaxMp(this.slot, this.levelCost());
      BoolGrids.gridD[this.slot][this.countLevels() - 1] = true;
    }
  }

  private void drawConfirm(Graphics g, int dx, int dy) {
    UiDecor.drawBeiSprite(g);
    DrawUtil.drawOutlinedText(
        g, "<" + this.game.categoryNames[3] + ">", 153 + dx, 17 + dy, 17, 16777215, 0);
    int level = this.countLevels();
    // The price grows with the level being bought: level 4 costs 4 * 650 = 2600.
    int price = level * 650;
    String message =
        this.game.meridianMessages[0] + "+" + level + "#" + this.game.meridianMessages[1] + "/" + "+" + this.game.attributeNames[this.tab] + "#" + this.game.meridianMessages[2] + "+" + this.levelCost() + "#./" + this.game.meridianMessages[3] + "+" + price + "#" + this.game.meridianMessages[4] + "./";
    // Buying level 10 of track 3 adds an extra line here and, in the purchase below, sets alive
    // for this slot.
    if (this.tab == 3 && level == 10) {
      message = message + this.game.meridianMessages[5] + "/";
    }

    message = message + this.game.meridianMessages[6];
    this.textFormatter.drawText(g, this.game.meridianNames[this.tab], message);
    UiDecor.drawRightButton(g, 0);
    UiDecor.drawLeftButton(g, 2);
    // The purchase is settled inside paint; state becomes 4 or 3 in the same call, so it is
    // applied once per request.
    if (this.state == 2) {
      // The balance must cover the whole price; otherwise nothing changes and the not-enough
      // message is shown.
      if (UnitStats.block[this.slot] >= price) {
        if (this.tab == 3 && level == 10) {
          UnitStats.alive[this.slot] = true;
        }

        UnitStats.block[this.slot] -= price;
        this.applyUpgrade();
        this.state = 4;
      } else {
        this.state = 3;
      }
    }
  }

  public final void paint(Graphics g, int dx, int dy) {
    // A pageIndex above 2 leaves slot as it was.
    if (this.pageIndex == 0) {
      this.slot = this.game.game.unit.headFrame;
    } else if (this.pageIndex == 1) {
      this.slot = this.game.game.unit.middleFrame;
    } else if (this.pageIndex == 2) {
      this.slot = this.game.game.unit.tailFrame;
    }

    switch (this.state) {
      case 0:
        this.drawBase(g, dx, dy);
        break;
      case 1:
      case 2:
        this.drawConfirm(g, dx, dy);
        break;
      case 3:
        // When the message box reports it is finished, it is reset, an offer may be shown when
        // flagA is set, and the view returns to the confirmation.
        if (this.tabMenu.show(this.game.meridianMessages[7], g, false)) {
          this.tabMenu.reset();
          if (DeviceProfile.flagA) {
            this.game.game.showOffer(1, this.game.game.state, this.game.game.state, false);
          }

          this.state = 1;
        }
        break;
      case 4:
        // After the success message the screen returns to browsing, where the next level of the
        // same track is now shown.
        if (this.tabMenu.show(this.game.meridianMessages[8], g, false)) {
          this.tabMenu.reset();
          this.state = 0;
        }
        break;
      default:
        break;
    }
  }

  public final void keyPressed(int key) {
    // Input is dropped in state 2 so nothing changes before paint settles the purchase.
    if (this.state != 2) {
      switch (this.state) {
        case 0:
          this.handleKey(key);
          break;
        case 1:
          this.handleKeyRelease(key);
          break;
        case 3:
        case 4:
          this.tabMenu.onKey(key);
          break;
        default:
          break;
      }
    }
  }

  public final void pointerPressed(int x, int y) {
    // Same rule as keyPressed: touches are ignored while a purchase is pending.
    if (this.state != 2) {
      switch (this.state) {
        case 0:
          this.handlePointer(x, y);
          break;
        case 1:
          this.handlePointerRelease(x, y);
          break;
        case 3:
        case 4:
          this.tabMenu.onPointer(x, y);
          break;
        default:
          break;
      }
    }
  }
}

/*
 * Runs a second item screen over the same two item pages as a stage machine. Stage 0 chooses the
 * page, stage 1 moves a grid cursor and stage 2 picks a quantity. Stage 3 removes the items inside
 * render, and stage 4 shows a message that, when it finishes, adds the picker's total to
 * UnitStats.selected. Two layouts are chosen by whether DeviceProfile.mapWidth is 1, and leaving
 * stage 0 sets owner.shopLeft. A grid confirm is gated by the rendered flag, which is set at the
 * end of renderScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemSellMenu {
    /**
     * Receives shopLeft = true when the player leaves from the page chooser.
     */
    public MainCanvas owner;
    /**
     * Its selected index addresses both the id list and the quantity list of the page shown.
     */
    private SelectionGrid cursor;
    private QuantityPicker itemSelector;
    private MessageBox dialog;
    private Image wordImage, num3Image, num2Image, monImage;
    public Sprite charSprite;
    /**
     * 0 shows Inventory.normalItems and 1 shows Inventory.specialItems; it also sets the sprite
     * state.
     */
    public int page;
    /**
     * 0 page choice, 1 grid, 2 quantity picker, 3 removal performed by render, 4 closing message.
     */
    public int stage;
    /**
     * True only after a full renderScreen; an accepted grid confirm clears it.
     */
    public boolean rendered;

    /**
     * When mapWidth is 1, the grid is built at (49, 64) with size arguments 7 and 4; otherwise it
     * is built at (29, 0) with 6 and 3. Both are offset by the HUD, and in either layout the
     * sprite sits 26 pixels left of the grid.
     */
    public ItemSellMenu(MainCanvas owner) {
        this.owner = owner;
        if (DeviceProfile.mapWidth == 1) {
            this.cursor = new SelectionGrid(49 + DeviceProfile.hudWidth, 64 + DeviceProfile.hudHeight,
                    7, 4);
        } else {
            this.cursor = new SelectionGrid(29 + DeviceProfile.hudWidth, DeviceProfile.hudHeight,
                    6, 3);
        }
        this.itemSelector = new QuantityPicker();
        this.dialog = new MessageBox();
        this.wordImage = DrawUtil.loadImage("/ui/word");
        this.num3Image = DrawUtil.loadImage("/ui/num3");
        this.num2Image = DrawUtil.loadImage("/ui/num2");
        this.monImage = DrawUtil.loadImage("/ui/mon");
        this.charSprite = new Sprite("/ui/ch1.sprite", "/ui/ch1.png");
        if (DeviceProfile.mapWidth == 1) {
            this.charSprite.setPosition(23 + DeviceProfile.hudWidth, 64 + DeviceProfile.hudHeight);
        } else {
            this.charSprite.setPosition(3 + DeviceProfile.hudWidth, DeviceProfile.hudHeight);
        }
    }

    /**
     * Drops all references. The cursor is released first, and the sprite's image is cleared before
     * the sprite is dropped, so nothing may be rendered afterwards.
     */
    public final void release() {
        if (this.owner != null)
            this.owner = null;

        if (this.cursor != null) {
            this.cursor.release();
            this.cursor = null;
        }

        if (this.itemSelector != null) {
            this.itemSelector = null;
        }

        if (this.dialog != null) {
            this.dialog = null;
        }

        if (wordImage != null)
            wordImage = null;

        if (num3Image != null)
            num3Image = null;

        if (num2Image != null)
            num2Image = null;

        if (monImage != null) {
            monImage = null;
        }

        if (charSprite != null) {
            charSprite.image = null;
            charSprite = null;
        }
    }

    /**
     * Every position has two variants keyed on mapWidth == 1. The other layout draws a 176 by 136
     * frame at y 72, moves the hint texts from y 210 up to 120 and draws no title. The panel frame
     * is drawn with flag true before the contents and with flag false after them.
     */
    private void renderScreen(Graphics g) {
        rendered = false;

        UiDecor.drawBeiSprite(g);
        if (DeviceProfile.mapWidth == 1) {
            UiDecor.drawPanelFrame(g, 23 + DeviceProfile.hudWidth, 163 + DeviceProfile.hudHeight, 194, 131, true);
        } else {
            UiDecor.drawPanelFrame(g, DeviceProfile.hudWidth, 72 + DeviceProfile.hudHeight, 176, 136, true);
        }

        if (DeviceProfile.mapWidth == 1) {
            // flagI only chooses the last argument passed to fillTiledBar.
            if (DeviceProfile.flagI) {
                DrawUtil.fillTiledBar(g, 23 + DeviceProfile.hudWidth + 3, 163 + DeviceProfile.hudHeight + 3, 188, 21, 1677721600);
            } else {
                DrawUtil.fillTiledBar(g, 23 + DeviceProfile.hudWidth + 3, 163 + DeviceProfile.hudHeight + 3, 188, 21, -1);
            }
        } else {
            if (DeviceProfile.flagI) {
                DrawUtil.fillTiledBar(g, DeviceProfile.hudWidth + 3, 72 + DeviceProfile.hudHeight + 3, 170, 21, 1677721600);
            } else {
                DrawUtil.fillTiledBar(g, DeviceProfile.hudWidth + 3, 72 + DeviceProfile.hudHeight + 3, 170, 21, -1);
            }
        }

        // The title is drawn only in the larger layout.
        if (DeviceProfile.mapWidth == 1)
            DrawUtil.drawOutlinedText(g, DeviceProfile.menuLabelsD[0],
                    153 + DeviceProfile.hudWidth, 17 + DeviceProfile.hudHeight, 17, 16777215, 0);

        this.cursor.paintGrid(g);
        if (page == 0) {
            this.cursor.paintStoredIcons(g);
        } else {
            this.cursor.paintStoredIconsAlt(g);
        }

        // In stage 1 the selected item's id and quantity are read only when the page's list is
        // non-empty, because elementAt would have no entry to return. An empty page shows
        // menuLabelsD[1] or [2] instead.
        if (this.stage == 1) {
            this.cursor.paintCursor(g);
            int itemId = 0;
            int itemQty  = 0;
            if (page == 0) {
                if (Inventory.normalItems[0].size() != 0) {
                    itemId = Integer.parseInt(Inventory.normalItems[0].elementAt(this.cursor.selected)
                            .toString());
                    itemQty  = Integer.parseInt(Inventory.normalItems[1].elementAt(this.cursor.selected)
                            .toString());
                    if (DeviceProfile.mapWidth == 1) {
                        Inventory.drawItemCount(g, 30 + DeviceProfile.hudWidth, 167 + DeviceProfile.hudHeight, this.wordImage,
                                this.num3Image, itemId, itemQty);
                    } else {
                        Inventory.drawItemCount(g, 4 + DeviceProfile.hudWidth, 76 + DeviceProfile.hudHeight, this.wordImage,
                                this.num3Image, itemId, itemQty);
                    }
                } else {
                    if (DeviceProfile.mapWidth == 1) {
                        DrawUtil.drawOutlinedText(g, DeviceProfile.menuLabelsD[1],
                                DeviceProfile.screenWidth >> 1, 210 + DeviceProfile.hudHeight, 17, 16711680, 0);
                    } else {
                        DrawUtil.drawOutlinedText(g, DeviceProfile.menuLabelsD[1],
                                DeviceProfile.screenWidth >> 1, 120 + DeviceProfile.hudHeight, 17, 16711680, 0);
                    }
                }
            } else if (Inventory.specialItems[0].size() != 0) {
                itemId = Integer.parseInt(Inventory.specialItems[0].elementAt(this.cursor.selected)
                        .toString());
                itemQty  = Integer.parseInt(Inventory.specialItems[1].elementAt(this.cursor.selected)
                        .toString());
                if (DeviceProfile.mapWidth == 1) {
                    Inventory.drawItemCount(g, 30 + DeviceProfile.hudWidth, 167 + DeviceProfile.hudHeight, this.wordImage,
                            this.num3Image, itemId, itemQty);
                } else {
                    Inventory.drawItemCount(g, 4 + DeviceProfile.hudWidth, 76 + DeviceProfile.hudHeight, this.wordImage,
                            this.num3Image, itemId, itemQty);
                }
            } else {
                if (DeviceProfile.mapWidth == 1) {
                    DrawUtil.drawOutlinedText(g, DeviceProfile.menuLabelsD[2],
                            DeviceProfile.screenWidth >> 1, 210 + DeviceProfile.hudHeight, 17, 16711680, 0);
                } else {
                    DrawUtil.drawOutlinedText(g, DeviceProfile.menuLabelsD[2],
                            DeviceProfile.screenWidth >> 1, 120 + DeviceProfile.hudHeight, 17, 16711680, 0);
                }
            }
        } else {
            // Stage 0 hint shown while the player chooses the page.
            if (DeviceProfile.mapWidth == 1) {
                DrawUtil.drawOutlinedText(g, DeviceProfile.menuLabelsD[3],
                        DeviceProfile.screenWidth >> 1, 210 + DeviceProfile.hudHeight, 17, 16711680, 0);
            } else {
                DrawUtil.drawOutlinedText(g, DeviceProfile.menuLabelsD[3],
                        DeviceProfile.screenWidth >> 1, 120 + DeviceProfile.hudHeight, 17, 16711680, 0);
            }
        }
        if (DeviceProfile.mapWidth == 1) {
            UiDecor.drawPanelFrame(g, 23 + DeviceProfile.hudWidth, 163 + DeviceProfile.hudHeight, 194, 131, false);
        } else {
            UiDecor.drawPanelFrame(g, DeviceProfile.hudWidth, 72 + DeviceProfile.hudHeight, 176, 136, false);
        }

        // Money row: monImage is anchored top-left (20 is Graphics.TOP | Graphics.LEFT), and
        // UnitStats.selected is drawn to its right. valueG shifts both vertically.
        if (DeviceProfile.mapWidth == 1) {
            g.drawImage(this.monImage, 66 + DeviceProfile.hudWidth,
                    293 + DeviceProfile.hudHeight + DeviceProfile.valueG, 20);

            DrawUtil.drawNumber(this.num2Image, g, UnitStats.selected, 118 + DeviceProfile.hudWidth,
                    302 + DeviceProfile.hudHeight + DeviceProfile.valueG, 7, 10, true, false, 0);
        } else {
            g.drawImage(this.monImage, 41 + DeviceProfile.hudWidth,
                    193 + DeviceProfile.hudHeight + DeviceProfile.valueG, 20);

            DrawUtil.drawNumber(this.num2Image, g, UnitStats.selected, 86 + DeviceProfile.hudWidth,
                    196 + DeviceProfile.hudHeight + DeviceProfile.valueG, 7, 10, true, false, 0);
        }
        UiDecor.drawLeftButton(g, 6);

        UiDecor.drawRightButton(g, 0);

        // setState runs only when the page differs from the sprite's state, and the sprite
        // advances only in stage 0.
        if (this.charSprite.state != this.page) {
            this.charSprite.setState(this.page);
        }

        if (this.stage == 0) {
            this.charSprite.update();
        }

        this.charSprite.paint(g);

        rendered = true;
    }

    /**
     * Toggle and confirm keys match the grid screen. The menu key sets owner.shopLeft and leaves
     * stage unchanged.
     */
    private void handleKeyPage(int key) {
        if ((key == DeviceProfile.keyUp)
                || (key == DeviceProfile.keyBack)
                || (key == DeviceProfile.keyDown)
                || (key == DeviceProfile.keyNum0)) {
            if (this.page == 0) {
                this.page = 1;
            } else {
                this.page = 0;
            }
        } else if ((key == DeviceProfile.keyFire)
                || (key == DeviceProfile.keyNum1)
                || (key == DeviceProfile.keyOk)) {
            this.stage = 1;
        } else if (key == DeviceProfile.keyMenu) {
            this.owner.shopLeft = true;
        }
    }

    /**
     * Here four slots (idle, move, attack, hit) toggle the page. The defend slot confirms and the
     * skill slot leaves.
     */
    private void handlePointerPage(int x, int y) {
        if (DrawUtil.isInSlot(x, y, DeviceProfile.stateIdle, true)
                || DrawUtil.isInSlot(x, y, DeviceProfile.stateMove, true)
                || DrawUtil.isInSlot(x, y, DeviceProfile.stateAttack, true)
                || DrawUtil.isInSlot(x, y, DeviceProfile.stateHit, true)) {
            if (this.page == 0) {
                this.page = 1;
            } else {
                this.page = 0;
            }
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            this.stage = 1;
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
            this.owner.shopLeft = true;
        }
    }

    /**
     * The menu key backs out to stage 0 and resets the cursor. A confirm opens the picker only on
     * a non-empty page after a full draw, and rendered is cleared only when the confirm is
     * accepted, so a confirm on an empty page leaves it set.
     */
    private void handleKeyCursor(int key) {
        this.cursor.moveCursorByKey(key);
        if (key == DeviceProfile.keyMenu) {
            this.stage = 0;
            this.cursor.reset();
        } else if ((key == DeviceProfile.keyFire)
                || (key == DeviceProfile.keyNum1)
                || (key == DeviceProfile.keyOk)) {
            if (this.page == 0) {
                if (Inventory.normalItems[0].size() != 0) {
                    if (rendered) {
                        this.stage = 2;
                        rendered = false;
                    }
                }
            } else if (Inventory.specialItems[0].size() != 0) {
                if (rendered) {
                    this.stage = 2;
                    rendered = false;
                }
            }
        }
    }

    /**
     * Pointer version of handleKeyCursor: the skill slot backs out and the defend slot confirms.
     */
    private void handlePointerCursor(int x, int y) {
        this.cursor.moveCursorByPointer(x, y);
        if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
            this.stage = 0;
            this.cursor.reset();
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            if (this.page == 0) {
                if (Inventory.normalItems[0].size() != 0) {
                    if (rendered) {
                        this.stage = 2;
                        rendered = false;
                    }
                }
            } else if (Inventory.specialItems[0].size() != 0) {
                if (rendered) {
                    this.stage = 2;
                    rendered = false;
                }
            }
        }
    }

    /**
     * Shows the picker for the item under the cursor, with its name from column 1 of
     * TextTable.texts, getLabelWidth divided by 4 (40 gives 10) and the quantity held.
     */
    private void renderItemInfo(Graphics g) {
        int itemId = 0;
        int itemQty  = 0;
        if (this.page == 0) {
            itemId = Integer.parseInt(Inventory.normalItems[0].elementAt(this.cursor.selected)
                    .toString());
            itemQty  = Integer.parseInt(Inventory.normalItems[1].elementAt(this.cursor.selected)
                    .toString());
        } else {
            itemId = Integer.parseInt(Inventory.specialItems[0].elementAt(this.cursor.selected)
                    .toString());
            itemQty  = Integer.parseInt(Inventory.specialItems[1].elementAt(this.cursor.selected)
                    .toString());
        }
        this.itemSelector.draw(g, TextTable.texts[itemId][1],
                Inventory.getLabelWidth(itemId) / 4, itemQty );
    }

    /**
     * Stage 2 input goes to the picker first. The menu key cancels to the grid and resets the
     * picker; confirm moves to stage 3, where the removal runs on the next render.
     */
    private void handleKeyList(int key) {
        this.itemSelector.handleKey(key);
        if (key == DeviceProfile.keyMenu) {
            this.stage = 1;

            this.itemSelector.reset();
        } else if ((key == DeviceProfile.keyFire)
                || (key == DeviceProfile.keyNum1)
                || (key == DeviceProfile.keyOk)) {
            this.stage = 3;
        }
    }

    /**
     * Pointer version of handleKeyList.
     */
    private void handlePointerList(int x, int y) {
        this.itemSelector.handlePointer(x, y);
        if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
            this.stage = 1;

            this.itemSelector.reset();
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            this.stage = 3;
        }
    }

    private void handleKeyDialog(int key) {
        this.dialog.onKey(key);
    }

    private void handlePointerDialog(int x, int y) {
        this.dialog.onPointer(x, y);
    }

    /**
     * Runs from render in stage 3. It calls removeItem itemSelector.count times with the id under
     * the cursor, re-read on every pass, so a count of 3 makes three calls. It then sets stage 4
     * so the removal runs once; the total is added later, in renderDialog.
     */
    private void confirmPurchase() {
        for (int i = 0; i < this.itemSelector.count; i++) {
            if (this.page == 0) {
                Inventory.removeItem(Inventory.normalItems, Inventory.normalItems[0]
                        .elementAt(this.cursor.selected).toString(), false);
            } else {
                Inventory.removeItem(Inventory.specialItems, Inventory.specialItems[0]
                        .elementAt(this.cursor.selected).toString(), false);
            }
        }
        this.stage = 4;
    }

    /**
     * When show reports completion, getTotal is added to UnitStats.selected before
     * itemSelector.reset runs, so the reset cannot change the amount added. The screen then
     * returns to the grid.
     */
    private void renderDialog(Graphics g) {
        if (this.dialog.show(DeviceProfile.menuLabelsD[4], g, false)) {
            UnitStats.selected += this.itemSelector.getTotal();

            this.dialog.reset();

            this.stage = 1;

            this.itemSelector.reset();
        }
    }

    /**
     * Stage 3 draws nothing for the frame; it only performs the removal and moves on to the
     * message.
     */
    public final void render(Graphics g) {
        switch (this.stage) {
            case 0:
            case 1:
                renderScreen(g);
                break;
            case 2:
                renderItemInfo(g);
                break;
            case 3:
                confirmPurchase();
                break;
            case 4:
                renderDialog(g);
        }
    }

    /**
     * Stage 3 ignores input because render completes it on its next call. Stage 4 keys go to the
     * dialog.
     */
    public final void onKey(int key) {
        if (this.stage == 3) {
            return;
        }
        switch (this.stage) {
            case 0:
                handleKeyPage(key);
                break;
            case 1:
                handleKeyCursor(key);
                break;
            case 2:
                handleKeyList(key);
                break;
            case 4:
                handleKeyDialog(key);
        }
    }

    /**
     * Same routing as onKey for pointer input.
     */
    public final void onPointer(int x, int y) {
        if (this.stage == 3) {
            return;
        }
        switch (this.stage) {
            case 0:
                handlePointerPage(x, y);
                break;
            case 1:
                handlePointerCursor(x, y);
                break;
            case 2:
                handlePointerList(x, y);
                break;
            case 4:
                handlePointerDialog(x, y);
        }
    }
}

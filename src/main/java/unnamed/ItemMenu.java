/*
 * Runs an item screen as a state machine keyed on stage: render draws the view for the current
 * stage, and onKey and onPointer send input to the matching handler, which moves stage forward or
 * back. Stage 0 flips between two item pages, where page 0 reads Inventory.normalItems and page 1
 * reads Inventory.specialItems. Stage 1 moves a grid cursor, stage 2 offers three actions, and
 * later stages pick a target, pick a quantity or show a message. Using an item (stage 4) and
 * equipping one (stage 6) happen inside render rather than in the input handlers, so input is
 * ignored in those two stages. The rendered flag, set by renderScreen, gates confirmation on the
 * grid.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
    /**
     * Owning menu. It supplies the categoryNames and itemMessages texts, receives state 10 when
     * the player leaves this screen, and its game.unit gives the party segments used as targets.
     */
    public MainMenu game;
    /**
     * Grid cursor. Its selected index addresses the same position in the id list [0] and the
     * quantity list [1] of whichever item table the current page shows.
     */
    public SelectionGrid cursor;
    /**
     * Current step of the screen; render shows which values draw what. Both the input handlers and
     * render write it, and values 4 and 6 are resolved by the next render call.
     */
    public int stage;
    /**
     * One list reused for the action choice (stage 2) and for the target lists (stages 3 to 6). It
     * is reset before each reuse so an old selection does not carry over.
     */
    public ListWidget menu;
    /**
     * Shared message box for stages 7, 8, 9, 11, 12 and 13. Each caller resets it once show
     * reports completion.
     */
    public MessageBox dialog;
    /**
     * Quantity chooser for stage 10; its count and getTotal are read when stage 11 completes.
     */
    private QuantityPicker itemSelector;
    private Image wordImage, num3Image, num2Image, monImage;
    public Sprite charSprite;
    /**
     * 0 shows Inventory.normalItems and 1 shows Inventory.specialItems. It also sets the sprite
     * state and decides whether action 0 leads to stage 3 or stage 5.
     */
    public int page;
    /**
     * Cleared at the start of renderScreen and set only at its end. The grid confirm also clears
     * it, so only one confirm is accepted per completed grid draw.
     */
    public boolean rendered;//渲染完成标志

    /**
     * Loads the shared digit, word and icon images and places the sprite and grid relative to
     * DeviceProfile's HUD offsets. The grid is built with size arguments 7 and 4, and it starts 26
     * pixels right of the sprite (49 versus 23).
     */
    public ItemMenu(MainMenu game){
        this.game = game;
        this.wordImage = DrawUtil.loadImage("/ui/word");
        this.num3Image = DrawUtil.loadImage("/ui/num3");
        this.num2Image = DrawUtil.loadImage("/ui/num2");
        this.monImage = DrawUtil.loadImage("/ui/mon");
        this.charSprite = new Sprite("/ui/ch1.sprite", "/ui/ch1.png");
        this.charSprite.setPosition(23 + DeviceProfile.hudWidth, 64 + DeviceProfile.hudHeight);
        this.cursor = new SelectionGrid(49 + DeviceProfile.hudWidth, 64 + DeviceProfile.hudHeight,
                7, 4);
        this.menu = new ListWidget();
        this.dialog = new MessageBox();
        this.itemSelector = new QuantityPicker();
    }

    /**
     * Drops every reference so the images and sprite can be collected. The cursor gets its own
     * release call first, and the sprite's image is cleared before the sprite itself is dropped.
     * The object must not be rendered or sent input afterwards.
     */
    public final void release() {
        if (this.game != null) {
            this.game = null;
        }
        if (this.cursor != null) {
            this.cursor.release();
            this.cursor = null;
        }

        if (menu != null)
            menu = null;

        if (dialog != null)
            dialog = null;

        if (itemSelector != null)
            itemSelector = null;

        if (charSprite != null) {
            charSprite.image = null;
            charSprite = null;
        }

        if (wordImage != null)
            wordImage = null;

        if (num3Image != null)
            num3Image = null;

        if (num2Image != null)
            num2Image = null;

        if (monImage != null)
            monImage = null;
    }

    /**
     * Draws the grid screen for stages 0 and 1: background, category title, item panel, the
     * current page's icons and the money row. In stage 1 it adds the cursor plus the selected
     * item's id and quantity, or a notice when the page is empty; stage 0 shows itemMessages[0]
     * instead. The offsets shift the elements that take them, while the hint texts and buttons use
     * absolute HUD positions.
     */
    private void renderScreen(Graphics g, int offsetX, int offsetY) {
        // Cleared first; it becomes true again only if the whole method runs to the end.
        rendered = false;

        UiDecor.drawBeiSprite(g);

        // The title is category name 2 wrapped in angle brackets, so a name X is drawn as <X>.
        DrawUtil.drawOutlinedText(g, "<" + this.game.categoryNames[2]
                + ">", 153 + offsetX, 17 + offsetY, 17,
                16777215, 0);

        // The panel frame is drawn with flag true here and again with flag false after the
        // contents, bracketing everything drawn in between.
        UiDecor.drawPanelFrame(g, 23 + offsetX, 163 + offsetY, 194, 131, true);
        DrawUtil.fillTiledBar(g, 23 + offsetX + 3, 163 + offsetY + 3, 188, 21,
                1677721600);
        this.cursor.paintGrid(g);
        if (page == 0) {
            this.cursor.paintStoredIcons(g);
        } else {
            this.cursor.paintStoredIconsAlt(g);
        }

        if (this.stage == 1) {
            this.cursor.paintCursor(g);
            int itemId = 0;
            int itemQty  = 0;

            if (page == 0) {
                // The id and quantity are read only when the page's list is non-empty, because
                // elementAt would have no entry to return. Both lists are parsed with
                // Integer.parseInt, so each stored element must print as a decimal integer.
                if (Inventory.normalItems[0].size() != 0) {
                    itemId = Integer.parseInt(Inventory.normalItems[0].elementAt(this.cursor.selected)
                            .toString());
                    itemQty  = Integer.parseInt(Inventory.normalItems[1].elementAt(this.cursor.selected)
                            .toString());

                    Inventory.drawItemCount(g, 30 + offsetX, 167 + offsetY, this.wordImage, this.num3Image,
                            itemId, itemQty);
                } else {
                    // Empty-page notice, centred at half the screen width; for example, a
                    // 240-pixel screen gives x = 120.
                    DrawUtil.drawOutlinedText(g, this.game.itemMessages[1],
                            DeviceProfile.screenWidth >> 1, 210 + DeviceProfile.hudHeight, 17,
                            16711680, 0);
                }
            } else if (Inventory.specialItems[0].size() != 0) {
                itemId = Integer.parseInt(Inventory.specialItems[0].elementAt(this.cursor.selected)
                        .toString());
                itemQty  = Integer.parseInt(Inventory.specialItems[1].elementAt(this.cursor.selected)
                        .toString());

                Inventory.drawItemCount(g, 30 + offsetX, 167 + offsetY, this.wordImage, this.num3Image,
                        itemId, itemQty);
            } else {
                DrawUtil.drawOutlinedText(g, this.game.itemMessages[2],
                        DeviceProfile.screenWidth >> 1, 210 + DeviceProfile.hudHeight, 17,
                        16711680, 0);
            }
        } else {
            // Stage 0 hint, shown while the player is still choosing the page.
            DrawUtil.drawOutlinedText(g, this.game.itemMessages[0],
                    DeviceProfile.screenWidth >> 1, 210 + DeviceProfile.hudHeight, 17, 16711680,
                    0);
        }
        UiDecor.drawPanelFrame(g, 23 + offsetX, 163 + offsetY, 194, 131, false);

        UiDecor.drawLeftButton(g, 1);

        UiDecor.drawRightButton(g, 0);

        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the point given is the image's top-left
        // corner. valueG shifts both this image and the number below it vertically.
        g.drawImage(this.monImage, 66 + offsetX,
                293 + offsetY + DeviceProfile.valueG, 20);

        // UnitStats.selected is drawn with num2Image digits, starting 52 pixels right of the
        // image's left edge.
        DrawUtil.drawNumber(this.num2Image, g, UnitStats.selected, 118 + offsetX,
                302 + offsetY + DeviceProfile.valueG, 7, 10, true, false, 0);

        // The sprite state mirrors the page, and setState is called only when the page has changed
        // since the last frame.
        if (this.charSprite.state != this.page) {
            this.charSprite.setState(this.page);
        }

        // The sprite animates only in stage 0; in stage 1 it is painted without advancing.
        if (this.stage == 0) {
            this.charSprite.update();
        }

        this.charSprite.paint(g);

        rendered = true;
    }

    /**
     * Up, back, down and the 0 key all toggle the page. The confirm keys (fire, 1, ok) move to the
     * grid cursor, and the menu key returns control to the owner by setting its state to 10.
     */
    private void handleKeyPage(int keyCode) {
        if ((keyCode == DeviceProfile.keyUp)
                || (keyCode == DeviceProfile.keyBack)
                || (keyCode == DeviceProfile.keyDown)
                || (keyCode == DeviceProfile.keyNum0)) {
            if (this.page == 0) {
                this.page = 1;
            } else {
                this.page = 0;
            }
        } else if ((keyCode == DeviceProfile.keyFire)
                || (keyCode == DeviceProfile.keyNum1)
                || (keyCode == DeviceProfile.keyOk)) {
            this.stage = 1;
        } else if (keyCode == DeviceProfile.keyMenu) {
            this.game.state = 10;
        }
    }

    /**
     * Pointer version of handleKeyPage: the idle and move slots toggle the page, the defend slot
     * confirms and the skill slot leaves.
     */
    private void handlePointerPage(int x, int y) {
        if ((DrawUtil.isInSlot(x, y, DeviceProfile.stateIdle, true))
                || (DrawUtil.isInSlot(x, y, DeviceProfile.stateMove, true))) {
            if (this.page == 0) {
                this.page = 1;
            } else {
                this.page = 0;
            }
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            this.stage = 1;
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
            this.game.state = 10;
        }
    }

    /**
     * Stage 2 action list built from itemMessages[3], [4] and [5]. Selection index 0, 1 or 2 picks
     * one of handleKeyList's three branches.
     */
    private void renderMenu(Graphics g) {
        String[] labels = {this.game.itemMessages[3], this.game.itemMessages[4],
                this.game.itemMessages[5]};

        this.menu.paintLabels(g, labels);
    }

    /**
     * The cursor sees every key before this method checks it. The menu key backs out to the page
     * chooser and resets the cursor.
     */
    private void handleKeyCursor(int keyCode) {
        this.cursor.moveCursorByKey(keyCode);
        if (keyCode == DeviceProfile.keyMenu) {
            this.stage = 0;
            this.cursor.reset();
        } else if ((keyCode == DeviceProfile.keyFire)
                || (keyCode == DeviceProfile.keyNum1)
                || (keyCode == DeviceProfile.keyOk)) {
            // A confirm needs a completed renderScreen. The flag is cleared whether or not the
            // page had items, so a second confirm waits for the next full draw.
            if (rendered) {
                if (this.page == 0) {
                    if (Inventory.normalItems[0].size() != 0) {
                        this.stage = 2;
                        this.menu.reset();
                    }
                } else if (Inventory.specialItems[0].size() != 0) {
                    this.stage = 2;
                    this.menu.reset();
                }

                rendered = false;
            }
        }
    }

    /**
     * Pointer version of handleKeyCursor: the skill slot backs out to stage 0, and the defend slot
     * confirms under the same rendered and non-empty checks.
     */
    private void handlePointerCursor(int x, int y) {
        this.cursor.moveCursorByPointer(x, y);
        if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
            this.stage = 0;
            this.cursor.reset();
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            if (rendered) {
                if (this.page == 0) {
                    if (Inventory.normalItems[0].size() != 0) {
                        this.stage = 2;
                        this.menu.reset();
                    }
                } else if (Inventory.specialItems[0].size() != 0) {
                    this.stage = 2;
                    this.menu.reset();
                }

                rendered = false;
            }
        }
    }

    /**
     * On confirm, entry 0 resets the list for the target choice and goes to stage 3 for normal
     * items or stage 5 for special items. Entry 1 opens the quantity picker (stage 10) with a
     * freshly reset picker. Any other entry, or the menu key, returns to the grid.
     */
    private void handleKeyList(int keyCode) {
        this.menu.handleKey(keyCode);
        if ((keyCode == DeviceProfile.keyFire) || (keyCode == DeviceProfile.keyNum1)
                || (keyCode == DeviceProfile.keyOk)) {
            if (this.menu.getSelectedIndex() == 0) {
                this.menu.reset();
                if (this.page == 0) {
                    this.stage = 3;
                } else {
                    this.stage = 5;
                }
            } else if (this.menu.getSelectedIndex() == 1) {
                this.stage = 10;
                this.itemSelector.reset();
            } else {
                this.stage = 1;
            }
        } else if (keyCode == DeviceProfile.keyMenu) {
            this.stage = 1;
        }
    }

    /**
     * Pointer version of handleKeyList, with the defend slot as confirm and the skill slot as
     * back.
     */
    private void handlePointerList(int x, int y) {
        this.menu.handlePointer(x, y);
        if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            if (this.menu.getSelectedIndex() == 0) {
                this.menu.reset();
                if (this.page == 0) {
                    this.stage = 3;
                } else {
                    this.stage = 5;
                }
            } else if (this.menu.getSelectedIndex() == 1) {
                this.stage = 10;
                this.itemSelector.reset();
            } else {
                this.stage = 1;
            }
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
            this.stage = 1;
        }
    }

    /**
     * Lists the party's segments by name as use targets for a normal item: the head, then the
     * middle and tail when present. In stage 4 it maps the list selection to that segment's frame
     * id and applies the item.
     */
    private void renderItems(Graphics g) {
        // The array length comes from countSegments. Entries 1 and 2 are filled only when middle
        // or tail is not null.
        String[] labels = new String[this.game.game.unit.countSegments()];
        labels[0] = DeviceProfile.nameList[this.game.game.unit.headFrame];
        if (this.game.game.unit.middle != null) {
            labels[1] = DeviceProfile.nameList[this.game.game.unit.middleFrame];
        }
        if (this.game.game.unit.tail != null) {
            labels[2] = DeviceProfile.nameList[this.game.game.unit.tailFrame];
        }
        this.menu.paintLabels(g, labels);

        int targetId = 0;
        int itemId;
        // Stage 3 only draws. Stage 4, entered by confirm, performs the use once and always leaves
        // stage 4 within this call.
        if (this.stage == 4) {
            itemId = Integer.parseInt(
                    Inventory.normalItems[0].elementAt(this.cursor.selected).toString());
            // targetId stays 0 when the list index is outside 0 to 2.
            if (this.menu.getSelectedIndex() == 0) {
                targetId = this.game.game.unit.headFrame;
            } else if (this.menu.getSelectedIndex()
                    == 1) {
                targetId = this.game.game.unit.middleFrame;
            } else if (this.menu.getSelectedIndex()
                    == 2) {
                targetId = this.game.game.unit.tailFrame;
            }
            // Column 3 of the item's text row is the type. Types 1 and 4 check hp and types 2 and
            // 5 check mp; a full gauge goes to stage 12 or 13 without calling useItem. Any other
            // type is used without a check. For example, hp 50 of max 50 gives stage 12, while hp
            // 49 uses the item.
            switch (Integer.parseInt(TextTable.texts[itemId][3])) {
                case 1:
                case 4:
                    if (UnitStats.hp[targetId] < UnitStats.getMaxHp(targetId)) {
                        Inventory.useItem(targetId, itemId);

                        this.stage = 1;
                    } else {
                        this.stage = 12;
                    }

                    break;
                case 2:
                case 5:
                    if (UnitStats.mp[targetId] < UnitStats.getMaxMp(targetId)) {
                        Inventory.useItem(targetId, itemId);

                        this.stage = 1;
                    } else {
                        this.stage = 13;
                    }

                    break;
                default:
                    Inventory.useItem(targetId, itemId);

                    this.stage = 1;
            }
        }
    }

    /**
     * Stage 3 input. Confirm moves to stage 4 so the next render applies the item to the
     * highlighted segment, and the menu key returns to the grid.
     */
    private void handleKeyEquip(int keyCode) {
        this.menu.handleKey(keyCode);
        if ((keyCode == DeviceProfile.keyFire) || (keyCode == DeviceProfile.keyNum1)
                || (keyCode == DeviceProfile.keyOk)) {
            this.stage = 4;
        } else if (keyCode == DeviceProfile.keyMenu) {
            this.stage = 1;
        }
    }

    /**
     * Pointer version of handleKeyEquip.
     */
    private void handlePointerEquip(int x, int y) {
        this.menu.handlePointer(x, y);
        if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            this.stage = 4;
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
            this.stage = 1;
        }
    }

    /**
     * Handles stages 5 and 6 for a special item. An equipment item is tied to one actor by
     * getEquipType, so only that actor is listed, and only if the actor is a party segment;
     * otherwise stage 8 follows at once. A non-equipment item lists every segment and uses the
     * selection as its target. In stage 6 both paths run the same checks: getPrice above the
     * target's getLevel gives stage 7, an occupied slot holding a locked item gives stage 9, and
     * otherwise EquipSlots.equip runs and the grid returns.
     */
    private void renderSlots(Graphics g) {
        // Read without a size check. Stage 5 is reached only from stage 2 on a non-empty special
        // page, and the page cannot change in between, so cursor.selected points at an entry.
        int itemId = Integer.parseInt(
                Inventory.specialItems[0].elementAt(this.cursor.selected).toString());
        if (Inventory.isEquipment(itemId)) {
            int targetId = Inventory.getEquipType(itemId);
            if (isEquipped(targetId)) {
                int equipSlot = Inventory.getEquipSlot(itemId);

                String[] labels = {DeviceProfile.nameList[targetId]};

                this.menu.paintLabels(g, labels);

                // This if has no braces, so it governs the whole if/else chain below. In stage 5
                // only the label is drawn.
                if (this.stage == 6)
                    if (Inventory.getPrice(itemId) > UnitStats.getLevel(targetId)) {
                        this.stage = 7;
                    } else if (EquipSlots.slots[targetId][equipSlot]
                            != -1) {
                        if (Inventory.isLocked(EquipSlots.slots[targetId][equipSlot])) {
                            this.stage = 9;
                        } else {
                            EquipSlots.equip(targetId, equipSlot, itemId);

                            this.stage = 1;
                        }
                    } else {
                        EquipSlots.equip(targetId, equipSlot, itemId);

                        this.stage = 1;
                    }
            } else {
                // The equipment's actor is not in the party, so message 7 shows; this happens even
                // in stage 5, before any confirm.
                this.stage = 8;
            }
        } else {
            String[] labels = new String[this.game.game.unit.countSegments()];
            labels[0] = DeviceProfile.nameList[this.game.game.unit.headFrame];
            if (this.game.game.unit.middle != null) {
                labels[1] = DeviceProfile.nameList[this.game.game.unit.middleFrame];
            }
            if (this.game.game.unit.tail != null) {
                labels[2] = DeviceProfile.nameList[this.game.game.unit.tailFrame];
            }
            this.menu.paintLabels(g, labels);

            // Same stage 6 checks as the equipment branch, but the target comes from the list
            // selection. targetId stays 0 when the index is outside 0 to 2.
            if (this.stage == 6) {
                int equipSlot = Inventory.getEquipSlot(itemId);

                int targetId = 0;
                if (this.menu.getSelectedIndex() == 0) {
                    targetId = this.game.game.unit.headFrame;
                } else if (this.menu.getSelectedIndex() == 1) {
                    targetId = this.game.game.unit.middleFrame;
                } else if (this.menu.getSelectedIndex() == 2) {
                    targetId = this.game.game.unit.tailFrame;
                }
                if (Inventory.getPrice(itemId) > UnitStats.getLevel(targetId)) {
                    this.stage = 7;
                } else if (EquipSlots.slots[targetId][equipSlot]
                        != -1) {
                    if (Inventory.isLocked(EquipSlots.slots[targetId][equipSlot])) {
                        this.stage = 9;
                    } else {
                        EquipSlots.equip(targetId, equipSlot, itemId);

                        this.stage = 1;
                    }
                } else {
                    EquipSlots.equip(targetId, equipSlot, itemId);

                    this.stage = 1;
                }
            }
        }
    }

    /**
     * Stage 5 input. Confirm moves to stage 6, where renderSlots performs the equip, and the menu
     * key returns to stage 1.
     */
    private void handleKeyUse(int keyCode) {
        this.menu.handleKey(keyCode);
        if ((keyCode == DeviceProfile.keyFire) || (keyCode == DeviceProfile.keyNum1)
                || (keyCode == DeviceProfile.keyOk)) {
            this.stage = 6;
        } else if (keyCode == DeviceProfile.keyMenu) {
            this.stage = 1;
        }
    }

    /**
     * Pointer version of handleKeyUse.
     */
    private void handlePointerUse(int x, int y) {
        this.menu.handlePointer(x, y);
        if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            this.stage = 6;
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill,
                true)) {
            this.stage = 1;
        }
    }

    /**
     * Shows the picker for the item under the cursor on the current page. It passes the item name
     * from column 1 of TextTable.texts, getLabelWidth divided by 4 (40 gives 10) and the quantity
     * held.
     */
    private void renderItemInfo(Graphics g) {//渲染物品数量选择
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
     * Confirm goes to stage 11 and its confirmation message. The menu key cancels to the grid
     * without resetting the picker, because stage 10 is entered only through handleKeyList, which
     * resets it.
     */
    private void handleKeyUItemsInfo(int keyCode) {//数量选择按键事件
        this.itemSelector.handleKey(keyCode);
        if ((keyCode == DeviceProfile.keyFire) || (keyCode == DeviceProfile.keyNum1)
                || (keyCode == DeviceProfile.keyOk)) {//确认回收
            this.stage = 11;
        } else if (keyCode == DeviceProfile.keyMenu) {
            this.stage = 1;
        }
    }

    /**
     * Pointer version of handleKeyUItemsInfo.
     */
    private void handlePointerItemsInfo(int x, int y) {
        this.itemSelector.handlePointer(x, y);
        if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
            this.stage = 11;
        } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
            this.stage = 1;
        }
    }

    /**
     * Returns whether actorId equals the frame id of a present party segment: the head always,
     * plus middle and tail when not null. For example, head 3, middle 5 and no tail with actorId 5
     * gives true.
     */
    private boolean isEquipped(int actorId) {
        boolean equipped = false;

        int[] equippedActors = new int[this.game.game.unit.countSegments()];
        equippedActors[0] = this.game.game.unit.headFrame;
        if (this.game.game.unit.middle != null) {
            equippedActors[1] = this.game.game.unit.middleFrame;
        }
        if (this.game.game.unit.tail != null) {
            equippedActors[2] = this.game.game.unit.tailFrame;
        }
        for (int i = 0; i < equippedActors.length; i++) {
            if (equippedActors[i] == actorId)
                equipped = true;
        }
        return equipped;
    }

    /**
     * Dispatches on stage. The message stages 7, 8, 9, 12 and 13 redraw their text each frame
     * until show returns true, then reset the box and return to the grid.
     */
    public final void render(Graphics g, int offsetX, int offsetY) {
        switch (this.stage) {
            case 0:
            case 1:
                renderScreen(g, offsetX, offsetY);
                break;
            case 2:
                renderMenu(g);
                break;
            case 3:
            case 4:
                renderItems(g);
                break;
            case 5:
            case 6:
                renderSlots(g);
                break;
            case 7:
                if (this.dialog.show(this.game.itemMessages[6], g, false)) {
                    this.dialog.reset();

                    this.stage = 1;
                }
                break;
            case 8:
                if (this.dialog.show(this.game.itemMessages[7], g, false)) {
                    this.dialog.reset();

                    this.stage = 1;
                }
                break;
            case 9:
                if (this.dialog.show(this.game.itemMessages[8], g, false)) {
                    this.dialog.reset();

                    this.stage = 1;
                }
                break;
            case 10:
                renderItemInfo(g);
                break;
            case 11:
                if (this.dialog.show(this.game.itemMessages[9], g, false)) {
                    // After the confirmation finishes, removeItem is called itemSelector.count
                    // times on the id under the cursor, re-reading it from the list on every pass.
                    // Then the picker's total is added to UnitStats.selected, the number drawn
                    // beside monImage.
                    for (int i = 0; i < this.itemSelector.count; i++) {
                        if (this.page == 0) {
                            Inventory.removeItem(Inventory.normalItems, Inventory.normalItems[0]
                                    .elementAt(this.cursor.selected).toString(), false);
                        } else {
                            Inventory.removeItem(Inventory.specialItems,
                                    Inventory.specialItems[0]
                                            .elementAt(this.cursor.selected).toString(), false);
                        }
                    }

                    UnitStats.selected += this.itemSelector.getTotal();

                    this.dialog.reset();

                    this.stage = 1;
                }
                break;
            case 12:
                if (this.dialog.show(this.game.itemMessages[10], g, false)) {
                    this.dialog.reset();

                    this.stage = 1;
                }
                break;
            case 13:
                if (this.dialog.show(this.game.itemMessages[11], g, false)) {
                    this.dialog.reset();

                    this.stage = 1;
                }
        }
    }

    /**
     * Stages 4 and 6 ignore input because render resolves them on its next call. Stage 11 and the
     * message stages pass keys to the dialog so it can finish.
     */
    public final void onKey(int keyCode) {
        if (this.stage == 4) {
            return;
        }
        if (this.stage == 6) {
            return;
        }
        switch (this.stage) {
            case 0:
                handleKeyPage(keyCode);
                break;
            case 1:
                handleKeyCursor(keyCode);
                break;
            case 2:
                handleKeyList(keyCode);
                break;
            case 3:
                handleKeyEquip(keyCode);
                break;
            case 5:
                handleKeyUse(keyCode);
                break;
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
                this.dialog.onKey(keyCode);
                break;
            case 10:
                handleKeyUItemsInfo(keyCode);
        }
    }

    /**
     * Same routing as onKey for pointer input.
     */
    public final void onPointer(int x, int y) {
        if (this.stage == 4) {
            return;
        }
        if (this.stage == 6) {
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
            case 3:
                handlePointerEquip(x, y);
                break;
            case 5:
                handlePointerUse(x, y);
                break;
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
                this.dialog.onPointer(x, y);
                break;
            case 10:
                handlePointerItemsInfo(x, y);
        }
    }
}

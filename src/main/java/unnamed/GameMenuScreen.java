/*
 * Runs the in-game menu as a state machine on state: zero and positive values are menu pages,
 * negative values are pop-ups, and 10 and 11 have no page here. render draws the page for the
 * current state and may itself change state, since states 3 and 8 are resolved during drawing. The
 * key and pointer handlers change state or the owning MainMenu's game fields. OK-type keys and the
 * stateDefend slot confirm, while the menu key and the stateSkill slot go back, usually to state
 * 0. An instance must not be used after release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameMenuScreen {


    //宽屏-游戏菜单
    public int[] menuIndexWide = {1, 2, 3, 10, 11, 4, 5, 6};
    //窄屏-游戏菜单
    public int[] menuIndexNarrow = {1, 2, 3, 4, 5, 6};


    public MainMenu game;

    //主菜单列表
    public ListWidget menu;

    //子菜单列表
    public ListWidget subMenu;

    //光标提示
    public GlyphRenderer cursor;

    //通用面板
    public MessageBox dialog;

    //状态流(负数是弹出层)
    public int state;


    public GameMenuScreen(MainMenu game) {
        this.game = game;
        menu = new ListWidget();
        subMenu = new ListWidget();
        cursor = new GlyphRenderer('*', '+', '#');
        dialog = new MessageBox();
    }


    /**
     * Draws the page for state, then the header label and right soft button that most pages share.
     * States 3 and 8 draw nothing and only move to another state, so their result shows on the
     * next frame.
     */
    public void render(Graphics g, int offsetX, int offsetY) {
        switch (state) {
            //通用面板
            case -6:
                drawCursorGrid(g);
                break;
            case -5:
                drawLoadingPanel(g, offsetX);
                break;
            case -4:
                drawConfirmDialog(g);
                break;
            case -3:
                drawDialog(g);
                break;
            case -2:
                drawHelpPanel(g);
                break;
            //游戏菜单
            case 0:
                drawMenuPanel(g, offsetX, offsetY);
                break;
            case 1:
                drawHelpText(g);
                break;
            case 2:
                drawTitlePanel(g, offsetX);
                break;
            case 3:
                checkSaveExists();
                break;
            case 4:
                drawProgressPanel(g, offsetX, offsetY);
                break;

            case 5:
                drawMenuList(g);
                break;
            case 6:
                drawNotice(g, offsetX);
                break;

            case 8:
                openLoadScreen();
                break;
            default:
                break;

        }


        // States 10 and 11 get no header, and state 6 skips the shared right button because
        // drawNotice draws both buttons itself.
        if (state != 10 && state != 11) {
            DrawUtil.drawOutlinedText(g, "<" + game.categoryNames[4] + ">", 153 + offsetX, 17 + offsetY, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
            if (state != 6) {
                UiDecor.drawRightButton(g, 0);
            }
        }

    }


    /**
     * Routes a key to the handler of the current state, with -3 and -4 sharing the message box.
     * State 8 and any unlisted state ignore keys.
     */
    public void handleKeyPress(int keyCode) {

        switch (state) {
            //通用面板
            case -6:
                onKeyPressGrid(keyCode);
                return;
            case -5:
                onKeyPressContinue(keyCode);
                break;
            case -4:
            case -3:
                dialog.onKey(keyCode);
                return;

            case -2:
                onKeyPressStart(keyCode);
                return;
            //游戏菜单
            case 0:
                onKeyPress(keyCode);
                return;
            case 1:
                onKeyPressConfirm(keyCode);
                return;
            case 2:
                onKeyPressNext(keyCode);
                return;
            case 4:
                onKeyPressOption(keyCode);
                return;
            case 5:
                onKeyPressGridConfirm(keyCode);
                return;

            case 6:
                onKeyPressExit(keyCode);
                return;
            case 8:
                return;
            default:
                break;
        }


    }

    /**
     * Only the -6 cursor page reacts to key and pointer releases.
     */
    public void handleKeyRelease(int keyCode) {
        switch (state) {
            case -6:
                cursor.onKeyRelease(keyCode);
                break;
            default:
                break;
        }
    }

    public void handlePointerPress(int px, int py) {

        switch (state) {
            //通用面板
            case -6:
                onPointerPressGrid(px, py);
                break;
            case -5:
                onPointerPressContinue(px, py);
                break;
            case -4:
            case -3:
                dialog.onPointer(px, py);
                return;

            case -2:
                onPointerPressStart(px, py);
                return;
            //游戏菜单
            case 0:
                onPointerPress(px, py);
                break;
            case 1:
                onPointerPressConfirm(px, py);
                return;
            case 2:
                onPointerPressNext(px, py);
                return;
            case 4:
                onPointerPressOption(px, py);
                break;
            case 5:
                onPointerPressGridConfirm(px, py);
                return;

            case 6:
                onPointerPressExit(px, py);
                return;
            case 8:
                return;
            default:
                break;
        }
    }

    public void handlePointerRelease(int px, int py) {
        switch (state) {
            case -6:
                cursor.onPointerRelease(px);
                break;
            default:
                break;
        }


    }

    /**
     * The list handles the key first, so the selection read below already includes it. Confirm
     * maps the row through the wide or narrow table chosen by DeviceProfile.flagF: on a narrow
     * screen row 3 gives state 4 (the volume page), while on a wide one rows 3 and 4 give 10 and
     * 11. The menu key sets the owner's state to 10, not this screen's.
     */
    private final void onKeyPress(int keyCode) {
        menu.handleKey(keyCode);
        if (keyCode == DeviceProfile.keyFire || keyCode == DeviceProfile.keyOk
                || keyCode == DeviceProfile.keyNum1) {
            subMenu.reset();
            cursor.reset();
            if (DeviceProfile.flagF) {
                state = menuIndexWide[menu.getSelectedIndex()];
            } else {
                state = menuIndexNarrow[menu.getSelectedIndex()];
            }


        } else if (keyCode == DeviceProfile.keyMenu) {
            game.state = 10;
        }

    }


    /**
     * Pointer version of onKeyPress. The list sees the tap first; a tap in the stateDefend slot
     * confirms and one in the stateSkill slot sends the owner to state 10.
     */
    private final void onPointerPress(int px, int py) {
        menu.handlePointer(px, py);

        if (DrawUtil.isInSlot(px, py, DeviceProfile.stateDefend, true)) {
            subMenu.reset();
            cursor.reset();
            if (DeviceProfile.flagF) {
                state = menuIndexWide[menu.getSelectedIndex()];
            } else {
                state = menuIndexNarrow[menu.getSelectedIndex()];
            }


        } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
            game.state = 10;
        }

    }


    //绘制菜单界面
    private final void drawMenuPanel(Graphics g, int offsetX, int offsetY) {
        // Wide screens list fullMenuLabels from y 70 and narrow ones mainMenuLabels from y 100,
        // both 194 pixels wide at x 23 plus the offset. The selected row indexes menuIndexWide or
        // menuIndexNarrow, so each label array must be no longer than its table.
        UiDecor.drawBeiSprite(g);
        if (DeviceProfile.flagF) {
            menu.paintList(g, game.fullMenuLabels, 23 + offsetX, 70 + offsetY, 194, game.fullMenuLabels.length);
        } else {
            menu.paintList(g, game.mainMenuLabels, 23 + offsetX, 100 + offsetY, 194, game.mainMenuLabels.length);
        }

        UiDecor.drawLeftButton(g, 4);

    }


    /**
     * State 1 offers two entries, tradeMessages[0] and [1], which onKeyPressConfirm turns into the
     * -2 list or the game's sell state.
     */
    private final void drawHelpText(Graphics g) {
        String[] tmpStringList = {game.tradeMessages[0], game.tradeMessages[1]};
        subMenu.paintLabels(g, tmpStringList);


    }

    /**
     * Entry 0 opens the -2 list. Any other entry clears openedFromGame, switches the game to
     * sellState and resets this menu to state 0 for its return.
     */
    private final void onKeyPressConfirm(int keyCode) {
        subMenu.handleKey(keyCode);
        if (keyCode == DeviceProfile.keyFire || keyCode == DeviceProfile.keyOk
                || keyCode == DeviceProfile.keyNum1) {
            if (subMenu.getSelectedIndex() == 0) {
                state = -2;
            } else {
                state = 0;
                game.game.openedFromGame = false;
                game.game.state = game.game.sellState;

            }


        } else if (keyCode == DeviceProfile.keyMenu) {
            state = 0;
        }
    }

    private final void onPointerPressConfirm(int px, int py) {
        subMenu.handlePointer(px, py);
        if (DrawUtil.isInSlot(px, py, DeviceProfile.stateDefend, true)) {
            if (subMenu.getSelectedIndex() == 0) {
                state = -2;
            } else {
                state = 0;
                game.game.openedFromGame = false;
                game.game.state = game.game.sellState;

            }


        } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
            state = 0;
        }

    }

    /**
     * Lists game.equipmentNames; the chosen row plus one becomes the game's buyCategory.
     */
    private final void drawHelpPanel(Graphics g) {
        subMenu.paintLabels(g, game.equipmentNames);

    }

    /**
     * The +1 makes row 0 category 1 and row 2 category 3. The game moves to buyState with
     * openedFromGame cleared, and this screen drops back to state 0.
     */
    private final void onKeyPressStart(int keyCode) {
        subMenu.handleKey(keyCode);
        if (keyCode == DeviceProfile.keyFire || keyCode == DeviceProfile.keyOk
                || keyCode == DeviceProfile.keyNum1) {
            game.game.buyCategory = subMenu.getSelectedIndex() + 1;
            game.game.openedFromGame = false;
            game.game.state = game.game.buyState;
            state = 0;

        } else if (keyCode == DeviceProfile.keyMenu) {
            state = 0;
        }
    }

    private final void onPointerPressStart(int px, int py) {
        subMenu.handlePointer(px, py);
        if (DrawUtil.isInSlot(px, py, DeviceProfile.stateDefend, true)) {
            game.game.buyCategory = subMenu.getSelectedIndex() + 1;
            game.game.openedFromGame = false;
            game.game.state = game.game.buyState;
            state = 0;

        } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
            state = 0;
        }

    }

    //绘制菜单列表


    private final void drawMenuList(Graphics g) {
        // Labels come from row 0 of PositionTable.a, and the index chosen here is later used for
        // both rows 0 and 1 in drawCursorGrid.
        subMenu.paintLabels(g, PositionTable.a[0]);


    }

    //键盘-菜单列表
    private final void onKeyPressGridConfirm(int keyCode) {
        subMenu.handleKey(keyCode);
        // Confirm keeps the subMenu selection and opens the -6 cursor page; the menu key returns
        // to state 0.
        if (keyCode == DeviceProfile.keyFire || keyCode == DeviceProfile.keyOk
                || keyCode == DeviceProfile.keyNum1) {
            state = -6;
        } else if (keyCode == DeviceProfile.keyMenu) {
            state = 0;
        }


    }

    //指针按下-菜单列表
    private final void onPointerPressGridConfirm(int px, int py) {
        subMenu.handlePointer(px, py);
        if (DrawUtil.isInSlot(px, py, DeviceProfile.stateDefend, true)) {
            state = -6;

        } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
            state = 0;
        }

    }


    /**
     * The same panel layout is used by drawLoadingPanel and drawNotice. The frame is three font
     * heights tall with its top one font height above hudY/2, and the message is drawn from
     * hudY/2, so the text sits in its middle row.
     */
    private final void drawTitlePanel(Graphics g, int offsetX) {
        UiDecor.drawBeiSprite(g);

        UiDecor.drawPanelFrame(g, 23 + offsetX, (DeviceProfile.hudY >> 1) - DeviceProfile.fontDefault.getHeight(), 194, 3 * DeviceProfile.fontDefault.getHeight(), true);
        DrawUtil.drawOutlinedText(g, game.tradeMessages[7], DeviceProfile.screenWidth >> 1, (DeviceProfile.hudY >> 1), Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        UiDecor.drawLeftButton(g, 4);

    }


    /**
     * Only keyOk confirms here, unlike the list pages that also accept fire and 1. It leads to
     * state 8, which saves on the next render.
     */
    private final void onKeyPressNext(int keyCode) {
        if (keyCode == DeviceProfile.keyOk) {
            state = 8;
        } else if (keyCode == DeviceProfile.keyMenu) {
            state = 0;
        }

    }

    private final void onPointerPressNext(int px, int py) {
        if (DrawUtil.isInSlot(px, py, DeviceProfile.stateDefend, true)) {
            state = 8;

        } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
            state = 0;
        }

    }

    /**
     * Runs from render in state 8. It builds a SaveManager for the game, calls saveGame(false,
     * null, null), then shows the -3 message, and because state leaves 8 at once the save runs
     * once per confirmation.
     */
    private final void openLoadScreen() {
        SaveManager m = new SaveManager(game.game);
        m.saveGame(false, null, null);
        state = -3;

    }

    /**
     * dialog.show draws the message and returns true when it is done. The dialog is then reset
     * before the menu returns to state 0.
     */
    private final void drawDialog(Graphics g) {
        UiDecor.drawBeiSprite(g);
        if (dialog.show(game.tradeMessages[2], g, false)) {
            dialog.reset();
            state = 0;
            return;
        }
    }


    /**
     * Entered from state 3 during render. With a save present the -5 continue panel shows;
     * otherwise the -4 message, tradeMessages[3], shows.
     */
    private final void checkSaveExists() {
        SaveManager t;
        t = new SaveManager(game.game);
        boolean hasSave = SaveManager.hasGameSave();
        if (hasSave) {
            state = -5;
        } else {
            state = -4;

        }


    }

    /**
     * Continue panel shown only when a save exists; confirming it switches the game to loadState.
     */
    private final void drawLoadingPanel(Graphics g, int offsetX) {
        UiDecor.drawBeiSprite(g);

        UiDecor.drawPanelFrame(g, 23 + offsetX, (DeviceProfile.hudY >> 1) - DeviceProfile.fontDefault.getHeight(), 194, 3 * DeviceProfile.fontDefault.getHeight(), true);
        DrawUtil.drawOutlinedText(g, game.tradeMessages[8], DeviceProfile.screenWidth >> 1, (DeviceProfile.hudY >> 1), Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        UiDecor.drawLeftButton(g, 4);

    }

    private final void drawConfirmDialog(Graphics g) {
        if (dialog.show(game.tradeMessages[3], g, false)) {
            dialog.reset();
            state = 0;
        }
    }

    /**
     * keyOk sets stateChanged together with loadState and leaves this screen's state at -5, unlike
     * the back action, which resets it to 0.
     */
    private final void onKeyPressContinue(int keyCode) {
        if (keyCode == DeviceProfile.keyOk) {
            game.game.stateChanged = true;
            game.game.state = game.game.loadState;

        } else if (keyCode == DeviceProfile.keyMenu) {
            state = 0;
        }
    }

    private final void onPointerPressContinue(int px, int py) {
        if (DrawUtil.isInSlot(px, py, DeviceProfile.stateDefend, true)) {
            game.game.stateChanged = true;
            game.game.state = game.game.loadState;

        } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
            state = 0;
        }
    }

    /**
     * Exit prompt showing tradeMessages[6], with both soft buttons drawn here: button 0 on the
     * left and 4 on the right.
     */
    private final void drawNotice(Graphics g, int offsetX) {
        UiDecor.drawBeiSprite(g);
        UiDecor.drawPanelFrame(g, 23 + offsetX, (DeviceProfile.hudY >> 1) - DeviceProfile.fontDefault.getHeight(), 194, 3 * DeviceProfile.fontDefault.getHeight(), true);
        DrawUtil.drawOutlinedText(g, game.tradeMessages[6], DeviceProfile.screenWidth >> 1, (DeviceProfile.hudY >> 1), Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        UiDecor.drawLeftButton(g, 0);
        UiDecor.drawRightButton(g, 4);
    }

    /**
     * keyOk cancels back to state 0, and the menu key sends the game to its title state.
     */
    private final void onKeyPressExit(int keyCode) {
        if (keyCode == DeviceProfile.keyOk) {
            state = 0;
        } else if (keyCode == DeviceProfile.keyMenu) {
            game.game.stateChanged = true;
            game.game.state = game.game.titleState;
        }

    }

    /**
     * Which slot means stay depends on DeviceProfile.backgroundImage. When it is set, stateSkill
     * stays and stateDefend leaves for the title; when it is null the roles swap.
     */
    private final void onPointerPressExit(int px, int py) {
        if (DeviceProfile.backgroundImage != null) {

            if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
                state = 0;
            } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateDefend, true)) {
                game.game.stateChanged = true;
                game.game.state = game.game.titleState;
            }
        } else {
            if (DrawUtil.isInSlot(px, py, DeviceProfile.stateDefend, true)) {
                state = 0;
            } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
                game.game.stateChanged = true;
                game.game.state = game.game.titleState;

            }
        }
    }


    /**
     * Shows the volume as midlet.args[volumeLevel] between angle marks, with tradeMessages[5] two
     * font heights lower. volumeLevel indexes args, so it must stay within that array.
     */
    private final void drawProgressPanel(Graphics g, int offsetX, int offsetY) {
        UiDecor.drawBeiSprite(g);
        UiDecor.drawPanelFrame(g, 18 + offsetX + 5, 120 + offsetY, 194, DeviceProfile.fontDefault.getHeight() * 4, true);
        DrawUtil.drawOutlinedText(g, game.tradeMessages[4] + "：" + "< " + game.game.midlet.args[game.game.midlet.volumeLevel] + " >", DeviceProfile.screenWidth >> 1, offsetY + 120 + 5, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        DrawUtil.drawOutlinedText(g, game.tradeMessages[5], DeviceProfile.screenWidth >> 1, offsetY + 120 + 10 + DeviceProfile.fontDefault.getHeight() * 2, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);


    }

    /**
     * Left, soft-left, up and back lower the volume, and right, soft-right, down and 0 raise it,
     * clamped to 0..3: level 3 raised stays 3, and level 0 lowered stays 0. With
     * DeviceProfile.flagD both directions toggle between 0 and 1, and a level of 2 or 3 is left
     * unchanged. applyVolume runs after either change, and menu, fire and 1 close the page.
     */
    private final void onKeyPressOption(int keyCode) {
        if (keyCode == DeviceProfile.keyLeft || keyCode == DeviceProfile.keySoftLeft || keyCode == DeviceProfile.keyUp ||
                keyCode == DeviceProfile.keyBack) {

            if (DeviceProfile.flagD) {
                if (game.game.midlet.volumeLevel == 0) {
                    game.game.midlet.volumeLevel = 1;
                } else if (game.game.midlet.volumeLevel == 1) {
                    game.game.midlet.volumeLevel = 0;
                }
            } else {
                game.game.midlet.volumeLevel--;
                if (game.game.midlet.volumeLevel < 0) {
                    game.game.midlet.volumeLevel = 0;
                }
            }


            game.game.midlet.applyVolume();

        } else if (keyCode == DeviceProfile.keyRight || keyCode == DeviceProfile.keySoftRight || keyCode == DeviceProfile.keyDown ||
                keyCode == DeviceProfile.keyNum0) {
            if (DeviceProfile.flagD) {
                if (game.game.midlet.volumeLevel == 0) {
                    game.game.midlet.volumeLevel = 1;
                } else if (game.game.midlet.volumeLevel == 1) {
                    game.game.midlet.volumeLevel = 0;
                }
            } else {
                game.game.midlet.volumeLevel++;
                if (game.game.midlet.volumeLevel > 3) {
                    game.game.midlet.volumeLevel = 3;
                }
            }

            game.game.midlet.applyVolume();
        } else if (keyCode == DeviceProfile.keyMenu || keyCode == DeviceProfile.keyFire || keyCode == DeviceProfile.keyNum1) {
            state = 0;
        }
    }

    /**
     * Pointer version of the volume page: the stateAttack slot lowers, stateHit raises with the
     * same clamp and flagD toggle, and stateSkill closes.
     */
    private final void onPointerPressOption(int px, int py) {

        if (DrawUtil.isInSlot(px, py, DeviceProfile.stateAttack, true)) {
            if (DeviceProfile.flagD) {
                if (game.game.midlet.volumeLevel == 0) {
                    game.game.midlet.volumeLevel = 1;
                } else if (game.game.midlet.volumeLevel == 1) {
                    game.game.midlet.volumeLevel = 0;
                }
            } else {
                game.game.midlet.volumeLevel--;
                if (game.game.midlet.volumeLevel < 0) {
                    game.game.midlet.volumeLevel = 0;
                }
            }

            game.game.midlet.applyVolume();
        } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateHit, true)) {
            if (DeviceProfile.flagD) {
                if (game.game.midlet.volumeLevel == 0) {
                    game.game.midlet.volumeLevel = 1;
                } else if (game.game.midlet.volumeLevel == 1) {
                    game.game.midlet.volumeLevel = 0;
                }
            } else {
                game.game.midlet.volumeLevel++;
                if (game.game.midlet.volumeLevel > 3) {
                    game.game.midlet.volumeLevel = 3;
                }
            }


            game.game.midlet.applyVolume();
        } else if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
            state = 0;
        }
    }


    /**
     * Draws text for the row chosen in state 5, taking one string from each of the two
     * PositionTable rows at the same index, so both rows need an entry there.
     */
    private final void drawCursorGrid(Graphics g) {
        UiDecor.drawBeiSprite(g);
        cursor.drawText(g, PositionTable.a[0][subMenu.getSelectedIndex()], PositionTable.a[1][subMenu.getSelectedIndex()]);

    }

    /**
     * The cursor sees every key first; menu, fire and 1 also close the page to state 0.
     */
    private final void onKeyPressGrid(int keyCode) {
        cursor.onKey(keyCode);
        if (keyCode == DeviceProfile.keyMenu || keyCode == DeviceProfile.keyFire || keyCode == DeviceProfile.keyNum1) {
            state = 0;
        }

    }

    private final void onPointerPressGrid(int px, int py) {
        cursor.onPointer(px, py);
        if (DrawUtil.isInSlot(px, py, DeviceProfile.stateSkill, true)) {
            state = 0;
        }
    }


    /**
     * Drops every reference, after which render and the handlers cannot run because they
     * dereference these fields.
     */
    public void release() {

        if (game != null) {
            game = null;
        }
        if (this.menu != null) {
            menu = null;
        }
        if (this.subMenu != null) {
            subMenu = null;
        }
        if (this.cursor != null) {
            cursor = null;
        }

        if (dialog != null) {
            dialog = null;
        }

        if (this.menuIndexWide != null) {
            menuIndexWide = null;
        }
        if (menuIndexNarrow != null) {
            menuIndexNarrow = null;
        }
    }


}

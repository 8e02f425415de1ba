/*
 * Runs an in-game menu: state 0 shows a bar of five icons that slides up over a background image,
 * with the selected icon bobbing, and states 1 to 5 each host one panel. draw builds a panel
 * lazily on the first frame of its state and draws it only from the next frame on, while state 10
 * releases every panel, runs the garbage collector and drops back to the bar. Key and pointer
 * input is routed by state and ignored until the slide-in has finished. Leaving the bar restores
 * the canvas state captured at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends GameTextData {
    public MainCanvas game;
    public Image menuBackground;
    public Image menuIcons;
    public ListScreen firstPanel;
    public DetailPanel secondPanel;
    public ItemMenu thirdPanel;
    public UpgradeScreen fourthPanel;
    public GameMenuScreen fifthPanel;
    /**
     * Direction of the bob: true counts blinkCounter up to 2, false counts it down to -2, so the
     * counter swings through -2..2 one step per drawn bar frame.
     */
    public boolean blinkPhase;
    public int blinkCounter = 0;
    /**
     * Vertical offset of the icon bar; drawButtons cuts it by 10 per frame, so from 50 it reaches
     * 0 after five frames drawn at 50, 40, 30, 20 and 10, and input is refused until then.
     */
    public int slideOffset = 50;
    /**
     * Highlighted icon, kept in 0..4 with wrap-around; opening it sets state to selectedIndex + 1.
     */
    public int selectedIndex = 0;
    /**
     * 0 is the icon bar, 1 to 5 the panel for icon 0 to 4, 10 a request to tear the panels down;
     * other values draw nothing and take no input.
     */
    public int state;
    public int savedState;
    public StoreData store;

    public MainMenu(MainCanvas display) {
        this.game = display;
        menuBackground = DrawUtil.loadImage("/ui/menu");
        menuIcons = DrawUtil.loadImage("/ui/mi");
        // Copying game.state here lets the menu key and the matching tap hand control back to the
        // screen that was active when the menu was built.
        savedState = game.state;
        store = new StoreData();
    }

    /**
     * Releases each live panel and nulls its field, so the next visit to that state builds a fresh
     * one in draw.
     */
    private void releasePanels() {
        if (firstPanel != null) {
            firstPanel.release();
            firstPanel = null;
        }
        if (secondPanel != null) {
            secondPanel.release();
            secondPanel = null;
        }
        if (thirdPanel != null) {
            thirdPanel.release();
            thirdPanel = null;
        }
        if (fourthPanel != null) {
            fourthPanel.release();
            fourthPanel = null;
        }
        if (fifthPanel != null) {
            fifthPanel.release();
            fifthPanel = null;
        }
    }

    /**
     * Frees the store, the inherited resources, the images, the panels and the canvas link; with
     * game and the images gone, the menu must not be drawn or given input again.
     */
    public final void dispose() {
        if (store != null) {
            store.release();
            store = null;
        }
        release();
        if (menuBackground != null) {
            menuBackground = null;
        }
        if (menuIcons != null) {
            menuIcons = null;
        }
        releasePanels();
        if (game != null) {
            game = null;
        }
    }

    /**
     * menuIcons is a horizontal strip of five equal frames; the clip is one frame wide and the
     * strip is shifted left by index frames, so only that frame shows. With a 155 px strip each
     * frame is 31 px and index 3 draws the strip at x - 93. The clip is then reset to the screen
     * above hudY.
     */
    private void drawIcon(Graphics g, int x, int y, int index) {
        g.setClip(x, y, menuIcons.getWidth() / 5, menuIcons.getHeight());
        g.drawImage(menuIcons, x - menuIcons.getWidth() / 5 * index, y,
                Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }

    /**
     * Advances the bob and the slide on every call, so both animations run at the draw rate, then
     * draws the bar.
     */
    private void drawButtons(Graphics g, int baseX) {
        if (blinkPhase) {
            blinkCounter++;
            if (blinkCounter == 2) {
                blinkPhase = false;
            }
        } else {
            blinkCounter--;
            if (blinkCounter == -2) {
                blinkPhase = true;
            }
        }

        // The background hangs 47 px above hudY and the icons 25 px above it, both pushed down by
        // slideOffset while sliding in.
        int menuTop = DeviceProfile.hudY - 47;
        int iconY = DeviceProfile.hudY - 25;
        g.drawImage(menuBackground, DeviceProfile.screenWidth >> 1,
                menuTop + slideOffset, Graphics.HCENTER | Graphics.TOP);

        // From its initial 50, steps of 10 land exactly on 0, which is the value onKeyPress and
        // onPointerPress wait for.
        if (slideOffset > 0) {
            slideOffset -= 10;
        } else {
            slideOffset = 0;
        }

        // Icons sit 31 px apart from baseX + 42; only the selected one adds blinkCounter to its y,
        // so it bobs while the others stay still. A selectedIndex outside 0..4 draws the
        // background with no icons.
        if (selectedIndex == 0) {
            drawIcon(g, 42 + baseX, iconY + blinkCounter + slideOffset, 0);
            drawIcon(g, 73 + baseX, iconY + slideOffset, 1);
            drawIcon(g, 104 + baseX, iconY + slideOffset, 2);
            drawIcon(g, 135 + baseX, iconY + slideOffset, 3);
            drawIcon(g, 166 + baseX, iconY + slideOffset, 4);
        }
        else if (selectedIndex == 1) {
            drawIcon(g, 42 + baseX, iconY + slideOffset, 0);
            drawIcon(g, 73 + baseX, iconY + blinkCounter + slideOffset, 1);
            drawIcon(g, 104 + baseX, iconY + slideOffset, 2);
            drawIcon(g, 135 + baseX, iconY + slideOffset, 3);
            drawIcon(g, 166 + baseX, iconY + slideOffset, 4);
        }
        else if (selectedIndex == 2) {
            drawIcon(g, 42 + baseX, iconY + slideOffset, 0);
            drawIcon(g, 73 + baseX, iconY + slideOffset, 1);
            drawIcon(g, 104 + baseX, iconY + blinkCounter + slideOffset, 2);
            drawIcon(g, 135 + baseX, iconY + slideOffset, 3);
            drawIcon(g, 166 + baseX, iconY + slideOffset, 4);
        }
        else if (selectedIndex == 3) {
            drawIcon(g, 42 + baseX, iconY + slideOffset, 0);
            drawIcon(g, 73 + baseX, iconY + slideOffset, 1);
            drawIcon(g, 104 + baseX, iconY + slideOffset, 2);
            drawIcon(g, 135 + baseX, iconY + blinkCounter + slideOffset, 3);
            drawIcon(g, 166 + baseX, iconY + slideOffset, 4);
        }
        else if (selectedIndex == 4) {
            drawIcon(g, 42 + baseX, iconY + slideOffset, 0);
            drawIcon(g, 73 + baseX, iconY + slideOffset, 1);
            drawIcon(g, 104 + baseX, iconY + slideOffset, 2);
            drawIcon(g, 135 + baseX, iconY + slideOffset, 3);
            drawIcon(g, 166 + baseX, iconY + blinkCounter + slideOffset, 4);
        }
    }

    public final void draw(Graphics g) {
        // The HUD origin (hudWidth, hudHeight) is handed to each panel as its drawing origin.
        int baseX = DeviceProfile.hudWidth;
        int baseY = DeviceProfile.hudHeight;
        switch (state) {
            case 0:
                drawButtons(g, baseX);
                break;
            case 1:
                // The panel is created on the first frame of its state and draws nothing that
                // frame; it renders from the next frame on.
                if (firstPanel == null) {
                    firstPanel = new ListScreen(this);
                } else {
                    firstPanel.render(g, baseX, baseY);
                }
                break;
            case 2:
                if (secondPanel == null) {
                    secondPanel = new DetailPanel(this);
                } else {
                    secondPanel.paint(g, baseX, baseY);
                }
                break;
            case 3:
                if (thirdPanel == null) {
                    thirdPanel = new ItemMenu(this);
                } else {
                    thirdPanel.render(g, baseX, baseY);
                }
                break;
            case 4:
                if (fourthPanel == null) {
                    fourthPanel = new UpgradeScreen(this);
                } else {
                    fourthPanel.paint(g, baseX, baseY);
                }
                break;
            case 5:
                if (fifthPanel == null) {
                    fifthPanel = new GameMenuScreen(this);
                } else {
                    fifthPanel.render(g, baseX, baseY);
                }
                break;
            case 10:
                // Tears down every panel before returning to the bar, so reopening any icon starts
                // with a fresh panel, and raises game.transitionRequested.
                releasePanels();
                System.gc();
                game.transitionRequested = true;
                state = 0;
                break;
            default:
                break;
        }
    }

    public final void onKeyPress(int key) {
        // Input is dropped while the bar is still sliding in.
        if (slideOffset != 0) {
            return;
        }
        switch (state) {
            case 0:
                // Right and soft-right step the selection forward with wrap-around from 4 to 0;
                // left and soft-left step back from 0 to 4.
                if (key == DeviceProfile.keyRight
                        || key == DeviceProfile.keySoftRight) {
                    selectedIndex++;
                    if (selectedIndex > 4) {
                        selectedIndex = 0;
                    }
                    break;
                }
                if (key == DeviceProfile.keyLeft
                        || key == DeviceProfile.keySoftLeft) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 4;
                    }
                    break;
                }
                // The menu key writes the saved state back to the canvas and flags the change.
                if (key == DeviceProfile.keyMenu) {
                    game.state = savedState;
                    game.stateChanged = true;
                    break;
                }
                // OK, fire and key 1 open the selected icon's panel: selectedIndex 2 gives state
                // 3, the ItemMenu, which appears on the following draws.
                if (key == DeviceProfile.keyOk
                        || key == DeviceProfile.keyFire
                        || key == DeviceProfile.keyNum1) {
                    game.transitionRequested = true;
                    state = selectedIndex + 1;
                    break;
                }
                break;
            case 1:
                // A panel exists only after the first draw in its state, so a key arriving before
                // that draw is dropped by these null checks.
                if (firstPanel != null) {
                    firstPanel.keyPressed(key);
                }
                break;
            case 2:
                if (secondPanel != null) {
                    secondPanel.keyPressed(key);
                }
                break;
            case 3:
                if (thirdPanel != null) {
                    thirdPanel.onKey(key);
                }
                break;
            case 4:
                if (fourthPanel != null) {
                    fourthPanel.keyPressed(key);
                }
                break;
            case 5:
                if (fifthPanel != null) {
                    fifthPanel.handleKeyPress(key);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the panels of states 2 and 5 take releases; every other state ignores them.
     */
    public final void onKeyRelease(int key) {
        switch (state) {
            default:
            case 0:
            case 1:
            case 3:
            case 4:
                break;
            case 2:
                if (secondPanel != null) {
                    secondPanel.keyReleased(key);
                }
                break;
            case 5:
                if (fifthPanel != null) {
                    fifthPanel.handleKeyRelease(key);
                }
                break;
        }
    }

    public final void onPointerPress(int x, int y) {
        if (slideOffset != 0) {
            return;
        }
        switch (state) {
            case 0:
                // Taps are tested against four DeviceProfile slots that mirror the keys: stateHit
                // steps forward, stateAttack steps back, stateSkill leaves the menu and
                // stateDefend opens the selected panel; the first slot hit in that order wins.
                if (DrawUtil.isInSlot(x, y, DeviceProfile.stateHit, true)) {
                    selectedIndex++;
                    if (selectedIndex > 4) {
                        selectedIndex = 0;
                    }
                }
                else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateAttack, true)) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 4;
                    }
                }
                else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
                    game.state = savedState;
                    game.stateChanged = true;
                }
                else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
                    game.transitionRequested = true;
                    state = selectedIndex + 1;
                }
                break;
            case 1:
                if (firstPanel != null) {
                    firstPanel.pointerPressed(x, y);
                }
                break;
            case 2:
                if (secondPanel != null) {
                    secondPanel.pointerPressed(x, y);
                }
                break;
            case 3:
                if (thirdPanel != null) {
                    thirdPanel.onPointer(x, y);
                }
                break;
            case 4:
                if (fourthPanel != null) {
                    fourthPanel.pointerPressed(x, y);
                }
                break;
            case 5:
                if (fifthPanel != null) {
                    fifthPanel.handlePointerPress(x, y);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors onKeyRelease: only states 2 and 5 forward the release.
     */
    public final void onPointerRelease(int x, int y) {
        switch (state) {
            default:
            case 0:
            case 1:
            case 3:
            case 4:
                break;
            case 2:
                if (secondPanel != null) {
                    secondPanel.pointerReleased(x, y);
                }
                break;
            case 5:
                if (fifthPanel != null) {
                    fifthPanel.handlePointerRelease(x, y);
                }
                break;
        }
    }
}

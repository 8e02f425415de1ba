/*
 * Runs one map screen of the game. It owns the tile map, a set of optional interaction layers, the
 * script dialog, a three-option list, message prompts and a sub-screen scene, and routes every
 * frame and input event through them. draw is the per-frame path: it paints the map, runs subclass
 * logic and the layers' focus search, then the open interaction, the map name and the prompts. At
 * the end it turns flags such as exitRequested, optionsRequested and resetRequested into canvas
 * state changes. keyPressed and pointerPressed only set flags or forward the event to whatever is
 * open, so their effect shows on the next draw. reloadScene calls the abstract hooks in the order
 * unloadScreen, initScreen, loadScreen, then onReset once the map is loaded.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for map screens: tile map, layers, dialogs, menus and input handling.
 */
public abstract class MapScreen {
    public int stateId; // state constant
    public MainCanvas game;
    /**
     * draw calls overlay.paint without a null check, so this must be set before the first draw.
     */
    public Updatable overlay; // painted over the tile map
    public SpriteLayer panel; // image panel layer
    public NpcManager buttons; // button/actor layer
    public TextPanel textPanel; // text/button layer
    public ObjectLayer objectLayer; // sprite layer
    public ChestGroup effectLayer; // timed sprite sequences
    public MagicChestGroup itemLayer; // status effect sequences
    /**
     * Only released in this class; when it is non-null, draw paints it right after the tile map.
     */
    private OtherSpriteAnimator animator; // animation controller
    /**
     * Painted first in paintOverlay, beneath the figures sorted by y.
     */
    private SpriteGroup popup;
    public SpriteAnimation tooltip;
    public StageSprites menuLayer;
    public SceneRenderer subScreen; // sub-screen scene
    public ScriptDialog cursor;
    private ListWidget loadingBar; // three-option menu
    public MessageBox softKeys; // message box
    public MapView mapView;
    /**
     * Focus index in effectLayer. paintLayers refreshes it only while actorActive is false, so it
     * stays fixed during the entry's interaction. A value of -1 means nothing was focused, and
     * paintActors then drops the interaction.
     */
    private int actorIndex;
    /**
     * Focus index in itemLayer, frozen while itemActive is set, in the same way as actorIndex.
     */
    private int itemIndex;
    /**
     * Focus index in objectLayer, frozen while objectActive is set.
     */
    private int objectIndex;
    /**
     * True while the script dialog owns input. Fire or the defend slot sets it when cursor exists;
     * paintMenu clears it when the dialog ends or has no script.
     */
    public boolean menuOpen;
    /**
     * Set by paintMenu when the dialog is accepted. While it is true, keys and pointer presses go
     * only to the three-option list.
     */
    public boolean loadingOpen;
    /**
     * Kept separately because paintLayers keeps updating selectedIndex while the list is open, and
     * paintLoading must free the npc that opened it.
     */
    private int savedIndex; // last selected menu index
    /**
     * Button layer focus, with -1 for none. Values below 100 index buttons.npcs; paintMenu and
     * paintLoading never use larger values as an index.
     */
    public int selectedIndex;
    public boolean objectActive;
    /**
     * Raised elsewhere to end the object interaction; paintObjects then restores the hidden object
     * and refreshes the layer.
     */
    public boolean objectDone;
    public boolean actorActive;
    public boolean itemActive;
    /**
     * Completion flag shared by paintActors and paintItems. Whichever of them reaches it first in
     * a frame consumes it.
     */
    public boolean actorFinished;
    /**
     * Consumed at the end of draw, which switches the canvas to state 5. While it is set, draw
     * hides both corner icons.
     */
    public boolean exitRequested;
    /**
     * Consumed at the end of draw, which switches to state 14. While it is set, both corner icons
     * are hidden.
     */
    public boolean optionsRequested;
    /**
     * Drives the reload in draw. With a sub-screen open, draw exits it and reloads; without one,
     * the flag holds until DrawUtil.wipeOut reports done.
     */
    public boolean resetRequested;
    public boolean exitToTitle;
    public boolean restartPending;
    // 对话框, 宝箱等开着时队伍不走; locked 没有人设
    public boolean paused;
    public boolean locked;
    // 剧情以首领战结束 (TalkPanel.runFadeSequence): 场景结束后进入战斗, 战斗之后画布重新载入地图; 结局时 storyMode 清掉
    public boolean restartFlag;
    public boolean storyMode;
    // 地图上的怪物碰到了队伍: 画布接着放遇敌的闪烁 (fadeOut), 然后进入战斗
    public boolean battleRequested;
    // 怪物 (Enemy) 停下不动的条件; 没有人设
    public boolean dialogOpen;
    public boolean scriptRunning;
    public boolean transitioning;
    public boolean cutscenePlaying;
    /**
     * Values stored by requestRestart. They are passed to setSpawnPoint as chapter and entrance
     * once the reload in draw has run.
     */
    private int pendingX;
    private int pendingY;
    /**
     * When true, draw fills the play area black before painting the sub-screen.
     */
    public boolean clearScreen;
    /**
     * Set by input on the open list and consumed by the next paintLoading. The choice is therefore
     * read only after the list has also handled the same key or point.
     */
    private boolean confirmPressed;
    /**
     * Closes the list on the next paintLoading. It is set by the third option, the menu key or the
     * skill slot.
     */
    private boolean loadingFinished;
    public boolean fadeOut;
    /**
     * Counts the encounter flash frames: even values fill red and odd values fill white. After the
     * seventh frame the count passes 6 and the battle starts.
     */
    private byte fadeStep;
    /**
     * Selects which row of titleImage is shown; setMapInfo sets it.
     */
    public int hudOffset; // row of the map name image
    /**
     * Height of one row in titleImage, used both as the clip height and as the step between rows.
     */
    public int hudHeight;
    public TileMap map; // tile map
    public int chapter;
    public int entrance;
    public Image backdrop; // background image
    public Sprite heroSprite;
    public Image bottomLeftIcon; // bottom-left corner icon
    public Image bottomRightIcon; // bottom-right corner icon
    private Image titleImage; // map name image
    /**
     * mapId and the map fields below are written by setMapInfo, and reloadScene replays them into
     * loadMap.
     */
    private int mapId; // map configuration
    private String mapName;
    private String tilesetName;
    public int startOffsetX;
    public int startOffsetY;
    private int partyY;
    private int partyFacing;
    private int partyX;
    private String musicName;
    /**
     * Shared by every drawAnimation call, so animations drawn through it in the same frame advance
     * the same counters.
     */
    private int animFrame; // animation frame counter
    private int animTicks; // animation tick counter
    /**
     * True during an object interaction; draw hides both corner icons while it is set.
     */
    public boolean waitingForInput;
    /**
     * Only entries 1 and 2 are read, by the left and right prompts in draw.
     */
    private String[] labels; // message texts
    /**
     * While either the left or the right prompt is up, every key and pointer press goes to
     * softKeys.
     */
    public boolean promptLeft; // prompt flags
    public boolean promptRight;
    public boolean textPrompt;
    /**
     * Marks that the text entry still has to be looked up. draw does the lookup once and then
     * shows the text on later frames.
     */
    public boolean promptConfirmed;
    public String promptText = null;
    /**
     * Rows of a story progress value and a text, filled by setTextTable.
     */
    public String[][] textTable;
    /** Copy the message texts shown by the message box. */
    public final void setLabels(final String[] strs) {
        // A new array is built, so later changes to the caller's array don't reach the prompts;
        // the strings themselves are shared.
        labels = new String[strs.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = strs[i];
        }
    }
    /** Called by game to setup screen state */
    public abstract void initScreen();
    /** Called by game to update screen logic */
    public abstract void updateScreen();
    /** Called by game to load assets */
    public abstract void loadScreen();
    /** Called by game to determine if screen is done */
    public abstract boolean isDone();
    /** Called by game to cleanup screen */
    public abstract void unloadScreen();
    /**
     * Creates the MapScreen for the given game.
     */
    public MapScreen(final MainCanvas game1) {
        // Only stores the canvas. The layers, map and images stay null until the show methods,
        // loadMap and reloadScene fill them.
        game = game1;
    }
    /** Release all layers and free associated resources. */
    public final void clearAll() {
        // Each clear method checks for null, so clearAll can run on a partly built screen.
        clearPanel();
        clearButtons();
        clearTextPanel();
        clearObjects();
        clearActors();
        clearEffects();
        clearAnimator();
        clearPopup();
        clearTooltip();
        clearMenu();
        // When a sub-screen was open, exitSubScreen also clears DeviceProfile.soundEnabled and
        // sets game.transitionRequested, so clearAll has these side effects too.
        exitSubScreen();
        clearCursor();
        if (mapView != null) mapView = null;
        // The map is released before its reference is dropped; the images and strings below are
        // only dereferenced.
        if (map != null) {
            map.release();
            map = null;
        }
        if (heroSprite != null) {
            heroSprite.image = null;
            heroSprite = null;
        }
        if (softKeys != null) softKeys = null;
        if (backdrop != null) backdrop = null;
        if (bottomLeftIcon != null) bottomLeftIcon = null;
        if (bottomRightIcon != null) bottomRightIcon = null;
        if (loadingBar != null) loadingBar = null;
        if (titleImage != null) titleImage = null;
        if (mapName != null) mapName = null;
        if (tilesetName != null) tilesetName = null;
        if (musicName != null) musicName = null;
        // The entries are nulled before the array is dropped. setLabels and setTextTable build
        // their own arrays, so these belong to this screen.
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                labels[i] = null;
            }
            labels = null;
        }
        if (titleImage != null) titleImage = null;
        if (textTable != null) {
            for (int i = 0; i < textTable.length; i++) {
                for (int j = 0; j < textTable[i].length; j++) {
                    textTable[i][j] = null;
                }
                textTable[i] = null;
            }
            textTable = null;
        }
    }
    /** Create and load the image panel layer. */
    public final void showPanel(final int[][] a, final String name) {
        // An existing layer is reused and loaded with the new data. The buttons, text, actor,
        // effect and popup layers follow the same pattern.
        if (panel == null) panel = new SpriteLayer(this);
        panel.load(a, name);
    }
    /** Release the image panel layer. */
    public final void clearPanel() {
        if (panel != null) {
            panel.release();
            panel = null;
        }
    }
    /** Create and load the button/actor layer. */
    public final void showButtons(final int[][] a) {
        if (buttons == null) buttons = new NpcManager(this);
        buttons.load(a);
    }
    /** Release the button/actor layer. */
    public final void clearButtons() {
        if (buttons != null) {
            buttons.release();
            buttons = null;
        }
    }
    /** Create and load the text/button panel layer. */
    public final void showTextPanel(final int[][] a, final String name) {
        if (textPanel == null) textPanel = new TextPanel(this);
        textPanel.load(a, name);
    }
    /** Release the text/button panel layer. */
    public final void clearTextPanel() {
        if (textPanel != null) {
            textPanel.release();
            textPanel = null;
        }
    }
    /** Create and load the object/sprite layer. */
    public final void showObjectLayer(final int[][] a, final String name) {
        // A fresh layer is built on each call rather than reusing one.
        objectLayer = new ObjectLayer(this);
        objectLayer.load(a, name);
    }
    /** Release the object/sprite layer. */
    public final void clearObjects() {
        if (objectLayer != null) {
            objectLayer.release();
            objectLayer = null;
        }
    }
    /** Create and load the actor sequence layer. */
    public final void showActors(final int[][] a, final int[][] b, final int[] c, final String name) {
        // name is passed ahead of c, matching the parameter order of load.
        if (effectLayer == null) effectLayer = new ChestGroup(this);
        effectLayer.load(a, b, name, c);
    }
    /** Release the actor sequence layer. */
    public final void clearActors() {
        if (effectLayer != null) {
            effectLayer.release();
            effectLayer = null;
        }
    }
    /** Create and load the status effect layer. */
    public final void showEffects(final int[][] a, final int[][] b, final int[] c, final String name) {
        if (itemLayer == null) itemLayer = new MagicChestGroup(this);
        itemLayer.load(a, b, name, c);
    }
    /** Release the status effect layer. */
    public final void clearEffects() {
        if (itemLayer != null) {
            itemLayer.release();
            itemLayer = null;
        }
    }
    /** Release the animation controller. */
    public final void clearAnimator() {
        if (animator != null) {
            animator.release();
            animator = null;
        }
    }
    /** Create and load the popup layer. */
    public final void showPopup(final int[][] a, final String name, final int i, final int j, final int k) {
        if (popup == null) popup = new SpriteGroup(this);
        popup.load(a, name, i, j, k);
    }
    /** Release the popup layer. */
    public final void clearPopup() {
        if (popup != null) {
            popup.release();
            popup = null;
        }
    }
    /** Create and load the tooltip layer. */
    public final void showTooltip(final int[][] a, final int[] b, final String name) {
        // Data is loaded only when the tooltip is first created; a call made while one already
        // exists keeps the old data.
        if (tooltip == null) {
            tooltip = new SpriteAnimation(this);
            tooltip.load(a, b, name);
        }
    }
    /** Release the tooltip layer. */
    public final void clearTooltip() {
        if (tooltip != null) {
            tooltip.release();
            tooltip = null;
        }
    }
    /** Create and load the menu layer. */
    public final void showMenu(final int[][] a) {
        // As with the tooltip, the sprites load only on creation.
        if (menuLayer == null) {
            menuLayer = new StageSprites(this);
            menuLayer.loadSprites(a);
        }
    }
    /** Release the menu layer. */
    public final void clearMenu() {
        if (menuLayer != null) {
            menuLayer.clear();
            menuLayer = null;
        }
    }
    /** Create the sub-screen scene. */
    public final void enterSubScreen(final boolean fast) {
        // Runs only when no sub-screen exists. The class reads soundEnabled being true as a
        // sub-screen being up: draw then skips map logic, HUD, corner icons, layer runs and
        // prompts.
        if (subScreen == null) {
            game.unit.transitionToDying();
            DeviceProfile.soundEnabled = true;
            subScreen = new SceneRenderer(this);
            subScreen.setFastMode(fast);
        }
    }
    /** Release the sub-screen scene. */
    public final void exitSubScreen() {
        // Undoes enterSubScreen. It also raises game.transitionRequested for the canvas.
        if (subScreen != null) {
            subScreen.release();
            subScreen = null;
            DeviceProfile.soundEnabled = false;
            game.transitionRequested = true;
        }
    }
    /** Check if any layer of the current screen reports a tap at the given point. */
    public final boolean isBlocked(final int[] pos) {
        // Queries the layers of game.world, the canvas's current screen, not this instance's
        // fields. Every non-null layer is asked even after one reports a hit, and the result is
        // true if any did. itemLayer answers through press and buttons through checkInteract.
        boolean hit = false;
        if (game.world.objectLayer != null && game.world.objectLayer.hitTest(pos)) hit = true;
        if (game.world.effectLayer != null && game.world.effectLayer.hitTest(pos)) hit = true;
        if (game.world.itemLayer != null && game.world.itemLayer.press(pos)) hit = true;
        if (game.world.buttons != null && game.world.buttons.checkInteract(pos)) hit = true;
        return hit;
    }
    /** Check if any layer of the current screen reports a hold at the given point. */
    public final boolean isBlockedAlt(final int[] pos) {
        // The hold variant of isBlocked. Here itemLayer answers through hitTest and buttons
        // through checkContact.
        boolean hit = false;
        if (game.world.objectLayer != null && game.world.objectLayer.holdTest(pos)) hit = true;
        if (game.world.effectLayer != null && game.world.effectLayer.holdTest(pos)) hit = true;
        if (game.world.itemLayer != null && game.world.itemLayer.hitTest(pos)) hit = true;
        if (game.world.buttons != null && game.world.buttons.checkContact(pos)) hit = true;
        return hit;
    }
    /** Move the figures of the layers with the map scrolled by dy. */
    public final void scrollY(final int dy) {
        // Only the button, text and menu layers are shifted with the scroll.
        if (buttons != null) buttons.shiftY(dy);
        if (textPanel != null) textPanel.shiftY(dy);
        if (menuLayer != null) menuLayer.shiftY(dy);
    }
    /** Move the figures of the layers with the map scrolled by dx. */
    public final void scrollX(final int dx) {
        if (buttons != null) buttons.shiftX(dx);
        if (textPanel != null) textPanel.shiftX(dx);
        if (menuLayer != null) menuLayer.shiftX(dx);
    }
    /** Paint the focus markers of the layers and open or close the script dialog. */
    public final void paintLayers(final Graphics g) {
        // Each layer's focus search runs only while its interaction is closed. This keeps the
        // index that input and painting use fixed until the interaction ends.
        if (effectLayer != null && !actorActive) {
            actorIndex = effectLayer.updateFocus(g, backdrop);
        }
        if (itemLayer != null && !itemActive) {
            itemIndex = itemLayer.updateFocus(g, backdrop);
        }
        if (objectLayer != null && !objectActive) {
            objectIndex = objectLayer.updateFocus(g, backdrop);
        }
        // The dialog follows the button focus. When focus appears and no script is open, it opens
        // the script for chapter and the focused index. When focus is lost, it closes and clears
        // accepted.
        if (buttons != null && !menuOpen) {
            selectedIndex = buttons.updateFocus(g, backdrop);
            if (cursor != null) {
                if (selectedIndex != -1) {
                    if (cursor.script == null) cursor.open(chapter, selectedIndex);
                } else {
                    if (cursor.script != null) cursor.close();
                    if (cursor.accepted) cursor.accepted = false;
                }
            }
        }
    }
    private void clearCursor() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
    /** Process and render the script dialog. */
    public final void paintMenu(final Graphics g) {
        if (!menuOpen) return;
        if (cursor == null) return;
        // While the script runs, the party is paused and the focused npc (index below 100) is
        // marked inactive and engaged. cursor.paint returns true once the dialog is over.
        if (cursor.script != null) {
            paused = true;
            if (cursor.paint(g)) {
                cursor.close();
                paused = false;
                menuOpen = false;
                // Accepting hands over to the three-option list and saves the npc index for it.
                // Declining frees the npc right away.
                if (cursor.accepted) {
                    loadingOpen = true;
                    cursor.accepted = false;
                    savedIndex = selectedIndex;
                } else {
                    if (selectedIndex < 100) {
                        buttons.npcs[selectedIndex].active = true;
                        buttons.npcs[selectedIndex].engaged = false;
                    }
                }
            } else if (selectedIndex < 100) { buttons.npcs[selectedIndex].active = false;
                buttons.npcs[selectedIndex].engaged = true; }
        } else {
            // A dialog opened with no script closes at once.
            menuOpen = false;
        }
    }
    /** Process and render timed sprite sequences. */
    public final void paintActors(final Graphics g) {
        if (effectLayer == null) return;
        if (actorActive) {
            // Nothing was focused when the interaction started, so it is dropped without painting.
            if (actorIndex == -1) {
                actorActive = false;
                return;
            }
            paused = true;
            if (effectLayer != null) {
                effectLayer.entries[actorIndex].paint(g);
            }
        }
        // On completion the entry is closed and unpaused before any reward is granted.
        if (actorFinished) {
            effectLayer.entries[actorIndex].close();
            actorFinished = false;
            actorActive = false;
            paused = false;
            // data[0] is a count and data[1] an item id; for example, data {3, 17} adds "17" three
            // times. Items whose Inventory.typeOf is 2 are granted only when not locked; all other
            // items are granted either way. collected keeps a reopened entry from granting again,
            // and UnitStats.advance runs once per grant.
            if (Inventory.typeOf(effectLayer.entries[actorIndex].data[1]) == 2) {
                if (!Inventory.isLocked(effectLayer.entries[actorIndex].data[1])) {
                    if (!effectLayer.entries[actorIndex].collected) {
                        for (int n = 0; n < (int) effectLayer.entries[actorIndex].data[0]; n++) {
                            Inventory.addItem("" + effectLayer.entries[actorIndex].data[1]);
                        }
                        effectLayer.entries[actorIndex].collected = true;
                        UnitStats.advance(DeviceProfile.timerA);
                    }
                }
            } else {
                if (!effectLayer.entries[actorIndex].collected) {
                    for (int n = 0; n < (int) effectLayer.entries[actorIndex].data[0]; n++) {
                        Inventory.addItem("" + effectLayer.entries[actorIndex].data[1]);
                    }
                    effectLayer.entries[actorIndex].collected = true;
                    UnitStats.advance(DeviceProfile.timerA);
                }
            }
        }
    }
    /** Process and render status effect sequences. */
    public final void paintItems(final Graphics g) {
        if (itemLayer == null) return;
        if (itemActive) {
            if (itemIndex == -1) {
                itemActive = false;
                return;
            }
            // When freeItemUse is off and DeviceProfile.flagA is on, only entries whose kind
            // equals one of the four selections may open. Any other kind shows lockedItemMessage
            // and cancels before anything is paused.
            if (!game.freeItemUse) {
                if (DeviceProfile.flagA) {
                    if (itemLayer.entries[itemIndex].kind == DeviceProfile.selectedSkill
                            || itemLayer.entries[itemIndex].kind == DeviceProfile.selectedEquip
                            || itemLayer.entries[itemIndex].kind == DeviceProfile.selectedItemIndex
                            || itemLayer.entries[itemIndex].kind == DeviceProfile.selectedMenu) {
                    } else {
                        itemActive = false;
                        game.showNotice(DeviceProfile.lockedItemMessage, 0, 0, false);
                        return;
                    }
                }
            }
            paused = true;
            if (itemLayer != null) {
                itemLayer.entries[itemIndex].paint(g);
            }
        }
        // Uses the same completion and grant rules as paintActors. paintActors runs first in draw
        // and consumes actorFinished whenever effectLayer exists, so this branch sees the flag
        // only on screens without that layer.
        if (actorFinished) {
            itemLayer.entries[itemIndex].close();
            actorFinished = false;
            itemActive = false;
            paused = false;
            if (Inventory.typeOf(itemLayer.entries[itemIndex].data[1]) == 2) {
                if (!Inventory.isLocked(itemLayer.entries[itemIndex].data[1])) {
                    if (!itemLayer.entries[itemIndex].collected) {
                        for (int n = 0; n < (int) itemLayer.entries[itemIndex].data[0]; n++) {
                            Inventory.addItem("" + itemLayer.entries[itemIndex].data[1]);
                        }
                        itemLayer.entries[itemIndex].collected = true;
                        UnitStats.advance(DeviceProfile.timerA);
                    }
                }
            } else {
                if (!itemLayer.entries[itemIndex].collected) {
                    for (int n = 0; n < (int) itemLayer.entries[itemIndex].data[0]; n++) {
                        Inventory.addItem("" + itemLayer.entries[itemIndex].data[1]);
                    }
                    itemLayer.entries[itemIndex].collected = true;
                    UnitStats.advance(DeviceProfile.timerA);
                }
            }
        }
    }
    private void paintLoading(final Graphics g) {
        if (loadingOpen) {
            // The list is created on the first frame after loadingOpen is set, which also pauses
            // the party.
            if (loadingBar == null) {
                paused = true;
                loadingBar = new ListWidget();
            }
            // The three labels are rebuilt from DeviceProfile.menuLabelsA on every frame.
            String[] options = {DeviceProfile.menuLabelsA[0], DeviceProfile.menuLabelsA[1], DeviceProfile.menuLabelsA[2]};
            loadingBar.paintLabels(g, options);
            // Restores the full play-area clip after the list has painted.
            g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
            // Index 2 closes the list. Index 0 goes to state 8 when game.returnState is negative;
            // otherwise it records this screen's stateId as the return state and goes to
            // game.buyState. Index 1 goes to game.sellState. Options 0 and 1 leave loadingOpen
            // set.
            if (confirmPressed) {
                if (loadingBar.getSelectedIndex() == 2) {
                    loadingFinished = true;
                } else if (loadingBar.getSelectedIndex() == 0) {
                    if (game.returnState < 0) {
                        game.state = 8;
                    } else {
                        game.returnState = stateId;
                        game.openedFromGame = true;
                        game.state = game.buyState;
                    }
                } else if (loadingBar.getSelectedIndex() == 1) {
                    game.openedFromGame = true;
                    game.state = game.sellState;
                }
                confirmPressed = false;
            }
            // Closing unpauses the party and frees the npc saved when the dialog was accepted, if
            // its index is below 100.
            if (loadingFinished) {
                paused = false;
                loadingOpen = false;
                loadingBar = null;
                loadingFinished = false;
                if (savedIndex < 100) {
                    buttons.npcs[savedIndex].active = true;
                    buttons.npcs[savedIndex].engaged = false;
                }
            }
        }
    }
    private void paintObjects(final Graphics g) {
        if (objectLayer == null) return;
        if (objectActive) {
            if (objectIndex == -1) {
                objectActive = false;
                return;
            }
            // waitingForInput hides the corner icons in draw while the object interaction runs.
            waitingForInput = true;
            paused = true;
            // hide the selected object while the layer paints its own view of it
            objectLayer.visible[objectIndex] = false;
            objectLayer.paint(g);
            if (objectDone) {
                waitingForInput = false;
                objectDone = false;
                paused = false;
                objectActive = false;
                // The object is shown again and the layer refreshed only once objectDone is
                // raised.
                objectLayer.visible[objectIndex] = true;
                objectLayer.refresh();
            }
        }
    }
    /** Route a key press to whatever currently has the focus. */
    public final void keyPressed(final int keyCode) {
        // Input goes in priority order. A left or right prompt takes every key through softKeys at
        // the end; next come the text prompt, the flash (keys ignored), the list, the script
        // dialog, the actor entry, the item entry, the object layer and the sub-screen scene. The
        // map keys further down apply only when none of these is open.
        if (!promptLeft && !promptRight) {
            if (textPrompt) {
                softKeys.onKey(keyCode);
                return;
            }
            if (fadeOut) {
                return;
            }
            if (loadingOpen) {
                // Fire, 1 and OK confirm the list's selection, and the menu key closes it.
                if (keyCode != DeviceProfile.keyFire && keyCode != DeviceProfile.keyNum1
                        && keyCode != DeviceProfile.keyOk) {
                    if (keyCode == DeviceProfile.keyMenu) {
                        loadingFinished = true;
                    }
                } else {
                    confirmPressed = true;
                }
                // Every key, including confirm and menu, is also passed to the list.
                loadingBar.handleKey(keyCode);
                return;
            }
            if (menuOpen) {
                cursor.keyPressed(keyCode);
                return;
            }
            if (actorActive) {
                effectLayer.entries[actorIndex].keyPressed(keyCode);
                return;
            }
            if (itemActive) {
                itemLayer.entries[itemIndex].keyPressed(keyCode);
                return;
            }
            if (objectActive) {
                objectLayer.keyPressed(keyCode);
                return;
            }
            // With a sub-screen up but no scene yet, the key is dropped.
            if (subScreen != null) {
                if (subScreen != null && subScreen.scene != null) {
                    subScreen.scene.keyPressed(keyCode);
                    return;
                }
            } else if (keyCode != DeviceProfile.keyFire && keyCode != DeviceProfile.keyNum1) {
                if (keyCode == DeviceProfile.keyOk) {
                    if (!fadeOut) {
                        exitRequested = true;
                        return;
                    }
                } else if (keyCode == DeviceProfile.keyMenu) {
                    if (!fadeOut && DeviceProfile.flagA) {
                        optionsRequested = true;
                        return;
                    }
                } else {
                    if (keyCode == DeviceProfile.keyNum3) {
                        textPrompt = true;
                        promptConfirmed = true;
                        return;
                    }
                    if (keyCode == DeviceProfile.keyNum4) {
                        game.state = 21;
                    }
                }
            } else if (!game.unit.pending) {
                if (cursor != null) {
                    menuOpen = true;
                }
                if (effectLayer != null) {
                    actorActive = true;
                }
                if (itemLayer != null) {
                    itemActive = true;
                }
                if (objectLayer != null) {
                    objectActive = true;
                    return;
                }
            }
            return;
        }
        softKeys.onKey(keyCode);
    }
    /** Route a pointer press to whatever currently has the focus. */
    public final void pointerPressed(final int x, final int y) {
        // Same priority as keyPressed, except that an open text prompt also sends pointer presses
        // to softKeys.
        if (!promptLeft && !promptRight && !textPrompt) {
            if (fadeOut) {
                return;
            }
            if (loadingOpen) {
                // Without DeviceProfile.backgroundImage the open list ignores pointer presses.
                // With it, the defend slot confirms, the skill slot closes, and the point is also
                // passed to the list.
                if (DeviceProfile.backgroundImage != null) {
                    if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
                        confirmPressed = true;
                    } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
                        loadingFinished = true;
                    }
                    loadingBar.handlePointer(x, y);
                }
                return;
            }
            if (menuOpen) {
                cursor.pointerPressed(x, y);
                return;
            }
            if (actorActive) {
                effectLayer.entries[actorIndex].pointerPressed(x, y);
                return;
            }
            if (itemActive) {
                itemLayer.entries[itemIndex].pointerPressed(x, y);
                return;
            }
            if (objectActive) {
                objectLayer.pointerPressed(x, y);
                return;
            }
            if (subScreen != null) {
                if (subScreen != null && subScreen.scene != null) {
                    subScreen.scene.pointerPressed(x, y);
                    return;
                }
            } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
                if (DeviceProfile.backgroundImage != null) {
                    if (!game.unit.pending) {
                        if (cursor != null) {
                            menuOpen = true;
                        }
                        if (effectLayer != null) {
                            actorActive = true;
                        }
                        if (itemLayer != null) {
                            itemActive = true;
                        }
                        if (objectLayer != null) {
                            objectActive = true;
                            return;
                        }
                    }
                } else if (!fadeOut) {
                    exitRequested = true;
                    return;
                }
            } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateItem, true)) {
                if (!fadeOut) {
                    exitRequested = true;
                    return;
                }
            } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateMenu, true)) {
                if (!fadeOut && DeviceProfile.flagA) {
                    optionsRequested = true;
                    return;
                }
            } else {
                if (DrawUtil.isInSlot(x, y, DeviceProfile.stateRest, true)) {
                    textPrompt = true;
                    promptConfirmed = true;
                    return;
                }
                if (DrawUtil.isInSlot(x, y, DeviceProfile.stateExit, true)) {
                    game.state = 21;
                    return;
                }
                // The skill slot opens options only when there is no backgroundImage.
                if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true) && DeviceProfile.backgroundImage == null
                        && !fadeOut && DeviceProfile.flagA) {
                    optionsRequested = true;
                }
            }
            return;
        }
        softKeys.onPointer(x, y);
    }
    /** Schedule a reload followed by a move to the given spawn values. */
    public final void requestRestart(final int i, final int j) {
        // resetRequested starts the reload in draw. With a sub-screen open, draw reloads and then
        // calls setSpawnPoint(i, j); without one, only the wipe runs and restartPending stays set.
        resetRequested = true;
        restartPending = true;
        pendingX = i;
        pendingY = j;
    }
    /** Main rendering routine - delegates to sub-layers and overlays. */
    public final void draw(final Graphics g) {
        // Encounter flash: the play area alternates red and white while the party is paused, and
        // nothing else is drawn.
        if (fadeOut) {
            paused = true;
            // Example trace: step 0 paints red and becomes 1, and step 1 paints white. Step 6
            // paints red and leaves 7, which passes the check below, so the sequence is red,
            // white, red, white, red, white, red before state 3.
            if (fadeStep++ % 2 == 0) {
                g.setColor(0x990000);
                g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
            } else {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
            }
            if (fadeStep > 6) {
                game.unit.transitionToDying();
                fadeStep = 0;
                fadeOut = false;
                paused = false;
                game.stateChanged = true;
                game.state = 3;
            }
            return;
        }
        // map and overlay are painted without null checks, so loadMap and the overlay must be set
        // first.
        map.paint(g);
        if (animator != null) animator.paint(g);
        overlay.paint(g);
        // Clearing moveState here means the scroll correction in drawAnimatedFrame applies only to
        // drawing done before this point in a frame.
        if (map.moveState != 0) {
            map.moveState = 0;
        }
        // While a sub-screen is up, the map view, subclass update and focus search all pause.
        if (!DeviceProfile.soundEnabled) {
            if (mapView != null) mapView.update();
            updateScreen();
            paintLayers(g);
        }
        if (game.unit.active && game.unit.overlay != null) game.unit.overlay.paint(g);
        if (!DeviceProfile.soundEnabled) game.paintHud(g);
        // Anchor 20 is TOP|LEFT. The icons sit on the bottom edge of the play area at hudY and are
        // hidden during exit, options and object interactions.
        if (!exitRequested && !DeviceProfile.soundEnabled && !waitingForInput && !optionsRequested)
            g.drawImage(bottomLeftIcon, 0, DeviceProfile.hudY - bottomLeftIcon.getHeight(), 20);
        if (!optionsRequested && DeviceProfile.flagA && !exitRequested && !DeviceProfile.soundEnabled
                && !waitingForInput) g.drawImage(bottomRightIcon, DeviceProfile.screenWidth - bottomRightIcon.getWidth(),
                DeviceProfile.hudY - bottomRightIcon.getHeight(), 20);
        // paintActors must run before paintItems because they share actorFinished; the list and
        // the object run after the dialog that can open them.
        if (!DeviceProfile.soundEnabled) {
            paintMenu(g);
            paintActors(g);
            paintItems(g);
            paintLoading(g);
            paintObjects(g);
        }
        // map name, one row of the image per map
        g.setClip(DeviceProfile.screenWidth - titleImage.getWidth() - 1, 1, titleImage.getWidth() + 1, hudHeight);
        g.drawImage(titleImage, DeviceProfile.screenWidth - 1, 1 - hudOffset * hudHeight, 24);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        if (!DeviceProfile.soundEnabled) { // prompt
            // Each prompt stays up until softKeys.show reports it finished; the box is then reset
            // for the next message.
            if (promptLeft && softKeys.show(labels[1], g, true)) {
                promptLeft = false;
                softKeys.reset();
            }
            if (promptRight && softKeys.show(labels[2], g, true)) {
                promptRight = false;
                softKeys.reset();
            }
            if (textPrompt) {
                // The text prompt has two phases. The first frame looks up the entry for the story
                // progress, and later frames show promptText until it is dismissed.
                if (promptConfirmed) {
                    game.unit.transitionToDying();
                    // then find corresponding text entry and apply
                    selectTextEntry();
                    promptConfirmed = false;
                } else {
                    // When no row matched, promptText is null and this text is shown instead.
                    if (promptText == null) promptText = "null!";
                    if (softKeys.show(promptText, g, true)) {
                        textPrompt = false;
                        promptConfirmed = false;
                        softKeys.reset();
                    }
                }
            }
        }
        if (subScreen != null) {
            // clearScreen blanks the map so only the sub-screen shows.
            if (clearScreen) {
                g.setColor(0x000000);
                g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
            }
            // The scene's dialog is painted here, beneath the sub-screen, only when the scene sets
            // underlay; otherwise paintOverlay paints it.
            if (subScreen != null && subScreen.overlayMode) {
                if (subScreen.scene.underlay) subScreen.scene.paintDialog(g);
            }
            subScreen.paint(g);
            // Reload path: drop the sub-screen and menu, then start the battle if restartFlag is
            // set, or else run loadScreen. A pending restart then jumps to its spawn values.
            if (resetRequested) {
                exitSubScreen();
                clearMenu();
                System.gc();
                if (restartFlag) {
                    startBattle();
                } else loadScreen();
                // Without restartPending, resetRequested stays set. With the sub-screen gone,
                // later frames take the wipe branch below until it completes.
                if (restartPending) {
                    setSpawnPoint(pendingX, pendingY);
                    restartPending = false;
                    resetRequested = false;
                }
            }
        } else {
            if (resetRequested) {
                if (DrawUtil.wipeOut(g)) {
                    resetRequested = false;
                    paused = false;
                }
            }
        }
        if (!DeviceProfile.soundEnabled) {
            // Exit and options take effect only after the whole frame is drawn, and both clear
            // game.unit.pending. Exit wins when both are set.
            if (exitRequested) {
                game.state = 5;
                game.unit.pending = false;
                return;
            }
            if (optionsRequested) {
                game.state = 14;
                game.unit.pending = false;
                return;
            }
        }
    }
    /**
     * Collect the depth keys of all active entities; they decide the paint order.
     */
    public final Vector collectHitIds() {
        // The keys are y positions stored as strings: the three party units, the text and panel
        // layers when no sub-screen is up, the other layers, and the sub-screen scene's figures.
        Vector vector = new Vector(); // Vector<String>
        if (game.unit.head != null) vector.addElement("" + game.unit.head.y);
        if (game.unit.middle != null) vector.addElement("" + game.unit.middle.y);
        if (game.unit.tail != null) vector.addElement("" + game.unit.tail.y);
        if (!DeviceProfile.soundEnabled) {
            if (textPanel != null) textPanel.collectIds(vector);
            if (panel != null) panel.collectIds(vector);
        }
        if (objectLayer != null) objectLayer.collectIds(vector);
        if (effectLayer != null) effectLayer.collectIds(vector);
        if (itemLayer != null) itemLayer.collectIds(vector);
        if (buttons != null) buttons.collectIds(vector);
        if (menuLayer != null) menuLayer.collectIds(vector);
        if (subScreen != null && subScreen.scene != null) {
            if (subScreen.scene.animator != null) vector.addElement(subScreen.scene.animator.sprite.y + "");
            if (subScreen.scene.sprites != null) subScreen.scene.collectIds(vector);
        }
        return vector;
    }
    /** Render all entities in ascending order of their depth keys. */
    private void paintSorted(final Graphics g, final Vector obj) {
        int[] xd = new int[obj.size()];
        for (int i = 0; i < xd.length; i++) {
            xd[i] = Integer.parseInt(obj.elementAt(i).toString());
        }
        // Keys are parsed back to ints for sorting.
        int[] sortdx = new int[obj.size()];
        for (int i = 0; i < sortdx.length; i++) {
            sortdx[i] = Integer.parseInt(obj.elementAt(i).toString());
        }
        // duplicate keys are painted only once
        for (int i = 0; i < sortdx.length; i++) {
            // Every later copy of a key is replaced by -1, so each y value is visited once and the
            // first occurrence keeps its place.
            for (int k = 0; k < sortdx.length; k++) {
                if (sortdx[i] == sortdx[k] && k != i) sortdx[k] = -1;
            }
        }
        // Each outer step swaps the smallest remaining key into position i and then paints
        // everything at that key, so sorting and painting interleave. Example: keys 40, 20, 40
        // become 40, 20, -1. Step 0 leaves -1 in front and paints nothing unless a figure sits at
        // y -1, step 1 paints at 20, and step 2 paints at 40.
        for (int i = 0; i < sortdx.length; i++) {
            for (int k = i + 1; k < sortdx.length; k++) {
                if (sortdx[k] < sortdx[i]) {
                    int h = sortdx[k];
                    sortdx[k] = sortdx[i];
                    sortdx[i] = h;
                }
            }
            // Within one key the tail is drawn before the middle and the head, so the head ends up
            // on top when they share a y.
            if (game.unit.tail != null) {
                if (sortdx[i] == game.unit.tail.y) {
                    game.unit.tail.paint(g);
                }
            }
            if (game.unit.middle != null) if (sortdx[i] == game.unit.middle.y) {
                game.unit.middle.paint(g);
            }
            if (game.unit.head != null) if (sortdx[i] == game.unit.head.y) game.unit.head.paint(g);
            // The text and panel layers join the sort only without a sub-screen, matching
            // collectHitIds.
            if (!DeviceProfile.soundEnabled) {
                if (textPanel != null) textPanel.paintAt(g, sortdx, i);
                if (panel != null) panel.paintAt(g, sortdx, i);
            }
            if (objectLayer != null) objectLayer.paintAt(g, sortdx, i);
            if (effectLayer != null) effectLayer.paintAt(g, sortdx, i);
            if (itemLayer != null) itemLayer.paintAt(g, sortdx, i);
            if (buttons != null) buttons.paintAt(g, sortdx, i);
            if (menuLayer != null) menuLayer.paintAt(g, sortdx, i);
            if (subScreen != null && subScreen.scene != null) {
                if (subScreen.scene.animator != null) {
                    // A multi-select animator sprite is not drawn here.
                    if (!subScreen.scene.animator.multiSelect) if (sortdx[i] == subScreen.scene.animator.sprite.y) subScreen.scene.animator.sprite.paint(g);
                }
                if (subScreen.scene.sprites != null) subScreen.scene.paintAt(g, sortdx, i);
            }
        }
    }
    /** Render overlay content: popup, sorted entities, menu, dialog and tooltip. */
    public final void paintOverlay(final Graphics g) {
        // The popup goes below the sorted figures, and the menu, dialog and tooltip go above them.
        if (popup != null) popup.paint(g);
        paintSorted(g, collectHitIds());
        if (menuLayer != null) menuLayer.paint(g);
        if (subScreen != null) {
            if (subScreen.overlayMode) {
                if (!subScreen.scene.underlay) subScreen.scene.paintDialog(g);
            }
        }
        if (tooltip != null) tooltip.paint(g);
        // The party update runs after painting, once per call.
        game.unit.update();
    }
    /** Called at the end of a scene reload. */
    public abstract void onReset();
    /** Set the story-specific text mapping table. */
    public final void setTextTable(final String[][] table) {
        // Only the first two columns of each row are copied, so every row needs at least two
        // entries.
        textTable = new String[table.length][2];
        for (int x = 0; x < textTable.length; x++) {
            for (int y = 0; y < textTable[x].length; y++) {
                textTable[x][y] = table[x][y];
            }
        }
    }
    /** Select the matching entry from the text table based on story progress. */
    public final void selectTextEntry() {
        if (promptText != null) promptText = null;
        int id = -1;
        // Every row is checked, and the last row whose first column equals
        // PlayerStats.storyProgress wins. For example, rows {"3", a} and {"5", b} with progress 5
        // give b. First columns must parse as ints.
        for (int i = 0; i < textTable.length; i++) {
            if (PlayerStats.storyProgress == Integer.parseInt(textTable[i][0])) id = i;
        }
        if (id != -1) promptText = textTable[id][1];
    }
    /** Full scene reload: clear, unload, re-init, reload assets and the map. */
    public final void reloadScene() {
        if (game.unit != null) {
            // A pending party move is dropped before the screen is torn down.
            game.unit.pending = false;
        }
        // Teardown comes first so the subclass hooks start from empty layers.
        clearAll();
        System.gc();
        unloadScreen();
        initScreen();
        loadScreen();
        // Replays the values last stored by setMapInfo.
        loadMap(mapId, mapName, tilesetName, startOffsetX, startOffsetY, partyX, partyY, partyFacing, musicName);
        // clearAll dropped these, so they are rebuilt here unless the subclass hooks already
        // created them.
        if (heroSprite == null) {
            heroSprite = new Sprite("/other/al.sprite", "/other/al.png");
        }
        if (bottomLeftIcon == null) bottomLeftIcon = DrawUtil.loadImage("/other/m1");
        if (bottomRightIcon == null) bottomRightIcon = DrawUtil.loadImage("/other/m2");
        if (softKeys == null) softKeys = new MessageBox();
        if (titleImage == null) titleImage = DrawUtil.loadImage("/map/name");
        // Runs last, once the map and shared images exist.
        onReset();
    }
    /** Load and initialize a tile map and place the units on it. */
    public final void loadMap(final int id, final String mapName1, final String variant, final int startX, final int startY, final int x, final int y, final int facing, final String music) {
        // The backdrop is loaded on every call; paintLayers passes it to each layer's focus
        // search.
        backdrop = DrawUtil.loadImage("/map/tt1");
        map = new TileMap(DeviceProfile.mapFormat, variant);
        // A failed load is only printed, and the map object is used as it is.
        try {
            map.load("/map", mapName1 + ".map");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map gets this screen as its overlay and is scrolled to the start offset before the
        // units are placed.
        map.overlay = this;
        map.moveTo(startX, startY);
        // Every unit is put on the same spot with the same facing; the overlay unit is placed only
        // when game.unit.active.
        if (game.unit.head != null) {
            game.unit.head.setPosition(x, y);
            game.unit.head.setState(facing);
        }
        game.unit.state = facing;
        if (game.unit.middle != null) {
            game.unit.middle.setPosition(x, y);
            game.unit.middle.setState(facing);
        }
        if (game.unit.tail != null) {
            game.unit.tail.setPosition(x, y);
            game.unit.tail.setState(facing);
        }
        if (game.unit.active) if (game.unit.overlay != null) {
            game.unit.overlay.setState(facing);
            game.unit.overlay.setPosition(x, y);
        }
        map.settings = DeviceProfile.mapSettings;
        // chapter takes the id passed here; paintLayers uses it to open dialog scripts.
        chapter = id;
        if (textPanel != null) textPanel.reset();
        if (buttons != null) buttons.reset();
        // The music is started with the looping flag set.
        game.playMusic(music, true);
    }
    /** Store the map parameters used by the next reload. */
    public final void setMapInfo(final int id, final String mapName1, final String variant, final int startX, final int startY, final int x, final int y, final int facing, final int initialH, final String music) {
        mapId = id;
        mapName = null;
        mapName = mapName1;
        tilesetName = null;
        tilesetName = variant;
        startOffsetX = startX;
        startOffsetY = startY;
        partyX = x;
        partyY = y;
        partyFacing = facing;
        // hudOffset changes right away, so the map name switches before any reload.
        hudOffset = initialH;
        musicName = music;
    }
    /** Enter the battle that ends the scene (state 3). */
    public final void startBattle() {
        // The same state change as the end of the encounter flash.
        game.stateChanged = true;
        game.state = 3;
    }
    /** Find the marker of the given group at the active unit's hit box. */
    public final int locateMarker(final String designAddress) {
        // Without a head unit there is nothing to test, so -1 is returned.
        if (game.unit.head == null) return -1;
        int[] playerX = new int[2];
        playerX[0] = game.unit.head.x;
        int[] playerY = new int[2];
        playerY[0] = game.unit.head.y;
        if (game.unit.overlay != null) {
            playerX[1] = game.unit.overlay.x;
            playerY[1] = game.unit.overlay.y;
        }
        // phase picks the unit: 0 for the head, 1 for the overlay (0,0 when there is none). The
        // hitbox row gives x and y offsets plus width and height. Subtracting game.world's map
        // offset turns screen positions into map positions; for example, head x 100, hitbox x 4
        // and offsetX -32 give 136.
        int highestIndex = map.findMarker(designAddress, (playerX[game.unit.phase] + DeviceProfile.playerHitboxes[game.unit.phase][0]) - game.world.map.offsetX, (playerY[game.unit.phase] + DeviceProfile.playerHitboxes[game.unit.phase][1]) - game.world.map.offsetY, DeviceProfile.playerHitboxes[game.unit.phase][2], DeviceProfile.playerHitboxes[game.unit.phase][3]);
        return highestIndex;
    }
    /** Draw a frame animation at a fixed screen position. */
    public final void drawAnimation(final Image pic, final int designX, final int designY, final int mapOffsetX, final int mapOffsetY, final Graphics g, final int picWidth, final int mapOffsetYShort) {
        // Despite their names, mapOffsetX and mapOffsetY are the frame's width and height. The
        // clip shows one frame, the column is chosen by animFrame and the row by mapOffsetYShort
        // times DeviceProfile.skillTableE[1].
        g.setClip(designX, designY, mapOffsetX, mapOffsetY);
        g.drawImage(pic, designX - (mapOffsetX * animFrame), designY - (mapOffsetYShort * DeviceProfile.skillTableE[1]), 20);
        animTicks++;
        if (animTicks % 2 == 0) {
            animFrame++;
        }
        // Each frame shows for two calls. Example with picWidth 4: frames 0,0,1,1,2,2,3,3; on the
        // eighth call the count reaches 4 and both counters reset to 0.
        if (animFrame == picWidth) {
            animFrame = 0;
            animTicks = 0;
        }
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }
    /** Draw a frame animation at a map position, with its own frame counters. */
    public final void drawAnimatedFrame(final Image pic, final int index, final int designX, final int designY, final int mapOffsetX, final int mapOffsetY, final Graphics g, final int picWidth, final int[] picFrames, final int[] picTicks) {
        // The map's current scroll direction shifts the position by DeviceProfile.selectedIndex,
        // with 1 and 2 acting on x and 3 and 4 on y.
        int xd = 0; // correction for the current scroll direction
        int yd = 0;
        if (map.moveState == 1) {
            xd = -DeviceProfile.selectedIndex;
        } else if (map.moveState == 2) {
            xd = DeviceProfile.selectedIndex;
        } else if (map.moveState == 3) {
            yd = -DeviceProfile.selectedIndex;
        } else if (map.moveState == 4) {
            yd = DeviceProfile.selectedIndex;
        }
        // Design coordinates plus the map offset give screen coordinates, the reverse of
        // locateMarker.
        int screenX = designX + (map.offsetX + xd);
        int screenY = designY + (map.offsetY + yd);
        // Off-screen animations return before their counters move, so they pause while not
        // visible.
        if (!DrawUtil.isRectOnScreen(screenX, screenY, mapOffsetX, mapOffsetY)) return;
        g.setClip(screenX, screenY, mapOffsetX, mapOffsetY);
        // Frame counters are kept per index in the caller's arrays, so each animation keeps its
        // own pace; the two-call frame rule of drawAnimation applies.
        g.drawImage(pic, screenX - (mapOffsetX * picFrames[index]), screenY, 20);
        picTicks[index]++;
        if (picTicks[index] % 2 == 0) {
            picFrames[index]++;
        }
        if (picFrames[index] == picWidth) {
            picFrames[index] = 0;
            picTicks[index] = 0;
        }
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }
    /** Set custom spawn point and transition to gameplay. */
    public final void setSpawnPoint(final int i, final int j) {
        // chapter and entrance are read when the canvas enters state 0.
        chapter = i;
        entrance = j;
        game.stateChanged = true;
        game.state = 0;
    }
}

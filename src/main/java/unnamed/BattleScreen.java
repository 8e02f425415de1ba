package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Battle screen: command bar, skill and item panels, party status
// display and full-screen background effects.
public final class BattleScreen extends BattleScreenBase {

	// Top y of the bottom command plate, above the text strip.
	public int anchorY = DeviceProfile.hudY - 44 - (DeviceProfile.fontDefault.getHeight() + 2);

	// Slide-in offset of the command plate; negative while it enters.
	public int animY;

	// Bob cycle for the command column highlight.
	public boolean bobUp;
	/**
	 * Moves one pixel per frame between -2 and 2 and turns at either end, so the highlight repeats
	 * every eight frames.
	 */
	public int bobOffset;

	// Pulse cycle for the skill list cursor box.
	public byte flashPhase;
	/**
	 * flashPhase runs 0, 1, 2, 1, 0 and then stays at 0 for one more frame while turning, a
	 * five-frame cycle.
	 */
	public boolean flashUp;

	// Text renderer configured with three marker characters.
	public GlyphRenderer glyphRenderer;

	// Pop-up message box used by the skill and item panels.
	public MessageBox messageBox;

	// Cursor over the item grid.
	public SelectionGrid cursor;

	// Command plate and side status panel art.
	public Image uiFrame1;
	public Image uiFrame2;
	// Command plate title and the command column words.
	public Image wordTitle1;
	public Image wordTitle2;
	// Bar strip drawn into the HP and MP meters.
	public Image hpBar;
	// Face tiles for the side status panels.
	public Image heroFace;
	// Head sprite of the active ally; null until it is first drawn.
	public Sprite headSprite;
	// Status icon strip, 13px per icon.
	public Image flagIcon;
	// Strip scrolled across the screen while skipAllowed is set.
	public Image scrollStripe;
	public Image wordLabel;
	public Image numberDigits3;
	public Image numberDigits2;
	public Image monsterIcon;
	public Image wordsSheet;
	public Image statIcons;
	public Image wordsSheet1;

	// Selected column of the command bar.
	public int selectedColumn;
	// Selected row in the skill panel.
	public int selectedRow2;

	// Panel state; see paintField.
	public int state2 = 0;

	// Battle data and texts.
	public BattleMenu battleMenu;

	// Background shake while victoryShown is set.
	public int shakeOffset;
	/**
	 * Frames of shaking so far; see paintScene.
	 */
	public int shakeTimer;

	// Scrolling band offset; wraps once it has moved a full screen width.
	public int stripeX;

	// Full-screen flash colour step while retreatFlag is set.
	public byte flashStep;
	/**
	 * Overlay created by the first paintExtra call; null before that and after clearExtra.
	 */
	public NetworkPrompt effect;


	/**
	 * Loads all art up front; clearExtra drops every one of these fields again, so the screen is
	 * built once per battle.
	 */
	public BattleScreen(MainCanvas game) {
		super(game);

		uiFrame1 = DrawUtil.loadImage("/fight/ui1");
		uiFrame2 = DrawUtil.loadImage("/fight/ui2");
		wordTitle1 = DrawUtil.loadImage("/fight/word1");
		wordTitle2 = DrawUtil.loadImage("/fight/word2");
		hpBar = DrawUtil.loadImage("/fight/t");
		heroFace = DrawUtil.loadImage("/fight/he");
		flagIcon = DrawUtil.loadImage("/fight/fj");
		scrollStripe = DrawUtil.loadImage("/fight/sd");
		wordLabel = DrawUtil.loadImage("/ui/word");
		numberDigits3 = DrawUtil.loadImage("/ui/num3");
		numberDigits2 = DrawUtil.loadImage("/ui/num2");
		monsterIcon = DrawUtil.loadImage("/ui/mon");
		wordsSheet = DrawUtil.loadImage("/ui/words");
		statIcons = DrawUtil.loadImage("/ui/sicon");
		wordsSheet1 = DrawUtil.loadImage("/ui/words1");

		glyphRenderer = new GlyphRenderer('/', '+', '#');
		messageBox = new MessageBox();
		cursor = new SelectionGrid(36 + DeviceProfile.hudWidth, 64 + DeviceProfile.hudHeight, 7, 4);

		headDelay = 5;
	}

	// Creates the shared BattleMenu.
	public final void initAssets() {
		battleMenu = new BattleMenu(this);
	}

	public final void updateLogic() {
		battleMenu.loadEnemyStats();
	}

	public final void clearExtra() {

		// The overlay is reset before it is dropped. Every field the paint and input methods use
		// is nulled below, so call this only once the screen is finished with.
		if (effect != null) {
			effect.reset();
			effect = null;
		}

		if (glyphRenderer != null) {
			glyphRenderer = null;
		}

		if (messageBox != null) {
			messageBox = null;
		}

		if (cursor != null) {
			cursor.release();
			cursor = null;
		}

		// UI / sprite art.
		if (uiFrame1 != null) {
			uiFrame1 = null;
		}

		if (uiFrame2 != null) {
			uiFrame2 = null;
		}

		if (wordTitle1 != null) {
			wordTitle1 = null;
		}

		if (wordTitle2 != null) {
			wordTitle2 = null;
		}

		if (hpBar != null) {
			hpBar = null;
		}

		if (heroFace != null) {
			heroFace = null;
		}

		if (headSprite != null) {
			// The sprite's image is cleared before the sprite itself is dropped, as everywhere
			// else this sprite is released.
			headSprite.image = null;
			headSprite = null;
		}

		if (flagIcon != null) {
			flagIcon = null;
		}

		if (scrollStripe != null) {
			scrollStripe = null;
		}

		if (wordLabel != null) {
			wordLabel = null;
		}

		if (numberDigits3 != null) {
			numberDigits3 = null;
		}

		if (numberDigits2 != null) {
			numberDigits2 = null;
		}

		if (monsterIcon != null) {
			monsterIcon = null;
		}

		if (wordsSheet != null) {
			wordsSheet = null;
		}

		if (statIcons != null) {
			statIcons = null;
		}

		if (wordsSheet1 != null) {
			wordsSheet1 = null;
		}

		if (battleMenu != null) {
			battleMenu.release();
			battleMenu = null;
		}

	}

	public final void initLayout() {
		setLevels(10, 20);
	}

	public final void initCharacters() {
		battleMenu.initBattleMessages();
	}

	// Resets the cursors and the head sprite and returns to the command bar.
	public final void onTargetConfirmed() {
		// Dropping the head sprite makes the next paintTargetSelect rebuild it for the current
		// hero and replay the slide-in.
		cursor.reset();
		selectedRow2 = 0;
		selectedColumn = 2;

		if (headSprite != null) {
			headSprite.image = null;
			headSprite = null;
		}

		state2 = 0;
	}

	// Clips the word sheet to the frame-th of its five frames and draws it at (x, y).
	private void drawWordFrame(Graphics graphics, int x, int y, int frame) {

		// Clip to one fifth of the sheet and shift the sheet left by whole frames; with a 100px
		// sheet, frame 3 is drawn at x - 60.
		graphics.setClip(x, y, wordTitle2.getWidth() / 5, wordTitle2.getHeight());
		graphics.drawImage(wordTitle2, x - wordTitle2.getWidth() / 5 * frame, y, 20);
		// Restore the full play area clip, down to hudY.
		graphics.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
	}

	// Draws the command bar with the bobbing column highlight; state 5
	// leaves the command bar and drops the head sprite.
	private void paintActors(Graphics graphics) {

		if (bobUp) {
			if (++bobOffset == 2) {
				bobUp = false;
			}
		} else {
			if (--bobOffset == -2) {
				bobUp = true;
			}
		}

		// The plate is painted first so the column highlight lands on top of it.
		paintTargetSelect(graphics);

		// Column c sits at x = 11 + 18c, so column 4 is at 83; the bob offset moves it up to two
		// pixels up or down.
		drawWordFrame(graphics, 11 + selectedColumn * 18, 7 + anchorY - animY + bobOffset, selectedColumn);

		if (state2 == 5) {
			// Column 4 becomes state 5 in setSkillId and is turned back into state 0 here, so
			// state 5 lasts only until the next paint.
			combatMode = rows;
			state2 = 0;
			if (headSprite != null) {
				headSprite.image = null;
				headSprite = null;
			}

		}

	}

	// Moves the command column cursor or confirms the selected command.
	private void setSkillId(int key) {
		// Columns wrap within 0 to 4.
		if (key == DeviceProfile.keyRight || key == DeviceProfile.keySoftRight) {
			if (++selectedColumn > 4) {
				selectedColumn = 0;
				return;
			}
		} else if (key == DeviceProfile.keyLeft || key == DeviceProfile.keySoftLeft) {
			if (--selectedColumn < 0) {
				selectedColumn = 4;
				return;
			}
		} else if (key == DeviceProfile.keyFire || key == DeviceProfile.keyNum1 || key == DeviceProfile.keyOk) {
			// Columns 0 to 4 become states 1 to 5; paintField acts on the new state on the next
			// frame.
			state2 = selectedColumn + 1;
		}
	}

	// Clears the target selection and returns to the command bar.
	private void resetTargets() {
		// Leaves one target, no target list and the panel back on the command bar.
		targets = null;
		targetCount = 1;
		combatMode = columns;
		menuMode = step;
		skillSelected = false;
		if (savedTargets != null) {
			savedTargets = null;
		}

		state2 = 0;
	}

	// Draws the item panel; state 8 uses the selected item, state 9
	// shows a message until it is dismissed.
	private void paintSkillMenu(Graphics graphics) {

		UiDecor.drawBeiSprite(graphics);
		DrawUtil.drawOutlinedText(graphics, battleMenu.itemTexts[0], 153 + DeviceProfile.hudWidth, 17 + DeviceProfile.hudHeight, 17, 0xffffff, 0);
		UiDecor.drawPanelFrame(graphics, 23 + DeviceProfile.hudWidth, 163 + DeviceProfile.hudHeight, 194, 131, true);
		DrawUtil.fillTiledBar(graphics, 23 + DeviceProfile.hudWidth + 3, 163 + DeviceProfile.hudHeight + 3, 188, 21, 1677721600);
		cursor.paintGrid(graphics);
		cursor.paintStoredIcons(graphics);
		cursor.paintCursor(graphics);

		int itemId;
		int powerOrAmount;

		// The id list and the second list are read at the same cursor index, so both must stay the
		// same length.
		if (Inventory.normalItems[0].size() != 0) {
			itemId = Integer.parseInt(Inventory.normalItems[0].elementAt(cursor.selected).toString());
			powerOrAmount = Integer.parseInt(Inventory.normalItems[1].elementAt(cursor.selected).toString());
			Inventory.drawItemCount(graphics, 30 + DeviceProfile.hudWidth, 167 + DeviceProfile.hudHeight, wordLabel, numberDigits3, itemId, powerOrAmount);
		} else {
			// With no items itemId stays 0; state 8 is never reached then, since both confirm
			// handlers check that the list is not empty.
			itemId = 0;
			DrawUtil.drawOutlinedText(graphics, battleMenu.itemTexts[1], DeviceProfile.screenWidth >> 1, 210 + DeviceProfile.hudHeight, 17, 0xff0000, 0);
		}

		UiDecor.drawPanelFrame(graphics, 23 + DeviceProfile.hudWidth, 163 + DeviceProfile.hudHeight, 194, 131, false);
		graphics.drawImage(monsterIcon, 66 + DeviceProfile.hudWidth, 293 + DeviceProfile.hudHeight + DeviceProfile.valueG, 20);
		DrawUtil.drawNumber(numberDigits2, graphics, UnitStats.selected, 118 + DeviceProfile.hudWidth, 302 + DeviceProfile.hudHeight + DeviceProfile.valueG, 7, 10, true, false, 0);
		UiDecor.drawLeftButton(graphics, 8);
		UiDecor.drawRightButton(graphics, 0);

		if (state2 == 8) {
			// The id equal to the last index of TextTable.texts is not passed to beginBattle; a
			// message is shown instead.
			if (itemId != TextTable.texts.length - 1) {
				beginBattle(itemId);
				state2 = 4;
			} else {
				state2 = 9;
			}
		} else if (state2 == 9) {
			// show returns true once the message is dismissed; the box is reset before going back
			// to the grid.
			if (messageBox.show(battleMenu.itemTexts[2], graphics, true)) {
				messageBox.reset();
				state2 = 4;
			}
		}

	}

	// Item panel keys: move the cursor, confirm an item or go back.
	private void onKeyConfirm(int key) {
		// Every key reaches the cursor first, the confirm and menu keys included.
		cursor.moveCursorByKey(key);
		if (key == DeviceProfile.keyMenu) {
			state2 = 0;
		} else if (key == DeviceProfile.keyFire || key == DeviceProfile.keyNum1 || key == DeviceProfile.keyOk) {
			// Confirm does nothing while the list is empty.
			if (Inventory.normalItems[0].size() != 0) {
				state2 = 8;
			}
		}

	}

	// Item panel pointer: move the cursor, confirm an item or go back.
	private void onPointerConfirm(int x, int y) {
		cursor.moveCursorByPointer(x, y);
		if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
			if (Inventory.normalItems[0].size() != 0) {
				state2 = 8;
			}
		} else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
			state2 = 0;
		}
	}

	// Draws the skill panel; state 6 uses the selected skill if there is
	// enough MP, state 7 shows a message until it is dismissed.
	private void drawSkillPanel(Graphics graphics, int hudWidth, int hudHeight) {

		// Skill data is indexed by roleId, not by the hero's slot in heroes.
		int selfIndex = heroes[currentHero].roleId;

		UiDecor.drawBeiSprite(graphics);
		DrawUtil.drawOutlinedText(graphics, battleMenu.skillTexts[0], 153 + DeviceProfile.hudWidth, 17 + DeviceProfile.hudHeight, 17, 0xffffff, 0);
		UiDecor.drawPanelFrame(graphics, 55 + hudWidth, 64 + hudHeight, 123, 131, true);

		// Six rows at a 21px pitch and 20px tall, one per selectable row; the last starts 105px
		// below the first.
		for (int row = 0; row < 6; row++) {
			DrawUtil.fillTiledBar(graphics, 58 + hudWidth, 67 + hudHeight + row * 21, 117, 20, 1811939328);
		}

		StringTables.drawSkillList(graphics, selfIndex, wordsSheet, statIcons, wordsSheet1, numberDigits3, 58 + hudWidth, 67 + hudHeight);
		drawBlinkCursor(graphics, 58 + hudWidth, hudHeight + 67 + selectedRow2 * 21, 117, 20);
		UiDecor.drawPanelFrame(graphics, 55 + hudWidth, 64 + hudHeight, 123, 131, false);
		UiDecor.drawPanelFrame(graphics, 23 + hudWidth, 198 + hudHeight, 194, 96, true);
		StringTables.drawSkillDetail(graphics, wordsSheet1, numberDigits3, selfIndex, selectedRow2, 33 + hudWidth, 207 + hudHeight, 5);
		// The confirm button is drawn only for a usable skill.
		if (StringTables.canUse(selfIndex, GameTables.itemIndex[selfIndex][selectedRow2])) {
			UiDecor.drawLeftButton(graphics, 8);
		}

		UiDecor.drawRightButton(graphics, 0);

		if (state2 == 6) {

			int skillId = GameTables.itemIndex[selfIndex][selectedRow2];
			int skillSlot = StringTables.lookupSkill(selfIndex, skillId);

			if (StringTables.canUse(selfIndex, skillId)) {
				// A cost equal to the current MP is allowed.
				if (StringTables.getCost(skillId, selfIndex, skillSlot) > UnitStats.mp[selfIndex]) {
					state2 = 7;
				} else {
					selectSkill(skillSlot);
					state2 = 2;
				}
			} else {
				// An unusable skill goes back to the list without a message.
				state2 = 2;
			}

		} else if (state2 == 7) {
			if (messageBox.show(battleMenu.skillTexts[1], graphics, true)) {
				messageBox.reset();
				state2 = 2;
			}
		}

	}

	// Red cursor box around (x, y, w, h) whose inset pulses between 0 and 2.
	private void drawBlinkCursor(Graphics graphics, int x, int y, int w, int h) {

		if (flashUp) {
			if (++flashPhase == 2) {
				flashUp = false;
			}
		} else {
			if (flashPhase == 0) {
				flashUp = true;
			} else {
				flashPhase--;
			}
		}

		graphics.setColor(0xff0000);
		// At phase 0 the box is one pixel outside the row at top and bottom; each phase step pulls
		// every side in by one pixel.
		graphics.drawRect(x + flashPhase, y - 1 + flashPhase, w - 1 - (flashPhase << 1), h + 1 - (flashPhase << 1));
	}

	// Skill panel keys: move the row cursor, confirm or go back.
	private void handleSkillKey(int key) {
		// Rows wrap within 0 to 5.
		if (key == DeviceProfile.keyDown || key == DeviceProfile.keyNum0) {
			if (++selectedRow2 > 5) {
				selectedRow2 = 0;
				return;
			}
		} else if (key == DeviceProfile.keyUp || key == DeviceProfile.keyBack) {
			if (--selectedRow2 < 0) {
				selectedRow2 = 5;
				return;
			}
		} else if (key == DeviceProfile.keyOk || key == DeviceProfile.keyNum1 || key == DeviceProfile.keyFire) {
			state2 = 6;
		} else if (key == DeviceProfile.keyMenu) {
			state2 = 0;
		}
	}

	// Skill panel pointer: move the row cursor, confirm or go back.
	private void handleSkillPointer(int x, int y) {
		// The pointer areas mirror the keys: next row, previous row, confirm, back.
		if (DrawUtil.isInSlot(x, y, DeviceProfile.stateMove, true)) {
			if (++selectedRow2 > 5) {
				selectedRow2 = 0;
				return;
			}
		} else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateIdle, true)) {
			if (--selectedRow2 < 0) {
				selectedRow2 = 5;
				return;
			}
		} else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
			state2 = 6;
		} else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
			state2 = 0;
		}
	}

	// Switches the game to its return state and resets the panel state.
	private void advanceTurn() {
		// counterB is copied into counterA before the game switches state.
		DeviceProfile.counterA = DeviceProfile.counterB;
		game.state = game.returnState;
		state2 = 0;
	}

	// Passes keys to the message box; with restricted input only in boss battles.
	private void forwardKey(int key) {
		// With restricted input, keys get through only in boss battles.
		if (!game.restrictInput) {
			messageBox.onKey(key);
		} else if (isBossBattle()) {
			messageBox.onKey(key);
		}
	}

	// Passes pointer presses to the message box; with restricted input only in boss battles.
	private void forwardPointer(int x, int y) {
		if (!game.restrictInput) {
			messageBox.onPointer(x, y);
		} else if (isBossBattle()) {
			messageBox.onPointer(x, y);
		}
	}

	// Draws the panel for the current state: 0/5 command bar, 2/6/7 skills,
	// 4/8/9 items; states 1 and 3 run their action instead.
	public final void paintField(Graphics graphics) {
		// States 1 and 3 act from here, so a choice made in a key handler takes effect on the next
		// paint and ends back at state 0.
		switch (state2) {
			case 0:
			case 5:

				if (!game.hudHidden) {
					paintActors(graphics);
				}

				break;

			case 3:
				resetTargets();
				break;

			case 4:
			case 8:
			case 9:

				paintSkillMenu(graphics);
				break;

			case 2:
			case 6:
			case 7:

				drawSkillPanel(graphics, DeviceProfile.hudWidth, DeviceProfile.hudHeight);
				break;

			case 1:
				advanceTurn();
				break;

			default:
				break;

		}
	}

	// Routes a key press to the current panel; ignored while the plate slides in.
	public final void onKeyHeld(int key) {
		// Input waits until the slide-in has finished, that is until animY is 0.
		if (animY != 0) {
			return;
		}

		switch (state2) {
			case 5:
				forwardKey(key);
				break;

			case 4:
				onKeyConfirm(key);
				break;

			// State 8, like state 6, takes no input; it is resolved on the next paint.
			case 8:
			case 9:
				if (state2 == 9) {
					messageBox.onKey(key);
				}
				break;

			case 0:

				setSkillId(key);
				break;

			case 2:
			case 6:
			case 7:

				if (state2 == 7) {
					messageBox.onKey(key);
				} else if (state2 == 2) {
					handleSkillKey(key);
				}
				break;

			default:
				break;

		}
	}

	// Routes a pointer press to the current panel; ignored while the plate slides in.
	public final void onPointerPressed(int screenX, int y) {
		if (animY != 0) {
			return;
		}

		switch (state2) {
			case 5:
				forwardPointer(screenX, y);
				break;

			case 4:
				onPointerConfirm(screenX, y);
				break;

			case 8:
			case 9:
				if (state2 == 9) {
					messageBox.onPointer(screenX, y);
				}
				break;

			// The command bar takes no pointer input.
			case 0:
				break;

			case 2:
			case 6:
			case 7:

				if (state2 == 7) {
					messageBox.onPointer(screenX, y);
				} else if (state2 == 2) {
					handleSkillPointer(screenX, y);
				}
				break;

		}
	}

	// Draws the active ally's head sprite, the command plate with its HP/MP
	// meters and the side status panels of the other living allies.
	private void paintTargetSelect(Graphics graphics) {

		// Create the head sprite off screen and start the slide-in.
		if (headSprite == null) {

			selectedColumn = 2;

			headSprite = new Sprite(new StringBuffer().append("/head/").append(heroes[currentHero].roleId).append(".sprite").toString(), new StringBuffer().append("/head/").append(heroes[currentHero].roleId).append(".png").toString());
			headSprite.setState(0);
			// Five steps of 3px bring animY from -15 to 0. The head sprite moves right in step
			// while the plate rises and the side panels slide left by the same amount.
			animY = -15;
			headSprite.setPosition(animY, DeviceProfile.hudY - 55);
			reset();

		}

		headSprite.paint(graphics);

		if (animY < 0) {
			animY += 3;
			headSprite.move(3, 0);
		} else {
			animY = 0;
		}

		graphics.drawImage(uiFrame1, 0, anchorY - animY, 20);
		graphics.drawImage(wordTitle1, 17, anchorY + 13 - animY, 20);

		// Text strip with the selected command's label.
		graphics.setColor(0);
		// Black strip, font height + 2 tall, along the bottom of the play area. The label is
		// centred at x 120 with anchor 17, TOP|HCENTER.
		graphics.fillRect(0, DeviceProfile.hudY - DeviceProfile.fontDefault.getHeight() - 2 - animY, 240, DeviceProfile.fontDefault.getHeight() + 2);
		graphics.setColor(0xffffff);
		graphics.drawString(battleMenu.menuLabels[selectedColumn], 120, DeviceProfile.hudY - DeviceProfile.fontDefault.getHeight() - 2 - animY + 1, 17);

		// d walks all heroes but s counts only the panels drawn, so dead allies leave no gap.
		for (int d = 0, s = 0; d < heroes.length; ++d) {
			// The active ally is matched by roleId and drawn into the plate instead.
			if (heroes[d].roleId != heroes[currentHero].roleId) {
				if (heroes[d].isDead) {
					continue;
				}

				// With a 16px font the panels start at y 26, 61 and 96.
				int y = 10 + DeviceProfile.fontDefault.getHeight() + (s++) * 35;
				graphics.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);

				int sidebarStart = DeviceProfile.screenWidth - uiFrame2.getWidth();
				graphics.drawImage(uiFrame2, sidebarStart - animY, y, 20);

				graphics.setClip(sidebarStart + 4 - animY, y + 3, 22, 31);
				// Face tiles are 22px wide, one per roleId; roleId 2 shifts the sheet 44px left.
				graphics.drawImage(heroFace, sidebarStart + 4 - heroes[d].roleId * 22 - animY, y + 3, 20);

				DrawUtil.drawNumber(uiNumbers, graphics, UnitStats.hp[heroes[d].roleId], sidebarStart + 52 - animY, y + 5, 6, 7, false, false, 0);
				DrawUtil.drawNumber(uiNumbers, graphics, UnitStats.getMaxHp(heroes[d].roleId), sidebarStart + 52 + 11 - animY, y + 5, 6, 7, true, false, 0);
				DrawUtil.drawNumber(uiNumbers, graphics, UnitStats.mp[heroes[d].roleId], sidebarStart + 52 - animY, y + 5 + 11, 6, 7, false, false, 0);
				DrawUtil.drawNumber(uiNumbers, graphics, UnitStats.getMaxMp(heroes[d].roleId), sidebarStart + 52 + 11 - animY, y + 5 + 11, 6, 7, true, false, 0);

				// Meter length is hp * 63 / maxHp, 2px tall; 45 of 90 gives 31px. A max of 0
				// throws ArithmeticException.
				graphics.setClip(sidebarStart + 29 - animY, y + 12, UnitStats.hp[heroes[d].roleId] * 63 / UnitStats.getMaxHp(heroes[d].roleId), 2);
				graphics.drawImage(hpBar, sidebarStart + 29 - animY, y + 12, 20);

				graphics.setClip(sidebarStart + 29 - animY, y + 12 + 11, UnitStats.mp[heroes[d].roleId] * 63 / UnitStats.getMaxMp(heroes[d].roleId), 2);
				// The image is raised 2px, so the MP meter shows the strip's third and fourth
				// rows, while HP shows the first two.
				graphics.drawImage(hpBar, sidebarStart + 29 - animY, y + 12 + 11 - (2), 20);

				if (heroes[d].rage != 0) {
					graphics.setClip(sidebarStart - animY + 4 - 17, y + 10, 13, 13);
					// hpBarY picks the icon, whose row starts 13 * hpBarY px down the strip.
					graphics.drawImage(flagIcon, sidebarStart - animY + 4 - 17, y + 10 - (heroes[d].hpBarY * 13), 20);

					graphics.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
				}

			} else {
				// The active ally's numbers and meters sit at fixed x positions inside the plate.
				DrawUtil.drawNumber(uiNumbers, graphics, UnitStats.hp[heroes[currentHero].roleId], 178, 19 + anchorY - animY, 6, 7, false, false, 0);
				DrawUtil.drawNumber(uiNumbers, graphics, UnitStats.getMaxHp(heroes[currentHero].roleId), 189, 19 + anchorY - animY, 6, 7, true, false, 0);
				DrawUtil.drawNumber(uiNumbers, graphics, UnitStats.mp[heroes[currentHero].roleId], 178, 19 + anchorY - animY + 11, 6, 7, false, false, 0);
				DrawUtil.drawNumber(uiNumbers, graphics, UnitStats.getMaxMp(heroes[currentHero].roleId), 189, 19 + anchorY - animY + 11, 6, 7, true, false, 0);

				graphics.setClip(155, 26 + anchorY - animY, UnitStats.hp[heroes[currentHero].roleId] * 63 / UnitStats.getMaxHp(heroes[currentHero].roleId), 2);
				graphics.drawImage(hpBar, 155, 26 + anchorY - animY, 20);

				graphics.setClip(155, 26 + anchorY - animY + 11, UnitStats.mp[heroes[currentHero].roleId] * 63 / UnitStats.getMaxMp(heroes[currentHero].roleId), 2);
				graphics.drawImage(hpBar, 155, 26 + anchorY - animY + 11 - (2), 20);

				if (heroes[currentHero].rage != 0) {
					graphics.setClip(129, anchorY - animY - 1, 13, 13);
					graphics.drawImage(flagIcon, 129, anchorY - animY - 1 - (heroes[currentHero].hpBarY * 13), 20);

					graphics.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
				}

			}

		}

		// Leave the full play area clip for whatever draws next.
		graphics.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);

	}

	// Draws the background (shaking while victoryShown is set), then the
	// colour flash and the scrolling band when their flags are set.
	public final void paintScene(Graphics graphics) {

		if (victoryShown) {
			// The shake lasts five frames (timer 0 to 4), alternating the background 4px down and
			// 4px up. The odd count leaves shakeOffset at 4, so the next shake starts upward.
			if (shakeTimer++ > 3) {
				shakeTimer = 0;
				victoryShown = false;
			}

			if (shakeOffset == 0) {
				shakeOffset = 4;
				drawBackground(graphics, 0, shakeOffset);
			} else {
				drawBackground(graphics, 0, -shakeOffset);
				shakeOffset = 0;
			}

		} else {
			drawBackground(graphics, 0, 0);
		}

		if (retreatFlag) {
			paintCommandMenu(graphics);
		}

		if (skipAllowed) {
			// Two copies side by side cover the screen; at 48px per frame a 240px screen wraps
			// after five frames.
			graphics.drawImage(scrollStripe, stripeX, 0, 20);
			graphics.drawImage(scrollStripe, stripeX + DeviceProfile.screenWidth, 0, 20);
			stripeX -= 48;
			if (stripeX <= -DeviceProfile.screenWidth) {
				stripeX = 0;
			}
		}

	}

	// Fills the screen red, white and black in turn, three frames each.
	private void paintCommandMenu(Graphics graphics) {

		if (flashStep >= 0 && flashStep < 3) {
			graphics.setColor(0xff0000);
		}

		if (flashStep >= 3 && flashStep < 6) {
			graphics.setColor(0xffffff);
		}

		if (flashStep >= 6 && flashStep < 9) {
			graphics.setColor(0);
		}

		graphics.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);

		if (++flashStep == 9) {
			flashStep = 0;
		}

	}

	// Draws the battle background at (x, y).
	private void drawBackground(Graphics graphics, int x, int y) {

		graphics.drawImage(background, x, y, 20);

	}

	public final String getMusicName() {
		String musicName = null;
		if (storyBattle) {
			musicName = "bszd";
		} else {
			musicName = "puzd";
		}

		return musicName;
	}

	// Story battles use the fixed enemy list, others pick random enemies.
	public final void setupEnemies() {
		if (storyBattle) {
			spawnPlayers(computeRewards());
			return;
		}

		containsBattle(loadMenuItems());

	}

	// Creates one to three enemies, each picked at random from enemyIds.
	private void containsBattle(int[] enemyIds) {
		int count = DrawUtil.randomInRange(1, 3);
		enemies = new EnemySpawner[count];
		int[][] positions = new int[BattleMenu.getEnemyPositions(count).length][2];
		for (int i = 0; i < positions.length; i++) {
			positions[i][0] = BattleMenu.getEnemyPositions(count)[i][0];
			positions[i][1] = BattleMenu.getEnemyPositions(count)[i][1];
		}

		if (enemies.length == 1) {
			// Each id is picked separately, so the same enemy can appear more than once.
			enemies[0] = new EnemySpawner(this, enemyIds[DrawUtil.randomInRange(0, enemyIds.length)], positions[0][0], positions[0][1]);
			return;
		}

		if (enemies.length == 2) {
			enemies[0] = new EnemySpawner(this, enemyIds[DrawUtil.randomInRange(0, enemyIds.length)], positions[0][0], positions[0][1]);
			enemies[1] = new EnemySpawner(this, enemyIds[DrawUtil.randomInRange(0, enemyIds.length)], positions[1][0], positions[1][1]);
			return;
		}

		if (enemies.length == 3) {
			enemies[0] = new EnemySpawner(this, enemyIds[DrawUtil.randomInRange(0, enemyIds.length)], positions[0][0], positions[0][1]);
			enemies[1] = new EnemySpawner(this, enemyIds[DrawUtil.randomInRange(0, enemyIds.length)], positions[1][0], positions[1][1]);
			enemies[2] = new EnemySpawner(this, enemyIds[DrawUtil.randomInRange(0, enemyIds.length)], positions[2][0], positions[2][1]);
		}
	}

	// Creates one enemy per entry of enemyIds, in order.
	private void spawnPlayers(int[] enemyIds) {
		// Spawners are created only for lists of one to three ids.
		enemies = new EnemySpawner[enemyIds.length];
		int count = enemyIds.length;
		int[][] positions = new int[BattleMenu.getEnemyPositions(count).length][2];
		for (int i = 0; i < positions.length; i++) {
			positions[i][0] = BattleMenu.getEnemyPositions(count)[i][0];
			positions[i][1] = BattleMenu.getEnemyPositions(count)[i][1];
		}

		if (enemies.length == 1) {
			enemies[0] = new EnemySpawner(this, enemyIds[0], positions[0][0], positions[0][1]);
			return;
		}

		if (enemies.length == 2) {
			enemies[0] = new EnemySpawner(this, enemyIds[0], positions[0][0], positions[0][1]);
			enemies[1] = new EnemySpawner(this, enemyIds[1], positions[1][0], positions[1][1]);
			return;
		}

		if (enemies.length == 3) {
			enemies[0] = new EnemySpawner(this, enemyIds[0], positions[0][0], positions[0][1]);
			enemies[1] = new EnemySpawner(this, enemyIds[1], positions[1][0], positions[1][1]);
			enemies[2] = new EnemySpawner(this, enemyIds[2], positions[2][0], positions[2][1]);
		}
	}

	// Creates the party members at their battle positions.
	public final void setupAllies() {
		// Party order head, middle, tail fills slots 0 to 2.
		heroes = new Ally[game.partySize];
		int[][] positions = new int[battleMenu.getPartyPositions().length][2];
		for (int i = 0; i < positions.length; i++) {
			positions[i][0] = battleMenu.getPartyPositions()[i][0];
			positions[i][1] = battleMenu.getPartyPositions()[i][1];
		}

		if (heroes.length == 1) {
			heroes[0] = new Ally(this, game.partyHead, positions[0][0], positions[0][1]);
			return;
		}

		if (heroes.length == 2) {
			heroes[0] = new Ally(this, game.partyHead, positions[0][0], positions[0][1]);
			heroes[1] = new Ally(this, game.partyMiddle, positions[1][0], positions[1][1]);
			return;
		}

		if (heroes.length == 3) {
			heroes[0] = new Ally(this, game.partyHead, positions[0][0], positions[0][1]);
			heroes[1] = new Ally(this, game.partyMiddle, positions[1][0], positions[1][1]);
			heroes[2] = new Ally(this, game.partyTail, positions[2][0], positions[2][1]);
		}
	}

	public final int getBattleId() {
		return BattleMenu.getSlotSpan(getTurnState());
	}

	public final void loadLevel() {
		setSlotsFromGrid(BattleMenu.createSlotIndices());
	}

	// Enemy ids of the table row whose first entry matches the turn state.
	private int[] loadMenuItems() {
		// Without a match the first row is used.
		int row = 0;
		for (int i = 0; i < BattleMenu.getEnemyTable().length; i++) {
			if (getTurnState() == BattleMenu.getEnemyTable()[i][0]) {
				row = i;
				break;
			}
		}

		// The first entry is the key and the rest are ids: {5, 12, 14} gives {12, 14}.
		int[] enemyIds = new int[BattleMenu.getEnemyTable()[row].length - 1];
		for (int i = 0; i < enemyIds.length; i++) {
			enemyIds[i] = BattleMenu.getEnemyTable()[row][i + 1];
		}

		return enemyIds;
	}

	// Enemy ids of the story table row whose first entry matches the current stage.
	private int[] computeRewards() {
		// Without a match the first row is used.
		int row = 0;
		for (int i = 0; i < BattleMenu.getStoryEnemyTable().length; i++) {
			if (PlayerStats.storyProgress == BattleMenu.getStoryEnemyTable()[i][0]) {
				row = i;
				break;
			}
		}

		int[] enemyIds = new int[BattleMenu.getStoryEnemyTable()[row].length - 1];
		for (int i = 0; i < enemyIds.length; i++) {
			enemyIds[i] = BattleMenu.getStoryEnemyTable()[row][i + 1];
		}

		return enemyIds;
	}

	public final int[] getTeamIds() {
		return BattleMenu.getSpecialIds();
	}

	// True when the current stage is listed as a boss stage.
	public final boolean isBossBattle() {
		boolean found = false;
		// Scans the whole list; any match makes the result true.
		for (int i = 0; i < BattleMenu.getBossStages().length; i++) {
			if (PlayerStats.storyProgress == BattleMenu.getBossStages()[i]) {
				found = true;
			}
		}

		return found;
	}

	public final void initBattleStats() {
		// Each dialogue is set only when BattleMenu returns one.
		if (BattleMenu.getBossIntroDialogue() != null) {
			setStory(BattleMenu.getBossIntroDialogue());
		}

		if (BattleMenu.getBossAltDialogue() != null) {
			setLoseScript(BattleMenu.getBossAltDialogue());
		}
	}

	// Creates the overlay on the first call and draws it afterwards.
	public final void paintExtra(Graphics graphics) {
		// The first call only creates the overlay; drawing starts on the next call, and the input
		// handlers do nothing until then.
		if (effect == null) {
			effect = new NetworkPrompt(this);
			return;
		}

		effect.renderUpload(graphics);
	}

	public final void onKeyAction(int k) {
		if (effect != null) {
			effect.handleKey(k);
		}
	}

	public final void onPointerRelease(int x, int y) {

		if (effect != null) {
			effect.handlePointer(x, y);
		}

	}

}

/*
 * Runs a scripted story scene on top of the map screen. It loads a dialog script from a resource
 * text file and draws it a page at a time with speaker bubbles and head portraits. It also moves
 * the three party units, map sprites and scene-local sprites, plays effect sprites and coloured
 * band flashes, and can run a save prompt. Subclasses supply initLayout, which the constructor
 * calls, and drawContent. The per-frame draw methods return true once their step is finished,
 * while key and pointer handlers only set flags (pressed, state, optionState) for the next draw
 * call to read. dispose advances PlayerStats.storyProgress, drops every loaded resource and,
 * unless a restart was requested, lines the second and third units up on the first.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TalkPanel {
	public MapScreen game;

	/**
	 * Incremented when waitForLine finds its target line and each time runDialog closes or is
	 * skipped, so callers can count finished steps.
	 */
	public int waitTicks;

	public MessageBox textBox;

	/**
	 * Extra amount added to the map offset so that the sum is a multiple of the scroll step;
	 * scrollVertical and scrollHorizontal reset it to 0 on arrival.
	 */
	public int scrollY, scrollX;

	/**
	 * One row per script line, six fields each: [0] text, [1] name label, [2] head sprite index or
	 * -1 for a centred box, [3] head state minus one (10 or more after the +1 puts the head on the
	 * right), [4] speaker id for the bubble, [5] bubble row scale; null means the field was "n" in
	 * the file.
	 */
	public String talkLines[][];

	public Sprite headSprites[];

	/**
	 * Portrait cell shown by drawPortrait and its tick counter; the cell advances on every second
	 * tick.
	 */
	public int animFrame, animTick;

	/**
	 * Pixel adjustments to the bubble position when the speaker id is -1, -2 or -3 respectively.
	 */
	public int offsetX1 = 0;
	public int offsetY1 = 0;

	public int offsetX2 = 0;
	public int offsetY2 = 0;

	public int offsetX3 = 0;
	public int offsetY3 = 0;

	/**
	 * Row of talkLines being shown; it equals talkLines.length once the script has finished.
	 */
	public int lineIndex;

	/**
	 * Pen position inside drawTypedLine, reset at the start of every call.
	 */
	private int charX = 0;
	private int lineY = 0;
	/**
	 * Index of the first character of the visible page; it grows by two rows' worth of characters
	 * per page.
	 */
	private int charPos;
	/**
	 * Set once the visible page has reached the last character of the current text.
	 */
	private boolean lineEnd;
	/**
	 * Set by drawTypedLine when the row is finished; drawTalkLine consumes it to move to the next
	 * row.
	 */
	public boolean advanceLine;
	/**
	 * True after a page has been drawn; key and pointer presses are ignored while it is false.
	 */
	public boolean textDone;

	/**
	 * Number of wide glyphs that fit across the screen after leaving two glyph widths and 10
	 * pixels; with width 240 and glyph width 12 this is (240 - 24 - 10) / 12 = 17.
	 */
	public final int charsPerLine = (GameConfig.screenWidth
			- GameConfig.fontDefault.charWidth('国') * 2 - 10)
			/ GameConfig.fontDefault.charWidth('国');

	/**
	 * Pages of plain text for playTalk; '/' inside a page forces a new row.
	 */
	public String lines[];

	/**
	 * Y of the first text row drawn by playTalk.
	 */
	public int textTop;

	/**
	 * Page of lines being shown and how many of its characters are revealed so far.
	 */
	public int textIndex, charCount;

	public int drawX = 0;
	public int drawY = 0;

	/**
	 * Scene-local sprites created by loadAnimSprites; the index in this array is the sprite index
	 * used by the other scene-sprite methods.
	 */
	public Sprite sprites[];

	/**
	 * Each row holds a sprite index followed by x,y pairs; animFlags[m][n] chooses which pairs of
	 * row m are painted. While animSeq is set, paintDialog paints and paintAt and collectIds do
	 * nothing.
	 */
	public int animSeq[][];

	public boolean animFlags[][];

	public boolean active;

	/**
	 * Effect sprites from loadEffectSprites; playEffect addresses them through its seq argument.
	 */
	private Sprite effectSprites[];

	/**
	 * playEffect stage: 0 set up, 1 playing, 2 flashing before playing.
	 */
	private byte effectState;

	public OtherSpriteAnimator animator;
	// the scene's dialog under the map's upper layers or not (nothing sets it)
	public boolean underlay;

	public Image background;

	/**
	 * Frame counter for tickWait; being a byte, it wraps to -128 after 127.
	 */
	private byte waitCounter;

	/**
	 * Left inset of the dialog text, also used as the gap between the box top and the first text
	 * row.
	 */
	public final int marginX = 6;
	public final int marginY = 12;

	/**
	 * Colour step 0 to 5 within one fadeBands pass.
	 */
	public byte fadeStep;

	/**
	 * runFadeSequence stage 0 to 3; fadeBand is the height left uncovered above and below the
	 * flashed band.
	 */
	public byte fadeState;
	public int fadeBand;

	/**
	 * True while runDialog owns the screen and input.
	 */
	public boolean showing;

	/**
	 * runDialog stage: 0 info panel, 1 choice list, 2 resolve choice, 3 save, 4 message, 5 close.
	 */
	public byte state;
	public ListWidget optionMenu;

	/**
	 * Routes input to handleKeyOption and handlePointerOption; optionState 0 is menu navigation
	 * and 2 forwards input to textBox.
	 */
	public boolean optionMode;
	public byte optionState;
	
	public Sprite cursorSprite;
	/**
	 * Routes input to handleKeyWait and handlePointerWait, which move optionState from 1 to 2.
	 */
	public boolean waitKeyMode;
	public Sprite pointerSprite;
	/**
	 * Latched confirm press; drawTypedLine or playTalk clears it once it has been used.
	 */
	private boolean pressed;

	/**
	 * initLayout runs before textBox is created, so an override must not touch textBox.
	 */
	public TalkPanel(MapScreen game) {
		this.game = game;
		initLayout();
		textBox = new MessageBox();
	}

	public abstract void initLayout();

	public abstract void drawContent(Graphics g);
	/**
	 * id is 1-based: id 1 refills hp[0] and mp[0] to their maximums.
	 */
	public static void refreshSlot(int id) {
		UnitStats.hp[id - 1] = UnitStats.getMaxHp(id - 1);
		UnitStats.mp[id - 1] = UnitStats.getMaxMp(id - 1);
	}

	public final void setSpritePos(int slot, int x, int y, int frame) {
		moveSprite(slot, x, y);
		setSpriteFrame(slot, frame);
	}

	/**
	 * Any slot other than 1 or 2 targets the third unit.
	 */
	public final void setSpriteVisible(int slot, boolean visible) {
		if (slot == 1)
			game.game.unit.first.visible = visible;
		else if (slot == 2)
			game.game.unit.second.visible = visible;
		else
			game.game.unit.third.visible = visible;
	}

	/**
	 * x and y are scene coordinates; the map offset is added to get the sprite position. Slots
	 * outside 1 to 3 are ignored.
	 */
	public final void moveSprite(int slot, int x, int y) {
		if (slot == 1) {
			game.game.unit.first.setPosition(x + game.map.offsetX, y
					+ game.map.offsetY);
		} else if (slot == 2) {
			game.game.unit.second.setPosition(x + game.map.offsetX, y
					+ game.map.offsetY);
		} else if (slot == 3) {
			game.game.unit.third.setPosition(x + game.map.offsetX, y
					+ game.map.offsetY);
		}
	}

	/**
	 * For slot 1 the frame is also copied into unit.state.
	 */
	public final void setSpriteFrame(int slot, int frame) {
		if (slot == 1) {
			game.game.unit.first.setState(frame);
			game.game.unit.state = frame;
		} else if (slot == 2) {
			game.game.unit.second.setState(frame);
		} else if (slot == 3) {
			game.game.unit.third.setState(frame);
		}
	}

	/**
	 * Call once per frame; while the unit is lower than targetY it walks up by
	 * DeviceProfile.selectedIndex pixels in state 1, otherwise it switches to state 5 and returns
	 * true. With y 100, target 40, offset 0 and step 4, fifteen calls bring y to 40 and the
	 * sixteenth returns true. A target below the unit returns true at once.
	 */
	public final boolean moveVerticalStep(int slot, int targetY) {
		boolean arrived = false;
		switch (slot) {
		case 1:
			if (this.game.game.unit.first.y > targetY + game.map.offsetY) {
				if (this.game.game.unit.first.state != 1) {
					this.game.game.unit.first.setState(1);
				}
				this.game.game.unit.first.update();
				this.game.game.unit.first.move(0, -DeviceProfile.selectedIndex);
			} else {
				arrived = true;
				this.game.game.unit.first.setState(5);
			}
			break;
		case 2:
			if (this.game.game.unit.second.y > targetY + game.map.offsetY) {
				if (this.game.game.unit.second.state != 1) {
					this.game.game.unit.second.setState(1);
				}
				this.game.game.unit.second.update();
				this.game.game.unit.second.move(0, -DeviceProfile.selectedIndex);
			} else {
				arrived = true;
				this.game.game.unit.second.setState(5);
			}
			break;
		case 3:
			if (this.game.game.unit.third.y > targetY + game.map.offsetY) {
				if (this.game.game.unit.third.state != 1) {
					this.game.game.unit.third.setState(1);
				}
				this.game.game.unit.third.update();
				this.game.game.unit.third.move(0, -DeviceProfile.selectedIndex);
			} else {
				arrived = true;
				this.game.game.unit.third.setState(5);
			}
			break;
		}
		return arrived;
	}

	/**
	 * Horizontal counterpart of moveVerticalStep: it only walks left, using state 2 while walking
	 * and state 6 on arrival.
	 */
	public final boolean moveHorizontalStep(int slot, int targetX) {
		boolean arrived = false;
		switch (slot) {
		case 1:
			if (this.game.game.unit.first.x > targetX + game.map.offsetX) {
				if (this.game.game.unit.first.state != 2) {
					this.game.game.unit.first.setState(2);
				}
				this.game.game.unit.first.update();
				this.game.game.unit.first.move(-DeviceProfile.selectedIndex, 0);
			} else {
				arrived = true;
				this.game.game.unit.first.setState(6);
			}
			break;
		case 2:
			if (this.game.game.unit.second.x > targetX + game.map.offsetX) {
				if (this.game.game.unit.second.state != 2) {
					this.game.game.unit.second.setState(2);
				}
				this.game.game.unit.second.update();
				this.game.game.unit.second.move(-DeviceProfile.selectedIndex, 0);
			} else {
				arrived = true;
				this.game.game.unit.second.setState(6);
			}
			break;
		case 3:
			if (this.game.game.unit.third.x > targetX + game.map.offsetX) {
				if (this.game.game.unit.third.state != 2) {
					this.game.game.unit.third.setState(2);
				}
				this.game.game.unit.third.update();
				this.game.game.unit.third.move(-DeviceProfile.selectedIndex, 0);
			} else {
				arrived = true;
				this.game.game.unit.third.setState(6);
			}
			break;
		}
		return arrived;
	}

	/**
	 * npcIdx indexes game.menuLayer.sprites; coordinates are scene-relative like the unit methods.
	 */
	public final void setNpcPos(int npcIdx, int x, int y, int frame) {
		game.menuLayer.sprites[npcIdx].setPosition(x + game.map.offsetX, y + game.map.offsetY);
		game.menuLayer.sprites[npcIdx].setState(frame);
	}

	public final void setNpcFrame(int npcIdx, int frame) {
		game.menuLayer.sprites[npcIdx].setState(frame);
	}

	public final void setNpcVisible(int npcIdx, boolean visible) {
		game.menuLayer.sprites[npcIdx].visible = visible;
	}

	public final void moveNpc(int npcIdx, int x, int y) {
		game.menuLayer.sprites[npcIdx].setPosition(x + game.map.offsetX, y + game.map.offsetY);
	}

	private void walkNpc(int npcIdx, int dx, int dy) {
		game.menuLayer.sprites[npcIdx].move(dx, dy);
	}

	/**
	 * Walks menu-layer sprite npcIdx upward by GameConfig.selectedIndex per call in state 1,
	 * switching to state 5 and returning true once it is no longer below targetY.
	 */
	public final boolean walkNpcStep(int npcIdx, int targetY) {
		boolean arrived = false;
		if (game.menuLayer.sprites[npcIdx].y > targetY + game.map.offsetY) {
			if (game.menuLayer.sprites[npcIdx].state != 1)
				game.menuLayer.sprites[npcIdx].setState(1);
			game.menuLayer.sprites[npcIdx].update();
			walkNpc(npcIdx, 0, -GameConfig.selectedIndex);
		} else {
			arrived = true;
			game.menuLayer.sprites[npcIdx].setState(5);
		}
		return arrived;
	}

	/**
	 * Moves the map first so that the dependent layers, each skipped when null, rebuild against
	 * the new offset.
	 */
	public final void refreshLayers(int offsetX, int offsetY) {
		game.map.moveTo(offsetX, offsetY);
		if (game.buttons != null)
			game.buttons.reset();
		if (game.menuLayer != null)
			game.menuLayer.updatePositions();
		if (game.textPanel != null)
			game.textPanel.reset();
	}

	/**
	 * Because of the short-circuit &&, scrollHorizontal only runs on calls where the vertical
	 * target is already reached, so the view scrolls vertically first and then horizontally; the
	 * result is true on the first call where both have arrived.
	 */
	public final boolean canMoveTo(int x, int y) {
		boolean result = false;

		if ((scrollVertical(y)) && (scrollHorizontal(x))) {
			result = true;
		}

		return result;
	}

	/**
	 * Takes one step of GameConfig.selectedIndex per call toward y, moving the units along with
	 * the map, and returns true on arrival. Both sides are rounded up to a multiple of the step
	 * first: with step 4, offsetY 10 and y 21, scrollY becomes 2 and y 24, offsetY goes 14, 18,
	 * 22, and the fourth call sees 22 + 2 = 24, clears scrollY and returns true.
	 */
	public final boolean scrollVertical(int y) {
		int dy = 0;
		while ((game.map.offsetY + scrollY) % GameConfig.selectedIndex != 0)
			scrollY++;
		while (y % GameConfig.selectedIndex != 0) {
			y++;
		}
		if (game.map.offsetY + scrollY > y) {
			dy = -GameConfig.selectedIndex;
		} else if (game.map.offsetY + scrollY < y) {
			dy = GameConfig.selectedIndex;
		} else {
			scrollY = 0;
			return true;
		}
		game.map.offsetY += dy;
		game.scrollY(dy);
		if (game.game.unit.first != null)
			game.game.unit.first.move(0, dy);
		if (game.game.unit.second != null)
			game.game.unit.second.move(0, dy);
		if (game.game.unit.third != null)
			game.game.unit.third.move(0, dy);

		return false;
	}

	/**
	 * Horizontal counterpart of scrollVertical, with the same rounding of scrollX and x.
	 */
	public final boolean scrollHorizontal(int x) {
		int dx = 0;
		while ((game.map.offsetX + scrollX) % GameConfig.selectedIndex != 0)
			scrollX++;
		while (x % GameConfig.selectedIndex != 0) {
			x++;
		}
		if (game.map.offsetX + scrollX > x) {
			dx = -GameConfig.selectedIndex;
		} else if (game.map.offsetX + scrollX < x) {
			dx = GameConfig.selectedIndex;
		} else {
			scrollX = 0;
			return true;
		}
		game.map.offsetX += dx;
		game.scrollX(dx);
		if (game.game.unit.first != null)
			game.game.unit.first.move(dx, 0);
		if (game.game.unit.second != null)
			game.game.unit.second.move(dx, 0);
		if (game.game.unit.third != null)
			game.game.unit.third.move(dx, 0);

		return false;
	}

	private String readTextFile(String res, int kb) {
		String result = "";

		byte byteBuffer[] = new byte[1024 * (kb + 1)];
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(res);
			// skip the UTF-8 byte order mark
			is.skip(3);
			// Keeps reading until the buffer is full or read reports no more bytes.
			for (int n = 0, r; n < byteBuffer.length
					&& (r = is.read(byteBuffer, n, byteBuffer.length - n)) > 0; n += r) {
			}
			is.close();
			String str = new String(byteBuffer, "UTF-8");
			result = str;
		} catch (Exception e) {
			System.out.println("readUTF Error:" + e.toString());
		}
		return result;
	}

	/**
	 * Splits one script line on '/' into six fields, dropping '\r' and turning a field of exactly
	 * "n" into null; "Hi/Bob/n/n/-1/0" gives {"Hi", "Bob", null, null, "-1", "0"}.
	 */
	private static String[] splitRecord(StringBuffer str) {
		StringBuffer tempstr[] = new StringBuffer[6];
		for (int i = 0; i < tempstr.length; i++)
			tempstr[i] = new StringBuffer();
		int idxOfRecord = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '\r') {
				// carriage returns are skipped
			} else if (str.charAt(i) == '/') {
				idxOfRecord++;
			} else {
				tempstr[idxOfRecord].append(str.charAt(i));
			}
		}
		String strs[] = new String[6];
		for (int i = 0; i < strs.length; i++) {
			if (tempstr[i].toString().equals("n"))
				strs[i] = null;
			else
				strs[i] = tempstr[i].toString();
		}
		return strs;
	}

	/**
	 * Reads /talk/<talkNum>.txt and makes one row per '\n'. Copying stops at the first '*', so
	 * text after it, including the zero-filled tail of the read buffer, is never placed in a row.
	 */
	public final String[][] loadTalkScript(int talkNum, int kb) {
		StringBuffer talkStr = new StringBuffer();
		try {
			talkStr.append(readTextFile("/talk/" + talkNum + ".txt", kb));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int lines = 0;
		for (int i = 0; i < talkStr.length(); i++) {
			if (talkStr.charAt(i) == '\n')
				lines++;
		}
		StringBuffer[] result = new StringBuffer[lines];
		for (int j = 0; j < result.length; j++) {
			result[j] = new StringBuffer();
		}
		int k = 0;
		for (int i = 0; i < talkStr.length(); i++) {
			if (talkStr.charAt(i) == '*') {
				break;
			} else if (talkStr.charAt(i) == '\n') {
				k++;
			} else {
				result[k].append(talkStr.charAt(i));
			}
		}
		// Row j ends up holding the six fields of line j.
		String[][] talkInfo = new String[lines][6];
		for (int j = 0; j < result.length; j++) {
			for (int h = 0; h < talkInfo.length; h++) {
				talkInfo[j] = splitRecord(result[j]);
			}
		}
		return talkInfo;
	}

	/**
	 * Makes new row arrays holding the same six string references from strs.
	 */
	public final void setTalkLines(String strs[][]) {
		talkLines = new String[strs.length][6];
		for (int i = 0; i < talkLines.length; i++) {
			talkLines[i][0] = strs[i][0];
			talkLines[i][1] = strs[i][1];
			talkLines[i][2] = strs[i][2];
			talkLines[i][3] = strs[i][3];
			talkLines[i][4] = strs[i][4];
			talkLines[i][5] = strs[i][5];
		}
	}

	/**
	 * Loads /head/<id>.sprite and .png for each id; the position in this array is the number that
	 * script field [2] refers to.
	 */
	public final void loadHeadSprites(int ids[]) {
		headSprites = new Sprite[ids.length];
		for (int i = 0; i < headSprites.length; i++) {
			headSprites[i] = new Sprite("/head/" + ids[i] + ".sprite", "/head/" + ids[i] + ".png");
			headSprites[i].setState(0);
		}
	}

	/**
	 * Clips to one sw by sh cell and shifts the strip left by sw * animFrame so only that cell
	 * shows; scale times the cell height picks the row. animFrame advances on every second call
	 * and wraps to 0 at maxFrame. The clip is then restored to the full play area.
	 */
	private void drawPortrait(Image img, int x, int y, int sw, int sh,
			Graphics g, int maxFrame, int scale) {
		g.setClip(x, y, sw, sh);
		g.drawImage(img, x - sw * animFrame, y - scale * DeviceProfile.skillTableE[1],
				Graphics.LEFT | Graphics.TOP);
		animTick++;
		if (animTick % 2 == 0)
			animFrame++;
		if (animFrame == maxFrame) {
			animFrame = 0;
			animTick = 0;
		}
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.hudY);
	}

	/**
	 * Picks the bubble anchor from the speaker id: -1 to -3 are the party units plus their
	 * offsets, -4 draws nothing, 100 and up is game.buttons.npcs[id - 100], and any other id is a
	 * menu-layer sprite plus its anchor. When menu-layer sprites are null the bubble is drawn at
	 * 0,0.
	 */
	private void drawSpeaker(Graphics g, int speakerId, int scale) {
		int x = 0;
		int y = 0;
		if (speakerId == -1) {
			x = spriteLeft(game.game.unit.first) + offsetX1;
			y = spriteTop(game.game.unit.first) + offsetY1;
		} else if (speakerId == -2) {
			x = spriteLeft(game.game.unit.second) + offsetX2;
			y = spriteTop(game.game.unit.second) + offsetY2;
		} else if (speakerId == -3) {
			x = spriteLeft(game.game.unit.third) + offsetX3;
			y = spriteTop(game.game.unit.third) + offsetY3;
		} else if (speakerId == -4) {
			return;
		} else if (speakerId >= 100) {
			x = spriteLeft(game.buttons.npcs[speakerId - 100].body)
					+ game.buttons.npcs[speakerId - 100].offsetX;
			y = spriteTop(game.buttons.npcs[speakerId - 100].body)
					+ game.buttons.npcs[speakerId - 100].offsetY;
		} else if (game.menuLayer.sprites != null) {
			x = spriteLeft(game.menuLayer.sprites[speakerId])
					+ game.menuLayer.anchors[speakerId][0];
			y = spriteTop(game.menuLayer.sprites[speakerId])
					+ game.menuLayer.anchors[speakerId][1];
		}
		drawPortrait(this.game.backdrop, x, y, DeviceProfile.skillTableE[0],
				DeviceProfile.skillTableE[1], g, DeviceProfile.skillTableE[2], scale);
	}

	/**
	 * Centres the bubble cell on the sprite's x; with x 120 and cell width 32 it returns 104.
	 */
	private static int spriteLeft(Sprite s) {
		return s.x - (DeviceProfile.skillTableE[0] >> 1);
	}

	/**
	 * Puts the bottom of the bubble cell at y minus the sprite height.
	 */
	private static int spriteTop(Sprite s) {
		return s.y - s.getHeight() - DeviceProfile.skillTableE[1];
	}

	/**
	 * Draws one page of up to two rows of charsPerLine characters, starting at charPos, then shows
	 * the prompt sprite and decides whether to advance the page or the row.
	 */
	private void drawTypedLine(StringBuffer line, int x, int y, Graphics g) {
		charX = 0;
		lineY = 0;
		textDone = false;
		Vector redMarkers = new Vector();
		Vector whiteMarkers = new Vector();
		boolean inRed = false;
		// '+' starts a highlighted run and '#' ends it; both markers are removed from the text (where a run ends and the next starts, the highlight wins)
		for (int k = 0; k < line.length(); k++) {
			// For "a+bc#d" the text becomes "abcd", red markers hold 1 and 2 and the white marker
			// holds 3.
			if (line.charAt(k) == '+') {
				inRed = true;
				line.deleteCharAt(k);
			}
			if (line.charAt(k) == '#') {
				inRed = false;
				whiteMarkers.addElement(new StringBuffer(String.valueOf(k))
						.toString());
				line.deleteCharAt(k);
				k--; // a '+' right after the '#' is read on the next pass
			}
			if (inRed) {
				redMarkers
						.addElement(new StringBuffer(String.valueOf(k)).toString());
			}
		}
		// The colour set at a marker persists for the characters that follow, so a highlight runs
		// from its first red index until the next white marker.
		for (int i = 0; i < (charsPerLine << 1); i++) {
			if (i == charsPerLine) {
				charX = 0;
				lineY += GameConfig.fontDefault.getHeight() + 2;
			}
			for (int j = 0; j < whiteMarkers.size(); j++) {
				if (i + charPos == Integer.parseInt(whiteMarkers.elementAt(j)
						.toString())) {
					g.setColor(GameConfig.colorWhite);
				}
			}
			for (int j = 0; j < redMarkers.size(); j++) {
				if (i + charPos == Integer.parseInt(redMarkers.elementAt(j)
						.toString())) {
					g.setColor(GameConfig.colorRed);
				}
			}

			if (i + charPos < line.length()) {
				g.drawChar(line.charAt(i + charPos), x + charX, y + lineY,
						Graphics.LEFT | Graphics.TOP);
				charX += GameConfig.fontDefault.charWidth(line.charAt(i + charPos));
			} else
				lineEnd = true;
			if (i + charPos + 1 == line.length())
				lineEnd = true;

		}
		// With a background image set, the prompt sprite is moved off screen but still painted and
		// updated.
		if (GameConfig.backgroundImage != null)
			game.heroSprite.setPosition(-999, -999);
		else
			game.heroSprite.setPosition(GameConfig.screenWidth - 3, y
					+ GameConfig.fontDefault.getHeight() + 2 + GameConfig.fontDefault.getHeight()
					+ 3);
		game.heroSprite.paint(g);
		game.heroSprite.update();
		textDone = true;
		// With GameConfig.flagN set, pages advance every frame without waiting; otherwise a
		// latched press advances them and textDone is cleared so the press cannot be reused in the
		// same frame.
		if (GameConfig.flagN) {
			if (lineEnd) {
				advanceLine = true;
			} else
				charPos += charsPerLine << 1;
		} else if (pressed) {
			if (lineEnd) {
				advanceLine = true;
			} else
				charPos += charsPerLine << 1;
			textDone = false;
			pressed = false;
		}
		if (pressed)
			pressed = false;
	}

	/**
	 * Draws the current script row once per frame and returns true only once every row is done. A
	 * row's text moves on when drawTypedLine sets advanceLine, which this method consumes at the
	 * end.
	 */
	public final boolean drawTalkLine(Graphics g) {
		if (lineIndex == talkLines.length)
			return true;
		if (talkLines[lineIndex][4] != null) {
			drawSpeaker(g, Integer.parseInt(talkLines[lineIndex][4]),
					Integer.parseInt(talkLines[lineIndex][5]));
		}
		// Box height is the inset, two text rows and 6 pixels of padding: with font height 12, 6 +
		// 14 + 12 + 6 = 38, so the box top is at hudY - 38.
		int panelHt = marginX + GameConfig.fontDefault.getHeight() + 2
				+ GameConfig.fontDefault.getHeight() + 3 + 3;
		if (talkLines[lineIndex][2] != null) {

			if (Integer.parseInt(talkLines[lineIndex][2]) == -1) {
				int startY = (GameConfig.hudY >> 1) - (panelHt >> 1);
				UiDecor.drawDialogBox(g,
						Integer.parseInt(talkLines[lineIndex][2]));
				drawTypedLine(new StringBuffer(talkLines[lineIndex][0]),
						marginX, startY + marginX, g);
			} else {
				if (talkLines[lineIndex][2] == null)
					return false;
				if (Integer.parseInt(talkLines[lineIndex][2]) == -1)
					return false;
				int n = Integer.parseInt(talkLines[lineIndex][2]);
				// Rows that carry a head index must also carry field [3], because parseInt throws
				// on null. Field "12" gives od 13, which puts the head at the right edge in state
				// 3; field "0" gives od 1, which puts it at the left edge in state 1.
				int od = Integer.parseInt(talkLines[lineIndex][3]) + 1;
				if (od >= 10)
					headSprites[n].setPosition(GameConfig.screenWidth, GameConfig.hudY - panelHt);
				else
					headSprites[n].setPosition(0, GameConfig.hudY - panelHt);
				
				if (od >= 10) {
					if (headSprites[n].state != od - 10)
						headSprites[n].setState(od - 10);
				} else {
					if (headSprites[n].state != od)
						headSprites[n].setState(od);
				}
				
				headSprites[n].paint(g);
				headSprites[n].update();
				UiDecor.drawDialogBox(g,
						Integer.parseInt(talkLines[lineIndex][2]));
				drawTypedLine(new StringBuffer(talkLines[lineIndex][0]),
						marginX, GameConfig.hudY - panelHt + marginX, g);
			}
		} else {

			UiDecor.drawDialogBox(g, 0);
			drawTypedLine(new StringBuffer(talkLines[lineIndex][0]),
						marginX, GameConfig.hudY - panelHt + marginX, g);

		}

		int od = 0;
		if (talkLines[lineIndex][3] != null) {
			od = Integer.parseInt(talkLines[lineIndex][3]) + 1;
		}
		// With no head, the name box is drawn unless the name is "cg"; with a head, the box sits
		// on the same side as the head; a centred row (-1) gets no name box.
		if (talkLines[lineIndex][2] == null) {
			if (!talkLines[lineIndex][1].equals("cg"))
				UiDecor.drawTextBox(g, talkLines[lineIndex][1], true);
		} else if (Integer.parseInt(talkLines[lineIndex][2]) != -1) {
			if (od >= 10)
				UiDecor.drawTextBox(g, talkLines[lineIndex][1], true);
			else
				UiDecor.drawTextBox(g, talkLines[lineIndex][1], false);
		}
		if (advanceLine) {
			advanceLine = false;
			this.lineIndex++;
			this.charPos = 0;
			this.lineEnd = false;
		}
		return false;
	}

	/**
	 * Returns true, and bumps waitTicks, on every call made once lineIndex equals targetLine;
	 * before that it keeps drawing rows.
	 */
	public final boolean waitForLine(Graphics g, int targetLine) {
		boolean reached = false;
		if (lineIndex == targetLine) {
			reached = true;
			waitTicks++;
		} else {
			drawTalkLine(g);
		}
		return reached;
	}

	/**
	 * Replaces the page list with a copy of source and restarts reveal from its first character at
	 * y = yOffset.
	 */
	public final void startTalk(String source[], int yOffset) {
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				lines[i] = null;
			}
			lines = null;
		}
		lines = new String[source.length];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = source[i];
		}
		this.textIndex = 0;
		this.charCount = 0;
		this.drawX = 0;
		this.drawY = 0;
		this.textTop = yOffset;
	}

	/**
	 * Clears the play area to black and reveals one more character of the current page per call in
	 * white. Once a page is fully shown it waits for a press, or for GameConfig.flagN, before
	 * moving to the next page. It returns true, with all counters reset, on the call after the
	 * last page.
	 */
	public final boolean playTalk(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.hudY);
		g.setColor(16777215);
		this.drawX = 0;
		this.drawY = 0;
		int x = 3;
		int y = textTop;
		textDone = false;
		if (textIndex == lines.length) {
			textIndex = 0;
			charCount = 0;
			drawX = 0;
			drawY = 0;
			textDone = false;
			pressed = false;
			return true;
		} else {
			if (charCount < lines[textIndex].length()) {
				charCount++;
			} else {
				textDone = true;
				if (pressed || GameConfig.flagN) {
					// On the advancing frame charCount is 0, so the loop below draws nothing even
					// when textIndex has just reached lines.length.
					textIndex++;
					charCount = 0;
					drawX = 0;
					drawY = 0;
					pressed = false;
				} else {
					if (GameConfig.backgroundImage != null) {
						game.heroSprite.setPosition(GameConfig.promptPos[0][0],
								GameConfig.promptPos[0][1]);
					} else
						game.heroSprite.setPosition(
								(GameConfig.screenWidth >> 1) + 11, GameConfig.hudY - 2);
					game.heroSprite.paint(g);
					game.heroSprite.update();
				}
			}
		}

		for (int k = 0; k < charCount; k++) {
			if (lines[textIndex].charAt(k) == '/') {
				// A '/' at the start of a row does not add an empty row.
				if (drawX != 0) {
					drawX = 0;
					drawY += GameConfig.fontDefault.getHeight() + 2;
				}
			} else {
				g.drawChar(lines[textIndex].charAt(k), x + drawX, y + drawY,
						Graphics.LEFT | Graphics.TOP);
				drawX += GameConfig.fontDefault.charWidth(lines[textIndex].charAt(k));
				// Wraps once the pen comes within 25 pixels of the right edge.
				if (drawX >= GameConfig.screenWidth - 25) {
					drawX = 0;
					drawY += GameConfig.fontDefault.getHeight() + 2;
				}
			}
		}
		if (pressed)
			pressed = false;
		return false;
	}

	/**
	 * Drops the script, head sprites and page references so their strings and images can be
	 * collected.
	 */
	private void releaseTalk() {
		if (talkLines != null) {
			for (int i = 0; i < talkLines.length; i++) {
				for (int h = 0; h < talkLines[i].length; h++) {
					talkLines[i][h] = null;
				}
				talkLines[i] = null;
			}
			talkLines = null;
		}
		if (headSprites != null) {
			for (int i = 0; i < headSprites.length; i++) {
				headSprites[i].image = null;
				headSprites[i] = null;
			}
			headSprites = null;
		}
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				lines[i] = null;
			}
			lines = null;
		}
	}

	/**
	 * filenames are given without extension; positions are scene-relative and get the map offset
	 * added.
	 */
	public final void loadAnimSprites(String filenames[], int positions[][],
			boolean visible[]) {
		sprites = new Sprite[filenames.length];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Sprite(filenames[i] + ".sprite", filenames[i]
					+ ".png");
			sprites[i].setPosition(positions[i][0] + game.map.offsetX, positions[i][1]
					+ game.map.offsetY);
			sprites[i].visible = visible[i];
		}
	}

	/**
	 * Paints every scene sprite whose y equals p[m], so a caller walking a list of y values can
	 * paint scene sprites in that order; sprites sharing a y are painted together.
	 */
	public final void paintAt(Graphics g, int p[], int m) {
		if (animSeq != null) {
			return;
		} else {
			for (int i = 0; i < sprites.length; i++) {
				if (p[m] == sprites[i].y) {
					sprites[i].update();
					sprites[i].paint(g);
				}
			}
		}
	}

	/**
	 * Each row m updates its sprite once, then paints it at every enabled pair, so one sprite can
	 * appear in several places per frame; row {2, 10, 20, 30, 40} with flags {true, false} paints
	 * sprite 2 only at (10, 20) plus the map offset.
	 */
	public final void paintDialog(Graphics g) {
		if (animSeq == null)
			return;
		for (int m = 0; m < animSeq.length; m++) {
			sprites[animSeq[m][0]].update();
			for (int n = 0; n < ((animSeq[m].length - 1) >> 1); n++) {
				if (animFlags[m][n]) {
					sprites[animSeq[m][0]].setPosition(animSeq[m][1 + n
							+ n]
							+ game.map.offsetX, animSeq[m][2 + n + n]
							+ game.map.offsetY);
					sprites[animSeq[m][0]].paint(g);
				}

			}
		}
	}

	public final void setAnimVisible(int spriteIdx, boolean visible) {
		sprites[spriteIdx].visible = visible;
	}

	public final void moveAnimSprite(int spriteIdx, int x, int y) {
		sprites[spriteIdx].setPosition(x + game.map.offsetX, y + game.map.offsetY);
	}

	/**
	 * Sets the frame of scene sprite spriteIdx.
	 */
	public final void moveSprite(int spriteIdx, int frame) {
		sprites[spriteIdx].setState(frame);
	}

	// Adds each sprite's y position as a string; does nothing while a sequence is set
	public final void collectIds(Vector out) {
		if (animSeq != null) {
			return;
		}
		for (int i = 0; i < sprites.length; i++) {
			out.addElement(new StringBuffer(String.valueOf(sprites[i].y)).toString());
		}
	}

	/**
	 * True only while the sprite shows its last frame.
	 */
	public final boolean isAnimDone(int spriteIdx) {
		boolean done = false;
		if (this.sprites[spriteIdx].frameIndex == this.sprites[spriteIdx]
				.getFrameCount() - 1)
			done = true;
		return done;
	}

	private void releaseAnim() {
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				sprites[i].image = null;
				sprites[i] = null;
			}
			sprites = null;
		}
		if (animSeq != null) {
			for (int i = 0; i < animSeq.length; i++) {
				animSeq[i] = null;
			}
			animSeq = null;
		}
		if (animFlags != null) {
			for (int i = 0; i < animFlags.length; i++) {
				animFlags[i] = null;
			}
			animFlags = null;
		}
	}

	public final void loadEffectSprites(String filenames[]) {
		effectSprites = new Sprite[filenames.length];
		for (int i = 0; i < filenames.length; i++) {
			effectSprites[i] = new Sprite(filenames[i] + ".sprite",
					filenames[i] + ".png");
		}
	}

	/**
	 * Call once per frame until it returns true. The first call places the listed sprites at the
	 * raw pos pairs (no map offset), resets them to state 0, shows only the first and draws
	 * nothing. When sprite n reaches keyFrame the next one is shown, so the effects overlap; each
	 * sprite is hidden on its last frame, and the last sprite's last frame ends the effect and
	 * resets the stage to 0.
	 */
	public final boolean playEffect(Graphics g, int seq[], int pos[],
			boolean flash, int keyFrame) {
		boolean finished = false;
		if (effectState == 0) {
			for (int n = 0; n < seq.length; n++) {
				effectSprites[seq[n]].setState(0);
				effectSprites[seq[n]].setPosition(pos[n * 2],
						pos[n * 2 + 1]);
				effectSprites[seq[n]].visible = false;
			}
			effectSprites[seq[0]].visible = true;
			if (flash) {
				effectState = 2;
			} else {
				effectState = 1;
			}
		} else if (effectState == 1) {
			for (int n = 0; n < seq.length; n++) {
				if (effectSprites[seq[n]].visible) {
					effectSprites[seq[n]].update();
					effectSprites[seq[n]].paint(g);
				}
				if (effectSprites[seq[n]].frameIndex == keyFrame) {
					if (n < seq.length - 1)
						effectSprites[seq[n + 1]].visible = true;
				}
				if (effectSprites[seq[n]].frameIndex == effectSprites[seq[n]]
						.getFrameCount() - 1) {
					effectSprites[seq[n]].visible = false;
					if (n == seq.length - 1) {
						effectState = 0;
						finished = true;
					}
				}
			}
		} else if (effectState == 2) {
			this.fadeBands(g);
			// tickWait(15) is true on the 17th call, so the band flashing runs for 17 frames
			// before the sprites start.
			if (tickWait(15)) {
				effectState = 1;
			}
		}
		return finished;
	}

	private void releaseEffects() {
		if (effectSprites != null) {
			for (int i = 0; i < effectSprites.length; i++) {
				effectSprites[i].image = null;
				effectSprites[i] = null;
			}
			effectSprites = null;
		}
	}

	/**
	 * The animator created here is released by dispose through releaseEffect.
	 */
	public final void loadEffect(String filename) {
		animator = new OtherSpriteAnimator(this.game ,filename);
	}

	private void releaseEffect() {
		if (animator != null) {
			animator.release();
			animator = null;
		}
	}

	public final boolean updateEffect(Graphics g, int idx) {
		boolean finished = false;
		finished = this.animator.playForward(g, idx);
		return finished;
	}

	/**
	 * Plays the animator forward over the indices in seq and returns its result.
	 */
	public final boolean waitForLine(Graphics g, int seq[]) {
		boolean finished = false;
		finished = this.animator.playForward(g, seq);
		return finished;
	}

	public final boolean drawEffectStep(Graphics g, int idx) {
		boolean finished = false;
		finished = this.animator.playReverse(g, idx);
		return finished;
	}

	public final boolean drawEffectSeq(Graphics g, int seq[]) {
		boolean finished = false;
		finished = this.animator.playReverse(g, seq);
		return finished;
	}

	private void releaseImage() {
		if (background != null)
			background = null;
	}

	/**
	 * Returns true on the call after waitCounter has passed frames: for frames 15 that is the 17th
	 * call, after which the count restarts. Because the counter is a byte that wraps after 127,
	 * frames must stay below 127 for this ever to return true.
	 */
	public final boolean tickWait(int frames) {
		boolean done = false;
		if (waitCounter++ > frames) {
			waitCounter = 0;
			done = true;
		}
		return done;
	}

	/**
	 * Fills the strip between fadeBand from the top and fadeBand from the bottom of the play area,
	 * two frames each in red, white and black (0xRRGGBB values), and returns true on the sixth
	 * call.
	 */
	public final boolean fadeBands(Graphics g) {
		boolean finished = false;
		if (fadeStep >= 0 && fadeStep < 2)
			g.setColor(16711680);
		if (fadeStep >= 2 && fadeStep < 4)
			g.setColor(16777215);
		if (fadeStep >= 4 && fadeStep < 6)
			g.setColor(0);
		g.fillRect(0, fadeBand, GameConfig.screenWidth, GameConfig.hudY - (fadeBand << 1));
		fadeStep++;
		if (fadeStep == 6) {
			fadeStep = 0;
			finished = true;
		}
		return finished;
	}

	/**
	 * Takes 14 calls: one to reset, two full six-step fadeBands passes, and a final black frame
	 * that sets the game's reset and restart flags; restartFlag makes dispose skip regrouping the
	 * units.
	 */
	public final boolean runFadeSequence(Graphics g) {
		boolean finished = false;
		if (fadeState == 0) {
			fadeStep = 0;
			fadeState = 1;
		} else if (fadeState == 1) {
			if (fadeBands(g)) {
				fadeState = 2;
			}
		} else if (fadeState == 2) {
			if (fadeBands(g)) {
				fadeState = 3;
			}
		} else if (fadeState == 3) {
			g.setColor(0);
			g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.hudY);
			game.resetRequested = true;
			game.restartFlag = true;
			fadeState = 0;
			finished = true;
		}
		return finished;
	}

	/**
	 * Only sets the colour to white; nothing is drawn.
	 */
	public static boolean clearWhite(Graphics g) {
		g.setColor(16777215);
		return true;
	}

	/**
	 * Each call steps vertically toward mapArg + dir and, on the call where that is reached, takes
	 * one step back toward mapArg - dir, so repeated calls move the offset back and forth. With
	 * step 4, offset 0, mapArg 0 and dir 4, the offset goes 4, 0, 4, 0.
	 */
	public final void scrollBoth(int mapArg, int dir) {
		int t = mapArg + dir;
		if (scrollVertical(t)) {
			scrollVertical(mapArg - dir);
		}
	}

	/**
	 * Skipped entirely when game.game.state equals PlayerStats.storyProgress. Otherwise stages 0
	 * and 1 wait for input handlers to move them on, stage 2 picks save or skip, stage 3 saves
	 * with morale and support, stage 4 shows partnerInfo[2] until the text box reports done, and
	 * stage 5 closes and bumps waitTicks.
	 */
	public final void runDialog(Graphics g, String partnerInfo[],
			int morale[], int support[]) {
		if (game.game.state == PlayerStats.storyProgress) {
			showing = false;
			state = 0;
			waitTicks++;
			return;
		}
		showing = true;
		switch (state) {
		case 0: {
			if (GameConfig.mapWidth == 1) {
				if (GameConfig.backgroundImage != null) {
					// On a 640 by 360 screen with a background image the panel is moved 50 pixels
					// left and widened to 294.
					if (GameConfig.screenWidth == 640 && GameConfig.hudY == 360) {
						UiDecor.drawPanelFrame(g,
								18 + GameConfig.hudWidth + 5 - 50, GameConfig.hudHeight + 120,
								294, GameConfig.fontDefault.getHeight() * 4, true);
					} else {
						UiDecor.drawPanelFrame(g,
								18 + GameConfig.hudWidth + 5, GameConfig.hudHeight + 120,
								194, GameConfig.fontDefault.getHeight() * 4, true);
					}
				} else {
					UiDecor.drawPanelFrame(g, 18 + GameConfig.hudWidth + 5,
							GameConfig.hudHeight + 120, 194, GameConfig.fontDefault.getHeight() * 4,
							true);
				}
				DrawUtil.drawOutlinedText(g, partnerInfo[0],
						GameConfig.screenWidth >> 1, GameConfig.hudHeight + 120 + 5,Graphics.TOP | Graphics.HCENTER,
						16777215, 0);
				DrawUtil.drawOutlinedText(g, partnerInfo[1],
						GameConfig.screenWidth >> 1, GameConfig.hudHeight + 120 + 10
								+ GameConfig.fontDefault.getHeight() * 2,Graphics.TOP | Graphics.HCENTER,
						16777215, 0);
			} else {
				UiDecor.drawPanelFrame(g, 0 + GameConfig.hudWidth, 50
						+ GameConfig.hudHeight, 176,
						GameConfig.fontDefault.getHeight() * 4, true);
				DrawUtil.drawOutlinedText(g, partnerInfo[0],
						GameConfig.screenWidth >> 1, 55 + GameConfig.hudHeight,Graphics.TOP | Graphics.HCENTER,
						16777215, 0);
				DrawUtil.drawOutlinedText(g, partnerInfo[1],
						GameConfig.screenWidth >> 1, 60 + GameConfig.fontDefault.getHeight() * 2
								+ GameConfig.hudHeight,Graphics.TOP | Graphics.HCENTER,
						16777215, 0);
			}
			
			this.game.game.paintHud(g);
			break;
		}
		case 1: {
			// The first entry accepts, which leads to saving in stage 2; the second skips straight
			// to closing.
			String items[] = { "好的", "不了" };
			if (optionMenu == null) {
				optionMenu = new ListWidget();
			}
			optionMenu.paintLabels(g, items);
			this.game.game.paintHud(g);
			break;
		}
		case 2:
			if (optionMenu.getSelectedIndex() == 0) {
				state = 3;
			} else {
				state = 5;
			}
			break;
		case 3: {
			SaveManager io = new SaveManager(game.game);
			io.saveGame(true, morale, support);
			state = 4;
			break;
		}
		case 4: {
			if (this.textBox.show(partnerInfo[2], g, true)) {
				this.textBox.reset();
				state = 5;
			}
			break;
		}
		case 5:
			if (optionMenu != null) {
				optionMenu = null;
			}
			showing = false;
			state = 0;
			waitTicks++;
			break;
		}
	}

	/**
	 * Fire or key 1 moves stage 0 to 1 and stage 1 to 2; stage 4 hands keys to the text box, and
	 * stages 2, 3 and 5 ignore input.
	 */
	private void handleKeyDialog(int keyCode) {
		switch (state) {
		case 0:
			if (keyCode == GameConfig.keyFire
					|| keyCode == GameConfig.keyNum1) {
				state = 1;
			}
			break;

		case 1:
			optionMenu.handleKey(keyCode);

			if (keyCode == GameConfig.keyFire
					|| keyCode == GameConfig.keyNum1) {
				state = 2;
			}
			break;

		case 4:
			this.textBox.onKey(keyCode);
			break;
		}

	}

	/**
	 * A tap inside the GameConfig.stateDefend slot confirms, mirroring the key handler.
	 */
	private void handlePointerDialog(int x, int y) {
		switch (state) {
		case 0:
			if (DrawUtil.isInSlot(x, y, GameConfig.stateDefend, true)) {
				state = 1;
			}
			break;

		case 1:
			optionMenu.handlePointer(x, y);

			if (DrawUtil.isInSlot(x, y, GameConfig.stateDefend,
					true)) {
				state = 2;
			}
			break;

		case 4:
			this.textBox.onPointer(x, y);
			break;
		}

	}

	/**
	 * In stage 0 keys move through the menu and fire or key 1 moves to stage 1; stage 1 ignores
	 * keys here, and stage 2 hands them to the text box.
	 */
	private void handleKeyOption(int keyCode) {
		switch (optionState) {
		case 0:
			optionMenu.handleKey(keyCode);

			if (keyCode == GameConfig.keyFire
					|| keyCode == GameConfig.keyNum1) {
				optionState = 1;
			}
			break;

		case 2:
			this.textBox.onKey(keyCode);
			break;
		}

	}

	private void handlePointerOption(int x, int y) {
		switch (optionState) {
		case 0:
			optionMenu.handlePointer(x, y);

			if (DrawUtil.isInSlot(x, y, GameConfig.stateDefend,
					true)) {
				optionState = 1;
			}
			break;

		case 2:
			this.textBox.onPointer(x, y);
			break;
		}

	}

	/**
	 * Moves optionState from 1 to 2 on fire or key 1.
	 */
	private void handleKeyWait(int keyCode) {
		if (optionState == 1) {
			if (keyCode == GameConfig.keyFire
					|| keyCode == GameConfig.keyNum1) {
				optionState = 2;
			}
		}
	}

	/**
	 * Any tap with positive coordinates counts as the confirmation.
	 */
	private void handlePointerWait(int x, int y) {
		if (optionState == 1) {
			if (x > 0 && y > 0) {
				optionState = 2;
			}
		}
	}

	public final void loadPointer() {
		pointerSprite = new Sprite("/other/sp.sprite", "/other/sp.png");
		pointerSprite.setState(0);
	}

	public final void drawPointer(Graphics g) {
		pointerSprite.paint(g);
		pointerSprite.update();
	}

	private void releasePointer() {
		if (pointerSprite != null) {
			pointerSprite.image = null;
			pointerSprite = null;
		}
	}

	/**
	 * Drops the choice menu, cursor sprite and pointer sprite.
	 */
	private void releaseAll() {
		if (optionMenu != null) {
			optionMenu = null;
		}

		if (cursorSprite != null) {
			cursorSprite.image = null;
			cursorSprite = null;
		}

		releasePointer();
	}

	/**
	 * Input goes to the first active mode in this order: save dialog, option mode, wait mode, then
	 * plain text. A confirm press is latched only when textDone is true, so presses made before a
	 * page is drawn are dropped.
	 */
	public final void keyPressed(int keyCode) {
		if (showing) {
			handleKeyDialog(keyCode);
			return;
		}

		if (optionMode) {
			handleKeyOption(keyCode);
			return;
		}

		if (waitKeyMode) {
			handleKeyWait(keyCode);
			return;
		}

		if (!textDone) {
			return;
		}

		if (keyCode == GameConfig.keyFire
				|| keyCode == GameConfig.keyNum1) {
			if (!pressed) {
				pressed = true;
			}
		}

	}

	/**
	 * Same routing as keyPressed; in plain text mode any tap with positive coordinates counts as a
	 * confirm press.
	 */
	public final void pointerPressed(int x, int y) {
		if (showing) {
			handlePointerDialog(x, y);
			return;
		}

		if (optionMode) {
			handlePointerOption(x, y);
			return;
		}

		if (waitKeyMode) {
			handlePointerWait(x, y);
			return;
		}

		if (!textDone) {
			return;
		}

		if (x > 0 && y > 0) {
			if (!pressed) {
				pressed = true;
			}

		}
	}

	/**
	 * Advances PlayerStats.storyProgress and frees every loaded resource. If a restart is pending
	 * it stops there; otherwise it puts the second and third units on the first unit's position
	 * and state. It finally clears game, so the panel cannot be used afterwards.
	 */
	public final void dispose() {
		if (textBox != null)
			textBox = null;
		PlayerStats.storyProgress++;
		releaseTalk();
		releaseAnim();
		releaseEffects();
		releaseEffect();
		releaseImage();
		releaseAll();
		if (game.restartFlag)
			return;
		if (game.game.unit.second != null) {
			game.game.unit.second.setPosition(
					game.game.unit.first.x, game.game.unit.first.y);
			game.game.unit.second.setState(game.game.unit.first.state);
		}
		if (game.game.unit.third != null) {
			game.game.unit.third.setPosition(game.game.unit.first.x,
					game.game.unit.first.y);
			game.game.unit.third.setState(game.game.unit.first.state);
		}
		if (game != null) {
			game = null;
		}
	}
}

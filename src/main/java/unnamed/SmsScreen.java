/*
 * Shows a pay-by-SMS purchase screen for one of ten modes, sends a text message through the
 * Wireless Messaging API, and on success grants that mode's reward to the owning game and saves
 * settings. The state field drives everything: draw and the key and pointer handlers read and
 * change it, moving from the offer (0) to sending (1), counting a sent message (2), cancelled (3),
 * failed (4) and the success text (5). Per-mode send counts are kept in a record store, so a
 * purchase needing several messages resumes where it stopped. The constructor loads these counts
 * before the first draw, and modes 0 to 3 skip the offer and start sending at once.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsScreen extends ControlScreen {

	// 各模式的短信数据，第二项为发送成功后显示的奖励说明
	public String[][] messages = {
			{"1", "+\u5996\u9f99\u98de\u884c#\u8d2d\u4e70\u6210\u529f\u3002*\u8bf7\u6309+\u98de\u884c\u952e#\u4f7f\u7528\u3002*\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u9ed8\u8ba4\u5f00\u901a\uff0c\u4e0d\u518d\u9700\u8981\u4ed8\u8d39\u3002", "03"},
			{"1", "获得+3#个+炼狱丹#。", "03"},
			{"2", "获得十万银两。", "06"},
			{"3", "连升五级成功！", "15"},
			{"3", "+\u5999\u624b\u7a7a\u7a7a#\u5b66\u4e60\u6210\u529f\uff01*+\u53cc\u500d\u7ecf\u9a8c#\u5f00\u542f\u6210\u529f\uff01*\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u9ed8\u8ba4\u5f00\u901a\uff0c\u4e0d\u518d\u9700\u8981\u4ed8\u8d39\u3002", "10"},
			{"4", "\u5267\u60c5\u5f00\u542f\u6210\u529f\uff01*+\u706d\u9b42\u4e5d\u5929#\u529f\u80fd\u5f00\u653e\uff01*\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u9ed8\u8ba4\u5f00\u901a\uff0c\u4e0d\u518d\u9700\u8981\u4ed8\u8d39\u3002", "01"},
			{"3", "原地复活成功！*获赠+3#个+魔体丹#。", "02"},
			{"3", "+灭魂九天#使用成功！", "10"},
			{"1", "获得+3#个+炼狱丹#。", "03"},
			{"2", "获得十万银两。", "06"}
	};

	// 绘制布局参数
	public int image0X = 32;
	public int image0Y = 167;
	public int image1X = 39;
	public int image1Y = 237;
	public int altButtonX = 23;
	public int altButtonY = 187;
	public int altButtonWidth = 194;
	public int altButtonHeight = 94;
	public int altImage0X = 33;
	public int altImage0Y = 193;
	public int altImage1X = 39;
	public int altImage1Y = 251;
	public int altTextX = 23;
	public int altTextY = 187;
	public int altTextWidth = 194;
	public int altTextHeight = 81;
	public int panelImage0X = 60;
	public int panelImage0Y = 193;
	public int panelImage1X = 39;
	public int panelImage1Y = 238;
	// 当前模式、返回/退出目标
	private int mode;
	/**
	 * Shown after the success text is dismissed; exitScreen is used when the offer is declined, or
	 * on cancel or failure in modes 0 to 3.
	 */
	private int returnScreen;
	private int exitScreen;
	// 发送相关数据
	public String address;
	public String content;
	/**
	 * 0 offer, 1 sending, 2 message sent, 3 cancelled, 4 failed, 5 success; sendSms returns 2, 3
	 * or 4 straight into this field.
	 */
	public int state;
	public GlyphRenderer textPanel;
	/**
	 * Indexed by mode, so mode must be 0 to 9; each slot holds how many messages of an unfinished
	 * purchase were already sent.
	 */
	public int[] savedCounts;
	/**
	 * Set to 1 by initDefaults, so the first successful send completes the purchase and the
	 * two-message branches of drawConfirm are not reached.
	 */
	public int maxSends;
	public int sentCount;
	public String description;
	public Image[] images;
	public String recordStoreName = "smsData102";

	// --- 构造函数 ---
	public SmsScreen(MainCanvas canvas, int mode, int returnScreen, int exitScreen) {
		super(canvas);
		this.mode = mode;
		this.returnScreen = returnScreen;
		this.exitScreen = exitScreen;
		// Ten slots, one per row of messages; saveData writes the length first so loadData knows
		// how many ints follow.
		savedCounts = new int[10];
		// These three characters are the renderer's markers, and the texts in messages and
		// description use them.
		textPanel = new GlyphRenderer('*', '+', '#');
		initDefaults();
		loadTexts();
		// Restores sentCount for this mode, so earlier sends of the same purchase are counted.
		if (hasSavedData()) {
			loadData();
		}
	}

	// --- 初始化默认字段 ---
	private void initDefaults() {
		maxSends = 1;
		content = "10086";
		address = "10086";
	}

	// --- 根据模式给予对应奖励 ---
	private void applyReward() {
		// Runs only from draw state 2 after the last required message, so each completed purchase
		// grants its reward once.
		switch (mode) {
			case 0:
				owner.exitRequested = true;
				break;
			case 1:
			case 8:
				// Adds the item whose id is the index of the last TextTable entry, passed as a
				// string, three times.
				Inventory.addItem(String.valueOf(TextTable.texts.length - 1));
				Inventory.addItem(String.valueOf(TextTable.texts.length - 1));
				Inventory.addItem(String.valueOf(TextTable.texts.length - 1));
				break;
			case 2:
			case 9:
				UnitStats.selected += 100000;
				break;
			case 3:
				// 每名队员最多连升五级，不超过等级上限
				for (int i = 0; i < 5; i++) {
					if (UnitStats.getLevel(owner.unit.headFrame) < UnitStats.levelCap) {
						UnitStats.levelUp(owner.unit.headFrame);
					}
					if (owner.unit.countSegments() > 1 && UnitStats.getLevel(owner.unit.middleFrame) < UnitStats.levelCap) {
						UnitStats.levelUp(owner.unit.middleFrame);
					}
					if (owner.unit.countSegments() > 2 && UnitStats.getLevel(owner.unit.tailFrame) < UnitStats.levelCap) {
						UnitStats.levelUp(owner.unit.tailFrame);
					}
				}
				break;
			case 4:
				owner.stealUnlocked = true;
				owner.doubleExp = true;
				break;
			case 5:
				owner.levelCapUnlocked = true;
				break;
			case 6:
				Inventory.addItem("12");
				Inventory.addItem("12");
				Inventory.addItem("12");
				// Reset the defeat sequence and every hero, then let the battle rebuild turn
				// order.
				owner.battle.defeatStep = 0;
				owner.battle.combatMode = 0;
				for (int i = 0; i < owner.battle.heroes.length; i++) {
					owner.battle.heroes[i].reset();
				}
				owner.battle.turnOrderReady = true;
				break;
			case 7:
				owner.battle.ultimateUsed = true;
				owner.battle.combatMode = 0;
				// Every enemy is set to zero hp and marked defeated before turn order is rebuilt.
				for (int i = 0; i < owner.battle.enemies.length; i++) {
					owner.battle.enemies[i].hp = 0;
					owner.battle.enemies[i].defeated = true;
				}
				owner.battle.turnOrderReady = true;
				break;
		}
		// Reward is followed by saving settings through openMenu, whatever the mode.
		owner.timer += 2;
		openMenu();
	}

	// --- 加载各模式对应的短信文本数据 ---
	private void loadTexts() {
		// Modes 0 to 3 begin in state 1, so draw sends on the first frame without showing an
		// offer; the other modes show the offer first.
		if (mode == 0 || mode == 1 || mode == 2 || mode == 3) {
			state = 1;
		} else {
			state = 0;
		}
		// Mode 5 needs only description text; modes 4, 8 and 9 need only the two images that
		// drawButtons draws for them.
		if (mode == 5) {
			description = "#\u7adf\u6562\u9a82\u4f60\u5802\u5802\u9b54\u738b\u4e4b\u5b50\u79bd\u517d\uff1f+*+\u97ad\u6253\u5979\uff01\uff01\uff01#*\u8fd8\u9a82\u4f60\u53d8\u6001\uff1f*+\u5f3a\u543b\u5979\uff01\uff01\uff01*#\u4e0d\u8981\u6709\u4e1d\u6beb\u72b9\u8c6b\uff0c\u662f\u7537\u4eba\u4eca\u5929\u5c31\u8ba9\u5979\u4f53\u4f1a\u4f60\u7684\u9b54\u738b\u9738\u6c14\uff01\u543b\u8fc7\u7f8e\u5973\u540e\u5373\u523b\u5f00\u542f\u6e38\u620f\u5168\u90e8\u5267\u60c5\uff01+*";
			return;
		}
		if (mode == 4) {
			images = new Image[2];
			images[0] = DrawUtil.loadImage("/sms/r5");
			images[1] = DrawUtil.loadImage("/sms/r7");
			return;
		}
		if (mode == 8) {
			images = new Image[2];
			images[0] = DrawUtil.loadImage("/sms/r2");
			images[1] = DrawUtil.loadImage("/sms/r7");
			return;
		}
		if (mode == 9) {
			images = new Image[2];
			images[0] = DrawUtil.loadImage("/sms/r3");
			images[1] = DrawUtil.loadImage("/sms/r7");
			return;
		}
		if (mode == 6) {
			description = "出师未捷身先死？怎么能够让敌人如此嚣张？重新站起来干掉他们吧！所有人物生命真气全部加满！并赠送+3#个+魔体丹#！只需信息费2元，需发送1条短信，2元/条(不含通信费)";
			return;
		}
		if (mode == 7) {
			description = "使用至尊秘法+灭魂九天#，立刻秒杀一切敌人！只需信息费2元，需发送1条短信，2元/条(不含通信费)";
		}
	}

	// --- 保存进度 ---
	private void openMenu() {
		// Builds a new SaveManager on each call and writes the settings.
		SaveManager saver = new SaveManager(owner);
		saver.saveSettings();
	}

	// --- 绘制界面 ---
	public final void draw(Graphics g) {
		int hudWidth = DeviceProfile.hudWidth;
		int hudHeight = DeviceProfile.hudHeight;
		switch (state) {
			case 0:
				drawButtons(g, hudWidth, hudHeight);
				break;
			case 1:
				clearScreen(g);
				drawCentered(g, "发送中...");
				// When DeviceProfile.flagB is set no message is sent and the purchase is treated
				// as sent; otherwise sendSms runs inside draw, so this frame waits until the send
				// returns.
				if (DeviceProfile.flagB) {
					state = 2;
				} else {
					state = sendSms(address, content);
				}
				break;
			case 2:
				// With maxSends 1 and sentCount 0, sentCount becomes 1, which is not below 1, so
				// the stored count is reset to 0 and saved before the reward; with maxSends 2 the
				// first send stores 1 and returns to the offer.
				sentCount++;
				if (sentCount < maxSends) {
					savedCounts[mode] = sentCount;
					saveData();
					state = 0;
				} else {
					savedCounts[mode] = 0;
					saveData();
					applyReward();
					sentCount = 0;
					state = 5;
				}
				break;
			case 3:
				clearScreen(g);
				drawCentered(g, "发送已取消！");
				UiDecor.drawBottomRightButton(g, 0);
				g.setColor(0xFFFFFF);
				// Anchor 40 is BOTTOM plus RIGHT, placing the label at the bottom-right corner
				// just above the HUD.
				g.drawString("返回", DeviceProfile.screenWidth - 2, DeviceProfile.hudY - 2, 40);
				break;
			case 4:
				clearScreen(g);
				drawCentered(g, "发送失败！");
				UiDecor.drawBottomRightButton(g, 0);
				g.setColor(0xFFFFFF);
				g.drawString("返回", DeviceProfile.screenWidth - 2, DeviceProfile.hudY - 2, 40);
				break;
			case 5:
				// The success text combines a fixed header, this mode's reward line from messages
				// and a reminder to save.
				textPanel.drawText(g, "发送成功！*" + messages[mode][1] + "*+请您及时存档，以免发生丢失。#");
				UiDecor.drawBottomRightButton(g, 0);
				g.setColor(0xFFFFFF);
				g.drawString("返回", DeviceProfile.screenWidth - 2, DeviceProfile.hudY - 2, 40);
				break;
		}
	}

	// --- 按键按下 ---
	public final void onKeyPress(int keyCode) {
		// States 1 and 2 ignore keys, as draw leaves them within a frame.
		switch (state) {
			case 0:
				if (keyCode == DeviceProfile.keyOk) {
					state = 1;
				} else if (keyCode == DeviceProfile.keyMenu) {
					owner.screen = exitScreen;
					owner.screenChanged = true;
				}
				break;
			case 3:
			case 4:
				if (keyCode == DeviceProfile.keyMenu) {
					// Modes 0 to 3 have no offer screen, so backing out leaves to exitScreen;
					// other modes return to the offer to try again.
					if (mode == 0 || mode == 1 || mode == 2 || mode == 3) {
						owner.screen = exitScreen;
						owner.screenChanged = true;
					} else {
						state = 0;
					}
				}
				break;
			case 5:
				textPanel.onKey(keyCode);
				if (keyCode == DeviceProfile.keyMenu) {
					owner.screen = returnScreen;
					owner.screenChanged = true;
				}
				break;
		}
	}

	// --- 按键释放 ---
	public final void onKeyRelease(int keyCode) {
		switch (state) {
			case 5:
				textPanel.onKeyRelease(keyCode);
				break;
		}
	}

	// --- 指针按下 ---
	public final void onPointerPress(int x, int y) {
		switch (state) {
			case 0:
				// Modes 8 and 9 use slot hit tests and the others use corner tests; the
				// stateDefend area confirms and the stateSkill area leaves.
				if (mode == 8 || mode == 9) {
					if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
						state = 1;
					} else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
						owner.screen = exitScreen;
						owner.screenChanged = true;
					}
				} else if (DrawUtil.isTouchInCorner(x, y, DeviceProfile.stateDefend)) {
					state = 1;
				} else if (DrawUtil.isTouchInCorner(x, y, DeviceProfile.stateSkill)) {
					owner.screen = exitScreen;
					owner.screenChanged = true;
				}
				break;
			case 3:
			case 4:
				if (DrawUtil.isTouchInCorner(x, y, DeviceProfile.stateSkill)) {
					if (mode == 0 || mode == 1 || mode == 2 || mode == 3) {
						owner.screen = exitScreen;
						owner.screenChanged = true;
					} else {
						state = 0;
					}
				}
				break;
			case 5:
				textPanel.onPointer(x, y);
				// The text panel gets the touch first, then a touch in the stateSkill corner
				// leaves to returnScreen.
				if (DrawUtil.isTouchInCorner(x, y, DeviceProfile.stateSkill)) {
					owner.screen = returnScreen;
					owner.screenChanged = true;
				}
				break;
		}
	}

	// --- 指针释放 ---
	public final void onPointerRelease(int x, int y) {
		switch (state) {
			case 5:
				textPanel.onPointerRelease(x);
				break;
		}
	}

	// --- 释放资源 ---
	public final void dispose() {
		// Drops references to arrays, images and the owner; the screen must not be drawn or
		// receive input after this call.
		int i;
		if (messages != null) {
			for (i = 0; i < messages.length; i++) {
				for (int j = 0; j < messages[i].length; j++) {
					messages[i][j] = null;
				}
				messages[i] = null;
			}
			messages = null;
		}
		if (address != null) {
			address = null;
		}
		if (content != null) {
			content = null;
		}
		if (textPanel != null) {
			textPanel = null;
		}
		if (savedCounts != null) {
			savedCounts = null;
		}
		if (description != null) {
			description = null;
		}
		if (images != null) {
			for (i = 0; i < images.length; i++) {
				images[i] = null;
			}
			images = null;
		}
		if (recordStoreName != null) {
			recordStoreName = null;
		}
		if (owner != null) {
			owner = null;
		}
	}

	// --- 绘制按钮界面 ---
	private void drawButtons(Graphics g, int hudWidth, int hudHeight) {
		// Anchor 36 is BOTTOM plus LEFT and 40 is BOTTOM plus RIGHT, putting the confirm and back
		// labels in the lower corners.
		if (mode == 4) {
			drawImages(g);
			g.setColor(0xFFFFFF);
			g.drawString("确认", 2, DeviceProfile.hudY - 2, 36);
			g.drawString("返回", DeviceProfile.screenWidth - 2, DeviceProfile.hudY - 2, 40);
		} else if (mode == 5) {
			drawConfirm(g);
			g.setColor(0xFFFFFF);
			g.drawString("确认", 2, DeviceProfile.hudY - 2, 36);
			g.drawString("返回", DeviceProfile.screenWidth - 2, DeviceProfile.hudY - 2, 40);
		} else if (mode == 8) {
			// Passing hudHeight - 30 as y places the title at 17 + y + 30, that is 17 + hudHeight,
			// and the panel top at altButtonY + hudHeight - 90.
			drawAltPanel(g, hudWidth, hudHeight - 30);
		} else if (mode == 9) {
			drawAltPanelB(g, hudWidth, hudHeight - 30);
		} else {
			textPanel.drawText(g, description);
			g.setColor(0xFFFFFF);
			g.drawString("确认", 2, DeviceProfile.hudY - 2, 36);
			g.drawString("返回", DeviceProfile.screenWidth - 2, DeviceProfile.hudY - 2, 40);
		}
	}

	// --- 绘制要求图片 ---
	private void drawImages(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
		// Anchor 20 is TOP plus LEFT; both images are drawn 60 pixels above their fields, so the
		// first lands at (32, 107).
		g.drawImage(images[0], image0X, image0Y - 60, 20);
		g.drawImage(images[1], image1X, image1Y - 60, 20);
		UiDecor.drawLeftButton(g, 4);
		UiDecor.drawRightButton(g, 0);
	}

	// --- 绘制确认说明文字 ---
	private void drawConfirm(Graphics g) {
		String str;
		// The two-message wording shows progress when sentCount is 1, i.e. one of two messages
		// already sent.
		if (maxSends == 1) {
			str = String.valueOf(description) + "#只需信息费4元,需发送1条短信,4元/条(不含通信费)+";
		} else {
			if (sentCount == 1) {
				str = String.valueOf(description) + "#只需信息费4元,需发送2条短信,2元/条(不含通信费),已成功发送1条,还需发送1条.+";
			} else {
				str = String.valueOf(description) + "#只需信息费4元,需发送2条短信,2元/条(不含通信费)+";
			}
		}
		textPanel.drawText(g, str);
		UiDecor.drawBottomRightButton(g, 0);
		UiDecor.drawBottomLeftButton(g, 4);
	}

	// --- 绘制带底板的图片面板（模式 8） ---
	private void drawAltPanel(Graphics g, int x, int y) {
		UiDecor.drawBeiSprite(g);
		DrawUtil.drawOutlinedText(g, "<秘术>", 153 + x, 17 + y + 30, 17, 0xFFFFFF, 0);
		DrawUtil.fillTiledBar(g, altButtonX + x, altButtonY + y - 60, altButtonWidth, altButtonHeight, -1);
		UiDecor.drawPanelFrame(g, altButtonX + x, altButtonY + y - 60, altButtonWidth, altButtonHeight, false);
		g.drawImage(images[0], altImage0X + x, altImage0Y + y - 60, 20);
		g.drawImage(images[1], altImage1X + x, altImage1Y + y - 60, 20);
		UiDecor.drawLeftButton(g, 4);
		UiDecor.drawRightButton(g, 0);
	}

	// --- 绘制带底板的图片面板（模式 9） ---
	private void drawAltPanelB(Graphics g, int x, int y) {
		UiDecor.drawBeiSprite(g);
		// Same layout as drawAltPanel, but with the altText box size and the panelImage positions.
		DrawUtil.drawOutlinedText(g, "<秘术>", 153 + x, 17 + y + 30, 17, 0xFFFFFF, 0);
		DrawUtil.fillTiledBar(g, altTextX + x, altTextY + y - 60, altTextWidth, altTextHeight, -1);
		UiDecor.drawPanelFrame(g, altTextX + x, altTextY + y - 60, altTextWidth, altTextHeight, false);
		g.drawImage(images[0], panelImage0X + x, panelImage0Y + y - 60, 20);
		g.drawImage(images[1], panelImage1X + x, panelImage1Y + y - 60, 20);
		UiDecor.drawLeftButton(g, 4);
		UiDecor.drawRightButton(g, 0);
	}

	// --- 保存数据到 RMS ---
	private void saveData() {
		DataOutputStream dos = null;
		try {
			RecordStore rms = RecordStore.openRecordStore(recordStoreName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// Record layout is one int count followed by that many ints, which loadData reads back
			// in the same order.
			dos.writeInt(savedCounts.length);
			for (int i = 0; i < savedCounts.length; i++) {
				dos.writeInt(savedCounts[i]);
			}
			byte[] data = baos.toByteArray();
			// A single record is kept: the first save adds it, which is record id 1 in a new
			// store, and later saves overwrite id 1.
			if (rms.getNumRecords() == 0) {
				rms.addRecord(data, 0, data.length);
			} else {
				rms.setRecord(1, data, 0, data.length);
			}
			baos.close();
			dos.close();
			rms.closeRecordStore();
		} catch (Exception e) {
			// Failures are printed and ignored, so the count may then not persist across restarts.
			e.printStackTrace();
		}
	}

	// --- 检查是否已有保存数据 ---
	private boolean hasSavedData() {
		// Starts true, so if opening the store throws, loadData still runs and catches its own
		// failure.
		boolean has = true;
		try {
			RecordStore rms = RecordStore.openRecordStore(recordStoreName, true);
			if (rms.getNumRecords() == 0) {
				has = false;
			}
			rms.closeRecordStore();
		} catch (Exception e) {
		}
		return has;
	}

	// --- 从 RMS 加载数据 ---
	private void loadData() {
		try {
			RecordStore rms = RecordStore.openRecordStore(recordStoreName, true);
			RecordEnumeration enumeration = rms.enumerateRecords(null, null, false);
			// Reads whichever record the enumeration yields first; saveData only ever writes one.
			byte[] dataBuf = rms.getRecord(enumeration.nextRecordId());
			ByteArrayInputStream bais = new ByteArrayInputStream(dataBuf);
			DataInputStream dis2 = new DataInputStream(bais);
			int length = dis2.readInt();
			for (int i = 0; i < length; i++) {
				savedCounts[i] = dis2.readInt();
			}
			// Only this mode's slot feeds sentCount; other slots are kept so saveData writes them
			// back unchanged.
			sentCount = savedCounts[mode];
			bais.close();
			dis2.close();
			rms.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --- 发送短信（WMA） ---
	private static byte sendSms(String phoneNumber, String smsContent) {
		MessageConnection conn = null;
		try {
			String address = "sms://" + phoneNumber;
			conn = (MessageConnection) Connector.open(address);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setAddress(address);
			msg.setPayloadText(smsContent);
			conn.send(msg);
			return 2;
		} catch (SecurityException e) {
			// A refused messaging permission maps to the cancelled state; any other exception
			// falls through to 4, failed.
			return 3;
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			// Runs on every path, including the successful return, so the connection is closed
			// each time.
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 4;
	}

	// --- 辅助方法：清屏 ---
	private static void clearScreen(Graphics g) {
		g.setColor(0x000000);
		// Fills only the area above the HUD, leaving the bottom bar untouched.
		g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
	}

	// --- 辅助方法：居中绘制文字 ---
	private static void drawCentered(Graphics g, String text) {
		g.setColor(0xFFFFFF);
		// Anchor 17 is TOP plus HCENTER, centring the text horizontally, 20 pixels above the
		// middle of the area above the HUD.
		g.drawString(text, DeviceProfile.screenWidth >> 1, (DeviceProfile.hudY >> 1) - 20, 17);
	}
}

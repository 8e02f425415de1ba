/*
 * A full-screen Canvas that runs the title flow as a small state machine. currentScreen decides
 * what paint draws and how keyPressed reacts, while a thread started by showScreen repaints about
 * every 60 ms. Keys are folded into four actions by action(), and touches on the soft-key corners
 * and arrow slots are replayed as key presses. NET_ASK, CIRCLE and RECOMMEND are handed to the
 * subclass's abstract hooks. Starting a game leads through OVERWRITE or straight into LOADING,
 * whose frames pass control to the MIDlet's main screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import zenmeRix.main.GameMidlet;

/**
 * 标题画面: 音乐询问, 主菜单(一次显示一项, 左右或上下切换), 帮助, 设置, 关于, 退出确认, 暂停, 加载.
 * 子类(MainMenuScreen2)给出菜单内容, 联网提示和加载画面.
 */
public abstract class TitleScreen extends Canvas implements Runnable
{
	//菜单项的动作
	public final int menuNewGame= 0;
	/**
	 * These action codes are compared with the entries of menuIds. menuHelp and menuAbout also
	 * index labels for the page titles.
	 */
	public final int menuLoadProgress= 1;
	public final int menuCircle= 2;
	public final int menuRecommend= 3;
	public final int menuMore= 4;
	public final int menuHelp= 5;
	public final int menuSettings= 6;
	public final int menuAbout= 7;
	public final int menuQuit= 8;

	//画面
	static final int MUSIC_ASK= 0, NET_ASK= 1, LIST= 2, OVERWRITE= 3, LOADING= 4, CIRCLE= 5, RECOMMEND= 6,
			HELP= 7, SETTINGS= 8, ABOUT= 9, QUIT= 10;
	//标题曲
	private static final String TITLE_TUNE= "title";
	private static final String HELP_TEXT= "方向键或2,4,6,8键移动,*确定键或5键对话,调查,*左软键打开菜单.*按7键查看+剧情提示#,*按0键打开+小地图#.*战斗中选择攻击,技能,物品或逃跑.";
	private static final String ABOUT_TEXT= "角色扮演游戏*版本 1.0.0*三位主角: 独孤星,*若沛菡, 璃凡烟.";

	public GameMidlet midlet;
	//11: 暂停
	public int state;
	public int savedState;
	public boolean paused;
	public int currentScreen;
	//联网提示结束后回到的画面
	public int nextScreen= LIST;
	public LoadingScreen loadingScreen;
	public boolean hasSoftKeys;
	public boolean showTitle;
	public String url;

	/**
	 * menuIds[i] is the action of the item shown at labels[i]. Both are read with the same
	 * selected index, so they must have the same length.
	 */
	int[] menuIds;
	private String[] labels;
	private int[] arrowOffsets;
	private int[] selectedColors;
	private int itemY;
	private int textColor;
	private int textOutline;
	private String[] musicAsk;
	private String[] quitAsk;
	private String[] settingTexts;
	private String[] overwriteAsk;
	private int[][] grid;
	int selected;
	//读取进度(true)或新游戏
	private boolean loadSave;
	/**
	 * Set the first time loadingScreen reports ready, so createMain runs once even though paint
	 * runs every frame.
	 */
	private boolean mainCreated;
	private boolean running;
	/**
	 * Pages the HELP and ABOUT text, and choose resets it before each visit. The three characters
	 * given here appear as markers inside HELP_TEXT and ABOUT_TEXT.
	 */
	private GlyphRenderer textPage= new GlyphRenderer('*', '+', '#');

	public TitleScreen(GameMidlet midlet, boolean reset){
		this.midlet= midlet;
		setFullScreenMode(true);
		// setup runs before currentScreen is chosen. With reset, the music question comes first
		// and the tune waits for its answer; otherwise the menu shows at once with the tune
		// playing.
		setup();
		if(reset){
			currentScreen= MUSIC_ASK;
		}else{
			currentScreen= LIST;
			playTitleTune();
		}
	}

	public abstract void setup();
	public abstract void release();
	public abstract void paintPrompt(Graphics g);
	public abstract void paintOfflinePrompt(Graphics g);
	public abstract void onKey(int key);
	public abstract void onPointer(int x, int y);
	public abstract void onKeyReleased(int key);
	public abstract void onPointerReleased(int x, int y);
	public abstract void paintConfirm(Graphics g);
	public abstract void onKeyChoice(int key);
	public abstract void onPointerChoice(int x, int y);
	public abstract void createNextScreen();

	public final void setMenuIds(int[] ids){
		menuIds= ids;
	}

	public final void setupMenu(int style, int[] arrows, int[] colors, String[] items, int y, int unused, int color,
			int outline, String link, String[] music, String[] quit){
		arrowOffsets= arrows;
		selectedColors= colors;
		labels= items;
		itemY= y;
		textColor= color;
		textOutline= outline;
		url= link;
		musicAsk= music;
		quitAsk= quit;
	}

	public final void setPrompts(String[] settings, String[] overwrite){
		settingTexts= settings;
		overwriteAsk= overwrite;
	}

	//[0]: 菜单文字的偏移, [1]: 软键文字的偏移
	public final void setGrid(int[][] offsets){
		grid= offsets;
	}

	public final void showScreen(){
		running= true;
		new Thread(this).start();
	}

	public final void run(){
		while(running){
			long start= System.currentTimeMillis();
			repaint();
			serviceRepaints();
			// Pads each frame to 60 ms. A 20 ms frame sleeps 40 ms, and a 70 ms frame still sleeps
			// 1 ms.
			long rest= 60- (System.currentTimeMillis()- start);
			try{
				Thread.sleep(rest > 0 ? rest : 1);
			}catch(InterruptedException e){
			}
		}
	}

	private void playTitleTune(){
		midlet.playMusic(TITLE_TUNE, true);
		midlet.applyVolume();
	}

	//标题画面上的菜单, 联网画面返回时也画它
	public final void paintMenu(Graphics g){
		g.setColor(0);
		g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
		// Only labels[selected] is drawn, centred (anchor 17 is HCENTER|TOP) and shifted by
		// grid[0]. The arrows sit arrowOffsets away on either side.
		int x= (DeviceProfile.screenWidth >> 1)+ grid[0][0];
		int y= itemY+ grid[0][1];
		DrawUtil.drawOutlinedText(g, labels[selected], x, y, 17, selectedColors[0], selectedColors[1]);
		DrawUtil.drawOutlinedText(g, "<", x- arrowOffsets[0], y, 17, textColor, textOutline);
		DrawUtil.drawOutlinedText(g, ">", x+ arrowOffsets[1], y, 17, textColor, textOutline);
		if(hasSoftKeys){
			softKeys(g, "确定", null);
		}
	}

	private void softKeys(Graphics g, String left, String right){
		g.setColor(textColor);
		if(left != null){
			// The left text sits 2 px in from the left edge and the right text mirrors it from the
			// right edge. Both are bottom-anchored 2 px above hudY and moved by grid[1].
			g.drawString(left, 2+ grid[1][0], DeviceProfile.hudY- 2+ grid[1][1], Graphics.BOTTOM | Graphics.LEFT);
		}
		if(right != null){
			g.drawString(right, DeviceProfile.screenWidth- 2- grid[1][0], DeviceProfile.hudY- 2+ grid[1][1], Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	//黑底, 居中的几行字, 左右软键
	private void paintAsk(Graphics g, String[] lines, String left, String right){
		g.setColor(0);
		g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
		g.setColor(textColor);
		for(int i= 0; i < lines.length; i++){
			// Lines start 30 px above the middle of the area and step down 20 px each. With hudY
			// 320 they fall at 130, 150 and 170.
			g.drawString(lines[i], DeviceProfile.screenWidth >> 1, (DeviceProfile.hudY >> 1)- 30+ i* 20, Graphics.TOP | Graphics.HCENTER);
		}
		softKeys(g, left, right);
	}

	protected final void paint(Graphics g){
		// While state is 11 only DeviceProfile.labelNames is drawn, and currentScreen keeps its
		// value underneath.
		if(state == 11){
			paintAsk(g, DeviceProfile.labelNames, null, null);
			return;
		}
		switch(currentScreen){
		case MUSIC_ASK:
			paintAsk(g, new String[]{musicAsk[0]}, musicAsk[1], musicAsk[2]);
			break;
		case NET_ASK:
			paintConfirm(g);
			break;
		case LIST:
			paintMenu(g);
			break;
		case OVERWRITE:
			paintAsk(g, overwriteAsk, "是", "否");
			break;
		case LOADING:
			loadingScreen.drawFrame(g);
			// ready and finished are polled from the paint loop. The first ready frame calls
			// release() and then createMain, and a later finished frame stops the loop, resets the
			// loading screen and switches to the main screen.
			if(loadingScreen.ready && !mainCreated){
				mainCreated= true;
				release();
				midlet.createMain(loadSave);
			}
			if(loadingScreen.finished){
				running= false;
				loadingScreen.reset();
				midlet.switchToMain();
			}
			break;
		case CIRCLE:
			paintPrompt(g);
			break;
		case RECOMMEND:
			paintOfflinePrompt(g);
			break;
		case HELP:
			// The page title is taken from labels at index menuHelp (5), or menuAbout (7) below,
			// not from selected.
			textPage.drawText(g, labels[menuHelp], HELP_TEXT);
			softKeys(g, null, "返回");
			break;
		case ABOUT:
			textPage.drawText(g, labels[menuAbout], ABOUT_TEXT);
			softKeys(g, null, "返回");
			break;
		case SETTINGS:
			// The volume level indexes midlet.args, so args needs an entry for every level from 0
			// to 3 that SETTINGS can reach.
			paintAsk(g, new String[]{settingTexts[0], "< "+ midlet.args[midlet.volumeLevel]+ " >", settingTexts[1]}, null, "返回");
			break;
		case QUIT:
			paintAsk(g, new String[]{quitAsk[0]}, quitAsk[1], quitAsk[2]);
			break;
		}
	}

	private void startLoading(boolean load){
		loadSave= load;
		// createNextScreen runs before LOADING is set because the next paint in LOADING reads
		// loadingScreen.
		createNextScreen();
		currentScreen= LOADING;
	}

	//主菜单的确定
	private void choose(){
		switch(menuIds[selected]){
		case menuNewGame:
			if(SaveManager.hasGameSave()){
				currentScreen= OVERWRITE;
			}else{
				startLoading(false);
			}
			break;
		case menuLoadProgress:
			//没有存档时留在菜单
			if(SaveManager.hasGameSave()){
				startLoading(true);
			}
			break;
		case menuCircle:
			currentScreen= CIRCLE;
			break;
		case menuRecommend:
			currentScreen= RECOMMEND;
			break;
		case menuMore:
			midlet.openUrl(url);
			break;
		case menuHelp:
			textPage.reset();
			currentScreen= HELP;
			break;
		case menuSettings:
			currentScreen= SETTINGS;
			break;
		case menuAbout:
			textPage.reset();
			currentScreen= ABOUT;
			break;
		case menuQuit:
			currentScreen= QUIT;
			break;
		}
	}

	//软键和方向键统一成: 0左软键/确定, 1右软键, 2上/左, 3下/右
	private int action(int key){
		// keyOk, keyFire and keyNum1 give 0, and keyMenu alone gives 1. keyUp, keyLeft, keyBack
		// and keySoftLeft give 2, while keyDown, keyRight, keyNum0 and keySoftRight give 3.
		// Anything else is -1, which MUSIC_ASK, LIST, OVERWRITE, SETTINGS and QUIT ignore.
		if(key == DeviceProfile.keyOk || key == DeviceProfile.keyFire || key == DeviceProfile.keyNum1){
			return 0;
		}
		if(key == DeviceProfile.keyMenu){
			return 1;
		}
		if(key == DeviceProfile.keyUp || key == DeviceProfile.keyLeft || key == DeviceProfile.keyBack || key == DeviceProfile.keySoftLeft){
			return 2;
		}
		if(key == DeviceProfile.keyDown || key == DeviceProfile.keyRight || key == DeviceProfile.keyNum0 || key == DeviceProfile.keySoftRight){
			return 3;
		}
		return -1;
	}

	protected final void keyPressed(int key){
		// Any key resumes from pause: state returns to savedState and the volume is applied again.
		// The key does nothing further.
		if(state == 11){
			state= savedState;
			paused= false;
			midlet.applyVolume();
			return;
		}
		int a= action(key);
		switch(currentScreen){
		case MUSIC_ASK:
			if(a == 0 || a == 1){
				// Action 0 sets volume level 2 and action 1 sets level 0. Either way the tune
				// starts and the net question follows, with LIST as the screen to return to.
				midlet.volumeLevel= a == 0 ? 2 : 0;
				playTitleTune();
				currentScreen= NET_ASK;
				nextScreen= LIST;
			}
			break;
		case NET_ASK:
			onKeyChoice(key);
			break;
		case LIST:
			if(a == 0){
				choose();
			}else if(a == 2){
				// Adding labels.length - 1 steps back without a negative remainder, so from item 0
				// of 5 it gives 4.
				selected= (selected+ labels.length- 1)% labels.length;
			}else if(a == 3){
				selected= (selected+ 1)% labels.length;
			}
			break;
		case OVERWRITE:
			if(a == 0){
				startLoading(false);
			}else if(a == 1){
				currentScreen= LIST;
			}
			break;
		case CIRCLE:
			onKey(key);
			break;
		case HELP:
		case ABOUT:
			if(a == 1){
				currentScreen= LIST;
			}else{
				textPage.onKey(key);
			}
			break;
		case SETTINGS:
			if(a == 1){
				currentScreen= LIST;
			}else if(a == 2 || a == 3){
				// Adding 3 modulo 4 is one step down with wrap-around, so levels cycle 0 to 3:
				// left from 0 gives 3, and right from 3 gives 0.
				midlet.volumeLevel= (midlet.volumeLevel+ (a == 2 ? 3 : 1))% 4;
				midlet.applyVolume();
			}
			break;
		case QUIT:
			if(a == 0){
				running= false;
				midlet.notifyDestroyed();
			}else if(a == 1){
				currentScreen= LIST;
			}
			break;
		}
	}

	protected final void keyReleased(int key){
		if(currentScreen == RECOMMEND){
			onKeyReleased(key);
		}else if(currentScreen == HELP || currentScreen == ABOUT){
			textPage.onKeyRelease(key);
		}
	}

	protected final void pointerPressed(int x, int y){
		// On these screens touches become keys: one corner acts as keyOk, the other as keyMenu,
		// and two slot areas each act as keyLeft and keyRight. A paused touch elsewhere sends key
		// 0, which resumes because any key does. Presses on LOADING and RECOMMEND are ignored.
		if(state == 11 || currentScreen == MUSIC_ASK || currentScreen == LIST || currentScreen == OVERWRITE
				|| currentScreen == HELP || currentScreen == ABOUT || currentScreen == SETTINGS || currentScreen == QUIT){
			//软键区和屏幕上的方向区当按键用
			if(DrawUtil.isTouchInCorner(x, y, DeviceProfile.stateDefend)){
				keyPressed(DeviceProfile.keyOk);
			}else if(DrawUtil.isTouchInCorner(x, y, DeviceProfile.stateSkill)){
				keyPressed(DeviceProfile.keyMenu);
			}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateAttack, true) || DrawUtil.isInSlot(x, y, DeviceProfile.stateIdle, true)){
				keyPressed(DeviceProfile.keyLeft);
			}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateHit, true) || DrawUtil.isInSlot(x, y, DeviceProfile.stateMove, true)){
				keyPressed(DeviceProfile.keyRight);
			}else if(state == 11){
				keyPressed(0);
			}
		}else if(currentScreen == NET_ASK){
			onPointerChoice(x, y);
		}else if(currentScreen == CIRCLE){
			onPointer(x, y);
		}
	}

	protected final void pointerReleased(int x, int y){
		if(currentScreen == RECOMMEND){
			onPointerReleased(x, y);
		}
	}
}

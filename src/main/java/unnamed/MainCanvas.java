package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import zenmeRix.main.GameMidlet;

/**
 * 游戏画布: 主循环, 按键和触屏的分发, 以及各状态的画面.
 * 状态: -99 暂停, 0 在出生点载入地图, 1 开场动画, 2 回标题画面, 3 战斗, 4/13 地图, 5 游戏菜单, 6/7/8 商店, 9 读取进度,
 * 11 战败, 14 商城, 21 小地图.
 * 画面对状态的请求: 改 state (同时可设 stateChanged); 下一帧释放旧画面, 建立新画面.
 */
public final class MainCanvas extends Canvas implements Runnable
{
	/**
	 * Fixed state numbers. The canvas compares state against these fields and against bare
	 * literals alike, so a changed value must match both.
	 */
	public final int introNextState= 0;
	public final int introState= 1;
	public final int titleState= 2;
	public final int loadState= 9;

	public GameMidlet midlet;
	public int state;
	public boolean stateChanged;
	//暂停前的状态
	public int resumeState;
	public boolean suspended;
	//商店: 从地图打开时是商店编号; 战斗里的 ‹进入商店› 换到的状态
	public int returnState;
	//当前画面所处的状态
	private int shownState= -1;
	//上一个状态
	private int shownBefore;
	private boolean running;

	public IntroScreen intro;

	// ---- 地图 (地图画面, 队伍, 地图层) ----
	//地图画面 (StoryScreen): 状态 0 建立, 菜单, 商店, 战斗之后还回到它; 回标题或读取进度时释放
	public MapScreen world;
	//队伍: 领头和两个跟随的人物, 新游戏时建立
	public ChainSprite unit;
	//飞行键 ('9') 可用
	public boolean canInteract= true;
	//地图上的提示: showNotice 记下, paintHud 每帧画, 过一会儿 (或按一下) 消失
	private String notice;
	private boolean noticeWait;
	private int noticeX;
	private int noticeY;
	private MessageBox noticeBox= new MessageBox();
	//宝箱开过没有 (Chest.slot 0..16), 随存档保存
	public boolean[] flags= new boolean[17];
	//结局: 第14段剧情之后; 故事讲完了
	public final int endingState= 15;
	public EndingScreen ending;
	public boolean finished;

	/**
	 * A new notice replaces the current one and restarts the box. The wait flag is passed inverted
	 * to MessageBox.show.
	 */
	public final void showNotice(String text, int x, int y, boolean wait){
		notice= text;
		noticeX= x;
		noticeY= y;
		noticeWait= wait;
		noticeBox.reset();
	}

	/**
	 * The translate is undone after the box is drawn, so the rest of the frame keeps its origin.
	 * The notice is dropped once show returns true.
	 */
	public final void paintHud(Graphics g){
		if(notice != null){
			g.translate(noticeX, noticeY);
			if(noticeBox.show(notice, g, !noticeWait)){
				notice= null;
			}
			g.translate(-noticeX, -noticeY);
		}
	}

	// ---- 战斗 ----
	//当前的战斗 (状态3); 从战斗里打开的短信画面 (14) 回来时还在
	public BattleScreen battle;
	//战斗读的, 由地图设置: 所在的章节, 队伍人数和三个人物的编号
	public int battleChapter;
	public int partySize;
	public int partyHead;
	public int partyMiddle;
	public int partyTail;
	//战斗指令板: 只在首领战里把按键交给提示框; 不画指令板
	public boolean restrictInput;
	public boolean hudHidden;

	// ---- 游戏菜单, 商店, 存档, 短信, 结局 ----
	//购买, 出售的状态; 购买的商品类别(GameMenuScreen的类别+1)
	public final int buyState= 6;
	public final int sellState= 7;
	public int buyCategory;
	//商店是从地图(NPC)打开的, 否则从游戏菜单
	public boolean openedFromGame;
	//商店请求离开
	public boolean shopLeft;
	//菜单画面切换了面板 (画布每帧都整屏重画, 不用它)
	public boolean transitionRequested;
	//短信购买: 是否提供, 以及已买的: 妖龙飞行, 偷窃, 双倍经验, 解除等级上限, 乾坤箱; 购买次数
	public boolean offersEnabled= true;
	public boolean exitRequested;
	public boolean stealUnlocked;
	public boolean doubleExp;
	public boolean levelCapUnlocked;
	public boolean freeItemUse;
	public int timer;
	//存档 (SaveManager) 的字段: 读档先读到这里, 再由它们建立队伍和地图
	//  章节, 队伍人数, 三个人物的编号, 每人的 x, y, 方向, 是否在飞
	public int savedChapter, savedPartySize, savedHead, savedMiddle, savedTail;
	public int[] hist= new int[3], histB= new int[3], histC= new int[3];
	public boolean savedFlying;
	//  剧情里的队形 (没有时 hasPanel 为 true, panelIndex 为随机数种子)
	public boolean hasPanel= true;
	public int panelIndex;
	public int savedX, savedY, mode, subMode;
	public int[][] pathA, pathB;
	public boolean[] flagsB;
	public int[] valuesB;
	//  随存档保存的三个开关; 存档时的剧情进度
	public boolean flagF, flagG, flagH;
	public int savedProgress;
	//短信画面要求换到的状态 (下一帧生效)
	public int screen;
	public boolean screenChanged;
	public MainMenu menu;
	public SlotLayoutBase shop;
	public ItemSellMenu sellMenu;
	public SmsScreen sms;

	/**
	 * @param loadSave true: 读取进度, false: 新游戏
	 */
	public MainCanvas(GameMidlet midlet, boolean loadSave){
		this.midlet= midlet;
		setFullScreenMode(true);
		//短信买过的
		if(SaveManager.hasSettingsSave()){
			new SaveManager(this).loadSettings();
		}
		// Only the state is set here. The save is read by the first update on the loop thread,
		// through enter(loadState).
		if(loadSave){
			state= loadState;
		}else{
			newGame();
			state= introState;
		}
	}

	//新游戏: 三个人物的初始属性, 清空技能, 背包, 装备, 经脉和剧情
	private void newGame(){
		GameTables.init();
		UnitStats.reset();
		//等级, 升级经验, 攻击, 防御, 生命, 真气, 命中, 品级, 防御回合, 闪避, 暴击, 身法, 法力, 灵力, 回避, 幸运, 精元
		//攻击, 防御, 生命按第一章的怪物 (BattleMenu.loadEnemyStats: 攻击约200, 招式110%~130%, 生命800~850, 防御1) 定:
		//三人普通攻击一轮打倒一只, 一招伤140~215, 每人挨得住五六招以上; 与经脉 (+30攻击, +50生命起), 十级装备 (+90攻击, +40防御), 小还丹 (+400生命) 同一量级
		UnitStats.initUnit(0, 1, 100, 400, 80, 1500, 80, 90, 0, 0, 5, 5, 10, 10, 10, 5, 5, 0);
		UnitStats.initUnit(1, 1, 100, 360, 70, 1300, 120, 90, 0, 0, 8, 5, 12, 15, 12, 8, 5, 0);
		UnitStats.initUnit(2, 1, 100, 330, 60, 1200, 150, 90, 0, 0, 5, 8, 11, 18, 15, 5, 8, 0);
		//等级上限, 试玩版的等级上限
		UnitStats.levelCap= 60;
		UnitStats.elapsedTicks= 20;
		UnitStats.totalTicks= 0;
		PlayerStats.storyProgress= 0;
	}

	//读取进度: 清空本局的表, 读档, 按读到的章节和队伍建立地图 (在该章的第一个入口)
	private void load(){
		GameTables.init();
		UnitStats.reset();
		new SaveManager(this).loadGame();
		// Segment 1 is always filled. Segments 2 and 3 are filled only when the saved party size
		// reaches them.
		unit= new ChainSprite(this);
		unit.setSegment(1, savedHead);
		if(savedPartySize > 1){
			unit.setSegment(2, savedMiddle);
		}
		if(savedPartySize > 2){
			unit.setSegment(3, savedTail);
		}
		world= new StoryScreen(this);
		world.chapter= savedChapter;
		world.entrance= 1;
		world.reloadScene();
		// Flying is switched on only after the scene has been rebuilt.
		if(savedFlying){
			unit.setActive(true);
		}
		// This is set inside enter(loadState), so the loop in update makes another pass and enters
		// the map.
		state= 4;
	}

	//播放音乐并按音量设置开始或停止
	public final void playMusic(String name, boolean loop){
		midlet.playMusic(name, loop);
		midlet.applyVolume();
	}

	/**
	 * running must be true before the thread starts, or run() exits at once.
	 */
	public final void startScreen(){
		running= true;
		new Thread(this).start();
	}

	public final void run(){
		while(running){
			long start= System.currentTimeMillis();
			// While paused (-99) the logic is frozen, but repaint keeps drawing the pause screen.
			if(state != -99){
				update();
			}
			repaint();
			serviceRepaints();
			// Each frame aims at 60 ms. If update and paint took 45 ms, the loop sleeps 15 ms. If
			// they took 70 ms, it still sleeps 1 ms so other threads get to run.
			long rest= 60- (System.currentTimeMillis()- start);
			try{
				Thread.sleep(rest > 0 ? rest : 1);
			}catch(InterruptedException e){
			}
		}
	}

	//短信购买画面, 结束后回到 returnState (成功) 或 exitState
	public final void showOffer(int mode, int returnState, int exitState, boolean fromBattle){
		// The SMS screen is built before the switch to 14. leave() releases it only when state 14
		// itself is left.
		sms= new SmsScreen(this, mode, returnState, exitState);
		state= 14;
	}

	//状态改变时释放旧画面, 建立新画面
	void update(){
		// Leaving the shop goes back to the battle if one is still alive. Otherwise it goes to the
		// map when opened from the map, else to the game menu. A pending screen request below
		// overrides this.
		if(shopLeft){
			shopLeft= false;
			state= battle != null ? 3 : openedFromGame ? 4 : 5;
		}
		if(screenChanged){
			screenChanged= false;
			state= screen;
		}
		//一个画面进入时可以马上换到下一个状态 (读档后到地图), 直到稳定
		while(state != shownState || stateChanged){
			stateChanged= false;
			int old= shownState;
			shownBefore= old;
			shownState= state;
			// leave() runs first and judges what to keep by the new state already in state.
			// Reversing the order would release the shop or sell menu that enter() just built.
			leave(old);
			enter(state);
		}
	}

	//离开一个状态: 释放它的画面
	private void leave(int old){
		if(intro != null){
			intro.update();
			intro= null;
		}
		// ---- 地图 ----
		//小地图 (21) 关上
		if(AreaMapState.shown != null && state != 21){
			AreaMapState.shown.update();
			AreaMapState.shown= null;
		}
		if(ending != null && state != endingState){
			ending.update();
			ending= null;
		}
		//进入战斗: 所在的区域和队伍交给战斗
		if(world != null && state == 3){
			battleChapter= world.chapter;
			partySize= unit.countSegments();
			partyHead= unit.headFrame;
			partyMiddle= unit.middleFrame;
			partyTail= unit.tailFrame;
		}
		// The map and party are released only on the way to the title or to loading. unit is
		// assumed non-null whenever world is.
		if(world != null && (state == titleState || state == loadState)){
			world.clearAll();
			world= null;
			unit.release();
			unit= null;
		}
		// ---- 战斗 ----
		if(battle != null && state != 3 && state != 14 && state != buyState){
			battle.dispose();
			battle= null;
		}
		// ---- 游戏菜单, 商店, 存档, 短信, 结局 ----
		//游戏菜单在它打开的商店和短信之后还要回来, 回到地图时才释放
		if(menu != null && state != 5 && state != buyState && state != sellState && state != 14){
			menu.dispose();
			menu= null;
		}
		// The shop and sell menu are released on every transition, because enter() always builds
		// them fresh.
		if(shop != null){
			shop.release();
			shop= null;
		}
		if(sellMenu != null){
			sellMenu.release();
			sellMenu= null;
		}
		if(sms != null && old == 14){
			sms.dispose();
			sms= null;
		}
	}

	//进入一个状态: 建立它的画面
	private void enter(int s){
		if(s == introState){
			intro= new IntroScreen(this);
		}else if(s == titleState){
			// Going to the title ends the loop thread after this frame and hands the display to
			// the midlet's menu.
			running= false;
			midlet.createMenu(false);
			midlet.switchToMenu();
		}
		// ---- 地图 ----
		//首领战之后: 重新载入地图, 接着放下一段剧情
		if(s == 4 && world.restartFlag){
			world.restartFlag= false;
			world.resetRequested= false;
			state= 0;
		}
		if(s == 21){
			world.isDone();
		}else if(s == endingState){
			ending= new EndingScreen(this);
		}
		if(s == 0){
			//新游戏: 第一章, 三个人物都在队里
			if(world == null){
				world= new StoryScreen(this);
				world.chapter= 1;
			}
			if(unit == null){
				unit= new ChainSprite(this);
				unit.setSegment(1, 0);
				unit.setSegment(2, 1);
				unit.setSegment(3, 2);
			}
			world.reloadScene();
			state= 4;
		}else if(s == 4 || s == 13){
			//从菜单, 商店回来: 清掉打开它们的请求
			world.exitRequested= false;
			world.optionsRequested= false;
		}
		// ---- 战斗 ----
		if(s == 3 && battle == null){
			//战斗指令 ‹进入商店›: 随身商店的药品 (advanceTurn 换到 returnState)
			returnState= buyState;
			buyCategory= 1;
			openedFromGame= false;
			battle= new BattleScreen(this);
		}else if(s == 11){
			//战败, 游戏结束: 回标题画面
			state= titleState;
		}
		// ---- 游戏菜单, 商店, 存档, 短信, 结局 ----
		if(s == 5 && menu == null){
			menu= new MainMenu(this);
			//关闭菜单时回到打开它之前的状态
			menu.savedState= shownBefore;
		}else if(s == buyState){
			// From the map, returnState holds the shop number. From the menu or battle, the
			// category is used.
			shop= new ShopSlotLayout(this, openedFromGame ? returnState : buyCategory);
		}else if(s == sellState){
			sellMenu= new ItemSellMenu(this);
		}else if(s == loadState){
			load();
		}
	}

	protected final void paint(Graphics g){
		// Pause screen. Labels are centred 20 px apart, starting 30 px above the middle. With hudY
		// 320 they sit at 130, 150 and 170.
		if(state == -99){
			g.setColor(0);
			g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
			g.setColor(0xffffff);
			for(int i= 0; i < DeviceProfile.labelNames.length; i++){
				g.drawString(DeviceProfile.labelNames[i], DeviceProfile.screenWidth >> 1, (DeviceProfile.hudY >> 1)- 30+ i* 20, Graphics.TOP | Graphics.HCENTER);
			}
			return;
		}
		// The state changed but update has not built its screen yet, so this frame is skipped.
		if(state != shownState){
			return;
		}
		if(intro != null){
			intro.draw(g);
		}
		// ---- 地图 ----
		//怪物碰到了队伍: 遇敌的闪烁, 然后战斗
		if(world != null && state == 4 && world.battleRequested){
			world.battleRequested= false;
			world.fadeOut= true;
		}
		if(world != null && (state == 4 || state == 13)){
			world.draw(g);
		}
		if(AreaMapState.shown != null && state == 21){
			AreaMapState.shown.render(g);
		}
		if(ending != null && state == endingState){
			ending.render(g);
		}
		// ---- 战斗 ----
		if(battle != null && state == 3){
			battle.paint(g);
		}
		// ---- 游戏菜单, 商店, 存档, 短信, 结局 ----
		if(menu != null && state == 5){
			menu.draw(g);
		}else if(shop != null){
			shop.render(g);
		}else if(sellMenu != null){
			sellMenu.render(g);
		}else if(sms != null){
			sms.draw(g);
		}
	}

	protected final void keyPressed(int key){
		if(state == -99){
			// Any key or touch resumes from pause.
			state= resumeState;
			suspended= false;
			midlet.applyVolume();
			return;
		}
		if(intro != null){
			intro.onKeyPress(key);
		}
		// ---- 地图 ----
		if(world != null && (state == 4 || state == 13)){
			// The notice box and the map both receive the same key.
			if(notice != null){
				noticeBox.onKey(key);
			}
			world.keyPressed(key);
			unit.onKeyPressed(key);
		}
		if(AreaMapState.shown != null && state == 21){
			AreaMapState.shown.onKey(key);
		}
		if(ending != null && state == endingState){
			ending.onKey(key);
		}
		// ---- 战斗 ----
		if(battle != null && state == 3){
			battle.onKeyEvent(key);
		}
		// ---- 游戏菜单, 商店, 存档, 短信, 结局 ----
		if(menu != null && state == 5){
			menu.onKeyPress(key);
		}else if(shop != null){
			shop.onKey(key);
		}else if(sellMenu != null){
			sellMenu.onKey(key);
		}else if(sms != null){
			sms.onKeyPress(key);
		}
	}

	protected final void keyReleased(int key){
		// ---- 地图 ----
		if(world != null && (state == 4 || state == 13)){
			unit.onKeyReleased(key);
		}
		// ---- 战斗 ----
		// ---- 游戏菜单, 商店, 存档, 短信, 结局 ----
		if(menu != null && state == 5){
			menu.onKeyRelease(key);
		}else if(sms != null){
			sms.onKeyRelease(key);
		}
	}

	protected final void pointerPressed(int x, int y){
		if(state == -99){
			keyPressed(0);
			return;
		}
		if(intro != null){
			intro.onPointerPress(x, y);
		}
		// ---- 地图 ----
		if(world != null && (state == 4 || state == 13)){
			world.pointerPressed(x, y);
			unit.onPointerPressed(x, y);
		}
		if(AreaMapState.shown != null && state == 21){
			AreaMapState.shown.onPointer(x, y);
		}
		if(ending != null && state == endingState){
			ending.onPointer(x, y);
		}
		// ---- 战斗 ----
		if(battle != null && state == 3){
			battle.onPointerEvent(x, y);
		}
		// ---- 游戏菜单, 商店, 存档, 短信, 结局 ----
		if(menu != null && state == 5){
			menu.onPointerPress(x, y);
		}else if(shop != null){
			shop.onPointer(x, y);
		}else if(sellMenu != null){
			sellMenu.onPointer(x, y);
		}else if(sms != null){
			sms.onPointerPress(x, y);
		}
	}

	protected final void pointerReleased(int x, int y){
		// ---- 地图 ----
		if(world != null && (state == 4 || state == 13)){
			unit.onPulse(x);
		}
		// ---- 战斗 ----
		// ---- 游戏菜单, 商店, 存档, 短信, 结局 ----
		if(menu != null && state == 5){
			menu.onPointerRelease(x, y);
		}else if(sms != null){
			sms.onPointerRelease(x, y);
		}
	}
}

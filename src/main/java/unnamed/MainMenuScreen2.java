/*
 * Sets up the title menu and passes the network dialog's drawing and input to a NetworkPrompt.
 * setup builds the menu and creates the prompt, so it must run before any paint or input method,
 * and release drops the prompt. paintPrompt and paintOfflinePrompt differ only in paintActive,
 * which decides what the prompt opens when it reaches its launch state. paintConfirm is a separate
 * yes/no dialog that reads choice, and onKeyChoice and onPointerChoice set choice.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import zenmeRix.main.GameMidlet;

final public class MainMenuScreen2 extends TitleScreen
{
	//联网提示
	public NetworkPrompt prompt;
	/**
	 * 0 means no answer yet, 1 is yes (connect) and 2 is no.
	 */
	public int choice= 0;
	
	public MainMenuScreen2(GameMidlet cn, boolean check){
		super(cn,check);
	}

	final public void setup(){
		hasSoftKeys= true;
		url= midlet.getAppProperty("URL");
		showTitle= false;
		//菜单文字
		String[] menu= new String[]{
				"新游戏", "读取进度", "游戏圈圈", "精品推荐", "更多游戏", "游戏帮助","游戏设置","游戏关于","退出游戏"};
		// The ids are in the same order as the nine labels above, so each label has the same index
		// as its id.
		setMenuIds(new int[]{
				menuNewGame, menuLoadProgress, menuCircle, menuRecommend, menuMore, menuHelp,menuSettings,menuAbout,menuQuit});
		String[] musicAsk= new String[]{"是否开启游戏音乐？","是","否"};
		String[] quitAsk= new String[]{"您确认退出游戏吗？","确认","返回"};
		setupMenu(0,new int[]{50,50},new int[]{0xff9100,0},menu,275,0,0xFFFFFF,0,url,musicAsk,quitAsk);
		setPrompts(new String[]{"音乐","<方向键或数字键调节>","详细"},new String[]{"<提示>","已有存档将被覆盖","是否确认?"});
		// Two rows of two cells each, passed to setGrid.
		int[][] matrix= new int[2][];
		matrix[0]= new int[2];
		matrix[1]= new int[2];
		setGrid(matrix);
		// Created last because the prompt keeps this screen as its parent and uses its
		// currentScreen and nextScreen when it closes.
		prompt= new NetworkPrompt(this);
	}

	final public void release(){
		 // reset clears the prompt's own references before the prompt is dropped, so the prompt
		 // must not be used after release.
		 if(prompt!= null){
			 prompt.reset();
			 prompt= null;
		 }
	}
	
	final public void paintPrompt(Graphics g){
		prompt.paintActive= true;
		prompt.render(midlet,g);
	}

	final public void onKey(int key){
		prompt.onKey(key);
	}

	final public void onPointer(int x,int y)
	{
		prompt.onPointer(x,y);
	}

	final public void paintOfflinePrompt(Graphics g){
		prompt.paintActive= false;
		prompt.render(midlet,g);
	}

	/**
	 * Releases go to the same handler as presses, so the prompt can change state on either event.
	 */
	final public void onKeyReleased(int key){
		prompt.onKey(key);
	}

	final public void onPointerReleased(int x,int y)
	{
		prompt.onPointer(x,y);
	}

	/**
	 * 画联网确认提示,并处理选择结果
	 */
	final public void paintConfirm(Graphics d){
			d.setColor(0);
			d.fillRect(0,0,DeviceProfile.screenWidth,DeviceProfile.hudY);
			d.setColor(0xffffff);
			d.drawString("需要联网才能使用互动功能",(DeviceProfile.screenWidth>>1)
								,(DeviceProfile.hudY>>1)-30,17);//TOP|HCENTER
			d.drawString("是否立即联网？",(DeviceProfile.screenWidth>>1)
								,(DeviceProfile.hudY>>1)-10,17);
			d.drawString("是",2,DeviceProfile.hudY-2,36);//BOTTOM|LEFT
			d.drawString("否",DeviceProfile.screenWidth-2,DeviceProfile.hudY-2,40);

			// With choice 0 only the dialog is drawn, 1 switches screens and starts the login
			// thread, and 2 only switches screens.
			if(choice== 1){
				currentScreen= nextScreen;
				//联网
				prompt.connect();
			}else if(choice== 2){
				currentScreen= nextScreen;
			}
	}

	final public void onKeyChoice(int key){
		if(key== DeviceProfile.keyOk){
			choice= 1;
			return;
		}
		if(key==DeviceProfile.keyMenu){
			choice= 2;
			return;
		}
	}

	final public void onPointerChoice(int x,int y){
		//左边"是"按键
		if(DrawUtil.isTouchInCorner(x,y,DeviceProfile.stateDefend)){
			choice= 1;
			return;
		}
		//右边"否"按键
		if(DrawUtil.isTouchInCorner(x,y,DeviceProfile.stateSkill)){
			choice= 2;
			return;
		}
	}

	final public void createNextScreen()
	{
		loadingScreen= new LoadingScreen();
	}
}

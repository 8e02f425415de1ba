/*
 * Shows a network login prompt and a score-upload dialog, each a small state machine that render
 * or renderUpload and the key and pointer handlers move forward. In render, state 0 checks for a
 * session, 1 asks, 2 starts the login thread, 3 opens the service, -1 shows the parent menu, and 4
 * returns to the parent's next screen and goes back to 0. In renderUpload, subState 0 asks, 1
 * starts the upload thread, 2 shows progress or the result, and 3 tells the caller and goes back
 * to 0. The handlers only change state, and the drawing calls do each step's work, so every step
 * takes effect on the next frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

final public class NetworkPrompt implements Callback
{
	//联网服务参数
	private int appId= 0;
	private String deviceId				= "YOUR_DEVICE_ID";
	private String token 	= "YOUR_TOKEN";
	/**
	 * Passed to GameFacade.setDebugMode once, in the constructor, so changing it later has no
	 * effect there.
	 */
	public boolean ready= false;
	//所属菜单界面
	public TitleScreen parentScreen;
	//调用者的类型
	public int targetKind;
	//调用者类型-菜单界面
	public int kindScreen= 0;
	//调用者类型-EndingScreen
	public int kindEnding	 = 1;
	//调用者类型-BattleScreen
	public int kindBattle	 = 2;
	//调用者引用(二选一)
	public EndingScreen mainTarget;
	//调用者引用(二选一)
	public BattleScreen altTarget;
	//联网提示的状态
	public int state;
	/**
	 * Set by the caller before render; in state 3, true calls GameFacade.launch and false opens
	 * the recommended-games page.
	 */
	public boolean paintActive;
	//上传界面的状态
	public int subState;
	//上传线程先写 uploadOk 再写它, 画的线程见到它就见到 uploadOk
	public volatile String uploadResult= null;
	public boolean uploadOk;
	/**
	 * Only the EndingScreen and BattleScreen constructors create it, and renderUpload needs it to
	 * show a result.
	 */
	private GlyphRenderer glyphs;

	public NetworkPrompt(EndingScreen screen){
		mainTarget= screen;
		targetKind= kindEnding;
		//加载字符-对话框的中用的三个符号
		glyphs= new GlyphRenderer('A','B','C');
		initialize();
	}

	public NetworkPrompt(BattleScreen screen){
		altTarget= screen;
		targetKind= kindBattle;
		//加载字符-对话框的中用的三个符号
		glyphs= new GlyphRenderer('A','B','C');
		initialize();
	}

	//主界面
	public NetworkPrompt(TitleScreen parent){
		parentScreen= parent;
		targetKind= kindScreen;
		// Leaves glyphs null; render's -1 and 4 cases need parentScreen, and only this constructor
		// sets it.
		initialize();
	}

	//初始化一些参数
	private void initialize(){
		GameFacade.setAppCredentials(appId,deviceId,token);
		//按键设置
		GameFacade.setSoftKeys(DeviceProfile.keyOk,DeviceProfile.keyMenu);
		GameFacade.setDebugMode(ready);
	}

	//在新线程中联网
	final public void connect(){
		// Login runs off the drawing thread and is skipped when a session already exists.
		Runnable launch= new Runnable(){
			final public void run(){
				if(!GameFacade.hasSession()) 
					GameFacade.autoLogin();
			}
		};
		new Thread(launch).start();
	}

	final public void render(MIDlet midlet, Graphics g) {
		switch(this.state){
		case 0:
			// flagP stays true until state 4 clears it.
			DeviceProfile.flagP= true;
			//判断是否有会话
			if(!GameFacade.hasSession()){
				state= 1;
			}else{
				state= 3;
			}
			break;
		case -1:
			parentScreen.paintMenu(g);
			break;
		case 1:
			g.setColor(0);
			g.fillRect(0,0,DeviceProfile.screenWidth,DeviceProfile.hudY);
			g.setColor(0xffffff);
			g.drawString("需要联网才能使用互动功能",(DeviceProfile.screenWidth>>1)
								,(DeviceProfile.hudY>>1)-30,17);//TOP|HCENTER
			g.drawString("是否立即联网？",(DeviceProfile.screenWidth>>1)
								,(DeviceProfile.hudY>>1)-10,17);
			g.drawString("是",2,DeviceProfile.hudY-2,36);//BOTTOM|LEFT
			g.drawString("否",DeviceProfile.screenWidth-2,DeviceProfile.hudY-2,40);
			break;
		case 2:
			//联网
			connect();
			// Does not wait for the login thread, so state 3 runs on the next render.
			state= 3;
			break;
		case 3:
			if(paintActive)
				GameFacade.launch(midlet,this);
			else
				GameFacade.openRecommendedGames(midlet);
			// State -1 keeps painting the parent menu until a key or touch moves the prompt to 4.
			state= -1;
			break;
		case 4:
			//回到主界面
			parentScreen.currentScreen
					=parentScreen.nextScreen;
			//重置
			state= 0;
			DeviceProfile.flagP= false;
			break;
		}
	}

	final public void onKey(int key){
		if(state==1){
			//确认按键
			if(key==DeviceProfile.keyOk){
				state= 2;
				return;
			}else if(key==DeviceProfile.keyMenu){
				state= 4;
				return;
			}
		}else if(state==-1){
			// Any key except this value closes the prompt.
			if(key!=0xfffffc19){
				state= 4;
				return;
			}
		}
	}

	final public void onPointer(int x,int y)
	{
		if(state==1){
			//左边"是"按键
			if(DrawUtil.isTouchInCorner(x,y,DeviceProfile.stateDefend)){
				//联网
				state= 2;
				return;
			}
			//右边"否"按键
			if(DrawUtil.isTouchInCorner(x,y,DeviceProfile.stateSkill)){
				state= 4;
				return;
			}
		}else if(state==-1){
			if(x!=0xfffffc19){
				state= 4;
			}
		}
	}

	final public void renderUpload(Graphics g){
		g.setColor(0);
		g.fillRect(0,0,DeviceProfile.screenWidth,DeviceProfile.hudY);
		g.setColor(0xffffff);
		switch(subState){
		case 0:
			g.drawString("您当前积分为:"+ UnitStats.totalTicks
					,(DeviceProfile.screenWidth>>1)
					,(DeviceProfile.hudY>>1)-30,17);//TOP|HCENTER
			g.drawString("是否上传？",(DeviceProfile.screenWidth>>1)
					,(DeviceProfile.hudY>>1)-10,17);
			g.drawString("是",2,DeviceProfile.hudY-2,36);//BOTTOM|LEFT
			g.drawString("否",DeviceProfile.screenWidth-2,DeviceProfile.hudY-2,40);
			break;
		case 1:
			// Uploads on its own thread; a status[0] of "0" marks success, and status[1] is the
			// text shown either way.
			Runnable upload= new Runnable(){
				final public void run(){				
					if(!GameFacade.hasSession()) 
						GameFacade.autoLogin();
					//上传游戏积分
					if(GameFacade.hasChallenge()){
						String[] status = GameFacade.uploadChallengeScore(UnitStats.totalTicks);
						GameFacade.clearChallenge();
						//判断服务器返回的是不是正确数据
						if("0".equals(status[0])){
							uploadOk= true;
							uploadResult= status[1];
						}else{
							uploadOk= false;
							uploadResult= status[1];
						}
					}else{
						String[] status = GameFacade.uploadScore(UnitStats.totalTicks);
						if("0".equals(status[0])){
							uploadOk= true;
							uploadResult= status[1];
						}else{
							uploadOk= false;
							uploadResult= status[1];
						}
					}
				}
			};
			new Thread(upload).start();
			// Moves on at once, so later frames show the waiting text until uploadResult is set.
			subState= 2;
			break;
		case 2:
			if(uploadResult != null){
		    	glyphs.drawText(g," A A A"+ uploadResult);
		    	if(!uploadOk){
		    		g.drawString("重试",2,DeviceProfile.hudY-2,36);//BOTTOM|LEFT
		    	}
		    	g.drawString("返回",DeviceProfile.screenWidth-2,DeviceProfile.hudY-2,40);
		    }else{
		    	g.drawString("上传中,请稍后..."
			    	,(DeviceProfile.screenWidth>>1)
			    	,(DeviceProfile.hudY>>1),17);//TOP|HCENTER
		    }
			break;
		case 3:
			//"返回"
			if(targetKind==kindEnding){
				// Writing 4 hands control back to the caller's own step, and only the caller named
				// by targetKind is changed.
				mainTarget.phase= 4;
			}else if(targetKind==kindBattle){
				altTarget.defeatStep= 4;
			}
			//回到调用者的界面
			subState= 0;
			uploadResult= null;
			break;
		}
	}

	final public void handleKey(int key){
		switch(subState){
		case 0:
			//确认按键
			if(key==DeviceProfile.keyOk){
				subState= 1;
				return;
			}else if(key==DeviceProfile.keyMenu){
				subState= 3;
				return;
			}
			break;
		case 2:
		    //返回或重试
			if(uploadResult== null)return;
			
			if(key==DeviceProfile.keyOk){
				// Retry is offered only after a failure; OK after a success does nothing.
				if(!uploadOk){
					//重试
					subState= 1;
					uploadResult= null;
					return;
				}
			}else if(key==DeviceProfile.keyMenu){
				subState= 3;
			}
			break;
		}
	}

	final public void handlePointer(int x,int y){
		switch(subState){
		case 0:
			//左边"是"按键
			if(DrawUtil.isTouchInCorner(x,y,DeviceProfile.stateDefend)){
				//上传
				subState= 1;
				return;
			}
			//右边"否"按键
			if(DrawUtil.isTouchInCorner(x,y,DeviceProfile.stateSkill)){
				//返回
				subState= 3;
				return;
			}
		break;
		case 2:
			//返回或重试
			if(uploadResult== null)return;
			//左边"是"按键
			if(DrawUtil.isTouchInCorner(x,y,DeviceProfile.stateDefend)){
				if(!uploadOk){
					//重试
					subState= 1;
					uploadResult= null;
					return;
				}
			}
			//右边"否"按键
			else if(DrawUtil.isTouchInCorner(x,y,DeviceProfile.stateSkill)){
				//返回
				subState= 3;
			}
			break;
		}
	}

	final public void reset(){
		// Clears every reference the prompt holds, so any later render or handler call would meet
		// these nulls.
		if(deviceId!= null){
			deviceId= null;
		}
		if(token!= null){
			token= null;
		}
		if(mainTarget!= null){
			mainTarget= null;
		}
		if(parentScreen!= null){
			parentScreen= null;
		}
		if(altTarget!= null){
			altTarget= null;
		}
		if(glyphs!= null){
			glyphs= null;
		}
		if(uploadResult!= null){
			uploadResult= null;
		}
	}
}

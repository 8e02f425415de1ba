/*
 * A base screen that frames a content rectangle between coloured top and bottom bars, paints two
 * soft-key labels in the bottom bar, and routes key and pointer input to a list of child widgets.
 * Subclasses set mode and title, register widgets through addItem so their commands reach
 * handleCommand, and override onBack. The left soft key (key 99 or a tap at the bottom left) opens
 * a CircleMenu in GameClient.screens[1] unless the left label is empty. The right one (key 98 or a
 * bottom-right tap) calls GameClient.restoreDisplay when its label is "返回游戏", otherwise onBack.
 * refresh hands focus to the first focusable child when none holds it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseScreen extends BaseView implements Eventful {
	
	public BaseScreen(){
		//log
		StringUtil.log("..........father init");

		// The content rectangle is inset 4 px left and right and sits between 25 px bars plus 3 px
		// gaps, e.g. k=240, l=320 gives width 232 and height 320-50-6=264.
		contentX = 4;
		contentY = 28;
		contentWidth = k;
		contentWidth -= 2 * 4;
		contentHeight =  l;
		contentHeight -= 2 * 25; // top and bottom rect
		contentHeight -= 3*2;
		
		// The paint code reads softLabels[u] and softLabels[v], so these pick the left and right
		// label texts.
		u = 0;
		v = 1;
		
	}
	
	

	public String[] softLabels = {"菜单", "上一级"};
	public byte mode;
	public String title = "";
	public final void drawRightLabel(Graphics graphics){
		graphics.setColor(0xffffff);
		// The label is right-anchored 9 px from k and vertically centred in the 25 px bottom bar:
		// a font height of 15 gives y = l-25+5.
		graphics.drawString(softLabels[v], k-9, ( l - 25)+((25-graphics.getFont().getHeight())>>1), Graphics.TOP|Graphics.RIGHT);
	}
	public void paintBackground(Graphics graphics) {
		drawFrame(graphics);//先画边框,再画软键文字,否则文字会被背景盖住
		graphics.setColor(0xffffff);
		graphics.drawString(softLabels[u], 9, ( l - 25)+((25-graphics.getFont().getHeight())>>1), Graphics.TOP|Graphics.LEFT);
		graphics.setColor(0xffffff);
		graphics.drawString(softLabels[v], k-9, ( l - 25)+((25-graphics.getFont().getHeight())>>1), Graphics.TOP|Graphics.RIGHT);
		
		drawSoftLabel(graphics);
	}
	private void drawSoftLabel(Graphics graphics) {
		graphics.setColor(0xffffff);
		graphics.drawString(softLabels[u], 9, ( l - 25)+((25-graphics.getFont().getHeight())>>1), Graphics.TOP|Graphics.LEFT);
		drawRightLabel(graphics);
		
	}
	
	
	
	//按 mode 绘制背景和边框
	public final void drawFrame(Graphics graphics) {
		// Mode 2 draws both bars and the title, mode 3 drops the top bar and title, and every
		// other value draws the default frame with the button image. Each case fills white first,
		// then the bars, a light band, and finally the white content area on top.
		switch(mode){

		case 2:
		{
			graphics.setClip(m,n,k,l);
			//整个背景
			graphics.setColor(0xffffff);
			graphics.fillRect(m,n,k, l);
			//上边框
			int topY = n;
			graphics.setColor(0x59a9de);
			graphics.fillRect(m,topY,k, 12);
			topY +=12; 
			graphics.setColor(0x3296d4);
			graphics.fillRect(m,topY,k, 11);
			//画标题
			graphics.setFont(StringUtil.defaultFont);
			graphics.setColor(0xffffff);
			// A null title is replaced by "" before drawString receives it.
			if(title == null){
				title = "";
			}
			// Subtraction binds tighter than >>, so y is (25 - fontHeight) >> 1, centring the
			// title in the 23 px top bar area.
			graphics.drawString(title, k/2, 25-graphics.getFont().getHeight()>>1, Graphics.TOP | Graphics.HCENTER);
			
			//下边框
			int bottomY = n+l;
			// The bottom bar is built upward: with n=0 and l=320 the 11 px dark strip starts at
			// 309 and the 12 px light strip at 297.
			bottomY -= 11;
			graphics.setColor(0x3296d4);
			graphics.fillRect(m,bottomY,k, 11);
			bottomY -= 12; 
			graphics.setColor(0x59a9de);
			graphics.fillRect(m,bottomY,k, 12);
			
			//背景
			graphics.setColor(0xc1d5e0);
			// The band starts at y=23, just under the top bar, and its height l-46 stops it at the
			// bottom bar.
			graphics.fillRect(m, 25-2, k, l-2*23);
			
			//中心区域
			graphics.setColor(0xffffff);
			graphics.fillRect(contentX,contentY,contentWidth,contentHeight);
			break;
		}
		
		case 3://没有上边框和标题
		{
			graphics.setClip(m,n,k,l);
			//整个背景
			graphics.setColor(0xffffff);
			graphics.fillRect(m,n,k, l);
			
			//下边框
			int bottomY = n+l;
			bottomY -= 11;
			graphics.setColor(0x3296d4);
			graphics.fillRect(m,bottomY,k, 11);
			bottomY -= 12; 
			graphics.setColor(0x59a9de);
			graphics.fillRect(m,bottomY,k, 12);
			//背景
			graphics.setColor(0xc1d5e0);
			graphics.fillRect(m, 25-2, k, l-2*23);
			//中心区域
			graphics.setColor(0xffffff);
			// Without a top bar the content area starts at n and takes l-28 in height.
			graphics.fillRect(contentX,n,contentWidth,l - 25 - 3);
			
			break;
		}
		default:
			drawDefaultFrame(graphics);
	
			break;
		
		}
		

	}

	private void drawDefaultFrame(Graphics graphics) {
		
			graphics.setClip(m,n,k,l);
			//整个背景
			graphics.setColor(0xffffff);
			graphics.fillRect(m,n,k, l);
			//上边框
			int topY = n;
			graphics.setColor(0x59a9de);
			graphics.fillRect(m,topY,k, 12);
			topY +=12; 
			graphics.setColor(0x3296d4);
			graphics.fillRect(m,topY,k, 11);
			//左上角图标
			graphics.drawImage(GameClient.buttonImage, 2, 25-GameClient.buttonImage.getHeight()>>1,  	Graphics.TOP|Graphics.LEFT);
			
			//下边框
			int bottomY = n+l;
			bottomY -= 11;
			graphics.setColor(0x3296d4);
			graphics.fillRect(m,bottomY,k, 11);
			bottomY -= 12; 
			graphics.setColor(0x59a9de);
			graphics.fillRect(m,bottomY,k, 12);
			
			//背景
			graphics.setColor(0xc1d5e0);
			graphics.fillRect(m, 25-2, k, l-2*23);
			
			//中心区域
			graphics.setColor(0xffffff);
			graphics.fillRect(contentX,contentY,contentWidth,contentHeight);

	}

	public void handleCommand(Object source, int commandId) {
		
	}

	public void handleKeys() {
		super.handleKeys();
		// When the left label is empty, key 99 does nothing here beyond the base handling.
		if(Input.keyCode == 99){
			if(! softLabels[0].equals("")){//有的没有菜单
				CircleMenu mainMenuView = new CircleMenu( );
				GameClient.screens[1] = mainMenuView;
				return;
			}
			
		} else if(Input.keyCode == 98){
			if("返回游戏".equals(softLabels[1])){
				GameClient.restoreDisplay();
				return;
			}
			onBack();
		}
	}
	
	
	
	/**
	 * The listener link makes the widget's commands arrive in this screen's handleCommand.
	 */
	public final void addItem(Widget comp){
		comp.listener = this;
		items.addElement(comp);
		
	}
	
	/**
	 * The panel's two cells each get k/2 - k/50 - 2 px, e.g. 240/2 - 4 - 2 = 114. The name is
	 * added with addItem, the value with append and then shifted 4 px right. The panel takes focus
	 * index 0 and is registered on this screen.
	 */
	public final Form createField(String name, String value, int width, int left, int top, int lineHeight, int margin) {
		Form hContainer = new FocusPanel(); 
		hContainer.kind = 1;
		hContainer.font = StringUtil.secondaryFont;
		hContainer.setBounds(width, left, top, lineHeight);
		hContainer.markSelected = false;
		
		Component key = new LabelField(this, name, tabFont);
		key.width = k/2-k/50-2;
		key.height = lineHeight;
		key.y = left;
		hContainer.addItem(key);
		key.x = margin;
		
		Component valueLabel = new HighlightLabel(this, value, tabFont);
		valueLabel.width = k/2-k/50-2;
		valueLabel.height = lineHeight;
		valueLabel.y = left;
		hContainer.append(valueLabel);
		valueLabel.x += 4;		
		hContainer.active = true;
		hContainer.setFocus(0);
		
		
		addItem(hContainer);		
		return hContainer;
	
		
	}
	

	/**
	 * In the first pass every top-level item loses focus, including the active state of a Form's
	 * selected child. In the second pass the first item under the pointer gets focus and the
	 * press, and no later item is checked.
	 */
	public void onPointerPressed() {
		
		//1.找到所有focusabe对象,置false
		int len = items.size();
		for(int i = 0; i< len; i++){
			Widget item = (Widget)items.elementAt(i);
			
			//不论如何,我们顶层元素已经失去焦点
			if(item instanceof Focusable){
				((Focusable)item).selected = false;
			}else if(item instanceof Form){
				Form form = ((Form)item) ;
				form.active = false;
				Component fcmp = form.getSelected();
				if(fcmp != null){
					//同时清除其子选择项的焦点
					if(fcmp instanceof TextAreaListItem){
						TextAreaListItem tli = (TextAreaListItem)fcmp;
						tli.textArea.active = false;
					}else if(fcmp instanceof ButtonItem){
						ButtonItem btn = (ButtonItem)fcmp;
						btn.form.active = false;				
					}
				}
			}else if(item instanceof ButtonItem){
				ButtonItem btn = (ButtonItem)item;
				btn.form.active = false;				
				
			}
		}
		
		//2.选择一个,置为true
		for(int i = 0; i< len; i++){
			Widget item = (Widget)items.elementAt(i);
			if(item.isPointerOver()){
				if(item instanceof Focusable){
					((Focusable)item).selected = true;
				}
				if(item instanceof Form){
					Form form = ((Form)item) ;
					form.active = true;
				}
				if(item instanceof ButtonItem){
					((ButtonItem)item).form.active = true;
				}
				item.onPointerPressed();
				return;
				
			}
		}

	}
	
	/**
	 * Taps in the bottom 25 px go only to the soft keys. Otherwise each Focusable up to the first
	 * hit item is deselected, and items after the hit keep their state because of the early
	 * return.
	 */
	public void onPointerReleased(){
		//点在软键区域
		if(Input.pointerY > Input.screenHeight - 25){
  			handleSoftKeyTap ();
  			return;
  		}
		
		int len = items.size();
		//1.找到第一个可以选中的
		for(int i = 0; i< len; i++){
			Widget item = (Widget)items.elementAt(i);
			//清空焦点,不论是不是可以选中
			if(item instanceof Focusable){
				((Focusable)item).selected = false;
			}
			
			if(item.isPointerOver()){
				if(item instanceof Focusable){
				//this item is true focused	
					((Focusable)item).selected = true;
				}
				if(item instanceof Form){
					Form form = ((Form)item) ;
					form.active = true;
				}
				StringUtil.log("-------------------------is in "+item);
				item.onPointerReleased();
				return;
			}
		}
		
		
		
	}
	
	
	/**
	 * Both hit boxes start 25 px above the screen bottom and are 30 px tall. The left one is the
	 * width of "菜单" plus 20; the right one ends at the screen edge and is sized from "返回游戏"
	 * whatever the label text.
	 */
	public void handleSoftKeyTap () {
		if(StringUtil.isPointInRect(Input.pointerX, Input.pointerY, 0,
				Input.screenHeight - 25, 
				StringUtil.defaultFont.stringWidth("菜单") + 20, 30)){
			if(! softLabels[0].equals("")){//有的没有菜单
				CircleMenu mainMenuView = new CircleMenu( );
				GameClient.screens[1] = mainMenuView;
				return;
			}
		}else if (StringUtil.isPointInRect(Input.pointerX, Input.pointerY, Input.screenWidth - StringUtil.defaultFont.stringWidth("返回游戏") - 9,
				Input.screenHeight - 25, 
				StringUtil.defaultFont.stringWidth("返回游戏") + 10, 30)) {
			if("返回游戏".equals(softLabels[1]) ){	
				GameClient.restoreDisplay();	
				return;
			}
			onBack();
		}
	}
	
	public void onBack(){
		
	}
	
	
	
	/**
	 * The first pass only detects whether any item already holds focus.
	 */
	public final void refresh() {
		boolean hasFocus = false;
		int len = items.size();
		for (int i = 0; i < len; i++) {
			Widget item = (Widget) items.elementAt(i);
			
			if (item instanceof Focusable) {
				if (((Focusable) item).selected) {
					hasFocus = true;
					break;
				}
			}else if(item instanceof ButtonItem){
				ButtonItem button = (ButtonItem)item;
				if(button.form != null && button.form.active){
					hasFocus = true;
					break;
				}
			} else if (item instanceof Form) {
				if (((Form) item).active) {
					hasFocus = true;
					break;
				}
			}
		}
		//如果没有焦点,交给第一个可聚焦项
		if (!hasFocus) {
			for (int i = 0; i < len; i++) {
				Widget item = (Widget) items.elementAt(i);
				if (item instanceof Focusable) {
					((Focusable) item).selected = true;
					return;
				} else if (item instanceof Form) {
					Form form = ((Form) item);
					// Kind 0 forms are laid out after activation, kind 1 forms are only activated,
					// and other kinds stay inactive. In every case the search stops at the first
					// Form.
					switch (form.kind) {
					case 0:
						form.active = true;
						form.layout();
						return;
					case 1:
						form.active = true;
						return;
	
					}
					return;
				}
	
			}
		}
	}
	
}

/*
 * A shop screen run by stage. render paints stage 1, paints the quantity picker in 2, runs the
 * purchase in 3, and shows the result dialog in 4. onKey and onPointer move between stages 1 and
 * 2, and from 2 to 3. setSlots must come before render, since stage 1 reads the stock through
 * selectedId.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 购买界面: 商店的物品格子, 选数量, 按银两和背包空位购买. 右软键离开 (owner.shopLeft).
 * stage 1 选物品, 2 选数量, 3 购买, 4 提示.
 */
public abstract class SlotLayoutBase
{
	public MainCanvas owner;
	private SelectionGrid cursor;
	private QuantityPicker itemSelector;
	private MessageBox dialog;
	private Image wordImage, num3Image, num2Image, monImage;
	private String title;
	//商店的物品 {编号, 数量(不用)}, 与背包同样的格式, 好让格子画它
	private Vector[] stock;
	private String message;
	public int stage= 1;

	public SlotLayoutBase(MainCanvas owner){
		this.owner= owner;
		// Two grid placements, chosen by DeviceProfile.mapWidth, both offset by the HUD origin.
		if(DeviceProfile.mapWidth == 1){
			cursor= new SelectionGrid(49+ DeviceProfile.hudWidth, 64+ DeviceProfile.hudHeight, 7, 4);
		}else{
			cursor= new SelectionGrid(29+ DeviceProfile.hudWidth, DeviceProfile.hudHeight, 6, 3);
		}
		itemSelector= new QuantityPicker();
		dialog= new MessageBox();
		wordImage= DrawUtil.loadImage("/ui/word");
		num3Image= DrawUtil.loadImage("/ui/num3");
		num2Image= DrawUtil.loadImage("/ui/num2");
		monImage= DrawUtil.loadImage("/ui/mon");
	}

	public final void setSlots(String title, int[] itemIds){
		this.title= title;
		// stock[0] holds item ids as strings and stock[1] a "1" for each, index for index.
		// cursor.selected indexes stock[0].
		stock= new Vector[]{new Vector(), new Vector()};
		for(int i= 0; i < itemIds.length; i++){
			stock[0].addElement(String.valueOf(itemIds[i]));
			stock[1].addElement("1");
		}
	}

	private int selectedId(){
		// Assumes the stock is non-empty and the cursor is in range; an empty itemIds array makes
		// elementAt throw.
		return Integer.parseInt(stock[0].elementAt(cursor.selected).toString());
	}

	public final void render(Graphics g){
		switch(stage){
		case 1:
			UiDecor.drawBeiSprite(g);
			DrawUtil.drawOutlinedText(g, title, DeviceProfile.screenWidth >> 1, 17+ DeviceProfile.hudHeight, 17, 0xffffff, 0);
			cursor.paintGrid(g);
			cursor.paintBag(g, stock);
			cursor.paintCursor(g);
			UiDecor.drawPanelFrame(g, 23+ DeviceProfile.hudWidth, 163+ DeviceProfile.hudHeight, 194, 131, true);
			Inventory.drawItemCount(g, 30+ DeviceProfile.hudWidth, 167+ DeviceProfile.hudHeight, wordImage, num3Image, selectedId(), 1);
			UiDecor.drawPanelFrame(g, 23+ DeviceProfile.hudWidth, 163+ DeviceProfile.hudHeight, 194, 131, false);
			g.drawImage(monImage, 66+ DeviceProfile.hudWidth, 293+ DeviceProfile.hudHeight+ DeviceProfile.valueG, 20);
			// Shows the amount in UnitStats.selected, the same figure buy checks and lowers.
			DrawUtil.drawNumber(num2Image, g, UnitStats.selected, 118+ DeviceProfile.hudWidth, 302+ DeviceProfile.hudHeight+ DeviceProfile.valueG, 7, 10, true, false, 0);
			UiDecor.drawLeftButton(g, 6);
			UiDecor.drawRightButton(g, 0);
			break;
		case 2:
			itemSelector.draw(g, TextTable.texts[selectedId()][1], Inventory.getLabelWidth(selectedId()), 99);
			break;
		// Stage 3 paints nothing. buy sets stage 4, so the result message appears on the following
		// frame.
		case 3:
			buy();
			break;
		case 4:
			// Once the dialog reports it is done, the picker is cleared so the next purchase
			// starts fresh.
			if(dialog.show(message, g, false)){
				dialog.reset();
				itemSelector.reset();
				stage= 1;
			}
			break;
		}
	}

	//银两不够或放不下就不买
	private void buy(){
		int id= selectedId();
		// Checks run in order: not enough in UnitStats.selected, then a locked item, and only then
		// the purchase. For example, a total of 300 against 250 gives menuLabelsC[2], and nothing
		// changes.
		if(itemSelector.getTotal() > UnitStats.selected){
			message= DeviceProfile.menuLabelsC[2];
		}else if(Inventory.isLocked(id)){
			message= DeviceProfile.menuLabelsC[1];
		}else{
			// Adds one copy of the id for each unit picked, then subtracts the picker's total.
			for(int i= 0; i < itemSelector.count; i++){
				Inventory.addItem(String.valueOf(id));
			}
			UnitStats.selected-= itemSelector.getTotal();
			message= DeviceProfile.menuLabelsC[0];
		}
		stage= 4;
	}

	public final void onKey(int key){
		// Fire, num1 and ok all confirm. Stage 3 takes no keys, because buy runs on the next
		// render.
		boolean ok= key == DeviceProfile.keyFire || key == DeviceProfile.keyNum1 || key == DeviceProfile.keyOk;
		switch(stage){
		case 1:
			// The cursor moves even on the confirming key, before the stage changes.
			cursor.moveCursorByKey(key);
			if(ok){
				stage= 2;
			}else if(key == DeviceProfile.keyMenu){
				owner.shopLeft= true;
			}
			break;
		case 2:
			itemSelector.handleKey(key);
			if(ok){
				stage= 3;
			}else if(key == DeviceProfile.keyMenu){
				itemSelector.reset();
				stage= 1;
			}
			break;
		case 4:
			dialog.onKey(key);
			break;
		}
	}

	public final void onPointer(int x, int y){
		switch(stage){
		case 1:
			cursor.moveCursorByPointer(x, y);
			// Touching the two slot areas works like confirm and back.
			if(DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)){
				stage= 2;
			}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)){
				owner.shopLeft= true;
			}
			break;
		case 2:
			itemSelector.handlePointer(x, y);
			if(DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)){
				stage= 3;
			}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)){
				itemSelector.reset();
				stage= 1;
			}
			break;
		case 4:
			dialog.onPointer(x, y);
			break;
		}
	}

	/**
	 * Drops the owner, stock and images, so render must not run afterwards. The picker and dialog
	 * are left as they are.
	 */
	public final void release(){
		owner= null;
		cursor.release();
		stock= null;
		wordImage= num3Image= num2Image= monImage= null;
	}
}

/*
 * Runs the hero screen as a state machine on stage. keyPressed and pointerPressed send input to
 * confirm, back, the popup ListWidget, or slot and member moves. confirm advances stage and calls
 * EquipSlots for each change, and render draws the stats, the five slots and the overlay for the
 * current stage. Prompt texts come from game.messages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏菜单的"人物": 队伍里一个人物的属性和五件装备; 左右换人物, 上下选装备位,
 * 确定后 选择(从装备栏里换上合适的装备) / 卸下 / 返回. 文字见 GameTextData.messages.
 * stage 0 选装备位, 1 选择/卸下/返回, 2 选装备, 3 提示.
 */
public final class ListScreen
{
	private static final String[] SLOT_NAMES= {"武器", "头盔", "衣服", "鞋子", "饰品"};

	public MainMenu game;
	private ListWidget menu= new ListWidget();
	private MessageBox dialog= new MessageBox();
	private int member;
	private int slot;
	private int stage;
	private String message;
	//可换上的装备编号
	private Vector choices= new Vector();

	public ListScreen(MainMenu game){
		this.game= game;
	}

	private int heroId(){
		// member 1 and 2 select middleFrame and tailFrame; 0 and any other value fall to
		// headFrame.
		if(member == 1){
			return game.game.unit.middleFrame;
		}
		if(member == 2){
			return game.game.unit.tailFrame;
		}
		return game.game.unit.headFrame;
	}

	//装备栏里这个人物这个装备位能用的装备
	private void collectChoices(){
		choices.removeAllElements();
		for(int i= 0; i < Inventory.specialItems[0].size(); i++){
			int id= Integer.parseInt(Inventory.specialItems[0].elementAt(i).toString());
			int owner= Inventory.getEquipType(id);
			// Kept when it fits the selected slot and its owner is 6 or this hero's id.
			if(Inventory.getEquipSlot(id) == slot && (owner == 6 || owner == heroId())){
				choices.addElement(String.valueOf(id));
			}
		}
	}

	public final void render(Graphics g, int x, int y){
		int hero= heroId();
		UiDecor.drawBeiSprite(g);
		// Anchor 17 is TOP | HCENTER (16 + 1), and 20 below is TOP | LEFT (16 + 4).
		DrawUtil.drawOutlinedText(g, "<"+ game.categoryNames[0]+ ">", 153+ x, 17+ y, 17, 0xffffff, 0);
		int line= DeviceProfile.fontDefault.getHeight()+ 4;
		int top= 50+ y;
		DrawUtil.drawOutlinedText(g, "< "+ DeviceProfile.nameList[hero]+ " >", DeviceProfile.screenWidth >> 1, top, 17, 0xffff00, 0);
		String[] stats= {
			"等级 "+ UnitStats.getLevel(hero)+ "  经验 "+ UnitStats.exp[hero]+ "/"+ UnitStats.expToNext[hero],
			"生命 "+ UnitStats.hp[hero]+ "/"+ UnitStats.getMaxHp(hero),
			"真气 "+ UnitStats.mp[hero]+ "/"+ UnitStats.getMaxMp(hero),
			"攻击 "+ UnitStats.getAttack(hero)+ "  防御 "+ UnitStats.getDefense(hero),
			"身法 "+ UnitStats.getSpeed(hero)+ "  精元 "+ UnitStats.block[hero]
		};
		for(int i= 0; i < stats.length; i++){
			DrawUtil.drawOutlinedText(g, stats[i], 30+ x, top+ line* (i+ 1), 20, 0xffffff, 0);
		}
		// Slots start seven line heights below the name row, under the five stat rows.
		int slotTop= top+ line* 7;
		for(int i= 0; i < SLOT_NAMES.length; i++){
			int item= EquipSlots.slots[hero][i];
			String name= item == -1 ? game.messages[5] : TextTable.texts[item][1];
			DrawUtil.drawOutlinedText(g, SLOT_NAMES[i]+ ": "+ name, 30+ x, slotTop+ line* i, 20, i == slot ? 0xff9100 : 0xffffff, 0);
		}
		UiDecor.drawLeftButton(g, 6);
		UiDecor.drawRightButton(g, 0);
		switch(stage){
		case 1:
			menu.paintLabels(g, new String[]{game.messages[2], game.messages[3], game.messages[4]});
			break;
		case 2:
			String[] names= new String[choices.size()];
			for(int i= 0; i < names.length; i++){
				names[i]= TextTable.texts[Integer.parseInt(choices.elementAt(i).toString())][1];
			}
			DrawUtil.drawOutlinedText(g, game.messages[6], DeviceProfile.screenWidth >> 1, 40+ y, 17, 0xffffff, 0);
			menu.paintLabels(g, names);
			break;
		case 3:
			// When show returns true, the prompt is cleared and the screen goes back to slot
			// choice. This happens inside render, so the prompt closes only on a paint.
			if(dialog.show(message, g, false)){
				dialog.reset();
				stage= 0;
			}
			break;
		}
	}

	//确定: 选择, 卸下或换上
	private void confirm(){
		int hero= heroId();
		if(stage == 0){
			menu.reset();
			stage= 1;
		}else if(stage == 1){
			// Rows 0, 1 and 2 are 选择, 卸下 and 返回, from messages 2, 3 and 4.
			int choice= menu.getSelectedIndex();
			if(choice == 0){
				collectChoices();
				if(choices.size() == 0){
					message= game.messages[7];
					stage= 3;
				}else{
					menu.reset();
					stage= 2;
				}
			}else if(choice == 1 && EquipSlots.slots[hero][slot] != -1){
				// If the item could not fit in the bag, it stays equipped and message 1 is shown,
				// since addItem would otherwise drop it.
				if(Inventory.isLocked(EquipSlots.slots[hero][slot])){
					message= game.messages[1];
					stage= 3;
				}else{
					EquipSlots.unequip(hero, slot);
					stage= 0;
				}
			}else{
				stage= 0;
			}
		}else if(stage == 2){
			int id= Integer.parseInt(choices.elementAt(menu.getSelectedIndex()).toString());
			// getPrice is the level an item needs. An item needing level 10 on a level 8 hero
			// shows message 0 and changes nothing.
			if(Inventory.getPrice(id) > UnitStats.getLevel(hero)){
				message= game.messages[0];
				stage= 3;
			}else if(EquipSlots.slots[hero][slot] != -1 && Inventory.isLocked(EquipSlots.slots[hero][slot])){
				message= game.messages[1];
				stage= 3;
			}else{
				EquipSlots.equip(hero, slot, id);
				stage= 0;
			}
		}
	}

	//返回: 退一步, 在装备位上时回到游戏菜单
	private void back(){
		if(stage == 0){
			game.state= 10;
		}else if(stage != 3){
			stage= 0;
		}
	}

	public final void keyPressed(int key){
		if(stage == 3){
			dialog.onKey(key);
		}else if(key == DeviceProfile.keyFire || key == DeviceProfile.keyNum1 || key == DeviceProfile.keyOk){
			confirm();
		}else if(key == DeviceProfile.keyMenu){
			back();
		}else if(stage != 0){
			// In stages 1 and 2, the remaining keys move the popup list.
			menu.handleKey(key);
		}else if(key == DeviceProfile.keyUp || key == DeviceProfile.keyBack){
			// Adding 4 steps up with wrap-around without going negative: slot 0 goes to 4.
			slot= (slot+ 4)% 5;
		}else if(key == DeviceProfile.keyDown || key == DeviceProfile.keyNum0){
			slot= (slot+ 1)% 5;
		}else if(key == DeviceProfile.keyLeft || key == DeviceProfile.keySoftLeft){
			// Adding count - 1 before the modulo steps back without going negative: with 3
			// members, 0 becomes 2.
			member= (member+ game.game.unit.countSegments()- 1)% game.game.unit.countSegments();
		}else if(key == DeviceProfile.keyRight || key == DeviceProfile.keySoftRight){
			member= (member+ 1)% game.game.unit.countSegments();
		}
	}

	public final void pointerPressed(int x, int y){
		if(stage == 3){
			dialog.onPointer(x, y);
		}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)){
			confirm();
		}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)){
			back();
		}else if(stage != 0){
			menu.handlePointer(x, y);
		}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateIdle, true)){
			keyPressed(DeviceProfile.keyUp);
		}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateMove, true)){
			keyPressed(DeviceProfile.keyDown);
		}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateAttack, true)){
			keyPressed(DeviceProfile.keyLeft);
		}else if(DrawUtil.isInSlot(x, y, DeviceProfile.stateHit, true)){
			keyPressed(DeviceProfile.keyRight);
		}
	}

	/**
	 * Drops every reference this screen holds; the object is not meant to take input or paint
	 * afterwards.
	 */
	public final void release(){
		game= null;
		menu= null;
		dialog= null;
		choices= null;
	}
}

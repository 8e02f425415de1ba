/*
 * Reads and draws a hero's learned skills. Learned skills live in tables[hero] as two parallel
 * vectors of decimal strings, with skill ids in [0] and levels in [1]. upgradeItem and setLevel
 * keep the two in step, so one slot from lookupSkill indexes both. Skill stats come from itemTable
 * rows, whose slash-delimited parameter string is read by param, and itemIndex[hero] lists the six
 * skills drawn for each hero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 人物已学的技能: 查询与绘制.
 * 技能行 {类型1/2/4, 名称, 参数, 每级威力增量, 每级几率增量, [0, 效果编号, 效果参数,] 特效编号}
 * 参数 "/目标数/威力/真气/" 或 "/目标数/威力/几率/回合数/真气/"(类型1)
 * 威力: 类型1,2为攻击力的百分比, 类型4为回复量.
 */
public final class StringTables extends GameTables
{
	//参数串里的第n个数
	private static int param(int skillId, int n){
		// Skips n+1 slashes, then reads up to the next slash: for "/3/120/40/" with n 1, it skips
		// two slashes and returns 120.
		String s= itemTable[skillId][2];
		int start= 0;
		for(int i= 0; i <= n; i++){
			start= s.indexOf('/', start)+ 1;
		}
		return Integer.parseInt(s.substring(start, s.indexOf('/', start)));
	}

	private static int levelAt(int hero, int slot){
		return Integer.parseInt(tables[hero][1].elementAt(slot).toString());
	}

	//技能在已学列表里的位置, 未学为-1
	public static int lookupSkill(int hero, int skillId){
		// Vector.indexOf compares with equals, so the id is searched as the same decimal string
		// that upgradeItem stores.
		return tables[hero][0].indexOf(DrawUtil.toDecimalString(skillId));
	}

	//是否已学
	public static boolean canUse(int hero, int skillId){
		return lookupSkill(hero, skillId) != -1;
	}

	//学会技能, 1级
	public static void upgradeItem(int hero, int skillId){
		// Both vectors grow together, so the new skill's slot is the same index in each.
		tables[hero][0].addElement(DrawUtil.toDecimalString(skillId));
		tables[hero][1].addElement(DrawUtil.toDecimalString(1));
	}

	//已学技能升一级
	public static void setLevel(int hero, int slot){
		tables[hero][1].setElementAt(DrawUtil.toDecimalString(levelAt(hero, slot)+ 1), slot);
	}

	//技能等级, 未学为0
	public static int getCount(int hero, int skillId){
		int slot= lookupSkill(hero, skillId);
		if(slot == -1){
			return 0;
		}
		return levelAt(hero, slot);
	}

	public static String getSkillName(int hero, int slot){
		return itemTable[Integer.parseInt(tables[hero][0].elementAt(slot).toString())][1];
	}

	public static String getSkillCost(int hero, int slot){
		int skillId= Integer.parseInt(tables[hero][0].elementAt(slot).toString());
		return DrawUtil.toDecimalString(getCost(skillId, hero, slot));
	}

	//等级L(1..10): 威力= 基础+ 每级威力增量*(L-1), 真气= 基础+ 基础/10*(L-1), 几率= 基础+ 每级几率增量*(L-1)
	public static int getCost(int skillId, int hero, int slot){
		int base;
		if(getSkillType(skillId) == 1){
			// Type 1 strings hold five numbers with the cost last (index 4); the other types hold
			// three, with the cost at index 2.
			base= param(skillId, 4);
		}else{
			base= param(skillId, 2);
		}
		// Integer division happens first: base 45 at level 3 gives 45 + 4 * 2 = 53.
		return base+ base/ 10* (levelAt(hero, slot)- 1);
	}

	public static int getSkillPower(int skillId, int hero, int slot){
		// A power base of 120 with a per-level increment of 15 gives 120 + 15 * 2 = 150 at level
		// 3.
		return param(skillId, 1)+ Integer.parseInt(itemTable[skillId][3])* (levelAt(hero, slot)- 1);
	}

	//附加效果的几率(百分比), 仅类型1
	public static int getEffectValue(int skillId, int hero, int slot){
		return param(skillId, 2)+ Integer.parseInt(itemTable[skillId][4])* (levelAt(hero, slot)- 1);
	}

	public static int getSkillType(int skillId){
		return Integer.parseInt(itemTable[skillId][0]);
	}

	public static int getTargetCount(int skillId){
		return param(skillId, 0);
	}

	//效果编号(101..103)
	public static int getEffectA(int skillId){
		return Integer.parseInt(itemTable[skillId][6]);
	}

	//效果回合数
	public static int getEffectB(int skillId){
		return param(skillId, 3);
	}

	//效果参数
	public static int getEffectC(int skillId){
		return Integer.parseInt(itemTable[skillId][7]);
	}

	//特效编号, 行的最后一列
	public static String getSpriteId(int skillId){
		return itemTable[skillId][itemTable[skillId].length- 1];
	}

	//人物的6个技能, 每行20高: 图标(sicon 20x20, 按技能编号), 名称; 已学的显示"等级"(words1第0行)和等级, 未学的显示"未学"(words第0行)
	public static void drawSkillList(Graphics g, int hero, Image words, Image icons, Image words1, Image digits, int x, int y){
		for(int i= 0; i < 6; i++){
			// Rows step 21 pixels (a 20-pixel icon plus a 1-pixel gap); the icon is picked from
			// the strip by clipping and shifting it left by skillId * 20.
			int skillId= itemIndex[hero][i];
			int slot= lookupSkill(hero, skillId);
			int rowY= y+ 21* i;
			g.setClip(x, rowY, 20, 20);
			g.drawImage(icons, x- skillId* 20, rowY, Graphics.TOP | Graphics.LEFT);
			if(slot != -1){
				g.setClip(x+ 76, rowY+ 4, 25, 13);
				g.drawImage(words1, x+ 76, rowY+ 4, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
				// The clip is reset before drawNumber so the digits are not cut by the label clip;
				// the colour set after it is the one the skill name below is drawn in.
				DrawUtil.drawNumber(digits, g, levelAt(hero, slot), x+ 102, rowY+ 5, 7, 10, true, false, 0);
				g.setColor(0xffffff);
			}else{
				g.setClip(x+ 88, rowY+ 4, 25, 13);
				g.drawImage(words, x+ 88, rowY+ 4, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
				g.setColor(0x808080);
			}
			g.drawString(itemTable[skillId][1], x+ 22, rowY+ 4, Graphics.TOP | Graphics.LEFT);
		}
	}

	//选中技能的说明: 名称, 已学的再列出 等级/真气/威力/目标数(words1第0..3行), 行距gap
	public static void drawSkillDetail(Graphics g, Image words1, Image digits, int hero, int row, int x, int y, int gap){
		int skillId= itemIndex[hero][row];
		int slot= lookupSkill(hero, skillId);
		g.setColor(0xffffff);
		g.drawString(itemTable[skillId][1], x, y, Graphics.TOP | Graphics.LEFT);
		// An unlearned skill shows only its name, since the level-based values need a slot.
		if(slot == -1){
			return;
		}
		int[] values= {levelAt(hero, slot), getCost(skillId, hero, slot), getSkillPower(skillId, hero, slot), getTargetCount(skillId)};
		for(int i= 0; i < values.length; i++){
			int lineY= y+ (13+ gap)* (i+ 1);
			g.setClip(x, lineY, 25, 13);
			// Shifting the label strip up by i*13 shows its i-th 13-pixel row inside the clip,
			// pairing labels with level, cost, power and target count in that order.
			g.drawImage(words1, x, lineY- i* 13, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
			DrawUtil.drawNumber(digits, g, values[i], x+ 30, lineY+ 1, 7, 10, true, false, 0);
		}
	}
}

/*
 * Static holder for skill, move and effect tables set by the setters, plus init, which builds the
 * per-hero state: learned-skill vectors, equipment slots, both bag pairs and the four BoolGrids
 * grids. init must run before EquipSlots or Inventory are used, as they index these arrays.
 */
package unnamed;

import java.util.Vector;

/**
 * 技能与招式数据表, 由GameDataLoader填入.
 */
public class GameTables
{
	//技能数据 {类型, 名称, 参数, 需要等级, ...}
	public static String[][] itemTable;
	//每个人物可学的技能编号
	public static int[][] itemIndex;
	//怪物招式数据
	public static String[][] moves;
	//特效 {编号, -1脚下|-2, 命中帧}
	public static int[][] skillHitFrames;
	//每个人物已学的技能: [人物][0]技能编号, [人物][1]等级
	public static Vector[][] tables;

	//新的进度: 清空已学的技能, 背包, 装备和经脉 (启动时, 新游戏和读取进度前)
	public static void init(){
		// One entry per name in DeviceProfile.nameTable, so hero ids index every array made here.
		int heroes= DeviceProfile.nameTable.length;
		tables= new Vector[heroes][2];
		EquipSlots.slots= new int[heroes][5];
		for(int i= 0; i < heroes; i++){
			tables[i][0]= new Vector();
			tables[i][1]= new Vector();
			for(int j= 0; j < 5; j++){
				// An int array starts at 0, which would read as item 0, so every slot is set to
				// -1, the empty mark.
				EquipSlots.slots[i][j]= -1;
			}
		}
		// Each bag is a pair of parallel vectors: ids at [0], counts at [1].
		Inventory.normalItems= new Vector[]{new Vector(), new Vector()};
		Inventory.specialItems= new Vector[]{new Vector(), new Vector()};
		BoolGrids.gridA= new boolean[heroes][10];
		BoolGrids.gridB= new boolean[heroes][10];
		BoolGrids.gridC= new boolean[heroes][10];
		BoolGrids.gridD= new boolean[heroes][10];
	}

	public static void setSkills(String[][] rows){
		itemTable= rows;
	}

	public static void setSkillLinks(int[][] links){
		itemIndex= links;
	}

	public static void setItems(String[][] rows){
		moves= rows;
	}

	public static void setStages(int[][] links){
		skillHitFrames= links;
	}
}

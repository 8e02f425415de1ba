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

	//清空已学的技能
	public static void init(){
		tables= new Vector[DeviceProfile.nameTable.length][2];
		for(int i= 0; i < tables.length; i++){
			tables[i][0]= new Vector();
			tables[i][1]= new Vector();
		}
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

/*
 * Fills the game's fixed tables from literal arrays and keeps no state of its own. Skill, item and
 * stage rows are each built as a local array and handed to one GameTables setter. loadGameData is
 * the single entry point and runs the three loaders in the order skills, items, stages. Every call
 * builds fresh arrays, so a repeated call passes new arrays rather than altering earlier ones. In
 * the shown rows, skill and item rows come in two lengths, and the length goes with the value
 * passed to DrawUtil.toDecimalString in the first column.
 */
package unnamed;

/**
 * 游戏数据加载器.
 */
final public class GameDataLoader
{
	public final void loadGameData(){
		loadSkills();
		loadItems();
		loadStages();
	}

	private static final void loadSkills(){
	    //技能数据
	    String[][] skillData= new String[][]{
	        {DrawUtil.toDecimalString(2),"落星击",	 "/3/100/50/",		   "10",  "0", "12"},
	        {DrawUtil.toDecimalString(1),"碎玉棍法",  "/1/200/20/2/100/",	   "20",  "5",	"0", DrawUtil.toDecimalString(102), "0",  "18"},
	        {DrawUtil.toDecimalString(2),"幽冥炎",	 "/2/150/150/",		   "15",  "0", "13"},

	        {DrawUtil.toDecimalString(1),"玄火龙卷",  "/1/250/20/3/200/",	   "25",  "5",	"0", DrawUtil.toDecimalString(103), "1",  "17"},
	        {DrawUtil.toDecimalString(1),"万剑穿心",  "/2/200/20/2/250/",	   "20",  "5",	"0", DrawUtil.toDecimalString(101), "2",  "22"},
	        {DrawUtil.toDecimalString(2),"灭世净魂",  "/1/300/300/",		   "30",  "0", "10"},
	        {DrawUtil.toDecimalString(2),"引天雷",	 "/1/150/50/",		   "15",  "0", "11"},
	        {DrawUtil.toDecimalString(2),"燎原式",	 "/3/100/100/",		   "10",  "0", "14"},
	        {DrawUtil.toDecimalString(1),"阴阳式",	 "/2/150/20/3/150/",   "15",  "5",	"0", DrawUtil.toDecimalString(102), "4",  "8"},
	        {DrawUtil.toDecimalString(2),"破魂式",	 "/2/200/200/",	       "20",  "0", "3"},

	        {DrawUtil.toDecimalString(1),"千刃断魂",  "/3/250/20/2/250/",   "25",  "5",	"0", DrawUtil.toDecimalString(103), "5",  "21"},
	        {DrawUtil.toDecimalString(2),"创世灵光",  "/1/300/300/",		   "30",  "0", "6"},
	        {DrawUtil.toDecimalString(2),"爆炎术",	 "/2/150/50/",		   "15",  "0", "4"},
	        {DrawUtil.toDecimalString(4),"回春心法",  "/1/500/100/",	   "50",  "0", "0"},
	        {DrawUtil.toDecimalString(2),"玄冥杀",	 "/3/200/150/",		   "20",  "0", "16"},

	        {DrawUtil.toDecimalString(1),"烈风咒",	 "/1/250/20/2/200/",   "25",  "5",	"0", DrawUtil.toDecimalString(102), "3",  "9"},
	        {DrawUtil.toDecimalString(4),"春回万物",  "/3/1500/250/",	   "300", "0", "0"},
	        {DrawUtil.toDecimalString(1),"一瞬天惊",  "/3/300/20/3/300/",   "30",  "5",	"0", DrawUtil.toDecimalString(101), "2",  "15"}
	    };
	    // Three groups of six hold each value 0 to 17 exactly once, the same count as the 18 skill
	    // rows. Adding, removing or reordering skill rows leaves these groups out of step unless
	    // they are edited too.
	    int[][] links= {
	    		new int[]{0,1,2,3,4,5},
	    		new int[]{6,7,8,9,10,11},
	    		new int[]{12,13,14,15,16,17}};
	    GameTables.setSkills(skillData);
	    GameTables.setSkillLinks(links);
	}

	private static final void loadItems(){
	    //招式数据
	    String[][] itemData= new String[][]{
		    	{DrawUtil.toDecimalString(2),"月牙劫",		  "1", "1",  "130",   "0",  "3"},
		    	{DrawUtil.toDecimalString(2),"狂风刀法",	  "1",  "2",  "120",   "0",  "4"},
		    	{DrawUtil.toDecimalString(2),"天火杀",		  "1",  "3",  "110",   "0",  "6"},
		    	{DrawUtil.toDecimalString(2),"爆空斩",		  "1",  "2",  "115",   "0",  "8"},
		    	{DrawUtil.toDecimalString(2),"逆火斩",		  "1", "3", "125", "0",  "9"},
		    	{DrawUtil.toDecimalString(2),"碎骨锤",		  "1",  "1",  "130", "0",  "10"},
		    	{DrawUtil.toDecimalString(2),"轰山雷",		  "1", "2", "120",   "0",  "11"},
		    	{DrawUtil.toDecimalString(2),"寒冰魔气",   "1",  "3", "110",   "0",  "13"},
		    	{DrawUtil.toDecimalString(1),"裂地拳",		  "1",  "2",  "115",   "50","0","0", DrawUtil.toDecimalString(102), "2",  "0",  "14"},
		    	{DrawUtil.toDecimalString(2),"野蛮践踏",	  "1",  "3",  "125",   "0",  "15"},
		    	{DrawUtil.toDecimalString(1),"大刀斩",		  "1",  "1",  "130",   "50","0","0", DrawUtil.toDecimalString(101), "1",  "6",  "16"},
		    	{DrawUtil.toDecimalString(2),"黑虎出山",	  "1", "2",  "120",   "0",  "17"},
		    	{DrawUtil.toDecimalString(2),"风雷刀法",   "1", "3",  "110",   "0",  "18"},
		    	{DrawUtil.toDecimalString(2),"暴风刀",		  "1",  "2",  "115",   "0",  "19"},
		   		{DrawUtil.toDecimalString(1),"斩铁怒",		  "1",  "3", "125",   "50","0","0", DrawUtil.toDecimalString(101), "2",  "2",  "20"},
		   		{DrawUtil.toDecimalString(1),"血屠斩",		  "1", "1", "130", "50","0","0",  DrawUtil.toDecimalString(101), "3",  "6",  "21"},
		   		{DrawUtil.toDecimalString(2),"木灵杀",		"1",  "2",  "120", "0",  "22"},
		   		{DrawUtil.toDecimalString(2),"地狱炎", 	  "1",  "3", "110",   "0",  "23"},

		   		{DrawUtil.toDecimalString(2),"破空拳击",	  "1", "2", "115",   "0",  "3"},
		       	{DrawUtil.toDecimalString(1),"怨灵还阳",   "1",  "3", "125",   "50","0","0", DrawUtil.toDecimalString(101), "1",  "2",  "4"},
		       	{DrawUtil.toDecimalString(2),"勾魂咒",		"1",  "1",  "130", "0",  "6"},
		       	{DrawUtil.toDecimalString(2),"新月刺",		"1", "2", "120",   "0",  "8"},

		       	{DrawUtil.toDecimalString(2),"不净之火",   "1", "3", "110",   "0",  "9"},
		       	{DrawUtil.toDecimalString(2),"猛力击",		  "1", "2", "115",   "0",  "10"},
		       	{DrawUtil.toDecimalString(2),"寒雷破",		"1",  "3", "125",   "0",  "11"},
		       	{DrawUtil.toDecimalString(2),"邪光眼",		"1", "1",  "130", "0",  "13"},

		       	{DrawUtil.toDecimalString(2),"黄泉火",		"1",  "2", "120",   "0",  "14"},
		       	{DrawUtil.toDecimalString(2),"两仪雷咒", 	  "1",  "3", "110",   "0",  "15"},
		       	{DrawUtil.toDecimalString(2),"蛮力击",		  "1",  "2", "115",   "0",  "16"},
		       	{DrawUtil.toDecimalString(2),"业火术",		  "1",  "3", "125",   "0",  "17"},

		       	{DrawUtil.toDecimalString(2),"新月斩",		  "1", "1",  "130", "0",  "18"},
		       	{DrawUtil.toDecimalString(2),"落马式",		  "1",  "2",  "120",   "0",  "19"},
		       	{DrawUtil.toDecimalString(2),"罪人火",	  "1",  "3", "110", "0",  "20"},
		       	{DrawUtil.toDecimalString(2),"风雷刀法",	  "1", "2",  "115",   "0",  "21"},

		       	{DrawUtil.toDecimalString(2),"冰雷刺",		  "1",  "3", "125",   "0",  "22"},
		       	{DrawUtil.toDecimalString(2),"地狱炎", 	  "1",  "1", "130", "0",  "23"},
		       	{DrawUtil.toDecimalString(2),"斩铁怒",		  "1",  "2",  "120",   "0",  "3"},
		       	{DrawUtil.toDecimalString(2),"大刀斩",		"1", "3", "110",   "0",  "6"},

		       	{DrawUtil.toDecimalString(2),"黑虎出山",	  "1",  "2",  "115",   "0",  "8"},
		       	{DrawUtil.toDecimalString(2),"暴风刀",	  "1",  "3", "125", "0",  "13"},
		};
	    // Only the item rows are passed; unlike skills, no grouping table is built for items here.
	    GameTables.setItems(itemData);
	}

	private static final void loadStages(){
	    // Sized to 24, and every slot from 0 to 23 is filled below, so no entry stays null. Each
	    // row has three ints whose first value equals its own index, e.g. stageLinks[6] is
	    // {6,-2,6}.
	    int[][] stageLinks= new int[24][];
	    // The second value is -1 in every row except 6, 9 and 16, where it is -2. The third is -1
	    // in rows 1, 2, 5 and 7, and between 4 and 8 in the others.
	    stageLinks[0]= new int[]{0,-1,5};
	    stageLinks[1] = new int[]{1,-1,-1};
	    stageLinks[2] = new int[]{2,-1,-1};
	    stageLinks[3] = new int[]{3,-1,4};
	    stageLinks[4] = new int[]{4,-1,4};

	    stageLinks[5] = new int[]{5,-1,-1};
	    stageLinks[6] = new int[]{6,-2,6};
	    stageLinks[7] = new int[]{7,-1,-1};
	    stageLinks[8] = new int[]{8,-1,4};
	    stageLinks[9] = new int[]{9,-2,6};

	    stageLinks[10] = new int[]{10,-1,4};
	    stageLinks[11] = new int[]{11,-1,4};
	    stageLinks[12] = new int[]{12,-1,8};
	    stageLinks[13] = new int[]{13,-1,4};
	    stageLinks[14] = new int[]{14,-1,4};

	    stageLinks[15] = new int[]{15,-1,4};
	    stageLinks[16] = new int[]{16,-2,4};
	    stageLinks[17] = new int[]{17,-1,4};
	    stageLinks[18] = new int[]{18,-1,7};
	    stageLinks[19] = new int[]{19,-1,4};

	    stageLinks[20] = new int[]{20,-1,4};
	    stageLinks[21] = new int[]{21,-1,4};
	    stageLinks[22] = new int[]{22,-1,5};
	    stageLinks[23] = new int[]{23,-1,4};
	    // Handed over only after all 24 rows are assigned, so the passed table has no gaps.
	    GameTables.setStages(stageLinks);
	}
}

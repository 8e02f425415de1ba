package unnamed;

/**
 * 经脉修炼进度: 任/督/带/冲四条经脉, 每个人物各十级.
 */
public final class BoolGrids
{
	//GameTables.init() 清空
	public static boolean[][] gridA;
	/**
	 * All four are public and static, so any class can read or replace them.
	 */
	public static boolean[][] gridB;
	public static boolean[][] gridC;
	public static boolean[][] gridD;
}

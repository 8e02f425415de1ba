package unnamed;

/**
 * 经脉修炼进度: 任/督/带/冲四条经脉, 每个人物各十级.
 */
public final class BoolGrids
{
	public static boolean[][] gridA= new boolean[DeviceProfile.nameTable.length][10];
	public static boolean[][] gridB= new boolean[DeviceProfile.nameTable.length][10];
	public static boolean[][] gridC= new boolean[DeviceProfile.nameTable.length][10];
	public static boolean[][] gridD= new boolean[DeviceProfile.nameTable.length][10];
}

package unnamed;

/**
 * 剧情进度: 对话结束和剧情事件使之前进, 随存档保存.
 */
public final class PlayerStats
{
	public static int storyProgress;

	//当前剧情是否正好到了这一步
	public static boolean hasFlag(int step){
		return storyProgress == step;
	}
}

package unnamed;

/**
 * 技能修炼的花费: 每个人物的第 i 个技能 {需要等级, 需要精元}; 升级技能需要 unitCost * 当前等级 的精元.
 */
public final class StoreData
{
	public int[][] costs= {{1, 50}, {5, 200}, {10, 500}, {15, 1000}, {20, 2000}, {30, 4000}};
	public int unitCost= 100;

	public final void release(){
		costs= null;
	}
}

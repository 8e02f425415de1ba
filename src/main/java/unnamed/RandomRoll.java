package unnamed;

/**
 * 战斗的掷骰. BattleScreenBase 建立一个, FightRole 直接调用静态方法.
 */
public final class RandomRoll
{
	/**
	 * Keeps nothing; the rolls are static.
	 */
	public RandomRoll(BattleScreenBase battle){
	}

	//打空: n 次里有一次 (怪物的命中常数是 100)
	public static boolean rollPercent(int n){
		return DrawUtil.randomInRange(0, n) == 0;
	}

	//pct% 的机会 (暴击, 反击)
	public static boolean rollChance(int pct){
		return DrawUtil.randomInRange(0, 100) < pct;
	}
}

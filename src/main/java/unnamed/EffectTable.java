package unnamed;

/**
 * 技能和招式的特效: [编号][0] 是 /xg/ 下的 .sprite 和 .png 的名字 (编号同 GameTables.skillHitFrames 的行).
 */
public final class EffectTable
{
	public static String[][] spriteNames= {
		{"0"}, {"1"}, {"2"}, {"3"}, {"4"}, {"5"}, {"6"}, {"7"},
		{"8"}, {"9"}, {"10"}, {"11"}, {"12"}, {"13"}, {"14"}, {"15"},
		{"16"}, {"17"}, {"18"}, {"19"}, {"20"}, {"21"}, {"22"}, {"23"}
	};
}

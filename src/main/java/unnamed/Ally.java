package unnamed;

/**
 * 战斗里的一个人物 (BattleScreen 按队伍建立).
 */
public final class Ally extends FightRole
{
	public Ally(BattleScreenBase battle, int roleId, int x, int y){
		super(battle, roleId, x, y);
		//选择光标在头顶 (低血的姿势用 box), 打中的火花在身体中间
		setBase(-6, -sprite.getHeight()- 14);
		setBox(-6, -sprite.getHeight()- 14);
		setRange(0, -(sprite.getHeight() >> 1));
		//璃凡烟远攻: 不走到怪物跟前, 也不挨反击 (怪物的 frameOffsets[0][2] 都是 0, 她的命中帧在第 12 帧)
		ranged= roleId == 2;
	}
}

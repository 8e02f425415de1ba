/*
 * Drives one battle monster frame by frame. paint calls update, which first applies the damage
 * heroes wrote into hitDamages, ticks the timers of the floating numbers, and then dispatches on
 * actionType. A turn goes through startTurn, OWN_STATUS if a status effect is active, chooseMove,
 * useMove, then WAIT_HITS and WAIT_STATUS or WAIT_TARGET, then afterMove, and finally endTurn or a
 * hero counter. Each ending hands the turn back by setting battle.turnOrderReady. Subclasses
 * supply trySpawn, which the constructor calls and which needs to call spawn, since paint uses the
 * sprite that spawn creates.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗里的一个怪物; EnemySpawner 在 trySpawn 里决定它是谁. FightRole 的镜像:
 * 人物打它时改它的 actionType, 把伤害写进 hitDamages, 等 actionTimers[actionIndex] 变成 0 (伤害显示完);
 * 轮到它时 (actionType 7) 它从 GameTables.moves 里挑一招, 打人物并驱动人物的挨打 (state 3), 异常状态 (18) 和反击 (4).
 * 属性是 battle.grid 里第一列等于类型的那一行: {类型, 攻击, 生命, 防御, 暴击%, 反击%, 经验, 精元, 银两, 免疫异常}.
 * 招式行: {类型 1 带异常 | 2, 名称, 1, 目标数, 威力% (攻击的), ...; 类型1: 几率%, 0, 0, 异常 101 定身|102 中毒|103 混乱, 回合数, 图标; 特效编号 (最后一列)}.
 */
public abstract class RoleState
{
	//actionType: 0 待机, 2 出招打人物, 3 反击, 4 倒下, 5 挨打, 7 轮到它, 12 中异常状态 (人物的技能), 18 (混乱) 出招打怪物;
	//其余是它自己回合里的等待
	private static final int WAIT_HITS= 8;
	/**
	 * Waits until every target hero's state is back at 0 after the status check.
	 */
	private static final int WAIT_STATUS= 9;
	/**
	 * After a confused move against another monster, waits for that monster's number to finish, or
	 * for its fall.
	 */
	private static final int WAIT_TARGET= 10;
	/**
	 * Shows the monster's own status label or poison damage before it acts.
	 */
	private static final int OWN_STATUS= 11;
	/**
	 * Set when a hero counters; update has no case for this value, so the monster does nothing
	 * while in it.
	 */
	private static final int COUNTERED= 13;
	//伤害数字和字的显示帧数
	private static final int SHOW_TICKS= 12;

	public BattleScreenBase battle;
	//怪物类型 (battle.grid 的第一列)
	public int stage;
	//剧情里的三个首领 (EnemySpawner 设置)
	public boolean finished;
	public String name;
	/**
	 * The monster type in parentheses; for example, stage 7 gives "(7)".
	 */
	public String debugTag;
	public Sprite sprite;
	//选择光标相对脚下的位置
	public int offsetX;
	public int offsetY;
	//[0][人物] 人物打它时站在它右边多远
	public int[][] frameOffsets;
	public int hp;
	public int maxHp;
	public int speed;
	public int defenseValue;
	//暴击的几率%
	public int dodgeChance;
	public int expReward;
	public int pointReward;
	public int goldReward;
	//免疫异常状态
	public boolean noRevive;
	//生命没了; 倒下的动画放完
	public boolean defeated;
	public boolean downed;
	//打中的火花要画
	public boolean hit;
	public int actionType;
	//挨完人物的反击后回到的动作
	public int defaultAction;
	//出招的步骤: 0 开始, 1 出招的姿势, 2 特效
	public int skillCount;
	//人物写进来的每一下伤害; 显示中的帧数, 最后一下的序号
	public int[] hitDamages= new int[5];
	public int[] actionTimers= new int[5];
	/**
	 * -1 means no number or label is being shown.
	 */
	public int actionIndex= -1;
	//人物的异常技能中了没有, 中了的异常: 编号, 剩下的回合, 图标
	public boolean revived;
	public int effectA;
	public int effectB;
	public int effectC;

	private int homeX;
	private int homeY;
	private int bonusX;
	private int bonusY;
	private int attack;
	private int counterChance;
	//显示中的数字 (行: 0 伤害, 1 中毒) 或 wo 图里的字 (-1 不是字)
	private int[] shown= new int[5];
	private int[] shownRow= new int[5];
	private int[] shownLabel= new int[5];
	private boolean statusShown;
	private boolean dying;
	//这一回合是它的 (它倒下时要结束回合)
	private boolean acting;
	private boolean stunned;
	private boolean confused;
	private String[] move;
	private int moveSprite;
	private int[] targets;

	/**
	 * The home position is stored before trySpawn, because spawn places the sprite at homeX and
	 * homeY.
	 */
	public RoleState(BattleScreenBase battle, int stage, int x, int y){
		this.battle= battle;
		this.stage= stage;
		homeX= x;
		homeY= y;
		trySpawn();
	}

	//选定外形, 名字和属性
	public abstract void trySpawn();

	/**
	 * @param spriteId /monster/ 下的外形
	 * @param steal 偷窃能拿的东西 (妙手空空; 战斗里没有偷窃指令, 不用)
	 */
	public final void spawn(String spriteId, String name, int speed, int[] steal, boolean visible){
		this.name= name;
		this.speed= speed;
		debugTag= "("+ stage+ ")";
		sprite= new Sprite("/monster/"+ spriteId+ ".sprite", "/monster/"+ spriteId+ ".png");
		sprite.setPosition(homeX, homeY);
		sprite.visible= visible;
		// The loop reads every row without stopping, so if two rows share the type the last one
		// wins; if no row matches, the stats stay 0.
		for(int i= 0; i < battle.grid.length; i++){
			if(battle.grid[i][0] == stage){
				attack= battle.grid[i][1];
				maxHp= battle.grid[i][2];
				defenseValue= battle.grid[i][3];
				dodgeChance= battle.grid[i][4];
				counterChance= battle.grid[i][5];
				expReward= battle.grid[i][6];
				pointReward= battle.grid[i][7];
				goldReward= battle.grid[i][8];
				noRevive= battle.grid[i][9] != 0;
			}
		}
		hp= maxHp;
		// Every label slot starts at -1, so paintOverlay draws numbers until showLabel sets a
		// label.
		for(int i= 0; i < shownLabel.length; i++){
			shownLabel[i]= -1;
		}
	}

	public final void setBase(int x, int y){
		offsetX= x;
		offsetY= y;
	}

	//打中的火花相对脚下的位置
	public final void setBonus(int x, int y){
		bonusX= x;
		bonusY= y;
	}

	public final void setTable(int[][] table){
		frameOffsets= table;
	}

	//人物打完它之后反击
	public final boolean rollCounter(){
		// counterChance is column 5 of the grid, a percentage; for example, 30 gives true when
		// RandomRoll's 0-100 draw is under 30.
		return RandomRoll.rollChance(counterChance);
	}

	public final void paint(Graphics g){
		// The state advances before drawing and keeps advancing after the monster is downed; only
		// the sprite stops being drawn.
		update();
		if(downed){
			return;
		}
		sprite.update();
		sprite.paint(g);
	}

	public final void paintHit(Graphics g){
		if(hit){
			// The battle's single hit effect is moved to this monster's spark offset on each call,
			// so every monster that was hit reuses it.
			battle.hitEffect.setPosition(sprite.x+ bonusX, sprite.y+ bonusY);
			battle.hitEffect.paint(g);
		}
	}

	//飘起来的伤害数字和字, 倒下的烟
	public final void paintOverlay(Graphics g){
		for(int i= 0; i < actionTimers.length; i++){
			if(actionTimers[i] <= 0){
				continue;
			}
			int x= sprite.x;
			// The number rises 2 pixels a frame: a timer of 12 draws it 5 pixels above the head,
			// and a timer of 1 draws it 27 pixels above.
			int y= sprite.y- sprite.getHeight()- 5- (SHOW_TICKS- actionTimers[i])* 2;
			if(shownLabel[i] >= 0){
				// Labels are rows 13 pixels tall in selfMarker; a 31x13 clip centred on x, with
				// the image shifted up by label*13, shows exactly that row (anchor 20 is
				// TOP|LEFT).
				g.setClip(x- 15, y, 31, 13);
				g.drawImage(battle.selfMarker, x- 15, y- shownLabel[i]* 13, 20);
				// Restores the clip to the battle area above the HUD.
				g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
			}else{
				// The digit image is split into 5 rows and 11 columns; shownRow picks row 0 for
				// damage or row 1 for poison.
				int h= battle.damageNumbers.getHeight()/ 5;
				DrawUtil.drawNumberRight(battle.damageNumbers, g, shown[i], x, y, battle.damageNumbers.getWidth()/ 11, h, shownRow[i]* h);
			}
		}
		// The smoke plays from the moment die() sets dying until it sees the battle's effect
		// finish and sets downed.
		if(dying && !downed){
			battle.deathEffect.setPosition(sprite.x, sprite.y- (sprite.getHeight() >> 1));
			battle.deathEffect.paint(g);
		}
	}

	//出招打人物时, 特效所在的人物那几行
	public final void collectHits(Vector rows){
		// Adds one entry per target, even when targets share a y, and advances the shared skill
		// sprite once per call.
		for(int i= 0; i < targets.length; i++){
			rows.addElement(String.valueOf(battle.heroes[targets[i]].sprite.y));
		}
		battle.skillSprite.update();
	}

	//(混乱) 出招打怪物时
	public final void collectTargets(Vector rows){
		for(int i= 0; i < targets.length; i++){
			rows.addElement(String.valueOf(battle.enemies[targets[i]].sprite.y));
		}
		battle.skillSprite.update();
	}

	public final void drawTargetRow(int y, Graphics g){
		for(int i= 0; i < targets.length; i++){
			drawEffectAt(battle.heroes[targets[i]].sprite, y, g);
		}
	}

	public final void drawOwnRow(int y, Graphics g){
		for(int i= 0; i < targets.length; i++){
			drawEffectAt(battle.enemies[targets[i]].sprite, y, g);
		}
	}

	//特效画在脚下 (-1) 或身体中间
	private void drawEffectAt(Sprite s, int y, Graphics g){
		// Draws only on the targets whose foot y equals the row being painted, so each row call
		// paints just its own targets.
		if(s.y != y){
			return;
		}
		if(GameTables.skillHitFrames[moveSprite][1] == -1){
			battle.skillSprite.setPosition(s.x, s.y);
		}else{
			// Half the height, for example 20 pixels above the feet for a sprite 40 pixels tall.
			battle.skillSprite.setPosition(s.x, s.y- (s.getHeight() >> 1));
		}
		battle.skillSprite.paint(g);
	}

	private void update(){
		//人物打来的每一下
		for(int i= 0; i < hitDamages.length; i++){
			// Each nonzero slot is applied once and then cleared, so every hit a hero writes
			// counts exactly once.
			if(hitDamages[i] != 0){
				takeHit(i, hitDamages[i], 0);
				hitDamages[i]= 0;
			}
		}
		boolean showing= false;
		for(int i= 0; i < actionTimers.length; i++){
			// Counts each running timer down; showing stays true while any timer is still above 0
			// after the decrement.
			if(actionTimers[i] > 0 && --actionTimers[i] > 0){
				showing= true;
			}
		}
		// Leaves the hurt pose (state 1) only once no number is on screen.
		if(!showing && sprite.state == 1){
			sprite.setState(0);
		}
		switch(actionType){
		case 0:
			acting= false;
			break;
		case 2:
		case 18:
			useMove();
			break;
		case 3:
			counter();
			break;
		case 4:
			die();
			break;
		case 7:
			startTurn();
			break;
		case 12:
			// On the first frame shows label 5 (immune), effectC+6 (status caught) or 3 (not
			// caught); later frames wait for timer 0 to reach 0, then return to idle.
			if(!statusShown){
				statusShown= true;
				if(noRevive){
					showLabel(5);
				}else if(revived){
					showLabel(effectC+ 6);
				}else{
					showLabel(3);
				}
			}else if(actionTimers[0] == 0){
				statusShown= false;
				actionIndex= -1;
				actionType= 0;
			}
			break;
		case WAIT_HITS:
			waitHits();
			break;
		case WAIT_STATUS:
			for(int i= 0; i < targets.length; i++){
				// This returns from update, not just from the switch, until every target's state
				// is 0.
				if(battle.heroes[targets[i]].state != 0){
					return;
				}
			}
			afterMove();
			break;
		case WAIT_TARGET:
			waitTarget();
			break;
		case OWN_STATUS:
			// After the label or poison number finishes: poison may have defeated it, a stun ends
			// the turn, and confusion still lets it pick a move.
			if(actionTimers[0] != 0){
				break;
			}
			actionIndex= -1;
			if(defeated){
				actionType= 4;
			}else if(stunned){
				endTurn();
			}else{
				chooseMove();
			}
			break;
		default:
			break;
		}
	}

	private void takeHit(int i, int damage, int row){
		// actionIndex becomes this slot, and waitTarget polls actionTimers[actionIndex] to learn
		// when the number has finished.
		actionIndex= i;
		shown[i]= damage;
		shownRow[i]= row;
		shownLabel[i]= -1;
		actionTimers[i]= SHOW_TICKS;
		hp-= damage;
		// hp is clamped at 0; defeated only marks the state, and the fall (actionType 4) is
		// started by OWN_STATUS or waitTarget.
		if(hp <= 0){
			hp= 0;
			defeated= true;
		}
		// Row 1 (poison) shows a number but draws no spark and does not set enemiesHit.
		if(row == 0){
			hit= true;
			battle.enemiesHit= true;
		}
		sprite.setState(1);
	}

	private void showLabel(int label){
		// Always uses slot 0, replacing any number shown there.
		actionIndex= 0;
		shownLabel[0]= label;
		actionTimers[0]= SHOW_TICKS;
	}

	//倒下: 放完死亡的烟就不见了
	private void die(){
		// Works in two phases: the first frame starts the battle's shared death effect, and later
		// frames wait for the battle to clear deathEffectPlaying.
		if(!dying){
			dying= true;
			battle.deathEffectPlaying= true;
		}else if(!battle.deathEffectPlaying){
			downed= true;
			// If it fell during its own turn, for example from poison, the turn is handed back
			// here, because endTurn will not run.
			if(acting){
				acting= false;
				battle.turnOrderReady= true;
			}
		}
	}

	//轮到它: 先算身上的异常状态
	private void startTurn(){
		acting= true;
		defaultAction= 0;
		skillCount= 0;
		stunned= false;
		confused= false;
		// Emptying targets means a stunned turn ends without resetting any hero from the previous
		// turn.
		targets= new int[0];
		// effectB counts the remaining turns; for example, with 100 max life, poison costs 10 hp
		// at each of those turns.
		if(effectB > 0){
			effectB--;
			battle.menuMode= 10;
			if(effectA == 101){
				stunned= true;
				showLabel(effectC+ 6);
			}else if(effectA == 102){
				takeHit(0, maxHp/ 10, 1);
			}else{
				confused= true;
				showLabel(effectC+ 6);
			}
			// Every status path waits in OWN_STATUS, so its label or number finishes before the
			// monster acts.
			actionType= OWN_STATUS;
			return;
		}
		chooseMove();
	}

	//随便挑一招和目标; 混乱时目标也可能是别的怪物
	private void chooseMove(){
		move= GameTables.moves[DrawUtil.randomInRange(0, GameTables.moves.length)];
		// The last column is the effect number; it picks the skill sprite and its row in
		// skillHitFrames.
		moveSprite= Integer.parseInt(move[move.length- 1]);
		Vector heroes= new Vector();
		for(int i= 0; i < battle.heroes.length; i++){
			if(!battle.heroes[i].isDead){
				heroes.addElement(new Integer(i));
			}
		}
		actionType= 2;
		if(confused){
			Vector all= new Vector();
			for(int i= 0; i < battle.enemies.length; i++){
				if(!battle.enemies[i].defeated && battle.enemies[i] != this){
					// Monster targets are offset by 100 to keep them apart from hero indices in
					// one list; for example, enemy 2 becomes 102, and picking it sets actionType
					// 18 and target 2.
					all.addElement(new Integer(100+ i));
				}
			}
			for(int i= 0; i < heroes.size(); i++){
				all.addElement(heroes.elementAt(i));
			}
			int t= ((Integer) all.elementAt(DrawUtil.randomInRange(0, all.size()))).intValue();
			if(t >= 100){
				actionType= 18;
				t-= 100;
			}
			targets= new int[]{t};
		}else{
			int count= Integer.parseInt(move[3]);
			// Caps the target count at the number of living heroes; for example, a 3-target move
			// with 2 heroes alive hits both.
			if(count > heroes.size()){
				count= heroes.size();
			}
			targets= new int[count];
			for(int i= 0; i < count; i++){
				int k= DrawUtil.randomInRange(0, heroes.size());
				targets[i]= ((Integer) heroes.elementAt(k)).intValue();
				// Removing each pick means no hero is targeted twice.
				heroes.removeElementAt(k);
			}
		}
		battle.loadSkillSprite(moveSprite);
		battle.menuMode= 6;
		skillCount= 0;
	}

	private int moveDamage(int defense){
		// For example, attack 50, power 120 and defense 20 give 50*120/100-20 = 40; any result of
		// 0 or less becomes 1.
		int damage= attack* Integer.parseInt(move[4])/ 100- defense;
		return damage > 0 ? damage : 1;
	}

	//出招的姿势, 然后特效在目标身上放一遍, 到命中帧打中
	private void useMove(){
		// Works in three stages: 0 starts the attack pose, 1 waits for its last frame and then
		// starts the effect, and 2 deals damage on the effect's hit frame and finishes on its last
		// frame.
		if(skillCount == 0){
			sprite.setState(2);
			skillCount= 1;
		}else if(skillCount == 1){
			if(sprite.frameIndex == sprite.getFrameCount()- 1){
				sprite.setState(0);
				battle.skillSprite.setState(0);
				skillCount= 2;
			}
		}else{
			if(battle.skillSprite.frameIndex == GameTables.skillHitFrames[moveSprite][2]){
				for(int i= 0; i < targets.length; i++){
					if(actionType == 2){
						FightRole h= battle.heroes[targets[i]];
						// The damage goes into the hero's slot+1 entry, and state 3 starts the
						// hero's hurt handling.
						h.damage[h.slot+ 1]= moveDamage(UnitStats.getDefense(h.roleId));
						h.state= 3;
					}else{
						RoleState m= battle.enemies[targets[i]];
						m.hitDamages[0]= moveDamage(m.defenseValue);
						m.actionType= 5;
					}
				}
			}
			if(battle.skillSprite.frameIndex == battle.skillSprite.getFrameCount()- 1){
				skillCount= 0;
				// Hero targets are waited on in WAIT_HITS; a monster target, when confused, is
				// waited on in WAIT_TARGET.
				actionType= actionType == 2 ? WAIT_HITS : WAIT_TARGET;
			}
		}
	}

	//人物挨完 (打中, 打空或闪开), 数字飘完; 带异常的招再看中了没有
	private void waitHits(){
		for(int i= 0; i < targets.length; i++){
			FightRole h= battle.heroes[targets[i]];
			// Waits until every target hero is back at state -1 with no effect pending in its
			// slot.
			if(h.state != -1 || h.effectType[h.slot] != 0){
				return;
			}
		}
		// Only type-1 moves carry a status; all other moves go straight to the counter check.
		if(Integer.parseInt(move[0]) != 1){
			afterMove();
			return;
		}
		for(int i= 0; i < targets.length; i++){
			FightRole h= battle.heroes[targets[i]];
			h.slot= -1;
			if(h.isDead){
				h.state= 0;
				continue;
			}
			//免疫的人物自己显示免疫
			h.hasCounter= RandomRoll.rollChance(Integer.parseInt(move[5]));
			if(h.hasCounter && !UnitStats.alive[h.roleId]){
				h.lastSkill= Integer.parseInt(move[8]);
				h.rage= Integer.parseInt(move[9]);
				h.hpBarY= Integer.parseInt(move[10]);
			}
			// Every living target moves to state 18 to show the outcome, while dead targets return
			// to 0.
			h.state= 18;
		}
		actionType= WAIT_STATUS;
	}

	//一个人物挨打后可能反击 (有反击的能力 selectable, 几率是回避); 否则结束回合
	private void afterMove(){
		FightRole h= battle.heroes[targets[0]];
		if(targets.length == 1 && !h.isDead && UnitStats.selectable[h.roleId] && RandomRoll.rollChance(UnitStats.evade[h.roleId])){
			h.slot= -1;
			h.state= 4;
			// Hands control to the countering hero: currentHero points at it, and the monster
			// waits in COUNTERED instead of ending its turn.
			battle.currentHero= targets[0];
			battle.menuMode= 4;
			actionType= COUNTERED;
			return;
		}
		endTurn();
	}

	//打的怪物显示完伤害, 倒下的放完烟
	private void waitTarget(){
		RoleState m= battle.enemies[targets[0]];
		// Waits until the damage has been taken (slot cleared), a number is up (actionIndex set)
		// and its timer has run out.
		if(m.hitDamages[0] != 0 || m.actionIndex == -1 || m.actionTimers[m.actionIndex] != 0){
			return;
		}
		// A defeated target is made to fall here, and the turn waits until it is downed.
		if(m.defeated){
			m.actionType= 4;
			if(!m.downed){
				return;
			}
		}else{
			m.actionType= 0;
		}
		m.actionIndex= -1;
		endTurn();
	}

	//反击打过来的人物 (它站在跟前)
	private void counter(){
		FightRole h= battle.heroes[battle.currentHero];
		if(skillCount == 0){
			sprite.setState(2);
			skillCount= 1;
		}else if(skillCount == 1){
			if(sprite.frameIndex == sprite.getFrameCount()- 1){
				sprite.setState(0);
				// For example, attack 30 against defense 35 gives -5, which is stored as 1.
				int damage= attack- UnitStats.getDefense(h.roleId);
				h.damage[h.slot+ 1]= damage > 0 ? damage : 1;
				h.state= 3;
				skillCount= 2;
			}
		}else if(h.state == -1 && h.effectType[h.slot] == 0){
			h.state= 0;
			h.slot= -1;
			skillCount= 0;
			actionIndex= -1;
			actionType= 0;
			battle.turnOrderReady= true;
		}
	}

	private void endTurn(){
		// Heroes are reset only after moves against them; after a confused hit, targets holds an
		// enemy index.
		if(actionType != 18 && actionType != WAIT_TARGET){
			for(int i= 0; i < targets.length; i++){
				battle.heroes[targets[i]].state= 0;
				battle.heroes[targets[i]].slot= -1;
			}
		}
		actionIndex= -1;
		actionType= 0;
		acting= false;
		battle.turnOrderReady= true;
	}

	/**
	 * Drops all references, including the sprite's image; the object cannot be painted or updated
	 * afterwards.
	 */
	public final void release(){
		battle= null;
		if(sprite != null){
			sprite.image= null;
			sprite= null;
		}
		frameOffsets= null;
		hitDamages= null;
		actionTimers= null;
		shown= null;
		shownRow= null;
		shownLabel= null;
		move= null;
		targets= null;
	}
}

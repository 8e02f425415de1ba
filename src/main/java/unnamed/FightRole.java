/*
 * Runs one hero-side combatant in a turn-based battle. Each frame, paint() first calls update().
 * update() dispatches on the integer state to a handler that animates the sprite, writes damage
 * into enemy RoleStates or into another hero, and finally sets battle.turnOrderReady to hand the
 * turn on. Hit points and mana live in the shared UnitStats arrays indexed by roleId, and targets
 * come from battle.currentEnemy or battle.savedTargets. Floating numbers and labels use five
 * parallel effect slots that paintOverlay() drains through drawSprite(). Many states wait for a
 * slot's effectType to return to 0, or for the sprite to reach its second-to-last frame, before
 * they advance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class FightRole {
    /**
     * Owning battle screen, read and written by nearly every handler; release() nulls it, so
     * release must be the last call on this role.
     */
    public BattleScreenBase battle;
    /**
     * Index of the current incoming hit in the damage and effect arrays, with -1 meaning none;
     * defendFrame pre-increments it, so the first hit lands in slot 0 and the five-entry arrays
     * cap a run at five hits before it is reset to -1.
     */
    public int slot = -1;
    /**
     * Dispatch code read by both update() and paint(); -1 matches no case in either switch, so the
     * role sits idle until something sets a new state.
     */
    public int state;
    public int boxX;
    public int boxY;
    public Sprite sprite;
    public int roleId;
    /**
     * Hits landed in the current chain; paint shows it as on-screen text only once it exceeds 1.
     */
    public int comboCount;
    /**
     * Per-slot overlay kind read by paintOverlay: 0 is empty, 1 and 4 show damage numbers (4 with
     * the frame image), 5 shows skillPower, and 2, 3, 6 and 7 show rows of the selfMarker strip.
     */
    public int[] effectType = new int[5];
    /**
     * Row of the five-row damageNumbers strip used for plain numbers; drawSprite offsets the
     * source by effectDir times one fifth of the strip height.
     */
    public int effectDir;
    /**
     * Vertical bounce offset of each slot's floating text; drawSprite moves it by 4 pixels per
     * frame.
     */
    public int[] effectOffset = new int[5];
    /**
     * Horizontal drift of each slot, +4 per frame for hit-anchored text and -1 otherwise.
     */
    public int[] effectPos = new int[5];
    /**
     * True while a slot's text is rising back after dipping below its bounce limit.
     */
    public boolean[] effectBounce = new boolean[5];
    /**
     * Number of completed bounces per slot; it indexes the two-entry bounce-height table in
     * drawSprite.
     */
    public int[] effectFrame = new int[5];
    /**
     * Anchor captured from the sprite the first frame a slot draws; 0 marks it as not yet
     * captured.
     */
    public int[] effectX = new int[5];
    public int[] effectY = new int[5];
    /**
     * Selects the follow-up in paint case 12: 101 ends the turn, 102 costs a tenth of max HP, and
     * 103 leads to a guarded attack on a random target.
     */
    public int lastSkill;
    /**
     * While nonzero, state 1 first diverts into state 11. Paint case 12 decrements it each time it
     * resolves and clamps it at 0.
     */
    public int rage;
    /**
     * Added to 6 to pick the selfMarker row for effect type 6 when hasCounter is set.
     */
    public int hpBarY;
    public int baseX;
    public int baseY;
    /**
     * Set when state 1 diverts into the rage path so the next visit to state 1 skips that path;
     * formationFrame also sets it to grant one more action without repeating the rage path.
     */
    public boolean pendingCast;
    public boolean hasCounter;
    public boolean guarding;
    /**
     * When true, attackFrame leaves the sprite in place, and finishAttack never takes the
     * enemy-counter branch.
     */
    public boolean ranged;
    public boolean finished;
    /**
     * Step within a multi-stage action. In attackFrame, 0 to 4 select sprite states 6 to 10 and 5
     * is the wind-down; hitFrame and the state 10 and 16 handlers use it as a small phase counter.
     */
    public int subStep;
    public int hitFlag;
    /**
     * Result of pickTarget; below 100 it indexes heroes, otherwise the 100 is stripped and it
     * indexes enemies.
     */
    public int targetIndex;
    /**
     * Progress of a state 8 or 9 skill. 0 is the cast pose and positive values track the skill
     * sprite; in groupAttackFrame, -1 and -2 are wait phases for the targets' reactions.
     */
    public int formationStep;
    /**
     * Frame counter for the state 10 hold; reset to 0 when the hold ends.
     */
    public int waitTicks;
    /**
     * Incoming damage per effect slot; paint case 17 reads slot 0, paint case 12 writes slot 1 for
     * skill 102, and defendFrame applies damage[slot].
     */
    public int[] damage = new int[5];
    /**
     * Offset from a target sprite's position at which isInRange places battle.hitEffect.
     */
    public int rangeX;
    public int rangeY;
    /**
     * 0 until paint case 4 finishes the battle's intro drawing, then 1; skillFrame resets it when
     * the skill ends.
     */
    public int skillTimer;
    /**
     * While true, paint stops advancing the sprite's animation, freezing it during the skill
     * intro.
     */
    public boolean skipDraw;
    public boolean isDead;
    public boolean hitThisFrame;
    /**
     * Resting position given to the constructor; refreshAnimation and state 10 snap the sprite
     * back to it.
     */
    private int homeX;
    private int homeY;

    public final void setBase(int x, int y) {
        this.baseX = x;
        this.baseY = y;
    }

    public final void setBox(int x, int y) {
        this.boxX = x;
        this.boxY = y;
    }

    public final void setRange(int x, int y) {
        this.rangeX = x;
        this.rangeY = y;
    }

    /**
     * Restores HP and MP to their maxima and clears per-battle flags. isDead is cleared before
     * refreshAnimation, so the sprite returns to the idle pose (state 0) rather than the dead
     * pose, and the role ends idle in state 0.
     */
    public final void reset() {
        UnitStats.hp[this.roleId] = UnitStats.getMaxHp(this.roleId);
        UnitStats.mp[this.roleId] = UnitStats.getMaxMp(this.roleId);
        this.lastSkill = 0;
        this.rage = 0;
        this.hpBarY = 0;
        this.guarding = false;
        this.hasCounter = false;
        this.subStep = 0;
        this.isDead = false;
        this.slot = -1;
        this.refreshAnimation();
        this.state = 0;
    }

    /**
     * Loads the sprite pair for this role from /fightrole/<role>. refreshAnimation already reads
     * UnitStats.hp for the role, so UnitStats must hold values for it before construction.
     */
    public FightRole(BattleScreenBase g, int role, int x, int y) {
        this.battle = g;
        this.homeX = x;
        this.homeY = y;
        this.roleId = role;
        this.sprite = new Sprite("/fightrole/" + role + ".sprite", "/fightrole/" + role + ".png");
        this.refreshAnimation();
    }

    /**
     * Drops every reference held by this role, including the sprite's image, so they can be
     * garbage-collected; the role can't be updated or painted afterwards.
     */
    public final void release() {
        if (this.battle != null) {
            this.battle = null;
        }
        if (this.sprite != null) {
            this.sprite.image = null;
            this.sprite = null;
        }
        if (this.damage != null) {
            this.damage = null;
        }
        if (this.effectType != null) {
            this.effectType = null;
        }
        if (this.effectOffset != null) {
            this.effectOffset = null;
        }
        if (this.effectPos != null) {
            this.effectPos = null;
        }
        if (this.effectBounce != null) {
            this.effectBounce = null;
        }
        if (this.effectFrame != null) {
            this.effectFrame = null;
        }
        if (this.effectX != null) {
            this.effectX = null;
        }
        if (this.effectY != null) {
            this.effectY = null;
        }
    }

    /**
     * Snaps the sprite home and picks its resting pose in priority order: dead (3), then below a
     * quarter of max HP (2), then idle (0). With max HP 100, HP 24 gives pose 2 and HP 25 gives
     * pose 0, since 100/4 is 25. setState is called only on a change so a looping pose is not
     * restarted every frame.
     */
    private void refreshAnimation() {
        this.sprite.setPosition(this.homeX, this.homeY);
        if (this.isDead) {
            if (this.sprite.state != 3) {
                this.sprite.setState(3);
            }
            return;
        }
        if (UnitStats.hp[this.roleId] < UnitStats.getMaxHp(this.roleId) / 4) {
            if (this.sprite.state != 2) {
                this.sprite.setState(2);
            }
        } else if (this.sprite.state != 0) {
            this.sprite.setState(0);
        }
    }

    /**
     * Melee or ranged chain attack on battle.currentEnemy (state 2), up to five hits. Each subStep
     * plays its own sprite state. When the frame listed in
     * DeviceProfile.levelTable[roleId][subStep] comes up, the hit's damage is written into the
     * enemy's hitDamages. At the second-to-last frame, rollChain decides whether the chain
     * continues; otherwise it jumps to the wind-down step 5, which hands off to state 6.
     */
    private void attackFrame() {
        boolean rand;
        if (this.subStep == 0) {
            if (!this.ranged) {
                // A melee attacker moves onto the enemy, shifted by that enemy's per-role offset
                // in frameOffsets[0].
                int battleBaseX = this.battle.enemies[this.battle.currentEnemy].sprite.x + this.battle.enemies[this.battle.currentEnemy].frameOffsets[0][this.roleId];
                int battleY = this.battle.enemies[this.battle.currentEnemy].sprite.y;
                this.sprite.setPosition(battleBaseX, battleY);
            }
            // Runs only when first entering attack pose 6, so the menu mode and draw-order flag
            // are set once per attack.
            if (this.sprite.state != 6) {
                BattleScreenBase battleScreen2 = this.battle;
                this.battle.getClass();
                battleScreen2.menuMode = 2;
                this.battle.enemiesInFront = true;
                this.sprite.setState(6);
            }
        } else if (this.subStep == 1) {
            if (this.sprite.state != 7) {
                this.sprite.setState(7);
            }
        } else if (this.subStep == 2) {
            if (this.sprite.state != 8) {
                this.sprite.setState(8);
            }
        } else if (this.subStep == 3) {
            if (this.sprite.state != 9) {
                this.sprite.setState(9);
            }
        } else if (this.subStep == 4) {
            if (this.sprite.state != 10) {
                this.sprite.setState(10);
            }
        } else if (this.subStep == 5) {
            // Wind-down: back to idle pose, and state 6 (finishAttack) takes over from the next
            // frame.
            if (this.sprite.state != 0) {
                this.sprite.setState(0);
            }
            this.subStep = 0;
            this.state = 6;
        }
        if (this.sprite.frameIndex == DeviceProfile.levelTable[this.roleId][this.subStep]) {
            this.comboCount++;
            RoleState roleState = this.battle.enemies[this.battle.currentEnemy];
            this.battle.enemies[this.battle.currentEnemy].getClass();
            roleState.actionType = 5;
            // Each later hit adds a quarter of attack: with attack 40 and defense 15, subStep 0
            // deals 25 and subStep 2 deals 40 + 10*2 - 15 = 45. The result is clamped to at least
            // 1 below.
            this.battle.enemies[this.battle.currentEnemy].hitDamages[this.subStep] = UnitStats.getAttack(this.roleId) + (UnitStats.getAttack(this.roleId) >> 2) * this.subStep - this.battle.enemies[this.battle.currentEnemy].defenseValue;
            if (this.battle.enemies[this.battle.currentEnemy].hitDamages[this.subStep] <= 0) {
                this.battle.enemies[this.battle.currentEnemy].hitDamages[this.subStep] = 1;
            }
        }
        // The chain is decided once per step, at the second-to-last frame; a defeated enemy always
        // ends it, and after step 4 the increment lands on 5, the wind-down.
        if (this.sprite.frameIndex == this.sprite.getFrameCount() - 2) {
            rand = this.rollChain();
            if (rand && !this.battle.enemies[this.battle.currentEnemy].defeated) {
                ++this.subStep;
            } else {
                this.subStep = 5;
            }
        }
        return;
    }

    /**
     * Waits until the enemy's current action timer reaches 0, then chooses one of three outcomes.
     * rollCounter is evaluated first on each such frame, so its roll happens even when the enemy
     * turns out to be defeated.
     */
    private void finishAttack() {
        if (this.battle.enemies[this.battle.currentEnemy].actionTimers[this.battle.enemies[this.battle.currentEnemy].actionIndex] == 0) {
            this.comboCount = 0;
            // Counter branch: the enemy gets action 3 and this role parks in state -1, leaving the
            // rest of the exchange to the battle screen.
            if (this.battle.enemies[this.battle.currentEnemy].rollCounter()
                    && !this.battle.enemies[this.battle.currentEnemy].defeated
                    && !this.ranged) {
                BattleScreenBase battleScreen2 = this.battle;
                this.battle.getClass();
                battleScreen2.menuMode = 7;
                this.hitFlag = 0;
                RoleState roleState = this.battle.enemies[this.battle.currentEnemy];
                this.battle.enemies[this.battle.currentEnemy].getClass();
                roleState.actionType = 3;
                this.state = -1;
                return;
            } else if (this.battle.enemies[this.battle.currentEnemy].defeated) {
                RoleState roleState = this.battle.enemies[this.battle.currentEnemy];
                this.battle.enemies[this.battle.currentEnemy].getClass();
                roleState.actionType = 4;
                if (this.battle.enemies[this.battle.currentEnemy].downed) {
                    this.battle.turnOrderReady = true;
                    this.battle.enemies[this.battle.currentEnemy].actionIndex = -1;
                    this.state = 0;
                    return;
                }
            } else {
                // Normal end of the exchange: the enemy returns to action 0, its action index is
                // cleared, and the turn is released.
                RoleState roleState = this.battle.enemies[this.battle.currentEnemy];
                this.battle.enemies[this.battle.currentEnemy].getClass();
                roleState.actionType = 0;
                this.battle.turnOrderReady = true;
                this.battle.enemies[this.battle.currentEnemy].actionIndex = -1;
                this.state = 0;
            }
        }
    }

    /**
     * Single-hit skill (state 4). While skillTimer is 0, skipDraw freezes the sprite until paint
     * case 4 sees the intro finish. Damage is attack minus defense, clamped to at least 1, written
     * at the levelTable frame for step 0. At the second-to-last frame the role moves to state 7
     * (hitFrame).
     */
    private void skillFrame() {
        if (this.sprite.state != 6) {
            this.sprite.setState(6);
            this.battle.enemiesInFront = true;
        }
        if (this.skillTimer == 0) {
            this.skipDraw = true;
        }
        if (this.sprite.frameIndex == DeviceProfile.levelTable[this.roleId][0]) {
            RoleState roleState = this.battle.enemies[this.battle.currentEnemy];
            this.battle.enemies[this.battle.currentEnemy].getClass();
            roleState.actionType = 5;
            this.battle.enemies[this.battle.currentEnemy].hitDamages[0] = UnitStats.getAttack(this.roleId) - this.battle.enemies[this.battle.currentEnemy].defenseValue;
            if (this.battle.enemies[this.battle.currentEnemy].hitDamages[0] <= 0) {
                this.battle.enemies[this.battle.currentEnemy].hitDamages[0] = 1;
            }
        }
        if (this.sprite.frameIndex == this.sprite.getFrameCount() - 2) {
            this.state = 7;
            this.skillTimer = 0;
        }
    }

    /**
     * Resolves the enemy's reaction after a skill. Phase 0 waits for the enemy's action timer. A
     * defeated enemy is given action 4, and phase 1 then waits for it to be downed; otherwise the
     * enemy returns to its defaultAction.
     */
    private void hitFrame() {
        if (this.subStep == 0) {
            this.refreshAnimation();
            if (this.battle.enemies[this.battle.currentEnemy].actionTimers[this.battle.enemies[this.battle.currentEnemy].actionIndex] == 0) {
                if (this.battle.enemies[this.battle.currentEnemy].defeated) {
                    RoleState roleState = this.battle.enemies[this.battle.currentEnemy];
                    this.battle.enemies[this.battle.currentEnemy].getClass();
                    roleState.actionType = 4;
                    this.subStep = 1;
                } else {
                    this.battle.enemies[this.battle.currentEnemy].actionType = this.battle.enemies[this.battle.currentEnemy].defaultAction;
                }
                // The defeated case returns here so that phase 1 handles the wrap-up once the
                // enemy is downed.
                if (this.subStep != 0) return;
                this.state = 0;
                this.slot = -1;
                int actionType = this.battle.enemies[this.battle.currentEnemy].actionType;
                this.battle.enemies[this.battle.currentEnemy].getClass();
                // The turn is released here only when the enemy is back to action 0.
                if (actionType == 0) {
                    this.battle.turnOrderReady = true;
                }
                this.battle.enemies[this.battle.currentEnemy].actionIndex = -1;
            }
        } else if (this.subStep == 1 && this.battle.enemies[this.battle.currentEnemy].downed) {
            this.state = 0;
            this.slot = -1;
            int actionType = this.battle.enemies[this.battle.currentEnemy].actionType;
            this.battle.enemies[this.battle.currentEnemy].getClass();
            if (actionType == 0) {
                this.battle.turnOrderReady = true;
            }
            this.battle.enemies[this.battle.currentEnemy].actionIndex = -1;
            this.subStep = 0;
        }
    }

    /**
     * First frame of taking an enemy hit (state 3); the flinch pose 1 set at the end keeps the
     * method from running again for the same hit. Outcomes are tried in order: rollPercent(100)
     * gives type 2, this role's rollDodge gives type 3, the enemy's dodgeChance roll gives type 4
     * with doubled damage (30 becomes 60), and anything else gives type 1. Types 2 and 3 deal no
     * damage and park the role in state -1.
     */
    private void defendFrame() {
        if (this.sprite.state == 1) return;
        ++this.slot;
        this.battle.enemies[this.battle.currentEnemy].getClass();
        if (RandomRoll.rollPercent(100)) {
            this.effectType[this.slot] = 2;
        } else if (this.rollDodge()) {
            this.effectType[this.slot] = 3;
        } else if (RandomRoll.rollChance(this.battle.enemies[this.battle.currentEnemy].dodgeChance)) {
            this.battle.heroesHit = true;
            this.hitThisFrame = true;
            this.effectType[this.slot] = 4;
            this.damage[this.slot] = this.damage[this.slot] << 1;
        } else {
            this.battle.heroesHit = true;
            this.hitThisFrame = true;
            this.effectType[this.slot] = 1;
            this.battle.getClass();
            this.effectDir = 0;
        }
        if (this.effectType[this.slot] == 2 || this.effectType[this.slot] == 3) {
            this.state = -1;
            return;
        }
        // HP is clamped at 0, and reaching 0 marks the role dead; paint case 3 later picks the
        // matching pose once the hit effect ends.
        UnitStats.hp[this.roleId] -= this.damage[this.slot];
        if (UnitStats.hp[this.roleId] <= 0) {
            UnitStats.hp[this.roleId] = 0;
            this.isDead = true;
        }
        if (!this.battle.victoryShown) {
            this.battle.victoryShown = true;
        }
        this.sprite.setState(1);
    }

    // Returns an enemy index, or an ally index offset by 100.
    public final int pickTarget() {
        Vector vector = new Vector();
        int n = 0;
        for (int i = 0; i < this.battle.heroes.length; ++i) {
            if (this.battle.heroes[i].isDead || i == this.battle.currentHero) continue;
            vector.addElement(new StringBuffer(String.valueOf(i)).toString());
        }
        for (n = 0; n < this.battle.enemies.length; ++n) {
            if (this.battle.enemies[n].downed) continue;
            vector.addElement(new StringBuffer(String.valueOf(n + 100)).toString());
        }
        int randomInRange = DrawUtil.randomInRange(0, vector.size());
        return Integer.parseInt(vector.elementAt(randomInRange).toString());
    }

    /**
     * Per-frame logic step, called from paint before the sprite animates. Cases not listed here,
     * such as 12 and 14, are advanced only in paint.
     */
    public final void update() {
        switch (this.state) {
            case 0: {
                this.refreshAnimation();
                break;
            }
            case 2: {
                this.attackFrame();
                break;
            }
            case 3: {
                this.defendFrame();
                break;
            }
            case 4: {
                this.skillFrame();
                break;
            }
            case 6: {
                this.finishAttack();
                break;
            }
            case 7: {
                this.hitFrame();
                break;
            }
            case 8: {
                this.groupAttackFrame();
                break;
            }
            case 9: {
                this.formationFrame();
                break;
            }
            case 10: {
                // State 10 plays pose 5 at home, holds on its second-to-last frame (paint stops
                // animating there), then waits before setting finished.
                this.sprite.setPosition(this.homeX, this.homeY);
                if (this.sprite.state != 5) {
                    this.subStep = 0;
                    this.sprite.setState(5);
                }
                if (this.subStep == 0) {
                    if (this.sprite.frameIndex != this.sprite.getFrameCount() - 2) break;
                    this.subStep = 1;
                    break;
                }
                // The post-increment compares the old count: values 0 to 18 keep waiting, so
                // finished is set on the 20th frame of phase 1.
                if (this.subStep != 1 || this.waitTicks++ <= 18) break;
                this.waitTicks = 0;
                this.finished = true;
                this.subStep = 2;
                break;
            }
            // Start of this role's action. A pending rage diverts once into state 11. A guarded
            // role attacks a random target instead: an ally goes through state 16 and an enemy
            // through state 2. Otherwise combatMode 1 is set and the role waits in state 15 for
            // other code to choose.
            case 1: {
                BattleScreenBase battleScreen2 = this.battle;
                this.battle.getClass();
                battleScreen2.menuMode = 0;
                if (this.rage != 0 && !this.pendingCast) {
                    this.pendingCast = true;
                    this.state = 11;
                    this.hasCounter = true;
                    break;
                }
                this.pendingCast = false;
                if (this.guarding) {
                    this.guarding = false;
                    this.targetIndex = this.pickTarget();
                    if (this.targetIndex < 100) {
                        this.state = 16;
                        break;
                    }
                    // Enemy targets come back offset by 100; strip it and make that enemy current
                    // before starting the attack.
                    this.targetIndex -= 100;
                    this.battle.currentEnemy = this.targetIndex;
                    this.state = 2;
                    break;
                }
                BattleScreenBase battleScreen2Copy = this.battle;
                this.battle.getClass();
                battleScreen2Copy.combatMode = 1;
                this.state = 15;
                break;
            }
            case 15: {
                break;
            }
            case 11: {
                break;
            }
            // Flinch for the self-inflicted damage from skill 102, shown through effect slot 1,
            // which paint case 12 filled; paint case 13 waits for the hit effect.
            case 13: {
                if (this.sprite.state == 1) break;
                this.battle.heroesHit = true;
                this.hitThisFrame = true;
                if (!this.battle.victoryShown) {
                    this.battle.victoryShown = true;
                }
                this.sprite.setState(1);
                this.effectType[1] = 1;
                break;
            }
            // Struck by another hero (state 17, set by state 16). Order of rolls: this role's
            // dodge gives type 3, the attacker's miss gives type 2, the attacker's crit gives type
            // 4, and otherwise type 1. Types 2 and 3 end in state -1 with no damage; paint case 17
            // applies damage[0] for the rest once the hit effect ends.
            case 17: {
                if (this.sprite.state == 1) break;
                this.battle.getClass();
                this.effectDir = 0;
                this.effectType[0] = 1;
                if (this.rollDodge()) {
                    this.effectType[0] = 3;
                } else if (this.battle.heroes[this.battle.currentHero].rollMiss()) {
                    this.effectType[0] = 2;
                } else if (this.battle.heroes[this.battle.currentHero].rollCrit()) {
                    this.effectType[0] = 4;
                } else {
                    this.effectType[0] = 1;
                }
                if (this.effectType[0] == 2 || this.effectType[0] == 3) {
                    this.state = -1;
                    break;
                }
                this.battle.heroesHit = true;
                this.hitThisFrame = true;
                if (!this.battle.victoryShown) {
                    this.battle.victoryShown = true;
                }
                this.sprite.setState(1);
                break;
            }
            // Attack on an ally picked by pickTarget. At the levelTable hit frame the target
            // enters state 17 with damage equal to attack minus its defense, replaced by
            // DrawUtil.randomInRange(1, 12) when that is not positive. The early break skips the
            // frame-count check on the hit frame.
            case 16: {
                if (this.subStep == 0) {
                    if (this.sprite.state != 6) {
                        this.sprite.setState(6);
                    }
                    if (this.sprite.frameIndex == DeviceProfile.levelTable[this.roleId][0]) {
                        this.battle.heroes[this.targetIndex].state = 17;
                        this.battle.heroes[this.targetIndex].damage[0] = UnitStats.getAttack(this.roleId) - UnitStats.getDefense(this.battle.heroes[this.targetIndex].roleId);
                        if (this.battle.heroes[this.targetIndex].damage[0] <= 0) {
                            this.battle.heroes[this.targetIndex].damage[0] = DrawUtil.randomInRange(1, 12);
                        }
                        break;
                    }
                    if (this.sprite.frameIndex != this.sprite.getFrameCount() - 2) break;
                    this.subStep = 1;
                    break;
                }
                if (this.subStep != 1) break;
                this.refreshAnimation();
                // Waits until the target's number overlay in slot 0 finishes before releasing the
                // turn.
                if (this.battle.heroes[this.targetIndex].effectType[0] != 0) break;
                this.battle.heroes[this.targetIndex].slot = -1;
                this.subStep = 0;
                this.state = 0;
                this.battle.turnOrderReady = true;
                break;
            }
            // If UnitStats.alive is set for this role, it shows label 7 and goes straight to state
            // 19. Otherwise it flinches only when hasCounter is set, and queues label 6 for paint
            // case 18 to resolve.
            case 18: {
                if (this.sprite.state == 1) break;
                if (UnitStats.alive[this.roleId]) {
                    this.state = 19;
                    this.effectType[0] = 7;
                    break;
                }
                if (this.hasCounter) {
                    this.battle.heroesHit = true;
                    this.hitThisFrame = true;
                    if (!this.battle.victoryShown) {
                        this.battle.victoryShown = true;
                    }
                    this.sprite.setState(1);
                }
                this.effectType[0] = 6;
                break;
            }
            // Finishes once the label in slot 0 has cleared.
            case 19: {
                if (this.effectType[0] != 0) break;
                this.state = 0;
                this.hasCounter = true;
                break;
            }
        }
        return;
    }

    /**
     * Multi-target skill against the enemies listed in battle.savedTargets (state 8), driven by
     * battle.skillSprite, with formationStep as the phase. Step 0 plays the cast pose and pays MP.
     * Positive steps deal a hit per skill stage at the frames listed in GameTables.skillHitFrames.
     * Step -1 waits for the targets' reactions and may apply a skill effect. Step -2 waits for
     * that effect to play out and then ends the turn.
     */
    private void groupAttackFrame() {
        // Final wait: every target's first action timer must reach 0.
        if (this.formationStep == -2) {
            boolean allFinished = true;
            for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                if (this.battle.enemies[this.battle.savedTargets[i]].actionTimers[0] == 0) continue;
                allFinished = false;
            }
            if (allFinished) {
                this.state = 0;
                this.formationStep = 0;
                this.battle.turnOrderReady = true;
                this.battle.skillType = 0;
            }
        } else if (this.formationStep == -1) {
            // Every target's current action timer must reach 0 before anything is decided.
            boolean allFinished = true;
            int idx = 0;
            int deadIdx = 0;
            for (idx = 0; idx < this.battle.savedTargets.length; ++idx) {
                if (this.battle.enemies[this.battle.savedTargets[idx]].actionTimers[this.battle.enemies[this.battle.savedTargets[idx]].actionIndex] == 0) continue;
                allFinished = false;
            }
            if (allFinished) {
                boolean anyDead = false;
                // deadIdx ends as the highest-index defeated target, and the wrap-up waits for
                // that one to be downed.
                for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                    if (!this.battle.enemies[this.battle.savedTargets[i]].defeated) continue;
                    RoleState roleState = this.battle.enemies[this.battle.savedTargets[i]];
                    this.battle.enemies[this.battle.savedTargets[i]].getClass();
                    roleState.actionType = 4;
                    anyDead = true;
                    deadIdx = i;
                }
                if (anyDead) {
                    if (this.battle.enemies[this.battle.savedTargets[deadIdx]].downed) {
                        for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                            this.battle.enemies[this.battle.savedTargets[i]].actionIndex = -1;
                        }
                        this.state = 0;
                        this.formationStep = 0;
                        this.battle.turnOrderReady = true;
                        this.battle.skillType = 0;
                    }
                    return;
                }
                for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                    this.battle.enemies[this.battle.savedTargets[i]].actionIndex = -1;
                }
                // For skillType 1, every target is given action 12, and each target not flagged
                // noRevive takes the battle's effect values when randomInRange(0, 100) falls below
                // effectValue; revived records which ones did.
                if (this.battle.skillType == 1) {
                    for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                        RoleState roleState = this.battle.enemies[this.battle.savedTargets[i]];
                        this.battle.enemies[this.battle.savedTargets[i]].getClass();
                        roleState.actionType = 12;
                        if (this.battle.enemies[this.battle.savedTargets[i]].noRevive || DrawUtil.randomInRange(0, 100) >= this.battle.effectValue) {
                            this.battle.enemies[this.battle.savedTargets[i]].revived = false;
                            continue;
                        }
                        this.battle.enemies[this.battle.savedTargets[i]].effectB = this.battle.effectB;
                        this.battle.enemies[this.battle.savedTargets[i]].effectC = this.battle.effectC;
                        this.battle.enemies[this.battle.savedTargets[i]].effectA = this.battle.effectA;
                        this.battle.enemies[this.battle.savedTargets[i]].revived = true;
                    }
                    this.formationStep = -2;
                } else {
                    this.state = 0;
                    this.formationStep = 0;
                    this.battle.turnOrderReady = true;
                    this.battle.skillType = 0;
                }
            }
        } else if (this.formationStep == 0) {
            // Cast pose 7, entered once, also raises skipAllowed until the skill sprite's last
            // frame. MP is deducted when the pose is switched to 8 at its second-to-last frame.
            if (this.sprite.state != 7) {
                if (!this.battle.skipAllowed) {
                    this.battle.skipAllowed = true;
                }
                this.sprite.setState(7);
            }
            if (this.sprite.frameIndex == this.sprite.getFrameCount() - 2) {
                this.sprite.setState(8);
                this.formationStep = 1;
                UnitStats.mp[this.roleId] -= this.battle.skillCost;
            }
        } else {
            // Stage n (formationStep n) hits at skillHitFrames[skillId][n+1] and writes
            // hitDamages[n-1]. With power 60 and defense 20, stage 2 deals 60 + 15 - 20 = 55,
            // clamped to at least 1.
            if (this.battle.skillSprite.frameIndex == GameTables.skillHitFrames[this.battle.skillId][this.formationStep + 1]) {
                for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                    if (!this.battle.enemies[this.battle.savedTargets[i]].defeated) {
                        this.battle.enemies[this.battle.savedTargets[i]].hitDamages[this.formationStep - 1] = this.battle.skillPower + (this.battle.skillPower >> 2) * (this.formationStep - 1) - this.battle.enemies[this.battle.savedTargets[i]].defenseValue;
                        if (this.battle.enemies[this.battle.savedTargets[i]].hitDamages[this.formationStep - 1] <= 0) {
                            this.battle.enemies[this.battle.savedTargets[i]].hitDamages[this.formationStep - 1] = 1;
                        }
                    }
                    if (this.battle.enemies[this.battle.savedTargets[i]].defeated) continue;
                    RoleState roleState = this.battle.enemies[this.battle.savedTargets[i]];
                    this.battle.enemies[this.battle.savedTargets[i]].getClass();
                    roleState.actionType = 5;
                }
                ++this.comboCount;
            }
            // Decisions are made on the skill sprite's last frame. When every target is defeated,
            // looping is turned off and the method returns each frame until all targets are
            // downed, then moves to -2. The last skill state moves to -1. Otherwise rollChain
            // either advances to the next skill state and stage or stops at -1.
            if (this.battle.skillSprite.frameIndex == this.battle.skillSprite.getFrameCount() - 1) {
                if (this.battle.skipAllowed) {
                    this.battle.skipAllowed = false;
                }
                this.refreshAnimation();
                boolean allDefeated = true;
                for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                    if (this.battle.enemies[this.battle.savedTargets[i]].defeated) continue;
                    allDefeated = false;
                }
                if (allDefeated) {
                    this.battle.skillSprite.looping = false;
                    for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                        if (!this.battle.enemies[this.battle.savedTargets[i]].defeated) continue;
                        RoleState roleState = this.battle.enemies[this.battle.savedTargets[i]];
                        this.battle.enemies[this.battle.savedTargets[i]].getClass();
                        roleState.actionType = 4;
                    }
                    this.comboCount = 0;
                    boolean allDowned = true;
                    for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                        if (this.battle.enemies[this.battle.savedTargets[i]].downed) continue;
                        allDowned = false;
                    }
                    if (allDowned) {
                        this.formationStep = -2;
                    }
                    return;
                }
                if (this.battle.skillSprite.state == this.battle.skillSprite.stateCount - 1) {
                    this.comboCount = 0;
                    for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                        if (!this.battle.enemies[this.battle.savedTargets[i]].defeated) continue;
                        RoleState roleState = this.battle.enemies[this.battle.savedTargets[i]];
                        this.battle.enemies[this.battle.savedTargets[i]].getClass();
                        roleState.actionType = 4;
                    }
                    this.formationStep = -1;
                    return;
                }
                if (this.rollChain()) {
                    this.battle.skillSprite.setState(this.battle.skillSprite.state + 1);
                    ++this.formationStep;
                    return;
                }
                for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                    if (!this.battle.enemies[this.battle.savedTargets[i]].defeated) continue;
                    RoleState roleState = this.battle.enemies[this.battle.savedTargets[i]];
                    this.battle.enemies[this.battle.savedTargets[i]].getClass();
                    roleState.actionType = 4;
                }
                this.comboCount = 0;
                this.formationStep = -1;
            }
        }
    }

    /**
     * Skill or item used on allies listed in savedTargets (state 9). Step 0 is the cast pose, with
     * MP paid only for a skill. Step 1 waits for the skill sprite's second-to-last frame. Step 2
     * applies the effect to every target at once. Step 3 waits for the first target's overlay to
     * clear.
     */
    private void formationFrame() {
        if (this.formationStep == 0) {
            if (this.sprite.state != 7) {
                this.sprite.setState(7);
            }
            if (this.sprite.frameIndex == this.sprite.getFrameCount() - 2) {
                this.sprite.setState(8);
                this.formationStep = 1;
                if (this.battle.skillSelected) {
                    UnitStats.mp[this.roleId] -= this.battle.skillCost;
                }
            }
        } else if (this.formationStep == 1) {
            if (this.battle.skillSprite.frameIndex == this.battle.skillSprite.getFrameCount() - 2) {
                this.formationStep = 2;
            }
        } else if (this.formationStep == 2) {
            for (int i = 0; i < this.battle.savedTargets.length; ++i) {
                FightRole target;
                this.battle.heroes[this.battle.savedTargets[i]].effectType[0] = 5;
                // A skill heals each target by skillPower and shows it in row 3 of the number
                // strip; the target's pose is refreshed because healing can lift it out of the
                // low-HP pose.
                if (this.battle.skillSelected) {
                    target = this.battle.heroes[this.battle.savedTargets[i]];
                    this.battle.getClass();
                    target.effectDir = 3;
                    UnitStats.heal(this.battle.heroes[this.battle.savedTargets[i]].roleId, this.battle.skillPower);
                    this.battle.heroes[this.battle.savedTargets[i]].refreshAnimation();
                    continue;
                }
                // For items, the number row comes from the item's formation value: 1 gives row 3,
                // 2 gives row 2, 3 gives row 4, and any other value leaves effectDir unchanged.
                if (Inventory.getFormation(this.battle.itemId) == 1) {
                    target = this.battle.heroes[this.battle.savedTargets[i]];
                    this.battle.getClass();
                    target.effectDir = 3;
                } else if (Inventory.getFormation(this.battle.itemId) == 2) {
                    target = this.battle.heroes[this.battle.savedTargets[i]];
                    this.battle.getClass();
                    target.effectDir = 2;
                } else if (Inventory.getFormation(this.battle.itemId) == 3) {
                    target = this.battle.heroes[this.battle.savedTargets[i]];
                    this.battle.getClass();
                    target.effectDir = 4;
                }
                Inventory.useItem(this.battle.heroes[this.battle.savedTargets[i]].roleId, this.battle.itemId);
                this.battle.heroes[this.battle.savedTargets[i]].refreshAnimation();
            }
            this.refreshAnimation();
            this.formationStep = 3;
        } else if (this.formationStep == 3) {
            if (this.battle.heroes[this.battle.savedTargets[0]].effectType[0] != 0) return;
            this.state = 0;
            this.formationStep = 0;
            this.battle.skillType = 0;
            // A locked item returns the role to state 1 with pendingCast set, granting another
            // action without releasing the turn and without repeating the rage path.
            if (!this.battle.skillSelected && Inventory.isLocked(this.battle.itemId)) {
                this.pendingCast = true;
                this.state = 1;
                return;
            }
            this.battle.turnOrderReady = true;
        }
    }

    /**
     * Returns true when a roll of randomInRange(1, 80) exceeds this role's speed, so higher speed
     * makes a miss less likely.
     */
    public final boolean rollMiss() {
        int n = DrawUtil.randomInRange(1, 80);
        if (n <= UnitStats.getSpeed(this.roleId)) {
            return false;
        }
        return true;
    }

    /**
     * Succeeds when randomInRange(1, 150) is at most this role's spirit.
     */
    public final boolean rollCrit() {
        boolean success = false;
        int n = DrawUtil.randomInRange(1, 150);
        if (n <= UnitStats.getSpirit(this.roleId)) {
            success = true;
        }
        return success;
    }

    /**
     * Decides whether a chain continues: it needs UnitStats.visible for the role and a roll of
     * randomInRange(1, 100) at or below luck.
     */
    private boolean rollChain() {
        boolean success = false;
        if (UnitStats.visible[this.roleId] && DrawUtil.randomInRange(1, 100) <= UnitStats.getLuck(this.roleId)) {
            success = true;
        }
        return success;
    }

    /**
     * Succeeds when randomInRange(1, 230) is at most this role's magic.
     */
    private boolean rollDodge() {
        boolean success = false;
        if (DrawUtil.randomInRange(1, 230) <= UnitStats.getMagic(this.roleId)) {
            success = true;
        }
        return success;
    }

    public static boolean isGuarding() {
        return false;
    }

    public static boolean isDefeated() {
        return false;
    }

    /**
     * Moves the shared hitEffect onto the target, shifted by rangeX and rangeY, and reports true
     * only while battle.heroesHit is false. Paint states that set heroesHit use this to wait until
     * that flag is cleared.
     */
    public final boolean isInRange(Sprite target) {
        boolean success = false;
        this.battle.hitEffect.setPosition(target.x + this.rangeX, target.y + this.rangeY);
        if (!this.battle.heroesHit) {
            success = true;
        }
        return success;
    }

    /**
     * Appends each allied target's y as a string, then advances the skill sprite by one frame.
     */
    public final void collectHits(Vector currentCombos) {
        for (int i = 0; i < this.battle.savedTargets.length; ++i) {
            currentCombos.addElement(new StringBuffer(String.valueOf(this.battle.heroes[this.battle.savedTargets[i]].sprite.y)).toString());
        }
        this.battle.skillSprite.update();
    }

    /**
     * Same as collectHits but for enemy targets.
     */
    public final void collectTargets(Vector currentCombos) {
        for (int i = 0; i < this.battle.savedTargets.length; ++i) {
            currentCombos.addElement(new StringBuffer(String.valueOf(this.battle.enemies[this.battle.savedTargets[i]].sprite.y)).toString());
        }
        this.battle.skillSprite.update();
    }

    /**
     * Draws the skill sprite on every enemy target whose sprite y equals the given row y. A -1 in
     * skillHitFrames[skillId][1] anchors it at the target's position; otherwise it is raised by
     * half the target's height.
     */
    public final void drawTargetRow(int y, Graphics g) {
        for (int i = 0; i < this.battle.savedTargets.length; ++i) {
            if (y != this.battle.enemies[this.battle.savedTargets[i]].sprite.y) continue;
            if (GameTables.skillHitFrames[this.battle.skillId][1] == -1) {
                this.battle.skillSprite.setPosition(this.battle.enemies[this.battle.savedTargets[i]].sprite.x, this.battle.enemies[this.battle.savedTargets[i]].sprite.y);
            } else {
                this.battle.skillSprite.setPosition(this.battle.enemies[this.battle.savedTargets[i]].sprite.x, this.battle.enemies[this.battle.savedTargets[i]].sprite.y - (this.battle.enemies[this.battle.savedTargets[i]].sprite.getHeight() >> 1));
            }
            this.battle.skillSprite.paint(g);
        }
    }

    /**
     * Ally counterpart of drawTargetRow, using the heroes array.
     */
    public final void drawOwnRow(int y, Graphics g) {
        for (int i = 0; i < this.battle.savedTargets.length; ++i) {
            if (y != this.battle.heroes[this.battle.savedTargets[i]].sprite.y) continue;
            if (GameTables.skillHitFrames[this.battle.skillId][1] == -1) {
                this.battle.skillSprite.setPosition(this.battle.heroes[this.battle.savedTargets[i]].sprite.x, this.battle.heroes[this.battle.savedTargets[i]].sprite.y);
            } else {
                this.battle.skillSprite.setPosition(this.battle.heroes[this.battle.savedTargets[i]].sprite.x, this.battle.heroes[this.battle.savedTargets[i]].sprite.y - (this.battle.heroes[this.battle.savedTargets[i]].sprite.getHeight() >> 1));
            }
            this.battle.skillSprite.paint(g);
        }
    }

    public final void paintHit(Graphics g) {
        if (this.hitThisFrame) {
            this.battle.hitEffect.paint(g);
        }
    }

    /**
     * Runs update, advances the sprite animation, then draws and finishes the states that wait on
     * drawing. The animation is not advanced while skipDraw is set, nor in state 10 once the
     * sprite reaches its second-to-last frame.
     */
    public final void paint(Graphics g) {
        this.update();
        if (!this.skipDraw && (this.state != 10 || this.sprite.frameIndex < this.sprite.getFrameCount() - 2)) {
            this.sprite.update();
        }
        this.sprite.paint(g);
        switch (this.state) {
            case 2:
            case 6:
            case 8: {
                if (this.comboCount <= 1) break;
                // Red combo text, right-aligned one pixel from the screen edge; anchor 24 is
                // RIGHT|TOP in MIDP Graphics.
                DrawUtil.drawOutlinedText(g, new StringBuffer(String.valueOf(this.comboCount)).append(this.battle.footerText).append("!").toString(), DeviceProfile.screenWidth - 1, DeviceProfile.fontDefault.getHeight() + 3 + 6, 24, 16711680, 0);
                break;
            }
            case 3: {
                // Finishes a damaging enemy hit once the hit effect is clear. A dead role gets
                // pose 3. At home, it gets the low-HP pose 2 or idle 0; away from home it always
                // gets 0.
                if (this.effectType[this.slot] != 1 && this.effectType[this.slot] != 4 || !this.isInRange(this.sprite)) break;
                if (this.isDead) {
                    this.state = -1;
                    if (this.sprite.state == 3) break;
                    this.sprite.setState(3);
                    break;
                }
                this.state = -1;
                if (this.sprite.x == this.homeX) {
                    if (UnitStats.hp[this.roleId] < UnitStats.getMaxHp(this.roleId) / 4) {
                        if (this.sprite.state == 2) break;
                        this.sprite.setState(2);
                        break;
                    }
                    if (this.sprite.state == 0) break;
                    this.sprite.setState(0);
                    break;
                }
                if (this.sprite.state == 0) break;
                this.sprite.setState(0);
                break;
            }
            case 4: {
                // paintIntroSprite returns true once the intro is done, which unfreezes the sprite
                // and sets skillTimer so this runs once.
                if (this.skillTimer != 0 || !this.battle.paintIntroSprite(g, this.sprite)) break;
                this.skillTimer = 1;
                this.skipDraw = false;
                break;
            }
            case 11: {
                // Rage follow-up: every skill except 102 flinches once with label 6, then waits
                // for the hit effect. Skill 102 queues label 6 and moves on at once.
                if (this.sprite.state != 1 && this.lastSkill != 102) {
                    this.effectType[0] = 6;
                    this.battle.heroesHit = true;
                    this.hitThisFrame = true;
                    if (!this.battle.victoryShown) {
                        this.battle.victoryShown = true;
                    }
                    this.sprite.setState(1);
                }
                if (this.lastSkill == 102) {
                    this.effectType[0] = 6;
                    this.state = 12;
                    break;
                }
                if (!this.isInRange(this.sprite)) break;
                this.state = 12;
                if (UnitStats.hp[this.roleId] < UnitStats.getMaxHp(this.roleId) / 4) {
                    if (this.sprite.state == 2) break;
                    this.sprite.setState(2);
                    break;
                }
                if (this.sprite.state == 0) break;
                this.sprite.setState(0);
                break;
            }
            case 12: {
                // Runs only after the label in slot 0 has cleared; rage drops by one per
                // resolution and never goes below 0.
                if (this.effectType[0] != 0) break;
                --this.rage;
                if (this.rage < 0) {
                    this.rage = 0;
                }
                switch (this.lastSkill) {
                    case 101: {
                        this.state = 0;
                        this.battle.turnOrderReady = true;
                        this.slot = -1;
                        this.pendingCast = false;
                        break;
                    }
                    case 102: {
                        this.battle.getClass();
                        this.effectDir = 1;
                        // Skill 102 costs a tenth of max HP, for example 25 of 250, and shows that
                        // number in slot 1 through state 13.
                        this.damage[1] = UnitStats.getMaxHp(this.roleId) / 10;
                        UnitStats.hp[this.roleId] -= this.damage[1];
                        if (UnitStats.hp[this.roleId] <= 0) {
                            UnitStats.hp[this.roleId] = 0;
                            this.isDead = true;
                        }
                        this.state = 13;
                        break;
                    }
                    case 103: {
                        this.state = 1;
                        // pendingCast is still set, so state 1 skips the rage path and guarding
                        // sends the role at a random target.
                        this.guarding = true;
                        break;
                    }
                }
                break;
            }
            case 14: {
                // Waits for the self-damage number in slot 1. A surviving role goes back to state
                // 1 for its action, and a dead one releases the turn.
                if (this.effectType[1] != 0) break;
                this.slot = -1;
                if (!this.isDead) {
                    this.state = 1;
                    break;
                }
                this.state = 0;
                this.battle.turnOrderReady = true;
                break;
            }
            case 13: {
                if (!this.isInRange(this.sprite)) break;
                this.state = 14;
                this.refreshAnimation();
                break;
            }
            case 17: {
                // Applies the ally hit from state 16 once the hit effect clears; a lethal hit
                // shows pose 3 and any other refreshes the resting pose.
                if (this.effectType[0] != 1 && this.effectType[0] != 4 || !this.isInRange(this.sprite)) break;
                UnitStats.hp[this.roleId] -= this.damage[0];
                if (UnitStats.hp[this.roleId] <= 0) {
                    UnitStats.hp[this.roleId] = 0;
                    this.isDead = true;
                    this.state = -1;
                    if (this.sprite.state == 3) break;
                    this.sprite.setState(3);
                    break;
                }
                this.state = -1;
                this.refreshAnimation();
                break;
            }
            case 18: {
                // Without hasCounter there was no flinch, so the role moves straight to state 19;
                // otherwise it waits for the hit effect and restores the resting pose.
                if (this.hasCounter) {
                    if (!this.isInRange(this.sprite)) break;
                    this.state = 19;
                    if (UnitStats.hp[this.roleId] < UnitStats.getMaxHp(this.roleId) / 4) {
                        if (this.sprite.state == 2) break;
                        this.sprite.setState(2);
                        break;
                    }
                    if (this.sprite.state == 0) break;
                    this.sprite.setState(0);
                    break;
                }
                this.state = 19;
                break;
            }
        }
    }

    /**
     * Draws every active effect slot each frame and sets a slot back to 0 when drawSprite reports
     * that its animation is done; other states watch for that 0 to advance.
     */
    public final void paintOverlay(Graphics g) {
        for (int i = 0; i < this.effectType.length; ++i) {
            if (this.effectType[i] == 1) {
                if (this.drawSprite(g, this.damage[i], this.sprite, i, true, false, true)) continue;
                this.effectType[i] = 0;
                continue;
            }
            if (this.effectType[i] == 2) {
                if (this.drawSprite(g, 3, this.sprite, i, false, false, true)) continue;
                this.effectType[i] = 0;
                continue;
            }
            if (this.effectType[i] == 3) {
                if (this.drawSprite(g, 4, this.sprite, i, false, false, true)) continue;
                this.effectType[i] = 0;
                continue;
            }
            if (this.effectType[i] == 4) {
                if (this.drawSprite(g, this.damage[i], this.sprite, i, true, true, true)) continue;
                this.effectType[i] = 0;
                continue;
            }
            if (this.effectType[i] == 5) {
                if (this.drawSprite(g, this.battle.skillPower, this.sprite, i, true, false, true)) continue;
                this.effectType[i] = 0;
                continue;
            }
            if (this.effectType[i] == 6) {
                if (this.hasCounter) {
                    if (this.drawSprite(g, this.hpBarY + 6, this.sprite, i, false, false, true)) continue;
                    this.effectType[i] = 0;
                    continue;
                }
                if (this.drawSprite(g, 3, this.sprite, i, false, false, true)) continue;
                this.effectType[i] = 0;
                continue;
            }
            // Type 7 shows selfMarker row 5; any other value not handled above draws nothing and
            // stays as it is.
            if (this.effectType[i] != 7 || this.drawSprite(g, 5, this.sprite, i, false, false, true)) continue;
            this.effectType[i] = 0;
        }
    }

    // Floats a number or status label above the sprite; returns false once its bounce animation has finished.
    public final boolean drawSprite(Graphics g, int value, Sprite sprite, int index, boolean isNumber, boolean isOne, boolean isHit) {
        // Dip depths for the first and second bounce; the array length sets the number of bounces.
        int[] fontSize = new int[]{12, 4};
        if (this.effectX[index] == 0) {
            if (isHit) {
                this.effectX[index] = sprite.x - (sprite.getWidth() >> 1);
            } else {
                this.effectX[index] = sprite.x;
            }
            this.effectY[index] = sprite.y - sprite.getHeight() - 5;
        }
        // The anchor is read before this frame's movement, but drawing below uses the already
        // updated pos and offset.
        int currentX = this.effectX[index];
        int currentY = this.effectY[index];
        if (this.effectBounce[index]) {
            if (isHit) {
                int n = index;
                this.effectPos[n] = this.effectPos[n] + 4;
            } else {
                int n = index;
                this.effectPos[n] = this.effectPos[n] - 1;
            }
            this.effectOffset[index] = this.effectOffset[index] + 4;
            if (this.effectOffset[index] > 0) {
                this.effectBounce[index] = false;
                if (this.effectFrame[index] >= fontSize.length - 1) {
                    this.effectX[index] = 0;
                    this.effectY[index] = 0;
                    this.effectBounce[index] = false;
                    this.effectFrame[index] = 0;
                    this.effectPos[index] = 0;
                    this.effectOffset[index] = 0;
                    return false;
                }
                this.effectFrame[index] = this.effectFrame[index] + 1;
            }
        } else {
            if (isHit) {
                int n = index;
                this.effectPos[n] = this.effectPos[n] + 4;
            } else {
                int n = index;
                this.effectPos[n] = this.effectPos[n] - 1;
            }
            this.effectOffset[index] = this.effectOffset[index] - 4;
            if (this.effectOffset[index] < -fontSize[this.effectFrame[index]]) {
                this.effectBounce[index] = true;
            }
        }
        if (isNumber) {
            if (isOne) {
                // Heal-style numbers are clipped to the area above hudY, with the frame image
                // drawn just above them; healNumbers is an 11-column, single-row digit strip.
                g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
                g.drawImage(this.battle.frameImage, currentX + this.effectPos[index], currentY + this.effectOffset[index] - this.battle.frameImage.getHeight() - 2, 20);
                DrawUtil.drawNumberRight(this.battle.healNumbers, g, value, currentX + this.effectPos[index], currentY + this.effectOffset[index], this.battle.healNumbers.getWidth() / 11, this.battle.healNumbers.getHeight(), 0);
            } else {
                // damageNumbers is an 11-column by 5-row strip, with the row picked by effectDir.
                DrawUtil.drawNumberRight(this.battle.damageNumbers, g, value, currentX + this.effectPos[index], currentY + this.effectOffset[index], this.battle.damageNumbers.getWidth() / 11, this.battle.damageNumbers.getHeight() / 5, this.effectDir * (this.battle.damageNumbers.getHeight() / 5));
            }
        } else {
            // Labels show one 31 by 13 cell of selfMarker by clipping to it and shifting the image
            // up by value rows, then the clip is restored to the area above hudY.
            g.setClip(currentX + this.effectPos[index], currentY + this.effectOffset[index], 31, 13);
            g.drawImage(this.battle.selfMarker, currentX + this.effectPos[index], currentY + this.effectOffset[index] - value * 13, 20);
            g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        }
        return true;
    }
}

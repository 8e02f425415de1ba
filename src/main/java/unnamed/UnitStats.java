/*
 * Holds per-unit stats as parallel static arrays, where one index addresses the same unit in every
 * array. reset must run first: it allocates every array at DeviceProfile.nameTable's length.
 * initUnit then fills a slot and starts HP and MP at their maxima. The heal and restore methods
 * raise current values and clamp them to getMaxHp or getMaxMp, and the reduce methods clamp
 * current values after lowering the maximum. updateAction adds experience under a level limit and
 * calls levelUp, which grows the stats, refills HP and MP, and advances totalTicks.
 */
package unnamed;

public final class UnitStats {
    /**
     * Each per-unit array is replaced by reset with a new one whose length is
     * DeviceProfile.nameTable.length at that moment, so valid indexes run from 0 to that length
     * minus one.
     */
    public static int[] level;
    public static int[] exp;
    public static int[] expToNext;
    public static int[] hp;
    public static int[] maxHp;
    public static int[] mp;
    public static int[] maxMp;
    public static int[] attack;
    public static int[] defense;
    public static int[] hit;
    public static int[] rank;
    public static int[] defenseTimer;
    public static int[] dodge;
    public static int[] critical;
    public static int[] speed;
    public static int[] magic;
    public static int[] spirit;
    public static int[] evade;
    public static int[] luck;
    public static int[] block;
    public static int[] attackBonus;
    public static int[] defenseBonus;
    public static int[] status;
    public static int[] charge;
    public static int[] lastAction;
    public static int[] targetId;
    public static int[] criticalBonus;
    public static int[] speedBonus;
    public static int[] magicBonus;
    public static int[] spiritBonus;
    public static int[] evadeBonus;
    public static int[] luckBonus;
    public static boolean[] alive;
    public static boolean[] visible;
    public static boolean[] selectable;
    public static boolean[] active;
    /**
     * Set only by setSelected and set back to 0 by reset.
     */
    public static int selected;
    /**
     * Read by updateAction as the level limit when DeviceProfile.flagA is set and statusFlag is
     * false.
     */
    public static int elapsedTicks;
    public static int levelCap;
    /**
     * Grows only through advance, and reset leaves it as it is.
     */
    public static int totalTicks;
    public static int difficulty;
    public static int volume;
    public static int continues;
    
    /**
     * Adds frames to the total with no upper bound or wraparound check; levelUp passes
     * DeviceProfile.timerC here once per level gained.
     */
    public final static void advance(int frames) {
        totalTicks += frames;
    }
    
    /**
     * Every stat, bonus, status and flag array comes back zeroed or false, so all units must be
     * set up again with initUnit. The scalar fields other than selected keep their values.
     */
    public final static void reset() {
        selected = 0;
        
        if (level != null) {
            level = null;
        }
        if (exp != null) {
            exp = null;
        }
        if (expToNext != null) {
            expToNext = null;
        }
        if (hp != null) {
            hp = null;
        }
        if (maxHp != null) {
            maxHp = null;
        }
        if (mp != null) {
            mp = null;
        }
        if (maxMp != null) {
            maxMp = null;
        }
        
        // Every array gets this same length, which is what lets a single unit index address all of
        // them together.
        level = new int[DeviceProfile.nameTable.length];
        exp = new int[DeviceProfile.nameTable.length];
        expToNext = new int[DeviceProfile.nameTable.length];
        hp = new int[DeviceProfile.nameTable.length];
        maxHp = new int[DeviceProfile.nameTable.length];
        mp = new int[DeviceProfile.nameTable.length];
        maxMp = new int[DeviceProfile.nameTable.length];
        
        if (attack != null) {
            attack = null;
        }
        if (defense != null) {
            defense = null;
        }
        if (hit != null) {
            hit = null;
        }
        if (rank != null) {
            rank = null;
        }
        if (defenseTimer != null) {
            defenseTimer = null;
        }
        if (dodge != null) {
            dodge = null;
        }
        if (critical != null) {
            critical = null;
        }
        if (speed != null) {
            speed = null;
        }
        if (magic != null) {
            magic = null;
        }
        if (spirit != null) {
            spirit = null;
        }
        if (evade != null) {
            evade = null;
        }
        if (luck != null) {
            luck = null;
        }
        if (block != null) {
            block = null;
        }
        
        attack = new int[DeviceProfile.nameTable.length];
        defense = new int[DeviceProfile.nameTable.length];
        hit = new int[DeviceProfile.nameTable.length];
        rank = new int[DeviceProfile.nameTable.length];
        defenseTimer = new int[DeviceProfile.nameTable.length];
        dodge = new int[DeviceProfile.nameTable.length];
        critical = new int[DeviceProfile.nameTable.length];
        speed = new int[DeviceProfile.nameTable.length];
        magic = new int[DeviceProfile.nameTable.length];
        spirit = new int[DeviceProfile.nameTable.length];
        evade = new int[DeviceProfile.nameTable.length];
        luck = new int[DeviceProfile.nameTable.length];
        block = new int[DeviceProfile.nameTable.length];
        
        if (attackBonus != null) {
            attackBonus = null;
        }
        if (defenseBonus != null) {
            defenseBonus = null;
        }
        
        attackBonus = new int[DeviceProfile.nameTable.length];
        defenseBonus = new int[DeviceProfile.nameTable.length];
        
        if (charge != null) {
            charge = null;
        }
        if (lastAction != null) {
            lastAction = null;
        }
        if (targetId != null) {
            targetId = null;
        }
        if (criticalBonus != null) {
            criticalBonus = null;
        }
        if (speedBonus != null) {
            speedBonus = null;
        }
        if (magicBonus != null) {
            magicBonus = null;
        }
        if (spiritBonus != null) {
            spiritBonus = null;
        }
        if (evadeBonus != null) {
            evadeBonus = null;
        }
        if (luckBonus != null) {
            luckBonus = null;
        }
        
        charge = new int[DeviceProfile.nameTable.length];
        lastAction = new int[DeviceProfile.nameTable.length];
        targetId = new int[DeviceProfile.nameTable.length];
        criticalBonus = new int[DeviceProfile.nameTable.length];
        speedBonus = new int[DeviceProfile.nameTable.length];
        magicBonus = new int[DeviceProfile.nameTable.length];
        spiritBonus = new int[DeviceProfile.nameTable.length];
        evadeBonus = new int[DeviceProfile.nameTable.length];
        luckBonus = new int[DeviceProfile.nameTable.length];
        
        if (alive != null) {
            alive = null;
        }
        if (visible != null) {
            visible = null;
        }
        if (selectable != null) {
            selectable = null;
        }
        if (active != null) {
            active = null;
        }
        
        alive = new boolean[DeviceProfile.nameTable.length];
        visible = new boolean[DeviceProfile.nameTable.length];
        selectable = new boolean[DeviceProfile.nameTable.length];
        active = new boolean[DeviceProfile.nameTable.length];
        
        if (status != null) {
            status = null;
        }
        
        status = new int[DeviceProfile.nameTable.length];
    }
    
    /**
     * Needs reset to have run and index inside the array length, otherwise an
     * ArrayIndexOutOfBoundsException is thrown. The bonus arrays, charge, lastAction, targetId,
     * status and the boolean flags are not touched, so they keep whatever they already held for
     * this index.
     */
    public final static void initUnit(int index, int levelVal, int expNext, int attackVal, int defenseVal, int maxHpVal, int maxMpVal,
            int hitVal, int rankVal, int defenseTimerVal, int dodgeVal, int criticalVal, int speedVal, int magicVal, int spiritVal,
            int evadeVal, int luckVal, int blockVal) {
        level[index] = levelVal;
        exp[index] = 0;
        expToNext[index] = expNext;
        attack[index] = attackVal;
        defense[index] = defenseVal;
        maxHp[index] = maxHpVal;
        maxMp[index] = maxMpVal;
        hit[index] = hitVal;
        rank[index] = rankVal;
        defenseTimer[index] = defenseTimerVal;
        dodge[index] = dodgeVal;
        critical[index] = criticalVal;
        speed[index] = speedVal;
        magic[index] = magicVal;
        spirit[index] = spiritVal;
        evade[index] = evadeVal;
        luck[index] = luckVal;
        block[index] = blockVal;
        
        // These run after maxHp and maxMp are assigned so the unit starts full. Swapping the order
        // would copy the slot's previous maximum instead.
        hp[index] = getMaxHp(index);
        mp[index] = getMaxMp(index);
    }
    
    public final static void setSelected(int selectedVal) {
        selected = selectedVal;
    }
    
    /**
     * Only the upper end is clamped, so a negative amount lowers hp with no floor at zero.
     */
    public final static void heal(int index, int amount) {
        hp[index] += amount;
        if (hp[index] > getMaxHp(index)) {
            hp[index] = getMaxHp(index);
        }
    }
    
    public final static void healPercent(int index, int percent) {
        // Integer division truncates, so with maxHp 75 and percent 10 the gain is 750 / 100 = 7,
        // not 7.5.
        hp[index] += (percent * getMaxHp(index)) / 100;
        if (hp[index] > getMaxHp(index)) {
            hp[index] = getMaxHp(index);
        }
    }
    
    public final static void restoreMana(int index, int amount) {
        mp[index] += amount;
        if (mp[index] > getMaxMp(index)) {
            mp[index] = getMaxMp(index);
        }
    }
    
    public final static void restoreManaPercent(int index, int percent) {
        // Same truncation as healPercent: maxMp 30 at percent 5 gives 150 / 100 = 1.
        mp[index] += (percent * getMaxMp(index)) / 100;
        if (mp[index] > getMaxMp(index)) {
            mp[index] = getMaxMp(index);
        }
    }
    
    /**
     * Current hp is not raised, so a unit that was full is left below its new maximum until
     * healed.
     */
    public final static void addMaxHp(int index, int amount) {
        maxHp[index] += amount;
    }
    
    public final static void reduceMaxHp(int index, int amount) {
        maxHp[index] -= amount;
        // Example: hp 50, maxHp 60, reduced by 20 gives maxHp 40, and hp is lowered to 40. Nothing
        // stops maxHp going to zero or below.
        if (hp[index] > getMaxHp(index)) {
            hp[index] = getMaxHp(index);
        }
    }
    
    public final static void addMaxMp(int index, int amount) {
        maxMp[index] += amount;
    }
    
    public final static void reduceMaxMp(int index, int amount) {
        // Same clamp as reduceMaxHp, applied to mp after maxMp is lowered.
        maxMp[index] -= amount;
        if (mp[index] > getMaxMp(index)) {
            mp[index] = getMaxMp(index);
        }
    }
    
    public final static int getMaxHp(int index) {
        return maxHp[index];
    }
    
    public final static int getMaxMp(int index) {
        return maxMp[index];
    }
    
    /**
     * The effective value is base plus bonus, so attack 30 with attackBonus -5 gives 25. Only
     * reset zeroes the bonus arrays.
     */
    public final static int getAttack(int index) {
        return attack[index] + attackBonus[index];
    }
    
    public final static int getDefense(int index) {
        return defense[index] + defenseBonus[index];
    }
    
    public final static int getSpeed(int index) {
        return speed[index] + speedBonus[index];
    }
    
    public final static int getMagic(int index) {
        return magic[index] + magicBonus[index];
    }
    
    public final static int getSpirit(int index) {
        return spirit[index] + spiritBonus[index];
    }
    
    public final static int getLuck(int index) {
        return luck[index] + luckBonus[index];
    }
    
    public final static int getLevel(int index) {
        return level[index];
    }
    
    // Returns 0 when the level cap is reached, 1 on level up, 2 otherwise.
    public final static int updateAction(int index, int amount, boolean statusFlag) {
        int result = 2;
        
        // With DeviceProfile.flagA set, statusFlag picks the limit: levelCap when true,
        // elapsedTicks when false. Without flagA, levelCap always applies.
        if (DeviceProfile.flagA) {
            if (statusFlag) {
                if (level[index] >= levelCap) {
                    result = 0;
                } else {
                    exp[index] += amount;
                }
            } else {
                if (level[index] >= elapsedTicks) {
                    result = 0;
                } else {
                    exp[index] += amount;
                }
            }
        } else if (level[index] >= levelCap) {
            result = 0;
        } else {
            exp[index] += amount;
        }
        
        // This check runs even when the limit blocked the gain, so a unit whose exp already
        // reaches expToNext still levels up, and result becomes 1 instead of 0. Only one level is
        // gained per call, and any excess is lost: exp 90 plus 100 against expToNext 100 gives
        // 190, and levelUp then resets exp to 0.
        if (exp[index] >= expToNext[index]) {
            result = 1;
            levelUp(index);
        }
        
        return result;
    }
    
    /**
     * The order matters. expToNext grows by the old level times 30 before level is incremented,
     * while maxHp and maxMp grow using the new level. Example: level 3, expToNext 100 and maxHp 50
     * become expToNext 190, level 4 and maxHp 58, and maxMp rises by 4. levelCap is not checked
     * here.
     */
    public final static void levelUp(int index) {
        rank[index] += 2;
        expToNext[index] += level[index] * 30;
        level[index]++;
        exp[index] = 0;
        maxHp[index] += level[index] * 2;
        maxMp[index] += level[index];
        // Growth is one twentieth of the base value, truncated: attack 45 gains 2, and any base
        // below 20 gains nothing. attackBonus is not included.
        attack[index] += attack[index] / 20;
        defense[index] += defense[index] / 20;
        // HP and MP are refilled only after the maxima have grown, so the unit ends the level-up
        // at full.
        hp[index] = getMaxHp(index);
        mp[index] = getMaxMp(index);
        advance(DeviceProfile.timerC);
    }
}

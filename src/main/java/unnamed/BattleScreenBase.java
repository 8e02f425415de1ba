/*
 * Runs one turn-based battle on a MIDP Graphics canvas, and subclasses supply the assets, layout,
 * actors and per-mode drawing through abstract hooks. The constructor calls those hooks and then
 * startBattle, which loads the shared sprites, totals the rewards and sorts every combatant by
 * speed into turnOrder. On each frame, paint advances the turn when turnOrderReady is set and
 * draws the scene and the actors row by row. It then dispatches on combatMode to target selection,
 * rewards, escape or defeat screens, or to a story script. Key and pointer handlers only raise
 * pressed flags, which those per-frame painters read and clear.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The whole battle state sits in public fields: actors, turn order, targets, modes and pressed
 * flags. Both this class's per-frame painters and the abstract hooks see that state. A subclass
 * must fill heroes and enemies in setupAllies and setupEnemies, because startBattle reads both
 * arrays for rewards and turn order right after those calls.
 */
public abstract class BattleScreenBase {
   /**
    * Number of frames paintScript waits before it loads a script line's portrait, counted by
    * headTimer. The portrait loads on the first frame where headTimer, before its post-increment,
    * is greater than this value.
    */
   public int headDelay;
   /**
    * Jagged copy made by setGrid. In this class it is only written by that copy and freed in
    * dispose.
    */
   public int[][] grid;
   /**
    * Page counts for the story file (va1) and the ordinary file (va2). readTextResource turns a
    * count n into a buffer of 1024 × (n + 1) bytes, so a count of 2 reads at most 3072 bytes.
    */
   private int storyTextPages;
   private int battleTextPages;
   /**
    * Created in startBattle with a reference back to this screen, and dropped in dispose.
    */
   public RandomRoll randomRoll;
   public MainCanvas game;
   /**
    * Party actors. turnOrder rows with side 0, currentHero and the targets built by selectEnemies
    * all index this array, so it must not be replaced once buildTurnOrder has run.
    */
   public FightRole[] heroes;
   /**
    * Enemy actors. turnOrder rows with side 1, currentEnemy and the targets built by selectAllies
    * index this array.
    */
   public RoleState[] enemies;
   public Image background;
   public Image backgroundAlt;
   public Image uiNumbers;
   public Image cursorImage;
   public Image selfMarker;
   public Image damageNumbers;
   public Image healNumbers;
   public Image frameImage;
   public MessageBox textPanel;
   public Sprite hitEffect;
   public Sprite deathEffect;
   /**
    * While either flag is set, paintActors draws hit overlays for the matching side and steps
    * hitEffect. Both flags clear together when hitEffect reaches its second-to-last frame.
    */
   public boolean enemiesHit;
   public boolean heroesHit;
   /**
    * While set, paintActors steps deathEffect and clears this flag at the animation's
    * second-to-last frame.
    */
   public boolean deathEffectPlaying;
   /**
    * Fixed x,y slots: three for heroes here and five for enemies on the next line. This class only
    * frees them in dispose.
    */
   public int[][] heroPositions = new int[3][2];
   public int[][] enemyPositions = new int[5][2];
   public int currentHero;
   public int currentEnemy;
   /**
    * One row per combatant, fastest first. Each row holds [side, index], where side 0 indexes
    * heroes and side 1 indexes enemies.
    */
   public int[][] turnOrder;
   /**
    * Starts at -1 so that the first post-increment in advanceTurn lands on row 0.
    */
   public int turnIndex = -1;
   /**
    * Gate for advanceTurn. Each time it is true, advanceTurn clears it and activates at most one
    * actor, so the next turn starts only after something sets it again, such as buildTurnOrder or
    * a failed escape.
    */
   public boolean turnOrderReady;
   //短信"灭魂九天"已把敌人全部打死 (只作记录)
   public boolean ultimateUsed;
   /**
    * Parallel arrays built by loadMenuItems, one entry per skill of the current party member. They
    * hold a display label, the cost as text, and the skill slot as a decimal string.
    */
   public String[] itemLabels;
   public String[] itemValues;
   public String[] itemIndices;
   /**
    * Party member id that updateMenuTarget picks from currentHero. selectSkill and applySkill use
    * it for their StringTables and UnitStats lookups.
    */
   public int menuTarget;
   /**
    * Effect amount of the pending action. applySkill sets it for skills, and paintSkillMenu sets
    * it from Inventory.calcSkillEffect for items.
    */
   public int skillPower;
   /**
    * Skill type read from StringTables. Type 4 keeps the hero-target menu (combatMode 4), and any
    * other type switches to enemy selection (combatMode 2).
    */
   public int skillType;
   /**
    * MP cost of the chosen skill. selectSkill stores it only after checking that the member has at
    * least that much MP.
    */
   public int skillCost;
   public int effectValue;
   public int effectA;
   public int effectB;
   public int effectC;
   public Sprite skillSprite;
   public int skillId;
   /**
    * Requested number of targets. selectAllies and selectEnemies lower it to the number of living
    * actors on their side before they build targets.
    */
   public int targetCount;
   /**
    * True for a skill chosen in selectSkill, false after beginBattle. Both target selectors test
    * it on confirm to choose between the skill path and the single-target path.
    */
   public boolean skillSelected;
   public int skillSlot;
   public String skillName;
   /**
    * Copy of targets taken at confirm time, just before onTargetConfirmed runs.
    */
   public int[] savedTargets;
   /**
    * Totals that computeRewards sums over every enemy, covering experience, points and gold.
    * paintRewards pays them out once.
    */
   public int expReward;
   public int pointReward;
   public int goldReward;
   /**
    * Set by advanceTurn when no enemy is left standing. paint then poses the living heroes and
    * switches to the reward screen once they all report finished.
    */
   public boolean victory;
   /**
    * True when getTeamIds contains PlayerStats.storyProgress. It makes loadBattleText read va1
    * instead of va2, blocks escape, and makes paintRewards call UnitStats.advance.
    */
   public boolean storyBattle;
   /**
    * True while paintIntroSprite is animating. During that time paint draws only the black field
    * and the current hero and enemy.
    */
   public boolean introPlaying;
   public Sprite introSprite;
   /**
    * Draw order within a shared row. When true, enemies are painted before heroes, so heroes
    * overlap them; when false, the reverse holds.
    */
   public boolean enemiesInFront;
   /**
    * Step of the defeat sequence in paintCommandMenu, from 0 to 4. At step 3, drawing goes to
    * paintExtra and input goes to onKeyAction or onPointerRelease.
    */
   public int defeatStep;
   /**
    * Taken from isBossBattle. When set, losing refills every hero's HP and MP and leaves with
    * game.state 4 instead of showing the defeat message.
    */
   public boolean allowDefeat;
   /**
    * Copied from storyBattle. When set, any escape attempt goes straight to the refusal message.
    */
   public boolean escapeBlocked;
   public int escapeStep;
   /**
    * Cursor offset that both selection screens step by one each frame between -2 and 2, reversing
    * at each end. It is added to the y of every cursor they draw.
    */
   public int cursorBob;
   public boolean cursorRising;
   public int itemId;
   public int[] targets;
   /**
    * Screen shown each frame: 1 is the field menu, 2 enemy selection, 4 hero selection, 6 rewards,
    * 7 escape and 8 defeat. Mode 0 takes no input. Modes 3 and 5 draw nothing extra, and 5 also
    * skips the scene and actors.
    */
   public int combatMode;
   public final int columns;
   public final int rows;
   /**
    * Chooses the title that paintStatus draws. Mode 3 shows statusText, mode 30 shows the item
    * name, and modes 11 and 12 show fixed labels.
    */
   public int menuMode;
   private String statusText;
   public final int step;
   /**
    * Stays 0 until paintRewards has granted the rewards, then becomes 1, so the grant happens once
    * while the panel keeps redrawing.
    */
   public int rewardStep;
   /**
    * Pressed flags raised by onKeyEvent and onPointerEvent. Whichever per-frame painter acts on a
    * flag clears it, so each press is acted on once.
    */
   public boolean upPressed;
   public boolean downPressed;
   public boolean leftPressed;
   public boolean rightPressed;
   public boolean confirmPressed;
   public boolean cancelPressed;
   public String defeatMessage;
   public String[] escapeMessages;
   public String[] rewardLabels;
   public String[] promptTexts;
   public String[] hintTexts;
   public String[] titleLabels;
   /**
    * Reward panel lines. paintRewards fills them once and then draws them on every frame.
    */
   public Vector rewardLines;
   public Sprite arrowSprite;
   /**
    * Item ids grouped in rows and deep-copied by setSlotsFromGrid. A drop picks a random row and
    * then a random entry in that row.
    */
   private int[][] dropTable;
   /**
    * Set after paint has put the living heroes into the victory state. Later frames only wait for
    * every hero to finish.
    */
   public boolean victoryPosed;
   public boolean victoryShown;
   public boolean retreatFlag;
   public boolean skipAllowed;
   public boolean forceEnd;
   public String[] unitTexts;
   public String footerText;
   public boolean waitFlag;
   /**
    * Set when an item would restore an already-full stat. paintSkillMenu then shows
    * resultDialogTexts[0] for type 1 (full HP) or resultDialogTexts[1] otherwise, and ignores
    * selection input until the box closes.
    */
   public boolean showFullMessage;
   public byte fullMessageType;
   public String[] resultDialogTexts;
   /**
    * Set by paintRewards when a living hero gained no level while still below UnitStats.levelCap.
    * On leaving the rewards it can trigger an offer.
    */
   public boolean offerLevelCap;
   public int skillChoice;
   /**
    * Hero indices in display order. Single-target hero selection starts at slotOrder[0] and cycles
    * through this order.
    */
   public int[] slotOrder;
   /**
    * Rows of five strings: speaker, text, side, portrait id and portrait frame. While
    * storyScriptActive is set, paint shows this script and keys go only to onKeyConfirm.
    */
   public String[][] storyScript;
   public boolean storyScriptActive;
   /**
    * Script played on the defeat screen (combatMode 8) before the command menu, while
    * loseScriptPending is set.
    */
   public String[][] loseScript;
   public boolean loseScriptPending;
   /**
    * Frames waited so far for the current portrait. It resets to 0 when the portrait loads.
    */
   public int headTimer;
   /**
    * Makes the lose-script speaker substitution run only once per script line.
    */
   public boolean speakerChecked;
   /**
    * Characters per text line. Example: on a 240-pixel screen with a 12-pixel-wide glyph, (240 -
    * 24 - 10) / 12 = 17.
    */
   public final int charsPerLine;
   /**
    * Current row of whichever script is playing. Both scripts share it, and resetScript sets it
    * back to 0 after each script.
    */
   public int scriptLine;
   /**
    * Index of the first character on the page being shown. paintText adds two lines' worth on each
    * confirm while the line is unfinished.
    */
   private int textOffset;
   private boolean textComplete;
   /**
    * True once paintText has drawn a page. Script confirm input is accepted only then.
    */
   public boolean textShown;
   /**
    * Set when confirm is pressed on a fully shown line. paintScript then moves to the next row,
    * frees the portrait and clears the text state.
    */
   public boolean nextLine;
   private int textX;
   private int textY;
   public Sprite portrait;

   public abstract void updateLogic();

   /**
    * Deep-copies each row, keeping each row's length, so later writes to the caller's array do not
    * reach grid.
    */
   public final void setGrid(int[][] array) {
      this.grid = new int[array.length][];

      for(int var2 = 0; var2 < array.length; ++var2) {
         this.grid[var2] = new int[array[var2].length];

         for(int var3 = 0; var3 < array[var2].length; ++var3) {
            this.grid[var2][var3] = array[var2][var3];
         }
      }

   }

   /**
    * Reads a whole text resource into a buffer of 1024 × (pageCount + 1) bytes and decodes the
    * full buffer as UTF-8. Unused tail bytes stay zero and are decoded along with the text. Any
    * exception is printed and the method returns "". That includes getResourceAsStream returning
    * null for a missing resource, which is reported by the NullPointerException that follows.
    */
   private String readTextResource(String resourcePath, int pageCount) {
      String result = "";
      byte[] buffer = new byte[1024 * (pageCount + 1)];

      try {
         InputStream input = this.getClass().getResourceAsStream(resourcePath);
         // skip the UTF-8 byte order mark
         input.skip(3L);
         // A single read may return fewer bytes than asked. The loop keeps reading until the
         // buffer is full or read returns 0 or -1.
         for(int n = 0, r; n < buffer.length && (r = input.read(buffer, n, buffer.length - n)) > 0; n += r) {
         }
         input.close();
         result = new String(buffer, "UTF-8");
      } catch (Exception e) {
         System.out.println((new StringBuffer("readUTF Error:")).append(e.toString()).toString());
      }

      return result;
   }

   /**
    * Splits a line into exactly ten fields at every '/', ',' or ':' and drops '\r'. Missing fields
    * come back as empty strings. Example: "a,b:c" gives "a", "b", "c" and seven "". A line may
    * hold at most nine separators, since a tenth would index past the ten segments.
    */
   private static String[] splitFields(StringBuffer line) {
      StringBuffer[] segments = new StringBuffer[10];

      int result;
      for(result = 0; result < segments.length; ++result) {
         segments[result] = new StringBuffer();
      }

      result = 0;

      for(int var3 = 0; var3 < line.length(); ++var3) {
         if (line.charAt(var3) != '\r') {
            if (line.charAt(var3) != '/' && line.charAt(var3) != ',' && line.charAt(var3) != ':') {
               segments[result].append(line.charAt(var3));
            } else {
               ++result;
            }
         }
      }

      String[] values = new String[10];

      for(int var4 = 0; var4 < values.length; ++var4) {
         values[var4] = segments[var4].toString();
      }

      return values;
   }

   public final void setLevels(int storyPages, int battlePages) {
      this.storyTextPages = storyPages;
      this.battleTextPages = battlePages;
   }

   public abstract void initLayout();

   /**
    * Returns one row of ten fields per '\n' in the file. Each text line is split by splitFields.
    * Text after the first '*' is never copied, so the rows counted from newlines after it hold
    * only empty strings.
    */
   public final String[][] loadBattleText() {
      StringBuffer fileData = new StringBuffer();

      try {
         if (this.storyBattle) {
            fileData.append(this.readTextResource("/fight/va1.txt", this.storyTextPages));
         } else {
            fileData.append(this.readTextResource("/fight/va2.txt", this.battleTextPages));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Counts newlines across the whole buffer, including any after the '*' terminator, so the
      // row count does not depend on where '*' sits.
      int lineCount = 0;

      for(int var3 = 0; var3 < fileData.length(); ++var3) {
         if (fileData.charAt(var3) == '\n') {
            ++lineCount;
         }
      }

      StringBuffer[] lineBuffers = new StringBuffer[lineCount];

      int var7;
      for(var7 = 0; var7 < lineBuffers.length; ++var7) {
         lineBuffers[var7] = new StringBuffer();
      }

      var7 = 0;

      // '*' marks the end of the usable text
      for(int var4 = 0; var4 < fileData.length() && fileData.charAt(var4) != '*'; ++var4) {
         // A newline moves to the next buffer. A '\r' stays in the buffer here and is removed
         // later by splitFields.
         if (fileData.charAt(var4) == '\n') {
            ++var7;
         } else {
            lineBuffers[var7].append(fileData.charAt(var4));
         }
      }

      String[][] result = new String[lineCount][10];

      for(int var8 = 0; var8 < lineBuffers.length; ++var8) {
         for(int var5 = 0; var5 < result.length; ++var5) {
            result[var8] = splitFields(lineBuffers[var8]);
         }
      }

      return result;
   }

   /**
    * The hooks run in a fixed order: initAssets, updateLogic, initLayout, initCharacters, then
    * startBattle. They run from inside this constructor, so a subclass's own field initializers
    * have not yet run when they are called, by Java's construction order.
    */
   public BattleScreenBase(MainCanvas game) {
      this.columns = 2;
      this.rows = 7;
      this.step = 1;
      this.rewardLines = new Vector();
      this.fullMessageType = 0;
      this.offerLevelCap = false;
      // Leaves two glyph widths plus 10 pixels of margin and divides the rest by the width of one
      // wide glyph. paintText relies on this value for its line breaks and page size.
      this.charsPerLine = (DeviceProfile.screenWidth - DeviceProfile.fontDefault.charWidth('国') * 2 - 10) / DeviceProfile.fontDefault.charWidth('国');
      this.textX = 0;
      this.textY = 0;
      this.game = game;
      this.initAssets();
      this.updateLogic();
      this.initLayout();
      this.initCharacters();
      this.startBattle();
   }

   public abstract void initAssets();

   public abstract void initCharacters();

   public abstract int getBattleId();

   public abstract void loadLevel();

   public abstract String getMusicName();

   public abstract int[] getTeamIds();

   public abstract boolean isBossBattle();

   public abstract void paintScene(Graphics var1);

   public abstract void clearExtra();

   public abstract void setupEnemies();

   public abstract void setupAllies();

   /**
    * Copies each array into a new array of the same length. The shown code indexes escapeTexts up
    * to [2], rewardTexts up to [3], titleTexts up to [6], unitLabels up to [1] and resultTexts up
    * to [1], so the arrays must be at least that long.
    */
   public final void setDialogs(String defeatText, String[] escapeTexts, String[] rewardTexts, String[] promptLines, String[] hintLines, String[] titleTexts, String[] unitLabels, String footer, String[] resultTexts) {
      this.defeatMessage = defeatText;
      this.escapeMessages = new String[escapeTexts.length];
      this.rewardLabels = new String[rewardTexts.length];
      this.promptTexts = new String[promptLines.length];
      this.hintTexts = new String[hintLines.length];
      this.titleLabels = new String[titleTexts.length];
      this.unitTexts = new String[unitLabels.length];

      int var11;
      for(var11 = 0; var11 < escapeTexts.length; ++var11) {
         this.escapeMessages[var11] = escapeTexts[var11];
      }

      for(var11 = 0; var11 < rewardTexts.length; ++var11) {
         this.rewardLabels[var11] = rewardTexts[var11];
      }

      for(var11 = 0; var11 < promptLines.length; ++var11) {
         this.promptTexts[var11] = promptLines[var11];
      }

      for(var11 = 0; var11 < hintLines.length; ++var11) {
         this.hintTexts[var11] = hintLines[var11];
      }

      for(var11 = 0; var11 < titleTexts.length; ++var11) {
         this.titleLabels[var11] = titleTexts[var11];
      }

      for(var11 = 0; var11 < unitLabels.length; ++var11) {
         this.unitTexts[var11] = unitLabels[var11];
      }

      this.footerText = footer;
      this.setResultLabels(resultTexts);
   }

   /**
    * Background paths come from getBattleId. For example, id 3 gives "/fight/bei3" and the
    * alternate "/fight/bei3a".
    */
   private void loadImages() {
      this.background = DrawUtil.loadImage((new StringBuffer("/fight/bei")).append(this.getBattleId()).toString());
      this.backgroundAlt = DrawUtil.loadImage((new StringBuffer("/fight/bei")).append(this.getBattleId()).append("a").toString());
      this.uiNumbers = DrawUtil.loadImage("/ui/num");
      this.cursorImage = DrawUtil.loadImage("/fight/ch");
      this.damageNumbers = DrawUtil.loadImage("/fight/num1");
      this.healNumbers = DrawUtil.loadImage("/fight/num2");
      this.frameImage = DrawUtil.loadImage("/fight/bj");
      this.selfMarker = DrawUtil.loadImage("/fight/wo");
   }

   /**
    * The order matters here. loadLevel runs before the team check and actor setup. computeRewards
    * and buildTurnOrder need both actor arrays filled. initBattleStats runs once the turn order
    * exists. escapeBlocked mirrors storyBattle, and allowDefeat comes from isBossBattle. The
    * battle music is started with looping enabled.
    */
   public final void startBattle() {
      this.loadImages();
      this.hitEffect = new Sprite("/xg/dj.sprite", "/xg/dj.png");
      this.deathEffect = new Sprite("/xg/sw.sprite", "/xg/sw.png");
      this.arrowSprite = new Sprite("/other/al.sprite", "/other/al.png");
      this.textPanel = new MessageBox();
      this.loadLevel();
      this.storyBattle = containsBattle(this.getTeamIds());
      this.setupEnemies();
      this.setupAllies();
      this.escapeBlocked = this.storyBattle;
      this.allowDefeat = this.isBossBattle();
      this.randomRoll = new RandomRoll(this);
      this.computeRewards();
      this.buildTurnOrder();
      this.initBattleStats();
      this.game.playMusic(this.getMusicName(), true);
   }

   public final int getTurnState() {
      return this.game.battleChapter;
   }

   /**
    * Returns true when any id equals PlayerStats.storyProgress. An empty array gives false.
    */
   private static boolean containsBattle(int[] teamIds) {
      boolean result = false;

      for(int var2 = 0; var2 < teamIds.length; ++var2) {
         if (teamIds[var2] == PlayerStats.storyProgress) {
            result = true;
         }
      }

      return result;
   }

   /**
    * Ranks heroes first and then enemies by a key of speed × 10 + (n − i), where n is the total
    * and i the position in that list. Example: hero speeds 5 and 7 and one enemy of speed 7 give
    * keys 53, 72 and 71, so the order is hero 1, enemy 0, hero 0. Keys stay distinct for up to ten
    * combatants.
    */
   public final void buildTurnOrder() {
      Vector rankStrings = new Vector();
      Vector memberIndices = new Vector();
      Vector sideFlags = new Vector();

      int var5;
      for(var5 = 0; var5 < this.heroes.length; ++var5) {
         rankStrings.addElement((new StringBuffer(String.valueOf(UnitStats.speed[this.heroes[var5].roleId]))).toString());
         memberIndices.addElement((new StringBuffer(String.valueOf(var5))).toString());
         sideFlags.addElement("0");
      }

      for(var5 = 0; var5 < this.enemies.length; ++var5) {
         rankStrings.addElement((new StringBuffer(String.valueOf(this.enemies[var5].speed))).toString());
         memberIndices.addElement((new StringBuffer(String.valueOf(var5))).toString());
         sideFlags.addElement("1");
      }

      // make every rank unique so earlier entries win ties
      for(var5 = 0; var5 < rankStrings.size(); ++var5) {
         // The offset n − i falls from n down to 1, so an earlier entry with the same speed always
         // gets the larger key.
         rankStrings.setElementAt((new StringBuffer(String.valueOf(Integer.parseInt(rankStrings.elementAt(var5).toString()) * 10 + (rankStrings.size() - var5)))).toString(), var5);
      }

      int[][] rankValues = new int[rankStrings.size()][3];
      this.turnOrder = new int[rankStrings.size()][2];

      for(int var6 = 0; var6 < rankValues.length; ++var6) {
         rankValues[var6][0] = Integer.parseInt(rankStrings.elementAt(var6).toString());
         rankValues[var6][1] = Integer.parseInt(memberIndices.elementAt(var6).toString());
         rankValues[var6][2] = Integer.parseInt(sideFlags.elementAt(var6).toString());
      }

      Vector orderedIndices = new Vector();
      int[] sortedRanks = new int[rankValues.length];

      int var9;
      int var7;
      for(var9 = 0; var9 < sortedRanks.length; ++var9) {
         sortedRanks[var9] = rankValues[var9][0];
      }

      // Selection sort in descending order. Once position var9 is final, the inner scan appends
      // the index of the entry holding that key. Keys are distinct, so exactly one index is added
      // per position.
      for(var9 = 0; var9 < sortedRanks.length; ++var9) {
         for(var7 = var9 + 1; var7 < sortedRanks.length; ++var7) {
            if (sortedRanks[var7] > sortedRanks[var9]) {
               int var8 = sortedRanks[var7];
               sortedRanks[var7] = sortedRanks[var9];
               sortedRanks[var9] = var8;
            }
         }

         for(var7 = 0; var7 < rankValues.length; ++var7) {
            if (rankValues[var7][0] == sortedRanks[var9]) {
               orderedIndices.addElement((new StringBuffer(String.valueOf(var7))).toString());
            }
         }
      }

      // Each turnOrder row gets the member index in column 1 and the side flag in column 0.
      for(var9 = 0; var9 < orderedIndices.size(); ++var9) {
         this.turnOrder[var9][1] = rankValues[Integer.parseInt(orderedIndices.elementAt(var9).toString())][1];
         this.turnOrder[var9][0] = rankValues[Integer.parseInt(orderedIndices.elementAt(var9).toString())][2];
      }

      this.turnOrderReady = true;
   }

   /**
    * Runs on every painted frame outside scripts but works only when turnOrderReady is set, and
    * clears it. It checks in this order: forceEnd, then whether all enemies are down (victory),
    * then whether all heroes are down (defeat screen, combatMode 8). Only then does it step to the
    * next living actor and mark it to act.
    */
   private void advanceTurn() {
      if (this.turnOrderReady) {
         // A forced end goes to menuMode 11 without setting victory.
         if (this.forceEnd) {
            this.menuMode = 11;
            this.forceEnd = false;
            this.turnOrderReady = false;
            return;
         }

         this.turnOrderReady = false;
         int aliveCount = 0;

         for(int var2 = 0; var2 < this.enemies.length; ++var2) {
            if (!this.enemies[var2].defeated) {
               aliveCount = 1;
            }
         }

         // No enemy is standing. The victory music "sl" is started once, without looping.
         if (aliveCount == 0) {
            this.menuMode = 11;
            this.victory = true;
            this.game.playMusic("sl", false);
            return;
         }

         int heroesAlive = 0;

         for(int var2 = 0; var2 < this.heroes.length; ++var2) {
            if (!this.heroes[var2].isDead) {
               heroesAlive = 1;
            }
         }

         if (heroesAlive == 0) {
            this.menuMode = 12;
            this.combatMode = 8;
            return;
         }

         // Post-increment comparison: if the index was on the last row, it wraps to 0. From the
         // starting -1 it simply becomes 0.
         if (this.turnIndex++ == this.turnOrder.length - 1) {
            this.turnIndex = 0;
         }

         // skip anyone already down
         while(this.turnOrder[this.turnIndex][0] == 0 && this.heroes[this.turnOrder[this.turnIndex][1]].isDead || this.turnOrder[this.turnIndex][0] == 1 && this.enemies[this.turnOrder[this.turnIndex][1]].defeated) {
            if (this.turnIndex++ == this.turnOrder.length - 1) {
               this.turnIndex = 0;
            }
         }

         // A hero's turn sets its state to 1 and makes it currentHero. An enemy's turn sets
         // actionType 7 and makes it currentEnemy. The skip loop above always ends, because the
         // checks before it prove that both sides still have someone standing.
         if (this.turnOrder[this.turnIndex][0] == 0) {
            this.heroes[this.turnOrder[this.turnIndex][1]].state = 1;
            this.currentHero = this.turnOrder[this.turnIndex][1];
            return;
         }

         this.enemies[this.turnOrder[this.turnIndex][1]].actionType = 7;
         this.currentEnemy = this.turnOrder[this.turnIndex][1];
      }
   }

   /**
    * Draws every actor in rows ordered by sprite y, so lower actors overlap higher ones. The y
    * list is handed to the current hero's or enemy's multi-target animation (collectTargets or
    * collectHits) before sorting. That animation then draws its own layer in each row through
    * drawTargetRow or drawOwnRow. Overlays and effect timers follow after all rows.
    */
   private void paintActors(Graphics g) {
      Vector yPositions = new Vector();

      for(int var3 = 0; var3 < this.enemies.length; ++var3) {
         yPositions.addElement((new StringBuffer(String.valueOf(this.enemies[var3].sprite.y))).toString());
      }

      for(int var3 = 0; var3 < this.heroes.length; ++var3) {
         yPositions.addElement((new StringBuffer(String.valueOf(this.heroes[var3].sprite.y))).toString());
      }

      // Hero state 8 passes the list to collectTargets only when formationStep is not 0, -1 or -2.
      // State 9 passes it to collectHits only when formationStep is 1. The same conditions gate
      // the per-row drawing further down.
      if (this.heroes[this.currentHero].state == 8) {
         if (this.heroes[this.currentHero].formationStep != 0 && this.heroes[this.currentHero].formationStep != -1 && this.heroes[this.currentHero].formationStep != -2) {
            this.heroes[this.currentHero].collectTargets(yPositions);
         }
      } else if (this.heroes[this.currentHero].state == 9 && this.heroes[this.currentHero].formationStep == 1) {
         this.heroes[this.currentHero].collectHits(yPositions);
      }

      if (this.enemies[this.currentEnemy].actionType == 2) {
         if (this.enemies[this.currentEnemy].skillCount > 1) {
            this.enemies[this.currentEnemy].collectHits(yPositions);
         }
      } else if (this.enemies[this.currentEnemy].actionType == 18 && this.enemies[this.currentEnemy].skillCount == 2) {
         this.enemies[this.currentEnemy].collectTargets(yPositions);
      }

      int[] orderedY = new int[yPositions.size()];

      int i;
      for(i = 0; i < orderedY.length; ++i) {
         orderedY[i] = Integer.parseInt(yPositions.elementAt(i).toString());
      }

      // drop duplicate rows
      for(i = 0; i < orderedY.length; ++i) {
         for(int var6 = 0; var6 < orderedY.length; ++var6) {
            if (orderedY[i] == orderedY[var6] && var6 != i) {
               orderedY[var6] = -1;
            }
         }
      }

      // paint row by row from top to bottom
      for(i = 0; i < orderedY.length; ++i) {
         // The ascending selection sort is interleaved with painting. At step i the smallest
         // remaining y is swapped into position i before that row is drawn.
         for(int var12 = i + 1; var12 < orderedY.length; ++var12) {
            if (orderedY[var12] < orderedY[i]) {
               int sort = orderedY[var12];
               orderedY[var12] = orderedY[i];
               orderedY[i] = sort;
            }
         }

         int k;
         if (this.enemiesInFront) {
            for(k = 0; k < this.enemies.length; ++k) {
               if (orderedY[i] == this.enemies[k].sprite.y) {
                  this.enemies[k].paint(g);
               }
            }

            for(k = 0; k < this.heroes.length; ++k) {
               if (orderedY[i] == this.heroes[k].sprite.y) {
                  this.heroes[k].paint(g);
               }
            }

            // Hit overlays are drawn after both sides' sprites in the same row, so they sit on top
            // of that row.
            if (this.enemiesHit) {
               for(k = 0; k < this.enemies.length; ++k) {
                  if (orderedY[i] == this.enemies[k].sprite.y) {
                     this.enemies[k].paintHit(g);
                  }
               }
            }

            if (this.heroesHit) {
               for(k = 0; k < this.heroes.length; ++k) {
                  if (orderedY[i] == this.heroes[k].sprite.y) {
                     this.heroes[k].paintHit(g);
                  }
               }
            }
         } else {
            for(k = 0; k < this.heroes.length; ++k) {
               if (orderedY[i] == this.heroes[k].sprite.y) {
                  this.heroes[k].paint(g);
               }
            }

            for(k = 0; k < this.enemies.length; ++k) {
               if (orderedY[i] == this.enemies[k].sprite.y) {
                  this.enemies[k].paint(g);
               }
            }

            if (this.enemiesHit) {
               for(k = 0; k < this.enemies.length; ++k) {
                  if (orderedY[i] == this.enemies[k].sprite.y) {
                     this.enemies[k].paintHit(g);
                  }
               }
            }

            if (this.heroesHit) {
               for(k = 0; k < this.heroes.length; ++k) {
                  if (orderedY[i] == this.heroes[k].sprite.y) {
                     this.heroes[k].paintHit(g);
                  }
               }
            }
         }

         if (this.heroes[this.currentHero].state == 8) {
            if (this.heroes[this.currentHero].formationStep != 0 && this.heroes[this.currentHero].formationStep != -1 && this.heroes[this.currentHero].formationStep != -2) {
               this.heroes[this.currentHero].drawTargetRow(orderedY[i], g);
            }
         } else if (this.heroes[this.currentHero].state == 9 && this.heroes[this.currentHero].formationStep == 1) {
            this.heroes[this.currentHero].drawOwnRow(orderedY[i], g);
         }

         if (this.enemies[this.currentEnemy].actionType == 2) {
            if (this.enemies[this.currentEnemy].skillCount > 1) {
               this.enemies[this.currentEnemy].drawTargetRow(orderedY[i], g);
            }
         } else if (this.enemies[this.currentEnemy].actionType == 18 && this.enemies[this.currentEnemy].skillCount == 2) {
            this.enemies[this.currentEnemy].drawOwnRow(orderedY[i], g);
         }
      }

      int var12;
      // Overlays for all actors are drawn after every row, so they appear above any actor sprite.
      for(var12 = 0; var12 < this.enemies.length; ++var12) {
         this.enemies[var12].paintOverlay(g);
      }

      for(var12 = 0; var12 < this.heroes.length; ++var12) {
         this.heroes[var12].paintOverlay(g);
      }

      // The death animation stops at its second-to-last frame and resets to state 0 for the next
      // use.
      if (this.deathEffectPlaying) {
         if (this.deathEffect.frameIndex == this.deathEffect.getFrameCount() - 2) {
            this.deathEffect.setState(0);
            this.deathEffectPlaying = false;
         } else {
            this.deathEffect.update();
         }
      }

      // Once hitEffect reaches its second-to-last frame, every actor's hit flag is cleared, then
      // both side flags, and the effect is reset to state 0.
      if (this.enemiesHit || this.heroesHit) {
         this.hitEffect.update();
         if (this.hitEffect.frameIndex == this.hitEffect.getFrameCount() - 2) {
            if (this.heroesHit) {
               for(var12 = 0; var12 < this.heroes.length; ++var12) {
                  if (this.heroes[var12].hitThisFrame) {
                     this.heroes[var12].hitThisFrame = false;
                  }
               }
            }

            if (this.enemiesHit) {
               for(var12 = 0; var12 < this.enemies.length; ++var12) {
                  if (this.enemies[var12].hit) {
                     this.enemies[var12].hit = false;
                  }
               }
            }

            this.hitEffect.setState(0);
            this.enemiesHit = false;
            this.heroesHit = false;
         }
      }

   }

   /**
    * Per-frame entry point. It first runs the victory hand-off and then draws the scene, the turn,
    * the status bar and the actors. Unless combatMode is 5, it then shows either the running story
    * script or the screen for the current combatMode. During the intro animation it returns
    * straight after drawing the two current actors.
    */
   public final void paint(Graphics g) {
      if (this.victory) {
         // The first victory frame sets every living hero to state 10 and marks dead heroes
         // finished. Later frames switch to the reward screen (combatMode 6) once every hero
         // reports finished.
         if (this.victoryPosed) {
            int allFinished = 1;

            for(int i = 0; i < this.heroes.length; ++i) {
               if (!this.heroes[i].finished) {
                  allFinished = 0;
               }
            }

            if (allFinished != 0) {
               this.combatMode = 6;
               this.victory = false;
            }
         } else {
            for(int i = 0; i < this.heroes.length; ++i) {
               if (!this.heroes[i].isDead) {
                  this.heroes[i].state = 10;
               } else {
                  this.heroes[i].finished = true;
               }
            }

            this.victoryPosed = true;
         }
      }

      if (this.combatMode != 5) {
         this.paintScene(g);
         if (!this.storyScriptActive) {
            // The turn advances only outside story scripts, so a script fully pauses combat.
            this.advanceTurn();
         }

         // While the intro plays, the battlefield is blacked out and only the current pair is
         // drawn, in the order given by enemiesInFront.
         if (this.introPlaying) {
            g.setColor(0);
            g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
            if (this.enemiesInFront) {
               this.enemies[this.currentEnemy].paint(g);
               this.heroes[this.currentHero].paint(g);
            } else {
               this.heroes[this.currentHero].paint(g);
               this.enemies[this.currentEnemy].paint(g);
            }

            return;
         }

         if (!this.storyScriptActive) {
            this.paintStatus(g);
         }

         this.paintActors(g);
         if (DeviceProfile.debugMode) {
            if (this.storyBattle) {
               DrawUtil.drawOutlinedText(g, "剧情战斗", 2, 30, 20, 16777215, 0);
            }

            if (this.loseScriptPending) {
               DrawUtil.drawOutlinedText(g, "失败对话", 2, 50, 20, 16777215, 0);
            }

            if (this.allowDefeat) {
               DrawUtil.drawOutlinedText(g, "允许失败", 2, 70, 20, 16777215, 0);
            }
         }
      }

      // When paintScript reports that the last line has been read, the script position is reset
      // and normal battle drawing resumes on the next frame.
      if (this.storyScriptActive) {
         if (this.paintScript(g, true)) {
            this.resetScript();
            this.storyScriptActive = false;
         }

      } else {
         if (this.combatMode >= 1) {
            switch(this.combatMode) {
            case 1:
               this.paintField(g);
               break;
            case 2:
               this.paintTargetSelect(g);
               UiDecor.drawBottomLeftButton(g, 4);
               UiDecor.drawBottomRightButton(g, 0);
               break;
            case 3:
            case 5:
            default:
               break;
            case 4:
               this.paintSkillMenu(g);
               UiDecor.drawBottomLeftButton(g, 4);
               UiDecor.drawBottomRightButton(g, 0);
               break;
            case 6:
               this.paintRewards(g);
               break;
            case 7:
               this.paintStageDialog(g);
               break;
            // In defeat mode, a pending lose script plays first. The command menu, which runs the
            // defeat sequence, starts only after the script has finished.
            case 8:
               if (this.loseScriptPending) {
                  if (this.paintScript(g, false)) {
                     this.resetScript();
                     this.loseScriptPending = false;
                  }
               } else {
                  this.paintCommandMenu(g);
               }
            }
         }

      }
   }

   /**
    * Keeps the first two entries: [0] is shown when an item targets a hero with full HP, and [1]
    * when it targets a hero with full MP.
    */
   public final void setResultLabels(String[] resultTexts) {
      this.resultDialogTexts = new String[2];
      this.resultDialogTexts[0] = resultTexts[0];
      this.resultDialogTexts[1] = resultTexts[1];
   }

   /**
    * Hero-side target screen for skills and items. It draws a cursor over each selected hero, at
    * boxX/boxY when the sprite is in state 2 and at baseX/baseY otherwise. The first selectEnemies
    * call each frame handles the direction flags and clears them. Later calls in the same frame
    * return the same array.
    */
   private void paintSkillMenu(Graphics g) {
      for(int var2 = 0; var2 < this.selectEnemies().length; ++var2) {
         int frame = this.heroes[this.selectEnemies()[var2]].sprite.state;
         if (frame == 2) {
            this.paintSprite(g, this.heroes[this.selectEnemies()[var2]].sprite, this.heroes[this.selectEnemies()[var2]].boxX, this.heroes[this.selectEnemies()[var2]].boxY);
         } else {
            this.paintSprite(g, this.heroes[this.selectEnemies()[var2]].sprite, this.heroes[this.selectEnemies()[var2]].baseX, this.heroes[this.selectEnemies()[var2]].baseY);
         }
      }

      if (this.cursorRising) {
         if (++this.cursorBob == 2) {
            this.cursorRising = false;
         }
      } else if (--this.cursorBob == -2) {
         this.cursorRising = true;
      }

      // While the "stat is full" message is up, the method returns before reading cancel or
      // confirm. Selection resumes only after the panel reports completion.
      if (this.showFullMessage) {
         String message;
         if (this.fullMessageType == 1) {
            message = this.resultDialogTexts[0];
         } else {
            message = this.resultDialogTexts[1];
         }

         if (this.textPanel.show(message, g, true)) {
            this.textPanel.reset();
            this.showFullMessage = false;
            this.fullMessageType = 0;
         }

         return;
      }

      if (this.cancelPressed) {
         this.menuMode = 0;
         this.combatMode = 1;
         this.cancelPressed = false;
         return;
      }

      if (this.confirmPressed) {
         // A skill keeps every selected hero and puts the acting hero into state 9. An item keeps
         // only the first target, and only when the chosen stat is not already full.
         if (this.skillSelected) {
            this.savedTargets = new int[this.selectEnemies().length];

            for(int var2 = 0; var2 < this.savedTargets.length; ++var2) {
               this.savedTargets[var2] = this.selectEnemies()[var2];
            }

            this.heroes[this.currentHero].state = 9;
            this.combatMode = 0;
            this.onTargetConfirmed();
         } else {
            int roleId = this.heroes[this.selectEnemies()[0]].roleId;
            int targetType;
            // an item that restores hp or mp cannot be used on a full target
            if ((targetType = Inventory.getTargetType(this.itemId)) != 1 && targetType != 4) {
               // Example: item target type 2 on a hero with 30 of 30 MP sets type 2, so
               // resultDialogTexts[1] is shown and no action is taken.
               if ((targetType == 2 || targetType == 5) && UnitStats.mp[roleId] >= UnitStats.getMaxMp(roleId)) {
                  this.fullMessageType = 2;
               }
            } else if (UnitStats.hp[roleId] >= UnitStats.getMaxHp(roleId)) {
               this.fullMessageType = 1;
            }

            if (this.fullMessageType == 0) {
               this.skillPower = Inventory.calcSkillEffect(roleId, this.itemId);
               this.savedTargets = new int[1];
               this.savedTargets[0] = this.selectEnemies()[0];
               this.heroes[this.currentHero].state = 9;
               this.combatMode = 0;
               this.onTargetConfirmed();
            } else {
               this.showFullMessage = true;
            }
         }

         this.confirmPressed = false;
      }
   }

   /**
    * Enemy-side target screen. For each selected enemy it draws a cursor and HP bar, and writes
    * the enemy's name right-aligned down the top right corner, one font height plus 2 pixels per
    * line. Story battles use a different name colour, and debug mode appends debugTag to the name.
    */
   private void paintTargetSelect(Graphics g) {
      // The clip keeps cursors and bars inside the battlefield, above hudY.
      g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);

      for(int var2 = 0; var2 < this.selectAllies().length; ++var2) {
         this.paintActorBar(g, this.enemies[this.selectAllies()[var2]]);
         if (this.storyBattle) {
            if (DeviceProfile.debugMode) {
               DrawUtil.drawOutlinedText(g, (new StringBuffer(String.valueOf(this.enemies[this.selectAllies()[var2]].name))).append(this.enemies[this.selectAllies()[var2]].debugTag).toString(), DeviceProfile.screenWidth - 2, DeviceProfile.fontDefault.getHeight() + 3 + 8 + var2 * (DeviceProfile.fontDefault.getHeight() + 2), 24, 16711680, 0);
            } else {
               DrawUtil.drawOutlinedText(g, this.enemies[this.selectAllies()[var2]].name, DeviceProfile.screenWidth - 2, DeviceProfile.fontDefault.getHeight() + 3 + 8 + var2 * (DeviceProfile.fontDefault.getHeight() + 2), 24, 16711680, 0);
            }
         } else if (DeviceProfile.debugMode) {
            DrawUtil.drawOutlinedText(g, (new StringBuffer(String.valueOf(this.enemies[this.selectAllies()[var2]].name))).append(this.enemies[this.selectAllies()[var2]].debugTag).toString(), DeviceProfile.screenWidth - 2, DeviceProfile.fontDefault.getHeight() + 3 + 8 + var2 * (DeviceProfile.fontDefault.getHeight() + 2), 24, 16777215, 0);
         } else {
            DrawUtil.drawOutlinedText(g, this.enemies[this.selectAllies()[var2]].name, DeviceProfile.screenWidth - 2, DeviceProfile.fontDefault.getHeight() + 3 + 8 + var2 * (DeviceProfile.fontDefault.getHeight() + 2), 24, 16777215, 0);
         }
      }

      if (this.cursorRising) {
         if (++this.cursorBob == 2) {
            this.cursorRising = false;
         }
      } else if (--this.cursorBob == -2) {
         this.cursorRising = true;
      }

      if (this.cancelPressed) {
         this.menuMode = 0;
         this.combatMode = 1;
         this.cancelPressed = false;
         return;
      }

      // A skill copies all targets and puts the hero into state 8. A plain action takes the single
      // target as currentEnemy and puts the hero into state 2. Either way input stops (combatMode
      // 0) and onTargetConfirmed runs.
      if (this.confirmPressed) {
         if (this.skillSelected) {
            this.savedTargets = new int[this.selectAllies().length];

            for(int var2 = 0; var2 < this.savedTargets.length; ++var2) {
               this.savedTargets[var2] = this.selectAllies()[var2];
            }

            this.heroes[this.currentHero].state = 8;
         } else {
            this.currentEnemy = this.selectAllies()[0];
            this.heroes[this.currentHero].state = 2;
         }

         this.combatMode = 0;
         this.onTargetConfirmed();
         this.confirmPressed = false;
      }

   }

   /**
    * Defeat screen. The flag chain at the top clears at most one pending press per frame, so input
    * cannot leak into the sequence below.
    */
   private void paintCommandMenu(Graphics g) {
      if (this.cancelPressed) {
         this.cancelPressed = false;
      } else if (this.confirmPressed) {
         this.confirmPressed = false;
      } else if (this.upPressed) {
         this.upPressed = false;
      } else if (this.downPressed) {
         this.downPressed = false;
      } else if (this.leftPressed) {
         this.leftPressed = false;
      } else if (this.rightPressed) {
         this.rightPressed = false;
      }

      switch(this.defeatStep) {
      case 0:
         // A boss battle (allowDefeat) jumps to the refill step. Otherwise an offer may be shown
         // when DeviceProfile.flagA and game.offersEnabled are both set, and the sequence moves to
         // the defeat message.
         if (this.allowDefeat) {
            this.defeatStep = 1;
         } else if (DeviceProfile.flagA && this.game.offersEnabled) {
            this.game.showOffer(DeviceProfile.valueA, 3, 3, false);
            this.defeatStep = 2;
         } else {
            this.defeatStep = 2;
         }
         break;
      case 1:
         // Every hero, living or not, is refilled to maximum HP and MP before the game leaves the
         // battle with state 4.
         for(int var2 = 0; var2 < this.heroes.length; ++var2) {
            UnitStats.hp[this.heroes[var2].roleId] = UnitStats.getMaxHp(this.heroes[var2].roleId);
            UnitStats.mp[this.heroes[var2].roleId] = UnitStats.getMaxMp(this.heroes[var2].roleId);
         }

         this.game.stateChanged = true;
         this.game.state = 4;
         break;
      case 2:
         // After the defeat message, the sequence goes to step 3 if continues are enabled and at
         // least one remains, or if flagF is set. Otherwise the game moves to state 11.
         if (this.textPanel.show(this.defeatMessage, g, true)) {
            if (DeviceProfile.continueEnabled && UnitStats.continues > 0) {
               this.defeatStep = 3;
            } else if (DeviceProfile.flagF) {
               this.defeatStep = 3;
            } else {
               this.game.stateChanged = true;
               this.game.state = 11;
            }
         }
         break;
      case 3:
         this.paintExtra(g);
         break;
      case 4:
         g.setColor(0);
         g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
         this.game.stateChanged = true;
         this.game.state = 11;
      }

   }

   public abstract void paintExtra(Graphics var1);

   public abstract void onKeyAction(int var1);

   public abstract void onPointerRelease(int var1, int var2);

   /**
    * Escape attempt (combatMode 7). The first frame rolls the outcome, and the following frames
    * show the matching message until the text panel reports completion.
    */
   private void paintStageDialog(Graphics g) {
      if (this.cancelPressed) {
         this.cancelPressed = false;
      } else if (this.confirmPressed) {
         this.confirmPressed = false;
      } else if (this.upPressed) {
         this.upPressed = false;
      } else if (this.downPressed) {
         this.downPressed = false;
      } else if (this.leftPressed) {
         this.leftPressed = false;
      } else if (this.rightPressed) {
         this.rightPressed = false;
      }

      switch(this.escapeStep) {
      case 0:
         // Only one roll result, 1, leads to a successful escape. escapeBlocked then overrides any
         // roll with the refusal message.
         if (DrawUtil.randomInRange(0, 4) == 1) {
            this.escapeStep = 1;
         } else {
            this.escapeStep = 2;
         }

         if (this.escapeBlocked) {
            this.escapeStep = 3;
         }
         break;
      case 1:
         if (this.textPanel.show(this.escapeMessages[0], g, true)) {
            // A successful escape leaves every fallen hero with 1 HP before the game switches to
            // state 4.
            for(int var2 = 0; var2 < this.heroes.length; ++var2) {
               if (this.heroes[var2].isDead) {
                  UnitStats.hp[this.heroes[var2].roleId] = 1;
               }
            }

            this.game.stateChanged = true;
            this.game.state = 4;
         }
         break;
      case 2:
         if (this.textPanel.show(this.escapeMessages[1], g, true)) {
            this.textPanel.reset();
            this.escapeStep = 0;
            // A failed escape costs the turn. turnOrderReady lets advanceTurn move to the next
            // actor, and combatMode 0 blocks input meanwhile.
            this.turnOrderReady = true;
            this.combatMode = 0;
         }
         break;
      case 3:
         // The refusal message returns to the field menu (combatMode 1) without costing the turn.
         if (this.textPanel.show(this.escapeMessages[2], g, true)) {
            this.textPanel.reset();
            this.escapeStep = 0;
            this.combatMode = 1;
         }
      }

   }

   /**
    * Allocates every row first and then copies the values. The copy is deep, so later changes to
    * the caller's array do not reach dropTable.
    */
   public final void setSlotsFromGrid(int[][] array) {
      this.dropTable = new int[array.length][];

      for(int var2 = 0; var2 < array.length; ++var2) {
         this.dropTable[var2] = new int[array[var2].length];
      }

      for(int var5 = 0; var5 < array.length; ++var5) {
         for(int var3 = 0; var3 < array[var5].length; ++var3) {
            this.dropTable[var5][var3] = array[var5][var3];
         }
      }

   }

   /**
    * The first call grants the rewards once: it adds the reward lines, rolls item drops, levels up
    * living heroes, adds points and gold, and advances the story for story battles. Every call
    * then draws the centred panel and its arrow. Cancel or confirm leaves the battle.
    */
   private void paintRewards(Graphics g) {
      if (this.rewardStep == 0) {
         this.rewardLines.addElement((new StringBuffer(String.valueOf(this.rewardLabels[0]))).append(this.expReward).toString());
         this.rewardLines.addElement((new StringBuffer(String.valueOf(this.rewardLabels[1]))).append(this.pointReward).toString());
         this.rewardLines.addElement((new StringBuffer(String.valueOf(this.rewardLabels[2]))).append(this.goldReward).toString());
         // random item drop
         if (DrawUtil.randomInRange(0, 4) == 0) {
            // One or two drop kinds are rolled. Each picks a row of dropTable and then an entry in
            // it, with an amount from randomInRange(1, 3).
            int dropCount = DrawUtil.randomInRange(1, 2);
            int[] drops = new int[dropCount];
            int[] amounts = new int[dropCount];

            for(int var7 = 0; var7 < dropCount; ++var7) {
               int row = DrawUtil.randomInRange(0, this.dropTable.length);
               drops[var7] = this.dropTable[row][DrawUtil.randomInRange(0, this.dropTable[row].length)];
               amounts[var7] = DrawUtil.randomInRange(1, 3);
            }

            for(int var8 = 0; var8 < drops.length; ++var8) {
               // Inventory.addItem is called once per unit, with the item id as a decimal string.
               for(int var9 = 0; var9 < amounts[var8]; ++var9) {
                  Inventory.addItem((new StringBuffer(String.valueOf(drops[var8]))).toString());
               }

               this.rewardLines.addElement((new StringBuffer(String.valueOf(this.rewardLabels[3]))).append("<").append(TextTable.texts[drops[var8]][1]).append(">").append(" x").append(amounts[var8]).toString());
            }
         }

         for(int var5 = 0; var5 < this.heroes.length; ++var5) {
            if (!this.heroes[var5].isDead) {
               int result;
               // A result of 1 adds a "level up" line built from the hero's name, unitTexts[0],
               // the new level and unitTexts[1]. A result of 0 while the hero is below
               // UnitStats.levelCap marks that a level-cap offer may be shown.
               if ((result = UnitStats.updateAction(this.heroes[var5].roleId, this.expReward, this.game.levelCapUnlocked)) == 1) {
                  this.rewardLines.addElement((new StringBuffer(String.valueOf(DeviceProfile.nameList[this.heroes[var5].roleId]))).append(this.unitTexts[0]).append(UnitStats.level[this.heroes[var5].roleId]).append(this.unitTexts[1]).append("!").toString());
               } else if (result == 0 && UnitStats.getLevel(this.heroes[var5].roleId) < UnitStats.levelCap) {
                  this.offerLevelCap = true;
               }

               // Points go only to living heroes. The gold total is then added to
               // UnitStats.selected once.
               UnitStats.block[this.heroes[var5].roleId] += this.pointReward;
            }
         }

         UnitStats.selected += this.goldReward;
         this.rewardStep = 1;
         if (this.storyBattle) {
            UnitStats.advance(DeviceProfile.timerD);
         }
      }

      // Panel width is 11 glyphs plus 5 pixels. Since >> binds looser than -, left is (screenWidth
      // − width) / 2. Example: a 12-pixel glyph gives 137, and on a 240-pixel screen left is 51.
      int boxWidth = 11 * DeviceProfile.fontDefault.charWidth('国') + 5;
      int left = DeviceProfile.screenWidth - boxWidth >> 1;
      // Each line takes font height + 3 pixels, and the panel adds 6 more. Example: font height
      // 16, three lines and hudY 260 give a height of 63, then (260 − 63) >> 1 = 98, plus (16 + 9)
      // >> 1 = 12, so top = 110.
      int top = (DeviceProfile.hudY - (this.rewardLines.size() * (DeviceProfile.fontDefault.getHeight() + 3) + 6) >> 1) + (DeviceProfile.fontDefault.getHeight() + 3 + 6 >> 1);
      UiDecor.drawPanelFrame(g, left, top, boxWidth, this.rewardLines.size() * (DeviceProfile.fontDefault.getHeight() + 3) + 6, true);

      for(int var2 = 0; var2 < this.rewardLines.size(); ++var2) {
         DrawUtil.drawOutlinedText(g, this.rewardLines.elementAt(var2).toString(), left + 10, top + var2 * (DeviceProfile.fontDefault.getHeight() + 3) + 6, 20, 16777215, 0);
      }

      // With DeviceProfile.backgroundImage set, the arrow is placed using the offsets in
      // spriteTable[3]. Otherwise it sits just inside the panel's lower right corner.
      if (DeviceProfile.backgroundImage != null) {
         this.arrowSprite.setPosition(left + boxWidth + DeviceProfile.spriteTable[3][0], top + (this.rewardLines.size() * (DeviceProfile.fontDefault.getHeight() + 3) + 6) + DeviceProfile.spriteTable[3][1]);
      } else {
         this.arrowSprite.setPosition(left + boxWidth - 8 + 4, top + (this.rewardLines.size() * (DeviceProfile.fontDefault.getHeight() + 3) + 6) - 8 + 4);
      }

      this.arrowSprite.update();
      this.arrowSprite.paint(g);
      // Leaving the reward screen first gives fallen heroes 1 HP. If an offer is shown, the method
      // returns before changing the game state and before clearing the pressed flags.
      if (this.cancelPressed || this.confirmPressed) {
         for(int var2 = 0; var2 < this.heroes.length; ++var2) {
            if (this.heroes[var2].isDead) {
               UnitStats.hp[this.heroes[var2].roleId] = 1;
            }
         }

         if (this.offerLevelCap && !this.game.levelCapUnlocked && DeviceProfile.flagA && this.game.offersEnabled) {
            this.game.showOffer(DeviceProfile.levelCapOfferId, 4, 4, true);
            return;
         }

         this.game.stateChanged = true;
         this.game.state = 4;
         this.cancelPressed = false;
         this.confirmPressed = false;
      }

   }

   /**
    * Refreshes menuTarget and then drops the old skill arrays before loadMenuItems rebuilds them
    * for the current hero.
    */
   public final void reset() {
      this.updateMenuTarget();
      int var2;
      if (this.itemLabels != null) {
         for(var2 = 0; var2 < this.itemLabels.length; ++var2) {
            this.itemLabels[var2] = null;
         }

         this.itemLabels = null;
      }

      if (this.itemValues != null) {
         for(var2 = 0; var2 < this.itemValues.length; ++var2) {
            this.itemValues[var2] = null;
         }

         this.itemValues = null;
      }

      if (this.itemIndices != null) {
         for(var2 = 0; var2 < this.itemIndices.length; ++var2) {
            this.itemIndices[var2] = null;
         }

         this.itemIndices = null;
      }

      this.loadMenuItems();
   }

   /**
    * Builds the skill menu for the party member in currentHero's slot: 0 is the head, 1 the
    * middle, and any other value the tail. Each label is name + "(" + skill cost + unitTexts[1] +
    * ")". Each value is the numeric cost from StringTables.getCost for that skill id and slot.
    */
   private void loadMenuItems() {
      int member;
      if (this.currentHero == 0) {
         member = this.game.partyHead;
      } else if (this.currentHero == 1) {
         member = this.game.partyMiddle;
      } else {
         member = this.game.partyTail;
      }

      Vector indices = new Vector();

      // The indices are simply 0 to size − 1 as strings. They are the slot numbers used in every
      // StringTables lookup.
      for(int var4 = 0; var4 < StringTables.tables[member][0].size(); ++var4) {
         indices.addElement((new StringBuffer(String.valueOf(var4))).toString());
      }

      this.itemLabels = new String[indices.size()];
      this.itemIndices = new String[indices.size()];
      this.itemValues = new String[indices.size()];

      for(int var9 = 0; var9 < indices.size(); ++var9) {
         this.itemIndices[var9] = indices.elementAt(var9).toString();
         this.itemLabels[var9] = (new StringBuffer(String.valueOf(StringTables.getSkillName(member, Integer.parseInt(this.itemIndices[var9]))))).append("(").append(StringTables.getSkillCost(member, Integer.parseInt(this.itemIndices[var9]))).append(this.unitTexts[1]).append(")").toString();
         int skillId = Integer.parseInt(StringTables.tables[member][0].elementAt(Integer.parseInt(this.itemIndices[var9])).toString());
         this.itemValues[var9] = (new StringBuffer(String.valueOf(StringTables.getCost(skillId, member, Integer.parseInt(this.itemIndices[var9]))))).toString();
      }

   }

   /**
    * Uses the same slot-to-member mapping as loadMenuItems. The two must stay in step, because
    * selectSkill indexes StringTables with menuTarget and itemIndices together.
    */
   public final void updateMenuTarget() {
      if (this.currentHero == 0) {
         this.menuTarget = this.game.partyHead;
      } else if (this.currentHero == 1) {
         this.menuTarget = this.game.partyMiddle;
      } else {
         this.menuTarget = this.game.partyTail;
      }

   }

   /**
    * Sums each enemy's experience, points and gold. Without flagA, experience counts only while
    * some hero is below UnitStats.levelCap. With flagA, the limit is levelCap once
    * game.levelCapUnlocked is set and UnitStats.elapsedTicks before that, and doubleExp doubles
    * each enemy's share.
    */
   private void computeRewards() {
      for(int var1 = 0; var1 < this.enemies.length; ++var1) {
         if (!DeviceProfile.flagA) {
            int belowLimit = 0;

            for(int var3 = 0; var3 < this.heroes.length; ++var3) {
               if (UnitStats.level[this.heroes[var3].roleId] < UnitStats.levelCap) {
                  belowLimit = 1;
               }
            }

            // If no hero is below the limit, the sum so far is set to 0. The condition is the same
            // on every pass, so the total ends at 0. Example: two enemies worth 40 and 60 with
            // doubleExp and a hero below the limit give 200.
            if (belowLimit != 0) {
               this.expReward += this.enemies[var1].expReward;
            } else {
               this.expReward = 0;
            }
         } else {
            int belowLimit = 0;
            if (this.game.levelCapUnlocked) {
               for(int var6 = 0; var6 < this.heroes.length; ++var6) {
                  if (UnitStats.level[this.heroes[var6].roleId] < UnitStats.levelCap) {
                     belowLimit = 1;
                  }
               }
            } else {
               for(int var5 = 0; var5 < this.heroes.length; ++var5) {
                  if (UnitStats.level[this.heroes[var5].roleId] < UnitStats.elapsedTicks) {
                     belowLimit = 1;
                  }
               }
            }

            if (belowLimit != 0) {
               if (this.game.doubleExp) {
                  this.expReward += this.enemies[var1].expReward * 2;
               } else {
                  this.expReward += this.enemies[var1].expReward;
               }
            } else {
               this.expReward = 0;
            }
         }

         // Points and gold are summed whatever the heroes' levels.
         this.pointReward += this.enemies[var1].pointReward;
         this.goldReward += this.enemies[var1].goldReward;
      }

   }

   /**
    * Prepares use of item itemId. The status bar shows the item name (menuMode 30), and the
    * hero-side selector opens with one target and the cursor at its default. skillSelected is
    * false, so confirming goes down the item path in paintSkillMenu.
    */
   public final void beginBattle(int itemId) {
      this.itemId = itemId;
      this.menuMode = 30;
      this.skillSelected = false;
      if (this.savedTargets != null) {
         this.savedTargets = null;
      }

      this.combatMode = 4;
      this.targets = null;
      this.targetCount = 1;
      this.setSkillId(0);
      DeviceProfile.cursorIndex = DeviceProfile.cursorDefault;
   }

   /**
    * Does nothing unless the member's MP covers the skill's cost. When it does, it sets the status
    * text and skillName, applies the skill's numbers, and opens hero selection for type 4 or enemy
    * selection for any other type. It also clears any earlier targets and resets the cursor.
    */
   public final void selectSkill(int choice) {
      this.skillChoice = choice;
      int cost = StringTables.getCost(Integer.parseInt(StringTables.tables[this.menuTarget][0].elementAt(Integer.parseInt(this.itemIndices[this.skillChoice])).toString()), this.menuTarget, Integer.parseInt(this.itemIndices[this.skillChoice]));
      if (UnitStats.mp[this.menuTarget] >= cost) {
         this.setStatus((new StringBuffer(String.valueOf(StringTables.getSkillName(this.menuTarget, Integer.parseInt(this.itemIndices[this.skillChoice]))))).append("(").append(StringTables.getSkillCost(this.menuTarget, Integer.parseInt(this.itemIndices[this.skillChoice]))).append(this.unitTexts[1]).append(")").toString());
         if (this.skillName != null) {
            this.skillName = null;
         }

         this.skillName = StringTables.getSkillName(this.menuTarget, Integer.parseInt(this.itemIndices[this.skillChoice]));
         Integer.parseInt(StringTables.getSkillCost(this.menuTarget, Integer.parseInt(this.itemIndices[this.skillChoice])));
         this.applySkill();
         if (this.skillType != 4) {
            this.combatMode = 2;
         } else {
            this.combatMode = 4;
         }

         this.skillSelected = true;
         this.skillCost = cost;
         if (this.savedTargets != null) {
            this.savedTargets = null;
         }

         DeviceProfile.cursorIndex = DeviceProfile.cursorDefault;
         this.menuMode = 3;
      }

   }

   /**
    * Loads the chosen skill's effect sprite, type and target count. Types 1 and 2 scale the
    * member's attack by a percentage. Example: attack 120 at power 150 gives 120 × 150 / 100 =
    * 180. Type 1 also reads three effect fields and an effect value. Type 4 uses the table power
    * as is. Any other type leaves skillPower as it was.
    */
   private void applySkill() {
      int var1 = Integer.parseInt(StringTables.tables[this.menuTarget][0].elementAt(Integer.parseInt(this.itemIndices[this.skillChoice])).toString());
      this.setSkillId(Integer.parseInt(StringTables.getSpriteId(var1)));
      this.skillType = StringTables.getSkillType(var1);
      switch(this.skillType) {
      case 1:
         this.skillPower = UnitStats.getAttack(this.menuTarget) * StringTables.getSkillPower(var1, this.menuTarget, Integer.parseInt(this.itemIndices[this.skillChoice])) / 100;
         this.effectA = StringTables.getEffectA(var1);
         this.effectB = StringTables.getEffectB(var1);
         this.effectC = StringTables.getEffectC(var1);
         this.effectValue = StringTables.getEffectValue(var1, this.menuTarget, Integer.parseInt(this.itemIndices[this.skillChoice]));
         break;
      case 2:
         this.skillPower = UnitStats.getAttack(this.menuTarget) * StringTables.getSkillPower(var1, this.menuTarget, Integer.parseInt(this.itemIndices[this.skillChoice])) / 100;
         break;
      case 3:
      default:
         break;
      case 4:
         this.skillPower = StringTables.getSkillPower(var1, this.menuTarget, Integer.parseInt(this.itemIndices[this.skillChoice]));
      }

      this.targets = null;
      // targets is cleared so that the next selector call rebuilds it with the new targetCount.
      this.targetCount = StringTables.getTargetCount(var1);
      this.skillSlot = Integer.parseInt(this.itemIndices[this.skillChoice]);
   }

   /**
    * Frees the previous effect sprite's image before loading /xg/<name>.sprite and .png. The name
    * comes from EffectTable.spriteNames[skillId][0].
    */
   private void setSkillId(int skillId) {
      this.skillId = skillId;
      if (this.skillSprite != null) {
         this.skillSprite.image = null;
         this.skillSprite = null;
      }

      this.skillSprite = new Sprite((new StringBuffer("/xg/")).append(EffectTable.spriteNames[skillId][0]).append(".sprite").toString(), (new StringBuffer("/xg/")).append(EffectTable.spriteNames[skillId][0]).append(".png").toString());
   }

   /**
    * Same reload as setSkillId, but it leaves the skillId field unchanged.
    */
   public final void loadSkillSprite(int id) {
      if (this.skillSprite != null) {
         this.skillSprite.image = null;
         this.skillSprite = null;
      }

      this.skillSprite = new Sprite((new StringBuffer("/xg/")).append(EffectTable.spriteNames[id][0]).append(".sprite").toString(), (new StringBuffer("/xg/")).append(EffectTable.spriteNames[id][0]).append(".png").toString());
   }

   /**
    * Enemy selection. It lowers targetCount to the number of standing enemies and builds targets
    * lazily as 0..n−1. For one target it steps through standing enemies with wrap-around. For two
    * to four targets it keeps a strictly increasing set of indices and moves it like an odometer,
    * skipping any set that includes a defeated enemy. Five targets never move.
    */
   private int[] selectAllies() {
      int aliveCount = 0;

      for(int var2 = 0; var2 < this.enemies.length; ++var2) {
         if (!this.enemies[var2].defeated) {
            ++aliveCount;
         }
      }

      // never pick more targets than are still standing
      switch(this.targetCount) {
      case 2:
         if (aliveCount < 2) {
            this.targetCount = 1;
         }
         break;
      case 3:
         if (aliveCount == 2) {
            this.targetCount = 2;
         } else if (aliveCount == 1) {
            this.targetCount = 1;
         }
         break;
      case 4:
         if (aliveCount == 3) {
            this.targetCount = 3;
         } else if (aliveCount == 2) {
            this.targetCount = 2;
         } else if (aliveCount == 1) {
            this.targetCount = 1;
         }
         break;
      case 5:
         if (aliveCount == 4) {
            this.targetCount = 4;
         } else if (aliveCount == 3) {
            this.targetCount = 3;
         } else if (aliveCount == 2) {
            this.targetCount = 2;
         } else if (aliveCount == 1) {
            this.targetCount = 1;
         }
      }

      // The array is built only while targets is null, so its length is fixed by targetCount at
      // the first call after it was cleared.
      if (this.targets == null) {
         this.targets = new int[this.targetCount];

         for(int var2 = 0; var2 < this.targets.length; ++var2) {
            this.targets[var2] = var2;
         }
      }

      if (this.targetCount == 1) {
         // Moves the single target forward past defeated enemies, wrapping from the last to 0. The
         // loop ends as long as one enemy is standing.
         while(this.enemies[this.targets[0]].defeated) {
            if (++this.targets[0] > this.enemies.length - 1) {
               this.targets[0] = 0;
            }
         }

         if (this.upPressed || this.leftPressed) {
            if (--this.targets[0] < 0) {
               this.targets[0] = this.enemies.length - 1;
            }

            while(this.enemies[this.targets[0]].defeated) {
               if (--this.targets[0] < 0) {
                  this.targets[0] = this.enemies.length - 1;
               }
            }

            this.upPressed = false;
            this.leftPressed = false;
         }

         if (this.downPressed || this.rightPressed) {
            if (++this.targets[0] > this.enemies.length - 1) {
               this.targets[0] = 0;
            }

            while(this.enemies[this.targets[0]].defeated) {
               if (++this.targets[0] > this.enemies.length - 1) {
                  this.targets[0] = 0;
               }
            }

            this.downPressed = false;
            this.rightPressed = false;
         }

         return this.targets;
      }

      if (this.targetCount == 2) {
         // Example with five enemies: targets {0,1} with enemy 1 defeated become {0,2}. From
         // {3,4}, the carry sets targets[0] to 4, which equals length − 1, so the set wraps to
         // {0,1}.
         while(this.enemies[this.targets[0]].defeated || this.enemies[this.targets[1]].defeated) {
            if (++this.targets[1] == this.enemies.length) {
               if (++this.targets[0] == this.enemies.length - 1) {
                  this.targets[0] = 0;
                  this.targets[1] = 1;
               } else {
                  this.targets[1] = this.targets[0] + 1;
               }
            }
         }

         if (!this.downPressed && !this.rightPressed) {
            if (this.upPressed || this.leftPressed) {
               this.upPressed = false;
               this.leftPressed = false;
               // Stepping back lowers the last index. When it meets the one before it, that index
               // drops and the last goes to the end. Example with five enemies: {0,1} becomes
               // {3,4}.
               if (--this.targets[1] == this.targets[0]) {
                  if (--this.targets[0] == -1) {
                     this.targets[0] = this.enemies.length - 2;
                     this.targets[1] = this.enemies.length - 1;
                  } else {
                     this.targets[1] = this.enemies.length - 1;
                  }
               }

               while(this.enemies[this.targets[0]].defeated || this.enemies[this.targets[1]].defeated) {
                  if (--this.targets[1] == this.targets[0]) {
                     if (--this.targets[0] == -1) {
                        this.targets[0] = this.enemies.length - 2;
                        this.targets[1] = this.enemies.length - 1;
                     } else {
                        this.targets[1] = this.enemies.length - 1;
                     }
                  }
               }
            }
         } else {
            this.rightPressed = false;
            this.downPressed = false;
            if (++this.targets[1] == this.enemies.length) {
               if (++this.targets[0] == this.enemies.length - 1) {
                  this.targets[0] = 0;
                  this.targets[1] = 1;
               } else {
                  this.targets[1] = this.targets[0] + 1;
               }
            }

            while(this.enemies[this.targets[0]].defeated || this.enemies[this.targets[1]].defeated) {
               if (++this.targets[1] == this.enemies.length) {
                  if (++this.targets[0] == this.enemies.length - 1) {
                     this.targets[0] = 0;
                     this.targets[1] = 1;
                  } else {
                     this.targets[1] = this.targets[0] + 1;
                  }
               }
            }
         }
      } else if (this.targetCount == 3) {
         // Same odometer as for two targets, carried over three digits. When the first index
         // reaches length − 2, the set wraps to {0,1,2}.
         while(this.enemies[this.targets[0]].defeated || this.enemies[this.targets[1]].defeated || this.enemies[this.targets[2]].defeated) {
            if (++this.targets[2] == this.enemies.length) {
               if (++this.targets[1] == this.enemies.length - 1) {
                  if (++this.targets[0] == this.enemies.length - 2) {
                     this.targets[0] = 0;
                     this.targets[1] = 1;
                     this.targets[2] = 2;
                     continue;
                  }

                  this.targets[1] = this.targets[0] + 1;
               }

               this.targets[2] = this.targets[1] + 1;
            }
         }

         if (!this.downPressed && !this.rightPressed) {
            if (this.upPressed || this.leftPressed) {
               this.upPressed = false;
               this.leftPressed = false;
               // Example of stepping back with five enemies: {0,1,2} lowers every digit in turn,
               // wraps the first to -1, and becomes {2,3,4}.
               if (--this.targets[2] == this.targets[1]) {
                  if (--this.targets[1] == this.targets[0]) {
                     if (--this.targets[0] == -1) {
                        this.targets[0] = this.enemies.length - 3;
                        this.targets[1] = this.enemies.length - 2;
                        this.targets[2] = this.enemies.length - 1;
                     } else {
                        this.targets[1] = this.enemies.length - 2;
                        this.targets[2] = this.enemies.length - 1;
                     }
                  } else {
                     this.targets[2] = this.enemies.length - 1;
                  }
               }

               while(this.enemies[this.targets[0]].defeated || this.enemies[this.targets[1]].defeated || this.enemies[this.targets[2]].defeated) {
                  if (--this.targets[2] == this.targets[1]) {
                     if (--this.targets[1] == this.targets[0]) {
                        if (--this.targets[0] == -1) {
                           this.targets[0] = this.enemies.length - 3;
                           this.targets[1] = this.enemies.length - 2;
                           this.targets[2] = this.enemies.length - 1;
                        } else {
                           this.targets[1] = this.enemies.length - 2;
                           this.targets[2] = this.enemies.length - 1;
                        }
                     } else {
                        this.targets[2] = this.enemies.length - 1;
                     }
                  }
               }
            }
         } else {
            this.downPressed = false;
            this.rightPressed = false;
            // false while the last slot still has to follow the middle one
            boolean settled;
            // Example of stepping forward with five enemies: {0,3,4} carries, giving a first index
            // of 1 and a middle of 2, with settled false. The loop below then sets the last index
            // to 3, giving {1,2,3}.
            if (++this.targets[2] == this.enemies.length) {
               if (++this.targets[1] == this.enemies.length - 1) {
                  if (++this.targets[0] == this.enemies.length - 2) {
                     this.targets[0] = 0;
                     this.targets[1] = 1;
                     this.targets[2] = 2;
                     settled = true;
                  } else {
                     this.targets[1] = this.targets[0] + 1;
                     settled = false;
                  }
               } else {
                  this.targets[2] = this.targets[1] + 1;
                  settled = true;
               }
            } else {
               settled = true;
            }

            while(true) {
               if (settled) {
                  if (!this.enemies[this.targets[0]].defeated && !this.enemies[this.targets[1]].defeated && !this.enemies[this.targets[2]].defeated) {
                     break;
                  }

                  if (++this.targets[2] == this.enemies.length) {
                     if (++this.targets[1] == this.enemies.length - 1) {
                        if (++this.targets[0] == this.enemies.length - 2) {
                           this.targets[0] = 0;
                           this.targets[1] = 1;
                           this.targets[2] = 2;
                           settled = true;
                           continue;
                        }

                        this.targets[1] = this.targets[0] + 1;
                        settled = false;
                        continue;
                     }

                     settled = false;
                     continue;
                  }

                  settled = true;
               } else {
                  this.targets[2] = this.targets[1] + 1;
                  settled = true;
               }
            }
         }
      } else if (this.targetCount == 4) {
         // The four-target odometer works like the three-target one. A carry from the second digit
         // also rebuilds the third, and a full carry wraps to {0,1,2,3}.
         while(this.enemies[this.targets[0]].defeated || this.enemies[this.targets[1]].defeated || this.enemies[this.targets[2]].defeated || this.enemies[this.targets[3]].defeated) {
            if (++this.targets[3] == this.enemies.length) {
               if (++this.targets[2] == this.enemies.length - 1) {
                  if (++this.targets[1] == this.enemies.length - 2) {
                     if (++this.targets[0] == this.enemies.length - 3) {
                        this.targets[0] = 0;
                        this.targets[1] = 1;
                        this.targets[2] = 2;
                        this.targets[3] = 3;
                        continue;
                     }

                     this.targets[1] = this.targets[0] + 1;
                     this.targets[2] = this.targets[1] + 1;
                  } else {
                     this.targets[2] = this.targets[1] + 1;
                  }
               }

               this.targets[3] = this.targets[2] + 1;
            }
         }

         if (!this.downPressed && !this.rightPressed) {
            if (this.upPressed || this.leftPressed) {
               this.upPressed = false;
               this.leftPressed = false;
               // Stepping back with five enemies: from {0,1,2,3}, every digit falls through and
               // the set becomes {1,2,3,4}.
               if (--this.targets[3] == this.targets[2]) {
                  if (--this.targets[2] == this.targets[1]) {
                     if (--this.targets[1] == this.targets[0]) {
                        if (--this.targets[0] == -1) {
                           this.targets[0] = this.enemies.length - 4;
                           this.targets[1] = this.enemies.length - 3;
                           this.targets[2] = this.enemies.length - 2;
                           this.targets[3] = this.enemies.length - 1;
                        } else {
                           this.targets[1] = this.enemies.length - 3;
                           this.targets[2] = this.enemies.length - 2;
                           this.targets[3] = this.enemies.length - 1;
                        }
                     } else {
                        this.targets[2] = this.enemies.length - 2;
                        this.targets[3] = this.enemies.length - 1;
                     }
                  } else {
                     this.targets[3] = this.enemies.length - 1;
                  }
               }

               while(this.enemies[this.targets[0]].defeated || this.enemies[this.targets[1]].defeated || this.enemies[this.targets[2]].defeated || this.enemies[this.targets[3]].defeated) {
                  if (--this.targets[3] == this.targets[2]) {
                     if (--this.targets[2] == this.targets[1]) {
                        if (--this.targets[1] == this.targets[0]) {
                           if (--this.targets[0] == -1) {
                              this.targets[0] = this.enemies.length - 4;
                              this.targets[1] = this.enemies.length - 3;
                              this.targets[2] = this.enemies.length - 2;
                              this.targets[3] = this.enemies.length - 1;
                           } else {
                              this.targets[1] = this.enemies.length - 3;
                              this.targets[2] = this.enemies.length - 2;
                              this.targets[3] = this.enemies.length - 1;
                           }
                        } else {
                           this.targets[2] = this.enemies.length - 2;
                           this.targets[3] = this.enemies.length - 1;
                        }
                     } else {
                        this.targets[3] = this.enemies.length - 1;
                     }
                  }
               }
            }
         } else {
            this.downPressed = false;
            this.rightPressed = false;
            // false while the last slot still has to follow the one before it
            boolean settled;
            // A forward carry resets the digits after the one that moved. settled is false when
            // the last digit still has to be set from the one before it on the next loop pass.
            if (++this.targets[3] == this.enemies.length) {
               if (++this.targets[2] == this.enemies.length - 1) {
                  if (++this.targets[1] == this.enemies.length - 2) {
                     if (++this.targets[0] == this.enemies.length - 3) {
                        this.targets[0] = 0;
                        this.targets[1] = 1;
                        this.targets[2] = 2;
                        this.targets[3] = 3;
                        settled = true;
                     } else {
                        this.targets[1] = this.targets[0] + 1;
                        this.targets[2] = this.targets[1] + 1;
                        settled = false;
                     }
                  } else {
                     this.targets[2] = this.targets[1] + 1;
                     settled = false;
                  }
               } else {
                  this.targets[3] = this.targets[2] + 1;
                  settled = true;
               }
            } else {
               settled = true;
            }

            while(true) {
               if (settled) {
                  if (!this.enemies[this.targets[0]].defeated && !this.enemies[this.targets[1]].defeated && !this.enemies[this.targets[2]].defeated && !this.enemies[this.targets[3]].defeated) {
                     break;
                  }

                  if (++this.targets[3] == this.enemies.length) {
                     if (++this.targets[2] == this.enemies.length - 1) {
                        if (++this.targets[1] == this.enemies.length - 2) {
                           if (++this.targets[0] == this.enemies.length - 3) {
                              this.targets[0] = 0;
                              this.targets[1] = 1;
                              this.targets[2] = 2;
                              this.targets[3] = 3;
                              settled = true;
                              continue;
                           }

                           this.targets[1] = this.targets[0] + 1;
                           this.targets[2] = this.targets[1] + 1;
                           settled = false;
                           continue;
                        }

                        this.targets[2] = this.targets[1] + 1;
                        settled = false;
                        continue;
                     }

                     settled = false;
                     continue;
                  }

                  settled = true;
               } else {
                  this.targets[3] = this.targets[2] + 1;
                  settled = true;
               }
            }
         }
      } else if (this.targetCount == 5) {
         // With five targets every enemy is already chosen, so direction presses are only cleared.
         if (!this.upPressed && !this.leftPressed) {
            if (this.downPressed || this.rightPressed) {
               this.downPressed = false;
               this.rightPressed = false;
            }
         } else {
            this.upPressed = false;
            this.leftPressed = false;
         }
      }

      return this.targets;
   }

   /**
    * Copies the slot order. selectEnemies reads only its first two or three entries, depending on
    * party size.
    */
   public final void setSlots(int[] slots) {
      if (this.slotOrder != null) {
         this.slotOrder = null;
      }

      this.slotOrder = new int[slots.length];

      for(int var2 = 0; var2 < this.slotOrder.length; ++var2) {
         this.slotOrder[var2] = slots[var2];
      }

   }

   /**
    * Hero selection. It lowers targetCount to 1 or 2 when too few heroes are living. A single
    * target starts at slotOrder[0] and, for a party of two or three, cycles in slot order past
    * dead heroes. Two targets use the same odometer as selectAllies over hero indices, and three
    * targets never move.
    */
   private int[] selectEnemies() {
      int aliveCount = 0;

      for(int var2 = 0; var2 < this.heroes.length; ++var2) {
         if (!this.heroes[var2].isDead) {
            ++aliveCount;
         }
      }

      switch(this.targetCount) {
      case 2:
         if (aliveCount < 2) {
            this.targetCount = 1;
         }
         break;
      case 3:
         if (aliveCount == 2) {
            this.targetCount = 2;
         } else if (aliveCount == 1) {
            this.targetCount = 1;
         }
      }

      if (this.targets == null) {
         this.targets = new int[this.targetCount];

         for(int var2 = 0; var2 < this.targets.length; ++var2) {
            this.targets[var2] = var2;
         }

         // A new single target starts on the first hero in slot order, not on index 0.
         if (this.targets.length == 1) {
            this.targets[0] = this.slotOrder[0];
         }
      }

      if (this.targetCount == 1) {
         // single target cycles through the heroes in slot order
         if (this.heroes.length == 2) {
            // With two heroes, any direction toggles between the two slots. If the other hero is
            // dead, the target stays where it was.
            while(this.heroes[this.targets[0]].isDead) {
               if (this.targets[0] == this.slotOrder[0]) {
                  this.targets[0] = this.slotOrder[1];
               } else if (this.targets[0] == this.slotOrder[1]) {
                  this.targets[0] = this.slotOrder[0];
               }
            }

            if (this.upPressed || this.leftPressed || this.downPressed || this.rightPressed) {
               if (this.targets[0] == this.slotOrder[0]) {
                  this.targets[0] = this.slotOrder[1];
                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[0];
                  }
               } else if (this.targets[0] == this.slotOrder[1]) {
                  this.targets[0] = this.slotOrder[0];
                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[1];
                  }
               }

               this.upPressed = false;
               this.leftPressed = false;
               this.downPressed = false;
               this.rightPressed = false;
            }
         } else if (this.heroes.length == 3) {
            // With three heroes, forward order is slotOrder[0] → [1] → [2] → [0], and up/left
            // walks it backwards. Each move tries the next slot, then the one after, and falls
            // back to the current hero. Example: slot order {2,0,1} with target 0 and up gives 2,
            // then 1 if hero 2 is dead.
            while(this.heroes[this.targets[0]].isDead) {
               if (this.targets[0] == this.slotOrder[0]) {
                  this.targets[0] = this.slotOrder[1];
               } else if (this.targets[0] == this.slotOrder[1]) {
                  this.targets[0] = this.slotOrder[2];
               } else if (this.targets[0] == this.slotOrder[2]) {
                  this.targets[0] = this.slotOrder[0];
               }
            }

            if (this.upPressed || this.leftPressed) {
               if (this.targets[0] == this.slotOrder[0]) {
                  this.targets[0] = this.slotOrder[2];
                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[1];
                  }

                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[0];
                  }
               } else if (this.targets[0] == this.slotOrder[1]) {
                  this.targets[0] = this.slotOrder[0];
                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[2];
                  }

                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[1];
                  }
               } else if (this.targets[0] == this.slotOrder[2]) {
                  this.targets[0] = this.slotOrder[1];
                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[0];
                  }

                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[2];
                  }
               }

               this.upPressed = false;
               this.leftPressed = false;
            }

            if (this.downPressed || this.rightPressed) {
               if (this.targets[0] == this.slotOrder[0]) {
                  this.targets[0] = this.slotOrder[1];
                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[2];
                  }

                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[0];
                  }
               } else if (this.targets[0] == this.slotOrder[1]) {
                  this.targets[0] = this.slotOrder[2];
                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[0];
                  }

                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[1];
                  }
               } else if (this.targets[0] == this.slotOrder[2]) {
                  this.targets[0] = this.slotOrder[0];
                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[1];
                  }

                  if (this.heroes[this.targets[0]].isDead) {
                     this.targets[0] = this.slotOrder[2];
                  }
               }

               this.downPressed = false;
               this.rightPressed = false;
            }
         }

         return this.targets;
      }

      // Same two-target odometer as selectAllies, using heroes.length and isDead. Example with
      // three heroes: {1,2} moving forward wraps to {0,1}.
      if (this.targetCount == 2) {
         while(this.heroes[this.targets[0]].isDead || this.heroes[this.targets[1]].isDead) {
            if (++this.targets[1] == this.heroes.length) {
               if (++this.targets[0] == this.heroes.length - 1) {
                  this.targets[0] = 0;
                  this.targets[1] = 1;
               } else {
                  this.targets[1] = this.targets[0] + 1;
               }
            }
         }

         if (!this.downPressed && !this.rightPressed) {
            if (this.upPressed || this.leftPressed) {
               this.upPressed = false;
               this.leftPressed = false;
               if (--this.targets[1] == this.targets[0]) {
                  if (--this.targets[0] == -1) {
                     this.targets[0] = this.heroes.length - 2;
                     this.targets[1] = this.heroes.length - 1;
                  } else {
                     this.targets[1] = this.heroes.length - 1;
                  }
               }

               while(this.heroes[this.targets[0]].isDead || this.heroes[this.targets[1]].isDead) {
                  if (--this.targets[1] == this.targets[0]) {
                     if (--this.targets[0] == -1) {
                        this.targets[0] = this.heroes.length - 2;
                        this.targets[1] = this.heroes.length - 1;
                     } else {
                        this.targets[1] = this.heroes.length - 1;
                     }
                  }
               }
            }
         } else {
            this.rightPressed = false;
            this.downPressed = false;
            if (++this.targets[1] == this.heroes.length) {
               if (++this.targets[0] == this.heroes.length - 1) {
                  this.targets[0] = 0;
                  this.targets[1] = 1;
               } else {
                  this.targets[1] = this.targets[0] + 1;
               }
            }

            while(this.heroes[this.targets[0]].isDead || this.heroes[this.targets[1]].isDead) {
               if (++this.targets[1] == this.heroes.length) {
                  if (++this.targets[0] == this.heroes.length - 1) {
                     this.targets[0] = 0;
                     this.targets[1] = 1;
                  } else {
                     this.targets[1] = this.targets[0] + 1;
                  }
               }
            }
         }
      } else if (this.targetCount == 3) {
         // Three targets cover every hero in a party of three, so direction presses are only
         // cleared.
         if (!this.upPressed && !this.leftPressed) {
            if (this.downPressed || this.rightPressed) {
               this.downPressed = false;
               this.rightPressed = false;
            }
         } else {
            this.upPressed = false;
            this.leftPressed = false;
         }
      }

      return this.targets;
   }

   public abstract void paintField(Graphics var1);

   public abstract void onTargetConfirmed();

   /**
    * Draws the selection cursor at the actor's offsets, moved by cursorBob. Under it goes a 52×5
    * black HP frame centred on the sprite's x, just above its y, with three 1-pixel coloured lines
    * of equal width inside.
    */
   private void paintActorBar(Graphics g, RoleState actor) {
      int offsetX = actor.offsetX;
      int offsetY = actor.offsetY;
      g.drawImage(this.cursorImage, actor.sprite.x + offsetX, actor.sprite.y + offsetY + this.cursorBob, 20);
      g.setColor(0);
      int barWidth;
      // Width is hp × 50 / maxHp, capped at 50, so maxHp must not be 0. Example: 30 of 120 HP
      // gives 12 pixels.
      if ((barWidth = actor.hp * 50 / actor.maxHp) > 50) {
         barWidth = 50;
      }

      g.fillRect(actor.sprite.x - 26, actor.sprite.y - 5, 52, 5);
      g.setColor(11861946);
      g.fillRect(actor.sprite.x - 26 + 1, actor.sprite.y + 1 - 5, barWidth, 1);
      g.setColor(65280);
      g.fillRect(actor.sprite.x - 26 + 1, actor.sprite.y + 2 - 5, barWidth, 1);
      g.setColor(26112);
      g.fillRect(actor.sprite.x - 26 + 1, actor.sprite.y + 3 - 5, barWidth, 1);
   }

   /**
    * Draws only the cursor image, at the sprite's position plus the given offsets and cursorBob.
    * The sprite itself is not drawn here.
    */
   private void paintSprite(Graphics g, Sprite sprite, int xOffset, int yOffset) {
      g.drawImage(this.cursorImage, sprite.x + xOffset, sprite.y + yOffset + this.cursorBob, 20);
   }

   /**
    * Must be called every frame until it returns true. The first call creates the animation
    * centred vertically on the target and returns false without drawing. Later calls draw and step
    * it, and on the second-to-last frame they free it, clear introPlaying and return true.
    */
   public final boolean paintIntroSprite(Graphics g, Sprite target) {
      boolean finished = false;
      if (this.introSprite == null) {
         this.introPlaying = true;
         this.introSprite = new Sprite("/xg/bf.sprite", "/xg/bf.png");
         this.introSprite.setPosition(target.x, target.y - (target.getHeight() >> 1));
      } else {
         this.introSprite.update();
         this.introSprite.paint(g);
         if (this.introSprite.frameIndex == this.introSprite.getFrameCount() - 2) {
            this.introPlaying = false;
            this.introSprite.image = null;
            this.introSprite = null;
            finished = true;
         }
      }

      return finished;
   }

   public final void setStatus(String status) {
      if (this.statusText != null) {
         this.statusText = null;
      }

      this.statusText = status;
   }

   /**
    * Clears a black strip of font height + 4 pixels and centres a title chosen by menuMode (anchor
    * 17 is TOP|HCENTER). Modes 0–2, 4 and 5 join the hero's name with a label, and modes 6–8 and
    * 10 join the enemy's name with a label. For any mode without a case, only the blank strip is
    * drawn.
    */
   public final void paintStatus(Graphics g) {
      String title = null;
      g.setColor(0);
      g.fillRect(0, 0, DeviceProfile.screenWidth, 2 + DeviceProfile.fontDefault.getHeight() + 2);
      switch(this.menuMode) {
      case 0:
         title = (new StringBuffer(String.valueOf(DeviceProfile.nameList[this.heroes[this.currentHero].roleId]))).append("-").append(this.titleLabels[0]).toString();
         break;
      case 1:
         title = (new StringBuffer(String.valueOf(DeviceProfile.nameList[this.heroes[this.currentHero].roleId]))).append("-").append(this.titleLabels[1]).toString();
         break;
      case 2:
         title = (new StringBuffer(String.valueOf(DeviceProfile.nameList[this.heroes[this.currentHero].roleId]))).append("-").append(this.titleLabels[2]).toString();
         break;
      case 3:
         title = this.statusText;
         break;
      case 4:
         title = (new StringBuffer(String.valueOf(DeviceProfile.nameList[this.heroes[this.currentHero].roleId]))).append("-").append(this.titleLabels[3]).toString();
         break;
      case 5:
         title = (new StringBuffer(String.valueOf(DeviceProfile.nameList[this.heroes[this.currentHero].roleId]))).append("-").append(this.titleLabels[4]).toString();
         break;
      case 6:
         title = (new StringBuffer(String.valueOf(this.enemies[this.currentEnemy].name))).append("-").append(this.titleLabels[2]).toString();
         break;
      case 7:
         title = (new StringBuffer(String.valueOf(this.enemies[this.currentEnemy].name))).append("-").append(this.titleLabels[3]).toString();
         break;
      case 8:
         title = (new StringBuffer(String.valueOf(this.enemies[this.currentEnemy].name))).append("-").append(this.titleLabels[4]).toString();
         break;
      case 10:
         title = (new StringBuffer(String.valueOf(this.enemies[this.currentEnemy].name))).append("-").append(this.titleLabels[0]).toString();
         break;
      case 11:
         title = this.titleLabels[5];
         break;
      case 12:
         title = this.titleLabels[6];
         break;
      case 30:
         title = TextTable.texts[this.itemId][1];
         break;
      default:
         break;
      }

      if (title != null) {
         g.setColor(16777215);
         g.drawString(title, DeviceProfile.screenWidth >> 1, 2, 17);
      }

   }

   public abstract void onKeyHeld(int var1);

   /**
    * Routes a key by state. Scripts take every key, and combatMode 0 ignores them. Mode 1 goes to
    * onKeyHeld. Mode 8 feeds the lose script and, at defeat step 3, onKeyAction. While a "stat is
    * full" message is up, the key goes to the text panel. All other cases map the key to one
    * pressed flag, with several keys sharing each flag.
    */
   public final void onKeyEvent(int key) {
      if (this.storyScriptActive) {
         this.onKeyConfirm(key);
         return;
      }

      if (this.combatMode == 0) {
         return;
      }

      if (this.combatMode == 1) {
         this.onKeyHeld(key);
         return;
      }

      if (this.combatMode == 8) {
         if (this.loseScriptPending) {
            this.onKeyConfirm(key);
         }

         // When both continueEnabled and flagF are set, onKeyAction is called once for each
         // condition.
         if (DeviceProfile.continueEnabled && this.defeatStep == 3) {
            this.onKeyAction(key);
         }

         if (DeviceProfile.flagF && this.defeatStep == 3) {
            this.onKeyAction(key);
         }

         return;
      }

      if (this.combatMode == 4 && this.showFullMessage) {
         this.textPanel.onKey(key);
         return;
      }

      if (key == DeviceProfile.keyUp || key == DeviceProfile.keyBack) {
         this.upPressed = true;
      } else if (key == DeviceProfile.keyDown || key == DeviceProfile.keyNum0) {
         this.downPressed = true;
      } else if (key == DeviceProfile.keyLeft || key == DeviceProfile.keySoftLeft) {
         this.leftPressed = true;
      } else if (key == DeviceProfile.keyRight || key == DeviceProfile.keySoftRight) {
         this.rightPressed = true;
      } else if (key == DeviceProfile.keyOk || key == DeviceProfile.keyFire || key == DeviceProfile.keyNum1) {
         this.confirmPressed = true;
      } else if (key == DeviceProfile.keyMenu) {
         this.cancelPressed = true;
      }

      // The escape dialog also gets the raw key after the flag mapping, so its text panel can
      // advance.
      if (this.combatMode == 7) {
         this.textPanel.onKey(key);
      }

   }

   public abstract void onPointerPressed(int var1, int var2);

   /**
    * Routes a touch by the same states as onKeyEvent. On the reward screen, any point with
    * positive x and y counts as confirm. Elsewhere the six screen regions tested by
    * DrawUtil.isInSlot stand in for up, down, left, right, confirm and cancel.
    */
   public final void onPointerEvent(int x, int y) {
      if (this.storyScriptActive) {
         this.onPointerConfirm(x, y);
         return;
      }

      if (this.combatMode == 0) {
         return;
      }

      if (this.combatMode == 1) {
         this.onPointerPressed(x, y);
         return;
      }

      if (this.combatMode == 8) {
         if (this.loseScriptPending) {
            this.onPointerConfirm(x, y);
         }

         if (DeviceProfile.continueEnabled && this.defeatStep == 3) {
            this.onPointerRelease(x, y);
         }

         if (DeviceProfile.flagF && this.defeatStep == 3) {
            this.onPointerRelease(x, y);
         }

         return;
      }

      if (this.combatMode == 6) {
         if (x > 0 && y > 0) {
            this.confirmPressed = true;
         }

         return;
      }

      if (this.combatMode == 4 && this.showFullMessage) {
         this.textPanel.onPointer(x, y);
         return;
      }

      if (DrawUtil.isInSlot(x, y, DeviceProfile.stateIdle, true)) {
         this.upPressed = true;
      } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateMove, true)) {
         this.downPressed = true;
      } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateAttack, true)) {
         this.leftPressed = true;
      } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateHit, true)) {
         this.rightPressed = true;
      } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateDefend, true)) {
         this.confirmPressed = true;
      } else if (DrawUtil.isInSlot(x, y, DeviceProfile.stateSkill, true)) {
         this.cancelPressed = true;
      }

      // As with keys, the escape dialog also gets the raw point for its text panel.
      if (this.combatMode == 7) {
         this.textPanel.onPointer(x, y);
      }

   }

   /**
    * Releases everything the battle holds. clearExtra runs while most fields are still set, actors
    * are released before they are nulled, and sprite images are dropped along with their sprites.
    * No other method of this screen can run afterwards, because the actor arrays and game are
    * null.
    */
   public final void dispose() {
      int var2;
      if (this.dropTable != null) {
         for(var2 = 0; var2 < this.dropTable.length; ++var2) {
            this.dropTable[var2] = null;
         }

         this.dropTable = null;
      }

      this.clearExtra();
      if (this.game != null) {
         this.game = null;
      }

      if (this.randomRoll != null) {
         this.randomRoll = null;
      }

      if (this.enemies != null) {
         for(var2 = 0; var2 < this.enemies.length; ++var2) {
            this.enemies[var2].release();
            this.enemies[var2] = null;
         }

         this.enemies = null;
      }

      if (this.heroes != null) {
         for(var2 = 0; var2 < this.heroes.length; ++var2) {
            this.heroes[var2].release();
            this.heroes[var2] = null;
         }

         this.heroes = null;
      }

      if (this.background != null) {
         this.background = null;
      }

      if (this.backgroundAlt != null) {
         this.backgroundAlt = null;
      }

      if (this.uiNumbers != null) {
         this.uiNumbers = null;
      }

      if (this.cursorImage != null) {
         this.cursorImage = null;
      }

      if (this.selfMarker != null) {
         this.selfMarker = null;
      }

      if (this.damageNumbers != null) {
         this.damageNumbers = null;
      }

      if (this.healNumbers != null) {
         this.healNumbers = null;
      }

      if (this.frameImage != null) {
         this.frameImage = null;
      }

      if (this.textPanel != null) {
         this.textPanel = null;
      }

      if (this.hitEffect != null) {
         this.hitEffect.image = null;
         this.hitEffect = null;
      }

      if (this.heroPositions != null) {
         for(var2 = 0; var2 < this.heroPositions.length; ++var2) {
            this.heroPositions[var2] = null;
         }

         this.heroPositions = null;
      }

      if (this.enemyPositions != null) {
         for(var2 = 0; var2 < this.enemyPositions.length; ++var2) {
            this.enemyPositions[var2] = null;
         }

         this.enemyPositions = null;
      }

      if (this.turnOrder != null) {
         for(var2 = 0; var2 < this.turnOrder.length; ++var2) {
            this.turnOrder[var2] = null;
         }

         this.turnOrder = null;
      }

      if (this.itemLabels != null) {
         for(var2 = 0; var2 < this.itemLabels.length; ++var2) {
            this.itemLabels[var2] = null;
         }

         this.itemLabels = null;
      }

      if (this.itemValues != null) {
         for(var2 = 0; var2 < this.itemValues.length; ++var2) {
            this.itemValues[var2] = null;
         }

         this.itemValues = null;
      }

      if (this.itemIndices != null) {
         for(var2 = 0; var2 < this.itemIndices.length; ++var2) {
            this.itemIndices[var2] = null;
         }

         this.itemIndices = null;
      }

      if (this.skillSprite != null) {
         this.skillSprite.image = null;
         this.skillSprite = null;
      }

      if (this.skillName != null) {
         this.skillName = null;
      }

      if (this.savedTargets != null) {
         this.savedTargets = null;
      }

      if (this.introSprite != null) {
         this.introSprite.image = null;
         this.introSprite = null;
      }

      if (this.statusText != null) {
         this.statusText = null;
      }

      if (this.targets != null) {
         this.targets = null;
      }

      if (this.deathEffect != null) {
         this.deathEffect.image = null;
         this.deathEffect = null;
      }

      if (this.defeatMessage != null) {
         this.defeatMessage = null;
      }

      if (this.escapeMessages != null) {
         for(var2 = 0; var2 < this.escapeMessages.length; ++var2) {
            this.escapeMessages[var2] = null;
         }

         this.escapeMessages = null;
      }

      if (this.rewardLabels != null) {
         for(var2 = 0; var2 < this.rewardLabels.length; ++var2) {
            this.rewardLabels[var2] = null;
         }

         this.rewardLabels = null;
      }

      if (this.promptTexts != null) {
         for(var2 = 0; var2 < this.promptTexts.length; ++var2) {
            this.promptTexts[var2] = null;
         }

         this.promptTexts = null;
      }

      if (this.hintTexts != null) {
         for(var2 = 0; var2 < this.hintTexts.length; ++var2) {
            this.hintTexts[var2] = null;
         }

         this.hintTexts = null;
      }

      if (this.titleLabels != null) {
         for(var2 = 0; var2 < this.titleLabels.length; ++var2) {
            this.titleLabels[var2] = null;
         }

         this.titleLabels = null;
      }

      if (this.rewardLines != null) {
         this.rewardLines = null;
      }

      if (this.arrowSprite != null) {
         this.arrowSprite.image = null;
         this.arrowSprite = null;
      }

      if (this.unitTexts != null) {
         for(var2 = 0; var2 < this.unitTexts.length; ++var2) {
            this.unitTexts[var2] = null;
         }

         this.unitTexts = null;
      }

      if (this.footerText != null) {
         this.footerText = null;
      }

      if (this.storyScript != null) {
         for(var2 = 0; var2 < this.storyScript.length; ++var2) {
            for(int var3 = 0; var3 < this.storyScript[var2].length; ++var3) {
               this.storyScript[var2][var3] = null;
            }

            this.storyScript[var2] = null;
         }

         this.storyScript = null;
      }

      if (this.loseScript != null) {
         for(var2 = 0; var2 < this.loseScript.length; ++var2) {
            for(int var4 = 0; var4 < this.loseScript[var2].length; ++var4) {
               this.loseScript[var2][var4] = null;
            }

            this.loseScript[var2] = null;
         }

         this.loseScript = null;
      }

      if (this.grid != null) {
         for(var2 = 0; var2 < this.grid.length; ++var2) {
            this.grid[var2] = null;
         }

         this.grid = null;
      }

      if (this.portrait != null) {
         this.portrait.image = null;
         this.portrait = null;
      }

      if (this.slotOrder != null) {
         this.slotOrder = null;
      }

      if (this.resultDialogTexts != null) {
         for(var2 = 0; var2 < this.resultDialogTexts.length; ++var2) {
            this.resultDialogTexts[var2] = null;
         }

         this.resultDialogTexts = null;
      }

   }

   public abstract void initBattleStats();

   /**
    * Copies the first five columns of each row, so every row needs at least five entries. Setting
    * storyScriptActive makes paint show the script and sends all input to the confirm handlers.
    */
   public final void setStory(String[][] script) {
      this.storyScript = new String[script.length][5];

      for(int var2 = 0; var2 < script.length; ++var2) {
         this.storyScript[var2][0] = script[var2][0];
         this.storyScript[var2][1] = script[var2][1];
         this.storyScript[var2][2] = script[var2][2];
         this.storyScript[var2][3] = script[var2][3];
         this.storyScript[var2][4] = script[var2][4];
      }

      this.storyScriptActive = true;
   }

   /**
    * Copies five columns per row like setStory. Setting loseScriptPending makes the defeat screen
    * play this script before the command menu.
    */
   public final void setLoseScript(String[][] script) {
      this.loseScript = new String[script.length][5];

      for(int var2 = 0; var2 < script.length; ++var2) {
         this.loseScript[var2][0] = script[var2][0];
         this.loseScript[var2][1] = script[var2][1];
         this.loseScript[var2][2] = script[var2][2];
         this.loseScript[var2][3] = script[var2][3];
         this.loseScript[var2][4] = script[var2][4];
      }

      this.loseScriptPending = true;
   }

   /**
    * Draws one line of the story script (plot true) or the lose script, and returns true once
    * scriptLine has passed the last row. The portrait is positioned by its frame value, the name
    * box side by the script, and the text is paged by paintText. A confirmed finished line
    * advances scriptLine at the end of the same call.
    */
   private boolean paintScript(Graphics g, boolean plot) {
      if (this.storyScript != null && this.scriptLine == this.storyScript.length && plot) {
         return true;
      }

      if (this.loseScript != null && this.scriptLine == this.loseScript.length && !plot) {
         return true;
      }

      // Height of the dialog box: 6 + two font heights + 8 pixels. Example: a 16-pixel font gives
      // 46.
      int boxHeight = 6 + DeviceProfile.fontDefault.getHeight() + 2 + DeviceProfile.fontDefault.getHeight() + 3 + 3;
      // script columns: speaker, text, side, portrait id, portrait frame (10 and up means right side)
      if (plot) {
         int head = Integer.parseInt(this.storyScript[this.scriptLine][3]);
         int pose = Integer.parseInt(this.storyScript[this.scriptLine][4]);
         if (head != -1) {
            if (this.portrait == null) {
               // With a portrait id, nothing is drawn until the portrait loads. Example: headDelay
               // 3 checks timer values 0 to 3 without loading, so the portrait loads on the fifth
               // frame.
               if (this.headTimer++ > this.headDelay) {
                  this.portrait = new Sprite((new StringBuffer("/head/")).append(head).append(".sprite").toString(), (new StringBuffer("/head/")).append(head).append(".png").toString());
                  this.headTimer = 0;
               }

               return false;
            }

            // A frame value of 10 or more puts the portrait at the right edge and uses frame value
            // − 10. Example: 12 means right side, frame 2.
            if (pose >= 10) {
               this.portrait.setPosition(DeviceProfile.screenWidth, DeviceProfile.hudY - boxHeight);
            } else {
               this.portrait.setPosition(0, DeviceProfile.hudY - boxHeight);
            }

            if (pose >= 10) {
               if (this.portrait.state != pose - 10) {
                  this.portrait.setState(pose - 10);
               }
            } else if (this.portrait.state != pose) {
               this.portrait.setState(pose);
            }

            this.portrait.paint(g);
            this.portrait.update();
            if (pose >= 10) {
               UiDecor.drawTextBox(g, this.storyScript[this.scriptLine][0], true);
            } else {
               UiDecor.drawTextBox(g, this.storyScript[this.scriptLine][0], false);
            }
         } else if (this.storyScript[this.scriptLine][2].equals("0")) {
            UiDecor.drawTextBox(g, this.storyScript[this.scriptLine][0], true);
         } else {
            UiDecor.drawTextBox(g, this.storyScript[this.scriptLine][0], false);
         }

         UiDecor.drawDialogBox(g, 0);
         g.setColor(DeviceProfile.colorWhite);
         this.paintText(new StringBuffer(this.storyScript[this.scriptLine][1]), 6, DeviceProfile.hudY - boxHeight + 6, g);
      } else {
         int head = Integer.parseInt(this.loseScript[this.scriptLine][3]);
         int pose = Integer.parseInt(this.loseScript[this.scriptLine][4]);
         if (head != -1) {
            if (this.portrait == null) {
               if (this.headTimer++ > this.headDelay) {
                  this.portrait = new Sprite((new StringBuffer("/head/")).append(head).append(".sprite").toString(), (new StringBuffer("/head/")).append(head).append(".png").toString());
                  this.headTimer = 0;
               }

               return false;
            }

            if (pose >= 10) {
               this.portrait.setPosition(DeviceProfile.screenWidth, DeviceProfile.hudY - boxHeight);
            } else {
               this.portrait.setPosition(0, DeviceProfile.hudY - boxHeight);
            }

            if (pose >= 10) {
               if (this.portrait.state != pose - 10) {
                  this.portrait.setState(pose - 10);
               }
            } else if (this.portrait.state != pose) {
               this.portrait.setState(pose);
            }

            this.portrait.paint(g);
            this.portrait.update();
         }

         if (this.loseScript[this.scriptLine][2].equals("0")) {
            // a defeated enemy cannot speak, so another living enemy takes the line
            if (!this.speakerChecked) {
               this.speakerChecked = true;
               int speakerDefeated = 0;

               for(int var5 = 0; var5 < this.enemies.length; ++var5) {
                  if (this.loseScript[this.scriptLine][0].equals(this.enemies[var5].name) && this.enemies[var5].defeated) {
                     speakerDefeated = 1;
                  }
               }

               // If the named speaker is defeated, the line is reassigned to the first standing
               // enemy. The reassignment is written into the script row itself.
               if (speakerDefeated != 0) {
                  for(int var5 = 0; var5 < this.enemies.length; ++var5) {
                     if (!this.enemies[var5].defeated) {
                        this.loseScript[this.scriptLine][0] = this.enemies[var5].name;
                        break;
                     }
                  }
               }
            }

            // With a portrait, the name box side follows the portrait's side. Without one, a "0"
            // row always passes true.
            if (Integer.parseInt(this.loseScript[this.scriptLine][3]) != -1) {
               if (pose >= 10) {
                  UiDecor.drawTextBox(g, this.loseScript[this.scriptLine][0], true);
               } else {
                  UiDecor.drawTextBox(g, this.loseScript[this.scriptLine][0], false);
               }
            } else {
               UiDecor.drawTextBox(g, this.loseScript[this.scriptLine][0], true);
            }
         } else {
            UiDecor.drawTextBox(g, this.loseScript[this.scriptLine][0], false);
         }

         UiDecor.drawDialogBox(g, 0);
         g.setColor(DeviceProfile.colorWhite);
         this.paintText(new StringBuffer(this.loseScript[this.scriptLine][1]), 6, DeviceProfile.hudY - boxHeight + 6, g);
      }

      if (this.nextLine) {
         this.nextLine = false;
         ++this.scriptLine;
         this.speakerChecked = false;
         this.textOffset = 0;
         this.textComplete = false;
         // The portrait is freed after each line, so the next line reloads its own portrait after
         // the headDelay wait.
         if (this.portrait != null) {
            this.portrait.image = null;
            this.portrait = null;
         }
      }

      return false;
   }

   /**
    * Rewinds the script position and text page. It does not clear nextLine, headTimer or any
    * loaded portrait.
    */
   private void resetScript() {
      this.textOffset = 0;
      this.textComplete = false;
      this.scriptLine = 0;
      this.speakerChecked = false;
   }

   /**
    * Draws one two-line page of a script line starting at textOffset. It is rebuilt every frame
    * from a fresh buffer, so the markers are stripped and their positions recomputed each time.
    * Colour changes at the recorded positions persist across the following characters. On confirm
    * it either finishes the line or moves to the next page.
    */
   private void paintText(StringBuffer content, int x, int y, Graphics g) {
      this.textX = 0;
      this.textY = 0;
      this.textShown = false;
      Vector highlightPositions = new Vector();
      Vector resetPositions = new Vector();
      int highlighting = 0;

      // '+' starts highlighted text and '#' ends it; both markers are removed (where one ends and the next starts, the highlight wins)
      int i;
      // Example: "ab+cd#ef" becomes "abcdef", with highlight positions 2 and 3 and a reset at 4,
      // so "cd" is drawn in the highlight colour.
      for(i = 0; i < content.length(); ++i) {
         if (content.charAt(i) == '+') {
            highlighting = 1;
            content.deleteCharAt(i);
         }

         if (content.charAt(i) == '#') {
            highlighting = 0;
            resetPositions.addElement((new StringBuffer(String.valueOf(i))).toString());
            content.deleteCharAt(i);
            --i; // a '+' right after the '#' is read on the next pass
         }

         if (highlighting != 0) {
            highlightPositions.addElement((new StringBuffer(String.valueOf(i))).toString());
         }
      }

      // two lines of text per page
      for(i = 0; i < this.charsPerLine << 1; ++i) {
         // The second line starts at index charsPerLine. Example: with charsPerLine 17, a page
         // holds 34 characters and a 50-character line takes pages at offsets 0 and 34.
         if (i == this.charsPerLine) {
            this.textX = 0;
            this.textY += DeviceProfile.fontDefault.getHeight() + 2;
         }

         int k;
         for(k = 0; k < resetPositions.size(); ++k) {
            if (i + this.textOffset == Integer.parseInt(resetPositions.elementAt(k).toString())) {
               g.setColor(DeviceProfile.colorWhite);
            }
         }

         for(k = 0; k < highlightPositions.size(); ++k) {
            if (i + this.textOffset == Integer.parseInt(highlightPositions.elementAt(k).toString())) {
               g.setColor(DeviceProfile.colorRed);
            }
         }

         if (i + this.textOffset < content.length()) {
            g.drawChar(content.charAt(i + this.textOffset), x + this.textX, y + this.textY, 20);
            this.textX += DeviceProfile.fontDefault.charWidth(content.charAt(i + this.textOffset));
         } else {
            this.textComplete = true;
         }

         // The line counts as complete once this page reaches its last character, so the next
         // confirm moves to the next row instead of a blank page.
         if (i + this.textOffset + 1 == content.length()) {
            this.textComplete = true;
         }
      }

      // With DeviceProfile.backgroundImage set, the arrow is moved off screen. Otherwise it sits
      // at the right edge below the second text line.
      if (DeviceProfile.backgroundImage != null) {
         this.arrowSprite.setPosition(-999, -999);
      } else {
         this.arrowSprite.setPosition(DeviceProfile.screenWidth - 3, y + DeviceProfile.fontDefault.getHeight() + 2 + DeviceProfile.fontDefault.getHeight() + 3);
      }

      this.arrowSprite.paint(g);
      this.arrowSprite.update();
      this.textShown = true;
      if (this.confirmPressed) {
         if (this.textComplete) {
            this.nextLine = true;
         } else {
            this.textOffset += this.charsPerLine << 1;
         }

         this.textShown = false;
      }

      if (this.confirmPressed) {
         this.confirmPressed = false;
      }

   }

   /**
    * Only the fire and number-1 keys count, and only after a page has been drawn. A key pressed
    * while a portrait is still loading is therefore dropped.
    */
   private void onKeyConfirm(int keyCode) {
      if (!this.textShown) {
         return;
      }

      if ((keyCode == DeviceProfile.keyFire || keyCode == DeviceProfile.keyNum1) && !this.confirmPressed) {
         this.confirmPressed = true;
      }
   }

   /**
    * Any point with positive x and y counts as confirm, but only once a page has been drawn.
    */
   private void onPointerConfirm(int x, int y) {
      if (!this.textShown) {
         return;
      }

      if (x > 0 && y > 0 && !this.confirmPressed) {
         this.confirmPressed = true;
      }
   }
}

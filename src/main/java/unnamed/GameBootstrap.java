/*
 * Fills static fields and tables on DeviceProfile and UnitStats with fixed startup values: setting
 * scalars, two int tables, pause labels, per-character tables, stat, skill and item tables, and
 * the Chinese text for chest, shop, save and sell screens. run sets three flags, applies a device
 * profile, then calls the init steps in a fixed order. All state is shared through static fields,
 * so code reading them sees these values only after run has executed.
 */
package unnamed;

public final class GameBootstrap {

   /**
    * The init steps run after applyDeviceProfile, so any field that both the profile call and an
    * init step write ends up with the init step's value.
    */
   public final void run() {
      DeviceProfile.flagA = false;
      DeviceProfile.flagB = false;
      DeviceProfile.flagC = true;
      DeviceProfile.applyDeviceProfile("N73");
      initGameSettings();
      initPalette();
      initPauseText();
      initCharacters();
      initSprites();
      initItems();
      initShop();
      initTradeStrings();
   }

   private static void initGameSettings() {
      UnitStats.difficulty = 1;
      UnitStats.volume = 60;
      DeviceProfile.counterB = 32;
      DeviceProfile.counterC = 45;
      DeviceProfile.counterD = 17;
      // Each selection index starts at -1, a value no array index can take.
      DeviceProfile.selectedSkill = -1;
      DeviceProfile.selectedEquip = -1;
      DeviceProfile.selectedItemIndex = -1;
      DeviceProfile.selectedMenu = -1;
      DeviceProfile.lastMessage = "xyrms";
      DeviceProfile.currentName = "xysms";
      DeviceProfile.valueA = 6;
      DeviceProfile.valueB = -1;
      DeviceProfile.valueC = 4;
      DeviceProfile.valueD = 9;
      DeviceProfile.valueE = 8;
      DeviceProfile.valueF = -30;
      DeviceProfile.valueG = 0;
      DeviceProfile.pathText = null;
      DeviceProfile.flagD = false;
      DeviceProfile.flagE = false;
      DeviceProfile.indexA = 9999;
      DeviceProfile.flagF = false;
      DeviceProfile.indexB = 220;
      DeviceProfile.indexC = 20;
      DeviceProfile.flagG = false;
      DeviceProfile.timerA = 10;
      DeviceProfile.timerB = 10;
      DeviceProfile.timerC = 20;
      DeviceProfile.timerD = 100;
   }

   private static void initPalette() {
      DeviceProfile.setPrimaryTable(new int[]{2629666, 12881552, 2629666, -1940636868});
      DeviceProfile.setSecondaryTable(new int[]{16777215, 0, 3679526, 16777215, 0});
   }

   private static void initPauseText() {
      DeviceProfile.setLabelNames(new String[]{"<暂 停>", "<游戏暂停>", "按任意键恢复"});
   }

   /**
    * The three sprite-path pairs, the three names and the three five-element int rows line up one
    * entry per character, while each of the five int tables before them holds two rows of four
    * values; extending the character list means growing the three per-character arrays together.
    */
   private static void initCharacters() {
      DeviceProfile.loadTables(new int[][]{{-8, -16, 16, 5}, {-14, -35, 28, 10}},
            new int[][]{{-8, 3, 16, 5}, {-14, 0, 28, 10}},
            new int[][]{{-13, -11, 5, 14}, {-25, -17, 10, 18}},
            new int[][]{{8, -11, 5, 14}, {15, -17, 10, 18}},
            new int[][]{{-9, -7, 18, 7}, {-11, -23, 22, 22}},
            new String[][]{{"/npc/100.sprite", "/npc/100.png"}, {"/npc/101.sprite", "/npc/101.png"}, {"/npc/102.sprite", "/npc/102.png"}},
            new String[]{"独孤星", "若沛菡", "璃凡烟"}, 25,
            new int[][]{{3, -1, -1, -1, -1}, {3, -1, -1, -1, -1}, {12, -1, -1, -1, -1}}, new int[]{100, 5, 50, 50});
   }

   private static void initSprites() {
      DeviceProfile.loadStatTables(new int[]{3, 19, 10, 3}, new int[]{3, 29, 10, 3}, new int[]{0, 22, 3, 7},
            new int[]{13, 22, 3, 7}, new int[]{0, 17, 16, 15}, new int[]{16, 32, 4, 80, 80});
   }

   private static void initItems() {
      DeviceProfile.loadSkillTables(new int[]{17, 33, 4}, new int[]{24, 48, 3, 0, 19, 24, 24}, new int[]{2, -15},
            new int[]{22, 40, 2}, new int[]{11, 13, 3}, 100, 10, 200);
   }

   private static void initShop() {
      // The five strings cover an already-opened chest, the gain message, two chest names and the
      // message for a full equipment bar.
      DeviceProfile.loadItemTables(new int[]{32, 30, 0, 14, 32, 18}, new int[]{8, -12}, new int[]{32, 26, 0, 14, 24, 10}, new int[]{7, -12},
            new String[]{"宝箱已经开启.", "获得", "宝箱", "乾坤箱", "大侠~您的装备栏已满,无法打开宝箱!"});
   }

   private static void initTradeStrings() {
      // The four string arrays hold, in order, the buy/sell/back options, the save-point and heal
      // dialog, the purchase results and the sell-screen labels; the heal cost prompt is split
      // into two entries, with "总价" passed last.
      DeviceProfile.loadMenuTables(new String[]{"购买", "出售", "返回"},
            new String[]{"保存点", "全体恢复", "保存进度", "好的", "不了",
                  "当前所有人物生命真气全满,无需恢复.",
                  "平均等级小于10级,免费恢复.",
                  "全体恢复需要", "银两,是否恢复?",
                  "全体恢复成功!", "大侠~您的银两不够哦!",
                  "保存成功!"},
            new String[]{"(∩_∩)购买成功!",
                  "大侠~您装备栏已满,购买失败!",
                  "大侠~您的银两不够哦!"},
            new String[]{"<出售物品>", "<当前药品栏为空>",
                  "<当前装备栏为空>", "<请选择物品种类>",
                  "(∩_∩)出售成功!"}, "总价");
   }
}

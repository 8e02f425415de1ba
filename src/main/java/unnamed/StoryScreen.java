/*
 * Sets up and drives the map scene for story chapters 1 to 8. initScreen and updateScreen both
 * branch on the inherited chapter field: each chapter's init method places the map, exits, save
 * points, boxes and monsters, and its update method turns the index from locateMarker("shijian")
 * into a setSpawnPoint call. Chapters 3, 4, 6 and 7 also read entrance to pick a map start, and
 * chapter 6 reads the global PlayerStats.storyProgress. The lifecycle methods share mapView:
 * unloadScreen creates a StageScript, and a later loadScreen calls showData on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StoryScreen extends MapScreen implements Updatable {

   public final void onReset() {
      // Each row pairs a numeric string with a line of text, and the numbers rise from 4 to 24 in
      // row order.
      this.setTextTable(new String[][]{{"4", "寻找呼救声来源."}, {"8", "进入洪源城找守城统领."}, {"12", "前往山腰地."}, {"16", "返回洪源城的指挥处."}, {"18", "前往炼阵房."}, {"20", "前往镇元洞."}, {"24", "前往生死窟."}});
   }

   public final void initScreen() {
      // hudHeight and the labels are set before the switch, so a chapter outside 1 to 8 still gets
      // them even though it builds no scene.
      this.hudHeight = 15;
      this.setLabels(new String[]{"加载中,请稍后...", "null", "null"});
      switch(this.chapter) {
      case 1:
         // Here clearCursor builds the chapter 1 map; it does nothing to cursor.
         this.clearCursor();
         return;
      case 2:
         this.initChapter2();
         return;
      case 3:
         this.initChapter3();
         return;
      case 4:
         this.initChapter4();
         return;
      case 5:
         this.initChapter5();
         return;
      case 6:
         this.initChapter6();
         return;
      case 7:
         this.initChapter7();
         return;
      case 8:
         this.initChapter8();
         return;
      default:
      }
   }

   public final void updateScreen() {
      // Uses the same chapter values as initScreen. Case 8 uses break rather than return, but the
      // switch ends there anyway, so both behave the same.
      switch(this.chapter) {
      case 1:
         this.updateChapter1();
         return;
      case 2:
         this.updateChapter2();
         return;
      case 3:
         this.updateChapter3();
         return;
      case 4:
         this.updateChapter4();
         return;
      case 5:
         this.updateChapter5();
         return;
      case 6:
         this.updateChapter6();
         return;
      case 7:
         this.updateChapter7();
         return;
      case 8:
         this.updateChapter8();
         break;
      default:
      }
   }

   private void clearCursor() {
      // In every chapter the second-to-last int passed to setMapInfo is chapter minus one; here it
      // is 0 for chapter 1, and in initChapter8 it is 7.
      this.setMapInfo(this.chapter, "hs", "wuti02", 0, -640, 52, 256, 7, 0, "shanlu");
      this.showPanel(new int[][]{{16, 856}}, "/other/exit");
      this.showObjectLayer(new int[][]{{191, 757}}, "/other/save");
      // new int[1] is the one-element array {0}. Actor ids here and effect ids in showEffects
      // share one rising sequence across chapters, 0 through 16, and no id appears twice.
      this.showActors(new int[][]{{93, 324}}, new int[][]{{1, 8}}, new int[1], "/other/box1");
      this.showEffects(new int[][]{{152, 420}}, new int[][]{{1, 15}}, new int[]{1}, "/other/box2");
      this.showTextPanel(new int[][]{{116, 847}, {156, 733}, {141, 599}, {63, 522}, {135, 450}, {55, 353}, {60, 242}}, "/other/guai");
   }

   private void updateChapter1() {
      // Only index 0 triggers a spawn. Any other result does nothing, and the fall-through into
      // the empty default is harmless.
      switch(this.locateMarker("shijian")) {
      case 0:
         this.setSpawnPoint(4, 1);
      default:
      }

   }

   private void initChapter2() {
      this.setMapInfo(this.chapter, "dys", "wuti02", -152, 0, 120, 125, 4, 1, "shanlu");
      this.showPanel(new int[][]{{264, 57}}, "/other/exit");
      this.showObjectLayer(new int[][]{{413, 288}}, "/other/save");
      this.showActors(new int[][]{{171, 329}, {144, 57}}, new int[][]{{1, 9}, {2, 10}}, new int[]{2, 3}, "/other/box1");
      this.showEffects(new int[][]{{389, 94}, {65, 455}}, new int[][]{{1, 23}, {1, 40}}, new int[]{4, 5}, "/other/box2");
      this.showTextPanel(new int[][]{{83, 515}, {258, 444}, {381, 452}, {423, 351}, {297, 306}, {355, 133}, {320, 191}, {95, 127}, {59, 217}, {68, 316}}, "/other/guai");
   }

   private void updateChapter2() {
      switch(this.locateMarker("shijian")) {
      case 0:
         this.setSpawnPoint(3, 1);
      default:
      }

   }

   private void initChapter3() {
      // An entrance outside 1 to 3 skips setMapInfo entirely, but the buttons, exits, save point
      // and boxes below are still placed.
      if(this.entrance == 1) {
         this.setMapInfo(this.chapter, "jyc", "wuti02", -480, -320, 144, 277, 5, 2, "chengshi");
      } else if(this.entrance == 2) {
         this.setMapInfo(this.chapter, "jyc", "wuti02", -180, 0, 124, 90, 4, 2, "chengshi");
      } else if(this.entrance == 3) {
         this.setMapInfo(this.chapter, "jyc", "wuti02", -172, -320, 116, 225, 4, 2, "chengshi");
      }

      // Each button row holds 11 ints. createSceneHelper always runs right after showButtons, as
      // it also does in chapters 4, 5 and 6, so the scene gets its NpcDialog only where buttons
      // exist.
      this.showButtons(new int[][]{{1, 601, 274, 7, 537, 207, 145, 135, 0, 0, 2}, {8, 416, 170, 0, 0, 0, 0, 0, 1, 0, 0}, {9, 264, 330, 0, 0, 0, 0, 0, 1, 0, 0}, {10, 184, 370, 0, 0, 0, 0, 0, 1, 0, 0}, {6, 656, 193, 0, 0, 0, 0, 0, 1, 0, 0}});
      this.createSceneHelper();
      this.showPanel(new int[][]{{296, 27}, {280, 489}, {616, 579}}, "/other/exit");
      this.showObjectLayer(new int[][]{{551, 147}}, "/other/save");
      this.showActors(new int[][]{{128, 78}, {321, 532}}, new int[][]{{1, 12}, {1, 11}}, new int[]{6, 7}, "/other/box1");
      this.showEffects(new int[][]{{50, 104}, {45, 468}}, new int[][]{{1, 53}, {1, 43}}, new int[]{8, 9}, "/other/box2");
   }

   private void updateChapter3() {
      // Each marker index maps to its own spawn pair; for example, index 1 gives setSpawnPoint(2,
      // 0).
      switch(this.locateMarker("shijian")) {
      case 0:
         this.setSpawnPoint(4, 3);
         return;
      case 1:
         this.setSpawnPoint(2, 0);
         return;
      case 2:
         this.setSpawnPoint(6, 1);
      default:
      }
   }

   private void initChapter4() {
      if(this.entrance == 1) {
         this.setMapInfo(this.chapter, "ytj", "wuti02", -240, -76, 195, 162, 6, 3, "chengshi");
      } else if(this.entrance == 2) {
         this.setMapInfo(this.chapter, "ytj", "wuti02", -104, -8, 120, 163, 4, 3, "chengshi");
      } else if(this.entrance == 3) {
         this.setMapInfo(this.chapter, "ytj", "wuti02", -140, -320, 116, 277, 5, 3, "chengshi");
      }

      this.showButtons(new int[][]{{6, 104, 178, 0, 0, 0, 0, 0, 1, 0, 0}, {7, 192, 506, 0, 0, 0, 0, 0, 1, 0, 0}, {11, 336, 346, 0, 0, 0, 0, 0, 1, 0, 0}});
      this.createSceneHelper();
      this.showPanel(new int[][]{{216, 106}, {448, 200}, {248, 585}}, "/other/exit");
      this.showActors(new int[][]{{280, 149}}, new int[][]{{1, 12}}, new int[]{10}, "/other/box1");
      this.showEffects(new int[][]{{139, 149}}, new int[][]{{1, 56}}, new int[]{11}, "/other/box2");
   }

   private void updateChapter4() {
      // The default case sits in the middle of the switch. Index 1 falls through into its return,
      // and case 2 is reached only by the value 2, which gives setSpawnPoint(1, 0).
      switch(this.locateMarker("shijian")) {
      case 0:
         this.setSpawnPoint(5, 0);
         return;
      case 1:
         this.setSpawnPoint(3, 2);
      default:
         return;
      case 2:
         this.setSpawnPoint(1, 0);
      }
   }

   private void initChapter5() {
      this.setMapInfo(this.chapter, "xynt", "wuti02", 0, 0, 120, 277, 5, 4, "chengshi");
      this.showPanel(new int[][]{{112, 265}}, "/other/exit");
      this.showButtons(new int[][]{{1, 120, 123, 4, 0, 0, 0, 0, 1, 0, 2}, {2, 90, 113, 4, 0, 0, 0, 0, 1, 0, 5}, {2, 150, 113, 4, 0, 0, 0, 0, 1, 0, 5}, {2, 60, 173, 7, 0, 0, 0, 0, 1, 0, 9}, {2, 60, 243, 7, 0, 0, 0, 0, 1, 0, 9}, {2, 180, 173, 6, 0, 0, 0, 0, 1, 0, 9}, {2, 180, 243, 6, 0, 0, 0, 0, 1, 0, 9}});
      this.createSceneHelper();
   }

   private void updateChapter5() {
      switch(this.locateMarker("shijian")) {
      case 0:
         this.setSpawnPoint(4, 2);
      default:
      }
   }

   private void initChapter6() {
      if(this.entrance == 1) {
         this.setMapInfo(this.chapter, "xf", "wuti02", 0, 0, 120, 277, 5, 5, "chengshi");
      } else if(this.entrance == 2) {
         this.setMapInfo(this.chapter, "xf", "wuti02", 0, 0, 120, 164, 4, 5, "chengshi");
      }

      this.showPanel(new int[][]{{112, 265}}, "/other/exit");
      // Buttons appear only once storyProgress reaches 18. At exactly 18, the body of the first
      // NPC is hidden, and from 19 on it stays visible.
      if(PlayerStats.storyProgress >= 18) {
         this.showButtons(new int[][]{{23, 120, 130, 0, 0, 0, 0, 0, 1, -999, -999}});
         this.createSceneHelper();
         if(PlayerStats.storyProgress == 18) {
            // Index 0 is the single row passed to showButtons just above.
            this.buttons.npcs[0].body.visible = false;
         }
      }

   }

   private void updateChapter6() {
      switch(this.locateMarker("shijian")) {
      case 0:
         this.setSpawnPoint(3, 3);
         return;
      case 1:
         // Marker 1 spawns only under the same storyProgress >= 18 condition that creates the
         // buttons in initChapter6; below 18 nothing happens.
         if(PlayerStats.storyProgress >= 18) {
            this.setSpawnPoint(7, 1);
         }
         break;
      default:
      }

   }

   private void initChapter7() {
      if(this.entrance == 1) {
         this.setMapInfo(this.chapter, "lhk", "wuti02", 0, 0, 192, 285, 5, 6, "dongxue");
      } else if(this.entrance == 2) {
         this.setMapInfo(this.chapter, "lhk", "wuti02", 0, 0, 128, 116, 4, 6, "dongxue");
      }

      this.showPanel(new int[][]{{120, 57}, {184, 265}}, "/other/exit");
      // Chapters 7 and 8 call showPopup with the same path and the same trailing values 16, 19 and
      // 4, changing only the positions.
      this.showPopup(new int[][]{{65, 23}, {177, 23}, {17, 71}, {209, 103}, {97, 183}}, "/other/hy", 16, 19, 4);
      this.showEffects(new int[][]{{48, 57}}, new int[][]{{1, 55}}, new int[]{12}, "/other/box2");
      this.showTextPanel(new int[][]{{75, 236}, {56, 158}, {169, 122}}, "/other/guai");
   }

   private void updateChapter7() {
      switch(this.locateMarker("shijian")) {
      case 0:
         this.setSpawnPoint(8, 0);
         return;
      case 1:
         this.setSpawnPoint(6, 2);
      default:
      }
   }

   private void initChapter8() {
      this.setMapInfo(this.chapter, "lhunku", "wuti02", -220, -320, 124, 277, 5, 7, "dongxue");
      this.showPanel(new int[][]{{336, 586}}, "/other/exit");
      this.showPopup(new int[][]{{49, 39}, {209, 55}, {337, 7}, {401, 215}, {321, 231}, {177, 231}, {49, 247}, {273, 407}, {209, 487}, {385, 503}, {49, 519}}, "/other/hy", 16, 19, 4);
      this.showObjectLayer(new int[][]{{403, 379}}, "/other/save");
      this.showActors(new int[][]{{367, 244}, {141, 481}}, new int[][]{{1, 12}, {1, 1}}, new int[]{13, 14}, "/other/box1");
      this.showEffects(new int[][]{{88, 33}, {100, 258}}, new int[][]{{1, 31}, {1, 46}}, new int[]{15, 16}, "/other/box2");
      this.showTextPanel(new int[][]{{250, 547}, {277, 452}, {366, 401}, {354, 299}, {248, 268}, {152, 300}, {54, 293}, {95, 356}, {87, 453}, {85, 555}, {172, 533}, {136, 106}, {79, 114}, {248, 125}}, "/other/guai");
   }

   private void updateChapter8() {
      switch(this.locateMarker("shijian")) {
      case 0:
         this.setSpawnPoint(7, 2);
      default:
      }
   }

   public StoryScreen(MainCanvas game) {
      super(game);
      // The constructor sets overlay to the instance being constructed, after the superclass setup
      // has run.
      overlay = this;
   }

   private void createSceneHelper() {
      // Each call replaces cursor with a new NpcDialog tied to this screen.
      this.cursor = new NpcDialog(this);
   }

   @Override
   public final void loadScreen() {
      // mapView stays null until unloadScreen has run, so a first load with no StageScript does
      // nothing.
      if(this.mapView != null) {
         this.mapView.showData();
      }
   }

   @Override
   public final boolean isDone() {
      // The unit is switched off only if it is currently active.
      if(this.game.unit.active) {
         this.game.unit.setActive(false);
      }

      // open the area map once
      if(AreaMapState.shown == null) {
         // The LevelConfig is built for the chapter current at the first call that finds shown
         // null; later calls keep that object whatever chapter they run in.
         AreaMapState.shown = new LevelConfig(this.game, this.chapter);
      }

      // Always returns true, so the screen reports done after this one pass.
      return true;
   }

   @Override
   public final void unloadScreen() {
      // Each unload builds a fresh StageScript bound to this screen, and the next loadScreen calls
      // showData on it.
      this.mapView = new StageScript(this);
   }

   public final void paint(Graphics graphics) {}
}

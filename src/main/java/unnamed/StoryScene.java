/*
 * Drives fourteen scripted story scenes on top of TalkPanel, one for each odd
 * PlayerStats.storyProgress value from 1 to 27. initLayout must run first: it calls the matching
 * setup method, which loads that scene's talk script, head sprites, sprite positions and any anim
 * sprites, pointer or effect, then refreshes talk slots 1 to 3. drawContent is then called each
 * frame with a Graphics and forwards to the matching play method. Each play method is a state
 * machine on the inherited waitTicks field: a step draws or waits until a helper returns true,
 * then stores the next step. A negative value is an interim step that leads to its positive twin,
 * except scene 7's -1, which leads to 2; the last step hands control back to the game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Declares no fields of its own, so all progress lives in inherited state such as waitTicks,
 * sprites and game, plus the static PlayerStats.storyProgress.
 */
public final class StoryScene extends TalkPanel {
   /**
    * Only passes the MapScreen to TalkPanel; which scene runs is decided later, when initLayout
    * reads storyProgress.
    */
   public StoryScene(MapScreen screen) {
      super(screen);
   }

   // Scenes are keyed by odd chapter numbers.
   public final void initLayout() {
      switch(PlayerStats.storyProgress) {
      case 1:
         this.releaseTalk();
         break;
      case 3:
         this.releaseAnim();
         break;
      case 5:
         this.releaseEffects();
         break;
      case 7:
         this.releaseImage();
         break;
      case 9:
         this.releaseEffect();
         break;
      case 11:
         this.releasePointer();
         break;
      case 13:
         this.releaseAll();
         break;
      case 15:
         this.initScene8();
         break;
      case 17:
         this.initScene9();
         break;
      case 19:
         this.initScene10();
         break;
      case 21:
         this.initScene11();
         break;
      case 23:
         this.initScene12();
         break;
      case 25:
         this.initScene13();
         break;
      case 27:
         this.initScene14();
      }

      // These three refreshes run for every progress value, after whichever setup method ran.
      TalkPanel.refreshSlot(1);
      TalkPanel.refreshSlot(2);
      TalkPanel.refreshSlot(3);
   }

   /**
    * Reads the same storyProgress as initLayout, so the two must see the same value; if
    * storyProgress changed in between, a play method would run against resources loaded for
    * another scene.
    */
   public final void drawContent(Graphics g) {
      switch(PlayerStats.storyProgress) {
      case 1:
         this.playScene1(g);
         break;
      case 3:
         this.playScene2(g);
         break;
      case 5:
         this.playScene3(g);
         break;
      case 7:
         this.playScene4(g);
         break;
      case 9:
         this.playScene5(g);
         break;
      case 11:
         this.playScene6(g);
         break;
      case 13:
         this.playScene7(g);
         break;
      case 15:
         this.playScene8(g);
         break;
      case 17:
         this.playScene9(g);
         break;
      case 19:
         this.playScene10(g);
         break;
      case 21:
         this.playScene11(g);
         break;
      case 23:
         this.playScene12(g);
         break;
      case 25:
         this.playScene13(g);
         break;
      case 27:
         this.playScene14(g);
      }
   }

   /**
    * Sets up scene 1: layers at offset (0,0), talk script 1 and one head sprite id, 3. Sprites 1
    * to 3 are hidden here and are shown again only in the scene's last step.
    */
   private void releaseTalk() {
      this.refreshLayers(0, 0);
      this.setTalkLines(this.loadTalkScript(1, 1));
      this.loadHeadSprites(new int[]{3});
      this.setSpriteVisible(1, false);
      this.setSpriteVisible(2, false);
      this.setSpriteVisible(3, false);
      this.loadPointer();
      this.loadEffect("cx");
      // Only scenes 1 and 12 load these three effect sprites, and only those two scenes call
      // playEffect, both with indices {0, 1, 2}.
      this.loadEffectSprites(new String[]{"/xg/2", "/xg/2", "/xg/2"});
      String[] paths = new String[]{"/xg/3", "/xg/3", "/xg/3", "/xg/1", "/xg/4", "/xg/5", "/xg/5", "/xg/5", "/xg/6"};
      // paths and positions are parallel arrays, so anim index i in playScene1 means paths[i]
      // drawn at positions[i]. For example, index 8 is /xg/6 at (155,235), and indices 5 to 7 are
      // the three /xg/5 sprites.
      int[][] positions = new int[][]{{149, 117}, {119, 147}, {179, 147}, {149, 137}, {149, 168}, {149, 168}, {109, 198}, {189, 198}, {155, 235}};
      // A new boolean[9] holds nine false flags, one for each anim sprite.
      this.loadAnimSprites(paths, positions, new boolean[9]);
   }

   /**
    * Cases are listed by value, not in play order. Play runs 0 through 6, then -7, 7, 8, -9, 9,
    * 10, 11, -12, 12, 13, -14, 14, 15, -16, 16 and 17, so follow the waitTicks assignments to read
    * it.
    */
   private void playScene1(Graphics g) {
      switch(this.waitTicks) {
      case -16:
         if(this.scrollVertical(0)) {
            this.waitTicks = 16;
         }
         break;
      case -14:
         if(this.tickWait(20)) {
            this.waitTicks = 14;
         }
         break;
      case -12:
         if(this.scrollVertical(0)) {
            this.waitTicks = 12;
         }
         break;
      case -9:
         if(this.scrollVertical(0)) {
            this.waitTicks = 9;
         }
         break;
      case -7:
         // Runs on every tick until the vertical scroll reports done. NPC 5 gets frame 5, and NPCs
         // 5 to 9 are placed at x 149, 124, 99, 174 and 199 on alternating rows 184 and 194.
         this.setNpcFrame(5, 5);
         this.moveNpc(5, 149, 184);
         this.moveNpc(6, 124, 194);
         this.moveNpc(7, 99, 184);
         this.moveNpc(8, 174, 194);
         this.moveNpc(9, 199, 184);
         if(this.scrollVertical(0)) {
            this.waitTicks = 7;
         }
         break;
      case 0:
         if(this.waitForLine(g, 3)) {
            this.waitTicks = 1;
         }
         break;
      case 1:
         // Only NPC 9's walk decides when this step ends; NPCs 5 to 8 stop wherever they are once
         // waitTicks changes. NPCs 5, 7 and 9 head for 132 and NPCs 6 and 8 for 142, which keeps a
         // 10-pixel stagger.
         this.walkNpcStep(5, 132);
         this.walkNpcStep(6, 142);
         this.walkNpcStep(7, 132);
         this.walkNpcStep(8, 142);
         if(this.walkNpcStep(9, 132)) {
            this.waitTicks = 2;
         }
         break;
      case 2:
         if(this.waitForLine(g, 4)) {
            this.waitTicks = 3;
         }
         break;
      case 3:
         this.drawPointer(g);
         // The wait length comes from the inherited marginX field rather than a constant.
         if(this.tickWait(this.marginX)) {
            this.setNpcFrame(5, 4);
            this.waitTicks = 4;
         }
         break;
      case 4:
         if(this.waitForLine(g, 5)) {
            this.waitTicks = 5;
         }
         break;
      case 5:
         // Uses the same five indices, 5 to 9, as the NPCs above; step 7 waits on a line with this
         // same list.
         if(this.drawEffectSeq(g, new int[]{5, 6, 7, 8, 9})) {
            this.waitTicks = 6;
         }
         break;
      case 6:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         // On success the step goes to -7, not 7, so the NPC placement and scroll in case -7 run
         // between the effect and the next line.
         if(this.playEffect(g, new int[]{0, 1, 2}, new int[]{145, 151, 91, 201, 189, 212}, false, 3)) {
            this.waitTicks = -7;
         }
         break;
      case 7:
         // When the line ends, anims 0 to 2 (the three /xg/3 sprites) restart and show together;
         // step 8 checks only anim 0 before hiding all three.
         if(this.waitForLine(g, new int[]{5, 6, 7, 8, 9})) {
            this.moveSprite(0, 0);
            this.setAnimVisible(0, true);
            this.moveSprite(1, 0);
            this.setAnimVisible(1, true);
            this.moveSprite(2, 0);
            this.setAnimVisible(2, true);
            this.waitTicks = 8;
         }
         break;
      case 8:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.isAnimDone(0)) {
            this.setAnimVisible(0, false);
            this.setAnimVisible(1, false);
            this.setAnimVisible(2, false);
            this.setNpcVisible(10, true);
            this.setNpcVisible(11, true);
            this.waitTicks = -9;
         }
         break;
      case 9:
         if(this.waitForLine(g, 9)) {
            this.moveSprite(3, 0);
            this.setAnimVisible(3, true);
            this.waitTicks = 10;
         }
         break;
      case 10:
         this.drawPointer(g);
         // NPC 5 keeps walking toward 164 while anim 3 plays, but the step ends when the anim
         // finishes, not when the walk does.
         this.walkNpcStep(5, 164);
         if(this.isAnimDone(3)) {
            this.setAnimVisible(3, false);
            this.setNpcFrame(5, 5);
            this.moveSprite(4, 0);
            this.setAnimVisible(4, true);
            this.waitTicks = 11;
         }
         break;
      case 11:
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.isAnimDone(4)) {
            this.setAnimVisible(4, false);
            this.setNpcFrame(5, 8);
            this.waitTicks = -12;
         }
         break;
      case 12:
         if(this.waitForLine(g, 13)) {
            this.waitTicks = 13;
            this.moveSprite(3, 0);
            this.setAnimVisible(3, true);
         }
         break;
      case 13:
         this.drawPointer(g);
         if(this.isAnimDone(3)) {
            this.setAnimVisible(3, false);
            this.moveSprite(5, 0);
            this.setAnimVisible(5, true);
            this.moveSprite(6, 0);
            this.setAnimVisible(6, true);
            this.moveSprite(7, 0);
            this.setAnimVisible(7, true);
            this.waitTicks = -14;
         }
         break;
      case 14:
         if(this.waitForLine(g, 14)) {
            this.waitTicks = 15;
            this.setAnimVisible(5, false);
            this.setAnimVisible(6, false);
            this.setAnimVisible(7, false);
            // Anim 8 is started with 1 as the second argument, where every other moveSprite in
            // this scene passes 0.
            this.moveSprite(8, 1);
            this.setAnimVisible(8, true);
         }
         break;
      case 15:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         // True on every tick that anim 8 shows frame 6, so these four setNpcPos calls repeat for
         // as long as that frame lasts, not just once.
         if(this.sprites[8].frameIndex == 6) {
            this.setNpcPos(6, 99, 184, 8);
            this.setNpcPos(7, 168, 204, 8);
            this.setNpcPos(8, 128, 204, 11);
            this.setNpcPos(9, 200, 180, 10);
         }

         if(this.isAnimDone(8)) {
            this.setAnimVisible(8, false);
            this.waitTicks = -16;
         }
         break;
      case 16:
         if(this.tickWait(10)) {
            this.waitTicks = 17;
         }
         break;
      case 17:
         // Once the wipe completes, sprites 1 to 3 are shown again and requestRestart(2, 1) ends
         // the scene; waitTicks stays at 17.
         if(DrawUtil.wipeIn(g)) {
            this.setSpriteVisible(1, true);
            this.setSpriteVisible(2, true);
            this.setSpriteVisible(3, true);
            this.game.requestRestart(2, 1);
         }
      }

   }

   /**
    * Sets up scene 2 with layers at (-64,-300), the same offset step 7 scrolls back to. Sprites 1
    * to 3 form a wedge: sprite 1 at (224,457), and sprites 2 and 3 twenty pixels lower and twenty
    * to its right and left.
    */
   private void releaseAnim() {
      this.refreshLayers(-64, -300);
      this.setTalkLines(this.loadTalkScript(2, 1));
      this.loadHeadSprites(new int[]{0, 1, 2});
      this.setSpritePos(1, 224, 457, 5);
      this.setSpritePos(2, 244, 477, 5);
      this.setSpritePos(3, 204, 477, 5);
      this.setSpriteVisible(1, false);
      this.setSpriteVisible(2, false);
      this.setSpriteVisible(3, false);
      this.loadEffect("cx");
   }

   /**
    * Plays in plain order from 0 to 9 and ends by setting the game's resetRequested flag after a
    * wipe.
    */
   private void playScene2(Graphics g) {
      switch(this.waitTicks) {
      case 0:
         if(this.waitForLine(g, new int[]{-1, -2, -3})) {
            this.waitTicks = 1;
         }
         break;
      case 1:
         // Moves the wedge up to rows 445 and 465, which keeps the 20-pixel gap from setup (457
         // and 477). Only sprite 1's arrival ends the step.
         this.moveVerticalStep(2, 465);
         this.moveVerticalStep(3, 465);
         if(this.moveVerticalStep(1, 445)) {
            this.waitTicks = 2;
         }
         break;
      case 2:
         if(this.waitForLine(g, 2)) {
            this.waitTicks = 3;
            this.setSpriteFrame(1, 4);
         }
         break;
      case 3:
         if(this.waitForLine(g, 5)) {
            this.waitTicks = 4;
            this.setSpriteFrame(1, 5);
         }
         break;
      case 4:
         if(this.waitForLine(g, 6)) {
            this.waitTicks = 5;
         }
         break;
      case 5:
         this.canMoveTo(-108, -23);
         if(this.canMoveTo(-108, -23)) {
            this.waitTicks = 6;
         }
         break;
      case 6:
         if(this.waitForLine(g, 7)) {
            this.waitTicks = 7;
         }
         break;
      case 7:
         this.canMoveTo(-64, -300);
         if(this.canMoveTo(-64, -300)) {
            this.waitTicks = 8;
         }
         break;
      case 8:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 9;
         }
         break;
      case 9:
         if(DrawUtil.wipeIn(g)) {
            // Before the reset flag is set, sprite 1 is placed on row 445, the row it reached in
            // step 1, with 7 as the last argument instead of 5.
            this.setSpritePos(1, 224, 445, 7);
            this.game.resetRequested = true;
         }
      }

   }

   /**
    * Sets up scene 3 with layers at (-118,-26) and the same wedge shape as scene 2, led by sprite
    * 1 at (271,236); the three sprites start hidden.
    */
   private void releaseEffects() {
      this.refreshLayers(-118, -26);
      this.setTalkLines(this.loadTalkScript(3, 1));
      this.loadHeadSprites(new int[]{0, 1, 2});
      this.setSpritePos(1, 271, 236, 5);
      this.setSpritePos(2, 291, 256, 5);
      this.setSpritePos(3, 251, 256, 5);
      this.setSpriteVisible(1, false);
      this.setSpriteVisible(2, false);
      this.setSpriteVisible(3, false);
      this.loadEffect("cx");
   }

   /**
    * Runs from 0 to 4 in order. Unlike scenes 2 and 4, it ends with runFadeSequence rather than a
    * wipe.
    */
   private void playScene3(Graphics g) {
      switch(this.waitTicks) {
      case 0:
         if(this.waitForLine(g, 4)) {
            this.waitTicks = 1;
         }
         break;
      case 1:
         if(this.waitForLine(g, new int[]{-1, -2, -3})) {
            this.waitTicks = 2;
         }
         break;
      case 2:
         if(this.waitForLine(g, 5)) {
            this.setNpcFrame(1, 4);
            this.setNpcFrame(2, 4);
            this.setNpcFrame(3, 4);
            this.waitTicks = 3;
         }
         break;
      case 3:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 4;
         }
         break;
      case 4:
         this.runFadeSequence(g);
      }

   }

   /**
    * Sets up scene 4 with layers at (-118,0). Unlike the scene 2 and 3 setups, it neither hides
    * sprites 1 to 3 nor loads an effect.
    */
   private void releaseImage() {
      this.refreshLayers(-118, 0);
      this.setTalkLines(this.loadTalkScript(4, 1));
      this.loadHeadSprites(new int[]{0, 1, 2});
      this.setSpritePos(1, 271, 194, 5);
      this.setSpritePos(2, 291, 214, 5);
      this.setSpritePos(3, 251, 214, 5);
   }

   private void playScene4(Graphics g) {
      switch(this.waitTicks) {
      case 0:
         if(this.waitForLine(g, 3)) {
            this.waitTicks = 1;
         }
         break;
      case 1:
         // Sets sprite 1 to frame 4 and advances in one tick, with no wait.
         this.setSpriteFrame(1, 4);
         this.waitTicks = 2;
         break;
      case 2:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 3;
         }
         break;
      case 3:
         if(DrawUtil.wipeIn(g)) {
            // Sprite 1 changes to frame 5 in the same tick that the reset flag is set.
            this.setSpriteFrame(1, 5);
            this.game.resetRequested = true;
         }
      }

   }

   /**
    * Sets up scene 5 at layer offset (0,0), with the wedge starting at (120,368), the same spot
    * that initScene9 and initScene10 use.
    */
   private void releaseEffect() {
      this.refreshLayers(0, 0);
      this.setTalkLines(this.loadTalkScript(5, 1));
      this.loadHeadSprites(new int[]{0, 1, 2});
      this.setSpritePos(1, 120, 368, 5);
      this.setSpritePos(2, 140, 388, 5);
      this.setSpritePos(3, 100, 388, 5);
   }

   private void playScene5(Graphics g) {
      switch(this.waitTicks) {
      case 0:
         this.moveVerticalStep(2, 248);
         this.moveVerticalStep(3, 248);
         if(this.moveVerticalStep(1, 228)) {
            this.waitTicks = 1;
         }
         break;
      case 1:
         if(this.waitForLine(g, 3)) {
            this.waitTicks = 2;
         }
         break;
      case 2:
         this.moveVerticalStep(2, 188);
         this.moveVerticalStep(3, 188);
         if(this.moveVerticalStep(1, 168)) {
            this.waitTicks = 3;
         }
         break;
      case 3:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 4;
         }
         break;
      case 4:
         if(DrawUtil.wipeIn(g)) {
            // Ends with requestRestart(4, 1), where scene 1 used (2, 1).
            this.game.requestRestart(4, 1);
         }
      }

   }

   /**
    * Sets up scene 6; sprite 1 gets 4 as its last argument, while sprites 2 and 3 get 5.
    */
   private void releasePointer() {
      this.refreshLayers(-84, 0);
      this.setTalkLines(this.loadTalkScript(6, 1));
      this.loadHeadSprites(new int[]{0, 1, 2});
      this.setSpritePos(1, 223, 186, 4);
      this.setSpritePos(2, 243, 206, 5);
      this.setSpritePos(3, 203, 206, 5);
   }

   /**
    * The shortest scene here: one talk pass, then a wipe that sets resetRequested.
    */
   private void playScene6(Graphics g) {
      switch(this.waitTicks) {
      case 0:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 1;
         }
         break;
      case 1:
         if(DrawUtil.wipeIn(g)) {
            this.game.resetRequested = true;
         }
      default:
      }
   }

   /**
    * Sets up scene 7 with head sprite ids 0, 1 and 4 and four anims. /xg/1 at (158,113) and /xg/7
    * at (158,126) sit above the wedge at (158,151), and two /xg/8 at (91,154) and (135,154) are
    * revealed in step 7.
    */
   private void releaseAll() {
      this.refreshLayers(0, 0);
      this.setTalkLines(this.loadTalkScript(7, 1));
      this.loadHeadSprites(new int[]{0, 1, 4});
      this.setSpritePos(1, 158, 151, 5);
      this.setSpritePos(2, 178, 171, 5);
      this.setSpritePos(3, 138, 171, 5);
      String[] paths = new String[]{"/xg/1", "/xg/7", "/xg/8", "/xg/8"};
      int[][] positions = new int[][]{{158, 113}, {158, 126}, {91, 154}, {135, 154}};
      this.loadAnimSprites(paths, positions, new boolean[4]);
      this.loadPointer();
      this.loadEffect("cx");
   }

   /**
    * Play order is 0, 1, -1, 2 and then 3 to 10. Step 0 never writes waitTicks itself, so leaving
    * it depends on what runDialog does.
    */
   private void playScene7(Graphics g) {
      switch(this.waitTicks) {
      case -1:
         this.drawPointer(g);
         if(this.isAnimDone(0)) {
            this.setAnimVisible(0, false);
            this.setNpcVisible(1, true);
            this.waitTicks = 2;
         }
         break;
      case 0:
         String[] options = new String[]{"即将进入强力战斗!", "安全第一,存个档吧?", "保存成功!"};
         // The three strings and this eight-number layout go straight to runDialog, along with a
         // new two-element int array, which starts as zeros.
         int[] layout = new int[]{5, 3, 0, 1, 2, 158, 201, 5};
         this.runDialog(g, options, layout, new int[2]);
         break;
      case 1:
         if(this.waitForLine(g, 3)) {
            this.moveSprite(0, 0);
            this.setAnimVisible(0, true);
            this.waitTicks = -1;
         }
         break;
      case 2:
         if(this.tickWait(5)) {
            this.moveSprite(1, 0);
            this.setAnimVisible(1, true);
            this.waitTicks = 3;
         }
         break;
      case 3:
         this.drawPointer(g);
         if(this.isAnimDone(1)) {
            this.setAnimVisible(1, false);
            this.setNpcVisible(0, false);
            this.setNpcVisible(1, false);
            this.waitTicks = 4;
         }
         break;
      case 4:
         if(this.drawEffectSeq(g, new int[]{-1, -2, -3})) {
            // Regroups the sprites into a triangle, all with last argument 6: sprite 1 at
            // (168,162), sprite 2 raised to (188,142) and sprite 3 at (208,162). initScene8 starts
            // from these same positions.
            this.setSpritePos(1, 168, 162, 6);
            this.setSpritePos(2, 188, 142, 6);
            this.setSpritePos(3, 208, 162, 6);
            this.waitTicks = 5;
         }
         break;
      case 5:
         if(this.waitForLine(g, new int[]{-1, -2, -3})) {
            this.setNpcVisible(2, true);
            this.setNpcFrame(2, 0);
            this.waitTicks = 6;
         }
         break;
      case 6:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         // Waits for menu-layer sprite 2 to reach its final frame; for a sprite with 4 frames, the
         // step advances once frameIndex equals 3.
         if(this.game.menuLayer.sprites[2].frameIndex == this.game.menuLayer.sprites[2].getFrameCount() - 1) {
            this.setNpcFrame(2, 1);
            // Anim 1 is moved from its setup spot (158,126) to (121,174) before it is restarted
            // and shown.
            this.moveAnimSprite(1, 121, 174);
            this.moveSprite(1, 0);
            this.setAnimVisible(1, true);
            this.waitTicks = 7;
         }
         break;
      case 7:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.isAnimDone(1)) {
            this.setAnimVisible(1, false);
            this.setNpcVisible(3, true);
            this.setAnimVisible(2, true);
            this.setAnimVisible(3, true);
            this.waitTicks = 8;
         }
         break;
      case 8:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         // This hold uses the inherited marginY field as its tick count, much as scene 1 uses
         // marginX.
         if(this.tickWait(this.marginY)) {
            this.waitTicks = 9;
         }
         break;
      case 9:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 10;
         }
         break;
      case 10:
         this.runFadeSequence(g);
      }

   }

   /**
    * Sets up scene 8 from the state scene 7 ends in: the sprite triangle playScene7 leaves, and
    * the two /xg/8 anims at the spots scene 7 revealed them. Those two are flagged true, while the
    * new /xg/9 at (117,188) is flagged false.
    */
   private void initScene8() {
      this.refreshLayers(0, 0);
      this.setTalkLines(this.loadTalkScript(8, 1));
      this.loadHeadSprites(new int[]{0, 1, 2, 4});
      this.setSpritePos(1, 168, 162, 6);
      this.setSpritePos(2, 188, 142, 6);
      this.setSpritePos(3, 208, 162, 6);
      String[] paths = new String[]{"/xg/8", "/xg/8", "/xg/9"};
      int[][] positions = new int[][]{{91, 154}, {135, 154}, {117, 188}};
      this.loadAnimSprites(paths, positions, new boolean[]{true, true, false});
      this.loadPointer();
   }

   /**
    * Play order is 0, -1, 1, 2, -3, 3, 4 and 5. Both interim waits, -1 and -3, use marginX as
    * their tick count.
    */
   private void playScene8(Graphics g) {
      switch(this.waitTicks) {
      case -3:
         if(this.tickWait(this.marginX)) {
            this.waitTicks = 3;
         }
         break;
      case -1:
         this.drawPointer(g);
         if(this.tickWait(this.marginX)) {
            this.setAnimVisible(2, true);
            this.moveSprite(2, 1);
            this.waitTicks = 1;
         }
         break;
      case 0:
         if(this.waitForLine(g, 8)) {
            this.waitTicks = -1;
         }
         break;
      case 1:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         // Only anim 2 is checked, but finishing it also hides anims 0 and 1 and NPCs 0 and 1,
         // which clears everything scene 7 carried over.
         if(this.isAnimDone(2)) {
            this.setAnimVisible(2, false);
            this.setAnimVisible(0, false);
            this.setAnimVisible(1, false);
            this.setNpcVisible(1, false);
            this.setNpcVisible(0, false);
            this.waitTicks = 2;
         }
         break;
      case 2:
         if(this.scrollVertical(0)) {
            this.waitTicks = -3;
         }
         break;
      case 3:
         // Slides the sprites along x to 141, 161 and 181, a 20-pixel spacing. Only sprite 1's
         // arrival ends the step, after which sprites 1 and 2 get frames 7 and 4.
         this.moveHorizontalStep(2, 161);
         this.moveHorizontalStep(3, 181);
         if(this.moveHorizontalStep(1, 141)) {
            this.setSpriteFrame(1, 7);
            this.setSpriteFrame(2, 4);
            this.waitTicks = 4;
         }
         break;
      case 4:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 5;
         }
         break;
      case 5:
         if(DrawUtil.wipeIn(g)) {
            this.game.resetRequested = true;
            // Sprite 1 goes back to frame 4 in the same tick that the reset flag is set.
            this.setSpriteFrame(1, 4);
         }
      }

   }

   /**
    * Sets up scene 9 with the same layer offset and starting wedge as scene 5.
    */
   private void initScene9() {
      this.refreshLayers(0, 0);
      this.setTalkLines(this.loadTalkScript(9, 1));
      this.loadHeadSprites(new int[]{0, 1, 2});
      this.setSpritePos(1, 120, 368, 5);
      this.setSpritePos(2, 140, 388, 5);
      this.setSpritePos(3, 100, 388, 5);
   }

   private void playScene9(Graphics g) {
      switch(this.waitTicks) {
      case 0:
         // Goes straight to rows 168 and 188, the second-stage targets of playScene5, with no stop
         // on the way.
         this.moveVerticalStep(2, 188);
         this.moveVerticalStep(3, 188);
         if(this.moveVerticalStep(1, 168)) {
            this.waitTicks = 1;
         }
         break;
      case 1:
         if(this.waitForLine(g, 9)) {
            this.setSpriteFrame(1, 4);
            this.waitTicks = 2;
         }
         break;
      case 2:
         if(this.waitForLine(g, 12)) {
            this.setSpriteFrame(1, 5);
            this.waitTicks = 3;
         }
         break;
      case 3:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 4;
         }
         break;
      case 4:
         if(DrawUtil.wipeIn(g)) {
            this.game.resetRequested = true;
            this.setSpriteFrame(1, 4);
         }
      }

   }

   /**
    * Uses the same wedge as scenes 5 and 9, plus two /xg/1 anims at (170,152) and (70,152), which
    * step -5 starts together.
    */
   private void initScene10() {
      this.refreshLayers(0, 0);
      this.setTalkLines(this.loadTalkScript(10, 1));
      this.loadHeadSprites(new int[]{0, 1, 2});
      this.setSpritePos(1, 120, 368, 5);
      this.setSpritePos(2, 140, 388, 5);
      this.setSpritePos(3, 100, 388, 5);
      String[] paths = new String[]{"/xg/1", "/xg/1"};
      int[][] positions = new int[][]{{170, 152}, {70, 152}};
      this.loadAnimSprites(paths, positions, new boolean[2]);
      this.loadPointer();
      this.loadEffect("cx");
   }

   /**
    * Play order is 0 to 4, then -5, then 5 to 9.
    */
   private void playScene10(Graphics g) {
      switch(this.waitTicks) {
      case -5:
         if(this.tickWait(5)) {
            this.moveSprite(0, 0);
            this.setAnimVisible(0, true);
            this.moveSprite(1, 0);
            this.setAnimVisible(1, true);
            this.waitTicks = 5;
         }
         break;
      case 0:
         this.moveVerticalStep(2, 212);
         this.moveVerticalStep(3, 212);
         if(this.moveVerticalStep(1, 192)) {
            this.waitTicks = 1;
         }
         break;
      case 1:
         if(this.waitForLine(g, 2)) {
            this.setSpriteFrame(1, 4);
            this.waitTicks = 2;
         }
         break;
      case 2:
         if(this.waitForLine(g, 16)) {
            this.waitTicks = 3;
         }
         break;
      case 3:
         // Both the effect sequence and step 4's line get only the pair {-2, -3}. Then sprites 2
         // and 3 move to (170,132) and (70,132), twenty pixels above the two anims, and sprite 1
         // changes frame.
         if(this.drawEffectSeq(g, new int[]{-2, -3})) {
            this.waitTicks = 4;
            this.setSpritePos(2, 170, 132, 6);
            this.setSpritePos(3, 70, 132, 7);
            this.setSpriteFrame(1, 5);
         }
         break;
      case 4:
         if(this.waitForLine(g, new int[]{-2, -3})) {
            this.waitTicks = -5;
         }
         break;
      case 5:
         this.drawPointer(g);
         // Only anim 0 is checked before both /xg/1 anims are hidden.
         if(this.isAnimDone(0)) {
            this.setAnimVisible(0, false);
            this.setAnimVisible(1, false);
            this.setNpcVisible(0, true);
            this.waitTicks = 6;
         }
         break;
      case 6:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.tickWait(20)) {
            this.setNpcVisible(0, false);
            // Shows the body of the first entry in game.buttons.npcs directly instead of through
            // setNpcVisible, right after NPC 0 was hidden with setNpcVisible.
            this.game.buttons.npcs[0].body.visible = true;
            this.waitTicks = 7;
         }
         break;
      case 7:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.tickWait(20)) {
            this.setSpriteFrame(2, 4);
            this.setSpriteFrame(3, 4);
            this.waitTicks = 8;
         }
         break;
      case 8:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 9;
         }
         break;
      case 9:
         if(DrawUtil.wipeIn(g)) {
            this.game.resetRequested = true;
         }
      }

   }

   /**
    * Sets up scene 11 with head sprite ids 0 and 3, the wedge at (128,141), /xg/1 at (128,114),
    * and three /xg/10 anims that step 1 reveals together.
    */
   private void initScene11() {
      this.refreshLayers(0, 0);
      this.setTalkLines(this.loadTalkScript(11, 1));
      this.loadHeadSprites(new int[]{0, 3});
      this.setSpritePos(1, 128, 141, 5);
      this.setSpritePos(2, 148, 161, 5);
      this.setSpritePos(3, 108, 161, 5);
      String[] paths = new String[]{"/xg/1", "/xg/10", "/xg/10", "/xg/10"};
      int[][] positions = new int[][]{{128, 114}, {128, 93}, {68, 133}, {188, 133}};
      this.loadAnimSprites(paths, positions, new boolean[4]);
      this.loadPointer();
   }

   /**
    * Runs from 0 to 4 in order and ends with runFadeSequence after a 20-tick hold with the three
    * /xg/10 anims on screen.
    */
   private void playScene11(Graphics g) {
      switch(this.waitTicks) {
      case 0:
         if(this.waitForLine(g, 3)) {
            this.setAnimVisible(0, true);
            this.moveSprite(0, 0);
            this.waitTicks = 1;
         }
         break;
      case 1:
         this.drawPointer(g);
         if(this.isAnimDone(0)) {
            this.setAnimVisible(0, false);
            this.setAnimVisible(1, true);
            this.setAnimVisible(2, true);
            this.setAnimVisible(3, true);
            this.waitTicks = 2;
         }
         break;
      case 2:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.tickWait(20)) {
            this.waitTicks = 3;
         }
         break;
      case 3:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 4;
         }
         break;
      case 4:
         this.runFadeSequence(g);
      }

   }

   /**
    * Loads talk script 12 with 2 as the second argument, the only setup here that does not pass 1.
    * Sprites 1 to 3 start hidden at scene 11's wedge, and the three /xg/10 anims reuse scene 11's
    * positions.
    */
   private void initScene12() {
      this.refreshLayers(0, 0);
      this.setTalkLines(this.loadTalkScript(12, 2));
      this.loadHeadSprites(new int[]{0, 1, 2, 3});
      this.setSpritePos(1, 128, 141, 5);
      this.setSpritePos(2, 148, 161, 5);
      this.setSpritePos(3, 108, 161, 5);
      this.setSpriteVisible(1, false);
      this.setSpriteVisible(2, false);
      this.setSpriteVisible(3, false);
      String[] paths = new String[]{"/xg/10", "/xg/10", "/xg/10", "/xg/3", "/xg/3", "/xg/3"};
      int[][] positions = new int[][]{{128, 93}, {68, 133}, {188, 133}, {128, 101}, {78, 131}, {178, 131}};
      this.loadAnimSprites(paths, positions, new boolean[6]);
      this.loadEffectSprites(new String[]{"/xg/2", "/xg/2", "/xg/2"});
      this.loadPointer();
      this.loadEffect("cx");
   }

   private void playScene12(Graphics g) {
      switch(this.waitTicks) {
      case 0:
         if(this.fadeBands(g)) {
            this.waitTicks = 1;
         }
         break;
      case 1:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         // The same call as scene 1's step 6, with each of the six numbers 30 smaller; for
         // example, 145 minus 30 gives 115 and 212 minus 30 gives 182.
         if(this.playEffect(g, new int[]{0, 1, 2}, new int[]{115, 121, 61, 171, 159, 182}, false, 3)) {
            this.waitTicks = 2;
         }
         break;
      case 2:
         // Anims 3 to 5 (the /xg/3 sprites at (128,101), (78,131) and (178,131)) start together;
         // step 3 checks only anim 3 before hiding all three and showing anims 0 to 2.
         if(this.waitForLine(g, new int[]{-1, -2, -3})) {
            this.waitTicks = 3;
            this.setAnimVisible(3, true);
            this.moveSprite(3, 0);
            this.setAnimVisible(4, true);
            this.moveSprite(4, 0);
            this.setAnimVisible(5, true);
            this.moveSprite(5, 0);
         }
         break;
      case 3:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.isAnimDone(3)) {
            this.setAnimVisible(3, false);
            this.setAnimVisible(4, false);
            this.setAnimVisible(5, false);
            this.setNpcVisible(0, true);
            this.setAnimVisible(0, true);
            this.setAnimVisible(1, true);
            this.setAnimVisible(2, true);
            this.waitTicks = 4;
         }
         break;
      case 4:
         if(this.scrollVertical(0)) {
            this.waitTicks = 5;
         }
         break;
      case 5:
         if(this.waitForLine(g, 21)) {
            this.waitTicks = 6;
         }
         break;
      case 6:
         // updateEffect gets 0 here, while scene 14 passes -1.
         if(this.updateEffect(g, 0)) {
            this.setAnimVisible(0, false);
            this.setAnimVisible(1, false);
            this.setAnimVisible(2, false);
            this.waitTicks = 7;
         }
         break;
      case 7:
         if(this.waitForLine(g, 24)) {
            this.setSpriteFrame(1, 4);
            this.waitTicks = 8;
         }
         break;
      case 8:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 9;
         }
         break;
      case 9:
         if(DrawUtil.wipeIn(g)) {
            this.game.resetRequested = true;
            this.setSpriteFrame(1, 5);
         }
      }

   }

   /**
    * Sets up scene 13 with layers at (-205,0) and the wedge at (337,155). Of its eight anims, the
    * five /xg/11 sit at the positions initScene14 reuses for its anims 1 to 5.
    */
   private void initScene13() {
      this.refreshLayers(-205, 0);
      this.setTalkLines(this.loadTalkScript(13, 1));
      this.loadHeadSprites(new int[]{0, 2, 3, 5});
      this.setSpritePos(1, 337, 155, 5);
      this.setSpritePos(2, 357, 175, 5);
      this.setSpritePos(3, 317, 175, 5);
      String[] paths = new String[]{"/xg/1", "/xg/10", "/xg/3", "/xg/11", "/xg/11", "/xg/11", "/xg/11", "/xg/11"};
      int[][] positions = new int[][]{{337, 121}, {337, 112}, {285, 173}, {285, 93}, {225, 143}, {345, 143}, {235, 191}, {335, 191}};
      this.loadAnimSprites(paths, positions, new boolean[8]);
      this.loadPointer();
      this.loadEffect("cx");
   }

   /**
    * Runs from 0 to 11 in order and has the same shape as playScene7: a line, a /xg/1 anim, an NPC
    * reveal, a second anim, a scroll, an effect sequence and a triangle regroup. It then waits for
    * a menu sprite's last frame and holds five /xg/11 anims for 30 ticks before the fade.
    */
   private void playScene13(Graphics g) {
      switch(this.waitTicks) {
      case 0:
         if(this.waitForLine(g, 3)) {
            this.setAnimVisible(0, true);
            this.moveSprite(0, 0);
            this.waitTicks = 1;
         }
         break;
      case 1:
         this.drawPointer(g);
         if(this.isAnimDone(0)) {
            this.setAnimVisible(0, false);
            this.setNpcVisible(1, true);
            this.waitTicks = 2;
         }
         break;
      case 2:
         if(this.tickWait(20)) {
            this.setAnimVisible(1, true);
            this.moveSprite(1, 0);
            this.waitTicks = 3;
         }
         break;
      case 3:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.isAnimDone(1)) {
            this.setAnimVisible(1, false);
            this.setNpcVisible(0, false);
            this.setNpcVisible(1, false);
            this.waitTicks = 4;
         }
         break;
      case 4:
         if(this.scrollVertical(0)) {
            this.waitTicks = 5;
         }
         break;
      case 5:
         if(this.drawEffectSeq(g, new int[]{-1, -2, -3})) {
            // The triangle is sprite 1 at (358,173), sprite 2 raised to (378,153) and sprite 3 at
            // (398,173); initScene14 sets these same three positions.
            this.setSpritePos(1, 358, 173, 6);
            this.setSpritePos(2, 378, 153, 6);
            this.setSpritePos(3, 398, 173, 6);
            this.waitTicks = 6;
         }
         break;
      case 6:
         if(this.waitForLine(g, new int[]{-1, -2, -3})) {
            this.setNpcVisible(3, true);
            this.setNpcFrame(3, 0);
            this.waitTicks = 7;
         }
         break;
      case 7:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         // Waits for menu-layer sprite 3 to reach its last frame, the index one less than
         // getFrameCount().
         if(this.game.menuLayer.sprites[3].frameIndex == this.game.menuLayer.sprites[3].getFrameCount() - 1) {
            this.setNpcFrame(3, 1);
            this.moveSprite(2, 0);
            this.setAnimVisible(2, true);
            this.waitTicks = 8;
         }
         break;
      case 8:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.isAnimDone(2)) {
            this.setAnimVisible(2, false);
            this.setNpcVisible(2, true);
            this.setAnimVisible(3, true);
            this.setAnimVisible(4, true);
            this.setAnimVisible(5, true);
            this.setAnimVisible(6, true);
            this.setAnimVisible(7, true);
            this.waitTicks = 9;
         }
         break;
      case 9:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.tickWait(30)) {
            this.waitTicks = 10;
         }
         break;
      case 10:
         if(this.drawTalkLine(g)) {
            this.waitTicks = 11;
         }
         break;
      case 11:
         this.runFadeSequence(g);
      }

   }

   /**
    * Starts from the triangle playScene13 ends on. Anims 1 to 5 are flagged true, as scene 8 flags
    * the anims it inherits, and startTalk receives five lines and the number 100, which step 11
    * later waits on through playTalk.
    */
   private void initScene14() {
      this.refreshLayers(-205, 0);
      this.setTalkLines(this.loadTalkScript(14, 1));
      this.loadHeadSprites(new int[]{0, 5});
      this.setSpritePos(1, 358, 173, 6);
      this.setSpritePos(2, 378, 153, 6);
      this.setSpritePos(3, 398, 173, 6);
      String[] paths = new String[]{"/xg/1", "/xg/11", "/xg/11", "/xg/11", "/xg/11", "/xg/11", "/xg/12", "/xg/6"};
      int[][] positions = new int[][]{{358, 193}, {285, 93}, {225, 143}, {345, 143}, {235, 191}, {335, 191}, {285, 173}, {293, 180}};
      this.loadAnimSprites(paths, positions, new boolean[]{false, true, true, true, true, true, false, false});
      this.loadPointer();
      this.loadEffect("cx");
      String[] lines = new String[]{"\u90a3\u4e00\u5929\u2026\u2026/\u767d\u749c\u5c71\u65b9\u5706\u767e\u91cc\u90fd\u89c1\u5230\u90a3\u51b2\u5929\u7684\u706b\u7130\u2026\u2026", "\u4e0e\u6b64\u540c\u65f6\uff0c/\u5f02\u65cf\u7684\u519b\u961f\u4e5f\u9000\u4e86\u3002/\u7ad9\u5728\u6d2a\u6e90\u57ce\u5934\uff0c\u72ec\u5b64\u661f\u767e\u611f\u4ea4\u96c6\u2026\u2026", "\u80cc\u8d1f\u7740\u8fd9\u6837\u7684\u8840\u8109\uff0c/\u72ec\u5b64\u661f\u4e0d\u77e5\u81ea\u5df1\u5c06\u4f55\u53bb\u4f55\u4ece\u2026\u2026", "\u4f46\u552f\u4e00\u80fd\u591f\u786e\u5b9a\u7684\u662f\u2026\u2026", "\u661f\u6cb3\u957f\u6d41\u8f6c\uff0c/\u82cd\u751f\u5927\u4e49\u7559\uff01"};
      this.startTalk(lines, 100);
   }

   /**
    * Play order is 0 to 3, then -4, 4, -5, and then 5 to 11.
    */
   private void playScene14(Graphics g) {
      switch(this.waitTicks) {
      case -5:
         if(this.tickWait(5)) {
            this.waitTicks = 5;
         }
         break;
      case -4:
         if(this.scrollVertical(0)) {
            this.waitTicks = 4;
         }
         break;
      case 0:
         if(this.waitForLine(g, 5)) {
            this.setAnimVisible(0, true);
            this.moveSprite(0, 0);
            this.waitTicks = 1;
         }
         break;
      case 1:
         this.drawPointer(g);
         if(this.isAnimDone(0)) {
            this.setAnimVisible(0, false);
            this.waitTicks = 2;
         }
         break;
      case 2:
         // Once updateEffect(g, -1) reports done, the /xg/12 anim at (285,173) starts, and its end
         // leads to the scroll in -4.
         if(this.updateEffect(g, -1)) {
            this.setAnimVisible(6, true);
            this.moveSprite(6, 0);
            this.waitTicks = 3;
         }
         break;
      case 3:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.isAnimDone(6)) {
            this.setAnimVisible(6, false);
            this.waitTicks = -4;
         }
         break;
      case 4:
         // A single effect step with -1, followed by a 5-tick wait in -5 before the final talk
         // line.
         if(this.drawEffectStep(g, -1)) {
            this.waitTicks = -5;
         }
         break;
      case 5:
         if(this.drawTalkLine(g)) {
            this.setAnimVisible(7, true);
            this.moveSprite(7, 1);
            this.waitTicks = 6;
         }
         break;
      case 6:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         // The same anim-7 check gates steps 6, 7 and 8; only step 8 hides anim 7, the five /xg/11
         // anims and NPCs 2 and 3.
         if(this.isAnimDone(7)) {
            this.waitTicks = 7;
         }
         break;
      case 7:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.isAnimDone(7)) {
            this.waitTicks = 8;
         }
         break;
      case 8:
         this.drawPointer(g);
         this.scrollBoth(0, DeviceProfile.selectedIndex);
         if(this.isAnimDone(7)) {
            this.setAnimVisible(7, false);
            this.setAnimVisible(1, false);
            this.setAnimVisible(2, false);
            this.setAnimVisible(3, false);
            this.setAnimVisible(4, false);
            this.setAnimVisible(5, false);
            this.setNpcVisible(2, false);
            this.setNpcVisible(3, false);
            this.waitTicks = 9;
         }
         break;
      case 9:
         if(this.scrollVertical(0)) {
            this.waitTicks = 10;
         }
         break;
      case 10:
         if(DrawUtil.wipeIn(g)) {
            this.waitTicks = 11;
         }
         break;
      case 11:
         // When playTalk reports done, story mode is switched off, the inner game is marked
         // finished and its state set to its endingState. This is the only scene that leaves the
         // story this way, rather than by a reset or restart.
         if(this.playTalk(g)) {
            this.game.storyMode = false;
            this.game.game.finished = true;
            this.game.game.state = this.game.game.endingState;
         }
      }

   }
}

/*
 * Holds the NPCs of one map screen. load builds each Npc and its hit box from a row of integer
 * config and keeps its base position, so reset can place it again at the current map offset.
 * checkInteract and checkContact test the player's box against every visible NPC's hit box, and
 * the first one also marks NPCs as hovered. updateFocus draws an arrow over each hovered NPC, and
 * clearHover resets the marks. release drops every reference, and after it the other methods must
 * not be called.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NpcManager {
  public MapScreen map;

  public Npc[] npcs;

  public int[][] positions;

  public NpcManager(MapScreen owner) {
    this.map = owner;
  }

  /**
   * Each row needs at least 11 ints. Index 0 goes into both resource paths, so 3 gives
   * /npc/3.sprite and /npc/3.png. Indices 1 and 2 are the start position, 4 to 7 the hit box and 9
   * and 10 the offsets; 3 and 8 go to the constructor.
   */
  public final void load(int[][] configData) {
    this.positions = new int[configData.length][2];
    this.npcs = new Npc[configData.length];

    for (int i = 0; i < configData.length; i++) {
      this.npcs[i] =
          new Npc(
              map.game,
              new StringBuffer().append("/npc/").append(configData[i][0]).append(".sprite")
                  .toString(),
              new StringBuffer().append("/npc/").append(configData[i][0]).append(".png")
                  .toString(),
              configData[i][1],
              configData[i][2],
              configData[i][3],
              configData[i][8]);
      npcs[i].setHitBox(
          configData[i][4], configData[i][5], configData[i][6], configData[i][7]);
      // Kept apart from the body so reset can add the current map offset again later.
      this.positions[i][0] = configData[i][1];
      this.positions[i][1] = configData[i][2];
      npcs[i].offsetX = configData[i][9];
      npcs[i].offsetY = configData[i][10];
    }
  }

  public final void release() {
    if (npcs != null) {
      for (int i = 0; i < npcs.length; i++) {
        npcs[i].release();
        npcs[i] = null;
      }
      npcs = null;
    }
    if (positions != null) {
      for (int i = 0; i < positions.length; i++) {
        positions[i] = null;
      }
      positions = null;
    }
    if (map != null) {
      map = null;
    }
  }

  /**
   * Adds one string per NPC holding its body y, the same value paintAt compares against.
   */
  public final void collectIds(Vector target) {
    for (int i = 0; i < npcs.length; i++) {
      target.addElement(
          new StringBuffer(String.valueOf(npcs[i].body.y)).toString());
    }
  }

  /**
   * Draws only NPCs whose body y equals slotArray[keyIdx]; several NPCs on that y all draw, in
   * array order.
   */
  public final void paintAt(Graphics g, int[] slotArray, int keyIdx) {
    for (int i = 0; i < npcs.length; i++) {
      if (slotArray[keyIdx] != npcs[i].body.y) {
        continue;
      }
      npcs[i].draw(g);
    }
  }

  public final void reset() {
    for (int i = 0; i < npcs.length; i++) {
      // For example, base (100, 50) with map offset (-20, 10) places the body at (80, 60).
      npcs[i].body.setPosition(
          positions[i][0] + map.map.offsetX,
          positions[i][1] + map.map.offsetY);
    }
  }

  public final int updateFocus(Graphics g, Image contextArrow) {
    // Every hovered NPC gets an arrow, but only the last hovered index is returned; -1 means none.
    int selectedIndex = -1;
    for (int i = 0; i < npcs.length; i++) {
      if (npcs[i].hovered) {
        selectedIndex = i;
        map.drawAnimation(
            contextArrow,
            npcs[i].body.x - (DeviceProfile.skillTableE[0] >> 1),
            npcs[i].body.y
                - npcs[i].body.getHeight()
                - DeviceProfile.skillTableE[1]
                - 2
                + npcs[i].offsetY,
            DeviceProfile.skillTableE[0],
            DeviceProfile.skillTableE[1],
            g,
            DeviceProfile.skillTableE[2],
            6);
        // Runs once for each hovered NPC, and only while no sub-screen is open.
        if (map.cursor.script != null && map.subScreen == null) {
          MessageBox.show(map.cursor.script[0][1], g);
        }
      }
    }
    return selectedIndex;
  }

  public final void clearHover() {
    for (int i = 0; i < npcs.length; i++) {
      npcs[i].hovered = false;
    }
  }

  public final boolean checkInteract(int[] player) {
    // Without a head unit no test runs and no hovered flag changes.
    if (map.game.unit.head == null) {
      return false;
    }
    boolean foundInteractable = false;
    for (int i = 0; i < npcs.length; i++) {
      // Both boxes get the same map offset, so it cancels out; player holds the box offset and
      // size relative to the head.
      if (DrawUtil.rectOverlaps(
              map.game.unit.head.x + player[0] + map.map.offsetX,
              map.game.unit.head.y + player[1] + map.map.offsetY,
              player[2],
              player[3],
              npcs[i].body.x + npcs[i].hitOffsetX + map.map.offsetX,
              npcs[i].body.y + npcs[i].hitOffsetY + map.map.offsetY,
              npcs[i].hitWidth,
              npcs[i].hitHeight)
          && npcs[i].body.visible) {
        // A locked map still marks an overlapping NPC as hovered, but the unit's pending flags
        // stay unset and the method does not report it.
        if (!map.locked) {
          map.game.unit.interactPending = true;
          map.game.unit.contactPending = true;
          npcs[i].hovered = true;
          foundInteractable = true;
        } else {
          npcs[i].hovered = true;
        }
      }
    }
    return foundInteractable;
  }

  /**
   * The same overlap test as checkInteract, but it sets no flags.
   */
  public final boolean checkContact(int[] player) {
    if (map.game.unit.head == null) {
      return false;
    }
    boolean contactActive = false;
    for (int i = 0; i < npcs.length; i++) {
      if (DrawUtil.rectOverlaps(
              map.game.unit.head.x + player[0] + map.map.offsetX,
              map.game.unit.head.y + player[1] + map.map.offsetY,
              player[2],
              player[3],
              npcs[i].body.x + npcs[i].hitOffsetX + map.map.offsetX,
              npcs[i].body.y + npcs[i].hitOffsetY + map.map.offsetY,
              npcs[i].hitWidth,
              npcs[i].hitHeight)
          && npcs[i].body.visible) {
        contactActive = true;
      }
    }
    return contactActive;
  }

  public final void shiftY(int delta) {
    for (int i = 0; i < npcs.length; i++) {
      npcs[i].body.move(0, delta);
    }
  }

  public final void shiftX(int delta) {
    for (int i = 0; i < npcs.length; i++) {
      npcs[i].body.move(delta, 0);
    }
  }
}

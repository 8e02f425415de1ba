/*
 * Saves and restores game state as single records in two MIDP record stores: a short settings
 * record and a larger game record. Each save method packs fields into a byte array with a
 * DataOutputStream, then adds it as the store's first record or overwrites record 1. Each load
 * method reads the first enumerated record back in exactly the same field order. The private
 * helpers write and read matching blocks, some from the shared game canvas and some from static
 * tables of other classes. No lengths are stored for fixed-shape tables, so those shapes must be
 * the same at save and load.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveManager {
   /**
    * Canvas whose fields every instance save and load method reads and writes; the static helpers
    * do not use it.
    */
   public MainCanvas game;

   public SaveManager(MainCanvas game) {
      this.game = game;
   }

   /**
    * Leaves game null, so any instance save or load called on such an object fails inside its try
    * block and only prints a stack trace.
    */
   public SaveManager() {
   }

   /**
    * Opening with createIfNecessary set to true creates an empty store when none exists, so this
    * check can itself leave an empty store behind. Zero records gives false; if opening or
    * counting throws, the result stays true.
    */
   public static boolean hasGameSave() {
      boolean hasRecords = true;

      try {
         RecordStore store = RecordStore.openRecordStore(DeviceProfile.lastMessage, true);
         if (store.getNumRecords() == 0) {
            hasRecords = false;
         }

         store.closeRecordStore();
      } catch (Exception e) {
      }

      return hasRecords;
   }

   /**
    * Same check as hasGameSave, applied to the settings store: zero records gives false, and an
    * exception leaves the result true.
    */
   public static boolean hasSettingsSave() {
      boolean hasRecords = true;

      try {
         RecordStore store = RecordStore.openRecordStore(DeviceProfile.currentName, true);
         if (store.getNumRecords() == 0) {
            hasRecords = false;
         }

         store.closeRecordStore();
      } catch (Exception e) {
      }

      return hasRecords;
   }

   /**
    * The settings record holds five booleans of one byte each and one four-byte big-endian int, 9
    * bytes in all, in the order loadSettings reads them.
    */
   public final void saveSettings() {
      DataOutputStream dataOut = null;
      ByteArrayOutputStream bytesOut = null;

      try {
         RecordStore store = RecordStore.openRecordStore(DeviceProfile.currentName, true);
         bytesOut = new ByteArrayOutputStream();
         dataOut = new DataOutputStream(bytesOut);
         dataOut.writeBoolean(this.game.exitRequested);
         dataOut.writeBoolean(this.game.stealUnlocked);
         dataOut.writeBoolean(this.game.doubleExp);
         dataOut.writeBoolean(this.game.levelCapUnlocked);
         dataOut.writeBoolean(this.game.freeItemUse);
         dataOut.writeInt(this.game.timer);
         byte[] record = bytesOut.toByteArray();
         // In a new MIDP record store the first record added gets ID 1, so later saves replace
         // that same record through setRecord(1, ...).
         if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
         } else {
            store.setRecord(1, record, 0, record.length);
         }

         bytesOut.close();
         dataOut.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads the first record the enumeration returns, which is the only one saveSettings ever
    * creates. On an empty store nextRecordId throws; the catch prints the trace and leaves every
    * field unchanged.
    */
   public final void loadSettings() {
      DataInputStream dataIn = null;
      ByteArrayInputStream bytesIn = null;

      try {
         RecordStore store;
         RecordEnumeration records = (store = RecordStore.openRecordStore(DeviceProfile.currentName, true))
            .enumerateRecords(null, null, false);
         bytesIn = new ByteArrayInputStream(store.getRecord(records.nextRecordId()));
         dataIn = new DataInputStream(bytesIn);
         // These reads must keep exactly the order and types written in saveSettings, or later
         // values come from the wrong bytes.
         this.game.exitRequested = dataIn.readBoolean();
         this.game.stealUnlocked = dataIn.readBoolean();
         this.game.doubleExp = dataIn.readBoolean();
         this.game.levelCapUnlocked = dataIn.readBoolean();
         this.game.freeItemUse = dataIn.readBoolean();
         this.game.timer = dataIn.readInt();
         bytesIn.close();
         dataIn.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Writes three booleans, 3 bytes; readFlags restores them in the same order.
    */
   private void writeFlags(DataOutputStream out) {
      try {
         out.writeBoolean(this.game.flagF);
         out.writeBoolean(this.game.flagG);
         out.writeBoolean(this.game.flagH);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   private void readFlags(DataInputStream in) {
      try {
         this.game.flagF = in.readBoolean();
         this.game.flagG = in.readBoolean();
         this.game.flagH = in.readBoolean();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Writes the battle block when the canvas has no panel: position, the two mode values, then the
    * optional pathA and pathB lists, each behind a presence byte.
    */
   private void writeBattle(DataOutputStream out, boolean useOverride, int[] base) {
      try {
         out.writeInt(this.game.savedX);
         out.writeInt(this.game.savedY);
         // With useOverride the two mode values come from base[0] and base[1], so base then needs
         // at least two elements; otherwise base is never read and may be null.
         if (useOverride) {
            out.writeInt(base[0]);
            out.writeInt(base[1]);
         } else {
            out.writeInt(this.game.mode);
            out.writeInt(this.game.subMode);
         }

         // Each pathA entry takes 8 bytes, two ints, after a presence byte and a four-byte count.
         out.writeBoolean(this.game.pathA != null);
         if (this.game.pathA != null) {
            out.writeInt(this.game.pathA.length);

            for (int i = 0; i < this.game.pathA.length; i++) {
               if (useOverride) {
                  out.writeInt(this.game.pathA[i][0]);
                  out.writeInt(this.game.pathA[i][1]);
               } else {
                  out.writeInt(this.game.pathA[i][0]);
                  out.writeInt(this.game.pathA[i][1]);
               }
            }
         }

         // Each pathB entry takes 13 bytes: two ints, a flag and a value, so flagsB and valuesB
         // need at least pathB.length elements. With two entries the block is 1 + 4 + 26 = 31
         // bytes.
         out.writeBoolean(this.game.pathB != null);
         if (this.game.pathB != null) {
            out.writeInt(this.game.pathB.length);

            for (int i = 0; i < this.game.pathB.length; i++) {
               if (useOverride) {
                  out.writeInt(this.game.pathB[i][0]);
                  out.writeInt(this.game.pathB[i][1]);
               } else {
                  out.writeInt(this.game.pathB[i][0]);
                  out.writeInt(this.game.pathB[i][1]);
               }

               out.writeBoolean(this.game.flagsB[i]);
               out.writeInt(this.game.valuesB[i]);
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Reverses writeBattle: position, mode, subMode, then each path list if its presence byte is
    * true. A list whose byte is false keeps whatever the canvas held before.
    */
   private void readLayout(DataInputStream in) {
      try {
         this.game.savedX = in.readInt();
         this.game.savedY = in.readInt();
         this.game.mode = in.readInt();
         this.game.subMode = in.readInt();
         boolean present;
         if (present = in.readBoolean()) {
            int countA = in.readInt();
            // Old rows are dropped before the array is replaced with one sized from the stored
            // count.
            if (this.game.pathA != null) {
               for (int i = 0; i < this.game.pathA.length; i++) {
                  this.game.pathA[i] = null;
               }

               this.game.pathA = null;
            }

            // A stored count of 0 gives an empty array. A negative count throws
            // NegativeArraySizeException, which this catch does not handle, so it ends loadGame's
            // reading early.
            this.game.pathA = new int[countA][2];

            for (int i = 0; i < countA; i++) {
               this.game.pathA[i][0] = in.readInt();
               this.game.pathA[i][1] = in.readInt();
            }
         }

         if ((present = in.readBoolean()) != false) {
            int countB = in.readInt();
            if (this.game.pathB != null) {
               for (int i = 0; i < this.game.pathB.length; i++) {
                  this.game.pathB[i] = null;
               }

               this.game.pathB = null;
            }

            // flagsB and valuesB are rebuilt together with pathB, so all three arrays have countB
            // elements.
            this.game.flagsB = null;
            this.game.valuesB = null;
            this.game.pathB = new int[countB][2];
            this.game.flagsB = new boolean[countB];
            this.game.valuesB = new int[countB];

            for (int i = 0; i < countB; i++) {
               this.game.pathB[i][0] = in.readInt();
               this.game.pathB[i][1] = in.readInt();
               this.game.flagsB[i] = in.readBoolean();
               this.game.valuesB[i] = in.readInt();
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Writes one byte for each element of game.flags and stores no length, so readBoolArray needs
    * an array of the same length at load time.
    */
   private void writeBoolArray(DataOutputStream out) {
      try {
         for (int i = 0; i < this.game.flags.length; i++) {
            out.writeBoolean(this.game.flags[i]);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   private void readBoolArray(DataInputStream in) {
      try {
         for (int i = 0; i < this.game.flags.length; i++) {
            this.game.flags[i] = in.readBoolean();
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Writes chapter, segment count, three frame values, then x, y and state for up to three
    * segments, and finally the active flag. readCounters reads this block back.
    */
   private void writePlayer(DataOutputStream out) {
      try {
         out.writeInt(this.game.world.chapter);
         out.writeInt(this.game.unit.countSegments());
         out.writeInt(this.game.unit.headFrame);
         out.writeInt(this.game.unit.middleFrame);
         out.writeInt(this.game.unit.tailFrame);
         out.writeInt(this.game.unit.head.x);
         out.writeInt(this.game.unit.head.y);
         out.writeInt(this.game.unit.head.state);
         // The second and third segments are written only when the count exceeds 1 or 2. With two
         // segments the block is 11 ints plus one boolean, 45 bytes.
         if (this.game.unit.countSegments() > 1) {
            out.writeInt(this.game.unit.second.x);
            out.writeInt(this.game.unit.second.y);
            out.writeInt(this.game.unit.second.state);
         }

         if (this.game.unit.countSegments() > 2) {
            out.writeInt(this.game.unit.third.x);
            out.writeInt(this.game.unit.third.y);
            out.writeInt(this.game.unit.third.state);
         }

         out.writeBoolean(this.game.unit.active);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   // Writes the same layout as writePlayer, taken from a given state array;
   // every party member gets the position stored in state[5..7].
   private static void writeIntState(DataOutputStream out, int[] state) {
      try {
         out.writeInt(state[0]);
         out.writeInt(state[1]);
         out.writeInt(state[2]);
         out.writeInt(state[3]);
         out.writeInt(state[4]);
         out.writeInt(state[5]);
         out.writeInt(state[6]);
         out.writeInt(state[7]);
         if (state[1] > 1) {
            out.writeInt(state[5]);
            out.writeInt(state[6]);
            out.writeInt(state[7]);
         }

         if (state[1] > 2) {
            out.writeInt(state[5]);
            out.writeInt(state[6]);
            out.writeInt(state[7]);
         }

         out.writeBoolean(false);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads the player block into the canvas's saved fields and its hist, histB and histC arrays
    * rather than into the unit itself. The party size read here decides how many segment triples
    * follow, exactly as the segment count did on write.
    */
   private void readCounters(DataInputStream in) {
      try {
         this.game.savedChapter = in.readInt();
         this.game.savedPartySize = in.readInt();
         this.game.savedHead = in.readInt();
         this.game.savedMiddle = in.readInt();
         this.game.savedTail = in.readInt();
         this.game.hist[0] = in.readInt();
         this.game.hist[1] = in.readInt();
         this.game.hist[2] = in.readInt();
         if (this.game.savedPartySize > 1) {
            this.game.histB[0] = in.readInt();
            this.game.histB[1] = in.readInt();
            this.game.histB[2] = in.readInt();
         }

         if (this.game.savedPartySize > 2) {
            this.game.histC[0] = in.readInt();
            this.game.histC[1] = in.readInt();
            this.game.histC[2] = in.readInt();
         }

         // Reads the trailing boolean, which is the unit's active flag from writePlayer, or false
         // when writeIntState wrote the block.
         this.game.savedFlying = in.readBoolean();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Writes two ints, then for each entry of DeviceProfile.nameTable 32 ints and 4 booleans, 132
    * bytes. With three names the block is 8 + 396 = 404 bytes. The UnitStats arrays need at least
    * that many elements.
    */
   private static void writeVectors(DataOutputStream out) {
      try {
         out.writeInt(UnitStats.selected);
         out.writeInt(UnitStats.totalTicks);

         for (int i = 0; i < DeviceProfile.nameTable.length; i++) {
            out.writeInt(UnitStats.level[i]);
            out.writeInt(UnitStats.exp[i]);
            out.writeInt(UnitStats.expToNext[i]);
            out.writeInt(UnitStats.hp[i]);
            out.writeInt(UnitStats.maxHp[i]);
            out.writeInt(UnitStats.mp[i]);
            out.writeInt(UnitStats.maxMp[i]);
            out.writeInt(UnitStats.attack[i]);
            out.writeInt(UnitStats.defense[i]);
            out.writeInt(UnitStats.hit[i]);
            out.writeInt(UnitStats.rank[i]);
            out.writeInt(UnitStats.defenseTimer[i]);
            out.writeInt(UnitStats.dodge[i]);
            out.writeInt(UnitStats.critical[i]);
            out.writeInt(UnitStats.speed[i]);
            out.writeInt(UnitStats.magic[i]);
            out.writeInt(UnitStats.spirit[i]);
            out.writeInt(UnitStats.evade[i]);
            out.writeInt(UnitStats.luck[i]);
            out.writeInt(UnitStats.block[i]);
            out.writeInt(UnitStats.charge[i]);
            out.writeInt(UnitStats.lastAction[i]);
            out.writeInt(UnitStats.targetId[i]);
            out.writeInt(UnitStats.criticalBonus[i]);
            out.writeInt(UnitStats.speedBonus[i]);
            out.writeInt(UnitStats.magicBonus[i]);
            out.writeInt(UnitStats.spiritBonus[i]);
            out.writeInt(UnitStats.evadeBonus[i]);
            out.writeInt(UnitStats.luckBonus[i]);
            out.writeBoolean(UnitStats.alive[i]);
            out.writeBoolean(UnitStats.visible[i]);
            out.writeBoolean(UnitStats.selectable[i]);
            out.writeBoolean(UnitStats.active[i]);
            out.writeInt(UnitStats.attackBonus[i]);
            out.writeInt(UnitStats.defenseBonus[i]);
            out.writeInt(UnitStats.status[i]);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Mirror of writeVectors. Any field added, removed or moved must change in both methods at the
    * same position.
    */
   private static void readVectors(DataInputStream in) {
      try {
         UnitStats.selected = in.readInt();
         UnitStats.totalTicks = in.readInt();

         for (int i = 0; i < DeviceProfile.nameTable.length; i++) {
            UnitStats.level[i] = in.readInt();
            UnitStats.exp[i] = in.readInt();
            UnitStats.expToNext[i] = in.readInt();
            UnitStats.hp[i] = in.readInt();
            UnitStats.maxHp[i] = in.readInt();
            UnitStats.mp[i] = in.readInt();
            UnitStats.maxMp[i] = in.readInt();
            UnitStats.attack[i] = in.readInt();
            UnitStats.defense[i] = in.readInt();
            UnitStats.hit[i] = in.readInt();
            UnitStats.rank[i] = in.readInt();
            UnitStats.defenseTimer[i] = in.readInt();
            UnitStats.dodge[i] = in.readInt();
            UnitStats.critical[i] = in.readInt();
            UnitStats.speed[i] = in.readInt();
            UnitStats.magic[i] = in.readInt();
            UnitStats.spirit[i] = in.readInt();
            UnitStats.evade[i] = in.readInt();
            UnitStats.luck[i] = in.readInt();
            UnitStats.block[i] = in.readInt();
            UnitStats.charge[i] = in.readInt();
            UnitStats.lastAction[i] = in.readInt();
            UnitStats.targetId[i] = in.readInt();
            UnitStats.criticalBonus[i] = in.readInt();
            UnitStats.speedBonus[i] = in.readInt();
            UnitStats.magicBonus[i] = in.readInt();
            UnitStats.spiritBonus[i] = in.readInt();
            UnitStats.evadeBonus[i] = in.readInt();
            UnitStats.luckBonus[i] = in.readInt();
            UnitStats.alive[i] = in.readBoolean();
            UnitStats.visible[i] = in.readBoolean();
            UnitStats.selectable[i] = in.readBoolean();
            UnitStats.active[i] = in.readBoolean();
            UnitStats.attackBonus[i] = in.readInt();
            UnitStats.defenseBonus[i] = in.readInt();
            UnitStats.status[i] = in.readInt();
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * For each vector in the two-level table, writes its size and then each element's toString
    * through writeUTF, which adds a two-byte length before the modified UTF-8 bytes. When tables
    * is null nothing is written, so the reader must also see null.
    */
   private static void writeStringLists(DataOutputStream out) {
      try {
         if (StringTables.tables != null) {
            for (int i = 0; i < StringTables.tables.length; i++) {
               for (int j = 0; j < StringTables.tables[i].length; j++) {
                  out.writeInt(StringTables.tables[i][j].size());

                  for (int k = 0; k < StringTables.tables[i][j].size(); k++) {
                     out.writeUTF(StringTables.tables[i][j].elementAt(k).toString());
                  }
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Adds each string read to the end of the existing vector, so any entries already there are
    * kept. The outer and inner lengths come from the current tables, not from the record.
    */
   private static void readStringLists(DataInputStream in) {
      try {
         if (StringTables.tables != null) {
            for (int i = 0; i < StringTables.tables.length; i++) {
               for (int j = 0; j < StringTables.tables[i].length; j++) {
                  int size = in.readInt();

                  for (int k = 0; k < size; k++) {
                     StringTables.tables[i][j].addElement(in.readUTF());
                  }
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Writes every int of the slot table row by row with no dimensions, so readIntTable needs a
    * table of the same shape.
    */
   private static void writeIntTable(DataOutputStream out) {
      try {
         if (EquipSlots.slots != null) {
            for (int i = 0; i < EquipSlots.slots.length; i++) {
               for (int j = 0; j < EquipSlots.slots[i].length; j++) {
                  out.writeInt(EquipSlots.slots[i][j]);
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   private static void readIntTable(DataInputStream in) {
      try {
         if (EquipSlots.slots != null) {
            for (int i = 0; i < EquipSlots.slots.length; i++) {
               for (int j = 0; j < EquipSlots.slots[i].length; j++) {
                  EquipSlots.slots[i][j] = in.readInt();
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Items are held as text and written as ints: normal lists first, then special, each as a size
    * followed by values. Text that parseInt rejects throws NumberFormatException, which this catch
    * misses, so saveGame's catch ends the save before any record is stored.
    */
   private static void writeIntLists(DataOutputStream out) {
      try {
         if (Inventory.normalItems != null) {
            for (int i = 0; i < Inventory.normalItems.length; i++) {
               out.writeInt(Inventory.normalItems[i].size());

               for (int j = 0; j < Inventory.normalItems[i].size(); j++) {
                  out.writeInt(Integer.parseInt(Inventory.normalItems[i].elementAt(j).toString()));
               }
            }
         }

         if (Inventory.specialItems != null) {
            for (int i = 0; i < Inventory.specialItems.length; i++) {
               out.writeInt(Inventory.specialItems[i].size());

               for (int j = 0; j < Inventory.specialItems[i].size(); j++) {
                  out.writeInt(Integer.parseInt(Inventory.specialItems[i].elementAt(j).toString()));
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Values return to the vectors as decimal text, so the int 42 becomes "42" again. They are
    * added after any existing entries.
    */
   private static void readIntLists(DataInputStream in) {
      try {
         if (Inventory.normalItems != null) {
            for (int i = 0; i < Inventory.normalItems.length; i++) {
               int size = in.readInt();

               for (int j = 0; j < size; j++) {
                  Inventory.normalItems[i].addElement(new StringBuffer(String.valueOf(in.readInt())).toString());
               }
            }
         }

         if (Inventory.specialItems != null) {
            for (int i = 0; i < Inventory.specialItems.length; i++) {
               int size = in.readInt();

               for (int j = 0; j < size; j++) {
                  Inventory.specialItems[i].addElement(new StringBuffer(String.valueOf(in.readInt())).toString());
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Writes exactly 10 booleans from each row of the four grids, in the order A, B, C, D, so every
    * row needs at least 10 columns. Each row costs 10 bytes.
    */
   private static void writeBoolGrids(DataOutputStream out) {
      try {
         for (int i = 0; i < BoolGrids.gridA.length; i++) {
            for (int j = 0; j < 10; j++) {
               out.writeBoolean(BoolGrids.gridA[i][j]);
            }
         }

         for (int i = 0; i < BoolGrids.gridB.length; i++) {
            for (int j = 0; j < 10; j++) {
               out.writeBoolean(BoolGrids.gridB[i][j]);
            }
         }

         for (int i = 0; i < BoolGrids.gridC.length; i++) {
            for (int j = 0; j < 10; j++) {
               out.writeBoolean(BoolGrids.gridC[i][j]);
            }
         }

         for (int i = 0; i < BoolGrids.gridD.length; i++) {
            for (int j = 0; j < 10; j++) {
               out.writeBoolean(BoolGrids.gridD[i][j]);
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Mirror of writeBoolGrids; the row counts come from the current grids.
    */
   private static void readBoolGrids(DataInputStream in) {
      try {
         for (int i = 0; i < BoolGrids.gridA.length; i++) {
            for (int j = 0; j < 10; j++) {
               BoolGrids.gridA[i][j] = in.readBoolean();
            }
         }

         for (int i = 0; i < BoolGrids.gridB.length; i++) {
            for (int j = 0; j < 10; j++) {
               BoolGrids.gridB[i][j] = in.readBoolean();
            }
         }

         for (int i = 0; i < BoolGrids.gridC.length; i++) {
            for (int j = 0; j < 10; j++) {
               BoolGrids.gridC[i][j] = in.readBoolean();
            }
         }

         for (int i = 0; i < BoolGrids.gridD.length; i++) {
            for (int j = 0; j < 10; j++) {
               BoolGrids.gridD[i][j] = in.readBoolean();
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Writes two ints. With decrement and storyProgress 5 the record holds 4 then 5; without
    * decrement it holds 5 then 5.
    */
   private static void writeCounter(DataOutputStream out, boolean decrement) {
      try {
         if (decrement) {
            out.writeInt(PlayerStats.storyProgress - 1);
         } else {
            out.writeInt(PlayerStats.storyProgress);
         }

         out.writeInt(PlayerStats.storyProgress);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * The first int replaces PlayerStats.storyProgress and the second goes to game.savedProgress,
    * so in the decrement example the load gives 4 and 5.
    */
   private void readCounter(DataInputStream in) {
      try {
         PlayerStats.storyProgress = in.readInt();
         this.game.savedProgress = in.readInt();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds the game record in the same block order loadGame reads it back. useOverride selects
    * playerState over the live unit, base values over the canvas modes, and a decremented first
    * counter.
    */
   public final void saveGame(boolean useOverride, int[] playerState, int[] battleBase) {
      DataOutputStream dataOut = null;
      ByteArrayOutputStream bytesOut = null;

      try {
         RecordStore store = RecordStore.openRecordStore(DeviceProfile.lastMessage, true);
         bytesOut = new ByteArrayOutputStream();
         dataOut = new DataOutputStream(bytesOut);
         this.writeFlags(dataOut);
         this.writeBoolArray(dataOut);
         // playerState is read from state[0] to state[7], so it needs at least eight elements when
         // useOverride is set.
         if (useOverride) {
            writeIntState(dataOut, playerState);
         } else {
            this.writePlayer(dataOut);
         }

         // A true panel byte is followed only by the panel index, and the battle block is left
         // out, matching the branch in loadGame.
         if (this.game.hasPanel) {
            dataOut.writeBoolean(true);
            dataOut.writeInt(this.game.panelIndex);
         } else {
            dataOut.writeBoolean(false);
            this.writeBattle(dataOut, useOverride, battleBase);
         }

         writeStringLists(dataOut);
         writeIntTable(dataOut);
         writeIntLists(dataOut);
         writeBoolGrids(dataOut);
         writeVectors(dataOut);
         writeCounter(dataOut, useOverride);
         byte[] record = bytesOut.toByteArray();
         // The game record also lives at ID 1 in its own store, so each save replaces the previous
         // one.
         if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
         } else {
            store.setRecord(1, record, 0, record.length);
         }

         bytesOut.close();
         dataOut.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads the game record in the order saveGame wrote it. The helpers catch their own
    * IOExceptions, so on a short record each later helper fails in turn and fields read before the
    * end keep their new values.
    */
   public final void loadGame() {
      DataInputStream dataIn = null;
      ByteArrayInputStream bytesIn = null;

      try {
         RecordStore store;
         RecordEnumeration records = (store = RecordStore.openRecordStore(DeviceProfile.lastMessage, true))
            .enumerateRecords(null, null, false);
         bytesIn = new ByteArrayInputStream(store.getRecord(records.nextRecordId()));
         dataIn = new DataInputStream(bytesIn);
         this.readFlags(dataIn);
         this.readBoolArray(dataIn);
         // The player block goes into the saved fields, not into the live unit.
         this.readCounters(dataIn);
         // The stored panel byte also sets game.hasPanel, which decides whether a panel index or
         // the battle block comes next.
         this.game.hasPanel = dataIn.readBoolean();
         if (this.game.hasPanel) {
            this.game.panelIndex = dataIn.readInt();
         } else {
            this.readLayout(dataIn);
         }

         readStringLists(dataIn);
         readIntTable(dataIn);
         readIntLists(dataIn);
         readBoolGrids(dataIn);
         readVectors(dataIn);
         this.readCounter(dataIn);
         bytesIn.close();
         dataIn.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

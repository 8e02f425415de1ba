/*
 * Picks one of ten fixed slot index groups by mode, which must be 0 to 9, and passes it to
 * setSlots with a bracketed label. Groups 8 and 9 take the first three and last four entries of
 * the six columns in groups 2 to 7.
 */
package unnamed;

public final class ShopSlotLayout extends SlotLayoutBase {
  public ShopSlotLayout(MainCanvas inventoryRef, int mode) {
    super(inventoryRef);
    // slot index groups, one of which is picked by mode
    int[][] layout = {
      {8, 9, 10, 11, 12, 13},
      {0, 1, 2, 3, 4, 5, 6, 7},
      {14, 20, 26, 32, 38, 44, 50},
      {15, 21, 27, 33, 39, 45, 51},
      {16, 22, 28, 34, 40, 46, 52},
      {17, 23, 29, 35, 41, 47, 53},
      {18, 24, 30, 36, 42, 48, 54},
      {19, 25, 31, 37, 43, 49, 55},
      {14, 20, 26, 15, 21, 27, 16, 22, 28, 17, 23, 29, 18, 24, 30, 19, 25, 31},
      {
        32, 38, 44, 50, 33, 39, 45, 51, 34, 40, 46, 52, 35,
        41, 47, 53, 36, 42, 48, 54, 37, 43, 49, 55
      }
    };
    setSlots(new StringBuffer("<").append("\u8d2d\u4e70").append(">").toString(),
        layout[mode]);
  }
}

/*
 * Holds the game's global configuration and runtime state in public static fields that the rest of
 * the program reads and writes directly. applyDeviceProfile matches a handset id string and,
 * through setKeyCodes and applyLayout, fills the key codes, the screen layout fields and the touch
 * rectangles; an id that matches nothing leaves them at their prior values. The set and load
 * methods copy caller-supplied tables into newly allocated arrays, most of them with fixed sizes,
 * so each source must be at least that long. These methods must also run before any code reads the
 * fields they fill. Every field and method is static, so no instance is needed.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class DeviceProfile {
    // UI defaults
    public static int colorWhite = 0xFFFFFF;
    public static int colorRed = 0xFF0000;
    public static Font fontDefault = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int selectedIndex = 0;
    public static int cellSpacing = 4;
    public static int cellSize = 8;
    /**
     * Twelve distinct state codes, 0 through 11. They are plain mutable ints rather than
     * constants, so comparisons against them hold only while nothing reassigns them.
     */
    public static int stateIdle = 0;
    public static int stateMove = 1;
    public static int stateAttack = 2;
    public static int stateHit = 3;
    public static int stateDefend = 4;
    public static int stateSkill = 5;
    public static int stateItem = 6;
    public static int stateMenu = 7;
    public static int stateSave = 8;
    public static int stateLoad = 9;
    public static int stateRest = 10;
    public static int stateExit = 11;
    public static boolean soundEnabled = false;
    // Keys
    public static int keyUp = 0;
    public static int keyDown = 0;
    public static int keyLeft = 0;
    public static int keyRight = 0;
    public static int keyFire = 0;
    public static int keyOk = 0;
    public static int keyMenu = 0;
    public static int keyBack = 0;
    public static int keySoftLeft = 0;
    public static int keySoftRight = 0;
    public static int keyNum0 = 0;
    public static int keyNum1 = 0;
    public static int keyNum2 = 0;
    public static int keyNum3 = 0;
    public static int keyNum4 = 0;

    /**
     * Touch rectangles written by setTouchSlots. There are twelve {x, y, width, height} rows: the
     * first six are derived from the screen size and the last six are all -1.
     */
    public static int[][] mapTiles;
    /**
     * These take the first two applyLayout arguments through setBounds.
     */
    public static int scrollX = 0;
    public static int scrollY = 0;
    /**
     * mapWidth receives the third applyLayout argument, which is 1 or 2 in the profiles below.
     */
    public static int mapWidth = 0;
    /**
     * applyDeviceProfile sets this to the value of modeNormal, modeLarge or modeAlternate.
     */
    public static int screenMode = 0;
    public static int modeNormal = 0;
    public static int modeLarge = 1;
    public static int modeAlternate = 2;
    public static boolean fullScreen = false;
    /**
     * screenWidth and hudY also become the width and height that setTouchSlots divides into touch
     * areas.
     */
    public static int screenWidth = 0;
    public static int hudY = 0;
    public static int hudWidth = 0;
    public static int hudHeight = 0;
    public static int panelX = 0;
    public static int panelY = 0;
    public static int panelWidth = 0;
    public static int panelHeight = 0;
    public static int buttonY = 0;
    /**
     * Only two profiles load this image. Every other profile leaves whatever image was already
     * here.
     */
    public static Image backgroundImage;

    public static int[] primaryTable;
    public static int[] secondaryTable;
    public static String[] labelNames;
    public static int[][] tableA;
    public static int[][] tableB;
    public static int[][] tableC;
    public static int[][] tableD;
    public static int[][] playerHitboxes;
    public static int[] fixedValues;
    public static String[][] nameTable;
    public static String[] nameList;
    public static int maxLevel;
    public static int[][] levelTable;
    public static int[] probeUp;
    public static int[] probeDown;
    public static int[] probeLeft;
    public static int[] probeRight;
    public static int[] enemyHitbox;
    public static int[] enemySize;
    public static int[] skillTableA;
    public static int[] skillTableB;
    public static int[] skillTableC;
    public static int[] skillTableD;
    // /map/tt1 的格子: 宽, 高, 帧数
    public static int[] skillTableE;
    public static int restPricePerLevel;
    public static int freeRestLevel;
    public static int[] itemTableA;
    public static int[] itemTableB;
    public static int[] itemTableC;
    public static int[] itemTableD;
    public static String[] itemNames;
    public static String versionTag;
    public static String[] menuLabelsA;
    public static String[] menuLabelsB;
    public static String[] menuLabelsC;
    public static String[] menuLabelsD;

    public static int[][] spriteTable;
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static int counterA;
    public static int counterB;
    public static int counterC;
    public static int counterD;
    /**
     * -1 is the starting value for these selections before any index has been chosen.
     */
    public static int selectedSkill = -1;
    public static int selectedEquip = -1;
    public static int selectedItemIndex = -1;
    public static int selectedMenu = -1;
    public static String lastMessage;
    public static String currentName;
    public static int valueA;
    public static int valueB;
    public static int valueC;
    public static int valueD;
    public static int valueE;
    public static int valueF;
    public static int valueG;
    public static String pathText;
    public static boolean flagD;
    public static boolean flagE;
    public static int indexA;
    public static boolean flagF;
    public static int indexB;
    public static int indexC;
    public static boolean flagG;
    public static boolean flagH = true;
    public static boolean flagI = true;
    public static boolean flagJ = true;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static boolean flagN;
    public static boolean flagO;
    public static int timerA;
    public static int timerB;
    public static int timerC;
    public static int timerD;
    public static boolean flagP;
    // 调试开关 (发布版关闭)
    public static boolean debugMode;
    public static boolean showEnemyIndices;
    public static boolean enemiesFrozen;
    // 战斗失败后续关, 战斗光标
    public static boolean continueEnabled;
    public static int cursorIndex;
    public static int cursorDefault;
    // 短信: 解除等级上限
    public static int levelCapOfferId = 5;
    // 地图: 人物下面的图层先画进缓存 (MiniMap); 也画出矩形层和碰撞层 (调试); 乾坤箱还没开通时的提示
    public static boolean mapFormat;
    public static boolean mapSettings;
    public static String lockedItemMessage = "乾坤箱尚未开通,无法打开!";
    // 触屏机型上剧情文字页的 "下一页" 箭头, 没有机型摆它, 同对话框一样放到屏幕外
    public static int[][] promptPos = {{-999, -999}};

    // Helper setters
    private static void setKeyCodes(int[] codes) {
        // Requires at least 15 codes. A shorter array throws ArrayIndexOutOfBoundsException
        // partway through, and the keys assigned before that point stay updated.
        keyUp = codes[0];
        keyDown = codes[1];
        keyLeft = codes[2];
        keyRight = codes[3];
        keyFire = codes[4];
        keyOk = codes[5];
        keyMenu = codes[6];
        keyBack = codes[7];
        keySoftLeft = codes[8];
        keySoftRight = codes[9];
        keyNum0 = codes[10];
        keyNum1 = codes[11];
        keyNum2 = codes[12];
        keyNum3 = codes[13];
        keyNum4 = codes[14];
    }

    private static void setBounds(int ownerX, int ownerY) {
        scrollX = ownerX;
        scrollY = ownerY;
    }

    private static void applyLayout(int ownerX, int ownerY, int activeIndex, boolean fullscreen, int mode,
            int hudX, int hudY, int hudWidth, int hudHeight, int panelX, int panelY, int panelWidth,
            int panelHeight, int buttonY) {
        // scrollX and scrollY are set first. The order is harmless because nothing below reads
        // them.
        setBounds(ownerX, ownerY);
        // The third argument lands in mapWidth and the sixth, named hudX, lands in screenWidth.
        // Parameter names therefore do not match the fields they set, so check the field when
        // changing a call site.
        DeviceProfile.mapWidth = activeIndex;
        DeviceProfile.fullScreen = fullscreen;
        DeviceProfile.screenMode = mode;
        DeviceProfile.screenWidth = hudX;
        // These parameters shadow the same-named fields, so the DeviceProfile prefix is what makes
        // each assignment reach the static field rather than the parameter.
        DeviceProfile.hudY = hudY;
        DeviceProfile.hudWidth = hudWidth;
        DeviceProfile.hudHeight = hudHeight;
        DeviceProfile.panelX = panelX;
        DeviceProfile.panelY = panelY;
        DeviceProfile.panelWidth = panelWidth;
        DeviceProfile.panelHeight = panelHeight;
        DeviceProfile.buttonY = buttonY;
        // This call passes the argument values, which equal the fields just assigned. Calling it
        // earlier in the method would produce the same rectangles.
        setTouchSlots(hudX, hudY);
    }

    // 触屏区域 {x, y, 宽, 高}: 上, 下, 左, 右 (屏幕边缘), 左软键, 右软键 (下方两角); 其余按键只在有触屏按键图的机型上
    private static void setTouchSlots(int w, int h) {
        // Integer division fixes the grid. With w=240 and h=320: up is {80,0,80,106}, down is
        // {80,213,80,106}, left is {0,106,80,106} and right is {160,106,80,106]. The soft keys are
        // 80x60 boxes in the bottom corners, {0,260,80,60} and {160,260,80,60}.
        mapTiles = new int[][]{{w / 3, 0, w / 3, h / 3}, {w / 3, h * 2 / 3, w / 3, h / 3}, {0, h / 3, w / 3, h / 3},
                {w * 2 / 3, h / 3, w / 3, h / 3}, {0, h - 60, 80, 60}, {w - 80, h - 60, 80, 60}, {-1, -1, -1, -1},
                {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}};
    }

    // Sets key codes and screen layout for the given handset model
    public static void applyDeviceProfile(String deviceId) {
        // A null id throws NullPointerException at this first equals. Ids are then tested one at a
        // time, and the first match returns, so later branches never run for it.
        if (deviceId.equals("N73")) {
            // Positions 0 to 14 map to keyUp through keyNum4. The ten-argument tail of applyLayout
            // goes to screenMode, then screenWidth, hudY, hudWidth, hudHeight, panelX, panelY,
            // panelWidth, panelHeight and buttonY.
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -6, -7, '2', '4', '6', '8', '5', '9', '7', '0'});
            applyLayout(8, 4, 1, false, modeNormal, 240, 
                320, 0, 0, 18, 59, 204, 220, 320);
            return;
        }
        if (deviceId.equals("N7610")) {
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -6, -7, '2', '4', '6', '8', '5', '9', '7', '0'});
            // For this 176 by 208 layout, the touch grid cells are 58 by 69 (176/3 and 208/3
            // truncated). The soft key boxes sit at {0,148} and {96,148}.
            applyLayout(0, 0, 2, false, modeNormal, 176, 
                208, 0, 0, 0, 0, 176, 183, 208);
            return;
        }
        if (deviceId.equals("E62")) {
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -6, -7, 't', 'f', 'h', 'b', 'g', 'n', 'v', 'm'});
            // This branch gives a landscape touch grid. With w=320 and h=240, the cells are 106 by
            // 80, and the soft keys land at {0,180} and {240,180}.
            applyLayout(0, 0, 2, false, modeNormal, 320, 
                240, 72, 16, 72, 16, 176, 183, 208);
            return;
        }
        if (deviceId.equals("N5800")) {
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -6, -7, -9999, -9999, -9999, -9999, -9999, '9', '7', '*'});
            applyLayout(8, 4, 1, false, modeNormal, 360, 
                360, 60, 20, 78, 79, 204, 220, 320);
            return;
        }
        if (deviceId.equals("N97")) {
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -6, -7, '2', '4', '6', '8', '5', '9', '7', '0'});
            applyLayout(8, 4, 1, false, modeLarge, 640, 
                360, 200, 20, 218, 79, 204, 220, 320);
            // This is one of the only two branches that load backgroundImage. It is loaded after
            // applyLayout, so a failed load does not affect the layout fields.
            backgroundImage = DrawUtil.loadImage("/press");
            return;
        }
        if (deviceId.equals("E2")) {
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -21, -22, '2', '4', '6', '8', '5', '9', '7', '0'});
            applyLayout(8, 4, 1, true, modeNormal, 240, 
                320, 0, 0, 18, 59, 204, 220, 320);
            return;
        }
        if (deviceId.equals("E6")) {
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -6, -7, -9999, -9999, -9999, -9999, -9999, -31, -30, -9999});
            applyLayout(8, 4, 1, true, modeAlternate, 240, 
                320, 0, 0, 18, 59, 204, 220, 320);
            return;
        }
        if (deviceId.equals("E680")) {
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -6, -7, -9999, -9999, -9999, -9999, -9999, -8, -9, -9999});
            applyLayout(8, 4, 1, true, modeAlternate, 240, 
                320, 0, 0, 18, 59, 204, 220, 320);
            return;
        }
        if (deviceId.equals("W958C")) {
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -6, -7, '2', '4', '6', '8', '5', '9', '7', '0'});
            applyLayout(8, 4, 1, false, modeAlternate, 240, 
                320, 0, 0, 18, 59, 204, 220, 320);
            return;
        }
        if (deviceId.equals("X")) {
            setKeyCodes(new int[]{-1, -2, -3, -4, -5, -6, -7, '2', '4', '6', '8', '5', '9', '7', '0'});
            applyLayout(8, 4, 1, false, modeAlternate, 240, 
                320, 0, 0, 18, 59, 204, 220, 320);
            backgroundImage = DrawUtil.loadImage("/press");
            return;
        }
        // Only an unmatched id reaches this point. The exception is thrown and caught immediately
        // just to print its message and stack trace. The caller receives no error, and every key,
        // layout and touch field keeps its previous value.
        try {
            throw new Exception(new StringBuffer().append("没有找到<").append(deviceId).append(">机型的属性！").toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setPrimaryTable(int[] table) {
        // Allocates a new array of the source's length and copies each element, so later writes to
        // the caller's array do not change primaryTable. A null source throws
        // NullPointerException.
        primaryTable = new int[table.length];
        for (int i = 0; i < primaryTable.length; i++) {
            primaryTable[i] = table[i];
        }
    }

    public static void setSecondaryTable(int[] table) {
        // Uses the same independent copy as setPrimaryTable. An empty source gives an empty
        // secondaryTable.
        secondaryTable = new int[table.length];
        for (int i = 0; i < secondaryTable.length; i++) {
            secondaryTable[i] = table[i];
        }
    }

    public static void setLabelNames(String[] names) {
        // There are always three slots. Fewer than three names throws
        // ArrayIndexOutOfBoundsException, and any names past the third are ignored.
        labelNames = new String[3];
        for (int i = 0; i < labelNames.length; i++) {
            labelNames[i] = names[i];
        }
    }

    public static void loadTables(int[][] src1, int[][] src2, int[][] src3, int[][] src4, int[][] src5,
            String[][] src6, String[] src7, int maxLevelValue, int[][] src8, int[] src9) {
        // The first five tables are fixed at 2 rows of 4. Each source needs at least that many
        // rows and columns, and anything beyond is dropped. Every row is a new array, so the
        // caller's rows are not shared.
        tableA = new int[2][4];
        for (int i = 0; i < tableA.length; i++) {
            for (int j = 0; j < tableA[i].length; j++) {
                tableA[i][j] = src1[i][j];
            }
        }
        tableB = new int[2][4];
        for (int i = 0; i < tableB.length; i++) {
            for (int j = 0; j < tableB[i].length; j++) {
                tableB[i][j] = src2[i][j];
            }
        }
        tableC = new int[2][4];
        for (int i = 0; i < tableC.length; i++) {
            for (int j = 0; j < tableC[i].length; j++) {
                tableC[i][j] = src3[i][j];
            }
        }
        tableD = new int[2][4];
        for (int i = 0; i < tableD.length; i++) {
            for (int j = 0; j < tableD[i].length; j++) {
                tableD[i][j] = src4[i][j];
            }
        }
        playerHitboxes = new int[2][4];
        for (int i = 0; i < playerHitboxes.length; i++) {
            for (int j = 0; j < playerHitboxes[i].length; j++) {
                playerHitboxes[i][j] = src5[i][j];
            }
        }
        // The row count follows src6, but each row keeps only its first two strings. A row with
        // fewer than two strings throws.
        nameTable = new String[src6.length][2];
        for (int i = 0; i < nameTable.length; i++) {
            for (int j = 0; j < nameTable[i].length; j++) {
                nameTable[i][j] = src6[i][j];
            }
        }
        // nameList takes the full length of src7 and copies the string references.
        nameList = new String[src7.length];
        for (int i = 0; i < nameList.length; i++) {
            nameList[i] = src7[i];
        }
        // maxLevel is stored as given, with no check against the number of rows in levelTable.
        maxLevel = maxLevelValue;
        // levelTable keeps every row of src8 but only the first five columns of each. For example,
        // a 3 by 6 source becomes 3 by 5, and any row shorter than five throws.
        levelTable = new int[src8.length][5];
        for (int i = 0; i < levelTable.length; i++) {
            for (int j = 0; j < levelTable[i].length; j++) {
                levelTable[i][j] = src8[i][j];
            }
        }
        // Requires at least four entries in src9. Only the first four are kept.
        fixedValues = new int[4];
        for (int i = 0; i < fixedValues.length; i++) {
            fixedValues[i] = src9[i];
        }
    }

    public static void loadStatTables(int[] src1, int[] src2, int[] src3, int[] src4, int[] src5, int[] src6) {
        // Each of the four probe arrays and enemyHitbox copies exactly four entries, and enemySize
        // copies five. Shorter sources throw once the copy reaches the missing index.
        probeUp = new int[4];
        for (int i = 0; i < probeUp.length; i++) {
            probeUp[i] = src1[i];
        }
        probeDown = new int[4];
        for (int i = 0; i < probeDown.length; i++) {
            probeDown[i] = src2[i];
        }
        probeLeft = new int[4];
        for (int i = 0; i < probeLeft.length; i++) {
            probeLeft[i] = src3[i];
        }
        probeRight = new int[4];
        for (int i = 0; i < probeRight.length; i++) {
            probeRight[i] = src4[i];
        }
        enemyHitbox = new int[4];
        for (int i = 0; i < enemyHitbox.length; i++) {
            enemyHitbox[i] = src5[i];
        }
        enemySize = new int[5];
        for (int i = 0; i < enemySize.length; i++) {
            enemySize[i] = src6[i];
        }
    }

    public static void loadSkillTables(int[] src1, int[] src2, int[] src3, int[] src4, int[] src5,
            int v1, int v2, int v3) {
        // Copies exactly 3, 7, 2, 3 and 3 entries from src1 to src5, so each source must be at
        // least that long.
        skillTableA = new int[3];
        for (int i = 0; i < skillTableA.length; i++) {
            skillTableA[i] = src1[i];
        }
        skillTableB = new int[7];
        for (int i = 0; i < skillTableB.length; i++) {
            skillTableB[i] = src2[i];
        }
        skillTableC = new int[2];
        for (int i = 0; i < skillTableC.length; i++) {
            skillTableC[i] = src3[i];
        }
        skillTableD = new int[3];
        for (int i = 0; i < skillTableD.length; i++) {
            skillTableD[i] = src4[i];
        }
        skillTableE = new int[3];
        for (int i = 0; i < skillTableE.length; i++) {
            skillTableE[i] = src5[i];
        }
        // The two plain values are stored directly after the arrays are filled.
        restPricePerLevel = v1;
        freeRestLevel = v2;
    }

    public static void loadItemTables(int[] src1, int[] src2, int[] src3, int[] src4, String[] src5) {
        // Copies exactly 6, 2, 6 and 2 numbers and the first five names. Longer sources are
        // truncated.
        itemTableA = new int[6];
        for (int i = 0; i < itemTableA.length; i++) {
            itemTableA[i] = src1[i];
        }
        itemTableB = new int[2];
        for (int i = 0; i < itemTableB.length; i++) {
            itemTableB[i] = src2[i];
        }
        itemTableC = new int[6];
        for (int i = 0; i < itemTableC.length; i++) {
            itemTableC[i] = src3[i];
        }
        itemTableD = new int[2];
        for (int i = 0; i < itemTableD.length; i++) {
            itemTableD[i] = src4[i];
        }
        itemNames = new String[5];
        for (int i = 0; i < itemNames.length; i++) {
            itemNames[i] = src5[i];
        }
    }

    public static void loadMenuTables(String[] src1, String[] src2, String[] src3, String[] src4, String tag) {
        // The menu label arrays take their full source lengths, so an empty source gives an empty
        // array instead of an error.
        menuLabelsA = new String[src1.length];
        for (int i = 0; i < menuLabelsA.length; i++) {
            menuLabelsA[i] = src1[i];
        }
        menuLabelsB = new String[src2.length];
        for (int i = 0; i < menuLabelsB.length; i++) {
            menuLabelsB[i] = src2[i];
        }
        menuLabelsC = new String[src3.length];
        for (int i = 0; i < menuLabelsC.length; i++) {
            menuLabelsC[i] = src3[i];
        }
        menuLabelsD = new String[src4.length];
        for (int i = 0; i < menuLabelsD.length; i++) {
            menuLabelsD[i] = src4[i];
        }
        // The tag is stored as given, and a null tag is accepted.
        versionTag = tag;
    }
}

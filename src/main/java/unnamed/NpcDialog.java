/*
 * Chooses and loads a single line of NPC dialogue. open picks a handler by category (3, 4 or 5),
 * the handler picks a speaker by number, and each speaker picks one of two lines at random. The
 * chosen line goes into a one-row table of text, speaker name, two nulls and two numeric strings,
 * which is passed to the inherited loadScript. The weapon, armour and medicine sellers also call
 * setChoice after loading. Any category or number that is not listed leaves the dialog untouched.
 */
package unnamed;

/**
 * NPC对话处理类。
 * 根据NPC类别与编号，随机选取一句对话并加载为对话脚本。
 */
public final class NpcDialog extends ScriptDialog {

    /**
     * 构造函数。
     *
     * @param screen 游戏屏幕
     */
    public NpcDialog(MapScreen screen) {
        super(screen);
    }

    /**
     * 根据NPC类别和编号显示对话。
     *
     * @param triggerMode  NPC类别
     * @param instanceId    NPC编号
     */
    public final void open(int triggerMode, int instanceId) {
        // Categories other than 3, 4 and 5 match no case, so no script is loaded and the caller
        // gets no dialogue.
        switch (triggerMode) {
            case 3:
                talkShopkeeper(instanceId);
                break;
            case 4:
                talkHealer(instanceId);
                break;
            case 5:
                talkSoldier(instanceId);
                break;
        }
    }

    /**
     * 第3类NPC的对话。
     *
     * @param instanceId NPC编号
     */
    private void talkShopkeeper(int instanceId) {
        switch (instanceId) {
            case 0: // 城管
                // The result indexes a two-element array, so it has to stay within 0 and 1;
                // widening the range without adding lines would throw
                // ArrayIndexOutOfBoundsException.
                int i = DrawUtil.randomInRange(0, 2); // 0 - 1，随机选取一句对话
                String[] greetings = {
                        "没有发现可疑人物。",
                        "誓与城池共存亡！"
                };
                // Each row holds text, speaker name, two null slots and two numeric strings. In
                // every case the first numeric string is 100 plus the case number (case 0 gives
                // "100", case 4 gives "104"), and the second is always "6".
                String[][] content = new String[][]{
                        {greetings[i], "城管", null, null, "100", "6"}
                };
                loadScript(content);
                break;

            case 1: // 武器商
                // The i declared in case 0 stays in scope for the later cases of the same switch,
                // so it is reassigned here rather than declared again.
                i = DrawUtil.randomInRange(0, 2);
                String[] weaponGreetings = {
                        "您看这刃口，妥妥儿的！",
                        "要什么兵器？"
                };
                String[][] weaponContent = new String[][]{
                        {weaponGreetings[i], "武器商", null, null, "101", "6"}
                };
                loadScript(weaponContent);
                // The three sellers call setChoice only after loadScript, with 8 here, 9 for
                // armour and 1 for medicine.
                setChoice(8);
                break;

            case 2: // 装备商
                i = DrawUtil.randomInRange(0, 2);
                String[] armourGreetings = {
                        "祖传的手艺啊，看看有合身的没？",
                        "大侠套装，只要九百九十八！"
                };
                String[][] armourContent = new String[][]{
                        {armourGreetings[i], "装备商", null, null, "102", "6"}
                };
                loadScript(armourContent);
                setChoice(9);
                break;

            case 3: // 美女
                i = DrawUtil.randomInRange(0, 2);
                String[] tavernGreetings = {
                        "洪源是个好地方。",
                        "这里的房价比你们那低的多吧？"
                };
                String[][] tavernContent = new String[][]{
                        {tavernGreetings[i], "美女", null, null, "103", "6"}
                };
                loadScript(tavernContent);
                break;

            case 4: // 小孩
                i = DrawUtil.randomInRange(0, 2);
                String[] waiterGreetings = {
                        "大侠第一要务，随时记得存档！",
                        "我长大了也要当大侠！"
                };
                String[][] waiterContent = new String[][]{
                        {waiterGreetings[i], "小孩", null, null, "104", "6"}
                };
                loadScript(waiterContent);
                break;
        }
    }

    /**
     * 第4类NPC的对话。
     *
     * @param instanceId NPC编号
     */
    private void talkHealer(int instanceId) {
        // Numbers other than 0 to 2 load nothing.
        switch (instanceId) {
            case 0: // 小花
                int i = DrawUtil.randomInRange(0, 2);
                String[] greetings = {
                        "打妖魔，保家乡！",
                        "不仅是+白璜山#，东方很远的那个+岛#也是咱家的！"
                };
                String[][] content = new String[][]{
                        {greetings[i], "小花", null, null, "100", "6"}
                };
                loadScript(content);
                break;

            case 1: // 药品商
                i = DrawUtil.randomInRange(0, 2);
                String[] pharmacyGreetings = {
                        "这边瞧这边看，各种跌打损伤良药啊～",
                        "大侠吃了我的药，打的妖怪哇哇叫！"
                };
                String[][] pharmacyContent = new String[][]{
                        {pharmacyGreetings[i], "药品商", null, null, "101", "6"}
                };
                loadScript(pharmacyContent);
                setChoice(1);
                break;

            case 2: // 翠花
                i = DrawUtil.randomInRange(0, 2);
                String[] cuihuaGreetings = {
                        "一切就仰仗几位大侠了。",
                        "自从异族来了，咱们就没过上一天安静日子。"
                };
                String[][] cuihuaContent = new String[][]{
                        {cuihuaGreetings[i], "翠花", null, null, "102", "6"}
                };
                loadScript(cuihuaContent);
                break;
        }
    }

    /**
     * 第5类NPC（统领与士兵）的对话。
     *
     * @param instanceId NPC编号
     */
    private void talkSoldier(int instanceId) {
        // Only number 0 and numbers 1 to 6 are handled; any other number loads nothing.
        switch (instanceId) {
            case 0: // 统领
                int i = DrawUtil.randomInRange(0, 2);
                String[] commanderGreetings = {
                        "事关重大，一切仰仗各位大师了。",
                        "保家卫国，乃是我等的使命。"
                };
                String[][] commanderContent = new String[][]{
                        {commanderGreetings[i], "统领", null, null, "100", "6"}
                };
                loadScript(commanderContent);
                break;

            // Numbers 1 to 6 share one speaker and one pair of lines; only the numeric string
            // differs between them.
            case 1: // 士兵
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                i = DrawUtil.randomInRange(0, 2);
                String[] soldierGreetings = {
                        "一切正常！",
                        "…………"
                };
                // Here the numeric string is computed rather than written out: instance 3 gives
                // String.valueOf(103), that is "103". This follows the same 100-plus-number
                // pattern as the literal cases.
                String[][] soldierContent = new String[][]{
                        {soldierGreetings[i], "士兵", null, null, String.valueOf(100 + instanceId), "6"}
                };
                loadScript(soldierContent);
                break;
        }
    }
}

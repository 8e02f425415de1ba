/*
 * Holds the game's fixed Chinese interface text and its numeric tables for menus, skills, items,
 * meridians and settings. The constructor fills every field, and other code reads entries by array
 * index. release() then drops all of it, so any read of a field after release() throws
 * NullPointerException. The object should therefore be built, read, and released last.
 */
package unnamed;

public class GameTextData {

    public GameTextData() {
        // The five category names are indexed 0 to 4 in display order. Callers depend on these
        // positions, so reordering the entries changes what every index refers to.
        categoryNames = new String[]{"人物", "技能", "物品", "经脉", "系统"};
        messages = new String[]{"大侠~您人物等级不够哦!", "大侠~您装备栏已满,操作失败!", "选择", "卸下", "返回", "<无装备>", "<选择装备>", "<没有可用装备>"};
        // Entries 12 and 14 are separate strings with identical text, so editing one leaves the
        // other unchanged.
        texts = new String[]{"需要等级:", "需要精元:", "是否修炼呢?", "修炼技能", "当前", "级", "提升到", "需要", "精元", "是否升级呢?", "升级技能", "大侠~您人物等级不够哦!", "大侠~您人物精元不够哦!", "技能修炼成功!", "大侠~您人物精元不够哦!", "技能升级成功!", "精元不够!(您当前物品里有莲华丹可以使用哦~)"};
        itemMessages = new String[]{"<请选择物品种类>", "<当前药品栏为空>", "<当前装备栏为空>", "使用", "出售", "返回", "大侠~您人物等级不够哦!", "大侠~当前队伍无人可用哦!", "大侠~您装备栏已满,无法替换!", "出售成功!", "当前人物生命已满!", "当前人物真气已满!"};
        // Each of the four coordinate tables holds ten {x, y} pairs. This is the same length as
        // the four value tables below, so one index from 0 to 9 can address all of them.
        pulseCoordsA = new int[][]{{150, 179}, {148, 191}, {147, 207}, {158, 202}, {157, 214}, {152, 225}, {162, 232}, {150, 240}, {151, 260}, {153, 279}};
        pulseCoordsB = new int[][]{{165, 202}, {165, 212}, {178, 214}, {167, 221}, {155, 225}, {163, 232}, {177, 237}, {152, 239}, {142, 246}, {129, 253}};
        pulseCoordsC = new int[][]{{166, 190}, {163, 202}, {176, 204}, {169, 211}, {162, 219}, {151, 226}, {168, 229}, {166, 241}, {163, 253}, {161, 268}};
        pulseCoordsD = new int[][]{{160, 199}, {161, 211}, {177, 208}, {163, 220}, {149, 218}, {159, 230}, {173, 236}, {149, 238}, {139, 245}, {131, 257}};
        // There are four meridian names, the same count as the pulseCoords tables A to D.
        meridianNames = new String[]{"任 脉", "督 脉", "带 脉", "冲 脉"};
        attributeNames = new String[]{"攻击", "防御", "生命上限", "真气上限"};
        // Each value table grows linearly with index i: attack is 30*(i+1), so index 0 gives 30
        // and index 9 gives 300. Defense is 15*(i+1), the HP limit is 50*(i+1), and the true-qi
        // limit is 35*(i+1).
        attackValues = new int[]{30, 60, 90, 120, 150, 180, 210, 240, 270, 300};
        defenseValues = new int[]{15, 30, 45, 60, 75, 90, 105, 120, 135, 150};
        hpLimits = new int[]{50, 100, 150, 200, 250, 300, 350, 400, 450, 500};
        trueQiLimits = new int[]{35, 70, 105, 140, 175, 210, 245, 280, 315, 350};
        // Several entries are fragments rather than whole sentences, so callers place them around
        // other values when building a line.
        meridianMessages = new String[]{"***第", "级***", "增加", "需要", "精元", "并且+免疫#所有异常状态!", "是否修炼呢?", "大侠~您人物精元不够哦!", "经脉修炼成功!"};
        meridianClosedText = "<经脉暂未开启>";
        // The short menu has six labels and the full menu has eight. The full menu inserts two
        // extra labels after "读取进度", so the same label can sit at different indices. For example,
        // "音乐设置" is index 3 in the short menu but index 5 in the full one.
        mainMenuLabels = new String[]{"随身商店", "保存进度", "读取进度", "音乐设置", "游戏帮助", "回主选单"};
        fullMenuLabels = new String[]{"随身商店", "保存进度", "读取进度", "积分上传", "QQ社区", "音乐设置", "游戏帮助", "回主选单"};
        equipmentNames = new String[]{"**药品**", "10级装备", "20级装备", "30级装备", "40级装备", "50级装备", "**神器**"};
        tradeMessages = new String[]{"购买", "出售", "保存成功!", "没有存档,无法读取!", "音乐", "<方向键或数字键调节>", "您确认退出吗?", "您确认保存进度吗?", "您确认读取进度吗?"};
    }

    /**
     * Clears each string slot before dropping the array reference. The null checks mean a second
     * call changes nothing and throws nothing.
     */
    public final void release() {
        int i;
        if (categoryNames != null) {
            for (i = 0; i < categoryNames.length; i++) {
                categoryNames[i] = null;
            }
            categoryNames = null;
        }
        if (messages != null) {
            for (i = 0; i < messages.length; i++) {
                messages[i] = null;
            }
            messages = null;
        }
        if (texts != null) {
            for (i = 0; i < texts.length; i++) {
                texts[i] = null;
            }
            texts = null;
        }
        if (itemMessages != null) {
            for (i = 0; i < itemMessages.length; i++) {
                itemMessages[i] = null;
            }
            itemMessages = null;
        }
        // The coordinate and value arrays are only unlinked, not cleared entry by entry. Any other
        // holder of the same array still sees its data.
        if (pulseCoordsA != null) {
            pulseCoordsA = null;
        }
        if (pulseCoordsB != null) {
            pulseCoordsB = null;
        }
        if (pulseCoordsC != null) {
            pulseCoordsC = null;
        }
        if (pulseCoordsD != null) {
            pulseCoordsD = null;
        }
        if (meridianNames != null) {
            for (i = 0; i < meridianNames.length; i++) {
                meridianNames[i] = null;
            }
            meridianNames = null;
        }
        if (attributeNames != null) {
            for (i = 0; i < attributeNames.length; i++) {
                attributeNames[i] = null;
            }
            attributeNames = null;
        }
        if (attackValues != null) {
            attackValues = null;
        }
        if (defenseValues != null) {
            defenseValues = null;
        }
        if (hpLimits != null) {
            hpLimits = null;
        }
        if (trueQiLimits != null) {
            trueQiLimits = null;
        }
        if (meridianMessages != null) {
            for (i = 0; i < meridianMessages.length; i++) {
                meridianMessages[i] = null;
            }
            meridianMessages = null;
        }
        if (meridianClosedText != null) {
            meridianClosedText = null;
        }
        if (mainMenuLabels != null) {
            for (i = 0; i < mainMenuLabels.length; i++) {
                mainMenuLabels[i] = null;
            }
            mainMenuLabels = null;
        }
        if (fullMenuLabels != null) {
            for (i = 0; i < fullMenuLabels.length; i++) {
                fullMenuLabels[i] = null;
            }
            fullMenuLabels = null;
        }
        if (equipmentNames != null) {
            for (i = 0; i < equipmentNames.length; i++) {
                equipmentNames[i] = null;
            }
            equipmentNames = null;
        }
        if (tradeMessages != null) {
            for (i = 0; i < tradeMessages.length; i++) {
                tradeMessages[i] = null;
            }
            tradeMessages = null;
        }
    }

    /**
     * All fields are public and not final, so any caller can replace or change them. The fixed
     * index positions are the only contract between this class and its readers.
     */
    public String[] categoryNames;
    public String[] messages;
    public String[] texts;
    public String[] itemMessages;
    public int[][] pulseCoordsA;
    public int[][] pulseCoordsB;
    public int[][] pulseCoordsC;
    public int[][] pulseCoordsD;
    public String[] meridianNames;
    public String[] attributeNames;
    public int[] attackValues;
    public int[] defenseValues;
    public int[] hpLimits;
    public int[] trueQiLimits;
    public String[] meridianMessages;
    public String meridianClosedText;
    public String[] mainMenuLabels;
    public String[] fullMenuLabels;
    public String[] equipmentNames;
    public String[] tradeMessages;
}

/*
 * Loading overlay showing a randomly chosen NPC sprite, a random gameplay tip and a percentage.
 * The percentage is driven by paint, not by any loading work: every paint adds 3 and caps the
 * value at 100. reset drops every reference the screen holds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Effect implements Updatable
{

    public Sprite sprite;

    public String tip = " ";

    public String[][] tips =
    { new String[]
    { "按7键查看剧情提示" }, new String[]
    { "按0键打开小地图" }, new String[]
    { "触发剧情自动加满", "人物生命与真气" }, new String[]
    { "关闭音乐提高", "游戏运行速度" }, new String[]
    { "身法影响", "战斗出手顺序" }, new String[]
    { "技能等级越高越强力" }, new String[]
    { "及时更换装备", "避免被敌人虐待" }, new String[]
    { "修炼经脉 天下无敌" }, new String[]
    { "神器拥有最强属性" }, new String[]
    { "适度游戏益脑", "过度游戏伤身" } };

    public int tipIndex;

    public LoadingScreen()
    {
        attach(this);

        // The sprite id is 100 plus a random offset. The .sprite data and the .png image both come
        // from /npc/ under that id.
        int val = 100 + DrawUtil.randomInRange(0, 3);
        this.sprite = new Sprite(new StringBuffer("/npc/").append(val).append(".sprite").toString(), new StringBuffer("/npc/").append(val).append(".png").toString());
        this.sprite.setState(3);
        // The tip stays fixed for the life of this screen.
        this.tipIndex = DrawUtil.randomInRange(0, this.tips.length);
    }

    public final void reset()
    {
        if (this.screen != null)
        {
            this.screen = null;
        }

        if (this.tips != null)
        {
            for (int i = 0; i < this.tips.length; i++)
            {
                this.tips[i] = null;
            }
            this.tips = null;
        }

        if (this.tip != null)
        {
            this.tip = null;
        }

        if (this.sprite != null)
        {
            this.sprite.data = null;
            this.sprite = null;
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
        this.sprite.setPosition(DeviceProfile.screenWidth - 50, (DeviceProfile.hudY - 8) - DeviceProfile.fontDefault.getHeight() - 5 - 2 - 2);
        this.sprite.update();
        this.sprite.paint(g);
        g.setColor(16777215);
        // A two-line tip starts at y 70, with its second line one font height plus 5 below. A
        // one-line tip sits at y 100. Anchor 17 centres the text horizontally at its top edge.
        if (this.tips[this.tipIndex].length > 1)
        {
            g.drawString(this.tips[this.tipIndex][0], DeviceProfile.screenWidth >> 1, 70, 17);
            g.drawString(this.tips[this.tipIndex][1], DeviceProfile.screenWidth >> 1, 0x46 + DeviceProfile.fontDefault.getHeight() + 5, 17);
        } else
        {
            g.drawString(this.tips[this.tipIndex][0], DeviceProfile.screenWidth >> 1, 100, 17);
        }
        // Starting from 0, 34 paints reach 102, which the cap turns into 100.
        this.progress += 3;
        if (this.progress > 100)
        {
            this.progress = 100;
        }
        // Anchor 40 pins the label's bottom-right corner 8 pixels in from the right edge and 8
        // above hudY.
        g.drawString(new StringBuffer("加载中...").append(this.progress).append("%").toString(), DeviceProfile.screenWidth - 8, DeviceProfile.hudY - 8, 40);
    }

}

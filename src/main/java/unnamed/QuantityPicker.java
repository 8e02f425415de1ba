/*
 * Quantity chooser for an item. draw renders a centred panel with the item name, the count, the
 * total price and a slider. Key or pointer input cycles the count between 1 and a maximum. draw
 * also records the unit price and the maximum, so it must run before input handling or getTotal
 * give meaningful results.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class QuantityPicker
{

    /**
     * Unit price saved by the last draw.
     */
    public int posX;

    /**
     * Maximum count saved by the last draw.
     */
    public int posY;

    public int count = 1;

    /**
     * 重置为默认1
     */
    public final void reset()
    {
        this.count = 1;
    }

    /**
     *
     * @return 返回 总价格
     */
    public final int getTotal()
    {
        // Count 4 at a price of 25, for example, gives 100.
        return this.count * this.posX;
    }

    /**
     *
     * @param g 绘图
     * @param name 物品名称
     * @param price 物品单价
     * @param max 最大数量
     */
    public final void draw(Graphics g, String name, int price, int max)
    {
        int i = 0;
        int j = 0;
        this.posY = max;
        this.posX = price;
        // Panel width is the wider of "<name>" and a fixed sample price string, plus 24 pixels of
        // margin.
        for (i = 0; i < name.length(); i++)
        {
            j += DeviceProfile.fontDefault.charWidth(name.charAt(i));
        }
        j += DeviceProfile.fontDefault.charWidth('<');
        j += DeviceProfile.fontDefault.charWidth('>');

        String priceLabel = "国国:999999";
        i = 0;
        for (int k = 0; k < priceLabel.length(); k++)
        {
            i += DeviceProfile.fontDefault.charWidth(priceLabel.charAt(k));
        }

        i = j > i ? j : i;
        i += 24;

        // Four rows, each one font height plus 3, plus 6 more. With a 12-pixel font the panel is
        // 66 pixels high.
        j = 4 * (DeviceProfile.fontDefault.getHeight() + 3);
        j += 6;

        UiDecor.drawPanelFrame(g, (DeviceProfile.screenWidth >> 1) - (i >> 1), (DeviceProfile.hudY >> 1) - (j >> 1), i, j, true);

        int posY = (DeviceProfile.hudY >> 1) - (j >> 1);
        j = 3;
        posY += j;

        DrawUtil.drawOutlinedText(g, new StringBuffer("<").append(name).append(">").toString(), DeviceProfile.screenWidth >> 1, posY + (DeviceProfile.fontDefault.getHeight() + 3 >> 1), 17, 16777215, 0);

        posY += DeviceProfile.fontDefault.getHeight() + 3;

        DrawUtil.drawOutlinedText(g, new StringBuffer("x ").append(this.count).toString(), DeviceProfile.screenWidth >> 1, posY + (DeviceProfile.fontDefault.getHeight() + 3 >> 1), 17, 16777215, 0);

        // the slider sits just below the count line
        int barY = posY + 3;

        posY += DeviceProfile.fontDefault.getHeight() + 3;

        DrawUtil.drawOutlinedText(g, new StringBuffer(String.valueOf(DeviceProfile.versionTag)).append(':').append(this.count
                * price).toString(), DeviceProfile.screenWidth >> 1, posY + (DeviceProfile.fontDefault.getHeight() + 3 >> 1), 17, 16777215, 0);

        // The slider is inset 15 pixels on each side, so it is 30 pixels narrower than the panel.
        UiDecor.drawScrollBar(g, (DeviceProfile.screenWidth >> 1) - (i >> 1) + 15, barY + (DeviceProfile.fontDefault.getHeight() + 3 >> 1), i - 30, true);
    }

    /**
     * 更改数量
     *
     * @param key
     */
    public final void handleKey(int key)
    {
        // The count wraps both ways. With a maximum of 5, right from 5 goes to 1 and left from 1
        // goes to 5.
        if ((key == DeviceProfile.keyRight) || (key == DeviceProfile.keySoftRight))
        {
            this.count += 1;
            if (this.count > this.posY)
            {
                this.count = 1;
            }
        } else if ((key == DeviceProfile.keyLeft) || (key == DeviceProfile.keySoftLeft))
        {
            this.count -= 1;
            if (this.count < 1)
            {
                this.count = this.posY;
            }
        }
    }

    public final void handlePointer(int i, int j)
    {
        // Tapping the stateHit slot acts like right and the stateAttack slot like left, with the
        // same wrap.
        if (DrawUtil.isInSlot(i, j, DeviceProfile.stateHit, true))
        {
            this.count += 1;
            if (this.count > this.posY)
            {
                this.count = 1;
            }
        } else if (DrawUtil.isInSlot(i, j, DeviceProfile.stateAttack, true))
        {
            this.count -= 1;
            if (this.count < 1)
            {
                this.count = this.posY;
            }
        }
    }
}

/*
 * Static drawing helpers for menus and dialogs, built on images and one sprite loaded once at
 * class initialisation. Buttons are a base image plus one 25x13 frame of pressImage chosen by
 * pressState; dialog and name-tag boxes take their sizes from the default font height; panel
 * frames are three coloured lines per edge with corner pieces cut from beiImage. Each helper that
 * sets a clip resets it to the screen above hudY before returning, so callers can rely on that
 * clip afterwards. scrollOffset and scrollReverse are animation state shared by every scroll bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiDecor {
    /**
     * All images and the sprite load once, on first use of the class, and are shared by every
     * caller.
     */
    public static Image beiImage = DrawUtil.loadImage("/ui/bei1");
    public static Image scrollBarImage = DrawUtil.loadImage("/ui/ch");
    public static Sprite beiSprite = new Sprite("/ui/bei.sprite", "/ui/bei.png");
    public static Image buttonImage = DrawUtil.loadImage("/ui/bu");
    public static Image pressImage = DrawUtil.loadImage("/ui/pre");
    /**
     * scrollOffset swings between -2 and 2, one step per drawScrollBar call with shouldScroll
     * true; scrollReverse holds the direction.
     */
    public static boolean scrollReverse = false;
    public static int scrollOffset = 0;

    /**
     * Forces state 0 and places the sprite at the HUD origin before painting.
     */
    public static void drawBeiSprite(Graphics g) {
        if (beiSprite.state != 0) {
            beiSprite.setState(0);
        }
        beiSprite.setPosition(DeviceProfile.hudWidth, DeviceProfile.hudHeight);
        beiSprite.paint(g);
    }

    /**
     * Draws the button base at the HUD's left with its bottom at hudHeight + buttonY, then shows
     * one 25x13 frame of pressImage through a clip offset by scrollX and scrollY. pressImage is
     * shifted up 13 * pressState px, so pressState 2 draws it 26 px higher and its third row fills
     * the clip.
     */
    public static void drawLeftButton(Graphics g, int pressState) {
        int padding = 0;
        if (DeviceProfile.mapWidth == 1) {
        }
        int buttonBottom = (DeviceProfile.buttonY);
        g.drawImage(buttonImage, DeviceProfile.hudWidth, DeviceProfile.hudHeight
                + buttonBottom - buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.setClip(
                DeviceProfile.scrollX + DeviceProfile.hudWidth,
                DeviceProfile.hudHeight + buttonBottom
                        - buttonImage.getHeight() + DeviceProfile.scrollY,
                25,
                13);
        g.drawImage(
                pressImage,
                DeviceProfile.scrollX + DeviceProfile.hudWidth,
                DeviceProfile.hudHeight + buttonBottom
                        - buttonImage.getHeight() + DeviceProfile.scrollY - 13
                        * pressState,
                Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }

    /**
     * Like drawLeftButton but right-aligned in an area 240 px wide when mapWidth is 1 and 176 px
     * otherwise, measured from hudWidth; a 40 px button with mapWidth 1 starts at hudWidth + 200.
     */
    public static void drawRightButton(Graphics g, int pressState) {
        int buttonBottom = 0;
        int areaWidth = 0;
        if (DeviceProfile.mapWidth == 1) {
            areaWidth = 240;
            buttonBottom = DeviceProfile.buttonY;
        }
        else {
            areaWidth = 176;
            buttonBottom = DeviceProfile.buttonY;
        }
        g.drawImage(buttonImage, DeviceProfile.hudWidth + areaWidth
                - buttonImage.getWidth(), DeviceProfile.hudHeight + buttonBottom
                - buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.setClip(
                DeviceProfile.hudWidth + areaWidth - buttonImage.getWidth()
                        + DeviceProfile.scrollX,
                DeviceProfile.hudHeight + buttonBottom - buttonImage.getHeight()
                        + DeviceProfile.scrollY,
                25,
                13);
        g.drawImage(
                pressImage,
                DeviceProfile.hudWidth + areaWidth - buttonImage.getWidth()
                        + DeviceProfile.scrollX,
                DeviceProfile.hudHeight + buttonBottom - buttonImage.getHeight()
                        + DeviceProfile.scrollY - 13 * pressState,
                Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }

    /**
     * Same two-layer button anchored to the screen's bottom-left corner at hudY, without the HUD
     * offsets.
     */
    public static void drawBottomLeftButton(Graphics g, int pressState) {
        int bottom = DeviceProfile.hudY;
        g.drawImage(buttonImage, 0, bottom - buttonImage.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        g.setClip(DeviceProfile.scrollX, bottom - buttonImage.getHeight()
                + DeviceProfile.scrollY, 25, 13);
        g.drawImage(pressImage, DeviceProfile.scrollX, bottom
                - buttonImage.getHeight() + DeviceProfile.scrollY - 13
                * pressState, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }

    /**
     * Same two-layer button anchored to the screen's bottom-right corner at hudY.
     */
    public static void drawBottomRightButton(Graphics g, int pressState) {
        int right = 0;
        int bottom = 0;
        right = DeviceProfile.screenWidth;
        bottom = DeviceProfile.hudY;
        g.drawImage(buttonImage, right - buttonImage.getWidth(), bottom
                - buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.setClip(right - buttonImage.getWidth() + DeviceProfile.scrollX, bottom
                - buttonImage.getHeight() + DeviceProfile.scrollY, 25, 13);
        g.drawImage(pressImage, right - buttonImage.getWidth()
                + DeviceProfile.scrollX, bottom - buttonImage.getHeight()
                + DeviceProfile.scrollY - 13 * pressState,
                Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }

    /**
     * Shows the cell at (column, row) of a grid of 25x13 cells by clipping and shifting img; the
     * clip is 37 px wide for column 2 and 87 px for row 13, with row 13 taking precedence. Column
     * 1, row 3 draws img at (x - 25, y - 39) through a 25 px clip.
     */
    public static void drawFrameImage(Graphics g, Image img, int x, int y, int column, int row) {
        int clipWidth = 0;
        if (column == 2) {
            clipWidth = 37;
        }
        else {
            clipWidth = 25;
        }
        if (row == 13) {
            clipWidth = 87;
        }
        g.setClip(x, y, clipWidth, 13);
        g.drawImage(img, x - column * 25, y - row * 13, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }

    /**
     * scrollBarImage holds a left and a right half side by side; the left half is shown at x and
     * the right half ends at x + width, each through a clip one half wide. The right half's image
     * is drawn at x + width - 2 * halfWidth so that its right half lands in the clip.
     */
    public static void drawScrollBar(Graphics g, int x, int y, int width,
            boolean shouldScroll) {
        int halfWidth = (scrollBarImage.getWidth()) >> 1;
        int height = scrollBarImage.getHeight();
        if (shouldScroll) {
            // When scrolling, the left half moves by +scrollOffset and the right by -scrollOffset,
            // so at 2 both sit 2 px inward and at -2 both 2 px outward.
            if (scrollReverse) {
                scrollOffset++;
                if (scrollOffset == 2) {
                    scrollReverse = false;
                }
            }
            else {
                scrollOffset--;

                if (scrollOffset == -2) {
                    scrollReverse = true;
                }
            }
            g.setClip(x + scrollOffset, y, halfWidth, height);
            g.drawImage(scrollBarImage, x + scrollOffset, y,
                    Graphics.TOP | Graphics.LEFT);

            g.setClip(x + width - halfWidth - scrollOffset, y, halfWidth, height);
            g.drawImage(scrollBarImage, x + width - halfWidth - halfWidth - scrollOffset,
                    y, Graphics.TOP | Graphics.LEFT);
        }
        else {
            g.setClip(x, y, halfWidth, height);
            g.drawImage(scrollBarImage, x, y, Graphics.TOP | Graphics.LEFT);

            g.setClip(x + width - halfWidth, y, halfWidth, height);
            g.drawImage(scrollBarImage, x + width - halfWidth - halfWidth, y,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }

    public static int getScrollBarHeight() {
        // Returns 0 when scrollBarImage is null.
        if (scrollBarImage != null) {
            return scrollBarImage.getHeight();
        }
        else {
            return 0;
        }
    }

    /**
     * The box is two text lines plus 14 px high, the formula ScriptDialog also uses, e.g. 38 px
     * with a 12 px font. Style -1 centres it on hudY / 2; any other style puts its bottom at hudY.
     * The fill is inset 3 px inside the frame, its colour picked by flagI.
     */
    public static void drawDialogBox(Graphics g, int style) {
        int boxHeight = 6
                + DeviceProfile.fontDefault.getHeight()
                + 2
                + DeviceProfile.fontDefault.getHeight()
                + 3 + 3;
        if (style == -1) {
            if (DeviceProfile.flagI) {
                DrawUtil.fillTiledBar(g, 3, (DeviceProfile.hudY >> 1)
                        - (boxHeight >> 1) + 3, DeviceProfile.screenWidth
                        - 6, boxHeight - 6,
                        -1358954496);
            }
            else {
                DrawUtil.fillTiledBar(g, 3, (DeviceProfile.hudY >> 1)
                        - (boxHeight >> 1) + 3, DeviceProfile.screenWidth
                        - 6, boxHeight - 6,
                        0xffffffff);
            }
            drawPanelFrame(g, 0, (DeviceProfile.hudY >> 1) - (boxHeight >> 1),
                    DeviceProfile.screenWidth, boxHeight, false);
        }
        else {
            if (DeviceProfile.flagI) {
                DrawUtil.fillTiledBar(g, 3, DeviceProfile.hudY - boxHeight
                        + 3, DeviceProfile.screenWidth - 6,
                        boxHeight - 6, -1358954496);
            }
            else {
                DrawUtil.fillTiledBar(g, 3, DeviceProfile.hudY - boxHeight
                        + 3, DeviceProfile.screenWidth - 6,
                        boxHeight - 6, 0xffffffff);
            }
            drawPanelFrame(g, 0, DeviceProfile.hudY - boxHeight,
                    DeviceProfile.screenWidth, boxHeight, false);
        }
        // drawText in ScriptDialog starts from the colour left here.
        g.setColor(0x00ffffff);
    }

    /**
     * Draws a one-line tag box on top of the dialog box: its top is font height + 9 px above the
     * dialog top and it is font height + 12 px tall, so it overlaps the dialog frame by 3 px. With
     * a 12 px font the dialog top is hudY - 38 and the tag spans hudY - 59 to hudY - 35.
     */
    public static void drawTextBox(Graphics g, String text, boolean align) {
        // flagG forces the left-hand placement whatever the caller asked.
        if (DeviceProfile.flagG) {
            align = true;
        }
        int textWidth = 0;
        // The box is this summed width plus 12 px, 6 px on each side of the text.
        for (int i = 0; i < text.length(); i++) {
            textWidth += DeviceProfile.fontDefault.charWidth(text.charAt(i));
        }

        if (align) {
            int dialogTop = DeviceProfile.hudY
                    - (6 + DeviceProfile.fontDefault.getHeight() + 2
                            + DeviceProfile.fontDefault.getHeight() + 3 + 3);
            int boxX = 0;
            int boxY = dialogTop - 3
                    - DeviceProfile.fontDefault.getHeight() - 3
                    - 3;
            int boxWidth = 6 + textWidth + 3 + 3;
            int boxHeight = 6 + DeviceProfile.fontDefault.getHeight()
                    + 3 + 3;
            if (DeviceProfile.flagI) {
                DrawUtil.fillTiledBar(g, boxX + 3, boxY + 3, boxWidth - 6,
                        boxHeight - 6, -1358954496);
            }
            else {
                DrawUtil.fillTiledBar(g, boxX + 3, boxY + 3, boxWidth - 6,
                        boxHeight - 6, 0xffffffff);
            }
            drawPanelFrame(g, boxX, boxY, boxWidth, boxHeight, false);
            g.setColor(0x00ffffff);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawString(text, 6, boxY + 6, 20);
        }
        else {
            int dialogTop = DeviceProfile.hudY
                    - (6 + DeviceProfile.fontDefault.getHeight() + 2
                            + DeviceProfile.fontDefault.getHeight() + 3 + 3);
            // The box starts textWidth + 12 px from the right edge and is that wide, so it ends
            // exactly at screenWidth.
            int boxX = DeviceProfile.screenWidth - 3 - 3 - textWidth - 3
                    - 3;
            int boxY = dialogTop - 3
                    - DeviceProfile.fontDefault.getHeight() - 3
                    - 3;
            int boxWidth = 6 + textWidth + 3 + 3;
            int boxHeight = 6 + DeviceProfile.fontDefault.getHeight()
                    + 3 + 3;
            if (DeviceProfile.flagI) {
                DrawUtil.fillTiledBar(g, boxX + 3, boxY + 3, boxWidth - 6,
                        boxHeight - 6, -1358954496);
            }
            else {
                DrawUtil.fillTiledBar(g, boxX + 3, boxY + 3, boxWidth - 6,
                        boxHeight - 6, 0xffffffff);
            }
            drawPanelFrame(g, boxX, boxY, boxWidth, boxHeight, false);
            g.setColor(0x00ffffff);
            g.drawString(text, boxX + 6, boxY + 6, 20);
        }
    }

    /**
     * Draws three 1 px lines per edge, outer, middle and inner colours from primaryTable[0..2]
     * going inward, each stopping half a beiImage short of the corners; with a 16x16 beiImage the
     * top lines run from x + 8 to x + width - 8. Each corner is then filled by one quarter of
     * beiImage. showInterior first fills the inside, inset 3 px, with primaryTable[3].
     */
    public static void drawPanelFrame(Graphics g, int x, int y, int width,
            int height, boolean showInterior) {
        int halfW = (beiImage.getWidth()) >> 1;
        int halfH = (beiImage.getHeight()) >> 1;
        int outerColor = DeviceProfile.primaryTable[0];
        int middleColor = DeviceProfile.primaryTable[1];
        int innerColor = DeviceProfile.primaryTable[2];
        int fillColor = DeviceProfile.primaryTable[3];
        if (showInterior) {
            DrawUtil.fillTiledBar(g, x + 3, y + 3, width
                    - 6, height - 6, fillColor);
        }
        g.setColor(outerColor);
        g.fillRect(x + halfW, y, width - (halfW << 1), 1);
        g.setColor(middleColor);
        g.fillRect(x + halfW, y + 1, width - (halfW << 1), 1);
        g.setColor(innerColor);
        g.fillRect(x + halfW, y + 2, width - (halfW << 1), 1);
        g.setColor(innerColor);
        g.fillRect(x + halfW, y + height - 3, width - (halfW << 1), 1);
        g.setColor(middleColor);
        g.fillRect(x + halfW, y + height - 3 + 1, width
                - (halfW << 1), 1);
        g.setColor(outerColor);
        g.fillRect(x + halfW, y + height - 3 + 1 + 1, width
                - (halfW << 1), 1);
        g.setColor(outerColor);
        g.fillRect(x, y + halfH, 1, height - (halfH << 1));
        g.setColor(middleColor);
        g.fillRect(x + 1, y + halfH, 1, height - (halfH << 1));
        g.setColor(innerColor);
        g.fillRect(x + 2, y + halfH, 1, height - (halfH << 1));
        g.setColor(innerColor);
        g.fillRect(x + width - 3, y + halfH, 1, height - (halfH << 1));
        g.setColor(middleColor);
        g.fillRect(x + width - 3 + 1, y + halfH, 1, height
                - (halfH << 1));
        g.setColor(outerColor);
        g.fillRect(x + width - 3 + 1 + 1, y + halfH, 1, height
                - (halfH << 1));
        g.setClip(x, y, halfW, halfH);
        g.drawImage(beiImage, x, y, Graphics.TOP | Graphics.LEFT);
        // For right and bottom corners the image is drawn a full image width or height back, so
        // its right or lower half falls inside the clip.
        g.setClip(x + width - halfW, y, halfW, halfH);
        g.drawImage(beiImage, x + width - (halfW << 1), y,
                Graphics.TOP | Graphics.LEFT);
        g.setClip(x, y + height - halfH, halfW, halfH);
        g.drawImage(beiImage, x, y + height - (halfH << 1),
                Graphics.TOP | Graphics.LEFT);
        g.setClip(x + width - halfW, y + height - halfH, halfW, halfH);
        g.drawImage(beiImage, x + width - (halfW << 1), y + height - (halfH << 1),
                Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }
}

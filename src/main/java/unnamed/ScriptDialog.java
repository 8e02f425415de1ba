/*
 * Plays a script row by row in a dialog box at the foot of the HUD, or centred for speaker -1,
 * with an optional speaker portrait and name tag. Each frame paint draws the row at index and
 * returns true once index reaches the end; drawText lays out one two-line page and turns a pending
 * tap into the next page or the advance flag, which paint uses to step to the next row after
 * drawing. keyPressed and pointerPressed just record a tap while ready is set. close resets the
 * paging state and drops sprites and script.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ScriptDialog {

    public boolean accepted;
    public MapScreen host;
    public Sprite[] sprites;
    // [0][1] is the speaker's name tag
    public String[][] script;
    /**
     * Row being shown; equals script.length once the dialog has run out.
     */
    public int index;
    private int textX = 0;
    private int textY = 0;
    /**
     * Character offset where the visible page of the current row starts; a tap on a page that is
     * not the last adds two lines' worth.
     */
    private int scrollRow = 0;
    private boolean lineEnd;
    public boolean advance;
    /**
     * Set at the end of each drawText pass and cleared at its start and once a tap is used, so
     * input while a page is not fully drawn is ignored.
     */
    public boolean ready;
    /**
     * Characters per line, measured with one sample glyph: screen width less two glyph widths and
     * 10 px, divided by the glyph width. A 240 px screen with 12 px glyphs gives (240 - 24 - 10) /
     * 12 = 17, so a page holds 34 characters.
     */
    public final int charsPerLine = ((DeviceProfile.screenWidth
            - DeviceProfile.fontDefault.charWidth('国') * 2 - 10) / DeviceProfile.fontDefault
            .charWidth('国'));
    public boolean tapPending;

    public abstract void open(int x, int y);

    public ScriptDialog(MapScreen ball) {
        this.host = ball;
    }

    public final void setChoice(int startWay) {
        this.accepted = true;
        host.stateId = startWay;
    }

    /**
     * Copies the first six columns of each row into fresh arrays; every row of s needs at least
     * six entries. index and the paging state are left unchanged.
     */
    public final void loadScript(String[][] s) {

        if (script != null) {
            script = null;
        }
        script = new String[s.length][6];
        for (int i = 0; i < script.length; i++) {
            script[i][0] = s[i][0];
            script[i][1] = s[i][1];
            script[i][2] = s[i][2];
            script[i][3] = s[i][3];
            script[i][4] = s[i][4];
            script[i][5] = s[i][5];
        }
    }


    /**
     * Column 0 holds the text, column 2 the speaker (-1 or null choose special layouts) and column
     * 3 the pose; both are parsed as integers on every frame.
     */
    public final boolean paint(Graphics g) {
        if (index == script.length) {
            // no more dialog
            return true;
        }

        // draw
        if (script[index][2] != null) {
            // Speaker -1 gets a box centred on hudY / 2 with no portrait and no name tag;
            // boxHeight is two text lines plus 14 px, e.g. 38 px with a 12 px font, so the box top
            // is hudY / 2 - 19.
            if (Integer.parseInt(script[index][2]) == -1) { // 旁白
                int boxHeight = 6
                        + DeviceProfile.fontDefault.getHeight()
                        + 2
                        + DeviceProfile.fontDefault.getHeight()
                        + 3
                        + 3;
                int boxTop = (DeviceProfile.hudY >> 1)
                        - (boxHeight >> 1);
                UiDecor.drawDialogBox(g, Integer
                        .parseInt(script[index][2]));
                drawText(
                        new StringBuffer(script[index][0]),
                        6, boxTop
                        + 6, g);
            } else {
                if (script[index][2] == null) {
                    return false;
                }
                if (Integer.parseInt(script[index][2]) == -1) {
                    return false;
                }
                int boxHeight = 6
                        + DeviceProfile.fontDefault.getHeight()
                        + 2
                        + DeviceProfile.fontDefault.getHeight()
                        + 3
                        + 3;
                // The pose is column 3 plus one; 10 and up puts the portrait at the right edge
                // with state pose - 10, lower values at the left with state pose. Column 3 of 12
                // gives pose 13: right side, state 3. setState runs only when the state differs.
                int speaker = Integer.parseInt(script[index][2]);
                int pose = Integer.parseInt(script[index][3]);
                pose++;
                if (pose >= 10) {
                    sprites[speaker].setPosition(
                            DeviceProfile.screenWidth, DeviceProfile.hudY
                            - boxHeight);
                } else {
                    sprites[speaker].setPosition(0, DeviceProfile.hudY
                            - boxHeight);
                }
                if (pose >= 10) {
                    if (sprites[speaker].state != pose - 10) {
                        sprites[speaker].setState(pose - 10);
                    }
                } else {
                    if (sprites[speaker].state != pose) {
                        sprites[speaker].setState(pose);
                    }
                }
                sprites[speaker].paint(g);
                sprites[speaker].update();
                g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
                UiDecor.drawDialogBox(g, Integer
                        .parseInt(script[index][2]));
                drawText(
                        new StringBuffer(script[index][0]),
                        6, (DeviceProfile.hudY - boxHeight)
                        + 6, g);
            }
        } else {
            // Without a speaker the box sits at the bottom with style 0 and no portrait.
            UiDecor.drawDialogBox(g, 0);
            int boxHeight = 6
                    + DeviceProfile.fontDefault.getHeight()
                    + 2
                    + DeviceProfile.fontDefault.getHeight()
                    + 3
                    + 3;
            drawText(
                    new StringBuffer(script[index][0]),
                    6, (DeviceProfile.hudY - boxHeight)
                    + 6, g);
        }
        int poseIndex = 0;
        if (script[index][3] != null) {
            poseIndex = Integer.parseInt(script[index][3]);
            poseIndex++;
        }
        // Without a speaker the tag is left-aligned unless column 1 is "cg", so column 1 must be
        // non-null there; speaker -1 gets none; otherwise the tag goes opposite the portrait, left
        // for poses of 10 and up, right for the rest.
        if (script[index][2] == null) {
            if (!script[index][1].equals("cg")) {
                UiDecor.drawTextBox(g,
                        script[index][1], true);
            }
        } else {
            if (Integer.parseInt(script[index][2]) != -1) {
                if (poseIndex >= 10) {
                    UiDecor.drawTextBox(g, script[index][1],
                            true);
                } else {
                    UiDecor.drawTextBox(g, script[index][1],
                            false);
                }
            }
        }
        // A tap used in drawText this frame moves to the next row and resets paging; the new row
        // is first drawn on the next call, so this call still returns false.
        if (advance) {
            advance = false;
            index++;
            scrollRow = 0;
            lineEnd = false;
            return false;
        }
        return false;
    }

    private void drawText(StringBuffer s, int x, int y, Graphics g) {
        textX = 0;
        textY = 0;
        ready = false; //这里是在将图画完再动

        Vector redPositions = new Vector();
        Vector whitePositions = new Vector();
        boolean red = false;
        // '+' starts a red run, '#' ends it; both markers are removed (where a run ends and the next starts, red wins)
        for (int i = 0; i < s.length(); i++) {
            // Positions index the text after marker removal. For "a+bc#d" the '+' goes and 'b' (1)
            // and 'c' (2) are listed red, then '#' goes with 3 listed white, leaving "abcd".
            if (s.charAt(i) == '+') {
                red = true;
                s.deleteCharAt(i);
            }
            if (s.charAt(i) == '#') {
                red = false;

                String temp = new StringBuffer().append(i).toString();
                whitePositions.addElement(temp);
                s.deleteCharAt(i);
                i--; // a '+' right after the '#' is read on the next pass
            }
            if (red) {
                String strtem = new StringBuffer().append(i).toString();
                redPositions.addElement(strtem);
            }
        }

        // Draws one page of charsPerLine * 2 characters from scrollRow, dropping font height + 2
        // px at charsPerLine; with 17 per line and scrollRow 34, characters 34 to 67 are drawn.
        // The colour changes only at listed positions; other characters keep the current colour,
        // which drawDialogBox sets just before each call.
        for (int i = 0; i < charsPerLine * 2; i++) {
            if (i == charsPerLine) {
                textX = 0;
                textY += DeviceProfile.fontDefault.getHeight() + 2;
            }
            for (int j = 0; j < whitePositions.size(); j++) {
                if (i + scrollRow == Integer.parseInt(whitePositions.elementAt(j)
                        .toString())) {
                    g.setColor(DeviceProfile.colorWhite);
                }
            }
            for (int j = 0; j < redPositions.size(); j++) {
                if (i + scrollRow == Integer.parseInt(redPositions.elementAt(j)
                        .toString())) {
                    g.setColor(DeviceProfile.colorRed);
                }
            }
            // lineEnd is set when the page runs past the text or when its character is the text's
            // last, so text ending exactly at the page edge counts as finished.
            if (i + scrollRow < s.length()) {
                g.drawChar(s.charAt(i + scrollRow), x + textX, y + textY,
                        Graphics.TOP | Graphics.LEFT);
                textX += DeviceProfile.fontDefault.charWidth(s
                        .charAt(i + scrollRow));
            } else {
                lineEnd = true;
            }
            if (i + scrollRow + 1 == s.length()) {
                lineEnd = true;
            }
        }
        // heroSprite is parked at (-999, -999) when DeviceProfile.backgroundImage is set,
        // otherwise placed 3 px from the right edge below the second text line.
        if (DeviceProfile.backgroundImage != null) {
            host.heroSprite.setPosition(-999, -999);
        } else {
            host.heroSprite.setPosition(DeviceProfile.screenWidth - 3, y
            + DeviceProfile.fontDefault.getHeight() + 2
            + DeviceProfile.fontDefault.getHeight() + 3);
        }

        host.heroSprite.paint(g);
        host.heroSprite.update();


        // A pending tap either marks the row done, when this page reached the end, or turns to the
        // next page; input then stays closed until the next full draw.
        ready = true;
        if (tapPending) {
            if (lineEnd) {
                advance = true;
            } else {
                scrollRow += charsPerLine * 2;
            }
            ready = false;
        }
        if (tapPending) {
            tapPending = false;
        }
    }

    public final void keyPressed(int k) {
        if (!ready) {
            return;
        }
        // Only fire or key 1 count as a tap, and a tap already pending is not doubled.
        if ((k == DeviceProfile.keyFire || k == DeviceProfile.keyNum1)
                && tapPending == false) {
            tapPending = true;
        }
    }

    public final void pointerPressed(int x, int y) {
        if (!ready) {
            return;
        }
        if (x > 0 && y > 0 && tapPending == false) {
            tapPending = true;
        }
    }


    /**
     * Resets paging and drops sprites and script; every sprites element must be non-null, since
     * its data field is cleared.
     */
    public final void close() {

        index = 0;
        textX = 0;
        textY = 0;
        scrollRow = 0;
        lineEnd = false;
        advance = false;
        tapPending = false;
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].data = null;
                sprites[i] = null;
            }
            sprites = null;
        }
        if (script != null) {
            for (int i = 0; i < script.length; i++) {
                for (int j = 0; j < script[i].length; j++) {
                    script[i][j] = null;
                }
                script[i] = null;
            }
            script = null;
        }
    }
}

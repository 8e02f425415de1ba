/*
 * Holds the sprites loaded for a scene and draws them either by matching y value or through
 * animation rows. loadSprites builds a Sprite for each data row from /monster/ or /npc/ files. It
 * stores the raw coordinates in positions and places each sprite at those coordinates plus the
 * current map or start offset. updatePositions reapplies the stored coordinates against the map
 * offset, while shiftX and shiftY move the sprites themselves and leave positions alone.
 * collectIds and paintAt act only while animations is null, and paint acts only while it is set.
 * clear releases every array and the game reference.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 精灵图层类。用于管理场景中的怪物和NPC精灵。
 * 负责加载、定位和绘制精灵，并提供按ID绘制和绘制动画的方法。
 */
public final class StageSprites {
    /** 精灵对象的数组。 */
    public Sprite[] sprites;

    /** 每个精灵的附加坐标（取自数据的第5、6项，缺省为0）。 */
    public int[][] anchors;

    /** 精灵位置数组，第一维表示精灵索引，第二维表示精灵的x和y坐标。 */
    public int[][] positions;

    /** 动画数据数组，格式: [精灵索引, x, y, x, y, ...]。 */
    public int[][] animations;

    /** 动画可见标志数组，与动画位置一一对应，true表示可见，false表示不可见。 */
    public boolean[][] animFlags;

    /** 动画偏移量数组，与动画数据一一对应，存储各位置的偏移。 */
    public int[][] animOffsets;

    /** 游戏主场景引用。 */
    public MapScreen game;

    /**
     * 构造函数。
     *
     * @param game 游戏主场景对象
     */
    public StageSprites(MapScreen game) {
        this.game = game; // 保存对主游戏对象的引用
    }

    /**
     * 加载精灵及其属性。
     *
     * @param data 精灵的二维数组，每个元素包含 [类型id, x坐标, y坐标, 默认动画, 附加x, 附加y]，类型id为负表示怪物。
     */
    public final void loadSprites(int[][] data) {
        // 清除之前的精灵数据
        if (this.sprites != null) {
            // Each Sprite's data is cleared before its slot is dropped, so any other holder of an
            // old Sprite sees it emptied.
            for (int i = 0; i < this.sprites.length; i++) {
                this.sprites[i].data = null; // 清除Sprite内部引用
                this.sprites[i] = null; // 清除精灵对象
            }
            this.sprites = null; // 清除数组
        }

        // 清除之前的位置数据
        if (this.positions != null) {
            for (int i = 0; i < this.positions.length; i++) {
                this.positions[i] = null; // 清除位置数组
            }
            this.positions = null; // 清除整个位置数组
        }

        // 根据传入的精灵数据初始化位置数组
        this.positions = new int[data.length][2];
        for (int y = 0; y < this.positions.length; y++) {
            this.positions[y][0] = data[y][1]; // 设置x坐标
            this.positions[y][1] = data[y][2]; // 设置y坐标
        }

        // 初始化精灵对象
        this.sprites = new Sprite[data.length];
        for (int y = 0; y < this.sprites.length; y++) {
            // A negative type loads from /monster/ using its absolute value, so type -4 gives
            // "/monster/4.sprite" and "/monster/4.png". Zero and positive types use /npc/, so 21
            // gives "/npc/21.sprite".
            if (data[y][0] < 0) { // 根据精灵类型加载不同路径的精灵资源
                this.sprites[y] = new Sprite(
                        new StringBuffer("/monster/")
                                .append(Math.abs(data[y][0]))
                                .append(".sprite")
                                .toString(),
                        new StringBuffer("/monster/")
                                .append(Math.abs(data[y][0]))
                                .append(".png")
                                .toString()
                );
            } else {
                this.sprites[y] = new Sprite(
                        new StringBuffer("/npc/")
                                .append(data[y][0])
                                .append(".sprite")
                                .toString(),
                        new StringBuffer("/npc/")
                                .append(data[y][0])
                                .append(".png")
                                .toString()
                );
            }

            // 根据游戏状态设置精灵的位置
            if (this.game.game.state == 4 || this.game.game.state == 13) {
                // In states 4 and 13 the map offset is used without a null check on map, so map
                // must exist then. In other states a null map falls back to startOffsetX and
                // startOffsetY. For example, x 186 with a map offsetX of -40 places the sprite at
                // 146.
                this.sprites[y].setPosition(data[y][1] + this.game.map.offsetX, data[y][2] + this.game.map.offsetY);
            } else if (this.game.map != null) {
                this.sprites[y].setPosition(data[y][1] + this.game.map.offsetX, data[y][2] + this.game.map.offsetY);
            } else {
                this.sprites[y].setPosition(data[y][1] + this.game.startOffsetX, data[y][2] + this.game.startOffsetY);
            }
            // Column 3 is passed to setState, so every row needs at least four entries.
            this.sprites[y].setState(data[y][3]); // 设置默认动画
        }

        // 初始化附加坐标数据
        this.anchors = new int[data.length][2];
        for (int i = 0; i < this.anchors.length; i++) {
            // A row longer than four entries must have six, because both index 4 and index 5 are
            // read; a five-entry row throws ArrayIndexOutOfBoundsException. Four-entry rows get
            // the anchor (0, 0).
            if (data[i].length > 4) {
                this.anchors[i][0] = data[i][4]; // 设置附加x坐标
                this.anchors[i][1] = data[i][5]; // 设置附加y坐标
            } else {
                this.anchors[i][0] = 0; // 默认x坐标为0
                this.anchors[i][1] = 0; // 默认y坐标为0
            }
        }
    }

    /**
     * 更新精灵的位置。
     */
    public final void updatePositions() {
        // Needs loadSprites to have run and map to be non-null. It overwrites any shiftX or shiftY
        // applied since.
        for (int i = 0; i < this.sprites.length; i++) {
            this.sprites[i].setPosition(this.positions[i][0] + this.game.map.offsetX,
                    this.positions[i][1] + this.game.map.offsetY);
        }
    }

    /**
     * 清理精灵层，释放资源。
     */
    public final void clear() {
        if (this.anchors != null) {
            for (int y = 0; y < this.anchors.length; y++) {
                this.anchors[y] = null;
            }
            this.anchors = null;
        }
        if (this.sprites != null) {
            for (int y = 0; y < this.sprites.length; y++) {
                this.sprites[y].data = null;
                this.sprites[y] = null;
            }
            this.sprites = null;
        }
        if (this.positions != null) {
            for (int y = 0; y < this.positions.length; y++) {
                this.positions[y] = null;
            }
            this.positions = null;
        }
        if (this.animations != null) {
            for (int y = 0; y < this.animations.length; y++) {
                this.animations[y] = null;
            }
            this.animations = null;
        }
        if (this.animFlags != null) {
            for (int y = 0; y < this.animFlags.length; y++) {
                this.animFlags[y] = null;
            }
            this.animFlags = null;
        }
        if (this.animOffsets != null) {
            for (int y = 0; y < this.animOffsets.length; y++) {
                this.animOffsets[y] = null;
            }
            this.animOffsets = null;
        }
        if (this.game != null) {
            // With game set to null, later calls to loadSprites would throw NullPointerException,
            // and updatePositions would throw because sprites is null, so the instance cannot be
            // reused after clear.
            this.game = null;
        }
    }

    /**
     * 将所有精灵的ID（字符串形式）加入给定的Vector。
     * 若存在动画数据则不做任何处理。
     *
     * @param vector 用于收集精灵ID的Vector。
     */
    public final void collectIds(Vector vector) {
        // 如果动画存在，直接返回
        if (this.animations != null) return;

        // 遍历所有精灵数据
        for (int i = 0; i < this.sprites.length; i++) {
            // Adds each sprite's current y field as a decimal string, one entry per sprite with
            // duplicates kept; shiftY changes these values.
            vector.addElement(new StringBuffer(String.valueOf(this.sprites[i].y)).toString());
        }
    }

    /**
     * 绘制ID与指定值相同的精灵。
     * 若存在动画数据则不做任何处理。
     *
     * @param g 用于绘制的Graphics对象。
     * @param data 存放精灵ID的数组。
     * @param dataIndex 要比较的ID在数组中的索引。
     */
    public final void paintAt(Graphics g, int[] data, int dataIndex) {
        // 如果动画存在，直接返回
        if (this.animations != null) return;

        // 遍历所有精灵数据
        for (int i = 0; i < this.sprites.length; i++) {
            // 如果指定的ID与当前精灵的ID匹配
            if (data[dataIndex] == this.sprites[i].y) {
                // 更新精灵
                this.sprites[i].update();
                // 绘制当前精灵
                this.sprites[i].paint(g);
            }
        }
    }

    /**
     * 绘制所有动画。
     * <p>
     * 本方法遍历所有动画，在每个可见位置绘制对应的精灵。
     *
     * @param g Graphics对象，用于绘制操作。
     */
    public final void paint(Graphics g) {
        // 如果动画数组为空，直接返回
        if (this.animations == null) return;

        // 遍历所有动画
        for (int i = 0; i < this.animations.length; i++) {
            // 更新精灵
            this.sprites[this.animations[i][0]].update();

            // 遍历当前动画的所有位置
            for (int j = 0; j < this.animations[i].length - 1 >> 1; j++) {
                // 如果该位置可见，则在该位置绘制
                if (this.animFlags[i][j]) {
                    // Each animation row is a sprite index followed by x, y pairs. (length - 1) >>
                    // 1 pairs are read, with pair j at indices 2j+1 and 2j+2, so a length of 7
                    // gives three pairs, the last at 5 and 6, and a stray trailing value is
                    // skipped. animFlags is indexed by pair, animOffsets like animations. One
                    // Sprite is moved to each visible pair and painted, so it ends at the last
                    // visible pair, and its update runs once per row.
                    this.sprites[this.animations[i][0]]
                            .setPosition(this.animations[i][j + 1 + j] + this.game.map.offsetX + this.animOffsets[i][j + 1 + j],
                                    this.animations[i][j + 2 + j] + this.game.map.offsetY + this.animOffsets[i][j + 2 + j]);
                    // 绘制当前精灵
                    this.sprites[this.animations[i][0]].paint(g);
                }
            }
        }
    }

    /**
     * 设置指定索引的精灵是否可见。
     * <p>
     * 本方法用于控制指定索引的精灵是否在屏幕上绘制。
     *
     * @param index    精灵的索引
     * @param visible  是否可见，true表示可见，false表示不可见
     */
    public final void setVisible(int index, boolean visible) {
        // Only sets the flag on the Sprite; index must lie within the array built by loadSprites.
        this.sprites[index].visible = visible;
    }

    /**
     * 平移所有精灵的x坐标。
     *
     * @param offsetX x坐标偏移量
     *
     * 此方法会将所有精灵的x坐标加上给定的偏移量，从而实现整体平移。
     */
    public final void shiftX(int offsetX) {
        for (int i = 0; i < this.sprites.length; i++) {
            // Moves the sprites directly rather than positions, so a later updatePositions
            // discards the shift.
            this.sprites[i].x += offsetX;
        }
    }

    /**
     * 平移所有精灵的y坐标。
     * <p>
     * 此方法会将所有精灵的y坐标加上给定的偏移量，从而实现整体平移。
     *
     * @param offsetY y坐标偏移量
     */
    public final void shiftY(int offsetY) {
        for (int i = 0; i < this.sprites.length; i++) {
            // The y field is also the value collectIds reports and paintAt matches on, so shifting
            // changes which sprites a given value selects.
            this.sprites[i].y += offsetY;
        }
    }
}

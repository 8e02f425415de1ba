package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A person on the map (NpcManager, chapters 3-6): stands where the map puts it, or (fixed 0) walks about in an area
 * of the map. The party talks to it when its probe touches the hit box.
 */
public final class Npc {
    public MainCanvas game;
    public Sprite body;
    // the talk marker over the head, from the sprite's top (NpcManager: row[9..10])
    public int offsetX;
    public int offsetY;
    // the box the party's probe has to touch, from the foot point; zeros: the foot point itself
    public int hitOffsetX;
    public int hitOffsetY;
    public int hitWidth;
    public int hitHeight;
    // in the party's reach this frame (NpcManager.checkInteract)
    public boolean hovered;
    // may walk about; while it talks (engaged) it stands
    public boolean active = true;
    public boolean engaged;
    private boolean fixed;
    // a walker's area, in map coordinates
    private int areaX;
    private int areaY;
    private int areaW;
    private int areaH;
    // a walker's direction (0-3 as the party's, -1 standing) and the frames until it turns
    private int direction = -1;
    private int ticks;

    /**
     * @param action the first action (0-3 walk, 4-7 stand: down, up, left, right)
     * @param fixed 1: stands; 0: walks about in the box setHitBox gives
     */
    public Npc(MainCanvas game, String sprite, String png, int x, int y, int action, int fixed) {
        this.game = game;
        this.body = new Sprite(sprite, png);
        this.body.setPosition(x, y);
        this.body.setState(action);
        this.fixed = fixed == 1;
    }

    // a standing person: its hit box; a walker: the area it keeps to (its hit box stays the foot point)
    public final void setHitBox(int x, int y, int w, int h) {
        if (fixed) {
            hitOffsetX = x;
            hitOffsetY = y;
            hitWidth = w;
            hitHeight = h;
        } else {
            areaX = x;
            areaY = y;
            areaW = w;
            areaH = h;
        }
    }

    public final void draw(Graphics g) {
        // A standing or engaged person skips walk, but paint and update still run so its animation
        // keeps going.
        if (!fixed && active) {
            walk();
        }
        body.paint(g);
        body.update();
    }

    // a step a frame in its direction while the foot point stays in the area; now and then a new direction or a rest
    private void walk() {
        // ticks counts down once a frame; at zero a new direction and a new span of frames are
        // drawn.
        if (ticks-- <= 0) {
            ticks = DrawUtil.randomInRange(20, 40);
            direction = DrawUtil.randomInRange(-1, 5);
            if (direction == -1) {
                // A rest turns a walk action (0-3) into the matching stand action (state + 4).
                if (body.state < 4) {
                    body.setState(body.state + 4);
                }
            } else {
                body.setState(direction);
            }
        }
        int dx = direction == 2 ? -1 : direction == 3 ? 1 : 0;
        int dy = direction == 0 ? 1 : direction == 1 ? -1 : 0;
        // The test uses the foot point after the step, less the map offset, so the walker never
        // leaves its area.
        int mx = body.x + dx - game.world.map.offsetX;
        int my = body.y + dy - game.world.map.offsetY;
        if (direction != -1 && mx >= areaX && mx <= areaX + areaW && my >= areaY && my <= areaY + areaH) {
            body.move(dx, dy);
        } else if (direction != -1) {
            ticks = 0;
        }
    }

    public final void release() {
        // The null check lets release run twice.
        if (body != null) {
            body.image = null;
            body = null;
        }
        game = null;
    }
}

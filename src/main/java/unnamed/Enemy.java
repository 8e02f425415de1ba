/*
 * Enemy sprite that wanders inside a patrol rectangle, closes in on the player and triggers a
 * battle on contact. The rectangle is stored in map coordinates, while posX/posY are compared
 * against it after adding the map scroll offset and are turned back into map coordinates for tile
 * collision. Each update either steps 2 pixels toward the player while the player is inside the
 * rectangle, or alternates between a moving phase and an idle phase. Each phase lasts a random
 * number of ticks. The active flag tells the next update to switch phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy {
    private int width;
    private int height;
    /**
     * Number of frames in the horizontal sprite strip; drawFrame wraps frame back to 0 when it
     * reaches this value.
     */
    private int range; 
    /**
     * Top-left corner of the patrol rectangle in map coordinates; add
     * game.world.map.offsetX/offsetY to compare with posX/posY.
     */
    private int originX;
    private int originY;
    private int patrolW;
    private int patrolH;
    /**
     * Ticks left in the current moving or idle phase; starts at 10 and is re-randomized by each
     * phase switch.
     */
    private int moveTimer;
    /**
     * True during the moving phase and false during the idle phase.
     */
    private boolean chasing;
    private int frame;
    private int frameTimer;
    /**
     * Step direction used by update: 0 down, 1 up, 2 left, 3 right.
     */
    private int direction;
    public MainCanvas game;
    public boolean active;
    /**
     * Set after this enemy starts a battle; update and render skip it until idleTicks counts past
     * 200, which ends the hidden state on its 202nd hidden update.
     */
    public boolean hidden;
    public int idleTicks;
    public int posX, posY;

    public Enemy(MainCanvas display, int x, int y, int width, int height, int range, int spawnX, int spawnY, int patrolW, int patrolH) {
        this.moveTimer = 10;
        this.game = display;
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.originX = spawnX;
        this.originY = spawnY;
        this.patrolW = patrolW;
        this.patrolH = patrolH;
        this.range = range;
        this.posX = x;
        this.posY = y;
        // With active true and chasing false, the first unblocked update calls toggleChase and
        // begins a moving phase in a random direction.
        this.chasing = false;
        this.active = true;
    }

    private void randomizeTimer() {
        this.moveTimer = DrawUtil.randomInRange(10, 80);
    }

    private void randomizeDirection() {
        this.direction = DrawUtil.randomInRange(0, 4);
    }

    /**
     * Both branches draw a new phase length, but only entering the moving phase picks a new
     * direction. Clearing active makes each request cause exactly one switch.
     */
    private void toggleChase() {
        if (chasing) {
            this.randomizeTimer();
            chasing = false;
        } else {
            this.randomizeTimer();
            this.randomizeDirection();
            chasing = true;
        }
        this.active = false;
    }

    /**
     * Does not move the enemy; it checks whether the current direction is blocked by a map probe
     * or by the patrol rectangle's edge. If so, it ends the moving phase by zeroing the timer and
     * setting active, and returns true so update skips the step this tick.
     */
    private boolean moveAlongPath() {
        boolean moved = false;
        switch (direction) {
            case 0:
                // Blocked when the bottom edge reaches the rectangle's bottom, e.g. originY 40,
                // patrolH 60 and offsetY -10 give a limit of 90 for posY + height.
                if (game.world.map.collides(this.posX + DeviceProfile.probeDown[0] - game.world.map.offsetX, this.posY + DeviceProfile.probeDown[1] - game.world.map.offsetY, DeviceProfile.probeDown[2], DeviceProfile.probeDown[3]) || this.posY + this.height >= this.originY + this.patrolH + game.world.map.offsetY) {
                    moveTimer = 0;
                    this.active = true;
                    moved = true;
                }
                break;
            case 1:
                // The upward limit compares the bottom edge, not posY, with the rectangle's top,
                // so the sprite can stand out above the area by up to its height.
                if (game.world.map.collides(this.posX + DeviceProfile.probeUp[0] - game.world.map.offsetX, this.posY + DeviceProfile.probeUp[1] - game.world.map.offsetY, DeviceProfile.probeUp[2], DeviceProfile.probeUp[3]) || this.posY + this.height <= this.originY + game.world.map.offsetY) {
                    moveTimer = 0;
                    this.active = true;
                    moved = true;
                }
                break;
            case 2:
                if (game.world.map.collides(this.posX + DeviceProfile.probeLeft[0] - game.world.map.offsetX, this.posY + DeviceProfile.probeLeft[1] - game.world.map.offsetY, DeviceProfile.probeLeft[2], DeviceProfile.probeLeft[3]) || this.posX <= this.originX + game.world.map.offsetX) {
                    moveTimer = 0;
                    this.active = true;
                    moved = true;
                }
                break;
            case 3:
                if (game.world.map.collides(this.posX + DeviceProfile.probeRight[0] - game.world.map.offsetX, this.posY + DeviceProfile.probeRight[1] - game.world.map.offsetY, DeviceProfile.probeRight[2], DeviceProfile.probeRight[3]) || this.posX + this.width >= this.originX + this.patrolW + game.world.map.offsetX) {
                    moveTimer = 0;
                    this.active = true;
                    moved = true;
                }
                break;
        }
        return moved;
    }

    // Returns true when the given direction is blocked by the map or leaves the patrol area.
    private boolean canMove(int direction) {
        boolean blocked = false;
        // This numbering is 1 up, 2 down, 3 left, 4 right, one higher than the direction field's
        // values. Callers must pass these numbers.
        switch (direction) {
            case 1:
                if (game.world.map.collides(this.posX + DeviceProfile.probeUp[0] - game.world.map.offsetX, this.posY + DeviceProfile.probeUp[1] - game.world.map.offsetY, DeviceProfile.probeUp[2], DeviceProfile.probeUp[3]) || this.posY + this.height <= this.originY + game.world.map.offsetY) {
                    blocked = true;
                }
                break;
            case 2:
               if (game.world.map.collides(this.posX + DeviceProfile.probeDown[0] - game.world.map.offsetX, this.posY + DeviceProfile.probeDown[1] - game.world.map.offsetY, DeviceProfile.probeDown[2], DeviceProfile.probeDown[3]) || this.posY + this.height >= this.originY + this.patrolH + game.world.map.offsetY) {
                    blocked = true;
                }
                break;
            case 3:
                if (game.world.map.collides(this.posX + DeviceProfile.probeLeft[0] - game.world.map.offsetX, this.posY + DeviceProfile.probeLeft[1] - game.world.map.offsetY, DeviceProfile.probeLeft[2], DeviceProfile.probeLeft[3]) || this.posX <= this.originX + game.world.map.offsetX) {
                    blocked = true;
                }
                break;
            case 4:
                if (game.world.map.collides(this.posX + DeviceProfile.probeRight[0] - game.world.map.offsetX, this.posY + DeviceProfile.probeRight[1] - game.world.map.offsetY, DeviceProfile.probeRight[2], DeviceProfile.probeRight[3]) || this.posX + this.width >= this.originX + this.patrolW + game.world.map.offsetX) {
                    blocked = true;
                }
                break;
        }
        return blocked;
    }

    /**
     * An invisible player never counts as inside the patrol area. Otherwise the player's first
     * hitbox, offset from the head position, is tested against the rectangle in screen
     * coordinates.
     */
    private boolean touchesPlayerArea() {
        if (game.unit.invisible) {
            return false;
        }
        
        int playerX = game.unit.head.x + DeviceProfile.playerHitboxes[0][0];
        int playerY = game.unit.head.y + DeviceProfile.playerHitboxes[0][1];
        int playerW = DeviceProfile.playerHitboxes[0][2];
        int playerH = DeviceProfile.playerHitboxes[0][3];
        int areaX = this.originX + game.world.map.offsetX;
        int areaY = this.originY + game.world.map.offsetY;
        int areaW = this.patrolW;
        int areaH = this.patrolH;
        boolean touching = false;
        
        touching = DrawUtil.rectOverlaps(playerX, playerY, playerW, playerH, areaX, areaY, areaW, areaH);
        return touching;
    }

    /**
     * Ignores invisibility; update checks that before starting a battle.
     */
    private boolean touchesPlayer() {
        boolean collision;
        
        collision = DrawUtil.rectOverlaps(game.unit.head.x + DeviceProfile.playerHitboxes[0][0], game.unit.head.y + DeviceProfile.playerHitboxes[0][1], DeviceProfile.playerHitboxes[0][2], DeviceProfile.playerHitboxes[0][3], this.posX + DeviceProfile.enemyHitbox[0], this.posY + DeviceProfile.enemyHitbox[1], DeviceProfile.enemyHitbox[2], DeviceProfile.enemyHitbox[3]);

        return collision;
    }

    public final void update() {
        // No enemy logic runs while any of these game states hold, so timers, hidden countdowns
        // and positions stay frozen.
        if (game.world.paused ||
            game.world.menuOpen ||
            game.world.dialogOpen ||
            game.world.scriptRunning ||
            game.state == 5 ||
            game.world.transitioning ||
            game.world.cutscenePlaying ||
            DeviceProfile.enemiesFrozen) {
            return;
        }
        
        if (this.hidden) {
            if (this.idleTicks++ > 200) {
                this.idleTicks = 0;
                this.hidden = false;
            }
            return;
        }
        
        // Hiding the enemy stops it from requesting the battle again on later ticks. The rest of
        // this tick still runs.
        if (this.touchesPlayer()) {
            if (!game.unit.invisible && game.battle == null) {
                this.hidden = true;
                game.world.battleRequested = true;
            }
        }
        
        // Compares the enemy's horizontal centre and its bottom edge (posY + enemySize[1]) with
        // the player's head. It steps 2 pixels on each axis that is not blocked. Equal values
        // cause no step on that axis. Returning here freezes the phase timers while the player is
        // in the area.
        if (this.touchesPlayerArea()) {
            if (this.posX + (DeviceProfile.enemySize[0] >> 1) < game.unit.head.x && !this.canMove(4)) {
                this.posX += 2;
            }

            if (this.posX + (DeviceProfile.enemySize[0] >> 1) > game.unit.head.x && !this.canMove(3)) {
                this.posX -= 2;
            }

            if (this.posY + DeviceProfile.enemySize[1] < game.unit.head.y && !this.canMove(2)) {
                this.posY += 2;
            }

            if (this.posY + DeviceProfile.enemySize[1] > game.unit.head.y && !this.canMove(1)) {
                this.posY -= 2;
            }
            return;
        }
        
        if (this.active) {
            this.toggleChase();
        }

        if (this.chasing) {                    
            // Post-decrement allows moveTimer steps before the phase ends; a timer of 10 gives up
            // to 10 steps of 3 pixels, 30 pixels in all, then the next tick sets active.
            if (this.moveTimer-- > 0) {
               if (this.moveAlongPath()) {
                   return;
               }
            } else {
                // The decrement left the timer at -1, so it is reset before the phase switch.
                this.moveTimer = 0;
                this.active = true;
                return;
            }
            
            switch (this.direction) {
                case 0:
                    this.posY += 3;
                    break;
                case 1:
                    this.posY -= 3;
                    break;
                case 2:
                    this.posX -= 3;
                    break;
                case 3:
                    this.posX += 3;
                    break;
            }
        } else {
            // The test is true only once the value reaches -1, so a timer of 10 idles for 11 ticks
            // and requests the switch on the 12th.
            if (this.moveTimer-- < 0) {
                this.moveTimer = 0;
                this.active = true;
            }
        }
    }

    /**
     * The index is used only for the debug label drawn over the sprite.
     */
    public final void render(Image image, Graphics g, int index) {
        if (this.hidden) {
            return;
        }
        
        this.drawFrame(image, g);
        
        if (DeviceProfile.debugMode && DeviceProfile.showEnemyIndices) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the label's top-left corner sits at
            // the enemy's position.
            DrawUtil.drawOutlinedText(g, new StringBuffer().append(index).toString(), this.posX, this.posY, 20, 16777215, 0);
        }
    }

    /**
     * The clip limits drawing to the enemy's own rectangle. The strip is shifted left by frame *
     * width so only the current frame shows, e.g. frame 2 with width 16 draws the image at posX -
     * 32.
     */
    private void drawFrame(Image image, Graphics g) {
        // Off-screen enemies return early, so their animation does not advance either.
        if (!DrawUtil.isRectOnScreen(this.posX, this.posY, this.width, this.height)) {
            return;
        }
        
        g.setClip(this.posX, this.posY, this.width, this.height);
        g.drawImage(image, this.posX - this.frame * this.width, this.posY, 20);
        
        // Advance the animation frame every second tick.
        ++this.frameTimer;
        // Each frame stays on screen for two drawn ticks.
        if (this.frameTimer % 2 == 0) {
            ++this.frame;
        }
        
        if (this.frame == this.range) {
            this.frame = 0;
            this.frameTimer = 0;
        }

        // Restores the clip to the full screen width down to hudY so later drawing stays above the
        // HUD.
        g.setClip(0, 0, DeviceProfile.screenWidth, DeviceProfile.hudY);
    }

    /**
     * Drops the canvas reference. After this call, update and render must not run, because they
     * read game.
     */
    public final void release()  {
        if (game != null) {
            game = null;
        }
    }
}

/*
 * Moves a party of up to three sprites on a scrolling map: a head steered by keys, touch slots or
 * pulses, and up to two followers that walk after it in a line. Input handlers only store the
 * requested direction in state and raise pending or stalled. Each update() call then advances the
 * sprites and lets steer() move the head one step, or scroll the map once the head is past
 * mid-screen, dragging the followers after it. Last, refreshState() applies the new frame and
 * turns a stopped move into its standing state. setActive switches an overlay mode that draws an
 * extra sprite over the head and changes the step size in DeviceProfile.selectedIndex, which every
 * move in this class reads.
 */
package unnamed;

public final class ChainSprite {

    /**
     * Lead sprite; steer() moves it, middle trails head and tail trails middle.
     */
    public Sprite head;
    public Sprite middle;
    public Sprite tail;
    // TalkPanel's names for head, middle and tail: the same sprites
    public Sprite first;
    public Sprite second;
    public Sprite third;
    public MainCanvas host;
    /**
     * Row of DeviceProfile.nameTable the head was built from; the same index selects the head's
     * entries in UnitStats and the overlay image file, and middleFrame and tailFrame do the same
     * for the followers.
     */
    public int headFrame;
    public int middleFrame;
    public int tailFrame;
    /**
     * Extra sprite kept on the head's position while active is true; null while inactive.
     */
    public Sprite overlay;
    public boolean active;
    /**
     * Set by steer() when the head hits the screen edge in overlay mode or a map collision
     * otherwise; cleared at the start of each steer() call.
     */
    public boolean ended;
    /**
     * Row of DeviceProfile.tableA to tableD used for the collision boxes: 1 while active, 0
     * otherwise.
     */
    public int phase;
    /**
     * DeviceProfile.valueF while active, 0 otherwise; steer() adds it to head.y when deciding
     * whether a vertical move scrolls the map.
     */
    private int speed;
    /**
     * Direction of the chain: 0 down, 1 up, 2 left and 3 right while moving, 4 to 7 for the same
     * directions once the move stops; at -1 updateSprites() skips every sprite update.
     */
    public int state;
    /**
     * Raised by a direction input; while it is true each update() calls steer() for one step, and
     * refreshState() clears it when the move stops.
     */
    public boolean pending;
    /**
     * While true, every input handler returns at once.
     */
    public boolean disposed;
    /**
     * Request to end the current move, raised on key release, on a non-negative pulse or by
     * steer() when it is stopped; refreshState() consumes it.
     */
    public boolean stalled;
    // 碰到宝箱或 NPC 时由它们设上, 没人读
    public boolean interactPending;
    public boolean contactPending;
    // 怪物不理会队伍; 没有人设
    public boolean invisible;

    public ChainSprite(MainCanvas host) {
        this.host = host;
        // Starts with the inactive step size, the same one setActive(false) restores.
        DeviceProfile.selectedIndex = DeviceProfile.cellSpacing;
    }


    /**
     * True only when every present segment has full HP and MP; any one value below its UnitStats
     * maximum makes it false. Followers are chosen by count, so a chain of two checks head and
     * middle only.
     */
    public final boolean isReady() {
        boolean ready = true;
        if(UnitStats.hp[headFrame] < UnitStats.getMaxHp(headFrame))
            ready = false;
        if(UnitStats.mp[headFrame] < UnitStats.getMaxMp(headFrame))
            ready = false;
        if(countSegments() > 1) {
            if(UnitStats.hp[middleFrame] < UnitStats.getMaxHp(middleFrame))
                ready = false;
            if(UnitStats.mp[middleFrame] < UnitStats.getMaxMp(middleFrame))
                ready = false;
        }
        if(countSegments() > 2) {
            if(UnitStats.hp[tailFrame] < UnitStats.getMaxHp(tailFrame))
                ready = false;
            if(UnitStats.mp[tailFrame] < UnitStats.getMaxMp(tailFrame))
                ready = false;
        }
        return ready;
    }

    public final void setActive(boolean on) {
        if(on)
        {
            // Overlay mode uses its own speed and step size, and phase 1 selects the second row of
            // each collision table, the row isPathClear() also reads.
            speed = DeviceProfile.valueF;
            if(overlay == null) {
                // Built once per activation from headFrame; setActive(false) drops it, so the next
                // activation loads it again.
                overlay = new Sprite((new StringBuffer()).append("/other/che").append(headFrame).append(".sprite").toString(), (new StringBuffer()).append("/other/che").append(headFrame).append(".png").toString());
            }
            phase = 1;
            overlay.setPosition(head.x, head.y);
            overlay.setState(head.state);
            DeviceProfile.selectedIndex = DeviceProfile.cellSize;
            active = true;
            head.frozen = false;
            if(middle != null)
                middle.frozen = false;
            if(tail != null)
                tail.frozen = false;
        } else
        {
            // Leaving overlay mode restores speed 0, phase 0 and the cellSpacing step.
            speed = 0;
            phase = 0;
            // The overlay is dropped along with its image; System.gc() only requests a collection.
            if(overlay != null) {
                overlay.image = null;
                overlay = null;
                System.gc();
            }
            DeviceProfile.selectedIndex = DeviceProfile.cellSpacing;
            active = false;
            head.frozen = true;
            // Followers are frozen and stacked on the head's position with the head's facing.
            if(middle != null) {
                middle.frozen = true;
                middle.setState(head.state);
                middle.setPosition(head.x, head.y);
            }
            if(tail != null) {
                tail.frozen = true;
                tail.setState(head.state);
                tail.setPosition(head.x, head.y);
            }
        }
    }

    /**
     * Counts non-null sprites, 0 to 3; callers take a count above 1 to mean middle is set and
     * above 2 to mean tail is set.
     */
    public final int countSegments() {
        int count = 0;
        if(head != null)
            count++;
        if(middle != null)
            count++;
        if(tail != null)
            count++;
        return count;
    }

    /**
     * Integer mean of the present segments' levels, rounded down: levels 5 and 8 give 13 >> 1 = 6,
     * and 5, 8 and 10 give 23 / 3 = 7. With no segments it returns 0.
     */
    public final int averageLevel() {
        int avg = 0;
        if(countSegments() == 1)
            avg = UnitStats.level[headFrame];
        else
        if(countSegments() == 2)
            avg = (UnitStats.level[headFrame] + UnitStats.level[middleFrame]) >> 1;
        else
        if(countSegments() == 3)
            avg = ((UnitStats.level[headFrame] + UnitStats.level[middleFrame]) + UnitStats.level[tailFrame]) / 3;
        return avg;
    }

    /**
     * Largest level among the present segments, or 0 when there are none.
     */
    public final int highestLevel() {
        int max = 0;
        if(countSegments() == 1)
            max = UnitStats.level[headFrame];
        else
        if(countSegments() == 2)
        {
            if(UnitStats.level[headFrame] >= UnitStats.level[middleFrame])
                max = UnitStats.level[headFrame];
            else
                max = UnitStats.level[middleFrame];
        } else
        if(countSegments() == 3)
        {
            // Trace for levels 4, 9, 7: the pass for i = 0 swaps 9 forward, giving 9, 4, 7; the
            // pass for i = 1 swaps 7 ahead of 4, so values[0] ends as 9.
            int values[] = new int[3];
            values[0] = UnitStats.level[headFrame];
            values[1] = UnitStats.level[middleFrame];
            values[2] = UnitStats.level[tailFrame];
            // sort descending so the largest value ends up first
            for(int i = 0; i < values.length; i++)
            {
                for(int j = i + 1; j < values.length; j++)
                {
                    if(values[j] > values[i])
                    {
                        int t = values[j];
                        values[j] = values[i];
                        values[i] = t;
                    }
                }

            }

            max = values[0];
        }
        return max;
    }

    /**
     * Builds the sprite for segment 1 (head), 2 (middle) or 3 (tail) from nameTable row nameIndex
     * and records that index in the matching frame field; any other segment number does nothing.
     * The alias fields first, second and third are pointed at the new sprites.
     */
    public final void setSegment(int segment, int nameIndex) {
        if(segment == 1)
        {
            // A new head keeps the old head's position and facing, or 0, 0 and state 0 when there
            // was none.
            int x = 0;
            int y = 0;
            int state = 0;
            if(head != null) {
                x = head.x;
                y = head.y;
                state = head.state;
                head.image = null;
                head = null;
            }
            head = new Sprite(DeviceProfile.nameTable[nameIndex][0], DeviceProfile.nameTable[nameIndex][1]);
            first = head;
            head.setPosition(x, y);
            head.setState(state);
            headFrame = nameIndex;
        } else
        if(segment == 2)
        {
            if(middle != null) {
                middle.image = null;
                middle = null;
            }
            middle = new Sprite(DeviceProfile.nameTable[nameIndex][0], DeviceProfile.nameTable[nameIndex][1]);
            second = middle;
            // Followers start on top of the head, so head must already be set before segment 2 or
            // 3 is assigned.
            middle.setPosition(head.x, head.y);
            middle.setState(head.state);
            middleFrame = nameIndex;
        } else
        if(segment == 3)
        {
            if(tail != null) {
                tail.image = null;
                tail = null;
            }
            tail = new Sprite(DeviceProfile.nameTable[nameIndex][0], DeviceProfile.nameTable[nameIndex][1]);
            third = tail;
            tail.setPosition(head.x, head.y);
            tail.setState(head.state);
            tailFrame = nameIndex;
        }
    }

    /**
     * Only the head takes the chain state here; followers turn through the follow helpers and
     * applyDyingFrame.
     */
    private void applyFrame(int state) {
        if(head != null)
            head.setState(state);
    }

    /**
     * Advances each present sprite, then takes one step of movement while a move is pending.
     */
    private void updateSprites() {
        if(state == -1)
            return;
        head.update();
        if(middle != null)
            middle.update();
        if(tail != null)
            tail.update();
        if(pending && head != null)
            steer();
    }

    /**
     * Per-frame entry point: the overlay is placed on the head before the sprites advance, and
     * refreshState() runs last so it sees the stalled and ended flags from this frame.
     */
    public final void update() {
        if(active && overlay != null)
        {
            overlay.setPosition(head.x, head.y);
            overlay.update();
        }
        updateSprites();
        refreshState();
    }

    /**
     * Used while the head walks left (state 2). A follower first closes any vertical gap one step
     * at a time, facing down or up. Only on the same row does it walk left, once it is more than
     * maxLevel to the right of its leader. With autoFace false it never moves sideways here and
     * only turns to face left.
     */
    private void followUp(Sprite leader, Sprite follower, boolean autoFace) {
        if(follower.y < leader.y)
        {
            if(follower.state != 0)
                follower.setState(0);
            follower.move(0, DeviceProfile.selectedIndex);
        } else
        if(follower.y > leader.y)
        {
            if(follower.state != 1)
                follower.setState(1);
            follower.move(0, -DeviceProfile.selectedIndex);
        } else
        if((follower.x + host.world.map.offsetX) > (leader.x + host.world.map.offsetX + DeviceProfile.maxLevel) && autoFace)
        {
            if(follower.state != 2)
                follower.setState(2);
            follower.move(-DeviceProfile.selectedIndex, 0);
        } else
        if((leader.x <= follower.x - DeviceProfile.maxLevel) && follower.state != 2)
            follower.setState(2);
    }

    /**
     * Mirror of followUp for the head walking right (state 3): rows are aligned first, then the
     * follower walks right while it is more than maxLevel to the left of its leader.
     */
    private void followDown(Sprite leader, Sprite follower, boolean autoFace) {
        if(follower.y < leader.y)
        {
            if(follower.state != 0)
                follower.setState(0);
            follower.move(0, DeviceProfile.selectedIndex);
        } else
        if(follower.y > leader.y)
        {
            if(follower.state != 1)
                follower.setState(1);
            follower.move(0, -DeviceProfile.selectedIndex);
        } else
        if((follower.x + host.world.map.offsetX) < ((leader.x - DeviceProfile.maxLevel) + host.world.map.offsetX) && autoFace)
        {
            if(follower.state != 3)
                follower.setState(3);
            follower.move(DeviceProfile.selectedIndex, 0);
        } else
        if(leader.x >= follower.x + DeviceProfile.maxLevel && follower.state != 3)
            follower.setState(3);
    }

    /**
     * Used while the head walks up (state 1): a follower first lines up its column one step at a
     * time, then walks up while it is more than maxLevel below its leader.
     */
    private void followLeft(Sprite leader, Sprite follower, boolean autoFace) {
        if(follower.x < leader.x)
        {
            follower.move(DeviceProfile.selectedIndex, 0);
            if(follower.state != 3)
                follower.setState(3);
        } else
        if(follower.x > leader.x)
        {
            follower.move(-DeviceProfile.selectedIndex, 0);
            if(follower.state != 2)
                follower.setState(2);
        } else
        if((follower.y + host.world.map.offsetY) > (leader.y + DeviceProfile.maxLevel + host.world.map.offsetY) && autoFace)
        {
            if(follower.state != 1)
                follower.setState(1);
            follower.move(0, -DeviceProfile.selectedIndex);
        } else
        if((leader.y <= follower.y - DeviceProfile.maxLevel) && follower.state != 1)
            follower.setState(1);
    }

    /**
     * Used while the head walks down (state 0). Example with a step of 4 and maxLevel 16: leader
     * at y 100, follower at y 80 in the same column; 80 < 84, so the follower steps to 84. On the
     * next call 84 < 84 fails, and 100 >= 100 only turns it to face down, leaving a gap of 16.
     */
    private static void followRight(Sprite leader, Sprite follower, boolean autoFace) {
        if(follower.x < leader.x)
        {
            follower.move(DeviceProfile.selectedIndex, 0);
            if(follower.state != 3)
                follower.setState(3);
        } else
        if(follower.x > leader.x)
        {
            follower.move(-DeviceProfile.selectedIndex, 0);
            if(follower.state != 2)
                follower.setState(2);
        } else
        if((follower.y < leader.y - DeviceProfile.maxLevel) && autoFace)
        {
            if(follower.state != 0)
                follower.setState(0);
            follower.move(0, DeviceProfile.selectedIndex);
        } else
        if((leader.y >= follower.y + DeviceProfile.maxLevel) && follower.state != 0)
            follower.setState(0);
    }

    /**
     * Takes one step in the direction held in state. Each case first ends the move (stalled and
     * ended) if the next box would leave the screen in overlay mode or hit the map otherwise. It
     * then waits, without ending the move, while host.world.isBlocked reports the box. Otherwise
     * it moves the head or, once the head is past mid-screen and the map has more to show, scrolls
     * the map and world and leaves the head in place.
     */
    private void steer() {
        if(DeviceProfile.soundEnabled)
            return;
        if(head == null)
            return;
        if(host.world.objectLayer != null)
            host.world.objectLayer.clearPressed();
        if(host.world.effectLayer != null)
            host.world.effectLayer.clearPressed();
        if(host.world.itemLayer != null)
            host.world.itemLayer.clearPressed();
        if(host.world.buttons != null)
            host.world.buttons.clearHover();
        // Cleared on every step so that a stop from an earlier step doesn't carry over.
        ended = false;
        switch(state)
        {
        case 0:
            if(active && overlay != null)
            {
                // In overlay mode only the screen edge limits the move; the map isn't tested.
                if(overlay.y + DeviceProfile.fixedValues[1] > DeviceProfile.hudY)
                {
                    stalled = true;
                    ended = true;
                    return;
                }
            } else
            if(host.world.map.collides((head.x + DeviceProfile.tableB[phase][0]) - host.world.map.offsetX, (head.y + DeviceProfile.tableB[phase][1]) - host.world.map.offsetY, DeviceProfile.tableB[phase][2], DeviceProfile.tableB[phase][3]))
            {
                stalled = true;
                ended = true;
                return;
            }
            // A blocked box only skips this step; pending stays set, so the move is tried again on
            // the next update.
            if(host.world.isBlocked(DeviceProfile.tableB[phase]))
                return;
            // past the screen centre the view scrolls instead of the head moving
            if(head.y + speed > DeviceProfile.hudY / 2)
            {
                // Scrolls only while the map's bottom edge still lies below hudY; at the end of
                // the map the head itself walks on.
                if(host.world.map.offsetY + host.world.map.pixelHeight > DeviceProfile.hudY)
                {
                    host.world.map.scrollY(-DeviceProfile.selectedIndex);
                    host.world.scrollY(-DeviceProfile.selectedIndex);
                    if(middle != null)
                    {
                        // While the view scrolls, the follow helper only realigns and turns the
                        // followers; one still nearer than maxLevel to the sprite ahead is moved
                        // one step up, the direction the map scrolled.
                        followRight(head, middle, false);
                        if(middle.y > head.y - DeviceProfile.maxLevel)
                            middle.move(0, -DeviceProfile.selectedIndex);
                    }
                    if(tail != null)
                    {
                        followRight(middle, tail, false);
                        if(tail.y > middle.y - DeviceProfile.maxLevel)
                            tail.move(0, -DeviceProfile.selectedIndex);
                    }
                    return;
                }
                head.move(0, DeviceProfile.selectedIndex);
                if(middle != null)
                    followRight(head, middle, true);
                if(tail != null)
                    followRight(middle, tail, true);
                return;
            } else
            {
                head.move(0, DeviceProfile.selectedIndex);
                if(middle != null)
                    followRight(head, middle, true);
                if(tail != null)
                    followRight(middle, tail, true);
                return;
            }

        case 1:
            if(active && overlay != null)
            {
                if(overlay.y - DeviceProfile.fixedValues[0] < 0)
                {
                    stalled = true;
                    ended = true;
                    return;
                }
            } else
            if(host.world.map.collides((head.x + DeviceProfile.tableA[phase][0]) - host.world.map.offsetX, (head.y + DeviceProfile.tableA[phase][1]) - host.world.map.offsetY, DeviceProfile.tableA[phase][2], DeviceProfile.tableA[phase][3]))
            {
                stalled = true;
                ended = true;
                return;
            }
            if(host.world.isBlocked(DeviceProfile.tableA[phase]))
                return;
            if(head.y + speed < DeviceProfile.hudY / 2)
            {
                // offsetY at or below minus one step means at least one more step of map lies
                // above the view.
                if(host.world.map.offsetY <= -DeviceProfile.selectedIndex)
                {
                    host.world.map.scrollY(DeviceProfile.selectedIndex);
                    host.world.scrollY(DeviceProfile.selectedIndex);
                    if(middle != null)
                    {
                        followLeft(head, middle, false);
                        if(middle.y < head.y + DeviceProfile.maxLevel)
                            middle.move(0, DeviceProfile.selectedIndex);
                    }
                    if(tail != null)
                    {
                        followLeft(middle, tail, false);
                        if(tail.y < middle.y + DeviceProfile.maxLevel)
                            tail.move(0, DeviceProfile.selectedIndex);
                    }
                    return;
                }
                head.move(0, -DeviceProfile.selectedIndex);
                if(middle != null)
                    followLeft(head, middle, true);
                if(tail != null)
                    followLeft(middle, tail, true);
                return;
            } else
            {
                head.move(0, -DeviceProfile.selectedIndex);
                if(middle != null)
                    followLeft(head, middle, true);
                if(tail != null)
                    followLeft(middle, tail, true);
                return;
            }

        case 2:
            if(active && overlay != null)
            {
                if(overlay.x - DeviceProfile.fixedValues[2] < 0)
                {
                    stalled = true;
                    ended = true;
                    return;
                }
            } else
            if(host.world.map.collides((head.x + DeviceProfile.tableC[phase][0]) - host.world.map.offsetX, (head.y + DeviceProfile.tableC[phase][1]) - host.world.map.offsetY, DeviceProfile.tableC[phase][2], DeviceProfile.tableC[phase][3]))
            {
                stalled = true;
                ended = true;
                return;
            }
            if(host.world.isBlocked(DeviceProfile.tableC[phase]))
                return;
            // Horizontal moves compare head.x alone, without speed, against half of screenWidth.
            if(head.x < DeviceProfile.screenWidth / 2)
            {
                // Scrolls only while at least one step of map lies left of the view.
                if(host.world.map.offsetX <= -DeviceProfile.selectedIndex)
                {
                    host.world.map.scrollX(DeviceProfile.selectedIndex);
                    host.world.scrollX(DeviceProfile.selectedIndex);
                    if(middle != null)
                    {
                        followUp(head, middle, false);
                        if(middle.x < head.x + DeviceProfile.maxLevel)
                            middle.move(DeviceProfile.selectedIndex, 0);
                    }
                    if(tail != null)
                    {
                        followUp(middle, tail, false);
                        if(tail.x < middle.x + DeviceProfile.maxLevel)
                            tail.move(DeviceProfile.selectedIndex, 0);
                    }
                    return;
                }
                head.move(-DeviceProfile.selectedIndex, 0);
                if(middle != null)
                    followUp(head, middle, true);
                if(tail != null)
                    followUp(middle, tail, true);
                return;
            } else
            {
                head.move(-DeviceProfile.selectedIndex, 0);
                if(middle != null)
                    followUp(head, middle, true);
                if(tail != null)
                    followUp(middle, tail, true);
                return;
            }

        case 3:
            if(active && overlay != null)
            {
                if(overlay.x + DeviceProfile.fixedValues[3] > DeviceProfile.screenWidth)
                {
                    stalled = true;
                    ended = true;
                    return;
                }
            } else
            if(host.world.map.collides((head.x + DeviceProfile.tableD[phase][0]) - host.world.map.offsetX, (head.y + DeviceProfile.tableD[phase][1]) - host.world.map.offsetY, DeviceProfile.tableD[phase][2], DeviceProfile.tableD[phase][3]))
            {
                stalled = true;
                ended = true;
                return;
            }
            if(host.world.isBlocked(DeviceProfile.tableD[phase]))
                return;
            if(head.x > DeviceProfile.screenWidth / 2)
            {
                // Scrolls while the map's right edge still lies past screenWidth.
                if(host.world.map.offsetX + host.world.map.pixelWidth > DeviceProfile.screenWidth)
                {
                    host.world.map.scrollX(-DeviceProfile.selectedIndex);
                    host.world.scrollX(-DeviceProfile.selectedIndex);
                    if(middle != null)
                    {
                        followDown(head, middle, false);
                        if(middle.x > head.x - DeviceProfile.maxLevel)
                            middle.move(-DeviceProfile.selectedIndex, 0);
                    }
                    if(tail != null)
                    {
                        followDown(middle, tail, false);
                        if(tail.x > middle.x - DeviceProfile.maxLevel)
                            tail.move(-DeviceProfile.selectedIndex, 0);
                    }
                    return;
                }
                head.move(DeviceProfile.selectedIndex, 0);
                if(middle != null)
                    followDown(head, middle, true);
                if(tail != null)
                    followDown(middle, tail, true);
                return;
            } else
            {
                head.move(DeviceProfile.selectedIndex, 0);
                if(middle != null)
                    followDown(head, middle, true);
                if(tail != null)
                    followDown(middle, tail, true);
                return;
            }
        }
    }

    /**
     * Turns a key into a request: direction keys set state and pending for steer(), and keyNum2
     * toggles overlay mode. Nothing here moves a sprite; the movement happens in the next
     * update().
     */
    public final void onKeyPressed(int key) {
        if(disposed)
            return;
        if(host.world.paused)
            return;
        if(host.world.locked)
            return;
        // Each direction has two keys: keyUp or keyBack for 1, keyDown or keyNum0 for 0, keyLeft
        // or keySoftLeft for 2, keyRight or keySoftRight for 3.
        if(key == DeviceProfile.keyUp || key == DeviceProfile.keyBack)
        {
            pending = true;
            if(state != 1)
                state = 1;
        } else
        if(key == DeviceProfile.keyDown || key == DeviceProfile.keyNum0)
        {
            pending = true;
            if(state != 0)
                state = 0;
        } else
        if(key == DeviceProfile.keyLeft || key == DeviceProfile.keySoftLeft)
        {
            pending = true;
            if(state != 2)
                state = 2;
        } else
        if(key == DeviceProfile.keyRight || key == DeviceProfile.keySoftRight)
        {
            pending = true;
            if(state != 3)
                state = 3;
        } else
        if(key == DeviceProfile.keyNum2)
        {
            if(!host.canInteract)
                return;
            if(host.world.paused)
                return;
            // When DeviceProfile.flagA is set, no exit has been requested and storyProgress is
            // past indexA, the key pauses the world and halts the chain instead of toggling
            // overlay mode.
            if(!host.exitRequested && DeviceProfile.flagA && !host.world.paused && PlayerStats.storyProgress > DeviceProfile.indexA)
            {
                host.world.paused = true;
                transitionToDying();
                return;
            }
            // Leaving overlay mode is refused while isPathClear() reports contact on any side;
            // entering it has no such check.
            if(active)
            {
                if(isPathClear())
                {
                    active = false;
                    setActive(active);
                }
            } else
            {
                active = true;
                setActive(active);
            }
        }
    }

    /**
     * Tests the head's row-1 boxes from all four direction tables, first against map collisions
     * and then against isBlockedAlt, and returns false at the first hit. Row 1 is the row steer()
     * uses while active, which is the only time the input handlers call this.
     */
    private boolean isPathClear() {
        boolean clear = true;
        if(host.world.map.collides((head.x + DeviceProfile.tableD[1][0]) - host.world.map.offsetX, (head.y + DeviceProfile.tableD[1][1]) - host.world.map.offsetY, DeviceProfile.tableD[1][2], DeviceProfile.tableD[1][3]))
            clear = false;
        else
        if(host.world.map.collides((head.x + DeviceProfile.tableC[1][0]) - host.world.map.offsetX, (head.y + DeviceProfile.tableC[1][1]) - host.world.map.offsetY, DeviceProfile.tableC[1][2], DeviceProfile.tableC[1][3]))
            clear = false;
        else
        if(host.world.map.collides((head.x + DeviceProfile.tableB[1][0]) - host.world.map.offsetX, (head.y + DeviceProfile.tableB[1][1]) - host.world.map.offsetY, DeviceProfile.tableB[1][2], DeviceProfile.tableB[1][3]))
            clear = false;
        else
        if(host.world.map.collides((head.x + DeviceProfile.tableA[1][0]) - host.world.map.offsetX, (head.y + DeviceProfile.tableA[1][1]) - host.world.map.offsetY, DeviceProfile.tableA[1][2], DeviceProfile.tableA[1][3]))
            clear = false;
        else
        if(host.world.isBlockedAlt(DeviceProfile.tableD[1]))
            clear = false;
        else
        if(host.world.isBlockedAlt(DeviceProfile.tableC[1]))
            clear = false;
        else
        if(host.world.isBlockedAlt(DeviceProfile.tableB[1]))
            clear = false;
        else
        if(host.world.isBlockedAlt(DeviceProfile.tableA[1]))
            clear = false;
        return clear;
    }

    /**
     * Releasing any of the eight direction keys asks for the move to end; refreshState() does the
     * stopping.
     */
    public final void onKeyReleased(int key) {
        if(disposed)
            return;
        if(host.world.paused)
            return;
        if(host.world.locked)
            return;
        if((key == DeviceProfile.keyUp || key == DeviceProfile.keyDown || key == DeviceProfile.keyLeft || key == DeviceProfile.keyRight || key == DeviceProfile.keyBack || key == DeviceProfile.keySoftLeft || key == DeviceProfile.keySoftRight || key == DeviceProfile.keyNum0) && !stalled)
            stalled = true;
    }

    /**
     * Touch version of onKeyPressed: the slots stateIdle, stateMove, stateAttack and stateHit
     * request directions 1, 0, 2 and 3, and stateLoad toggles overlay mode with the same
     * story-progress check as keyNum2.
     */
    public final void onPointerPressed(int px, int py) {
        if(disposed)
            return;
        if(host.world.paused)
            return;
        if(host.world.locked)
            return;
        if(DrawUtil.isInSlot(px, py, DeviceProfile.stateIdle, true))
        {
            pending = true;
            if(state != 1)
                state = 1;
        } else
        if(DrawUtil.isInSlot(px, py, DeviceProfile.stateMove, true))
        {
            pending = true;
            if(state != 0)
                state = 0;
        } else
        if(DrawUtil.isInSlot(px, py, DeviceProfile.stateAttack, true))
        {
            pending = true;
            if(state != 2)
                state = 2;
        } else
        if(DrawUtil.isInSlot(px, py, DeviceProfile.stateHit, true))
        {
            pending = true;
            if(state != 3)
                state = 3;
        } else
        if(DrawUtil.isInSlot(px, py, DeviceProfile.stateLoad, true))
        {
            if(!host.canInteract)
                return;
            if(host.world.paused)
                return;
            if(!host.exitRequested && DeviceProfile.flagA && !host.world.paused && PlayerStats.storyProgress > DeviceProfile.indexA)
            {
                host.world.paused = true;
                transitionToDying();
                return;
            }
            if(active)
            {
                if(isPathClear())
                {
                    active = false;
                    setActive(active);
                }
            } else
            {
                active = true;
                setActive(active);
            }
        }
    }

    /**
     * A pulse of 0 or more ends the current move by raising stalled; negative pulses are ignored.
     */
    public final void onPulse(int pulse) {
        if(disposed)
            return;
        if(host.world.paused)
            return;
        if(host.world.locked)
            return;
        if(pulse < 0 || stalled)
        {
            return;
        } else
        {
            stalled = true;
            return;
        }
    }

    /**
     * Runs after movement on each update. A direction that differs from the head's frame is
     * applied to the head and overlay, and stalled is cleared so that an old release doesn't end
     * the new move at once. A stop (stalled or ended) then clears pending and turns state into its
     * 4 to 7 form; the head picks that up on the next call, when head.state differs again.
     * Example: walking down and released, state 0 becomes 4 here, and the head shows state 4 one
     * update later.
     */
    private void refreshState() {
        if(host.world.subScreen != null)
            return;
        if(head == null)
            return;
        if(head.state != state)
        {
            stalled = false;
            applyFrame(state);
            if(active && overlay != null)
                overlay.setState(state);
        }
        // ended isn't cleared here; it stays set until the next steer() call resets it.
        if(stalled || ended)
        {
            pending = false;
            stalled = false;
            // moving states 0-3 map to their standing counterparts 4-7
            switch(state)
            {
            case 0:
                state = 4;
                break;

            case 1:
                state = 5;
                break;

            case 2:
                state = 6;
                break;

            case 3:
                state = 7;
                break;
            }
            // Followers switch at once, based on their own current state rather than the chain's.
            if(middle != null)
                applyDyingFrame(middle);
            if(tail != null)
                applyDyingFrame(tail);
        }
    }

    /**
     * Stops the chain at once: a state of 0 to 3 becomes 4 to 7 and the head takes it immediately,
     * unlike refreshState(), which leaves the head for the next call. A state outside 0 to 3 is
     * left unchanged and reapplied to the head.
     */
    public final void transitionToDying() {
        switch(state)
        {
        case 0:
            state = 4;
            break;

        case 1:
            state = 5;
            break;

        case 2:
            state = 6;
            break;

        case 3:
            state = 7;
            break;
        }
        head.setState(state);
        if(middle != null)
            applyDyingFrame(middle);
        if(tail != null)
            applyDyingFrame(tail);
    }

    /**
     * Maps a sprite's own state 0 to 3 onto 4 to 7; any other state is left as it is, so a second
     * call changes nothing.
     */
    private static void applyDyingFrame(Sprite s) {
        switch(s.state)
        {
        case 0:
            s.setState(4);
            break;

        case 1:
            s.setState(5);
            break;

        case 2:
            s.setState(6);
            break;

        case 3:
            s.setState(7);
            break;
        }
    }

    /**
     * Drops the images and references of every sprite, clearing both names of each segment, plus
     * the host link and the overlay. Fields such as the frame indexes, state and the flags keep
     * their values.
     */
    public final void release() {
        if(head != null)
        {
            head.image = null;
            head = null;
            first = null;
        }
        if(middle != null)
        {
            middle.image = null;
            middle = null;
            second = null;
        }
        if(tail != null)
        {
            tail.image = null;
            tail = null;
            third = null;
        }
        if(host != null)
            host = null;
        if(overlay != null)
        {
            overlay.image = null;
            overlay = null;
        }
    }
}

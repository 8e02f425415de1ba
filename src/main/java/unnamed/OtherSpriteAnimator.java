/*
 * Plays a one-shot sprite effect over targets on a MapScreen, loaded from the /other/ sprite and
 * png pair named by imgFile and hidden until played. playForward and playReverse are called every
 * frame until they return true. Each call positions the sprite on every target and advances one
 * frame, and on the last frame it hides the sprite and clears multiSelect. Targets -1, -2 and -3
 * are the owner's unit head, middle and tail, and any other value indexes owner.menuLayer.sprites.
 * Forward reveals the targets when it ends, reverse hides them as it plays, and readOnly
 * suppresses both.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OtherSpriteAnimator {

    public MapScreen owner;

    /**
     * True while an animation with more than one target is running.
     */
    public boolean multiSelect;
    /**
     * When true, playing changes no target's visibility.
     */
    public boolean readOnly;

    public Sprite sprite;

    public OtherSpriteAnimator(MapScreen owner, String imgFile) {
        this.owner = owner;
        this.sprite = new Sprite("/other/" + imgFile + ".sprite", "/other/" + imgFile + ".png");
        sprite.visible = false;
    }


    public void release() {
        if (this.owner != null) {
            owner = null;
        }
        if (this.sprite != null) {
            sprite.data = null;
            sprite = null;
        }
    }


    // MapScreen's animator: its sprite over the map
    public void paint(Graphics g) {
        sprite.paint(g);
    }

    /**
     * Single-target form; returns whether the animation finished on this call.
     */
    public boolean playForward(Graphics g, int objectIndex) {
        return playForward(g, new int[]{objectIndex});
    }

    //前向动画
    public boolean playForward(Graphics g, int[] objectIndex) {
        boolean play = false;
        if (objectIndex.length > 1) {
            multiSelect = true;
        }
        //先设置启动
        sprite.visible = true;
        if (sprite.state != 0) {
            sprite.setState(0);
        }
        for (int i = 0; i < objectIndex.length; i++) {
            if (objectIndex[i] == -1) {
                sprite.setPosition(owner.game.unit.head.x, owner.game.unit.head.y);
            }
            else if (objectIndex[i] == -2) {
                sprite.setPosition(owner.game.unit.middle.x, owner.game.unit.middle.y);
            } else if (objectIndex[i] == -3) {
                sprite.setPosition(owner.game.unit.tail.x, owner.game.unit.tail.y);
            }
            else {
                sprite.setPosition(owner.menuLayer.sprites[objectIndex[i]].x, owner.menuLayer.sprites[objectIndex[i]].y);
            }

            // With several targets the sprite is painted here at each position in turn; with one
            // target it is left at that position for paint to draw.
            if (objectIndex.length > 1) {
                sprite.paint(g);
            }
        }
        sprite.update();
        // The end test runs after update, so a sprite with 6 frames finishes on the call where
        // frameIndex reaches 5.
        if (sprite.frameIndex == sprite.getFrameCount() - 1) {

            for (int i = 0; i < objectIndex.length; i++) {
                if (objectIndex[i] == -1) {
                    if (!readOnly) {
                        owner.game.unit.head.visible = true;
                    }

                } else if (objectIndex[i] == -2) {
                    if (!readOnly) {
                        owner.game.unit.middle.visible = true;
                    }

                } else if (objectIndex[i] == -3) {
                    if (!readOnly) {
                        owner.game.unit.tail.visible = true;
                    }

                } else {
                    if (!readOnly) {
                        owner.menuLayer.sprites[objectIndex[i]].visible = true;
                    }
                }
            }
            //返回到起点
            sprite.setState(0);
            //停止
            sprite.visible = false;
            multiSelect = false;
            return true;
        }
        return play;

    }

    public boolean playReverse(Graphics g, int objectIndex) {
        return playReverse(g, new int[]{objectIndex});
    }

    //逆向动画
    public boolean playReverse(Graphics g, int[] objectIndex) {
        boolean play = false;
        if (objectIndex.length > 1) {
            multiSelect = true;
        }
        sprite.visible = true;
        if (sprite.state != 1) {
            sprite.setState(1);
        }

        // Targets are hidden on every call, not only the first, so they stay hidden while the
        // effect plays over them.
        for (int i = 0; i < objectIndex.length; i++) {
            if (objectIndex[i] == -1) {
                if (!readOnly) {
                    owner.game.unit.head.visible = false;
                }
                sprite.setPosition(owner.game.unit.head.x, owner.game.unit.head.y);
            }
            else if (objectIndex[i] == -2) {
                if (!readOnly) {
                    owner.game.unit.middle.visible = false;
                }

                sprite.setPosition(owner.game.unit.middle.x, owner.game.unit.middle.y);
            } else if (objectIndex[i] == -3) {
                if (!readOnly) {
                    owner.game.unit.tail.visible = false;
                }
                sprite.setPosition(owner.game.unit.tail.x, owner.game.unit.tail.y);
            }
            else {
                if (!readOnly) {
                    owner.menuLayer.sprites[objectIndex[i]].visible = false;
                }

                sprite.setPosition(owner.menuLayer.sprites[objectIndex[i]].x, owner.menuLayer.sprites[objectIndex[i]].y);
            }

            if (objectIndex.length > 1) {
                sprite.paint(g);
            }
        }
        sprite.update();
        // Unlike forward, finishing leaves the targets hidden and only stops the sprite.
        if (sprite.frameIndex == sprite.getFrameCount() - 1) {
            //返回到起点
            sprite.setState(1);
            //停止
            sprite.visible = false;
            multiSelect = false;
            play = true;
        }
        return play;

    }
}

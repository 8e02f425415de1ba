package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OtherSpriteAnimator {

    public GameScreen2 owner;

    public boolean multiSelect;
    public boolean readOnly;

    public Actor sprite;

    public OtherSpriteAnimator(GameScreen2 owner, String imgFile) {
        this.owner = owner;
        this.sprite = new Actor("/other/" + imgFile + ".sprite", "/other/" + imgFile + ".png");
        sprite.o = false;
    }


    public void release() {
        if (this.owner != null) {
            owner = null;
        }
        if (this.sprite != null) {
            sprite.j = null;
            sprite = null;
        }
    }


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
        sprite.o = true;
        if (sprite.h != 0) {
            sprite.a(0);
        }
        for (int i = 0; i < objectIndex.length; i++) {
            if (objectIndex[i] == -1) {
                sprite.a(owner.game.itemActive.a.m, owner.game.itemActive.a.n);
            }
            else if (objectIndex[i] == -2) {
                sprite.a(owner.game.itemActive.b.m, owner.game.itemActive.b.n);
            } else if (objectIndex[i] == -3) {
                sprite.a(owner.game.itemActive.c.m, owner.game.itemActive.c.n);
            }
            else {
                sprite.a(owner.menuLayer.b[objectIndex[i]].m, owner.menuLayer.b[objectIndex[i]].n);
            }

            if (objectIndex.length > 1) {
                sprite.a(g);
            }
        }
        sprite.a();
        if (sprite.i == sprite.b() - 1) {

            for (int i = 0; i < objectIndex.length; i++) {
                if (objectIndex[i] == -1) {
                    if (!readOnly) {
                        owner.game.itemActive.a.o = true;
                    }

                } else if (objectIndex[i] == -2) {
                    if (!readOnly) {
                        owner.game.itemActive.b.o = true;
                    }

                } else if (objectIndex[i] == -3) {
                    if (!readOnly) {
                        owner.game.itemActive.c.o = true;
                    }

                } else {
                    if (!readOnly) {
                        owner.menuLayer.b[objectIndex[i]].o = true;
                    }
                }
            }
            //返回到起点
            sprite.a(0);
            //停止
            sprite.o = false;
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
        sprite.o = true;
        if (sprite.h != 1) {
            sprite.a(1);
        }

        for (int i = 0; i < objectIndex.length; i++) {
            if (objectIndex[i] == -1) {
                if (!readOnly) {
                    owner.game.itemActive.a.o = false;
                }
                sprite.a(owner.game.itemActive.a.m, owner.game.itemActive.a.n);
            }
            else if (objectIndex[i] == -2) {
                if (!readOnly) {
                    owner.game.itemActive.b.o = false;
                }

                sprite.a(owner.game.itemActive.b.m, owner.game.itemActive.b.n);
            } else if (objectIndex[i] == -3) {
                if (!readOnly) {
                    owner.game.itemActive.c.o = false;
                }
                sprite.a(owner.game.itemActive.c.m, owner.game.itemActive.c.n);
            }
            else {
                if (!readOnly) {
                    owner.menuLayer.b[objectIndex[i]].o = false;
                }

                sprite.a(owner.menuLayer.b[objectIndex[i]].m, owner.menuLayer.b[objectIndex[i]].n);
            }

            if (objectIndex.length > 1) {
                sprite.a(g);
            }
        }
        sprite.a();
        if (sprite.i == sprite.b() - 1) {
            //返回到起点
            sprite.a(1);
            //停止
            sprite.o = false;
            multiSelect = false;
            play = true;
        }
        return play;

    }
}

/*
 * Holds components stacked as rows or appended side by side and tracks one selected index, moved
 * by keys 1 and 6 or by a pointer press. A pointer release on the selected item sends command -2
 * to the listener. When the selected item is a TextAreaListItem or ButtonItem, its inner form
 * becomes innerForm, is activated, and sees keys before this form. paint clips to the area and
 * shifts by scrollY, then restores both. focusItems decides which items can be selected.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 控件的容器: 一列行 (kind = 0) 或一排页签 (kind = 1); 上下键移焦点, 确认键通知 listener
public class Form extends Widget {
    // 0 列表, 1 页签
    public int kind;
    // 给选中项画底色
    public boolean markSelected = true;
    public boolean active;
    public int selectedIndex = -1;
    public int width;
    public Vector items = new Vector();
    /**
     * When true, moving past either end jumps to the other end; when false, the selection stops at
     * the end.
     */
    public boolean wrapFocus = true;
    // 行距, 首行上方和左边的空白
    public int gap;
    public int padding;
    // 内容的总高
    public int scrollHeight;
    public boolean scrollEnabled;
    // 按键读松开的键
    public boolean keysOnRelease;
    // 选中行里的 Form, 先于本 Form 处理按键
    public Form innerForm;
    // 画的区域
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    /**
     * Vertical offset of the content; scrollTo changes it only when scrollEnabled is set.
     */
    private int scrollY;

    public Form() {
        // 软键不通知 listener, 只有确认键
        resetIds();
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.areaX = x;
        this.areaY = y;
        this.areaWidth = width;
        this.areaHeight = height;
        // The content width follows the area width, so items added later can size themselves from
        // width.
        this.width = width;
    }

    // 新起一行
    public void addItem(Component item) {
        item.parent = this;
        item.x = padding;
        // The first row starts at padding and each later row gap below the content so far; padding
        // 8, gap 6 and a first row 20 high put the second row at y = 34.
        item.y = items.size() == 0 ? padding : scrollHeight + gap;
        items.addElement(item);
        scrollHeight = item.y + item.height;
    }

    // 接在上一项的右边
    public final void append(Component item) {
        if (items.size() == 0) {
            addItem(item);
            return;
        }
        Component last = (Component) items.lastElement();
        item.parent = this;
        item.x = last.x + last.width;
        item.y = last.y;
        items.addElement(item);
        // The content height grows only when the appended item is taller than the row it joins.
        scrollHeight = Math.max(scrollHeight, item.y + item.height);
    }

    // 能选的项
    Vector focusItems() {
        return items;
    }

    public final Component getSelected() {
        Vector list = focusItems();
        if (selectedIndex < 0 || selectedIndex >= list.size()) {
            return null;
        }
        return (Component) list.elementAt(selectedIndex);
    }

    // 选中第 index 项 (-1 不选), 它里面的 Form 随之激活
    public final void setFocus(int index) {
        Vector list = focusItems();
        // An index past the end is clamped to the last item; on an empty list that gives -1, so
        // nothing is selected.
        if (index >= list.size()) {
            index = list.size() - 1;
        }
        // The old inner form is deactivated before the new selection is worked out, so only the
        // newly selected item's inner form stays active.
        if (innerForm != null) {
            innerForm.active = false;
        }
        innerForm = null;
        selectedIndex = index;
        for (int i = 0; i < list.size(); i++) {
            if (list.elementAt(i) instanceof Focusable) {
                ((Focusable) list.elementAt(i)).selected = i == index;
            }
        }
        Component item = getSelected();
        if (item instanceof TextAreaListItem) {
            innerForm = ((TextAreaListItem) item).textArea;
        } else if (item instanceof ButtonItem) {
            innerForm = ((ButtonItem) item).form;
        }
        if (innerForm != null) {
            innerForm.active = true;
        }
        scrollTo(item);
    }

    // 得到焦点时: 没有选中项就选第一项
    public final void layout() {
        setFocus(selectedIndex < 0 ? 0 : selectedIndex);
    }

    // 选中号落回范围内, 卷到它
    public final void refresh() {
        int count = focusItems().size();
        // Clamps to the last index first and then lifts -1 to 0 only when items exist, so an empty
        // list ends at -1.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        if (selectedIndex < 0 && count > 0) {
            selectedIndex = 0;
        }
        scrollTo(getSelected());
    }

    private void scrollTo(Component item) {
        if (!scrollEnabled || item == null) {
            return;
        }
        // Scrolls just enough to show the item. With area height 100 and scrollY 0, an item at y
        // 90 and height 20 gives scrollY 10.
        if (item.y < scrollY) {
            scrollY = item.y;
        } else if (item.y + item.height > scrollY + areaHeight) {
            scrollY = item.y + item.height - areaHeight;
        }
    }

    final void move(int step) {
        int count = focusItems().size();
        int index = selectedIndex + step;
        // On an empty list every path ends at -1 after setFocus clamps, so moving never selects a
        // missing item.
        if (index < 0) {
            index = wrapFocus ? count - 1 : 0;
        } else if (index >= count) {
            index = wrapFocus ? 0 : count - 1;
        }
        setFocus(index);
    }

    // 每帧
    public void handleKeys() {
        if (!active) {
            return;
        }
        handleMoveKeys();
        super.handleKeys();
    }

    // 按键
    public void handleMoveKeys() {
        // The inner form sees the key first, but nothing consumes it, so the same key also moves
        // this form's selection below.
        if (innerForm != null) {
            innerForm.handleKeys();
        }
        // With keysOnRelease set, movement reads the released key rather than the key just
        // pressed.
        int key = keysOnRelease ? Input.lastKeyCode : Input.keyCode;
        if (key == 1) {
            move(-1);
        } else if (key == 6) {
            move(1);
        }
    }

    public void paint(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(areaX, areaY, areaWidth, areaHeight);
        g.translate(areaX, areaY - scrollY);
        Component selected = getSelected();
        for (int i = 0; i < items.size(); i++) {
            Component item = (Component) items.elementAt(i);
            // Focusable items draw their own selected look, so the background mark is only for
            // plain components, and only while the form is active.
            if (markSelected && active && item == selected && !(item instanceof Focusable)) {
                mark(g, item);
            }
            Font font = g.getFont();
            item.applyFont(g);
            item.paint(g);
            g.setFont(font);
        }
        // Undoes the translation exactly, then restores the saved clip, which the clipRect above
        // had narrowed.
        g.translate(-areaX, scrollY - areaY);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    // 选中项的底色
    void mark(Graphics g, Component item) {
        g.setColor(0xc1d5e0);
        g.fillRect(item.x, item.y, item.width, item.height);
    }

    // 触点按下: 选中点到的项
    public void onPointerPressed() {
        int index = hit();
        if (index != -1) {
            setFocus(index);
        }
    }

    // 触点在选中项上松开: 同确认键
    public void onPointerReleased() {
        // A release confirms only when it lands on the item the press selected, so moving off that
        // item before releasing sends nothing.
        if (listener != null && hit() == selectedIndex && selectedIndex != -1) {
            listener.handleCommand(this, -2);
        }
    }

    private int hit() {
        Vector list = focusItems();
        for (int i = 0; i < list.size(); i++) {
            Component item = (Component) list.elementAt(i);
            // Converts the pointer to content coordinates by removing the area origin and adding
            // scrollY, so a tap hits the item drawn there after scrolling.
            if (StringUtil.isPointInRect(Input.pointerX - areaX, Input.pointerY - areaY + scrollY, item.x, item.y, item.width,
                    item.height)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isPointerOver() {
        return StringUtil.isPointInRect(Input.pointerX, Input.pointerY, areaX, areaY, areaWidth, areaHeight);
    }
}

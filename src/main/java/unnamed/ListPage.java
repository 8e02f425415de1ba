/*
 * Subclasses call setHead and setTabs if they need them, then open. open loads a page through the
 * subclass's load, builds the list Form from row and focuses the first block. blocks keeps the
 * focusable parts in the order they were added, with the list always last, and top accumulates the
 * y where the next part goes. handleKeys sends keys to the focused block and moves focus with key
 * 1 and key 6. handleCommand reacts to tab switches, row actions and pager rows, refetching on a
 * background thread through reload.
 */
package unnamed;

import java.util.Vector;

// 游戏圈的列表页: 上面可有一块 (按钮或 ButtonItem) 和两个页签, 下面一列行, 多页时末尾是翻页行.
// 上下键在这几块间移; 列表里上下选行, 左右选行里的动作, 确认键做动作; 换页签和翻页在线程里重取
public abstract class ListPage extends BaseScreen {
    public Widget head;
    public Form tabs;
    public Form list;
    // 列表的数据, 第 i 行是第 i 项
    public Vector data = new Vector();
    public int tab;
    /**
     * Both are overwritten from GameClient after each fetch, so the page the server reports wins
     * over the one asked for.
     */
    public int pageNo = 1;
    public int pageCount = 1;
    public int pageSize = 10;
    // 下一块的上沿
    public int top;
    // 能得焦点的几块, 列表在最后; block 是有焦点的那块
    private Vector blocks = new Vector();
    private int block;

    public ListPage(String title) {
        this.title = title;
        mode = 2;
        font = StringUtil.defaultFont;
        // top starts 2 px below the content area; setHead adds the head height plus 2 and setTabs
        // adds 25.
        top = contentY + 2;
    }

    // 取第 tab 个页签的第 pageNo 页; 在线程里调
    public abstract Vector load(int tab, int pageNo);

    // 一项数据的一行
    public abstract Component row(Object item);

    // 行里的动作
    public void act(Object item, String action) {
    }

    // 头上那块的事件
    public void onHead() {
    }

    public final void setHead(Widget block, int height) {
        head = block;
        addItem(block);
        blocks.addElement(block);
        top += height + 2;
    }

    // 换掉头上那块 (已从 items 拿掉, 由调用者加回)
    public final void replaceHead(Widget block) {
        // Slot 0 is the head only when setHead was called before setTabs and open.
        blocks.setElementAt(block, 0);
    }

    public final void setTabs(String left, String right) {
        tabs = createField(left, right, contentX, top, contentWidth, 25, 6);
        // The tabs start inactive; focus turns them on when their block is chosen.
        tabs.active = false;
        blocks.addElement(tabs);
        top += 25;
    }

    // 取数据, 建列表
    public final void open() {
        // The list must be built before it is appended to blocks, since the last slot is taken to
        // be the list.
        fetch();
        build();
        blocks.addElement(list);
        focus(0);
    }

    public final void fetch() {
        data = load(tab, pageNo);
        // The page counters are read from GameClient after load returns, whatever it left there.
        pageCount = GameClient.pageCount;
        pageNo = GameClient.currentPage;
    }

    public final void build() {
        Form old = list;
        list = new Form();
        list.setWidth(contentWidth);
        list.scrollEnabled = true;
        list.listener = this;
        for (int i = 0; i < data.size(); i++) {
            list.addItem(row(data.elementAt(i)));
        }
        // An empty page gets a placeholder row and no pager; a non-empty one gets the pager rows
        // after the data rows.
        if (data.size() == 0) {
            list.addItem(StringUtil.createEmptyItem(list.width, (byte) (k / 40)));
        } else {
            StringUtil.appendPager(list, k, pageCount, pageNo);
        }
        // The list fills the height left between top and the bottom of the content area.
        list.setBounds(contentX, top, contentWidth, contentY + contentHeight - top);
        // On a rebuild the old list leaves items and its last slot in blocks, so the indexes of
        // the other blocks stay valid.
        if (old != null) {
            items.removeElement(old);
            blocks.setElementAt(list, blocks.size() - 1);
        }
        addItem(list);
        // A rebuild re-applies the current focus to the new list; the first build leaves that to
        // open.
        if (old != null) {
            focus(block);
        }
    }

    // 在线程里重取, 取的时候 GameClient 转圈
    public final void reload() {
        GameClient.setBusy();
        // fetch and build run off the paint thread, and the busy state is cleared after the new
        // list is in place.
        new Thread(new Runnable() {
            public void run() {
                fetch();
                build();
                GameClient.clearBusy();
            }
        }).start();
    }

    // 一行字和动作: 第一行蓝色, 动作在末行一排
    public final TextAreaListItem textRow(String[] lines, String[] actions) {
        TextAreaListItem item = new TextAreaListItem();
        item.width = list.width;
        ListForm area = new ListForm();
        area.marginX = 5;
        area.lineGap = 2;
        area.font = StringUtil.defaultFont;
        area.width = item.width - 2 * item.margin;
        for (int i = 0; i < lines.length; i++) {
            // The first line is drawn in 5876190 and every later line in 0.
            StringUtil.fillText(area, lines[i], area.width, i == 0 ? 5876190 : 0);
        }
        fillActions(area, actions);
        item.attachTo(area);
        return item;
    }

    public final void fillActions(ListForm area, String[] actions) {
        for (int i = 0; i < actions.length; i++) {
            Component action = new Component(5876190, actions[i], area.font);
            // The first action starts a new row; the others go on the same row, each pushed 10 px
            // right.
            if (i == 0) {
                area.addItem(action);
            } else {
                area.append(action);
                action.x += 10;
            }
            area.actionItems.addElement(action);
        }
        // The area starts inactive with its first action selected, so it only reacts once the list
        // row holding it has focus.
        area.active = false;
        area.setFocus(0);
    }

    private void focus(int index) {
        // An index past the last block is ignored, so key 6 on the list does nothing.
        if (index >= blocks.size()) {
            return;
        }
        block = index;
        for (int i = 0; i < blocks.size(); i++) {
            Widget one = (Widget) blocks.elementAt(i);
            boolean on = i == index;
            // Each kind of block keeps its own focus flag; the list also resets its selection, to
            // 0 when focused and -1 when not.
            if (one instanceof Focusable) {
                ((Focusable) one).selected = on;
            } else if (one instanceof ButtonItem) {
                ((ButtonItem) one).form.active = on;
            } else if (one == list) {
                list.active = on;
                list.setFocus(on ? 0 : -1);
            } else {
                ((Form) one).active = on;
            }
        }
    }

    public void handleKeys() {
        super.handleKeys();
        Widget current = (Widget) blocks.elementAt(block);
        int key = Input.keyCode;
        if (current == list) {
            // Key 1 on the top row moves focus to the block above; every other key, key 6
            // included, goes to the list.
            if (key == 1 && list.selectedIndex <= 0 && block > 0) {
                focus(block - 1);
            } else {
                list.handleKeys();
            }
            return;
        }
        if (current == tabs) {
            tabs.handleKeys();
        } else if (current instanceof ButtonItem) {
            ((ButtonItem) current).form.handleKeys();
        } else if (key == 8) {
            ((Button) current).press();
        }
        // The focused block sees the key first, then keys 1 and 6 move focus up or down.
        if (key == 1 && block > 0) {
            focus(block - 1);
        } else if (key == 6) {
            focus(block + 1);
        }
    }

    public void handleCommand(Object source, int id) {
        if (source == tabs) {
            tab = tabs.selectedIndex;
            pageNo = 1;
            reload();
        } else if (source == list) {
            Component row = list.getSelected();
            ListForm area = null;
            if (row instanceof TextAreaListItem) {
                area = ((TextAreaListItem) row).textArea;
            } else if (row instanceof ButtonItem) {
                area = ((ButtonItem) row).form;
            }
            // A row with no action area, or with no action selected, does nothing.
            if (area == null || area.selectedIndex < 0) {
                return;
            }
            String action = ((Component) area.actionItems.elementAt(area.selectedIndex)).text;
            // Type 1 marks a pager row: the previous-page label goes back one page and any other
            // action goes forward.
            if (row.type == 1) {
                pageNo += "上一页".equals(action) ? -1 : 1;
                reload();
            } else {
                // The list index doubles as the data index because row i is built from item i.
                act(data.elementAt(list.selectedIndex), action);
            }
        } else if (source == head || head instanceof ButtonItem && source == ((ButtonItem) head).form) {
            onHead();
        }
    }
}

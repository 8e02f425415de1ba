/*
 * Append-only list whose public size counts every add, so indices follow insertion order.
 */
package unnamed;

import java.util.Vector;

// 按加入顺序编号的列表
public final class ObjectList {
    public int size;
    private Vector items = new Vector();

    public final void add(Object item) {
        this.items.addElement(item);
        this.size++;
    }

    public final Object get(int index) {
        return this.items.elementAt(index);
    }
}

/*
 * Hashtable keyed by name that also keeps keys in first-insertion order, so a value can be fetched
 * by name or by position.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// 按名字取, 也按加入的顺序取: 地图的各层, 按文件里的顺序画
public final class ObjectMap {
    // 名字, 按加入的顺序
    public Vector keys = new Vector();
    private Hashtable values = new Hashtable();

    public final void put(String key, Object value) {
        // Putting an existing key replaces its value but keeps its original position and does not
        // grow size().
        if (!this.values.containsKey(key)) {
            this.keys.addElement(key);
        }
        this.values.put(key, value);
    }

    public final Object get(String key) {
        return this.values.get(key);
    }

    public final Object get(int index) {
        return this.values.get(this.keys.elementAt(index));
    }

    public final int size() {
        return this.keys.size();
    }
}

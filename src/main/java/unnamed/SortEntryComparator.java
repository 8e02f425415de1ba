package unnamed;

// 按 key 比较两个 SortEntry (CLDC 没有 Comparator)
public final class SortEntryComparator {
    public int compare(Object a, Object b) {
        return ((SortEntry) a).key.compareTo(((SortEntry) b).key);
    }
}

/*
 * Set view whose iteration, size and clear all act on the backing SortedEntryMap, so adding or
 * removing through the view writes to that map.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Entry set view over a {@link SortedEntryMap}.
 */
public class MapEntrySet2 extends AbstractSet<Map.Entry<Comparable, Object>> {

    public final SortedEntryMap map;

    public MapEntrySet2(SortedEntryMap map) {
        this.map = map;
    }

    @Override
    public Iterator<Map.Entry<Comparable, Object>> iterator() {
        return new SortedMapIterator(map);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean contains(Object obj) {
        // Arguments must be Map.Entry instances, or a ClassCastException follows. An entry is
        // present when the map's value for its key equals the entry's value, with null matching
        // null.
        Map.Entry<?, ?> o = (Map.Entry<?, ?>) obj;
        Object value = map.get(o.getKey());
        Object v2 = o.getValue();
        return value == v2 || (value != null && value.equals(v2));
    }

    @Override
    public boolean add(Map.Entry<Comparable, Object> entry) {
        // An equal entry already present returns false; otherwise putValue stores the value,
        // replacing any other value held under the same key.
        if (contains(entry)) {
            return false;
        }

        map.putValue((Comparable) entry.getKey(), entry.getValue());
        return true;
    }

    @Override
    public boolean remove(Object obj) {
        Map.Entry<?, ?> o = (Map.Entry<?, ?>) obj;
        // Removes the key only when it maps to a value equal to the entry's value.
        if (contains(o)) {
            map.remove(o.getKey());
            return true;
        }

        return false;
    }

    @Override
    public void clear() {
        map.clear();
    }

}

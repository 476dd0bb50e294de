/*
 * Iterates a map's entries, wrapping each entry whose value is a zzfp in a LazyField and passing
 * other entries through unchanged; remove delegates to the underlying iterator.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfp;

import java.util.Iterator;
import java.util.Map;

public final class WrappingEntryIterator<K> implements Iterator {
    public Iterator<Map.Entry<K, Object>> iterator;


    public WrappingEntryIterator(Iterator<Map.Entry<K, Object>> iterator) {
        this.iterator = iterator;
    }


    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    public final Object next() {
        Map.Entry next = this.iterator.next();
        return next.getValue() instanceof zzfp ? new LazyField<>(next, null) : next;
    }

    public final void remove() {
        this.iterator.remove();
    }
}

/*
 * Exposes a BackingMap as a MapEntrySet whose iterator() returns a new BackingMapIterator over
 * that map on each call.
 */
package unnamed;

import java.util.Iterator;

/**
 * Iterable view over a {@link BackingMap}.
 */
public final class ObjectIterable extends MapEntrySet {
    public final BackingMap map;

    public ObjectIterable(final BackingMap map) {
        super(map, null);
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        return new BackingMapIterator(map, null);
    }
}

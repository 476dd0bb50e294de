/*
 * Wraps the key collection returned by zzia.zza for the given zzia in a read-only Iterator that
 * passes hasNext and next straight through.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzia;

import java.util.Iterator;

public final class KeyIterator implements Iterator {
    public final zzia bundle;
    public Iterator<String> keyIterator;

    public KeyIterator(zzia bundle) {
        this.bundle = bundle;
        this.keyIterator = zzia.zza(this.bundle).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.keyIterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.keyIterator.next();
    }

    @Override
    public final void remove() {
        // Removal is always refused.
        throw new UnsupportedOperationException();
    }
}

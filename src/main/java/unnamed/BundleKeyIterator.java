/*
 * Exposes the keys of the map returned by zzam.zza as an iterator that cannot remove. hasNext and
 * next forward to an iterator over that map's key set, which is taken once when the object is
 * built.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzam;

import java.util.Iterator;

public final class BundleKeyIterator implements Iterator {
    public final zzam params;
    public Iterator<String> keyIterator;

    public BundleKeyIterator(zzam params) {
        this.params = params;
        this.keyIterator = zzam.zza(this.params).keySet().iterator();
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
        throw new UnsupportedOperationException("Remove not supported");
    }
}

/*
 * Base iterator whose next() returns whatever the subclass's zza() produces, while removal is
 * always rejected.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzed;

public abstract class AbstractLazyIterator implements zzed {

    @Override
    public Object next() {
        return zza();
    }

    /**
     * 该方法不支持操作
     *
     * @throws UnsupportedOperationException
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

}

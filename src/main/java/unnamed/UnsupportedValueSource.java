/*
 * Implements ValueSourceInfo with all three methods throwing NoSuchMethodError, so any call on an
 * instance fails at runtime.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzgo;

public final class UnsupportedValueSource implements ValueSourceInfo {
    @Override
    public final int getCount() {
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean isValid() {
        throw new NoSuchMethodError();
    }

    @Override
    public final zzgo getValueSource() {
        throw new NoSuchMethodError();
    }
}

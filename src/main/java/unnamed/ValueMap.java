/*
 * Holds two public, mutable zzim references named first and second, with no behaviour.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzim;

public final class ValueMap<K, V> {

    public zzim first;
    public zzim second;
}

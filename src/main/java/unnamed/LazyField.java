/*
 * Wraps a map entry holding a zzfp so it reads as an entry of plain Object values: getKey passes
 * through, getValue unwraps the stored value through zza(), and setValue hands a zzgo to the
 * stored zzfp's zza(zzgo) and returns that call's result.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfp;
import com.google.android.gms.internal.measurement.zzgo;

import java.util.Map;

public final class LazyField<K> implements Map.Entry<K, Object> {
    public Map.Entry<K, zzfp> entry;

    public LazyField(Map.Entry<K, zzfp> entry) {
        this.entry = entry;
    }

    public final zzfp getField() {
        return this.entry.getValue();
    }

    public final K getKey() {
        return this.entry.getKey();
    }

    public final Object getValue() {
        zzfp value = (zzfp) this.entry.getValue();
        // Returns null only when the stored value is null. Otherwise it returns value.zza(), not
        // the stored zzfp itself.
        return value == null ? null : value.zza();
    }

    public final Object setValue(Object obj) {
        // Any other type, null included, reaches the throw.
        if (obj instanceof zzgo) {
            return ((zzfp) this.entry.getValue()).zza((zzgo) obj);
        }
        throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
    }
}

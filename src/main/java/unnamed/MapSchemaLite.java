/*
 * Implements Codec over zzgi maps by casting each argument and delegating. toMap and asMap return
 * the argument itself, wrap calls zzc() and returns the same instance, and isValid is the negation
 * of zzd(). applyPair merges a non-empty second map into the first and returns the map that
 * received the entries.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzgg;
import com.google.android.gms.internal.measurement.zzgi;

import java.util.Iterator;
import java.util.Map;

public final class MapSchemaLite implements Codec {
    @Override
    public final Object unwrap(Object obj) {
        // The argument is ignored; the result always comes from zzgi.zza().zzb().
        return zzgi.zza().zzb();
    }

    @Override
    public final int applyInt(int i, Object obj, Object obj2) {
        zzgi map = (zzgi) obj;
        zzgg defaultEntry = (zzgg) obj2;
        if (map.isEmpty()) {
            return 0;
        }
        Iterator it = map.entrySet().iterator();
        if (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            entry.getKey();
            entry.getValue();
            throw new NoSuchMethodError();
        }
        return 0;
    }

    @Override
    public final Object applyPair(Object obj, Object obj2) {
        zzgi map = (zzgi) obj;
        zzgi other = (zzgi) obj2;
        if (!other.isEmpty()) {
            // When zzd() is false, the entries go into the map returned by zzb(), so callers must
            // use the returned map rather than their own reference.
            if (!map.zzd()) {
                map = map.zzb();
            }
            map.zza(other);
        }
        return map;
    }

    @Override
    public final Map<?, ?> toMap(Object obj) {
        return (zzgi) obj;
    }

    @Override
    public final Map<?, ?> asMap(Object obj) {
        return (zzgi) obj;
    }

    @Override
    public final ValueMap<?, ?> toSnapshot(Object obj) {
        zzgg entry = (zzgg) obj;
        throw new NoSuchMethodError();
    }

    @Override
    public final Object wrap(Object obj) {
        zzgi map = (zzgi) obj;
        map.zzc();
        return map;
    }

    @Override
    public final boolean isValid(Object obj) {
        return !((zzgi) obj).zzd();
    }
}

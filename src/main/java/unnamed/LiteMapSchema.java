/*
 * Adapts zzse map objects to MapSchema by casting the opaque map field and delegating to zzse
 * methods. Mutability is tracked by the map itself, and mergeFrom may return a different object,
 * so callers must keep its return value.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzse;

import java.util.Map;

/**
 * The {@link MapSchema} for map fields stored as {@code zzse}.
 */
public final class LiteMapSchema implements MapSchema {

    @Override
    public Map<?, ?> forMapData(Object mapData) {
        return ((zzse<?, ?>) mapData);
    }

    @Override
    public MapMetadata<?, ?> forMapMetadata(Object mapDefaultEntry) {
        throw new NoSuchMethodError();
    }

    @Override
    public Map<?, ?> forMutableMapData(Object mapData) {
        return (zzse<?, ?>) mapData;
    }

    @Override
    public boolean isImmutable(Object mapData) {
        // A map counts as immutable when isMutable reports false; toImmutable calls zzmi on the
        // same object and returns it.
        return !((zzse<?, ?>) mapData).isMutable();
    }

    @Override
    public Object toImmutable(Object mapData) {
        ((zzse<?, ?>) mapData).zzmi();
        return mapData;
    }

    @Override
    public Object newMapField(Object mapDefaultEntry) {
        return zzse.zzqf().zzqg();
    }

    @Override
    public Object mergeFrom(Object destMapField, Object srcMapField) {
        zzse destLite = (zzse) destMapField;
        zzse srcLite = (zzse) srcMapField;
        if (!srcLite.isEmpty()) {
            // An immutable destination is replaced by the result of zzqg before zza copies the
            // source into it, so the merged map may not be the argument passed in. An empty source
            // skips both steps and returns the destination as is.
            if (!destLite.isMutable()) {
                destLite = destLite.zzqg();
            }
            destLite.zza(srcLite);
        }
        return destLite;
    }

    @Override
    public int getSerializedSize(int number, Object mapField, Object mapDefaultEntry) {
        zzse<?, ?> mapFieldLite = (zzse<?, ?>) mapField;
        if (mapFieldLite.isEmpty()) {
            return 0;
        }
        for (Map.Entry<?, ?> entry : mapFieldLite.entrySet()) {
            entry.getKey();
            entry.getValue();
            throw new NoSuchMethodError();
        }
        return 0;
    }
}

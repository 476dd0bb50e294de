/*
 * Abstract contract for handling a message's extension fields: clearing them, finding or obtaining
 * their FieldSet, parsing them from input, looking one up by field number in a registry, and
 * sizing and writing an entry. Concrete subclasses supply all behavior, and none of it is shared
 * here.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;
import com.google.android.gms.internal.measurement.zzeq;
import com.google.android.gms.internal.measurement.zzey;
import com.google.android.gms.internal.measurement.zzgo;

import java.util.Map;

public abstract class ExtensionSchema<T extends zzey<T>> {
    public abstract void clearExtensions(Object message);

    public abstract int getSerializedSize(Map.Entry<?, ?> entry);

    public abstract FieldSet<T> getMutableExtensions(Object message);

    public abstract boolean hasExtensions(zzgo defaultInstance);

    public abstract void parseInto(zzdu data, Object message, zzeq extensionRegistry, FieldSet<T> extensions);

    public abstract void parseMessageSetItem(ProtoReader reader, Object message, zzeq extensionRegistry, FieldSet<T> extensions);

    public abstract FieldSet<T> findExtensions(Object message);

    public abstract Object findExtensionByNumber(zzeq extensionRegistry, zzgo defaultInstance, int fieldNumber);

    /**
     * Generic in the unknown-field types UT and UB; the returned value has the type UB of the
     * unknownFields argument.
     */
    public abstract <UT, UB> UB parseExtension(ProtoReader reader, Object extension, zzeq extensionRegistry, FieldSet<T> extensions, UB unknownFields, SchemaMerger<UT, UB> unknownFieldSchema);

    public abstract void serializeExtension(ProtoWriter2 writer, Map.Entry<?, ?> extension);
}

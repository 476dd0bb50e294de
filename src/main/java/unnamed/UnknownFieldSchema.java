/*
 * Adapts the zzts unknown-field store kept in the zzbak field of zzrc messages to
 * UnknownFieldSchemaBase, so schemas such as MessageSchema3 can add, merge, size and write unknown
 * fields without knowing the concrete types. Each add method packs the field number and wire type
 * into one tag.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzps;
import com.google.android.gms.internal.gtm.zzrc;
import com.google.android.gms.internal.gtm.zzts;

public final class UnknownFieldSchema extends UnknownFieldSchemaBase
{
    public static void setUnknownFields(final Object o, final zzts unknownFields) {
        ((zzrc)o).zzbak = unknownFields;
    }
    
    /**
     * Tags are fieldNumber << 3 | wire type, with varint 0, fixed64 1, length-delimited 2, start
     * group 3 and fixed32 5; for example, field 5 as fixed32 gives 45.
     */
    @Override
    public final void addVarint(final Object o, final int fieldNumber, final long value) {
        ((zzts)o).zzb(fieldNumber << 3, Long.valueOf(value));
    }
    
    @Override
    public final void addFixed32(final Object o, final int fieldNumber, final int value) {
        ((zzts)o).zzb(fieldNumber << 3 | 0x5, Integer.valueOf(value));
    }
    
    @Override
    public final void addFixed64(final Object o, final int fieldNumber, final long value) {
        ((zzts)o).zzb(fieldNumber << 3 | 0x1, Long.valueOf(value));
    }
    
    @Override
    public final void addGroup(final Object o, final int fieldNumber, final Object group) {
        ((zzts)o).zzb(fieldNumber << 3 | 0x3, (zzts)group);
    }
    
    @Override
    public final void addLengthDelimited(final Object o, final int fieldNumber, final zzps zzps) {
        ((zzts)o).zzb(fieldNumber << 3 | 0x2, zzps);
    }
    
    @Override
    public final Object newBuilder() {
        return zzts.zzrk();
    }
    
    @Override
    public final Object toImmutable(final Object o) {
        final zzts unknownFields = (zzts)o;
        unknownFields.zzmi();
        return unknownFields;
    }
    
    /**
     * A message still holding the object that zzrj() returns, compared by identity, first gets a
     * new zzrk() object stored on it, so additions land in the message's own set.
     */
    @Override
    public final Object getBuilderFromMessage(final Object o) {
        zzts unknownFields = ((zzrc)o).zzbak;
        if (unknownFields == zzts.zzrj()) {
            unknownFields = zzts.zzrk();
            setUnknownFields(o, unknownFields);
        }
        return unknownFields;
    }
    
    @Override
    public final Object merge(final Object o, final Object o2) {
        final zzts message = (zzts)o;
        final zzts other = (zzts)o2;
        // When the other set equals zzrj(), the first set is returned as is; otherwise the result
        // of zzts.zza on both is returned.
        if (other.equals(zzts.zzrj())) {
            return message;
        }
        return zzts.zza(message, other);
    }
    
    @Override
    public final int getSerializedSize(final Object o) {
        return ((zzts)o).zzpe();
    }
    
    @Override
    public final Object getFromMessage(final Object o) {
        return ((zzrc)o).zzbak;
    }
    
    /**
     * Sized in MessageSet form, to match writeAsMessageSetTo.
     */
    @Override
    public final int getSerializedSizeAsMessageSet(final Object o) {
        return ((zzts)o).zzrl();
    }
    
    @Override
    public final void setToMessage(final Object o, final Object unknownFields) {
        setUnknownFields(o, (zzts)unknownFields);
    }
    
    /**
     * The builder and the stored form are the same zzts type, so this method and setToMessage both
     * just assign the field.
     */
    @Override
    public final void setBuilderToMessage(final Object o, final Object unknownFields) {
        setUnknownFields(o, (zzts)unknownFields);
    }
    
    @Override
    public final void makeImmutable(final Object o) {
        ((zzrc)o).zzbak.zzmi();
    }
    
    @Override
    public final void writeTo(final Object o, final ProtoWriter protoWriter) {
        ((zzts)o).zzb(protoWriter);
    }
    
    @Override
    public final void writeAsMessageSetTo(final Object o, final ProtoWriter protoWriter) {
        ((zzts)o).zza(protoWriter);
    }
    
    /**
     * Unknown fields are never dropped while reading.
     */
    @Override
    public final boolean shouldDiscardUnknownFields(final Reader reader) {
        return false;
    }
}

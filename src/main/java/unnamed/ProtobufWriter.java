/*
 * Adapts the ProtoWriter2 interface to a zzen stream. Each single-value method passes the field
 * number and value on to a stream overload. Each list method either writes every element under its
 * own field number or, when packing is requested, writes one tag with the protobuf
 * length-delimited wire type 2, then a total from static zzen calls, then the untagged values. The
 * writer and stream point at each other through output.zza, so wrap returns the writer already
 * attached to a stream. Messages and groups are written through a MessageSchema2 supplied by the
 * caller.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;
import com.google.android.gms.internal.measurement.zzen;
import com.google.android.gms.internal.measurement.zzfd;
import com.google.android.gms.internal.measurement.zzff;
import com.google.android.gms.internal.measurement.zzfv;
import com.google.android.gms.internal.measurement.zzgo;

import java.util.List;

public final class ProtobufWriter implements ProtoWriter2 {
    /**
     * Linked both ways: the constructor sets this stream's zza field back to this writer, and
     * writeGroup uses that link to reach a writer for the group body.
     */
    public final zzen output;

    public ProtobufWriter(zzen output) {
        // Stores the stream as returned by zzff.zza with the label "output", then sets the
        // back-link so that wrap reuses this writer for the same stream.
        this.output = zzff.zza(output, "output");
        this.output.zza = this;
    }

    public static ProtobufWriter wrap(zzen output) {
        // Repeated wraps of one stream share one writer; only the first call constructs it.
        ProtobufWriter protobufWriter = output.zza;
        return protobufWriter != null ? protobufWriter : new ProtobufWriter(output);
    }

    /**
     * Single-value writers pass the field number and value straight through. Several reach stream
     * methods that share a name and differ only by parameter type, so changing a parameter type
     * here changes which stream method runs.
     */
    @Override
    public final void writeFloat(int fieldNumber, float value) {
        this.output.zza(fieldNumber, value);
    }

    @Override
    public final void writeDouble(int fieldNumber, double value) {
        this.output.zza(fieldNumber, value);
    }

    @Override
    public final void writeEnum(int fieldNumber, int value) {
        this.output.zze(fieldNumber, value);
    }

    @Override
    public final void writeUInt64(int fieldNumber, long value) {
        this.output.zzb(fieldNumber, value);
    }

    @Override
    public final void writeInt64(int fieldNumber, long value) {
        this.output.zzc(fieldNumber, value);
    }

    @Override
    public final void writeInt32(int fieldNumber, int value) {
        this.output.zzd(fieldNumber, value);
    }

    @Override
    public final void writeFixed64(int fieldNumber, long value) {
        this.output.zza(fieldNumber, value);
    }

    @Override
    public final void writeFixed32(int fieldNumber, int value) {
        this.output.zzc(fieldNumber, value);
    }

    @Override
    public final void writeBool(int fieldNumber, boolean value) {
        this.output.zza(fieldNumber, value);
    }

    @Override
    public final void writeString(int fieldNumber, String value) {
        this.output.zza(fieldNumber, value);
    }

    @Override
    public final void writeBytes(int fieldNumber, zzdu value) {
        this.output.zza(fieldNumber, value);
    }

    @Override
    public final void writeUInt32(int fieldNumber, int value) {
        this.output.zze(fieldNumber, value);
    }

    @Override
    public final void writeSFixed32(int fieldNumber, int value) {
        this.output.zzb(fieldNumber, value);
    }

    @Override
    public final void writeSFixed64(int fieldNumber, long value) {
        this.output.zzc(fieldNumber, value);
    }

    @Override
    public final void writeSInt32(int fieldNumber, int value) {
        this.output.zzb(fieldNumber, value);
    }

    @Override
    public final void writeSInt64(int fieldNumber, long value) {
        this.output.zza(fieldNumber, value);
    }

    @Override
    public final void writeMessage(int fieldNumber, Object value, MessageSchema2 messageSchema2) {
        // The value is cast to zzgo, so any other type throws ClassCastException; the schema is
        // passed along unchanged.
        this.output.zza(fieldNumber, (zzgo) value, messageSchema2);
    }

    @Override
    public final void writeGroup(int fieldNumber, Object value, MessageSchema2 messageSchema2) {
        zzen stream = this.output;
        zzgo message = (zzgo) value;
        // The start marker (3) and end marker (4) must wrap the body in this order and use the
        // same field number. Between them, the schema receives the message and the writer stored
        // on the stream, which the constructor set to this one.
        stream.zza(fieldNumber, 3);
        messageSchema2.mergeUnknownFields(message, stream.zza);
        stream.zza(fieldNumber, 4);
    }

    @Override
    public final void writeInt32List(int fieldNumber, List<Integer> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Packed form writes one tag, then a first pass totals the per-element sizes so the length
        // can be written before any value, then a second pass writes the values without tags. For
        // [1, 2, 3] that is one tag, the sum of three sizes, then three bare values. An empty
        // packed list still writes the tag and a length of 0.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzf(list.get(i2).intValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zza(list.get(i).intValue());
                i++;
            }
            return;
        }
        // Unpacked form: each element repeats the field number, so no length is computed, and an
        // empty list writes nothing.
        while (i < list.size()) {
            this.output.zzb(fieldNumber, list.get(i).intValue());
            i++;
        }
    }

    @Override
    public final void writeInt64List(int fieldNumber, List<Long> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same two-pass layout as writeInt32List. The zzg size pass and the zzc value pass must
        // describe the same encoding, or the length will not match the bytes that follow.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzg(list.get(i2).longValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zzc(list.get(i).longValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zzc(fieldNumber, list.get(i).longValue());
            i++;
        }
    }

    @Override
    public final void writeUInt64List(int fieldNumber, List<Long> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // As in writeInt32List, the size call chosen in the first pass has to match the value
        // writer used in the second.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzf(list.get(i2).longValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zzb(list.get(i).longValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zzb(fieldNumber, list.get(i).longValue());
            i++;
        }
    }

    @Override
    public final void writeFixed64List(int fieldNumber, List<Long> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same packed layout. The zze totals must stay in step with the zza(long) values written
        // after them.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zze(list.get(i2).longValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zza(list.get(i).longValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zza(fieldNumber, list.get(i).longValue());
            i++;
        }
    }

    @Override
    public final void writeUInt32List(int fieldNumber, List<Integer> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same packed layout. If the value writer changes, its zzk size call must change with it.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzk(list.get(i2).intValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zza(list.get(i).intValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zzb(fieldNumber, list.get(i).intValue());
            i++;
        }
    }

    @Override
    public final void writeSInt32List(int fieldNumber, List<Integer> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same packed layout. The zzh totals must stay paired with the zzc(int) value writes.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzh(list.get(i2).intValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zzc(list.get(i).intValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zzd(fieldNumber, list.get(i).intValue());
            i++;
        }
    }

    @Override
    public final void writeSInt64List(int fieldNumber, List<Long> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same packed layout, with zzd(long) sizes paired with zza(long) values.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzd(list.get(i2).longValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zza(list.get(i).longValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zza(fieldNumber, list.get(i).longValue());
            i++;
        }
    }

    @Override
    public final void writeSFixed32List(int fieldNumber, List<Integer> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same packed layout, with zzi sizes paired with zzd(int) values.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzi(list.get(i2).intValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zzd(list.get(i).intValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zze(fieldNumber, list.get(i).intValue());
            i++;
        }
    }

    @Override
    public final void writeSFixed64List(int fieldNumber, List<Long> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same packed layout, using the long overload of zzh for sizes and zzc(long) for values.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzh(list.get(i2).longValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zzc(list.get(i).longValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zzc(fieldNumber, list.get(i).longValue());
            i++;
        }
    }

    @Override
    public final void writeFloatList(int fieldNumber, List<Float> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same packed layout. The float overloads of zzb and zza are picked by the element type
        // after unboxing.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzb(list.get(i2).floatValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zza(list.get(i).floatValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zza(fieldNumber, list.get(i).floatValue());
            i++;
        }
    }

    @Override
    public final void writeDoubleList(int fieldNumber, List<Double> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same packed layout, using the double overloads for both the size and value passes.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzb(list.get(i2).doubleValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zza(list.get(i).doubleValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zza(fieldNumber, list.get(i).doubleValue());
            i++;
        }
    }

    @Override
    public final void writeBoolList(int fieldNumber, List<Boolean> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same packed layout, using the boolean overloads for both the size and value passes.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzb(list.get(i2).booleanValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zza(list.get(i).booleanValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zza(fieldNumber, list.get(i).booleanValue());
            i++;
        }
    }

    @Override
    public final void writeStringList(int fieldNumber, List<String> list) {
        int i = 0;
        // Elements of a zzfv list are read with zzb(i) and may be either a String or a zzdu. Each
        // is written with the overload for its runtime type, and anything that is not a String is
        // cast to zzdu. Lists of any other type are read with get(i) as Strings.
        if (list instanceof zzfv) {
            zzfv lazyList = (zzfv) list;
            while (i < list.size()) {
                Object element = lazyList.zzb(i);
                if (element instanceof String) {
                    this.output.zza(fieldNumber, (String) element);
                } else {
                    this.output.zza(fieldNumber, (zzdu) element);
                }
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zza(fieldNumber, list.get(i));
            i++;
        }
    }

    @Override
    public final void writeBytesList(int fieldNumber, List<zzdu> list) {
        // Never packed: each element is written under its own field number.
        for (int i = 0; i < list.size(); i++) {
            this.output.zza(fieldNumber, list.get(i));
        }
    }

    @Override
    public final void writeMessageList(int fieldNumber, List<?> list, MessageSchema2 messageSchema2) {
        // Each element becomes a separate tagged message with the same field number, written in
        // list order.
        for (int i = 0; i < list.size(); i++) {
            writeMessage(fieldNumber, list.get(i), messageSchema2);
        }
    }

    @Override
    public final void writeGroupList(int fieldNumber, List<?> list, MessageSchema2 messageSchema2) {
        // Each element becomes a full group with its own start and end markers.
        for (int i = 0; i < list.size(); i++) {
            writeGroup(fieldNumber, list.get(i), messageSchema2);
        }
    }

    @Override
    public final void writeEnumList(int fieldNumber, List<Integer> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Whether the list is packed depends only on the flag, here and in writeEnumListPacked
        // alike, not on the method name.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzg(list.get(i2).intValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zzb(list.get(i).intValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zzc(fieldNumber, list.get(i).intValue());
            i++;
        }
    }

    @Override
    public final void writeEnumListPacked(int fieldNumber, List<Integer> list, boolean writePackedList) {
        int i = 0;
        int dataSize;
        // Same two-pass layout. The zzj totals must match the zzd(int) value writes.
        if (writePackedList) {
            this.output.zza(fieldNumber, 2);
            dataSize = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                dataSize += zzen.zzj(list.get(i2).intValue());
            }
            this.output.zzb(dataSize);
            while (i < list.size()) {
                this.output.zzd(list.get(i).intValue());
                i++;
            }
            return;
        }
        while (i < list.size()) {
            this.output.zze(fieldNumber, list.get(i).intValue());
            i++;
        }
    }

    @Override
    public final void writeStartGroup(int fieldNumber) {
        // Must be paired with writeEndGroup for the same field number; writeGroup does both around
        // the message body.
        this.output.zza(fieldNumber, 3);
    }

    @Override
    public final void writeEndGroup(int fieldNumber) {
        this.output.zza(fieldNumber, 4);
    }

    @Override
    public final void writeObject(int fieldNumber, Object value) {
        // A zzdu value goes to zzb(int, zzdu), a different method from the zza(int, zzdu) that
        // writeBytes uses. Any other value must be a zzgo, or the cast throws ClassCastException.
        if (value instanceof zzdu) {
            this.output.zzb(fieldNumber, (zzdu) value);
        } else {
            this.output.zza(fieldNumber, (zzgo) value);
        }
    }

    @Override
    public final int getSerializedSize() {
        // Returns the static zzfd.zze.zzj value, which does not depend on anything written through
        // this writer.
        return zzfd.zze.zzj;
    }
}

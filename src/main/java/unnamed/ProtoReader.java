/*
 * Declares typed read operations for protocol-buffer fields: scalars, strings, bytes, enums and
 * nested messages or groups. Each scalar kind has a list form that adds decoded values to a list
 * the caller passes in. Nested reads take a MessageSchema2 describing the target type, plus a zzeq
 * registry.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;
import com.google.android.gms.internal.measurement.zzeq;
import com.google.android.gms.internal.measurement.zzfo;

import java.util.List;

@SuppressWarnings("unused")
public interface ProtoReader
{

    int readTag();

    boolean isAtEnd() throws zzfo;

    int getLastTag();

    double readDouble();

    float readFloat();

    long readUInt64();

    long readInt64();

    int readInt32();

    long readFixed64();

    int readFixed32();

    boolean readBool();

    String readString();

    void readStringList(List<String> target);

    /**
     * Unlike readString, this variant is named for requiring valid UTF-8 in the field bytes.
     */
    String readStringRequireUtf8();

    void readUtf8List(List<String> target);

    <T> T readMessage(MessageSchema2<T> schema, zzeq extensionRegistryLite);

    /**
     * Groups are the protocol-buffer format's deprecated way of nesting messages, so this is kept
     * only for that wire type.
     */
    @Deprecated
    <T> T readGroup(MessageSchema2<T> schema, zzeq extensionRegistryLite);

    <T> void readMessageList(List<T> target, MessageSchema2<T> schema, zzeq extensionRegistryLite);

    @Deprecated
    <T> void readGroupList(List<T> target, MessageSchema2<T> schema, zzeq extensionRegistryLite);

    zzdu readBytes();

    void readByteStringList(List<zzdu> target);

    int readUInt32();

    int readEnum();

    /**
     * In protocol buffers, sfixed types are fixed-width signed integers of 4 or 8 bytes.
     */
    int readSFixed32();

    long readSFixed64();

    /**
     * In protocol buffers, sint types are ZigZag-encoded, which keeps small negative numbers short
     * on the wire.
     */
    int readSInt32();

    long readSInt64();

    void readDoubleList(List<Double> target);

    void readFloatList(List<Float> target);

    void readUInt64List(List<Long> target);

    void readInt64List(List<Long> target);

    void readInt32List(List<Integer> target);

    void readFixed64List(List<Long> target);

    void readFixed32List(List<Integer> target);

    void readBoolList(List<Boolean> target);

    void readUInt32List(List<Integer> target);

    void readEnumList(List<Integer> target);

    void readSFixed32List(List<Integer> target);

    void readSFixed64List(List<Long> target);

    void readSInt32List(List<Integer> target);

    void readSInt64List(List<Long> target);
}

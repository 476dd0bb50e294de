/*
 * Contract for writing protocol buffer fields by field number, with one method per field type and
 * list variants for repeated fields. Message and group writes take a MessageSchema2 that
 * serializes the nested object, and writeBytes takes a zzdu. List methods for numeric, bool and
 * enum types take a packed flag that chooses packed or one-tag-per-element encoding. String,
 * bytes, message and group lists have no such flag, because the protobuf format packs only scalar
 * numeric types.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;

import java.util.List;

/** Protocol-aware serialization for protocol buffer field types. */
public interface ProtoWriter2 {

  // Singular field writes.
  void writeDouble(int fieldNumber, double value);

  void writeFloat(int fieldNumber, float value);

  void writeInt64(int fieldNumber, long value);

  /**
   * uint64 values above Long.MAX_VALUE arrive here as negative longs.
   */
  void writeUInt64(int fieldNumber, long value);

  void writeInt32(int fieldNumber, int value);

  /**
   * fixed64 and fixed32 always take 8 and 4 bytes on the wire, unlike the varint types.
   */
  void writeFixed64(int fieldNumber, long value);

  void writeFixed32(int fieldNumber, int value);

  void writeBool(int fieldNumber, boolean value);

  void writeString(int fieldNumber, String value);

  void writeBytes(int fieldNumber, zzdu value);

  void writeUInt32(int fieldNumber, int value);

  void writeEnum(int fieldNumber, int value);

  void writeSFixed32(int fieldNumber, int value);

  void writeSFixed64(int fieldNumber, long value);

  /**
   * sint32 and sint64 use ZigZag encoding, so -1 becomes 1 and 1 becomes 2, which keeps small
   * negative numbers short.
   */
  void writeSInt32(int fieldNumber, int value);

  void writeSInt64(int fieldNumber, long value);

  @Deprecated
  void writeGroup(int fieldNumber, Object value, MessageSchema2 schema);

  /**
   * Start and end calls must pair with the same field number around the group's fields.
   */
  @Deprecated
  void writeStartGroup(int fieldNumber);

  @Deprecated
  void writeEndGroup(int fieldNumber);

  void writeMessage(int fieldNumber, Object value, MessageSchema2 schema);

  // List field writes.
  void writeDoubleList(int fieldNumber, List<Double> value, boolean packed);

  void writeFloatList(int fieldNumber, List<Float> value, boolean packed);

  void writeInt64List(int fieldNumber, List<Long> value, boolean packed);

  void writeUInt64List(int fieldNumber, List<Long> value, boolean packed);

  void writeInt32List(int fieldNumber, List<Integer> value, boolean packed);

  void writeFixed64List(int fieldNumber, List<Long> value, boolean packed);

  void writeFixed32List(int fieldNumber, List<Integer> value, boolean packed);

  void writeBoolList(int fieldNumber, List<Boolean> value, boolean packed);

  void writeStringList(int fieldNumber, List<String> value);

  void writeBytesList(int fieldNumber, List<zzdu> value);

  void writeUInt32List(int fieldNumber, List<Integer> value, boolean packed);

  void writeEnumList(int fieldNumber, List<Integer> value, boolean packed);

  void writeSFixed32List(int fieldNumber, List<Integer> value, boolean packed);

  void writeSFixed64List(int fieldNumber, List<Long> value, boolean packed);

  void writeSInt32List(int fieldNumber, List<Integer> value, boolean packed);

  void writeSInt64List(int fieldNumber, List<Long> value, boolean packed);

  void writeMessageList(int fieldNumber, List<?> value, MessageSchema2 schema);

  @Deprecated
  void writeGroupList(int fieldNumber, List<?> value, MessageSchema2 schema);

  void writeObject(int fieldNumber, Object value);

  int getSerializedSize();
}

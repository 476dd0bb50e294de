/*
 * Declares the sink that a serializer drives one field at a time, passing each field number with a
 * typed value. It has a method for each protobuf scalar type, one for the repeated form of each,
 * and methods for nested messages, groups and message-set items. Each nested value comes with a
 * ProtoSchema that writes that value's own fields. Packed flags appear only on numeric, bool and
 * enum lists, the only types protobuf can pack.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzps;

import java.util.List;

/**
 * Writes fields of a message by field number in protobuf wire format.
 */
public interface ProtoWriter {
  public int fieldOrder();

  /**
   * In protobuf wire format an int32 is a varint, and a negative value is sign-extended to ten
   * bytes.
   */
  public void writeInt32(int fieldNumber, int value);

  public void writeFixed32(int fieldNumber, int value);

  public void writeInt64(int fieldNumber, long value);

  public void writeFixed64(int fieldNumber, long value);

  public void writeFloat(int fieldNumber, float value);

  public void writeDouble(int fieldNumber, double value);

  public void writeBool(int fieldNumber, boolean value);

  public void writeString(int fieldNumber, String value);

  public void writeBytes(int fieldNumber, zzps value);

  public void writeUInt32(int fieldNumber, int value);

  public void writeUInt64(int fieldNumber, long value);

  public void writeEnum(int fieldNumber, int value);

  public void writeSFixed32(int fieldNumber, int value);

  public void writeSFixed64(int fieldNumber, long value);

  /**
   * The SInt types use ZigZag encoding so that small negatives stay short: -1 becomes 1, 1 becomes
   * 2, -2 becomes 3.
   */
  public void writeSInt32(int fieldNumber, int value);

  public void writeSInt64(int fieldNumber, long value);

  /**
   * Groups are deprecated in protobuf; a start tag and a matching end tag bracket the group's
   * fields.
   */
  @Deprecated
  public void writeStartGroup(int fieldNumber);

  @Deprecated
  public void writeEndGroup(int fieldNumber);

  public void writeMessage(int fieldNumber, Object value, ProtoSchema schema);

  @Deprecated
  public void writeGroup(int fieldNumber, Object value, ProtoSchema schema);

  public void writeMessageSetItem(int fieldNumber, Object value);

  /**
   * With packed true, all elements go into one length-delimited record under a single tag, instead
   * of one tag for each element.
   */
  public void writeInt32List(int fieldNumber, List<Integer> value, boolean packed);

  public void writeFixed32List(int fieldNumber, List<Integer> value, boolean packed);

  public void writeInt64List(int fieldNumber, List<Long> value, boolean packed);

  public void writeFixed64List(int fieldNumber, List<Long> value, boolean packed);

  public void writeFloatList(int fieldNumber, List<Float> value, boolean packed);

  public void writeDoubleList(int fieldNumber, List<Double> value, boolean packed);

  public void writeBoolList(int fieldNumber, List<Boolean> value, boolean packed);

  public void writeStringList(int fieldNumber, List<String> value);

  public void writeBytesList(int fieldNumber, List<zzps> value);

  public void writeUInt32List(int fieldNumber, List<Integer> value, boolean packed);

  public void writeUInt64List(int fieldNumber, List<Long> value, boolean packed);

  public void writeEnumList(int fieldNumber, List<Integer> value, boolean packed);

  public void writeSFixed32List(int fieldNumber, List<Integer> value, boolean packed);

  public void writeSFixed64List(int fieldNumber, List<Long> value, boolean packed);

  public void writeSInt32List(int fieldNumber, List<Integer> value, boolean packed);

  public void writeSInt64List(int fieldNumber, List<Long> value, boolean packed);

  @Deprecated
  public void writeGroupList(int fieldNumber, List<?> value, ProtoSchema schema);

  public void writeMessageList(int fieldNumber, List<?> value, ProtoSchema schema);
}

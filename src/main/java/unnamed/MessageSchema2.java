package unnamed;

import com.google.android.gms.internal.measurement.zzeq;
import com.google.android.gms.internal.measurement.zzfo;

/**
 * The canonical schema for a protocol buffer message and a generic reader/writer interface for instances of a protocol buffer message.
 *
 */
public interface MessageSchema2<T> {

    /**
     * Equality check between two messages of this schema.
     */
    boolean areEqual( T message, T other);

    int computeHash( T message);

    boolean isInitialized( T message);

    void makeImmutable(T message);

    void mergeFrom( T message,  T other);

    /**
     * Reads data[start, end) into message, merging into what it already holds; malformed input
     * throws zzfo.
     */
    void mergeFromBytes( T message,  byte[] data, int start, int end,  DecodeContext decodeContext) throws zzfo;

    T newInstance();

    /**
     * Byte size that writeTo would produce for message.
     */
    int getSerializedSize(T message);

    /**
     * Merges fields read from protoReader into message, using extensionRegistry for extensions.
     */
    void mergeFrom( T message,  ProtoReader2 protoReader,  zzeq extensionRegistry);

    void writeTo( T message,  ProtoWriter2 protoWriter);
}

/*
 * Pairs an int tag with a byte array as a key compared by content: equals and hashCode use
 * Arrays.equals and Arrays.hashCode, so keys built from separate arrays with the same tag and
 * bytes match.
 */
package unnamed;

import java.util.Arrays;

public final class ByteArrayKey {
    public final int tag;
    public final byte[] bytes;

    public ByteArrayKey(int tag, byte[] bytes) {
        this.tag = tag;
        // The array is kept by reference, so changing its bytes after the key goes into a hash map
        // changes its hash.
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ByteArrayKey)) {
            return false;
        }
        ByteArrayKey byteArrayKey = (ByteArrayKey) obj;
        return this.tag == byteArrayKey.tag && Arrays.equals(this.bytes, byteArrayKey.bytes);
    }

    @Override
    public final int hashCode() {
        return ((this.tag + 527) * 31) + Arrays.hashCode(this.bytes);
    }
}

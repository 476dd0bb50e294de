package unnamed;

import com.google.android.gms.internal.gtm.zzps;

import java.util.NoSuchElementException;

/**
 * Iterates the bytes of a zzps in order. The end is fixed to the size read at construction.
 */
public final class ByteStringIterator extends ByteIterator {
    /**
     * The index of the next byte to be returned.
     */
    public int position = 0;

    /**
     * The exclusive offset of the last byte that will be returned.
     */
    public final int limit;

    public ByteStringIterator(zzps bytes) {
        this.bytes = bytes;
        this.limit = bytes.size();
    }

    /**
     * The string to iterate.
     */
    public final zzps bytes;

    @Override
    public boolean hasNext() {
        return position < limit;
    }

    @Override
    public byte nextByte() {
        final int currentByteIndex = position;
        if (currentByteIndex >= limit) {
            throw new NoSuchElementException();
        }

        // Advanced only after the bounds check, so a call that throws leaves position unchanged.
        position++;
        return bytes.zzal(currentByteIndex);
    }
}

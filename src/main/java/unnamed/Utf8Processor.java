/*
 * Abstract contract for validating, encoding and decoding UTF-8 byte ranges; subclasses supply the
 * three primitives, and isValid is built only on validate, starting it from state 0.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfo;

public abstract class Utf8Processor {

    public abstract int validate(int state, byte[] bytes, int index, int limit);


    public abstract int encode(CharSequence sequence, byte[] bytes, int offset, int length);


    public abstract String decode(byte[] bytes, int index, int size)
            throws zzfo;

    // A zero result state means the whole range is well-formed.
    public final boolean isValid(byte[] bytes, int index, int limit) {
        return this.validate(0, bytes, index, limit) == 0;
    }
}

/*
 * UTF-8 helpers that pass validation, decoding and encoding to a single Utf8Processor chosen when
 * the class loads. Encoded lengths and the state of a truncated multi-byte sequence are computed
 * locally. The fast processor is used only when FieldAccessor reports both array and memory access
 * and the runtime is not restricted; otherwise the default one is used.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfo;

public final class Utf8
{
    public static final Utf8Processor codec;

    public static boolean isValidUtf8(byte[] byteArray)
    {
        return codec.isValid(byteArray, 0, byteArray.length);
    }

    public static String decodeUtf8(byte[] byteArray, int i, int i2)
            throws zzfo
    {
        return codec.decode(byteArray, i, i2);
    }

    public static int incompleteStateFor(byte[] byteArray, int i, int i2)
    {
        return partialCodePoint(byteArray, i, i2);
    }

    // Packs the lead byte and the remaining bytes of a truncated sequence, or -1 if malformed
    public static int partialCodePoint(byte[] byteArray, int i, int i2)
    {
        // The lead byte sits just before index i, and i2 - i counts the bytes after it; more than
        // two raises AssertionError.
        byte byteA = byteArray[i - 1];
        int i3 = i2 - i;
        if (i3 == 0) {
            return invalidLeadByte(byteA);
        }
        if (i3 == 1) {
            return invalidTrailingBytes2(byteA, byteArray[i]);
        }
        if (i3 == 2) {
            return invalidTrailingBytes3(byteA, byteArray[i], byteArray[i + 1]);
        }
        throw new AssertionError();
    }

    public static boolean isValidUtf8Range(byte[] byteArray, int i, int i2)
    {
        return codec.isValid(byteArray, i, i2);
    }

    // Number of bytes needed to encode the sequence as UTF-8
    public static int encodedLength(CharSequence charSequence)
    {
        // i3 already counts one byte per char, so the leading run of chars below 128 adds nothing
        // more.
        int length = charSequence.length();
        int i = 0;
        int i2 = 0;
        while (i2 < length) {
            char charAt = charSequence.charAt(i2);
            if (charAt >= 128) {
                break;
            }
            i += (127 - charAt) >>> 31;
            i2++;
        }
        int i3 = length;
        while (i2 < length) {
            char charAt2 = charSequence.charAt(i2);
            // Chars 128 to 2047 add one byte. From the first char of 2048 or above, the inner loop
            // takes over the rest, adding 2 for each such char and 2 for each surrogate pair as a
            // whole.
            if (charAt2 < 2048) {
                i3 += (127 - charAt2) >>> 31;
            } else {
                int length2 = charSequence.length();
                while (i2 < length2) {
                    char charAt3 = charSequence.charAt(i2);
                    if (charAt3 < 2048) {
                        i += (127 - charAt3) >>> 31;
                    } else {
                        i += 2;
                        // A surrogate that does not form a valid pair raises
                        // UnpairedSurrogateException; a valid pair skips its low half.
                        if (55296 <= charAt3 && charAt3 <= 57343) {
                            if (Character.codePointAt(charSequence, i2) < 65536) {
                                throw new UnpairedSurrogateException(i2, length2);
                            }
                            i2++;
                        }
                    }
                    i2++;
                }
                i3 += i;
            }
            i2++;
        }
        // For "aé€" the result is 3 + 1 + 2 = 6. A result below length means the int sum wrapped,
        // and the message reports the true total by adding 2^32.
        if (i3 >= length) {
            return i3;
        }
        StringBuilder sb = new StringBuilder(54);
        sb.append("UTF-8 length does not fit in int: ");
        sb.append(((long) i3) + 4294967296L);
        throw new IllegalArgumentException(sb.toString());
    }

    public static int encode(CharSequence charSequence, byte[] byteArray, int i, int i2)
    {
        return codec.encode(charSequence, byteArray, i, i2);
    }

    public static int trailingBytes2(int i, int i2)
    {
        return invalidTrailingBytes2(i, i2);
    }

    public static int trailingBytes3(int i, int i2, int i3)
    {
        return invalidTrailingBytes3(i, i2, i3);
    }

    public static int trailingByte1(int i)
    {
        return invalidLeadByte(i);
    }

    public static int invalidLeadByte(int i)
    {
        // Bytes are signed here: a lead byte above -12 gives -1, otherwise the byte itself is the
        // state.
        return i > -12 ? -1 : i;
    }

    public static int invalidTrailingBytes2(int i, int i2)
    {
        // Continuation bytes must be at most -65 when signed. Bytes are packed by XOR, the second
        // shifted 8 bits and the third 16.
        return (i > -12 || i2 > -65) ? -1 : (i ^ (i2 << 8));
    }

    public static int invalidTrailingBytes3(int i, int i2, int i3)
    {
        return (i > -12 || i2 > -65 || i3 > -65) ? -1 : ((i ^ (i2 << 8)) ^ (i3 << 16));
    }

    static {
        Utf8Processor processor;
        if (!(FieldAccessor.isArrayAccessAvailable() && FieldAccessor.isMemoryAccessAvailable()) || RuntimeEnvironment.isRestricted()) {
            processor = new DefaultUtf8Processor();
        } else {
            processor = new FastUtf8Processor();
        }
        codec = processor;
    }
}

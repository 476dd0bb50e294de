package unnamed;

import com.google.android.gms.internal.gtm.zzrk;

/**
 * Decodes UTF-8 byte sequences into chars.
 */
public final class Utf8Decoder {
    /**
     * Same as {@link #isAscii(byte)}.
     */
    public static boolean isOneByte(byte b) {
        return isAscii(b);
    }

    /**
     * Same as {@link #isTwoByte(byte)}.
     */
    public static boolean isTwoBytes(byte b) {
        return isTwoByte(b);
    }

    /**
     * Same as {@link #isThreeByte(byte)}.
     */
    public static boolean isThreeBytes(byte b) {
        return isThreeByte(b);
    }

    /**
     * Returns whether the byte is an ASCII character.
     */
    public static boolean isAscii(byte b) {
        return b >= 0;
    }

    /**
     * Returns whether this is a two-byte leading byte.  Also returns true for
     * two-byte overlong leading byte, which are not valid UTF-8 but can still
     * be decoded.
     */
    public static boolean isTwoByte(byte b) {
        // Bytes are signed, so this also matches ASCII and trailing bytes 0x80–0xBF. Callers must
        // rule those out first; decode2Bytes rejects leads below 0xC2.
        return b < (byte) 0xE0;
    }

    /**
     * Returns whether this is a three-byte leading byte.
     */
    public static boolean isThreeByte(byte b) {
        // Like isTwoByte, this is meaningful only once the smaller classes have been ruled out.
        return b < (byte) 0xF0;
    }

    /**
     * Returns whether this is not a trailing byte in a valid UTF-8 sequence.
     */
    public static boolean isNotTrailingByte(byte b) {
        // Trailing bytes 0x80–0xBF are -128..-65 as signed bytes. Anything greater, including
        // ASCII, is not a trailing byte.
        return b > (byte) 0xBF;
    }

    /**
     * Same as {@link #putAscii(byte, char[], int)}.
     */
    public static void putAsciiSafe(byte b1, char[] resultArr, int resultPos) {
        putAscii(b1, resultArr, resultPos);
    }

    /**
     * Same as {@link #decode2Bytes(byte, byte, char[], int)}.
     */
    public static void decode2BytesSafe(byte b1, byte b2, char[] resultArr, int resultPos)
            throws zzrk {
        decode2Bytes(b1, b2, resultArr, resultPos);
    }

    /**
     * Same as {@link #decode3Bytes(byte, byte, byte, char[], int)}.
     */
    public static void decode3BytesSafe(
            byte b1, byte b2, byte b3, char[] resultArr, int resultPos) throws zzrk {
        decode3Bytes(b1, b2, b3, resultArr, resultPos);
    }

    /**
     * Same as {@link #decode4Bytes(byte, byte, byte, byte, char[], int)}.
     */
    public static void decode4BytesSafe(
            byte b1, byte b2, byte b3, byte b4, char[] resultArr, int resultPos)
            throws zzrk {
        decode4Bytes(b1, b2, b3, b4, resultArr, resultPos);
    }

    public static void putAscii(byte b, char[] result, int position) {
        // Valid only for non-negative bytes, where the char equals the byte value.
        result[position] = (char) b;
    }

    public static void decode2Bytes(byte b1, byte b2, char[] result, int position)
            throws zzrk {
        // Rejects the overlong leads 0xC0/0xC1 and stray trailing bytes. Example: C3 A9 gives
        // (0x03 << 6) | 0x29 = 0xE9.
        if (b1 < (byte) 0xC2 || isNotTrailingByte(b2)) {
            throw zzrk.zzpw();
        }
        result[position] = (char) (((b1 & 0x1F) << 6) | (b2 & 0x3F));
    }

    public static void decode3Bytes(byte b1, byte b2, byte b3, char[] result, int position)
            throws zzrk {
        // E0 followed by a second byte below A0 is an overlong form. ED followed by A0 or above
        // would encode a surrogate U+D800–DFFF.
        if (isNotTrailingByte(b2)
                || (b1 == (byte) 0xE0 && b2 < (byte) 0xA0)
                || (b1 == (byte) 0xED && b2 >= (byte) 0xA0)
                || isNotTrailingByte(b3)) {
            throw zzrk.zzpw();
        }
        // Example: E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
        result[position] =
                (char) (((b1 & 0x0F) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3F));
    }

    public static void decode4Bytes(
            byte b1, byte b2, byte b3, byte b4, char[] result, int position) throws zzrk {
        if (isNotTrailingByte(b2)
                || (((b1 << 28) + (b2 - (byte) 0x90)) >> 30) != 0
                || isNotTrailingByte(b3)
                || isNotTrailingByte(b4)) {
            throw zzrk.zzpw();
        }
        int codepoint =
                ((b1 & 0x07) << 18)
                        | ((b2 & 0x3F) << 12)
                        | ((b3 & 0x3F) << 6)
                        | (b4 & 0x3F);
        // Writes a surrogate pair, so result needs room at position + 1. 0xD7C0 equals 0xD800 -
        // (0x10000 >>> 10). Example: U+1F600 gives D83D then DE00.
        result[position] = (char) (0xD7C0 + (codepoint >>> 10));
        result[position + 1] = (char) (0xDC00 + (codepoint & 0x03FF));
    }
}

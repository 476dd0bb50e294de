/*
 * Static helpers that decode one UTF-8 sequence into UTF-16 chars written at index j of a
 * caller-supplied array, throwing the zzfo from zzfo.zzh() on a malformed sequence. The isXLead
 * predicates only sort lead bytes correctly when tested in order, one-byte, two-byte, then
 * three-byte, because each range also includes the bytes matched earlier. Each decode method
 * delegates to the matching put method, which checks continuation bytes and the overlong and
 * out-of-range cases before assembling the code point.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfo;

/**
 * Helpers for decoding UTF-8 byte sequences into chars.
 */
public final class Utf8Utils
{

    public static boolean isAscii(byte b) {
        return b >= 0;
    }

    public static boolean isTwoByteLeadRange(byte b) {
        // With ASCII already ruled out, this covers signed -128..-33, i.e. 0x80 to 0xDF; stray
        // continuation bytes pass here and are rejected in putTwoByteChar.
        return b < -32;
    }

    public static boolean isThreeByteLeadRange(byte b) {
        return b < -16;
    }

    public static boolean isOneByteLead(byte input) {
        return isAscii(input);
    }

    public static boolean isTwoByteLead(byte input) {
        return isTwoByteLeadRange(input);
    }

    public static boolean isThreeByteLead(byte input) {
        return isThreeByteLeadRange(input);
    }

    public static void decodeOneByte(byte input, char[] result, int j) {
        putOneByteChar(input, result, j);
    }

    public static void decodeTwoBytes(byte input1, byte input2, char[] result, int j) throws zzfo {
        putTwoByteChar(input1, input2, result, j);
    }

    public static void decodeThreeBytes(byte input1, byte input2, byte input3, char[] result, int j) throws zzfo {
        putThreeByteChar(input1, input2, input3, result, j);
    }

    public static void decodeFourBytes(byte input1, byte input2, byte input3, byte input4, char[] result, int j) throws zzfo {
        putFourByteChars(input1, input2, input3, input4, result, j);
    }

    /**
     * Writes the surrogate pair for a four-byte sequence at result[j] and result[j + 1].
     */
    public static void putFourByteChars(byte input1, byte b2, byte b3, byte b4, char[] result, int j) throws zzfo {
        // The shift test accepts only code points in planes 1 to 16: F0 9F gives 15 >> 30 = 0
        // (valid), F0 8F gives -1 (overlong), and F4 90 gives 0x40000000 >> 30 = 1 (above
        // U+10FFFF).
        if (isNotContinuation(b2) || (((input1 << 28) + (b2 + 0x70)) >> 30) != 0 || isNotContinuation(b3) || isNotContinuation(b4))
        {
        	
            throw zzfo.zzh();
        }
        int codePoint = ((input1 & 0x07) << 18) | ((b2 & 0x3F) << 12) | ((b3 & 0x3F) << 6) | (b4 & 0x3F);
        // 0xD7C0 is 0xD800 minus 0x10000 >> 10; e.g. F0 9F 98 80 gives 0x1F600, so result[j] is
        // 0xD83D and result[j + 1] is 0xDE00. The array must have room at j + 1.
        result[j++] = (char) ((codePoint >>> 10) + 0xD7C0);
        result[j] = (char) ((codePoint & 0x3FF) + Character.MIN_LOW_SURROGATE);

    }

    public static boolean isNotContinuation(byte b) {
        // Continuation bytes 0x80 to 0xBF are -128..-65 as signed bytes, so anything above -65 is
        // not one.
        return b > -65;
    }

    public static void putOneByteChar(byte input1, char[] result, int j) {
        result[j] = (char) input1;
    }

    public static void putTwoByteChar(byte input1, byte input2, char[] result, int j) throws zzfo {
        // Below -62 rejects 0x80 to 0xC1, i.e. continuation bytes and overlong leads; e.g. C3 A9
        // gives (3 << 6) | 0x29 = 0xE9.
        if (input1 < -62 || isNotContinuation(input2)) { throw zzfo.zzh(); }
        result[j] = (char) (((input1 & 0x1F) << 6) | (input2 & 0x3F));
    }

    public static void putThreeByteChar(byte b1, byte b2, byte b3, char[] result, int j) throws zzfo {
        if (isNotContinuation(b2) // second byte is not a continuation byte
                || ((b1 == (byte) 0xE0) && (b2 < (byte) 0xA0)) // overlong encoding
                || ((b1 == (byte) 0xED) && (b2 >= (byte) 0xA0)) // surrogate code point
                || isNotContinuation(b3)) {
            throw zzfo.zzh();
        }
        final int highSurrogate = (b1 & 0x0F);
        final int lowSurrogate = (b2 & 0x3F);
        final int low = (b3 & 0x3F);
        // E.g. E2 82 AC gives (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
        result[j] = (char) ((highSurrogate << 12) | (lowSurrogate << 6) | low);
    }
}

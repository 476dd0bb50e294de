/*
 * Converts a byte string into printable ASCII text with C-style escapes, reading it through
 * ByteStringWrapper. Quote, apostrophe and backslash get a backslash, and common control bytes get
 * their letter escapes. Other printable ASCII passes through unchanged. Every remaining byte
 * becomes a backslash followed by three octal digits.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;

public final class TextFormatEscaper {
    public static String escapeBytes(zzdu bytes) {
        ByteSequence input = new ByteStringWrapper(bytes);
        // Starts at one char per byte, the minimum, since every byte yields one to four chars.
        StringBuilder builder = new StringBuilder(input.size());
        for (int i = 0; i < input.size(); i++) {
            byte b = input.readByte(i);
            if (b != 34) {
                if (b != 39) {
                    if (b != 92) {
                        switch (b) {
                            case 7:
                                builder.append("\\a");
                                continue;
                            case 8:
                                builder.append("\\b");
                                continue;
                            case 9:
                                builder.append("\\t");
                                continue;
                            case 10:
                                builder.append("\\n");
                                continue;
                            case 11:
                                builder.append("\\v");
                                continue;
                            case 12:
                                builder.append("\\f");
                                continue;
                            case 13:
                                builder.append("\\r");
                                continue;
                            default:
                                // Java bytes are signed, so values 128 to 255 arrive negative and
                                // land here together with control bytes.
                                if (b < 32 || b > 126) {
                                    builder.append('\\');
                                    // The three digits take bits 7-6, 5-3 and 2-0, so byte -1
                                    // gives "\377" and byte 0 gives "\000".
                                    builder.append((char) (((b >>> 6) & 3) + 48));
                                    builder.append((char) (((b >>> 3) & 7) + 48));
                                    builder.append((char) ((b & 7) + 48));
                                    // Break leaves the switch, and the loop then moves to the next
                                    // byte just as continue would.
                                    break;
                                } else {
                                    builder.append((char) b);
                                    continue;
                                }
                        }
                    } else {
                        builder.append("\\\\");
                    }
                } else {
                    builder.append("\\'");
                }
            } else {
                builder.append("\\\"");
            }
        }
        return builder.toString();
    }
}

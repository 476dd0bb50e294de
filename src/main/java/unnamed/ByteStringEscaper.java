/*
 * Turns a zzps byte sequence into a printable string with C-style escapes: named escapes for
 * control and quote characters, three-digit octal for any other non-printable byte, and the byte
 * itself otherwise.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzps;

public final class ByteStringEscaper {

  public static String escapeBytes(zzps input) {
    ByteAccessor bytes = new ByteStringAccessor(input);
    final StringBuilder builder = new StringBuilder(bytes.size());
    for (int i = 0; i < bytes.size(); i++) {
      byte b = bytes.byteAt(i);
      switch (b) {
        // Java does not recognize \a or \v, apparently.
        case ('\007'):
          builder.append("\\a");
          break;
        case ('\010'):
          builder.append("\\b");
          break;
        case ('\f'):
          builder.append("\\f");
          break;
        case ('\n'):
          builder.append("\\n");
          break;
        case ('\r'):
          builder.append("\\r");
          break;
        case ('\t'):
          builder.append("\\t");
          break;
        case ('\013'):
          builder.append("\\v");
          break;
        case ('\\'):
          builder.append("\\\\");
          break;
        case ('\''):
          builder.append("\\\'");
          break;
        case ('"'):
          builder.append("\\\"");
          break;
        default:
          // Since byte is signed, every value from 0x80 up is negative and fails the first test;
          // the second test only catches 0x7f.
          if (b < 0x20 /* ' ' */ || b > 0x7e /* '~' */) {
            // Non-printable bytes are written as a three-digit octal escape.
            builder.append('\\');
            // b is widened to int with its sign, so the masks keep exactly three octal digits:
            // byte 0x80 gives 2, 0, 0 and prints \200, and 0x1f prints \037.
            builder.append((char) (((b >>> 6) & 3) + (int) '0'));
            builder.append((char) (((b >>> 3) & 7) + (int) '0'));
            builder.append((char) ((b & 7) + (int) '0'));
          } else {
            builder.append((char) b);
          }
      }
    }

    return builder.toString();
  }
}

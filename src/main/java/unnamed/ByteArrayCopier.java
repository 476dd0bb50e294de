/*
 * Returns a new array holding count bytes copied from the source, beginning at start.
 */
package unnamed;

public final class ByteArrayCopier implements ByteRangeCopier {
  @Override public final byte[] copyRange(byte[] array, int start, int count) {
    byte[] output = new byte[count];
    System.arraycopy(array, start, output, 0, count);
    return output;
  }
}

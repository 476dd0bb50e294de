/*
 * Byte access by index, plus a total size for the sequence.
 */
package unnamed;

public interface ByteSequence {
    byte readByte(int position);

    int size();
}

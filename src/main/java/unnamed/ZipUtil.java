package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Helpers for computing the CRC32 of a zip file's central directory.
 */
public final class ZipUtil {

  private static final int BUFFER_SIZE = 16384;

  public static class EocdRecord {
    /** Size of central directory. */
    public long centralDirSize;
    /**
     * Offset of central directory relative to the start of split containing EOCD
     * record.
     */
    public long centralDirOffset;
  }

  /**
   * The end of central directory record is the last thing in a file, followed only
   * by an optional comment of at most 64 KiB.
   */
  public static EocdRecord findEocd(RandomAccessFile zipFile) throws IOException {
    // 22 is the size of the EOCD record without its comment.
    long eocdOffset = zipFile.length() - 22L;
    if (eocdOffset < 0) {
      throw new ZipException("File too short to be a zip file: " + zipFile.length());
    }

    // Scans back at most 64 KiB, the largest comment, from the latest possible EOCD start, clamped
    // at 0. For example, a 1000-byte file gives eocdOffset 978 and stopOffset 0.
    long stopOffset = eocdOffset - 0x10000;
    if (stopOffset < 0) {
      stopOffset = 0;
    }
    // 0x06054b50, the EOCD signature
    final int eocdSignature = Integer.reverseBytes(101010256);

    // Scan back, looking for the End Of Central Directory field. If the zip file doesn't
    // have an overall comment (unrelated to any per-entry comments), we'll hit the EOCD
    // on the first try.
    long scanOffset = eocdOffset;
    for (;;) {
      zipFile.seek(scanOffset);
      // readInt is big-endian while zip fields are little-endian, hence the byte-reversed
      // signature constant.
      if (zipFile.readInt() == eocdSignature) {
        break;
      }

      // Moves back one byte per try, and each try reads four bytes starting at scanOffset.
      if (--scanOffset < stopOffset) {
        throw new ZipException("End Of Central Directory signature not found");
      }
    }
    // Read the End Of Central Directory; the signature bytes have already been read.

    // Pull out the information we need.
    zipFile.skipBytes(2 + 2); // diskNumber, diskWithCentralDir
    zipFile.skipBytes(2 + 2); // numEntries, totalNumEntries
    EocdRecord eocdRec = new EocdRecord();
    // The mask keeps the 32-bit field unsigned, so 0xFFFFFFFF becomes 4294967295 rather than -1.
    eocdRec.centralDirSize = Integer.reverseBytes(zipFile.readInt()) & 0xFFFFffffL;
    eocdRec.centralDirOffset = Integer.reverseBytes(zipFile.readInt()) & 0xFFFFffffL;
    return eocdRec;
  }

  /**
   * Computes the CRC32 of the central directory of the given zip file.
   *
   * @param zipFile the file to read
   */
  public static long computeZipCrc(File zipFile) {
      try (RandomAccessFile raf = new RandomAccessFile(zipFile, "r")) {
          EocdRecord eocd = findEocd(raf);
          return computeCrc(raf, eocd);
      } catch (IOException e) {
          // sneakyThrow throws itself. This throw never executes and only satisfies the compiler's
          // flow analysis.
          throw sneakyThrow(e);
      }
  }

  public static long computeCrc(RandomAccessFile raf, EocdRecord eocdRec)
      throws IOException {

    // Compute CRC of the central directory.
    CRC32 crc = new CRC32();
    long stillToRead = eocdRec.centralDirSize;
    raf.seek(eocdRec.centralDirOffset);
    // Each read is capped at BUFFER_SIZE and at the bytes still owed, so it never reads past the
    // central directory.
    int length = (int) Math.min(ZipUtil.BUFFER_SIZE, stillToRead);
    byte[] buffer = new byte[ZipUtil.BUFFER_SIZE];
    // read may return fewer bytes than asked, so stillToRead drops by the actual count. If the
    // file ends first, the CRC covers only what was read.
    length = raf.read(buffer, 0, length);
    while (length != -1) {
      crc.update(buffer, 0, length);
      stillToRead -= length;
      if (stillToRead == 0) {
        break;
      }
      length = (int) Math.min(ZipUtil.BUFFER_SIZE, stillToRead);
      length = raf.read(buffer, 0, length);
    }
    return crc.getValue();
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

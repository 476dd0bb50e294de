package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers on plain paths. Failures are logged and reported through the return value.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes one file; returns true when it was deleted.
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        // A directory that still has entries is not deleted; use deleteRecursively for that.
        return new File(path).delete();
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file. Children go first because a directory must be empty
        // to be deleted. A child that fails makes the final delete return false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * The last path segment of a path or URL, without a query string:
     * "http://host/a/b.jpg?x=1" gives "b.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // With no "/", the whole text is the name. A trailing "/" gives "", e.g. "a/b/" gives "".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The whole file, or null when it is missing or cannot be read.
     */
    public static byte[] readBytes(String path) {
        if (!exists(path)) {
            return null;
        }
        File file = new File(path);
        // The buffer is sized from the file length cast to int, so only files under 2 GiB fit.
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int off = 0;
            int read;
            // read may return fewer bytes than asked for, so reading repeats until the buffer is
            // full or the stream ends.
            while (off < bytes.length && (read = in.read(bytes, off, bytes.length - off)) > 0) {
                off += read;
            }
            return bytes;
        } catch (IOException e) {
            Logger.error(FileUtils.class, "readBytes(%s) failed: %s", path, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes the text as UTF-8, replacing the file. Returns false on failure.
     */
    public static boolean writeText(String path, String text) {
        OutputStream out = null;
        try {
            // An existing file is cut to zero length first. A missing parent directory makes the
            // open fail, giving false.
            out = new FileOutputStream(path);
            // getBytes with a charset name throws UnsupportedEncodingException, an IOException,
            // which is why it sits inside this try.
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Logger.error(FileUtils.class, "writeText(%s) failed: %s", path, e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Copies src over dst. Returns false on failure.
     */
    public static boolean copy(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // dst is cut to zero length before copying, so a failure part way leaves it partly
            // written.
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int read;
            while ((read = in.read(buf)) > 0) {
                out.write(buf, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.error(FileUtils.class, "copy(%s, %s) failed: %s", src, dst, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Errors on close are dropped; callers' results reflect only the reads and writes before it.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}

package unnamed;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The app key and the device facts sent with auth, join and bug reports.
 */
public class AppKeyUtil {
    /** Mixed into the device uuid hash, so the uuid differs from other apps' on one device. */
    public static final String APP_KEY = "com.talrivia.skt_lmc";

    public static String getKey() {
        return APP_KEY;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The MemTotal line of /proc/meminfo, e.g. "3946204 kB"; "" when it cannot be read.
     */
    public static String getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // For example, "MemTotal:    3946204 kB" gives "3946204 kB". Only the first
                    // MemTotal line counts.
                    return line.substring("MemTotal:".length()).trim();
                }
            }
        } catch (IOException e) {
            Logger.warn(AppKeyUtil.class, "getTotalMemory: %s", e);
        } finally {
            if (reader != null) {
                try {
                    // A failure to close is ignored because the result is already decided.
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }
}

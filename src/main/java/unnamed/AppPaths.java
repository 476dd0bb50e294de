/*
 * Builds fixed directory and file paths under the external storage root, all resolved once when
 * the class loads; each directory path ends in a slash, so a file name can be appended directly.
 */
package unnamed;

import android.os.Environment;

public class AppPaths {

    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String appDir = externalDir + "/TgroupOn/";
    public static final String cacheDir = appDir + "cache/";
    private static final String categoryDir = appDir + "category/";
    public static final String imageDir = appDir + "image/";
    public static final String promotionDir = appDir + "promotion/";
    public static final String playstoreImagePath = imageDir + "google_playstore.jpg";
    public static final String liveChannelDir = appDir + "livechannel/";
    public static final String friendsDir = appDir + "friends/";
    public static final String logDir = appDir + "log/";

    /**
     * Returns a constant false without consulting any state.
     */
    public static boolean isEnabled() {
        return false;
    }
}

// Stand-in for the IGAWorks Adbrix SDK calls the intro screen makes (IgawCommon.startApplication,
// startSession, endSession; proprietary, not served): plain static calls that send nothing.
package unnamed;

import android.app.Activity;

public class AdbrixHelper {

    /** Stands in for IgawCommon.startApplication(activity): registers the app launch. */
    public static void register(Activity activity) {
    }

    /** Stands in for IgawCommon.startSession(activity). */
    public static void onResume(Activity activity) {
    }

    /** Stands in for IgawCommon.endSession(). */
    public static void onPause() {
    }
}

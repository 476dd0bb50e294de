// Stand-in for the IGAWorks Adbrix session calls the main screen makes (IgawCommon.startSession /
// endSession; proprietary, not served): plain static calls that send nothing.
package unnamed;

import android.app.Activity;

public class SessionTracker {

    public static void start(Activity activity) {
    }

    public static void stop() {
    }
}

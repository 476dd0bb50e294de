// Stand-in for the IGAWorks Adbrix session calls the join screen makes (IgawCommon.startSession /
// endSession; proprietary, not served): plain static calls that send nothing.
package unnamed;

import android.app.Activity;

public class SessionHelper {

    public static void startSync(Activity activity) {
    }

    public static void stopSync() {
    }
}

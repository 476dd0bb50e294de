// Stand-in for the IGAWorks Adbrix application-level start call (IgawCommon.autoSessionTracking,
// made from Application.onCreate; proprietary, not served): a plain static call that does nothing.
package unnamed;

import android.app.Application;

public class StartupInitializer {

    public static void init(Application application) {
    }
}

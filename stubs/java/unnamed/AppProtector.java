// Stand-in for the app-protection (anti-tamper) SDK the intro screen starts once with
// "new AppProtector(activity)" (vendor SDK, not served; nothing else of it is called): it keeps
// the activity and checks nothing.
package unnamed;

import android.app.Activity;

public class AppProtector {
    public final Activity activity;

    public AppProtector(Activity activity) {
        this.activity = activity;
    }
}

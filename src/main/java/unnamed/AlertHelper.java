package unnamed;

import android.app.Activity;
import android.content.Context;

import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.AbstractBaseActivity;

/**
 * The loading popup shown while a group call is being set up, from code that holds no view
 * (accessors, receivers, services). It goes over the in-call screen when that is showing,
 * otherwise over the current activity's screen; the screen's RootLayout hides it again
 * (hidePopupLoading).
 */
public class AlertHelper {

    public static RootLayout getCurrentRootLayout() {
        Runtime runtime = Storage.getInstance().getRuntime();
        // The in-call layout is used only while it is attached to a window; a detached layout
        // would show the popup nowhere.
        if (runtime != null && runtime.getRootLayout() != null && runtime.getRootLayout().isAttachedToWindow()) {
            return runtime.getRootLayout();
        }
        Activity activity = Storage.getInstance().getActivity();
        if (activity instanceof AbstractBaseActivity) {
            return ((AbstractBaseActivity) activity).rootLayout;
        }
        // Returns null when neither screen is available, and showProgress then shows nothing.
        return null;
    }

    /**
     * from names the caller, for the log.
     */
    public static void showProgress(Context context, boolean cancelable, String from) {
        RootLayout rootLayout = getCurrentRootLayout();
        Logger.debug(AlertHelper.class, "[%s] showProgress cancelable [%b] root [%s]", from, cancelable, rootLayout);
        if (rootLayout != null) {
            rootLayout.showPopupLoading(cancelable, null, false, from);
        }
    }
}

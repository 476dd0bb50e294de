package unnamed;

import android.app.Activity;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;

/**
 * Tells the user, after authentication, about the notices the auth config reported: the
 * "new-notice-cnt" the config stored as notice_count. It says nothing once the notice page has
 * been opened since the last notice (preference is_show_notice, which the config and the notice
 * page maintain). The event popups of the same config are shown by the main screen.
 */
public class NoticeManager {

    /**
     * Shows nothing when the activity is null, the notice page was seen, the properties table is
     * missing, or the count is not positive.
     */
    public static void showNotice(Activity activity) {
        if (activity == null) {
            return;
        }

        if (PrefStore.getBoolean(activity, "is_show_notice", false)) {
            return;
        }

        AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (props == null) {
            return;
        }

        int count = 0;
        // A non-numeric value is logged and the count stays 0, so no toast is shown.
        try {
            String value = props.getValue("notice_count");
            if (!DateChecker.isEmpty(value)) {
                count = Integer.parseInt(value.trim());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Logger.debug(NoticeManager.class, "showNotice() new notices [%d]", count);
        if (count <= 0) {
            return;
        }

        ToastUtil.show(activity.getApplicationContext(), activity.getString(R.string.notice_new_count, count));
    }
}

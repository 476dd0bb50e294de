package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.talrivia.skt_lmc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's standard popups, shown over an anchor view (a layout of the current screen):
 * <ul>
 * <li>showError: a short message with one confirm button (PopupNormalDialog)</li>
 * <li>showNetworkError / showRequestFailed: showError with the fixed network or request-failed
 * text. Callers that have no view to anchor to get the text as a toast.</li>
 * <li>showMessage: a titled message popup that scrolls long texts, e.g. a server's answer
 * (MessagePopup)</li>
 * <li>showUpdate: the app update offer (UpdateMessagePopup)</li>
 * <li>showEventDialog: the promotion event pager (EventPopup)</li>
 * </ul>
 * The callback, when given, runs once the popup has closed.
 */
public class DialogHelper {

    public interface DialogCallback {
        void onClose();
    }

    public static void showError(Context context, String message, View anchor, final DialogCallback callback) {
        PopupNormalDialog popup = new PopupNormalDialog(context, anchor);
        popup.setContent(null, message, -1, R.drawable.button_text_check);
        popup.setListener(new PopupNormalDialog.PopupButtonListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        popup.showAtAnchor();
    }

    public static void showNetworkError(Context context, View anchor, DialogCallback callback) {
        showError(context, context.getString(R.string.popup_error_invalid_network), anchor, callback);
    }

    /**
     * No anchor view here, so the text appears as a toast and there is no callback to run.
     */
    public static void showNetworkError(Context context) {
        ToastUtil.show(context, R.string.popup_error_invalid_network);
    }

    /**
     * A request could not be sent or failed: "please try again later".
     */
    public static void showRequestFailed(Context context, View anchor, DialogCallback callback) {
        showError(context, context.getString(R.string.popup_error_request_failed), anchor, callback);
    }

    public static void showRequestFailed(Context context) {
        ToastUtil.show(context, R.string.popup_error_request_failed);
    }

    public static void showMessage(Context context, String message, View anchor, final DialogCallback callback) {
        MessagePopup popup = new MessagePopup(context, anchor);
        popup.showMessage(context.getString(R.string.popup_title_alrim), message, 1, 0, 0);
        popup.setCallback(new MessagePopup.PopupCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        popup.showAtAnchor();
    }

    /**
     * "Update" opens the download page; either button then closes the popup and runs the
     * callback, so the caller goes on with the installed version.
     */
    public static void showUpdate(final Context context, View anchor, final String downloadUrl, final DialogCallback callback) {
        UpdateMessagePopup popup = new UpdateMessagePopup(context, anchor);
        popup.showMessageFromResource(R.string.popup_title_update, context.getString(R.string.popup_msg_update), 2,
                R.string.popup_button_later, R.string.popup_button_update);
        popup.setCallback(new MessagePopup.PopupCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onClose();
                }
            }

            @Override
            public void onConfirm() {
                // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity; without it
                // startActivity throws. If nothing can open the URL, startActivity throws
                // ActivityNotFoundException before the callback is reached.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        popup.showAtAnchor();
    }

    /**
     * The popup shows itself once every event image has loaded. "Don't show again" marks the shown
     * events read (index 3 of each event's stored list), so loadEvents(true) skips them.
     */
    public static void showEventDialog(final Context context, View anchor, ArrayList<HashMap<String, String>> events,
                                       PopupWindow.OnDismissListener onDismissListener) {
        EventPopup popup = new EventPopup(context, anchor, events);
        popup.setOnDismissListener(onDismissListener);
        popup.setListener(new EventPopup.OnEventActionListener() {
            @Override
            public void onEventAction(ArrayList<HashMap<String, String>> idList, boolean isChecked) {
                // Closing without the check stores nothing, so the same events can appear again.
                if (!isChecked) {
                    return;
                }
                for (HashMap<String, String> event : idList) {
                    // The list stored under the event id must already hold at least four entries,
                    // or set(3) throws IndexOutOfBoundsException.
                    ArrayList<String> eventDatas = PrefStore.getStringList(context, event.get("event_id"));
                    eventDatas.set(3, "Y");
                    // The changed list is written back under the same event id.
                    PrefStore.putStringList(context, event.get("event_id"), eventDatas);
                }
            }
        });
    }
}

/*
 * When run, builds and shows the share notice dialog with cancel and check buttons.
 * `showShareConfirm` posts it to the view's handler. It keeps the message and the `onOK` flag for
 * `ShareNoticeListener` to read.
 */
package unnamed;

import com.talrivia.skt_lmc.R;

public class ShareNoticeRunnable implements Runnable {

    public final String message;
    public final boolean onOK;
    public final RecordHistoryController controller;

    public ShareNoticeRunnable(RecordHistoryController controller, String message, boolean onOK) {
        this.controller = controller;
        this.message = message;
        this.onOK = onOK;
    }

    @Override
    public void run() {
        PopupNormalDialog dialog = new PopupNormalDialog(controller.context, controller.historyView.getRootLayout());
        dialog.setContent(null, message, R.drawable.button_text_cancel, R.drawable.button_text_check);
        dialog.setListener(new ShareNoticeListener(this));
        dialog.showAtAnchor();
    }
}

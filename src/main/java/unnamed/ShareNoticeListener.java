/*
 * Handles the buttons of the share notice dialog. The right button opens the member picker only
 * when the runnable's `onOK` flag is true, and the left button does nothing.
 */
package unnamed;

public class ShareNoticeListener implements PopupNormalDialog.PopupButtonListener {

    public final ShareNoticeRunnable runnable;

    public ShareNoticeListener(ShareNoticeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onRightClick() {
        if(runnable.onOK) {
            runnable.controller.showMemberSelectPopup();
        }
    }

    @Override
    public void onLeftClick() {
    }
}

/*
 * Runs through the screen's handler once a join-or-make call request answers. On success it hands
 * the room to GroupCallMainUI.procCall; otherwise handleErrorAtCall maps the error code to a
 * toast, an error dialog or nothing. Whatever the outcome, run then hides the loading view,
 * releases the call cooldown and leaves the screen through onBackPressed, so every answer closes
 * the screen.
 */
package unnamed;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;

public class CallErrorRunnable implements Runnable {

    public final CallResponseHandler responseHandler;
    public final TI2HTTP.EHTTP_ERROR error;
    public final boolean isMakeCalling;
    public final String message;

    public CallErrorRunnable(CallResponseHandler responseHandler, TI2HTTP.EHTTP_ERROR error, boolean isMakeCalling, String message) {
        this.responseHandler = responseHandler;
        this.error = error;
        this.isMakeCalling = isMakeCalling;
        this.message = message;
    }

    @Override
    public void run() {
        // The outer screen and room come from the CallResponseHandler that made this runnable, so
        // procCall starts the call for the room that was requested. isMakeCalling picks between
        // procCall's two branches.
        if (this.error.SUCCEEDED()) {
            this.responseHandler.outer.procCall(this.isMakeCalling, this.responseHandler.room);
        }
        else {
            handleErrorAtCall();
        }
        // These three steps run after success and failure alike. tryLockCall(false) clears the
        // two-second cooldown taken when the call button was pressed, so a new attempt is not
        // blocked.
        this.responseHandler.outer.hideLoading();

        this.responseHandler.outer.tryLockCall(false);
        this.responseHandler.outer.onBackPressed();

    }


    // Shows a toast or an error popup that fits the error code
    private String handleErrorAtCall() {
        // Codes are compared through getCode() values. Branches that set str end in an error
        // dialog below. Branches that toast leave str empty, so no dialog follows.
        final int errorCode = error.getCode();
        String str = "";

        if (errorCode == TI2HTTP.EHTTP_ERROR.LSS_RESERVED.getCode()) {
            str = this.responseHandler.outer.getResources().getString(R.string.popup_error_cannot_joined_groupcall_wait);

        } else if (errorCode == TI2HTTP.EHTTP_ERROR.LSS_NO_MEMBER.getCode() ||
                errorCode == TI2HTTP.EHTTP_ERROR.LSS_NOT_INVITED.getCode()) {
            // No-member and not-invited errors leave str empty, so nothing at all is shown for
            // them.
            str = "";
        }

        else if (errorCode == TI2HTTP.EHTTP_ERROR.LSS_SKT_ONLY.getCode()) {
            ToastUtil.show(this.responseHandler.outer.context, R.string.popup_msg_only_skt);

        } else if (errorCode == TI2HTTP.EHTTP_ERROR.LSS_ROAMING.getCode()) {
            ToastUtil.show(this.responseHandler.outer.context, R.string.popup_msg_roaming);

        } else if (errorCode == TI2HTTP.EHTTP_ERROR.LSS_INCLUDE_ME.getCode()) {
            ToastUtil.show(this.responseHandler.outer.context, R.string.popup_msg_includemyphone);

        } else if (errorCode == TI2HTTP.EHTTP_ERROR.LSS_INVALID_CALLNO.getCode()) {
            // Invalid call number is the one case that toasts the message passed in with the
            // result instead of a string resource.
            ToastUtil.show(this.responseHandler.outer.context, this.message);

        } else if (errorCode == TI2HTTP.EHTTP_ERROR.LSS_ALREADY_CALLING.getCode()) {
            ToastUtil.show(this.responseHandler.outer.context, R.string.popup_msg_already_calling);

        }
        else if (errorCode == TI2HTTP.EHTTP_ERROR.LSS_FAILED.getCode()) {
            str = String.format(this.responseHandler.outer.getResources().getString(R.string.popup_error_groupcall));

        }

        else if (errorCode == TI2HTTP.EHTTP_ERROR.HTTP_LOCKED.getCode()) {
            ToastUtil.show(this.responseHandler.outer.context, R.string.popup_error_groupcall_exit);

        }
        else {
            // Any code not listed above gets the same generic group-call error text as LSS_FAILED.
            str = String.format(this.responseHandler.outer.getResources().getString(R.string.popup_error_groupcall));
        }

        if (str != null && !str.isEmpty()) {
            DialogHelper.showError(this.responseHandler.outer.context, str, this.responseHandler.outer, null);
        }
        return str;
    }
}

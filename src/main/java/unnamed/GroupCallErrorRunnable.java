/*
 * Handles a join-or-make result on the layout's handler thread. Success passes makeCalling and the
 * room to procCall4. Failure picks feedback by error code: a dialog, a toast, or nothing for
 * no-member and not-invited. Loading is hidden in every case.
 */
package unnamed;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP.EHTTP_ERROR;

public class GroupCallErrorRunnable implements Runnable {
    public final TI2HTTP.EHTTP_ERROR error;
    public final boolean makeCalling;
    public final String callNumber;
    public final GroupCallResponseHandler handler;

    public GroupCallErrorRunnable(GroupCallResponseHandler
                                          handler, TI2HTTP.EHTTP_ERROR error, boolean makeCalling, String callNumber) {
        this.handler = handler;
        this.error = error;
        this.makeCalling = makeCalling;
        this.callNumber = callNumber;
    }

    @Override
    public void run() {
        if (error.SUCCEEDED()) {
            handler.layout.procCall4(makeCalling, handler.room);
        } else {
            String errorMsg = "";
            // The reserved code shows the wait message as a dialog.
            if (error.getCode() == EHTTP_ERROR.LSS_RESERVED.getCode())
                errorMsg = handler.layout.getResources().getString(R.string.popup_error_cannot_joined_groupcall_wait);
            else if ((error.getCode() == EHTTP_ERROR.LSS_NO_MEMBER.getCode()) || (error.getCode() == EHTTP_ERROR.LSS_NOT_INVITED.getCode())) ;
            else {
                if (error.getCode() == EHTTP_ERROR.LSS_SKT_ONLY.getCode()) {
                    ToastUtil.show(handler.layout.context, R.string.popup_msg_only_skt);
                } else if (error.getCode() == EHTTP_ERROR.LSS_ROAMING.getCode()) {
                    ToastUtil.show(handler.layout.context, R.string.popup_msg_roaming);
                } else if (error.getCode() == EHTTP_ERROR.LSS_INCLUDE_ME.getCode()) {
                    ToastUtil.show(handler.layout.context, R.string.popup_msg_includemyphone);
                } else if (error.getCode() == EHTTP_ERROR.LSS_INVALID_CALLNO.getCode()) {
                    // For an invalid call number, the toast shows the number itself.
                    ToastUtil.show(handler.layout.context, callNumber);
                } else if (error.getCode() == EHTTP_ERROR.LSS_ALREADY_CALLING.getCode()) {
                    ToastUtil.show(handler.layout.context, R.string.popup_msg_already_calling);
                } else if (error.getCode() == EHTTP_ERROR.LSS_FAILED.getCode()) {
                    errorMsg = String.format(handler.layout.getResources().getString(R.string.popup_error_groupcall), error.getCode());
                } else if (error.getCode() == EHTTP_ERROR.HTTP_LOCKED.getCode()) {
                    ToastUtil.show(handler.layout.context, R.string.popup_error_groupcall_exit);
                } else {
                    // Codes not listed above get the generic message with their code, the same as
                    // LSS_FAILED.
                    errorMsg = String.format(handler.layout.getResources().getString(R.string.popup_error_groupcall), error.getCode());
                }
            }

            // Toast branches leave errorMsg empty, so only the dialog branches reach showError.
            if (errorMsg != null && !errorMsg.isEmpty())
                DialogHelper.showError(handler.layout.context, errorMsg, handler.layout, null);
        }
        // This also runs after success, ending the loading that joinCall started.
        handler.layout.hideLoading();
    }
}

package unnamed;

import android.content.Context;
import android.view.View;

import com.talrivia.skt_lmc.R;

public class UpdateMessagePopup extends MessagePopup {
    
    public UpdateMessagePopup(Context context, View anchorView) {
        super(context, anchorView);
        // The final argument is passed as true, so touch handling is turned on for this popup.
        createPopupWithTouch(context, R.layout.popup_msg_update, true);
    }

    @Override
    public void showMessageFromResource(int contentResId, String params, int x, int y, int gravity) {
        String msg = context.getResources().getString(contentResId);
        showMessage(msg, params, x, y, gravity);
        // The wrapper forwards cancel and confirm to the callback set before this call, so that
        // callback must be set beforehand.
        final PopupCallback target = callback;
        setCallback(new PopupCallback() {
            @Override
            public void onCancel() {
                target.onCancel();
            }

            @Override
            public void onConfirm() {
                target.onConfirm();
            }
        });
    }
    
}

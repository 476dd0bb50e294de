/*
 * Shows the open voice channel info popup. When its close button is tapped, the popup dismisses
 * itself and reports to the callback.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.talrivia.skt_lmc.R;

/**
 * 개방형 음성채널 안내 팝업 - "다시 보지 않기"를 고르고 닫으면 콜백으로 알린다.
 */
public class InfoPopup extends PopupHelper {

    public interface PopupCallback {
        void onNeverShowAgain();

        void onClose();
    }

    public PopupCallback callback;
    public CheckBox neverShowCheck;

    public InfoPopup(Context context, View anchor) {
        super(context, anchor);
        createPopupWithTouch(context, R.layout.popup_open_listen_info, true);
    }

    public void initView() {
        neverShowCheck = (CheckBox) contentView.findViewById(R.id.ID_POPUP_INFO_NEVER_SHOW);
        contentView.findViewById(R.id.ID_POPUP_INFO_BTN_CLOSE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup dismisses even without a callback. When a callback is set,
                // onNeverShowAgain is called only if the box is checked, and always before
                // onClose.
                dismiss();
                if (callback == null) return;
                if (neverShowCheck != null && neverShowCheck.isChecked()) {
                    callback.onNeverShowAgain();
                }
                callback.onClose();
            }
        });
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }
}

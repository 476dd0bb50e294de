/*
 * Shows a popup with an optional title, a scrollable message and up to two buttons, and reports
 * which button was tapped to a PopupButtonListener. setContent must run before setRightButtonText,
 * because it is what looks up the button views. Each tap dismisses the popup first and calls the
 * listener 300 ms later.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

/**
 * 최대 2개의 버튼을 가지는 팝업
 */
public class PopupNormalDialog extends PopupHelper {
    public PopupButtonListener listener;
    public TextView rightButton;
    public TextView leftButton;


    public PopupNormalDialog(Context context, View rootLayout) {
        super(context, rootLayout);
        createPopupWithTouch(context, R.layout.popup_normal, true);
    }

    /**
     * A null title hides the title view; passing -1 as leftButton hides the left button, which
     * leaves a single right button.
     */
    public void setContent(String title, String message, int leftButton, int rightButton) {
        if (title == null)
            contentView.findViewById(R.id.ID_POPUP_NORMAL_TITLE).setVisibility(View.GONE);
        else
            ((TextView) contentView.findViewById(R.id.ID_POPUP_NORMAL_TITLE)).setText(title);
        ((TextView) contentView.findViewById(R.id.ID_POPUP_NORMAL_MESSAGE)).setText(message);
        ((TextView) contentView.findViewById(R.id.ID_POPUP_NORMAL_MESSAGE)).setMovementMethod(new ScrollingMovementMethod());

        this.leftButton = contentView.findViewById(R.id.ID_POPUP_NORMAL_BTN_LEFT);
        this.rightButton = contentView.findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT);
        this.leftButton.setOnClickListener(buttonClickListener);
        this.rightButton.setOnClickListener(buttonClickListener);

        if (leftButton == -1) {
            this.leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * 우측버큰 텍스트 변경 필요시 (예) cancel -> close
     *
     * @param textString
     */
    public void setRightButtonText(String textString) {
        // Throws if called before setContent, because rightButton is still null until then.
        rightButton.setText(textString);
    };

    public void setListener(PopupButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by both buttons, with the target chosen by view id inside the delayed task.
     */
    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            dismiss();
            // The listener is read when the task runs, not at tap time, so it is the one set at
            // that moment that gets called; a null listener means nothing happens after dismissal.
            new Handler().postDelayed(new Runnable() { // 300밀리초 후에 콜백 동작한다.
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    switch (view.getId()) {
                        case R.id.ID_POPUP_NORMAL_BTN_LEFT:
                            listener.onLeftClick();
                            break;
                        case R.id.ID_POPUP_NORMAL_BTN_RIGHT:
                            listener.onRightClick();
                            break;
                    }
                }
            }, 300);
        }
    };

    public interface PopupButtonListener {
        void onLeftClick();
        void onRightClick();
    }
}

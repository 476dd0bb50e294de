/*
 * Shows a titled message in a popup with either one confirm button or two buttons labelled from
 * resources, and reports the choice through an optional PopupCallback. showMessage must run before
 * showAtAnchor, because it fills contentText, which showAtAnchor's delayed step measures to cap
 * the height. Each button dismisses the popup first and calls the callback 100 ms later.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

public class MessagePopup extends PopupHelper {
    /**
     * Public and also set through setCallback; when null, button presses only dismiss.
     */
    public PopupCallback callback;
    private TextView contentText;

    public interface PopupCallback {
        void onCancel();
        void onConfirm();
    }

    public MessagePopup(Context context, View parent){
        super(context, parent);

        createPopupWithTouch(context, R.layout.popup_msg_text, true);
    }

    /**
     * The right button of the two-button layout clears this listener before dismissing.
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * After 100 ms, once the popup has been measured, text taller than the popup_msg_max_height
     * dimension sets the frame to that height, adds top and bottom padding and shows the
     * scroll-bottom view; shorter text is left as it is.
     */
    @Override
    public void showAtAnchor(){
        super.showAtAnchor();

        // limit the popup height and make the contents scrollable once laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int contentHeight =  contentText.getMeasuredHeight();
                int popupHeight = context.getResources().getDimensionPixelSize(R.dimen.popup_msg_max_height);


                if(contentHeight > popupHeight){
                    FrameLayout layout = (FrameLayout)contentView.findViewById(R.id.ID_POPUP_MSG_LAYOUT);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(layout.getMeasuredWidth(), popupHeight));

                    ScrollView scroll = (ScrollView)contentView.findViewById(R.id.ID_POPUP_MSG_SCROLL);
                    scroll.setPadding(scroll.getPaddingLeft(), KeyboardUtil.getDimensionPixelSize2(context, R.dimen.popup_msg_padding_top), scroll.getPaddingRight(), scroll.getPaddingBottom());

                    contentText.setPadding(contentText.getPaddingLeft(), contentText.getPaddingTop(), contentText.getPaddingRight(), KeyboardUtil.getDimensionPixelSize2(context, R.dimen.popup_msg_padding_bottom));
                    contentView.findViewById(R.id.ID_POPUP_MSG_SCROLL_BOTTOM).setVisibility(View.VISIBLE);
                }

            }
        }, 100);
    }

    public void showMessageFromResource(int titleRes, String contents, int btnCount, int txtRes, int txt2Res){
        showMessage(context.getResources().getString(titleRes), contents, btnCount, txtRes, txt2Res);
    }

    /**
     * Any btnCount other than 1 shows the two-button layout, but its buttons are labelled and
     * wired only when btnCount is exactly 2; txtRes and txt2Res are read only then.
     */
    public void showMessage(String title, String contents, int btnCount, int txtRes, int txt2Res){
        TextView titleText = (TextView)contentView.findViewById(R.id.ID_POPUP_MSG_TITLE);
        titleText.setText(title);

        contentText = (TextView)contentView.findViewById(R.id.ID_POPUP_MSG_CONTENTS);
        contentText.setText(contents);

        LinearLayout btn1Layout= (LinearLayout)contentView.findViewById(R.id.ID_POPUP_MSG_BTN_1);
        LinearLayout btn2Layout = (LinearLayout)contentView.findViewById(R.id.ID_POPUP_MSG_BTN_2);

        if(btnCount == 1){
            btn1Layout.setVisibility(View.VISIBLE);
            btn2Layout.setVisibility(View.GONE);
        }else{
            btn1Layout.setVisibility(View.GONE);
            btn2Layout.setVisibility(View.VISIBLE);
        }

        TextView btn1Right = (TextView)contentView.findViewById(R.id.ID_POPUP_MSG_BTN_1_RIGHT);
        // The single button always carries the confirm label and reports onConfirm.
        btn1Right.setText(context.getResources().getString(R.string.popup_button_confirm));
        btn1Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback runs 100 ms after dismiss, through a new Handler on the calling
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onConfirm();
                        }
                    }
                }, 100);
            }
        });

        if(btnCount == 2){
            TextView btn2Left = (TextView)contentView.findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT);
            btn2Left.setText(context.getResources().getString(txtRes));
            btn2Left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onCancel();
                            }
                        }
                    }, 100);
                }
            });

            TextView btn2Right = (TextView)contentView.findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT);
            btn2Right.setText(context.getResources().getString(txt2Res));
            btn2Right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the dismiss listener first means a listener set through
                    // setDismissListener does not run for this button, while the single and left
                    // buttons still trigger it.
                    popupWindow.setOnDismissListener(null);
                    dismiss();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.onConfirm();
                            }
                        }
                    }, 100);
                }
            });
        }
    }

    public void setCallback(PopupCallback callback){
        this.callback = callback;
    }
}

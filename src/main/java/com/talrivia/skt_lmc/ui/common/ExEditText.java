package com.talrivia.skt_lmc.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key pressed while the soft keyboard is up, which a plain
 * EditText lets the IME consume.
 */
public class ExEditText extends EditText {

    public interface BackKeyListener {
        /**
         * Returns true when the back key was handled and must not reach the IME.
         */
        boolean onBackKey();
    }

    public BackKeyListener backKeyListener;

    public ExEditText(Context context) {
        super(context);
    }

    public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBackKeyListener(BackKeyListener listener) {
        this.backKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is offered to the listener. The press always goes on to super, so
        // each back press calls onBackKey once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backKeyListener != null) {
            if (backKeyListener.onBackKey()) {
                return true;
            }
        }
        // With no listener, or a listener that returns false, the default handling runs and the
        // IME can close the keyboard as usual.
        return super.onKeyPreIme(keyCode, event);
    }
}

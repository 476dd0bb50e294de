/*
 * A LinearLayout item whose text view (groupch_item_text) and image view (groupch_item_image) are
 * looked up from its children on each call, not cached once at construction. setTextLength stores
 * a character limit that setText applies later, so the limit must be set before setText for the
 * cut to take effect.
 */
package com.talrivia.skt_lmc.ui.groupchannel.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

import unnamed.Logger;

public class CustomViewIconText extends LinearLayout {

    public TextView textView = null;
    public ImageView iconView = null;
    /**
     * Character limit used by setText; 0 or less means no cut.
     */
    public int m_iMaxLength = 0;

    public CustomViewIconText(Context context) {
        super(context);
        Logger.debug("ViewCustomIconText", "ViewCustomIconText Constructor");
    }

    public CustomViewIconText(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public String getText() {
        textView = (TextView) findViewById(R.id.groupch_item_text);
        String text = null;
        if (textView != null) {
            text = textView.getText().toString();
        }
        return text;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setIcon(int resId) {
        iconView = (ImageView) findViewById(R.id.groupch_item_image);
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    public void setLayorBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setLayorColor(int resId) {
        setBackgroundColor(resId);
    }

    public void setText(String text) {
        // Null or empty text returns early, leaving the current text in place rather than clearing
        // it.
        if (text == null || text.length() == 0) {
            return;
        }
        textView = (TextView) findViewById(R.id.groupch_item_text);
        if (textView != null) {
            // The text is cut to m_iMaxLength - 1 characters plus "...": with a limit of 5,
            // "abcdefg" becomes "abcd...", while a text exactly at the limit is kept whole.
            if (m_iMaxLength > 0 && text.length() > m_iMaxLength) {
                text = text.substring(0, m_iMaxLength - 1) + "...";
                textView.setText(text);
            } else {
                textView.setText(text);
            }
        }
    }

    public void setTextColor(int color) {
        textView = (TextView) findViewById(R.id.groupch_item_text);
        textView.setTextColor(color);
    }

    public void setTextLength(int maxLength) {
        m_iMaxLength = maxLength;
        textView = (TextView) findViewById(R.id.groupch_item_text);
    }
}

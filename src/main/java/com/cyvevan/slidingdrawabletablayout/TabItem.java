/*
 * A view with no drawing of its own that holds a tab's text, icon and index as public fields,
 * built from layout attributes.
 */
package com.cyvevan.slidingdrawabletablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class TabItem extends View {
    public CharSequence text;
    public Drawable icon;
    public int position;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * ViewPager whose swiping can be turned off. With swipeEnabled false it neither intercepts nor
 * handles touches, so child views still receive them but the pages do not move.
 */
package com.talrivia.skt_lmc.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager{

	/**
	 * Defaults to true, so the pager swipes like a plain ViewPager until setSwipeable(false) is
	 * called.
	 */
	public boolean swipeEnabled = true;

	public ViewPagerEx(Context context) {
		super(context);
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled? super.onTouchEvent(event):false;
    }
 
    /*     * disable swipe if swipeable is false     */
    public void setSwipeable(boolean enabled) {
        swipeEnabled = enabled;
    }

}

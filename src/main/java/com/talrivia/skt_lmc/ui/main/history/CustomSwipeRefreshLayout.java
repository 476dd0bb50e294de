/*
 * A SwipeRefreshLayout that decides whether pull-to-refresh may start by asking a target view,
 * assigned through setView, whether it can still scroll up.
 */
package com.talrivia.skt_lmc.ui.main.history;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public View targetView;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // 스크롤바와 맨 위방까지 0 = 맨 위 , -1 위로 스크롤 할수 있으면 true
        if (Build.VERSION.SDK_INT >= 14) {
            // Direction -1 means toward the top, so true means the view is not at its top and the
            // gesture stays with the child.
            return ViewCompat.canScrollVertically(targetView,-1);
        }
        // Fallback for API levels below 14: a list counts as scrolled when its first visible item
        // isn't item 0 or that item's top lies above the top padding.
        if (targetView instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) targetView;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
        }
        return targetView.getScrollY() > 0;
    }

    public void setView(View targetView){
        this.targetView = targetView;
    }
}

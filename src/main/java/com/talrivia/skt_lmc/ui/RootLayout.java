/*
 * Keeps a stack of BaseLayout screens as the children of this FrameLayout, with the last child as
 * the current top screen. pushLayout adds a screen and pauses the one beneath it. popLayout
 * removes the top either through an AppFlags animation or through removePendingLayout, which
 * destroys and removes the screen on the handler and then resumes the new top. Back keys, activity
 * lifecycle calls, activity results and a single loading popup all act on this stack. The
 * activeLayout and layoutToRemove fields are shared between the push and pop calls and the tasks
 * they post, so each is set before the work that reads it runs.
 */
package com.talrivia.skt_lmc.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talrivia.skt_lmc.ui.activity.AbstractBaseActivity;

import unnamed.AppFlags;
import unnamed.BaseLayout;
import unnamed.LoadingPopup;
import unnamed.Logger;
import unnamed.SubTitleView;

public class RootLayout extends FrameLayout {
    public final Context context;
    public final AppFlags appFlags;
    /**
     * Returned by getHandler(), so layout code can post through it even before this view is
     * attached to a window. It is created on the thread that builds the view.
     */
    public final Handler handler = new Handler();
    /**
     * Set by each push and by each animated pop. resumeActiveLayoutDelayed and
     * handleActivityResult act on it.
     */
    public BaseLayout activeLayout;
    /**
     * Set by popLayout before either branch runs. removePendingLayout reads it from here.
     */
    public BaseLayout layoutToRemove;
    /**
     * Non-null from its creation in showPopupLoading until hidePopupLoading dismisses it.
     * isPopupLoading reports this state.
     */
    public LoadingPopup loadingPopup;
    /**
     * Owner of this view. onBackPressed uses it, together with service, when only the root screen
     * is left.
     */
    public AppCompatActivity activity;
    public Service service;

    public RootLayout(Context context) {
        this(context, null, 0);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Back key listener; it is created but never registered
        new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                Logger.debug(this, "jdoe onKey() keyCode [%d]", Integer.valueOf(keyCode));
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Logger.debug(this, "jdoe onKey() KEYCODE_BACK", new Object[0]);
                    return onBackKey();
                }
                return false;
            }
        };
        // Kept so that setSoftInputVisible can look up the input method service.
        this.context = context;
        this.appFlags = new AppFlags(this);
    }

    /**
     * Returns true when the key is consumed: while an animation runs, while the top screen is in
     * selection mode, or after popping the top. Returns false when there are no children or only
     * the root screen remains, leaving the event to the caller.
     */
    public boolean onBackKey() {
        if (appFlags.isAnimating()) {
            return true;
        }

        int count = getChildCount();
        BaseLayout layout;
        // ViewGroup.getChildAt returns null for an index out of range. With no children, count - 1
        // = -1 gives null, and the check below returns false.
        layout = (BaseLayout) getChildAt(count - 1);

        if (layout == null) {
            return false;
        }

        if (layout.isInSelectionMode()) {
            return true;
        }

        // The root screen is never popped here; the caller decides what leaving it means.
        if (count == 1) {
            return false;
        }

        popLayout(layout, true);
        return true;
    }

    /**
     * Makes the same checks as onBackKey. At the root screen it also stops an attached service. If
     * an activity is set and the root is a SubTitleView, it passes the press to onRootBackPressed
     * and reports it as handled.
     */
    public boolean onBackPressed() {
        if (appFlags.isAnimating()) {
            return true;
        }

        int count = getChildCount();
        BaseLayout layout;
        layout = (BaseLayout) getChildAt(count - 1);

        if (layout == null) {
            return false;
        }

        if (layout.isInSelectionMode()) {
            return true;
        }

        if (count == 1) {
            if (service != null) {
                service.stopSelf();
            }

            if (activity != null && layout instanceof SubTitleView) {
                // The cast requires that the stored activity is an AbstractBaseActivity, as
                // initRootLayout in that class arranges; any other activity throws
                // ClassCastException.
                AbstractBaseActivity activity1 = (AbstractBaseActivity) activity;
                activity1.onRootBackPressed();
                return true;
            }
            return false;
        }

        popLayout(layout, true);
        return true;
    }

    /**
     * Destroys every screen but leaves each one attached as a child. AbstractBaseActivity calls
     * this from onDestroy.
     */
    public void destroyAllLayouts() {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            BaseLayout layout = (BaseLayout) getChildAt(i);
            layout.destroy();
        }
    }

    /**
     * Exceptions from the screen's pause are swallowed, so the activity's onPause still reaches
     * super.onPause.
     */
    public void pauseCurrentLayout() {
        try {
            BaseLayout layout = getCurrentLayout();

            if (layout != null) {
                layout.pause();
            }
        } catch (Exception e) {

        }
    }

    public void resumeCurrentLayout() {
        BaseLayout layout = getCurrentLayout();

        if (layout != null) {
            layout.resume();
        }
    }

    public void notifyUserLeaveHint() {
        try {
            BaseLayout layout = getCurrentLayout();
            if (layout != null) {
                layout.onUserLeaveHint();
            }
        } catch (Exception e) {

        }
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity1) {
        this.activity = activity1;
    }

    public void setService(Service service) {
        this.service = service;
    }

    /**
     * The top of the stack is the last child; the result is null when there are no children.
     */
    public BaseLayout getCurrentLayout() {
        int count = getChildCount();
        return (BaseLayout) getChildAt(count - 1);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public AppFlags get_LayoutAnimation() {
        return this.appFlags;
    }

    public void setLayoutAnimation(int enter, int exit, int popEnter, int popExit) {
        appFlags.initAnimations(enter, exit, popEnter, popExit);
    }

    /**
     * Captures layoutToRemove now, so a later popLayout that changes the field does not change
     * which view this task removes. After removal the task resumes whatever is then on top, if
     * anything.
     */
    public void removePendingLayout() {

        final BaseLayout layout = layoutToRemove;

        if (layout == null) {
            return;
        }

        handler.post(new Runnable() {
            public void run() {
                layout.destroy();
                removeView(layout);

                BaseLayout active = getCurrentLayout();
                if (active == null) {
                    return;
                }
                active.resume();
            }
        });
    }

    public void pushLayout(BaseLayout layout, boolean animate) {
        pushLayout(layout, animate, false);
    }

    /**
     * Passing pause = true leaves the old top unpaused beneath the new one. Example: pushLayout(b,
     * false) over a calls a.pause(), adds and focuses b, then calls b.resume() 30 ms later.
     */
    public void pushLayout(BaseLayout layout, boolean animate, boolean pause) {
        BaseLayout oldLayout = getCurrentLayout();

        if (oldLayout != null && !pause) {
            oldLayout.pause();
        }

        activeLayout = layout;

        // A view that already has a parent would make addView throw, so it is only logged. It
        // still becomes activeLayout.
        if (activeLayout.getParent() == null) {
            addView(activeLayout);
            activeLayout.requestFocus();
        } else {
            Logger.info(this, "parent view: " + activeLayout.getParent());
        }

        if (animate) {
            // oldLayout is null when this is the first screen pushed.
            appFlags.swapViews(oldLayout, activeLayout);
        } else {
            resumeActiveLayoutDelayed();
        }
    }

    /**
     * For an animated pop, the new top is the child just below the top, at index count - 2; with
     * three screens that is index 1. This requires layout to be the current top and at least two
     * children, which both back handlers check first.
     */
    public void popLayout(BaseLayout layout, boolean animate) {
        layoutToRemove = layout;

        if (animate) {
            activeLayout = (BaseLayout) getChildAt(getChildCount() - 2);
            appFlags.switchView(activeLayout, layoutToRemove);
        } else {
            removePendingLayout();
        }
        requestFocus();
    }


    /**
     * Pushes the new layout, then removes the one just beneath it 500 ms later. The delay lets the
     * push settle first; the layout beneath is taken before the push, so later pushes do not change it.
     */
    public void replaceTopLayout(BaseLayout layout, boolean resume) {
        final BaseLayout oldLayout = getCurrentLayout();
        // The flag named resume is passed to pushLayout as its animate argument.
        pushLayout(layout, resume);

        handler.postDelayed(new Runnable() {

            public void run() {
                // A non-animated pop posts the removal of the old screen and then calls resume
                // again on the top, which is the pushed layout.
                popLayout(oldLayout, false);
            }
        }, 500L);
    }

    /**
     * Reads activeLayout when the task runs 30 ms later, so if another push happens in between,
     * the newer layout is the one resumed.
     */
    public void resumeActiveLayoutDelayed() {
        handler.postDelayed(new Runnable() {
            public void run() {
                activeLayout.resume();
            }
        }, 30L);
    }

    /**
     * callFuncTag only labels the log line; the result only tells whether loadingPopup is set.
     */
    public boolean isPopupLoading(String callFuncTag) {
        Logger.verbose(this, "[" + callFuncTag + "] isPopupLoading....");

        try {

            if (loadingPopup != null) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the UI thread through View.post, so it can be called from any thread. A call made
     * while a popup already exists does nothing.
     */
    public void showPopupLoading(final boolean cancelable, final String text, final boolean bFocus, final String callFuncTag) {

        post(new Runnable() {
            public void run() {
                Logger.verbose(this, "[" + callFuncTag + "] showPopupLoading...." + loadingPopup);
                try {
                    if (loadingPopup != null) {
                        return;
                    }

                    loadingPopup = new LoadingPopup(RootLayout.this.getContext(),
                            RootLayout.this, cancelable);
                    loadingPopup.showAtAnchor();

                    Logger.verbose(this, "[" + callFuncTag + "] showPopupLoading...." + loadingPopup);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dismisses the popup 100 ms later. A show posted earlier from the same thread has therefore
     * already run, so a show followed at once by a hide leaves no popup. A popup that exists but
     * is not showing is kept in loadingPopup.
     */
    public void hidePopupLoading(final String callFuncTag) {

        postDelayed(new Runnable() {
            public void run() {
                Logger.verbose(this, "[" + callFuncTag + "] hidePopupLoading...." + loadingPopup);

                try {
                    if (loadingPopup != null) {
                        if (loadingPopup.isShowing()) {
                            loadingPopup.dismiss();
                            loadingPopup = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * A null field is ignored. Showing requests the soft keyboard and then focuses the field;
     * hiding uses the field's window token.
     */
    public void setSoftInputVisible(EditText edittext, boolean visible) {
        if (edittext == null) {
            return;
        }

        final InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            manager.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
            edittext.requestFocus();
        } else {
            manager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
    }

    /**
     * Walks down from the top child, destroying and removing each screen until it reaches layout.
     * Index 0 is never removed, even when layout is not found. Example: with children [a, b, c, d]
     * and layout b, it removes d, then c, and stops at b.
     */
    public void removeLayoutsAbove(BaseLayout layout) {
        int count = getChildCount();

        for (int i = count - 1; i > 0; i--) {
            BaseLayout target = (BaseLayout) getChildAt(i);

            if (layout == target)
                break;

            Logger.info("TEST", "removeLayoutsAbove(): target=" + target.toString());

            target.destroy();
            removeView(target);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Goes to activeLayout, which is updated by pushes and animated pops only.
        activeLayout.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds bottom before top so that top is drawn above it; removal takes both views off in the
     * same order.
     */
    public void attachOrDetachViews(View bottom, View top, boolean bAttach) {
        if (bAttach) {
            addView(bottom);
            addView(top);
        } else {
            removeView(bottom);
            removeView(top);
        }
    }

}

/*
 * Incoming-call control that lets the user either tap the accept or reject image or drag a central
 * handle toward one of them. Touches on the handle go through touchListener, which calls
 * beginTouch on press, handleTouchMove on each move and handleTouchEnd on release or cancel. These
 * three share center, radius and maxDistance, so beginTouch must run before any move is handled.
 * Dragging grows a ring around the handle and marks the side being dragged toward through the
 * views' selected state, and releasing while a side is selected reports onCall or onEnd to the
 * registered CallActionListener. Two frame animations run while the view is attached to a window.
 */
package com.talrivia.skt_lmc.ui.groupcall;


import unnamed.Logger;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrivia.skt_lmc.R;

import unnamed.DebugLog;

public class AcceptOrRejectLayout extends LinearLayout {
    private static final String TAG = "AcceptOrRejectLayout";

    public ImageView acceptButton;
    public ImageView rejectButton;

    public ImageView acceptLoadingAnim;
    public ImageView rejectLoadingAnim;

    public ImageView handleRound;
    public ImageButton handleButton;

    // Used for handle
    public PointF center;
    /**
     * All in pixels: radius is half the handle button's size and maxDistance is half the handle
     * area's size. center is in screen coordinates so it can be compared with MotionEvent raw
     * coordinates. All three are set by beginTouch.
     */
    public float radius;
    public float maxDistance;

    public Context context;

    public AcceptOrRejectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2(context);
    }

    public AcceptOrRejectLayout(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        init2(context);
    }

    public AcceptOrRejectLayout(Context context) {
        super(context);
        init2(context);
    }

    /**
     * Every constructor ends here. Inflating with this as the root adds the layout's views as
     * children, which is why the findViewById lookups below can find them. Both tap and drag paths
     * are wired here.
     */
    public final void init2(Context context) {
        this.context = context;

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.accept_or_reject_part2, this);

        acceptLoadingAnim = (ImageView) findViewById(R.id.ID_ACCEPT_LOADING_ANIM);
        rejectLoadingAnim = (ImageView) findViewById(R.id.ID_REJECT_LOADING_ANIM);

        acceptButton = (ImageView) findViewById(R.id.ID_CALL_ACCEPT_BTN);
        rejectButton = (ImageView) findViewById(R.id.ID_CALL_REJECT_BTN);

        acceptButton.setOnClickListener(clickListener);
        rejectButton.setOnClickListener(clickListener);

        handleRound = (ImageView) findViewById(R.id.ID_CALL_HANDLE_ROUND);
        handleButton = (ImageButton) findViewById(R.id.ID_CALL_HANDLE_BTN);
        handleButton.setOnTouchListener(touchListener);

        Logger.debug(TAG, "init()...");
    }

    /**
     * The loading animations run only while the view is attached, and onDetachedFromWindow stops
     * them again.
     */
    @Override
    public void onAttachedToWindow() {
        Logger.debug(TAG, "onAttachedToWindow()...");
        super.onAttachedToWindow();
        startAnimations();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.debug(TAG, "onDetachedFromWindow()...");
        super.onDetachedFromWindow();
        stopAnimations();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * The casts assume both images hold frame-animation drawables. Any exception is printed and
     * swallowed, and if the accept drawable fails the reject drawable is not started either.
     */
    public final void startAnimations() {
        try {
            AnimationDrawable acceptLoadingDrawable = (AnimationDrawable) acceptLoadingAnim.getDrawable();
            acceptLoadingDrawable.start();
            AnimationDrawable rejectLoadingDrawable = (AnimationDrawable) rejectLoadingAnim.getDrawable();
            rejectLoadingDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopAnimations() {
        try {
            AnimationDrawable acceptLoadingDrawable = (AnimationDrawable) acceptLoadingAnim.getDrawable();
            acceptLoadingDrawable.stop();
            AnimationDrawable rejectLoadingDrawable = (AnimationDrawable) rejectLoadingAnim.getDrawable();
            rejectLoadingDrawable.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping accept or reject reports the action directly, without any drag of the handle.
     */
    public final View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.ID_CALL_ACCEPT_BTN:
                AcceptOrRejectLayout.this.listener.onCall();
                break;
            case R.id.ID_CALL_REJECT_BTN:
                AcceptOrRejectLayout.this.listener.onEnd();
                break;
        }
    };

    public final void beginTouch(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        radius = getResources().getDimensionPixelSize(R.dimen.aor_handler_btn_size) / 2F;

        // The handle's centre is taken as its top-left on screen plus radius, which treats the
        // button as a square one button size wide.
        float x = rect.left + radius;
        float y = rect.top + radius;

        center = new PointF(x, y);
        // Integer division before the float assignment, so an odd size such as 201 px gives 100,
        // not 100.5.
        maxDistance = getResources().getDimensionPixelSize(R.dimen.aor_handler_size) / 2;

        Logger.debug(TAG, "initTouch(): mCenter=" + center.toString() + " mRadius=" + radius + " mMaxDist=" + maxDistance + " x=" + x + " y=" + y);

        handleButton.setSelected(true);

        this.handleRound.setVisibility(VISIBLE);

        // The cast only works while handleRound's parent is a RelativeLayout. The ring starts at
        // the button's own diameter.
        ViewGroup.LayoutParams params = this.handleRound.getLayoutParams();
        RelativeLayout.LayoutParams roundParams = (RelativeLayout.LayoutParams) params;

        roundParams.width = (int) (2 * radius);
        roundParams.height = roundParams.width;

        this.handleRound.setLayoutParams(roundParams);
    }

    /**
     * Clears the press and ring state for both release and cancel, but only a real ACTION_UP can
     * trigger a call action.
     */
    public final void handleTouchEnd(MotionEvent event) {
        handleButton.setSelected(false);
        handleRound.setBackgroundResource(R.drawable.call_handle_round_normal);
        handleRound.setVisibility(INVISIBLE);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A side counts as chosen when handleTouchMove left it selected, that is, dragged past
            // 1.7 times the radius toward it.
            if (acceptButton.isSelected()) {
                CallActionListener l = listener;
                if (l != null) {
                    l.onCall();
                    // Disabling the handle after a decision stops it from firing a second action.
                    handleButton.setEnabled(false);
                }
            } else if (rejectButton.isSelected()) {
                CallActionListener l = listener;
                if (l != null) {
                    l.onEnd();
                    handleButton.setEnabled(false);
                }
            }
        }

        // Both sides are cleared afterwards, so a later gesture starts with neither selected.
        setHighlight(acceptButton, false);
        setHighlight(rejectButton, false);
    }

    public final boolean handleTouchMove(MotionEvent event) {
        // Straight-line distance from the handle centre to the finger, both in screen coordinates.
        double distance = Math.sqrt(Math.pow(event.getRawX() - center.x, 2) + Math.pow(event.getRawY() - center.y, 2));

        // Example with radius 30 and maxDistance 100: a distance of 60 gives 2.0, which stays
        // within the range 1 to 100/30 (about 3.33), then becomes 3.0 after the 1.5 factor. The
        // ring is then 2*30*3 = 180 px wide.
        double ratio = (double) distance / radius;

        ratio = Math.min(ratio, maxDistance / radius);
        ratio = Math.max(1, ratio);

        // Once the finger leaves the button, the ring jumps to at least 1.5 times the button size,
        // so it is visibly larger than the button.
        if (distance > radius) {
            ratio = ratio * 1.5;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) handleRound.getLayoutParams();
        params.width = (int)((2F * radius) * ratio);
        params.height = params.width;
        handleRound.setLayoutParams(params);

        if (distance > radius) {
            // Right of the centre means accept and left means reject. The opposite side is cleared
            // first so at most one side is ever selected.
            if (event.getRawX() > center.x) {
                setHighlight(rejectButton, false);
                handleRound.setBackgroundResource(R.drawable.call_handle_round_accept);
                // A side is selected only past 1.7 times the radius: 51 px for a radius of 30.
                // Between radius and that distance, only the ring colour shows the direction.
                setHighlight(acceptButton, distance > radius * 1.7);
            } else {
                setHighlight(acceptButton, false);
                handleRound.setBackgroundResource(R.drawable.call_handle_round_reject);
                setHighlight(rejectButton, distance > radius * 1.7);
            }
        } else {
            setHighlight(acceptButton, false);
            setHighlight(rejectButton, false);
            handleRound.setBackgroundResource(R.drawable.call_handle_round_normal);
        }

        // True once the finger is beyond the handle area. The ring size is already capped there by
        // the clamp above.
        if (distance > maxDistance) {
            return true;
        }

        return false;
    }

    /**
     * The selected state is what handleTouchEnd reads to decide the action, so it must stay in
     * step with the highlight.
     */
    public final void setHighlight(View view, boolean selected) {
        boolean isSelected = view.isSelected();

        if (selected) {
            // The scale animation runs only on a change from unselected to selected, so repeated
            // move events do not restart it.
            if (!isSelected) {
                view.setSelected(true);

                Animation animation = AnimationUtils.loadAnimation(context, R.animator.scale_to_120);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setScaleX(1.2F);
                        view.setScaleY(1.2F);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                view.startAnimation(animation);
            }
        } else {
            // Deselecting always resets the scale, whatever the previous state.
            view.setSelected(false);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
            invalidate();
        }
    }

    /**
     * Routes the handle button's touch stream to the three touch steps. The first switch has no
     * effect.
     */
    public final View.OnTouchListener touchListener = (v, event) -> {
        Logger.verbose(TAG, "onTouch(): pressed=" + v.isPressed() + " event=" + event.toString() + " view=" + v.toString());
        switch (v.getId()) {
            case R.id.ID_CALL_HANDLE_BTN:
                break;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beginTouch(v, event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handleTouchEnd(event);
                break;
        }

        // Returning false lets the ImageButton's own touch handling run as well, such as its
        // pressed state.
        return false;
    };

    /**
     * Set through setOnCallOrEndListener. The drag path checks it for null before use, while the
     * tap path in clickListener does not.
     */
    public CallActionListener listener;
    public void setOnCallOrEndListener(CallActionListener l) {
        this.listener = l;
    }

    public interface CallActionListener {
        void onCall();
        void onEnd();
    }
}

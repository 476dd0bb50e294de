/*
 * Runs a floating cue as a system overlay: a draggable view added through WindowManager, plus a
 * separate clear view that serves as a drop target for dismissing it. onStartCommand reads the
 * "aot_action" extra and either stops the service, hides the cue, or creates the cue once and
 * shows it. Touches on the static child go first to a GestureDetector and then to processTouch. A
 * single tap asks for a show_launcher broadcast and hides the cue, and a long press reveals the
 * clear view. processTouch moves the window by editing the shared layoutParams. On release it
 * either hides the cue when it is over the clear view, or sends it to the nearer side edge with Y
 * snapped to precomputed positions. Side and Y are saved to preferences when the cue is removed
 * and read back whenever layoutParams are rebuilt, so loadSettings must run before
 * createLayoutParams.
 */
package com.talrivia.skt_lmc.aot;


import unnamed.Logger;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;

import unnamed.CuePositioner;
import unnamed.ViewTranslator;

public class CueService extends Service {
    static final String logTag = CueService.class.getSimpleName();

    /**
     * The service itself, kept so the anonymous listeners and helpers can be handed a Context.
     */
    Context serviceContext;
    /**
     * Set once a cue is dropped on the clear view and reset only in onCreate; while set,
     * touch-downs are ignored and hideClearView leaves clearVisible true.
     */
    boolean deleting = false;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    RelativeLayout staticCueLayout;

    /**
     * The touch handler ignores every touch for NONE and skips the edge snap on release for
     * EXPANDED_BALL; this class only ever holds BALL.
     */
    public enum CueType {
        NONE, BALL, EXPANDED_BALL
    }

    ;

    CueType cueType = CueType.BALL;
    /**
     * True when the cue sits at the left edge (x = offsetX), false for the right edge (x = maxX);
     * saved as "cue_left_side".
     */
    boolean leftSide;
    int cueSize;
    int offsetX; // offset from left/right
    int baseCueY; // default Y
    int margin; // top & bottom margin
    /**
     * Snap Y values in ascending order; computePositions fills indices 0 to 2 only, and every
     * lookup stops before index 3.
     */
    int[] cuePositions = new int[4];
    int snapTolerance = 0; // snap space to y - this value

    RelativeLayout cueLayout;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; each move applies the distance from
     * these to prevX/prevY.
     */
    float touchDownRawX;
    float touchDownRawY;
    boolean validTouch;
    boolean dragging;
    boolean touchConsumed;
    /**
     * Window position captured at ACTION_DOWN; prevY also tells the edge animations which way the
     * cue was dragged.
     */
    private int prevX;
    private int prevY;
    int screenWidth;
    int screenHeight;
    /**
     * Both limits come from measureScreen and are enforced by clampPosition.
     */
    int maxX; // maximum allowed x.
    int maxY; // maximum allowed y.
    /**
     * Makes initialize build the overlay only once; destroyCue clears it.
     */
    boolean mainCueCreated = false;
    SharedPreferences preferences;
    View clearView;
    /**
     * Created lazily by addClearView; being non-null also marks that the clear view has been added
     * and that bottomLimitY is valid.
     */
    CuePositioner cueHelper;
    private boolean clearViewAdded;
    /**
     * Set by a long press; while true, showMainCue refuses to show the cue and a release over the
     * clear view deletes it.
     */
    private boolean clearVisible;

    boolean animateHide = true;
    private int displayWidth;
    private int displayHeight;
    /**
     * Stays 0 until the clear view is added, which turns off the bottom reset in removeCue.
     */
    private int bottomLimitY;

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A landscape configuration swaps in the landscape margin; loadSettings also re-measures
        // the screen and maxX.
        loadSettings(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false);

        // Must follow loadSettings because it uses the new maxX; computePositions then rebuilds
        // the snap points from the new height and margin.
        resetPosition();
        computePositions();
        hideClearView();

        // Moves the clear view to match the new display metrics.
        onDisplayChanged();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(logTag, "onCreate");

        serviceContext = this;
        deleting = false;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The order matters: createLayoutParams reads preferences and maxX set by loadSettings,
        // and computePositions needs screenHeight from measureScreen.
        loadSettings(false);
        createLayoutParams();
        computePositions();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy");

        // Saves side and Y to preferences before both overlay windows are detached.
        destroyCue();

        stopForeground(true);

        super.onDestroy();
    }

    private void destroyCue() {
        removeCue();
        removeClearView();

        mainCueCreated = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Log.v(logTag, "onStartCommand] intent is null.");
            return START_NOT_STICKY;
        }

        // "idle" ends the service, "offhook_hidden" only hides the cue, and any other action shows
        // it.
        String action = intent.getStringExtra("aot_action");
        if (action.equals("idle")) { // stopped.
            stopSelf();
            return START_NOT_STICKY;
        }

        if (action.equals("offhook_hidden")) {
            hideCue();
            return START_NOT_STICKY;
        }

        // Builds the overlay the first time only; showMainCue then re-applies saved position and
        // makes it visible.
        initialize(); // create cue if not.
        showMainCue();

        return START_NOT_STICKY;
    }

    private void showStaticCue() {
        staticCueLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Saves side and Y, then detaches the cue window; with cueLayout null afterwards, hideCue,
     * showMainCue and drag updates become no-ops.
     */
    private void removeCue() {
        if (cueLayout == null)
            return;

        // Save current side, position
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("cue_left_side", leftSide);

        // if y is at or below the bottom limit, back to base.
        if (bottomLimitY != 0) {
            if (layoutParams.y >= bottomLimitY) {
                layoutParams.y = baseCueY;
            }
        }
        edit.putInt("cue_position_y", layoutParams.y);
        // commit writes synchronously, so the values are stored before the window is removed.
        edit.commit();

        windowManager.removeView(cueLayout);
        cueLayout = null;
    }

    private void removeClearView() {
        if (clearViewAdded) {
            windowManager.removeView(clearView);
            clearViewAdded = false;
        }
    }

    /**
     * Gets each touch before processTouch does, through the listener set up in makeMainCue.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.d(logTag, "onSingleTapConfirmed()");

            // The cue window stays attached but GONE until the next show command.
            showLauncher();
            hideCue();

            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            Log.d(logTag, "onDoubleTap");
            return super.onDoubleTap(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Log.d(logTag, "onSingleTapUp");

            return super.onSingleTapUp(event);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            Log.d(logTag, "onLongPress");
            // Reveals the drop target; clearVisible makes the next release check for a drop on it.
            showClearView();

            super.onLongPress(event);
        }
    }

    private void showClearView() {
        addClearView();

        clearView.setVisibility(View.VISIBLE);
        clearVisible = true;
    }

    /**
     * During a deletion clearVisible stays true, so showMainCue keeps the cue hidden for the rest
     * of this service instance.
     */
    private void hideClearView() {
        if (clearView == null)
            return;
        clearView.setVisibility(View.GONE);
        if (!deleting)
            clearVisible = false;
    }

    private void showLauncher() {
        // The request goes through the Storage runtime with the key "show_launcher" and value
        // "true".
        Storage.getInstance().getRuntime().broadcastRuntimeLaunchers(serviceContext, "show_launcher", "true");
    }

    private void hideCue() {
        if (cueLayout == null)
            return;

        cueLayout.setVisibility(View.GONE);
        // Hiding the cue also hides the drop target.
        hideClearView();
    }

    /**
     * Runs a ViewTranslator motion on the cue window when animateHide is set (it is never changed
     * from true); both listener callbacks call hideCue, so the cue is hidden on the first progress
     * report as well as on completion.
     */
    public void hideWithAnimation() {
        if (animateHide) {
            ViewTranslator.ProgressListener listener = new ViewTranslator.ProgressListener() {
                @Override
                public void onCompleted() {

                    Log.d(CueService.getLogTag(), "onCompleted()");

                    hideCue();
                }

                @Override
                public void onProgress(int value) {
                    Log.d(CueService.getLogTag(), "onCancelled()");

                    hideCue();
                }
            };

            ViewTranslator viewTranslator = new ViewTranslator(windowManager, listener);
            viewTranslator.updateMotion(0, 0, displayHeight, layoutParams.y);
            ViewTranslator.scheduleTranslate(cueLayout, layoutParams, 1000, 0, viewTranslator.getPendingMotion(), 1);
        } else {
            hideCue();
        }
    }

    /**
     * Rebuilds layoutParams, so the cue reappears at the last saved Y (or baseCueY) on its saved
     * side, not where it was last dragged.
     */
    private void showMainCue() {
        if (clearVisible) {
            Logger.debug(this, "already delete ball", new Object[0]);
            return;
        }
        createLayoutParams();
        if (cueLayout != null) {
            windowManager.updateViewLayout(cueLayout, layoutParams);
            cueLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initialize() {
        if (!mainCueCreated) {
            mainCueCreated = true;
            makeMainCue();
            return;
        }
    }

    /**
     * Example: width 1080, cueSize 150, offsetX 20 gives maxX 910, leaving the same 20-pixel gap
     * at the right as at the left.
     */
    private void measureScreen() {
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        maxX = screenWidth - cueSize - offsetX;
        maxY = screenHeight - cueSize;

        Log.v(logTag, "cueSize=" + cueSize + ", offset=" + offsetX + ", baseCueY=" + baseCueY);
        Log.v(logTag, "screen width=" + screenWidth + ", height=" + screenHeight);
    }

    /**
     * Spreads three snap points evenly between the margins. Example: height 1920, margin 100,
     * cueSize 150 gives space 1570, interval 785 and tolerance 261. The points are 100, 885 and
     * 1670; the last one puts the cue's bottom at 1820, which is the bottom margin.
     */
    private void computePositions() {
        int cueHeight = cueSize;
        int combined = margin * 2 + cueHeight;

        int space = (screenHeight - combined);

        int interval = space / 2;
        snapTolerance = interval / 3;

        for (int i = 0; i < cuePositions.length - 1; i++) {
            cuePositions[i] = margin + (i * interval);
            {
                Log.d(logTag, "pos[" + i + "] " + cuePositions[i] + " interval:" + interval);
            }
        }
    }

    /**
     * Needs layoutParams to exist; the new position reaches the window through shrinkCue's
     * updateViewLayout when the cue is attached.
     */
    private void resetPosition() {
        Log.d(logTag, "setDefaultPosition");

        layoutParams.x = leftSide ? offsetX : maxX;
        layoutParams.y = baseCueY;

        // shrink immediately.
        shrinkCue();
    }

    private CueType getCueType() {
        return cueType;
    }

    private void onDragStart() {
    }

    /**
     * Each call replaces layoutParams with a new object, so any change still pending on the old
     * one is dropped. Reads maxX, so measureScreen must have run first.
     */
    private void createLayoutParams() {
        // the overlay window type differs before and since Android O
        if (Build.VERSION.SDK_INT < 26) { // Below Android Oreo
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                    PixelFormat.TRANSLUCENT);
        } else { // Android Oreo
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                    PixelFormat.TRANSLUCENT);
        }

        // With TOP|LEFT gravity, x and y are offsets from the top-left corner of the screen.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = leftSide ? offsetX : maxX;
        layoutParams.y = preferences.getInt("cue_position_y", baseCueY);

        // A Y saved in another orientation can exceed this height, for example 1700 against a
        // landscape height of 1080; it falls back to baseCueY.
        if (layoutParams.y >= screenHeight )
            layoutParams.y = baseCueY;
    }

    /**
     * Gives the window full screen width and disables it for the length of an edge animation;
     * shrinkCue restores WRAP_CONTENT and re-enables it.
     */
    private void expandCue() {
        if (cueLayout != null)
            cueLayout.setEnabled(false);

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (cueLayout != null)
            windowManager.updateViewLayout(cueLayout, layoutParams);
    }

    /**
     * Every translation delta is zero, so the child does not slide. The listener moves the window
     * to the left edge and snaps Y when the 300 ms run starts, then shrinks the window and clears
     * touchConsumed at the end.
     */
    private Animation createLeftEdgeAnimation() {
        TranslateAnimation moveToLeftEdge = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

        moveToLeftEdge.setInterpolator(serviceContext, android.R.anim.accelerate_interpolator);
        moveToLeftEdge.setDuration(300);
        moveToLeftEdge.setFillAfter(true);
        moveToLeftEdge.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i(getLogTag(), "LeftEdge >> onAnimationStart");

                layoutParams.x = offsetX;
                // Passes prevY so the snap can follow the direction of the drag.
                layoutParams.y = resolveTargetY(prevY, layoutParams.y);
                expandCue();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i(getLogTag(), "LeftEdge >> onAnimationEnd -- " + layoutParams.x);

                shrinkCue();
                touchConsumed = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i(getLogTag(), "LeftEdge >> onAnimationRepeat");
            }
        });

        return moveToLeftEdge;
    }

    /**
     * The child slides by dx times the parent's width over 300 ms and keeps its end state.
     * Meanwhile the listener sets the window to maxX with snapped Y at the start and shrinks it at
     * the end.
     */
    private Animation createRightEdgeAnimation(float dx) {
        TranslateAnimation moveToRightEdge = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, dx,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

        moveToRightEdge.setInterpolator(serviceContext, android.R.anim.accelerate_interpolator);
        moveToRightEdge.setDuration(300);
        moveToRightEdge.setFillAfter(true);
        moveToRightEdge.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i(getLogTag(), "RightEdge >> onAnimationStart");

                layoutParams.x = maxX;
                layoutParams.y = resolveTargetY(prevY, layoutParams.y);
                expandCue();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i(getLogTag(), "RightEdge >> onAnimationEnd -- " + layoutParams.x);

                shrinkCue();
                touchConsumed = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i(getLogTag(), "RightEdge >> onAnimationRepeat");
            }
        });

        return moveToRightEdge;
    }

    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            if (view.getId() != R.id.ID_CUE_LAYOUT) {
                return true;
            }

            return processTouch(event);
        }
    };

    /**
     * @return the snap position that y falls into, or 0 if none
     */
    private int findSnapPosition(int y) {
        for (int i = 0; i < cuePositions.length - 1; i++) {
            int snapPos = cuePositions[i];

            if (y >= snapPos - snapTolerance && y <= snapPos + snapTolerance) {
                return cuePositions[i];
            }
        }
        return 0;
    }

    /**
     * @return the snap position the cue moves to
     */
    private int resolveTargetY(int y, int targetY) {
        {
            Log.d(logTag, "y:" + y + " y2:" + targetY);
        }

        int pickedSnapPos = findSnapPosition(targetY);

        if (pickedSnapPos != 0)
            return pickedSnapPos;

        int result = y;
        if (y > targetY) {
            result = findEdgePosition(targetY, SnapTarget.POS_SMALL);
        } else if (y < targetY) {
            result = findEdgePosition(targetY, SnapTarget.POS_BIG);
        }

        return result;
    }

    private enum SnapTarget {
        POS_SMALL,
        POS_BIG,
    }

    /**
     * POS_SMALL keeps overwriting in ascending order, so it ends with the largest point below y.
     * POS_BIG returns the first point above y. With no match, the fallback is the first or the
     * third point. Example: y 50 with POS_SMALL falls back to 100, and y 1800 with POS_BIG falls
     * back to 1670.
     */
    private int findEdgePosition(int y, SnapTarget targetDirection) {
        int target = 0;
        for (int i = 0; i < cuePositions.length - 1; i++) {
            switch (targetDirection) {
                case POS_SMALL: {
                    if (cuePositions[i] < y) {
                        target = cuePositions[i];
                    }
                    break;
                }
                case POS_BIG: {
                    Log.d(logTag, "y:" + y + " target candidate pos" + target);
                    if (cuePositions[i] > y) {
                        target = cuePositions[i];
                        return target;
                    }

                    break;
                }
            }
        }
        if (target == 0) {
            if (targetDirection == SnapTarget.POS_SMALL)
                target = cuePositions[0];
            else if (targetDirection == SnapTarget.POS_BIG)
                target = cuePositions[cuePositions.length - 2];
        }

        return target;
    }

    private boolean processTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (getCueType() != CueType.NONE) {
                    if (deleting) {
                        Log.d(logTag, "key down. but delete processing!");
                    } else {
                        // Window origin and finger position at the start of the gesture;
                        // ACTION_MOVE offsets from both.
                        prevX = layoutParams.x;
                        prevY = layoutParams.y;

                        touchDownRawX = event.getRawX();
                        touchDownRawY = event.getRawY();

                        Log.d(logTag, "ACTION_DOWN: prevX=" + prevX + ", prevY=" + prevY);
                        validTouch = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!validTouch || getCueType() == CueType.NONE) {
                    dragging = false;
                    validTouch = false;
                    break;
                }
                // Totals measured from touch-down, not from the previous move event.
                int newX = (int) (event.getRawX() - touchDownRawX);
                int newY = (int) (event.getRawY() - touchDownRawY);

                // Horizontal following starts only once sideways travel exceeds offsetX; with
                // offsetX 20, a 15-pixel sideways wobble leaves X unchanged while Y follows at
                // once.
                if (!dragging && Math.abs(newX) > Math.abs(offsetX)) {
                    onDragStart();
                    dragging = true;
                }

                if (dragging) {
                    layoutParams.x = prevX + newX;
                }
                layoutParams.y = prevY + newY;

                if (cueLayout == null) {
                    Log.w(logTag, "ACTION_MOVE: but mCue is destroyed already!");
                    break;
                }

                // Clamps before the window update so the cue never leaves the allowed bounds.
                clampPosition();

                windowManager.updateViewLayout(cueLayout, layoutParams);

                // Highlights the clear view while the cue overlaps it; cueHelper is non-null once
                // addClearView has run.
                if (getCueType() == CueType.BALL) {
                    if (cueHelper != null) {
                        clearView.setSelected(cueHelper.intersects(layoutParams.x, layoutParams.y,
                                cueLayout.getWidth(), cueLayout.getHeight()));
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.w(logTag, "ACTION_UP: mCueType=" + getCueType() + ", isValidTouch=" + validTouch + " x:" + event.getRawX() + " y:" + event.getRawY());

                if (!validTouch || getCueType() == CueType.NONE) {
                    dragging = false;
                    validTouch = false;
                    break;
                }

                dragging = false;
                validTouch = false;

                if (getCueType() == CueType.EXPANDED_BALL) {
                    break;
                }

                float distanceX = Math.abs(event.getRawX() - touchDownRawX);
                float distanceY = Math.abs(event.getRawY() - touchDownRawY);

                {
                    // Movement under 15 pixels on both axes counts as a tap and leaves the window
                    // where the last move put it.
                    if (distanceX < 15.f && distanceY < 15.f) {
                        // it's tap. don't snap to side.
                        break;
                    }
                }

                if (cueLayout == null) {
                    Log.w(logTag, "ACTION_UP: but mCue is destroyed already!");
                    break;
                }

                if (getCueType() == CueType.BALL) {
                    // Drops are checked only after a long press has revealed the clear view;
                    // otherwise the cue goes straight to the edge snap.
                    if (cueHelper != null && clearVisible) {
                        boolean isInWindow = cueHelper.intersects(layoutParams.x, layoutParams.y,
                                cueLayout.getWidth(), cueLayout.getHeight());

                        if (isInWindow) { // delete ball
                            // Stays set for the rest of this service instance, so later touches
                            // are ignored and the cue is never shown again.
                            deleting = true;
                            hideWithAnimation();

                            Log.d(logTag, String.format("isInWindow. hideWindow. x:%d y:%d w:%d h:%d", layoutParams.x, layoutParams.y, cueLayout.getWidth(), cueLayout.getHeight()));

                            break;
                        }else{
                            hideClearView();
                        }
                    }
                }

                // The side follows the release point, not the window. Example: on a 1080-wide
                // screen a release at raw x 539 goes left and one at 540 goes right.
                if (event.getRawX() < screenWidth / 2) {
                    leftSide = true;
                    // The animation runs on the static child, and its listener moves the actual
                    // window.
                    staticCueLayout.startAnimation(createLeftEdgeAnimation());
                } else { // right edge
                    leftSide = false;

                    float dx = (maxX - layoutParams.x) / screenWidth;
                    staticCueLayout.startAnimation(createRightEdgeAnimation(dx));
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // return cue to default position
                resetPosition();

                dragging = false;
                validTouch = false;
                break;
            }
            default:
                break;
        }
        // Returns true for every action so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void shrinkCue() {
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        if (cueLayout != null) {
            windowManager.updateViewLayout(cueLayout, layoutParams);

            cueLayout.setEnabled(true);
        }
    }

    // keep the cue inside the allowed screen bounds.
    private void clampPosition() {
        // Example: with height 1920 and cueSize 150, maxY is 1770, so a dragged y of 1800 becomes
        // 1770 and a negative y becomes 0.
        if (layoutParams.x > maxX)
            layoutParams.x = maxX;

        if (layoutParams.y > maxY)
            layoutParams.y = maxY;
        if (layoutParams.x < offsetX)
            layoutParams.x = offsetX;
        if (layoutParams.y < 0)
            layoutParams.y = 0;
    }

    /**
     * Runs its body only once, guarded by cueHelper, and needs clearView already inflated. It
     * places the clear view using the positioner's params and records the bottom limit. It then
     * hides the view right away; later shows only change visibility.
     */
    private void addClearView() {
        if (cueHelper == null) {
            cueHelper = new CuePositioner(serviceContext, serviceContext.getResources());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            displayHeight = displayMetrics.heightPixels;
            displayWidth = displayMetrics.widthPixels;
            cueHelper.updatePosition(displayWidth, displayHeight);
            windowManager.addView(clearView, cueHelper.getLayoutParams());
            bottomLimitY = cueHelper.getBottomLimit();

            clearViewAdded = true;
            clearView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads preferences and dimensions on every call; leftSide defaults to true. It ends with
     * measureScreen because maxX depends on cueSize and offsetX.
     */
    private void loadSettings(boolean landscape) {
        preferences = getSharedPreferences("com.skt.ptt.cue", MODE_PRIVATE);
        leftSide = preferences.getBoolean("cue_left_side", true);

        cueSize = getResources().getDimensionPixelSize(R.dimen.cue_main);
        offsetX = getResources().getDimensionPixelSize(R.dimen.cue_x);
        baseCueY = getResources().getDimensionPixelSize(R.dimen.cue_y);
        margin = getResources().getDimensionPixelSize(R.dimen.cue_margin);
        if (landscape == true)
            margin = getResources().getDimensionPixelSize(R.dimen.cue_margin_land);

        measureScreen();
    }

    /**
     * Inflates the cue and its static child, then adds the hidden clear view. It builds
     * layoutParams from saved settings before attaching the cue window. Touches are then routed
     * through the gesture detector and processTouch.
     */
    private void makeMainCue() {
        getCueType();

        Log.i(logTag, "makeMainCue ..");
        measureScreen();

        // load main cue
        LayoutInflater inflater = LayoutInflater.from(this);
        cueLayout = (RelativeLayout) inflater.inflate(R.layout.cue_main, null);
        staticCueLayout = (RelativeLayout) cueLayout.findViewById(R.id.ID_STATIC_CUE);

        // load clearview.
        clearView = inflater.inflate(R.layout.cue_clear, null);
        addClearView();

        showStaticCue();

        createLayoutParams();
        windowManager.addView(cueLayout, layoutParams);

        final GestureDetector gestureDetector = new GestureDetector(serviceContext, new CueService.GestureListener());

        Log.v(logTag, "main cue : MAX_X = " + maxX + ", right_x = " + cueLayout.getX() + " y:" + cueLayout.getY());

        staticCueLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Events the detector reports as handled never reach the drag logic.
                        if (gestureDetector.onTouchEvent(event)) {
                            return true;
                        }

                        return processTouch(event);
                    }
                });

    }

    /**
     * Does nothing until the clear view exists. Otherwise it re-reads display metrics, refreshes
     * the bottom limit and moves the clear view to its new position.
     */
    private void onDisplayChanged() {
        if (cueHelper != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            displayHeight = displayMetrics.heightPixels;
            displayWidth = displayMetrics.widthPixels;
            cueHelper.updatePosition(displayWidth, displayHeight);
            bottomLimitY = cueHelper.getBottomLimit();
            windowManager.updateViewLayout(clearView, cueHelper.getLayoutParams());
        }
    }
}

/*
 * Animates the y position of a window-managed view by repeatedly updating its layout params,
 * keeping all animation state in static fields shared by every instance. scheduleTranslate clears
 * the cancel flag and, after a delay, starts stepTranslate. stepTranslate applies an eased offset
 * and reposts itself every 25 ms until the duration has passed or cancelled is set. At the end the
 * listener gets onProgress with the stored progress if the run was cancelled, or onCompleted
 * otherwise, and a queued request not yet done then runs with its own listener. The constructor
 * must run first, because it sets the window manager and the timing state.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class ViewTranslator {
    public static WindowManager windowManager;
    public static Motion motion;
    public static ProgressListener listener = null;
    public static TimingState timingState;
    public static boolean cancelled;
    public static int progress;
    public static TranslateRequest queue;

    /**
     * Goes from 0 at t=0 to range at t=d, passing above range on the way: at t=d/2, ts=-0.5 gives
     * -0.375+0.5+1, which is 1.125 times range.
     */
    public static float easeOutCubic(double t, double d, long range) {
        double ts = t / d - 1;
        return (float) ((3 * Math.pow(ts, 3) + 2 * Math.pow(ts, 2) + 1) * range);
    }
    /**
     * Smoothstep curve: 0 at t=0, half of range at t=d/2 (0.75-0.25), and all of range at t=d.
     */
    public static float easeInOutCubic(double t, double d, long range) {
        double ts = t / d;
        return (float) ((3 * Math.pow(ts, 2) - 2 * Math.pow(ts, 3)) * range);
    }
    /**
     * Starts slowly: at t=d/2 it yields 0.5^1.6, about 0.33 of range.
     */
    public static float easeInPower(double t, double d, long range) {
        return (float) (Math.pow(t / d, 1.6F) * range);
    }
    /**
     * Elapsed time is counted from timingState.lastTime, which is set only when a run starts.
     * swipeVel picks the curve (1 power, 2 out-cubic, 3 in-out-cubic), and any other value leaves
     * the offset at 0.
     */
    public static boolean stepTranslate(View view, WindowManager.LayoutParams params, int targetTime, final Motion motion, final int swipeVel) {
        final long now = System.currentTimeMillis();
        float motionY = 0;
        switch (swipeVel) {
            case 1: motionY = easeInPower(now - timingState.lastTime, targetTime, motion.targetPosition); break;
            case 2: motionY = easeOutCubic(now - timingState.lastTime, targetTime, motion.targetPosition); break;
            case 3: motionY = easeInOutCubic(now - timingState.lastTime, targetTime, motion.targetPosition); break;
        }
        // The start offset is added only when it lies strictly between 0 and targetPosition; for
        // example, target 300 with offset 50 ends near 350.
        if(motion.startOffset > 0 && motion.startOffset < motion.targetPosition) motionY += motion.startOffset;
        timingState.startTime = now;

        params.y = (int) motionY;
        try {
            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            Log.e("h.sma.ani", "translateHandler update failed");
            e.printStackTrace();
            // A failed layout update ends the run here, without rescheduling, notifying the
            // listener or advancing the queue.
            return true;
        }

        // keep stepping every 25 ms until the duration has passed or the translation was cancelled
        if(now - timingState.lastTime < targetTime && !cancelled) {
            final WindowManager.LayoutParams mparams = params;
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    stepTranslate(view, mparams, targetTime, motion, swipeVel);
                }
            }, 25);
        } else {
            if(listener != null) {
                if(cancelled) listener.onProgress(progress);
                else listener.onCompleted();
            }
            // A request already marked done was started by an earlier completion, so this
            // completion clears it rather than running it again.
            if(queue != null && queue.done) queue = null; // queue has completed
            if(queue != null) {
                listener = queue.next;
                queue.done = true;
                scheduleTranslate(queue.view, queue.params, queue.duration, queue.delay, queue.motion, queue.mode);
            }
        }
        return true;
    }
    public static void scheduleTranslate(final View view, final WindowManager.LayoutParams params, final int targetTime, int delay, final Motion motion, final int swipeVel) {
        cancelled = false;
        timingState.speed = 0;
        Log.d("h.sma.ani", String.format("translate> targetPosition:%d targettime:%d", motion.targetPosition, targetTime));

        // new Handler() binds to the calling thread's Looper, so scheduling must happen on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                // Both stamps are set once the delay has passed, so the first step sees close to
                // zero elapsed time.
                timingState.startTime = System.currentTimeMillis();
                timingState.lastTime = timingState.startTime;
                stepTranslate(view, params, targetTime, motion, swipeVel);
            }
        }, delay);
    }

    /**
     * mode is stored as the Motion's startOffset.
     */
    public void updateMotion(int startX, int startY, int targetPosition, int mode) {
        if(motion == null) motion = new Motion(startX, startY, targetPosition, mode);
        else motion.update(startX, startY, targetPosition, mode);
    }

    public Motion getPendingMotion() {
        return motion;
    }

    public interface ProgressListener {
        void onProgress(int progress);
        void onCompleted();
    }
    public static class Motion {
        public long targetPosition;
        public long startOffset;
        public Motion(int startX, int startY, int targetPosition, int startOffset) {
            this.targetPosition = targetPosition;
            this.startOffset = startOffset;
        }
        public void update(int startX, int startY, int targetPosition, int startOffset) {
            this.targetPosition = targetPosition;
            this.startOffset = startOffset;
        }
    }
    public class TranslateRequest {
        public View view;
        public WindowManager.LayoutParams params;
        public int duration;
        public int delay;
        public Motion motion;
        public int mode;
        public ProgressListener next;
        public boolean done;
    }
    public class TimingState {
        public long startTime;
        public long lastTime;
        public float speed;
    }
    /**
     * Writes the shared static fields, so each new instance replaces the window manager and the
     * listener for all instances. The timing state is created only once and then reused.
     */
    public ViewTranslator(WindowManager manager, ProgressListener progressListener) {
        this.windowManager = manager;
        this.cancelled = false;
        this.listener = progressListener;
        if(timingState == null) timingState = new TimingState();
    }
}

/*
 * Posts a task's runnable to a main-looper handler after a delay and tracks whether it is pending
 * through scheduledAt, which is zero when nothing is scheduled.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzj;

public abstract class ScheduledTask {

    /**
     * One handler shared by all tasks; it is created on first use under a class lock and checked
     * again inside the lock, so only one is built.
     */
    public static volatile Handler mainHandler;
    public final MeasurementService app;
    public final Runnable postTask;
    public volatile long scheduledAt;

    public ScheduledTask(MeasurementService app) {
        Preconditions.checkNotNull(app);
        this.app = app;
        this.postTask = new DeferredRunnable(this, this.app);
    }

    public final void scheduleDelayed(long delayMillis) {
        // Cancelling first keeps at most one post pending; a negative delay therefore just
        // cancels.
        this.cancel();
        if (delayMillis >= 0L) {
            scheduledAt = this.app.zzm().currentTimeMillis();
            if (!this.getHandler().postDelayed(this.postTask, delayMillis)) {
                // scheduledAt stays set even when posting fails, so isScheduled still reports
                // true.
                this.app.zzr().zzf().zza("Failed to schedule delayed post. time", Long.valueOf(delayMillis));
            }
        }

    }

    public final boolean isScheduled() {
        return this.scheduledAt != 0L;
    }

    public final void cancel() {
        this.scheduledAt = 0L;
        getHandler().removeCallbacks(this.postTask);
    }

    public final Handler getHandler() {
        Handler handler;
        if (mainHandler != null) {
            handler = mainHandler;
            return handler;
        } else {
            synchronized (ScheduledTask.class) {
                if (mainHandler == null) {
                    mainHandler = new zzj(this.app.zzn().getMainLooper());
                }

                handler = mainHandler;
            }

            return handler;
        }
    }

    public abstract void runTask();

    /**
     * Always sets scheduledAt to zero and returns that zero; the time argument is ignored.
     */
    public static long clearScheduledTime(ScheduledTask task, long time) {
        return task.scheduledAt = 0L;
    }

}

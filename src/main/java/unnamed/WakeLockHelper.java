package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on for an incoming call and keeps it on for a while.
 */
public class WakeLockHelper {
    public static final String TAG = "TgroupOn:WakeLockHelper";

    /**
     * The lock releases itself after timeoutMs.
     */
    @SuppressWarnings("deprecation")
    public static void acquire(Context context, long timeoutMs) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The bright-screen lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. ON_AFTER_RELEASE
        // keeps it lit a little after release.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
        // The lock is local, so the timeout is its only release.
        wakeLock.acquire(timeoutMs);
    }
}

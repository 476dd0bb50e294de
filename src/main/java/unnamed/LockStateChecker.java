package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Lock screen state, and lifting the keyguard while a call screen is shown over it.
 */
public class LockStateChecker {
    public static final String TAG = "TgroupOn:LockStateChecker";

    /** Held while this app has the keyguard disabled. */
    private static KeyguardManager.KeyguardLock keyguardLock = null;

    public static KeyguardManager getKeyguardManager(Context context) {
        return (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * True while the lock screen is showing.
     */
    public static boolean isKeyguardLocked(Context context) {
        return getKeyguardManager(context).isKeyguardLocked();
    }

    /**
     * True when the lock needs a PIN, pattern or password.
     */
    public static boolean isSecureLock(Context context) {
        return getKeyguardManager(context).isKeyguardSecure();
    }

    public static boolean isKeyguardDisabled(Context context) {
        // This reflects only this class's own lock object, not the system's actual keyguard state.
        return keyguardLock != null;
    }

    @SuppressWarnings("deprecation")
    public static void disableKeyguard(Context context) {
        // One shared lock object is used, so reenableKeyguard lifts exactly the disable set here.
        // Repeated calls reuse the same lock.
        if (keyguardLock == null) {
            keyguardLock = getKeyguardManager(context).newKeyguardLock(TAG);
        }
        keyguardLock.disableKeyguard();
    }

    @SuppressWarnings("deprecation")
    public static void reenableKeyguard(Context context) {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            // Cleared so isKeyguardDisabled turns false and the next disable gets a fresh lock.
            keyguardLock = null;
        }
    }
}

/*
 * Listens for the close-system-dialogs broadcast and turns its reason extra into an integer code
 * through ReasonParser. The code goes to a single registered KeyPressListener. register must come
 * before unregister, and a second register while a listener is set is ignored. The receiver sets
 * handlingHomeKey after each broadcast it accepts, and the flag is cleared only through
 * setHandlingHomeKey.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyMonitor {

    public final Context context;
    public KeyPressListener listener;
    public boolean handlingHomeKey, enabled;

    public HomeKeyMonitor(Context context) {
        this.context = context;
        handlingHomeKey = false;
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void register(final KeyPressListener listener) {
        // The guard checks the listener rather than the receiver, so a repeated register does not
        // add the receiver a second time.
        if (this.listener != null) {
            Logger.info("HomeKeyManager", "Already Registered.");
            return;
        }

        this.listener = listener;

        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        listener = null;
        context.unregisterReceiver(receiver);
    }

    public boolean isHandlingHomeKey() {
        return handlingHomeKey;
    }

    public void setHandlingHomeKey(final boolean handlingHomeKey) {
        this.handlingHomeKey = handlingHomeKey;
    }

    public boolean isHomeKeyCode(final int keycode) {
        // These codes match what ReasonParser returns: 100002 for "homekey" and 100001 for
        // "recentapps".
        return keycode == 100002;
    }

    public boolean isRecentAppsCode(final int keycode) {
        return keycode == 100001;
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            DebugLog.logIntent("HomeKeyManager", "onReceiver", intent);
            // The intent, its action and its reason are checked in turn, and any failure logs the
            // cause and drops the broadcast.
            if (intent == null)
            {
                Logger.info("HomeKeyManager", "Invalid Intent - NULL");
                return;
            }

            if (intent.getAction() == null)
            {
                Logger.info("HomeKeyManager", "Invalid Action - NULL");
                return;
            }

            if (!intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                Logger.info("HomeKeyManager", "Invalid Action - " + intent.getAction());
                return;
            }

            final String reason = intent.getStringExtra("reason");
            // NULL 만 차단하고 그외부터는 계산 시도
            if (reason == null)
            {
                Logger.info("HomeKeyManager", "Invalid Reason - " + reason);
                return;
            }

            // Reasons that are not null but not recognised still reach the listener, as -1.
            if (listener != null)
                listener.onKeyAction(ReasonParser.parseReasonLenient(reason));

            // Set even when no listener is registered.
            handlingHomeKey = true;
        }
    };

    public interface KeyPressListener {
        public void onKeyAction(int code);
    }

    /**
     * Maps the "reason" extra of a close-system-dialogs broadcast to a key code.
     */
    public static final class ReasonParser {

        /**
         * Example: "lock" gives 100003. An unknown reason such as "x" gives -1, or throws when
         * throwIfUnknown is true. A null reason throws NullPointerException at equals.
         */
        public static int parseReason(final String reason, final boolean throwIfUnknown) throws Exception {
            if (reason.equals("recentapps"))
                return 100001;
            if (reason.equals("homekey"))
                return 100002;
            if (reason.equals("lock"))
                return 100003;
            if (reason.equals("assist"))
                return 100004;

            if (throwIfUnknown)
                throw new Exception("UNK[" + reason + "]");

            return -1;
        }

        /**
         * Any exception, including the one from a null reason, becomes -1.
         */
        public static int parseReasonLenient(final String reason) {
            try {
                return parseReason(reason, false);
            }
            catch (final Exception e) {
            }
            return -1;
        }
    }
}

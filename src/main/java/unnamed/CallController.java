/*
 * Static helpers that drive call handling. placeCall dials through a CALL intent and then
 * broadcasts the number to CallFilterReciver, and placeCallAfterDelay runs it later on a Timer.
 * sendHeadsetHook answers a ringing call by whichever route the running API level supports.
 * endCall2 and showInCallScreen use TelecomManager or, on older levels, an ITelephony object
 * obtained by reflection. The static delayTimer is shared so that only one deferred call is
 * pending at a time, and sessionManager is overwritten by each media-session lookup.
 */
package unnamed;

import android.Manifest;
import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.talrivia.skt_lmc.aid.receiver.CallFilterReciver;
import com.talrivia.skt_lmc.aid.service.NotificationReceiverService;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallController {
    public static MediaSessionManager sessionManager;
    public static Timer delayTimer;

    @SuppressLint("MissingPermission")
    public static void placeCall(Context context, String number) {
        try {
            Logger.debug(CallController.class, "devuser call()");
            Uri uri = Uri.parse("tel:" + number);
            final Intent intent = new Intent("android.intent.action.CALL", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PackageManager pm = context.getPackageManager();
            // Finds which activities handle a CALL for this number, so the outgoing intent can be
            // pinned to the telecom or phone package, whichever appears first in the list.
            List<ResolveInfo> infos = pm.queryIntentActivities(new Intent("android.intent.action.CALL", uri), 0);
            if (infos != null) {
                for (ResolveInfo info : infos) {
                    if (info.activityInfo != null && info.activityInfo.packageName != null) {
                        Logger.info("ResolveInfo: " + info);
                        if (info.activityInfo.packageName.equals("com.android.server.telecom")) {
                            intent.setPackage("com.android.server.telecom");
                            break;
                        }
                        if (info.activityInfo.packageName.equals("com.android.phone")) {
                            intent.setPackage("com.android.phone");
                            break;
                        }
                    } else {
                        // A resolved entry with no activity info or package name, reached before
                        // any match, abandons the whole call: nothing is started or broadcast.
                        return;
                    }
                }
            }
            // If neither package was found, the intent goes out without a package and the system
            // picks the handler.
            context.startActivity(intent);
            Logger.debug(CallController.class, "devuser call() OUTGOING_CALL!!");
            // Sent only after startActivity returns without throwing. Any exception in this method
            // is printed and swallowed, so callers get no signal of failure.
            Intent intent2 = new Intent(context, CallFilterReciver.class);
            intent2.setAction("com.talrivia.skt_lmc.OUTGOING_CALL");
            intent2.putExtra("android.intent.extra.PHONE_NUMBER", number);
            context.sendBroadcast(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the hidden getITelephony method of the TelephonyManager implementation by reflection.
     * Any failure, including the method not existing, yields null.
     */
    public static ITelephony getITelephonyService(Context context) {
        ITelephony iTelephony = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method method = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            iTelephony = (ITelephony) method.invoke(telephonyManager);
            return iTelephony;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iTelephony;
    }

    public static TelecomManager getTelecomManager(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        try {
            telecomManager = context.getSystemService(TelecomManager.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return telecomManager;
    }

    @SuppressLint("WrongConstant")
    public static void sendHeadsetHookEvent(Context context) {
        try {
            sessionManager = (MediaSessionManager) context.getSystemService("media_session");
            // getActiveSessions is called with the notification listener component. The platform
            // throws a SecurityException when that listener lacks access, and the exception lands
            // in the catch below.
            Iterator it = sessionManager.getActiveSessions(new ComponentName(context, NotificationReceiverService.class)).iterator();
            while (true) {
                if (it.hasNext()) {
                    MediaController m = (MediaController) it.next();
                    if ("com.android.server.telecom".equals(m.getPackageName())) {
                        // Only the first session owned by the telecom package gets the key event.
                        // If no such session is active, the loop ends without sending anything.
                        m.dispatchMediaButtonEvent(new KeyEvent(1, KeyEvent.KEYCODE_HEADSETHOOK));
                        Logger.info("TEST", "devuser HEADSETHOOK sent to telecom server");
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(CallController.class, "[%s]", e.toString());
        }
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public static void acceptCallOreo(Context context) {
        Logger.debug(CallController.class, "devuser sendHeadsetHookOreo()");
        try {
            sessionManager = (MediaSessionManager) context.getSystemService("media_session");
            // The session search serves only as a gate: acceptRingingCall runs only when a telecom
            // session is active.
            Iterator it = sessionManager.getActiveSessions(new ComponentName(context, NotificationReceiverService.class)).iterator();
            while (true) {
                if (it.hasNext()) {
                    MediaController m = (MediaController) it.next();
                    if ("com.android.server.telecom".equals(m.getPackageName())) {
                        ((TelecomManager) context.getSystemService("telecom")).acceptRingingCall();
                        Logger.debug(CallController.class, "devuser acceptRingingCall()");
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(CallController.class, "[%s]", e.toString());
        }
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public static void showInCallScreen(Context context, String number) {
        Logger.debug(CallController.class, "devuser show() [%s]", number);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    // A result other than 0 (PERMISSION_GRANTED) means READ_PHONE_STATE is
                    // missing, so the method only logs and returns.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != 0) {
                        Logger.info(CallController.class, "devuser Manifest.permission.READ_PHONE_STATE");
                        return;
                    }
                    telecomManager.showInCallScreen(false);
                }
            } else {
                ITelephony iTelephony = getITelephonyService(context);
                if (iTelephony != null) {
                    // showCallScreen is gone from ITelephony in current platforms: reached by reflection.
                    iTelephony.getClass().getMethod("showCallScreen").invoke(iTelephony);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A zero delay still dispatches through the Timer, so the call is placed on the timer's
     * background thread rather than the caller's.
     */
    public static void placeCallDeferred(final Context context, Handler h, String number) {
        placeCallAfterDelay(context, h, number, 0L);
    }

    public static synchronized void placeCallAfterDelay(final Context context, Handler mHandler, final String phoneNumber, long delayMillis) {
        // Cancelling the pending timer first means only the latest request survives. Two requests
        // for different numbers within the delay window dial only the second number.
        if (delayTimer != null) {
            delayTimer.cancel();
        }

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                CallController.placeCall(context, phoneNumber);

                // After dialing, the task cancels its own timer and clears the shared field, so a
                // later request starts fresh.
                if (CallController.delayTimer != null) {
                    CallController.delayTimer.cancel();
                    CallController.delayTimer = null;
                }
            }
        };
        delayTimer = new Timer();
        delayTimer.schedule(timerTask, delayMillis);
    }

    public static void sendHeadsetHook(Context context, CallAnswerListener listener) {
        // The answering route depends on API level. Level 26 and up accept through TelecomManager,
        // 23 to 25 send a headset-hook key to the telecom media session, 21 to 22 inject key
        // events through Instrumentation, and older levels broadcast media-button down and up
        // events. Only the last two routes ever call the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            acceptCallOreo(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sendHeadsetHookEvent(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sendHeadsetHookViaInstrumentation(listener);
        } else {
            Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
            intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            // Each broadcast is ordered and reaches only receivers holding CALL_PRIVILEGED. The
            // listener is told true as soon as both are sent, whatever the receivers do.
            context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
            Intent intent2 = new Intent("android.intent.action.MEDIA_BUTTON");
            intent2.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(intent2, "android.permission.CALL_PRIVILEGED");
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }

    public static void sendHeadsetHookViaInstrumentation(final CallAnswerListener listener) {
        // Runs on a new thread, so the listener is invoked on that background thread, not the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation instrumentation = new Instrumentation();
                    instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    // Reports true once both the down and up events were injected; an exception
                    // from either reports false.
                    if (listener != null) {
                        listener.onResult(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }
        }).start();
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public static boolean endCall2(Context context) {
        try {
            // From API 28 the public TelecomManager.endCall is used, and its own boolean result is
            // not consulted, so true here only means nothing threw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getTelecomManager(context).endCall();
            } else {
                ITelephony iTelephony = getITelephonyService(context);
                if (iTelephony != null) {
                    // endCall is gone from ITelephony in current platforms: reached by reflection.
                    iTelephony.getClass().getMethod("endCall").invoke(iTelephony);
                } else {
                    // Returns false when no ITelephony could be obtained. A failing reflective
                    // call also ends as false, through the catch.
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Receives the outcome of an answer attempt. On the instrumentation route it is called from a
     * background thread.
     */
    public interface CallAnswerListener {
        void onResult(boolean success);
    }
}

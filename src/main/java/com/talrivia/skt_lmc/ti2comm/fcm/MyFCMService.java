/*
 * Receives push messages and turns their data payload into extras on an Intent for NoticeService.
 * Quotes are stripped from every value except "sender". Messages without "msgtype" are dropped.
 * "call.req" and "call.end" start the service at once. Every other type starts it on the main
 * looper after a delay that depends on the type. For those other types it may also bring up
 * WakeSupActivity when the screen is off, depending on room type, CallPermissionChecker's
 * verification and the alarm-popup setting.
 */
package com.talrivia.skt_lmc.ti2comm.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talrivia.skt_lmc.aid.service.NoticeService;
import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ui.activity.WakeSupActivity;

import java.util.Set;

import unnamed.CallPermissionChecker;
import unnamed.Logger;
import androidx.core.content.ContextCompat;
import unnamed.ScreenStatus;

public class MyFCMService  extends com.google.firebase.messaging.FirebaseMessagingService {

    public static final String TAG = "MyFCMService";
    public Context context;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The service instance is kept in a field so that the delayed Runnable below can start the
        // service and activities from it.
        context = this;
        Logger.info(TAG, "From: " + remoteMessage.getFrom(), new Object[0]);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Logger.info(TAG, "Message data payload: " + remoteMessage.getData(), new Object[0]);
        }

        if (remoteMessage.getNotification() != null) {

            Logger.info(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody(), new Object[0]);
        }
        Logger.debug(this,"#######################  FCM  #################################");

        // Every data key is copied into the Intent as a string extra, so NoticeService gets the
        // full payload.
        Intent intent = new Intent(this, NoticeService.class);
        Set<String> keys = remoteMessage.getData().keySet();
        for (String key: keys) {
            Object obj =  remoteMessage.getData().get(key);
            String value =obj.toString();
            Logger.debug(this,"fcm : " + key + " / " + value  );
            // The "sender" value is passed on with its quotes intact, and every other value has
            // all double-quote characters removed.
            if(! key.equals("sender") && !value.isEmpty())
                value = obj.toString().replace("\"", "");
            intent.putExtra(key, value);
        }
        Logger.debug(this,"###########################################################");



        // Without "msgtype" the message cannot be routed, so nothing is started.
        if (!intent.hasExtra("msgtype")) {
            Logger.debug("Invalid GCM Message!! msgtype missing!!");
            return;
        }

        // Verification runs on the fully built Intent, before any type-based branching, and its
        // result is reused by both wake-up checks.
        boolean verification = CallPermissionChecker.verifyIntentParams(intent);
        String notification_type = intent.getStringExtra("msgtype").replace("\"", "");
        Logger.info(this, "tester msgtype [%s]", notification_type);

        // NoticeService starts 700 ms after receipt by default. "call.reinvite.req", "open" and
        // "invite" start it at once. "call.req" and "call.end" start it at once, without the
        // wake-up below.
        long delay = 700;
        if (!notification_type.equals("call.req") && !notification_type.equals("call.end")) {

            if(notification_type.equals("call.reinvite.req") ||
                    notification_type.equals("open") ||
                    notification_type.equals("invite")
                    ){
                delay = 0;
            }

            // A final reference is needed so the anonymous Runnable can capture the Intent.
            final Intent listenService = intent;
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                public void run() {
                    // From API 26 (O) on, a background service has to be started as a foreground
                    // service. NoticeService is then expected to call startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, listenService);
                    } else {
                        context.startService(listenService);
                    }
                }
            }, delay);

            // Without room_type the service is still scheduled, but no wake-up screen is
            // considered. The wake-up checks below run right away, while the service start may
            // still be waiting its delay.
            String room_type = intent.getStringExtra("room_type");
            if(room_type == null) return;

            room_type = room_type.replace("\"", "");
            // Group-call rooms wake the screen whenever verification passes and the screen is off,
            // whatever the alarm-popup setting.
            if (room_type.equals(LSS.getRoomType_GroupCall()))
            {
                Logger.debug(this, "verify: " + verification + ",isAlarmPopup: " + CallPermissionChecker.isAlarmPopupEnabled() +
                        ", SCREEN STATUS: " + ScreenStatus.isScreenOn(context));
                if (verification && !ScreenStatus.isScreenOn(context)) {
                    Intent wake_up_activiy = new Intent(context, WakeSupActivity.class);
                    // NEW_TASK is required because the activity is launched from a service
                    // context. SINGLE_TOP and CLEAR_TOP reuse an existing WakeSupActivity instead
                    // of stacking a new one.
                    wake_up_activiy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(wake_up_activiy);
                }
            }else{
                Logger.debug(this, "verify: " + verification + ",isAlarmPopup: " + CallPermissionChecker.isAlarmPopupEnabled() +
                        ", SCREEN STATUS: " + ScreenStatus.isScreenOn(context));
                // Other room types also need the alarm popup to be enabled. For example,
                // verification true, popup disabled and screen off means no activity is launched.
                if (verification && CallPermissionChecker.isAlarmPopupEnabled() && !ScreenStatus.isScreenOn(context)) {
                    Intent wake_up_activiy = new Intent(context, WakeSupActivity.class);
                    wake_up_activiy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(wake_up_activiy);
                }
            }
        } else {
            // ContextCompat picks startForegroundService on API 26+ and startService below it, so
            // this immediate start works on every API level.
            ContextCompat.startForegroundService(this, intent);
        }
    }
}

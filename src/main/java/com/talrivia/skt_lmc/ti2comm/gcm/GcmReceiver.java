/*
 * Turns push broadcasts into a start of NoticeService, sometimes followed by a wake-up screen. For
 * the c2dm RECEIVE action each extra is copied without double quotes into the service intent, and
 * messages lacking msgtype stop there. Call request and end messages start the service at once.
 * Every other type starts it through a posted delay and may then open WakeSupActivity when
 * verification passes and the screen is off.
 */
package com.talrivia.skt_lmc.ti2comm.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.talrivia.skt_lmc.aid.service.NoticeService;
import com.talrivia.skt_lmc.ti2comm.lss.base.LSS;
import com.talrivia.skt_lmc.ui.activity.WakeSupActivity;

import unnamed.CallPermissionChecker;
import unnamed.Logger;
import androidx.core.content.ContextCompat;
import unnamed.ScreenStatus;

public class GcmReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance shares them; curRecvTime is overwritten with wall-clock millis at
     * each onReceive.
     */
    public static long curRecvTime, returnTime;

    public String schedule_time = null;
    public String open_type = null;

    @Override
    public void onReceive(final Context ctx, Intent i) {
        final Intent notifyIntent = new Intent(ctx, NoticeService.class);
        curRecvTime = System.currentTimeMillis();

        Bundle b = i.getExtras();
        Bundle backupBundle = (Bundle)b.clone();
        Logger.debug(this, "###########################################################" + i.getAction());
        // Only this action copies extras; for any other action notifyIntent gets none, so the
        // msgtype check below returns early.
        if(i.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            for (String key : b.keySet()) {
                Object value = b.get(key);
                Logger.debug(this, "gcm : " + key + " / " + value);
                String readValue = value.toString();
                // Every value except sender loses its double quotes, so a quoted call.req is
                // forwarded as call.req; sender keeps its plain toString().
                if(!key.equals("sender")) readValue = value.toString().replace("\"", "");
                if(key.equals("schedule_time")) schedule_time = readValue;
                if(key.equals("open_type")) open_type = readValue;
                notifyIntent.putExtra(key, readValue);
            }
        }
        Logger.debug(this, "###########################################################");
        if(!notifyIntent.hasExtra("msgtype")) {
            Logger.debug("Invalid GCM Message!! msgtype missing!!");
            return;
        }
        boolean verify = CallPermissionChecker.verifyIntentParams(i);
        if(Build.VERSION.SDK_INT < 26) {
            setResultCode(Activity.RESULT_OK);
        }
        // Read from the original intent, whose values still carry quotes, so they are removed
        // again before the comparisons below.
        final String msgType = i.getStringExtra("msgtype").replace("\"", "");
        Logger.debug(this, "jwchoi msgtype [%s]", msgType);
        // Default delay of 700 ms before the notice service starts; "call.req" and "call.end"
        // start it at once and return before the wake-up, and reinvite, open and invite start at
        // once with 0 ms.
        long pophmint = 700;
        if(msgType.equals("call.req") || msgType.equals("call.end")) {
            ContextCompat.startForegroundService(ctx, notifyIntent);
            return;
        }
        else if(msgType.equals("call.reinvite.req") || msgType.equals("open") || msgType.equals("invite")) {
            pophmint = 0;
        }
        // The Handler binds to the looper of the thread running onReceive; ctx and notifyIntent
        // are final so the delayed runnable can use them after onReceive returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.startForegroundService(ctx, notifyIntent);
                } else {
                    ctx.startService(notifyIntent);
                }
            }
        }, pophmint);
        // room_type is read raw from the original intent; without it the method ends after
        // scheduling the service, so no wake-up screen appears.
        String room_type = i.getStringExtra("room_type");
        if(room_type == null) return;
        if(room_type.replace("\"", "").equals(LSS.getRoomType_GroupCall())) {
            Logger.debug(this, "verify: " + verify + ",isAlarmPopup: " + CallPermissionChecker.isAlarmPopupEnabled() + ", SCREEN STATUS: " + ScreenStatus.isScreenOn(ctx));
            // Group-call rooms need only a passing verification and a screen that is off.
            if(verify && !ScreenStatus.isScreenOn(ctx)) {
                Intent rvIntentSub= new Intent(ctx, WakeSupActivity.class);
                // NEW_TASK is needed because a receiver context is not an Activity; SINGLE_TOP
                // with CLEAR_TOP reuses an instance already on top.
                rvIntentSub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(rvIntentSub);
            }
        }
        else {
            Logger.debug(this, "verify: " + verify + ",isAlarmPopup: " + CallPermissionChecker.isAlarmPopupEnabled() + ", SCREEN STATUS: " + ScreenStatus.isScreenOn(ctx));
            // Other rooms also require the alarm popup setting to be enabled.
            if(verify && CallPermissionChecker.isAlarmPopupEnabled() && !ScreenStatus.isScreenOn(ctx)) {
                Intent rvIntentSub= new Intent(ctx, WakeSupActivity.class);
                rvIntentSub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(rvIntentSub);
            }
        }
    }
}

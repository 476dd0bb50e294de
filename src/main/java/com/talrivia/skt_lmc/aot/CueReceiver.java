/*
 * Logs every broadcast it receives; for a media-button broadcast it takes out the attached key
 * event so that a headset-hook press can be picked out.
 */
package com.talrivia.skt_lmc.aot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import unnamed.DebugLog;

public class CueReceiver extends BroadcastReceiver {
    public static final String logTag = CueReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logIntent(logTag, "onReceive", intent);

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            // Only the press-down of the headset hook key is logged; its release and all other
            // keys fall through.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                Log.e(logTag, "onReceive()");
            }
        }


    }
}

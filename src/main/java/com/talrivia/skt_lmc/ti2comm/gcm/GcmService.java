/*
 * Handles GCM intents on the IntentService worker thread, turning each into at most one intro
 * notification. The message type from GoogleCloudMessaging picks the text: send errors and
 * server-side deletions show the dumped extras, while ordinary messages show the text from
 * CallPermissionChecker.getTextExtra.
 */
package com.talrivia.skt_lmc.ti2comm.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import unnamed.CallPermissionChecker;
import unnamed.NotificationHelper;

public class GcmService extends IntentService {
    public GcmService() {
        super("GcmService");
    }

    @Override
    public void onHandleIntent(Intent i) {
        Bundle b = i.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(i);
        // Acts as a single pass: each branch ends in break or return, so the body runs at most
        // once, and an empty extras bundle skips every notification.
        while (!b.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                NotificationHelper.showIntroNotification(getApplicationContext(), "Send error: " + b.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                NotificationHelper.showIntroNotification(getApplicationContext(), "Deleted messages on server: " + b.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String roomType = i.getStringExtra("room_type");
                // Messages whose room_type is "1" produce no notification; a message lacking
                // room_type is shown as usual.
                if("1".equals(roomType)) return;

                String msg = i.getStringExtra("msg");
                NotificationHelper.showIntroNotification(getApplicationContext(), CallPermissionChecker.getTextExtra(i));
                break;
            }
            break;
        }
    }
}

/*
 * Promotes every service built on this class to a foreground service as soon as it is created,
 * with a notification picked by platform level, and leaves foreground state on destroy from
 * Android O up. onBind returns null, so subclasses can be started but not bound. RingingService
 * alone is exempt from the foreground step below O.
 */
package com.talrivia.skt_lmc.common;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.talrivia.skt_lmc.aid.service.RingingService;
import com.talrivia.skt_lmc.storage.Storage;

import unnamed.Logger;
import unnamed.NotificationHelper;

/**
 * Service 기본 클래스
 *
 */
public class AService extends Service {

	@Override
	public void onCreate() {
        super.onCreate();
        Logger.info(this, "jwchoi AService onCreate() this=[%s]", this);
        try {
            // O(26) 미만에서는 RingingService를 포그라운드 서비스로 돌리지 않음.
            if (this instanceof RingingService && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }

            Context ctx = Storage.getInstance().getCtx();
            Notification notification;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notification = NotificationHelper.getForegroundNotification(ctx);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                notification = NotificationHelper.sendForegroundNotification(ctx);
            } else {
                // Only at ICE_CREAM_SANDWICH_MR1 and below: a bare notification with icon 0 and no
                // ticker text, built with the old constructor.
                notification = new Notification(0, null, System.currentTimeMillis());
            }

            // FLAG_NO_CLEAR stops the user from dismissing the notification from the shade.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // Every subclass uses the same id 10001, so they all post under one notification id.
            startForeground(10001, notification);

        } catch (Exception e) {
            // Any failure here, such as a null context from Storage, is only printed, and the
            // service keeps running without foreground status.
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.info(this, "jwchoi AService onDestroy()");
        // stopForeground(true) also removes the notification; below O this call is never made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

}

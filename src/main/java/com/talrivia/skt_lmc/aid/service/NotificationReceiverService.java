/*
 * Notification listener service that overrides no callbacks; its only behaviour is logging when it
 * is constructed.
 */
package com.talrivia.skt_lmc.aid.service;

import android.service.notification.NotificationListenerService;

import unnamed.Logger;

// NotificationListenerService 모듈을 상속받은 클래스.
public class NotificationReceiverService extends NotificationListenerService {

    public NotificationReceiverService() {
        Logger.debug(this, "devuser NotificationReceiverService()!!!!!!!!!!!!!!!", new Object[0]);
    }
}

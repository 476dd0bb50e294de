/*
 * Takes an incoming number from the incomming_no extra, asks the server whether a group call
 * exists for it and, on success, records the room in history and starts LauncherService with the
 * calling and end layouts prepared. checkGroupCall2 validates and formats the number and issues
 * the request. Its callback reads the room from the shared Storage runtime, sets the offhook
 * state, updates history and hands off to startLauncherService2. That method builds the layouts on
 * the main thread, starts the launcher and stops this service.
 */
package com.talrivia.skt_lmc.aid.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talrivia.skt_lmc.aid.receiver.CallFilterReciver;
import com.talrivia.skt_lmc.common.AService;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;

import unnamed.DialogHelper;
import unnamed.GroupCallCallingView;
import unnamed.GroupCallEndLayout;
import unnamed.HistoryManager;
import unnamed.LssGroupCallAccessor;
import unnamed.Logger;
import unnamed.PhoneInfo;
import unnamed.PhoneNumberUtil2;

/**
 * RetryLauncherService
 * 착신 번호로 그룹 통화를 조회하고, 조회에 성공하면 LauncherService를 시작한다.
 */
public class RetryLauncherService extends AService {
    /**
     * Application context from Storage, set in onCreate before any start command uses it.
     */
    public Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = Storage.getInstance().getCtx();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String incommingNo = intent.getStringExtra("incomming_no");

        checkGroupCall2(context, incommingNo);

        return super.onStartCommand(intent, flags, startId);
    }

    public final void checkGroupCall2(final Context context, final String phoneNo) {
        Logger.info(this, "checkGroupCall() incomming_no=[%s]", phoneNo);

        // An invalid number ends the flow here, and no request is made.
        if (!PhoneNumberUtil2.isValidPhone(phoneNo)) {
            Logger.debug(this, "TgroupOn / invalid phone number.");
            return;
        }

        // The number is formatted before the lookup; a false return means the request was not
        // sent, so a request-failed dialog is shown instead of waiting for a callback.
        if (!LssGroupCallAccessor.checkGroupCall(PhoneInfo.formatPhoneNumber(context, phoneNo), new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR error, String value) {
                if (error.SUCCEEDED()) {
                    com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                    // Success alone is not enough: a missing runtime or room ends the flow without
                    // launching.
                    if(runtime == null)  return;

                    final RoomObject po = runtime.getRoom();
                    if(po == null)  return;
                    // The call is marked offhook, and its history record is updated, inserted and
                    // flagged before the launcher starts.
                    runtime.setCallState(CallFilterReciver.CallState.OFFHOOK, "onOffhook");
                    HistoryManager.updateExtra(po.getSid(), -1, "2");
                    // Saved after its extra, which the history reload this starts reads.
                    HistoryManager.insertHistoryNow(po);
                    HistoryManager.updateRoomField(po.getSid(), "Y");

                    startLauncherService2(context, runtime, po, phoneNo);
                }
            }
        })) {
            DialogHelper.showRequestFailed(context);
            return;
        }
    }

    public final void startLauncherService2(final Context context, final com.talrivia.skt_lmc.storage.Runtime runtime, final RoomObject room, final String phoneNo) {
        Logger.info(this, "startLauncherService()", new Object[0]);

        // If a launcher is already running, this request is dropped.
        if (LauncherService.running) {
            Logger.info(this, "LauncherService.running is true", LauncherService.running);
            return;
        }

        // Posted to the main looper because it inflates the root layout and builds views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RootLayout rootLayout = runtime.inflateRootLayout();
                // The runtime gets the calling view as its launcher layout and the end layout as
                // its idle layout, both built over one freshly inflated root for this room.
                runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room, false, false));
                runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, room, -1));

                Intent serviceIntent = new Intent(context, LauncherService.class);
                serviceIntent.putExtra("remote_no", phoneNo);
                // From API 26, a service started from the background must be started as a
                // foreground service.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Logger.info(this,"startForegroundService() RetryLauncherService()", new Object[0]);
                    context.startForegroundService(serviceIntent);
                } else{
                    context.startService(serviceIntent);
                }

                // The work of this service ends once the launcher has been requested.
                stopSelf();
            }
        });
    }
}

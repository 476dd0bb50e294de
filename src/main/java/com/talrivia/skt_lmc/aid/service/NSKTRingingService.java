/*
 * Shows an incoming group-call invitation as a full-screen overlay window and turns the user's
 * answer into server requests. onStartCommand parses the room from the intent, adds the overlay
 * and starts the alert. The ringing UI callback then routes to doAccept or doReject, each of which
 * talks to the group-call server and ends by calling exit2 to stop the service. The countdown
 * timer, a long press after volume down and a local broadcast with a ringing call state instead
 * dismiss the invitation with a notification. The static activeSid blocks a second invitation
 * while one is showing, and onDestroy tears down the overlay, alert, receiver and timer.
 */
package com.talrivia.skt_lmc.aid.service;


import unnamed.Logger;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.common.AService;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSRoomList;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.WakeSupActivity;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BgmObjectContainer;
import unnamed.CallController;
import unnamed.AlertPlayer;
import unnamed.CallWaitingBlocker;
import unnamed.ContactSyncManager;
import unnamed.CoverChecker;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.GroupCallCallingView;
import unnamed.GroupCallEndLayout;
import unnamed.GroupManager;
import unnamed.HistoryManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LockStateChecker;
import unnamed.LssGroupCallAccessor;
import unnamed.NotificationHelper;
import unnamed.PhoneInfo;
import unnamed.GroupCallRingingUI;
import unnamed.ServiceMonitor;
import unnamed.TimeUtils;
import unnamed.ToastUtil;
import unnamed.WakeLockHelper;
import unnamed.AlertHelper;

public class NSKTRingingService extends AService {
    /**
     * Context taken from Storage in onCreate and used for every resource lookup, toast and
     * receiver registration, so it must be set before showRinging runs.
     */
    public Context context = null;
    /**
     * Root of the overlay window; stays null until showRinging inflates it, which is why onDestroy
     * checks it before removing the window.
     */
    public LinearLayout ringingView = null;
    public WindowManager.LayoutParams layoutParams = null;
    /**
     * Created in onCreate on the thread that creates the service, so posted runnables and delayed
     * exits run on the main looper.
     */
    public Handler handler = null;

    /**
     * Also used as the local broadcast action that callStateReceiver listens for, so senders must
     * use this class's toString value.
     */
    public final String tag = NSKTRingingService.class.toString();
    public GroupCallRingingUI ringingUi = null;
    /**
     * Plays the ringing alert; started in showRinging and stopped by a volume-down press or in
     * onDestroy.
     */
    public AlertPlayer callController = null;
    /**
     * Static so it is shared across service instances: set to the parsed room sid in showRinging
     * and reset to -1 in onDestroy. onStartCommand treats any positive value as an invitation
     * already on screen.
     */
    public static int activeSid = -1;
    public static boolean running = false;

    /**
     * Replaced by startCloseTimer, so onDestroy and the countdown cancel whichever timer is
     * currently running.
     */
    public Timer closeTimer = new Timer();
    /**
     * Ticks once per second and dismisses the invitation once countdown drops below zero. For
     * example, the first run sees 60 and leaves 59, and the 61st run sees 0 and leaves -1. The
     * 62nd run, about 61 seconds after start, posts the notification, cancels the timer and stops
     * the service.
     */
    public class CountdownTask extends TimerTask {
        public int countdown = 60;
        public void run() {
            Logger.debug(this, "devuser timer [%d]", countdown);
            if(countdown < 0) {
                Logger.debug(this, "devuser close timer");
                String content = context.getString(R.string.gcm_msg_none_skt_receiver);
                NotificationHelper.showNotification2(context, 1, content, roomObject.getSid());
                closeTimer.cancel();
                exit2(0, "CloseTimer");
            }
            countdown--;
        }
    }

    // 타이머 시작
    public final void startCloseTimer(){
        // Called from onCreate, so the countdown starts when the service is created, before the
        // overlay is shown; the first tick runs at once because the initial delay is 0.
        CountdownTask countdown = new CountdownTask();
        closeTimer = new Timer();
        closeTimer.schedule(countdown, 0, 1000);
    }

    /**
     * Room being offered. showRinging replaces it with a freshly parsed instance for each
     * invitation, and the callbacks, receiver and timer read its sid.
     */
    public RoomObject roomObject = new RoomObject();

    /**
     * Joins the room in two server steps, tryLiveRoom then getGroupCallInfo, and on success hands
     * the call to the launcher UI and dials the room's call number. The user must be a member: if
     * getMember finds no entry for the cached phone number, a toast is shown and the service keeps
     * ringing. Every answered request ends in exit2(0, ...).
     */
    public final void doAccept(RoomObject roomInfo) {
        final String myPhoneNumber = PhoneInfo.getCachedPhoneNumber(context);

        MemberValueExtractor member = roomInfo.getMember(myPhoneNumber);
        if (member == null) {
            ToastUtil.show(context, getResources().getString(R.string.group_call_not_participant));
            return;
        }

        AlertHelper.showProgress(context, false, "reqLiveRoomTrying");
        // A false return means the request could not be issued, which is handled after this call;
        // server answers arrive in this callback instead.
        boolean result= LssGroupCallAccessor.tryLiveRoom(roomInfo.getSid(), roomInfo.getRoomNo(), member.getPassNo(), new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR i, String jsonString) {
                Logger.debug(this, "devuser reqLiveRoomTrying() result [%d] [%s]", i.getCode(), jsonString);

                // If a regular phone call is now in progress the join is abandoned and the service
                // stops; the same check is repeated after the second request.
                if (PhoneInfo.isCallIdle(context) == false) {
                    exit2(0, "isCallStateIdle false !!!!!!!!!!!!!!!!");
                    return ;
                }

                if (i.SUCCEEDED()) {

                    // Fetches the room info for the same sid; on success the room is read back
                    // from Storage's runtime below rather than from the roomObject field.
                    LssGroupCallAccessor.getGroupCallInfo(roomInfo.getSid(), true, new TI2HTTPRequestVerifier.IHttpResponse() {
                        @Override
                        public void onResult(TI2HTTP.EHTTP_ERROR i, String jsonString) {

                            if (PhoneInfo.isCallIdle(context) == false) {
                                exit2(0, "isCallStateIdle false !!!!!!!!!!!!!!!!");
                                return ;
                            }

                            // Layout changes and the call are posted to handler so they run on the
                            // main thread it was created on.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(i.SUCCEEDED()) {
                                        Runtime runtime = Storage.getInstance().getRuntime();
                                        if (runtime == null) {
                                            Logger.debug(this, "devuser reqGroupCallInfo() runtime is null");
                                            exit2(0, "reqGroupCallInfo() runtime is null");
                                            return;
                                        }
                                        // This local roomObject shadows the field and is the
                                        // runtime's room, not the one parsed from the intent.
                                        RoomObject roomObject = runtime.getRoom();
                                        if (roomObject == null) {
                                            Logger.debug(this, "devuser reqGroupCallInfo() runtime is null");
                                            exit2(0, "reqGroupCallInfo() room is null");
                                            return;
                                        }

                                        RootLayout mainView = runtime.inflateRootLayout();
                                        // For the owner, the group id is looked up by the room
                                        // text and, when found (not -1), stored in the history
                                        // object with the call path marked as group; both branches
                                        // install the same calling view.
                                        if (roomObject.isOwner(myPhoneNumber)) {
                                            int groupId = GroupManager.getGroupIdByName(roomObject.getText());
                                            if (groupId != -1) {
                                                roomObject.getHistoryObject().setGroupId(groupId, "GroupCallReservationAlrimUI/procCall");
                                                roomObject.getHistoryObject().setCallPathGroup();
                                            }
                                            runtime.setLauncherLayout(new GroupCallCallingView(mainView, roomObject, false, true));
                                        } else {
                                            runtime.setLauncherLayout(new GroupCallCallingView(mainView, roomObject, false, true));
                                        }

                                        // Layout shown once the call has ended, installed before
                                        // dialing.
                                        runtime.setIdleLayout(new GroupCallEndLayout(mainView, roomObject, -1));

                                        String callNumber = roomObject.getCallNumber();
                                        // The launcher service is started with the call number
                                        // first; placeCallDeferred then dials through handler.
                                        LauncherService.start(context, callNumber);

                                        Logger.debug(this, "devuser doAccept() CallCtrler.callDelayed [%s]", callNumber);
                                        CallController.placeCallDeferred(context, handler, callNumber);

                                        // One second later, if the runtime still holds a room, its
                                        // history call time is updated and call waiting is blocked
                                        // for that sid; the service has already stopped by then,
                                        // so runtime and room are checked again.
                                        final Handler h = new Handler(Looper.getMainLooper());
                                        h.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Runtime runtime = Storage.getInstance().getRuntime();
                                                if (runtime == null) {
                                                    return ;
                                                }
                                                RoomBaseObject room = runtime.getRoom();
                                                if (room == null) {
                                                    return ;
                                                }
                                                // Long.parseLong requires formatCompactTimestamp to
                                                // return only digits, otherwise a
                                                // NumberFormatException is thrown on the main
                                                // thread.
                                                HistoryManager.updateCallTime(room.getSid(),
                                                        Long.parseLong(TimeUtils.formatCompactTimestamp(System.currentTimeMillis())));
                                                CallWaitingBlocker.block(context, room.getSid());
                                            }
                                        }, 1000);
                                    } else {
                                        String message = String.format(getResources().getString(R.string.popup_error_groupcall_info));
                                        ToastUtil.show(context, message);
                                    }
                                    // Runs after both success and failure, so the service stops
                                    // whenever the info request answers.
                                    exit2(0, "reqGroupCallInfo() onResult : " + i.toString());
                                }
                            });
                        }
                    });
                }
                else {
                    // HTTP_NOT_FOUND is reported to the user with the group-call-ended message;
                    // any other error is only logged. The service stops in both cases.
                    switch (i) {
                        case HTTP_NOT_FOUND: {
                //          "groupcall End"
                            String message = String.format(getResources().getString(R.string.popup_error_groupcall_end));
                            ToastUtil.show(context, message);
                            break;
                        }

                        default: {
                            Logger.error(i.toString());
                            break;
                        }
                    }

                    exit2(0, "reqLiveRoomTrying() onResult : " + i.toString());
                }
            }
        });

        // The request did not go out: show the failure dialog over the overlay and stop at once.
        if(result == false) {
            DialogHelper.showRequestFailed(context, ringingView, null);
            exit2(0, "reqLiveRoomTrying() result : " + result);
        }
    }

    /**
     * Sends a decline for the room, records the declined call in history, and once the server
     * answers stops the service and then ends the whole process.
     */
    public final void doReject(RoomObject roomInfo) {
        final boolean result= LssGroupCallAccessor.answerGroupCall(roomInfo.getSid(), roomInfo.getRoomNo(), false, new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR e, String jsonString) {
              Logger.debug(this, "devuser reqGroupCallAnswer() onResult() [%d]", e.getCode());
              // Only a successful answer marks the runtime as answered by the app; the service
              // stops regardless of the result.
              if (e.SUCCEEDED()) {
                  Runtime runtime = Storage.getInstance().getRuntime();
                  if (runtime != null) {
                      runtime.setAppAnswer(true);
                  }
              }
                // Stops the service after 500 ms, before the process kill posted below at 1000 ms,
                // so onDestroy gets the chance to run first.
                exit2(500, "doReject()");

                // Terminate the whole process shortly after the service stops
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int myPid = android.os.Process.myPid();
                        Logger.debug(this, "killProcess() pid=[%d]", myPid);
                        android.os.Process.killProcess(myPid);
                        System.exit(10);
                    }
                }, 1000);
          }});

        // History is written at once, without waiting for the server: an existing room entry is
        // updated with N, otherwise the room's receive flag is set to N and a new entry inserted.
        if (HistoryManager.hasRoom(roomInfo.getSid())) {
            HistoryManager.updateRoomField(roomInfo.getSid(), "N");
        } else {
            roomInfo.getHistoryObject().setRecvYN("N");
            HistoryManager.insertHistoryNow(roomInfo);
        }

        // The decline request was not sent, so a failure toast is shown and the service stops
        // immediately.
        if (result == false) {
            ToastUtil.show(context, getResources().getString(R.string.group_call_reserved_reject_fail));
            exit2(0, "doReject()");
        }
    }

    /**
     * Builds and shows the ringing overlay for the room carried in the intent's raw_data extra,
     * then starts the alert, key handling, call-state receiver and wake lock.
     */
    public final void showRinging(Intent intent) {
        roomObject = new RoomObject();

        String rawData = null;
        JSRoomList jsRoomList =null;
        try{
             rawData = intent.getStringExtra("raw_data");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        ObjectMapper mapper = new ObjectMapper();
        // A missing or unparsable raw_data is only logged; roomObject then stays empty or only
        // partly assigned.
        try {
            jsRoomList = mapper.readValue(rawData, JSRoomList.class);
            roomObject.assign(jsRoomList, "reqGroupCallInfo2");
            // The raw JSON is kept on the room alongside the parsed fields.
            roomObject.setRawData(rawData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ringingView = (LinearLayout) li.inflate(R.layout.ringing_main, null);
        RootLayout mainView = (RootLayout)ringingView.findViewById(R.id.flNoticeFrame);

        // The sid must be a decimal integer or parseInt throws. Setting activeSid here is what
        // makes later onStartCommand calls refuse a second invitation.
        activeSid = Integer.parseInt(roomObject.getSid());
        ringingUi = new GroupCallRingingUI(mainView, roomObject);
        ringingUi.setOnRingUICb(ringUiCallback);
        callController = new AlertPlayer(context);
        callController.startAlert();

        mainView.addView(ringingUi);

        Logger.debug(this, "SDK_INT = [%d]", Build.VERSION.SDK_INT);

        final int layoutFlags;
        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for app overlays; from 5.0 to
        // 7.1 a securely locked keyguard gets TYPE_SYSTEM_ERROR, and every other case uses
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlags = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && LockStateChecker.isKeyguardLocked(this)
            && LockStateChecker.isSecureLock(this))
        {
            layoutFlags = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        else {
            layoutFlags = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Full screen and translucent, turning the screen on, showing over the lock screen and
        // keeping the screen on while the overlay stays attached.
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                layoutFlags,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.addView(ringingView, layoutParams);

        // The root view must be focusable and hold focus to receive the volume key events handled
        // by keyListener.
        mainView.setOnKeyListener(keyListener);
        mainView.setFocusableInTouchMode(true);
        mainView.setFocusable(true);
        mainView.requestFocus();

        // 브로드캐스트 등록
        IntentFilter filter = new IntentFilter();
        // Action is the tag string, this class's toString value, so only broadcasts sent with that
        // action reach callStateReceiver.
        filter.addAction(tag);
        LocalBroadcastManager.getInstance(context).registerReceiver(callStateReceiver, filter);

        // Wake lock held for 60 seconds, roughly the span the close timer counts before
        // dismissing.
        WakeLockHelper.acquire(getApplicationContext(), 60 * 1000);

        CoverChecker.sendStartedBroadcast(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug(this, "devuser onCreate()");

        running = true;

        // Uses the context kept in Storage rather than the service instance for later lookups.
        context = Storage.getInstance().getCtx();
        new ServiceMonitor(context, this);

        handler= new Handler();
        // Loading of contacts, groups and history is started before the close timer.
        loadInitialData();
        startCloseTimer();
    }

    @Override
    public void onDestroy() {
        Logger.debug(this, "devuser onDestroy()");

        running = false;

        // Starts WakeSupActivity with wake_type 1 whenever the service is destroyed; NEW_TASK is
        // needed because the start does not come from an activity, and CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance on top.
        Intent intent = new Intent(context, WakeSupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("wake_type", 1);

        context.startActivity(intent);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(callStateReceiver);

        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // The window is removed only if showRinging added it; when onStartCommand returned early,
        // ringingView is still null.
        if (wm != null && ringingView != null) {
            ringingView.setVisibility(View.GONE);
            wm.removeView(ringingView);
        }

        if (ringingView != null) {
            // Child views are cleared and the alert stopped from the view's message queue, after
            // the window removal, and callController is released.
            ringingView.post(new Runnable() {
                @Override
                public void run() {
                    ringingView.removeAllViews();
                    callController.stopAlert();
                    callController = null;
                }
            });
        }

        closeTimer.cancel();

        // Clear
        ringingUi= null;

        // Reset so that the next onStartCommand can show a new invitation.
        activeSid = -1;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(this, "devuser onStartCommand()");
        // A positive activeSid means an invitation is already on screen; the new start only posts
        // the notification for the current room and leaves the overlay as it is.
        if(activeSid > 0) {
            String content = context.getString(R.string.gcm_msg_none_skt_receiver);
            NotificationHelper.showNotification2(context, 1, content, roomObject.getSid());
            Logger.warn(this, "devuser onStartCommand() arleady started. sid [%d]",  activeSid);
            return android.app.Service.START_NOT_STICKY;
        }

        // From API 23 the overlay needs the draw-over-other-apps permission; without it the
        // service stops itself without ringing.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            Logger.warn(this, "devuser [%s]", context.getString(R.string.popup_permission_overlay_msg));

            stopSelf();
            return android.app.Service.START_NOT_STICKY;
        }

        showRinging(intent);

        // START_NOT_STICKY: the system does not recreate the service with a null intent after the
        // process is killed.
        return android.app.Service.START_NOT_STICKY;
    }

    /**
     * Stops the service at once when delay is 0 or handler is null, otherwise posts stopSelf to
     * run after delay milliseconds; reason is only logged. Example: exit2(500, ...) in doReject
     * stops about half a second later on handler's thread.
     */
    public final void exit2(long delay, String reason) {
        Logger.debug(NSKTRingingService.this, "devuser exit(%d) - [%s]", delay, reason);

        if (delay == 0) {
            this.stopSelf();
            return;
        }

        try {
            if (delay == 0 || handler == null) {
                stopSelf();
            }
            else {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        NSKTRingingService.this.stopSelf();
                    }
                }, delay);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the ringing UI's accept and reject events to doAccept and doReject with the current
     * roomObject.
     */
    public final GroupCallRingingUI.RingUiCallback ringUiCallback = new GroupCallRingingUI.RingUiCallback() {

        @Override
        public void onAccept() {
            Logger.debug(this, "devuser onCallAccept()");
            doAccept(roomObject);
        }

        @Override
        public void onReject() {
            Logger.debug(this, "devuser onCallReject()");
            doReject(roomObject);
        }
    };

    /**
     * Volume down silences the alert and arms dismissal, and volume up disarms it. A later long
     * press, seen as ACTION_DOWN with isLongPress, dismisses with the notification only while
     * armed and while the ringing UI is shown. Every event returns false, so default handling
     * still follows.
     */
    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        // Set by volume down, cleared by volume up, and kept between key events.
        public boolean pressedDown = false;

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            Logger.debug(this, "devuser onKey() action [%d]", event.getAction());

            if (event.getAction() == KeyEvent.ACTION_DOWN && event.isLongPress()) {
                Logger.debug(this, "devuser onKeyListener() LONG PRESS, ringingUI [%s]", ringingUi);
                if (ringingUi == null) {
                    return false;
                }

                Logger.debug(this, "devuser KeyEvent() idPressDown [%b] ringingUI isShown [%b]", pressedDown, ringingUi.isShown());
                if (pressedDown == false) {
                    return false;
                }

                if (ringingUi.isShown() == false) {

                    return false;
                }
                String sid = roomObject.getSid();
                String content = context.getString(R.string.gcm_msg_none_skt_receiver);
                NotificationHelper.showNotification2(context, 1, content, sid);
                exit2(0, "LONG_PRESS()");
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                pressedDown = false;
                // startTracking lets the framework report the long press that the check above
                // waits for.
                event.startTracking();
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                event.startTracking();

                callController.stopAlert();
                pressedDown = true;
            }

            return false;
        }
    };

    {
        new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange);
                boolean result = CoverChecker.isCovered(context);
                NSKTRingingService.this.setVisible(!result);
            }
        };
    }

    /**
     * Receives broadcasts on the tag action; when the call_state extra equals ringing, it posts
     * the notification for the current room and stops the service after one second.
     */
    public final BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.logIntent(this, "onNotice/onReceive", intent);
            Logger.error(this, "devuser BroadcastReceiver action [%s]", intent.getAction());

            if(intent.hasExtra("call_state")) {
                String callState = intent.getStringExtra("call_state");
                Logger.error(this, "devuser call_state [%s]", callState);
                if(callState.equals("ringing")) {
                    String content = context.getString(R.string.gcm_msg_none_skt_receiver);
                    NotificationHelper.showNotification2(context, 1, content, roomObject.getSid());
                    exit2(1000, "onNotice/onReceive");
                }
            }
        }
    };

    /**
     * Shows or hides the overlay without detaching it from the window; ringingView must already be
     * inflated.
     */
    public final void setVisible(boolean visible) {
        if (visible) {
            ringingView.setVisibility(View.VISIBLE);
        }
        else {
            ringingView.setVisibility(View.GONE);
        }

    }

    /**
     * Starts loading contacts and history, each only when its container exists, get() reports
     * false and it holds no entries. Group loading begins only inside the contact listener once it
     * reports status 3, under the same container checks, so groups wait for contacts while history
     * loads independently.
     */
    public final void loadInitialData() {
        BgmObjectContainer container = Storage.getInstance().getContactObjectContainer();
        if (container != null && container.get() == false && container.count() == 0) {

            ContactSyncManager.loadContacts(new ContactSyncManager.ProgressListener() {
                @Override
                public void onProgress(int status, int count, int pages) {
                    if (status == 3) {
                        APP.setEnabledNotify(true, false);

                        BgmObjectContainer groupContainer = Storage.getInstance().getGroupObjectContainer();
                        if (groupContainer != null && groupContainer.get() == false && groupContainer.count() == 0) {
                            GroupManager.startLoad(new GroupManager.StatusListener() {
                                @Override
                                public void onStatus(int status, int count, int pages) {
                                    if (status == 3) {
                                        APP.setTrackingEnabledNotify(true, false);
                                    }
                                }

                                @Override
                                public void onComplete(Object result) {}
                            });
                        }
                    }
                }
            });
        }

        // The container variable is reused here for the history container.
        container = Storage.getInstance().getHistoryObjectContainer();
        if (container != null && container.get() == false && container.count() == 0) {
            HistoryManager.loadHistoryIfIdle(new HistoryManager.ProgressListener() {
                @Override
                public void onProgress(int status, int count, int pages) {
                    if (status == 3) {
                        APP.setHistoryLoadedNotify(true, false);
                    }
                }
            });
        }
    }
}

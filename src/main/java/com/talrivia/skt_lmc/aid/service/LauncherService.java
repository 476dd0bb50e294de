package com.talrivia.skt_lmc.aid.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrivia.skt_lmc.aot.CueService;
import com.talrivia.skt_lmc.common.AService;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.Analyzer;
import com.talrivia.skt_lmc.ti2comm.lcs.BindReq;
import com.talrivia.skt_lmc.ti2comm.lcs.DataReq;
import com.talrivia.skt_lmc.ti2comm.lcs.DataRes;
import com.talrivia.skt_lmc.ti2comm.lcs.PingReq;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ti2comm.lcs.json.JSData;
import com.talrivia.skt_lmc.ti2comm.lcs.json.JSDetailEx;
import com.talrivia.skt_lmc.ti2comm.lcs.json.JSMember;
import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.LockScreenActivity;
import com.talrivia.skt_lmc.ui.groupcall.GroupCallEndUIActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AudioPermissionRequest;
import unnamed.BaseLayout;
import unnamed.CallController;
import unnamed.ContactSyncManager;
import unnamed.DebugLog;
import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.HistoryManager;
import unnamed.HomeKeyMonitor;
import unnamed.Logger;
import unnamed.PhoneInfo;
import unnamed.Ti2LcsRequests;

/**
 * 그룹콜 런처 서비스<br/>
 * The in-call service every call path ends in. It attaches the runtime's root layout in an overlay
 * window, shows the launcher layout while the phone is off-hook and the end screen after the call,
 * and keeps the LCS TCP connection alive while {@link #running} is true. It listens on the local
 * broadcast action {@link #actionName} for "call_state"/"param" (from CallFilterReciver) and
 * "event_state"/"command" (from Runtime.broadcastRuntimeLaunchers and the static helpers below).
 */
public class LauncherService extends AService {

    /** True from onCreate to onDestroy; TCPPoller loops only while it is set. */
    public static boolean running = false;
    /** Set when a second call rang or was held during the group call (call waiting). */
    public static boolean threeWayCallHappened = false;
    /** LockScreenActivity's own state, written by that activity. */
    public static boolean lockActivityRun = false;
    public static boolean lockActivityPause = false;
    /** Time of the last BGM stop (ms); a BGM start within defaultDelay of it does not vibrate. */
    public static long lastTimestamp = 0L;
    public static long defaultDelay = 1000L;

    /**
     * Both the broadcast action and the name this service registers in the runtime's launcher
     * list. It is the class's toString(), so it reads "class " followed by the full class name.
     */
    public static final String actionName = LauncherService.class.toString();

    public Handler handler = null;
    public WindowManager windowManager = null;
    public WindowManager.LayoutParams layoutParams = null;
    public RootLayout rootLayout = null;        // attached overlay view
    public HomeKeyMonitor homeKeyWatcher = null;
    public Timer pingTimer = null;
    public String remoteNo = null;
    public boolean idleShown = false;
    /** Splits what the LCS channel receives into frames for the attached dispatchers. */
    public Analyzer analyzer = null;
    public DataReq dataReq = null;

    /**
     * Starts the launcher for a call; the number is passed on as "remote_no". The caller sets the
     * runtime's launcher and idle layouts first; dialling is the caller's job.
     */
    public static void start(Context context, String number) {
        Logger.debug(LauncherService.class, "start() number=[%s] running=[%b]", number, running);
        Intent intent = new Intent(context, LauncherService.class);
        intent.putExtra("remote_no", number);
        // On O and later a background app may only start a service as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Asks the running launcher to hand the screen to something else: "show_incall_screen" (arg:
     * the audio route the user is to change there) or "audio_permission" (arg: the activity class
     * name to start).
     */
    public static void launch(Context context, String command, String arg) {
        Intent intent = new Intent(actionName);
        intent.putExtra("event_state", command);
        intent.putExtra("command", arg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends an event state to every launcher the runtime lists (this service among them); without
     * a runtime list it goes to this service only.
     */
    public static void sendEventState(Context context, String state, String why) {
        Logger.debug(LauncherService.class, "sendEventState() [%s] why=[%s]", state, why);
        Runtime runtime = Storage.getInstance().getRuntime();
        // A count of zero or less means no launcher was reached. The direct broadcast still gets
        // to this service if it is running.
        if (runtime == null || runtime.broadcastRuntimeLaunchers(context, state, why) <= 0) {
            launch(context, state, why);
        }
    }

    /**
     * Tells this service a call state ("idle", "offhook", ...) without changing the runtime's
     * state.
     */
    public static void notifyCallState(Context context, String state) {
        Intent intent = new Intent(actionName);
        intent.putExtra("call_state", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(this, "LauncherService/onCreate");
        // Set first because the LCS poller, connected later in onStartCommand, loops only while
        // this is true.
        running = true;
        threeWayCallHappened = false;
        // LCS callbacks arrive on the poller thread. Replies, event handling and exit are posted
        // to the main thread through this handler.
        handler = new Handler(Looper.getMainLooper());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(actionName);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        homeKeyWatcher = new HomeKeyMonitor(this);
        // Once the end screen has been started the home key ends the service; during the call it
        // only hides the overlay.
        homeKeyWatcher.register(new HomeKeyMonitor.KeyPressListener() {
            @Override
            public void onKeyAction(int keyCode) {
                if (homeKeyWatcher != null && homeKeyWatcher.isHomeKeyCode(keyCode)) {
                    Logger.debug(this, "LauncherService/HomeKey");
                    if (idleShown) {
                        exit("home_key");
                    } else {
                        minimize(true);
                    }
                }
            }
        });
        EventBus.register(eventObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(this, "LauncherService/onStartCommand");
        // A start without the extra keeps the number from the previous start; show_incall_screen
        // uses it.
        if (intent != null && intent.hasExtra("remote_no")) {
            remoteNo = intent.getStringExtra("remote_no");
        }

        Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime == null) {
            Logger.info(this, "LauncherService/onStartCommand - no runtime");
            exit("onStartCommand");
            return START_NOT_STICKY;
        }
        if (runtime.getLauncherLayout() == null) {
            // Started at the dial (outgoing call) before the call path has set its layouts; the
            // call path starts it again once they are set.
            Logger.info(this, "LauncherService/onStartCommand - no launcher layout yet");
            // The service stays up without an overlay and does not exit here.
            return START_NOT_STICKY;
        }
        // Registers this service once, so repeated starts do not list it twice.
        if (!runtime.getLauncherActionName().contains(actionName)) {
            runtime.setLauncherActionName(actionName);
        }
        // One channel per runtime: a later start reuses the connected LCS. showIdle clears it so
        // the next call connects again.
        if (runtime.getLcs("LauncherService") == null) {
            connectLcs();
        }

        showLauncher(runtime);
        // The system does not recreate the service after killing it; a call path has to start it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.debug(this, "LauncherService/onDestroy");
        // Cleared before the LCS is destroyed so the poller loop and any pending ping task stop
        // too.
        running = false;
        stopPing();
        Ti2LcsRequests.destroyLcs();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        EventBus.unregister(eventObserver);
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
            homeKeyWatcher = null;
        }
        setCue("idle");
        detachRoot();

        Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime != null) {
            if (runtime.getLauncherActionName() != null) {
                runtime.delLauncherActionName(actionName);
            }
            // A runtime left over from the call is released once the phone is idle again, unless
            // the end screen has taken it over.
            if (!idleShown && (PhoneInfo.isCallIdle(this) || runtime.isCallState_Idle())) {
                runtime.stopTimer();
                Storage.getInstance().freeRuntime("LauncherService/onDestroy");
            }
        }
        super.onDestroy();
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.logIntent(this, "LauncherService/onReceive", intent);
            // call_state wins: an intent carrying both extras is handled only as a call state.
            if (intent.hasExtra("call_state")) {
                onCallState(intent.getStringExtra("call_state"), intent.getStringExtra("param"));
            } else if (intent.hasExtra("event_state")) {
                onEventState(intent.getStringExtra("event_state"), intent.getStringExtra("command"));
            }
        }
    };

    /**
     * The launcher was hidden for the record-permission screen; it comes back with the result.
     */
    public final Observer eventObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof EventMessage
                    && ((EventMessage) data).getType() == AudioPermissionRequest.EVENT_RECORD_PERMISSION && !idleShown) {
                minimize(false);
            }
        }
    };

    public final void onCallState(String state, String param) {
        Logger.info(this, "LauncherService/call_state [%s] param=[%s]", state, param);
        if (state == null) return;
        Runtime runtime = Storage.getInstance().getRuntime();

        // The top layout never gets "idle" through the loop below, because showIdle detaches the
        // root.
        if (state.equals("idle")) {
            showIdle(runtime);
            return;
        }
        if (state.equals("waiting-ringing")) {
            threeWayCallHappened = true;
        }
        if (state.equals("offhook") || state.equals("outgoing")) {
            // After a second call has rung, offhook does not bring the launcher back until
            // "execute main" clears the flag. A minimised launcher only gets its cue ball back.
            if (runtime != null && !threeWayCallHappened && !runtime.getLayoutMinimize()) {
                showLauncher(runtime);
            } else if (runtime != null && runtime.getLayoutMinimize()) {
                setCue("offhook");
            }
        }
        // The layout on top gets every call state (waiting-ringing minimises the launcher).
        if (rootLayout != null) {
            BaseLayout current = rootLayout.getCurrentLayout();
            if (current != null) {
                current.onCallEvent(state, param);
            }
        }
    }

    public final void onEventState(String state, String command) {
        Logger.info(this, "LauncherService/event_state [%s] command=[%s]", state, command);
        if (state == null) return;
        Runtime runtime = Storage.getInstance().getRuntime();

        if (state.equals("show_launcher")) {
            // Only the exact text "true" shows the launcher; any other command, null included,
            // hides it.
            minimize(!"true".equals(command));
        } else if (state.equals("execute")) {
            // "main": the app came to the front during the call, so the launcher is shown again;
            // "main_hide": the launcher is hidden.
            if ("main".equals(command)) {
                threeWayCallHappened = false;
                // The runtime has a root other than the attached one, so showLauncher swaps the
                // overlay first.
                if (runtime != null && runtime.getRootLayout() != null && rootLayout != runtime.getRootLayout()) {
                    showLauncher(runtime);
                }
                minimize(false);
            } else if ("main_hide".equals(command)) {
                minimize(true);
            }
        } else if (state.equals("home_key")) {
            // Only "minimize" hides; any other command, null included, shows the launcher.
            minimize("minimize".equals(command));
        } else if (state.equals("open_cast_end")) {
            // The open-listen listener has no phone call: ending the cast ends the launcher.
            if (runtime != null) {
                // With the call state IDLE, onDestroy frees the runtime unless the end screen has
                // taken it over.
                runtime.setCallState(com.talrivia.skt_lmc.aid.receiver.CallFilterReciver.CallState.IDLE, "open_cast_end");
            }
            showIdle(runtime);
        } else if (state.equals("show_incall_screen")) {
            // Hidden first, because the full-screen overlay would otherwise cover the screen being
            // opened.
            minimize(true);
            CallController.showInCallScreen(this, remoteNo);
        } else if (state.equals("audio_permission")) {
            minimize(true);
            if (command != null) {
                Intent intent = new Intent();
                // The command names an activity class in this app's own package. A null command
                // only hides the launcher.
                intent.setClassName(this, command);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Attaches the runtime's root layout (a new one replaces the attached one) and shows the
     * launcher layout in it.
     */
    public final void showLauncher(Runtime runtime) {
        if (runtime == null) return;
        RootLayout root = runtime.getRootLayout();
        BaseLayout launcher = runtime.getLauncherLayout();
        if (root == null || launcher == null) {
            Logger.info(this, "LauncherService/showLauncher - no root or launcher layout");
            return;
        }
        if (root != rootLayout) {
            // The old root is removed before the new one is added, so at most one overlay window
            // exists.
            detachRoot();
            attachRoot(root);
        }
        // attachRoot leaves rootLayout null when the window was refused, and exit is already
        // posted.
        if (rootLayout == null) return;
        idleShown = false;
        // Pushed only when not already in a parent, so repeated shows do not stack the launcher
        // twice.
        if (launcher.getParent() == null) {
            rootLayout.pushLayout(launcher, false);
        }
        // A minimised launcher is attached but stays hidden.
        if (!runtime.getLayoutMinimize()) {
            rootLayout.setVisibility(View.VISIBLE);
            setCue("offhook_hidden");
        }
        showLockScreenIfLocked();
    }

    /**
     * After the call: the call end time is kept on the room and the LCS is closed. When the call
     * path gave an idle layout, the end screen follows: GroupCallEndUIActivity takes the room over
     * (and frees the runtime), hosts the end layout's home and reservation screens, and closes
     * itself after its delay unless a new call starts from it. The overlay and the service end.
     */
    public final void showIdle(Runtime runtime) {
        // Ping stops before the channel is destroyed, so no ping goes out on a closed channel.
        stopPing();
        Ti2LcsRequests.destroyLcs();
        setCue("idle");
        if (runtime == null) {
            exit("showIdle");
            return;
        }
        // Cleared so a later start connects a new LCS.
        runtime.setLcs(null, "LauncherService/showIdle");
        runtime.stopTimer();
        RoomObject room = runtime.getRoom();
        // The end time is written once; a repeated idle keeps the first time.
        if (room != null && room.getEndCalling() == 0L) {
            room.setEndCalling(System.currentTimeMillis());
        }
        // idleShown guards against starting the end screen twice when idle arrives more than once.
        if (room != null && runtime.getIdleLayout() != null && !idleShown) {
            idleShown = true;
            Intent intent = new Intent(this, GroupCallEndUIActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cast_flag", room.isCast_flag());
            intent.putExtra("speaker_count", room.getSpeaker_count());
            startActivity(intent);
        }
        detachRoot();
        exit("showIdle");
    }

    public final void minimize(boolean hide) {
        Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime != null) {
            // Written even without an overlay, so the next showLauncher keeps the launcher hidden
            // or shown as asked.
            runtime.setLayoutMinimize(hide);
        }
        if (rootLayout == null) return;
        if (hide) {
            rootLayout.setVisibility(View.GONE);
            rootLayout.clearFocus();
            // After the end screen has started there is no cue ball.
            if (!idleShown) setCue("offhook");
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.requestFocus();
            setCue("offhook_hidden");
        }
    }

    public final void attachRoot(RootLayout root) {
        // TYPE_PHONE is not allowed for overlays from O (26) on; TYPE_APPLICATION_OVERLAY is
        // required there.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // FLAG_NOT_FOCUSABLE is left out so the window receives key events, which the back-key
        // listener needs.
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type, flags, PixelFormat.TRANSLUCENT);

        root.setService(this);
        root.setOnKeyListener(keyListener);
        // Focusable in touch mode so the root keeps focus and gets the back key.
        root.setFocusableInTouchMode(true);
        try {
            windowManager.addView(root, layoutParams);
            // Set only after addView succeeds, so detachRoot never removes a view that was not
            // added.
            rootLayout = root;
            rootLayout.requestFocus();
        } catch (Exception e) {
            // No overlay permission: the window is refused and there is nothing to show.
            e.printStackTrace();
            exit("attachRoot");
        }
    }

    public final void detachRoot() {
        if (rootLayout == null) return;
        try {
            rootLayout.setFocusableInTouchMode(false);
            windowManager.removeView(rootLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if removeView threw, so the next attach starts fresh.
        rootLayout = null;
    }

    /**
     * Back goes to the top layout first; on the last layout it minimises the launcher during the
     * call and ends the service after it.
     */
    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            // Acts on key-up only. Down and up are both consumed, so nothing beneath sees back.
            if (event.getAction() == KeyEvent.ACTION_UP && rootLayout != null && !rootLayout.onBackKey()) {
                if (idleShown) {
                    exit("back_key");
                } else {
                    minimize(true);
                }
            }
            // Returning true on every back event keeps the key from reaching anything below the
            // overlay.
            return true;
        }
    };

    /**
     * Shows the launcher over the lock screen through LockScreenActivity when the phone is locked.
     */
    public final void showLockScreenIfLocked() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // lockActivityRun keeps a second LockScreenActivity from starting while one is running.
        if (km == null || !km.isKeyguardLocked() || lockActivityRun) return;
        Intent intent = new Intent(this, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The floating cue ball stands for the launcher while it is minimised.
     */
    public final void setCue(String action) {
        try {
            Intent intent = new Intent(this, CueService.class);
            intent.putExtra("aot_action", action);
            // "idle" stops the cue service; any other action is delivered to it with a start.
            if (action.equals("idle")) {
                stopService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the LCS TCP channel (its poller runs while {@link #running}) with the dispatchers for
     * bind, ping and data, binds once connected and pings every 10 s so the channel does not time
     * out.
     */
    public final void connectLcs() {
        // Without a runtime there is nothing to bind the channel to, so no connection is made.
        if (Storage.getInstance().getRuntime() == null) return;
        LCS lcs = Ti2LcsRequests.connectLcs(lcsCallback);
        if (lcs == null) return;
        lcs.attach(new BindReq(handler));
        lcs.attach(new PingReq(handler));
        // Kept so the receive path can point its callback at pushCallback.
        lcs.attach(dataReq = new DataReq(handler));
        lcs.attach(new DataRes(handler));
        // Created last: received data is ignored until the analyzer exists, so frames are never
        // parsed before the dispatchers are attached.
        analyzer = new Analyzer(lcs);
    }

    public final TCPPoller.ITCPCallback lcsCallback = new TCPPoller.ITCPCallback() {
        @Override
        public void onNotify(int type, int errcode, byte[] bytes, int size) {
            Logger.debug(this, "LauncherService/LCS onNotify type=[%d] err=[%d] size=[%d]", type, errcode, size);
            if (type == TCPPoller.FD_CONNECT) {
                // on the main thread, after connectLcs has attached the dispatchers
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Ti2LcsRequests.sendBind(resultCallback);
                        startPing();
                    }
                });
            } else if (type == TCPPoller.FD_RECV && analyzer != null && analyzer.lcs.getIFs() != null && bytes != null) {
                // A push (DATA 0x000A) goes to the event handler; a sender's callback set on the
                // data dispatcher is for its own result (0x400A).
                if (size > 4 && ((bytes[2] & 0xff) << 8 | (bytes[3] & 0xff)) == 0x000A) {
                    dataReq.setCallback(pushCallback);
                }
                analyzer.parseHeader(bytes, size);
            } else if (type == TCPPoller.FD_CLOSE) {
                // A closed channel only stops the ping; nothing here reconnects.
                stopPing();
            }
        }
    };

    public final TCPPoller.ITCPCallback resultCallback = new TCPPoller.ITCPCallback() {
        @Override
        public void onNotify(int type, int errcode, byte[] bytes, int size) {
            Logger.debug(this, "LauncherService/LCS result type=[%d] err=[%d]", type, errcode);
        }
    };

    /**
     * A pushed message (JSData): acknowledged at once with DataRes, then handled on the main
     * thread, one at a time: what a layout posts while handling one event (e.g. adding invited
     * members) runs before the next event.
     */
    public final TCPPoller.ITCPCallback pushCallback = new TCPPoller.ITCPCallback() {
        @Override
        public void onNotify(int command, int seq, byte[] bytes, int size) {
            // An empty payload is neither acknowledged nor queued.
            if (bytes == null || size <= 0) return;
            // Acknowledged before parsing, so a payload that fails to parse is still acknowledged.
            Ti2LcsRequests.sendDataResponse(seq, null);
            try {
                JSData data = new ObjectMapper().readValue(new String(bytes, 0, size, "UTF-8"), JSData.class);
                // onNotify runs on the poller thread and nextEvent on the main thread; the lock
                // guards the queue and the draining flag.
                synchronized (events) {
                    events.add(data);
                    // draining makes sure only one nextEvent chain is posted at a time.
                    if (!draining) {
                        draining = true;
                        handler.post(nextEvent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final java.util.LinkedList<JSData> events = new java.util.LinkedList<JSData>();
    public boolean draining = false;

    public final Runnable nextEvent = new Runnable() {
        @Override
        public void run() {
            JSData data;
            synchronized (events) {
                data = events.poll();
                if (data == null) {
                    // Cleared under the lock, so an event added right after this starts a new
                    // chain.
                    draining = false;
                    return;
                }
            }
            onLcsData(data);
            // Re-posted instead of looping, so messages posted while handling this event run
            // before the next event.
            handler.post(nextEvent);
        }
    };

    /**
     * A realtime event: a room notice (application/extend, its detail in the conference data) or a
     * message (chat, invite request/answer). The runtime room takes the event's state, the history
     * keeps it as a timeline entry, and the launcher layout gets it through onRealtimeEvent.
     */
    public final void onLcsData(JSData data) {
        Runtime runtime = Storage.getInstance().getRuntime();
        RoomObject room = runtime == null ? null : runtime.getRoom();
        // With no room the event is dropped, though it has already been acknowledged.
        if (room == null) return;

        ALCS.ELCS_CONTENT_TYPE type = ALCS.ELCS_CONTENT_TYPE.SET(data.content_type);
        JSDetailEx detail = null;
        // For an extend notice the real content type is inside the conference data.
        if (type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND && data.conference != null && data.conference.data != null) {
            try {
                detail = new ObjectMapper().readValue(data.conference.data, JSDetailEx.class);
                type = ALCS.ELCS_CONTENT_TYPE.SET(detail.content_type);
            } catch (Exception e) {
                e.printStackTrace();
                // Detail that fails to parse drops the whole event.
                return;
            }
        }
        // The sender comes from the detail, then the data, else an empty member, so from.mdn and
        // the other fields below can be read without a null check.
        JSMember from = (detail != null && detail.from != null) ? detail.from : (data.from != null ? data.from : new JSMember());
        // When a detail exists its member list is used even if it is null.
        JSMember[] members = detail != null ? detail.member : data.member;
        Logger.info(this, "LauncherService/LCS event [%s] from=[%s]", type, from.mdn);

        List<ContactObject> contacts = new ArrayList<ContactObject>();
        if (members != null) {
            for (JSMember m : members) {
                ContactObject c = ContactSyncManager.getContactByNumber(m.mdn);
                // Unknown numbers are added as contacts. A number that still yields no contact is
                // left out of the list.
                if (c == null) c = ContactSyncManager.addContact(m.mdn);
                if (c == null) continue;
                // The pushed iuid only fills an empty one; an existing iuid is kept.
                if (c.getIuid() == null || c.getIuid().length() == 0) c.setIuid(m.iuid);
                contacts.add(c);
            }
        }

        switch (type) {
            case CONTENT_TYPE_ENTER:
            case CONTENT_TYPE_LEAVE:
            case CONTENT_TYPE_LEAVE_NOT_CLOSED:
            case CONTENT_TYPE_BANNED:
                if (members != null) {
                    for (JSMember m : members) {
                        MemberValueExtractor member = room.getMember(m.mdn);
                        if (member != null) member.setJoined(type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_ENTER);
                    }
                }
                room.updateMemberStatus();
                break;
            case CONTENT_TYPE_BLOCK:
            case CONTENT_TYPE_UNBLOCK:
                if (members != null) {
                    for (JSMember m : members) {
                        MemberValueExtractor member = room.getMember(m.mdn);
                        if (member != null) member.setBlocked(type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BLOCK);
                    }
                }
                break;
            case CONTENT_TYPE_RECORDING_START:
            case CONTENT_TYPE_RECORDING_STOP:
                room.setRecording(type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START);
                break;
            case CONTENT_TYPE_BGM_START:
                // A start while BGM is already playing keeps the current track.
                if (!room.isBgmPlaying()) room.setBgmPlaying(data.text);
                break;
            case CONTENT_TYPE_BGM_STOP:
                room.setBgmPlaying(null);
                break;
            case CONTENT_TYPE_CLOSE:
                room.setStatus("3");
                // On close every member is marked as not joined.
                for (MemberValueExtractor member : room.toArray()) {
                    if (member != null) member.setJoined(false);
                }
                room.updateMemberStatus();
                break;
            default:
                break;
        }

        // Only events with a message id go into the history and the database.
        if (data.message_id != null) {
            TimelineObject timeline = new TimelineObject();
            timeline.assign(data, detail);
            timeline.setSid(room.getSid());
            timeline.setMdn(from.mdn);
            timeline.setIuid(from.iuid);
            timeline.setNickName(from.name);
            timeline.setText(data.text);
            timeline.setShowYN("Y");
            timeline.setSenderYN("N");
            // A note has no detail; like the notes TimelineBuilder makes, its sub type is empty.
            if (detail == null) timeline.setSubType("");
            // Falls back to the current time when the event has no timestamp.
            timeline.setRegDate(data.getDateTime() > 0 ? data.getDateTime() : System.currentTimeMillis());
            room.getHistoryObject().add(timeline.getKey(), timeline);
            HistoryManager.insertTimeline(room.getSid(), timeline);
        }

        BaseLayout launcher = runtime.getLauncherLayout();
        // After the end screen has started, the launcher layout gets no further events.
        if (launcher != null && !idleShown) {
            launcher.onRealtimeEvent(type, data.sid, data.room_no, from.mdn, from.iuid, from.name, detail, contacts, data.message_id);
            if (type == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CLOSE) {
                // For a close, onExit follows the event itself.
                launcher.onExit();
            }
        }
    }

    public final void startPing() {
        // Cancels any earlier timer so only one ping schedule runs.
        stopPing();
        pingTimer = new Timer();
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the running check skips a tick that fires after
                // onDestroy.
                if (running) Ti2LcsRequests.sendPing(resultCallback);
            }
        }, 10000, 10000);
    }

    public final void stopPing() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    public final void exit(String why) {
        Logger.info(this, "LauncherService/exit [%s]", why);
        // Posted to the main thread so exit can be called from any thread. stopSelf leads to
        // onDestroy.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removes the foreground notice of a service started with startForegroundService.
                if (Build.VERSION.SDK_INT >= 26) stopForeground(true);
                stopSelf();
            }
        });
    }
}

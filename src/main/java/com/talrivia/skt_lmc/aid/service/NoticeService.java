/*
 * Handles incoming push messages: each start command is a push intent, and its msgtype decides the
 * path. Promotions become system notifications. Other pushes are parsed into a PushObject and
 * filtered by rejected room sids, may play a notification sound, and group call pushes are then
 * dispatched by message type. Group call alarms are stacked as layouts on a full-screen overlay
 * RootLayout, which is added to the window manager once per service instance and removed in
 * onDestroy. The call.req and call.end types work together through serviceRunning, sid and
 * retryCount: a pending room lookup keeps serviceRunning true, and a later end waits for it before
 * stopping the ringing service.
 */
package com.talrivia.skt_lmc.aid.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.common.AService;
import com.talrivia.skt_lmc.storage.ObjectUtil;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.PushObject;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSJoiner;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.groupcall.GroupCallReservationPopupUI;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseLayout;
import unnamed.CallPermissionChecker;
import unnamed.CallReservationAlarmView;
import unnamed.DialogHelper;
import unnamed.GroupCallReservationAlarmUI;
import unnamed.GroupCallReservationAlarmUI2;
import unnamed.GroupCallReservationAlarmView;
import unnamed.HomeKeyMonitor;
import unnamed.LssGroupCallAccessor;
import unnamed.Logger;
import unnamed.NoticeSoundPolicy;
import unnamed.NotificationHelper;
import unnamed.RoomNotifier;
import unnamed.ServiceMonitor;
import unnamed.VibratorHelper;

/**
 * 푸시 메시지 수신 후 실행되는 처리 클래스<br/>
 * - Promotion, Group Call 처리 로직 포함
 */
public class NoticeService extends AService {

    /**
     * Overlay window parameters and manager; windowManager stays null until addOverlayView runs,
     * and isViewAttached tests exactly that.
     */
    public WindowManager.LayoutParams layoutParams = null;
    public WindowManager windowManager = null;

    /**
     * Root of the overlay; alarm layouts are pushed onto it, and its child count decides whether
     * the overlay is made visible.
     */
    public RootLayout rootLayout;
    /**
     * Application context from Storage, set in onCreate and used for all system services,
     * notifications and activity starts in this class.
     */
    public Context context = null;
    /**
     * Handler on the main looper, so delayed stop attempts and dialogs run on the UI thread.
     */
    public Handler handler = null;
    public HomeKeyMonitor homeKeyWatcher = null;

    /**
     * True while a call.req room lookup is pending: it takes the value returned by
     * getGroupCallInfo, and the lookup callback sets it back to false.
     */
    public boolean serviceRunning = false;
    /**
     * Sid of the last non-owner call.end handled, or of the room whose ringing service was
     * stopped.
     */
    public String sid = null;
    /**
     * Number of stop attempts made while waiting for serviceRunning to clear; see
     * delayStopRingService.
     */
    public int retryCount = 0;

    /**
     * Consumes every key event sent to the overlay, so none reaches windows behind it; only a
     * released back key acts, by passing it to the root layout.
     */
    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // 백키 처리
                        getRootLayout(NoticeService.this).onBackKey();
                        break;
                }
            }

            return true;
        }
    };

    /**
     * 서비스 시작(푸시 메시지 수신 후 호출)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(this, "onStartCommand()");

        // A push without msgtype cannot be routed, so the service stops right away.
        if (!intent.hasExtra("msgtype")) {
            Logger.debug("Invalid Push Format. !msgtype");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Promotions only post a system notification and never touch the overlay or the sound
        // policy.
        if (intent.getStringExtra("msgtype").equals("promotion")) {
            handlePromotion(intent);
            return START_NOT_STICKY;
        }

        // Built before any check because both the sound policy and the rejection test need the
        // push's sid and types.
        PushObject po = createPushObject(intent);
        NoticeSoundPolicy lcnMgr = new NoticeSoundPolicy(po, context);

        // Pushes for a rejected room are dropped; a push with no sid skips this test.
        if (po.getSid() != null) {
            if (RoomNotifier.isRejected(context, po.getSid())) {
                Logger.debug("Rejected SID = " + po.getSid());
                stopSelf();
                return START_NOT_STICKY;
            }
        }

        // The overlay is added once; later pushes reuse the same root layout for as long as the
        // service lives.
        if (!isViewAttached()) {
            addOverlayView();
        }

        // Plays the default notification sound when the policy enables it for this type and
        // subtype; playNotiSound2 further limits sound to group call pushes.
        if (NoticeSoundPolicy.isSoundEnabled(context, lcnMgr.getType(), lcnMgr.getSubType())) {
            playNotiSound3(context, po);
        }

        Logger.info(this, "sid = " + po.getSid() + " type = " + po.getERoomType(), new Object[0]);

        // Only group call rooms get handling here; other room types stop after the overlay and
        // sound steps above.
        switch (po.getERoomType()) {
            case GROUP_CALL:
                handleGroupCallPush(po);
                break;
        }

        // The root starts GONE and is shown only once a handler has pushed a layout, so an empty
        // overlay stays hidden.
        if (rootLayout.getChildCount() != 0) {
            rootLayout.setVisibility(View.VISIBLE);
        }

        return START_NOT_STICKY;
    }

    /**
     * 100ms 후 NSKTRingingService를 중지함<br/>
     * 서비스가 아직 실행 중이면 다시 지연 처리하며, 재시도 횟수가 20을 넘으면 중단함
     */
    public final void delayStopRingService(final PushObject po) {
        // Each attempt runs 100 ms after the last one on the main handler. If a call.req lookup is
        // still pending, it reschedules; otherwise it posts the no-receiver notification for the
        // push's sid and stops NSKTRingingService.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(this, "devuser stopNSKTRingService() isServiceRunning [%b]",serviceRunning);
                // Gives up once retryCount passes 20, which is about two seconds at 100 ms per
                // try. The counter is reset when a stop attempt ends, so each call gets its own budget.
                if(retryCount > 20){
                    Logger.debug(this, "devuser NSKTRingService stop retry count [%d] over!!", retryCount);
                    retryCount = 0;
                    return;
                }

                // Trace while the lookup stays pending: the runs that see retryCount 0 through 20
                // each reschedule and add one, so the 22nd run, about 2.2 s after the call, sees
                // 21 and returns without stopping the ringing service.
                if (serviceRunning) {
                    delayStopRingService(po);
                    retryCount++;
                    Logger.debug(this, "devuser 현재 NSKTRingService 가 뜨는 중입니다.!! retry count [%d]", retryCount);
                } else {
                    // Records the ended room's sid, which is readable through the static getSid,
                    // and then notifies and stops the ringing service.
                    sid = po.getSid();
                    retryCount = 0;

                    String msg = context.getString(R.string.gcm_msg_none_skt_receiver);
                    NotificationHelper.showNotification2(context, 1, msg, sid);
                    Intent stopService = new Intent(context, NSKTRingingService.class);
                    context.stopService(stopService);
                }
            }
        }, 100);
    }

    /**
     * onDestroy
     * : 서비스 종료
     */
    @Override
    public void onDestroy() {
        Logger.debug(this, "onDestroy");

        // Teardown happens only if addOverlayView ran; children are cleared and touch-mode focus
        // is dropped before the root leaves the window.
        if (windowManager != null) {
            if (rootLayout != null) {
                rootLayout.setFocusableInTouchMode(false);
                rootLayout.removeAllViews();
            }
            windowManager.removeView(rootLayout);
        }
        // Unregistering is guarded so that a failure here cannot keep super.onDestroy from
        // running.
        try {
            if (homeKeyWatcher != null) {
                homeKeyWatcher.unregister();
                homeKeyWatcher = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(this, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        Logger.debug(this, "onCreate()");
        super.onCreate();

        // Bound to the main looper so that posted work can touch the overlay views.
        handler = new Handler(Looper.getMainLooper());

        context = Storage.getInstance().getCtx();
        new ServiceMonitor(context, this);
        // Pressing home stops the service, and onDestroy then removes the overlay; the null check
        // ignores key actions that arrive after onDestroy has released the monitor.
        homeKeyWatcher = new HomeKeyMonitor(this);
        homeKeyWatcher.register(new HomeKeyMonitor.KeyPressListener() {
            @Override
            public void onKeyAction(int keyCode) {
                if(homeKeyWatcher != null) {
                    if (homeKeyWatcher.isHomeKeyCode(keyCode)) {
                        Logger.debug("HomeKey pressed!!!");
                        stopSelf();
                    }
                }
            }
        });
    }

    /**
     * Overlay View가 붙었는지 여부를 반환함<br/>
     * 윈도우 매니저가 설정되어 있다면 true, 아니면 false 반환
     *
     * @return boolean(View Attached Status 반환)
     */
    public final boolean isViewAttached() {
        return (windowManager == null) ? false : true;
    }

    /**
     * Posts a request-failed dialog onto the overlay root on the main thread; the open/invite path
     * calls it when the ack request could not be sent.
     */
    public final void refreshRootLayout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showRequestFailed(NoticeService.getContext(NoticeService.this), (View) NoticeService.getRootLayout(NoticeService.this), (DialogHelper.DialogCallback) null);
            }
        });
    }

    public final void addOverlayView() {
        // The overlay window type depends on the platform level: API 26 and later get a different
        // type than older releases.
        int windowType = 2007;
        if (Build.VERSION.SDK_INT >= 26) {
            windowType = 2038;
        }

        // Touches outside the window pass to windows behind it, and because no not-focusable flag
        // is set, the overlay can take key focus for keyListener.
        int windowFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                windowFlags,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the window manager becomes its parent through
        // addView.
        rootLayout = (RootLayout) inflater.inflate(R.layout.notice_main, null);

        // The root takes focus so key events reach keyListener, and it starts GONE until
        // onStartCommand sees a child layout.
        rootLayout.setService(this);
        rootLayout.setOnKeyListener(keyListener);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();
        rootLayout.setVisibility(View.GONE);

        windowManager.addView(rootLayout, layoutParams);
    }

    public final void handlePromotion(Intent intent) {
        // Exceptions from building the notification are logged and swallowed, so a malformed
        // promotion cannot crash the service.
        try {
            String title = intent.getStringExtra("title");
            String cntt = intent.getStringExtra("contents");
            String imageurl = intent.getStringExtra("imageurl");
            String clicklink = intent.getStringExtra("clicklink");

            Logger.info(this, "devuser promotionProc() title: " + title +
                    ", imageurl: " + imageurl + ", clicklink: " + clicklink, new Object[0]);

            // Any extra may be missing; a null or whitespace-only imageurl selects the big-text
            // notification, and otherwise the image URL goes to the custom notification.
            if(imageurl == null || imageurl.trim().equals("")) {
                NotificationHelper.showPromotionBigText2(context, title, cntt, clicklink);
            } else {
                NotificationHelper.showCustomNotification(context, title, cntt, imageurl, clicklink);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final PushObject createPushObject(Intent intent) {
        PushObject po = new PushObject();

        // The sender extra is JSON parsed into a joiner; without that extra, assign receives a
        // null joiner along with the intent.
        JSJoiner joiner = null;
        if(intent.hasExtra("sender")){
            String senderStr = intent.getStringExtra("sender");

            joiner = (JSJoiner) ObjectUtil.jsonToJoinerObject(senderStr);
        }
        po.assign(joiner, intent);
        return po;
    }

    /**
     * 그룹 통화 푸시를 msgtype 별로 처리함
     */
    public final boolean handleGroupCallPush(PushObject po) {
        // Returns false for a null push, a null msgtype, or an add/edit that finds a reservation
        // alarm already on top; every other path returns true.
        if(po == null) return false;
        Logger.info(this, "devuser groupCallProc() msgtype : " + po.getMsgType(), new Object[0]);

        String type = po.getMsgType();
        if (type == null) return false;

        if (type.equals("add") || type.equals("edit")) {
            int count = rootLayout.getChildCount();
            // Only the top layout is checked, so an add or edit that arrives while a reservation
            // alarm is on top is ignored.
            BaseLayout view = (BaseLayout) rootLayout.getChildAt(count - 1);

            if (view instanceof GroupCallReservationAlarmUI) {
                return false;
            }

            // Only non-owners get this sound, which comes on top of any sound already played in
            // onStartCommand.
            if (!po.isOwner()) {
                playNotiSound3(context, po);
            }
            GroupCallReservationAlarmUI newView = new GroupCallReservationAlarmUI(rootLayout, po.isOwner());
            newView.withTitle(po.getSid());
            newView.setType(type);

            rootLayout.pushLayout(newView, po.isOwner());
        } else if (type.equals("trace") || type.equals("enter") || type.equals("leave")) {
            // 별도 처리 없음
        } else if ((type.equals("cancel") && po.getOwnerFlag().equals("member")) ||
                (type.equals("invite.deny") && po.getOwnerFlag().equals("owner"))) {
            Intent intent = new Intent(context, GroupCallReservationPopupUI.class);
            intent.putExtra("sid", po.getSid());
            intent.putExtra("type", type);
            intent.putExtra("message", po.getText());
            if (po.getSender().getMdn() != null && po.getSender().getName() != null) {
                intent.putExtra("number", po.getSender().getMdn());
                intent.putExtra("name", po.getSender().getName());
            }
            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings an
            // existing popup instance forward instead of stacking a new one above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The custom transition is applied only when the root layout has an activity attached.
            if(rootLayout.getActivity() != null) {
                rootLayout.getActivity().overridePendingTransition(R.animator.layout_show, R.animator.layout_hide);
            }
        } else if (type.equals("open") || type.equals("invite")) {
            playNotiSound3(context, po);
            GroupCallReservationAlarmUI2 newView = new GroupCallReservationAlarmView(rootLayout, po.isOwner());
            newView.withTitle(po.getSid());
            int count = rootLayout.getChildCount();
            BaseLayout view = (BaseLayout) rootLayout.getChildAt(count - 1);

            // Only one such alarm view is kept: an alarm view of this family already on top is
            // replaced, and anything else gets the new view pushed over it.
            if (view instanceof GroupCallReservationAlarmUI2) {
                rootLayout.replaceTopLayout(newView, false);
            } else {
                rootLayout.pushLayout(newView, false);
            }

            // PushAck 전송, 요청하지 못하면 화면을 갱신함
            Logger.info(this, "devuser msgtype [%s]", type);
            // The response callback only logs the status; the dialog depends solely on whether the
            // request was sent.
            if(!LssGroupCallAccessor.pushGroupCallAck(po.getSid(), type, new TI2HTTPRequestVerifier.IHttpResponse() {
                @Override
                public void onResult(TI2HTTP.EHTTP_ERROR status, String value) {
                    Logger.info(this, "devuser reqGroupCallPushAck() onResult [%s]", status);
                }
            })) {
                refreshRootLayout();
            }
        } else if (type.equals("alarm")) {
            playNotiSound3(context, po);
            // Reservation alarms follow the same replace-or-push rule as open and invite, but no
            // ack is sent.
            GroupCallReservationAlarmUI2 newView = new CallReservationAlarmView(rootLayout, po.isOwner());
            newView.withTitle(po.getSid());
            int count = rootLayout.getChildCount();
            BaseLayout view = (BaseLayout) rootLayout.getChildAt(count - 1);

            if (view instanceof GroupCallReservationAlarmUI2) {
                rootLayout.replaceTopLayout(newView, false);
            } else {
                rootLayout.pushLayout(newView, false);
            }
        } else if (type.equals("call.req")) {
            // The room of the call is fetched by its sid; NSKTRingingService rings with it
            // (raw_data). serviceRunning holds while it is being started.
            serviceRunning = LssGroupCallAccessor.getGroupCallInfo(po.getSid(), false, new TI2HTTPRequestVerifier.IHttpResponse() {
                @Override
                public void onResult(TI2HTTP.EHTTP_ERROR status, String value) {
                    // The ringing service starts only on success, but serviceRunning is cleared in
                    // either case, so a waiting call.end stop can go ahead.
                    if (status.SUCCEEDED()) {
                        ContextCompat.startForegroundService(context, new Intent(context, NSKTRingingService.class).putExtra("raw_data", value));
                    }
                    serviceRunning = false;
                }
            });
        } else if (type.equals("call.reinvite.req")){
            // 별도 처리 없음
        } else if (type.equals("call.end")){
            // An owner's call.end does nothing more and leaves sid unchanged.
            if (po.getOwnerFlag().equals("owner")) {
                Logger.debug(this, "devuser owner_flag [%s]", po.getOwnerFlag());
                return true;
            }

            Logger.info(this, "devuser call.end NSKTRingingService.running [%b]", NSKTRingingService.running);
            Logger.info(this, "devuser call.end NSKTRingingService.sid [%d] push sid [%s]", NSKTRingingService.activeSid, po.getSid());
            if (NSKTRingingService.running) {
                // The push sid must parse as an int to be compared with the ringing service's
                // active sid; a non-numeric sid throws NumberFormatException here, and an end for
                // a different room leaves the ringing alone.
                int endSid = Integer.parseInt(po.getSid());
                if(NSKTRingingService.activeSid == endSid){
                    delayStopRingService(po);
                }

            }else{
                Logger.info(this, "devuser call.end isServiceRunning [%b]",serviceRunning);
                // When no ringing service runs yet but a lookup is pending, the stop waits for the
                // lookup, so a service that the lookup starts is stopped as well.
                if(serviceRunning) {
                    delayStopRingService(po);
                }
            }
            sid = po.getSid();
        }
        return true;
    }

    /**
     * Shortcut that plays on the notification audio stream.
     */
    public static void playNotiSound3(Context context, PushObject po) {
        playNotiSound2(context, po, AudioManager.STREAM_NOTIFICATION);
    }

    public static void playNotiSound2(Context context, PushObject po, int streamType) {
        if (po == null) return;

        // Pushes that are not group call pushes produce neither sound nor vibration.
        if(!CallPermissionChecker.isGroupCallPush(po)){
            Logger.debug("playNotiSound() - !isAlarmReserve()");
            return;
        }

        AudioManager audioMan = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int ringer = audioMan.getRingerMode();

        Logger.debug(NoticeService.class, "devuser streamType [%d]", streamType);
        // Vibrate mode gets a 300 ms vibration and silent mode gets nothing; only normal ringer
        // mode goes on to play sound.
        switch (ringer) {
            case AudioManager.RINGER_MODE_NORMAL:
                break;
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                VibratorHelper.vibrate(context, 300);
                break;
        }

        if(ringer != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }

        // The user's default notification sound is used; if none is set, nothing plays.
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        if (notification == null) {
            Logger.debug("playNotiSound() - defaultNotificationUri is null.");
            return;
        }

        // The player is prepared synchronously, and a new Timer thread stops and releases it after
        // 6000 ms, which cuts off longer sounds at six seconds; any failure is logged and dropped.
        try {
            final MediaPlayer player = new MediaPlayer();
            player.reset();
            player.setDataSource(context, notification);
            player.setAudioStreamType(streamType);
            player.prepare();
            player.start();

            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (player != null) {
                            player.stop();
                            player.release();
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }, 6000);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }


    /**
     * These static accessors read or write fields of the given instance; incrementRetryCount
     * returns the value from before the increment, so a count of 3 yields 3 and leaves 4.
     */
    public static Context getContext(NoticeService context) {
        return context.context;
    }

    public static RootLayout getRootLayout(NoticeService context) {
        return context.rootLayout;
    }

    public static HomeKeyMonitor getHomeKeyWatcher(NoticeService context) {
        return context.homeKeyWatcher;
    }

    public static boolean isServiceRunning(NoticeService context) {
        return context.serviceRunning;
    }

    public static int getRetryCount(NoticeService context) {
        return context.retryCount;
    }

    public static int incrementRetryCount(NoticeService context) {
        return context.retryCount++;
    }

    public static String getSid(NoticeService context) {
        return context.sid;
    }

    /**
     * Returns the sid that was just stored.
     */
    public static String setSid(NoticeService context, String sid) {
        return context.sid = sid;
    }

    public static void delayStopRingService(NoticeService context, PushObject po) {
        context.delayStopRingService(po);
    }

    /**
     * The numeric codes go to the constructor but are not stored, so only the name and ordinal
     * identify a type.
     */
    public static enum RoomType {
        GROUP_CALL(0x01),
        LIVE_CHAT(0x02),
        LIVE_CAST(0x03),
        UNKNOWN(0x04);

        RoomType(int n) {

        }
    }
}

/*
 * Tracks the phone's call state and drives group-call screens from it. The overridden
 * CallMonitorReceiver callbacks for outgoing, offhook, ringing and idle write a CallState into the
 * shared Runtime, then broadcast a short state string ("outgoing", "ringing", "offhook", "idle"
 * and the "waiting-" variants) to launcher receivers through LocalBroadcastManager. When a call
 * rings, the caller's number is checked with the server, and a successful reply starts
 * RingingService or a polling CheckTask. Answering a group call starts LauncherService at once, or
 * polls every 3 s until the user counts as joined. Going idle stops the poll thread and frees the
 * Runtime unless LauncherService is still running.
 */
package com.talrivia.skt_lmc.aid.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.aid.service.NSKTRingingService;
import com.talrivia.skt_lmc.aid.service.RingingService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import java.util.List;

import unnamed.AlertHelper;
import unnamed.AppPropertiesTable;
import unnamed.CallPermissionChecker;
import unnamed.DialogHelper;
import unnamed.EventBus;
import unnamed.EventMessage;
import androidx.core.content.ContextCompat;
import unnamed.GroupCallCallingView;
import unnamed.GroupCallEndLayout;
import unnamed.GroupManager;
import unnamed.HistoryManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LssGroupCallAccessor;
import unnamed.Logger;
import unnamed.PhoneInfo;
import unnamed.PhoneNumberUtil2;
import unnamed.PrefStore;
import unnamed.ToastUtil;

/**
 * The callback methods and the server replies coordinate through the static offhooked flag, the
 * Runtime's call state and room, and the single poll thread kept in checkThread.
 */
public class CallFilterReciver extends CallMonitorReceiver
{
    /**
     * Bound to the looper of the thread that constructs this receiver. Work posted from the
     * CheckTask thread and from HTTP callbacks, such as starting the launcher and the 2000 ms
     * ringing-check retry, runs on that looper.
     */
    public final Handler handler = new Handler();

    /**
     * Only onOffhook2 sets this to true; every other call callback resets it to false.
     * requestGroupCallCheck2 reads it when its server reply arrives, so a reply that comes in
     * after the user has answered takes the offhook path instead of the ringing path.
     */
    public static boolean offhooked = false;
    public static boolean isOffhooked()
    {
        return offhooked;
    }

    /**
     * The numeric codes run from 0 to 4 in declaration order. isOffhook compares codes rather than
     * identity, so only OFFHOOK (code 3) returns true.
     */
    public enum CallState
    {
        UNKNOWN(0),
        OUTGOING_CALL(1),

        RINGING(2),
        OFFHOOK(3),
        IDLE(4);

        public int code = 0;
        CallState(int code) { this.code = code; }

        public boolean isOffhook()
        {
            return (code == OFFHOOK.getCode());
        }
        public int getCode() { return code; }
    }
    /**
     * Each of "idle", "offhook", "ringing" and "outgoing" maps to one CallState, tagged with
     * "forceCallEventBroadcast". Any other non-null action leaves the state unchanged but is still
     * broadcast. A null action, or no Runtime, does nothing at all.
     */
    public static void forceCallState(Context context, String action)
    {
        final Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime == null) return;
        if (action != null)
        {
            if (action.equals("idle"))
            {
                runtime.setCallState(CallState.IDLE, "forceCallEventBroadcast");
            }
            else if (action.equals("offhook"))
            {
                runtime.setCallState(CallState.OFFHOOK, "forceCallEventBroadcast");
            }
            else if (action.equals("ringing"))
            {
                runtime.setCallState(CallState.RINGING, "forceCallEventBroadcast");
            }
            else if (action.equals("outgoing"))
            {
                runtime.setCallState(CallState.OUTGOING_CALL, "forceCallEventBroadcast");
            }
            sendCallStateToLaunchers(context, action, null);
        }
    }

    /**
     * This is the CheckTask loop condition. It is cleared by stopCheckTask, by a successful launch
     * inside the task, and when LauncherService is already running.
     */
    public boolean checkTaskRunning = false;
    /**
     * Only stopCheckTask sets this back to null. Once a task ends on its own, startCheckTask2
     * keeps logging "Already running" and returning until stopCheckTask runs, for example from
     * finishCall.
     */
    public Thread checkThread = null;
    /**
     * Polls group-call info about every 3000 ms. It stops once the user's own member entry is
     * joined or the device is an SKT user, and then posts startReceiverLauncher to the outer
     * handler.
     */
    public class CheckTask implements Runnable
    {
        public final Context context;
        public final Runtime runtime;
        public final RoomObject room;
        public final String remoteNo;
        public final String myNo;
        /**
         * This flag is true while a request is in flight, so each loop pass issues at most one
         * request. It also takes the return value of getGroupCallInfo, so a request that could not
         * be issued is retried on the next pass.
         */
        public boolean requested = false;
        public CheckTask(Context context, Runtime runtime, RoomObject room, String remoteNo)
        {
            this.context = context;
            this.runtime = runtime;
            this.room = room;
            this.remoteNo = remoteNo;
            // The own number is read once at construction and used for every member comparison
            // during polling.
            myNo = PhoneInfo.getCachedPhoneNumber(context);
            this.requested = false;
        }
        @Override
        public void run()
        {
            Logger.warn(this, "CallFilter/CheckTask/start");
            while (checkTaskRunning)
            {
                Logger.warn(this, "CallFilter/CheckTask/loop");
                if (requested == false)
                {
                    requested = LssGroupCallAccessor.getGroupCallInfo(room.getSid(), true, new TI2HTTPRequestVerifier.IHttpResponse()
                    {
                        @Override
                        public void onResult(final TI2HTTP.EHTTP_ERROR errCode, final String resultData)
                        {
                            if (errCode.SUCCEEDED())
                            {
                                // If another path has already started the launcher, polling stops
                                // without launching a second time.
                                if (LauncherService.running)
                                {
                                    checkTaskRunning = false;
                                    requested = false;
                                    return;
                                }

                                try
                                {
                                    boolean joined = false;
                                    // Scans the captured room's members for an entry that is both
                                    // this phone's number and marked joined.
                                    for (MemberValueExtractor t : room.toArray())
                                    {
                                        if (t.isMyMdn(myNo) && (t.isJoined()))
                                        {
                                            joined = true;
                                            break;
                                        }
                                    }
                                    Logger.info(this, "CallFilter/TgroupOn/reqGroupCallCheck/SID="+room.getSid()+", joined="+joined+", isSKT="+PhoneInfo.collectSystemInfo(context).isSktUser());
                                    // Either condition is enough. An SKT user launches on the
                                    // first successful reply even when no member entry is joined
                                    // yet, while any other user waits until their own entry shows
                                    // joined.
                                    if (joined == true || PhoneInfo.collectSystemInfo(context).isSktUser())
                                    {
                                        // Runs the launcher start on the handler's looper rather
                                        // than on the HTTP callback thread. Clearing
                                        // checkTaskRunning right after ends the loop on its next
                                        // check.
                                        handler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                startReceiverLauncher(context, runtime, room, remoteNo);
                                            }
                                        });
                                        checkTaskRunning = false;
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            // This runs after failed replies, after successful replies with no
                            // launch, and after a caught exception, so the loop sends a new
                            // request on its next pass.
                            requested = false;
                        }
                    });
                }
                try
                {
                    // The sleep is skipped once stopping has been requested, so the thread exits
                    // without waiting another 3 s. An interrupt from stopCheckTask breaks the
                    // sleep, the exception is ignored, and the loop re-checks the flag.
                    if (checkTaskRunning)
                    {
                        Thread.sleep(3000);
                    }
                }
                catch (Exception e) { }
            }
            Logger.warn(this, "CallFilter/CheckTask/stop");
        };
    }

    /**
     * Fallback broadcast whose action is LauncherService.class.toString(), that is "class "
     * followed by the fully qualified name. A receiver must register that exact string to get it.
     * The "param" extra is added only when phoneNo is non-null.
     */
    public static void sendToLauncher2(Context context, String action, String phoneNo)
    {
        try
        {
            Intent intent = new Intent(LauncherService.class.toString());
            intent.putExtra("call_state", action);
            if (phoneNo != null)
            {
                intent.putExtra("param", phoneNo);
            }
            boolean ret = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Logger.info(CallFilterReciver.class, "--------------- > sendToLauncher() " + action + "/" + ret);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends one broadcast per action name registered in the Runtime, each carrying "call_state"
     * and an optional "param". An empty or null list falls back to sendToLauncher2. No Runtime
     * means nothing is sent, not even the fallback. Exceptions are logged and swallowed.
     */
    public static void sendCallStateToLaunchers(Context context, String action, String phoneNo)
    {
        try
        {
            Runtime runtime = Storage.getInstance().getRuntime();
            if (runtime == null) return;

            List<String> actionNames = runtime.getLauncherActionName();
            if (actionNames == null || actionNames.size() == 0)
            {
                Logger.warn("actionName is null! - state=" + action);
                sendToLauncher2(context, action, phoneNo);
                return;
            }

            for (int i=0; i<actionNames.size(); i++)
            {
                Intent intent = new Intent(actionNames.get(i));
                intent.putExtra("call_state", action);
                if (phoneNo != null)
                {
                    intent.putExtra("param", phoneNo);
                }
                boolean ret = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Logger.info(CallFilterReciver.class, "--------------- > sendMessage["+actionNames.get(i)+"] " + action + "/" + ret);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized together with startCheckTask2, so a stop cannot interleave with a start.
     * Interrupting the thread wakes it from its 3 s sleep.
     */
    public synchronized void stopCheckTask()
    {
        checkTaskRunning = false;
        if (checkThread != null)
        {
            checkThread.interrupt();
            checkThread = null;
        }
    }

    /**
     * 전화걸기 (INCALL)
     */
    @Override
    public void onOutgoingCall2(final Context context, final String phoneNo)
    {
        // Resets offhooked, records OUTGOING_CALL, and tells launchers "outgoing" before the
        // launcher service starts. A later offhook then moves OUTGOING_CALL to OFFHOOK.
        offhooked = false;
        Logger.info(this, "onOutgoingCall() remote_no=[%s] offhooked=[%b]", phoneNo, offhooked);

        final Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime == null) return;

        runtime.setCallState(CallState.OUTGOING_CALL, "onOutgoingCall");
        sendCallStateToLaunchers(getContext(), "outgoing", phoneNo);

        // The Runtime must hold a room here, because startLauncherIfAllowed reads it without a
        // null check.
        startLauncherIfAllowed(context, phoneNo);
    }

    /**
     * After 1000 ms on the main looper, a dialled number that PhoneNumberUtil2 treats as a special
     * service leads to a server lookup and join. This happens only when no Runtime exists yet.
     */
    @Override
    public void onOffhookFromSource(final Context context, final String outgoing_no, String from_no)
    {
        offhooked = false;
        Logger.debug(this, "onOutgoingCallNew() outgoing_no=[%s] from=[%s], offhooked=[%b]", outgoing_no, from_no, offhooked);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (PhoneNumberUtil2.isSpecialService(outgoing_no) == false)
                {
                    Logger.verbose(this, "It is not SpecialNumber. [%s]", outgoing_no);
                    return;
                }

                // An existing Runtime means a call session is already being tracked, so this only
                // logs the room text and stops.
                Runtime runtime = Storage.getInstance().getRuntime();
                if (runtime != null)
                {
                    final RoomObject room = runtime.getRoom();
                    Logger.debug(this, "runtime is not null. room text=[%s]", room == null ? null : room.getText());
                    return;
                }

                requestRoomAndJoin(context, outgoing_no);
            }
        }, 1000);
    }

    /**
     * For a live-cast room, only the owner gets the launcher. Every other room type always starts
     * it.
     */
    public final void startLauncherIfAllowed(Context context, String phoneNo)
    {
        final RoomObject room = Storage.getInstance().getRuntime().getRoom();
        // Live cast listeners who do not own the room get no launcher
        if (room.isRoomType_LiveCast() && !room.isOwner(PhoneInfo.getCachedPhoneNumber(context)))
        {
            return;
        }
        startLauncherService(context, phoneNo);
    }

    /**
     * The join happens only when the lookup succeeds and its response is cast to RoomObject.
     * Failures are dropped silently, and the return value is false whatever the outcome.
     */
    public final boolean requestRoomAndJoin(final Context context, String number)
    {
        LssGroupCallAccessor.getGroupCallOutGoingInfo(number, new TI2HTTPRequestVerifier.IHttpResponseExpansion()
        {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR errCode, Object response)
            {
                if (errCode.SUCCEEDED())
                {
                    RoomObject room = (RoomObject) response;
                    joinGroupCall(context, room);
                }
            }
        });

        return false;
    }

    /**
     * 전화 받기 (INCALL)
     */
    @Override
    public void onOffhook2(final Context context, String phoneNo)
    {
        // The flag is set before any early return. A ringing-check reply that arrives after this
        // point will therefore start the poll task instead of the ringing service.
        offhooked = true;

        Logger.info(this, "CallFilter/onOffhook phone_no=[%s], offhooked=[%b]", phoneNo, offhooked);
        final Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime == null)
        {
            Logger.info(this, "onOffhook() runtime is null");
            return;
        }

        final RoomObject room = runtime.getRoom();
        if (room == null)
        {
            Logger.info(this, "onOffhook() room is null");
            return;
        }

        Logger.info(this, "onOffhook() runtime.getCallState = "+runtime.getCallState());

        final String myNo = PhoneInfo.getCachedPhoneNumber(context);
        // A null call state returns before the final "offhook" broadcast, so launchers are not
        // told.
        if (runtime.getCallState() == null)
        {
            return;
        }
        // From OUTGOING_CALL or RINGING the state becomes OFFHOOK. From OFFHOOK, meaning a second
        // call was answered, launchers get "waiting-idle". UNKNOWN and IDLE match no case and
        // leave the state unchanged.
        switch (runtime.getCallState())
        {
            case OUTGOING_CALL:
                Logger.info(this, "CallFilter/onOffhook/outgoing/" + phoneNo);
                runtime.setCallState(CallState.OFFHOOK, "onOffhook");
                break;
            case OFFHOOK:
                Logger.info(this, "CallFilter/onOffhook/Offhook/" + phoneNo);
                sendCallStateToLaunchers(getContext(), "waiting-idle", phoneNo);
                break;
            case RINGING:
                Logger.info(this, "CallFilter/onOffhook/ringing/" + phoneNo);
                runtime.setCallState(CallState.OFFHOOK, "onOffhook");
                if(room.isRoomType_GroupCall())
                {
                    requestNotificationAccess(getContext(), room, myNo);

                    // An existing history record for this sid is marked received with "Y".
                    // Otherwise the room's own history object is marked "Y" and inserted as a new
                    // record.
                    if(HistoryManager.hasRoom(room.getSid()))
                    {
                        HistoryManager.updateRoomField(room.getSid(), "Y");
                    }
                    else
                    {
                        room.getHistoryObject().setRecvYN("Y");
                        HistoryManager.insertHistoryNow(room);
                    }

                    // When the answer came from the app, the launcher starts immediately.
                    // Otherwise polling waits until the server shows the user joined, or until the
                    // user is found to be SKT.
                    if (runtime.getAppAnswer() == true)
                    {
                        startReceiverLauncher(context, runtime, room, phoneNo);
                    }
                    else
                    {
                        startCheckTask2(context, runtime, room, phoneNo);
                    }
                }
                break;
        }
        // This runs for every non-null state. In the OFFHOOK case, launchers therefore get
        // "waiting-idle" followed by "offhook".
        sendCallStateToLaunchers(getContext(), "offhook", phoneNo);
    }

    @Override
    public void onRinging2(final Context context, final String phone_no)
    {
        offhooked = false;
        Logger.info(this, "onRinging() remote_no=[%s], offhooked=[%b]", phone_no, offhooked);

        // When the app properties table reports not joined, a ringing call is ignored entirely:
        // nothing is broadcast and no check is made.
        final AppPropertiesTable joinTable = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        if (joinTable.isJoined() == false)
        {
            Logger.info(this, "CallFilter/!unregister");
            return;
        }

        // Tells NSKTRingingService receivers that the phone is ringing. The action is the class's
        // toString() string, like the one used by sendToLauncher2.
        Intent intent = new Intent(NSKTRingingService.class.toString());
        intent.putExtra("call_state", "ringing");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        EventMessage.Builder builder = new EventMessage.Builder();
        builder.setType(11200);
        EventBus.post(builder.build());

        // A ringing call while LauncherService or RingingService runs with a room set is treated
        // as call waiting. Launchers get "waiting-ringing" and the number is not checked as a
        // group call. An exception here falls through to the normal check.
        if (LauncherService.running || RingingService.running)
        {
            try
            {
                Runtime runtime = Storage.getInstance().getRuntime();
                if (runtime != null)
                {
                    if (runtime.getRoom() != null)
                    {
                        sendCallStateToLaunchers(getContext(), "waiting-ringing", phone_no);
                        Logger.info(this, "c/w sendMessage...");
                        return;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // ##### Request GroupCall status
        if (phone_no != null && phone_no.length() > 0)
        {
            // Numbers that PhoneNumberUtil2 rejects end processing. Empty or null numbers skip the
            // whole check without any log.
            if (PhoneNumberUtil2.isValidPhone(phone_no) == false)
            {
                Logger.info(this, "TgroupOn / invalid phone number.");
                return;
            }

            // The server is asked with the formatted number, while the raw number is what gets
            // passed to the services and the poll task.
            final String final_subject = PhoneInfo.formatPhoneNumber(context, phone_no);
            // A false return leads to one retry after 2000 ms. If the retry also returns false,
            // the raw number is saved under the preference key "incomming_no".
            boolean getGroupCallCheckInfo = requestGroupCallCheck2(context, phone_no, final_subject);
            Logger.debug(this, "retry result=[%b]", getGroupCallCheckInfo);
            if (getGroupCallCheckInfo == false)
            {
                Logger.debug(this, "retry requestGroupCallCheck() delay 2 second", getGroupCallCheckInfo);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        boolean getGroupCallCheckInfo = requestGroupCallCheck2(context, phone_no, final_subject);
                        Logger.debug(this, "retry result=[%b]", getGroupCallCheckInfo);
                        if (getGroupCallCheckInfo == false)
                            PrefStore.putString(context, "incomming_no", phone_no);
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onIdle2(Context context)
    {
        // Resets offhooked. Without a Runtime or a room, no state is changed and nothing is
        // broadcast.
        offhooked = false;
        Logger.info(this, "onIdle() offhooked=[%b]", offhooked);
        final Runtime runtime = Storage.getInstance().getRuntime();
        if (runtime == null) return;

        final RoomObject room = runtime.getRoom();
        if (room == null) return;

        final String myNo = PhoneInfo.getCachedPhoneNumber(context);
        // A live-cast listener who is not the owner is moved from a null or IDLE state to OFFHOOK,
        // so the switch below takes its "waiting-idle" branch. Example: a listener in IDLE becomes
        // OFFHOOK, launchers get "waiting-idle", notifyStarted is cleared, and the Runtime is
        // kept.
        if ((room.isRoomType_LiveCast()) && (!room.isOwner(myNo)))
        {
            if (runtime.getCallState() == null)
            {
                runtime.setCallState(CallState.OFFHOOK, "onIdle");
            }
            else if (runtime.isCallState_Idle())
            {
                runtime.setCallState(CallState.OFFHOOK, "onIdle");
            }
        }
        // For any other room, a null state goes straight to finishCall.
        if (runtime.getCallState() == null)
        {
            finishCall(runtime);
            return;
        }

        Logger.info(this, "LIVECAST/CW "+runtime.getCallState().toString());
        // Only OFFHOOK or RINGING for a non-owner live-cast listener keeps the session. Every
        // other combination ends it through finishCall.
        switch (runtime.getCallState())
        {
            case OFFHOOK:
            case RINGING:
                if ((room.isRoomType_LiveCast()) && (!room.isOwner(myNo)))
                {
                    Logger.info(this, "LIVECAST/CW waiting-idle");
                    // An empty string rather than null is passed, so the broadcast still carries a
                    // "param" extra, with an empty value.
                    sendCallStateToLaunchers(getContext(), "waiting-idle", "");
                    runtime.setNotifyStarted(false);
                    return;
                }
                break;
        }
        finishCall(runtime);
    }

    /**
     * Forces the state to idle only when PhoneInfo reports that no call is active, so a real
     * ongoing call is not overridden.
     */
    public static void forceIdleCallState(final Context context)
    {
        if (PhoneInfo.isInCall(context) == false)
        {
            forceCallState(context, "idle");
        }
    }

    /**
     * Order matters here. sendCallStateToLaunchers reads the launcher action names from the
     * current Runtime, so the "idle" broadcast happens before freeRuntime. The Runtime is kept
     * while LauncherService.running is true.
     */
    public final void finishCall(Runtime runtime)
    {
        runtime.setCallState(CallState.IDLE, "onIdle");

        stopCheckTask();

        sendCallStateToLaunchers(getContext(), "idle", null);

        Logger.info(this, "jdoe LauncherService.running = [%b]", LauncherService.running);
        if (LauncherService.running == false)
        {
            Storage.getInstance().freeRuntime("CallFilterReceiver/onIdle");
        }
    }

    /**
     * Does nothing if the launcher is already running. Otherwise it installs a
     * GroupCallCallingView as the launcher layout and a GroupCallEndLayout as the idle layout on a
     * fresh root layout, then starts LauncherService with "remote_no". These layouts are in place
     * before the service starts.
     */
    public final void startReceiverLauncher(Context context, Runtime runtime, RoomObject room, String phoneNo)
    {
        Logger.debug(this, "startGroupCallReceiverLauncherService");
        if (LauncherService.running == true)
        {
            Logger.info(this, "Already LauncherService Started");
            return;
        }

        RootLayout layout = runtime.inflateRootLayout();
        runtime.setLauncherLayout(new GroupCallCallingView(layout, room, false, false));
        runtime.setIdleLayout(new GroupCallEndLayout(layout, room, -1));

        Intent intent = new Intent(context, LauncherService.class);
        intent.putExtra("remote_no", phoneNo);
        // Android 8.0 and later restrict background service starts, so a foreground start is used
        // there. Earlier versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ContextCompat.startForegroundService(context, intent);
            Logger.debug(this, "startForegroundService()");
        }
        else
        {
            context.startService(intent);
            Logger.debug(this, "startService()");
        }
    }

    /**
     * Only one poll thread exists at a time. A second call while checkThread is non-null is logged
     * and ignored, and the new room and number are not used.
     */
    public synchronized void startCheckTask2(Context context, Runtime runtime, RoomObject room, String phoneNo)
    {
        if (checkThread != null)
        {
            Logger.info(this, "startCheckTask() - Already running...");
            return;
        }

        checkTaskRunning = true;
        checkThread = new Thread(new CheckTask(context, runtime, room, phoneNo));
        checkThread.start();
    }

    /**
     * Starts RingingService with the caller's raw number as "remote_no", in the foreground on
     * Android 8.0 and later.
     */
    public final void startRingingService(Context context, String phone_no)
    {
        Logger.debug(this, "startGroupCallRingingService - enter");

        Intent intent = new Intent(context, RingingService.class);
        intent.putExtra("remote_no", phone_no);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ContextCompat.startForegroundService(context, intent);
            Logger.debug(this, "startForegroundService()");
        }
        else
        {
            context.startService(intent);
            Logger.debug(this, "startService()");
        }
    }

    /**
     * Unlike startReceiverLauncher, this neither checks LauncherService.running nor installs any
     * layouts before starting the service.
     */
    public final void startLauncherService(Context context, String phone_no)
    {
        Logger.debug(this, "startGroupCallSenderLauncherService");

        Intent intent = new Intent(context, LauncherService.class);
        intent.putExtra("remote_no", phone_no);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ContextCompat.startForegroundService(context, intent);
        }
        else
        {
            context.startService(intent);
        }
    }

    /**
     * Returns what checkGroupCall returns, not the server outcome. On a successful reply, the
     * callback acts only if the Runtime then holds a group-call room. It chooses the offhook or
     * ringing path from offhooked, and 1000 ms later updates that room's history.
     */
    public final boolean requestGroupCallCheck2(final Context context, final String phone_no, final String final_subject)
    {
        Logger.debug(this, "requestGroupCallCheck()");

        boolean getGroupCallCheckInfo = LssGroupCallAccessor.checkGroupCall(final_subject, new TI2HTTPRequestVerifier.IHttpResponse()
        {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR errCode, String resultData)
            {
                Logger.verbose(this, "onResult() [%s]", errCode.getCode());

                if (errCode.SUCCEEDED())
                {
                    Runtime runtime = Storage.getInstance().getRuntime();
                    if (runtime == null)
                    {
                        Logger.info(this, "onResult() runtime is null");
                        return;
                    }

                    final RoomObject room = runtime.getRoom();
                    if (room == null)
                    {
                        Logger.info(this, "onResult() room is null");
                        return;
                    }

                    if(room.isRoomType_GroupCall())
                    {
                        Logger.debug(this, "onResult() offhooked = [%b]", isOffhooked());
                        // Example: the user answers before the reply arrives. onOffhook2 has set
                        // offhooked to true, so the state becomes OFFHOOK and polling starts
                        // instead of the ringing screen.
                        if (isOffhooked() == true)
                        {
                            runtime.setCallState(CallState.OFFHOOK, "onOffHook");
                            startCheckTask2(context, runtime, room, phone_no);
                        }
                        else
                        {
                            runtime.setCallState(CallState.RINGING, "onRinging");
                            startRingingService(context, phone_no);
                        }

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The history group id is looked up from the room's text, and the
                                // history extra for this sid is set to "1".
                                int group_id = HistoryManager.getHistoryGroupId(room.getText());

                                String sid = room.getSid();
                                HistoryManager.updateExtra(sid, group_id, "1");
                                // Saved after its extra, which the history reload this starts reads.
                                HistoryManager.insertHistoryNow(room);
                            }
                        }, 1000);
                    }
                }
            }
        });
        return getGroupCallCheckInfo;
    }

    /**
     * Returns at once when the launcher is running or the device is an SKT user. Otherwise it
     * checks the notification setting. Only when that check reports false, and the Runtime's
     * current room is a group call, does it send an answer request for that room.
     */
    public final void requestNotificationAccess(final Context context, final RoomObject room, final String myNo)
    {
        boolean runningLauncherService = LauncherService.running;
        if (runningLauncherService == true)
        {
            Logger.info(this, "jdoe LauncherService.running [%b]", runningLauncherService);
            return;
        }

        if (PhoneInfo.collectSystemInfo(getContext()).isSktUser() == true)
        {
            return;
        }

        APP.checkNotificationSetting2(getContext(), new MAIN.BooleanCallback()
        {
            @Override
            public void onResult(boolean result)
            {
                // An enabled setting ends the flow with no request sent.
                if (result == true)
                {
                    return;
                }

                Logger.info(this, "jdoe 3 알림 접근 허용 권한이 false!!!!!!!!!!");

                Runtime runtime = Storage.getInstance().getRuntime();
                if (runtime == null)
                {
                    return;
                }

                RoomBaseObject room = runtime.getRoom();
                if (room == null)
                {
                    return;
                }

                if (room.isRoomType_GroupCall() == false)
                {
                    return;
                }

                Logger.debug(this, "jdoe isGroupCall()");

                // The reply is only logged. The failure dialog appears only when answerGroupCall
                // returns false, not when the server later reports an error.
                if (LssGroupCallAccessor.answerGroupCall(room.getSid(), room.getRoomNo(), true, new TI2HTTPRequestVerifier.IHttpResponse()
                {
                    @Override
                    public void onResult(TI2HTTP.EHTTP_ERROR errCode, String response)
                    {
                        Logger.info(this, "jdoe 응답 성공");
                    }
                }) == false)
                {
                    DialogHelper.showRequestFailed(getContext());
                }
            }
        });
    }

    /**
     * The user must be a member of the room; otherwise a "not participant" toast appears and
     * nothing is sent. The flow shows progress, tries the live room with the member's pass number,
     * and on success fetches group-call info. It then sets up layouts and starts LauncherService
     * on the handler's looper.
     */
    public final void joinGroupCall(final Context context, final RoomObject room)
    {
        final String myNo = PhoneInfo.getCachedPhoneNumber(context);

        final MemberValueExtractor regular_member = room.getMember(myNo);
        if (regular_member == null)
        {
            ToastUtil.show(context, context.getResources().getString(R.string.group_call_not_participant));
            return;
        }

        AlertHelper.showProgress(context, false, "reqLiveRoomTrying");
        LssGroupCallAccessor.tryLiveRoom(room.getSid(), room.getRoomNo(),  regular_member.getPassNo(), new TI2HTTPRequestVerifier.IHttpResponse()
        {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR errCode, String response)
            {
                Logger.debug(this, "jdoe reqLiveRoomTrying() result [%d] [%s]", errCode.getCode(), response);
                if (errCode.SUCCEEDED())
                {
                    LssGroupCallAccessor.getGroupCallInfo(room.getSid(), true, new TI2HTTPRequestVerifier.IHttpResponse()
                    {
                        @Override
                        public void onResult(TI2HTTP.EHTTP_ERROR errCode, String resultData)
                        {
                            Logger.debug(this, "reqGroupCallInfo() onResult() result [%d] [%s]", errCode.getCode(), resultData);
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The info reply is checked inside the posted runnable, so
                                    // both the success work and the error toast run on the
                                    // handler's looper.
                                    if(errCode.SUCCEEDED())
                                    {
                                        Runtime runtime = Storage.getInstance().getRuntime();
                                        if (runtime == null)
                                        {
                                            Logger.debug(this, "jdoe reqGroupCallInfo() runtime is null");
                                            return;
                                        }

                                        // From here on the Runtime's current room is used, which
                                        // shadows the room passed in.
                                        final RoomObject room = runtime.getRoom();
                                        if (room == null)
                                        {
                                            Logger.debug(this, "jdoe reqGroupCallInfo() room is null");
                                            return;
                                        }

                                        runtime.setCallState(CallState.OFFHOOK, "onOffhook");
                                        RootLayout root = runtime.inflateRootLayout();
                                        // Only the room's owner gets the calling view with its
                                        // fourth flag set to true. The owner's history also gets
                                        // the group id whose name matches the room text, unless
                                        // the lookup returns -1.
                                        if (room.isOwner(myNo))
                                        {
                                            final int group_id = GroupManager.getGroupIdByName(room.getText());
                                            if (group_id != -1)
                                            {
                                                room.getHistoryObject().setGroupId(group_id, "GroupCallReservationAlrimUI/procCall");
                                                room.getHistoryObject().setCallPathGroup();
                                            }
                                            runtime.setLauncherLayout(new GroupCallCallingView(root, room, false, true));
                                        }
                                        else
                                        {
                                            runtime.setLauncherLayout(new GroupCallCallingView(root, room, false, false));
                                        }

                                        runtime.setIdleLayout(new GroupCallEndLayout(root, room, -1));
                                        String call_number = room.getCallNumber();
                                        // The launcher is started with the room's call number, not
                                        // with the dialled number.
                                        LauncherService.start(context, call_number);

                                        Handler handler = new Handler(Looper.getMainLooper());
                                        // After 1000 ms the Runtime's room history is marked not
                                        // received with "N" and inserted, if a Runtime and a room
                                        // still exist then.
                                        handler.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                Runtime runtime = Storage.getInstance().getRuntime();
                                                if (runtime == null)
                                                {
                                                    return;
                                                }

                                                RoomObject room = runtime.getRoom();
                                                if (room == null)
                                                {
                                                    return;
                                                }

                                                room.getHistoryObject().setRecvYN("N");
                                                HistoryManager.insertHistoryNow(room);
                                            }
                                        }, 1000);
                                    }
                                    else
                                    {
                                        String error_text = String.format(context.getResources().getString(R.string.popup_error_groupcall_info));
                                        ToastUtil.show(context, error_text);
                                    }
                                }
                            });
                        }
                    });
                }
                else
                {
                    // HTTP_NOT_FOUND from the live-room attempt shows the "group call ended"
                    // toast. Every other error is only logged.
                    switch (errCode)
                    {
                        case HTTP_NOT_FOUND:
                            String error_text = String.format(context.getResources().getString(R.string.popup_error_groupcall_end));
                            ToastUtil.show(context, error_text);
                            break;
                        default:
                            Logger.warn(errCode.toString());
                    }
                }
            }
        });
    }
}

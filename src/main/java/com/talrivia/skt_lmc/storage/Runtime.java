/*
 * Holds the call-session state the app shares through one instance: rooms keyed by their getKey(),
 * the current room, the phone call state, registered launcher broadcast actions, layouts, the LCS
 * handle, a call-path code and several flags. A Timer ticks every 0.5 s and posts to the root
 * layout's Handler, which writes the elapsed call time of the current room into up to two
 * TextViews. clear() sets both collections to null, and of the collection methods only
 * broadcastRuntimeLaunchers checks for that, so the others expect clear() not to have run yet.
 */
package com.talrivia.skt_lmc.storage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.receiver.CallFilterReciver;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.LCS;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BgmObjectContainer;
import unnamed.BaseLayout;
import unnamed.CoverChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.PhoneInfo;
import unnamed.TimeUtils;

public class Runtime extends BgmObjectContainer<Runtime> {

    /**
     * Keyed by RoomObject.getKey(), so adding a room whose key is already present replaces the
     * earlier one.
     */
    public HashMap<String, RoomObject> rooms = null;

    /**
     * The current room. getRoom() picks it on its own when it is null and exactly one room is
     * stored.
     */
    public RoomObject room = null;
    public CallFilterReciver.CallState callState = null;

    // Launcher service action name
    public List<String> actions = null;

    // Launcher
    public BaseLayout offhookLayout = null;
    public BaseLayout idleLayout = null;
    public RootLayout rootLayout = null;

    // Room enter timestamp
    public long roomTimeStamp = 0L;
    public Timer timer = null;
    public CallTimerTask timerTask = null;
    public TextView timerView = null;
    public TextView timerViewHistory = null;

    public LCS lcs = null;
    /**
     * Codes set by the setters below: "1" normal, "2" group, "3" history.
     */
    public String callPath = "1"; // default
    public boolean app_answer = false;

    // Runtime object lock
    public boolean objLock = false;

    // Layout minimize
    public boolean layout_minimize = false;

    public boolean notify_started_state = false;

    public final Context context;

    public Runtime(final Context context) {
        this.context = context;

        // Field initializers have already set these to null, so both collections are always
        // created here.
        if(rooms == null){
            rooms = new HashMap<String, RoomObject>();
        }

        if(actions == null){
            actions = new ArrayList<String>();
        }
    }

    /**
     * Drops the launcher actions and the layout and LCS references. It leaves the timer, the
     * current room and the call state as they are.
     */
    private void clean(){

        if(actions != null){
            actions.clear();
            actions = null;
        }

        rootLayout = null;
        offhookLayout = null;
        idleLayout = null;
        lcs = null;
    }

    /**
     * Returns the map size after the put. Two rooms with distinct keys give 1 and then 2, while
     * the same key added twice gives 1 both times.
     */
    public int addRoom(RoomObject room){
        rooms.put(room.getKey(), room);
        return rooms.size();
    }

    /**
     * LAUNCHER에 CallState ~~~
     * @param context
     * @param cstate
     * @param comment
     */
    public int broadcastRuntimeLaunchers(Context context, final String cstate, final String comment){
        // Sends one local broadcast per registered action, carrying cstate as "event_state" and
        // comment as "command". It uses the context argument, not the field. The result is -1 when
        // actions is null and otherwise the number of registered actions, even if a send fails
        // partway through.
        String action;
        int length = 0;

        try {
            if(actions == null) return -1;

            length = actions.size();
            for (int i=0; i<length; i++){
                action = actions.get(i);
                Intent intent = new Intent(action);
                intent.putExtra("event_state", cstate);
                intent.putExtra("command",comment);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return length;
    }

    @Override
    public void clear() {
        // Empties and then drops the rooms map, and then releases the rest through clean().
        if(rooms != null){
            rooms.clear();
            rooms = null;
        }

        clean();
    }

    /**
     * Removes only the first entry equal to actionName, so duplicates stay. The loop stops right
     * after the removal, so the shifted indexes are never read.
     */
    public void delLauncherActionName(final String actionName){
        String item;
        int length = actions.size();

        for (int i=0; i<length; i++){
            item = actions.get(i);
            if (item.equals(actionName)) {
                actions.remove(i);
                break;
            }
        }
    }

    /**
     * Removes by the room's key and returns how many rooms remain.
     */
    public int delRoom(RoomObject room){
        return delRoom(room.getKey());
    }

    public boolean getAppAnswer() {
        return app_answer;
    }

    public String getCallPath() {
        return callPath;
    }

    public CallFilterReciver.CallState getCallState() {
        return callState;
    }

    public BaseLayout getIdleLayout() {
        return idleLayout;
    }

    public List<String> getLauncherActionName(){
        return actions;
    }

    public BaseLayout getLauncherLayout() {
        return offhookLayout;
    }

    public boolean getLayoutMinimize() {
        return layout_minimize;
    }

    /**
     * Logs the caller tag and the current handle before returning it.
     */
    public LCS getLcs(final String where) {
        Logger.debug("["+where+"] LCS/getLcs() - " + lcs);
        return lcs;
    }

    public boolean getObjLock() {
        return objLock;
    }

    public RoomObject getRoom(String key){
        return rooms.get(key);
    }

    /**
     * When no current room is set and exactly one room is stored, that room is adopted and cached
     * as current. With two or more rooms and none selected, the result is null. If the single
     * stored value is null, the result stays null as well.
     */
    public RoomObject getRoom() {
        if(room == null && rooms.size() == 1){
            Set<String> keys = rooms.keySet();
            RoomObject ro;

            for(String key: keys) {
                ro = rooms.get(key);
                if(ro != null) {
                    room = ro;
                    break;
                }
            }
        }

        return room;
    }

    public long getRoomTimeStamp() {
        return roomTimeStamp;
    }

    public RootLayout getRootLayout() {
        return rootLayout;
    }

    public Timer getTimer() {
        return timer;
    }

    /**
     * Inflates notice_main with no parent. If the inflate or the cast fails, the error is printed
     * and the previous rootLayout is returned.
     */
    public RootLayout inflateRootLayout(){
        try {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootLayout = (RootLayout) inflater.inflate(R.layout.notice_main, null);
        } catch (Exception e){
            e.printStackTrace();
        }
        return rootLayout;
    }

    /**
     * Enum identity comparison. While callState is null, all four isCallState_ checks return
     * false.
     */
    public boolean isCallState_Idle(){
        return (callState == CallFilterReciver.CallState.IDLE);
    }

    public boolean isCallState_Offhook(){
        return (callState == CallFilterReciver.CallState.OFFHOOK);
    }

    public boolean isCallState_Outgoing(){
        return (callState == CallFilterReciver.CallState.OUTGOING_CALL);
    }

    public boolean isCallState_Ringing(){
        return (callState == CallFilterReciver.CallState.RINGING);
    }

    public boolean isNotifyStarted() {
        return notify_started_state;
    }

    /**
     * Sends the started broadcast once while the phone is not idle. The notify flag then blocks
     * repeats until setNotifyStarted(false) resets it.
     */
    public void sendOfNotNotifyStarted(final String where){
        final Context context = this.context;
        Logger.info("[" + where + "] sendOfNotNotifyStarted -  callIdle:" + PhoneInfo.isCallIdle(context) + ",notified:" + isNotifyStarted());
        if (!PhoneInfo.isCallIdle(context) && !isNotifyStarted()){
            CoverChecker.sendStartedBroadcast(context);
            setNotifyStarted(true);
        }

    }

    /**
     * Removing a key that is absent leaves the size unchanged. The current room field is not
     * cleared even when this removes it.
     */
    public int delRoom(final String key){
        rooms.remove(key);
        return rooms.size();
    }

    public void setAppAnswer(final boolean app_answer) {
        this.app_answer = app_answer;
    }

    public void setCallPath(final String path) {
        this.callPath = path;
    }

    public void setCallPath_Group() {
        this.callPath = "2";
    }

    public void setCallPath_History() {
        this.callPath = "3";
    }

    public void setCallPath_Normal() {
        this.callPath = "1";
    }

    /**
     * The where tag is only logged, to trace which caller changed the state.
     */
    public void setCallState(final CallFilterReciver.CallState cstate, final String where){
        Logger.debug(this, "["+where+"] setCallState: " + cstate);
        callState = cstate;
    }

    public void setIdleLayout(BaseLayout layout) {
        idleLayout = layout;
    }

    public void setLauncherActionName(final String actionName){
        actions.add(actionName);
    }

    public void setLauncherLayout(BaseLayout baseLayout) {
        offhookLayout = baseLayout;
    }

    public void setLayoutMinimize(boolean layout_minimize) {
        this.layout_minimize = layout_minimize;
    }

    public void setLcs(LCS lcs, final String where) {
        this.lcs = lcs;
        Logger.debug("["+where+"] LCS/setLcs() - " + lcs);
    }

    public void setNotifyStarted(final boolean b){
        notify_started_state = b;
    }

    public void setObjLock(boolean b) {
        objLock = b;
    }

    /**
     * An unknown key sets room to null, which later lets getRoom() select the room on its own
     * again if exactly one is stored.
     */
    public void setRoom(String key) {
        room = rooms.get(key);
    }

    public void setRoomTimeStamp(long roomTimeStamp) {
        this.roomTimeStamp = roomTimeStamp;
    }

    public void setTimerView(TextView timerView) {
        this.timerView = timerView;
    }

    public void setTimerViewHistory(TextView timerViewHistory) {
        this.timerViewHistory = timerViewHistory;
    }

    /**
     * start timer
     */
    public void startTimer(){
        if(timerTask == null)
            timerTask = new CallTimerTask();

        if(timer == null) {
            timer = new Timer();

            // The first run happens at once, then one every 500 ms.
            timer.schedule(timerTask, 0, 500L); // 0.5 sec
            Logger.debug(this ,"devuser startTimer()", new Object[0]);
        }
    }

    /**
     * A cancelled TimerTask or Timer cannot be scheduled again, so both are set to null here and
     * the next startTimer() builds new ones.
     */
    public void stopTimer(){

        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if(timer != null) {
            timer.cancel();
            timer = null;
            Logger.debug(this ,"devuser stopTimer()", new Object[0]);
        }
    }

    /**
     * Runs on the Timer's own thread, so the TextView updates are posted to the root layout's
     * Handler. A tick is skipped while there is no root layout or it has no Handler, which is the
     * case when the view is not attached.
     */
    public class CallTimerTask extends TimerTask {
        private CallTimerTask() {}

        @Override
        public void run() {
            if(rootLayout==null)
                return;

            if(rootLayout.getHandler() == null)
                return;

            rootLayout.getHandler().post(new Runnable() {
                @Override
                public void run() {
                if(room == null) return;

                // Elapsed whole seconds, truncated. A call started 90,500 ms ago gives 90.
                long current = System.currentTimeMillis();
                long entered = room.getStartCalling();
                String stringOfTime = TimeUtils.formatDuration((current - entered) / 1000);

                if(timerView != null)
                    timerView.setText(stringOfTime);

                if(timerViewHistory != null)
                    timerViewHistory.setText(stringOfTime);
                }
            });
        }

    }

}

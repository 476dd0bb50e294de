/*
 * A group-call screen that shows call state icons, handles the call control buttons and reacts to
 * realtime room events. The constructor chooses the layout mode from the room's cast flag and
 * stream URL, then wires the click listener, the menu listener and a history view. Button clicks
 * go through clickListener and then handleProfileClick. Realtime events update icons and counts
 * through handler posts. openInviteList is shared by the member-add and invite buttons and pushes
 * a contact picker whose back key goes through keyListener.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.receiver.CallFilterReciver;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupCallCallingView extends AbstractGroupCallCallingUI {

    public GroupCallCallingView(RootLayout rootLayout, RoomObject room, boolean isGroupCall, boolean isRecovery) {
        super(rootLayout, R.layout.group_call_calling_both, room, isGroupCall, true, isRecovery);
        // Java runs field initializers only after the superclass constructor returns, so
        // clickListener can be handed over here but not in the super call.
        viewClickListener = clickListener;

        RoomObject activeRoom = room;
        // A cast room shows the open-listen title and still runs the full setup below.
        if(activeRoom.isCast_flag()){
            showOpenListenTitleLayout2();
        }else if(!TextUtils.isEmpty(activeRoom.getStreamUrl())){
            showOpenListenTitleLayout2();
            // A non-cast room with a non-empty stream URL only starts the call timer and returns
            // early, so no menu listener, record icon or history view is set up for it.
            startCallTimer();
            return;
        }

        setOnClickMenu(menuClickListener);
        onRuntimeUpdate();

        // Restores the record icon when the call is already being recorded, for example on
        // recovery, since no RECORDING_START event will arrive for it.
        if(this.room.isRecording()){
            recordIcon.setVisibility(View.VISIBLE);
        }

        // This history view is replaced by a new one each time the note button passes its member
        // check.
        historyUI = new GroupHistoryView(this.rootLayout, this.room, this.isGroupCall, historyListener);
        historyUI.setOnHistoryUIEvent(memberActionListener);
    }

    public void setTitle(String title) {
        countText.setText(title);
    }

    @Override
    public void onRuntimeUpdate(){
        if(Storage.getInstance().getRuntime()==null){
            Logger.warn(this,"showOptionMenu() runtime is null. check the source");
            return;
        }

    }

    /**
     * Does nothing unless the room is a cast room. Otherwise it shows the speaker count and
     * replaces the title text with the room text. The inline-refresh event calls it again so the
     * count stays current.
     */
    public void showOpenListenTitleLayout2(){
        Logger.debug(this,"jdoe showOpenListenTitleLayout() room.isCast_flag=[%b]",room.isCast_flag());
        if(!room.isCast_flag()){
            return;
        }
        openListenLayout.setVisibility(View.VISIBLE);
        openListenIcon.setVisibility(View.VISIBLE);
        openListenCountText.setText(String.valueOf(room.getSpeaker_count()));
        countText.setText(room.getText());

    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.debug(this,"onClick() view=[%s]",view);
            // Every branch ends with break except the note branch's early return, so
            // handleProfileClick runs after each click except a note click that fails its member
            // check.
            switch (view.getId()) {
                case R.id.ID_GROUP_CALL_CALLING_BTN_CALL_OFF:
                case R.id.ID_GROUP_CALL_PROFILE_BTN_CALL_OFF:
                    // Forces the call filter into the idle state first. If the phone still does
                    // not report an idle call afterwards, checkNotificationPermission2 runs.
                    CallFilterReciver.forceIdleCallState(context);
                    if(!PhoneInfo.isCallIdle(view.getContext())){
                        checkNotificationPermission2();
                    }
                    break;

                case R.id.ID_GROUP_CALL_CALLING_BTN_NOTE:
                    // With fewer than two joined members, for example one, the click is dropped
                    // before the history list opens.
                    if (room.getJoinedCount() < 2) {
                        return;
                    }
                    historyUI = new GroupHistoryView(rootLayout, room, isGroupCall, historyListener);
                    historyUI.setOnHistoryUIEvent(memberActionListener);
                    historyUI.gotoListView2();
                    rootLayout.pushLayout(historyUI, true);
                    break;

                case R.id.ID_GROUP_CALL_CALLING_BTN_OPTION:
                    // The title background follows the button's selected state as it is when this
                    // listener runs.
                    if (view.isSelected()) {
                        findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_LAYOUT).setBackgroundResource(R.drawable.b_top_bg_03);
                    } else {
                        findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_LAYOUT).setBackgroundResource(R.drawable.img_bg_g);
                    }
                    break;

                case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_BLOCK:
                    if (view.isSelected()) {
                        muteIcon.setVisibility(View.VISIBLE);
                    } else {
                        muteIcon.setVisibility(View.GONE);
                    }
                    break;
                case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_BLUETOOTH:
                    if (view.isSelected()) {
                        btnBluetoothIcon.setVisibility(View.VISIBLE);
                    } else {
                        btnBluetoothIcon.setVisibility(View.GONE);
                    }
                    break;
                case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_MEMBER_ADD:
                    // The room owner, matched by the cached phone number, opens the invite list as
                    // type 2, and any other member opens it as type 1. A programmatic click on the
                    // member tab's option button follows.
                    String myMdn=PhoneInfo.getCachedPhoneNumber(context);
                    if(room.isOwner(myMdn)){
                        openInviteList(2);
                    }else{
                        openInviteList(1);
                    }
                    getTabMemberSenderUI().getBtnOption().performClick();
                    break;
                case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_MUSIC:
                    // Click event 1 is sent before the background-music menu opens, and
                    // openInviteList sends event 3.
                    sendClickEvent(1);
                    showBgmMenu(view);
                    break;

                case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_OPEN_LISTEN:
                    // Only the selected state starts open listen. An unselected click changes
                    // nothing in this branch.
                    if(view.isSelected()){
                        openListenLayout.setVisibility(View.VISIBLE);
                        openListenIcon.setVisibility(View.VISIBLE);
                        HistoryManager.updateOpenListen2(room.getSid(), room.getCast_url());

                        ToastUtil.show(context, context.getResources().getString(R.string.open_listen_start));
                        // The share runs 500 ms after the click. It reads the runtime again and
                        // uses the runtime's current room, which shadows the room field, so a call
                        // that ended in the meantime stops the share.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Runtime runtime = Storage.getInstance().getRuntime();
                                if (runtime == null) {
                                    return;
                                }
                                final RoomObject room = runtime.getRoom();
                                if (room == null) {
                                    return;
                                }

                                int preShareViaType = 0;
                                // The clicked view's tag must hold an Integer layout id. Each
                                // known share-via id maps to a type code: 0, 1, 2, or -1 for the
                                // more option. Any other tag returns before the home screen is
                                // launched.
                                switch((Integer)view.getTag()){
                                    case R.id.ID_OPEN_LISTEN_SHARE_VIA_SMS_LY:
                                        preShareViaType = 0;
                                        break;
                                    case R.id.ID_OPEN_LISTEN_SHARE_VIA_KAKAO_LY:
                                        preShareViaType = 1;
                                        break;
                                    case R.id.ID_OPEN_LISTEN_SHARE_VIA_BNAD_LY:
                                        preShareViaType = 2;
                                        break;
                                    case R.id.ID_OPEN_LISTEN_SHARE_VIA_MORE_LY:
                                        preShareViaType = -1;
                                        break;
                                    default:
                                        return;
                                }

                                // Go to the home screen before sharing
                                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                                launchIntent.addCategory(Intent.CATEGORY_HOME);
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(launchIntent);

                                ShareHelper share = new ShareHelper(context);
                                // The share text is filled with the cast title, cast URL, room
                                // number and password. An empty password is replaced by a fixed
                                // placeholder text.
                                String play_open_listen = context.getString(R.string.recommend_text_open_listen_content,
                                        room.getCast_title(),
                                        room.getCast_url(),
                                        room.getRoomNo(),
                                        TextUtils.isEmpty(room.getCast_room_password()) ? "없음" : room.getCast_room_password()
                                );

                                share.shareWithFallback(preShareViaType, play_open_listen);


                                // After the share starts, the runtime launchers receive
                                // show_launcher=false.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs 1.5 s after the click and reads the runtime
                                        // again, since the call may have ended by then.
                                        Runtime currentRuntime = Storage.getInstance().getRuntime();
                                        if (currentRuntime == null) {
                                            return;
                                        }
                                        currentRuntime.broadcastRuntimeLaunchers(context,"show_launcher", "false");
                                    }
                                },1000);
                            }
                        },500);
                    }
                    break;

                case R.id.ID_GROUP_CALL_CALLING_OEM_BTN_SPEAKER:
                    if (view.isSelected()) {
                        speakerIcon.setVisibility(View.VISIBLE);
                    } else {
                        speakerIcon.setVisibility(View.GONE);
                    }
                    break;
            }
            // The profile invite button is handled here so that it works through the same listener
            // as the calling-screen buttons.
            handleProfileClick(view);
        }
    };

    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only the release of the back key is acted on. The key-down event and any other key
            // return false, so they are not consumed.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }

            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }

            // The result of the root layout's back handling becomes the consumed flag.
            return rootLayout.onBackPressed();
        }
    };

    /**
     * Only the profile invite button does anything here, opening the invite list as type 1. Any
     * other id is ignored.
     */
    public final void handleProfileClick(View view) {
        switch (view.getId()) {
            case R.id.ID_GROUP_CALL_PROFILE_BTN_INVITE:
                openInviteList(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRealtimeEvent(ALCS.ELCS_CONTENT_TYPE contentType, String from, String to, String tid, String command, String id, Object data1, List<ContactObject> data2, String message) {
        // The superclass handles each event first, and the switch only adds this screen's view
        // updates.
        super.onRealtimeEvent(contentType, from, to, tid, command,id,data1,data2,message);
        switch (contentType) {
            case CONTENT_TYPE_LEAVE:
                // The leaving member is looked up by tid and unmuted through the server API with
                // mute=false. The result is only logged.
                List<MemberValueExtractor> members = new ArrayList<MemberValueExtractor>();
                members.add(room.getMember(tid));

                VaFunctions vFunc =new VaFunctions(context, self, null);

                vFunc.muteMembers(false, members, new TI2HTTPRequestVerifier.IHttpResponse() {
                    @Override
                    public void onResult(TI2HTTP.EHTTP_ERROR e, String data) {
                        Logger.debug(this, "[<=SCS] MUTE MEMBER|API| e:" + e + " data:" + data + " req mute: " + false);

                        if(e.SUCCEEDED()){
                            Logger.debug(this, "jdoe SUCCESS mute => " + false);
                        } else{
                            Logger.debug(this, "jdoe FAIL mute => " + false);
                        }
                    }
                });

                if (room.getJoinedCount() >= 1){
                    return;
                }
                break;

            case CONTENT_TYPE_BLOCK:case CONTENT_TYPE_UNBLOCK:
                // The posted task counts blocked members when it runs, not when the event arrives.
                // The all-blocked view is set when that count equals the joined count minus one,
                // for example 3 blocked of 4 joined.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        for (MemberValueExtractor member : room.getList()) {
                            if (member.isBlocked()) {
                                count++;
                            }
                        }

                        setBlockAllView(room.getJoinedCount() - 1 == count);
                    }
                });
                // falls through to the refresh below
            case CONTENT_TYPE_INLINE_REFRESH:
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Refreshes both the open-listen title count and the member count after an
                        // inline refresh, and also after each block or unblock event that falls
                        // through.
                        showOpenListenTitleLayout2();
                        updateMemberCount();

                    }
                });
                break;

            case CONTENT_TYPE_BGM_START: case CONTENT_TYPE_BGM_STOP:
            case CONTENT_TYPE_RECORDING_STOP: case CONTENT_TYPE_RECORDING_START:
                // Posting through recordIcon runs the change on that view's thread. The captured
                // contentType decides which of the two icons is shown or hidden.
                recordIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START) {
                            recordIcon.setVisibility(View.VISIBLE);
                        }
                        else if (contentType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_STOP) {
                            recordIcon.setVisibility(View.GONE);
                        }
                        else if (contentType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BGM_START) {
                            bgmIcon.setVisibility(View.VISIBLE);
                        }
                        else if (contentType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BGM_STOP) {
                            bgmIcon.setVisibility(View.GONE);
                        }
                    }
                });
                break;

            case CONTENT_TYPE_BLOCK_ALL:case CONTENT_TYPE_UNBLOCK_ALL:
                // Shows or hides the block-all icon according to the event, then refreshes the
                // member count.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BLOCK_ALL) {
                            blockAllIcon.setVisibility(View.VISIBLE);
                        }
                        else if (contentType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_UNBLOCK_ALL) {
                            blockAllIcon.setVisibility(View.GONE);
                        }
                        updateMemberCount();
                    }
                });
                break;
        }
    }





    /**
     * The contact list is built from the room's current members. The room is attached as the
     * layout's tag.
     */
    public final void openInviteList(int inviteType) {
        sendClickEvent(3);

        ArrayList<ContactObject> list = ContactSyncManager.toContactList(room.getList(), false);
        GroupCallContactLayout contactLayout = new GroupCallContactLayout(rootLayout, this, list, false, inviteType);
        contactLayout.setTag(room);

        boolean buttonCallVisible=true;
        // A messaging room keeps the call button visible. Any other room shows it only when
        // CallPermissionChecker reports the permission.
        if (room.isMethodMessaging()) {
            if (room.isOpenTypeNoneSKT()) {
                buttonCallVisible = true;
            }
        } else {
            buttonCallVisible = CallPermissionChecker.hasPermission(context);
        }

        if(!buttonCallVisible){
            contactLayout.setButtonCallVisible(false);
        }
        // Focusable in touch mode lets the contact layout receive the back key, which keyListener
        // passes to the root layout.
        contactLayout.setOnKeyListener(keyListener);
        contactLayout.setFocusableInTouchMode(true);

        rootLayout.pushLayout(contactLayout, false);
    }

}

/*
 * Group-call detail screen. It binds the header, call button and option menu to one shared click
 * listener, and from there it chooses between entering an existing room, opening a new call or
 * placing an immediate call, going by room status, messaging method and billing type. Server
 * answers come back through callbacks that post to the screen's handler, set up the runtime's
 * calling and idle layouts, start LauncherService with the call number and write history about a
 * second later. A two-second cooldown kept by tryLockCall stops repeated presses, and AppSession
 * events rebuild the room when its stored group changes.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.DateBean;
import com.talrivia.skt_lmc.storage.object.GroupObject;
import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class GroupCallMainUI extends GroupCallBaseUI2 implements Observer
{
    public final String logTag = GroupCallMainUI.class.getSimpleName();

    public ImageView memberAddButton;
    public ImageView callButton;
    public ImageView reservationIcon;
    public LinearLayout dateLayout;

    public TextView memberCountText;
    public TextView joinerCountText;
    public TextView memberAddItem;
    public TextView memberDeleteItem;
    public TextView editTitleItem;
    public TextView reservationSetItem;
    public TextView reservationRejectItem;

    /**
     * Set by requestAndCall and requestImmediateCall when the selected list has exactly one entry
     * fewer than the room. It is read about a second after a call starts, to choose the history
     * tag. Example: a room of 5 with 4 selected gives true.
     */
    public boolean allMembersCalled = false;
    /**
     * When true, refreshTitle builds the title from member names excluding the user instead of
     * getRoomName2. Only enableMemberList sets it, after members are added or deleted, and nothing
     * here clears it.
     */
    public boolean showMemberList = false;
    /**
     * The flag kept by tryLockCall. It is true for two seconds after a call action starts, or
     * until something calls tryLockCall(false).
     */
    public boolean callCooldown = false;

    /**
     * Looked up again from the room each time the edit-title option is used; setGroup can also set
     * it.
     */
    public GroupObject group;
    public MainUI mainUI;
    /**
     * Passed as the group name when the favorite button is pressed. The edit-title option
     * overwrites it with the text of memberCountText.
     */
    public String thumbnail;

    @Override
    public void setTabIndex(int index) {
        super.setTabIndex(index);
    }

    public void setGroup(GroupObject group) {
        this.group = group;
    }

    public void setMainUI(MainUI mainUI) {
        this.mainUI = mainUI;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The super constructor inflates group_call_desc_new, and initFields looks its views up with
     * findViewById, so the super call must come first. The EventBus registration made last is
     * undone in destroy.
     */
    public GroupCallMainUI(RootLayout rootLayout, RoomObject roomObject, boolean isGroupRoomInfo, boolean isHistory, boolean isGroup, long flag, DestroyListener listener)
    {
        super(rootLayout, R.layout.group_call_desc_new, roomObject, isGroupRoomInfo, isHistory, false, isGroup);

        // Member list listener; it is created but never attached to a view
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOptionMenuShown(false);
                ArrayList<ContactObject> list = ContactSyncManager.toContactList(room.getList(), false);
                GroupCallContactLayout contactLayout = new GroupCallContactLayout(GroupCallMainUI.this.rootLayout, self, list, true, -1);
                contactLayout.setTag(room);
                GroupCallMainUI.this.rootLayout.pushLayout(contactLayout, true);
            }
        };

        initFields(flag, listener);
        initLayout();

        EventBus.register(this);
    }

    /**
     * One listener serves every clickable view bound in initFields and switches on the view id. A
     * break inside any case skips the rest of that case but still reaches the closing
     * setOptionMenuShown(false).
     */
    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Every case except the option button falls through to the final
            // setOptionMenuShown(false). The option button returns early so it can toggle the menu
            // instead.
            switch (view.getId()) {
                // Call button: a room over the member limit stops with a toast. Otherwise status 1
                // or 2 enters the existing room. Any other status checks for an active phone call,
                // a selection and the cooldown, then picks a request by messaging method and
                // billing type.
                case R.id.ID_GROUP_CALL_MAIN_BTN_CALL: {
                    // The check uses >, so a room of exactly maxSelectedCount members may still
                    // call. onAddMemberClick uses >=, so it stops adding once the room reaches the
                    // limit.
                    if (room.getList().size() > GroupCallContactLayout.maxSelectedCount) {
                        ToastUtil.show(context, context.getString(R.string.toast_group_call_max, GroupCallContactLayout.maxSelectedCount));
                    } else {
                        if (isGroup)
                            GoogleAnalyticsLogger.sendRoomEvent(GroupCallMainUI.this.room, GroupCallMainUI.this.rootLayout, GroupCallMainUI.this.context, 2);
                        else
                            GoogleAnalyticsLogger.sendRoomEvent(GroupCallMainUI.this.room, GroupCallMainUI.this.rootLayout, GroupCallMainUI.this.context, 0);

                        String status = room.getStatus();
                        Logger.debug(this, "devlog room status [%s]", room.getStatus());

                        // Status is a numeric string. '1' and '2' are the states setTitleDate
                        // labels opened and running, and they are joined through enterRoom without
                        // needing a member selection.
                        if (status != null && (status.equals(String.valueOf(1)) ||
                                status.equals(String.valueOf(2)))) {

                            // tryLockCall returns false while the cooldown is held, and then the
                            // click ends with no message.
                            if (!tryLockCall(true))
                                break;

                            if (PhoneInfo.isInCall(context)) {
                                ToastUtil.show(context, R.string.toast_msg_aready_calling);
                                break;
                            }

                            enterRoom(room);
                        }
                        else {
                            if (PhoneInfo.isInCall(context)) {
                                ToastUtil.show(context, R.string.toast_msg_aready_calling);
                                break;
                            }

                            if (room == null)
                                break;

                            ArrayList<ContactObject> selectedMdn = getSelectedMembers(room);

                            // An empty selection ends with a toast before the cooldown is taken,
                            // so the user can retry at once.
                            if (selectedMdn.size() == 0) {
                                ToastUtil.show(context, R.string.popup_msg_group_no_selected);
                                break;
                            }

                            // After the lock is taken, each early exit in this branch calls
                            // tryLockCall(false), so a failed contact check does not leave the
                            // button locked for two seconds.
                            if (!tryLockCall(true))
                                break;

                            Logger.debug(this, "devlog isMethodMessaging() [%b]", room.isMethodMessaging());

                            // SKT individual billing
                            boolean sktIndividualChk = PrefStore.getBoolean(context, "skt_billing_type_individual", false);

                            // The stored individual-billing preference overrides integrated
                            // billing. Integrated billing with the preference unset validates
                            // through validateCallContacts; every other combination goes through
                            // validateReserveContacts.
                            if (room.isMethodMessaging()) {
                                if (PhoneInfo.collectSystemInfo(context).isIntegratedBilling() && !sktIndividualChk) {
                                    Log.d(logTag, "call btn Click. Msg 통합과금");

                                    if (!CallPermissionChecker.validateCallContacts(context, selectedMdn)) {
                                        tryLockCall(false);
                                        break;
                                    }

                                    // In the messaging path, status '3' starts a fresh call with
                                    // requestAndCall or requestImmediateCall. Any other status
                                    // tries to join the room as a participant through
                                    // joinGroupCallStatusAvailable.
                                    if (room.getStatus().equals(String.valueOf(3))) {
                                        requestAndCall(selectedMdn);
                                    } else {
                                        Logger.debug(this, "devlog SKT 방 입장", new Object[0]);
                                        joinGroupCallStatusAvailable(room);
                                    }
                                } else {
                                    Log.d(logTag, "call btn Click. Msg 개별과금");
                                    if (!CallPermissionChecker.validateReserveContacts(context, selectedMdn)) {
                                        tryLockCall(false);
                                        break;
                                    }

                                    if (room.getStatus().equals(String.valueOf(3))) {
                                        Logger.debug(this, "devlog 타사 즉시통화", new Object[0]);
                                        requestImmediateCall(selectedMdn);
                                    } else {
                                        Logger.debug(this, "devlog 타사 방 입장", new Object[0]);
                                        joinGroupCallStatusAvailable(room);
                                    }
                                }
                            }
                            else {
                                // Without the messaging method the status is not consulted:
                                // integrated billing opens the call with requestAndCall, and
                                // otherwise requestImmediateCall is used.
                                if (PhoneInfo.collectSystemInfo(context).isIntegratedBilling() && !sktIndividualChk) {
                                    Log.d(logTag, "call btn Click. Not Msg 통합과금");

                                    if (!CallPermissionChecker.validateCallContacts(context, selectedMdn)) {
                                        tryLockCall(false);
                                        break;
                                    }

                                    requestAndCall(selectedMdn);
                                }
                                else {
                                    Log.d(logTag, "call btn Click. Not Msg 개별과금");
                                    if (!CallPermissionChecker.validateReserveContacts(context, selectedMdn)) {
                                        tryLockCall(false);
                                        break;
                                    }

                                    requestImmediateCall(selectedMdn);
                                }
                            }
                        }
                        // Runs after any path above that reaches the end without break, including
                        // enterRoom. An in-call, no-selection, cooldown or validation break skips
                        // the count. getSid() must hold an integer here, or parseInt throws.
                        if(isGroup) GroupManager.increaseGroupCallCount(Integer.parseInt(room.getSid()));
                    }
                }
                break;

                case R.id.ID_GROUP_CALL_MAIN_TITLE_BTN_MEMBER_ADD: {
                    onAddMemberClick(view, false, 3);
                    break;
                }

                case R.id.ID_GROUP_CALL_MAIN_TITLE_BTN_OPTION: {
                    if (onClickMenu != null) {
                        onClickMenu.onClick(view);
                    }
                    setOptionMenuShown(view.isSelected() ? false : true);
                    // Returning skips the shared setOptionMenuShown(false) at the end, which would
                    // close the menu just opened.
                    return;
                }
                case R.id.ID_SUB_TITLE_BTN_BACK:
                    onBackPressed();
                    break;

                // A selected button always goes to toggleFavorite, which asks to confirm removal.
                // An unselected one shows the explanatory dialog until the user confirms it once
                // and 'set_favorite' is stored; after that it adds directly.
                case R.id.ID_GROUP_CALL_TITLE_BTN_ADD_FAVORITE: {
                    if (addFavoriteBtn.isSelected()) {
                        toggleFavorite(thumbnail);
                    } else {
                        boolean isAlreadyPopupShow = PrefStore.getBoolean(context, "set_favorite", false);
                        Logger.debug(this, "devlog isAlreadyPopupShow = [%b]", isAlreadyPopupShow);

                        if (isAlreadyPopupShow) {
                            toggleFavorite(thumbnail);
                        } else {
                            showFavoriteDialog(thumbnail);
                        }
                    }
                }
                break;

                case R.id.ID_GROUP_CALL_MAIN_OPTION_MEMBER_ADD:
                    setOptionMenuShown(false);
                    // Click event 3 (member add) is logged first; the picker itself is given tab
                    // index 6.
                    showCallNotice(3);
                    onAddMemberClick(view, true, 6);
                    break;

                case R.id.ID_GROUP_CALL_MAIN_OPTION_MEMBER_DEL: {
                    setOptionMenuShown(false);

                    // The own number is left out of the delete list
                    RoomObject group = new RoomObject();
                    group.assign(room);
                    group.clear();

                    final String myMdn = PhoneInfo.getCachedPhoneNumber(context);
                    int count = room.count();

                    for (int idx = 0; idx < count; idx++) {
                        MemberValueExtractor groupMember = room.get(idx);

                        if (groupMember != null)
                            if (!myMdn.equals(groupMember.getMdn()))
                                group.addMember(groupMember);
                    }

                    // With no member other than the user there is nothing to delete, so the view
                    // is not opened; the option menu still closes at the end of the listener.
                    if (group.count() < 1) {
                        break;
                    }

                    GroupCallGroupDeleteView deleteView = new GroupCallGroupDeleteView(rootLayout, self, group, false, false);
                    rootLayout.pushLayout(deleteView, true);

                    deleteView.setGroupListener(new GroupCallGroupDeleteView.GroupEditListener() {
                        @Override
                        public void onMembersSelected(final ArrayList<MemberValueExtractor> deleteList) {
                            // Builds the list that will remain: deleted numbers are removed from a
                            // second RoomObject assigned from room. The members left over, minus
                            // the user, become ContactObjects for editGroupMember.
                            final int deleteCount = deleteList.size();
                            Log.d(logTag, "onComplete E. deleteList size : " + deleteCount);

                            ArrayList<ContactObject> afterList = new ArrayList<>();
                            RoomObject reqListRoom = new RoomObject();
                            reqListRoom.assign(room);

                            for (int i = 0; i < deleteCount; i++) {
                                String mdn = deleteList.get(i).getMdn();
                                // getMember is checked first, so a number not found in the copy is
                                // never passed to del.
                                if (reqListRoom.getMember(mdn) != null)
                                    reqListRoom.del(mdn);
                            }

                            for (int i = 0; i < reqListRoom.count(); i++) {
                                MemberValueExtractor member = reqListRoom.get(i);
                                if (member != null) {
                                    if (myMdn.equals(member.getMdn())) {
                                        Log.d(logTag, "onComplete E. It's me");
                                    } else {
                                        ContactObject newMember = ContactSyncManager.contactExists(member);
                                        afterList.add(newMember);
                                    }
                                }
                            }

                            // With one member or less left the group is deleted
                            if ((room.count() - deleteCount) <= 1) {
                                Log.d(logTag, "onComplete E. all member is deleted. so deleteGroup.");

                                if (!GroupManager.requestGroupDetail(Integer.parseInt(room.getSid()), new GroupManager.StatusListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                    }

                                    @Override
                                    public void onStatus(int requestCode, int responseCode, int errorCode) {
                                        // Success toasts the group name and closes the screen. On
                                        // failure, and when the request cannot be sent,
                                        // GroupCallContactLayout.groupOperationActive is set to
                                        // false before the message is shown.
                                        if (requestCode == 200) {
                                            String str =
                                                    String.format(
                                                            getResources().getString(
                                                                    R.string.popup_msg_deletegroup),
                                                            room.getText());

                                            ToastUtil.show(context, str);

                                            onBackPressed();

                                        } else {
                                            GroupCallContactLayout.groupOperationActive = false;
                                            ToastUtil.show(context, getResources().getString(R.string.popup_msg_deleteroom_failed));
                                        }
                                    }
                                })) {
                                    GroupCallContactLayout.groupOperationActive = false;
                                    DialogHelper.showRequestFailed(context, rootLayout, null);
                                }
                            }
                            else {
                                Log.d(logTag, "onComplete E. editGroupMember.");

                                if (!GroupManager.editGroupMember(Integer.parseInt(room.getSid()), room.getText(), afterList, new GroupManager.StatusListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                    }

                                    @Override
                                    public void onStatus(int requestCode, int responseCode, int errorCode) {
                                        // The deleted numbers are removed from room only after the
                                        // server reports 200, so a failed edit leaves room's
                                        // member list as it was.
                                        if (requestCode == 200) {
                                            int size = deleteList.size();
                                            for (int i = 0; i < size; i++) {
                                                String mdn = deleteList.get(i).getMdn();
                                                room.del(mdn);
                                            }

                                            int group_id = Integer.parseInt(room.getSid());

                                            Logger.info("#DEVNOTE - GroupCallGroupDelUI. group_id : " + group_id);
                                            // A group id of -1 skips clearing the group id from
                                            // history and resetting the history names.
                                            if (group_id != -1) {
                                                HistoryManager.clearGroupId(group_id);
                                                HistoryManager.resetHistoryName();
                                            }

                                            String str =
                                                    String.format(
                                                            getResources().getString(
                                                                    R.string.popup_msg_deleteroom),
                                                            room.getText());

                                            ToastUtil.show(context, str);
                                        } else {
                                            GroupCallContactLayout.groupOperationActive = false;
                                            ToastUtil.show(context, getResources().getString(R.string.popup_msg_deleteroom_failed));
                                        }
                                    }
                                })) {
                                    GroupCallContactLayout.groupOperationActive = false;
                                    DialogHelper.showRequestFailed(context, rootLayout, null);
                                }

                            }
                        }
                    });
                    break;
                }

                case R.id.ID_GROUP_CALL_MAIN_OPTION_EDIT_TITLE: {
                    thumbnail = memberCountText.getText().toString();
                    // group is looked up again from the room. Its id, name and member list feed
                    // editGroupName, and the dialog's text field starts with its current name.
                    group = GroupManager.findGroupByRoom(room);
                    final GroupNameDialog groupNameDialog = new GroupNameDialog(context, mainUI);

                    groupNameDialog.setup(R.string.group_call_option_group_name_modify, null, getResources().getString(R.string.group_call_hint_group_name),
                            R.drawable.button_text_cancel, R.drawable.button_text_check, true, 6);

                    groupNameDialog.setListener(new GroupNameDialog.GroupNameDialogListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSubmit(String name) {
                            // The trimmed name is checked against existing group names first; a
                            // match only shows a toast and sends no request.
                            final String modifiedRoomName = GroupManager.trimGroupName(name);
                            // Check whether a group with this name exists
                            if (GroupManager.existsGroupName(modifiedRoomName)) {
                                String str =
                                        String.format(
                                                getResources().getString(
                                                        R.string.group_call_exist_group_name),
                                                modifiedRoomName);

                                ToastUtil.show(context, str);

                            } else {
                                if (!GroupManager.editGroupName(group.getGroupId(), modifiedRoomName, group.getList(), new GroupManager.StatusListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                    }

                                    @Override
                                    public void onStatus(int requestCode, int responseCode, int errorCode) {
                                        // On success the history names are reset so they pick up
                                        // the new name, and the toast shows the trimmed name that
                                        // was sent.
                                        if (requestCode == 200) {
                                            HistoryManager.resetHistoryName();

                                            String str =
                                                    String.format(
                                                            getResources().getString(
                                                                    R.string.popup_msg_modify_roomname),
                                                            modifiedRoomName);

                                            ToastUtil.show(context, str);
                                        } else {
                                            ToastUtil.show(context, getResources().getString(R.string.popup_msg_modify_roomname_failed));
                                        }
                                    }
                                })) {
                                    DialogHelper.showRequestFailed(context, rootLayout, null);
                                }
                            }
                        }
                    });
                    groupNameDialog.setEditText(group.getName());
                    groupNameDialog.showAtAnchor();
                    break;
                }

                // The option item and the reservation icon both open InviteSmsUI with the selected
                // members. Here a failed validateReserveContacts does not release the cooldown, so
                // the lock lapses on its own after two seconds.
                case R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION_SET:
                case R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION: {
                    // The event code differs for group rooms (3) and other rooms (1), the same way
                    // the call button sends 2 and 0.
                    if (isGroup)
                        GoogleAnalyticsLogger.sendRoomEvent(GroupCallMainUI.this.room, GroupCallMainUI.this.rootLayout, GroupCallMainUI.this.context, 3);
                    else
                        GoogleAnalyticsLogger.sendRoomEvent(GroupCallMainUI.this.room, GroupCallMainUI.this.rootLayout, GroupCallMainUI.this.context, 1);


                    if (room == null) {
                        break;
                    }

                    ArrayList<ContactObject> selectedMdn = getSelectedMembers(room);
                    if (selectedMdn.size() == 0) {
                        ToastUtil.show(context, R.string.popup_msg_group_no_selected);
                        break;
                    }

                    if (!tryLockCall(true)) {
                        break;
                    }

                    if (!CallPermissionChecker.validateReserveContacts(context, selectedMdn)) {
                        break;
                    }

                    // The room's reserved state and the call_reserve title are passed on, and
                    // InviteSmsUI is pushed as a new layout over this screen.
                    InviteSmsUI reservationUI = new InviteSmsUI(rootLayout, GroupCallMainUI.this, selectedMdn, isGroup, room.isReserved(), room, R.string.call_reserve);
                    rootLayout.pushLayout(reservationUI, true);
                    break;
                }

                case R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION_REJECT: {
                    // A reservation whose alarm time has passed can no longer be rejected
                    if (!isReservationValid()) {
                        // An expired or missing reservation closes the screen after
                        // isReservationValid has shown its toast.
                        onBackPressed();
                        break;
                    }

                    rejectReservation();

                    break;
                }

                default:
                    break;
            }

            setOptionMenuShown(false);
        }
    };

    /**
     * Binds every clickable view to buttonClickListener, then fills the views from the room.
     * addFavoriteBtn is used but not looked up here, so the base class must have set it already.
     */
    public final void initFields(final long flag, final DestroyListener listener) {
        destroyListener = listener;
        View backBtn = findViewById(R.id.ID_SUB_TITLE_BTN_BACK);
        backBtn.setOnClickListener(buttonClickListener);

        memberAddButton = (ImageView) findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_BTN_MEMBER_ADD);
        optionButton = (ImageView) findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_BTN_OPTION);
        memberCountText = (TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_TXT_MEMBERS_3);
        callButton = (ImageView) findViewById(R.id.ID_GROUP_CALL_MAIN_BTN_CALL);
        reservationIcon = (ImageView) findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION);
        dateLayout = (LinearLayout) findViewById(R.id.ID_GROUP_CALL_DATE_LAYOUT);

        memberAddItem = (TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_MEMBER_ADD);
        memberDeleteItem = (TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_MEMBER_DEL);
        editTitleItem = (TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_EDIT_TITLE);
        reservationSetItem = (TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION_SET);
        reservationRejectItem = (TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_RESERVATION_REJECT);

        memberAddItem.setOnClickListener(buttonClickListener);
        memberDeleteItem.setOnClickListener(buttonClickListener);
        editTitleItem.setOnClickListener(buttonClickListener);
        reservationSetItem.setOnClickListener(buttonClickListener);
        reservationRejectItem.setOnClickListener(buttonClickListener);

        reservationIcon.setOnClickListener(buttonClickListener);

        callButton.setOnClickListener(buttonClickListener);
        optionButton.setOnClickListener(buttonClickListener);
        memberAddButton.setOnClickListener(buttonClickListener);

        addFavoriteBtn.setOnClickListener(buttonClickListener);

        if (isHistory && flag != 0) {
            joinerCountText = ((TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_TXT_JOINER_COUNT));
        } else {
            joinerCountText = ((TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_TXT_JOINER_COUNT));
        }

        // These methods read the views found above and the room, so they must come after the
        // lookups.
        updateStatusViews();
        refreshTitle();
        countSelectedMembers();
        initSelectListener();

        showListenCount();

        Logger.debug(this, "devlog group_id=[%d]", room.getHistoryObject().getGroupId());
        // A group id of 0 or more starts the favorite button selected; a negative id such as -1
        // leaves it unselected.
        addFavoriteBtn.setSelected(room.getHistoryObject().getGroupId() >= 0);
    }


    public final void showListenCount() {
        // Only rooms with the cast flag set
        if (room.isCast_flag()) {
            findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_TXT_LISTEN).setVisibility(View.VISIBLE);
            // The count is HistoryManager's maximum speaker count for this room's sid. When the
            // cast flag is off, the label keeps the visibility the layout gives it.
            int count = HistoryManager.getMaxSpeakerCount(room.getSid());
            TextView listenCount = (TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_TXT_LISTEN_COUNT);
            listenCount.setText(String.valueOf(count));
        }
    }

    /**
     * Starts with memberAddButton and reservationIcon hidden. Outside history it shows the full
     * option menu and the reservation icon. In history the option button is invisible unless the
     * status is 0, and status 3 shows the add button and the reservation icon.
     */
    public final void updateStatusViews() {
        memberAddButton.setVisibility(View.GONE);
        reservationIcon.setVisibility(View.GONE);

        // View.post queues the run on the UI thread, and while the view is not attached it waits.
        // room and isGroup are read when the run happens, not at this point.
        dateLayout.post(new Runnable() {
            @Override
            public void run() {
                setTitleDate(room.getHistoryObject());
            }
        });

        if (isHistory) {
            optionButton.setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_TXT_MEMBER)).setText(getResources().getString(R.string.group_call));

            String str = room.getStatus();
            // An empty status leaves the history view with only the title text changed. A
            // non-numeric status makes parseInt throw.
            if (TextUtils.isEmpty(str)) {
                return;
            }

            switch (Integer.parseInt(str)) {
                // Status 0 is the reservation state: the call and favorite buttons are hidden and
                // the scheduled date is shown. The owner, matched against the stored number, gets
                // the reservation-set item; other members get the reject item.
                case 0: {
                    optionButton.setVisibility(View.VISIBLE);
                    callButton.setVisibility(View.GONE);
                    addFavoriteBtn.setVisibility(View.GONE);
                    setReservationDate(room);

                    if (room.isOwner(Storage.getInstance().getEnv().getMdn())) {
                        reservationSetItem.setVisibility(View.VISIBLE);
                    } else {
                        reservationRejectItem.setVisibility(View.VISIBLE);
                    }
                    break;
                }

                case 3:
                    memberAddButton.setVisibility(View.VISIBLE);
                    reservationIcon.setVisibility(View.VISIBLE);
                    break;

                default:

                    break;
            }

        } else {
            optionButton.setVisibility(View.VISIBLE);
            memberAddItem.setVisibility(View.VISIBLE);
            memberDeleteItem.setVisibility(View.VISIBLE);
            editTitleItem.setVisibility(View.VISIBLE);

            reservationIcon.setVisibility(View.VISIBLE);
        }
    }

    private void setReservationDate(RoomObject room) {
        ((View) findViewById(R.id.ID_GROUP_CALL_RESERVATION_DATE_LAYOUT)).setVisibility(View.VISIBLE);
        TextView date = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_DATE);
        TextView time = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_TIME);
        // The first 8 characters of the schedule time go to DateBean and the full string is parsed
        // for the time, so getScheduleTime must hold at least 8 characters.
        DateBean today = DateBean.convertDateStringToBean(context, room.getScheduleTime().substring(0, 8));
        time.setText(TimeUtils.formatKoreanTime(TimeUtils.parseDateTimeMillis(room.getScheduleTime())));

        // getToday() text is used when present, and getDate() takes its place when it is empty.
        if (DateChecker.isEmpty(today.getToday())) {
            date.setText(String.format(context.getString(R.string.reservation_date), today.getDate()));
        } else {
            date.setText(String.format(context.getString(R.string.reservation_date), today.getToday()));
        }
    }

    // Fills the date, time, direction and duration of the call shown in the header
    private void setTitleDate(HistoryObject history) {
        // For group rooms the favorite room's history replaces the one passed in, when
        // HistoryManager has a room for that group id.
        if (isGroup) {
            RoomObject groupRoom = HistoryManager.getFavoriteRoom(history.getGroupId());
            if (groupRoom != null) {
                history = groupRoom.getHistoryObject();
            }
        }
        String regDate = history.getRegDate();
        long callingTime = history.getCallingTime();
        dateLayout.setVisibility(View.VISIBLE);
        TextView status = (TextView) findViewById(R.id.ID_GROUP_CALL_STATUS);
        TextView date = (TextView) findViewById(R.id.ID_GROUP_CALL_DATE);
        TextView time = (TextView) findViewById(R.id.ID_GROUP_CALL_TIME);
        TextView timeInfo = (TextView) findViewById(R.id.ID_GROUP_CALL_TIME_INFO);
        TextView totalTime = (TextView) findViewById(R.id.ID_GROUP_CALL_TOTAL_TIME);
        // Without a registration date only the request_group_call text is shown; the time,
        // direction, duration and status views are hidden.
        if (TextUtils.isEmpty(regDate)) {
            date.setText(getResources().getString(R.string.request_group_call));
            time.setVisibility(View.GONE);
            timeInfo.setVisibility(View.GONE);
            totalTime.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        } else {
            String timeText = TimeUtils.formatKoreanTime(TimeUtils.parseDateTimeMillis(regDate));
            DateBean today = DateBean.convertDateStringToBean(context, regDate.substring(0, 8));
            date.setText(today.getToday());
            time.setText(timeText);
            timeInfo.setVisibility(View.VISIBLE);
            // Direction is outgoing when the cached phone number owns the room, and incoming
            // otherwise.
            if (room.isOwner(PhoneInfo.getCachedPhoneNumber(context))) {
                timeInfo.setText(getResources().getString(R.string.call_info_outgoing));
            } else {
                timeInfo.setText(getResources().getString(R.string.call_info_incoming));
            }
            if (DateChecker.isEmpty(today.getToday())) {
                date.setText(today.getDate());
            } else {
                date.setText(today.getToday());
            }
            totalTime.setVisibility(View.VISIBLE);
            // callingTime is in milliseconds and formatDuration is given seconds. Example: 125000
            // ms becomes 125 s.
            totalTime.setText(TimeUtils.formatDuration(callingTime / 1000L));
            int statusCode = RoomStatusParser.parse(room.getStatus());
            // Status 1 (opened) and status 2 (running) replace the date details with a status
            // label; every other status keeps the date details.
            if (statusCode != 1) {
                if (statusCode == 2) {
                    showStatusOnly(status, date, time, timeInfo, totalTime, R.string.room_status_running);
                }
            } else {
                showStatusOnly(status, date, time, timeInfo, totalTime, R.string.room_status_opened);
            }
        }
    }

    // Hides the date views and shows only the room status text
    public final void showStatusOnly(TextView status, TextView date, TextView time, TextView timeInfo, TextView totalTime, int textId) {
        timeInfo.setVisibility(View.GONE);
        totalTime.setVisibility(View.GONE);
        date.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        status.setText(context.getString(textId));
        status.setVisibility(View.VISIBLE);
    }

    public final void enableMemberList() {
        // Switches the title to member names and redraws it at once.
        showMemberList = true;
        refreshTitle();
    }

    // Blocks repeated call actions for two seconds
    public final boolean tryLockCall(boolean mode) {
        // true takes the lock: it fails when the lock is already held, and otherwise holds it and
        // schedules the release in 2000 ms. false releases the lock at once. A release scheduled
        // earlier still fires, so a lock taken after tryLockCall(false) can end sooner than two
        // seconds.
        if (mode) {
            if (callCooldown) {
                return false;
            }
            callCooldown = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callCooldown = false;
                }
            }, 2000L);
        } else {
            callCooldown = false;
        }
        return true;
    }

    /**
     * 예약 메시지 취소.
     */
    public final void rejectReservation() {
        // Asks for confirmation first. Only the right button sends inviteLiveRoomAnswer with false
        // for this room's sid.
        PopupNormalDialog dialog = new PopupNormalDialog(context, this);
        dialog.setContent(null, context.getResources().getString(R.string.popup_msg_reject_msg), R.drawable.button_text_cancel, R.drawable.button_text_check);
        dialog.setListener(new PopupNormalDialog.PopupButtonListener() {

            @Override
            public void onRightClick() {
                LssGroupCallAccessor.inviteLiveRoomAnswer(room.getSid(), false, new TI2HTTPRequestVerifier.IHttpResponse() {

                    @Override
                    public void onResult(final TI2HTTP.EHTTP_ERROR e, String result) {
                        // The answer is posted to the view. Success marks the room status '3' and
                        // saves it, HTTP_GONE gets its own toast, any other error a generic one,
                        // and the screen closes whatever the result.
                        post(new Runnable() {
                            @Override
                            public void run() {

                                Logger.info(this, "Answer onResult(), e.SUCCEEDED() = " + e.SUCCEEDED() + ", e = " + String.valueOf(e));

                                if (e.SUCCEEDED()) {

                                    // Status '3' replaces the reservation status 0, so
                                    // updateStatusViews no longer shows the reservation controls
                                    // for this room.
                                    room.setStatus(String.valueOf(3));
                                    HistoryManager.saveRoom(room);

                                    ToastUtil.show(context, getResources().getString(R.string.group_call_reserved_reject));
                                }
                                else if (e == TI2HTTP.EHTTP_ERROR.HTTP_GONE) {
                                    ToastUtil.show(context, getResources().getString(R.string.error_groupcall_room_gone));
                                } else {
                                    ToastUtil.show(context, getResources().getString(R.string.group_call_reserved_reject_fail));
                                }

                                onBackPressed();
                            }
                        });
                    }
                });
            }

            @Override
            public void onLeftClick() {

            }
        });

        dialog.showAtAnchor();
    }

    public final boolean isReservationValid() {
        // Both checks run, and each failure shows its own toast. The result is true only when the
        // room exists and InviteSmsUI.isFutureTime accepts the parsed schedule time.
        boolean isValid = true;

        if (room == null) {
            isValid = false;

            ToastUtil.show(context, R.string.group_call_info_prepare_error);
        }

        if (!InviteSmsUI.isFutureTime(TimeUtils.parseDateTimeMillis(room.getScheduleTime()))) {
            isValid = false;

            ToastUtil.show(context, R.string.group_call_local_alarm_time_out);
        }

        return isValid;
    }

    public final void enterRoom(RoomObject room) {
        // The loading state and the cooldown taken by the caller are released later by
        // CallErrorRunnable. When the request returns false, this method releases both itself and
        // shows the failure dialog.
        showFullLoadingState(false, null);
        if (!LssGroupCallAccessor.joinOrMakeGroupCall2(context, room, false, new CallResponseHandler(this, room))) {
            DialogHelper.showRequestFailed(context, this, null);
            hideLoading();
            tryLockCall(false);
        }
    }

    // Joins a room that is already opened or running
    public final void joinGroupCallStatusAvailable(final RoomObject info) {
        // The user must be in the room's member list: that entry supplies the pass number
        // tryLiveRoom needs. Without it only a toast is shown.
        final MemberValueExtractor member = info.getMember(PhoneInfo.getCachedPhoneNumber(context));

        if( member == null ) {
            ToastUtil.show(context, R.string.group_call_not_participant);
            return;
        }

        AlertHelper.showProgress(context, false, "GroupCallMainUI:joinGroupCallStatusAvailable");

        // Two requests run in sequence: tryLiveRoom first, and getGroupCallInfo only after it
        // succeeds, with its answer handled on the handler. A failed tryLiveRoom posts an error
        // dialog and releases the cooldown, and the same happens at once when tryLiveRoom returns
        // false.
        if(!LssGroupCallAccessor.tryLiveRoom(info.getSid(), info.getRoomNo(), member.getPassNo(),new TI2HTTPRequestVerifier.IHttpResponse(){
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR e, final String result) {
                if (e.SUCCEEDED()) {
                    LssGroupCallAccessor.getGroupCallInfo(info.getSid(), true, new TI2HTTPRequestVerifier.IHttpResponse() {
                        @Override
                        public void onResult(final TI2HTTP.EHTTP_ERROR e, String result) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (e.SUCCEEDED()) {
                                        // start call
                                        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                                        if (runtime == null) {
                                            return;
                                        }
                                        // The runtime room is read only after getGroupCallInfo
                                        // succeeds. If it is null, the call-info error dialog is
                                        // shown and the screen stays open.
                                        RoomObject r = runtime.getRoom();
                                        if (r == null) {
                                            String str = String.format(getResources().getString(R.string.popup_error_groupcall_info));
                                            DialogHelper.showError(
                                                    context,
                                                    str,
                                                    rootLayout,
                                                    null);
                                            return;
                                        }
                                        RootLayout rootLayout = runtime.inflateRootLayout();

                                        // The local room's name and group id are copied to the
                                        // runtime room only when both member lists have the same
                                        // size; otherwise the runtime room keeps its own.
                                        if (r.getList().size() == info.getList().size()) {
                                            r.setText(info.getText());
                                            r.getHistoryObject().setGroupId(info.getHistoryObject().getGroupId(), "GroupCallMainUI/makeCall");
                                        }
                                        // Both views are built on the runtime's newly inflated
                                        // root layout before LauncherService starts with the
                                        // runtime room's call number.
                                        runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, r, false, true));
                                        runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, r, r.getHistoryObject().getGroupId()));

                                        String callNumber = r.getCallNumber();

                                        LauncherService.start(context, callNumber);
                                        Logger.debug(this, "devlog joinGroupCallStatusAvailable() CallCtrler.callDelayed [%s]", callNumber);

                                        // onBackPressed runs right after this is queued, so the
                                        // delayed run reads the runtime room again and stops
                                        // quietly when it is gone. It marks history with 'S',
                                        // stores the current time and blocks call waiting for the
                                        // sid.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();

                                                if (runtime == null) {
                                                    return;
                                                }

                                                RoomBaseObject room = runtime.getRoom();

                                                if (room == null) {
                                                    return;
                                                }
                                                HistoryManager.updateRoomField(room.getSid(), "S");
                                                HistoryManager.updateCallTime(room.getSid(), Long.parseLong(TimeUtils.formatCompactTimestamp(System.currentTimeMillis())));

                                                CallWaitingBlocker.block(context, room.getSid());
                                            }
                                        }, 1000);
                                    }
                                    // Reached on both outcomes of getGroupCallInfo, so a failed
                                    // info request closes the screen with no message.
                                    onBackPressed();
                                }
                            });
                        }
                    });
                } else {
                    Logger.error(this, "[<=LSS] TI2LSSAccessor.reqLiveRoomTrying() R:" + info.getSid() + " room_no:" + info.getRoomNo() + " pass_no:***" + " e:" + e);
                    final String str = String.format(getResources().getString(R.string.popup_error_groupcall_info));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            tryLockCall(false);
                            DialogHelper.showError(
                                    context,
                                    str,
                                    rootLayout,
                                    null);
                        }
                    });
                }
            }
        })){
            hideLoading();
            tryLockCall(false);
            DialogHelper.showRequestFailed(context, rootLayout, null);
        }
    }

    public final boolean requestAndCall(ArrayList<ContactObject> selectedList) {
        // Opens a new call on the server for selectedList and continues in makeCall with the
        // answer. On the call path selectedList and joinList both come from getSelectedMembers.
        // Returns false when openGroupCall returns false, after hiding the loading and showing the
        // failure dialog.
        Logger.debug(this, "requestAndCall() - text: " + room.getText());

        showFullLoadingState(false, null);

        ArrayList<ContactObject> joinList = getSelectedMembers(room);
        // Example: a room of 4 with 3 selected gives 4 - 1 == 3, true; with 2 selected it gives
        // false.
        allMembersCalled = room.count() - 1 == joinList.size();

        // For a non-group room opened from history, the call path is recorded as history before
        // the request is made.
        if (!isGroup && room.isRoomIdxHistory())
            room.getHistoryObject().setCallPathHistory();

        // The room name sent with the request is the selected members' names excluding the user.
        String roomName = HistoryManager.getNamesExcludingMe(context, joinList);

        Logger.debug(this, "HistoryManager.getRoomName()...... " + roomName);

        AlertHelper.showProgress(context, true, "GroupCallMainUI:requestAndCall");
        boolean res = LssGroupCallAccessor.openGroupCall(roomName, selectedList, new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR e, String result) {
                makeCall(room, e);
            }
        });
        if (!res) {
            hideLoading();
            DialogHelper.showRequestFailed(context, rootLayout, null);
        }
        return res;
    }

    // Starts the call in a room the server has just created
    public final void makeCall(final RoomObject info, TI2HTTP.EHTTP_ERROR e) {
        // On failure the error dialog is posted to the handler, because this runs inside the
        // request callback.
        boolean isSucceeded = e.SUCCEEDED();
        if (isSucceeded) {
            // The runtime must already hold a room, whose sid is used for getGroupCallInfo. If it
            // is null, makeCall returns and shows nothing.
            final RoomBaseObject r = Storage.getInstance().getRuntime().getRoom();
            if (r == null) {
                return;
            }
            if (!LssGroupCallAccessor.getGroupCallInfo(r.getSid(), true, new TI2HTTPRequestVerifier.IHttpResponse() {
                @Override
                public void onResult(final TI2HTTP.EHTTP_ERROR e, String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (e.SUCCEEDED()) {
                                // start call
                                com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                                final RoomObject r = runtime.getRoom();

                                RootLayout rootLayout = runtime.inflateRootLayout();

                                // As in joinGroupCallStatusAvailable, the local name and group id
                                // are copied only when the member lists have equal size.
                                if (r.getList().size() == info.getList().size()) {
                                    r.setText(info.getText());
                                    r.getHistoryObject().setGroupId(info.getHistoryObject().getGroupId(), "GroupCallMainUI/makeCall");
                                }
                                runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, r, false, true));
                                runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, r, r.getHistoryObject().getGroupId()));


                                String callNumber = r.getCallNumber();

                                // Unlike procCall and joinGroupCallStatusAvailable, this path also
                                // places the call through CallController.placeCallDeferred before
                                // starting LauncherService.
                                CallController.placeCallDeferred(context, handler, callNumber);
                                LauncherService.start(context, callNumber);

                                Logger.debug(this, "devlog 2 room.getSid()=[%s], room.getText()=[%s]", r.getSid(), r.getText());

                                // About a second later the history extra is written. '2' with the
                                // group id found by name when all members were called, '3' with -1
                                // for a history room, otherwise '1' with -1, and that last branch
                                // also resets allMembersCalled.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.debug(this, "devlog 3 room.getSid()=[%s], room.getText()=[%s]", r.getSid(), r.getText());
                                        if (allMembersCalled)
                                        {
                                            // The group id is looked up by the local room's name,
                                            // info.getText(), not by the runtime room's name.
                                            int group_id = GroupManager.getGroupIdByName(info.getText());
                                            r.getHistoryObject().setCallPathGroup();
                                            r.getHistoryObject().setGroupId(group_id, "GroupCallMainUI/requestAndCall");
                                            HistoryManager.updateExtra(r.getSid(), r.getHistoryObject().getGroupId(), "2");
                                            Logger.error("###########################", "group_id : " + r.getHistoryObject().getGroupId() + " / sid : " + r.getSid());
                                        } else if (isHistory) {
                                            Logger.debug(GroupCallMainUI.this, "GroupCallMainUI/history");
                                            HistoryManager.updateExtra(r.getSid(), -1, "3");
                                        } else {
                                            Logger.debug(GroupCallMainUI.this, "GroupCallMainUI/normal");
                                            HistoryManager.updateExtra(r.getSid(), -1, "1");
                                            allMembersCalled = false;
                                        }
                                        // Saved after its extra, which the history reload this starts reads.
                                        HistoryManager.insertHistoryNow(r);

                                    }

                                }, 1000);


                                Logger.error(this, "call : " + callNumber);

                                // Loading is hidden half a second after the call starts, before
                                // the delayed history write, while onBackPressed below closes the
                                // screen right away.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideLoading();
                                    }

                                }, 500);

                            } else {
                                hideLoading();

                                final String str = String.format(getResources().getString(R.string.popup_error_groupcall_info));
                                DialogHelper.showError(
                                        context,
                                        str,
                                        rootLayout,
                                        null);
                            }
                            // Runs for both outcomes of getGroupCallInfo, after either the call
                            // start or the error dialog.
                            onBackPressed();
                        }
                    });
                }
            })) {

                // When getGroupCallInfo returns false, the screen stays open with the
                // request-failed dialog.
                hideLoading();
                DialogHelper.showRequestFailed(context, rootLayout, null);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();

                    String str = String.format(getResources().getString(R.string.popup_error_groupcall_open));
                    DialogHelper.showError(
                            context,
                            str,
                            rootLayout,
                            null);
                }
            });
        }
    }

    public final boolean requestImmediateCall(ArrayList<ContactObject> list) {
        // Prepares the call like requestAndCall, then sends immediateGroupCall with joinList. The
        // answer goes through makeCall, and a failure also posts a generic group-call error.
        // Returns whether immediateGroupCall returned true.
        Logger.debug(this, "devlog requestImmediateCall() room [%s]", room.getText());

        boolean isCalled = false;

        showFullLoadingState(false, null);

        ArrayList<ContactObject> joinList = getSelectedMembers(room);
        // The same rule as in requestAndCall: true only when the selection is one smaller than the
        // room.
        allMembersCalled = room.count() - 1 == joinList.size();
        if (!isGroup && room.isRoomIdxHistory())
            room.getHistoryObject().setCallPathHistory();

        String name;
        name = HistoryManager.getNamesExcludingMe(context, joinList);

        Logger.debug(this, "devlog makeCall() room.getSid()=[%s] room_name = [%s]", room.getSid(), name);

        boolean isSucceeded = LssGroupCallAccessor.immediateGroupCall(name, joinList, new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(final TI2HTTP.EHTTP_ERROR e, String result) {
                Logger.debug(this, "devlog requestImmediateCall() result : " + result, new Object[0]);

                makeCall(room, e);

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!e.SUCCEEDED()) {
                            final String str = String.format(getResources().getString(R.string.popup_error_groupcall));
                            DialogHelper.showError(
                                    context,
                                    str,
                                    rootLayout,
                                    null);
                        }
                    }
                });

                hideLoading();
            }
        });

        // When the request is not sent, the failure dialog is shown and the loading hidden; the
        // callback above never runs in that case.
        if (!isSucceeded) {
            DialogHelper.showRequestFailed(context, rootLayout, null);
            hideLoading();
            isCalled = false;
        } else {
            isCalled = true;
        }
        return isCalled;
    }

    public void showFavoriteDialog(final String groupName) {
        // Both buttons go on to toggleFavorite with groupName unchanged. Only confirm stores
        // 'set_favorite', which stops this dialog from appearing on later presses.
        MessagePopupDialog dialog = new MessagePopupDialog(context);

        dialog.showPopupFromResource(R.string.popup_favorite_add_title, context.getString(R.string.popup_favorite_add_content),
                2, R.drawable.button_text_cancel, R.drawable.button_text_check);

        dialog.setListener(new MessagePopupDialog.PopupListener() {
            @Override
            public void onConfirm() {
                toggleFavorite(groupName);
                PrefStore.putBoolean(context, "set_favorite", true);
            }

            @Override
            public void onCancel() {
                toggleFavorite(groupName);
            }
        });

        dialog.show();
    }

    public final void toggleFavorite(final String groupName) {
        // A selected button leads to removal: mainUI shows a confirm popup with a
        // FavoriteRemoveListener for the group id found by name, so setMainUI must have been
        // called first. Otherwise createFavoriteGroup is sent, and on 200 the button is flipped
        // and a success toast shown.
        final boolean selected = addFavoriteBtn.isSelected();
        if (selected) {
            int groupId = GroupManager.getGroupIdByName(groupName);
            String content = getResources().getString(R.string.favorite_msg_remove_confirm);
            mainUI.showConfirmPopup(null, content, new FavoriteRemoveListener(this, groupId, selected));
            return;
        }
        createFavoriteGroup(room, groupName, new GroupManager.StatusListener() {
            @Override
            public void onComplete(Object groupId) {
            }

            @Override
            public void onStatus(int requestCode, int responseCode, int errorCode) {
                if (requestCode == 200) {
                    addFavoriteBtn.setSelected(!selected);

                    ToastUtil.show(context, getResources().getString(R.string.favorite_msg_creategroup));
                } else {
                    ToastUtil.show(context, getResources().getString(R.string.favorite_msg_creategroup_failed));
                }
            }
        });
    }

    public final void onAddMemberClick(View view, boolean showList, int tabIndex) {
        // A room already at maxSelectedCount members does not open the picker; it gets the limit
        // toast instead.
        if (room.getList().size() >= GroupCallContactLayout.maxSelectedCount) {
            ToastUtil.show(context, context.getString(R.string.toast_group_call_max, GroupCallContactLayout.maxSelectedCount));
            return;
        }

        ArrayList<ContactObject> selectedList = ContactSyncManager.toContactList(room.getList(), false);
        // The picker starts from the room's current members. Its title depends on which view
        // opened it, and the room is attached as its tag.
        GroupCallContactLayout contactLayout = new GroupCallContactLayout(rootLayout, self, selectedList, showList, tabIndex);

        if (view.getId() == R.id.ID_GROUP_CALL_MAIN_OPTION_MEMBER_ADD) {
            contactLayout.setTitle(R.string.group_call_option_member_add3);

        } else if (view.getId() == R.id.ID_GROUP_CALL_MAIN_TITLE_BTN_MEMBER_ADD) {
            contactLayout.setTitle(R.string.group_call);

        }

        contactLayout.setBackButtonBackground(R.drawable.title_back_btn_selector);
        contactLayout.setTag(room);
        contactLayout.setContactCompletedListener(new GroupCallContactLayout.ContactCompletedListener() {
            @Override
            public void onComplete() {
                // With isGroup false, later calls send the non-group event codes, skip the group
                // call count and skip the group lookup in setTitleDate.
                isGroup = false;

                // enableMemberList is posted so the title is redrawn after onDataSelected has changed
                // the room.
                post(new Runnable() {
                    @Override
                    public void run() {
                        enableMemberList();
                    }
                });

                onDataSelected(room);
            }
        });
        rootLayout.pushLayout(contactLayout, true);
    }

    public final void initSelectListener() {
        // Deleting a member in the tab has the same effect as adding through the picker: the room
        // stops being a group, onDataSelected gets the room, and counts and title are redrawn on a
        // later pass.
        setSelectChangedListener(new GroupCallMemberTab.SelectionListener() {
            @Override
            public void onMemberDeleted() {
                isGroup = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        countSelectedMembers();
                        enableMemberList();
                    }
                });
                onDataSelected(room);
            }

            @Override
            public void onSelectionChanged() {
                // The joiner text shows the selected others plus one for the user, over the room
                // size. Example: 2 others selected in a room of 5 gives "3/5".
                int count = countSelectedMembers() + 1;
                joinerCountText.setText(count + "/" + room.count());
            }
        });
    }

    @Override
    public void destroy() {
        // Clears the cooldown and the loading view before the base teardown, and removes the
        // EventBus registration made in the constructor.
        tryLockCall(false);

        hideLoading();
        EventBus.unregister(this);

        super.destroy();
    }

    @Override
    public void onExit() {

    }

    @Override
    public void resume() {
        // Both guards are cleared on resume, so neither the call cooldown nor groupOperationActive
        // stays set when the user leaves and returns.
        countSelectedMembers();

        tryLockCall(false);

        GroupCallContactLayout.groupOperationActive = false;

        super.resume();
    }

    @Override
    public void refreshTitle() {
        // Sets the joiner text to count/count until a selection change rewrites it; for example 4
        // members gives "4/4". The member list is passed to GroupSortUtils.sort on every refresh.
        if (room == null) {
            return;
        }

        if (!showMemberList) {
            titleMembers.setText(HistoryManager.getRoomName2(context, room));
        } else {
            ArrayList<ContactObject> newList = ContactSyncManager.toContactList(room.getList(), false);
            String text = HistoryManager.getNamesExcludingMe(context, newList);
            titleMembers.setText(text);
        }

        GroupSortUtils.sort(context, room.getList(), room.isRoomType_GroupCall());

        if (memberCountText != null) {
            memberCountText.setText(HistoryManager.getRoomName2(context, room));
        }

        if (joinerCountText != null) {
            joinerCountText.setText(room.count() + "/" + room.count());
        }
    }

    public final void procCall(final boolean isMakeCalling, final RoomObject room) {
        // Called by CallErrorRunnable after a successful join-or-make request. Both branches set
        // the runtime's calling and idle layouts and start LauncherService. A made call writes
        // history about a second later; a joined call marks history with 'S', the current time and
        // blocked call waiting right away.
        Logger.debug(this, "devlog procCall isMakeCalling [%b]", isMakeCalling);
        if (isMakeCalling) {
            // start call
            com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
            if (runtime == null) {
                return;
            }
            RoomObject r = runtime.getRoom();
            if (r == null) {
                return;
            }
            RootLayout rootLayout = runtime.inflateRootLayout();

            if (r.getList().size() == room.getList().size()) {
                r.setText(room.getText());
                r.getHistoryObject().setGroupId(room.getHistoryObject().getGroupId(), "GroupCallMainUI/procCall");
            }
            runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, r, false, true));
            // The idle layout takes the group id from the screen's room here, while the join
            // branch below takes it from the runtime room.
            runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, r, room.getHistoryObject().getGroupId()));

            String callNumber = r.getCallNumber();
            LauncherService.start(context, callNumber);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                    if (runtime == null) {
                        return;
                    }
                    RoomObject r = runtime.getRoom();
                    if (r == null) {
                        return;
                    }
                    // The runtime room is tagged '2', with the group id found by its own name,
                    // only while isGroup is still true and allMembersCalled is false. Otherwise
                    // history rooms get '3' and others '1', both with -1.
                    if (isGroup && allMembersCalled == false)
                    {
                        int groupId = GroupManager.getGroupIdByName(r.getText());
                        Logger.debug(GroupCallMainUI.this, "GroupCallMainUI/group/" + groupId + "/" + r.getText());
                        r.getHistoryObject().setCallPathGroup();
                        r.getHistoryObject().setGroupId(groupId, "GroupCallMainUI/requestAndCall");
                        HistoryManager.updateExtra(r.getSid(), groupId, "2");
                        Logger.error("###########################", "group_id : " + groupId + " / sid : " + r.getSid());
                    } else if (isHistory) {
                        Logger.debug(GroupCallMainUI.this, "GroupCallMainUI/history");
                        HistoryManager.updateExtra(r.getSid(), -1, "3");
                    } else {
                        Logger.debug(GroupCallMainUI.this, "GroupCallMainUI/normal");
                        HistoryManager.updateExtra(r.getSid(), -1, "1");
                        allMembersCalled = false;
                    }
                    // save history, after its extra, which the history reload this starts reads
                    HistoryManager.insertHistoryNow(r);
                }
            }, 1000);
            // Loading is hidden after 500 ms, ahead of the history write a second after the call
            // starts.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideLoading();
                }
            }, 500);
        } else {
            com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
            if (runtime == null) {
                return;
            }
            RoomObject r = runtime.getRoom();
            if (r == null) {
                return;
            }
            RootLayout rootLayout = runtime.inflateRootLayout();

            if (r.getList().size() == room.getList().size()) {
                r.setText(room.getText());
                r.getHistoryObject().setGroupId(room.getHistoryObject().getGroupId(), "GroupCallMainUI/makeCall");
            }
            runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, r, false, true));
            runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, r, r.getHistoryObject().getGroupId()));

            String callNumber = r.getCallNumber();

            // save history
            HistoryManager.updateRoomField(r.getSid(), "S");

            // The current time is formatted compactly and parsed as a long, so
            // formatCompactTimestamp must return only digits.
            HistoryManager.updateCallTime(r.getSid(), Long.parseLong(TimeUtils.formatCompactTimestamp(System.currentTimeMillis())));

            CallWaitingBlocker.block(context, r.getSid());

            Logger.error(this, "call : " + callNumber);

            LauncherService.start(context, callNumber);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The observable and the data are cast without checks, so they must be an AppSession and
        // an EventMessage.
        final AppSession appSession = (AppSession) observable;
        EventMessage msg = (EventMessage) data;

        if (appSession != null && msg != null) {
            Logger.debug(this, "update [%s]", DebugFormat.eventName(msg.getType()));
            switch (msg.getType()) {
                // Only event type 10013 is handled. The room is rebuilt from the stored group
                // under the room's key, passed to onDataSelected, and the title and counts are
                // redrawn. Nothing changes when storage has no group for that key.
                case 10013: {
                    if (room != null) {
                        GroupObject group = Storage.getInstance().getGroupObjectContainer().get(room.getKey());
                        if (group != null) {
                            room = GroupManager.createRoomFromGroup(group);
                            onDataSelected(room);

                            refreshTitle();
                            countSelectedMembers();
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean isInSelectionMode() {
        return super.isInSelectionMode();
    }

    public int countSelectedMembers() {
        // Counts selected members other than the user, as given by the stored number, and skips
        // null entries and null numbers. Example: a room of 5 where the user and 2 others are
        // selected gives 2.
        String myMdn = Storage.getInstance().getEnv().getMdn();
        int selectedMembersCount = 0;
        for (int i = 0; i < room.count(); i++) {
            MemberValueExtractor member = room.get(i);
            if (member != null && member.getMdn() != null) {
                if (!member.getMdn().equals(myMdn)) {
                    if (member.getSelected())
                        selectedMembersCount++;
                }
            }
        }
        return selectedMembersCount;
    }
}

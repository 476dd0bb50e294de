/*
 * Shows the members of a room as a thumbnail grid inside a group call screen, and routes taps,
 * long presses and popup actions on those members. The constructor sets the mode flags, wires the
 * call-off button and then calls initThumb. initThumb binds the room to the grid according to the
 * runtime call state and installs the item listeners; onExit and onDataSelected rebind the grid
 * later. Taps and long presses choose between a profile popup, a selection toggle, a history popup
 * and a remove-from-group popup, depending on isGroup and isHistory. onActionClicked reads the
 * member stored with setTag, and membership edits go through GroupManager with
 * GroupCallContactLayout.groupOperationActive as a shared busy flag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.receiver.CallFilterReciver;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.common.MemberTabThumbCallingGrid;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class GroupCallMemberTab extends BaseLayout implements TabLifecycle {
    /**
     * Host screen used for paging, for reaching the history view and for opening profile popups in
     * onActionClicked.
     */
    public final GroupCallBaseUI2 controller;
    public final String className;
    /**
     * Grid taken from the inflated layout; every rebind, reload and redraw in this class goes
     * through it.
     */
    public final MemberTabThumbCallingGrid memberGrid;

    public ImageButton callOffButton;
    /**
     * Room whose members are shown; group edits read its sid, name and members, and local
     * deletions remove members from it.
     */
    public RoomObject room;
    /**
     * Set through setSelectChangedListener; while it is null, taps in group or history mode are
     * ignored and history deletion is skipped.
     */
    public GroupCallMemberTab.SelectionListener selectionListener;

    /**
     * Time of the last initThumb pass in milliseconds; zero means no pass has run yet, which also
     * allows the fade-in animation.
     */
    public long lastRefreshTime = 0;
    /**
     * Together with isHistory this picks the mode: with both false the tab is a live call grid
     * where taps open profiles and refreshes only redraw.
     */
    public boolean isGroup = false;
    public boolean isHistory = false;

    /**
     * isRuntime goes to the grid and also shows the call-off button. isHistory passes false to the
     * grid's check flag.
     */
    public GroupCallMemberTab(final GroupCallBaseUI2 controller, RootLayout rootLayout, RoomObject room, BaseLayout parent, boolean isGroup, boolean isHistory, boolean isRuntime) {
        super(rootLayout, R.layout.group_call_tab_member_main);

        // Touch and edit listeners; created here but never attached to a view
        new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (GroupCallMemberTab.this.controller == null) {
                        return false;
                    }
                    // Switches to page 1 before opening the detail view for the member the history
                    // screen has selected.
                    GroupCallMemberTab.this.controller.setPager(1);
                    GroupCallMemberTab.this.controller.getHistoryUI()
                            .gotoDetailView2(GroupCallMemberTab.this.controller.getHistoryUI().getSelectedMemeber(), null, null, true, false);
                }
                return false;
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(this, "onEditClick.click()");
                if (GroupCallMemberTab.this.controller != null) {
                    GroupCallMemberTab.this.controller.setPager(1);
                    GroupCallMemberTab.this.controller.getHistoryUI()
                            .gotoDetailView2(GroupCallMemberTab.this.controller.getHistoryUI().getSelectedMemeber(), null, null, true, false);
                }
            }
        };

        className = GroupCallMemberTab.class.getSimpleName();
        this.room = room;
        this.isGroup = isGroup;
        this.isHistory = isHistory;
        this.controller = controller;

        memberGrid = findViewById(R.id.ID_GROUP_CALL_CALLING_MEMBER_THUMB);
        memberGrid.setRuntime(isRuntime);

        if (isHistory) {
            memberGrid.setCheckFlag(false);
        }

        /* Call Off */
        callOffButton = (ImageButton)findViewById(R.id.ID_GROUP_CALL_CALLING_BTN_CALL_OFF);
        // Forces the call filter into the idle call state first, then ends the call; when endCall2
        // returns false, the notification permission check runs instead.
        callOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallFilterReciver.forceIdleCallState(context);
                //call end
                if(!CallController.endCall2(v.getContext())){
                    checkNotificationPermission2();
                }
            }
        });

        // The button is only ever made visible here and never hidden, so outside a runtime call
        // its visibility comes from the layout.
        if (isRuntime) {
            callOffButton.setVisibility(View.VISIBLE);
        }

        // Runs last, because initThumb reads room, isGroup, isHistory and memberGrid, which must
        // already be assigned.
        initThumb();
    }

    /**
     * Any message delivered here causes the same rebind and refresh as onExit; the message
     * contents are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        onExit();
    }

    public void setSelectChangedListener(SelectionListener l) {
        this.selectionListener = l;
    }

    /**
     * Shows the member's display name and formatted number in a history-item popup with no list
     * items; its selection callback does nothing, so the popup only displays information.
     */
    public final void showHistoryPopup(final MemberValueExtractor mbr) {
        String mdn = PhoneNumberUtil2.formatPhone(mbr.getMdn(), "groupLongClickPopup");

        ReceiverListPopup popup = new ReceiverListPopup(context, R.layout.popup_history_item, this);
        popup.show(mbr.getThumbDisplayName(), mdn, -1, null);
        popup.setMaxHeightRes(R.dimen.popup_list_max_row);
        popup.setListener(new ReceiverListPopup.Listener() {
            @Override
            public void onReceiverSelected(String item) {
            /* Do nothing */
            }
        });

        popup.showAtAnchor();
    }

    /**
     * Stores the member as this view's tag and then takes the same path as the profile action,
     * because onActionClicked reads the member from the tag.
     */
    public void selectMember(final MemberValueExtractor mbr) {
        setTag(mbr);
        onActionClicked(R.id.ID_GROUP_PROFILE);
    }

    /**
     * Long press handler: history tabs get the info popup, group tabs get the remove popup, and
     * live call tabs get nothing. Both branches request the thumbnail from the application and set
     * the tag before showing the popup.
     */
    public final void showMemberMenu(final  MemberValueExtractor mbr) {

        if (isHistory) {
            APP app = (APP) context.getApplicationContext();
            app.getThumbnail(this);

            setTag(mbr);
            showHistoryPopup(mbr);
        } else if (isGroup) {
            APP app = (APP) context.getApplicationContext();
            app.getThumbnail(this);

            setTag(mbr);
            showRemoveFromGroupPopup(mbr);
        }
    }

    /*
     =========================================================================================================================
     Lifecycle Interface
     =========================================================================================================================
    */
    @Override
    public boolean isInSelectionMode() {
        // Always false, so this tab never reports being in selection mode.
        return false;
    }

    /**
     * Rebinds the grid with mode 0 to the room held by the current runtime, if there is one,
     * rather than to this.room. Live call grids then redraw, while group and history grids reload
     * their members.
     */
    @Override
    public void onExit() {
        super.onExit();

        Logger.debug(this, "sykang onRefresh()");

        Runtime runtime = Storage.getInstance().getRuntime();
        if(runtime != null) {
            RoomObject room = runtime.getRoom();
            if(room != null) {
                memberGrid.bindRoom(room, 0, "GroupCallTabMemberReceiverUI/onRefresh()");
            }
        }

        if (!isGroup && !isHistory) {
            memberGrid.refreshGrid();
        } else {
            memberGrid.loadMembers();
        }
    }

    /**
     * Binds this.room to the grid and installs the tap and long press listeners, at most once
     * every 1.5 seconds. For example, the first call sees lastRefreshTime 0, so now minus 0 is far
     * above 1500 and the pass runs; a second call 1000 ms later returns before rebinding or
     * setting listeners.
     */
    public final void initThumb() {

        Log.d(className, "initThumb E");

        // Sits before the throttle, so only the first pass of a group or history tab, while
        // lastRefreshTime is still zero, plays the fade-in.
        if (AppFlags.animationsEnabled && lastRefreshTime == 0 && (isGroup || isHistory)) {
            Animation animFadein = AnimationUtils.loadAnimation(context, R.animator.group_fade_in);
            startAnimation(animFadein);
        }

        long now = TimeUtils.currentMillis();
        // Skip if the last refresh was less than 1.5 seconds ago
        if(now - lastRefreshTime < 1500) {
            return;
        }
        lastRefreshTime = now;

        // Mode choice: with no runtime, or with the runtime in the IDLE state, the grid gets mode
        // 1; with any other call state it gets mode 0.
        Runtime runtime = Storage.getInstance().getRuntime();
        if(runtime == null) {
            memberGrid.bindRoom(room, 1, "GroupCallTabMemberReceiverUI/onResume()");
        } else {

            // A null call state is replaced with UNKNOWN first, because switching on a null enum
            // throws NullPointerException.
            if(runtime.getCallState() == null) {
                runtime.setCallState(CallFilterReciver.CallState.UNKNOWN, "onResume");
            }

            switch (runtime.getCallState())
            {
                case IDLE:
                    memberGrid.bindRoom(room, 1, "GroupCallTabMemberReceiverUI/onResume()");
                    break;
                default:
                    memberGrid.bindRoom(room, 0, "GroupCallTabMemberReceiverUI/onResume()");
                    break;
            }

        }
        /* Member click and long click listeners */
        memberGrid.setListener(new MemberTabThumbCallingGrid.ItemListener() {
            @Override
            public void onItemSelected(MemberValueExtractor mbr) {
                // Posting defers the work to the grid's UI thread queue, so it runs after the
                // current item event has been handled.
                memberGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        // In group or history mode a tap toggles the member's selection, reloads
                        // the grid, notifies the listener and redraws. Without a listener nothing
                        // happens. In live call mode the tap opens the profile instead.
                        if (isGroup || isHistory) {
                            if (GroupCallMemberTab.this.selectionListener != null) {
                                boolean selected = mbr.getSelected();
                                mbr.setSelected(!selected);
                                Logger.debug(this, "mdn=[%s], isSelected=[%b]", mbr.getMdn(), mbr.getSelected());
                                memberGrid.loadMembers();
                                selectionListener.onSelectionChanged();
                                memberGrid.refreshGrid();
                            }
                        } else {
                            // select member
                            selectMember(mbr);
                        }
                    }
                });
            }
        });

        memberGrid.setLongListener(new MemberTabThumbCallingGrid.ItemListener() {
            @Override
            public void onItemSelected(MemberValueExtractor mbr) {
                showMemberMenu(mbr);
            }
    });
    }

    /**
     * Reloads the grid for a newly selected room, which must be a RoomObject or the cast throws.
     * Like initThumb, this replaces a null call state with UNKNOWN first. Only group and history tabs
     * keep the new room in this.room.
     */
    @Override
    public void onDataSelected(Object data) {
        super.onDataSelected(data);

        Logger.debug(this, "onReset()");
        RoomObject room = (RoomObject) data;

        Runtime runtime = Storage.getInstance().getRuntime();
        // Uses the same mode rule as initThumb: no runtime or the IDLE state gives mode 1, and any
        // other state gives mode 0.
        if(runtime == null) {
            memberGrid.bindRoom(room, 1, "GroupCallTabMemberReceiverUI/onReset()");
        } else {
            if(runtime.getCallState() == null) {
                runtime.setCallState(CallFilterReciver.CallState.UNKNOWN, "onReset");
            }
            switch (runtime.getCallState())
            {
                case IDLE:
                    memberGrid.bindRoom(room, 1, "GroupCallTabMemberReceiverUI/onReset()");
                    break;
                default:
                    memberGrid.bindRoom(room, 0, "GroupCallTabMemberReceiverUI/onReset()");
                    break;
            }

        }
        // Live call grids only redraw here; group and history grids reload their members after the
        // room has been stored.
        if (!isGroup && !isHistory) {
            memberGrid.refreshGrid();
        } else {

            this.room = room;
            memberGrid.loadMembers();
        }
    }

    /**
     * Dispatches a profile or delete action for the member previously stored with setTag; with no
     * tag set, it returns without doing anything.
     */
    public void onActionClicked(int id) {
        final MemberValueExtractor mbr = (MemberValueExtractor) this.getTag();
        if (mbr == null) {
            return;
        }

        // The history profile uses popup type 5; the plain profile uses 1 while a call runtime
        // exists and 0 otherwise.
        if (id == R.id.ID_HISTORY_GROUP_PROFILE) {
            controller.createProfilePopup2(mbr, 5, false);
        }
        /* Thumb click : show popup for thumb */
        else if (id == R.id.ID_GROUP_PROFILE) {
            boolean runtime = (Storage.getInstance().getRuntime() != null);
            controller.createProfilePopup2(mbr, (runtime ? 1 : 0), false);
        }

        else if (id == R.id.ID_GROUP_DELETE) {
            // Builds the list of members to keep: every non-null member except the local user and
            // the member being removed, each mapped through ContactSyncManager.contactExists. For
            // example, a room of the local user, A and B, with A being removed, gives the list
            // [B].
            int total_cnt = room.count();
            String myMdn = PhoneInfo.getCachedPhoneNumber(context);

            MemberValueExtractor mb = null;
            final ArrayList<ContactObject> arDelMem = new ArrayList<ContactObject>();

            for (int j = 0; j < total_cnt; j++) {
                mb = room.get(j);
                if (mb != null && !myMdn.equals(mb.getMdn()) && !mb.getMdn().equals(mbr.getMdn())) {
                    arDelMem.add(ContactSyncManager.contactExists(mb));
                }
            }

            // Confirmation notice shown with cancel on the left and confirm on the right; only the
            // right button triggers any action.
            final String notice = String.format("그룹원이 없는 경우 그룹이 삭제됩니다. 삭제하시겠습니까?");
            PopupNormalDialog dialog = new PopupNormalDialog(context, rootLayout);
            dialog.setContent(null, notice, R.drawable.button_text_cancel, R.drawable.button_text_check);
            dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
                @Override
                public void onLeftClick() {
                    /* Nothing to do */
                }

                @Override
                public void onRightClick() {

                    final GroupManager.StatusListener grpStatusListener = new GroupManager.StatusListener() {
                        @Override
                        public void onStatus(int what, int arg1, int arg2) {
                            if (what == 200) {
                                String deleteMsg = String.format(getResources().getString(R.string.popup_msg_deletegroup), room.getText());
                                ToastUtil.show(context, deleteMsg);
                                GroupCallMemberTab.this.onBackPressed();
                            } else {
                                GroupCallContactLayout.groupOperationActive = false;
                                ToastUtil.show(context, getResources().getString(R.string.popup_msg_deleteroom_failed));
                            }
                        }

                        @Override
                        public void onComplete(Object response) {
                        }
                    };

                    // Marks a group operation in progress; the failure paths below clear the flag
                    // again.
                    GroupCallContactLayout.groupOperationActive = true;

                    // Member count after the removal. For example, a room of 2 gives 1, so instead
                    // of editing members the group detail is requested, and its success status
                    // shows the group-deleted toast and goes back.
                    int roomCount = room.count()-1;
                    if (roomCount <= 1) {
                        String sRoomSid = room.getSid();
                        // Integer.parseInt throws NumberFormatException for a non-numeric sid. A
                        // false return means the request was not sent, so the flag is cleared and
                        // a network error dialog is shown.
                        if (!GroupManager.requestGroupDetail(Integer.parseInt(sRoomSid), grpStatusListener)) {
                            GroupCallContactLayout.groupOperationActive = false;
                            DialogHelper.showNetworkError(context, rootLayout, null);
                        }
                    } else {
                        String sRoomSid = room.getSid();
                        // Sends the keep list. On status 200 the member is removed locally and
                        // history tied to this group id is cleared, unless the id is -1; any other
                        // status clears the flag and shows a failure toast.
                        if (!GroupManager.editGroupMember(Integer.parseInt(sRoomSid), room.getText(), arDelMem, new GroupManager.StatusListener() {
                            @Override
                            public void onStatus(int what, int arg1, int arg2) {
                                if (what == 200) {
                                    room.del(mbr.getMdn());

                                    int group_id = Integer.parseInt(room.getSid());
                                    Logger.info("#HANSEOYUN - GroupCallGroupDelUI. group_id : " + group_id);

                                    if (group_id != -1) {
                                        HistoryManager.clearGroupId(group_id);
                                        HistoryManager.resetHistoryName();
                                    }
                                    String deleteMsg = String.format(getResources().getString(R.string.popup_msg_deleteroom), room.getText());
                                    ToastUtil.show(context, deleteMsg);
                                } else {
                                    GroupCallContactLayout.groupOperationActive = false;
                                    ToastUtil.show(context, getResources().getString(R.string.popup_msg_deleteroom_failed));
                                }
                            }

                            @Override
                            public void onComplete(Object response) {
                            }
                        })) {
                            GroupCallContactLayout.groupOperationActive = false;
                            DialogHelper.showNetworkError(context, rootLayout, null);
                        }
                    }
                }
            });

            dialog.showAtAnchor();
        }
        /* Remove member from history group */
        else if (id == R.id.ID_HISTORY_GROUP_DELETE) {
            Logger.debug(this, "ID_HISTORY_GROUP_DELETE. #### isHistory : " + isHistory);
            // Runs only with a selection listener and makes no server call: the member is removed
            // locally first. If the room still reports that number as owner and it is not the
            // local user, ownership moves to the first remaining member that is an owner or is the
            // local user. The listener is notified afterwards.
            if(selectionListener != null) {
                room.del(mbr.getMdn());
                String myMdn = PhoneInfo.getCachedPhoneNumber(context);
                if (room.isOwner(mbr.getMdn()) && !mbr.getMdn().equals(myMdn)) {
                    for (int i=0; i < room.count(); i++) {
                        MemberValueExtractor temp = room.get(i);
                        if (temp.isOwner() || temp.itsMe(myMdn)) {
                            room.setOwner(temp);
                            break;
                        }
                    }
                }

                selectionListener.onMemberDeleted();
            }
        }
    }

    /**
     * Long press popup for group tabs with a single remove-from-group item, titled with the
     * member's name and formatted number.
     */
    public final void showRemoveFromGroupPopup(final MemberValueExtractor member) {

        ArrayList<String> items = new ArrayList<String>();
        items.add(context.getString(R.string.remove_from_group));
        ReceiverListPopup popup = new ReceiverListPopup(context, R.layout.popup_list_new_title, this);
        String mdn = PhoneNumberUtil2.formatPhone(member.getMdn(), "groupLongClickPopup");
        popup.show(member.getThumbDisplayName(),mdn, -1, items);
        popup.setMaxHeightRes(R.dimen.popup_list_max_row);
        popup.setListener(new ReceiverListPopup.Listener() {
            @Override
            public void onReceiverSelected(final String item) {

                // The action is delayed 150 ms while the popup is dismissed right away, so the
                // removal runs after the popup has closed.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (item != null && item.equalsIgnoreCase(context.getString(R.string.remove_from_group))) {
                            // With exactly two members, removal goes through the group-delete
                            // confirmation. Otherwise the member list is edited directly with no
                            // confirmation, using the same keep-list construction and result
                            // handling as the delete action.
                            if (room.count() == 2) {
                                onActionClicked(R.id.ID_GROUP_DELETE);
                            } else {
                                ArrayList<ContactObject> arDelMem = new ArrayList<ContactObject>();

                                int total_cnt = room.count();
                                String myMdn = PhoneInfo.getCachedPhoneNumber(context);

                                MemberValueExtractor mb = null;
                                for (int j = 0; j < total_cnt; j++) {
                                    mb = room.get(j);
                                    if (mb != null && !myMdn.equals(mb.getMdn()) && !mb.getMdn().equals(member.getMdn())) {
                                        arDelMem.add(ContactSyncManager.contactExists(mb));
                                    }
                                }

                                if (!GroupManager.editGroupMember(Integer.parseInt(room.getSid()), room.getText(), arDelMem, new GroupManager.StatusListener() {
                                    @Override
                                    public void onStatus(int what, int arg1, int arg2) {
                                        if (what == 200) {
                                            room.del(member.getMdn());

                                            int group_id = Integer.parseInt(room.getSid());
                                            Logger.info("#HANSEOYUN - GroupCallGroupDelUI. group_id : " + group_id);

                                            if (group_id != -1) {
                                                HistoryManager.clearGroupId(group_id);
                                                HistoryManager.resetHistoryName();
                                            }
                                            String deleteMsg = String.format(getResources().getString(R.string.popup_msg_deleteroom), room.getText());
                                            ToastUtil.show(context, deleteMsg);
                                        } else {
                                            GroupCallContactLayout.groupOperationActive = false;
                                            ToastUtil.show(context, getResources().getString(R.string.popup_msg_deleteroom_failed));
                                        }
                                    }

                                    @Override
                                    public void onComplete(Object response) {
                                    }
                                })) {
                                    GroupCallContactLayout.groupOperationActive = false;
                                    DialogHelper.showNetworkError(context, rootLayout, null);
                                }

                            }
                        }
                    }
                }, 150);
                popup.dismiss();
            }
        });
        popup.showAtAnchor();
    }

    /**
     * Callbacks for group and history tabs: onSelectionChanged fires after a tap toggles a
     * selection, and onMemberDeleted fires after a local history deletion.
     */
    public interface SelectionListener {
        void onSelectionChanged();
        void onMemberDeleted();
    }
}

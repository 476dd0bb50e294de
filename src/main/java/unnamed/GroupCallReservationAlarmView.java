/*
 * Shows an alarm screen for a reserved group call: it lists up to six participants and lets the
 * user start the call, reject the reservation or dismiss the screen. Room details are fetched once
 * the entry animation finishes and stored in room. Then, on the handler, the participant list is
 * rebuilt, the text views are filled and the room is saved to history. Owner and member screens
 * differ in which buttons are shown and how the status line is written. Starting the call requests
 * the live room, reloads call info, installs the calling and end layouts and places the call.
 * Rejecting sends a negative answer and clears the local history entry.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.common.RoundImageView;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * The constructor takes a root layout and an owner flag rather than the usual view constructor
 * arguments.
 */
@SuppressLint("ViewConstructor")
public class GroupCallReservationAlarmView extends GroupCallReservationAlarmUI2 {
    public GridView gridView = null;
    /**
     * Built by fillParticipants and read by the adapter. It stays null until the room has loaded,
     * so the grid shows no rows before then.
     */
    public ArrayList<ContactObject> contacts = null;
    public ParticipantAdapter adapter = null;
    public TextView titleView = null;
    public TextView statusView = null;
    public TextView memoView = null;
    public TextView timeView = null;
    public TextView dateView = null;
    /**
     * Null until the fetch in ensureAnimationFinished succeeds. procCall2 later replaces it with
     * the runtime's room. isJoinable, updateViews and the call button all check it for null first.
     */
    public RoomObject room = null;
    /**
     * Fixed at construction. It decides which buttons are visible, who gets the status text and
     * whether the local user's own row shows the owner badge.
     */
    public final boolean isOwner;
    /**
     * Feeds the participant grid from contacts and reads room for the owner number and member
     * thumbnails. It is only populated after the room is set.
     */
    public class ParticipantAdapter extends BaseAdapter {
        public final Context context;

        public ParticipantAdapter(Context context) {
            this.context = context;
        }
        @Override
        public int getCount() {
            // Caps the grid at six rows. With ten contacts, only the first six after sorting are
            // shown, so the owner, who is sorted first, always stays visible.
            return contacts == null ? 0 : Math.min(6,contacts.size());
        }

        @Override
        public ContactObject getItem(int position) {
            return contacts == null ? null : contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, so the grid cannot use ids to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered. The holder is stored as the
            // view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_call_reception_joiner, parent, false);
                holder = new ViewHolder();
                holder.avatar = (RoundImageView) convertView.findViewById(R.id.ID_THUMB_TYPE3_GRID_ITEM_IMG);
                holder.nameView = (TextView) convertView.findViewById(R.id.ID_GROUP_CALL_RECEPTION_TXT_NAME);
                holder.ownerBadge = (ImageView) convertView.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_IMG_OWNER);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ContactObject contact = getItem(position);

            // The cached own number is compared against each row's E.164 number to find the local
            // user's entry.
            String mdn = PhoneInfo.getCachedPhoneNumber(context);
            String display_name = ContactSyncManager.getDisplayFullName(context, contact.getE164Number());

            holder.nameView.setText(display_name);

            // For the local user's own row, the badge follows isOwner. For any other row, the
            // badge shows only when that row's number matches the room owner's number. Every
            // branch sets the same drawable and color, so only badge visibility varies.
            if (contact.getE164Number().equals(mdn)) {
                if (isOwner) {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_12));
                    holder.ownerBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_12));
                    holder.ownerBadge.setVisibility(View.GONE);
                }
            } else {
                String ownerMDN = room.getOwner().getMdn();
                if (contact.getE164Number().equals(ownerMDN)) {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_12));
                    holder.ownerBadge.setVisibility(View.VISIBLE);

                } else {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_12));
                    holder.ownerBadge.setVisibility(View.GONE);
                }
            }
            // The thumbnail comes from the room member whose number matches this contact, not from
            // the contact record.
            String thumbnail = APP.getMemberThumbnail(room.getMember(contact.getE164Number()));
            ImageLoader.loadProfileThumb(context, thumbnail, holder.avatar);
            return convertView;
        }

        public class ViewHolder {
            public RoundImageView avatar = null;
            public TextView nameView = null;
            public ImageView ownerBadge = null;
        }
    }
    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
    }

    /**
     * Set by fillParticipants from the room owner before sorting. It is the value the
     * constructor's comparator checks against.
     */
    public String ownerNumber;

    public GroupCallReservationAlarmView(RootLayout rootLayout, boolean isOwner) {
        super(rootLayout, R.layout.group_call_reservation_alrim_start);
        // Orders the owner first, then by display name; the instance is not kept
        new Comparator<ContactObject>() {
            // Collation uses Korean locale rules, so names in Korean script sort in dictionary
            // order rather than by raw character codes.
            public final Collator collator = Collator.getInstance (Locale.KOREA);

            @Override
            public int compare(ContactObject contactObject, ContactObject contactObject1) {
                if (contactObject.getE164Number().equals(ownerNumber)) {
                    return -1;
                }

                if (contactObject1.getE164Number().equals(ownerNumber)) {
                    return 1;
                }

                return this.collator.compare(contactObject.getDisplayName(), contactObject1.getDisplayName());
            }
        };
        Logger.info(this, "(R.layout.group_call_reservation_alrim_start) - rootLayout: " + rootLayout +", isOwner:"+isOwner);
        this.isOwner = isOwner;
        titleView = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_TITLE);
        memoView = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_MEMO);
        timeView = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_TIME);
        dateView = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_DATE);
        statusView = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_STATUS);
        // Owners get their status line here, with the "me" label colored by an HTML font tag.
        // Members get theirs in updateViews, because the owner's name is only known once the room
        // has loaded.
        if(isOwner) {
            statusView.setText( Html.fromHtml(String.format(getResources().getString(R.string.group_call_reception_status_owner), "<font color='#4f91f2'>"+getResources().getString(R.string.group_call_reception_me)+"</font>") ) );
        }
        Button checkBtn = (Button) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_START_BTN_CHECK);
        Button rejectBtn = (Button) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_START_BTN_REJECT);
        Button cancelBtn = (Button) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_START_BTN_CANCEL);
        // An owner sees only the cancel and call buttons. A member sees the check, reject and call
        // buttons. Cancel and check both just close the screen.
        if(isOwner){
            checkBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            cancelBtn.setVisibility(View.GONE);
            checkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            rejectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejecting does not send anything at once; it first checks joinability and
                    // asks for confirmation.
                    showConfirmPopup(GroupCallReservationAlarmView.this.context.getResources().getString(R.string.popup_msg_reject_msg));
                }
            });
        }
        Button callBtn = (Button) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_START_BTN_CALL);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the phone is already in a call, the screen shows a toast and closes instead
                // of starting the group call.
                boolean isInCall = PhoneInfo.isInCall(GroupCallReservationAlarmView.this.context);
                if(isInCall){
                    ToastUtil.show(GroupCallReservationAlarmView.this.context, GroupCallReservationAlarmView.this.getResources().getString(R.string.toast_msg_aready_calling));
                    onBackPressed();
                } else {
                    // Room is still null while the info fetch is pending or after it failed. In
                    // that case only a toast is shown.
                    if(room != null)
                        procCall2();
                    else
                        ToastUtil.show(GroupCallReservationAlarmView.this.context, getResources().getString(R.string.group_call_info_prepare_error));
                }
            }
        });

        gridView = (GridView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_GRID);
        // The adapter starts empty because contacts is null. fillParticipants later fills it and
        // calls notifyDataSetChanged.
        adapter = new ParticipantAdapter(context);
        gridView.setAdapter(adapter);
    }
    /**
     * Shows the reject confirmation only while the reservation can still be joined. Otherwise it
     * closes the screen, and isJoinable may already have shown a toast explaining why. Only the
     * right button sends the rejection; the left button just dismisses the popup.
     */
    public final void showConfirmPopup(final String msg) {
        if (!isJoinable()) {
            onBackPressed();
            return;
        }
        final PopupNormalDialog popupNormalDialog = new PopupNormalDialog(this.context, GroupCallReservationAlarmView.this);
        popupNormalDialog.setContent(null, msg, R.drawable.button_text_cancel, R.drawable.button_text_check);
        popupNormalDialog.setListener(new PopupNormalDialog.PopupButtonListener() {
            @Override
            public void onRightClick() {
                rejectReservation();
            }

            @Override
            public void onLeftClick() {
            }
        });
        popupNormalDialog.showAtAnchor();
    }

    /**
     * Requires contacts to be non-null, which fillParticipants guarantees by creating the list
     * first.
     */
    public final void addParticipant(String mdn) {
        ContactTable contactTable = (ContactTable) SQLiteSet.getTableFor(ContactTable.class);
        ArrayList<HashMap<String, String>> contactHashMapList = contactTable.query(mdn);
        // A null query result adds nothing, so that member is missing from the grid.
        if (contactHashMapList == null) {
            return;
        }
        // The first matching row becomes the contact. If there are no rows, a contact is created
        // from the bare number, so members not saved in the address book still appear.
        ContactObject contact = contactHashMapList.size() > 0 ? ContactSyncManager.contactFromMap(contactHashMapList.get(0)) : ContactSyncManager.createContact(mdn);
        this.contacts.add(contact);
    }

    @Override
    public void ensureAnimationFinished() {
        super.ensureAnimationFinished();
        showLoadingState(true);
        // Fetches the room by title. A false return means the request was not issued, and it is
        // handled as a network error on the handler.
        if(!LssGroupCallAccessor.getGroupCallInfoWithRoom(title, new TI2HTTPRequestVerifier.IHttpResponseExpansion(){
                @Override
                public void onResult(TI2HTTP.EHTTP_ERROR e, Object o) {
                    try {
                        if(e.SUCCEEDED()){
                            // The room is assigned on the callback thread. The views are then
                            // built from it on the handler, in order: participants, then text,
                            // then the history record.
                            GroupCallReservationAlarmView.this.room = (RoomObject) o;
                            GroupCallReservationAlarmView.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fillParticipants();
                                    updateViews();
                                    // Saves over an existing history entry for this room sid, or
                                    // inserts a new one if none exists.
                                    if (GroupCallReservationAlarmView.this.room != null) {
                                        if (HistoryManager.hasRoom(room.getSid())) {
                                            HistoryManager.saveRoom(room);
                                        } else {
                                            HistoryManager.insertHistoryNow(room);
                                        }
                                    }
                                }
                            });
                        } else {
                            // On failure the screen cannot show participants, so it reports the
                            // error and closes.
                            ToastUtil.show(GroupCallReservationAlarmView.this.context, getResources().getString(R.string.error_participant_info));
                            GroupCallReservationAlarmView.this.onBackPressed();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Runs on the callback thread after either branch, and even if the cast or
                    // posting throws. It can run before the posted UI update.
                    hideLoading();
                }
            })){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showNetworkError(GroupCallReservationAlarmView.this.context, GroupCallReservationAlarmView.this.rootLayout, null);
                        hideLoading();
                    }
                });
        }
    }
    /**
     * Returns true only when the room is loaded, is not in the dialing method, does not have
     * status "2", and its schedule time is still in the future. A null room or a past schedule
     * also shows a toast. The dialing and status cases return false silently.
     */
    public final boolean isJoinable() {
        if (room == null) {
            ToastUtil.show(this.context, R.string.group_call_info_prepare_error);
            return false;
        }
        if (room.isMethodDialing()) {
            return false;
        } else if (room.getStatus().equals(String.valueOf(2))) {
            return false;
        } else {
            if (InviteSmsUI.isFutureTime(TimeUtils.parseDateTimeMillis(room.getScheduleTime()))) {
                return true;
            }
            ToastUtil.show(this.context, R.string.group_call_local_alarm_time_out);
            return false;
        }
    }
    /**
     * Sends a negative answer for this reservation. The screen always closes afterwards, whatever
     * the result.
     */
    public final void rejectReservation(){

        if(!LssGroupCallAccessor.inviteLiveRoomAnswer(title, false, new TI2HTTPRequestVerifier.IHttpResponse(){

            @Override
            public void onResult(final TI2HTTP.EHTTP_ERROR e, String s) {
                    // The result is posted to the view so toasts, history deletion and closing all
                    // run on the UI thread.
                    GroupCallReservationAlarmView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info(this, "answer onResult(), e.SUCCEEDED() = " + e.SUCCEEDED() + ", e = " + String.valueOf(e));
                            // On success the local history entry is removed and the room's
                            // notification is cancelled. A gone room and any other failure each
                            // get their own toast.
                            if(e.SUCCEEDED()){
                                ToastUtil.show(GroupCallReservationAlarmView.this.context,getResources().getString(R.string.group_call_reserved_reject));
                                if (room != null) {
                                    HistoryManager.deleteHistory(room);
                                }
                                RoomNotifier.cancel(context, room.getSid());
                            }else if(e == TI2HTTP.EHTTP_ERROR.HTTP_GONE) {
                                ToastUtil.show(GroupCallReservationAlarmView.this.context,getResources().getString(R.string.error_groupcall_room_gone));
                            }else{
                                ToastUtil.show(GroupCallReservationAlarmView.this.context,getResources().getString(R.string.group_call_reserved_reject_fail));
                            }
                            GroupCallReservationAlarmView.this.onBackPressed();
                        }
                    });
            }
        })){
            // A false return means the answer was never sent; this is reported as a rejection
            // failure.
            ToastUtil.show(context,getResources().getString(R.string.group_call_reserved_reject_fail));
            onBackPressed();
        }
    }

    /**
     * Fills the title, the member status line, the memo and the time fields from room. It does
     * nothing until the room is loaded.
     */
    public final void updateViews() {
        if (room == null) {
            return;
        }
        String owner = getOwner();
        titleView.setText(HistoryManager.getRoomNameForOwner(context, room));
        if(!isOwner) {
            statusView.setText(Html.fromHtml(String.format(getResources().getString(R.string.group_call_reception_status_member), "<font color='#4f91f2'>" + owner + "</font>")));
        }
        memoView.setText(room.getInviteMsg());
        // Falls back to the start time when there is no schedule time. If neither exists, the time
        // and date views keep their layout text.
        String time = room.getScheduleTime();
        if(time==null||time.length()==0){
            time = room.getStartTime();
        }
        if(time!=null&&time.length()>0) {
            long timeMillis = TimeUtils.parseDateTimeMillis(time);
            // The time uses the am/pm marker and a 12-hour hour, so 14:05 shows as the afternoon
            // marker followed by 2:05. The date pattern prints year, month and day without zero
            // padding, each followed by a literal unit character.
            SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("a h:mm");
            SimpleDateFormat dateSimpleDateFormat = new SimpleDateFormat("yyyy년 M월 d일");
            timeView.setText(timeSimpleDateFormat.format(timeMillis));
            dateView.setText(dateSimpleDateFormat.format(timeMillis));
        }
    }

    /**
     * Rebuilds contacts from every room member. Each number is normalized before the contact
     * lookup, then the list is sorted with the owner first and the grid is refreshed.
     */
    public final void fillParticipants() {
        contacts = new ArrayList<>();
        String myNumber = PhoneNumberUtil2.normalizeNumber(PhoneInfo.getPhoneNumber(this.getContext()));
        int size = room.count();
        for(int i=0 ;i<size;i++){
            String mdn = PhoneNumberUtil2.normalizeNumber(room.get(i).getMdn());
            mdn.equals(myNumber);
            addParticipant(mdn);
        }
        // The owner number is taken as stored in the room. Comparisons against it, here and in the
        // adapter, use the raw string.
        ownerNumber = room.getOwner().getMdn();
        GroupSortUtils.sortByOwner(context, ownerNumber, contacts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the reserved call. It returns whether the live-room request was issued, and false
     * when the local user is not a room member.
     */
    public final boolean procCall2() {
        Logger.debug(this, "jdoe procCall()", new Object[0]);
        final String mdn = PhoneInfo.getCachedPhoneNumber(this.context);
        // The local user's own member entry supplies the pass number sent with the live-room
        // request.
        final MemberValueExtractor owner = room.getMember(mdn);
        if (owner == null) {
            ToastUtil.show(this.context, getResources().getString(R.string.group_call_not_participant));
            return false;
        }

            // The loading popup shows while the live room is requested.
            AlertHelper.showProgress(this.context, false, "GroupCallReservationAlrimStartUI:procCall");
            // Two requests run in sequence. First the live room is opened; only on success is the
            // call info fetched again, using the room sid, before any layout changes.
            final boolean startLiveRoom =  LssGroupCallAccessor.tryLiveRoom(title, room.getRoomNo(), owner.getPassNo(), new TI2HTTPRequestVerifier.IHttpResponse(){
                @Override
                public void onResult(TI2HTTP.EHTTP_ERROR e, final String s) {
                    if(e.SUCCEEDED()) {
                        LssGroupCallAccessor.getGroupCallInfo(room.getSid(), true, new TI2HTTPRequestVerifier.IHttpResponse(){

                            @Override
                            public void onResult(final TI2HTTP.EHTTP_ERROR e, String data) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed info fetch shows the error code in a dialog and
                                        // closes the screen without placing a call.
                                        if (!e.SUCCEEDED()) {
                                            DialogHelper.showError(GroupCallReservationAlarmView.this.context, String.format(getResources().getString(R.string.popup_error_groupcall_info), Integer.valueOf(e.getCode())), rootLayout, null);
                                            onBackPressed();
                                            return;
                                        }
                                        // From here the runtime's room replaces the one fetched
                                        // earlier, so the calling screens use the freshly loaded
                                        // state.
                                        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                                        if (runtime == null) {
                                            return;
                                        }
                                        room = runtime.getRoom();
                                        if (room == null) {
                                            onBackPressed();
                                            return;
                                        }
                                        RootLayout rootLayout = runtime.inflateRootLayout();
                                        // For an owner, the room is tagged with the matching group
                                        // id when a group has the room's name. Both owners and
                                        // members get the same calling view.
                                        if (room.isOwner(mdn)) {
                                            int groupId = GroupManager.getGroupIdByName(room.getText());
                                            if (groupId != -1) {
                                                room.getHistoryObject().setGroupId(groupId, "GroupCallReservationAlrimUI/procCall");
                                                room.getHistoryObject().setCallPathGroup();
                                            }
                                            runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room,false, true));
                                        } else {
                                            runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room,false, true));
                                        }
                                        // The end layout is installed before dialing, so the
                                        // runtime has it ready when the call finishes.
                                        runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, room, -1));
                                        // The call number, not the room sid, is passed to the
                                        // launcher service and the dialer.
                                        final String sid = room.getCallNumber();
                                        LauncherService.start(GroupCallReservationAlarmView.this.context, sid);
                                        CallController.placeCallDeferred(GroupCallReservationAlarmView.this.context, GroupCallReservationAlarmView.this.handler, sid);
                                        // After a one-second delay, the call time is recorded
                                        // using the runtime's room at that moment and call waiting
                                        // is blocked for that sid. If the runtime or room has gone
                                        // by then, this step is skipped.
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
                                                    HistoryManager.updateCallTime(room.getSid(), Long.parseLong(TimeUtils.formatCompactTimestamp(System.currentTimeMillis())));
                                                    CallWaitingBlocker.block(GroupCallReservationAlarmView.this.context, room.getSid());
                                                }
                                            }, 1000);
                                        onBackPressed();
                                    }

                                });
                            }
                        });
                    } else {
                        // A failed live-room request is reported through showError with the error
                        // code.
                        showError(e);
                    }
                }
            });
            // When the request could not be issued, only a network error dialog is shown.
            if (!startLiveRoom) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showNetworkError(GroupCallReservationAlarmView.this.context, rootLayout, null);
                    }
                });
            }
            return startLiveRoom;
    }

/**
 * A not-found error is reported with the call-ended message. Every other error uses the generic
 * call-info message. Both include the numeric code.
 */
public final void showError(final TI2HTTP.EHTTP_ERROR e){
    handler.post(new Runnable() {
        @Override
        public void run() {
            String msg;
            switch (e) {
                case HTTP_NOT_FOUND:
                    msg = String.format(getResources().getString(R.string.popup_error_groupcall_end), e.getCode());
                    break;
                default:
                    msg = String.format(getResources().getString(R.string.popup_error_groupcall_info), e.getCode());
                    break;
            }

            DialogHelper.showError(context, msg, rootLayout, null);
        }
    });
}

    private String getOwner() {
        String mdn = PhoneInfo.getCachedPhoneNumber(context);
        String ownerNumber = room.getOwner().getMdn();
        // Requires the owner number to have at least four characters. Its last four digits are
        // used as a loose contact search key.
        String owner = ownerNumber.substring(ownerNumber.length() - 4);
        final String normalizedOwner = PhoneNumberUtil2.normalizeNumber(ownerNumber);
        String ownerName = PhoneNumberUtil2.formatPhone(ownerNumber, "getOwner");
        // Candidates are filtered by the normalized full number below. The default result is the
        // formatted owner number.
        ArrayList<HashMap<String, String>> matches = ContactQuery.searchByNumber(context, owner, true);
        if (matches != null) {
            int num = matches.size();
            for (int i = 0; i < num; i++) {
                String str = matches.get(i).get("number");
                if (str != null) {
                    // When the local user is the owner, any match with a number yields the "it's
                    // me" label. Otherwise, the display name of the last match whose normalized
                    // number equals the owner's is used.
                    if (mdn.equals(ownerNumber)) {
                        ownerName = getResources().getString(R.string.group_call_itsme);
                    } else if (PhoneNumberUtil2.normalizeNumber(str).equals(normalizedOwner)) {
                        ownerName = matches.get(i).get("display_name");
                    }
                }
            }
        }
        return ownerName;
    }
}

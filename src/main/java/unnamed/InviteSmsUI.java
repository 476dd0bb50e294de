/*
 * Lets the user set a future time, a participant list and an invite message for a reserved group
 * call, then creates a new reservation or edits or cancels an existing one. The constructor binds
 * the invite_sms views, seeds scheduleTime either from the room (edit mode) or from one minute
 * after now, and wires every listener. Sending or confirming first renders the joiner grid to a
 * JPEG through uploadAndReserve. After a successful upload, the ReserveCallback makes the reserve
 * or edit request, and the results are posted back through handler. members is the shared state:
 * the contact picker replaces it, the remove buttons change it in place, and loadJoiners rebuilds
 * joiners from it for the grid that gets uploaded.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.receiver.AlarmReceiver;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.cs.json.JsonRes;
import com.talrivia.skt_lmc.ti2comm.cs.json.JsonResResources;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSGroupCallReserve;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.common.RoundImageView;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Uses rootLayout, handler, context and the keyboard and overlay helpers without declaring them,
 * so they come from SubTitleView or its ancestors.
 */
public class InviteSmsUI extends SubTitleView {
    public final LinearLayout labelLayout;
    /**
     * Schedule as a string that TimeUtils.parseDateTimeMillis and parseCalendar read and that goes
     * to the server unchanged. The constructor sets it before any click can happen, and the date
     * picker replaces it.
     */
    public String scheduleTime = null;
    /**
     * Can be cleared while sending when the room is a history room, which changes which extra code
     * is recorded after the reserve request.
     */
    public boolean isGroup = false;
    public TextView inviteText = null;
    public TextView reservedTimeView = null;
    public TextView participantCountView = null;
    public final LinearLayout participantLayout;
    public final EditText messageEdit;
    public TextView cancelButton = null;
    public TextView confirmButton = null;
    public RoomObject room = null;
    /**
     * Chooses between create mode (send button, member editing) and modify mode (confirm and
     * cancel only); it is fixed at construction.
     */
    public boolean editMode = false;
    /**
     * Holds the formatted display string, not the raw scheduleTime, because updateConfirmButton
     * compares it with reservedTimeView's text.
     */
    public String originalScheduleTime;
    /**
     * Baseline for detecting message edits: the room's stored message, or the edit field's hint
     * text when the room has none.
     */
    public String originalMessage;
    /** 입장 예정자 그리드 */
    public GridView alarmGrid = null;
    /** 입장 예정자 리스트 */
    public ArrayList<ContactObject> joiners = null;
    /**
     * Feeds alarmGrid from joiners; it must exist before loadJoiners runs, since loadJoiners calls
     * notifyDataSetChanged on it.
     */
    public JoinerAdapter joinerAdapter = null;
    /**
     * Own number from PhoneInfo's cache; loadJoiners refreshes it each time it runs, and the
     * constructor calls loadJoiners once.
     */
    public String myNumber;
    /**
     * Only the value 1 makes the back path return members through resultListener; the short
     * constructor passes 0.
     */
    public int mode = 0;
    /**
     * Callback set by the caller; code -1 is reported when the room is missing or its stored time
     * has passed.
     */
    public interface ResultListener {
        public void onResultMembers(int code, ArrayList<ContactObject> members);
        public void onResultCode(int code);
    }

    public ResultListener resultListener = null;
    /**
     * Current participants, kept by reference: the constructor and the picker assign lists, and
     * the chip remove buttons change the list in place.
     */
    public ArrayList<ContactObject> members;
    /**
     * When nonzero and the call is a group call, the send path bumps that group's call count
     * before the request starts.
     */
    public int groupId = 0;

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Same as the full constructor with mode 0, so going back never reports members.
     */
    public InviteSmsUI(RootLayout root, BaseLayout parent, ArrayList<ContactObject> members, boolean isGroup, boolean isEdit, RoomObject roomObj, int titleResId) {
        this(root, parent, members, isGroup, isEdit, roomObj, titleResId, 0);
    }

    /**
     * Builds the whole screen in order. Fields the listeners need are assigned before the
     * listeners are wired, and joinerAdapter is created before the first loadJoiners.
     */
    public InviteSmsUI(RootLayout root, BaseLayout parent, ArrayList<ContactObject> members, boolean isGroup, boolean isEdit, RoomObject roomObj, int titleResId, int mode) {
        super(root, R.layout.invite_sms, titleResId);
        new Comparator<ContactObject>() {
            public final Collator collator = Collator.getInstance(Locale.KOREA);

            @Override
            public int compare(ContactObject object1, ContactObject object2) {
                if (object1.getE164Number().equals(myNumber)) {
                    return -1;
                }
                if (object2.getE164Number().equals(myNumber)) {
                    return 1;
                }

                return collator.compare(object1.getDisplayName(), object2.getDisplayName());
            }
        };
        Logger.debug(this, "InviteSmsUI() - isGroup : " + isGroup + "/editMode : " + isEdit);
        this.members = members;
        this.isGroup = isGroup;
        this.editMode = isEdit;
        this.room = roomObj;
        this.mode = mode;

        setSoftInputResize();
        labelLayout = (LinearLayout) findViewById(R.id.ID_INVITE_SMS_LABEL_LAYOUT);

        inviteText = (TextView) findViewById(R.id.ID_INVITE_TEXT);

        participantCountView = (TextView) findViewById(R.id.ID_INVITE_SMS_RESERVE_PARTICIPANT_COUNT);
        reservedTimeView = (TextView) findViewById(R.id.ID_INVITE_SMS_RESERVED_TIME);

        HorizontalScrollView participantScroll = (HorizontalScrollView) findViewById(R.id.ID_INVITE_SMS_RESERVE_PARTICIPANT_LIST);
        participantLayout = (LinearLayout) findViewById(R.id.ID_INVITE_SMS_RESERVE_PARTICIPANT_LAYOUT);

        TextView reserveTimeView = (TextView) findViewById(R.id.ID_INVITE_SMS_RESERVE_TIME);

        messageEdit = (EditText) findViewById(R.id.ID_INVITE_SMS_EDIT);

        cancelButton = (TextView) findViewById(R.id.ID_INVITE_SMS_BTN_CANCEL);
        // The layout sets the cancel button's default visibility; here it is only made visible for
        // a room that is already reserved.
        if(room != null && room.isReserved()) {
            cancelButton.setVisibility(View.VISIBLE);
        }

        participantCountView.setText(String.valueOf(members.size()));

        String reserveTimeStr;

        // Edit mode with a stored time reuses it. Otherwise the default is now plus 60000 ms, so
        // 10:00:00 becomes 10:01:00. That passes the send check unless the user waits over a
        // minute.
        if(editMode && room != null && !TextUtils.isEmpty(room.getScheduleTime())) {
            scheduleTime = room.getScheduleTime();
            reserveTimeStr = TimeUtils.formatKoreanDateTime(TimeUtils.parseDateTimeMillis(scheduleTime));
        } else {
            long initialMillis = System.currentTimeMillis() + 60000L;
            reserveTimeStr = TimeUtils.formatKoreanDateTime(initialMillis);
            scheduleTime = TimeUtils.formatCompactTimestamp(initialMillis);
        }
        reservedTimeView.setText(reserveTimeStr);

        if(editMode && room != null && !TextUtils.isEmpty(room.getInviteMsg())) {
            messageEdit.setText(room.getInviteMsg());
        }

        // Baselines are captured after the stored message is put in the field, so a later edit can
        // be compared with what was loaded.
        if(editMode && room != null) {
            originalScheduleTime = reserveTimeStr;
            if(!TextUtils.isEmpty(room.getInviteMsg())) {
                originalMessage = room.getInviteMsg();
            } else {
                originalMessage = messageEdit.getHint().toString();
            }
        }

        // The filter is built with a limit of 255 and the UTF-8 charset. If it counts encoded
        // bytes, a Hangul syllable, which takes three bytes in UTF-8, uses three of the 255.
        messageEdit.setFilters(new InputFilter[]{new ByteLengthFilter(context, 255, "UTF-8")});

        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every text change re-runs the dirty check; outside edit mode updateConfirmButton
            // does nothing.
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });

        // The icon and the time text both open the same picker, so either one can change
        // scheduleTime.
        ImageView reserveImageBtn = (ImageView) findViewById(R.id.ID_INVITE_SMS_BTN_RESERVE);
        reserveImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        reservedTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        Button modMemberBtn = (Button) findViewById(R.id.ID_INVITE_SMS_BTN_MOD_MEMBER);
        // Opens the contact picker seeded with the current members. A selection replaces members
        // entirely, then refreshes chips, joiners, count and hint, in that order.
        modMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isMe = false;
                ArrayList<ContactObject> defaultMembers = InviteSmsUI.this.members;
                GroupCallContactLayout layout = new GroupCallContactLayout(rootLayout, InviteSmsUI.this, defaultMembers, isMe, 4);
                layout.setContactSelectedListener(new GroupCallContactLayout.ContactSelectedListener() {
                    @Override
                    public void onContactsSelected(ArrayList<ContactObject> selectedContacts) {
                        InviteSmsUI.this.members = selectedContacts;
                        renderParticipants();
                        loadJoiners();
                        participantCountView.setText(String.valueOf(InviteSmsUI.this.members.size()));
                        updateEmptyHint();
                    }
                });
                rootLayout.pushLayout(layout, true);
            }
        });

        // Participants cannot be changed once a reservation exists, so the picker button is hidden
        // in edit mode.
        if(editMode == true) {
            modMemberBtn.setVisibility(View.GONE);
        } else {
            modMemberBtn.setVisibility(View.VISIBLE);
        }

        final View sendButton = findViewById(R.id.ID_INVITE_SMS_BTN_SEND_LAYOUT);
        // Create flow: validate, build the title and message, upload the grid image, then send the
        // reserve request.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentMillis = TimeUtils.currentMillis();
                long scheduledMillis = TimeUtils.parseDateTimeMillis(scheduleTime);

                // A time equal to now is rejected too; for example, if scheduled equals current
                // millis, the toast shows and nothing is sent.
                if (currentMillis >= scheduledMillis) {
                    ToastUtil.show(context, R.string.group_call_reserve_invalid_time_bofore);
                    return;
                }
                if(InviteSmsUI.this.members == null || InviteSmsUI.this.members.size() == 0) {
                    ToastUtil.show(context, R.string.invite_sms_add_member);
                    return;
                }

                // Disabled to block repeat taps; each failure path re-enables it, and success
                // leaves the screen through finishReserveFlow.
                sendButton.setEnabled(false);

                String roomTitle;
                // A group room uses the room's name; otherwise the title is built from the member
                // names, leaving out the user's own.
                if(room != null && InviteSmsUI.this.isGroup) {
                    // For a room from history, marks the history entry's call path and treats the
                    // send as non-group from here on. That also changes the extra code recorded
                    // after the reply.
                    if(room.isRoomIdxHistory()) {
                        room.getHistoryObject().setCallPathHistory();
                        InviteSmsUI.this.isGroup = false;
                    }
                    roomTitle = HistoryManager.getRoomNameSort2(context, room);

                } else {
                    roomTitle = HistoryManager.getNamesExcludingMe(context, InviteSmsUI.this.members);
                }

                String inviteMsg = messageEdit.getText().toString();
                // toString never returns null, so in practice only the empty case falls back to
                // the default invite text.
                if(inviteMsg == null || inviteMsg.length() == 0) {
                    inviteMsg = getResources().getString(R.string.invite_sms_edit_default);
                }

                // The count goes up before the upload or request starts, so it has already changed
                // by the time either one succeeds or fails.
                if(InviteSmsUI.this.isGroup && groupId != 0) {
                    GroupManager.increaseGroupCallCount(groupId);
                }

                // A new reservation has no session yet, so the literal "0" and clean=false go in;
                // the edit flow passes the room's sid instead.
                String sid = "0";
                boolean clean = false;

                // A false return means the upload request could not be started; the network error
                // is shown right away and no callback follows.
                if (!uploadAndReserve(sid, roomTitle, scheduleTime, inviteMsg, clean, InviteSmsUI.this.members, new ReserveCallback() {
                    @Override
                    public void onSuccess(String sid, String roomTitle, String scheduleTime, String inviteMsg, boolean clean, ArrayList<ContactObject> members, String path) {
                        // The path argument is the URI of the uploaded grid image, which goes with
                        // the reservation.
                        LssGroupCallAccessor.reserveGroupCall(roomTitle, scheduleTime, inviteMsg, clean, members, path, new TI2HTTPRequestVerifier.IHttpResponse() {
                            @Override
                            public void onResult(TI2HTTP.EHTTP_ERROR e, String data) {
                                Logger.debug(this, "group call reserved data : " + data);
                                try {
                                    // The reply is parsed with Jackson only to record the new sid
                                    // in history. A parse failure is just printed, and the UI step
                                    // below still runs.
                                    ObjectMapper mapper = new ObjectMapper();
                                    JSGroupCallReserve res = mapper.readValue(data, JSGroupCallReserve.class);
                                    if(res != null) {
                                        // The extra code and group id recorded depend on the path:
                                        // edit mode, a group call with the id looked up by the
                                        // room's text, or anything else.
                                        if(editMode) {
                                            HistoryManager.updateExtra(res.sid, -1, "3");
                                        } else {
                                            if(InviteSmsUI.this.isGroup) {
                                                int groupId = GroupManager.getGroupIdByName(room.getText());
                                                HistoryManager.updateExtra(res.sid, groupId, "2");
                                            } else {
                                                HistoryManager.updateExtra(res.sid, -1, "1");
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // UI work is posted through handler so it runs on the handler's
                                // thread whichever thread delivered the reply.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Success depends only on the transport result e, not on
                                        // whether the reply parsed.
                                        if (e.SUCCEEDED() == true) {
                                            Logger.debug(this, "group call reserved : " + scheduleTime);
                                            finishReserveFlow();
                                        } else {
                                            DialogHelper.showError(context, getResources().getString(R.string.popup_error_groupcall_reserve), rootLayout, null);
                                            sendButton.setEnabled(true);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(TI2HTTP.EHTTP_ERROR error) {
                        // Upload failure re-enables the send button and shows the same reserve
                        // error as a request failure.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendButton.setEnabled(true);
                                DialogHelper.showError(context, getResources().getString(R.string.popup_error_groupcall_reserve), rootLayout, null);
                            }
                        });
                    }
                })) {
                    sendButton.setEnabled(true);
                    DialogHelper.showNetworkError(context);
                }
            }
        });

        // Chips are drawn once members and editMode are set, so the remove icons follow the mode.
        renderParticipants();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the room is missing or its stored time has passed, nothing is sent to the
                // server: the keyboard and overlay close and -1 goes to the listener. Otherwise
                // the user is asked to confirm.
                if(!isTimeValid()) {
                    hideSoftInput();
                    hideLoadingOverlay();
                    if(resultListener != null) {
                        resultListener.onResultCode(-1);
                    }
                } else {
                    showCancelConfirm();
                }
            }
        });

        confirmButton = (TextView) findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM_RESERV);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First checks the newly picked time; a time equal to or before now stops here
                // with a toast.
                if(scheduleTime != null) {
                    long currentMillis = TimeUtils.currentMillis();
                    long scheduledMillis = TimeUtils.parseDateTimeMillis(scheduleTime);

                    if (currentMillis >= scheduledMillis) {
                        ToastUtil.show(context, R.string.group_call_reserve_invalid_time_1y);
                        return;
                    }
                }

                // Then checks the room's stored time, so a reservation whose original time has
                // passed cannot be edited even if the new time is in the future.
                if(!isTimeValid()) {
                    hideSoftInput();
                    hideLoadingOverlay();
                    if(resultListener != null) {
                        resultListener.onResultCode(-1);
                    }
                } else {
                    modifyReserveSchedule();
                }
            }
        });
        // Starts disabled; only updateConfirmButton enables it, once the time or message differs
        // from the baselines.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(getResources().getColor(R.color.menu_confirm_color));

        // Edit mode swaps the send area for the title-bar confirm button and changes the back
        // button's look.
        if(editMode) {
            confirmButton.setVisibility(View.VISIBLE);
            findViewById(R.id.ID_INVITE_SMS_INFO_TEXT).setVisibility(View.GONE);
            findViewById(R.id.ID_INVITE_SMS_BTN_SEND_LAYOUT).setVisibility(View.GONE);
            findViewById(R.id.ID_SUB_TITLE_BTN_BACK).setBackgroundResource(R.drawable.btn_back);
        } else {
            findViewById(R.id.ID_INVITE_SMS_BTN_SEND_LAYOUT).setVisibility(View.VISIBLE);
        }

        // The grid must be filled before any send, because uploadAndReserve renders this view into
        // the uploaded image.
        alarmGrid = (GridView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_GRID);
        joinerAdapter = new JoinerAdapter(context);
        alarmGrid.setAdapter(joinerAdapter);
        loadJoiners();

        // Shows the "add members" prompt at once when the screen starts with an empty list.
        updateEmptyHint();
    }

    /**
     * Back handling: in mode 1 the current members go to the listener with code 1 before the
     * default behaviour runs.
     */
    @Override
    public boolean isInSelectionMode() {
        Logger.verbose(this, "onBack");
        if (resultListener != null) {
            if (mode == 1) {
                resultListener.onResultMembers(1, members);
            }
        }
        return super.isInSelectionMode();
    }
    /**
     * Looks the number up in the contact table. The first matching row becomes the contact, and
     * with no rows a bare contact is made from the number. A null query result adds nothing.
     * joiners must already exist, which loadJoiners ensures.
     */
    public final void addParticipant(String number) {
        ArrayList<HashMap<String, String>> contacts = ((ContactTable) SQLiteSet.getTableFor(ContactTable.class)).query(number);
        if(contacts == null) {
            return;
        }

        ContactObject contact;
        if (contacts.size() > 0) {
            contact = ContactSyncManager.contactFromMap(contacts.get(0));
        } else {
            contact = ContactSyncManager.createContact(number);
        }

        joiners.add(contact);
    }

    /** 입장 예정자 목록 */
    public class JoinerAdapter extends BaseAdapter {

        public final Context context;

        public JoinerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Shows at most six cells; for example, nine joiners give six grid items, so the
            // uploaded image shows six people.
            return joiners == null ? 0 : Math.min(6, joiners.size());
        }

        @Override
        public ContactObject getItem(int i) {
            return joiners == null ? null : joiners.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder hold = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_call_reception_joiner, parent, false);

                hold = new ViewHolder();
                hold.thumbnail = (RoundImageView) convertView.findViewById(R.id.ID_THUMB_TYPE3_GRID_ITEM_IMG);
                hold.nameView = (TextView) convertView.findViewById(R.id.ID_GROUP_CALL_RECEPTION_TXT_NAME);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }

            ContactObject contact = getItem(i);
            String myNumberSnapshot = PhoneInfo.getCachedPhoneNumber(context);

            hold.nameView.setText(ContactSyncManager.getDisplayFullName(context, contact.getE164Number()));
            // The user's own entry gets the owner icon and a different text colour; a recycled row
            // has both reset in the else branch.
            if (contact.getE164Number().equals(myNumberSnapshot)) {
                hold.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.c_ic_owner_1, 0, 0, 0);
                hold.nameView.setTextColor(context.getResources().getColor(R.color.color_19));
            } else {
                hold.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                hold.nameView.setTextColor(context.getResources().getColor(R.color.color_12));
            }

            // The thumbnail prefers the room's member record for that number and falls back to the
            // contact itself.
            MemberValueExtractor member = room != null ? room.getMember(contact.getE164Number()) : null;
            String path = APP.getThumbnail(member != null ? member : contact);
            ImageLoader.loadProfileThumb(context, path, hold.thumbnail);

            return convertView;
        }

        public class ViewHolder {
            public RoundImageView thumbnail = null;
            public TextView nameView = null;
        }
    }

    /**
     * Rebuilds every chip from members, skipping null entries and rows that fail to inflate. It
     * does not change members.
     */
    public final void renderParticipants() {
        participantLayout.removeAllViews();

        int count = members.size();
        for (int i = 0; i < count; i++) {
            ContactObject c = members.get(i);
            if (c == null) {
                continue;
            }

            View child = LayoutInflater.from(getContext()).inflate(R.layout.invite_sms_participant, participantLayout, false);
            if (child == null) {
                continue;
            }

            TextView nameView = (TextView) child.findViewById(R.id.ID_INVITE_SMS_PARTICIPANT_NAME);
            nameView.setText(c.getDisplayName());

            ImageView cancelView = (ImageView) child.findViewById(R.id.ID_CANCEL);
            // The remove icon's tag is its chip and the chip's tag is its contact, so the click
            // handler can find both from the clicked view alone.
            if (!editMode) {
                cancelView.setTag(child);
                child.setTag(c);

                if (cancelView != null) {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ignores clicks whose tag is not a View, which covers views set up
                            // outside the tag scheme above.
                            if (view == null || view.getTag() == null || !(view.getTag() instanceof View)) {
                                return;
                            }

                            View vi = (View) view.getTag();
                            ContactObject c = null;
                            if (vi != null && vi.getTag() != null && vi.getTag() instanceof ContactObject) {
                                c = (ContactObject) vi.getTag();
                                // Removal edits members in place, which is the same list passed in
                                // or returned by the picker. The joiner grid is reloaded so the
                                // snapshot matches the remaining members.
                                members.remove(c);
                                loadJoiners();

                                participantCountView.setText(String.valueOf(members.size()));
                            }

                            // The chip is removed from the layout even when its contact tag is
                            // missing, and the empty hint is updated afterwards.
                            participantLayout.removeView(vi);
                            updateEmptyHint();
                        }
                    });
                }
            } else {
                cancelView.setVisibility(View.GONE);
            }

            participantLayout.addView(child);
            participantLayout.requestLayout();
        }
    }

    /**
     * The prompt text shows only when no members remain; members must not be null here.
     */
    public final void updateEmptyHint() {
        if (members.size() == 0) {
            inviteText.setVisibility(View.VISIBLE);
        } else {
            inviteText.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the room, not the picked time. A missing room gives false with one toast. A room
     * whose stored time is before now gives false with another toast.
     */
    public final boolean isTimeValid() {
        boolean result = true;
        if(room == null) {
            ToastUtil.show(context, R.string.group_call_info_prepare_error);
            result = false;
        }
        if(room != null && !isFutureTime(TimeUtils.parseDateTimeMillis(room.getScheduleTime()))) {
            ToastUtil.show(context, R.string.group_call_local_alarm_time_out);
            result = false;
        }
        return result;
    }
    /**
     * Opens the picker at the current scheduleTime, or at now when it is unset or cannot be
     * parsed, with a 365-day reservation window.
     */
    public final void showDatePicker() {
        DateTimePickerPopup popup = new DateTimePickerPopup(context, labelLayout, 365);
        Calendar currentSchedule = scheduleTime != null ? TimeUtils.parseCalendar(scheduleTime) : null;
        popup.setSelectedDate(currentSchedule != null ? currentSchedule : Calendar.getInstance());

        int days = 365;
        popup.setReservationDays(days);

        popup.setListener(new DateTimePickerPopup.DateTimeListener() {
            @Override
            public void onConfirm(Calendar date) {
                try {
                    // Updates the raw schedule string and the display text together. An exception
                    // is only printed and leaves the earlier values, possibly with scheduleTime
                    // already replaced.
                    scheduleTime = TimeUtils.calendarToString(date);
                    String formatted = TimeUtils.formatKoreanDateTime(date.getTimeInMillis());

                    reservedTimeView.setText(formatted);
                    updateConfirmButton();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });

        popup.showAtAnchor();
    }

    /**
     * Rebuilds joiners from members, adds the user's own number when members lacks it, then hands
     * the list to GroupSortUtils.sortByOwner with myNumber. For example, members A and B give A, B
     * and the user before sorting.
     */
    public final void loadJoiners() {
        joiners = new ArrayList<ContactObject>();
        PhoneNumberUtil2.normalizeNumber(PhoneInfo.getPhoneNumber(getContext()));
        myNumber = PhoneInfo.getCachedPhoneNumber(context);
        boolean containMe = false;

        for (ContactObject c : members) {
            // The match uses the raw E.164 number, while the lookups below use normalized numbers;
            // myNumber must not be null here.
            if (myNumber.equals(c.getE164Number())) {
                containMe = true;
            }
            addParticipant(PhoneNumberUtil2.normalizeNumber(c.getE164Number()));
        }

        if (!containMe) {
            addParticipant(PhoneNumberUtil2.normalizeNumber(myNumber));
        }

        GroupSortUtils.sortByOwner(context, myNumber, joiners);

        joinerAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation; only the right button sends the cancel request, and the left does
     * nothing.
     */
    public final void showCancelConfirm() {
        String msg = getResources().getString(R.string.group_call_reserve_cancel_msg);

        PopupNormalDialog dialog = new PopupNormalDialog(context, rootLayout);
        dialog.setContent(null, msg, R.drawable.button_text_cancel, R.drawable.button_text_check);
        dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
            @Override
            public void onRightClick() {
                // A false return means the request could not be started, and the network error
                // dialog is shown.
                if(!LssGroupCallAccessor.cancelGroupCall(room.getSid(), room.getRoomNo(), new TI2HTTPRequestVerifier.IHttpResponse() {
                    @Override
                    public void onResult(TI2HTTP.EHTTP_ERROR e, String data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info(this, "cancel onResult(), e.SUCCEEDED() = " + e.SUCCEEDED() + ", e = " + e);
                                if (e.SUCCEEDED() == true) {
                                    // On success the local record is cleaned up: the room status
                                    // is set, its history entry deleted, its alarm cancelled and
                                    // its alarm rows removed by sid.
                                    room.setStatus(String.valueOf(3));
                                    HistoryManager.deleteHistory(room);

                                    AlarmScheduler.cancelAlarm(context, room.getSid(), 1, AlarmReceiver.class);
                                    ((AlarmTable) SQLiteSet.getTableFor(AlarmTable.class)).deleteBySid(room.getSid());

                                    ToastUtil.show(context, R.string.group_call_reserve_cancel_ok);
                                } else {
                                    // Gone and precondition-failed replies get their own messages;
                                    // any other failure gets the generic cancel-failed toast.
                                    if(e == TI2HTTP.EHTTP_ERROR.HTTP_GONE) {
                                        ToastUtil.show(context, getResources().getString(R.string.error_groupcall_room_gone));
                                    } else if(e == TI2HTTP.EHTTP_ERROR.HTTP_PRECONDITION_FAILED) {
                                        ToastUtil.show(context, getResources().getString(R.string.error_groupcall_room_precondition));
                                    } else {
                                        ToastUtil.show(context, getResources().getString(R.string.group_call_reserve_cancel_fail));
                                    }
                                }

                                hideSoftInput();
                                // The overlay closes 200 ms later and only on success; after a
                                // failure it stays open.
                                if (e.SUCCEEDED() == true) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingOverlay();
                                        }
                                    }, 200);
                                }
                            }
                        });
                    }
                })) {
                    DialogHelper.showNetworkError(context, (View) rootLayout, (DialogHelper.DialogCallback) null);
                }
            }

            @Override
            public void onLeftClick() {

            }
        });
        dialog.showAtAnchor();
    }

    /**
     * Edit flow: confirm is disabled while the request runs. The title is the default room name
     * and the sid is the existing room's. clean is true only when no time is set.
     */
    public final void modifyReserveSchedule() {
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(getResources().getColor(R.color.menu_confirm_color));
        String inviteMsg = messageEdit.getText().toString();
        String title = getResources().getString(R.string.group_call_deault_roomname);

        String sid = room.getSid();
        boolean clean = scheduleTime == null;

        if(!uploadAndReserve(sid, title, scheduleTime, inviteMsg, clean, members, new ReserveCallback() {
            @Override
            public void onSuccess(String sid, String title, String scheduleTime, String inviteMsg, boolean clean, ArrayList<ContactObject> members, String path) {
                // Sends the room's sid with the picked time, the message, the current members and
                // the uploaded image path.
                if(!LssGroupCallAccessor.editGroupCallReserve(title, scheduleTime, sid, inviteMsg, InviteSmsUI.this.members, path, new TI2HTTPRequestVerifier.IHttpResponse() {
                    @Override
                    public void onResult(TI2HTTP.EHTTP_ERROR e, String data) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.info(this, "edit onResult(), e.SUCCEEDED() = " + e.SUCCEEDED() + ", e = " + e);
                                if (e.SUCCEEDED() == true) {
                                    // On success the room keeps the new time and message and is
                                    // saved. Its existing alarm and alarm rows are then removed.
                                    room.setScheduleTime(scheduleTime);
                                    room.setInviteMsg(inviteMsg);
                                    HistoryManager.saveRoom(room);
                                    AlarmScheduler.cancelAlarm(context, room.getSid(), 1, AlarmReceiver.class);
                                    ((AlarmTable) SQLiteSet.getTableFor(AlarmTable.class)).deleteBySid(room.getSid());
                                    ToastUtil.show(context, R.string.send_msg_group_call_reservation);
                                } else {
                                    // Only the gone reply has its own message; every other failure
                                    // shows the modify-failed toast.
                                    if(e == TI2HTTP.EHTTP_ERROR.HTTP_GONE) {
                                        ToastUtil.show(context, getResources().getString(R.string.error_groupcall_room_gone));
                                    } else {
                                        ToastUtil.show(context, getResources().getString(R.string.error_groupcall_reserve_modify));
                                    }
                                }

                                hideSoftInput();
                                hideLoadingOverlay();
                            }
                        });
                    }
                })) {
                    // The edit request could not be started, so confirm is restored to its enabled
                    // colour and the network error is shown.
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(getResources().getColor(R.color.main_title_color));
                    DialogHelper.showNetworkError(context, (View) rootLayout, (DialogHelper.DialogCallback) null);
                    DialogHelper.showNetworkError(context);
                }
            }

            @Override
            public void onError(TI2HTTP.EHTTP_ERROR error) {
                // Upload failure restores the confirm button and shows the modify error. This runs
                // directly in the callback, without going through handler.
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(getResources().getColor(R.color.main_title_color));
                DialogHelper.showError(context, getResources().getString(R.string.error_groupcall_reserve_modify), rootLayout, null);
            }
        })){
            // The upload itself could not be started, so confirm is restored and the network error
            // is shown.
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(getResources().getColor(R.color.main_title_color));
            DialogHelper.showNetworkError(context);
        }
    }
    /**
     * Only acts in edit mode with a room. Confirm is enabled when the shown time text or the
     * message differs from its baseline. Picking the same time again with an unchanged message
     * keeps it disabled.
     */
    public final void updateConfirmButton() {
        if(editMode && room != null) {
            if (!reservedTimeView.getText().toString().equals(originalScheduleTime) || !messageEdit.getText().toString().equals(originalMessage)) {
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(getResources().getColor(R.color.main_title_color));
            } else {
                confirmButton.setEnabled(false);
                confirmButton.setTextColor(getResources().getColor(R.color.menu_confirm_color));
            }
        }
    }

    /**
     * Closes the keyboard, confirms with a toast, then leaves the screen through the root layout's
     * back handling.
     */
    public final void finishReserveFlow() {
        hideSoftInput();
        ToastUtil.show(this.context, R.string.send_msg_group_call_reservation);
        rootLayout.onBackPressed();
    }
    /**
     * Inclusive: a time equal to now counts as future here, while the send and confirm checks
     * reject equal times.
     */
    public static boolean isFutureTime(long ts) {
        return ts >= TimeUtils.currentMillis();
    }
    /**
     * Gets the inputs back with the uploaded image URI, so the reserve or edit request can be
     * built after the upload finishes.
     */
    public interface ReserveCallback {
        public void onError(TI2HTTP.EHTTP_ERROR error);
        public void onSuccess(String sid, String title, String scheduleTime, String inviteMsg, boolean clean, ArrayList<ContactObject> members, String path);
    }
    /** 입장 예정자 그리드를 이미지로 저장해 업로드한 뒤, 업로드된 경로와 함께 콜백을 호출 */
    public boolean uploadAndReserve(final String sid, final String title, final String scheduleTime, final String inviteMsg, final boolean clean, final ArrayList<ContactObject> members, final ReserveCallback callback) {
        // The timestamp in the name gives each attempt its own file in the image directory.
        File imageFile = new File(AppPaths.imageDir, "sms_invite_" + TimeUtils.currentTimestamp() + ".jpeg");
        // Draws the grid as it looks now, so loadJoiners must have run for the current members
        // before this call.
        ImageFileUtil.saveViewToFile(alarmGrid, imageFile);
        Logger.verbose(this, "[=> CS] uploadMemberImage img:" + imageFile);
        boolean ret = ImageDownloader.requestImageUpload(null, imageFile.getAbsolutePath(), new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR e, String jsonData) {
                // On success the first returned resource's URI becomes the path given to
                // onSuccess.
                if(e.SUCCEEDED()) {
                    Gson gson = new Gson();
                    JsonRes res = gson.fromJson(jsonData, JsonRes.class);
                    Logger.verbose(this, "path" + jsonData);
                    List<JsonResResources> resources = (ArrayList<JsonResResources>)res.getResources();
                    if(resources.size() != 0) {
                        if(callback != null) {
                            callback.onSuccess(sid, title, scheduleTime, inviteMsg, clean, members, resources.get(0).getContent().getUri());
                        }
                    }

                } else {
                    callback.onError(e);
                }

                if(imageFile != null) {
                    imageFile.deleteOnExit();
                }
            }
        });
        if(!ret) {
            imageFile.deleteOnExit();
        }
        return ret;
    }
}

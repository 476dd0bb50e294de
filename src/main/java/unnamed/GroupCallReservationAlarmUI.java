/*
 * Shows a reserved group call's details and lets the user pick how many minutes before the start a
 * local alarm should fire, then accept or reject the invitation. After the opening animation,
 * ensureAnimationFinished fetches the room by the reservation id held in title. The result fills
 * roomObject, which loadJoiners, updateInfoViews, the alarm math and the joiner grid all read.
 * Option taps only validate and record the choice in selectedMinutes; the check button later
 * commits it through applySelectedAlarm, which schedules the alarm and stores a row. Owners only
 * confirm, while members also send an accept answer, and the reject button sends a decline.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.receiver.AlarmReceiver;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.object.ContactObject;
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

@SuppressLint("ViewConstructor")
public class GroupCallReservationAlarmUI extends GroupCallReservationAlarmUI2 {
    /**
     * Chosen at construction; it decides the status wording, hides the reject button, and decides
     * whether the check button sends an accept answer.
     */
    public final boolean isOwner;
    /**
     * Alarm choices by index: 0 no alarm, 1 five, 2 ten, 3 fifteen minutes, 4 direct entry;
     * selectAlarmOption keeps exactly one of them selected.
     */
    public final View[] optionButtons = new View[5];
    /**
     * Same view as optionButtons[4], cast so its label can show the typed minutes or be reset.
     */
    public final TextView editText;                     // R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_EDIT
    /**
     * A second tap area that opens the same direct-entry dialog.
     */
    public final LinearLayout editLayout;               // R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_EDIT_2

    public GridView gridView = null;
    /**
     * Stays null until loadJoiners runs; the adapter reports zero items while it is null.
     */
    public ArrayList<ContactObject> joiners = null;
    public JoinerAdapter joinerAdapter = null;
    /**
     * Owner's raw number, set by loadJoiners and passed to the owner-first sort.
     */
    public String ownerNumber;
    /**
     * Null until the room fetch succeeds; the option buttons, the check and reject paths and the
     * alarm math test it first.
     */
    public RoomObject roomObject = null;
    public TextView titleText = null;
    public TextView statusText = null;
    public TextView memoText = null;
    public TextView timeText = null;
    public TextView dateText = null;
    /**
     * Free text kept only through getType and setType; nothing else in this class reads it.
     */
    public String type = "";
    /**
     * -1 means no alarm; option taps and the dialog set it, and applySelectedAlarm commits it.
     */
    public int selectedMinutes = -1;                     // 선택 알람시간(분)

    public GroupCallReservationAlarmUI(RootLayout rootLayout, boolean isOwner) {
        // The comparator is built and then thrown away, so it has no effect. Joiners are ordered
        // by GroupSortUtils.sortByOwner in loadJoiners instead.
        super(rootLayout, R.layout.group_call_reservation_alrim);
        // 방장을 앞에 두는 참가자 정렬 기준 (사용되지 않음)
        new Comparator<ContactObject>() {
            final Collator collator = Collator.getInstance(Locale.KOREA);

            @Override
            public int compare(ContactObject lhs, ContactObject rhs) {
                if (lhs.getE164Number().equals(ownerNumber) == true) {
                    return -1;
                }
                else if (rhs.getE164Number().equals(ownerNumber) == true) {
                    return 1;
                }
                return collator.compare(lhs.getDisplayName(), rhs.getDisplayName());
            }
        };
        Logger.debug(this, "GroupCallReservationAlrimUI() - rootLayout: " + rootLayout + ", isOwner:" + isOwner);
        this.isOwner = isOwner;

        titleText = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_TITLE);
        statusText = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_STATUS);
        memoText = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_MEMO);
        timeText = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_TIME);
        dateText = (TextView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_TXT_DATE);

        // The owner's status line is fixed, so it is set here with the "me" text wrapped in a blue
        // font tag; a member's line needs the owner's name and waits for updateInfoViews.
        if (this.isOwner) {
            statusText.setText(Html.fromHtml((String.format(getResources().getString(R.string.group_call_reception_status_owner),
                    "<font color=\'#4f91f2\'>" + getResources().getString(R.string.group_call_reception_me) + "</font>"))));
        }

        optionButtons[0] = findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_NO_ALRIM);
        optionButtons[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the timed options, this selects first and needs no room:
                // reserveAlarmMinutes(-1) only stores -1 and returns true.
                selectAlarmOption(0);                            // "알람 없음"선택
                reserveAlarmMinutes(-1);                         // 적용알람(분)으로 등록
            }
        });
        optionButtons[1] = findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_5MIN);
        optionButtons[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A timed option is highlighted only when its alarm time still lies ahead, so a
                // rejected choice leaves the previous highlight and selectedMinutes as they were.
                if (roomObject != null) {
                    if (reserveAlarmMinutes(5) == true) {
                        selectAlarmOption(1);
                    }
                } else {
                    ToastUtil.show(context, getResources().getString(R.string.group_call_info_prepare_error));
                }
            }
        });
        optionButtons[2] = findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_10MIN);
        optionButtons[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roomObject != null) {
                    if (reserveAlarmMinutes(10) == true) {
                        selectAlarmOption(2);
                    }
                } else {
                    ToastUtil.show(context, getResources().getString(R.string.group_call_info_prepare_error));
                }
            }
        });
        optionButtons[3] = findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_15MIN);
        optionButtons[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roomObject != null) {
                    if (reserveAlarmMinutes(15) == true) {
                        selectAlarmOption(3);
                    }
                } else {
                    ToastUtil.show(context, getResources().getString(R.string.group_call_info_prepare_error));
                }
            }
        });
        optionButtons[4] = findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_EDIT);
        optionButtons[4].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDirectEditDialog();
            }
        });
        // Aliases the fifth option so showEditedTime and resetEditText can rewrite its label; this
        // must come before selectAlarmOption(0) below, which calls resetEditText.
        editText = (TextView) optionButtons[4];

        int editLayout2 = R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_EDIT_2;
        editLayout = (LinearLayout) findViewById(editLayout2);
        editLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupCallReservationAlarmUI.this.showDirectEditDialog();
            }
        });

        int btnRejectId = R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_REJECT;
        Button btnReject = (Button) findViewById(btnRejectId);
        // An owner cannot decline their own reservation, so the button is removed.
        if (this.isOwner) {
            btnReject.setVisibility(View.GONE);
        } else {
            btnReject.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing room or a passed start time closes the screen after the toast from
                    // checkAlarmTimeValid, instead of asking to reject.
                    if (checkAlarmTimeValid() == false) {
                        GroupCallReservationAlarmUI.this.onBackPressed();
                    } else {
                        showRejectDialog();
                    }
                }
            });
        }

        Button btnCheck = (Button) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_BTN_CHECK);
        btnCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here: the alarm is committed before leaving; an owner just closes,
                // while a member's screen closes only once acceptReservation gets its reply.
                if (checkAlarmTimeValid() == false) {
                    GroupCallReservationAlarmUI.this.onBackPressed();
                } else {
                    applySelectedAlarm();
                    if (isOwner) {
                        GroupCallReservationAlarmUI.this.onBackPressed();
                    }
                    else {
                        acceptReservation();
                    }
                }
            }
        });

        // Starts with "no alarm" highlighted and the edit label reset, matching selectedMinutes,
        // which already holds -1.
        selectAlarmOption(0);
        gridView = (GridView) findViewById(R.id.ID_GROUP_CALL_RESERVATION_ALRIM_GRID);
        // The adapter reads joiners and roomObject from this outer instance; until data arrives
        // its count is zero.
        joinerAdapter = new JoinerAdapter(context);
        gridView.setAdapter(joinerAdapter);
    }

    /**
     * Picks the owner's label. It defaults to the formatted owner number, becomes the "it's me"
     * text when the cached own number equals the raw owner number, or becomes an address-book name
     * whose normalized number matches. Each matching row overwrites the label, so the last match
     * wins. Needs a non-null roomObject and an owner number of at least four digits; only
     * updateInfoViews calls it, after its null check.
     */
    private String getOwner(){
        String myNumber = PhoneInfo.getCachedPhoneNumber(context);
        String mdn = roomObject.getOwner().getMdn();
        // Example: a number ending in 5678 searches the book by 5678, which may return several
        // contacts; the normalized comparison below narrows them.
        String last4Digit = mdn.substring(mdn.length() - 4);
        String normalizedOwnerNumber = PhoneNumberUtil2.normalizeNumber(mdn);
        String owner = PhoneNumberUtil2.formatPhone(mdn, "getOwner");

        ArrayList<HashMap<String, String>> addressbooks = ContactQuery.searchByNumber(context, last4Digit, true);

        if(addressbooks != null) {
            int size = addressbooks.size();
            for(int i=0; i<size; i++) {
                String number = addressbooks.get(i).get("number");

                if (number != null) {
                    // This test depends only on the owner, so any row with a number sets the self
                    // label when the owner is the device user.
                    if (myNumber.equals(mdn)) {
                        owner = getResources().getString(R.string.group_call_itsme);
                    } else {
                        String normalizedAddressboookNumber = PhoneNumberUtil2.normalizeNumber(number);
                        if (normalizedAddressboookNumber.equals(normalizedOwnerNumber)) {
                            owner = addressbooks.get(i).get("display_name");
                        }
                    }
                }
            }
        }
        return owner;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Appends one contact for the number to joiners, which must already exist. It uses the first
     * stored contact row if the table has one, or a contact built from the bare number. A null
     * query result adds nothing, so that member is left out of the grid.
     */
    public final void addJoiner(String number) {
        Object table = SQLiteSet.getTableFor(ContactTable.class);
        ArrayList<HashMap<String, String>> dataList = ((ContactTable) table).query(number);
        if(dataList == null) {
            return;
        }

        ContactObject contact = null;
        if(dataList.size() > 0) {
            contact = ContactSyncManager.contactFromMap(dataList.get(0));
        } else {
            contact = ContactSyncManager.createContact(number);
        }

        joiners.add(contact);
    }

    /**
     * Label shown on the direct-entry option, e.g. "25" becomes "25분 전" in the reserve color.
     */
    public final void showEditedTime(String minute) {
        editText.setText(minute + "분 전");
        editText.setTextColor(getResources().getColor(R.color.reserve_time));
    }

    @Override
    public void ensureAnimationFinished() {
        super.ensureAnimationFinished();
        showLoadingState(true);

        String reservedId = this.title;
        TI2HTTPRequestVerifier.IHttpResponseExpansion callback = new TI2HTTPRequestVerifier.IHttpResponseExpansion() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR result, Object objResult) {
                try {
                    if (result.SUCCEEDED()) {
                        // roomObject is assigned before the UI work is posted, so the posted work
                        // and later taps see the fetched room.
                        roomObject = (RoomObject) objResult;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadJoiners();
                                updateInfoViews();
                                // Keeps history in step with the fetched room: an existing entry
                                // is updated, otherwise a new one is inserted; the room's
                                // notification is then dismissed and its schedule stored.
                                if(roomObject != null) {
                                    if (HistoryManager.hasRoom(roomObject.getSid())) {
                                        HistoryManager.saveRoom(roomObject);
                                    } else {
                                        HistoryManager.insertHistoryNow(roomObject);
                                    }
                                    String sid = roomObject.getSid();
                                    RoomNotifier.dismiss(context, sid);
                                    HistoryManager.insertScheduleInfo2(context, roomObject);
                                }
                            }
                        });

                    } else {
                        ToastUtil.show(context, getResources().getString(R.string.error_participant_info));
                        GroupCallReservationAlarmUI.this.onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on success, on failure and after a caught exception, possibly before the
                // posted UI work has run.
                hideLoading();
            }
        };

        boolean hasGroupCallInfo = LssGroupCallAccessor.getGroupCallInfoWithRoom(reservedId, callback);
        // A false return means the request was not issued, so loading is hidden here, since
        // otherwise only the callback hides it.
        if (hasGroupCallInfo == false) {
            DialogHelper.showRequestFailed(context, (View) rootLayout, (DialogHelper.DialogCallback) null);
            hideLoading();
        }
    }

    // 예약 수락을 서버에 알린다.
    public final void acceptReservation() {
        // Sends a positive answer for the reservation id in title; the reply is handled on the
        // view's thread through post.
        String reservedId = this.title;
        TI2HTTPRequestVerifier.IHttpResponse callback = new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR result, String response) {
                GroupCallReservationAlarmUI.this.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(this, "answer onResult(), e.SUCCEEDED() = " + result.SUCCEEDED() + ", e = " + String.valueOf(result));
                        // 알림 수락에 실패할 경우 토스트 메시지 출력 처리
                        if (!result.SUCCEEDED()) {
                            // A gone room gets its own message and any other failure gets the
                            // generic accept-failed toast; success shows nothing.
                            if (result == TI2HTTP.EHTTP_ERROR.HTTP_GONE) {
                                ToastUtil.show(context, getResources().getString(R.string.error_groupcall_room_gone));
                            }
                            else {
                                ToastUtil.show(context, getResources().getString(R.string.group_call_reserved_accept_fail));
                            }
                        }

                        // The screen closes whatever the outcome.
                        GroupCallReservationAlarmUI.this.onBackPressed();
                    }
                });
            }
        };
        boolean ret = LssGroupCallAccessor.inviteLiveRoomAnswer(reservedId, true, callback);
        // If the request is not sent, the failure dialog shows and the screen stays open.
        if (ret == false) {
            DialogHelper.showRequestFailed(context, (View) rootLayout, (DialogHelper.DialogCallback) null);
        }
    }

    /**
     * 예약 거절 다이얼로그
     */
    public final void showRejectDialog() {
        PopupNormalDialog dialog = new PopupNormalDialog(context, this);
        dialog.setContent(null, context.getResources().getString(R.string.popup_msg_reject_msg), R.drawable.button_text_cancel, R.drawable.button_text_check);
        dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Sends a negative answer for title. On success a toast confirms, the room's
                // history entry is deleted and its notification cancelled. A gone room or another
                // failure gets its own toast, and the screen closes in every case.
                String reservedId = title;
                TI2HTTPRequestVerifier.IHttpResponse callback = new TI2HTTPRequestVerifier.IHttpResponse() {
                    @Override
                    public void onResult(TI2HTTP.EHTTP_ERROR result, String response) {
                        GroupCallReservationAlarmUI.this.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug(this, "answer onResult(), e.SUCCEEDED() = " + result.SUCCEEDED() + ", e = " + String.valueOf(result));
                                if (result.SUCCEEDED() == true) {
                                    String toastMsg = getResources().getString(R.string.group_call_reserved_reject);
                                    ToastUtil.show(context, toastMsg);
                                    if(roomObject != null) {
                                        HistoryManager.deleteHistory(roomObject);
                                    }
                                    String sid = roomObject.getSid();
                                    RoomNotifier.cancel(context, sid);
                                } else {
                                    if (result == TI2HTTP.EHTTP_ERROR.HTTP_GONE) {
                                        ToastUtil.show(context, getResources().getString(R.string.error_groupcall_room_gone));
                                    }
                                    else {
                                        ToastUtil.show(context, getResources().getString(R.string.group_call_reserved_reject_fail));
                                    }
                                }
                                GroupCallReservationAlarmUI.this.onBackPressed();
                            }
                        });
                    }
                };
                boolean ret = LssGroupCallAccessor.inviteLiveRoomAnswer(reservedId, false, callback);
                if (ret == false) {
                    DialogHelper.showRequestFailed(context, (View) rootLayout, (DialogHelper.DialogCallback) null);
                }
            }
        });
        dialog.showAtAnchor();
    }

    // 예약 정보가 있고 예약 시간이 아직 지나지 않았으면 true 리턴
    public final boolean checkAlarmTimeValid() {
        if (roomObject == null)   {
            // Each failure reason shows its own toast, so callers only need to close the screen.
            ToastUtil.show(context, R.string.group_call_info_prepare_error);
            return false;
        }
        String scheduleDate= roomObject.getScheduleTime();
        long scheduleTime = TimeUtils.parseDateTimeMillis(scheduleDate);

        if (InviteSmsUI.isFutureTime(scheduleTime) == false) {
            ToastUtil.show(context, R.string.group_call_local_alarm_time_out);
            return false;
        }

        return true;
    }

    /**
     * 직접입력 알람처리 다이얼로그. (최대 60분)
     */
    public final void showDirectEditDialog() {
        // Prefills the current choice, accepts at most two characters, and on submit applies the
        // same rules as the preset buttons.
        GroupNameDialog dialog = new GroupNameDialog(context, this);
        String btnCancelStr= getResources().getString(R.string.popup_msg_direct_edit_label);
        dialog.setup(R.string.popup_title_direct_edit, null, btnCancelStr, R.drawable.button_text_cancel, R.drawable.button_text_check, true, 6);
        dialog.setInputType(2);
        // Two characters cap typed values at 99, so the 60-minute limit is checked again on
        // submit.
        dialog.setMaxLength(2, getResources().getString(R.string.group_call_local_alarm_limit));
        // -1 (no alarm) leaves the field empty.
        if (selectedMinutes >= 0) {
            dialog.setEditText(String.valueOf(selectedMinutes));
        }
        dialog.setListener(new GroupNameDialog.GroupNameDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit(String text) {
                // Empty input is ignored. Example: "45" calls reserveAlarmMinutes(45); only when
                // that time still lies ahead does option 4 light up and the label read "45분 전".
                // "75" gets the limit toast and "a5" gets the error toast, and both leave the
                // selection unchanged.
                if(text != null && text.length() > 0){
                    if (GroupNameUtil.isNumber(text) == true) {
                        int minutes = Integer.parseInt(text);
                        if (minutes <= 60) {
                            boolean hasAlarm = reserveAlarmMinutes(minutes);
                            if (hasAlarm == true) {
                                selectAlarmOption(4);
                                showEditedTime(text);
                            }
                        } else {
                            ToastUtil.show(context, getResources().getString(R.string.group_call_local_alarm_limit));
                        }
                    }
                    else {
                        ToastUtil.show(context, getResources().getString(R.string.group_call_local_alarm_error));
                    }
                }
            }
        });
        dialog.showAtAnchor();
    }

    /**
     * Fills the title, memo, member status and schedule from roomObject; does nothing before the
     * room arrives.
     */
    public final void updateInfoViews() {
        if (roomObject == null) {
            return;
        }

        String roomName = HistoryManager.getRoomNameForOwner(context, roomObject);
        titleText.setText(roomName);

        String owner = this.getOwner();
        memoText.setText(roomObject.getInviteMsg());
        if(!isOwner){
            // The owner's name from getOwner is wrapped in a blue font tag and inserted into the
            // member status template.
            statusText.setText(Html.fromHtml((String.format(getResources().getString(R.string.group_call_reception_status_member), "<font color=\'#4f91f2\'>" + owner + "</font>"))));
        }

        String scheduleDate= roomObject.getScheduleTime();
        // A missing or empty schedule leaves the time and date views as laid out.
        if (scheduleDate != null && scheduleDate.length() > 0 ) {
            long milliTime = TimeUtils.parseDateTimeMillis(scheduleDate);
            // Both formats use the default locale: "a h:mm" gives the am/pm marker and 12-hour
            // time, so 14:05 shows as PM 2:05 in an English locale, and the date pattern gives
            // year, month and day with Korean unit suffixes.
            SimpleDateFormat timeSdf = new SimpleDateFormat("a h:mm");
            String timeStr = timeSdf.format(milliTime);
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy년 M월 d일");
            String dateStr = dateSdf.format(milliTime);
            timeText.setText(timeStr);
            dateText.setText(dateStr);
        }
    }

    // 방 참가자 목록을 읽어 그리드를 갱신한다.
    public final void loadJoiners() {
        // Rebuilds the list from scratch so a repeat fetch does not duplicate members; each member
        // number is normalized before the contact lookup in addJoiner.
        joiners = new ArrayList<>();
        String myNumber = PhoneNumberUtil2.normalizeNumber(PhoneInfo.getPhoneNumber(getContext()));
        int count = roomObject.count();
        for (int i = 0; i < count; i++) {
            String number = PhoneNumberUtil2.normalizeNumber(roomObject.get(i).getMdn());
            number.equals(myNumber);
            addJoiner(number);
        }
        // The owner's raw number drives the owner-first sort before the grid is told to redraw.
        ownerNumber = roomObject.getOwner().getMdn();
        GroupSortUtils.sortByOwner(context, ownerNumber, joiners);
        joinerAdapter.notifyDataSetChanged();
    }

    /**
     * Commits selectedMinutes with the flag false. A time still ahead schedules the alarm, stores
     * a row and shows a toast, while -1 shows a toast that no alarm is set. The check button
     * ignores the result.
     */
    public final boolean applySelectedAlarm() {
        return reserveAlarm(selectedMinutes, false);
    }

    /**
     * Restores the default edit label and color whenever a preset option is chosen.
     */
    public final void resetEditText() {
        editText.setText(getResources().getString(R.string.group_call_reservation_alrim_time_edit));
        editText.setTextColor(getResources().getColor(R.color.color_10));
    }

    /**
     * selectedIndex must be 0 to 4; every button is cleared before the chosen one is selected, and
     * only index 4 keeps the typed-minutes label.
     */
    public final void selectAlarmOption(int selectedIndex) {
        int optCount = optionButtons.length;
        for (int i = 0; i < optCount; ++i) {
            optionButtons[i].setSelected(false);
        }

        if (selectedIndex != 4) {
            resetEditText();
        }

        optionButtons[selectedIndex].setSelected(true);
    }

    /**
     * Validates and records a choice without scheduling anything, since the flag true skips the
     * alarm, the row and the toast.
     */
    public final boolean reserveAlarmMinutes(int minute) {
        return reserveAlarm(minute, true);
    }

    // 분단위값(minute)을 선택값으로 저장한다. flag가 false이면 로컬알람도 등록한다.
    // -1 : 알림 미설정
    public final boolean reserveAlarm(int minute, boolean flag) {
        // 알림미설정 관련 처리
        if (minute < 0) {
            // -1 is stored as is and always accepted, whether or not a room is loaded.
            selectedMinutes = minute;
            if (!flag) {
                String message = getResources().getString(R.string.reservation_alarm_none);
                ToastUtil.show(context, message);
            }
            return true;
        }

        // Zero means no room is loaded or the alarm moment has already passed.
        long alarmTime = computeAlarmTime(minute);
        if (alarmTime != 0) {
            if (!flag) {
                // The scheduled alarm and the stored row both use title as the reservation id; the
                // row keeps the alarm moment in millis, the minutes, and whether this user is
                // owner or member.
                AlarmScheduler.schedule(context, title, 1, alarmTime, AlarmReceiver.class);
                // 테이블에 예약 추가
                AlarmTable table = (AlarmTable) SQLiteSet.getTableFor(AlarmTable.class);
                table.insertAlarm("groupcall", title, Long.toString(alarmTime), Integer.toString(minute), isOwner ? "owner" : "member");

                String alarmPositive = getResources().getString(R.string.group_call_local_alarm_reserved_ok);
                // The minutes fill the template, e.g. 10 for a ten-minute alarm.
                String message = String.format(alarmPositive, minute);
                ToastUtil.show(context, message);
            }
            // Only a valid time updates selectedMinutes, under either flag.
            selectedMinutes = minute;
            return true;
        }

        // An invalid time leaves selectedMinutes unchanged and returns false, so callers keep the
        // old highlight.
        ToastUtil.show(context, getResources().getString(R.string.group_call_local_alarm_invalid_time));
        return false;
    }

    // 알람시간 계산.
    // 입력된 시간 값은 "그룹콜 출발 시간(분) 이전 시작"으로 정의한다.
    public final long computeAlarmTime(long minute) {
        // Returns the alarm moment in millis, or 0 when no room is loaded or the moment has
        // passed. Example: a 14:00 start with minute 10 gives 13:50; at 13:55 that is past, so 0
        // comes back and reserveAlarm reports an invalid time.
        if (roomObject == null)   {
            return 0L;
        }
        String scheduleDate= roomObject.getScheduleTime();
        long scheduleTime = TimeUtils.parseDateTimeMillis(scheduleDate);
        // minute is a long, so the product is computed in long; 15 minutes subtracts 900000 ms.
        long alarmTime = scheduleTime - minute * 60 * 1000;
        long now = TimeUtils.currentMillis();

        // With -1 the result lies one minute after the start and only the start itself must be
        // ahead of now; reserveAlarm never passes a negative value here, since it returns early
        // for those.
        if (minute == -1) {
            if (scheduleTime >= now) {
                return alarmTime;
            }
        }
        else {
            if (alarmTime >= now) {
                return alarmTime;
            }
        }

        return 0L;
    }

    /**
     * Backs the participant grid from the outer joiners list and roomObject; the grid shows at
     * most six entries.
     */
    public class JoinerAdapter extends BaseAdapter {
        public final Context context;

        public JoinerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Example: eight joiners still yield six cells, and a null list yields none.
            return joiners == null ? 0 : Math.min(6, joiners.size());
        }

        @Override
        public ContactObject getItem(int position) {
            return joiners == null ? null : joiners.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JoinerViewHolder viewHolder = null;
            View view = convertView;
            // Recycled rows reuse the holder stored in their tag; new rows inflate the layout and
            // cache their child views there.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.group_call_reception_joiner, parent, false);
                viewHolder = new JoinerViewHolder();
                viewHolder.thumbnail = (RoundImageView) view.findViewById(R.id.ID_THUMB_TYPE3_GRID_ITEM_IMG);
                viewHolder.nameText = (TextView) view.findViewById(R.id.ID_GROUP_CALL_RECEPTION_TXT_NAME);
                viewHolder.ownerIcon = (ImageView) view.findViewById(R.id.ID_THUMB_MAIN_GRID_ITEM_IMG_OWNER);
                view.setTag(viewHolder);
            } else {
                viewHolder = (JoinerViewHolder) view.getTag();
            }

            ContactObject contact = getItem(position);

            String myNumber = PhoneInfo.getCachedPhoneNumber(context);

            // The name comes from a contact lookup by E.164 number rather than from the
            // ContactObject itself.
            String joinerName = ContactSyncManager.getDisplayFullName(context, contact.getE164Number());
            viewHolder.nameText.setText(joinerName);
            // Every branch sets the drawable, color and icon state, because a recycled row may
            // still carry an earlier row's settings. The owner icon shows on the user's own entry
            // when they own the room, and on any other entry whose number equals the owner's raw
            // number.
            if (contact.getE164Number().equals(myNumber) == true) {
                if (isOwner == true) {
                    viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_12));
                    viewHolder.ownerIcon.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_12));
                    viewHolder.ownerIcon.setVisibility(View.GONE);
                }
            }
            else {
                String owner = roomObject.getOwner().getMdn();
                if (contact.getE164Number().equals(owner) == true) {
                    viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_12));
                    viewHolder.ownerIcon.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_12));
                    viewHolder.ownerIcon.setVisibility(View.GONE);
                }
            }

            // The thumbnail URL comes from the room's member record for this number and is loaded
            // into the round image.
            String memberThumbnailUrl = APP.getMemberThumbnail(roomObject.getMember(contact.getE164Number()));
            ImageLoader.loadProfileThumb(context, memberThumbnailUrl, viewHolder.thumbnail);

            return view;
        }

        /**
         * Child views cached per row through the view's tag.
         */
        public class JoinerViewHolder {
            public RoundImageView thumbnail = null;
            public TextView nameText = null;
            public ImageView ownerIcon = null;
        }
    }
}

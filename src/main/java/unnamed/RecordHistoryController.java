/*
 * Serves as the controller for a history screen, which may be a group or a contact history view.
 * It supplies the screen's listeners and drives note sending, member pickers, list scroll state,
 * keyboard handling, and playback, download and sharing of recorded calls. The listener fields are
 * built once per controller and read the view and room captured at construction. Three fields
 * carry state between steps: `audioPlayer` allows one loaded record at a time, `__lastSelectRecid`
 * links the share button to the later share request, and `downloadSeq` lets a cancel invalidate a
 * pending download callback. Sharing runs in this order: share button, `showShareConfirm`,
 * `ShareNoticeRunnable`, `ShareNoticeListener`, `showMemberSelectPopup`, `onSelection`, then
 * `sendShareToMembers`.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.RecordDownloadReq;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.common.ExEditText;

import java.util.ArrayList;
import java.util.List;

public class RecordHistoryController {

    public Context context;
    public HistoryView historyView;
    public RoomObject roomObject;

    /**
     * The context and room are read from the view only here, and nothing in this class reassigns
     * them. Every later request therefore uses the room that was current when the controller was
     * created.
     */
    public RecordHistoryController(HistoryView historyView) {
        this.historyView = historyView;
        this.context = historyView.getContext();
        this.roomObject = historyView.getRoomObject();
    }

    /* =========================================
     *  UI Event Listeners
     * ========================================= */

    public ExEditText.BackKeyListener getBackKeyListener() {
        return backKeyListener;
    }

    /**
     * Each getter returns the single listener instance created with this controller, so every
     * widget registered through these getters shares that instance and its view and room
     * references.
     */
    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public View.OnClickListener getRecordClickListener() {
        return recordItemClickListener;
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    public View.OnTouchListener getImeTouchListener() {
        return imeTouchListener;
    }

    public View.OnTouchListener getHistoryTouchListener() {
        return historyTouchListener;
    }

    /**
     * When the adapter asks for more history, this refreshes the current item and restores the
     * list position. The requested position is only logged and is not used to choose what to load.
     */
    public TimelineAdapter.LoadMoreListener historyReadListener = new TimelineAdapter.LoadMoreListener() {
        @Override
        public void onRequestMore(int pos) {
            Logger.info(this, "jdoe onCompleteReadHistory() pos [%d]", pos);
            historyView.refreshCurrentItem();
            historyView.updateListPosition();
        }
    };

    public TimelineAdapter.LoadMoreListener getHistoryReadListener() {
        return historyReadListener;
    }

    /**
     * On finger lift, if no current item is set, this opens the detail view for the selected
     * member. It returns false so the touched view still performs its own touch handling.
     */
    public View.OnTouchListener historyTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && HistoryView.getCurrentItem() == null) {
                historyView.gotoDetailView2(historyView.getSelectedMemeber(),
                        null, null, true, false);
            }
            return false;
        }
    };

    /**
     * Holds the most recently shown picker so that `onSelection` can dismiss it. Each call to
     * `showMemberSelectPopup` replaces it.
     */
    public MemberSelectPopup memberSelectPopup;
    /**
     * The left button does nothing. On selection, each picked item is unwrapped to its member, the
     * record is shared with that list, and the picker is closed.
     */
    public MemberSelectPopup.MemberSelectListener memberSelectListener = new MemberSelectPopup.MemberSelectListener() {
        @Override
        public void onLeftButton() {
        }

        @Override
        public void onSelection(List<MemberSelectPopup.MemberSelectItem> members) {
            List<MemberValueExtractor> list = new ArrayList<>();
            for (MemberSelectPopup.MemberSelectItem m: members) {
                list.add(m.getMember());
            }
            // The record shared is the one named by `__lastSelectRecid`, which the share button
            // set before the confirmation dialog appeared.
            RecordHistoryController.this.sendShareToMembers(list);
            memberSelectPopup.dismiss();
        }
    };

    /**
     * This is reached only after the user confirms the share notice. A new picker is built each
     * time, using the members list with the true flag, which differs from the false flag used by
     * the chat panel.
     */
    public final void showMemberSelectPopup() {
        Logger.debug(this, "jdoe 녹음공유 room member list count [%d]", roomObject.getList().size());
        memberSelectPopup = new MemberSelectPopup(context, historyView.getRootLayout());
        // The group-call flag falls back to false when no room object is present.
        memberSelectPopup.show(context.getResources().getString(R.string.popup_title_record),
                2, roomObject != null && roomObject.isRoomType_GroupCall(),
                historyView.buildMemberList(roomObject, true));
        memberSelectPopup.setButtonFlags(1);
        memberSelectPopup.setCallback(memberSelectListener);
        memberSelectPopup.showAtAnchor();
    }

    /**
     * The chat panel is popped first, and the choice is handled 10 ms later on the view's message
     * queue. Picking the member who is already selected, matched by name, does nothing.
     */
    public final NoteMemberListPopup.OnMemberSelectedListener chatPanelListener = new NoteMemberListPopup.OnMemberSelectedListener() {
        @Override
        public void onMemberSelected(final MemberValueExtractor member) {
            historyView.getRootLayout().popLayout(chatPanel, false);
            historyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // ignore reselecting the current member
                    if(historyView.getSelectedMemeber() != null) {
                        if(historyView.getSelectedMemeber().getName().equals(member.getName())) {
                            return;
                        }
                    }

                    if(historyView instanceof GroupHistoryView) {
                        Logger.debug(this, "member.isLinked() [%b]", member.isLinked());

                        // An entry whose name equals this literal skips both checks and goes
                        // straight to `showMemberHistory`. Any other member needs a non-null iuid
                        // that parses to a nonzero integer and must also be linked; otherwise a
                        // toast is shown. For example, an iuid of "0" shows the uninstall toast.
                        if(!member.getName().equals("전체")) {
                            if (member.getIuid() == null || (member.getIuid() != null && Integer.parseInt(member.getIuid()) == 0)) {
                                ToastUtil.show(RecordHistoryController.this.context,
                                        R.string.info_uninstall_apk_user);
                                return;
                            }
                            if (!member.isLinked()) {
                                ToastUtil.show(RecordHistoryController.this.context,
                                        R.string.toast_msg_not_joined);
                                return;
                            }
                        }
                        ((GroupHistoryView) historyView).showMemberHistory(member);
                    } else if(historyView instanceof  ContactHistoryView) {
                        // A contact history view opens the detail view for the member instead of
                        // filtering history.
                        historyView.gotoDetailView2(member, null, null, false, true);
                    }
                }
            }, 10);
        }
    };

    /**
     * Assigned when the chat tab button is tapped. `chatPanelListener` reads it later to pop that
     * same panel.
     */
    public NoteMemberListPopup chatPanel;

    /**
     * Handles all clicks for the screen by checking the view id. A view id that matches no case
     * does nothing.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug(this, "jdoe onClick() v [%s] [%d]", v, v.getId());
            switch (v.getId()) {
                case R.id.ID_HISTORY_NOTE_BTN_SEND:
                    // An empty note is ignored. A non-empty note becomes a timeline object for the
                    // selected member and is handed to the view with message code 0.
                    String msg = historyView.getEditNote().getText().toString();
                    if (msg.length() == 0) return;

                    TimelineObject tobj = historyView.fetchTimeline(msg, historyView.getSelectedMemeber());
                    historyView.sendUiMessage(0, tobj);
                    break;
                case R.id.ID_HISTORY_TAB_CHATTING_BTN:
                    // A new panel is built on every tap and pushed onto the root layout.
                    // `chatPanelListener` handles the member that the user picks.
                    chatPanel = new NoteMemberListPopup(historyView,
                            RecordHistoryController.this.roomObject,
                            historyView.buildMemberList(RecordHistoryController.this.roomObject, false),
                            true);
                    chatPanel.setListener(chatPanelListener);
                    historyView.getRootLayout().pushLayout(chatPanel, false);
                    break;

                // 채팅 참여자 진입 버튼
                case R.id.ID_TIMELINE_CHATTING_RECV_IMG_THUMB:
                    // Tapping a participant thumbnail only works while the call is off hook. The
                    // thumbnail's tag must hold a `TimelineItem`, and tapping the member who is
                    // already selected does nothing.
                    boolean isOffHook = historyView.isCallOffHook2();
                    Logger.debug(this, "isOffHook = [%b]", isOffHook);
                    if (!isOffHook) return;

                    TimelineItem item = (TimelineItem) v.getTag();
                    if (item != null && item.getMember() != null) {
                        // 동일 사용자 선택시 무시
                        if (historyView.getSelectedMemeber() != null) {
                            if(historyView.getSelectedMemeber().getName().equals(item.getMember().getName())) {
                                return;
                            }
                        }
                        historyView.getOnHistoryUIEvent().onMemberSelected(item.getMember());
                    }
                    break;

                case R.id.ID_TIMELINE_RECORD_BOX_SHARE_BTN_FRAME:
                    // The record id is stored before the confirmation dialog appears, because the
                    // confirm step and the member picker run later and `sendShareToMembers` reads
                    // this field. Sharing is offered only when the downloaded file exists at the
                    // path built from room id and record id.
                    item = (TimelineItem) v.getTag();
                    __lastSelectRecid = String.valueOf(item.getRecord().getId());
                    String filePath = RecordDownloadReq.getDownloadFileName(roomObject.getSid(), __lastSelectRecid);
                    if (!FileUtils.exists(filePath)) {
                        ToastUtil.show(context, R.string.toast_msg_no_file);
                        return;
                    }
                    showShareConfirm(context.getResources().getString(R.string.popup_msg_share_notice), true);
                    break;

                case R.id.ID_TIMELINE_RECORD_BOX_PLAY_STOP_BTN_FRAME:
                    // Only one player exists at a time. With the file present, a missing player is
                    // created and prepared first. A player that holds a different file blocks the
                    // tap with a toast. Otherwise the item's playing flag toggles: a first tap on
                    // record A prepares it and starts it, and a second tap on A stops and releases
                    // the player, leaving `audioPlayer` null.
                    item = (TimelineItem) v.getTag();
                    String recId = String.valueOf(item.getRecord().getId());
                    String roomId = roomObject.getSid();
                    String downFile = RecordDownloadReq.getDownloadFileName(roomId, recId);
                    if(FileUtils.exists(downFile)) {
                        if (audioPlayer == null) {
                            playRecord(downFile, item);
                        }

                        int pos = item.getPosition();
                        if (!audioPlayer.getFilePath().equals(downFile)) {
                            if (audioPlayer != null) {
                                ToastUtil.show(context, R.string.toast_msg_record_playing);
                                return;
                            }
                        }

                        if (item.isPlaying()) {
                            historyView.getTimelineAdapter().getItemAt(pos).setPlaying(false);
                            stopAudio();
                        } else {
                            historyView.getTimelineAdapter().getItemAt(pos).setPlaying(true);
                            audioPlayer.getMediaPlayer().start();                        }

                        // 재생 버튼 터치시 바로 갱신
                        historyView.sendUiMessage(item, 7);
                    } else {
                        // 파일이 없으면, 다운로드 후 플레이까지 수행
                        if (audioPlayer != null) {
                            ToastUtil.show(context, R.string.toast_msg_record_playing);
                        } else {
                            showDownloadPopup(recId, roomId);
                            downloadRecord(item, recId, roomId);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Holds the record id as a decimal string. It is null until a share button is tapped, and each
     * tap overwrites it.
     */
    public String __lastSelectRecid;

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Pushes an action sheet for the adapter's selected items, but only when the view allows the
     * action. It returns true in every case, which consumes the long press.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(historyView.isActionAllowed()) {
                historyView.getRootLayout().pushLayout(new MessageActionSheet(historyView, historyView.getListAdapter().getSelectedItems()), true);
            }
            return true;
        }
    };

    /**
     * The view's tag must be a `ContentItemTag`. Recording-start and recording-stop items open
     * only when the tag's mdn equals the cached phone number of this device; other items open
     * without that check.
     */
    public View.OnClickListener recordItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContentItemTag tag = (ContentItemTag) view.getTag();
            if(tag.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START) ||
                    tag.getSubType().equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_STOP)) {
                String phone = PhoneInfo.getCachedPhoneNumber(context);
                if(!tag.getMdn().equals(phone)) {
                    ToastUtil.show(context, context.getString(R.string.toast_msg_fail_record_list3));
                    return;
                }

            }

            ((GroupHistoryView)historyView).showHistory(tag);
        }
    };

    /**
     * Row clicks pass the row view to the record click handler, so each row's tag must be a
     * `ContentItemTag`.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            recordItemClickListener.onClick(view);
        }
    };

    /**
     * On touch down, this hides the keyboard, clears the view's keyboard flag, and runs the same
     * click handling as a tap on that view. It returns false so the view still receives its normal
     * events.
     */
    public View.OnTouchListener imeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                KeyboardUtil.hideSoftInput(context);
                historyView.setImeVisibility(false);
                clickListener.onClick(v);
            }
            return false;
        }
    };

    /**
     * When `hideSoftInput` returns true, the keyboard flag is cleared and focus moves to the root
     * layout after a 200 ms delay. Otherwise the key is treated as a back press for the view. The
     * method returns false in both cases.
     */
    public ExEditText.BackKeyListener backKeyListener = new ExEditText.BackKeyListener() {
        @Override
        public boolean onBackKey() {
            if (KeyboardUtil.hideSoftInput(context)) {
                historyView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyView.setImeVisibility(false);
                        historyView.getRootLayout().requestFocus();
                    }
                }, 200L);
            } else {
                historyView.onBackPressed();
            }
            return false;
        }
    };

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's Done action performs a click on the send button. Returning false lets
            // the editor finish its default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                historyView.getSendBtn().performClick();
            }
            return false;
        }
    };

    public TextView.OnEditorActionListener getEditorActionListener() {
        return editorActionListener;
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The send button's selected state tracks whether the input has text.
                // `setSelected(true)` is called only when the button is not already selected, and
                // any exception here is printed and otherwise ignored.
                String inputString = s.toString();
                if (inputString.length() != 0) {
                    if (!historyView.getSendBtn().isSelected()) {
                        historyView.getSendBtn().setSelected(true);
                    }
                } else {
                    historyView.getSendBtn().setSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Passes both counts on to the view's proxy, then posts a bus event of type 10025 that carries
     * the total count as a string.
     */
    public HistoryTask.HistoryListener notiCountListener = new HistoryTask.HistoryListener() {
        @Override
        public void onRangeChanged(int totalCount, int uidAvailPlusAllCount) {
            Logger.info(this, "jdoe onNotiTotalCount() 모즌쪽지 [%d] 개인쪽지+전체쪽지 [%d]",
                    totalCount, uidAvailPlusAllCount);

            historyView.getNotiCbProxy().onRangeChanged(totalCount, uidAvailPlusAllCount);

            EventMessage.Builder bu = new EventMessage.Builder();
            bu.setType(10025);
            bu.setData(String.valueOf(totalCount));
            EventBus.post(bu.build());
        }
    };

    public HistoryTask.HistoryListener getNotiCountListener() {
        return notiCountListener;
    }

    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty list leaves the last-item flag unchanged.
            if (totalItemCount == 0)
                return;
            // The last item counts as visible when the first visible index plus the number of
            // visible rows reaches the total. For example, 15 + 5 >= 20 sets the flag.
            historyView.setLastItemVisibleFlag((totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount));
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the fling state counts as started; idle and touch scrolling both report the
            // fling as stopped.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                historyView.onFlingStarted();
            } else {
                historyView.onFlingStopped();
            }

            // 마지막 아이템 보고 있을때만 우선 처리
            if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // While any scroll is in progress, the always-transcript mode is turned off. Once
                // the list is idle, the mode is turned on again only if the last item is visible.
                historyView.setTranscriptModeAlways(false);
            } else {
                historyView.setTranscriptModeAlways(historyView.isLastItemVisible());
            }
        }
    };

    /**
     * Sends a request to share the single record in `__lastSelectRecid` with the given members.
     * The callback shows a confirmation dialog on success and a failure toast otherwise. If the
     * request cannot be sent at all, a request-failed dialog is shown instead.
     */
    public final void sendShareToMembers(List<MemberValueExtractor> uids) {
        TI2HTTPRequestVerifier.IHttpResponse shareCb = new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR error, String s) {
                if(error.SUCCEEDED()) {
                    showNoticeMessage(context.getResources().getString(R.string.popup_msg_share_ok));
                } else {
                    ToastUtil.show(context, R.string.toast_msg_fail_record_share);
                }
            }
        };
        boolean send = Ti2LcsRequests.shareRecord(roomObject.getSid(), new String[] {__lastSelectRecid},
                uids, shareCb);
        if(!send) DialogHelper.showRequestFailed(context);
    }

    public final void showShareConfirm(final String message, final boolean onOK) {
        // Building the dialog is posted to the view's handler, so it runs on that handler's thread
        // whatever thread calls this method. Passing true makes a confirm tap open the member
        // picker.
        historyView.getHandler().post(new ShareNoticeRunnable(this, message, onOK));
    }

    public final void showNoticeMessage(final String message) {
        // 녹음-확인-확인
        historyView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                PopupNormalDialog dialog = new PopupNormalDialog(context, historyView.getRootLayout());
                dialog.setContent(null, message, -1, R.drawable.button_text_check);
                dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
                    @Override
                    public void onRightClick() {
                    }
                    @Override
                    public void onLeftClick() {}
                });
                dialog.showAtAnchor();
            }
        });
    }

    /**
     * The player is released and cleared so that the next play creates a fresh one. The null check
     * makes repeated calls do nothing.
     */
    public void stopAudio() {
        if(audioPlayer == null)
            return;
        audioPlayer.release();
        audioPlayer = null;
    }

    /**
     * This is non-null from `playRecord` until `stopAudio`, and while it is set, taps on any other
     * record's play button are rejected.
     */
    public AudioPlayer audioPlayer;
    /**
     * Creates and prepares the player but does not start it, so callers call start themselves.
     */
    public void playRecord(String downFile, final TimelineItem item) {
        audioPlayer = new AudioPlayer();
        audioPlayer.setFilePath(downFile);
        audioPlayer.prepare();
        audioPlayer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Does nothing if the player was already stopped before playback finished.
                if(audioPlayer == null)
                    return;
                // The order matters: the stream is rewound and the player is notified before
                // `stopAudio` releases the player and clears the field.
                mediaPlayer.seekTo(0);
                audioPlayer.onCompletion(mediaPlayer);
                stopAudio();

                // The adapter item is looked up again by the item's position. A null result is
                // logged, and the item is neither updated nor refreshed.
                int pos = item.getPosition();
                TimelineItem itemPlaying = historyView.getTimelineAdapter().getItemAt(pos);
                if(itemPlaying != null) {
                    itemPlaying.setPlaying(false);
                    itemPlaying.setPlayCompleted(true);
                    historyView.sendUiMessage(itemPlaying, 7);
                } else {
                    Logger.info(this, "audio.onCompletion() but item is null. check!");
                }
            }
        });
    }

    /**
     * Holds the latest download popup, which `onProgress` updates and dismisses.
     */
    public ProgressPopup progressPopup;
    /**
     * Works as a generation counter. `downloadRecord` captures the current value, and a cancel
     * increments it. For example, if 0 is captured and the user cancels, making it 1, a later
     * completion sees 0 != 1 and is ignored. The field is volatile so that the callback thread
     * sees the increment.
     */
    private volatile int downloadSeq;
    public final void showDownloadPopup(String rid, String roomId) {
        // 녹음-다운로드중
        progressPopup = new ProgressPopup(context, historyView.getRootLayout());
        progressPopup.setupViews(R.string.popup_title_download, R.string.popup_msg_download);
        progressPopup.setCallback(new ProgressPopup.ProgressCallback() {
            @Override
            public void onCancel() {
                // Cancelling deletes any partial file at the download path before invalidating the
                // pending callback.
                String downFile = RecordDownloadReq.getDownloadFileName(roomId, rid);
                if (FileUtils.exists(downFile)) {
                    FileUtils.delete(downFile);
                    Logger.debug(this, "jdoe 파일삭제 [%s] 성공", downFile);
                }
                downloadSeq++;
                progressPopup.dismiss();
            }
        });
        progressPopup.showAtAnchor();
    }

    public final void downloadRecord(final TimelineItem item, String recId, String roomId) {
        final int seq = downloadSeq;
        boolean down = Ti2LcsRequests.downloadRecord(roomId, recId, new Ti2LcsRequests.RecordDownloadCallback() {
            @Override
            public void onDownloadComplete(TI2HTTP.EHTTP_ERROR error, String rid,final String filePath) {
                // Ignores a completion that belongs to a download cancelled after it started.
                if (seq != downloadSeq) return;
                if (error.SUCCEEDED()) {
                    // On success, the adapter item is marked downloaded and given its file path. A
                    // player is created if none exists, and playback starts only when the item is
                    // not already playing and the player holds this file. The view is then
                    // refreshed with message code 6.
                    int pos = item.getPosition();
                    historyView.getTimelineAdapter().getItemAt(pos).setDownloaded(true);
                    historyView.getTimelineAdapter().getItemAt(pos).setFilePath(filePath);

                    // 플레이 처리
                    if (audioPlayer == null) {
                        playRecord(filePath, historyView.getTimelineAdapter().getItemAt(pos));
                    }

                    if (!item.isPlaying() && audioPlayer.getFilePath().equals(filePath)) {
                        historyView.getTimelineAdapter().getItemAt(pos).setPlaying(true);
                        audioPlayer.getMediaPlayer().start();
                    }
                    historyView.sendUiMessage(item, 6);
                } else {
                    ToastUtil.show(context, R.string.toast_msg_fail_record_down);
                }
            }
            @Override
            public void onProgress(final int total, final int downloaded) {
                historyView.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress updates with a total or downloaded count of zero or less are
                        // skipped.
                        if(total <= 0 || downloaded <= 0) return;

                        // Computes the progress as a percentage. For example, 512 of 2048 gives
                        // 25.0. The popup is dismissed only when the value is exactly 100, which
                        // happens when downloaded equals total.
                        double progress = (downloaded / (double) total) * 100;
                        progressPopup.setProgress((int) progress);
                        if(progress == 100) {
                            Logger.debug(this, "jdoe rid [%d] 100 down", item.getRecord().getId());
                            progressPopup.dismiss();
                        }
                    }
                });
            }
        });

        // If the request could not be started, any file at the download path is removed and a
        // request-failed dialog is shown.
        if(!down) {
            String downFile = RecordDownloadReq.getDownloadFileName(roomId, recId);
            if (FileUtils.exists(downFile)) {
                FileUtils.delete(downFile);
                Logger.debug(this, "jdoe 파일삭제 [%s] 성공", downFile);
            }
            DialogHelper.showRequestFailed(context);
        }
    }

    /**
     * Defines callbacks for a member choice and for a cancel.
     */
    public interface MemberActionListener {
        void onMemberSelected(MemberValueExtractor member);
        void onCancelled();
    }

}

/*
 * Drives a room history screen with two views: a member/item list and a per-item message timeline.
 * Background loader tasks report results through sendBatch and send, which wrap them in Message
 * objects for uiHandler; handleMessage then updates the adapters on the main looper. Every handled
 * message ends by choosing which view to show, from the static currentItem, and by re-evaluating
 * the note input bar. Realtime server events either merge one changed item into the list through
 * startListLoader or reload the open timeline through openItem. currentState, currentItem and
 * historyLoaded are shared by all of these paths and decide which one runs.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.Code;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.JoinerObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ti2comm.ti2.base.TCPPoller;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.common.ExEditText;

import java.util.ArrayList;
import java.util.List;

public abstract class HistoryView extends RoomPanel implements TabLifecycle, MessageSink, MessageHandler {

    public static final String TAG = HistoryView.class.getSimpleName();
    /**
     * Static, so every instance shares one value.
     */
    public static int listPageSize = 50;
    public ListView tabListView;
    public ListView timelineView;
    public GroupMemberAdapter listAdapter;
    public TimelineAdapter timelineAdapter;
    public TextView targetNoteText;
    public FrameLayout noteLayout;
    public ExEditText editNote;
    public ImageView sendBtn;

    /**
     * Only stored and read through the setter and isLastItemVisible; the scroll listener from
     * RecordHistoryController is the likely writer, but nothing shown sets it.
     */
    public boolean lastItemVisibleFlag;
    /**
     * Static, so the open item is shared by every instance of this view, and setCurrentItem writes
     * this shared value. A null value means the list is shown; a non-null value means the timeline
     * for that item is shown.
     */
    public static ContentItemTag currentItem = null;
    public MemberValueExtractor selectedMember;
    public List<ContentItemTag> historyItems;
    /**
     * True once the list adapter has been filled from a loader result. It picks between a full
     * notification load and an incremental list load in startListLoader.
     */
    public boolean historyLoaded;

    /**
     * Holds LIST_STATE or DETAIL_STATE. onRealtimeEvent and refreshDetailView read it to decide
     * which view to reload.
     */
    public int currentState;
    public RecordHistoryController historyEvents;
    public NoteSelectListener noteSelectCallback;
    public HistoryTask.HistoryListener notiCbProxy;
    public RecordHistoryController.MemberActionListener historyUIEvent;
    public RootLayout rootLayout3;
    /**
     * Time of the most recent isActionAllowed call, kept whether or not that call was accepted.
     */
    public long pressTime;
    /**
     * Mirrors the last value given to setTranscriptModeAlways. While false, moveDetailView2 leaves
     * the scroll position alone unless it is forced.
     */
    public boolean transcriptModeNormal;
    /**
     * Static, reset to 0 whenever the timeline is cleared for a new item. The loader tasks are the
     * likely readers, but none is shown.
     */
    public static long lastItemTime = 0;
    /**
     * Computed once, by the field initializer, when the object is built. showNoteLayout2 reads
     * this stored flag instead of asking the runtime again, so a call state change after
     * construction is not seen unless the field is reassigned.
     */
    public boolean callOffHook = isCallOffHook2();
    /**
     * Static row index that UI_HISTORY_DETAIL_MORE scrolls back to after older rows are merged in.
     */
    public static int savedScrollTop=0;

    /**
     * Values for Message.what posted through sendUiMessage and dispatched in handleMessage.
     * messageName maps each value to a label for logs.
     */
    private final static int UI_CLEAR_TXT = 0;
    private final static int UI_HISTORY_LIST_DISPLAY = 1;
    final static int UI_HISTORY_LIST_ONEITEM_REFRESH = 2;
    final static int UI_HISTORY_LIST_COUNT_REFRESH = 10;
    final static int UI_HISTORY_DETAIL = 4;
    private final static int UI_HISTORY_DELETE = 5;
    private final static int UI_DOWNLOAD_COMPLETE = 6;
    private final static int UI_PLAY_STOP = 7;
    final static int UI_HISTORY_DETAIL_REALTIME = 8;
    private final static int UI_HISTORY_DETAIL_MORE = 9;
    final static int UI_HISTORY_LIST_DB_LOAD = 11;

    /**
     * Time of the last accepted isActionAllowed call. It starts at 0, so the first call always
     * passes.
     */
    public long lastActionTime;
    /**
     * Built on the main looper in initViews, so handleMessage runs on the UI thread whichever
     * thread posts to it.
     */
    public Handler uiHandler;

    private final static int LIST_STATE = 0x00;
    private final static int DETAIL_STATE = 0x01;

    public interface CompleteListener
    {
        void onComplete();
    }

    /**
     * initViews runs after the state fields are set and must run before anything uses the views or
     * historyEvents, because it is the only place they are created.
     */
    public HistoryView(RootLayout rl, RoomObject room, boolean flag, HistoryTask.HistoryListener notiCb) {
        super(rl, R.layout.history_list);
        currentState = LIST_STATE;
        historyLoaded = false;
        lastItemVisibleFlag = false;
        transcriptModeNormal = true;
        initViews(rl, room, flag, notiCb);
    }

    /**
     * Static accessors give the anonymous response callback in requestRecordList a way to read
     * this instance's room and context.
     */
    public static RoomObject roomOf(HistoryView own) {
        return own.room;
    }

    public static Context contextOf(HistoryView own) {
        return own.context;
    }

    public static ContentItemTag getCurrentItem() {
        return currentItem;
    }

    private com.talrivia.skt_lmc.storage.Runtime getRuntime()
    {
        return Storage.getInstance().getRuntime();
    }

    /**
     * Posted to the handler so callers on any thread can use it. With no current item, the list is
     * shown and the timeline is emptied. With a current item, the timeline is shown, and if it was
     * hidden it is first forced to scroll to its last row and flagged to refresh.
     */
    public void showListView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentItem == null) {
                    timelineView.setVisibility(GONE);
                    tabListView.setVisibility(VISIBLE);
                    lastItemTime = 0;
                    timelineAdapter.clear();
                } else {
                    if (timelineView.getVisibility() != VISIBLE) {
                        moveDetailView2(true, "showList()");
                        timelineAdapter.setNeedsRefresh(true);
                    }

                    tabListView.setVisibility(GONE);
                    timelineView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Handles a back-style action. While the timeline is visible, it drops the current item,
     * queues a list reload and returns true, so the caller treats the action as consumed.
     * Otherwise it stops audio playback, moves focus to the root layout and returns false.
     */
    @Override
    public boolean isInSelectionMode() {

        KeyboardUtil.hideSoftInput(context);

        if (isListVisible()) {
            currentItem = null;
            sendUiMessage(null, UI_HISTORY_LIST_DB_LOAD);
            currentState = LIST_STATE;
            return true;
        }
        else {
            historyEvents.stopAudio();
            rootLayout3.requestFocus();
        }
        return false;
    }

    @Override
    public void destroy() {
        Logger.debug(this, "onClose()");
        super.destroy();
    }

    public ExEditText getEditNote() {
        return editNote;
    }


    public RecordHistoryController getEvent() {
        return historyEvents;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public GroupMemberAdapter getListAdapter() {
        return listAdapter;
    }

    public HistoryTask.HistoryListener getNotiCbProxy() {
        return notiCbProxy;
    }

    /**
     * Read from the shared TransferCounter, whose primary count initViews resets to 0.
     */
    public int getNotiCount()
    {
        return TransferCounter.getInstance().getPrimaryCount();
    }

    public RecordHistoryController.MemberActionListener getOnHistoryUIEvent() {
        return historyUIEvent;
    }

    public RoomObject getRoomObject()
    {
        return room;
    }
    @Override
    public RootLayout getRootLayout()
    {
        return rootLayout3;
    }


    public MemberValueExtractor getSelectedMemeber() {
        return selectedMember;
    }

    public ImageView getSendBtn() {
        return sendBtn;
    }
    public TimelineAdapter getTimelineAdapter()
    {
        return timelineAdapter;
    }


    /**
     * Runs on the main looper through uiHandler. Whatever the message, the three calls after the
     * switch then fix which view is visible, hide the loading indicator and re-apply the note bar
     * rules.
     */
    @Override
    public void handleMessage(Message m) {

        int tag = m.what;
        Logger.info(this, "HANLE EVENT >> %s", messageName(tag));
        switch (tag) {
            // The message object is the timeline just sent. Reopening it with isSend true keeps
            // the rows already in the adapter and appends the new message rather than reloading
            // from empty.
            case UI_CLEAR_TXT: {
                editNote.setText("");
                TimelineObject ti = (TimelineObject) m.obj;
                gotoDetailView2(selectedMember, ti, null, false, true);
                break;
            }
            case UI_HISTORY_LIST_DISPLAY: {

                // A null result from sendBatch clears the list. historyLoaded stays as it was, so
                // the next load still takes the same branch in startListLoader.
                if (m.obj == null) {
                    listAdapter.clear();
                    listAdapter.notifyDataSetChanged();
                    break;
                }
                if (historyItems == null) {
                    historyItems = new ArrayList<ContentItemTag>();
                }
                ArrayList<ContentItemTag> newItems = null;
                if(m.obj != null && m.obj instanceof ArrayList) {
                    newItems = (ArrayList<ContentItemTag>) m.obj;
                }
                // The shared historyItems list is refilled in place rather than replaced, because
                // startListLoader and send work on that same list object.
                if (newItems != null) {
                    historyItems.clear();
                    historyItems.addAll(newItems);
                }

                listAdapter.replaceItems(historyItems);
                listAdapter.notifyDataSetChanged();
                historyLoaded = true;
                break;
            }
            //listview update only
            case UI_HISTORY_LIST_ONEITEM_REFRESH:
            case UI_HISTORY_LIST_COUNT_REFRESH: {
                listAdapter.replaceItems(historyItems);
                listAdapter.notifyDataSetChanged();
                break;
            }
            case UI_HISTORY_DELETE: {
                break;
            }
            //초기로딩, realtime, more 로 나눠서
            case UI_HISTORY_DETAIL: {
                // Re-applies the selected member so the target label matches the timeline being
                // shown.
                selectMember(selectedMember);

                List<TimelineItem> lv = (List)m.obj;
                timelineAdapter.replaceItems(lv);
                timelineAdapter.notifyDataSetChanged();
                // Scrolls to the last row, so a list of 20 items selects index 19, the newest
                // message.
                timelineView.setSelection(lv.size()-1);

                break;
            }
            case UI_HISTORY_DETAIL_REALTIME: {
                List<TimelineItem> lvt = (List) m.obj;
                // Only the first element is appended. The realtime path delivers one new row at a
                // time.
                timelineAdapter.add(lvt.get(0));
                timelineAdapter.notifyDataSetChanged();
                moveDetailView2(false, "UI_HISTORY_DETAIL_REALTIME");
                break;
            }
            case UI_HISTORY_DETAIL_MORE: {
                timelineAdapter.refreshItems((List<TimelineItem>)m.obj);
                timelineAdapter.notifyDataSetChanged();
                // Restores the reader's row after older rows are merged in, offset from the top by
                // the date header height, so the visible content does not jump.
                timelineView.setSelectionFromTop(savedScrollTop, KeyboardUtil.getDimensionPixelSize2(getContext(), R.dimen.dim_group_channel_history_note_date_height));
                Logger.info(this, "devuser timelineView/setSelectionFromTop [%d]", savedScrollTop);
                break;

            }
            case UI_DOWNLOAD_COMPLETE:
            case UI_PLAY_STOP: {

                timelineAdapter.refreshPlayStop((TimelineItem)m.obj);
                timelineAdapter.notifyDataSetChanged();
                break;
            }
            // Clearing historyLoaded first makes startListLoader run the full notification load
            // instead of the incremental one.
            case UI_HISTORY_LIST_DB_LOAD: {
                historyLoaded = false;
                loadHistory(room);
                break;
            }

        }

        showListView();
        hideLoading();
        showNoteLayout2(null);
    }

    /**
     * Debounces repeated presses to at most one per second. For example, with an accepted press at
     * 5000 ms, a press at 5600 ms gives a gap of 600 and is refused, leaving lastActionTime at
     * 5000. A press at 6100 ms gives a gap of 1100 and is accepted.
     */
    public boolean isActionAllowed() {
        pressTime = System.currentTimeMillis();
        long gap = pressTime - lastActionTime;
        if (gap > 1000) {
            lastActionTime = pressTime;
            return true;
        }

        return false;
    }


    /**
     * Returns to the list: it drops the shared current item, hides the keyboard and queues a
     * database reload, which the handler turns into a full load.
     */
    public void gotoListView2() {
        Logger.debug(TAG, "gotoListView() currentstate:" + currentState);
        currentState = LIST_STATE;
        currentItem = null;
        setImeVisibility(false);
        sendUiMessage(null, UI_HISTORY_LIST_DB_LOAD);
    }
    /**
     * True when no member is selected, or the member has no phone number. fetchTimeline then sends
     * the note to the whole room.
     */
    public final boolean hasNoTarget() {
        return selectedMember == null || (selectedMember.getMdn() == null);
    }
    /**
     * Any missing runtime or call state counts as not off-hook. Only the not-off-hook case is
     * logged, together with its state code.
     */
    public boolean isCallOffHook2() {
        if (getRuntime() == null)
            return false;
        if (getRuntime().getCallState() == null)
            return false;
        if (getRuntime().getCallState().isOffhook()) {
            return true;
        } else {
            Logger.info(this, "devuser isCallOffHook() = [%d]", getRuntime().getCallState().getCode());
        }
        return false;
    }

    /**
     * Action 1 and key code 4 are Android's ACTION_UP and KEYCODE_BACK. The back key is passed to
     * the root layout only on release, and every other key is left unhandled.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int action = event.getAction();
            if (action == 1) {
                Logger.verbose(this, "event up view=[%s]", v);
                if (keyCode == 4)
                    return rootLayout3.onBackKey();
            }
            return false;
        }

    };

    /**
     * Clears the hint while the note field has focus and restores it on blur. The cast assumes the
     * listener is only attached to ExEditText views.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean isFocus) {
            if (isFocus) {
                ((ExEditText) v).setHint("");
            } else {
                ((ExEditText) v).setHint(R.string.group_call_hint_note_msg);
            }
        }
    };

    public void setCurrentItem(ContentItemTag currentItem) {
        this.currentItem = currentItem;
    }

    public void setCurrentstate(int state) {
        this.currentState = state;
    }

    public void setEditNote(String str) {
        // skip when the view or the text is null
        if (editNote != null && str != null)
            editNote.setText(str);
    }

    /**
     * When hiding, any pending show runnable is removed first, so a show that was queued earlier
     * cannot reopen the keyboard after it has been hidden.
     */
    public void setImeVisibility(boolean visible) {
        if (visible) {
            this.post(showImeRunnable);
        } else {
            this.removeCallbacks(showImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
        }
    }

    public void setLastItemVisibleFlag(boolean flag) {
        lastItemVisibleFlag = flag;
    }

    public void setOnHistoryUIEvent(RecordHistoryController.MemberActionListener cb) {
        historyUIEvent = cb;
    }

    public void setOnNoteSelectCb(NoteSelectListener cb) {
        noteSelectCallback = cb;
    }

    public void setSelectedMemeber(MemberValueExtractor member) {
        this.selectedMember = member;
    }

    /**
     * ALWAYS_SCROLL makes the list follow newly added rows, and DISABLED keeps the user's
     * position. The stored flag lets moveDetailView2 know which mode is active.
     */
    public void setTranscriptModeAlways(boolean mode) {

        if (mode) {
            timelineView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
        else {
            timelineView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }

        transcriptModeNormal = mode;
    }

    public boolean isLastItemVisible()
    {
        return lastItemVisibleFlag;
    }

    /**
     * Tests the timeline view, not the member list, despite the name.
     */
    public boolean isListVisible() {
        return timelineView.getVisibility() == VISIBLE;
    }
    /**
     * Reloads only while the list state is active. In the detail state the call only logs.
     */
    public void refreshDetailView() {

        if (currentState == LIST_STATE) {
            loadHistory(room);
        } else {
            Logger.debug(TAG, "refresh detail view but. already detail_view");
        }
    }

    /**
     * With an item open, it reloads that item's timeline with movePoint true; otherwise it reloads
     * the list.
     */
    public void refreshCurrentItem() {
        if (currentItem != null) {
            openItem(currentItem, false, true);
        } else {
            loadHistory(room);
        }

    }

    /**
     * Changes only the state flag. Nothing is reloaded and the visible view stays as it is.
     */
    public void setListView2() {
        Logger.debug(TAG, "setListView() currentstate:" + currentState);
        currentState = LIST_STATE;

    }

    /**
     * Opens the timeline for a member. A null member becomes the whole-room placeholder from
     * resolveMember. Without a given timeline, the newest stored row is looked up: room-wide chats
     * when the member's name is "전체", chats with that member's number otherwise. completeCb runs
     * before the view changes, whether or not a timeline was found. With no timeline at all, an
     * empty timeline and the note bar are shown. isSend true keeps the existing rows, so a sent
     * note is appended instead of reloading from empty.
     */
    public void gotoDetailView2(MemberValueExtractor member, TimelineObject currentTimeline,
                                CompleteListener completeCb, boolean setLayoutVisibilityy, final boolean isSend)
    {
        currentState = DETAIL_STATE;
        Logger.debug(TAG, "gotoDetailView. timeline:" + currentTimeline);
        Logger.debug(this, "softInput =[%b]", setLayoutVisibilityy);

        if (member == null) {
            member = resolveMember(null);
        }
        selectMember(member);

        HistoryTask ht = new TimelineLoadTask(this, historyEvents.getNotiCountListener(), false, false);
        if (currentTimeline == null) {
            HistoryTimelineTable table = (HistoryTimelineTable) SQLiteSet
                    .getTableFor(HistoryTimelineTable.class);
            ArrayList chatList;
            // The placeholder built by resolveMember is recognised only by this fixed name.
            if (member.getName().equals("전체")) {
                chatList = table.selectPage(room.getSid(), null, ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL.getContentType(),
                        null, null, 0L, 1);
                Logger.info("gotoDetailView() - member: "+member.getName()+", result=" + chatList.size());
            } else {
                chatList = table.selectPage(room.getSid(), member.getMdn(),
                        ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT.getContentType(), null, null, 0L, 1);
                Logger.info("gotoDetailView() - member: "+member.getName()+", result=" + chatList.size());

            }
            // Only the first returned row, if any, is converted into the timeline that is opened.
            if (chatList.size() > 0) {
                currentTimeline = ht.toTimelineObject(room, chatList);
            }

        }

        if (completeCb != null)
            completeCb.onComplete();

        if (currentTimeline == null) {
            timelineAdapter.replaceItems(null);
            timelineAdapter.notifyDataSetChanged();
            tabListView.setVisibility(GONE);
            timelineView.setVisibility(VISIBLE);
            showNoteLayout2(null);
            Logger.info(TAG, "gotoDetailView. timeline is null");

            return;
        }

        if (!isSend) {
            lastItemTime = 0;
            timelineAdapter.replaceItems(null);
            timelineAdapter.notifyDataSetChanged();
        }
        // The built item becomes the shared currentItem before the load starts, so realtime events
        // that arrive during loading already see the detail target.
        currentItem =  ht.buildMessageInfo(member, currentTimeline);
        Logger.info(this, "devuser gotoDetailView() currentItem [%s] isSend [%b] msgid [%s]", currentItem, isSend, currentTimeline.getMessageId());
        // isSend is boxed and passed as openItem's data argument, which reads it back as the
        // send-to-server flag.
        openItem(currentItem, isSend, false, currentTimeline.getMessageId());

    }

    /**
     * Scrolls to the newest row only when the timeline is following new rows, or when forced. It
     * also switches following back on, so after updateListPosition turns it off, realtime rows
     * stop jumping the view until a forced call. A forced call also notifies the adapter first, so
     * getCount reflects pending changes.
     */
    public void moveDetailView2(boolean forced, String step)
    {
        if (transcriptModeNormal || forced) {
            Logger.info("[" + step + "] moveDetailView() --> timelineView/" +
                    "lastItemVisibleFlag=" + lastItemVisibleFlag + ", " +
                    "transcriptModeNormal=" + transcriptModeNormal + ", " +
                    "timelineAdapter=" + timelineAdapter.getCount() + ", " +
                    "force=" + forced);

            setTranscriptModeAlways(true);

            if (forced) {
                timelineAdapter.notifyDataSetChanged();
            }

            timelineView.setSelection(timelineAdapter.getCount()-1);
        }
    }


    /**
     * data must be a RoomObject, because startListLoader casts it.
     */
    public void loadHistory(Object data) {
        startListLoader(data, null);
    }

    /**
     * Called when older items are requested: the timeline stops following new rows so the page
     * can be put in front of the rows the user is reading.
     */
    public void updateListPosition() {
        setTranscriptModeAlways(false);
    }

    /**
     * Thumbnail loading waits while the timeline flings and resumes when it settles.
     */
    public void onFlingStarted() {
        // Glide requests are tied to this view's context, so pausing affects only loads started
        // for it.
        Glide.with(context).pauseRequests();
    }

    public void onFlingStopped() {
        Glide.with(context).resumeRequests();
    }

    /**
     * Kept as a field so setImeVisibility can remove the same instance from the queue. The window
     * is set to resize before the keyboard opens.
     */
    public final Runnable showImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                setSoftInputResize();

                imm.showSoftInput(editNote, 0);
            }
        }
    };

    /**
     * Posted through the text view, so callers off the main thread can use it.
     */
    public final void setTargetText(final String str) {
        targetNoteText.post(new Runnable() {
            @Override
            public void run() {
                targetNoteText.setText(str);
            }
        });
    }

    /**
     * Recording start and stop items need a server record list before their timeline can be built.
     * While the phone is in a call and the room is recording, the request is refused with a toast.
     * On success the response text is given to a TimelineLoadTask with the room and item. On an
     * error response, or when the request cannot be sent at all, the loading indicator is hidden
     * and the failure is reported.
     */
    public final void requestRecordList(final ContentItemTag item)
    {
        if (PhoneInfo.isInCall(context) &&
                room.isRecording()) {
            ToastUtil.show(context,
                    R.string.toast_msg_fail_record_list2);
            return;
        }

        showLoading();

        if (!Ti2LcsRequests.sendRecordListRequest(item.getTimeline().getSid(),
                new TI2HTTPRequestVerifier.IHttpResponse() {
                    @Override
                    public void onResult(TI2HTTP.EHTTP_ERROR err, String result) {
                        Logger.debug(this, "devuser reqRecordList result [%s]", result);
                        if (err.SUCCEEDED()) {
                            new TimelineLoadTask(HistoryView.this, historyEvents.getNotiCountListener(), false, false)
                                                .execute(roomOf(HistoryView.this), item, result);

                        } else {
                            hideLoading();
                            ToastUtil.show(contextOf(HistoryView.this),
                                    R.string.toast_msg_fail_record_list);
                        }
                    }
                })) {
            hideLoading();
            DialogHelper.showRequestFailed(context);
        }
    }

    /**
     * The pending member action listener is cancelled before the base class handles the new data.
     */
    @Override
    public void handleDataUpdate(Object data) {
        RecordHistoryController.MemberActionListener actionListener = historyUIEvent;
        if (actionListener != null) {
            actionListener.onCancelled();
        }
        super.handleDataUpdate(data);
    }

    /**
     * Order matters: the room, uiHandler and historyEvents must exist before the adapters and
     * views, because each view is wired to listeners that historyEvents provides. Both transfer
     * counters start at 0 for this screen.
     */
    public final void initViews(RootLayout rl, RoomObject room, boolean isEditMode,HistoryTask.HistoryListener notiCb) {
        this.room = room;
        rootLayout3 = rl;
        notiCbProxy = notiCb;
        uiHandler = new UiHandler(Looper.getMainLooper(), this);
        historyEvents = new RecordHistoryController(this);

        TransferCounter.getInstance().setPrimaryCount(0);
        TransferCounter.getInstance().setSecondaryCount(0);

        listAdapter = new GroupMemberAdapter(context);
        listAdapter.setDeleteMode(false);
        // Item selection in the member list is enabled only for group call rooms.
        listAdapter.setSelectionEnabled(room.isRoomType_GroupCall());
        listAdapter.setItemClickListener(historyEvents.getRecordClickListener());
        listAdapter.setItemLongClickListener(historyEvents.getLongClickListener());

        tabListView = (ListView) findViewById(R.id.ID_HISTORY_TAB_LIST);

        tabListView.setAdapter(listAdapter);
        tabListView.setOnItemClickListener(historyEvents.getItemClickListener());

        timelineAdapter = new TimelineAdapter(context, historyEvents.getHistoryReadListener());
        timelineAdapter.setOnItemClickListener(historyEvents.getClickListener());

        timelineView = (ListView) findViewById(R.id.ID_HISTORY_TAB_TIMELINE);
        timelineView.setAdapter(timelineAdapter);
        timelineAdapter.setListView(timelineView);

        timelineView.setOnTouchListener(historyEvents.getHistoryTouchListener());
        timelineView.setOnScrollListener(historyEvents.getScrollListener());
        noteLayout = (FrameLayout) findViewById(R.id.ID_HISTORY_TAB_NOTE);

        targetNoteText = (TextView) findViewById(R.id.ID_HISTORY_TXT_NOTE_TARGET);

        // on first visit, set the note layout by member count
        setLayoutVisibility(noteLayout, room.toArray().length, false, this.getClass().toString()+"/init()");

        // Limits note input to 240 bytes measured in the euc-kr encoding, not to 240 characters.
        InputFilter[] noteInputFilter = {new ByteLengthFilter(context, 240, "euc-kr")};

        editNote = (ExEditText) findViewById(R.id.ID_HISTORY_NOTE_EDIT);
        editNote.setBackKeyListener(historyEvents.getBackKeyListener());
        editNote.setOnEditorActionListener(historyEvents.getEditorActionListener());
        editNote.setOnTouchListener(historyEvents.getImeTouchListener());
        editNote.addTextChangedListener(historyEvents.getTextWatcher());

        editNote.setOnFocusChangeListener(focusListener);
        editNote.setFilters(noteInputFilter);

        sendBtn = (ImageView) findViewById(R.id.ID_HISTORY_NOTE_BTN_SEND);
        sendBtn.setOnClickListener(historyEvents.getClickListener());

        // Live cast rooms have no choosable target, so the target label is hidden and the hint
        // switches to the room-wide text. Other rooms let the label be tapped to choose a member.
        if (room.isRoomType_LiveCast()) {
            targetNoteText.setVisibility(GONE);
            editNote.setHint(R.string.group_call_hint_note_msg_all);
        } else
            targetNoteText.setOnClickListener(historyEvents.getClickListener());

        self.setOnKeyListener(keyListener);

    }

    // receives the room object and runs the loader
    public void startListLoader(Object data, ContentItemTag newItem) {

        // Without a prior full load, TimelineNotiTask does the whole load. After one, an
        // incremental ListLoadTask runs over the shared historyItems. A given newItem is merged
        // first: it replaces the first entry of the same list type and inherits that entry's
        // count, and for chat entries the phone number must also match unless newItem has none.
        // With no match, it is appended. A null room does nothing.
        Logger.debug(TAG, "startListLoader. isHistoryLoaded:" + historyLoaded);
        RoomObject room=(RoomObject)data;
        if (room == null)
            return;
        //최초 호출시, newItem 이 null이며 업데이트가 있었던 item만 newItem을 전달하게 된다.
        if (historyLoaded) {
            if (newItem != null) {
                if (historyItems == null) {
                    historyItems = new ArrayList<ContentItemTag>();
                }
                int listCount = historyItems.size();
                boolean isUpdate = false;

                Code.E_LISTTYPE newType = Code.getTimeListTypeFromObject(newItem.getContentType(),
                        newItem.getSubType());
                for (int i = 0; i < listCount; i++) {
                    ContentItemTag listItem = historyItems.get(i);
                    Code.E_LISTTYPE itemType = Code.getTimeListTypeFromObject(
                            listItem.getContentType(), listItem.getSubType());

                    Logger.debug(TAG, "[" + i + "] newItem:" + newItem.getContentType() + "| " + newItem.getSubType()
                            + "| list item:" + listItem.getContentType() + "|" + listItem.getSubType());
                    if (itemType == newType) {
                        if (newType != Code.E_LISTTYPE.I_CHAT
                                || (newItem.getMdn() == null || newItem.getMdn().equals(listItem.getMdn()))) {
                            newItem.setCount(listItem.getCount());
                            historyItems.set(i, newItem);
                            isUpdate = true;
                            break;
                        }
                    }

                }
                if (!isUpdate) {
                    historyItems.add(newItem);
                }
                // The merged list is shown at once, before ListLoadTask finishes its refresh.
                sendUiMessage(null,UI_HISTORY_LIST_ONEITEM_REFRESH);
                ListLoadTask lt = new ListLoadTask(this, room.getSid(), historyItems, historyEvents.getNotiCountListener());
                lt.execute(data);
            } else {
                ListLoadTask lt = new ListLoadTask(this, room.getSid(), historyItems, historyEvents.getNotiCountListener());
                lt.execute(data);
            }
        } else {
            TimelineNotiTask notiLoader = new TimelineNotiTask(this, historyEvents.getNotiCountListener());
            notiLoader.execute(data);
        }
    }

    public void openItem(ContentItemTag item, Object data, boolean movePoint) {
        openItem(item, data, movePoint, null);
    }

    /**
     * data is read as a Boolean send-to-server flag, and null counts as false. Extended items
     * whose subtype is recording start or stop go to requestRecordList instead of a timeline load.
     */
    public void openItem(ContentItemTag item, Object data, boolean movePoint, String messageId) {
        boolean isSendToServer = (data != null) ? (Boolean) data : false;
        if (item.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND
                && (item.getSubType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START
                || item.getSubType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_STOP)) {
            requestRecordList(item);
        } else {
            TimelineLoadTask ht = new TimelineLoadTask(this, historyEvents.getNotiCountListener(), isSendToServer, movePoint, messageId);
            ht.execute(room, item);

        }
    }

    /**
     * Routes loader results by shape. A null batch clears the list. A first element that is a
     * ContentItemTag means list data. Otherwise the rows are timeline rows: realtime rows are
     * appended, update rows are older pages, and any other batch is a fresh load, for which
     * TimelineInfoTask is also started on the first row.
     */
    @Override
    public void sendBatch(List<Object> data, boolean inTimelineMode, boolean isUpdateMode)
    {
        Logger.debug(this, "devuser onCompleteFLoader() isRealTime [%b] isMore [%b]", inTimelineMode, isUpdateMode);
        if (data == null) {
            sendUiMessage(data, UI_HISTORY_LIST_DISPLAY);
            return;
        }

        if (data.get(0) instanceof ContentItemTag) {
            sendUiMessage(data, UI_HISTORY_LIST_DISPLAY);
        } else if(inTimelineMode) {
            sendUiMessage(data, UI_HISTORY_DETAIL_REALTIME);
        } else if(isUpdateMode) {
            sendUiMessage(data, UI_HISTORY_DETAIL_MORE);
        } else {
            TimelineItem to = (TimelineItem)data.get(0);

            TimelineInfoTask tit = new TimelineInfoTask(this, historyEvents.getNotiCountListener());
            tit.execute(room, to);

            sendUiMessage(data, UI_HISTORY_DETAIL);
        }
    }

    /**
     * Copies counts from the new batch into the existing historyItems entries, then refreshes the
     * list. The handler redraws from historyItems and does not read the batch it is given.
     */
    @Override
    public void send(Object data)
    {
        if (data == null ) {
            return;
        }
        ArrayList<ContentItemTag> newItems =  (ArrayList<ContentItemTag>) data;
        if(newItems instanceof ArrayList) {
            for (ContentItemTag hportItem : historyItems) {
                ContentItemTag.updateCount(newItems, hportItem);
            }
            sendUiMessage(data, UI_HISTORY_LIST_COUNT_REFRESH);
        }

    }

    // member list shown in the note window
    public ArrayList<MemberValueExtractor> buildMemberList(RoomObject data, boolean isSelectAll)
    {
        ArrayList<MemberValueExtractor> in=new ArrayList<MemberValueExtractor>();
        if (!isSelectAll) {
            MemberValueExtractor allItem = resolveMember(null);
            in.add(allItem);
        }

        for (MemberValueExtractor itor: data.toArray()) {
            if (itor.getMdn().equals(PhoneInfo.getCachedPhoneNumber(context)))
                continue;
            in.add(itor);
        }
        return in;
    }

    /**
     * Inline refresh events and any subtype outside the list are ignored. For accepted events, the
     * note bar is re-evaluated first, and the list is reloaded when an item is open. Then the
     * detail state reopens the current item as a send load for the event's messageId. The list
     * state looks up that message in the room history and merges it into the list as one item.
     */
    @Override
    public void onRealtimeEvent (final ALCS.ELCS_CONTENT_TYPE subType,
                                  final String fromIuid,
                                  final String mdn,
                                  final String condition,
                                  final String action,
                                  final String transno,
                                  final Object data,
                                  final List<ContactObject> memberInfo,
                                  final String messageId)
    {
        if (subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_INLINE_REFRESH) {
            return;
        }

        boolean validType = (subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_ENTER
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_LEAVE
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BLOCK
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_UNBLOCK
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_UNBLOCK_ALL
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BLOCK_ALL
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BGM_START
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_BGM_STOP
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_START
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_RECORDING_STOP
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_ROOM_REPORT
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CALL
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CALL_REQ
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_IDLE
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CALL_DENY
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_IDLE_ALL
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_INLINE_SCHEDULE
                );
        if (validType) {
            Logger.debug(this, "qauser HistoryUI onRealtimeEvent() sub_type [%s], messageId [%s]", subType.getContentType(), messageId);
            showNoteLayout2(subType);

            if (currentItem != null) {
                Logger.debug(this, "devuser onRealtimeEvent() [%s] [%s] content_type [%s]", currentItem.getContentType(), currentItem.getSubType(), subType.getContentType());
                loadHistory(room);
            }

            if (currentState == DETAIL_STATE) {
                if (currentItem != null) {
                    openItem(currentItem, true, false, messageId);
                }
            } else {
                TimelineObject tObj = room.getHistoryObject().get(messageId);
                if (tObj == null) {
                    Logger.info(TAG, "|LIST VIEW| realtime event. but no timeline in History!!. messageid:" + messageId);
                } else {
                    ContentItemTag newItem = new ContentItemTag(room, tObj);
                    startListLoader(room, newItem);
                }

            }
        } else {
            Logger.debug(this, "히스토리 화면갱신 무시 content_type [%s]", subType.getContentType());
        }

    }

    /**
     * The first parameter is the note text, not an Android context; it shadows the context field,
     * so the dialogs use this.context. Without a target, the note goes to the whole room, and a
     * null id or "error" counts as failure. With a target, it goes to that member. A failure shows
     * the request-failed dialog and returns null; success returns a local timeline built from the
     * returned message id.
     */
    public TimelineObject fetchTimeline(String context, MemberValueExtractor pTargetMember) {
        String messageId;
        RoomObject room = getRuntime().getRoom();

        selectedMember = pTargetMember;

        if (this.hasNoTarget()) {
            messageId = Ti2LcsRequests.sendNote(context, (TCPPoller.ITCPCallback) null);
            if (messageId != null && !messageId.equals("error")) {
                return TimelineBuilder.createChatAllTimeline(room, context, messageId);
            }
            DialogHelper.showRequestFailed(this.context);
            return null;
        } else {
            messageId = Ti2LcsRequests.sendNoteToMember(selectedMember.getIuid(),
                    selectedMember.getMdn(), selectedMember.getName(),
                    context, null);
            if (messageId.equals("error")) {
                DialogHelper.showRequestFailed(this.context);
                return null;
            }
            return TimelineBuilder.createChatTimeline(room, context, messageId, selectedMember);
        }
    }

    /**
     * A non-null subtype other than enter or leave changes nothing, since only join changes can
     * alter the member count. The note bar is shown only while the call is off-hook with at least
     * two joined members, and even then it is hidden again if an open item is not a chat. For
     * example, with 3 members off-hook and a recording item open, the layout is first set visible,
     * then set with count 0 and false.
     */
    public final void showNoteLayout2(ALCS.ELCS_CONTENT_TYPE subType) {
        if (subType != null && !(subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_ENTER
                || subType == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_LEAVE)) {
            Logger.debug(this, "devuser showNoteLayout() subType [%s]", subType.getContentType());
            return;
        }

        int memberCount = room.getJoinedCount();
        Logger.debug(this, "devuser joined count [%d], isOffHook=[%b]",memberCount, callOffHook);

        if (callOffHook && memberCount >= 2) {
            // disable the note target for live cast rooms
            if (room.isRoomType_LiveCast()) {
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        targetNoteText.setEnabled(false);
                    }
                });
            }
            setLayoutVisibility(noteLayout, memberCount, true, this.getClass().toString()+" / 1");

            // hide the note layout if the current item is not a chat
            if (currentItem == null) {
                return;
            }

            if (currentItem.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL
                    || currentItem.getContentType() == ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT) {
                return;
            }
            setLayoutVisibility(noteLayout, 0, false, this.getClass().toString()+" / 2");
            return;
        }
        setLayoutVisibility(noteLayout, memberCount, false, this.getClass().toString()+" / 0");
    }

    /**
     * A null item, or an item whose timeline is room-wide chat or extended content, maps to a new
     * placeholder member carrying only the name "전체". Any other item returns its own member.
     */
    public MemberValueExtractor resolveMember(ContentItemTag item) {
        if (item == null)
        {
            JoinerObject temp = new JoinerObject();
            temp.name = "전체";
            MemberValueExtractor ret = new MemberValueExtractor(temp);
            return ret;
        }
        else
        {
            MemberValueExtractor ret = item.getMember();

            String type =  item.getTimeline().getContentType();
            if (type.equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT_ALL.getContentType())
                    || type.equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_EXTEND.getContentType())) {
                JoinerObject temp = new JoinerObject();
                temp.name = "전체";
                ret = new MemberValueExtractor(temp);
            }
            return ret;
        }
    }

    /**
     * A null member clears the selection but still shows the "전체" label. Real members are labelled
     * with the full contact name for their number. A registered callback receives the label, and
     * the label text is set either way.
     */
    public void selectMember(MemberValueExtractor member) {

        String selectedName = "전체";

        if(member!= null) {

            if (member.getName().equals("전체")) {
                selectedName = member.getName();
            } else {
                selectedName = ContactSyncManager.getDisplayFullName(getContext(),member.getMdn());
            }

        }
        selectedMember = member;

        if (noteSelectCallback == null) {
            setTargetText(selectedName);
        } else {
            noteSelectCallback.onSelected(selectedName);
            setTargetText(selectedName);
        }
    }

    /**
     * Both overloads post the same kind of message and differ only in argument order. They can be
     * called from any thread, because uiHandler runs on the main looper.
     */
    public void sendUiMessage(Object data, int tag) {
        Message msg = ((Handler) uiHandler).obtainMessage();
        msg.what = tag;
        msg.obj = data;
        ((Handler) uiHandler).sendMessage(msg);
    }

    public void sendUiMessage(int tagetTag, TimelineObject nullCheck) {
        Message msg = ((Handler) uiHandler).obtainMessage();
        msg.what = tagetTag;
        msg.obj = nullCheck;
        ((Handler) uiHandler).sendMessage(msg);
    }

    public void onPrepare() {};

    public void onRelease() {};


    public interface NoteSelectListener {
        void onSelected(String result);

    }

    /**
     * Gives readable names for the handleMessage log line. Values without a name return "UNKNOWN".
     */
    public final String messageName(int whatId) {
        switch (whatId) {
            case UI_CLEAR_TXT:
                return "UI_CLEAR_TXT";

            case UI_HISTORY_LIST_DISPLAY:
                return "UI_HISTORY_LIST_DISPLAY";
            case UI_HISTORY_LIST_COUNT_REFRESH:
                return "UI_HISTORY_LIST_COUNT_REFRESH";
            case UI_HISTORY_LIST_ONEITEM_REFRESH:
                return "UI_HISTORY_LIST_ONEITEM_REFRESH";

            case UI_HISTORY_DETAIL:
                return "UI_HISTORY_DETAIL";
            case UI_HISTORY_DETAIL_REALTIME:
                return "UI_HISTORY_DETAIL_REALTIME";
            case UI_HISTORY_DETAIL_MORE:
                return "UI_HISTORY_DETAIL_MORE";

            case UI_HISTORY_DELETE:
                return "UI_HISTORY_DELETE";
            case UI_HISTORY_LIST_DB_LOAD:
                return "UI_HISTORY_LIST_DB_LOAD";
            case UI_DOWNLOAD_COMPLETE:
                return "UI_DOWNLOAD_COMPLETE";
            case UI_PLAY_STOP:
                return "UI_PLAY_STOP";

            default:
                return "UNKNOWN";
        }
    }
}

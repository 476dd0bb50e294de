/*
 * Runs a group call screen built around a ViewPager whose adapter builds pages lazily and caches
 * them in pages. Position 0 is always a member tab, and position 1, a history view, exists only
 * when the room is not a group. Realtime call events enter through onRealtimeEvent, which first
 * passes them to the history view and updates the note and mute layouts. It then vibrates for some
 * event types and hands invite, reinvite, enter, leave and link events to the proc...3 handlers,
 * each of which posts at least part of its work to handler. A member profile popup is shown in
 * profileContainer, and closeProfileLayout3 closes it, also on behalf of isInSelectionMode.
 * initLayout() must run before any method that reads pager, such as getOem, getTxtBluetooth or
 * resume.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvevan.slidingdrawabletablayout.SlidingDrawableTabLayout;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.common.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for a group call with a pager of up to two pages: members (0) and history (1).
 * Subclasses supply refreshTitle(); realtime call events arrive through onRealtimeEvent3.
 */
@SuppressLint("ViewConstructor")
public abstract class GroupCallBaseUI2 extends BaseLayout {
    /**
     * Built in initLayout(); its page count is fixed from isGroup at that moment.
     */
    public GroupCallPagerAdapter pagerAdapter;
    public ViewPagerEx pager;
    public RelativeLayout memberContainer;
    /**
     * Set only through setOemMuteLayout; enableOemMuteLayout turns it back on once at least two
     * members have joined.
     */
    public LinearLayout oemMuteLayout; //하단 bluetooth 제어 레이아웃
    public LinearLayout optionHistoryLayout; //하단 option 레이아웃
    public FrameLayout profileContainer;
    /**
     * On every realtime event its visibility is recomputed by setLayoutVisibility from the room's
     * joined count.
     */
    public FrameLayout noteLayout;
    /**
     * Page the pager opens on. setTabIndex must be called before initLayout() for the new value to
     * take effect.
     */
    public int tabIndex = 0;
    /**
     * Room passed to the constructor. procRecvInvite3 and procReinvite3 read the room from runtime
     * storage instead, and refreshTitleMembers locks on this object.
     */
    public RoomObject room;
    /**
     * Decides the page count (1 for group, 2 otherwise) when the adapter is built. procInvite3 can
     * clear it later, but an adapter that already exists keeps its count.
     */
    public boolean isGroup;
    public boolean isOwner;
    public boolean isRuntime;

    /**
     * Handed to the history view only when page 1 is created, so it must be set before that page
     * is first built.
     */
    public HistoryView.NoteSelectListener onNoteSelectCbProxy;

    /**
     * Mirrors bluetooth state in the constructor's listener, so it must be set through
     * setTvContextMenuBt before any bluetooth callback runs.
     */
    public TextView contextMenuBt;
    public void setTvContextMenuBt(TextView tv)
	{
		contextMenuBt = tv;
	}

    /**
     * Read when page 1 is created. If it is null, the history view opens its list view at once;
     * otherwise its onComplete is posted after the page is built.
     */
    public HistoryView.CompleteListener onHistoryCb;
    public void setOnHistoryCb(HistoryView.CompleteListener cb)
    {
        onHistoryCb  = cb;
    }

    public TextView timerView = null;

    public HistoryTabView historyUi;
    /**
     * Forwards the history count to setNotiCount, which does nothing here unless a subclass
     * overrides it; the second argument is ignored.
     */
    public HistoryTask.HistoryListener notiCountListener = new HistoryTask.HistoryListener() {
        @Override
        public void onRangeChanged(int count, int extra) {
            setNotiCount(count);
        }
    };
    /**
     * Holds the page that createPage built or reused most recently, which need not be the page on
     * screen. createProfilePopup2 tests its type to copy the mute-all state.
     */
    public View tabView;
    /**
     * Page cache indexed by pager position; an entry stays null until createPage builds it and is
     * never cleared here. Several methods cast pages[pager.getCurrentItem()] to
     * GroupCallMemberTabUI.
     */
    public BaseLayout pages[] = new BaseLayout[2];
    public LinearLayout optionCommon;
    public View optionBlank;
    public TextView titleMembers;
    public ImageView addFavoriteBtn;
    /**
     * Computed once in the constructor from the room name. refreshTitleMembers recomputes the
     * title text but not this key.
     */
    public String favoriteKey;
    public View.OnClickListener onClickMenu;
    public ImageView optionButton;
    /**
     * Selects which option layout setOptionMenuShown toggles, and together with isGroup decides
     * whether showFullLoadingState is passed through.
     */
    public boolean isHistory;
    public GroupCallMemberTab.SelectionListener selectChangedListener;

    /**
     * Stores the flags, binds the title views, and preselects the favourite button when
     * favoriteKey already names a saved group. Pager work waits for initLayout().
     */
    public GroupCallBaseUI2(RootLayout rootLayout, int layoutId, RoomObject inRoom, boolean inIsGroup, boolean inIsHistory, boolean inIsRuntime, boolean inIsOwner) {
        super(rootLayout, layoutId);
        // Maps bluetooth states onto the member tab's bluetooth button and contextMenuBt. Connect,
        // audio connect and state connected select both and show the "off" text. Disconnect, state
        // disconnected and error deselect both and show the "on" text. Audio connecting and audio
        // disconnect change nothing. Every branch that touches the views needs pager and
        // contextMenuBt to be set first.
        new BluetoothOem.StateListener() {
            @Override
            public void onStateDisconnected() {
                Logger.debug(this, "bluetooth oem onStateDisconnected() false", new Object[0]);
                getTxtBluetooth().setSelected(false);
                contextMenuBt.setSelected(false);
                contextMenuBt.setText(R.string.group_call_option_bt_on);
            }

            @Override
            public void onConnect() {
                Logger.debug(this, "bluetooth oem onConnect() true", new Object[0]);
                getTxtBluetooth().setSelected(true);
                contextMenuBt.setSelected(true);
                contextMenuBt.setText(R.string.group_call_option_bt_off);
            }

            @Override
            public void onAudioConnect() {
                Logger.debug(this, "bluetooth oem onAudioConnected() true", new Object[0]);
                getTxtBluetooth().setSelected(true);
                contextMenuBt.setSelected(true);
                contextMenuBt.setText(R.string.group_call_option_bt_off);
            }

            @Override
            public void onStateConnected() {
                getTxtBluetooth().setSelected(true);
                contextMenuBt.setSelected(true);
                contextMenuBt.setText(R.string.group_call_option_bt_off);
            }

            @Override
            public void onDisconnect() {
                Logger.debug(this, "bluetooth oem onDisconnect() false", new Object[0]);
                getTxtBluetooth().setSelected(false);
                contextMenuBt.setSelected(false);
                contextMenuBt.setText(R.string.group_call_option_bt_on);
            }

            @Override
            public void onError() {
                Logger.debug(this, "bluetooth oem onError() false", new Object[0]);
                getTxtBluetooth().setSelected(false);
                contextMenuBt.setSelected(false);
                contextMenuBt.setText(R.string.group_call_option_bt_on);
            }

            @Override
            public void onAudioConnecting() {}

            @Override
            public void onAudioDisconnect() {}
        };
        Logger.debug(this, "AbstractGroupCallBaseUI() - rootLayout: " + rootLayout + ", room: " + inRoom
                + ", isGroup:" + inIsGroup + ", isHistory:" + inIsHistory + ", isRuntime:" + inIsRuntime +", isOwner:" + inIsOwner, new Object[0]);

        room = inRoom;
        isGroup = inIsGroup;
        isOwner = inIsOwner;
        isHistory = inIsHistory;
        isRuntime = inIsRuntime;
        titleMembers = findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_TXT_MEMBERS_3);
        timerView = findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_TXT_TIME);
        addFavoriteBtn = findViewById(R.id.ID_GROUP_CALL_TITLE_BTN_ADD_FAVORITE);
        profileContainer = findViewById(R.id.ID_GROUP_CALL_PROFILE_CONTAINER);
        favoriteKey = HistoryManager.getRoomNameSort2(context, room);
        // Lets the button open in the selected state when the room is already a favourite group.
        addFavoriteBtn.setSelected(isGroupNameExists(favoriteKey));
        addFavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles using the key captured at construction, even if the room's members
                // change afterwards.
                toggleFavoriteGroup(v, room, favoriteKey);
            }
        });

        // historyUi is still null here, so this call changes nothing. initLayout() calls setTab
        // again once the pager exists.
        setTab(tabIndex);
    }

    public HistoryView getHistoryUI()
    {
        return historyUi;
    }

    public BluetoothOem getOem() {
        // Casts whichever page is current, so the caller must make sure the member tab UI is on
        // screen and that initLayout() has already created pager.
        GroupCallMemberTabUI tab = (GroupCallMemberTabUI) pages[pager.getCurrentItem()];
        return tab.getOem();
    }

    /**
     * Scans positions in order and returns the first cached page that is a GroupCallMemberTabUI.
     * It returns null when no such page has been built yet, as in onCallEvent before the pager
     * creates page 0.
     */
    public GroupCallMemberTabUI getTabMemberSenderUI() {
        if (pages != null) {
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    if (pages[i] instanceof GroupCallMemberTabUI) {
                        return (GroupCallMemberTabUI)pages[i];
                    }
                }
            }
        }
        return null;
    }

    public LinearLayout getTxtBluetooth() {
        // Same precondition as getOem: the current page must be a GroupCallMemberTabUI and pager
        // must exist.
        GroupCallMemberTabUI tab = (GroupCallMemberTabUI) pages[pager.getCurrentItem()];
        return tab.getBtnBluetooth();
    }

    public LinearLayout getTxtSpeaker() {
        GroupCallMemberTabUI tab = (GroupCallMemberTabUI) pages[pager.getCurrentItem()];
        return tab.getBtnSpeaker();
    }

    public void setNoteLayout(FrameLayout inNoteLayout)
    {
        noteLayout = inNoteLayout;

    }

    public void setOemMuteLayout(LinearLayout mutelayout)
    {
        oemMuteLayout = mutelayout;
    }

    public void setOnClickMenu(View.OnClickListener l)
    {
        onClickMenu = l;
    }

    public void setOnNoteSelectCbProxy(HistoryView.NoteSelectListener noteSelectCbProxy) {
        onNoteSelectCbProxy = noteSelectCbProxy;
    }

    /**
     * Creates each page on first request and stores it in the outer pages array. A later
     * createPage for the same position reuses the stored view instead of building a new one.
     */
    public class GroupCallPagerAdapter extends PagerAdapterBase {
        public int pageCount = 0;

        public GroupCallPagerAdapter(boolean isGroup) {
            super();
            // A group room gets only the member page; any other room gets pages.length pages, that
            // is 2.
            if(isGroup)
                pageCount = 1;
            else
                pageCount = pages.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is itself the view added to the pager, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are what SlidingDrawableTabLayout shows once initLayout() binds it to
            // the pager.
            switch (position) {
                case 0:
                    return context.getString(R.string.group_channel_body_participant);
                case 1:
                    return context.getString(R.string.group_channel_head_tab_r);
                default:
                    return null;
            }
        }

        @Override
        public Object createPage(View arg0, int position) {

            // Lazy creation: each position is built at most once for the life of this screen.
            if (pages[position] == null) {
                switch (position) {
                    case 0:
                        tabView = new GroupCallMemberTab(GroupCallBaseUI2.this, rootLayout, room, self, isGroup, isHistory, isRuntime);
                        // The selection listener reaches the member tab only if
                        // setSelectChangedListener ran before page 0 was built.
                        if(selectChangedListener != null) ((GroupCallMemberTab)tabView).setSelectChangedListener(selectChangedListener);
                        break;
                    case 1:
                        // Giving notiCountListener to the history view is how history count
                        // changes reach setNotiCount.
                        tabView = historyUi = new GroupHistoryView(rootLayout, room, isGroup, notiCountListener);
                        historyUi.setOnNoteSelectCb(onNoteSelectCbProxy);
                        historyUi.setOnHistoryUIEvent(historyUiEventListener);
                        tabView = historyUi;
                        if(onHistoryCb == null)
                            historyUi.gotoListView2();
                        // Posting delays onComplete until after createPage has returned and the
                        // view is added. onHistoryCb is read when the runnable runs, so a callback
                        // set or cleared in between decides the outcome.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(onHistoryCb == null)
                                    return;
                                onHistoryCb.onComplete();
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Each new page is resumed once, right after creation; a reused page is not
                // resumed here.
                pages[position] = (BaseLayout) tabView;
                pages[position].resume();
            }
            else
            {
                tabView = pages[position];
            }

            // Adds the view to the pager container; a cached page is added again on each
            // createPage call for its position.
            if (tabView != null) {
                ((ViewPager) arg0).addView(tabView);
            }
            return tabView;
        }
    }

    /**
     * Takes effect only if called before the pager creates page 0.
     */
    public void setSelectChangedListener(GroupCallMemberTab.SelectionListener listener) {
        selectChangedListener = listener;
    }

    /**
     * setTab runs first so the history view is in the right mode before the pager switches. pager
     * is null until initLayout(); until then only setTab applies.
     */
    public void setPager(final int i) {
        setTab(i);

        if (pager != null) {
            pager.setCurrentItem(i);
        }
    }

    /**
     * Returns early when the button already shows the requested state, so repeated closes do
     * nothing. optionButton must already be assigned when initLayout() calls this, otherwise the
     * first isSelected() throws.
     */
    public void setOptionMenuShown(boolean isShown) {
        if (optionButton.isSelected() == isShown) {
            return;
        }

        optionButton.setSelected(isShown);
        if(!isHistory) {
            if (optionButton.isSelected()) {
                showOptionViews(optionBlank, optionCommon);
            } else {
                hideOptionViews(optionBlank, optionCommon);
            }
        }
        else{
            if (optionButton.isSelected()) {
                showOptionViews(optionBlank, optionHistoryLayout);
            } else {
                hideOptionViews(optionBlank, optionHistoryLayout);
            }
        }
    }

    /**
     * Besides showing the two views, dismisses any soft keyboard open on this view's window.
     */
    public final void showOptionViews(View vBlank, View vCommon) {
        vCommon.setVisibility(View.VISIBLE);
        vBlank.setVisibility(View.VISIBLE);

        //키패드가 보일 경우 hide
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * GONE rather than INVISIBLE, so the option views take no layout space while closed.
     */
    public final void hideOptionViews(final View vBlank, final View vCommon) {
        vCommon.setVisibility(View.GONE);
        vBlank.setVisibility(View.GONE);
    }

    /**
     * Each call closes at most one layer, innermost first: an open profile popup, then the option
     * menu, and otherwise the decision goes to the current page. Any exception is printed and
     * reported as false.
     */
    @Override
    public boolean isInSelectionMode() {
        try {
            com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
            // Passes 1 when a runtime exists, which clears the container at once, and 0 otherwise,
            // which hides it with animation.
            if (closeProfileLayout3(runtime == null ? 0 : 1)) {
                return true;
            }

            if (optionButton.isSelected()) {
                setOptionMenuShown(false);
                return true;
            } else {
                return pages[pager.getCurrentItem()].isInSelectionMode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void destroy() {
        Logger.debug(this, "onDestroy()", new Object[0]);
        // The listener is told before super.destroy() tears the layout down.
        if(destroyListener != null) destroyListener.onDestroy();
        super.destroy();
    }

    /**
     * Builds the pager and adapter, binds the tab strip, wires the page listener, opens tabIndex,
     * and then sets up the option menu before calling the onViewsInitialized hook.
     */
    @Override
    public void initLayout() {
        super.initLayout();

        pagerAdapter = new GroupCallPagerAdapter(isGroup);
        pager = findViewById(R.id.ID_GROUP_CALL_PAGER);
        pager.setAdapter(pagerAdapter);
        memberContainer = findViewById(R.id.ID_GROUP_CALL_MEMBER_CONTAINER);
        SlidingDrawableTabLayout mSlidingDrawableTabLayout = (SlidingDrawableTabLayout) findViewById(R.id.tabs);
        mSlidingDrawableTabLayout.setupWithViewPager(pager);
        // Only non-group rooms show the member container.
        if(!isGroup) {
            memberContainer.setVisibility(View.VISIBLE);
        }

        // bRefresh makes onPageSwipeStarted fire once per drag and is reset when the offset
        // returns to 0. beforePosition is updated only when scrolling goes idle. Example: resting
        // on page 1 (beforePosition 1), a drag toward page 0 reports a positive offset, so the
        // history input mode is closed once.
        pager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            public boolean bRefresh = false;
            public int beforePosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(positionOffset == 0)
                    bRefresh = false;
                if(!bRefresh && positionOffset > 0){
                    if(beforePosition == 1)
                        onPageSwipeStarted();
                    bRefresh = true;
                }
            }

            @Override
            public void onPageSelected(final int inPosition) {
                Logger.debug(this, "onPageSelected: " + inPosition);
                // Keeps the history view's mode in step with the selected page.
                setTab(inPosition);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                if(position == ViewPager.SCROLL_STATE_IDLE)
                {
                    beforePosition = pager.getCurrentItem();
                }
            }
        });
        // Opens the page chosen through setTabIndex before this call; by default that is 0.
        pager.setCurrentItem(tabIndex);

        optionBlank = findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_LAYOUT_BLANK);
        // Touching the blank area around the menu closes the option menu.
        optionBlank.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                Logger.debug(this, "onTouch()", new Object[0]);
                //부모로 이벤트 전달을 차단하는 역할...
                setOptionMenuShown(false);
                return true;
            }
        });
        optionCommon = findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_LAYOUT_COMMON);
        // The common option layout may be absent from a layout; the click handler is attached only
        // when it is found.
        if(optionCommon != null) {
            optionCommon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    setOptionMenuShown(false);
                }
            });
        }
        // Looked up with the same id as optionCommon, so both fields refer to the same view and
        // either branch of setOptionMenuShown toggles it.
        optionHistoryLayout = findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_LAYOUT_COMMON);
        // Because of the early return in setOptionMenuShown, this only hides the views when
        // optionButton starts out selected.
        setOptionMenuShown(false);
        // Runs setTab again now that the pager and any pages it has built exist.
        setTab(tabIndex);

        // The nested test reduces to isGroup && !isHistory: only a live group call locks swiping.
        if(isGroup || isHistory)
        {
            if(isGroup && !isHistory)
            {
                pager.setSwipeable(false);
            }
        }
        onViewsInitialized();
    }

    /**
     * Only the member page is told to exit; the history page is not.
     */
    @Override
    public void onExit() {
        super.onExit();
        if(pages[0] != null) {
            Logger.debug(this, "devuser onRefresh() pagerLayout [%d]", 0);
            pages[0].onExit();
        }
    }

    @Override
    public void resume() {
        super.resume();
        // The current page is resumed 30 ms later; pager must exist by then and the current page
        // must already be cached.
        postDelayed(new Runnable() {
            public void run() {
                pages[pager.getCurrentItem()].resume();
            }
        }, 30);

        // Without a history view there is no timer to update.
        if(historyUi == null)
            return;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // historyUi is checked again inside the runnable because the check runs 50 ms
                // after scheduling.
                if(historyUi != null)
                    historyUi.updateTimer();
            }
        }, 50);
    }

    /**
     * Called on the handler thread by procInvite3 after new members are added.
     */
    public abstract void refreshTitle();

    /**
     * 이력 페이지에서 스와이프를 시작하면 이력의 입력모드를 해제한다.
     */
    public void onPageSwipeStarted() {
        if (historyUi != null) {
            historyUi.setImeVisibility(false);
        }
    }

    /**
     * initViews() 마지막에 호출 - 하위 화면이 필요하면 구현한다.
     */
    public void onViewsInitialized() {
    }

    /**
     * Runs after every profile close that closeProfileLayout3 performs, unless the feature flag
     * disables it.
     */
    public final void refreshProfileLayout() {
        if (!FeatureFlags.profileResetDisabled) {
            ProfileLayoutHelper.reset(profileContainer);
        }
    }

    /**
     * Acts only when a mute layout has been set and is currently disabled; the enabling itself is
     * posted to handler.
     */
    public void enableOemMuteLayout()
    {
        if(oemMuteLayout != null && !oemMuteLayout.isEnabled()) {
            Logger.error("procOemMuteLayout() enabled!!");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    oemMuteLayout.setEnabled(true);
                }
            });
        }
    }

    /**
     * Builds the title while holding room's monitor, which excludes any other code that
     * synchronizes on the same room object.
     */
    public void refreshTitleMembers() {
        if (titleMembers != null) {
            synchronized (room) {
                String title = HistoryManager.getRoomNameSort2(context, room);
                titleMembers.setText(title);
            }
        }
    }


    /*
        GroupCall Realtime event handler
     */
    public final void procEnter3(String iuid)
    {
        Logger.info(this, "procEnter(" + iuid + ")");
        handler.post(new Runnable() {
            public void run() {
                if(pages[0] != null) {
                    pages[0].onExit();
                }
            }
        });
        // Runtime is used without a null check, so a runtime must exist when an enter event
        // arrives.
        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
        // The first enter starts the call timer and records the start time on the room; later
        // enters only attach timerView to the running timer.
        if(runtime.getTimer() == null) {
            room.setStartCalling(System.currentTimeMillis());
            runtime.startTimer();
            Logger.debug(this, "devuser TIMER procEnter() timer [%s]", runtime.getTimer());
        }
        else{
            runtime.setTimerView(timerView);
        }
    }

    /**
     * sessionId is only logged; the visible effect is the member page refresh.
     */
    public final void procLeave3(String sessionId) {
        Logger.info(this, "procLeave(" + sessionId + ")");
        handler.post(new Runnable() {
            public void run() {
                if(pages[0] != null) {
                    pages[0].onExit();
                }
            }
        });
    }

    /**
     * Returns before posting when members is null or empty. The list is read later on the handler
     * thread, so the caller must not change it afterwards.
     */
    public final void procInvite3(final List<ContactObject> members) {
        Logger.info(this, "procInvite()");

        if(members == null || members.size() <= 0)
            return;

        handler.post(new Runnable() {
            public void run() {
                for(int i = 0; i < members.size(); ++i){
                    ContactObject contact = members.get(i);
                    if(contact == null)
                        continue;

                    // Invitees are matched to local contacts by E.164 number; numbers that match
                    // no contact, or contacts with no member value, are skipped.
                    ContactObject findByNumber = ContactSyncManager.getContactByNumber(contact.getE164Number());
                    if(findByNumber == null)
                        continue;

                    MemberValueExtractor memberValue = ContactSyncManager.toMemberValue(findByNumber);
                    if(memberValue == null)
                        continue;

                    memberValue.setIuid(contact.getIuid());
                    // Added members get status 2, the same status procReinvite3 assigns.
                    memberValue.setStatus(2, "procInvite");
                    room.addMember(memberValue);
                }

                // Inviting into a group-path call turns its history record into a normal call
                // path, clears isGroup, and stores the change through HistoryManager.updateExtra.
                if(room.getHistoryObject().isCallPathGroup()){
                    room.getHistoryObject().setUnknownGroup();
                    room.getHistoryObject().setCallPathNormal();
                    isGroup = false;

                    HistoryManager.updateExtra(room.getSid(), room.getHistoryObject().getGroupId(), room.getHistoryObject().getCallPath());
                }

                refreshTitleMembers();

                refreshTitle();
                if(pages[0] != null) {
                    // The member page receives the room itself, so it rebuilds from the members
                    // just added.
                    pages[0].onDataSelected(room);
                }
            }
        });
    }

    /**
     * onRealtimeEvent calls this with the session id as inMdn, the message as inRoomNo and the
     * sender name as inInviteMessage. All work runs on the handler and stops when there is no
     * runtime or no room.
     */
    public void procRecvInvite3(final ALCS.ELCS_CONTENT_TYPE eType, final String inMdn, final String inRoomNo, final String inInviteMessage, final List<ContactObject> inContacts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                if (runtime == null) {
                    return;
                }

                // This local room comes from runtime storage and hides the field of the same name
                // inside the runnable.
                final RoomObject room = runtime.getRoom();

                if (room == null) {
                    return;
                }

                final boolean methodDialing = room.isMethodDialing();

                switch (eType){
                    case CONTENT_TYPE_INVITE_REQ:
                        String caller = ContactSyncManager.getDisplayFullName(context, inMdn);
                        // The caller's display name is shortened with a limit of 13 and the suffix
                        // "..." before it goes into the popup text with the invitee count.
                        caller = ContactSyncManager.truncateWithSuffix(caller, 13, "...");
                        final InviteRequestPopup requestPopup = new InviteRequestPopup(context, self);
                        requestPopup.setup(
                                context.getResources().getString(R.string.popup_msg_title_invite_request),
                                context.getResources().getString(R.string.popup_msg_desc_invite_request, caller, inContacts.size()), 2,
                                R.drawable.button_text_cancel,
                                R.drawable.button_text_check,
                                inContacts, methodDialing);

                        requestPopup.setListener(new InviteRequestPopup.SelectionListener() {

                            @Override
                            public void onConfirm(List<ContactObject> inContacts) {
                                // The room is read from runtime again at confirm time, which
                                // assumes the runtime still exists.
                                RoomBaseObject room = Storage.getInstance().getRuntime().getRoom();
                                if (room == null) {
                                    Logger.error(this, "procRecvInvite() onPositiveClick() room is null", new Object[0]);
                                    requestPopup.dismiss();
                                    return;
                                }

                                // Assumes the popup hands back an ArrayList; any other List type
                                // would throw ClassCastException here.
                                ArrayList<ContactObject> selectedContacts = (ArrayList<ContactObject>) inContacts;
                                // The HTTP result arrives in the callback, which shows its toast
                                // through handler. A false return means the request was not sent
                                // and shows the request-failed dialog.
                                if (!Ti2LcsRequests.sendInviteRequest(
                                        room.getSid(),
                                        "허락해주마",
                                        methodDialing,
                                        selectedContacts,
                                        new TI2HTTPRequestVerifier.IHttpResponse() {
                                            @Override
                                            public void onResult(TI2HTTP.EHTTP_ERROR inHttpErrorCode, String inMessage) {
                                                if (inHttpErrorCode.SUCCEEDED()) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtil.show(getContext(), R.string.group_call_invite_ok);
                                                        }
                                                    });
                                                } else {
                                                    // The failing HTTP code is formatted into the error
                                                    // string shown in the toast.
                                                    final String errorMsg = String.format(getResources().getString(R.string.popup_error_groupcall_invite), inHttpErrorCode.getCode());

                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtil.show(getContext(), errorMsg);
                                                        }
                                                    });
                                                }
                                            }
                                        })) {
                                    DialogHelper.showRequestFailed(context, GroupCallBaseUI2.this, null);
                                }

                                // The invite response is sent with the selected contacts whether
                                // or not the invite request could be sent.
                                Ti2LcsRequests.sendInviteRes(inRoomNo, selectedContacts, null);

                                requestPopup.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling answers with an empty contact list, which declines
                                // everyone.
                                Ti2LcsRequests.sendInviteRes(inRoomNo, new ArrayList<ContactObject>(), null);
                                requestPopup.dismiss();
                            }
                        });

                        requestPopup.showAtAnchor();
                        break;
                    case CONTENT_TYPE_INVITE_RES:
                        // Shows the room's earlier invite request list next to the contacts
                        // reported in the response.
                        InviteResultPopup resultPopup = new InviteResultPopup(context, self);
                        resultPopup.setup(
                                context.getResources().getString(R.string.popup_msg_title_invite_result),
                                R.drawable.button_text_cancel,
                                R.drawable.button_text_check,
                                room.getInviteRequestList(),
                                inContacts);

                        resultPopup.showAtAnchor();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends a different event code for each notice code from 0 to 3; any other notice code sends
     * nothing.
     */
    public void showCallNotice(int noticeCode)
    {
        switch(noticeCode)
        {
            case 0:
                GoogleAnalyticsLogger.sendCodeEvent(49, context);
                break;
            case 1:
                GoogleAnalyticsLogger.sendCodeEvent(50, context);
                break;
            case 2:
                GoogleAnalyticsLogger.sendCodeEvent(51, context);
                break;
            case 3:
                GoogleAnalyticsLogger.sendCodeEvent(52, context);
                break;
            default:
                break;
        }
    }

    public final void procReinvite3(final List<ContactObject> members) {
        // members must be non-null, because its size is logged before anything is posted.
        Logger.info(this, "procReinvite(" + members.size() + ")");
        handler.post(new Runnable() {
            public void run() {
                com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                if (runtime == null) {
                    return;
                }

                // Members are looked up in the runtime's room by E.164 number, not by iuid.
                BgmObjectContainer room = runtime.getRoom();
                if (room == null) {
                    return;
                }

                // 여기서 정보를 업데이트를 진행 해야 함.
                for (int index = 0; index < members.size(); index++) {
                    ContactObject memberValue = members.get(index);
                    // A contact without a number, or one not found in the room, is skipped.
                    String iuid = memberValue.getE164Number();
                    if(iuid == null) //iuid -> e164Number
                        continue;
                    MemberValueExtractor member = (MemberValueExtractor) room.get(iuid);
                    if (member == null)
                        continue;

                    // Matched members return to status 2, the same status procInvite3 gives new
                    // invitees.
                    member.setStatus(2, "procReinvite");
                }

                if(pages[0] != null) {
                    pages[0].onExit();
                }
            }
        });
    }
    /**
     * Same flow as procEnter3: a posted member page refresh, then the timer is started on the
     * first link or given timerView when already running. A runtime must exist.
     */
    public final void procLink3(String sessionId)
    {
        Logger.info(this, "procLink(" + sessionId + ")");
        handler.post(new Runnable() {
            public void run() {

                Logger.debug(this, "call onRefresh() of pagerLayout[GROUP_CALL_PAGER_MEMBER] " + pages[0]);
                if(pages[0] != null) {
                    pages[0].onExit();

                }
            }
        });
        com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
        if(runtime.getTimer() == null) {
            room.setStartCalling(System.currentTimeMillis());
            runtime.startTimer();
            Logger.debug(this, "devuser TIMER procLink() timer [%s]", runtime.getTimer());
        }
        else{
            runtime.setTimerView(timerView);
        }
    }

    /**
     * The member page always receives the room, whatever result is; result itself goes only to
     * super.
     */
    @Override
    public void onDataSelected(Object result) {
        if(pages[0] != null) {
            pages[0].onDataSelected(room);
        }
        super.onDataSelected(result);
    }

    @Override
    public void handleDataUpdate(Object result) {
        Logger.debug(this, "devuser onCallbackFromChild()", new Object[0]);
        // Passes 1 when a runtime exists, which clears the container at once, and 0 otherwise,
        // which animates it out.
        closeProfileLayout3(Storage.getInstance().getRuntime() != null ? 1 : 0);
    }

    @Override
    public void onRealtimeEvent(final ALCS.ELCS_CONTENT_TYPE eType,
                                 final String inSiteReferenceNo,
                                 final String inMRDN,
                                 final String inSessionId,
                                 final String inMessage,
                                 final String inSenderName,
                                 final Object result,
                                 final List<ContactObject> inMembers,
                                 final String contactHp)
    {
        super.onRealtimeEvent(eType, inSiteReferenceNo, inMRDN, inSessionId, inMessage, inSenderName, result, inMembers, contactHp);

        // Read once, after super has handled the event, and used both for the note layout and for
        // the mute-layout check.
        int joinCnt = room.getJoinedCount();

        Logger.debug(this, "devuser AbstractGroupCallBaseUI/onRealtimeEvent" +
                " - content_type: " + eType.name() +
                ",sid: " + inSiteReferenceNo +
                ",room_no: " + inMRDN +
                ",mdn: " + inSessionId +
                ",iuid: " + inMessage +
                ",text: " + inSenderName +
                ",joinCnt: " + joinCnt +
                ",object: " + result +
                ",member: " + inMembers, new Object[0]);
        // The history view sees every event before the type-specific handling below.
        if(historyUi != null)
        {
            historyUi.onRealtimeEvent(eType, inSiteReferenceNo, inMRDN, inSessionId, inMessage, inSenderName, result, inMembers, contactHp);
        }

        setLayoutVisibility(noteLayout, joinCnt, true, getClass().toString());

        // The mute layout is re-enabled only when this user has joined and at least two members
        // are in the call.
        if(room.isJoined(context) && joinCnt >= 2)
            enableOemMuteLayout();

        switch(eType) {
            case CONTENT_TYPE_CHAT:
            case CONTENT_TYPE_CHAT_ALL:
                // The vibrate helpers receive whether this view is shown and which page is
                // current, so they can decide whether to vibrate.
                VibratorHelper.vibrateNote(context, 200, isShown(), pager.getCurrentItem());
                break;
            case CONTENT_TYPE_BLOCK:
            case CONTENT_TYPE_UNBLOCK:
            case CONTENT_TYPE_BLOCK_ALL:
            case CONTENT_TYPE_UNBLOCK_ALL:
                VibratorHelper.vibrateSoundLimit(context, 200, isShown(), pager.getCurrentItem());
                break;
            case CONTENT_TYPE_BGM_START:
                // Vibrates on BGM start only when more than LauncherService.defaultDelay ms have
                // passed since the last stop. For example, with a defaultDelay of 1000 and a stop
                // 400 ms earlier, term is 400 and nothing vibrates.
                long term = System.currentTimeMillis() - LauncherService.lastTimestamp;
                Logger.debug(this, "devuser bgm term [%d] milli second", term);
                if(term > LauncherService.defaultDelay) {
                    VibratorHelper.vibrateBgSound(context, 200, isShown(), pager.getCurrentItem());
                }

                break;
            case CONTENT_TYPE_BGM_STOP:
                // The stop time is kept in LauncherService's static field, which the next BGM
                // start compares against.
                LauncherService.lastTimestamp = System.currentTimeMillis();
                Logger.debug(this, "devuser bgm stop time [%d]", LauncherService.lastTimestamp);
                VibratorHelper.vibrateBgSound(context, 200, isShown(), pager.getCurrentItem());
                break;
            case CONTENT_TYPE_RECORDING_START:
            case CONTENT_TYPE_RECORDING_STOP:
                VibratorHelper.vibrateRecord(context, 200, isShown(), pager.getCurrentItem());
                break;
            case CONTENT_TYPE_INLINE_REFRESH:
                com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                // Only non-owners start the timer here, and only when none is running; timerView
                // is attached whenever a runtime exists.
                if(!isOwner && runtime != null && runtime.getTimer() == null) {
                    room.setStartCalling(System.currentTimeMillis());
                    runtime.startTimer();
                }
                if(runtime != null) {
                    runtime.setTimerView(timerView);
                }
                break;
            case CONTENT_TYPE_INVITE_REQ:
            case CONTENT_TYPE_INVITE_RES:
                // Both invite request and invite response go through procRecvInvite3, which tells
                // them apart by eType.
                procRecvInvite3(eType, inSessionId, inMessage, inSenderName, inMembers);
                break;
            case CONTENT_TYPE_INVITE:
                procInvite3(inMembers);
                break;
            case CONTENT_TYPE_REINVITE:
                procReinvite3(inMembers);
                break;
            case CONTENT_TYPE_LEAVE:
                procLeave3(inSessionId);
                break;
            case CONTENT_TYPE_LINK:
                procLink3(inSessionId);
                break;
            case CONTENT_TYPE_ENTER:
                procEnter3(inSessionId);
                break;
            default:
                break;
        }
    }

    @Override
    public void showFullLoadingState(boolean bShow, String errMsg){
        // Only a non-group live call suppresses the loading state; group or history screens pass
        // it on.
        if(!isGroup && !isHistory)
            return;

        super.showFullLoadingState(bShow, errMsg);
    }

    @Override
    public void onCallEvent(String action, String phoneNumber) {
        super.onCallEvent(action, phoneNumber);
        if(action != null){
            // On "offhook" the call-off control on the member tab is enabled, provided that tab
            // has been built.
            if(action.equals("offhook")){
                GroupCallMemberTabUI tab = getTabMemberSenderUI();
                if(tab != null)
                    tab.enableCallOff();
            }
        }
    }

    public RecordHistoryController.MemberActionListener historyUiEventListener = new RecordHistoryController.MemberActionListener() {

        @Override
        public void onMemberSelected(MemberValueExtractor selectedMember) {
            // Passes 1 when a runtime exists and 5 otherwise; at 5 the profile popup appears with
            // animation.
            int state = Storage.getInstance().getRuntime()!=null? 1: 5;
            createProfilePopup2(selectedMember, state, true);
        }

        @Override
        public void onCancelled() {
            int state = Storage.getInstance().getRuntime()!=null? 1: 5;
            // Uses the same mapping, so without a runtime the profile popup is hidden with
            // animation.
            closeProfileLayout3(state);
        }
    };

    public void createProfilePopup2(MemberValueExtractor selectedMember, final int inState, boolean isPagerProfile) {
        final MemberProfileUi profileUI;

        // The margin is changed on the existing LayoutParams object and then set again. A pager
        // profile gets 0, a runtime profile gets button_bottom_height, and any other case keeps
        // the previous margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) profileContainer.getLayoutParams();
        if(isPagerProfile)
            layoutParams.bottomMargin = 0;
        else if(isRuntime)
            layoutParams.bottomMargin = (int)context.getResources().getDimension(R.dimen.button_bottom_height);
        profileContainer.setLayoutParams(layoutParams);
        Logger.debug(this, "devuser createProfilePopup() member [%s] state [%d]", selectedMember.getName(), inState);

        boolean isSelf = RoomObjectUtil.isSelfMdn(selectedMember);
        boolean isAdministrator = RoomObjectUtil.isSelfOwner(context, room);
        profileUI = new GroupCallProfileView2(rootLayout, this, inState, false, selectedMember.isJoined(), isSelf, isAdministrator, selectedMember, room!=null?room.isMethodDialing():false, room);

        // The mute-all selection is copied only when the most recently created page is the member
        // tab UI.
        if(tabView instanceof GroupCallMemberTabUI) {
            boolean bMuteAll = ((GroupCallMemberTabUI)tabView).getBtnJustMe().isSelected();
            profileUI.setAllsoundoff(bMuteAll);
            profileUI.applySoundOffState();
        }

        // The profile view gets the complete listener, the history view and the room before it is
        // shown.
        profileUI.setOnHistoryCb(historyCompleteListener);
        profileUI.setHistoryUI(historyUi);
        profileUI.setRoom(room);
        showInProfileLayout(profileUI, inState);

    }
    /**
     * Closes the profile and then moves to the history page if it is not already current.
     * setPager(1) also puts the history view into list mode through setTab.
     */
    public HistoryView.CompleteListener historyCompleteListener = new HistoryView.CompleteListener() {

        @Override
        public void onComplete() {
            int state = Storage.getInstance().getRuntime()!=null? 1: 5;
            closeProfileLayout3(state);
            if(pager.getCurrentItem() != 1)
                setPager(1);
        }};

    public void setProfileVisible(final int inVisibility)
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any value other than VISIBLE counts as hide and runs the hide animation; the
                // change is posted to handler.
                if(inVisibility != View.VISIBLE){
                    ProfileAnimator.hideWithAnimation(context, profileContainer);
                }else {
                    ProfileAnimator.showWithAnimation(context, profileContainer);
                }
            }
        });

    }

    /**
     * The container holds one profile at a time: old children are removed first. State 1 shows it
     * instantly; any other state animates it in.
     */
    public final void showInProfileLayout(final View profileUI, final int inState){
        handler.post(new Runnable() {
            @Override
            public void run() {
                profileContainer.removeAllViews();
                profileContainer.addView(profileUI);
                if(inState != 1) {
                    setProfileVisible(View.VISIBLE);
                }else {
                    profileContainer.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Hook that receives the history count through notiCountListener; it does nothing here.
     */
    public void setNotiCount(int inCnt){}

    /**
     * Posted, so children are removed only when handler runs; until then getChildCount still
     * counts the old profile.
     */
    public final void clearProfileContainer()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                profileContainer.removeAllViews();
                profileContainer.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Returns true only when the container's first child is currently shown, which requires it and
     * all its ancestors to be visible. State 1 clears the container; any other state animates it
     * out and keeps the child attached. The true result lets isInSelectionMode stop at this layer.
     */
    public final boolean closeProfileLayout3(int inState){
        Logger.debug(this, "devuser closeProfileLayout() getChildCount [%d] state [%d]", profileContainer.getChildCount(), inState);
        if(profileContainer.getChildCount() > 0) {
            if(profileContainer.getChildAt(0).isShown()) {
                if (inState != 1) {
                    setProfileVisible(View.GONE);
                } else {
                    clearProfileContainer();
                }
                refreshProfileLayout();
                return true;
            }
        }
        return false;
    }
    /**
     * Does nothing until the history view exists. 0 puts the history view into list mode; 1 opens
     * its list view and clears the note being edited; any other value is ignored.
     */
    public void setTab(int aFlag) {
        switch (aFlag) {
            case 0:
                if(historyUi != null) {
                    historyUi.setListView2();
                }
                break;
            case 1:
                if(historyUi != null) {
                    historyUi.gotoListView2();
                    historyUi.setEditNote("");
                }
                break;
        }
    }

    /**
     * Only stores the index; it takes effect when initLayout() opens the pager, so it must be
     * called before that.
     */
    public void setTabIndex(int index) {
        tabIndex = index;
    }

}

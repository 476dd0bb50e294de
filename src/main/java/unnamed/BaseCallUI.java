/*
 * Runs the group call screen: it holds the current room, builds the call page lazily through a
 * one-page ViewPager adapter, and routes each realtime room event to member-list refreshes,
 * call-timer start, invite popups, vibration cues and bottom-menu enabling. Most view changes are
 * posted to the handler, so event code can call them off the UI thread, and page 0 is refreshed
 * through onExit after membership changes. Member profiles are shown in profileContainer, or in a
 * container the history view supplies, and closed through closeProfileLayout2, whose tag picks an
 * animated hide or an immediate clear. BGM play and stop requests go through requestBgm, driven by
 * the list popup that showBgmMenu builds.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
 * 그룹통화 화면 - Base 클래스
 */
public abstract class BaseCallUI extends BaseLayout {
	/**
	 * Initial page index, read once by initLayout; setTabIndex must run before initLayout for a
	 * different value to take effect.
	 */
	public int tabIndex = 0;
	public GroupHistoryView historyUI;
	public TextView timeText = null;
	public TextView countText;
	/**
	 * Room the screen was opened with; the invite, reinvite, BGM and popup paths use the runtime's
	 * room instead, which may be a different object.
	 */
	public RoomObject room;
	public boolean isGroup; // 그룹통화 여부
	public boolean isHistory; // 이력에서 진입여부
	public boolean isRuntime; // 통화중 이력에서 진입여부
	/**
	 * Computed once in the constructor by comparing the room owner with the environment's number;
	 * it is not recomputed when membership changes.
	 */
	public boolean isOwner; // 개설자 여부
	public ViewPagerEx pager;
	public TabPagerAdapter pagerAdapter;
	/**
	 * Passed to the member tab when page 0 is built and to every profile view; it must be set
	 * before the pager instantiates page 0 to reach the member tab.
	 */
	public View.OnClickListener viewClickListener;
	public View.OnClickListener menuClickListener; // 상단메뉴 눌렀을 때 동작
	/**
	 * 프로필 레이아웃들
	 */
	public FrameLayout noteLayout;
	/**
	 * These three menu layouts stay null until their setters run, and every method that uses them
	 * checks for null first.
	 */
	public LinearLayout oemMuteLayout;
	public LinearLayout openListenLayout;
	public FrameLayout profileContainer; // 프로필 영역 - 메모 상세영역
	/**
	 * 아이콘 참조
	 */
	public ImageView muteIcon;
	public ImageView blockAllIcon;
	public ImageView bgmIcon;
	public ImageView btnBluetoothIcon;
	public ImageView speakerIcon;
	public ImageView recordIcon;
	public ImageView noteIcon;
	public ImageView openListenIcon;

	/**
	 * Page cache indexed by pager position; only slot 0 is ever filled, because the adapter
	 * reports a single page.
	 */
	public BaseLayout[] pages = new BaseLayout[2];
	/**
	 * Last page handed out by the adapter; setBlockAllView and showProfile cast it to
	 * GroupCallMemberTabUI.
	 */
	public View currentUI;

	/**
	 * The flags are assigned before showFullLoadingState runs because the override here reads
	 * isGroup and isHistory to decide whether to show anything.
	 */
	public BaseCallUI(RootLayout rootLayout, int layout, RoomObject roomObject, boolean isGroup, boolean isHistory, boolean isRuntime) {
		super(rootLayout, layout);

		Logger.debug(this, "AbstractGroupCallBaseUI() - rootLayout: " + rootLayout + ", room: " + roomObject + ", isGroup:" + isGroup + ", isHistory:" + isHistory + ", isRuntime:" + isRuntime);
		room = roomObject;
		this.isGroup = isGroup;
		this.isHistory = isHistory;
		this.isRuntime = isRuntime;
		this.isOwner = room.isOwner(Storage.getInstance().getEnv().getMdn());

		// 로딩 상태 설정
		this.showFullLoadingState(false, (String)null);

		// 상단 정보 레이아웃들 참조
		LinearLayout titleLayout = (LinearLayout)findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_LAYOUT);
		countText = (TextView)findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_TXT_MEMBERS_3);
		timeText = (TextView)findViewById(R.id.ID_GROUP_CALL_CALLING_TITLE_TXT_TIME);

		// 프로필 관련 참조
		profileContainer = (FrameLayout)findViewById(R.id.ID_GROUP_CALL_PROFILE_CONTAINER);

		// 멤버 타이틀 생성
		HistoryManager.getRoomNameSort2(context, room);
	}

	/**
	 * 현재 표시된 UI 를 반환한다.
	 */
	public View getCurrentUI() {
		return currentUI;
	}

	/**
	 * 이력 UI
	 */
	public HistoryView getHistoryUI() {
		return this.historyUI;
	}

	/**
	 * OEM 객체 가져오기 (화면에 따라 분기처리)
	 */
	public BluetoothOem getOem() {
		// Asks whichever page is current for its OEM object; any page that is not a member tab is
		// treated as the open-listen page.
		if(pages[pager.getCurrentItem()] instanceof GroupCallMemberTabUI){
			return ((GroupCallMemberTabUI)pages[pager.getCurrentItem()]).getOem();
		}else{
			return ((GroupCallOpenListenUI)pages[pager.getCurrentItem()]).getOem();
		}
	}

	/**
	 * 멤버 탭 객체 가져오기
	 */
	public GroupCallMemberTabUI getTabMemberSenderUI() {
		// Returns the first member tab found in the cache, whether or not it is the current page,
		// or null when none has been built.
		if(this.pages != null){
			for (int i = 0; i < pages.length; i++) {
				if(pages[i] != null && pages[i] instanceof GroupCallMemberTabUI){
					return (GroupCallMemberTabUI)pages[i];
				}
			}
		}

		return null;
	}

	/**
	 * 블루투스 버튼
	 */
	public LinearLayout getTxtBluetooth(){
		// Null whenever the current page is not a member tab, for example on the open-listen page;
		// callers such as the Bluetooth listener check for it.
		if(pages[pager.getCurrentItem()] instanceof GroupCallMemberTabUI){
			return ((GroupCallMemberTabUI)pages[pager.getCurrentItem()]).getBtnBluetooth();
		}
		return null;
	}

	/**
	 * 스피커폰 버튼
	 */
	public LinearLayout getTxtSpeaker(){
		if(pages[pager.getCurrentItem()] instanceof GroupCallMemberTabUI){
			return ((GroupCallMemberTabUI)pages[pager.getCurrentItem()]).getBtnSpeaker();
		}
		return null;
	}

	/**
	 * 나만보기 버튼 상태
	 * @param blocked
	 */
	public void setBlockAllView(final boolean blocked) {
		// Posted so realtime handlers can call it from any thread; it updates the member tab's
		// just-me button, the room's block-all flag and the top icon together so the three stay
		// consistent.
		handler.post(new Runnable() {
			@Override
			public void run() {
				((GroupCallMemberTabUI)currentUI).getBtnJustMe().setSelected(blocked);
				room.setBlockAll(blocked);
				if(blocked){
					blockAllIcon.setVisibility(View.VISIBLE);
				}else{
					blockAllIcon.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * 메모 메뉴버튼 레이아웃
	 * @param noteLayout
	 */
	public void setNoteLayout(FrameLayout noteLayout) {
		this.noteLayout = noteLayout;
	}

	/**
	 * OEM 음소거 레이아웃
	 * @param oemMuteLayout
	 */
	public void setOemMuteLayout(LinearLayout oemMuteLayout) {
		this.oemMuteLayout = oemMuteLayout;
	}

	/**
	 * 개방형 음성채널 메뉴 레이아웃
	 * @param openListenLayout
	 */
	public void setOpenListenLayout(LinearLayout openListenLayout) {
		this.openListenLayout = openListenLayout;
	}

	/**
	 * 상단 메뉴 리스너
	 * @param menuClickListener
	 */
	public void setOnClickMenu(View.OnClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}

	/**
	 * Connected, connect and audio-connect select the Bluetooth button and show the top icon;
	 * disconnected, error, disconnect and audio-disconnect deselect it and hide the icon.
	 */
	public BluetoothOem.StateListener bluetoothStateListener = new BluetoothOem.StateListener() {
		@Override public void onStateDisconnected() { Logger.debug(this, "bluetooth oem onStateDisconnected() false");if(getTxtBluetooth() != null)getTxtBluetooth().setSelected(false);btnBluetoothIcon.setVisibility(View.GONE); }
		@Override public void onStateConnected() { Logger.debug(this, "bluetooth oem onStateConnected()");if(getTxtBluetooth() != null)getTxtBluetooth().setSelected(true);btnBluetoothIcon.setVisibility(View.VISIBLE); }

		@Override public void onError() { Logger.debug(this, "bluetooth oem onError() false");if(getTxtBluetooth() != null)getTxtBluetooth().setSelected(false);btnBluetoothIcon.setVisibility(View.GONE); }
		@Override public void onConnect() { Logger.debug(this, "bluetooth oem onConnect() " + true);if(getTxtBluetooth() != null)getTxtBluetooth().setSelected(true);btnBluetoothIcon.setVisibility(View.VISIBLE); }
		@Override public void onDisconnect() { Logger.debug(this, "bluetooth oem onDisconnect() " + false);if(getTxtBluetooth() != null)getTxtBluetooth().setSelected(false);btnBluetoothIcon.setVisibility(View.GONE); }

		@Override public void onAudioConnect() { Logger.debug(this, "bluetooth oem onAudioConnected() " + true);if(getTxtBluetooth() != null)getTxtBluetooth().setSelected(true); btnBluetoothIcon.setVisibility(View.VISIBLE); }
		@Override public void onAudioDisconnect() { Logger.debug(this, "bluetooth oem onAudioDisconnected() " + false);if(getTxtBluetooth() != null)getTxtBluetooth().setSelected(false);btnBluetoothIcon.setVisibility(View.GONE); }
		// Audio-connecting selects the button and marks the icon selected without changing its
		// visibility, so a hidden icon stays hidden until audio actually connects.
		@Override public void onAudioConnecting() { if(getTxtBluetooth() != null)getTxtBluetooth().setSelected(true);btnBluetoothIcon.setSelected(true); }
	};

	public RecordHistoryController.MemberActionListener memberActionListener = new RecordHistoryController.MemberActionListener() {
		@Override
		public void onMemberSelected(MemberValueExtractor _object) {
			// Content type is 5 when the storage has no runtime and 1 when it does; with 1,
			// replaceProfileView shows the container directly instead of animating it.
			int contentType = (Storage.getInstance().getRuntime() == null ? 5 : 1);
			BaseCallUI.this.showProfile(historyUI.getHistoryUISecond().getProfileLayout(), _object, contentType, true);
		}

		@Override
		public void onCancelled() {
			int profileType = (Storage.getInstance().getRuntime() == null ? 5 : 1);
			// Uses the same 5-or-1 tag rule as selection, so a tag-1 close clears the frame at
			// once and a tag-5 close plays the hide animation.
			BaseCallUI.closeProfileLayoutOf(BaseCallUI.this, profileType);
		}
	};

	public HistoryView.CompleteListener completeListener = new HistoryView.CompleteListener() {
		@Override
		public void onComplete() {
			// Closes any open profile first, because closeProfileLayout2 returns early when
			// nothing is shown, and then switches the pager to index 1.
			int preProfileTag = (Storage.getInstance().getRuntime() == null ? 5 : 1);

			// 프로필 제거
			BaseCallUI.this.closeProfileLayout2(preProfileTag);

			// tab 이동
			int currentTab = BaseCallUI.this.pager.getCurrentItem();
			if(currentTab != 1) {
				BaseCallUI.this.setPager(1);
			}
		}
	};

	/**
	 * 이력 범위 변경 시 알림 카운트 갱신
	 */
	public HistoryTask.HistoryListener historyListener = new HistoryTask.HistoryListener() {
		@Override
		public void onRangeChanged(int position, int count) {
			// Forwards the position argument, not the count, to setNotiCount.
			BaseCallUI.this.setNotiCount(position);
		}
	};
	/**
	 * These four hooks do nothing here; subclasses override them to react.
	 */
	public void setNotiCount(int count) {}

	public void setOnHistoryCb(HistoryView.CompleteListener listener) {}

	public void setOnNoteSelectCbProxy(HistoryView.NoteSelectListener listener) {}

	public void setSelectChangedListener(GroupCallMemberTab.SelectionListener listener) {}

	/**
	 * 프로필 화면이 열려있으면 닫고 true 반환, 아니면 현재 페이지에 위임한다.
	 */
	@Override
	public boolean isInSelectionMode() {
		try{
			// Back handling: an open profile is closed first and the event is consumed, using tag
			// 1 with a runtime and tag 0 without; otherwise the current page decides, and any
			// exception reports false.
			if(closeProfileLayout2(Storage.getInstance().getRuntime() == null ? 0 : 1)) return true;

			return this.pages[pager.getCurrentItem()].isInSelectionMode();
		}catch(Exception e){e.printStackTrace();}

		return false;
	}

	@Override
	public void destroy() {
		Logger.debug(this, "onDestroy()");
		// The listener is read into a local and notified before super.destroy tears the layout
		// down.
		BaseLayout.DestroyListener listener = destroyListener;
		if(listener != null) {
			listener.onDestroy();
		}
		super.destroy();
	}

	@Override
	public void initLayout() {
		super.initLayout();
		// The adapter must exist before setAdapter, which makes the pager request page 0 through
		// instantiateItem.
		pagerAdapter = new TabPagerAdapter();
		pager = (ViewPagerEx)findViewById(R.id.ID_GROUP_CALL_PAGER_SENDER);
		pager.setAdapter(pagerAdapter);
		Logger.debug(this, "room.getStreamUrl()=[%b]", room.getStreamUrl());
		// Applies the index chosen through setTabIndex; for 0 this refreshes the history list if
		// historyUI is already set.
		setTab(tabIndex);
		// Swiping is disabled, so only setPager changes the visible page.
		pager.setSwipeable(false);
		hideLoading();
	}

	/**
	 * 그룹통화/이력 화면에서만 로딩 상태를 표시한다.
	 */
	@Override
	public void showFullLoadingState(boolean show, String message) {
		// Loading is shown only for group calls or history entry; other screens ignore both show
		// and hide requests.
		if(!isGroup && !isHistory) return ;
		super.showFullLoadingState(show, message);
	}

	/**
	 * 실시간 이벤트 수신 override
	 * 
	 * @param type
	 * @param sid
	 * @param room_no
	 * @param mdn
	 * @param iuid
	 * @param dispName
	 * @param object
	 */
	@Override
	public void onRealtimeEvent(ALCS.ELCS_CONTENT_TYPE type, String sid, String room_no, String mdn, String iuid, String dispName, Object object, List<ContactObject> member, String streamUrl) {
		// The base class handles the event first; everything below runs only for rooms without a
		// stream URL, so open-listen rooms get none of this handling.
		super.onRealtimeEvent(type, sid, room_no, mdn, iuid, dispName, object, member, streamUrl);
		if(!TextUtils.isEmpty(this.room.getStreamUrl())) return ;
		// Joined count is read once before the switch and drives both the note layout visibility
		// and the bottom menus.
		int member_cnt = room.getJoinedCount();
		Logger.debug(this, "AbstractGroupCallBaseUI/onRealtimeEvent - content_type: " + type.name() + ",sid: " + sid + ",room_no: " + room_no + ",mdn: " + mdn + ",iuid: " + iuid + ",text: " + dispName + ",joinCnt: " + member_cnt + ",object: " + object + ",member: " + member);

		// 이력 화면에도 전달
		if(this.historyUI != null){
			// History view receives every event that passes the stream-URL check, before this
			// screen's own handling.
			this.historyUI.onRealtimeEvent(type, sid, room_no, mdn, iuid, dispName, object, member, streamUrl);
		}

		// 입장 멤버수로 메모 뷰 변경
		setLayoutVisibility(this.noteLayout, member_cnt, true, this.getClass().toString());

		// 입장 멤버가 2명 이상인 경우 하단 메뉴 활성화
		if(room.isJoined(this.context)){
			// Bottom menus are enabled only after this user has joined and at least two members
			// are in; the open-listen menu also needs the environment setting to be exactly "true"
			// and this user to own the room.
			if(member_cnt >= 2){
				procOemMuteLayout();
				Storage.Environment env = Storage.getInstance().getEnv();
				if(env.getOpenListen() != null && env.getOpenListen().equals("true")){
					// 개방형음성채널 - 개설자인 경우
					if(isOwner){
						procOpenListenLayout();
					}
				}
			}
		}

		// 이벤트 유형에 따라 분기
		switch(type) {
		case CONTENT_TYPE_INVITE: // 멤버초대
			procInvite(member);
			break;

		case CONTENT_TYPE_ENTER: // 멤버입장
			{
				// 차단 상태 리셋
				room.getMember(mdn).setBlocked(false);
				// Before the refresh, the entering member's blocked flag is cleared, and after it
				// the room-wide just-me state is turned off.
				procEnter(mdn);
				// 나만보기 해제
				setBlockAllView(false);
			}
			break;

		case CONTENT_TYPE_LEAVE: // 멤버퇴장

			// 차단 상태 리셋
			room.getMember(mdn).setBlocked(false);
			// The leaving member's blocked flag is cleared before the refresh; leave does not
			// touch the timer, unlike enter and link.
			procLeave(mdn);
			break;

		case CONTENT_TYPE_LINK: // 멤버 비정상 이탈
			procLink(mdn);
			break;

		case CONTENT_TYPE_INLINE_REFRESH:
		{
			// 개설자가 아닌 경우 타이머 시작
			com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
			// Only non-owners start the timer here, and only when none is running; the start time
			// is stamped on the room first.
			if(isOwner == false && runtime.getTimer() == null){
				room.setStartCalling(System.currentTimeMillis());
				runtime.startTimer();
			}

			// The timer view is attached whenever a runtime exists, so a timer the owner already
			// started also shows on this screen.
			if(runtime != null){
				runtime.setTimerView(timeText);
			}
		}
		break;

		case CONTENT_TYPE_BLOCK_ALL:
		case CONTENT_TYPE_BLOCK:
			// Block and unblock events of either kind produce the same vibration cue; the
			// visibility flag and current page index are passed so the helper can decide based on
			// them.
			VibratorHelper.vibrateSoundLimit(context, 200, this.isShown(), pager.getCurrentItem());
			break;

		case CONTENT_TYPE_UNBLOCK_ALL:
		case CONTENT_TYPE_UNBLOCK:
			VibratorHelper.vibrateSoundLimit(context, 200, this.isShown(), pager.getCurrentItem());
			break;

		case CONTENT_TYPE_CHAT:
		case CONTENT_TYPE_CHAT_ALL: // 이력에서 화자가 선택된 경우 해당 멤버의 메시지는 진동하지 않는다.
			// Without a second history view, every chat event vibrates.
			if(this.historyUI.getHistoryUISecond() != null){
				// A specific speaker is selected when a member is set whose name is not the "전체"
				// entry.
				if(this.historyUI.getHistoryUISecond().getSelectedMemeber() != null
						&& !this.historyUI.getHistoryUISecond().getSelectedMemeber().getName().equals("전체")){
					// With a specific speaker selected, it vibrates when the member list is null
					// or the sender's number differs from the selected speaker's number.
					if(member == null || !this.historyUI.getHistoryUISecond().getSelectedMemeber().getMdn().equals(mdn)) VibratorHelper.vibrateNote(context, 200, this.isShown(), pager.getCurrentItem());
				}else{
					// With no selection or the "전체" entry selected, it vibrates only when the
					// event carries a member list.
					if(member != null) VibratorHelper.vibrateNote(context, 200, this.isShown(), pager.getCurrentItem());
				}
			}
			else {
				VibratorHelper.vibrateNote(context, 200, this.isShown(), pager.getCurrentItem());
			}
			break;

		case CONTENT_TYPE_BGM_START:
		{
			long now = System.currentTimeMillis();
			// Gap since the last BGM stop was recorded; for example, a start arriving 100 ms after
			// a stop vibrates only if defaultDelay is below 100.
			long term = now - LauncherService.lastTimestamp;
			Logger.debug(this, "devuser bgm term [%d] milli second", term);
			if(term > LauncherService.defaultDelay){ VibratorHelper.vibrateBgSound(context, 200, this.isShown(), pager.getCurrentItem()); }
		}
			break;
		case CONTENT_TYPE_BGM_STOP:
			// The stop time is stored in a static field so the next start event, from any screen,
			// can measure the gap against it.
			LauncherService.lastTimestamp = System.currentTimeMillis();
			Logger.debug(this, "devuser bgm stop time [%d]", LauncherService.lastTimestamp);
			VibratorHelper.vibrateBgSound(context, 200, this.isShown(), pager.getCurrentItem());
			break;

		case CONTENT_TYPE_RECORDING_START:
		case CONTENT_TYPE_RECORDING_STOP:
			VibratorHelper.vibrateRecord(context, 200, this.isShown(), pager.getCurrentItem());
			break;

		case CONTENT_TYPE_INVITE_REQ:
		case CONTENT_TYPE_INVITE_RES:
			// Requests and responses share one handler, which branches again on the type.
			procRecvInvite2(type, mdn, iuid, dispName, member);
			break;

		case CONTENT_TYPE_REINVITE: // 재초대
			procReinvite(member);
			break;

		default:
			break;
		}
	}

	/**
	 * 초대된 멤버를 방에 추가한다.
	 */
	public final void procInvite(final List<ContactObject> member) {
		Logger.info(this, "procInvite()");

		// Null or empty lists are ignored; otherwise the whole update runs on the handler thread.
		if(member != null && member.size() > 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MemberValueExtractor __extractor;
					ContactObject __contact;
					for(int i = 0; i < member.size(); i++) {
						ContactObject c = member.get(i);
						if(c == null) continue;

						// 로컬 연락처 조회
						__contact = ContactSyncManager.getContactByNumber(c.getE164Number());
						// Invitees not found in the local contacts by E.164 number are skipped and
						// never added to the room.
						if(__contact == null) continue;

						__extractor = ContactSyncManager.toMemberValue(__contact);
						if(__extractor == null) continue;
						__extractor.setIuid(c.getIuid());
						// Status 2 is the same value procReinvite sets, so both paths mark members
						// identically.
						__extractor.setStatus(2, "procInvite"); // 초대상태 설정
						room.addMember(__extractor);
					}

					// 그룹 경로였다면 일반 경로로 변경
					if(room.getHistoryObject().isCallPathGroup()) {
						// Inviting someone turns a group-path call into a normal-path call: the
						// group is cleared, isGroup is dropped and the change is persisted by
						// session id.
						room.getHistoryObject().setUnknownGroup();
						room.getHistoryObject().setCallPathNormal();
						isGroup = false;
						HistoryManager.updateExtra(room.getSid(), room.getHistoryObject().getGroupId(), room.getHistoryObject().getCallPath());
					}

					// 멤버수 갱신
					updateMemberCount();

					// 본문 내용 갱신
					onRuntimeUpdate();
					// Runs after onRuntimeUpdate so page 0 receives the room with the new members
					// already added.
					BaseLayout pagerLayout = pages[0];
					if(pagerLayout != null) pagerLayout.onDataSelected(room);
				}
			});
		}
	}

	/**
	 * 멤버 입장처리
	 * 
	 * @param mdn
	 */
	public final void procEnter(final String mdn) {
		Logger.info(this, "procEnter(" + mdn + ")");

		// Page 0 gets the room again and is refreshed through onExit on the UI thread; the timer
		// logic below runs on the caller's thread without waiting for it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 멤버갱신을 위해 해당 화면을 refresh 한다.
				BaseLayout pagerLayout = pages[0];
				if(pagerLayout != null) {
					pagerLayout.setRoom(room);
					pagerLayout.onExit();
				}
			}
		});

		// 타이머가 없으면 시작, 있으면 View 만 등록
		com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();

		// The first entry starts the timer and stamps the room's start time; later entries only
		// attach timeText to the running timer.
		if(runtime.getTimer() == null) {
			room.setStartCalling(System.currentTimeMillis());
			runtime.startTimer();

			Logger.debug(this, "devuser TIMER procEnter() timer [%s]", runtime.getTimer());
		}
		else
		{
			runtime.setTimerView(timeText);
		}
	}

	/**
	 * 멤버가 방을 나갔다. 안내처리
	 * 
	 * @param mdn
	 */
	public final void procLeave(final String mdn) {
		Logger.info(this, "procLeave(" + mdn + ")");

		// Refreshes page 0 only; the timer keeps running when a member leaves.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 멤버갱신을 위해 해당 화면을 refresh 한다.
				BaseLayout pagerLayout = pages[0];
				if(pagerLayout != null) {
					pagerLayout.setRoom(room);
					pagerLayout.onExit();
				}
			}
		});
	}

	/**
	 * 멤버가 방을 비정상적으로 나갔다. 안내처리
	 * 
	 * @param mdn
	 */
	public final void procLink(final String mdn) {
		Logger.info(this, "procLink(" + mdn + ")");

		// Unlike enter, page 0 is refreshed without setRoom first.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 멤버갱신을 위해 해당 화면을 refresh 한다.
				Logger.verbose(this, "call onRefresh() of pagerLayout[GROUP_CALL_PAGER_MEMBER] " + pages[0]);

				BaseLayout pagerLayout = pages[0];
				if(pagerLayout != null) pagerLayout.onExit();
			}
		});

		// 타이머가 없으면 시작, 있으면 View 만 등록
		com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();

		// Same start-or-attach timer rule as procEnter.
		if(runtime.getTimer() == null) {
			room.setStartCalling(System.currentTimeMillis());
			runtime.startTimer();

			Logger.debug(this, "devuser TIMER procLink() timer [%s]", runtime.getTimer());
		}
		else
		{
			runtime.setTimerView(timeText);
		}
	}

	/**
	 * 멤버 초대 후 본문 갱신
	 */
	public abstract void onRuntimeUpdate();

	/**
	 * 상단 탭 설정 - 0번 탭이면 이력 목록 갱신
	 */
	public void setTab(int tab) {
	    // Only index 0 triggers a history list refresh; other values do nothing here.
	    if(tab == 0 && historyUI != null) historyUI.setListView2();
	}
	public void setTabIndex(int i) { this.tabIndex = i; }
	
	/**
	 * 현재 활성화 된 화면 인덱스를 설정한다.
	 * 
	 * @param index = 0: 멤버, 1:이력
	 */
	public void setPager(int index) {
		// setTab runs before the page switch and the pager is null-checked, so this is usable
		// before initLayout, though only the tab refresh happens then.
		Logger.debug(this, "setPager() index=[%d]", index);
		setTab(index);

		if(pager != null) {
			// Only index 0 exists in the adapter.
			pager.setCurrentItem(index);
		}
	}

	/**
	 * tab page adapter
	 */
	public class TabPagerAdapter extends PagerAdapterBase {
		/**
		 * Pages are the views themselves, so the object returned from instantiateItem is compared
		 * by identity.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Single page, so the pager only ever requests index 0.
			return 1;
		}

		@Override
		public Object instantiateItem(View container, int index) {
			// A page is built and resumed only on first request; later requests reuse the cached
			// instance without resuming it again.
			if(pages[index] == null){
				// Any nonzero index other than 1 reaches the cache assignment with currentUI left
				// at its previous value.
				if(index != 0){
					// 이력탭은 생성하지 않음
					if(index == 1) return null;
				}else if(!TextUtils.isEmpty(room.getStreamUrl())){
					// 개방형 음성채널
					currentUI = new GroupCallOpenListenUI(BaseCallUI.this, rootLayout, room, self);
				}else{
					currentUI = new GroupCallMemberTabUI(BaseCallUI.this, rootLayout, room, self, isGroup, isHistory, isRuntime);
					((GroupCallMemberTabUI)currentUI).setOnClickParent(viewClickListener);
				}

				// Resumed right after construction so the new page starts active before it is
				// attached to the pager.
				pages[index] = (BaseLayout) currentUI;
				pages[index].resume();
			}else{
				// Reused page becomes currentUI so the casts elsewhere see the page currently
				// shown.
				currentUI = pages[index];
			}

			// Index 1 returns before this point, so the null check only matters if currentUI was
			// never assigned.
			if(currentUI != null) {
				((ViewPager) container).addView(currentUI);
			}

			// Returned view doubles as the key object for isViewFromObject.
			return currentUI;
		}
	}

	@Override
	public void onExit() {
		super.onExit();

		// Besides the base refresh, page 0 is refreshed too, which is how membership and profile
		// changes reach the member list.
		int pagerLayoutCase = 0;
		if(pages[pagerLayoutCase] != null) {
			Logger.debug(this, "devuser onRefresh() pagerLayout [%d]", pagerLayoutCase);
			pages[pagerLayoutCase].onExit();
		}
	}

	@Override
	public void resume() {
		super.resume();
		// The current page is resumed from a task run 30 ms later on the view's queue, so the page
		// cache must hold that index by then.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pages[pager.getCurrentItem()].resume();
			}
		}, 30L);
	}

	/**
	 * 타이머가 없으면 시작한다.
	 */
	public void startCallTimer() {
		// Unlike procEnter, the view is attached before the timer starts; nothing happens when a
		// timer already exists.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
				if(runtime.getTimer() == null) {
					room.setStartCalling(System.currentTimeMillis());

					runtime.setTimerView(timeText);
					runtime.startTimer();
				}
			}
		}, 0L);
	}

	/**
	 * 상단 멤버 타이틀 갱신
	 */
	public void updateMemberCount() {
		if(countText != null){
			// Title text is built while holding the room's monitor, so it is computed from one
			// consistent member list.
			synchronized(room){
				String countTxt = HistoryManager.getRoomNameSort2(context, room);
				countText.setText(countTxt);
			}
		}
	}

	/**
	 * 프로필 영역 표시/숨김 (View.VISIBLE 이면 표시)
	 */
	public void setProfileVisibility(final int visibility) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Both directions animate the shared profile container; clearFrame is the path
				// that hides without animation.
				if(visibility == View.VISIBLE) {
					ProfileAnimator.showWithAnimation(context, profileContainer);
				}
				else {
					ProfileAnimator.hideWithAnimation(context, profileContainer);
				}
			}
		});
	}

	/**
	 * 재초대된 멤버를 초대상태로 변경
	 * 
	 * @param member
	 */
	public final void procReinvite(final List<ContactObject> member) {
		// Member must be non-null, since its size is read before any check.
		Logger.info(this, "procReinvite(" + member.size() + ")");

		handler.post(new Runnable() {
			@Override
			public void run() {
				com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();

				if(runtime == null) return ;

				// Works on the runtime's room; the task ends quietly when there is no runtime or
				// room.
				RoomObject _room = runtime.getRoom();
				if(_room == null) return ;

				String __mdn;
				MemberValueExtractor __member;

				for(int i = 0; i < member.size(); i++) {
					__mdn = member.get(i).getE164Number();
					if(__mdn == null) continue;

					// Members are looked up by E.164 number; numbers not already in the room are
					// skipped rather than added.
					__member = (MemberValueExtractor)_room.get(__mdn);
					if(__member == null) continue;

					__member.setStatus(2, "procReinvite");
				}
				
				// 멤버갱신을 위해 해당 화면을 refresh 한다.
				BaseLayout pagerLayout = pages[0];
				// Page 0 is refreshed once after all statuses change.
				if(pagerLayout != null) pagerLayout.onExit();
			}
		});
	}

	@Override
	public void onDataSelected(final Object data) {
	    // Page 0 always receives this screen's room, whatever data was passed; the base class then
	    // receives the original data.
	    BaseLayout pagerLayout = pages[0];
	    if(pagerLayout != null) pagerLayout.onDataSelected(room);
		super.onDataSelected(data);
	}

	private static boolean closeProfileLayoutOf(BaseCallUI ui, int tag) {
		// Static forwarder used by the member action listener to reach closeProfileLayout2.
		return ui.closeProfileLayout2(tag);
	}

	/**
	 * 프로필 레이아웃 닫기
	 * @return 표시 중인 프로필을 닫았으면 true
	 */
	public final boolean closeProfileLayout2(final int tag) {
		Logger.debug(this, "devuser closeProfileLayout() getChildCount [%d] state [%d]", profileContainer.getChildCount(), tag);
		// Nothing to close when the container has no child or its first child is not shown; false
		// lets isInSelectionMode fall through to the page.
		if(profileContainer.getChildCount() <= 0) return false;
		View child = profileContainer.getChildAt(0);
		if(child.isShown() == false) return false;
		// Tag 1 removes the views and hides the container right away; any other tag runs the hide
		// animation and leaves the views in place.
		if(tag != 1) {
			setProfileVisibility(View.GONE);
		} else {
			clearFrame(profileContainer);
		}
		// Reset runs only while FeatureFlags.enabled is false.
		hideProfileFrame();

		// onExit refreshes the base layout and page 0, so the member list reflects changes made in
		// the profile.
		onExit();
		return true;
	}

	public final void hideProfileFrame() {
		if(FeatureFlags.enabled == false) {
			ProfileLayoutHelper.reset(profileContainer);
		}
	}

	/**
	 * 멤버 프로필 레이아웃을 생성하여 표시한다.
	 */
	public void showProfile(final ViewGroup container, final MemberValueExtractor data, final int contentType, boolean isRecordObjectSubfix) {
		final GroupCallProfileUI profileLayout;
		// The flag picks the note layout or the plain profile layout; the member action listener
		// always passes true.
		if(isRecordObjectSubfix){
			profileLayout = new GroupCallProfileView(rootLayout, R.layout.group_call_calling_profile_note, this, contentType, data.isJoined(), data, room != null && room.isMethodDialing(), room, isRecordObjectSubfix);
		}else{
			profileLayout = new GroupCallProfileView(rootLayout, R.layout.group_call_calling_profile, this, contentType, data.isJoined(), data, room != null && room.isMethodDialing(), room, isRecordObjectSubfix);
		}

		// 나만보기 상태 설정 - 현재 탭의 화면 정보를 가져온다.
		profileLayout.setJustMe(((GroupCallMemberTabUI)currentUI).getBtnJustMe().isSelected());

		// The just-me state above is copied from the current page, which must be a member tab for
		// the cast to succeed.
		profileLayout.refreshMuteState();

		// Profile view gets the same click, history-complete and range listeners as this screen,
		// so its actions come back through completeListener and historyListener.
		profileLayout.setOnClickListener(viewClickListener);
		profileLayout.setOnHistoryCb(completeListener);
		profileLayout.setHistoryUI(this.historyUI);
		profileLayout.setRoom(room);
		profileLayout.setNotiCb(historyListener);

		// 실제 뷰 갱신
		replaceProfileView(container, profileLayout, contentType);

		// 입력모드 해제
		historyUI.setImeVisibility(false);		
	}

	/**
	 * 컨테이너의 뷰를 교체한다.
	 */
	public final void replaceProfileView(final ViewGroup container, final View profileView, final int contentType) {
		// Posted so callers off the UI thread can use it; existing children are removed first, so
		// the container holds only the new profile.
		handler.post(new Runnable() {
			@Override
			public void run() {
				container.removeAllViews();
				container.addView(profileView);

				// Content type 1 shows the container at once; any other value uses the animated
				// show on profileContainer, whatever container was passed.
				if(contentType != 1) {
					setProfileVisibility(View.VISIBLE);
				} else {
					container.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 컨테이너를 비우고 숨긴다.
	 */
	public final void clearFrame(final FrameLayout container) {
		// Posted, so the container empties after the caller returns, not during the call.
		handler.post(new Runnable() {
			@Override
			public void run() {
				container.removeAllViews();
				container.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 초대 요청/응답 수신 팝업
	 */
	public void procRecvInvite2(final ALCS.ELCS_CONTENT_TYPE type, final String mdn, final String iuid, final String text, final List<ContactObject> member) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				final com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();

				if(runtime == null) return ;

				RoomObject _room = runtime.getRoom();
				if(_room == null) return ;

				// Bypass flag comes from the room's dialing method and is used both for the popup
				// and the request sent on confirm.
				final boolean bypass = _room.isMethodDialing();

				switch(type) {
				case CONTENT_TYPE_INVITE_REQ:
				{
					// 초대요청 수신 알림
					String dispName = ContactSyncManager.truncateWithSuffix(ContactSyncManager.getDisplayFullName(context, mdn), 13, "...");

					// Requester's name is cut to 13 characters with "..." appended so it fits the
					// message, which also states the number of proposed members.
					final InviteRequestPopup inviteRequestPopup = new InviteRequestPopup(context, self);
					inviteRequestPopup.setup(context.getResources().getString(R.string.popup_msg_title_invite_request), context.getResources().getString(R.string.popup_msg_desc_invite_request, dispName, member.size()), 2, R.drawable.button_text_cancel, R.drawable.button_text_check, member, bypass);
					inviteRequestPopup.setListener(new InviteRequestPopup.SelectionListener() {
						@Override
						public void onConfirm(List<ContactObject> data) {
							// Room is fetched again at confirm time because the call may have
							// ended while the popup was open.
							RoomBaseObject room = Storage.getInstance().getRuntime().getRoom();
							if(room == null) {
								Logger.error(this, "procRecvInvite() onPositiveClick() room is null");
								inviteRequestPopup.dismiss();
								return;
							}

							// The result callback may run off the UI thread, so both toasts are
							// posted to the handler.
							if(Ti2LcsRequests.sendInviteRequest(room.getSid(), "허락해주마", bypass, (ArrayList<ContactObject>)data, new TI2HTTPRequestVerifier.IHttpResponse() {
								@Override
								public void onResult(final TI2HTTP.EHTTP_ERROR error, final String callid){
									// On failure the error code is formatted into the message.
									if(error.SUCCEEDED()){
										handler.post(new Runnable() {
											@Override
											public void run() {
												ToastUtil.show(getContext(), R.string.group_call_invite_ok);
											}
										});
									}else{
										final String msg = String.format(getResources().getString(R.string.popup_error_groupcall_invite), error.getCode());
										handler.post(new Runnable() {
											@Override
											public void run() {
												ToastUtil.show(getContext(), msg);
											}
										});
									}
								}
							}) == false) {
								// 잠시 후 다시 시도해 주시기 바랍니다.
								DialogHelper.showRequestFailed(context, BaseCallUI.this, (DialogHelper.DialogCallback) null);
							}

							// 응답정보 전송
							Ti2LcsRequests.sendInviteRes(iuid, (ArrayList<ContactObject>)data, null);
							inviteRequestPopup.dismiss();
						}
						@Override
						public void onCancel() {
							// Cancelling still sends a response, with an empty list, so the
							// requester is answered either way.
							Ti2LcsRequests.sendInviteRes(iuid, new ArrayList<ContactObject>(), null);
							inviteRequestPopup.dismiss();
						}});
					inviteRequestPopup.showAtAnchor();
					break;
				}

				case CONTENT_TYPE_INVITE_RES:
				{
					// 초대응답 안내
					InviteResultPopup inviteResultPopup = new InviteResultPopup(context, self);
					// Result popup pairs the room's stored invite request list with the members in
					// this response.
					inviteResultPopup.setup(context.getResources().getString(R.string.popup_msg_title_invite_result), R.drawable.button_text_cancel, R.drawable.button_text_check, _room.getInviteRequestList(), member);
					inviteResultPopup.showAtAnchor();
					break;
				}

				default:
					break;
				}
			} 
		});
	}

	/******************************** BGM RELATED **********************************************/ 
	/**
	 * BGM 재생/정지 요청
	 */
	public void requestBgm(final boolean play, final String bgm_id, final TI2HTTPRequestVerifier.IHttpResponse callback) {
		// Returns without calling the callback when there is no runtime or room.
		com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
		if(runtime == null) return ;
		final RoomObject _room = runtime.getRoom();
		if(_room == null) return ;

		// This call passes false for the show flag; hideLoading runs on every completion path
		// below.
		this.showFullLoadingState(false, (String)null);
		if(Ti2LcsRequests.sendBgmPlayRequest(play, bgm_id, new TI2HTTPRequestVerifier.IHttpResponse() {
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR error, String callid) {
				// The room's playing id is updated only on success, and the caller's callback runs
				// after that for both outcomes.
				BaseCallUI.this.hideLoading();

				if(error.SUCCEEDED()) {
					_room.setBgmPlaying(bgm_id);
				}
				else {
					DialogHelper.showRequestFailed(context);
				}

				if(callback != null) {
					callback.onResult(error, callid);
				}
			}
		}) == false) {
			// When the request cannot be sent, the callback is never called and only the failure
			// dialog appears.
			hideLoading();
			DialogHelper.showRequestFailed(context, BaseCallUI.this, (DialogHelper.DialogCallback) null);
		}
	}

	/**
	 * BGM 선택 팝업 show 및 top 화면 BGM 표시
	 */
	public void showBgmMenu(final View anchor) {
		com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
		if(runtime == null) return ;
		final RoomObject _room = runtime.getRoom();
		if(_room == null) return ;

		// BGM control needs at least one joined member; otherwise a message is shown and no popup
		// opens.
		if(RoomArrayUtil.filterJoined(_room.getList()).size() == 0) {
			DialogHelper.showMessage(context, context.getString(R.string.popup_error_va_no_joined), rootLayout, null);
			return ;
		}

		final Storage.BgmObjectContainer bgmObjectContainer = Storage.getInstance().getBgmObjectContainer();
		ArrayList<String> titles = new ArrayList<String>();
		// Playing state is captured when the popup opens, not when an item is picked.
		final boolean stop = !_room.isBgmPlaying();
		String stopTitle = getResources().getString(R.string.popup_msg_bgm_off);
		// The stop entry is always first, followed by each BGM title in container order.
		titles.add(stopTitle);
		for(int i = 0, count = bgmObjectContainer.count() ; i < count ; i++) {
			titles.add(bgmObjectContainer.get(i).getBgmTitle());
		}

		final ListPopup popup = new ListPopup(context, self);
		popup.setContent(getResources().getString(R.string.popup_title_bgm), -1, titles);
		popup.setListener(new ListPopup.SelectListener() {
			@Override
			public void onSelected(final String data) {
				// A title with no id, such as the stop entry, is treated as the request to stop.
				final String bgm_id = bgmObjectContainer.getIdByTitle(data);

				if(bgm_id == null) { // BGM 사용 안함으로 변경
					Logger.verbose(this, "[1] bgm_id=" + bgm_id + ", data=" + data);
					// Stop is sent only if something was playing when the popup opened; the icon
					// is hidden only on success.
					if(stop == false) {
						requestBgm(false, null, new TI2HTTPRequestVerifier.IHttpResponse() {
							@Override
							public void onResult(TI2HTTP.EHTTP_ERROR error, String callid) {
								//bgm off
								if(error.SUCCEEDED()) {
									Logger.debug(this, "devuser onResult() bm off_1");
									bgmIcon.post(new Runnable() {
										@Override public void run() { bgmIcon.setVisibility(View.GONE);anchor.setSelected(false); } });
								}
							}
						});
					}
				}
				else {// 새 BGM 파일 재생
					// With nothing playing, the chosen BGM is started and the icon and anchor are
					// shown as active on success.
					if(stop) {
						Logger.verbose(this, "[3] bgm_id=" + bgm_id + ", data=" + data);
						requestBgm(true, bgm_id, new TI2HTTPRequestVerifier.IHttpResponse() {
							@Override
							public void onResult(TI2HTTP.EHTTP_ERROR error, String callid) {
								if(error.SUCCEEDED()) {
									Logger.debug(this, "devuser onResult() bm off_2");
									bgmIcon.post(new Runnable() {
										@Override public void run() { bgmIcon.setVisibility(View.VISIBLE);anchor.setSelected(true); } });
								}
							}
						});
					}
					else {
						Logger.verbose(this, "[2] bgm_id=" + bgm_id + ", data=" + data);
						// While one BGM plays and another is chosen, the current one is stopped
						// first and the new one started only after the stop succeeds; for example,
						// playing A and choosing B stops A and then starts B, while choosing A
						// again sends nothing.
						if(_room.getBgmPlaying().equals(bgm_id) == false) {
							requestBgm(false, null, new TI2HTTPRequestVerifier.IHttpResponse() {
								@Override
								public void onResult(TI2HTTP.EHTTP_ERROR error, String callid) {
									if(error.SUCCEEDED()) {
										// The chained start passes a null callback, so the icon
										// and anchor state are not updated on this path.
										requestBgm(true, bgm_id, null);
									}
								}
							});
						}
					}
				}
				// The popup closes for every choice, including ones that send no request.
				popup.dismiss();
			}
		});
		popup.showAtAnchor();
	}

	/**
	 * 자식 화면 콜백
	 */
	@Override
	public void handleDataUpdate(Object data) {
		Logger.debug(this, "devuser onCallbackFromChild()");
		// A child callback closes any open profile, using tag 1 with a runtime and tag 0 without.
		closeProfileLayout2(Storage.getInstance().getRuntime() != null ? 1 : 0);
	}

	/**
	 * 통화상태 변경 - offhook 인 경우 멤버탭에 알림
	 */
	@Override
	public void onCallEvent(final String state, final String callNo) {
		super.onCallEvent(state, callNo);
		// Only the "offhook" state is forwarded, and only when a member tab has been built.
		if(state != null && state.equals("offhook")) {
			GroupCallMemberTabUI senderUI = getTabMemberSenderUI();
			if(senderUI != null) {
				senderUI.enableCallOff();
			}
		}
	}
	
	/**
	 * 개방형 음성채널 레이아웃 활성화
	 */
	public void procOpenListenLayout(){
		// Enabled at most once per disabled state, and only if the system info check reports
		// available when the posted task runs.
		if(openListenLayout != null && openListenLayout.isEnabled() == false){
			Logger.warn("openListenLayout() enabled!!");
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(PhoneInfo.collectSystemInfo(context).isAvailable()){
						openListenLayout.setEnabled(true);
					}
				}
			});
		}
	}
		
	/**
	 * OEM 음소거 레이아웃 활성화
	 */
	public void procOemMuteLayout(){
		// Same once-only enable as the open-listen layout, without the availability check.
		if(oemMuteLayout != null && oemMuteLayout.isEnabled() == false){
			Logger.warn("procOemMuteLayout() enabled!!");
			handler.post(new Runnable() {
				@Override
				public void run() {
					oemMuteLayout.setEnabled(true);
				}
			});
		}
	}

	public void sendClickEvent(int tag){
		// Tags 0 to 3 send codes 49 to 52 in order; any other tag sends nothing.
		switch(tag){
		case 0:GoogleAnalyticsLogger.sendCodeEvent(49, context);break;
		case 1:GoogleAnalyticsLogger.sendCodeEvent(50, context);break;
		case 2:GoogleAnalyticsLogger.sendCodeEvent(51, context);break;
		case 3:GoogleAnalyticsLogger.sendCodeEvent(52, context);break;
		default:break;
		}
	}
}

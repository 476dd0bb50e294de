package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.aid.service.ProgressService;
import com.talrivia.skt_lmc.aot.CueService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.LockScreenActivity;
import com.talrivia.skt_lmc.ui.activity.MAIN;
import com.talrivia.skt_lmc.ui.groupcall.GroupCallEndUIActivity;

import standin.State;
import unnamed.AppPropertiesTable;
import unnamed.GroupCallCallingView;
import unnamed.GroupCallMainUI;
import unnamed.GroupCallMemberTabUI;
import unnamed.GroupDao;
import unnamed.InviteSmsUI;
import unnamed.NetworkChecker;
import unnamed.PrefStore;

/**
 * A group call from a group's screen: the room, the dial, the calling screen and its controls, the
 * bridge's live events, the end screen and the floating button.
 */
@RunWith(AppTestRunner.class)
public class GroupCallTest {
	static final String BORA = "01022223333", DAMI = "01044445555", CHUL = "01033334444";
	Host host;
	State.Member me;
	State.Room room;
	MAIN main;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		me = host.server.state.join(Host.NUMBER);
		host.server.state.join(BORA).nickname = "Bora";
		host.contacts.add("Bora", "010-2222-3333");
		host.contacts.add("Dami", "010-4444-5555");
		host.contacts.add("Chul", "010-3333-4444");
		// Team: Bora uses the app, Dami does not.
		State.Group team = new State.Group("7", "Team");
		team.contacts.add(new State.Contact("1", BORA, "Bora"));
		team.contacts.add(new State.Contact("2", DAMI, "Dami"));
		for (State.Contact c : team.contacts)
			me.contacts.put(c.cid, c);
		me.groups.put("7", team);
		// What a sign-up on a reinstalled device left: the joined flag and the credentials, and the
		// reinstall flag under which the app restores its groups from the server.
		PrefStore.putBoolean(host.app, "set_permission", true);
		AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
		props.setJoinedFlag("Y");
		props.setIuid(me.iuid);
		props.setAuthKey(me.authKey);
		props.setReInstall("Y");
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** The first start restores the group; the next start lists it among the favourites, where it is opened. */
	GroupCallMainUI openGroup() {
		host.launch();
		assertNotNull(host.runUntilOnTop(MAIN.class));
		GroupDao groups = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
		assertTrue(host.runUntil(() -> groups.selectAll().size() == 1));
		host.relaunch();
		main = host.runUntilOnTop(MAIN.class);
		assertTrue(host.runUntil(() -> main.findViewById(R.id.ll_favorite_thumb) != null));
		main.findViewById(R.id.ll_favorite_thumb).performClick();
		assertTrue(host.runUntil(() -> Host.withText(main.getWindow().getDecorView(), "Group call") != null));
		return Host.layout(main, GroupCallMainUI.class);
	}

	/** Calls from the group's screen; the phone goes off-hook on the room's number. */
	GroupCallCallingView call() {
		openGroup().findViewById(R.id.ID_GROUP_CALL_MAIN_BTN_CALL).performClick();
		assertTrue("dialled", host.runUntil(() -> !host.outside.isEmpty()));
		room = host.server.state.rooms.values().iterator().next();
		host.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		return (GroupCallCallingView) Storage.getInstance().getRuntime().getLauncherLayout();
	}

	/** The call, once the bridge has connected everyone. */
	GroupCallCallingView joined() {
		GroupCallCallingView screen = call();
		assertTrue(host.runUntil(() -> room.member(BORA).joined && Host.texts(screen).contains("3/3")));
		return screen;
	}

	/** The user answers the confirmation popup with OK. */
	void confirm() {
		assertTrue(host.runUntil(() -> host.popup() != null));
		host.popup().getContentView().findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT).performClick();
	}

	@Test
	public void callFromGroupShowsJoinedMember() {
		GroupCallCallingView screen = call();
		Intent dial = host.outside.get(0);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + room.callNo, dial.getDataString());
		assertTrue("on the phone's screen", host.windows().contains(screen.getRootView()));
		assertTrue(host.runUntil(() -> room.member(BORA).joined && Host.texts(screen).contains("3/3")));
		assertTrue(Host.texts(screen).contains("Bora"));
		assertFalse("shown as joined", Storage.getInstance().getRuntime().getRoom().getMember("+821022223333").getDimmingView().isShown());
		assertTrue("every push acknowledged", host.runUntil(() -> host.server.lcsTcp.acks.equals(host.server.lcsTcp.pushed)));
	}

	/** The room is opened with the network type of the active network: on Wi-Fi, Wi-Fi and not the mobile entry's. */
	@Test
	public void wifiIsTheNetworkTypeOnWifi() {
		shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(NetworkChecker.NetworkType.WIFI, NetworkChecker.getCurrentNetworkType(host.app));
	}

	/** The call button's checks: on a call already, and nobody selected. Nothing is dialled. */
	@Test
	public void callButtonChecksShowTheirMessages() {
		GroupCallMainUI group = openGroup();
		host.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "01099998888");
		group.findViewById(R.id.ID_GROUP_CALL_MAIN_BTN_CALL).performClick();
		assertEquals(host.app.getString(R.string.toast_msg_aready_calling), ShadowToast.getTextOfLatestToast());
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		Host.tap(group, "Bora");
		Host.tap(group, "Dami");
		assertTrue(host.runUntil(() -> Host.texts(group).contains("1/3")));
		group.findViewById(R.id.ID_GROUP_CALL_MAIN_BTN_CALL).performClick();
		assertEquals(host.app.getString(R.string.popup_msg_group_no_selected), ShadowToast.getTextOfLatestToast());
		host.run(500);
		assertTrue(host.outside.isEmpty() && host.server.state.rooms.isEmpty());
	}

	/** A group larger than a call may be is refused with its message. */
	@Test
	public void callButtonRefusesTooManyMembers() {
		for (int i = 0; i < 99; i++)
			me.groups.get("7").contacts.add(new State.Contact(Integer.toString(10 + i), "0107000" + (1000 + i), "M" + i));
		openGroup().findViewById(R.id.ID_GROUP_CALL_MAIN_BTN_CALL).performClick();
		assertEquals(host.app.getString(R.string.toast_group_call_max, 100), ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.state.rooms.isEmpty());
	}

	/** With individual billing the call is an immediate (messaging) call. */
	@Test
	public void individualBillingCallsImmediately() {
		PrefStore.putBoolean(host.app, "skt_billing_type_individual", true);
		joined();
		assertEquals("messaging", room.method);
	}

	/** A room the server reports live (a call from the history while Bora is still on it) is joined, not opened. */
	@Test
	public void callToLiveRoomJoinsIt() {
		call();
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		host.runUntilOnTop(GroupCallEndUIActivity.class).findViewById(R.id.ID_GROUP_CALL_END_BTN_HOME).performClick();
		main = host.runUntilOnTop(MAIN.class);
		host.outside.clear();
		View decor = main.getWindow().getDecorView();
		Host.tap(decor, "History");
		View list = decor.findViewById(R.id.ID_MAIN_HISTORY_PAGER_LIST); // the favourites page shows "Team" too
		assertTrue(host.runUntil(() -> Host.withText(list, "Team") != null));
		Host.tap(list, "Team");
		assertTrue(host.runUntil(() -> Host.withText(decor, "Group call") != null));
		Host.layout(main, GroupCallMainUI.class).findViewById(R.id.ID_GROUP_CALL_MAIN_BTN_CALL).performClick();
		assertTrue(host.runUntil(() -> !host.outside.isEmpty()));
		assertEquals("tel:" + room.callNo, host.outside.get(0).getDataString());
		assertEquals(1, host.server.state.rooms.size());
	}

	/** The owner's controls reach the stand-in; the screen follows the events that come back. */
	@Test
	public void recordBgmAndMuteAllFollowTheirEvents() {
		GroupCallCallingView screen = joined();
		GroupCallMemberTabUI tab = screen.getTabMemberSenderUI();
		tab.optionButton.performClick();
		tab.recButton.performClick();
		assertTrue(host.runUntil(() -> room.recording && screen.recordIcon.isShown()));
		tab.recButton.performClick();
		assertTrue(host.runUntil(() -> !room.recording && !screen.recordIcon.isShown()));
		tab.musicButton.performClick();
		assertTrue(host.runUntil(() -> host.popup() != null));
		Host.tap(host.popup().getContentView(), "Morning Breeze");
		assertTrue(host.runUntil(() -> "1".equals(room.bgm) && screen.bgmIcon.isShown()));
		tab.musicButton.performClick();
		assertTrue(host.runUntil(() -> host.popup() != null));
		Host.tap(host.popup().getContentView(), "Music off");
		assertTrue(host.runUntil(() -> room.bgm == null && !screen.bgmIcon.isShown()));
		tab.justMeButton.performClick();
		assertTrue(host.runUntil(() -> room.blockAll && screen.blockAllIcon.isShown()));
	}

	/** A member's card: mute and unmute, re-invite after the member hung up, remove from the call. */
	@Test
	public void memberCardMutesReinvitesAndRemoves() throws Exception {
		GroupCallCallingView screen = joined();
		Host.tap(screen.getTabMemberSenderUI(), "Bora");
		assertTrue(host.runUntil(() -> screen.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_MUTE) != null));
		View mute = screen.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_MUTE);
		mute.performClick();
		assertTrue(host.runUntil(() -> room.member(BORA).blocked && mute.isSelected()));
		mute.performClick();
		assertTrue(host.runUntil(() -> !room.member(BORA).blocked && !mute.isSelected()));
		host.server.lcsTcp.leave(room, room.member(BORA));
		assertTrue(host.runUntil(() -> Host.texts(screen).contains("2/3")));
		Host.tap(screen, "Close");
		Host.tap(screen.getTabMemberSenderUI(), "Bora");
		assertTrue(host.runUntil(() -> screen.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_REINVITE_CALL).isShown()));
		screen.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_REINVITE_CALL).performClick();
		confirm();
		assertTrue(host.runUntil(() -> room.member(BORA).joined && Host.texts(screen).contains("3/3")));
		screen.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_EXIT).performClick();
		confirm();
		assertTrue(host.runUntil(() -> room.member(BORA).banned && Host.texts(screen).contains("2/3")));
	}

	/** Inviting a contact into the call, and a note to the room over the LCS channel. */
	@Test
	public void inviteAndNote() {
		GroupCallCallingView screen = joined();
		GroupCallMemberTabUI tab = screen.getTabMemberSenderUI();
		tab.optionButton.performClick();
		tab.memberAddButton.performClick();
		View overlay = screen.getRootView();
		assertTrue(host.runUntil(() -> Host.withText(overlay, "Chul") != null));
		Host.tap(overlay, "Chul");
		overlay.findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM).performClick();
		assertTrue(host.runUntil(() -> room.member(CHUL) != null && room.member(CHUL).joined
				&& Host.texts(screen).contains("4/4") && Host.texts(screen).contains("Chul")));
		tab.noteButton.performClick();
		assertTrue(host.runUntil(() -> overlay.findViewById(R.id.ID_HISTORY_NOTE_EDIT) != null));
		((EditText) overlay.findViewById(R.id.ID_HISTORY_NOTE_EDIT)).setText("Running late");
		overlay.findViewById(R.id.ID_HISTORY_NOTE_BTN_SEND).performClick();
		assertTrue(host.runUntil(() -> !room.chats.isEmpty() && Host.withText(overlay, "Running late") != null));
		assertEquals("Running late", room.chats.get(0)[1]);
	}

	/** Live events from the bridge: a member hangs up and comes back; the room closes. */
	@Test
	public void liveEventsUpdateTheCallingScreen() throws Exception {
		GroupCallCallingView screen = joined();
		host.server.lcsTcp.leave(room, room.member(DAMI));
		assertTrue(host.runUntil(() -> Host.texts(screen).contains("2/3")));
		host.server.lcsTcp.enter(room, room.member(DAMI));
		assertTrue(host.runUntil(() -> Host.texts(screen).contains("3/3")));
		host.server.lcsTcp.close(room);
		RoomObject shown = Storage.getInstance().getRuntime().getRoom();
		assertTrue(host.runUntil(() -> shown.isEnded() && shown.getMember("+821022223333").getDimmingView().isShown()));
		assertTrue("every push acknowledged", host.runUntil(() -> host.server.lcsTcp.acks.equals(host.server.lcsTcp.pushed)));
	}

	/** The end screen shows the call; share goes to the messaging app; it closes itself after its delay. */
	@Test
	public void endScreenSharesAndClosesItself() {
		ResolveInfo messaging = new ResolveInfo();
		messaging.activityInfo = new ActivityInfo();
		messaging.activityInfo.packageName = "com.android.mms";
		messaging.activityInfo.name = "com.android.mms.Compose";
		messaging.activityInfo.applicationInfo = new ApplicationInfo();
		messaging.activityInfo.applicationInfo.packageName = "com.android.mms";
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messaging);
		joined();
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		GroupCallEndUIActivity end = host.runUntilOnTop(GroupCallEndUIActivity.class);
		String texts = Host.texts(end.getWindow().getDecorView()).toString();
		assertTrue(texts, texts.matches(".*Call ended, Team, \\d\\d:\\d\\d:\\d\\d, 3/3.*"));
		end.findViewById(R.id.ID_GROUP_CALL_END_BTN_SMS).performClick();
		assertTrue(host.runUntil(() -> host.outside.get(host.outside.size() - 1).getDataString().equals("smsto:+821044445555;")));
		assertNotNull(host.runUntilOnTop(MAIN.class));
		assertTrue(end.isDestroyed());
	}

	/** From the end screen: reserve, call again; the end screen stays past its delay; home. */
	@Test
	public void endScreenReservesCallsAgainAndGoesHome() {
		joined();
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		GroupCallEndUIActivity end = host.runUntilOnTop(GroupCallEndUIActivity.class);
		end.findViewById(R.id.ID_GROUP_CALL_END_BTN_RESERV).performClick();
		assertTrue(host.runUntil(() -> Host.withText(end.getWindow().getDecorView(), "Reserve call") != null));
		Host.layout(end, InviteSmsUI.class).onBackPressed();
		host.outside.clear();
		end.findViewById(R.id.ID_GROUP_CALL_END_BTN_RE_INVITE).performClick();
		// the owner's call again opens a new room for the same members, dialled once
		assertTrue(host.runUntil(() -> host.server.state.rooms.size() == 2 && host.service(LauncherService.class) != null
				&& host.service(LauncherService.class).rootLayout != null && host.service(LauncherService.class).rootLayout.isShown()));
		assertEquals(1, host.outside.size());
		assertEquals("tel:" + host.server.state.rooms.values().toArray(new State.Room[0])[1].callNo, host.outside.get(0).getDataString());
		long since = System.currentTimeMillis();
		host.runUntil(() -> System.currentTimeMillis() - since > 8000);
		assertFalse(end.isFinishing());
		end.findViewById(R.id.ID_GROUP_CALL_END_BTN_HOME).performClick();
		assertNotNull(host.runUntilOnTop(MAIN.class));
	}

	/**
	 * Speaker and Bluetooth go to the phone's call screen: the calling screen makes way for the
	 * floating button, which is dragged, tapped to bring the calling screen back, and dropped on
	 * the clear target. The record request runs under the full-screen loader.
	 */
	@Test
	public void floatingButtonStandsForTheCallingScreen() {
		GroupCallCallingView screen = joined();
		GroupCallMemberTabUI tab = screen.getTabMemberSenderUI();
		RootLayout overlay = (RootLayout) screen.getRootView();
		tab.optionButton.performClick();
		tab.speakerButton.performClick();
		assertEquals(host.app.getString(R.string.oem_button_speaker_default_dialer_change), ShadowToast.getTextOfLatestToast());
		assertTrue(host.runUntil(() -> !overlay.isShown() && cue() != null && cue().isShown()));
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) cue().getLayoutParams();
		int y = at.y;
		drag(at.x + 200, at.y + 300, 0);
		assertTrue(((WindowManager.LayoutParams) cue().getLayoutParams()).y != y);
		drag(at.x, at.y, 0);
		assertTrue(host.runUntil(() -> overlay.isShown() && !cue().isShown()));
		tab.bluetoothButton.performClick();
		assertEquals(host.app.getString(R.string.oem_button_bluetooth_default_dialer_change), ShadowToast.getTextOfLatestToast());
		assertTrue(host.runUntil(() -> !overlay.isShown() && cue().isShown()));
		View clear = host.windows().get(host.windows().indexOf(cue()) - 1);
		WindowManager.LayoutParams target = (WindowManager.LayoutParams) clear.getLayoutParams();
		drag(target.x + 2, target.y + 2, 700);
		assertTrue(host.runUntil(() -> !cue().isShown()));
		assertFalse(overlay.isShown());
	}

	/** The speaker button follows the phone's audio route while the call lasts, and no longer once the calling screen is closed. */
	@Test
	public void speakerButtonFollowsTheRouteUntilTheCallEnds() {
		GroupCallMemberTabUI tab = joined().getTabMemberSenderUI();
		ShadowAudioManager audio = shadowOf(host.app.getSystemService(AudioManager.class));
		audio.callOnCommunicationDeviceChangedListeners(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build());
		assertTrue(host.runUntil(() -> tab.speakerButton.isSelected()));
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		host.runUntilOnTop(GroupCallEndUIActivity.class);
		audio.callOnCommunicationDeviceChangedListeners(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build());
		host.run(500);
		assertTrue(tab.speakerButton.isSelected());
	}

	/** The floating button's window (CueService's), or null. */
	View cue() {
		CueService service = host.service(CueService.class);
		for (View v : host.windows())
			if (service != null && v.findViewById(R.id.ID_STATIC_CUE) != null)
				return v;
		return null;
	}

	/** A finger presses the floating button, holds it for holdMs, moves it to (x, y) on the screen and lifts. */
	void drag(int x, int y, long holdMs) {
		View ball = cue().findViewById(R.id.ID_STATIC_CUE);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) cue().getLayoutParams();
		long down = SystemClock.uptimeMillis();
		ball.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x + 5, at.y + 5, 0));
		host.run(holdMs);
		long now = SystemClock.uptimeMillis();
		ball.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + 5, y + 5, 0));
		ball.dispatchTouchEvent(MotionEvent.obtain(down, now + 10, MotionEvent.ACTION_UP, x + 5, y + 5, 0));
		host.run(500);
	}

	/** While the screen is locked the calling screen comes over the lock screen; the host closes itself after the call. */
	@Test
	public void lockScreenHostsTheCall() {
		shadowOf(host.app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
		GroupCallCallingView screen = joined();
		LockScreenActivity lock = host.runUntilOnTop(LockScreenActivity.class);
		assertTrue(LauncherService.lockActivityRun && screen.isShown());
		screen.getTabMemberSenderUI().optionButton.performClick();
		screen.getTabMemberSenderUI().recButton.performClick();
		assertTrue(host.runUntil(() -> room.recording && host.started.contains(ProgressService.class)
				&& host.service(ProgressService.class) == null));
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(host.runUntil(() -> lock.isDestroyed()));
		assertFalse(LauncherService.lockActivityRun);
	}
}

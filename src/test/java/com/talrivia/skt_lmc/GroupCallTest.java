package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import standin.State;
import unnamed.AppPropertiesTable;
import unnamed.GroupCallCallingView;
import unnamed.GroupCallMainUI;
import unnamed.GroupCallMemberTabUI;
import unnamed.GroupDao;
import unnamed.PrefStore;

/** A group call opened from a group's screen: the room, the dial, the calling screen. */
@RunWith(AppTestRunner.class)
public class GroupCallTest {
	static final String BORA = "01022223333";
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
		host.contacts.add("Chul", "010-3333-4444");
		State.Group team = new State.Group("7", "Team");
		team.contacts.add(new State.Contact("1", BORA, "Bora"));
		me.contacts.put("1", team.contacts.get(0));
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

	/** The call, once the bridge reports Bora joined. */
	GroupCallCallingView joined() {
		GroupCallCallingView screen = call();
		assertTrue(host.runUntil(() -> room.member(BORA).joined && Host.texts(screen).contains("2/2")));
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
		assertTrue(host.runUntil(() -> room.member(BORA).joined && Host.texts(screen).contains("2/2")));
		assertTrue(Host.texts(screen).contains("Bora"));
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
		assertTrue(host.runUntil(() -> Host.texts(screen).contains("1/2")));
		Host.tap(screen, "Close");
		Host.tap(screen.getTabMemberSenderUI(), "Bora");
		assertTrue(host.runUntil(() -> screen.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_REINVITE_CALL).isShown()));
		screen.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_REINVITE_CALL).performClick();
		confirm();
		assertTrue(host.runUntil(() -> room.member(BORA).joined && Host.texts(screen).contains("2/2")));
		screen.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_EXIT).performClick();
		confirm();
		assertTrue(host.runUntil(() -> room.member(BORA).banned && Host.texts(screen).contains("1/2")));
	}

	/** Inviting a contact into the call, and a note to the room over the LCS channel. */
	@Test
	public void inviteAndNote() {
		GroupCallCallingView screen = joined();
		GroupCallMemberTabUI tab = screen.getTabMemberSenderUI();
		tab.optionButton.performClick();
		tab.memberAddButton.performClick();
		View picker = screen.getRootView();
		assertTrue(host.runUntil(() -> Host.withText(picker, "Chul") != null));
		Host.tap(picker, "Chul");
		picker.findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM).performClick();
		assertTrue(host.runUntil(() -> room.member("01033334444") != null && room.member("01033334444").joined
				&& Host.texts(screen).contains("3/3") && Host.texts(screen).contains("Chul")));
		tab.noteButton.performClick();
		host.run(500);
		android.widget.EditText note = picker.findViewById(R.id.ID_HISTORY_NOTE_EDIT);
		note.setText("Running late");
		picker.findViewById(R.id.ID_HISTORY_NOTE_BTN_SEND).performClick();
		assertTrue(host.runUntil(() -> !room.chats.isEmpty() && Host.withText(picker, "Running late") != null));
		assertEquals("Running late", room.chats.get(0)[1]);
	}
}

package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.storage.object.TimelineObject;
import com.talrivia.skt_lmc.ti2comm.lcs.RecordDownloadReq;
import com.talrivia.skt_lmc.ti2comm.lss.json.JSRoomList;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import standin.ServerHandler;
import standin.State;
import unnamed.ContactHistoryView;
import unnamed.GroupCallCallingView;
import unnamed.GroupCallMemberTabUI;
import unnamed.GroupDao;
import unnamed.HistoryManager;
import unnamed.HistoryTimelineTable;
import unnamed.HistoryView;
import unnamed.NoteMemberListPopup;
import unnamed.RecordHistoryController;

/**
 * The call history and a room's timeline; notes in the timeline during a call; the recordings
 * the bridge kept of a call. The member, the contacts and the group are GroupCallTest's.
 */
@RunWith(AppTestRunner.class)
public class HistoryTest {
	static final String BORA_E164 = "+821022223333";
	/**
	 * setUp and tearDown delegate to this instance, so its host, its me and its room are the ones
	 * these tests use.
	 */
	final GroupCallTest call = new GroupCallTest();
	Host host;

	@Before
	public void setUp() throws Exception {
		// This must run first, because host is only built inside call.setUp.
		call.setUp();
		host = call.host;
	}

	@After
	public void tearDown() {
		call.tearDown();
	}

	/**
	 * What an earlier call left in the app's history: the room as the server showed it (the owner
	 * and the numbers called), called at the given time.
	 */
	RoomObject pastCall(long at, String... numbers) throws Exception {
		State.Room room = host.server.state.openRoom(call.me, "", "dialing");
		for (String n : numbers)
			room.invite(n, host.server.state.member(n) == null ? "0" : host.server.state.member(n).iuid, n, "dialing");
		// The status is set before the room is serialized, so the stored history carries it.
		room.status = "3";
		// Round-trips the room through the server's own room JSON, so the RoomObject holds what
		// the app would have parsed from a real answer.
		RoomObject r = new RoomObject().assign(ServerHandler.JSON.treeToValue(host.server.lss.room(room), JSRoomList.class), "test");
		// The history list orders calls by this time, so a later at puts the call higher in the
		// list.
		HistoryManager.insertHistory(r, at);
		return r;
	}

	/** A note of the room's timeline from Bora, read or not yet; the table stamps it with the clock, after the last. */
	void note(RoomObject room, String type, String text, boolean shown) {
		// Spins until the millisecond clock moves on, so every note gets a later stamp than the
		// one before; without this, notes inserted in the same millisecond could come back out of
		// order.
		for (long last = System.currentTimeMillis(); System.currentTimeMillis() == last;)
			Thread.onSpinWait();
		// A shown note is stored as "Y" and an unread one as "N"; the message id is "m" followed
		// by the text.
		HistoryManager.insertTimeline(room.getSid(), new TimelineObject(room.getSid(), type, "", "m" + text, BORA_E164,
				host.server.state.member(GroupCallTest.BORA).iuid, "Bora", text, shown ? "Y" : "N", "N", "0"));
	}

	/** Starts the app (a first start restores the group, the next lists it) and opens the history page. */
	View history() {
		host.launch();
		host.runUntilOnTop(MAIN.class);
		GroupDao groups = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
		// The first start must restore exactly one group before the relaunch, which then lists it.
		assertTrue(host.runUntil(() -> groups.selectAll().size() == 1));
		host.relaunch();
		View decor = host.runUntilOnTop(MAIN.class).getWindow().getDecorView();
		Host.tap(decor, "History");
		return decor;
	}

	@Test
	public void historyListsPastCallsAndOpensTheirTimelines() throws Exception {
		long now = System.currentTimeMillis();
		// The older call is two hours back with Bora and Dami; the newer one, an hour back, is
		// with Chul alone.
		RoomObject older = pastCall(now - 7200_000, GroupCallTest.BORA, GroupCallTest.DAMI);
		// 55 read notes to all, so the timeline has to page them.
		for (int i = 1; i <= 55; i++)
			note(older, "room/chat-all", "Note " + i, true);
		// A single unread note to the user only, which forms its own thread.
		note(older, "room/chat", "Only to you", false);
		pastCall(now - 3600_000, GroupCallTest.CHUL);
		View decor = history();
		// The call's row names its members, joined by a comma.
		assertTrue(host.runUntil(() -> Host.withText(decor, "Bora, Dami") != null));
		List<String> texts = Host.texts(decor.findViewById(R.id.ID_MAIN_HISTORY_PAGER_LIST));
		// The newer call (Chul) must be listed above the older one; the whole text list goes into
		// the message on failure.
		assertTrue(texts.toString(), texts.indexOf("Chul") >= 0 && texts.indexOf("Chul") < texts.indexOf("Bora, Dami"));
		Host.tap(decor, "Bora, Dami");
		// The detail lists the participants, the user ("Me") included, and the call's direction.
		assertTrue(host.runUntil(() -> Host.texts(decor).containsAll(List.of("Participants", "Outgoing call", "Me", "Bora", "Dami"))));
		Host.tap(decor, "History");
		// the threads: notes to all, and Bora's note to the user, not read yet
		assertTrue(host.runUntil(() -> Host.withText(decor, "All members") != null && Host.withText(decor, "Only to you") != null));
		texts = Host.texts(decor);
		// The All members thread shows its newest note, Note 55, directly after its title.
		assertEquals(texts.toString(), List.of("All members", "Note 55"), texts.subList(texts.indexOf("All members"), texts.indexOf("All members") + 2));
		// The private thread shows the sender just before the note and, two texts after it, the
		// unread count 1.
		assertEquals(texts.toString(), List.of("Bora", "Only to you", "1"), List.of(texts.get(texts.indexOf("Only to you") - 1),
				"Only to you", texts.get(texts.indexOf("Only to you") + 2)));
		Host.tap(decor, "Note 55");
		ContactHistoryView all = Host.layout(host.top(), ContactHistoryView.class);
		// The first load is one page, and it must already include the newest note.
		assertTrue(host.runUntil(() -> all.getTimelineAdapter().getCount() == HistoryView.listPageSize
				&& Host.withText(all, "Note 55") != null));
		// scrolled to the top, the older notes are loaded in front
		all.timelineView.setSelection(0);
		// Moving the selection to row 0 triggers the load of the older notes, which brings the
		// count to all 55.
		assertTrue(host.runUntil(() -> all.getTimelineAdapter().getCount() == 55));
		// Notes are ordered oldest first, so Note 1 is at index 0 and Note 55 at index 54.
		assertEquals("Note 1", all.getTimelineAdapter().getItemAt(0).getText());
		assertEquals("Note 55", all.getTimelineAdapter().getItemAt(54).getText());
	}

	@Test
	public void deleteRemovesAHistoryItem() throws Exception {
		// The note gives the call timeline rows, so the check below can show that deleting the
		// call removes them too.
		RoomObject room = pastCall(System.currentTimeMillis() - 3600_000, GroupCallTest.CHUL);
		note(room, "room/chat-all", "See you", true);
		View decor = history();
		View list = decor.findViewById(R.id.ID_MAIN_HISTORY_PAGER_LIST);
		assertTrue(host.runUntil(() -> Host.withText(list, "Chul") != null));
		View row = Host.withText(list, "Chul");
		// Climbs from the matched text to the list's direct child, the row, because the long press
		// is handled there.
		while (row.getParent() != list)
			row = (View) row.getParent();
		row.performLongClick();
		assertTrue(host.runUntil(() -> decor.findViewById(R.id.ID_MAIN_HISTORY_POPUP_DELETE).isShown()));
		decor.findViewById(R.id.ID_MAIN_HISTORY_POPUP_DELETE).performClick();
		assertTrue(host.runUntil(() -> host.popup() != null));
		assertTrue(Host.texts(host.popup().getContentView()).contains(host.app.getString(R.string.popup_msg_history_delete_confirm)));
		// The right button confirms; the checks below show the delete went through.
		host.popup().getContentView().findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT).performClick();
		assertTrue(host.runUntil(() -> Host.withText(list, "Chul") == null));
		assertEquals(host.app.getString(R.string.popup_msg_history_delete_success), ShadowToast.getTextOfLatestToast());
		// Both the history entry and every timeline row of the room must be gone from the
		// database.
		assertFalse(HistoryManager.hasRoom(room.getSid()));
		assertTrue(((HistoryTimelineTable) SQLiteSet.getTableFor(HistoryTimelineTable.class)).selectBySid(room.getSid()).isEmpty());
	}

	/** A note to one member and the member's answer (a note to all is GroupCallTest.inviteAndNote's). */
	@Test
	public void noteToOneMemberAndFromTheServer() throws Exception {
		GroupCallCallingView screen = call.joined();
		State.Room room = call.room;
		// The history screens stack as children of this root over the calling screen, so the last
		// child is the one on top.
		ViewGroup overlay = (ViewGroup) screen.getRootView();
		screen.getTabMemberSenderUI().noteButton.performClick();
		assertTrue(host.runUntil(() -> overlay.findViewById(R.id.ID_HISTORY_TAB_CHATTING_BTN) != null
				&& overlay.findViewById(R.id.ID_HISTORY_TAB_CHATTING_BTN).isShown()));
		overlay.findViewById(R.id.ID_HISTORY_TAB_CHATTING_BTN).performClick();
		// The member picker must be on top and list Bora before she can be tapped.
		assertTrue(host.runUntil(() -> overlay.getChildAt(overlay.getChildCount() - 1) instanceof NoteMemberListPopup
				&& Host.withText(overlay.getChildAt(overlay.getChildCount() - 1), "Bora") != null));
		Host.tap(Host.layout(overlay, NoteMemberListPopup.class), "Bora");
		assertTrue(host.runUntil(() -> overlay.getChildAt(overlay.getChildCount() - 1) instanceof ContactHistoryView));
		ContactHistoryView bora = Host.layout(overlay, ContactHistoryView.class);
		((EditText) bora.findViewById(R.id.ID_HISTORY_NOTE_EDIT)).setText("Just you");
		bora.findViewById(R.id.ID_HISTORY_NOTE_BTN_SEND).performClick();
		assertTrue(host.runUntil(() -> room.chats.size() == 1 && Host.withText(bora, "Just you") != null));
		assertEquals(BORA_E164, room.chats.get(0)[2]);
		host.server.lcsTcp.note(host.server.state.member(GroupCallTest.BORA), call.me, "Got it");
		assertTrue(host.runUntil(() -> Host.withText(bora, "Got it") != null));
	}

	/** The owner records part of the call; the recording is listed in the call's history. */
	ContactHistoryView recordings(GroupCallCallingView screen, State.Room room) {
		GroupCallMemberTabUI tab = screen.getTabMemberSenderUI();
		// The option panel has to be opened first, because it holds the record button.
		tab.optionButton.performClick();
		tab.recButton.performClick();
		assertTrue(host.runUntil(() -> room.recording && screen.recordIcon.isShown()));
		// One second of virtual time, so the recording has a length.
		host.run(1000);
		tab.recButton.performClick();
		assertTrue(host.runUntil(() -> !room.recording && !screen.recordIcon.isShown()));
		ViewGroup overlay = (ViewGroup) screen.getRootView();
		tab.noteButton.performClick();
		assertTrue(host.runUntil(() -> Host.withText(overlay, "녹음") != null));
		Host.tap(overlay, "녹음");
		ContactHistoryView records = Host.layout(overlay, ContactHistoryView.class);
		// Waits for the play/stop control of the listed recording.
		assertTrue(host.runUntil(() -> records.findViewById(R.id.ID_TIMELINE_RECORD_BOX_PLAY_STOP_BTN_FRAME) != null
				&& records.findViewById(R.id.ID_TIMELINE_RECORD_BOX_PLAY_STOP_BTN_FRAME).isShown()));
		return records;
	}

	@Test
	public void recordingIsListedDownloadedPlayedAndShared() throws Exception {
		GroupCallCallingView screen = call.joined();
		State.Room room = call.room;
		ContactHistoryView records = recordings(screen, room);
		// The row must show a start~end range, each time written as hh:mm:ss after a 오전 or 오후
		// prefix.
		assertTrue(Host.texts(records).toString(), Host.texts(records).stream().anyMatch(t -> t.matches("오[전후] \\d\\d:\\d\\d:\\d\\d~오[전후] \\d\\d:\\d\\d:\\d\\d")));
		String file = RecordDownloadReq.getDownloadFileName(room.sid, "1");
		// Registers a 3000 ms length for the download's path, so the shadow player can prepare and
		// play the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
		RecordHistoryController player = records.getEvent();
		View play = records.findViewById(R.id.ID_TIMELINE_RECORD_BOX_PLAY_STOP_BTN_FRAME);
		View playIcon = records.findViewById(R.id.ID_TIMELINE_RECORD_BOX_PLAY_STOP_BTN);
		// the network is slow: half the file arrives, the rest when the hold is released
		java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
		host.server.state.downloadHold = hold;
		play.performClick();
		assertTrue(host.runUntil(() -> player.progressPopup.isShowing() && player.progressPopup.progressBar.getProgress() > 0));
		int half = player.progressPopup.progressBar.getProgress();
		hold.countDown();
		// Progress is shown out of 100, so a partial download must read below 100.
		assertTrue("part of the file shown as part of 100: " + half, half < 100);
		// After the release, the popup closes, the icon turns to stop and the player is playing.
		assertTrue(host.runUntil(() -> !player.progressPopup.isShowing() && playIcon.isSelected() && player.audioPlayer != null
				&& player.audioPlayer.getMediaPlayer() != null && player.audioPlayer.getMediaPlayer().isPlaying()));
		assertEquals(100, player.progressPopup.progressBar.getProgress());
		// The file must be 44 bytes plus 8000 per recorded second; for example, a 2-second
		// recording gives 16044.
		assertEquals(44 + 8000 * room.records.get(0).seconds(), new File(file).length());
		play.performClick();
		// A second tap stops playback and releases the player.
		assertTrue(host.runUntil(() -> player.audioPlayer == null && !playIcon.isSelected()));
		// share: confirm, then choose the members
		records.findViewById(R.id.ID_TIMELINE_RECORD_BOX_SHARE_BTN_FRAME).performClick();
		assertTrue(host.runUntil(() -> host.popup() != null));
		assertTrue(Host.texts(host.popup().getContentView()).contains(host.app.getString(R.string.popup_msg_share_notice)));
		host.popup().getContentView().findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT).performClick();
		// After the confirmation, a second popup lists the members to share with.
		assertTrue(host.runUntil(() -> host.popup() != null && host.popup().getContentView().findViewById(R.id.ID_POPUP_RECEIVER_LIST) != null));
		Host.tap(host.popup().getContentView(), "Bora");
		host.popup().getContentView().findViewById(R.id.ID_POPUP_MSG_BTN_2_RIGHT).performClick();
		assertTrue(host.runUntil(() -> !room.records.get(0).sharedWith.isEmpty() && host.popup() != null));
		assertEquals(List.of(BORA_E164), room.records.get(0).sharedWith);
		assertTrue(Host.texts(host.popup().getContentView()).contains(host.app.getString(R.string.popup_msg_share_ok)));
	}

	/** The recordings' checks: none listed while the call records; none shared before it is downloaded. */
	@Test
	public void recordingChecksShowTheirMessages() throws Exception {
		GroupCallCallingView screen = call.joined();
		State.Room room = call.room;
		ViewGroup overlay = (ViewGroup) screen.getRootView();
		GroupCallMemberTabUI tab = screen.getTabMemberSenderUI();
		tab.optionButton.performClick();
		tab.recButton.performClick();
		assertTrue(host.runUntil(() -> room.recording && screen.recordIcon.isShown()));
		tab.noteButton.performClick();
		assertTrue(host.runUntil(() -> Host.withText(overlay, "녹음") != null));
		Host.tap(overlay, "녹음");
		// While the call is still recording, opening the recording list only shows this toast.
		assertEquals(host.app.getString(R.string.toast_msg_fail_record_list2), ShadowToast.getTextOfLatestToast());
		// back to the calling screen, where the recording is stopped
		while (overlay.getChildAt(overlay.getChildCount() - 1) instanceof HistoryView) {
			// Backs out of each history layout on top; the 500 ms lets each close finish before
			// the next child is checked.
			overlay.getChildAt(overlay.getChildCount() - 1).findViewById(R.id.ID_SUB_TITLE_BTN_BACK).performClick();
			host.run(500);
		}
		tab.recButton.performClick();
		assertTrue(host.runUntil(() -> !room.recording && !screen.recordIcon.isShown()));
		tab.noteButton.performClick();
		assertTrue(host.runUntil(() -> Host.withText(overlay, "녹음") != null));
		Host.tap(overlay, "녹음");
		assertTrue(host.runUntil(() -> overlay.findViewById(R.id.ID_TIMELINE_RECORD_BOX_SHARE_BTN_FRAME) != null));
		// Sharing before the recording has been downloaded shows a no-file toast, and nothing is
		// shared.
		overlay.findViewById(R.id.ID_TIMELINE_RECORD_BOX_SHARE_BTN_FRAME).performClick();
		assertEquals(host.app.getString(R.string.toast_msg_no_file), ShadowToast.getTextOfLatestToast());
		assertTrue(room.records.get(0).sharedWith.isEmpty());
	}
}

package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.IntroActivity;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import standin.State;
import unnamed.AppPropertiesTable;
import unnamed.GroupCallCallingView;
import unnamed.GroupCallMemberTabUI;
import unnamed.GroupCallOpenListenUI;
import unnamed.OpenListenInfoPopup;
import unnamed.OpenListenView;

/**
 * Open listen: the owner of a call opens it to listeners and shares the link; a listener opens the
 * link (or types the room number in) and hears the call through Ti2RPlayer.
 */
@RunWith(AppTestRunner.class)
public class OpenListenTest {
	Host host;

	@After
	public void tearDown() {
		host.close();
	}

	/** The user, signed up earlier, has the app running (it keeps the servers' addresses from then). */
	MAIN listener() throws Exception {
		host = new Host();
		host.signedIn();
		host.launch();
		MAIN main = host.runUntilOnTop(MAIN.class);
		assertNotNull(main);
		return main;
	}

	/** Bora's call, which she has opened to listeners. */
	State.Room broadcast(String password) {
		// Another member owns the room, so the host's user only listens. The cast fields are set
		// directly, without the owner's screens.
		State.Room room = host.server.state.openRoom(host.server.state.join("01022223333"), "Team", "dialing");
		room.status = "2";
		room.castTitle = "Team talk";
		room.castPassword = password;
		return room;
	}

	/** The calling view, once the launcher shows it. */
	GroupCallCallingView listening() {
		// rootLayout stays null until the launcher has built its view. Both checks keep the cast
		// below from reading an unset layout.
		assertTrue(host.runUntil(() -> host.service(LauncherService.class) != null && host.service(LauncherService.class).rootLayout != null));
		return (GroupCallCallingView) Storage.getInstance().getRuntime().getLauncherLayout();
	}

	/** The events the player had from its engine, as Ti2RPlayer logs them: "what/arg1 ...". */
	static String playerEvents() {
		StringBuilder events = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ti2ME"))
			if (item.msg.contains("postEventFromNative "))
				events.append(item.msg.replaceAll(".*postEventFromNative (\\d+), (-?\\d+), -?\\d+", "$1/$2 "));
		return events.toString();
	}

	/** The user types the text into the popup's field and confirms. */
	void answer(String text) {
		assertTrue(host.runUntil(() -> host.popup() != null));
		View popup = host.popup().getContentView();
		((EditText) popup.findViewById(R.id.ID_POPUP_EDIT)).setText(text);
		popup.findViewById(R.id.ID_POPUP_EDIT_BTN_RIGHT_NEW).performClick();
	}

	/**
	 * The owner opens the call to listeners with a title and a password and shares the link by
	 * message; back on the calling screen, the open-listen popup shows the link and shares it again.
	 */
	@Test
	public void ownerOpensTheCallAndSharesTheLink() throws Exception {
		// Reuses GroupCallTest's setup, so its host becomes this test's host and tearDown closes
		// it.
		GroupCallTest call = new GroupCallTest();
		call.setUp();
		host = call.host;
		// Both apps are installed before sharing, so the share intents have target packages.
		// sentTo finds them by package.
		host.install("com.android.mms");
		host.install("com.kakao.talk");
		GroupCallCallingView screen = call.joined();
		GroupCallMemberTabUI tab = screen.getTabMemberSenderUI();
		tab.optionButton.performClick();
		assertTrue(host.runUntil(() -> tab.openListenButton.isEnabled()));
		tab.openListenButton.performClick();
		RootLayout overlay = (RootLayout) screen.getRootView();
		OpenListenView settings = Host.layout(overlay, OpenListenView.class);
		assertTrue(host.runUntil(() -> host.popup() != null));
		// A popup comes up when the settings open, and it is closed before the fields are filled.
		Host.tap(host.popup().getContentView(), "Close");
		settings.titleEdit.setText("Team talk");
		settings.findViewById(R.id.OPEN_LISTEN_MORE_SETTING_EXPAND).performClick();
		settings.passwordEdit.setText("1234");
		settings.findViewById(R.id.ID_OPEN_LISTEN_SHARE_VIA_SMS_LY).performClick();
		settings.findViewById(R.id.ID_OPEN_LISTEN_CONFIRM_BTN).performClick();
		assertTrue(host.runUntil(() -> sentTo("com.android.mms") != null));
		assertEquals("Team talk", call.room.castTitle);
		assertEquals("1234", call.room.castPassword);
		// Title, link, room number and password, in this order. The same text must go out by SMS
		// and by KakaoTalk.
		String text = host.app.getString(R.string.recommend_text_open_listen_content, "Team talk", call.room.castUrl(), call.room.roomNo, "1234");
		assertEquals(text, sentTo("com.android.mms").getStringExtra("sms_body"));
		// After confirming, the overlay hides and the floating cue takes its place.
		assertTrue(host.runUntil(() -> !overlay.isShown() && call.cue() != null && call.cue().isShown()));
		WindowManager.LayoutParams ball = (WindowManager.LayoutParams) call.cue().getLayoutParams();
		call.drag(ball.x, ball.y, 0); // a tap on the floating button brings the calling screen back
		assertTrue(host.runUntil(() -> overlay.isShown() && screen.openListenIcon.isShown()));
		// Once the call is open, the same button opens the info popup instead of the settings.
		tab.openListenButton.performClick();
		OpenListenInfoPopup info = Host.layout(overlay, OpenListenInfoPopup.class);
		assertTrue(Host.texts(info).containsAll(List.of("Team talk", call.room.roomNo, call.room.castUrl(), "1234")));
		info.findViewById(R.id.ID_OPEN_LISTEN_INFO_SHARE_VIA_KAKAO).performClick();
		assertTrue(host.runUntil(() -> sentTo("com.kakao.talk") != null));
		assertEquals(text, sentTo("com.kakao.talk").getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The intent the app sent to the other app, or null. */
	Intent sentTo(String packageName) {
		for (Intent intent : host.outside)
			if (packageName.equals(intent.getPackage()))
				return intent;
		return null;
	}

	/** The link from the owner's message: the calling view plays the room's stream to its end; End closes it. */
	@Test
	public void linkPlaysTheCall() throws Exception {
		listener();
		State.Room room = broadcast("1234");
		host.view(room.castUrl());
		GroupCallCallingView screen = listening();
		assertTrue(screen.getCurrentUI() instanceof GroupCallOpenListenUI);
		assertTrue(Host.texts(screen).containsAll(List.of("Team talk", "Listening to the group call")));
		assertEquals(List.of("+821012345678"), room.listeners);
		// prepared, started, buffered, completed
		assertTrue(host.runUntil(() -> playerEvents().contains("2/0")));
		assertTrue(playerEvents(), playerEvents().matches("1/0 6/0 (3/\\d+ )*3/100 2/0 "));
		screen.findViewById(R.id.ID_GROUP_CALL_CALLING_BTN_OPEN_CAST_OFF).performClick();
		// End must stop the launcher service and clear the runtime.
		assertTrue(host.runUntil(() -> host.service(LauncherService.class) == null));
		assertNull(Storage.getInstance().getRuntime());
	}

	/** The stream can't be had (Bora ended the call meanwhile): two more tries, 10 s apart, then the listener is told. */
	@Test
	public void streamErrorRetriesThenEnds() throws Exception {
		listener();
		State.Room room = broadcast("");
		host.view(room.castUrl());
		// The room is closed only once the runtime exists, so the player starts against a stream
		// that is already gone.
		assertTrue(host.runUntil(() -> Storage.getInstance().getRuntime() != null));
		host.server.lcsTcp.close(room);
		listening();
		assertTrue(host.runUntil(() -> host.app.getString(R.string.group_call_end_label).equals(ShadowToast.getTextOfLatestToast())));
		// Three errors: the first try and the two retries.
		assertEquals("100/1 100/1 100/1 ", playerEvents());
	}

	/** A wrong password in the link or a closed room: the no-room page, which closes itself; a user not joined goes to the intro. */
	@Test
	public void linkChecks() throws Exception {
		listener();
		State.Room room = broadcast("1234");
		String link = room.castUrl();
		// The link keeps password 1234, so after this change the link's password is wrong.
		room.castPassword = "9999";
		Activity page = host.view(link);
		assertTrue(host.runUntil(() -> Host.texts(page.getWindow().getDecorView()).contains(host.app.getString(R.string.open_cast_no_room))));
		assertTrue(host.runUntil(() -> page.isDestroyed()));
		host.server.lcsTcp.close(room);
		Activity closed = host.view(room.castUrl());
		assertTrue(host.runUntil(() -> Host.texts(closed.getWindow().getDecorView()).contains(host.app.getString(R.string.open_cast_no_room))));
		((AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class)).setIuid("");
		host.view(room.castUrl());
		assertTrue(host.runUntil(() -> host.screens.stream().anyMatch(IntroActivity.class::isInstance)));
		// None of the links in this test may register a listener.
		assertTrue(room.listeners.isEmpty());
	}

	/** The main screen's Listen: a closed room is told; an open one asks for its password (401), again when wrong, then plays. */
	@Test
	public void mainScreenListenAsksForThePassword() throws Exception {
		MAIN main = listener();
		State.Room room = broadcast("1234");
		// No room is open under this number.
		listen(main, "70009");
		assertTrue(host.runUntil(() -> host.app.getString(R.string.open_listen_info_closed_room).equals(ShadowToast.getTextOfLatestToast())));
		listen(main, room.roomNo);
		// The open room's number is carried into the password popup.
		assertTrue(host.runUntil(() -> room.roomNo.equals(host.popupText(R.id.ID_POPUP_EDIT_OPEN_LISTEN_ROOM_NO))));
		answer("1111");
		assertTrue(host.runUntil(() -> host.app.getString(R.string.open_listen_password_error).equals(ShadowToast.getTextOfLatestToast())));
		// After the wrong password, Listen is started again from the menu.
		listen(main, room.roomNo);
		answer("1234");
		assertTrue(listening().getCurrentUI() instanceof GroupCallOpenListenUI);
		assertTrue(host.runUntil(() -> playerEvents().contains("2/0")));
		assertEquals(List.of("+821012345678"), room.listeners);
	}

	/** The user opens the main screen's menu, picks Listen and types the room number in. */
	void listen(MAIN main, String roomNo) {
		// Lets MAIN settle before the menu opens, then gives the menu time to show its items.
		host.run(1000);
		main.findViewById(R.id.ID_MAIN_BTN_DETAIL_LAYOUT).performClick();
		host.run(100);
		Host.tap(main.getWindow().getDecorView(), host.app.getString(R.string.main_menu_open_listen));
		answer(roomNo);
	}
}

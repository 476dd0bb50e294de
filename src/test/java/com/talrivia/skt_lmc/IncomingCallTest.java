package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.aid.service.NSKTRingingService;
import com.talrivia.skt_lmc.aid.service.RetryLauncherService;
import com.talrivia.skt_lmc.aid.service.RingingService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.activity.MAIN;
import com.talrivia.skt_lmc.ui.activity.WakeSupActivity;

import standin.State;
import unnamed.GroupCallCallingView;
import unnamed.HistoryTable;

/**
 * A group call comes in: the network calls the member (the phone rings and the app recognises
 * Bora's room), or a push announces it (the app rings by itself); or the member dials the room's
 * number. Each ends in the in-call service for the room.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = Host.Telecom.class)
public class IncomingCallTest {
	/**
	 * Digits only, as the server and the ringing phone carry it; the address book below holds the
	 * dashed form.
	 */
	static final String BORA = "01022223333";
	Host host;
	State.Member me;
	State.Room room;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		me = host.signedIn();
		State.Member bora = host.server.state.join(BORA);
		bora.nickname = "Bora";
		// The ringing screen shows this dashed form, which ringingGroupCallAccepted looks for, not
		// the bare number.
		host.contacts.add("Bora", "010-2222-3333");
		me.contacts.put("1", new State.Contact("1", BORA, "Bora"));
		// Bora opens a room with the user in it.
		room = host.server.state.openRoom(bora, "Bora", "dialing");
		// Bora and the user make two members; both ringing screens are expected to show "1/2".
		room.invite(me.number, me.iuid, me.nickname, "dialing");
		// The user allowed notification access and drawing over other apps, as the app asks.
		host.allowNotificationAccess();
		ShadowSettings.setCanDrawOverlays(true);
		// The app has started before (it keeps the servers' addresses).
		host.launch();
		assertNotNull(host.runUntilOnTop(MAIN.class));
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** The ringing screen's window (RingingService's or NSKTRingingService's), or null. */
	View ringing() {
		RingingService skt = host.service(RingingService.class);
		NSKTRingingService push = host.service(NSKTRingingService.class);
		// When both services are alive, RingingService's window wins.
		View v = skt != null ? skt.parentView : push != null ? push.ringingView : null;
		// A field left over from a removed window counts as no ringing, so the window list and
		// visibility are checked as well.
		return v != null && host.windows().contains(v) && v.isShown() ? v : null;
	}

	/** The calling screen the in-call service shows, or null. */
	GroupCallCallingView callingScreen() {
		LauncherService launcher = host.service(LauncherService.class);
		// Null when the service is gone, its layout is not built yet, or Home has hidden it.
		return launcher == null || launcher.rootLayout == null || !launcher.rootLayout.isShown() ? null
				: (GroupCallCallingView) launcher.rootLayout.getCurrentLayout();
	}

	String history() {
		List<HashMap<String, String>> rows = ((HistoryTable) SQLiteSet.getTableFor(HistoryTable.class)).query(room.sid);
		// Only the first row's recv_yn is read: "Y" when taken, "N" when rejected, null when no
		// row exists yet.
		return rows == null || rows.isEmpty() ? null : rows.get(0).get("recv_yn");
	}

	/** Bora's room calls: the app shows its ringing screen; accept answers the server and the phone, and the call screen comes. */
	@Test
	public void ringingGroupCallAccepted() {
		host.ring(BORA);
		assertTrue(host.runUntil(() -> ringing() != null && Host.texts(ringing()).contains("010-2222-3333")));
		assertTrue(Host.texts(ringing()).contains("1/2"));
		host.run(2000);
		ringing().findViewById(R.id.ID_CALL_ACCEPT_BTN).performClick();
		// Both sides must answer: the server join and the phone's accept request.
		assertTrue(host.runUntil(() -> room.member(Host.NUMBER).joined && Host.Telecom.requests.contains("accept")));
		assertTrue(host.runUntil(() -> callingScreen() != null));
		assertEquals("Y", history());
	}

	/** Reject: the server hears the deny, the phone call is ended and the history notes the call as not taken. */
	@Test
	public void ringingGroupCallRejected() {
		host.ring(BORA);
		assertTrue(host.runUntil(() -> ringing() != null));
		host.run(2000);
		ringing().findViewById(R.id.ID_CALL_REJECT_BTN).performClick();
		assertTrue(host.runUntil(() -> room.member(Host.NUMBER).denied && Host.Telecom.requests.contains("end")));
		assertTrue(host.runUntil(() -> host.service(RingingService.class) == null && ringing() == null));
		assertEquals("N", history());
		assertFalse(room.member(Host.NUMBER).joined);
	}

	/** A call that is not a group call leaves the phone alone; so does a group call while notification access is off. */
	@Test
	public void otherCallsLeaveThePhoneAlone() {
		host.ring("01044445555");
		host.run(1000);
		assertFalse(host.started.contains(RingingService.class));
		// The first call ends here, so the next ring starts fresh.
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// An empty listener list revokes notification access.
		Settings.Secure.putString(host.app.getContentResolver(), "enabled_notification_listeners", "");
		host.ring(BORA);
		// The service starts but stops on its own without a window, since access is off.
		assertTrue(host.runUntil(() -> host.started.contains(RingingService.class) && host.service(RingingService.class) == null));
		assertNull(ringing());
		// Neither accept nor end was asked of the phone.
		assertTrue(Host.Telecom.requests.isEmpty());
	}

	/** A push announces Bora's room: the app rings; accept joins the room and dials it, and the call screen comes with the call. */
	@Test
	public void pushedCallRingsAndAcceptDials() {
		host.push(host.server.push.room(room, "call.req", Host.NUMBER));
		assertTrue(host.runUntil(() -> ringing() != null && Host.texts(ringing()).contains("1/2")));
		assertTrue(host.service(NSKTRingingService.class).callController.mediaPlayer.isPlaying());
		ringing().findViewById(R.id.ID_CALL_ACCEPT_BTN).performClick();
		assertTrue(host.runUntil(() -> !host.outside.isEmpty() && ringing() == null));
		// The first outside intent must be the dial of the room's number.
		assertEquals("tel:" + room.callNo, host.outside.get(0).getDataString());
		// The dialled call connects; only then does the app join the room.
		host.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertTrue(host.runUntil(() -> room.member(Host.NUMBER).joined && callingScreen() != null));
		assertTrue(host.screens.stream().anyMatch(a -> a instanceof WakeSupActivity));
	}

	/** Reject of a pushed call answers the server and notes the history; the ringing stops. */
	@Test
	public void pushedCallRejected() {
		host.push(host.server.push.room(room, "call.req", Host.NUMBER));
		assertTrue(host.runUntil(() -> ringing() != null));
		ringing().findViewById(R.id.ID_CALL_REJECT_BTN).performClick();
		// The history row is written at the tap, before the server's deny is awaited.
		assertNotNull(history());
		// the service ends half a second after the answer (the app then ends its process)
		assertTrue(host.runUntil(() -> room.member(Host.NUMBER).denied && host.service(NSKTRingingService.class) == null));
		// A reject never dials.
		assertTrue(host.outside.isEmpty());
	}

	/** The missed-call notice of a pushed call. */
	String missedNotice() {
		// Matched by text, since the notice is found by its message rather than an id.
		for (StatusBarNotification n : host.app.getSystemService(NotificationManager.class).getActiveNotifications())
			if (host.app.getString(R.string.gcm_msg_none_skt_receiver).equals(n.getNotification().extras.getString(Notification.EXTRA_TEXT)))
				return n.getNotification().extras.getString(Notification.EXTRA_TEXT);
		return null;
	}

	/** Bora ends the call before the user answers (call.end over GCM): the ringing stops with a missed-call notice. */
	@Test
	public void pushedCallEndedByCaller() {
		// Sent over GCM, unlike push() in the other tests, so that call.end takes the same path.
		host.gcmPush(host.server.push.room(room, "call.req", Host.NUMBER));
		assertTrue(host.runUntil(() -> ringing() != null));
		host.gcmPush(host.server.push.room(room, "call.end", Host.NUMBER));
		assertTrue(host.runUntil(() -> host.service(NSKTRingingService.class) == null && missedNotice() != null));
	}

	/** Unanswered, the ringing stops after its minute with a missed-call notice. */
	@Test
	public void pushedCallTimesOut() {
		host.push(host.server.push.room(room, "call.req", Host.NUMBER));
		assertTrue(host.runUntil(() -> ringing() != null));
		// the ringing counts down a minute of real time (a java.util.Timer)
		assertTrue(host.runUntil(() -> host.service(NSKTRingingService.class) == null, 75_000));
		assertNotNull(missedNotice());
		// Timing out sends no deny to the server.
		assertFalse(room.member(Host.NUMBER).denied);
	}

	/** The user dials the room's number: the app finds the room by it, joins, and the call screen comes. */
	@Test
	public void dialledRoomNumberJoins() {
		// Off-hook with the room's number stands for the user dialling it.
		host.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, room.callNo);
		assertTrue(host.runUntil(() -> room.member(Host.NUMBER).joined && callingScreen() != null && history() != null));
		// Home hides the call screen; the app's ongoing notification brings it back.
		host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		assertTrue(host.runUntil(() -> callingScreen() == null));
		tapForegroundNotification();
		assertTrue(host.runUntil(() -> callingScreen() != null));
	}

	void tapForegroundNotification() {
		for (StatusBarNotification n : host.app.getSystemService(NotificationManager.class).getActiveNotifications())
			if (n.getId() == 10001)
				try {
					n.getNotification().contentIntent.send();
				} catch (PendingIntent.CanceledException e) {
					// A cancelled intent fails the test rather than passing silently.
					throw new AssertionError(e);
				}
	}

	/** Dialling a room the user is not in, or one that has ended, shows its message. */
	@Test
	public void dialChecksShowTheirMessages() throws Exception {
		// The user is never invited to this room.
		State.Room other = host.server.state.openRoom(host.server.state.member(BORA), "Other", "dialing");
		host.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, other.callNo);
		assertTrue(host.runUntil(() -> host.app.getString(R.string.group_call_not_participant).equals(ShadowToast.getTextOfLatestToast())));
		// Hang up first, so the second dial is a new call.
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// Closing the room on the server ends it before it is dialled.
		host.server.lcsTcp.close(room);
		host.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, room.callNo);
		assertTrue(host.runUntil(() -> host.app.getString(R.string.popup_error_groupcall_end).equals(ShadowToast.getTextOfLatestToast())));
		// Neither dial may start the in-call service.
		assertFalse(host.started.contains(LauncherService.class));
	}

	/** The check of a ringing call could not reach the server (no network); the app, opened during the call, retries it. */
	@Test
	public void mainRetriesTheCallCheck() {
		ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// No mobile network, so the check of the ringing call cannot reach the server.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		host.ring(BORA);
		host.run(3000);
		// Answering without a successful check starts no ringing service.
		host.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, BORA);
		assertFalse(host.started.contains(RingingService.class));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// Opening the app with the network back triggers the retry.
		host.relaunch();
		assertTrue(host.runUntil(() -> host.started.contains(RetryLauncherService.class) && callingScreen() != null));
		assertTrue(host.runUntil(() -> room.member(Host.NUMBER).joined));
	}
}

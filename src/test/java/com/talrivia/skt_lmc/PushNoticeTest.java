package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowSettings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talrivia.skt_lmc.aid.service.DaemonService;
import com.talrivia.skt_lmc.aid.service.FCMDaemonService;
import com.talrivia.skt_lmc.aid.service.NoticeService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.activity.CallAgentActivity;
import com.talrivia.skt_lmc.ui.activity.MAIN;
import com.talrivia.skt_lmc.ui.activity.WakeSupActivity;

import standin.State;
import unnamed.AppPropertiesTable;
import unnamed.GroupCallReservationAlarmView;
import unnamed.RoomNotifier;

/**
 * Pushes and what the app does with them (notices, promotions, the screen woken for them), the
 * registration of its push token, and the helper activity that answers with the headset key.
 */
@RunWith(AppTestRunner.class)
public class PushNoticeTest {
	Host host;
	State.Member me;
	State.Room room;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		me = host.signedIn();
		State.Member bora = host.server.state.join("01022223333");
		room = host.server.state.openRoom(bora, "Bora", "dialing");
		// The user is invited, so room pushes concern a room they belong to.
		room.invite(me.number, me.iuid, me.nickname, "dialing");
		// Lets the notice service show its view over the phone's screen.
		ShadowSettings.setCanDrawOverlays(true);
		host.launch();
		assertNotNull(host.runUntilOnTop(MAIN.class));
	}

	@After
	public void tearDown() {
		host.close();
	}

	Notification notification(int id) {
		return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	/** A promotion shows its text; tapping it opens its link. */
	@Test
	public void promotionShowsTextAndOpensLink() throws Exception {
		host.push(host.server.push.promotion("Spring", "Talk with ten friends at once", null, "https://example.com/spring"));
		// The promotion notice is checked under id 0.
		assertTrue(host.runUntil(() -> notification(0) != null));
		assertEquals("Spring", notification(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Talk with ten friends at once", notification(0).extras.getString(Notification.EXTRA_TEXT));
		// Sending the content intent acts as the user's tap.
		notification(0).contentIntent.send();
		assertTrue(host.runUntil(() -> !host.outside.isEmpty()));
		assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
		assertEquals("https://example.com/spring", host.outside.get(0).getDataString());
	}

	/** A promotion with an image (over GCM): the image is fetched from its address and shown in the expanded notice. */
	@Test
	public void promotionShowsItsImage() {
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		String url = host.server.cdn.put("/cdn/promo/spring.png", png.toByteArray());
		// This promotion arrives over GCM, unlike the one sent with push().
		host.gcmPush(host.server.push.promotion("Spring", "Talk with ten friends", url, "https://example.com/spring"));
		assertTrue(host.runUntil(() -> notification(0) != null));
		// Inflates the expanded notice so its image view can be read.
		View expanded = notification(0).bigContentView.apply(host.app, new FrameLayout(host.app));
		ImageView image = expanded.findViewById(R.id.imageContent);
		// 40 is the width of the bitmap put on the CDN, so the fetched picture is the one shown.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	/** The notice of a reserved call that opens: shown over the phone's screen, and acknowledged to the server. */
	@Test
	public void groupCallNoticeShownAndAcknowledged() {
		host.push(host.server.push.room(room, "open", Host.NUMBER));
		assertTrue(host.runUntil(() -> host.service(NoticeService.class) != null && host.service(NoticeService.class).rootLayout.isShown()));
		assertTrue(host.service(NoticeService.class).rootLayout.getCurrentLayout() instanceof GroupCallReservationAlarmView);
		assertTrue(host.runUntil(() -> host.server.state.pushAcks.size() == 1));
		// The ack carries the room's sid, the event, and the user's number in E.164 form.
		assertEquals(room.sid, host.server.state.pushAcks.get(0)[0]);
		assertEquals("open", host.server.state.pushAcks.get(0)[1]);
		assertEquals(State.e164(Host.NUMBER), host.server.state.pushAcks.get(0)[2]);
	}

	/**
	 * With the screen off, a verified group-call push wakes it: WakeSupActivity comes over the lock
	 * screen, turns the screen on, and closes itself.
	 */
	@Test
	public void verifiedPushWakesTheScreen() {
		// The screen is off, so the push has to wake it.
		shadowOf(host.app.getSystemService(PowerManager.class)).setIsInteractive(false);
		host.push(host.server.push.room(room, "open", Host.NUMBER));
		WakeSupActivity wake = host.runUntilOnTop(WakeSupActivity.class);
		assertNotNull(wake);
		assertTrue(shadowOf(wake).getShowWhenLocked() && shadowOf(wake).getTurnScreenOn());
		assertTrue(host.runUntil(wake::isDestroyed));
	}

	/**
	 * The checks on a push: no msgtype drops it; an unverified one (a member's cancel) is shown
	 * without waking the screen; a room the user closed is dropped by the notice service.
	 */
	@Test
	public void pushChecksDropWhatTheyReject() {
		shadowOf(host.app.getSystemService(PowerManager.class)).setIsInteractive(false);
		Map<String, String> noType = host.server.push.room(room, "open", Host.NUMBER);
		// The same push without msgtype must be dropped before NoticeService starts.
		noType.remove("msgtype");
		host.push(noType);
		host.run(1000);
		assertFalse(host.started.contains(NoticeService.class));
		host.push(host.server.push.room(room, "cancel", Host.NUMBER));
		assertTrue(host.runUntil(() -> host.started.contains(NoticeService.class)));
		// Gives a wake screen time to appear before checking that none did.
		host.run(1000);
		assertFalse(host.screens.stream().anyMatch(a -> a instanceof WakeSupActivity));
		// Marks the room as closed by the user, so the next open push for it is dropped.
		RoomNotifier.cancel(host.app, room.sid);
		host.push(host.server.push.room(room, "open", Host.NUMBER));
		assertTrue(host.runUntil(() -> host.service(NoticeService.class) == null));
		// The dropped push must not be acknowledged.
		assertTrue(host.server.state.pushAcks.isEmpty());
	}

	/** The main screen starts DaemonService, which registers the GCM registration id with the server. */
	@Test
	public void gcmTokenIsRegistered() throws Exception {
		// A stored token together with a stopped service means registration has finished.
		assertTrue(host.runUntil(() -> me.pushToken != null && host.service(DaemonService.class) == null));
		// A fresh register call with the same sender id must return the id DaemonService got.
		assertEquals(GoogleCloudMessaging.getInstance(host.app).register("YOUR_GCM_SENDER_ID"), me.pushToken);
		AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
		assertTrue(host.runUntil(() -> me.pushToken.equals(props.getGcmId())));
	}

	/**
	 * FCMDaemonService asks firebase-iid for the token. With the app's Firebase project settings
	 * (google-services.json, which the recovered build lacks: placeholders here) the token still
	 * needs Google Play services and Google's servers, which this host has not: no token, and
	 * nothing reaches the server.
	 */
	@Test
	public void fcmTokenNeedsGoogleServers() {
		assertTrue(host.runUntil(() -> me.pushToken != null)); // GCM's, from the main screen's DaemonService
		String gcmToken = me.pushToken;
		// The default FirebaseApp has to exist before the service asks firebase-iid for a token.
		FirebaseApp.initializeApp(host.app, new FirebaseOptions.Builder().setApplicationId("1:100000000000:android:0000000000000000")
				.setApiKey("placeholder").setProjectId("placeholder").setGcmSenderId("100000000000").build());
		host.app.startService(new Intent(host.app, FCMDaemonService.class).putExtra("command", "fcm"));
		// The service ran and stopped. Three more seconds pass, and the token must still be GCM's.
		assertTrue(host.runUntil(() -> host.started.contains(FCMDaemonService.class) && host.service(FCMDaemonService.class) == null));
		host.run(3000);
		assertEquals(gcmToken, me.pushToken);
	}

	/** CallAgentActivity comes over the lock screen (keyguard disabled meanwhile), sends the headset key and closes. */
	@Test
	public void callAgentPressesHeadsetKeyAndCloses() {
		KeyguardManager keyguard = host.app.getSystemService(KeyguardManager.class);
		shadowOf(keyguard).setKeyguardLocked(true);
		ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(keyguard.newKeyguardLock("test"));
		Activity agent = host.start(new Intent(host.app, CallAgentActivity.class));
		assertTrue((agent.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertFalse(lock.isEnabled());
		agent.onWindowFocusChanged(true); // the system gives its window the focus
		assertTrue(host.runUntil(agent::isDestroyed));
		// The keyguard is enabled again once the activity has closed.
		assertTrue(lock.isEnabled());
	}
}

package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.talrivia.skt_lmc.ui.activity.MAIN;

/** The install referrer reaches both attribution SDKs; the app's analytics events reach Firebase. */
@RunWith(AppTestRunner.class)
public class ReferrerAndAnalyticsTest {
	/** Play's INSTALL_REFERRER broadcast: InstallReferrerReceiver hands it to Cashslide and IGAWorks. */
	@Test
	public void installReferrerForwardedToBothSdks() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", "utm_source=partner"));
		// Idling runs the receiver before the logs are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (String sdk : new String[] { "ReferrerReceiver", "IgawReceiver" })
			assertEquals(sdk, "referrer: utm_source=partner", ShadowLog.getLogsForTag(sdk).get(0).msg);
	}

	/**
	 * MAIN opening logs its event (code 7) and its layouts' screen views through
	 * FirebaseAnalytics.logEvent, which the test watches.
	 * The real package gets the call but records nothing here: it keeps events only while it can
	 * upload them to Google's servers (it needs the app's google_app_id and its upload service), so
	 * it disables itself on this host.
	 */
	@Test
	@Config(shadows = WatchedAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
	public void mainScreenEventReachesFirebase() throws Exception {
		// events is static and shared by all tests, so it is cleared for subList(0, 2) to see only
		// this run.
		WatchedAnalytics.events.clear();
		try (Host host = new Host()) {
			host.signedIn();
			host.launch();
			assertNotNull(host.runUntilOnTop(MAIN.class));
		}
		assertEquals(List.of("ti_screen_events: main page/scene change/메인", "ti_screen_events: screen MainUI"),
				WatchedAnalytics.events.subList(0, 2));
	}

	@Implements(FirebaseAnalytics.class)
	public static class WatchedAnalytics {
		static final List<String> events = new ArrayList<>();
		@RealObject
		private FirebaseAnalytics real;

		@Implementation
		protected void logEvent(String name, Bundle params) {
			// Screen views carry ti_screen_name. Other events are recorded as
			// category/action/label, and params must not be null.
			events.add(name + ": " + (params.containsKey("ti_screen_name") ? "screen " + params.getString("ti_screen_name")
					: params.getString("ti_catagory") + "/" + params.getString("ti_action") + "/" + params.getString("ti_label")));
			// Calls the real method too, so the package still gets every event.
			reflector(Firebase.class, real).logEvent(name, params);
		}

		@ForType(FirebaseAnalytics.class)
		interface Firebase {
			@Direct
			void logEvent(String name, Bundle params);
		}
	}
}

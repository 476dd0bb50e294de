/*
 * Calls TGroupOnLinker the way another app would, using the extras return_path, view_type,
 * phone_nums and call_type, and checks where each request goes. main passes through IntroActivity
 * to MAIN with the numbers already picked. launcher returns a success result and opens nothing.
 * history hands call_time to the intro. The broadcast receiver only logs what it got.
 */
package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import com.talrivia.skt_lmc.external.TGroupOnLinker;
import com.talrivia.skt_lmc.external.TGroupOnReceiver;
import com.talrivia.skt_lmc.ui.activity.IntroActivity;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import unnamed.GroupCallContactLayout;
import unnamed.Logger;

/** Another app opens the app through TGroupOnLinker (and TGroupOnReceiver). */
@RunWith(AppTestRunner.class)
public class ExternalLinkTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.signedIn();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Sets a fixed return_path; phone_nums is a single string with numbers joined by '&'.
	 */
	private Activity link(String viewType, String phoneNums, String callType) {
		return host.start(new Intent().setClass(host.app, TGroupOnLinker.class).putExtra("return_path", "com.example.caller")
				.putExtra("view_type", viewType).putExtra("phone_nums", phoneNums).putExtra("call_type", callType));
	}

	/**
	 * view_type main with numbers and a call type: the intro, then MAIN with the numbers picked for
	 * a call (the device's own number left out).
	 */
	@Test
	public void mainLinkOpensMainWithNumbersPicked() {
		// Sends three numbers with the device's own in the middle; two remain, in +82 form, so
		// 010-9876-5432 becomes +821098765432.
		Activity linker = link("main", "010-9876-5432&" + Host.NUMBER + "&01055556666", "immediately");
		// The linker finishes itself as soon as it has forwarded the request.
		assertTrue(linker.isFinishing());
		IntroActivity intro = host.runUntilOnTop(IntroActivity.class);
		assertNotNull(intro);
		assertEquals("external", intro.getIntent().getStringExtra("run_type"));
		assertEquals("immediately", intro.getIntent().getStringExtra("call_type"));
		// Runs until MAIN opens, then 500 ms more so the passed numbers are picked before
		// selectedContacts is read.
		MAIN main = host.runUntilOnTop(MAIN.class);
		assertNotNull(main);
		host.run(500);
		GroupCallContactLayout picked = Host.layout(main, GroupCallContactLayout.class);
		assertEquals(2, picked.selectedContacts.size());
		assertTrue(picked.containsNumber("+821098765432"));
		assertTrue(picked.containsNumber("+821055556666"));
	}

	/**
	 * launcher answers the caller and opens nothing; history opens the intro with the call time; a
	 * call type that is not one of the four is dropped; the receiver only logs launcher.
	 */
	@Test
	public void launcherAnswersCallerHistoryOpensIntro() {
		Activity linker = link("launcher", "", "");
		assertEquals(Activity.RESULT_OK, shadowOf(linker).getResultCode());
		Intent result = shadowOf(linker).getResultIntent();
		assertTrue(result.getBooleanExtra("result", false));
		// A successful launcher request returns result_code 1000 with the description "success".
		assertEquals(1000, result.getIntExtra("result_code", 0));
		assertEquals("success", result.getStringExtra("result_desc"));
		host.run(200);
		// Passes if top() returns null, meaning no activity has come to the front.
		assertNull("no screen opens", host.top());

		// A history request without return_path still starts the intro and carries the call time
		// as a long.
		linker = host.start(new Intent().setClass(host.app, TGroupOnLinker.class)
				.putExtra("view_type", "history").putExtra("call_time", 1234L));
		Intent next = shadowOf(linker).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1234L, next.getLongExtra("call_time", 0));

		linker = link("main", "01055556666", "later");
		// "later" is not an accepted call type, so the intro starts without a call_type extra.
		assertFalse(shadowOf(linker).getNextStartedActivity().hasExtra("call_type"));

		// Turns logging on so the receiver's line reaches ShadowLog.
		Logger.setEnabled(true);
		host.app.sendBroadcast(new Intent().setClass(host.app, TGroupOnReceiver.class).putExtra("view_type", "launcher"));
		// Idles the main looper so the broadcast is delivered before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("TGroupOnReceiver").get(0).msg.endsWith("recved data : launcher"));
	}
}

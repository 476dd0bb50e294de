/*
 * Drives sign-up through the app's screens, each test on a fresh Host built in setUp and closed in
 * tearDown. Both tests share reachPhonePage, which walks launch, permission screen, guide and
 * terms up to the phone page. From there one test requests and receives the SMS code, then checks
 * that MAIN opens and that the server, the local tables and the contact list agree. The other
 * enters a wrong code and checks that nothing is joined.
 */
package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.activity.JoinActivity;
import com.talrivia.skt_lmc.ui.activity.MAIN;
import com.talrivia.skt_lmc.ui.activity.PermissionActivity;

import standin.State;
import unnamed.AppPropertiesTable;
import unnamed.BaseLayout;
import unnamed.ContactTable;
import unnamed.JoinStep2Page;
import unnamed.JoinStep3Page;
import unnamed.ServiceAgreePopup;

/** Sign-up: from the first screen through the join steps to MAIN, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class SignUpTest {
	/**
	 * Joined on the server before launch and also put in the device contacts, so the uploaded
	 * address book holds one known member to match.
	 */
	private static final String FRIEND = "01098765432";
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Launch, permission screen, guide, terms, phone and code (delivered by SMS): MAIN, with the
	 * address book uploaded and the friend among it known by iuid.
	 */
	@Test
	public void signUpFromFirstScreenToMain() {
		// Joined first so the server already holds this member's iuid when the address book
		// arrives; the final check compares against it.
		State.Member friend = host.server.state.join(FRIEND);
		host.contacts.add("Kim", FRIEND);
		// A second contact, not a member and in dashed form; the upload check waits for exactly
		// two entries.
		host.contacts.add("Lee", "010-5555-6666");
		JoinStep3Page phonePage = reachPhonePage();
		click(phonePage, R.id.ID_INTRO_STEP3_AUTH_BTN_REQUEST);
		String sent = host.app.getString(R.string.intro_step3_auth_request);
		// The test waits for the request toast before delivering the code.
		assertTrue("SMS code issued (201)", host.runUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast())));

		host.deliverSmsCode(Host.NUMBER);
		assertNotNull("MAIN opens", host.runUntilOnTop(MAIN.class));

		State.Member member = host.server.state.member(Host.NUMBER);
		assertNotNull("joined at the stand-in", member);
		AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
		assertTrue(props.isJoined());
		assertEquals(member.iuid, props.getIuid());
		assertEquals(member.authKey, props.getAuthKey());

		// Polled, since the upload can finish after MAIN is already on top.
		assertTrue("address book uploaded", host.runUntil(() -> member.contacts.size() == 2));
		ContactTable table = (ContactTable) SQLiteSet.getTableFor(ContactTable.class);
		assertTrue("friend known", host.runUntil(() -> table.query(FRIEND).size() == 1
				&& friend.iuid.equals(table.query(FRIEND).get(0).get("iuid"))));
	}

	/** A wrong code: the code page stays, with its message. */
	@Test
	public void wrongCodeKeepsUserOnCodePage() {
		JoinStep3Page phonePage = reachPhonePage();
		click(phonePage, R.id.ID_INTRO_STEP3_AUTH_BTN_REQUEST);
		String sent = host.app.getString(R.string.intro_step3_auth_request);
		assertTrue(host.runUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast())));
		String code = host.server.smsCodeFor(Host.NUMBER);
		// One more than the issued code, wrapped to four digits: 0427 gives 0428, and 9999 gives
		// 0000.
		String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
		((EditText) phonePage.findViewById(R.id.ID_INTRO_STEP3_AUTH_EDIT_NO)).setText(wrong);
		click(phonePage, R.id.ID_INTRO_STEP3_BTN_NEXT);
		String message = host.app.getString(R.string.intro_step3_auth_not_matched);
		assertTrue(host.runUntil(() -> message.equals(ShadowToast.getTextOfLatestToast())));
		// The extra second lets any late screen change happen before checking that the phone page
		// is still shown and no member exists.
		host.run(1000);
		assertTrue(host.top() instanceof JoinActivity);
		assertTrue(phonePage.isShown());
		assertNull(host.server.state.member(Host.NUMBER));
	}

	/** Launch to the phone page: permission screen Next, guide Next, a terms link, the three required terms, Next. */
	private JoinStep3Page reachPhonePage() {
		host.launch();
		PermissionActivity permission = host.runUntilOnTop(PermissionActivity.class);
		assertNotNull(permission);
		permission.findViewById(R.id.ID_INTRO_STEP_BTN_NEXT).performClick();
		JoinActivity join = host.runUntilOnTop(JoinActivity.class);
		assertNotNull(join);
		host.run(500);
		join.findViewById(R.id.ID_INTRO_STEP_BTN_NEXT).performClick();
		host.run(1000);
		JoinStep2Page terms = Host.layout(join, JoinStep2Page.class);
		// Opening the service terms and pressing back must return the same terms page instance,
		// before any box is ticked.
		click(terms, R.id.tv_service_agree);
		assertTrue("terms page opens", Host.layout(join, BaseLayout.class) instanceof ServiceAgreePopup);
		join.onBackPressed();
		host.run(1000);
		assertEquals("back to the terms", terms, Host.layout(join, BaseLayout.class));
		Button next = (Button) terms.findViewById(R.id.ID_INTRO_STEP_BTN_NEXT);
		// Next stays disabled until all three required boxes are ticked; with two of three ticked
		// it must still be disabled.
		assertFalse(next.isEnabled());
		click(terms, R.id.bt_service_agree);
		click(terms, R.id.bt_privacy_agree);
		assertFalse("age-14 box still unticked", next.isEnabled());
		click(terms, R.id.bt_14_agree);
		assertTrue(next.isEnabled());
		next.performClick();
		host.run(1000);
		return Host.layout(join, JoinStep3Page.class);
	}

	/**
	 * Clicks a child by id, then runs the host for 200 ms before the next step.
	 */
	private void click(View page, int id) {
		page.findViewById(id).performClick();
		host.run(200);
	}
}

package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ui.activity.JoinActivity;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import standin.Scs;
import standin.State;
import unnamed.AppPropertiesTable;
import unnamed.PrefStore;
import unnamed.ServerConfigDb;

/** A member's start: the joined flag is set, the intro authenticates and opens MAIN. */
@RunWith(AppTestRunner.class)
public class MemberStartTest {
	/**
	 * Each test builds its own Host, and tearDown closes it.
	 */
	private Host host;
	private State.Member member;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		// The member is joined on the server before launch, so the intro's authentication can find
		// the iuid and key stored below.
		member = host.server.state.join(Host.NUMBER);
		// What an earlier sign-up on this device left: the permission screen passed, the joined
		// flag, the iuid and auth key.
		PrefStore.putBoolean(host.app, "set_permission", true);
		AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
		props.setJoinedFlag("Y");
		props.setIuid(member.iuid);
		props.setAuthKey(member.authKey);
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void memberStartReachesMainWithServerRows() {
		host.launch();
		assertNotNull("MAIN opens", host.runUntilOnTop(MAIN.class));
		ServerConfigDb servers = (ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class);
		// MAIN can be on top before the server rows are stored, so wait for the WEB http row
		// before any row is read.
		assertTrue(host.runUntil(() -> servers.selectByIdAndProtocol(Integer.parseInt(Scs.WEB), "http").size() == 1));
		// Every service's http row must point at the one test server's HTTP port. LCS also needs a
		// tcp row on the server's TCP port.
		for (String id : new String[] { Scs.LCS, Scs.CS, Scs.LSS, Scs.WEB })
			assertEquals("http row of " + id, Integer.toString(host.server.port()),
					servers.getPort(servers.selectByIdAndProtocol(Integer.parseInt(id), "http").get(0)));
		assertEquals(Integer.toString(host.server.tcpPort()),
				servers.getPort(servers.selectByIdAndProtocol(Integer.parseInt(Scs.LCS), "tcp").get(0)));
		AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
		// The phone number arrives after MAIN opens, so this polls instead of reading once.
		assertTrue("profile stored", host.runUntil(() -> member.number.equals(props.getPhoneNo())));
	}

	/** Auth answered 403 (the auth key is no longer valid): the error, then back to sign-up. */
	@Test
	public void auth403LeadsBackToSignUp() {
		AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
		// The intro authenticates with this stored key instead of member.authKey.
		props.setAuthKey("0000000000000000");
		host.launch();
		String message = host.app.getString(R.string.popup_error_groupcall_auth);
		assertTrue("error shown", host.runUntil(() -> message.equals(host.popupText(R.id.ID_POPUP_NORMAL_MESSAGE))));
		host.popup().getContentView().findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT).performClick();
		assertNotNull("back to sign-up", host.runUntilOnTop(JoinActivity.class));
	}

	/** Auth answered 406 (the account is suspended): the server's message is shown. */
	@Test
	public void auth406ShowsServerMessage() {
		// Set before launch so the auth answer already carries this message.
		member.suspension = "This account is suspended.";
		host.launch();
		assertTrue(host.runUntil(() -> member.suspension.equals(host.popupText(R.id.ID_POPUP_MSG_CONTENTS))));
	}
}

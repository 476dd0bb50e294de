package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import standin.State;
import unnamed.ContactSearchView;
import unnamed.GroupCallContactLayout;

/** The address book: synced to the server at each start, friends loaded, searched in the picker. */
@RunWith(AppTestRunner.class)
public class ContactsTest {
	private Host host;
	private State.Member member;
	private MAIN main;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		// The signed-in member whose contacts the server stores.
		member = host.synced();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Added, renamed and deleted entries reach the server at the next start; a member contact is a
	 * friend, with the picture they uploaded.
	 */
	@Test
	public void changesAreSyncedAndFriendsLoaded() throws Exception {
		State.Member kimMember = host.server.state.join("01022223333");
		// Picture and thumbnail bytes differ, so the assertion shows that the thumbnail URL serves
		// the thumbnail.
		kimMember.picture = new byte[] { 1, 2, 3 };
		kimMember.pictureThumbnail = new byte[] { 4, 5 };
		long kim = host.contacts.add("Kim Minsu", "010-2222-3333");
		long lee = host.contacts.add("Lee Jiwoo", "010-4444-5555");
		host.launch();
		// Both contacts reach the server, but only Kim has joined, so only Kim becomes a friend.
		assertTrue(host.runUntil(() -> member.contacts.size() == 2));
		assertTrue(host.runUntil(() -> friend("010-2222-3333") != null));
		// The thumbnail is a URL, so the bytes are read back from the server.
		try (java.io.InputStream in = new java.net.URL(friend("010-2222-3333").getThumbnail()).openStream()) {
			assertEquals("[4, 5]", java.util.Arrays.toString(in.readAllBytes()));
		}

		host.contacts.rename(kim, "Kim Minsoo");
		host.contacts.remove(lee);
		host.contacts.add("Park Seojun", "010-6666-7777");
		// Changes are sent at start, so a restart is needed for them to reach the server.
		host.restart();
		// Kim renamed, Lee removed, Park added. Names are sorted before comparing.
		assertTrue(host.runUntil(() -> names().equals("[Kim Minsoo, Park Seojun]")));
	}

	/** An address book emptied after a sync: every synced contact is deleted at the server. */
	@Test
	public void emptiedAddressBookDeletesEveryContact() throws Exception {
		long kim = host.contacts.add("Kim Minsu", "010-2222-3333");
		long lee = host.contacts.add("Lee Jiwoo", "010-4444-5555");
		host.launch();
		assertTrue(host.runUntil(() -> member.contacts.size() == 2));

		host.contacts.remove(kim);
		host.contacts.remove(lee);
		host.restart();
		// An empty address book must still send the deletions, not skip the sync.
		assertTrue(host.runUntil(() -> member.contacts.isEmpty()));
	}

	/** The picker finds a contact by part of its name, of its number, and by Korean initial consonants. */
	@Test
	public void searchByNameNumberAndInitials() {
		host.contacts.add("Kim Minsu", "010-2222-3333");
		host.contacts.add("김지우", "010-4444-5555");
		host.launch();
		main = host.runUntilOnTop(MAIN.class);
		// Gives startup time to load the contacts before the tab is opened.
		host.run(3000);
		main.findViewById(R.id.ID_MAIN_PAGER_TAB_GROUPCALL).performClick();
		host.run(1500);
		ContactSearchView search = Host.layout(main, GroupCallContactLayout.class).searchView;
		assertTrue(host.runUntil(() -> search.contacts.size() == 2));
		assertEquals("[Kim Minsu]", results(search, "minsu", "[Kim Minsu]"));
		assertEquals("[김지우]", results(search, "4444", "[김지우]"));
		// Clearing the search restores both contacts, so the initials search filters the full
		// list.
		search.getEditSearch().setText("");
		assertTrue(host.runUntil(() -> search.contacts.size() == 2));
		// Matches the initial consonants of 김지우, not any text typed as is.
		assertEquals("[김지우]", results(search, "ㄱㅈ", "[김지우]"));
	}

	/** The names listed after typing the key (waiting until the expected list shows, or 60 s). */
	private String results(ContactSearchView search, String key, String expected) {
		search.getEditSearch().setText(key);
		// The result of runUntil is ignored, so a failed assertion shows the list actually shown.
		host.runUntil(() -> names(search).equals(expected));
		return names(search);
	}

	private static String names(ContactSearchView search) {
		java.util.List<String> names = new java.util.ArrayList<>();
		// a copy: the search fills the list on its own thread
		for (Object c : search.contacts.toArray())
			names.add(c == null ? null : ((ContactObject) c).getDisplayName());
		return names.toString();
	}

	private ContactObject friend(String number) {
		for (ContactObject c : Storage.getInstance().getContactObjectContainer().getList())
			if (c.getPhoneNumber().replace("-", "").equals(number.replace("-", "")) && c.getIuid() != null && !c.getIuid().isEmpty())
				return c;
		return null;
	}

	private String names() {
		java.util.List<String> names = new java.util.ArrayList<>();
		// Locked on the server state while its contacts are read, since the server changes them on
		// other threads.
		synchronized (host.server.state) {
			for (State.Contact c : member.contacts.values())
				names.add(c.name);
		}
		java.util.Collections.sort(names);
		return names.toString();
	}
}

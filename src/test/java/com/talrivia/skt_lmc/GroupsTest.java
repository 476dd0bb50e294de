package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.talrivia.skt_lmc.ui.activity.MAIN;

import standin.State;
import unnamed.GroupCallContactLayout;
import unnamed.MainPagerFavoriteUI;
import unnamed.MainUI;

/** Favourite groups: made by picking contacts and naming them, renamed, removed. */
@RunWith(AppTestRunner.class)
public class GroupsTest {
	private Host host;
	private State.Member member;
	private MAIN main;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		member = host.signedUp();
		host.contacts.add("Kim Minsu", "010-2222-3333");
		host.contacts.add("Lee Jiwoo", "010-4444-5555");
		host.launch();
		main = host.runUntilOnTop(MAIN.class);
		host.run(3000);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** The user picks contacts, names the group: the server has it, it is listed, and again after a restart. */
	@Test
	public void createGroupFromPicker() throws Exception {
		GroupCallContactLayout picker = openPicker();
		Host.tap(picker, "Kim Minsu");
		Host.tap(picker, "Lee Jiwoo");
		picker.findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM).performClick();
		host.run(500);
		nameGroup("Team");
		assertTrue(host.runUntil(() -> member.groups.size() == 1));
		State.Group group = member.groups.values().iterator().next();
		assertEquals("Team", group.name);
		assertEquals(2, group.contacts.size());
		assertTrue(host.runUntil(() -> host.app.getString(R.string.favorite_msg_creategroup).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(host.runUntil(() -> favourites().contains("Team")));

		host.restart();
		main = host.runUntilOnTop(MAIN.class);
		assertTrue(host.runUntil(() -> favourites().contains("Team")));
	}

	private java.util.List<String> favourites() {
		MainPagerFavoriteUI page = Host.layout(main, MainUI.class).tabAdapter.favoritePage;
		return Host.texts(page.recyclerView);
	}

	private GroupCallContactLayout openPicker() {
		main.findViewById(R.id.ID_MAIN_BTN_DETAIL_LAYOUT).performClick();
		host.run(500);
		main.findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU_FAVORITE).performClick();
		host.run(1500);
		return Host.layout(main, GroupCallContactLayout.class);
	}

	private void nameGroup(String name) {
		((EditText) host.popup().getContentView().findViewById(R.id.ID_POPUP_EDIT)).setText(name);
		host.popup().getContentView().findViewById(R.id.ID_POPUP_EDIT_BTN_RIGHT_NEW).performClick();
		host.run(500);
	}
}

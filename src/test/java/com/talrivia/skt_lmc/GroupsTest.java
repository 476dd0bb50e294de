package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ui.activity.MAIN;
import com.talrivia.skt_lmc.ui.groupcall.GroupCallEndUIActivity;

import standin.State;
import unnamed.BlockManager;
import unnamed.ContactSearchView;
import unnamed.GroupCallContactLayout;
import unnamed.GroupCallGroupDeleteView;
import unnamed.GroupCallMainUI;
import unnamed.MainPagerFavoriteUI;
import unnamed.MainUI;
import unnamed.MemberProfileUi;

/**
 * Favourite groups: made by picking contacts and naming them or from a call's room, renamed,
 * removed from each place that offers it; a member's profile from a call's room, followed and blocked.
 */
@RunWith(AppTestRunner.class)
public class GroupsTest {
	private Host host;
	private State.Member member;
	private MAIN main;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		member = host.synced();
		// Kim uses the app; Lee is only an address-book contact.
		host.server.state.join("01022223333");
		host.contacts.add("Kim Minsu", "010-2222-3333");
		host.contacts.add("Lee Jiwoo", "010-4444-5555");
	}

	private void start() {
		host.launch();
		main = host.runUntilOnTop(MAIN.class);
		// The start syncs the address book and then loads it; the user opens the picker after.
		assertTrue(host.runUntil(() -> Storage.getInstance().getContactObjectContainer().count() >= 2));
		// Lets loading finish before the picker is opened.
		host.run(1000);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/** The user picks contacts, names the group: the server has it, it is listed, and again after a restart. */
	@Test
	public void createGroupFromPicker() throws Exception {
		start();
		createGroup("Team", "Kim Minsu", "Lee Jiwoo");
		State.Group group = member.groups.values().iterator().next();
		assertEquals("Team", group.name);
		assertEquals(2, group.contacts.size());
		assertToast(host.app.getString(R.string.favorite_msg_creategroup));

		// After a restart the group must be listed again, not only kept in memory.
		host.restart();
		main = host.runUntilOnTop(MAIN.class);
		assertTrue(host.runUntil(() -> favourites().contains("Team")));
	}

	/** Renamed from the group's sheet (More, Edit name): the server has the new name. */
	@Test
	public void renameFromSheet() {
		start();
		State.Group group = createGroup("Team", "Kim Minsu");
		openSheet("Team").findViewById(R.id.ID_MAIN_FAVORITE_POPUP_GROUP_EDIT).performClick();
		host.run(500);
		nameGroup("Friends");
		assertTrue(host.runUntil(() -> "Friends".equals(member.groups.get(group.gid).name)));
		assertToast(host.app.getString(R.string.popup_msg_modify_roomname, "Friends"));
		assertTrue(host.runUntil(() -> favourites().contains("Friends")));
	}

	/** Removed from the sheet (Delete) and in edit mode (the cell's remove button), each after a confirm. */
	@Test
	public void removeFromSheetAndEditMode() {
		start();
		createGroup("Team", "Kim Minsu");
		createGroup("Family", "Lee Jiwoo");
		openSheet("Team").findViewById(R.id.ID_MAIN_FAVORITE_POPUP_DELETE).performClick();
		confirm();
		assertTrue(host.runUntil(() -> member.groups.size() == 1));
		assertToast(host.app.getString(R.string.favorite_msg_deletegroup));

		// Edit mode is reached through the detail menu; the remove button found is the only
		// remaining cell's, "Family".
		main.findViewById(R.id.ID_MAIN_BTN_DETAIL_LAYOUT).performClick();
		host.run(500);
		main.findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU_EDIT).performClick();
		host.run(500);
		favouritesPage().recyclerView.findViewById(R.id.favorite_menu_cancel).performClick();
		confirm();
		assertTrue(host.runUntil(() -> member.groups.isEmpty()));
		// With no groups left the favourites page shows its empty view.
		assertTrue(host.runUntil(() -> favouritesPage().noDataView.isShown()));
	}

	/** On the group's screen: its star removes it after a confirm, and so does deleting all its members. */
	@Test
	public void removeFromGroupScreen() {
		start();
		createGroup("Team", "Kim Minsu");
		createGroup("Family", "Kim Minsu", "Lee Jiwoo");
		openGroup("Team").findViewById(R.id.ID_GROUP_CALL_TITLE_BTN_ADD_FAVORITE).performClick();
		confirm();
		assertTrue(host.runUntil(() -> member.groups.size() == 1));
		assertToast(host.app.getString(R.string.favorite_msg_deletegroup));
		// Leaves the group's screen and returns to the favourites.
		main.onBackPressed();
		host.run(500);

		GroupCallMainUI family = openGroup("Family");
		family.findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_BTN_OPTION).performClick();
		family.findViewById(R.id.ID_GROUP_CALL_MAIN_OPTION_MEMBER_DEL).performClick();
		host.run(500);
		GroupCallGroupDeleteView select = Host.layout(main, GroupCallGroupDeleteView.class);
		// Deleting every member removes the group itself, with its own toast.
		select.allCheckButton.performClick();
		select.deleteButton.performClick();
		assertTrue(host.runUntil(() -> member.groups.isEmpty()));
		assertToast(host.app.getString(R.string.popup_msg_deletegroup, "Family"));
	}

	/** The group screen's add button: the contact picked in the picker joins the group's members. */
	@Test
	public void addMemberOnGroupScreen() {
		start();
		createGroup("Team", "Kim Minsu");
		GroupCallMainUI team = openGroup("Team");
		team.findViewById(R.id.ID_GROUP_CALL_MAIN_TITLE_BTN_MEMBER_ADD).performClick();
		host.run(1500);
		GroupCallContactLayout picker = Host.layout(main, GroupCallContactLayout.class);
		assertTrue(host.runUntil(() -> Host.withText(picker, "Lee Jiwoo") != null));
		Host.tap(picker, "Lee Jiwoo");
		android.view.View confirm = picker.findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM);
		assertTrue(confirm.isShown());
		confirm.performClick();
		assertTrue(host.runUntil(() -> Host.withText(team, "Lee Jiwoo") != null));
	}

	/** A call's room in the history: its star makes a favourite group of the room's members, after a notice. */
	@Test
	public void addFromHistoryRoom() {
		start();
		callFromPicker("Kim Minsu", "Lee Jiwoo");
		host.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		host.runUntilOnTop(GroupCallEndUIActivity.class).findViewById(R.id.ID_GROUP_CALL_END_BTN_HOME).performClick();
		main = host.runUntilOnTop(MAIN.class);
		android.view.View star = openHistoryRoom("Kim Minsu, Lee Jiwoo").findViewById(R.id.ID_GROUP_CALL_TITLE_BTN_ADD_FAVORITE);
		assertFalse(star.isSelected());
		star.performClick();
		host.run(300);
		// The history star's notice is a Dialog, not the popup that confirm() answers, so it is
		// reached through ShadowDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.ID_POPUP_BTN_RIGHT).performClick();
		assertTrue(host.runUntil(() -> star.isSelected() && member.groups.size() == 1));
		State.Group group = member.groups.values().iterator().next();
		// The group takes the room's name, the members' names joined by ", ".
		assertEquals("Kim Minsu, Lee Jiwoo", group.name);
		assertEquals(2, group.contacts.size());
		assertToast(host.app.getString(R.string.favorite_msg_creategroup));
	}

	/**
	 * A member's profile, from the picture by their note in the call room's history (during the
	 * call): it shows the member with the status the server gives (Inquire).
	 */
	@Test
	public void memberProfileFromNote() throws Exception {
		start();
		State.Room room = callFromPicker("Kim Minsu");
		host.server.lcsTcp.note(host.server.state.member("01022223333"), null, "Running late");
		assertTrue(host.runUntil(() -> !Storage.getInstance().getRuntime().getRoom().getHistoryObject().getNoteASet().isEmpty()));
		main.onBackPressed(); // leaves the picker
		host.run(500);
		GroupCallMainUI screen = openHistoryRoom("Kim Minsu");
		Host.tap(screen, "History");
		assertTrue(host.runUntil(() -> Host.withText(screen, "All members") != null));
		Host.tap(screen, "All members");
		assertTrue(host.runUntil(() -> main.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_IMG_THUMB) != null));
		// Changed after the room has loaded, so the profile must fetch the status and the blocked
		// state when it opens.
		host.server.state.member("01022223333").statusMessage = "At the office";
		String kim = host.server.state.member("01022223333").iuid;
		member.blocked.add(kim);
		main.findViewById(R.id.ID_TIMELINE_CHATTING_RECV_IMG_THUMB).performClick();
		assertTrue(host.runUntil(() -> Host.withText(screen.profileContainer, "At the office") != null));
		assertTrue(screen.profileContainer.getChildAt(0) instanceof MemberProfileUi);
		assertTrue(Host.texts(screen.profileContainer).contains("Kim Minsu"));
		// Kim was blocked: following unblocks (FollowAdd, Unblock); blocking again unfollows (Block, FollowDelete)
		View block = screen.profileContainer.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_BLOCKUSER);
		assertTrue(host.runUntil(block::isSelected)); // shown blocked, as the server says
		screen.profileContainer.findViewById(R.id.ID_GROUP_CALL_PROFILE_BTN_FOLLOW).performClick();
		assertTrue(host.runUntil(() -> member.following.contains(kim) && member.blocked.isEmpty() && !block.isSelected()));
		block.performClick();
		assertTrue(host.runUntil(() -> member.blocked.contains(kim) && member.following.isEmpty()
				&& BlockManager.getInstance().contacts.size() == 1)); // the app's list, after the server answers
	}

	/** Naming checks: an empty name shows the hint, a name in use is refused; neither reaches the server. */
	@Test
	public void nameChecks() {
		start();
		createGroup("Team", "Kim Minsu");
		GroupCallContactLayout picker = openPicker();
		assertTrue(host.runUntil(() -> Host.withText(picker, "Lee Jiwoo") != null));
		Host.tap(picker, "Lee Jiwoo");
		picker.findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM).performClick();
		host.run(500);
		// An empty name only shows the hint; the popup stays open for the next name.
		nameGroup("");
		assertToast(host.app.getString(R.string.popup_hint_groupname));
		nameGroup("Team");
		assertToast(host.app.getString(R.string.group_call_exist_group_name, "Team"));
		host.run(1000);
		// Neither name was sent, so only the first group exists.
		assertEquals(1, member.groups.size());
	}

	/** A group takes at most 99 others: picking one more shows the limit. */
	@Test
	public void tooManyMembers() {
		// 98 friends plus Kim and Lee make 100 contacts. Picking all 100 stops at 99, since the
		// user counts toward the 100 in the toast.
		for (int i = 0; i < 98; i++)
			host.contacts.add(String.format("Friend %02d", i), String.format("010-5000-%04d", i));
		start();
		GroupCallContactLayout picker = openPicker();
		ContactSearchView search = picker.searchView;
		assertTrue(host.runUntil(() -> search.contacts.size() == 100));
		android.widget.ListView list = search.listView.getWrappedList();
		for (int i = 0; i < 100; i++)
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		assertEquals(99, picker.selectedContacts.size());
		assertToast(host.app.getString(R.string.toast_group_call_max, 100));
	}

	private State.Group createGroup(String name, String... contacts) {
		GroupCallContactLayout picker = openPicker();
		for (String contact : contacts) {
			assertTrue(host.runUntil(() -> Host.withText(picker, contact) != null));
			Host.tap(picker, contact);
		}
		picker.findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM).performClick();
		host.run(500);
		nameGroup(name);
		// The cell can show before the server holds the group, so the lookup below waits another
		// second.
		assertTrue(host.runUntil(() -> favourites().contains(name)));
		host.run(1000);
		for (State.Group g : member.groups.values())
			if (g.name.equals(name))
				return g;
		// Reached when the server has no group of that name.
		throw new AssertionError("no group " + name + " at the server");
	}

	/**
	 * The user calls the contacts picked on the main screen's call page; the phone goes off-hook and
	 * the bridge connects Kim. Returns the stand-in's room.
	 */
	private State.Room callFromPicker(String... contacts) {
		main.findViewById(R.id.ID_MAIN_PAGER_TAB_GROUPCALL).performClick();
		host.run(1500);
		GroupCallContactLayout picker = Host.layout(main, GroupCallContactLayout.class);
		for (String contact : contacts) {
			assertTrue(host.runUntil(() -> Host.withText(picker, contact) != null));
			Host.tap(picker, contact);
		}
		picker.findViewById(R.id.ID_CONTACT_BTN_IDLE_CALL).performClick();
		assertTrue(host.runUntil(() -> !host.outside.isEmpty()));
		host.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		State.Room room = host.server.state.rooms.values().iterator().next();
		// Only Kim uses the app, so Kim's join marks the bridge as connected.
		assertTrue(host.runUntil(() -> room.member("01022223333").joined));
		host.run(1000);
		return room;
	}

	/** The call's room, opened from the history page. */
	private GroupCallMainUI openHistoryRoom(String name) {
		android.view.View decor = main.getWindow().getDecorView();
		Host.tap(decor, "History");
		assertTrue(host.runUntil(() -> Host.withText(decor, name) != null));
		Host.tap(decor, name);
		assertTrue(host.runUntil(() -> Host.withText(decor, "Group call") != null));
		return Host.layout(main, GroupCallMainUI.class);
	}

	/** The group's screen, opened from its favourites cell. */
	private GroupCallMainUI openGroup(String name) {
		android.view.View cell = (android.view.View) Host.withText(favouritesPage().recyclerView, name).getParent();
		// The name's view sits deep in the cell; walks up until a parent holds the thumbnail.
		while (cell.findViewById(R.id.ll_favorite_thumb) == null)
			cell = (android.view.View) cell.getParent();
		cell.findViewById(R.id.ll_favorite_thumb).performClick();
		assertTrue(host.runUntil(() -> Host.withText(main.getWindow().getDecorView(), "Group call") != null));
		return Host.layout(main, GroupCallMainUI.class);
	}

	/** The sheet of the favourite group, opened with its More button. */
	private android.view.View openSheet(String name) {
		android.view.View cell = (android.view.View) Host.withText(favouritesPage().recyclerView, name).getParent();
		while (cell.findViewById(R.id.favorite_menu_more) == null)
			cell = (android.view.View) cell.getParent();
		cell.findViewById(R.id.favorite_menu_more).performClick();
		host.run(500);
		return Host.layout(main, MainUI.class).getBottomLayout();
	}

	private void confirm() {
		// Gives the popup time to appear; it is not waited for as in GroupCallTest.
		host.run(300);
		host.popup().getContentView().findViewById(R.id.ID_POPUP_NORMAL_BTN_RIGHT).performClick();
		host.run(500);
	}

	private void assertToast(String text) {
		// Waits, since the toast may come only after the server answers.
		assertTrue(text, host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	private MainPagerFavoriteUI favouritesPage() {
		return Host.layout(main, MainUI.class).tabAdapter.favoritePage;
	}

	private java.util.List<String> favourites() {
		return Host.texts(favouritesPage().recyclerView);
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

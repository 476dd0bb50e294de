/*
 * Checks that picking one of the built-in pictures from the drawer's photo menu reaches the server
 * as the member's picture and thumbnail. Each test gets a fresh Host with a signed-in member and
 * closes it afterwards; start launches the app and waits for the main screen before any tap.
 */
package com.talrivia.skt_lmc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.talrivia.skt_lmc.ui.activity.MAIN;
import com.talrivia.skt_lmc.ui.join.DefaultImages;

import standin.State;

/** The member's own profile picture and other members' profiles. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
	private Host host;
	private State.Member member;
	private MAIN main;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		member = host.signedIn();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void start() {
		host.launch();
		main = host.runUntilOnTop(MAIN.class);
		// Lets 3000 ms pass on the host before the test taps anything.
		host.run(3000);
	}

	/** Photo in the drawer, the built-in pictures, one picked: it is uploaded as the profile picture. */
	@Test
	public void defaultPictureIsUploaded() {
		start();
		// Clearing the server's picture means the final wait passes only once a new upload sets
		// it.
		member.picture = null;
		main.findViewById(R.id.ID_MAIN_BTN_TITLE_DRAWER_LAYOUT).performClick();
		host.run(500);
		main.findViewById(R.id.ID_MAIN_LEFT_PHOTO).performClick();
		host.run(500);
		host.tap(host.app.getString(R.string.image_edit_emoticon));
		DefaultImages images = host.runUntilOnTop(DefaultImages.class);
		assertNotNull(images);
		GridView grid = images.findViewById(R.id.default_gridview);
		// Clicks the third cell (position 2, id 2), so the grid needs at least three laid-out
		// children.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		images.findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM).performClick();
		assertNotNull(host.runUntilOnTop(MAIN.class));
		assertTrue(host.runUntil(() -> member.picture != null && member.pictureThumbnail != null));
	}
}

package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.talrivia.skt_lmc.ui.activity.MAIN;

import standin.State;
import unnamed.MainUI;
import unnamed.PrefStore;

/** The main screen: its pages, leaving it, sharing the app, the event popup. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
	private Host host;
	private MAIN main;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.signedIn();
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void start() {
		host.launch();
		main = host.runUntilOnTop(MAIN.class);
		// Gives the main screen three seconds after it comes on top before a test touches it.
		host.run(3000);
	}

	/** History and favourites pages, switched by their tabs; the second back press leaves. */
	@Test
	public void pagesAndBackTwiceLeaves() {
		start();
		MainUI ui = Host.layout(main, MainUI.class);
		TextView title = main.findViewById(R.id.ID_MAIN_TAB_TITLE_TEXT);
		assertEquals(host.app.getString(R.string.main_tab_history), title.getText().toString());
		main.findViewById(R.id.ID_MAIN_PAGER_TAB_FAVORITE).performClick();
		host.run(1000);
		assertEquals(1, ui.tabAdapter.getViewPager().getCurrentItem());
		assertEquals(host.app.getString(R.string.main_tab_favorite), title.getText().toString());
		main.findViewById(R.id.ID_MAIN_PAGER_TAB_HISTORY).performClick();
		host.run(1000);
		assertEquals(0, ui.tabAdapter.getViewPager().getCurrentItem());

		long first = System.currentTimeMillis();
		main.onBackPressed();
		// The app drops a press within 400 ms of the last one and leaves on one within 3 s (wall clock).
		host.runUntil(() -> System.currentTimeMillis() - first > 500);
		// One press only arms the leave.
		assertFalse(main.isFinishing());
		main.onBackPressed();
		host.run(500);
		// Either counts, since the finish may already have run within the 500 ms.
		assertTrue(main.isFinishing() || main.isDestroyed());
	}

	/** Share in the drawer opens the system's chooser with the app's message. */
	@Test
	public void shareTheApp() {
		start();
		main.findViewById(R.id.ID_MAIN_BTN_TITLE_DRAWER_LAYOUT).performClick();
		host.run(500);
		main.findViewById(R.id.ID_MAIN_LEFT_SHARE).performClick();
		host.run(500);
		// The chooser is the latest intent sent outside.
		Intent chooser = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(host.app.getString(R.string.recommend_text_normal)));
	}

	/**
	 * A running promotion from the config shows in the event popup once its image has loaded;
	 * after "Don't show again" it stays closed on the next start.
	 */
	@Test
	public void eventPopupFromConfigUntilDontShowAgain() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 20×20 PNG, because the popup shows only once its image has loaded.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		host.server.state.events.add(new State.Event(7, png.toByteArray(), "http://127.0.0.1/event/7"));
		start();
		assertTrue(host.runUntil(() -> eventPopup() != null));
		// The box must be ticked before closing for the choice to be kept.
		eventPopup().findViewById(R.id.ID_POPUP_EVENT_CHECK).performClick();
		eventPopup().findViewById(R.id.ID_POPUP_EVENT_BTN).performClick();
		host.run(1000);
		assertEquals(null, eventPopup());
		host.restart();
		main = host.runUntilOnTop(MAIN.class);
		host.run(3000);
		// After the restart the popup stays closed for the same event.
		assertEquals(null, eventPopup());
	}

	/** The showing event popup's content, or null. */
	private android.view.View eventPopup() {
		android.widget.PopupWindow popup = host.popup();
		return popup != null && popup.getContentView().findViewById(R.id.ID_POPUP_EVENT_PAGER) != null ? popup.getContentView() : null;
	}

	/** Back after a week away, the history starts with a tip card; tapping it dismisses its category for good. */
	@Test
	public void tipCardAfterAWeekAway() {
		// 8 × 86,400,000 ms is 8 days, just over a week, in the date format the key stores.
		String weekAgo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 8 * 86400000L));
		PrefStore.putString(host.app, "set_last_enter_date", weekAgo);
		start();
		String riding = host.app.getString(R.string.tip_card_use_method_title_riding);
		assertTrue(host.runUntil(() -> Host.withText(main.getWindow().getDecorView(), riding) != null));
		host.tap(riding);
		assertTrue(host.runUntil(() -> Host.withText(main.getWindow().getDecorView(), riding) == null));
		// One tap leaves exactly one entry in the never-show list.
		assertEquals("[11]", PrefStore.getStringList(host.app, "tip_card_never_show_list").toString());
	}
}

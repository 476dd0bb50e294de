package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.talrivia.skt_lmc.ui.activity.MAIN;

import standin.State;
import unnamed.CollectionTermsPage;
import unnamed.FaqListLayout;
import unnamed.FaqUI;
import unnamed.VersionSettingView;

/** The drawer's settings: FAQ, version, terms. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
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

	/**
	 * Waits for MAIN to settle before opening the drawer, then gives the drawer time to open.
	 */
	private void start() {
		host.launch();
		main = host.runUntilOnTop(MAIN.class);
		host.run(3000);
		main.findViewById(R.id.ID_MAIN_BTN_TITLE_DRAWER_LAYOUT).performClick();
		host.run(500);
	}

	/**
	 * The config names a newer version: the start offers the update (Later goes on to the main
	 * screen), the version page shows both versions and its button opens the download page.
	 */
	@Test
	public void newerVersionOffersUpdate() {
		// This version is above the app's own, so the start offers the update.
		host.server.state.appVersion = "99.0.0";
		host.server.state.appDownloadUrl = "market://details?id=com.talrivia.skt_lmc";
		host.launch();
		assertTrue(host.runUntil(() -> host.app.getString(R.string.popup_msg_update).equals(host.popupText(R.id.ID_POPUP_MSG_CONTENTS))));
		// The left button is Later, which goes on to MAIN.
		host.popup().getContentView().findViewById(R.id.ID_POPUP_MSG_BTN_2_LEFT).performClick();
		main = host.runUntilOnTop(MAIN.class);
		host.run(3000);
		main.findViewById(R.id.ID_MAIN_BTN_TITLE_DRAWER_LAYOUT).performClick();
		host.run(500);
		main.findViewById(R.id.ID_MAIN_LEFT_SETTING_VERSION_LAYOUT).performClick();
		host.run(1000);
		VersionSettingView version = Host.layout(main, VersionSettingView.class);
		assertTrue(Host.texts(version).contains(host.app.getString(R.string.setting_version_new, "99.0.0")));
		version.findViewById(R.id.ID_VERSION_BTN_UPDATE).performClick();
		host.run(300);
		// The last intent that left the app opens the download url.
		assertEquals(host.server.state.appDownloadUrl, host.outside.get(host.outside.size() - 1).getDataString());
	}

	/** The terms page shows the privacy terms of the web host to a member. */
	@Test
	public void termsPage() {
		start();
		main.findViewById(R.id.ID_MAIN_LEFT_SETTING_TERMS_LAYOUT).performClick();
		host.run(1000);
		CollectionTermsPage terms = Host.layout(main, CollectionTermsPage.class);
		assertEquals(host.server.url() + "/mobile/html/skt/2.0/privacy.html",
				shadowOf((WebView) terms.findViewById(R.id.ID_SETTING_LAYOUT)).getLastLoadedUrl());
	}

	/** The FAQ list comes in pages of 50; scrolling to its end loads the rest; a row opens its page. */
	@Test
	public void faqListPagesAndOpens() {
		// The 60 FAQs get sids 101 to 160. A page of 50 leaves 10 for the second load.
		for (int i = 1; i <= 60; i++)
			host.server.state.faqs.add(new State.Faq(100 + i, 2, "Question " + i, "2026-01-01", "Answer " + i));
		start();
		main.findViewById(R.id.ID_MAIN_LEFT_SETTING_FAQ_LAYOUT).performClick();
		host.run(1000);
		FaqListLayout faq = Host.layout(main, FaqListLayout.class);
		assertTrue(host.runUntil(() -> faq.items.size() == 50));
		ListView list = faq.findViewById(R.id.ID_SETTING_LIST_FAQ);
		// Row 49 is the last of the first page, and reaching it loads the rest.
		list.setSelection(49);
		host.run(500);
		assertTrue(host.runUntil(() -> faq.items.size() == 60));
		list.setSelection(0);
		host.run(500);
		Host.tap(list, "Question 1");
		host.run(1000);
		FaqUI page = Host.layout(main, FaqUI.class);
		// sid 101 belongs to "Question 1".
		assertEquals(host.server.url() + "/mobile/view/help.html?sid=101&type=1",
				shadowOf((WebView) page.findViewById(R.id.ID_SETTING_LAYOUT)).getLastLoadedUrl());
	}
}

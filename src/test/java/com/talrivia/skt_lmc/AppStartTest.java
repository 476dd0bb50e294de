package com.talrivia.skt_lmc;

import static org.junit.Assert.assertNotNull;

import com.talrivia.skt_lmc.ui.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


/** The app starts as its launcher starts it: the application, then the intro screen. */
@RunWith(AppTestRunner.class)
public class AppStartTest {
	@Test
	public void applicationAndIntroStart() {
		assertNotNull(Robolectric.buildActivity(IntroActivity.class).setup().get());
	}
}

/*
 * Base activity that hosts a RootLayout screen stack and forwards its pause, resume, user-leave
 * hint, destroy, activity results and back presses to it. Subclasses call initRootLayout to
 * inflate their content and find the root by ID_ROOT_LAYOUT, and implement onRootBackPressed for
 * presses the stack does not consume.
 */
package com.talrivia.skt_lmc.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

import unnamed.TimeUtils;

/**
 * 기본적으로 Layout 처리를 담당하는 Activity
 *
 */
public abstract class AbstractBaseActivity extends AppCompatActivity {
	public RootLayout rootLayout;
	public long lastBackPressTime = 0;

	public void initRootLayout(AppCompatActivity activity, int layoutId) {
		setContentView(layoutId);
		rootLayout = (RootLayout) findViewById(R.id.ID_ROOT_LAYOUT);
		rootLayout.setActivity(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The stack sees the result before the platform's handling. rootLayout must already be
		// set, since there is no null check here.
		rootLayout.handleActivityResult(requestCode, resultCode, data);	
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Presses less than 400 ms after the last accepted press are dropped, and the time is
		// stored only for accepted presses. Example: presses at 0, 300 and 500 ms accept 0 and
		// 500.
		long currentTime = TimeUtils.currentMillis();
		
		// Double click으로 인한 문제 대응
		if (currentTime - lastBackPressTime < 400) return;
		lastBackPressTime = currentTime;
		
		if (rootLayout != null) {
			if (!rootLayout.onBackPressed()) {
				// Runs only when the stack did not consume the press.
				onRootBackPressed();
			}
		}
	}

	public abstract void onRootBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (rootLayout!= null) {
			// Screens are destroyed before super.onDestroy runs.
			rootLayout.destroyAllLayouts();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (rootLayout != null) {
			rootLayout.pauseCurrentLayout();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (rootLayout != null) {
			rootLayout.resumeCurrentLayout();
		}
	}

	@Override
	public void onUserLeaveHint() {
		if (rootLayout != null) {
			rootLayout.notifyUserLeaveHint();
		}
		super.onUserLeaveHint();
	}
}

/*
 * Sign-up activity. onCreate sets the intro flag in Storage, inflates activity_join and pushes a
 * JoinLayout as the root screen without animation. While the activity is resumed, session sync is
 * started on a background thread, and it is stopped on pause; each step runs only when a network
 * is connected. A back press at the root updates the flag of the first ProfileImageEditor in the
 * stack, if there is one, and then finishes.
 */
package com.talrivia.skt_lmc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ui.RootLayout;

import unnamed.BaseLayout;
import unnamed.JoinLayout;
import unnamed.Logger;
import unnamed.NetworkChecker;
import unnamed.ProfileImageEditor;
import unnamed.ServiceMonitor;
import unnamed.SessionHelper;

/**
 * 가입 Activity
 *
 */
public class JoinActivity extends AbstractBaseActivity {
	
	@Override
	public void onRootBackPressed() {
		FrameLayout layout = rootLayout;
		
		if (layout != null) {
			int count = layout.getChildCount();
			
			// The search runs from the bottom child upward and stops at the first
			// ProfileImageEditor found.
			for (int i = 0; i < count; i++) {
				BaseLayout child = (BaseLayout) layout.getChildAt(i);
				
				if (child instanceof ProfileImageEditor) {
					ProfileImageEditor editor = (ProfileImageEditor)child;
					editor.updateProfileFlag();	
					break;
				}
			}
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ServiceMonitor monitor = new ServiceMonitor(this);
		Storage.getInstance().setIntroFlag(true);
		initRootLayout(this, R.layout.activity_join);
		RootLayout rootLayout = this.rootLayout;
		// initRootLayout, called just above, sets rootLayout, so the push has to come after it.
		rootLayout.pushLayout(new JoinLayout(rootLayout), false);		
	}
	
	@Override
	public void onPause() {		
		super.onPause();
		endSessionSync();
	}

	@Override
	public void onResume() {		
		super.onResume();	
		startSessionSync();
	}
	
	public final void startSessionSync() {
		try {
			// Connectivity is checked on the calling thread. The sync itself runs on a new thread
			// on every resume, so onResume does not block on it.
			if (NetworkChecker.isNetworkConnected(this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SessionHelper.startSync(JoinActivity.this);						
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void endSessionSync() {
		try {
			// If there is no network at pause time, stopSync is not called.
			if (NetworkChecker.isNetworkConnected(this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SessionHelper.stopSync();						
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results stop here and do not reach the RootLayout stack through
		// AbstractBaseActivity.onActivityResult or the platform's own handling.
		if (resultCode == Activity.RESULT_CANCELED) {
			return ;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Logs only when both arrays are non-empty; a cancelled request delivers empty arrays.
		if (permissions.length > 0 && grantResults.length > 0) {
			Logger.warn(this, "jdoe onRequestPermissionsResult() %s code [%d] result [%d]", permissions[0], requestCode, grantResults[0]);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}

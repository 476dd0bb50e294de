package com.talrivia.skt_lmc.ui.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import unnamed.Logger;

/**
 * Wakes the screen so that an overlay shown by a service (push notice, reservation alarm, ringing)
 * can be seen: it turns the screen on over the lock screen, then finishes. Started with
 * FLAG_ACTIVITY_NEW_TASK; the extra "wake_type" tells who woke it (1: the ringing screen closed),
 * and for that type the keyguard is also dismissed so the phone's call screen is reachable.
 */
public class WakeSupActivity extends Activity {

	public static final long FINISH_DELAY = 1000L;

	public final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wakeUp(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		wakeUp(intent);
	}

	public final void wakeUp(Intent intent) {
		// A missing intent or extra gives type 0, which never dismisses the keyguard.
		int wakeType = (intent != null) ? intent.getIntExtra("wake_type", 0) : 0;
		Logger.debug(this, "wakeUp() wake_type [%d]", wakeType);

		// From O_MR1 on, these calls stand in for the window flags used below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			setShowWhenLocked(true);
			setTurnScreenOn(true);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (wakeType == 1) {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			// requestDismissKeyguard exists from O on; before that, or without a KeyguardManager,
			// the window flag is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguardManager != null) {
				if (keyguardManager.isKeyguardLocked()) keyguardManager.requestDismissKeyguard(this, null);
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		}

		// A new intent drops the pending finish, so the one-second delay starts over.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, FINISH_DELAY);
	}

	@Override
	public void onDestroy() {
		// Drops a pending finish so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

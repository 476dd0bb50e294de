/*
 * Helper activity that opens with the flags that show it over the lock screen and, each time its
 * window gains focus, sends a headset-hook key press and release, then finishes 500 ms later. If
 * the keyguard is locked and not already disabled at creation, the activity disables it and turns
 * it back on in onDestroy.
 */
package com.talrivia.skt_lmc.ui.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import unnamed.LockStateChecker;

public class CallAgentActivity extends Activity {
	public final Handler handler = new Handler();
	/**
	 * True only when this activity disabled the keyguard itself, so onDestroy restores only what
	 * it changed.
	 */
	public boolean lockStarted = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		boolean isLocked = LockStateChecker.isKeyguardLocked(this);
		if (isLocked && LockStateChecker.isKeyguardDisabled(this) == false) {
			LockStateChecker.disableKeyguard(this);
			lockStarted = true;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lockStarted) {
			LockStateChecker.reenableKeyguard(this);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each time focus returns, another press-and-release pair is sent.
		if (hasFocus) {
			// Instrumentation.sendKeySync may not be called from the main thread, so the events
			// are sent from a new thread.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
						new Instrumentation().sendKeySync(event);
						event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
						new Instrumentation().sendKeySync(event);
					} finally {
						// Inside finally, the finish is scheduled even if sending a key throws.
						// The handler was created on the UI thread, so finish runs there 500 ms
						// later.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 500L);
					}
				}
			});
			
			thread.start();
		}
	}
}

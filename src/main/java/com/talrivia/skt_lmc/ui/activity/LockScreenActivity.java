/*
 * Activity whose lifetime follows the call state held in Storage's runtime. Its lifecycle is
 * recorded in LauncherService's static lockActivityRun and lockActivityPause flags, and it
 * registers itself in Storage while it exists. From creation, a timer checks the runtime once a
 * second and closes the activity when there is no runtime or the call state is idle. On each
 * resume it asks for portrait orientation and, 500 ms later, clears the runtime's minimized flag
 * and makes the runtime's root layout visible.
 */
package com.talrivia.skt_lmc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.storage.Storage;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.Logger;

public class LockScreenActivity extends Activity {
	/**
	 * Created in onCreate; cancelled and cleared in onDestroy.
	 */
	public Timer timer = null;
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Logger.info(this, "jdoe >>>>>>>>>>>>>>>>>>>>>>>>>>> onAttachedToWindow", new Object[0]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.info(this, "jdoe >>>>>>>>>>>>>>>>>>>>>>>>>>> onCreate", new Object[0]);
		
		LauncherService.lockActivityPause      = false;
		LauncherService.lockActivityRun        = true;
		
		Storage.getInstance().setLockScreenActivity(this);
		timer = new Timer();
		// TimerTask code runs on the Timer's own thread, not the UI thread. The first check is at
		// 0 ms and then every 1000 ms, so finishLockScreen can be called again on each tick until
		// onDestroy cancels the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
				
				if (runtime == null) {
					finishLockScreen();
				} else if (runtime.isCallState_Idle() == true) {
					Logger.info(this, "jdoe LockScreenActivity: run() runtime is Idle", new Object[0]);
					finishLockScreen();
				};					
			}
		}, 0, 1000);

        try
        {
            // An IllegalStateException from the orientation request is ignored so that creation
            // continues.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        catch (IllegalStateException e)
        {
            // do nothing
        }
	}
	
	@Override
	public void onDestroy() {
		Logger.info(this, "jdoe >>>>>>>>>>>>>>>>>>>>>>>>>>> onDestroy", new Object[0]);
		
		// Clears the reference registered in onCreate.
		Storage.getInstance().setLockScreenActivity(null);
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
        LauncherService.lockActivityRun        = false;
        LauncherService.lockActivityPause      = false;
		
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Logger.info(this, "jdoe >>>>>>>>>>>>>>>>>>>>>>>>>>> onNewIntent", new Object[0]);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		Logger.info(this, "jdoe >>>>>>>>>>>>>>>>>>>>>>>>>>> onPause", new Object[0]);
		
		// Only the pause flag changes here; lockActivityRun stays true until onDestroy.
		LauncherService.lockActivityPause      = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Logger.info(this, "jdoe >>>>>>>>>>>>>>>>>>>>>>>>>>> onResume", new Object[0]);
		
		LauncherService.lockActivityPause      = false;
		
		try
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        catch (IllegalStateException e)
        {
            // do nothing
        }
		
        // A new Handler is created on each resume, on the UI thread. The delayed task reads the
        // runtime when it runs and stops at the first missing piece.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
				com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
				if (runtime == null) return ;
				runtime.setLayoutMinimize(false);
				
				if (runtime.getRootLayout()==null) return;
				runtime.getRootLayout().setVisibility(View.VISIBLE);
				Logger.info(this, "jdoe >>>>>>>>>>>>>>>>>>>>>>>>>>> setLayouMinize() false", new Object[0]);
            }
        }, 500);  
	}
	
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		
		Logger.info(this, "jdoe >>>>>>>>>>>>>>>>>>>>>>>>>>> onUserLeaveHint", new Object[0]);
	}
	
	public final void finishLockScreen() {
		Logger.debug(this, "jdoe destroy() [%s]", this);
		
		// On SDK 21 and later, finishAffinity also finishes the activities below this one in its
		// task that share its affinity; on earlier levels only this activity finishes.
		if (Build.VERSION.SDK_INT >= 21) {
			finishAffinity();
		} else {
			finish();
		}
    }
}

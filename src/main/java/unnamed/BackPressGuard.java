/*
 * Finishes the activity only when back is pressed again within three seconds of a press that
 * merely armed the guard and returned false.
 */
package unnamed;

import android.app.Activity;

public class BackPressGuard {		
	public long lastBackPressTime=0;
	public Activity activity = null;

	public BackPressGuard(Activity activity, int toastStringId) {
		this.activity = activity;
	}

	public boolean handleBackPress() {		
		if(System.currentTimeMillis()>lastBackPressTime) {
			lastBackPressTime = System.currentTimeMillis() + 3000;
			return false;
		}
		this.activity.finish();
		return true;
	}
}

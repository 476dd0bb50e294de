/*
 * Application class that sets up process-wide state when the process starts. It stores itself as
 * the singleton, creates the session, gives storage its context, sets the SSL socket factory, runs
 * startup init, registers an activity lifecycle tracker and starts the Facebook SDK. Static
 * helpers set flags and post event-bus messages, match hostnames against fixed names and server
 * IPs, compare dotted version strings, check notification listener access and look up thumbnails.
 * startApp2 records a setup time, creates the app directories and copies a bundled image to disk
 * once.
 */
package com.talrivia.skt_lmc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import unnamed.AppPaths;
import unnamed.AppSession;
import unnamed.DirUtils;
import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.GroupCallMemberTabUI;
import unnamed.Logger;
import unnamed.PhoneInfo;
import unnamed.PrefStore;
import unnamed.ServerConfigDb;
import unnamed.StartupInitializer;
import unnamed.TimeUtils;

public class APP extends MultiDexApplication {

	/**
	 * Null until onCreate assigns it. onTerminate does not clear it, so it stays set for the life
	 * of the process.
	 */
	public static volatile APP instance = null;
	public enum ForegroundState {
		BACKGROUND, RETURNED_TO_FOREGROUND, FOREGROUND
	}

	/**
	 * Read by isEnabled. setEnabled and setEnabledNotify write it, and they post an event when
	 * asked to.
	 */
	public static boolean forceUpdate = false;
	public static void setEnabled(boolean value) { setEnabledNotify(value, true); }
	public static boolean isEnabled() { return forceUpdate;	}
	public AppSession appSession;

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files while the base context is attached, before onCreate
		// runs any code that may live in them.
		MultiDex.install(this);
	}
	public AppSession getAppSession() {
		return appSession;
	}
	public void onViewClick(View view) { }
	/**
	 * The member view whose long press opened the options menu; the menu's choice goes to it.
	 */
	public GroupCallMemberTabUI menuOwner;
	public void setMenuOwner(GroupCallMemberTabUI owner) { this.menuOwner = owner; }
	/**
	 * 애플리케이션 초기화시 호출.
	 */
	public final void initApp2() {
		Logger.debug(this, "devuser initApp()");

		DirUtils.makeDirs(AppPaths.cacheDir);
		DirUtils.makeDirs(AppPaths.imageDir);
		DirUtils.makeDirs(AppPaths.friendsDir);

		DirUtils.makeDirs(AppPaths.logDir);
	}

	/**
	 * Application 시작시 호출할 작업 정의
	 */
	public void startApp2() {
		Logger.debug(this, "devuser startApp()");
		// Saves the current time in milliseconds as a decimal string. Each call to startApp2
		// overwrites the value from the last call.
		PrefStore.putString(this, "setup_date", Long.toString(TimeUtils.currentMillis()));
		initApp2();

		// The result is ignored. The copy is skipped when the image file already exists.
		extractPlayStoreImage();
	}

	public static APP getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.setEnabled(false);
		this.appSession = new AppSession();
		// Storage gets its context before instance is set, so anything that calls getInstance
		// during setCtx gets null.
		Storage.getInstance().setCtx(this);
		instance = this;

		com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP.setDefaultSSLSocketFactory(getApplicationContext());

		StartupInitializer.init(this);
		PhoneInfo.isKoreanCarrier(this);

		// The tracker is kept in a field and registered here, so its count follows the start and
		// stop of every activity in the process.
		this.lifecycleCallbacks = new ForegroundTracker();
		registerActivityLifecycleCallbacks(this.lifecycleCallbacks);

		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);

		Logger.info(this, "*******************************************************************");
		Logger.info(this, "TGROUPON 2.6     START");
		Logger.info(this, "*******************************************************************");


	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		this.appSession = null;
		// The session is set to null before storage is freed. Any code that reads getAppSession
		// after this must handle null.
		Storage.getInstance().free();

		Logger.info(this, "*******************************************************************");
		Logger.info(this, "TGROUPON 2.6     END");
		Logger.info(this, "*******************************************************************");
	}

	public ForegroundTracker lifecycleCallbacks;

	static {
		int sdif = android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * The flag is written before the event is posted, so a listener that reads isEnabled while
	 * handling the event sees the new value.
	 */
	public static void setEnabledNotify(boolean value, boolean notify) {
		APP.forceUpdate = value;
		if (notify) {
			EventMessage.Builder eb = new EventMessage.Builder();
			eb.setType(11001);
			EventBus.post(eb.build());
		}
	}


	public static void setTrackingEnabled(boolean value) { setTrackingEnabledNotify(value, true); }

	/**
	 * Posts the event only when notify is true.
	 */
	public static void setTrackingEnabledNotify(boolean value, boolean notify) {
		if (notify) {
			EventMessage.Builder eb = new EventMessage.Builder();
			eb.setType(10013);
			EventBus.post(eb.build());
		}
	}

	/**
	 * Returns true when the hostname equals the fixed name, or equals any non-empty "ip" entry
	 * from the server config table. If one entry fails, the error is printed and the loop goes on
	 * to the next entry. A failure while getting the table returns false.
	 */
	public static boolean verifyHostname2(String hostname) {
		try {
			Logger.verbose(APP.class, "verifyHostname() target=[%s]", hostname);

			if ("api.shop.example".equals(hostname))
			{
				return true;
			}

			if ("api.shop.example".equals(hostname))
			{
				return true;
			}

			// Each element is cast to a HashMap, and its "ip" value is cast to String. A wrong
			// type throws inside the loop's try, and only that entry is skipped.
			List listServer = ((ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class)).getIps();

			int len = listServer.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					try {
						String host = (String) ((HashMap) listServer.get(i)).get("ip");
						// Null or empty entries are skipped, so a blank hostname can never match
						// through the table.
						if (host == null || host.length() == 0) {
							continue;
						}
						if (host.equals(hostname)) {
							Logger.verbose(APP.class, "verifyHostname() host=[%s]", host);
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}



	public static void setHistoryLoaded(boolean value) { setHistoryLoadedNotify(value, true); }

	public static void setHistoryLoadedNotify(boolean value, boolean notify) {
		if (notify) {
			EventMessage.Builder eb = new EventMessage.Builder();
			eb.setType(10021);
			EventBus.post(eb.build());
		}
	}

	public static int compareVersion(String version1, String version2) {
		// 두 버전을 점으로 구분
		int[] v1 = parseVersion(version1);
		int[] v2 = parseVersion(version2);

		Logger.debug("SettingVersionUI", "compareTo(), current_ver A : " + version1 + ", latest_ver : " + version2);


		int i = 0;
		while (i < v1.length && i < v2.length) {
			// v1[i] 와 v2[i] 비교
			if (v1[i] > v2[i]) {
				return 1;       // 현재 버전이 새 버전보다 새 버전일 때
			} else if (v1[i] < v2[i]) {
				return -1;      // 현재 버전이 새 버전보다 낮을 때
			}
			i++;
		}

		// 현재 버전의 자릿수가 더 많은 경우
		if (v1.length > v2.length) {
			// After the loop, i equals the length of the shorter array. Only the extra parts of
			// the longer version are checked, and any non-zero part decides the result.
			for (int j = i; j < v1.length; j++) {
				if (v1[j] > 0) {        // v1[j] 의 값이 0 보다 큰 지
					return 1;
				}
			}
		}
		// 새 버전의 자릿수가 더 많은 경우
		else if (v1.length < v2.length) {
			for (int j = i; j < v2.length; j++) {
				if (v2[j] > 0) {        // v2[j] 의 값이 0 보다 큰 지
					return -1;
				}
			}
		}

		// 두 버전이 같을 때
		return 0;
	}

	public static int[] parseVersion(String version) {
		// The dot is escaped because split takes a regex. Trailing empty parts are dropped, so
		// "1.2." parses as [1, 2]. An empty string, or a leading dot as in ".1", leaves an empty
		// part and makes parseInt throw.
		String[] ver = version.split("\\.");

		int[] getVersion = new int[ver.length];

		for (int i = 0; i < ver.length; i++) {
			Logger.debug("getVersion["+i+"] " + ver[i]  );
			getVersion[i] =  Integer.parseInt(ver[i]);
		}
		return getVersion;
	}

	// Foreground 기준 정의
	public static class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
		/**
		 * The number of activities that are started and not yet stopped. It is 0 when no activity
		 * of the app is visible.
		 */
		public int activityCount = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			Logger.debug(this, "devuser onActivityCreated() [%s]", activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			Logger.debug(this, "devuser onActivityDestroyed() [%s]", activity);
			if (activity == null) return;

			// Finishing MAIN also finishes the activities below it in the task that share its
			// affinity.
			if (activity instanceof MAIN) {
				activity.finishAffinity();
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Logger.debug(this, "devuser onActivityPaused() [%s]", activity);
		}

		@Override
		public void onActivityResumed(Activity activity) {
			Logger.debug(this, "devuser onActivityResumed() [%s]", activity);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			Logger.debug(this, "devuser onActivitySaveInstanceState() [%s]", activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
			Logger.debug(this, "devuser onActivityStarted() [%s]", activity);
			// A count of 1 after this increment means the app has just come back to the
			// foreground. A count above 1 means it was already visible.
			this.activityCount += 1;

			// If we went from 0 -> 1, then return to foreground
			if (this.activityCount == 1) {
				ForegroundState fs = ForegroundState.RETURNED_TO_FOREGROUND;

				// If we are onActivityStarted() with more than 1 count, then app is already
				// in the foreground
			} else if (this.activityCount > 1) {
				ForegroundState fs = ForegroundState.FOREGROUND;
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			Logger.debug(this, "devuser onActivityStopped() [%s]", activity);
			// When the count drops to 0, every started activity has stopped and the app is in the
			// background.
			this.activityCount -= 1;

			if (this.activityCount == 0) {
				ForegroundState fs = ForegroundState.BACKGROUND;
			}
		}
	}

	/**
	 * 안드로이드 버전 별 Notification 설정 체크 함수
	 * (* M 이상에서는 알림 리스너 접근이 허용된 경우 true, 그 미만에서는 항상 true 를 전달한다.)
	 * @param activity - 컨텍스트 정보
	 * @param callback - true / false 값 callback
	 */
	public static void checkNotificationSetting2(Context activity, MAIN.BooleanCallback callback) {
		Logger.debug(APP.class, "devuser checkNotificationSetting() Build.Version = [%d]", Build.VERSION.SDK_INT);
		// On Android M and later, listener access counts as on when the package name appears
		// anywhere in the secure setting string. A missing setting counts as off. Both branches
		// call the callback exactly once and synchronously.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			boolean isOn;
			String setting = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
			String pkgName = activity.getPackageName();
			isOn = setting != null && setting.contains(pkgName);
			Logger.debug(APP.class, "devuser checkNotificationSetting() [%b]", isOn);

			callback.onResult(isOn);
		}
		else {
			callback.onResult(true);
		}
	}

	/**
	 * Copies the bundled image to the configured path. Returns the new File on success. Returns
	 * null if the file already existed or if any step threw.
	 */
	public final File extractPlayStoreImage() {
		InputStream is = null;
		OutputStream os = null;

		try {
			String path = AppPaths.playstoreImagePath;

			File f = new File(path);
			if (f.exists()) {
				Logger.debug(this, "devuser already exists path [%s]", path);
				return null;
			}

			File fp = f.getParentFile();
			// If the path has no parent directory, fp is null. This throws, the outer catch
			// handles it and the method returns null.
			if (!fp.exists()) {
				fp.mkdirs();
			}

			is = getAssets().open("google_playstore.jpg");

			os = new FileOutputStream(path);

			// Copies in 1 KB chunks until read returns -1 at the end of the asset.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return new File(path);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure to close the input still lets the
			// output close. Errors on close are dropped.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {}

			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {}
		}

		return null;
	}

	/**
	 * 썸네일 경로 가져오기
	 *
	 * @return
	 * 		썸네일 경로, 지원하지 않는 객체이면 null
	 */
	public static String getThumbnail(Object obj) {
		// The check for MemberValueExtractor comes first. Null or any other type falls through
		// both checks and returns null.
		if (obj instanceof MemberValueExtractor) {
			MemberValueExtractor buddy = (MemberValueExtractor) obj;
			return getMemberThumbnail(buddy);
		}
		else if (obj instanceof ContactObject) {
			ContactObject contact = (ContactObject) obj;
			return getContactThumbnail(contact);
		}
		return null;
	}

	/**
	 * 멤버 썸네일 가져오기
	 */
	public static String getMemberThumbnail(MemberValueExtractor buddy) {
		// A null member gives null instead of throwing.
		if (buddy == null) return null;

		return buddy.getThumbnailUrl();
	}

	public static String getContactThumbnail(ContactObject contact) {
		// A null contact gives null instead of throwing.
		if (contact == null) return null;

		return contact.getThumbnail();
	}
}

package com.talrivia.skt_lmc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import com.google.firebase.messaging.RemoteMessage;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ti2comm.fcm.MyFCMService;

import standin.StandInServer;
import standin.State;
import unnamed.AppPropertiesTable;
import unnamed.PrefStore;

/**
 * What the device and the system do around the app, for tests and the launcher (run with
 * AppTestRunner): the stand-in server, the device's phone, SIM and address book, the clock, the
 * activity stack (each activity the app starts is created, results go back to the starter), the
 * runtime-permission dialogs (answered as granted) and incoming SMS.
 */
public class Host implements AutoCloseable {
	/** The device's own number (line 1 of its SIM). */
	public static final String NUMBER = "01012345678";
	/** Virtual time per step of the main looper. */
	public static final long STEP_MS = 50;

	public final Application app = RuntimeEnvironment.getApplication();
	public final StandInServer server;
	/** The device's address book. */
	public final AddressBook contacts;
	/** Every activity the app opened, in order. */
	public final List<Activity> screens = new ArrayList<>();
	/** Called for each activity the app opens, once it is set up. */
	public Consumer<Activity> onScreen = a -> { };
	/** Intents the app started for other apps (a browser, the store, a share sheet, the phone's ACTION_CALL), in order. */
	public final List<Intent> outside = new ArrayList<>();
	/** The classes of the app's services started, in order. */
	public final List<Class<?>> started = new ArrayList<>();
	/** The app's services that run, by class. */
	public final Map<Class<?>, ServiceController<?>> services = new java.util.LinkedHashMap<>();
	/**
	 * Counts every service start across all services; the first start gets id 1.
	 */
	private int startId;

	private final List<ActivityController<?>> stack = new ArrayList<>();
	/**
	 * Keyed by instance. These maps hold, for each activity, its intent, its starter and its
	 * request code, which close() reads to return a result.
	 */
	private final Map<Activity, Intent> startIntents = new IdentityHashMap<>();
	private final Map<Activity, Activity> starters = new IdentityHashMap<>();
	private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
	/**
	 * getLastRequestedPermission keeps returning the same request on every step; this set keeps
	 * each request from being granted more than once.
	 */
	private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());

	/** Starts the stand-in, points the app at it and sets up the device with NUMBER. */
	public Host() throws Exception {
		server = StandInServer.start();
		// The app reads its server URLs from these properties; close() clears them.
		System.setProperty("tgroupon.scs.url", server.url());
		System.setProperty("tgroupon.web.url", server.url());
		contacts = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		device(NUMBER);
		// The phone is worked by touch: its windows are in touch mode, so lists select no row.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// the device's default ringtone, long enough to ring through any test (the shadow player's
		// restart of a looping sound, while another thread posts to the main looper, hangs it)
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
		// Telecom's fields are static and outlive a Host, so each Host starts with them empty.
		Telecom.answer = null;
		Telecom.requests.clear();
	}

	/** As signedIn, and the address book was synced then: each start syncs its changes since. */
	public State.Member synced() {
		State.Member member = signedIn();
		((AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class))
				.setStatusSync(Long.toString(System.currentTimeMillis()));
		return member;
	}

	/** The SIM and network the device reports (SK Telecom, Korea) and its own number. */
	public void device(String number) {
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		tm.setLine1Number(number);
		tm.setSimOperator("45005");
		tm.setSimOperatorName("SKTelecom");
		tm.setNetworkOperator("45005");
		tm.setNetworkOperatorName("SKTelecom");
		tm.setSimCountryIso("kr");
		tm.setNetworkCountryIso("kr");
	}

	/** Starts the app as the launcher does: the package's MAIN/LAUNCHER activity. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open(intent, null, -1);
		return top();
	}

	/**
	 * What an earlier sign-up on this device left: the member at the stand-in, the permission
	 * screen passed, the joined flag, iuid and auth key. Returns the member.
	 */
	public State.Member signedIn() {
		State.Member member = server.state.join(NUMBER);
		PrefStore.putBoolean(app, "set_permission", true);
		AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
		props.setJoinedFlag("Y");
		props.setIuid(member.iuid);
		props.setAuthKey(member.authKey);
		return member;
	}

	/** Another app (or the system) starts one of the app's activities with an explicit intent. */
	public Activity start(Intent intent) {
		open(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
		// Returns the newest of screens. When SINGLE_TOP hands the intent to the activity already
		// on top, no activity is added, and the one returned is the last one opened before.
		return screens.get(screens.size() - 1);
	}

	/**
	 * The app's process ends (its activities close, APP terminates, the process-wide singletons
	 * are gone) and the user starts it again from the launcher; files and databases stay.
	 */
	public Activity restart() throws Exception {
		// Closes from the top down, so each activity's starter is still on the stack when its
		// result is delivered.
		for (int i = stack.size() - 1; i >= 0; i--)
			close(stack.get(i));
		APP old = (APP) app;
		old.onTerminate();
		app.unregisterActivityLifecycleCallbacks(old.lifecycleCallbacks);
		// The same Application object is created again; only the singletons of the process are
		// dropped.
		AppTestRunner.clearSingletons(Host.class.getClassLoader());
		old.onCreate();
		return launch();
	}

	/** The user opens a link (e.g. in a message): the system starts the app's activity whose VIEW filter takes it. */
	public Activity view(String uri) {
		// Link filters must be BROWSABLE to match.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		return start(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	/** Another app on the device that takes shared text (ACTION_SEND text/plain), e.g. com.android.mms. */
	public void install(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	/** The user leaves the app (every screen closes) and starts it again from the launcher. */
	public Activity relaunch() {
		for (int i = stack.size() - 1; i >= 0; i--)
			close(stack.get(i));
		return launch();
	}

	/** The activity on top, or null when the app has none open. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the app for the given virtual time. */
	public void run(long ms) {
		// Rounds up to whole steps: run(120) runs 3 steps (150 ms), and run(0) runs none.
		for (long t = 0; t < ms; t += STEP_MS)
			step();
	}

	/** Runs the app until the condition holds (true) or 60 s of real time pass (false). */
	public boolean runUntil(BooleanSupplier condition) {
		return runUntil(condition, 60_000);
	}

	/** Runs the app until the condition holds (true) or the given real time passes (false). */
	public boolean runUntil(BooleanSupplier condition, long realMs) {
		// The deadline is in real time, not virtual time. The condition is checked before the
		// first step, so a condition that already holds runs nothing.
		long deadline = System.currentTimeMillis() + realMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				return false;
			step();
		}
		return true;
	}

	/** Runs until an activity of the class is on top; returns it, or null after 60 s. */
	public <T extends Activity> T runUntilOnTop(Class<T> cls) {
		return runUntil(() -> cls.isInstance(top())) ? cls.cast(top()) : null;
	}

	/**
	 * One step: the main looper runs what is due within STEP_MS (the server's answers arrive on
	 * the app's worker threads meanwhile), then the host follows the activity stack and answers
	 * permission requests.
	 */
	public void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		// Telecom.answer is set on the app's threads. It is read once and cleared before it is
		// reported, because phoneState() calls step() again and would otherwise report it twice.
		String answer = Telecom.answer;
		if (answer != null) {
			Telecom.answer = null;
			phoneState(answer, ringing);
		}
		follow();
		try {
			// Gives the app's worker threads (the server's answers) real time to run between
			// steps.
			Thread.sleep(2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void follow() {
		// Activities that finished are closed from the top down, before new starts are opened
		// above them.
		for (int i = stack.size() - 1; i >= 0; i--)
			if (stack.get(i).get().isFinishing())
				close(stack.get(i));
		ShadowActivity.IntentForResult next;
		while (!screens.isEmpty() && (next = shadowOf(screens.get(0)).getNextStartedActivityForResult()) != null) {
			// Permission requests are not screens; they are granted below through
			// getLastRequestedPermission.
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()))
				continue; // the system's permission dialog: answered below
			if (next.intent.getComponent() == null
					|| !next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
				System.out.println("[host] not an app screen, left alone: " + next.intent);
				outside.add(next.intent);
				continue;
			}
			// Opened above the current top with the request code, so close() can return the result
			// to the current top.
			open(next.intent, top(), next.requestCode);
		}
		followServices();
		for (ActivityController<?> c : new ArrayList<>(stack)) {
			ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
			if (request != null && answered.add(request))
				grant(c.get(), request);
		}
	}

	/**
	 * The system runs the services the app starts (onCreate once, onStartCommand per start) and
	 * ends those stopped by the app or by themselves.
	 */
	private void followServices() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			// Services of other packages are ignored.
			if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))
				continue;
			Class<? extends Service> cls;
			try {
				cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			started.add(cls);
			ServiceController<?> c = services.get(cls);
			// Created once per class; each further start only runs onStartCommand again, with the
			// next start id.
			if (c == null) {
				c = Robolectric.buildService(cls, next).create();
				services.put(cls, c);
			}
			c.withIntent(next).startCommand(0, ++startId);
		}
		while ((next = shadowOf(app).getNextStoppedService()) != null) {
			// A stop whose class cannot be found maps to no running service and is ignored.
			ServiceController<?> c = next.getComponent() == null ? null : services.get(classOf(next));
			if (c != null)
				services.remove(c.get().getClass()).destroy();
		}
		// A copy is iterated, because entries are removed during the loop.
		for (ServiceController<?> c : new ArrayList<>(services.values()))
			if (shadowOf(c.get()).isStoppedBySelf())
				services.remove(c.get().getClass()).destroy();
	}

	private Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The running service of the class, or null. */
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<?> c = services.get(cls);
		return c == null ? null : cls.cast(c.get());
	}

	/**
	 * The phone's call state changes (TelephonyManager.EXTRA_STATE_*): the telephony service
	 * reports it and the system sends PHONE_STATE, as on a device.
	 */
	public void phoneState(String state, String number) {
		// Any state other than OFFHOOK or RINGING is reported as IDLE.
		int code = TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? TelephonyManager.CALL_STATE_OFFHOOK
				: TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? TelephonyManager.CALL_STATE_RINGING
						: TelephonyManager.CALL_STATE_IDLE;
		// Set before the broadcast, so a receiver that queries TelephonyManager sees the new
		// state.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(code, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null)
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(intent);
		step();
	}

	/** The number of the call that rang last. */
	private String ringing;

	/**
	 * A call from the number rings: the phone's call (Telecom's media session, which the app's
	 * notification listener may see) and the PHONE_STATE RINGING broadcast.
	 */
	public void ring(String number) {
		// Kept so the call state reported later, after Telecom's accept or end, carries this
		// number.
		ringing = number;
		MediaController telecom = new MediaController(app, new MediaSession(app, "telecom").getSessionToken());
		// The listener can tell the phone's call by this package name.
		shadowOf(telecom).setPackageName("com.android.server.telecom");
		shadowOf(app.getSystemService(MediaSessionManager.class)).addController(telecom);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
	}

	/**
	 * The phone's call service (use with @Config(shadows = Host.Telecom.class)): the app's answer
	 * or end of the ringing call is carried out, and the host then reports the new call state.
	 */
	@Implements(TelecomManager.class)
	public static class Telecom extends ShadowTelecomManager {
		/** The call state the app's last request leads to, until the host reports it. */
		public static volatile String answer;
		/** The requests made: "accept" or "end", in order. */
		public static final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

		@Implementation
		protected void acceptRingingCall() {
			requests.add("accept");
			answer = TelephonyManager.EXTRA_STATE_OFFHOOK;
		}

		@Implementation
		public boolean endCall() {
			requests.add("end");
			answer = TelephonyManager.EXTRA_STATE_IDLE;
			return true;
		}
	}

	/** The user allows notification access, in Settings, to the listener the app's manifest declares. */
	public void allowNotificationAccess() {
		for (ResolveInfo r : app.getPackageManager().queryIntentServices(
				new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0))
			if ("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE".equals(r.serviceInfo.permission))
				Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
						new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name).flattenToString());
	}

	/** Google's push service delivers a data message (FCM) to the app's messaging service. */
	public void push(Map<String, String> data) {
		RemoteMessage message = new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build();
		// A new service instance is created for each message and called directly. It never goes
		// through startService, so it is absent from services and started.
		Robolectric.buildService(MyFCMService.class).create().get().onMessageReceived(message);
		step();
	}

	/** Google's push service delivers a data message as GCM did: the c2dm RECEIVE broadcast. */
	public void gcmPush(Map<String, String> data) {
		// The category is the package name, as c2dm broadcasts are addressed to the receiving app.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		for (Map.Entry<String, String> e : data.entrySet())
			intent.putExtra(e.getKey(), e.getValue());
		app.sendBroadcast(intent);
		step();
	}

	/** The clock reaches the app's next alarm (AlarmManager): the system sends the alarm's PendingIntent. */
	public void fireNextAlarm() {
		org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf(app.getSystemService(android.app.AlarmManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		step();
	}

	/** The device restarts: the alarms set are gone, and the system sends BOOT_COMPLETED. */
	public void reboot() {
		android.app.AlarmManager alarmManager = app.getSystemService(android.app.AlarmManager.class);
		// Every scheduled alarm is cancelled, so none fires after the boot.
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms())
			alarmManager.cancel(alarm.operation);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		step();
	}

	/** The views the app shows in windows of its own (overlays over other apps), in order. */
	public List<View> windows() {
		return ((org.robolectric.shadows.ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
	}

	/** The user answers the system's permission dialog with "Allow". */
	private void grant(Activity activity, ShadowActivity.PermissionsRequest request) {
		// Granted in the shadow first, so a permission check made from the callback finds it
		// granted.
		shadowOf(app).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	private void open(Intent intent, Activity starter, int requestCode) {
		Class<? extends Activity> cls;
		try {
			// Needs an explicit component; follow() only passes intents that name one of the app's
			// classes.
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// SINGLE_TOP for the class already on top delivers the intent through onNewIntent; no new
		// instance is created.
		if (below != null && below.get().getClass() == cls
				&& (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
			below.newIntent(intent);
			return;
		}
		// The system's order: the old top pauses, the new one is set up (created, started,
		// resumed), and only then does the old one stop.
		if (below != null)
			below.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		if (below != null)
			below.stop();
		stack.add(c);
		screens.add(c.get());
		startIntents.put(c.get(), intent);
		starters.put(c.get(), starter);
		requestCodes.put(c.get(), requestCode);
		// Runs what the new activity posted during setup before onScreen sees it.
		shadowOf(Looper.getMainLooper()).idle();
		onScreen.accept(c.get());
	}

	private void close(ActivityController<?> c) {
		Activity activity = c.get();
		// Read before removal: only the top activity is resumed, so only it needs a pause and a
		// stop; the others were stopped when covered.
		boolean wasTop = activity == top();
		stack.remove(c);
		if (wasTop)
			c.pause();
		Activity starter = starters.get(activity);
		ShadowActivity shadow = shadowOf(activity);
		// A result is returned only for a start for result (request code >= 0), and only while the
		// starter is still on the stack.
		if (requestCodes.get(activity) >= 0 && controllerOf(starter) != null)
			shadowOf(starter).receiveResult(startIntents.get(activity), shadow.getResultCode(), shadow.getResultIntent());
		// The activity below restarts and resumes before the closed one stops, as the system
		// orders it.
		if (wasTop && !stack.isEmpty())
			stack.get(stack.size() - 1).restart().resume();
		if (wasTop)
			c.stop();
		c.destroy();
	}

	private ActivityController<?> controllerOf(Activity activity) {
		for (ActivityController<?> c : stack)
			if (c.get() == activity)
				return c;
		return null;
	}

	/** The popup window the app shows (its dialogs are PopupWindows), or null when none is showing. */
	public PopupWindow popup() {
		// Only the latest PopupWindow is checked: once it is dismissed this returns null, even if
		// an earlier one still shows.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** The text of a TextView in the showing popup, or null. */
	public String popupText(int id) {
		PopupWindow popup = popup();
		View view = popup == null ? null : popup.getContentView().findViewById(id);
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	/**
	 * The user taps the visible text under root: the nearest clickable view holding it, or the row
	 * of a list holding it. Fails when no such text is shown.
	 */
	public static void tap(View root, String text) {
		View view = withText(root, text);
		if (view == null)
			throw new AssertionError("no \"" + text + "\" shown in " + texts(root));
		// Walks up from the text. The first ancestor with a click listener is clicked; failing
		// that, the first one that is a row of an AdapterView gets an item click at its position.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("\"" + text + "\" is not clickable");
	}

	/** The user taps the visible text in the topmost window that shows it (a popup or the screen). */
	public void tap(String text) {
		List<View> windows = shownWindows();
		// Searches windows from the top down, so a popup's text wins over the same text on the
		// screen below it.
		for (int i = windows.size() - 1; i >= 0; i--)
			if (withText(windows.get(i), text) != null) {
				tap(windows.get(i), text);
				return;
			}
		throw new AssertionError("no \"" + text + "\" shown in any window");
	}

	/** The root views of the app's shown windows (activities and popups), bottom first. */
	@SuppressWarnings("unchecked")
	public static List<View> shownWindows() {
		try {
			// WindowManagerGlobal is not public API, so it is reached by reflection.
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			return new ArrayList<>((List<View>) global.getMethod("getWindowViews").invoke(instance));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The topmost layout of the class in the activity's RootLayout stack (R.id.ID_ROOT_LAYOUT). */
	public static <T> T layout(Activity activity, Class<T> cls) {
		return layout((ViewGroup) activity.findViewById(R.id.ID_ROOT_LAYOUT), cls);
	}

	/** The topmost layout of the class in a RootLayout's stack (an activity's or an overlay's). */
	public static <T> T layout(ViewGroup root, Class<T> cls) {
		// The last child is the topmost.
		for (int i = root.getChildCount() - 1; i >= 0; i--)
			if (cls.isInstance(root.getChildAt(i)))
				return cls.cast(root.getChildAt(i));
		throw new AssertionError("no " + cls.getSimpleName() + " on " + root);
	}

	/** The first shown TextView with the text in the view tree, or null. */
	public static TextView withText(View view, String text) {
		// Hidden subtrees are skipped. The match is exact after trimming, and the first match in
		// depth-first layout order is returned.
		if (!view.isShown())
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The visible texts of a view tree, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are left out.
			if (text != null && text.toString().trim().length() > 0)
				out.add(text.toString().trim());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/**
	 * The network delivers an SMS to the device: the SMS_RECEIVED broadcast with one SMS-DELIVER
	 * PDU (3GPP, UCS-2 text) as the radio layer hands it to apps.
	 */
	public void deliverSms(String from, String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { deliverPdu(from, text) });
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The network pushes an MMS PDU: WAP_PUSH_RECEIVED (MMS type, the PDU as "data") to each
	 * receiver whose manifest filter matches (Robolectric matches manifest receivers by action only).
	 */
	public void deliverWapPush(byte[] pdu) {
		Intent intent = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
				.setType("application/vnd.wap.mms-message").putExtra("data", pdu);
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0))
			app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the code the stand-in issued for the number, in the app's own SMS wording. */
	public void deliverSmsCode(String number) {
		String code = server.smsCodeFor(number);
		if (code == null)
			throw new IllegalStateException("no SMS code issued for " + number);
		deliverSms("15990011", app.getString(R.string.intro_step3_auth_sms_format, code));
	}

	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		String digits = from.replaceAll("[^0-9]", "");
		// The address length counts digits, not bytes.
		pdu.write(digits.length());
		pdu.write(0x81); // unknown numbering type, ISDN plan
		// Two digits per byte, low nibble first, with 0xF padding an odd last digit: "15990011"
		// gives 51 99 00 11, and "123" gives 21 F3.
		for (int i = 0; i < digits.length(); i += 2) {
			int low = digits.charAt(i) - '0';
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | low);
		}
		pdu.write(0x00); // protocol identifier
		pdu.write(0x08); // UCS-2
		// Each field's two decimal digits are swapped into semi-octets: 26 is written as 0x62. The
		// zone 36 counts quarter hours, which makes 9 h.
		for (int field : new int[] { 26, 1, 1, 12, 0, 0, 36 }) // time stamp (semi-octets), UTC+9
			pdu.write((field % 10) << 4 | field / 10);
		// With UCS-2 the user-data length is the octet count: "Hi" gives 4.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}

	@Override
	public void close() {
		// Services go first, then the activities from the top down, then the overlay windows, and
		// the server is stopped last.
		for (ServiceController<?> c : new ArrayList<>(services.values()))
			c.destroy();
		services.clear();
		for (int i = stack.size() - 1; i >= 0; i--)
			close(stack.get(i));
		// the process ends: its overlay windows go (their views stop the timers they run)
		WindowManager wm = (WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
		// A copy is iterated, because removing a view changes the window list.
		for (View v : new ArrayList<>(windows()))
			wm.removeViewImmediate(v);
		server.stop();
		System.clearProperty("tgroupon.scs.url");
		System.clearProperty("tgroupon.web.url");
	}

	/**
	 * The device's address book (the system contacts provider, which Robolectric lacks), in memory:
	 * the phone rows (data/phones), the contact groups (groups) and group memberships (data) that the
	 * app reads through ContactsContract. Tests fill it with add(), as the user's address book would be.
	 */
	public static class AddressBook extends ReadOnlyStore {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// An in-memory database, which ends with the provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT, display_name TEXT)");
			db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, account_name TEXT, account_type TEXT,"
					+ " deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 1, auto_add INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
			return true;
		}

		/** The user renames a contact of the address book. */
		public void rename(long id, String name) {
			ContentValues values = new ContentValues();
			values.put("display_name", name);
			db.update("phones", values, "contact_id = ?", new String[] { Long.toString(id) });
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		}

		/** The user deletes a contact from the address book. */
		public void remove(long id) {
			db.delete("phones", "contact_id = ?", new String[] { Long.toString(id) });
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		}

		/** Adds a contact with one phone number; returns its contact id. */
		public long add(String name, String number) {
			ContentValues phone = new ContentValues();
			phone.put("data1", number);
			phone.put("display_name", name);
			// Each phone row is its own contact: its contact_id is set to its own _id, so the id
			// returned is both.
			long id = db.insert("phones", null, phone);
			phone.clear();
			phone.put("contact_id", id);
			db.update("phones", phone, "_id = ?", new String[] { Long.toString(id) });
			// Notifies the app's observers of Contacts, as the system provider does on a change.
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
			return id;
		}

		private static String table(Uri uri) {
			String path = uri.getPath();
			if (path.startsWith("/data/phones"))
				return "phones";
			if (path.startsWith("/groups"))
				return "groups";
			// Any path other than phones or groups reads the data table (group memberships).
			return "data";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return db.query(table(uri), projection, selection, args, null, null, sortOrder);
		}
	}

	/** A device store the app only reads (the address book, the MMS store): queries are the provider's own. */
	public abstract static class ReadOnlyStore extends ContentProvider {
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException("the app only reads this store");
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException("the app only reads this store");
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException("the app only reads this store");
		}
	}
}

package com.talrivia.skt_lmc;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host, with one thing a device does that Robolectric leaves off by
 * default: the manifest's content providers are created before Application.onCreate (APP's start
 * reads the tables that the DatabaseManager provider opens). And each test is a new app process:
 * the app's process-wide singletons start empty (Robolectric keeps static fields from test to test
 * and calls Application.onTerminate after each, which frees Storage's containers), and its
 * AsyncTasks run on an executor of its own: AsyncTask's pool is JVM-wide, and each start leaves one
 * of its threads waiting for good (the Facebook SDK's install ping waits for the advertising-id
 * service, which the host never connects), so after some tests the shared pool took no new task.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** Static fields that hold per-process state: class, field (emptied: null, 0, or a cleared collection). */
	static final String[][] PROCESS_SINGLETONS = {
		{ "com.talrivia.skt_lmc.storage.Storage", "uniqueInstance" },
		{ "unnamed.PhoneInfo", "cachedNumber" },
		{ "unnamed.TipCardManager", "instance" },
		{ "unnamed.BlockManager", "instance" },
		{ "com.talrivia.skt_lmc.aid.receiver.CallMonitorReceiver", "lastCallState" },
		{ "com.talrivia.skt_lmc.aid.receiver.CallMonitorReceiver", "incomingNumber" },
		{ "unnamed.NotificationHelper", "callActiveList" },
	};

	/**
	 * The device's shared storage: one path for the whole run, as a device has (AppPaths keeps it in
	 * static finals, FileProvider caches it), emptied for each test.
	 */
	private static final Path SDCARD = Paths.get("target", "sdcard").toAbsolutePath();

	/** The test's AsyncTask executor: tasks run one at a time in order, as AsyncTask.execute runs them. */
	private ExecutorService asyncTasks;

	/** Empties the PROCESS_SINGLETONS of the app's classes (as loaded by the class loader). */
	static void clearSingletons(ClassLoader app) throws ReflectiveOperationException {
		for (String[] singleton : PROCESS_SINGLETONS) {
			java.lang.reflect.Field field = app.loadClass(singleton[0]).getField(singleton[1]);
			// getField finds only public fields, so each listed field must be public. A collection
			// is cleared in place, so a collection field holding null throws here.
			if (field.getType() == int.class)
				field.setInt(null, 0);
			else if (java.util.Collection.class.isAssignableFrom(field.getType()))
				((java.util.Collection<?>) field.get(null)).clear();
			else
				field.set(null, null);
		}
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
		// Must come before super.beforeTest, which starts the application that the providers have
		// to precede.
		environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
		// The app's classes as the sandbox loaded them. Their statics are the ones the app sees,
		// not the runner's copies.
		ClassLoader app = bootstrappedMethod.getDeclaringClass().getClassLoader();
		clearSingletons(app);
		if (Files.exists(SDCARD))
			try (Stream<Path> files = Files.walk(SDCARD)) {
				// Reverse order deletes files before the directories holding them. A failed delete
				// is ignored.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		Files.createDirectories(SDCARD);
		// Loaded through the app's class loader, so the sandbox's copy of the shadow gets the
		// path.
		app.loadClass("org.robolectric.shadows.ShadowEnvironment").getMethod("setExternalStorageDirectory", Path.class)
				.invoke(null, SDCARD);
		// A new executor per test, so a thread left waiting by one test does not block the next.
		asyncTasks = Executors.newSingleThreadExecutor();
		app.loadClass("org.robolectric.shadows.ShadowPausedAsyncTask").getMethod("overrideExecutor", Executor.class)
				.invoke(null, asyncTasks);
		// Last, so singletons, storage and the executor are in place before the application
		// starts.
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		super.afterTest(method, bootstrappedMethod);
		// shutdown does not interrupt, so a waiting task keeps its thread. The executor only stops
		// taking new tasks.
		asyncTasks.shutdown();
	}
}

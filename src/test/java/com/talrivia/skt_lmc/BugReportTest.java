/*
 * Checks the crash path from start to finish. Setup signs in, installs a package file whose
 * classes.dex entry carries BUILD_TIME, and waits for MAIN. It then kills a worker thread with an
 * uncaught exception and waits for BugReportActivity. Send must upload exactly one report holding
 * the number, a header, the build date and the stack trace, then kill the process; Close must kill
 * the process with no upload.
 */
package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.talrivia.skt_lmc.ui.activity.BugReportActivity;
import com.talrivia.skt_lmc.ui.activity.MAIN;

/**
 * An uncaught exception: the crash handler MAIN installs (ServiceMonitor) opens the bug report,
 * whose Send uploads it (LssGroupCallAccessor.reportBug, LogReq) and whose Close ends the app.
 */
@RunWith(AppTestRunner.class)
public class BugReportTest {
	/**
	 * Time stamped on the classes.dex entry; the test formats it with
	 * SimpleDateFormat.getInstance() to match the report's Build Date line.
	 */
	private static final long BUILD_TIME = 1_700_000_000_000L;
	private Host host;
	private BugReportActivity report;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.signedIn();
		installApk();
		host.launch();
		assertNotNull(host.runUntilOnTop(MAIN.class));
		host.run(1000);
		// Clears earlier kill records, so each wasKilled check counts only kills after the crash.
		ShadowProcess.clearKilledProcesses();
		// A worker thread dies of an exception nothing catches: the VM hands it to the default handler.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("crash in a worker");
		}, "worker");
		worker.start();
		// join waits until the default handler has handled the exception, and only then looks for
		// the report screen.
		worker.join();
		report = host.runUntilOnTop(BugReportActivity.class);
		assertNotNull("bug report opens", report);
	}

	/** The package file the device installed: the APK holds classes.dex, built at BUILD_TIME. */
	private void installApk() throws IOException {
		File apk = File.createTempFile("skt_lmc", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			ZipEntry dex = new ZipEntry("classes.dex");
			dex.setTime(BUILD_TIME);
			zip.putNextEntry(dex);
			zip.closeEntry();
		}
		// Points the app's sourceDir at the temporary zip, so reading its own package file finds
		// this entry and its time.
		shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName())
				.applicationInfo.sourceDir = apk.getPath();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void sendUploadsTraceAndEndsApp() {
		report.findViewById(R.id.button1).performClick();
		String sent = host.app.getString(R.string.popup_bug_report);
		assertTrue(host.runUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, host.server.state.reports.size());
		// First element is the sender's number and second the report text, as the assertions below
		// read them.
		String[] upload = host.server.state.reports.get(0);
		assertEquals("+821012345678", upload[0]);
		assertTrue(upload[1], upload[1].startsWith("### TgroupOn "));
		assertTrue(upload[1], upload[1].contains("Build Date >>>> " + SimpleDateFormat.getInstance().format(new Date(BUILD_TIME))));
		assertTrue(upload[1], upload[1].contains("IllegalStateException: crash in a worker"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void closeEndsAppWithoutUpload() {
		report.findViewById(R.id.button2).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(report.isFinishing());
		// Runs the host for 500 ms, so an upload started late would still show up before the count
		// of zero is checked.
		host.run(500);
		assertEquals(0, host.server.state.reports.size());
	}
}

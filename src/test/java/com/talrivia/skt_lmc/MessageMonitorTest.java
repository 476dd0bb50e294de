package com.talrivia.skt_lmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import unnamed.Logger;

/**
 * SMS and MMS monitoring (MSGFilterReceiver). The filter acts on nothing yet: what it got shows in
 * the app's log, switched on here as in a debug build.
 */
@RunWith(AppTestRunner.class)
public class MessageMonitorTest {
	private Host host;
	private MmsStore mms;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		mms = Robolectric.setupContentProvider(MmsStore.class, "mms");
		// Every check here reads the log, so logged() finds nothing unless logging is on.
		Logger.setEnabled(true);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * An SMS reaches the filter. An MMS notification is parsed for its transaction id; when the
	 * device's MMS app has fetched and stored the message, its text part is read from the store.
	 */
	@Test
	public void smsFilteredAndMmsTextReadOnCompletion() {
		host.deliverSms("01055556666", "Running late");
		assertTrue(logged("onReceive() mdn [01055556666] body [Running late]"));

		host.deliverWapPush(notificationInd("T0042"));
		assertTrue(logged("TRANSACTION ID : T0042"));

		// Stored only after the notification, as the MMS app does once it has fetched. The
		// transaction id must match the pushed one.
		long id = mms.store("T0042");
		mms.part(id, "application/smil", "<smil/>");
		mms.part(id, "text/plain", "See you at 7");
		complete(id);
		// Exactly one pdu query, with T0042 as its first argument. Part queries are not recorded.
		assertEquals(List.of("T0042"), mms.queried);
		assertTrue(logged("MMS : See you at 7"));
		// Only the text/plain part may reach the log, not the smil part.
		assertFalse(logged("MMS : <smil/>"));
		complete(id);
		// A repeated completion for the same message must not query the pdu table again.
		assertEquals("a second completion reads nothing", 1, mms.queried.size());
	}

	/** Only a notification (type 130) makes a completion read the store: a delivery report does not. */
	@Test
	public void deliveryReportReadsNothing() {
		byte[] pdu = notificationInd("T0043");
		pdu[1] = (byte) 0x86; // m-delivery-ind
		host.deliverWapPush(pdu);
		// The transaction id matches, so only the message type keeps the store from being read.
		complete(mms.store("T0043"));
		assertEquals(0, mms.queried.size());
	}

	/** The device's MMS app has fetched and stored the message. */
	private void complete(long id) {
		host.app.sendBroadcast(new Intent("android.intent.action.TRANSACTION_COMPLETED_ACTION")
				.putExtra("uri", "content://mms/" + id).putExtra("state", 0));
		// The broadcast is delivered on the main looper. Idling runs the receiver before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean logged(String message) {
		// This is an exact match, so any change to the receiver's log text breaks these checks.
		return ShadowLog.getLogsForTag("MSGFilterReceiver").stream().anyMatch(l -> l.msg.equals(message));
	}

	/** An m-notification-ind PDU as the network pushes it (OMA-MMS-ENC, WSP-encoded headers). */
	private static byte[] notificationInd(String transactionId) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x8C); // X-Mms-Message-Type: m-notification-ind
		pdu.write(0x82);
		pdu.write(0x98); // X-Mms-Transaction-Id
		text(pdu, transactionId);
		pdu.writeBytes(new byte[] { (byte) 0x8D, (byte) 0x92 }); // X-Mms-MMS-Version 1.2
		byte[] from = "01055556666/TYPE=PLMN".getBytes(StandardCharsets.US_ASCII);
		pdu.write(0x89); // From: value-length, address-present-token, address
		// The value-length covers the token byte, the address and the zero byte that text()
		// appends: 1 + 21 + 1 = 23 here.
		pdu.write(from.length + 2);
		pdu.write(0x80);
		text(pdu, "01055556666/TYPE=PLMN");
		pdu.writeBytes(new byte[] { (byte) 0x8A, (byte) 0x80 }); // X-Mms-Message-Class: personal
		pdu.writeBytes(new byte[] { (byte) 0x8E, 0x02, 0x04, 0x00 }); // X-Mms-Message-Size: 1024
		pdu.writeBytes(new byte[] { (byte) 0x88, 0x04, (byte) 0x81, 0x02, 0x1C, 0x20 }); // X-Mms-Expiry: 7200 s
		pdu.write(0x83); // X-Mms-Content-Location
		text(pdu, "http://127.0.0.1/mms/" + transactionId);
		return pdu.toByteArray();
	}

	/**
	 * A text value: its ASCII bytes followed by a zero byte.
	 */
	private static void text(ByteArrayOutputStream out, String text) {
		out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
		out.write(0);
	}

	/**
	 * The device's MMS store (the telephony provider, authority "mms"): messages (pdu: _id, tr_id)
	 * and their parts (part: _id, mid, ct, text), filled as the MMS app stores a fetched message.
	 */
	public static class MmsStore extends Host.ReadOnlyStore {
		private SQLiteDatabase db;
		final List<String> queried = new ArrayList<>();

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so nothing carries over between tests.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, tr_id TEXT)");
			db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT)");
			return true;
		}

		long store(String transactionId) {
			ContentValues values = new ContentValues();
			values.put("tr_id", transactionId);
			return db.insert("pdu", null, values);
		}

		void part(long mid, String contentType, String text) {
			ContentValues values = new ContentValues();
			values.put("mid", mid);
			values.put("ct", contentType);
			values.put("text", text);
			db.insert("part", null, values);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only pdu queries are recorded, and args must be non-null for them. Part queries go
			// to the part table unrecorded.
			boolean part = "/part".equals(uri.getPath());
			if (!part)
				queried.add(args[0]);
			return db.query(part ? "part" : "pdu", projection, selection, args, null, null, sortOrder);
		}
	}
}

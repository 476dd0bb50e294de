/*
 * Runs one insert, read, update, read, delete, read cycle on each of two provider URIs through the
 * app's ContentResolver. The providers differ only in the name of their key column, so checkCrud
 * takes that name as a parameter.
 */
package com.talrivia.skt_lmc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.talrivia.skt_lmc.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The two LMC providers, which other apps reach through their CONTENT_URI_* constants. */
@RunWith(AppTestRunner.class)
public class DatabaseTest {

	@Test
	public void lmcProvidersInsertQueryUpdateAndDelete() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		checkCrud(resolver, LMCMainProvider.CONTENT_URI_PROFILE, "key");
		checkCrud(resolver, LMCSettingProvider.CONTENT_URI_SETTING, "name");
	}

	/**
	 * Expects exactly one row affected by update and by delete, which holds only if no row with
	 * key k existed beforehand; the final read must find none.
	 */
	private static void checkCrud(ContentResolver resolver, Uri uri, String keyColumn) {
		ContentValues values = new ContentValues();
		values.put(keyColumn, "k");
		values.put("value", "v1");
		assertNotNull(resolver.insert(uri, values));
		assertEquals("v1", valueOf(resolver, uri, keyColumn));

		ContentValues update = new ContentValues();
		update.put("value", "v2");
		assertEquals(1, resolver.update(uri, update, keyColumn + "=?", new String[]{"k"}));
		assertEquals("v2", valueOf(resolver, uri, keyColumn));

		assertEquals(1, resolver.delete(uri, keyColumn + "=?", new String[]{"k"}));
		assertEquals(null, valueOf(resolver, uri, keyColumn));
	}

	/**
	 * Returns the value column of the first row keyed k, or null when the cursor is empty; the
	 * cursor is closed even if reading fails.
	 */
	private static String valueOf(ContentResolver resolver, Uri uri, String keyColumn) {
		Cursor cursor = resolver.query(uri, new String[]{"value"}, keyColumn + "=?", new String[]{"k"}, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

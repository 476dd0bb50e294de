package com.talrivia.skt_lmc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.talrivia.skt_lmc.AppTestRunner;
import com.talrivia.skt_lmc.db.base.SQLiteSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppPropertiesTable;
import unnamed.BaseTable;
import unnamed.ContactLinkTable;
import unnamed.GroupDao;
import unnamed.ServerConfigDb;

/**
 * The local database: the DatabaseManager provider, which the host creates from the manifest
 * before APP starts, with its tables; and the two LMC providers.
 */
@RunWith(AppTestRunner.class)
public class DatabaseTest {

	@Test
	public void providerCreatesEveryRegisteredTable() {
		assertFalse(SQLiteSet.dbManager.getTables().isEmpty());
		for (BaseTable table : SQLiteSet.dbManager.getTables().values()) {
			long found = DatabaseUtils.longForQuery(SQLiteSet.database,
					"select count(*) from sqlite_master where type='table' and name=?",
					new String[]{table.getTableName()});
			assertEquals(table.getTableName(), 1, found);
			assertEquals(table, SQLiteSet.getTableFor(table.getClass()));
		}
	}

	@Test
	public void rowsWrittenThroughTheTablesReadBack() {
		AppPropertiesTable props = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
		props.setAuthKey("auth-1");
		props.setIuid("iuid-1");
		props.setAuthKey("auth-2");
		assertEquals("auth-2", props.getAuthKey());
		assertEquals("iuid-1", props.getIuid());

		ServerConfigDb servers = (ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class);
		servers.insertServer("1000000013", "lss", "http", "8580", "t", "127.0.0.1");
		servers.insertServer("1000000013", "lss", "https", "8581", "t", "127.0.0.2");
		assertEquals(2, servers.count());
		ArrayList<HashMap<String, String>> rows = servers.selectByIdAndProtocol(1000000013, "https");
		assertEquals(1, rows.size());
		assertEquals("1000000013", servers.getIdFrom(rows.get(0)));
		assertEquals("127.0.0.2", servers.getHost(rows.get(0)));
		assertEquals("8581", servers.getPort(rows.get(0)));

		GroupDao groups = (GroupDao) SQLiteSet.getTableFor(GroupDao.class);
		ContactLinkTable links = (ContactLinkTable) SQLiteSet.getTableFor(ContactLinkTable.class);
		groups.insertGroup(7, "Team", "team", false, 2);
		links.insertGroupMember(7, "01011112222", 1, 11, 21);
		links.insertGroupMember(7, "01033334444", 2, 12, 22);
		assertEquals("Team", groups.getName(groups.findByGroupId(7).get(0)));
		assertTrue(groups.existsByName("Team"));
		assertEquals(2, links.selectByGroupId(7).size());
		ArrayList<HashMap<String, String>> joined = links.selectJoined(groups, "22");
		assertEquals(1, joined.size());
		assertEquals("Team", joined.get(0).get("name"));
		assertEquals("01033334444", links.getNumber(joined.get(0)));
	}

	@Test
	public void lmcProvidersInsertQueryUpdateAndDelete() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		checkCrud(resolver, LMCMainProvider.CONTENT_URI_PROFILE, "key");
		checkCrud(resolver, LMCSettingProvider.CONTENT_URI_SETTING, "name");
	}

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

	private static String valueOf(ContentResolver resolver, Uri uri, String keyColumn) {
		Cursor cursor = resolver.query(uri, new String[]{"value"}, keyColumn + "=?", new String[]{"k"}, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

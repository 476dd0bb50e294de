/*
 * Stores phone contacts in the SQLite table tbl_contacts and reads them back as lists of
 * column-name-to-string maps, mostly through BaseTable.query. Some writes build SQL text from
 * quote-escaped values, and others use ContentValues with bound arguments. The getter and setter
 * helpers read and write single columns inside those row maps. getContactMap indexes every row by
 * _id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactTable extends BaseTable {
    @Override
    public String getIdColumn() {
        // No id column name is given; the lookups here name _id or contact_id in their own SQL.
        return null;
    }

    @Override
    public String getTableName() {
        return "tbl_contacts";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // lmc_id is the autoincrement key assigned by SQLite; _id and contact_id are NOT NULL, so
        // every insert has to supply both.
        db.execSQL("CREATE TABLE tbl_contacts (lmc_id INTEGER PRIMARY KEY AUTOINCREMENT,contact_id INTEGER NOT NULL,_id INTEGER NOT NULL,display_name TEXT,number TEXT, e164 TEXT, search_key TEXT, iuid TEXT,nick_name TEXT,note TEXT,image_url TEXT,thumbnail_url TEXT,profile_tag TEXT,update_yn TEXT,thumbnail_path TEXT);");
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public ContactTable setContactId(HashMap<String, String> map, String contactId) {
        map.put("contact_id", contactId);
        // Returns this so several setters can be chained on the same row map.
        return this;
    }

    public String getId(HashMap<String, String> map) {
        return map != null ? map.get("_id") : null;
    }


    public String getProfileTag(HashMap<String, String> map) {
        return map != null ? map.get("profile_tag") : null;
    }

    public String getIdAt(int index, ArrayList<HashMap<String, String>> list) {
        // An index outside the list throws IndexOutOfBoundsException from ArrayList.get; the null
        // check in getId only covers a null element.
        return getId(list.get(index));
    }

    public String getIdFromMap(String key, HashMap<String, HashMap<String, String>> map) {
        // A key missing from the outer map gives a null inner map, so the result is null instead
        // of an exception.
        return getId(map.get(key));
    }

    public ContactTable setId(HashMap<String, String> map, String id) {
        map.put("_id", id);
        return this;
    }


    public String getNumber(HashMap<String, String> map) {
        return map != null ? map.get("number") : null;
    }

    public String getNumberAt(int index, ArrayList<HashMap<String, String>> list) {
        return getNumber(list.get(index));
    }

    public String getNumberFromMap(String key, HashMap<String, HashMap<String, String>> map) {
        return getNumber(map.get(key));
    }

    public ContactTable setNumber(HashMap<String, String> map, String number) {
        map.put("number", number);
        return this;
    }


    public String getDisplayName(HashMap<String, String> map) {
        return map != null ? map.get("display_name") : null;
    }

    public String getDisplayNameAt(int index, ArrayList<HashMap<String, String>> list) {
        return getDisplayName(list.get(index));
    }

    public String getDisplayNameFromMap(String key, HashMap<String, HashMap<String, String>> map) {
        return getDisplayName(map.get(key));
    }

    public ContactTable setDisplayName(HashMap<String, String> map, String displayName) {
        map.put("display_name", displayName);
        return this;
    }


    public ArrayList<HashMap<String, String>> searchByNumber(String number) {
        // Substring match: the input 123 becomes like '%123%' and matches any stored number
        // containing 123. Only quotes are escaped, so % or _ in the input still act as LIKE
        // wildcards, and a null input is concatenated as the text null.
        return super.query("select * from " + getTableName()
                + " where number like '%" + escape(number) + "%' "
                + "ORDER BY display_name ASC");
    }

    public ArrayList<HashMap<String, String>> searchByName(String name) {
        return super.query("select * from " + getTableName()
                + " where display_name like '%" + escape(name) + "%' "
                + "ORDER BY display_name ASC");
    }


    public ArrayList<HashMap<String, String>> search(String keyword) {
        // The keyword is escaped once and reused in all three LIKE clauses, so a row is returned
        // if it appears in the name, the number or search_key.
        String escaped = escape(keyword);
        String query = "select * from " + getTableName()
                + " where display_name like '%" + escaped + "%'"
                + " OR"
                + " number like '%" + escaped + "%'"
                + " OR"
                + " search_key like '%" + escaped + "%'"
                + " ORDER BY display_name ASC";
        return super.query(query);
    }

    @Override
    public ArrayList<HashMap<String, String>> query(String number) {
        // Exact match only, unlike searchByNumber. This calls super.query because calling query
        // here would recurse into this override.
        String query = "select * from tbl_contacts where number='" + escape(number) + "'";
        return super.query(query);
    }

    public ArrayList<HashMap<String, String>> findByContactId(int contactId) {
        // The int is quoted, but the INTEGER affinity of contact_id makes SQLite compare '5' as
        // the number 5, so the lookup still matches.
        String query = "select * from tbl_contacts where contact_id='" + contactId + "'";
        return super.query(query);
    }

    public ArrayList<HashMap<String, String>> findById(int id) {
        String query = "select * from tbl_contacts where _id='" + id + "'";
        return super.query(query);
    }

    @Override
    public ArrayList<HashMap<String, String>> selectAll() {
        // COLLATE LOCALIZED is the Android locale-aware collation, so names sort by the device
        // language rather than by raw text order.
        return super.query("select * from " + getTableName() + " ORDER BY display_name"
                + "  COLLATE LOCALIZED ASC");
    }

    public void deleteById(int id) {
        String query = "delete from tbl_contacts where _id='" + id + "'";
        database.execSQL(query);
    }

    public void clearSyncInfo() {
        // Only rows with a non-zero iuid change, so rows inserted by insertContact with iuid 0 are
        // left alone. Rows whose iuid is NULL are also skipped, because NULL != '0' is not true in
        // SQL. contact_id, number, display_name and thumbnail_path keep their values.
        String query = "update tbl_contacts set iuid='0',"
                + "nick_name='',"
                + "note='',"
                + "profile_tag='',"
                + "update_yn='N',"
                + "thumbnail_url='',"
                + "image_url=''"
                + " where iuid!='0'";
        database.execSQL(query);
    }

    public void updateById(int id, String number, String originNumber, String displayName, String searchKey) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("e164", originNumber);
        values.put("display_name", displayName);
        values.put("search_key", searchKey);

        // Matches on _id with a bound argument; unlike updateContact, contact_id is not changed
        // here.
        database.update("tbl_contacts", values, "_id" + " = ?", new String[]{
                String.valueOf(id)
        });
    }

    public void updateYnByIuid(String iuid, String ynStr) {
        String query = "update tbl_contacts set update_yn='" + escape(ynStr) + "' where iuid='" + escape(iuid) + "'";
        database.execSQL(query);
    }

    public void updateProfile(String number, String originNumber, String iuid, String nickName, String note,
                              String image_url, String thumbnailUrl, String profileTag, String updateYn) {

        ContentValues values = new ContentValues();
        values.put("iuid", iuid);
        values.put("nick_name", nickName);
        values.put("note", note);
        values.put("profile_tag", profileTag);
        values.put("update_yn", updateYn);
        values.put("thumbnail_url", thumbnailUrl);
        values.put("image_url", image_url);

        // This can update several rows: any row whose number equals the first argument, or whose
        // e164 equals the second, gets the same profile values.
        database.update("tbl_contacts", values, "number" + " = ? OR " + "e164" + " = ?", new String[]{
                number,
                originNumber
        });
    }

    public void updateContact(int contactId, int id, String number, String originNumber,
                              String displayName, String searchKey) {

        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("number", number);
        values.put("e164", originNumber);
        values.put("display_name", displayName);
        values.put("search_key", searchKey);

        database.update("tbl_contacts", values, "_id" + " = ?", new String[]{
                String.valueOf(id)
        });

    }

    public void insertContact(int contactId, int id, String number, String originNumber,
                              String displayName, String searchKey) {

        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("_id", id);
        values.put("display_name", displayName);
        values.put("number", number);
        values.put("e164", originNumber);
        values.put("search_key", searchKey);
        // New rows start as unsynced, with iuid 0, update_yn N and empty profile fields, the same
        // values clearSyncInfo writes back; lmc_id is left for SQLite to assign.
        values.put("iuid", 0);
        values.put("nick_name", "");
        values.put("image_url", "");
        values.put("thumbnail_url", "");
        values.put("profile_tag", "");
        values.put("update_yn", "N");
        values.put("thumbnail_path", "");


        database.insert("tbl_contacts", null, values);

    }

    public HashMap<String, HashMap<String, String>> getContactMap() {
        String query = "select * from " + getTableName();
        HashMap<String, HashMap<String, String>> map = new HashMap<>();
        Cursor cursor = database.rawQuery(query, null);

        if(cursor != null) {
            int KEY_LMC_ID_INDEX = cursor.getColumnIndex("lmc_id");
            int KEY_CONTACT_ID_INDEX = cursor.getColumnIndex("contact_id");
            int KEY_NAME_INDEX = cursor.getColumnIndex("display_name");
            int KEY_NUMBER_INDEX = cursor.getColumnIndex("number");
            int KEY_E164_INDEX = cursor.getColumnIndex("e164");
            int KEY_UID_INDEX = cursor.getColumnIndex("_id");

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty map is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                HashMap<String, String> hashMap = new HashMap<>();

                // Only these six columns are copied; profile fields such as iuid and nick_name are
                // absent from the returned maps.
                hashMap.put("lmc_id", cursor.getString(KEY_LMC_ID_INDEX));
                hashMap.put("contact_id", cursor.getString(KEY_CONTACT_ID_INDEX));
                hashMap.put("display_name", cursor.getString(KEY_NAME_INDEX));
                hashMap.put("number", cursor.getString(KEY_NUMBER_INDEX));
                hashMap.put("e164", cursor.getString(KEY_E164_INDEX));
                hashMap.put("_id", cursor.getString(KEY_UID_INDEX));

                // Rows are keyed by _id; if two rows share an _id, the later row replaces the
                // earlier one in the map.
                map.put(cursor.getString(KEY_UID_INDEX), hashMap);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return map;
    }
}

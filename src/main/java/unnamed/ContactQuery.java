/*
 * Reads the device address book through ContentResolver queries and returns rows as maps with
 * fixed string keys, or a set of contact ids. readContacts and searchByNumber share queryPhones
 * and readPhoneRow, so the column order of queryPhones' projection must match the indexes
 * readPhoneRow reads. readContacts, searchByNumber, querySystemGroups and queryGroupMemberIds
 * catch every exception, including a SecurityException when the contacts permission is missing,
 * and return what they had gathered. Each of them closes its cursor in finally.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 단말 주소록(ContactsContract) 조회 유틸.
 * 전화번호 목록, 번호 검색, 주소록 그룹과 그룹 멤버를 읽는다.
 */
public class ContactQuery {

    /**
     * onCount is called once before any row, onRow once per row with a zero-based index, and
     * onDone at the end.
     */
    public interface ContactReaderCallback {
        void onCount(int count);

        void onRow(int index, int count, String number, String name);

        void onDone(int count);
    }

    /**
     * 주소록의 전화번호 행을 모두 읽는다. 각 행은 "_id"(전화번호 data id), "contact_id",
     * "number", "display_name" 을 가진다. 읽기에 실패하면 빈 목록을 반환한다.
     */
    public static ArrayList<HashMap<String, String>> readContacts(Context context, ContactReaderCallback callback) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Cursor cursor = null;
        try {
            cursor = queryPhones(context, null, null);
            // A null cursor counts as zero rows, and onCount and onDone are still called.
            int count = cursor != null ? cursor.getCount() : 0;
            if (callback != null) callback.onCount(count);
            if (cursor != null) {
                int index = 0;
                while (cursor.moveToNext()) {
                    HashMap<String, String> row = readPhoneRow(cursor);
                    list.add(row);
                    // The index counts from 0, so three rows give onRow 0, 1 and 2, each with
                    // count 3.
                    if (callback != null) callback.onRow(index++, count, row.get("number"), row.get("display_name"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // onDone sits outside the try, so it also runs after a failure, with the number of rows
        // read so far. That number can be smaller than the count given to onCount.
        if (callback != null) callback.onDone(list.size());
        return list;
    }

    /**
     * 번호에 digits 가 들어 있는 주소록 행을 찾는다. suffix 가 true 이면 digits 로 끝나는 번호만
     * 찾는다. 행의 키는 readContacts 와 같다.
     */
    public static ArrayList<HashMap<String, String>> searchByNumber(Context context, String digits, boolean suffix) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // A null digits returns an empty list without querying.
        if (digits == null) return list;
        Cursor cursor = null;
        try {
            // For digits "1234", suffix gives "%1234" (numbers ending in 1234) and otherwise
            // "%1234%". The value is bound to ?, and it is matched against the number as stored,
            // so dashes or spaces in a stored number can prevent a match.
            String pattern = suffix ? "%" + digits : "%" + digits + "%";
            cursor = queryPhones(context, ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?", new String[]{pattern});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(readPhoneRow(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * 삭제되지 않은 주소록 그룹을 읽는다. 행의 키: "_id", "title", "name"(계정 이름),
     * "type"(계정 종류), "delete", "visible", "auto_add". accountType 이 주어지면 그 계정의 그룹만 읽는다.
     */
    public static ArrayList<HashMap<String, String>> querySystemGroups(Context context, String accountType) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Cursor cursor = null;
        try {
            // Rows flagged deleted are skipped, and the results come back sorted by title.
            String selection = ContactsContract.Groups.DELETED + " = 0";
            String[] args = null;
            if (accountType != null) {
                selection += " AND " + ContactsContract.Groups.ACCOUNT_TYPE + " = ?";
                args = new String[]{accountType};
            }
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                    new String[]{
                            ContactsContract.Groups._ID,
                            ContactsContract.Groups.TITLE,
                            ContactsContract.Groups.ACCOUNT_NAME,
                            ContactsContract.Groups.ACCOUNT_TYPE,
                            ContactsContract.Groups.DELETED,
                            ContactsContract.Groups.GROUP_VISIBLE,
                            ContactsContract.Groups.AUTO_ADD},
                    selection, args, ContactsContract.Groups.TITLE + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> row = new HashMap<String, String>();
                    // The indexes follow the projection order given to the query above.
                    row.put("_id", cursor.getString(0));
                    row.put("title", cursor.getString(1));
                    row.put("name", cursor.getString(2));
                    row.put("type", cursor.getString(3));
                    row.put("delete", cursor.getString(4));
                    row.put("visible", cursor.getString(5));
                    row.put("auto_add", cursor.getString(6));
                    list.add(row);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * 주소록 그룹에 속한 연락처의 contact_id 를 모은다. selection 이 주어지면 조건에 더한다.
     */
    public static HashSet<String> queryGroupMemberIds(Context context, int groupId, String selection) {
        HashSet<String> ids = new HashSet<String>();
        Cursor cursor = null;
        try {
            // Group membership is stored as Data rows of the group-membership mime type, whose
            // GROUP_ROW_ID is the group's _id as returned by querySystemGroups.
            String where = ContactsContract.Data.MIMETYPE + " = ? AND "
                    + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + " = ?";
            // The extra condition is wrapped in parentheses, so an OR inside it still stays under
            // the two conditions above. It cannot use ? placeholders, because only the mime type
            // and the group id are bound.
            if (selection != null) {
                where += " AND (" + selection + ")";
            }
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID},
                    where,
                    new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)},
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    // A contact can appear in several membership rows; the set keeps its id once.
                    if (id != null) ids.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return ids;
    }

    public static Cursor queryPhones(Context context, String selection, String[] args) {
        // Returns an open cursor, or null, that the caller must close. Rows are sorted by display
        // name.
        return context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                selection, args, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
    }

    /**
     * Reads columns by position, so it only works on cursors built with queryPhones' projection.
     */
    public static HashMap<String, String> readPhoneRow(Cursor cursor) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("_id", cursor.getString(0));
        row.put("contact_id", cursor.getString(1));
        row.put("number", cursor.getString(2));
        row.put("display_name", cursor.getString(3));
        return row;
    }
}

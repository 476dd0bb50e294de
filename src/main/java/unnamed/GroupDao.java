/*
 * Data access for the tbl_group table. createTable defines its columns, and insertGroup and
 * updateGroup write rows through ContentValues. The list, search and lookup methods build SQL text
 * and pass it to the inherited query, which returns each row as a map from column name to string.
 * The getters then read single columns from such a row map. deleteByName also removes the
 * tbl_group_member links for the groups it deletes.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupDao extends BaseTable {

    @Override
    public String getTableName() {
        return "tbl_group";
    }

    @Override
    public String getIdColumn() {
        return "group_id";
    }

    @Override
    public void createTable(SQLiteDatabase database) {

        // group_id is UNIQUE, so inserting an id that already exists fails; call_count,
        // last_call_date and reg_date allow NULL in the schema, but insertGroup always fills them.
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE tbl_group ");
        sb.append("("); // start statement
        sb.append("group_id INTEGER NOT NULL UNIQUE");
        sb.append(",");
        sb.append("name TEXT NOT NULL");
        sb.append(",");
        sb.append("search_key TEXT NOT NULL");
        sb.append(",");
        sb.append("system TEXT NOT NULL"); // flag값 Y또는N
        sb.append(",");
        sb.append("count INTEGER NOT NULL");
        sb.append(",");
        sb.append("call_count INTEGER");
        sb.append(", ");
        sb.append("last_call_date LONG");
        sb.append(", ");
        sb.append("reg_date LONG");
        sb.append(");"); // end statement

        database.execSQL(sb.toString());
    }

    // SQL 문자열 리터럴용 작은따옴표 이스케이프
    private static String escape(String value) {
        // Doubling single quotes keeps a value inside a SQL string literal, so O'Neil becomes
        // O''Neil; null passes through, and concatenation then writes it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    //다음 group id (현재 최대 group id + 1).
    public int nextGroupId() {
        ArrayList<HashMap<String, String>> table = super.query("select group_id from tbl_group order by group_id DESC limit 1");

        // Reads the highest group_id: with ids 3 and 7 the result is 8, and an empty table yields
        // 0.
        return (table != null && table.size() > 0) ? Integer.parseInt(table.get(0).get("group_id")) + 1 : 0;
    }

    @Override
    public ArrayList<HashMap<String, String>> selectAll() {
        return super.query("select * from " + getTableName() + " ORDER BY name ASC");
    }

    //최근 통화 순으로 검색
    public  ArrayList<HashMap<String, String>> listByLastCallDate(){
        // Groups that were never called store 0 here, so they sort after every group that has a
        // call time.
        return super.query("select * from " + getTableName() + " ORDER BY last_call_date DESC");
    }

    //최신순으로 검색
    public  ArrayList<HashMap<String, String>> listByRegDate(){
        return super.query("select * from " + getTableName() + " ORDER BY reg_date DESC");
    }

    //자주사용순으로 검색
    public  ArrayList<HashMap<String, String>> listByCallCount(){
        return super.query("select * from " + getTableName() + " ORDER BY call_count DESC");
    }

    //디폴트 검색 - 이름기준
    public  ArrayList<HashMap<String, String>> listDefault(){
        return selectAll();
    }

    //이름으로 그룹 검색
    @Override
    public ArrayList<HashMap<String, String>> query(String name) {
        // Overrides the inherited query so that its argument is a group name, not SQL. Inside this
        // class, raw SQL must go through super.query, while query(name) performs an exact name
        // match.
        return super.query("select * from tbl_group where name='" + escape(name) + "'");
    }

    public int getGroupIdByName(String name) {
        ArrayList<HashMap<String, String>> table = query(name);

        // Returns the group_id of the first row with this exact name, or -1 when there is no such
        // row.
        return (table != null && table.size() > 0) ? Integer.parseInt(getGroupId(table.get(0))) : -1;
    }

    //디비에서 이름으로 체크 -- 겹치는지 안겹치는지.
    public boolean existsByName(String name) {
        // query escapes single quotes, so the name is compared exactly as stored.
        ArrayList<HashMap<String, String>> table = query(name);

        if (table != null && table.size() > 0) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * 이름이 같은 그룹과 그 그룹 멤버 연결을 지운다. 지운 그룹이 있으면 true.
     */
    public boolean deleteByName(String name) {
        // Member links are deleted first because the subquery finds group ids through the
        // tbl_group rows that the second delete removes; in the other order the member rows would
        // no longer be matched.
        database.delete("tbl_group_member", "group_id IN (select group_id from tbl_group where name=?)", new String[]{name});
        return database.delete(getTableName(), "name=?", new String[]{name}) > 0;
    }

    public ArrayList<HashMap<String, String>> findByGroupId(int groupId) {
        // The id is compared as a quoted literal; SQLite applies the INTEGER column's affinity, so
        // '5' still matches group_id 5.
        return super.query("select * from tbl_group where group_id='" + groupId + "'");
    }

    public void updateLastCallDate(int groupId, long callTime){
        String sql = "update tbl_group set last_call_date='" + callTime + "' where group_id='" + groupId +"'";
        database.execSQL(sql);
    }

    //카운트 체크.
    public ArrayList<HashMap<String, String>> findByCount(int count) {
        return super.query("select * from tbl_group where count='" + count + "' ORDER BY reg_date DESC");
    }

    public void incrementCallCount(int groupId){
        // Adding 1 to a NULL call_count leaves it NULL in SQL; rows created by insertGroup start
        // at 0, so they count normally.
        String sql = "update tbl_group set call_count= call_count + 1 where group_id='" + groupId +"'";
        database.execSQL(sql);
    }

    public ArrayList<HashMap<String, String>> searchByName(String name) {
        String keyword = escape(name);
        // Only quotes are escaped, so % or _ inside the name still act as LIKE wildcards; a match
        // in either name or search_key includes the row.
        return super.query("select * from " + getTableName() + " where name like '%" + keyword + "%' OR search_key like '%" + keyword + "%' ORDER BY name ASC");
    }

    //삭제
    public void deleteById(int id) {
        String sql = "delete from tbl_group where group_id='" + id + "'";
        database.execSQL(sql);
    }

    /**
     * This and the getters below return null both for a null row and for a row that lacks the
     * column.
     */
    public String getRegDate(HashMap<String, String> lctCh) {
        String attrName = "reg_date";
        String returnValue = null;

        if (lctCh != null) {
            returnValue = lctCh.get(attrName);
        }

        return returnValue;
    }



    public String  getName(HashMap<String, String> table) {
        String attrName = "name";
        String returnValue = null;

        if (table != null) {
            returnValue = table.get(attrName);
        }

        return returnValue;
    }

    public String getGroupId(HashMap<String, String> table) {
        String attrName = "group_id";
        String returnValue = null;

        if (table != null) {
            returnValue = table.get(attrName);
        }

        return returnValue;
    }

    public String getCallCount(HashMap<String, String> table) {
        String attrName = "call_count";
        String returnValue = null;

        if (table != null) {
            returnValue = table.get(attrName);
        }

        return returnValue;
    }

    public String getSystemFlag(HashMap<String, String> table) {
        String attrName = "system";
        String returnValue = null;

        if (table != null) {
            returnValue = table.get(attrName);
        }

        return returnValue;
    }

    public String getCount(HashMap<String, String> table) {
        String attrName = "count";
        String returnValue = null;

        if (table != null) {
            returnValue = table.get(attrName);
        }

        return returnValue;
    }

    public void insertGroup(int groupId, String name, String searchKey, boolean sysFlag, int count) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("group_id", groupId);
        initialValues.put("name", name);
        initialValues.put("search_key", searchKey);
        // The boolean is stored as the text Y or N, which getSystemFlag returns unchanged.
        initialValues.put("system", sysFlag ? "Y" : "N");
        initialValues.put("count", count);
        // Counters and last_call_date start at 0, and reg_date at the current epoch milliseconds,
        // which drives the listByRegDate ordering.
        initialValues.put("call_count", 0);
        initialValues.put("last_call_date", 0);
        initialValues.put("reg_date", System.currentTimeMillis());

        database.insert("tbl_group", null, initialValues);
    }

    public void updateGroup(int groupId, String name, String searchKey, int count) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("name", name);
        initialValues.put("search_key", searchKey);
        initialValues.put("count", count);

        // Only name, search_key and count change; system, the call statistics and reg_date keep
        // their values, and an unknown groupId updates no row.
        database.update("tbl_group", initialValues, "group_id = ?", new String[]{String.valueOf(groupId)});
    }

}

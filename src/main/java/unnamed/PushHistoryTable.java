/*
 * Defines and reads the tbl_history_push table of push-message history rows, each keyed by an
 * autoincrement idx and tagged with a sid and a Y/N show_yn flag. createTable issues the schema;
 * the query methods build SQL text and hand it to the inherited query or select, which return rows
 * as lists of string maps. Caller-supplied strings spliced into SQL text go through escapeSql
 * first, while selectPushBySid passes them as separate arguments. Listing queries sort by
 * reg_date, largest first.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class PushHistoryTable extends BaseTable {
    @Override
    public String getTableName() {
        return "tbl_history_push";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // sid, the three time columns and show_yn are NOT NULL, so an insert missing any of them
        // fails; LONG is not a SQLite type name, and SQLite gives such columns numeric affinity.
        String sql = "CREATE TABLE tbl_history_push (" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sid TEXT NOT NULL," +
                "schedule_join_num INTEGER," +
                "reserved_member INTEGER," +
                "room_text TEXT," +
                "room_type TEXT," +
                "sender_iuid TEXT," +
                "sender_name TEXT," +
                "sender_mdn TEXT," +
                "pass_no TEXT," +
                "from_ TEXT," +
                "text TEXT," +
                "owner_flag TEXT," +
                "owner_name TEXT," +
                "msgtype TEXT," +
                "room_no TEXT," +
                "nr_member INTEGER," +
                "open_type TEXT," +
                "schedule_join TEXT," +
                "collapse_key TEXT," +
                "schedule_time LONG NOT NULL," +
                "reg_date LONG NOT NULL," +
                "read_date LONG NOT NULL," +
                "show_yn TEXT NOT NULL" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public String getIdColumn() {
        return null;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeSql(String value) {
        // Null passes through as null; for example it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

    public void deleteBySid(String itemSid) {
        // Removes every row with that sid, not a single entry.
        String sql = "delete from tbl_history_push where sid='" + escapeSql(itemSid) + "'";
        database.execSQL(sql);
    }

    @Override
    public ArrayList<HashMap<String, String>> query(String itemSid) {
        String strQuery = "select * from tbl_history_push where sid='" + escapeSql(itemSid) + "'";
        return super.query(strQuery);
    }

    public ArrayList<HashMap<String, String>> queryByShowYn(boolean isShow) {
        // true selects rows marked Y and false rows marked N; rows holding any other show_yn value
        // are never returned.
        String strShow = isShow ? "Y" : "N";
        String strQuery = "select * from tbl_history_push where show_yn='" + strShow + "' ORDER BY reg_date DESC";
        return super.query(strQuery);
    }
    public ArrayList<HashMap<String, String>> selectPushBySid(boolean isShow, String sid) {
        // The values follow the placeholder order: show_yn first, then sid.
        return select("select * from tbl_history_push where show_yn=? AND sid=? ORDER BY reg_date DESC",
                isShow ? "Y" : "N", sid);
    }

    public ArrayList<HashMap<String, String>> queryByShowYnAndRoomType(boolean isShow, String roomType) {
        String strShow = isShow ? "Y" : "N";
        // Both filters must match; the room type is escaped, while the Y/N flag is a fixed
        // literal.
        String strQuery = "select * from tbl_history_push where show_yn='" + strShow + "' " +
                "AND room_type='" + escapeSql(roomType) + "' ORDER BY reg_date DESC";
        return super.query(strQuery);
    }

}

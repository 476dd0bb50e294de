/*
 * Stores alarm rows in the SQLite table tbl_alarm, keyed by a text sid, and reads and writes them
 * through the database field and the insert and query helpers inherited from BaseTable.
 * createTable must have run on the database before any other method touches the table. insertAlarm
 * adds rows unshown, markShown flags them as shown, and deleteBySid removes them.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmTable extends BaseTable {

    @Override
    public void createTable(SQLiteDatabase db) {
        // Every column except pid has TEXT affinity, so times are stored and compared as strings.
        db.execSQL("CREATE TABLE tbl_alarm (" +
                "pid INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type TEXT NOT NULL," +
                "sid TEXT NOT NULL," +
                "alarm_time TEXT NOT NULL," +
                "before_time TEXT NOT NULL," +
                "owner_flag TEXT NOT NULL," +
                "show_yn TEXT NOT NULL" +
                ");");
    }

    @Override
    public String getTableName() {
        return "tbl_alarm";
    }

    @Override
    public String getIdColumn() {
        return null;
    }

    public void deleteBySid(String sid) {
        // single quotes are doubled so the value stays inside the SQL literal
        String sql = "delete from tbl_alarm where sid='" + String.valueOf(sid).replace("'", "''") + "'";
        // Removes every row that shares the sid, not just one.
        database.execSQL(sql);
    }

    public void markShown(String sid) {
        // Flags all rows with this sid at once.
        String sql = "update tbl_alarm set show_yn='Y' where sid='" + String.valueOf(sid).replace("'", "''") + "'";
        database.execSQL(sql);
    }

    @Override
    public ArrayList<HashMap<String, String>> selectAll() {
        // The cutoff is the current epoch-millisecond count written as a string literal, and
        // alarm_time is TEXT, so the comparison is textual; it keeps only later alarms correctly
        // when stored times have the same digit count.
        String sql = "select * from tbl_alarm where alarm_time>='" + System.currentTimeMillis() + "'";
        return super.query(sql);
    }

    public void insertAlarm(String type, String sid, String alarm_time, String before_time, String owner_flag) {
        HashMap<String, String> contentMap = new HashMap<String, String>();
        contentMap.put("type", type);
        contentMap.put("sid", sid);
        contentMap.put("alarm_time", alarm_time);
        contentMap.put("before_time", before_time);
        contentMap.put("owner_flag", owner_flag);
        // New rows always start with show_yn set to 'N'.
        contentMap.put("show_yn", "N");

        super.insert(contentMap);
    }

    // Looks up the rows of one sid; the base query runner is reached through super
    @Override
    public ArrayList<HashMap<String, String>> query(String sid) {
        String sql = "select * from tbl_alarm where sid='" + String.valueOf(sid).replace("'", "''") + "'";
        return super.query(sql);
    }
}

/*
 * SQLite key-value table tbl_logs in which inserting an existing key replaces that key's row; rows
 * are read back by exact key match.
 */
package unnamed;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class LogTable extends BaseTable {
    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_logs (pid INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT UNIQUE ON CONFLICT REPLACE,value TEXT);");
    }

    @Override
    public String getTableName() {
        return "tbl_logs";
    }

    @Override
    public ArrayList<HashMap<String, String>> query(String keyValue) {
        // Quote the key so that it cannot alter the statement
        String quotedKey = keyValue == null ? "'null'" : DatabaseUtils.sqlEscapeString(keyValue);
        // A null key is compared with the literal text 'null', so it matches only rows whose key
        // is that string.
        return super.query("select key,value from " + getTableName() + " where key = " + quotedKey);
    }

    @Override
    public String getIdColumn() {
        return null;
    }
}

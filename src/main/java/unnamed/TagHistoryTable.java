/*
 * Stores sid-tag pairs in the SQLite table tbl_history_tag, each row keyed by an autoincrement ID.
 * createTable issues the DDL, insertTag adds one pair, and query returns every row for a sid
 * through BaseTable's query. Both build SQL text, wrapping values in single quotes after escape
 * doubles any quote inside them.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class TagHistoryTable  extends BaseTable{



    @Override
    public String getTableName() {
        return "tbl_history_tag";
    }

    @Override
    public String getIdColumn() {
        return null;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE tbl_history_tag (");
        sb.append("ID INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("sid TEXT NOT NULL ,");
        sb.append("tag TEXT NOT NULL");

        sb.append(");");

        db.execSQL(sb.toString());
    }


    public void insertTag(String sid, String tag){
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO tbl_history_tag (");
        sb.append("sid, tag");
        sb.append(") VALUES(");
        // A tag such as it's is written as 'it''s', which SQLite reads back as it's.
        sb.append("'").append(escape(sid)).append("','").append(escape(tag)).append("'");
        sb.append(");");
        database.execSQL(sb.toString());
    }

    @Override
    public ArrayList<HashMap<String, String>> query(String sid){
        String sql = "select * from tbl_history_tag where sid='"+escape(sid) +"'";
        return super.query(sql);
    }

    // Doubles single quotes so a value cannot end its SQL string literal.
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}

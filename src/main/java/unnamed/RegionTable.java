/*
 * Keeps region rows (code, parent code, name) in a local SQLite table under a sid text column, and
 * reads back all rows for one sid.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 이력(sid) 별 지역 코드 목록.
 */
public class RegionTable extends BaseTable {

    @Override
    public String getTableName() {
        return "tbl_history_region";
    }

    @Override
    public String getIdColumn() {
        // There is no id column, so rows are found only by sid, and one sid can hold many rows.
        return null;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Only sid is NOT NULL, and there is no unique constraint, so inserting the same region
        // twice stores two rows.
        db.execSQL("CREATE TABLE " + getTableName() + " ("
                + "sid TEXT NOT NULL,"
                + "region_code TEXT,"
                + "p_region_code TEXT,"
                + "region_name TEXT);");
    }

    public void insertRegion(String sid, String regionCode, String pRegionCode, String regionName) {
        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("region_code", regionCode);
        values.put("p_region_code", pRegionCode);
        values.put("region_name", regionName);
        // The row id returned by insert, or -1 on failure, is not checked.
        database.insert(getTableName(), null, values);
    }

    public ArrayList<HashMap<String, String>> selectBySid(String sid) {
        return select("select * from " + getTableName() + " where sid=?", sid);
    }
}

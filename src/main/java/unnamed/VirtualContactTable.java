/*
 * Defines tbl_virtual_contact on top of BaseTable: the table name, the id column, the schema, and
 * one insert that writes through BaseTable's database field.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * 주소록에 없는 번호로 만든 가상 연락처 (vid, 번호, 등록 시각).
 */
public class VirtualContactTable extends BaseTable {

    @Override
    public String getTableName() {
        return "tbl_virtual_contact";
    }

    @Override
    public String getIdColumn() {
        return "vid";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // 같은 vid 로 다시 넣으면 바뀐다.
        db.execSQL("CREATE TABLE " + getTableName() + " ("
                + "vid INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE,"
                + "phone_no TEXT NOT NULL,"
                + "reg_date LONG NOT NULL);");
    }

    /**
     * A repeated vid replaces the stored row because of the table's conflict rule; the row id or
     * -1 that insert returns is not checked.
     */
    public void insertVirtual(int vid, String phoneNo, long regDate) {
        ContentValues values = new ContentValues();
        values.put("vid", vid);
        values.put("phone_no", phoneNo);
        values.put("reg_date", regDate);
        database.insert(getTableName(), null, values);
    }
}

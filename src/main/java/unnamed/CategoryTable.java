/*
 * Describes tbl_category for BaseTable, giving its name, its id column and the SQL that creates
 * it; inserting a repeated category_id replaces the existing row.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class CategoryTable extends BaseTable {

    @Override
    public String getIdColumn() {
        return "category_id";
    }

    @Override
    public String getTableName() {
        return "tbl_category";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + getTableName()
                + " (category_id TEXT UNIQUE ON CONFLICT REPLACE,category_name TEXT NOT NULL, count INTEGER NOT NULL);");
    }

}

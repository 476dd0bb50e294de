/*
 * Defines the table of per-category image records and reads them back. createTable issues the
 * CREATE TABLE statement. Lookups by category, or by category plus image, build quoted SQL text
 * for the inherited query. The two getters pull stored file paths out of a returned row map.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class BgImageDb extends BaseTable {
    @Override
    public String getTableName() {
        return "tbl_category_images";
    }

    @Override
    public String getIdColumn() {
        return "category_id";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Only the two local path columns may be null. Every URL, flag and version column is NOT
        // NULL, so inserts must supply them.
        db.execSQL("CREATE TABLE " + getTableName() + " " +
                "(pid INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_id TEXT NOT NULL," +
                "img_id TEXT NOT NULL," +
                " version TEXT NOT NULL" +
                ", bg_yn TEXT NOT NULL, " +
                "thumbnail_yn TEXT NOT NULL, " +
                "bg_img_url TEXT NOT NULL, " +
                "thumbnail_img_url TEXT NOT NULL, " +
                "bg_img_path TEXT, " +
                "thumbnail_img_path TEXT);");
    }

    @Override
    public ArrayList<HashMap<String, String>> query(String categoryId) {
        return super.query("select * from tbl_category_images where category_id='" + escapeSql(categoryId) + "'");
    }


    public ArrayList<HashMap<String, String>> queryByCategoryAndImage(String categoryid, String imgid) {
        return super.query("select * from tbl_category_images where category_id='" + escapeSql(categoryid) + "' AND img_id = '" + escapeSql(imgid) + "'");
    }

    /**
     * Returns null for a null row and also for a row whose bg_img_path is unset, since the column
     * is nullable and HashMap.get gives null for a missing key.
     */
    public String getBackgroundImagePath(HashMap<String, String> entry) {
        if (entry != null) {
            return entry.get("bg_img_path");
        }
        return null;
    }

    public String getThumbnailImagePath(HashMap<String, String> entry) {
        if (entry != null) {
            return entry.get("thumbnail_img_path");
        }
        return null;
    }

    // Doubles single quotes so a value cannot leave its SQL string literal
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil. A null id stays null, and the string concatenation
        // above then writes it as the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }
}

/*
 * Defines the SQLite table of background music tracks and adds rows through the base table's
 * map-based insert. Because bgm_id is UNIQUE ON CONFLICT REPLACE, inserting an id that already
 * exists replaces the old row instead of failing.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class BgmTable extends BaseTable {

    @Override
    public String getTableName() {
        return "tbl_bgm";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The other four columns are NOT NULL, so SQLite rejects a row that lacks a category,
        // title, artist or url.
        db.execSQL("CREATE TABLE " + getTableName() + " (bgm_id TEXT UNIQUE ON CONFLICT REPLACE,"
                + "bgm_cate_id TEXT NOT NULL, bgm_title TEXT NOT NULL, "
                + "bgm_artist TEXT NOT NULL, bgm_url TEXT NOT NULL);");
    }

    @Override
    public String getIdColumn() {
        return null;
    }

    public void insertBgm(String bgmId, String cateID, String title, String artist, String url) {
        HashMap<String, String> map = new HashMap<>();

        map.put("bgm_id", bgmId);
        map.put("bgm_cate_id", cateID);
        map.put("bgm_title", title);
        map.put("bgm_artist", artist);
        map.put("bgm_url", url);
        super.insert(map);
    }
}

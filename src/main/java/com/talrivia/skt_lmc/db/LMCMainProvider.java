/*
 * Content provider over the SQLite file lmc_main.db, which holds one key/value table, tbl_profile.
 * Queries and writes are handled by AContentProvider, which takes the table name from the first
 * URI path segment. onCreate opens the database straight away, so the table is created when the
 * provider starts.
 */
package com.talrivia.skt_lmc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.talrivia.skt_lmc.db.base.AContentProvider;

import unnamed.Logger;

public class LMCMainProvider extends AContentProvider {
    /**
     * The tbl_profile path segment is what AContentProvider uses as the table name.
     */
    public  static final Uri  CONTENT_URI_PROFILE        = Uri.parse("content://com.talrivia.skt_lmc.db.LMCMainProvider/tbl_profile");

    @Override
    public boolean onCreate() {
        Logger.debug(this, "TgroupOn1.0 : Provider onCreate");

        try {
            MainDbHelper mainDbHelper 	 = new MainDbHelper(this.getContext(), "lmc_main.db", 1);

            // On first run, getWritableDatabase creates the file and calls MainDbHelper.onCreate.
            // The helper is installed only if the database opens. Otherwise openHelper stays null
            // and later CRUD calls fail, even though onCreate still reports true.
            if(null != mainDbHelper.getWritableDatabase()) {
                setOpenHelper(mainDbHelper);
            }
        }  catch (Exception e)   {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * A non-static inner class, so it can call the outer provider's createProfileTable.
     */
    public class MainDbHelper extends SQLiteOpenHelper {
        public MainDbHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.debug(this, "TgroupOn1.0 : Helper onCreate");
            createProfileTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.debug(this, "TgroupOn1.0 : Helper onUpgrade");
        }
    }

    private void createProfileTable(SQLiteDatabase db) {
        String sql =
                "CREATE TABLE tbl_profile (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "key TEXT UNIQUE ON CONFLICT REPLACE," +
                        "value TEXT" +
                        ");";

        db.execSQL(sql);
    }
}

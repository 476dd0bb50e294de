/*
 * Content provider over lmc_setting.db, holding one name/value table called system. It follows the
 * same pattern as the profile provider: it opens the database eagerly in onCreate, installs the
 * helper only on success, and leaves routing by the first URI path segment to AContentProvider.
 */
package com.talrivia.skt_lmc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.talrivia.skt_lmc.db.base.AContentProvider;

import unnamed.Logger;

public class LMCSettingProvider extends AContentProvider
{
	/**
	 * The system path segment is the table name that AContentProvider resolves.
	 */
	public  static final Uri  	 CONTENT_URI_SETTING     = Uri.parse("content://com.talrivia.skt_lmc.db.LMCSettingProvider/system");

	@Override
	public boolean onCreate()
	{
		Logger.debug(this, "TgroupOn1.0 : Provider onCreate");
		
		try
		{
			SecondDbHelper secondDbHelper 	 = new SecondDbHelper(this.getContext(), "lmc_setting.db", 1);
			
			if(null != secondDbHelper.getWritableDatabase()) 
			{
				setOpenHelper(secondDbHelper);
			}			
		}  catch (Exception e)   {
			e.printStackTrace();
		}
		
		// True is returned even when opening failed, and in that case openHelper stays null.
		return true;
	}

	public class SecondDbHelper extends SQLiteOpenHelper
    {
    	public SecondDbHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			Logger.debug(this, "TgroupOn1.0 : Helper onCreate");
			createSettingTable(db);	
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)  
		{
			Logger.debug(this, "TgroupOn1.0 : Helper onUpgrade");
		}
    }
	
	private void createSettingTable(SQLiteDatabase db)
	{
		String sql = 
			"CREATE TABLE system (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"name TEXT UNIQUE ON CONFLICT REPLACE," +
				"value TEXT" +
			");";
		
        db.execSQL(sql);
        
        // A separate index on name, added on top of the unique constraint.
        sql = "CREATE INDEX systemIndex1 ON system (name);";
        db.execSQL(sql);
	}
}

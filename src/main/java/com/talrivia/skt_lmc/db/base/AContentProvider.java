/*
 * Generic ContentProvider that maps every URI to the table named by its first path segment and
 * passes the CRUD calls to the database from openHelper. Subclasses must call setOpenHelper in
 * their onCreate before any request arrives. Successful writes notify the content resolver, so
 * cursors tied to a URI in query are told to refresh. getType returns null, so no MIME types are
 * declared.
 */
package com.talrivia.skt_lmc.db.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Provider 기본 클래스
 *
 */

public abstract class AContentProvider extends ContentProvider
{
	/**
	 * 데이터베이스 핼퍼 설정
	 */
	public SQLiteOpenHelper openHelper = null;
	/**
	 * Must be called before any CRUD method, because delete, insert, query and update use
	 * openHelper without a null check.
	 */
	public void setOpenHelper(SQLiteOpenHelper value)
	{
		openHelper = value;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Only segment 0 is read. In .../tbl_profile/5 the 5 is ignored, so rows are picked by
		// selection alone. A URI with no path throws IndexOutOfBoundsException.
		String tableName = uri.getPathSegments().get(0);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// A null selection deletes every row; the number of deleted rows is returned.
		int count = db.delete(tableName, selection, selectionArgs);
		
		if(count > 0)			
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return count;
	}
	
	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		String tableName = uri.getPathSegments().get(0);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		long rowID = db.insert(tableName, "", values);
		Uri retUri = null;
		
		// SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null and sends
		// no notification.
		if(rowID > 0)
		{
			// For row 7 the result is .../tbl_profile/7, and observers are notified on that row
			// URI.
			retUri = ContentUris.appendId(uri.buildUpon(), rowID).build();
			getContext().getContentResolver().notifyChange(retUri, null);
		}
		
        return retUri;
	}

	@Override
	public boolean onCreate()
	{
		// Placeholder only; concrete providers override it and return true.
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String tableName = uri.getPathSegments().get(0);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableName);
		
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the request URI, so notifyChange calls from the write methods can
		// signal it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		
        return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		String tableName = uri.getPathSegments().get(0);
		SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = db.update(tableName, values, selection, selectionArgs);
        
        // Observers are notified only when at least one row changed.
        if (count > 0)
        {
        	getContext().getContentResolver().notifyChange(uri, null);
        }
        
        return count;
	}
	
	/**
	 * Unlike the CRUD methods, this returns null instead of throwing when no helper has been set.
	 */
	public SQLiteDatabase getDatabase()
	{
		SQLiteDatabase database = null;
		if(openHelper != null)
			database = openHelper.getWritableDatabase();
				
		return database;
	}
}

/*
 * Provider variant where a DbManager serves both as the open helper and as a registry of BaseTable
 * objects. onCreate builds the manager, has the subclass register tables in createTables, then
 * openAll hands each table the writable database. dbManager and database are static, so every
 * instance shares whichever provider was created last. setDatabaseInfo must run before onCreate,
 * or the manager gets a null name and version 0.
 */
package com.talrivia.skt_lmc.db.base;

import android.database.sqlite.SQLiteDatabase;

import unnamed.BaseTable;
import unnamed.DbManager;

public abstract class SQLiteSet extends AContentProvider {
	public String dbName = null;
	public int dbVersion = 0;
	public static DbManager dbManager;
	public static SQLiteDatabase database;
			
	@Override
	public boolean onCreate() {
		dbManager = new DbManager(getContext(), dbName, dbVersion);
		setOpenHelper(dbManager);
		try {
			// If createTables throws, the error is printed and openAll still opens whatever tables
			// were registered before the failure.
			createTables();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		openAll();
		return true;
	}
	
	public void setDatabaseInfo(String dbName, int dbVersion){
		this.dbName = dbName;
		this.dbVersion = dbVersion;
	}
	
	/**
	 * Static, and only valid after onCreate has set dbManager; before that it throws
	 * NullPointerException.
	 */
	public static void closeAll() {
		BaseTable table = null;
		for(String key: dbManager.getTables().keySet()) {
			table = (BaseTable)dbManager.getTables().get(key);
			if(table != null) table.close();
		}
	}
	
	public void openAll() {
		database = getDatabase();
		BaseTable table = null;
		for(String key: dbManager.getTables().keySet()) {
			table = (BaseTable)dbManager.getTables().get(key);
			if(table != null) table.open(database);
		}
	}
	
	public static BaseTable getTable(String name) {
		return dbManager.getTable(name);
	}
	
	/**
	 * Lookup uses obj.toString(), so an object whose toString gives a registered table name
	 * resolves to that table.
	 */
	public static BaseTable getTableFor(Object obj) {
		return getTable(obj.toString());
	}

	public String nameOf(BaseTable table) {
		return dbManager.nameOf(table);
	}
	
	// table 등록
	public abstract void createTables();
}

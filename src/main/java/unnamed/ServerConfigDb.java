/*
 * Describes the tbl_server table, which holds server entries as text columns, and builds its SQL
 * for creating the table, selecting rows by id or by id and protocol, and inserting a row from
 * separate values. Reads and writes go through the inherited query and insert using maps keyed by
 * column name.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerConfigDb extends BaseTable {
	
	@Override
	public String getTableName() {
		
		return "tbl_server";
	}

	@Override
	public void createTable(SQLiteDatabase database) {
		
		String sql = "CREATE TABLE tbl_server (id TEXT NOT NULL," +
				"name TEXT NOT NULL," +
				"protocol TEXT NOT NULL," +
				"port TEXT NOT NULL," +
				"tag TEXT NOT NULL," +
				"ip TEXT NOT NULL," +
				"UNIQUE (id, protocol) ON CONFLICT REPLACE" +
				");";
		
		// ON CONFLICT REPLACE means inserting a row whose id and protocol already exist removes
		// the old row, so each pair appears at most once.
		database.execSQL(sql);
	}

	@Override
	public String getIdColumn() {
		
		return null;
	}

	public String getIdFrom(HashMap<String,String> map) {
		
		return map.get("id");
	}
	
	public String getHost(HashMap<String,String> map) {
		
		return map.get("ip");
	}
	
	public String getPort(HashMap<String,String> map) {
		
		return map.get("port");
	}
	
	public ArrayList<HashMap<String,String>> getIps() {
		
		String strQuery = "select ip from tbl_server";
		return this.query(strQuery);
	}
	
	public ArrayList<HashMap<String,String>> selectById(int id) {
		
		// id is an int, so the quoted literal needs no escaping; a value of 5 becomes '5'.
		String strQuery = "select * from tbl_server where id = '" + id + "'";
		return this.query(strQuery);
	}
		
	/**
	 * A null protocol becomes the text "null" through String.valueOf, so the query compares
	 * against that word instead of failing.
	 */
	public ArrayList<HashMap<String,String>> selectByIdAndProtocol(int id, String protocol) {
		
		// escape quotes so the value stays inside the SQL string literal
		String strQuery = "select * from tbl_server where id = '" + id + "' AND protocol = '" + String.valueOf(protocol).replace("'", "''") + "'";
		return this.query(strQuery);
	}
	
	public void insertServer(
		String id, 
		String name, 
		String protocol, 
		String port, 
		String tag, 
		String ip) {
		
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		map.put("name",name);
		map.put("protocol",protocol);
		map.put("port", port);
		map.put("tag", tag);
		map.put("ip", ip);
		
		this.insert(map);
	}
}

/*
 * Keeps call and room history in the SQLite table tbl_history, where each row is addressed by its
 * unique text key sid. A row is written once by insertHistory with nearly every column, and later
 * calls overwrite single columns or a whole room snapshot for the same sid. Reads go through the
 * inherited query, which returns each row as a map from column name to string. The getCallTime,
 * getEndTime and getRecvYn helpers then turn such a map back into typed values. All statements run
 * against the inherited database field.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talrivia.skt_lmc.storage.object.RoomObject;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryTable extends BaseTable{
	
	public HistoryTable() {
		
	}
	
	@Override
	public String getTableName() {
		return "tbl_history";
	}

	/**
	 * Returns null instead of a column name, because the schema declares no id column and every
	 * lookup here goes through sid.
	 */
	@Override
	public String getIdColumn() {
		return null;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// sid is NOT NULL UNIQUE, so a second row with the same key is rejected, and room_no and
		// call_no must not be null. The last four columns have defaults ("" and 0) because
		// insertHistory never writes them. LONG is not a SQLite type name, so under SQLite's
		// affinity rules those three columns get NUMERIC affinity and hold the long values as
		// integers.
		String sql = "CREATE TABLE tbl_history ("
				+ "sid TEXT NOT NULL UNIQUE,"
				+ "room_no TEXT NOT NULL,"
				+ "call_no TEXT NOT NULL,"
				+ "room_type TEXT,"
				+ "pass_no TEXT,"
				+ "owner_flag TEXT,"
				+ "text TEXT,"
				+ "method TEXT,"
				+ "create_time TEXT,"
				+ "schedule_time TEXT,"
				+ "recording TEXT,"
				+ "status TEXT,"
				+ "errcode TEXT,"
				+ "nr_member INTEGER,"
				+ "expose TEXT,"
				+ "category_id TEXT,"
				+ "category_name TEXT,"
				+ "person_num INTEGER,"
				+ "schedule_join TEXT,"
				+ "schedule_join_num INTEGER,"
				+ "room_desc TEXT,"
				+ "default_img TEXT,"
				+ "password TEXT,"
				+ "destroy_time TEXT,"
				+ "bg_img_url TEXT,"
				+ "thumbnail_url TEXT,"
				+ "owner_joined TEXT,"
				+ "stream_url TEXT,"
				+ "caller_flag TEXT,"
				+ "joined_member INTEGER,"
				+ "reserved_member INTEGER,"
				+ "total_joined_member INTEGER,"
				+ "follow_num INTEGER,"
				+ "invite_msg TEXT,"
				+ "raw_data TEXT,"
				+ "recv_yn TEXT,"
				+ "call_path INTEGER,"
				+ "call_time LONG,"
				+ "end_time LONG,"
				+ "reg_date LONG,"
				+ "open_type TEXT,"
				+ "cast_url TEXT DEFAULT \"\"," 
				+ "speaker_count INTEGER DEFAULT 0,"
				+ "max_speaker_count INTEGER DEFAULT 0,"
				+ "cast_flag INTEGER DEFAULT 0);";
		
		// The statement has no IF NOT EXISTS, so running it on a database that already has
		// tbl_history throws an SQLException.
		db.execSQL(sql);
	}
	
	/**
	 * Only the row whose sid equals historyKey changes, and a key that matches no row changes
	 * nothing. Unlike updateRecvYn, there is no check here for an empty or null key.
	 */
	public void updateCastUrl(String historyKey, String castUrl) {
		ContentValues values = new ContentValues();
		values.put("cast_url", castUrl);
		database.update(getTableName(), values, "sid = ?", new String[] { historyKey });
	}

	/**
	 * Newest first by reg_date. The inherited query is passed a complete query here, not a
	 * key.
	 */
	@Override
	public ArrayList<HashMap<String, String>> selectAll() {
		return super.query("select * from "
				+ getTableName() + " ORDER BY reg_date DESC");
	}
	
	/**
	 * String.valueOf turns a null key into the text "null". sqlEscapeString then quotes the key
	 * and doubles any single quotes in it, so "a'b" becomes 'a''b' and the key cannot end the SQL
	 * literal early.
	 */
	public void deleteBySid(String historyKey){
		String sql = "delete from "+getTableName()+" where sid="+DatabaseUtils.sqlEscapeString(String.valueOf(historyKey));
		database.execSQL(sql);
	}
	
	/**
	 * Deletes every row whose room_type is the string '4', whatever its sid. There is no
	 * parameter, so no other type can be deleted this way.
	 */
	public void deleteByRoomType(){
		String sql = "delete from "+getTableName()+" where room_type='4'";
		database.execSQL(sql);
	}

	/**
	 * Overrides the inherited key lookup by building a complete select on sid and passing that to
	 * super.query, the same way selectAll does. Because sid is UNIQUE, the list holds at most one
	 * row.
	 */
	@Override
	public ArrayList<HashMap<String, String>> query(String historyKey) {
		return super.query("select * from "
				+ getTableName() + " where sid=" + DatabaseUtils.sqlEscapeString(String.valueOf(historyKey)));
	}
	
	/**
	 * Puts each argument into its column in schema order. call_no, default_img, bg_img_url and
	 * thumbnail_url are stored as "" when the argument is null, and any other null string is
	 * stored as SQL NULL. Because room_no is NOT NULL, a null roomNo makes the insert fail.
	 * cast_url, speaker_count, max_speaker_count and cast_flag are not set here, so they take
	 * their column defaults.
	 */
	public void insertHistory(String historyKey, String roomNo, String callNum, String type,
			String passNo, String ownerFlag, String text, String method,
			String time, String schedule, String recording, String status,
			String errcode, int nrMember, String expose, String categoryId,
			String categoryName, int personNum, String scheduleJoin,
			int sche_joinNum, String room_desc, String default_img, String password,
			String destroy_time,  String bg_img_url,
			String thumbnail_url, String owner_joined, String stream_url,
			String caller_flag, int joined_member, int reserved_member,
			int total_joined_member, int follow_number, String inviteMsg,
			String rawData, String recvYn, int call_path, long call_time, long end_time, long reg_date) {
		ContentValues values = new ContentValues();
		String tableName = getTableName();
		// colname is reassigned before each put, so every key must match a column name in
		// createTable exactly or the insert fails.
		String colname = "sid";
		values.put(colname, historyKey);
		colname = "room_no";
		values.put(colname, roomNo);
		colname = "call_no";
		// call_no is NOT NULL, so a null call number is stored as an empty string and the row can
		// still be inserted.
		values.put(colname, callNum == null ? "" : callNum);
		colname = "room_type";
		values.put(colname, type);
		colname = "pass_no";
		values.put(colname, passNo);
		colname = "owner_flag";
		values.put(colname, ownerFlag);
		colname = "text";
		values.put(colname, text);
		colname = "method";
		values.put(colname, method);
		colname = "create_time";
		values.put(colname, time);
		colname = "schedule_time";
		values.put(colname, schedule);
		colname = "recording";
		values.put(colname, recording);
		colname = "status";
		values.put(colname, status);
		colname = "errcode";
		values.put(colname, errcode);
		colname = "nr_member";
		values.put(colname, nrMember);
		colname = "expose";
		values.put(colname, expose);
		colname = "category_id";
		values.put(colname, categoryId);
		colname = "category_name";
		values.put(colname, categoryName);
		colname = "person_num";
		values.put(colname, personNum);
		colname = "schedule_join";
		values.put(colname, scheduleJoin);
		colname = "schedule_join_num";
		values.put(colname, sche_joinNum);
		colname = "room_desc";
		values.put(colname, room_desc);
		colname = "default_img";
		values.put(colname, default_img == null ? "" : default_img);
		colname = "password";
		values.put(colname, password);
		colname = "destroy_time";
		values.put(colname, destroy_time);
		colname = "bg_img_url";
		values.put(colname, bg_img_url == null ? "" : bg_img_url);
		colname = "thumbnail_url";
		values.put(colname, thumbnail_url == null ? "" : thumbnail_url);
		colname = "owner_joined";
		values.put(colname, owner_joined);
		colname = "stream_url";
		values.put(colname, stream_url);
		colname = "caller_flag";
		values.put(colname, caller_flag);
		colname = "joined_member";
		values.put(colname, joined_member);
		colname = "reserved_member";
		values.put(colname, reserved_member);
		colname = "total_joined_member";
		values.put(colname, total_joined_member);
		colname = "follow_num";
		values.put(colname, follow_number);
		colname = "invite_msg";
		values.put(colname, inviteMsg);
		colname = "raw_data";
		values.put(colname, rawData);
		colname = "recv_yn";
		values.put(colname, recvYn);
		colname = "call_path";
		values.put(colname, call_path);
		colname = "call_time";
		values.put(colname, call_time);
		colname = "end_time";
		values.put(colname, end_time);
		colname = "reg_date";
		values.put(colname, reg_date);
		// SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure such as a
		// duplicate sid. The result is dropped here, so a failed insert leaves the table unchanged
		// and the caller is not told.
		database.insert(tableName, null, values);
	}

	/**
	 * A null or empty key returns at once without touching the database. Any other key updates
	 * recv_yn only on its matching row.
	 */
	public void updateRecvYn(String historyKey, String recvYn){
		if(historyKey == null || historyKey.isEmpty())
			return;
		ContentValues values = new ContentValues();
		values.put("recv_yn", recvYn);
		database.update(getTableName(), values, "sid = ?",
				new String[] { historyKey });
	}
	
	/**
	 * reg_date is the sort key of selectAll, newest first, so raising it moves the row up the
	 * list. For example, setting it above every other row's value makes the row first.
	 */
	public void updateRegDate(String historyKey, long regDate){
		ContentValues values = new ContentValues();
		values.put("reg_date", regDate);
		database.update(getTableName(), values, "sid = ?",
				new String[] { historyKey });
	}
	
	/**
	 * Stores tipInfo in the create_time column; no separate column exists for it. The first log
	 * line runs before the key check, so calls that are skipped are still logged. update returns
	 * the number of changed rows, which is 0 when no sid matches.
	 */
	public void updateTipCardShowStatus(String historyKey, String tipInfo){
		Log.d("TableHistory", "updateTipCardShowStatus. sid : "+historyKey +", time : "+tipInfo);
		if(historyKey == null || historyKey.isEmpty())
			return;
		ContentValues values = new ContentValues();
		values.put("create_time", tipInfo);
		long row = database.update(getTableName(), values, "sid = ?",
				new String[] { historyKey });
		Log.d("TableHistory", "updateTipCardShowStatus X. rows : "+row);
	}
	
	/**
	 * Stores tipInfo in the room_no column, replacing the room number of that row. It skips null
	 * or empty keys, as updateRecvYn does.
	 */
	public void updateTipCardInfo(String historyKey, String tipInfo){
		Log.d("TableHistory", "updateTipCardInfo. newCardInfo : "+tipInfo);
		if(historyKey == null || historyKey.isEmpty())
			return;
		ContentValues values = new ContentValues();
		values.put("room_no", tipInfo);
		long row = database.update(getTableName(), values, "sid = ?",
				new String[] { historyKey });
		Log.d("TableHistory", "updateTipCardInfo X. rows : "+row);
	}

	/**
	 * The caller chooses the column, and it is used as the ContentValues key as given. It must
	 * therefore name an existing column, and any column, including TEXT ones, can receive the int.
	 */
	public void updateIntColumn(String historyKey,String coloumn , int dbData){
		if(historyKey == null || historyKey.isEmpty())
			return;
		ContentValues values = new ContentValues();
		values.put(coloumn, dbData);
		database.update(getTableName(), values, "sid = ?",
				new String[] { historyKey });
	}
	
	public void updateMaxSpeakerCount(String historyKey, int speakerCount){
		ContentValues values = new ContentValues();
		values.put("max_speaker_count", speakerCount);
		database.update(getTableName(), values, "sid = ?",
				new String[] { historyKey });
	}
	
	/**
	 * Copies the room's fields over every room-derived column, with the same null-to-"" rules as
	 * insertHistory. sid, recv_yn, call_time, end_time, reg_date and the four defaulted columns
	 * are left as they are. A null room does nothing, and room.getHistoryObject() must be non-null
	 * because call_path is read through it.
	 */
	public void updateFromRoom(String historyKey, RoomObject room){
		
		if(room == null)
			return;
		ContentValues values = new ContentValues();
		String colname = "room_no";
		values.put(colname, room.getRoomNo());
		colname = "call_no";
		values.put(colname, room.getCallNumber() == null ? "" : room.getCallNumber());
		colname = "room_type";
		values.put(colname, room.getRoomType());
		colname = "pass_no";
		values.put(colname, room.getPassNo());
		colname = "owner_flag";
		values.put(colname, room.getOwnerFlag());
		colname = "text";
		values.put(colname, room.getText());
		colname = "method";
		values.put(colname, room.getMethod());
		colname = "create_time";
		values.put(colname, room.getCreateTime());
		colname = "schedule_time";
		values.put(colname, room.getScheduleTime());
		colname = "recording";
		values.put(colname, room.getRecording());
		colname = "status";
		values.put(colname, room.getStatus());
		colname = "errcode";
		values.put(colname, room.getErrCode());
		colname = "nr_member";
		values.put(colname, room.getNRMember());
		colname = "expose";
		values.put(colname, room.getExpose());
		colname = "category_id";
		values.put(colname, room.getCategoryId());
		colname = "category_name";
		values.put(colname, room.getCategoryName());
		colname = "person_num";
		values.put(colname, room.getPersonNum());
		colname = "schedule_join";
		values.put(colname, room.getScheduleJoin());
		colname = "schedule_join_num";
		values.put(colname, room.getScheduleJoinNum());
		colname = "room_desc";
		values.put(colname, room.getRoomDesc());
		colname = "default_img";
		values.put(colname, room.getDefaultImg() == null ? "" : room.getDefaultImg());
		colname = "password";
		values.put(colname, room.getPassword());
		colname = "destroy_time";
		values.put(colname, room.getDestroyTime());
		colname = "bg_img_url";
		values.put(colname, room.getBgImgUrl() == null ? "" : room.getBgImgUrl());
		colname = "thumbnail_url";
		values.put(colname, room.getBgThumbImgUrl() == null ? "" : room.getBgThumbImgUrl());
		colname = "owner_joined";
		values.put(colname, room.getOwnerJoined());
		colname = "stream_url";
		values.put(colname, room.getStreamUrl());
		colname = "caller_flag";
		// The boolean is stored as "Y" or "N" because caller_flag is a TEXT column.
		String caller_flag = room.isCaller() ? "Y" : "N";
		values.put(colname, caller_flag);
		colname = "joined_member";
		values.put(colname, room.getJoinedMemeber());
		colname = "reserved_member";
		values.put(colname, room.getReservedMember());
		colname = "total_joined_member";
		values.put(colname, room.getTotalJoinedMember());
		colname = "follow_num";
		values.put(colname, room.getFollowNum());
		colname = "invite_msg";
		values.put(colname, room.getInviteMsg());
		colname = "raw_data";
		values.put(colname, room.getRawData());
		colname = "call_path";
		values.put(colname, room.getHistoryObject().getCallPath());
		database.update(getTableName(), values, "sid = ?",
				new String[] { historyKey });
	}
	
	/**
	 * Writes the same columns as updateFromRoom plus call_time, end_time and cast_flag. A column
	 * added to one of the two methods has to be added to the other by hand.
	 */
	public void updateCallRecord(String historyKey, long callTime, long endTime, RoomObject room){
	
		if(room == null)
			return;
		ContentValues values = new ContentValues();
		String colname = "room_no";
		values.put(colname, room.getRoomNo());
		colname = "call_no";
		values.put(colname, room.getCallNumber() == null ? "" : room.getCallNumber());
		colname = "room_type";
		values.put(colname, room.getRoomType());
		colname = "pass_no";
		values.put(colname, room.getPassNo());
		colname = "owner_flag";
		values.put(colname, room.getOwnerFlag());
		colname = "text";
		values.put(colname, room.getText());
		colname = "method";
		values.put(colname, room.getMethod());
		colname = "create_time";
		values.put(colname, room.getCreateTime());
		colname = "schedule_time";
		values.put(colname, room.getScheduleTime());
		colname = "recording";
		values.put(colname, room.getRecording());
		colname = "status";
		values.put(colname, room.getStatus());
		colname = "errcode";
		values.put(colname, room.getErrCode());
		colname = "nr_member";
		values.put(colname, room.getNRMember());
		colname = "expose";
		values.put(colname, room.getExpose());
		colname = "category_id";
		values.put(colname, room.getCategoryId());
		colname = "category_name";
		values.put(colname, room.getCategoryName());
		colname = "person_num";
		values.put(colname, room.getPersonNum());
		colname = "schedule_join";
		values.put(colname, room.getScheduleJoin());
		colname = "schedule_join_num";
		values.put(colname, room.getScheduleJoinNum());
		colname = "room_desc";
		values.put(colname, room.getRoomDesc());
		colname = "default_img";
		values.put(colname, room.getDefaultImg() == null ? "" : room.getDefaultImg());
		colname = "password";
		values.put(colname, room.getPassword());
		colname = "destroy_time";
		values.put(colname, room.getDestroyTime());
		colname = "bg_img_url";
		values.put(colname, room.getBgImgUrl() == null ? "" : room.getBgImgUrl());
		colname = "thumbnail_url";
		values.put(colname, room.getBgThumbImgUrl() == null ? "" : room.getBgThumbImgUrl());
		colname = "owner_joined";
		values.put(colname, room.getOwnerJoined());
		colname = "stream_url";
		values.put(colname, room.getStreamUrl());
		colname = "caller_flag";
		String caller_flag = room.isCaller() ? "Y" : "N";
		values.put(colname, caller_flag);
		colname = "joined_member";
		values.put(colname, room.getJoinedMemeber());
		colname = "reserved_member";
		values.put(colname, room.getReservedMember());
		colname = "total_joined_member";
		values.put(colname, room.getTotalJoinedMember());
		colname = "follow_num";
		values.put(colname, room.getFollowNum());
		colname = "invite_msg";
		values.put(colname, room.getInviteMsg());
		colname = "raw_data";
		values.put(colname, room.getRawData());
		colname = "call_path";
		values.put(colname, room.getHistoryObject().getCallPath());

		colname = "call_time";
		values.put(colname, callTime);
		colname = "end_time";
		values.put(colname, endTime);
		
		colname = "cast_flag";
		// cast_flag is an INTEGER column, so the boolean is stored as 1 or 0, matching its default
		// of 0.
		values.put(colname, room.isCast_flag() ? 1 : 0);

		database.update(getTableName(), values, "sid = ?",
				new String[] { historyKey });
	}
	
	/**
	 * Returns the raw recv_yn text. It returns null when the map is null or the column is absent
	 * or NULL.
	 */
	public String getRecvYn(HashMap<String, String> historyMap){
		if(historyMap != null){
			return (String)historyMap.get("recv_yn");
		}else
			return null;
	}
	
	/**
	 * Parses call_time from its string form, so "1500" gives 1500L. A null map, a missing value or
	 * an empty value gives 0, and non-numeric text throws NumberFormatException.
	 */
	public long getCallTime(HashMap<String, String> historyMap){
		if(historyMap != null){
			String timeStr = (String)historyMap.get("call_time");
			if(timeStr != null && timeStr.length() > 0)
				return Long.parseLong(timeStr);
			else
				return 0;
		}else
			return 0;
	}
	
	/**
	 * Returns every row whose text column exactly equals the escaped argument, or an empty list if
	 * none does. A null argument matches the literal text "null".
	 */
	public ArrayList<HashMap<String, String>> selectByText(String text){
		return super.query("select * from "
				+ getTableName() + " where text=" + DatabaseUtils.sqlEscapeString(String.valueOf(text)));
	}
	/**
	 * Parses end_time the same way as getCallTime: 0 for a null map or a missing or empty value,
	 * otherwise Long.parseLong of the stored text.
	 */
	public long getEndTime(HashMap<String, String> historyMap){
		if(historyMap != null){
			String timeStr = (String)historyMap.get("end_time");
			if(timeStr != null && timeStr.length() > 0)
				return Long.parseLong(timeStr);
			else
				return 0;
		}else
			return 0;
	}
}

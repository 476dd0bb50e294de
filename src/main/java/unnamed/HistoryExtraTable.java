package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 이력(sid) 별 부가 정보: 묶인 그룹 id (-1 이면 그룹 없음) 와 통화 경로 (1 일반, 2 그룹, 3 이력).
 */
public class HistoryExtraTable extends BaseTable {

    @Override
    public String getTableName() {
        return "tbl_history_extra";
    }

    @Override
    public String getIdColumn() {
        return "sid";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // sid 당 한 행, 같은 sid 로 다시 넣으면 바뀐다.
        db.execSQL("CREATE TABLE " + getTableName() + " ("
                + "sid TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,"
                + "group_id INTEGER NOT NULL,"
                + "call_path TEXT);");
    }

    /**
     * At most one row comes back, because sid is unique.
     */
    public ArrayList<HashMap<String, String>> selectBySid(String sid) {
        return select("select * from " + getTableName() + " where sid=?", sid);
    }

    public ArrayList<HashMap<String, String>> selectByGroupId(int groupId) {
        // The group id is bound as text. The column's INTEGER affinity makes "5" compare equal to
        // 5.
        return select("select * from " + getTableName() + " where group_id=?", String.valueOf(groupId));
    }

    public String getCallPath(HashMap<String, String> row) {
        return row != null ? row.get("call_path") : null;
    }

    public String getGroupId(HashMap<String, String> row) {
        // Values come back as text, so the group id here is a string such as "-1".
        return row != null ? row.get("group_id") : null;
    }

    /**
     * sid 의 그룹 id 와 통화 경로를 기록한다 (없으면 새 행).
     */
    public void updateExtra(String sid, int groupId, String callPath) {
        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("group_id", groupId);
        values.put("call_path", callPath);
        // This is a plain insert, but it still overwrites: the ON CONFLICT REPLACE on sid replaces
        // any earlier row for the same sid.
        database.insert(getTableName(), null, values);
    }

    /**
     * 이미 있는 sid 의 행만 그룹 id 와 통화 경로를 바꾼다.
     */
    public void updateExtraFlag(String sid, int groupId, String callPath) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("call_path", callPath);
        // This does nothing when the sid has no row yet; updateExtra creates the row.
        database.update(getTableName(), values, "sid=?", new String[]{sid});
    }

    /**
     * groupId 가 묶인 모든 행을 newGroupId 와 callPath 로 바꾼다.
     */
    public void updateByGroupId(int groupId, int newGroupId, String callPath) {
        ContentValues values = new ContentValues();
        values.put("group_id", newGroupId);
        values.put("call_path", callPath);
        // Every sid of one group moves at once. A newGroupId of -1 detaches them all from any
        // group.
        database.update(getTableName(), values, "group_id=?", new String[]{String.valueOf(groupId)});
    }

    public void deleteByGroupId(int groupId) {
        database.delete(getTableName(), "group_id=?", new String[]{String.valueOf(groupId)});
    }

    public void deleteBySid(String sid) {
        database.delete(getTableName(), "sid=?", new String[]{sid});
    }
}

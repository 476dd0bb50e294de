package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 테이블 공통 클래스. DbManager 에 등록되어 onCreate 에서 createTable 이 불리고,
 * SQLiteSet.openAll 에서 open 으로 공유 database 를 받는다.
 */
public abstract class BaseTable {
    /**
     * open 으로 받은 공유 데이터베이스
     */
    public SQLiteDatabase database;

    /**
     * 테이블 이름
     */
    public abstract String getTableName();

    /**
     * 테이블 생성 (DbManager.onCreate 에서 호출)
     */
    public abstract void createTable(SQLiteDatabase db);

    /**
     * 키 컬럼 이름, 없으면 null
     */
    public abstract String getIdColumn();

    public void open(SQLiteDatabase db) {
        // All tables share one database. A table never opens or closes the database itself.
        database = db;
    }

    /**
     * 테이블의 로컬 데이터를 지운다. SQLiteSet.closeAll 을 부르는 곳(인증 403/404, 가입 실패, 탈퇴)은
     * 모두 로컬 데이터를 지운 뒤 가입 화면이나 앱 종료로 가므로, 공유 database 는 열어 둔다.
     */
    public void close() {
        if (database != null && database.isOpen()) {
            deleteAll();
        }
    }

    /**
     * SQL 을 실행하고 각 행을 컬럼 이름 -> 문자열 값의 맵으로 돌려준다.
     * 하위 클래스는 이것을 키 조회로 재정의하고 완성된 SQL 로 super.query 를 부른다.
     */
    public ArrayList<HashMap<String, String>> query(String sql) {
        return select(sql);
    }

    /**
     * ? 인자를 바인딩해 SQL 을 실행한다. 재정의되지 않으므로 selectAll 이 하위 클래스의
     * 키 조회(query)를 타지 않는다.
     */
    protected final ArrayList<HashMap<String, String>> select(String sql, String... args) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // Each ? binds the next value of args in order; with no args, nothing is bound.
        Cursor cursor = database.rawQuery(sql, args);
        try {
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    // Every value is read as a string, and an SQL NULL gives null.
                    row.put(columns[i], cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public ArrayList<HashMap<String, String>> selectAll() {
        return select("select * from " + getTableName());
    }

    /**
     * 컬럼 이름 -> 값 맵을 한 행으로 넣는다. 새 행의 rowid, 실패하면 -1.
     */
    public long insert(HashMap<String, String> map) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        // A null map value is stored as SQL NULL. Keys must be column names of this table, or
        // insert returns -1.
        return database.insert(getTableName(), null, values);
    }

    public void deleteAll() {
        // A null where clause deletes every row.
        database.delete(getTableName(), null, null);
    }

    public int count() {
        // queryNumEntries counts the rows; the long count is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(database, getTableName());
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * 열린 트랜잭션을 커밋하고 닫는다. 열린 트랜잭션이 없으면 아무것도 하지 않는다.
     */
    public void endTransaction() {
        // Every transaction closed here is marked successful, so its changes are committed.
        if (database.inTransaction()) {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }
}

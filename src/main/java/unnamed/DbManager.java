package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 등록된 테이블을 가진 SQLiteOpenHelper. 테이블은 클래스의 toString
 * ("class unnamed.X") 으로 등록되어 SQLiteSet.getTableFor(X.class) 로 찾는다.
 */
public class DbManager extends SQLiteOpenHelper {
    private final Map<String, BaseTable> tables = new LinkedHashMap<>();

    public DbManager(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public Map<String, BaseTable> getTables() {
        return tables;
    }

    public BaseTable getTable(String name) {
        return tables.get(name);
    }

    /**
     * 테이블을 등록하고 등록 이름을 돌려준다.
     */
    public String nameOf(BaseTable table) {
        // There is one entry per table class. Registering a second instance of the same class
        // replaces the first and keeps the first one's place in the order.
        String name = table.getClass().toString();
        tables.put(name, table);
        return name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in registration order. This runs only when the database file is first
        // made, so tables must be registered before the first open.
        for (BaseTable table : tables.values()) {
            table.createTable(db);
        }
    }

    /**
     * 버전이 오르면 등록된 테이블을 지우고 다시 만든다.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseTable table : tables.values()) {
            // Every row of the registered tables is lost. Tables that were never registered are
            // left as they are.
            db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
        }
        onCreate(db);
    }
}

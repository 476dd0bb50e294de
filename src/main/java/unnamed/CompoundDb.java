/*
 * Stores string values under text keys in the SQLite table tbl_meta_version, using BaseTable's
 * query and database. Writes go through insertKeyValue and reads go through the query override.
 * Both build SQL text with single quotes escaped. Because of the table's unique-key rule, each
 * insert replaces any earlier row for the same key. The raw-data and numbered flag helpers wrap
 * these calls with fixed keys.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 해쉬 + 키밸류 형태로 필요한 값 저장을 위한 테이블
 */
public class CompoundDb extends BaseTable {
    @Override
    public String getTableName() {
        return "tbl_meta_version";
    }

    @Override
    public String getIdColumn() {
        return null;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // With UNIQUE ON CONFLICT REPLACE, SQLite deletes an existing row with the same key before
        // inserting the new one. Each key therefore has at most one row, and its pid changes on
        // every rewrite.
        db.execSQL("CREATE TABLE "+getTableName()+" " +
                "(pid INTEGER PRIMARY KEY AUTOINCREMENT," +
                "key TEXT UNIQUE ON CONFLICT REPLACE," +
                "value TEXT);");
    }

    public String getValue(String key) {
        String datas = null;
        // Yields the first row's value, or null when query returns null or finds no row for the
        // key.
        ArrayList<HashMap<String, String>> list = query(key);
        if ((list != null) && (list.size() > 0)) {
            datas = list.get(0).get("value");
        }

        return datas;
    }
    /**
     * @description 조회 결과가 정확히 한 건이면 그 값을, 아니면 빈 문자열을 반환한다
     * @method getValueOrEmpty
     * @return String
     */
    public final String getValueOrEmpty(String key){
        ArrayList<HashMap<String, String>> list = query(key);
        // Keys are unique, so the list holds zero or one row; with no row the result is the empty
        // string rather than null.
        return (list.size() == 1) ? list.get(0).get("value") : "";
    }

    public void setRawData(String rawData) {
        this.insertKeyValue("raw_data" , rawData);
    }

    public String getRawData() {
        return getValueOrEmpty("raw_data");
    }

    /**
     * @description 키 "1"~"5" 에 값이 저장되어 있는지 여부
     * @return boolean
     */
    public boolean isFlag1Set(){
        String ret = getValueOrEmpty("1");
        return ret != null && ret.length() > 0;
    }
    public boolean isFlag5Set(){
        String ret = getValueOrEmpty("5");
        return ret != null && ret.length() > 0;
    }
    public boolean isFlag4Set(){
        String ret = getValueOrEmpty("4");
        return ret != null && ret.length() > 0;
    }
    public boolean isFlag2Set(){
        String ret = getValueOrEmpty("2");
        return ret != null && ret.length() > 0;
    }

    public boolean isFlag3Set(){
        String ret = getValueOrEmpty("3");
        return ret != null && ret.length() > 0;
    }

    /**
     * key 값에 매칭되는 행들을 조회한다
     */
    @Override
    public ArrayList<HashMap<String, String>> query(String key) {
        // Single quotes in the key are doubled, so the key it's becomes the literal 'it''s and
        // cannot end the string early.
        ArrayList<HashMap<String, String>> datas = super.query("select key,value from " + getTableName() + " where key = '" + escapeSql(key) + "'");
        return datas;
    }

    /**
     * 단순 쿼리용.
     */
    public void insertKeyValue(String key, String value){
        // The same escaping applies to both key and value. Inserting an existing key overwrites
        // its value through the table's conflict clause.
        String sql = "insert into " + getTableName() + "(key, value) values('"+escapeSql(key)+"','"+escapeSql(value)+"');" ;
        database.execSQL(sql);
    }

    // SQL 문자열 리터럴 안에 들어갈 값의 작은따옴표를 이스케이프한다
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}

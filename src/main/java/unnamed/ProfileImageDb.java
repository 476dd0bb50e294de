/*
 * Describes the profile thumbnail table for the BaseTable helpers: it creates the table, looks
 * rows up by iuid, inserts new rows with an empty path, and reads the tag and update flag out of a
 * row map returned by query.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileImageDb extends BaseTable {

    @Override
    public String getTableName() {
        return "tbl_user_thumbnail";
    }

    @Override
    public String getIdColumn() {
        return null;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String query =
                "CREATE TABLE " + getTableName() + " (" +
                        "iuid TEXT NOT NULL UNIQUE," +
                        "update_yn TEXT NOT NULL," +
                        " path TEXT," +
                        " profile_tag TEXT NOT NULL" +
                        ");";
        db.execSQL(query);
    }

    /**
     * 프로필 이미지 쿼리
     */
    @Override
    public ArrayList<HashMap<String, String>> query(String iuid) {
        // 작은따옴표를 이스케이프하여 SQL 문자열 리터럴 안에 넣는다
        String sql = "select * from " + getTableName() + " where iuid = '" + String.valueOf(iuid).replace("'", "''") + "'";
        return super.query(sql);
    }


    /**
     * 프로필 이미지 추가
     */
    public void insertThumbnail(String iuid, String updateYn, String profileTag) {

        HashMap<String, String> values = new HashMap<>();
        values.put("iuid", iuid);
        values.put("update_yn", updateYn);
        // The path column starts empty; profile_tag and update_yn are declared NOT NULL in the
        // table.
        values.put("path", "");
        values.put("profile_tag", profileTag);

        insert(values);

    }


    /**
     * 프로필 이미지 태그 정보
     */
    public String getProfileTag(HashMap<String, String> imageObject) {
        String profileTag = null;
        if (imageObject != null) {
            profileTag = imageObject.get("profile_tag");
        }
        return profileTag;
    }

    /**
     * 프로필 이미지 업데이트 여부
     */
    public String getUpdateYn(HashMap<String, String> imageObject) {
        String updateYn = null;
        if (imageObject != null) {
            updateYn = imageObject.get("update_yn");
        }
        return updateYn;
    }
}

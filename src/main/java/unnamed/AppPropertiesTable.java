/*
 * Keeps app-wide settings as key/value text rows in one SQLite table, with typed getters and
 * setters over fixed key strings. Every setter goes through insertValue and every getter through
 * getValue, which reads via the overridden query. The key column is UNIQUE with ON CONFLICT
 * REPLACE, so writing a key that already exists replaces its row, and each key holds at most one
 * value. Status message and note are URL-encoded with UTF-8 on write, and only getStatusMessage
 * decodes on read. isJoined and isReInstall are true only for the exact text "Y".
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class AppPropertiesTable extends BaseTable {
    /**
     * @see BaseTable#createTable(SQLiteDatabase)
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        // pid gives each row an autoincrementing id, but lookups go by key. ON CONFLICT REPLACE
        // makes a plain INSERT of an existing key remove the old row and insert the new one, which
        // lets insertValue act as both insert and update.
        String command = "CREATE TABLE " + getTableName() +
                " (pid INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT UNIQUE ON CONFLICT REPLACE,value TEXT);";

        db.execSQL(command);
    }

    public final String getValue(String key) {
        // Returns "" when the key has no row. The UNIQUE key keeps the row count at 0 or 1, so the
        // single-row check takes the only possible match.
        String value = "";

        ArrayList<HashMap<String, String>> items = query(key);
        if (items.size() == 1)
            value = items.get(0).get("value");
        return value;
    }

    public void setAuthKey(String value) {
        insertValue("auth_key", value);
    }

    public void setDisplayName(String value) {
        insertValue("disp_name", value);
    }

    public void setE164(String value) {
        insertValue("e164", value);
    }

    public void setGcmId(String value) {
        insertValue("gcm_id", value);
    }

    public void setGcmRegVer(String value) {
        insertValue("gcm_reg_ver", value);
    }

    public String getDisplayName() {
        return getValue("disp_name");
    }

    public void setIuid(String value) {
        insertValue("iuid", value);
    }

    public String getGcmId() {
        return getValue("gcm_id");
    }

    public String getGcmRegVer() {
        return getValue("gcm_reg_ver");
    }

    public String getIuid() {
        return getValue("iuid");
    }

    public String getMdn() {
        return getValue("mdn");
    }

    /**
     * @see BaseTable#getIdColumn()
     * @return null
     */
    @Override
    public String getIdColumn() {
        return null;
    }

    /**
     * @see BaseTable#getTableName()
     */
    @Override
    public String getTableName() {
        return "tbl_app_properties";
    }

    public void setNote(String value) {
        try {
            // For example, "a b&c" is stored as "a+b%26c". If encoding throws, the raw value is
            // stored instead. UTF-8 is a charset every Java platform must support, so that branch
            // is not expected to run.
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        insertValue("note", value);
    }

    public void setNoticeCount(String value) {
        insertValue("notice_count", value);
    }

    public void setPhoneNo(String value) {
        insertValue("phone_no", value);
    }

    public void setReInstall(String value) {
        insertValue("re_install", value);
    }

    public String getUuid() {
        return getValue("uuid");
    }

    public String getVersion() {
        return getValue("version");
    }

    public boolean isJoined() {
        String joinedFlag = getValue("joined_flag");
        // Only the exact text "Y" counts as joined. "y", "N", "" and the text "null" written for a
        // null value all give false.
        if (joinedFlag == null || joinedFlag.length() == 0) {
            return false;
        }

        return joinedFlag.equals("Y");
    }

    public void setSync(String value) {
        insertValue("sync", value);
    }

    public void setThumbnail(String value) {
        insertValue("thumbnail", value);
    }

    public void setUuid(String value) {
        insertValue("uuid", value);
    }

    public void setVersion(String value) {
        insertValue("version", value);
    }

    @Override
    public ArrayList<HashMap<String, String>> query(String key) {
        // The key is spliced between single quotes into the SQL text. The base query returns each
        // row as a map from column name to value, and getValue reads it by "value".
        String statement = "select key,value from " + getTableName() + " where key = '" + key + "'";
        return super.query(statement);
    }

    public String getAuthKey() {
        return getValue("auth_key");
    }

    public void setImage(String value) {
        insertValue("image", value);
    }

    public String getProfileImageUrl() {
        // Reads the "image" key that setImage writes.
        return getValue("image");
    }

    public String getE164() {
        return getValue("e164");
    }

    public void setJoinedFlag(String value) {
        insertValue("joined_flag", value);
    }

    public void setMdn(String value) {
        insertValue("mdn", value);
    }

    public void setMarketUrl(String value) {
        insertValue("market_url", value);
    }

    public void setNickname(String value) {
        insertValue("nickname", value);
    }

    public String getNickname() {
        return getValue("nickname");
    }

    public String getPhoneNo() {
        return getValue("phone_no");
    }

    public String getStatusMessage() {
        String statusMessage = getValue("status_message");
        // A null or empty value skips decoding and is returned as is, so an unset status message
        // comes back as "".
        if (TextUtils.isEmpty(statusMessage)) {
            return statusMessage;
        }

        try {
            // Reverses setStatusMessage's encoding; stored "a+b%26c" reads back as "a b&c".
            statusMessage = URLDecoder.decode(statusMessage, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return statusMessage;
    }

    public void setRegPhoneNo(String value) {
        insertValue("reg_phone_no", value);
    }

    public void setStatusMessage(String value) {
        try {
            // Encoded the same way as the note, and reversed by getStatusMessage.
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        insertValue("status_message", value);
    }

    public boolean isReInstall() {
        String reInstall = getValue("re_install");
        // Same rule as isJoined: only "Y" gives true.
        if (reInstall == null || reInstall.length() == 0) {
            return false;
        } else {
            return reInstall.equals("Y");
        }
    }

    public boolean hasStatusSync() {
        String statusSync = getValue("status_sync");
        // Any non-empty text counts, including "N" or the text "null" that insertValue stores for
        // a null value.
        return (statusSync != null && statusSync.length() > 0);
    }

    public void markSyncB() {
        // Writes "B" under the sync key, overwriting any earlier value such as the "E" written by
        // markSyncE.
        setSync("B");
    }

    public void markSyncE() {
        setSync("E");
    }

    public void insertValue(String key, String value) {
        // Key and value are bound as arguments, so any text, quotes included, is stored verbatim.
        String statement = "insert into " + getTableName() + "(key, value) values(?, ?);";
        // a null value is stored as the text "null"
        database.execSQL(statement, new Object[]{key, String.valueOf(value)});
    }

    public String getMarketUrl() {
        return getValue("market_url");
    }

    public void setStatusSync(String value) {
        insertValue("status_sync", value);
    }
}

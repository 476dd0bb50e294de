/*
 * Stores a per-sid timeline of items in one SQLite table and answers the unread, paging and
 * latest-chat queries over it. Each row gets an autoincrement idx and a reg_date stamped at
 * insert, and reg_date drives both the unread cut-off and paging. Most filtered methods build
 * their condition through the private where helper. That helper fills a caller-owned argument list
 * in the same order as its placeholders, and the caller then appends its own clauses and arguments
 * after it. Queries return rows as column-name maps, which the getters at the end read back.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 회의실(sid) 별 타임라인 (대화, 알림, 녹음 등). show_yn 이 N 인 행은 아직 보지 않은 항목이다.
 */
public class HistoryTimelineTable extends BaseTable {

    @Override
    public String getTableName() {
        return "tbl_history_timeline";
    }

    /**
     * Returns null, unlike tables keyed by sid; rows here are told apart only by the autoincrement
     * idx.
     */
    @Override
    public String getIdColumn() {
        return null;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // sid is not unique, so one sid holds many rows. reg_date is declared LONG, which gives it
        // numeric affinity in SQLite, so the string arguments bound in reg_date comparisons are
        // converted and compared as numbers.
        db.execSQL("CREATE TABLE " + getTableName() + " ("
                + "idx INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sid TEXT NOT NULL,"
                + "message_id TEXT,"
                + "content_type TEXT,"
                + "sub_type TEXT,"
                + "mdn TEXT,"
                + "iuid TEXT,"
                + "nickname TEXT,"
                + "text TEXT,"
                + "sender_yn TEXT,"
                + "show_yn TEXT,"
                + "reg_date LONG NOT NULL);");
    }

    /**
     * 타임라인 한 건을 등록 시각(현재)과 함께 넣는다. 새 행의 rowid, 실패하면 -1.
     */
    public long insertHistory(String sid, String messageId, String contentType, String subType, String mdn,
                              String iuid, String nickname, String text, String senderYn, String showYn) {
        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("message_id", messageId);
        values.put("content_type", contentType);
        values.put("sub_type", subType);
        values.put("mdn", mdn);
        values.put("iuid", iuid);
        values.put("nickname", nickname);
        values.put("text", text);
        values.put("sender_yn", senderYn);
        values.put("show_yn", showYn);
        // The device clock in milliseconds at insert time; the unread and paging queries compare
        // against this value.
        values.put("reg_date", System.currentTimeMillis());
        return database.insert(getTableName(), null, values);
    }

    // sid, content_type 조건. subType 이 있으면 exceptSubType 에 따라 sub_type 이 같거나(false) 다른(true) 행,
    // mdn 이 있으면 그 mdn 의 행으로 좁힌다. 목록 항목(ContentItemTag)은 sub_type 이 없는 행을 "unknown" 으로 넘긴다.
    private static String where(String sid, String contentType, String subType, String mdn, boolean exceptSubType,
                                ArrayList<String> args) {
        // Every caller passes a fresh list, so placeholders and args stay in step: sid,
        // content_type, then the optional sub_type and mdn.
        StringBuilder sb = new StringBuilder("sid=? AND content_type=?");
        args.add(sid);
        args.add(contentType);
        // A null subType or the unknown type adds no sub_type clause, and exceptSubType is then
        // ignored. Example: subType "x" with exceptSubType true gives "sid=? AND content_type=?
        // AND sub_type<>?" with args [sid, type, "x"]. Rows whose sub_type is NULL match neither =
        // nor <>.
        if (subType != null && !subType.equals(ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_UNKNOWN.getContentType())) {
            sb.append(exceptSubType ? " AND sub_type<>?" : " AND sub_type=?");
            args.add(subType);
        }
        if (mdn != null) {
            sb.append(" AND mdn=?");
            args.add(mdn);
        }
        return sb.toString();
    }

    /**
     * 한 종류의 타임라인을 지운다. 지운 행 수.
     */
    public int deleteByContentType(String sid, String contentType, String subType, boolean exceptSubType) {
        ArrayList<String> args = new ArrayList<>();
        String where = where(sid, contentType, subType, null, exceptSubType, args);
        return database.delete(getTableName(), where, args.toArray(new String[0]));
    }

    /**
     * 한 mdn 의 한 종류 타임라인을 지운다. 지운 행 수.
     */
    public int deleteByContentTypeAndMdn(String sid, String contentType, String subType, String mdn, boolean exceptSubType) {
        ArrayList<String> args = new ArrayList<>();
        String where = where(sid, contentType, subType, mdn, exceptSubType, args);
        return database.delete(getTableName(), where, args.toArray(new String[0]));
    }

    /**
     * regDate 이후에 등록된, 보지 않은 (show_yn=N) 타임라인을 본 것으로 바꾼다. 바뀐 행 수.
     */
    public int markAsShown(String sid, String contentType, String subType, String mdn, boolean exceptSubType, long regDate) {
        ArrayList<String> args = new ArrayList<>();
        // The extra clauses follow the helper's, so regDate is appended last to fill the last
        // placeholder. Only rows still 'N' and strictly newer than regDate change.
        String where = where(sid, contentType, subType, mdn, exceptSubType, args) + " AND show_yn='N' AND reg_date>?";
        args.add(String.valueOf(regDate));
        ContentValues values = new ContentValues();
        values.put("show_yn", "Y");
        return database.update(getTableName(), values, where, args.toArray(new String[0]));
    }

    /**
     * regDate 이후에 등록된, 보지 않은 (show_yn=N) 타임라인 수.
     */
    public int countUnread(String sid, String contentType, String subType, String mdn, long regDate) {
        ArrayList<String> args = new ArrayList<>();
        // Always filters on sub_type equality (exceptSubType false), unlike markAsShown.
        String where = where(sid, contentType, subType, mdn, false, args) + " AND show_yn='N' AND reg_date>?";
        args.add(String.valueOf(regDate));
        return (int) DatabaseUtils.longForQuery(database,
                "select count(*) from " + getTableName() + " where " + where, args.toArray(new String[0]));
    }

    public void updateShowYn(String messageId, String showYn) {
        ContentValues values = new ContentValues();
        values.put("show_yn", showYn);
        // Matches on message_id alone, across all sids.
        database.update(getTableName(), values, "message_id=?", new String[]{messageId});
    }

    public void deleteBySid(String sid) {
        database.delete(getTableName(), "sid=?", new String[]{sid});
    }

    /**
     * 등록 순서대로.
     */
    public ArrayList<HashMap<String, String>> selectBySid(String sid) {
        return select("select * from " + getTableName() + " where sid=? ORDER BY reg_date ASC", sid);
    }

    public ArrayList<HashMap<String, String>> selectByMessageId(String sid, String messageId) {
        return select("select * from " + getTableName() + " where sid=? AND message_id=?", sid, messageId);
    }

    /**
     * 최신순 한 페이지. beforeRegDate 가 0 보다 크면 그보다 먼저 등록된 행부터 (다음 페이지),
     * mdn, subType, showYn 은 null 이면 조건에서 빠진다.
     */
    public ArrayList<HashMap<String, String>> selectPage(String sid, String mdn, String contentType, String subType,
                                                         String showYn, long beforeRegDate, int limit) {
        ArrayList<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select * from " + getTableName() + " where ");
        sql.append(where(sid, contentType, subType, mdn, false, args));
        if (showYn != null) {
            sql.append(" AND show_yn=?");
            args.add(showYn);
        }
        // A value of 0 or less loads the newest page. Passing the reg_date of the oldest row
        // already shown loads the next, older page, and the strict < drops rows that share that
        // exact reg_date.
        if (beforeRegDate > 0) {
            sql.append(" AND reg_date<?");
            args.add(String.valueOf(beforeRegDate));
        }
        // limit goes into the SQL text rather than being bound. In SQLite, 0 returns no rows and a
        // negative value means no limit.
        sql.append(" ORDER BY reg_date DESC LIMIT ").append(limit);
        return select(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * mdn 별 가장 최근의 대화 (room/chat) 한 건씩, 최신순.
     */
    public ArrayList<HashMap<String, String>> getLatestChatPerMdn(String sid) {
        String chat = ALCS.ELCS_CONTENT_TYPE.CONTENT_TYPE_CHAT.getContentType();
        // The correlated subquery keeps, for each mdn, the rows whose reg_date equals that mdn's
        // maximum, so two chats tied on the latest reg_date both appear. Rows with a NULL mdn
        // never satisfy b.mdn=a.mdn and are left out.
        return select("select * from " + getTableName() + " a where a.sid=? AND a.content_type=?"
                + " AND a.reg_date=(select max(b.reg_date) from " + getTableName() + " b"
                + " where b.sid=a.sid AND b.content_type=a.content_type AND b.mdn=a.mdn)"
                + " ORDER BY a.reg_date DESC", sid, chat);
    }

    /**
     * Each accessor returns null for a null row or a missing key.
     */
    public String getSid(HashMap<String, String> row) {
        return row != null ? row.get("sid") : null;
    }

    public String getMessageId(HashMap<String, String> row) {
        return row != null ? row.get("message_id") : null;
    }

    public String getContentType(HashMap<String, String> row) {
        return row != null ? row.get("content_type") : null;
    }

    public String getSubType(HashMap<String, String> row) {
        return row != null ? row.get("sub_type") : null;
    }

    public String getMdn(HashMap<String, String> row) {
        return row != null ? row.get("mdn") : null;
    }

    public String getIuid(HashMap<String, String> row) {
        return row != null ? row.get("iuid") : null;
    }

    public String getNickname(HashMap<String, String> row) {
        return row != null ? row.get("nickname") : null;
    }

    public String getText(HashMap<String, String> row) {
        return row != null ? row.get("text") : null;
    }

    public String getSenderYn(HashMap<String, String> row) {
        return row != null ? row.get("sender_yn") : null;
    }

    public String getShowYn(HashMap<String, String> row) {
        return row != null ? row.get("show_yn") : null;
    }

    /**
     * The millisecond value comes back as text and must be parsed before numeric use.
     */
    public String getRegDate(HashMap<String, String> row) {
        return row != null ? row.get("reg_date") : null;
    }
}

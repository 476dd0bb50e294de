/*
 * Keeps a history of group-call participants in the SQLite table tbl_history_participant, one row
 * per sid and mdn pair. saveParticipant looks the pair up with findBySidAndMdn and then calls
 * insertParticipant or updateParticipant. That is the only path that avoids duplicate pairs, since
 * the schema has no key or unique constraint and getIdColumn returns null. Reads and deletes build
 * raw SQL with DatabaseUtils.sqlEscapeString, while the update binds its arguments as ?
 * parameters. Every method works on the database handle inherited from BaseTable.
 */
package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;

import java.util.ArrayList;
import java.util.HashMap;

public class ParticipantHistoryTable extends BaseTable {

    @Override
    public String getTableName() {
        return "tbl_history_participant";
    }

    @Override
    public String getIdColumn() {
        return null;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // All 22 columns are TEXT, including the flag and time columns, and only sid is NOT NULL;
        // values are stored as the string getters of MemberValueExtractor return them.
        String tbl = "CREATE TABLE " + getTableName() + " ("
                + "sid TEXT NOT NULL,"
                + "iuid TEXT,"
                + "mdn TEXT,"
                + "name TEXT,"
                + "method TEXT,"
                + "owner_flag TEXT,"
                + "pass_no TEXT,"
                + "create_time TEXT,"
                + "blocked TEXT,"
                + "banned TEXT,"
                + "joined TEXT,"
                + "join_mdn TEXT,"
                + "linked TEXT,"
                + "reserved TEXT,"
                + "invited TEXT,"
                + "invite_by TEXT,"
                + "blocking_flag TEXT,"
                + "following_flag TEXT,"
                + "status_message TEXT,"
                + "accept_step TEXT,"
                + "thumbnail_url TEXT,"
                + "image_url TEXT);"
                ;
        database.execSQL(tbl);
    }

    public void saveParticipant(String sid, String mdn, MemberValueExtractor item, boolean updateImage) {
        // A null or empty result means no row exists for this sid and mdn, so a new one is
        // inserted; any match, even several rows, goes to updateParticipant, which rewrites all of
        // them.
        ArrayList<HashMap<String, String>> res = findBySidAndMdn(sid, mdn);

        if (res == null || res.isEmpty()) {
            if (updateImage) {
                String thumbnail = item.getThumbnailUrl();
                String image = item.getImageUrl();
                // The mdn column takes the mdn argument, not a value read from item; either branch
                // writes the item's own thumbnail and image URLs.
                insertParticipant(
                        sid, item.getIuid(), mdn, item.getName(), item.getMethod(), item.getOwnerFlag(), item.getPassNo(),
                        item.getCreateTime(), item.getBlocked(), item.getBanned(), item.getJoined(), item.getJoinMdn(),
                        item.getLinked(), item.getReserved(), item.getInvited(), item.getInviteBy(),
                        item.getFollowBlocking(), item.getFollowing(), item.getStatusMessage(), item.getAcceptStep(),
                        thumbnail, image
                );
            } else {
                insertParticipant(
                        sid, item.getIuid(), mdn, item.getName(), item.getMethod(), item.getOwnerFlag(), item.getPassNo(),
                        item.getCreateTime(), item.getBlocked(), item.getBanned(), item.getJoined(), item.getJoinMdn(),
                        item.getLinked(), item.getReserved(), item.getInvited(), item.getInviteBy(),
                        item.getFollowBlocking(), item.getFollowing(), item.getStatusMessage(), item.getAcceptStep(),
                        item.getThumbnailUrl(), item.getImageUrl()
                );
            }
        }
        else {
            updateParticipant(sid, mdn, item, updateImage);
        }
    }

    public void deleteBySid(String sid) {
        // sqlEscapeString wraps the value in single quotes and doubles any inner quote, so a'b
        // becomes 'a''b'; String.valueOf turns a null sid into the text null, which matches only a
        // stored 'null'.
        String str = "delete from " + getTableName() + " where sid=" + DatabaseUtils.sqlEscapeString(String.valueOf(sid));
        database.execSQL(str);
    }

    public void insertParticipant(String sid,
                    String iuid, String mdn, String name, String method, String ownerFlag, String passNo,
                    String createTime, String blocked, String banned, String joined, String joinMdn,
                    String linked, String reserved, String invited, String inviteBy, String followBlocking,
                    String following, String statusMessage, String acceptStep, String thumbnailUrl, String imageUrl) {
        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("iuid", iuid);
        values.put("mdn", mdn);
        values.put("name", name);
        values.put("method", method);
        values.put("owner_flag", ownerFlag);
        values.put("pass_no", passNo);
        values.put("create_time", createTime);
        values.put("blocked", blocked);
        values.put("banned", banned);
        values.put("joined", joined);
        values.put("join_mdn", joinMdn);
        values.put("linked", linked);
        values.put("reserved", reserved);
        values.put("invited", invited);
        values.put("invite_by", inviteBy);
        // blocking_flag holds getFollowBlocking and following_flag holds getFollowing; the column
        // names differ from the getter names, here and in updateParticipant.
        values.put("blocking_flag", followBlocking);
        values.put("following_flag", following);
        values.put("status_message", statusMessage);
        values.put("accept_step", acceptStep);
        values.put("thumbnail_url", thumbnailUrl);
        values.put("image_url", imageUrl);

        // A null sid breaks the NOT NULL rule; SQLiteDatabase.insert reports such failures by
        // returning -1, and that result is not read here.
        database.insert(getTableName(), null, values);
    }

    @Override
    public void deleteAll() {
        // A null where clause deletes every row in the table.
        database.delete(getTableName(), null, null);
    }

    @Override
    public ArrayList<HashMap<String, String>> query(String sid) {
        // Returns every participant row stored for the sid, through BaseTable.query on the raw
        // statement.
        String str = "select * from " + getTableName() + " where sid=" + DatabaseUtils.sqlEscapeString(String.valueOf(sid));
        return super.query(str);
    }

    public ArrayList<HashMap<String, String>> findBySidAndMdn(String sid, String mdn) {
        // Both values are escaped the same way as in deleteBySid; a null mdn is matched as the
        // text null.
        String str = "select * from " + getTableName() + " where sid=" + DatabaseUtils.sqlEscapeString(String.valueOf(sid))
                + " AND mdn=" + DatabaseUtils.sqlEscapeString(String.valueOf(mdn));
        return super.query(str);
    }

    public void updateParticipant(String sid, String mdn, MemberValueExtractor item, boolean updateImage) {
        String thumbnail = item.getThumbnailUrl();
        String image = item.getImageUrl();
        // sid and mdn are left out of values because they only select the rows to change.
        ContentValues values = new ContentValues();

        values.put("iuid", item.getIuid());
        values.put("name", item.getName());
        values.put("method", item.getMethod());
        values.put("owner_flag", item.getOwnerFlag());
        values.put("pass_no", item.getPassNo());
        values.put("create_time", item.getCreateTime());
        values.put("blocked", item.getBlocked());
        values.put("banned", item.getBanned());
        values.put("joined", item.getJoined());
        values.put("join_mdn", item.getJoinMdn());
        values.put("linked", item.getLinked());
        values.put("reserved", item.getReserved());
        values.put("invited", item.getInvited());
        values.put("invite_by", item.getInviteBy());
        values.put("blocking_flag", item.getFollowBlocking());
        values.put("following_flag", item.getFollowing());
        values.put("status_message", item.getStatusMessage());
        values.put("accept_step", item.getAcceptStep());

        // Both branches put the same item URLs, so thumbnail_url and image_url are overwritten
        // whatever updateImage is.
        if (updateImage) {
            values.put("thumbnail_url", thumbnail);
            values.put("image_url", image);
        } else {
            values.put("thumbnail_url", item.getThumbnailUrl());
            values.put("image_url", item.getImageUrl());
        }

        String where = "sid = ? AND mdn = ?";
        String[] whereArgs = {
                sid, mdn
        };
        // Every row with this sid and mdn is updated, and none if there is no match; the returned
        // count is not used.
        database.update(getTableName(), values, where, whereArgs);
    }
}

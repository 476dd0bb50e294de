/*
 * Wraps the SQLite table tbl_group_member, whose rows link a group_id to a number, an lmc_id, a
 * contact_id and an _id. Methods build SQL strings and run them through the inherited database
 * field or the inherited query helper, which returns rows as maps keyed by column name. The get
 * helpers then read single columns from one such map. createTable defines the schema, with every
 * column NOT NULL.
 */
package unnamed;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactLinkTable extends BaseTable{

    @Override
    public String getTableName() {
        return "tbl_group_member";
    }

    @Override
    public String getIdColumn() {
        // group_id is reported as the id column even though a group can hold several member rows,
        // and selectJoined reads this same method on the other table.
        return "group_id";
    }

    public void insertGroupMember(int gId, String number, int lmcId, int contactId, int localMessageId) {
        String query = "INSERT INTO tbl_group_member"
                + " (group_id, number, lmc_id, contact_id, _id) VALUES(?,?,?,?,?);";
        // Values are bound as arguments, with localMessageId stored in _id. String.valueOf turns a
        // null number into the text "null", so the NOT NULL constraint does not reject it.
        database.execSQL(query, new Object[]{gId, String.valueOf(number), lmcId, contactId, localMessageId});
    }

    public ArrayList<HashMap<String, String>> selectByGroupId(int groupId) {
        // The int is concatenated inside quotes, for example group_id = '7', and SQLite converts
        // that text for comparison with the INTEGER column.
        String query = "select * from tbl_group_member where group_id = '" + groupId + "'";
        return super.query(query);
    }

    public ArrayList<HashMap<String, String>> selectByGroupIdAndNumber(String groupId, String number) {
        // sqlEscapeString wraps each value in quotes and doubles any single quote inside it, so a
        // number like O'Neil becomes 'O''Neil'.
        String query = "select * from tbl_group_member where group_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(groupId))
                + " AND number = " + DatabaseUtils.sqlEscapeString(String.valueOf(number));
        return super.query(query);
    }

    public void deleteByGroupId(int groupId) {
        String query = "delete from tbl_group_member where group_id='" + groupId + "'";
        database.execSQL(query);
    }

    /**
     * Rebinds the member row with this group_id and number to another contact.
     */
    public void updateGroupMember(int groupId, String number, int lmcId, int contactId, int id) {
        String query = "update tbl_group_member"
                + " set number=?"
                + ",lmc_id=?"
                + ",contact_id=?"
                + ",_id=?"
                + " where group_id=? AND number=?";
        // number is both set and matched with the same value, so the row keeps its number and only
        // lmc_id, contact_id and _id change.
        database.execSQL(query, new Object[]{String.valueOf(number), lmcId, contactId, id, groupId, String.valueOf(number)});
    }

    public void updateContactAndId(String number, String contactId, String id) {
        // Matches on number alone, so every row with that number, across all groups, gets the new
        // contact_id and _id.
        String query = "update tbl_group_member"
                + " set contact_id=?"
                + ",_id=?"
                + " where number=?";
        database.execSQL(query, new Object[]{String.valueOf(contactId), String.valueOf(id), String.valueOf(number)});
    }

    public ArrayList<HashMap<String, String>> selectJoined(BaseTable contactTable, String localMessageId) {
        // Joins each member row to the rows of the other table whose id column equals the member's
        // group_id, then keeps only members with the given _id. The table and column names come
        // from contactTable and are concatenated as given.
        String query = "SELECT * FROM tbl_group_member a INNER JOIN " + contactTable.getTableName() + " b ON a.group_id=b." + contactTable.getIdColumn()
                + " WHERE a._id=" + DatabaseUtils.sqlEscapeString(String.valueOf(localMessageId));
        return super.query(query);
    }

    /**
     * Each getter returns null for a null map; otherwise it returns the column's text, which is
     * also null when the key is absent.
     */
    public String getLmcId(HashMap<String, String> group) {
        if (group != null) {
            return group.get("lmc_id");
        } else {
            return null;
        }
    }

    public String getNumber(HashMap<String, String> group) {
        if (group != null) {
            return group.get("number");
        } else {
            return null;
        }
    }

    public String getId(HashMap<String, String> group) {
        if (group != null) {
            return group.get("_id");
        } else {
            return null;
        }
    }

    public String getContactId(HashMap<String, String> group) {
        if (group != null) {
            return group.get("contact_id");
        } else {
            return null;
        }
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        String createTbl_group_member = "CREATE TABLE tbl_group_member (group_id INTEGER NOT NULL,number TEXT NOT NULL,lmc_id INTEGER NOT NULL,contact_id INTEGER NOT NULL,_id INTEGER NOT NULL);";
        database.execSQL(createTbl_group_member);
    }
}

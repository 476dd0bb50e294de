package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a stored MMS from the telephony provider: the message with a given transaction id, and its
 * parts. Each row holds the part's "_id", "ct" (content type) and "text".
 */
public class MmsMessageQuery {

	public static final Uri MMS_URI = Uri.parse("content://mms");
	public static final Uri PART_URI = Uri.parse("content://mms/part");

	/**
	 * Null when the provider cannot be read (e.g. without READ_SMS).
	 */
	public static ArrayList<HashMap<String, String>> queryByTransactionId(Context context, String transactionId) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		ContentResolver resolver = context.getContentResolver();
		Cursor messages = null;
		try {
			// The id is bound as a selection argument, not spliced into the SQL. Several messages
			// can match, and all their parts go into one list.
			messages = resolver.query(MMS_URI, new String[]{"_id"}, "tr_id = ?", new String[]{transactionId}, null);
			// A null result means the provider could not be read. An empty list means no message
			// matched.
			if (messages == null) return null;
			while (messages.moveToNext()) {
				String mid = messages.getString(0);
				Cursor parts = resolver.query(PART_URI, new String[]{"_id", "ct", "text"}, "mid = ?", new String[]{mid}, null);
				// A message whose parts cannot be queried is skipped and adds no rows.
				if (parts == null) continue;
				try {
					while (parts.moveToNext()) {
						HashMap<String, String> row = new HashMap<String, String>();
						row.put("_id", parts.getString(0));
						row.put("ct", parts.getString(1));
						row.put("text", parts.getString(2));
						rows.add(row);
					}
				} finally {
					// Each parts cursor is closed before the next message's parts are queried.
					parts.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a SecurityException without permission, returns null rather
			// than partial rows.
			return null;
		} finally {
			if (messages != null) messages.close();
		}
		return rows;
	}
}

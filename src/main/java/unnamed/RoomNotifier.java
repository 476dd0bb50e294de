package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-room (sid) notice bookkeeping. A room the user has turned down, or that has ended, is kept
 * as closed, so later pushes and local alarms for it show nothing (NoticeService asks
 * isRejected); its group-call notification entry is taken down.
 */
public class RoomNotifier {

	public static final String PREF_NAME = "room_notifier";
	public static final String KEY_CLOSED = "closed_sids";

	public static boolean isRejected(Context context, String sid) {
		// cancel never adds a null sid, so isRejected(null) is false.
		return getClosed(context).contains(sid);
	}

	/**
	 * The room is closed for this user: it is remembered, and its notification is taken down.
	 */
	public static void cancel(Context context, String sid) {
		if (sid == null) return;
		// Copied first because the set returned by getStringSet must not be modified, and writing
		// back the same instance may not be saved.
		Set<String> closed = new HashSet<String>(getClosed(context));
		closed.add(sid);
		// Every closed sid is kept; this class removes none.
		prefs(context).edit().putStringSet(KEY_CLOSED, closed).apply();
		dismiss(context, sid);
	}

	/**
	 * Takes the room's entry off the group-call notification; the notification goes when no room
	 * is left on it.
	 */
	public static void dismiss(Context context, String sid) {
		if (sid == null) return;
		// The count and the list change only when the sid was on the list, so a repeated dismiss
		// does not decrement twice.
		if (NotificationHelper.callActiveList.remove(sid)) {
			NotificationHelper.GROUP_CALL_COUNT--;
			if (NotificationHelper.callActiveList.isEmpty()) {
				NotificationHelper.cancelNotification(context, 1);
			}
		}
	}

	private static Set<String> getClosed(Context context) {
		return prefs(context).getStringSet(KEY_CLOSED, new HashSet<String>());
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}

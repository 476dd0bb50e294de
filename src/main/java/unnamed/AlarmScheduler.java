package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Sets and cancels the local alarm of a reserved call: at the given time the receiver class gets a
 * broadcast with the room's sid in the extra "id". Each sid has its own alarm (the sid is the
 * intent's data), so scheduling again for the same sid moves its alarm.
 */
public class AlarmScheduler {

	public static void schedule(Context context, String sid, int requestCode, long atMillis, Class<?> receiver) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Without the alarm service, nothing is scheduled and no error is reported.
		if (alarmManager == null) return;

		PendingIntent operation = buildOperation(context, sid, requestCode, receiver);
		// Exact alarms need the user's grant from API 31; without it the alarm may come late.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
			alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, operation);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From API 23, allow-while-idle lets the alarm fire in Doze. Older releases have no
			// Doze, so plain setExact is used there.
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, operation);
		} else {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, atMillis, operation);
		}
		Logger.debug(AlarmScheduler.class, "schedule() sid [%s] at [%d]", sid, atMillis);
	}

	public static void cancelAlarm(Context context, String sid, int requestCode, Class<?> receiver) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager == null) return;

		PendingIntent operation = buildOperation(context, sid, requestCode, receiver);
		// Both cancels are needed. The first removes the scheduled alarm, and the second voids the
		// PendingIntent so a later getBroadcast builds a fresh one.
		alarmManager.cancel(operation);
		operation.cancel();
		Logger.debug(AlarmScheduler.class, "cancelAlarm() sid [%s]", sid);
	}

	private static PendingIntent buildOperation(Context context, String sid, int requestCode, Class<?> receiver) {
		Intent intent = new Intent(context, receiver);
		// The data URI makes intents for different sids unequal under filterEquals, so each sid
		// gets its own PendingIntent even with the same requestCode. The extra alone would not
		// separate them.
		intent.setData(Uri.fromParts("sid", sid, null));
		intent.putExtra("id", sid);
		// FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent. A flag of
		// mutability is required when targeting API 31 or later.
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}

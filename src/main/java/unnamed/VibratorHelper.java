/*
 * Vibrates the device for a given number of milliseconds, with one method per feature. Each
 * feature method checks, in order, that the shared "set_notice" preference is true, that its own
 * preference is true, and that the ringer mode is not 0. It returns without vibrating at the first
 * check that fails. vibrate applies none of these checks.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    public static Vibrator getVibrator(Context context) {
        // Fetched from the system services on every call rather than cached.
        return (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void vibrateNote(Context context, int ms, boolean force, int amp) {
        if(!PrefStore.getBoolean(context, "set_notice")) return; // disabled totally
        if(!PrefStore.getBoolean(context, "set_note")) return; // disabled for note
        // A ringer mode of 0 blocks the vibration even when both preferences allow it.
        if(PhoneState.getRingerMode(context) == 0) return;
        getVibrator(context).vibrate(ms);
    }

    public static void vibrateRecord(Context context, int ms, boolean force, int amp) {
        if(!PrefStore.getBoolean(context, "set_notice")) return; // disabled totally
        if(!PrefStore.getBoolean(context, "set_record")) return; // disabled for record
        if(PhoneState.getRingerMode(context) == 0) return;
        getVibrator(context).vibrate(ms);
    }

    public static void vibrateSoundLimit(Context context, int ms, boolean force, int amp) {
        if(!PrefStore.getBoolean(context, "set_notice")) return; // disabled totally
        if(!PrefStore.getBoolean(context, "set_sound_limit")) return; // disabled for sound limit
        if (PhoneState.getRingerMode(context) == 0) return;
        getVibrator(context).vibrate(ms);
    }

    public static void vibrate(Context context, int ms) {
        getVibrator(context).vibrate(ms);
    }

    public static void vibrateBgSound(Context context, int ms, boolean force, int amp) {
        if(!PrefStore.getBoolean(context, "set_notice")) return; // disabled totally
        if(!PrefStore.getBoolean(context, "set_bg_sound")) return; // disabled for background sound
        if (PhoneState.getRingerMode(context) == 0) return;
        getVibrator(context).vibrate(ms);

    }
}

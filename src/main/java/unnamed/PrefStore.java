package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's preferences: one SharedPreferences file for every key (flags such as
 * "set_permission", the setting switches "set_*", dates, the event lists).
 * A string list is stored as one JSON array string under its key.
 */
public class PrefStore {
    /**
     * Renaming this starts from an empty file, so every flag, switch and list reads as its
     * default.
     */
    public static final String PREF_NAME = "tgroupon_pref";

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * Reads a setting switch (set_notice, set_alarm, set_popup, ...). A switch the user never
     * turned off is on.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() saves in the background. A read right after sees the new value, but it may not
        // reach disk if the process dies at once.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns "" when the key was never written.
     */
    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns 0 when the key was never written.
     */
    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns 0 when the key was never written.
     */
    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns an empty list when the key was never written. Items stored as null come back null.
     */
    public static ArrayList<String> getStringList(Context context, String key) {
        ArrayList<String> list = new ArrayList<String>();
        // A null default tells a key that was never written apart from a stored empty array.
        String json = getPrefs(context).getString(key, null);
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each item is stored as its string form, in list order.
     */
    public static void putStringList(Context context, String key, List<?> list) {
        // list must not be null.
        JSONArray array = new JSONArray();
        for (Object item : list) {
            // Items are stored as String.valueOf, so the Integer 5 comes back as "5". A null item
            // stays JSON null and is read back as null.
            array.put(item == null ? JSONObject.NULL : String.valueOf(item));
        }
        putString(context, key, array.toString());
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * Removes every key.
     */
    public static void clear(Context context) {
        // The setting switches go too, so getBoolean(context, key) reads them all as on again.
        getPrefs(context).edit().clear().apply();
    }
}

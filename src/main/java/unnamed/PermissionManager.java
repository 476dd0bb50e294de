/*
 * Keeps one static, insertion-ordered registry of runtime permissions, keyed by permission name,
 * for an activity's permission flow. init3 must run before addPermission, and the registry must
 * hold entries before the request and lookup methods use it. requestNextPermission then asks for
 * denied permissions one per call. The other methods check live grant state, rationale state, or
 * send the user to the app's settings page. clear2 drops the registry, so the next round starts
 * with init3 again.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PermissionManager {
    public static final String        TAG     = "r51";
    /**
     * Null before init3 and after clear2. Insertion order decides which permission
     * requestNextPermission asks for first.
     */
    public static LinkedHashMap<String, PermissionEntry> entries;

    /**
     * Clears the map and then drops it, so a later init3 builds a fresh map and every flag starts
     * false again.
     */
    public static void clear2() {
        if ( entries == null ) return;

        entries.clear();
        entries = null;
        Logger.debug(TAG, "devuser clear()");
    }

    /**
     * Does nothing if the map already exists, so calling it again keeps the registered entries and
     * their flags.
     */
    public static void init3() {
        if ( entries != null ) return;

        entries = new LinkedHashMap<String, PermissionEntry>();
        Logger.debug(TAG, "devuser init()");
    }

    /**
     * Checks each entry against the system's live grant state and ignores the stored flags. An
     * empty map counts as all granted.
     */
    public static boolean hasAllPermissions(Activity activity) {
        if ( entries == null ) return false;

        Collection<PermissionEntry> collection = entries.values();
        Iterator<PermissionEntry> iterator = collection.iterator();

        while( iterator.hasNext() ) {
            PermissionEntry permission = iterator.next();
            int permit = activity.checkSelfPermission(permission.getKey());
            if ( permit == PackageManager.PERMISSION_DENIED ) {
                return false;
            }
        }
        // Reached only when no entry is denied. The preference is set to true here and is never
        // set back to false in this class.
        PrefStore.putBoolean(activity, "permission", true);
        return true;
    }

    /**
     * Requests at most one permission per call: the first entry that is not yet marked and is
     * denied. Returns false once every entry is marked or granted, or below API 23, where nothing
     * is requested.
     */
    public static boolean requestNextPermission(Activity activity) {
        Logger.debug(TAG, "devuser startCheckPermission()");
        Collection<PermissionEntry> collection = entries.values();
        Iterator<PermissionEntry> iterator = collection.iterator();

        int permit;
        while( iterator.hasNext() ) {
            PermissionEntry permission = iterator.next();

            // Skipping marked entries makes repeated calls walk the list in insertion order.
            if ( isPermissionResult(permission.getKey()) ) continue;

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                Logger.debug(TAG, "devuser key=[%s] permision=[%d]", permission.getKey(),
                        activity.checkSelfPermission(permission.getKey()));
                permit = activity.checkSelfPermission(permission.getKey());
                if ( permit == PackageManager.PERMISSION_DENIED ) {
                    activity.requestPermissions(new String[]{ permission.getKey() },
                            permission.getRequestCode());
                    // The flag is set when the dialog is shown, not when the user answers. For
                    // example, with CAMERA and then CALL_PHONE both denied, the first call asks
                    // for CAMERA and the second asks for CALL_PHONE.
                    setPermissionResult(permission.getKey(), true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first denied entry whose rationale flag is true. The exception is
     * CALL_PHONE, which returns false unless READ_PHONE_STATE also has a rationale. Otherwise the
     * result is false.
     */
    public static boolean isNeverAskPermission(Activity activity) {
        Collection<PermissionEntry> collection = entries.values();
        Iterator<PermissionEntry> iterator = collection.iterator();

        boolean flag = false;
        int checkSelfPermission;

        while( iterator.hasNext() ) {
            PermissionEntry entry = iterator.next();
            checkSelfPermission = activity.checkSelfPermission(entry.getKey());

            Logger.debug(PermissionManager.class, "devuser isNeverSayPermission() permission=[%s]" +
                    " checkSelfPermission [%d]", entry.getKey(), checkSelfPermission);

            if ( checkSelfPermission == PackageManager.PERMISSION_GRANTED ) {
                continue;
            }

            flag = activity.shouldShowRequestPermissionRationale(entry.getKey());
            Logger.debug(PermissionManager.class, "devuser isNeverSayPermission()" +
                    " flag=[%b] key=[%s]", flag, entry.getKey());
            if ( flag ) {
                // CALL_PHONE additionally depends on the READ_PHONE_STATE rationale state
                if ( entry.getKey().equals(Manifest.permission.CALL_PHONE) ) {
                    boolean temp = activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                    Logger.debug(PermissionManager.class, "devuser %s, check box=[%b]", Manifest.permission.READ_PHONE_STATE, temp);
                    if ( temp == false ) return false;
                }

                return flag;
            }
        }

        return flag;
    }

    /**
     * Replaces any entry with the same key, which resets its flag to false.
     */
    public static void addPermission(String key, int requestCode) {
        PermissionEntry permission = new PermissionEntry();
        permission.setKey(key);
        permission.setRequestCode(requestCode);
        permission.setResult(false);
        entries.put(key, permission);
    }

    /**
     * The key must already be registered through addPermission.
     */
    public static void setPermissionResult(String key, boolean result) {
        Logger.debug(TAG, "devuser key=[%s], result=[%b]", key, result);

        PermissionEntry permission = entries.get(key);
        permission.setResult(result);
    }

    /**
     * Here the flag means the permission was already requested in this round, not that it was
     * granted.
     */
    public static boolean isPermissionResult(String key) {
        PermissionEntry permission = entries.get(key);

        Logger.info(TAG, "devuser permission.isPermissionResult() [%s] = [%b]", key, permission.getResult());
        return permission.getResult();
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Opens this app's system details page, where the user can grant permissions by hand. The
     * activity gets the result with request code 2.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Holds a permission name, the request code passed to requestPermissions, and the
     * asked-already flag.
     */
    public static class PermissionEntry {
        public String  key;
        public int     requestCode;
        public boolean result;

        public String getKey() {
            return key;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public boolean getResult() {
            return result;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    };
}

/*
 * Maps an event type id to a readable name with the id in parentheses for log lines, e.g. 10014
 * gives "APP_EXIT(10014)"; the switch holds one case for each known id.
 */
package unnamed;

/**
 * Names of the app's event types, for log lines.
 */
public class DebugFormat {

    public static String eventName(int type) {
        switch (type) {
            case 10013: return "GROUPS_LOAD_COMPLETE(10013)";
            case 10014: return "APP_EXIT(10014)";
            case 10020: return "HISTORY_NAME_CHANGED(10020)";
            case 10021: return "HISTORY_LOAD_COMPLETE(10021)";
            case 10022: return "PUSH_LOAD_COMPLETE(10022)";
            case 10025: return "NOTE_COUNT(10025)";
            case 10500: return "ROOM_THUMBNAIL_LOADED(10500)";
            case 10501: return "ROOM_BG_LOADED(10501)";
            case 11001: return "CONTACTS_LOAD_COMPLETE(11001)";
            case 11100: return "PROFILE_CHANGED(11100)";
            case 11200: return "CALL_STATE_CHANGED_RINGING(11200)";
            case 11300: return "RECORD_PERMISSION_RESULT(11300)";
            // Any id without a case still shows its number, e.g. 42 gives "UNKNOWN(42)", and so
            // does 0 from an EventMessage built without a type.
            default: return "UNKNOWN(" + type + ")";
        }
    }
}

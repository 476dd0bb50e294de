package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small date and text checks used by the screens: empty-text tests and date formatting.
 */
public class DateChecker {

    public static final String DATE_PATTERN = "yyyy.MM.dd";

    /** True for null, empty or blank text. */
    public static boolean isEmpty(String text) {
        // trim() drops spaces, tabs and line breaks, so "  " counts as empty just like "" and
        // null.
        return text == null || text.trim().length() == 0;
    }

    /** True for text that holds something, such as a room id that can be looked up. */
    public static boolean isValid(String text) {
        return !isEmpty(text);
    }

    /** Formats a time in milliseconds with the given SimpleDateFormat pattern. */
    public static String format(long timeMillis, String pattern) {
        // SimpleDateFormat keeps state in the instance, so one is made per call rather than shared
        // between callers.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The date part of a time in milliseconds, as "yyyy.MM.dd". */
    public static String toDateString(long timeMillis) {
        return format(timeMillis, DATE_PATTERN);
    }

    /** The day-of-week name of a date given as text in the given pattern; empty if it can't be read. */
    public static String formatDateLabel(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            // The day name comes out in the device's default language.
            return new SimpleDateFormat("EEEE", Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The date of a time in milliseconds, as "yyyy.MM.dd". Declares ParseException because its
     * caller (the join terms page) handles a date that can't be produced.
     */
    public static String formatDate(long timeMillis) throws ParseException {
        // Nothing here throws ParseException itself; the declaration is only for the caller.
        return toDateString(timeMillis);
    }
}

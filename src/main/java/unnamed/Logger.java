package unnamed;

import android.util.Log;

/**
 * The app's log facade. The tag is the caller's class name (or the given string); the message is a
 * String.format pattern when arguments follow it. APP turns logging off at start.
 */
public class Logger {
    /**
     * Logging is on until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void verbose(Object tag, String msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void verbose(String msg) {
        // The single-argument forms pass no arguments, so a '%' in msg is logged as written and
        // never formatted.
        write(Log.VERBOSE, null, msg);
    }

    public static void debug(Object tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void info(Object tag, String msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void info(String msg) {
        write(Log.INFO, null, msg);
    }

    public static void warn(Object tag, String msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void warn(String msg) {
        write(Log.WARN, null, msg);
    }

    public static void error(Object tag, String msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void error(String msg) {
        write(Log.ERROR, null, msg);
    }

    private static void write(int level, Object tag, String msg, Object... args) {
        if (!enabled) return;
        // A null message is logged as "null".
        String text = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                // A bad pattern or mismatched arguments throws IllegalFormatException, which is a
                // RuntimeException. In that case the unformatted text is logged.
                text = String.format(text, args);
            } catch (RuntimeException e) {
                // a message that is not a pattern is logged as it is
            }
        }
        Log.println(level, tagOf(tag), text);
    }

    private static String tagOf(Object tag) {
        // Tag rules: null gives the app tag, a String is used as is, a Class gives its simple
        // name, and any other object gives its class's simple name, so callers can pass this.
        if (tag == null) return "TgroupOn";
        if (tag instanceof String) return (String) tag;
        if (tag instanceof Class) return ((Class<?>) tag).getSimpleName();
        return tag.getClass().getSimpleName();
    }
}

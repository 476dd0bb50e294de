/*
 * Converts between epoch milliseconds, Date and Calendar objects and several text forms: compact
 * yyyyMMddHHmmss stamps, yyyyMMdd dates, stamps with a numeric zone offset, Korean-style display
 * strings and hh:mm:ss durations. The static methods keep no state, and those built on
 * SimpleDateFormat create a fresh formatter on each call. The only instance state is startTime,
 * which markStart sets and elapsedSeconds reads, like a stopwatch. The parsers catch every
 * exception, print it and return 0 or the current time instead of throwing.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils {
    /**
     * Zero until markStart runs, so calling elapsedSeconds before that measures from the epoch.
     */
    public long startTime = 0;

    public TimeUtils() {
        new GregorianCalendar();
    }

    public static double millisToSeconds(long ms) {
        // Dividing as double keeps the fraction, e.g. 1500 ms gives 1.5.
        return (double) ms / 1000.0;
    }

    public static String currentTimestamp() {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(currentTime);
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static String nowIso8601() {
        // The Z pattern writes the device-zone offset as digits without a colon, such as +0900.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .format(new Date(System.currentTimeMillis()));
    }

    public static String formatMonthDay(long timeMillis) {
        return new SimpleDateFormat("MM월 dd일", Locale.KOREAN).format(new Date(timeMillis));
    }

    public double elapsedSeconds() {
        long elapsedTime = currentMillis() - startTime;
        return millisToSeconds(elapsedTime);
    }

    public static String calendarToString(Calendar calendar) {
        calendar.get(Calendar.DAY_OF_WEEK);
        String year = GroupNameUtil.formatNumber("0000", calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so March (2) becomes 3 before formatting.
        String month = GroupNameUtil.formatNumber("00", calendar.get(Calendar.MONTH) + 1);
        String date = GroupNameUtil.formatNumber("00", calendar.get(Calendar.DATE));
        String hour = GroupNameUtil.formatNumber("00", calendar.get(Calendar.HOUR_OF_DAY));
        String minute = GroupNameUtil.formatNumber("00", calendar.get(Calendar.MINUTE));
        String second = GroupNameUtil.formatNumber("00", calendar.get(Calendar.SECOND));
        // Fields are joined with no separators, year first and second last, the layout that
        // parseCalendar reads by fixed offsets.
        String data = year + month;
        data += date;
        data += hour;
        data += minute;
        data += second;

        return data;
    }

    public static String formatKoreanDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy년 M월 d일 aa h:mm", Locale.KOREAN).format(new Date(timeMillis));
    }

    public static String formatKoreanTime(long timeMillis) {
        return new SimpleDateFormat("aa h:mm", Locale.KOREAN).format(new Date(timeMillis));
    }

    public void markStart() {
        startTime = currentMillis();
    }

    public static long parseDateYmd(String dateStr) {
        long result = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            // Only the date is parsed, so the result is midnight in the default zone. On any
            // failure the method returns 0.
            Date d = sdf.parse(dateStr);

            result = d.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static long parseDateTimeMillis(String dateStr) {
        long result = 0;

        if (dateStr == null || dateStr.length() == 0) {
            return result;
        }

        try {
            Calendar cal = Calendar.getInstance();
            // Needs at least 14 digits laid out as yyyyMMddHHmmss; shorter text throws inside the
            // try and yields 0. Calendar.set leaves the millisecond field as it was, so the result
            // can carry up to 999 ms from the moment of the call. Out-of-range fields roll over
            // leniently.
            cal.set(Integer.parseInt(dateStr.substring(0, 4)), Integer.parseInt(dateStr.substring(4, 6)) - 1,
                    Integer.parseInt(dateStr.substring(6, 8)), Integer.parseInt(dateStr.substring(8, 10)),
                    Integer.parseInt(dateStr.substring(10, 12)), Integer.parseInt(dateStr.substring(12, 14)));

            result = cal.getTimeInMillis();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("s=" + dateStr);
        }

        return result;
    }

    public static Calendar parseCalendar(String dateStr) {
        // Starts at the current time, which comes back unchanged when dateStr is null, too short
        // or not numeric, since set runs only after every field parses.
        Calendar cal = Calendar.getInstance();

        try {
            cal.set(Integer.parseInt(dateStr.substring(0, 4)), Integer.parseInt(dateStr.substring(4, 6)) - 1,
                    Integer.parseInt(dateStr.substring(6, 8)), Integer.parseInt(dateStr.substring(8, 10)),
                    Integer.parseInt(dateStr.substring(10, 12)), Integer.parseInt(dateStr.substring(12, 14)));


        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("s=" + dateStr);
        }

        return cal;
    }

    public static long parseCompactTimestamp(String timestamp) {
        long result = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            // A parse failure yields 0, as in parseDateYmd.
            Date d = sdf.parse(timestamp);

            result = d.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String formatCompactTimestamp(long timeMillis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date(timeMillis));
    }

    public static String formatDuration(long totalSeconds) {
        String result = null;

        try {
            //( 시간 60 X 60 ) + ( 분 X 60 ) + 초
            long second = totalSeconds % 60;
            // Remainder within the hour. For example, 3725 gives 125, which becomes 2 minutes;
            // with hour 1 and second 5 the result is 01:02:05.
            long minute = totalSeconds % 3600;
            if (minute > 0) {
                minute = minute / 60;
            } else {
                minute = 0;
            }

            long hour = totalSeconds / 3600;

            DecimalFormat timeFormat = new DecimalFormat("00");
            StringBuilder timeStrBuffer = new StringBuilder();
            // The 00 pattern sets only a minimum width, so 100 hours prints as 100:00:00.
            timeStrBuffer.append(timeFormat.format(hour));
            timeStrBuffer.append(":");
            timeStrBuffer.append(timeFormat.format(minute));
            timeStrBuffer.append(":");
            timeStrBuffer.append(timeFormat.format(second));
            result = timeStrBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}

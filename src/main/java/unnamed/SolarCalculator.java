/*
 * Estimates sunrise and sunset in epoch milliseconds for a time and position, working in days
 * counted from the epoch in the comment below. The results go into the instance fields, so
 * calculate must run before they are read, and each call overwrites them. One shared instance is
 * created lazily by getInstance.
 */
package unnamed;

public class SolarCalculator {


    public static SolarCalculator instance;

    public static SolarCalculator getInstance() {
        if(instance == null) {
            instance = new SolarCalculator();
        }
        return instance;
    }


    /**
     * 0 => day
     * 1 => night
     */
    public int polarState;

    public long sunriseMillis;
    public long sunsetMillis;

    public void calculate(long localTimeMillis, double latitude, double longitude) {

        // days since 2000-01-01 12:00 UTC
        float days = (localTimeMillis - 946728000000L) / 86400000f;

        float meanAnomaly = (0.01720197f * days) + 6.24006f;

        double sunPosition = meanAnomaly + (0.03341960161924362 * Math.sin(meanAnomaly))
                + (0.00034906598739326 * Math.sin(2*meanAnomaly))
                + (5.236000106378924e-06 * Math.sin(3*meanAnomaly))
                + 1.796593063
                + Math.PI;

        // Longitude as a negated fraction of a day, so a longitude of 90 gives -0.25.
        double longitudeHour = -longitude / 360f;

        // Rounds to a whole day, so the transit belongs to the day nearest the given time. For
        // example, days = 1.3 at longitude 0 gives round(1.2991) = 1, then 1.0009.
        double approxTransit = Math.round((days - 0.0009f) - longitudeHour) + 0.0009f;

        double solarTransit = approxTransit + longitudeHour
                + (0.0053 * Math.sin(meanAnomaly))
                + (-0.0069 * Math.sin(2 * sunPosition));

        double solarDeclination = Math.asin(
                Math.sin(sunPosition) * Math.sin(0.4092797040939331));

        double latitudeRadians = 0.01745329238474369 * latitude;

        double x = (
                Math.sin(-0.10471975803375244)
                - (Math.sin(latitudeRadians) * Math.sin(solarDeclination))
        ) / (Math.cos(latitudeRadians) * Math.cos(solarDeclination));

        // With x outside -1..1, acos has no value and no rise or set exists. Both branches mark
        // this by setting sunriseMillis and sunsetMillis to -1.
        if(x >= 1) {
            polarState = 1;
            // There is polar night
            sunriseMillis = -1;
            sunsetMillis = -1;
        }
        else if(x <= -1) {
            polarState = 0;
            // There is never polar night
            sunriseMillis = -1;
            sunsetMillis = -1;
        }
        else {

            // The hour angle as a fraction of a day. Sunrise and sunset lie this far before and
            // after the transit.
            float hourAngle = (float) (Math.acos(x) / (2 * Math.PI));

            // Converts days back into epoch milliseconds by reversing the conversion used for
            // days.
            sunriseMillis = Math.round((solarTransit - hourAngle) *  86400000f) + 946728000000l;
            sunsetMillis = Math.round((solarTransit + hourAngle) * 86400000f) + 946728000000l;

            // Day (0) only when the time lies strictly between sunrise and sunset, otherwise night
            // (1).
            if(sunriseMillis < localTimeMillis && sunsetMillis > localTimeMillis)
                polarState = 0;
            else
                polarState = 1;

        }

    }
}

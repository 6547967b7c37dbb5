/*
 * Formats durations in seconds and calendar dates for display, using the device's default locale.
 */
package io.wellenor.castpod.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeFormatter {

    public static String formatDuration(int durationSeconds) {
        // Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                durationSeconds / 3600, (durationSeconds % 3600) / 60, (durationSeconds % 60));
    }

    public static String formatDate(Calendar date) {
        String format = "MMM dd";
        // The year is added only for dates outside the current year, giving for example "Mar 05"
        // versus "Mar 05 2019".
        if (date.get(Calendar.YEAR) != (Calendar.getInstance().get(Calendar.YEAR))) {
            format += " yyyy";
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date.getTime());
    }

    public static String formatShortDuration(int durationSeconds) {
        String durationStr;
        // Seconds are dropped: 3725 gives "01h 02m", and 125, with zero hours, gives "02m".
        int hours = durationSeconds / 3600;
        int minutes = (durationSeconds % 3600) / 60;
        if (hours > 0) {
            durationStr = String.format(Locale.getDefault(), "%02dh %02dm", hours, minutes);
        } else {
            durationStr = String.format(Locale.getDefault(), "%02dm", minutes);
        }
        return durationStr;
    }
}

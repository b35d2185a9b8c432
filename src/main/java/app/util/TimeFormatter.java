/*
 * Formats a millisecond duration as [HH:]MM:SS rounded to the nearest second; hours appear only
 * when non-zero, and values above 9 print without padding.
 */
package app.util;

public class TimeFormatter {
    public static String formatDuration(long duration) {
        // Example: 3725400 ms rounds to 3725 s, giving hour 1, minutes 2 and seconds 5, so
        // "01:02:05". 59600 ms rounds to 60 s, giving "01:00".
        int time = Math.round(duration/1000.0f);
        int seconds = time % 60;
        int minutes = time / 60 % 60;
        int hour  = time / 3600;
        StringBuilder result = new StringBuilder("");
        // Hours are not capped, so 100 hours print as "100:".
        if (hour > 9) {
            result.append(hour).append(":");
        } else if (hour > 0) {
            result.append("0").append(hour).append(":");
        }
        if (minutes > 9) {
            result.append(minutes).append(":");
        } else if (minutes > 0) {
            result.append("0").append(minutes).append(":");
        } else {
            result.append("00").append(":");
        }
        if (seconds > 9) {
            result.append(seconds);
        } else if (seconds > 0) {
            result.append("0").append(seconds);
        } else {
            result.append("00");
        }
        return result.toString();
    }
}

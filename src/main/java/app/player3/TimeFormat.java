/*
 * Formats a duration as zero-padded mm:ss with no hours field, e.g. 125 gives "02:05" and 3725
 * gives "62:05".
 */
package app.player3;

public class TimeFormat {
    public static String formatDuration(long duration) {
        long mm = duration / 60;
        long ss = duration % 60;
        String smm = (mm < 10 ? "0" : "") + mm;
        String sss = (ss < 10 ? "0" : "") + ss;
        return smm + ":" + sss;
    }
}

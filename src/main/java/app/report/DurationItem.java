package app.report;

import java.util.Map;

/**
 * One row of the study-duration table: the period's title and the seconds spent on each kind of
 * study in that period. A row without stats (a failed load, or the spacer row) shows dashes.
 */
public class DurationItem {
    public String title;
    public int listen;
    public int read;
    public int record;
    public int video;
    public int exercise;
    public int practise;
    public int exampaper;
    public int videoRecord;
    public int wordbook;

    /**
     * stats is the period's entry of the usage response: an object with a number of seconds for
     * each kind (as JSON gives it, a map), or null.
     */
    public DurationItem(String title, Object stats) {
        this.title = title;
        if (stats instanceof Map) {
            Map<?, ?> values = (Map<?, ?>) stats;
            listen = seconds(values, "listen");
            read = seconds(values, "read");
            record = seconds(values, "record");
            video = seconds(values, "video");
            exercise = seconds(values, "exercise");
            practise = seconds(values, "practise");
            exampaper = seconds(values, "exampaper");
            videoRecord = seconds(values, "videoRecord");
            wordbook = seconds(values, "wordbook");
        }
    }

    private static int seconds(Map<?, ?> values, String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}

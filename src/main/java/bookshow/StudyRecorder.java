package bookshow;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.user.UsageTracker;

import app.helper.TimeUtils;

/**
 * Fills in the user's study record for a content. A screen that is studied for a while starts and
 * stops the clock with setStudying; a saved recording that is handed in later passes its own
 * figures. submitRecord posts the study time as a usage record of the content: the time on the
 * clock counts as reading, a recording's duration as recording. Times are in milliseconds and go
 * up in whole seconds; under a second nothing is posted.
 */
public class StudyRecorder {
    private final UsageTracker tracker = new UsageTracker("StudyRecorder");
    private final long recordDuration;
    private boolean clockStarted;

    /** A clock for the time a screen is studied. */
    public StudyRecorder() {
        this(0, 0, 0L, 0, 0L);
    }

    /**
     * A saved recording: how often it was read, which recording of the page it is, when it was
     * made, its recording mode and how long it runs. The usage record carries its duration.
     */
    public StudyRecorder(int count, int order, long timestamp, int rank, long duration) {
        this.recordDuration = duration;
    }

    /** true starts the clock, false stops it and keeps the time counted so far. */
    public void setStudying(boolean studying) {
        if (studying) {
            clockStarted = true;
            tracker.addDuration(0);
        } else {
            tracker.pause();
        }
    }

    public void submitRecord(String contentId, eContentType contentType) {
        int readSeconds = clockStarted ? TimeUtils.toSecondsRound(tracker.getDuration()) : 0;
        int recordSeconds = TimeUtils.toSecondsRound((int) recordDuration);
        if (contentId == null || (readSeconds <= 0 && recordSeconds <= 0)) {
            return;
        }
        tracker.addUsage(contentId, contentType, 0, readSeconds, recordSeconds);
        tracker.reset();
    }
}

package app.bookshow;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.model.user.UsageTracker;

/**
 * Collects what a lesson's player reports on a book screen: when it plays and stops, how far it got and whether
 * it reached the end. logContent logs that for the lesson's content and posts the time it played as the
 * content's listen time (under a second nothing is posted), then starts a new count.
 */
public class PlayLogCollector {
    private final UsageTracker tracker = new UsageTracker("PlayLogCollector");
    private boolean playing;
    private long progress;
    private boolean completed;

    /** true starts the clock, false stops it and keeps the time counted so far. */
    public void onPlayStateChanged(boolean isPlay) {
        if (isPlay == playing) {
            return;
        }
        playing = isPlay;
        if (isPlay) {
            tracker.addDuration(0);
        } else {
            tracker.pause();
        }
    }

    public void onProgress(long progress) {
        this.progress = progress;
    }

    public void onCompleted(boolean isCompleted) {
        completed = isCompleted;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void logContent(String contentId, eContentType contentType) {
        if (playing) {
            tracker.accumulate();
        }
        int duration = tracker.getDuration();
        LSLogUtils.d("play log: content %s (%s) played %d ms, progress %d, completed %b", contentId, contentType, duration, progress, completed);
        tracker.addListenUsage(contentId, contentType, duration);
        tracker.reset();
        if (playing) {
            // Still playing: the next count starts now.
            tracker.addDuration(0);
        }
        progress = 0;
        completed = false;
    }
}

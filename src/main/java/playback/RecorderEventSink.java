package playback;

/**
 * Receives the page-by-page events of a review recording: a page's recording started, the
 * recorder moved to another page, recording progress, and the playback of the recorded pages.
 */
public interface RecorderEventSink {
    void onRecordStarted(int page);

    void onRecordPageChanged(int page);

    void onRecordProgress(int progress);

    void onPagePlayed(int page);

    void onPlayFinished();
}

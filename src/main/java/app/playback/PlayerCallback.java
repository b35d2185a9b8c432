package app.playback;

/**
 * App音频/视频播放器的callback
 */

public interface PlayerCallback {

    /**
     * Page callbacks take a page number. onProgress and onSeek take a sentence number.
     */
    void onPageStart(int pageNo);

    /**
     * Listeners give the page end, the completion and the error under one of the names below;
     * a listener that gives none of them ignores the event.
     */
    default void onPageEnd(int pageNo) {
        onPageStop(pageNo);
    }

    default void onComplete() {
        onStopAll();
    }

    default void onError2() {
        onPlayInterrupted();
    }

    void onProgress(int sentenceNo);

    void onSeek(int sentenceNo);

    default void onPageStop(int pageNo) {
        onStopAtIndex(pageNo);
    }

    default void onStopAtIndex(int pageNo) {
    }

    default void onPageFinished(int pageNo) {
        onPageEnd(pageNo);
    }

    default void onPageFinish(int pageNo) {
        onPageEnd(pageNo);
    }

    default void onStopAll() {
    }

    /**
     * Playback was stopped before the end.
     */
    default void onStop() {
        onStopAll();
    }

    default void onPlayInterrupted() {
        onPlayError();
    }

    default void onPlayError() {
    }
}

/*
 * Player event callbacks keyed by page or sentence number, plus completion and error.
 */
package app.playback;

/**
 * App音频/视频播放器的callback
 */

public interface PlayerCallback {

    void onPageStart(int pageNo);

    void onPageEnd(int pageNo);

    void onComplete();

    void onError2();

    void onProgress(int sentenceNo);

    void onSeek(int sentenceNo);
}

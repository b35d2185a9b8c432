package app.player;

/**
 * Drives playback for tracks described by PlaybackInfo. The same objects are registered as
 * listeners and as bound tracks.
 */
public interface PlaybackController {
    void addListener(PlaybackInfo info);

    void removeListener(PlaybackInfo info);

    boolean hasListener(PlaybackInfo info);

    void prepare();

    void bindTrack(PlaybackInfo info);

    void unbindTrack(PlaybackInfo info);

    void start();

    boolean isStopping();

    void stop();

    void pause();

    /**
     * Drops the current track so the next prepare starts from nothing.
     */
    void reset();

    /**
     * Neither playing nor stopping: nothing is under way.
     */
    default boolean isIdle() {
        return !isPlaying() && !isStopping();
    }

    void release();

    int getBufferedPercent();

    boolean isPlaying();

    boolean isComplete();

    void setSpeed(float speed, String fileName);
}

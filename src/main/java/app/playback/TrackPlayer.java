package app.playback;

import app.callback.LoadingListener;
import app.player.PlayerCore;
import app.player.StatusListener;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;

/**
 * 音轨播放器
 */
public interface TrackPlayer {

    /**
     * MultiTrackPlayer passes false to every track it is not playing and its own autoPlay flag to
     * the selected one.
     */
    void setPrepared(boolean autoPlay);

    void prepare();

    int getDuration();

    int getPosition();

    boolean isLoading();

    boolean isPlaying();

    boolean isEnded();

    boolean isStopping();

    void setStateListener(LoadingListener listener);

    /**
     * MultiTrackPlayer sets the callback and time listener to null when detaching a track, so
     * implementations must accept null.
     */
    void setCallback(PlayerCallback callback);

    void removeEventListener(StatusListener listener);

    void setEventListener(StatusListener listener);

    void pause2();

    void release();

    void reset();

    void setTimeListener(PlayerCore frameListener);

    int getItemDuration(int index);

    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();

    boolean hasAudio();

    int getCurrentTime2();

    int getTotalTime();

    void stop();

    void seekTo2(int toMsec);

    void setProgress(int percent);

    void jumpTo(int messageId);

    boolean isSeeking();

    void toggle();

    void setSpeed(float speed);

    boolean isSegmentEnd(int messageId);

    void setVolume(int volume);

    void setMuted(boolean muted);

    void setRepeatCount(int count);

    int getRepeatCount();

    void setPlayMode(ePhotoShowPlayMode playMode);

    boolean hasPoint(int point);

    /**
     * Continues playback after a pause. Players that hold nothing back start the way prepare does.
     */
    default void resume() {
        prepare();
    }

    /**
     * Drops a pending delayed start. Players without a start delay have none to drop.
     */
    default void cancelDelay() {
    }

    /**
     * Length in milliseconds of the item now playing.
     */
    default int getCurrentItemDuration() {
        return getItemDuration(getPosition());
    }

    /**
     * Ends playback at once, as if the last item had played to its end; returns the path to play
     * next (null for none).
     */
    default String skipToEnd() {
        stop();
        return null;
    }

}

/*
 * Plays a playlist of recorded segments one at a time through a single TrackItem, addressed by
 * item index and segment sub-index. The private play method is the central path: it checks the
 * target through itemAt, records both indices, stops and replaces the previous TrackItem, and
 * optionally starts the new one. Status changes arriving in onStateChanged become page-level calls
 * on the PlayerCallback. Start and stop transitions reach the LoadingListener only while
 * callbackEnabled is true. The callback field is never null, and subIndex persists between calls,
 * so hasPoint and setRepeatCount reuse it.
 */
package app.playback;

import app.audio3.ItemSource;
import app.audio3.RecordingSegments;
import app.callback.LoadingListener;
import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.PlayerCore;
import app.player.StatusListener;
import app.player.TrackItem;
import app.player.listener.EmptyPlayerListener;
import app.pointread3.PointReadPlayerApi;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;

public class PlaybackController implements PointReadPlayerApi, PlayerCore {
    private ItemSource playlist;
    /**
     * currentIndex is assigned only inside play, after validation, so it always names the last
     * item that was successfully loaded.
     */
    private int currentIndex = 0;
    private int subIndex = 0;
    private TrackItem player;
    private LoadingListener listener;
    /**
     * Set by setPrepared; false silences LoadingListener notifications but not PlayerCallback
     * events.
     */
    private boolean callbackEnabled = true;
    private PlayerCallback callback = new EmptyPlayerListener();
    /**
     * Returned by isSeeking; nothing in this class changes it.
     */
    public boolean ready = true;

    public PlaybackController(ItemSource playlist) {
        this.playlist = playlist;
    }

    /**
     * True means playback started and false means stopped or paused; the call is dropped when
     * there is no listener or the gate is closed.
     */
    private void notifyListener(boolean on) {
        if (listener != null && callbackEnabled) {
            listener.onStateChanged(on);
        }
    }

    /**
     * Returns null when there is no playlist; out-of-range indices are left to ItemSource.getItem.
     */
    private RecordingSegments itemAt(int index) {
        if (playlist != null) {
            return playlist.getItem(index);
        }
        return null;
    }

    /**
     * An invalid target returns false and leaves both indices and the current track untouched.
     * With start false, the new TrackItem is built but not prepared and nothing is notified.
     * onPageStart fires only for sub-index 0: play(3, 0, true) reports page 3, but play(3, 2,
     * true) does not.
     */
    private boolean play(int index, int subIndex, boolean start) {
        RecordingSegments item = itemAt(index);
        if (item == null || !item.isValid(subIndex)) {
            return false;
        }
        this.currentIndex = index;
        this.subIndex = subIndex;
        // Stops any earlier track before replacing it.
        if (this.player != null) {
            this.player.stop();
        }
        // The controller passes itself as the TrackItem's second argument.
        this.player = new TrackItem(item.getPath(subIndex), this, 500);
        if (start) {
            player.prepare();
            notifyListener(start);
            if (subIndex == 0) {
                callback.onPageStart(index);
            }
        }
        return true;
    }

    @Override
    public boolean isItemLong(int index, int subIndex) {
        RecordingSegments itemAt = itemAt(index);
        return itemAt != null && itemAt.isValid(subIndex);
    }

    @Override
    public void setMuted(boolean stop) {
        if (player != null) {
            if (stop) {
                player.stop();
                player = null;
            } else {
                player.pause();
            }
            callback.onPageEnd(currentIndex);
            notifyListener(false);
        }
    }

    @Override
    public int getDuration() {
        // Counts playlist items, giving 0 when the playlist or its list is absent.
        return playlist != null && playlist.getItems() != null ? playlist.getItems().size() : 0;
    }

    @Override
    public void onStateChanged(int i, ePlayerStatus status, PlaybackInfo playbackInfo) {
        // On Stop, a one-segment item yields onProgress, while a multi-segment item yields
        // onPageChanged only for an ExtendedPlayerCallback. For example, a three-segment item with
        // a plain callback reports nothing, and so does an empty item.
        if (status == ePlayerStatus.Playing) {
            callback.onSeek(this.currentIndex);
        } else if (status == ePlayerStatus.Stop) {
            RecordingSegments item = itemAt(this.currentIndex);
            if (item != null && item.size() == 1) {
                callback.onProgress(this.currentIndex);
            } else if (item != null && item.size() > 0) {
                if (callback instanceof ExtendedPlayerCallback) {
                    ((ExtendedPlayerCallback) callback).onPageChanged(this.currentIndex);
                }
            }
        }
    }

    @Override
    public void prepare() {
        // Resumes the existing track; without one, the current item is rebuilt and started at the
        // saved subIndex.
        if (this.player != null) {
            this.player.prepare();
            notifyListener(true);
        } else {
            setRepeatCount(this.currentIndex);
        }
    }

    public void clearIfCurrent(int index, int subIndex) {
        if (this.currentIndex == index && this.subIndex == subIndex) {
            // stop fires onComplete before the track reference is dropped.
            stop();
            this.player = null;
        }
    }

    @Override
    public boolean hasAudio() {
        if (playlist == null || playlist.getItems() == null) {
            return false;
        }
        // Returns true at the first item with paths; an empty list yields false.
        for (RecordingSegments item : playlist.getItems()) {
            if (item.hasPaths()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void pause2() {

    }

    @Override
    public void release() {

    }

    @Override
    public int getTotalTime() {
        TrackItem trackItem = this.player;
        if (trackItem != null) {
            return trackItem.getPlayerTime();
        }
        return 0;
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        if (callback == null) {
            this.callback = new EmptyPlayerListener();
        } else {
            this.callback = callback;
        }
    }

    @Override
    public boolean isSegmentEnd(int index) {
        RecordingSegments itemAt = itemAt(index);
        return itemAt != null && itemAt.hasPaths();
    }

    @Override
    public void setSpeed(float speed) {
        TrackItem trackItem = this.player;
        if (trackItem != null) {
            trackItem.setSpeed3(speed, trackItem.getTrackName());
        }
    }

    @Override
    public void stop() {
        TrackItem trackItem = this.player;
        if (trackItem != null) {
            trackItem.stop();
            notifyListener(false);
        }
        // onComplete fires even when no track is loaded.
        callback.onComplete();
    }

    @Override
    public void toggle() {
        TrackItem trackItem = this.player;
        if (trackItem != null) {
            // Playing is ended with stop rather than pause, and any other status, Pause or Stop,
            // is restarted with prepare.
            if (trackItem.getStatus() == ePlayerStatus.Playing) {
                this.player.stop();
                notifyListener(false);
            } else {
                this.player.prepare();
                notifyListener(true);
            }
        }
    }

    @Override
    public void setTimeListener(PlayerCore playerCore) {
    }

    @Override
    public void setPrepared(boolean enabled) {
        this.callbackEnabled = enabled;
    }

    @Override
    public int getPosition() {
        return this.currentIndex;
    }

    public void setSubIndex(int i) {
        this.subIndex = i;
    }

    @Override
    public int getItemDuration(int i) {
        return 0;
    }

    @Override
    public boolean isEnded() {
        TrackItem trackItem = this.player;
        // Only the Pause status counts as ended here; Stop does not.
        return trackItem != null && trackItem.getStatus() == ePlayerStatus.Pause;
    }

    @Override
    public boolean isSeeking() {
        return ready;
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        TrackItem trackItem = this.player;
        return trackItem != null && trackItem.getStatus() == ePlayerStatus.Playing;
    }

    @Override
    public boolean isStopping() {
        TrackItem trackItem = this.player;
        return trackItem != null && trackItem.getStatus() == ePlayerStatus.Stop;
    }

    public ItemSource getPlaylist() {
        return this.playlist;
    }

    @Override
    public void setStateListener(LoadingListener loadingListener) {
        this.listener = loadingListener;
    }

    @Override
    public int getRepeatCount() {
        // getItemDuration returns 0 for every index, so this result is always 0.
        return getItemDuration(this.currentIndex);
    }

    /**
     * Reuses the last subIndex, so a setSubIndex call carries over to the next hasPoint or setRepeatCount call.
     */
    @Override
    public boolean hasPoint(int i) {
        return play(i, this.subIndex, false);
    }

    @Override
    public void jumpTo(int i) {

    }


    @Override
    public void seekTo2(int progress) {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode mode) {

    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void setEventListener(StatusListener listener) {

    }

    @Override
    public void removeEventListener(StatusListener listener) {

    }

    @Override
    public void attach(Player service) {
        PlayerBinder.bind(this, service);
    }

    @Override
    public String getName2() {
        // Reports a stopped state as a side effect and always returns null.
        notifyListener(false);
        return null;
    }

    @Override
    public void onStop2() {
        notifyListener(false);
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public int getCurrentTime2() {
        // Reports 0 when no track is loaded.
        return player != null ? player.getCurrentTime() : 0;
    }

    /**
     * Same subIndex carry-over as hasPoint; an invalid index or segment is ignored silently.
     */
    @Override
    public void setRepeatCount(int index) {
        play(index, this.subIndex, true);

    }

    @Override
    public void reset() {
        // The reset work is delegated to TrackPlayerSupport with this controller.
        TrackPlayerSupport.reset(this);

    }
}

/*
 * Holds one track's name, start position, speed and last reported status, and forwards commands to
 * the PlaybackController read from AppBootstrap at construction. prepare, pause and stop update
 * the local status and fire a PlayerCallback event, then pass this instance to the controller. The
 * controller reports progress back through onStateChanged, which updates currentTime and status
 * and relays to the PlayerCore listener. seekTo and setPosition suspend those reports while they
 * run, so replies during the call do not overwrite the new position.
 */
package app.player;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

public class TrackItem implements BookPlayer, PlaybackInfo {
    //播放的资源名字
    private String path;

    /**
     * Returned by getLength, which AudioPlayer uses as its timer delay.
     */
    private int index;
    private ePlayerStatus status = ePlayerStatus.Stop;
    private PlayerCore listener;
    /**
     * Returned by both getIndex and getCurrentTime; AudioPlayer seeks to getIndex when binding.
     */
    private int currentTime;
    private PlayerCallback callback;
    /**
     * Set only around seekTo and setPosition, and read under the lock so reports from player
     * threads see the current value.
     */
    private boolean suspended = false;
    private boolean autoPlay = false;
    private float speed = 1.0F;
    private boolean enabled = true;
    /**
     * Every TrackItem reads the same controller from AppBootstrap, so the controller's identity
     * checks decide which item is current.
     */
    public PlaybackController player = AppBootstrap.imageLoader;

    private boolean isSuspended() {
        synchronized (this) {
            return suspended;
        }
    }

    private void setSuspended(boolean isSuspended) {
        synchronized (this) {
            suspended = isSuspended;
        }
    }

    public TrackItem() {
    }

    public TrackItem(String path, PlayerCore listener, int index, float speed) {
        bind(path, listener, index);
        this.speed = speed;
    }

    public TrackItem(String path, PlayerCore listener, int index) {
        bind(path, listener, index);
    }

    @Override
    public void attach(Player tp) {
        if (listener != null) {
            listener.attach(tp);
        }
    }

    /**
     * Ignored while suspended or disabled; otherwise it records time and status before relaying,
     * so getIndex then returns the reported position.
     */
    @Override
    public void onStateChanged(int time2, ePlayerStatus playStatus, PlaybackInfo playbackInfo) {
        if (isSuspended()) {
            return;
        }
        if (!enabled) {
            return;
        }
        currentTime = time2;
        status = playStatus;
        if (listener != null) {
            listener.onStateChanged(time2, playStatus, playbackInfo);
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getLength() {
        return index;
    }

    /**
     * Sets Playing and fires onFinished, then hands this item to removeListener, which starts it.
     * autoPlay then selects prepare (mute) or reset (restore volume).
     */
    @Override
    public void prepare() {
        status = ePlayerStatus.Playing;
        if (callback != null) {
            callback.onFinished();
        }
        if (player != null) {
            player.removeListener(this);

            if (autoPlay) {
                player.prepare();
            } else {
                player.reset();
            }
        }
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Stores the speed so the controller reapplies it on the next prepare, then passes it on.
     */
    @Override
    public void setSpeed3(float s, String url) {
        speed = s;
       player.setSpeed(s,url);
    }

    /**
     * Returns the controller's getBufferedPercent, or 0 when there is no controller.
     */
    public int getPlayerTime() {
        if (player != null) return player.getBufferedPercent();
        return 0;
    }

    /**
     * Detaches the current track only on an AudioPlayer; other controllers are left alone.
     */
    public void clearListener() {
        if (player instanceof AudioPlayer) {
            ((AudioPlayer) player).setTrack(null);
        }
    }

    /**
     * Sets the new start position, then restarts through prepare; suspended is reset in finally
     * even if prepare throws.
     */
    @Override
    public void seekTo(int value) {
        setSuspended(true);
        try {
            currentTime = value;
            this.prepare();
        } finally {
            setSuspended(false);
        }
    }

    /**
     * Asks the controller to seek to value without going through prepare, so no restart and no
     * volume change happen.
     */
    @Override
    public void setPosition(int value) {
        setSuspended(true);
        currentTime = value;
        if (player != null)
            player.bindTrack(this);
        setSuspended(false);
    }

    public void enableAutoPlay() {
        autoPlay = true;
        if (player != null)
            player.prepare();
    }

    public void disableAutoPlay() {
        autoPlay = false;
        if (player != null)
            player.reset();
    }
    /**
     * On AudioPlayer, start only clears a pending seek.
     */
    public void requestFocusPlay() {
        if (player instanceof AudioPlayer)
            player.start();
    }

    /**
     * The listener is also installed as an AudioPlayer's status listener, which attaches it to
     * each prepared player.
     */
    public void bind(String path, PlayerCore listener, int index) {
        this.listener = listener;
        this.path = path;
        this.index = index;
        if (player instanceof AudioPlayer) {
            ((AudioPlayer) player).setStatusListener(listener);
        }
    }

    /**
     * Fires onError, then reports Stop at currentTime with a null info before calling the
     * listener's onStop2. Without a listener, status is left unchanged.
     */
    @Override
    public void onStop2() {
        if (callback != null) {
            callback.onError();
        }
        if (listener != null) {
            listener.onStateChanged(currentTime, ePlayerStatus.Stop, null);
            status = ePlayerStatus.Stop;
            listener.onStop2();
        }
    }
    /**
     * Fires onReady, then calls addListener, which AudioPlayer treats as a pause when this item is
     * current.
     */
    @Override
    public void pause() {
        status = ePlayerStatus.Pause;
        if (callback != null) {
            callback.onReady();
        }
        if (player != null) {
            player.addListener(this);
        }
    }
    /**
     * Releases the shared controller only when this item is its current track.
     */
    @Override
    public void release() {
        stop();
        listener = null;
        if (player.hasListener(this)) {
            player.release();
        }
    }

    @Override
    public void stop() {
        status = ePlayerStatus.Stop;
        if (callback != null) {
            callback.onError();
        }
        if (player != null) {
            player.unbindTrack(this);
        }
    }


    /**
     * Fires onError, then asks the listener for a name; a non-null name replaces path. Without a
     * listener it marks Stop and returns null.
     */
    @Override
    public String getName2() {
        if (callback != null) {
            callback.onError();
        }
        if (listener != null) {
            String temp = listener.getName2();
            if (temp != null) {
                path = temp;
            }
            return temp;
        }
        status = ePlayerStatus.Stop;
        return null;
    }
    @Override
    public String getTrackName() {
        return path;
    }

    @Override
    public int getIndex() {
        return currentTime;
    }

    @Override
    public void setListener(PlayerCallback l) {
        callback = l;
    }

    public void setPlayStateListener(PlayStateListener l) {
        setListener(l);
    }

    public boolean isPlayerPaused() {
        return player.hasListener(this);
    }

    @Override
    public int getCurrentTime() {
        return currentTime;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public ePlayerStatus getStatus() {
        return status;
    }

    @Override
    public boolean isComplete() {
        return player.isComplete();
    }
}

/*
 * Drives a single Player for whichever PlaybackInfo is current. removeListener switches tracks,
 * creating a player through initPlayer when needed, and asks for Playing; bindTrack2 then applies
 * the track's speed and either seeks or resumes. Two status fields separate intent from fact:
 * targetStatus is what callers asked for, and status is what the player is doing. resumePlayback
 * starts the player only once it is prepared and the two differ. Calls that arrive before
 * preparation are parked in pendingSeek, mutePending and unmutePending and replayed in the
 * prepared callback, while timer tasks push progress back to the track until the timers are
 * cancelled.
 */
package app.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import app.util.PollRunner;
import callback.BooleanFinishListener;
import com.quanevan.common.Utils.timer.AlarmTimer;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppUtils;

public class AudioPlayer implements PlaybackController {
    static final String TAG = AppUtils.getSimpleClassName(AudioPlayer.class);
    private PlaybackInfo currentTrack;
    private volatile ePlayerStatus status;
    /**
     * Both fields start at Stop. A pause or play request made before preparation changes only
     * targetStatus, so it is remembered without touching the player.
     */
    private volatile ePlayerStatus targetStatus = status = ePlayerStatus.Stop;
    private Player player;
    private PollRunner handlerTimer;
    private AlarmTimer alarmTimer;
    private PlayerCore statusListener;
    private Runnable progressTask;
    /**
     * seekTarget holds a target only for a seek issued while not Playing, and is cleared when that
     * seek completes. pendingSeek holds a position requested before preparation, with -1 meaning
     * none.
     */
    private int seekTarget = -1;
    private int pendingSeek = -1;
    /**
     * Read and written under the instance lock, so listener callbacks on other threads skip their
     * work while removeListener is switching tracks.
     */
    private boolean busy = false;
    private volatile boolean prepared = false;
    private boolean complete = false;
    /**
     * True only for the duration of setSpeed; the timer tasks and completion listeners return
     * early while it is set.
     */
    private boolean speedChanging = false;
    private Context context;
    private boolean mutePending;
    private boolean unmutePending;
    /**
     * Cached from the player when it is prepared or created. It is reported through
     * getBufferedPercent and used as the final position on asynchronous completion.
     */
    private int duration = 0;
    /**
     * Never reassigned in this class, so initPlayer takes the asynchronous prepare branch.
     */
    private boolean autoStart = true;

    /**
     * Reports the current position to the track. When the track's getLength is positive, that
     * value is the delay for a PollRunner task, and an AlarmTimer task is registered too; each
     * replaces any previous timer first. A non-positive getLength gives a single immediate report
     * instead.
     */
    void startProgressTimers() {
        if (currentTrack != null) {
            if (currentTrack.getLength() > 0) {
                if (handlerTimer != null)
                    handlerTimer.stop();
                handlerTimer = new PollRunner();


                handlerTimer.startDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick skips reporting while a track switch or speed change is in
                        // progress, or when stopped, so the track never receives a position from a
                        // player being replaced.
                        if (isBusy())
                            return;
                        if (currentTrack == null || status == ePlayerStatus.Stop)
                            return;

                        if (speedChanging)
                            return;
                        int currentPosition = player.getCurrentPosition();

                        Log.i(TAG, "mHandlerTimer --currentStatus--" + status.toString() + "==totalTime--" + getBufferedPercent() + "==currentPosition==" + currentPosition + "--updateStatusInterval--" + currentTrack.getLength());
                        currentTrack.onStateChanged(currentPosition, status, currentTrack);
                    }
                }, currentTrack.getLength());

                if (alarmTimer != null)
                    alarmTimer.c();
                alarmTimer = new AlarmTimer();
                alarmTimer.h(context);
                // The same kind of reporting task is kept in progressTask as well as handed to the
                // alarm timer.
                alarmTimer.d().a(progressTask = new Runnable() {
                    @Override
                    public void run() {
                        if (isBusy())
                            return;
                        if (currentTrack == null || status == ePlayerStatus.Stop)
                            return;

                        if (speedChanging)
                            return;

                        int currentPosition = player.getCurrentPosition();

                        Log.i(TAG, "mAlarmTimer--currentStatus--" + status.toString() + "==totalTime--" + getBufferedPercent() + "==currentPosition==" + currentPosition + "--updateStatusInterval--" + currentTrack.getLength());
                        currentTrack.onStateChanged(currentPosition, status, currentTrack);
                    }
                });

            } else {
                // With no positive length no timer is started; the status is reported once at the
                // current position.
                ePlayerStatus real = status;
                currentTrack.onStateChanged(player.getCurrentPosition(), real, currentTrack);
            }
        }
    }

    /**
     * Nulls both references after stopping so a later startProgressTimers or a second cancel finds
     * nothing stale.
     */
    void cancelTimers() {
        if (handlerTimer != null) {
            handlerTimer.stop();
            handlerTimer = null;
        }
        if (alarmTimer != null) {
            alarmTimer.c();
            alarmTimer = null;
        }
    }

    public AudioPlayer(Context context) {
        this.context = context;
    }

    /**
     * Ignored until the player is prepared. speedChanging brackets the call so timer ticks and
     * completion callbacks stay quiet, and setSpeed2 runs only when the speed actually differs.
     */
    @Override
    public void setSpeed(float speed, String trackName) {
        if (!hasPlayer())
            return;
        speedChanging = true;
        if (player.getSpeed() != speed)
            player.setSpeed2(speed,trackName);

        speedChanging = false;
    }

    /**
     * Mutes at once if prepared; otherwise sets mutePending so onPrepared calls prepare again
     * after preparation.
     */
    @Override
    public void prepare() {
        if (hasPlayer()) {
            player.setVolume(0.0f, 0.0f);
            mutePending = false;
        } else {
            // 播放器尚未就绪时先记录,准备完成后再静音
            mutePending = true;
        }
    }

    /**
     * Pauses only when the given info is the current track; any other argument is ignored.
     */
    @Override
    public void addListener(PlaybackInfo playbackInfo) {
        if (currentTrack != null) {
            if (currentTrack == playbackInfo) {
                pausePlayer();
            }
        }


    }

    /**
     * Starts playback of track by setting the target to Playing. When switching, the old track
     * first gets a Pause report and onStop2. busy is held for the whole switch and released in
     * finally even if a step throws.
     */
    @Override
    public void removeListener(PlaybackInfo track) {
        Log.v(TAG, String.format("play : %s, at time: %d", track.getTrackName(), track.getIndex()));
        setBusy(true);
        try {
            targetStatus = ePlayerStatus.Playing;
            if (currentTrack != null) {
                if (track != currentTrack) {
                    if (player != null) {
                        currentTrack.onStateChanged(player.getCurrentPosition(), ePlayerStatus.Pause, currentTrack);
                        currentTrack.onStop2();
                        status = ePlayerStatus.Pause;
                    }
                }
            }

            // currentTrack is still the old track here, so a switch always rebuilds the player.
            if (player == null || currentTrack != track) {
                initPlayer(track);
            }

            bindTrack2(track);
        } finally {
            setBusy(false);
        }


    }

    /**
     * Sets volume from the system music stream. For example, stream volume 5 of max 15 gives about
     * 0.33 on both channels, and a stream volume of 0 still gives 0.1. If not yet prepared,
     * unmutePending defers this to onPrepared.
     */
    @Override
    public void reset() {
        if (hasPlayer()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (vol == 0) {
                    player.setVolume(0.1f, 0.1f);
                } else {
                    player.setVolume(1.0f * vol / max, 1.0f * vol / max);
                }
            } else {
                player.setVolume(1.0f, 1.0f);
                unmutePending = false;
            }

        } else {
            unmutePending = true;
        }
    }

    /**
     * Pauses and marks Stop only if the given info is current; the player itself is kept.
     */
    @Override
    public void unbindTrack(PlaybackInfo playbackInfo) {

        if (currentTrack != null) {
            if (currentTrack == playbackInfo) {
                stopInternal();
            }
        }
    }

    /**
     * Detaches the track and status listener and cancels timers but leaves the player object in
     * place; stop is the call that releases it.
     */
    @Override
    public void release() {
        currentTrack = null;
        statusListener = null;
        cancelTimers();
    }

    /**
     * Full teardown. It clears completion, preparation and every pending seek and volume flag,
     * tells the current track it stopped, then stops and releases the player and cancels timers.
     */
    @Override
    public void stop() {
        complete = false;
        prepared = false;
        seekTarget = -1;
        mutePending = false;
        unmutePending = false;
        status = ePlayerStatus.Stop;
        PlaybackInfo tTrack = currentTrack;
        if (tTrack != null) {
            tTrack.onStop2();
        }
        if (player != null) {
            Player temp = player;
            temp.stop();
            temp.release();
            player = null;
        }
        cancelTimers();
    }

    /**
     * A player that exists but has not reported prepared counts as absent, which is why most
     * commands are deferred until onPrepared.
     */
    private boolean hasPlayer() {
        return player != null && prepared;
    }

    /**
     * Unlike stop, keeps the player and its prepared state; pausePlayer still acts only when
     * prepared.
     */
    private void stopInternal() {
        if (player != null) {
            pausePlayer();
        }
        status = ePlayerStatus.Stop;
        cancelTimers();
    }

    @Override
    public void pause() {
        pausePlayer();
    }

    /**
     * When not yet prepared only targetStatus changes, so the resumePlayback in onPrepared will
     * not start playback.
     */
    private void pausePlayer() {
        if (hasPlayer()) {
            status = targetStatus = ePlayerStatus.Pause;
            player.pause();
        } else {
            targetStatus = ePlayerStatus.Pause;
        }
    }

    /**
     * Before preparation the position goes to pendingSeek for onPrepared to replay. Otherwise it
     * seeks only when more than 100 away: position 5000 with target 5080 differs by 80, so it just
     * resumes and reports. Either way a given callback receives true.
     */
    private void seekWithCallback(final int time, final BooleanFinishListener callback) {
        if (hasPlayer()) {
            // The completion listener clears seekTarget only if it still equals this call's time,
            // so a later seek's target is not erased.
            if (status == ePlayerStatus.Playing) {
                seekTarget = -1;
            } else {
                seekTarget = time;
            }


            Log.v(TAG, String.format("seekTo %d, time： %d", seekTarget, time));
            pendingSeek = -1;

            if (Math.abs(player.getCurrentPosition() - time) > 100) {
                player.seekTo(time);
                player.setOnSeekCompleteListener(new Player.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(Player mp) {

                        if (seekTarget == time) seekTarget = -1;
                        // Resumes only if targetStatus is Playing, so a seek made while paused
                        // stays paused.
                        resumePlayback();
                        currentTrack.onStateChanged(player.getCurrentPosition(), status, currentTrack);
                        if (callback != null) {
                            callback.onFinish(true);
                        }
                    }
                });
            } else {
                pendingSeek = -1;
                seekTarget = -1;
                resumePlayback();
                currentTrack.onStateChanged(player.getCurrentPosition(), status, currentTrack);
                if (callback != null) {
                    callback.onFinish(true);
                }
            }


        } else {
            pendingSeek = time;
            seekTarget = -1;
        }
    }

    /**
     * Makes the track current and applies its speed. It then either seeks to the track's saved
     * index when more than 100 away or resumes. Before preparation setSpeed and resumePlayback do
     * nothing here and the seek goes to pendingSeek, which onPrepared then applies.
     */
    private void bindTrack2(PlaybackInfo playbackInfo) {
        currentTrack = playbackInfo;
        complete = false;

        if (player != null) {
            setSpeed(playbackInfo.getSpeed(), currentTrack.getTrackName());
            if (Math.abs(player.getCurrentPosition() - currentTrack.getIndex()) > 100) {
                seekWithCallback(currentTrack.getIndex(), null);
            } else {
                resumePlayback();
            }
        }
    }


    /**
     * Called from initPlayer's finally: when creation left no player it clears busy, marks Stop,
     * cancels timers and returns true.
     */
    public boolean handleNoPlayer() {
        if (player == null) {
            setBusy(false);
            stopInternal();
            return true;
        }
        return false;
    }

    boolean isBusy() {
        synchronized (this) {
            return busy;
        }
    }

    /**
     * Releases any existing player, then builds a new one for track.getTrackName(). Preparation is
     * asynchronous: onPrepared caches duration, makes track current, attaches the status listener,
     * starts timers, marks prepared, reapplies speed, replays deferred volume and seek, and
     * resumes. Exceptions are printed, and handleNoPlayer resets state if no player resulted.
     */
    public void initPlayer(final PlaybackInfo track) {

        Log.v(TAG, "initAudio path= " + track.getTrackName());
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            if (autoStart) {
                setPrepared(false);
                player = IjkPlayerWrapper.create(context, track.getTrackName());

                player.setOnCompletionListener(new Player.OnCompletionListener() {
                    @Override
                    public void onCompletion(Player mp) {
                        if (isBusy())
                            return;
                        // Completion counts only while Playing and not mid-switch or
                        // mid-speed-change. It sets Stop, stores complete, reports duration as the
                        // final position, then calls the track's getName2.
                        if (currentTrack != null && status == ePlayerStatus.Playing) {
                            if (speedChanging)
                                return;
                            status = ePlayerStatus.Stop;
                            targetStatus = ePlayerStatus.Stop;
                            complete = true;
                            currentTrack.onStateChanged(duration, ePlayerStatus.Stop, currentTrack);
                            currentTrack.getName2();
                            Log.i(TAG, "--onCompletion--" + duration);
                        }
                    }
                });
                player.setOnPreparedListener(new Player.OnPreparedListener() {

                    @Override
                    public void onPrepared(Player mp) {
                        Log.i(TAG, "--onPrepared--");
                        duration = player.getDuration();
                        currentTrack = track;

                        if (statusListener != null) {
                            statusListener.attach(mp);
                        }

                        startProgressTimers();

                        // Must precede the replay below: prepare, reset and seekWithCallback each
                        // check hasPlayer. pendingSeek is copied to temp because seekWithCallback
                        // resets the field.
                        setPrepared(true);
                        int temp = pendingSeek;

                        if (player != null) {
                            if (player.getSpeed() != currentTrack.getSpeed())
                                setSpeed(currentTrack.getSpeed(), currentTrack.getTrackName());

                            // When both flags are set, muting wins.
                            if (mutePending)
                                prepare();
                            else if (unmutePending)
                                reset();

                            if (temp != -1) {
                                seekWithCallback(temp, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        resumePlayback();
                                        currentTrack.onStateChanged(player.getCurrentPosition(), status, currentTrack);
                                    }
                                });
                            } else {
                                resumePlayback();
                                currentTrack.onStateChanged(player.getCurrentPosition(), status, currentTrack);
                            }
                        }


                    }

                });
            } else {
                // This branch marks the player prepared right after creation and reads duration at
                // once. No prepared listener is set here, so deferred seeks and volume changes are
                // not replayed.
                setPrepared(false);
                player = MediaPlayerWrapper.create(context, track.getTrackName());
                setPrepared(true);
                duration = player.getDuration();

                player.setOnCompletionListener(new Player.OnCompletionListener() {
                    @Override
                    public void onCompletion(Player mp) {
                        if (isBusy())
                            return;
                        if (currentTrack != null && status == ePlayerStatus.Playing) {
                            if (speedChanging)
                                return;
                            status = ePlayerStatus.Stop;
                            complete = true;
                            int currentPosition = player.getCurrentPosition();
                            currentTrack.onStateChanged(currentPosition, ePlayerStatus.Stop, currentTrack);
                            currentTrack.getName2();
                            Log.i(TAG, "--onCompletion--" + currentPosition);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 播放器创建失败时重置状态并结束
            if (handleNoPlayer()) {
                return;
            }
        }
    }

    public void setBusy(boolean busy) {
        synchronized (this) {
            this.busy = busy;
        }
    }

    /**
     * Starts only when prepared, playback was requested and status is not already Playing; after
     * pausePlayer sets targetStatus to Pause this does nothing. Timers restart on each start.
     */
    public void resumePlayback() {
        if (hasPlayer() && targetStatus == ePlayerStatus.Playing && status != targetStatus) {
            player.start();
            status = ePlayerStatus.Playing;
            startProgressTimers();
        }
    }

    public void setTrack(PlaybackInfo track) {
        currentTrack = track;
    }

    public void setStatusListener(PlayerCore statusListener) {
        this.statusListener = statusListener;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    @Override
    public boolean hasListener(PlaybackInfo playbackInfo) {
        return currentTrack == playbackInfo;
    }

    /**
     * Returns the cached duration, 0 until a player has reported one.
     */
    @Override
    public int getBufferedPercent() {
        return duration;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public boolean isPlaying() {
        return status != null && status == ePlayerStatus.Playing;
    }

    @Override
    public boolean isStopping() {
        return status != null && status == ePlayerStatus.Stop;
    }

    @Override
    public void bindTrack(PlaybackInfo playbackInfo) {
        seekWithCallback(playbackInfo.getIndex(), null);
    }

    /**
     * Only discards a pending seek; playback is not started.
     */
    @Override
    public void start() {
        pendingSeek = -1;
    }


}

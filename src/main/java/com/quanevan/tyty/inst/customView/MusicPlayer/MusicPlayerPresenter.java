/*
 * Drives music playback for a playlist: it wraps a PlaylistPlayer, keeps the PlaylistController it
 * plays from, and forwards state to the attached PlayerListener view. The player callbacks update
 * the view's controls, add listened time to a UsageTracker, and save the position about every ten
 * seconds through savePlayPosition. A Timer started by startProgressTimer calls the view's
 * onPause2 each second; pausing, stopping and releasing cancel it. getName2 reports the tracked
 * duration through the PromptController, then either counts another cycle of the current item or
 * clears the playlist and moves on. setPlaylist must come before the callbacks, which read the
 * playlist without a null check.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.text.TextUtils;

import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.PlayerCore;
import app.player.StatusListener;
import app.player2.PlayerListener;
import app.music.playlist.PlayerControl;
import app.music.playlist.PlaylistController;
import app.music.playlist.PlaylistPlayer;
import prompt.PromptController;
import app.util.JsonFileUtils;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;

import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayerPresenter extends BasePresenter<PlayerListener> implements PlayerCore, PlayerControl, StatusListener {
    /**
     * Read from the session when the presenter is built, so a session must exist by then;
     * savePlayPosition passes it to the view.
     */
    private final String userId = AppBootstrap.userSession.profile.userId;
    private final UsageTracker durationTracker = new UsageTracker();
    /**
     * The player is built with this presenter as both its core and its status listener, so its
     * callbacks arrive here.
     */
    private PlaylistPlayer player = new PlaylistPlayer(this, 100, this);
    private PlaylistController playlist;
    private PlaylistIndexListener listener;
    private PlayStateListener stateListener;
    private boolean resumeEnabled;
    private boolean positionSaveDisabled;
    /**
     * Last position seen by onStateChanged; the next call compares against it to decide duration
     * counting and saving.
     */
    private long lastPosition;
    private ePlayerStatus lastStatus;
    private long lastStartTime;
    private int savedPosition;
    /**
     * Progress value given to the view: saveAndPause resets it to savedPosition, and seekBack
     * lowers it by 1000.
     */
    private int playPosition;
    private Timer progressTimer;
    private PromptController reporter;
    private boolean contentMode;


    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Compares against the playlist's last item, not its current one; returns false when there is
     * no last item.
     */
    public boolean isPlayingItem(final String itemId) {
        if (playlist.getLastItem() == null) {
            return false;
        }
        return playlist.getLastItem().itemId.equals(itemId);
    }

    /**
     * True unless the player is playing and the playlist count equals the given position.
     */
    public boolean isDifferentItem(int position) {
        return player.getStatus() != ePlayerStatus.Playing || playlist.getCount() != position;
    }


    public boolean isDifferentItemId(String itemId) {
        return player.getStatus() != ePlayerStatus.Playing || !playlist.getCurrentItem().itemId.equals(itemId);
    }


    /**
     * contentMode also sets the player's newDataEnabled. It decides where savePlayPosition stores
     * the position and how the callbacks choose to update controls.
     */
    public void configure(boolean disablePositionSave, boolean contentMode, PlayStateListener stateListener) {
        positionSaveDisabled = disablePositionSave;
        this.stateListener = stateListener;
        this.contentMode = contentMode;
        player.newDataEnabled = contentMode;
    }

    public PlaylistPlayer getPlayer() {
        return MusicPlayerPresenter.this.player;
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    public PromptController getReporter() {
        return reporter;
    }

    public PlaylistController getPlaylist() {
        return MusicPlayerPresenter.this.playlist;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }


    @Override
    public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }

    private void stopProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Skips positions of 0 or less and runs only while saving is enabled. Synchronized, so calls
     * from different threads run one at a time.
     */
    public synchronized void savePlayPosition(long position) {
        if (position > 0 && !positionSaveDisabled) {
            PlaylistItem item = playlist.getCurrentItem();
            if (null != item) {

                item.playModeType = playlist.getDescription();

                // In content mode the position goes into the playlist's name, but only for items
                // not marked isOldData. Otherwise it goes into the item's current_time, and the
                // item is sent as JSON to the view's showPlayError with the user id.
                if (contentMode) {
                    if (item.isOldData == false) {
                        playlist.setName(String.valueOf(position));
                    }
                } else {
                    item.current_time = String.valueOf(position);
                    if (getView() != null) {
                        getView().showPlayError("lastMusic", userId, JsonFileUtils.toJson(item));
                    }
                }

            }
        }
    }

    public void setListener(PlaylistIndexListener listener) {
        this.listener = listener;
    }

    public void setReporter(PromptController reporter) {
        this.reporter = reporter;
    }

    public void setPlaylist(PlaylistController playlist) {
        MusicPlayerPresenter.this.playlist = playlist;
    }

    public void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    public void setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    public void setSpeed(float speed, String itemAudioPath) {
        player.setSpeed3(speed, itemAudioPath);
    }

    /**
     * Resets progress through saveAndPause, stops the player and calls the view's onStop4. Unlike
     * stop, it keeps the audio focus.
     */
    @Override
    public void play() {
        saveAndPause();
        player.stop();

        getView().onStop4();
    }

    /**
     * The progress timer is started only when the player is not already playing; the index is then
     * selected on the playlist and the view is marked as playing.
     */
    @Override
    public void seekTo(int index) {
        if (player.getStatus() != ePlayerStatus.Playing) {
            startProgressTimer();
        }

        playlist.selectIndex(index);
        getView().setPlaying(true);
    }


    @Override
    public void onStateChanged(int position, ePlayerStatus status, PlaybackInfo info) {
        if (playlist.getCurrentItem() == null) {
            return;
        }

        boolean isShow = false;
        // Content-mode items not marked isOldData update here only with exactly one URL; other
        // items update only when they have an audioPath. onStatusChanged covers multi-URL content
        // items and items without an audioPath.
        if (contentMode && !playlist.getCurrentItem().isOldData) {
            isShow = playlist.getCurrentItem().musicUrls.size() == 1;
        } else {
            isShow = (playlist != null && playlist.getCurrentItem() != null && !TextUtils.isEmpty(playlist.getCurrentItem().audioPath));
        }


        if (isShow && getView() != null) {
            getView().updateControls(status == ePlayerStatus.Playing, position, true);
        }

        // The tracker is given a duration of 100 only the first time.
        if (!durationTracker.isDurationSet()) {
            durationTracker.setDuration(100);
        }

        // lastStartTime marks when playback started and stays -1 while not playing.
        if (status == ePlayerStatus.Playing && status != lastStatus) {
            lastStartTime = System.currentTimeMillis();
        } else if (status != ePlayerStatus.Playing) {
            lastStartTime = -1L;
        }

        // While playing and the position moves, time since lastStartTime is added. Playing at the
        // same position resets the tracker's start time; any other status pauses it.
        if (status == ePlayerStatus.Playing && position != lastPosition) {
            durationTracker.addDuration(lastStartTime);
        } else if (status == ePlayerStatus.Playing && position == lastPosition) {
            durationTracker.resetInitTime();
        } else {
            durationTracker.pause();
        }

        // persist the position roughly every 10 seconds
        if (lastPosition > 1000 && (lastPosition / 1000) % 10 == 0 && position != lastPosition) {
            // Example: lastPosition 20000 gives 20000/1000 = 20, which divides by 10, so a new
            // position of 20250 is saved; lastPosition 21000 gives 21 and saves nothing.
            savePlayPosition(position);
        }

        LSLogUtils.d("lsDuration, onUpdateStatus:" + status);

        // Stored last, so the checks above always compare with the previous call's values.
        lastPosition = position;
        lastStatus = status;
    }

    @Override
    public ePlayerStatus getStatus() {
        return player.getStatus();
    }

    /**
     * Saves on the same ten-second rule as onStateChanged, then updates controls with the last
     * flag false for multi-URL content items and items lacking an audioPath.
     */
    @Override
    public void onStatusChanged(int duration, int position, int width, ePlayerStatus status, boolean isLooping) {
        if (lastPosition > 1000 && (lastPosition / 1000) % 10 == 0 && position != lastPosition) {
            savePlayPosition(position);
        }

        LSLogUtils.d("lsDuration, onUpdateStatus:" + status);
        if (playlist.getCurrentItem() == null) {
            return;
        }
        if (contentMode && !playlist.getCurrentItem().isOldData && playlist.getCurrentItem().musicUrls.size() > 1) {
            getView().updateControls(status == ePlayerStatus.Playing, position, false);
        } else if (TextUtils.isEmpty(playlist.getCurrentItem().audioPath)) {
            getView().updateControls(status == ePlayerStatus.Playing, position, false);
        }
    }


    public void releasePlayer() {
        if (player != null) {
            player.release();
        }

        stopProgressTimer();
    }

    public void startProgressTimer() {
        // With no playlist, or an index of 0 or less, nothing changes and even a running timer
        // keeps ticking. Otherwise the old timer is cancelled, and a new one starts only when
        // playPosition is at least 1000.
        if (playlist == null || playlist.getIndex() <= 0) {
            return;
        }

        stopProgressTimer();

        if (playPosition < 1000) {
            return;
        }
        progressTimer = new Timer();
        // The task first runs after one second, then every second, on the Timer's own background
        // thread, so onPause2 is called off the UI thread.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().onPause2();
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void onStop2() {
        if (getView() != null) {
            getView().onPlayStart();
        }
    }

    /**
     * Like play, but it checks the view for null, calls onResume3 and gives up the shared audio
     * focus.
     */
    @Override
    public void stop() {
        saveAndPause();
        player.stop();
        if (getView() != null) {
            getView().onResume3();
        }
        AudioFocusHelper.instance.abandonFocus();
    }

    /**
     * Only while resume is enabled: stops the timer, rewinds playPosition to savedPosition and
     * shows it on the view.
     */
    public void saveAndPause() {
        if (resumeEnabled) {
            stopProgressTimer();
            playPosition = savedPosition;
            if (getView() != null) {
                getView().setProgress(playPosition);
            }
        }
    }

    /**
     * Below 1000 it stops playback, and only when resume is enabled. Otherwise it steps back one
     * second, so 4500 becomes 3500.
     */
    public void seekBack() {
        if (playPosition < 1000) {
            if (resumeEnabled) {
                stop();
            }
        } else {
            playPosition -= 1000;
            getView().setProgress(playPosition);
        }
    }

    /**
     * The playlist's count is reported as the position; the playlist panel compares rows against
     * this value.
     */
    @Override
    public int getPosition() {
        return playlist.getCount();
    }


    /**
     * Seeks to the first item whose itemId matches. With no match, an empty list or no playlist,
     * playback is left as it is.
     */
    public void playItemById(String itemId) {
        if (playlist == null || playlist.getItems() == null || playlist.getItems().size() <= 0) {
            return;
        }

        for (PlaylistItem item : playlist.getItems()) {
            if (item.itemId.equals(itemId)) {
                seekTo(item.index);
                break;
            }
        }
    }

    /**
     * Pauses while playing. Otherwise plays the playlist's current item on from where it was left,
     * with the progress timer running; without a current item nothing happens.
     */
    public void togglePlay() {
        if (player.getStatus() == ePlayerStatus.Playing) {
            player.pause();
            stopProgressTimer();
            if (getView() != null) {
                getView().setPlaying(false);
            }
        } else if (playlist != null && playlist.getCurrentItem() != null) {
            startProgressTimer();
            player.play(playlist.getCurrentItem(), false);
            if (getView() != null) {
                getView().setPlaying(true);
            }
        }
    }

    /**
     * Reports the tracked listening time for the current item, then uses its cycle count to decide
     * whether to replay it or move on; it always returns null.
     */
    @Override
    public String getName2() {
        PlaylistItem item = playlist.getCurrentItem();

        int duration = 0;
        if (player != null) {
            // The tracker is read and reset. A duration within 300 of player.getCurrentIndex() snaps to
            // it, so 59900 against 60000 becomes 60000.
            duration = durationTracker.getDuration() + 100;
            durationTracker.reset();

            if (duration <= player.getCurrentIndex() + 300 && duration >= player.getCurrentIndex() - 300) {
                duration = player.getCurrentIndex();
            }
        }

        if (item != null) {

            // In content mode only EduLesson and Agc items are reported. Otherwise an item with a
            // lessonId is reported as Agc if it has an audioPathList and as EduLesson if not; an
            // item without one is logged with whatever ids and titles it has.
            if (contentMode) {
                if (item.contentType == eContentType.EduLesson) {
                    reporter.reportPlayback(item.contentId, eContentType.EduLesson, duration, playlist.getCount());
                } else if (item.contentType == eContentType.Agc) {
                    reporter.reportPlayback(item.contentId, eContentType.Agc, duration, playlist.getCount());
                }
            } else {
                if (item.lessonId != null) {
                    reporter.reportPlayback(item.lessonId, (item.audioPathList == null) ? eContentType.EduLesson : eContentType.Agc, duration, playlist.getCount());
                } else {
                    StringBuilder sBuffer = new StringBuilder();
                    if (item.itemId != null) sBuffer.append("itemId: ").append(item.itemId);
                    if (item.bookTitle != null) sBuffer.append("bookTitle: ").append(item.bookTitle);
                    if (item.lessonTitle != null)
                        sBuffer.append("lessonTitle: ").append(item.lessonTitle);
                    ServiceRegistry.downloadService.logEvent(eLogTopic.infoCollection,
                            "MusicPlayerSubview", "empty_lessonId", sBuffer.toString());
                }
            }


            // The done count comes from the item or from TaskStoryRow depending on the session,
            // and is 0 when no row exists. With cycle 3 and 1 done, 3 > 2, so the item plays again
            // and the count is saved. With 2 done, 3 > 3 fails and the playlist moves on.
            int doneTimes = AppBootstrap.userSession.usesItemDoneTimes() ? item.doneTimes : (TaskStoryRow.exist(item.itemId) ? TaskStoryRow.getDoneTiems(item.itemId) : 0);
            int newDoneTimes = doneTimes + 1;
            if (item.cycle > newDoneTimes) {
                getView().setPlaying(true);
                if (AppBootstrap.userSession.usesTaskStoryTable()) {
                    TaskStoryRow.updateLeftCycle(item.itemId, newDoneTimes);
                } else {
                    item.doneTimes = newDoneTimes;
                }

                if (null != listener) {
                    listener.onIndexChanged(item.originIndex);
                }
            } else {
                // Clears the playlist, notifies the index listener, moves to the next item and
                // tells the view the playing row, using the playlist's count.
                playlist.clear();

                if (null != listener) {
                    listener.onIndexChanged(item.originIndex);
                }

                playlist.moveNext(false);
                getView().setPlaying(true);
                getView().setPlayingItem(playlist.getCount());
            }
        } else {
            ServiceRegistry.downloadService.logEvent(eLogTopic.infoCollection,
                    "MusicPlayerSubview", "empty_lessonId", "empty currentItem");
        }
        return null;
    }


    /**
     * Callback set through configure to hear about play actions.
     */
    public interface PlayStateListener {
        void onPlayAction();
    }

    /**
     * Receives the finished item's originIndex after each getName2 report.
     */
    public interface PlaylistIndexListener {
        void onIndexChanged(int index);
    }
}

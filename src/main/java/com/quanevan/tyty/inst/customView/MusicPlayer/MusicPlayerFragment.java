/*
 * Drives an audio player screen: a presenter owns the player, playlist and timing positions, while
 * this class wires the play view, a playlist panel and a sleep-timer dialog to it and turns their
 * callbacks into presenter calls and view updates. Views are only looked up in onRootViewReady, so
 * the trackHelper, timer dialog and playlist panel fields are unset until it has run. User actions
 * such as seek drags, timer choices and track changes flow from the views into the presenter.
 * Player callbacks flow back out as title, progress, remaining-time and cover-animation changes.
 * Public playback methods also start or stop AudioService alongside the player.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import prompt.ActionListener;
import prompt.PromptController;
import prompt.StateListener;

import app.music.playlist.PlaylistController;

import app.player2.PlayerListener;
import app.player2.PlayerPanel;

import app.util.EventLogger;
import app.util.ToastUtils;

import app.helper.TimeUtils;

import app.dialog5.TimeLimitDialog;

import ui.subview.LayoutSubview;

import resource.SkinUtils;

import tracking.ClickTracker;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.service.AudioService;

/**
 * The same instance is handed as listener to the play view and to the playlist panel, so their
 * events come back into the overridden callbacks below.
 */
public class MusicPlayerFragment extends LayoutSubview<PlayerListener, MusicPlayerPresenter> implements PlayerListener, ActionListener, StateListener {

    public MusicPlayView musicPlayView;
    private com.quanevan.tyty.inst.customView.MusicPlayer.MarqueeTextView titleMarquee;
    private MusicPlayerPlaylistView playlistView;
    private MusicPlayerPlaylistViewNew playlistViewNew;
    private PlayerPanel playlistDisplay;
    /**
     * True only between the start and end of a user drag on the seek bar; while set, each progress
     * change redraws the play state with the dragged value.
     */
    private boolean seekTracking;
    private EventLogger trackHelper;

    private final ImageView coverImage;
    /**
     * When true, onPlay spins coverImage and onStop3 cancels that spin.
     */
    private final boolean rotateCover;
    /**
     * Selects which playlist panel is shown and which item fields feed the play view's title in
     * applyPlayItem.
     */
    private final boolean newPlaylistMode;
    private final MusicPlayerPresenter.PlayStateListener playClickListener;

    private MusicPlayerPlaylistView.ESpeedPosition speedPosition;

    /**
     * Delegates with newPlaylistMode false, so the older playlist panel is the one shown.
     */
    public MusicPlayerFragment(BaseActivity activity, ImageView cover, boolean rotate, MusicPlayerPresenter.PlayStateListener listener, MusicPlayerPlaylistView.ESpeedPosition speedPosition) {
        this(activity, cover, rotate, false, listener, speedPosition);
    }

    /**
     * Only stores the arguments; views and the presenter's configuration are set up later in
     * onRootViewReady.
     */
    public MusicPlayerFragment(BaseActivity activity, ImageView cover, boolean rotate, boolean newPlaylistMode,
                               MusicPlayerPresenter.PlayStateListener listener, MusicPlayerPlaylistView.ESpeedPosition speedPosition) {
        super(activity, R.layout.music_player_activity);
        this.coverImage = cover;
        this.playClickListener = listener;
        this.rotateCover = rotate;
        this.newPlaylistMode = newPlaylistMode;
        this.speedPosition = speedPosition;
    }

    @Override
    protected MusicPlayerPresenter createPresenter() {
        return new MusicPlayerPresenter();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        SkinUtils.setViewBackground(playlistView, R.drawable.bg_item_white_radius_left_bottom_20);

        // The presenter is configured before the playlist panel receives it as its player below.
        presenter.configure(rotateCover, newPlaylistMode, playClickListener);
        playlistView = findView3(R.id.audio_playlist_view);
        musicPlayView = findView3(R.id.layout_media_play_view);
        musicPlayView.setMarkLanguage(this);
        musicPlayView.setHolderViewlistener(this);
        musicPlayView.setCallBack(this);
        // canSeek may have been changed by setSeekEnabled before the view existed, so the stored
        // value is pushed here.
        musicPlayView.setmCanSeek(canSeek);
        musicPlayView.setSpeedClickListener(() -> {
            refreshPlaylist();
        });
        musicPlayView.setmOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes that do not come from a drag are ignored here.
                if (seekTracking) {
                    musicPlayView.updatePlayStateFull(presenter.getPlayer().getStatus() == ePlayerStatus.Playing, progress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTracking = true;
                presenter.getPlayer().setMuted(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The tracking flag is cleared before seekTo, so progress changes caused by the
                // seek itself do not redraw as a drag; the dropped position is then saved through
                // the presenter.
                ClickTracker.onStopTrackingTouch(seekBar);
                musicPlayView.setProgressString(seekBar.getProgress());
                presenter.getPlayer().setMuted(true);
                seekTracking = false;
                presenter.getPlayer().seekTo(seekBar.getProgress());

                presenter.savePlayPosition(seekBar.getProgress());

            }
        });

        // The chosen panel receives the activity, the play view, the current playlist and the
        // presenter before any callbacks can reach it.
        playlistDisplay = choosePlaylistView();
        playlistDisplay.setActivity(activity);
        playlistDisplay.setViewsMarkChangeSkin(this);
        playlistDisplay.setMusicPlayerView(musicPlayView);
        playlistDisplay.setPlaylist(presenter.getPlaylist());
        playlistDisplay.setPlayer(presenter);
        playlistDisplay.setPlayerViewInterface(this);

        initTimerDialog();

        // onPrevious, onResume2 and onSkip report through trackHelper, so they rely on this
        // assignment having run.
        trackHelper = EventLogger.create(getContext2(), ToolStrings.musicPlayer);

        // A click anywhere on the root view goes to onSpeedClicked, which forwards it to
        // playClickListener.
        getRootView().setOnClickListener(this::onSpeedClicked);

        // 47: language switch notification
        addPendingTask(47, this::onLanguageSwitched);
    }

    /**
     * Looks up both panels and hides the one not selected with GONE; playlistViewNew is assigned
     * in either mode, and applyTimerLimit and setProgress write to both panels.
     */
    private PlayerPanel choosePlaylistView() {
        playlistViewNew = findView3(R.id.audio_playlist_view_new);
        MusicPlayerPlaylistView oldPlaylistView = findView3(R.id.audio_playlist_view);

        if (this.newPlaylistMode) {
            oldPlaylistView.setVisibility(View.GONE);
            return playlistViewNew;
        } else {
            playlistViewNew.setVisibility(View.GONE);
            return oldPlaylistView;
        }
    }

    private void initTimerDialog() {
        // The dialog reports its choice back through applyTimerLimit.
        timerDialog = new TimeLimitDialog(this.getContext2(),
                (isLimitOff, spinnerValue) -> MusicPlayerFragment.this.applyTimerLimit(isLimitOff, spinnerValue));
    }

    /**
     * A limit that is off or has no positive minutes zeroes both presenter positions and resets
     * the labels to the timer text. Otherwise the minutes become milliseconds: 15 gives 15 * 60 *
     * 1000 = 900000, which becomes both positions and the remaining time shown on both panels.
     * Resume is enabled whenever the limit is on, even with zero minutes.
     */
    private void applyTimerLimit(boolean isLimitOff, int spinnerValue) {
        presenter.setResumeEnabled(!isLimitOff);
        if (isLimitOff || spinnerValue <= 0) {
            playlistView.remainTimeText.setText(SkinUtils.getString(R.string.musicplayer_timer));
            playlistViewNew.remainTimeRt.setText(SkinUtils.getString(R.string.musicplayer_timer));

            presenter.setPlayPosition(0);
            presenter.setSavedPosition(0);
        } else {
            presenter.setPlayPosition((int) spinnerValue * 60 * 1000);
            presenter.setSavedPosition(presenter.getPlayPosition());

            musicPlayView.setRemainTime(presenter.getPlayPosition());

            playlistView.remainTimeText.setText(TimeUtils.formatMinuteSecond(presenter.getPlayPosition()));
            playlistView.remainTimeText.setVisibility(View.VISIBLE);
            playlistView.timeLimitButton.setText("");

            playlistViewNew.remainTimeRt.setText(TimeUtils.formatMinuteSecond(presenter.getPlayPosition()));
            playlistViewNew.remainTimeRt.setVisibility(View.VISIBLE);
            playlistViewNew.timeLimitButton.setText("");

            // The countdown timer starts now only if audio is already playing; otherwise
            // resumePlayback starts it later.
            if (presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
                presenter.startProgressTimer();
            }
            ToastUtils.makeToast(getContext2(), String.format(SkinUtils.getString(R.string.message_tst_ear_will_play_min), spinnerValue), Toast.LENGTH_SHORT).show();
        }
        // Applied in both branches, and the limit picker in the play view is hidden afterwards.
        musicPlayView.setIsHasLimit(!isLimitOff);
        musicPlayView.setLimitTimeVisible(false);

    }

    /**
     * The click listener is only attached when the controls are shown; hiding them leaves any
     * earlier listener in place.
     */
    public void setTimeLimitVisible(boolean isVisible) {
        if (isVisible) {
            playlistDisplay.getSetTimeLimit().setVisibility(View.VISIBLE);
            playlistDisplay.getRemainTimeRt().setVisibility(View.VISIBLE);
            playlistDisplay.getSetTimeLimit().setOnClickListener(this::onTimerLimitClicked);
        } else {
            playlistDisplay.getSetTimeLimit().setVisibility(View.GONE);
            playlistDisplay.getRemainTimeRt().setVisibility(View.GONE);
        }
    }

    /**
     * The notification number and payload are not read. The null checks cover messages that arrive
     * before onRootViewReady or after release2 has cleared playlistDisplay.
     */
    private void onLanguageSwitched(int notification, Object payload) {
        if (musicPlayView != null) {
            musicPlayView.updateBackground();
        }
        if (playlistDisplay != null) {
            playlistDisplay.hide();
        }
        Log.i(MusicPlayerFragment.class.getSimpleName(), "receive message: " + "NotifySwitchLanguage");
    }
    private boolean playlistVisible;

    /**
     * Opens the speed dialog of whichever panel class is active; any other PlayerPanel type gets
     * no dialog.
     */
    private void refreshPlaylist() {
        if (playlistDisplay != null) {
            if (playlistDisplay instanceof MusicPlayerPlaylistView)
                ((MusicPlayerPlaylistView) playlistDisplay).showSpeedDialog();
            else if (playlistDisplay instanceof MusicPlayerPlaylistViewNew)
                ((MusicPlayerPlaylistViewNew) playlistDisplay).showSpeedDialog();
        }
    }

    private TimeLimitDialog timerDialog;

    /**
     * The timer dialog opens only when a playlist exists and its index is above 0; otherwise a
     * toast is shown, the same one used by the track-change handlers.
     */
    private void onTimerLimitClicked(View sender) {
        ClickTracker.onClick(sender);
        if (presenter.getPlaylist() != null && presenter.getPlaylist().getIndex() > 0) {
            timerDialog.show();
        }else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.description_qxtjmedyp), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSpeedClicked(View sender) {
        ClickTracker.onClick(sender);
        if (playClickListener != null) {
            playClickListener.onPlayAction();
        }
    }

    /**
     * Stays false until the first item is applied; only that first call may restore a stored
     * playback time.
     */
    private boolean itemLoaded = false;

    /**
     * A null item clears the item text, keeps the playlist name and pauses the view. The cover
     * image and marquee title are updated only when setPlaylistVisible(true) was called earlier.
     */
    private void showPlayingItem(boolean autoPlay, PlaylistItem item) {
        if (item != null) {
            applyPlayItem(item, autoPlay);

            playlistDisplay.setPlayingItem(presenter.getPlaylist().getCount());
            playlistDisplay.show3();

            if (coverImage != null) {
                if (playlistVisible) {
                    AppBootstrap.contentObserver.displayImage(item.coverUrl, coverImage, R.drawable.img_course_audiocenter_icon);
                    if (titleMarquee != null) {
                        titleMarquee.setText(item.lessonTitle);
                    }
                }
            }
        } else {
            musicPlayView.setPlayItem("", presenter.getPlaylist().getName(), 0, "");
            musicPlayView.pausePlayback();
        }
    }

    /**
     * Returns without effect when there is no item or the presenter has no player.
     */
    private void applyPlayItem(PlaylistItem item, boolean autoPlay) {
        if (item == null || presenter.getPlayer() == null) {
            return;
        }

        presenter.getPlayer().playItem(item, false, autoPlay);
        presenter.getPlaylist().setCurrentItem(item);

        // On the first load only: if the item equals the playlist's next item, both the view and
        // the player jump to that item's current_time as converted by PlaylistItem.getCurrentTime.
        // addItem(null) is called whether or not it matched, and later calls skip this block.
        if (!itemLoaded && presenter.getPlaylist().getNextItem() != null) {
            if (item.equals(presenter.getPlaylist().getNextItem())) {
                musicPlayView.updatePlayStateFull(presenter.getPlayer().getStatus() == ePlayerStatus.Playing, PlaylistItem.getCurrentTime(presenter.getPlaylist().getNextItem().current_time), true);
                presenter.getPlayer().seekTo(PlaylistItem.getCurrentTime(presenter.getPlaylist().getNextItem().current_time));
            }
            presenter.getPlaylist().addItem(null);
        }

        itemLoaded = true;

        // New-format items show the source title and music name, with the player's current index
        // as the third value. Older items use the book and lesson titles, with the duration parsed
        // to milliseconds.
        if (this.newPlaylistMode && !item.isOldData) {// 新数据格式
            musicPlayView.setPlayItem(item.sourceTitle, item.musicName, presenter.getPlayer().getCurrentIndex(), item.coverUrl);
        } else {
            musicPlayView.setPlayItem(item.bookTitle, item.lessonTitle, TimeUtils.parseDurationMs(item.duration), item.coverUrl);
        }
    }

    @Override
    public void setPlaying(boolean autoPlay) {
        presenter.getPlaylist().fetchItem(item -> showPlayingItem(autoPlay, item));
    }

    @Override
    public void updateControls(boolean isPlaying, int progress, boolean canSeek) {
        musicPlayView.updatePlayStateFull(isPlaying, progress, canSeek);
    }

    @Override
    public void setPlayingItem(int Index) {
        playlistDisplay.setPlayingItem(presenter.getPlaylist().getCount());
    }

    public void setTitleView(com.quanevan.tyty.inst.customView.MusicPlayer.MarqueeTextView titleView) {
        titleMarquee = titleView;
    }

    /**
     * Spins the cover once every 5000 ms around its centre. The linear interpolator keeps the
     * speed even across turns, and the animation repeats until onStop3 cancels it.
     */
    @Override
    public void onPlay() {
        if (rotateCover) {
            Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setDuration(5000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            coverImage.setVisibility(View.VISIBLE);
            coverImage.startAnimation(rotate);
            if (titleMarquee != null) {
                titleMarquee.setFocused(true);
            }
        }
    }

    /**
     * The value is treated as the remaining time in milliseconds, written to the play view and to
     * the labels of both panels, with the timer button text cleared.
     */
    @Override
    public void setProgress(int value) {
        musicPlayView.setRemainTime(value);

        playlistView.remainTimeText.setText(TimeUtils.formatMinuteSecond(value));
        playlistView.remainTimeText.setVisibility(View.VISIBLE);
        playlistView.timeLimitButton.setText("");

        playlistViewNew.remainTimeRt.setText(TimeUtils.formatMinuteSecond(value));
        playlistViewNew.remainTimeRt.setVisibility(View.VISIBLE);
        playlistViewNew.timeLimitButton.setText("");

    }

    /**
     * Plays the fetched item with the flags true and false and does not refresh the views, unlike
     * applyPlayItem.
     */
    @Override
    public void onFinish() {
        presenter.getPlaylist().fetchItem(this::playItem);
    }

    private void playItem(PlaylistItem item) {
        presenter.getPlayer().playItem(item, true, false);
    }

    /**
     * Runs even when rotateCover is false; only a running cover animation is cancelled.
     */
    @Override
    public void onStop3() {
        if (coverImage == null) {
            return;
        }

        if (titleMarquee != null) {
            titleMarquee.setFocused(false);
        }

        Animation rotate = coverImage.getAnimation();
        if (rotate != null) {
            rotate.cancel();
        }
    }

    /**
     * If the view shows playing, the presenter's play state is toggled once; the view is then
     * reset to not playing at position 0.
     */
    @Override
    public void onPlayStart() {
        if (musicPlayView == null) {
            return;
        }
        if (musicPlayView.isPlaying()) {
            presenter.togglePlay();
        }
        musicPlayView.updatePlayState(false, 0);
    }

    /**
     * Acts as a pause/resume toggle. Index 0 only shows a toast. A playing player is paused;
     * otherwise playback resumes only when requestFocus returns 1, and any other result leaves it
     * stopped. The action is reported as pauseResume.
     */
    @Override
    public void onPrevious() {
        if (presenter.getPlaylist().getIndex() == 0) {
            showLongToastRes(R.string.description_qxtjmedyp);
            return;
        }

        if (presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
            pausePlayer();
        } else {
            if (1 == AudioFocusHelper.instance.requestFocus(getContext2(), audioFocusListener)) {
                resumePlayback();
            }
        }
        trackHelper.reportLabel(ToolStrings.pauseResume);
    }

    /**
     * Defaults to true and is applied to the play view once onRootViewReady runs.
     */
    private boolean canSeek = true;

    public void setSeekEnabled(boolean enable) {
        canSeek = enable;
        if (musicPlayView != null) {
            musicPlayView.setmCanSeek(enable);
        }
    }

    /**
     * The presenter's seekBack runs on the activity's UI thread, so this callback may arrive from
     * another thread.
     */
    @Override
    public void onPause2() {
        getContext2().runOnUiThread(this::prepareToPlay);
    }

    /**
     * Resets the play view to not playing at 0 and stops the cover spin; release2 also ends with
     * this call.
     */
    @Override
    public void onResume3() {
        if (musicPlayView != null) {
            musicPlayView.updatePlayState(false, 0);
            onStop3();
        }
    }

    private void prepareToPlay() {
        presenter.seekBack();
    }

    /**
     * Index 0 only shows a toast. The countdown timer restarts only when the presenter's play
     * position equals its saved position. The playlist then moves to the next item, which plays
     * with autoPlay true, and the action is reported as nextTrack.
     */
    @Override
    public void onResume2() {
        if (presenter.getPlaylist().getIndex() == 0) {
            showLongToastRes(R.string.description_qxtjmedyp);
            return;
        }

        if (presenter.getPlayPosition() == presenter.getSavedPosition()) {
            presenter.startProgressTimer();
        }

        presenter.getPlaylist().moveNext(true);
        setPlaying(true);
        trackHelper.reportLabel(ToolStrings.nextTrack);
    }

    /**
     * Same guard and timer rule as onResume2, but the playlist is set to loop instead of moving
     * on. The current item is replayed and the action is reported as prevTrack.
     */
    @Override
    public void onSkip() {
        if (presenter.getPlaylist().getIndex() == 0) {
            showLongToastRes(R.string.description_qxtjmedyp);
            return;
        }

        if (presenter.getPlayPosition() == presenter.getSavedPosition()) {
            presenter.startProgressTimer();
        }

        presenter.getPlaylist().setLooping(true);
        setPlaying(true);
        trackHelper.reportLabel(ToolStrings.prevTrack);
    }

    @Override
    public void onStop4() {
        if (musicPlayView != null) {
            musicPlayView.resetPlayer();
            this.onStop3();
        }
    }

    @Override
    public void onStart2() {
        musicPlayView.pausePlayback();
        musicPlayView.initAnimator();
    }

    /**
     * Also updates the panel if onRootViewReady has already created it.
     */
    public void setActivity3(BaseActivity a) {
        this.activity = a;
        if (playlistDisplay != null) {
            playlistDisplay.setActivity(a);
        }
    }

    @Override
    public void showPlayError(String playlistId, String lessonId, String message) {
        PreferenceHelper.putStringValue(getContext2(), "lastMusic", lessonId, message);
    }

    /**
     * 将PlaylistController对象传入presenter
     */
    public void setPlaylist(PlaylistController playlist) {
        presenter.setPlaylist(playlist);
        // Before the views exist only the presenter is updated; onRootViewReady later hands
        // presenter.getPlaylist() to the panel.
        if (playlistDisplay != null) {
            playlistDisplay.setPlaylist(playlist);
        }

        if (musicPlayView != null) {
            musicPlayView.setMusicTitle(playlist, true);
        }

    }

    public void setPlayerListener(MusicPlayerPresenter.PlaylistIndexListener listener) {
        presenter.setListener(listener);
    }

    public void setPlaylistListener(PromptController listener) {
        presenter.setReporter(listener);
    }

    /**
     * resumePlayback, seekTo and playById start the service; pausePlayer and stopPlayback stop it.
     */
    private void startAudioService() {
        AudioService.start(getContext2());
    }

    private void stopAudioService() {
        AudioService.stop(getContext2());
    }

    public void setPlaylistVisible(boolean visible) {
        this.playlistVisible = visible;
    }

    public ePlayerStatus getPlayerStatus() {
        return presenter.getStatus();
    }

    public boolean isPlayable(String itemId) {
        return presenter.isPlayingItem(itemId);
    }

    public boolean isSeekable(int seekValue) {
        return presenter.isDifferentItem(seekValue);
    }

    public boolean isCached(String itemId) {
        return presenter.isDifferentItemId(itemId);
    }

    public void startPlayback() {
        presenter.togglePlay();
    }

    /**
     * The pause icon shows at once, and the current item is applied without autoPlay before the
     * countdown and service start.
     */
    public void resumePlayback() {
        musicPlayView.showPauseIcon();
        setPlaying(false);
        presenter.startProgressTimer();
        playlistDisplay.show3();

        startAudioService();
    }

    /**
     * The player is paused and its position saved only while it is playing, but the audio service
     * is stopped in every case.
     */
    public void pausePlayer() {
        if (presenter.getPlayer() != null && presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
            presenter.getPlayer().pause();
            presenter.saveAndPause();
            musicPlayView.pausePlayback();
            playlistDisplay.show3();
        }

        stopAudioService();
    }

    public void stopPlayback() {
        presenter.stop();
        stopAudioService();
    }

    public void seekTo(int value) {
        presenter.seekTo(value);
        startAudioService();
    }

    public void playById(String id) {
        presenter.playItemById(id);
        if (musicPlayView != null) {
            musicPlayView.setMusicTitle();
        }
        startAudioService();
    }

    @Override
    public void release2() {
        // The last position is saved first, before the presenter releases the player.
        presenter.savePlayPosition(presenter.getLastPosition());
        super.release2();
        presenter.releasePlayer();
        timerDialog = null;

        // Clearing playlistDisplay lets the null checks elsewhere skip the released panel.
        if (playlistDisplay != null) {
            playlistDisplay.release();
            playlistDisplay = null;
        }

        onResume3();
    }

    private boolean playbackEnabled = true;

    public void setPlaybackEnabled(boolean enabled) {
        playbackEnabled = enabled;
    }

    // Pauses playback when audio focus is lost
    AudioFocusHelper.FocusListener audioFocusListener = new AudioFocusHelper.FocusListener() {
        // Regaining focus does nothing; playback resumes only through onPrevious or
        // resumePlayback.
        @Override
        public void onGain() {

        }

        @Override
        public void onLoss() {
            pausePlayer();
        }
    };

}

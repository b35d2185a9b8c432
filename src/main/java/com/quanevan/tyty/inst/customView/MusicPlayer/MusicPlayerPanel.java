/*
 * Runs a music player screen. It connects a play view, a seek bar and one of two playlist views to
 * a presenter that holds the player and the playlist, and it passes playback callbacks between
 * them. Setup happens in onRootViewReady, and most other methods use the musicPlayView,
 * playlistView, timeLimitPicker and playerStats fields set there, so it must run first. Track
 * changes go through setPlaying: it asks the playlist for an item through a callback, then hands
 * that item to the player and the views. A time-limit dialog turns the chosen minutes into
 * milliseconds kept by the presenter, and an audio-focus listener pauses playback when focus is
 * lost.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.SeekBar;
import android.widget.Toast;

import tracking.ClickTracker;

import app.dialog5.TimeLimitDialog;
import app.helper.TimeUtils;
import app.music.playlist.PlaylistController;
import app.player2.PlayerListener;
import app.player2.PlayerPanel;
import app.util.EventLogger;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;

import prompt.ActionListener;
import prompt.PromptController;
import prompt.StateListener;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

/**
 * Serves as its own PlayerListener, ActionListener and StateListener, and passes itself to the
 * play view and the playlist view so their events come back to this class.
 */
public class MusicPlayerPanel extends LayoutSubview<PlayerListener, MusicPlayerPresenter>
        implements PlayerListener, ActionListener, StateListener {
    private MusicPlayView musicPlayView;
    /**
     * When true, onPlay starts an endless spin of animatedView, and onStop3 cancels it.
     */
    private final boolean isRotating;
    private PlayerPanel playlistView;
    private TimeLimitDialog timeLimitPicker;
    private final View animatedView;
    private EventLogger playerStats;
    /**
     * Passed to presenter.configure and told through onPlayAction on back-arrow and root-view
     * clicks. It may be null, and every use here checks for that.
     */
    private final MusicPlayerPresenter.PlayStateListener playerListener;
    /**
     * Becomes true after the first item is applied, so the saved resume position is restored at
     * most once for each panel.
     */
    private boolean isItemInitialized = false;
    /**
     * isSeeking is true only between the start and end of a seek-bar touch. canSeek is handed to
     * the play view once, at setup.
     */
    private boolean isSeeking, canSeek = true, isEnabled = true;
    /**
     * Chooses which playlist view is shown and which item fields fill the title line.
     */
    private final boolean isNewPlaylist;
    private MusicPlayerPlaylistView.ESpeedPosition speedPosition;

    /**
     * Only stores its arguments. Views are looked up later, in onRootViewReady.
     */
    public MusicPlayerPanel(BaseActivity host,
                            View dynamicImg,
                            boolean isRotating,
                            boolean isNewPlaylist,
                            MusicPlayerPresenter.PlayStateListener listener,
                            MusicPlayerPlaylistView.ESpeedPosition esPosition) {
        super(host, R.layout.music_player_activity_port);
        this.animatedView = dynamicImg;
        this.playerListener = listener;
        this.isRotating = isRotating;
        this.isNewPlaylist = isNewPlaylist;
        this.speedPosition = esPosition;
    }

    //选择播放列表视图
    private PlayerPanel selectPlaylistView() {
        // The layout holds both playlist views. The unused one is set to GONE so it takes no
        // space, and the chosen one is returned as a PlayerPanel.
        MusicPlayerPlaylistViewNew newPlaylistView = findView(R.id.audio_playlist_view_new);
        MusicPlayerPlaylistView playlistView = findView(R.id.audio_playlist_view);
        if (isNewPlaylist) {
            playlistView.setVisibility(View.GONE);
            return newPlaylistView;
        } else {
            newPlaylistView.setVisibility(View.GONE);
            return playlistView;
        }
    }

    //应用播放时长限制
    private void applyTimeLimit(boolean isUnLimit, int duration) {
        // Called by the dialog with an unlimited flag and a minute count. Example: a duration of
        // 15 gives 15*60*1000 = 900000 ms, which is stored as both the play and saved position and
        // shown as the remaining time.
        presenter.setResumeEnabled(!isUnLimit);
        // A duration of zero or less clears both positions. Resume enabling and the two limit
        // flags at the end still follow isUnLimit alone.
        if (isUnLimit || duration <= 0) {
            presenter.setPlayPosition(0);
            presenter.setSavedPosition(0);
        } else {
            // This is int arithmetic, so more than 35791 minutes would wrap past the int range.
            presenter.setPlayPosition(duration * 60 * 1000);
            presenter.setSavedPosition(presenter.getPlayPosition());

            musicPlayView.setRemainTime(presenter.getPlayPosition());

            // The countdown starts now only if the player is already playing. Otherwise
            // resumePlayback starts it later.
            if (presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
                presenter.startProgressTimer();
            }
            ToastUtils.makeToast(getContext2(), String.format(SkinUtils.getString(R.string.message_tst_ear_will_play_min), duration), Toast.LENGTH_SHORT).show();
        }
        musicPlayView.setIsHasLimit(!isUnLimit);
        musicPlayView.setLimitTimeVisible(!isUnLimit);
    }

    /**
     * Records the click for tracking, then notifies the listener. A click on the root view,
     * handled in onCloseClick, does the same.
     */
    private void onBackArrowClick(View v) {
        ClickTracker.onClick(v);
        if (playerListener != null) {
            playerListener.onPlayAction();
        }
    }

    //刷新播放列表视图速度
    private void refreshPlaylistView() {
        // Only the older MusicPlayerPlaylistView has a speed dialog, so a speed click does nothing
        // when the new playlist view is active.
        if (null != playlistView  && playlistView instanceof MusicPlayerPlaylistView) {
            ((MusicPlayerPlaylistView) playlistView).showSpeedDialog();
        }

    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        if (playerListener != null) {
            playerListener.onPlayAction();
        }
    }

    //语言切换通知
    private void onLanguageSwitched(int errType, Object id) {
        // Runs as pending task 47, and its two arguments are not read. It redraws the play-view
        // background and hides the playlist view. The null checks cover calls before setup and
        // after release2 clears playlistView.
        if (musicPlayView != null) {
            musicPlayView.updateBackground();
        }
        if (null != playlistView) {
            playlistView.hide();
        }
        Log.i(MusicPlayerPanel.class.getSimpleName(), "receive message: NotifySwitchLanguage");
    }

    /**
     * Callback from fetchItem. A null item means there is nothing to play: the title and cover are
     * cleared, the playlist name is shown and the view is paused.
     */
    private void onPlayItemChanged(boolean playWhenReady, PlaylistItem playItem) {
        if (null != playItem) {
            applyPlayItem(playItem, playWhenReady);
            playlistView.setPlayingItem(presenter.getPlaylist().getCount());
            playlistView.show3();

        } else {
            musicPlayView.setPlayItem("", presenter.getPlaylist().getName(), 0, "");
            musicPlayView.pausePlayback();
        }
    }

    //时间限制按钮点击
    private void onTimeLimitClick(View v) {
        ClickTracker.onClick(v);
        // The dialog opens only when a playlist exists with an index above zero. Throughout this
        // class an index of 0 is treated as an empty list and gets a toast.
        if (null != presenter.getPlaylist() && presenter.getPlaylist().getIndex() > 0) {
            timeLimitPicker.show();
        } else {
            String msg = SkinUtils.getString(R.string.message_tst_add_ear_list_first);
            ToastUtils.makeToast(getContext2(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the player on the item with the given playWhenReady. On the first call only, if the
     * item equals the playlist's next item, its stored current_time is shown and seeked to.
     * addItem(null) is then called once.
     */
    private void applyPlayItem(PlaylistItem item, boolean playWhenReady) {
        if (null != item && presenter.getPlayer() != null) {
            presenter.getPlayer().playItem(item, false, playWhenReady);
            if (!isItemInitialized && presenter.getPlaylist().getNextItem() != null) {
                if (item.equals(presenter.getPlaylist().getNextItem())) {
                    musicPlayView.updatePlayStateFull(
                            presenter.getPlayer().getStatus() == ePlayerStatus.Playing,
                            PlaylistItem.getCurrentTime(presenter.getPlaylist().getNextItem().current_time), true);
                    presenter.getPlayer().seekTo(
                            PlaylistItem.getCurrentTime(presenter.getPlaylist().getNextItem().current_time));
                }
                presenter.getPlaylist().addItem(null);
            }
            isItemInitialized = true;
            // New-style playlists with non-old data show sourceTitle and musicName plus the
            // player's current index. Other items show bookTitle and lessonTitle plus the duration
            // parsed to milliseconds.
            if (isNewPlaylist && !item.isOldData) {
                musicPlayView.setPlayItem(item.sourceTitle, item.musicName, presenter.getPlayer().getCurrentIndex(), item.coverUrl);
            } else {
                musicPlayView.setPlayItem(item.bookTitle, item.lessonTitle, TimeUtils.parseDurationMs(item.duration), item.coverUrl);
            }
        }
    }

    @Override
    public void onStart2() {
        // Resets the view to paused and prepares its animator.
        musicPlayView.pausePlayback();
        musicPlayView.initAnimator();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        //back按钮
        ((ColorFiltImageView) findView(R.id.music_player_back_btn)).setOnClickListener(v -> onBackArrowClick(v));
        presenter.configure(isRotating, isNewPlaylist, playerListener);
        //播放器参数初始化
        musicPlayView = findView(R.id.layout_media_play_view);
        musicPlayView.setMarkLanguage(this);
        musicPlayView.setHolderViewlistener(this);
        musicPlayView.setCallBack(this);
        musicPlayView.setmCanSeek(canSeek);
        musicPlayView.setSpeedClickListener(() -> refreshPlaylistView());
        musicPlayView.setmOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only a user drag refreshes the displayed state. Progress changes outside a touch
                // are ignored here.
                if (isSeeking) {
                    musicPlayView.updatePlayStateFull(
                            presenter.getPlayer().getStatus() == ePlayerStatus.Playing, progress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
                // A touch start calls setMuted(false). The touch end below calls setMuted(true),
                // then seeks and saves the released position so a later resume starts there.
                presenter.getPlayer().setMuted(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTracker.onStopTrackingTouch(seekBar);
                musicPlayView.setProgressString(seekBar.getProgress());
                presenter.getPlayer().setMuted(true);
                isSeeking = false;
                presenter.getPlayer().seekTo(seekBar.getProgress());
                presenter.savePlayPosition(seekBar.getProgress());
            }
        });

        //播放列表初始化
        playlistView = selectPlaylistView();
        // Uses the inherited activity, which setActivity4 may have replaced before setup.
        playlistView.setActivity(activity);
        playlistView.setViewsMarkChangeSkin(this);
        playlistView.setMusicPlayerView(musicPlayView);
        playlistView.setPlaylist(presenter.getPlaylist());
        playlistView.setPlayer(presenter);
        playlistView.setPlayerViewInterface(this);

        //初始化时长picker
        initTimeLimitPicker();
        //playercontroller统计
        playerStats = EventLogger.create(getContext2(), ToolStrings.musicPlayer);
        //默认播放关闭点击
        getRootView().setOnClickListener(v -> onCloseClick(v));
        // 47: 切换语言通知
        addPendingTask(47, (errType, pendingId) -> onLanguageSwitched(errType, pendingId));

    }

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
     * Forwards the new host to the playlist view if it already exists. Otherwise onRootViewReady
     * passes it on later.
     */
    public void setActivity4(BaseActivity host) {

        this.activity = host;
        if (playlistView != null) {
            playlistView.setActivity(host);
        }
    }

    // 音频焦点丢失时暂停播放
    AudioFocusHelper.FocusListener pauseCallback = new AudioFocusHelper.FocusListener() {
        @Override
        public void onGain() {

        }

        @Override
        public void onLoss() {
            pausePlayback();
        }
    };

    private void initTimeLimitPicker() {
        // The lambda receives the unlimited flag and the minute count in that order.
        timeLimitPicker = new TimeLimitDialog(getContext2(), (t, c) -> applyTimeLimit(t, c));
    }

    public void pausePlayback() {
        // Returns unless the player is playing, so a focus loss or a repeated call while paused
        // does nothing.
        if (presenter.getPlayer() == null || presenter.getPlayer().getStatus() != ePlayerStatus.Playing) {
            return;
        }
        presenter.getPlayer().pause();
        // 保存postion
        presenter.saveAndPause();
        musicPlayView.pausePlayback();
        playlistView.show3();
    }

    @Override
    public void release2() {
        // The last position is saved before super.release2 and before the player is released. The
        // final onResume3 resets the view to paused and stops the spin.
        presenter.savePlayPosition(presenter.getLastPosition());
        super.release2();
        presenter.releasePlayer();

        timeLimitPicker = null;
        if (playlistView != null) {
            playlistView.release();
            playlistView = null;
        }

        onResume3();
    }

    @Override
    public void onPlay() {

        if (isRotating) {
            // The view spins around its own centre. One
            // turn takes 5000 ms, and it repeats forever.
            Animation mImageAnim = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            mImageAnim.setInterpolator(new LinearInterpolator());
            mImageAnim.setDuration(5000L);
            mImageAnim.setRepeatCount(Animation.INFINITE);
            mImageAnim.setRepeatMode(Animation.RESTART);
            animatedView.setVisibility(View.VISIBLE);
            // Each call builds a new animation, and startAnimation replaces any animation already
            // attached to the view.
            animatedView.startAnimation(mImageAnim);
        }
    }

    public void setTimeLimitVisible(boolean isVisible) {
        // The click listener is attached only when the control is shown. Hiding it uses GONE, so
        // it takes no space.
        if (isVisible) {
            playlistView.getSetTimeLimit().setVisibility(View.VISIBLE);
            playlistView.getRemainTimeRt().setVisibility(View.VISIBLE);
            playlistView.getSetTimeLimit().setOnClickListener(v -> onTimeLimitClick(v));
        } else {
            playlistView.getSetTimeLimit().setVisibility(View.GONE);
            playlistView.getRemainTimeRt().setVisibility(View.GONE);
        }
    }

    @Override
    public void showPlayError(String title, String prompt, String exception) {

        // Hands prompt and exception to PreferenceHelper together with "lastMusic". The title is
        // not used.
        PreferenceHelper.putStringValue(getContext2(), "lastMusic", prompt, exception);
    }

    @Override
    protected MusicPlayerPresenter createPresenter() {
        return new MusicPlayerPresenter();
    }

    @Override
    public void setProgress(int total) {
        musicPlayView.setRemainTime(total);
    }

    /**
     * The presenter is always updated. The views are updated only if they exist; otherwise
     * onRootViewReady reads the presenter's playlist when it builds them.
     */
    public void setPlaylist(PlaylistController playlist) {
        presenter.setPlaylist(playlist);
        if (null != playlistView) {
            playlistView.setPlaylist(playlist);
        }

        if (null != musicPlayView) {
            musicPlayView.setMusicTitle(playlist, true);
        }
    }

    @Override
    public void setPlaying(final boolean playWhenReady) {
        // The item arrives through a callback, and playWhenReady is carried through to
        // player.playItem.
        presenter.getPlaylist().fetchItem(item -> onPlayItemChanged(playWhenReady, item));
    }

    public void setPlayerCallback(PromptController reporter) {
        presenter.setReporter(reporter);
    }

    @Override
    public void updateControls(boolean playWhenReady, int playbackState, boolean isPlaying) {
        musicPlayView.updatePlayStateFull(playWhenReady, playbackState, isPlaying);
    }

    @Override
    public void setPlayingItem(int position) {
        playlistView.setPlayingItem(presenter.getPlaylist().getCount());
    }

    public void stopPlayer() {
        presenter.stop();

    }

    @Override
    public void onResume2() {

        if (presenter.getPlaylist().getIndex() == 0) {
            showLongToastRes(R.string.description_qxtjmedyp);
        } else {
            presenter.getPlaylist().moveNext(true);
            setPlaying(true);
            playerStats.reportLabel(ToolStrings.nextTrack);
        }

    }

    @Override
    public void onFinish() {
        presenter.getPlaylist().fetchItem(item -> playItemFromList(item));
    }

    private void playItemFromList(PlaylistItem item) {
        presenter.getPlayer().playItem(item, true, false);
    }

    /**
     * Shows the pause icon, reapplies the current item without autoplay and restarts the countdown
     * timer.
     */
    public void resumePlayback() {
        musicPlayView.showPauseIcon();
        setPlaying(false);
        presenter.startProgressTimer();
        playlistView.show3();
    }

    @Override
    public void onPause2() {
        getContext2().runOnUiThread(() -> resumePlayer());
    }

    @Override
    public void onSkip() {
        if (presenter.getPlaylist().getIndex() == 0) {
            showLongToastRes(R.string.description_qxtjmedyp);
        } else {
            presenter.getPlaylist().setLooping(true);
            setPlaying(true);
            playerStats.reportLabel(ToolStrings.prevTrack);
        }
    }

    private void resumePlayer() {
        presenter.seekBack();
    }

    @Override
    public void onStop3() {
        if (animatedView == null) {
            return;
        }
        Animation mImageAnim = animatedView.getAnimation();
        if (mImageAnim != null) {
            mImageAnim.cancel();
        }
    }

    @Override
    public void onPrevious() {
        if (presenter.getPlaylist().getIndex() == 0) {
            showLongToastRes(R.string.description_qxtjmedyp);
        } else {
            if (presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
                presenter.getReporter().observeStatus(musicPlayView.getLyricTV());
                pausePlayback();
            } else {
                int result = AudioFocusHelper.instance.requestFocus(getContext2(), pauseCallback);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    resumePlayback();
                }
            }
            playerStats.reportLabel(ToolStrings.pauseResume);
        }
    }

    @Override
    public void onResume3() {
        if (musicPlayView != null) {
            musicPlayView.updatePlayState(false, 0);
            onStop3();
        }

    }

    @Override
    public void onStop4() {
        if (musicPlayView != null) {
            musicPlayView.resetPlayer();
            onStop3();
        }
    }
}

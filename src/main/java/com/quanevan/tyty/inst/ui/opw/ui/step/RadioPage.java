/*
 * Audio step page: it plays one track or a list of tracks for the page item, drives a seek bar and
 * time labels from the player's progress, and animates a spinning image and a tilting control bar
 * as play state changes. The constructor collects the outside PlayerCallback into a
 * CompositeCallback and registers a pager listener that stops playback when another page is
 * selected. bindView looks up the views, builds the player in setupPlayer and wires the play
 * button and seek bar to it; player events come back through the composite callback and the
 * PlayerCore time listener. savedPosition carries the position between pause, seeking and resume
 * in togglePlay.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.device.SizeUtils;
import app.playback.PhotoMultiAudioPlayer;
import app.player.BookPlayer;
import app.player.CompositeCallback;
import app.player.PlaybackInfo;
import app.player.PlayerCallback;
import app.player.PlayerCore;
import app.player.TrackItem;

import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import classroom.PanelCallback;
import classroom.PanelSlider;
import classroom.VideoControlListener;
import classroom.VolumeController;

import lecture.PageItem;

import tracking.ClickTracker;

import resource.SkinUtils;

import tools.WhiteboardManager;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class RadioPage extends BaseStepPage implements VideoControlListener {

    private ImageView spinImage;
    private final VolumeController volumeController;
    View volumeBar;

    private ImageView playBtn;
    private LSSeekBar progressBar;
    private TextView playedTimeText;
    private TextView totalTimeText;
    private View controlBar;
    /**
     * Saved on pause, on onStop and when a drag is released, and used by togglePlay to resume.
     */
    private long savedPosition;
    /**
     * A TrackItem for a single file or a PhotoMultiAudioPlayer for a list, assigned in
     * setupPlayer.
     */
    private BookPlayer player;
    private View mediaBar;
    private final boolean showBar;
    private final boolean compactMode;
    private final PanelSlider panelSlider;
    private View bottomBar;
    /**
     * Fans player events out to the outside callback and to the one each setupPlayer call adds;
     * cleared in onRelease.
     */
    private final CompositeCallback callbacks;
    /**
     * Optional outer listener that gets progress after the page has updated its own controls.
     */
    private PlayerCore playerListener;

    private ObjectAnimator spinAnimator;
    private ObjectAnimator tiltAnimator;
    private ObjectAnimator resetAnimator;
    private final ViewPager viewPager;
    private final boolean defaultVisible = true;
    /**
     * Rotation in degrees of the tilted control bar; Android rotates clockwise for positive
     * values, so this turns it counter-clockwise.
     */
    private final float tiltAngle = -30;
    private boolean started = false;

    private void startTiltAnimation() {
        // Built once, so the pivot uses the bar width at the first animation.
        if (tiltAnimator == null) {
            controlBar.setPivotX(pivotX());
            controlBar.setPivotY(0);
            tiltAnimator = ObjectAnimator.ofFloat(controlBar, "rotation", 0, tiltAngle);
            tiltAnimator.setDuration(300);
        }
        tiltAnimator.start();
    }

    private float pivotX() {
        // Two thirds of the bar's width: a 300 px bar pivots at x = 200, and with pivot y 0 it
        // turns about a point on its top edge.
        return controlBar.getWidth() / 3f * 2;
    }

    private void startResetAnimation() {
        if (resetAnimator == null) {
            controlBar.setPivotX(pivotX());
            controlBar.setPivotY(0);
            resetAnimator = ObjectAnimator.ofFloat(controlBar, "rotation", tiltAngle, 0);
            resetAnimator.setDuration(300);
        }
        resetAnimator.start();
    }

    private String formatTime(int position) {
        // The int is formatted as epoch milliseconds in GMT, which reads as a duration: 65000
        // becomes 00:01:05, and 24 hours or more wraps back to 00.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(position);
    }

    private void setupPlayer(AudioInfo audioInfo) {
        // Each call adds one more callback to the composite; ready and error both run showPlaying,
        // which pauses the spin and tilts the bar, and finishing runs showPaused, which spins the
        // image and resets the bar.
        callbacks.addCallback(new PlayerCallback() {
            @Override
            public void onReady() {
                showPlaying();
            }

            @Override
            public void onError() {
                showPlayingFromError();
            }

            @Override
            public void onFinished() {
                showPaused();
            }
        });

        int totalTime = 0;

        if (audioInfo != null) {
            // Any type other than MULTIPLE is played as a single file whose length is read from
            // the file up front.
            if (AudioInfo.AudioType.MULTIPLE != audioInfo.getAudioType()) {
                String m = audioInfo.getAudioPath();
                totalTime = AppUtils.getMediaDurationSafe(m);
                TrackItem trackItem = new TrackItem();
                player = trackItem;
                trackItem.bind(audioInfo.getAudioPath(),

                        new PlayerCore() {
                            @Override
                            public void onStateChanged(int currentTime, ePlayerStatus status, PlaybackInfo content) {
                                progressBar.setProgress(currentTime);
                                playedTimeText.setText(formatTime(currentTime));
                                if (playerListener != null) {
                                    playerListener.onStateChanged(currentTime, status, content);
                                }
                            }

                            @Override
                            public void onPlayStopped() {
                                if (playerListener != null) {
                                    playerListener.onPlayStopped();
                                }
                            }

                            @Override
                            public String getName2() {
                                // The bar goes back to the start before the outer listener is
                                // asked, and null is returned when there is none.
                                progressBar.setProgress(0);
                                if (playerListener != null) {
                                    return playerListener.getName2();
                                }
                                return null;
                            }
                        }, 100);

            } else if (audioInfo.getAudioList() != null) {
                // The list player plays on by itself, and its total length sets the bar's range
                // below.
                PhotoMultiAudioPlayer multiAudioPlayer = new PhotoMultiAudioPlayer(audioInfo.getAudioList(), 100);
                multiAudioPlayer.setCanValid(true);
                multiAudioPlayer.setAutoPlay(true);
                player = multiAudioPlayer;
                totalTime = multiAudioPlayer.getTotalLength();

                multiAudioPlayer.setTimeListener(new PlayerCore() {
                    @Override
                    public void onStateChanged(int currentTime, ePlayerStatus status, PlaybackInfo content) {
                        // the position is relative to the current track, so add the earlier tracks
                        currentTime += multiAudioPlayer.sumDurationsTo(true);
                        progressBar.setProgress(currentTime);
                        playedTimeText.setText(formatTime(currentTime));
                        if (playerListener != null) {
                            playerListener.onStateChanged(currentTime, status, content);
                        }
                    }

                    @Override
                    public void onPlayStopped() {
                        if (playerListener != null) {
                            playerListener.onPlayStopped();
                        }
                    }

                    @Override
                    public String getName2() {
                        int currentTime = multiAudioPlayer.sumDurationsTo(false);
                        playedTimeText.setText(formatTime(currentTime));
                        progressBar.setProgress(currentTime);
                        if (playerListener != null) {
                            return playerListener.getName2();
                        }
                        return null;
                    }
                });

            }
        }

        // Labels and range are reset on every setup; with no audio info the total stays 0.
        totalTimeText.setText(formatTime(totalTime));
        playedTimeText.setText("00:00:00");
        progressBar.setMax(totalTime);
        // Attached last, so the player's listener already holds the callback added at the top of
        // this method.
        player.setListener(callbacks);
    }

    private void initPageListener(final int index) {
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // index is the one given to the constructor, so playback stops whenever the pager
                // selects any other position.
                if (index != position) {
                    if (player != null) {
                        player.stop();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(listener);
    }

    public RadioPage(int index, ViewPager pager, PlayerCallback callback, VolumeController volumeController, PanelCallback panelCallback, boolean showControlBar, boolean compactMode) {
        super(panelCallback);
        this.viewPager = pager;
        this.showBar = showControlBar;
        this.volumeController = volumeController;
        // The slider gets its panel view later, in bindView.
        this.panelSlider = new PanelSlider(panelCallback);
        this.compactMode = compactMode;
        callbacks = new CompositeCallback();
        callbacks.addCallback(callback);
        // Registered once, at construction, not on each bind.
        initPageListener(index);
    }

    @Override
    public eStepPageType getPageType() {
        return eStepPageType.AudioPage;
    }

    @Override
    public void onStepChanged(int index) {

    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (player != null) {
            // Stop, release, clear the callbacks and detach the listener, in that order; clearing
            // the composite also drops the outside callback from the constructor.
            player.stop();
            player.release();
            callbacks.clearCallbacks();
            player.setListener(null);
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parentView) {
        LSLogUtils.d("AudioPage createView>>>");
        return layoutInflater.inflate(R.layout.course_show_audio, parentView, false);
    }

    private void onRootClick(View view) {
        // A tap on the page background is tracked and reported to the panel as a board click.
        ClickTracker.onClick(view);
        if (panelCallback != null) {
            panelCallback.onBoardClick();
        }
    }

    private void resetPivot() {
        if (controlBar != null) {
            controlBar.setPivotX(pivotX());
            controlBar.setPivotY(0);
            // Posted so it runs after layout, when the width is known, and starts the bar in its
            // tilted position.
            controlBar.setRotation(tiltAngle);
        }
    }

    @Override
    public void bindView(View view, final int position, final PageItem pageItem, WhiteboardManager boardManager) {
        LSLogUtils.d("AudioPage bindView>>>");
        super.bindView(view, position, pageItem, boardManager);
        spinImage = view.findViewById(R.id.audio_play_img);
        mediaBar = view.findViewById(R.id.media_bar);
        bottomBar = view.findViewById(R.id.media_bottom_bar);
        // The media bar's visibility follows the constructor flag, not the item.
        mediaBar.setVisibility(this.showBar ? View.VISIBLE : View.GONE);

        controlBar = view.findViewById(R.id.img_audio_control_bar);

        playBtn = view.findViewById(R.id.bar_play_media_btn);
        progressBar = view.findViewById(R.id.bar_media_seekbar);
        panelSlider.setPanelView(bottomBar);
        volumeBar = view.findViewById(R.id.media_volume_bar);
        LSSeekBar volumeSeekbar = view.findViewById(R.id.video_volume_seekbar);
        view.setOnClickListener(this::onRootClick);
        // Margins are applied before the item check, so a page with no item still gets its bar
        // placed.
        onFullScreenChanged(showBar, compactMode);
        controlBar.post(this::resetPivot);

        // With no item the page keeps its views, but no player, time labels or seek handling are
        // set up.
        if (pageItem == null)
            return;

        VolumeController.bindVolumeControls(view, volumeController);

        progressBar.setProgressColor(SkinUtils.getColor(R.color.offline_progress_color));
        progressBar.setProgressLineColor(SkinUtils.getColor(R.color.offline_progress_line_color));

        volumeSeekbar.setProgressColor(SkinUtils.getColor(R.color.offline_progress_color));
        volumeSeekbar.setProgressLineColor(SkinUtils.getColor(R.color.offline_progress_line_color));
        playedTimeText = view.findViewById(R.id.bar_media_played_time);
        totalTimeText = view.findViewById(R.id.media_total_time);

        // The image that spins is loaded from the item's radio path.
        AppBootstrap.contentObserver.displayImage(pageItem.getRadioPath(), spinImage);

        setupPlayer(pageItem.getAudio());
        playBtn.setOnClickListener(this::onPlayClick);

        this.progressBar.setProgress(0);
        // A bind always leaves the player stopped at position 0, whatever it did before.
        player.stop();
        player.setPosition(0);
        progressBar.setOnClickProgressListener(this::onProgressClick);
        progressBar.setOnSeekBarChangeListener(new LSSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(LSSeekBar bar) {

            }

            @Override
            public void onProgressChanged(LSSeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user move the player; the setProgress calls from the time
                // listeners return here.
                if (!(fromUser) || (player == null)) {
                    return;
                }
                // A playing player seeks; otherwise only the start position moves, so the next
                // play begins there.
                if (player.getStatus() == ePlayerStatus.Playing) {
                    player.seekTo(progress);
                } else {
                    player.setPosition(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(LSSeekBar bar) {
                if (player == null)
                    return;
                if (player.getStatus() == ePlayerStatus.Playing) {
                    player.seekTo(bar.getProgress());
                } else {
                    player.setPosition(bar.getProgress());
                    if ((player instanceof PhotoMultiAudioPlayer)) {
                        ((PhotoMultiAudioPlayer) player).setPlayFinished(false);
                    }
                }
                // Remembered so togglePlay resumes from the released spot.
                savedPosition = bar.getProgress();
            }
        });
    }

    private void onPlayClick(View view) {
        ClickTracker.onClick(view);
        togglePlay();
    }

    private void onProgressClick(int position) {
        // A click on the bar calls setPosition whatever the play state, while a drag seeks when
        // playing.
        player.setPosition(position);
        postTimeUpdate(playedTimeText, position);
    }

    private String lastShownTime = "";

    private void updateTimeText(int time, TextView updateTarget) {
        String timeStr = formatTime(time);
        // lastShownTime holds the last text posted here, so two positions within the same second
        // post only once.
        if (lastShownTime.equals(timeStr)) {
            return;
        }
        lastShownTime = timeStr;
        // The label is set on the main handler because this runs on the executor.
        AppBootstrap.appRuntime.mainHandler.post(() -> {
            updateTarget.setText(timeStr);
        });
    }

    private void postTimeUpdate(final TextView timeText, final int position) {
        // Formatting and the repeat check run off the main thread before the label update is
        // posted back.
        AppBootstrap.appRuntime.executor.execute(() -> {
            updateTimeText(position, timeText);
        });

    }

    private void showPlaying() {
        playBtn.setImageResource(R.drawable.ls_course_bigplay);
        pauseSpin();
        startTiltAnimation();
    }

    private void showPlayingFromError() {
        showPlaying();
    }


    private void showPaused() {
        playBtn.setImageResource(R.drawable.ls_course_play_icon);
        startSpin();
        startResetAnimation();
    }

    private void pauseSpin() {
        // Does nothing until startSpin has built the animator.
        if (this.spinAnimator != null) {
            this.spinAnimator.pause();
        }
    }

    private void startSpin() {
        if (this.spinAnimator == null) {
            this.spinAnimator = ObjectAnimator.ofFloat(spinImage,
                    "rotation", 0.0F, 360.0F);
            LinearInterpolator lin = new LinearInterpolator();
            this.spinAnimator.setInterpolator(lin);
            // One full turn every 20 seconds, linear and endless; later calls resume this animator
            // instead of restarting from 0 degrees.
            this.spinAnimator.setDuration(20000L);
            this.spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            this.spinAnimator.start();
        } else
            this.spinAnimator.resume();
    }

    public boolean togglePlay() {
        // Returns false when this call paused, and true when it started or resumed playback.
        if (player.getStatus() == ePlayerStatus.Playing) {
            savedPosition = progressBar.getProgress();
            player.pause();
            return false;
        } else {
            // A completed player starts again from the top: the list player goes back to its first
            // track and rebuilds that track's player before prepare.
            if (player.isComplete()) {
                if (player instanceof PhotoMultiAudioPlayer) {
                    ((PhotoMultiAudioPlayer) player).setCurrentIndex(0);
                    ((PhotoMultiAudioPlayer) player).recreateCurrentPlayer();
                }
                player.prepare();
            } else {
                // Otherwise playback resumes at the position saved by the last pause, drag release
                // or onStop.
                player.seekTo((int) savedPosition);
            }
            return true;
        }
    }

    @Override
    public void onFullScreenChanged(boolean show, boolean compact) {
        if (mediaBar == null) {
            return;
        }
        // Scaled widths: 97 below the bar when shown outside compact mode, 23 in every other case.
        int smallMargin = SizeUtils.scaleWidth(23);
        int margin = SizeUtils.scaleWidth(97);
        LSLogUtils.d("Video adjustBarPosition y = " + mediaBar.getY() + " height = " + smallMargin);
        // New RelativeLayout params carry no layout rules, so the bar gets plain full width, wrap
        // height and the bottom margin in place of what the layout file set.
        RelativeLayout.LayoutParams layLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layLayoutParams.setMargins(0, 0, 0, show && !compact ? margin : smallMargin);
        mediaBar.setLayoutParams(layLayoutParams);
    }

    @Override
    public void setControlEnabled(boolean visible) {
        if (mediaBar != null) {
            // GONE means the hidden bar takes no space.
            mediaBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPlayerListener(PlayerCore playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // The current time is saved before pausing so togglePlay resumes from it.
            savedPosition = player.getCurrentTime();
            (this.player).pause();
        }
    }

    @Override
    public void reload() {
        LSLogUtils.d("AudioPage reload>>>");
        // Only the base binding is replayed, which places the board again; the player and its
        // controls keep their state.
        super.bindView(rootView, pageIndex, pageItem, boardManager);
    }
}

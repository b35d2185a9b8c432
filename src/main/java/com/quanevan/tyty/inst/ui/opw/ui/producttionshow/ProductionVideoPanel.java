/*
 * Drives a video preview: a layout inflated once in the constructor and attached to or detached
 * from the activity's middle container by setPanelVisibility. bindItem loads an item's cover and
 * points the player at it. Player callbacks (prepared, seek, completion) and seek-bar listeners
 * keep the bar, time labels and play buttons in step with playback. The duration read when the
 * player is prepared is stored and reused to fill the bar on completion.
 */
package com.quanevan.tyty.inst.ui.opw.ui.producttionshow;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.player.source.UrlSource;
import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.step.AliPlayerView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import classroom.DrawingResult;
import classroom.ThrottledClickListener;
import classroom.VolumeController;

import java.io.File;
import java.io.IOException;

import app.util.FileUtils;

import app.widget.ImageLoader;

import attachment.MediaFile;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * Handles the video preview area of ProductionShowActivity.
 */
public class ProductionVideoPanel {

    private ProductionShowActivity activity;
    private AutoRelativeLayout container;
    private AutoConstraintLayout videoLayout;
    private View rootView;
    private ImageView coverImage;
    private AliPlayerView player;
    private TextView playedTimeText;
    private TextView totalTimeText;
    private ImageView barPlayButton;
    private ImageView playButton;
    private LSSeekBar seekBar;
    /**
     * Set in onPrepared and used on completion to fill the seek bar.
     */
    private int duration;
    /**
     * The item bound last; bindItem skips its work when the same item is bound again.
     */
    private MediaFile currentItem;
    private final ImageLoader imageLoader = new ImageLoader();

    /**
     * Makes the panel fill the container whenever it is attached.
     */
    AutoRelativeLayout.LayoutParams layoutParams =
            new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public ProductionVideoPanel(ProductionShowActivity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Inflates the panel and wires its listeners without attaching it; setPanelVisibility adds it
     * to the container.
     */
    private void initViews() {
        VolumeController volumeController = new VolumeController(activity);
        volumeController.setProgressScale(100);

        container = (AutoRelativeLayout) activity.findView2(R.id.cl_middle_area_container);
        rootView = activity.getLayoutInflater().inflate(R.layout.smart_class_remark_video_layout, null);
        videoLayout = (AutoConstraintLayout) rootView.findViewById(R.id.video_layout);
        coverImage = (ImageView) rootView.findViewById(R.id.video_cover_img);
        coverImage.setVisibility(View.VISIBLE);
        player = (AliPlayerView) rootView.findViewById(R.id.video_player);
        player.setVisibility(View.VISIBLE);
        playButton = rootView.findViewById(R.id.play_video_btn);
        barPlayButton = rootView.findViewById(R.id.bar_play_media_btn);
        playButton.setOnClickListener(this::onPlayClick);
        barPlayButton.setOnClickListener(this::onBarPlayClick);

        View volumeBar = rootView.findViewById(R.id.media_volume_bar);
        VolumeController.bindVolumeControls(rootView.findViewById(R.id.video_layout), volumeController);

        seekBar = (LSSeekBar) rootView.findViewById(R.id.bar_media_seekbar);
        seekBar.setProgressColor(SkinUtils.getColor(R.color.ls_color_audio_player_title));
        seekBar.setProgressLineColor(SkinUtils.getColor(R.color.ls_color_3_5_alpha_white));
        playedTimeText = (TextView) rootView.findViewById(R.id.bar_media_played_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.media_total_time);

        player.setOnCompletionListener(this::onPlayCompletion);
        player.setOnSeekCallabck(this::onSeek);
        player.setOnPreparedListener(this::onPrepared);
        // A single tap hides the volume bar; a double tap acts like the play button and toggles
        // playback.
        videoLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                volumeBar.setVisibility(View.GONE);
            }

            @Override
            public void onDoubleClick(View v) {
                playButton.callOnClick();
            }
        });
        seekBar.setOnClickProgressListener(new LSSeekBar.OnClickProgressListener() {
            @Override
            public void onClickProgress(int progress) {
                // While the player is paused no progress updates arrive, so the bar and label are
                // set by hand; while it plays, the label shows the player's own position.
                player.seek(progress);
                if (!player.isPlaying()) {
                    seekBar.setProgress(progress);
                    playedTimeText.setText(DrawingResult.formatTime(progress));
                } else {
                    playedTimeText.setText(DrawingResult.formatTime((int) player.getCurrentPosition()));
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new LSSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(LSSeekBar seekBar, int progress, boolean fromUser) {
                playedTimeText.setText(DrawingResult.formatTime(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(LSSeekBar seekBar) {
                // Stops the player's progress timer so that its updates do not move the thumb
                // during a drag.
                player.stopProgressUpdateTimer();
            }

            @Override
            public void onStopTrackingTouch(LSSeekBar seekBar) {
                player.seek(seekBar.getProgress());
                playedTimeText.setText(DrawingResult.formatTime(seekBar.getProgress()));
                // Seeks to where the drag ended and calls start again if playback was running.
                if (player.isPlaying()) {
                    player.start();
                }
            }
        });
    }

    /**
     * Toggles playback based on the player's own state; starting also hides the cover image.
     */
    private void onPlayClick(View v) {
        ClickTracker.onClick(v);
        if (player.isPlaying()) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
            barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
        } else {
            player.start();
            playButton.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            barPlayButton.setImageResource(R.drawable.ls_course_play_icon);
        }
    }

    /**
     * Delegates to the large play button so that both buttons share one toggle.
     */
    private void onBarPlayClick(View v) {
        ClickTracker.onClick(v);
        playButton.callOnClick();
    }

    private void onPlayCompletion() {
        playButton.setVisibility(View.VISIBLE);
        seekBar.setProgress(duration);
        barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
    }

    private void onSeek(int progress) {
        seekBar.setProgress(progress);
        playedTimeText.setText(DrawingResult.formatTime((int) player.getCurrentPosition()));
    }

    private void onPrepared() {
        // The duration, cast to int, becomes the bar's maximum, so progress and seek values use
        // the same units.
        duration = (int) player.getDuration();
        seekBar.setMax(duration);
        totalTimeText.setText(DrawingResult.formatTime(duration));
    }

    /**
     * On success, copies the downloaded cover to a new path from newCoverPath, records it as
     * item.backupPath so that loadCover uses it next time, and shows the copy; on failure, clears
     * the image.
     */
    private static void onCoverDownloaded(MediaFile item, ImageView coverImage, Boolean isSuccess, String path) {
        if (isSuccess) {
            String backupFile = ProductionShowActivity.newCoverPath();
            try {
                FileUtils.copyFile(path, backupFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            item.backupPath = backupFile;
            AppBootstrap.contentObserver.displayImage(backupFile, coverImage, false);
        } else {
            coverImage.setImageBitmap(null);
        }
    }

    private void resetPlayback() {
        player.seek(0);
        seekBar.setProgress(0);
        playedTimeText.setText(DrawingResult.formatTime(0));
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Prefers an existing backup copy; otherwise uses coverPath if it is a local file, or else
     * asks the storage manager for a local path. If no path is found, nothing is loaded and the
     * previous image stays.
     */
    private void loadCover(ImageView coverImage, MediaFile item) {
        if (!TextUtils.isEmpty(item.backupPath) && new File(item.backupPath).exists()) {
            AppBootstrap.contentObserver.displayImage(item.backupPath, coverImage, false);
        } else if (!TextUtils.isEmpty(item.coverPath)) {
            String cachePath;
            if (new File(item.coverPath).exists()) {
                cachePath = item.coverPath;
            } else {
                cachePath = AppBootstrap.storageManager.getLocalPath(item.coverPath);
            }
            if (!TextUtils.isEmpty(cachePath)) {
                imageLoader.loadImage(coverImage, cachePath, R.drawable.transparent,
                        (isSuccess, path) -> onCoverDownloaded(item, coverImage, isSuccess, path));
            }
        }
    }

    void release() {
        stopPlayer();
        player.release();
    }

    /**
     * Acts only while playing, so the buttons are not switched on an already paused player.
     */
    protected void pauseIfPlaying() {
        if (player.isPlaying()) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
            barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
        }
    }

    /**
     * Clearing currentItem makes the next bindItem reload the item, even when it is the same one.
     */
    protected void reset() {
        stopPlayer();
        resetPlayback();
        currentItem = null;
    }

    /**
     * Null is ignored, and an item equal to the current one is skipped, so selecting it again does
     * not restart playback.
     */
    void bindItem(MediaFile item) {
        if (item == null) {
            return;
        }
        if (currentItem != null && item.equals(currentItem)) {
            return;
        }
        currentItem = item;
        loadCover(coverImage, item);
        UrlSource source = new UrlSource();
        source.setUri(item.coverPath);
        player.setLocalSource(source);
        resetPlayback();
    }

    void setPanelVisibility(int flag) {
        // Adds the view only when it has no parent, because adding a view that already has one
        // throws IllegalStateException.
        if (flag == View.VISIBLE) {
            if (rootView.getParent() == null)
                container.addView(rootView, layoutParams);
        } else {
            // Hiding the panel detaches the view and pauses playback.
            container.removeView(rootView);
            pauseIfPlaying();
        }
        rootView.setVisibility(flag);
    }

    /**
     * Stops without releasing, so reset and bindItem can keep using the same player.
     */
    protected void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }
}

/*
 * Holds one video page in the lesson pager. bindView resets per-bind state and wires the cover
 * image, SuperPlayerView, play buttons, and seek and volume bars, then keeps the buttons and time
 * labels in step with the player. The page listens to the pager, so scrolling hides the slide-in
 * panel and selecting another page pauses a playing video. Play and pause go through the big play
 * button's click handler, which the bar button, double taps and page changes reuse. The pager
 * listener is added in the constructor and in bindView, and removed in onRelease and
 * onPageDestroy.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.Media.SuperPlayerView;
import com.quanevan.tyty.inst.R;

import com.bumptech.glide.Glide;
import tracking.ClickTracker;

import app.device.SizeUtils;
import resource.SkinUtils;
import ui.paging.ViewHolderUtil;

import classroom.DrawingResult;
import classroom.PanelCallback;
import classroom.PanelSlider;
import classroom.ThrottledClickListener;
import classroom.VolumeController;

import tools.WhiteboardManager;

import lecture.PageItem;

/**
 * video ViewPage Holder
 */
public class VideoPage extends BaseStepPage implements ViewPager.OnPageChangeListener {

    /**
     * Slide-in control panel around the bottom bar; it is hidden on scroll and on completion.
     */
    private final PanelSlider mediaController;
    // video
    private SuperPlayerView playerView;
    private ImageView playVideoButton;
    private ImageView barPlayButton;
    /**
     * Last position and duration reported by the player, in the seek bar's units; they are
     * compared so labels are only rewritten on change.
     */
    private float currentPosition;
    private float totalDuration;

    private final int pageIndex;
    private final ViewPager pager;
    /**
     * showMediaBar and fullScreen are fixed per instance and feed adjustBarPosition at bind time;
     * setMediaState can move the bar later without changing them.
     */
    private final boolean showMediaBar;
    private final VolumeController binder;
    private View mediaBar;
    private final boolean fullScreen;


    /**
     * Defaults to a visible media bar, not full screen.
     */
    public VideoPage(int pageIndex, ViewPager pager,VolumeController binder,PanelCallback panelCallback) {
        this(pageIndex, pager, binder, panelCallback, true, false);
    }

    public VideoPage(int pageIndex, ViewPager pager, VolumeController binder, PanelCallback panelCallback, boolean showMediaBar, boolean fullScreen) {
        super(panelCallback);
        this.pageIndex = pageIndex;
        this.showMediaBar = showMediaBar;
        this.binder = binder;
        this.mediaController = new PanelSlider(panelCallback);
        this.fullScreen = fullScreen;
        this.pager = pager;
        pager.addOnPageChangeListener(this);
    }

    @Override
    public eStepPageType getPageType() {
        return eStepPageType.VideoPage;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        LSLogUtils.d("VideoPage createView");
        return inflater.inflate(R.layout.course_show_video, parent, false);
    }


    @Override
    public void bindView(View convertView, final int currentPage, final PageItem item, WhiteboardManager drawingManager) {
        super.bindView(convertView, currentPage, item, drawingManager);
        // Find Views
        LSLogUtils.d("VideoPage bindView mPosition = " + pageIndex);
        // Removing before adding keeps a single registration when the same page is bound more than
        // once.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        // Zero forces the first position callback to write the total time and the seek bar max.
        totalDuration = 0;

        // A player left from an earlier bind is stopped before the new view is looked up.
        if (playerView != null) {
            playerView.stop();
            playerView = null;
        }
        final ImageView imgMedia = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.video_cover_img);
        imgMedia.setImageResource(R.drawable.default_transparent_bg);
        imgMedia.setVisibility(View.VISIBLE);
        playerView = (SuperPlayerView) ViewHolderUtil.findViewCached(convertView, R.id.video_player);
        mediaBar = ViewHolderUtil.findViewCached(convertView, R.id.media_bar);
        playerView.setVisibility(View.INVISIBLE);
        playerView.setLockScreen(true);
        playerView.setReturnClick(false);

        // The page info cover wins over the item cover; a locally cached file is loaded when
        // storageManager resolves one, otherwise the URL itself.
        String cover = item.getPageInfo() != null ? item.getPageInfo().getCoverUrl() : item.getCoverUrl();
        // 优先使用本地缓存的封面
        String filePath = AppBootstrap.storageManager.resolveLocalPath(cover);
        if (TextUtils.isEmpty(filePath)) {
            Glide.with(imgMedia).load(cover).into(imgMedia);
            playerView.setVisibility(View.VISIBLE);
        } else {
            Glide.with(imgMedia).load(filePath).into(imgMedia);
            playerView.setVisibility(View.VISIBLE);
        }

        playVideoButton = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.play_video_btn);

        barPlayButton = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.bar_play_media_btn);
        View rootBar = ViewHolderUtil.findViewCached(convertView, R.id.media_bottom_bar);
        mediaBar.setVisibility(showMediaBar ? View.VISIBLE : View.GONE);
        // Applied here because mediaBar is null until bindView, so earlier calls return early.
        adjustBarPosition(showMediaBar, fullScreen);
        // Set Views
        mediaController.setPanelView(rootBar);

        VolumeController.bindVolumeControls(convertView, binder);


        // Autoplay is off; playback only starts from a button, a double tap or setPlaying.
        playerView.setAutoPlay(false);
        playerView.setVideoUrl(item.getLocalVideoPath(),"");


        // Listener for Media Controll Buttons
        playVideoButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            playerView.setVisibility(View.VISIBLE);
            if (playerView.isPlaying()) {
                playerView.pause();
                playVideoButton.setVisibility(View.VISIBLE);
                barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
            } else {
                playerView.start();
                playVideoButton.setVisibility(View.GONE);
                imgMedia.setVisibility(View.GONE);
                barPlayButton.setImageResource(R.drawable.ls_course_play_icon);
            }
        });

        barPlayButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            playVideoButton.callOnClick();
        });

        convertView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (panelCallback != null) {
                    panelCallback.onBoardClick();
                }

            }

            @Override
            public void onDoubleClick(View v) {
                playVideoButton.callOnClick();
            }
        });

        final LSSeekBar seekBar = (LSSeekBar) ViewHolderUtil.findViewCached(convertView, R.id.bar_media_seekbar);
        LSSeekBar lsSeekBar = (LSSeekBar) ViewHolderUtil.findViewCached(convertView, R.id.video_volume_seekbar);
        final TextView barCurrentTime = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.bar_media_played_time);
        final TextView mediaBarTotalTime = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.media_total_time);
        // On completion the bar is synced to the final time: playback time is divided by 1000 for
        // the seek bar but passed to formatTime as is, matching the milliseconds formatTime is fed
        // elsewhere.
        playerView.setOnCompletionListener(() -> {
            if (mediaController.isShown()) {
                mediaController.hide();
            }
            playVideoButton.setVisibility(View.VISIBLE);
            barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
            seekBar.setProgress((int) playerView.getCurrentPlaybackTime() / 1000);
            barCurrentTime.setText(DrawingResult.formatTime((int) playerView.getCurrentPlaybackTime()));
        });
        seekBar.setProgressColor(SkinUtils.getColor(R.color.offline_progress_color));
        seekBar.setProgressLineColor(SkinUtils.getColor(R.color.offline_progress_line_color));
        lsSeekBar.setProgressColor(SkinUtils.getColor(R.color.offline_progress_color));
        lsSeekBar.setProgressLineColor(SkinUtils.getColor(R.color.offline_progress_line_color));
        // total and position are floats in the seek bar's unit; (int) total * 1000 casts before
        // multiplying, so 12.7 becomes 12 and then 12000 for formatTime.
        playerView.setOnVideoPositionListener((total, position) -> {
            if (totalDuration != total) {
                mediaBarTotalTime.setText(DrawingResult.formatTime((int) total * 1000));
                seekBar.setMax((int) total);
            }
            // Repeated reports with unchanged values are ignored, so the log and labels only
            // update on change.
            if (currentPosition != position || totalDuration != total) {
                totalDuration = total;
                currentPosition = position;
                LSLogUtils.d("VideoPage onVideoPosition total = " + total + " currentPosition = " + position);
                seekBar.setProgress((int) position);
                barCurrentTime.setText(DrawingResult.formatTime((int) position * 1000));
            }

        });
        // A tap on the bar seeks; while paused, the bar and label jump to the tapped value, and
        // while playing, the label shows the player's own current time.
        seekBar.setOnClickProgressListener(position -> {
            LSLogUtils.d("VideoPage onClickProgress " + position);
            playerView.seekTo(position);
            if (!playerView.isPlaying()) {
                seekBar.setProgress(position);
                barCurrentTime.setText(DrawingResult.formatTime(position * 1000));
            } else {
                barCurrentTime.setText(DrawingResult.formatTime((int) playerView.getCurrentPlaybackTime()));
            }
        });
        seekBar.setOnSeekBarChangeListener(new LSSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(LSSeekBar seekBar, int progress, boolean fromUser) {
                LSLogUtils.d("VideoPage onProgressChanged " + progress);
                barCurrentTime.setText(DrawingResult.formatTime(seekBar.getProgress() * 1000));
            }

            @Override
            public void onStartTrackingTouch(LSSeekBar seekBar) {
                LSLogUtils.d("VideoPage onStartTrackingTouch");
            }

            // Seeking happens only when the drag ends; during the drag, only the label follows.
            @Override
            public void onStopTrackingTouch(LSSeekBar seekBar) {
                LSLogUtils.d("VideoPage onStopTrackingTouch " + seekBar.getProgress());
                playerView.seekTo(seekBar.getProgress());
                barCurrentTime.setText(DrawingResult.formatTime(seekBar.getProgress() * 1000));

            }
        });

        playerView.setTopLayoutClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (panelCallback != null) {
                    panelCallback.onBoardClick();
                }

            }

            @Override
            public void onDoubleClick(View v) {
                playVideoButton.callOnClick();
            }
        });
        playerView.setTopLayoutBackgroundColor(Color.BLACK);
    }


    /**
     * The bottom margin is SizeUtils.scaleWidth(23) when the bar is hidden or full screen and
     * scaleWidth(97) otherwise; new RelativeLayout params replace the old ones, so the bar's
     * parent is expected to be a RelativeLayout.
     */
    public void adjustBarPosition(boolean showMediaBar, boolean fullScreen) {
        if (mediaBar == null) {
            return;
        }

        int barH8 = SizeUtils.scaleWidth(23);
        int barH32 = SizeUtils.scaleWidth(97);

        LSLogUtils.d("Video adjustBarPosition y = " + mediaBar.getY() + " height = " + barH8);
        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, !showMediaBar || fullScreen ? barH8 : barH32);
        mediaBar.setLayoutParams(layoutParams);

    }


    /** The lesson screen's media state: the bar shown or not, and full screen or not. */
    public void setMediaState(boolean showMediaBar, boolean fullScreen) {
        adjustBarPosition(showMediaBar, fullScreen);
    }

    public void showControls(boolean visible) {
        setMediaBarVisible(visible);
    }

    /** Plays or pauses the video, as its play button does. Nothing before bindView. */
    public void setPlaying(boolean playing) {
        // Acts only when the requested state differs, so setPlaying(true) while already playing
        // does nothing; the cover is found through the base page's rootView.
        if (playerView == null) {
            return;
        }
        if (playing && !playerView.isPlaying()) {
            playerView.setVisibility(View.VISIBLE);
            playerView.start();
            playVideoButton.setVisibility(View.GONE);
            View cover = ViewHolderUtil.findViewCached(rootView, R.id.video_cover_img);
            if (cover != null) {
                cover.setVisibility(View.GONE);
            }
            barPlayButton.setImageResource(R.drawable.ls_course_play_icon);
        } else if (!playing && playerView.isPlaying()) {
            playerView.pause();
            playVideoButton.setVisibility(View.VISIBLE);
            barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
        }
    }

    public void setMediaBarVisible(boolean visible) {

        if (mediaBar != null) {
            mediaBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any pager movement hides the panel so it does not slide along with the page.
        if (mediaController.isShown()) {
            mediaController.hide();
        }
    }


    @Override
    public void onPageSelected(final int position) {
        // position is the inherited page position; when another page is selected, a playing video
        // is paused through the play button handler, which also updates the buttons.
        if (this.position != position) {
            if (playerView != null && playerView.isPlaying()) {
                playVideoButton.callOnClick();
            }
        }
    }

    @Override
    public void reload() {
        // Rebinds only through the base bindView with the stored position, item and manager, so
        // the video wiring in this class's bindView is not rebuilt.
        super.bindView(itemView, position, item, manager);
        LSLogUtils.d("VideoPage reload");
    }

    @Override
    public void onRelease() {
        // The pager listener is removed first, so page callbacks stop before the player is
        // released.
        super.onRelease();
        pager.removeOnPageChangeListener(this);

        if (playerView != null) {
            playerView.stop();
            playerView.release();
        }
    }

    @Override
    public void onPageHidden(int page) {
    }

    /**
     * Each view is null-checked, so this works before bindView; it restores the big play button
     * and the bigplay icon without touching the cover image.
     */
    private void pauseAndShowCover() {
        if (playerView != null && playerView.isPlaying()) {
            playerView.pause();
        }
        if (playVideoButton != null) {
            playVideoButton.setVisibility(View.VISIBLE);
        }

        if (barPlayButton != null) {
            barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
        }
    }

    @Override
    public void onStop() {
        pauseAndShowCover();
    }

    @Override
    public void onPageDestroy(int currentPage, View convertView) {
        // The listener is removed before the base teardown and the player release.
        LSLogUtils.d("VideoPage onPageDestroy");
        pager.removeOnPageChangeListener(this);
        super.onPageDestroy(currentPage, convertView);
        playerView.release();

    }
}

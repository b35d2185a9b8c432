/*
 * A music player panel that shows the current track's titles, a rotating cover image, a seek bar
 * and the elapsed, total and remaining times. Child views are looked up and wired in
 * onFinishInflate, so most setters and update methods need inflation to have finished. Button
 * clicks go out through the ActionListener callback, and play-state changes go to the
 * StateListener. Track data comes from a PlaylistController, and durations are computed on the app
 * executor, then posted back to the UI thread before the views are updated. The controls start
 * hidden and are toggled by tapping the disc images.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import prompt.ActionListener;
import prompt.StateListener;

import app.music.playlist.PlaylistController;

import app.helper.PausableAnimator;
import app.helper.TimeUtils;

import app.util.ToastUtils;

import app.version.VersionSwitch;

import app.ui.drawable.DrawableUtils;

import resource.SkinUtils;

import callback.ValueCallback2;

import skin.MarkLanguageHelper;

import tracking.ClickTracker;

import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 唱片展示区
 */

public class MusicPlayView extends AutoRelativeLayout {
    /**
     * Progress and max share the unit of the values passed to setProgress and setPlayItem, which
     * are also formatted as minute:second text.
     */
    public SeekBar progressBar;
    private View discPanel;
    private View progressPanel;
    private CircleImageView audioImage;
    private View functionPanel;
    private ImageView playPauseBtn;
    private TextView timeView, totalTimeView, remainTimeView;
    private ImageView bgImage;
    /**
     * Starts true, so the function panel, background and progress panel stay invisible until the
     * disc is tapped or setVisibilityState(true) is called.
     */
    private boolean hidden = true;
    private TextView lyricView, bookTitleView;
    private boolean playing = false;
    /**
     * Read only in showControls, to decide whether the remaining-time label appears when the
     * controls become visible.
     */
    private boolean hasLimit;
    /**
     * Cached so that a value set before inflation is still applied to the seek bar in
     * onFinishInflate.
     */
    private boolean canSeek = true;
    private MarkLanguageHelper markLanguage;
    /**
     * Kept for the same reason as canSeek: onFinishInflate attaches it if it was set before the
     * bar existed.
     */
    private SeekBar.OnSeekBarChangeListener seekChangeListener;
    private ActionListener callBack;
    private StateListener holderListener;
    private PlaylistController playData;
    public ColorFiltImageView speedBtn;
    private ColorFiltImageView playListBtn;
    private ImageTextContainer speedContainer;

    public MusicPlayView(Context context) {
        this(context, null);
    }

    public MusicPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updatePlayState(boolean isPlaying, int time) {
        // Treats the call as coming from a notification, so a change to not-playing does run
        // pausePlayback.
        updatePlayStateFull(isPlaying, time, true);
    }

    public void setRemainTime(int seconds) {

        // Uses remainTimeView directly, so this must not be called before onFinishInflate.
        remainTimeView.setText(TimeUtils.formatMinuteSecond(seconds));
    }

    public TextView getLyricTV() {
        return lyricView;
    }

    public boolean getVisible() {
        return !hidden;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The drawable is applied to the inner background image, which is hidden and shown along
        // with the controls, rather than to this layout.
        bgImage.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        SkinUtils.setViewBackground(bgImage, resid);
    }

    public void setCallBack(ActionListener callBack) {
        this.callBack = callBack;
    }

    public void setHolderViewlistener(StateListener holderListener) {
        this.holderListener = holderListener;
    }

    public void setIsHasLimit(boolean hasLimit) {
        this.hasLimit = hasLimit;
    }

    public void setMarkLanguage(MarkLanguageHelper markLanguage) {
        this.markLanguage = markLanguage;
    }

    public void setProgressString(int seconds) {

        timeView.setText(TimeUtils.formatMinuteSecond(seconds));
    }

    /**
     * Sums the duration of every audio URL in the item. With isNewData the URLs come from
     * musicUrls, wrapped into fresh AgcAudioItems; otherwise audioPathList is used. For example,
     * three URLs of 60, 90 and 30 give 180. A null or empty list gives 0. It runs on the executor
     * thread through computeDuration.
     */
    private int calcDuration(PlaylistItem playItem, boolean isNewData) {
        int duration = 0;
        List<AgcAudioItem> mList = null;
        if (isNewData) {
            mList = new ArrayList<>();
            for (int i = 0; i < playItem.musicUrls.size(); i++) {
                AgcAudioItem bean = new AgcAudioItem();
                bean.audioUrl = playItem.musicUrls.get(i);
                mList.add(bean);
            }
        } else {
            mList = playItem.audioPathList;
        }
        if (null != mList && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                duration += IntentUtils.getMediaDurationSafe(mList.get(i).audioUrl);
            }
        }
        return duration;
    }

    private void hideControls() {
        functionPanel.setVisibility(INVISIBLE);
        bgImage.setVisibility(INVISIBLE);
        progressPanel.setVisibility(INVISIBLE);
        // The remaining-time label is always hidden with the controls, whatever hasLimit says.
        setLimitTimeVisible(false);
    }

    private void showControls() {
        functionPanel.setVisibility(VISIBLE);
        bgImage.setVisibility(VISIBLE);
        progressPanel.setVisibility(VISIBLE);
        setLimitTimeVisible(hasLimit);
    }

    private void onToggleVisibilityClick(View view) {
        ClickTracker.onClick(view);
        // Flips the shared hidden flag, then lets refreshVisibility pick the show or hide path.
        hidden = !hidden;
        refreshVisibility();
    }

    private void onPlayListClick(View view) {
        ClickTracker.onClick(view);
        // Toggles the controller's play mode between "tabulation" and "single". Any value other
        // than "tabulation" switches to "tabulation". The icon is picked per layout mode and a
        // toast names the new mode.
        if (TextUtils.equals(playData.getDescription(), "tabulation")) {
            SkinUtils.setImageResource(playListBtn, VersionSwitch.pickIntByMode(R.drawable.ls_listen_single, R.drawable.ls_listen_single_port));
            playData.setDescription("single");
            ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_single_cycle), Toast.LENGTH_SHORT).show();
        } else {
            SkinUtils.setImageResource(playListBtn, VersionSwitch.pickIntByMode(R.drawable.ls_listen_cycle, R.drawable.ls_listen_circ_all_port));
            playData.setDescription("tabulation");
            ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_list_cycle), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the UI thread after the duration is loaded, and integer becomes the seek bar max.
     * Source and music names are used when the controller is available and the item is not old
     * data; book and lesson titles are used otherwise. With autoPlay and a next item, that item's
     * play mode and saved current time are applied.
     */
    private void applyPlayItem(PlaylistItem item, boolean autoPlay, Integer integer) {
        if (playData.isAvailable() && !item.isOldData) {
            setPlayItem(item.sourceTitle, item.musicName, integer, item.coverUrl);
        } else {
            setPlayItem(item.bookTitle, item.lessonTitle, integer, item.coverUrl);
        }
        if (playData.getNextItem() != null && autoPlay) {
            playData.setDescription(playData.getNextItem().playModeType);
            playListBtn.setImageResource(TextUtils.equals(playData.getDescription(), "tabulation") ? R.drawable.ls_listen_cycle : R.drawable.ls_listen_single);
            setProgress(PlaylistItem.getCurrentTime(playData.getNextItem().current_time));
        }
    }

    private void refreshVisibility() {
        if (hidden) {
            hideControls();
        } else {
            showControls();
        }
    }

    public void setLimitTimeVisible(boolean visible) {
        // The disc panel's left margin moves to 60 scaled units when the label shows and 3 when it
        // is hidden. The panel's layout params must be AutoLinearLayout.LayoutParams or the cast
        // fails.
        remainTimeView.setVisibility(visible ? VISIBLE : View.GONE);
        AutoLinearLayout.LayoutParams layoutParams = (AutoLinearLayout.LayoutParams) discPanel.getLayoutParams();
        layoutParams.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(visible ? 60 : 3);
        discPanel.setLayoutParams(layoutParams);
    }

    private static void notifyDuration(ValueCallback2<Integer> callback2, int duration) {
        // Invoked through post, so the callback runs on the UI thread.
        callback2.onValue(duration);
    }


    public void setMusicTitle() {
        // Refreshes from the controller already stored, without the autoPlay step of restoring the
        // next item's mode and time.
        setMusicTitle(null, false);
    }


    public void setProgress(int second) {
        // Keeps the bar position and the elapsed-time text in step.
        progressBar.setProgress(second);
        setProgressString(second);
    }

    public void setmCanSeek(boolean mCanSeek) {
        this.canSeek = mCanSeek;
        // A null bar means inflation has not happened yet; the cached flag is applied later.
        if (progressBar != null) {
            progressBar.setEnabled(mCanSeek);
        }
    }

    private void setAudioImageSrc(String url) {

        // The last loaded URL is cached so the same cover is not fetched again. A null URL shows
        // the placeholder and clears the cache, so the next non-null URL always loads.
        if (audioImage != null) {
            if (url == null) {
                audioImageUrl = null;
                SkinUtils.setImageResource(audioImage, R.drawable.img_course_audiocenter_icon);
                return;
            }
            if (!url.equals(audioImageUrl)) {
                audioImageUrl = url;
                AppBootstrap.contentObserver.displayImage(url, audioImage, R.drawable.img_course_audiocenter_icon);
            }
        }
    }

    public void setmOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.seekChangeListener = onSeekBarChangeListener;
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
    }

    void updateBackground() {
        // Without a MarkLanguageHelper the background is left unchanged.
        if (markLanguage != null)
            markLanguage.applyBackground(this, VersionSwitch.pickIntByMode(R.drawable.ls_listen_bg_image, R.drawable.ls_listen_bg_image_port));
    }

    public void resetPlayer() {
        // With fromNotification true, a player that was playing runs pausePlayback. Progress is
        // then set to 0 separately, because updatePlayState sets progress only while playing.
        // Needs initAnimator to have run so rotationUpdater exists.
        updatePlayState(false, 0);
        setProgress(0);
        rotationUpdater.pause();
    }

    protected void showPlayIcon() {
        SkinUtils.setImageResource(playPauseBtn, VersionSwitch.pickIntByMode(R.drawable.ls_listen_play_btn, R.drawable.ls_listen_play_btn_port));
        // Only marks the rotation as paused; the pause itself is left to PausableAnimator.
        rotationUpdater.markPaused();
    }

    protected void showPauseIcon() {
        SkinUtils.setImageResource(playPauseBtn, VersionSwitch.pickIntByMode(R.drawable.ls_listen_suspend_btn, R.drawable.ls_listen_suspend_btn_port));
        // Resumes only from a paused state, so a rotation that is already running is not
        // restarted.
        if (rotationUpdater.isPaused()) rotationUpdater.resume();
    }

    private void onPreviousClick(View view) {
        ClickTracker.onClick(view);
        notifyPrevious();
    }

    private void onPlayPauseClick(View view) {
        ClickTracker.onClick(view);
        notifyPlayPause();
    }

    private void onNextClick(View view) {
        ClickTracker.onClick(view);
        notifyNext();
    }

    private void onSpeedClick(View view) {
        // Unlike the other buttons, this is not passed to ClickTracker. setSpeedClickListener must
        // be called before any speed click.
        speedClickListener.onSpeedClicked();
    }

    public void notifyNext() {
        // Each notify method is a no-op when no ActionListener has been set.
        if (callBack != null) {
            callBack.onResume2();
        }
    }

    public void notifyPrevious() {
        if (callBack != null) {
            callBack.onPrevious();
        }
    }

    public void notifyPlayPause() {
        if (callBack != null) {
            callBack.onSkip();
        }
    }

    public void updatePlayStateFull(boolean isPlaying, int time, boolean fromNotification) {
        // Progress is updated only while playing, so a stop keeps the last shown position.
        if (isPlaying) {
            setProgress(time);
        }
        // Listeners fire only on a real state change. For example, playing true with (false, t,
        // false) stores false but skips pausePlayback, so the icon and rotation are left as they
        // were.
        if (isPlaying != playing) {
            if (isPlaying) {
                startPlayback();
            } else if (fromNotification) {
                pausePlayback();
            }
            playing = isPlaying;
        }
        // Covers the case where the state was already playing but the rotation had been paused,
        // for example by showPlayIcon.
        if (isPlaying && rotationUpdater.isPaused()) rotationUpdater.resume();
    }

    public void pausePlayback() {
        showPlayIcon();
        if (holderListener != null) {
            holderListener.onStop3();
        }
    }

    private void startPlayback() {
        //这个时候直接播放转动
        showPauseIcon();
        if (holderListener != null) {
            holderListener.onPlay();
        }
        startRotation();
    }

    public void setVisibilityState(boolean visible) {
        // Refreshes only when the requested state differs from the current one, so repeated calls
        // do no extra work.
        if (hidden != !visible) {
            hidden = !visible;
            refreshVisibility();
        }
    }

    @Override
    protected void onFinishInflate() {
        // Every child lookup happens here; most public methods depend on these fields and on
        // initAnimator, which runs at the end.
        super.onFinishInflate();
        bgImage = (ImageView) findViewById(R.id.media_player_bg);
        SkinUtils.setViewBackground(this, R.drawable.bg_item_white_radius_left_top_20);

        progressPanel = findViewById(R.id.disc_progress_panel);
        bgImage.setOnClickListener(view -> playClickFeedback(view));
        lyricView = (TextView) findViewById(R.id.disc_music_lyric);
        bookTitleView = (TextView) findViewById(R.id.disc_music_book_title);
        timeView = (TextView) findViewById(R.id.disc_progress_time);
        totalTimeView = (TextView) findViewById(R.id.disc_total_time);
        progressBar = (SeekBar) findViewById(R.id.disc_music_progress);
        progressBar.setEnabled(canSeek);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.ls_seek));
        progressBar.setThumb(SkinUtils.getDrawable(VersionSwitch.pickIntByMode(R.drawable.seekbar_theme_light_circle, R.drawable.seekbar_white_circle)));
        // Attaches a listener that may have been set before inflation; a null value leaves the bar
        // without one.
        progressBar.setOnSeekBarChangeListener(seekChangeListener);
        // Forward touches near the progress bar to it, clamped to its width
        progressPanel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                Rect localRect = new Rect();
                // Touches within 500 px above or below the bar's hit rect are forwarded. x is
                // clamped to 0..width relative to the bar's left edge, and y is fixed at the hit
                // rect's vertical center. For example, with left 40 and width 600, a touch at x 20
                // maps to 0 and a touch at x 700 maps to 600.
                progressBar.getHitRect(localRect);

                if (motionEvent.getY() >= localRect.top - 500 &&
                        motionEvent.getY() <= localRect.bottom + 500) {
                    float f = 0;

                    f = (localRect.top + localRect.height() / 2);
                    float width = localRect.width();
                    float padding = motionEvent.getX() - localRect.left;
                    if (padding < 0) {
                        padding = 0;
                    } else if (padding > width) {
                        padding = width;
                    }

                    MotionEvent event = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(),
                            motionEvent.getAction(), padding, f, motionEvent.getMetaState());
                    return progressBar.onTouchEvent(event);
                }
                // Touches outside the band are not consumed, so the panel handles them normally.
                return false;
            }
        });

        playPauseBtn = (ImageView) findViewById(R.id.disc_play_pause_btn);
        ColorFiltImageView nextBtn = (ColorFiltImageView) findViewById(R.id.disc_next_btn);
        ColorFiltImageView prevBtn = (ColorFiltImageView) findViewById(R.id.disc_previous_btn);
        remainTimeView = (TextView) findViewById(R.id.disc_time_total_remain);
        Drawable drawable = DrawableUtils.createRoundDrawableWithSize(R.color.fill_normal_bgColor, 95, 36, 18, 0, 0, 18);
        // The alpha is 0.7 × 255 = 178.5, which the cast truncates to 178. The drawable is applied
        // only outside the portrait app.
        drawable.setAlpha((int) (0.7 * 255));
        if (!AppBootstrap.isPortraitApp()){
            remainTimeView.setBackground(drawable);
        }

        discPanel = findViewById(R.id.disc_panel);
        View discImages = findViewById(R.id.disc_images);
        functionPanel = findViewById(R.id.disc_function_panel);

        prevBtn.setOnClickListener(view -> onPreviousClick(view));
        playPauseBtn.setOnClickListener(view -> onPlayPauseClick(view));
        nextBtn.setOnClickListener(view -> onNextClick(view));
        discImages.setOnClickListener(view -> onToggleVisibilityClick(view));
        // Matches the initial hidden = true state, with the remaining-time label removed from
        // layout entirely.
        functionPanel.setVisibility(INVISIBLE);
        bgImage.setVisibility(INVISIBLE);
        remainTimeView.setVisibility(GONE);
        progressPanel.setVisibility(INVISIBLE);
        // Shows the title from any controller stored before inflation, or the placeholder text
        // when there is none.
        setMusicTitle(playData, true);
        if(AppBootstrap.isPortraitApp()){
            // The speed container exists only in the portrait layout, so it is looked up only
            // there.
            speedContainer = (ImageTextContainer) findViewById(R.id.playlist_speed);
            speedContainer.setmOnclick(view -> onSpeedClick(view));
        }
        speedBtn = (ColorFiltImageView) findViewById(R.id.disc_play_speed);
        speedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                speedClickListener.onSpeedClicked();
            }
        });
        playListBtn = (ColorFiltImageView) findViewById(R.id.disc_play_list_btn);

            playListBtn.setOnClickListener(view -> onPlayListClick(view));
        audioImage = (CircleImageView) findViewById(R.id.audio_play_img);
        // Must follow the audioImage lookup, because the animator targets that view.
        initAnimator();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // While hidden, every layout pass calls onStart2, so callBack must be set before the first
        // layout or this throws.
        if (hidden) {
            callBack.onStart2();
        }
    }

    private static void playClickFeedback(View view) {
        ClickTracker.onClick(view);
    }

    ObjectAnimator rotateAnimator;
    PausableAnimator rotationUpdater;

    /**
     * Built only once: one full turn every 20 s, repeating forever at constant speed. The
     * PausableAnimator listens to updates so that pause and resume can work without restarting.
     */
    public void initAnimator() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(audioImage, "rotation", 0.0f, 360.0f);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(20000);
            rotationUpdater = new PausableAnimator(rotateAnimator);
            rotateAnimator.addUpdateListener(rotationUpdater);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            animating = false;
        }
    }

    private void startRotation() {
        // The animator is started only once per view. Later pauses and resumes go through
        // rotationUpdater, and the animating flag is never reset.
        if (!animating) {
            animating = true;
            rotateAnimator.start();
        }
    }

    public void setMusicTitle(PlaylistController currentPlayData, boolean autoPlay) {
        // The controller is stored only the first time, so a later call with a different
        // controller still uses the first one.
        if (playData == null) {
            playData = currentPlayData;
        }
        // Before inflation this only records the controller; onFinishInflate calls it again.
        if (lyricView == null) {
            return;
        }
        if (playData != null) {
            // An index above 0 loads the current item's duration asynchronously before applying
            // it. Otherwise only the playlist name is shown, with max 0.
            if (playData.getIndex() > 0) {
                PlaylistItem item = playData.getCurrentItem();
                loadDuration(item, integer -> applyPlayItem(item, autoPlay, integer));
            } else {
                setPlayItem("", playData.getName(), 0, "");
                if (markLanguage != null) {
                    markLanguage.applyText(lyricView, R.string.description_musicplayer_placeholder);
                    bookTitleView.setText("");
                }
            }
        } else {
            setPlayItem("", SkinUtils.getString(R.string.description_musicplayer_placeholder), 0, "");
            if (markLanguage != null) {
                markLanguage.applyText(lyricView, R.string.description_musicplayer_placeholder);
                bookTitleView.setText("");
            }
        }
    }

    private void setTotalTime(Integer integer) {
        totalTimeView.setText(TimeUtils.formatMinuteSecond(integer));
    }

    public void setPlayItem(String title, String content, int max, String coverUrl) {
        // max becomes both the seek bar range and, when the controller is unavailable, the
        // total-time text.
        lyricView.setText(content);
        bookTitleView.setText(title);
        progressBar.setMax(max);
        // When the controller is available, the total time is replaced asynchronously by the
        // current item's computed duration.
        if (playData != null && playData.getCurrentItem() != null && playData.isAvailable()) {
            loadDuration(playData.getCurrentItem(), integer -> setTotalTime(integer));
        } else {
            totalTimeView.setText(TimeUtils.formatMinuteSecond(max));
        }
        setAudioImageSrc(coverUrl);
    }

    private void loadDuration(PlaylistItem item, ValueCallback2<Integer> callback) {

        // The duration is computed off the UI thread because it reads media files; the result is
        // posted back.
        AppBootstrap.appRuntime.executor.execute(() -> computeDuration(item, callback));
    }

    /**
     * The cover URL last loaded, or null after a placeholder was shown.
     */
    private String audioImageUrl;
    private boolean animating ;
    private SpeedClickListener speedClickListener;

    public void setSpeedClickListener(SpeedClickListener speedClickListener) {
        this.speedClickListener = speedClickListener;
    }

    private void computeDuration(PlaylistItem item, ValueCallback2 valueCallback2) {
        int duration = 0;
        // For available controllers, a single URL is measured directly and several URLs are
        // summed. Otherwise a stored duration string is preferred, then audioPath, then
        // audioPathList.
        if (playData.isAvailable() && item.musicUrls != null) {
            if (item.musicUrls.size() == 1) {
                duration = IntentUtils.getMediaDurationSafe(item.musicUrls.get(0));
            } else {
                duration = calcDuration(item, true);
            }
        } else {
            // The stored string is used only when audioTimes is also present. For example, "200"
            // parses to 200, while "3:20" contains a colon, so pageDuration is parsed instead.
            if (!TextUtils.isEmpty(item.duration) && item.audioTimes != null) {
                try {
                    if (item.duration.contains(":")) {
                        // A missing or non-numeric value leaves the duration at 0, so the callback
                        // still runs.
                        duration = Integer.parseInt(item.pageDuration);
                    } else {
                        duration = Integer.parseInt(item.duration);
                    }
                } catch (NumberFormatException e) {
                    duration = 0;
                }
            } else {
                if (TextUtils.isEmpty(item.audioPath)) {
                    // An empty audioPath falls back to summing audioPathList.
                    duration = calcDuration(item, false);
                } else {
                    duration = IntentUtils.getMediaDurationSafe(item.audioPath);
                }
            }
        }

        int finalDuration = duration;
        // The result is handed back to the UI thread, since callbacks update views.
        post(() -> notifyDuration(valueCallback2, finalDuration));
    }
    /**
     * Receives taps on the speed button and, in the portrait layout, on the speed container.
     */
    public interface SpeedClickListener {
        void onSpeedClicked();
    }
}

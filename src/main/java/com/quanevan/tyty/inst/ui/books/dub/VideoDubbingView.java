/*
 * Drives a video dubbing screen. It looks up its views through the host activity, routes button
 * clicks and player completion to a DubListener, and switches between a dubbing state and a done
 * state that shows a preview player. setupListeners must run first, because it calls initViews,
 * which fills the view fields most other methods dereference. The main and preview players are
 * controlled separately, and the preview can move between its framed slot and the activity's
 * content root to toggle full screen, tracked by isFullScreen. release frees both players and
 * drops the activity; after that, methods that check the activity or the main player do nothing.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DubingVideoView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoFrameLayout;

import app.helper.ViewStyleHelper;

import app.shareselect.DubListener;

import tracking.ClickTracker;

public class VideoDubbingView {
    /**
     * Receives every event this class forwards: completion from either player, plus commit, reset,
     * retry and cancel clicks.
     */
    private DubListener callback;

    /**
     * Read by refreshPlayOriginalButton with inverted sense: false shows the play-original button,
     * true hides it.
     */
    public boolean originalEnabled = true;
    public boolean autoPlayEnabled = true;
    private boolean mainPaused;
    private boolean previewPaused;
    public TextView scoreText;
    public View videoContainer;
    private AutoFrameLayout itemLayout;
    public DubbingCaptionAdapter captionAdapter;
    public View dubbingIndicator;
    public View dubbingPreviewContainer;
    public View dubbingContainer;

    public DubingVideoView videoPlayer;
    public DubingVideoView previewPlayer;
    public ColorFiltImageView translateButton;
    public ColorFiltButton nextButton;
    public ColorFiltButton previewButton;
    public ColorFiltImageView backButton;
    public ColorFiltImageView playOriginalButton;
    public HackyViewPager captionPager;
    public RecyclerView receiveList;
    private BaseActivity activity;
    public ColorFiltButton commitButton;
    public AutoFrameLayout rightLayout;//用于控制宽高比

    /**
     * The activity's android.R.id.content frame; the preview player is re-parented here to fill
     * the window in full-screen mode.
     */
    private ViewGroup contentRoot;
    private ViewGroup previewLayout;//播放区域
    /**
     * True exactly while previewPlayer is a child of contentRoot; it flips only at the end of
     * toggleScreenMode.
     */
    private boolean isFullScreen = false;//全屏标记
    public View dubDoneController;
    /**
     * Package-visible; set true right before the next button moves captionPager forward one page.
     */
    boolean advancingPage = false;
    public ViewGroup scoreLayout;
    public TextView tvTitle;

    /**
     * Only stores its arguments; no view is looked up until setupListeners runs initViews.
     */
    VideoDubbingView(BaseActivity activity, DubListener callback) {
        this.activity = activity;
        this.callback = callback;

    }

    /**
     * Reads isFullScreen to choose a direction, then inverts it. Full screen moves the preview
     * player into contentRoot with larger controls and shows the exit button. Leaving restores it
     * to previewLayout with the smaller controls initViews also applies.
     */
    private void toggleScreenMode() {
        if (isFullScreen) {
            // Detaching happens before the params are rebuilt, so the phone branch below still
            // reads the FrameLayout params the player had in contentRoot.
            contentRoot.removeView(previewPlayer);
            FrameLayout.LayoutParams previewPlayerParma;
            // On a pad the player gets a fixed, centred 836 by 470 size (scaled). On a phone it
            // keeps its current params and gains a 7 margin on each side, which keeps the video
            // inside the container's border ring.
            if (ViewStyleHelper.isPadLayout(activity)) {
                previewPlayerParma = new FrameLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(836), AppBootstrap.appRuntime.dimenScaler.scaleX(470));
                previewPlayerParma.gravity = Gravity.CENTER;
            } else {
                // The copy constructor needs the player's current params to be
                // FrameLayout.LayoutParams, or this cast throws ClassCastException.
                previewPlayerParma = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) previewPlayer.getLayoutParams());
                previewPlayerParma.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(7), AppBootstrap.appRuntime.dimenScaler.scaleX(7), AppBootstrap.appRuntime.dimenScaler.scaleX(7), AppBootstrap.appRuntime.dimenScaler.scaleX(7));
            }
            previewPlayer.setLayoutParams(previewPlayerParma);
            moveViewTo(previewLayout, previewPlayer);
            // Among siblings, the container's higher elevation draws it after the player, so its
            // ring covers the video's edges.
            previewPlayer.setElevation(1);
            dubbingPreviewContainer.setElevation(2);
            previewPlayer.getIvScreenMode().setBackgroundResource(R.drawable.screen_mode_large);
            previewPlayer.getIvExitFull().setVisibility(View.GONE);
            // These 72 and 36 sizes with true match the call at the end of initViews, so the
            // windowed look is the same before and after a round trip.
            previewPlayer.updateControlSize(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(72),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(36),
                    true
            );

        } else {
            previewLayout.removeView(previewPlayer);
            // Adding first lets contentRoot give the player default params, which the phone branch
            // then copies with margins cleared. On a pad the player fills the content area.
            moveViewTo(contentRoot, previewPlayer);
            FrameLayout.LayoutParams previewPlayerParma;
            if (ViewStyleHelper.isPadLayout(activity)) {
                previewPlayerParma = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            } else {
                previewPlayerParma = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) previewPlayer.getLayoutParams());
                previewPlayerParma.setMargins(0, 0, 0, 0);

            }
            previewPlayer.setLayoutParams(previewPlayerParma);
            previewPlayer.getIvScreenMode().setBackgroundResource(R.drawable.screen_mode_small);
            previewPlayer.getIvExitFull().setVisibility(View.VISIBLE);
            previewPlayer.updateControlSize(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(80),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(48),
                    false
            );


        }
        isFullScreen = !isFullScreen;
    }

    /**
     * The longer side is divided by the shorter one, so orientation does not matter. For example,
     * 1920 by 1080 gives 1.7778, which is within 0.01 of 16/9 and returns true. 2340 by 1080 gives
     * 2.1667 and returns false.
     */
    public static boolean isWideScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // 检查宽高比是否接近16:9（1.777...）
        return Math.abs((float) Math.max(width, height) / Math.min(width, height) - 16f / 9f) < 0.01f;
    }


    /**
     * 转移目标view到另一个布局中
     */
    private void moveViewTo(ViewGroup targetParent, View changedView) {

        // ViewGroup.addView throws IllegalStateException for a child that still has a parent, so
        // any current parent is detached first.
        if (changedView.getParent() != null) {
            ((ViewGroup) changedView.getParent()).removeView(changedView);
        }
        targetParent.addView(changedView);
    }


    /**
     * Each background is a ring: the outer corners use outer, the border is border wide, the hole's
     * corners use inner, and the hole stays transparent so the video shows through. On a phone
     * that is a 28 corner, an 8 border and a 22 inner corner, all scaled.
     */
    private void applyRoundedBackgrounds() {
        final float outer = AppBootstrap.appRuntime.dimenScaler.scaleX(ViewStyleHelper.isPadLayout(activity) ? 24 : 28);
        final float inner = AppBootstrap.appRuntime.dimenScaler.scaleX(ViewStyleHelper.isPadLayout(activity) ? 20 : 22);
        final float border = AppBootstrap.appRuntime.dimenScaler.scaleX(ViewStyleHelper.isPadLayout(activity) ? 6 : 8);

        // RoundRectShape takes eight radii, an x and y pair for each of the four corners, so one
        // value repeated gives uniform round corners.
        float[] outerR = new float[]{outer, outer, outer, outer, outer, outer, outer, outer};
        // The RectF values are distances in from the left, top, right and bottom edges, so the
        // hole sits border pixels inside the outline on every side.
        RectF inset = new RectF(border, border, border, border);
        float[] innerR = new float[]{inner, inner, inner, inner, inner, inner, inner, inner};
        RoundRectShape rrShape = new RoundRectShape(outerR, inset, innerR);

        ShapeDrawable dubbingBg = new ShapeDrawable(rrShape);
        dubbingBg.getPaint().setColor(Color.parseColor("#FBF5D7"));
        dubbingBg.getPaint().setAntiAlias(true);
        dubbingContainer.setBackground(dubbingBg);
        ViewStyleHelper.applyOverlay(videoPlayer, AppBootstrap.appRuntime.dimenScaler.scaleX(5));
        ViewStyleHelper.applyOverlay(findView(R.id.video_dubbing_videoplayer_rl), ViewStyleHelper.isPadLayout(activity) ? 24 : 28);

        //preview

        final float previewOuter = AppBootstrap.appRuntime.dimenScaler.scaleX(ViewStyleHelper.isPadLayout(activity) ? 26 : 28);
        // The preview ring uses previewOuter outside (26 pad, 28 phone) and reuses outer for the hole.
        float[] outerR2 = new float[]{previewOuter, previewOuter, previewOuter, previewOuter, previewOuter, previewOuter, previewOuter, previewOuter};
        RectF inset2 = new RectF(border, border, border, border);
        float[] innerR2 = new float[]{outer, outer, outer, outer, outer, outer, outer, outer};
        RoundRectShape rrShape2 = new RoundRectShape(outerR2, inset2, innerR2);

        ShapeDrawable dubbingBg2 = new ShapeDrawable(rrShape2);
        dubbingBg2.getPaint().setColor(Color.parseColor("#FBF5D7"));
        dubbingBg2.getPaint().setAntiAlias(true);
        dubbingPreviewContainer.setBackground(dubbingBg2);
        ViewStyleHelper.applyOverlay(previewPlayer, AppBootstrap.appRuntime.dimenScaler.scaleX(5));
        ViewStyleHelper.applyOverlay(findView(R.id.video_dubbing_videoplayer_layout_preview), ViewStyleHelper.isPadLayout(activity) ? 26 : 28);
    }

    /**
     * All three must hold. Only assessType values (defaultRetryCount2) below 2 allow evaluation.
     */
    public boolean isEvaluateAvailable() {
        // The && chain short-circuits, so the institution check runs only when the first two
        // conditions pass.
        return AppBootstrap.appRuntime.defaultRetryCount2 < 2 && AppBootstrap.subjectModelConfig.isDubSupportEvaluate && AppBootstrap.userSession.institution.canEvaluate();
    }

    /**
     * Besides toggling the button, this always pauses the main player whenever one exists.
     */
    public void refreshPlayOriginalButton() {
        if (!originalEnabled) {
            playOriginalButton.setVisibility(View.VISIBLE);
        } else {
            playOriginalButton.setVisibility(View.GONE);
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Same effect as playAtSpeed(1): the button is hidden and the main player resumes at normal
     * speed.
     */
    public void resetPlayback() {
        playOriginalButton.setVisibility(View.GONE);
        if (videoPlayer != null) {
            videoPlayer.setPlaybackParameters(1);
            videoPlayer.play();
        }
    }

    /**
     * The speed is passed straight to the player as its playback rate; the play-original button is
     * hidden in any case.
     */
    public void playAtSpeed(float speed) {
        playOriginalButton.setVisibility(View.GONE);

        if (videoPlayer != null) {
            videoPlayer.setPlaybackParameters(speed);
            videoPlayer.play();
        }
    }

    public void pausePreview() {
        if (previewPlayer != null) {
            previewPlayer.pause();
        }
    }

    public void seekMainTo(long position) {
        if (videoPlayer != null) {
            videoPlayer.seekTo(position);
        }
        // Logs the requested position even when there is no main player.
        Log.i("VideoDubbingView", "seekTo: " + position);
    }

    public void notifyActivity() {
        // activity is null after release, so this guard turns late calls into no-ops.
        if (activity == null) {
            return;
        }
        activity.dismissLoading();
    }

    /**
     * Must run after the activity's layout is set and before any method that touches the view
     * fields. The order inside matters too: rightLayout and itemLayout are found before
     * adjustLayoutRatio, and the containers and both players before applyRoundedBackgrounds.
     */
    public void initViews() {
        scoreLayout = findView(R.id.layout_score);
        tvTitle = findView(R.id.tv_title);
        contentRoot = findView(android.R.id.content);
        previewLayout = findView(R.id.video_dubbing_videoplayer_layout_preview);
        scoreText = findView(R.id.tv_score);
        videoContainer = findView(R.id.video_dubbing_videoview_conatiner);
        translateButton = findView(R.id.iv_translate);

        dubbingContainer = findView(R.id.dubbint_videoview_conatiner);
        dubbingPreviewContainer = findView(R.id.dubbint_videoview_conatiner_preview);
        playOriginalButton = findView(R.id.video_dubbing_play_original_btn);
        dubbingIndicator = findView(R.id.view_dubbing_indicator);
        itemLayout = findView(R.id.layout_item);

        receiveList = findView(R.id.receive_item);
        View itemLeft = findView(R.id.item_left);
        View itemRight = findView(R.id.item_right);
        // The receive list is optional in the layout. When it exists, item_left and item_right are
        // assumed to exist too, and they are shown only while the list is scrolling.
        if (receiveList != null) {
            itemLeft.setVisibility(View.GONE);
            itemRight.setVisibility(View.GONE);
            receiveList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Any state other than idle, whether dragging or settling, counts as scrolling
                    // and shows both side views.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        itemLeft.setVisibility(View.GONE);
                        itemRight.setVisibility(View.GONE);
                    } else {
                        itemLeft.setVisibility(View.VISIBLE);
                        itemRight.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
        nextButton = findView(R.id.btn_next);
        videoPlayer = findView(R.id.video_dubbing_videoplayer);
        videoPlayer.setHindCompletionView();
        videoPlayer.initControls();
        // Of the four callbacks, only completion is forwarded. The preview listener forwards to
        // the same onCompletion, so the callback cannot tell which player finished.
        videoPlayer.setListener(new DubingVideoView.Listener() {
            @Override
            public void onPrepared(long duration) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted() {
                callback.onCompletion();
            }

            @Override
            public void onProgress(long duration) {

            }
        });
        previewPlayer = findView(R.id.video_dubbing_videoplayer_preview);
        previewPlayer.setListener(new DubingVideoView.Listener() {
            @Override
            public void onPrepared(long duration) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted() {
                callback.onCompletion();

            }

            @Override
            public void onProgress(long duration) {

            }
        });

        previewPlayer.getIvScreenMode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                toggleScreenMode();
            }
        });
        // Both the screen-mode button and the exit button toggle; the exit button is visible only
        // in full screen, so from there either one leaves.
        previewPlayer.getIvExitFull().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                toggleScreenMode();
            }
        });
        // Double tap is turned off for the main player only; the preview player keeps its default.
        videoPlayer.setEnabledDoubleTap(false);
        captionPager = findView(R.id.video_dubbing_caption_vp);
        previewButton = findView(R.id.video_dubbing_previwe_btn);
        dubDoneController = findView(R.id.video_dubbing_dub_done_controller);

        rightLayout = findView(R.id.layout_right);
        // Runs here, right after rightLayout is found, because it reads that field and itemLayout.
        adjustLayoutRatio();

        commitButton = findView(R.id.video_dubbing_commit_btn);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                callback.onCommit();
            }
        });
        backButton = findView(R.id.video_dubbing_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                callback.onReset();
            }
        });
        // The next button is optional in the layout. When present, it advances captionPager by one
        // page.
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // getAdapter() is dereferenced here, so the pager needs an adapter before the
                    // button is tapped.
                    if (captionPager.getCurrentItem() < captionPager.getAdapter().getCount()) {
                        advancingPage = true;
                        captionPager.setCurrentItem(captionPager.getCurrentItem() + 1);
                    }
                }
            });
        }
        // Must come after both containers and both players are found, since it sets backgrounds
        // and overlays on them.
        applyRoundedBackgrounds();
        // Starts the preview player with the windowed control sizes, matching the state
        // isFullScreen = false describes.
        previewPlayer.updateControlSize(
                AppBootstrap.appRuntime.dimenScaler.scaleX(72),
                AppBootstrap.appRuntime.dimenScaler.scaleX(36),
                true
        );
    }

    public long getMainPosition() {
        if (videoPlayer != null) {
            return videoPlayer.getCurrentPosition();
        }
        // Zero stands in for the position once release has nulled the main player.
        return 0;
    }

    public long getMainDuration() {
        if (videoPlayer != null) {
            return videoPlayer.getDuration();
        }
        return 0;
    }

    public boolean isMainPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    /**
     * Calls initViews itself, so calling initViews separately as well would look up views and add
     * listeners a second time.
     */
    public void setupListeners() {
        initViews();
        dubbingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                callback.onRetry();
            }
        });
        // The dubbing container and the play-original button both report onRetry.
        playOriginalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                callback.onRetry();
            }
        });

        // The preview button reports onCancel, not a preview action.
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                callback.onCancel();
            }
        });
    }

    /**
     * Mirrors showDubbingState: it shows the preview player, commit button and done controls, and
     * hides the dubbing controls and the main video container.
     */
    public void showDoneState() {
        previewButton.setVisibility(View.GONE);
        previewPlayer.setVisibility(View.VISIBLE);
        commitButton.setVisibility(View.VISIBLE);
        dubDoneController.setVisibility(View.VISIBLE);

        if (itemLayout != null) {
            itemLayout.setVisibility(View.GONE);
        }
        tvTitle.setVisibility(View.VISIBLE);
        translateButton.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);
        // Restarts the main player at normal speed even though its container was just hidden.
        resetPlayback();

    }

    public void showDubbingState() {
        videoContainer.setVisibility(View.VISIBLE);
        dubDoneController.setVisibility(View.GONE);
        previewPlayer.setVisibility(View.GONE);
        commitButton.setVisibility(View.GONE);
        previewButton.setVisibility(View.VISIBLE);
        // The preview is paused, not stopped, when it is hidden.
        pausePreview();

        if (itemLayout != null) {
            itemLayout.setVisibility(View.VISIBLE);
        }
        tvTitle.setVisibility(View.GONE);
        translateButton.setVisibility(View.VISIBLE);

    }


    /**
     * Both players are released, but only videoPlayer is nulled. After this, findView and
     * everything that dereferences activity would fail.
     */
    protected void release() {
        if (videoPlayer != null) {
            videoPlayer.release();

        }
        if (previewPlayer != null) {
            previewPlayer.release();
        }
        // Clearing activity makes notifyActivity and notifyActivityCompleted return early from now
        // on.
        activity = null;
        videoPlayer = null;
    }

    /**
     * Pauses each existing player and calls notifyActivity once per player, so loading may be
     * dismissed twice.
     */
    protected void pauseAll() {
        if (videoPlayer != null) {
            mainPaused = false;
            videoPlayer.pause();
            notifyActivity();

        }
        if (previewPlayer != null) {
            previewPaused = false;
            previewPlayer.pause();
            notifyActivity();
        }
    }

    /**
     * Same flag and notify steps as pauseAll but without pausing either player.
     */
    protected void clearReadyFlags() {
        if (videoPlayer != null) {
            mainPaused = false;
            notifyActivity();
        }
        if (previewPlayer != null) {
            previewPaused = false;
            notifyActivity();
        }
    }

    /**
     * Same as pauseAll except that the activity is notified before each pause rather than after.
     */
    protected void stopAll() {
        if (videoPlayer != null) {
            mainPaused = false;
            notifyActivity();
            videoPlayer.pause();

        }
        if (previewPlayer != null) {
            previewPaused = false;
            notifyActivity();
            previewPlayer.pause();
        }

    }

    public void setMainVideoPath(String videoPath) {
        if (videoPlayer != null) {
            // Unmutes before loading the new path, so a previous setMainMute(true) does not carry
            // over to the new video.
            videoPlayer.setMute(false);
            videoPlayer.setLocalPath(videoPath);
        }
    }

    /**
     * No null check, unlike the main-player setter, so initViews must have run and the preview
     * player must exist.
     */
    public void setPreviewVideoPath(String localPath) {
        previewPlayer.setMute(false);
        previewPlayer.setLocalPath(localPath);
    }

    public void resetPreviewPlayback() {
        if (previewPlayer != null) {
            previewPlayer.setPlaybackParameters(1f);
            previewPlayer.play();
        }
    }

    public void seekPreviewTo(long position) {
        if (previewPlayer != null) {
            previewPlayer.seekTo(position);
        }
        Log.i("VideoDubbingView", "seekTo2: " + position);
    }

    /**
     * Calls stopPlayback rather than the pause that pausePreview uses.
     */
    public void pausePreviewPlayer() {
        if (previewPlayer != null) {
            previewPlayer.stopPlayback();
        }
    }

    /**
     * Only screens that are not 16:9 get fixed ratios. A 16:9 screen keeps whatever the layout
     * declared.
     */
    public void adjustLayoutRatio() {
        if (!isWideScreen(activity)) {
            if (rightLayout != null) {
                AutoConstraintLayout.LayoutParams layoutParams = (AutoConstraintLayout.LayoutParams) rightLayout.getLayoutParams();
                // The "w," prefix makes ConstraintLayout compute width from height; for example, a
                // height of 477 gives a width of 512.
                layoutParams.dimensionRatio = "w,512:477";
                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(1), 0, 0, 0);
                rightLayout.setLayoutParams(layoutParams);
            }
            if (itemLayout != null) {
                // The cast needs itemLayout's params to be AutoConstraintLayout.LayoutParams. With
                // "w,1078:68", a height of 68 gives a width of 1078.
                ConstraintLayout.LayoutParams itemLayoutParam = (AutoConstraintLayout.LayoutParams) itemLayout.getLayoutParams();
                itemLayoutParam.dimensionRatio = "w,1078:68";
                itemLayout.setLayoutParams(itemLayoutParam);
            }
        }
    }

    public void setMainMute(boolean mute) {
        if (videoPlayer != null) {
            videoPlayer.setMute(mute);
        }
    }

    /**
     * Does nothing once release has cleared activity.
     */
    public void notifyActivityCompleted() {
        if (activity == null) {
            return;
        }
        activity.showLoadingOnUi();
    }

    /**
     * TYPE is inferred from the assignment target, so an id that points at a different view class
     * fails with ClassCastException where the result is assigned.
     */
    private <TYPE extends View> TYPE findView(@IdRes int id) {
        return activity.findView2(id);
    }


}

/*
 * Plays a lesson's video beside a list of its captions, highlights and centres the caption that
 * matches the playback time, and seeks the video when a caption is tapped. onCreate reads the
 * dubbing parameter and inflates a phone or pad layout. It then builds the caption list from the
 * lesson's timeline, downloads the video, loads it on the main thread and switches to full screen.
 * Progress callbacks from the video view go through updateCurrentCaption, which sets currentIndex,
 * rebinds the list and scrolls it. A drag by the user pauses that auto-follow until five seconds
 * after the list stops moving.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.SDubItem;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DubingVideoView;
import com.quanevan.tyty.inst.ui.group.ShowOnlyOneDialog;
import com.zhy.autolayout.AutoFrameLayout;

import app.download3.DownloadResult;

import app.device.ScreenHelper;
import app.device.SizeUtils;

import app.helper.ViewStyleHelper;

import app.session.ListCallback;
import app.session.PagedLoader;

import download2.ResultCallback;

import com.quanevan.tyty.common.customView.MaxHeightAttr;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

public class DubingActivity extends BaseActivity implements DubingVideoView.VideoListener {

    /**
     * Hidden for out-of-time and lecture-book open modes; otherwise a tap opens
     * VideoDubbingActivity with dubParam.
     */
    private AutoFrameLayout goDubLayout;
    private TextView goDubText;

    // 标题
    private TextView titleText;

    /**
     * 视频
     */
    private DubingVideoView videoView;

    /**
     * videoContainer holds the video inline, and contentContainer is the window's content frame,
     * which holds it in full screen.
     */
    private ViewGroup videoContainer;
    private ViewGroup contentContainer;

    /**
     * 字幕列表
     */
    private RecyclerView captionRecycler;

    /**
     * 字幕列表数据
     */
    private RecyclerViewBinder<SDubItem, CaptionViewHolder> captionBinder;
    /**
     * 绘本实体
     */
    private BVStoryBook storyBook;

    /**
     * 课程数据
     */
    private Lesson lesson;

    /**
     * 字幕列表平滑滚动
     */
    private LinearSmoothScroller smoothScroller;

    /**
     * 当前字幕的下标
     */
    private int currentIndex = -1;

    /**
     * 保存位置对应的 item view
     */
    private SparseArray<View> itemViewMap = new SparseArray<>();

    /**
     * 保存位置对应的时间区间
     */
    private SparseArray<TimeRange> rangeMap = new SparseArray<>();

    /**
     * 字幕列表是否有用户手动操作
     */
    private boolean userScrolling = false;

    /**
     * 是否是手机模式
     */
    private boolean isPhone = true;

    /**
     * 过期绘本提示弹窗
     */
    private ShowOnlyOneDialog outTimeDialog;

    /**
     * Bound to the main looper, so resetScrollRunnable runs on the UI thread; its pending posts
     * are removed in cancelResetScroll and onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted 5000 ms after a user drag settles. It clears userScrolling and, only if the video is
     * still playing, scrolls straight to currentIndex.
     */
    private Runnable resetScrollRunnable = new Runnable() {
        @Override
        public void run() {
            userScrolling = false;
            // 如果视频还在播放，恢复自动滚动
            if (videoView.isPlaying()) {
                smoothScrollTo(currentIndex);
            }
        }
    };

    /**
     * Keeps a caption's in and out times as the raw strings from SDubItem; bindHolder keeps one
     * per adapter position in rangeMap and sets it as the row view's tag.
     */
    private static class TimeRange {

        String timelineIn;

        String timelineOut;

        TimeRange(String timelineIn, String timelineOut) {
            this.timelineIn = timelineIn;
            this.timelineOut = timelineOut;
        }
    }

    /**
     * Read from the "kVideoDubbingParam" extra; it is used to build the story book and to launch
     * VideoDubbingActivity.
     */
    private BVPhotoshowParameter dubParam;

    /**
     * False until onCreate's toggle enters full screen; toggleFullScreen flips it after moving the
     * view.
     */
    private boolean fullScreen;

    /**
     * Only acts for a non-negative currentIndex, and does nothing while the user is dragging or
     * inside the five-second grace period. The running scroll is stopped before a new one starts,
     * so two scrolls never compete for the list.
     */
    private void scrollToCurrentCaption() {
        // 下标有效时
        if (currentIndex >= 0 && currentIndex <= lesson.getUgcTimeline().items.size()) {
            // 如果用户自己有操作，则不做自动滚动处理
            if (userScrolling) {
                // Auto-follow stays off until resetScrollRunnable or a caption tap clears
                // userScrolling.
                return;
            }
            // 停止任何正在进行的滚动
            captionRecycler.stopScroll();

            smoothScrollTo(currentIndex);
        }
    }

    /**
     * Drops a pending resetScrollRunnable. A new drag or a caption tap then starts from a clean
     * state, and an older timer cannot fire later.
     */
    private void cancelResetScroll() {
        handler.removeCallbacks(resetScrollRunnable);
        Log.d("DubingActivity", "clear set touch tag handler");
    }

    /**
     * isPhone has to be decided before this runs, because it picks which layout the stub inflates.
     * Every findView2 lookup below depends on that inflated layout.
     */
    private void initViews() {
        ViewStub stub = findViewById(R.id.play_include);
        int layoutId = isPhone ? R.layout.phone_dubbing_layout : R.layout.pad_dubbing_layout;
        stub.setLayoutResource(layoutId);
        stub.inflate();

        titleText = (TextView) findView2(R.id.tv_title);
        videoContainer = (ViewGroup) findView2(R.id.dubbint_videoview_conatiner);
        videoView = (DubingVideoView) findView2(R.id.dubbing_videoplayer);
        captionRecycler = (RecyclerView) findView2(R.id.activity_dubbing_rcv);
        if (isPhone) {
            // The top margin is applied in a post, so it runs after the container has been
            // attached and laid out.
            applyVideoContainerPadding();
        }
        if (this.isPhone) {
            captionRecycler.setPadding(0, 0, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20));
        } else {
            // On pads both side paddings centre a column of scaled 510 plus scaled 30. For
            // example, if both scalers returned their input on a 2000 px wide screen, each side
            // would get 1000 - 255 - 15 = 730 px, which leaves 540 px in the middle.
            captionRecycler.setPadding(
                    ViewStyleHelper.getScreenSize(getHostActivity())[0] / 2 - AppBootstrap.appRuntime.dimenScaler.scaleX(510) / 2 - SizeUtils.scaleWidth(30) / 2,
                    0,
                    ViewStyleHelper.getScreenSize(getHostActivity())[0] / 2 - AppBootstrap.appRuntime.dimenScaler.scaleX(510) / 2 - SizeUtils.scaleWidth(30) / 2,
                    0
            );
        }

        // The window's content frame; toggleFullScreen moves the video view here to fill the
        // screen.
        contentContainer = (ViewGroup) findView2(android.R.id.content);

        // 返回按钮
        findView2(R.id.dubbing_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                finish();
            }
        });

        goDubLayout = (AutoFrameLayout) findView2(R.id.dubbing_go_dub);
        goDubText = (TextView) findView2(R.id.tv_goto_dub);

        SkinUtils.setText(goDubText, R.string.video_captions_button_dub);

        // 跳转到配音
        goDubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Without a dubbing parameter the button tap is only tracked and nothing is
                // launched.
                if (dubParam != null) {
                    VideoDubbingActivity.launch(DubingActivity.this, dubParam);
                }
            }
        });

        // Item spacing differs by device: the divider gets 0 and scaled 20 on phones, and scaled
        // 30 and 0 on pads.
        captionRecycler.addItemDecoration(
                new CommonItemDivider(
                        isPhone
                                ? SizeUtils.scaleWidth(0)
                                : SizeUtils.scaleWidth(30),
                        isPhone
                                ? SizeUtils.scaleWidth(20)
                                : SizeUtils.scaleWidth(0)
                )
        );
    }

    /**
     * 更新当前字幕并滚动到视图中央
     *
     * @param position 当前播放时间（ms）
     */
    private void updateCurrentCaption(long position) {
        // 毫秒转秒
        float floatSeconds = (float) position / 1000;
        // An empty timeline has nothing to highlight, and the first-item and last-item lookups
        // below would fail on it.
        if (lesson.getUgcTimeline().items.size() == 0) {
            return;
        }
        // 第一条
        SDubItem firstItem = lesson.getUgcTimeline().items.get(0);
        // 最后一条
        SDubItem lastItem = lesson.getUgcTimeline().items.get(lesson.getUgcTimeline().items.size() - 1);

        // 直接判断时间
        if (floatSeconds <= Float.valueOf(firstItem.timelineOut)) {
            // Any time up to the first caption's out time, including before it starts, selects
            // index 0; for example, 1500 ms is 1.5 s, which selects index 0 when the first out
            // time is "2.0".
            if (currentIndex != 0) {
                currentIndex = 0;
                // Rebinding lets bindHolder recolour the old and the new current row. It only
                // happens when the index changes, so repeated progress ticks inside one caption
                // cost nothing.
                captionBinder.notifyDataChanged();
                // 滚动到新条目
                scrollToCurrentCaption();
            }
            return;
        }

        // Any time at or after the last caption's in time selects the last index, so the loop
        // below only sees times between the first caption's end and the last caption's start.
        if (floatSeconds >= Float.valueOf(lastItem.timelineIn)) {
            if (currentIndex != lesson.getUgcTimeline().items.size() - 1) {
                currentIndex = lesson.getUgcTimeline().items.size() - 1;
                captionBinder.notifyDataChanged();
                // 滚动到新条目
                scrollToCurrentCaption();
            }
            return;
        }

        // 需要判断区间
        for (int i = 0; i < lesson.getUgcTimeline().items.size(); i++) {
            // Each caption owns the span from its own in time to the next caption's in time, so a
            // gap between captions keeps the earlier one highlighted. For example, with in times
            // 0, 3 and 7 s, a first out time of 2.5 s and a time of 5.2 s, index 1 is chosen.
            float itemStartTime = Float.valueOf(lesson.getUgcTimeline().items.get(i).timelineIn);

            float itemNextStartTime = Float.valueOf(lesson.getUgcTimeline().items.get(i + 1).timelineIn);
            // Because both ends are inclusive, a time exactly on the next caption's in time
            // matches the earlier caption first.
            if (floatSeconds >= itemStartTime && floatSeconds <= itemNextStartTime) {
                if (currentIndex != i) {
                    currentIndex = i;
                    captionBinder.notifyDataChanged();
                    // 滚动到新条目
                    scrollToCurrentCaption();
                }
                break;
            }
        }
    }

    /**
     * 跳转到选中字幕的时间点
     *
     * @param caption 字幕
     */
    private void seekToCaption(SDubItem caption) {
        // Any failure, such as a non-numeric in time, is caught and only printed, and the video is
        // left where it was.
        try {
            // 转成double
            double dTimelineIn_s = Double.parseDouble(caption.timelineIn);
            // For example, "3.5" parses to 3.5 s, becomes 3500 ms and then 3501 ms. The extra
            // millisecond lands just past the boundary, where updateCurrentCaption's inclusive
            // test would otherwise select the previous caption.
            Log.d("DubingActivity", "parseDouble dTimelineIn = " + dTimelineIn_s);
            // 转换成毫秒 + 额外 1 毫秒
            long lTimelineIn = (long) (dTimelineIn_s * 1000) + 1;
            Log.d("DubingActivity", "lTimelineIn = " + lTimelineIn);

            // A caption tap cancels any pending resume and turns auto-follow back on at once, so
            // the list can follow the seek.
            cancelResetScroll();
            userScrolling = false;
            // 触发视频播放，播放
            if (!videoView.isPlaying()) {
                // Playback is started if it was paused, so the seek plays from the tapped caption.
                videoView.play();
            }

            seekVideo(lTimelineIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is detached from its current parent first, because Android refuses to add a view
     * that still has a parent.
     */
    private void moveViewToGroup(ViewGroup group, View view) {
        if (view.getParent() != null) {
            ViewGroup parentGroup = (ViewGroup) view.getParent();
            parentGroup.removeView(view);
        }
        group.addView(view);
    }

    /**
     * The path must be set before load; the download callback calls this on the main handler.
     */
    private void setVideoPath(String path) {
        videoView.setLocalPath(path);
        videoView.load();
    }

    /**
     * If currentIndex is already the last caption, updateCurrentCaption will not change the index
     * or scroll, so this scroll is triggered here instead.
     */
    private void seekVideo(long time) {
        videoView.seekTo(time);
        //视频到最后一条字幕时，滚动到最后一条
        if (currentIndex == lesson.getUgcTimeline().items.size() - 1) {
            scrollToCurrentCaption();
        }
    }

    private void initCaptionList() {
        captionBinder = new RecyclerViewBinder<>(
                this,
                captionRecycler,
                null,
                isPhone ? -1 : 3,
                1
        );

        // The loader hands back the whole timeline in one call and ignores the page index and
        // size; missing lesson or timeline data is delivered as a null list.
        captionBinder.setup(
                new PagedLoader<SDubItem>() {
                    @Override
                    public void loadPage(int idx, int sz, ListCallback<SDubItem> callback) {
                        if (lesson == null || lesson.getUgcTimeline() == null || lesson.getUgcTimeline().items == null) {
                            callback.onDataLoaded(null, null);
                            return;
                        }
                        callback.onDataLoaded(lesson.getUgcTimeline().items, null);
                    }
                },
                new ViewHolderBinder<SDubItem, CaptionViewHolder>() {

                    private void onCaptionClick(SDubItem item, View v) {
                        ClickTracker.onClick(v);

                        seekToCaption(item);
                    }

                    @Override
                    public void bindHolder(CaptionViewHolder holder, int position, SDubItem item) {
                        // Pad rows can wrap the text in a NestedScrollView, and a recycled row
                        // would otherwise keep the scroll offset of the caption it showed before.
                        if (holder.textLayout instanceof NestedScrollView) {
                            holder.textLayout.scrollTo(0, 0);
                        }
                        if (holder.contentLayout != null) {
                            // contentLayout is null-checked because the row layout may not contain
                            // it; a tap there is tracked and then seeks.
                            holder.contentLayout.setOnClickListener(v -> onCaptionClick(item, v));
                        }

                        // 处理过后的字幕
                        String disPlayText = item.orgText;
                        // 如果末尾有换行，去掉
                        if (!TextUtils.isEmpty(disPlayText) && disPlayText.endsWith("\n")) {
                            // Only one trailing newline is removed; for example, "Hi\n\n" becomes
                            // "Hi\n".
                            disPlayText = disPlayText.substring(0, disPlayText.length() - 1);
                        }

                        // 字幕
                        holder.subtitleText.setText(disPlayText);
                        // The translation view is hidden when the translation text is null or
                        // empty.
                        holder.transText.setVisibility(TextUtils.isEmpty(item.transText) ? View.GONE : View.VISIBLE);
                        // 译文
                        holder.transText.setText(item.transText);
                        // The current row gets its own text colours, and all other rows use the
                        // skin's light colour.
                        holder.subtitleText.setTextColor(currentIndex == position ? Color.parseColor("#984418") : SkinUtils.getColor(R.color.ls_color_light));
                        holder.transText.setTextColor(currentIndex == position ? Color.parseColor("#C18B66") : SkinUtils.getColor(R.color.ls_color_light));

                        // 如果是当前
                        if (currentIndex == position) {
                            // The root background is reset on every bind, so a recycled row never
                            // keeps the highlight of its earlier position.
                            ViewStyleHelper.setSolidGradientBackground(
                                    holder.rootLayout,
                                    Color.parseColor("#FFB043"),
                                    AppBootstrap.appRuntime.dimenScaler.scaleX(20)
                            );
                        } else {
                            ViewStyleHelper.setSolidGradientBackground(
                                    holder.rootLayout,
                                    Color.parseColor("#FFF6DA"),
                                    AppBootstrap.appRuntime.dimenScaler.scaleX(20)
                            );
                        }

                        // 保存最新的时间区间
                        if (rangeMap.get(position) == null) {
                            // Each position keeps a single TimeRange, which is created once and
                            // then updated in place when the position is bound again.
                            rangeMap.put(position, new TimeRange(
                                    item.timelineIn,
                                    item.timelineOut
                            ));
                        } else {
                            TimeRange range = rangeMap.get(position);
                            range.timelineIn = item.timelineIn;
                            range.timelineOut = item.timelineOut;
                            rangeMap.put(position, range);
                        }

                        holder.itemView.setTag(rangeMap.get(position));

                        // 保存view引用
                        int index = itemViewMap.indexOfValue(holder.itemView);

                        // A recycled row view may still be stored under its old position, and
                        // removing that entry keeps each view under one key only. For example, a
                        // view bound at 2 and then at 9 ends up stored only under 9.
                        if (index != -1) {
                            itemViewMap.removeAt(index);
                        }

                        itemViewMap.put(position, holder.itemView);
                    }

                    @Override
                    public CaptionViewHolder createHolder(ViewGroup parentView, int viewType) {
                        // The row layout follows isPhone, and the view type is passed on to the
                        // holder.
                        return new CaptionViewHolder(
                                isPhone ? R.layout.item_dub_subtitling : R.layout.item_dub_subtitling_pad,
                                parentView,
                                viewType,
                                isPhone
                        );
                    }
                }, -1
        );

        // A tap on the whole row also seeks, just like the contentLayout listener set in
        // bindHolder.
        captionBinder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<SDubItem, CaptionViewHolder>() {
            @Override
            public void onItemClick(CaptionViewHolder vh, int position, SDubItem item) {
                seekToCaption(item);
            }
        });

        // refresh runs the loader above, which fills the list in one call; the height limit is
        // then applied with mode 0 on phones and 1 on pads.
        captionBinder.refresh();
        MaxHeightAttr.apply(captionRecycler, isPhone ? 0 : 1);
    }

    /**
     * A single LinearSmoothScroller is reused, with its target set before each start; this
     * requires initSmoothScroller to have run and the list to have a layout manager.
     */
    private void smoothScrollTo(int index) {
        smoothScroller.setTargetPosition(index);
        captionRecycler.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    /**
     * Entering full screen moves the video into the content frame, shows the exit button and uses
     * control sizes 80 and 48. Leaving moves it back into videoContainer, hides the exit button
     * and uses 72 and 36. The flag is flipped only after the move.
     */
    private void toggleFullScreen() {
        if (fullScreen) {
            contentContainer.removeView(videoView);
            moveViewToGroup(videoContainer, videoView);
            videoView.getIvScreenMode().setBackgroundResource(R.drawable.screen_mode_large);
            videoView.getIvExitFull().setVisibility(View.GONE);
            videoView.updateControlSize(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(72),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(36),
                    true
            );
        } else {
            videoContainer.removeView(videoView);
            moveViewToGroup(contentContainer, videoView);
            videoView.getIvScreenMode().setBackgroundResource(R.drawable.screen_mode_small);
            videoView.getIvExitFull().setVisibility(View.VISIBLE);
            videoView.updateControlSize(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(80),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(48),
                    false
            );
        }
        fullScreen = !fullScreen;
    }

    /**
     * The request only acts while in full screen, so it can never switch full screen on.
     */
    @Override
    public void onExitFullScreenRequest() {
        if (fullScreen) {
            toggleFullScreen();
        }
    }

    /**
     * In full screen, the first back press leaves full screen instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (fullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The screen only opens when appRuntime reports a tablet; otherwise a dialog says the function
     * is unsupported. The extra key must match the one that onCreate reads.
     */
    public static void launch(BaseActivity activity, BVPhotoshowParameter dubParam) {
        if (!AppBootstrap.appRuntime.isTablet) {
            MessageDialog.showSimple(
                    activity,
                    "",
                    SkinUtils.getString(R.string.message_unsupport_function),
                    SkinUtils.getString(R.string.button_q_ding),
                    null
            );
            return;
        }

        Intent intent = new Intent(activity, DubingActivity.class);
        intent.putExtra("kVideoDubbingParam", dubParam);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tablet or a large screen switches to the pad layout; this must come before initViews,
        // which reads isPhone.
        if (ScreenHelper.isTablet() || ScreenHelper.isLargeScreen(getHostActivity())) {
            isPhone = false;
        }
        setContentView(R.layout.activity_dubbing);
        dubParam = (BVPhotoshowParameter) getIntent().getSerializableExtra("kVideoDubbingParam");
        // Views are inflated before the book is checked, so the later finish calls happen on a
        // fully built screen.
        initViews();

        PhotoShowBookView photoShowBookView = dubParam.createPhotoshow();
        // Only story books have the lesson timeline this screen needs; anything else closes the
        // screen.
        if (photoShowBookView == null || !(photoShowBookView instanceof BVStoryBook)) {
            finish();
            return;
        }
        storyBook = (BVStoryBook) photoShowBookView;
        lesson = storyBook.getLesson();
        // Without timeline items there are no captions, so the screen closes.
        if (lesson.getUgcTimeline() == null || lesson.getUgcTimeline().items == null) {
            finish();
            return;
        }

        titleText.setText(lesson.getTitle());

        // Order matters here: the scroller needs captionRecycler from initViews, and the caption
        // list needs lesson to be set.
        initSmoothScroller();
        initCaptionList();
        addScrollListener();

        /**
         * 过期绘本仅复习，隐藏配音按钮
         */
        if (storyBook != null) {
            // 过期绘本
            if (storyBook.getOpenMode() == eOpenMode.outTime) {
                // Out-of-time books are review only, so the dub button is hidden and a notice may
                // be shown.
                goDubLayout.setVisibility(View.GONE);

                // The notice appears until the user ticks its checkbox and confirms, which stores
                // the choice in kidsSetting.
                if (!AppBootstrap.kidsSetting.not_showAgain_outtime_review) {
                    outTimeDialog = new ShowOnlyOneDialog(getHostActivity());

                    outTimeDialog.setMessage(SkinUtils.getString(R.string.message_exercise_out_time_only_review));
                    outTimeDialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
                    outTimeDialog.setClickListener(new ShowOnlyOneDialog.DialogClickListener() {
                        @Override
                        public void onClick() {
                            if (videoView != null) {
                                // Confirming the notice loads the video again.
                                videoView.load();
                            }
                            if (outTimeDialog.isOnlyOneChecked()) {
                                AppBootstrap.kidsSetting.not_showAgain_outtime_review = true;
                                AppBootstrap.kidsSetting.save();
                            }
                        }
                    });

                    outTimeDialog.show();
                }
            } else if (storyBook.getOpenMode() == eOpenMode.lectureBook) {
                // Lecture books also hide the dub button, without showing a notice.
                goDubLayout.setVisibility(View.GONE);
            }
        }

        // The video is fetched with priority; on success its local path is applied through the
        // main handler so the video view is changed on the main thread, and on failure the screen
        // closes.
        AppBootstrap.storageManager.downloadWithRefresh(
                lesson.getVideoUrl(),
                false,
                eDownloadQuene.priority,
                null,
                null,
                new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean success, DownloadResult result) {
                        if (success) {
                            AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setVideoPath(result.path);
                                }
                            });
                        } else {
                            finish();
                        }
                    }
                }
        );

        // Registering this activity as the listener routes progress and time changes into
        // updateCurrentCaption.
        videoView.setListener(this);

        // 初始切换到全屏模式
        toggleFullScreen();
    }

    @Override
    protected void onDestroy() {
        // The video is released and any pending resetScrollRunnable is removed, so that runnable
        // never touches a released video view.
        if (videoView != null) {
            videoView.release();
        }
        if (handler != null) {
            handler.removeCallbacks(resetScrollRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Playback pauses when the screen loses focus; onStop pauses it again.
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (videoView != null) {
            videoView.pause();
        }
        super.onStop();
    }

    /**
     * A drag sets userScrolling and cancels any pending resume. When the list comes to rest after
     * a drag, including any fling after it, the five-second resume is scheduled. Programmatic
     * smooth scrolls never enter the dragging state, so they do not schedule it.
     */
    private void addScrollListener() {
        captionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 用户开始拖动
                    userScrolling = true;
                    cancelResetScroll();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && userScrolling) {
                    // 用户停止拖动，5 秒后恢复自动跟随
                    scheduleResetScroll();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initSmoothScroller() {
        // The offset is the box centre minus the view centre. For example, a box of 0 to 1000 and
        // a view of 1200 to 1300 give 500 - 1250 = -750, which brings the view to the middle.
        smoothScroller = new LinearSmoothScroller(captionRecycler.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // 计算目标元素居中所需的偏移量
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is time per pixel, so multiplying it by 5 makes auto-scroll five
                // times slower than the default.
                return super.calculateSpeedPerPixel(displayMetrics) * 5.f;
            }
        };
    }

    private void applyVideoContainerPadding() {
        videoContainer.post(new Runnable() {
            @Override
            public void run() {
                // The top margin of the video container is scaled 40 on phones.
                ViewStyleHelper.setTopMargin(videoContainer, AppBootstrap.appRuntime.dimenScaler.scaleX(40));
            }
        });
    }

    private void scheduleResetScroll() {
        // User dragging holds auto-follow back for 5000 ms after the list stops.
        handler.postDelayed(resetScrollRunnable, 5000);
    }

    @Override
    public void onVideoProgress(long position) {
        // Both progress ticks and time changes from the video view feed the same caption update.
        updateCurrentCaption(position);
    }

    @Override
    public void onScreenModeClick() {
        // The screen-mode button switches between inline and full screen.
        toggleFullScreen();
    }

    @Override
    protected void onResume() {
        // Nothing here restarts the video that onPause paused.
        super.onResume();
    }

    @Override
    public void onVideoTimeChanged(long position) {
        updateCurrentCaption(position);
    }
}

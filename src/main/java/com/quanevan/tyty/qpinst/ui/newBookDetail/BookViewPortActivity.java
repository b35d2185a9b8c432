/*
 * Shows one book: a tab with the lesson list and a tab with the description, below a player area
 * where a lesson opens as a preview, a video, a picture-and-audio step sequence, a single audio
 * page or an office document page. parseIntent reads the launch extras, finds the views and calls
 * loadBook, which either shows the cached book at once or downloads it first, then fills the
 * title, the tabs and the favorite button. Lessons chosen in the preview subview's listener go to
 * playVideo or openBook; openBook locks the lesson, downloads its story and dispatches in
 * onStoryDownloaded. Only one subview sits in playerContainer at a time, swapped by switchSubview,
 * while fullScreenType and requestedFullScreenType track full screen across button clicks,
 * rotations and onBack. When a lesson ends, onLessonFinished records it and moves the preview to
 * the next lesson that is not an exercise.
 */
package com.quanevan.tyty.qpinst.ui.newBookDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.player.PlaybackInfo;
import app.player.PlayerCallback;
import app.player.PlayerCore;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.literacy.Enshrine;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.app.App;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookTaskParameter;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonGroup;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.task.BookTask;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.common.tools.FullScreenType;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.books.HaiMaBookHelper;
import com.quanevan.tyty.inst.ui.opw.ui.step.AgcPicAudio;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioStep;
import com.quanevan.tyty.qpinst.ui.newBookDetail.subview.PreviewSubview;
import com.zhy.autolayout.AutoMotionLayout;

import statusbar.StatusBarHelper;

import classroom.FlagProvider;
import classroom.StepPage;
import classroom.StepPageHost;

import tools.WhiteboardManager;

import callback.BooleanFinishListener;

import app.bookshow.PlayLogCollector;

import videoplayer.VideoPlayerArgs;
import videoplayer.VideoPlayerSubview;

import download2.ResultCallback;

import app.permission.FeatureSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.step.StepContext;

import app.download.ProgressUpdater;

import app.exchange.ExchangeCodeHelper;
import app.exchange.LessonOpener;

import nl.ActivityListFragment;
import bottombar.BottomBar;

import app.bookview.BookDescView;
import app.bookview.BookListSubview;
import app.bookview.BookTaskView;
import app.bookview.LessonStepView;
import app.bookview.RecentBookViewPage;

import holder.Holder;

import app.timing.TrackingSession;

import review.EventCodes;

import lecture.CoursePage;
import lecture.PageInfo;
import lecture.PageItem;

import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;

import app.share3.BookViewParams;

import app.util.TaskWaiter;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.util2.ScreenUtils;

public class BookViewPortActivity extends BaseActivity implements StepContext, StepPageHost, FlagProvider, LessonStepView.StepListener, PlayerCallback, PlayerCore, BookViewContentAdapter.BookItemClickListener {

    /**
     * The full-screen state in effect now. In the video branch of onConfigurationChanged it
     * follows the device orientation while requestedFullScreenType stays OPEN, so the two can
     * differ.
     */
    FullScreenType fullScreenType;
    /**
     * The chained assignment starts both states at CLOSE. This one holds what was last asked for;
     * onBack and exitFullScreen check it after fullScreenType, so a requested full screen that is
     * not on screen is still undone before the activity closes.
     */
    private FullScreenType requestedFullScreenType = fullScreenType = FullScreenType.CLOSE; // 全屏的类型
    private boolean fullScreenClicked = false; // 是否点击按钮全屏了

    // 书的参数
    private String mediaId; // 书的ID
    private String lessonId; // 课程id
    private String taskId; // 任务id
    /**
     * Set by loadBook, setBook and prepareBook and read by initPreviewSubview, showOffice,
     * showAudio and the next-lesson search, so it must be set before any lesson opens. The search
     * casts it to BookContents, which every assignment here creates.
     */
    BookViewInfo bookInfo; // 书的对象
    private boolean changeAsynMaterial;
    private String paidBookType;
    private eBindType bindType;
    private int lessonCount; // 课程总数

    public interface PortListener {
        void onSelected(int index);
    }

    /**
     * Together with lessonIndex, this locates currentBook inside the BookContents groups. Both are
     * set when a lesson is opened from the preview and advanced by the next-lesson search; -1
     * means nothing has been opened yet.
     */
    int groupIndex = -1; // 当前课程所在分组的索引
    int lessonIndex = -1; // 当前课程在分组中的索引
    /**
     * The lesson last opened or selected. stopMedia and onPlayLog act on it, and the next-lesson
     * search replaces it.
     */
    BVStoryBook currentBook = null; // 当前阅读的课程

    // ■■■■■■■■■ 界面和状态参数 ■■■■■■■■■
    private TextView bookTitleView; // 书名
    private TextView lessonTotalView; // 总课程数
    public ProgressBar completeProgressBar;
    public TextView completeProgressText;
    ViewGroup playerContainer; // 播放器的view
    ViewGroup menuContainer;
    ViewGroup titleBarContainer;
    private LessonStepView lessonStepView;
    private VideoPlayerSubview videoSubview;
    private PreviewSubview previewSubview;
    /**
     * The single subview attached to playerContainer. switchSubview detaches it before attaching
     * the next one, and onDestroy detaches it last.
     */
    private LayoutSubview currentSubview; // 当前显示的界面

    private WhiteboardManager whiteboardManager;
    private AutoMotionLayout rootLayout;
    private BottomBar menuBar;
    private ActivityListFragment titleBar;
    private DotsLoadingDialog waitingDialog;
    /**
     * Whether the book is in favorites, as last reported by the service; toggleEnshrine chooses
     * add or remove from it.
     */
    private boolean enshrined;
    private TextView likeText;
    private ImageView likeIcon;
    private View likeContainer;
    private ViewGroup bookDetailContainer;
    BookListSubview bookListSubview;
    private IndicatorTabLayout bookTab;

    boolean isHelpBook = false; // 是否是教辅

    // 评分
    eVoiceAssessType voiceAssessType = eVoiceAssessType.none; // 评分的类型
    /**
     * Present only when the activity was started through startForTask. A non-null bookTask
     * switches the list to BookTaskView, hides the favorite button and lets isSpeedAndDragDisabled
     * apply.
     */
    private BookTaskParameter bookTaskParameter;
    private BookTask bookTask;
    /**
     * Fed by the player callbacks with progress, play state and completion; it also answers
     * isPlaying.
     */
    PlayLogCollector playLogCollector = new PlayLogCollector(); // 收集日志
    private View progressLayout;

    /**
     * Every start variant calls equals on lessonId, so lessonId must not be null. The value
     * "defaultLessonid" leaves the extra out, so parseIntent reads null. With
     * FLAG_ACTIVITY_REORDER_TO_FRONT a running instance is brought forward and receives the intent
     * in onNewIntent instead of a new instance starting.
     */
    public static void start(Context context, String mediaId, String lessonId, int lessonCount, boolean changeAsynMaterial, String paidBookType, eBindType bindType) {
        Intent intent = new Intent(context, BookViewPortActivity.class);
        intent.putExtra("mediaId", mediaId);
        if (!lessonId.equals("defaultLessonid")) {
            intent.putExtra("lessonId", lessonId);
        }
        intent.putExtra("kLessonCount", lessonCount);
        intent.putExtra("kChangeAsynMetrial", changeAsynMaterial);
        intent.putExtra("kPaidBookType", paidBookType);
        intent.putExtra("kBindType", bindType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, plus kNeedDownload, which makes loadBook skip the cached-book shortcut
     * and go through the storage request and download.
     */
    public static void startAndDownload(Context context, String mediaId, String lessonId, int lessonCount, boolean changeAsynMaterial, String paidBookType, eBindType bindType,
            boolean needDownload) {
        Intent intent = new Intent(context, BookViewPortActivity.class);
        intent.putExtra("mediaId", mediaId);
        if (!lessonId.equals("defaultLessonid")) {
            intent.putExtra("lessonId", lessonId);
        }
        intent.putExtra("kLessonCount", lessonCount);
        intent.putExtra("kChangeAsynMetrial", changeAsynMaterial);
        intent.putExtra("kPaidBookType", paidBookType);
        intent.putExtra("kBindType", bindType);
        intent.putExtra("kNeedDownload", needDownload);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus the serialized task parameter. parseIntent turns it into bookTask and
     * taskId, which switch the list, the read records and the completion marks to their task
     * versions.
     */
    public static void startForTask(Context context, String mediaId, String lessonId, BookTaskParameter parameter, int lessonCount, boolean changeAsynMaterial,
            String paidBookType, eBindType bindType) {
        Intent intent = new Intent(context, BookViewPortActivity.class);
        intent.putExtra("mediaId", mediaId);
        if (!lessonId.equals("defaultLessonid")) {
            intent.putExtra("lessonId", lessonId);
        }
        intent.putExtra("bookTaskParameter", parameter);
        intent.putExtra("kLessonCount", lessonCount);
        intent.putExtra("kChangeAsynMetrial", changeAsynMaterial);
        intent.putExtra("kPaidBookType", paidBookType);
        intent.putExtra("kBindType", bindType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    // region 1.界面生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones get the portrait layout and other devices the landscape one. Both layouts must
        // hold the ids that initView and the bars look up.
        int contentView = R.layout.activity_book_view_port;
        if (!ScreenUtils.isPhone(this)) {
            contentView = R.layout.activity_book_view_land_qp;
        }
        setContentView(contentView);

        StatusBarHelper.setColor(this, 0xff000000, false, 0xff000000);
        // All view lookups and the book load happen in parseIntent, so onNewIntent can repeat them
        // for another book.
        parseIntent(getIntent());
    }

    @Override
    public void onPause() {
        // Pauses whichever playback subviews exist before the activity loses focus; each stays
        // null until it is first shown.
        if (previewSubview != null) {
            previewSubview.pause();
        }
        if (videoSubview != null) {
            videoSubview.pausePlayer();
        }
        if (lessonStepView != null) {
            lessonStepView.onStart3();
        }
        super.onPause();
    }

    // 沉浸式
    private void enterImmersive() {
        // Sticky immersive mode hides the status and navigation bars and lays the content out
        // behind them; a swipe brings the bars back only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    // 不要沉浸式
    private void exitImmersive() {
        // Drops every immersive flag and restores the black status bar that onCreate set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        StatusBarHelper.setColor(this, 0xff000000, false, 0xff000000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横竖屏 切换时候调用
        if (currentSubview == videoSubview && requestedFullScreenType == FullScreenType.OPEN) {
            // While a video shows and full screen is requested, a rotation not started from the
            // video's back button only makes the current state follow the orientation, keeps the
            // request, and returns. For example, turning to portrait sets fullScreenType to CLOSE
            // while requestedFullScreenType stays OPEN.
            if (!fullScreenClicked) {
                fullScreenType = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? FullScreenType.OPEN : FullScreenType.CLOSE;
                if (fullScreenType == FullScreenType.OPEN) {
                    enterImmersive();
                } else {
                    exitImmersive();
                }
                updateMenuBars(fullScreenType, requestedFullScreenType);
                return;
            }
        }
        // From here both states follow the orientation, and the click flag is cleared so the next
        // rotation can take the video branch again. Progress 1 and 0 jump the motion layout to its
        // end or start without animating.
        fullScreenClicked = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenType = FullScreenType.OPEN;
            requestedFullScreenType = FullScreenType.OPEN;
            rootLayout.setProgress(1);
            enterImmersive();
            updateMenuBars(fullScreenType, requestedFullScreenType);
        } else {
            fullScreenType = FullScreenType.CLOSE;
            requestedFullScreenType = FullScreenType.CLOSE;
            updateMenuBars(fullScreenType, requestedFullScreenType);
            rootLayout.setProgress(0);
            exitImmersive();
        }
        LSLogUtils.d("onConfigurationChanged" + newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        // Announces the close on the event bus before tearing down. It then detaches the subview
        // and dismisses any score waiting dialog left from onLessonFinished.
        App.appRuntime.eventBus.post(EventCodes.BOOK_VIEW_CLOSED, null);
        if (currentSubview != null) {
            currentSubview.detach();
            currentSubview = null;
        }
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the old list positions, because parseIntent builds new tabs and a new list for
        // the incoming book.
        if (bookListSubview != null) bookListSubview.resetIndices();
        parseIntent(intent);
    }

    // endregion

    // region 2.界面初始化和数据初始化
    private void parseIntent(Intent intent) {
        mediaId = intent.getStringExtra("mediaId");
        lessonId = intent.getStringExtra("lessonId");
        bookTaskParameter = (BookTaskParameter) intent.getSerializableExtra("bookTaskParameter");
        // taskId and bookTask are set from the parameter, or cleared when there is none.
        if (bookTaskParameter != null) {
            bookTask = bookTaskParameter.createPhotoshow();
            taskId = bookTask.getID();
        } else {
            bookTask = null;
            taskId = null;
        }

        // Missing extras default to 0 lessons, false flags, and null strings and bind type.
        lessonCount = intent.getIntExtra("kLessonCount", 0);
        isHelpBook = intent.getBooleanExtra("kIsHelpBook", false);
        changeAsynMaterial = intent.getBooleanExtra("kChangeAsynMetrial", false);
        paidBookType = intent.getStringExtra("kPaidBookType");
        bindType = (eBindType) intent.getSerializableExtra("kBindType");
        boolean needDownload = intent.getBooleanExtra("kNeedDownload", false);
        // With no media id there is nothing to load, so the activity closes.
        if (mediaId != null) {
            initView();
            loadBook(mediaId, needDownload);
        } else {
            finish();
        }
    }

    @Override
    public WhiteboardManager getAudioHelper() {
        // showLessonStepView creates a new manager on each call, so this is null until a step view
        // has been shown.
        return whiteboardManager;
    }

    private void initView() {
        playerContainer = (ViewGroup) findView2(R.id.player_container);
        menuContainer = (ViewGroup) findView2(R.id.menu_container);
        titleBarContainer = (ViewGroup) findView2(R.id.title_bar);
        rootLayout = (AutoMotionLayout) findView2(R.id.root);
        bookTitleView = (TextView) findViewById(R.id.tv_book_title);

        lessonTotalView = (TextView) findViewById(R.id.tv_lesson_total);
        // The lesson count from the intent fills the format string once, here; loading the book
        // does not update it.
        lessonTotalView.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), lessonCount));

        likeIcon = (ImageView) findViewById(R.id.btn_like);
        likeText = (TextView) findViewById(R.id.tv_like);
        likeContainer = findViewById(R.id.like_container);

        bookDetailContainer = (ViewGroup) findViewById(R.id.book_detail);
        bookTab = (IndicatorTabLayout) findViewById(R.id.book_tab);

        progressLayout = findViewById(R.id.progress_ll);
        // Hidden until onCompleteProgress first reports a value.
        progressLayout.setVisibility(View.GONE);
        completeProgressText = (TextView) findViewById(R.id.tv_complete_progress);
        completeProgressBar = (ProgressBar) findViewById(R.id.complete_progress);
    }

    private void loadEnshrine(String contentId) {
        // An empty id leaves the favorite button as the layout has it. In task mode the button is
        // hidden and no request is made.
        if (TextUtils.isEmpty(contentId)) return;
        if (bookTask != null) {
            likeContainer.setVisibility(View.GONE);
            return;
        }
        ServiceRegistry.questionService.signEnshrine(contentId, (enshrine, e1) -> onEnshrineLoaded(contentId, enshrine, e1));
    }

    private void onEnshrineLoaded(String contentId, Enshrine enshrine, Exception e1) {
        // On an accepted response the button takes the saved look (grey, no icon) or the unsaved
        // look (theme color, icon) and gets its click handler. On an error the button is hidden
        // and the checker shows the message.
        if (ResponseChecker.handleErrorWithMessage(getActivity(), enshrine, e1, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_collect))) {
            enshrined = enshrine.hasEnshrine;
            SkinUtils.setText(likeText, enshrined ? R.string.button_ysc : R.string.button_s_cang);
            SkinUtils.setTextColor(likeText, enshrined ? R.color.ls_color_3_alpha_black : R.color.ls_color_white);
            likeIcon.setVisibility(enshrined ? View.GONE : View.VISIBLE);
            likeContainer.setBackground(ShapeDrawableUtils.createSolidDrawable(26, enshrined ? R.color.ls_color_light_grey : R.color.ls_color_theme));
            // The handler is attached only once the state is known, so toggleEnshrine never runs
            // before enshrined is loaded.
            likeContainer.setOnClickListener(v -> onLikeClick(contentId, v));
        } else {
            likeContainer.setVisibility(View.GONE);
        }
    }

    private void onLikeClick(String contentId, View view) {
        ClickTracker.onClick(view);
        toggleEnshrine(contentId);
    }

    // 收藏/取消收藏
    private void toggleEnshrine(String contentId) {
        if (!enshrined) {
            // Adding uses mediaId with "0". Removing uses contentId, and only after
            // the book cache's deleteBook confirms; its first callback is deliberately empty.
            ServiceRegistry.questionService.addEnshrine(mediaId, "0", (response, e1) -> onEnshrineAdded(response, e1));
        } else {
            App.dataManager.deleteBook(mediaId, false, true, (isSuccess, response) -> {
            }, isSuccess -> onDeleteConfirmed(contentId, isSuccess));
        }
    }

    private void onDeleteConfirmed(String contentId, boolean isSuccess) {
        // A failed delete leaves the favorite and the button unchanged.
        if (isSuccess) {
            ServiceRegistry.questionService.updateFavorite(contentId, (response, e1) -> onEnshrineRemoved(response, e1));
        }
    }

    private void onEnshrineAdded(CreateMediaResponse response, Exception e1) {
        // Only an accepted response flips the state and the button to saved and posts code 114
        // with TRUE on the event bus. On an error the button keeps its unsaved look.
        if (ResponseChecker.handleErrorAndShow(getActivity(), response, e1, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_collect), true)) {
            enshrined = true;
            SkinUtils.setText(likeText, R.string.button_ysc);
            SkinUtils.setTextColor(likeText, R.color.ls_color_3_alpha_black);
            likeContainer.setBackground(ShapeDrawableUtils.createSolidDrawable(26, R.color.ls_color_light_grey));
            likeIcon.setVisibility(View.GONE);
            App.appRuntime.eventBus.post(114, Boolean.TRUE);
        }
    }

    private void onEnshrineRemoved(ServiceResponse response, Exception e1) {
        // Mirror of onEnshrineAdded: an accepted response restores the unsaved look and posts code
        // 114 with FALSE.
        if (ResponseChecker.handleErrorAndShow(getActivity(), response, e1, SkinUtils.getString(com.quanevan.tyty.common.R.string.button_qxs_cang), true)) {
            enshrined = false;
            SkinUtils.setText(likeText, R.string.button_s_cang);
            SkinUtils.setTextColor(likeText, R.color.ls_color_white);
            likeContainer.setBackground(ShapeDrawableUtils.createSolidDrawable(26, R.color.ls_color_theme));
            likeIcon.setVisibility(View.VISIBLE);
            App.appRuntime.eventBus.post(114, Boolean.FALSE);
        }
    }

    private void setBook(BookModel bookModel) {
        // Used while a download is still pending, so the title appears before the content arrives.
        bookInfo = new BookContents(bookModel);
        voiceAssessType = bookInfo.getVoiceAssessType();
        showTitle(bookInfo);
    }

    private void showTitle(BookViewInfo bookContent) {
        // An empty title keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(bookContent.getTitle())) {
            bookTitleView.setText(bookContent.getTitle());
        }
    }

    /**
     * Fills the title, then the tabs, then the favorite state. It runs at the end of every load
     * path, including again after onNewIntent.
     */
    private void showBook() {
        // set content
        showTitle(bookInfo);

        // set book list
        initTabs();

        // set like
        loadEnshrine(mediaId);
    }

    private void initTabs() {
        PageTabBar mBooksPageTabBar = new PageTabBar(bookDetailContainer);

        String[] strings1 = new String[2];
        strings1[0] = SkinUtils.getString(R.string.title_book_lesson);
        strings1[1] = SkinUtils.getString(R.string.title_jian_jie);

        // The plain lesson list is used only when there is neither a task id nor a task; otherwise
        // BookTaskView receives the task.
        if (TextUtils.isEmpty(taskId) && bookTask == null) {
            bookListSubview = new RecentBookViewPage(getActivity(), bookInfo, mediaId, lessonId, this);
        } else {
            bookListSubview = new BookTaskView(getActivity(), bookInfo, mediaId, lessonId, bookTask, this);
        }
        bookListSubview.setPortListener(index -> {
        });

        // Removing the old tabs first keeps a second initTabs, after onNewIntent, from adding a
        // duplicate pair.
        bookTab.removeAllTabs();
        TabLayout.Tab recentTab = bookTab.newTab().setText(strings1[0]);
        TabLayout.Tab descTab = bookTab.newTab().setText(strings1[1]);

        bookTab.addTab(recentTab);
        bookTab.addTab(descTab);

        mBooksPageTabBar.addPage(recentTab.view, -2, -2, bookListSubview);
        mBooksPageTabBar.addPage(descTab.view, -2, -2, new BookDescView(getActivity(), bookInfo));

        // The first page and the first tab are selected together, so the shown page and the
        // highlighted tab agree.
        mBooksPageTabBar.showPage(0);
        bookTab.selectTab(recentTab);
        bookTab.updateTabStyle(recentTab);
    }

    private void downloadStory(BookViewItem bookViewItem, eBVShowType type, ProgressUpdater updater, ResultCallback<SShow> finishCallback) {
        // Collects one wait per download and reports once they are done; the finish callback is
        // attached after both waits are registered.
        TaskWaiter taskWaiter = new TaskWaiter("downloadStory");

        Holder<SShow> sShow = new Holder<>();

        // A show is fetched only for photo-show items opened in Play mode. Online, it is
        // downloaded and its wait always reports true, so a failed show does not fail the open;
        // the holder just keeps whatever data the callback passed. Offline, a cached audio row
        // becomes the show when present, and no wait is added.
        if (bookViewItem instanceof PhotoShowBookView && type == eBVShowType.Play) {
            if (App.appRuntime.isOnline()) {
                BooleanFinishListener showlistener = taskWaiter.newWaitHandle("waitShow");
                ResultCallback<SShow> callback = (isSuccess, data) -> {
                    sShow.setValue(data);
                    showlistener.onFinish(true);
                };
                App.downloadManager.downloadShow(bookViewItem.getLessonId(), ((PhotoShowBookView) bookViewItem).getContentType(), updater, callback);
            } else {
                SelroTroRow audioRow = App.downloadManager.findAudioRow(eSelroTroType.EduShow, ((PhotoShowBookView) bookViewItem).getExplainationId());
                if (audioRow != null) {
                    sShow.setValue(audioRow.toShow());
                }
            }
        }
        // The story download's success flag is the only one that can be false. The first argument
        // asks for the dubbing-video variant when the book type is dubbing_video.
        BooleanFinishListener storylistemer = taskWaiter.newWaitHandle("waitStory");
        bookViewItem.downloadStroy(bookInfo.getBookType() == eBookType.dubbing_video, eLoadStoryType.welveVia, updater, (isSuccess, data) -> {
            storylistemer.onFinish(isSuccess);
        });
        // BookFinishCallback posts the waiter's outcome to the main handler along with
        // finishCallback and the holder, so the result reaches the UI thread together with the
        // show, if there is one.
        taskWaiter.setFinishCallback(new BookFinishCallback(BookViewPortActivity.this, finishCallback, sShow));
    }

    private void prepareBook(BookModel bookModel, int trainCampId, TrackingSession session, boolean isSuccess) {
        // Runs after the storage permission request. A refusal only shows the download-failure
        // toast, and the screen keeps the title that setBook showed.
        if (isSuccess) {
            BookLoadingProgress loadingProgress = new BookLoadingProgress(getActivity());
            loadingProgress.showLoading();

            // The download's own success flag is not checked: the content is rebuilt from the same
            // model and shown either way.
            ResultCallback<BookModel> processListener = (isSuccess1, data) -> {
                loadingProgress.dismissLoading();
                bookInfo = new BookContents(bookModel);
                voiceAssessType = bookInfo.getVoiceAssessType();
                showBook();
            };
            App.dataManager.downloadBook(bookModel, trainCampId, session, loadingProgress.getUpdater(), processListener);
        } else {
            ToastUtils.show(getActivity(), SkinUtils.getString(R.string.message_tst_download_book_fail));
        }
    }

    private void loadBook(String bookId, boolean needDownload) {
        BookModel bookModel = App.dataManager.findBook(bookId);
        // There are three paths. A cached model with a complete cover and no forced download is
        // shown at once. A known model that is incomplete or must be downloaded shows its title,
        // asks for storage and downloads through prepareBook. An unknown id loads through a
        // placeholder model.
        if (bookModel != null && bookModel.isCoverComplete() && !needDownload) {
            bookInfo = new BookContents(bookModel);
            voiceAssessType = bookInfo.getVoiceAssessType();
            showBook();
        } else {
            if (bookModel != null) {
                setBook(bookModel);
                // The book version is passed to the download as its train-camp id.
                int trainCampId = bookModel.getBookVersion();
                TrackingSession session = new TrackingSession(this, "preparebookforopen", 40000);
                // The lambda needs an effectively final copy, because bookModel is reassigned on
                // the last path.
                BookModel finalBookModel = bookModel;
                PermissionHelper.INSTANCE.requestStorage(getActivity(), isSuccess -> prepareBook(finalBookModel, trainCampId, session, isSuccess));
            } else {
                if (bookModel == null) {
                    // Unknown book: a placeholder row keyed by the current user and the media id
                    // lets the book cache's loadBook fetch it.
                    BookRow row = new BookRow();
                    row.userId = App.userSession.institution.userId;
                    row.mediaId = bookId;
                    bookModel = new BookModel(row, bookId);
                }
                BookModel loadedModel = bookModel;
                // Like prepareBook, this ignores the load result and shows whatever the model now
                // holds.
                App.dataManager.loadBook(loadedModel, true, getActivity(), false, (isSuccess, data) -> {
                    bookInfo = new BookContents(loadedModel);
                    voiceAssessType = bookInfo.getVoiceAssessType();
                    showBook();
                });
            }
        }
    }

    private void loadPaper(Paper paper, ResultCallback<BookModel> finishListener) {
        // A null paper closes the activity instead of loading anything.
        if (paper == null) {
            finish();
            return;
        }

        // get old
        BookModel bookModel = App.dataManager.findBook(paper.mediaId);
        // An unknown media id gets the same placeholder row as in loadBook, so the load always has
        // a model to fill.
        if (bookModel == null) {
            BookRow row = new BookRow();
            row.userId = App.userSession.institution.userId;
            row.mediaId = paper.mediaId;
            bookModel = new BookModel(row, paper.mediaId);
        }
        // download
        App.dataManager.loadBook(bookModel, paper.useCache, this, finishListener);
    }
    //endregion

    // region 3.回调
    @Override
    public void stopMedia(boolean needPlay) {
        // The player's stop request finishes the current lesson; needPlay decides whether the
        // preview moves on to the next one.
        onLessonFinished(currentBook, needPlay);
    }

    @Override
    public void onBookPreview(BVStoryBook bVStoryBook) {
        showPreview(bVStoryBook);
    }

    @Override
    public void onBookExercise(BVStoryBook bVStoryBook) {
        openExercise(bVStoryBook);
    }

    @Override
    public void onPlayerBack() {
        onBack();
    }

    @Override
    public void playMedia(long progress) {
        // This and the next two callbacks only forward player events to playLogCollector, which
        // keeps the playing state that isPlaying reports.
        playLogCollector.onProgress(progress);
    }

    @Override
    public void onPlayCompleted(boolean isCompleted) {
        playLogCollector.onCompleted(isCompleted);
    }

    @Override
    public void onPlayStateChanged(boolean isPlay) {
        playLogCollector.onPlayStateChanged(isPlay);
    }

    @Override
    public void onPlayLog() {
        // Logs against the current lesson's content id and type; if no lesson has been opened,
        // nothing is logged.
        if (currentBook != null)
            playLogCollector.logContent(currentBook.getContentId(), currentBook.getContentType());
    }

    @Override
    public FullScreenType getFullScreenType() {
        return fullScreenType;
    }

    @Override
    public void toggleFullScreen() {
        // A null button means no icon is changed; only the state and the motion layout switch.
        switchFullScreen(null);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void refreshPage() {

    }

    // endregion

    // region 4.全屏切换

    /**
     * 全屏与小屏切换时更新菜单栏
     */
    public void updateMenuBars(FullScreenType type, FullScreenType requestedType) {
        // The bars change only when the step view is current and its page is a picture-and-audio
        // step; in every other case nothing happens. The requested type is not read.
        if (lessonStepView != null && currentSubview == lessonStepView && lessonStepView.isCurrentPicAudio()) {
            if (type == FullScreenType.OPEN) {
                menuBar.setVisible(false);
                titleBar.setFullScreen(true);
            } else {
                menuBar.setVisible(true);
                titleBar.setFullScreen(false);
            }
        }
    }

    /**
     * 全屏与小屏切换按钮 点击
     */
    private void switchFullScreen(ImageView btn) {
        // The state is flipped first, so the check below sees the new value. After closing, the
        // layout animates to its start; after opening, to its end. The orientation does not
        // change.
        toggleFullScreenState(btn);
        if (fullScreenType == FullScreenType.CLOSE) {
            rootLayout.transitionToStart();
        } else {
            rootLayout.transitionToEnd();
        }
    }

    // 全屏点击，切换横竖屏
    private void switchOrientation(ImageView btn) {
        // After the flip, closing asks for portrait, or, when portrait is already requested, only
        // animates back. Opening jumps the layout to its end first and then asks for landscape;
        // onConfigurationChanged completes the change.
        toggleFullScreenState(btn);
        Activity activity = getActivity();
        // This check also rejects a null activity.
        if (activity instanceof Activity) {
            if (fullScreenType == FullScreenType.CLOSE) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    rootLayout.transitionToStart();
                }
            } else {
                rootLayout.setProgress(1.0f);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

    }

    // 全屏与小屏切换 按钮图标的切换
    private void toggleFullScreenState(ImageView btn) {
        // Both states are set together, and the icon shows the action the next click will take.
        // With any other value nothing changes.
        if (fullScreenType == FullScreenType.OPEN) {
            requestedFullScreenType = fullScreenType = FullScreenType.CLOSE;
            if (btn != null)
                btn.setImageResource(R.drawable.ic_full_screen);
            updateMenuBars(fullScreenType, requestedFullScreenType);
        } else if (fullScreenType == FullScreenType.CLOSE) {
            requestedFullScreenType = fullScreenType = FullScreenType.OPEN;
            if (btn != null)
                btn.setImageResource(R.drawable.ic_cancel_full_screen);
            updateMenuBars(fullScreenType, requestedFullScreenType);
        }
    }

    // 预览页
    private void showPreview(BVStoryBook book) {
        // The preview subview is created once and reused. Each call gives it the new book and a
        // new listener in place of the previous one.
        initPreviewSubview();
        previewSubview.setBook(book);
        previewSubview.setOnLessonOpenListener(new PreviewSubview.OnLessonOpenListener() {
            @Override
            public void onOpen(BVStoryBook bVStoryBook, PreviewSubview.eOpenType openType, boolean canPlay) {
                // A null lesson from the preview falls back to the book being previewed. The
                // indices come from the lesson, so the next-lesson search in onLessonFinished
                // starts from it.
                if (bVStoryBook == null) {
                    bVStoryBook = book;
                }
                currentBook = bVStoryBook;
                groupIndex = bVStoryBook.getCategoryBookIndex();
                lessonIndex = currentBook.getStoryBookIndex();
                // Video lessons go to the player. Other lessons download and open through
                // openBook, keeping the preview's canPlay choice.
                if (openType == PreviewSubview.eOpenType.video) {
                    playVideo(currentBook);
                } else {
                    openBook(currentBook, openType, canPlay);
                }
                // Every open path also uploads a read record for the lesson.
                uploadReadRecord(currentBook.getLessonId(), currentBook.getLessonContentType());
            }

            @Override
            public void onSelect(@NonNull BVStoryBook bVStoryBook, PreviewSubview.eOpenType openType) {
                // Unlike onOpen, selecting also scrolls the list to the lesson and always opens
                // with playback.
                currentBook = bVStoryBook;
                groupIndex = bVStoryBook.getCategoryBookIndex();
                lessonIndex = bVStoryBook.getStoryBookIndex();
                if (bookListSubview != null) {
                    bookListSubview.scrollToPosition(groupIndex, lessonIndex);
                }
                if (openType == PreviewSubview.eOpenType.video) {
                    playVideo(bVStoryBook);
                } else {
                    openBookAndPlay(bVStoryBook, openType);
                }
                uploadReadRecord(bVStoryBook.getLessonId(), bVStoryBook.getLessonContentType());
            }

            @Override
            public void onReopen(BVStoryBook bVStoryBook, PreviewSubview.eOpenType openType) {
                // Same as onOpen, except that the lesson always opens with playback.
                if (bVStoryBook == null) {
                    bVStoryBook = book;
                }
                currentBook = bVStoryBook;
                groupIndex = bVStoryBook.getCategoryBookIndex();
                lessonIndex = currentBook.getStoryBookIndex();
                if (openType == PreviewSubview.eOpenType.video) {
                    playVideo(currentBook);
                } else {
                    openBookAndPlay(currentBook, openType);
                }
                uploadReadRecord(currentBook.getLessonId(), currentBook.getLessonContentType());
            }
        });
        switchSubview(eTabSubview.PreviewSubview);
    }

    // 打开课后练习
    private void openExercise(BookViewItem item) {
        // A locked item starts an unlock flow instead of the exercise.
        if (handleLockedItem(item)) return;

        // A playing video is paused before the exercise screen takes over.
        if (currentSubview == videoSubview) {
            videoSubview.pausePlayer();
        }

        // Only story-book lessons that have an exam go on; any other item returns without action.
        if (!(item instanceof BVStoryBook))
            return;
        BVStoryBook bookItem = (BVStoryBook) item;
        if (!bookItem.hasExamine())
            return;
        // The session setting picks which of the two exam URL forms the exercise screen receives.
        String url = App.userSession.useAlternateExamUrl()
                ? ExamUrlUtils.toAlternateExamUrl(bookItem.getExamUrl())
                : ExamUrlUtils.toExamUrl(bookItem.getExamUrl());
        // The result goes to onExerciseResult, which marks the lesson as exercised.
        ExerciseActivity.launch(getHostContext(), new ExerciseActivity.Parameter(url, eContentType.Exam),
                (code, data) -> onExerciseResult(item, code, data));
    }

    // 未解锁的课程，返回 true
    private boolean handleLockedItem(BookViewItem bookViewItem) {
        // Returns true for every locked item, whatever the later unlock outcome. Items whose open
        // type is open take the route for the book's paid type: books accepted by likeNGBook go to
        // LessonOpener, one fixed type to HaiMaBookHelper's code flow, free types to the exchange
        // dialog, and all others to ExchangeCodeHelper. Any other open type gets the exchange
        // dialog. Every route reloads the book only on success.
        if (isLocked(bookViewItem)) {
            if (bookViewItem.getOpenType() == eOpenType.open)
                if (PaidBookTypeConstant.likeNGBook(bookInfo.getPaidBookType())) {
                    LessonOpener.unlock(getActivity(), bookViewItem, true, eActiveOrigin.other, true, bookInfo.getPaidBookType(), isSuccess -> {
                        if (isSuccess) reloadBook();
                    });
                } else if ("Hmketang_Book".equals(bookInfo.getPaidBookType())) {
                    HaiMaBookHelper.openBookWithCode(getActivity(), bookViewItem, true, eActiveOrigin.other, true, success -> {
                        if (success) reloadBook();
                    });
                } else if (isFreeBookType()) {
                    showExchangeDialog(bookViewItem);
                } else {
                    ExchangeCodeHelper.unlock(getActivity(), bookViewItem, true, eActiveOrigin.other, paidBookType, result -> {
                        if (result) reloadBook();
                    });
                }
            else
                showExchangeDialog(bookViewItem);

            return true;
        }
        return false;
    }

    private void showExchangeDialog(BookViewItem bookViewItem) {
        // The dialog's button opens the exchange-code screen for this book with the clicked
        // lesson's open type; a successful exchange reloads the book.
        ExchangeCodeHelper.showLockedDialog(getActivity(), true, v -> {
            Paper paper = new Paper();
            paper.contentId = mediaId;
            paper.contentType = eContentType.EduBook;
            paper.openType = bookViewItem.getOpenType();
            ExchangeCodeActivity_V2.launch(getActivity(), paper, eActiveOrigin.other, isSuccess -> {
                if (isSuccess) reloadBook();
            });
        });
    }

    private boolean isLocked(BookViewItem bookViewItem) {
        return bookViewItem.isLocked();
    }

    /**
     * 播放视频课程
     */
    private void playVideo(BVStoryBook bookViewBook) {
        // Each call builds a new player subview; the old one leaves through removeAllViews and
        // switchSubview's detach.
        playerContainer.removeAllViews(); // 清除容器
        VideoPlayerArgs playerArgs = new VideoPlayerArgs();
        playerArgs.title = bookViewBook.getTitle();
        playerArgs.playUrl = bookViewBook.getVideoUrl();
        playerArgs.resourceId = bookViewBook.getLessonId();
        // Speed changes and dragging are blocked only in task mode, as isSpeedAndDragDisabled
        // decides.
        playerArgs.forbidSpeedOrDrag = isSpeedAndDragDisabled();
        playerArgs.autoPlay = true;
        playerArgs.showControls = true;
        playerArgs.showFullScreenButton = true;
        playerArgs.loop = false;
        // The player starts full screen when full screen was requested, and landscape when
        // landscape is the requested orientation.
        playerArgs.fullscreen = requestedFullScreenType == FullScreenType.OPEN;
        playerArgs.landscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        playerArgs.muted = false;
        playerArgs.contentType = bookViewBook.getContentType();
        playerArgs.photoshowParameter = bookViewBook.asParameter();
        videoSubview = new VideoPlayerSubview(getActivity(), playerArgs);
        videoSubview.setOnCompletionListener2(() -> onVideoFinished(bookViewBook)); // 播放完成
        // The back button marks the next rotation as user-started, so onConfigurationChanged skips
        // its video branch and resets both states. In portrait it also leaves full screen at once.
        videoSubview.setBackClickListener(v -> {
            ClickTracker.onClick(v);
            fullScreenClicked = true;
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) exitFullScreen();
        });
        // Attaching comes before prepareIfVisible, so the player is already in the container when
        // it prepares.
        switchSubview(eTabSubview.VideoSubview);
        videoSubview.prepareIfVisible(true);
    }

    // 播放完成
    private void onVideoFinished(BVStoryBook bookViewBook) {
        // A finished video always moves on to the next lesson.
        onLessonFinished(bookViewBook, true);
    }

    /**
     * 上传阅读记录
     */
    private void uploadReadRecord(String lessonId, eContentType type) {
        // An empty lesson id is not recorded. Outside a task the read goes to the album service
        // and, on success, code 25 is posted on the event bus. Inside a task the lesson is marked
        // as recently viewed for that task, and errors reach only the checker.
        if (TextUtils.isEmpty(lessonId))
            return;

        if (TextUtils.isEmpty(taskId)) {
            ServiceRegistry.albumService.recordRead(lessonId, (response, e) -> {
                if (ResponseChecker.handleResponse(getActivity(), response, e, SkinUtils.getString(R.string.description_scydjl), false, false))
                    App.appRuntime.eventBus.post(25, null);
            });
        } else {
            ServiceRegistry.assignmentService.markRecentView(taskId, lessonId, type, (response, e) ->
                    ResponseChecker.handleResponse(getActivity(), response, e, SkinUtils.getString(R.string.description_scydjl), false, false));
        }
    }
    // endregion

    // region 其他

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public boolean isPlaying() {
        return playLogCollector.isPlaying();
    }

    @Override
    public void setToolbarGone(boolean gone) {
    }

    @Override
    public void showPpt(boolean animate) {
    }

    @Override
    public void onPanelSlide() {
    }

    @Override
    public void onBoardClick() {
    }

    /** The AGC picture step's audio: as with the picture step's player callbacks, nothing changes here. */
    @Override
    public void onStateChanged(int index, ePlayerStatus state, PlaybackInfo info) {
    }

    @Override
    public void bindStep(PageItem pageItem, StepPage stepPage) {

    }

    /**
     * This getter and the three like it return the activity itself, which serves as its own
     * recorder, whiteboard helper, sound player and page state.
     */
    @Override
    public PlayerCallback getRecorder() {
        return this;
    }

    @Override
    public StepPageHost getWhiteboardHelper() {
        return this;
    }

    @Override
    public boolean isSpeedAndDragDisabled() {
        // True only in task mode and only when the institution's config does not ask for speed and
        // drag; outside a task it is always false.
        return bookTask != null && !App.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public FlagProvider getSoundPlayer() {
        return this;
    }

    @Override
    public LessonStepView.StepListener getPageState() {
        return this;
    }

    // 完成进度：已完成数 / (已完成数 + 未完成数)
    @Override
    public void onCompleteProgress(int finished, int unfinished) {
        // Starts at 100, which stays when nothing is unfinished. Otherwise the percentage is
        // finished * 100 / total in integer division: 3 finished and 1 unfinished give 300 / 4 =
        // 75, and 1 finished with 2 unfinished give 100 / 3 = 33. A total of zero or less gives 0.
        int percent = 100;
        if (unfinished != 0) {
            int total = unfinished + finished;
            if (total > 0) {
                try {
                    percent = finished * 100 / total;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    percent = 0;
                }
            } else {
                percent = 0;
            }
        }
        completeProgressBar.setProgress(percent);
        completeProgressText.setText(String.format("%d%%", percent));
        // The progress row stays visible from the first report on.
        progressLayout.setVisibility(View.VISIBLE);
    }

    private static void onExerciseResult(BookViewItem item, int code, Intent data) {
        // Only result code 10 marks the lesson exercised; other codes change nothing.
        if (10 == code)
            App.userManager.markExercised(item.getLessonId(), true);
    }

    private void onReloadResult(boolean isSuccess, BookModel bookModel) {
        // Success is silent; only a failure shows the retry toast.
        if (!isSuccess)
            ToastUtils.make(getActivity(), SkinUtils.getString(R.string.message_tst_download_book_fail_again), 1).show();
    }

    // 重新加载书
    private void reloadBook() {
        Paper paper = new Paper();
        // The cache is bypassed so that newly unlocked lessons come from the server. Media id and
        // content id are both the book id.
        paper.mediaId = paper.contentId = mediaId;
        paper.contentType = eContentType.EduBook;
        paper.useCache = false;
        loadPaper(paper, (isSuccess, data) -> onReloadResult(isSuccess, data));
    }

    /**
     * 课程播放完成，needPlay 时打开下一课
     */
    private void onLessonFinished(BVStoryBook bookViewBook, boolean needPlay) {

        // With a null lesson, only the list refresh and the next-lesson step run.
        if (bookViewBook != null) {
            BookViewParams bookViewParams = new BookViewParams();

            bookViewParams.scoreType = eSCoreType.Play;
            bookViewParams.lessonId = bookViewBook.getLessonId();
            bookViewParams.contentId = bookViewBook.getLessonId();
            // A lesson with no lesson object is scored as EduLesson; otherwise it uses its own
            // content type. showResult is false.
            if (bookViewBook.getLesson() == null) {
                bookViewParams.contentType = eContentType.EduLesson;
            } else {
                bookViewParams.contentType = bookViewBook.getLessonContentType();
            }
            bookViewParams.showResult = false;

            // Lessons that show a score open the score flow through the app's event handler. When
            // the feature switch allows, a waiting dialog shows first, and onDestroy dismisses it.
            if (bookViewBook.isShowScore()) {
                if (FeatureSwitch.isScoreWaitingEnabled()) {
                    waitingDialog = new DotsLoadingDialog(getActivity());
                    waitingDialog.show();
                }
                App.appHelper.eventHandler.openBook(getActivity(), bookViewParams);
            }

            // 任务中的课程标记完成，失败时恢复
            if (!TextUtils.isEmpty(taskId) && !bookViewBook.isTaskDone()) {
                // In a task, a lesson not yet done is marked done locally at once and the list is
                // told, before the server answers. If the checker rejects the answer, the mark is
                // undone and the list refreshed again.
                ServiceRegistry.assignmentService.markContentComplete(taskId, bookViewBook.getLessonId(), bookViewBook.getLessonContentType(), new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception e) {
                        if (!ResponseChecker.handleError(getActivity(), response, e)) {
                            bookViewBook.setTaskUnDone();
                            if (bookListSubview != null)
                                bookListSubview.refreshAdapter();
                        }
                    }
                });
                bookViewBook.setTaskDone();
                bookListSubview.onBookSelected();
            }
        }

        if (bookListSubview != null) {
            bookListSubview.refreshAdapter();
        }

        // 开始播放下一课
        if (needPlay) {
            // The preview is shown again with the finished lesson marked. The search starts in the
            // current group just after lessonIndex, then scans later groups from 0, skipping
            // exercise items. groupIndex and lessonIndex move with every item checked, so when
            // nothing qualifies they end on the last exercise checked and nextBook is null.
            initPreviewSubview();
            previewSubview.setFinishedBook(currentBook);
            List<LessonGroup> bookViewBookGroups = ((BookContents) bookInfo).getGroups();
            BVStoryBook nextBook = null;
            boolean found = false;
            // 从当前课程之后查找第一个不是练习的课程
            for (int i = groupIndex; i < bookViewBookGroups.size(); i++) {
                LessonGroup group = bookViewBookGroups.get(i);
                int j;
                // Example: groupIndex 0, lessonIndex 2 and three items in group 0. j starts at 3,
                // so the scan moves to group 1 at j 0. If item 0 there is an exercise and item 1
                // is not, the indices become 1 and 1 and currentBook becomes that item.
                if (i == groupIndex) {
                    j = lessonIndex + 1;
                } else {
                    j = 0;
                }
                while (j < group.getCount()) {
                    groupIndex = i;
                    lessonIndex = j;
                    nextBook = (BVStoryBook) group.getItem(j);
                    if (!nextBook.isExamine()) {
                        currentBook = nextBook;
                        found = true;
                        break;
                    }
                    j++;
                    nextBook = null;
                }
                if (found)
                    break;
            }

            // showNext gets null when no later lesson qualifies.
            previewSubview.showNext(true, nextBook);
            switchSubview(eTabSubview.PreviewSubview);
        }

    }

    private boolean isFreeBookType() {
        // Attainment, amuse-learn and free paid types count as free; handleLockedItem sends those
        // to the exchange dialog.
        return PaidBookTypeConstant.isAttainmentType(paidBookType)
                || PaidBookTypeConstant.isAmuseLearn(paidBookType)
                || PaidBookTypeConstant.isFreePaidBook(paidBookType);
    }

    private void showLessonStepView(boolean hasPictures) {
        // Each call creates a new whiteboard manager. The step view and bars are made once and
        // reused, and only picture lessons let the pager scroll.
        whiteboardManager = new WhiteboardManager(getActivity(), false);
        if (lessonStepView == null) {
            initBars();
            lessonStepView = new LessonStepView(getActivity(), menuBar, BookViewPortActivity.this);
        }
        lessonStepView.setCanScroll2(hasPictures);
        switchSubview(eTabSubview.LessonSubview);
    }

    private void initBars() {
        // Each bar is created once. The title bar's close button and the bottom bar's back button
        // both run onBack.
        if (titleBar == null) {
            titleBar = new ActivityListFragment(getActivity(), titleBarContainer);
            View view = titleBar.getCloseView();
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        onBack();
                    }
                });
            }
        }
        if (menuBar == null) {
            menuBar = new BottomBar(getActivity(), menuContainer);
            View view = menuBar.getBackView();
            ImageView btn = menuBar.getFullScreenButton();
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        onBack();
                    }
                });
            }
            if (btn != null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Only in the step view, by the current page's orientation: container
                        // type 1 (portrait) goes full screen in place without rotating, and
                        // container type 2 (landscape) leaves full screen through onBack. Every
                        // other case rotates.
                        if (currentSubview == lessonStepView) {
                            int containerType = lessonStepView.getCurrentLesson().getOrientation();
                            if (containerType == 1 && fullScreenType == FullScreenType.CLOSE) {
                                switchFullScreen(btn);
                                return;
                            }
                            if (containerType == 2 && fullScreenType == FullScreenType.OPEN) {
                                onBack();
                                return;
                            }
                        }

                        switchOrientation(btn);

                    }
                });
            }
        }
    }

    private void initPreviewSubview() {
        // bookInfo must already be set, since the book type is read from it. The subview is
        // created once and shares the bottom bar.
        if (previewSubview == null) {
            initBars();
            previewSubview = new PreviewSubview(getActivity(), bookInfo.getBookType(), menuBar, this);
        }
    }

    private void switchSubview(eTabSubview type) {
        // When isAlive reports false, nothing is swapped.
        if (!isAlive()) {
            return;
        }

        // The container is cleared and the old subview detached before the new one attaches; the
        // step and preview views get onShow first. Each case needs its subview already created:
        // videoSubview by playVideo, lessonStepView by showLessonStepView, previewSubview by
        // initPreviewSubview.
        playerContainer.removeAllViews();
        if (currentSubview != null)
            currentSubview.detach();
        switch (type) {
            case VideoSubview:
                currentSubview = videoSubview;
                break;
            case LessonSubview:
                lessonStepView.onShow(getActivity());
                currentSubview = lessonStepView;
                break;
            case PreviewSubview:
                previewSubview.onShow(getActivity());
                currentSubview = previewSubview;
                break;
            default:
                break;
        }
        currentSubview.attach(playerContainer);
    }

    private void startFirstStep(LessonStepView subview) {
        // Starts at the first page and then resumes the picture-audio step's playback.
        subview.playStep(0);
        lessonStepView.getCurrentPicAudioStep().resumePlayback();
    }

    /**
     * 返回：先退出全屏/横屏，否则关闭界面
     */
    private void onBack() {
        // Without a bottom bar the button is null, so no icon changes.
        BottomBar mAudioHelper = menuBar;
        ImageView imgFullBtn = mAudioHelper != null ? mAudioHelper.getFullScreenButton() : null;
        // Back undoes in order. A shown full screen ends by rotating to portrait when landscape
        // was requested, or else by switching full screen off. A requested full screen that is not
        // shown ends the same way through exitFullScreen. The activity finishes only when both
        // states are closed. For example, a video in portrait full screen needs one back press to
        // leave full screen and a second to close.
        if (fullScreenType == FullScreenType.OPEN) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                switchFullScreen(imgFullBtn);
            }
        } else if (requestedFullScreenType == FullScreenType.OPEN) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                exitFullScreen();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen() {
        // When a request is open, both states become CLOSE and the bars update; the layout
        // animates to its start in either case.
        if (requestedFullScreenType == FullScreenType.OPEN) {
            requestedFullScreenType = FullScreenType.CLOSE;
            updateMenuBars(FullScreenType.CLOSE, FullScreenType.CLOSE);
            fullScreenType = FullScreenType.CLOSE;
        }
        rootLayout.transitionToStart();
    }

    private void openBookAndPlay(BVStoryBook bookViewBook, PreviewSubview.eOpenType openType) {
        openBook(bookViewBook, openType, true);
    }

    private void openBook(final BVStoryBook bookViewBook, final PreviewSubview.eOpenType openType, boolean canPlay) {
        // tryLock keeps the same lesson from opening twice while an open is in progress. The lock
        // is released on a storage refusal and in onStoryDownloaded.
        if (!App.appSettings.lessonManager.tryLock(bookViewBook))
            return;
        // The show type is the lesson's default; downloadStory fetches a show only when it is
        // Play.
        final eBVShowType showType = bookViewBook.defaultShowType();
        PermissionHelper.INSTANCE.requestStorage(getActivity(), isSuccess -> {
            if (!isSuccess) {
                App.appSettings.lessonManager.unlock(bookViewBook);
                ToastUtils.show(getActivity(), SkinUtils.getString(com.quanevan.tyty.common.R.string.description_xyccqx));
                return;
            }

            // The loading dialog's updater receives download progress; onStoryDownloaded dismisses
            // the dialog.
            BookLoadingProgress loadingProgress = new BookLoadingProgress(getActivity());
            loadingProgress.showLoading();

            downloadStory(bookViewBook, showType, loadingProgress.getUpdater(),
                    (isDownloaded, data) -> onStoryDownloaded(bookViewBook, loadingProgress, openType, canPlay, isDownloaded, data));
        });
    }

    private void showOffice(BVStoryBook bookViewBook, boolean canPlay) {
        showLessonStepView(false);
        List<PageItem> all_pageItems = new ArrayList<PageItem>();

        Lesson lesson = bookViewBook.getLesson();
        // An office lesson becomes one page with its office URL, the lesson title as subtitle, the
        // book title as transcript and the book URL when there is one.
        CoursePage page = new CoursePage(eCourseOpenType.office, lesson.getOfficelUrl(), null);
        page.setPageCount(1);
        page.setSubtitle(lesson.getTitle());
        page.setTranscript(bookInfo.getTitle());
        if (!TextUtils.isEmpty(bookInfo.getBookUrl())) {
            page.setExtraUrl(bookInfo.getBookUrl());
        }
        all_pageItems.add(page);
        lessonStepView.setLessonsWithFlag(all_pageItems, null, canPlay);
        // Office pages always end up full screen: a closed state is switched on, and an open one
        // only refreshes the bars.
        if (menuBar.getFullScreenButton() != null) {

            if (fullScreenType == FullScreenType.CLOSE) {
                switchFullScreen(menuBar.getFullScreenButton());
            } else {
                updateMenuBars(fullScreenType, requestedFullScreenType);
            }
        }
    }

    private void showPictures(BVStoryBook bookViewBook) {
        List<PageItem> all_pageItems = new ArrayList<PageItem>();
        List<AudioInfo> audios_int = AudioInfo.fromPictures(bookViewBook.getLesson());

        // One page per picture. For Agc lessons each page takes the audio at the same index, so
        // that list needs at least as many entries as there are pictures; other types give every
        // page the whole lesson audio.
        for (int i = 0; i < bookViewBook.getPictures().size(); i++) {
            AudioInfo audio = null;
            if (bookViewBook.getContentType() == eContentType.Agc) {
                audio = audios_int.get(i);
            } else {
                audio = AudioInfo.fromLesson(bookViewBook.getLesson(), true);
            }
            PageInfo pageInfo = new PageInfo(bookViewBook.getPictures().size(), i);
            CoursePage page = new CoursePage(App.storageManager.resolveUrl((String) bookViewBook.getPictures().get(i)), audio, null, pageInfo);
            all_pageItems.add(page);
            // Each page detects its own orientation, which the full-screen button later reads
            // through getOrientation.
            page.detectOrientation(getActivity());
        }
        showLessonStepView(true);
        Map map = new HashMap<>(2);

        if (bookViewBook.getPictures() != null) {
            AudioInfo a = new AudioInfo();
            a.setAudio(bookViewBook.getAudio());
            a.setAudioTimes(bookViewBook.getAudioTimes());
            // Without AGC audio items, one PicAudioStep covers all pages using the book's audio,
            // times and point reads; otherwise the AGC items drive an AgcPicAudio step.
            Object step = (bookViewBook.getAgcAudioItems() == null || bookViewBook.getAgcAudioItems().size() <= 0)
                    ? new PicAudioStep(lessonStepView.getStepPager(), 0, bookViewBook.getPictures().size(), a, bookViewBook.getPagePointReads(), this, this, true)
                    : AgcPicAudio.create(lessonStepView.getStepPager(), bookViewBook.getAgcAudioItems(), this);
            for (int i = 0; i < bookViewBook.getPictures().size(); i++) {
                map.put(null, step);
            }
        }

        lessonStepView.setLessons(all_pageItems, map);
        startFirstStep(lessonStepView);
    }

    private void showAudio(BVStoryBook bookViewBook, boolean canPlay) {
        showLessonStepView(false);
        List<PageItem> all_pageItems = new ArrayList<>();
        Lesson lesson = bookViewBook.getLesson();
        AudioInfo audio = null;

        // Agc lessons build their audio from AGC data, and other lessons from the plain lesson.
        if (lesson.getContentType() == eContentType.Agc) {
            audio = AudioInfo.fromAgcLesson(lesson, true);
        } else {
            audio = AudioInfo.fromLesson(lesson, true);
        }

        // One page with the cover image, the lesson title, the book title and the book URL.
        // Playback starts at step 0 right away, with canPlay passed through setLessonsWithFlag.
        CoursePage page = new CoursePage(bookViewBook.getLesson().getCoverUrl(), audio);
        page.setPageCount(1);
        page.setSubtitle(lesson.getTitle());
        page.setTranscript(bookInfo.getTitle());
        if (!TextUtils.isEmpty(bookInfo.getBookUrl())) {
            page.setExtraUrl(bookInfo.getBookUrl());
        }
        all_pageItems.add(page);
        lessonStepView.setLessonsWithFlag(all_pageItems, null, canPlay);
        lessonStepView.playStep(0);
    }

    /**
     * 课程资源下载完成后按类型打开
     */
    private void onStoryDownloaded(BVStoryBook bookViewBook, BookLoadingProgress loadingProgress, PreviewSubview.eOpenType openType, boolean canPlay, boolean isSuccessOrResourceFileExist, SShow data) {
        // Unlocking and dismissing come before the liveness check, so neither is left undone if
        // the activity has gone.
        App.appSettings.lessonManager.unlock(bookViewBook);
        loadingProgress.dismissLoading();

        if (!isAlive())
            return;

        String title = bookViewBook.getLesson().getTitle();

        if (titleBar != null) {
            titleBar.setTitle(title);
        }

        // An explicit audio or office request wins. Otherwise the lesson's content decides, in the
        // order office, pictures, audio, and a lesson with none of them opens nothing. A failed
        // download shows a try-later toast.
        if (isSuccessOrResourceFileExist) {
            if (openType == PreviewSubview.eOpenType.audio) {
                showAudio(bookViewBook, canPlay);
            } else if (openType == PreviewSubview.eOpenType.office) {
                showOffice(bookViewBook, canPlay);
            } else {
                if (bookViewBook.hasOffice()) {
                    showOffice(bookViewBook, canPlay);
                } else if (bookViewBook.hasPictures()) {
                    showPictures(bookViewBook);
                } else if (bookViewBook.hasAudio()) {
                    showAudio(bookViewBook, canPlay);
                }
            }
        } else {
            ToastUtils.show(BookViewPortActivity.this, SkinUtils.getString(R.string.message_tst_book_open_fail_try_later));
        }


    }

    @Override
    public void setPlayControls(boolean isPlay, boolean correctedIndex) {
    }

    // endregion
    enum eTabSubview {
        /**
         * The subviews that switchSubview can place in playerContainer.
         */
        PreviewSubview,
        LessonSubview,
        VideoSubview,
    }
}

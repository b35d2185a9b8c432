/*
 * Shows the signed-in user's timetable as a paged list of lecture cards, with a date-range filter,
 * a lecture-type menu and header buttons that open other course screens. The list binder calls
 * loadPage, which refreshes the user first and then fetches lectures for liveType, currentDate and
 * filterDate; onLecturesLoaded hands them back, scrolls to the first unfinished lecture and starts
 * the countdown when currentDate is today. bindHolder fills each card and records today's cards in
 * visibleItems so each countdown tick can refresh their state in place. A 30-second timer reloads
 * quietly in the background through the paused flag, and pause, resume and release2 stop or
 * restart the timers.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.OverScrollLayout;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.ui.course.CourseActivity;
import com.quanevan.tyty.inst.ui.course.HistoryCourseActivity;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.liveNowDialog.LiveNowCourseDialog;
import com.quanevan.tyty.inst.ui.course.presenter.CourseListPresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.trtc.LiveRoomJoiner;
import app.grouprole.GroupRoles;
import media.listener.MediaPlayerListenerAdapter;
import app.version.VersionSwitch;
import app.permission.Permissions;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.lecture2.SurplusLessonManager;
import lecture.LessonData;
import app.helper.ClickThrottle;
import app.helper.NickNameDisplay;
import app.helper.ScrollFadeHelper;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import ui.paging.GridListDefaultView;
import ui.paging.ViewHolderBinder;
import app.dialog5.EnjoyAppGuideDialog;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own page loader and holder binder, so timetableBinder calls back into loadPage,
 * createHolder and bindHolder.
 */
public class StuTimetableView extends RightBaseFragment2<BaseView, CourseListPresenter> implements PagedLoader<SLecture>, ViewHolderBinder<SLecture,
        StuTimetableViewHolder2> {
    protected AutoLinearLayout headerContainer;
    public SheetMenuControllerView headerMenu;
    protected AutoRelativeLayout tableContainer;
    protected RecyclerView timetableList;
    private RecyclerViewBinder<SLecture, StuTimetableViewHolder2> timetableBinder;
    protected ImageView returnTopButton;
    protected GridListDefaultView tableView;
    /**
     * Extra date bound sent with each timetable request; updateDateFilter sets it from the
     * selected filter, and an empty string is sent for the offset-0 filter.
     */
    protected String filterDate;
    /**
     * The day the list is loaded for, as today's text; loadLectures resets it on the first load
     * and compares it with today to decide whether countdowns run.
     */
    protected String currentDate = DateUtils.dayHelper.getTodayText(true);
    private CountDownTimer countdownTimer;
    private Timer reloadTimer;
    /**
     * Today's cards that have been bound, with their adapter positions; each countdown tick
     * re-binds only these positions, and it is cleared on every reload so stale positions are not
     * reused.
     */
    protected List<StuTimetableView2.LectureSlot> visibleItems = new ArrayList<>();
    protected boolean firstLoad = true;
    /**
     * Combined with a non-empty group id in openEditBooks to decide whether the book screen opens
     * in edit mode.
     */
    protected boolean editable = true;
    private ScrollFadeHelper stickyHeaderHelper;
    /**
     * Lecture type sent with each request; the header sheet menu switches it between teacher,
     * patrol and all, and each switch reloads.
     */
    public eLiveLectureType liveType = eLiveLectureType.teacherLecture;
    /**
     * Stays true until the first successful load, so only an empty first page asks CourseActivity
     * to refresh its tabs.
     */
    private boolean firstPage = true;

    public StuTimetableView(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onRootViewReady() {
        // The layout is inflated into the frame container first, because the header ViewStub and
        // every findView below live inside it.
        super.onRootViewReady();

        HeaderTitleFragment titleFragment = new HeaderTitleFragment("");
        ViewGroup frameLayout = getFrameContainer();
        getInflater().inflate(R.layout.subview_stu_timetable, frameLayout, true);

        ViewStub vs_header = (ViewStub) frameLayout.findViewById(R.id.header_fbr);
        // The stub takes the title fragment's layout so the fragment can bind to the inflated
        // header view.
        vs_header.setLayoutResource(titleFragment.getLayoutId());
        View header = vs_header.inflate();
        titleFragment.setView(header);


        // The lecture-type menu only exists with this permission; the select handlers write to
        // headerMenu, so they can only be reached when it was created.
        if (Permissions.canAccessFeatureW()) {
            headerMenu = titleFragment.addSheetMenuWithHeight(ViewStyleHelper.getDimenPixelOffset(getBaseActivity(), R.dimen.spinner_4_length_w));
            // Chinese uses the t4 font size, other languages t5, so longer labels fit the fixed
            // menu width.
            headerMenu.setTextSize(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t5);
            new SheetMenuPresenter.SheetMenuBuilder()
                    .addItemWithFlag(SkinUtils.getString(R.string.button_course_s_ke), false, view -> selectTeacherLectureType(view))
                    .addItemWithFlag(SkinUtils.getString(R.string.button_course_x_ke), false, view -> selectPatrolLectureType(view))
                    .addItemWithFlag(SkinUtils.getString(R.string.button_course_q_bu), false, view -> this.selectTypeAll(view))
                    .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleY(5))
                    .setSelectedText(SkinUtils.getString(R.string.button_course_s_ke))
                    .setKeepOpen(true)
                    .setActivityAndAnchor(getBaseActivity(), headerMenu)
                    .build();
        }


        ColorFiltButton tipButton = titleFragment.addButton(SkinUtils.getString(R.string.description_how_jsbj));
        // Header button text sizes go through h8 to get the pixel offset of the dimen, then are
        // scaled by the app's vertical scaler.
        tipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppBootstrap.appRuntime.dimenScaler.scaleY(h8(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t7)));
        tipButton.setOnClickListener(view -> onTipButtonClick(view));

        // Premium users get a live-now entry: advanced-quality institutions see a custom button
        // with a visible tag that opens the guide dialog, others a plain button that starts the
        // live enquiry.
        if (AppBootstrap.userSession.hasPremium()) {
            if (AppBootstrap.userSession.institution.isQualityAdvanced()) {
                View headerItem = getBaseActivity().getLayoutInflater().inflate(R.layout.header_btn_layout, null);
                titleFragment.addCustomView(headerItem);
                Button headerBtn = (Button) headerItem.findViewById(R.id.header_btn);
                headerBtn.setText(SkinUtils.getString(R.string.button_live_now));
                ImageUtils.setBackgroundWithPadding(headerBtn, R.drawable.bg_button_common_white_transparent);
                headerBtn.setOnClickListener(this::openLiveNowPage);
                headerItem.findViewById(R.id.tv_enjoy_tag).setVisibility(View.VISIBLE);
            } else {
                ColorFiltButton headerItem = titleFragment.addButton(SkinUtils.getString(R.string.button_live_now));
                headerItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        AppBootstrap.appRuntime.dimenScaler.scaleY(h8(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4
                                : R.dimen.font_text_t7)));
                headerItem.setOnClickListener(view -> onLiveNowButtonClick(view));
            }
        }

        // The my-course shortcut is added only when the core feature is not available; the
        // full-timetable button below is always added.
        if (!Permissions.canUseCoreFeature()) {
            ColorFiltButton headerItem1 = titleFragment.addButton(SkinUtils.getString(R.string.button_wdkc));
            headerItem1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(h8(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4
                    : R.dimen.font_text_t7)));
            headerItem1.setEllipsize(TextUtils.TruncateAt.END);
            headerItem1.setOnClickListener(view -> onMyCourseClick(view));
        }
        ColorFiltButton headerItem1 = titleFragment.addButton(SkinUtils.getString(R.string.button_k_biao));
        headerItem1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(h8(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4
                : R.dimen.font_text_t7)));
        headerItem1.setOnClickListener(view -> openAllTimetable(view));

        AppInitializer.mediaInit.setup(activity, true);

        // The date filter sheet offers the three sheetMenuTexts entries, which map one to one onto
        // filterDayOffsets by index.
        AutoLinearLayout filterView = (SheetMenuControllerView) findView(R.id.time_filter_view);
        filterView.setVisibility(View.VISIBLE);


        new SheetMenuPresenter.SheetMenuBuilder()
                .addItemWithFlag(sheetMenuTexts[0], false, view ->
                        selectFilter0(view))
                .addItemWithFlag(sheetMenuTexts[1], false, view ->
                        selectFilter1(view))
                .addItemWithFlag(sheetMenuTexts[2], false, view ->
                        selectFilter2(view))
                .setSelectedText(sheetMenuTexts[0])
                .setKeepOpen(true)
                .setActivityAndAnchor(getBaseActivity(), filterView)
                .build();
        // Sets filterDate for the default first filter before the first refresh.
        updateDateFilter();

        OverScrollLayout overScrollLayout = (OverScrollLayout) findView(R.id.ll_over_scroll);
        overScrollLayout.setCanPullRight(false);
        // Pulling past 300 at the list edge fires onOverScroll, which opens the history course
        // screen like a header tap does.
        overScrollLayout.setCriticalValue(300);
        //设置下拉释放后监听
        overScrollLayout.setScrollListener((overScrollUp, topOrLeft) -> onOverScroll(overScrollUp, topOrLeft));

        headerContainer = (AutoLinearLayout) findView(R.id.stu_timetable_header_container);
        headerContainer.setVisibility(View.VISIBLE);
        headerContainer.setOnClickListener(v -> onHeaderClick(v));
        timetableList = (RecyclerView) findView(R.id.stu_timetable_rc);
        stickyHeaderHelper = new ScrollFadeHelper();
        // Keeps up to 20 off-screen holders cached so scrolling back does not rebind and reload
        // cover images.
        timetableList.setItemViewCacheSize(20);
        timetableList.setDrawingCacheEnabled(true);
        timetableList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        timetableBinder = new RecyclerViewBinder<SLecture, StuTimetableViewHolder2>(getBaseActivity(), timetableList, null, 1, 1);
        // Registers this view as both loader and binder; no further list setup is needed before
        // refresh.
        timetableBinder.setup(this, this, -1);

        returnTopButton = (ImageView) findView(R.id.stu_timetable_return_top);
        returnTopButton.setOnClickListener(view -> onReturnTopClick(view));
        timetableList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Read through the outer instance because release2 sets the field to null,
                        // and an idle event can still arrive afterwards.
                        RecyclerView timetableList = StuTimetableView.this.timetableList;
                        if (timetableList != null) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) timetableList.getLayoutManager();
                            if (layoutManager != null) {
                                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                                // The return-to-top button is shown only when the list has
                                // scrolled past its first item, and is updated only when scrolling
                                // stops.
                                StuTimetableView.this.returnTopButton.setVisibility(firstVisiblePosition == 0 ? View.GONE : View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager llm = (LinearLayoutManager) timetableList.getLayoutManager();
                // The header fade is computed only while item 0 is the first visible one; past it
                // the header keeps its last faded state.
                int lastPos = llm.findFirstVisibleItemPosition();
                if (lastPos == 0) {
                    int contentScrollY = stickyHeaderHelper.computeOffset(llm, true);
                    stickyHeaderHelper.applyScrollFade(headerContainer, contentScrollY);
                }
            }
        });

        tableContainer = (AutoRelativeLayout) findView(R.id.table_container);
        tableView = new GridListDefaultView(activity, true);
        tableView.attachTo(tableContainer);
        tableView.setVisibleFlag(false);

        // Starts the first page load; the empty view is set up right after, and onLecturesLoaded
        // decides whether it is shown.
        timetableBinder.refresh();
        showEmptyView(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_today), "");

        // Any event posted under code 41 causes a full, non-paused reload.
        getBaseActivity().registerCallback(41, (integer, o) -> {
            onCourseChanged(integer, o);
        });

        // Background reloads start with the view. onPause and onResume later stop and
        // restart them.
        startReloadTimer();


        // The pending task under code 76 also triggers a full reload.
        addPendingTask(76, (i, o) -> onSeriesChanged(i, o));
    }

    /**
     * Returns the pixel offset of a dimen resource from the activity's resources; callers scale it
     * further.
     */
    public int h8(@DimenRes int idimen4) {
        return getBaseActivity().getResources().getDimensionPixelOffset(idimen4);
    }

    /**
     * The key argument is ignored; the list always reloads with the current filter and type.
     */
    public void reloadTimetable(String cacheKey) {
        reloadList();
    }

    public void openHistoryCourse() {
        HistoryCourseActivity.start(getBaseActivity());
    }

    /**
     * The empty view is placed 120 from the top and shows the given image, header and aligned body
     * text; nothing happens once release2 has cleared tableView.
     */
    private void showEmptyView(int imgId, String textId, String info, String... titleFormat) {
        if (tableView != null) {
            tableView.setTopMargin(120);
            tableView.setImageResource(imgId);
            tableView.setHeaderFormatted(textId);
            tableView.setContentFormattedAligned(true, info, titleFormat);
        }
    }

    @Override
    protected CourseListPresenter createPresenter() {
        return new CourseListPresenter();
    }

    /**
     * Labels of the date filter sheet; the index into this array is the same as the index into
     * filterDayOffsets.
     */
    private String[] sheetMenuTexts = new String[]{SkinUtils.getString(R.string.button_sheet_menu_jqt), SkinUtils.getString(R.string.button_sheet_menu_ygy),
            SkinUtils.getString(R.string.button_sheet_menu_jt)};
    /**
     * Day offsets per filter: index 0 gives 6, index 1 gives 29, index 2 gives 0, which clears
     * filterDate.
     */
    private int[] filterDayOffsets = new int[]{6, 29, 0};
    private int filterIndex = 0;

    /**
     * Each filter handler records the click, stores its index, recomputes filterDate and reloads
     * from the top.
     */
    private void selectFilter0(View view) {
        ClickTracker.onClick(view);
        filterIndex = 0;
        updateDateFilter();
        reloadList();
    }

    private void selectFilter1(View view) {
        ClickTracker.onClick(view);
        filterIndex = 1;
        updateDateFilter();
        reloadList();
    }

    private void selectFilter2(View view) {
        ClickTracker.onClick(view);
        filterIndex = 2;
        updateDateFilter();
        reloadList();
    }

    private void playVideo(String url) {
        // The completion listener adds nothing beyond the adapter's default behaviour.
        TxVideoPLayerActivity.startWithUrl(getBaseActivity(), url, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    /**
     * Example: with filterIndex 1 the offset is 29 and filterDate becomes the date DateUtils
     * returns for that offset; with filterIndex 2 the offset is 0 and filterDate is empty. It also
     * scrolls to the top so the reloaded list starts at its first item.
     */
    public void updateDateFilter() {
        int dayOffset = filterDayOffsets[filterIndex];
        if (dayOffset != 0) {
            this.filterDate = DateUtils.dayHelper.getDateByOffset(dayOffset);
        } else {
            this.filterDate = "";
        }
        if (timetableBinder != null) {
            timetableBinder.scrollToPosition(0, true);
        }
    }

    /**
     * User-driven reload: unpauses so loading shows and the list scrolls, and clears the date
     * headers and countdown cards, because positions from the old data would be wrong.
     */
    private void reloadList() {
        setPaused(false);
        dateIndexMap.clear();
        visibleItems.clear();
        if (timetableBinder != null) {
            timetableBinder.refresh();
        }
    }

    /**
     * Background reload used by the timer: same clearing as reloadList but paused, so no loading
     * indicator is shown and onLecturesLoaded does not move the scroll position.
     */
    private void reloadListPaused() {
        setPaused(true);
        dateIndexMap.clear();
        visibleItems.clear();
        if (timetableBinder != null) {
            timetableBinder.refresh();
        }
    }

    /**
     * The three type handlers update the menu text, set liveType and reload; they use headerMenu,
     * which is only built when the permission check in onRootViewReady passes.
     */
    private void selectTeacherLectureType(View view) {
        ClickTracker.onClick(view);
        headerMenu.setText(SkinUtils.getString(R.string.button_course_s_ke));
        liveType = eLiveLectureType.teacherLecture;
        reloadList();
    }

    private void selectPatrolLectureType(View view) {
        ClickTracker.onClick(view);
        headerMenu.setText(SkinUtils.getString(R.string.button_course_x_ke));
        liveType = eLiveLectureType.patrolLecture;
        reloadList();
    }

    private void selectTypeAll(View view) {
        ClickTracker.onClick(view);
        headerMenu.setText(SkinUtils.getString(R.string.button_course_q_bu));
        liveType = eLiveLectureType.all;
        reloadList();
    }

    /**
     * The paused flag suppresses showLoading and the scroll after loading, and the binder's
     * refresh is disabled while paused; onLecturesLoaded always clears it at the end.
     */
    public void setPaused(boolean pause) {
        this.paused = pause;
        if (timetableBinder != null) {
            timetableBinder.setRefreshEnabled(!pause);
        }
    }

    /**
     * Maps an "MM/dd" day key to the first list index with a lecture on that day, so only that
     * card shows the day label.
     */
    HashMap<String, Integer> dateIndexMap = new HashMap<>();

    /**
     * Returns -1 when the day has not been recorded, which never matches a list position, so such
     * cards get no day label.
     */
    private int findDateIndex(String startTime) {
        String dateKey = DateUtils.timeHelper.format(startTime, "MM/dd");
        if (dateIndexMap.containsKey(dateKey)) {
            return dateIndexMap.get(dateKey);
        }
        return -1;
    }

    /**
     * Keeps the first index seen for a day; later lectures on the same day leave it unchanged, so
     * with lectures on 03/01 at indices 0 and 1 and 03/02 at index 2, the map holds 0 and 2.
     */
    private void recordDateIndex(String startTime, int position) {
        String dateKey = DateUtils.timeHelper.format(startTime, "MM/dd");
        if (!dateIndexMap.containsKey(dateKey)) {
            dateIndexMap.put(dateKey, position);
        }
    }

    /**
     * Records each lecture's day index and, when currentDate is today, stores every lecture with a
     * start time in the memory cache under "kUnFinishCourseNumber". The list itself is returned
     * unchanged; a null or empty list skips both steps.
     */
    private List<SLecture> filterAndCacheLectures(List<SLecture> lectures) {
        if (lectures != null && lectures.size() != 0) {
            List<SLecture> unFinishList = new ArrayList<>();
            for (int i = 0; i < lectures.size(); i++) {
                SLecture item = lectures.get(i);
                if (!TextUtils.isEmpty(item.startTime)) {
                    recordDateIndex(item.startTime, i);
                    if (LectureCardHelper.isSameAsToday(currentDate)) {
                        unFinishList.add(item);
                    }
                }
            }
            AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", unFinishList);
        }
        return lectures;
    }

    /**
     * Set by the background reload so the refresh runs without a loading indicator or scroll jump.
     */
    private boolean paused = false;

    @Override
    public void showLoading() {

        if (paused) {
            return;
        }
        super.showLoading();
    }

    /**
     * A null lecture or one with no start time counts as not current.
     */
    private boolean isCurrentLecture(SLecture item) {
        if (item != null && !TextUtils.isEmpty(item.startTime)) {
            return LectureCardHelper.isTodayByDate(item.startTime);
        }
        return false;
    }

    /**
     * Safe to call repeatedly; the field is cleared so startCountdown and the today check can tell
     * whether one is running.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Any running countdown is cancelled first so only one ticks; it runs for 86400000 ms, which
     * is 24 hours, ticking every second.
     */
    protected void startCountdown() {
        cancelCountdown();
        long total = 86400000;
        countdownTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick re-binds the state of today's cards that are laid out on screen; cards
                // whose position has no holder are skipped until bound again.
                if (visibleItems != null && visibleItems.size() > 0) {
                    for (int i = 0; i < visibleItems.size(); i++) {
                        RecyclerView.ViewHolder holder = timetableList.findViewHolderForAdapterPosition(visibleItems.get(i).position);
                        if (holder != null) {
                            StuTimetableViewHolder2 viewHolder = (StuTimetableViewHolder2) holder;
                            SLecture item = timetableBinder.getItem(visibleItems.get(i).position);
                            bindLectureState(item, viewHolder.periodTv, viewHolder.button1, viewHolder.clockIcon, viewHolder
                                    .button0, viewHolder.buttonContainer0);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // When the 24 hours run out, the timer clears itself without restarting.
                cancelCountdown();
            }
        }.start();
    }

    @Override
    public void loadPage(int pageNo, int pageSize, ListCallback<SLecture> callback) {
        showLoading();
        com.quanevan.service.common.ServiceRegistry.userService.refreshUserInfo((response, exception) -> loadLectures(callback, response, exception));
    }

    private void loadLectures(ListCallback<SLecture> callback, com.quanevan.service.common.ServiceResponse response, Exception exception) {
        // Hides the indicator from loadPage and shows it again for the timetable request;
        // showLoading does nothing while paused.
        hideLoading();
        if (firstLoad) {
            currentDate = DateUtils.dayHelper.getTodayText(true);
            firstLoad = false;
        }
        showLoading();
        // If the day being viewed is not today, countdowns stop and today's card list is emptied,
        // because only today's lectures tick.
        if (!LectureCardHelper.isSameAsToday(currentDate)) {
            cancelCountdown();
            visibleItems.clear();
        }

        // The user-refresh result and error are not checked; the timetable request is made in
        // either case.
        com.quanevan.service.common.ServiceRegistry.ticketService.getUserTimetableSimple(AppBootstrap.userSession.profile.userId, liveType, currentDate, filterDate, (response1, err) -> {
            onLecturesLoaded(callback, response1, err);
        });
    }

    private void onLecturesLoaded(ListCallback<SLecture> callback, LecturesResponse response1, Exception err) {
        // On success the lectures go to the binder through filterAndCacheLectures, which must run
        // before bindHolder so the day index map is filled.
        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), response1, err, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(filterAndCacheLectures(response1.lectures), null);
            // An empty result hides the list view and, only on the first page, asks CourseActivity
            // to refresh its tabs.
            if (response1.lectures == null || response1.lectures.size() == 0) {
                this.tableView.setVisibleFlag(false);
                notifyCourseActivityRefresh();
            } else {
                this.tableView.setVisibleFlag(true);
            }
            // The countdown restarts only for today's timetable.
            if (LectureCardHelper.isSameAsToday(currentDate)) {
                startCountdown();
            }
            firstPage = false;
            String today = AppBootstrap.appSettings.serverClock.nowText();
            // If every lecture is already finished, the scroll stays at index 0.
            int scrollTo = 0;
            // scroll to the first lecture that has not finished yet
            for (int j = 0; response1.lectures != null && j < response1.lectures.size(); j++) {
                SLecture item = response1.lectures.get(j);
                if (item.isOnline()) {
                    // An online lecture counts as finished when its status is done or now is not
                    // before its end time; an offline one only by its end time. Example: online
                    // lectures ending 09:00 and 11:00 with now at 10:00 give scrollTo 1.
                    if (item.lectureStatus == eLectureStatus.done || !DateUtils.timeHelper.isBefore(today, item.endTime)) {
                        continue;
                    }
                } else {
                    if (!DateUtils.timeHelper.isBefore(today, item.endTime)) {
                        continue;
                    }
                }
                scrollTo = j;
                break;
            }
            // Background reloads keep the user's scroll position.
            if (!paused) {
                timetableList.scrollToPosition(scrollTo);
            }
        } else {
            // On failure the binder gets no data and an error result, and the list view is hidden.
            callback.onDataLoaded(null, new ServiceResult(err));
            if (this.tableView != null) {
                this.tableView.setVisibleFlag(false);
            }
        }
        hideLoading();

        // Always unpauses after a load, so the next user reload shows loading and scrolls again.
        setPaused(false);
    }

    private void notifyCourseActivityRefresh() {
        // Only reaches the tab refresh when hosted in a CourseActivity and no successful load has
        // happened yet.
        if (firstPage && this.activity instanceof CourseActivity) {
            ((CourseActivity) this.activity).onTabsChanged();
        }
    }

    /**
     * Runs every 30 seconds after a 30-second delay; work is posted to the main looper because
     * TimerTask runs on a background thread and the list must be changed on the UI thread.
     */
    void startReloadTimer() {
        cancelReloadTimer();
        reloadTimer = new Timer();
        reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The null check skips reloads posted after release2 has cleared the binder.
                    if (timetableBinder != null) {
                        visibleItems.clear();
                        StuTimetableView.this.cancelCountdown();
                        reloadListPaused();
                    }
                });
            }
        }, 30000, 30000);
    }

    void cancelReloadTimer() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
    }

    /**
     * Stops both timers and drops view references; visibleItems becomes null, so countdown and
     * bind code must not run after this.
     */
    @Override
    public void release2() {
        cancelReloadTimer();
        timetableList = null;
        if (tableView != null) {
            tableView.release2();
            tableView = null;
        }
        cancelCountdown();
        if (visibleItems != null) {
            visibleItems.clear();
            visibleItems = null;
        }
        dateIndexMap.clear();
        if (timetableBinder != null) {
            timetableBinder = null;
        }
        super.release2();
    }

    @Override
    public void onResume() {
        // Restarts the background reload on resume; it was cancelled on pause so no reloads run
        // while hidden.
        super.onResume();
        this.startReloadTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.cancelReloadTimer();
    }


    @Override
    public void bindHolder(StuTimetableViewHolder2 viewHolder, int position, SLecture orignalItem) {

        // Most fields come from the binder's item at this position, while a few checks use the
        // item passed in; both refer to the same row.
        SLecture item = timetableBinder.getItem(position);

        boolean isLectureCurrent = LectureCardHelper.isTodayByDate(orignalItem.startTime);
        // Series lectures show the lecture title over the course title; other lectures show the
        // course title first, hide it when empty, and hide the subtitle when it is empty or equal
        // to the course title.
        if (orignalItem.getOpenType() == eCourseOpenType.seriesCourses) {
            viewHolder.titleTv.setVisibility(View.VISIBLE);
            viewHolder.subTitleTv.setVisibility(View.VISIBLE);
            viewHolder.titleTv.setText(item.title);
            viewHolder.subTitleTv.setText(item.courseTitle);
        } else {
            viewHolder.titleTv.setVisibility(TextUtils.isEmpty(item.courseTitle)?View.GONE:View.VISIBLE);
            viewHolder.subTitleTv.setVisibility(TextUtils.isEmpty(item.title) || item.title.equals(item.courseTitle) ? View.GONE : View.VISIBLE);
            viewHolder.titleTv.setText(item.courseTitle);
            viewHolder.subTitleTv.setText(item.title);
        }
        // Series lectures use the separate cover view with its own background and error image;
        // others use a centre-cropped cover whose default image depends on the stage picked by
        // VersionSwitch.
        if (item.getOpenType() == eCourseOpenType.seriesCourses) {
            AppBootstrap.contentObserver.loadImage(item.snapshotUrl, viewHolder
                    .coverImageOpw, R.drawable.img_opw_book_error);
            SkinUtils.setViewBackground(viewHolder.coverImageOpw, R.drawable.ls_course_opw_course_bg_cover_phone);
            viewHolder.coverImageOpw.setVisibility(View.VISIBLE);
            viewHolder.coverImage.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.coverImage
                    .setBackground(null);
            int defaultImg = VersionSwitch.pickIntByStage(
                    R.drawable.ls_course_default_bg,
                    R.drawable.ls_course_default_bg_portrait);

            AppBootstrap.contentObserver.loadImage(item
                    .snapshotUrl, viewHolder.coverImage, defaultImg);
            viewHolder.coverImageOpw.setVisibility(View.INVISIBLE);
            viewHolder.coverImage.setVisibility(View.VISIBLE);
        }


        // The list header area appears only above the first card.
        viewHolder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        String dayText = "";
        int actuallyIndex = findDateIndex(item.startTime);

        // The day label appears only on the first card of each day: today's title string for
        // today, otherwise "MM/dd" plus the weekday from formatDateHeader.
        if (isLectureCurrent) {
            if (actuallyIndex == position) {
                dayText = SkinUtils.getString(R.string.title_jrkc);
            }
        } else {
            if (actuallyIndex == position) {
                dayText = formatDateHeader(item.startTime);
            }
        }
        viewHolder.bindDayLabel(dayText, isLectureCurrent);
        boolean showCurrentLine = false;
        // The current-day line is drawn on the first card of a day when it is the first card
        // overall or the card before it is today's lecture.
        if (actuallyIndex == position) {
            if (position == 0) {
                showCurrentLine = true;
            } else {
                SLecture prevItem = timetableBinder.getItem(position - 1);
                boolean isPrevLectureCurrent = isCurrentLecture(prevItem);
                if (isPrevLectureCurrent) {
                    showCurrentLine = true;
                }
            }
        }
        viewHolder.setLineBackground(isLectureCurrent, showCurrentLine);
        viewHolder.timeTv.setText(LectureCardHelper.formatDateRange(item.startTime, item.endTime));
        // Offline foreign-teacher lectures show the foreign teacher when one is set; all others
        // show the main teacher.
        String teacherNickname = NickNameDisplay.userDisplayName(orignalItem.lectureType == eLectureType.foreign_teacher_offline
                && orignalItem.foreignTeacher != null ? item.foreignTeacher : item.teacher);
        viewHolder.teacherTv.setText(teacherNickname);
        // When an assistant is set the subtitle is hidden to make room for the assistant row,
        // which overrides the earlier subtitle visibility.
        if (item.assistant != null) {
            viewHolder.subTitleTv.setVisibility(View.GONE);
            viewHolder.assTeacherContainer.setVisibility(View.VISIBLE);
            viewHolder.assTeacherTv.setText(NickNameDisplay.userDisplayName(item.assistant));
        } else {
            viewHolder.assTeacherContainer.setVisibility(View.GONE);
        }
        viewHolder.classTv.setText(item.groupName);
        // English online lectures use the smaller t10 size for the type label, all others t9.
        viewHolder.lessonFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimenSize(viewHolder.lessonFlag.getContext(),
                AppBootstrap.kidsSetting.language == eLan.en && item.isOnline() ? R.dimen.font_text_t10 : R.dimen.font_text_t9));
        viewHolder.lessonFlag.setText(AppUtils.getLectureTypeLabel(item.lectureType));
        if (orignalItem.lectureType.isOffline()) {
            viewHolder.lessonFlag.setBackground(SkinUtils.getDrawable(R.drawable.bg_color_theme_6));
        } else {
            viewHolder.lessonFlag.setBackground(SkinUtils.getDrawable(R.drawable.bg_course_style));
        }
        viewHolder.button0.setOnClickListener(view -> onLectureEntryClick(item, view));

        viewHolder.courseCardContainer.setOnClickListener(view -> openCourseDetail(orignalItem, view));
        viewHolder.clockIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_course_card_clock));

        viewHolder.button1.setOnClickListener(view -> onLectureMoreClick(item, orignalItem, viewHolder, view));

        // Today's lectures get live state binding and are added to visibleItems once per lecture
        // id, so the countdown keeps updating them; other days get the simple static card state.
        if (isLectureCurrent) {
            viewHolder.periodTv.setVisibility(View.VISIBLE);
            bindLectureState(item, viewHolder.periodTv, viewHolder.button1, viewHolder.clockIcon, viewHolder.button0, viewHolder.buttonContainer0);
            boolean exist = false;
            // The loop keeps going after a match; only the final flag is used.
            for (int i = 0; i < visibleItems.size(); i++) {
                if (item.id == visibleItems.get(i).lecture.id) {
                    exist = true;
                }
            }
            if (!exist) {
                StuTimetableView2.LectureSlot visibleItem = new StuTimetableView2.LectureSlot();
                visibleItem.lecture = item;
                visibleItem.countdownView = viewHolder.periodTv;
                visibleItem.actionView = viewHolder.button1;
                visibleItem.position = position;
                visibleItems.add(visibleItem);
            }
        } else {
            LectureCardHelper.bindLectureCardSimple(orignalItem, MyTimetableActivity.getCacheKey(), viewHolder.periodTv
                    , viewHolder.button1, viewHolder.button0, viewHolder.buttonContainer0);
        }
    }

    /**
     * In QiPei mode the user must be this lecture's teacher; otherwise being an admin decides.
     */
    private boolean isLectureTeacher(String teacherUserId) {
        if (AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.isTeacherOf(teacherUserId);
        } else {
            return AppBootstrap.userSession.isAdmin();
        }
    }


    /**
     * Only devices that support live can enter. An ended lecture plays its recording: one record
     * plays directly, several open a menu of numbered videos, and none shows an alert dialog. A
     * lecture not yet ended checks the institution's live ban, then the remaining live time, and
     * joins only when that check passes.
     */
    private void startLectureOrPlayback(SLecture orignalItem, View v) {
        if (AppBootstrap.appRuntime.liveSupported) {
            if (orignalItem.isLectureEnd(MyTimetableActivity.getCacheKey())) {
                if (!orignalItem.hasRecordVideo()) {
                    MessageDialog dialog = new MessageDialog(getBaseActivity());
                    dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                    dialog.setMessageText(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                    dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> dialog.dismiss());
                    dialog.show();
                } else {
                    if (orignalItem.records.size() == 1) {
                        playVideo(orignalItem.records.get(0).videoUrl);
                    } else {
                        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
                        List<String> items = new ArrayList<>();
                        for (int i = 0; i < orignalItem.records.size(); i++) {
                            // Entries are numbered from 1, so the menu position maps to records
                            // index position.
                            items.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                        }
                        builder.addItems(items, false, (view1, view2, position, id) -> onVideoItemClick(orignalItem, view1, view2, position, id));
                        builder.setActivityAndAnchor(getBaseActivity(), v)
                                .setWidth(180)
                                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleY(10))
                                .setStyle(LSSheetMenu.Style.itemStyle)
                                .buildAndShowAt(0, AppBootstrap.appRuntime.dimenScaler.scaleY(265));
                    }
                }
            } else {
                if (!AppBootstrap.appRuntime.liveSupported) {
                    showToast(R.string.message_tst_current_device_not_support_live);
                } else {
                    if (AppBootstrap.userSession.institution.hasProhibitLive) {
                        showToast(R.string.description_xxdzbgnygt);
                        return;
                    }
                    // Example: when the remaining-time check returns false, startLiveLecture does
                    // nothing and the room is not joined.
                    SurplusLessonManager.getInstance().checkLiveTimeSimple(getBaseActivity(), false, result -> startLiveLecture(orignalItem, result));
                }
            }
        } else {
            showToast(R.string.message_tst_current_device_not_support_live);
        }
    }

    private void startLiveLecture(SLecture lecture, boolean result) {
        if (result) {
            // After the live room returns, the list reloads so the lecture's state is fresh.
            LiveRoomJoiner.startLiveJoin(getBaseActivity(), lecture, (i, intent) -> onEditResult(i, intent));
        }
    }

    private void openLiveNowPage(View v) {
        ClickTracker.onClick(v);
        EnjoyAppGuideDialog.showGuide(getBaseActivity());
    }

    /**
     * Offline series lectures open the teaching flow once their lesson data loads. Other lectures
     * open the book editor, except admins with modifyLecture false, who get the arranged books
     * fetched and opened.
     */
    private void enterLecture(SLecture orignalItem, boolean modifyLecture) {
        if (orignalItem.isOffline() && orignalItem.getOpenType() == eCourseOpenType.seriesCourses) {
            LectureDataManager.getInstance().loadLessonData(getBaseActivity(), String.valueOf(orignalItem.courseId), String.valueOf(orignalItem
                    .lessonIndex), lessonData -> onTeachFlowLoaded(orignalItem, lessonData));
        } else {
            LectureBookOpener bookOpener = new LectureBookOpener();
            if (AppBootstrap.userSession.isAdmin()) {
                if (modifyLecture) {
                    openEditBooks(orignalItem);
                } else {
                    com.quanevan.service.common.ServiceRegistry.ticketService.getArrangedLectureBooks(String.valueOf(orignalItem.id),
                            (response2, exception2) -> onBooksLoaded(bookOpener, orignalItem, response2, exception2));
                }
            } else {
                openEditBooks(orignalItem);
            }
        }
    }

    private void onTeachFlowLoaded(SLecture somLecture, LessonData lessonData) {
        // A null lesson load aborts without opening the teaching flow.
        if (lessonData == null) {
            return;
        }
        TeachFlowActivity.startLecture(getBaseActivity(), somLecture.courseId, true, false, false, somLecture);
    }

    private void onBooksLoaded(LectureBookOpener bookOpener, SLecture orignalItem, LectureBooksResponse response2, Exception exception2) {
        // Errors or a missing response end silently with no message.
        if (exception2 != null || response2 == null) {
            return;
        }
        // Only the first arranged book's papers are opened; with no books a no-book tip is shown.
        if (response2.lectureBookArr.size() > 0) {
            bookOpener.openPaperInLecture(activity, response2.lectureBookArr.get(0).papers, orignalItem);
        } else {
            LectureDataManager.getInstance().showNoBookTip(activity);
        }
    }

    /**
     * Builds the day label, for example "03/05" followed by the weekday text from DateUtils.
     */
    private String formatDateHeader(String startTime) {
        return String.format("%s %s", DateUtils.timeHelper
                .format(startTime, "MM/dd"), DateUtils.getChineseWeekdayOfText(startTime));
    }

    private void openRemarkDetail(SLecture orignalItem) {
        if (orignalItem != null) {
            // The first flag is true for every lecture type other than offline and one-to-one
            // live.
            RemarkDetailWebActivity.start(getBaseActivity(), orignalItem.lectureType != eLectureType
                            .offline && orignalItem.lectureType != eLectureType.one_to_one_live,
                    AppBootstrap.userSession.profile.userId, AppBootstrap.userSession.profile.nickname, orignalItem
                            .courseTitle, String.valueOf(orignalItem.id), orignalItem.lessonIndex);
        }
    }

    private void bindLectureState(SLecture orignalItem, TextView countdownText, TextView actionText, ImageView clockView, ColorFilterTextView button, AutoRelativeLayout layout) {
        // Because && binds tighter than ||, the editable card is used when the user is this
        // lecture's teacher in QiPei mode, or is an admin in any mode.
        if (AppBootstrap.isQiPei() && AppBootstrap.userSession.isTeacherOf(orignalItem.teacher.userId) || AppBootstrap.userSession.isAdmin()) {
            bindEditableLectureState(orignalItem, countdownText, actionText, clockView, button, layout);
        } else {
            bindReadonlyLectureState(orignalItem, countdownText, actionText, clockView);
        }
    }

    private void bindEditableLectureState(SLecture orignalItem, TextView countdownText, TextView actionText, ImageView clockView, ColorFilterTextView button, AutoRelativeLayout layout) {
        // The value from MyTimetableActivity.getCacheKey() is passed on as the current time for
        // the card state.
        String currentTime = MyTimetableActivity.getCacheKey();
        LectureCardHelper.bindLectureCard(getBaseActivity(), orignalItem, countdownText, actionText, clockView, currentTime, button, layout);

    }

    private void bindReadonlyLectureState(SLecture orignalItem, TextView countdownText, TextView actionText, ImageView clockView) {
        String currentTime = MyTimetableActivity.getCacheKey();
        countdownText.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.VISIBLE);
        // Leave status is read first but applied last, so it overrides any countdown text chosen
        // below.
        boolean leaveLecture = (orignalItem.lectureUserStatus == eLectureStatus.leave);
        // For an online lecture in progress: when canEnjoinClass returns false the card shows the
        // description_yjs text and the default room state, otherwise the description_zzsk text
        // with the manage or go-to-class action.
        if (orignalItem.isOnline() && orignalItem.lectureStatus == eLectureStatus.doing) {
            boolean canJoin = !orignalItem.canEnjoinClass(MyTimetableActivity.getCacheKey());
            countdownText.setText(SkinUtils.getString(canJoin ? R.string.description_yjs : R.string.description_zzsk));
            if (canJoin) {
                LectureCardHelper.bindOnlineRoomStateDefault(orignalItem, actionText);
            } else {
                actionText.setText(SkinUtils.getString(GroupRoles.isLectureManageable(orignalItem) ? R.string.button_course_x_ke : R.string
                        .button_gotoclass));
            }
        } else if (orignalItem.isOnline() && orignalItem.lectureStatus == eLectureStatus.done) {
            countdownText.setText(SkinUtils.getString(R.string.description_yjs));
            LectureCardHelper.bindOnlineRoomStateDefault(orignalItem, actionText);
        } else {
            // The remaining cases are online lectures not marked doing or done, and offline
            // lectures; they start with the manage or go-to-class action, then refine it by time.
            actionText.setText(SkinUtils.getString(GroupRoles.isLectureManageable(orignalItem) ? R.string.button_course_x_ke : R.string.button_gotoclass));
            // A lecture whose end time is before now shows the description_yjs text and the
            // default room state.
            if (DateUtils.timeHelper.isBefore(orignalItem.endTime, currentTime)) {
                countdownText.setText(SkinUtils.getString(R.string.description_yjs));
                LectureCardHelper.bindOnlineRoomStateDefault(orignalItem, actionText);
            } else if (orignalItem.isOnline()) {
                if (DateUtils.timeHelper.isBefore(currentTime, orignalItem.startTime)) {
                    long duration = DateUtils.getMillisUntilDate(orignalItem.startTime);
                    // Minutes are found by integer division, so 10 minutes 59 seconds gives 10 and
                    // shows the animated clock, while 11 minutes or more shows the teacher-status
                    // action instead.
                    if (duration / 60000 > 10) {
                        bindTeacherStatus(orignalItem, actionText);
                    } else {
                        Glide.with(getBaseActivity()).load(R.drawable
                                .ls_course_card_clock_gif).into(clockView);
                    }
                    countdownText.setText(DateUtils.formatDuration(activity, DateUtils.getMillisUntilDate(orignalItem.startTime)));
                } else {
                    // An online lecture that has started but not ended shows a zero duration.
                    countdownText.setText(DateUtils.formatDuration(activity, 0));
                }
            } else {
                if (DateUtils.timeHelper.isBefore(currentTime, orignalItem.startTime)) {
                    long duration1 = DateUtils.getMillisUntilDate(orignalItem.startTime);
                    if (duration1 / 60000 > 10) {
                        bindTeacherStatus(orignalItem, actionText);
                    }
                }
                // Offline lectures never show a countdown, but still get the teacher-status action
                // when more than 10 minutes remain.
                countdownText.setVisibility(View.GONE);
            }
        }
        if (leaveLecture) {
            countdownText.setText(SkinUtils.getString(R.string.description_already_leave));
        }
    }

    /**
     * Teachers of the lecture, as decided by isLectureTeacher, get the button_course_b_ke action;
     * everyone else gets button_yu_x.
     */
    private void bindTeacherStatus(SLecture orignalItem, TextView actionText) {
        if (isLectureTeacher(orignalItem.teacher.userId)) {
            actionText.setText(SkinUtils.getString(R.string.button_course_b_ke));
        } else {
            actionText.setText(SkinUtils.getString(R.string.button_yu_x));
        }
    }

    private void openAllTimetable(View view) {
        ClickTracker.onClick(view);
        // The countdown is stopped while the full timetable is open; the result callback reloads
        // the list, which restarts it for today.
        AllMyTimetableActivity.start(getBaseActivity().getHostActivity2(), (resultCode, data) -> onAllTimetableResult(resultCode, data));
        cancelCountdown();
    }

    private void onAllTimetableResult(int resultCode, Intent data) {
        reloadTimetable(DateUtils.dayHelper.getTodayText(true));
    }

    private void onHeaderClick(View v) {
        ClickTracker.onClick(v);
        // Throttled so a double tap cannot open the history screen twice; the same throttle guards
        // the over-scroll path.
        if (ClickThrottle.tryClick()) {
            openHistoryCourse();
        }
    }

    private void onTipButtonClick(View view) {
        ClickTracker.onClick(view);
        showTipDialog();
    }

    private void showTipDialog() {
        MessageDialog dialog = new MessageDialog(getBaseActivity());
        dialog.setMessage(SkinUtils.getString(R.string.message_layout_tip_show));
        dialog.setButtonText(SkinUtils.getString(R.string.button_wzdl_le));
        // The tip text is left-aligned in the dialog.
        dialog.setGravity(Gravity.LEFT);
        dialog.setConfirmListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void openCourseDetail(SLecture lecture, View v) {
        ClickTracker.onClick(v);
        // Any playing sound is stopped before leaving for the course detail screen.
        AppBootstrap.soundManager.stop();


        CourseDetailV3Activity.Companion.startForResultWithLecture(getBaseActivity().getHostActivity2(), lecture,
                (i, intent) -> onCourseDetailResult(i, intent));

    }

    /**
     * On return the list reloads without the paused flag, so loading shows and it scrolls to the
     * first unfinished lecture.
     */
    private void onCourseDetailResult(int i, Intent intent) {
        if (timetableBinder != null) {
            setPaused(false);
            timetableBinder.refresh();
        }
    }

    /**
     * Offline lectures open their teaching content in view mode; online ones go through the live
     * or playback path.
     */
    private void onLectureEntryClick(SLecture item, View v) {

        ClickTracker.onClick(v);
        if (item.isOffline()) {
            enterLecture(item, false);
        } else {
            startLectureOrPlayback(item, v);
        }

    }

    @Override
    public StuTimetableViewHolder2 createHolder(ViewGroup parent, int viewType) {
        return new StuTimetableViewHolder2(parent, viewType);
    }

    private void openEditBooks(SLecture orignalItem) {
        // Editing is allowed when the user has feature access for the lecture's teacher or the
        // lecture is marked as having editable content.
        boolean isPermissions = Permissions.canAccessFeatureWithUser(orignalItem.teacher.userId) || orignalItem.hasEditContent;
        ShowBooksParameter.edit(getBaseActivity(), orignalItem, (!StringUtils2
                .isEmpty(orignalItem.groupId) && editable), isPermissions);
    }

    private void onVideoItemClick(SLecture orignalItem, AdapterView<?> parent, View v, int position, long id) {
        ClickTracker.onItemClick(parent, v, position, id);
        // The menu position indexes records directly, matching the 1-based numbering shown in the
        // menu.
        playVideo(orignalItem.records.get(position).videoUrl);
    }

    /**
     * Checks remaining live time first; the enquiry dialog opens only when the check passes.
     */
    private void startLiveEnquiry() {
        SurplusLessonManager.getInstance().checkLiveTimeSimple(getBaseActivity(), false, result -> showLiveCourseEnquiry(result));
    }

    private void showLiveCourseEnquiry(boolean result) {
        if (result) {
            // The dialog text fills in the user's display name and the start time text in
            // parentheses.
            LiveNowCourseDialog.show4(getBaseActivity(), String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s),
                    NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), "(" + DateUtils.getStartTimeText(true) + ")"));
        }
    }

    private void onLectureMoreClick(SLecture item, SLecture orignalItem, StuTimetableViewHolder2 viewHolder, View v) {
        ClickTracker.onClick(v);
        // LectureCardHelper picks the branch from the lecture: view-only and waiting both open the
        // lecture content, with modify mode only for waiting; join-unavailable opens the remark
        // detail; host entry opens the remark screen; student entry goes through live or playback
        // anchored on the action button.
        LectureCardHelper.dispatchCardActionDefault(item, v, new LectureCardHelper.CardActionListener() {
            @Override
            public void onViewOnly() {
                enterLecture(item, false);
            }

            @Override
            public void onJoinUnavailable() {
                openRemarkDetail(orignalItem);
            }

            @Override
            public void onWaiting() {
                enterLecture(item, true);
            }

            @Override
            public void onHostEnter() {
                RemarkActivity.launch(getBaseActivity(), item);
            }

            @Override
            public void onStudentEnter() {
                startLectureOrPlayback(item, viewHolder.button1);
            }
        });
    }

    private void onReturnTopClick(View view) {
        ClickTracker.onClick(view);
        // Scrolls back to the first card; the idle scroll callback then hides this button.
        timetableBinder.scrollToPosition(0, true);
    }

    /**
     * Both over-scroll arguments are ignored; any over-scroll past the threshold opens the history
     * screen.
     */
    private void onOverScroll(boolean overScrollUp, boolean topOrLeft) {
        if (ClickThrottle.tryClick()) {
            openHistoryCourse();
        }
    }

    private void onLiveNowButtonClick(View view) {
        ClickTracker.onClick(view);
        startLiveEnquiry();
    }

    private void onMyCourseClick(View view) {
        ClickTracker.onClick(view);
        MyCourseDetailAcivity.launch(getBaseActivity());
    }

    /**
     * The event's code and payload are not used; every such event causes a full reload.
     */
    private void onCourseChanged(int i, Object o) {
        reloadList();
    }

    private void onEditResult(int i, Intent intent) {
        reloadList();
    }

    private void onSeriesChanged(int i, Object o) {
        reloadList();
    }
}

/*
 * Shows a lecture timetable as a calendar strip above a scrolling list, for one selected day or a
 * span starting at it. Picking a day in the calendar sets selectedDate and rangeEnd and refreshes
 * the list binder, which calls loadPage; that fetches user info, then the timetable, and
 * onLecturesLoaded filters the lectures, records the first list position of each day in
 * dateIndexes and hands them to bindHolder through the callback. When the selected day is today,
 * bound lectures are collected in visibleItems and a one-second countdown rewrites their status
 * and action labels. Separately, each calendar page or state change requests the dates that have
 * lectures and marks them through CalendarDayPainter. A 30-second timer that reloads the list is
 * scheduled in initViews and onPause and cancelled in onStart3 and release2.
 */
package com.quanevan.tyty.qpinst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableViewHolder2;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.EmuiCalendar;
import com.necer.enumeration.CalendarState;
import com.necer.enumeration.DateChangeBehavior;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dialog.MessageDialog;

import app.helper.ViewStyleHelper;
import app.helper.NickNameDisplay;
import app.helper.ScrollFadeHelper;
import app.helper.StringUtils2;

import lecture.LessonData;

import app.calendar.listener.CalendarDateListener;

import ui.paging.GridListDefaultView;
import ui.paging.ViewHolderBinder;

import app.trtc.LiveRoomJoiner;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import media.listener.MediaPlayerListenerAdapter;

import org.joda.time.LocalDate;

import app.timetable.CalendarDayPainter;

import app.permission.Permissions;

import app.grouprole.GroupRoles;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import app.lecture2.SurplusLessonManager;

import tracking.ClickTracker;

/**
 * Acts as both the page loader and the holder binder for lectureBinder, which initViews sets up
 * with this instance in both roles.
 */
public class StuTimetableView extends LayoutSubview implements PagedLoader<SLecture>, ViewHolderBinder<SLecture, StuTimetableViewHolder2> {
    private EmuiCalendar calendar;
    private TextView monthText;
    protected RecyclerView recyclerView;
    private ScrollFadeHelper lectureListHelper;
    private CountDownTimer countDownTimer;
    private Timer refreshTimer;
    protected GridListDefaultView placeholderView;
    protected ImageView returnTopButton;
    private CalendarDayPainter calendarPainter;
    /**
     * Day the list is loaded for, as a date-only string; it starts as today and loadLectures
     * resets it to today again on the first load.
     */
    protected String selectedDate = DateUtils.dateOnlyFormatter.nowDate(true);
    /**
     * Today's lectures that have been bound, at most one entry per lecture id; the countdown walks
     * this list every second, and it is cleared when the selected day is not today or when the
     * periodic refresh runs.
     */
    protected List<TimetableItem> visibleItems = new ArrayList<>();
    /**
     * True until the first loadLectures call, which uses it to force selectedDate back to today.
     */
    protected boolean firstLoad = true;
    private RecyclerViewBinder<SLecture, StuTimetableViewHolder2> lectureBinder;
    /**
     * Combined with a non-empty group id in openBookEditor to form the first flag passed to
     * ShowBooksParameter.edit.
     */
    protected boolean canEdit = true;

    public static final String[] sheetMenuItems = {SkinUtils.getString(R.string.button_sheet_menu_jqt), SkinUtils.getString(R.string.button_sheet_menu_ygy), SkinUtils.getString(R.string.button_sheet_menu_jt)};

    /**
     * Lecture filter sent with every timetable request; refreshList replaces it only when given a
     * non-null value.
     */
    public eLiveLectureType liveType = eLiveLectureType.all;
    //私有变量
    private List<SLecture> lectures;

    /**
     * Day spans selected by dayOffsetIndex: 6 or 29 days past selectedDate, or 0 for an empty
     * rangeEnd; only updateRangeEnd reads them.
     */
    private int[] dayOffsets = new int[]{6, 29, 0};
    //range offsets
    private int dayOffsetIndex = 2;
    //range end
    protected String rangeEnd = "";

    /**
     * When false, initViews switches to the 6-day span, so the list covers selectedDate and the
     * six days after it.
     */
    public boolean embedded;

    /**
     * Dates that have lectures on the current calendar page, as returned by the server; only a
     * non-empty response replaces them.
     */
    private List<String> lectureDates = new ArrayList<>();
    /**
     * Maps an MM/dd key to the list position of the first lecture on that day; rebuilt on each
     * load and used by bindHolder to show a day label only on that first row. With lectures at
     * positions 0 and 1 on one day and 2 on the next, it holds two keys mapped to 0 and 2, so row
     * 1 gets no label.
     */
    HashMap<String, Integer> dateIndexes = new HashMap<>();
    protected AutoRelativeLayout tableContainer;

    /**
     * Stores the flag only; views are found later, once the layout root is ready.
     */
    public StuTimetableView(BaseActivity activity, boolean bEmbedded) {
        super(activity, R.layout.subview_stu_timetable_port_new);
        embedded = bEmbedded;
    }

    @Override
    protected void onRootViewReady() {
        // Media registration comes first, then initViews wires the calendar, the list and their
        // listeners.
        AppInitializer.mediaInit.register(activity, true);
        initViews();
    }
    /**
     * The range end depends on selectedDate, so it is recomputed before the reload;
     * refreshList(null) keeps the current liveType.
     */
    public void setSelectedDate(String date) {
        this.selectedDate = date;
        updateRangeEnd();
        refreshList(null);
    }

    private void initViews() {
        // Non-embedded use switches from a single day to the 6-day span; rangeEnd must be
        // recomputed here because its default empty value matches index 2.
        if (!embedded) {
            dayOffsetIndex = 0;
            updateRangeEnd();
        }

        calendar = findView3(R.id.homeworklist_calendar_view);

        // /////////////////// backToToday
        TextView today = findView3(R.id.homeworklist_backtoday);
        today.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            calendar.toToday();
        });
        // 缩放图标
        ImageView calendarFold = findView3(R.id.calendar_fold);
        calendarFold.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            // Rotation is 180 in week view and 0 in month view; the state-changed listener further
            // down keeps the same rule when the state changes some other way.
            if (calendar.getCalendarState() == CalendarState.WEEK) {
                calendar.toMonth();
                calendarFold.setRotation(0);
            } else {
                calendar.toWeek();
                calendarFold.setRotation(180);
            }
        });

        View lastWeek = findView3(R.id.homeworklist_lastweek_btn);
        View nextWeek = findView3(R.id.homeworklist_next_week_btn);

        // Paging moves the calendar one page back or forward; the visible page is what
        // loadLectureDates reads for its date range.
        lastWeek.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            calendar.toLastPager();
        });
        nextWeek.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            calendar.toNextPager();
        });
        monthText  = findView3(R.id.calendar_month);
        // The painter draws the calendar days and later receives the marked dates from
        // updateCalendarMarks.
        calendarPainter = new CalendarDayPainter(getContext2(), calendar);
        calendar.setCalendarPainter(calendarPainter);
        calendar.setWeekHoldEnable(true);

        returnTopButton = findView3(R.id.stu_timetable_return_top);
        returnTopButton.setOnClickListener(viwe -> {
            ClickTracker.onClick(viwe);
            // Scrolls the list back to position 0; the scroll listener then hides this button once
            // scrolling stops at the top.
            lectureBinder.scrollToPosition(0, true);
        });
        recyclerView = findView3(R.id.stu_timetable_rc);
        lectureListHelper = new ScrollFadeHelper();
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Initialize adapter
        initAdapter();
        // The binder is set up with this view as both loader and holder binder, so refresh() leads
        // to loadPage, and rows are made and filled by createHolder and bindHolder.
        lectureBinder = new RecyclerViewBinder<>(getContext2(), recyclerView, null, 0, 1);
        lectureBinder.setup(this, this, -1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 完全停止状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE && StuTimetableView.this.recyclerView != null) {
                    // Checked only when scrolling is idle: the button is hidden while the first
                    // visible row is position 0 and shown otherwise.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) StuTimetableView.this.recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int firstItem = layoutManager.findFirstVisibleItemPosition();
                        returnTopButton.setVisibility(firstItem == 0 ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });

        tableContainer = findView3(R.id.table_container);
        // The placeholder is built inside the table container and starts with its visible flag
        // false.
        placeholderView = new GridListDefaultView(activity, true);
        placeholderView.createViewIn(tableContainer);
        placeholderView.setVisibleFlag(false);
        // Starts the first load through loadPage.
        lectureBinder.refresh();
        // Sets the placeholder content once; onLecturesLoaded later only toggles its visible flag.
        showEmptyState(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_today), "");
        // Both this registered callback and the pending task below reload the list without
        // changing liveType.
        getContext2().registerCallback(41, (event, args) -> {
            refreshList(null);
        });
        // Starts the 30-second reload timer at once; onStart3 cancels it.
        scheduleRefresh();
        addPendingTask(76, (index, o) -> {
            refreshList(null);
        });

        calendar.setOnCalendarChangedListener(new CalendarDateListener() {
            @Override
            public void onDateChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior) {
                // A new date resets the range end and reloads the list; the month label is then
                // rebuilt from the year, a dash and the two month digits at index 5 and 6 of the
                // yyyy-MM-dd LocalDate string, and the marked dates are requested again.
                setSelectedDate(localDate.toString());
                monthText.setText(year + "-" + localDate.toString().substring(5, 7));
                loadLectureDates();
            }
        });
        // Keeps the fold icon's rotation in line with the state however it changed, and reloads
        // the marks because the visible page, and so its date range, differs between week and
        // month.
        calendar.setOnCalendarStateChangedListener(calendarState -> {
            if (calendar.getCalendarState() == CalendarState.WEEK) {
                calendarFold.setRotation(180);
            } else {
                calendarFold.setRotation(0);
            }
            loadLectureDates();
        });
        // The first marked-date request runs from the calendar's message queue rather than
        // directly inside initViews.
        calendar.post(new Runnable() {
            @Override
            public void run() {
                loadLectureDates();
            }
        });
    }

    /**
     * Empty hook that initViews calls before the list binder is created; subclasses can override
     * it.
     */
    public void initAdapter(){

    }

    /**
     * Does nothing once the placeholder has been released. The content view is stretched to fill
     * its parent before the icon, title and description, with any extras, are set.
     */
    protected void showEmptyState(int iconRes, String title, String description, String... extras) {
        GridListDefaultView emptyView = this.placeholderView;
        if (emptyView != null) {
            // 占满整个列表区域
            ViewGroup.LayoutParams layoutParams = emptyView.getContentView().getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.placeholderView.getContentView().setLayoutParams(layoutParams);
            this.placeholderView.setIconRes(iconRes);
            this.placeholderView.setTitleText(title);
            this.placeholderView.showDescription(true, description, extras);
        }
    }

    @Override
    public StuTimetableViewHolder2 createHolder(ViewGroup parent, int viewType) {
        return new StuTimetableViewHolder2(parent, viewType);
    }

    @Override
    public void release2() {
        // Both timers stop before references are dropped; callbacks that can still arrive, such as
        // the timer post and the activity result listeners, check lectureBinder for null and skip
        // once it is cleared.
        cancelRefreshTimer();
        recyclerView = null;
        if (placeholderView != null) {
            placeholderView.release2();
            placeholderView = null;
        }
        cancelCountDown();
        if (null != visibleItems) {
            visibleItems.clear();
            visibleItems = null;
        }
        if (null != lectureBinder) {
            lectureBinder = null;
        }
        super.release2();
    }

    /**
     * Cancels and forgets the timer, so a later scheduleRefresh starts from a single fresh one.
     */
    void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * A null argument keeps the current liveType; the reload is skipped once release2 has cleared
     * the binder.
     */
    public void refreshList(eLiveLectureType liveLectureType) {
        if (liveLectureType != null) {
            this.liveType = liveLectureType;
        }
        if (null != lectureBinder) {
            lectureBinder.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the list reloads every 30 seconds until onStart3 cancels the timer.
        scheduleRefresh();
    }

    /**
     * Picks the span from dayOffsets[dayOffsetIndex]: with the 6-day entry, rangeEnd is
     * selectedDate shifted by 6 days, seven days inclusive; with 0 it is an empty string passed as
     * is to the timetable request. The list is also scrolled back to the top.
     */
    public void updateRangeEnd() {
        int days = dayOffsets[dayOffsetIndex];

        if (days != 0) {
            rangeEnd = DateUtils.dateOnlyFormatter.offsetDate(selectedDate, days);
        } else {
            rangeEnd = "";
        }
        if (lectureBinder != null)
            lectureBinder.scrollToPosition(0, true);
    }

    @Override
    public void onStart3() {
        super.onStart3();
        cancelRefreshTimer();
    }

    void scheduleRefresh() {
        // Any earlier timer is cancelled first, so only one runs. The task fires on the Timer's
        // own thread after 30 s and then every 30 s, so it posts to the main looper before
        // touching views; visibleItems and the countdown are reset because the reload rebinds
        // today's rows.
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (lectureBinder != null) {
                        visibleItems.clear();
                        cancelCountDown();
                        lectureBinder.refresh();
                    }
                });
            }
        }, 30000, 30000);
    }

    // 每秒刷新今天课程的状态
    protected void startCountDown() {
        // Runs for up to 24 hours with a tick each second. Each tick looks up the row now at each
        // stored position and, when it is on screen, the activity is alive and the position is
        // within the binder's count, rewrites its status, action and clock views from the binder's
        // item at that position.
        cancelCountDown();

        countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long arg0) {
                if (visibleItems != null && visibleItems.size() > 0) {
                    for (int i = 0; i < visibleItems.size(); i++) {

                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(visibleItems.get(i).position);
                        if (viewHolder != null && getContext2() != null && getContext2().isActivityAlive()) {
                            StuTimetableViewHolder2 viewHolder2 = (StuTimetableViewHolder2) viewHolder;
                            if (visibleItems.get(i).position < lectureBinder.getCount()) {
                                updateStatusViews(lectureBinder.getItem(visibleItems.get(i).position), viewHolder2.periodTv, viewHolder2.button1, viewHolder2.clockIcon);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // After the 24-hour run the timer reference is dropped.
                cancelCountDown();
            }
        }.start();
    }

    /**
     * Entry in visibleItems; bindHolder compares lecture.id to avoid duplicates, and the countdown
     * reads only position, looking up the holder afresh on each tick.
     */
    public static class TimetableItem {
        public int position;
        public TextView statusView;
        public TextView actionView;
        public SLecture lecture;
    }

    @Override
    public void loadPage(int index, int limit, final ListCallback<SLecture> callback) {
        // Each load fetches the user info first, then loadLectures requests the timetable for
        // selectedDate through rangeEnd.
        this.showLoadingView();
            ListCallback<SLecture> listCallback = callback;
            ServiceRegistry.userService.getUserInfo((serviceResponse, e) -> loadLectures(listCallback, serviceResponse, e));
    }

    private void loadLectures(final ListCallback<SLecture> callback, ServiceResponse userResp, Exception e) {
        // Hides the loading view shown by loadPage, then shows it again for the timetable request;
        // onLecturesLoaded hides it.
        this.hideLoadingView();

        // Only the first load forces today, so a date chosen before that first load does not
        // survive it.
        if (firstLoad) {
            selectedDate = DateUtils.dateOnlyFormatter.nowDate(true);
            firstLoad = false;
        }
        this.showLoadingView();
            // With a day other than today selected there is nothing for the per-second updates to
            // track, so the countdown stops and the tracked rows are dropped.
            if (!PaperDialog.isSameAsToday(selectedDate)) {
                cancelCountDown();
                if (visibleItems != null) {
                    visibleItems.clear();
                }
            }

            MyProfile myProfile = AppBootstrap.userSession.profile;
            // rangeEnd is empty in single-day mode.
            ServiceRegistry.ticketService.getUserTimetableSimple(myProfile.userId, liveType, selectedDate, rangeEnd, (response, e2) -> onLecturesLoaded(callback, response, e2));
    }

    private void onLecturesLoaded(ListCallback<SLecture> callback, LecturesResponse resp, Exception e) {
        // Cleared first, so positions from the previous list never label rows of the new one.
        dateIndexes.clear();
        // A true result leads into the branch that reads resp.lectures; otherwise the callback
        // gets a ServiceResult wrapping the exception and no list.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            lectures = new ArrayList<>();
            // A response without a lectures array is delivered as an empty list.
            if (resp.lectures == null) {
                callback.onDataLoaded(lectures, null);
                if (placeholderView != null) {
                    placeholderView.setVisibleFlag(false);
                }
            } else {
                // Teachers and admins skip lectures whose hide() is true; all other users receive
                // every lecture.
                for (SLecture lecture : resp.lectures) {
                    // 老师端不显示已经隐藏的课程
                    if (AppBootstrap.userSession.isTeacherOrAdmin() && lecture.hide()) {
                        // 已经隐藏的课程,老师看不到
                    } else {
                        lectures.add(lecture);
                    }
                }
                // Builds dateIndexes from this filtered list, so the cached positions match the
                // adapter positions bindHolder later receives.
                lectures = cacheUnfinishedLectures(lectures);
                callback.onDataLoaded(lectures, null);
                // The placeholder's visible flag is false for an empty list and true otherwise.
                if (lectures.size() == 0) {
                    if (placeholderView != null) {
                        placeholderView.setVisibleFlag(false);
                    }
                } else {
                    if (null != placeholderView)
                        placeholderView.setVisibleFlag(true);
                }
            }

            // The per-second status updates start only when the selected day is today.
            if (PaperDialog.isSameAsToday(selectedDate)) {
                startCountDown();
            }
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
            if (placeholderView != null) {
                placeholderView.setVisibleFlag(false);
            }
        }
        this.hideLoadingView();
    }

    /**
     * 加载有课的日期
     */
    private void loadLectureDates() {
        // The requested range runs from the first to the last date shown on the current calendar
        // page, in week or month state; a global loading dialog stays up until
        // onLectureDatesLoaded.
        String startDate = calendar.getCurrPagerDateList().get(0).toString();
        String endDate = calendar.getCurrPagerDateList().get(calendar.getCurrPagerDateList().size() - 1).toString();
        AppBootstrap.appSettings.loadingDialog.show();
        ServiceRegistry.ticketService.getUserTimetable(startDate, endDate, this::onLectureDatesLoaded);
    }

    /**
     * Formats startTime as yyyy-MM-dd, adds the weekday text in full-width parentheses, then a
     * count label whose number is lectures.size(), the size of the whole loaded list.
     */
    private String buildDateTitle(String dateTime) {
        String formattedDate = DateUtils.dateTimeFormatter.reformat(dateTime, "yyyy-MM-dd");
        String dayOfWeek = DateUtils.getChineseWeekdayOfText(dateTime);
        String totalLecture = "共" + lectures.size() + "节课";
        return String.format("%s %s", formattedDate, "（" + dayOfWeek + "）") + totalLecture;
    }

    @Override
    public void bindHolder(StuTimetableViewHolder2 holder, int position, final SLecture lecture) {
        // isSameToday decides, at the end of this method, between live status updates for today's
        // lectures and a fixed status from the day difference for other days.
        final boolean isSameToday = PaperDialog.isTodayByDate(lecture.startTime);
        final boolean bLeave = lecture.lectureUserStatus == eLectureStatus.leave;
        // Series courses show the lecture title first and the course title second; other courses
        // show the course title first, hidden when empty, and the lecture title second, hidden
        // when empty or equal to the course title.
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.subTitleTv.setVisibility(View.VISIBLE);

            holder.titleTv.setText(lecture.title);
            holder.subTitleTv.setText(lecture.courseTitle);
        } else {
            holder.titleTv.setVisibility(TextUtils.isEmpty(lecture.courseTitle) ? View.GONE : View.VISIBLE);
            holder.subTitleTv.setVisibility(TextUtils.isEmpty(lecture.title) || lecture.title.equals(lecture.courseTitle) ? View.GONE : View.VISIBLE);

            holder.titleTv.setText(lecture.courseTitle);
            holder.subTitleTv.setText(lecture.title);
        }

        // 课程封面
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            // Series courses use the separate cover view with its own background; the other cover
            // view is made invisible rather than gone, so the row layout keeps its space.
            AppBootstrap.contentObserver.load(lecture.snapshotUrl, holder.coverImageOpw, R.drawable.img_opw_book_error);
            SkinUtils.setBackgroundRes(holder.coverImageOpw, R.drawable.ls_course_opw_course_bg_cover_phone);
            holder.coverImageOpw.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.INVISIBLE);
        } else {
            AppBootstrap.contentObserver.load(lecture.snapshotUrl, holder.coverImage, R.drawable.ls_course_default_bg_portrait);
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.coverImage.setBackground(null);
            holder.coverImageOpw.setVisibility(View.INVISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
        }
        // The header row appears only on the first item.
        holder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.dayContainer.setVisibility(View.VISIBLE);
        // A day label is shown only on the row whose position is the first stored for its MM/dd
        // key; other rows get an empty label.
        int index = findDateIndex(lecture.startTime);
        holder.bindDayLabel(index == position ? buildDateTitle(lecture.startTime) : "", false);
        // The second flag is true on a day's first row when it is the list's first row or the row
        // above is a lecture starting today.
        holder.setLineBackground(isSameToday, index == position && (position == 0 || isUpcoming(lectureBinder.getItem(position - 1))));
        holder.timeTv.setText(PaperDialog.formatDateRange(lecture.startTime, lecture.endTime));

        SUser userInfo;
        // Foreign-teacher offline lectures show the foreign teacher when one is set; all others
        // show lecture.teacher.
        if (lecture.lectureType == eLectureType.foreign_teacher_offline && lecture.foreignTeacher != null) {
            userInfo = lecture.foreignTeacher;
        } else {
            userInfo = lecture.teacher;
        }
        String teacherName = NickNameDisplay.userDisplayName(userInfo);
        holder.teacherTv.setText(teacherName);
        // 辅助老师
        if (lecture.assistant != null) {
            // An assistant takes the subtitle's place, overriding the visibility chosen above.
            holder.subTitleTv.setVisibility(View.GONE);
            holder.assTeacherContainer.setVisibility(View.VISIBLE);
            holder.assTeacherTv.setText(NickNameDisplay.userDisplayName(lecture.assistant));
        } else {
            holder.assTeacherContainer.setVisibility(View.GONE);
        }

        holder.classTv.setText(lecture.groupName);

        // English UI with an online lecture uses the font_text_t10 size and every other case
        // font_text_t9; offline and online lectures then get different flag colors for portrait
        // and landscape apps.
        holder.lessonFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(holder.lessonFlag.getContext(), (AppBootstrap.kidsSetting.language == eLan.en && lecture.isOnline()) ? R.dimen.font_text_t10 : R.dimen.font_text_t9));
        holder.lessonFlag.setText(AppUtils.getLectureTypeLabel(lecture.lectureType));
        if (lecture.lectureType.isOffline()) {
            holder.lessonFlag.setBackground(SkinUtils.getDrawable(AppBootstrap.isPortraitApp() ? R.drawable.ls_bg_today_offline_schedule : R.drawable.bg_color_theme_6));
            holder.lessonFlag.setTextColor(SkinUtils.getColor(AppBootstrap.isPortraitApp() ? R.color.ls_color_theme_blue : R.color.ls_color_white));
        } else {
            holder.lessonFlag.setBackground(SkinUtils.getDrawable(AppBootstrap.isPortraitApp() ? R.drawable.ls_bg_today_live_schedule : R.drawable.bg_course_style));
            holder.lessonFlag.setTextColor(SkinUtils.getColor(AppBootstrap.isPortraitApp() ? R.color.ls_orange_color_ff9c00 : R.color.ls_color_white));
        }
        // The review flag shows only for ended lectures with a recorded video; clicking it goes
        // through enterLecture, which plays the recording for an ended lecture.
        holder.liveReviewFlag.setVisibility(lecture.isLectureEnd(MyTimetableActivity.getCacheKey()) && lecture.hasRecordVideo() ? View.VISIBLE : View.GONE);
        holder.liveReviewFlag.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            enterLecture(lecture, v);
        });

        // Opening course detail stops any playing sound first; a RESULT_OK return reloads the
        // list.
        holder.courseCardContainer.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            AppBootstrap.soundManager.stop();
            CourseDetailV3Activity.Companion.startForResultWithLecture(getContext2().getHostActivity2(),
                    lecture,
                    (resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK && lectureBinder != null) {
                            refreshList(null);
                        }
                    });
        });

        holder.clockIcon.setImageDrawable(SkinUtils.getDrawable(AppBootstrap.isPortraitApp() ? R.drawable.ls_today_schedule_time : R.drawable.ls_course_card_clock));
        // The button's current text decides what a click does, so the labels set by
        // showPreviewLabel, showReviewLabel and updateStatusViews double as the action selector,
        // tested in this order with contains.
        holder.button1.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // Clicks stop here when enforceOfficialOnShare returns false.
            if (!OfficialVersionGuard.enforceOfficialOnShare(getContext2())) {
                return;
            }

            String actionText = ((TextView) v).getText().toString();
            if (actionText.contains(SkinUtils.getString(R.string.button_qdp))) {
                // 老师点评、点评
                RemarkActivity.launch(getContext2(), lecture);
            } else if (actionText.contains(SkinUtils.getString(R.string.button_ktbg))) {
                // 上课报告
                openRemark(lecture);
            } else if (actionText.contains(SkinUtils.getString(R.string.button_course_b_ke))
                    || actionText.contains(SkinUtils.getString(R.string.button_yu_x))) {
                // 预习
                openLessonFlow(lecture);
            } else {
                // Any other label, such as the button_gotoclass or button_course_x_ke text, opens
                // the lesson flow for offline lectures or when the user is on leave, and otherwise
                // enters the lecture.
                if (lecture.isOffline() || bLeave) {
                    openLessonFlow(lecture);
                } else {
                    enterLecture(lecture, holder.button1);
                }
            }
        });
        // Teachers get the navigate text set to description_qdm here; for other users the holder's
        // visibility and text are left as they are.
        if (AppBootstrap.userSession.isTeacher()) {
            holder.navigateTv.setVisibility(View.VISIBLE);
            holder.navigateTv.setText(SkinUtils.getString(R.string.description_qdm));
        }
        holder.navigateTv.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // Teachers open the lecture detail only when Permissions allows access for the
            // lecture's teacher id; others act only when the text contains button_yu_x or the
            // lecture is offline, loading lesson data for offline series courses and otherwise
            // opening the book editor.
            if (AppBootstrap.userSession.isTeacher()) {
                // 签到名
                if (Permissions.canAccessFeatureWithUser(lecture.teacher.userId)) {
                    LectureDetailActivity.start(getContext2(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType, lecture.startTime, lecture.endTime);
                }
            } else {
                // 非教师端(点击预习)
                if (holder.navigateTv.getText().toString().contains(SkinUtils.getString(R.string.button_yu_x))
                        || lecture.isOffline()) {
                    if (lecture.isOffline() && lecture.getOpenType() == eCourseOpenType.seriesCourses) {
                        LectureDataManager.getInstance().loadLessonData(getContext2(), String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), data -> {
                            openTeachFlowWithCourse(lecture, data);
                        });
                    } else {
                        openBookEditor(lecture);
                    }
                }
            }
        });
        // Status view, its default light color and the right icon are reset on every bind, since
        // holders are reused.
        holder.periodTv.setVisibility(View.VISIBLE);
        SkinUtils.setTextColorRes(holder.periodTv, R.color.ls_color_light);
        holder.rightIcon.setVisibility(View.VISIBLE);
        // Today's rows get live status labels and are added to visibleItems once per lecture id,
        // keeping the position from the first bind, so the countdown can refresh them.
        if (isSameToday) {
            updateStatusViews(lecture, holder.periodTv, holder.button1, holder.clockIcon);
            boolean exist = false;
            for (int i = 0; i < visibleItems.size(); i++) {
                if (lecture.id == visibleItems.get(i).lecture.id) {
                    exist = true;
                }
            }
            if (!exist) {
                TimetableItem item = new TimetableItem();
                item.lecture = lecture;
                item.statusView = holder.periodTv;
                item.actionView = holder.button1;
                item.position = position;
                visibleItems.add(item);
            }
        } else {
            // For other days, daysUntil decides: a positive count means a future day, with
            // description_wks in yellow and the preview label; zero or less gives description_yjs
            // and the review label. A leave status replaces the status text but not the button
            // choice.
            int day = DateUtils.dateOnlyFormatter.daysUntil(lecture.startTime);
            if (bLeave) {
                holder.periodTv.setText(SkinUtils.getString(R.string.description_already_leave));
                SkinUtils.setTextColorRes(holder.periodTv, R.color.ls_color_light);
            } else if (day > 0) {
                holder.periodTv.setText(SkinUtils.getString(R.string.description_wks));
                SkinUtils.setTextColorRes(holder.periodTv, R.color.ls_new_color_yellow);
            } else {
                holder.periodTv.setText(SkinUtils.getString(R.string.description_yjs));
                SkinUtils.setTextColorRes(holder.periodTv, R.color.ls_color_light);
            }

            if (day > 0) {
                showPreviewLabel(holder.button1);
            } else {
                showReviewLabel(lecture, holder.button1);
            }
        }
    }

    private void openBookEditor(SLecture lecture) {
        // The first flag is true only with a non-empty group id while canEdit holds; the second is
        // true for the main user, the lecture's own teacher, or a lecture with hasEditContent.
        ShowBooksParameter.edit(getContext2(),
                lecture,
                !StringUtils2.isEmpty(lecture.groupId) && canEdit,
                Permissions.isMainUser() || AppBootstrap.userSession.isCurrentTeacher(lecture.teacher.userId) || lecture.hasEditContent);
    }

    /**
     * A null lecture or an empty start time counts as false; otherwise true only for a lecture
     * starting today.
     */
    private boolean isUpcoming(SLecture lecture) {
        if (lecture == null || TextUtils.isEmpty(lecture.startTime)) {
            return false;
        }
        return PaperDialog.isTodayByDate(lecture.startTime);
    }

    private void openTeachFlow(SLecture lecture, LessonData data) {
        // Nothing opens when no lesson data arrives; courseId is passed as is here, whereas
        // openTeachFlowWithCourse passes it as a string.
        if (data == null) {
            return;
        }
        TeachFlowActivity.startWithExtras(getContext2(), String.valueOf(lecture.id), lecture.courseId, lecture.sourceCourseId, true);
    }

    /**
     * Always makes the button visible; teachers see button_course_b_ke and others button_yu_x, and
     * the click handler routes both to openLessonFlow.
     */
    private void showPreviewLabel(TextView actionView) {
        actionView.setVisibility(View.VISIBLE);
        if (AppBootstrap.userSession.isTeacher()) {
            // 老师预备课
            actionView.setText(SkinUtils.getString(R.string.button_course_b_ke));
        } else {
            // 学生预习
            actionView.setText(SkinUtils.getString(R.string.button_yu_x));
        }
    }

    private void showReviewLabel(SLecture lecture, TextView actionView) {
        // The button is visible only in landscape apps and gone in portrait. Teachers get
        // button_qdp, which opens RemarkActivity on click, and others button_ktbg, which opens
        // openRemark.
        actionView.setVisibility(AppBootstrap.isLandscapeApp() ? View.VISIBLE : View.GONE);
        if (AppBootstrap.userSession.isTeacher()) {
            actionView.setText(SkinUtils.getString(R.string.button_qdp));
        } else {
            actionView.setText(SkinUtils.getString(R.string.button_ktbg));
        }
    }

    private void updateStatusViews(SLecture lecture, TextView statusView, TextView actionView, ImageView clockIcon) {
        // The value from MyTimetableActivity.getCacheKey() serves as the current date-time in
        // every comparison below. The status starts visible in the light color and the button
        // visible; each branch then sets text, color and button.
        String currentDateTime = MyTimetableActivity.getCacheKey();
        statusView.setVisibility(View.VISIBLE);
        SkinUtils.setTextColorRes(statusView, R.color.ls_color_light);
        actionView.setVisibility(View.VISIBLE);
        // 状态
        boolean bLeave = lecture.lectureUserStatus == eLectureStatus.leave;

        // For an online lecture in progress, justOver is true when isStartingSoon gives a minute
        // count of 30 or more for endTime: 45 minutes gives justOver and the review label, while
        // 10 gives the theme-colored in-progress text and a class button.
        if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing) {
            boolean justOver = !isStartingSoon(lecture.endTime);
            statusView.setText(SkinUtils.getString(justOver ? R.string.description_yjs : R.string.description_zzsk));
            if (justOver) {
                SkinUtils.setTextColorRes(statusView, R.color.ls_color_light);
                showReviewLabel(lecture, actionView);
            } else {
                SkinUtils.setTextColorRes(statusView, R.color.ls_color_theme);
                // Users for whom GroupRoles.isLectureManageable holds get button_course_x_ke,
                // others button_gotoclass.
                actionView.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_gotoclass));
            }
        } else if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done) {
            statusView.setText(SkinUtils.getString(R.string.description_yjs));
            SkinUtils.setTextColorRes(statusView, R.color.ls_color_light);
            showReviewLabel(lecture, actionView);
        } else {
            actionView.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_gotoclass));
            // For offline lectures, and online ones not marked doing or done, the outcome comes
            // from comparing now with the lecture times: past endTime is ended, before startTime
            // is not started, and in between depends on whether the lecture is online.
            if (DateUtils.dateTimeFormatter.isBefore(lecture.endTime, currentDateTime)) {
                statusView.setText(SkinUtils.getString(R.string.description_yjs));
                SkinUtils.setTextColorRes(statusView, R.color.ls_color_light);
                showReviewLabel(lecture, actionView);
            } else if (DateUtils.dateTimeFormatter.isBefore(currentDateTime, lecture.startTime)) {
                statusView.setText(SkinUtils.getString(R.string.description_wks));
                SkinUtils.setTextColorRes(statusView, R.color.ls_new_color_yellow);
                // Before the start, teachers see the button only within 24 hours of it. Users for
                // whom isTeacherOrAdmin holds but isTeacher does not get the preview label when
                // more than 10 whole minutes remain: 25 minutes gives 25 > 10 and the preview
                // label, while 10.9 truncates to 10 and keeps the class button.
                long millis = DateUtils.getMillisUntilDate(lecture.startTime);
                if (AppBootstrap.userSession.isTeacher()) {
                    actionView.setVisibility(millis >= 24 * 60 * 60 * 1000 ? View.GONE : View.VISIBLE);
                } else if (AppBootstrap.userSession.isTeacherOrAdmin()) {
                    long lectureBefore = 10;
                    if (millis / (60 * 1000) > lectureBefore) {
                        showPreviewLabel(actionView);
                    }
                }
            } else {
                if (lecture.isOnline()) {
                    statusView.setText(SkinUtils.getString(R.string.description_wks));
                    SkinUtils.setTextColorRes(statusView, R.color.ls_new_color_yellow);
                } else {
                    statusView.setText(SkinUtils.getString(R.string.description_zzsk));
                    SkinUtils.setTextColorRes(statusView, R.color.ls_color_theme_blue);
                }
            }
        }

        // A leave status overrides whatever status text the branches chose, leaving the button as
        // set.
        if (bLeave) {
            statusView.setText(SkinUtils.getString(R.string.description_already_leave));
            SkinUtils.setTextColorRes(statusView, R.color.ls_new_color_assist);
        }
    }

    /**
     * Returns -1 for a day not in dateIndexes; that never equals a row position, so the row gets
     * no day label.
     */
    private int findDateIndex(String startTime) {
        String formattedDate = DateUtils.dateTimeFormatter.reformat(startTime, "MM/dd");
        if (dateIndexes.containsKey(formattedDate)) {
            return dateIndexes.get(formattedDate);
        } else {
            return -1;
        }
    }

    /**
     * Whole minutes from getMillisBetween(now, given time), truncated by integer division and
     * compared against 30; updateStatusViews passes the end time here.
     */
    private boolean isStartingSoon(String startTime) {
        String currentTime = MyTimetableActivity.getCacheKey();
        return DateUtils.getMillisBetween(currentTime, startTime) / (60 * 1000) < 30;
    }

    /**
     * The first flag is false for offline and one_to_one_live lectures and true for every other
     * type; the current user's id and nickname go along with the course title, lecture id and
     * lesson index.
     */
    private void openRemark(SLecture lecture) {
        if (lecture != null) {
            RemarkDetailWebActivity.start(getContext2(),
                    !(lecture.lectureType == eLectureType.offline || lecture.lectureType == eLectureType.one_to_one_live),
                    AppBootstrap.userSession.profile.userId,
                    AppBootstrap.userSession.profile.nickname,
                    lecture.courseTitle,
                    String.valueOf(lecture.id),
                    lecture.lessonIndex);
        }
    }

    /**
     * Offline series courses load lesson data first and open the teach flow only when it arrives;
     * every other lecture opens the book editor.
     */
    private void openLessonFlow(SLecture lecture) {
        // 系列课预习
        if (lecture.isOffline() && lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            LectureDataManager.getInstance().loadLessonData(getContext2(), String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), data -> openTeachFlow(lecture, data));
        } else {
            // 绘本课程预习
            openBookEditor(lecture);
        }
    }

    private void openTeachFlowWithCourse(SLecture lecture, LessonData data) {
        if (data == null) {
            return;
        }
        TeachFlowActivity.startWithExtras(getContext2(), String.valueOf(lecture.id), String.valueOf(lecture.courseId), lecture.sourceCourseId, true);
    }

    /**
     * Checks run in order: the official-version guard, device live support, then whether the
     * lecture has ended by the current date-time.
     */
    private void enterLecture(SLecture lecture, View view) {
        if (!OfficialVersionGuard.enforceOfficialOnShare(getContext2())) {
            return;
        }

        if (!AppBootstrap.appRuntime.liveSupported) {
            showLongToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }

        // An ended lecture without a recording shows a message dialog; a single recording plays at
        // once; several open a menu labelled button_video plus 1, 2 and so on, whose position
        // selects the record in onRecordSelected.
        if (lecture.isLectureEnd(MyTimetableActivity.getCacheKey())) {
            if (!lecture.hasRecordVideo()) {
                MessageDialog messageDialog = new MessageDialog(getContext2());
                messageDialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
                messageDialog.setMessage(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> dismissDialog(messageDialog, v));
                messageDialog.show();
                return;
            }

            if (lecture.records.size() == 1) {
                playVideo(lecture.records.get(0).videoUrl);
            } else {
                SheetMenuPopupHelper.SheetMenuPopupBuilder menuPopupBuilder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
                List<String> videoList = new ArrayList<>();
                for (int i = 0; i < lecture.records.size(); i++) {
                    videoList.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                }
                menuPopupBuilder.addItems(videoList, false, (parent, view1, position, id) -> onRecordSelected(lecture, parent, view1, position, id));
                menuPopupBuilder.setActivityAndAnchor(getContext2(), view)
                        .setAnchorWidth(220)
                        .setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                        .setStyle(LSSheetMenuPort.Style.itemStyle)
                        .setGravity(LSSheetMenuPort.PopwindowGravity.Left)
                        .showWithListener(LSPopupContainerPort.eDirection.eBottomLeft);
            }
        } else {
            // For a lecture not yet ended, institutions with hasProhibitLive get a toast instead;
            // otherwise the live time check decides through openRemarkOrRecord whether to join.
            if (!AppBootstrap.appRuntime.liveSupported) {
                showLongToastRes(R.string.message_tst_current_device_not_support_live);
                return;
            }

            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                showLongToastRes(R.string.description_xxdzbgnygt);
                return;
            }

            SurplusLessonManager.getInstance().checkLiveTimeSimple(getContext2(), false, bInLive -> openRemarkOrRecord(lecture, bInLive));
        }
    }

    private static void dismissDialog(MessageDialog messageDialog, View v) {
        messageDialog.dismiss();
    }

    /**
     * Joins the live room only when the check reports bInLive true; the join's result callback
     * reloads the list whatever the result code.
     */
    private void openRemarkOrRecord(SLecture lecture, boolean bInLive) {
        if (bInLive) {
            LiveRoomJoiner.startLiveJoin(getContext2(), lecture, (resultCode, data) -> onCourseEditResult(resultCode, data));
        }
    }

    private void onCourseEditResult(int resultCode, Intent data) {
        if (lectureBinder != null) {
            lectureBinder.refresh();
        }
    }

    /**
     * The menu position maps directly to the records index, since the labels were added in record
     * order.
     */
    private void onRecordSelected(SLecture lecture, AdapterView<?> parent, View view1, int position, long id) {
        ClickTracker.onItemClick(parent, view1, position, id);
        playVideo(lecture.records.get(position).videoUrl);
    }

    /**
     * Keeps only the first position seen for an MM/dd key, so a day's later lectures do not move
     * its label.
     */
    private void cacheDateIndex(String startTime, int position) {
        String formattedDate = DateUtils.dateTimeFormatter.reformat(startTime, "MM/dd");
        if (!dateIndexes.containsKey(formattedDate)) {
            dateIndexes.put(formattedDate, position);
        }
    }

    /**
     * Opens the player with an empty second argument and a listener whose completion does nothing
     * extra.
     */
    private void playVideo(String videoUrl) {
        TxVideoPLayerActivity.startWithUrl(getContext2(), videoUrl, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    /**
     * Walks the list once: each lecture with a start time records its day position in dateIndexes,
     * and lectures starting today are collected and stored in the memory cache under
     * kUnFinishCourseNumber. The input list is returned unchanged; a null or empty list skips both
     * steps and leaves the cache entry as it was.
     */
    private List<SLecture> cacheUnfinishedLectures(List<SLecture> list) {
        if (list != null && list.size() != 0) {
            List<SLecture> lectures = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                SLecture lecture = list.get(i);
                if (!TextUtils.isEmpty(lecture.startTime)) {
                    // i is the index in the filtered list, which matches adapter positions;
                    // lectures without a start time keep their index slot but get no entry.
                    cacheDateIndex(list.get(i).startTime, i);
                    if (PaperDialog.isTodayByDate(lecture.startTime)) {
                        lectures.add(lecture);
                    }
                }
            }
            AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", lectures);
        }
        return list;
    }

    private void onLectureDatesLoaded(UserLecturesDateResponse response, Exception e) {
        // The dialog shown by loadLectureDates is dismissed before the result is checked, so it
        // also closes on errors.
        AppBootstrap.appSettings.loadingDialog.dismiss();
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates))) {
            // An empty or missing date array leaves the previous dates and marks untouched.
            if (response.lectureDates != null && response.lectureDates.length > 0) {
                if (lectureDates != null) {
                    lectureDates.clear();
                }
                lectureDates.addAll(Arrays.asList(response.lectureDates));
                updateCalendarMarks();
            }
        }
    }

    /**
     * Does nothing when there are no dates; otherwise the painter receives the current list.
     */
    private void updateCalendarMarks() {
        if (lectureDates == null || lectureDates.size() == 0) {
            return;
        }
        calendarPainter.setMarkedDates(lectureDates);
    }
}

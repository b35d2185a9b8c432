/*
 * Shows a school's lectures for one selected day under a week-strip calendar whose days are marked
 * with lecture counts, and routes row actions to remarks, course detail, playback, lecture books
 * and live classes. After the view is ready, setupCalendar either reloads the week of a date
 * passed in early through selectDate, or asks for statistics over the next 14 days and moves
 * currentDate to the first day that has lectures. reloadWeek then sends two requests:
 * Sunday-to-Saturday counts, which feed the CalendarAdapter, and that day's lecture list, which is
 * sorted, scrolled and shown. currentDate, the four filter fields and the dataLoaded flag are
 * shared by all of these callbacks, and the calendar's date-change listener starts the next round
 * of loading.
 */
package app.schedule;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import calendar.CalendarAdapter;
import app.dialog.CalendarPopupWindow;
import app.device.SizeUtils;
import app.helper.StringUtils2;
import app.helper.TimeUtils;
import app.lecture2.SurplusLessonManager;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.permission.Permissions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.rx.scheduler.Schedulers;
import tracking.ClickTracker;
import app.trtc.LiveRoomJoiner;
import app.ui.fragment.RightBaseFragment2;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseScheduleListV2Resp;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.StatisticsCourseScheduleResp;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.course.timetable.adapter.SchoolScheduleTableAdapter;
import com.quanevan.tyty.inst.ui.course.timetable.adapter.WrapContentLinearLayoutManager;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoConstraintLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import media.listener.MediaPlayerListenerAdapter;

import resource.SkinUtils;

/**
 * Hosted by a BaseActivity. It handles clicks on the calendar header and the today button itself,
 * and answers pull-to-refresh through onRefresh.
 */
public class SchoolScheduleFragment extends RightBaseFragment2 implements View.OnClickListener, OnRefreshListener {
    private AutoConstraintLayout calendarLayout;
    private TextView calendarText;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;

    /**
     * Created lazily by updateTableAdapter on the first list result and then reused; release2
     * cancels its timers.
     */
    private SchoolScheduleTableAdapter tableAdapter;
    /**
     * Set true only when the first statistics response creates the calendar adapter. The first
     * date change after that then loads only the day's lectures instead of asking for the week's
     * statistics again; it is cleared after that one use.
     */
    private boolean dataLoaded = false;
    private LSCalendarView calendarView;
    /**
     * Stays null until the first statistics response arrives, so a non-null value means the
     * calendar already has its adapter and later responses only refresh the counts.
     */
    private CalendarAdapter calendarAdapter;

    //日期
    private Calendar currentDate = Calendar.getInstance();
    // 课程数据
    private List<SLecture> lectures = new ArrayList<>();
    //显示列表数据
    private List<SLecture> displayLectures = new ArrayList<>();
    //标记日历
    private Map<String, Integer> lectureCounts = new HashMap<>();

    //是否正在显示
    private boolean isShowing = false;
    //滚动到课程ID
    private String pendingLectureId;

    //搜索关键字
    private String searchKey = "";
    //课程筛选
    private eLectureType lectureType = eLectureType.all;
    //学段（学科）筛选
    private String subjectId = "";
    //班级筛选
    private String classId = "";
    //日历未初始化时已指定了日期
    private boolean jumpPending = false;

    /**
     * Receives the course detail screen's result through tableListener.dispatchResult; it may be
     * null, in which case results are dropped.
     */
    private ActivityResultDispatcher.ResultCallback resultCallback;
    public SchoolScheduleFragment(BaseActivity context, ActivityResultDispatcher.ResultCallback resultCallback) {
        super(context);
        this.resultCallback = resultCallback;
    }

    /**
     * Inflates the schedule layout into the base fragment's frame container, binds the views and
     * wires the listeners. Data loading is deferred to setupCalendar so that the calendar has a
     * measured width first.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        getLayoutInflater2().inflate(R.layout.course_subview_school_schedule_table,getFrameContainer(),true);
        // currentDate takes the app's configured time zone, the same zone reloadWeek and
        // loadTwoWeekLectures use, so day and week boundaries agree across requests.
        currentDate.setTimeZone(AppRuntime.instance.timeZone);
        calendarLayout = (AutoConstraintLayout) findView3(R.id.cl_calendar);
        calendarText = (TextView) findView3(R.id.tv_calendar);
        calendarView = (LSCalendarView) findView3(R.id.homeworklist_calendar_view);
        emptyView = (TextView) findView3(R.id.tv_empty);
        RTextView tvToday = (RTextView) findView3(R.id.tv_today);
        refreshLayout = (SmartRefreshLayout) findView3(R.id.srl_refresh);
        recyclerView = (RecyclerView) findView3(R.id.rv_data);
        //延时等待日历子View加载完成
        calendarView.post(this::setupCalendar);
        recyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager layoutManager =  new WrapContentLinearLayoutManager(getContext2());
        recyclerView.setLayoutManager(layoutManager);
        calendarLayout.setOnClickListener(this);
        tvToday.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        // Cleared again in release2.
        isShowing = true;
    }

    /**
     * Runs after layout, so getWidth is real. Each day cell gets a seventh of the width, e.g. 700
     * px gives 100 px cells. If selectDate arrived before the calendar was ready, that week is
     * loaded and the pending lecture id stays in its field for refreshLectureList; otherwise the
     * two-week search picks the start day.
     */
    private void setupCalendar() {
        calendarView.setItemViewWith(calendarView.getWidth() / 7);
        calendarView.setItemViewMargin(0);
        if (jumpPending) {
            reloadWeek(pendingLectureId);
        } else {
            loadTwoWeekLectures();
        }
        // Item taps do nothing here; date changes arrive through calendarListener instead.
        calendarView.setOnClickItemListener((key, position) -> {
        });
    }

    /**
     * Pull-to-refresh reloads counts and lectures for currentDate. The refresh spinner is stopped
     * by refreshLectureList or onLecturesLoaded once the list arrives.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshEvent) {
        reloadWeek("");
    }


    /**
     * Public entry for jumping to a date and lecture. A non-positive millis means no date:
     * currentDate is kept, the lecture id is dropped and 0 is passed to setSelectDate. Before
     * setupCalendar has run on a null calendar only jumpPending is set. The id is stored in every
     * case and consumed by the next refreshLectureList.
     */
    public void selectDate(long millis,String id){
        if(millis<=0){
            id = "";
            millis = 0;
        }else {
            currentDate.setTimeInMillis(millis);
        }
        if(calendarView==null){
            jumpPending = true;
        }else {
            calendarView.setInitialDateV2(TimeUtils.formatMillisInZone("yyyy-MM-dd",currentDate.getTimeInMillis()));
            calendarView.setSelectDate(millis);
        }

        pendingLectureId = id;
    }


    /**
     * The four filter values are sent with every statistics and list request and handed to the
     * date popup, so changing them reloads the current week at once.
     */
    public void setFilters(String keyWord, eLectureType lectureType, String subjectId, String classId) {
        this.searchKey = keyWord;
        this.lectureType = lectureType;
        this.subjectId = subjectId;
        this.classId = classId;
        reloadWeek("");
    }

    /**
     * Marks the fragment hidden and stops the adapter's timers when the base class releases it.
     */
    @Override
    public void release2() {
        super.release2();
        isShowing = false;
        if (this.tableAdapter != null) {
            this.tableAdapter.cancelAllTimers();
        }
    }

    /**
     * The click is reported to ClickTracker first. The today button resets currentDate to now
     * before the calendar scrolls, so later loads use today even before a date-change callback
     * arrives.
     */
    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        int id = view.getId();
        if (id == R.id.cl_calendar) {
            showDatePopup();
        } else if (id == R.id.tv_today) {
            currentDate.setTimeInMillis(System.currentTimeMillis());
            calendarView.scrollToToday(true);
        }
    }

    /**
     * Called on the main thread when the timer in refreshLectureList fires; the delay value is not
     * used.
     */
    private void onLoadingDelayFinished(Long delay) throws Exception {
        dismissLoading2();
    }

    /**
     * The user counts as owner if the permission check on the lecture teacher's userId passes or
     * the lecture has editable content. The third argument is true when the lecture has a groupId.
     */
    private void openEditLecture(SLecture lecture, boolean showSubmitBtn) {
        boolean isMyLecture = Permissions.canAccessFeatureWithUser(lecture.teacher.userId) || lecture.hasEditContent;
        //编辑课表-编辑
        ShowBooksParameter.edit(getContext2(), lecture, !StringUtils2.isEmpty(lecture.groupId), isMyLecture, showSubmitBtn);
    }

    /**
     * Rebuilds the date-to-count map in place; a null response, a null list or an error leaves it
     * empty, so no day is marked. The adapter keeps the same map instance. The first call creates
     * and attaches the adapter at currentDate; later calls only push new counts and redraw.
     */
    private void onWeekStatisticsLoaded(StatisticsCourseScheduleResp statisticsCourseScheduleResp, Exception e) {
        lectureCounts.clear();
        if (null != statisticsCourseScheduleResp && null !=statisticsCourseScheduleResp.getStatistics()) {
            for (StatisticsCourseScheduleResp.StatisticsDTO statistic : statisticsCourseScheduleResp.getStatistics()) {
                lectureCounts.put(statistic.getDate(), statistic.getLecture());
            }
        }
        //日历首次初始化时选中日期只需加载当天课程
        dataLoaded = true;

        //初始化日历
        String dateStr = TimeUtils.formatMillisInZone("yyyy-MM-dd",currentDate.getTimeInMillis());
        if(calendarAdapter == null){
            calendarAdapter = new CalendarAdapter(getContext2());
            calendarAdapter.setLectureCounts(lectureCounts);
            calendarAdapter.setOnDateChangeListener(calendarListener);
            calendarView.setInitialDateV2(dateStr);
            calendarView.setAdapter(calendarAdapter);
        }else {
            calendarAdapter.setLectureCounts(lectureCounts);
            calendarAdapter.notifyDataChanged();
            // Only the first adapter creation leaves dataLoaded true; later statistics responses
            // clear it, so the next date change reloads the whole week.
            dataLoaded = false;
        }
    }

    /**
     * 查询选中日期的课程
     */
    private void loadDayLectures(String lectureId) {
        // Start and end are the same yyyy-MM-dd string of currentDate, so the list covers one day
        // with the active filters. The result goes to onLecturesLoaded.
        String startTime = TimeUtils.formatMillisInZone("yyyy-MM-dd",currentDate.getTimeInMillis());
        ServiceRegistry.ticketService.listCourseSchedulesV2(searchKey, lectureType, subjectId, "", classId, "time", "day", startTime, startTime, 0, 0, (data, ex) -> onLecturesLoaded(data, ex));
    }

    /**
     * Orders lectures by parsed startDateTime, ascending. Two empty values, or any parse that
     * throws, count as equal. For example, 09:00 against 10:30 on the same day gives -5,400,000,
     * so the 09:00 lecture comes first.
     */
    private static int compareByStartTime(SLecture el1, SLecture el2) {
        if (TextUtils.isEmpty(el1.startDateTime) && TextUtils.isEmpty(el2.startDateTime)) {
            return 0;
        }
        long startTime1;
        long startTime2;
        try {
            startTime1 = TimeUtils.parseMillisInZone("yyyy-MM-dd HH:mm:ss", el1.startDateTime);
            startTime2 = TimeUtils.parseMillisInZone("yyyy-MM-dd HH:mm:ss", el2.startDateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) (startTime1 - startTime2);
    }

    /**
     * Shows the sorted lectures and picks a row to scroll to. An empty list shows the empty view
     * and hides the loading indicator at once. Otherwise the target is the pending lecture if one
     * was given, or, when the selected day is today, the first lecture matched by
     * DateUtils.isEndReached against the current time; the default is row 0.
     */
    private void refreshLectureList() {
        //默认显示在第一个
        int position = 0;

        //没课
        if (lectures.isEmpty()) {
            this.updateTableAdapter(position);
            refreshLayout.finishRefresh(true);
            emptyView.setVisibility(View.VISIBLE);
            dismissLoading2();
            return;
        }
        emptyView.setVisibility(View.GONE);

        //根据开始时间进行排序
        Collections.sort(lectures, (el1, el2) -> 
          compareByStartTime(el1, el2)
        );

        //从我的课表跳转过来，需要定位到对应课程
        if(!TextUtils.isEmpty(pendingLectureId))
        {
            for (int i = 0; i < lectures.size(); i++) {
                // lectureId is compared as a string because the pending id arrives as a string
                // through selectDate.
                if(String.valueOf(lectures.get(i).lectureId).equals(pendingLectureId)){
                    position = i;
                    break;
                }
            }
            // Cleared even when no row matched, so later refreshes and date changes do not jump
            // again.
            this.pendingLectureId = "";
        }
        else {
            //如果选择的日期是当天则滚动到最近的一节课
            long currentTime = System.currentTimeMillis();
            String currentDayStr = TimeUtils.formatMillisInZone("yyyy-MM-dd",currentTime);
            String curDate = TimeUtils.formatMillisInZone("yyyy-MM-dd",currentDate.getTimeInMillis());
            // The selected day and today are compared as yyyy-MM-dd strings, so the time of day in
            // currentDate does not matter.
            if(currentDayStr.equals(curDate)){
                for (int i = 0; i < lectures.size(); i++) {
                    SLecture elp = lectures.get(i);
                    // The current clock is formatted as HH:mm:ss, the form expected for comparison
                    // with each lecture's endTime.
                    String cur = TimeUtils.formatMillisInZone("HH:mm:ss",currentTime);
                    if(DateUtils.Companion.isEndReached(cur,elp.endTime)){
                        position = i;
                        break;
                    }
                }
            }
        }
        //更新列表
        this.updateTableAdapter(position);
        // Stops the pull-to-refresh spinner with success, whether or not a refresh was in
        // progress.
        refreshLayout.finishRefresh(true);
        // The loading indicator stays 20 ms per lecture, e.g. 15 lectures keep it for 300 ms. It
        // is hidden on the main thread through onLoadingDelayFinished.
        Observable.timer(lectures.size() * 20L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(delay -> {
                            this.onLoadingDelayFinished(delay);
                        }
                );
    }

    /**
     * Copies lectures into displayLectures, the list instance the adapter holds, so later results
     * reuse that reference with notifyDataSetChanged. The adapter is built once. Position 0 causes
     * no scroll; a larger position puts that row at the top with zero offset.
     */
    private void updateTableAdapter(int position) {
        displayLectures.clear();
        displayLectures.addAll(lectures);
        if (tableAdapter == null) {
            tableAdapter = new SchoolScheduleTableAdapter(getContext2(), displayLectures, tableListener);
            recyclerView.setAdapter(tableAdapter);
        } else {
            tableAdapter.notifyDataSetChanged();
        }
        if (position > 0 && recyclerView.getLayoutManager() != null) {
            ((WrapContentLinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Opens a month popup seeded with currentDate and the active filters; a chosen day goes to
     * onDateSelected.
     */
    private void showDatePopup() {
        CalendarPopupWindow calView = new CalendarPopupWindow(this.getContext2(), TimeUtils.formatMillisInZone("yyyy-MM-dd",currentDate.getTimeInMillis()), false, this.searchKey, this.lectureType, this.subjectId, this.classId, millis -> onDateSelected(millis));
        int[] mLocal = new int[2];
        this.calendarLayout.getLocationOnScreen(mLocal);
        // The popup sits just under the header: y is the header's screen top plus its height minus
        // a scaled 5. For example, top 200 and height 80 with a scale of 1 gives y 275. x is a
        // scaled 15.
        calView.showAtLocation(this.calendarLayout, 0, SizeUtils.scaleHeight(15), mLocal[1] + this.calendarLayout.getHeight() - SizeUtils.scaleHeight(5));
    }

    /**
     * 选择日期
     */
    private void onDateSelected(long selectTime) {
        // Only moves currentDate and the week calendar to the chosen day; no request is sent from
        // here.
        currentDate.setTimeInMillis(selectTime);
        String dateStr = TimeUtils.formatMillisInZone("yyyy-MM-dd",currentDate.getTimeInMillis());
        calendarView.setInitialDateV2(dateStr);
        calendarView.setSelectDate(selectTime);
    }

    /**
     * Walks the statistics in response order and moves currentDate to the first day with a
     * positive count whose date string parses. A parse failure hides the loading indicator and
     * moves on to the next entry. If nothing matches, or the response is null or an error,
     * currentDate stays unchanged. The week is reloaded in every case.
     */
    private void jumpToFirstDayWithLecture(StatisticsCourseScheduleResp statisticsCourseScheduleResp, Exception e){
        if(null != statisticsCourseScheduleResp && null !=statisticsCourseScheduleResp.getStatistics()){
            for (StatisticsCourseScheduleResp.StatisticsDTO statistic : statisticsCourseScheduleResp.getStatistics()) {
                int count = statistic.getLecture();
                if(count>0){
                    try {
                        long startTime = TimeUtils.parseMillisInZone("yyyy-MM-dd",statistic.getDate());
                        currentDate.setTimeInMillis(startTime);
                        break;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        dismissLoading2();
                    }
                }
            }
        }
        reloadWeek("");
    }

    /**
     * First load: asks for counts from now until 14 days later with the current filters, to find
     * which day to open on. The loading indicator shown here is shown again by reloadWeek.
     */
    private void loadTwoWeekLectures(){
        showLoading2();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(AppRuntime.instance.timeZone);
        long startTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH,14);
        long endTime = calendar.getTimeInMillis();
        ServiceRegistry.ticketService.getLectureStatistics(this.searchKey, this.lectureType,
                this.subjectId, "", this.classId,
                "time",
                "week",
                TimeUtils.formatMillisInZone("yyyy-MM-dd", startTime),
                TimeUtils.formatMillisInZone("yyyy-MM-dd", endTime),
                (data, ex) -> {
                    jumpToFirstDayWithLecture(data, ex);
                });
    }


    /**
     * Reacts to the calendar changing date: it updates the header with the year-month format,
     * moves currentDate, then loads either just that day's lectures (first change after the
     * adapter is created) or the whole week. Clearing a date is ignored.
     */
    private CalendarAdapter.OnDateChangeListener calendarListener = new CalendarAdapter.OnDateChangeListener() {
        @Override
        public void onDateChanged(long currentTime) {
            calendarText.setText(TimeUtils.formatMillisInZone(SkinUtils.getString(R.string.description_yy_mm),currentTime));
            currentDate.setTimeInMillis(currentTime);
            if(dataLoaded){
                loadDayLectures("");
                dataLoaded = false;
            }else {
                reloadWeek("");
            }
        }

        @Override
        public void onDateCleared(long pageTime) {
        }
    };
    /**
     * Shows loading, then sends two independent requests, week statistics and the day's lectures,
     * whose responses may arrive in either order.
     */
    private void reloadWeek(String lectureId) {
        //重新加载课程数据
        this.showLoading2();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(AppRuntime.instance.timeZone);
        // The first day of the week must be Sunday before DAY_OF_WEEK is set. With a Monday-first
        // locale, setting SUNDAY would pick the Sunday after the selected day. For a Wednesday,
        // start is the Sunday before and end the Saturday after, both at the same time of day.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTimeInMillis(currentDate.getTimeInMillis());
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        long startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        long endTime = calendar.getTimeInMillis();
        loadWeekStatistics(startTime,endTime);
        loadDayLectures(lectureId);
    }

    /**
     * Errors and null responses are ignored silently. Otherwise the papers of the first arranged
     * book are opened, or a no-books notice is shown when the list is empty.
     */
    private void onLectureBooksLoaded(LectureBookOpener lectureBookOpener, SLecture lecture, LectureBooksResponse lectureBookResource, Exception e) {
        if (e != null || lectureBookResource == null) {
            return;
        }
        if (!lectureBookResource.lectureBookArr.isEmpty()) {
            lectureBookOpener.openPaperInLecture(activity, lectureBookResource.lectureBookArr.get(0).papers, lecture);
        } else {
            LectureDataManager.getInstance().showNoBooks(activity);
        }
    }

    /**
     * Called when the live room returns; the week is reloaded so that counts and lecture states
     * reflect the finished class.
     */
    private void onLectureResult(int requestCode, Intent intent) {
        // 刷新课程列表
        this.reloadWeek("");
    }

    /**
     * The menu position doubles as an index into lecture.records, because showVideoPlaybackMenu
     * builds the labels in record order.
     */
    private void onVideoItemClick(SLecture lecture, AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.trackItemClick(parent, view, position, id);
        String videoUrl = lecture.records.get(position).videoUrl;
        playVideo(videoUrl);
    }

    /**
     * Flattens the response's groups into lectures, skipping groups whose list is null. A null
     * response or null group list shows the empty state, the same as the empty branch of
     * refreshLectureList.
     */
    private void onLecturesLoaded(CourseScheduleListV2Resp data, Exception ex) {
        if (!lectures.isEmpty()) {
            lectures.clear();
        }
        if (null != data && null != data.getLectureList()) {
            for (int i = 0; i < data.getLectureList().size(); i++) {
                if (!(null == data.getLectureList().get(i).getList()))
                    lectures.addAll(data.getLectureList().get(i).getList());
            }
            refreshLectureList();
        } else {
            //没有课
            this.updateTableAdapter(0);
            refreshLayout.finishRefresh(true);
            emptyView.setVisibility(View.VISIBLE);
            dismissLoading2();
        }
    }

    /**
     * Receives the schedule table's row actions and turns each into a screen launch or a
     * lecture-book flow.
     */
    private SchoolScheduleTableAdapter.LectureActionListener tableListener = new SchoolScheduleTableAdapter.LectureActionListener() {

        // Forwards the course detail result to the host callback when one was given.
        private void dispatchResult(int resultCode, Intent data) {
            if (resultCallback != null) {
                resultCallback.onResult(Activity.RESULT_OK, data);
            }
        }

        @Override
        public void onRemarkDetail(SLecture lecture) {

            // Every type except offline and one-to-one live counts as an online lesson for the
            // remark detail page.
            boolean isOnlineLesson = (lecture.lectureType != eLectureType.offline && lecture.lectureType != eLectureType.one_to_one_live);
            RemarkDetailWebActivity.start(getContext2(), isOnlineLesson, AppBootstrap.userSession.profile.userId, AppBootstrap.userSession.profile.nickname, lecture.courseTitle, String.valueOf(lecture.id), lecture.lessonIndex);
        }

        @Override
        public void onEnterClass(SLecture lecture, View button) {
            // Both times are resolved against startDateTime, and the lecture is changed in place
            // before openLecture checks it.
            lecture.startTime = LectureCardHelper.resolveEndTime(lecture.startDateTime,lecture.startTime);
            lecture.endTime = LectureCardHelper.resolveEndTime(lecture.startDateTime,lecture.endTime);
            openLecture(lecture, button);
        }

        @Override
        public void onRemark(SLecture lecture) {
            RemarkActivity.launch(getContext2(), lecture);
        }

        @Override
        public void onCourseDetail(SLecture lecture) {
            CourseDetailV3Activity.Companion.startForResultWithLectureId(getContext2().getHostActivity2(), String.valueOf(lecture.id), (resultCode, data) -> dispatchResult(resultCode, data));
        }

        @Override
        public void onPlayback(SLecture lecture, View button) {
            showVideoPlaybackMenu(lecture, button);
        }

        @Override
        public void onOpenBooks(SLecture lecture) {
            handleLectureAction(lecture, false);
        }

        @Override
        public void onEditBooks(SLecture lecture) {
            // The submit button is offered only when the session user is an admin.
            handleLectureAction(lecture, AppBootstrap.userSession.isAdmin());
        }
    };

    /**
     * 查看课堂记录
     */
    private void showVideoPlaybackMenu(SLecture lecture, View button) {
        // A single record plays at once. With any other count a sheet menu is shown whose labels
        // carry a 1-based number, e.g. three records give labels ending 1, 2 and 3.
        if (lecture.records.size() == 1) {
            playVideo(lecture.records.get(0).videoUrl);
        } else {
            SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
            List<String> menuItems = new ArrayList<>();
            for (int i = 0; i < lecture.records.size(); i++) {
                menuItems.add(SkinUtils.getString(R.string.description_hf) + (i + 1));
            }
            builder.addItems(
                    menuItems,
                    false,
                    (parent, view1, position, id) -> onVideoItemClick(lecture, parent, view1, position, id));
            // The menu is anchored to the tapped button, 180 wide, with a scaled x offset of 10,
            // and shown at a scaled y of 265.
            builder.setActivityAndAnchor(getContext2(), button).setMenuWidth(180)
                    .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                    .setStyle(LSSheetMenu.Style.itemStyle)
                    .buildAndShowAt(0, AppBootstrap.appRuntime.dimenScaler.scaleX(160 + 105));
        }
    }

    private void playVideo(String videoUrl) {
        // The completion callback only defers to the adapter's default.
        TxVideoPLayerActivity.startWithUrl(getContext2(), videoUrl, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    /**
     * 开始直播
     */
    private void startLiveClass(SLecture lecture, boolean isClassTimeUp) {
        // Joins the live room only when the remaining-lesson time check reported true; its result
        // reloads the week through onLectureResult.
        if (isClassTimeUp) {
            LiveRoomJoiner.startLiveJoin(getContext2(), lecture, (requestCode, intent) -> onLectureResult(requestCode, intent));
        }

    }

    /**
     * 打开记课件
     */
    private void openBookEditor(SLecture lecture) {
        // Opens the book editor without a submit button.
        this.openEditLecture(lecture, false);
    }


    /**
     * Teachers asking for submit get the editor with the button. Teachers without it get the
     * arranged books fetched by lecture id and the first book opened. Everyone else gets the
     * editor without submit. The opener is created here so that the async callback can use it.
     */
    private void handleLectureAction(SLecture lecture, boolean showSubmitBtn) {
        LectureBookOpener lectureBookOpener = new LectureBookOpener();
        if (AppBootstrap.userSession.isTeacher()) {
            if (showSubmitBtn) {
                this.openEditLecture(lecture, true);
            } else {
                ServiceRegistry.ticketService.getArrangedLectureBooks(String.valueOf(lecture.id), (data, exception) -> {
                    onLectureBooksLoaded(lectureBookOpener, lecture, data, exception);
                });
            }
        } else {
            openBookEditor(lecture);
        }

    }

    /**
     * Devices without live support stop here with a toast. An ended lecture (as judged with the
     * timetable cache key) either shows its recordings or, with none, a dialog saying playback
     * cannot be played. A lecture that has not ended is blocked if the institution prohibits live
     * classes; otherwise the time check runs and its result goes to startLiveClass.
     */
    private void openLecture(SLecture lecture, View button) {
        if (!AppBootstrap.appRuntime.liveSupported) {
            showLongToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }
        if (lecture.isLectureEnd(MyTimetableActivity.getCacheKey())) {
            if (!lecture.hasRecordVideo()) {
                MessageDialog dialog2 = new MessageDialog(getContext2());
                dialog2.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                dialog2.setMessageText(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dialog2.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view1 -> dialog2.dismiss());
                dialog2.show();
            } else {
                //查看课堂记录
                this.showVideoPlaybackMenu(lecture, button);
            }
        } else {
            if (!AppBootstrap.appRuntime.liveSupported) {
                showLongToastRes(R.string.message_tst_current_device_not_support_live);
            } else if (AppBootstrap.userSession.institution.hasProhibitLive) {
                showLongToastRes(R.string.description_xxdzbgnygt);
            } else {
                SurplusLessonManager.getInstance().checkLiveTimeSimple(getContext2(), false, liveState -> {
                    //开始直播
                    startLiveClass(lecture, liveState);
                });
            }

        }
    }

    /**
     * Exposes the selected day's time in milliseconds, as last set by any of the date paths.
     */
    public long getCurrentTimeMillis(){
        return this.currentDate.getTimeInMillis();
    }

    /**
     * 查询-每周每日有课统计
     */
    private void loadWeekStatistics(long startTime, long endTime) {

        // Counts for the Sunday-to-Saturday range from reloadWeek, sent with the same filters as
        // the lecture list. The result feeds onWeekStatisticsLoaded and the calendar marks.
        ServiceRegistry.ticketService.getLectureStatistics(this.searchKey, this.lectureType,
                        this.subjectId, "", this.classId,
                        "time",
                        "week",
                        TimeUtils.formatMillisInZone("yyyy-MM-dd", startTime),
                        TimeUtils.formatMillisInZone("yyyy-MM-dd", endTime),
                        (data, ex) ->
                                onWeekStatisticsLoaded(data, ex));
    }
}

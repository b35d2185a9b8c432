/*
 * Shows a Monday-to-Sunday strip of per-day lecture counts above three switchable panes (time,
 * teacher, classroom) and keeps them in step with one selected day. The calendar field holds that
 * day. refreshWeek rebuilds the seven-day list from it, labels the range, then asks the ticket
 * service for weekly statistics and passes the day and the current filters to the loader behind
 * the active tab. The week arrows, the today button, a day tap, a tab switch and the edit or add
 * results all end in the same statistics-then-loader pair of calls. typePos picks both the
 * statistics dimension and the loader.
 */
package app.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.EditLectureInfo;
import com.quanevan.service.social.model.course.StatisticsCourseScheduleResp;
import com.quanevan.service.social.model.course.WeekClassSessions;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.course.remark.RemarkFilterCallback;
import com.quanevan.tyty.inst.ui.course.remark.RemarkFilterPopup;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.course.timetable.adapter.WeekClassSessionsAdapter;
import com.zhy.autolayout.AutoFrameLayout;

import app.helper.ClickThrottle;
import app.helper.TimeUtils;
import app.ui.fragment.RightBaseFragment2;
import ui.subview.PageTabBar;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Deprecated
public class ScheduleTableFragment extends RightBaseFragment2 implements View.OnClickListener, RemarkFilterCallback {
    private TextView tvClassroomData;
    private TextView tvTeacherData;
    private ColorFiltImageView ivBack;
    private AutoFrameLayout flMain;
    private TextView tvToday;
    private TextView tvMyTable;
    private ColorFiltImageView ivFilter;
    private ColorFiltImageView ivPreviousWeek;
    private TextView tvWeek;
    private ColorFiltImageView ivNextWeek;
    private TextView tvNotice;
    private RecyclerView rvWeek;
    private ColorFiltImageView ivAdd;
    private TextView tvTimeData;

    /**
     * Created once, on the first refreshWeek; later refreshes only move its selected day.
     */
    private WeekClassSessionsAdapter sessionsAdapter;
    //筛选
    private RemarkFilterPopup filterPanel;
    private ScheduleTableFragment2 teacherSessionLoader;
    private ScheduleTableFragment2 classroomSessionLoader;
    private String courseId;
    private String courseName;
    private String courseCode;
    private String campusId;
    private eLectureType lectureType = null;
    private String orgId = "";
    /**
     * Index of the active tab: 0 for time, 1 for teacher, 2 for classroom. It indexes filterList,
     * filterParam and the tab order added in onRootViewReady, so those three orders must match.
     */
    private int typePos = 0;

    private String[] filterList = {SkinUtils.getString(R.string.description_s_jian), SkinUtils.getString(R.string.description_l_shi), SkinUtils.getString(R.string.description_js)};
    /**
     * Sent to the statistics call as the grouping dimension, chosen by typePos.
     */
    private String[] filterParam = {"time", "teacher", "classroom"};
    /**
     * The selected day. Every week rebuild and loader request is derived from it, and its time of
     * day is carried into the strip's timestamps.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Empty until the first refreshWeek, then always seven entries, Monday first. It is cleared
     * and refilled in place and never reassigned, and loadWeekStatistics and notifySessionLoaders
     * do nothing while it is empty.
     */
    private List<WeekClassSessions> weeks = new ArrayList<WeekClassSessions>();
    private String teacherId;
    private String teacherName;
    private String classroomId;
    private String classroomName;

    private String termId;
    private String termName;
    private boolean readOnly = false;

    /**
     * A queryType of "teacher" or "classroom" opens that tab with the given id and name preset as
     * its filter. Any other value, null included, opens the time tab, since equals is called on
     * the literal. An unparsable queryDate is only logged, leaving the selected day at the current
     * time.
     */
    public ScheduleTableFragment(BaseActivity activity, boolean onlyShow, String queryType, String queryDate, String queryId, String queryValue) {
        super(activity);
        this.readOnly = onlyShow;
        if ("teacher".equals(queryType)) {
            typePos = 1;
            teacherId = queryId;
            teacherName = queryValue;
        } else if ("classroom".equals(queryType)) {
            typePos = 2;
            classroomId = queryId;
            classroomName = queryValue;
        } else {
            typePos = 0;
        }
        if (!TextUtils.isEmpty(queryDate)) {
            try {
                long startTimeStamp = TimeUtils.parseMillisCn("yyyy-MM-dd", queryDate);
                calendar.setTimeInMillis(startTimeStamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the template with both counts, then colours each inserted value. The second value is
     * searched from the end of the first, so identical values such as "0" and "0" (used at
     * startup) colour two separate spots rather than the same one twice.
     */
    private void highNoticeText(String totalText, String yetText) {
        String allText = String.format(SkinUtils.getString(R.string.description_bzgjjk_wdmjj), totalText, yetText);

        SpannableString spanString = new SpannableString(allText);
        int start1 = allText.indexOf(totalText);
        int end1 = start1 + totalText.length();
        int start2 = allText.indexOf(yetText, end1);
        int end2 = start2 + yetText.length();
        int color = Color.parseColor("#FFD356");
        spanString.setSpan(new ForegroundColorSpan(color), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(color), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNotice.setText(spanString);
    }

    /**
     * Gives the first view the rounded white background and bold type, and clears both from the
     * other two, so exactly one tab looks selected.
     */
    private void changeTabSelectState(TextView highlight, TextView view2, TextView view3) {
        highlight.setBackground(SkinUtils.getDrawable(R.drawable.shape_corner_10_white_bg));
        view2.setBackgroundResource(0);
        view3.setBackgroundResource(0);
        highlight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        view3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Handler for event 158. Payloads that are not EditLectureInfo are ignored. Types 0 and 2 only
     * rebuild the current week with nothing highlighted. Other types jump to the lecture's date
     * and time and pass its id on for highlighting. If the time is empty or unparsable,
     * startTimeStamp stays 0 and the calendar is unchanged, but the id is still passed.
     */
    private void onLectureEdited(int id, Object args) {
        if (args == null) {
            return;
        }
        if (args instanceof EditLectureInfo) {
            EditLectureInfo param = (EditLectureInfo) args;
            if (param.getType() == 0 || param.getType() == 2) {
                refreshWeek(0, "");
                return;
            }
            String arrangeTime = param.getDateTime();
            String lectureIdResult = String.valueOf(param.getLectureId());
            long startTimeStamp = 0;
            if (!TextUtils.isEmpty(arrangeTime)) {
                try {
                    startTimeStamp = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", arrangeTime);
                    calendar.setTimeInMillis(startTimeStamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            refreshWeek(startTimeStamp, lectureIdResult);
        }
    }

    /**
     * Result of the add-schedule screen, read from the "kFirstArrangeTime" and "kFirstLectureId"
     * extras. The flow matches onLectureEdited: jump to the first new lecture's day when its time
     * parses. A missing id extra becomes the string "0".
     */
    private void onScheduleAdded(int t, Intent d) {
        if (d == null) {
            return;
        }
        String arrangeTime = d.getStringExtra("kFirstArrangeTime");
        String lectureIdResult = String.valueOf(d.getLongExtra("kFirstLectureId", 0L));
        long startTimeStamp = 0;
        if (!TextUtils.isEmpty(arrangeTime)) {
            try {
                startTimeStamp = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", arrangeTime);
                calendar.setTimeInMillis(startTimeStamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        refreshWeek(startTimeStamp, lectureIdResult);
    }

    /**
     * A null response, for example on error, leaves the current counts in place. Each returned
     * date is matched against the seven days by formatting the day's timestamp as yyyy-MM-dd, so
     * time of day does not matter. Days with no entry keep the 0 set in refreshWeek.
     */
    private void onStatisticsLoaded(StatisticsCourseScheduleResp resp, Exception e) {
        if (resp != null) {
            highNoticeText(String.valueOf(resp.getTotalLecture()), String.valueOf(resp.getNamelessLecture()));
            if (resp.getStatistics() != null) {// 修改周view里涉及到的场次
                for (StatisticsCourseScheduleResp.StatisticsDTO statisticsDTO : resp.getStatistics()) {
                    for (WeekClassSessions sessions : weeks) {
                        String dateKey = TimeUtils.formatMillis("yyyy-MM-dd", sessions.getTimeStamp());
                        if (dateKey.equals(statisticsDTO.getDate())) {
                            sessions.setSessionNum(statisticsDTO.getLecture());
                            break;
                        }
                    }
                }
            }
            // Hands the adapter the selected day again once the counts have been written into the
            // list.
            sessionsAdapter.setSelectedTimeStamp(calendar.getTimeInMillis());
        }
    }

    /**
     * Sends the selected day as both the start and end date of the request, together with every
     * current filter field. startTime and selected pass through unchanged; callers that only
     * switch views send 0 and "".
     */
    private void notifySessionLoaders(long startTime, String selected) {
        if (weeks.isEmpty()) {
            return;
        }
        // Tab 0 uses loadSession on the time view, while tabs 1 and 2 use setFilter on their own
        // loader. Any other typePos sends nothing.
        switch (typePos) {
            case 0:
                if (teacherScheduleLoader != null) {
                    teacherScheduleLoader.loadSession(startTime, selected, lectureType, courseId, campusId, teacherId, classroomId, TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis()), TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis()));
                }
                break;
            case 1:
                if (teacherSessionLoader != null) {
                    teacherSessionLoader.setFilter(startTime, selected, lectureType, courseId, campusId, teacherId, classroomId, TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis()), TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis()));
                }
                break;
            case 2:
                if (classroomSessionLoader != null) {
                    classroomSessionLoader.setFilter(startTime, selected, lectureType, courseId, campusId, teacherId, classroomId, TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis()), TimeUtils.formatMillis("yyyy-MM-dd", calendar.getTimeInMillis()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moving by WEEK_OF_YEAR shifts seven days and keeps the weekday, so the same weekday stays
     * selected in the new week. Any highlight is dropped.
     */
    private void shiftWeek(boolean isPrevious) {
        if (isPrevious) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        } else {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }
        refreshWeek(0, "");
    }

    /**
     * Requests the Monday-to-Sunday range from the first and last entries of weeks. A null
     * lectureType is sent as all. The result arrives in onStatisticsLoaded.
     */
    private void loadWeekStatistics() {
        if (weeks.isEmpty()) {
            return;
        }
        ServiceRegistry.ticketService.getLectureStatistics(courseId, lectureType == null ? eLectureType.all : lectureType, campusId, classroomId, teacherId, filterParam[typePos], "week", TimeUtils.formatMillis("yyyy-MM-dd", weeks.get(0).getTimeStamp()), TimeUtils.formatMillis("yyyy-MM-dd", weeks.get(weeks.size() - 1).getTimeStamp()), this::onStatisticsLoaded);
    }
    private void goToToday() {
        Calendar now = Calendar.getInstance();
        calendar.setTimeInMillis(now.getTimeInMillis());
        refreshWeek(0, "");
    }
    /**
     * Shows the loading view before anything else. How and when it is hidden depends on
     * showLoading callbacks.
     */
    private void refreshWeek(long startTime, String selected) {
        showLoadingView();
        if (!weeks.isEmpty()) {
            weeks.clear();
        }
        StringBuilder sb = new StringBuilder();
        // A separate Calendar is used so that moving to each weekday never disturbs the selected
        // day.
        Calendar monCalendar = Calendar.getInstance();
        // Monday has to be the first day of the week before the weekday sets. Each set then
        // resolves within the Monday-started week holding the selected day, so SUNDAY gives the
        // Sunday after that Monday. With a Sunday-first locale it would give the Sunday before.
        monCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        monCalendar.setTimeInMillis(calendar.getTimeInMillis());
        monCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        weeks.add(new WeekClassSessions(monCalendar.getTimeInMillis(), 0));
        int curYear = monCalendar.get(Calendar.YEAR);
        long monday = monCalendar.getTimeInMillis();
        monCalendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        weeks.add(new WeekClassSessions(monCalendar.getTimeInMillis(), 0));
        monCalendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        weeks.add(new WeekClassSessions(monCalendar.getTimeInMillis(), 0));
        monCalendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        weeks.add(new WeekClassSessions(monCalendar.getTimeInMillis(), 0));
        monCalendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        weeks.add(new WeekClassSessions(monCalendar.getTimeInMillis(), 0));
        monCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        weeks.add(new WeekClassSessions(monCalendar.getTimeInMillis(), 0));
        monCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        weeks.add(new WeekClassSessions(monCalendar.getTimeInMillis(), 0));
        int nextYear = monCalendar.get(Calendar.YEAR);
        long sunday = monCalendar.getTimeInMillis();
        String dateFormat = "MM-dd";
        // The year is shown only when the week spans two years. For example, a week from late
        // December to early January is labelled yyyy-MM-dd~yyyy-MM-dd, while any other week is
        // labelled MM-dd~MM-dd.
        if (curYear != nextYear) {
            dateFormat = "yyyy-MM-dd";
        }
        sb.append(TimeUtils.formatMillis(dateFormat, monday));
        sb.append("~");
        sb.append(TimeUtils.formatMillis(dateFormat, sunday));
        tvWeek.setText(sb.toString());

        if (sessionsAdapter == null) {
            // The adapter is given the same list object that later rebuilds clear and refill.
            sessionsAdapter = new WeekClassSessionsAdapter(getContext2(), calendar.getTimeInMillis(), weeks, sessionClickListener);
            rvWeek.setAdapter(sessionsAdapter);
        } else {
            sessionsAdapter.setSelectedTimeStamp(calendar.getTimeInMillis());
        }
        // Statistics are requested before the loader is told, and both read the freshly filled
        // weeks list.
        loadWeekStatistics();
        notifySessionLoaders(startTime, selected);
    }
    /**
     * Passes the popup a snapshot of every current filter field before showing it, so the popup
     * opens on what is already applied.
     */
    private void openFilter() {
        RemarkFilterPopup.FilterState param = new RemarkFilterPopup.FilterState(
                this.orgId, this.lectureType, this.courseId, this.courseName,
                this.courseCode, this.campusId, this.teacherId, this.teacherName,
                this.classroomId, this.classroomName, this.termId, this.termName
        );
        filterPanel.updateFilterState(param);
        filterPanel.show();
    }

    private CourseScheduleTimeView teacherScheduleLoader;
    /**
     * Any tab text other than the first two entries falls into the classroom branch. Switching
     * tabs keeps the selected day and week. It only reloads statistics for the new dimension and
     * notifies that tab's loader.
     */
    private PageTabBar.TabTextListener filterListener = new PageTabBar.TabTextListener() {
        @Override
        public void onTabTextFocused(View focus, String tabText) {
            if (filterList[0].equals(tabText)) {
                changeTabSelectState(tvTimeData, tvTeacherData, tvClassroomData);
                typePos = 0;
            } else if (filterList[1].equals(tabText)) {
                changeTabSelectState(tvTeacherData, tvTimeData, tvClassroomData);
                typePos = 1;
            } else {
                changeTabSelectState(tvClassroomData, tvTimeData, tvTeacherData);
                typePos = 2;
            }
            loadWeekStatistics();
            notifySessionLoaders(0, "");
        }

        @Override
        public void onTabTextChanged(View focus, String tabText) {

        }
    };

    /**
     * Tapping a day moves the selection within the already built week, so the list is not rebuilt.
     * Statistics and the active loader are refreshed for the new day.
     */
    private WeekClassSessionsAdapter.OnSessionClickListener sessionClickListener = new WeekClassSessionsAdapter.OnSessionClickListener() {
        @Override
        public void onSessionSelected(WeekClassSessions sessions) {
            calendar.setTimeInMillis(sessions.getTimeStamp());
            sessionsAdapter.setSelectedTimeStamp(sessions.getTimeStamp());
            loadWeekStatistics();
            notifySessionLoaders(0, "");
        }
    };

    /**
     * Runs in a required order. Views are looked up first because refreshWeek writes to tvWeek and
     * rvWeek. The three loaders are created before the tab bar and the first refresh so that
     * notifySessionLoaders finds them.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        getLayoutInflater2().inflate(R.layout.fragment_schedule_table_main, getFrameContainer(), true);
        ivBack = (ColorFiltImageView) findView3(R.id.iv_back);
        flMain = (AutoFrameLayout) findView3(R.id.fl_main);
        tvToday = (TextView) findView3(R.id.tv_today);
        tvMyTable = (TextView) findView3(R.id.tv_my_table);
        ivFilter = (ColorFiltImageView) findView3(R.id.iv_filter);
        ivPreviousWeek = (ColorFiltImageView) findView3(R.id.iv_previous_week);
        tvWeek = (TextView) findView3(R.id.tv_week);
        ivNextWeek = (ColorFiltImageView) findView3(R.id.iv_next_week);
        tvNotice = (TextView) findView3(R.id.tv_notice);
        rvWeek = (RecyclerView) findView3(R.id.rv_week);
        ivAdd = (ColorFiltImageView) findView3(R.id.iv_add);
        tvTimeData = (TextView) findView3(R.id.tv_time_data);
        tvTeacherData = (TextView) findView3(R.id.tv_teacher_data);
        tvClassroomData = (TextView) findView3(R.id.tv_classroom_data);
        // In read-only mode the back button is shown and adding lectures is hidden.
        ivBack.setVisibility(readOnly ? View.VISIBLE : View.GONE);
        ivAdd.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvToday.setOnClickListener(this);
        tvMyTable.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        ivPreviousWeek.setOnClickListener(this);
        ivNextWeek.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        highNoticeText("0", "0");

        teacherScheduleLoader = new CourseScheduleTimeView(getContext2());
        teacherSessionLoader = new ScheduleTableFragment2(getContext2(), "teacher");
        classroomSessionLoader = new ScheduleTableFragment2(getContext2(), "classroom");

        rvWeek.setHasFixedSize(true);
        // Seven columns, one per day in weeks.
        rvWeek.setLayoutManager(new GridLayoutManager(getContext2(), 7));
        filterPanel = new RemarkFilterPopup(getContext2(), ivFilter, ScheduleTableFragment.this);
        // Unlike openFilter, the starting state leaves the classroom id and name empty.
        filterPanel.initFilterState(new RemarkFilterPopup.FilterState(this.orgId, this.lectureType, this.courseId, this.courseName, this.courseCode, this.campusId, this.teacherId, this.teacherName, "", "", this.termId, this.termName));
        //标签切换
        PageTabBar pageTabBar = new PageTabBar(flMain);
        pageTabBar.setTabTextListener(filterListener);
        pageTabBar.addTitledTab(tvTimeData, -2, -2, teacherScheduleLoader, filterList[0]);
        pageTabBar.addTitledTab(tvTeacherData, -2, -2, teacherSessionLoader, filterList[1]);
        pageTabBar.addTitledTab(tvClassroomData, -2, -2, classroomSessionLoader, filterList[2]);
        // Opens the tab chosen in the constructor.
        pageTabBar.selectTab(typePos);

        refreshWeek(0, "");

        // From here on, event 158 drives onLectureEdited.
        getContext2().registerEventListener(158, this::onLectureEdited);
    }

    /**
     * Only stores the chosen values. They take effect the next time statistics or loaders are
     * requested, for example from onRefresh or a week change.
     */
    @Override
    public void onFilterSubmit(String orgId, eLectureType type, String courseId, String courseName, String courseCode, String campusId, String teacherId, String teacherName, String classId, String classroomName, String termId, String termName) {
        this.orgId = orgId;
        this.lectureType = type;
        this.courseId = courseId;
        this.courseName = courseName;
        this.courseCode = courseCode;
        this.campusId = campusId;
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.classroomId = classId;
        this.classroomName = classroomName;
        this.termId = termId;
        this.termName = termName;
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    /**
     * Reloads the current week's statistics and the active pane without rebuilding the week or
     * moving the selection.
     */
    @Override
    public void onRefresh() {
        loadWeekStatistics();
        notifySessionLoaders(0, "");
    }
    @Override
    public void onClick(View v) {
        // Tracking runs before the 500 ms throttle, so clicks that are then dropped are still
        // recorded.
        ClickTracker.onClick(v);
        if (!ClickThrottle.canClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_today) {
            goToToday();
        } else if (id == R.id.tv_my_table) {
            MyTimetableActivity.start(getContext2());
        } else if (id == R.id.iv_filter) {//筛选条件
            openFilter();
        } else if (id == R.id.iv_previous_week) {
            shiftWeek(true);
        } else if (id == R.id.iv_next_week) {//下一周
            shiftWeek(false);
        } else if (id == R.id.iv_add) {
            // New lectures start as offline from the course-schedule entrance, and the result
            // comes back through onScheduleAdded.
            ScheduleCourseParam param = new ScheduleCourseParam();
            param.mLectureType = eLectureType.offline;
            param.fromEntrance = ScheduleCourseParam.eEntrance.fromCourseSchedule;
            ScheduleToCourseV2Activity.startForResultWithParam(getContext2(), param, this::onScheduleAdded);
        } else if (id == R.id.iv_back) {
            getContext2().finish();
        }
    }

    /**
     * Only the time tab takes part in touch interception, through its synced scrolling. On the
     * other tabs the incoming decision is returned unchanged.
     */
    public boolean shouldInterceptTouch(MotionEvent ev, boolean intercept) {
        if (typePos == 0 && teacherScheduleLoader != null) {
            return teacherScheduleLoader.interceptSyncScroll(ev, intercept);
        }
        return intercept;
    }
}

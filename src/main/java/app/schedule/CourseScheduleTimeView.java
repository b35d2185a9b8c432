/*
 * Shows one day's course sessions as four horizontal rows, split by the hour each session starts,
 * loaded page by page from the lecture course API. loadSession stores the filters and clears the
 * collected lectures, then requestLectures fetches a page, and onScheduleLoaded appends its groups
 * and either asks for the next page or calls buildTables. buildTables sorts the lectures, sorts
 * them into hour buckets, pads every row to the same length and hands the rows to bindTables,
 * which sets one adapter per RecyclerView and scrolls to the selected session. onRootViewReady
 * must run before any load, because it finds the views and links the four rows so that scrolling
 * one moves the others; interceptSyncScroll decides whether a touch is intercepted while a row is
 * moving.
 */
package app.schedule;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.R;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ClassSessionsDetail;
import com.quanevan.service.social.model.course.CourseScheduleListResp;
import com.quanevan.service.social.model.course.CourseScheduleTableInfo;
import com.quanevan.service.social.model.course.LectureInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.timetable.adapter.SessionDetailAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import com.quanevan.tyty.inst.ui.course.timetable.adapter.DimensionalChildAdapter.OnSessionClickListener;

import resource.SkinUtils;

import app.helper.TimeUtils;

/**
 * 课程表：时间
 */
@Deprecated
public class CourseScheduleTimeView extends RightBaseFragment2 {

    /**
     * One horizontal row per hour bucket: before 6, 6 to 11, 12 to 17, and 18 onward; these stay
     * null until onRootViewReady runs.
     */
    private RecyclerView earlyMorningRecycler, morningRecycler, afternoonRecycler, nightRecycler;

    private TextView emptyView;
    /**
     * Labels showing how many real sessions each row holds, excluding the placeholders added for
     * padding.
     */
    private TextView earlyMorningNum, morningNum, afternoonNum, nightNum;
    private AutoLinearLayout earlyMorningLayout;
    private View earlyMorningLine;

    /**
     * Filters and the selected session id, all set by loadSession and reused by every page request
     * of the same load.
     */
    private String filterOrgId, filterTeacherId, filterSubjectId, filterGradeId, filterClassId, filterCampusId, selectedSessionId;
    /**
     * Time in millis used to pick the row and the position to scroll to; a value of 0 or less
     * means no scroll.
     */
    private long startTime;

    /**
     * Null is sent to the API as eLectureType.all.
     */
    private eLectureType lectureTypeFilter = null;

    /**
     * 分页请求日程列表 起始页标 页大小
     */
    private int pageOffset = 0, pageSize = 50;

    /**
     * 时间分割线
     */
    private final int hourMorning = 6, hourAfternoon = 12, hourNight = 18;

    /**
     * 课程表数据
     */
    private List<CourseScheduleTableInfo> sessionTables = new ArrayList<>();

    /**
     * 课程表接口获取的集合
     */
    private List<LectureInfo> lectures = new ArrayList<>();

    /**
     * 会话侦听
     */
    private OnSessionClickListener sessionClickListener = CourseScheduleTimeView.this::onSessionClick;

    public CourseScheduleTimeView(BaseActivity activity) {
        super(activity);
    }

    /**
     * Puts the view in its no-data state: four tables with a count of 0 and empty session lists,
     * and the early-morning row hidden. bindTables(0) then sets empty adapters and does no
     * scrolling.
     */
    private void resetTables() {

        if (sessionTables.size() > 0) {
            sessionTables.clear();
        }

        earlyMorningLayout.setVisibility(View.GONE);
        earlyMorningLine.setVisibility(View.GONE);

        //数据源
        sessionTables.add(new CourseScheduleTableInfo(0, 0, "00:00", "06:00", new ArrayList<>()));
        // The other three tables are always present, while buildTables adds the first one only
        // when it has sessions.
        sessionTables.add(new CourseScheduleTableInfo(1, 0, "06:00", "12:00", new ArrayList<>()));
        sessionTables.add(new CourseScheduleTableInfo(2, 0, "12:00", "18:00", new ArrayList<>()));
        sessionTables.add(new CourseScheduleTableInfo(3, 0, "18:00", "24:00", new ArrayList<>()));

        bindTables(0);
    }

    /**
     * 停止所有滚动控制
     */
    private void stopAllScrolls() {
        earlyMorningRecycler.stopScroll();
        morningRecycler.stopScroll();
        afternoonRecycler.stopScroll();
        nightRecycler.stopScroll();
    }

    /**
     * Tests the point against the view's bounds in screen coordinates, taken from
     * getLocationOnScreen plus the measured size. The edges count as inside, and a null view never
     * matches.
     */
    private boolean isPointInView(View targetView, float x, float y) {

        if (targetView == null) {
            return false;
        }

        boolean isPoint = false;

        int[] location = new int[2];

        targetView.getLocationOnScreen(location);

        int left = location[0];

        int top = location[1];

        int right = left + targetView.getMeasuredWidth();

        int bottom = top + targetView.getMeasuredHeight();

        if (y >= top && y <= bottom && x >= left && x <= right) {
            isPoint = true;
        }
        return isPoint;
    }

    /**
     * 分页获取日程列表数据
     */
    private void requestLectures() {

        // The loading view stays visible across every page request and is hidden by buildTables or
        // by the empty branch of onScheduleLoaded.
        showLoadingView();

        // The page is requested as the range pageOffset to pageOffset + pageSize, so with a
        // pageSize of 50 the second call asks for 50 to 100. The results arrive in
        // onScheduleLoaded.
        ServiceRegistry.lectureCourseApi.listCourseSchedules(filterOrgId, lectureTypeFilter == null ? eLectureType.all : lectureTypeFilter,
                filterTeacherId, filterGradeId, filterSubjectId, "time", "day", filterClassId,
                filterCampusId, pageOffset, pageOffset + pageSize, CourseScheduleTimeView.this::onScheduleLoaded);
    }

    /**
     * 获取进入选中日程的列表位置
     */
    private int findScrollPosition(List<ClassSessionsDetail> classSessionsDetails) {

        // When no session id is selected, a session matches if its start time, converted to minute
        // precision, equals startTime formatted the same way, so seconds are ignored.
        String initialSelectedTime = TimeUtils.formatMillis("yyyy-MM-dd HH:mm", startTime);

        for (int i = 0; i < classSessionsDetails.size(); i++) {
            // With a selected id, matching is by id alone and the time is not checked.
            if (TextUtils.isEmpty(selectedSessionId)) {
                String classStartTime = TimeUtils.convertDateFormat("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", classSessionsDetails.get(i).getStartDateTime());
                if (initialSelectedTime.equals(classStartTime))
                    return i;
            } else {
                if (selectedSessionId.equals(classSessionsDetails.get(i).getId())) {
                    return i;
                }
            }
        }

        // No match falls back to 0. bindTables only scrolls when the position is above 0, so both
        // "not found" and "found at index 0" leave the rows at their start.
        return 0;
    }

    /**
     * 构造 构造完成之后停止加载标识
     */
    private void buildTables() {

        //没有数据
        if (lectures.isEmpty()) {

            // An empty result still rebuilds the four empty rows, so adapters from an earlier load
            // do not stay visible.
            resetTables();

            emptyView.setVisibility(View.VISIBLE);

            //停止加载标识
            hideLoadingView();
            return;
        }

        //有数据，隐藏空视图
        emptyView.setVisibility(View.GONE);

        //根据开始时间升序排列
        Collections.sort(lectures, (lectureInfo, t1) -> compareByStartTime(lectureInfo, t1));

        // Buckets by start hour. A lecture starting at 14:30 has hour 14, which fails the first
        // two tests and goes to the third list.
        List<ClassSessionsDetail> rlArlyMorningData = new ArrayList<>();
        List<ClassSessionsDetail> rlMorningData = new ArrayList<>();
        List<ClassSessionsDetail> rlMiddayData = new ArrayList<>();
        List<ClassSessionsDetail> rlWholeNightData = new ArrayList<>();

        // A single Calendar is reused for every lecture, and each iteration overwrites its time.
        Calendar mCalendar = Calendar.getInstance();

        //装载数据
        for (LectureInfo lectureInfo : lectures) {

            try {

                // If parsing the start time or building the detail throws, the exception is
                // printed and that lecture is left out of every row, though it was still sorted
                // above.
                mCalendar.setTimeInMillis(TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", lectureInfo.getStartDateTime()));

                int startTimeHour = mCalendar.get(Calendar.HOUR_OF_DAY);

                ClassSessionsDetail classSessionsDetail = new ClassSessionsDetail(String.valueOf(lectureInfo.getLectureId()),
                        lectureInfo.getGroupTitle(),
                        lectureInfo.getLectureType(),
                        lectureInfo.getStartTime(),
                        lectureInfo.getEndTime(),
                        lectureInfo.getTeacher() == null ? null : lectureInfo.getTeacher().photourl,
                        lectureInfo.getTeacher() == null ? null : lectureInfo.getTeacher().getShowName(),
                        lectureInfo.getClassInfo() == null ? "" : lectureInfo.getClassInfo().getClassRoomName(),
                        lectureInfo.isCallRolled(),
                        false,
                        lectureInfo.getCourse(),
                        lectureInfo.getStartDateTime());


                //凌晨
                if (startTimeHour < hourMorning) {
                    rlArlyMorningData.add(classSessionsDetail);
                }
                //早上
                else if (startTimeHour >= hourMorning && startTimeHour < hourAfternoon) {
                    rlMorningData.add(classSessionsDetail);
                }
                //下午
                else if (startTimeHour >= hourAfternoon && startTimeHour < hourNight) {
                    rlMiddayData.add(classSessionsDetail);
                }
                //晚上
                else {
                    rlWholeNightData.add(classSessionsDetail);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int scrollPosition = 0;

        // The scroll position is looked up only in the bucket matching startTime's hour, and
        // before padding, so it always points at a real session.
        if (startTime > 0L) {

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(startTime);

            int startTimeHour = calendar.get(Calendar.HOUR_OF_DAY);

            if (startTimeHour < hourMorning) {
                scrollPosition = findScrollPosition(rlArlyMorningData);
            } else if (startTimeHour >= hourMorning && startTimeHour < hourAfternoon) {
                scrollPosition = findScrollPosition(rlMorningData);
            } else if (startTimeHour >= hourAfternoon && startTimeHour < hourNight) {
                scrollPosition = findScrollPosition(rlMiddayData);
            } else {
                scrollPosition = findScrollPosition(rlWholeNightData);
            }
        }

        //根据行数来判断添加空列表
        int size = Math.max(rlArlyMorningData.size(), rlMorningData.size());
        size = Math.max(size, rlMiddayData.size());
        size = Math.max(size, rlWholeNightData.size());

        // The tables are rebuilt from scratch on every build, and the bucket lists become the
        // tables' session lists.
        if (sessionTables.size() > 0) {
            sessionTables.clear();
        }

        //凌晨
        if (rlArlyMorningData.size() > 0) {
            // The count is taken before padding so the label shows only real sessions.
            int daySize = rlArlyMorningData.size();

            int sizeXz = size - daySize;
            if (sizeXz > 0) {
                for (int i = 0; i < sizeXz; i++) {
                    rlArlyMorningData.add(new ClassSessionsDetail(true));
                }
            }
            sessionTables.add(new CourseScheduleTableInfo(0, daySize, "00:00", "06:00", rlArlyMorningData));
            // The early-morning row and its divider are shown only when at least one session
            // starts before 6.
            earlyMorningLayout.setVisibility(View.VISIBLE);
            earlyMorningLine.setVisibility(View.VISIBLE);
        }
        //无凌晨
        else {
            earlyMorningLayout.setVisibility(View.GONE);
            earlyMorningLine.setVisibility(View.GONE);
        }

        //早上
        int dawnSize = rlMorningData.size();

        int dawnSizeXz = size - dawnSize;
        if (dawnSizeXz > 0) {
            for (int i = 0; i < dawnSizeXz; i++) {
                rlMorningData.add(new ClassSessionsDetail(true));
            }
        }
        sessionTables.add(new CourseScheduleTableInfo(1, dawnSize, "06:00", "12:00", rlMorningData));

        //下午
        int forenoonSize = rlMiddayData.size();

        int forenoonSizeXz = size - forenoonSize;
        if (forenoonSizeXz > 0) {
            for (int i = 0; i < forenoonSizeXz; i++) {
                rlMiddayData.add(new ClassSessionsDetail(true));
            }
        }
        sessionTables.add(new CourseScheduleTableInfo(2, forenoonSize, "12:00", "18:00", rlMiddayData));

        //晚上
        int afternoonSize = rlWholeNightData.size();

        int afternoonSizeXz = size - afternoonSize;
        if (afternoonSizeXz > 0) {
            for (int i = 0; i < afternoonSizeXz; i++) {
                rlWholeNightData.add(new ClassSessionsDetail(true));
            }
        }
        sessionTables.add(new CourseScheduleTableInfo(3, afternoonSize, "18:00", "24:00", rlWholeNightData));

        //绑定数据
        bindTables(scrollPosition);

        //停止加载标识
        hideLoadingView();
    }

    /**
     * 设置recycler
     */
    private void setupRecycler(RecyclerView recyclerView) {
        // Every row scrolls horizontally. Vertical movement comes from whatever contains this
        // view.
        recyclerView.setHasFixedSize(true); //设置固定大小
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * 课程表请求回调
     *
     * @param lectureListResp lectureListResp
     */
    private void onScheduleLoaded(CourseScheduleListResp lectureListResp, Exception ex) {

        // A null response or a null lecture list, including a failed call whose exception is
        // ignored, is treated as having no courses. Lectures collected from earlier pages are
        // dropped from the display but not from the list.
        if (lectureListResp != null && lectureListResp.getLectureList() != null) {

            for (int i = 0; i < lectureListResp.getLectureList().size(); i++) {
                // Groups with a null list are skipped, but they still count toward the page size
                // checked below.
                if (lectureListResp.getLectureList().get(i).getList() != null)
                    lectures.addAll(lectureListResp.getLectureList().get(i).getList());
            }

            // Paging stops when a page returns fewer groups than pageSize. Pages accumulate in
            // lectures until then. pageOffset goes back to 0 at that point or when a page fails, so the next load
            // starts from the first page.
            if (lectureListResp.getLectureList().size() < pageSize) {
                pageOffset = 0;
                buildTables();
            } else {
                pageOffset = pageOffset + pageSize;
                requestLectures();
            }

        } else {

            //没有任何课程
            pageOffset = 0;
            // resetTables shows the empty rows but leaves the empty view unchanged, unlike the
            // empty case in buildTables.
            resetTables();

            //停止加载标识
            hideLoadingView();
        }
    }

    /**
     * 根据开始时间 排序
     *
     * @param lectureInfo o1
     * @param t1          o2
     * @return 值
     */
    private static int compareByStartTime(LectureInfo lectureInfo, LectureInfo t1) {

        // Two lectures without a start time compare equal. Otherwise both times are parsed, and if
        // either parse throws, the pair also compares as 0.
        if (TextUtils.isEmpty(lectureInfo.getStartDateTime()) && TextUtils.isEmpty(t1.getStartDateTime())) {
            return 0;
        } else {
            try {
                long startTimeSort1 = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", lectureInfo.getStartDateTime());
                long startTimeSort2 = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", t1.getStartDateTime());
                // The result is the difference in millis cast to int, so its sign gives the
                // ascending order by start time.
                return (int) (startTimeSort1 - startTimeSort2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * adapter item 点击
     *
     * @param classSessionsDetail classSessionsDetail
     */
    private void onSessionClick(ClassSessionsDetail classSessionsDetail) {
        // Clicks on entries without an id do nothing, so only entries with an id open the detail
        // screen.
        if (TextUtils.isEmpty(classSessionsDetail.getId())) {
            return;
        }
        CourseDetailV3Activity.Companion.startWithLectureId(getContext2(), classSessionsDetail.getId());
    }

    /**
     * 绑定数据
     *
     * @param position 进入选中课程列表位置
     */
    private void bindTables(int position) {

        // Each table is matched to its RecyclerView by comparing its interval text with one of
        // four string resources. A table that matches none of them is not bound.
        for (int i = 0; i < sessionTables.size(); i++) {

            CourseScheduleTableInfo item = sessionTables.get(i);

            if (item.getTimeInterval().equals(SkinUtils.getString(R.string.description_lingchen))) {

                // A new adapter is created on each bind, and it receives the selected id and the
                // shared click listener.
                SessionDetailAdapter sessionDetailAdapterXc = new SessionDetailAdapter(getContext2(), item.getSessions(), selectedSessionId, sessionClickListener);

                earlyMorningRecycler.setAdapter(sessionDetailAdapterXc);

                // The label is the real session count followed by a string resource.
                earlyMorningNum.setText(item.getNum() + SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_jie));

                if (position > 0) {
                    earlyMorningRecycler.scrollToPosition(position);
                }
            } else if (item.getTimeInterval().equals(SkinUtils.getString(R.string.description_s_wu))) {

                SessionDetailAdapter sessionDetailAdapterZs = new SessionDetailAdapter(getContext2(), item.getSessions(), selectedSessionId, sessionClickListener);

                morningRecycler.setAdapter(sessionDetailAdapterZs);

                morningNum.setText(item.getNum() + SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_jie));

                if (position > 0) {
                    morningRecycler.scrollToPosition(position);
                }
            } else if (item.getTimeInterval().equals(SkinUtils.getString(R.string.description_x_wu))) {

                SessionDetailAdapter sessionDetailAdapterXw = new SessionDetailAdapter(getContext2(), item.getSessions(), selectedSessionId, sessionClickListener);

                afternoonRecycler.setAdapter(sessionDetailAdapterXw);

                afternoonNum.setText(item.getNum() + SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_jie));

                if (position > 0) {
                    afternoonRecycler.scrollToPosition(position);
                }
            } else if (item.getTimeInterval().equals(SkinUtils.getString(R.string.description_w_shang))) {

                SessionDetailAdapter sessionDetailAdapterWs = new SessionDetailAdapter(getContext2(), item.getSessions(), selectedSessionId, sessionClickListener);

                nightRecycler.setAdapter(sessionDetailAdapterWs);

                nightNum.setText(item.getNum() + SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_jie));

                if (position > 0) {
                    nightRecycler.scrollToPosition(position);
                }
            }
        }
    }

    /**
     * 拦截上层滑动
     *
     * @param ev               ev
     * @param superInterceptTouchEvent superInterceptTouchEvent
     * @return 值
     */
    public boolean interceptSyncScroll(MotionEvent ev, boolean superInterceptTouchEvent) {

        // A gesture with two or more pointers is always intercepted.
        if (ev.getPointerCount() >= 2) {
            return true;
        }

        // Before onRootViewReady has found the rows, every touch is intercepted.
        if (earlyMorningRecycler == null || morningRecycler == null || afternoonRecycler == null || nightRecycler == null) {
            return true;
        }

        // If one row is still moving and the touch lands on another row, all rows are stopped and
        // the touch is intercepted. This keeps a second row from being dragged while the scroll
        // sync is moving it. The same check repeats below for each of the other three rows.
        if (earlyMorningRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && (isPointInView(morningRecycler, ev.getX(), ev.getY()) || isPointInView(afternoonRecycler, ev.getX(), ev.getY()) || isPointInView(nightRecycler, ev.getX(), ev.getY()))) {
            stopAllScrolls();
            return true;
        }

        if (morningRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && (isPointInView(earlyMorningRecycler, ev.getX(), ev.getY()) || isPointInView(afternoonRecycler, ev.getX(), ev.getY()) || isPointInView(nightRecycler, ev.getX(), ev.getY()))) {
            stopAllScrolls();
            return true;
        }

        if (afternoonRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && (isPointInView(earlyMorningRecycler, ev.getX(), ev.getY()) || isPointInView(morningRecycler, ev.getX(), ev.getY()) || isPointInView(nightRecycler, ev.getX(), ev.getY()))) {
            stopAllScrolls();
            return true;
        }

        if (nightRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && (isPointInView(earlyMorningRecycler, ev.getX(), ev.getY()) || isPointInView(morningRecycler, ev.getX(), ev.getY()) || isPointInView(afternoonRecycler, ev.getX(), ev.getY()))) {
            stopAllScrolls();
            return true;
        }

        // With no conflict, the result the caller computed is passed back unchanged.
        return superInterceptTouchEvent;
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();

        // The layout is inflated into the base fragment's frame container, and the views below are
        // then looked up in it.
        getLayoutInflater2().inflate(com.quanevan.tyty.inst.R.layout.fragment_schedule_table_main_time_v2, getFrameContainer(), true);

        earlyMorningLayout = (AutoLinearLayout) findView(com.quanevan.tyty.inst.R.id.ll_early_morning);
        earlyMorningLine = (View) findView(com.quanevan.tyty.inst.R.id.view_early_morning_line);

        earlyMorningRecycler = (RecyclerView) findView(com.quanevan.tyty.inst.R.id.rv_early_morning_data);
        morningRecycler = (RecyclerView) findView(com.quanevan.tyty.inst.R.id.rv_morning_data);
        afternoonRecycler = (RecyclerView) findView(com.quanevan.tyty.inst.R.id.rv_afternoon_data);
        nightRecycler = (RecyclerView) findView(com.quanevan.tyty.inst.R.id.rv_night_data);

        emptyView = (TextView) findView(com.quanevan.tyty.inst.R.id.tv_empty);

        earlyMorningNum = (TextView) findView(com.quanevan.tyty.inst.R.id.tv_early_morning_num);
        morningNum = (TextView) findView(com.quanevan.tyty.inst.R.id.tv_morning_num);
        afternoonNum = (TextView) findView(com.quanevan.tyty.inst.R.id.tv_afternoon_num);
        nightNum = (TextView) findView(com.quanevan.tyty.inst.R.id.tv_night_num);

        setupRecycler(earlyMorningRecycler);
        setupRecycler(morningRecycler);
        setupRecycler(afternoonRecycler);
        setupRecycler(nightRecycler);

        //内容同步滑动
        syncScrolling(earlyMorningRecycler, morningRecycler, afternoonRecycler, nightRecycler);
        syncScrolling(morningRecycler, earlyMorningRecycler, afternoonRecycler, nightRecycler);
        syncScrolling(afternoonRecycler, earlyMorningRecycler, morningRecycler, nightRecycler);
        syncScrolling(nightRecycler, earlyMorningRecycler, morningRecycler, afternoonRecycler);
    }

    /**
     * 加载课程
     *
     * @param startTime          系统时间
     * @param selectedSessionId  选中日程Id
     * @param lectureType        课程表类型
     * @param filterOrgId        机构id
     * @param filterTeacherId    教师id
     * @param filterSubjectId    科目id
     * @param filterGradeId      年级id
     * @param filterClassId      班级id
     * @param filterCampusId     校区id
     */
    public void loadSession(long startTime, String selectedSessionId, eLectureType lectureType,
                            String filterOrgId, String filterTeacherId, String filterSubjectId,
                            String filterGradeId, String filterClassId, String filterCampusId) {

        // Every argument replaces the stored value, including null ones, so filters from an
        // earlier load do not carry over.
        this.startTime = startTime;

        this.selectedSessionId = selectedSessionId;

        this.lectureTypeFilter = lectureType;

        this.filterOrgId = filterOrgId;

        this.filterTeacherId = filterTeacherId;

        this.filterSubjectId = filterSubjectId;

        this.filterGradeId = filterGradeId;

        this.filterClassId = filterClassId;

        this.filterCampusId = filterCampusId;

        // Lectures from earlier loads are cleared so that pages accumulate for this load only.
        // pageOffset is not reset here; onScheduleLoaded sets it back to 0 when a load ends.
        if (!lectures.isEmpty()) {
            lectures.clear();
        }

        //分页请求日程列表数据
        requestLectures();
    }

    /**
     * 内容同步滑动
     *
     * @param recyclerView recyclerView
     * @param recyclerViews recyclerViews
     */
    private void syncScrolling(RecyclerView recyclerView, final RecyclerView... recyclerViews) {

        // The followers are listed in recyclerViews, while the lambda parameter recyclerView
        // shadows the outer one and is the row that scrolled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only a row whose own scroll state is not idle passes its dx and dy on. The
                // movement each follower reports in return therefore does not echo back to the
                // source or to the other rows.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    for (RecyclerView other : recyclerViews) {
                        other.scrollBy(dx, dy);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Does nothing beyond calling super, so a state change alone never affects the
                // other rows.
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
}

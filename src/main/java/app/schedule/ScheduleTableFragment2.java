/*
 * Shows one day's lessons as a timetable with one column per teacher or classroom, three columns
 * per ViewPager2 page, beside a list of half-hour time labels. setFilter stores the filters,
 * clears earlier data and calls requestSchedule, which fetches pageSize entries at a time and
 * chains requests until a page comes back short. populateTable then turns the gathered responses
 * into column groups, sorts and pads them to a multiple of three, finds the page holding the
 * selected lecture and computes a vertical offset toward the next upcoming lesson.
 * refreshParentAdapter rebuilds the pager adapter but carries over its scroll position;
 * onRootViewReady must run before any data arrives, since populateTable uses the views it binds.
 */
package app.schedule;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ClassSessionsDetail;
import com.quanevan.service.social.model.course.CourseScheduleListByDimensionalResp;
import com.quanevan.service.social.model.course.CourseScheduleListResp;
import com.quanevan.service.social.model.course.DimensionalClassSessionsDetail;
import com.quanevan.service.social.model.course.LectureInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.VerticalTextViewV2;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.timetable.FreeTeacherClassroomActivity;
import com.quanevan.tyty.inst.ui.course.timetable.adapter.DimensionalChildAdapter;
import com.quanevan.tyty.inst.ui.course.timetable.adapter.DimensionalParentAdapter;
import com.quanevan.tyty.inst.ui.course.timetable.adapter.DimensionalTimeAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;
import app.helper.TimeUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.rx.scheduler.Schedulers;
import tracking.ClickTracker;
import app.ui.fragment.RightBaseFragment2;
import io.reactivex.Observable;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 已废弃
 */
@Deprecated
public class ScheduleTableFragment2 extends RightBaseFragment2 implements View.OnClickListener {

    /**
     * userType is compared with "teacher" and "classroom" to decide which id columns are matched
     * on and which label the free button shows.
     */
    public ScheduleTableFragment2(BaseActivity baseActivity, String userType) {
        super(baseActivity);
        this.userType = userType;
    }

    /**
     * Explicit time to scroll the grid to; zero or negative lets populateTable pick the next
     * upcoming lesson instead.
     */
    private long scrollTime;
    /**
     * Static, so shared by all instances; set true by setFilter and onRootViewReady and read only
     * in populateTable.
     */
    public static boolean scrollPending = true;
    /**
     * Lecture id whose column page should be opened first; also handed to each parent adapter.
     */
    private String selectedId;

    private eLectureType lectureType = null;
    private String orgId;
    private String subjectId;
    private String gradeId;
    private String courseTypeId;
    private String userType;
    private String startDate;
    private String endDate;
    /**
     * Start index of the next request; grows by pageSize while full pages arrive and goes back to
     * 0 when the chain ends or a request fails.
     */
    private int pageOffset = 0;
    private int pageSize = 50;

    /**
     * Raw responses gathered across chained requests; only setFilter clears it.
     */
    private List<CourseScheduleListResp> schedules = new ArrayList<>();

    private DimensionalTimeAdapter timeAdapter;

    /**
     * Column groups behind the pager, filled by populateTable and cleared only by setFilter; its
     * size also decides whether the free button shows.
     */
    private List<DimensionalClassSessionsDetail> sessions = new ArrayList<>();

    /**
     * Filled in onRootViewReady with 49 labels, "00:00" through "24:00" in half-hour steps.
     */
    private List<String> timeBlocks = new ArrayList<>();

    private DimensionalParentAdapter parentAdapter;

    private TextView tvEmpty;
    private RecyclerView recyclerView;
    private ViewPager2 viewPager;

    private AutoLinearLayout llFree;

    public void setFilter(long scrollTime, String selectedId, eLectureType lectureType, String orgId,
                          String subjectId, String gradeId, String courseTypeId, String startDate, String endDate) {
        this.scrollTime = scrollTime;
        this.selectedId = selectedId;
        this.lectureType = lectureType;
        this.orgId = orgId;
        this.subjectId = subjectId;
        this.gradeId = gradeId;
        this.courseTypeId = courseTypeId;
        this.startDate = startDate;
        this.endDate = endDate;
        // Clearing matters because onScheduleLoaded appends to schedules and populateTable appends
        // to sessions; without it results from the old filter would stay in the grid.
        if (!schedules.isEmpty()) {
            schedules.clear();
        }
        if (!sessions.isEmpty()) {
            sessions.clear();
        }
        scrollPending = true;
        requestSchedule();
    }


    @Override
    public void onRootViewReady() {
        super.onRootViewReady();

        getLayoutInflater2().inflate(R.layout.fragment_schedule_table_main_dimensional, getFrameContainer(), true);


        tvEmpty = findView3(R.id.tv_empty);

        recyclerView = findView3(R.id.rv_data);
        viewPager = findView3(R.id.vp_main);

        llFree = findView3(R.id.ll_free);
        TextView tvFreeChinese = findView3(R.id.tv_free_chinese);
        VerticalTextViewV2 tvFreeEnglish = findView3(R.id.tv_free_english);

        llFree.setVisibility(View.GONE);
        llFree.setOnClickListener(this);

        // "teacher" users get one label resource; any other userType gets the other.
        if ("teacher".equals(userType)) {
            tvFreeChinese.setText(SkinUtils.getString(R.string.button_ckkxls));
            tvFreeEnglish.setText(SkinUtils.getString(R.string.button_ckkxls));
        } else {
            tvFreeChinese.setText(SkinUtils.getString(R.string.button_ckkxjs));
            tvFreeEnglish.setText(SkinUtils.getString(R.string.button_ckkxjs));
        }
        // Only one of the two labels is visible: the vertical view for English, the horizontal one
        // for every other language.
        if (AppBootstrap.kidsSetting.language == eLan.en) {
            tvFreeChinese.setVisibility(View.GONE);
            tvFreeEnglish.setVisibility(View.VISIBLE);
        } else {
            tvFreeChinese.setVisibility(View.VISIBLE);
            tvFreeEnglish.setVisibility(View.GONE);
        }

        // The handler always returns true, so the time column consumes its own touches and the
        // user cannot scroll it directly; the RecyclerView is passed to each parent adapter
        // instead.
        recyclerView.setOnTouchListener(ScheduleTableFragment2::onTableTouch);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));

        scrollPending = true;

        // Starts at midnight today; 48 half-hour steps give "00:00" to "23:30", and "24:00" is
        // added by hand because formatting one more step would give "00:00" again.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        for (int i = 0; i < 48; i++) {
            timeBlocks.add(TimeUtils.formatMillis("HH:mm", calendar.getTimeInMillis()));
            calendar.add(Calendar.MINUTE, 30);
        }
        timeBlocks.add("24:00");

        timeAdapter = new DimensionalTimeAdapter(getContext2(), timeBlocks);
        recyclerView.setAdapter(timeAdapter);


        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(final int position) {
                if (parentAdapter != null) {
                    parentAdapter.setActiveIndex(position);
                }

                // Sessions is always a multiple of three, so more than six means at least nine
                // columns, three pages; e.g. seven groups padded to nine show the button on pages
                // 1 and 2 but not page 0.
                if (position > 0 && sessions.size() > 6) {
                    llFree.setVisibility(View.VISIBLE);
                } else {
                    llFree.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.ll_free) {
            // Passes the same userType and the filter's startDate to the free teacher/classroom
            // screen.
            FreeTeacherClassroomActivity.start(getContext2(), userType, startDate);
        }
    }

    private static boolean onTableTouch(final View v, final MotionEvent event) {
        return true;
    }

    /**
     * Orders sessions by parsed start date-time; two empty values compare equal, and any parse
     * exception also yields 0, leaving that pair in place.
     */
    private static int compareByStartTime(final ClassSessionsDetail item1, final ClassSessionsDetail item2) {
        if (TextUtils.isEmpty(item1.getStartDateTime())
                && TextUtils.isEmpty(item2.getStartDateTime())) {
            return 0;
        }

        long time1, time2;
        try {
            time1 = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", item1.getStartDateTime());
            time2 = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", item2.getStartDateTime());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) (time1 - time2);
    }

    /**
     * Groups are ordered by the first item's start time, so each group's items must be sorted
     * before this runs, as populateTable does; groups with null or empty data compare equal.
     */
    private static int compareGroupsByStartTime(final DimensionalClassSessionsDetail group1, final DimensionalClassSessionsDetail group2) {
        if (group1.getDatas() == null
                || group2.getDatas() == null
                || group1.getDatas().isEmpty()
                || group2.getDatas().isEmpty()) {
            return 0;
        }

        ClassSessionsDetail item1 = group1.getDatas().get(0);
        ClassSessionsDetail item2 = group2.getDatas().get(0);
        if (TextUtils.isEmpty(item1.getStartDateTime())
                && TextUtils.isEmpty(item2.getStartDateTime())) {
            return 0;
        }

        long time1, time2;
        try {
            time1 = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", item1.getStartDateTime());
            time2 = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", item2.getStartDateTime());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) (time1 - time2);
    }

    private void populateTable() {
        // With no data, a fresh adapter over sessions replaces the old one, the empty message
        // shows, and the loading view is hidden at once rather than after the timer.
        if (schedules.isEmpty()) {
            resetAdapter();
            tvEmpty.setVisibility(View.VISIBLE);
            hideLoadingView();
            return;
        } else {
            tvEmpty.setVisibility(View.GONE);
        }

        // Columns with lessons come first and are sorted; empty columns follow in response order.
        List<DimensionalClassSessionsDetail> groupsWithItems = new ArrayList<>();
        // 老师或教室 没有课，放在下面
        List<DimensionalClassSessionsDetail> groupsWithouItems = new ArrayList<>();
        // Set at most once, from the first lecture whose id equals selectedId, to that response's
        // teacher or classroom id depending on userType.
        String firstMatchingId = "";
        int lectureCount = 0;
        for (final CourseScheduleListResp item : schedules) {
            final DimensionalClassSessionsDetail lectureGroup = new DimensionalClassSessionsDetail(
                    item.getTeacherId(),
                    item.getTeacherName(),
                    item.getClassRoomId(),
                    item.getClassRoom(),
                    new ArrayList<>());

            if (item.getLectureList() != null
                    && !item.getLectureList().isEmpty()) {
                // Only the first LectureListDTO of each response is read; any further entries are
                // ignored.
                CourseScheduleListResp.LectureListDTO dto = item.getLectureList().get(0);
                if (dto.getList() != null && !dto.getList().isEmpty()) {
                    // Each LectureInfo is converted into a ClassSessionsDetail; teacher photo and
                    // name become null without a teacher, and the room name becomes "" without
                    // class info.
                    for (LectureInfo lectureItem : dto.getList()) {
                        // 转换构造
                        final ClassSessionsDetail lectureDetail = new ClassSessionsDetail(
                                String.valueOf(lectureItem.getLectureId()),
                                lectureItem.getGroupTitle(),
                                lectureItem.getLectureType(),
                                lectureItem.getStartTime(),
                                lectureItem.getEndTime(),
                                lectureItem.getTeacher() == null ? null : lectureItem.getTeacher().photourl,
                                lectureItem.getTeacher() == null ? null : lectureItem.getTeacher().getShowName(),
                                lectureItem.getClassInfo() == null ? "" : lectureItem.getClassInfo().getClassRoomName(),
                                lectureItem.isCallRolled(),
                                false,
                                lectureItem.getCourse(),
                                lectureItem.getStartDateTime());

                        // lectureCount counts every converted lecture across all columns and later
                        // sets the loading-view delay.
                        lectureGroup.getDatas().add(lectureDetail);
                        lectureCount++;
                        // 匹配 教室/老师
                        if (!TextUtils.isEmpty(this.selectedId)
                                && TextUtils.isEmpty(firstMatchingId)
                                && lectureDetail.getId().equals(this.selectedId)) {
                            if ("teacher".equals(this.userType)) {
                                if (lectureItem.getTeacher() != null) {
                                    firstMatchingId = item.getTeacherId();
                                }
                            } else if ("classroom".equals(this.userType)) {
                                if (lectureItem.getClassInfo() != null) {
                                    firstMatchingId = item.getClassRoomId();
                                }
                            }
                        }
                    }
                }
            }
            if (lectureGroup.getDatas().isEmpty()) {
                groupsWithouItems.add(lectureGroup);
            } else {
                groupsWithItems.add(lectureGroup);

            }
        }
        if (!groupsWithItems.isEmpty()) {
            for (final DimensionalClassSessionsDetail group : groupsWithItems) {
                Collections.sort(group.getDatas(), ScheduleTableFragment2::compareByStartTime);
            }
            Collections.sort(groupsWithItems, ScheduleTableFragment2::compareGroupsByStartTime);
        }

        sessions.addAll(groupsWithItems);
        sessions.addAll(groupsWithouItems);

        // Pads with blank groups so every page has three columns; e.g. seven groups get two
        // blanks, making nine, three pages.
        if (sessions.size() % 3 > 0) {
            int ps = 3 - sessions.size() % 3;
            for (int i = 0; i < ps; i++) {
                sessions.add(new DimensionalClassSessionsDetail("", "", "", "", new ArrayList<>()));
            }
        }

        // The loop keeps overwriting, so the last column matching firstMatchingId wins; its index
        // divided by 3 gives the page, e.g. column 7 is page 2.
        int selectedPosition = -1;
        if (!TextUtils.isEmpty(firstMatchingId)) {
            for (int i = 0; i < sessions.size(); i++) {
                if ("teacher".equals(this.userType)) {
                    if (sessions.get(i).getTeacherId().equals(firstMatchingId)) {
                        selectedPosition = i / 3;
                    }
                } else if ("classroom".equals(this.userType)) {
                    if (sessions.get(i).getClassRoomId().equals(firstMatchingId)) {
                        selectedPosition = i / 3;
                    }
                }
            }
        }

        // "Now" is the filter's startDate combined with the current clock time, so upcoming
        // lessons are judged on the viewed day; if parsing fails, the real current time is kept.
        final Calendar currentTime = Calendar.getInstance();
        try {
            currentTime.setTimeInMillis(TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", this.startDate + " " + TimeUtils.formatMillis("HH:mm:ss", System.currentTimeMillis())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final long now = currentTime.getTimeInMillis();
        long minStartTime = this.scrollTime;
        // Without an explicit scrollTime, only the first three columns are checked; from each, the
        // first lesson starting after now is taken, which relies on the items being sorted, and
        // the earliest of these wins.
        if (minStartTime <= 0 && ScheduleTableFragment2.scrollPending) {
            minStartTime = 0;
            for (int i = 0; i < sessions.size() && i < 3; i++) {
                DimensionalClassSessionsDetail item = sessions.get(i);
                for (ClassSessionsDetail timeItem : item.getDatas()) {
                    if (TextUtils.isEmpty(timeItem.getStartDateTime())) {
                        continue;
                    }
                    try {
                        long itemStartTime = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", timeItem.getStartDateTime());
                        if (itemStartTime > now) {
                            minStartTime = minStartTime == 0 ? itemStartTime : Math.min(minStartTime, itemStartTime);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Offset is 5 units per minute of day, passed through SizeUtils.scaleWidth, less 20% of
        // the pager height, clamped at 0; e.g. a 09:30 lesson gives 570 minutes, scaleWidth(2850),
        // minus the margin.
        int offset = 0;
        if (minStartTime > 0) {
            Calendar itemStart = Calendar.getInstance();
            itemStart.setTimeInMillis(minStartTime);
            int start = itemStart.get(Calendar.HOUR_OF_DAY) * 60 + itemStart.get(Calendar.MINUTE);
            int itemOffset = SizeUtils.scaleWidth(5 * start);
            offset = itemOffset - (int) (viewPager.getHeight() * 0.2);
            if (offset < 0) {
                offset = 0;
            }
        }

        refreshParentAdapter(offset, selectedPosition);

        // 按课次数量延时后再调用 hideLoadingView
        Observable
                .timer(lectureCount * 10L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerFired);
    }

    private void onTimerFired(final Long timer) throws Exception {
        hideLoadingView();
    }

    /**
     * Rebuilds the adapter over the current sessions with no offset and no page change.
     */
    private void resetAdapter() {
        refreshParentAdapter(0, -1);
    }

    private void refreshParentAdapter(int offset, int selectedIndex) {
        // The old adapter's scroll position is read before it is replaced, so a rebuild keeps the
        // vertical position; the current page changes only for a non-negative index.
        int scrollY = parentAdapter != null ? parentAdapter.getScrollY() : 0;
        parentAdapter = new DimensionalParentAdapter(getContext2(), this.selectedId, offset, userType, sessions, recyclerView, sessionClickListener);
        parentAdapter.setScrollY(scrollY);
        viewPager.setAdapter(parentAdapter);
        if (selectedIndex > -1) {
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * Asks for the "day" view of the filters, with an absent lectureType sent as all; the range
     * runs from pageOffset to pageOffset + pageSize, e.g. 50 to 100 on the second request.
     */
    private void requestSchedule() {
        showLoadingView();

        ServiceRegistry.lectureCourseApi.listCourseSchedulesByDimension(
                orgId,
                lectureType == null ? eLectureType.all : lectureType,
                subjectId,
                courseTypeId,
                gradeId,
                userType,
                "day",
                startDate,
                endDate,
                pageOffset,
                pageSize + pageOffset,
                this::onScheduleLoaded);

    }

    /**
     * A page shorter than pageSize ends the chain; e.g. 50 then 12 entries means two requests, 62
     * entries and one populateTable. On failure or a null list, entries already appended stay in
     * schedules until the next setFilter, but the grid is reset.
     */
    private void onScheduleLoaded(final CourseScheduleListByDimensionalResp resp, final Exception e) {
        if (resp != null && resp.getLectureList() != null) {
            this.schedules.addAll(resp.getLectureList());
            if (resp.getLectureList().size() < pageSize) {
                pageOffset = 0;
                populateTable();
            } else {
                pageOffset += pageSize;
                requestSchedule();
            }
        } else {
            pageOffset = 0;
            resetAdapter();
            hideLoadingView();
        }
    }

    private void onSessionClick(final ClassSessionsDetail session) {
        // Sessions without an id open nothing.
        if (TextUtils.isEmpty(session.getId())) {
            return;
        }
        CourseDetailV3Activity.Companion.startWithLectureId(getContext2(), session.getId());

    }

    /**
     * Handed to each DimensionalParentAdapter built in refreshParentAdapter, so session taps from
     * every page land in onSessionClick.
     */
    private DimensionalChildAdapter.OnSessionClickListener sessionClickListener = this::onSessionClick;
}

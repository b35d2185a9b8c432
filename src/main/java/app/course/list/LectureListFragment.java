/*
 * Shows scheduled lectures as a paged, pull-to-refresh list, filtered by the fields that setFilter
 * fills and by the status filter fixed at construction. loadPage sends the filters to the ticket
 * service, and onLecturesLoaded flattens the date-grouped response into one list, stamping each
 * lecture with its group's date. The status filter also picks the row type: "all" uses
 * RollCallClassCell and every other value uses RollCallParentHolder. Within the parent rows,
 * "called" switches to attendance and amount details. The list reloads from the first page when
 * the filters change, when callback codes 110 or 167 arrive, and whenever the fragment stops.
 */
package app.course.list;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseScheduleListResp;
import com.quanevan.service.social.model.course.LectureInfo;
import com.quanevan.service.social.model.course.eLectureRollCallStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoConstraintLayout;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.helper.TimeUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the page loader and the cell renderer for its PagedListView, so loadPage,
 * createCellView and bindCell all run on this instance.
 */
public class LectureListFragment extends RightBaseFragment2 implements PagedLoader<LectureInfo>, CellRenderer<LectureInfo> {

    /**
     * These public filter fields are normally set together through setFilter; loadPage reads
     * courseId, lectureType, assignType, startDate, teacherId and classId.
     */
    public String assignType;
    public String startDate;

    public String classId;
    public String teacherId;
    public String endDate;

    /**
     * statusFilter is set only by the constructors; it selects both the row type and the status
     * sent with each request.
     */
    public LectureListFragment(BaseActivity context, String statusFilter) {
        super(context);
        this.statusFilter = statusFilter;
    }

    public String courseId;
    public String groupId;
    public String lectureId;
    /**
     * Starts as an empty string rather than null.
     */
    public String keyword = "";
    /**
     * null here means all types, because loadPage substitutes eLectureType.all.
     */
    public eLectureType lectureType = null;

    private String statusFilter;
    private PagedListView<LectureInfo, ListView> pageHelper;

    /**
     * Flattens the response: for each date group in order, every lecture gets the group's date as
     * its header date and is appended. Groups D1 with two lectures and D2 with one give three
     * items, the first two stamped D1. A null response, lecture list or group list adds nothing,
     * and the callback runs in every case with a ServiceResult built from the response and the
     * exception.
     */
    private void onLecturesLoaded(ListCallback callback, CourseScheduleListResp resp, Exception e){

        List<LectureInfo> items = new ArrayList<>();

        if(resp != null && resp.getLectureList()!=null){
            for(int i=0;i<resp.getLectureList().size();i++){
                CourseScheduleListResp.LectureListDTO lectureListDTO = resp.getLectureList().get(i);
                if(lectureListDTO.getList()!=null){
                    for(int j=0;j<lectureListDTO.getList().size();j++){
                        LectureInfo lectureInfo = lectureListDTO.getList().get(j);
                        lectureInfo.setHeaderDate(lectureListDTO.getDate());
                        items.add(lectureInfo);
                    }
                }
            }
        }

        callback.onDataLoaded(items, new ServiceResult(resp, e));
        // The loading view is hidden after every page, whether it succeeded or failed.
        hideLoadingView();
    }
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshListView listView = (com.quanevan.tyty.inst.customView.PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);
        // Page size is 20; this fragment is passed both as loader and as renderer.
        pageHelper = new PagedListView<LectureInfo, ListView>(getContext2(), this, this, listView, 20);
        pageHelper.loadNextPage();
        // The empty state uses one of two drawables picked by display mode, plus the no-course
        // header and an empty description.
        pageHelper.showEmptyStateWithDesc(VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon, R.drawable.ls_default_teaching_material_icon_portrait),
                SkinUtils.getString(R.string.nodata_message_header_no_course_infomation_yet), "");

        // Both codes reload from the first page and ignore their payload.
        getContext2().observeCallback(110, this::onScheduleUpdated);
        getContext2().observeCallback(167, this::onScheduleRemoved);
    }

    private void onScheduleUpdated(int resultState, Object result) {
        pageHelper.resetAndLoad();
    }

    private void onScheduleRemoved(int resultState, Object result) {
        pageHelper.resetAndLoad();
    }

    /**
     * Replaces all ten filter values at once, so a caller must pass every value it wants to keep.
     * Before onRootViewReady pageHelper is null, so the values are only stored and the first page
     * load reads them.
     */
    public void setFilter(String keyword, eLectureType lectureType, String courseId, String groupId, String lectureId, String assignType, String startDate, String endDate, String teacherId, String classId) {
        this.keyword = keyword;
        this.lectureType = lectureType;
        this.courseId = courseId;
        this.groupId = groupId;
        this.lectureId = lectureId;
        this.assignType = assignType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.teacherId = teacherId;
        this.classId = classId;
        if (pageHelper != null) {
            pageHelper.resetAndLoad();
        }
    }

    @Override
    public void loadPage(int start, int pageSize, ListCallback<LectureInfo> callback) {

        // A null lectureType is sent as eLectureType.all; start and pageSize come from the paged
        // list.
        ServiceRegistry.ticketService.listRollCalledSchedules(this.courseId,
                lectureType == null ? eLectureType.all : lectureType, this.statusFilter,
                assignType, this.startDate, this.teacherId, this.classId, start, pageSize, (response, e) -> onLecturesLoaded(callback, response, e));

    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void bindCell(int position, View view, LectureInfo item) {
        // Parent rows are built for every status other than "all".
        if (view.getTag() instanceof RollCallParentHolder) {
            RollCallParentHolder rollCallParentHolder = (RollCallParentHolder) view.getTag();
            this.bindLectureInfo(item,rollCallParentHolder.timeView,rollCallParentHolder.teacherView,rollCallParentHolder.typeView,rollCallParentHolder.titleView,rollCallParentHolder.itemLayout);

            // The group title is written only when it is not empty.
            if(!TextUtils.isEmpty(item.getGroupTitle())){
                rollCallParentHolder.groupTitleView.setText(item.getGroupTitle());
            }

            // "called" shows attendance, class period and amount; any other status shows the
            // roll-call button text and the called and uncalled counts.
            if("called".equals(statusFilter)){
                rollCallParentHolder.rollCallView.setVisibility(View.GONE);
                rollCallParentHolder.attendanceLayout.setVisibility(View.VISIBLE);
                rollCallParentHolder.uncalledLayout.setVisibility(View.GONE);
                rollCallParentHolder.classPeriodLayout.setVisibility(View.VISIBLE);
                // An empty period or amount shows "-"; amounts get a yuan sign in front.
                rollCallParentHolder.classPeriodView.setText(TextUtils.isEmpty(item.getTotalclassPeriod()) ? "-" : PriceFormat.Companion.format(item.getTotalclassPeriod()));
                rollCallParentHolder.amountView.setText(TextUtils.isEmpty(item.getTotalClassPeriodAmount()) ? "-" : "￥" + PriceFormat.Companion.format(item.getTotalClassPeriodAmount()));
                int color = SkinUtils.getColor(R.color.ls_color_theme);
                ForegroundColorSpan one = new ForegroundColorSpan(color);
                String attendanceCountString = String.format("%s %s", SkinUtils.getString(R.string.description_cql),  item.getAttendanceNumber() + "/" + item.getSdutentNumber());
                SpannableString spanQuestionCount = new SpannableString(attendanceCountString);
                // The span starts one past the label length to skip the separating space, so only
                // the count is coloured; with a 3-character label the colour runs from index 4 to
                // the end.
                spanQuestionCount.setSpan(one, SkinUtils.getString(R.string.description_cql).length() + 1, spanQuestionCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rollCallParentHolder.attendanceView.setText(spanQuestionCount);
                // Teachers see neither the amount label nor the amount layout.
                rollCallParentHolder.amountLabelView.setVisibility(AppBootstrap.userSession.isTeacher() ? View.GONE : View.VISIBLE);
                rollCallParentHolder.amountLayout.setVisibility(!AppBootstrap.userSession.isTeacher() ? View.VISIBLE : View.GONE);
            }else{
                rollCallParentHolder.rollCallView.setText(SkinUtils.getString(R.string.description_qdm));
                rollCallParentHolder.rollCallView.setVisibility(View.VISIBLE);
                rollCallParentHolder.attendanceLayout.setVisibility(View.GONE);
                rollCallParentHolder.uncalledLayout.setVisibility(View.VISIBLE);
                rollCallParentHolder.classPeriodLayout.setVisibility(View.GONE);
                // Uncalled is students minus attended, on leave and absent, and called is the sum
                // of those three; with 30 students, 20 attended, 3 on leave and 2 absent this
                // shows 5 uncalled and 25 called.
                rollCallParentHolder.uncalledCountView.setText(String.valueOf(item.getSdutentNumber() - item.getAttendanceNumber()  - item.getLeaveNumber() - item.getAbsentNumber()));
                rollCallParentHolder.calledCountView.setText(String.valueOf(item.getAttendanceNumber() + item.getLeaveNumber() + item.getAbsentNumber()));
                int color = SkinUtils.getColor(R.color.ls_color_theme);
                ForegroundColorSpan one = new ForegroundColorSpan(color);
                // Uses %d because only the integer student count follows the label.
                String studentCountString = String.format("%s %d", SkinUtils.getString(R.string.description_zrs),  item.getSdutentNumber());
                SpannableString spanQuestionCount = new SpannableString(studentCountString);
                spanQuestionCount.setSpan(one, SkinUtils.getString(R.string.description_zrs).length() + 1, spanQuestionCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rollCallParentHolder.studentCountView.setText(spanQuestionCount);
            }

        }else if(view.getTag() instanceof RollCallClassCell){

            RollCallClassCell cell = (RollCallClassCell) view.getTag();
            // Teachers see teacherLayout and everyone else sees adminLayout; both attendance views
            // get the same span, so either layout shows the same count.
            cell.adminLayout.setVisibility(AppBootstrap.userSession.isTeacher() ? View.GONE : View.VISIBLE);
            cell.teacherLayout.setVisibility(AppBootstrap.userSession.isTeacher() ? View.VISIBLE : View.GONE);

            this.bindLectureInfo(item,cell.timeView,cell.teacherView,cell.typeView,cell.titleView,cell.itemLayout);

            int color = SkinUtils.getColor(R.color.ls_color_theme);
            ForegroundColorSpan one = new ForegroundColorSpan(color);

            // Before roll call (status not_yet) the count and, below, the amount both show "-"
            // instead of numbers.
            String studentCountString = String.format("%s %s", SkinUtils.getString(R.string.description_cql),eLectureRollCallStatus.not_yet.equals(item.getRollCallStatus()) ? "-" : item.getAttendanceNumber() + "/" + item.getSdutentNumber());
            SpannableString spannableString = new SpannableString(studentCountString);
            spannableString.setSpan(one, SkinUtils.getString(R.string.description_cql).length() + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cell.attendanceView.setText(spannableString);
            cell.teacherAttendanceView.setText(spannableString);
            cell.amountView.setText(eLectureRollCallStatus.not_yet.equals(item.getRollCallStatus()) ? "-" : "￥" + PriceFormat.Companion.format(item.getTotalClassPeriodAmount()));

        }
    }

    /**
     * Fills the fields that both row types share and attaches the click that opens the lecture
     * detail.
     */
    private void bindLectureInfo(LectureInfo item, TextView timeView, TextView teacherView, RTextView typeView, TextView titleView, AutoConstraintLayout itemLayout) {

        // Any failure while building the time range is caught and printed, and timeView's text is
        // left unchanged.
        try {
            // The start date-time is reduced to its date part followed by a space, and the start
            // and end times are appended to give the two ends of the range.
            String dateString = TimeUtils.convertDateFormat("yyyy-MM-dd ", "yyyy-MM-dd HH:mm:ss", item.getStartDateTime());
            String date = dateString + item.getStartTime();
            String date2 = dateString + item.getEndTime();
            String dateTime = DateUtils.formatDateRange(date, date2);

            timeView.setText(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(item.getTeacher()!=null){
            String name = item.getTeacher().getShowName();
            teacherView.setText(name);
        }
        // Offline lectures pass the 80 theme colour to the type view's helper; every other type
        // passes the yellow colour.
        if(item.getLectureType()!=null){
            typeView.setText(item.getLectureType().getTypeName());
            if(item.getLectureType() == eLectureType.offline){
                typeView.getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_80));
            }else{
                typeView.getHelper().m(SkinUtils.getColor(R.color.ls_color_yellow_new));
            }
        }
        if(!TextUtils.isEmpty(item.getTitle())){
            titleView.setText(item.getTitle());
        }

        itemLayout.setOnClickListener(v -> this.openLectureDetail(item, v));
    }

    /**
     * Start and end are sent as the lecture's date, a space and a time cut to hours and minutes,
     * so a start time of 14:30:00 becomes 14:30.
     */
    private void openLectureDetail(LectureInfo lectureInfo, View v) {
        ClickTracker.onClick(v);
        String startDateYear = TimeUtils.convertDateFormat("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", lectureInfo.getStartDateTime());
        String startTime = TimeUtils.convertDateFormat("HH:mm", "HH:mm:ss", lectureInfo.getStartTime());
        String endTime = TimeUtils.convertDateFormat("HH:mm", "HH:mm:ss", lectureInfo.getEndTime());
        LectureDetailActivity.start(getContext2(), lectureInfo.getGroupId(),lectureInfo.getLectureId(),lectureInfo.getLectureType(),lectureInfo.getAssignType(), startDateYear + " " + startTime,startDateYear + " " + endTime);

    }
    @Override
    public Class<?> getCellClass() {
        // Must agree with createCellView: both test for "all", so the declared class matches the
        // view that is built.
        if("all".equals(statusFilter)){
            return RollCallClassCell.class;
        }
        return RollCallParentHolder.class;
    }

    @Override
    public void release2() {
        // pageHelper is released and cleared before the superclass release.
        if (pageHelper != null) {
            pageHelper.onReady();
            pageHelper = null;
        }
        super.release2();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Builds RollCallClassCell rows for "all" and RollCallParentHolder rows otherwise.
        if("all".equals(statusFilter)){
            return RollCallClassCell.create(LayoutInflater.from(getContext2()), parent);
        }
        return RollCallParentHolder.createView12(LayoutInflater.from(getContext2()), parent);
    }

    /**
     * Same as the two-argument constructor but also presets assignType, which loadPage sends with
     * every request.
     */
    public LectureListFragment(BaseActivity context, String statusFilter, String assignType) {
        super(context);
        this.statusFilter = statusFilter;
        this.assignType = assignType;
    }

    @Override
    public void onStop() {
        // Each stop resets the list and starts loading the first page again, provided pageHelper
        // has not been released.
        super.onStop();
        if(pageHelper!=null){
            pageHelper.resetAndLoad();
        }
    }
}

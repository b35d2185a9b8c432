/*
 * Shows one group's arranged courses as a paged table with filters, and sends a tap on a row
 * either to the editable course detail or to the current user's student view. onRootViewReady
 * builds the header row, two of whose cells open filter menus. It then wraps the pull-to-refresh
 * list in a PagedListView that calls back into this page as its CellModel for pages and cells, and
 * loads the first page. loadPage sends the lecture type, course status, keyword and popup status
 * held in fields, so filtering means changing a field and then reloading the list. A row's status
 * button opens a dialog whose two choices each call the server and, on success, reload the list
 * and post message 40.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.UserAttendanceRecordsResponse;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.CourseCardFilterHelper;
import com.quanevan.tyty.inst.ui.course.CourseOptionArrays;
import com.quanevan.tyty.inst.ui.course.DeleteCourseDialog;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivityV2;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;

import app.ui.fragment.RightBaseFragment2;

import app.session.ListCallback;
import app.session.ServiceResult;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import resource.SkinUtils;

import app.lecture2.ScheduleCourseHelper;

import app.helper.NickNameDisplay;

import app.device.SizeUtils;

import app.dialog5.SpinnerPopupWindow;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import tracking.ClickTracker;

/**
 * 已排课程列表页面
 */
public class ArrangedCourseListPage extends RightBaseFragment2 implements CellModel<SArrangedCourse> {

    /**
     * Declares no methods; the instance given to the constructor is only passed on to the schedule
     * helper in showSchedule.
     */
    public interface ArrangedCourseListener {

    }



    /**
     * Null until onRootViewReady and again after release2. refreshList, onDestroy3 and the cancel
     * and reschedule results check for null. Every other use assumes the page is between those two
     * points.
     */
    private PagedListView<SArrangedCourse, ListView> listView;
    /**
     * Sent with every page request; null asks for no keyword filter. The search dialog sets it and
     * showKeywordSearch(true) clears it.
     */
    private String keyword;
    /**
     * Its id is read by loadPage and showSchedule, so it must not be null. showSchedule replaces
     * it with the group freshly loaded from the server.
     */
    private SGroupInfo groupInfo;
    private ArrangedCourseListener pageListener;
    /**
     * Created on the first showSchedule call and dropped in release2.
     */
    private ScheduleCourseHelper scheduleHelper;
    /**
     * Shared by both header filter menus; created in onRootViewReady, so the menus only work after
     * that point.
     */
    private CourseCardFilterHelper pickerHelper;


    /**
     * The group is stored, not loaded; the first page request uses its id as given.
     */
    public ArrangedCourseListPage(BaseActivity activity, SGroupInfo groupInfo, ArrangedCourseListener pageListener) {
        super(activity);
        this.groupInfo = groupInfo;
        this.pageListener = pageListener;
    }

    /**
     * Both arguments are ignored; the signature only has to fit the pending task for message 40.
     */
    private void refreshList(int type, Object object) {
        if (listView != null) {
            listView.resetAndLoad();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        pickerHelper = new CourseCardFilterHelper();

        // Each header takes CourseProgressCell's weight at its own column index 0 to 5, the same
        // columns the rows use; columns 2 and 5 are buttons that open filter menus.
        createHeaderTextWithPadding(SkinUtils.getString(R.string.description_k_cheng), CourseProgressCell.getColumnWeights()[0], 0, 0);
        createHeaderText(SkinUtils.getString(R.string.description_l_shi), CourseProgressCell.getColumnWeights()[1]);
        addHeaderButtonWithPadding(SkinUtils.getString(R.string.description_l_xing), CourseProgressCell.getColumnWeights()[2], 0, 0, v -> showLectureTypeFilter(v));
        createHeaderTextWithPadding(SkinUtils.getString(R.string.description_jd), CourseProgressCell.getColumnWeights()[3], 0, 0);
        createHeaderTextWithPadding(SkinUtils.getString(R.string.description_rq), CourseProgressCell.getColumnWeights()[4], 0, 0);
        addHeaderButtonWithPadding(SkinUtils.getString(R.string.description_z_tai), CourseProgressCell.getColumnWeights()[5], 0, 0, v -> showStatusFilter(v));

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Portrait builds add a table background, side padding and the divider under the header.
        if (AppBootstrap.isPortraitApp()) {
            pullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
            pullToRefreshListView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
        }
        int pageSize = 20;
        // The page implements CellModel, so the paged list calls back into it for loadPage,
        // createCellView and bindCell; each page holds 20 rows.
        listView = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, pageSize);
        // The first request runs before the popup exists, which works because loadPage only reads
        // the filter fields and those get their start values when the page is built.
        listView.loadNextPage();
        listView.setItemSelectListener(this);

        // Must run before onFilterSelected, which calls methods on filterPopup.
        initFilterPopup();
        listView.showEmptyStateDetailedDefault(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_in_class_yet), "", AppBootstrap.isPortraitApp());

        // message 40 is also posted after a course is cancelled or rescheduled
        this.addPendingTask(40, this::refreshList);
    }

    /**
     * Returns false on every path. Rows are shown only after OfficialVersionGuard passes. A
     * missing teacher passes a null id to canEditCourse. Editors load the course detail; other
     * users load their own attendance records for the course (page 0, 9 records) before the
     * student view opens.
     */
    @Override
    public boolean onItemSelected(int index, SArrangedCourse itemData) {
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getContext2())) {
            return false;
        }
        if (canEditCourse(itemData.teacher == null ? null : itemData.teacher.userId)) {
            fetchCourseDetail("" + itemData.id);
        } else {
            String f_currentUserId = AppBootstrap.userSession.profile.userId;
            ServiceRegistry.ticketService.listUserAttendanceRecords(f_currentUserId, String.valueOf(itemData.id), 0, 9, (respond, ex) -> {
                onStudentRecordsLoaded(itemData, respond, ex);
            });
        }
        return false;
    }

    /**
     * The records themselves are not used; a successful response only clears the way to open the
     * student view for this course and user.
     */
    private void onStudentRecordsLoaded(SArrangedCourse arrangedCourse, UserAttendanceRecordsResponse respond, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), respond, ex, SkinUtils.getString(R.string.description_hqsj))) {
            CourseDetailStudentActivityV2.start(getContext2(), arrangedCourse, AppBootstrap.userSession.profile.userId);
        }
    }

    /**
     * In the QiPei build the user needs the edit role or must own the course, where a null teacher
     * id is passed as is; in other builds any user who is not a student may edit.
     */
    private boolean canEditCourse(String teacherId) {
        if (AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.hasEditRole() || AppBootstrap.userSession.isCourseOwner(teacherId);
        } else {
            return !AppBootstrap.userSession.isStudent();
        }
    }


    /**
     * Asks for page 0 with one item, the single arrangement for this id; the loading indicator
     * stays up until onCourseDetailLoaded.
     */
    private void fetchCourseDetail(String courseId) {
        showLoading2();

        ServiceRegistry.ticketService.listArrangements(courseId, 0, 1, (respond, ex) -> {
            this.onCourseDetailLoaded(respond, ex);
        });
    }

    private void onCourseDetailLoaded(ArrangedCourseResponse respond, Exception ex) {
        // Dismissed before the error check, so the indicator also goes away when the request
        // fails.
        dismissLoading2();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), respond, ex, SkinUtils.getString(R.string.description_hqsj))) {
            CourseDetailActivityV2.launch(getContext2(), respond.course);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return CourseProgressCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return CourseProgressCell.create(LayoutInflater.from(getContext2()), parent);
    }

    /**
     * Only views tagged with a CourseProgressCell are filled in; any other view just gets the
     * press background. The progress column reads done over total, for example 3 of 10 as "3/10",
     * and the dates are joined with a dash.
     */
    @Override
    public void bindCell(int index, View convertView, SArrangedCourse itemData) {
        if (convertView.getTag() instanceof CourseProgressCell) {
            CourseProgressCell cell = (CourseProgressCell) convertView.getTag();


            cell.courseNameView.setText(itemData.title);

            cell.progressView.setText(String.format("%s/%s", itemData.doneNumber, itemData.number));
            cell.teacherView.setText(itemData.teacher == null ? "" : NickNameDisplay.userDisplayName(itemData.teacher));
            cell.scoreView.setText(CourseTextUtils.getLectureTypeText(itemData.lectureType));

            String startDate = DateUtils.dateOnlyFormatter.formatDate(itemData.startDate);
            String endDate = DateUtils.dateOnlyFormatter.formatDate(itemData.endDate);
            cell.startEndDateView.setText(startDate + "-" + endDate);

            cell.deleteTextView.setText(CourseTextUtils.getCourseStatusText(itemData.status));
            SkinUtils.setTextColor(cell.deleteTextView, eCourseStatus.getStatusColor(itemData.status));
            // Recycled views are bound again for new rows, so both listeners are set anew on every
            // bind to capture the current item and index.
            cell.deleteButton.setOnClickListener(v -> {
                onDetailClick(itemData, v);
            });
            cell.contentLayout.setOnClickListener(v -> {
                onActionClick(index, itemData, v);
            });
        }
        SkinUtils.setViewBackground(convertView, R.drawable.bg_btn_press);
    }

    /**
     * Tapping the row body takes the same path as selecting the list item.
     */
    private void onActionClick(int index, SArrangedCourse itemData, View v) {
        ClickTracker.onClick(v);
        onItemSelected(index, itemData);
    }

    /**
     * The status button opens the dialog that decides between finishing and refreshing this
     * arrangement.
     */
    private void onDetailClick(SArrangedCourse itemData, View v) {
        ClickTracker.onClick(v);
        openCourseAfterConfirm(itemData);

    }

    @Override
    public void setCellVisible(View convertView, boolean bVisible) {

    }

    /**
     * lectureTypeFilter and courseStatusFilter come from the header menus; statusFilterValue comes
     * from the status popup as an enum name or null.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SArrangedCourse> listCallback) {
        ServiceRegistry.ticketService.listGroupArrangements(groupInfo.id, lectureTypeFilter, courseStatusFilter, keyword, statusFilterValue, pageIndex, pageSize, (respond, ex) -> {
            this.onArrangedCoursesLoaded(listCallback, respond, ex);
        });
    }

    /**
     * On success the list gets the courses and no error; otherwise it gets no rows and a
     * ServiceResult built from the exception.
     */
    private void onArrangedCoursesLoaded(ListCallback<SArrangedCourse> listCallback, ArrangedCourseResponse respond, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), respond, ex, SkinUtils.getString(R.string.description_hqsj))) {
            listCallback.onDataLoaded(respond.courses, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    @Override
    public void release2() {
        // The list is handed onReady and then cleared, which is why later server callbacks check
        // listView for null before reloading.
        if( listView !=  null ){
            listView.onReady();
            listView =  null;
        }
        scheduleHelper = null;
        super.release2();
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
        // Reloads only when release2 has not already cleared the list.
        if (listView != null) {
            listView.resetAndLoad();
        }
    }

    /**
     * Labels for the status popup; onFilterSelected reads statusFilters at the position of the
     * clicked label.
     */
    private String[] statusLabels = {SkinUtils.getString(R.string.description_z_tai), SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_wks), SkinUtils.getString(R.string.description_jxz), SkinUtils.getString(R.string.description_ywj)};
    /**
     * The first entry, null, means no status restriction.
     */
    private eCourseStatus[] statusFilters = {null, eCourseStatus.not_start, eCourseStatus.doing, eCourseStatus.done};
    private SpinnerPopupWindow filterPopup;
    /**
     * Either null or the name() of the chosen eCourseStatus, as sent in loadPage.
     */
    private String statusFilterValue = null;

    /**
     * Starts at the first lecture type in CourseOptionArrays, the same array the lecture type menu
     * offers.
     */
    private eLectureType lectureTypeFilter = CourseOptionArrays.lectureTypes[0];
    private eCourseStatus courseStatusFilter = null;


    /**
     * The popup is 120 scaled units wide with animation turned off; each click is tracked before
     * the filter is applied.
     */
    private void initFilterPopup() {
        filterPopup = new SpinnerPopupWindow(getContext2(), AppBootstrap.appRuntime.dimenScaler.scaleX(120), 0, statusLabels);
        filterPopup.setAnimationStyle(0);
        filterPopup.setOnItemClickListener((parent, view, position, id) -> {
            ClickTracker.trackItemClick(parent, view, position, id);
            onFilterSelected(position);
        });
    }

    /**
     * Position 2, for example, maps to eCourseStatus.doing, so "doing" is sent. The popup marks
     * the position as selected, and the list reloads through refreshKeepPosition, while the other
     * filters use resetAndLoad.
     */
    private void onFilterSelected(int position) {
        eCourseStatus status = statusFilters[position];
        if (status != null) {
            statusFilterValue = status.name();
        } else {
            statusFilterValue = null;
        }
        filterPopup.setSelectedIndex(position);
        listView.refreshKeepPosition();
    }

    /**
     * The header arrow turns while the menu is open and turns back only in onSelected; the chosen
     * type replaces the filter and the list reloads from the first page.
     */
    private void showLectureTypeFilter(View anchor) {
        ClickTracker.onClick(anchor);
        ListHeaderArrowUtils.rotateHeaderArrow(true, anchor);
        pickerHelper.showOptionMenu(getContext2(), anchor, CourseOptionArrays.lectureTitles, CourseOptionArrays.lectureTypes, lectureTypeFilter, new CourseCardFilterHelper.OptionCallback<eLectureType>() {
            @Override
            public void onSelected(String label, eLectureType value) {
                ListHeaderArrowUtils.rotateHeaderArrow(false, anchor);
                lectureTypeFilter = value;
                listView.resetAndLoad();
            }
        });
    }

    /**
     * Works the same way as the lecture type menu, but sets courseStatusFilter.
     */
    private void showStatusFilter(View anchor) {
        ClickTracker.onClick(anchor);
        ListHeaderArrowUtils.rotateHeaderArrow(true, anchor);
        pickerHelper.showOptionMenu(getContext2(), anchor, CourseOptionArrays.statusLabels, CourseOptionArrays.courseStatuses, courseStatusFilter, new CourseCardFilterHelper.OptionCallback<eCourseStatus>() {
            @Override
            public void onSelected(String label, eCourseStatus value) {
                ListHeaderArrowUtils.rotateHeaderArrow(false, anchor);
                courseStatusFilter = value;
                listView.resetAndLoad();
            }
        });
    }

    /**
     * Loads the group again by id first. On success it stores the group in the field and in param,
     * then schedules from the anchor; if no group comes back, nothing is scheduled. setCallback
     * runs right after the request is sent, not inside its callback.
     */
    public void showSchedule(View anchor, boolean teacherMode, ScheduleCourseParam param) {
        if (scheduleHelper == null) {
            scheduleHelper = new ScheduleCourseHelper(getContext2());
        }
        loadGroupInfo(groupInfo.id, grp -> {
            if (grp != null) {
                this.groupInfo = grp;
                param.groupInfo = grp;

                scheduleHelper.scheduleFromView(anchor, grp, this.pageListener, teacherMode, param);
            }
        });

        scheduleHelper.setCallback(new PresenterListener(this));
    }


    /**
     * The dialog reports a boolean, and confirmCancelCourse turns it into one of two server calls.
     */
    private void openCourseAfterConfirm(SArrangedCourse course) {
        DeleteCourseDialog.showDeleteCourseDialog(getContext2(), course.title, isDelete -> {
            confirmCancelCourse(course, isDelete);
        });
    }

    /**
     * True finishes the arrangement; false requests the arrangement again with a true flag. Both
     * results use the same error message.
     */
    private void confirmCancelCourse(SArrangedCourse course, boolean isDelete) {

        if (isDelete) {
            ServiceRegistry.ticketService.finishArrangement(String.valueOf(course.id), (serviceResponse, Ex) -> {
                onCancelDone(serviceResponse, Ex);
            });
        } else {
            ServiceRegistry.ticketService.getArrangement(String.valueOf(course.id), true, (serviceResponse, Ex) -> {
                onRescheduleDone(serviceResponse, Ex);
            });

        }
    }

    private void onRescheduleDone(ArrangedCourseResponse serviceResponse, Exception Ex) {
        // Only a successful response reloads the list and posts message 40, passing null and 1000
        // with it.
        if (ErrorHandler.handleResponse(getContext2(), serviceResponse, Ex, SkinUtils.getString(R.string.message_sckc), true, true)) {
            if (listView != null) {
                listView.resetAndLoad();
            }
            AppBootstrap.appRuntime.eventBus.post(40, null, 1000);
        }
    }

    private void onCancelDone(ServiceResponse serviceResponse, Exception Ex) {
        // Handled exactly like onRescheduleDone: reload if the list still exists, then post
        // message 40.
        if (ErrorHandler.handleResponse(getContext2(), serviceResponse, Ex, SkinUtils.getString(R.string.message_sckc), true, true)) {
            if (listView != null) {
                listView.resetAndLoad();
            }
            AppBootstrap.appRuntime.eventBus.post(40, null, 1000);
        }
    }

    /**
     * Called from the search dialog; listView must not be null here, as it is only cleared in
     * release2.
     */
    private void setKeyword(String keyword) {
        this.keyword = keyword;
        listView.resetAndLoad();
    }

    /**
     * With immediately set, the keyword is cleared and the list reloads without a dialog.
     * Otherwise a dialog asks for a new keyword. finishListener is called only when that dialog is
     * cancelled, with false.
     */
    public void showKeywordSearch(boolean immediately, BooleanFinishListener finishListener) {

        if (immediately) {
            keyword = null;
            listView.resetAndLoad();
        } else {
            InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkcmcjxss), newValue -> {
                setKeyword(newValue);
            });
            inputDialog.setCancelCallback(() -> {
                finishListener.onFinish(false);
            });
            inputDialog.show();
        }
    }


    /**
     * Calls groupCB once per response: with the first group when the request succeeds and the list
     * is not empty, otherwise with null, so callers must handle null.
     */
    private void loadGroupInfo(String productId, ValueCallback2<SGroupInfo> groupCB) {
        ServiceRegistry.bannerService.getGroupsInfo(productId, (GroupsResponse serviceResponse, Exception Ex) -> {
                    SGroupInfo groupInfo = null;
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), serviceResponse, Ex, SkinUtils.getString(R.string.description_b_ding))) {
                        if (serviceResponse.groups != null && serviceResponse.groups.size() > 0) {
                            groupInfo = serviceResponse.groups.get(0);
                        }
                    }
                    groupCB.onValue(groupInfo);
                }
        );
    }


}

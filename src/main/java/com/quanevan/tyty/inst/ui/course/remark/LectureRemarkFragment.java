package com.quanevan.tyty.inst.ui.course.remark;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.RemarkListResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.List;

/**
 * The after-class remarks of one user: a paged list of the lectures that were remarked, opened as
 * a tab of the class, course or user information screens. On the lecturer's side (lecturerView) it
 * lists the remarks the user wrote, else the remarks the user received. A filter button, when one
 * is given, opens RemarkFilterPopup and the list reloads with the chosen filter. A row opens the
 * remark of that lecture.
 */
public class LectureRemarkFragment extends RightBaseFragment2 implements PagedLoader<SLecture>, CellRenderer<SLecture>, RemarkFilterCallback {

    private final String userId;
    private final String nickname;
    private final String title;
    private final eRemarkFromType fromType;
    private final ColorFiltButton filterButton;
    private final boolean lecturerView;

    private PagedListView<SLecture, ListView> listView;
    private RemarkFilterPopup filterPopup;

    private String lectureType = "";
    private String courseId = "";
    private String classId = "";
    private String teacherId = "";
    private String startDate = "";
    private String endDate = "";

    public LectureRemarkFragment(BaseActivity activity, String userId, String nickname, String title, eRemarkFromType fromType) {
        this(activity, userId, nickname, title, fromType, null, false);
    }

    public LectureRemarkFragment(BaseActivity activity, String userId, String nickname, String title, eRemarkFromType fromType, ColorFiltButton filterButton) {
        this(activity, userId, nickname, title, fromType, filterButton, false);
    }

    public LectureRemarkFragment(BaseActivity activity, String userId, String nickname, String title, eRemarkFromType fromType, ColorFiltButton filterButton, boolean lecturerView) {
        super(activity);
        this.userId = userId;
        this.nickname = nickname;
        this.title = title;
        this.fromType = fromType;
        this.filterButton = filterButton;
        this.lecturerView = lecturerView;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshListView listViewRef = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView = new PagedListView<SLecture, ListView>(getContext2(), this, this, listViewRef, 20);
        listView.setItemSelectListener((position, lecture) -> openRemark(lecture));
        listView.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.description_has_comment_stu_nodata), "");
        if (filterButton != null) {
            filterPopup = new RemarkFilterPopup(getContext2(), getRootView(), this);
            filterButton.setOnClickListener(this::onFilterClick);
        }
        listView.loadNextPage();
    }

    private void onFilterClick(View view) {
        ClickTracker.onClick(view);
        filterPopup.show();
    }

    private boolean openRemark(SLecture lecture) {
        LectureRemarkDetailActivity.launchSingle(getContext2(), lecture, userId, nickname, false, fromType);
        return false;
    }

    ////////////////////// data load //////////////////////
    @Override
    public void loadPage(int startPos, int endPos, ListCallback<SLecture> callback) {
        if (lecturerView) {
            ServiceRegistry.evaluateService.getLecturerEvaluations(lectureType, courseId, classId, TextUtils.isEmpty(teacherId) ? userId : teacherId,
                    startDate, endDate, startPos, endPos, (response, ex) -> onRemarksLoaded(callback, response, ex));
        } else {
            ServiceRegistry.evaluateService.getStudentEvaluates(userId, lectureType, courseId, classId, teacherId,
                    startDate, endDate, startPos, endPos, (response, ex) -> onRemarksLoaded(callback, response, ex));
        }
    }

    @SuppressWarnings("unchecked")
    private void onRemarksLoaded(ListCallback<SLecture> callback, RemarkListResponse response, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(response, ex, "")) {
            callback.onDataLoaded((List<SLecture>) response.lectures, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    ////////////////////// cell renderer //////////////////////
    @Override
    public Class<?> getCellClass() {
        return TextView.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        TextView cell = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        // the list adapter matches a recycled row by the class of its tag
        cell.setTag(cell);
        return cell;
    }

    @Override
    public void setCellVisible(View view, boolean isBackState) {
    }

    /** One row: the lecture title (or its course title), then when it started. */
    @Override
    public void bindCell(int position, View cellView, SLecture lecture) {
        String name = TextUtils.isEmpty(lecture.title) ? lecture.courseTitle : lecture.title;
        String time = TextUtils.isEmpty(lecture.startDateTime) ? lecture.startTime : lecture.startDateTime;
        ((TextView) cellView).setText(TextUtils.isEmpty(time) ? name : String.format("%s\n%s", name, time));
    }

    ////////////////////// filter //////////////////////
    @Override
    public void onFilterSubmit(String courseType, eLectureType lectureType, String courseId, String courseName, String className, String classId,
                              String teacherId, String teacherName, String classroomId, String classroomName, String startDate, String endDate) {
        this.lectureType = lectureType == null ? "" : lectureType.toString();
        this.courseId = courseId == null ? "" : courseId;
        this.classId = classId == null ? "" : classId;
        this.teacherId = teacherId == null ? "" : teacherId;
        this.startDate = startDate == null ? "" : startDate;
        this.endDate = endDate == null ? "" : endDate;
        onFilterApplied();
    }

    @Override
    public void onFilterApplied() {
        if (listView != null) {
            listView.resetAndLoad();
        }
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            getContext2().showLoadingOnUi();
        } else {
            getContext2().dismissLoading();
        }
    }
}

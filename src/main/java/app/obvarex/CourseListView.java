/*
 * Shows a paged, pull-to-refresh table of the courses arranged for one user, with five weighted
 * header columns above the rows. The fragment serves as both page loader and cell renderer for its
 * PagedListView. The list asks loadPage for each page, which calls the ticket service's
 * listArrangements with the stored userId, and bindCell fills each CourseWarnCell. Tapping a row
 * first requests that user's attendance records for the course, and it opens the student course
 * detail screen only when that request passes the error handler. The loader is created in
 * onRootViewReady and dropped in release2.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.helper.NickNameDisplay;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.UserAttendanceRecordsResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;

import resource.SkinUtils;

public class CourseListView extends RightBaseFragment2 implements PagedLoader<SArrangedCourse>, CellRenderer<SArrangedCourse> {
    /**
     * Created in onRootViewReady and set back to null in release2, so it is null before the root
     * view is ready and after release.
     */
    private PagedListView<SArrangedCourse, ListView> loader;
    /**
     * User whose arrangements and attendance records are requested; it is passed unchanged to both
     * service calls and to the detail screen.
     */
    private String userId;

    public CourseListView(BaseActivity activity, String userId) {
        super(activity);
        this.userId = userId;
    }

    @Override
    public void bindCell(int resType, View cell, final SArrangedCourse course) {
        // The cast assumes the cell's tag holds the CourseWarnCell whose createView built this
        // row.
        CourseWarnCell tag = (CourseWarnCell)cell.getTag();
        tag.firstCell.setText(course.title);
        // The class column falls back to an empty string when the course has no group or its group
        // has no title, so a recycled row never keeps the previous course's group text.
        if (course.group != null && !TextUtils.isEmpty(course.group.title)) {
            tag.secondCell.setText(course.group.title);
        }else{
            tag.secondCell.setText("");
        }
        tag.thirdCell.setText(NickNameDisplay.userDisplayName(course.teacher));
        // Progress column written as done over total; for example doneNumber 3 and number 10 give
        // "3/10".
        tag.fourthCell.setText(String.format("%s/%s", course.doneNumber, course.number));
        tag.bindCourse(course);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Header labels are added in the same order as the cell's columns. Each one takes its
        // weight from the matching index of CourseWarnCell.getColumnWeights(), which lines the
        // headers up with the row cells.
        createPaddedTextView(SkinUtils.getString(R.string.description_k_cheng), CourseWarnCell.getColumnWeights()[0]);
        createPaddedTextView(SkinUtils.getString(R.string.description_b_ji_ban), CourseWarnCell.getColumnWeights()[1]);
        createPaddedTextView(SkinUtils.getString(R.string.description_l_shi), CourseWarnCell.getColumnWeights()[2]);
        createPaddedTextView(SkinUtils.getString(R.string.description_jdj), CourseWarnCell.getColumnWeights()[3]);
        createPaddedTextView(SkinUtils.getString(R.string.description_k_hao), CourseWarnCell.getColumnWeights()[4]);
        // Applied once all five header views exist.
        applyHeaderPadding();

        PullToRefreshListView list = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The fragment is passed twice, as the page loader and as the cell renderer, with 20 as
        // the page size argument.
        loader = new PagedListView<>(getContext2(), this, this, list, 20);
        loader.setItemSelectListener((pos, course) -> onCourseClicked(pos, course));

        // Starts the first page request straight away; the request ends up in loadPage.
        loader.loadNextPage();

        loader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_infomation_yet), "");
    }

    @Override
    public void release2() {
        super.release2();
        if(loader != null){
            loader.onReady();
            loader = null;
        }
    }

    private boolean onCourseClicked(int position, final SArrangedCourse course) {
        // Attendance records are requested with the arguments 0 and 9. The response body is never
        // read: the call only decides whether navigation happens.
        ServiceRegistry.ticketService.listUserAttendanceRecords(userId, String.valueOf(course.id),
                0, 9, new ResponseCallback<UserAttendanceRecordsResponse>() {
                    @Override
                    public void onResult(UserAttendanceRecordsResponse response, Exception error) {
                        // The detail activity opens only when the handler reports success;
                        // otherwise nothing further happens here.
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_hqsj))) {
                            CourseDetailStudentActivityV2.start(getContext2(), course, userId);
                        }
                    }
                });
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return CourseWarnCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each new row view comes from a fresh CourseWarnCell, inflated with the host context.
        return new CourseWarnCell().createView(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void loadPage(int offset, int limit, final ListCallback<SArrangedCourse> callback) {
        // offset and limit come straight from the paging list. On success response.courses becomes
        // the page; otherwise a null list and a ServiceResult wrapping the error are handed back.
        ServiceRegistry.ticketService.listArrangements(userId, offset, limit, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onResult(ArrangedCourseResponse response, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_hqsj))) {
                    callback.onDataLoaded(response.courses, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(error));
                }
            }
        });
    }
}

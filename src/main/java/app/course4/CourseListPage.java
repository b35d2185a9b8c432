/*
 * Shows one user's arranged courses as a paged, pull-to-refresh table under a five-column header,
 * with a two-value summary area that the owner fills through setCountTexts. The paged list calls
 * back into loadPage for each page and into createCellView and bindCell to build and fill rows
 * laid out by CourseRowHolder. The header and the rows share the same column weights. Each page
 * request first tells the finish listener whether it is the first page, then asks the ticket
 * service for arrangements. Tapping a row first fetches attendance records and opens the student
 * course detail only if that request succeeds.
 */
package app.course4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.UserAttendanceRecordsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;

import callback.BooleanFinishListener;

import app.version.VersionSwitch;

import app.device.SizeUtils;

import app.helper.NickNameDisplay;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

/**
 * 课程列表
 */
public class CourseListPage extends RightBaseFragment2 implements PagedLoader<SArrangedCourse>, CellRenderer<SArrangedCourse> {

    /**
     * Created in onRootViewReady with a page size of 20 and set to null in release2, so any later
     * use must check for null.
     */
    private PagedListView<SArrangedCourse, ListView> listView;

    private String userId;
    /**
     * May be null; loadPage checks it before every call.
     */
    private BooleanFinishListener finishListener;
    /**
     * These four summary views stay null until initHeader runs at the end of onRootViewReady.
     */
    private TextView leftValueView;
    private TextView rightValueView;
    private TextView leftTitleView;
    private TextView rightTitleView;


    /**
     * Only stores its arguments; no views exist until onRootViewReady.
     */
    public CourseListPage(BaseActivity baseActivity, String userId, BooleanFinishListener finishListener) {
        super(baseActivity);
        this.userId = userId;
        this.finishListener = finishListener;
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Header titles take column weights 0 to 4 in the same order as CourseRowHolder's row
        // cells, so header and rows stay aligned only while both read the same array.
        createPaddedTextView(SkinUtils.getString(R.string.description_k_cheng), CourseRowHolder.getColumnWeights()[0]);
        createPaddedTextView(SkinUtils.getString(R.string.description_b_ji_ban), CourseRowHolder.getColumnWeights()[1]);
        createPaddedTextView(SkinUtils.getString(R.string.description_l_shi), CourseRowHolder.getColumnWeights()[2]);
        createPaddedTextView(SkinUtils.getString(R.string.description_jdj), CourseRowHolder.getColumnWeights()[3]);
        // The title of the last column is one of two string resources, picked by VersionSwitch
        // mode.
        int descResId = VersionSwitch.pickIntByMode(R.string.description_y_kouke, R.string.description_k_hao);
        createPaddedTextView(SkinUtils.getString(descResId), CourseRowHolder.getColumnWeights()[4]);
        // Runs after all five header columns are added.
        applyHeaderPadding();

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);



        // In portrait, the list gets scaled horizontal padding of 32 on each side and a bottom
        // table background, and the divider under the header is shown.
        if (AppBootstrap.isPortraitApp()) {
            //竖屏-底部增加padding
            pullToRefreshListView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), 0);
            pullToRefreshListView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);

            getDividerBelowListHeader().setVisibility(View.VISIBLE);
        }

        // This page is both the loader and the renderer: the list calls loadPage for data and
        // createCellView and bindCell for rows.
        listView = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, 20);
        // Passes on onCourseItemClick's result, which is always false.
        listView.setItemSelectListener((position, item) -> {
            return onCourseItemClick(position, item);
        });

        // Requests the first page with position 0, so loadPage reports true to the finish listener
        // and the owner reloads its counts.
        listView.loadNextPage();

        listView.showEmptyStateDetailedDefault(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_infomation_yet), "", AppBootstrap.isPortraitApp());

        // Runs last, so a setCountTexts call made before this point finds null views and its
        // values are dropped, not kept.
        initHeader();
    }

    /**
     * Portrait inflates the summary at the top and other modes inflate it into the bottom stub.
     * Both layouts must contain the four desc_2 ids, because the results are used without null
     * checks.
     */
    private void initHeader() {
        if (AppBootstrap.isPortraitApp()) {
            inflateHeader(R.layout.layout_top_2_desc);
        } else {
            inflateBottomStub(R.layout.layout_bottom_2_desc);
        }

        leftTitleView = (TextView) findView(R.id.desc_2_left_title);
        rightTitleView = (TextView) findView(R.id.desc_2_right_title);

        setTextResource(leftTitleView, R.string.title_zkss_sub);
        setTextResource(rightTitleView, R.string.title_syks_sub);

        leftValueView = (TextView) findView(R.id.desc_2_left_tv);
        rightValueView = (TextView) findView(R.id.desc_2_right_tv);

        // Both value views get decimal filters, which also apply to the text set later through
        // setText.
        leftValueView.setFilters(NumberInputUtils.createDecimalFilters());
        rightValueView.setFilters(NumberInputUtils.createDecimalFilters());
    }

    //进入课程详情学生版
    private boolean onCourseItemClick(int position, SArrangedCourse item) {
        // The attendance response serves only as a success check before navigation. The course and
        // user id are what reach the detail screen.
        ServiceRegistry.ticketService.listUserAttendanceRecords(userId, String.valueOf(item.id), 0, 9, (resp, e) -> {
                    openCourseDetail(item, resp, e);
                }
        );

        // Returns at once, before the attendance request has completed.
        return false;
    }

    private void openCourseDetail(SArrangedCourse course, UserAttendanceRecordsResponse response, Exception e) {

        // A true result means success and opens the detail screen; on failure the error handler
        // gets the message text and nothing opens.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqsj))) {
            CourseDetailStudentActivityV2.start(getContext2(), course, userId);
        }
    }

    /**
     * Either view is skipped while null, so counts pushed before initHeader are lost.
     */
    public void setCountTexts(String leftCount, String rightCount) {
        if (leftValueView != null) {
            leftValueView.setText(leftCount);
        }
        if (rightValueView != null) {
            rightValueView.setText(rightCount);
        }
    }

    /**
     * A position of 0 marks the first page or a refresh, so the listener gets true only then. For
     * example, position 20 with page size 20 reports false.
     */
    @Override
    public void loadPage(int position, int pageSize, ListCallback<SArrangedCourse> callback) {
        if (finishListener != null)
            finishListener.onFinish(position == 0);

        // Position and page size go straight to the service, with no translation.
        ServiceRegistry.ticketService.listArrangements(userId, position, pageSize, (response, e) -> onCoursesLoaded(callback, response, e));
    }

    private void onCoursesLoaded(ListCallback<SArrangedCourse> callback, ArrangedCourseResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqsj))) {
            // On success the list gets the response's courses; otherwise it gets a null list and a
            // ServiceResult built from the exception.
            callback.onDataLoaded(response.courses, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return CourseRowHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each new row view gets its own holder, which createView stores as the row's tag.
        return new CourseRowHolder().createView(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void bindCell(int position, View cellView, SArrangedCourse course) {
        // The cast depends on createView having set the holder as the tag.
        CourseRowHolder holder = (CourseRowHolder) cellView.getTag();
        holder.titleView.setText(course.title);
        // A course with no group shows an empty cell.
        holder.groupView.setText(course.group != null ? course.group.title : "");
        holder.teacherView.setText(NickNameDisplay.userDisplayName(course.teacher));
        // Shows done and total as "done/total"; doneNumber 3 and number 10 give "3/10".
        holder.progressView.setText(String.format("%s/%s", course.doneNumber, course.number));
        // Filters are set before the text so that the period value passes through the decimal
        // filter on every bind.
        holder.periodView.setFilters(NumberInputUtils.createDecimalFilters());
        holder.periodView.setText(course.getDoneClassPeriod());
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void release2() {
        // The null check lets release2 run twice without touching the list again.
        if (listView != null) {
            listView.onReady();
            listView = null;
        }

        super.release2();
    }
}

/*
 * Shows a paginated, pull-to-refresh list of the courses arranged for one student. When the root
 * view is ready, it adds a title header and four description rows, then builds a PagedListView
 * with a page size of 20 and asks it for the first page. This class acts as both the page loader
 * and the cell renderer. loadPage fetches one window of arrangements from ticketService and passes
 * either the courses or an error back to the pager. Each bound row's action button opens the
 * student course detail screen for that row.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class ArrangedCourseListPage extends RightBaseFragment2 implements PagedLoader<SArrangedCourse>, CellRenderer<SArrangedCourse> {

    /**
     * Set once in the constructor; studentId is sent with every page request, and courseTitle is
     * forwarded to the detail screen on each row click.
     */
    private String studentId;
    private String courseTitle;
    /**
     * Null until onRootViewReady builds it, so nothing may use it before the root view exists.
     */
    private PagedListView<SArrangedCourse, ListView> pager;

    public ArrangedCourseListPage(BaseActivity context, String studentId, String courseTitle) {
        super(context);
        this.studentId = studentId;
        this.courseTitle = courseTitle;
    }

    /**
     * Each header row takes the entry with the same index from CourseCell.getTextSizes, so
     * reordering these calls or that array would give a header the wrong size.
     */
    private void addDescriptionRows(){
        createHeaderTextFromRes(R.string.description_kcmc, CourseCell.getTextSizes()[0]);
        createHeaderTextFromRes(R.string.description_jdj, CourseCell.getTextSizes()[1]);
        createHeaderTextFromRes(R.string.description_qzrq, CourseCell.getTextSizes()[2]);
        createHeaderTextFromRes(R.string.description_c_kan, CourseCell.getTextSizes()[3]);
    }

    @Override
    public Class<?> getCellClass() {
        return CourseCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // bindCell later reads the holder back with view.getTag() and casts it to CourseCell, so
        // the view returned here must carry that tag.
        return new CourseCell().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int index, View view, SArrangedCourse supCourse) {
        CourseCell holder = (CourseCell)view.getTag();
        holder.bind(index, supCourse, false);
        // A fresh listener is set on every bind, so a recycled view opens the course it currently
        // shows rather than one bound earlier.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CourseDetailStudentActivityV2.start(getContext2(), supCourse, courseTitle);
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addHeaderView(new HeaderTitleFragment(R.string.title_bjkc));
        addDescriptionRows();
        // The cast relies on the ePullToRefreshList style yielding a PullToRefreshListView.
        PullToRefreshListView refreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pager = new PagedListView<>(getContext2(), this, this, refreshListView, 20);
        // Only the first page is requested here; later pages come from the pager calling loadPage
        // with advancing start numbers.
        pager.loadNextPage();
    }

    @Override
    public void loadPage(int startNo, int pageSize, final ListCallback<SArrangedCourse> callback) {
        ServiceRegistry.ticketService.listUserArrangements(studentId, startNo, pageSize, new ServiceCallback<ArrangedCourseResponse>() {
            @Override
            public void onResult(ArrangedCourseResponse r, Exception exp) {
                // On success the courses go through with a null error; otherwise the callback gets
                // null data and a ServiceResult built from exp, letting the pager treat the page
                // as failed.
                if(ErrorHandler.handleErrorWithMessage(getContext2(), r, exp, SkinUtils.getString(R.string.description_hqsj))){
                    callback.onDataLoaded(r.courses, null);
                }else{
                    callback.onDataLoaded(null, new ServiceResult(exp));
                }
            }
        });
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }
}

/*
 * Shows a paged, pull-to-refresh list of the members of one course. `onRootViewReady` adds three
 * header labels, creates a `PagedListView` with this fragment as its cell model and starts the
 * first page. The pager then drives `loadPage`, `createCellView` and `bindCell`. A callback
 * registered under id 110 restarts loading from the beginning.
 */
package app.course.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseUsersResponse;
import com.quanevan.service.social.model.course.SUserCourse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import app.device.SizeUtils;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.ServiceResult;

/**
 * @Description:智慧课程:成员详情右边fragment
 */
public class CourseMemberListFragment extends RightBaseFragment2 implements CellModel<SUserCourse> {

    /**
     * Sent to the ticket service as a string in `loadPage`.
     */
    private final long courseId;
    /**
     * Null until `onRootViewReady`; `reloadList` relies on it having been created there.
     */
    private PagedListView<SUserCourse, ListView> pageLoader;

    public CourseMemberListFragment(BaseActivity context, long courseId) {
        super(context);
        this.courseId = courseId;
    }

    @Override
    public Class<?> getCellClass() {
        return CourseMemberCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        View v = CourseMemberCell.createCellView(getLayoutInflater2(), parent);
        // In the portrait app, side padding is added to each row; the landscape layout keeps the
        // builder's padding.
        if (AppBootstrap.isPortraitApp()) v.setPadding( SizeUtils.scaleHeight(22), 0,  SizeUtils.scaleHeight(22), 0);
        return v;
    }

    @Override
    public void bindCell(int index, View cellView, SUserCourse itemObject) {
        // Only rows created by `CourseMemberCell.createCellView` carry the cell as their tag.
        // Other views are left untouched.
        if(cellView.getTag() instanceof CourseMemberCell) {
            CourseMemberCell cell = (CourseMemberCell) cellView.getTag();
            cell.bind(index, itemObject, false);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Three header labels, each with weight 1.0 like the three weighted columns of a
        // `CourseMemberCell` row.
        createPaddedTextView(SkinUtils.getString(R.string.description_x_yuan), 1.0F);
        createPaddedTextView(SkinUtils.getString(R.string.description_cqcs), 1.0F);
        createPaddedTextView(SkinUtils.getString(R.string.description_k_hao), 1.0F);
        applyHeaderPadding();

        PullToRefreshListView refreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pageLoader = new PagedListView<>(activity, this, this, refreshListView, -1);
        // The first page is requested before callback 110 is registered, so a reload can only come
        // after the initial load has started.
        pageLoader.loadNextPage();

        // Any callback with id 110 sent to the activity resets the pager and loads the list again
        // from its first page.
        getContext2().registerCallback(110, this::reloadList);
    }

    private void reloadList(int flag, Object param) {
        pageLoader.resetAndLoad();
    }

    @Override
    public boolean onItemSelected(int index, SUserCourse itemObject) {
        // Tapping a row does nothing here.
        return false;
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void loadPage(int indexInPage, int pageSize, final ListCallback<SUserCourse> callback) {
        // `indexInPage` and `pageSize` are passed straight through from the pager.
        ServiceRegistry.ticketService.listClassPeriodUsers(String.valueOf(courseId), indexInPage, pageSize, new ResponseCallback<CourseUsersResponse>() {
            @Override
            public void onResult(CourseUsersResponse response, Exception error) {
                // When the handler reports success, the page's `courseUsers` go to the pager.
                // Otherwise null is passed with the error wrapped in a `ServiceResult`, so the
                // pager still gets a reply for the request.
                if(ErrorHandler.handleErrorInActivity(response,error, SkinUtils.getString(R.string.description_hqsj))) {
                    callback.onDataLoaded(response.courseUsers, new ServiceResult(response, error));
                } else{
                    callback.onDataLoaded(null, new ServiceResult(response, error));
                }
            }
        });
    }
}

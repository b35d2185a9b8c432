/*
 * Screen listing the students of one project with their task progress in a paged pull-to-refresh
 * list. It is both the page loader and the cell renderer for its PagedListView. Pages come from
 * the comment service's workcell users call, rows are StudentStatsCell views, and binding finds
 * each cell through the row view's tag.
 */
package ui.homework.stats;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ProjectUsersResponse;
import com.quanevan.service.social.model.SProjectUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.List;

import app.device.SizeUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class StudentStatsListFragment extends RightBaseFragment2 implements PagedLoader<SProjectUser>, CellRenderer<SProjectUser> {
    private PullToRefreshListView listView;
    private String projectId;
    private String taskId;

    private PagedListView<SProjectUser, ListView> controller;

    public StudentStatsListFragment(BaseActivity context, String projectId, String taskId) {
        super(context);
        this.projectId = projectId;
        this.taskId = taskId;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        listView = (PullToRefreshListView) initContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(22),SizeUtils.scaleWidth(10),SizeUtils.scaleHeight(22),SizeUtils.scaleWidth(120));
        // Turning off clipping to padding lets rows scroll through the padded area instead of
        // being cut at its edge.
        listView.getRefreshableView().setClipToPadding(false);
        listView.getRefreshableView().setDivider(null);

        // Page size is 20, and the empty state is set after the first page is requested.
        this.controller = new PagedListView<>(activity, this, this, listView, 20);
        this.controller.loadNextPage();
        this.controller.showEmptyStateOnlyText(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
    }

    @Override
    public Class<?> getCellClass() {
        return StudentStatsCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each row gets its own cell, which tags the view with itself for bindCell.
        StudentStatsCell cell = new StudentStatsCell();
        return cell.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void loadPage(int start, int count, ListCallback<SProjectUser> callback) {
        // Only projectId is sent; start and count come from the controller's paging.
        ServiceRegistry.commentService.getWorkcellUsers(start, count, this.projectId, (r, e)-> {
            handleUsersResponse(callback, r, e);
        });
    }

    /**
     * When handleErrorInActivity returns true, the user list goes to the callback with no error.
     * Otherwise the callback gets no list and a ServiceResult wrapping the response and exception.
     */
    private static void handleUsersResponse(ListCallback<SProjectUser> callback, ProjectUsersResponse response, Exception exception) {
        if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.description_hqsj))) {
            List<SProjectUser> users = response.workcellUsers;
            callback.onDataLoaded(users, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }

    @Override
    public void bindCell(int index, View cellView, SProjectUser item) {
        // Rows whose tag is not a StudentStatsCell are left unbound.
        Object tag = cellView.getTag();
        if (tag instanceof StudentStatsCell) {
            StudentStatsCell cell = (StudentStatsCell) tag;
            cell.bindUser(item);
        }
    }
}

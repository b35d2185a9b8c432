package projectui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ProjectWorkcellsResponse;
import com.quanevan.service.social.model.SProjectWorkcell;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.qpinst.ui.project.ProjectDetailActivity_V;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import ui.homework.stats.ProjectCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * Paged list of the study projects (training workcells); a tap opens the project's detail. The
 * scope says whose projects the list was opened for (the user's class, or only the user's own);
 * the server's list takes no scope, and answers for the signed-in user.
 */
public class ProjectListSubview extends RightBaseFragment2 implements PagedLoader<SProjectWorkcell>, CellRenderer<SProjectWorkcell> {
    private final eQueryScope scope;
    private PagedListView<SProjectWorkcell, ListView> controller;

    public ProjectListSubview(BaseActivity context, eQueryScope scope) {
        super(context);
        this.scope = scope;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshListView listView = (PullToRefreshListView) initContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.getRefreshableView().setDivider(null);

        controller = new PagedListView<>(activity, this, this, listView, 20);
        controller.setItemSelectListener(this::onProjectSelected);
        controller.loadNextPage();
        controller.showEmptyStateOnlyText(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
    }

    private boolean onProjectSelected(int position, SProjectWorkcell workcell) {
        ProjectDetailActivity_V.start(activity, workcell);
        return false;
    }

    @Override
    public void loadPage(int start, int count, ListCallback<SProjectWorkcell> callback) {
        ServiceRegistry.commentService.getTrainWorkcells(start, start + count, null, null, (response, e) -> onProjectsLoaded(callback, response, e));
    }

    private static void onProjectsLoaded(ListCallback<SProjectWorkcell> callback, ProjectWorkcellsResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(response.workcells, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return ProjectCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new ProjectCell().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void bindCell(int index, View cellView, SProjectWorkcell item) {
        if (cellView.getTag() instanceof ProjectCell) {
            ((ProjectCell) cellView.getTag()).bindWorkcell(item, true);
        }
    }
}

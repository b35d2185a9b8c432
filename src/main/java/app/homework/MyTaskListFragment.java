/*
 * Shows the signed-in user's shares as a paged, pull-to-refresh table and opens the preview
 * activity when a row is tapped. The fragment is its own page loader and cell renderer, so the
 * paged list calls back into loadPage for data and into createCellView and bindCell for rows. A
 * tap branches on the share's work cell type. Plan shares fetch one shared assignment, and serial
 * shares fetch a personal assignment for a computed start date. Both paths end in startTask, which
 * reads the startDate field that only the serial path sets.
 */
package app.homework;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eProjectType;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.PreviewAndDoTaskActivity;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

public class MyTaskListFragment extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {

    /**
     * Created in onRootViewReady; it pulls pages through loadPage and rows through createCellView
     * and bindCell.
     */
    private PagedListView<SShare, ListView> shareList;

    /**
     * Sent to getShares as the project filter; nothing in this class assigns it.
     */
    String projectId = null;

    /** 签到任务时间 */
    private String startDate;

    public MyTaskListFragment(BaseActivity context) {
        super(context);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Header widths come from the same array ShareCellHolder uses for its columns, so the
        // header and the cells share one layout.
        createPaddedTextViewFromRes(R.string.title_zymc, ShareCellHolder.getColumnWidths()[0]);
        createPaddedTextViewFromRes(R.string.description_d_xiang, ShareCellHolder.getColumnWidths()[1]);
        createPaddedTextViewFromRes(R.string.description_qzrq, ShareCellHolder.getColumnWidths()[2]);
        createPaddedTextViewFromRes(R.string.title_zyzt, ShareCellHolder.getColumnWidths()[3]);

        PullToRefreshListView pulllistview = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Page size is 20; this fragment is passed twice, once as the loader and once as the
        // renderer.
        shareList = new PagedListView<>(getContext2(), this, this, pulllistview, 20);

        // Requests the first page; later pages come from the paged list itself.
        shareList.loadNextPage();

        shareList.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_yet), "");
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SShare> fetcherCallback) {
        // The pager's index and size pass straight through, with project type none and the
        // projectId filter.
        ServiceRegistry.shareService.getShares(pageIndex, pageSize, projectId, eProjectType.none,
                (((SharesResponse response, Exception e) -> onSharesLoaded(fetcherCallback, response, e))));
    }

    private void onSharesLoaded(final ListCallback fetcherCallback, SharesResponse response, Exception e) {
        // On success the shares go to the pager with no error. Otherwise it gets null data and a
        // ServiceResult wrapping the exception.
        if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            fetcherCallback.onDataLoaded(response.shares, null);
        } else {
            fetcherCallback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return ShareCellHolder.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        return new ShareCellHolder().createView(getLayoutInflater2(), viewGroup);
    }

    @Override
    public void bindCell(int pos, View cellView, SShare share) {
        // Only views built by createCellView carry a ShareCellHolder tag; any other view is left
        // as is.
        if (cellView.getTag() instanceof ShareCellHolder) {
            ShareCellHolder holder = (ShareCellHolder) cellView.getTag();
            holder.bind(pos, share, false);

            // The listener is set again on every bind so the row opens the share it is showing
            // now.
            holder.container.setOnClickListener((v) -> onContainerClick(share, v));
        }
    }

    private void onContainerClick(SShare share, View v) {

        ClickTracker.onClick(v);

        // The click is tracked before this check, but a share with no work cell type opens
        // nothing.
        if(share.workcellType == null){
            return ;
        }
        handleShareClick(share);
    }

    @Override
    public void setCellVisible(View view, boolean isBackState) {

    }

    /**
     * Wraps the assignment into a DailyTask when one came back, so a null result still opens the
     * preview with an empty task. The launch passes the share's title, id and type, and the
     * startDate field.
     */
    private void startTask(SAssignment assignment, SShare share) {
        hideLoadingView();

        String title = share.title;

        DailyTask dailyTask = new DailyTask();
        if (assignment != null) {
            dailyTask.addElements(assignment);
        }
        PreviewAndDoTaskActivity.startPreviewActivity(getContext2().getHostActivity2(), title, false, dailyTask, MyTaskListFragment::onTaskResult, true, false,
                share.shareId, startDate, share.workcellType);
    }

    /**
     * Result callback for the preview activity; it takes no action.
     */
    private static void onTaskResult(int resultCode, Intent data) {
    }

    private void handleShareClick(SShare share) {
        // Plan shares show the loading view, then fetch one shared assignment with no date bounds.
        if( share.workcellType == eWorkcellType.plan){
            showLoadingView();
            ShareAssignmentFetcher fetcher = new ShareAssignmentFetcher(share.shareId);
            fetcher.fetchAssignment(getContext2(), null, null, (assignment) -> onPlanAssignment(share, assignment));
        }else if (share.workcellType == eWorkcellType.serial){
            // Serial shares use their own start date unless they are ongoing. For example, a
            // finished share with an empty startDateTime, or any ongoing share, falls back to the
            // formatter's getStartTimeText().
            startDate = null;
            if (eWorkcellStatus.ongoing != share.workcellStatus) {
                startDate = share.startDateTime;
            }

            if (TextUtils.isEmpty(startDate)) {
                startDate = DateUtils.dateOnlyFormatter.getStartTimeText();
            }
            // The same date is sent as both bounds, and only the first assignment of page 0 (size
            // 999) reaches the callback.
            ShareAssignmentFetcher fetcher = new ShareAssignmentFetcher(share.shareId);
            //为签到定义开始时间
            fetcher.fetchAssignmentsPage(getContext2(), 0, 999, startDate, startDate, (assignment) -> onSerialAssignment(share, assignment));
        }
    }

    /**
     * Both click paths converge on startTask once the fetch calls back.
     */
    private void onPlanAssignment(SShare share, SAssignment assignment) {
        startTask(assignment,share);
    }

    private void onSerialAssignment(SShare share, SAssignment assignment) {
        startTask(assignment,share);
    }
}

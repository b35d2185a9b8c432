/*
 * Shows a paged, pull-to-refresh list of shared works: those of one group or, when no group is
 * given, all shares matching a query key. The class is both loader and renderer for a
 * PagedListView; the list asks loadPage for pages of 20 and gets the service result back through
 * the ListCallback, while createCellView and bindCell build and fill TaskItemHolder rows. Tapping
 * a row opens a task detail screen picked by project type. Users who pass the permission check and
 * were given canAssign get a footer button that opens a dialog for assigning a task or opening the
 * homework model library, and a successful assignment refreshes the list in place.
 */
package app.inst.shares;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eProjectType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.HomeworkModelLibActivity_V;
import com.quanevan.tyty.inst.ui.homework.TaskDetailActivity_V;
import com.quanevan.tyty.inst.ui.homework.TaskDetailProjectActivity_V;
import com.quanevan.tyty.qpinst.ui.task.AssignTaskMainActivity;
import com.quanevan.tyty.qpinst.ui.task.dialog.SelectAssignTaskDialog;

import app.footer.FooterBar;
import app.handler.Callback;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.device.SizeUtils;
import app.ui.fragment.RightBaseFragment2;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import app.util.EventLogger;
import app.viewholder.TaskItemHolder;
import resource.SkinUtils;
import review.EventCodes;

import tracking.ClickTracker;

import java.lang.ref.WeakReference;

public class SharedWorkListSubview extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {

    /**
     * Null means the list shows all shares instead of one group's; this switches the query, the
     * row tap target and the event report.
     */
    private SGroupInfo group;
    private PagedListView<SShare, ListView> listHelper;
    private EventLogger assignHelper;
    /**
     * Holds the assign dialog only weakly, so this view keeps no strong reference to it.
     */
    WeakReference<SelectAssignTaskDialog> assignDialogRef;
    /**
     * Passed unchanged as the search key to both share queries.
     */
    String queryKey;
    boolean canAssign;

    public SharedWorkListSubview(BaseActivity context, String queryKey, boolean canAssign, SGroupInfo group) {
        super(context, R.layout.layout_bottom_floating_list_subview);
        this.queryKey = queryKey;
        this.canAssign = canAssign;
        this.group = group;
    }

    @Override
    public Class<?> getCellClass() {
        return TaskItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        TaskItemHolder holder = new TaskItemHolder();
        return holder.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View cellView, SShare share) {
        // Rows are filled only when the view's tag is a TaskItemHolder; any other view is left as
        // it is, with no click listener.
        if (cellView.getTag() instanceof TaskItemHolder) {
            TaskItemHolder holder = (TaskItemHolder) cellView.getTag();
            holder.bind(position, share, false);
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Shares without a workcellType open nothing, though the tap is still tracked.
                    if (share.workcellType == null) {
                        return;
                    }
                    // Inside a group, the detail screen also gets the group id, through the
                    // startWithRemark variants.
                    if (group != null) {
                        openTaskDetail(share, group.id);
                    } else {
                        if (share.projectType == eProjectType.train) {
                            TaskDetailProjectActivity_V.start(getContext2(), share);
                        } else {
                            TaskDetailActivity_V.start(getContext2(), share);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean bVisible) {

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Both Permissions.canAccessFeatureL and canAssign must hold for the assign footer to
        // appear; addAssignButton checks the second.
        if (Permissions.canAccessFeatureL()) {
            addAssignButton();
        }

        PullToRefreshListView view = (PullToRefreshListView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The large bottom padding leaves room after the last row, and with clipToPadding off,
        // rows still draw through the padding while scrolling.
        view.getRefreshableView().setPadding(SizeUtils.scaleHeight(22), SizeUtils.scaleWidth(10), SizeUtils.scaleHeight(22), SizeUtils.scaleWidth(120));
        view.getRefreshableView().setClipToPadding(false);
        view.getRefreshableView().setDivider(null);
        // Page size 20; this view is passed both as loader and as renderer.
        listHelper = new PagedListView<SShare, ListView>(this.getContext2(), this, this, view, 20);
        listHelper.loadNextPage();
        listHelper.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_homework_yet), "");

        if (group != null) {
            assignHelper = EventLogger.forContext(getContext2());
            assignHelper.reportLabel(ToolStrings.homework);
        }
        // Reload the list when an element is updated elsewhere
        getContext2().registerCallback(EventCodes.ELEMENT_UPDATED, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                // Only SElement payloads cause a reload; any other data is ignored.
                if (data instanceof SElement) {
                    listHelper.resetAndLoad();
                }
            }
        });
    }

    private void showAssignDialog() {
        // When the official-version check returns false, no dialog is shown.
        if(!OfficialVersionGuard.enforceOfficialOnExport(getContext2())) return;
        assignDialogRef = new WeakReference<>(new SelectAssignTaskDialog(getContext2()));
        if (assignDialogRef.get() != null) {
            // The chosen position goes to onAssignChoice, where 0 assigns a task and any other
            // value opens the model library.
            assignDialogRef.get().setListener(position -> onAssignChoice(position));
            assignDialogRef.get().show();
        }
    }

    private void addAssignButton() {
        if (!canAssign) {
            return;
        }
        FooterBar footerBar = new FooterBar();
        addBottomView(footerBar);
        footerBar.getActionButton().setOnClickListener((View v) -> onAssignClicked(v));
    }

    @Override
    public void loadPage(int forIndex, int forLimit, ListCallback<SShare> callback) {

        // forIndex and forLimit come from the PagedListView. Group lists ask for that group's
        // workcell shares; otherwise all project types are queried.
        if (group != null) {
            ServiceRegistry.shareService.queryGroupShares(group.id, eQueryMeidaType.workcell, null, forIndex, forLimit, queryKey, null, (SharesResponse r, Exception ex) -> onWorkcellsLoaded(callback, r, ex));
        } else {
            ServiceRegistry.shareService.queryShares(forIndex, forLimit, queryKey, eProjectType.all, (SharesResponse r, Exception ex) -> onSharesLoaded(callback, r, ex));
        }
    }

    private void onWorkcellsLoaded(ListCallback<SShare> callback, SharesResponse r, Exception ex) {
        if (ResponseChecker.handleErrorWithMessage(activity, r, ex,SkinUtils.getString(R.string.description_hqzy))) {
            // On success the page's shares go back with no error; on failure a null list goes back
            // with a ServiceResult built from the response and the exception.
            callback.onDataLoaded(r.shares, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(r, ex));
        }
    }

    private void onSharesLoaded(ListCallback<SShare> callback, SharesResponse r, Exception ex) {
        if (ResponseChecker.handleResponse(getContext2(), r, ex,SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            callback.onDataLoaded(r.shares, null);
        } else {
            // Unlike the group path, the ServiceResult here is built from the exception alone.
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    private void openTaskDetail(SShare share, String groupId) {
        if (share.projectType == eProjectType.train) {
            TaskDetailProjectActivity_V.startWithRemark(getContext2(), share, groupId);
        } else {
            TaskDetailActivity_V.startWithRemark(getContext2(), share, groupId);
        }
    }

    private void onAssignClicked(View view) {
        ClickTracker.onClick(view);
        showAssignDialog();
    }

    private void onAssignResult(int resultCode, Intent result) {
        // Any result other than RESULT_OK leaves the list untouched; listHelper is null until
        // onRootViewReady has run.
        if (resultCode == Activity.RESULT_OK) {
            if (listHelper != null) {
                listHelper.refreshKeepPosition();
            }
        }
    }

    private void onAssignChoice(int position) {
        // Position 0 waits for a result so the list can refresh after an assignment; the library
        // screen is started without one.
        if (position == 0) {
            AssignTaskMainActivity.launchForResult(getContext2(), this::onAssignResult);
        } else {
            HomeworkModelLibActivity_V.launch(getContext2());
        }
    }
}

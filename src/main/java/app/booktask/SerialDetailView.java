/*
 * Lists each class member's progress on one serial assignment, ranked by completion ratio, with
 * the current user's own row shown in a separate status column. The list controller calls
 * loadPage, which sends one request to the comment service. onAssignmentsLoaded builds items from
 * valid assignments, numbers them, sorts them, passes them to the RankCalculator, takes out the
 * own row and hands the rest to the list. reloadWithSerial swaps the serial id and restarts
 * loading.
 */
package app.booktask;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateFormatter2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.ranking.RankCalculator;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.ui.cell.HomeworkStatusCell;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import app.helper.ViewStyleHelper;

import app.device.SizeUtils;

import ui.cell.ItemSelectListener;

import ui.cell.CellActionListener;

import ui.paging.CellPagedListView;

import app.session.ListCallback;

import app.session.PagedLoader;

import app.session.ServiceResult;

public class SerialDetailView extends LayoutSubview implements PagedLoader<AssignmentItem> {
    private CellPagedListView<AssignmentItem, ListView, HomeworkStatusCell> listController;
    private PullToRefreshListView listView;
    private String classId;
    private String serialId;
    private boolean refreshing;
    private RankCalculator listHelper;
    private String taskId;
    /**
     * Running count of valid items numbered so far; reset to 0 when a load starts at skip 0.
     */
    private int pageIndex;
    private LinearLayout statusColumn;
    /**
     * The current user's own row, kept out of the list and shown in statusColumn; null when the
     * last response had no such row or failed.
     */
    private AssignmentItem selectedItem = null;

    @Override
    public void onFocusChanged(boolean isTopPage) {
    }

    public SerialDetailView(BaseActivity activity, String taskId, String serialId, String classId) {
        super(activity, R.layout.subview_serial_detail_port);

        this.taskId = taskId;
        this.classId = classId;
        this.serialId = serialId;
        this.listHelper = new RankCalculator();
    }

    /**
     * Wraps statusColumn's existing child views in a HomeworkStatusCell, so its bind fills them
     * the same way as list rows.
     */
    private void updateMyStatus()
    {
        statusColumn.setVisibility(AppBootstrap.userSession.isTeacher() || selectedItem == null ? View.GONE : View.VISIBLE);

        if(selectedItem != null) {
            HomeworkStatusCell statusView = new HomeworkStatusCell();
            statusView.itemView = statusColumn.findViewById(R.id.ls_my_serial_column);
            statusView.orderText = (TextView) statusColumn.findViewById(R.id.ls_myserial_status_order);
            statusView.userPhotoView = (DisguiseImageView) statusColumn.findViewById(R.id.ls_myserial_status_user_photo);
            statusView.usernameText = (TextView) statusColumn.findViewById(R.id.ls_myserial_status_username);
            statusView.progressText = (TextView) statusColumn.findViewById(R.id.ls_myserial_status_progress);
            statusView.detailText = (TextView) statusColumn.findViewById(R.id.ls_myserial_show_detail);
            statusView.detailText.setVisibility(View.GONE);
            statusView.detailContainer = statusColumn.findViewById(R.id.ls_myserial_show_detail_container);
            statusView.detailContainer.setVisibility(View.GONE);
            // Bound at position -1, which is no list position; orderText is then set from the
            // item's stored order.
            statusView.bind(-1, selectedItem, false);

            statusView.orderText.setText(String.valueOf(selectedItem.order));
        }
    }

    private void onAssignmentsLoaded(ListCallback<AssignmentItem> callback, AssignmentsResponse resp, Exception e)
    {
        // The rank helper is reset on every response, success or failure.
        listHelper.reset();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.message_tst_get_data))){
            ArrayList<AssignmentItem> assignmentItems = new ArrayList<AssignmentItem>();
            if (resp.assignments != null) {
                int i;
                for (i = 0; i < resp.assignments.size(); i++) {
                    // Invalid assignments are dropped and take no number; starting from pageIndex
                    // 0, three assignments with the second invalid give orders 1 and 2.
                    if (resp.assignments.get(i).isValid()) {
                        AssignmentItem item = new AssignmentItem(resp.assignments.get(i));
                        item.order = ++pageIndex;
                        assignmentItems.add(item);
                    }
                }
            }
            // highest completion ratio first
            Collections.sort(assignmentItems, new Comparator<AssignmentItem>() {
                // Compares completion per mille with integer division: 3 of 4 gives 750 and 1 of 2
                // gives 500, so compare returns 500 - 750 = -250 and the 3-of-4 item sorts first.
                // totalCount must not be 0, or the division throws ArithmeticException.
                public int compare(AssignmentItem LHS, AssignmentItem RHS) {
                    int lhs_done = (LHS.doneCount * 1000) / LHS.totalCount;
                    int rhs_done = (RHS.doneCount * 1000) / RHS.totalCount;
                    return rhs_done - lhs_done;
                }
            });
            // Receives the items already sorted by ratio; the finish callback ignores its result.
            listHelper.assignRanksByRatio(assignmentItems, new BooleanFinishListener() {
                public void onFinish(boolean suceess) {
                }
            });

            if (assignmentItems.size() == 0) {
                selectedItem = null;
            }

            // The own row is searched afresh on each response; if the user appears more than once,
            // the last match wins.
            selectedItem = null;
            for(AssignmentItem item: assignmentItems) {
                if (AppBootstrap.userSession.isCurrentUser(item.userId)) {
                    selectedItem = item;
                }
            }

            // Removing the own row means it appears only in statusColumn, not also in the list.
            if(selectedItem != null)
                assignmentItems.remove(selectedItem);

            updateMyStatus();
            callback.onDataLoaded(assignmentItems, null);
        } else {

            // A failure clears the own row, so updateMyStatus hides the column before the error is
            // reported.
            if(selectedItem != null)
                selectedItem = null;

            updateMyStatus();

            callback.onDataLoaded(null, new ServiceResult(resp, e));
        }
        if (refreshing) {
            refreshing = false;
        }
    }

    private void requestAssignments(final String date, final ListCallback<AssignmentItem> callback) {

        // The value given as date is used as is; when null or empty, today's date in yyyy-MM-dd
        // form is sent instead.
        final String dateFixed = TextUtils.isEmpty(date)? DateFormatter2.formatNow("yyyy-MM-dd") : date;

        // Both trailing numeric arguments are fixed at 0, whatever skip the controller asked for.
        ServiceRegistry.commentService.getSerialAssignments(this.classId, this.taskId, dateFixed, 0, 0,
                (resp, ex)->onAssignmentsLoaded(callback, resp, ex));
    }

    @Override
    protected void onRootViewReady() {
        TextView rankTextView = (TextView) this.findView(R.id.homework_status_head_rank);
        TextView nameTextView = (TextView) this.findView(R.id.homework_status_head_student);
        TextView progressTextView = (TextView) this.findView(R.id.homework_status_head_completed);
        TextView detailTextView = (TextView) this.findView(R.id.homework_status_head_homework_detail);
        detailTextView.setVisibility(View.GONE);

        setTextResource(rankTextView, R.string.description_x_hao);
        setTextResource(nameTextView, R.string.description_x_yuan);
        setTextResource(progressTextView, R.string.description_wcd);

        statusColumn = (LinearLayout) findView(R.id.ls_my_serial_column);
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), statusColumn);

        this.listView = (PullToRefreshListView) this.findView(R.id.serial_works_listview);
        this.listView.getRefreshableView().setDivider(new ColorDrawable(SkinUtils.getColor(R.color.ls_new_color_line)));
        this.listView.setDividerHeight(SizeUtils.scaleWidth(AppBootstrap.appRuntime.dimenScaler.scaleX(1)));
        this.listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);


        listController = new CellPagedListView<AssignmentItem, ListView, HomeworkStatusCell>(getContext2(), this, HomeworkStatusCell.getFactory(), listView, -1);
        ViewStyleHelper.applyTypefaceToAll(getContext2(), listView);
        this.listController.setItemSelectListener(new ItemSelectListener<AssignmentItem>() {
            @Override
            public boolean onItemSelected(int position, AssignmentItem item) {
                return false;
            }
        });
        this.listController.setCellListener(new CellActionListener<AssignmentItem, HomeworkStatusCell>() {
            @Override
            public void onCellAction(int position, AssignmentItem selectedItem, HomeworkStatusCell cell) {
                cell.detailText.setVisibility(View.GONE);

                cell.orderText.setText(String.valueOf(selectedItem.order));
            }
        });

        this.listController.resetAndLoad();
    }

    @Override
    public void loadPage(int skip, int sortMothed, final ListCallback<AssignmentItem> callback) {
        // A load from the start resets numbering so orders begin at 1 again.
        if (skip == 0) {
            pageIndex = 0;
        }
        // serialId fills the request's date slot, so reloadWithSerial changes what is fetched.
        requestAssignments(this.serialId, callback);
    }

    public void reloadWithSerial(String serial){
        this.serialId = serial;
        // Before onRootViewReady there is no controller; the new serial is then used by the first
        // load instead.
        if (listController != null)
        {
           listController.resetAndLoad();
        }
    }
}

/*
 * Shows the point-increase records as a paged pull-to-refresh list. Each page load first requests
 * the student's achievement totals through AchievementCallback, then the records through
 * PointRecordCallback. Both callbacks work on the shared records list via the static accessors.
 * Tapping a row shows its remark in a dialog, and a POINT_RECORDS_CHANGED pending task refreshes
 * the list while keeping its position.
 */
package app.point;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.device.SizeUtils;
import app.points.cell.StudentPointsRecordCell;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.fragment.RightBaseFragment2;
import dialog.MessageDialog;
import resource.SkinUtils;
import review.EventCodes;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分增加记录界面
 */
public class PointRecordView2 extends RightBaseFragment2 implements PagedLoader<PointRecordResponse.PointRecordList>, CellRenderer<PointRecordResponse.PointRecordList> {
    /**
     * Paging wrapper that calls loadPage and bindCell on this class.
     */
    private PagedListView<PointRecordResponse.PointRecordList, ListView> pageList;
    private PullToRefreshListView listView;
    /**
     * Shared page-one data: AchievementCallback refills it with summary rows and
     * PointRecordCallback appends the first page of records.
     */
    private List<PointRecordResponse.PointRecordList> records = new ArrayList<>();

    public PointRecordView2(BaseActivity activity) {
        super(activity);
    }

    /**
     * Portrait uses the untitled MessageDialog and landscape uses the titled MessageDialog. Both
     * get a single confirm button with no click listener.
     */
    public void showMessage(String content) {
        if (AppBootstrap.isPortraitApp()) {
            MessageDialog dialog = new MessageDialog(getHostActivity());
            dialog.setTitleVisibility(View.GONE);
            dialog.setMessage(content);
            dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), null);
            dialog.show();
        } else {
            com.quanevan.tyty.common.customView.MessageDialog dialog=new com.quanevan.tyty.common.customView.MessageDialog(getHostActivity());
            dialog.setTitleText(SkinUtils.getString(R.string.title_b_zhu));
            dialog.setMessage(content);
            dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), null);
            dialog.show();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pageList = new PagedListView<>(getHostActivity(), this, this, listView, 20);
        // Portrait uses a 1-unit divider and landscape uses the divider dimension resource; both
        // are then scaled to the screen width.
        int margin = AppBootstrap.isPortraitApp() ? 1 : getHostActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height);
        listView.setDividerHeight(SizeUtils.scaleWidth(margin));
        if (AppBootstrap.isPortraitApp()) {
            listView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
            // Horizontal padding scaled by height and zero vertical padding, matching the portrait
            // table background set above.
            listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
        }
        pageList.setItemSelectListener((position, item) -> showRemark(position, item));
        pageList.showEmptyStateDetailedDefault(R.drawable.ls_other_news_icon, SkinUtils.getString(R.string.nodata_message_no_point_record_increase_reminder_yet), "", true);
        pageList.loadNextPage();
        createHeaderText(SkinUtils.getString(R.string.description_jfbh), 180);
        createHeaderText(SkinUtils.getString(R.string.description_t_jing), 180);
        createHeaderText(SkinUtils.getString(R.string.description_s_jian), 220);
        createHeaderText(SkinUtils.getString(R.string.description_b_zhu), 450);
        // Runs refreshList when the points records change, keeping the scroll position.
        addPendingTask(EventCodes.POINT_RECORDS_CHANGED, (position, data) -> refreshList(position, data));
    }

    /**
     * Views tagged with anything other than a StudentPointsRecordCell are left unbound.
     */
    @Override
    public void bindCell(int position, View view, PointRecordResponse.PointRecordList item) {
        Object tag = view.getTag();
        if (tag instanceof StudentPointsRecordCell) {
            ((StudentPointsRecordCell) tag).bind(position, item, false);
        }
    }

    /**
     * Static package accessors let the callbacks reach private state. The live list is returned,
     * so what callers add or clear changes this view's data.
     */
    static List getRecords(PointRecordView2 view) {
        return view.records;
    }

    static PullToRefreshListView getListView(PointRecordView2 view) {
        return view.listView;
    }

    /**
     * Returns false after showing the remark dialog.
     */
    private boolean showRemark(int position, PointRecordResponse.PointRecordList item) {
        showMessage(item.getRemark());
        return false;
    }

    /**
     * Ignores its arguments; the refresh keeps the current scroll position.
     */
    private void refreshList(int position, Object result) {
        pageList.refreshKeepPosition();
    }

    @Override
    public Class<?> getCellClass() {
        return StudentPointsRecordCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Cells are built for the "plus" point type, matching the records requested in
        // AchievementCallback.
        StudentPointsRecordCell cell = new StudentPointsRecordCell(ePointType.plus);
        return cell.createView(getLayoutInflater2(), parent);
    }

    /**
     * Left empty: these rows have no selectable state.
     */
    @Override
    public void setCellVisible(View convertView, boolean visible) {
    }

    @Override
    public void loadPage(final int start, final int count, final ListCallback<PointRecordResponse.PointRecordList> callback) {
        // Every page, not only the first, starts with the totals request; start, count and
        // callback are carried in AchievementCallback and used for the second request.
        ServiceRegistry.albumService.getStudentPoints(AppBootstrap.userSession.profile.userId, 0, 9, new AchievementCallback(this, start, count, callback));
    }
}

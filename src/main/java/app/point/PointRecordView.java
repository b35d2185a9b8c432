/*
 * Shows the current user's point records of type ePointType.minus in a paged pull-to-refresh list
 * under a three-column header. The class is its own page loader and cell renderer for
 * PointRecordList rows. loadPage fetches a page from the album service, and each row is drawn by a
 * StudentPointsRecordCell. A pending task tied to EXCHANGE_RECORDS_CHANGED refreshes the list
 * while keeping the scroll position.
 */
package app.point;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;
import app.device.SizeUtils;
import app.points.cell.StudentPointsRecordCell;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import resource.SkinUtils;
import review.EventCodes;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class PointRecordView extends RightBaseFragment2 implements PagedLoader<PointRecordResponse.PointRecordList>, CellRenderer<PointRecordResponse.PointRecordList> {

    private PullToRefreshListView recordList;
    private PagedListView<PointRecordResponse.PointRecordList, ListView> recordLoader;
    public PointRecordView(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        recordList = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        recordLoader = new PagedListView<>(getContext2(), this, this, recordList, 20);
        {
            // In portrait the divider is 1 before scaling. In landscape it starts from the
            // list_cell_divider_height dimension in pixels. Both values then pass through
            // scaleWidth.
            int dividerHeight = 0;
            if (AppBootstrap.isPortraitApp()) {
                dividerHeight = 1;
            } else {
                dividerHeight = getContext2().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height);
            }
            recordList.setDividerHeight(SizeUtils.scaleWidth(dividerHeight));
            if (AppBootstrap.isPortraitApp()) {
                // Portrait only: the table background, horizontal padding of 32 scaled, and the
                // divider under the list header.
                recordList.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
                recordList.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);

                getDividerBelowListHeader().setVisibility(View.VISIBLE);
            }
        }

        // The item filter always returns false.
        recordLoader.setItemSelectListener((index, data) -> shouldSkipRecord(index, data));
        {
            // The empty state has a header text, an empty description and a true flag.
            recordLoader.showEmptyStateDetailedDefault(DefaultIconRes.getDefaultIconRes(104),
                    SkinUtils.getString(R.string.nodata_message_no_point_record_decrease_reminder_yet),
                    "",
                    true);
        }
        // The first page is requested before the pending task and the header columns are added.
        recordLoader.loadNextPage();

        // addPendingTask is used here, whereas OrderHistoryView uses registerCallback. The reload
        // is refreshKeepPosition rather than a reset to the first page.
        addPendingTask(EventCodes.EXCHANGE_RECORDS_CHANGED, this::reloadList);

        // The header column weights are 5, 17 and 7.
        createHeaderText(SkinUtils.getString(R.string.description_jfbh), 5.0F);
        createHeaderText(SkinUtils.getString(R.string.description_t_jing), 17.0F);
        createHeaderText(SkinUtils.getString(R.string.description_s_jian), 7.0F);
    }

    private static boolean shouldSkipRecord(int index, Object data) {
        return false;
    }

    private void reloadList(int eventId, Object event){
        recordLoader.refreshKeepPosition();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Every row cell is built for the minus point type, matching the records loadPage
        // requests.
        View view = new StudentPointsRecordCell(ePointType.minus).createView(getLayoutInflater2(), parent);
        return view;
    }

    @Override
    public void bindCell(int cellIndex, View view, PointRecordResponse.PointRecordList data) {
        Object tag = view.getTag();
        // A view whose tag is not a StudentPointsRecordCell is skipped, so no cast failure can
        // occur here.
        if(tag instanceof StudentPointsRecordCell){
            ((StudentPointsRecordCell) tag).bind(cellIndex, data, false);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return StudentPointsRecordCell.class;
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void loadPage(int index, int pageSize, final ListCallback<PointRecordResponse.PointRecordList> listCallback) {
        // Loads the session user's minus-type records; index and pageSize are passed on unchanged.
        ServiceRegistry.albumService.getPointRecords(AppBootstrap.userSession.profile.userId, ePointType.minus, index, pageSize, new ServiceCallback<PointRecordResponse>() {
            @Override
            public void onResult(PointRecordResponse response, Exception ex) {
                // A true result hands the records to the pager. Otherwise the pager gets null data
                // and a ServiceResult with the response and the exception.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_integration_history))) {
                    listCallback.onDataLoaded(response.getPointRecordList(), null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(response, ex));
                }
            }
        });
    }
}

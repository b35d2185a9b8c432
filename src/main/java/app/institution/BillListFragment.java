/*
 * Shows the signed-in profile's bills as a pull-to-refresh list under a five-column header. When
 * the root view is ready, it adds the header and wraps the list view in a PagedListView. That
 * PagedListView uses this fragment as both page loader and cell renderer, and it asks for the
 * first page. loadPage fetches from the work service, and handleBillResponse turns the reply into
 * a ListCallback result that the paged list draws through createCellView and bindCell.
 */
package app.institution;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.BillResponse;
import com.quanevan.service.social.model.SBillDetailItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;

import ui.userinfo.adapter.CourseItemHolder;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

public class BillListFragment extends RightBaseFragment2 implements PagedLoader<SBillDetailItem>, CellRenderer<SBillDetailItem> {

    public BillListFragment(BaseActivity activity) {
        super(activity, R.layout.fragment_right_base);
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addDescriptions();
        // The requested content style decides what view comes back, so this cast relies on
        // ePullToRefreshList producing a PullToRefreshListView.
        PullToRefreshListView plv = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The fragment is passed twice, once as loader and once as renderer; the page size given
        // here is -1, and loadPage does not read it.
        PagedListView<SBillDetailItem, ListView> cellList = new PagedListView<>(getContext2(), this, this, plv, -1);
        cellList.loadNextPage();
        cellList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_bill), "");
    }

    private void addDescriptions() {
        // Each header cell takes the column weight at the same index the cell layout uses, so
        // header column i lines up with the i-th value set in bindCell; these five calls must stay
        // in that order.
        createPaddedTextViewFromRes(R.string.description_ksrq, CourseItemHolder.getColumnWeights()[0]);
        createPaddedTextViewFromRes(R.string.description_jsrq, CourseItemHolder.getColumnWeights()[1]);
        createPaddedTextViewFromRes(R.string.description_zdje, CourseItemHolder.getColumnWeights()[2]);
        createPaddedTextViewFromRes(R.string.description_z_tai, CourseItemHolder.getColumnWeights()[3]);
        createPaddedTextViewFromRes(R.string.description_fkrq, CourseItemHolder.getColumnWeights()[4]);
        applyHeaderPadding();
    }

    @Override
    public Class<?> getCellClass() {
        return CourseItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return CourseItemHolder.createView17(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int pos, View view, SBillDetailItem billItem) {
        // Only views whose tag is a CourseItemHolder are filled; any other view is left as it is.
        // Status 0 picks description_wzf in text_stress_color, and every other status picks
        // description_yzf in ls_color_green. The money value is prefixed, so 12.5 is shown as "￥
        // 12.5".
        if (view.getTag() instanceof CourseItemHolder) {
            CourseItemHolder tag = (CourseItemHolder) view.getTag();
            tag.titleView.setText(billItem.start_date);
            tag.subtitleView.setText(billItem.end_date);
            tag.dateView.setText(String.format("￥ %s", billItem.money));
            tag.statusView.setText(SkinUtils.getString(billItem.status == 0 ? R.string.description_wzf : R.string.description_yzf));
            tag.statusView.setTextColor(SkinUtils.getColor(billItem.status == 0 ? R.color.text_stress_color : R.color.ls_color_green));
            tag.countView.setText(billItem.pay_date);
        }
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SBillDetailItem> callback) {
        // Page index and page size are not used: every call asks for the whole bill list of the
        // current profile id, so each page request yields the same data.
        ServiceRegistry.workService.getBillList(AppBootstrap.userSession.profile.id, (response, e) -> handleBillResponse(callback, response, e));
    }

    /**
     * A list is delivered only when the error handler accepts the reply and billDetail is
     * non-null. A null billDetail and a rejected reply both report a ServiceResult built from the
     * exception e, with no data.
     */
    private static void handleBillResponse(ListCallback<SBillDetailItem> callback, BillResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e, "")) {
            if (response.billDetail != null) {
                callback.onDataLoaded(response.billDetail, null);
            } else {
                callback.onDataLoaded(null, new ServiceResult(e));
            }
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }
}

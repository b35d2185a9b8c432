/*
 * Shows a paged, pull-to-refresh list of order operation records for one order type. The fragment
 * is both the CellModel and the page loader for its PagedListView. loadPage asks the score service
 * for a page of operations, and deliverResult turns the reply into list data or an error. Rows are
 * OrderOperationCell views, and selecting a row just returns false.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import ui.paging.CellModel;
import ui.paging.PagedListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.order.model.OrderOperation;
import com.quanevan.service.order.model.OrderOperationResponse;
import com.quanevan.tyty.inst.R;

public class OrderActionListView extends RightBaseFragment2 implements CellModel<OrderOperation> {
    private String orderType;
    /**
     * Created in onRootViewReady from the layout's list view, with 20 as its page size argument.
     */
    private PagedListView<OrderOperation, ListView> loader;

    public OrderActionListView(BaseActivity activity, String orderType) {
        super(activity, R.layout.sub_view_order_action_list);
        this.orderType = orderType;
    }

    /**
     * On success orderOperationRecords becomes the page; on failure the callback gets null data
     * and a ServiceResult wrapping the exception.
     */
    private void deliverResult(final ListCallback<OrderOperation> callback, final OrderOperationResponse response, Exception e) {
        if (ErrorHandler.handleError(getContext2(), response, e)) {
            callback.onDataLoaded(response.orderOperationRecords, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    @Override
    public void bindCell(int resType, View cell, OrderOperation model) {
        // Cells whose tag is not an OrderOperationCell are left unbound rather than failing a
        // cast.
        if (cell.getTag() instanceof OrderOperationCell) {
            OrderOperationCell tag = (OrderOperationCell) cell.getTag();
            tag.bind(resType, model, false);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The list is found by id inside sub_view_order_action_list, the layout given in the
        // constructor.
        this.loader = new PagedListView<>(getContext2(), this, this, (PullToRefreshAdapterViewBase) findView3(R.id.list), 20);
        loader.showEmptyStateSimple(R.drawable.ls_default_teaching_material_icon, R.string.description_no_data,true);
        // The empty state is configured before the first load starts.
        loader.resetAndLoad();
    }

    @Override
    public boolean onItemSelected(int position, OrderOperation model) {
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return OrderOperationCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new OrderOperationCell().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void loadPage(int offset, int limit, final ListCallback<OrderOperation> callback) {
        ServiceRegistry.scoreService
                .getOrderOperations(offset, limit, orderType,
                        (OrderOperationResponse s, Exception e) -> deliverResult(callback, s, e)
                );

    }
}

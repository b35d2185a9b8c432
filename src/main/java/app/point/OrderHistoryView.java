/*
 * Lists the user's prize-exchange orders in a paged pull-to-refresh list, with a header row whose
 * status column opens a filter menu. Picking a status stores it in selectedStatus and resets the
 * pager. OrderListLoader then reads that status each time it fetches a page, so the pages that
 * follow are filtered by it. Tapping an order's action either asks to confirm a cancel for a
 * created order or shares a done order. A confirmed cancel calls the service, reloads the list,
 * lowers the session's consumed points and posts ORDER_CANCELLED. Portrait and landscape layouts
 * differ in header columns, list styling, the filter menu widget and which cell view receives
 * clicks.
 */
package app.point;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.InstOrderListResponse;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;
import app.dialog5.SpinnerPopupWindow;
import app.device.SizeUtils;
import app.prize.dialog.SharePrizeDialog;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import award.StudentAwardCell;
import review.EventCodes;
import resource.SkinUtils;
import ui.paging.CellPagedListView;
import tracking.ClickTracker;

public class OrderHistoryView extends RightBaseFragment2 {

    private SpinnerPopupWindow statusPopup;
    /**
     * This array and statusValues are parallel: the label at index i stands for the status at
     * index i. The menu builders and selectedStatusIndex depend on that alignment.
     */
    private String[] statusLabels = new String[] {
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wwc),
            SkinUtils.getString(R.string.description_ywc),
            SkinUtils.getString(R.string.description_yth)
    };
    private eOrderStatus[] statusValues = new eOrderStatus[] {
            eOrderStatus.all,
            eOrderStatus.created,
            eOrderStatus.done,
            eOrderStatus.cancel
    };
    /**
     * Starts at all, so the first load fetches every order.
     */
    private eOrderStatus selectedStatus = eOrderStatus.all;

    private CellPagedListView<SInstOrder, ListView, StudentAwardCell> orderLoader;

    public OrderHistoryView(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Any EXCHANGE_RECORDS_CHANGED event makes the list reload from the first page.
        activity.registerCallback(EventCodes.EXCHANGE_RECORDS_CHANGED, this::onOrdersChanged);

        // Header columns are created in display order; the float is each column's relative width.
        // In landscape the weights are 5, 3, 4, 4, 4. In portrait they are 5, 3, 5, 3, plus a
        // blank 2.5 column in place of the operation column.
        createHeaderText(SkinUtils.getString(R.string.description_j_pin), 5.0F);
        createHeaderText(SkinUtils.getString(R.string.description_j_fen), 3.0F);
        createHeaderText(SkinUtils.getString(R.string.description_sqsj), AppBootstrap.isPortraitApp()?5.0F:4.0F);
        createHeaderButton(SkinUtils.getString(R.string.description_z_tai), AppBootstrap.isPortraitApp()?3.0F:4.0F, this::onStatusButtonClicked);
        if (AppBootstrap.isPortraitApp()) {
            createHeaderText(" ", 2.5F);
        } else {
            createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 4.0F);
        }

        // The popup is built before the list, since selectStatus uses both.
        initStatusPopup();
        initOrderList();
    }

    @Override
    public void release2() {
        // The pager is notified and cleared before the base teardown; the null checks in the event
        // handlers depend on this clearing.
        if(null != orderLoader) {
            orderLoader.onReady();
            orderLoader = null;
        }
        super.release2();
    }

    private void onOrdersChanged(int eventId, Object event) {
        // An event may arrive after release2 has cleared the pager, so null is checked first.
        if(orderLoader != null) {
            orderLoader.resetAndLoad();
        }
    }

    private void initStatusPopup() {
        // The width is 120 scaled on the X axis. Items use this view's status labels in their
        // order, so a popup position is also an index into statusValues.
        statusPopup = new SpinnerPopupWindow(getContext2(), AppBootstrap.appRuntime.dimenScaler.scaleX(120), 0, statusLabels);
        statusPopup.setAnimationStyle(0);
        statusPopup.setTextSizeRes(R.dimen.font_text_t5);
        statusPopup.setOnItemClickListener(this::onStatusItemSelected);
    }

    private void initOrderList() {
        PullToRefreshListView orderList = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Pages come from OrderListLoader and rows are drawn by the StudentAwardCell loader.
        orderLoader = new CellPagedListView<>(activity, new OrderListLoader(activity), StudentAwardCell.getLoader(), orderList, 20);

        if (AppBootstrap.isPortraitApp()) {
            orderList.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
            orderList.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), 0);
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
        }

        // The item filter always returns false.
        orderLoader.setItemSelectListener(OrderHistoryView::shouldSkipOrder);
        orderLoader.setCellListener(this::bindOrderCell);
        if (AppBootstrap.isPortraitApp()) {
            // The portrait empty state takes strings and a true flag. The landscape one takes
            // string resource ids. Both use the same three messages.
            orderLoader.showEmptyStateDetailedDefault(DefaultIconRes.getDefaultIconRes(102),
                    SkinUtils.getString(R.string.nodata_message_header_no_ticket_record_yet),
                    SkinUtils.getString(R.string.nodata_message_content_no_ticket_record_yet),
                    true, SkinUtils.getString(R.string.nodata_message_content_available_prize_stx)
);
        } else {
            orderLoader.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(102),
                    R.string.nodata_message_header_no_ticket_record_yet,
                    R.string.nodata_message_content_no_ticket_record_yet,
                    R.string.nodata_message_content_available_prize_stx);
        }
        orderLoader.loadNextPage();
    }

    private void onStatusButtonClicked(View v) {
        ClickTracker.onClick(v);
        // The header arrow is turned before the menu opens; each dismiss listener turns it back.
        ListHeaderArrowUtils.rotateHeaderArrow(true, v);
        showStatusMenu(v);
    }

    private void showStatusMenu(View anchorView) {
        // Portrait uses the popup helper and returns early; the sheet menu below is built only in
        // landscape.
        if (AppBootstrap.isPortraitApp()) {
            showStatusPopup(anchorView);
            return;
        }

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < statusLabels.length; i++) {
            // The loop index is copied into a final local so each item's lambda keeps its own
            // position.
            final int index = i;
            builder.addItem(statusLabels[i], (view) -> {
                onStatusMenuClicked(index, view);
            });
        }

        builder.setDismissListener(() -> dismissMenu(anchorView));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(180);
        builder.setActivityAndAnchor(getContext2(),anchorView);
        // The menu opens offset to the currently selected status.
        builder.buildWithOffset(selectedStatusIndex());
    }

    /**
     * Only the SpinnerPopupWindow item listener reaches this method. It keeps the popup's
     * highlighted index in step with selectedStatus. The index must lie within statusValues.
     */
    private void selectStatus(int index) {
        this.selectedStatus = statusValues[index];
        statusPopup.setSelectedIndex(index);
        orderLoader.resetAndLoad();
    }

    private void showStatusPopup(View anchorView) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        for (int i = 0; i < statusLabels.length; i++) {
            final int index = i;
            builder.addItem(statusLabels[i], (view)->{
                onStatusPopupClicked(index, view);
            });

        }

        builder.setDismissListener(() -> dismissPopup(anchorView));
        builder.setStyle(LSSheetMenuPort.Style.itemStyle);
        builder.setAnchorWidth(220);
        builder.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
        builder.setActivityAndAnchor(getContext2(),anchorView);
        builder.showAtPosition(selectedStatusIndex(), LSPopupContainerPort.eDirection.eBottomRight);
    }

    /**
     * Linear search over statusValues; for example, done gives 2. It returns 0, the all entry, if
     * no value matches.
     */
    private int selectedStatusIndex() {
        for (int i = 0; i < statusValues.length; i++) {
            if (selectedStatus.equals(statusValues[i])) {
                return i;
            }
        }
        return 0;
    }

    private static void dismissPopup(View anchorView) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, anchorView);
    }

    private static void dismissMenu(View anchorView) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, anchorView);
    }

    private static boolean shouldSkipOrder(int index, SInstOrder order) {
        return false;
    }

    /**
     * Maps a label back to a status by matching it against strings from the common resource class.
     * For example, the text of description_ywc gives done, and any text that matches none of the
     * four gives all. The status must not be null, since equals is called on it.
     */
    public static eOrderStatus parseStatus(String status) {
        if (status.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_q_bu))) {
            return eOrderStatus.all;
        } else if (status.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_wwc))) {
            return eOrderStatus.created;
        } else if (status.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_ywc))) {
            return eOrderStatus.done;
        } else if (status.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_yth))) {
            return eOrderStatus.cancel;
        } else {
            return eOrderStatus.all;
        }
    }

    private void onStatusMenuClicked(int index, View view) {
        ClickTracker.onClick(view);
        // The status is derived from the label at index, not read from statusValues. These two
        // handlers do not update statusPopup's highlighted index.
        this.selectedStatus = parseStatus(statusLabels[index]);
        orderLoader.resetAndLoad();
        // Here the arrow is turned on the clicked item's view, not on the header anchor.
        ListHeaderArrowUtils.rotateHeaderArrow(false, view);
    }

    private void onStatusPopupClicked(int index, View view) {
        ClickTracker.onClick(view);
        this.selectedStatus = parseStatus(statusLabels[index]);
        orderLoader.resetAndLoad();
        ListHeaderArrowUtils.rotateHeaderArrow(false, view);
    }

    private void onStatusItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        selectStatus(position);
    }

    private void bindOrderCell(int cellIndex, final SInstOrder order, StudentAwardCell cell) {
        // Portrait rows take the click on operateLayout, landscape rows on button.
        View.OnClickListener clickListener = (View v) -> { onOrderClicked(order, v);};
        if (AppBootstrap.isPortraitApp()) {
            cell.operateLayout.setOnClickListener(clickListener);
        } else {
            cell.button.setOnClickListener(clickListener);
        }
    }

    private void onOrderClicked(final SInstOrder order, View view) {
        ClickTracker.onClick(view);
        // Nothing happens unless the guard returns true.
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getContext2())) {
            return;
        }

        // Pending orders can be cancelled, finished ones can be shared
        if (order.orderStatus == eOrderStatus.created) {
            MessageDialog messageDialog = new MessageDialog(getContext2());
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
            messageDialog.setMessageText(SkinUtils.getString(R.string.message_dig_cancel_cover_delete_history));
            // The cancel button's handler is empty, so that button does nothing else.
            messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), OrderHistoryView::onCancelClicked);
            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), (v)->{
                cancelOrder(order, v);
            });
            messageDialog.show();
        } else if (order.orderStatus == eOrderStatus.done) {
            SharePrizeDialog.PrizeShareInfo shareInfo = new SharePrizeDialog.PrizeShareInfo(order.snapshotUrl, order.title);
            new SharePrizeDialog(getContext2(), shareInfo).show();
        }
    }

    private static void onCancelClicked(View v) {
    }

    private void cancelOrder(final SInstOrder order, View view) {
        // Requests that the order move to the cancel status; the third argument is passed as null.
        ServiceRegistry.albumService.handleOrder(order.orderId, eOrderStatus.cancel, null, (response, exception) -> {
            onCancelOrderResult(order, response, exception);
        });
    }

    private void onCancelOrderResult(SInstOrder order, ServiceResponse response, Exception exception) {
        // Nothing below runs unless this check returns true.
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.button_q_xiao), true)) {
            if (orderLoader != null) {
                orderLoader.resetAndLoad();
            }
            // Give the order's points back to the user
            AppBootstrap.userSession.profile.userAchievement.consumedPoints -= order.points;
            // Posted with no payload.
            AppBootstrap.appRuntime.eventBus.post(EventCodes.ORDER_CANCELLED, null);
        }
    }

    private class OrderListLoader implements PagedLoader<SInstOrder> {
        private Context context;

        public OrderListLoader(Context context) {
            this.context = context;
        }

        @Override
        public void loadPage(int start, int pageSize, final ListCallback<SInstOrder> listCallback) {
            // The status is read when each page is requested, so after resetAndLoad the new filter
            // applies from the first page on.
            ServiceRegistry.albumService.getMyOrders(getSelectedStatus(OrderHistoryView.this), start, pageSize, (response, exception) -> {
                onOrdersLoaded(listCallback, response, exception);
            });
        }

        private void onOrdersLoaded(ListCallback<SInstOrder> listCallback, InstOrderListResponse response, Exception exception) {
            if (ErrorHandler.handleErrorWithMessage(context, response, exception, SkinUtils.getString(R.string.message_tst_get_cover_award_history))) {
                listCallback.onDataLoaded(response.orders, null);
            } else {
                // Unlike the awarded-prize loader, the failure result here wraps both the response
                // and the exception.
                listCallback.onDataLoaded(null, new ServiceResult(response, exception));
            }
        }
    }

    private static eOrderStatus getSelectedStatus(OrderHistoryView orderHistoryView) {
        return orderHistoryView.selectedStatus;
    }
}

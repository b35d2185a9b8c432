/*
 * Shows a paged list of prize redemption orders, filtered by an order status kept in a static
 * field, under a header with the user's total and usable points. OrderListProvider reads that
 * status on every page request and picks the admin or own-orders service call. Two menus change
 * the filter and reset the list: a dropdown driven by index into statuses, and a sheet menu on the
 * status column that parses the tapped title. Tapping a row's button opens an action menu for
 * created orders, which updates the row in place, or a share dialog for done ones.
 */
package prize.orders;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;
import app.permission.Permissions;
import app.score.OrderActionHelper;
import app.footer.FooterBar;
import app.helper.SpanHelper;
import app.device.SizeUtils;
import app.util.DefaultIconRes;
import app.version.VersionSwitch;
import app.prize.dialog.CreatePrizeDialog;
import app.prize.dialog.SharePrizeDialog;
import app.dialog5.SpinnerPopupWindow;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import award.TeacherAwardCell;
import resource.SkinUtils;
import review.EventCodes;
import ui.paging.CellPagedListView;

import tracking.ClickTracker;

public class PrizeOrdersPage extends RightBaseFragment2 {
    /**
     * Static, so the chosen filter is shared by every instance and survives recreating the page.
     * The static OrderListProvider reads it on each load; it defaults to all.
     */
    private static eOrderStatus selectedStatus = eOrderStatus.all;
    /**
     * Paged list of orders, fetched 20 per page by OrderListProvider and shown in TeacherAwardCell
     * rows.
     */
    private CellPagedListView<SInstOrder, ListView, TeacherAwardCell> orderList;
    private SpinnerPopupWindow statusPopup;
    /**
     * statusTitles[i] is the label for statuses[i]. Both menus and the index lookup rely on this
     * pairing, so the two arrays must keep the same length and order.
     */
    private String[] statusTitles;
    private eOrderStatus[] statuses;
    private TextView historyPointsView;
    private TextView usablePointsView;

    /**
     * Static nested loader, so it holds no page reference and reaches the filter only through the
     * static selectedStatus.
     */
    private static class OrderListProvider implements PagedLoader<SInstOrder> {
        public OrderListProvider(Context context) {
            this.context = context;
        }

        private Context context;

        @Override
        public void loadPage(int pageIndex, int pageSize, final ListCallback<SInstOrder> listener) {
            if(AppBootstrap.userSession.isAdmin()){
                ServiceRegistry.albumService.getInstOrders(selectedStatus, pageIndex, pageSize, (serviceObj, e) -> {
                    // When handleErrorWithMessage returns true, the orders go to the list and the
                    // points_redemption dot is cleared. The dot is cleared only on that path.
                    if(ErrorHandler.handleErrorWithMessage(context,serviceObj,e, SkinUtils.getString(R.string.message_tst_get_cover_award_history))) {
                        listener.onDataLoaded(serviceObj.orders, null);
                        AppBootstrap.appRuntime.messageCenter.dotManager.clearDot(eDotType.points_redemption);
                    } else {
                        // On the failure path the list gets null data and a ServiceResult wrapping
                        // the response and exception.
                        listener.onDataLoaded(null, new ServiceResult(serviceObj, e));
                    }
                });
            }else {
                ServiceRegistry.albumService.getMyOrders(selectedStatus, pageIndex, pageSize, (serviceObj, e) -> {
                    if(ErrorHandler.handleErrorWithMessage(context,serviceObj,e, SkinUtils.getString(R.string.message_tst_get_cover_award_history))) {
                        listener.onDataLoaded(serviceObj.orders, null);
                        AppBootstrap.appRuntime.messageCenter.dotManager.clearDot(eDotType.points_redemption);
                    } else {
                        listener.onDataLoaded(null, new ServiceResult(serviceObj, e));
                    }
                });
            }
        }
    }

    public PrizeOrdersPage(BaseActivity context) {
        super(context);

        // Order of titles here matches the order of statuses below, one to one.
        statusTitles = new String[]{
                SkinUtils.getString(R.string.description_q_bu),
                SkinUtils.getString(R.string.description_wwc),
                SkinUtils.getString(R.string.description_ywc),
                SkinUtils.getString(R.string.description_yqx)};
        statuses = new eOrderStatus[]{
                eOrderStatus.all,
                eOrderStatus.created,
                eOrderStatus.done,
                eOrderStatus.cancel};
    }

    /**
     * Linear search for the selected status's position, used to highlight the current entry in the
     * sheet menu. Example: with done selected it returns 2, and a status not in the array falls
     * back to 0 (all).
     */
    private int getDateScopeSelectedIndex() {
        for (int i = 0; i < statuses.length; i++) {
            if (selectedStatus.equals(statuses[i])) {
                return i;
            }
        }
        return 0;
    }

    private void bindPrizeButton() {
        // The footer exchange button is added only when Permissions.isSpecialUser() is true.
        if (Permissions.isSpecialUser()) {
            addActionButton((v) -> onExchangeClick(v));
        }
    }

    private void initPointsViews() {
        // The header layout must be inflated before findView can locate the two points TextViews.
        inflateHeader(R.layout.view_left_prize_port);
        historyPointsView = (TextView) findView(R.id.history_points_tv);
        usablePointsView = (TextView) findView(R.id.use_points_tv);

        // Shows cached points right away, or starts a fetch if none are cached yet.
        refreshPoints();

        // Redraws both point counts whenever a POINTS_CHANGED event is raised on the activity.
        getBaseActivity().registerCallback(EventCodes.POINTS_CHANGED, (id, data) ->
                onPointsChanged(id, data));
    }

    private void setupHeader() {
        initPointsViews();
        // Column headers with weights 5, 9, 5, 4 and 3, 26 in all. The status column is a button
        // that opens the filter sheet, and the last column has a blank title.
        createHeaderText(SkinUtils.getString(R.string.description_djr), 5.0F);
        createHeaderText(SkinUtils.getString(R.string.description_j_pin), 9.0F);
        createHeaderText(SkinUtils.getString(R.string.description_sqsj), 5.0F);
        createHeaderButton(SkinUtils.getString(R.string.description_z_tai), 4.0F, (v) -> onHistoryClick(v));
        createHeaderText(" ", 3.0F);
        getDividerBelowListHeader().setVisibility(View.VISIBLE);
    }

    private void initOrderList() {
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Page size 20: each loadPage call asks for 20 orders.
        orderList = new CellPagedListView<>(activity,
                new OrderListProvider(activity),
                TeacherAwardCell.getLoader(),
                listView,
                20);

        listView.getRefreshableView().setBackgroundResource(R.drawable.common_table_bot_bg_portrait);
        // Side and bottom padding, with clipToPadding off so rows scroll through the padded area
        // instead of being cut at it.
        listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(112));
        listView.getRefreshableView().setClipToPadding(false);
        orderList.setCellListener((pos, entity, cell) ->
                bindOrderItem(pos, entity, cell));
        // Starts the first page load as soon as the list is built; the empty state below shows
        // when no orders come back.
        orderList.loadNextPage();
        orderList.showEmptyStateDetailedDefault(DefaultIconRes.getDefaultIconRes(102), SkinUtils.getString(R.string.nodata_message_header_no_member_applying_for_prize_yet), SkinUtils.getString(R.string.nodata_message_content_no_member_applying_for_prize_yet), true);
    }

    private void initStatusDropdown() {
        // Dropdown listing statusTitles, with a width scaled from 120. Picking an item runs
        // applyStatusFilter through onDropdownItemSelected.
        statusPopup = new SpinnerPopupWindow(getBaseActivity(), AppBootstrap.appRuntime.dimenScaler.scaleX(120), 0, statusTitles);
        statusPopup.setAnimationStyle(0);
        statusPopup.setTextSizeRes(R.dimen.font_text_t5);
        statusPopup.setOnItemClickListener((parent, view, position, id) ->
                onDropdownItemSelected(parent, view, position, id));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        setupHeader();
        initStatusDropdown();
        initOrderList();
        bindPrizeButton();
    }

    @Override
    public void release2() {
        // After the base release, orderList.onReady is called and the reference dropped, so a
        // second release2 call skips it.
        super.release2();
        if (orderList != null) {
            orderList.onReady();
            orderList = null;
        }
    }

    public void addActionButton(View.OnClickListener listener) {
        // Each call adds a new FooterBar with one default button wired to the given listener.
        FooterBar footerBar = new FooterBar();
        addBottomView(footerBar);
        footerBar.addDefaultButton().setOnClickListener(listener);
    }

    /**
     * Static because it only touches the anchor; it turns the header arrow back when the sheet
     * menu is dismissed.
     */
    private static void hideMenu(View anchor) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, anchor);
    }

    private void onStatusSelected(int pos, View view) {
        ClickTracker.onClick(view);

        // The status comes from parsing the tapped title with AppUtils.parseOrderStatus rather
        // than indexing statuses, unlike applyStatusFilter. The list then reloads from the start
        // with the new filter.
        selectedStatus = AppUtils.parseOrderStatus(statusTitles[pos]);
        orderList.resetAndLoad();
        ListHeaderArrowUtils.rotateHeaderArrow(false, view);
    }

    private void onExchangeClick(View view) {
        ClickTracker.onClick(view);
        // Stops here when enforceOfficialOrRestricted returns false, so no dialog opens.
        if (!OfficialVersionGuard.enforceOfficialOrRestricted(getBaseActivity())) {
            return;
        }
        CreatePrizeDialog dialog = new CreatePrizeDialog(activity);
        // When the dialog reports a result, the list reloads under the current filter.
        dialog.resultListener = (dateScope) -> onStatusChanged(dateScope);
        dialog.show();
    }

    private void onHistoryClick(View view) {
        ClickTracker.onClick(view);
        ListHeaderArrowUtils.rotateHeaderArrow(true, view);
        showStatusMenu(view);
    }

    private void onStatusChanged(eOrderStatus dateScope) {
        // The passed status is not applied to selectedStatus; only the list is reset and reloaded.
        orderList.resetAndLoad();
    }

    private void onOrderClick(SInstOrder order, int pos, TeacherAwardCell cell, View view) {
        ClickTracker.onClick(view);

        // Only created orders get the deliver or cancel menu, behind the same version guard as the
        // exchange button. Done orders open a share dialog, and other statuses do nothing.
        if (order.orderStatus == eOrderStatus.created) {
            if (!OfficialVersionGuard.enforceOfficialOrRestricted(getBaseActivity())) {
                return;
            }
            OrderActionHelper helper = new OrderActionHelper(getBaseActivity());
            helper.showOrderMenu(pos, order, cell, new OrderActionHelper.OrderActionCallback() {
                @Override
                public void onDelivered() {
                    // The callbacks change the in-memory order and refresh the rows without
                    // reloading. A row may then show a status outside the active filter until the
                    // next reset.
                    order.orderStatus = eOrderStatus.done;
                    orderList.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {
                    order.orderStatus = eOrderStatus.cancel;
                    orderList.notifyDataSetChanged();
                }
            });
        } else if (order.orderStatus == eOrderStatus.done) {
            // When the order has no user, the share card uses "-" as the name and an empty photo
            // URL.
            SharePrizeDialog.PrizeShareInfo shareInfo = new SharePrizeDialog.PrizeShareInfo(order.snapshotUrl, order.title);
            shareInfo.setUserName(order.user != null ? order.user.nickname : "-");
            shareInfo.setUserPhotoUrl(order.user != null ? order.user.photourl : "");
            SharePrizeDialog dialog = new SharePrizeDialog(getBaseActivity(), shareInfo);
            dialog.show();
        }
    }

    private void applyStatusFilter(int pos) {
        // Index into the parallel statuses array, so position 1 selects created. The dropdown
        // highlight is updated before the list reloads.
        selectedStatus = statuses[pos];
        statusPopup.setSelectedIndex(pos);
        orderList.resetAndLoad();
    }

    private void onDropdownItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);

        applyStatusFilter(position);
    }

    private void onAchievementLoaded(GetAchievementResponse resp, Exception e) {
        // The result is cached on the profile only when there is a response and no exception, then
        // refreshPoints redraws from the cache. On failure nothing changes.
        if (resp != null && e == null) {
            AppBootstrap.userSession.profile.userAchievement = resp;
            refreshPoints();
        }
    }

    private void refreshPoints() {
        MyProfile profile = AppBootstrap.userSession.profile;
        // Draws from the achievement cached on the profile. Each label has its number highlighted
        // in one of two colours chosen by VersionSwitch.select.
        if (profile.userAchievement != null) {
            String totalStr = "" + profile.userAchievement.totalPoints;
            String historyText = SkinUtils.getString(R.string.description_ljjf_sub) + totalStr;
            historyPointsView.setText(SpanHelper.colorFirst(historyText, totalStr, getBaseActivity().getResources().getColor(VersionSwitch.select(R.color.ls_new_color_main, R.color.ls_new_color_green))));

            GetAchievementResponse achievement = AppBootstrap.userSession.profile.userAchievement;
            // Usable points are total minus consumed; for example, 120 total and 45 consumed shows
            // 75.
            int available = achievement.totalPoints - achievement.consumedPoints;
            String usableStr = SkinUtils.getString(R.string.description_kdjf_sub) + available;
            usablePointsView.setText(SpanHelper.colorFirst(usableStr, available + "", getBaseActivity().getResources().getColor(VersionSwitch.select(R.color.ls_new_color_main, R.color.ls_new_color_green))));
        } else {
            // With nothing cached, it fetches the achievement. onAchievementLoaded stores it and
            // calls back here, and this time the cached branch draws the text.
            ServiceRegistry.albumService.getAchievement(profile.userId,
                    (resp, e) -> onAchievementLoaded(resp, e));
        }
    }

    private void showStatusMenu(View anchorView) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        for (int i = 0; i < statusTitles.length; i++) {
            // The loop index is copied to a per-iteration local so each lambda captures its own
            // position.
            int pos = i;
            builder.addItem(statusTitles[i], (v) -> onStatusSelected(pos, v));
        }
        // The header arrow, rotated open by onHistoryClick, is turned back when the menu closes by
        // any means.
        builder.setDismissListener(() -> hideMenu(anchorView));
        builder.setStyle(LSSheetMenuPort.Style.itemStyle);
        builder.setAnchorWidth(220);
        builder.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
        builder.setActivityAndAnchor(getBaseActivity(), anchorView);
        // Opens with the current filter's entry highlighted, using its index in statuses.
        builder.showAtPosition(getDateScopeSelectedIndex(), LSPopupContainerPort.eDirection.eBottomRight);

    }

    private void onPointsChanged(int id, Object data) {
        // Event data is ignored; the counts are always re-read from the profile.
        refreshPoints();
    }

    private void bindOrderItem(int pos, SInstOrder order, TeacherAwardCell cell) {
        // The listener is replaced on each bind, so it always refers to the order and position
        // currently shown in this cell.
        cell.deliverButton.setOnClickListener((v) ->
                onOrderClick(order, pos, cell, v));
    }
}

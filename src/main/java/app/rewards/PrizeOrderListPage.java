/*
 * Lists the current user's prize orders, filtered by a status held in a static field. Every
 * instance shares that filter, and it survives recreating the page. onRootViewReady builds the
 * header columns first; the status column opens a sheet menu of the four statuses. It then builds
 * the status popup and the paged list, and loadPage queries orders for the current user and
 * status. Choosing a status or receiving ORDER_LIST_CHANGED resets the list and reloads it from
 * the first page. Each row's deliver button opens the order action menu for created orders and a
 * share dialog for done ones.
 */
package app.rewards;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.InstOrderListResponse;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import user.select.UserBoundDialog;
import user.select.UserProvider;

import resource.SkinUtils;

import tracking.ClickTracker;

import award.TeacherAwardCell;

import app.handler.Callback;

import ui.paging.CellPagedListView;

import ui.cell.CellActionListener;
import ui.cell.ItemSelectListener;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.score.OrderActionHelper;

import app.prize.dialog.SharePrizeDialog;

import app.dialog5.SpinnerPopupWindow;

import app.util.DefaultIconRes;

import review.EventCodes;

public class PrizeOrderListPage extends UserBoundDialog implements PagedLoader<SInstOrder>  {

    /**
     * Static, so the chosen filter carries over to the next PrizeOrderListPage.
     */
    private static eOrderStatus currentStatus = eOrderStatus.all;
    private CellPagedListView<SInstOrder, ListView, TeacherAwardCell> list;

    /**
     * statusLabels and statusValues are parallel arrays: index i of one names index i of the
     * other.
     */
    private String[] statusLabels = { SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_wwc), SkinUtils.getString(R.string.description_ywc), SkinUtils.getString(R.string.description_yqx) };
    private eOrderStatus[] statusValues = { eOrderStatus.all, eOrderStatus.created, eOrderStatus.done, eOrderStatus.cancel };
    private SpinnerPopupWindow statusMenu;

    /**
     * Built anew on each header click and anchored to the clicked header view.
     */
    private void buildStatusMenu(View anchorView) {
        SheetMenuDialog.SheetMenuBuilder menu = new SheetMenuDialog.SheetMenuBuilder();

        for (int index = 0; index < statusLabels.length; index++) {
            final int i = index;
            menu.addItem(statusLabels[index], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The status is parsed from the label text rather than read from statusValues.
                    // The list then reloads from the first page, and the clicked item's arrow is
                    // rotated back.
                    currentStatus = AppUtils.parseOrderStatus(statusLabels[i]);
                    list.resetAndLoad();

                    ListHeaderArrowUtils.rotateHeaderArrow(false, v);
                }
            });
        }
        // Dismissing the menu without a choice still rotates the header arrow back.
        menu.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderArrowUtils.rotateHeaderArrow(false, anchorView);
            }
        });

        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setTitleRes(180);
        menu.setActivityAndAnchor(this.getActivity(), anchorView);
        // Passes the index of the current status, as found by currentStatusIndex.
        menu.buildWithOffset(currentStatusIndex());
    }

    /**
     * Maps currentStatus back to its array index, so done gives 2. A status missing from
     * statusValues falls back to 0, the "all" entry.
     */
    private int currentStatusIndex() {
        for (int i = 0; i < statusValues.length; i++) {
            if (currentStatus.equals(statusValues[i]))
                return i;
        }

        return 0;
    }

    public PrizeOrderListPage(BaseActivity activity, UserProvider userProvider) {
        super(activity, userProvider);
    }

    private void setupList() {
        PullToRefreshListView refreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The page size is 20. This page loads the data, and TeacherAwardCell supplies the cells.
        list = new CellPagedListView<>(activity, this, TeacherAwardCell.getLoader(), refreshListView, 20);
        list.setItemSelectListener(new ItemSelectListener<SInstOrder>() {
            @Override
            public boolean onItemSelected(int position, SInstOrder selectedItem) {
                return false;
            }
        });

        list.setCellListener(new CellActionListener<SInstOrder, TeacherAwardCell>() {
            @Override
            public void onCellAction(final int position, final SInstOrder item, final TeacherAwardCell cell) {
                // The handler is set on every cell action and captures that row's position, item
                // and cell. Orders in any status other than created or done do nothing.
                cell.deliverButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        eOrderStatus s = item.orderStatus;
                        if (s == eOrderStatus.created) {
                            OrderActionHelper orderActionHelper = new OrderActionHelper(getActivity());
                            // Whether the order is delivered or cancelled, the list refreshes in
                            // place so the row shows its new status.
                            orderActionHelper.showOrderMenu(position, item, cell, new OrderActionHelper.OrderActionCallback() {
                                @Override
                                public void onDelivered() {
                                    list.refreshKeepPosition();
                                }

                                @Override
                                public void onCancel() {
                                    list.refreshKeepPosition();
                                }
                            });
                        } else if (s == eOrderStatus.done) {
                            SharePrizeDialog.PrizeShareInfo shareImageInfo = new SharePrizeDialog.PrizeShareInfo(item.snapshotUrl, item.title);
                            // A missing order user gives "-" as the name and an empty photo URL.
                            shareImageInfo.setUserName(item.user != null ? item.user.nickname : "-");
                            shareImageInfo.setUserPhotoUrl(item.user != null ? item.user.photourl : "");
                            SharePrizeDialog shareDialog = new SharePrizeDialog(getActivity(), shareImageInfo);
                            shareDialog.show();
                        }
                    }
                });
            }
        });

        list.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(102), SkinUtils.getString(R.string.nodata_message_header_no_record_for_applying_prize_yet), "");
        list.loadNextPage();
    }

    private void setupStatusMenu() {
        // The popup is 120 units wide, scaled by the app's dimension scaler, and lists the same
        // four labels.
        statusMenu = new SpinnerPopupWindow(getActivity(), AppBootstrap.appRuntime.dimenScaler.scaleX(120), 0, statusLabels);
        statusMenu.setAnimationStyle(0);

        statusMenu.setTextSizeRes(R.dimen.font_text_t5);

        statusMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClick(parent, view, position, id);
                applyStatus(position);
            }
        });
    }

    /**
     * The position must lie within statusValues. The popup's selected index is kept in step with
     * the filter before the reload.
     */
    private void applyStatus(int i) {
        currentStatus = statusValues[i];
        statusMenu.setSelectedIndex(i);
        list.resetAndLoad();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The check for null covers events that arrive before setupList has created the list.
        activity.registerCallback(EventCodes.ORDER_LIST_CHANGED, new Callback() {
            @Override
            public void onMessage(int messageId, Object param) {
                if (list != null) {
                    list.resetAndLoad();
                }
            }
        });

        // Header weights are 5, 7, 5, 4 and 4, so the goods column takes 7 of 25 parts.
        createHeaderText(SkinUtils.getString(R.string.description_djr), 5);
        createHeaderText(SkinUtils.getString(R.string.description_j_pin), 7);
        createHeaderText(SkinUtils.getString(R.string.description_sqsj), 5);
        createHeaderButton(SkinUtils.getString(R.string.description_z_tai), 4, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Rotates the arrow to open before the menu is built. The menu rotates it back
                // when an item is picked or it is dismissed.
                ListHeaderArrowUtils.rotateHeaderArrow(true, view);
                buildStatusMenu(view);

            }
        });

        createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 4);

        // The header must exist before setupList creates the content view and starts the first
        // load.
        setupStatusMenu();
        setupList();
    }

    @Override
    public void release2() {
        super.release2();

        // The guard covers a release before onRootViewReady has built the list.
        if (list != null) {
            list.onReady();
        }
    }

    @Override
    public void loadPage(int position, int pageSize, final ListCallback<SInstOrder> listCallback) {
        // Each page request uses the current user's id and the status filter at the moment of the
        // call. A failure reports null with a ServiceResult built from both the response and the
        // exception.
        ServiceRegistry.albumService.getUserOrders(currentUser().userId, currentStatus, position, pageSize, new ResponseCallback<InstOrderListResponse>() {
            @Override
            public void onResult(InstOrderListResponse instOrderListResponse, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getActivity(), instOrderListResponse, ex, SkinUtils.getString(R.string.message_tst_get_cover_award_history))) {

                    listCallback.onDataLoaded(instOrderListResponse.orders, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(instOrderListResponse, ex));
                }
            }
        });
    }
}

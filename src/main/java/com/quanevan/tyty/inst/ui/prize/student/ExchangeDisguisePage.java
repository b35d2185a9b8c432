/*
 * Fragment page that lists disguises the user can buy with points, in a three-column
 * pull-to-refresh grid under a style selector. Picking a style stores it in selectedStyle and
 * restarts the grid. loadPage then fetches products for that style 20 at a time. Each cell's
 * button either reports the item is already owned or runs a chain of steps: fetch the product
 * detail, show a price dialog, check the remaining points locally, call exchangeProduct, then
 * raise the saved profile's consumed points and post update events. onStop is overridden to reload
 * the grid, and the exchange callback calls it directly for that purpose.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.mall.model.Product;
import com.quanevan.service.mall.model.ProductDetailRsponse;
import com.quanevan.service.mall.model.ProductPrice;
import com.quanevan.service.mall.model.ProductResponse;
import com.quanevan.service.mall.model.ProductStyle;
import com.quanevan.service.mall.model.UserProductResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.points.cell.DisguiseCell;
import app.prize.dialog.PointChangeDialog;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import tracking.ClickTracker;

import review.EventCodes;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class ExchangeDisguisePage extends RightBaseFragment2 implements PagedLoader<Product>, CellRenderer<Product> {
    protected PagedListView<Product, GridView> pageLoader;
    DisguiseStyleDelegate styleDelegate;
    public PullToRefreshGridView gridView;
    /**
     * Null until the first style click, so the first grid load queries with a null style.
     */
    private String selectedStyle;
    private RecyclerView styleList;

    @Override
    public void bindCell(int index, View cell, final Product item) {
        // The cell view's tag is expected to hold the DisguiseCell holder whose widgets are filled
        // here.
        DisguiseCell cellTag = (DisguiseCell) cell.getTag();

        cellTag.disguiseImage.setDefaultAvatarDisguise(item.productImgUrl);
        cellTag.dateText.setVisibility(View.GONE);
        cellTag.titleText.setVisibility(View.VISIBLE);
        cellTag.titleText.setText(item.title);
        cellTag.subPointsText.setText(String.valueOf(item.point));

        // The button gets the blue active state only for items not yet owned. Its label switches
        // between the already-exchanged and exchange strings.
        ViewStyleHelper.setBlueButtonState(cellTag.actionButton, !item.hasProduct);
        cellTag.actionButton.setText(SkinUtils.getString(item.hasProduct ? R.string.button_changed_yet : R.string.button_d_huan));
        cellTag.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Owned items show a toast and send no request.
                if (!item.hasProduct) {

                    ServiceRegistry.paymentService.getProductDetail(item.productId, new ServiceCallback<ProductDetailRsponse>() {
                        @Override
                        public void onResult(ProductDetailRsponse result, Exception exception) {
                            if (ErrorHandler.handleResponse(getContext2(), result, exception, SkinUtils.getString(R.string.message_tst_get_detail), false, true)) {

                                // If the detail response has no product, no dialog opens and
                                // nothing is shown.
                                if(result.product != null) {
                                    PointChangeDialog.showPointChange(getContext2(), SkinUtils.getString(R.string.title_change_head_disguise), result.product.productImgUrl, result.product.productPrices, new PointChangeDialog.OnPriceSelectedListener() {
                                        @Override
                                        public void onPriceSelected(ProductPrice price) {
                                            // A null price means the dialog closed without a
                                            // choice, so nothing happens.
                                            if (price != null) {
                                                GetAchievementResponse userAchievementResponse = AppBootstrap.userSession.profile.userAchievement;
                                                if (userAchievementResponse != null) {
                                                    // Available points are totalPoints minus
                                                    // consumedPoints. For example, with 500 total and
                                                    // 320 consumed, 180 remain: a price of 150 goes
                                                    // ahead and a price of 200 shows the not-enough
                                                    // toast. If the profile has no achievement data,
                                                    // nothing happens at all.
                                                    if ((userAchievementResponse.totalPoints - userAchievementResponse.consumedPoints) >= price.point) {

                                                        ServiceRegistry.paymentService.exchangeProduct(price.productId, price.productPriceId, new ServiceCallback<UserProductResponse>() {
                                                            @Override
                                                            public void onResult(UserProductResponse userProductResponse, Exception e) {
                                                                // The message is built with the item title and
                                                                // handed to the error handler along with the
                                                                // response.
                                                                final String txt = String.format(SkinUtils.getString(R.string.message_tst_change_enq_s), item.title);
                                                                if (ErrorHandler.handleResponse(getContext2(), userProductResponse, e, txt, true, true)) {

                                                                    // Called here to reload the grid from the first
                                                                    // page, so the item now shows as owned.
                                                                    onStop();

                                                                    //update user points;
                                                                    MyProfile myProfile = AppBootstrap.userSession.profile;
                                                                    // Points are adjusted locally rather than refetched.
                                                                    // With 320 consumed and a price of 150,
                                                                    // consumedPoints becomes 470 and is saved with the
                                                                    // profile.
                                                                    int newPoints = myProfile.userAchievement.consumedPoints + price.point;
                                                                    myProfile.userAchievement.consumedPoints = newPoints;
                                                                    myProfile.save();

                                                                    // Both events are posted after the profile is saved,
                                                                    // so listeners that read it see the new point total.
                                                                    AppBootstrap.appRuntime.eventBus.post(EventCodes.POINTS_UPDATED, null);
                                                                    AppBootstrap.appRuntime.eventBus.post(EventCodes.PRODUCTS_UPDATED, null);

                                                                }
                                                            }
                                                        });

                                                    } else {
                                                        showLongToastRes(R.string.message_tst_point_not_enouch_to_exchange);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });

                } else {
                    showLongToast(SkinUtils.getString(R.string.message_tst_has_disgiuse));
                }
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // 设置bodyView.
        ViewStub stub = (ViewStub) findView3(R.id.container_stub);
        // The stub must be inflated before the lookups below, because the style list and grid
        // exist only inside the inflated layout.
        stub.setLayoutResource(R.layout.layout_disguise);
        stub.inflate();

        styleList = (RecyclerView) findView3(R.id.disguise_style_list_rv);
        // The listener reads pageLoader, which is assigned further down. It runs only on a click,
        // which comes after this method finishes.
        styleDelegate = new DisguiseStyleDelegate(getContext2(), styleList, new DisguiseStyleDelegate.StyleSelectListener() {
            @Override
            public void onStyleSelected(ProductStyle style) {
                selectedStyle = style.style;
                pageLoader.resetAndLoad();
            }
        });
        // Starts the style fetch. The grid below loads on its own with the initial null style.
        styleDelegate.refresh();

        gridView = (PullToRefreshGridView) findView3(R.id.prg_disguise);
        gridView.getRefreshableView().setVerticalSpacing(ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.grid_cell_divider_height));
        gridView.getRefreshableView().setNumColumns(3);
        // 20 is the page size, so loadPage gets counts of 20.
        pageLoader = new PagedListView<>(getContext2(), this, this, gridView, 20);
        pageLoader.loadNextPage();

        // Sets the icon and header shown when the grid has no items.
        pageLoader.showEmptyStateWithDesc(R.drawable.ls_default_dress_up_icon, SkinUtils.getString(R.string.nodata_message_header_no_disguise_yet), "");
    }

    @Override
    public void release2() {
        super.release2();

        // The delegate is released before the reference is dropped, so it also lets go of the
        // activity and its RecyclerView.
        if (styleDelegate != null) {
            styleDelegate.release();
            styleDelegate = null;
        }

        if (pageLoader != null) {
            pageLoader.onReady();
            pageLoader = null;
        }

        styleList = null;
        gridView = null;
    }

    @Override
    public void onStop() {
        // Resets the paging and reloads from the first page. This does nothing once release2 has
        // cleared pageLoader.
        if (pageLoader != null)
            pageLoader.resetAndLoad();
    }

    public ExchangeDisguisePage(BaseActivity context) {
        super(context);
    }

    @Override
    public Class<?> getCellClass() {
        return DisguiseCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        DisguiseCell cell = new DisguiseCell();
        return cell.createView(getLayoutInflater2(), parent);
    }

    /**
     * Cells need no work when they become visible or hidden.
     */
    @Override
    public void setCellVisible(View cell, boolean visibility) {

    }

    @Override
    public void loadPage(int start, int count, final ListCallback<Product> callback) {

        // start and count come from the PagedListView. selectedStyle narrows the query to the
        // chosen style.
        ServiceRegistry.paymentService.getProducts(selectedStyle, "", start, count, new ServiceCallback<ProductResponse>() {
            @Override
            public void onResult(ProductResponse result, Exception ex) {

                // On failure the pager gets a null list with a ServiceResult holding the
                // exception.
                if (ErrorHandler.handleResponse(getContext2(), result, ex, "", false, true)) {

                    callback.complete(result.products, null);
                } else {
                    callback.complete(null, new ServiceResult(ex));
                }
            }
        });
    }
}

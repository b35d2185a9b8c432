/*
 * Fragment page that lists the disguises the user owns, in a three-column pull-to-refresh grid
 * under the shared style selector. Each cell shows the title and expiry date, and its button puts
 * the disguise on or takes it off depending on item.dressed. Taking it off asks for confirmation,
 * calls dischargeDisguise and clears the profile's dress. Putting it on reuses PointChangeDialog
 * with no prices as a confirmation, calls useDisguise and stores the returned dress. Both paths
 * save the profile, post event 57 and call onStop, which reloads the grid so the button labels
 * update.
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
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.mall.model.MyProductResponse;
import com.quanevan.service.mall.model.ProductPrice;
import com.quanevan.service.mall.model.ProductStyle;
import com.quanevan.service.mall.model.UseDisguiseResponse;
import com.quanevan.service.mall.model.UserProduct;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.DateUtils;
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

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class OwnedDisguisePage extends RightBaseFragment2 implements PagedLoader<UserProduct>, CellRenderer<UserProduct> {
    protected PagedListView<UserProduct, GridView> pageLoader;
    public PullToRefreshGridView gridView;
    DisguiseStyleDelegate styleDelegate;
    /**
     * Null until a style is clicked, so the first load of owned products passes a null style.
     */
    private String selectedStyle;
    private RecyclerView styleList;

    @Override
    public void bindCell(int index, View cell, final UserProduct item) {
        DisguiseCell cellTag = (DisguiseCell) cell.getTag();

        cellTag.disguiseImage.setDefaultAvatarDisguise(item.productImgUrl);
        cellTag.titleText.setVisibility(View.GONE);
        cellTag.dateText.setVisibility(View.VISIBLE);
        // Points do not apply to owned items. The title goes into pointsLabel while titleText
        // stays hidden.
        cellTag.subPointsText.setVisibility(View.GONE);

        cellTag.pointsLabel.setText(item.title);
        // The expiry date is formatted as yyyy/MM/dd and placed into the deadline string.
        cellTag.dateText.setText(String.format(SkinUtils.getString(R.string.description_deadline_enq_s), DateUtils.dateOnlyFormatter.format(item.expiringDate, "yyyy/MM/dd")));

        SkinUtils.setViewBackground(cellTag.actionButton, R.drawable.background_prize_short);
        // The label reflects the current dressed flag. A change shows only after the reload
        // triggered by onStop.
        cellTag.actionButton.setText(SkinUtils.getString(item.dressed ? R.string.button_discharge : R.string.button_use));
        cellTag.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                if (item.dressed) {
                    // Confirmation dialog with cancel and confirm labels. The listener passed here
                    // sends the discharge request.
                    MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.title_discharge_disguise),
                            String.format(SkinUtils.getString(R.string.message_dig_confirm_discharge_disguise), item.title),
                            SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding),
                            new MessageDialog.ClickListener() {
                                @Override
                                public void onClick(View view) {

                                    ServiceRegistry.paymentService.dischargeDisguise(item.productId, new ServiceCallback<ServiceResponse>() {
                                        @Override
                                        public void onResult(ServiceResponse result, Exception ex) {

                                            final String txt = String.format(SkinUtils.getString(R.string.message_tst_discharge_enq_s), item.title);

                                            // Local state changes only when the error handler
                                            // accepts the response, which also shows the formatted
                                            // message.
                                            if (ErrorHandler.handleResponse(getContext2(), result, ex, txt, true, true)) {
                                                //clear user disguise;
                                                MyProfile myProfile = AppBootstrap.userSession.profile;

                                                // Clears the dress locally and saves it so the
                                                // profile matches the server without a refetch.
                                                myProfile.dress = null;
                                                myProfile.save();

                                                // Posted after the profile is saved, with the same
                                                // code as the use path.
                                                AppBootstrap.appRuntime.eventBus.post(57, null);

                                                // Reloads the grid so the item's button changes from
                                                // discharge to use.
                                                onStop();
                                            }
                                        }
                                    });
                                }
                            });
                } else {

                    // Passing null prices makes the dialog a plain confirmation. The price handed
                    // back to the listener is ignored.
                    PointChangeDialog.showPointChange(getContext2(), SkinUtils.getString(R.string.title_use_head_disguise), item.productImgUrl, null, new PointChangeDialog.OnPriceSelectedListener() {
                        @Override
                        public void onPriceSelected(ProductPrice price) {
                            ServiceRegistry.paymentService.useDisguise(item.productId, new ServiceCallback<UseDisguiseResponse>() {
                                @Override
                                public void onResult(UseDisguiseResponse res, Exception e) {

                                    final String txt = String.format(SkinUtils.getString(R.string.message_tst_use_disgiuse_enq_s), item.title);


                                    if (ErrorHandler.handleResponse(getContext2(), res, e, txt, true, true)) {

                                        Dress dress = res.dress;
                                        // If the call succeeds but returns no dress, the profile
                                        // stays as it was and the grid is not reloaded.
                                        if (dress != null) {
                                            //update user disguise;
                                            MyProfile myProfile = AppBootstrap.userSession.profile;

                                            // Replaces any dress already on the profile, so only
                                            // the latest choice is kept locally.
                                            myProfile.dress = dress;
                                            myProfile.save();

                                            AppBootstrap.appRuntime.eventBus.post(57, null);

                                            onStop();
                                        }

                                    }
                                }
                            });
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // 设置bodyView.
        ViewStub stub = (ViewStub) findView3(R.id.container_stub);
        stub.setLayoutResource(R.layout.layout_disguise);
        stub.inflate();

        styleList = (RecyclerView) findView3(R.id.disguise_style_list_rv);
        styleDelegate = new DisguiseStyleDelegate(getContext2(), styleList, new DisguiseStyleDelegate.StyleSelectListener() {
            @Override
            public void onStyleSelected(ProductStyle style) {
                selectedStyle = style.style;
                // As on the exchange page, a style change resets the list and loads from the
                // first page.
                pageLoader.resetAndLoad();
            }
        });
        // Starts the style fetch. The grid loads separately below with the initial null style.
        styleDelegate.refresh();

        gridView = (PullToRefreshGridView) findView3(R.id.prg_disguise);
        gridView.getRefreshableView().setVerticalSpacing(ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.grid_cell_divider_height));
        // Three columns, the same as the exchange page, since both pages inflate the same layout.
        gridView.getRefreshableView().setNumColumns(3);
        // Page size 20, passed to loadPage as count.
        pageLoader = new PagedListView<>(getContext2(), this, this, gridView, 20);
        pageLoader.loadNextPage();

        // Header shown when the user owns no disguise for the current style.
        pageLoader.showEmptyStateWithDesc(R.drawable.ls_default_dress_up_icon, SkinUtils.getString(R.string.nodata_message_header_no_disguise_yet), "");
    }

    @Override
    public void release2() {
        super.release2();

        // Releasing the delegate first lets it drop its activity and RecyclerView references
        // before this page forgets it.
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
        // Reloads from the first page. Both the discharge and use callbacks call it for that
        // purpose. It does nothing after release2.
        if (pageLoader != null)
            pageLoader.resetAndLoad();
    }

    public OwnedDisguisePage(BaseActivity context) {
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

    @Override
    public void setCellVisible(View cell, boolean visibility) {

    }


    @Override
    public void loadPage(int start, int count, final ListCallback<UserProduct> callback) {

        // Fetches the user's own products for the chosen style, with start and count supplied by
        // the pager.
        ServiceRegistry.paymentService.getMyProducts(selectedStyle, "", start, count, new ServiceCallback<MyProductResponse>() {
            @Override
            public void onResult(MyProductResponse res, Exception ex) {
                if (ErrorHandler.handleResponse(getContext2(), res, ex, "", false, true)) {

                    callback.complete(res.userProducts, null);
                } else {
                    // On failure the pager gets a null list and the wrapped exception.
                    callback.complete(null, new ServiceResult(ex));
                }
            }
        });
    }
}

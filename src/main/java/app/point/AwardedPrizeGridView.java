/*
 * Shows the prizes the signed-in user has been awarded, as a paged pull-to-refresh grid. The class
 * is its own page loader and its own cell renderer. The pager calls loadPage, which asks the album
 * service for one page of prizes and passes the result or the error back through the ListCallback.
 * Cells come from createCellView and are filled in by bindCell. Tapping a cell's action button
 * opens a share dialog for that prize.
 */
package app.point;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.PrizeListResponse;
import com.quanevan.service.social.model.SPrize;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.device.SizeUtils;
import app.points.cell.PrizeCell;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.util.DefaultIconRes;
import app.util2.ScreenUtils;
import app.prize.dialog.SharePrizeDialog;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

public class AwardedPrizeGridView extends RightBaseFragment2 implements PagedLoader<SPrize>, CellRenderer<SPrize> {

    public PullToRefreshGridView prizeGrid;
    protected PagedListView<SPrize, GridView> prizeLoader;

    private void initGrid(){
        prizeGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);


        // Column count: in QiPei mode it follows the device (phone 2, otherwise 4); otherwise it
        // follows the app orientation (portrait 2, landscape 4).
        if (AppBootstrap.isQiPei()) {
            prizeGrid.getRefreshableView().setNumColumns(ScreenUtils.isPhone(getContext2())?2:4);
        } else {
            prizeGrid.getRefreshableView().setNumColumns(AppBootstrap.isPortraitApp()?2:4);
        }
        if (AppBootstrap.isPortraitApp()) {
            // Portrait only: a scaled top gap and item spacing. Clip-to-padding is turned off so
            // rows scroll through the top padding rather than being cut off at it.
            prizeGrid.getRefreshableView().setPadding(0, SizeUtils.scaleWidth(10),0, 0);
            prizeGrid.getRefreshableView().setClipToPadding(false);

            prizeGrid.getRefreshableView().setVerticalSpacing(SizeUtils.scaleWidth(5));
            prizeGrid.getRefreshableView().setHorizontalSpacing(SizeUtils.scaleHeight(5));
        }

        // This object is passed as both the loader and the renderer, so the pager calls back into
        // loadPage, createCellView and bindCell.
        prizeLoader = new PagedListView<>(getContext2(), this, this, prizeGrid, 20);
        {
            // The empty state is set up before the first load, so it is ready if the first page
            // comes back empty.
            prizeLoader.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(102), R.string.nodata_message_header_no_prize_claimed_yet, R.string.nodata_message_content_no_prize_claimed_yet);
        }

        prizeLoader.loadNextPage();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initGrid();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        View view = new PrizeCell().createView(getLayoutInflater2(), parent);
        return view;
    }

    @Override
    public void bindCell(int cellIndex, View view, final SPrize prize) {
        // The view's tag is cast to PrizeCell without a check; a view whose tag is anything else
        // throws ClassCastException here.
        PrizeCell cell = (PrizeCell) view.getTag();
        cell.bindData(cellIndex, prize, false);

        // The listener captures this cell's prize, so each rebind replaces the previous listener
        // with one for the new data.
        cell.actionButton.setOnClickListener(v -> {
            onPrizeClicked(prize, v);
        });
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SPrize> listCallback) {
        // Always loads the prizes of the user in the current session profile; pageIndex and
        // pageSize are passed on unchanged.
        ServiceRegistry.albumService.getPrizes(AppBootstrap.userSession.profile.userId, pageIndex, pageSize, (response, exception) -> {
            onPrizesLoaded(listCallback, response, exception);
        });
    }

    private void onPrizesLoaded(final ListCallback<SPrize> listCallback, final PrizeListResponse response, final Exception exception){
        // A true result is treated as success and hands the prize list to the pager. Otherwise the
        // pager gets null data and a ServiceResult built from the exception alone.
        if(ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_get_cover_award))) {
            listCallback.onDataLoaded(response.prizes, null);
        }
        else {
            listCallback.onDataLoaded(null, new ServiceResult(exception));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return PrizeCell.class;
    }

    public AwardedPrizeGridView(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void release2() {
        // The base teardown runs first. The pager is then notified and cleared, so a second
        // release2 call skips it.
        super.release2();

        if(null != prizeLoader) {
            prizeLoader.onReady();
            prizeLoader = null;
        }
    }

    private void onPrizeClicked(final SPrize prize, final View view) {
        ClickTracker.onClick(view);
        // The share dialog is given the prize's snapshot URL and title.
        SharePrizeDialog.PrizeShareInfo shareInfo = new SharePrizeDialog.PrizeShareInfo(prize.snapshotUrl, prize.title);
        new SharePrizeDialog(getContext2(), shareInfo).show();
    }
}

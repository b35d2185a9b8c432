/*
 * Shows book papers from the share service, under the "Hmketang_Book" key, in a three-column
 * pull-to-refresh grid loaded page by page. onRootViewReady creates the launcher and a
 * PagedListView that calls back into loadPage for data and into createCellView/bindCell for cells,
 * so the page acts as both loader and renderer. Tapping a cell first asks BookShowLauncher to load
 * the book and only then opens HaiMaBookActivity. When that activity finishes, the grid is
 * refreshed, and reloaded from the first page on success. openMall separately opens a mall page
 * for the same key.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import resource.SkinUtils;

import app.exchange.BookShowLauncher;

import app.helper.ClickThrottle;
import app.helper.ViewStyleHelper;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.subview.LayoutSubview;

import tracking.ClickTracker;

public class BookDownloadGridPage extends LayoutSubview implements PagedLoader<Paper>, CellRenderer<Paper> {
    /**
     * Created in onRootViewReady; cell click handlers use it, so it is null until the root view is
     * ready.
     */
    private BookShowLauncher downloader;
    private PagedListView<Paper, GridView> pagedList;

    public BookDownloadGridPage(BaseActivity activity) {
        super(activity, R.layout.gridview_base);
    }

    /**
     * ClickThrottle.tryClick drops repeated taps; forTest is forwarded to getActiveUrl to pick the
     * URL, and the mall's result is ignored.
     */
    public void openMall(boolean forTest) {
        if (ClickThrottle.tryClick()) {
            String url = SuperExchangeBase.getActiveUrl(forTest, getContext2().getApplicationContext(), "Hmketang_Book", "");
            MallActivity.startWithUrl(getContext2(), url, "", new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        }
    }

    /**
     * Clears the loaded pages and fetches again from the start; calling it before onRootViewReady
     * would hit a null pagedList.
     */
    public void reload() {
        pagedList.resetAndLoad();
    }

    @Override
    public void bindCell(int position, View cellView, final Paper anItem) {
        // Expects the cell's tag to be a HaiMaBookCellHolder, as made through createCellView; any
        // other tag throws ClassCastException.
        HaiMaBookCellHolder bookHolder = (HaiMaBookCellHolder) cellView.getTag();
        bookHolder.bind(position, anItem, false);

        // Cells are recycled, so the listener is replaced on every bind to capture the item now
        // shown at this position.
        bookHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The book must load before the reader opens; on failure the user only gets a
                // toast and stays on the grid.
                downloader.loadBookForPaper(anItem, new ResultCallback<BookModel>() {
                    @Override
                    public void onResult(boolean success, BookModel bookModel) {
                        if (success) {
                            HaiMaBookActivity.start(activity, anItem, eActiveOrigin.paidBook, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    // Cell state is redrawn after every return from the reader,
                                    // while a full reload happens only when the reader reports
                                    // success.
                                    pagedList.notifyDataChanged();
                                    if (success) {
                                        reload();
                                    }
                                }
                            });
                        } else {
                            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        // Must exist before any cell is bound and clicked, which is why it is built before the
        // paged list starts loading.
        this.downloader = new BookShowLauncher(getContext2());

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) findView(R.id.base_gridview);
        // Only pull-down refresh is enabled here; loading further pages is left to PagedListView.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshGridView.getRefreshableView().setNumColumns(3);
        pullToRefreshGridView.getRefreshableView().setVerticalSpacing(ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.grid_cell_divider_height));
        // Side padding is a fixed 60 raw pixels, unlike the vertical spacing above, which is
        // scaled from a dimension resource.
        pullToRefreshGridView.getRefreshableView().setPadding(60, 0, 60, 0);
        pullToRefreshGridView.getRefreshableView().setVerticalScrollBarEnabled(false);

        pagedList = new PagedListView<>(getContext2(), this, this, pullToRefreshGridView, -1);
        // Starts the first page request, which ends up in loadPage.
        pagedList.loadNextPage();
    }

    @Override
    public Class<?> getCellClass() {
        return HaiMaBookCellHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        HaiMaBookCellHolder holder = new HaiMaBookCellHolder();
        return holder.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void loadPage(int currentPage, int dataCountPerPage, final ListCallback<Paper> piPagedList) {
        // Page index and size come straight from PagedListView.
        ServiceRegistry.shareService.getPapers("Hmketang_Book", currentPage, dataCountPerPage,
                new ServiceCallback<PapersResponse>() {
                    @Override
                    public void onResult(PapersResponse ret, Exception ex) {
                        // When handleResponse accepts the response, ret.papers is handed on as is;
                        // otherwise the list gets an error result built from ex.
                        if (ErrorHandler.handleResponse(activity, ret, ex, SkinUtils.getString(R.string.message_tst_hqmfkt), false, true)) {
                            piPagedList.onDataLoaded(ret.papers, null);
                        } else {
                            piPagedList.onDataLoaded(null, new ServiceResult(ex));
                        }
                    }
                });
    }
}

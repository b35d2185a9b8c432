/*
 * Shows a fixed list of papers as a five-column grid of share cells, inflating its own layout and
 * feeding the paged list view from memory instead of from a service. onRootViewReady styles the
 * grid, creates the share helper and the loader, then asks for the first page. loadPage converts
 * each paper to a share, and bindCell wires each cell's click to open its share through the
 * helper. release2 clears the helper after the base release.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.BookItemHolder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.subview.LayoutSubview;

/**
 * Share grid fragment
 *
 */
public class ShareGridFragment extends LayoutSubview implements PagedLoader<SShare>, CellRenderer<SShare> {

    /**
     * Given at construction and read again on every loadPage, so it is the grid's only data
     * source.
     */
    private List<Paper> papers;

    protected PaperShareHelper adapter;
    private PagedListView<SShare, GridView> shareLoader;

    public ShareGridFragment(BaseActivity activity, List<Paper> papers) {
        super(activity, R.layout.gridview_base);
        this.papers = papers;
    }

    private void onItemClick(SShare share, View view) {
        ClickTracker.onClick(view);

        adapter.openShare(share, false);
    }

    @Override
    protected void onRootViewReady() {
        adapter = new PaperShareHelper(getContext2());
        PullToRefreshGridView gridView = (PullToRefreshGridView) findView3(R.id.base_gridview);
        // Pull-to-refresh is allowed only from the top edge.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.getRefreshableView().setNumColumns(5);
        gridView.getRefreshableView().setVerticalSpacing(ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.grid_cell_divider_height));//设置两行的间距
        // Horizontal padding is in raw pixels, not scaled like the row spacing above.
        gridView.getRefreshableView().setPadding(60, 0, 60, 0);
        gridView.getRefreshableView().setVerticalScrollBarEnabled(false);
        // loadPage ignores its index and size arguments, so the whole list arrives in one call
        // whatever is passed here.
        shareLoader = new PagedListView<>(getContext2(),this, this, gridView, -1);
        shareLoader.loadNextPage();
    }

    @Override
    public void release2() {
        super.release2();
        adapter = null;
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        LayoutInflater inflater = getContext2().getLayoutInflater();
        return BookItemHolder.createDefaultView(inflater, parent);
    }

    @Override
    public void bindCell(int index, View view, SShare share) {
        // The tag must be the holder made by createDefaultView; any other tag fails the cast.
        BookItemHolder viewHolder = (BookItemHolder) view.getTag();
        viewHolder.bind(index, share, false);
        // The listener is reset on each bind so a recycled cell opens the share it now shows.
        viewHolder.childLayout.setOnClickListener((v) -> onItemClick(share, v));
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void loadPage(int currPage, int pageSize, ListCallback<SShare> callback) {
        // Each call builds a fresh list from papers, so a refresh returns the same items again.
        List<SShare> shares = new ArrayList<>();
        if (papers != null) {
            for (Paper paper : papers) {
                shares.add(paper.toShare());
            }
            callback.onDataLoaded(shares, null);
        }
    }
}

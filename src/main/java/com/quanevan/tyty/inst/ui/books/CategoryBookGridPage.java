/*
 * Shows book shares in a three-column pull-to-refresh grid, taken either from a fixed list of
 * papers given at construction or from a category fetched page by page through the school service.
 * onRootViewReady configures the grid and starts a PagedListView that calls loadPage for data and
 * bindCell for cells. Tapping a cell records the click and opens the share through
 * BookActionHelper. setCategory switches the source to a category and reloads.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.subview.LayoutSubview;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类下的作品展示
 */
public class CategoryBookGridPage extends LayoutSubview implements PagedLoader<SShare>, CellRenderer<SShare> {

    /**
     * Used only while category is null; only the first constructor sets it.
     */
    private List<Paper> papers;     // 作品
    private LSCategory category;     // 分类

    private PagedListView<SShare, GridView> listHelper;
    protected BookActionHelper bookAdapter;

    public CategoryBookGridPage(BaseActivity activity, List<Paper> papers) {
        super(activity, R.layout.gridview_base);
        this.papers = papers;
    }

    /**
     * Each constructor sets exactly one source and leaves the other null.
     */
    public CategoryBookGridPage(BaseActivity activity, LSCategory category) {
        super(activity, R.layout.gridview_base);
        this.category = category;
    }

    /**
     * Must be called after onRootViewReady, because listHelper is created there.
     */
    public void setCategory(LSCategory ca) {
        this.category = ca;
        this.listHelper.reload();
    }


    @Override
    protected void onRootViewReady() {
        bookAdapter = new BookActionHelper(getContext2());
        PullToRefreshGridView gridView = (PullToRefreshGridView) findView3(R.id.base_gridview);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置Mode
        gridView.getRefreshableView().setNumColumns(3);
        gridView.getRefreshableView().setVerticalSpacing(ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.grid_cell_divider_height));
        // This padding is in raw pixels, unlike the scaled spacing above.
        gridView.getRefreshableView().setPadding(60, 0, 60, 0);
        gridView.getRefreshableView().setVerticalScrollBarEnabled(false);

        listHelper = new PagedListView<>(getContext2(), this, this, gridView, -1);
        listHelper.load();
    }

    @Override
    public void release2() {
        super.release2();
        this.bookAdapter = null;
    }

    /**
     * Fills the list created by loadPage when the handler accepts the response and papers exist.
     * Otherwise it reports an error result built from the response, or from the exception when the
     * response is null. Either way onDataLoaded is called once.
     */
    private void handleCategoryResponse(List<SShare> shareList, ListCallback listCallback, PapersResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.message_tst_get_book))) {
            if (resp.papers != null) {
                for (Paper group : resp.papers) {
                    shareList.add(group.toShare());
                }

                listCallback.onDataLoaded(shareList, null);
                return;
            }
        }
        if (resp != null) {
            listCallback.onDataLoaded(null, new ServiceResult(resp));
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    @Override
    public void loadPage(int startIndex, int pageSize, ListCallback<SShare> listCallback) {
        // A category takes priority over the fixed papers. The fixed list ignores startIndex and
        // pageSize and is delivered whole. With neither source set, no callback is made.
        List<SShare> shareList = new ArrayList<>();
        if (category != null) {
            ServiceRegistry.schoolService.getCategoryPapers(category.id, startIndex, pageSize, "", (PapersResponse resp, Exception ex) -> {
                handleCategoryResponse(shareList, listCallback, resp, ex);
            });
        }else{

            if(papers!=null){
                for (Paper group : papers) {
                    shareList.add(group.toShare());
                }
                listCallback.onDataLoaded(shareList, null);
            }
        }

    }

    @Override
    public void bindCell(int i, View view, SShare sShare) {
        AmuseItemHolder holder = (AmuseItemHolder) view.getTag();
        holder.bind(i, sShare, false);
        // The listener is set again on every bind because cells are reused, so it must open the
        // share now shown rather than one bound earlier.
        holder.container.setOnClickListener(v -> onBookMenuClick(sShare, v));
    }

    @Override
    public Class<?> getCellClass() {
        return AmuseItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup cellParent) {
        AmuseItemHolder holder = new AmuseItemHolder();
        return holder.createView(getLayoutInflater2(), cellParent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    private void onBookMenuClick(SShare share, View anchor) {
        // The tap is recorded before the share opens.
        ClickTracker.onClick(anchor);
        bookAdapter.openShare(share, false);
    }
}

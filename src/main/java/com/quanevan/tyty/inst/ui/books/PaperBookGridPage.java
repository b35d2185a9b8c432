/*
 * Lists papers matching a search type (books by default) and a category code in a three-column
 * pull-to-refresh grid, 20 per page. onRootViewReady adds a title header, builds the grid and a
 * PagedListView with this fragment as both loader and renderer. The PagedListView fetches pages
 * through loadPage, which queries schoolService.searchPapers. Selecting an item opens the share UI
 * through PaperShareHelper.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.util.DefaultIconRes;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import recommend.RecommendPaperHolder;

public class PaperBookGridPage extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {
    /**
     * Public and read on every loadPage call, so changing it affects the pages fetched afterwards.
     */
    public eSearchType searchType = eSearchType.book;

    PagedListView<Paper, GridView> pagedLoader;
    private String searchKeyword;
    private String categoryCode;

    /**
     * Built in onRootViewReady before the selection listener is set, so the listener always finds
     * it.
     */
    protected PaperShareHelper shareHelper;

    public PaperBookGridPage(BaseActivity activity, String searchKeyword, String categoryCode) {
        super(activity);
        this.searchKeyword = searchKeyword;
        this.categoryCode = categoryCode;
    }

    @Override
    public void bindCell(int position, View cell, Paper anItem) {
        // Checked with instanceof, so a cell whose tag is not a RecommendPaperHolder is left
        // unbound rather than throwing.
        Object holder = cell.getTag();
        if (holder instanceof RecommendPaperHolder) {
            RecommendPaperHolder bookHolder = (RecommendPaperHolder) holder;
            bookHolder.bind(position, anItem, false);
        }

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addHeaderView(new HeaderTitleFragment());
        // The base fragment builds the content view for the requested style; it is cast to reach
        // the inner GridView.
        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        pullToRefreshGridView.getRefreshableView().setNumColumns(3);

        shareHelper = new PaperShareHelper(getContext2());

        // Requests 20 papers per page; the first request starts at once.
        pagedLoader = new PagedListView<>(getContext2(), this, this, pullToRefreshGridView, 20);
        pagedLoader.loadNextPage();
        pagedLoader.setItemSelectListener(new ItemSelectListener<Paper>() {
            @Override
            public boolean onItemSelected(int index, Paper paper) {
                // Turns the paper into a share object and opens the share UI for it.
                shareHelper.openShare(paper.toShare(),true);
                return false;
            }
        });

        // Sets the empty state shown when no papers come back: an icon, a
        // no-content-for-this-category message, an empty subtitle, the main colour and the t2 text
        // size.
        pagedLoader.showEmptyStateWithText(
                DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category),
                "", SkinUtils.getColor(R.color.ls_new_color_main),
                R.dimen.font_text_t2);
    }


    @Override
    public Class<?> getCellClass() {
        return RecommendPaperHolder.class;
    }

    /**
     * Adds nothing beyond the base release.
     */
    @Override
    public void release2() {
        super.release2();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        RecommendPaperHolder holder = new RecommendPaperHolder();
        return holder.createView(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void loadPage(int currentPage, int dataCountPerPage, final ListCallback<Paper> piPagedList) {
        // The search keyword argument is always sent as an empty string; only searchType and
        // categoryCode filter the results.
        ServiceRegistry.schoolService.searchPapers(searchType, categoryCode, "", currentPage, dataCountPerPage, new ServiceCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse ret, Exception ex) {
                // Only a success with a non-null papers list returns early; a success with null
                // papers falls through and is reported as an error built from ret.
                if (ErrorHandler.handleErrorInActivity(ret, ex, "")) {
                    // 成功
                    if (ret.papers != null) {
                        piPagedList.onDataLoaded(ret.papers, null);
                        return;
                    }
                }
                // Prefers the response for the error result, using the exception only when no
                // response arrived.
                if (ret != null) {
                    piPagedList.onDataLoaded(null, new ServiceResult(ret));
                } else {
                    piPagedList.onDataLoaded(null, new ServiceResult(ex));
                }

            }
        });

    }
}

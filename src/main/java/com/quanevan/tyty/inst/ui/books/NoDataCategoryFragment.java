/*
 * A tab fragment whose pull-to-refresh grid never gets items, so it ends up showing its
 * empty-state message. It serves as its own page loader and cell renderer, and its loader answers
 * each page request with no data. onCreateView has to run its steps in order: it builds the
 * state-view helper, then the grid from that helper, then the paged wrapper, and only after that
 * asks for the first page. The search button switches a stored keyword on or off through an input
 * dialog and then calls reloadData.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.TabFragment;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightViewStubs;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;
import app.util.DefaultIconRes;

public class NoDataCategoryFragment extends TabFragment implements PagedLoader<Paper>, CellRenderer<Paper> {

    protected ColorFiltButton filterButton;
    protected SearchButton searchButton;
    protected String searchKeyword = null;
    /**
     * Assigned in onCreateView; createPullToRefreshView reads it, so that method must not run
     * before the helper exists.
     */
    private RightViewStubs stateViewHelper;
    private String title;
    public PullToRefreshGridView gridView;
    public PagedListView<Paper, GridView> pagedGridView;


    /**
     * Forwards the refresh flag to the paged grid; before onCreateView has built it the call is
     * ignored.
     */
    @Override
    public void setRefreshing(boolean status) {
        if (pagedGridView != null) {
            pagedGridView.updateAdapterFlag(status);
        }
    }

    /**
     * Builds the content view through the helper and takes the helper's clear-all and search
     * buttons from it; if the helper supplies no search button, no search handling is attached.
     */
    public PullToRefreshAdapterViewBase createPullToRefreshView(iRightBaseViewListener.eContentStyle style) {
        PullToRefreshAdapterViewBase pullToRefreshView = stateViewHelper.createDefaultContentView(style);
        filterButton = stateViewHelper.getClearAllButton();
        searchButton = stateViewHelper.getSearchButton();
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The first tap opens the input dialog, and only confirming it marks the
                    // button as searched and stores the keyword; a tap while searched cancels and
                    // sets the keyword back to null. Both paths end in reloadData.
                    if (searchButton.isSearched == false) {
                        new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String content) {
                                searchButton.setIsSearched();
                                searchKeyword = content;
                                reloadData();
                            }
                        }).show();
                    } else {
                        searchButton.setCancellSearch();
                        searchKeyword = null;
                        reloadData();
                    }
                }

            });
        }
        return pullToRefreshView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_data, container, false);

        stateViewHelper = new RightViewStubs(getBaseActivity(), view);
        // getArguments() must be non-null here; a missing "title" entry falls back to an empty
        // string, and the title view is hidden right after anyway.
        title = getArguments().getString("title", "");
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setVisibility(View.GONE);


        // The cast holds only because the ePullToRefreshGrid style is requested; another style
        // would need another view type.
        gridView = (PullToRefreshGridView) createPullToRefreshView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // This fragment is passed as both the page loader and the cell renderer, with a page size
        // of 20.
        pagedGridView = new PagedListView<Paper, GridView>(getBaseActivity(), this, this, gridView, 20);

        // The empty state is configured before the first load so it is in place when the empty
        // result comes back.
        pagedGridView.showEmptyStateWithText(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share),
                "", SkinUtils.getColor(R.color.ls_new_color_main), R.dimen.font_text_t2);


        pagedGridView.loadNextPage();

        return view;
    }

    // This page has no content, so every request completes with an empty result.
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<Paper> callback) {
        callback.onDataLoaded(null, null);
    }

    /**
     * No page ever holds items, so the renderer supplies no cell class, no cell view and no
     * binding.
     */
    @Override
    public Class<?> getCellClass() {
        return null;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindCell(int position, View cellView, Paper paper) {
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
    }


    public void reloadData() {

    }
}

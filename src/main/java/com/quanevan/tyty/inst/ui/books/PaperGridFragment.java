/*
 * Shows papers in a pull-to-refresh grid under a header, with the paged list view using this
 * fragment as both its page loader and its cell renderer. All setup happens once the root view
 * exists: the header, then the grid content view, then a loader with 20 items per page and an
 * empty-state placeholder carrying the title, and last the first page request.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class PaperGridFragment extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {
    private String categoryId;
    private String title;
    public PagedListView<Paper, GridView> pageLoader;
    public PullToRefreshGridView pullToRefreshGrid;

    public PaperGridFragment(BaseActivity activity, String categoryId, String title) {
        super(activity);
        this.categoryId = categoryId;
        this.title = title;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The header is built from categoryId, while title is used only for the empty-state text
        // set below.
        addHeaderView(new HeaderTitleFragment(categoryId));
        pullToRefreshGrid = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);

        // The two this arguments supply loadPage and the cell callbacks, and 20 is the page size
        // handed back to loadPage as pageSize.
        pageLoader = new PagedListView<>(getContext2(), this, this, pullToRefreshGrid, 20);
        pageLoader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, title, "");
        // Loading starts only after the loader and its empty state exist, so the first result
        // finds both in place.
        pageLoader.loadNextPage();
    }

    @Override
    public void loadPage(int currPage, int pageSize, ListCallback<Paper> callback) {
        callback.onDataLoaded(null, null);
    }

    @Override
    public Class<?> getCellClass() {
        return null;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindCell(int index, View cell, Paper paper) {

    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }
}

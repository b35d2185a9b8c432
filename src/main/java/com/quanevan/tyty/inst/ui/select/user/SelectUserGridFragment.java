/*
 * Shows a pull-to-refresh grid of users, four per row, whose pages come from an injected
 * PagedLoader and whose taps go to a UserSelectListener. The fragment is the CellModel for its own
 * PagedListView. It supplies the cell class, builds and binds UserGridCell views, forwards page
 * requests unchanged to the loader, and passes each selected user to the listener. The first page
 * is requested once the root view is ready.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.zhy.autolayout.AutoConstraintLayout;

import callback.BooleanFinishListener;

import ui.cell.Cell;

import app.helper.ViewStyleHelper;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;

import ui.subview.LayoutSubview;

public class SelectUserGridFragment extends LayoutSubview
        implements CellModel<SUser> {
    private PagedListView<SUser, GridView> gridLoader;
    private PagedLoader<SUser> dataSource;
    private UserSelectListener selectionHandler;
    private String title;

    /**
     * Only stores its arguments and does no view work, so all view setup waits for
     * onRootViewReady.
     */
    public SelectUserGridFragment(BaseActivity activity, PagedLoader<SUser> dataSource,
                                  UserSelectListener selectionHandler, String title) {
        super(activity, R.layout.fragment_single_pulltorefresh_grid);
        this.dataSource = dataSource;
        this.selectionHandler = selectionHandler;
        this.title = title;
    }

    @Override
    protected void onRootViewReady() {

        // A null or empty title leaves the header as the layout defines it. Otherwise the header
        // is made visible with its control button hidden and the title text set.
        if (!TextUtils.isEmpty(title)) {

            AutoConstraintLayout header = findView(R.id.title_view);
            header.findViewById(R.id.control_btn).setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);

            TextView tvTitle = findView(R.id.single_title);
            tvTitle.setText(title);
        }

        // initialize paged list view
        PullToRefreshGridView gridView = (PullToRefreshGridView) rootView.findViewById(R.id.single_pulltorefresh_grid);
        View loadView = findView(R.id.pulltorefresh_container);
        // The column count is fixed, so each loaded page wraps into rows of four users.
        gridView.getRefreshableView().setNumColumns(4);
        // This fragment is handed in as the CellModel, so the grid's cells and pages are produced
        // through the overrides below.
        gridLoader = new PagedListView<>(getContext(), this, gridView, 20);
        // Requests the first page as soon as the views exist.
        gridLoader.loadNextPage();

        ViewStyleHelper.applyTypefaceRecursive(getContext(), gridView);
    }

    @Override
    public void bindCell(int position, View convertView, SUser model) {
        // The cast expects the tag placed on views built by createCellView. A view carrying
        // another tag type throws ClassCastException.
        UserGridCell tag = (UserGridCell) convertView.getTag();
        tag.bindUser(model);
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        View cellView = UserGridCell.createView6(getContext().getLayoutInflater(), parent);
        return cellView;
    }

    @Override
    public boolean onItemSelected(int position, SUser model) {
        // Returns whatever the listener reports and gives it an empty completion callback, so the
        // grid sees only the immediate boolean.
        return this.selectionHandler.toggleUserSelection(model, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
            }
        });
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SUser> callback) {

        // Passes the paging arguments and callback through untouched, so the loader alone decides
        // how results reach the callback.
        dataSource.loadPage(pageIndex, pageSize, callback);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Views without a Cell tag are skipped. For Cell tags, the visible flag is applied as the
        // cell's selectable state.
        Object tag = cellView.getTag();
        if (tag instanceof Cell) {
            ((Cell) tag).setSelectable(visible);
        }
    }
}

/*
 * Shows shares in a pull-to-refresh grid whose pages come from an injected PagedLoader, and
 * forwards taps to a ShareCallback. The fragment acts as the pager's cell model: compactMode picks
 * between two cell types for creating and binding cells. setDataSource, setShareSelector and
 * setFilterKey must be called before the content is created, because the first page is requested
 * then and the empty page is built from the filter key. Subclasses can supply a click listener for
 * the compact cell's action button.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;

import callback.BooleanFinishListener;

import app.ui.cell.SharePhotoCell;
import ui.cell.Cell;

import ui.paging.PagedListView;
import ui.paging.CellModel;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.callbacks2.ShareCallback;

import app.helper.ViewStyleHelper;

import ui.header.LegacyHeaderPage;

public class SelectShareFragment extends RightBaseFragment implements CellModel<SShare> {



    /**
     * Created in initViews only while emptyEnabled is true; it may stay null, which setEmptyHidden
     * tolerates.
     */
    LegacyHeaderPage emptyView;
    private String filterKey;
    private boolean emptyEnabled = true;

    public GridView gridView;

    protected PagedLoader<SShare> dataSource;

    protected boolean compactMode = false;
    protected ShareCallback shareSelector;
    protected PagedListView<SShare, GridView> pager;
    /**
     * Passed to each compact cell so it can draw a checkbox; photo cells ignore it.
     */
    protected Boolean showCheckbox = false;



    public void setEmptyHidden(boolean emptyHidden) {
        if (emptyView != null) {
            emptyView.setTextContainerVisibility(emptyHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Turning this off only records the flag for initViews and does not remove a page already set.
     */
    public void setEmptyEnabled(boolean enabled) {
        this.emptyEnabled = enabled;
        if (enabled) {
            setEmptyView(emptyView);
            emptyView = new LegacyHeaderPage(filterKey);
        }
    }


    @Override
    public void bindCell(int position, View cell, SShare share) {
        if (cell.getTag() instanceof SharePhotoCell) {
            SharePhotoCell vewHolder = (SharePhotoCell) cell.getTag();
            vewHolder.bindShare(share);
        } else if (cell.getTag() instanceof ShareGridCell) {
            ShareGridCell vewHolder = (ShareGridCell) cell.getTag();
            // Compact cells get the position and checkbox flag, and the share is stored on the
            // action button so the click listener can tell which item was tapped.
            vewHolder.bindShare(share, position, showCheckbox);
            vewHolder.actionButton.setTag(share);
            vewHolder.actionButton.setOnClickListener(getItemClickListener());
        }
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setSelectable(visible);
        }
    }

    /**
     * Must agree with createCellView, which inflates the matching cell class for the same mode.
     */
    @Override
    public Class<?> getCellClass() {
        if (compactMode) {
            return ShareGridCell.class;
        } else {
            return SharePhotoCell.class;
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // A failed inflation is logged and returns null.
        try {
            if (compactMode) {
                return ShareGridCell.createView5(getActivity().getLayoutInflater(), parent);
            } else {
                return SharePhotoCell.inflateGridView(getActivity().getLayoutInflater(), parent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        initViews();

        PullToRefreshGridView refreshView = (PullToRefreshGridView) initPullToRefresh(eContentStyle.ePullToRefreshGrid);
        // Refresh is allowed only by pulling from the top.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView = refreshView.getRefreshableView();
        // Uses a page size of 20 and asks for the first page straight away, so the data source
        // must already be set.
        pager = new PagedListView<>(getBaseActivity(), this, refreshView, 20);
        pager.loadNextPage();
        // Applied last so that it covers the views created above.
        ViewStyleHelper.applyTypefaceRecursive(getActivity(), getView());
    }

    /**
     * Builds the empty page, titled with the filter key, when the list may show one; the page set
     * here is the one setEmptyHidden acts on.
     */
    private void initViews() {
        if (emptyEnabled) {
            emptyView = new LegacyHeaderPage(filterKey);
            setEmptyView(emptyView);
        }
    }

    /**
     * Returns no listener here, so the action button on compact cells does nothing unless a
     * subclass overrides this.
     */
    protected View.OnClickListener getItemClickListener() {
        return null;
    }

    /**
     * Requires setShareSelector to have been called. The selector's result is returned, and the
     * completion is ignored.
     */
    @Override
    public boolean onItemSelected(int position, final SShare item) {
        return shareSelector.onShareToggled(item, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ret) {

            }
        });
    }


    public void setDataSource(PagedLoader<SShare> dataSource) {
        this.dataSource = dataSource;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public void setShareSelector(ShareCallback shareSelector) {
        this.shareSelector = shareSelector;
    }

    /**
     * Every page request is forwarded unchanged to the injected data source.
     */
    @Override
    public void loadPage(int start, int count, ListCallback<SShare> loader) {
        dataSource.loadPage(start, count, loader);
    }

}

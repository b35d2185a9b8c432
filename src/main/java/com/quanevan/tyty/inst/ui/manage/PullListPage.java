/*
 * Runs a paged pull-to-refresh list that can switch into keyword search and back. Entering search
 * saves the loaded items in dataList and resets the adapter, whose loadPage calls then go to
 * loadSearchPage while keyword is non-null. onReset clears the keyword and restores the saved
 * items. initListView must run before any method that uses listAdapter.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import app.helper.ThemeManager;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;

import resource.SkinUtils;

import ui.paging.CellModel;
import ui.paging.PagedListView;

/**
 * Base class for paged pull-to-refresh lists with a keyword search mode. Subclasses supply
 * requestPage for normal mode and loadSearchPage for search mode.
 */
public abstract class PullListPage<DATATYPE> extends BaseListPage implements CellModel<DATATYPE> {

    /**
     * Null until initListView runs and again after release2.
     */
    protected PagedListView<DATATYPE, ListView> listAdapter;
    protected PullToRefreshListView listView;

    protected String keyword;
    /**
     * Holds the items from before the current search; it is empty outside search mode once onReset
     * has run.
     */
    public List<DATATYPE> dataList = new ArrayList<>();
    /**
     * Not assigned in this class, so it stays false unless a subclass sets it; it only affects
     * search mode.
     */
    protected boolean hasMore;
    protected ViewGroup emptyContainer;

    private DotsLoadingDialog loadingDialog;

    public PullListPage(BaseActivity context, int layoutResId) {
        super(context, layoutResId);
    }

    /**
     * In landscape the selector and divider are made transparent. The divider height comes from
     * the dimens for the current orientation, scaled by width, and the adapter is created last
     * with this page as its cell model.
     */
    public void initListView(int listViewResId, int pageSize) {
        listView = (PullToRefreshListView) findView(listViewResId);
        // 横屏把默认的选中背景去除
        if (!AppBootstrap.isPortraitApp()) {
            listView.getRefreshableView().setSelector(new ColorDrawable(0));
            // 横屏把默认的分隔线去除
            ColorDrawable dividerColor = new ColorDrawable(SkinUtils.getColor(R.color.ls_transparent));
            listView.getRefreshableView().setDivider(dividerColor);
        }
        // 按横竖屏重设分隔线高度，使用dimens文件管理
        int dividerH = getHostActivity().getResources().getDimensionPixelOffset(AppBootstrap.isPortraitApp() ? R.dimen.list_cell_divider_height_port : R.dimen.list_cell_divider_height);
        listView.setDividerHeight(SizeUtils.scaleWidth(dividerH));

        ViewStyleHelper.applyTypefaceRecursive(getHostActivity(), listView);
        listAdapter = new PagedListView<>(getHostActivity(), this, listView, pageSize);
    }

    @Override
    public void onSearch(String keyword) {
        // Only the first search saves items: while a keyword is already set, the adapter holds
        // search results, which must not overwrite the saved originals.
        if (this.keyword == null) {
            dataList.clear();
            dataList.addAll(listAdapter.getItems());
        }
        this.keyword = keyword;
        listAdapter.resetAndLoad();
    }

    public void search(String keyword, boolean flag) {
        if (this.keyword == null) {
            dataList.clear();
            dataList.addAll(listAdapter.getItems());
        }
        this.keyword = keyword;
        // Follows the same saving rule as onSearch, but the adapter is reset through resetWithFlag
        // with the given flag.
        listAdapter.resetWithFlag(flag);
    }

    // 如果需使用空提示容器则需在子类中初始化 emptyContainer
    protected void setEmptyViewVisible(boolean isVisiable) {
        if (emptyContainer != null) {
            ThemeManager.getInstance().applyBackgroundColor(emptyContainer, isVisiable);
        }
    }

    // 还原原始数据, 清除关键字
    @Override
    public void onReset() {
        // The keyword is cleared first, so later page requests go through requestPage.
        keyword = null;
        // Restores the items saved on entering search, then empties dataList so the next search
        // saves afresh.
        listAdapter.setItems(dataList);
        dataList.clear();
    }

    // 释放列表资源
    @Override
    public void release2() {
        // After this, refreshData does nothing, since it checks the adapter for null.
        super.release2();
        if (listAdapter != null) {
            listAdapter.onReady();
            listAdapter = null;
        }
    }

    // 重新加载列表
    public void refreshData() {
        // A page not shown yet has no adapter: it loads when first shown.
        if (listAdapter != null) {
            listAdapter.refresh();
        }
    }

    public void clearList() {
        // Does nothing unless the state view, its content view and the item list all exist;
        // otherwise the items are emptied in place and the content view is made visible.
        if (listAdapter.getStateView() != null && listAdapter.getStateView().getContentView() != null && listAdapter.getItems() != null) {
            listAdapter.getItems().clear();
            listAdapter.notifyDataChanged();
            listAdapter.getStateView().getContentView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadPage(int start, int limit, ListCallback<DATATYPE> callback) {
        // In search mode the adapter state follows hasMore as read right after loadSearchPage
        // returns; outside search it is always enabled before requestPage runs.
        if (keyword != null) {
            loadSearchPage(keyword, start, limit, callback);
            if (hasMore) {
                listAdapter.setStateEnabled(true);
            } else {
                listAdapter.setStateEnabled(false);
            }
        } else {
            listAdapter.setStateEnabled(true);
            requestPage(start, limit, callback);
        }
    }

    protected abstract void requestPage(int start, int limit, ListCallback<DATATYPE> callback);

    protected abstract void loadSearchPage(String keyword, int start, int limit, ListCallback<DATATYPE> callback);

    /**
     * No item selection is handled unless a subclass overrides this.
     */
    @Override
    public boolean onItemSelected(int position, DATATYPE data) {
        return false;
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        listAdapter.listView.setPullToRefreshEnabled(enabled);
    }

    public void resetKeyword() {
        // Unlike onReset, this and clearKeyword drop the keyword without restoring the saved
        // items.
        keyword = null;
    }

    public void clearKeyword() {
        keyword = null;
    }
}

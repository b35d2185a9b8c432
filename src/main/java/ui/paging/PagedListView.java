/*
 * Drives a pull-to-refresh list or grid that fills itself page by page from a PagedLoader.
 * initialize wraps the loader in a PagedListLoader that reports back through onStateChanged, which
 * redraws the adapter and, on a refresh, scrolls to the top. setItemClick sends item clicks to
 * header, footer or data-row listeners. It sends scroll-state changes to loadMoreIfNeeded and pull
 * events to onPullEvent, which restarts loading after a released pull. An empty-state view and an
 * optional header subview are added to the list's parent on first use. onReady releases the state
 * view and the header and footer listeners, and most public methods after the marked section are
 * alternate names.
 */
package ui.paging;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

import app.session.PagedListLoader;
import app.session.PagedLoader;
import app.session.StateListener;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import app.helper.ViewStyleHelper;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ItemSelectListener;
import ui.cell.PositionListener;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;

public class PagedListView<DATATYPE, UITYPE extends AbsListView> extends ListAdapterView<DATATYPE, UITYPE> implements StateListener {

    public PullToRefreshAdapterViewBase<UITYPE> listView;
    LayoutSubview headerView;
    /**
     * dataLoader and refreshLoader are both set to one PagedListLoader in initialize, so a call
     * through either reaches the same list and paging state.
     */
    private PagedListLoader<DATATYPE> dataLoader;
    private PagedListLoader<DATATYPE> refreshLoader;
    /**
     * Holds the pull state from the previous pull event, which onPullEvent compares against to
     * spot a release. initialize starts it at RESET.
     */
    private PullToRefreshBase.State refreshState;
    /**
     * Receives clicks on header rows. setItemCells sets it and onReady clears it.
     */
    private ItemSelectListener<Object> itemClickListener;
    /**
     * Receives clicks on footer rows. setFooterCells sets it and onReady clears it.
     */
    private ItemSelectListener<Object> headerClickListener;
    private StateListener dataChangedListener;
    /**
     * Created in initialize, attached to the list's parent on first use, and set to null by
     * onReady. After that, every empty-state call does nothing.
     */
    private GridListDefaultView stateView;

    /**
     * Receives data-row clicks. Only the deprecated constructors set it, from the renderer;
     * otherwise setItemSelectListener must supply it.
     */
    private ItemSelectListener<DATATYPE> itemSelectListener;
    private PositionListener scrollListener;
    /**
     * While true, scroll-state changes no longer call loadMoreIfNeeded. setLoadMoreEnabled stores
     * the inverse of its argument here.
     */
    private boolean suppressAutoLoad;

    /**
     * The configured page size, passed to the loader and reused by reloadFromPosition and
     * refreshKeepPosition.
     */
    private int pageSize;

    @Deprecated
    public PagedListView(BaseActivity activity, CellModel<DATATYPE> render, PullToRefreshAdapterViewBase<UITYPE> listView, int pageSize) {
        // The renderer serves three roles: it is the loader handed to initialize, the item select
        // listener, and the cell renderer.
        super(listView.getRefreshableView(), activity.getLayoutInflater(), render);
        this.itemSelectListener = render;
        initialize(activity, render, listView, pageSize);
        boolean isListView = listView.getRefreshableView() instanceof ListView;
        setItemClick(isListView, false);
    }

    @Deprecated
    public PagedListView(BaseActivity activity, CellModel<DATATYPE> render, PullToRefreshAdapterViewBase<UITYPE> listView, int pageSize, boolean minius1) {
        super(listView.getRefreshableView(), activity.getLayoutInflater(), render);
        this.itemSelectListener = render;
        initialize(activity, render, listView, pageSize);
        boolean isListView = listView.getRefreshableView() instanceof ListView;
        setItemClick(isListView, minius1);
    }

    /**
     * itemSelectListener stays null here, so data-row clicks do nothing until
     * setItemSelectListener is called.
     */
    public PagedListView(BaseActivity activity, PagedLoader<DATATYPE> dataLoader, CellRenderer<DATATYPE> render, PullToRefreshAdapterViewBase<UITYPE> listView, int pageSize) {
        super(listView.getRefreshableView(), activity.getLayoutInflater(), render);
        initialize(activity, dataLoader, listView, pageSize);
        boolean isListView = listView.getRefreshableView() instanceof ListView;
        setItemClick(isListView, false);
    }

    /**
     * Installs the item click, scroll and pull listeners. For a ListView the clicked position is
     * lowered by one before lookup, so position 1 selects index 0. minius1 picks a
     * ThrottledItemClickListener subclass instead of a lambda that first reports the click to
     * ClickTracker.
     */
    private void setItemClick(boolean isListView, boolean minius1) {
        if (isListView) {
            if (minius1) {
                listView.setOnItemClickListener(new ThrottledItemClickListener() {
                    @Override
                    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // selectedPosition is stored before onSelectionChangedHook runs, because
                        // subclasses read the new index inside the hook.
                        selectedPosition = position - 1;
                        onSelectionChangedHook();
                        // Header rows go to itemClickListener (set by setItemCells). Footer rows
                        // go to headerClickListener (set by setFooterCells); while it is null,
                        // footer clicks are ignored.
                        if (adapter.isHeader(selectedPosition)) {
                            if (itemClickListener != null) itemClickListener.onItemSelected(selectedPosition, null);
                        } else if (adapter.isFooter(selectedPosition)) {
                            if (headerClickListener != null) headerClickListener.onItemSelected(selectedPosition, null);
                        } else {
                            notifyItemSelected(selectedPosition, adapter.getItem(selectedPosition), view);
                        }
                    }
                });
            } else {
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    ClickTracker.trackItemClick(parent, view, position, id);

                    selectedPosition = position - 1;
                    onSelectionChangedHook();
                    if (adapter.isHeader(selectedPosition)) {
                        if (itemClickListener != null) itemClickListener.onItemSelected(selectedPosition, null);
                    } else if (adapter.isFooter(selectedPosition)) {
                        if (headerClickListener != null) headerClickListener.onItemSelected(selectedPosition, null);
                    } else {
                        notifyItemSelected(selectedPosition, adapter.getItem(selectedPosition), view);
                    }
                });
            }
        } else {
            if (minius1) {
                listView.setOnItemClickListener(new ThrottledItemClickListener() {
                    @Override
                    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // In a grid there is no offset, so the raw position is the index.
                        selectedPosition = position;
                        onSelectionChangedHook();
                        if (adapter.isHeader(selectedPosition)) {
                            if (itemClickListener != null) itemClickListener.onItemSelected(selectedPosition, null);
                        } else if (adapter.isFooter(selectedPosition)) {
                            if (headerClickListener != null) headerClickListener.onItemSelected(selectedPosition, null);
                        } else {
                            notifyItemSelected(selectedPosition, adapter.getItem(selectedPosition), view);
                        }
                    }
                });
            } else {
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    ClickTracker.trackItemClick(parent, view, position, id);

                    selectedPosition = position;
                    onSelectionChangedHook();
                    if (adapter.isHeader(selectedPosition)) {
                        if (itemClickListener != null) itemClickListener.onItemSelected(selectedPosition, null);
                    } else if (adapter.isFooter(selectedPosition)) {
                        if (headerClickListener != null) headerClickListener.onItemSelected(selectedPosition, null);
                    } else {
                        notifyItemSelected(selectedPosition, adapter.getItem(selectedPosition), view);
                    }
                });
            }
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onPositionChanged(scrollState);
                }

                // None of the cases breaks before FLING, so each of the three states falls through
                // to the load check. Only the log lines differ.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Log.v("scroll", "SCROLL_STATE_IDLE");
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Log.v("scroll", "SCROLL_STATE_TOUCH_SCROLL");
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Log.v("scroll", "SCROLL_STATE_FLING");
                        if (!suppressAutoLoad) {
                            loadMoreIfNeeded(isListView);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Every pull event goes to onPullEvent, which keeps the last state between calls.
        listView.setOnPullEventListener((refreshView, state, direction) -> {
            onPullEvent(refreshView, state, direction);
        });
    }

    /**
     * Loading restarts only on the step from RELEASE_TO_REFRESH to RESET, when a released pull
     * springs back. A pull that returns to RESET from any other state loads nothing.
     */
    private void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        Log.v("pull", String.format("%s", state.toString()));
        // 在刷新状态改变后发出通知
        if (state == PullToRefreshBase.State.RESET) {
            // The state has changed. now notify
            if (refreshState != null) {
                if (refreshState == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                    // 回弹了，需要加载数据
                    resetAndLoad();
                }
            }
        }

        // The state is stored after the check, so the next event compares against this one.
        refreshState = state;
    }

    /**
     * Loads the next page when the last visible position is within 10 of the end of the loaded
     * list and the loader has more. For a ListView the position is lowered by 2 first. With 40
     * items, a ListView showing up to position 33 gives 31, and 31 >= 30 loads. A grid at position
     * 28 gives 28 < 30 and waits.
     */
    public void loadMoreIfNeeded(boolean isListView) {
        int last = listView.getRefreshableView().getLastVisiblePosition();
        if (isListView) {
            last = last - 2;
        }
        if (last >= dataLoader.dataList.size() - 10 && dataLoader.hasMore()) {
            dataLoader.loadNextPage();
        }
    }

    /**
     * The click sound plays and the listener runs only when a listener is set. A true return from
     * the listener asks for a redraw through onRefresh.
     */
    private void notifyItemSelected(int index, DATATYPE data, View v) {
        if (itemSelectListener != null) {
            AppBootstrap.soundManager.playClick();

            // 点击Item是否返回了刷新
            if (itemSelectListener.onItemSelected(index, data)) {
                onRefresh();
            }
        }
    }

    /**
     * On the first call this adds the state view to the list's parent, then brings the list to the
     * front so the state view sits behind it. Every call also registers the state view as the
     * loader's refresh callback.
     */
    private void ensureStateViewAttached() {
        if (stateView != null) {
            if (!stateView.isRootViewSet()) {
                stateView.createViewIn((ViewGroup) listView.getParent());
                listView.getParent().bringChildToFront(listView);
            }
            if (refreshLoader != null) {
                refreshLoader.setRefreshCallback(stateView);
            }
        }
    }

    /**
     * Only a ListView is scrolled, to position 0. Any exception is printed and swallowed.
     */
    private void scrollToTop() {
        try {
            // scroll to top
            AdapterView adapterView = listView.getRefreshableView();
            if (adapterView instanceof ListView) {
                adapterView.setSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops pulling, scroll-triggered loading and pull reloads. Item clicks stay wired.
     */
    public void disablePullAndListeners() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnScrollListener(null);
        listView.setOnPullEventListener(null);
    }

    /**
     * Gives footer rows a CellBinder built from the factory and sends their clicks to
     * headerClickListener.
     */
    public <CELL extends Cell> void setFooterCells(CellFactory<CELL> cellFactory, ItemSelectListener<Object> headerClickListener) {
        this.headerClickListener = headerClickListener;
        CellBinder<Object, CELL> cellRender = new CellBinder<>(cellFactory, inflater);
        adapter.setFooterRender(cellRender, null);
    }

    /**
     * Gives header rows a CellBinder built from the factory and sends their clicks to
     * itemClickListener. addHeaderItem calls this.
     */
    public <CELL extends Cell> void setItemCells(CellFactory<CELL> cellFactory, ItemSelectListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
        CellBinder<Object, CELL> cellRender = new CellBinder<>(cellFactory, inflater);
        adapter.setHeaderRender(cellRender, null);
    }

    /**
     * Wraps the given loader in a PagedListLoader with this object as its StateListener, so list
     * changes arrive in onStateChanged. It also creates the state view, telling it whether the
     * list is a ListView.
     */
    private void initialize(BaseActivity activity, PagedLoader<DATATYPE> dataLoader, PullToRefreshAdapterViewBase<UITYPE> listView, int pageSize) {
        this.pageSize = pageSize;
        this.dataLoader = this.refreshLoader = new PagedListLoader<>(activity, pageSize, this, dataLoader);
        this.listView = listView;
        refreshState = PullToRefreshBase.State.RESET;
        this.stateView = new GridListDefaultView(activity, listView.getRefreshableView() instanceof ListView);
    }

    public boolean hasMoreData() {
        return dataLoader.isEnd();
    }

    /**
     * Redraws with the current data first, then asks the loader for more.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        dataLoader.requestLoadMore();
    }

    /**
     * 移除一项数据
     *
     * @param index
     */
    public void removeItem(int index) {
        // Edits the loader's list in place and redraws. No reload happens.
        dataLoader.dataList.remove(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * The local pageSize holds the item count, read before reset, while this.pageSize is the
     * configured page size. With 45 items loaded and a page size of 20, this calls loadPage(45,
     * 20).
     */
    public void refreshKeepPosition() {
        int pageSize = dataLoader.dataList.size();
        dataLoader.reset();
        dataLoader.loadPage(pageSize, this.pageSize);
    }

    /**
     * Clears the loader, then asks for the next page. A released pull and most of the alias
     * methods below call this.
     */
    public void resetAndLoad() {
        dataLoader.reset();
        dataLoader.loadNextPage();
    }

    /**
     * Follows the refreshKeepPosition pattern with a caller-given position: position 60 with a
     * page size of 20 calls loadPage(60, 20).
     */
    public void reloadFromPosition(int position) {
        dataLoader.reset();
        dataLoader.loadPage(position, pageSize);
    }

    /**
     * Replaces the loader's items directly and redraws without loading.
     */
    public void setItems(List<DATATYPE> items) {
        dataLoader.setItems(items);
        onRefresh();
    }

    public void loadNextPage() {
        dataLoader.loadNextPage();
    }

    /**
     * flag goes to reload after reset. reload(boolean) passes its append argument here.
     */
    public void resetWithFlag(boolean flag) {
        dataLoader.reset();
        dataLoader.reload(flag);
    }

    /**
     * Unlike the state view, the header subview is brought in front of the list and stretched to
     * fill the parent. It is attached only once; later calls with an attached view only
     * re-register it. When it is a VisibilityListener it is marked visible and becomes the
     * loader's refresh callback. A null view only clears the field.
     */
    public void setHeaderView(LayoutSubview view) {
        headerView = view;
        if (null != headerView) {
            if (!headerView.isRootViewSet()) {
                this.headerView.createViewIn((ViewGroup) listView.getParent());

                if (headerView instanceof VisibilityListener) {
                    ((VisibilityListener) this.headerView).setVisibleFlag(true);
                }

                listView.getParent().bringChildToFront(this.headerView.getRootView());
                ViewGroup.LayoutParams params = this.headerView.getRootView().getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                this.headerView.getRootView().setLayoutParams(params);
            }

            if (refreshLoader != null && view instanceof VisibilityListener) {
                refreshLoader.setRefreshCallback((VisibilityListener) this.headerView);
            }

        }
    }

    /**
     * Works like setHeaderView, but stretches the header to fill the parent only when isMatch is
     * true. Otherwise the header keeps its layout params.
     */
    public void setHeaderViewWithLayout(LayoutSubview view, boolean isMatch) {
        headerView = view;
        if (null != headerView) {
            if (!headerView.isRootViewSet()) {
                this.headerView.createViewIn((ViewGroup) listView.getParent());

                if (headerView instanceof VisibilityListener) {
                    ((VisibilityListener) this.headerView).setVisibleFlag(true);
                }

                listView.getParent().bringChildToFront(this.headerView.getRootView());
                if (isMatch) {
                    ViewGroup.LayoutParams params = this.headerView.getRootView().getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    this.headerView.getRootView().setLayoutParams(params);
                }
            }

            if (refreshLoader != null && view instanceof VisibilityListener) {
                refreshLoader.setRefreshCallback((VisibilityListener) this.headerView);
            }

        }
    }

    /**
     * Hands the filter to the loader as its finish callback.
     */
    public void setDataFilter(BooleanFinishListener dataFilter) {
        dataLoader.setFinishCallback(dataFilter);
    }

    /**
     * index is passed to the loader's setMaxCount.
     */
    public void setPageIndex(int index) {
        refreshLoader.setMaxCount(index);
    }

    /**
     * Each empty-state method first attaches the state view, then sets its icon and texts. All of
     * them do nothing once onReady has cleared stateView.
     */
    public void showEmptyStateWithIcon(@DrawableRes int icon, @StringRes int rid) {
        ensureStateViewAttached();

        if (stateView != null) {
            stateView.setImageResource(icon);
            stateView.setHeader(rid);
        }
    }

    public void showEmptyStateWithButton(@DrawableRes int icon, @StringRes int tip, @StringRes int buttonTip, int leftRight, boolean full, @StringRes int... rids) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(icon);
            stateView.setHeader(tip);
            stateView.setContentFromResourcesAligned(true, buttonTip, rids);

            // When full is true, the state view fills its parent. The parent then gets a corner
            // background from ViewStyleHelper, with leftRight, two values of scaleX(20) and two
            // zeros.
            if (full) {
                ViewGroup.LayoutParams params = stateView.getRootView().getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                stateView.getRootView().setLayoutParams(params);

                ViewStyleHelper.setCornerBackground((ViewGroup) stateView.getRootView().getParent(), leftRight, AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0);
            }
        }
    }

    /**
     * leftRight is used as the state view's top margin. Content is set only when buttonTip is
     * non-empty and fmt is not null. A call with no varargs passes an empty array, which still
     * passes the null check.
     */
    public void showEmptyStateTextOnly(int icon, String tip, String buttonTip, int leftRight, String... fmt) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(icon);
            stateView.setHeaderFormatted(tip);
            if (!TextUtils.isEmpty(buttonTip) && null != fmt) {
                stateView.setContentFormattedAligned(true, buttonTip, fmt);
            }

            stateView.setTopMargin(leftRight);

        }
    }

    public void showEmptyStateSimple(@DrawableRes int icon, @StringRes int rid, boolean full) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(icon);
            stateView.setHeader(rid);
        }
        // Sizing runs after the text setup. Without full, the view keeps its layout params.
        if (full && stateView != null) {
            ViewGroup.LayoutParams params = stateView.getRootView().getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            stateView.getRootView().setLayoutParams(params);
        }
    }

    /**
     * Same as showEmptyStateWithButton, but without a content line.
     */
    public void showEmptyStateWithIconAndSize(@DrawableRes int icon, @StringRes int tip, int leftRight, boolean full) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(icon);
            stateView.setHeader(tip);
            if (full) {
                ViewGroup.LayoutParams params = stateView.getRootView().getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                stateView.getRootView().setLayoutParams(params);

                ViewStyleHelper.setCornerBackground((ViewGroup) stateView.getRootView().getParent(), leftRight, AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0);
            }
        }
    }

    /**
     * Same texts as showEmptyStateWithButton but with no corner background; full only resizes the
     * view.
     */
    public void showEmptyStateBottom(@DrawableRes int icon, @StringRes int tip, @StringRes int buttonTip, boolean full, @StringRes int... rids) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(icon);
            stateView.setHeader(tip);
            stateView.setContentFromResourcesAligned(true, buttonTip, rids);
        }

        if (full && stateView != null) {
            ViewGroup.LayoutParams params = stateView.getRootView().getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            stateView.getRootView().setLayoutParams(params);
        }
    }

    /**
     * Always stretches the state view to fill its parent. The content line is set only when
     * buttonTip is non-empty and fmt is not null.
     */
    public void showEmptyStateWithText(int icon, String tip, String buttonTip, int titleColor, @DimenRes int titleTextSize, String... fmt) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(icon);
            stateView.setHeaderStyled(tip, titleColor, titleTextSize);
            if (!TextUtils.isEmpty(buttonTip) && null != fmt) {
                stateView.setContentFormatted(buttonTip, fmt);
            }
            ViewGroup.LayoutParams params = stateView.getRootView().getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            stateView.getRootView().setLayoutParams(params);
        }
    }

    /**
     * fontColor -1 keeps the current text color, and iconCell true calls setReorderChildren. The
     * linked content with cellOnClickListener is set only when buttonTip is non-empty. In portrait
     * apps the icon is replaced by a fixed drawable, whatever icon was passed, and the view fills
     * its parent.
     */
    public void showEmptyStateDetailed2(int icon, String tip, String buttonTip, int fontColor, boolean iconCell, ValueCallback2<Integer> cellOnClickListener, String... fmtWithResource) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(icon);
            stateView.setImageResource(icon);
            stateView.setHeaderFormatted(tip);

            if (fontColor != -1) {
                stateView.setTextColorValue(fontColor);
            }

            if (iconCell) {
                stateView.setReorderChildren(iconCell);
            }

            if (!TextUtils.isEmpty(buttonTip) && null != fmtWithResource) {
                stateView.setContentWithLink(true, buttonTip, cellOnClickListener, fmtWithResource);
            }

            if (AppBootstrap.isPortraitApp()) {
                stateView.setImageResource(R.drawable.ls_default_homework_icon);

                ViewGroup.LayoutParams params = stateView.getRootView().getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                stateView.getRootView().setLayoutParams(params);
            }
        }
    }

    public void showEmptyStateDetailedDefault(int iconResIds, String tip, String buttonTip, boolean iconCell, String... fmtWithResource) {
        // Passes -1, so the text color is kept, and null, so the content has no click listener.
        this.showEmptyStateDetailed2(iconResIds, tip, buttonTip, -1, iconCell, null, fmtWithResource);
    }

    public void showHomeworkEmpty(@DrawableRes int defaultIconRid, @StringRes int title, @StringRes int content, @StringRes int... stringRID) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(defaultIconRid);
            stateView.setHeader(title);
            stateView.setContentFromResourcesAligned(true, content, stringRID);

            // In portrait apps this swaps in the fixed drawable, reorders the children and fills
            // the parent.
            if (AppBootstrap.isPortraitApp()) {
                stateView.setReorderChildren(true);
                stateView.setImageResource(R.drawable.ls_default_homework_icon);

                ViewGroup.LayoutParams params = stateView.getRootView().getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                stateView.getRootView().setLayoutParams(params);
            }
        }
    }

    /**
     * Content is set only when buttonTip is non-empty. Portrait apps get the fixed drawable and a
     * full-size view.
     */
    public void showEmptyStateWithDesc(int iconResIds, String tip, String buttonTip, String... fmtWithResource) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(iconResIds);
            stateView.setHeaderFormatted(tip);
            if (!TextUtils.isEmpty(buttonTip) && null != fmtWithResource) {
                stateView.setContentFormattedAligned(true, buttonTip, fmtWithResource);
            }

            if (AppBootstrap.isPortraitApp()) {
                stateView.setImageResource(R.drawable.ls_default_homework_icon);

                ViewGroup.LayoutParams params = stateView.getRootView().getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                stateView.getRootView().setLayoutParams(params);
            }
        }
    }

    /**
     * The header is set only when tip is non-empty, so an empty tip leaves any earlier header
     * text. Portrait apps get a full-size view but keep the given icon.
     */
    public void showEmptyStateOnlyText(int iconResIds, String tip, String... fmtWithResource) {
        ensureStateViewAttached();
        if (stateView != null) {
            stateView.setImageResource(iconResIds);

            if (!TextUtils.isEmpty(tip) && null != fmtWithResource) {
                stateView.setHeaderFormatted(tip, fmtWithResource);
            }

            if (AppBootstrap.isPortraitApp()) {
                ViewGroup.LayoutParams params = stateView.getRootView().getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                stateView.getRootView().setLayoutParams(params);
            }
        }
    }

    public void setStateTextColor(int rid) {
        if (null != stateView) {
            stateView.setListTopMargin(rid);
        }
    }

    public void setStateEnabled(boolean enabled) {
        if (null != stateView) {
            stateView.setContentVisible(enabled);
        }
    }

    /**
     * Passes the flag to the adapter and redraws at once.
     */
    public void setAdapterFlag(boolean flag) {
        adapter.setFlag(flag);
        adapter.notifyDataSetChanged();
    }

    public void setItemSelectListener(ItemSelectListener<DATATYPE> listener) {
        this.itemSelectListener = listener;
    }

    @Override
    public int getCount() {
        // dataLoader is assigned in initialize, which runs only after the super constructor
        // returns, so a count asked for before then is 0.
        if (dataLoader != null) {
            return dataLoader.dataList.size();
        }
        return 0;
    }

    @Override
    public DATATYPE getData(int position) {
        return dataLoader.dataList.get(position);
    }

    @Override
    public void onStateChanged(boolean hasHeader, boolean refresh) {
        if (dataChangedListener != null) {
            dataChangedListener.onStateChanged(hasHeader, refresh);
        }
        adapter.notifyDataSetChanged();
        if (refresh) {
            scrollToTop();
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        if (null != stateView) {
            stateView.release2();
            stateView = null;
        }
        itemClickListener = null;
        headerClickListener = null;
    }

    public void setDataChangedListener(StateListener listener) {
        this.dataChangedListener = listener;
    }

    public void setScrollListener(PositionListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setRefreshLoaderEnabled(boolean enabled) {
        refreshLoader.setDeduplicate(enabled);
    }

    public void setLoadable(boolean enabled) {
        dataLoader.setShowProgress(enabled);
    }

    public void clearItemClickListener() {
        // Removes only the item click listener. Scroll and pull listeners stay.
        listView.setOnItemClickListener(null);
    }

    public void setSuppressAutoLoadFlag(boolean flag) {
        suppressAutoLoad = flag;
    }

    public void cancelLoad() {
        this.dataLoader.resetHasMore();
    }

    public CellAdapter<DATATYPE> getAdapter() {
        return adapter;
    }

    public List<DATATYPE> getItems() {
        return dataLoader.dataList.getList();
    }

    public GridListDefaultView getStateView() {
        return stateView;
    }

    public boolean isRefreshLoaderLoading() {
        return refreshLoader.hasMore();
    }

    public void setStateChecked(boolean checked) {
        if (null != stateView) {
            stateView.setVisibleFlag(checked);
        }
    }

    // Names the list's callers use for the calls above.

    public void notifyDataChanged() {
        onRefresh();
    }

    public void notifyDataSetChanged() {
        onRefresh();
    }

    public void refreshView() {
        onRefresh();
    }

    public void refreshItems() {
        onRefresh();
    }

    public void refreshCells() {
        onRefresh();
    }

    public void reload() {
        resetAndLoad();
    }

    /**
     * append is passed on as resetWithFlag's flag.
     */
    public void reload(boolean append) {
        resetWithFlag(append);
    }

    public void reloadData() {
        resetAndLoad();
    }

    public void reloadFromStart() {
        resetAndLoad();
    }

    public void refreshFirstPage() {
        resetAndLoad();
    }

    public void restart() {
        resetAndLoad();
    }

    public void load() {
        resetAndLoad();
    }

    public void start() {
        resetAndLoad();
    }

    public void startLoad() {
        resetAndLoad();
    }

    public void startLoading() {
        resetAndLoad();
    }

    public void setup() {
        resetAndLoad();
    }

    public void initialize() {
        resetAndLoad();
    }

    public void reloadCurrentPage() {
        refreshKeepPosition();
    }

    public void refreshSilently() {
        refreshKeepPosition();
    }

    public void resetLoader() {
        refreshKeepPosition();
    }

    public DATATYPE getItem(int position) {
        return getData(position);
    }

    public int getItemCount() {
        return getCount();
    }

    public List<DATATYPE> getData() {
        return getItems();
    }

    public List<DATATYPE> getDataList() {
        return getItems();
    }

    public void remove(int index) {
        removeItem(index);
    }

    public void removeAt(int index) {
        removeItem(index);
    }

    public void cancel() {
        cancelLoad();
    }

    public void onCancel() {
        cancelLoad();
    }

    public void release() {
        onReady();
    }

    public void destroy() {
        onReady();
    }

    /**
     * Inverts enabled into the suppress flag, so false stops scroll-triggered loads.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        setSuppressAutoLoadFlag(!enabled);
    }

    public void setLoadingIndicatorEnabled(boolean enabled) {
        setLoadable(enabled);
    }

    public void setOnItemSelectListener(ItemSelectListener<DATATYPE> listener) {
        setItemSelectListener(listener);
    }

    public void setOnItemClick(ItemSelectListener<DATATYPE> listener) {
        setItemSelectListener(listener);
    }

    public void setOnItemClickListener(ItemSelectListener<DATATYPE> listener) {
        setItemSelectListener(listener);
    }

    public <CELL extends Cell> void addHeaderItem(CellFactory<CELL> cellFactory, ItemSelectListener<Object> clickListener) {
        setItemCells(cellFactory, clickListener);
    }

    /**
     * The empty state with an icon, a header and, when contentRes is not 0, a content line whose
     * parts named by rids are highlighted.
     */
    public void setNoDataView(@DrawableRes int icon, @StringRes int tip, @StringRes int contentRes, @StringRes int... rids) {
        // The content form is called with full false, so the view keeps its layout size.
        if (contentRes == 0) {
            showEmptyStateWithIcon(icon, tip);
        } else {
            showEmptyStateBottom(icon, tip, contentRes, false, rids);
        }
    }

    public void setEmptyContent(@DrawableRes int icon, @StringRes int tip, @StringRes int contentRes, @StringRes int... rids) {
        setNoDataView(icon, tip, contentRes, rids);
    }

    public void setEmptyTips(@DrawableRes int icon, @StringRes int tip, @StringRes int contentRes, @StringRes int... rids) {
        setNoDataView(icon, tip, contentRes, rids);
    }

    public void setEmptyView(@DrawableRes int icon, @StringRes int tip, @StringRes int contentRes) {
        // No rids are passed, so the varargs array is empty.
        setNoDataView(icon, tip, contentRes);
    }

    /**
     * As setNoDataView, with the state text in textColor and, when full, the state view filling the
     * list.
     */
    public void setEmptyHeaderView(@DrawableRes int icon, @StringRes int tip, @StringRes int contentRes, int textColor, boolean full, @StringRes int... rids) {
        // setNoDataView never fills the parent, so full is applied here through fillParent. The
        // text color is set after the texts.
        setNoDataView(icon, tip, contentRes, rids);
        if (stateView != null) {
            stateView.setTextColorValue(textColor);
            if (full) {
                stateView.fillParent();
            }
        }
    }

    /**
     * The text color is applied after showEmptyStateSimple has set the texts and the size.
     */
    public void setEmptyView(@DrawableRes int icon, @StringRes int tip, int textColor, boolean full) {
        showEmptyStateSimple(icon, tip, full);
        if (stateView != null) {
            stateView.setTextColorValue(textColor);
        }
    }

    /**
     * String arguments select this overload. With no varargs, fmtWithResource is an empty array,
     * so the content is set whenever buttonTip is non-empty.
     */
    public void setEmptyView(int icon, String tip, String buttonTip) {
        showEmptyStateWithDesc(icon, tip, buttonTip);
    }

    public void setNoDataText(int icon, String tip, String buttonTip) {
        showEmptyStateWithDesc(icon, tip, buttonTip);
    }

    public void showEmptyState(int icon, String tip, String buttonTip) {
        showEmptyStateWithDesc(icon, tip, buttonTip);
    }

    /**
     * topMargin becomes showEmptyStateTextOnly's leftRight, which that method uses as the top
     * margin.
     */
    public void setEmptyView(int icon, String tip, String buttonTip, int topMargin) {
        showEmptyStateTextOnly(icon, tip, buttonTip, topMargin);
    }

    public void showEmptyStateDetailed(int icon, String tip, String buttonTip, int fontColor, boolean iconCell, ValueCallback2<Integer> cellOnClickListener, String... fmtWithResource) {
        showEmptyStateDetailed2(icon, tip, buttonTip, fontColor, iconCell, cellOnClickListener, fmtWithResource);
    }
}

/*
 * Shows a paged, searchable list of class groups and passes a tapped group to a
 * GroupSelectListener. PagedListView loads 20 rows at a time through loadPage and renders them
 * through this class's CellModel methods. loadPage uses the provider's own requester when it has
 * one and otherwise calls the social service for the "all" or "mine" class type. The search key in
 * statusHelper is set by the embedded search bar, and every change resets and reloads the pager.
 * Registered group update and delete events patch the loaded rows in place. setParams must run
 * before the root view is ready, because the first page is requested there.
 */
package com.quanevan.tyty.inst.ui.group.list;

import tracking.ClickTracker;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.select.IndexViewAttacher;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.PageDateStatusHelper;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.handler.Callback;

import app.search2.SearchBarHelper;
import app.search2.SearchListener;

import app.session.ListCallback;
import app.session.ServiceResult;

import app.util.DefaultIconRes;

import app.ui.cell.SimpleGroupCell;

import ui.cell.Cell;

import ui.paging.CellModel;
import ui.paging.GridListDefaultView;
import ui.paging.PagedListView;

import review.EventCodes;

import resource.SkinUtils;

import data.load.PageRequest;

/**
 * 显示一个组列表
 */

public class GroupListFragment2 extends RightBaseFragment2 implements CellModel<SGroupInfo>, SearchListener {

    private eClassType classType;
    /**
     * When set, this may take over page loading and supply the sid that is sent with service
     * requests.
     */
    private SelectClassProvider dataSource;
    private GroupSelectListener selectListener;

    protected GridListDefaultView emptyView;
    private IndexViewAttacher animator;
    private PagedListView<SGroupInfo, ListView> pageLoader;
    /**
     * Created in onRootViewReady. Event handlers check it for null because release2 clears it.
     */
    private PullToRefreshListView refreshListView;
    /**
     * Holds the current search key. loadPage reads it on every reset.
     */
    private PageDateStatusHelper statusHelper = new PageDateStatusHelper();


    public GroupListFragment2(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onRootViewReady() {
        // The header search bar is added before the content view, then the list is created. The
        // first page is requested right away, so classType and dataSource must already be set.
        super.onRootViewReady();

        showNameInputDialog();

        animator = new IndexViewAttacher();

        refreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // This object serves as both the cell model and the data loader for the pager, with 20
        // rows per page.
        pageLoader = new PagedListView<>(getContext2(), this, this, refreshListView, 20);

        refreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
        refreshListView.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        pageLoader.loadNextPage();

        emptyView = new GridListDefaultView(activity, true);
        emptyView.createViewIn(((ViewGroup) refreshListView.getParent()));
        // The empty view starts hidden and is attached as a list header, so the pager controls
        // when it is shown.
        emptyView.setVisibleFlag(false);
        emptyView.setTopMargin(100);
        emptyView.setImageResource(DefaultIconRes.getDefaultIconRes(101));
        emptyView.setContentFormattedAligned(true, SkinUtils.getString(R.string.nodata_message_header_have_not_joined_class_contact_admin), "");
        pageLoader.setHeaderView(emptyView);

        registerGroupEvents();
        // When pending task 69 fires, the list reloads from the first page.
        addPendingTask(69, new Callback() {
            @Override
            public void onMessage(int messageId, Object param) {
                pageLoader.resetAndLoad();
            }
        });
    }

    /**
     * Despite its name, this adds a title header holding an embedded search bar whose results come
     * back to onSearch and onCleared on this fragment.
     */
    private void showNameInputDialog() {
        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment(SkinUtils.getString(R.string.title_xzbj));
        addHeaderView(headerTitleFragment);
        SearchBarHelper searchBarHelper = new SearchBarHelper();
        searchBarHelper.bindEmbeddedSearchBar(headerTitleFragment, true, SkinUtils.getString(R.string.description_qsrbjmc), this);
    }

    public void setParams(eClassType type, SelectClassProvider dataSource, GroupSelectListener selectListener) {
        this.classType = type;
        this.dataSource = dataSource;
        this.selectListener = selectListener;
    }

    @Override
    public Class<?> getCellClass() {
        return SimpleGroupCell.class;
    }

    @Override
    public boolean onItemSelected(int index, SGroupInfo group) {
        if (selectListener != null) {
            selectListener.onSelectGroup(group);
        }
        // Returns false in every case, after the listener has been notified.
        return false;
    }

    /**
     * On success the raw groups are passed on with no filtering. On failure the callback gets a
     * null list and a ServiceResult that wraps the response and the exception.
     */
    private void handleAllGroupsResponse(ListCallback listener, GroupsResponse result, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), result, ex, SkinUtils.getString(R.string.message_tst_get_classes))) {
            listener.onDataLoaded(result.groups, null);
        } else {
            listener.onDataLoaded(null, new ServiceResult(result, ex));
        }
    }

    private void handleMyGroupsResponse(ListCallback listener, GroupsResponse result, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), result, ex, SkinUtils.getString(R.string.message_tst_get_classes))) {
            listener.onDataLoaded(result.groups, null);
        } else {
            listener.onDataLoaded(null, new ServiceResult(result, ex));
        }
    }

    public void requestGroups(eClassType type, String searchKey, String sid, int startIndex, int realPageSize, ListCallback<SGroupInfo> listener) {

        // Only eClassType.all reaches getAllGroups. Every other type, including null, uses
        // getMyGroups.
        if (type == eClassType.all) {
            ServiceRegistry.socialService.getAllGroups(startIndex, realPageSize, searchKey, sid, (result, ex) -> handleAllGroupsResponse(listener, result, ex));
        } else {
            ServiceRegistry.socialService.getMyGroups(startIndex, realPageSize, searchKey, sid, (result, ex) -> handleMyGroupsResponse(listener, result, ex));
        }
    }

    @Override
    public void bindCell(int index, View view, SGroupInfo group) {
        Object tag = view.getTag();
        if (tag instanceof SimpleGroupCell) {
            SimpleGroupCell cell = (SimpleGroupCell) tag;
            cell.bind(index, group, false);

            // The author label is hidden whenever the cell has one.
            if (cell.authorText != null) {
                cell.authorText.setVisibility(View.GONE);
            }

            // Show the item's position number only when the status helper allows it
            if (statusHelper.shouldShowIndex()) {
                // The number is one-based and comes from the row's place in the loaded items, not
                // from the adapter index. For example, the third loaded group shows 3. A group not
                // found in the items would give 0.
                int pos = pageLoader.getItems().indexOf(group) + 1;
                animator.attachIndex(view, pos);
            } else {
                animator.hideIndex(view);
            }


            // The click listener is set on the child container and captures this bind's index and
            // group, so a recycled view is rebound on each bind.
            cell.childContainer.setOnClickListener(view1 -> onCellClick(index, group, view1));
        }
    }

    private void onCellClick(int index, SGroupInfo group, View view) {
        ClickTracker.onClick(view);
        onItemSelected(index, group);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return SimpleGroupCell.inflateSimpleView(getLayoutInflater2(), parent);
    }

    @Override
    public void loadPage(int startIndex, int realPageSize, ListCallback<SGroupInfo> listener) {
        // A provider requester takes priority. It receives the class type and the current search
        // key bundled in a PageRequest.
        if (dataSource != null && dataSource.getPageDataRequester(getContext2()) != null) {
            PageRequest request = new PageRequest(classType, statusHelper.searchKey);
            dataSource.getPageDataRequester(getContext2()).loadPage(startIndex, realPageSize, request, listener);
            return;
        }
        // Without a provider the sid is null. The search key is still sent.
        String sid = dataSource != null ? dataSource.getSid() : null;
        requestGroups(classType, statusHelper.searchKey, sid, startIndex, realPageSize, listener);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (pageLoader != null) {
            // Leaving the screen resets the pager and reloads from the start.
            pageLoader.resetAndLoad();
        }
    }

    @Override
    public void onCleared() {
        // Clearing the search drops the key, so the reload lists all groups again.
        statusHelper.clearSearchKey();
        pageLoader.resetAndLoad();
    }

    @Override
    public void onSearch(String key) {
        statusHelper.setSearchKey(key);
        pageLoader.resetAndLoad();
    }

    @Override
    public void release2() {
        super.release2();

        // After release the pager is notified and then dropped. The registered event handlers then
        // do nothing because of their null checks.
        if (pageLoader != null) {
            pageLoader.onReady();
            pageLoader = null;
        }
    }


    private void registerGroupEvents() {
        getContext2().registerCallback(EventCodes.GROUP_UPDATED, new Callback() {
            @Override
            public void onMessage(int messageId, Object param) {
                // The event parameter must be an SGroupInfo.
                SGroupInfo group = (SGroupInfo) param;

                if (pageLoader != null) {
                    for (SGroupInfo g : pageLoader.getItems()) {
                        // Every loaded copy with a matching id gets the new photo and title. Other
                        // fields are left as they are.
                        if (g.id.equals(group.id)) {
                            g.photoUrl = group.photoUrl;
                            g.title = group.title;
                        }
                    }

                    pageLoader.notifyDataSetChanged();
                }

            }
        });
        getContext2().registerCallback(EventCodes.GROUP_DELETED, new Callback() {
            @Override
            public void onMessage(int messageId, Object param) {
                SGroupInfo group = (SGroupInfo) param;

                if (pageLoader != null) {
                    for (SGroupInfo g : pageLoader.getItems()) {
                        if (g.id.equals(group.id)) {
                            // Only the first match is removed. The loop stops right after removal
                            // so the for-each does not go on over the list it has just changed.
                            pageLoader.getItems().remove(g);
                            break;
                        }
                    }

                    pageLoader.notifyDataSetChanged();
                }

            }
        });


    }

}

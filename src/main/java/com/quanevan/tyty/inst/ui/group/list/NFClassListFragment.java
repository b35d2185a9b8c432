/*
 * Shows classes in a three-column RecyclerView with pull-to-refresh and load-more, optionally
 * filtered by a name keyword. The adapter, the ListLoader and groupsCallback all share one groups
 * list. loadGroups clears that list on page 0 and asks the banner service for a page, and the
 * callback appends the results and updates the no-data tip and the paging state. classType picks
 * the service call: all classes or only the user's own. Taps go to the GroupSelectListener from
 * setup, while group change and removal events, pending task 69 and onStop update or reload the
 * same list.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.nonfinance.grouplist.adapter.NFClassAdapter;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;
import app.handler.Callback;
import app.widget.ListLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import review.EventCodes;
import ui.subview.LayoutSubview;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级的Fragment
 */
public class NFClassListFragment extends LayoutSubview {

    /**
     * Built over groups itself, so changes to that list show after notifyDataSetChanged.
     */
    private NFClassAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds currentPage and maxPage and drives refresh and load-more. It is null until
     * onRootViewReady.
     */
    private ListLoader pager;

    private boolean selectable;
    private eClassType classType;
    /**
     * The single list the adapter shows and groupsCallback fills. Only its contents change; the
     * field keeps the same list.
     */
    private List<SGroupInfo> groups = new ArrayList<>();

    private GroupSelectListener selectListener;

    private TextView defaultContentView;
    private AutoLinearLayout noDataTip;
    /**
     * Starts false and is set true by the first response. So the loading view is shown only for
     * the very first load, and later first-page reloads skip it.
     */
    private boolean requesting;
    private ColorFiltButton filterButton;

    /**
     * searchMode and keyword mark an active search. The keyword goes into every page request and
     * is null when no search is active.
     */
    private boolean searchMode = false;
    private String keyword;

    @Override
    protected GroupListPresenter createPresenter() {
        return new GroupListPresenter();
    }

    public NFClassListFragment(BaseActivity context) {
        super(context, R.layout.layout_list_class_nf);
    }

    /**
     * The events update groups in place and redraw without fetching. Only pending task 69 reloads.
     */
    private void registerListeners() {
        // 班级logo或者名字更新后刷新列表
        getContext2().registerCallback(EventCodes.GROUP_INFO_CHANGED, new Callback() {
            @Override
            public void onMessage(int messageCode, Object parameter) {
                SGroupInfo SGroupList = (SGroupInfo) parameter;
                if (groups != null) {
                    // Every item whose id matches is updated, because the loop has no break.
                    for (SGroupInfo group : groups) {
                        if (group.id.equals(SGroupList.id)) {
                            group.photoUrl = SGroupList.photoUrl;
                            group.title = SGroupList.title;
                        }
                    }
                    refreshAdapter();
                }
            }
        });
        // 退班后刷新下班级列表
        getContext2().registerCallback(EventCodes.GROUP_REMOVED, new Callback() {
            @Override
            public void onMessage(int messageCode, Object parameter) {
                SGroupInfo SGroupList = (SGroupInfo) parameter;
                if (groups != null) {
                    // Only the first match is removed, and the break ends the loop right after the
                    // list has been changed.
                    for (SGroupInfo group : groups) {
                        if (group.id.equals(SGroupList.id)) {
                            groups.remove(group);
                            break;
                        }
                    }
                    refreshAdapter();
                }
            }
        });
        addPendingTask(69, new Callback() {
            @Override
            public void onMessage(int messageCode, Object parameter) {
                reloadData();
            }
        });
    }

    /**
     * selectable is read only when onRootViewReady creates the adapter. classType is read by every
     * loadGroups call.
     */
    public void setup(eClassType classType, GroupSelectListener selectListener, boolean selectable, ColorFiltButton filterButton) {
        this.selectable = selectable;
        this.classType = classType;
        this.selectListener = selectListener;
        this.filterButton = filterButton;
    }

    /**
     * index is unused, and the method always returns false.
     */
    public boolean onSelectGroup(int index, SGroupInfo SGroupList) {
        if (selectListener != null)
            selectListener.onSelectGroup(SGroupList);
        return false;

    }

    /**
     * On page 0 the list is cleared and redrawn before the request, so a reload doesn't mix old
     * and new items. The service gets currentPage, maxPage, the keyword and a null sid.
     */
    public void loadGroups() {
        if (pager.currentPage == 0) {
            groups.clear();
            refreshAdapter();
            if (!requesting)
                showLoadingView();
        }
        if (classType == eClassType.all) {
            ServiceRegistry.bannerService.getClassesBySids(pager.currentPage, pager.maxPage, keyword, null, groupsCallback);
        } else {
            ServiceRegistry.bannerService.getMineGroupsBySearchAndSid(pager.currentPage, pager.maxPage, keyword, null, groupsCallback);
        }
    }

    /**
     * Returns true only if a search was active; in that case it clears the search, restores the
     * label and reloads.
     */
    public boolean cancelSearch() {
        if (searchMode) {
            keyword = null;
            searchMode = false;
            filterButton.setText(SkinUtils.getString(R.string.button_s_suo));
            reloadData();
            return true;
        }
        return false;
    }

    /**
     * Works as a toggle: it prompts for a keyword, or cancels the active search.
     */
    public void showSearchDialog() {
        if (!cancelSearch()) {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsrbjmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    // Confirming stores the keyword, marks the search active, relabels the button
                    // and reloads.
                    keyword = value;
                    searchMode = true;
                    filterButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                    filterButton.refreshState();
                    reloadData();
                }
            }).show();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        noDataTip = (AutoLinearLayout) findView3(R.id.all_no_data_tip);
        defaultContentView = (TextView) findView3(R.id.tv_default_content);

        recyclerView = (RecyclerView) findView3(R.id.recycleView);
        refreshLayout = (SmartRefreshLayout) findView3(R.id.srl_more);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext2(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20), SizeUtils.scaleWidth(20)));

        adapter = new NFClassAdapter(getContext2(), groups, selectable, false, null, null);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter shows groups directly, so the click position indexes into it.
                SGroupInfo SGroupList = groups.get(position);
                onSelectGroup(position, SGroupList);
            }
        });

        recyclerView.setAdapter(adapter);

        // Pull-to-refresh resets and reloads, while load-more fetches the pager's current page
        // through loadGroups.
        pager = new ListLoader<>(refreshLayout, groups, true, false, 20, new ListLoader.LoadListener() {
            @Override
            public void onRefresh(RefreshLayout event) {
                reloadData();
            }

            @Override
            public void onLoadMore(RefreshLayout event) {
                loadGroups();
            }
        });

        if (filterButton != null) {
            SkinUtils.setText(filterButton, R.string.button_s_suo);
        }

        // The first load starts before the listeners are registered.
        loadGroups();
        registerListeners();

        // Students and parents get the not-joined text. Non-admin users of the mine list get the
        // contact-admin text, and everyone else keeps the layout's default.
        if (AppBootstrap.userSession.isStudent() || AppBootstrap.userSession.isParent()) {
            SkinUtils.setText(defaultContentView, R.string.nodata_message_header_you_have_not_joined_class_yet);
        } else if (classType == eClassType.mine) {
            if (!AppBootstrap.userSession.isAdmin()) {
                SkinUtils.setText(defaultContentView, R.string.nodata_message_header_have_not_joined_class_contact_admin);
            }
        }
    }

    /**
     * Handles every page response for both service calls.
     */
    ResponseCallback<GroupsResponse> groupsCallback = new ResponseCallback<GroupsResponse>() {
        @Override
        public void onResult(GroupsResponse response, Exception e) {
            if (!requesting) {
                hideLoadingView();
                requesting = true;
            }

            // The success path runs only when handleErrorWithMessage returns true. Otherwise the
            // loader finishes as failed with no more data.
            if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_classes))) {

                if (response.groups != null) {
                    groups.addAll(response.groups);
                }

                // An empty first page shows the no-data tip, hides the refresh layout and returns
                // before finishLoad is called.
                if (pager.currentPage == 0) {
                    if ((response.groups == null) || (response.groups.size() == 0)) {
                        noDataTip.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        return;
                    }
                }

                noDataTip.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();

                // An empty or null batch tells the loader there is nothing more, so a later page
                // returning 0 groups ends load-more.
                pager.finishLoad(true, (response.groups == null) || (response.groups.size() == 0), pager.maxPage);
            } else {
                pager.finishLoad(false, true, pager.maxPage);
            }

        }
    };

    /**
     * The adapter is null until onRootViewReady, and the event callbacks call this method too.
     */
    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before onRootViewReady, because pager is still null then.
     */
    public void reloadData() {
        if (pager != null) {
            pager.reset();
            loadGroups();
        }
    }

    /**
     * Keeps the filter button's look in step with focus changes.
     */
    @Override
    public void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);

        if (filterButton == null)
            return;

        filterButton.refreshState();
    }

    /**
     * Every stop resets the pager and loads again.
     */
    @Override
    public void onStop() {
        super.onStop();
        reloadData();
    }
}

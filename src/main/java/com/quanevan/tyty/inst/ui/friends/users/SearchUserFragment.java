/*
 * Shows a paged four-column grid of users plus a keyword search list, both backed by one user
 * source. initData picks that source: the members of a group when the arguments carry "kGroupId",
 * otherwise a general user search. The grid pager pulls pages through loadPage, and the search
 * controller pulls results through loadData. Picks from the grid go to onItemSelected through the
 * select listener, and picks from the search list reach it through the cell filter; either way it
 * opens the user's info screen. onCreateView runs initData before building the controllers,
 * because both loaders read the chosen source.
 */
package com.quanevan.tyty.inst.ui.friends.users;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.TabFragment;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import java.util.List;

import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.SearchUserCell;
import app.util.EventLogger;
import ui.cell.CellFilter;
import ui.cell.ItemSelectListener;
import ui.contacts.GroupMemberSource;
import ui.contacts.UserSearchSource;
import ui.contacts.UserSource;
import ui.paging.CellPagedListView;
import ui.paging.DataLoader;
import ui.paging.SearchController;

public class SearchUserFragment extends TabFragment implements PagedLoader<SUser>, ItemSelectListener<SUser>, DataLoader<SUser> {
    /**
     * Holds the four views looked up in initViews; a new instance is made on each onCreateView.
     */
    class Views {
        public EditText searchEditText;
        public Button searchButton;
        public PullToRefreshGridView usersGrid;
        public ListView searchUserListView;
    }

    private Views views;
    private CellPagedListView<SUser, GridView, UserGridCell> gridPager;
    private SearchController<SUser,SearchUserCell> listAdapter;

    /**
     * Set in initData; while it is null, loadPage and loadData silently deliver nothing to their
     * callbacks.
     */
    private UserSource searchSource;

    private EventLogger helper;

    @Override
    protected void initData() {
        super.initData();

        // The logger is created once per fragment instance, so report() fires only on the first
        // initData even if the view is rebuilt.
        if (helper == null) {
            helper = EventLogger.forContext(getActivity());
            helper.report();
        }

        // getArguments() must not be null here, or this call throws; the fragment needs a bundle
        // when it is created.
        String groupId = getArguments().getString("kGroupId");
        if (groupId != null) {
            searchSource = new GroupMemberSource(getActivity(), groupId, eGroupQueryType.all);
        } else {
            searchSource = new UserSearchSource(getActivity());
            helper.reportLabel(ToolStrings.classmate);
        }
    }

    @Override
    public void onVisibleChanged(boolean visible){
        // gridPager stays null until onCreateView has run, so visibility changes that arrive
        // earlier are ignored.
        if(visible && gridPager != null){
            gridPager.loadNextPage();
        }
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    /**
     * Must run after views has been assigned, because it fills that object's fields.
     */
    public void initViews(View rootView) {
        views.searchEditText = (EditText) ViewStyleHelper.findView(rootView, R.id.search_grid_search_et);
        views.searchButton = (Button) ViewStyleHelper.findView(rootView, R.id.search_grid_search_btn);
        views.usersGrid = (PullToRefreshGridView) ViewStyleHelper.findView(rootView, R.id.users_grid);
        views.searchUserListView = (ListView) ViewStyleHelper.findView(rootView, R.id.search_user_listview);

        ViewStyleHelper.applyTypeface(getActivity(), views.searchEditText, views.searchButton);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_grid, container, false);

        // Runs before the controllers are built so that searchSource exists when
        // gridPager.loadNextPage below calls loadPage.
        initData();
        views = new Views();
        initViews(view);

        //初始化搜索
        listAdapter = new SearchController<>(views.searchEditText, views.searchButton, views.searchUserListView, this, SearchUserCell.getFactory(),inflater,views.usersGrid);
        listAdapter.setDataSource(new CellFilter<SUser, SearchUserCell>() {
            @Override
            public boolean accept(int index, SUser data, SearchUserCell view) {
                return onItemSelected(index, data);
            }
        });

        // The page size of 20 is handed to the pager, which passes it back as the count argument
        // of loadPage.
        gridPager = new CellPagedListView<>(getBaseActivity(), this, UserGridCell.getCreator(), views.usersGrid, 20);
        gridPager.loadNextPage();
        gridPager.setItemSelectListener(this);

        views.usersGrid.getRefreshableView().setNumColumns(4);

        ViewStyleHelper.applyTypefaceRecursive(getActivity(), views.usersGrid);

        return view;
    }

    @Override
    public void loadPage(int index, int count, ListCallback<SUser> listener) {
        if (searchSource != null)
            searchSource.loadUsers(index, count, listener);
    }
    @Override
    public void loadData(String keyword, final ListCallback<SUser> callback) {
        if (searchSource != null)
            searchSource.searchUsers(keyword, new ListCallback<SUser>() {
                @Override
                public void onDataLoaded(List<SUser> users, ServiceResult t) {
                    callback.onDataLoaded(users, t);

                    // After results are delivered, the grid is hidden and the result list shown;
                    // nothing in this class switches them back.
                    getViews(SearchUserFragment.this).searchUserListView.setVisibility(View.VISIBLE);
                    getViews(SearchUserFragment.this).usersGrid.setVisibility(View.GONE);
                }
            });
    }
    
    /**
     * Lets the anonymous search callback read the fragment's views as they are when the results
     * arrive.
     */
    private static Views getViews(SearchUserFragment fragment){
        return fragment.views;
    }


    @Override
    public boolean onItemSelected(int index, SUser data) {
        ShowUserInfoAction.of(getBaseActivity(), data).open();
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

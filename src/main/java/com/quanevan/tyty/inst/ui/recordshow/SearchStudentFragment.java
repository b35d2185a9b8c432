/*
 * Shows a pull-to-refresh grid of members of the current user's group, queried with a search key
 * and loaded in pages of 20 through a PagedListView, and passes the tapped user to a listener. The
 * key travels in the fragment arguments: setSearchKey stores it, and onCreateView reads it before
 * the first page is requested. PagedListView calls back into this CellModel to create, bind and
 * show cells and to fetch each page through loadPage.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import ui.paging.PagedListView;
import ui.paging.CellModel;
import ui.cell.Cell;

import app.session.ListCallback;
import app.session.ServiceResult;

public class SearchStudentFragment extends RightBaseFragment implements CellModel<SUser> {
    public GridView gridView;

    protected PagedListView<SUser, GridView> listLoader;
    private SearchStudentActivity.UserSelectListener userSelectListener;
    private String searchKey;

    /**
     * Replaces any earlier arguments; it must run before the view is created, because onCreateView
     * reads the arguments without a null check.
     */
    public void setSearchKey(String key) {
        Bundle arg = new Bundle();
        arg.putString("kSearchKey", key);
        setArguments(arg);
    }

    @Override
    public void bindCell(int position, View cell, SUser item) {
        // Cells whose tag is not a UserGridCell are left unbound.
        if (cell.getTag() instanceof UserGridCell) {
            ((UserGridCell) cell.getTag()).bindUserItem(position, item, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle data = getArguments();
        searchKey = data.getString("kSearchKey");

        PullToRefreshGridView pullview = (PullToRefreshGridView) initPullToRefresh(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Refresh is only possible by pulling from the start of the grid.
        pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView = pullview.getRefreshableView();
        // The loader requests 20 items per page, and the first page is fetched as soon as the view
        // exists.
        listLoader = new PagedListView<>(getBaseActivity(), this, pullview, 20);
        listLoader.loadNextPage();
        ViewStyleHelper.applyTypefaceRecursive(getActivity(), view);
        return view;
    }

    @Override
    public void setCellVisible(View cellview, boolean isVisible) {
        // Visibility here only switches whether the cell can be selected.
        if (cellview.getTag() instanceof Cell) {
            ((Cell) cellview.getTag()).setSelectable(isVisible);
        }
    }

    @Override
    public boolean onItemSelected(int position, SUser user) {
        // The listener must be set before the first tap; SearchStudentActivity sets it right after
        // creating the fragment.
        userSelectListener.onUserSelected(user);
        return false;
    }

    public void setUserSelectListener(SearchStudentActivity.UserSelectListener l) {
        userSelectListener = l;
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return UserGridCell.createView6(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void onCreateContent(Bundle state) {
        super.onCreateContent(state);
    }

    @Override
    public void loadPage(int index, int count, final ListCallback<SUser> dataCallback) {
        // Queries members of the profile's group with the all query type and the member role,
        // filtered by the search key; index and count come from the loader.
        ServiceRegistry.bannerService.getUsersFull(AppBootstrap.userSession.profile.groupId, eGroupQueryType.all, index, count, searchKey, "", "", false, eGroupRole.groupMember, null, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse response, Exception e) {
                // When handleErrorWithMessage returns true, the loaded users go to the loader.
                // Otherwise a null list and a ServiceResult wrapping both the response and the
                // exception are passed on.
                if (ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.message_tst_search_user))) {
                    dataCallback.onDataLoaded(response.users, null);
                } else {
                    dataCallback.onDataLoaded(null, new ServiceResult(response, e));
                }
            }
        });
    }
}

/*
 * Shows the groups returned by a social-service query in a pull-to-refresh grid and reports a
 * tapped group to a listener. The fragment is the CellModel of a PagedListView. onRootViewReady
 * builds the pager and asks for the first page, and the pager then calls back into loadPage,
 * createCellView and bindCell. release2 tears the pager down again.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;

import ui.cell.Cell;
import app.ui.cell.GroupInfoCell;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import ui.subview.LayoutSubview;

import app.session.ListCallback;
import app.session.ServiceResult;

/*
 * 班级搜索
 * */
public class GroupSearchFragment extends LayoutSubview implements CellModel<SGroupInfo> {
    /**
     * The query text sent with each page request; the constructor fills it from its schoolId
     * argument.
     */
    private String keyword;
    PullToRefreshGridView gridView;
    private GroupSelectListener listener;
    private PagedListView<SGroupInfo, GridView> adapter;

    public GroupSearchFragment(BaseActivity activity, String schoolId, GroupSelectListener listener) {
        super(activity, R.layout.layout_search_class);
        this.keyword = schoolId;
        this.listener = listener;
    }

    @Override
    protected void onRootViewReady() {
        gridView = (PullToRefreshGridView) findView3(R.id.gridview_fbr);

        // This fragment is passed in as the cell model, so page loads and cell creation come back
        // to the methods below.
        adapter = new PagedListView<>(getContext2(), this, gridView, -1);
        adapter.loadNextPage();
    }

    @Override
    public void release2() {
        super.release2();

        // The null check lets release2 run before onRootViewReady has built the pager, or run a
        // second time, without failing; clearing the field makes a later call skip this block.
        if (adapter != null) {
            adapter.onReady();
            adapter = null;
        }
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
        if (cell.getTag() instanceof Cell) {
            ((Cell) cell.getTag()).setSelectable(visible);
        }
    }

    @Override
    public boolean onItemSelected(int position, SGroupInfo schoolClassSGroupInfo) {
        if (listener != null) {
            // Result code 171 is set on the host activity before the listener runs, so it is
            // already in place if the listener ends that activity.
            getContext2().setResult(171);
            listener.onSelectGroup(schoolClassSGroupInfo);
            return false;
        }

        return false;
    }

    @Override
    public void bindCell(int position, View cell, SGroupInfo schoolClassSGroupInfo) {
        // After binding, the author label is hidden whenever the cell view has one; authorText can
        // be null.
        GroupInfoCell groupCell = (GroupInfoCell) cell.getTag();
        groupCell.bind(position, schoolClassSGroupInfo, false);
        if (groupCell.authorText != null) {
            groupCell.authorText.setVisibility(View.GONE);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return GroupInfoCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        View cell = GroupInfoCell.inflateDefaultView(getLayoutInflater2(), parent);
        return cell;
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SGroupInfo> listCallback) {

        ServiceRegistry.socialService.queryGroups(keyword, new ServiceCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse groupsResponse, Exception e) {
                // pageIndex and pageSize are not sent, so every page request sends the same
                // keyword query. A response that fails the check reports a null list, with the
                // exception wrapped in a ServiceResult.
                if (ResponseChecker.handleResponse(getContext2(), groupsResponse, e, "", false, true)) {

                    listCallback.onDataLoaded(groupsResponse.groups, null);
                } else {
                    listCallback.onDataLoaded(null,  new ServiceResult(e));
                }
            }
        });
    }
}

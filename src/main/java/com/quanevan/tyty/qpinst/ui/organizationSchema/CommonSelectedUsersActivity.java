/*
 * Shows the users passed in by the caller and lets them be removed one at a time. The list arrives
 * as a JSON UserList extra, is shown in full through setItems with paging and pull disabled, and a
 * footer shows the member count. removeUser keeps the list, adapter and count in step. Every
 * finish returns the current list as a RESULT_OK result, so the caller receives the edited list
 * however the screen is closed.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.select.user.UserList;

import app.cell.UserCell;

import app.device.SizeUtils;

import app.session.ListCallback;
import app.session.PagedLoader;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

//公共已添加成员展示页面
public class CommonSelectedUsersActivity extends ViewBaseActivityPort implements PagedLoader<SUser>, CellRenderer<SUser> {
    /**
     * Single source of truth: the adapter and the count text are both refreshed from this object's
     * users list.
     */
    private UserList userList;
    private PagedListView<SUser, ListView> listAdapter;
    private TextView departmentCountView;

    private void onUserRemoveClick(final SUser user, View btnView) {
        ClickTracker.onClick(btnView);
        removeUser(user);
    }

    /**
     * Removes from the backing list first and then pushes the same list back into the adapter, so
     * the rows and the count match. For example, three users minus one gives a count formatted
     * with 2.
     */
    private void removeUser(SUser selectedUser) {
        userList.users.remove(selectedUser);
        listAdapter.setItems(userList.users);
        departmentCountView.setText(String.format(SkinUtils.getString(R.string.title_department_user_count), userList.users.size()));
    }

    @Override
    public void finish() {
        // Packs the list, including any removals, as a JSON extra. Because finish is overridden,
        // back presses and explicit finishes both return it.
        Intent result = new Intent();
        IntentUtils.putJsonExtra(result, userList);
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any view setup, since the adapter and the footer count both need userList.
        userList = IntentUtils.getJsonExtraByClass(getIntent(), UserList.class);
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_already_added_member), true));

        PullToRefreshListView list = createPullToRefreshList();
        list.setDividerHeight(SizeUtils.scaleWidth(1));
        // A page size of -1 together with disablePullAndListeners leaves this as a static list
        // filled only by setItems.
        listAdapter = new PagedListView<>(this, this, this, list, -1);
        listAdapter.disablePullAndListeners();
        listAdapter.setItems(userList.users);

        View footerView = getLayoutInflater().inflate(R.layout.listview_footer_organization_schema, null);
        departmentCountView = (TextView) footerView.findViewById(R.id.department_count);
        departmentCountView.setVisibility(View.VISIBLE);
        // The count is formatted from the list size here and again after each removal.
        departmentCountView.setText(String.format(SkinUtils.getString(R.string.title_department_user_count), userList.users.size()));
        list.getRefreshableView().addFooterView(footerView);
    }



    @Override
    public void loadPage(int pageSize, int pageIndex, ListCallback<SUser> listCallback) {

    }

    @Override
    public void bindCell(int position, View cellView, SUser data) {
        // Only views tagged with a UserCell are bound; any other view is left as it is.
        if (cellView.getTag() instanceof UserCell) {
            UserCell cell = (UserCell) cellView.getTag();
            cell.bind(position, data, false);
            cell.bindStatus(data);
            // Listeners are reset on every bind so a recycled row removes the user it currently
            // shows.
            cell.actionView.setOnClickListener(v -> onUserRemoveClick(data, v));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserCell.class;
    }

    @Override
    public View createCellView(ViewGroup parentView) {
        return UserCell.createCellView(LayoutInflater.from(parentView.getContext()), parentView);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }
}

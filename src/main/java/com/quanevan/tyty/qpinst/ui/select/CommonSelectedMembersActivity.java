/*
 * Lists the users currently selected and lets the user remove them or open GroupUserSelector to
 * add more, then returns the list on close. The selection is a UserGroupList read from the launch
 * intent. Its users list drives the rows, and its mUsersMap groups the same users by key. Removal
 * updates both structures. A selector result replaces the whole UserGroupList and closes the
 * screen at once. finish drops empty groups and always returns RESULT_OK, adding "click_ok" only
 * after Confirm.
 */
package com.quanevan.tyty.qpinst.ui.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.cell.UserCell;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.PagedLoader;
import app.session.ListCallback;

import ui.header.HeaderBarTitle;

import tracking.ClickTracker;

/**
 * 通用 成员选择页面
 */
public class CommonSelectedMembersActivity extends ViewBaseActivity implements PagedLoader<SUser>, CellRenderer<SUser> {
    private PagedListView<SUser, ListView> listAdapter;
    private UserGroupList userGroup;
    private boolean showAdd;
    private GroupUserSelector selectHelper;
    /**
     * Set only by Confirm; finish adds "click_ok" only when this is true, so callers can tell
     * Confirm apart from other exits.
     */
    private boolean confirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // startWithMembers only writes this extra when the selected users are non-null.
        userGroup = IntentUtils.getJsonExtraByClass(getIntent(), UserGroupList.class);
        String groupId = getIntent().getStringExtra("key_extra_group_id");
        // Defaults to true; when false, the Add button closes the screen instead of opening the
        // selector.
        showAdd = getIntent().getBooleanExtra("key_extra_show_add", true);
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_yxxyuan), true));
        PullToRefreshListView listView = createPullToRefreshList();
        listView.setDividerHeight(SizeUtils.scaleWidth(1));
        listAdapter = new PagedListView<>(this, this, this, listView, -1);
        listAdapter.disablePullAndListeners();
        // The adapter gets the same users list that removeUser edits, and setItems is called again
        // after each removal.
        listAdapter.setItems(userGroup.users);

        SelectUserParameter param = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eAssignTaskDelegate);
        if (!TextUtils.isEmpty(groupId)) {
            // 设置要选择用户的groupId
            param.setAssignParam(null, groupId, null, -1, null);
        }
        // Both callbacks replace the whole selection and close the screen, so the new list goes
        // straight to the caller. A null list means the picker returned nothing, so the screen
        // stays open with the old selection.
        selectHelper = new GroupUserSelector(getHostActivity(), param, new GroupUserSelector.SelectionCallback() {
            @Override
            public void onSelected(UserGroupList userList) {
                if (userList != null) {
                    userGroup = userList;
                    finish();
                }
            }

            @Override
            public void onSelectionDone(String groupId, UserGroupList userList) {
                if (userList != null) {
                    userGroup = userList;
                    finish();
                }
            }
        });

        addBottomBar();
    }

    private void addBottomBar() {
        View view = inflateBottomStubLayout(R.layout.include_add_member_bottom_layout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.findViewById(R.id.btn_add).setOnClickListener(this::onAddClicked);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClicked);
    }

    @Override
    public void loadPage(int position, int count, ListCallback<SUser> callback) {

    }

    @Override
    public void bindCell(int position, View cell, SUser user) {
        if (cell.getTag() instanceof UserCell) {
            UserCell userCell = (UserCell) cell.getTag();
            userCell.bind(position, user, false);
            userCell.bindStatus(user);
            userCell.actionView.setOnClickListener(v -> onRemoveClicked(user, v));
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return UserCell.createCellView(inflater, parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    @Override
    public Class<?> getCellClass() {
        return UserCell.class;
    }

    private void onAddClicked(View view) {
        ClickTracker.onClick(view);
        if (showAdd) {
            // The current selection is handed over first, so every picker the selector opens
            // starts from what is shown here.
            selectHelper.setUserGroup(userGroup);
            selectHelper.launch();
        } else {
            finish();
        }
    }

    private void onConfirmClicked(View view) {
        ClickTracker.onClick(view);
        confirmed = true;
        finish();
    }

    private void onRemoveClicked(SUser user, View view) {
        ClickTracker.onClick(view);
        removeUser(user);
    }

    /**
     * The flat list is matched with List.remove, which uses SUser.equals, while the grouped map is
     * matched by userId.
     */
    private void removeUser(SUser user) {
        userGroup.users.remove(user);
        removeUserFromGroups(user.userId);
        listAdapter.setItems(userGroup.users);
    }

    /**
     * Removes at most one matching user from each group. The break is also needed because the
     * for-each would throw ConcurrentModificationException if it went on after remove. If "u1"
     * sits in groups A and B, one copy is dropped from each.
     */
    private void removeUserFromGroups(String userId) {
        if (userGroup.mUsersMap == null) return;
        for (List<SUser> users : userGroup.mUsersMap.values()) {
            for (SUser user : users) {
                if (user.userId.equals(userId)) {
                    users.remove(user);
                    break;
                }
            }
        }
    }

    /**
     * An explicit Iterator is used because removing map entries inside a for-each would throw.
     * Only entries whose list is non-null and non-empty survive.
     */
    private void removeEmptyGroups() {
        if (userGroup.mUsersMap == null) return;
        Iterator<Map.Entry<String, List<SUser>>> iter = userGroup.mUsersMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<SUser>> entry = iter.next();
            if (entry.getValue() != null && !entry.getValue().isEmpty())
                continue;
            iter.remove();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Empty groups are pruned before serializing, so the caller never receives a group key
        // with no users.
        removeEmptyGroups();
        IntentUtils.putJsonExtra(intent, userGroup);
        if (confirmed) {
            intent.putExtra("click_ok", true);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    public static void startWithMembers(ActivityResultDispatcher dispatcher, UserGroupList selectedUsers, String groupId, boolean showAdd, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(dispatcher.getActivity(), CommonSelectedMembersActivity.class);
        if (selectedUsers != null) {
            IntentUtils.putJsonExtra(intent, selectedUsers);
        }
        intent.putExtra("key_extra_group_id", groupId);
        intent.putExtra("key_extra_show_add", showAdd);
        dispatcher.startForResult(intent, resultCallback);
    }

    /**
     * @param dispatcher   context
     * @param selectedUser default selected user List
     * @param groupId      group id
     * @param callback     callback to return
     */
    public static void start(ActivityResultDispatcher dispatcher, UserGroupList selectedUser, String groupId, ActivityResultDispatcher.ResultCallback callback) {
        // Always allows adding, the same as startWithMembers with showAdd true.
        startWithMembers(dispatcher, selectedUser, groupId, true, callback);
    }
}

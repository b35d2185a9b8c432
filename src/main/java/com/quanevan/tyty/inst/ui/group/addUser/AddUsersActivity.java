/*
 * Shows a paged grid of users who can be added to a group, and adds the one the user confirms. The
 * extras passed by start set the mode: groupType chooses between loading teachers and loading
 * group members, and the selectType string, compared with the teacher title, changes labels and
 * the member query. Each page is appended to users and to items, and the two lists stay
 * index-aligned so one grid position picks both the display item and its SUser. A confirmed add
 * marks the item, sets result code 161 and redraws the grid.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.adapter.GroupClassAdapter;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

/**
 * 添加用户页面
 */
public class AddUsersActivity extends ViewBaseActivity {
    /**
     * Every loaded SUser in load order. Its size is the offset for the next page, and it is
     * indexed by grid position together with items.
     */
    private final List<SUser> users = new ArrayList<>();
    /**
     * Adapter items parallel to users. The first load replaces this list and later loads append to
     * it; each item's added flag stops a user from being offered twice.
     */
    private List<GroupClassAdapter.Item> items = new ArrayList<>();
    private PullToRefreshGridView listView;
    private MessageDialog addDialog;
    private String groupId;
    private String groupType;
    private boolean isAddTeachers;

    private GroupClassAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = null;
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getString("groupId");
            groupType = getIntent().getExtras().getString("groupType");
            type = getIntent().getExtras().getString("isAddTeachers");
            // Teacher mode is on only when the passed selection string equals the teacher title
            // text; the same string becomes the header title.
            isAddTeachers = SkinUtils.getString(R.string.title_xzls).equals(type);
        }
        setHeaderWithBinder(new HeaderBarTitle(type));
        initView();
        // Loads the first page with start 0 and 19 as the second argument, the same shape the
        // scroll listener uses for later pages.
        loadPage(0, 19);
    }


    // 初始化列表视图
    private void initView() {
        setContentLayout(R.layout.fragment_add_user);
        initListView();
        ViewStyleHelper.applyTypefaceRecursive(this, listView);
    }

    private void initListView() {
        // 滚动加载
        listView = findViewById(R.id.grid_view);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {   // 滚动停止
                    // Loads more only once the last loaded row is visible and at least 20 users
                    // are held, so a first page shorter than 20 never triggers paging. Example:
                    // with 20 users loaded and row 19 visible, this requests loadPage(20, 39).
                    if (listView.getRefreshableView().getLastVisiblePosition() == users.size() - 1 && users.size() >= 20) {
                        loadPage(users.size(), (users.size() + 19));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    // 加载数据
    private void loadPage(int start, int count) {
        // groupType must be present in the extras because equals is called on it. The group type
        // loads teachers; any other value loads members.
        if (this.groupType.equals(eGroupType.group.toString())) {
            loadTeachers(start, count);
        } else {
            loadGroupMembers(start, count);
        }
    }

    // 加载群成员
    private void loadGroupMembers(int start, int count) {
        showLoadingOnUi();
        // Both branches query by the session profile's groupId, not the groupId extra. Both use
        // adminAndTeacher in teacher mode and notInClassUsers otherwise.
        if (AppBootstrap.userSession.isGroupAdmin()) {
            ServiceRegistry.bannerService.getHeadTeacherUsers(AppBootstrap.userSession.profile.groupId,
                    isAddTeachers ? eGroupQueryType.adminAndTeacher : eGroupQueryType.notInClassUsers,
                    start, count, null, null, null, null, this::onUsersLoaded);
        } else {
            ServiceRegistry.bannerService.getUsersByType(AppBootstrap.userSession.profile.groupId,
                    isAddTeachers ? eGroupQueryType.adminAndTeacher : eGroupQueryType.notInClassUsers,
                    start, count, null, (response, exception) -> onUsersLoaded(response, exception));
        }
    }

    // 用户加载完成回调
    private void onUsersLoaded(UserListResponse response, Exception exception) {
        dismissLoading();
        if (response.users != null) {
            users.addAll(response.users);
        }
        // The first response builds items from all users and attaches the adapter. Later responses
        // convert only the new page and append it, so existing items keep their added flag and
        // stay aligned with users.
        if (adapter == null) {
            this.items = GroupClassAdapter.toItems(users, SUser.class.getName());
            adapter = new GroupClassAdapter(this, this.groupType, this.items, false);
            listView.setAdapter(adapter);
        } else {
            List<GroupClassAdapter.Item> items = GroupClassAdapter.toItems(response.users, SUser.class.getName());
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            adapter.setItems(this.items);
        }
    }

    // Item点击处理
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.track(parent, view, position, id);

        // Users already added are ignored, so no second dialog is shown for them.
        if (this.items.get(position).added)
            return;

        addDialog = new MessageDialog(this);
        addDialog.setTitleText(SkinUtils.getString(isAddTeachers ? R.string.title_xzls : R.string.title_tjcy))
                .setMessage(String.format(SkinUtils.getString(isAddTeachers ? R.string.message_dig_add_teacher_enq_s : R.string.message_dia_add_member_enqs_yin_enq_s),
                        NickNameDisplay.userDisplayName(this.users.get(position))));
        addDialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        // The cancel button has no listener; only the confirm button carries the position on to
        // the add request.
        addDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view2 -> onConfirmAdd(position, view2));

        addDialog.show();
    }

    private void showToast2(String toastInfo) {
        ToastUtils.showToastFor(this, toastInfo, 1);
    }

    // 加载老师
    private void loadTeachers(int start, int count) {
        showLoadingOnUi();
        // A first page clears the shared member cache, so the cache then holds only the teacher
        // pages loaded here, which onTeacherListLoaded adds.
        if (start == 0) {
            AppBootstrap.appRuntime.memberCache.clear();
        }
        ServiceRegistry.signService.getTeachers(start, count, this::onTeacherListLoaded);
    }

    // 老师加载完成回调
    private void onTeacherListLoaded(UserListResponse response, Exception exception) {
        dismissLoading();
        if (response.users != null) {
            users.addAll(response.users);
            AppBootstrap.appRuntime.memberCache.addAll(response.users);
        }
        if (adapter == null) {
            this.items = GroupClassAdapter.toItems(users, SUser.class.getName());
            adapter = new GroupClassAdapter(this, this.groupType, this.items, false);
            listView.setAdapter(adapter);
        } else {
            // Like member loading, teacher pages append only their new items, so items already in
            // the list keep their added flag.
            List<GroupClassAdapter.Item> items = response.users == null ? null : GroupClassAdapter.toItems(response.users, SUser.class.getName());
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            adapter.setItems(this.items);
        }
    }


    // 确认添加
    private void onConfirmAdd(int position, View view2) {
        addMember(position);
    }

    // 确认添加会员
    private void addMember(int position) {
        // The item is captured as an object rather than a position, so the callback marks exactly
        // this entry even if more pages are appended in the meantime.
        GroupClassAdapter.Item item = this.items.get(position);
        SUser user = this.users.get(position);
        showLoadingOnUi();
        // The request uses the groupId extra and the chosen user's id; the outcome is handled in
        // onAddMemberResult.
        ServiceRegistry.bannerService.getUserById(groupId, user.userId, (response, exception) -> onAddMemberResult(item, response, exception));
    }

    // 添加会员结果回调
    private void onAddMemberResult(GroupClassAdapter.Item item, ServiceResponse response, Exception exception) {
        dismissLoading();
        // A true return from handleErrorAndShow is taken as success. Only then is the item marked
        // added, result 161 set for the caller and the grid redrawn.
        if (ErrorHandler.handleErrorAndShow(this, response, exception, SkinUtils.getString(R.string.description_tjcy), false)) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            item.added = true;
            setResult(161);
            showToast2(SkinUtils.getString(isAddTeachers ? R.string.message_tst_add_teacher_success : R.string.message_tst_add_student_success));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * selectType is stored under the isAddTeachers key; onCreate shows it as the header title and
     * compares it with the teacher title to choose teacher mode. The callback is handed to
     * startActivityWithCallback with the intent.
     */
    public static void start(BaseActivity activity, String groupId, String selectType, String groupType, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, AddUsersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("isAddTeachers", selectType);
        bundle.putString("groupType", groupType);
        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, callback);
    }
}

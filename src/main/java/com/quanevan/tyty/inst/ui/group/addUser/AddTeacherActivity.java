/*
 * Lists institution teachers in a paged grid, then either adds several of them to a group or
 * returns one picked teacher to the caller. startWithGroup opens group mode with the group and its
 * current members, and start opens picker mode via the groupClassTeacher extra. The activity is
 * its own PagedLoader and CellRenderer: loadPage fetches pages with the current search keyword,
 * bindCell draws selection icons from selectedUsers and existingUsers, and the item listener
 * updates those lists. The changed flag decides whether finish reports RESULT_OK; it is set after
 * a successful add or when the registered callback fires.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.tyty.common.adapter.GroupClassAdapter;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.manage.AddStaffToInstActivity;

import ui.header.HeaderBarTitle;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.handler.Callback;

import app.helper.ViewStyleHelper;

import ui.cell.ItemSelectListener;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.util.ToastUtils;

public class AddTeacherActivity extends ViewBaseActivity implements PagedLoader<SUser>, CellRenderer<SUser> {

    private List<GroupClassAdapter.Item> items = new ArrayList<>();

    /**
     * True in picker mode. In that mode, tapping a teacher asks for confirmation and returns them,
     * and the add and confirm buttons are hidden.
     */
    private boolean groupClassTeacher;

    private HeaderBarTitle titleBar;

    /**
     * Search text passed to every page request. It is null when not searching, so the full list is
     * loaded.
     */
    private String keyword;
    /**
     * Also decides whether the search button opens the input dialog or cancels the current search.
     */
    private boolean searchMode = false;

    private ColorFiltButton addButton;
    private ColorFiltButton searchButton;
    private ColorFiltButton confirmButton;

    private PullToRefreshGridView gridView;
    private PagedListView pageLoader;

    /**
     * Teachers picked in group mode and sent on confirm. The confirm button is enabled only while
     * this list is non-empty.
     */
    private List<SUser> selectedUsers = new ArrayList<>();
    private SGroupInfo groupInfo;
    /**
     * Members passed in by the caller. They cannot be selected again and are drawn with the
     * selected icon.
     */
    private List<SUser> existingUsers = new ArrayList<>();

    private InputDialog searchDialog;

    /**
     * Checked by finish. When false, any result already set, such as the picked teacher, is left
     * as it is.
     */
    public boolean changed;

    @Override
    public void finish() {
        // In picker mode changed stays false, so the RESULT_OK carrying the "teacher" data set in
        // the dialog is not replaced by a result without data.
        if (changed) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String groupJson = getIntent().getStringExtra("groupId");
        groupClassTeacher = getIntent().getBooleanExtra("groupClassTeacher", false);
        if (!TextUtils.isEmpty(groupJson)) {
            groupInfo = new Gson().fromJson(groupJson, new com.google.gson.reflect.TypeToken<SGroupInfo>() {
            }.getType());
        }
        // Group mode needs a group, so setup stops here when none was decoded; picker mode needs
        // no group.
        if (groupInfo == null && !groupClassTeacher) {
            return;
        }

        String groupUserListJson = getIntent().getStringExtra("groupUsers");
        List<SUser> groupUserList = new ArrayList<>();
        if (!TextUtils.isEmpty(groupUserListJson)) {
            groupUserList = new Gson().fromJson(groupUserListJson, new com.google.gson.reflect.TypeToken<List<SUser>>() {
            }.getType());
        }

        // Gson returns null for a JSON "null" string, so the list is only merged when it is
        // present.
        if (null != groupUserList) {
            existingUsers.addAll(groupUserList);
        }


        groupClassTeacher = getIntent().getBooleanExtra("groupClassTeacher", false);

        setHeaderWithBinder((titleBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_xzls))));
        addButton = titleBar.addStyledButton(SkinUtils.getString(R.string.button_x_zeng), R.dimen.spinner_2_length_w);
        searchButton = titleBar.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        confirmButton = titleBar.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);

        if (!groupClassTeacher) {
            addButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
        // No teacher is selected yet, so confirm starts out disabled.
        ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);

        // When this registered action is delivered, the activity marks a change and closes with
        // RESULT_OK.
        registerCallback(161, new Callback() {
            @Override
            public void onMessage(int action, Object data) {
                changed = true;
                finish();
            }
        });

        initView();
    }

    private void initView() {

        setContentLayout(R.layout.fragment_add_user);

        initList();

        ViewStyleHelper.applyTypefaceRecursive(this, gridView);

    }

    private void initList() {
        gridView = (PullToRefreshGridView) findViewById(R.id.grid_view);
        // PagedListView uses this activity both for loading and for cell rendering, with pages of
        // 20 items.
        pageLoader = new PagedListView<>(getHostActivity(), this, this, gridView, 20);
        gridView.getRefreshableView().setSelector(new ColorDrawable(0));

        // Vertical spacing is the scaled divider height and horizontal spacing is the scaled half
        // of it. A 9 px divider gives scaleX(9) and scaleX(4), because the halving is integer
        // division.
        int spacing = getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height);
        gridView.getRefreshableView().setVerticalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(spacing));
        gridView.getRefreshableView().setHorizontalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(spacing/2));

        gridView.getRefreshableView().setSelector(new ColorDrawable(0));//消除默认选中色

        pageLoader.loadNextPage();

        pageLoader.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int pos, SUser user) {
                if (groupClassTeacher) {
                    MessageDialog messageDialog = new MessageDialog(getHostActivity());
                    String organName = SkinUtils.getString(R.string.title_t_shi);
                    messageDialog.setTitleText(organName);

                    // The message is filled with the action title and the teacher's nickname.
                    String message = String.format(SkinUtils.getString(R.string.message_alt_select_friend_enq), SkinUtils.getString(R.string.title_tjls), user.nickname);
                    messageDialog.setMessageText(message);

                    messageDialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
                    String btnCaption = SkinUtils.getString(R.string.button_q_ding);
                    messageDialog.addDefaultButton(btnCaption, new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen teacher goes back to the caller as Gson JSON under
                            // "teacher".
                            Intent data = new Intent();
                            data.putExtra("teacher", new Gson().toJson(user));
                            AddTeacherActivity.this.setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    });
                    messageDialog.show();
                } else {
                    // Existing members are refused with a toast and are never added to
                    // selectedUsers.
                    if (isExisting(user)) {
                        ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_tea_is_already_in_class));
                        return false;
                    }
                    // Tapping a chosen teacher again removes them, so each tap toggles the
                    // selection. contains and remove rely on SUser.equals.
                    if (isChosen(user)) {
                        selectedUsers.remove(user);
                    } else {
                        selectedUsers.add(user);
                    }
                    ViewStyleHelper.setViewEnabledState(confirmButton, !selectedUsers.isEmpty());
                    // The list is refreshed after the toggle so that bindCell, which reads
                    // selectedUsers, can redraw the icons.
                    pageLoader.onRefresh();
                }
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                toggleSearch();
            }
        });

        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    submitTeachers();
                }
            });
        }
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Opens the staff-adding screen for this group; no result is set here for that
                    // path.
                    AddStaffToInstActivity.Companion.launchGroupAdd(getHostActivity(), groupInfo);
                }
            });
        }

    }

    private void toggleSearch() {
        // The search button doubles as cancel. In search mode it clears the keyword, restores the
        // search label and reloads the full list.
        if (searchMode) {
            keyword = null;
            searchMode = false;
            if (searchButton != null) {
                SkinUtils.setText(searchButton, R.string.button_s_suo);
                searchButton.refresh();
            }
            pageLoader.resetAndLoad();

            // Selection is cleared on every reload in either direction, and confirm is disabled
            // again until a new choice is made.
            selectedUsers.clear();
            ViewStyleHelper.setViewEnabledState(confirmButton, !selectedUsers.isEmpty());
        } else {
            String organName = SkinUtils.getString(R.string.button_s_suo);
            // The dialog only stores the typed text; applySearch decides whether to enter search
            // mode.
            searchDialog = new InputDialog(getHostActivity(), organName, "", SkinUtils.getString(R.string.description_qsryhnchsj), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String content) {
                    keyword = content;
                    applySearch();
                }
            });
            searchDialog.show();
        }
    }

    private void applySearch() {
        // An empty entry only shows a toast. Search mode stays off and the list is not reloaded.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        } else {
            searchMode = true;
            if (searchButton != null) {
                // Relabels the button with the cancel string, so the next tap takes the other
                // branch of toggleSearch.
                SkinUtils.setText(searchButton, R.string.button_q_xiao);
                searchButton.refresh();
            }

            selectedUsers.clear();
            ViewStyleHelper.setViewEnabledState(confirmButton, !selectedUsers.isEmpty());

            pageLoader.resetAndLoad();
        }
    }

    private boolean isChosen(SUser user) {
        return selectedUsers.contains(user);
    }

    /**
     * Matches by userId rather than object equality, since existingUsers come from decoded JSON. A
     * null user gives false.
     */
    private boolean isExisting(SUser user) {
        if (user != null) {
            for (SUser u : existingUsers) {
                if (user.userId.equals(u.userId)) return true;
            }
        }
        return false;
    }

    private void submitTeachers() {

        // Ids are sent in the order the teachers were selected. For example, tapping a, b, b, c
        // sends [a, c].
        String[] userIds = new String[selectedUsers.size()];
        for (int i = 0; i < selectedUsers.size(); i++) {
            userIds[i] = selectedUsers.get(i).userId;
        }
        UserIdsArgu userIdsArgu = new UserIdsArgu(groupInfo.id, userIds);
        // The loading indicator stays up until the response arrives. On failure the handler shows
        // its message, and the activity stays open with the selection kept.
        showLoading2();
        ServiceRegistry.bannerService.batchAddUsers(userIdsArgu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception error) {
                dismissLoading2();
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, error, SkinUtils.getString(R.string.description_jrdbj))) {
                    changed = true;
                    ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_add_teacher_success));
                    finish();

                }
            }
        });
    }

    /**
     * Picker mode: no group is passed, so the add and confirm buttons stay hidden and the result
     * comes back through the "teacher" extra.
     */
    public static void start(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, AddTeacherActivity.class);
        intent.putExtra("groupClassTeacher", true);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Group mode: the group and its members travel as Gson JSON, and "groupId" holds the
     * serialized group.
     */
    public static void startWithGroup(BaseActivity activity, SGroupInfo groupInfo, List<SUser> users, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, AddTeacherActivity.class);
        intent.putExtra("groupUsers", new Gson().toJson(users));
        intent.putExtra("groupId", new Gson().toJson(groupInfo));
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createCellView(final ViewGroup parent) {
        return UserGridCell.createView6(getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int position, View view, final SUser user) {
        // Views without a UserGridCell tag are left untouched.
        if (view.getTag() instanceof UserGridCell) {
            final UserGridCell grid = (UserGridCell) view.getTag();

            grid.bindUser(user);
            grid.bindBirthdayItem(position, user);
            grid.updateValidate(user);
            grid.updateLevel(user, true);

            grid.showActionButton(PhotoWithActionCell.eActionType.none);
            // The select button is always shown, but only group mode sets its icon. Existing
            // members get ls_icon_selected, chosen teachers get ls_icon_send, and all others get
            // ls_icon_send_n.
            grid.selectButton.setVisibility(View.VISIBLE);
            if (!groupClassTeacher) {
                if (isExisting(user)) {
                    SkinUtils.setViewBackground(grid.selectButton, R.drawable.ls_icon_selected);
                } else {
                    if (isChosen(user)) {
                        SkinUtils.setViewBackground(grid.selectButton, R.drawable.ls_icon_send);
                    } else {
                        SkinUtils.setViewBackground(grid.selectButton, R.drawable.ls_icon_send_n);
                    }
                }
            }
        }
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    @Override
    public void loadPage(int $start, int $limit, final ListCallback<SUser> callback) {
        // Admins and other users load through different service calls. Both are scoped to the
        // institution's group, restricted to eGroupQueryType.adminAndTeacher and filtered by
        // keyword.
        if (AppBootstrap.userSession.isAdmin()) {
            showLoading2();
            ServiceRegistry.bannerService.getHeadTeacherUsers(AppBootstrap.userSession.institution.groupId, eGroupQueryType.adminAndTeacher, $start, $limit, keyword, null, null, null, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception error) {
                    dismissLoading2();
                    // On success the page's users go to the callback. On failure the callback gets
                    // a null list and a ServiceResult wrapping the error.
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, error, SkinUtils.getString(R.string.message_tst_get_teacher_data))) {
                        callback.onDataLoaded(response.users, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(error));
                    }
                }
            });
        } else {
            showLoading2();
            ServiceRegistry.bannerService.getUsersByType(AppBootstrap.userSession.institution.groupId, eGroupQueryType.adminAndTeacher, $start, $limit, keyword, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception error) {
                    dismissLoading2();
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, error, SkinUtils.getString(R.string.message_tst_get_teacher_data))) {
                        callback.onDataLoaded(response.users, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(error));
                    }
                }
            });
        }
    }
}

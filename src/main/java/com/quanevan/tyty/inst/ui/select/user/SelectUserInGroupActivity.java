/*
 * Shows a grid of a group's members, fetched through the social service, and lets the user pick
 * some for a UserSelectionHandler built from the SelectUserParameter extra. Callers launch it with
 * start, startWithoutTitle or startWithGroupTitle. onCreate restores the listener and parameter,
 * builds the header buttons and creates the CellPagedListView, which calls back into loadPage for
 * each page and sends the search keyword kept in pageStatusHelper. When the kSelectDisableCancel
 * extra is set and the handler is a UserSelectHelper, the whole member list loads in one request,
 * members the listener already places in this group are locked, and a select-all button toggles
 * the rest; otherwise pages of 20 load and taps toggle freely. Confirm hands the chosen users to
 * the handler's onConfirm and sets RESULT_OK.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.PageDateStatusHelper;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import ui.header.TabbarCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import ui.cell.ItemSelectListener;
import ui.cell.CellActionListener;

import app.bookselect.UserSelectHelper;

import ui.paging.CellPagedListView;

import tracking.ClickTracker;

public class SelectUserInGroupActivity extends ViewBaseActivity implements PagedLoader<SUser> {

    /**
     * Holds the search state: showSearchDialog sets its keyword, loadPage sends that keyword with
     * each request, and resetList resets it.
     */
    private PageDateStatusHelper pageStatusHelper = new PageDateStatusHelper();
    /**
     * Members that the incoming listener already lists under this groupId. onCreate fills this
     * only when selectDisableCancel is set, and these users are locked so taps cannot toggle them.
     */
    private List<SUser> selectedUsers = new ArrayList<>();
    /**
     * Every member returned by the last load in full-list mode; selectAll and the select-all label
     * compare counts against it.
     */
    private List<SUser> searchResults = new ArrayList<>();
    private CellPagedListView<SUser, GridView, UserGridCell> adapter;
    private ColorFiltButton lockButton;
    private UserSelectionHandler selector;
    private String groupId;
    private ColorFiltButton confirmButton;
    private ColorFiltButton selectAllButton;
    /**
     * Read from the kSelectDisableCancel extra, which startWithGroupTitle sets to true; together
     * with a UserSelectHelper handler it switches the screen into full-list mode.
     */
    private boolean selectDisableCancel;

    private void onSelectAllClicked(View view) {
        ClickTracker.onClick(view);
        selectAll();
    }

    private void onLockClicked(View view) {
        ClickTracker.onClick(view);
        showSearchDialog();
    }

    // Toggles between selecting every loaded group member and clearing the pending selection.
    private void selectAll() {


        // The cast holds because the select-all button that leads here is visible only when the
        // handler is a UserSelectHelper.
        UserSelectHelper UserSelectHelper = (UserSelectHelper) selector;

        // Chooses the clearing branch when every loaded member is already covered. For example,
        // with 10 loaded members, 3 locked ones and 7 pending changes, 7 + 3 equals 10, so the
        // pending changes are toggled off; with only 4 changes the sum is 7, so every loaded
        // member is selected instead.
        if (selectedUsers == null || selectedUsers.size() >= searchResults.size() || UserSelectHelper.getChangedUsers().size() + selectedUsers.size() == searchResults.size()) {
            // This local list shadows the field of the same name, so inside this branch
            // selectedUsers holds the copy of pending changes, not the locked members.
            ArrayList<SUser> selectedUsers = new ArrayList<SUser>();
            // The copy is built with Iterable.forEach, which needs API 24; on older devices the
            // copy stays empty and the size check below skips the rest of the branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                UserSelectHelper.getChangedUsers().values().forEach(sUser -> addToList(selectedUsers, sUser));
            }

            if (selectedUsers.size() > 0) {
                for (SUser sUser : selectedUsers) {
                    // Each pending user is passed to toggleUserSelection again; afterwards the
                    // label returns to button_all_selected and the grid is redrawn so the cells
                    // show the new state.
                    selector.toggleUserSelection(sUser, null);
                }

                confirmButton.setCanClickable(UserSelectHelper.hasChanges());
                selectAllButton.setText(SkinUtils.getString(R.string.button_all_selected));
                adapter.notifyChanged();



            }
        } else {
            // Each loaded member is stamped with this groupId before selectUser, as onItemSelected
            // does, so the cell listener can compare the stored entry's groupId with this group.
            for (SUser sUser : searchResults) {
                sUser.groupId = groupId;
                UserSelectHelper.selectUser(sUser, null);
            }
            // Confirm and the label are updated only when the handler reports at least one
            // selected user afterwards.
            if (selector.getSelectedUsers() != null && !selector.getSelectedUsers().isEmpty()) {

                confirmButton.setCanClickable(UserSelectHelper.hasChanges());
                adapter.notifyChanged();
                selectAllButton.setText(SkinUtils.getString(R.string.button_deselect_all));


            }

        }


    }

    /**
     * The listener travels as a JSON extra here; onCreate reads it from there first.
     */
    public static void start(BaseActivity activity, String title, String groupId, UserList listener, SelectUserParameter param, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectUserInGroupActivity.class);

        if (listener != null) {
            IntentUtils.putJsonExtra(intent, listener);
        }
        IntentUtils.putJsonExtra(intent, param);
        // These title and groupId keys are the ones onCreate reads back.
        intent.putExtra("title", title);
        intent.putExtra("groupId", groupId);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Launches with kSelectDisableCancel set to true and a group title, which onCreate passes to a
     * UserSelectHelper handler through setGroup.
     */
    public static void startWithGroupTitle(BaseActivity activity, String title, String groupId, String groupTitle, UserList listener, SelectUserParameter param, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectUserInGroupActivity.class);
        if (listener != null) {
            CacheManager2.getInstance().put("kActivityLisstenerCreator", listener);
        }
        IntentUtils.putJsonExtra(intent, param);
        intent.putExtra("title", title);
        intent.putExtra("kSelectDisableCancel", true);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupTitle", groupTitle);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // start puts the listener in the intent; startWithGroupTitle puts it in CacheManager2 under
        // this key.
        UserList listener = IntentUtils.getJsonExtraByClass(getIntent(), UserList.class);
        if (listener == null) {
            listener = (UserList) CacheManager2.getInstance().get("kActivityLisstenerCreator");
        }
        SelectUserParameter param = IntentUtils.getJsonExtraByClass(getIntent(), SelectUserParameter.class);
        // The handler is built from the parameter extra, so every launch path must supply one; the
        // handler is then given the listener's users.
        selector = param.create(activityResultHelper);
        selector.addUsers(listener);

        selectDisableCancel = getIntent().getBooleanExtra("kSelectDisableCancel", false);
        String title = getIntent().getStringExtra("title");

        // A null or empty title, which is what startWithoutTitle passes, falls back to the
        // title_xzxy string.
        if (TextUtils.isEmpty(title)) {
            title = SkinUtils.getString(R.string.title_xzxy);
        }
        HeaderBaseView titleView = new HeaderBarTitle(title);
        setHeaderWithBinder(titleView);

        // Dismissing from the header ends with RESULT_CANCELED whatever was picked.
        titleView.setClickListener(new TabbarCallback() {
            @Override
            public void onDismiss2() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        PullToRefreshGridView pullToRefreshGrid = createPullToRefreshGrid();

        selectAllButton = titleView.addStyledButton(SkinUtils.getString(R.string.button_all_selected), R.dimen.spinner_2_length_w);
        selectAllButton.setOnClickListener(this::onSelectAllClicked);
        // The select-all button is shown only in full-list mode.
        selectAllButton.setVisibility(((selector instanceof UserSelectHelper) && selectDisableCancel) ? View.VISIBLE : View.GONE);

        lockButton = titleView.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        lockButton.setOnClickListener(this::onLockClicked);
        confirmButton = titleView.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A UserSelectHelper handler receives only its changed users and the screen
                // closes; any other handler receives all of its selected users.
                if (selector instanceof UserSelectHelper) {
                    UserSelectHelper userSelectHelper11 = (UserSelectHelper) selector;
                    userSelectHelper11.onConfirm(new ArrayList<>(userSelectHelper11.getChangedUsers().values()), null);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    selector.onConfirm(new ArrayList<>(selector.getSelectedUsers().values()), null);
                    setResult(Activity.RESULT_OK);
                }

            }
        });
        // In full-list mode confirm starts disabled and is enabled once the helper reports
        // changes. Otherwise it starts enabled only if the handler already holds selected users.
        if (selectDisableCancel) {
            confirmButton.setCanClickable(false);
        } else {
            confirmButton.setCanClickable(selector.getSelectedUsers().size() > 0);
        }
        // groupId is read here, before the adapter's first load, because loadPage sends it with
        // every request.
        groupId = getIntent().getStringExtra("groupId");
        groupTitle = getIntent().getStringExtra("groupTitle");
        if (selector instanceof UserSelectHelper) {

            UserSelectHelper userSelectHelpe1r = (UserSelectHelper) selector;
            userSelectHelpe1r.setGroup(groupId, groupTitle);

        }
        // Collects the listener's users whose groupId equals this group; these become the locked
        // members that taps and the cell listener treat as fixed.
        if (selectDisableCancel) {
            if (listener != null && listener.getUsers() != null) {
                for (SUser sUser : listener.getUsers()) {
                    if (sUser.groupId.equals(groupId)) {
                        selectedUsers.add(sUser);
                    }
                }
            }
        }


        // Full-list mode passes a page size of -1 and the default is 20; in full-list mode
        // loadPage also overrides whatever range it is asked for.
        adapter = new CellPagedListView<>(this, this, UserGridCell.getCreator(), pullToRefreshGrid, (selector instanceof UserSelectHelper && selectDisableCancel) ? -1 : 20);
        // Starts the first load, which arrives at loadPage.
        adapter.loadNextPage();


        adapter.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int index, SUser user) {

                // Taps on locked members are ignored.
                if (selectDisableCancel && isSelectedInGroup(user)) {

                    return false;
                }

                // Stamping the groupId lets the cell listener tell a selection made in this group
                // from one made in another group.
                user.groupId = groupId;
                selector.toggleUserSelection(user, null);
                adapter.notifyChanged();
                if (selector instanceof UserSelectHelper && selectDisableCancel) {
                    UserSelectHelper UserSelectHelper = (UserSelectHelper) selector;
                    // The label becomes button_deselect_all once pending changes plus locked
                    // members equal the loaded count, for example 2 changes plus 3 locked out of 5
                    // loaded; otherwise it reads button_all_selected.
                    selectAllButton.setText(SkinUtils.getString(UserSelectHelper.getChangedUsers().size() + selectedUsers.size() == searchResults.size() ? R.string.button_deselect_all : R.string.button_all_selected));
                    confirmButton.setCanClickable(UserSelectHelper.hasChanges());


                } else {
                    if (selector.getSelectedUsers() != null && !selector.getSelectedUsers().isEmpty()) {

                        confirmButton.setCanClickable(true);


                    } else {
                        confirmButton.setCanClickable(false);
                    }
                }

                // Returns false in every case.
                return false;
            }
        });

        adapter.setCellListener(new CellActionListener<SUser, UserGridCell>() {
            @Override
            public void onCellAction(int index, SUser user, UserGridCell cell) {
                cell.updateRoleAndValidate(user, R.drawable.ls_teacher_logo);

                // Locked members show the add action with the button disabled.
                if (selectDisableCancel && isSelectedInGroup(user)) {
                    cell.showActionButton(PhotoWithActionCell.eActionType.add);
                    ViewStyleHelper.setViewEnabled(cell.actionButton, false);
                } else {
                    cell.actionButton.setAlpha(((float) 1.0));
                    // When both the stored selection and this screen have a groupId, the user
                    // counts as added only if the two match, so a user picked in group A shows
                    // waiting while group B is browsed. Without group information, presence in the
                    // selected map decides.
                    if (selector.getSelectedUsers().get(user.userId) != null && !TextUtils.isEmpty(selector.getSelectedUsers().get(user.userId).groupId) && !TextUtils.isEmpty(groupId)) {
                        if (selector.getSelectedUsers().containsKey(user.userId) && selector.getSelectedUsers().get(user.userId).groupId.equals(groupId)) {
                            cell.showActionButton(PhotoWithActionCell.eActionType.add);
                        } else {
                            cell.showActionButton(PhotoWithActionCell.eActionType.waiting);
                        }
                    } else {
                        if (selector.getSelectedUsers().containsKey(user.userId)) {
                            cell.showActionButton(PhotoWithActionCell.eActionType.add);
                        } else {
                            cell.showActionButton(PhotoWithActionCell.eActionType.waiting);
                        }
                    }

                }
                cell.actionButton.setVisibility(View.VISIBLE);


            }
        });


    }

    /**
     * Resets the search state and reloads from the start; showSearchDialog uses it when a search
     * is cancelled.
     */
    private void resetList() {
        pageStatusHelper.reset();
        adapter.resetAndLoad();
    }

    private String groupTitle;

    /**
     * Scans the locked members for a matching userId under this groupId; an empty list answers
     * false.
     */
    public boolean isSelectedInGroup(SUser sUser) {
        if (selectedUsers != null && selectedUsers.size() > 0) {
            for (SUser sUser1 : selectedUsers) {
                if (sUser.userId.equals(sUser1.userId) && sUser1.groupId.equals(groupId)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void loadPage(int startIndex, int count, final ListCallback<SUser> userListCallback) {
        // Full-list mode ignores the range the adapter asks for and requests start 0 with count 0.
        if ((selector instanceof UserSelectHelper) && selectDisableCancel) {
            startIndex = 0;
            count = 0;

        }
        ServiceRegistry.socialService.getGroupUsers(groupId, eGroupQueryType.groupMember, startIndex, count, pageStatusHelper.getKeyword(), null, null, false, null, eUserType.TYPE_BOTH.mType, new ServiceCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse resp, Exception e) {
                // The reply is used only when handleErrorWithMessage returns true.
                if (ErrorHandler.handleErrorWithMessage(SelectUserInGroupActivity.this, resp, e, SkinUtils.getString(R.string.message_tst_get_schoolmate))) {

                    if ((selector instanceof UserSelectHelper) && selectDisableCancel) {
                        // searchResults is replaced on every reply. An empty reply leaves it
                        // empty.
                        searchResults.clear();
                        if (resp.users != null && resp.users.size() > 0) {
                            searchResults.addAll(resp.users);


                            // Select-all stays clickable only while some loaded member is not
                            // locked: with 5 loaded and 5 locked it is disabled.
                            selectAllButton.setCanClickable(selectedUsers.size() != searchResults.size());

                        }

                    }


                    // The adapter receives the same list in both modes.
                    userListCallback.onDataLoaded(resp.users, null);
                } else {
                    // On failure the callback gets no data, together with a ServiceResult built
                    // from the exception when there is one and from the response otherwise.
                    if (e != null)
                        userListCallback.onDataLoaded(null, new ServiceResult(e));
                    else {
                        userListCallback.onDataLoaded(null, new ServiceResult(resp));
                    }
                }
            }
        });
    }

    public void showSearchDialog() {
        // The lock button doubles as cancel: while a search is active, a press restores its label
        // and reloads through resetList instead of opening the dialog.
        if (pageStatusHelper.isSearching()) {
            if (lockButton != null) {
                SkinUtils.setText(lockButton, R.string.button_s_suo);
                resetList();
                return;
            }
        }
        new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.textinput_qsrxyxm), new InputDialog.ConfirmListener() {

            @Override
            public void onConfirm(String text) {
                if (lockButton != null) {
                    SkinUtils.setText(lockButton, R.string.button_q_xiao);
                }
                // The keyword is stored before resetAndLoad so that the first reloaded page
                // already carries it.
                pageStatusHelper.setKeyword(text);
                adapter.resetAndLoad();
            }
        }).show();
    }

    /**
     * Helper for the forEach lambda in selectAll.
     */
    private static void addToList(ArrayList<SUser> selectedUsers, SUser sUser) {
        selectedUsers.add(sUser);
    }

    /**
     * Passes a null title, so onCreate shows the default title.
     */
    public static void startWithoutTitle(BaseActivity activity, String groupId, UserList listener, SelectUserParameter param, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, null, groupId, listener, param, callback);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void finish() {

        super.finish();
    }
}

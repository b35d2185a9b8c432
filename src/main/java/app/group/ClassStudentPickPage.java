/*
 * Shows members of the session's group in a paged five-column grid, lets the user pick several who
 * are not already in the class, and submits them to groupInfo in one batch request. The buttons
 * have to be set before onRootViewReady runs, because their listeners are attached only there.
 * isInClass and checkCapacity read existingUsers. Picks are kept in selectedUsers; bindCell draws
 * each cell's icon from it, and the confirm button is enabled only while it is non-empty. Starting
 * or cancelling a search clears the picks and reloads from the first page.
 */
package app.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import callback.BooleanFinishListener;
import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.util.DefaultIconRes;
import app.util.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.list.ClassJoinChecker;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ClassStudentPickPage extends RightBaseFragment2 implements PagedLoader<SUser>, CellRenderer<SUser> {

    private PagedListView<SUser, GridView> gridLoader;
    private boolean searching = false;
    private InputDialog searchDialog;
    private ColorFiltButton confirmButton;
    private ColorFiltButton footerButton;
    private ColorFiltButton searchButton;
    private String searchName;
    private ClassJoinChecker inviteHelper;
    /**
     * Set once a batch add succeeds; the parent fragment's isDirty reads it.
     */
    public boolean joined;
    private List<String> addedUserIds= new ArrayList<>();
    private List<SUser> selectedUsers = new ArrayList<>();
    /**
     * Members already in the class, supplied by addExistingUsers; they are drawn as selected,
     * cannot be picked, and count toward capacity.
     */
    private List<SUser> existingUsers = new ArrayList<>();
    private SGroupInfo groupInfo;

    public ClassStudentPickPage(BaseActivity context, SGroupInfo groupInfo) {
        super(context);
        this.groupInfo = groupInfo;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Without groupInfo, no grid, button listeners or message callback are set up.
        if (groupInfo == null)
            return;

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        gridView.getRefreshableView().setNumColumns(5);

        // Pages hold 20 users, and this class acts as both the loader and the cell renderer.
        gridLoader = new PagedListView<>(getContext2(), this, this, gridView, 20);
        gridLoader.loadNextPage();

        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    toggleSearch();
                }
            });
        }
        if (confirmButton != null) {
            // Starts disabled when nothing is selected; every later change to the selection sets
            // it again.
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // A single pick first goes through a lazily created ClassJoinChecker, which
                    // can stop the submit by reporting isOK false; two or more picks skip that
                    // check and submit directly.
                    if (selectedUsers.size() == 1){
                        if (inviteHelper == null) {
                            inviteHelper = new ClassJoinChecker();
                        }
                        SUser user = selectedUsers.get(0);
                        inviteHelper.checkAndChangeClass(groupInfo.id, getContext2(), user, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isOK) {
                                if (!isOK) return;

                                submitStudents();
                            }
                        });
                    }
                    else {
                        submitStudents();
                    }
                }
            });
        }

        gridLoader.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int position, SUser sUser) {
                // Tapping an existing member only shows a toast and leaves the selection
                // unchanged.
                if (isInClass(sUser)){
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_stu_is_already_in_class));
                    return false;
                }
                // Tapping a selected user deselects it; tapping any other user adds it only if
                // checkCapacity passes, otherwise a toast explains the limit.
                if (isSelected(sUser)){
                    removeSelected(sUser);
                }
                else {
                    if (checkCapacity())
                        selectedUsers.add(sUser);
                }

                ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
                // Redraws the cells so bindCell updates the icons to match the new selection.
                gridLoader.notifyDataChanged();
                return false;
            }
        });

        gridLoader.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");

        // When message 101 arrives, the grid reloads in place, but only while the activity is
        // alive and the grid exists.
        getContext2().registerCallback(101, new Callback() {
            @Override
            public void onMessage(int messageId, Object messageObj) {
                if (getContext2().isActivityAlive() && gridLoader!=null)
                    gridLoader.refreshKeepPosition();
            }
        });
    }

    @Override
    public void bindCell(int index, View cell, SUser item) {

        // Cells whose tag is not a UserGridCell are left untouched.
        if (cell.getTag() instanceof UserGridCell){
        UserGridCell cellTag = (UserGridCell) cell.getTag();
        cellTag.bindBirthdayItem(index, item);
        cellTag.bindUser(item);
        cellTag.updateRoleAndValidate(item, 0);
        cellTag.updateLevel(item, true);

        // The action button is reset to none on every bind because cells are reused; only ids
        // found in addedUserIds switch it to add.
        PhotoWithActionCell.eActionType type = PhotoWithActionCell.eActionType.none;
        cellTag.showActionButton(type);

        if (addedUserIds.size() > 0) {

            boolean contained = addedUserIds.contains(item.userId);
            if (contained)
                cellTag.showActionButton(PhotoWithActionCell.eActionType.add);
        }
        cellTag.selectButton.setVisibility(View.VISIBLE);
        // Icon priority is in class, then selected, then not selected, so an existing member
        // always shows the selected icon even though it can't be picked.
        if (isInClass(item)){
            SkinUtils.setViewBackground(cellTag.selectButton, R.drawable.ls_icon_selected);
        }
        else if (isSelected(item)){
            SkinUtils.setViewBackground(cellTag.selectButton, R.drawable.ls_icon_send);
        }
        else {
            SkinUtils.setViewBackground(cellTag.selectButton, R.drawable.ls_icon_send_n);
        }
        }
    }

    private void submitStudents() {
        // If ClassJoinChecker.hasRoom rejects the group, a toast is shown and no request is sent.
        if (!ClassJoinChecker.hasRoom(groupInfo)){
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_classuserfull));
            return;
        }

        // Copies the user ids in selection order, so two picks give a two-element array.
        String[] users = new String[selectedUsers.size()];
        for (int i=0; i<selectedUsers.size(); i++)
            users[i] = selectedUsers.get(i).userId;

        UserIdsArgu argu = new UserIdsArgu(groupInfo.id, users);
        showLoading2();
        ServiceRegistry.bannerService.batchAddUsers(argu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception e) {
                dismissLoading2();
                // A true result is the success path: joined is set, the activity finishes, and
                // then the success toast is shown.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), serviceResponse, e, SkinUtils.getString(R.string.description_jrdbj))){
                    joined = true;
                    getContext2().finish();
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_add_student_success));
                }
            }
        });
    }

    private boolean checkCapacity() {
        // Counts picks plus existing members against studentMaxCount parsed from its string; with
        // a max of "30", 28 existing members and 2 picks, 30 >= 30, so a third pick is refused.
        if (selectedUsers.size()+existingUsers.size() >= Integer.parseInt(groupInfo.studentMaxCount)){
            ToastUtils.showToast(getContext2(), String.format(SkinUtils.getString(R.string.message_bjxyzdrs), groupInfo.studentMaxCount));
            return false;
        }

        return true;
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (searchButton!=null) {
            searchButton.refreshFilter();
            searchButton.setVisibility(focused ? View.VISIBLE : View.GONE);
        }
        if (confirmButton!=null)
            confirmButton.setVisibility(focused ? View.VISIBLE : View.GONE);

        if (footerButton!=null)
            footerButton.setVisibility(focused ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadPage(int startCount, int page, final ListCallback<SUser> callback) {
        // During a search the name is re-read from the dialog, so every page of that search uses
        // the confirmed text.
        if (searching)
            searchName = searchDialog.getResult();

        queryMembers(startCount, page, searchName, callback);
    }

    private void queryMembers(int startCount, int page, String searchName, final ListCallback<SUser> callback) {
        // useFilteredQuery chooses between two list endpoints; both query groupMember users of the
        // session profile's group (not groupInfo) with the same paging and name.
        if (AppBootstrap.userSession.useFilteredQuery()){
            ServiceRegistry.bannerService.getHeadTeacherUsers(AppBootstrap.userSession.profile.groupId, eGroupQueryType.groupMember, startCount, page, searchName, null, null, null, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse userListResponse, Exception e) {
                    // A true result passes the users on; otherwise the loader gets null data and a
                    // ServiceResult built from the exception.
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), userListResponse, e, SkinUtils.getString(R.string.description_hqsyxy))) {
                        callback.onDataLoaded(userListResponse.users, null);
                    } else
                        callback.onDataLoaded(null, new ServiceResult(e));
                }
            });
        }else {
            ServiceRegistry.bannerService.getUsersByType(AppBootstrap.userSession.profile.groupId, eGroupQueryType.groupMember, startCount, page, searchName, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse userListResponse, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), userListResponse, e, SkinUtils.getString(R.string.description_hqsyxy))) {
                        callback.onDataLoaded(userListResponse.users, null);
                    } else
                        callback.onDataLoaded(null, new ServiceResult(e));
                }
            });
        }
    }

    private void toggleSearch() {
        // Cancelling a search clears the name, restores the button text, drops the picks and
        // reloads from the first page.
        if (searching) {
            searchName = null;
            searching = false;
            if (searchButton!=null) {
                SkinUtils.setText(searchButton, R.string.button_s_suo);
                searchButton.refreshFilter();
            }
            selectedUsers.clear();
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
            gridLoader.resetAndLoad();
        } else {
            // With no search active, this opens a dialog; applySearch runs only once the user
            // confirms.
            searchDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhnchsj), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String input) {
                    searchName = input;
                    applySearch();
                }
            });
            searchDialog.show();
        }
    }

    //  搜索
    private void applySearch() {
        // Empty input shows a toast and leaves searching false, so the list stays unfiltered and
        // is not reloaded.
        if (TextUtils.isEmpty(searchName)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        } else {
            searching = true;
            if (searchButton!=null) {
                SkinUtils.setText(searchButton, R.string.button_q_xiao);
                searchButton.refreshFilter();
            }
            // Picks are cleared so the confirm button reflects only selections made in the new
            // results.
            selectedUsers.clear();
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
            gridLoader.resetAndLoad();
        }
    }


    /**
     * Compares by userId, not by object identity, because grid items come from the query and
     * existing members from addExistingUsers; a null user is never in the class.
     */
    private boolean isInClass(SUser user) {
        if (user != null) {
            for (SUser sUser : existingUsers) {
                if (user.userId.equals(sUser.userId))
                    return true;
            }
        }

        return false;
    }

    /**
     * Uses List.contains, so it depends on SUser's equals, whereas isInClass compares userId.
     */
    private boolean isSelected(SUser userId){
        return selectedUsers.contains(userId);
    }
    private void removeSelected(SUser sUser){
        selectedUsers.remove(sUser);
    }

    public void setConfirmButton(ColorFiltButton confirmButton) {
        this.confirmButton = confirmButton;
    }

    public void setFooterButton(ColorFiltButton footerButton) {
        this.footerButton = footerButton;
    }

    public void setSearchButton(ColorFiltButton searchButton) {
        this.searchButton = searchButton;
    }

    /**
     * Ignores null. Repeated calls append, so a member passed twice is stored twice and counted
     * twice by checkCapacity.
     */
    public void addExistingUsers(final List<SUser> users) {
        if (users == null)
            return;

        existingUsers.addAll(users);
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return UserGridCell.createView6(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }
}

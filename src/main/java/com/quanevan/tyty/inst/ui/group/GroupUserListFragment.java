/*
 * Shows the members of one group in a paged, pull-to-refresh list and lets the user filter,
 * search, select and act on them. onRootViewReady builds the column header for the query type,
 * creates the PagedListView with this fragment as both its page loader and its cell renderer, and
 * creates the GroupManagerHelper that carries out removals, points, validity changes and class
 * moves. loadPage picks one of three service calls, and each result handler merges parked
 * selections back before handing users to the list callback. selectedUsers is shared by the row
 * menu, the batch bottom bar and the row checkboxes, and each single-user menu action first clears
 * it and puts in only that user. After a change, loadGroupInfo refetches the group, stores it here
 * and in the helper, and refreshes the list.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.RelationResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eIntentionUserType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserClassPeriod;
import com.quanevan.service.user.model.UsersPeriodResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.dialog.ActionUserFailListDialog;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.group.list.Requseter.ExchangeGroupRequester;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.group.list.selectGroup.ExchangeForGroup;
import com.quanevan.tyty.inst.ui.manage.ManagePermissions;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupChange;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.select.group.SelectMyClassPortActivity;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.fragment.RightBaseFragment2;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tracking.ClickTracker;

import app.prize.dialog.GivePointDialog;

import review.EventCodes;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

import app.permission.Permissions;

import app.version.VersionSwitch;

import app.dialog5.SpinnerPopupWindow;

import resource.SkinUtils;

// group 用户列表
public class GroupUserListFragment extends RightBaseFragment2 implements PagedLoader<SUser>, CellRenderer<SUser> {
    /**
     * Row of active, trial and inactive counts; it exists only after initGroupMemberBottomBar and
     * is hidden while selectMode is on.
     */
    LinearLayout layoutUserCount;
    Button btnClassStart;
    TextView textInUse, textInTry, textInActive;
    /**
     * Created in onRootViewReady and set to null in release2, so callbacks that may arrive later
     * check it for null before refreshing.
     */
    protected PagedListView<SUser, ListView> userList;
    /**
     * Passed to every page load; null or empty means no keyword filter, and showSearchDialog(true)
     * resets it to null.
     */
    protected String searchKeyword;
    /**
     * Holds the batch action buttons; it is visible only while selectMode is on, and the batch
     * button replaces it otherwise.
     */
    LinearLayout layoutManager;
    Button btnMoveOut;
    Button btnChangeClass;
    Button btnPoints;
    Button btnModifyValidity;
    ImageView closeButton;
    BatchButton batchButton;
    private SpinnerPopupWindow loadRequest;
    private AutoLinearLayout layoutBottomParent;
    /**
     * Status filter sent to the service and to each row's active-status display; it is changed by
     * parsing the menu's chosen name with valueOf.
     */
    protected eQueryActiveType activeQueryType = eQueryActiveType.all;
    protected eIntentionUserType intentionType = eIntentionUserType.all;
    /**
     * Users chosen for single or batch actions, keyed by getID; an ArrayMap keeps them so checkbox
     * state can be looked up per row while binding.
     */
    protected Map<String, SUser> selectedUsers = new ArrayMap<>();
    /**
     * Toggled only by onManageToggleClick; it decides whether row clicks toggle selection or open
     * user info, and whether checkboxes are drawn.
     */
    protected boolean selectMode = false;
    /**
     * Decides the header columns, the service call in loadPage, whether the bottom bar exists, and
     * the wording of tags and counts.
     */
    protected eGroupQueryType queryType;
    private TextView textValidity;
    /**
     * Replaced by the first group from each successful loadGroupInfo, which also passes it on to
     * groupManager.
     */
    protected SGroupInfo groupInfo;
    /**
     * Null until onRootViewReady and again after release2; every batch action and removal goes
     * through it.
     */
    private GroupManagerHelper groupManager;
    /**
     * Set when the bottom bar is inflated, so a later non-empty load only shows the bar again
     * instead of inflating the stub a second time.
     */
    private boolean bottomInitialized;
    private GroupUserFilterMenu actionHelper;

    /**
     * Read once when the fragment is built; it picks the label of the removal item in the row
     * menu.
     */
    private boolean hideOptionEnabled = AppBootstrap.userSession.isHideOptionEnabled();
    /**
     * Selections parked by loadPage when a reload starts at 0, keyed by userId; mergePendingUsers
     * moves them back once their users appear in a loaded batch.
     */
    protected Map<String, SUser> pendingUsers = new ArrayMap<>();//待操作的user

    /**
     * Only stores the group and query type and builds the filter menu helper; the list and
     * groupManager are not created until onRootViewReady.
     */
    public GroupUserListFragment(BaseActivity activity, SGroupInfo groupinfo, eGroupQueryType queryType) {
        super(activity);
        this.groupInfo = groupinfo;
        this.queryType = queryType;
        actionHelper = new GroupUserFilterMenu(activity);
    }

    /**
     * Builds the drop-down for one row. Nickname and points items are added only for non-teachers
     * when the session can edit student info, the class-change item only when canShowStudentTab
     * allows it, and at most one removal item, only for premium users or the group creator. Sample
     * students or teachers get onRemoveUserOnlyClick, which skips the direct-removal check that
     * onRemoveUserClick makes.
     */
    protected void showUserMenu(final SUser user, int position, final UserItemHolder holder) {
        SheetMenuPresenter.SheetMenuBuilder sheetMenuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        if (AppBootstrap.userSession.canEditStudentInfo() && !user.isTeacher()) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.description_xgbznc), (view2) -> onEditNicknameClick(user, position, view2));
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_jljf), view2 -> onPointsUserClick(user, view2));
        }

        // canAccessUser runs only when the user passes none of the view, edit or assign checks.
        if (actionHelper.canViewUser(user) || actionHelper.canEditUser(user) || actionHelper.canAssignUser(user)) {

        } else {
            actionHelper.canAccessUser(user);
        }

        if (ManagePermissions.canShowStudentTab(user)) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_h_ban), (view2) -> onChangeClassUserClick(user, view2));
        }

        if (!user.isSampleStudentOrTeacher()) {
            if (Permissions.isPremiumUser() || AppBootstrap.userSession.isCurrentUser(groupInfo.creatorId)) {
                // With the hide option on, the removal item uses the same label as the confirm
                // button in confirmRemoveUser, otherwise the plain delete label.
                int deleteName = hideOptionEnabled ? R.string.button_ycbj : R.string.button_s_chu;
                sheetMenuBuilder.addItem(SkinUtils.getString(deleteName), view2 -> onRemoveUserClick(user, view2));
            }
        } else {
            if (Permissions.isPremiumUser() || AppBootstrap.userSession.isCurrentUser(groupInfo.creatorId)) {
                int deleteName = hideOptionEnabled ? R.string.button_ycbj : R.string.button_s_chu;
                sheetMenuBuilder.addItem(SkinUtils.getString(deleteName), view2 -> onRemoveUserOnlyClick(user, view2));
            }
        }
        sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        sheetMenuBuilder.setMenuWidth(220);
        // The menu is anchored to the row's action button, so holder must be the holder bound to
        // this user's row.
        sheetMenuBuilder.setActivityAndAnchor(this.getContext2(), holder.actionButton);
        sheetMenuBuilder.buildDropDownDimmed();
    }

    private void onMoreClick(final SUser user, final int position, UserItemHolder holder, View view) {
        ClickTracker.onClick(view);
        showUserMenu(user, position, holder);
    }

    /**
     * Always asks for confirmation and removes the user from this group only, with the session's
     * quit-class reason as the action name.
     */
    private void onRemoveUserOnlyClick(SUser user, View view) {
        ClickTracker.onClick(view);
        selectedUsers.clear();
        selectedUsers.put(user.getID(), user);
        confirmRemoveUser(groupInfo.id, user, AppBootstrap.appRuntime.quitClassReason);
    }

    /**
     * The selection is reset to this one user before sendPoints, so a later batch action starts
     * from just this user.
     */
    private void onPointsUserClick(SUser user, View view) {
        ClickTracker.onClick(view);
        selectedUsers.clear();
        selectedUsers.put(user.getID(), user);
        sendPoints(user);
    }

    /**
     * When points are given, pointsChanged is posted with a null payload so other screens can
     * refresh; the dialog is owned by the hosting activity.
     */
    private void showRewardDialog(SUser user) {
        GivePointDialog dialog = new GivePointDialog(this.getContext2(), user.userId);
        dialog.setOwnerActivity(activity);
        dialog.setListener(new GivePointDialog.PointsListener() {
            @Override
            public void onPointsGiven(int totalPoints) {
                AppBootstrap.appRuntime.eventBus.post(EventCodes.pointsChanged, null);
            }
        });
        dialog.show();
    }

    /**
     * Two gates before the reward dialog: a user with isvalidate false gets a toast and no request
     * is made; otherwise getRelation is asked, and only when isMyStudent is true does the dialog
     * open, else a toast says points go only to one's own students.
     */
    private void sendPoints(final SUser toUser) {

        if (!toUser.isvalidate) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_student_not_activate), Toast.LENGTH_SHORT).show();
            return;
        }

        ServiceRegistry.albumService.getRelation(toUser.userId, new ServiceCallback<RelationResponse>() {
            @Override
            public void onResult(RelationResponse response, Exception e2) {
                // The block runs only when ErrorHandler accepts the response; otherwise it shows
                // the failure itself with the given message.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e2, SkinUtils.getString(R.string.message_tst_send_integration))) {
                    if (response.isMyStudent) {
                        showRewardDialog(toUser);
                    } else {
                        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_can_only_give_their_students_to_send_points), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Users the session cannot remove directly go through the batch path with isDelete false and a
     * selection holding only this user; the rest get the confirm dialog and a plain group removal.
     */
    private void onRemoveUserClick(SUser user, View view) {
        ClickTracker.onClick(view);
        selectedUsers.clear();
        selectedUsers.put(user.getID(), user);
        if (!AppBootstrap.userSession.canRemoveDirectly(user)) {
            getBatchClickListener(false, AppBootstrap.appRuntime.quitClassReason).onClick(view);
        } else {
            confirmRemoveUser(groupInfo.id, user, AppBootstrap.appRuntime.quitClassReason);
        }

    }

    /**
     * The confirm dialog's listener calls removeUserFromGroup with the same group id, user and
     * action name; nothing is removed until it runs.
     */
    private void confirmRemoveUser(String groupId, final SUser user, String actionName) {
        MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.title_t_shi),
                SkinUtils.getString(R.string.message_alt_whether_selected_user_removed_from_class),
                SkinUtils.getString(R.string.button_q_xiao),
                SkinUtils.getString(R.string.button_ycbj),
                view -> removeUserFromGroup(groupId, user, actionName, view));
    }

    private void removeUserFromGroup(String groupId, SUser user, String actionName, View view) {
        groupManager.removeMember(groupId, user, actionName,
                (ServiceCallback<ServiceResponse>) (response, exception) -> onUserRemoved(response, exception));
    }

    /**
     * The list is refreshed in place only when ErrorHandler accepts the result and the list still
     * exists, since release2 sets it to null.
     */
    private void onUserRemoved(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleResponse(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_move_out_of_class), true, true)) {
            if (userList != null) {
                userList.refreshKeepPosition();
            }
        }
    }

    /**
     * Uses the same path as the batch change-class button, with a selection of just this user.
     */
    private void onChangeClassUserClick(SUser user, View view) {
        ClickTracker.onClick(view);
        selectedUsers.clear();
        selectedUsers.put(user.getID(), user);
        moveSelectedToClass();
    }

    /**
     * Gives points to every selected user, handing the helper a new list built from the map's
     * values.
     */
    private void onPointsClick(View view) {
        ClickTracker.onClick(view);
        groupManager.givePoints(new ArrayList<>(selectedUsers.values()));
    }

    private void onEditNicknameClick(SUser user, int position, View view2) {
        ClickTracker.onClick(view2);
        selectedUsers.clear();
        selectedUsers.put(user.getID(), user);
        showRemarkDialog(user, position);

    }

    /**
     * Works only for groupMember queries, and is reachable only after initGroupMemberBottomBar,
     * which creates the buttons it touches and wires batchButton and closeButton here. Each toggle
     * clears the selection, flips selectMode and refreshes so rows redraw with or without
     * checkboxes, then swaps the batch button and count row for the action buttons, or back.
     */
    private void onManageToggleClick(View v) {
        ClickTracker.onClick(v);

        if (queryType == eGroupQueryType.groupMember) {//非班级的模式没有批量管理
            selectedUsers.clear();
            selectMode = !selectMode;
            userList.onRefresh();
            layoutManager.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            batchButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            layoutUserCount.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            boolean isShowConfirm = AppBootstrap.isQiPei() || AppBootstrap.userSession.isTeacherRole();
            // The validity button stays hidden for QiPei or teacher-role sessions, whatever the
            // mode.
            btnModifyValidity.setVisibility(isShowConfirm ? View.GONE : View.VISIBLE);
            this.btnClassStart.setVisibility(View.GONE);
            if (textValidity != null) {
                textValidity.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            }
            // Listeners are set again on each toggle; move-out uses isDelete true, so its failures
            // show the inst or class failure dialogs.
            btnMoveOut.setOnClickListener(getBatchClickListener(true, AppBootstrap.appRuntime.quitClassReason));
            btnChangeClass.setOnClickListener(getChangeClassClickListener());
            btnModifyValidity.setOnClickListener(getValidityClickListener());
            btnPoints.setOnClickListener(getPointsClickListener());

        }
    }

    private View.OnClickListener getManageClickListener() {
        return this::onManageToggleClick;
    }

    private View.OnClickListener getValidityClickListener() {
        return this::onModifyValidityClick;
    }

    private View.OnClickListener getPointsClickListener() {
        return this::onPointsClick;
    }

    private View.OnClickListener getChangeClassClickListener() {
        return this::onChangeClassClick;
    }

    /**
     * The flag and message are captured for later clicks: the move-out button passes true, while
     * single-user removal without direct rights passes false.
     */
    private View.OnClickListener getBatchClickListener(boolean isDelete, String message) {
        return view -> onBatchActionClick(isDelete, message, view);
    }

    /**
     * In select mode a row tap toggles its selection instead of opening the user; false is
     * returned on both paths.
     */
    private boolean onItemClick(int position, SUser user) {
        if (selectMode) {
            toggleUserSelected(user);
        } else {
            ShowUserInfoAction.of(getContext2(), user).open();
        }
        return false;
    }

    private void onCheckboxClick(SUser user, View view) {
        ClickTracker.onClick(view);
        toggleUserSelected(user);
    }

    /*****************修改用户的昵称***************/
    private void showRemarkDialog(final SUser inUser, int position) {
        new InputDialog(getContext2(), SkinUtils.getString(R.string.title_t_shi),
                TextUtils.isEmpty(inUser.nicknameNote) ? inUser.nickname : inUser.nicknameNote,
                SkinUtils.getString(inUser.isTeacher()?R.string.description_set_nickname_num_limit:R.string.description_set_remark_nickname_num_limit),
                sname -> onRemarkChanged(inUser, sname))
                .setMaxLength(50).show();
    }

    /**
     * The trimmed text is compared with the name currently displayed, so no request is sent when
     * nothing changed; for example, with "Amy" shown, typing " Amy " trims to "Amy" and does
     * nothing.
     */
    private void onRemarkChanged(SUser inUser, String sname) {
        String newName = sname.trim();
        String oldNickName = NickNameDisplay.userDisplayName(inUser);
        if (!oldNickName.equals(newName)) {
            updateUserRemark(inUser, newName);
        }
    }

    /**
     * Only the name argument is sent; the other fields are passed as null. The success toast uses
     * the display name read before nicknameNote is updated, and the new remark is then taken from
     * response.user and the rows are refreshed so it shows.
     */
    private void updateUserRemark(final SUser inUser, String newName) {
        ServiceRegistry.userService.updateUserInfo(inUser.userId, null,
                newName, null,
                new ServiceCallback<GetUserResponse>() {
                    @Override
                    public void onResult(GetUserResponse response, Exception exception) {
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_xgxybz))) {
                            ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_modify_user_role_successfully_enq_2s), NickNameDisplay.userDisplayName(inUser), SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                            //刷新列表
                            inUser.nicknameNote = NickNameDisplay.userDisplayName(response.user);
                            userList.onRefresh();
                        } else {
                            ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_message_tst_modify_user_role_fail_enq_2s), NickNameDisplay.userDisplayName(inUser), SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * With doClose true the keyword is cleared and the list reloads from the first page; otherwise
     * a search prompt opens and its result goes to onKeywordSearch.
     */
    public void showSearchDialog(boolean doClose) {
        if (doClose) {
            searchKeyword = null;
            userList.resetAndLoad();
        } else {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsryhnchsj),
                    keyword -> onKeywordSearch(keyword)).show();
        }
    }

    /**
     * The keyword is stored as entered, with no trimming, and the list restarts from the first
     * page.
     */
    private void onKeywordSearch(String keyword) {
        searchKeyword = keyword;
        userList.resetAndLoad();
    }

    /**
     * Rotates the header arrow, shows the status menu with the current value marked, and on a
     * choice parses it back with valueOf, reloads from the start and rotates the arrow back.
     * valueOf throws IllegalArgumentException for a name the enum lacks, and the arrow returns
     * only when a value is chosen.
     */
    private void onActiveTypeClick(View v) {
        ClickTracker.onClick(v);
        ListHeaderArrowUtils.rotateArrow(true, v);
        actionHelper.showLabelMenu(v, activeQueryType.toString(), value -> {
            activeQueryType = eQueryActiveType.valueOf(value);
            userList.resetAndLoad();
            ListHeaderArrowUtils.rotateArrow(false, v);
        });
    }

    /**
     * Header handler for teachers of a non-member list; it uses the secondary status menu instead
     * of the label menu.
     */
    private void onActiveTypeClickTeacher(View v) {
        ClickTracker.onClick(v);
        ListHeaderArrowUtils.rotateArrow(true, v);
        actionHelper.showSecondaryMenu(v, activeQueryType.toString(), value -> {
            activeQueryType = eQueryActiveType.valueOf(value);
            userList.resetAndLoad();
            ListHeaderArrowUtils.rotateArrow(false, v);
        });
    }

    /**
     * Same steps as onActiveTypeClickTeacher; onRootViewReady attaches this one when the viewer is
     * not a teacher of the group.
     */
    private void onActiveTypeClickStudent(View view) {
        ClickTracker.onClick(view);
        ListHeaderArrowUtils.rotateArrow(true, view);
        actionHelper.showSecondaryMenu(view, activeQueryType.toString(), value -> {
            activeQueryType = eQueryActiveType.valueOf(value);
            userList.resetAndLoad();
            ListHeaderArrowUtils.rotateArrow(false, view);
        });
    }

    /**
     * The intention menu returns the enum value itself, so no name parsing is needed before
     * reloading from the start.
     */
    private void onFilterIntentionClick(View v) {
        ClickTracker.onClick(v);
        ListHeaderArrowUtils.rotateArrow(true, v);
        actionHelper.showUserTypeMenu(v, intentionType, value -> {
            intentionType = value;
            userList.resetAndLoad();
            ListHeaderArrowUtils.rotateArrow(false, v);
        });
    }

    /**
     * Sample students or teachers can never be selected, matching their hidden checkbox; any other
     * user is added or removed by getID, and the rows are refreshed to redraw checkboxes.
     */
    protected void toggleUserSelected(SUser clicked) {

        if (clicked.isSampleStudentOrTeacher()) {
            return;
        }

        if (!selectedUsers.containsKey(clicked.getID())) {
            selectedUsers.put(clicked.getID(), clicked);
        } else {
            selectedUsers.remove(clicked.getID());

        }
        userList.onRefresh();
    }

    /**
     * An empty selection only shows a toast. Member lists move users through the group picker;
     * teacher lists open the version-specific class picker and clear the selection when it
     * returns. Any other query type does nothing.
     */
    private void moveSelectedToClass() {
        if (selectedUsers == null || selectedUsers.size() == 0) {
            showLongToastRes(R.string.message_tst_select_user_first);
            return;
        }

        if (eGroupQueryType.groupMember == queryType) {
            moveSelectedToGroup();
        } else if (eGroupQueryType.adminAndTeacher == queryType) {
            Intent intent = new Intent(getContext2(), VersionSwitch.pickClassByVersion(SelectMyClassActivity.class, SelectMyClassPortActivity.class));
            SelectClassConfig selectClassConfig = new SelectClassConfig();
            selectClassConfig.setSelectGroupListenerCreator(SelectGroupChange.creatorFor(groupInfo, new ArrayList<>(selectedUsers.values())));
            // The picker reads its setup from the kSelectClassConfig extra; moveSelectedToGroup
            // uses the same key.
            intent.putExtra("kSelectClassConfig", selectClassConfig);
            startActivityForResult(intent, (requestCode, data) -> {
               onSelectClassResult(requestCode, data);
            });
        }
    }

    /**
     * The request code and data are ignored: any return clears the selection and refreshes in
     * place.
     */
    private void onSelectClassResult(int requestCode, Intent data) {
        selectedUsers.clear();
        userList.refreshKeepPosition();
    }

    private void onChangeClassClick(View view) {
        ClickTracker.onClick(view);
        moveSelectedToClass();
    }

    /**
     * Opens the version-specific group list with requesters built from the selected users; it is
     * started without a result callback, so the selection is not cleared here.
     */
    private void moveSelectedToGroup() {
        Intent intent = new Intent(getContext2(), VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class));
        // A user id is passed only for a single selection; with two or more selected, userId is
        // null.
        boolean isSingleSelected = selectedUsers.size() == 1;
        String userId = isSingleSelected ? selectedUsers.values().iterator().next().userId : null;
        SelectClassConfig classConfig = new SelectClassConfig(false, false, true, userId, false, false);
        classConfig.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        classConfig.setPageDataRequesterCreator(ExchangeGroupRequester.forUsers(groupInfo, new ArrayList<>(selectedUsers.values())));
        classConfig.setSelectGroupListenerCreator(ExchangeForGroup.newCreator(groupInfo.id,new ArrayList<>(selectedUsers.values())));
        classConfig.setmCanCreateClass(false);
        intent.putExtra("kSelectClassConfig", classConfig);
        getContext2().startActivity(intent);
    }

    /**
     * The helper reports through onGroupQuotaChecked, which clears the selection only when added
     * is false.
     */
    private void onModifyValidityClick(View v) {

        ClickTracker.onClick(v);
        groupManager.setValidityFor(new ArrayList<>(selectedUsers.values()), addedQuota -> onGroupQuotaChecked(addedQuota));
    }

    /**
     * Hands the helper a new list of the selected users with the delete flag, fail message and
     * query type; results come back through onDeleteResult with the same flag.
     */
    private void onBatchActionClick(boolean doDeleteFromGroup, String failMessage, View view) {

        ClickTracker.onClick(view);
        groupManager.removeSelected(new ArrayList<>(selectedUsers.values()),
                (isSuccess, eDeleteFrom) -> onDeleteResult(doDeleteFromGroup, isSuccess, eDeleteFrom),
                doDeleteFromGroup, failMessage, queryType);

    }

    /**
     * On failure of a group delete, an inst-level failure shows the per-user list and a
     * class-level one shows the remaining-course dialog; any other failure shows one message. On
     * success, chargers are checked before the selection is cleared, since the loop reads
     * selectedUsers.
     */
    private void onDeleteResult(boolean doDeleteFromGroup, boolean isSuccess, GroupManagerHelper.eDeleteFrom eDeleteFrom) {
        if (!isSuccess) {
            if (doDeleteFromGroup) {
                if (GroupManagerHelper.eDeleteFrom.eDeleteFromInst == eDeleteFrom) {
                    showDeleteFailListDialog(groupManager.getDeleteMessage());
                } else if (GroupManagerHelper.eDeleteFrom.eDeleteFromClass == eDeleteFrom) {
                    //剩余课
                    showSurplusCourseDialog(groupManager.getMemberIds());
                }
            } else
                showDeleteFailDialog(groupManager.getDeleteMessage());
        } else {
            for (SUser sUser : selectedUsers.values()) {
                // One groupInfoChanged event is posted for each removed charger, after the group's
                // manager fields are set to null.
                if (sUser.charger) {//删除管理员通知班级刷新管理员信息
                    groupInfo.manager = null;
                    groupInfo.managerId = null;
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.groupInfoChanged, groupInfo);
                }
            }
            // The selection is cleared only for the inst and class cases; any other eDeleteFrom on
            // success leaves it as it was.
            if (GroupManagerHelper.eDeleteFrom.eDeleteFromInst == eDeleteFrom) {
                selectedUsers.clear();
                showLongToastRes(R.string.message_tst_delete_user_success);
            } else if (GroupManagerHelper.eDeleteFrom.eDeleteFromClass == eDeleteFrom) {
                selectedUsers.clear();
            }
            loadGroupInfo(groups -> {
                publishGroupInfo(groups);

            });
        }
        // This runs after both branches, so on success with a non-null eDeleteFrom the group is
        // loaded twice and each load posts groupInfoChanged.
        if (eDeleteFrom != null) {
            loadGroupInfo(groups -> {
                publishGroupInfoAfterDelete(groups);
            });
        }
    }

    /**
     * Posts only a non-null group, so a failed or empty load publishes nothing.
     */
    private static void publishGroupInfo(SGroupInfo group) {
        if (group != null) {
            AppBootstrap.appRuntime.eventBus.post(EventCodes.groupInfoChanged, group);
        }
    }

    /**
     * Same guard as publishGroupInfo; it is the callback for the reload that follows a delete.
     */
    private static void publishGroupInfoAfterDelete(SGroupInfo group) {
        if (group != null) {
            AppBootstrap.appRuntime.eventBus.post(EventCodes.groupInfoChanged, group);
        }
    }

    /**
     * 显示删除不成功的列表
     */
    private void showDeleteFailListDialog(DeleteStudentMessage message) {
        // A null message shows nothing.
        if (message != null) {
            new ActionUserFailListDialog(getContext2(), message).show();
        }
    }

    /**
     * 显示删除失败对话框
     */
    private void showDeleteFailDialog(DeleteStudentMessage message) {
        // Only the first student's failMessage is shown; a null or empty list falls back to the
        // generic delete-failed text.
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        String tip;
        if (message != null && message.studentMessageList != null && message.studentMessageList.size() > 0) {
            tip = message.studentMessageList.get(0).failMessage;
        } else {
            tip = SkinUtils.getString(R.string.message_tst_delete_fail);
        }
        messageDialog.setMessageText(tip);
        messageDialog.addConfirmRes(R.string.button_q_ding, null);
        messageDialog.show();
    }

    /**
     * Writes one line per id with a colon separator and the remaining-course note, then an
     * ellipsis line when there are more than three ids, although every id is still listed; with
     * four ids that is four lines plus the ellipsis, and the title is formatted with the count.
     * The helper's member list is cleared once the dialog is shown.
     */
    private void showSurplusCourseDialog(List<String> list) {
        StringBuilder tip = new StringBuilder();
        for (String s : list) {
            tip.append(s + "\uff1a" + SkinUtils.getString(R.string.message_dig_surplus_course_number_not_0) + "\n");
        }
        if (list.size() > 3) {
            tip.append("......\n");
        }
        tip.append(SkinUtils.getString(R.string.message_dig_can_transfer_surplus_course_by_switch_class_or_handle_remove));

        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitleText(String.format(SkinUtils.getString(R.string.title_gxyycsb_enq_s), list.size()));
        messageDialog.setMessageText(tip.toString());
        messageDialog.setMessageGravity(Gravity.LEFT);
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), null);
        messageDialog.show();

        groupManager.clearMembers();
    }

    /**
     * start and count are used only to detect the first page; each service call itself is sent 0
     * and 0. On the first page the current selection is parked in pendingUsers and cleared, so
     * only users who come back in a loaded batch get their selection restored.
     */
    @Override
    public void loadPage(final int start, final int count, final ListCallback<SUser> listCallback) {
        if (start == 0) {
            pendingUsers.putAll(selectedUsers);
            selectedUsers.clear();
        }

        // In QiPei with the sale subject model, the sale users call is used whatever the query
        // type is.
        if (AppBootstrap.isQiPei() && AppBootstrap.subjectModelConfig.isSale()) {
            ServiceRegistry.accountService.getSaleGroupUsers(groupInfo.id, searchKeyword, 0, 0, (response, exception) -> onUsersLoaded(listCallback, response, exception));
            return;
        }

        // Member lists use the period call, whose response also carries the counts; other lists
        // use the filtered user call, which posts no total.
        if (eGroupQueryType.groupMember == queryType) {
            ServiceRegistry.bannerService.getUsersPeriod(groupInfo.id, queryType, activeQueryType, intentionType, false, null, searchKeyword, 0, 0, (response, exception) -> onPeriodsLoaded(listCallback, response, exception));
        } else {
            ServiceRegistry.bannerService.getUsersWithFilters(groupInfo.id, queryType, activeQueryType, intentionType, null, false, null, searchKeyword, 0, 0, (response, exception) -> onSimpleUsersLoaded(listCallback, response, exception));
        }
    }

    /**
     * Passes everything on to onUserPeriodsLoaded.
     */
    private void onPeriodsLoaded(final ListCallback<SUser> listCallback, UsersPeriodResponse response, Exception exception) {
        onUserPeriodsLoaded(listCallback, response, exception);
    }

    /**
     * Each period record is added as an SUser, parked selections are merged back, and the total is
     * posted on the event bus with code 108. A positive total inflates the bottom bar the first
     * time and shows it after that; a zero total hides it. The counts are updated even when the
     * period list is null, and the list callback then gets an empty list.
     */
    private void onUserPeriodsLoaded(final ListCallback<SUser> listCallback, UsersPeriodResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqcy))) {
            ArrayList<SUser> users = new ArrayList<>();
            List<SUserClassPeriod> userClassPeriods = response.userClassPeriods;
            if (userClassPeriods != null) {
                for (SUserClassPeriod userClassPeriod : userClassPeriods) {
                    users.add(userClassPeriod);
                    AppBootstrap.appRuntime.imageLoader.update(users);
                }
                mergePendingUsers(users);
                AppBootstrap.appRuntime.eventBus.post(108, response.total);
            }
            if (response.total > 0) {
                if (!bottomInitialized) {
                    initGroupMemberBottomBar();
                } else {
                    if (layoutBottomParent != null) {
                        layoutBottomParent.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (layoutBottomParent != null) {
                    layoutBottomParent.setVisibility(View.GONE);
                }
            }
            updateCountTexts(response.activated, response.auditioned, response.unactivated);
            listCallback.onDataLoaded(users, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }

    /**
     * Does nothing until the bottom bar is inflated, since textInUse is found there. Teacher lists
     * use teacher wording for the in-use and inactive counts and hide the trial count.
     */
    private void updateCountTexts(int inUse, int inTry, int inActive) {
        if (textInUse != null) {
            String inUseText = String.format(SkinUtils.getString(queryType == eGroupQueryType.adminAndTeacher ? R.string.description_syzyg_sub_enq_s : R.string.description_syzxy_sub_enq_s), inUse);
            textInUse.setText(inUseText);

            String inTryText = String.format(SkinUtils.getString(R.string.description_syzxy_enq_d_sub), inTry);
            textInTry.setText(inTryText);
            textInTry.setVisibility(queryType == eGroupQueryType.adminAndTeacher ? View.GONE : View.VISIBLE);

            String inActiveText = String.format(SkinUtils.getString(queryType == eGroupQueryType.adminAndTeacher ? R.string.description_wjhyg_sub_enq_s : R.string.description_wjhxy_sub_enq_s), inActive);
            textInActive.setText(inActiveText);
        }
    }

    /**
     * Restores selections that were parked by loadPage for users in this batch, keyed by
     * userId. A user already selected again keeps that entry. Pending users who are not in the
     * batch stay in pendingUsers until a later load returns them.
     */
    public void mergePendingUsers(ArrayList<SUser> users) {
        for (SUser response : users) {
            if (pendingUsers.containsKey(response.userId)) {
                SUser pending = pendingUsers.remove(response.userId);
                if (!selectedUsers.containsKey(response.userId))
                    selectedUsers.put(response.userId, pending);
            }
        }
    }

    /**
     * Result of the sale users call; totalRecord is posted with code 108 even when users is null,
     * and the list callback gets response.users as is.
     */
    private void onUsersLoaded(final ListCallback<SUser> listCallback, UserListResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqcy))) {
            if (response.users != null) {
                AppBootstrap.appRuntime.imageLoader.update(response.users);
                mergePendingUsers(response.users);
            }
            AppBootstrap.appRuntime.eventBus.post(108, response.totalRecord);
            listCallback.onDataLoaded(response.users, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }

    /**
     * Same handling as onUsersLoaded but posts no total and never touches the bottom bar.
     */
    private void onSimpleUsersLoaded(final ListCallback<SUser> listCallback, UserListResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqcy))) {
            if (response.users != null) {
                AppBootstrap.appRuntime.imageLoader.update(response.users);
                mergePendingUsers(response.users);
            }
            listCallback.onDataLoaded(response.users, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserItemHolder.class;
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {

    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new UserItemHolder().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View cellView, final SUser user) {

        if (cellView.getTag() instanceof UserItemHolder) {

            UserItemHolder holder = (UserItemHolder) cellView.getTag();
            holder.bind(position, user, false);
            holder.updateActiveStatus(activeQueryType.toString(), user);
            // The class period and level icon are shown only for members in a member list; the
            // icon's second argument is false on the signed-in user's own row.
            if (this.queryType.equals(eGroupQueryType.groupMember) && user.isMember()) {
                holder.bindClassPeriod(user);
                holder.avatarView.setLevelIv(user.level, !AppBootstrap.userSession.profile.userId.equalsIgnoreCase(user.userId));
            } else {
                holder.avatarView.setLevelIv("", false);
            }

            if (holder.headerView != null) {
                holder.headerView.setVisibility(this.queryType.equals(eGroupQueryType.groupMember) ? View.VISIBLE : View.GONE);
            }

            // Teacher lists tag only the charger as main teacher; other lists show the trial tag
            // only for audition users.
            if (queryType == eGroupQueryType.adminAndTeacher) {
                holder.tagTv.setVisibility(user.charger ? View.VISIBLE : View.GONE);
                holder.tagTv.setText(SkinUtils.getString(R.string.description_class_main_teacher));
            } else {
                holder.tagTv.setText(SkinUtils.getString(R.string.button_s_tin));
                if (user.isAudition()) {
                    holder.tagTv.setVisibility(View.VISIBLE);
                } else {
                    holder.tagTv.setVisibility(View.GONE);
                }
            }
            holder.nameTv.setText(NickNameDisplay.userDisplayName(user));

            // Sample users get no checkbox, and their line view is INVISIBLE instead of GONE in
            // select mode so the row keeps its spacing.
            holder.checkBox.setVisibility(this.selectMode && !user.isSampleStudentOrTeacher() ? View.VISIBLE : View.GONE);
            if (holder.linesView != null)
                holder.linesView.setVisibility(selectMode ? (user.isSampleStudentOrTeacher() ? View.INVISIBLE : View.VISIBLE) : View.GONE);

            holder.checkBox.setEnabled(true);
            // Checked state comes from selectedUsers by getID, so redrawing after a toggle or
            // reload shows the current selection.
            holder.checkBox.setChecked(selectedUsers.containsKey(user.getID()));
            holder.checkBox.setOnClickListener(view -> onCheckboxClick(user, view));
            // The action button's theme state is off while selectMode is on.
            ViewStyleHelper.setThemeButtonState(holder.actionButton, !selectMode);
            holder.actionButton.setOnClickListener(view -> onMoreClick(user, position, holder, view));

        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        if (queryType == eGroupQueryType.groupMember) {
            createHeaderText("", UserItemHolder.getTextSizes()[0]);
            createHeaderText("", UserItemHolder.getTextSizes()[1]);
            createHeaderText(SkinUtils.getString(R.string.title_x_yuan), UserItemHolder.getTextSizes()[2]);
            createHeaderButton(SkinUtils.getString(R.string.description_l_xing), UserItemHolder.getTextSizes()[3], view1 -> onFilterIntentionClick(view1));
            createHeaderButton(SkinUtils.getString(R.string.description_z_tai), UserItemHolder.getTextSizes()[3], view1 -> onActiveTypeClick(view1));
            if (!AppBootstrap.isQiPei()) {
                textValidity = createHeaderText(SkinUtils.getString(R.string.description_jzrq), UserItemHolder.getTextSizes()[4]);
            }
            createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), UserItemHolder.getTextSizes()[5]);
        } else {

            if (groupInfo.amITeacher()) {
                createHeaderText("", UserItemHolder.getTextSizes()[0]);
                createHeaderText("", UserItemHolder.getTextSizes()[1]);
                createHeaderText(SkinUtils.getString(R.string.title_l_shi), UserItemHolder.getTextSizes()[2]);
                createHeaderButton(SkinUtils.getString(R.string.description_z_tai), UserItemHolder.getTextSizes()[3], view1 -> onActiveTypeClickTeacher(view1));
                textValidity = createHeaderText(SkinUtils.getString(R.string.description_yxq), UserItemHolder.getTextSizes()[4]);
                createHeaderText("", UserItemHolder.getTextSizes()[5]);
            } else {
                createHeaderText("", UserItemHolder.getTextSizes()[0]);
                createHeaderText("", UserItemHolder.getTextSizes()[1]);
                createHeaderText(SkinUtils.getString(R.string.title_l_shi), UserItemHolder.getTextSizes()[2]);
                createHeaderButton(SkinUtils.getString(R.string.description_z_tai), UserItemHolder.getTextSizes()[3], view1 -> onActiveTypeClickStudent(view1));
                textValidity = createHeaderText(SkinUtils.getString(R.string.description_yxq), UserItemHolder.getTextSizes()[4]);
                createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), UserItemHolder.getTextSizes()[5]);
            }
        }

        PullToRefreshListView pulllist = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        userList = new PagedListView<>(getContext2(), this, this, pulllist, -1);
        // The first page is requested before the item listener is attached; row taps only go to
        // onItemClick once it is set.
        userList.loadNextPage();
        userList.setItemSelectListener((position, user) -> onItemClick(position, user));
        groupManager = new GroupManagerHelper(activity, groupInfo, userList, queryType == eGroupQueryType.adminAndTeacher);

        // Both pending tasks reload the group; only the one registered under 37 also posts the
        // loaded group.
        addPendingTask(37, (pendingCount, pendingValue) -> onGroupInfoChanged(pendingCount, pendingValue));
        // 班级信息变化时只重新加载班级信息
        addPendingTask(EventCodes.groupInfoChanged, (pendingCount, pendingValue) -> loadGroupInfo(groups -> { }));

        // Teacher sessions get a header-only empty state, others also get the content text and an
        // add hint.
        if (AppBootstrap.userSession.isTeacherRole()) {
            if (queryType == eGroupQueryType.groupMember) {
                this.userList.showEmptyStateWithIcon(DefaultIconRes.getDefaultIconRes(101), R.string.nodata_message_header_no_member_yet);
            } else if (queryType == eGroupQueryType.adminAndTeacher) {
                this.userList.showEmptyStateWithIcon(DefaultIconRes.getDefaultIconRes(101), R.string.nodata_message_header_no_teacher_yet);
            }
        } else {
            if (queryType == eGroupQueryType.groupMember) {
                this.userList.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(101),
                        R.string.nodata_message_header_no_member_yet,
                        R.string.nodata_message_content_no_member_yet,
                        R.string.nodata_message_content_add_stx);
            } else if (queryType == eGroupQueryType.adminAndTeacher) {
                this.userList.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(101),
                        R.string.nodata_message_header_no_teacher_yet,
                        R.string.nodata_message_content_no_teacher_yet,
                        R.string.nodata_message_content_add_stx);
            }
        }
        // The validity column starts hidden; onManageToggleClick shows it only while selectMode is
        // on.
        if (textValidity != null) {
            textValidity.setVisibility(View.GONE);
        }
    }

    /**
     * Both arguments are ignored; once the context is gone the reload is skipped, since
     * loadGroupInfo would use it.
     */
    private void onGroupInfoChanged(int t, Object nv) {
        if (getContext2() == null) return;
        loadGroupInfo(callback -> publishGroupInfoFromCallback(callback));
    }

    /**
     * Runs only for member lists and sets bottomInitialized first, so the stub is inflated once.
     * Move-out is shown only to those canManageGroup allows; the validity button is hidden in
     * QiPei, and teacher-role sessions lose both change-class and validity. It starts with the
     * batch button and counts shown and the action row hidden, and both the batch and close
     * buttons toggle select mode.
     */
    private void initGroupMemberBottomBar() {
        if (queryType == eGroupQueryType.groupMember) {
            bottomInitialized = true;
            inflateBottomStub(R.layout.bottom_class_user_manager_subview);
            layoutBottomParent = (AutoLinearLayout) findView3(R.id.al_bottom_parent);
            batchButton = (BatchButton) findView3(R.id.class_user_manager_btn);
            closeButton = (ImageView) findView3(R.id.class_user_manager_close_btn);
            btnMoveOut = (Button) findView3(R.id.class_user_manager_btn2);
            btnMoveOut.setVisibility(canManageGroup() ? View.VISIBLE : View.GONE);
            setBackground2(btnMoveOut, R.drawable.ls_bottom_button_bg);
            btnChangeClass = (Button) findView3(R.id.class_user_manager_btn4);
            setBackground2(btnChangeClass, R.drawable.ls_bottom_button_bg);
            btnModifyValidity = (Button) findView3(R.id.class_user_manager_btn3);
            if (AppBootstrap.isQiPei()) {
                btnModifyValidity.setVisibility(View.GONE);
            }
            setBackground2(btnModifyValidity, R.drawable.ls_bottom_button_bg);
            btnClassStart = (Button) findView3(R.id.class_user_manager_btn5);
            setBackground2(btnClassStart, R.drawable.ls_bottom_button_bg);
            btnPoints = (Button) findView3(R.id.class_user_manager_btn6);
            setBackground2(btnPoints, R.drawable.ls_bottom_button_bg);
            adjustButtonTextSize(btnMoveOut, btnChangeClass, btnModifyValidity, btnClassStart, btnPoints);
            layoutManager = (LinearLayout) findView3(R.id.class_user_manager_layout);

            setTextResource(btnMoveOut, R.string.button_s_chu);
            setTextResource(btnChangeClass, R.string.button_h_ban);
            setTextResource(btnModifyValidity, R.string.button_xgyxq);
            setTextResource(btnClassStart, R.string.button_bjkss);
            setTextResource(btnPoints, R.string.button_jljf);
            batchButton.setText(SkinUtils.getString(R.string.button_plcz));
            batchButton.setVisibility(View.VISIBLE);
            layoutManager.setVisibility(View.GONE);
            this.layoutUserCount = (LinearLayout) findView3(R.id.class_user_count_layout);
            this.textInUse = (TextView) findView3(R.id.class_user_in_use);
            this.textInTry = (TextView) findView3(R.id.class_user_in_try);
            this.textInActive = (TextView) findView3(R.id.class_user_in_active);
            layoutUserCount.setVisibility(View.VISIBLE);

            batchButton.setOnClickListener(getManageClickListener());
            closeButton.setOnClickListener(getManageClickListener());

            ViewStyleHelper.applyTypeface(activity, closeButton, batchButton, btnMoveOut, btnChangeClass, btnModifyValidity);
            if (AppBootstrap.userSession.isTeacherRole()) {
                btnChangeClass.setVisibility(View.GONE);//老师隐藏改班
                btnModifyValidity.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Chinese uses the bottom-button dimension, other languages the t5 font dimension; the scaled
     * value is applied in pixel units.
     */
    private void adjustButtonTextSize(Button... buttons) {
        for (TextView button : buttons) {
            if (AppBootstrap.kidsSetting.language == eLan.ch) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_button_bottom_font));
            } else {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.font_text_t5));
            }
        }
    }

    /**
     * Member and max counts are parsed from strings, with an empty string read as 0, and a
     * non-numeric string makes Integer.parseInt throw NumberFormatException. A member list counts
     * as full when members reach the maximum: "30" of "30" is full, and so is an empty max,
     * because 0 >= 0. The helper's menu reloads the group only when users were added.
     */
    public void onAddUserClick(View v) {

        if (groupInfo == null) return;
        int groupMemberCount = !TextUtils.isEmpty(groupInfo.studentCount) ? Integer.parseInt(groupInfo.studentCount) : 0;
        int allowCount = !TextUtils.isEmpty(groupInfo.studentMaxCount) ? Integer.parseInt(groupInfo.studentMaxCount) : 0;
        if (queryType == eGroupQueryType.groupMember && groupMemberCount >= allowCount) {//班级人数是否已满
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_classuserfull));
            return;
        }

        groupManager.showOperateMenu(activity, v, groupInfo.id, addedQuote -> onGroupQuotaCheckedLoad(addedQuote));
    }

    /**
     * Any one of premium, group creator or group admin is enough.
     */
    private boolean canManageGroup() {
        return Permissions.isPremiumUser() ||
                AppBootstrap.userSession.isCurrentUser(groupInfo.creatorId) ||
                groupInfo.amIAdmin();
    }

    /**
     * Clears the selection and lets go of the list, helper and popup; after this, callbacks that
     * check userList for null skip their refresh.
     */
    @Override
    public void release2() {
        super.release2();
        if (selectedUsers != null) {
            selectedUsers.clear();
        }

        if (userList != null) {
            userList.onReady();
            userList = null;
        }

        if (groupManager != null) {
            groupManager.detach();
            groupManager = null;
        }

        if (loadRequest != null) {
            loadRequest.release();
            loadRequest = null;
        }
    }

    /**
     * Returns early when the context is gone. Only a non-empty groups list replaces groupInfo,
     * updates the helper, refreshes the list and calls the callback with the first group; an empty
     * list calls nothing.
     */
    private void onGroupInfoLoaded(ValueCallback2<SGroupInfo> callback, GroupsResponse response, Exception exception) {

        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_b_ji_ban))) {
            if (getContext2() == null) return;
            getContext2().dismissLoading();
            if (response.groups != null && response.groups.size() > 0) {
                groupInfo = response.groups.get(0);
                groupManager.setGroupInfo(groupInfo);
                if (this.userList != null) {
                    userList.refreshKeepPosition();
                }
                if (callback != null)
                    callback.onValue(groupInfo);
            }
        }
    }

    /**
     * Shows loading first and asks for the group by the current groupInfo id; the result goes
     * through onGroupInfoLoaded.
     */
    private void loadGroupInfo(ValueCallback2<SGroupInfo> callback) {
        getContext2().showLoadingOnUi();
        ServiceRegistry.bannerService.getGroupsInfo(groupInfo.id, (response, exception) -> onGroupInfoLoaded(callback, response, exception));
    }

    /**
     * Reloads the group only when the helper reports users were added; the null callback means
     * nothing is posted.
     */
    private void onGroupQuotaCheckedLoad(boolean added) {
        if (added) loadGroupInfo(null);
    }

    /**
     * Posts the reloaded group for onGroupInfoChanged, skipping null.
     */
    private static void publishGroupInfoFromCallback(SGroupInfo groups) {
        if (groups != null) {
            AppBootstrap.appRuntime.eventBus.post(EventCodes.groupInfoChanged, groups);
        }
    }

    /**
     * Clears the selection only when added is false; with true the selection is kept.
     */
    private void onGroupQuotaChecked(boolean added) {
        if (!added) {
            this.selectedUsers.clear();
        }
    }
}

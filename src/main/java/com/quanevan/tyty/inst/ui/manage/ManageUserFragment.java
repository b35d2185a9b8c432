/*
 * Backs a paged list of an institution's users with filters by activation status, role and
 * subject, a per-row action menu, and a batch mode for setting validity, adding courses and
 * deleting users. requestPage and loadSearchPage pick a backend query from manageType, subject
 * mode and whether one user's own list is being viewed. Each query callback stores the activated
 * and unactivated counts, redraws the header counters and passes the rows to the ListCallback. The
 * filter menus write activeQuery, role or subjectId and then reload the adapter, so the next page
 * request uses the new value. selectedUsers is shared by the batch taps, the single-row actions
 * and the validity, course and delete flows, and it exists only after onRootViewReady has run.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.user.model.CreateSubjectUserArgu;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.StudentSubjectResponse;
import com.quanevan.service.user.model.UserSubjectArgu;
import com.quanevan.service.user.model.UsersArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.dialog.ActionUserFailListDialog;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;
import com.zhy.autolayout.AutoLinearLayout;

import callback.ValueCallback2;

import app.dialog2.AddSubjectDialog;
import app.dialog2.SubjectDeleteDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.UserItemHolder;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.handler.Callback;

import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import app.dialog5.SetUserRoleDialog;

import app.group.assign.ClassAssignHelper;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

import ui.cell.Cell;

import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

/**
 * A list page over SUser rows. The PullListPage base supplies listAdapter, paging and search, and
 * calls back into requestPage, loadSearchPage, createCellView, bindCell and onItemSelected, which
 * this class overrides.
 */
public class ManageUserFragment extends PullListPage<SUser> {

    /**
     * Set to true after every onSearch and back to false in onReset. It is public so the hosting
     * screen can read it.
     */
    public boolean dataChanged;

    //真正作用时的角色,显示的
    private eGroupRole role;
    //保存的角色
    private eGroupRole savedRole;
    private int currentIndex;
    private int savedIndex;

    //班级管理/人员管理
    private eManageType manageType;

    /**
     * The status filter sent with every query. It starts at the all value of eQueryActiveType, and
     * showStatusFilterMenu replaces it with AppUtils.toQueryActiveType of the label the user
     * picks.
     */
    private String activeQuery = eQueryActiveType.all.toString();

    /**
     * The subject filter, read only by queryMembersByStatus. The first entry of the subject menu
     * sets it back to empty, and showSubjectFilterMenu treats an empty value as entry 0.
     */
    private String subjectId = "";

    // 通过"查看用户"进入时所查看的用户
    private String viewedUserId;

    /**
     * Passed to the group and employee queries. deleteStudents uses the profile's groupId instead
     * of this field.
     */
    private String groupId;

    private TextView validDateView;
    private TextView operatorView;

    private TitleCallback titleCallback;
    /**
     * Rows picked for batch or single-row actions, matched by userId. It is null until
     * onRootViewReady creates it, and bindCell iterates it on every bind.
     */
    private ArrayList<SelectedUserItem> selectedUsers;
    /**
     * Pairs a user with the adapter position it had when it was selected. After a validity change,
     * showValidityDialog reads that position back with listAdapter.getItem, so the position must
     * still point at the same row when the request returns.
     */
    public static class SelectedUserItem {
        public int position;
        public SUser user;

        public SelectedUserItem(int position, SUser user) {
            this.position = position;
            this.user = user;
        }
    }

    private int manageIndex;

    /**
     * Fixed at construction from the signed-in profile's role. It sends queryGroupMembers to
     * getUsersFull with its flag set to true, selects memberRoleLabels for the role menu, turns on
     * group roles in the role dialog and sets the empty-list content.
     */
    private Boolean isHeadTeacher;
    /**
     * Set to true by switchToUserList and to false by switchToEmployeeMode. When it is true and
     * viewedUserId is set, both query methods call getAssistantUsers, and the role menu uses
     * memberRoleLabels and drops the saler entry.
     */
    private Boolean subjectFilterEnabled = false;

    //是否展示结果
    private Boolean showResult = false;
    /**
     * Created on the first showUserDetailDialog call, reused after that, and released in release2.
     */
    private ClassAssignHelper userOperationDialog;

    //用户列表头的布局
    private TextView userTitleView;
    private TextView lessonView;
    private AutoLinearLayout headerLayout;

    private AutoLinearLayout batchContainer;
    private Button setValidButton;
    private Button expandClassButton;
    private Button deleteUsersButton;

    //结果头
    private TextView inUseCountView;
    private TextView inactiveCountView;

    /**
     * Both counters come from the last successful list response, and refreshCountLabels formats
     * them into the two header views.
     */
    private int unactivatedCount;
    private int activatedCount;
    /**
     * Labels for the status menu used by lists that are not employee lists. A picked label is
     * turned into a query value by AppUtils.toQueryActiveType, and indexOfStatus finds a label's
     * position by exact string match, so order and text both matter.
     */
    private String[] statusLabels = {
            SkinUtils.getString(R.string.button_q_bu),
            SkinUtils.getString(R.string.button_syz_shi),
            SkinUtils.getString(R.string.button_yzndq),
            SkinUtils.getString(R.string.button_ygq),
            SkinUtils.getString(R.string.button_wjh)
    };

    /**
     * The three-entry status list used only when manageType is employee, in both the menu and
     * indexOfStatus.
     */
    private String[] employeeStatusLabels = {
            SkinUtils.getString(R.string.button_q_bu),
            SkinUtils.getString(R.string.button_syz_shi),
            SkinUtils.getString(R.string.button_wjh)
    };
    /**
     * Each label is turned back into an eGroupRole by AppUtils.parseGroupRole, both to skip
     * entries and on a pick. This array is used only when the user is not a head teacher and
     * subjectFilterEnabled is false.
     */
    private String[] roleLabels = {SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_gly),SkinUtils.getString(R.string.button_role_jiaowu),SkinUtils.getString(R.string.button_fgly), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan), SkinUtils.getString(R.string.button_x_shou)};

    /**
     * The shorter role list used for head teachers and when one user's list is being viewed.
     */
    private String[] memberRoleLabels = {SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan),  SkinUtils.getString(R.string.button_x_shou)};


    /**
     * True once a getAssistantUsers response has arrived, whether or not it succeeded, and false
     * again after switchToEmployeeMode.
     */
    public Boolean getShowResults() {
        return showResult;
    }

    private CustomPullDownButton startStatusButton;
    private CustomPullDownButton roleButton;
    private CustomPullDownButton subjectButton;

    private Button addUserButton;

    /**
     * Flipped only by toggleBatchMode. It decides whether bindCell wires the row action buttons
     * and whether onItemSelected toggles the selection.
     */
    private boolean batchMode = false;
    private BatchButton batchButton;
    private ColorFiltImageView batchCloseButton;



    /**
     * The other constructors delegate here with the standard layout. The head-teacher flag is read
     * once, so a role change in the session does not affect an existing page.
     */
    public ManageUserFragment(BaseActivity context, String groupId, int layoutId) {
        super(context, layoutId);
        isHeadTeacher = AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher;
        this.groupId = groupId;
    }


    /**
     * manageType picks the query family in requestPage. When it is null, as with the two-argument
     * constructor, every equals check fails and the page falls through to queryGroupMembers with
     * the current role filter.
     */
    public ManageUserFragment(BaseActivity context, String groupId, eManageType manageType, TitleCallback titleCallback) {
        this(context, groupId, R.layout.subview_manage_user_new);
        this.manageType = manageType;
        this.titleCallback = titleCallback;
    }

    public ManageUserFragment(BaseActivity context, String groupId, eManageType manageType, int manageIndex, TitleCallback titleCallback) {
        this(context, groupId, R.layout.subview_manage_user_new);
        this.manageType = manageType;
        this.titleCallback = titleCallback;
        this.manageIndex = manageIndex;
    }

    public ManageUserFragment(BaseActivity context, String groupId) {
        this(context, groupId, R.layout.subview_manage_user_new);
    }

    /**
     * Binds the header labels and filter buttons, then hides columns according to the session's
     * permissions and manageType.
     */
    private void initTopViews() {
        userTitleView = (TextView) findView(R.id.manage_user_user);
        setTextRes(userTitleView, R.string.description_y_hu);

        headerLayout = (AutoLinearLayout) findView(R.id.manager_user_header);

        lessonView = (TextView) findView(R.id.tv_lesson);
        lessonView.setText(SkinUtils.getString(R.string.description_k_cheng));

        // This call needs lessonView assigned just above, because it sets that view's visibility.
        updateDeleteButtonVisibility();

        startStatusButton = (CustomPullDownButton) findView(R.id.start_status_container);
        startStatusButton.setButtonText(SkinUtils.getString(R.string.description_z_tai));


        validDateView = (TextView) findView(R.id.valid_date_user);
        setTextRes(validDateView, R.string.description_jzrq);

        operatorView = (TextView) findView(R.id.manage_user_operator);
        setTextRes(operatorView, R.string.description_c_zuo_cao);

        roleButton = (CustomPullDownButton) findView(R.id.role_user_container);
        roleButton.setButtonText(SkinUtils.getString(R.string.button_j_se));

        // Member lists hide the role filter when the session can manage employees.
        if(AppBootstrap.userSession.canManageEmployees() && eManageType.member.equals(manageType)){
            roleButton.setVisibility(View.GONE);
        }


        subjectButton = (CustomPullDownButton) findView(R.id.subject_user_container);
        subjectButton.setButtonText(SkinUtils.getString(R.string.button_x_ke));
        // Member lists in subject mode swap the role filter and operator column for the subject
        // filter. The subject filter is clickable only if the session can filter subjects.
        if(AppBootstrap.userSession.isSubjectMode() && eManageType.member.equals(manageType)){
            subjectButton.setVisibility(View.VISIBLE);
            subjectButton.setButtonEnabled( AppBootstrap.userSession.canFilterSubjects() ?true:false);
            roleButton.setVisibility(View.GONE);
            operatorView.setVisibility(View.GONE);
        }
    }


    private void openCourseDeal(SUser user, View view) {
        ClickTracker.onClick(view);
        BaseActivity context = getContext2();
        CourseDealActivity.Companion.startForUser(context, user);
    }

    /**
     * Opens the user's info screen for a result, and the result is routed to onUserInfoResult.
     */
    private void openUserInfo(SUser user, View view) {
        ClickTracker.onClick(view);
        ShowUserInfoActivity.launchCourseForResult(getContext2(), user.userId, (resultCode, data) -> onUserInfoResult(resultCode, data));
    }

    private void onUserInfoResult(int resultCode, Intent data) {
        // Periods are refreshed only when the host is
        // UserManageActivity.
        if (resultCode == Activity.RESULT_OK && getContext2() instanceof UserManageActivity) {
            ((UserManageActivity) getContext2()).refreshPeriods();
        }
    }

    /**
     * Saves the current role and index so that switchToEmployeeMode can restore the role later. It
     * sets the static selectedTab to 1, which updateUserRowActions and
     * updateDeleteButtonVisibility read, and then reloads the list scoped to this user.
     */
    private void onViewUsersClick(SUser user, View view) {
        ClickTracker.onClick(view);
        viewedUserId = user.getID();
        savedRole = role;
        savedIndex = currentIndex;
        UserManageActivity.selectedTab = 1;
        switchToUserList();
    }

    /**
     * On success only the local SUser changes, and the list is redrawn without a refetch.
     */
    private void updateNickname(SUser user, String value) {
        ServiceRegistry.userService.updateNickname(value, user.username, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.description_xgnc), true)) {
                    user.nickname = value;
                    listAdapter.notifyDataChanged();
                }
            }
        });
    }

    private void openUserDetail(SUser user, View view) {
        ClickTracker.onClick(view);
        showUserDetailDialog(user);
    }


    /**
     * The employee flag tells the helper whether the user belongs to an employee list.
     */
    private void showUserDetailDialog(SUser user) {
        if (userOperationDialog == null) {
            userOperationDialog = new ClassAssignHelper(getContext2());
        }
        userOperationDialog.openForUser(user, eManageType.employee.equals(manageType));
    }


    private void onNicknameClick(SUser user, int position, View view) {
        ClickTracker.onClick(view);
        showNicknameDialog(user, position);
    }

    private void onLoadSubjectsClick(SUser user, View view) {
        ClickTracker.onClick(view);
        loadUserSubjects(user);
    }

    private void onChangeRoleClick(SUser user, int position, View view) {
        ClickTracker.onClick(view);
        showRoleChangeDialog(user, position);
    }

    /**
     * Nothing is sent until the confirm button is pressed. The value is formatted into the
     * confirmation text and is then passed to the service unchanged.
     */
    private void resetPassword(String userid, String value) {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.message_tst_reset_password)).setMessage(String.format(SkinUtils.getString(R.string.message_dig_reset_password_confirm), value)).setCancelButton(R.string.button_q_xiao).setConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                ServiceRegistry.userService.resetPassword(userid, value, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception exception) {
                        ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.description_czmm), true);
                    }
                });
            }
        }).show();
    }

    /**
     * When the session requires a subject check, the subjects are loaded first and
     * onStudentSubjectsLoaded chooses the next step. Otherwise the selection becomes just this
     * user and the delete confirmation opens with showResults false, so dismissing it clears the
     * selection and a failure shows only the first message.
     */
    private void onUserSwitchClick(SUser user, int position, View view) {
        ClickTracker.onClick(view);
        if (AppBootstrap.userSession.checkSubjectsBeforeDelete()) {
            loadStudentSubjects(user, position);
        } else {
            selectOnlyUser(position, user);
            confirmDelete(false, AppBootstrap.appRuntime.quitClassReason);
        }
    }

    /**
     * Discards any batch selection, so a single-row delete or validity change acts on this one
     * user.
     */
    private void selectOnlyUser(int position, SUser user) {
        selectedUsers.clear();
        SelectedUserItem itemData = new SelectedUserItem(position, user);
        selectedUsers.add(itemData);
    }

    /**
     * Builds the row menu, with each item gated by a ManagePermissions check. The nickname item is
     * added unconditionally. The menu is anchored to the row's trail button and is 280 wide for
     * English, 180 otherwise.
     */
    private void showUserActionMenu(SUser user, int position, UserItemHolder itemHolder) {
        SheetMenuDialog.SheetMenuBuilder menu = new SheetMenuDialog.SheetMenuBuilder();

        if (ManagePermissions.canBuyProperCourse(user)) {
            menu.addItemRes(R.string.button_buy_proper_course_time, (view) -> openCourseDeal(user, view));
        }
        if (ManagePermissions.canBuyGeneralCourse(user)) {
            menu.addItem(SkinUtils.getString(R.string.button_buy_general_course_time), (view) -> onBuyGeneralCourse(user, view));
        }
        if (ManagePermissions.canViewUsers(user)) {
            menu.addItem(SkinUtils.getString(R.string.button_ckyh), (view) -> onViewUsersClick(user, view));
        }
        if (ManagePermissions.canAssignClass(user)) {
            menu.addItem(SkinUtils.getString(R.string.button_fpbj), (view) -> openUserDetail(user, view));
        }
        menu.addItem(SkinUtils.getString(R.string.button_bznc), (view) -> onNicknameClick(user, position, view));

        if (ManagePermissions.canAppendCourse(user, manageType)) {
            menu.addItem(SkinUtils.getString(R.string.message_append_course), (view) -> onLoadSubjectsClick(user, view));
        }
        if (ManagePermissions.canChangeRole(user)) {
            menu.addItem(SkinUtils.getString(R.string.button_xgjs), (view) -> onChangeRoleClick(user, position, view));
        }

        if (ManagePermissions.canResetPassword(user)) {
            menu.addItem(SkinUtils.getString(R.string.button_czmm), new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    ClickTracker.onClick(v);
                    // Passes a fixed literal as the new password. resetPassword shows that same
                    // value in the confirmation text before sending it.
                    resetPassword(user.userId, "888888");
                }
            });
        }

        if (ManagePermissions.canDeleteUser(user)) {
            menu.addItem(SkinUtils.getString(R.string.button_scyh), (view) -> onUserSwitchClick(user, position, view));
        }
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 280 : 180);
        menu.attach(getContext2(), itemHolder.trailButton);
        menu.show();
    }

    private void onBuyGeneralCourse(SUser user, View view) {
        ClickTracker.onClick(view);
        // The dialog reports success as a boolean, which onKeshiNumberModified handles.
        LessonAddHelper.showAddDialog(getContext2(), user.userId, (success) -> onKeshiNumberModified(success));
    }

    /**
     * The loading indicator is dismissed whatever the outcome. Only a success shows the toast and
     * posts message id 101, with no payload, on the runtime event bus.
     */
    private void onKeshiNumberModified(boolean success) {
        dismissLoading2();
        if (!success) {
            return;
        }

        ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_modify_keshi_number_succ));

        AppBootstrap.appRuntime.eventBus.post(101, null);
    }

    private void onUserMoreClick(SUser user, final int position, final UserItemHolder itemHolder, View view) {
        ClickTracker.onClick(view);
        showUserActionMenu(user, position, itemHolder);
    }

    // 设置行内操作按钮所在容器的可见性
    private void setActionsVisibility(UserItemHolder itemHolder, int visibility) {
        if (itemHolder != null && null != itemHolder.leadButton) {
            ViewGroup viewGroup = (ViewGroup) itemHolder.leadButton.getParent();
            viewGroup.setVisibility(visibility);
        }
    }

    @Override
    protected void requestPage(int startIndex, int count, ListCallback listCallback) {
        if (eManageType.employee.equals(manageType)) {
            queryEmployees(startIndex, count, "", activeQuery, role, listCallback);
        } else if (eManageType.member.equals(manageType)) {
            if(AppBootstrap.userSession.isSubjectMode()){
                        queryMembersByStatus(startIndex, count, "", activeQuery, subjectId, listCallback);
            }else {
                queryGroupMembers(startIndex, count, "", activeQuery, null, eGroupRole.groupMember, listCallback);
            }
        } else {
            queryGroupMembers(startIndex, count, "", activeQuery, null, role, listCallback);
        }
    }

    /**
     * On success it stores the counts, redraws the counters and passes the users on. On failure it
     * passes a null list and a ServiceResult, so the adapter receives the error instead of rows.
     */
    private void queryMembersByStatus(int startIndex, int count, String keyword, String activeQuery, String subjectId, ListCallback listCallback) {
        ServiceRegistry.bannerService.getSalesStudents(activeQuery, subjectId, keyword, startIndex, count, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                    activatedCount = response.activated;
                    unactivatedCount = response.unactivated;
                    refreshCountLabels();
                    listCallback.onDataLoaded(response.users, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(response, exception));
                }
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        initTopViews();

        //用户列表
        initListView(R.id.manager_user_listview, 20);
        listAdapter.refresh();

        selectedUsers = new ArrayList<>();

        //底部
        setValidButton = (Button) findView(R.id.manager_set_valid);
        expandClassButton = (Button) findView(R.id.manager_expand_class);
        deleteUsersButton = (Button) findView(R.id.manager_delete_users);
        batchContainer = (AutoLinearLayout) findView(R.id.manager_batch_btn_container);
        // The whole bottom batch bar is hidden when the session hides batch actions.
        batchContainer.setVisibility(AppBootstrap.userSession.hideBatchActions() ? View.GONE : View.VISIBLE);

        setTextRes(deleteUsersButton,R.string.button_scyh);
        setTextRes(expandClassButton,R.string.message_append_course);
        setTextRes(setValidButton,R.string.button_szyxq);

        addUserButton = (Button) findView(R.id.manager_user_add);
        setTextRes(addUserButton,R.string.button_tjyh);

        startStatusButton = (CustomPullDownButton) findView(R.id.start_status_container);
        roleButton = (CustomPullDownButton) findView(R.id.role_user_container);

        inUseCountView = (TextView) findView(R.id.manager_show_in_use);
        inactiveCountView = (TextView) findView(R.id.manager_show_inactive);

        // Passes true, so cancelling the validity dialog keeps the batch selection.
        setValidButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickTracker.onClick(v);
                showValidityDialog(true);
            }
        });
        expandClassButton.setOnClickListener((view) -> openCourseSelector(view));
        // Passes true, so a failed delete shows the full failure list and dismissing the dialog
        // keeps the selection.
        deleteUsersButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickTracker.onClick(v);
                confirmDelete(true, AppBootstrap.appRuntime.quitClassReason);
            }
        });
        addUserButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickTracker.onClick(v);
                openAddUserActivity();

            }
        });


        startStatusButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickTracker.onClick(v);
                showStatusFilterMenu(v);
            }
        });

        // The role filter is clickable for every list except member lists.
        if (!eManageType.member.equals(manageType)) {
            roleButton.setButtonEnabled(true);
        } else {
            roleButton.setButtonEnabled(false);
        }
        // Runs after the block above, so for employee lists this disables the role filter again
        // when the session can view user actions.
        if (AppBootstrap.userSession.canViewUserActions() && eManageType.employee.equals(manageType)) {
            roleButton.setButtonEnabled(false);
        }

        subjectButton.setOnClickListener((view) -> openSubjectFilter(view));
        roleButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickTracker.onClick(v);
                showRoleFilterMenu(v);
            }
        });

        batchButton = (BatchButton) findView(R.id.manager_batch_btn);
        batchButton.setText(SkinUtils.getString(R.string.button_plcz));
        batchButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickTracker.onClick(v);
                toggleBatchMode();
            }
        });
        // In subject mode the batch button is hidden, so batch mode cannot be entered from it.
        batchButton.setVisibility(AppBootstrap.userSession.isSubjectMode()? View.GONE : View.VISIBLE);

        batchCloseButton = (ColorFiltImageView) findView(R.id.manager_batch_btn_close);
        SkinUtils.setImageResource(batchCloseButton,R.drawable.btn_take_back);
        batchCloseButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ClickTracker.onClick(v);
                toggleBatchMode();
            }
        });

        // Only head teachers get custom empty content, and the third argument is 0 in subject
        // mode.
        if (isHeadTeacher) {
            listAdapter.setEmptyContent(DefaultIconRes.getDefaultIconRes(101), R.string.nodata_message_header_no_user_yet,AppBootstrap.userSession.isSubjectMode()? 0 :R.string.nodata_message_content_no_user_yet, R.string.nodata_message_content_add_stx);
        }

        addPendingTask(101, new Callback() {
            @Override
            public void onMessage(int messageid, Object message) {
                listAdapter.refresh();
            }
        });

        addPendingTask(103, new Callback() {
            @Override
            public void onMessage(int messageid, Object message) {
                listAdapter.refresh();
            }
        });

        addPendingTask(104, new Callback() {
            @Override
            public void onMessage(int messageid, Object message) {
                listAdapter.refresh();
            }
        });

        addPendingTask(161, (i, o) -> onDataRefresh(i, o));

        // Resets the shared static tab to 0 so that updateUserRowActions starts with the tab-0
        // layout.
        UserManageActivity.selectedTab = 0;
    }

    /**
     * && binds tighter than ||, so the lesson column is hidden when (the list is an employee list
     * and the tab is not 1) or either subject-model style is on. For example, an employee list on
     * tab 1 with neither style shows the column, while a member list with the attainment style
     * hides it.
     */
    private void updateDeleteButtonVisibility() {
        if (eManageType.employee.equals(manageType) && UserManageActivity.selectedTab != 1 || AppBootstrap.subjectModelConfig.isWaterMelonStyle() || AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            lessonView.setVisibility(View.GONE);
        }
        else {
            lessonView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any manageType other than member, including null, opens the staff screen.
     */
    protected void openAddUserActivity() {
        if (manageType == eManageType.member) {
            AddStudentToInstActivity.Companion.start(getContext2());
        } else {
            AddStaffToInstActivity.Companion.launch(getContext2());
        }
    }

    /**
     * Clears the role filter and the search keyword and then reloads from the start. The caller
     * must set viewedUserId first, because together with subjectFilterEnabled it sends the queries
     * to getAssistantUsers.
     */
    private void switchToUserList() {
        subjectFilterEnabled = true;
        role = null;
        resetKeyword();
        if (titleCallback != null) {
            titleCallback.showTitle(SkinUtils.getString(R.string.title_yhgl));
        }
        listAdapter.reload();
    }

    /**
     * Restores the role saved by onViewUsersClick. batchMode is forced to true and then toggled,
     * so it ends up false, the batch controls are hidden and the selection is cleared.
     * viewedUserId is kept, but with subjectFilterEnabled false the assistant query is no longer
     * used.
     */
    public void switchToEmployeeMode() {
        subjectFilterEnabled = showResult = false;
        role = savedRole;
        if (titleCallback != null) {
            titleCallback.showTitle(SkinUtils.getString(R.string.title_yggl));
        }
        batchMode = true;
        toggleBatchMode();
    }

    public static interface TitleCallback {
        void showTitle(String title);
    }

    /**
     * Matches by userId, not position, so one user never appears twice. A user selected again is
     * removed, and the position stored is the one from the first selection.
     */
    private void toggleSelectedUser(int position, SUser user) {
        SelectedUserItem found = null;
        for (SelectedUserItem selectedUser : selectedUsers) {
            if (selectedUser.user.userId.equals(user.userId)) {
                found = selectedUser;
                break;
            }
        }
        // 是否选中
        if (found != null) {
            selectedUsers.remove(found);
        } else {
            SelectedUserItem itemData = new SelectedUserItem(position, user);
            selectedUsers.add(itemData);
        }
    }

    /**
     * Super admins and admins are rejected before canManageUser is asked, so this returns false
     * for them even when the session could manage them. That differs from canManageEmployee, which
     * asks canManageUser first.
     */
    private boolean canEditUser(SUser user) {
        if (!AppBootstrap.userSession.canEditUsers()) {
            return false;
        }
        if (user.isSupperAdmin()) {
            return false;
        }
        if (user.isAdmin()) {
            return false;
        }
        if (AppBootstrap.userSession.canManageUser(user)) {
            return true;
        }
        if (user.isOnlyTeacher()) {
            return true;
        }
        if (user.isMember()) {
            return true;
        }
        if (user.isTrial()) {
            return true;
        }
        if (user.isGroupHeadTeacher()) {
            return true;
        }
        if (user.isGroupEducator()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemSelected(int position, SUser user) {
        if (batchMode) {
            if (AppBootstrap.userSession.isCurrentUser(user.userId)) {
                return false;
            }
            if (user.isSupperAdmin()) {
                return false;
            }
            if (!canManageEmployee(user) && !canManageLevelTwo(user) && !canEditUser(user) && !canViewUserActions(user)) {
                return false;
            }
            if (user.isSampleStudentOrTeacher()) {
                return false;
            }
            toggleSelectedUser(position, user);
            listAdapter.notifyDataChanged();
        } else {
            ShowUserInfoAction action = ShowUserInfoAction.of(getContext2(), user);
            action.applyEnabled(AppBootstrap.userSession.isSubjectMode());
            action.setPosition(1);
        }
        return false;
    }

    @Override
    public void bindCell(int position, final View cellView, final SUser user) {
        if (cellView.getTag() instanceof UserItemHolder) {
            final UserItemHolder userHolderView = (UserItemHolder) cellView.getTag();
            SUser selectedUser = null;
            for (SelectedUserItem selectedUserItem : selectedUsers) {
                if (selectedUserItem.user.userId.equals(user.userId)) {
                    selectedUser = selectedUserItem.user;
                    break;
                }
            }
            user.isSelected = selectedUser != null;

            // The index shown to the user starts at 1.
            userHolderView.indexText.setText(String.valueOf(position + 1));
            userHolderView.bindUser(user);
            userHolderView.bindStatusFilter(activeQuery, user);

            // 更多 && 购买
            if (!batchMode) {
                // The row's buttons stay active if any of the five permission checks passes.
                // Otherwise both listeners are removed and both buttons disabled, and in subject
                // mode their containers are hidden.
                if (canManageEmployee(user) || canManageLevelTwo(user) || canEditUser(user) || canViewUserActions(user) || canBatchSelectMember(user)) {
                    // 点击“更多”
                    userHolderView.trailButton.setOnClickListener((view) -> onUserMoreClick(user, position, userHolderView, view));
                    ViewStyleHelper.setVerticalButtonEnabled(userHolderView.trailButton, true);

                    userHolderView.leadButton.setOnClickListener((view) -> openUserInfo(user, view));
                    ViewStyleHelper.setVerticalButtonEnabled(userHolderView.leadButton, true);
                } else {
                    // “更多”
                    userHolderView.trailButton.setOnClickListener(null);
                    ViewStyleHelper.setVerticalButtonEnabled(userHolderView.trailButton, false);
                    if (AppBootstrap.userSession.isSubjectMode()) {
                        ((ViewGroup) userHolderView.trailButton.getParent()).setVisibility(View.GONE);
                    }

                    userHolderView.leadButton.setOnClickListener(null);
                    ViewStyleHelper.setVerticalButtonEnabled(userHolderView.leadButton, false);
                    if (AppBootstrap.userSession.isSubjectMode()) {
                        ((ViewGroup) userHolderView.leadButton.getParent()).setVisibility(View.GONE);
                    }
                }

                updateUserRowActions(user, userHolderView);
            } else {
                // In batch mode both buttons are disabled, so taps on the row go to
                // onItemSelected, which toggles the selection.
                updateUserRowActions(user, userHolderView);

                userHolderView.trailButton.setOnClickListener(null);
                ViewStyleHelper.setVerticalButtonEnabled(userHolderView.trailButton, false);
                if (null != userHolderView.leadButton) {
                    userHolderView.leadButton.setOnClickListener(null);
                    ViewStyleHelper.setVerticalButtonEnabled(userHolderView.leadButton, false);
                }
            }

            // A row shows its checkbox only in batch mode, only if the user is not the signed-in
            // account, not a super admin and not a sample user, and only if at least one
            // permission check passes. This is the same rule onItemSelected applies. INVISIBLE rather
            // than GONE keeps the row layout the same whether or not the box is shown.
            userHolderView.selectBox.setVisibility(!AppBootstrap.userSession.isCurrentUser(user.userId) && !user.isSupperAdmin() && batchMode && (canManageEmployee(user) || canManageLevelTwo(user) || canEditUser(user) || canViewUserActions(user)) && !user.isSampleStudentOrTeacher() ? View.VISIBLE : View.INVISIBLE);

            // Employee lists never show the row line. Other lists show it only when the checkbox
            // is VISIBLE, and the validity header column copies the visibility of the row bound
            // last.
            if (manageType == eManageType.employee) {
                userHolderView.linesView.setVisibility(View.GONE);
            } else {
                userHolderView.linesView.setVisibility(userHolderView.selectBox.getVisibility() == View.INVISIBLE ? View.GONE : View.VISIBLE);
                validDateView.setVisibility(userHolderView.linesView.getVisibility());
            }

            if(AppBootstrap.userSession.canManageEmployees() && eManageType.member.equals(manageType)){
                userHolderView.roleText.setVisibility(View.GONE);
            }
            // Member lists in subject mode show the count text in place of the role text.
            if(AppBootstrap.userSession.isSubjectMode() && eManageType.member.equals(manageType)){
                userHolderView.roleText.setVisibility(View.GONE);
                userHolderView.countText.setVisibility(View.VISIBLE);
            }else {
                userHolderView.countText.setVisibility(View.GONE);
            }

            // Either subject-model style hides the action container, overriding whatever
            // updateUserRowActions set just above.
            if (AppBootstrap.subjectModelConfig.isWaterMelonStyle() || AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
                setActionsVisibility(userHolderView, View.GONE);
            }
        }
    }

    /**
     * push message handler method
     * @param msgId
     * @param data
     */
    private void onDataRefresh(int msgId, Object data) {
        listAdapter.refresh();
    }

    /**
     * For employee lists the result depends on the static selectedTab. On tab 1, member rows show
     * their actions, the listed staff roles are made INVISIBLE so they keep their space, and other
     * roles are left unchanged. On tab 0 the lesson column and the row actions are removed. Any
     * other tab value changes nothing. Non-employee lists always show the actions.
     */
    public void updateUserRowActions(SUser user, UserItemHolder itemHolder) {
        if (eManageType.employee.equals(manageType)) {
            int selectedTab = UserManageActivity.selectedTab;
            if (1 == selectedTab) {
                switch (user.role) {
                    case groupMember:
                        setActionsVisibility(itemHolder, View.VISIBLE);
                        break;
                    case groupAdmin:
                    case groupEducator:
                    case groupTeacher:
                    case groupHeadTeacher:
                    case groupUGC:
                    case groupTrial:
                    case saler:
                        setActionsVisibility(itemHolder, View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                if (null != headerLayout) {
                    // The lesson view is removed before it is added back at index 2. Adding a view
                    // that already has a parent would throw, and this block runs on every bind.
                    headerLayout.removeView(lessonView);
                    lessonView.setText(SkinUtils.getString(R.string.description_k_cheng));
                    headerLayout.addView(lessonView, 2);
                    updateDeleteButtonVisibility();
                }
            } else if (selectedTab == 0) {
                lessonView.setVisibility(View.GONE);
                headerLayout.removeView(lessonView);
                setActionsVisibility(itemHolder, View.GONE);
            }
        } else {
            updateDeleteButtonVisibility();
            setActionsVisibility(itemHolder, View.VISIBLE);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        UserItemHolder holder = new UserItemHolder();
        return holder.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {
        if (cellView.getTag() instanceof Cell) {
            Cell cell = (Cell) cellView.getTag();
            cell.setSelectable(isVisible);
        }
    }

    /**
     * Requires the session permission. Teachers only, members, trial users, head teachers and
     * salers pass. Admins and educators return false.
     */
    private boolean canViewUserActions(SUser user) {
        if (!AppBootstrap.userSession.canViewUserActions()) {
            return false;
        }
        if (user.isOnlyTeacher()) {
            return true;
        }
        if (user.isMember()) {
            return true;
        }
        if (user.isTrial()) {
            return true;
        }
        if (user.isGroupHeadTeacher()) {
            return true;
        }
        if (user.isSaler()) {
            return true;
        }
        return false;
    }

    @Override
    public void onReset() {
        super.onReset();
        dataChanged = false;
    }


    @Override
    public void release2() {
        super.release2();
        if (listAdapter != null) {
            listAdapter.onReady();
            listAdapter = null;
        }
        if (userOperationDialog != null) {
            userOperationDialog.release();
            userOperationDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        listAdapter.refresh();
    }

    @Override
    public void onSearch(String text) {
        selectedUsers.clear();
        listAdapter.notifyDataChanged();
        super.onSearch(text);
        dataChanged = true;
    }

    /*-----------------------------服务器请求------------------------------------*/

    private void refreshCountLabels() {
        new SpanHelper();
        String group;
        //在用人数
        if(eManageType.employee.equals( manageType)){
            group = String.format(SkinUtils.getString(R.string.description_syzyg_sub_enq_s),activatedCount);
        }else {
            group = String.format(SkinUtils.getString(R.string.description_syzxy_sub_enq_s),activatedCount);
        }
        inUseCountView.setText(SpanHelper.sizeFirst(group,String.valueOf(activatedCount), ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_title_font)));
        //未激活人数
        if(eManageType.employee.equals( manageType)){
            group = String.format(SkinUtils.getString(R.string.description_wjhyg_sub_enq_s),unactivatedCount);
        }else {
            group = String.format(SkinUtils.getString(R.string.description_wjhxy_sub_enq_s),unactivatedCount);
        }
        inactiveCountView.setText(SpanHelper.sizeFirst(group,String.valueOf(unactivatedCount), ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_title_font)));
    }

    /**
     * Head teachers call getUsersFull with its flag set to true. Others call getAssistantUsers
     * when one user's list is being viewed, and otherwise getUsersFull with the flag set to false.
     * Every caller in this class passes null for groupRole.
     */
    private void queryGroupMembers(int startIndex, int count, String keyword, String status, String groupRole, eGroupRole role, ListCallback listCallback) {
        if (isHeadTeacher) {
            ServiceRegistry.bannerService.getUsersFull(groupId, eGroupQueryType.groupMember, startIndex, count, keyword, status, groupRole, true,role,eUserType.TYPE_BOTH.mType, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception exception) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                        activatedCount = response.activated;
                        unactivatedCount = response.unactivated;
                        refreshCountLabels();
                        listCallback.onDataLoaded(response.users, null);
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(response, exception));
                    }
                }
            });
        } else {
            if (subjectFilterEnabled && viewedUserId != null) {
                ServiceRegistry.bannerService.getAssistantUsers(groupId, viewedUserId, startIndex, count, keyword, status, groupRole, role, new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onResult(UserListResponse response, Exception exception) {
                        // Set before the error check, so a failed assistant query still marks
                        // results as shown.
                        showResult = true;
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                            activatedCount = response.activated;
                            unactivatedCount = response.unactivated;
                            refreshCountLabels();
                            listCallback.onDataLoaded(response.users, null);
                        } else {
                            listCallback.onDataLoaded(null, new ServiceResult(response, exception));
                        }
                    }
                });
                return;
            }
            ServiceRegistry.bannerService.getUsersFull(groupId, eGroupQueryType.groupMember, startIndex, count, keyword, status, groupRole, false, role,eUserType.TYPE_BOTH.mType, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception exception) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                        activatedCount = response.activated;
                        unactivatedCount = response.unactivated;
                        refreshCountLabels();
                        listCallback.onDataLoaded(response.users, null);
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(response, exception));
                    }
                }
            });
        }
    }

    /**
     * Follows the same assistant-list rule as queryGroupMembers with a null groupRole. Otherwise
     * it asks getNoStudentUsers for the group's non-student users with the status and role
     * filters.
     */
    private void queryEmployees(int startIndex, int count, String keyword, String status, eGroupRole role, ListCallback listCallback) {
        if (subjectFilterEnabled && viewedUserId != null) {
            ServiceRegistry.bannerService.getAssistantUsers(groupId, viewedUserId, startIndex, count, keyword, status, null, role, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception exception) {
                    showResult = true;
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                        activatedCount = response.activated;
                        unactivatedCount = response.unactivated;
                        refreshCountLabels();
                        listCallback.onDataLoaded(response.users, null);
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(response, exception));
                    }
                }
            });
            return;
        }
        ServiceRegistry.bannerService.getNoStudentUsers(groupId, startIndex, count, keyword, status, role,eUserType.TYPE_BOTH.mType, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                    activatedCount = response.activated;
                    unactivatedCount = response.unactivated;
                    refreshCountLabels();
                    listCallback.onDataLoaded(response.users, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(response, exception));
                }
            }
        });
    }

    /**
     * Flips batch mode and updates the bottom bar to match. Leaving batch mode clears the
     * selection, and notifyDataChanged rebinds the rows so their checkboxes and buttons follow the
     * new mode.
     */
    private void toggleBatchMode() {
        batchMode = !batchMode;
        batchButton.setVisibility(batchMode ? View.GONE : View.VISIBLE);
        batchCloseButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        // Employee lists never show the validity column or button. INVISIBLE rather than GONE
        // keeps the set-validity button's slot in the bar.
        if (manageType != eManageType.employee) {
            validDateView.setVisibility(batchMode ? View.VISIBLE : View.GONE);
            setValidButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        } else {
            validDateView.setVisibility(View.GONE);
            setValidButton.setVisibility(View.GONE);
        }

        // The course button is shown only for member lists whose campus has more than one subject.
        // Otherwise its visibility is left as it was.
        if (manageType == eManageType.member && AppBootstrap.userSession.profile.getCurrentCampusSubject() != null && AppBootstrap.userSession.profile.getCurrentCampusSubject().size() > 1) {
            expandClassButton.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        }
        deleteUsersButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        if (!batchMode) {
            selectedUsers.clear();
        }
        listAdapter.notifyDataChanged();
    }

    /**
     * Compares display labels, not query values, in the list that the menu shows for this
     * manageType; an unmatched status gives 0, the first entry.
     */
    private int indexOfStatus(String status) {
        String[] labels = manageType == eManageType.employee ? employeeStatusLabels : statusLabels;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(status)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Needs at least one selected user. A single user gets the dialog pre-filled from their own
     * validity, and several users get the general form. With showResults false, cancelling clears
     * the selection.
     */
    private void showValidityDialog(boolean showResults) {
        if (selectedUsers.size() < 1) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }
        ValidityDialog addChoiceDlg = new ValidityDialog(getContext2());
        if (selectedUsers.size() == 1) {
            addChoiceDlg.showForValidUser(selectedUsers.get(0).user, false);
        } else {
            addChoiceDlg.showForSelf(false);
        }
        addChoiceDlg.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole role, eValidityType type, String value) {
                List<String> userIds = new ArrayList<>();
                for (SelectedUserItem item : selectedUsers) {
                    userIds.add(item.user.userId);
                }

                final SUserTimeArgu argu = new SUserTimeArgu(userIds);
                final ValidityInfo validity = new ValidityInfo();
                // For one user, ValidityInfo interprets the choice together with the user's
                // isvalidate flag. An active_day result sends a duration, and anything else sends
                // an end date. For several users the raw value is sent as the end date.
                if (userIds.size() == 1) {
                    // 对单个用户的处理
                    validity.setValidity(type, value, selectedUsers.get(0).user.isvalidate);
                    if (validity.timeType == eTimeType.active_day) {
                        argu.setActiveDay(validity.durType, validity.duration);
                    } else {
                        argu.setEndDate(validity.endDate);
                    }
                } else {
                    argu.setEndDate(value);
                }
                ServiceRegistry.meetingService.setUserTime(argu, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception exception) {
                        // On success the adapter items at the stored positions are updated in
                        // place, and then the selection is cleared and the list redrawn without a
                        // refetch.
                        if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_set_validity_date), true)) {
                            // 数据刷新
                            if (argu.userIds.size() == 1) {
                                //单个用户设置
                                SelectedUserItem item = selectedUsers.get(0);
                                SUser updateUser = listAdapter.getItem(item.position);
                                updateUser.timeDurType = validity.durType;
                                updateUser.duration = validity.duration;
                                updateUser.endDate = validity.endDate;
                            } else {
                                for (SelectedUserItem item : selectedUsers) {
                                    SUser updateUser = listAdapter.getItem(item.position);
                                    updateUser.endDate = argu.endDate;
                                    updateUser.timeDurType = argu.timeDurType;
                                    updateUser.duration = argu.duration;
                                }
                            }
                            selectedUsers.clear();
                            listAdapter.notifyDataChanged();
                        }
                    }
                });
            }
        });
        if (!showResults) {
            addChoiceDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    selectedUsers.clear();
                }
            });
        }
        addChoiceDlg.show();
    }

    /**
     * canManageUser is asked before the super-admin check, so a super admin the session can manage
     * returns true here. Admins and educators pass too, unlike in canEditUser.
     */
    private boolean canManageEmployee(SUser user) {
        if (!AppBootstrap.userSession.canManageEmployees()) {
            return false;
        }
        if (AppBootstrap.userSession.canManageUser(user)) {
            return true;
        }
        if (user.isSupperAdmin()) {
            return false;
        }
        if (user.isAdmin()) {
            return true;
        }
        if (user.isGroupEducator()) {
            return true;
        }
        if (user.isGroupHeadTeacher()) {
            return true;
        }
        if (user.isOnlyTeacher()) {
            return true;
        }
        if (user.isMember()) {
            return true;
        }
        if (user.isTrial()) {
            return true;
        }
        if (user.isSaler()) {
            return true;
        }
        return false;
    }

    /**
     * Super admins are rejected first. After that, any user the session can manage, and the listed
     * staff and member roles, pass.
     */
    private boolean canManageLevelTwo(SUser user) {
        if (!AppBootstrap.userSession.canManageSecondLevel()) {
            return false;
        }
        if (user.isSupperAdmin()) {
            return false;
        }
        if (AppBootstrap.userSession.canManageUser((user))) {
            return true;
        }
        if (user.isGroupEducator()) {
            return true;
        }
        if (user.isAdmin()) {
            return true;
        }
        if (user.isGroupHeadTeacher()) {
            return true;
        }
        if (user.isOnlyTeacher()) {
            return true;
        }
        if (user.isMember()) {
            return true;
        }
        if (user.isTrial()) {
            return true;
        }
        if (user.isSaler()) {
            return true;
        }
        return false;
    }

    /**
     * Only users in the member role return true. Every other case returns false. This is used only
     * to enable the row buttons in bindCell outside batch mode.
     */
    private boolean canBatchSelectMember(SUser user) {
        if (!AppBootstrap.userSession.canSelectMembers()) {
            return false;
        }
        if (user.isOnlyTeacher()) {
            return false;
        }
        if (user.isMember()) {
            return true;
        }
        if (user.isTrial()) {
            return false;
        }
        if (user.isGroupHeadTeacher()) {
            return false;
        }
        if (user.isSaler()) {
            return false;
        }
        return false;
    }

    /**
     * Needs a selection. It offers the campus subjects other than the current one for all selected
     * users, and the dialog's argument goes to submitNewSubjectUsers.
     */
    private void showCourseSelector() {
        if (selectedUsers.size() < 1) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }
        List<SUser> users = new ArrayList<>();
        for (int i = 0; i < selectedUsers.size(); i++) {
            users.add(selectedUsers.get(i).user);
        }
        new AddSubjectDialog(getContext2(), true, users, AppBootstrap.userSession.profile.getCurrentCampusSubjectWithoutCurrentSubject(), (argu) -> submitNewSubjectUsers(argu)).show();
    }

    /**
     * Needs a selection. Cancel closes the dialog with no action, and confirm starts
     * deleteSelectedUsers. With showResults false, any dismissal clears the selection.
     */
    private void confirmDelete(boolean showResults, String appTitle) {
        if (selectedUsers.size() < 1) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }
        List<SUser> users = new ArrayList<>();
        for (SelectedUserItem item : selectedUsers) {
            users.add(item.user);
        }
        ArrayList<String> userIds = new ArrayList<>();
        for (SelectedUserItem item : selectedUsers) {
            userIds.add(item.user.userId);
        }
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setFixedWidth(true);
        dialog.setFixedWidthDp(580);
        dialog.setMessage(SkinUtils.getString(R.string.description_course_delete_yhjcappzcdsc));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelectedUsers(showResults);
            }
        });

        if (!showResults) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    selectedUsers.clear();
                }
            });
        }

        dialog.show();
    }

    private void openCourseSelector(View view) {
        ClickTracker.onClick(view);
        showCourseSelector();
    }

    private void openSubjectFilter(android.view.View view) {
        ClickTracker.onClick(view);
        showSubjectFilterMenu(view);
    }

    /**
     * Employee lists get the three-entry status set. The highlighted entry comes from turning
     * activeQuery back into a label and finding its index, and an unmatched label highlights entry
     * 0. The button shows its open state until the menu is dismissed.
     */
    private void showStatusFilterMenu(android.view.View view) {
        SheetMenuDialog.SheetMenuBuilder menu = new SheetMenuDialog.SheetMenuBuilder();
        //教务人员有自己的筛选项范围
        if (manageType == eManageType.employee) {
            for (int i = 0; i < employeeStatusLabels.length; i++) {
                final int index = i;
                menu.addItem(employeeStatusLabels[index], new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ClickTracker.onClick(view);
                        activeQuery = AppUtils.toQueryActiveType(employeeStatusLabels[index]);
                        listAdapter.reload();
                        ((CustomPullDownButton) view).setButtonStatus(false);
                    }
                });
            }
        } else {
            for (int i = 0; i < statusLabels.length; i++) {
                final int index = i;
                menu.addItem(statusLabels[index], new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        ClickTracker.onClick(view);
                        activeQuery = AppUtils.toQueryActiveType(statusLabels[index]);
                        listAdapter.reload();
                        ((CustomPullDownButton) view).setButtonStatus(false);
                    }
                });
            }
        }

        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setWidth(230);
        menu.attach(getContext2(), view);
        menu.showSelected(indexOfStatus(AppUtils.queryActiveTypeLabel(activeQuery)));
        ((CustomPullDownButton) view).setButtonStatus(true);
    }

    /**
     * Entries can be skipped, so selected counts only the entries actually added. For example, if
     * one entry before the current role is skipped, a role at array index 3 is highlighted as menu
     * item 2. A click still reads the label by array index.
     */
    private void showRoleFilterMenu(android.view.View view) {
        SheetMenuDialog.SheetMenuBuilder menu = new SheetMenuDialog.SheetMenuBuilder();
        String[] gs = (isHeadTeacher || subjectFilterEnabled) ? memberRoleLabels : roleLabels;
        int shown = 0;
        int selected = 0;
        for (int i = 0; i < gs.length; i++) {
            final int index = i;
            // The saler entry is dropped when one user's list is being viewed or when the session
            // can edit users.
            if ((subjectFilterEnabled || AppBootstrap.userSession.canEditUsers()) && (AppUtils.parseGroupRole(gs[i]) == eGroupRole.saler)) {
                continue;
            }
            //教务人员又要单独特殊处理
            if (!subjectFilterEnabled && manageType == eManageType.employee && (AppUtils.parseGroupRole(gs[i]) == eGroupRole.groupMember)) {
                continue;
            }
            if (role != null && AppUtils.parseGroupRole(gs[i]) == role) {
                selected = shown;
            }
            shown++;
            menu.addItem(gs[i], new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ClickTracker.onClick(view);
                    role = AppUtils.parseGroupRole(gs[index]);
                    listAdapter.reload();
                    ((CustomPullDownButton) view).setButtonStatus(false);
                }
            });
        }
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 310 : 230);
        menu.attach(getContext2(), view);
        menu.showSelected(selected);
        ((CustomPullDownButton) view).setButtonStatus(true);
    }

    /**
     * The first entry resets the filter, so each subject's menu position is its list index plus 1.
     * For example, if subjectId matches the subject at index 2, menu item 3 is highlighted. An
     * empty subjectId highlights item 0.
     */
    private void showSubjectFilterMenu(android.view.View view) {
        final List<SSubject> subjects = AppBootstrap.userSession.profile.getSubjects();

        SheetMenuDialog.SheetMenuBuilder menu = new SheetMenuDialog.SheetMenuBuilder();
        //课程筛选
        menu.addItem(SkinUtils.getString(R.string.button_q_bu), new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                ClickTracker.onClick(view);
                subjectId = "";
                listAdapter.reload();
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });
        int selected = 0;
        for (int i = 0; i < subjects.size(); i++) {
            final int index = i;
            if (!TextUtils.isEmpty(subjectId) && subjectId.equals(subjects.get(i).instId)) {
                selected = i + 1;
            }
            menu.addItem(subjects.get(index).courseName, new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ClickTracker.onClick(view);
                    // The filter value is the subject's instId, not its display name.
                    subjectId = subjects.get(index).instId;
                    listAdapter.reload();
                    ((CustomPullDownButton) view).setButtonStatus(false);
                }
            });
        }
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setWidth(230);
        menu.attach(getContext2(), view);
        menu.showSelected(selected);
        ((CustomPullDownButton) view).setButtonStatus(true);
    }

    /**
     * The value goes in the remark slot of updateUserInfo. On success the local nicknameNote is
     * taken from the user returned by the server rather than from the typed value. Success and
     * failure each show a toast naming the user.
     */
    private void updateRemark(final SUser user, final String value) {
        ServiceRegistry.userService.updateUserInfo(user.userId, null, value, null, new ResponseCallback<GetUserResponse>() {
            @Override
            public void onResult(GetUserResponse iResult, Exception iE) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), iResult, iE, SkinUtils.getString(R.string.description_xgxybz))) {
                    ToastUtils.makeToast(ManageUserFragment.this.activity, String.format(SkinUtils.getString(R.string.message_tst_modify_user_role_successfully_enq_2s), NickNameDisplay.userDisplayName(user), SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                    user.nicknameNote = NickNameDisplay.userDisplayName(iResult.user);
                    listAdapter.notifyDataChanged();
                } else {
                    ToastUtils.makeToast(ManageUserFragment.this.activity, String.format(SkinUtils.getString(R.string.message_tst_message_tst_modify_user_role_fail_enq_2s), NickNameDisplay.userDisplayName(user), SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On success the local role is updated and then the list is refetched, so the rows follow the
     * current filters.
     */
    private void changeUserRole(final SUser user, final eGroupRole role, int position) {
        ServiceRegistry.dataService.setUserRole(user.userId, String.valueOf(role), new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse iResult, Exception iE) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), iResult, iE, SkinUtils.getString(R.string.description_s_zhi))) {
                    user.role = role;
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_setting_success), Toast.LENGTH_SHORT).show();
                    listAdapter.refresh();
                }
            }
        });
    }

    /**
     * Shows one notice with a single button that only closes it.
     */
    private void showFailMessage(String value) {
        MessageDialog.showNotice(getContext2(), SkinUtils.getString(R.string.title_t_shi), value, SkinUtils.getString(R.string.button_zdl), new MessageDialog.ClickListener() {
            @Override
            public void onClick(android.view.View view) {
            }
        }, Gravity.CENTER);
    }

    /**
     * The dialog starts on the user's current role, and head teachers get the group role set. Only
     * an ok choice sends the change.
     */
    private void showRoleChangeDialog(SUser user, int position) {
        SetUserRoleDialog dialog = new SetUserRoleDialog(getContext2());
        dialog.setSelectedRole(user.role);
        dialog.setUseGroupRoles(isHeadTeacher);
        dialog.setChoiceListener(new SetUserRoleDialog.OnChoiceListener() {
            @Override
            public void onChoice(eChoice choice) {
                if (choice == eChoice.ok) {
                    changeUserRole(user, dialog.getSelectedRole(), position);
                }
            }
        });
        dialog.show();
    }

    /**
     * The field is pre-filled with the remark if one exists, otherwise the nickname. Teachers get
     * a different length-limit warning, and input is capped at 50 characters.
     */
    private void showNicknameDialog(SUser user, int position) {
        String maxLengthWarning = user.isTeacher() ? SkinUtils.getString(R.string.description_set_nickname_num_limit) : SkinUtils.getString(R.string.description_set_remark_nickname_num_limit);
        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.description_szbzm), TextUtils.isEmpty(user.nicknameNote) ? user.nickname : user.nicknameNote, maxLengthWarning, text -> onNicknameEdited(user, text));
        dialog.setMaxLength(50).show();
    }

    /**
     * Input is trimmed, and nothing is sent if it equals the name already displayed. Teachers and
     * salers get their nickname changed, and everyone else gets a remark.
     */
    private void onNicknameEdited(final SUser user, String rawNickname) {
        final String value = rawNickname.trim();

        if (NickNameDisplay.userDisplayName(user).equals(value)) {
            return;
        }
        //教师用的昵称，其他用的备注
        if (user.isTeacher() || user.isSaler()) {
            updateNickname(user, value);
        } else {
            updateRemark(user, value);
        }
    }

    private void loadUserSubjects(final SUser user) {
        showLoading2();
        ServiceRegistry.userService.getStudentSubjects(user.username, (response, exception) -> onUserSubjectsLoaded(user, response, exception));
    }

    /**
     * Loading is dismissed first. The add-subject dialog opens only when at least one subject
     * comes back, so a null or empty list does nothing.
     */
    private void onUserSubjectsLoaded(final SUser user, StudentSubjectResponse response, Exception exception) {
        dismissLoading2();
        if (ErrorHandler.handleResponse(getContext2(), response, exception, "", false, true)) {
            // load current user(student) subjects
            List<StudentSubjectResponse.UserVos> userVos = response.userVos;
            if (userVos != null && userVos.size() > 0) {
                AddSubjectDialog addSubjectDlg = new AddSubjectDialog(getContext2(), userVos, user, new ValueCallback2<UserSubjectArgu>() {
                    @Override
                    public void onValue(UserSubjectArgu data) {
                        submitUserSubjects(data);
                    }
                });
                addSubjectDlg.show();
            }
        }
    }

    private void loadStudentSubjects(final SUser user, final int position) {
        showLoading2();
        // Queries by the user's instId and username, and the result goes to
        // onStudentSubjectsLoaded along with the row position.
        ServiceRegistry.imageService.queryStudentSubjects(user.instId, user.username, (response, exception) -> onStudentSubjectsLoaded(user, position, response, exception));
    }

    private void submitUserSubjects(final UserSubjectArgu argu) {
        showLoading2();
        ServiceRegistry.userService.addUserSubjects(argu, (response, exception) -> onSubjectsSubmitted(response, exception));
    }

    /**
     * A lone sample user is refused with a toast, and the callback gets null. Otherwise sample
     * users are skipped and the remaining ids are joined with commas. For example, ids A, a sample
     * and B become "A,B". The callback runs only when the response passes handleError.
     */
    private void deleteStudents(final ArrayList<SelectedUserItem> userItems, final ValueCallback2<DeleteStudentMessage> callback) {
        if (userItems.size() == 1 && userItems.get(0).user.isSampleStudentOrTeacher()) {
            getContext2().showLongToast(SkinUtils.getString(R.string.message_delete_sample_user_failed));
            callback.onValue(null);
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < userItems.size(); i++) {
            if (userItems.get(i).user.isSampleStudentOrTeacher()) {
                continue;
            }
            if (builder.length() > 0)
                builder.append(",");
            builder.append(userItems.get(i).user.userId);
        }
        // Loading is shown on the activity and dismissed in the response handler before the result
        // is checked.
        getContext2().showLoadingOnUi();

        ServiceRegistry.bannerService.delete(AppBootstrap.userSession.profile.groupId, builder.toString(), new ResponseCallback<DeleteStudentMessage>() {
            @Override
            public void onResult(DeleteStudentMessage iResult, Exception iE) {
                getContext2().dismissLoading();
                if (ErrorHandler.handleError(getContext2(), iResult, iE)) {
                    if (iResult.studentMessageList != null && iResult.studentMessageList.size() > 0) {
                        callback.onValue(iResult);
                    } else {
                        callback.onValue(iResult);
                    }
                }
            }
        });
    }

    private void showDeleteFailDialog(DeleteStudentMessage message) {
        ActionUserFailListDialog dialog = new ActionUserFailListDialog(getContext2(), message);
        dialog.show();
    }

    @Override
    protected void loadSearchPage(String keyword, int startIndex, int count, ListCallback listCallback) {
        // This mirrors requestPage with a keyword added. Both methods must choose the query the same
        // way, or search results will differ from the plain list.
        if (eManageType.employee.equals(manageType)) {
            queryEmployees(startIndex, count, keyword, activeQuery, role, listCallback);
        } else if (eManageType.member.equals(manageType)) {
            if(AppBootstrap.userSession.isSubjectMode()){
                queryMembersByStatus(startIndex, count, keyword, activeQuery, subjectId, listCallback);
            }else {
                queryGroupMembers(startIndex, count, keyword, activeQuery, null, eGroupRole.groupMember, listCallback);
            }
        } else {
            queryGroupMembers(startIndex, count, keyword, activeQuery, null, role, listCallback);
        }
    }

    /**
     * Refetches the list only when the response passes handleResponse.
     */
    private void onSubjectsSubmitted(ServiceResponse response, Exception exception) {
        dismissLoading2();
        if (ErrorHandler.handleResponse(getContext2(), response, exception, SkinUtils.getString(R.string.message_append_course), true, true)) {
            listAdapter.refresh();
        }
    }

    /**
     * The subject list from the last onStudentSubjectsLoaded call, passed on to showSubjectChoice.
     */
    private List<StudentSubjectResponse.UserVos> subjectUserVos;

    /**
     * The subject choice appears only when more than one subject comes back and at least one has
     * no hours. Every other case, including a failed load, falls back to the single-user delete
     * confirmation. For example, two subjects with one lacking hours open the choice, while a
     * single subject goes straight to delete.
     */
    private void onStudentSubjectsLoaded(final SUser user, final int position, StudentSubjectResponse response, Exception exception) {
        dismissLoading2();
        Boolean hasOneSubject = false;
        if (ErrorHandler.handleError(getContext2(), response, exception)) {
            subjectUserVos = response.userVos;
            if(subjectUserVos != null && subjectUserVos.size() > 1) {
                // 有任一课程没有课时时需要先选择课程
                for(StudentSubjectResponse.UserVos subject : subjectUserVos) {
                    if(!subject.hasHour) {
                        hasOneSubject = true;
                        break;
                    }
                }
            }
        }

        if (hasOneSubject) {
            // subject选择器的对话框
            showSubjectChoice(subjectUserVos, user);
        } else {
            selectOnlyUser(position, user);
            confirmDelete(false, AppBootstrap.appRuntime.quitClassReason);
        }
    }

    /**
     * The dialog's result is sent to deleteUserSubjects. On success the selection is cleared and
     * the list refetched.
     */
    private void showSubjectChoice(List<StudentSubjectResponse.UserVos> subjectVos, SUser user) {
        SubjectDeleteDialog addSubjectDlg = new SubjectDeleteDialog(getContext2(), subjectVos, user, new ValueCallback2<UsersArgu>() {

            @Override
            public void onValue(UsersArgu data) {
                showLoading2();
                ServiceRegistry.userService.deleteUserSubjects(data, (response, exception) -> {
                    dismissLoading2();
                    if (ErrorHandler.handleError(getContext2(), response, exception)) {
                        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.tst_s_chu) + SkinUtils.getString(R.string.message_tst_success), Toast.LENGTH_SHORT).show();
                        selectedUsers.clear();
                        listAdapter.refresh();
                    }
                });
            }
        });
        addSubjectDlg.show();
    }

    /**
     * Sends the batch course argument built by AddSubjectDialog, and onBatchCourseAdded handles
     * the response.
     */
    private void submitNewSubjectUsers(final CreateSubjectUserArgu argu) {
        showLoading2();
        ServiceRegistry.userService.createSubjectUsers(argu, (response, exception) -> onBatchCourseAdded(response, exception));
    }

    private void onBatchCourseAdded(ServiceResponse response, Exception exception) {
        dismissLoading2();
        if (ErrorHandler.handleResponse(getContext2(), response, exception, SkinUtils.getString(R.string.title_batch_add_course), true, true)) {
            listAdapter.refresh();
        }
    }

    /**
     * Passes the live selectedUsers list, so the deletion uses the selection as it is at confirm
     * time.
     */
    private void deleteSelectedUsers(boolean showResults) {
        deleteStudents(selectedUsers, message -> {
            onDeleteStudentsResult(showResults, message);
        });
    }

    /**
     * A null message, as from the lone-sample case, does nothing. An empty failure list counts as
     * full success: a toast, a cleared selection and a refetch. Otherwise the selection is kept,
     * and showResults chooses between the first failure message and the full failure dialog.
     */
    private void onDeleteStudentsResult(boolean showResults, DeleteStudentMessage message) {
        if (message == null) {
            return;
        }

        if (message.studentMessageList == null || message.studentMessageList.size() == 0) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.tst_s_chu) + SkinUtils.getString(R.string.message_tst_success), Toast.LENGTH_SHORT).show();

            selectedUsers.clear();
            listAdapter.refresh();
        } else {
            if (!showResults) {
                showFailMessage(message.studentMessageList.get(0).failMessage);
            } else {
                showDeleteFailDialog(message);
            }
        }
    }
}

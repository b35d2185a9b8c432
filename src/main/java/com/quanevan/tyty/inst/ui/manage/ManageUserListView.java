/*
 * Shows a paged, filterable list of an institution's users and lets a manager act on them one at a
 * time or in batches. The PullListPage base calls requestPage or loadSearchPage, which choose a
 * service query from manageType, the session mode and whether one user has been drilled into
 * (isFromCampus with selectedUserId). Each successful response rewrites the shared activated,
 * unactivated and total counts before the rows are handed back. bindCell then draws each row from
 * those counts, the permission checks and inEditMode. Edit mode shows checkboxes and a bottom bar,
 * and selectedItems collects the chosen users that the validity, add-course and delete actions
 * read and then clear. A per-row sheet menu offers single-user actions gated by ManagePermissions,
 * and events posted on the app event bus trigger list refreshes.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.user.model.CreateSubjectUserArgu;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.StudentSubjectResponse;
import com.quanevan.service.user.model.UserSubjectArgu;
import com.quanevan.service.user.model.UsersArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.dialog.ActionUserFailListDialog;
import com.quanevan.tyty.inst.ui.dialog.AssignClassDialog;
import com.quanevan.tyty.inst.ui.group.GroupManagerHelper;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.zhy.autolayout.AutoLinearLayout;

import callback.ValueCallback2;

import app.dialog2.AddSubjectDialog;
import app.dialog2.SubjectDeleteDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.UserHeadCell2;

import resource.SkinUtils;

import listener.GroupJoinListener;
import callback.MoveOutCallback;

import app.handler.Callback;

import app.helper.NickNameDisplay;

import app.dialog5.SetUserRoleDialog;

import app.group.assign.ClassAssignHelper;

import app.util.ClickThrottle;
import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

import app.device.SizeUtils;

import tracking.ClickTracker;

import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import ui.cell.Cell;

/**
 * Implements MoveOutCallback so AssignClassDialog can hand group moves back to this view, which
 * performs them and refreshes the list.
 */
public class ManageUserListView extends PullListPage<SUser> implements MoveOutCallback {

    /**
     * Supplied by the caller; in search mode (hasMore) its trimmed text decides whether paging and
     * the filter menus are allowed at all.
     */
    private EditText searchEdit;
    private ViewGroup textNumberContainer;
    private TextView operatorText;
    private ViewGroup bottomBar;
    private TextView deleteUsersText;
    private TextView expandClassText;
    private AutoLinearLayout batchButtonContainer;
    private TextView setValidityText;
    private TextView userInfoText;
    private TextView classText;
    private CustomPullDownButton roleButton;
    /**
     * Holds a status value, not a menu label; the filter menus convert with
     * AppUtils.queryActiveTypeValue and queryActiveTypeLabel. It starts at the "all" status.
     */
    private String queryStatus = eQueryActiveType.all.toString();
    /**
     * Role filter sent with each employee or group query; the role menu sets it, enterUserMode
     * clears it to null and switchToEmployeeMode restores it from previousRole.
     */
    private eGroupRole currentRole;
    /**
     * Each filter array is shown in this order, and index 0 is the "all" entry that indexOfStatus
     * falls back to.
     */
    private String[] employeeFilterNames = {SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_syz_shi), SkinUtils.getString(R.string.button_wjh)};
    private String[] activeFilterNames = {SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_syz_shi), SkinUtils.getString(R.string.button_yzndq), SkinUtils.getString(R.string.button_ygq), SkinUtils.getString(R.string.button_wjh)};
    private String[] memberRoleFilterNames = {SkinUtils.getString(R.string.button_q_bu),
            SkinUtils.getString(R.string.button_l_shi),
            SkinUtils.getString(R.string.button_x_yuan),
            SkinUtils.getString(R.string.button_x_shou)};
    private String[] roleFilterNames = {
            SkinUtils.getString(R.string.button_q_bu),
            SkinUtils.getString(R.string.button_gly),
            SkinUtils.getString(R.string.button_role_jiaowu),
            SkinUtils.getString(R.string.button_fgly),
            SkinUtils.getString(R.string.button_l_shi),
            SkinUtils.getString(R.string.button_x_yuan),
            SkinUtils.getString(R.string.button_x_shou)};
    private CustomPullDownButton startStatusButton;
    /**
     * Starts false; toggleEditMode flips it, and it drives the bottom bar, row checkboxes, the
     * more icon and the list's bottom margin.
     */
    private boolean inEditMode = false;
    private TextView inUseText;
    private TextView inactiveText;
    private TextView inUseNumberText;
    private TextView inactiveNumberText;
    /**
     * Created in onRootViewReady, so refreshSelectionCount guards against it being null before
     * then. Entries are matched by userId, and each keeps the row position it was picked at, which
     * the validity write-back reads later.
     */
    private ArrayList<SelectedUserItem> selectedItems;
    /**
     * Together with unactivatedCount, overwritten by every successful page response and shown by
     * refreshCountTexts; they reflect the latest page loaded, not a running sum.
     */
    private int activatedCount;
    private int unactivatedCount;
    /**
     * Taken from the latest page response; bindCell numbers rows counting down from it.
     */
    private int totalCount;

    /**
     * Receives title changes and, in search mode, the user picked from the more menu; every call
     * site checks it for null.
     */
    private UserFilterListener listener;
    /**
     * The user being drilled into; while isFromCampus is true and this is non-null, the loaders
     * switch to queryUserMembers for this user.
     */
    private String selectedUserId;
    /**
     * Saved by selectUserForEdit so switchToEmployeeMode can restore the role filter that was
     * active before the drill-down.
     */
    private eGroupRole previousRole;
    private int currentIndex;
    private int previousIndex;
    /**
     * Read once when the view is built, so a later change of the session role is not seen here.
     * When true, it selects the getUsersFull variant with the true flag, the shorter role menu and
     * group roles in the role dialog.
     */
    private Boolean isGroupHeadTeacher = AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher;
    /**
     * Set to true by the drill-down query callbacks and back to false by switchToEmployeeMode; it
     * only picks which label refreshSelectionCount shows.
     */
    private Boolean showActiveOnly = false;
    private TextView countText;
    /**
     * True while the list shows the users of selectedUserId rather than the institution's staff;
     * it also changes the header titles and the role menu contents.
     */
    private Boolean isFromCampus = false;
    private String instId;
    /**
     * Passed unchanged as the member status to queryMembers.
     */
    private String memberQueryStatus = "";
    /**
     * Set to employee in the constructor; requestPage, loadSearchPage, the menus and the edit-mode
     * buttons all branch on it.
     */
    private eManageType manageType;
    /**
     * Created on the first onMoveOut and reused for later moves.
     */
    private GroupManagerHelper groupManagerHelper;
    /**
     * Last subject list fetched for a user about to be deleted; onStudentSubjectsLoaded fills it
     * and hands it to the subject picker.
     */
    private List<StudentSubjectResponse.UserVos> studentSubjects;

    /**
     * Created lazily by showUserDetail and released in release2.
     */
    private ClassAssignHelper dialogHolder;

    /**
     * hasMore true puts the view in search-result mode: no pull-to-refresh, no automatic first
     * load, and no paging or filter menus while the search box is blank.
     */
    public ManageUserListView(BaseActivity context, String instId, boolean hasMore, EditText searchEdit, UserFilterListener userFilterListener) {
        super(context, R.layout.subview_manage_emloyee);
        this.instId = instId;
        this.manageType = eManageType.employee;
        this.hasMore = hasMore;
        this.searchEdit = searchEdit;
        this.listener = userFilterListener;
    }

    @Override
    protected void onRootViewReady() {

        initHeader();
        // Loads pages of 20 users.
        initListView(R.id.manager_user_listview, 20);
        listView.setDividerHeight(0);
        listView.setDivider(SizeUtils.toPixel(getContext().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port)), ContextCompat.getColor(getContext(), R.color.ls_color_grayish));

        textNumberContainer = (ViewGroup) findView(R.id.ll_text_number);

        // Search mode shows a "no result" empty view and hides the count header, while the normal
        // list shows "no data", loads at once and reserves bottom space.
        if (hasMore) {
            listAdapter.setEmptyView(R.drawable.ls_default_teaching_material_icon, R.string.message_no_result, SkinUtils.getColor(R.color.ls_color_white), true);
            textNumberContainer.setVisibility(View.GONE);
            setPullToRefreshEnabled(false);
        } else {
            listAdapter.setEmptyView(R.drawable.ls_default_teaching_material_icon, R.string.description_no_data, SkinUtils.getColor(R.color.ls_color_white), true);
            listAdapter.refresh();
            // inEditMode is still false here, so this always picks 48; the 94 value only takes
            // effect through toggleEditMode.
            setBottomMargin(inEditMode ? 94 : 48);
        }
        // Created before any click listener below can run, since every batch action reads this
        // list.
        selectedItems = new ArrayList<>();
        setValidityText = (TextView) findView(R.id.manager_set_valid);
        expandClassText = (TextView) findView(R.id.manager_expand_class);
        deleteUsersText = (TextView) findView(R.id.manager_delete_users);
        batchButtonContainer = (AutoLinearLayout) findView(R.id.manager_batch_btn_container);
        // The batch buttons are hidden entirely when the session says batch actions should be
        // hidden.
        batchButtonContainer.setVisibility(!AppBootstrap.userSession.hideBatchActions() ? View.VISIBLE : View.GONE);
        setTextResource(deleteUsersText, R.string.button_scyh);
        setTextResource(expandClassText, R.string.message_append_course);
        setTextResource(setValidityText, R.string.button_szyxq);

        startStatusButton = (CustomPullDownButton) findView(R.id.start_status_container);
        roleButton = (CustomPullDownButton) findView(R.id.role_user_container);
        bottomBar = (ViewGroup) findView(R.id.manager_user_bottom);

        inUseText = (TextView) findView(R.id.manager_show_in_use);
        inactiveText = (TextView) findView(R.id.manager_show_inactive);
        inUseNumberText = (TextView) findView(R.id.manager_show_in_use_number);
        inactiveNumberText = (TextView) findView(R.id.manager_show_inactive_number);

        setValidityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Passes true, so showValiditySetter does not add the cancel listener, and the
                // selection survives a cancelled dialog from the bottom bar.
                showValiditySetter(true);
            }
        });
        expandClassText.setOnClickListener(this::onBatchAddClick);
        deleteUsersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // isDeleteAll true means a partial failure is shown as a full fail list and the
                // selection is kept when the confirm dialog closes.
                showDeleteConfirm(true, AppBootstrap.appRuntime.quitClassReason);
            }
        });
        startStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // With a blank search box in search mode, the status menu does not open, because a
                // filter change would only reload an empty page.
                if (isSearchEmptyCheck()) return;
                showEmployeeFilterMenu(v);
            }
        });

        // The role filter is enabled for every type except member.
        if (!eManageType.member.equals(manageType)) {
            roleButton.setButtonEnabled(true);
        } else {
            roleButton.setButtonEnabled(false);
        }
        // Checked after the member rule so that a vice admin on the employee list always ends up
        // with the role filter disabled.
        if (AppBootstrap.userSession.isViceAdmin() && eManageType.employee.equals(manageType)) {
            roleButton.setButtonEnabled(false);
        }
        roleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (isSearchEmptyCheck()) return;
                showRoleFilterMenu(v);
            }
        });

        // Only group head teachers get this custom no-data view; in inst mode its content message
        // id is passed as 0.
        if (isGroupHeadTeacher) {
            listAdapter.setNoDataView(DefaultIconRes.get(101), R.string.nodata_message_header_no_user_yet, AppBootstrap.userSession.isInstMode() ? 0 : R.string.nodata_message_content_no_user_yet, R.string.nodata_message_content_add_stx);
        }

        // Refresh the list whenever one of these events is posted
        addPendingTask(101, new Callback() {
            @Override
            public void onMessage(int i, Object args) {
                listAdapter.refresh();
            }
        });

        addPendingTask(103, new Callback() {
            @Override
            public void onMessage(int i, Object args) {
                listAdapter.refresh();
            }
        });

        addPendingTask(104, new Callback() {
            @Override
            public void onMessage(int i, Object args) {
                listAdapter.refresh();
            }
        });

        // Event 161 also scrolls to the first row when its payload is the string "addSuccess"; any
        // other payload only refreshes.
        addPendingTask(161, new Callback() {
            @Override
            public void onMessage(int i, Object args) {
                listAdapter.refresh();

                if (args != null && args instanceof String && TextUtils.equals((String) args, "addSuccess")) {
                    listView.getRefreshableView().setSelection(0);
                }

            }
        });

        // Marks the activity as showing the top-level list; selectUserForEdit raises it to 1 when
        // drilling into a user.
        UserManageActivity.viewDepth = 0;
    }

    /**
     * Runs before initListView, so the header views and emptyContainer exist before any row is
     * bound.
     */
    private void initHeader() {
        userInfoText = (TextView) findView(R.id.manage_user_user);
        setTextResource(userInfoText, R.string.description_ygxx);
        userInfoText.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0, 0);
        classText = (TextView) findView(R.id.title_class);
        setTextResource(classText, R.string.description_sdbj);
        // This header container is the one setCheckVisibility re-lays out after toggling the
        // operator column.
        emptyContainer = (ViewGroup) findView(R.id.manager_user_header);
        setEmptyViewVisible(false);
        startStatusButton = (CustomPullDownButton) findView(R.id.start_status_container);
        startStatusButton.setButtonText(SkinUtils.getString(R.string.description_z_tai));
        operatorText = (TextView) findView(R.id.manage_user_operator);
        setTextResource(operatorText, R.string.description_c_zuo_cao);
        roleButton = (CustomPullDownButton) findView(R.id.role_user_container);
        roleButton.setButtonText(SkinUtils.getString(R.string.button_j_se));

        // A super admin on the member list gets no role filter button at all, not just a disabled
        // one.
        if (AppBootstrap.userSession.isSuperAdmin() && eManageType.member.equals(manageType)) {
            roleButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestPage(int pageIndex, int pageSize, ListCallback pageCallback) {
        // Search mode with a blank keyword answers with an empty page and no network call, so the
        // list stays empty until the user types.
        if (isSearchEmptyCheck()) {
            pageCallback.onResult(new ArrayList<>(), null);
            return;
        }
        // Employees go to the employee query, members to the member or group query depending on
        // inst mode, and any other type to the group query with the chosen role.
        if (eManageType.employee.equals(manageType)) {
            loadEmployees(pageIndex, pageSize, "", queryStatus, currentRole, pageCallback);
        } else if (eManageType.member.equals(manageType)) {
            if (AppBootstrap.userSession.isInstMode()) {
                loadMembers(pageIndex, pageSize, "", queryStatus, memberQueryStatus, pageCallback);
            } else {
                // Outside inst mode the member list always asks for groupMember, whatever the role
                // filter holds.
                loadGroupMembers(pageIndex, pageSize, "", queryStatus, null, eGroupRole.groupMember, pageCallback);
            }
        } else {
            loadGroupMembers(pageIndex, pageSize, "", queryStatus, null, currentRole, pageCallback);
        }
    }

    @Override
    protected void loadSearchPage(String searchKey, int pageIndex, int pageSize, final ListCallback pageCallback) {
        // Same dispatch as requestPage but with the base page's search key passed through, and
        // without the blank-keyword short cut.
        if (eManageType.employee.equals(manageType)) {
            loadEmployees(pageIndex, pageSize, searchKey, queryStatus, currentRole, pageCallback);
        } else if (eManageType.member.equals(manageType)) {
            if (AppBootstrap.userSession.isInstMode()) {
                loadMembers(pageIndex, pageSize, searchKey, queryStatus, memberQueryStatus, pageCallback);
            } else {
                loadGroupMembers(pageIndex, pageSize, searchKey, queryStatus, null, eGroupRole.groupMember, pageCallback);
            }
        } else {
            loadGroupMembers(pageIndex, pageSize, searchKey, queryStatus, null, currentRole, pageCallback);
        }
    }

    private boolean isSearchEmptyCheck() {
        // True only in search mode with a search box whose text is empty after trimming; for
        // example "  " trims to "" and blocks loading.
        return hasMore && searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString().trim());
    }

    /**
     * Every loader follows the same pattern: on the success branch it stores the counts and total,
     * refreshes the header numbers and returns the users; otherwise it returns a ServiceResult so
     * the base page can show the failure.
     */
    private void loadMembers(int pageIndex, int pageSize, String searchKey, String status, String memberStatus, ListCallback pageCallback) {
        ServiceRegistry.socialService.queryMembers(status, memberStatus, searchKey, pageIndex, pageSize, new ServiceCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse response, Exception exception) {
                // The counts are read only on the success branch, so a failed page keeps the
                // previous numbers on screen.
                if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                    activatedCount = response.activated;
                    unactivatedCount = response.unactivated;
                    totalCount = response.getTotal();
                    refreshCountTexts();
                    pageCallback.onResult(response.users, null);
                } else {
                    pageCallback.onResult(null, new ServiceResult(response, exception));
                }
            }
        });
    }

    /**
     * Picks one of three queries: the group head teacher variant, the drill-down into
     * selectedUserId, or the general group member query.
     */
    private void loadGroupMembers(int pageIndex, int pageSize, String searchKey, String status, String startTime, eGroupRole groupRole, ListCallback callback) {
        if (isGroupHeadTeacher) {
            // Group head teachers use the true flag of getUsersFull; this branch is tried before
            // the drill-down check, so the drill-down query is never used for them.
            ServiceRegistry.bannerService.getUsersFull(this.instId, eGroupQueryType.groupMember,
                    pageIndex, pageSize,
                    searchKey, status, startTime, true, groupRole, eUserType.TYPE_BOTH.mType,
                    new ServiceCallback<UserListResponse>() {
                        @Override
                        public void onResult(UserListResponse response, Exception exception) {
                            if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                                activatedCount = response.activated;
                                unactivatedCount = response.unactivated;
                                totalCount = response.getTotal();
                                refreshCountTexts();
                                callback.onResult(response.users, null);
                            } else {
                                callback.onResult(null, new ServiceResult(response, exception));
                            }
                        }
                    });
        } else {
            // Drill-down applies only when both isFromCampus is set and a user id has been chosen.
            if (isFromCampus && null != selectedUserId) {
                ServiceRegistry.socialService.queryUserMembers(this.instId, selectedUserId, pageIndex, pageSize,
                        searchKey, status, startTime, groupRole,
                        new ServiceCallback<UserListResponse>() {
                            @Override
                            public void onResult(UserListResponse response, Exception exception) {
                                // Set before the error check, so even a failed drill-down query
                                // switches the count label to the user wording.
                                showActiveOnly = true;
                                if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                                    activatedCount = response.activated;
                                    unactivatedCount = response.unactivated;
                                    totalCount = response.getTotal();
                                    refreshCountTexts();
                                    callback.onResult(response.users, null);
                                } else {
                                    callback.onResult(null, new ServiceResult(response, exception));
                                }
                            }
                        });
            } else {
                // Same query as the head teacher branch but with the flag false.
                ServiceRegistry.bannerService.getUsersFull(this.instId, eGroupQueryType.groupMember,
                        pageIndex, pageSize,
                        searchKey, status, startTime, false, groupRole, eUserType.TYPE_BOTH.mType,
                        new ServiceCallback<UserListResponse>() {
                            @Override
                            public void onResult(UserListResponse response, Exception exception) {
                                if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                                    activatedCount = response.activated;
                                    unactivatedCount = response.unactivated;
                                    totalCount = response.getTotal();
                                    refreshCountTexts();
                                    callback.onResult(response.users, null);
                                } else {
                                    callback.onResult(null, new ServiceResult(response, exception));
                                }
                            }
                        });
            }
        }
    }


    /**
     * skip and max are the page index and page size passed through from requestPage and
     * loadSearchPage.
     */
    private void loadEmployees(int skip, int max, String nickname, String status, eGroupRole role, ListCallback callback) {
        // Drilling into a user replaces the employee query with the query for that user's members,
        // with no start time.
        if (isFromCampus && null != selectedUserId) {
            ServiceRegistry.socialService.queryUserMembers(this.instId, selectedUserId, skip, max,
                    nickname, status, null, role,
                    new ServiceCallback<UserListResponse>() {
                        @Override
                        public void onResult(UserListResponse response, Exception exception) {
                            showActiveOnly = true;
                            if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                                activatedCount = response.activated;
                                unactivatedCount = response.unactivated;
                                totalCount = response.getTotal();
                                refreshCountTexts();
                                callback.onResult(response.users, null);
                            } else {
                                callback.onResult(null, new ServiceResult(response, exception));
                            }
                        }
                    });
        } else {
            // The regular employee query, filtered by nickname, status and role.
            ServiceRegistry.socialService.queryEmployees(this.instId, skip, max,
                    nickname, status, role, eUserType.TYPE_BOTH.mType,
                    new ServiceCallback<UserListResponse>() {
                        @Override
                        public void onResult(UserListResponse response, Exception exception) {
                            if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.description_hqyh))) {
                                activatedCount = response.activated;
                                unactivatedCount = response.unactivated;
                                totalCount = response.getTotal();
                                refreshCountTexts();
                                callback.onResult(response.users, null);
                            } else {
                                callback.onResult(null, new ServiceResult(response, exception));
                            }
                        }
                    });
        }
    }

    /**
     * The member list opens the add-student screen; every other type opens the add-staff screen.
     */
    protected void openAddActivity() {
        if (manageType == eManageType.member) {
            AddStudentToInstActivity.Companion.start(getContext());
        } else {
            AddStaffToInstActivity.Companion.launch(getContext());
        }
    }

    /**
     * Leaves the drill-down and restores the employee view. inEditMode is forced to true just
     * before toggleEditMode, so the toggle always ends outside edit mode, hides the bottom bar and
     * clears the selection. The flags are reset before onStop, so its refresh already runs the
     * employee query.
     */
    public void switchToEmployeeMode() {
        showActiveOnly = false;
        isFromCampus = false;
        currentRole = previousRole;
        if (listener != null) {
            listener.onTitleChanged(SkinUtils.getString(R.string.title_yggl));
        }
        inEditMode = true;
        toggleEditMode(this.countText);
        onStop();
    }

    /**
     * Remembers the current role filter and stores the chosen id before enterUserMode restarts the
     * list, so the first drill-down page already uses queryUserMembers.
     */
    public void selectUserForEdit(SUser sUser) {
        this.selectedUserId = sUser.getID();
        this.previousRole = currentRole;
        this.previousIndex = currentIndex;
        UserManageActivity.viewDepth = 1;
        enterUserMode();
    }

    // Shows the users belonging to the selected user
    private void enterUserMode() {
        isFromCampus = true;
        // A null role means no role filter, the "all" entry.
        currentRole = null;
        // Clears any search keyword so the drill-down starts unfiltered.
        resetKeyword();
        if (listener != null) {
            listener.onTitleChanged(SkinUtils.getString(R.string.title_yhgl));
        }
        // Restarts paging from the first page under the new flags.
        listAdapter.restart();
    }

    public Boolean getShowActiveOnly() {
        return showActiveOnly;
    }

    /**
     * Returns the new mode and keeps countText, so later selection changes can update that label
     * through refreshSelectionCount.
     */
    public boolean toggleEditMode(TextView countText) {
        inEditMode = !inEditMode;
        bottomBar.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        setBottomMargin(inEditMode ? 94 : 48);
        // INVISIBLE keeps the button's space in the bar when edit mode is off; the employee type
        // never shows the validity button.
        if (manageType != eManageType.employee) {
            setValidityText.setVisibility(inEditMode ? View.VISIBLE : View.INVISIBLE);
        } else {
            setValidityText.setVisibility(View.GONE);
        }
        // The add-course button is touched only on the member list when the profile has more than
        // one campus subject; otherwise its visibility is left as set in the layout.
        if (manageType == eManageType.member && null != AppBootstrap.userSession.profile.getCurrentCampusSubject()
                && AppBootstrap.userSession.profile.getCurrentCampusSubject().size() > 1) {
            expandClassText.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        }
        deleteUsersText.setVisibility(inEditMode ? View.VISIBLE : View.INVISIBLE);
        if (!inEditMode) {
            // Leaving edit mode drops the selection, so re-entering starts with nothing checked.
            selectedItems.clear();
        }
        // Rebinds every visible row so checkboxes, row numbers and more icons follow the new mode.
        listAdapter.notifyDataChanged();
        this.countText = countText;
        refreshSelectionCount();
        return inEditMode;
    }

    /**
     * Rows whose tag is not a UserHeadCell2 are left untouched.
     */
    @Override
    public void bindCell(int position, View view, SUser dataItem) {
        if (!(view.getTag() instanceof UserHeadCell2)) return;
        UserHeadCell2 views = (UserHeadCell2) view.getTag();
        SUser selected = null;
        // Selection is looked up by userId, so a selected user stays checked after a refresh moves
        // them to another row.
        for (SelectedUserItem item : selectedItems) {
            if (item.user.userId.equals(dataItem.userId)) {
                selected = item.user;
                break;
            }
        }
        dataItem.isSelected = selected != null;

        // Rows count down from the total: with totalCount 45, row 0 shows 45 and row 44 shows 1.
        views.positionText.setText("" + (totalCount - position));
        views.bindUser(dataItem);
        views.bind(dataItem);
        if (!inEditMode) {
            setCheckVisibility(views, View.VISIBLE);
            // The more icon appears if any permission applies, including canResetPassword, which
            // the checkbox rule below does not consider.
            if (canEditEmployee(dataItem) || canOperateMember(dataItem) || canOperateStaff(dataItem) || canSetValidity(dataItem) || canResetPassword(dataItem)) {
                views.moreIcon.setOnClickListener(v -> onMoreClick(dataItem, position, views, v));
                ((ViewGroup) views.moreIcon.getParent()).setVisibility(View.VISIBLE);
            } else {
                views.moreIcon.setOnClickListener(null);
                ((ViewGroup) views.moreIcon.getParent()).setVisibility(View.GONE);
            }
        } else {
            // In edit mode the per-row menu is removed so that taps only toggle selection.
            views.moreIcon.setOnClickListener(null);
            ((ViewGroup) views.moreIcon.getParent()).setVisibility(View.GONE);
            setCheckVisibility(views, View.GONE);
        }
        // A row is checkable only in edit mode, never for the signed-in user, a super admin or a
        // sample user, and only with some edit permission. onItemSelected applies the same rule, so
        // keep the two in step.
        views.checkBoxLayout.setVisibility(!AppBootstrap.userSession.isCurrentUser(dataItem.userId) && !dataItem.isSupperAdmin() && inEditMode && (canEditEmployee(dataItem) || canOperateMember(dataItem) || canOperateStaff(dataItem) || canSetValidity(dataItem)) && !dataItem.isSampleStudentOrTeacher() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the row layout stable while the checkbox takes the
        // number's place.
        views.positionText.setVisibility(inEditMode ? View.INVISIBLE : View.VISIBLE);
        views.classLayout.setVisibility(ManagePermissions.canShowDetail(dataItem) ? View.VISIBLE : View.GONE);
        views.classLayout.setOnClickListener(v -> onUserDetailClick(dataItem, v));
        // A user already in groups opens the class assign dialog; otherwise the tap goes through
        // onItemSelected, which toggles selection in edit mode or shows user info.
        if (dataItem.getGroupsSize() > 0) {
            views.classItemView.setOnClickListener(v -> onGroupsClick(dataItem, v));
        } else {
            views.classItemView.setOnClickListener(v -> onSelectClick(position, dataItem, v));
        }
    }

    @Override
    public boolean onItemSelected(int position, SUser user) {
        if (inEditMode) {
            if (AppBootstrap.userSession.isCurrentUser(user.userId) || user.isSupperAdmin()
                    || !canEditEmployee(user) && !canOperateMember(user) && !canOperateStaff(user) && !canSetValidity(user)
                    || user.isSampleStudentOrTeacher()) {
                return false;
            }
            // After the toggle, the rows rebind so the checkbox state follows the selection, and
            // the count label updates.
            toggleSelection(position, user);
            listAdapter.notifyDataChanged();
            refreshSelectionCount();
        } else {
            ShowUserInfoAction action = ShowUserInfoAction.of(getContext(), user);
            action.applyEnabled(AppBootstrap.userSession.isInstMode());
            action.setPosition(1);
        }
        return false;
    }

    /**
     * Matches by userId, not position; a new entry stores the position passed in, which
     * showValiditySetter later uses to find the row to update.
     */
    private void toggleSelection(int position, SUser user) {
        SelectedUserItem found = null;
        for (SelectedUserItem item : selectedItems) {
            if (item.user.userId.equals(user.userId)) {
                found = item;
                break;
            }
        }
        if (found != null) {
            selectedItems.remove(found);
        } else {
            selectedItems.add(new SelectedUserItem(position, user));
        }
    }

    /******************************** Click events *****************************/

    private void onMoreClick(SUser sUser, int position, UserHeadCell2 cell2, View view) {
        ClickTracker.onClick(view);
        showUserActions(sUser, position, cell2);
    }

    /**
     * In search mode the picked user is handed to the listener; otherwise the list drills into
     * that user's members itself.
     */
    private void onCheckUserClick(SUser sUser, View view) {
        ClickTracker.onClick(view);
        if (hasMore) {
            if (listener != null) {
                listener.onUserSelected(sUser);
            }
        } else {
            selectUserForEdit(sUser);
        }
    }

    private void onBuyProperCourseClick(SUser sUser, View view) {
        ClickTracker.onClick(view);
        CourseDealActivity.Companion.startForUser(this.getContext(), sUser);
    }

    private void onRoleClick(SUser sUser, int position, View view) {
        ClickTracker.onClick(view);
        showRoleDialog(sUser, position);
    }

    /**
     * The dialog opens on the user's current role, and only the ok choice triggers the update.
     */
    private void showRoleDialog(SUser user, int position) {
        SetUserRoleDialog dialog = new SetUserRoleDialog(getContext());
        dialog.setSelectedRole(user.role);
        dialog.setUseGroupRoles(isGroupHeadTeacher);
        dialog.setChoiceListener(new SetUserRoleDialog.OnChoiceListener() {
            @Override
            public void onChoice(eChoice choice) {
                if (choice == eChoice.ok) {
                    updateRole(user, dialog.getSelectedRole(), position);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the role's string form; on success it updates the local user before the refresh, so
     * the row shows the new role even before the reload returns.
     */
    private void updateRole(SUser user, eGroupRole role, int position) {
        ServiceRegistry.dataService.setUserRole(user.userId, String.valueOf(role), new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.description_s_zhi))) {
                    user.role = role;
                    ToastUtils.makeText(getContext(), SkinUtils.getString(R.string.message_tst_setting_success), 0).show();
                    listAdapter.refresh();
                }
            }
        });
    }

    private void onAppendCourseClick(SUser sUser, View view) {
        ClickTracker.onClick(view);
        loadUserSubjects(sUser);
    }

    /**
     * showLoading2 here is paired with dismissLoading2 at the start of onUserSubjectsLoaded.
     */
    private void loadUserSubjects(final SUser user) {
        showLoading2();
        ServiceRegistry.userService.getUserSubjects(user.username, (response, ex) -> onUserSubjectsLoaded(user, response, ex));
    }

    private void onUserSubjectsLoaded(SUser user, StudentSubjectResponse response, Exception ex) {
        dismissLoading2();
        // The subject dialog opens only on success with a non-empty subject list; otherwise only
        // the loading indicator goes away.
        if (ErrorHandler.handleResponse(getContext(), response, ex, "", false, true)) {
            List<StudentSubjectResponse.UserVos> userVos = response.userVos;
            if (userVos != null && userVos.size() > 0) {
                new AddSubjectDialog(getContext(), userVos, user, new ValueCallback2<UserSubjectArgu>() {
                    @Override
                    public void onValue(UserSubjectArgu argu) {
                        assignSubjects(argu);
                    }
                }).show();
            }
        }
    }

    /**
     * The add result is handled by the same refresh-on-success callback the batch add path uses.
     */
    private void assignSubjects(UserSubjectArgu userSubjectArgu) {
        showLoading2();
        ServiceRegistry.userService.addUserSubjects(userSubjectArgu, (response, ex) -> onBatchAddCourseResult(response, ex));
    }

    private void onBatchAddCourseResult(ServiceResponse response, Exception ex) {
        dismissLoading2();
        if (ErrorHandler.handleResponse(getContext(), response, ex, SkinUtils.getString(R.string.message_append_course), true, true)) {
            listAdapter.refresh();
        }
    }


    /**
     * After the lesson dialog succeeds, onKeshiModified shows a toast and posts event 101, which
     * this view answers with a refresh.
     */
    private void onAccountCheckClick(SUser sUser, View view) {
        ClickTracker.onClick(view);
        // The helper reports success as a boolean, which onKeshiModified turns into a toast and a
        // refresh event.
        LessonAddHelper.showAddDialog(getContext(), sUser.userId, isSuccess -> {
            onKeshiModified(isSuccess);
        });
    }

    private void onKeshiModified(boolean isSuccess) {
        dismissLoading2();
        if (isSuccess) {
            ToastUtils.show(getContext(), SkinUtils.getString(R.string.message_modify_keshi_number_succ));
            // Posting event 101 reaches the pending task registered in onRootViewReady, which
            // refreshes this list.
            AppBootstrap.appRuntime.eventBus.post(101, null);
        }
    }

    /**
     * This is the handler for the delete item in the user menu. With a multi-subject session it
     * first checks the user's subjects; otherwise it selects only this user and opens the
     * single-user delete confirmation.
     */
    private void onResetPasswordClick(SUser sUser, int position, View view) {
        ClickTracker.onClick(view);
        if (AppBootstrap.userSession.isMultiSubject()) {
            checkUserSubjects(sUser, position);
        } else {
            selectSingleUser(position, sUser);
            showDeleteConfirm(false, AppBootstrap.appRuntime.quitClassReason);
        }
    }

    /**
     * showLoading2 is paired with dismissLoading2 in onStudentSubjectsLoaded.
     */
    private void checkUserSubjects(SUser user, int position) {
        showLoading2();
        ServiceRegistry.infoService.getStudentSubjects(user.instId, user.username, (response, ex) -> onStudentSubjectsLoaded(user, position, response, ex));
    }

    /**
     * The subject picker is used only when the call succeeds, the user has more than one subject
     * and at least one has hasHour false; for example two subjects with one lacking hours opens
     * the picker, while one subject, or a failed call, falls through to the single-user delete
     * confirmation.
     */
    private void onStudentSubjectsLoaded(SUser user, int position, StudentSubjectResponse response, Exception ex) {
        dismissLoading2();
        Boolean hasMulti = false;
        if (ErrorHandler.handleError(getContext(), response, ex)) {
            studentSubjects = response.userVos;
            if (studentSubjects != null && studentSubjects.size() > 1) {
                // Pick subjects only when some subject has no hours left
                for (StudentSubjectResponse.UserVos uservo : studentSubjects) {
                    if (!uservo.hasHour) {
                        hasMulti = true;
                        break;
                    }
                }
            }
        }

        if (hasMulti) {
            showSubjectPicker(studentSubjects, user);
        } else {
            selectSingleUser(position, user);
            showDeleteConfirm(false, AppBootstrap.appRuntime.quitClassReason);
        }
    }

    /**
     * Choosing subjects removes them through the service; on success the selection is cleared and
     * the list reloads.
     */
    private void showSubjectPicker(List<StudentSubjectResponse.UserVos> userVos, SUser user) {
        new SubjectDeleteDialog(getContext(), userVos, user, new ValueCallback2<UsersArgu>() {
            private void onRemoved(ServiceResponse response, Exception exception) {
                dismissLoading2();
                if (ErrorHandler.handleError(getContext(), response, exception)) {
                    ToastUtils.makeText(getContext(), SkinUtils.getString(R.string.tst_s_chu) + SkinUtils.getString(R.string.message_tst_success), 0).show();
                    selectedItems.clear();
                    listAdapter.refresh();
                }
            }

            @Override
            public void onValue(UsersArgu argu) {
                showLoading2();
                ServiceRegistry.userService.removeUserSubjects(argu, (response, exception) -> onRemoved(response, exception));
            }
        }).show();
    }

    /**
     * Menu items appear in the order they are added, each gated by its own permission check; the
     * nickname item is always present. The menu is wider for the English language setting and is
     * anchored to the row's more icon.
     */
    private void showUserActions(SUser sUser, int position, UserHeadCell2 cell2) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        if (ManagePermissions.canBuyProperCourse(sUser)) {
            builder.addItemRes(R.string.button_buy_proper_course_time,
                    view -> onBuyProperCourseClick(sUser, view));
        }

        if (ManagePermissions.canBuyGeneralCourse(sUser)) {
            builder.addItem(SkinUtils.getString(R.string.button_buy_general_course_time),
                    view -> onAccountCheckClick(sUser, view));
        }

        if (ManagePermissions.canViewUsers(sUser)) {
            builder.addItem(SkinUtils.getString(R.string.button_ckyh), view -> onCheckUserClick(sUser, view));
        }

        builder.addItem(SkinUtils.getString(R.string.button_bznc), view -> onNicknameClick(sUser, position, view));

        if (ManagePermissions.canAppendCourse(sUser, manageType)) {
            builder.addItem(SkinUtils.getString(R.string.message_append_course),
                    view -> onAppendCourseClick(sUser, view));
        }

        // Role changes are offered only for non-member users that ManagePermissions allows.
        if (!sUser.isMember() && ManagePermissions.canChangeRole(sUser)) {
            builder.addItem(SkinUtils.getString(R.string.button_xgjs),
                    view -> onRoleClick(sUser, position, view));
        }

        if (ManagePermissions.canResetPassword(sUser)) {
            builder.addItem(SkinUtils.getString(R.string.button_czmm), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // Resets to a fixed password value, which resetPassword also puts into its
                    // confirmation message.
                    resetPassword(sUser.userId, "888888");
                }
            });
        }

        if (ManagePermissions.canDelete(sUser)) {
            builder.addItem(SkinUtils.getString(R.string.button_scyh),
                    view -> onResetPasswordClick(sUser, position, view));
        }

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 280 : 180);
        builder.attach(getContext(), cell2.moreIcon);
        builder.show();
    }

    /**
     * Nothing is sent until the confirm button is pressed; the outcome is reported by
     * handleErrorAndShow, and the list is not reloaded.
     */
    private void resetPassword(String userId, String password) {
        new MessageDialog(getContext()).setTitleText(SkinUtils.getString(R.string.title_t_shi))
                .setMessage(String.format(SkinUtils.getString(R.string.message_dig_reset_password_confirm), password))
                .addCancelRes(R.string.button_q_xiao)
                .addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceRegistry.userService.resetPassword(userId, password, new ServiceCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse response, Exception exception) {
                                ErrorHandler.handleErrorAndShow(getContext(), response, exception, SkinUtils.getString(R.string.description_czmm), true);
                            }
                        });
                    }
                }).show();
    }

    private void onUserDetailClick(SUser sUser, View v) {
        ClickTracker.onClick(v);
        showUserDetail(sUser);
    }

    /**
     * 一键批量添加
     */
    private void onBatchAddClick(View view) {
        // Tracks the click and then opens the batch add-course dialog for the current selection.
        ClickTracker.onClick(view);
        showAddCourseDialog();
    }

    /**
     * Needs at least one selected user; the dialog offers the campus subjects except the current
     * one and passes its result to createSubjectUsers.
     */
    private void showAddCourseDialog() {
        if (selectedItems.size() < 1) {
            ToastUtils.makeText(getContext(), SkinUtils.getString(R.string.message_tst_select_user_first), 0).show();
            return;
        }

        List<SUser> users = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            users.add(selectedItems.get(i).user);
        }
        new AddSubjectDialog(getContext(), true,
                users,
                AppBootstrap.userSession.profile.getCurrentCampusSubjectWithoutCurrentSubject(), this::createSubjectUsers).show();
    }

    /**
     * showLoading2 is paired with dismissLoading2 in onBatchCreateResult, which reloads the list
     * on success.
     */
    private void createSubjectUsers(CreateSubjectUserArgu createSubjectUserArgu) {
        showLoading2();
        ServiceRegistry.userService.createSubjectUsers(createSubjectUserArgu, (response, ex) -> onBatchCreateResult(response, ex));
    }

    private void onBatchCreateResult(ServiceResponse response, Exception ex) {
        dismissLoading2();
        if (ErrorHandler.handleResponse(getContext(), response, ex, SkinUtils.getString(R.string.title_batch_add_course), true, true)) {
            listAdapter.refresh();
        }
    }

    /**
     * The helper is reused across taps; its second argument is true only on the employee list.
     */
    private void showUserDetail(SUser user) {
        if (dialogHolder == null) {
            dialogHolder = new ClassAssignHelper(getContext());
        }
        dialogHolder.openForUser(user, eManageType.employee.equals(manageType));
    }

    /**
     * operatorText is a single header view, so each bound row sets it, and it ends up following
     * the mode of the last row bound.
     */
    private void setCheckVisibility(UserHeadCell2 cell2, int visibility) {
        cell2.actionView.setVisibility(visibility);
        operatorText.setVisibility(visibility);
        emptyContainer.requestLayout();
    }

    @Override
    public Class<?> getCellClass() {
        // bindCell relies on this type being the row tag and skips rows whose tag is anything
        // else.
        return UserHeadCell2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {

        return new UserHeadCell2().createView(getLayoutInflater2(), parent);
    }

    /**
     * Applies only when the session is a super admin. canManage is checked first, so it can allow
     * even a target that the super-admin exclusion below would reject. For example, a super admin
     * session with an admin target returns true, while a super-admin target that canManage rejects
     * returns false.
     */
    private boolean canEditEmployee(SUser dataItem) {
        if (AppBootstrap.userSession.isSuperAdmin()) {
            if (AppBootstrap.userSession.canManage(dataItem)) {
                return true;
            }
            if (dataItem.isSupperAdmin())
                return false;
            if (dataItem.isAdmin() ||
                    dataItem.isGroupEducator() ||
                    dataItem.isGroupHeadTeacher() ||
                    dataItem.isOnlyTeacher() ||
                    dataItem.isMember() ||
                    dataItem.isTrial() ||
                    dataItem.isSaler()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only to educator sessions; super-admin and admin targets are rejected before
     * canManage is consulted, so canManage cannot override those two.
     */
    private boolean canOperateStaff(SUser dataItem) {
        if (AppBootstrap.userSession.isEducator()) {
            if (dataItem.isSupperAdmin())
                return false;
            if (dataItem.isAdmin())
                return false;
            if (AppBootstrap.userSession.canManage(dataItem) ||
                    dataItem.isOnlyTeacher() ||
                    dataItem.isMember() ||
                    dataItem.isTrial() ||
                    dataItem.isGroupHeadTeacher() ||
                    dataItem.isGroupEducator()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only to admin sessions; a super-admin target is rejected first, and any other target
     * passes if canManage allows it or it has one of the listed roles.
     */
    private boolean canOperateMember(SUser dataItem) {
        if (AppBootstrap.userSession.isAdmin()) {
            if (dataItem.isSupperAdmin())
                return false;
            if (AppBootstrap.userSession.canManage(dataItem) || dataItem.isGroupEducator() || dataItem.isAdmin() || dataItem.isGroupHeadTeacher() || dataItem.isOnlyTeacher() || dataItem.isMember() || dataItem.isTrial() || dataItem.isSaler()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only to vice admin sessions and allows only the listed target types; no canManage
     * check is made.
     */
    private boolean canSetValidity(SUser dataItem) {
        if (AppBootstrap.userSession.isViceAdmin()) {
            if (dataItem.isOnlyTeacher() ||
                    dataItem.isMember() ||
                    dataItem.isTrial() ||
                    dataItem.isGroupHeadTeacher() ||
                    dataItem.isSaler()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only to teacher sessions; the checks run in order, and a member target is allowed
     * unless it already returned false as only-teacher.
     */
    private boolean canResetPassword(SUser dataItem) {
        if (AppBootstrap.userSession.isTeacher()) {
            if (dataItem.isOnlyTeacher())
                return false;
            if (dataItem.isMember())
                return true;
            if (dataItem.isTrial())
                return false;
            if (dataItem.isGroupHeadTeacher())
                return false;
            dataItem.isSaler();
        }
        return false;
    }


    /**
     * Only cells whose tag is a Cell are affected.
     */
    @Override
    public void setCellVisible(View maincell, boolean cellVisible) {
        if (maincell.getTag() instanceof Cell) {
            ((Cell) maincell.getTag()).setSelectable(cellVisible);
        }
    }

    // 返回状态所在过滤数组中的位置, 找不到就返回0
    private int indexOfStatus(String queryStatus) {
        // Uses the same list choice as showEmployeeFilterMenu, and compares against labels, so
        // callers pass the label form of queryStatus.
        String[] names = eManageType.employee == manageType ? employeeFilterNames : activeFilterNames;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(queryStatus))
                return i;
        }
        return 0;
    }

    /**
     * Replaces the whole selection with this one user, which the single-user delete flow then
     * reads.
     */
    private void selectSingleUser(int position, SUser user) {
        selectedItems.clear();
        SelectedUserItem item = new SelectedUserItem(position, user);
        selectedItems.add(item);
    }

    @Override
    public void onStop() {
        // Refreshes after the base stop, which is how switchToEmployeeMode reloads the list.
        super.onStop();
        listAdapter.refresh();
    }

    /**
     * In drill-down mode the two column headers switch to the user and class wording.
     */
    public void refreshTitles() {
        setTextResource(userInfoText, isFromCampus ? R.string.description_y_hu : R.string.description_ygxx);
        setTextResource(classText, isFromCampus ? R.string.title_b_ji_ban : R.string.description_sdbj);
    }

    /**
     * The employee type uses the shorter status list; other types use the longer one. Each
     * highlights an index in the list it shows.
     */
    private void showEmployeeFilterMenu(View btn) {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();

        if (eManageType.employee == manageType) {
            for (int i = 0; i < employeeFilterNames.length; i++) {
                final int position = i;
                menuBuilder.addItem(employeeFilterNames[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Menu items hold labels, so the chosen label is converted back to a
                        // status value before reloading.
                        queryStatus = AppUtils.queryActiveTypeValue(employeeFilterNames[position]);
                        listAdapter.reload(true);
                        ((CustomPullDownButton) v).setButtonStatus(false);
                    }
                });
            }
        } else {
            for (int i = 0; i < activeFilterNames.length; i++) {
                final int position = i;
                menuBuilder.addItem(activeFilterNames[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        queryStatus = AppUtils.queryActiveTypeValue(activeFilterNames[position]);
                        listAdapter.reload(true);
                        ((CustomPullDownButton) v).setButtonStatus(false);
                    }
                });
            }
        }
        // Dismissing the menu without a choice still resets the arrow state of the button.
        menuBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) btn).setButtonStatus(false);
            }
        });

        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidth(230);
        menuBuilder.attach(getContext(), btn);
        // queryStatus is turned back into a label so indexOfStatus can find its row; an unknown
        // status highlights entry 0.
        menuBuilder.showSelected(indexOfStatus(AppUtils.queryActiveTypeLabel(queryStatus)));
        ((CustomPullDownButton) btn).setButtonStatus(true);
    }

    /**
     * Entries are filtered before being added, and selected counts shown entries, not array
     * positions. For example, if the second of seven entries is skipped and currentRole matches
     * the fourth array entry, selected becomes 2, the third visible item.
     */
    private void showRoleFilterMenu(View btn) {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();

        String[] filterNames = (isGroupHeadTeacher || isFromCampus) ? memberRoleFilterNames : roleFilterNames;
        int shown = 0;
        int selected = 0;
        for (int i = 0; i < filterNames.length; i++) {
            // Saler entries are dropped in drill-down mode and for educator sessions.
            if ((isFromCampus || AppBootstrap.userSession.isEducator()) && AppUtils.roleFromName(filterNames[i]) == eGroupRole.saler) {//没有销售角色
                continue;
            }
            // On the employee list outside drill-down, the group member role is not offered.
            if (!isFromCampus && manageType == eManageType.employee && AppUtils.roleFromName(filterNames[i]) == eGroupRole.groupMember) {
                continue;
            }
            // A null currentRole matches nothing, so selected stays 0 and the first shown entry is
            // highlighted.
            if (currentRole != null && AppUtils.roleFromName(filterNames[i]) == currentRole) {
                selected = shown;
            }
            shown++;
            String[] finalFilterNames = filterNames;
            final int position = i;
            menuBuilder.addItem(filterNames[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The tapped label is mapped back to a role, which the reload passes to the
                    // queries.
                    currentRole = AppUtils.roleFromName(finalFilterNames[position]);
                    listAdapter.reload(true);
                    ((CustomPullDownButton) v).setButtonStatus(false);
                }
            });
        }
        menuBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) btn).setButtonStatus(false);
            }
        });

        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // The role menu is wider for the English language setting.
        menuBuilder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 310 : 230);
        menuBuilder.attach(getContext(), btn);
        menuBuilder.showSelected(selected);
        ((CustomPullDownButton) btn).setButtonStatus(true);
    }

    //显示有效期设置dialog
    private void showValiditySetter(boolean isCancelable) {
        // Without a selection it only shows a toast.
        if (selectedItems.size() < 1) {
            ToastUtils.makeText(getContext(), SkinUtils.getString(R.string.message_tst_select_user_first), 0).show();
            return;
        }
        ValidityDialog validityDialog = new ValidityDialog(getContext());
        // A single selection opens the dialog with that user's own validity; several users get the
        // dialog without any user's data.
        if (selectedItems.size() == 1) {
            validityDialog.showForValidUser(selectedItems.get(0).user, false);
        } else {
            validityDialog.showForSelf(false);
        }
        //设置有效期回调处理逻辑
        validityDialog.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole groupRole, eValidityType validityType, String dateStr) {
                List<String> userIds = new ArrayList<>();
                for (SelectedUserItem item : selectedItems) {
                    userIds.add(item.user.userId);
                }
                //批量设置有效期
                SUserTimeArgu argu = new SUserTimeArgu(userIds);
                ValidityInfo validityInfo = new ValidityInfo();
                // For one user, ValidityInfo parses the choice against the user's current state
                // and sends either an active-day duration or an end date; for several users, the
                // raw date string is sent as the end date.
                if (userIds.size() == 1) {
                    validityInfo.parse(validityType, dateStr, selectedItems.get(0).user.isvalidate);
                    if (validityInfo.timeType == eTimeType.active_day) {
                        argu.setActiveDay(validityInfo.durType, validityInfo.duration);
                    } else {
                        argu.setEndDate(validityInfo.endDate);
                    }
                } else {
                    argu.setEndDate(dateStr);
                }
                ServiceRegistry.meetingService.setValidity(argu, new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception exception) {
                        if (ErrorHandler.handleErrorAndShow(getContext(), response, exception, SkinUtils.getString(R.string.message_tst_set_validity_date), true)) {
                            // On success the rows are patched in place through the positions
                            // stored at selection time instead of reloading: one user gets the
                            // parsed values, while several users get the fields held by argu.
                            if (argu.userIds.size() == 1) {
                                SelectedUserItem selected = selectedItems.get(0);
                                SUser user1 = listAdapter.getItem(selected.position);
                                user1.timeDurType = validityInfo.durType;
                                user1.duration = validityInfo.duration;
                                user1.endDate = validityInfo.endDate;
                            } else {
                                for (SelectedUserItem selected : selectedItems) {
                                    SUser us = listAdapter.getItem(selected.position);
                                    us.endDate = argu.endDate;
                                    us.timeDurType = argu.timeDurType;
                                    us.duration = argu.duration;

                                }
                            }
                            // The selection is dropped and rows rebind, so checkboxes clear after
                            // a successful update.
                            selectedItems.clear();
                            listAdapter.notifyDataChanged();
                        }
                    }
                });
            }
        });
        // The cancel listener that drops the selection is registered only when isCancelable is
        // false.
        if (!isCancelable) {
            validityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    selectedItems.clear();
                }
            });
        }
        validityDialog.show();
    }

    private void showDeleteConfirm(boolean isDeleteAll, String description) {
        // Without a selection it only shows a toast.
        if (selectedItems.size() < 1) {
            ToastUtils.makeText(getContext(), SkinUtils.getString(R.string.message_tst_select_user_first), 0).show();
            return;
        }

        List<SUser> selectedUsers = new ArrayList<>();
        for (SelectedUserItem user : selectedItems) {
            selectedUsers.add(user.user);
        }


        ArrayList<String> selectedUserIds = new ArrayList<>();
        for (SelectedUserItem item : selectedItems) {
            selectedUserIds.add(item.user.userId);
        }

        MessageDialog messageDialog2 = new MessageDialog(getContext());
        messageDialog2.setTitleText(SkinUtils.getString(R.string.title_t_shi));

        messageDialog2.setCloseOnOutside(true);
        messageDialog2.setDialogWidth(580);

        messageDialog2.setMessage(SkinUtils.getString(R.string.description_course_delete_yhjcappzcdsc));
        messageDialog2.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        messageDialog2.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                // isDeleteAll travels through to handleDeleteResult, where it chooses between the
                // single error dialog and the fail-list dialog.
                deleteSelected(isDeleteAll);
            }
        });
        // The single-user path clears the selection whenever this dialog goes away, so a row
        // picked from the menu does not linger as a batch selection.
        if (!isDeleteAll) {
            messageDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    selectedItems.clear();
                }
            });
        }

        messageDialog2.show();


    }

    private void deleteSelected(boolean isDeleteAll) {
        deleteSelectedUsers(selectedItems, message -> handleDeleteResult(isDeleteAll, message));
    }

    // Sample users are skipped; a single selected sample user is rejected right away
    private void deleteSelectedUsers(ArrayList<SelectedUserItem> items, ValueCallback2<DeleteStudentMessage> callback) {
        // A sole sample user is rejected locally with a tip, and the callback receives null, which
        // handleDeleteResult ignores.
        if (items.size() == 1 && items.get(0).user.isSampleStudentOrTeacher()) {
            getContext().showTip(SkinUtils.getString(R.string.message_delete_sample_user_failed));
            callback.onValue(null);
            return;
        }
        // Builds a comma-separated id list that skips sample users; for example ids a, sample b
        // and c give "a,c".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).user.isSampleStudentOrTeacher()) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(items.get(i).user.userId);
            }
        }
        // showProgress is paired with dismissProgress as the first step of the result callback.
        getContext().showProgress();
        ServiceRegistry.socialService.deleteStudents(AppBootstrap.userSession.profile.groupId, builder.toString(), new ServiceCallback<DeleteStudentMessage>() {
            @Override
            public void onResult(DeleteStudentMessage message, Exception exception) {
                getContext().dismissProgress();
                // The callback runs only on success, so a failed request leaves the selection and
                // list as they were; a non-empty studentMessageList is passed on unchanged for
                // handleDeleteResult to inspect.
                if (ErrorHandler.handleError(getContext(), message, exception)) {
                    List<DeleteStudentMessage.studentMessage> failList = message.studentMessageList;
                    if (failList != null && failList.size() > 0) {
                        callback.onValue(message);
                    } else {
                        callback.onValue(message);
                    }
                }
            }
        });
    }

    /**
     * A null message does nothing. An empty or missing fail list counts as full success: a toast,
     * cleared selection, updated count label and reload. Otherwise the single path shows the first
     * failure's message and the batch path shows the whole list, keeping the selection.
     */
    private void handleDeleteResult(boolean isDeleteAll, DeleteStudentMessage message) {
        if (message != null) {
            if (message.studentMessageList == null || message.studentMessageList.size() == 0) {
                ToastUtils.makeText(getContext(), SkinUtils.getString(R.string.tst_s_chu) + SkinUtils.getString(R.string.message_tst_success), 0).show();
                selectedItems.clear();
                refreshSelectionCount();
                listAdapter.refresh();
            } else {
                if (!isDeleteAll) {
                    showErrorDialog(message.studentMessageList.get(0).failMessage);
                } else {
                    showFailList(message);
                }
            }
        }
    }

    private void showFailList(DeleteStudentMessage message) {
        new ActionUserFailListDialog(getContext(), message).show();
    }

    /**
     * The centered dialog's button listener has no action of its own.
     */
    private void showErrorDialog(String errorMsg) {
        MessageDialog.showWithGravity(getContext(), SkinUtils.getString(R.string.title_t_shi), errorMsg, SkinUtils.getString(R.string.button_zdl), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, Gravity.CENTER);
    }

    private void showAssignClassDialog(View v, SUser selectedUser) {
        // Repeated taps on the same view within the throttle window are ignored.
        if (ClickThrottle.isThrottled(v)) {
            return;
        }
        AssignClassDialog d = AssignClassDialog.newInstance(selectedUser);
        // This view receives the group moves through onMoveOut.
        d.setCallback(this);
        // The dialog is shown through the activity's support fragment manager.
        d.show(getContext().getSupportFragmentManager(), d.getTag());
    }

    private void onGroupsClick(SUser selectedUser, View v) {
        ClickTracker.onClick(v);
        showAssignClassDialog(v, selectedUser);
    }

    private void onSelectClick(int position, SUser selectedUser, View v) {
        ClickTracker.onClick(v);
        // Routes the class cell tap through onItemSelected, so it obeys the same edit-mode and
        // permission rules as tapping the row.
        onItemSelected(position, selectedUser);
    }

    private void onNicknameClick(SUser selectedUser, int position, View v) {
        ClickTracker.onClick(v);
        showNicknameDialog(selectedUser, position);
    }

    /**
     * The field is prefilled with the remark if one is set, otherwise the nickname; the hint
     * differs for teachers, and input is capped at 50 characters.
     */
    private void showNicknameDialog(SUser selectedUser, int position) {
        InputDialog alertDialog = new InputDialog(this.getContext(),
                SkinUtils.getString(R.string.title_t_shi),
                TextUtils.isEmpty(selectedUser.nicknameNote) ? selectedUser.nickname : selectedUser.nicknameNote,
                SkinUtils.getString(selectedUser.isTeacher() ? R.string.description_set_nickname_num_limit : R.string.description_set_remark_nickname_num_limit), (inputStr) -> updateNickname(selectedUser, inputStr));
        alertDialog.setMaxLength(50).show();
    }

    private void updateNickname(SUser user, String input) {
        String trimInput = input.trim();
        // A trimmed input equal to the displayed name sends nothing. Teachers and salers change
        // their real nickname; everyone else gets a remark instead.
        if (!NickNameDisplay.getName(user).equals(trimInput)) {
            if (user.isTeacher() || user.isSaler()) {
                updateNicknameRequest(user, trimInput);
            } else {
                updateRemark(user, trimInput);
            }
        }
    }

    private void updateRemark(SUser user, String newNickname) {
        // Only the remark argument is set; on success the local remark is taken from the returned
        // user, and success and failure each show a formatted toast.
        ServiceRegistry.userService.updateUser(user.userId, null, newNickname, null, new ServiceCallback<GetUserResponse>() {
            @Override
            public void onResult(GetUserResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.description_xgxybz))) {
                    ToastUtils.makeText(getContext(), String.format(SkinUtils.getString(R.string.message_tst_modify_user_role_successfully_enq_2s), NickNameDisplay.getName(user), SkinUtils.getString(R.string.message_alt_remarks_nickname)), 0).show();
                    user.nicknameNote = NickNameDisplay.getName(response.user);
                    listAdapter.notifyDataChanged();
                } else {
                    ToastUtils.makeText(getContext(), String.format(SkinUtils.getString(R.string.message_tst_message_tst_modify_user_role_fail_enq_2s), NickNameDisplay.getName(user), SkinUtils.getString(R.string.message_alt_remarks_nickname)), 0).show();
                }
            }
        });
    }

    private void updateNicknameRequest(SUser user, String newNickname) {
        // On success the local nickname is set to the trimmed input and the rows rebind.
        ServiceRegistry.userService.updateNickname(newNickname, user.username, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorAndShow(getContext(), response, exception, SkinUtils.getString(R.string.description_xgnc), true)) {
                    user.nickname = newNickname;
                    listAdapter.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void onMoveOut(SUser user, final GroupsInfo.GroupsDTO targetGroup, final GroupJoinListener callback) {
        if (groupManagerHelper == null) {
            groupManagerHelper = new GroupManagerHelper(getContext());
        }
        // The list refreshes first, and then the dialog's listener, if any, is told of the move.
        groupManagerHelper.joinGroup(user, targetGroup, new GroupJoinListener() {
            @Override
            public void onJoinSuccess(SUser changedUser, GroupsInfo.GroupsDTO group) {
                listAdapter.refresh();
                if (callback != null) {
                    callback.onJoinSuccess(changedUser, group);
                }
            }
        });
    }

    @Override
    public void onReset() {
        // Adds nothing to the base reset.
        super.onReset();
    }

    private void refreshCountTexts() {
        // Resets both labels along with the numbers from the last response.
        inUseText.setText(SkinUtils.getString(R.string.button_yjh));
        inactiveText.setText(SkinUtils.getString(R.string.button_wjh));
        inUseNumberText.setText(activatedCount + "");
        inactiveNumberText.setText(unactivatedCount + "");
    }

    public void refreshSelectionCount() {
        if (countText == null || selectedItems == null) {
            return;
        }
        // Produces the label followed by the count in brackets, for example the user label with
        // "(3)" when three users are selected in drill-down mode.
        countText.setText((showActiveOnly ? SkinUtils.getString(R.string.description_yxyh) : SkinUtils.getString(R.string.description_yxyg)) + "(" + selectedItems.size() + ")");
    }

    @Override
    public void onSearch(String key) {
        // The selection is cleared before the base search runs, so picks from old results do not
        // carry over.
        selectedItems.clear();
        listAdapter.notifyDataChanged();
        super.onSearch(key);
    }

    private void setBottomMargin(int value) {
        // Does nothing before the list view exists; the list's layout params must be
        // MarginLayoutParams for the cast to work.
        if (listView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
            layoutParams.bottomMargin = SizeUtils.toPixel(value);
            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        }
    }

    @Override
    public void release2() {
        super.release2();
        // The adapter is released and nulled after the base release; the lazily made assign helper
        // is released the same way.
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        if (dialogHolder != null) {
            dialogHolder.release();
            dialogHolder = null;
        }
    }

    /**
     * Pairs a selected user with the row position at selection time; selection matching uses
     * user.userId, while position serves only for writing validity changes back to rows.
     */
    public static class SelectedUserItem {
        public int position;
        public SUser user;

        public SelectedUserItem(int position, SUser user) {
            this.position = position;
            this.user = user;
        }
    }
}

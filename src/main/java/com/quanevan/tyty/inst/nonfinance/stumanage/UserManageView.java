/*
 * Shows a paged, searchable list of an institution's users, either students or staff depending on
 * manageType, with filter menus for status, role and subject, a per-row action menu, and a batch
 * mode for deleting users or setting their validity. requestPage and loadSearchPage pick one of
 * several server queries from manageType, subject mode, the head-teacher flag and custom-group
 * mode, and each query refreshes the activated and inactive counters before handing rows to the
 * list callback. selectedItems is the shared selection: bindCell, onItemSelected and the row menu
 * write to it, and the batch delete and validity flows read it. It is cleared when edit mode ends,
 * on search, and after a successful operation. onRootViewReady must run before any menu or loader,
 * because it creates selectedItems and the adapter.
 */
package com.quanevan.tyty.inst.nonfinance.stumanage;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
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
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.nonfinance.grouplist.NFGroupListActivityNew;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.AddStaffToInstActivity;
import com.quanevan.tyty.inst.ui.manage.AddStudentToInstActivity;
import com.quanevan.tyty.inst.ui.manage.ManagePermissions;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import com.quanevan.tyty.inst.ui.manage.eManageType;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.zhy.autolayout.AutoLinearLayout;

import callback.ValueCallback2;
import ui.cell.Cell;
import wrongbook.share.FailItemListDialog;
import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import userlist.UserHeadHolder;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.permission.Permissions;
import resource.SkinUtils;
import app.dialog5.SetUserRoleDialog;
import tracking.ClickTracker;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rows are SUser objects. The base page supplies listAdapter and calls requestPage for plain loads
 * and loadSearchPage when a name keyword is active, both with a start offset and a page size.
 */
public class UserManageView extends PullListPage<SUser> {
    /**
     * Holds the rows picked for a batch or single-row action, each matched by userId. It stays
     * null until onRootViewReady runs. Each entry keeps the row index from when it was picked, and
     * the validity flow later reads the adapter's data at that index.
     */
    private ArrayList<SelectedUser> selectedItems;
    /**
     * Read once from the session profile at construction, so a role change later in the session
     * does not reach this view. It selects the head-teacher query in loadUsersForInst, the shorter
     * role list in showRoleMenu, and the group-role set in showRoleDialog.
     */
    private Boolean isHeadTeacher;
    /**
     * True while batch selection is on. Rows then show checkboxes instead of action menus, and
     * taps toggle selection instead of opening user info.
     */
    private boolean editMode = false;
    /**
     * The status labels for student lists. They are turned into queryType through
     * AppUtils.toQueryActiveType and back again for highlighting.
     */
    private final String[] statusNames;
    /**
     * A shorter status list used when manageType is employee, both for the menu and in
     * indexOfStatus.
     */
    private final String[] employeeStatusNames;
    private Button deleteButton;
    private BatchButton batchButton;
    private ColorFiltImageView batchCloseButton;
    /**
     * The full role filter list. showRoleMenu maps each label to an eGroupRole with
     * AppUtils.parseGroupRole and may skip some entries depending on the session and mode.
     */
    private final String[] roleNames;
    /**
     * The reduced role list used for head teachers and in custom-group mode.
     */
    private final String[] studentRoleNames;
    /**
     * Left null by the two shorter constructors. Every equals check on it is written as
     * eManageType.x.equals(manageType), so null simply matches no branch.
     */
    private eManageType manageType;
    private String instId;
    /**
     * The active-status filter sent to every loader, stored in string form. It starts as the "all"
     * value and changes only when a status menu item is picked.
     */
    private String queryType = eQueryActiveType.all.toString();
    /**
     * The empty string means no subject filter. It holds the picked subject's instId and is only
     * sent to the server by loadStudents.
     */
    private String subjectId = "";

    private TextView userView;
    private TextView validDateView;
    private TextView operatorView;
    private CustomPullDownButton statusButton;
    private TextView lessonPeriodView;

    private Button addButton;
    private CustomPullDownButton roleButton;
    private CustomPullDownButton subjectButton;
    private Button setValidButton;
    private AutoLinearLayout buttonContainer;
    private TextView inUseView;
    private TextView inactiveView;
    /**
     * Both counters are overwritten from each successful response and shown by refreshCounts. A
     * failed load leaves the previous values on screen.
     */
    private int activatedCount;
    private int unactivatedCount;

    /**
     * The id of the user whose custom group is being browsed, set from the row menu. Loaders use
     * it only while useCustomGroup is true.
     */
    private String customGroupId;
    //origin role before selected group
    private eGroupRole savedRole;
    /**
     * The role filter passed to the employee and generic loaders, where null means no role filter.
     * showCustomGroupList sets it to null, and showEmployeeList restores it from savedRole.
     */
    private eGroupRole currentRole;
    /**
     * Selects the custom-group query in both loaders and the reduced role menu. It is a boxed
     * Boolean, so the constructors must set it before any unboxing read.
     */
    private Boolean useCustomGroup;
    /**
     * Set true only in the custom-group query callbacks, and reset to false by showEmployeeList.
     * getLoadingDone lets callers see whether a custom-group load has answered.
     */
    private Boolean loadingDone;
    /**
     * Receives currentIndex when the custom-group view is opened from the row menu.
     */
    private int pendingIndex;
    private int currentIndex;
    /**
     * May be null. The first constructor is the only one that sets it, so every call site checks
     * for null first.
     */
    private TitleListener titleListener;

    /**
     * Lets the host change its title when this view switches between the employee list and a
     * custom-group list.
     */
    public interface TitleListener {
        void onTitleChange(String title);
    }

    /**
     * Builds the filter label arrays from skin strings and records the mode. The view hierarchy is
     * wired later in onRootViewReady, not here.
     */
    public UserManageView(BaseActivity activity, String instId, eManageType manageType, TitleListener titleListener) {
        super(activity, R.layout.subview_manage_user_new_nf);

        // The first entry of each name array is the unfiltered choice. indexOfStatus falls
        // back to index 0 when nothing matches.
        statusNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_syz_shi), SkinUtils.getString(R.string.button_yzndq), SkinUtils.getString(R.string.button_ygq),SkinUtils.getString(R.string.button_wjh)};
        employeeStatusNames = new String[]{SkinUtils.getString(R.string.button_q_bu),SkinUtils.getString(R.string.button_ygq), SkinUtils.getString(R.string.button_wjh)};
        roleNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_gly), SkinUtils.getString(R.string.button_role_jiaowu), SkinUtils.getString(R.string.button_fgly), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan), SkinUtils.getString(R.string.button_x_shou)};
        studentRoleNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan), SkinUtils.getString(R.string.button_x_shou)};

        // A snapshot of the logged-in profile's role. It is compared once here and never
        // recomputed.
        isHeadTeacher = AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher;
        // The chained assignment sets both boxed flags to false, so later reads never unbox null.
        useCustomGroup = loadingDone = false;

        this.instId = instId;
        this.manageType = manageType;
        this.titleListener = titleListener;
    }

    /**
     * Takes the layout from the caller. manageType and titleListener stay null here, so
     * requestPage falls to its generic branch and title changes are skipped.
     */
    public UserManageView(BaseActivity activity, String instId, int layoutId) {
        super(activity, layoutId);

        statusNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_syz_shi), SkinUtils.getString(R.string.button_yzndq), SkinUtils.getString(R.string.button_ygq),SkinUtils.getString(R.string.button_wjh)};
        employeeStatusNames = new String[]{SkinUtils.getString(R.string.button_q_bu),SkinUtils.getString(R.string.button_ygq), SkinUtils.getString(R.string.button_wjh)};
        roleNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_gly), SkinUtils.getString(R.string.button_role_jiaowu), SkinUtils.getString(R.string.button_fgly), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan), SkinUtils.getString(R.string.button_x_shou)};
        studentRoleNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan), SkinUtils.getString(R.string.button_x_shou)};
        isHeadTeacher = AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher;
        useCustomGroup = loadingDone = false;
        this.instId = instId;
    }

    /**
     * Same as the previous constructor but with the default layout. manageType and titleListener
     * are also left null.
     */
    public UserManageView(BaseActivity activity, String instId) {
        super(activity, R.layout.subview_manage_user_new_nf);

        statusNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_syz_shi), SkinUtils.getString(R.string.button_yzndq), SkinUtils.getString(R.string.button_ygq),SkinUtils.getString(R.string.button_wjh)};
        employeeStatusNames = new String[]{SkinUtils.getString(R.string.button_q_bu),SkinUtils.getString(R.string.button_ygq), SkinUtils.getString(R.string.button_wjh)};
        roleNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_gly), SkinUtils.getString(R.string.button_role_jiaowu), SkinUtils.getString(R.string.button_fgly), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan), SkinUtils.getString(R.string.button_x_shou)};
        studentRoleNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan), SkinUtils.getString(R.string.button_x_shou)};
        isHeadTeacher = AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher;
        useCustomGroup = loadingDone = false;
        this.instId = instId;
    }

    /**
     * Reports whether a custom-group query has answered since the last showEmployeeList. It is
     * false before any such load.
     */
    public Boolean getLoadingDone() {
        return loadingDone;
    }

    /**
     * Asks for confirmation before resetting the password. The server call is made only from the
     * confirm button, so cancelling sends nothing.
     */
    private void resetPassword(String listUserId, String password) {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        // The message template takes the new password as its only argument, so the user sees
        // exactly what will be set.
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.message_dig_reset_password_confirm), password));
        dialog.setCancelButton(R.string.button_q_xiao).setConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View vId) {
                ServiceRegistry.userService.resetPassword(listUserId, password, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception e) {
                        // Shows the outcome through the shared error handler. Nothing in the list
                        // changes, because a password is not a displayed field.
                        ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.description_czmm), true);
                    }
                });
            }
        }).show();
    }

    /**
     * Runs the base release first, then finishes the adapter and drops the reference, so later
     * refresh or reload calls on this view would find listAdapter null.
     */
    @Override
    public void release2() {
        super.release2();
        if (null != listAdapter) {
            listAdapter.onReady();
            listAdapter = null;
        }
    }

    /**
     * Leaves custom-group mode. It restores the role filter saved when the group was opened and
     * clears loadingDone, so callers can wait for the next custom-group answer afresh.
     */
    public void showEmployeeList() {
        useCustomGroup = loadingDone = false;
        currentRole = savedRole;
        if (titleListener != null) titleListener.onTitleChange(SkinUtils.getString(R.string.title_yggl));
        listAdapter.reload();
    }

    /**
     * Enters custom-group mode. The role filter is cleared and the search keyword reset so the
     * group list is not narrowed by filters chosen in the main list.
     */
    private void showCustomGroupList() {
        useCustomGroup = true;
        currentRole = null;
        // Must run before reload, otherwise the reload would go through loadSearchPage with the
        // old name.
        clearKeyword();
        if (titleListener != null) titleListener.onTitleChange(SkinUtils.getString(R.string.title_yhgl));
        listAdapter.reload();
    }

    /**
     * Refreshes the list each time the host stops, so edits made on other screens show when the
     * page is seen again.
     */
    @Override
    public void onStop() {
        super.onStop();
        listAdapter.refresh();
    }

    /**
     * Builds the page after the layout is inflated. The order matters: views are bound, then the
     * list is created and refreshed, then selectedItems is created, then the buttons are wired.
     */
    @Override
    protected void onRootViewReady() {
        // Must come first, because subjectButton is assigned only in bindViews and is used further
        // down without a null check.
        bindViews();

        // Page size is 20 rows per requestPage call.
        initListView(R.id.manager_user_listview, 20);
        listAdapter.refresh();

        // Created after the first refresh call. bindCell and onItemSelected read it, so they rely
        // on it existing before rows bind.
        selectedItems = new ArrayList<>();

        buttonContainer = (AutoLinearLayout) findView3(R.id.manager_batch_btn_container);
        // View-only sessions hide the batch controls but keep their layout space, because
        // INVISIBLE still takes room, unlike GONE.
        buttonContainer.setVisibility(AppBootstrap.userSession.isViewOnly() ? View.INVISIBLE : View.VISIBLE);
        deleteButton = (Button) findView3(R.id.manager_delete_users);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The batch form passes true, which shows the failure list dialog and keeps the
                // selection when the confirm dialog is dismissed.
                confirmDelete(true, AppBootstrap.appRuntime.quitClassReason);
            }
        });
        setTextResource(deleteButton, R.string.button_scyh);

        setValidButton = (Button) findView3(R.id.manager_set_valid);
        setValidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Passing true means the dialog's cancel listener is not attached, so cancelling
                // the validity dialog keeps the batch selection.
                showSetValidityDialog(true);
            }
        });
        setTextResource(setValidButton, R.string.button_szyxq);

        addButton = (Button) findView3(R.id.manager_user_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Starts the student or staff add screen depending on manageType.
                openAddActivity();
            }
        });
        setTextResource(addButton, R.string.button_tjyh);

        // Looks up the same views bindViews already stored. The result is identical, so these
        // fields are simply re-assigned.
        statusButton = (CustomPullDownButton) findView3(R.id.start_status_container);
        roleButton = (CustomPullDownButton) findView3(R.id.role_user_container);

        inUseView = (TextView) findView3(R.id.manager_show_in_use);
        inactiveView = (TextView) findView3(R.id.manager_show_inactive);

        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showStatusMenu(v);
            }
        });
        // Student lists always query the member role, so the role filter is disabled for them.
        if (eManageType.member.equals(manageType)) {
            roleButton.setButtonEnabled(false);
        } else {
            roleButton.setButtonEnabled(true);
        }

        // An educator looking at staff cannot filter by role. This overrides the enabled state set
        // just above.
        if (AppBootstrap.userSession.hasEducatorRights() && eManageType.employee.equals(manageType)) {
            roleButton.setButtonEnabled(false);
        }
        // subjectButton was assigned in bindViews. The lambda goes through showSubjectMenu, which
        // logs the click before opening the menu.
        subjectButton.setOnClickListener((v) -> this.showSubjectMenu(v));
        roleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showRoleMenu(v);
            }
        });

        batchButton = (BatchButton) findView3(R.id.manager_batch_btn);
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleEditMode();
            }
        });

        // Subject mode has no batch entry point, so edit mode cannot be reached through this
        // button there.
        batchButton.setVisibility(AppBootstrap.userSession.isSubjectMode() ? View.GONE : View.VISIBLE);

        batchCloseButton = (ColorFiltImageView) findView3(R.id.manager_batch_btn_close);
        SkinUtils.setImageResource(batchCloseButton, R.drawable.btn_take_back);
        batchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleEditMode();
            }
        });

        // Custom empty-state texts only for head teachers. In subject mode a content resource of 0
        // is passed in place of the first content text.
        if (isHeadTeacher) {
            listAdapter.setEmptyTips(DefaultIconRes.of(101), R.string.nodata_message_header_no_user_yet, AppBootstrap.userSession.isSubjectMode() ? 0 : R.string.nodata_message_content_no_user_yet, R.string.nodata_message_content_add_stx);
        }
    }

    /**
     * Finds the header views and sets their labels, then hides columns that do not apply to the
     * current mode and manageType.
     */
    private void bindViews() {
        userView = (TextView) findView3(R.id.manage_user_user);
        setTextResource(userView, R.string.description_y_hu);
        statusButton = (CustomPullDownButton) findView3(R.id.start_status_container);
        validDateView = (TextView) findView3(R.id.valid_date_user);
        setTextResource(validDateView, R.string.description_jzrq);
        operatorView = (TextView) findView3(R.id.manage_user_operator);
        setTextResource(operatorView, R.string.description_c_zuo_cao);
        roleButton = (CustomPullDownButton) findView3(R.id.role_user_container);
        subjectButton = (CustomPullDownButton) findView3(R.id.subject_user_container);
        lessonPeriodView = (TextView) findView3(R.id.tv_lesson_period);
        roleButton.setButtonText(SkinUtils.getString(R.string.button_j_se));
        // Super admins viewing students do not get a role column. bindCell hides the per-row role
        // view under the same condition.
        if (AppBootstrap.userSession.hasSuperAdminRights() && eManageType.member.equals(manageType)) {
            roleButton.setVisibility(View.GONE);
        }
        subjectButton.setButtonText(SkinUtils.getString(R.string.button_x_ke));
        // Subject mode for students swaps the role filter for a subject filter. The subject filter
        // is enabled only if the session allows it.
        if (AppBootstrap.userSession.isSubjectMode() && eManageType.member.equals(manageType)) {
            subjectButton.setVisibility(View.VISIBLE);
            subjectButton.setButtonEnabled(AppBootstrap.userSession.isSubjectFilterEnabled());
            roleButton.setVisibility(View.GONE);
            operatorView.setVisibility(View.GONE);
        }
        statusButton.setButtonText(SkinUtils.getString(R.string.description_z_tai));
        lessonPeriodView.setText(SkinUtils.getString(R.string.title_ksallandremaining));
        // Staff lists have no lesson-period column. bindCell hides the per-row period layout for
        // the same case.
        if (eManageType.employee.equals(manageType)) {
            lessonPeriodView.setVisibility(View.GONE);
        }

        // The end-date header starts hidden. toggleEditMode and bindCell show it only in edit mode
        // on student lists.
        validDateView.setVisibility(View.GONE);
        setValidButton = (Button) findView3(R.id.manager_set_valid);
        // Validity is set only for students, so the staff list never shows this button.
        // toggleEditMode keeps it hidden for staff as well.
        if (manageType == eManageType.employee) {
            setValidButton.setVisibility(View.GONE);
        }
    }

    /**
     * A null manageType goes to the staff add screen, because only member is checked.
     */
    protected void openAddActivity() {
        if (manageType == eManageType.member) {
            AddStudentToInstActivity.Companion.start(getContext2());
        } else {
            AddStaffToInstActivity.Companion.launch(getContext2());
        }
    }

    /**
     * requestPage and loadSearchPage dispatch the same way and differ only in the name filter. Keep
     * the two in step. A null manageType, as left by the shorter constructors, falls to the last
     * branch.
     */
    @Override
    protected void requestPage(int start, int count, ListCallback callback) {
        if (eManageType.employee.equals(manageType)) {
            loadEmployees(start, count, "", queryType, currentRole, callback);
        } else if (eManageType.member.equals(manageType)) {
            // In subject mode students come from the sales-student query, filtered by subjectId
            // rather than by institution role.
            if (AppBootstrap.userSession.isSubjectMode()){
                loadStudents(start, count, "", queryType, subjectId, callback);
            } else {
                // Outside subject mode the member list asks the institution query for the member
                // role, ignoring currentRole.
                loadUsersForInst(start, count, "", queryType, null, eGroupRole.groupMember, callback);
            }
        } else {
            // The generic branch, also used when manageType is null, applies the role filter
            // chosen in the menu.
            loadUsersForInst(start, count, "", queryType, null, currentRole, callback);
        }
    }

    /**
     * Same dispatch as requestPage, with the typed name passed as the filter.
     */
    @Override
    protected void loadSearchPage(String userName, int start, int count, ListCallback callback) {
        if (eManageType.employee.equals(manageType)) {
            loadEmployees(start, count, userName, queryType, currentRole, callback);
        } else if (eManageType.member.equals(manageType)) {
            if (AppBootstrap.userSession.isSubjectMode()){
                // Same subject-mode split as requestPage, with the typed name as the filter.
                loadStudents(start, count, userName, queryType, subjectId, callback);
            } else {
                loadUsersForInst(start, count, userName, queryType, null, eGroupRole.groupMember, callback);
            }
        } else {
            loadUsersForInst(start, count, userName, queryType, null, currentRole, callback);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserHeadHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // The holder puts itself in the view's tag, which bindCell checks with instanceof before
        // using it.
        return new UserHeadHolder().createView(getLayoutInflater2(), parent);
    }

    /**
     * Fills one row and decides its actions. Normal mode gives the action button a menu if the
     * session may manage the user. Edit mode shows a checkbox instead. Mode-specific columns are
     * hidden to match the header.
     */
    @Override
    public void bindCell(int index, View cellView, SUser user) {
        if (cellView.getTag() instanceof UserHeadHolder) {
            UserHeadHolder holder = (UserHeadHolder) cellView.getTag();

            // Audition users get a visible tag. It is shown or hidden on every bind, because
            // recycled views keep the old state.
            holder.tagView.setVisibility(user.isAudition() ? View.VISIBLE : View.GONE);
            SUser selectedUser = null;
            // A linear search by userId, so the check mark follows the user even if the SUser
            // instance was replaced by a refresh.
            for (SelectedUser su : selectedItems) {
                if (su.user.userId.equals(user.userId)) {
                    selectedUser = su.user;
                    break;
                }
            }
            // Written onto the model before bindUser so the holder can draw the checked state.
            user.isSelected = selectedUser != null;
            // Shows a 1-based row number. Index 0 shows as 1.
            holder.indexView.setText(String.valueOf(index + 1));
            holder.bindUser(user);
            holder.setActiveFilter(queryType, user);
            if (!editMode) {
                // Each permission check that passes installs the same row menu. They are tried in
                // order and the first match wins, so the order changes only which check is
                // evaluated, not the result.
                if (canManageAll(user)) {
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            showItemMenu(user, index, holder);
                        }
                    });
                    ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, true);
                } else if (canManageStudent(user)) {
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            showItemMenu(user, index, holder);
                        }
                    });
                    ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, true);
                } else if (canManageMember(user)) {
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            showItemMenu(user, index, holder);
                        }
                    });
                    ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, true);
                } else if (canManageTeacher(user)) {
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            showItemMenu(user, index, holder);
                        }
                    });
                    ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, true);
                } else if (canManageLimited(user)) {
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            showItemMenu(user, index, holder);
                        }
                    });
                    ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, true);
                } else {
                    // No check passed, so the listener is removed. This matters because a recycled
                    // view may still carry a listener for another user.
                    holder.actionButton.setOnClickListener(null);
                    ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, false);
                    // In subject mode the whole action column is hidden rather than shown
                    // disabled.
                    if(AppBootstrap.userSession.isSubjectMode()){
                        ((ViewGroup)holder.actionButton.getParent()).setVisibility(View.GONE);
                    }
                }
            } else {
                // Edit mode turns off per-row actions so a tap only toggles selection.
                holder.actionButton.setOnClickListener(null);
                ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, false);
            }

            // This condition must match the one in onItemSelected. Otherwise a row could show a
            // checkbox that cannot be toggled, or be toggled without a visible checkbox. The
            // current user and super admins are never selectable.
            holder.checkBox.setVisibility(!AppBootstrap.userSession.isCurrentUser(user.userId) && !user.isSupperAdmin() && editMode && (canManageAll(user) || canManageStudent(user) || canManageMember(user) || canManageTeacher(user)) ? View.VISIBLE : View.INVISIBLE);

            // On student lists the extra lines and the end-date header follow the checkbox, so
            // they appear only when the row is selectable in edit mode. The header is one shared
            // view, so the last row bound sets its state.
            if (manageType == eManageType.member) {
                holder.linesLayout.setVisibility(holder.checkBox.getVisibility() == View.INVISIBLE ? View.GONE : View.VISIBLE);
                validDateView.setVisibility(holder.checkBox.getVisibility() == View.INVISIBLE ? View.GONE : View.VISIBLE);
            } else {
                // Staff rows never show validity details.
                holder.linesLayout.setVisibility(View.GONE);
                validDateView.setVisibility(View.GONE);
            }

            // The record listener is set only when the feature is available. The next line also
            // requires the user to be a member before the button shows.
            if(Permissions.canAccessFeatureS()) {
                holder.editPeriodButton.setOnClickListener((v) -> this.onRecordClick(user, v));
            }
            holder.editPeriodButton.setVisibility(user.isMember() && Permissions.canAccessFeatureS() ? View.VISIBLE : View.GONE);
            // Mirrors the role-column hiding in bindViews for super admins viewing students.
            if (AppBootstrap.userSession.hasSuperAdminRights() && eManageType.member.equals(manageType)) {
                holder.roleView.setVisibility(View.GONE);
            }
            // In subject mode student rows show the course instead of the role. Both are set every
            // time so recycled views are correct.
            if (AppBootstrap.userSession.isSubjectMode() && eManageType.member.equals(manageType)) {
                holder.roleView.setVisibility(View.GONE);
                holder.courseView.setVisibility(View.VISIBLE);
            } else {
                holder.courseView.setVisibility(View.GONE);
            }

            // Matches the hidden lesson-period header for staff.
            if (eManageType.employee.equals(manageType)) {
                holder.periodLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads students in subject mode. On success the counters are updated and the rows passed on.
     * On failure the callback gets null rows and a ServiceResult built from the response and
     * exception.
     */
    private void loadStudents(int start, int count, String userName, String queryType, String subject, ListCallback callback) {
        ServiceRegistry.bannerService.getSalesStudents(queryType, subject, userName, start, count, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse resp, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.description_hqyh))) {
                    // The response carries institution-wide totals, not page counts, so every page
                    // overwrites them with the same kind of figure.
                    activatedCount = resp.activated;
                    unactivatedCount = resp.unactivated;
                    refreshCounts();

                    callback.onDataLoaded(resp.users, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(resp, ex));
                }
            }
        });
    }

    /**
     * Chooses one of three queries. Head teachers always use the head-teacher query. Others use
     * the custom-group query when a group is open, and the full institution query otherwise.
     */
    private void loadUsersForInst(int start, int count, String userName, String queryType, String subject, eGroupRole groupRole, ListCallback callback) {
        if (isHeadTeacher) {
            // Head teachers query every group type and both user types, with the requested role
            // passed through.
            ServiceRegistry.bannerService.getHeadTeacherUsersByType(instId, eGroupQueryType.all,
                    start, count, userName, queryType, subject, groupRole, eUserType.TYPE_BOTH.mType, new ResponseCallback<UserListResponse>() {
                        @Override
                        public void onResult(final UserListResponse resp, Exception ex) {
                            if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.description_hqyh))) {
                                activatedCount = resp.activated;
                                unactivatedCount = resp.unactivated;
                                refreshCounts();

                                callback.onDataLoaded(resp.users, null);
                            } else {
                                callback.onDataLoaded(null, new ServiceResult(resp, ex));
                            }
                        }
                    });
        } else {
            // Both conditions are needed. customGroupId keeps its last value after
            // showEmployeeList, so useCustomGroup alone decides whether the group view is active.
            if (useCustomGroup && customGroupId != null) {
                ServiceRegistry.bannerService.getAssistantUsers(instId, customGroupId, start, count, userName, queryType, subject, groupRole, new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onResult(final UserListResponse resp, Exception ex) {
                        // Marked done before the error check, so it becomes true even when the
                        // query fails.
                        loadingDone = true;
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.description_hqyh))) {
                            activatedCount = resp.activated;
                            unactivatedCount = resp.unactivated;
                            refreshCounts();
                            callback.onDataLoaded(resp.users, null);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(resp, ex));
                        }
                    }
                });
            } else {
                // The institution-wide query. The flag passed as false and the trailing null are
                // given unchanged for every call from this view.
                ServiceRegistry.bannerService.getUsersFull(instId, eGroupQueryType.all, start, count, userName, queryType, subject, false,
                        groupRole, null, new ResponseCallback<UserListResponse>() {
                            @Override
                            public void onResult(UserListResponse resp, Exception ex) {
                                if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.description_hqyh))) {
                                    activatedCount = resp.activated;
                                    unactivatedCount = resp.unactivated;
                                    refreshCounts();
                                    callback.onDataLoaded(resp.users, null);
                                } else {
                                    callback.onDataLoaded(null, new ServiceResult(resp, ex));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Loads staff. With a custom group open it uses the same custom-group query as
     * loadUsersForInst, without a subject. Otherwise it uses the query that returns every
     * non-student user, filtered by status and role.
     */
    private void loadEmployees(int start, int count, String prefix, String queryType, eGroupRole role, ListCallback callback) {
        if (useCustomGroup && customGroupId != null) {
            ServiceRegistry.bannerService.getAssistantUsers(instId, customGroupId, start, count, prefix, queryType, null, role, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse resp, Exception ex) {
                    loadingDone = true;
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.description_hqyh))) {
                        activatedCount = resp.activated;
                        unactivatedCount = resp.unactivated;
                        refreshCounts();

                        callback.onDataLoaded(resp.users, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(resp, ex));
                    }
                }
            });
        } else {
            ServiceRegistry.bannerService.getNoStudentUsersAnyType(instId, start, count, prefix, queryType, role, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse resp, Exception ex) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.description_hqyh))) {

                        activatedCount = resp.activated;
                        unactivatedCount = resp.unactivated;
                        refreshCounts();

                        callback.onDataLoaded(resp.users, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(resp, ex));
                    }
                }
            });
        }
    }

    /**
     * Redraws both counters. The label template is formatted with the count, and the count's
     * digits are passed separately so SpanHelper can size that part with the title font. For
     * example, 12 activated users gives the template's text with 12 drawn larger.
     */
    private void refreshCounts() {
        SpanHelper spanHelper = new SpanHelper();
        // Staff and student lists use different label templates. A null manageType gets the
        // student ones.
        String stActivatedTitle = SkinUtils.getString(manageType == eManageType.employee ? R.string.description_syzyg_sub_enq_s : R.string.description_syzxy_sub_enq_s);
        inUseView.setText(spanHelper.sizeFirst(String.format(stActivatedTitle, activatedCount), String.valueOf(activatedCount), ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_title_font)));
        String stInactiveTitle = SkinUtils.getString(manageType == eManageType.employee ? R.string.description_wjhyg_sub_enq_s : R.string.description_wjhxy_sub_enq_s);
        inactiveView.setText(spanHelper.sizeFirst(String.format(stInactiveTitle, unactivatedCount), String.valueOf(unactivatedCount), ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_title_font)));
    }

    /**
     * For super-admin sessions. A managed user passes even if that user is a super admin, because
     * isManagedUser is checked first. Otherwise super admins fail and the listed roles pass. Any
     * other role, or a session without super-admin rights, returns false.
     */
    private boolean canManageAll(SUser user) {
        boolean bValided = false;
        if (AppBootstrap.userSession.hasSuperAdminRights()) {
            if (AppBootstrap.userSession.isManagedUser(user)) {
                bValided = true;
            } else if (user.isSupperAdmin()) {
                bValided = false;
            } else if (user.isAdmin()) {
                bValided = true;
            } else if (user.isGroupEducator()) {
                bValided = true;
            } else if (user.isGroupHeadTeacher()) {
                bValided = true;
            } else if (user.isOnlyTeacher()) {
                bValided = true;
            } else if (user.isMember()) {
                bValided = true;
            } else if (user.isTrial()) {
                bValided = true;
            } else if (user.isSaler()) {
                bValided = true;
            }
        }
        return bValided;
    }

    /**
     * For admin sessions. Here the super-admin check comes before isManagedUser, so a managed
     * super admin fails, unlike in canManageAll.
     */
    private boolean canManageStudent(SUser user) {
        boolean bValided = false;
        if (AppBootstrap.userSession.isAdmin()) {
            if (user.isSupperAdmin()) {
                bValided = false;
            } else if (AppBootstrap.userSession.isManagedUser(user)) {
                bValided = true;
            } else if (user.isGroupEducator()) {
                bValided = true;
            } else if (user.isAdmin()) {
                bValided = true;
            } else if (user.isGroupHeadTeacher()) {
                bValided = true;
            } else if (user.isOnlyTeacher()) {
                bValided = true;
            } else if (user.isMember()) {
                bValided = true;
            } else if (user.isTrial()) {
                bValided = true;
            } else if (user.isSaler()) {
                bValided = true;
            }
        }
        return bValided;
    }

    /**
     * For vice-admin sessions. Admins and super admins are rejected before the managed-user check.
     * Sales users are not in the list, so they fall to false.
     */
    private boolean canManageMember(SUser user) {
        boolean bValided = false;
        if (AppBootstrap.userSession.hasViceAdminRights()) {
            if (user.isSupperAdmin()) {
                bValided = false;
            } else if (user.isAdmin()) {
                bValided = false;
            } else if (AppBootstrap.userSession.isManagedUser(user)) {
                bValided = true;
            } else if (user.isOnlyTeacher()) {
                bValided = true;
            } else if (user.isMember()) {
                bValided = true;
            } else if (user.isTrial()) {
                bValided = true;
            } else if (user.isGroupHeadTeacher()) {
                bValided = true;
            } else if (user.isGroupEducator()) {
                bValided = true;
            }
        }
        return bValided;
    }

    /**
     * For educator sessions. No super-admin or admin check is made, so only the five listed roles
     * pass.
     */
    private boolean canManageTeacher(SUser user) {
        boolean bValided = false;
        if (AppBootstrap.userSession.hasEducatorRights()) {
            if (user.isOnlyTeacher()) {
                bValided = true;
            } else if (user.isMember()) {
                bValided = true;
            } else if (user.isTrial()) {
                bValided = true;
            } else if (user.isGroupHeadTeacher()) {
                bValided = true;
            } else if (user.isSaler()) {
                bValided = true;
            }
        }
        return bValided;
    }

    /**
     * Only members pass. This check enables the per-row menu but is left out of the checkbox and
     * onItemSelected conditions, so users allowed only by this rule can never be batch-selected.
     */
    private boolean canManageLimited(SUser user) {
        boolean bValided = false;
        if (AppBootstrap.userSession.hasTeacherRights()) {
            if (user.isOnlyTeacher()) {
                bValided = false;
            } else if (user.isMember()) {
                bValided = true;
            } else if (user.isTrial()) {
                bValided = false;
            } else if (user.isGroupHeadTeacher()) {
                bValided = false;
            } else if (user.isSaler()) {
                bValided = false;
            }
        }
        return bValided;
    }

    @Override
    public boolean onItemSelected(final int index, final SUser user) {
        if (editMode) {
            // The same test as the checkbox visibility in bindCell. A row that fails it is ignored
            // in edit mode.
            if (!AppBootstrap.userSession.isCurrentUser(user.userId) && !user.isSupperAdmin() && (canManageAll(user) || canManageStudent(user) || canManageMember(user) || canManageTeacher(user))) {

                toggleSelection(index, user);
                // notifyChanged rebinds rows so the check mark and checkbox follow the new
                // selection.
                listAdapter.notifyChanged();   //重新加载ListView
            }
            // Both branches return false, so the base list never treats the tap as consumed here.
            return false;
        } else {
            // Outside edit mode a tap opens the user's info. Subject mode is passed in to set
            // which actions are enabled there.
            ShowUserInfoAction showAction = ShowUserInfoAction.of(getContext2(), user);
            showAction.applyEnabled(AppBootstrap.userSession.isSubjectMode());
            showAction.setPosition(1);
            return false;
        }
    }

    /**
     * Removes the user if already present by userId, otherwise adds them with the current row
     * index. Repeated taps on the same row therefore switch between selected and not selected.
     */
    private void toggleSelection(int index, SUser user) {
        SelectedUser selectedUser = null;
        for (SelectedUser su : selectedItems) {
            if (su.user.userId.equals(user.userId)) {
                selectedUser = su;
                break;
            }
        }

        if (selectedUser != null) {
            selectedItems.remove(selectedUser);
        } else {
            selectedUser = new SelectedUser(index, user);
            selectedItems.add(selectedUser);
        }
    }

    /**
     * Replaces any existing selection with just this user. The single-row delete then works
     * through the same selection-based path as batch delete.
     */
    private void selectSingle(int index, SUser user) {
        selectedItems.clear();
        SelectedUser selectedUser = new SelectedUser(index, user);
        selectedItems.add(selectedUser);
    }

    /**
     * Only cells whose tag is a Cell are affected. UserHeadHolder tags are left as they are unless
     * that type is a Cell.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    /**
     * Looks the label up in the status list that the menu shows for this manageType, so any label
     * not found there highlights index 0.
     */
    private int indexOfStatus(String status) {
        String[] names = manageType == eManageType.employee ? employeeStatusNames : statusNames;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(status)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Pairs a user with the row index at the time of selection. The index is used later to write
     * validity changes back into the adapter's data.
     */
    public static class SelectedUser {
        public int position;
        public SUser user;

        public SelectedUser(int position, SUser user) {
            this.position = position;
            this.user = user;
        }
    }

    /**
     * Flips edit mode and swaps the batch open and close buttons. The validity controls are shown
     * only for non-staff lists.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        batchButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        batchCloseButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (manageType == eManageType.employee) {
            setValidButton.setVisibility(View.GONE);
            validDateView.setVisibility(View.GONE);
        } else {
            validDateView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            setValidButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // Leaving edit mode drops the selection. Entering it keeps whatever is there, which is
        // normally empty.
        if (!editMode) {
            selectedItems.clear();
        }
        // Rebinds every row so checkboxes and action buttons match the new mode.
        listAdapter.notifyChanged();
    }

    /**
     * Builds a menu from the status list for the current manageType. Picking an item converts the
     * label to queryType and reloads from the first page.
     */
    private void showStatusMenu(View view) {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        if (manageType == eManageType.employee) {
            for (int i = 0; i < employeeStatusNames.length; i++) {
                // Captured per iteration so each listener converts its own label.
                final int captured = i;
                menuBuilder.addItem(employeeStatusNames[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        queryType = AppUtils.toQueryActiveType(employeeStatusNames[captured]);
                        listAdapter.reload();
                        ((CustomPullDownButton) v).setButtonStatus(false);
                    }
                });
            }
        } else {
            for (int i = 0; i < statusNames.length; i++) {
                final int captured = i;
                menuBuilder.addItem(statusNames[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        queryType = AppUtils.toQueryActiveType(statusNames[captured]);
                        listAdapter.reload();
                        ((CustomPullDownButton) v).setButtonStatus(false);
                    }
                });
            }
        }

        menuBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // A fixed width is used, unlike the role menu, which widens for English.
        menuBuilder.setWidth(230);
        menuBuilder.attach(getContext2(), view);
        // Converts the current queryType back to a label and finds it in the list. An unknown
        // label highlights the first entry.
        menuBuilder.showSelected(indexOfStatus(AppUtils.queryActiveTypeLabel(queryType)));

        ((CustomPullDownButton) view).setButtonStatus(true);
    }

    /**
     * Builds the role filter menu, skipping entries by mode. The highlighted index counts only the
     * entries actually added, so it can differ from the array index.
     */
    private void showRoleMenu(final View view) {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        String[] roles;
        // Head teachers and custom-group mode get the reduced list.
        if (isHeadTeacher || useCustomGroup) {
            roles = studentRoleNames;
        } else {
            roles = roleNames;
        }
        // shown counts the entries added so far. selected takes that count when the entry matches
        // currentRole. For example, if one earlier entry is skipped, the array's fourth entry sits
        // at menu index 2. With no match, index 0 stays highlighted.
        int shown = 0;
        int selected = 0;
        for (int i = 0; i < roles.length; i++) {
            // The sales role is hidden in custom-group mode and from vice admins.
            if ((useCustomGroup || AppBootstrap.userSession.hasViceAdminRights()) && AppUtils.parseGroupRole(roles[i]) == eGroupRole.saler)
                continue;
            // Staff lists outside custom-group mode leave out the member role, since members
            // belong to the student list.
            if (!useCustomGroup && manageType == eManageType.employee && AppUtils.parseGroupRole(roles[i]) == eGroupRole.groupMember)
                continue;

            // A null currentRole matches nothing, so the first entry stays highlighted.
            if (currentRole != null && AppUtils.parseGroupRole(roles[i]) == currentRole) {
                selected = shown;
            }
            shown++;
            // The listener reads the array through captured so it uses the same list the menu was
            // built from.
            final String[] captured = roles;
            final int idx = i;
            menuBuilder.addItem(roles[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Parsing the first, unfiltered label gives whatever role AppUtils returns for
                    // it, and that value is then sent to the loaders as the filter.
                    currentRole = AppUtils.parseGroupRole(captured[idx]);
                    listAdapter.reload();
                    ((CustomPullDownButton) v).setButtonStatus(false);
                }
            });
        }
        menuBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // English labels need a wider menu.
        menuBuilder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 310 : 230);
        menuBuilder.attach(getContext2(), view);
        menuBuilder.showSelected(selected);
        ((CustomPullDownButton) view).setButtonStatus(true);
    }

    /**
     * Logs the click and delegates, because the lambda in onRootViewReady cannot log the click
     * itself.
     */
    private void showSubjectMenu(final View view) {
        ClickTracker.onClick(view);
        showSubjectFilterMenu(view);
    }

    //选定学科
    private void showSubjectFilterMenu(final View view) {
        // The profile's subject list is read fresh each time the menu opens, so menu indexes match
        // the current list.
        List<SSubject> subjects = AppBootstrap.userSession.profile.getSubjects();
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        // The first item clears the subject filter, which is why subject entries are offset by one
        // below.
        menuBuilder.addItem(SkinUtils.getString(R.string.button_q_bu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        subjectId = "";
                        listAdapter.reload();
                        ((CustomPullDownButton) v).setButtonStatus(false);
                    }
                });
        int selected = 0;
        for (int i = 0; i < subjects.size(); i++) {
            final int idx = i;
            // Matches on the subject's instId, the same value stored in subjectId. For example, a
            // match at list position 2 highlights menu item 3.
            if (!TextUtils.isEmpty(subjectId) && subjectId.equals(subjects.get(i).instId)) {
                selected = i + 1;
            }
            menuBuilder.addItem(subjects.get(i).courseName, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Reads the subject again through idx when clicked, so the value comes
                            // from the list captured when the menu was built.
                            subjectId = subjects.get(idx).instId;
                            listAdapter.reload();
                            ((CustomPullDownButton) v).setButtonStatus(false);
                        }
                    });
        }
        menuBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidth(230);
        menuBuilder.attach(getContext2(), view);
        menuBuilder.showSelected(selected);
        ((CustomPullDownButton) view).setButtonStatus(true);
    }

    /**
     * Builds the actions for one row from the session's permissions for that user. The menu is
     * anchored to the row's action button.
     */
    private void showItemMenu(final SUser user, final int index, UserHeadHolder holder) {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        // Lesson recording is offered only for members, and only where the feature is available.
        if (Permissions.canAccessFeatureS() && user.isMember()) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_lrgk), (v) -> this.onGroupRecordClick(user, v));
        }

        // Opening a user's group saves the current role filter and index so showEmployeeList can
        // restore the filter later.
        if (ManagePermissions.isHeadTeacherOutsideGroupMode(user)) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_ckyh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // customGroupId must be set before showCustomGroupList, because the reload it
                    // starts reads this field.
                    customGroupId = user.getID();
                    savedRole = currentRole;
                    pendingIndex = currentIndex;
                    showCustomGroupList();
                }
            });
        }

        if (ManagePermissions.canShowCourseMenu(user)) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_fpbj), (v) -> this.openGroupList(user, v));
        }
        //备注昵称
        menuBuilder.addItem(SkinUtils.getString(R.string.button_bznc), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showNicknameDialog(user, index);
            }
        });

        // The role-change entry depends on this permission check.
        if(ManagePermissions.canAccessPeriodCards(user)){
            menuBuilder.addItem(SkinUtils.getString(R.string.button_xgjs), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showRoleDialog(user, index);
                }
            });
        }
        // Users this session may manage can have their password reset to the fixed value given
        // here. The confirm dialog shows that value.
        if(ManagePermissions.canManageUser(user)) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_czmm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    resetPassword(user.userId, "888888");
                }
            });
        }
        // Single delete replaces the selection with this one user and passes false, so the
        // selection is cleared when the confirm dialog closes.
        if(ManagePermissions.canEditStudent(user)){
            menuBuilder.addItem(SkinUtils.getString(R.string.button_scyh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    selectSingle(index, user);
                    confirmDelete(false, AppBootstrap.appRuntime.quitClassReason);
                }
            });
        }
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // English labels need a wider menu.
        menuBuilder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 280 : 180);
        menuBuilder.attach(getContext2(), holder.actionButton);
        menuBuilder.show();
    }

    /**
     * Sets validity for the selected users. With one user the dialog starts from that user's
     * current validity; with several it starts blank. isSingleSetting decides whether cancelling
     * clears the selection.
     */
    private void showSetValidityDialog(final boolean isSingleSetting) {
        // An empty selection only shows a toast, and no dialog opens.
        if (selectedItems.size() < 1) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }
        ValidityDialog dialog = new ValidityDialog(getContext2());
        if (selectedItems.size() == 1) {
            dialog.showForValidUser(selectedItems.get(0).user, false);
        } else {
            dialog.showForSelf(false);
        }
        dialog.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole role, eValidityType timeDurType, String endDate) {
                // The ids are collected when the user confirms, so the list reflects the selection
                // at that moment.
                List<String> ids = new ArrayList<String>();
                for (SelectedUser su : selectedItems) {
                    ids.add(su.user.userId);
                }

                final SUserTimeArgu timeArgu = new SUserTimeArgu(ids);
                final ValidityInfo info = new ValidityInfo();
                // For one user the dialog choice is parsed against that user's current validity
                // flag. A relative active-day duration is sent as type and length; any other
                // result is sent as an end date.
                if (ids.size() == 1) {
                    info.parse(timeDurType, endDate, selectedItems.get(0).user.isvalidate);
                    if (info.timeType == eTimeType.active_day) {
                        timeArgu.setActiveDay(info.durType, info.duration);
                    } else {
                        timeArgu.setEndDate(info.endDate);
                    }
                } else {
                    // Several users always get a plain end date. info stays unparsed, so the
                    // success handler reads timeArgu instead.
                    timeArgu.setEndDate(endDate);
                }

                ServiceRegistry.meetingService.setUsersValidity(timeArgu, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse resp, Exception ex) {
                        if (ErrorHandler.handleErrorAndShow(getContext2(), resp, ex, SkinUtils.getString(R.string.message_tst_set_validity_date), true)) {
                            // Writes the new values into the adapter's data so the list can redraw
                            // without a server reload.
                            if (timeArgu.userIds.size() == 1) {
                                SelectedUser su = selectedItems.get(0);
                                // Relies on the stored row index still pointing at the same user
                                // in the adapter.
                                SUser userEntry = (SUser) listAdapter.getData(su.position);
                                userEntry.timeDurType = info.durType;
                                userEntry.duration = info.duration;
                                userEntry.endDate = info.endDate;
                            } else {
                                for (SelectedUser su : selectedItems) {
                                    SUser userEntry = (SUser) listAdapter.getData(su.position);
                                    userEntry.endDate = timeArgu.endDate;
                                    userEntry.timeDurType = timeArgu.timeDurType;
                                    userEntry.duration = timeArgu.duration;
                                }
                            }
                            // On success the selection is dropped and rows rebound. On failure the
                            // selection stays so the user can retry.
                            selectedItems.clear();
                            listAdapter.notifyChanged();
                        }
                    }
                });
            }
        });
        // Only the non-single form clears the selection on cancel. The button in onRootViewReady
        // passes true, so a batch selection survives a cancelled dialog.
        if (!isSingleSetting) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    selectedItems.clear();
                }
            });
        }

        dialog.show();
    }

    /**
     * Asks before deleting the selected users. An empty selection only shows a toast. bOnBatch
     * decides how failures are reported and whether dismissing the dialog clears the selection.
     */
    private void confirmDelete(final boolean bOnBatch, String stCheckPswd) {
        if (selectedItems.size() < 1) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        List<SUser> users = new ArrayList<>();
        for (SelectedUser su : selectedItems) {
            users.add(su.user);
        }

        List<String> userIds = new ArrayList<>();
        for (SelectedUser su : selectedItems) {
            userIds.add(su.user.userId);
        }

        MessageDialog dlg = new MessageDialog(getContext2());
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setMessageText(SkinUtils.getString(R.string.message_dia_delete_select_user));
        dlg.setCancelButtonText(SkinUtils.getString(R.string.button_q_xiao), null);
        dlg.setConfirmButtonText(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                // The actual removal starts only from the confirm button.
                deleteUsers(bOnBatch, stCheckPswd);
            }
        });
        // For a single-row delete, closing the dialog by either button clears the one-user
        // selection made by selectSingle. deleteUsers has already copied it, so this does not stop
        // the deletion.
        if (!bOnBatch) {
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    selectedItems.clear();
                }
            });
        }
        dlg.show();
    }

    /**
     * Walks a copy of selectedItems, so the selection may be cleared while the chain is still
     * running. Each step pulls the next element only after the previous server reply.
     */
    private void deleteUsers(boolean bOnBatch, String stCheckPswd) {
        // Filled by deleteNext with one entry per failed removal, then passed to the completion
        // callback.
        final List<FailItem> failList = new ArrayList<>();
        deleteNext(new ArrayList<>(selectedItems).iterator(), failList, new ValueCallback2<List<FailItem>>() {
            @Override
            public void onValue(List<FailItem> result) {
                // Any failure at all means the list is not refreshed here. A single delete shows
                // only the first reason. A batch delete lists every failure with a count in the
                // title.
                if (null != result && 0 != result.size()) {
                    if (!bOnBatch) {
                        ToastUtils.showToast(getContext2(), result.get(0).mReson);
                    } else {
                        FailItemListDialog failItemListDialog = new FailItemListDialog(
                                getContext2(), result,
                                String.format(SkinUtils.getString(R.string.title_delete_stu_fail_num_enq_s), result.size()),
                                new FailItemListDialog.ItemRenderer() {
                                    @Override
                                    public void bind(ViewHolderBase holder, int position, FailItem data) {
                                        TextView subTextView = (TextView) holder.itemView.findViewById(R.id.text_name);
                                        subTextView.setText(data.mName + SkinUtils.getString(R.string.message_tst_delete_fail));
                                        TextView proTextView = (TextView) holder.itemView.findViewById(R.id.text_reson);
                                        proTextView.setText(SkinUtils.getString(R.string.description_failed_reason_sub) + data.mReson);
                                    }
                                });

                        // After a partial failure the selection is cleared and the list refreshed
                        // only when the failure dialog is closed.
                        failItemListDialog.setOnCloseListener(new FailItemListDialog.OnCloseListener() {
                            @Override
                            public void onClose() {
                                selectedItems.clear();
                                listAdapter.refresh();
                            }
                        });

                        failItemListDialog.show();
                    }
                } else {
                    // With no failures a success toast is shown, the selection cleared and the
                    // list refreshed from the server.
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.tst_s_chu) + SkinUtils.getString(R.string.message_tst_success), Toast.LENGTH_SHORT).show();
                    selectedItems.clear();
                    listAdapter.refresh();
                }
            }
        }, stCheckPswd);
    }

    /**
     * Removes users one at a time. Each request starts from the previous reply, so the order
     * follows the selection, and the callback runs once after the iterator is used up. With an
     * empty iterator the callback runs at once with an empty list.
     */
    private void deleteNext(Iterator<SelectedUser> iterator, List<FailItem> failList, ValueCallback2<List<FailItem>> callback, String stCheckPswd) {
        if (iterator.hasNext()) {
            SelectedUser su = iterator.next();
            // Every user is removed from the session profile's group id, not the institution id
            // held by this view.
            ServiceRegistry.bannerService.removeFromGroup(AppBootstrap.userSession.profile.groupId, su.user.userId, stCheckPswd, new ResponseCallback<ServiceResponse>() {

                @Override
                public void onResult(ServiceResponse resp, Exception ex) {
                    if (!ErrorHandler.handleError(getContext2(), resp, ex)) {
                        // The failure reason comes from the server message when a response exists,
                        // otherwise from the exception, with a fallback text.
                        FailItem failItem = new FailItem(NickNameDisplay.userDisplayName(su.user), resp != null ? resp.message : ErrorHandler.getErrorMessage(ex, SkinUtils.getString(R.string.tst_s_chu)));
                        failList.add(failItem);
                    }
                    // The chain continues after a failure, so one bad user does not stop the rest.
                    deleteNext(iterator, failList, callback, stCheckPswd);
                }
            });
        } else {
            callback.onValue(failList);
        }
    }

    @Override
    public void onSearch(String key) {
        // Clears the selection before the base search reloads, because stored row indexes would
        // not match the new results.
        selectedItems.clear();
        listAdapter.notifyChanged();
        super.onSearch(key);
    }

    /**
     * Opens the role picker preset to the user's current role. Only the OK choice sends a change.
     */
    private void showRoleDialog(final SUser stu, int position) {
        SetUserRoleDialog roleDialog = new SetUserRoleDialog(getContext2());
        roleDialog.setSelectedRole(stu.role);
        // Head teachers are offered group roles, matching the reduced filter list.
        roleDialog.setUseGroupRoles(isHeadTeacher);
        roleDialog.setChoiceListener(new SetUserRoleDialog.OnChoiceListener() {
            @Override
            public void onChoice(eChoice choice) {
                if (choice == eChoice.ok) {
                    eGroupRole role = roleDialog.getSelectedRole();
                    changeRole(stu, role, position);
                }
            }
        });
        roleDialog.show();
    }

    /**
     * Edits the name shown for a user. Teachers get their nickname changed, everyone else gets a
     * remark. Input is trimmed and capped at 50 characters.
     */
    private void showNicknameDialog(final SUser userEntry, final int position) {
        String originName = userEntry.nicknameNote;
        // A null or empty note opens the dialog with an empty field.
        if (originName == null || TextUtils.isEmpty(originName)) {
            originName = "";
        } else {
            originName = userEntry.nicknameNote;
        }
        int maxNum = 50;
        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.title_t_shi), originName,
                userEntry.isTeacher() ? SkinUtils.getString(R.string.description_set_nickname_num_limit) : SkinUtils.getString(R.string.description_set_remark_nickname_num_limit), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String nickname) {
                nickname = nickname.trim();
                // The comparison is against the displayed name, not the stored note, so typing the
                // name already shown sends nothing.
                if (!NickNameDisplay.userDisplayName(userEntry).equals(nickname)) {
                    if (userEntry.isTeacher()) {
                        changeNickname(userEntry, nickname);
                    } else {
                        changeRemark(userEntry, nickname);
                    }
                }
            }
        });
        dialog.setMaxLength(maxNum).show();
    }

    /**
     * 更改用户角色
     *
     * @param user  需要修改的user
     * @param role  选择的角色
     */
    private void changeRole(final SUser user, final eGroupRole role, final int position) {
        // The role is sent as its enum name. The local model and row are updated only after the
        // server accepts it.
        ServiceRegistry.dataService.setUserRole(user.userId, String.valueOf(role), new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse resp, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.description_s_zhi))) {
                    user.role = role;
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_setting_success), Toast.LENGTH_SHORT).show();
                    listAdapter.notifyChanged();
                }
            }
        });
    }

    private void changeNickname(final SUser user, final String nickname) {
        // This call identifies the user by username, unlike the other calls in this class, which
        // use userId.
        ServiceRegistry.userService.updateNickname(nickname, user.username, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse resp, Exception ex) {
                if (ErrorHandler.handleErrorAndShow(getContext2(), resp, ex, SkinUtils.getString(R.string.description_xgnc), true)) {
                    user.nickname = nickname;
                    listAdapter.notifyChanged();
                }
            }
        });
    }

    // change remarks
    private void changeRemark(SUser user, String nickName) {
        // Only the remark argument is given; the null arguments are passed unchanged.
        ServiceRegistry.userService.updateUserInfo(user.userId, null,
                nickName, null, new ResponseCallback<GetUserResponse>() {
                    @Override
                    public void onResult(GetUserResponse data, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), data, e, SkinUtils.getString(R.string.description_xgxybz))) {
                            ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_modify_user_role_successfully_enq_2s), NickNameDisplay.userDisplayName(user),SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                            // The stored note is rebuilt from the user the server returns, not
                            // from the typed text.
                            user.nicknameNote = NickNameDisplay.userDisplayName(data.user);
                            listAdapter.notifyChanged();
                        } else {
                            // On failure a toast names the user, and the model keeps its previous
                            // note.
                            ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_message_tst_modify_user_role_fail_enq_2s),NickNameDisplay.userDisplayName(user),SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Opens the class list for this user and logs the click.
     */
    private void openGroupList(SUser user, View view) {
        ClickTracker.onClick(view);
        NFGroupListActivityNew.start(getContext2(), user, false);
    }

    private void onRecordClick(SUser user, View v) {
        ClickTracker.onClick(v);
        // Passes afterRecord as the dialog's completion hook.
        LessonAddHelper.showAddDialog(getContext2(), user.userId, this::afterRecord);
    }

    /**
     * The result flag is ignored. The keyword is reset and the list refreshed either way, so
     * lesson counts are reloaded.
     */
    private void afterRecord(boolean result) {
        resetKeyword();
        listAdapter.refresh();
    }

    private void onGroupRecordClick(SUser user, View v) {
        ClickTracker.onClick(v);
        // Does the same as onRecordClick, but is started from the row menu instead of the row's
        // button.
        LessonAddHelper.showAddDialog(getContext2(), user.userId, (result) -> afterGroupRecord(result));
    }

    /**
     * Same follow-up as afterRecord: the keyword is reset and the list refreshed whatever the
     * result.
     */
    private void afterGroupRecord(boolean result) {
        resetKeyword();
        listAdapter.refresh();
    }
}

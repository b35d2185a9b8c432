/*
 * Shows a paged, pull-to-refresh list of an institution's users for management and lets the
 * signed-in user act on them one at a time or in batches. requestPage and loadSearchPage pick one
 * of several banner-service queries from manageType, campus-account state, headTeacherMode and
 * campusQueryMode. Each successful page stores activated, unactivated and total counts that the
 * header and the row numbers use. toggleEditMode shows checkboxes and a bottom bar, and the rows
 * picked then live in selectedItems until a batch validity, course or delete action uses them.
 * bindCell recomputes the permission checks and column visibility for every row, so visibility
 * always follows the latest bind.
 */
package com.quanevan.tyty.inst.nonfinance.stumanage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.RelationResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.user.model.CreateSubjectUserArgu;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.nonfinance.grouplist.NFGroupListActivityNew;
import com.quanevan.tyty.inst.ui.dialog.AssignClassDialog;
import com.quanevan.tyty.inst.ui.group.GroupManagerHelper;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.AddStaffToInstActivity;
import com.quanevan.tyty.inst.ui.manage.AddStudentToInstActivity;
import com.quanevan.tyty.inst.ui.manage.ManagePermissions;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import com.quanevan.tyty.inst.ui.manage.eManageType;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookShareToFriend;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import callback.ValueCallback2;

import app.dialog2.AddSubjectDialog;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.prize.dialog.GivePointDialog;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.ClickThrottle;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import app.device.SizeUtils;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.validity.ValidityDialog;
import wrongbook.share.FailItemListDialog;
import userlist.UserDetailHolder;
import review.EventCodes;
import tracking.ClickTracker;
import callback.MoveOutCallback;
import listener.GroupJoinListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements MoveOutCallback so that AssignClassDialog can report a class move back through
 * onMoveOut, which then reloads this list.
 */
public class ManageUserListView extends PullListPage<SUser> implements MoveOutCallback {

    // ==================== Fields ====================

    // --- UI Components ---
    private ViewGroup bottomLayout;
    /**
     * Row of count labels above the list; it is hidden in search mode and while editMode is on.
     */
    private ViewGroup textNumberLayout;
    /**
     * Search box owned by the host; this view only reads it, through isSearchInputEmpty, to decide
     * whether anything should be loaded.
     */
    private EditText searchEdit;
    private TextView userView;
    /**
     * Opens the validity status menu. It is found in bindHeaderViews, which must run before
     * onRootViewReady sets its listener.
     */
    private CustomPullDownButton statusButton;
    /**
     * Header column whose visibility bindHeaderViews, toggleEditMode and every bindCell call all
     * set; the last one to run wins.
     */
    private TextView validDateView;
    private TextView operatorView;
    /**
     * Subject filter button; it is made visible only for a campus account managing members, and
     * its menu sets campusInstId.
     */
    private CustomPullDownButton subjectButton;
    private TextView lessonPeriodView;
    private TextView setValidView;
    private TextView expandClassView;
    private TextView deleteUsersView;
    private TextView showInUseView;
    private TextView showInactiveView;
    private TextView inUseNumberView;
    private TextView inactiveNumberView;
    /**
     * Counter label passed in by the host on each toggleEditMode call; it stays null until the
     * first toggle, and updateSelectedCount skips it while null.
     */
    private TextView selectedCountView;

    // --- State: counts and selections ---
    private boolean editMode = false;
    /**
     * Written by every successful page response, together with the two counts below, and shown by
     * updateCountViews.
     */
    private int activatedCount;
    private int unactivatedCount;
    /**
     * Total reported by the last successful page; bindCell numbers rows down from it.
     */
    private int totalCount;
    /**
     * Rows picked in edit mode or by a single-user menu action. Created in onRootViewReady, so
     * bindCell and onItemSelected rely on that having run; entries are matched by userId.
     */
    private ArrayList<SelectedUser> selectedItems;

    // --- State: user identity and mode ---
    private String groupId;
    /**
     * Set from the chosen user's getID() by the view-users menu item; together with
     * campusQueryMode it sends loads to getAssistantUsers.
     */
    private String selectedInstId;
    private eManageType manageType;
    /**
     * Role filter sent to the employee and default loaders; switchToUserMode sets it to null so
     * those queries carry no role.
     */
    private eGroupRole currentGroupRole;
    /**
     * Copy of currentGroupRole taken just before switching to user mode, put back by
     * switchToEmployeeMode.
     */
    private eGroupRole defaultGroupRole;
    /**
     * True after switchToUserMode and false after switchToEmployeeMode; loaders check it together
     * with selectedInstId.
     */
    private Boolean campusQueryMode = false;

    // --- State: filters ---
    private String queryActiveType = eQueryActiveType.all.toString();
    /**
     * Subject instId filter for campus member queries; the empty string means all subjects, both
     * in the loaders and in the menu's preselection.
     */
    private String campusInstId = "";
    /**
     * Receives roleIndex when the view-users item switches into user mode.
     */
    private int selectedRoleIndex;
    private int roleIndex;
    /**
     * Labels of the status menu, in menu order; indexOfFilter searches this same array, so menu
     * position and preselection stay aligned.
     */
    private String[] validityLabels = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_syz_shi), SkinUtils.getString(R.string.button_yzndq), SkinUtils.getString(R.string.button_ygq), SkinUtils.getString(R.string.button_wjh)};
    private String[] validityLabelsShort = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_ygq), SkinUtils.getString(R.string.button_wjh)};
    private String[] roleFilterLabels = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_gly), SkinUtils.getString(R.string.button_role_jiaowu), SkinUtils.getString(R.string.button_fgly), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan), SkinUtils.getString(R.string.button_x_shou)};
    private String[] memberFilterLabels = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_l_shi), SkinUtils.getString(R.string.button_x_yuan), SkinUtils.getString(R.string.button_x_shou)};
    private TextView classView;
    /**
     * Read once, when the view is built, from the session profile role. In member loads it selects
     * getHeadTeacherUsersByType, and when not in search mode it swaps in a different empty state.
     */
    private Boolean headTeacherMode = AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher;
    /**
     * Set true whenever a getAssistantUsers response arrives, success or not, and cleared by
     * switchToEmployeeMode; the host reads it through getPendingRefresh.
     */
    private Boolean pendingRefresh = false;

    // --- Callbacks and helpers ---
    private TitleCallback titleCallback;
    /**
     * Created on the first onMoveOut and reused after that.
     */
    private GroupManagerHelper groupManagerHelper;

    // ==================== Nested Types ====================

    public interface TitleCallback {
        void setTitle(String title);
    }

    /**
     * position is the adapter index when the user was selected. Server results are written back
     * into user, not located by position.
     */
    public static class SelectedUser {
        public int position;
        public SUser user;

        public SelectedUser(int pos, SUser user) {
            this.position = pos;
            this.user = user;
        }
    }

    // ==================== Constructor ====================

    public ManageUserListView(BaseActivity activity, String groupId, eManageType manageType, TitleCallback titleCallback, boolean hasMore, EditText searchEdit) {
        super(activity, R.layout.subview_manage_user_new_nf_2);
        this.groupId = groupId;
        this.manageType = manageType;
        this.titleCallback = titleCallback;
        this.hasMore = hasMore;
        this.searchEdit = searchEdit;
    }

    // ==================== Lifecycle ====================

    @Override
    protected void onRootViewReady() {
        bindHeaderViews();

        // setup list view
        initListView(R.id.manager_user_listview, 20);
        listView.setDividerHeight(0);
        listView.setDivider(SizeUtils.scaleWidth(getHostActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port)), ContextCompat.getColor(getHostActivity(), R.color.ls_color_grayish));

        textNumberLayout = (ViewGroup) findView(R.id.ll_text_number);
        // In search mode the empty state shows a no-result message and the count row is hidden.
        // Otherwise a no-data message is shown and the list is refreshed in place.
        if (hasMore) {
            listAdapter.showEmptyStateWithIconAndSize(R.drawable.ls_default_teaching_material_icon, R.string.message_no_result, SkinUtils.getColor(R.color.ls_color_white), true);
            textNumberLayout.setVisibility(View.GONE);
            setPullToRefreshEnabled(false);
        } else {
            listAdapter.showEmptyStateWithIconAndSize(R.drawable.ls_default_teaching_material_icon, R.string.description_no_data, SkinUtils.getColor(R.color.ls_color_white), true);
            listAdapter.refreshKeepPosition();
        }

        // Must exist before the first bindCell, which looks up every row's userId in this list.
        selectedItems = new ArrayList<>();

        // setup bottom layout
        bottomLayout = (ViewGroup) findView(R.id.manager_user_bottom);
        expandClassView = (TextView) findView(R.id.manager_expand_class);
        setValidView = (TextView) findView(R.id.manager_set_valid);
        deleteUsersView = (TextView) findView(R.id.manager_delete_users);

        setTextRes(deleteUsersView, R.string.button_scyh);
        setTextRes(expandClassView, R.string.message_append_course);
        setTextRes(setValidView, R.string.button_szyxq);

        showInUseView = (TextView) findView(R.id.manager_show_in_use);
        showInactiveView = (TextView) findView(R.id.manager_show_inactive);
        inUseNumberView = (TextView) findView(R.id.manager_show_in_use_number);
        inactiveNumberView = (TextView) findView(R.id.manager_show_inactive_number);

        classView = (TextView) findView(R.id.tv_class);
        setViewWeight(classView, ViewStyleHelper.getDialogRatio());
        // Campus accounts and the special subject model have no class column; bindCell hides it
        // again for the same conditions.
        if (AppBootstrap.userSession.isCampusAccount() || SubjectModelConfig.isSpecialSubject()) {
            classView.setVisibility(View.GONE);
        }

        // set listeners
        setValidView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showValidityDialog(true);
        });
        expandClassView.setOnClickListener(this::onBatchAssignClick);
        deleteUsersView.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            // Bottom-bar delete passes showConflict true: failures are listed in
            // FailItemListDialog, and the selection is kept while the confirm dialog is dismissed.
            confirmDeleteUsers(true, AppBootstrap.appRuntime.quitClassReason);
        });

        statusButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // In search mode with an empty search box, the status filter does nothing, because no
            // list is loaded to filter.
            if (isSearchInputEmpty()) {
                return;
            }
            showStatusFilterMenu(v);
        });
        subjectButton.setOnClickListener(this::onSubjectButtonClick);
        // For head teachers outside search mode this replaces the empty state set above with one
        // that has a button; campus accounts pass 0 for the content text.
        if (headTeacherMode && !hasMore) {
            listAdapter.showEmptyStateWithButton(DefaultIconRes.getDefaultIconRes(101), R.string.nodata_message_header_no_user_yet, AppBootstrap.userSession.isCampusAccount() ? 0 : R.string.nodata_message_content_no_user_yet, SkinUtils.getColor(R.color.ls_color_white), true, R.string.nodata_message_content_add_stx);
        }

        // 注册活动结果回调
        addPendingTask(161, this::onActionResult);
    }

    @Override
    public void release2() {
        super.release2();
        if (listAdapter != null) {
            listAdapter.onReady();
            listAdapter = null;
        }
    }

    // ==================== List Overrides ====================

    @Override
    public void bindCell(final int position, View view, final SUser value) {
        if (view.getTag() instanceof UserDetailHolder) {
            final UserDetailHolder holder = (UserDetailHolder) view.getTag();

            // 查找选中用户
            SUser checkedUser = null;
            for (SelectedUser item : selectedItems) {
                if (item.user.userId.equals(value.userId)) {
                    checkedUser = item.user;
                    break;
                }
            }
            value.isSelected = checkedUser != null;

            holder.hnTagView.setVisibility(value.isAudition() ? View.VISIBLE : View.GONE);
            // Rows count down from the total. For example, totalCount 50 gives position 0 the
            // label "50" and position 49 the label "1".
            holder.positionView.setText(totalCount - position + "");
            holder.bindUser(value);
            holder.bindStatus(value);

            // 路径1：非编辑模式 → 恢复显示，允许编辑
            if (!editMode) {
                // A row passes if any one of the five permission checks is true. Every listener is
                // set to null on both paths because the holder's view may still carry listeners
                // bound for an earlier row.
                if (!canEditUser(value) && !canManageUser(value) && !canDeleteUser(value) && !canAssignUser(value) && !canEditStudentUser(value)) {
                    holder.moreLayout.setOnClickListener(null);
                    holder.assignLayout.setOnClickListener(null);
                    holder.buyView.setOnClickListener(null);
                    holder.rewardLayout.setOnClickListener(null);
                    holder.shareLayout.setOnClickListener(null);
                    holder.nickLayout.setOnClickListener(null);
                    ViewStyleHelper.setViewEnabled(holder.moreLayout, false);
                    holder.optionLayout.setVisibility(View.GONE);
                } else {
                    // Each listener captures this row's value and position, so every rebind has to
                    // set it again.
                    holder.moreLayout.setOnClickListener(v -> {
                        ClickTracker.onClick(v);

                        showUserActionMenu(value, position, holder);
                    });

                    holder.assignLayout.setOnClickListener(v -> onShowGroupsClick(value, v));

                    holder.buyView.setOnClickListener(v -> onToggleUserActivation(value, v));

                    holder.rewardLayout.setOnClickListener(v -> onSendPointsClick(value, v));

                    holder.shareLayout.setOnClickListener(v -> onShareMaterialClick(value, v));

                    holder.nickLayout.setOnClickListener(v -> onEditNicknameClick(value, position, v));

                    ViewStyleHelper.setViewEnabled(holder.moreLayout, true);
                    holder.optionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // 路径2：编辑模式 → 禁用点击
                holder.moreLayout.setOnClickListener(null);
                holder.assignLayout.setOnClickListener(null);
                holder.buyView.setOnClickListener(null);
                holder.rewardLayout.setOnClickListener(null);
                holder.shareLayout.setOnClickListener(null);
                holder.nickLayout.setOnClickListener(null);

                ViewStyleHelper.setViewEnabled(holder.moreLayout, false);
                holder.optionLayout.setVisibility(View.GONE);
            }

            // 共享按钮
            boolean enableShare = SubjectModelRegistry.isShareBooksEnabledStrict() && AppBootstrap.userSession.isTeacher() && AppBootstrap.subjectModelConfig.hasShareToOther && !value.userId.equals(AppBootstrap.userSession.profile.userId);
            holder.shareLayout.setVisibility(enableShare && !value.isSaler() ? View.VISIBLE : View.GONE);

            // checkbox
            boolean s = !AppBootstrap.userSession.isCurrentUser(value.userId) && !value.isSupperAdmin() && editMode && (canEditUser(value) || canManageUser(value) || canDeleteUser(value) || canAssignUser(value)) && !value.isSampleStudentOrTeacher();
            holder.checkBoxBackground.setVisibility(s ? View.VISIBLE : View.GONE);

            holder.positionView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);

            if (!AppBootstrap.userSession.isCampusAccount()) {
                // The lines layout appears only when the option layout is gone. The header
                // validity column copies it, so the header reflects whichever row was bound last.
                holder.linesLayout.setVisibility(holder.optionLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                validDateView.setVisibility(holder.linesLayout.getVisibility());
            } else {
                holder.linesLayout.setVisibility(View.GONE);
                validDateView.setVisibility(View.GONE);
            }

            operatorView.setVisibility(holder.optionLayout.getVisibility());
            // emptyContainer is the header found in bindHeaderViews; it is laid out again because
            // the header column visibility may just have changed.
            emptyContainer.requestLayout();

            if (AppBootstrap.userSession.isCampusAccount() && eManageType.member.equals(manageType)) {
                holder.courseView.setVisibility(View.VISIBLE);
            } else {
                holder.courseView.setVisibility(View.GONE);
            }

            // Period info is hidden for employees, and for campus or special-subject sessions; in
            // any other case its visibility is not changed here.
            if (eManageType.employee.equals(manageType)) {
                holder.periodLayout.setVisibility(View.GONE);
            } else if (AppBootstrap.userSession.isCampusAccount() || SubjectModelConfig.isSpecialSubject()) {
                holder.periodLayout.setVisibility(View.GONE);
            }

            holder.assignLayout.setVisibility(ManagePermissions.canShowCourseMenu(value) ? View.VISIBLE : View.GONE);
            // The add-lesson button needs the add-lesson permission and a member who is not in
            // audition.
            holder.buyView.setVisibility(Permissions.canAddLesson() && value.isMember() && !value.isAudition() ? View.VISIBLE : View.GONE);

            // 是校区的账号不显示新课和课次
            if (AppBootstrap.userSession.isCampusAccount() || SubjectModelConfig.isSpecialSubject()) {
                holder.classLayout.setVisibility(View.GONE);
                classView.setVisibility(View.GONE);
            }

            // Teaching options appear only when the session asks for them outside the special
            // subject model. Otherwise the manager options appear, and under the special subject
            // model assign and buy are also hidden.
            if (AppBootstrap.userSession.showTeachOptions() && !SubjectModelConfig.isSpecialSubject()) {
                holder.teachOptionLayout.setVisibility(View.VISIBLE);
                holder.managerOptionLayout.setVisibility(View.GONE);
            } else {
                holder.teachOptionLayout.setVisibility(View.GONE);
                holder.managerOptionLayout.setVisibility(View.VISIBLE);

                if (SubjectModelConfig.isSpecialSubject()) {
                    holder.assignLayout.setVisibility(View.GONE);
                    holder.buyLayout.setVisibility(View.GONE);

                    holder.moreLayout.setVisibility(View.VISIBLE);
                }
            }

            // A user already in groups opens the class-assignment dialog. Anyone else is handled
            // as a plain row tap through onItemSelected.
            if (value.getGroupsSize() > 0) {
                holder.classLayout.setOnClickListener(v -> onGroupsClick(value, v));
            } else {
                holder.classLayout.setOnClickListener(v -> onItemSelectClick(position, value, v));
            }
        }
    }

    @Override
    public void setCellVisible(View view, boolean onlyPaint) {
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setSelectable(onlyPaint);
        }
    }

    @Override
    public boolean onItemSelected(int pos, SUser value) {
        if (editMode) {
            if (AppBootstrap.userSession.isCurrentUser(value.userId) || value.isSupperAdmin() || (!canEditUser(value) && !canManageUser(value) && !canDeleteUser(value) && !canAssignUser(value)) || value.isSampleStudentOrTeacher()) {
                return false;
            }

            toggleSelection(pos, value);
            listAdapter.notifyDataChanged();
            updateSelectedCount();
        } else {
            // Outside edit mode the tap builds a ShowUserInfoAction for the row, with its enabled
            // state taken from whether this is a campus account.
            ShowUserInfoAction showUserInfoAction = ShowUserInfoAction.of(getHostActivity(), value);
            showUserInfoAction.applyEnabled(AppBootstrap.userSession.isCampusAccount());
            showUserInfoAction.setPosition(1);
        }

        return false;
    }

    @Override
    public void onStop() {
        // Refreshes in place on stop; listAdapter must still be set, which is no longer true once
        // release2 has run.
        super.onStop();
        listAdapter.refreshKeepPosition();
    }

    @Override
    public Class<?> getCellClass() {
        return UserDetailHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        UserDetailHolder holder = new UserDetailHolder();
        View view = holder.createView(getLayoutInflater2(), parent);
        return view;
    }

    // ==================== GroupAssignListener ====================

    @Override
    public void onMoveOut(final SUser value, GroupsInfo.GroupsDTO groups, final GroupJoinListener groupJoinListener) {
        if (groupManagerHelper == null) {
            groupManagerHelper = new GroupManagerHelper(getHostActivity());
        }

        groupManagerHelper.joinGroup(value, groups, new GroupJoinListener() {

            @Override
            public void onJoinSuccess(SUser u, GroupsInfo.GroupsDTO g) {
                listAdapter.refreshKeepPosition();
                if (groupJoinListener != null) {
                    groupJoinListener.onJoinSuccess(u, g);
                }
            }
        });
    }

    // ==================== Loading ====================

    @Override
    protected void requestPage(int start, int count, ListCallback listener) {
        // With an empty search box in search mode, an empty page is delivered at once and no
        // request is sent.
        if (isSearchInputEmpty()) {
            listener.onDataLoaded(new ArrayList<>(), null);
            return;
        }

        // Routing: employee goes to loadEmployeeList with currentGroupRole. Member goes to
        // loadInstMembers with campusInstId for campus accounts, else to loadMemberList with
        // groupMember. Any other type uses loadMemberList with currentGroupRole. The search text
        // here is empty.
        if (eManageType.employee.equals(manageType)) {
            loadEmployeeList(start, count, "", queryActiveType, currentGroupRole, listener);
        } else if (eManageType.member.equals(manageType)) {
            if (AppBootstrap.userSession.isCampusAccount()) {
                loadInstMembers(start, count, "", queryActiveType, campusInstId, listener);
            } else {
                loadMemberList(start, count, "", queryActiveType, null, eGroupRole.groupMember, listener);
            }
        } else {
            loadMemberList(start, count, "", queryActiveType, null, currentGroupRole, listener);
        }
    }

    @Override
    protected void loadSearchPage(String name, int start, int count, ListCallback listener) {
        // Uses the same routing as requestPage but passes the typed name, and does not check for
        // an empty search box.
        if (eManageType.employee.equals(manageType)) {
            loadEmployeeList(start, count, name, queryActiveType, currentGroupRole, listener);
        } else if (eManageType.member.equals(manageType)) {
            if (AppBootstrap.userSession.isCampusAccount()) {
                loadInstMembers(start, count, name, queryActiveType, campusInstId, listener);
            } else {
                loadMemberList(start, count, name, queryActiveType, null, eGroupRole.groupMember, listener);
            }
        } else {
            loadMemberList(start, count, name, queryActiveType, null, currentGroupRole, listener);
        }
    }

    // ==================== Public Methods ====================

    public boolean toggleEditMode(TextView numberView) {
        // Flips the mode and shows or hides the bottom bar, validity column and actions to match.
        // The course button is shown only for members whose campus has more than one subject;
        // otherwise its visibility is left alone.
        editMode = !editMode;

        textNumberLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);

        bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);

        validDateView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        setValidView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (manageType == eManageType.member && AppBootstrap.userSession.profile.getCurrentCampusSubject() != null && AppBootstrap.userSession.profile.getCurrentCampusSubject().size() > 1) {
            expandClassView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
        deleteUsersView.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // Leaving edit mode drops the selection. Entering it keeps whatever is already selected.
        if (!editMode) {
            selectedItems.clear();
        }
        listAdapter.notifyDataChanged();
        // The counter view is taken from the caller on each toggle, so the count is written to the
        // latest view passed in.
        selectedCountView = numberView;
        updateSelectedCount();

        return editMode;
    }

    public void switchToEmployeeMode() {
        // Undoes switchToUserMode: campus query off, pendingRefresh cleared, saved role restored,
        // employee title set, and the list reloaded from its first page.
        campusQueryMode = pendingRefresh = false;
        currentGroupRole = defaultGroupRole;
        if (titleCallback != null) {
            titleCallback.setTitle(SkinUtils.getString(R.string.title_yggl));
        }
        listAdapter.resetAndLoad();
    }

    public Boolean getPendingRefresh() {
        return pendingRefresh;
    }

    @Override
    public void onSearch(String name) {
        // The selection is cleared before searching, because the selected users belong to the
        // result set that is about to be replaced.
        selectedItems.clear();
        listAdapter.notifyDataChanged();
        super.onSearch(name);
    }

    protected void openAddUserPage() {  //添加用户

        // Members open the add-student page; every other manage type opens the add-staff page.
        if (manageType == eManageType.member) {
            AddStudentToInstActivity.Companion.start(getHostActivity());
        } else {
            AddStaffToInstActivity.Companion.launch(getHostActivity());
        }
    }

    // ==================== Private Methods ====================

    // --- Click Handlers ---
    private void onEditNicknameClick(SUser value, int position, View v) {
        ClickTracker.onClick(v);

        showNicknameDialog(value, position);
    }


    private void onItemSelectClick(int position, SUser value, View v) {
        ClickTracker.onClick(v);

        onItemSelected(position, value);
    }

    private void onShowGroupsClick(SUser value, View v) {
        ClickTracker.onClick(v);

        openGroupList(value);
    }

    private void onGroupsClick(SUser value, View v) {
        ClickTracker.onClick(v);

        showAssignClassDialog(v, value);
    }

    private void onSendPointsClick(SUser value, View v) {
        ClickTracker.onClick(v);

        sendPointsToStudent(value);
    }

    private void onSubjectButtonClick(View v) {
        ClickTracker.onClick(v);
        if (isSearchInputEmpty()) {
            return;
        }
        showSubjectFilterMenu(v);
    }

    private void onBatchAssignClick(View v) {
        ClickTracker.onClick(v);

        showBatchAssignCourse();
    }

    private void onShareMaterialClick(SUser value, View v) {
        ClickTracker.onClick(v);

        shareBookToFriend(value);
    }

    /**
     * Any result reloads in place. Only the exact String "addSuccess" also scrolls the list back
     * to its first row.
     */
    private void onActionResult(int requestCode, Object data) {
        listAdapter.refreshKeepPosition();

        if (data != null && data instanceof String && TextUtils.equals((String) data, "addSuccess")) {
            // 跳转到第一页
            listView.getRefreshableView().setSelection(0);
        }
    }

    private void onToggleUserActivation(final SUser value, View v) {
        ClickTracker.onClick(v);
        // Opens the add-lesson dialog for this user; when it reports back, refreshAfterAction
        // hides loading and refreshes.
        LessonAddHelper.showAddDialog(getHostActivity(), value.userId, needRefresh -> refreshAfterAction(needRefresh));
    }

    /**
     * Hides the loading indicator that onBatchAddCourse showed, and reloads only if ErrorHandler
     * reports success.
     */
    private void onBatchAddResult(ServiceResponse s, Exception e) {
        hideLoading();
        if (ErrorHandler.handleResponse(getHostActivity(), s, e, SkinUtils.getString(R.string.title_batch_add_course), true, true)) {
            listAdapter.refreshKeepPosition();
        }
    }

    /**
     * AddSubjectDialog calls this with the built argument; showLoading here is paired with
     * hideLoading in onBatchAddResult.
     */
    private void onBatchAddCourse(CreateSubjectUserArgu arg) {
        showLoading();
        ServiceRegistry.userService.createSubjectUser(arg, (s, e) -> onBatchAddResult(s, e));
    }

    // --- Filter Menu ---
    private void showStatusFilterMenu(final View anchorView) {
        final SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < validityLabels.length; i++) {
            final int position = i;
            menuBuilder.addItem(validityLabels[i], v -> {
                ClickTracker.onClick(v);
                queryActiveType = AppUtils.toQueryActiveType(validityLabels[position]);
                listAdapter.resetAndLoad();
                ((CustomPullDownButton) v).setButtonStatus(false);
            });
        }

        // Resets the anchor button's pressed state when the menu closes without a choice.
        menuBuilder.setDismissListener(() -> ((CustomPullDownButton) anchorView).setButtonStatus(false));

        int selectIndex = indexOfFilter(AppUtils.queryActiveTypeLabel(queryActiveType));
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setTitleRes(230);
        menuBuilder.setActivityAndAnchor(getHostActivity(), anchorView);
        menuBuilder.buildWithOffset(selectIndex);
        ((CustomPullDownButton) anchorView).setButtonStatus(true);
    }

    /**
     * Item 0 is "all", which clears campusInstId, and item i+1 is subject i. Choosing a subject
     * stores its instId and reloads from the first page.
     */
    private void showSubjectFilterMenu(final View anchorView) {
        final List<SSubject> subjects = AppBootstrap.userSession.profile.getSubjects();

        final SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();

        // 添加"全部"选项
        menuBuilder.addItem(SkinUtils.getString(R.string.button_q_bu), v -> {
            ClickTracker.onClick(v);
            campusInstId = "";
            listAdapter.resetAndLoad();
            ((CustomPullDownButton) v).setButtonStatus(false);
        });

        // 添加科目列表
        for (int i = 0; i < subjects.size(); i++) {
            final int index = i;
            menuBuilder.addItem(subjects.get(i).courseName, v -> {
                ClickTracker.onClick(v);
                campusInstId = subjects.get(index).instId;
                listAdapter.resetAndLoad();
                ((CustomPullDownButton) v).setButtonStatus(false);
            });
        }

        menuBuilder.setDismissListener(() -> ((CustomPullDownButton) anchorView).setButtonStatus(false));

        // Preselects the item for the current filter. An empty campusInstId gives 0; a match at
        // subject 2 gives 3; no match also stays at 0.
        int selectIndex = 0;
        for (int i = 0; i < subjects.size() && !TextUtils.isEmpty(campusInstId); i++) {
            if (TextUtils.equals(subjects.get(i).instId, campusInstId)) {
                selectIndex = i + 1;
                break;
            }
        }
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setTitleRes(230);
        menuBuilder.setActivityAndAnchor(getHostActivity(), anchorView);
        menuBuilder.buildWithOffset(selectIndex);
        ((CustomPullDownButton) anchorView).setButtonStatus(true);
    }

    // --- Loading Helpers ---
    private void loadMemberList(int skip, int limit, String search, String filter, String campusId, eGroupRole role, final ListCallback listener) {
        // Head teachers use getHeadTeacherUsersByType. Otherwise campus query mode with a chosen
        // instId uses getAssistantUsers, and everything else uses getUsersFull.
        if (headTeacherMode) {
            ServiceRegistry.bannerService.getHeadTeacherUsersByType(groupId, eGroupQueryType.groupMember, skip, limit, search, filter, campusId, role, eUserType.TYPE_BOTH.mType, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse s, Exception e) {
                    // On success the counts are stored and shown before the page is handed on. On
                    // failure the adapter gets null users and a ServiceResult built from the
                    // response and the error.
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), s, e, SkinUtils.getString(R.string.description_hqyh))) {
                        activatedCount = s.activated;
                        unactivatedCount = s.unactivated;
                        totalCount = s.getTotal();
                        updateCountViews();

                        listener.onDataLoaded(s.users, null);
                    } else {
                        listener.onDataLoaded(null, new ServiceResult(s, e));
                    }
                }
            });
        } else {
            if (campusQueryMode && selectedInstId != null) {
                ServiceRegistry.bannerService.getAssistantUsers(groupId, selectedInstId, skip, limit, search, filter, campusId, role, new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onResult(UserListResponse s, Exception e) {
                        // Set before the error check, so the host sees a pending refresh even when
                        // this assistant query fails.
                        pendingRefresh = true;
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), s, e, SkinUtils.getString(R.string.description_hqyh))) {
                            activatedCount = s.activated;
                            unactivatedCount = s.unactivated;
                            totalCount = s.getTotal();
                            updateCountViews();

                            listener.onDataLoaded(s.users, null);
                        } else {
                            listener.onDataLoaded(null, new ServiceResult(s, e));
                        }
                    }
                });
            } else {
                ServiceRegistry.bannerService.getUsersFull(groupId, eGroupQueryType.groupMember, skip, limit, search, filter, campusId, false, role, eUserType.TYPE_BOTH.mType, new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onResult(UserListResponse s, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), s, e, SkinUtils.getString(R.string.description_hqyh))) {
                            activatedCount = s.activated;
                            unactivatedCount = s.unactivated;
                            totalCount = s.getTotal();
                            updateCountViews();

                            listener.onDataLoaded(s.users, null);
                        } else {
                            listener.onDataLoaded(null, new ServiceResult(s, e));
                        }
                    }
                });
            }
        }
    }

    /**
     * Campus query mode with a chosen instId lists that user's assistants with no campus filter;
     * otherwise non-student users are listed with the role filter.
     */
    private void loadEmployeeList(int skip, int limit, String search, String filter, eGroupRole role, final ListCallback listener) {
        if (campusQueryMode && selectedInstId != null) {
            ServiceRegistry.bannerService.getAssistantUsers(groupId, selectedInstId, skip, limit, search, filter, null, role, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse s, Exception e) {
                    pendingRefresh = true;
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), s, e, SkinUtils.getString(R.string.description_hqyh))) {
                        activatedCount = s.activated;
                        unactivatedCount = s.unactivated;
                        totalCount = s.getTotal();
                        updateCountViews();

                        listener.onDataLoaded(s.users, null);
                    } else {
                        listener.onDataLoaded(null, new ServiceResult(s, e));
                    }
                }
            });
        } else {
            ServiceRegistry.bannerService.getNoStudentUsersAnyType(groupId, skip, limit, search, filter, role, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse s, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), s, e, SkinUtils.getString(R.string.description_hqyh))) {
                        activatedCount = s.activated;
                        unactivatedCount = s.unactivated;
                        totalCount = s.getTotal();
                        updateCountViews();

                        listener.onDataLoaded(s.users, null);
                    } else {
                        listener.onDataLoaded(null, new ServiceResult(s, e));
                    }
                }
            });
        }
    }

    private void loadInstMembers(int skip, int limit, String search, String filter, String campusId, final ListCallback listener) {
        // getSalesStudents takes its arguments in a different order from the other loaders:
        // filter, campusId, search, then skip and limit.
        ServiceRegistry.bannerService.getSalesStudents(filter, campusId, search, skip, limit, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse s, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), s, e, SkinUtils.getString(R.string.description_hqyh))) {
                    activatedCount = s.activated;
                    unactivatedCount = s.unactivated;
                    totalCount = s.getTotal();
                    updateCountViews();

                    listener.onDataLoaded(s.users, null);
                } else {
                    listener.onDataLoaded(null, new ServiceResult(s, e));
                }
            }
        });
    }

    // --- UI Updates ---
    private void updateSelectedCount() {
        // Skips the update until a counter view has been passed in through toggleEditMode.
        if (selectedCountView != null && selectedItems != null) {
            selectedCountView.setText(SkinUtils.getString(R.string.title_yxxyuan) + "(" + selectedItems.size() + ")");
        }
    }

    /**
     * Label texts are set again on each update, together with the two counts from the latest page.
     */
    private void updateCountViews() {
        showInUseView.setText(SkinUtils.getString(R.string.button_yjh));
        showInactiveView.setText(SkinUtils.getString(R.string.button_wjh));
        inUseNumberView.setText("" + activatedCount);
        inactiveNumberView.setText("" + unactivatedCount);
    }

    /**
     * Called after the add-lesson dialog finishes; it hides loading and refreshes in place.
     */
    private void refreshAfterAction(boolean needRefresh) {
        hideLoading();
        listAdapter.refreshKeepPosition();
    }

    private void switchToUserMode() {
        // Sets the flag that, with selectedInstId, sends loads to getAssistantUsers. The role
        // filter is removed, the keyword is cleared so the new list starts unfiltered, and the
        // list reloads from its first page.
        campusQueryMode = true;
        currentGroupRole = null;
        clearKeyword();
        if (titleCallback != null) {
            titleCallback.setTitle(SkinUtils.getString(R.string.title_yhgl));
        }
        listAdapter.resetAndLoad();
    }

    // --- Other Helpers ---
    private void bindHeaderViews() {
        // emptyContainer is set to the header here, and bindCell later calls requestLayout on it.
        emptyContainer = (ViewGroup) findView(R.id.manager_user_header);

        setEmptyViewVisible(false);

        float rowR = ViewStyleHelper.getRowRatio();

        userView = (TextView) findView(R.id.manage_user_user);
        setViewWeight(userView, rowR);
        userView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0, 0);
        setTextRes(userView, R.string.button_xyxx);

        statusButton = (CustomPullDownButton) findView(R.id.start_status_container);
        setViewWeight(statusButton, ViewStyleHelper.getIconRatio());
        statusButton.setButtonText(SkinUtils.getString(R.string.description_z_tai));

        validDateView = (TextView) findView(R.id.valid_date_user);
        setViewWeight(validDateView, ViewStyleHelper.getDefaultRatio());
        setTextRes(validDateView, R.string.description_jzrq);

        operatorView = (TextView) findView(R.id.manage_user_operator);
        setViewWeight(operatorView, ViewStyleHelper.getSubjectRatio());
        setTextRes(operatorView, R.string.description_c_zuo_cao);

        subjectButton = (CustomPullDownButton) findView(R.id.subject_user_container);
        subjectButton.setButtonText(SkinUtils.getString(R.string.button_x_ke));
        // Only a campus account in member mode gets the subject filter, enabled when the session
        // allows subject filtering, and in that case the operator column is hidden.
        if (AppBootstrap.userSession.isCampusAccount() && eManageType.member.equals(manageType)) {
            subjectButton.setVisibility(View.VISIBLE);
            subjectButton.setButtonEnabled(AppBootstrap.userSession.canFilterSubject());
            setViewWeight(subjectButton, ViewStyleHelper.getCaptionRatio());
            operatorView.setVisibility(View.GONE);
        }

        lessonPeriodView = (TextView) findView(R.id.tv_lesson_period);
        setViewWeight(lessonPeriodView, ViewStyleHelper.getTextRatio());
        lessonPeriodView.setText(SkinUtils.getString(R.string.title_ksallandremaining));

        if (eManageType.employee.equals(manageType)) {
            lessonPeriodView.setVisibility(View.GONE);
        } else if (AppBootstrap.userSession.isCampusAccount() || SubjectModelConfig.isSpecialSubject()) {//是校区的时候不显示新课和课次
            lessonPeriodView.setVisibility(View.GONE);
        }

        // The validity column starts hidden; toggleEditMode and bindCell change it later.
        validDateView.setVisibility(View.GONE);
    }

    /**
     * Needs the edit right. canOperate is checked first, so it returns true even for a super
     * admin; otherwise super admins are refused and the listed roles pass. A user in none of the
     * listed roles returns false.
     */
    private boolean canEditUser(SUser user) {
        if (AppBootstrap.userSession.hasUserEditRight()) {
            if (AppBootstrap.userSession.canOperate(user)) {
                return true;
            } else if (user.isSupperAdmin()) {
                return false;
            } else if (user.isAdmin()) {
                return true;
            } else if (user.isGroupEducator()) {
                return true;
            } else if (user.isGroupHeadTeacher()) {
                return true;
            } else if (user.isOnlyTeacher()) {
                return true;
            } else if (user.isMember()) {
                return true;
            } else if (user.isTrial()) {
                return true;
            } else if (user.isSaler()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For a teacher session only members pass; every other role, and every non-teacher session,
     * returns false.
     */
    private boolean canEditStudentUser(SUser user) {
        if (AppBootstrap.userSession.isTeacher()) {
            if (user.isOnlyTeacher()) {
                return false;
            } else if (user.isMember()) {
                return true;
            } else if (user.isTrial()) {
                return false;
            } else if (user.isGroupHeadTeacher()) {
                return false;
            } else if (user.isSaler()) {
                return false;
            }
        }
        return false;
    }

    /**
     * Needs the manage right. Unlike canEditUser, the super-admin check comes before canOperate,
     * so a super admin is always refused here.
     */
    private boolean canManageUser(SUser user) {
        if (AppBootstrap.userSession.hasUserManageRight()) {
            if (user.isSupperAdmin()) {
                return false;
            } else if (AppBootstrap.userSession.canOperate(user)) {
                return true;
            } else if (user.isGroupEducator()) {
                return true;
            } else if (user.isAdmin()) {
                return true;
            } else if (user.isGroupHeadTeacher()) {
                return true;
            } else if (user.isOnlyTeacher()) {
                return true;
            } else if (user.isMember()) {
                return true;
            } else if (user.isTrial()) {
                return true;
            } else if (user.isSaler()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs the delete right. Super admins and admins are refused before canOperate is asked;
     * salers pass only through canOperate.
     */
    private boolean canDeleteUser(SUser user) {
        if (AppBootstrap.userSession.hasUserDeleteRight()) {
            if (user.isSupperAdmin()) {
                return false;
            } else if (user.isAdmin()) {
                return false;
            } else if (AppBootstrap.userSession.canOperate(user)) {
                return true;
            } else if (user.isOnlyTeacher()) {
                return true;
            } else if (user.isMember()) {
                return true;
            } else if (user.isTrial()) {
                return true;
            } else if (user.isGroupHeadTeacher()) {
                return true;
            } else if (user.isGroupEducator()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs the assign right and does not consult canOperate; admins and educators are not among
     * the passing roles, so they return false.
     */
    private boolean canAssignUser(SUser user) {
        if (AppBootstrap.userSession.hasUserAssignRight()) {
            if (user.isOnlyTeacher()) {
                return true;
            } else if (user.isMember()) {
                return true;
            } else if (user.isTrial()) {
                return true;
            } else if (user.isGroupHeadTeacher()) {
                return true;
            } else if (user.isSaler()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces any selection with exactly one user, so a single-user menu action can reuse the
     * batch paths.
     */
    private void setSingleSelection(int index, SUser user) {
        selectedItems.clear();
        SelectedUser selectedUser = new SelectedUser(index, user);
        selectedItems.add(selectedUser);
    }

    /**
     * Removes the entry with the same userId if there is one, otherwise adds one with the current
     * position. Selecting the same row twice therefore leaves it unselected.
     */
    private void toggleSelection(int index, SUser user) {
        SelectedUser checkedUser = null;
        for (SelectedUser item : selectedItems) {
            if (item.user.userId.equals(user.userId)) {
                checkedUser = item;
                break;
            }
        }

        if (checkedUser != null) {
            selectedItems.remove(checkedUser);
        } else {
            SelectedUser selectedUser = new SelectedUser(index, user);
            selectedItems.add(selectedUser);
        }
    }

    /**
     * Works only when the view's params are LinearLayout params. A cast failure or null params is
     * caught and printed, and the weight is left unchanged.
     */
    private void setViewWeight(View view, float weight) {
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = weight;
            view.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- Show dialogs & menus ---
    private void showAssignClassDialog(View v, SUser user) {
        // Ignores repeated quick taps so the dialog is not opened twice.
        if (ClickThrottle.isFastClick(v)) {
            return;
        }
        AssignClassDialog dialog = AssignClassDialog.newInstance(user);
        // The dialog reports back through onMoveOut on this view.
        dialog.setCallback(this);
        dialog.show(getHostActivity().getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Needs at least one selected user; the dialog lists the campus subjects other than the
     * current one and calls onBatchAddCourse.
     */
    private void showBatchAssignCourse() {
        if (selectedItems.size() < 1) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        final List<SUser> selectedUsers = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedUsers.add(selectedItems.get(i).user);
        }

        AddSubjectDialog addSubjectDialog = new AddSubjectDialog(getHostActivity(), true, selectedUsers, AppBootstrap.userSession.profile.getCurrentCampusSubjectWithoutCurrentSubject(), this::onBatchAddCourse);
        addSubjectDialog.show();
    }

    /**
     * Needs at least one selection. For one user the dialog opens on that user's current validity,
     * and for several it opens on a general form.
     */
    private void showValidityDialog(boolean showTime) {
        if (selectedItems.size() < 1) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        final ValidityDialog validityDialog = new ValidityDialog(getHostActivity());
        if (selectedItems.size() == 1) {
            validityDialog.showForValidUser(selectedItems.get(0).user, false);
        } else {
            validityDialog.showForSelf(false);
        }

        validityDialog.setListener((choice, mGroupRole, validType, endTime) -> {
            List<String> selectedUserIds = new ArrayList<>();

            for (SelectedUser item : selectedItems) {
                selectedUserIds.add(item.user.userId);
            }

            final SUserTimeArgu timeArgu = new SUserTimeArgu(selectedUserIds);
            final ValidityInfo validityInfo = new ValidityInfo();

            // For one user, ValidityInfo combines the dialog's type and end time with the user's
            // isvalidate flag, giving either an active-day duration or an end date. For several
            // users the dialog's end time is used as it is.
            if (selectedUserIds.size() == 1) {
                validityInfo.setValidity(validType, endTime, selectedItems.get(0).user.isvalidate);

                if (validityInfo.timeType == eTimeType.active_day) {
                    timeArgu.setActiveDay(validityInfo.durType, validityInfo.duration);
                } else {
                    timeArgu.setEndDate(validityInfo.endDate);
                }
            } else {
                timeArgu.setEndDate(endTime);
            }

            ServiceRegistry.meetingService.setUserTime(timeArgu, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse s, Exception e) {
                    if (ErrorHandler.handleErrorAndShow(getHostActivity(), s, e, SkinUtils.getString(R.string.message_tst_set_validity_date), true)) {
                        // On success the new validity is written back into the selected users
                        // themselves.
                        if (timeArgu.userIds.size() == 1) {
                            // Holds one entry because the request was built from selectedItems;
                            // the values come from validityInfo, not from timeArgu.
                            SelectedUser selectedUser = selectedItems.get(0);
                            SUser user = selectedUser.user;
                            user.timeDurType = validityInfo.durType;
                            user.duration = validityInfo.duration;
                            user.endDate = validityInfo.endDate;
                        } else {
                            // For several users, each gets the end date, duration type and
                            // duration from the argument that was sent.
                            for (SelectedUser selectedUser : selectedItems) {
                                SUser user = selectedUser.user;
                                user.endDate = timeArgu.endDate;
                                user.timeDurType = timeArgu.timeDurType;
                                user.duration = timeArgu.duration;
                            }
                        }

                        listAdapter.notifyDataChanged();
                    }
                }
            });
        });

        if (!showTime) {
            // Cancelling clears the selection only when showTime is false.
            validityDialog.setOnCancelListener(dialog -> selectedItems.clear());
        }

        validityDialog.show();
    }

    private void showUserDetail(SUser user) {
        // Opens the give-points dialog for this user; when points are given, a pointsChanged event
        // is posted so that other screens can update.
        GivePointDialog giveRewardDialog = new GivePointDialog(getHostActivity(), user.userId);
        giveRewardDialog.setOwnerActivity(activity);
        giveRewardDialog.setListener(new GivePointDialog.PointsListener() {
            @Override
            public void onPointsGiven(int count) {
                AppBootstrap.appRuntime.eventBus.post(EventCodes.pointsChanged, null);
            }
        });

        giveRewardDialog.show();
    }

    private void openGroupList(SUser value) {
        NFGroupListActivityNew.start(getHostActivity(), value, false);
    }

    private void shareBookToFriend(SUser user) {

        // With no material library, a search-only book picker opens; otherwise the music course
        // picker does. In both cases sharing goes through the listener built for this user, and
        // the result callbacks do nothing.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            SelectBookActivity_H.launchOnlySearch(getHostActivity(), true, SelectBookShareToFriend.createListenerCreator(user), SelectBookShareToFriend.createParameter(), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        } else {
            SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true, SelectBookShareToFriend.createListenerCreator(user), new SelectMusicCoursePresenter.Parameter(true, "eFromShareFriend", false, false), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        }
    }

    private void sendPointsToStudent(SUser user) {
        // A user who is not validated gets a toast and no request is sent.
        if (!user.isvalidate) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_student_not_activate), Toast.LENGTH_SHORT).show();
            return;
        }

        // 只能给自己的学生发积分
        ServiceRegistry.albumService.getRelation(user.userId, new ResponseCallback<RelationResponse>() {
            @Override
            public void onResult(RelationResponse r, Exception e) {
                // The points dialog opens only when the relation says the user is one of the
                // caller's students; otherwise a toast explains the refusal.
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.message_tst_send_integration))) {
                    if (r.isMyStudent) {
                        showUserDetail(user);
                    } else {
                        ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_can_only_give_their_students_to_send_points), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void confirmDeleteUsers(final boolean showConflict, final String itemTypes) {
        // Needs at least one selection. Deletion starts only from the confirm button; cancel does
        // nothing.
        if (selectedItems.size() < 1) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        final List<SUser> selectedUsers = new ArrayList<>();
        for (SelectedUser item : selectedItems) {
            selectedUsers.add(item.user);
        }

        List<String> selectedUserIds = new ArrayList<>();
        for (SelectedUser item : selectedItems) {
            selectedUserIds.add(item.user.userId);
        }

        MessageDialog confirmDialog = new MessageDialog(getHostActivity());
        confirmDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        confirmDialog.setMessageText(SkinUtils.getString(R.string.description_course_delete_yhjcappzcdsc));
        confirmDialog.addCancel(SkinUtils.getString(R.string.button_q_xiao), null);
        confirmDialog.addConfirm(SkinUtils.getString(R.string.button_q_ding), v -> deleteSelectedUsers(showConflict, itemTypes));
        // Single-user deletes pass false, so dismissing the dialog, including after confirming,
        // clears the one-user selection. deleteSelectedUsers has already copied it by then.
        if (!showConflict) {
            confirmDialog.setOnDismissListener(dialog -> selectedItems.clear());
        }

        confirmDialog.show();
    }

    private void confirmResetPassword(final String userId, final String newPassword) {
        // The new password is formatted into the confirm message, and the reset request is sent
        // only when the user confirms; the outcome is shown by ErrorHandler.
        new MessageDialog(getHostActivity()).setTitleText(SkinUtils.getString(R.string.title_t_shi)).setMessageText(String.format(SkinUtils.getString(R.string.message_dig_reset_password_confirm), newPassword)).addCancelRes(R.string.button_q_xiao).addConfirmRes(R.string.button_q_ding, v -> ServiceRegistry.userService.resetPassword(userId, newPassword, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse r, Exception e) {
                ErrorHandler.handleErrorAndShow(getHostActivity(), r, e, SkinUtils.getString(R.string.description_czmm), true);
            }
        })).show();
    }

    private void showNicknameDialog(final SUser value, final int position) {
        // The field starts with the note if one exists, else the nickname. Input is trimmed and
        // sent only if it differs from the current display name. Teachers change their own
        // nickname by username; others get a note set on their user record.
        InputDialog nicknameDialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.title_t_shi), TextUtils.isEmpty(value.nicknameNote) ? value.nickname : value.nicknameNote, SkinUtils.getString(value.isTeacher() ? R.string.description_set_nickname_num_limit : R.string.description_set_remark_nickname_num_limit), text -> {
            String nickname = text.trim();
            if (!NickNameDisplay.userDisplayName(value).equals(nickname)) {
                if (value.isTeacher()) {
                    updateNickname(value, nickname);
                } else {
                    modifyNickname(value, nickname);
                }
            }
        });

        nicknameDialog.setMaxLength(50).show();
    }

    private void showUserActionMenu(final SUser user, final int position, UserDetailHolder holder) {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();

        // Appears only when ManagePermissions reports the head-teacher-outside-group case for this
        // user. It saves the current role and index, targets this user's id and switches to user
        // mode.
        if (ManagePermissions.isHeadTeacherOutsideGroupMode(user)) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_ckyh), v -> {
                ClickTracker.onClick(v);

                selectedInstId = user.getID();
                defaultGroupRole = currentGroupRole;
                selectedRoleIndex = roleIndex;
                switchToUserMode();
            });
        }
        menuBuilder.addItem(SkinUtils.getString(R.string.button_bznc), v -> {
            ClickTracker.onClick(v);

            showNicknameDialog(user, position);
        });

        if (ManagePermissions.canManageUser(user)) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_czmm), v -> {
                ClickTracker.onClick(v);

                // Sends a fixed literal as the new password, after the confirm dialog.
                confirmResetPassword(user.userId, "888888");
            });
        }

        // Single-user delete: the user becomes the only selection and showConflict is false, so
        // any failure is shown as a toast with the first reason.
        if (ManagePermissions.canEditStudent(user) && !user.isSampleStudentOrTeacher()) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_scyh), v -> {
                ClickTracker.onClick(v);

                setSingleSelection(position, user);
                confirmDeleteUsers(false, AppBootstrap.appRuntime.quitClassReason);
            });
        }

        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // The menu title resource depends on whether the app language is eLan.en.
        menuBuilder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 280 : 180);
        menuBuilder.setActivityAndAnchor(getHostActivity(), holder.moreLayout);
        menuBuilder.buildDropDownDimmed();
    }

    private void updateNickname(SUser user, String nickname) {
        // On success only the local nickname is changed, and the list is repainted and refreshed
        // in place.
        ServiceRegistry.userService.updateNickname(nickname, user.username, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse r, Exception e) {
                if (ErrorHandler.handleErrorAndShow(getHostActivity(), r, e, SkinUtils.getString(R.string.description_xgnc), true)) {
                    user.nickname = nickname;

                    listAdapter.notifyDataChanged();
                    listAdapter.refreshKeepPosition();
                }
            }
        });
    }

    private void modifyNickname(SUser user, String nickname) {
        // On success the note becomes the display name of the user the server returns. Success and
        // failure each show a toast built from the old display name.
        ServiceRegistry.userService.updateUserInfo(user.userId, null, nickname, null, new ResponseCallback<GetUserResponse>() {
            @Override
            public void onResult(final GetUserResponse u, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), u, e, SkinUtils.getString(R.string.description_xgxybz))) {
                    ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_modify_user_role_successfully_enq_2s), NickNameDisplay.userDisplayName(user), SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                    user.nicknameNote = NickNameDisplay.userDisplayName(u.user);

                    listAdapter.notifyDataChanged();
                    listAdapter.refreshKeepPosition();
                } else {
                    ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_message_tst_modify_user_role_fail_enq_2s), NickNameDisplay.userDisplayName(user), SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // --- Other Helpers ---
    private int indexOfFilter(String filterName) {
        // An unknown label returns 0, so the menu preselects its first item.
        for (int p = 0; p < validityLabels.length; p++) {
            if (validityLabels[p].equals(filterName)) {
                return p;
            }
        }
        return 0;
    }

    private boolean isSearchInputEmpty() {
        // True only in search mode with a search box present whose text is blank after trimming.
        // For example, "  " counts as empty and "a" does not.
        return hasMore && this.searchEdit != null && TextUtils.isEmpty(this.searchEdit.getText().toString().trim());
    }

    private void deleteSelectedUsers(final boolean showConflict, final String itemTypes) {
        // 删除选中用户
        final ArrayList<FailItem> failItems = new ArrayList<>();
        // The iterator runs over a copy of selectedItems. Dismiss handlers that clear the
        // selection while removals are still running therefore cannot break the walk.
        batchOperateUsers(new ArrayList<>(selectedItems).iterator(), failItems, new ValueCallback2<List<FailItem>>() {
            @Override
            public void onValue(List<FailItem> failedList) {
                // Failures stop the success path. Without conflict display only the first reason
                // is toasted. With it, a dialog lists every failure and clears the selection and
                // refreshes only when it is closed.
                if (failedList != null && failedList.size() != 0) {
                    if (!showConflict) {
                        ToastUtils.showToast(getHostActivity(), failedList.get(0).mReson);
                    } else {
                        new FailItemListDialog(getHostActivity(), failedList, String.format(SkinUtils.getString(R.string.title_delete_stu_fail_num_enq_s), failedList.size()), new FailItemListDialog.ItemRenderer() {
                            @Override
                            public void bind(ViewHolderBase holder, int position, FailItem item) {
                                TextView name = holder.itemView.findViewById(R.id.text_name);
                                name.setText(item.mName + SkinUtils.getString(R.string.message_tst_delete_fail));

                                TextView reson = holder.itemView.findViewById(R.id.text_reson);
                                reson.setText(SkinUtils.getString(R.string.description_failed_reason_sub) + item.mReson);
                            }
                        }).setOnCloseListener(new FailItemListDialog.OnCloseListener() {
                            @Override
                            public void onClose() {
                                // 清空已选择
                                selectedItems.clear();
                                updateSelectedCount();

                                // 刷新列表
                                listAdapter.refreshKeepPosition();
                            }
                        }).show();
                    }
                    return;
                }

                // Reached only when every removal succeeded: a toast, then the selection and its
                // counter are cleared and the list refreshes in place.
                ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.tst_s_chu) + SkinUtils.getString(R.string.message_tst_success), Toast.LENGTH_SHORT).show();

                // 清空已选择
                selectedItems.clear();
                updateSelectedCount();

                // 刷新列表
                listAdapter.refreshKeepPosition();
            }
        }, itemTypes);
    }

    /**
     * Removes the selected users one at a time. The next request starts only from the previous
     * request's callback, so removals never overlap. The callback fires exactly once, with every
     * collected failure, when the iterator runs out. The list is empty if all removals succeeded.
     * Because this walks a live iterator, the list behind it must not be changed until that
     * callback runs.
     */
    private void batchOperateUsers(final Iterator<SelectedUser> iterator, final List<FailItem> failItems, final ValueCallback2<List<FailItem>> callback, final String actionType) {
        // The end of the walk: the callback receives every failure collected so far, or an empty
        // list.
        if (!iterator.hasNext()) {
            callback.onValue(failItems);
            return;
        }

        SelectedUser selectedItem = iterator.next();
        final SUser user = selectedItem.user;

        // 逐个移除用户，失败项记入列表
        ServiceRegistry.bannerService.removeFromGroup(AppBootstrap.userSession.profile.groupId, user.userId, actionType, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (!ErrorHandler.handleError(getHostActivity(), response, e)) {
                    // The failure reason is the response message when a response exists, otherwise
                    // the exception's localized message, otherwise an empty string.
                    failItems.add(new FailItem(NickNameDisplay.userDisplayName(user), response != null ? response.message : (e != null ? e.getLocalizedMessage() : "")));
                }

                // The next removal is started from inside this callback, after success or failure
                // alike, so one failure does not stop the rest.
                batchOperateUsers(iterator, failItems, callback, actionType);
            }
        });
    }
}

/*
 * Lists a group's users one page at a time, with header columns, filter menus, a per-row action
 * menu and a batch-edit bottom bar. onRootViewReady builds the header and the list. It then
 * creates a PagedListView that calls back into loadPage and bindCell, and an NFGroupManagerHelper
 * that carries out remove, validity and transfer requests. loadPage picks one of three
 * social-service queries. Each result handler caches the users in the image loader and passes the
 * list to the ListCallback. A selectedUsers map keyed by user ID is shared by row taps,
 * checkboxes, the action menu and the batch buttons. Edit mode can only be toggled for groupMember
 * queries.
 */
package com.quanevan.tyty.inst.nonfinance.groupmanage;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eIntentionUserType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserClassPeriod;
import com.quanevan.service.user.model.UsersPeriodResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.nonfinance.grouplist.NFSelectMyClassActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.group.GroupUserFilterMenu;
import com.quanevan.tyty.inst.ui.group.UserItemHolder;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupChange;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaSelectConfig;
import com.quanevan.tyty.qpinst.ui.organizationSchema.SelectOrganizationSchemaActivity_H;
import com.zhy.autolayout.AutoLinearLayout;

import callback.ValueCallback2;
import app.dialog5.SpinnerPopupWindow;
import app.ui.fragment.RightBaseFragment2;
import app.group.GroupMemberAdder;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import app.permission.Permissions;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import tracking.ClickTracker;
import app.util.DefaultIconRes;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class GroupUserManageList extends RightBaseFragment2 implements PagedLoader<SUser>, CellRenderer<SUser> {

    /**
     * Group whose users are listed; its id goes into every query and group-side call, and its
     * creatorId feeds the permission checks for removing users.
     */
    protected SGroupInfo groupInfo;
    /**
     * Decides the header columns, which query loadPage runs, whether the bottom bar is built, and
     * whether edit mode can be toggled; the code branches on groupMember and adminAndTeacher.
     */
    protected eGroupQueryType queryType;
    /**
     * Status filter passed to each query; its toString is handed to the filter menu and to row
     * binding, and onActiveFilterClick turns the chosen string back into a constant with valueOf.
     */
    protected eQueryActiveType activeType;
    /**
     * Type filter passed to the member and user queries, replaced by the choice made in the header
     * type menu.
     */
    protected eIntentionUserType intentionType;
    /**
     * Search text passed to every query; onSearchToggled sets or clears it and reloads from the
     * first page.
     */
    protected String queryKeyword;
    /**
     * Bottom-bar views below are assigned only by initBottomBar for groupMember queries, so for
     * other query types they stay null.
     */
    BatchButton batchButton;
    ImageView closeButton;
    Button removeButton, banButton, expiryButton, scoreButton, startTimeButton;
    LinearLayout batchLayout;
    /**
     * When true, row taps toggle selection instead of opening the user, checkboxes appear, and the
     * row action buttons get the !editMode theme state.
     */
    protected boolean editMode;
    protected PagedListView<SUser, ListView> listHelper;
    /**
     * Keyed by getID, so adding the same user again overwrites one entry rather than duplicating
     * it; batch actions and the single-user menu actions read this map.
     */
    protected Map<String, SUser> selectedUsers;
    /**
     * Count views are assigned together in initBottomBar; updateCountTexts checks only
     * inUseCountView for null and relies on the other two having been set at the same time.
     */
    LinearLayout countLayout;
    TextView inUseCountView;
    TextView tryCountView;
    TextView activeCountView;
    private GroupUserFilterMenu filterHelper;
    private NFGroupManagerHelper managerHelper;
    private SpinnerPopupWindow requestHandle;
    private AutoLinearLayout bottomParent;
    /**
     * Set when the bottom-bar stub is inflated, so that handlePeriodUserList only shows or hides
     * the bar on later pages instead of inflating it again.
     */
    private boolean bottomBarReady;
    /**
     * Created only when AppBootstrap.isQiPei() is false; hidden at start and shown only while edit
     * mode is on.
     */
    private TextView expiryTipView;
    /**
     * Chooses between the button_ycbj and button_s_chu labels on the remove actions.
     */
    private boolean canHide;

    protected GroupUserManageList() {
        super(null);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        if (queryType == eGroupQueryType.groupMember) {
            createHeaderText("", UserItemHolder.getTextSizes()[0]);
            createHeaderText("", UserItemHolder.getTextSizes()[1]);
            createHeaderText(SkinUtils.getString(R.string.title_x_yuan), UserItemHolder.getTextSizes()[2]);
            createHeaderButton(SkinUtils.getString(R.string.description_l_xing), UserItemHolder.getTextSizes()[3], this::onIntentionFilterClick);
            createHeaderButton(SkinUtils.getString(R.string.description_z_tai), UserItemHolder.getTextSizes()[3], this::onActiveFilterClick);
            if (!AppBootstrap.isQiPei()) {
                expiryTipView = createHeaderText(SkinUtils.getString(R.string.description_yxq), UserItemHolder.getTextSizes()[4]);
            }
            createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), UserItemHolder.getTextSizes()[5]);
        } else {
            createHeaderText("", UserItemHolder.getTextSizes()[0]);
            createHeaderText("", UserItemHolder.getTextSizes()[1]);
            createHeaderText(SkinUtils.getString(R.string.title_l_shi), UserItemHolder.getTextSizes()[2]);
            createHeaderText(SkinUtils.getString(R.string.description_z_tai), UserItemHolder.getTextSizes()[3]);
            createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), UserItemHolder.getTextSizes()[5]);
        }

        // The bottom bar is built right after the content view, before the list helper exists; for
        // non-member queries this call does nothing.
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(eContentStyle.ePullToRefreshList);
        initBottomBar();

        // This fragment acts as both the PagedLoader and the CellRenderer, so page requests come
        // back to loadPage and each row is drawn by bindCell.
        listHelper = new PagedListView<>(getContext(), this, this, listView, -1);
        // The first page is requested right away; the item listener is attached afterwards but
        // still before any user can tap a row.
        listHelper.loadNextPage();
        listHelper.setItemSelectListener((position, item) -> onItemClick(position, item));

        // The final flag is true only for adminAndTeacher queries.
        managerHelper = new NFGroupManagerHelper(activity, groupInfo, listHelper, this.queryType == eGroupQueryType.adminAndTeacher);

        // Requests under code 37 redraw the list while keeping the scroll position;
        // onAddUsersResult and onDeleteResult post event 37 on the event bus.
        addPendingTask(37, (requestCode, params) -> onRefreshRequest(requestCode, params));

        if (queryType == eGroupQueryType.groupMember) {
            // The empty-state text depends on the query type; any other type gets no empty-state
            // view.
            listHelper.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(101), R.string.nodata_message_header_no_member_yet, R.string.nodata_message_content_no_member_yet, R.string.nodata_message_content_add_stx);
        } else if (queryType == eGroupQueryType.adminAndTeacher) {
            listHelper.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(101), R.string.nodata_message_header_no_teacher_yet, R.string.nodata_message_content_no_teacher_yet, R.string.nodata_message_content_add_stx);
        }

        // The expiry column starts hidden and only appears when onEditModeToggle turns edit mode
        // on.
        if (expiryTipView != null) {
            expiryTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Rotates the header arrow while the type menu is open and back once a type is picked; the
     * pick replaces intentionType and reloads from the first page.
     */
    private void onIntentionFilterClick(View headerView) {
        ClickTracker.onClick(headerView);
        ListHeaderArrowUtils.rotateArrow(true, headerView);
        filterHelper.showUserTypeMenu(headerView, intentionType, new ValueCallback2<eIntentionUserType>() {
            @Override
            public void onValue(eIntentionUserType type) {
                intentionType = type;
                listHelper.resetAndLoad();
                ListHeaderArrowUtils.rotateArrow(false, headerView);
            }
        });
    }

    /**
     * Same flow as the type filter, but the menu works with strings; valueOf throws
     * IllegalArgumentException if the returned string is not an eQueryActiveType constant name.
     */
    private void onActiveFilterClick(View headerView) {
        ClickTracker.onClick(headerView);
        ListHeaderArrowUtils.rotateArrow(true, headerView);
        filterHelper.showLabelMenu(headerView, activeType.toString(), new ValueCallback2<String>() {
            @Override
            public void onValue(String type) {
                activeType = eQueryActiveType.valueOf(type);
                listHelper.resetAndLoad();
                ListHeaderArrowUtils.rotateArrow(false, headerView);
            }
        });
    }

    /**
     * Request code and params are ignored; after release2 has nulled listHelper, a late request
     * does nothing.
     */
    private void onRefreshRequest(int requestCode, Object params) {
        if (listHelper != null) {
            listHelper.refreshKeepPosition();
        }
    }

    /**
     * Returns false in both branches; in edit mode a tap toggles selection, otherwise it opens the
     * user's info screen.
     */
    private boolean onItemClick(int index, SUser sUser) {
        if (editMode) {
            toggleUserSelection(sUser);
        } else {
            ShowUserInfoAction.of(getContext(), sUser).open();
        }
        return false;
    }

    /**
     * Sample students or teachers can never enter the selection. A tap toggles by ID: tapping user
     * "a" twice adds and then removes it. onRefresh redraws rows so the checkboxes match the map.
     */
    protected void toggleUserSelection(SUser item) {
        if (item.isSampleStudentOrTeacher()) return;
        if (!selectedUsers.containsKey(item.getID())) {
            selectedUsers.put(item.getID(), item);
        } else {
            selectedUsers.remove(item.getID());
        }
        listHelper.onRefresh();
    }

    @Override
    public void release2() {
        super.release2();
        if (selectedUsers != null) {
            selectedUsers.clear();
        }

        if (listHelper != null) {
            listHelper.onReady();
            listHelper = null;
        }
        if (managerHelper != null) {
            managerHelper.release();
            managerHelper = null;
        }
        if (requestHandle != null) {
            requestHandle.release();
            requestHandle = null;
        }
    }

    @Override
    public void loadPage(int index, int pageSize, ListCallback<SUser> listCallback) {
        if (AppBootstrap.isQiPei() && AppBootstrap.subjectModelConfig.isSale()) {
            ServiceRegistry.socialService
                    .querySaleGroupUsers(groupInfo.id,
                            queryKeyword, activeType, 0, 0,
                            (resp, error) -> handleSaleUserList(listCallback, resp, error));
            // Early return keeps the sale branch from also running one of the queryType queries
            // below.
            return;
        }

        if (eGroupQueryType.groupMember == queryType) {
            ServiceRegistry.socialService
                    .queryGroupUserPeriods(groupInfo.id, queryType,
                            activeType, intentionType,
                            false, null, queryKeyword,
                            0, 0, (resp, error) -> handleGroupMemberResult(listCallback, resp, error));
        } else {
            ServiceRegistry.socialService.queryGroupUsers(
                    groupInfo.id, queryType, activeType, intentionType, null, false, null, queryKeyword, 0, 0, (resp, error) -> handleUserListResult(listCallback, resp, error));
        }
    }

    /**
     * Forwards unchanged to handlePeriodUserList.
     */
    private void handleGroupMemberResult(ListCallback<SUser> listCallback, UsersPeriodResponse response, Exception error) {
        handlePeriodUserList(listCallback, response, error);
    }

    /**
     * The response is read only when ErrorHandler.handleErrorWithMessage returns true. On false, a
     * null list and a ServiceResult wrapping the response and error go to the callback.
     */
    private void handlePeriodUserList(ListCallback<SUser> listCallback, UsersPeriodResponse response, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils.getString(R.string.description_hqcy))) {

            List<SUser> users = new ArrayList<>();
            if (response.userClassPeriods != null) {
                for (SUserClassPeriod periods : response.userClassPeriods) {
                    // Each SUserClassPeriod is stored as an SUser so the list matches the
                    // ListCallback type.
                    users.add(periods);
                    AppBootstrap.appRuntime.imageLoader.putUsers(users);
                }
            }
            // Total above zero shows the bottom bar, inflating it first if that has not happened
            // yet. A total of 0 hides it, so an empty group shows no batch controls.
            if (response.total > 0) {
                if (!bottomBarReady) {
                    initBottomBar();
                } else {
                    if (bottomParent != null) {
                        bottomParent.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (bottomParent != null) {
                    bottomParent.setVisibility(View.GONE);
                }
            }
            // The three counts are rewritten on every successful page load, not just the first.
            updateCountTexts(response.activated, response.auditioned, response.unactivated);
            listCallback.onDataLoaded(users, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, error));
        }
    }

    // 每次初始化人数
    private void updateCountTexts(int activated, int auditioned, int unactivated) {
        // Skipped until the bottom bar exists. adminAndTeacher uses the staff wording and hides
        // the trial count, while other types use the student wording. With activated 5, the chosen
        // in-use string is formatted with 5.
        if (inUseCountView != null) {
            String inUseText = String.format(SkinUtils.getString(queryType == eGroupQueryType.adminAndTeacher ?
                    R.string.description_syzyg_sub_enq_s
                    : R.string.description_syzxy_sub_enq_s), activated);
            inUseCountView.setText(inUseText);
            String inTryText = String.format(SkinUtils
                    .getString(R.string.description_syzxy_enq_d_sub), auditioned);
            tryCountView.setText(inTryText);
            tryCountView.setVisibility(queryType == eGroupQueryType.adminAndTeacher ? View.GONE : View.VISIBLE);
            String inActiveText = String.format(SkinUtils
                    .getString(queryType == eGroupQueryType.adminAndTeacher ?
                            R.string.description_wjhyg_sub_enq_s
                            : R.string.description_wjhxy_sub_enq_s), unactivated);
            activeCountView.setText(inActiveText);
        }
    }

    /**
     * Unlike the period handler, this updates neither the counts nor the bottom bar; the user list
     * is passed on as returned, possibly null.
     */
    private void handleUserListResult(ListCallback<SUser> listCallback, UserListResponse response, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils
                .getString(R.string.description_hqcy))) {

            ArrayList<SUser> users = response.users;
            if (users != null) {
                AppBootstrap.appRuntime.imageLoader.putUsers(users);
            }
            listCallback.onDataLoaded(response.users, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, error));
        }
    }

    /**
     * Posts event 108 with the response's totalRecord before delivering the list, so the total
     * goes out even when the list is null.
     */
    private void handleSaleUserList(ListCallback<SUser> listCallback,
                                    UserListResponse response, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils
                .getString(R.string.description_hqcy))) {
            ArrayList<SUser> users = response.users;
            if (users != null) {
                AppBootstrap.appRuntime.imageLoader.putUsers(users);
            }

            AppBootstrap.appRuntime.eventBus.post(108, response.totalRecord);
            listCallback.onDataLoaded(response.users, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, error));
        }
    }

    /**
     * A true argument clears the keyword and reloads at once. A false argument opens an
     * InputDialog, and the entered text becomes the keyword before reloading.
     */
    public void onSearchToggled(boolean on) {
        if (on) {
            queryKeyword = null;
            listHelper.resetAndLoad();
        } else {
            String hint = SkinUtils.getString(R.string.description_qsryhnchsj);
            new InputDialog(getContext(), SkinUtils.getString(R.string.button_s_suo), "", hint, (text) -> {
                queryKeyword = text;
                listHelper.resetAndLoad();
            }).show();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new UserItemHolder().createView(getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean isLast) {
    }

    @Override
    public void bindCell(int index, View cell, SUser sUser) {
        if (cell.getTag() instanceof UserItemHolder) {
            UserItemHolder holder = (UserItemHolder) cell.getTag();
            holder.bind(index, sUser, false);
            if (queryType.equals(eGroupQueryType.groupMember)) {
                holder.memberTagTv.setVisibility(View.VISIBLE);
                holder.updateUserType(sUser);
            } else {
                holder.memberTagTv.setVisibility(View.GONE);
            }
            holder.updateActiveStatus(activeType
                    .toString(), sUser);
            if (queryType.equals(eGroupQueryType.groupMember) && sUser.isMember()) {
                holder.avatarView.setLevelIv(sUser.level, !AppBootstrap.userSession.profile.userId.equalsIgnoreCase(sUser.userId));
            } else {
                holder.avatarView.setLevelIv("", false);
            }

            holder.nameTv.setText(NickNameDisplay.userDisplayName(sUser));
            // In edit mode, sample users get no checkbox, and linesView becomes INVISIBLE for them
            // so the row keeps its spacing; outside edit mode both are GONE.
            holder.checkBox.setVisibility(editMode && !sUser.isSampleStudentOrTeacher() ? View.VISIBLE : View.GONE);
            if (null != holder.linesView) {
                holder.linesView.setVisibility(editMode ? sUser.isSampleStudentOrTeacher() ? View.INVISIBLE : View.VISIBLE : View.GONE);
            }
            holder.checkBox.setEnabled(true);
            // The checked state comes from selectedUsers on every bind, which is why
            // toggleUserSelection redraws the list.
            holder.checkBox.setChecked(selectedUsers.containsKey(sUser.getID()));
            // Listeners are set on every bind so they capture this row's user and index rather
            // than whatever the reused view showed before.
            holder.checkBox.setOnClickListener((v) -> onCheckClick(sUser, v));

            ViewStyleHelper.setThemeButtonState(holder.actionButton, !editMode);
            holder.actionButton.setOnClickListener(
                    (v) -> onUserMenuClick(sUser, index, holder, v));


            // The extra tag shows only for users whose isAudition() is true.
            holder.tagTv.setVisibility(sUser.isAudition() == true ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Checkbox taps go through the same toggle as row taps in edit mode, including the sample-user
     * guard.
     */
    private void onCheckClick(SUser item, View v) {
        ClickTracker.onClick(v);
        {
            toggleUserSelection(item);
        }
    }

    private void onUserMenuClick(SUser item, int position, UserItemHolder holder, View v) {
        ClickTracker.onClick(v);
        showUserActionMenu(item, position, holder);
    }

    /**
     * The button_h_ban item is always offered. The remove item appears only for non-sample users
     * when the current user is premium or created the group. The menu drops down from the row's
     * action button.
     */
    protected void showUserActionMenu(SUser item, int position, UserItemHolder holder) {

        SheetMenuDialog.SheetMenuBuilder actionMenu = new SheetMenuDialog.SheetMenuBuilder();
        actionMenu.addItem(SkinUtils.getString(R.string.button_h_ban), (v) -> onBanUserClick(item, v));

        if (!item.isSampleStudentOrTeacher() && (Permissions.isPremiumUser() || AppBootstrap.userSession.isCurrentUser(groupInfo.creatorId))) {
            actionMenu.addItem(SkinUtils.getString(canHide ? R.string.button_ycbj : R.string.button_s_chu), (v) -> onRemoveUserClick(item, v));
        }
        actionMenu.setStyle(LSSheetMenu.Style.itemStyle);
        actionMenu.setTitleRes(220);
        actionMenu.setActivityAndAnchor(getContext(), holder.actionButton);
        actionMenu.buildDropDownDimmed();
    }

    /**
     * Replaces the whole selection with this one user before opening class selection, so the menu
     * action never applies to earlier checked users.
     */
    private void onBanUserClick(SUser item, View v) {
        ClickTracker.onClick(v);
        {
            selectedUsers.clear();
            selectedUsers.put(item.getID(), item);
            gotoSelectClass();
        }
    }

    /**
     * Also narrows the selection to this user. If shouldRemoveFromClass is false, the delete
     * listener runs at once with canDelete false; otherwise a confirmation dialog comes first.
     */
    private void onRemoveUserClick(SUser item, View v) {
        ClickTracker.onClick(v);
        {
            selectedUsers.clear();
            selectedUsers.put(item.getID(), item);
            if (!AppBootstrap.userSession.shouldRemoveFromClass(item)) {
                View.OnClickListener listener = createDeleteListener(false, AppBootstrap.appRuntime.quitClassReason);
                listener.onClick(v);
            } else {
                showRemoveFromClassConfirm(groupInfo.id, item, AppBootstrap.appRuntime.quitClassReason);
            }

        }
    }

    /**
     * 从班级中移除 确认弹窗
     */
    private void showRemoveFromClassConfirm(String groupId, SUser item, String messageCode) {
        // Only the second button (button_ycbj) carries a listener, and it goes on to
        // removeUserFromClass.
        MessageDialog.showSingleListener(getContext(), SkinUtils.getString(R.string.title_t_shi),
                SkinUtils.getString(R.string.message_alt_whether_selected_user_removed_from_class),
                SkinUtils.getString(R.string.button_q_xiao),
                SkinUtils.getString(R.string.button_ycbj),
                v -> removeUserFromClass(groupId, item, messageCode, v));
    }

    private void removeUserFromClass(String groupId, SUser item, String messageCode, View buttonX) {
        // managerHelper sends the request for this single user; onRemoveFromClassResult handles
        // the reply.
        managerHelper.deleteUserRequest(groupId, item, messageCode,
                this::onRemoveFromClassResult);
    }

    private void onRemoveFromClassResult(ServiceResponse response, Exception error) {
        // The list is redrawn in place only when handleResponse reports success, which also shows
        // the success message.
        if (ErrorHandler.handleResponse(getContext(), response, error, SkinUtils.getString(R.string
                .message_tst_move_out_of_class), true, true)) {
            if (listHelper != null) {
                listHelper.refreshKeepPosition();
            }
        }
    }

    /**
     * An empty selection only shows a toast. Otherwise the target screen gets a listener creator
     * built from the group and a copied list of the selected users under the
     * "kActivityLisstenerCreator" extra.
     */
    private void gotoSelectClass() {
        if (selectedUsers == null || selectedUsers.size() == 0) {
            showLongToastRes(R.string.message_tst_select_user_first);
            return;
        }
        Intent intent = new Intent(getContext(), NFSelectMyClassActivity.class);
        intent.putExtra("kActivityLisstenerCreator", SelectGroupChange.creatorFor(groupInfo, new ArrayList<>(selectedUsers.values())));
        startActivityForResult(intent, this::onSelectClassResult);

    }

    /**
     * Result code and data are ignored; the selection is cleared and the rows redrawn whatever the
     * outcome.
     */
    private void onSelectClassResult(int resultCode, Intent data) {
        selectedUsers.clear();
        listHelper.onRefresh();
    }

    /**
     * Chinese (eLan.ch) uses text_button_bottom_font and other languages font_text_t5;
     * getScaledDimen's value is applied in pixels.
     */
    private void applyBottomTextSize(Button... buttons) {
        for (TextView button : buttons) {
            if (AppBootstrap.kidsSetting.language == eLan.ch) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper
                        .getScaledDimen(getContext(), R.dimen.text_button_bottom_font));
            } else {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper
                        .getScaledDimen(getContext(), R.dimen.font_text_t5));
            }
        }
    }

    /**
     * Does nothing unless queryType is groupMember. The remove button shows only when
     * canManageGroup() holds, and expiry only when isBatchManageAllowed(). A limited role hides
     * ban and expiry later, after those checks. The bar starts outside edit mode: batch button and
     * counts shown, batch layout hidden.
     */
    private void initBottomBar() {
        if (queryType == eGroupQueryType.groupMember) {
            // Set before inflating so a failure further down cannot lead handlePeriodUserList to
            // inflate the stub a second time.
            bottomBarReady = true;
            inflateBottomStub(R.layout.bottom_class_user_manager_subview);
            bottomParent = (AutoLinearLayout) findView(R.id.al_bottom_parent);
            batchButton = (BatchButton) findView(R.id.class_user_manager_btn);
            closeButton = (ImageView) findView(R.id.class_user_manager_close_btn);
            removeButton = (Button) findView(R.id.class_user_manager_btn2);
            removeButton.setVisibility(canManageGroup() ? View.VISIBLE : View.GONE);

            setBackground2(removeButton, R.drawable.ls_bottom_button_bg);
            banButton = (Button) findView(R.id.class_user_manager_btn4);
            setBackground2(banButton, R.drawable.ls_bottom_button_bg);
            expiryButton = (Button) findView(R.id.class_user_manager_btn3);
            expiryButton.setVisibility(!isBatchManageAllowed() ? View.GONE : View.VISIBLE);
            setBackground2(expiryButton, R.drawable.ls_bottom_button_bg);
            startTimeButton = (Button) findView(R.id.class_user_manager_btn5);
            setBackground2(startTimeButton, R.drawable.ls_bottom_button_bg);
            applyBottomTextSize(removeButton, banButton, expiryButton, startTimeButton);

            scoreButton = (Button) findView(R.id.class_user_manager_btn6);
            setBackground2(scoreButton, R.drawable.ls_bottom_button_bg);

            batchLayout = (LinearLayout) findView(R.id.class_user_manager_layout);

            setTextResource(removeButton, canHide ?
                    R.string.button_ycbj : R.string.button_s_chu);
            setTextResource(banButton, R.string.button_h_ban);
            setTextResource(expiryButton, R.string.button_xgyxq);
            setTextResource(startTimeButton, R.string.button_bjkss);
            setTextResource(scoreButton, R.string.button_jljf);

            batchButton.setVisibility(View.VISIBLE);
            batchLayout.setVisibility(View.GONE);

            countLayout = (LinearLayout) findView(R.id.class_user_count_layout);
            inUseCountView = (TextView) findView(R.id.class_user_in_use);
            tryCountView = (TextView) findView(R.id.class_user_in_try);
            activeCountView = (TextView) findView(R.id.class_user_in_active);
            countLayout.setVisibility(View.VISIBLE);

            // Both the batch button and the close button toggle edit mode; the action buttons only
            // get their click handlers in onEditModeToggle.
            batchButton.setOnClickListener(createEditModeListener());

            closeButton.setOnClickListener(createEditModeListener());

            ViewStyleHelper.applyTypeface(activity, closeButton, batchButton, removeButton, banButton, expiryButton);
            if (AppBootstrap.userSession.isLimitedRole()) {
                banButton.setVisibility(View.GONE);
                expiryButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isQiPei builds open the organization user picker and need groupInfo, returning silently
     * without it. Other builds let managerHelper drive adding, with onTeacherRemoveResult
     * reloading on success.
     */
    public void onAddUserClick(View view) {
        if (AppBootstrap.isQiPei()) {
            if (groupInfo == null) {
                return;
            }
            OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
            config.selectType = OrganizationSchemaSelectConfig.eSelectType.user;
            SelectOrganizationSchemaActivity_H.start(activity, config, this::onOrgUsersSelected);
            return;
        }
        managerHelper.startAddUsers(activity, this::onTeacherRemoveResult);
    }

    /**
     * Acts only on RESULT_OK with data and a non-empty "kUserInfo" list; it collects each user's
     * userId and adds them to the group with GroupMemberAdder.addStudents.
     */
    private void onOrgUsersSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            AddToQPInst.UserItems userItems = (AddToQPInst.UserItems) data.getSerializableExtra("kUserInfo");
            if (userItems != null) {
                List<SUser> users = userItems.userList;
                if (users != null && !users.isEmpty()) {
                    List<String> ids = new ArrayList<>();
                    for (SUser u : userItems.userList) {
                        ids.add(u.userId);
                    }
                    new GroupMemberAdder(activity).addStudents(groupInfo.id, ids, GroupUserManageList.this::onAddUsersResult);
                }
            }
        }
    }

    /**
     * The toast wording follows queryType; on success event 37 is posted, and nothing happens on
     * failure.
     */
    private void onAddUsersResult(boolean ok) {
        if (ok) {
            ToastUtils.showToast(getContext(), SkinUtils.getString(queryType == eGroupQueryType.adminAndTeacher ? R.string.message_tst_add_teacher_success : R.string.message_tst_add_student_success));
            AppBootstrap.appRuntime.eventBus.post(37, null);
        }
    }

    /**
     * Always false in isQiPei builds; otherwise true if the session has any one of the four listed
     * roles.
     */
    private boolean isBatchManageAllowed() {
        if (AppBootstrap.isQiPei()) {
            return false;
        }
        boolean isBJ = AppBootstrap.userSession.isBJ();
        boolean isFZR = AppBootstrap.userSession.isFZR();
        boolean isTeacher = AppBootstrap.userSession.isTeacher();
        boolean isParent = AppBootstrap.userSession.isParent();
        return isBJ || isFZR || isTeacher || isParent;
    }

    /**
     * The listener captures canDelete and messageCode at creation time; the selection itself is
     * read only when the click happens.
     */
    private View.OnClickListener createDeleteListener(boolean canDelete, String messageCode) {
        return (v) -> onDeleteClick(canDelete, messageCode, v);
    }

    private void onDeleteClick(boolean canDelete, String messageCode, View v) {
        ClickTracker.onClick(v);
        {
            // Works on a copy of the current selection, so later changes to the map do not affect
            // the request in flight.
            managerHelper.removeUsers(new ArrayList<>(selectedUsers.values()),
                    this::onDeleteResult, canDelete, messageCode);
        }
    }

    /**
     * Failure removing from the institution shows a toast, while failure removing from a class
     * lists the blocked users. Success clears the selection, with a toast only for the institution
     * case. Event 37 is posted whenever deleteFrom is non-null, success or not.
     */
    private void onDeleteResult(boolean ok, NFGroupManagerHelper.eDeleteFrom deleteFrom) {
        if (!ok) {
            if (NFGroupManagerHelper.eDeleteFrom.eDeleteFromInst == deleteFrom) {
                showLongToastRes(R.string.message_tst_deleted_the_user_fail);
            } else if (NFGroupManagerHelper.eDeleteFrom.eDeleteFromClass == deleteFrom) {
                showSurplusCourseDialog(managerHelper.getDeletedUserNames());
            }
        } else {
            if (NFGroupManagerHelper.eDeleteFrom.eDeleteFromInst == deleteFrom) {
                selectedUsers.clear();
                showLongToastRes(R.string.message_tst_delete_user_success);
            } else if (NFGroupManagerHelper.eDeleteFrom.eDeleteFromClass == deleteFrom) {
                selectedUsers.clear();
            }

        }
        if (deleteFrom != null) {
            AppBootstrap.appRuntime.eventBus.post(37, null);
        }
    }

    /**
     * One line per name, then "......" once there are more than three names. The title is
     * formatted with the name count; three names give a title with 3.
     */
    private void showSurplusCourseDialog(List<String> names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name + "：" + SkinUtils.getString(R.string.message_dig_surplus_course_number_not_0) + "\n");
        }
        if (names.size() > 3) {
            text.append("......\n");
        }
        text.append(SkinUtils.getString(R.string.message_dig_can_transfer_surplus_course_by_switch_class_or_handle_remove));
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitleText(String.format(SkinUtils
                .getString(R.string.title_gxyycsb_enq_s), names.size()));
        dialog.setMessageText(text.toString());
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), null);
        dialog.show();
        // Clears the stored names after showing them so the next failure dialog lists only new
        // names.
        managerHelper.clearDeletedNames();
    }

    /**
     * True for premium users, the group's creator, or a group admin.
     */
    private boolean canManageGroup() {
        return Permissions.isPremiumUser() || AppBootstrap.userSession.isCurrentUser(groupInfo.creatorId) || groupInfo.amIAdmin();
    }

    /**
     * A successful add reloads from the first page, not keeping position.
     */
    private void onTeacherRemoveResult(boolean ok) {
        if (ok && ok) {
            listHelper.resetAndLoad();
        }
    }

    private View.OnClickListener createEditModeListener() {
        return (v) -> onEditModeToggle(v);
    }

    /**
     * Only groupMember lists react. Each toggle clears the selection, flips editMode and redraws
     * rows. It swaps the batch layout with the batch button and counts, shows the expiry column
     * only in edit mode, and always hides the start-time button.
     */
    private void onEditModeToggle(View v) {
        ClickTracker.onClick(v);
        if (queryType == eGroupQueryType.groupMember) {
            selectedUsers.clear();
            editMode = !editMode;
            listHelper.onRefresh();
            batchLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            batchButton.setVisibility(editMode ? View.GONE : View.VISIBLE);

            countLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
            if (expiryTipView != null) {
                expiryTipView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            }
            startTimeButton.setVisibility(View.GONE);
            // Click handlers are reattached on every toggle; the batch remove passes canDelete
            // true, while the single-user menu path passes false.
            removeButton.setOnClickListener(createDeleteListener(true, AppBootstrap.appRuntime.quitClassReason));
            banButton.setOnClickListener(createBanListener());
            expiryButton.setOnClickListener(createValidityListener());
            scoreButton.setOnClickListener(createTransferListener());
        }
    }

    private View.OnClickListener createTransferListener() {
        return v -> onTransferClick(v);
    }

    private View.OnClickListener createBanListener() {
        return v -> onChangeClassClick(v);
    }

    private View.OnClickListener createValidityListener() {
        return v -> onValidityClick(v);
    }

    private void onValidityClick(View v) {
        ClickTracker.onClick(v);
        {
            // Sends a copy of the selection; onTeacherSelectResult decides whether to clear it.
            managerHelper.setValidityDate(new ArrayList<>(selectedUsers.values()), this::onTeacherSelectResult);
        }
    }

    /**
     * Opens the score-transfer selection dialog for a copy of the selection, without clearing the
     * map.
     */
    private void onTransferClick(View v) {
        ClickTracker.onClick(v);
        managerHelper.showUserSelectionDialog(new ArrayList<>(selectedUsers.values()));
    }

    /**
     * Unlike the row menu, the batch ban button moves every selected user, not just one.
     */
    private void onChangeClassClick(View v) {
        ClickTracker.onClick(v);
        gotoSelectClass();
    }

    /**
     * Selection is cleared only when the validity update succeeds.
     */
    private void onTeacherSelectResult(boolean ok) {
        if (ok) {
            selectedUsers.clear();
        }
    }
}

/*
 * Shows a five-column, pull-to-refresh grid of the current institution group's members and lets
 * the user pick several of them to add to the given group in one batch request. Tapping a user
 * toggles them in selectedUsers unless existingUsers already holds their userId. Each tap rebinds
 * the grid, and the submit button stays enabled only while something is picked. The search button
 * alternates between asking for a keyword and dropping it, and every such switch empties the
 * selection and reloads the list. On a successful add the page sets added and finishes the host
 * activity; the button setters must run before onRootViewReady, which attaches the listeners.
 */
package student.search.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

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
import com.quanevan.tyty.inst.ui.manage.AddStudentToInstActivity;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.handler.Callback;

import app.helper.ViewStyleHelper;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import tracking.ClickTracker;

import ui.cell.ItemSelectListener;

public class GroupMemberPickerPage
        extends RightBaseFragment2
        implements PagedLoader<SUser>, CellRenderer<SUser> {

    /**
     * Set to true just before the host activity is finished, either after a successful batch add
     * or when the pending task registered in onRootViewReady fires.
     */
    public boolean added;
    private InputDialog searchDialog;
    private ColorFiltButton submitButton;
    private ColorFiltButton searchButton;
    private ColorFiltButton addStudentButton;

    // 搜索
    private boolean searching = false;
    // 搜索关键词
    private String keyword;

    // 分页加载
    private PagedListView<SUser, GridView> loader;

    // 选中的用户
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Picked users in tap order, which is also the order of the IDs that submitSelected sends;
     * emptied whenever a search starts or is cancelled.
     */
    private List<SUser> selectedUsers = new ArrayList<>();

    /**
     * Users already in the group, filled through addExistingMembers; matched by userId, they are
     * drawn dimmed and cannot be picked.
     */
    private List<SUser> existingUsers = new ArrayList<>();

    // 组信息
    private SGroupInfo group;

    public GroupMemberPickerPage(BaseActivity activity, SGroupInfo groupInfo) {
        super(activity);
        group = groupInfo;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Without a group there is nothing to add to, so the page stays bare: no grid, loader or
        // button listener is set up.
        if (group == null) {
            return;
        }

        // When request code 161 is delivered as a pending task, the page takes the same exit as a
        // successful submit: it marks added and closes the host activity.
        addPendingTask(161, new Callback() {
            @Override
            public void onMessage(int requestCode, Object eventSource) {
                added = true;
                getContext2().finish();
            }
        });

        final PullToRefreshGridView contentGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        contentGrid.getRefreshableView().setNumColumns(5);

        // This page is passed as both the loader, through loadPage, and the renderer, through
        // createCellView and bindCell; the first request starts right away.
        loader = new PagedListView<>(getContext2(), this, this, contentGrid, 20);
        loader.loadNextPage();

        // 搜索按钮事件绑定
        if (searchButton != null) {
            // Each click either opens the keyword dialog or cancels the active search, depending
            // on the searching flag.
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    toggleSearch();
                }
            });
        }

        // 提交按钮事件绑定
        if (submitButton != null) {
            // Starts disabled, because selectedUsers is still empty when the view is built.
            ViewStyleHelper.setViewEnabledState(submitButton, selectedUsers.size() > 0);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    submitSelected();
                }
            });
        }

        if (addStudentButton != null) {
            // Opens the add-student screen for this group, as an alternative to picking from the
            // list.
            addStudentButton.setOnClickListener(this::onAddStudentClick);
        }

        loader.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int position, SUser user) {
                // Tapping an existing member only shows a toast; the selection and the submit
                // button are left unchanged.
                if (isExistingMember(user)) {
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_stu_is_already_in_class));
                } else {
                    if (isSelected(user)) {
                        deselect(user);
                    } else {
                        selectedUsers.add(user);
                    }
                    // Rebinding redraws the select icon of each visible cell from the updated
                    // selection.
                    loader.notifyDataChanged();

                    // For example, picking one user enables submit, and tapping that same user
                    // again empties the list and disables it.
                    ViewStyleHelper.setViewEnabledState(submitButton, selectedUsers.size() > 0);
                }
                // Returns false for every tap, whether or not the user could be picked.
                return false;
            }
        });

        // Sets the placeholder icon and header text for a list with no users, with an empty
        // description line.
        loader.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");
    }

    /**
     * Compares by userId rather than by object identity, so the same person loaded as a different
     * SUser object still matches; a null user is never a member. This linear scan runs for every
     * tap and every bindCell.
     */
    private boolean isExistingMember(SUser user) {
        if (user != null) {
            for (SUser u : existingUsers) {
                if (user.userId.equals(u.userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onAddStudentClick(View v) {
        ClickTracker.onClick(v);
        AddStudentToInstActivity.Companion.startForGroup(getContext2(), group);
    }

    /**
     * While a search is active, this drops the keyword, restores the search label, clears the
     * selection and reloads the unfiltered list. Otherwise it opens a new input dialog whose
     * confirmation stores the text and passes it to search().
     */
    private void toggleSearch() {
        if (searching) {
            keyword = null;
            searching = false;
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            searchButton.refreshColorFilter();
            // The selection is emptied whenever the result set changes, so a submit only sends
            // users picked from the list currently shown.
            selectedUsers.clear();
            loader.resetAndLoad();
        } else {
            searchDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhnchsj), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String inputString) {
                    keyword = inputString;
                    search();
                }
            });
            searchDialog.show();
        }
    }

    /**
     * An empty or null keyword only shows a toast and keeps the previous search state. Otherwise
     * the page enters search mode, switches the button label, clears the selection and reloads
     * with the keyword.
     */
    private void search() {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        } else {
            searching = true;
            SkinUtils.setText(searchButton, R.string.button_q_xiao);
            searchButton.refreshColorFilter();

            selectedUsers.clear();
            loader.resetAndLoad();
        }
    }

    /**
     * Collects the picked users' IDs in selection order; picking A and then B sends [A.userId,
     * B.userId] together with group.id. Loading is hidden before the outcome check, so it clears
     * on both success and failure. On success the page sets added, finishes the host activity and
     * shows a toast; on failure the selection is left intact.
     */
    private void submitSelected() {
        String[] uids = new String[selectedUsers.size()];
        for (int i = 0; i < selectedUsers.size(); i++) {
            uids[i] = selectedUsers.get(i).userId;
        }

        UserIdsArgu argus = new UserIdsArgu(group.id, uids);
        showLoading();

        ServiceRegistry.bannerService.batchAddUsers(argus, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                hideLoading();
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_jrdbj))) {
                    added = true;
                    getContext2().finish();
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_add_student_success));
                }
            }
        });
    }

    // Internals
    private boolean isSelected(SUser user) {
        // Relies on List.contains and therefore on SUser.equals, whereas isExistingMember compares
        // userId.
        return selectedUsers.contains(user);
    }

    private void deselect(SUser user) {
        // Removes the first entry that SUser.equals matches.
        selectedUsers.remove(user);
    }

    /**
     * Grid cells have nothing to start or stop when they scroll in or out of sight.
     */
    @Override
    public void setCellVisible(View convertView, boolean visible) {

    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Inflates the UserGridCell layout; bindCell later expects the cell object in the view's
        // tag.
        return UserGridCell.createView6(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View convertView, SUser user) {
        // Views whose tag is not a UserGridCell are left unbound.
        if (convertView.getTag() instanceof UserGridCell) {
            UserGridCell cell = (UserGridCell) convertView.getTag();
            cell.bindBirthdayItem(position, user);
            cell.updateRoleAndValidate(user, 0);
            cell.updateLevel(user, true);
            cell.showActionButton(PhotoWithActionCell.eActionType.none);
            if (selectedIds.size() > 0 && selectedIds.contains(user.userId)) {
                cell.showActionButton(PhotoWithActionCell.eActionType.add);
            }

            // Recycled views keep their last alpha and background, so every branch sets both. An
            // existing member shows the picked icon at half opacity; a pickable user shows full
            // opacity with either the picked or the unpicked icon.
            cell.selectButton.setVisibility(View.VISIBLE);
            if (isExistingMember(user)) {
                SkinUtils.setViewBackground(cell.selectButton, R.drawable.ls_icon_send);
                cell.selectButton.setAlpha(0.5f);
            } else {
                cell.selectButton.setAlpha(1.0f);
                if (isSelected(user)) {
                    SkinUtils.setViewBackground(cell.selectButton, R.drawable.ls_icon_send);
                } else {
                    SkinUtils.setViewBackground(cell.selectButton, R.drawable.ls_icon_send_n);
                }
            }
        }
    }

    @Override
    public void loadPage(int pageOffset, int pageSize, final ListCallback<SUser> callback) {
        // While searching, the keyword is read again from the dialog's result for every page.
        // Outside search mode it is null at first and again after a cancel, which queries without
        // a filter.
        if (searching) {
            keyword = searchDialog.getResult();
        }
        queryMembers(pageOffset, pageSize, keyword, callback);
    }

    /**
     * Queries the current institution's group, not this page's group, for its members, passing the
     * paging offset and size straight through. useFilteredQuery chooses between two service calls
     * with the same query type. Both hand the user list to the callback on success, or a null list
     * with a ServiceResult wrapping the exception on failure.
     */
    private void queryMembers(int skip, int count, String keyword, final ListCallback<SUser> pageCallback) {
        if (AppBootstrap.userSession.useFilteredQuery()) {
            ServiceRegistry.bannerService.getHeadTeacherUsers(AppBootstrap.userSession.institution.groupId, eGroupQueryType.groupMember, skip, count, keyword, null, null, null, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse userListResponse, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), userListResponse, e, SkinUtils.getString(R.string.description_hqsyxy))) {
                        pageCallback.onDataLoaded(userListResponse.users, null);
                    } else {
                        pageCallback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });

        } else {
            ServiceRegistry.bannerService.getUsersByType(AppBootstrap.userSession.institution.groupId, eGroupQueryType.groupMember, skip, count, keyword, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse userListResponse, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), userListResponse, e, SkinUtils.getString(R.string.description_hqsyxy))) {
                        pageCallback.onDataLoaded(userListResponse.users, null);
                    } else {
                        pageCallback.onDataLoaded(null, new ServiceResult(e));
                    }

                }
            });
        }
    }


    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Each button present is shown only while this page has focus and is set to GONE
        // otherwise.
        super.onFocusChanged(hasFocus);
        if (searchButton != null) {
            searchButton.refreshColorFilter();
            searchButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
        if (submitButton != null) {
            submitButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
        if (addStudentButton != null) {
            addStudentButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Buttons are injected and must be set before onRootViewReady runs, because click listeners
     * are attached only there.
     */
    public void setSubmitButton(ColorFiltButton submitButton) {
        this.submitButton = submitButton;
    }

    public void setSearchButton(ColorFiltButton searchButton) {
        this.searchButton = searchButton;
    }

    public void setAddStudentButton(ColorFiltButton addStudentButton) {
        this.addStudentButton = addStudentButton;
    }

    /**
     * Appends without removing duplicates and ignores null. The grid is not rebound here, so
     * visible cells only change on their next bind.
     */
    public void addExistingMembers(List<SUser> existingMembers) {
        if (existingMembers != null) {
            existingUsers.addAll(existingMembers);
        }
    }
}

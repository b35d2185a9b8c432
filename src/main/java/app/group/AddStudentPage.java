/*
 * Shows a five-column pull-to-refresh grid of the current user's group members, twenty per page,
 * and lets the user pick students to add to the class in groupInfo with one batch request. Callers
 * must pass in the buttons through setSearchButton and setConfirmButton before onRootViewReady
 * runs, because listeners are only attached to buttons that are already set. Callers pass the
 * class's current students through addExistingUsers. Cell taps toggle users in selectedUsers,
 * capped by studentMaxCount together with existingUsers, and bindCell draws each cell's icon from
 * those two lists. The search button switches a keyword-filtered mode on and off; each switch
 * clears the selection and reloads the grid. A successful submit sets classChanged and finishes
 * the hosting activity.
 */
package app.group;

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
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.group.list.ClassJoinChecker;

import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class AddStudentPage extends RightBaseFragment2 implements PagedLoader<SUser>, CellRenderer<SUser> {

    /**
     * Paged grid that calls back into this page for both data (loadPage) and cell drawing
     * (createCellView, bindCell).
     */
    protected PagedListView<SUser, GridView> listView;
    /**
     * Set to true only after the batch add succeeds, so the host can tell whether the class was
     * changed.
     */
    public boolean classChanged;
    /**
     * Keyword passed to every page request; it is null outside search mode.
     */
    protected String searchKeyword;
    private ColorFiltButton confirmButton;
    private ColorFiltButton searchButton;
    private ColorFiltButton extraButton;
    protected InputDialog searchDialog;
    /**
     * True only while a non-empty keyword is applied. It decides whether the search button opens
     * the dialog or cancels the search, and whether loadPage reads the keyword again from
     * searchDialog.
     */
    protected boolean searching = false;
    /**
     * Users picked here and not yet submitted; their order is the order their ids are sent in.
     */
    private List<SUser> selectedUsers = new ArrayList<>();
    /**
     * Students already in the class. They can't be picked, they count toward the class limit, and
     * they are matched by userId.
     */
    private List<SUser> existingUsers = new ArrayList<>();
    private SGroupInfo groupInfo;

    public AddStudentPage(BaseActivity activity, SGroupInfo groupInfo) {
        super(activity);
        this.groupInfo = groupInfo;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        GridView gv = pullToRefreshGridView.getRefreshableView();
        gv.setNumColumns(5);
        // Twenty is the page size; passing this twice makes this page both the loader and the
        // renderer.
        listView = new PagedListView<SUser, GridView>(getContext2(), this, this, pullToRefreshGridView, 20);

        // Requests the first page at once; later pages and every reload go through loadPage as
        // well.
        listView.loadNextPage();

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
            // Confirm starts disabled because the selection is empty at this point.
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    submitSelected();
                }
            });
        }

        listView.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int position, SUser model) {
                // Tapping a student already in the class only shows a toast; the selection is left
                // as it was.
                if (isExisting(model)) {
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_stu_is_already_in_class));
                    return false;
                }
                // A second tap on a picked user removes it; an unpicked user is added only if
                // canAddMore allows it.
                if (isSelected(model)) {
                    selectedUsers.remove(model);
                } else {
                    if (canAddMore()) {
                        selectedUsers.add(model);
                    }
                }

                // Confirm is enabled exactly when at least one user is picked; the list is then
                // refreshed so the cells can show the new icons.
                ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
                listView.onRefresh();
                return false;
            }
        });

        // Icon and header text shown when the member list comes back with no rows.
        listView.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        // The search and confirm buttons are shown only while this page has focus and are hidden
        // when it loses focus.
        super.onFocusChanged(gainFocus);

        if (searchButton != null) {
            searchButton.updateColorFilter();
            searchButton.setVisibility(gainFocus ? View.VISIBLE : View.GONE);
        }
        if (confirmButton != null) {
            confirmButton.setVisibility(gainFocus ? View.VISIBLE : View.GONE);
        }
        if (extraButton != null) {
            extraButton.setVisibility(View.GONE);
        }
    }

    private void submitSelected() {
        // When ClassJoinChecker.hasRoom reports no room, a class-full toast is shown and no
        // request is sent.
        if (!ClassJoinChecker.hasRoom(groupInfo)) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_classuserfull));
            return;
        }

        // Copies the ids in selection order; picking user A and then user B sends [A.userId,
        // B.userId].
        String[] ids = new String[selectedUsers.size()];
        for (int i = 0; i < selectedUsers.size(); i++) {
            ids[i] = selectedUsers.get(i).userId;
        }

        UserIdsArgu argu = new UserIdsArgu(groupInfo.id, ids);

        // The loading view covers the request and is hidden in the callback whether it succeeds or
        // fails.
        showLoadingView();
        ServiceRegistry.bannerService.batchAddUsers(argu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse data, Exception error) {
                hideLoadingView();
                // Only on success is the class marked changed and the activity finished. On
                // failure the selection stays, so the user can submit again.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), data, error, SkinUtils.getString(R.string.description_jrdbj))) {
                    classChanged = true;
                    getContext2().finish();
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_add_student_success));
                }
            }
        });
    }

    private boolean canAddMore() {
        // Pending picks and current students both count against the limit. With studentMaxCount
        // "30", 27 existing and 3 selected, 30 >= 30, so the next pick is refused with a toast
        // showing 30.
        int selectedCount = selectedUsers.size() + existingUsers.size();
        // studentMaxCount must hold a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        int maxCount = Integer.parseInt(groupInfo.studentMaxCount);
        if (selectedCount >= maxCount) {
            ToastUtils.showToast(getContext2(), String.format("最多不能超过%s个", groupInfo.studentMaxCount));
            return false;
        }
        return true;
    }

    private boolean isSelected(SUser model) {
        // Uses List.contains, so it relies on SUser.equals, while isExisting compares userId
        // strings.
        return selectedUsers.contains(model);
    }

    private boolean isExisting(SUser model) {
        // A null model counts as not existing; otherwise the existing users are scanned one by one
        // for a matching userId.
        if (model != null) {
            for (SUser user : existingUsers) {
                if (model.userId.equals(user.userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void toggleSearch() {
        // Cancel branch: clears the keyword, restores the search label, empties the selection and
        // reloads from the first page.
        if (searching) {
            searchKeyword = null;
            searching = false;
            if (searchButton != null) {
                SkinUtils.setText(searchButton, R.string.button_s_suo);
                searchButton.updateColorFilter();
            }

            selectedUsers.clear();
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
            listView.resetAndLoad();
        } else {
            // This branch only opens the dialog; search mode starts in startSearch, once the user
            // confirms text.
            searchDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhnchsj), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String result) {
                    searchKeyword = result;
                    startSearch();
                }
            });
            searchDialog.show();
        }
    }

    private void startSearch() {
        // An empty or null keyword only shows a toast, and the current mode and list stay as they
        // are.
        if (TextUtils.isEmpty(searchKeyword)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
            return;
        }
        searching = true;
        if (searchButton != null) {
            // The button label switches to R.string.button_q_xiao while searching, so the next tap
            // goes to the cancel branch of toggleSearch.
            SkinUtils.setText(searchButton, R.string.button_q_xiao);
            searchButton.updateColorFilter();
        }
        // The selection is cleared whenever the grid is reloaded for a new keyword.
        selectedUsers.clear();
        ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
        listView.resetAndLoad();
    }

    @Override
    public void loadPage(int offset, int limit, final ListCallback<SUser> callback) {
        if (searching) {
            // While searching, each page reads the keyword from the dialog again, so every page of
            // one search uses the dialog's current text.
            searchKeyword = searchDialog.getResult();
        }

        // lists the members of the current user's group, not of the class being filled
        ServiceRegistry.bannerService.getUsersByUserType(AppBootstrap.userSession.profile.groupId, eGroupQueryType.groupMember, offset, limit, searchKeyword, "1", new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse data, Exception error) {
                // On success the users go to the list; on failure a null list and a ServiceResult
                // holding the error are passed, so the paging list gets the failure.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), data, error, SkinUtils.getString(R.string.description_hqstxy))) {
                    callback.onDataLoaded(data.users, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(error));
                }
            }
        });
    }

    public void setConfirmButton(ColorFiltButton confirmButton) {
        this.confirmButton = confirmButton;
    }

    public void setSearchButton(ColorFiltButton searchButton) {
        this.searchButton = searchButton;
    }

    /**
     * Appends to the existing users and ignores null. Duplicates are harmless because isExisting
     * only checks for a match.
     */
    public void addExistingUsers(List<SUser> users) {
        if (users != null) {
            this.existingUsers.addAll(users);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // The view is created by UserGridCell.createView6; bindCell later reads the UserGridCell
        // from the view's tag.
        View cell = UserGridCell.createView6(getLayoutInflater2(), parent);
        return cell;
    }

    @Override
    public void bindCell(int position, View cellView, SUser cellModel) {
        // Views whose tag is not a UserGridCell are left unbound.
        if (cellView.getTag() instanceof UserGridCell) {
            UserGridCell userGridCell = (UserGridCell) cellView.getTag();
            userGridCell.bindUser(cellModel);
            userGridCell.bindBirthdayItem(position, cellModel);

            userGridCell.updateRoleAndValidate(cellModel, 0);
            userGridCell.updateLevel(cellModel, true);
            userGridCell.selectButton.setVisibility(View.VISIBLE);
            // There are three icon states: already in the class, picked, and not picked. The first
            // state wins when a user is in both lists.
            if (isExisting(cellModel)) {
                SkinUtils.setViewBackground(userGridCell.selectButton, R.drawable.ls_icon_selected);
            } else if (isSelected(cellModel)) {
                SkinUtils.setViewBackground(userGridCell.selectButton, R.drawable.ls_icon_send);
            } else {
                SkinUtils.setViewBackground(userGridCell.selectButton, R.drawable.ls_icon_send_n);
            }
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

}

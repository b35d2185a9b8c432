/*
 * Shows a five-column pull-to-refresh grid of the students the service returns as related to the
 * class in groupInfo, twenty per page, and lets the user add a chosen subset to that class with
 * one batch request. Buttons must be set before onRootViewReady runs, and existing class members
 * come in through addExistingUsers. Taps go through toggleUser, which refuses existing students
 * and caps picks at studentMaxCount including the existing ones. Search mode reloads with a
 * keyword and clears the selection. The first successful load that returns no users fires
 * EmptyListener.onEmpty once, and a successful submit sets classChanged and finishes the activity.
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
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.UserIdsArgu;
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
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class ClassStudentPickPage2 extends RightBaseFragment2 implements PagedLoader<SUser>, CellRenderer<SUser> {

    /**
     * Package-visible paged grid that uses this page as both loader and cell renderer.
     */
    PagedListView<SUser, GridView> listView;
    public boolean classChanged;
    private String searchKeyword;
    private ColorFiltButton confirmButton;
    private ColorFiltButton searchButton;
    private ColorFiltButton extraButton;
    private InputDialog searchDialog;
    private boolean searching = false;
    private List<SUser> selectedUsers = new ArrayList<>();
    private List<SUser> existingUsers = new ArrayList<>();
    /**
     * The value -1 means no successful load has happened yet. It is set once from the first
     * successful response and never reset in this class, so later reloads from refresh or search
     * never call onEmpty.
     */
    private int loadedCount = -1;
    /**
     * Optional; when it is null, an empty first load only shows the grid's empty state.
     */
    private EmptyListener listener;
    private SGroupInfo groupInfo;

    /**
     * Lets the host react when the related-student list turns out to be empty on its first load.
     */
    public interface EmptyListener {
        void onEmpty();
    }

    public ClassStudentPickPage2(BaseActivity activity, SGroupInfo groupInfo, EmptyListener listener) {
        super(activity);
        this.groupInfo = groupInfo;
        this.listener = listener;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        GridView gv = pullToRefreshGridView.getRefreshableView();
        gv.setNumColumns(5);
        // Twenty users per page; paging and the empty state are handled by PagedListView.
        listView = new PagedListView<SUser, GridView>(getContext2(), this, this, pullToRefreshGridView, 20);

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
            // Confirm starts disabled because nothing is selected yet.
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    submitSelected();
                }
            });
        }

        // Every cell tap goes through toggleUser.
        listView.setItemSelectListener((position, model) -> toggleUser(position, model));

        // Empty-state text shown in the grid when the load returns no users.
        listView.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.description_nothavebuycourse_students), "");
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        // The search and confirm buttons are visible only while this page has focus.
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
        // When ClassJoinChecker.hasRoom reports no room, only a class-full toast is shown and
        // nothing is sent.
        if (!ClassJoinChecker.hasRoom(groupInfo)) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_classuserfull));
            return;
        }

        // Ids follow selection order, so picking users A and then B sends [A.userId, B.userId].
        String[] ids = new String[selectedUsers.size()];
        for (int i = 0; i < selectedUsers.size(); i++) {
            ids[i] = selectedUsers.get(i).userId;
        }

        UserIdsArgu argu = new UserIdsArgu(groupInfo.id, ids);

        // The loading view stays up until the callback, which hides it on both success and
        // failure.
        showLoadingView();
        ServiceRegistry.bannerService.batchAddUsers(argu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse data, Exception error) {
                hideLoadingView();
                // Only on success is the class marked changed, the activity finished and a success
                // toast shown; on failure the picks are kept.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), data, error, SkinUtils.getString(R.string.description_jrdbj))) {
                    classChanged = true;
                    getContext2().finish();
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_add_student_success));
                }
            }
        });
    }

    private boolean canAddMore() {
        // Current students count toward the limit. With studentMaxCount "10", 8 existing and 2
        // picked, 10 >= 10, so the pick is refused and the toast shows 10.
        int selectedCount = selectedUsers.size() + existingUsers.size();
        // studentMaxCount must parse as a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        int maxCount = Integer.parseInt(groupInfo.studentMaxCount);
        if (selectedCount >= maxCount) {
            ToastUtils.showToast(getContext2(), String.format("最多不能超过%s个", groupInfo.studentMaxCount));
            return false;
        }
        return true;
    }

    /**
     * Each path returns false. Existing students get a toast; a picked user is removed; an
     * unpicked user is added only if canAddMore allows it.
     */
    private boolean toggleUser(int position, SUser model) {
        if (isExisting(model)) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_stu_is_already_in_class));
            return false;
        }
        if (isSelected(model)) {
            deselectUser(model);
        } else {
            if (canAddMore()) {
                selectedUsers.add(model);
            }
        }

        // The refresh lets bindCell redraw the icons, and confirm is then enabled exactly when
        // something is picked.
        listView.onRefresh();
        ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
        return false;
    }

    private void toggleSearch() {
        // Cancel branch: drops the keyword, restores the search label, clears the picks and
        // reloads the unfiltered list.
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
            // Only opens the dialog; the keyword takes effect in startSearch after the user
            // confirms.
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
        // An empty or null keyword only shows a toast; the mode and the current list stay
        // unchanged.
        if (TextUtils.isEmpty(searchKeyword)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        } else {
            searching = true;
            if (searchButton != null) {
                SkinUtils.setText(searchButton, R.string.button_q_xiao);
                searchButton.updateColorFilter();
            }
            // Picks are cleared on every new search, because the grid reloads with another set of
            // users.
            selectedUsers.clear();
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
            listView.resetAndLoad();
        }
    }

    private boolean isSelected(SUser model) {
        // Relies on SUser.equals through List.contains, while isExisting matches by userId.
        return selectedUsers.contains(model);
    }

    private boolean isExisting(SUser model) {
        // A null model counts as not existing; any other model is matched by userId against each
        // existing user.
        if (model != null) {
            for (SUser user : existingUsers) {
                if (model.userId.equals(user.userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void deselectUser(SUser model) {
        // Removes by SUser.equals, the same test isSelected uses.
        selectedUsers.remove(model);
    }

    public void setConfirmButton(ColorFiltButton confirmButton) {
        this.confirmButton = confirmButton;
    }

    public void setSearchButton(ColorFiltButton searchButton) {
        this.searchButton = searchButton;
    }

    public void addExistingUsers(List<SUser> users) {
        // Appends non-null lists. Repeated users do no harm because isExisting only checks for a
        // match.
        if (users != null) {
            this.existingUsers.addAll(users);
        }
    }

    @Override
    public void loadPage(int offset, int limit, final ListCallback<SUser> callback) {
        if (searching) {
            // During a search, each page takes the keyword from the dialog again.
            searchKeyword = searchDialog.getResult();
        }

        // The query is keyed by this class's id plus the keyword; offset and limit come from the
        // paging list.
        ServiceRegistry.bannerService.getRelatedCourseStudents(groupInfo.id, offset, limit, searchKeyword, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse data, Exception error) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), data, error, SkinUtils.getString(R.string.description_hqstxy))) {
                    // only the first successful load decides whether the list is empty
                    if (loadedCount == -1) {
                        // A null user list counts as zero. So a first response with users [] or
                        // null sets loadedCount to 0 and calls onEmpty if a listener is set.
                        loadedCount = (data.users != null ? data.users.size() : 0);
                        if (loadedCount == 0 && listener != null) {
                            listener.onEmpty();
                        }
                    }
                    callback.onDataLoaded(data.users, null);
                } else {
                    // On failure the grid gets a null list and a ServiceResult holding the error.
                    callback.onDataLoaded(null, new ServiceResult(error));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Creates the cell view; bindCell reads the UserGridCell from the view's tag.
        View cell = UserGridCell.createView6(getLayoutInflater2(), parent);
        return cell;
    }

    @Override
    public void bindCell(int position, View cellView, SUser cellModel) {
        // Views without a UserGridCell tag are skipped.
        if (cellView.getTag() instanceof UserGridCell) {
            UserGridCell userGridCell = (UserGridCell) cellView.getTag();
            userGridCell.bindBirthdayItem(position, cellModel);
            userGridCell.bindUser(cellModel);
            userGridCell.updateRoleAndValidate(cellModel, 0);
            userGridCell.updateLevel(cellModel, true);
            userGridCell.selectButton.setVisibility(View.VISIBLE);
            // There are three icon states: in the class, picked, and not picked. Existing students
            // also get a disabled select button.
            if (isExisting(cellModel)) {
                SkinUtils.setViewBackground(userGridCell.selectButton, R.drawable.ls_icon_selected);
                ViewStyleHelper.setViewEnabledState(userGridCell.selectButton, false);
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

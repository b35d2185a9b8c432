/*
 * A grid page for picking students to add to a class. The PagedListView made in onRootViewReady
 * calls back into loadPage and bindCell, 20 users per page in five columns. loadPage lists members
 * of the current user's group, filtered by a keyword once a search is active. Tapping a user
 * toggles selection unless the user is in classMembers, which callers fill through
 * addClassMembers. Confirm sends the selected ids to batchAddUsers for groupInfo, then finishes
 * the activity. The buttons are injected by setters and get listeners only if set before
 * onRootViewReady.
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
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;

import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.helper.ViewStyleHelper;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class StudentSearchView extends RightBaseFragment2 implements PagedLoader<SUser>, CellRenderer<SUser> {
    /**
     * Set to true only after batchAddUsers succeeds, just before the activity finishes.
     */
    public boolean added;
    /**
     * Sent unchanged with every page request.
     */
    private static String queryType = "1";

    private ColorFiltButton searchButton;
    private ColorFiltButton confirmButton;

    /**
     * Null means an unfiltered list. It is set from the dialog on confirm and cleared when a
     * search is cancelled.
     */
    private String keyword;
    private InputDialog searchDialog;
    /**
     * True only after startSearch accepts a non-empty keyword, until toggleSearch cancels. It
     * decides the button text and whether loadPage re-reads the dialog.
     */
    private boolean searching = false;

    /**
     * Membership uses List.contains and remove, so SUser's equals decides matching here, unlike
     * the userId match used for class members.
     */
    private List<SUser> selectedUsers = new ArrayList<>();
    private List<SUser> classMembers = new ArrayList<>();  // 待添加班级的成员，搜索到的学生要过滤掉已经在这个班级中的用户

    private SGroupInfo groupInfo;

    public StudentSearchView(BaseActivity context, SGroupInfo groupInfo) {
        super(context);
        this.groupInfo = groupInfo;
    }

    PagedListView<SUser, GridView> pagedList;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView refreshView = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        // Five columns with 20 per page gives four full rows per page.
        refreshView.getRefreshableView().setNumColumns(5);

        pagedList = new PagedListView<>(getContext2(), this, this, refreshView, 20);

        // The first page is requested before the button and item listeners are attached.
        pagedList.loadNextPage();

        // Either button may be absent; the setters are the only way they arrive.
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
            // Starts disabled because the selection is empty at this point.
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    addStudents();
                }
            });
        }

        pagedList.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int position, SUser user) {
                // Existing class members cannot be selected; the tap only shows a toast.
                if (isAlreadyInClass(user)) {
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_stu_is_already_in_class));

                    return false;
                }

                if (isSelected(user)) {
                    deselect(user);
                } else {
                    selectedUsers.add(user);
                }

                pagedList.onRefresh();

                ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);

                return false;
            }
        });

        // Empty-state icon and text shown when a load returns no users.
        pagedList.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");

    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);

        // The buttons are shown only while this page has focus.
        if (searchButton != null) {
            searchButton.refreshStyle();
            searchButton.setVisibility(focused ? View.VISIBLE : View.GONE);
        }
        if (confirmButton != null) {
            confirmButton.setVisibility(focused ? View.VISIBLE : View.GONE);
        }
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
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void bindCell(int position, View cellView, SUser user) {
        Object tag = cellView.getTag();
        // Other cell types are left untouched.
        if (tag instanceof UserGridCell) {
            UserGridCell gridCell = (UserGridCell) tag;

            gridCell.bindBirthdayItem(position, user);

            gridCell.updateRoleAndValidate(user, 0);
            gridCell.updateLevel(user, true);

            gridCell.selectButton.setVisibility(View.VISIBLE);

            // Class members show the selected icon at half opacity. Other users get full opacity
            // and the selected or unselected icon; the alpha is reset each time because cells are
            // reused.
            if (isAlreadyInClass(user)) {
                SkinUtils.setViewBackground(gridCell.selectButton, R.drawable.ls_icon_send);

                gridCell.selectButton.setAlpha(0.5f);
            }else {
                gridCell.selectButton.setAlpha(1.0f);
                if (isSelected(user)) {
                    SkinUtils.setViewBackground(gridCell.selectButton, R.drawable.ls_icon_send);
                } else {
                    SkinUtils.setViewBackground(gridCell.selectButton, R.drawable.ls_icon_send_n);
                }
            }
        }
    }

    @Override
    public void loadPage(int offset, int limit, final ListCallback<SUser> callback) {
        // 把查询的条件取出来
        if (searching) {
            keyword = searchDialog.getResult();
        }


        // The list comes from the signed-in user's profile group, while additions go to
        // groupInfo.id.
        ServiceRegistry.bannerService.getUsersByUserType(AppBootstrap.userSession.profile.groupId, eGroupQueryType.groupMember, offset, limit, keyword, queryType, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse result, Exception ex) {
                // On success the page's users go to the pager; on failure it gets a null list and
                // a ServiceResult wrapping the exception.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), result, ex, SkinUtils.getString(R.string.description_hqstxy))) {
                    callback.onDataLoaded(result.users, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(ex));
                }
            }
        });


    }

    private boolean isSelected(SUser user) {
        return selectedUsers.contains(user);
    }

    /**
     * Matches on userId, so a different SUser object with the same id still counts. A null user is
     * never in the class.
     */
    private boolean isAlreadyInClass(SUser user) {
        if (user != null) {
            for (SUser classMember : this.classMembers) {
                if (user.userId.equals(classMember.userId)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void deselect(SUser user) {
        selectedUsers.remove(user);
    }

    /**
     * One button both starts and cancels a search. Cancelling clears the keyword, restores the
     * label, drops the selection and reloads the full list. Otherwise it opens an input dialog
     * whose confirm goes to startSearch.
     */
    private void toggleSearch() {
        if (searching) {
            keyword = null;

            searching = false;

            SkinUtils.setText(searchButton,R.string.button_s_suo);
            searchButton.refreshStyle();

            selectedUsers.clear();
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);

            pagedList.resetAndLoad();
        } else {
            // 搜索

            searchDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo),
                    "", SkinUtils.getString(R.string.description_qsryhnchsj), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String result) {
                    keyword = result;
                    startSearch();
                }
            });

            searchDialog.show();

        }
    }

    private void startSearch() {
        // An empty keyword only shows a toast; the search state, selection and list stay as they
        // were.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        } else {
            searching = true;

            SkinUtils.setText(searchButton,R.string.button_q_xiao);
            searchButton.refreshStyle();

            // The selection is cleared because the result set is about to change.
            selectedUsers.clear();
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedUsers.size() > 0);
            pagedList.resetAndLoad();
        }
    }

    private void addStudents() {
        // Ids keep selection order.
        String[] userIds = new String[selectedUsers.size()];

        for (int i = 0; i < selectedUsers.size(); i++) {
            userIds[i] = selectedUsers.get(i).userId;
        }

        UserIdsArgu userIdsArgu = new UserIdsArgu(groupInfo.id, userIds);

        showLoading2();

        ServiceRegistry.bannerService.batchAddUsers(userIdsArgu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse result, Exception ex) {
                // The loading indicator is dismissed before the result is checked, so it closes on
                // failure too.
                dismissLoading2();

                if (ErrorHandler.handleErrorWithMessage(getContext2(), result, ex, SkinUtils.getString(R.string.description_jrdbj))) {
                    added = true;

                    // The activity finishes before the success toast is shown.
                    getContext2().finish();

                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_add_student_success));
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
     * Null is ignored; members are appended, so repeated calls can add duplicates.
     */
    public void addClassMembers(List<SUser> members) {
        if (members != null)
            this.classMembers.addAll(members);
    }
}

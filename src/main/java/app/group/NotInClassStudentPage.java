/*
 * Lists users of the session's group who are not in a class, in a paged grid with its own header
 * toolbar and search button. Tapping a user adds them to the group whose id was given to the
 * constructor. onRootViewReady builds the toolbar, grid and listeners, then starts the first load.
 * loadPage answers the grid's page requests and picks an endpoint by the session's filtered-query
 * flag. Each tap goes through a lazily created GroupMemberAdder, whose result can set dataChanged
 * and always reloads the grid in place; release2 releases that helper.
 */
package app.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.util.DefaultIconRes;
import app.util.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;
import ui.header.LegacyHeaderToolbar;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

@SuppressWarnings("ALL")
public class NotInClassStudentPage extends RightBaseFragment2 implements PagedLoader<SUser>, CellRenderer<SUser> {
    /**
     * Created in onRootViewReady; the search and tap handlers call it, so they run only after that
     * setup.
     */
    PagedListView<SUser, GridView> gridLoader;
    private ColorFiltButton searchButton;
    private boolean searching = false;
    private InputDialog searchDialog;
    /**
     * Created on the first tap, reused for every later one, and released in release2.
     */
    private GroupMemberAdder inviteHelper;
    private String groupId;
    private String searchName;
    public boolean dataChanged;

    public NotInClassStudentPage(BaseActivity context, String id) {
        super(context);
        groupId = id;
    }

    @Override
    public void loadPage(int startCount, int page, final ListCallback<SUser> callback) {
        // During a search the name is re-read from the dialog before each page request, so paging
        // keeps the same filter.
        if (searching)
            searchName = searchDialog.getResult();

        // Both branches query notInClassUsers for the session profile's group rather than groupId;
        // on failure the grid gets null data and a ServiceResult built from the exception.
        if (AppBootstrap.userSession.useFilteredQuery()){
            ServiceRegistry.bannerService.getHeadTeacherUsers(AppBootstrap.userSession.profile.groupId, eGroupQueryType.notInClassUsers, startCount, page, searchName, null, null, null, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse userListResponse, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), userListResponse, e, SkinUtils.getString(R.string.description_hqsyxy))) {
                        callback.onDataLoaded(userListResponse.users, null);
                    } else
                        callback.onDataLoaded(null, new ServiceResult(e));
                }
            });
        }else {
            ServiceRegistry.bannerService.getUsersByType(AppBootstrap.userSession.profile.groupId, eGroupQueryType.notInClassUsers, startCount, page, searchName, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse userListResponse, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), userListResponse, e, SkinUtils.getString(R.string.description_hqsyxy))) {
                        callback.onDataLoaded(userListResponse.users, null);
                    } else
                        callback.onDataLoaded(null, new ServiceResult(e));
                }
            });
        }
    }


    private void toggleSearch() {
        // Cancelling clears the name, restores the button text and reloads from the first page;
        // this page keeps no selection, so there is nothing else to reset.
        if (searching) {
            searchName = null;
            searching = false;
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            searchButton.refreshFilter();
            gridLoader.resetAndLoad();
        } else {
            // Confirming the dialog stores the input and hands off to applySearch, which checks
            // that it isn't empty.
            searchDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.message_dia_input_username), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String input) {
                    searchName = input;
                    applySearch();
                }
            });
            searchDialog.show();
        }
    }

    //  搜索
    private void applySearch() {
        // Empty input only shows a toast; searching stays false and the list is not reloaded.
        if (TextUtils.isEmpty(searchName)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        } else {
            searching = true;
            SkinUtils.setText(searchButton, R.string.button_q_xiao);
            searchButton.refreshFilter();
            gridLoader.resetAndLoad();
        }
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The toolbar and its search button are built here rather than passed in, so searchButton
        // is set before any of its listeners can fire.
        LegacyHeaderToolbar controlsBar = new LegacyHeaderToolbar(activity, SkinUtils.getString(R.string.title_tjxy));
        addHeaderView(controlsBar);

        searchButton = controlsBar.addTextButtonWithWidth(R.string.button_s_suo, R.dimen.spinner_2_length_w);

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // Loads 20 users per page; the first page starts loading before the tap and search
        // listeners are attached.
        gridLoader = new PagedListView<>(getContext2(), this, this, gridView, 20);
        gridLoader.loadNextPage();
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleSearch();
            }
        });

        gridLoader.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int position, SUser sUser) {
                // Each tap sends an add request at once, with no local selection; whatever the
                // outcome, the callback reloads the grid in place.
                if (inviteHelper == null) {
                    inviteHelper = new GroupMemberAdder(getContext2());
                }
                inviteHelper.addStudent(groupId, sUser, new GroupMemberAdder.AddResultCallback() {
                    @Override
                    public void onResult(boolean finished) {
                        // Stays true once any add has finished, so a later unfinished add does
                        // not set it back to false.
                        if (finished)
                            dataChanged = true;
                        gridLoader.refreshKeepPosition();
                    }
                });

                return false;
            }
        });
        gridLoader.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");
    }

    @Override
    public void bindCell(int index, View cell, SUser item) {

        // Only cells tagged with a UserGridCell are bound; unlike the member picker, this draws no
        // select icon or action button.
        if (cell.getTag() instanceof UserGridCell){
        UserGridCell cellTag = (UserGridCell) cell.getTag();
        cellTag.bindBirthdayItem(index, item);
        cellTag.updateRoleAndValidate(item, 0);
        cellTag.updateLevel(item, true);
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
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void release2() {
        super.release2();
        if (inviteHelper!=null){
            inviteHelper.release();
        }
    }

    @Override
    public void onFocusChanged(boolean focused) {
        // Only refreshes the search button's filter; unlike the picker pages, its visibility is
        // left unchanged.
        super.onFocusChanged(focused);
        if (searchButton!=null) {
            searchButton.refreshFilter();
        }
    }
}

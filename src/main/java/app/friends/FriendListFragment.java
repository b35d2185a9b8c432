/*
 * Lists friends in a paged pull-to-refresh grid and lets the user add friends by account or delete
 * them. onRootViewReady builds a CellPagedListView with a page size of 40 and this fragment as its
 * loader, so every page request comes back through loadPage. loadPage fetches the page from the
 * sign service and stores the results in the shared friend cache. The public manageMode flag
 * decides two things: whether tapping a cell opens the user's profile or asks to delete the
 * friend, and whether each cell shows its delete button. Both the delete and add paths start from
 * a dialog, and their service callbacks either refresh the grid or open the add-friend dialog.
 */
package app.friends;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import app.dialog5.AddFriendDialog;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.util.EventLogger;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.cell.CellActionListener;
import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;

/**
 * 朋友列表，可添加和删除朋友
 */
public class FriendListFragment extends RightBaseFragment2 implements PagedLoader<SUser> {

    // true 时每行显示 5 列
    private boolean wideLayout;

    /**
     * Created in onRootViewReady and set to null in release2. Any method that uses it needs that
     * setup to have run first.
     */
    private CellPagedListView<SUser, GridView, UserGridCell> friendGrid;

    /**
     * Assigned in onRootViewReady, which reports the friend label once each time the view is set
     * up.
     */
    private EventLogger statsLogger;

    /**
     * Public so FriendRankFragment can read it and relabel its delete button. It starts false and
     * flips only through toggleManageMode.
     */
    public boolean manageMode;

    public FriendListFragment(BaseActivity context) {
        super(context);
    }

    /**
     * wideLayout has an effect only in onRootViewReady, where a true value sets the grid to 5
     * columns.
     */
    public FriendListFragment(BaseActivity context, boolean isWideLayout) {
        super(context);
        wideLayout = isWideLayout;
    }

    /**
     * Shows a confirmation dialog that names the friend. Only the confirm button sends
     * unbindFriend with the user's userId. The grid's resetAndLoad runs only when the error
     * handler returns true.
     */
    private void confirmDeleteFriend(final SUser user) {
        MessageDialog dialog = MessageDialog.create(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi)).setMessage(String.format(SkinUtils.getString(R.string.message_dia_delete_friend_enq_s), NickNameDisplay.userDisplayName(user)));
        // The cancel button has no listener, so dismissing the dialog sends no request.
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(
                        SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View v) {
                                ServiceRegistry.signService.unbindFriend(user.userId, new ResponseCallback<ServiceResponse>() {
                                    @Override
                                    public void onResult(ServiceResponse resp, Exception ex) {
                                        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, String.format(SkinUtils.getString(R.string.description_schy_enq_s), NickNameDisplay.userDisplayName(user)))) {
                                            friendGrid.resetAndLoad();
                                        }

                                    }
                                });
                            }
                        }).show();
    }

    /**
     * 添加朋友dialog
     */
    public void showAddFriendDialog() {

        // Starts with empty input. The confirm listener decides whether to search or show a prompt
        // toast.
        InputDialog dialog = new InputDialog(getContext2(),
                SkinUtils.getString(R.string.title_t_jia),
                "",
                SkinUtils.getString(R.string.description_qsrsjhhyhmjxtj),
                new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String input) {
                        // TextUtils.isEmpty treats both null and "" as empty. Any other text,
                        // including spaces, is searched exactly as typed.
                        if (!TextUtils.isEmpty(input)) {
                            searchUserByAccount(input);
                        } else {
                            showLongToast(SkinUtils.getString(R.string.message_dia_input_account));
                        }
                    }
                });
        dialog.show();

    }

    public void toggleManageMode() {
        // XOR with true flips the flag. friendGrid must already exist, so this works only after
        // onRootViewReady has run.
        manageMode ^= true;
        friendGrid.refreshCells();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshGridView tabPullToRefreshGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Page size is 40. Because this fragment is the PagedLoader, each page request calls
        // loadPage below.
        friendGrid = new CellPagedListView<>(getContext2(), this, UserGridCell.getCreator(), tabPullToRefreshGrid, 40);
        if (wideLayout) {
            // Only the wide layout overrides the column count; otherwise the grid keeps the count
            // its layout sets.
            tabPullToRefreshGrid.getRefreshableView().setNumColumns(5);
        }
        friendGrid.loadNextPage();

        ViewStyleHelper.applyTypefaceRecursive(getContext2(),tabPullToRefreshGrid);

        statsLogger = EventLogger.forContext(getContext2());
        statsLogger.reportLabel(ToolStrings.friend);

        friendGrid.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int position, final SUser user) {
                // The same tap does different things by mode: outside manage mode it opens the
                // user's profile, inside it asks to delete.
                if (!manageMode) {
                    ShowUserInfoAction.of(getContext2(), user).open();
                } else {
                    confirmDeleteFriend(user);
                }
                return false;
            }
        });

        friendGrid.setCellListener(new CellActionListener<SUser, UserGridCell>() {
            @Override
            public void onCellAction(int position, final SUser user, UserGridCell cell) {
                // Visibility is set in both directions on every call, so a cell never keeps the
                // delete-button state from the other mode.
                if (manageMode) {
                    cell.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    cell.deleteButton.setVisibility(View.GONE);
                }
                // The listener is replaced on every call, so it always deletes the user bound to
                // this cell now.
                cell.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        confirmDeleteFriend(user);
                    }
                });
                // The second argument to updateLevel is false only for the cell showing the
                // current user's own id.
                if (AppBootstrap.userSession.isCurrentUserId(user.userId)) {
                    cell.updateLevel(user, false);
                } else {
                    cell.updateLevel(user, true);
                }

            }
        });

        friendGrid.showHomeworkEmpty(R.drawable.ls_default_friends_icon,R.string.nodata_message_header_no_friend_yet,
                        R.string.nodata_message_content_no_friend_yet,R.string.nodata_message_content_add_stx);
    }

    @Override
    public void release2() {
        super.release2();
        // The null check covers release before onRootViewReady and a repeated release2. The field
        // is nulled after onReady.
        if (friendGrid != null) {
            friendGrid.onReady();
            friendGrid = null;
        }
    }

    @Override
    public void loadPage(int skip, int page, final ListCallback<SUser> callback) {
        // A skip of 0 marks the first page, so the shared friend cache is emptied first. It is
        // then refilled page by page as results arrive.
        if (skip == 0) {
            AppBootstrap.appRuntime.friendCache.clear();
        }
        ServiceRegistry.signService.listFriends(skip, page, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse resp, Exception ex) {
                // On success the callback gets resp.users first, and then the same list is stored
                // in the friend cache.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.message_tst_get_friend_data))) {
                    callback.onDataLoaded(resp.users, null);
                    AppBootstrap.appRuntime.friendCache.store(resp.users);
                } else {
                    // On failure the callback gets null data plus a ServiceResult. That result is
                    // built from the exception when one exists, and otherwise from the response.
                    if (ex != null) {
                        callback.onDataLoaded(null, new ServiceResult(ex));
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(resp));
                    }
                }
            }
        });
    }

    /**
     * Looks up a user by account. Only a found user whose instId equals the current profile id
     * opens the add-friend dialog; every other outcome ends in a toast or an error message.
     */
    private void searchUserByAccount(final String keyWord){
        ServiceRegistry.userService.searchByAccount(keyWord, new ResponseCallback<UserInfoResponse>() {
            @Override
            public void onResult(UserInfoResponse resp, Exception ex) {
                // A true result from handleResponse takes the success path. The false branch below
                // does its own error reporting.
                if (ErrorHandler.handleResponse(getContext2(), resp, ex, SkinUtils.getString(R.string.message_tst_search_user), false, false)) {
                    SUser user = resp.user;
                    if (user != null) {
                        // A found user from another inst id gets the same "does not exist" toast
                        // as a missing user.
                        if (AppBootstrap.userSession.profile.id.equals(user.instId)) {
                            AddFriendDialog.showDialog(getContext2(), user);
                        } else {
                           showLongToast(SkinUtils.getString(R.string.message_tst_this_user_does_not_exist));
                        }
                    } else {
                        showLongToast(SkinUtils.getString(R.string.message_tst_this_user_does_not_exist));
                    }
                } else {
                    // Response code -3100 gets the "does not exist" toast. Any other failure,
                    // including a null response, goes to the general error handler with the search
                    // message.
                    if(resp != null && resp.code == -3100){
                        showLongToast(SkinUtils.getString(R.string.message_tst_this_user_does_not_exist));
                    }else{
                        ErrorHandler.handleErrorWithMessage(getContext2(), resp, ex, SkinUtils.getString(R.string.message_tst_search_user));
                    }

                }
            }
        });
    }
}

/*
 * Shows a pull-to-refresh grid of users that pages through either a group member query or a
 * nickname search, chosen by the searching flag. onRootViewReady builds the CellPagedListView with
 * this object as its PagedLoader, so the list calls loadPage for each page and loadPage picks
 * getUsersByType or searchUsers. applySearch changes mode by setting searchKeyword and searching,
 * then resets the list and asks for the first page again. Results go back through the ListCallback
 * as either a user list or a ServiceResult built from the response and exception.
 */
package app.friends;

import android.text.TextUtils;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import app.helper.ViewStyleHelper;
import ui.cell.CellActionListener;
import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;

public class FriendListPage extends RightBaseFragment2 implements PagedLoader<SUser> {

    /**
     * Fixed query type for the group member request; nothing in this class changes it.
     */
    private eGroupQueryType queryType = eGroupQueryType.adminAndTeacherAndStudent;
    /**
     * Read by loadPage on every page request; applySearch sets it true only for a non-empty
     * keyword.
     */
    public boolean searching;
    public String searchKeyword;
    /**
     * Null until onRootViewReady runs, so applySearch called before then only records the keyword
     * and mode.
     */
    public CellPagedListView<SUser, GridView, UserGridCell> pagedList;

    /**
     * Group id sent to getUsersByType; stays null when the one-argument constructor is used.
     */
    private String groupId;

    public FriendListPage(BaseActivity context) {
        super(context);
    }

    public FriendListPage(BaseActivity context, String groupId) {
        this(context);
        this.groupId = groupId;
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SUser> listCallback) {
        // Search mode passes pageIndex and pageSize on to searchUsers, and the
        // group query runs only when no keyword is active.
        if (!searching) {
            ServiceRegistry.bannerService.getUsersByType(groupId, queryType, pageIndex, pageSize, null, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception e) {
                    // A true result from handleErrorWithMessage passes the user list on with no
                    // error; a false one sends a null list plus a ServiceResult built from the
                    // response and exception.
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_data))) {
                        listCallback.onDataLoaded(response.users, null);
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(response, e));
                    }
                }
            });
        } else {
            searchUsers(searchKeyword, pageIndex, pageSize, listCallback);
        }
    }

    private void searchUsers(final String keyword, int pageIndex, int pageSize, final ListCallback<SUser> listCallback) {
        // Returns without calling listCallback, so the paged list gets no result for that page.
        if (keyword == null || keyword.isEmpty()) return;

        ServiceRegistry.dataService.findUsers(eFindUserOption.nickname, keyword, pageIndex, pageSize, new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onResult(UserListResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_search_user))) {
                            // Found users are registered with the shared image loader before the
                            // list receives them.
                            if (response.users != null) {
                                AppBootstrap.appRuntime.imageLoader.addUsers(response.users);
                            }
                            listCallback.onDataLoaded(response.users, null);
                        } else {
                            listCallback.onDataLoaded(null, new ServiceResult(response, e));
                        }
                    }
                });
    }

    public void applySearch(String keyword) {
        this.searchKeyword = keyword;
        // TextUtils.isEmpty treats null and an empty string alike, so applySearch(null) or
        // applySearch("") returns the list to the group query.
        searching = !TextUtils.isEmpty(keyword);
        if (pagedList != null) {
            // Reset drops the pages loaded in the old mode; loadNextPage then requests the first
            // page under the new mode.
            pagedList.resetAndLoad();
            pagedList.loadNextPage();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // This object serves as the loader, and 20 is the page size handed to each loadPage call.
        pagedList = new CellPagedListView<SUser, GridView, UserGridCell>(getContext2(), this, UserGridCell.getCreator(), pullToRefreshGridView, 20);
        pagedList.loadNextPage();

        ViewStyleHelper.applyTypefaceRecursive(getContext2(), pullToRefreshGridView);

        pagedList.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int position, SUser user) {
                // Opens the tapped user's profile; false is returned to the paged list.
                ShowUserInfoAction.of(getContext2(), user).open();
                return false;
            }
        });

        pagedList.setCellListener(new CellActionListener<SUser, UserGridCell>() {
            @Override
            public void onCellAction(int position, SUser user, UserGridCell cell) {
                // Role is updated with 0, and the level flag is true only for users other than the
                // signed-in one.
                cell.updateRoleAndValidate(user, 0);
                cell.updateLevel(user, !AppBootstrap.userSession.isCurrentUser(user.userId));
            }
        });

        // Sets the icon and the three texts shown when a load yields no users.
        pagedList.showHomeworkEmpty(R.drawable.ls_default_friends_icon, R.string.nodata_message_header_no_friend_yet,
                R.string.nodata_message_content_no_friend_yet, R.string.nodata_message_content_add_stx);
    }
}

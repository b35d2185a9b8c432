/*
 * Lists the members of the signed-in user's group in a paged grid with a header search, and lets
 * the user tap a member to add them to the group given by groupId. PagedListView drives loadPage,
 * which chooses between the extended and the plain member query, and it calls the CellRenderer
 * methods to build and fill cells. Search state lives in searching and keyword, and each change
 * restarts paging. Successful adds are recorded in addedUserIds and the grid is redrawn without a
 * new request, so that bindCell can mark those users.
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
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.cell.ItemSelectListener;
import ui.header.LegacyHeaderToolbar;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFragment extends RightBaseFragment2 implements PagedLoader<SUser>,CellRenderer<SUser> {

    private PagedListView<SUser,GridView> listView;
    private ColorFiltButton searchButton;
    private InputDialog searchDialog;
    private boolean searching = false;
    private String keyword;
    /**
     * Ids added while this fragment lives. bindCell uses them to mark cells. Entries are only ever
     * appended, never removed.
     */
    private List<String> addedUserIds = new ArrayList<>();
    /**
     * Result of the last add attempt, overwritten by each callback from GroupMemberAdder.
     */
    public boolean added;
    /**
     * Target group for adds; when it is null the fragment builds no header and no list. The member
     * query itself uses the session profile's group id.
     */
    private String groupId;

    public GroupMemberFragment(BaseActivity activity,String groupId) {
        super(activity);
        this.groupId = groupId;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        if (this.groupId==null){
            // With no target group nothing else is set up, so listView and searchButton stay null;
            // onFocusChanged guards searchButton for this case.
            return;
        }
        LegacyHeaderToolbar headerToolbar = new LegacyHeaderToolbar(activity, SkinUtils.getString(R.string.title_tjxy));
        addHeaderView(headerToolbar);

        // The width is fixed to spinner_2_length_w whatever the language.
        searchButton = headerToolbar.addTextButtonWithWidth(R.string.button_s_suo,R.dimen.spinner_2_length_w);

        PullToRefreshGridView contentView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        listView = new PagedListView<>(getActivity(), this, this, contentView, 20);
        // The first page is requested while searching is false and keyword is null, so it is the
        // unfiltered member list.
        listView.loadNextPage();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleSearch();
            }
        });
        listView.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int index, final SUser user) {

                GroupMemberAdder adder = new GroupMemberAdder(getActivity());
                // Each tap creates a new adder. Its result always updates the added flag, but only
                // a true result changes the grid.
                adder.addStudent(groupId, user, new GroupMemberAdder.AddResultCallback() {
                    @Override
                    public void onResult(boolean added) {
                        GroupMemberFragment.this.added = added;
                        if (added) {
                            addedUserIds.add(user.userId);
                            // Redraws the cells already loaded instead of fetching again, so
                            // bindCell runs with the new id in addedUserIds.
                            listView.notifyChanged();
                        }
                    }
                });
                return false;
            }
        });
        listView.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_member_yet),
                "");
    }

    @Override
    public void loadPage(int startPos, int limit, final ListCallback<SUser> listCallback) {

        if (searching){
            // searchDialog is always set before searching turns true, since applySearch is only
            // called from the dialog's confirm listener.
            keyword = searchDialog.getResult();
        }
        loadGroupMembers(startPos, limit, keyword, listCallback);
    }

    private void loadGroupMembers(final int startPosition, int limit, final String keyword, final ListCallback<SUser> listCallback) {

        // The session decides which query to use. The extended query takes three extra arguments,
        // all passed as null here, and both branches handle the reply in the same way.
        if (AppBootstrap.userSession.usesExtendedQuery()) {
            ServiceRegistry.instance.queryGroupMembersExtended(AppBootstrap.userSession.profile.groupId, eGroupQueryType.groupMember, startPosition, limit, keyword, null, null, null, new ServiceCallback<UserListResponse>() {

                @Override
                public void onResult(UserListResponse data, Exception exception) {

                    // On success the page's users go to listCallback; on failure the list receives
                    // a null page with a ServiceResult built from the exception.
                    if (ErrorHandler.handleErrorWithMessage(getActivity(), data, exception, SkinUtils.getString(R.string.description_hqsyxy))) {
                        listCallback.onDataLoaded(data.users, null);
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(exception));
                    }
                }
            });
        } else {
            // The plain query without the extra arguments, used when usesExtendedQuery() returns
            // false.
            ServiceRegistry.instance.queryGroupMembers(AppBootstrap.userSession.profile.groupId, eGroupQueryType.groupMember, startPosition, limit, keyword, new ServiceCallback<UserListResponse>() {

                @Override
                public void onResult(UserListResponse data, Exception exception) {

                    if (ErrorHandler.handleErrorWithMessage(getActivity(), data, exception, SkinUtils.getString(R.string.description_hqsyxy))) {
                        listCallback.onDataLoaded(data.users, null);
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(exception));
                    }
                }
            });
        }
    }

    /**
     * 切换成查询状态
     */
    private void toggleSearch(){
        // A press while searching cancels the search: the keyword is dropped, the label returns to
        // the search text, and the list reloads unfiltered.
        if (searching ){
            keyword = null;
            searching = false;
            SkinUtils.setText(searchButton,R.string.button_s_suo);
            searchButton.refreshColorFilter();
            listView.resetAndLoad();
        }else{
            // A fresh dialog is created on each press. onConfirm stores the input in keyword and
            // leaves it to applySearch to decide whether the search starts.
            searchDialog = new InputDialog(getActivity(), SkinUtils.getString(R.string.button_s_suo), "",SkinUtils.getString(R.string.message_dia_input_username),
                    new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String key) {
                            keyword = key;
                            applySearch();
                        }
                    });
            searchDialog.show();
        }
    }

    private void applySearch(){
        // Empty input only shows a toast: searching stays false and the list is not reloaded.
        if (TextUtils.isEmpty(keyword)){
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        }else{
            // The flag is set before resetAndLoad, so the reload's loadPage reads the keyword from
            // the dialog. The button_q_xiao label sends the next press into the cancel branch.
            searching = true;
            SkinUtils.setText(searchButton,R.string.button_q_xiao);
            searchButton.refreshColorFilter();
            listView.resetAndLoad();
        }
    }

    @Override
    public void onFocusChanged(boolean getFocus) {
        super.onFocusChanged(getFocus);
        // searchButton is null when onRootViewReady returned early or has not run yet.
        if (searchButton!=null){
            searchButton.refreshColorFilter();
        }
    }

    @Override
    public void bindCell(int index, View view, SUser data) {
        if (view.getTag() instanceof UserGridCell) {
            UserGridCell cell = (UserGridCell) view.getTag();
            cell.bindBirthdayItem(index,data);
            cell.updateRoleAndValidate(data, 0);
            cell.updateLevel(data,true);
            // The action button is reset first, so a cell view that was filled earlier for an
            // added user loses the marker when it shows someone else. Only ids in addedUserIds
            // then get the add marker.
            cell.showActionButton(PhotoWithActionCell.eActionType.none);
            // The size check skips scanning the list while nothing has been added.
            if (addedUserIds.size()>0 && addedUserIds.contains(data.userId)){
                cell.showActionButton(PhotoWithActionCell.eActionType.add);
            }
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Builds the view through UserGridCell.createView6, the same cell class that getCellClass
        // reports.
        return UserGridCell.createView6(getLayoutInflater(),parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }
}

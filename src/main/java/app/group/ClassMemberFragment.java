/*
 * Shows the members of the signed-in user's group in a paged, pull-to-refresh grid, and lets the
 * user tap a member to add them to the group held in groupId. onRootViewReady builds the header
 * search button and the list. PagedListView then calls loadPage for data and the CellRenderer
 * methods to build and fill cells. toggleSearch and applySearch change the shared searching flag
 * and keyword, and each change restarts paging with resetAndLoad so that loadPage sees the new
 * filter. A tap hands the user to GroupMemberAdder, whose result is stored in the public added
 * field and triggers a refresh.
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
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.cell.ItemSelectListener;
import ui.header.LegacyHeaderToolbar;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class ClassMemberFragment extends RightBaseFragment2 implements PagedLoader<SUser>,CellRenderer<SUser> {

    PagedListView<SUser,GridView> listView;
    private ColorFiltButton searchButton;
    private InputDialog searchDialog;
    /**
     * Becomes true only after a non-empty keyword is confirmed in the dialog. loadPage reads it to
     * decide whether to read the keyword again from searchDialog.
     */
    private boolean searching = false;
    private String keyword;
    /**
     * Result of the last add attempt, overwritten by each callback from GroupMemberAdder; false
     * when the group had no room or the add request failed.
     */
    public boolean added;

    /**
     * Target group for adds. The member list itself is queried with the session profile's group
     * id, not with this value.
     */
    private String groupId;

    public ClassMemberFragment(BaseActivity activity,String groupId) {
        super(activity);
        this.groupId = groupId;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        LegacyHeaderToolbar headerToolbar = new LegacyHeaderToolbar(activity, SkinUtils.getString(R.string.title_tjxy));
        addHeaderView(headerToolbar);

        // The button width depends on the language: the spinner_3 dimension is used when
        // kidsSetting.isEn() is true, the spinner_2 one otherwise.
        searchButton = headerToolbar.addTextButtonWithWidth(R.string.button_s_suo,AppBootstrap.kidsSetting.isEn()?R.dimen.spinner_3_length_w:R.dimen.spinner_2_length_w);

        PullToRefreshGridView contentView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        listView = new PagedListView<>(getActivity(), this, this, contentView, 20);
        // The first page request reaches loadPage while searching is still false and keyword is
        // still null, so it is unfiltered.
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
                adder.addStudent(groupId, user, new GroupMemberAdder.AddResultCallback() {
                    @Override
                    public void onResult(boolean added) {

                        ClassMemberFragment.this.added = added;
                        // Runs for both true and false results, reloading while keeping the scroll
                        // position so the grid reflects the attempt.
                        listView.refreshKeepPosition();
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
            // searchDialog is always set before searching can become true, because applySearch,
            // which sets the flag, is only called from the dialog's confirm listener.
            keyword = searchDialog.getResult();
        }
        ServiceRegistry.instance.queryGroupMembersWithFlag(AppBootstrap.userSession.profile.groupId, eGroupQueryType.groupMember,startPos,limit,keyword,
                "1",
                new ServiceCallback<UserListResponse>() {
                    @Override
                    public void onResult(UserListResponse data, Exception exception) {

                        // On success the page's users go to listCallback. On failure the list
                        // receives a null page plus a ServiceResult that wraps the exception.
                        if (ErrorHandler.handleErrorWithMessage(getActivity(), data, exception, SkinUtils.getString(R.string.description_hqstxy))) {
                            listCallback.onDataLoaded(data.users, null);
                        } else {
                            listCallback.onDataLoaded(null, new ServiceResult(exception));
                        }
                    }
                });
    }

    /**
     * 切换成查询状态
     */
    private void toggleSearch(){
        // A press while searching cancels the search: the keyword is cleared, the label returns to
        // the search text, and paging restarts unfiltered.
        if (searching ){
            keyword = null;
            searching = false;
            SkinUtils.setText(searchButton,R.string.button_s_suo);
            searchButton.refreshColorFilter();
            listView.resetAndLoad();
        }else{
            // A new dialog is created on each press. The confirmed text is stored in keyword
            // before applySearch validates it.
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
        // Empty input only shows a toast; the searching flag, the label and the list stay as they
        // were.
        if (TextUtils.isEmpty(keyword)){
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_input_username), Toast.LENGTH_SHORT).show();
        }else{
            searching = true;
            // The button_q_xiao label marks the search as active, so the next press takes the
            // cancel branch of toggleSearch.
            SkinUtils.setText(searchButton,R.string.button_q_xiao);
            searchButton.refreshColorFilter();
            listView.resetAndLoad();
        }
    }

    @Override
    public void onFocusChanged(boolean getFocus) {
        super.onFocusChanged(getFocus);
        // searchButton is only created in onRootViewReady, so focus changes that arrive before
        // then skip the refresh.
        if (searchButton!=null){
            searchButton.refreshColorFilter();
        }
    }

    @Override
    public void bindCell(int index, View view, SUser data) {
        // Only views whose tag holds a UserGridCell are filled; any other view is left untouched.
        if (view.getTag() instanceof UserGridCell) {
            UserGridCell cell = (UserGridCell) view.getTag();

            cell.bindBirthdayItem(index,data);
            cell.updateRoleAndValidate(data, 0);
            cell.updateLevel(data,true);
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

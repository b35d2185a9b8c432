/*
 * Shows a paged, pull-to-refresh grid of users with search and confirm buttons in the header, and
 * hands every selection decision to an injected UserSelectionHandler. Tapping a cell toggles that
 * user in the handler. The grid is then refreshed, and the confirm button stays clickable only
 * while the handler's map is non-empty. Confirming passes a snapshot of the selected users to the
 * handler's onConfirm. The fragment also serves as the grid's page loader, so every page request
 * goes through the presenter with the current search key, and starting or clearing a search resets
 * the grid so it reloads.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.PageDateStatusHelper;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import ui.cell.CellActionListener;
import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.util.DefaultIconRes;

import tracking.ClickTracker;

import java.util.ArrayList;

import resource.SkinUtils;

public class SelectUsersFragment extends RightBaseFragment2<BaseView,SelectUsersPresenter> implements PagedLoader<SUser>{
    /**
     * Holds the active search keyword. loadPage reads it on every request, so a change takes
     * effect only once the grid is reset.
     */
    private PageDateStatusHelper statusHelper=new PageDateStatusHelper();

    private ColorFiltButton searchButton;
    private ColorFiltButton confirmButton;
    /**
     * Owns the selection state and its rules; the fragment only reads the handler's map and
     * forwards taps and confirmation to it. It is set to null in release2.
     */
    private UserSelectionHandler userSelector=null;
    private String title;
    private SelectUserParameter parameter;
    public CellPagedListView<SUser, GridView, UserGridCell> userGrid;

    public SelectUsersFragment(BaseActivity activity,String title,UserSelectionHandler userSelector,SelectUserParameter parameter) {
        super(activity);
        this.userSelector=userSelector;
        this.title=title;
        this.parameter=parameter;
    }

    @Override
    protected SelectUsersPresenter createPresenter() {
        return new SelectUsersPresenter();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // A null or empty title falls back to the default title string.
        HeaderBar header = new HeaderTitleFragment(TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.title_xzxy) : title);
        addHeaderView(header);
        searchButton = header.addTextButton(SkinUtils.getString(R.string.button_s_suo));
        SkinUtils.setText(searchButton,R.string.button_s_suo);

        confirmButton=header.addTextButton(SkinUtils.getString(R.string.button_q_ding));
        SkinUtils.setText(confirmButton,R.string.button_q_ding);
        confirmButton.setVisibility(View.VISIBLE);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The button doubles as cancel. While a search is active, it clears the key,
                // restores its label and reloads the unfiltered list; otherwise it asks for a
                // keyword.
                if (statusHelper.isSearching()) {
                    statusHelper.clearSearch();
                    SkinUtils.setText(searchButton, R.string.button_s_suo);
                    refreshGrid();
                } else {
                    showSearchDialog();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Copies the map's values into a new list, so the handler receives them in
                // selection order. An empty selection does nothing, even if the button was left
                // clickable.
                if(!userSelector.getSelectedUsers().isEmpty()) {
                    userSelector.onConfirm(new ArrayList<SUser>(userSelector.getSelectedUsers().values()),null);
                }
            }
        });

        // user grid
        PullToRefreshGridView gvUsers = (PullToRefreshGridView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Cells come from UserGridCell's creator, and pages of 20 are requested through this
        // fragment's loadPage. The first page is requested right away.
        userGrid = new CellPagedListView<>(getContext2(), this, UserGridCell.getCreator(), gvUsers, 20);
        userGrid.loadNextPage();

        userGrid.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int position, SUser item) {
                onUserSelected(item);
                return false;
            }
        });

        userGrid.setCellListener(new CellActionListener<SUser,UserGridCell>() {
            @Override
            public void onCellAction(int position, SUser data, UserGridCell cell) {
                // Each cell is drawn with R.drawable.ls_teacher_logo as its role image. The add
                // marker shows only for users present in the handler's map; for other users the
                // button is made INVISIBLE, which keeps its layout space.
                cell.updateRoleAndValidate(data, R.drawable.ls_teacher_logo);
                if(userSelector.getSelectedUsers().containsKey(data.userId)){
                    cell.showActionButton(PhotoWithActionCell.eActionType.add);
                    cell.actionButton.setVisibility(View.VISIBLE);
                }else{
                    cell.actionButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The button starts unclickable when the handler holds no preselected users.
        if(userSelector.getSelectedUsers()==null || userSelector.getSelectedUsers().isEmpty()){
            confirmButton.setClickable(false);
        }

        // Registers the icon and message shown when the grid has no users.
        userGrid.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");
    }

    public void onUserSelected(SUser user){
        // The handler's return value is ignored, and whether the user was added or refused is read
        // back from the map. That is why the grid is refreshed and the button state recomputed on
        // every tap.
        userSelector.toggleUserSelection(user,null);
        userGrid.notifyChanged();
        if(!userSelector.getSelectedUsers().isEmpty()) {
            confirmButton.setClickable(true);
        }else{
            confirmButton.setClickable(false);
        }
    }

    private void showSearchDialog() {
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrxymc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String inputText) {
                // A blank keyword starts no search, so the button label and the list stay as they
                // were.
                if (TextUtils.isEmpty(inputText)) {
                    return;
                }

                statusHelper.startSearch(inputText);
                SkinUtils.setText(searchButton, R.string.button_q_xiao);
                // The button label switches to cancel, and the grid is reset and reloaded,
                // fetching pages through loadPage with the new key.
                userGrid.resetAndLoad();
            }
        }).show();
    }

    @Override
    public void release2() {
        super.release2();
        // Drops the handler and grid references on release. userGrid.onReady is called before the
        // grid reference is cleared.
        if (userSelector != null) {
            userSelector = null;
        }

        if (this.userGrid != null) {
            this.userGrid.onReady();
            this.userGrid = null;
        }
    }

    @Override
    public void loadPage(int startPage, int pageSize, final ListCallback<SUser> callback) {
        // startPage and pageSize come from the grid, and the presenter delivers the page through
        // callback.
        presenter.loadUsers(statusHelper.getSearchKey(), startPage, pageSize, callback);
    }

    private void refreshGrid(){
        userGrid.resetAndLoad();
    }
}

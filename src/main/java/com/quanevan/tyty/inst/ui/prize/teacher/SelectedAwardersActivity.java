/*
 * Shows a grid of award recipients passed in through the launch intent, lets the user mark
 * recipients for removal, and returns the reduced list as the activity result. A blank SUser
 * appended to the end of the list acts as an "add" cell. Tapping it removes that placeholder and
 * opens a UserSelector, whose result either puts the placeholder back (null) or ends the activity
 * with the newly picked users. Marked users live in chosenUsers and are redrawn through
 * pagedList.notifyChanged, which rebinds cells via bindCell. The placeholder must stay last in
 * awarderList.users, because several steps remove or test index size-1.
 */
package com.quanevan.tyty.inst.ui.prize.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserList;
import com.quanevan.tyty.qpinst.ui.prize.teacher.SelectedAwardersPortActivity;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.PagedLoader;
import app.session.ListCallback;

import app.version.VersionSwitch;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class SelectedAwardersActivity extends ViewBaseActivity implements PagedLoader<SUser>, CellRenderer<SUser> {

    /**
     * Paged grid that asks this activity both for data (loadPage) and for cell views
     * (createCellView, bindCell).
     */
    private PagedListView<SUser, GridView> pagedList;
    private View confirmButton;
    private com.quanevan.tyty.inst.ui.prize.teacher.UserSelector userSelector;
    /**
     * Replaced in onCreate by the list read from the intent, which may be null.
     */
    private UserList awarderList = new UserList();
    /**
     * Users marked for removal; contains and remove match entries by SUser equality.
     */
    private List<SUser> chosenUsers = new ArrayList<SUser>();

    /**
     * Callback from userSelector. A null list means nothing came back, so the placeholder dropped
     * when the add cell was tapped is re-added and the grid redrawn. Otherwise the newly picked
     * users, not the grid's current list, become the result and the activity closes.
     */
    private void onUserListSelected(UserList userList) {
        if (userList == null) {
            awarderList.users.add(new SUser());
            pagedList.notifyChanged();
        } else {
            Intent data = new Intent();
            IntentUtils.putJsonExtra(data, new UserList(userList.users));
            SelectedAwardersActivity.this.setResult(RESULT_OK, data);
            SelectedAwardersActivity.this.finish();
        }
    }
    /**
     * The target class is chosen by version switch, and the users are attached as a JSON extra
     * only when non-null.
     */
    public static void launch(ActivityResultDispatcher parentActivity, UserList users,
                              ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(parentActivity.getActivity(), VersionSwitch.pickClassByVersion(SelectedAwardersActivity.class, SelectedAwardersPortActivity.class));
        if (users != null){
            IntentUtils.putJsonExtra(intent, users);
        }
        parentActivity.startForResult(intent, callback);
    }
    /**
     * Every cell except the grid's last gets its user bound, while the cell at the list's last
     * index is drawn as the add icon with name and action button hidden. Other cells show the role
     * logo, and they show the action button only when their user is in chosenUsers. With two real
     * users plus the placeholder, positions 0 and 1 are bound and position 2 shows the add icon.
     */
    @Override
    public void bindCell(int position, View view, SUser data) {
        if (view.getTag() instanceof UserGridCell) {
            UserGridCell userCell = (UserGridCell) view.getTag();

            if (position != pagedList.getCount() - 1) {
                userCell.bind(position, data, false);
            }
            if (position == awarderList.users.size() - 1) {
                SkinUtils.setImageResource(userCell.imageView, R.drawable.ls_add_stu);
                userCell.nameText.setVisibility(View.INVISIBLE);
                userCell.actionButton.setVisibility(View.INVISIBLE);
            } else {
                userCell.nameText.setVisibility(View.VISIBLE);
                int logResId = VersionSwitch.pickIntByStage(R.drawable.ls_teacher_logo, R.drawable.ls_teacher_logo_portrait);
                userCell.updateRoleAndValidate(data, logResId);
                if (chosenUsers.contains(data)) {
                    userCell.showActionButton(PhotoWithActionCell.eActionType.add);
                    userCell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    userCell.actionButton.setVisibility(View.INVISIBLE);
                }
            }
            // Recomputed on every bind, so toggling a selection and calling notifyChanged keeps
            // the confirm button in step with chosenUsers.
            if (!chosenUsers.isEmpty()) {
                confirmButton.setClickable(true);
            } else {
                confirmButton.setClickable(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If this yields null, awarderList stays null and loadPage delivers null, so no add cell
        // appears.
        awarderList = IntentUtils.getJsonExtraByClass(getIntent(), UserList.class);
        if (awarderList != null && awarderList.users != null){
            // Trailing placeholder entry is shown as the "add" cell
            SUser user = new SUser();
            awarderList.users.add(user);
        }
        HeaderBaseView headerView = new HeaderBarTitle(SkinUtils.getString(R.string.title_yxdjr));
        setHeaderWithBinder(headerView);

        PullToRefreshGridView pullToRefreshListView = createPullToRefreshGrid();
        // A page size of 20 (2 * 10) is passed, but loadPage returns the whole list regardless, so
        // a single load fills the grid.
        pagedList = new PagedListView<SUser, GridView>(this, this, this, pullToRefreshListView, 2 * 10);
        pagedList.loadNextPage();


        setViewBackground(getRightListContainer(), R.drawable.top_rec_half_circle_white);
        headerView.addStringButton(R.string.button_all_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Select all copies every entry, then remove(size-1) uses the int overload to drop
                // the trailing placeholder by index. For example, [A, B, placeholder] gives
                // chosenUsers [A, B].
                chosenUsers.clear();
                if (awarderList != null && awarderList.users != null){
                    chosenUsers.addAll(awarderList.users);
                    chosenUsers.remove(awarderList.users.size()-1);
                }
                pagedList.notifyChanged();
            }
        });
        confirmButton = headerView.addStringButton(R.string.button_s_chu);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Removes the marked users, then the placeholder, which is still last after
                // removeAll, and returns what remains. For example, [A, B, C, placeholder] with B
                // marked returns [A, C]. Clicks with nothing marked do nothing.
                if (chosenUsers.size() > 0) {
                    awarderList.users.removeAll(chosenUsers);
                    awarderList.users.remove(awarderList.users.size()-1);
                    Intent data = new Intent();
                    IntentUtils.putJsonExtra(data, awarderList);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Starts disabled until bindCell finds a marked user.
        confirmButton.setClickable(false);

        // Configured for prize-delegate selection; every result is routed into onUserListSelected.
        userSelector = new com.quanevan.tyty.inst.ui.prize.teacher.UserSelector(getHostActivity(), new SelectUserParameter(SelectUserParameterBase.eSelectorType.ePrizeDelegate), userList-> onUserListSelected(userList));

        pagedList.setItemSelectListener(new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int index, SUser user) {
                // The last index is the add cell. The placeholder is removed before the list goes
                // to the selector, so the selector sees only real users, and onUserListSelected
                // restores it on a null result. Any other cell toggles its user in chosenUsers and
                // redraws. Returns false in both cases.
                if (index == awarderList.users.size() - 1) {
                     awarderList.users.remove(awarderList.users.size()-1);
                    userSelector.setUserList(awarderList);
                    userSelector.selectUsersWithTitle(SkinUtils.getString(R.string.button_xzdjr));
                } else {
                    if (chosenUsers.contains(user)) {
                        chosenUsers.remove(user);
                    } else {
                        chosenUsers.add(user);
                    }
                    pagedList.notifyChanged();
                }
                return false;
            }
        });
    }


    @Override
    public void setCellVisible(View cellView, boolean isVisible) {
    }

    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return UserGridCell.createView6(getLayoutInflater(), parent);

    }

    @Override
    public void loadPage(int start, int count, ListCallback<SUser> callback) {
        if (awarderList != null && awarderList.users != null){
            callback.onDataLoaded(awarderList.users, null);
        }else {
            callback.onDataLoaded(null, null);
        }

    }
}

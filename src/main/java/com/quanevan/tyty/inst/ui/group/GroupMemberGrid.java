/*
 * Shows a group's users in a paged grid and reacts to taps according to gridMode: normal opens the
 * user's info, delete offers removal choices, and add toggles a selection flag. CellPagedListView
 * pulls pages of 20 through loadPage, which queries by the current queryType and keyword. Each
 * cell is rendered by the cell listener set in the constructor. Successful removals and setters
 * such as setKeyword, setQueryType and setGridMode reload or redraw the list so the cells match
 * the new state. Selection is stored on the SUser objects themselves and read back by
 * getSelectedUsers.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.Gravity;
import android.view.View;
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
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DownloadCallback;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import java.util.ArrayList;
import java.util.List;

import ui.cell.CellActionListener;
import ui.cell.ItemSelectListener;
import app.helper.NickNameDisplay;
import ui.paging.CellPagedListView;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.ToastUtils;

public class GroupMemberGrid implements PagedLoader<SUser>, ItemSelectListener<SUser> {

    private CellPagedListView<SUser, GridView, UserGridCell> gridList;
    private SGroupInfo groupInfo;
    /**
     * Overwritten by the constructor argument and later by setQueryType; it is sent with every
     * page request.
     */
    private eGroupQueryType queryType = eGroupQueryType.groupMember;
    private String keyword;
    private boolean isManager;
    BaseActivity activity;
    /**
     * Read both when a cell is drawn and when a cell is tapped. Assigning it directly does not
     * redraw the cells, whereas setGridMode does.
     */
    public eGridMode gridMode = eGridMode.normal;
    /**
     * Set to true after a delete or a removal succeeds and the grid has been reloaded.
     */
    private boolean dataChanged;
    public boolean excludeTeachers = false;    // 不允许选择老师
    /**
     * Called on every tap with whether the tapped user is a teacher.
     */
    public OnChoiceListener selectionListener;

    public GroupMemberGrid(BaseActivity activity, PullToRefreshGridView gridView,SGroupInfo group,
                           eGroupQueryType type, boolean isManager) {
        groupInfo = group;
        queryType = type;
        this.isManager = isManager;
        this.activity = activity;

        // This object both supplies pages, as PagedLoader, and handles taps, as
        // ItemSelectListener; 20 is the page size handed to the list.
        gridList = new CellPagedListView<>(activity, this, UserGridCell.getCreator(), gridView, 20);
        gridList.setItemSelectListener(this);
        gridList.setCellListener(new CellActionListener<SUser, UserGridCell>() {
            @Override
            public void onCellAction(int position, SUser user, UserGridCell cell) {
                String strValidTime;
                PhotoWithActionCell.eActionType actionType;
                switch (gridMode) {

                    case delete:
                        actionType = PhotoWithActionCell.eActionType.delete;
                        break;
                    // In add mode the name line is replaced by the user's validity text, and the
                    // action button shows only for users whose isSelected flag is set.
                    case add:
                        actionType = PhotoWithActionCell.eActionType.add;
                        strValidTime = ValidityUtils.getUserValidityText(user); // 用户有效期
                        cell.nameText.setText(strValidTime);
                        cell.actionButton.setVisibility(user.isSelected ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        actionType = PhotoWithActionCell.eActionType.none;
                        break;
                }


                cell.showActionButton(actionType);
                // True only when limited view is off, this grid is for a manager, the user is a
                // member, and the user is not the current user (ids compared ignoring case). For
                // example, a manager looking at their own cell gets false.
                boolean bShowLevel = AppBootstrap.userSession.isLimitedView() || (!isManager || !user.isMember() || user.userId.equalsIgnoreCase(AppBootstrap.userSession.profile.userId))? false: true;
                cell.updateLevel(user, bShowLevel);


                eGroupRole groupRole = user.role;
                // All four staff roles show the role container. When isQiPei is true the label
                // text is left as it was, though the container is still shown.
                if (groupRole == eGroupRole.groupAdmin || groupRole == eGroupRole.groupTeacher
                        || groupRole == eGroupRole.groupHeadTeacher || groupRole == eGroupRole.groupEducator) {
                    if(!AppBootstrap.isQiPei()){
                        // charger chooses between the main-teacher label and the plain teacher
                        // label.
                        if (user.charger){
                            SkinUtils.setText(cell.roleText, R.string.description_class_main_teacher);
                        }else {
                            SkinUtils.setText(cell.roleText, R.string.description_l_shi);
                        }
                    }
                    cell.roleContainer.setVisibility(View.VISIBLE);
                } else {
                    cell.roleContainer.setVisibility(View.GONE);
                }

                // Users not yet validated get the label, except in limited view, where it stays
                // hidden.
                if (user.isvalidate) {
                    cell.validateText.setVisibility(View.GONE);
                } else {

                    cell.validateText.setVisibility(AppBootstrap.userSession.isLimitedView() ? View.GONE: View.VISIBLE);
                    SkinUtils.setText(cell.validateText, R.string.button_wjh);
                }

            }
        });
    }

    /**
     * For managers, a creator or institution manager gets two actions (delete the account, or
     * remove from the class), while a teacher gets removal only. Any other manager returns before
     * the dialog is shown. Non-managers get a single remove-from-group action.
     */
    private void showDeleteDialog(final SUser user) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        String mesage = String.format(SkinUtils.getString(R.string.message_dia_phonenum_s_nickname_enq_2s), user.mobile, NickNameDisplay.userDisplayName(user));
        messageDialog.setMessageText(mesage);
        if (isManager) {
            if (AppBootstrap.userSession.isCreator() || AppBootstrap.userSession.isInstManager()) {
                messageDialog.setSubMessage(SkinUtils.getString(R.string.description_scyhyhjcbj));
                messageDialog.addActionButton(SkinUtils.getString(R.string.button_scyh), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteUser(user);
                    }
                });
                messageDialog.addActionButton(SkinUtils.getString(R.string.button_ycbj), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeMemberFromGroup(groupInfo.id, user.userId, SkinUtils.getString(R.string.message_tst_move_out_of_class));
                    }
                });
            } else if (AppBootstrap.userSession.isTeacher()) {
                messageDialog.setMessageGravity(Gravity.LEFT);
                messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_ycbj), view -> removeMemberFromGroup(groupInfo.id, user.userId, SkinUtils.getString(R.string.message_tst_move_out_of_class)));
            } else {
                return;
            }
        } else {
            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_ycqz), view -> removeMemberFromGroup(groupInfo.id, user.userId, SkinUtils.getString(R.string.button_ycqz)));
        }
        messageDialog.addCancelButton(SkinUtils.getString(R.string.button_q_xiao));
        messageDialog.show();
    }

    private void showInfoDialog(String info) {
        MessageDialog.showWithGravity(activity, SkinUtils.getString(R.string.title_t_shi), info, SkinUtils.getString(R.string.button_zdl), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, Gravity.CENTER);
    }

    /**
     * A non-empty studentMessageList means the server reported a failure for this user: the first
     * failMessage is shown and the grid is left as it is. Otherwise the grid reloads from its
     * first page.
     */
    private void deleteUser(final SUser user) {
        ServiceRegistry.userService.deleteUsers(user.userId, new ResponseCallback<DeleteStudentMessage>() {
            @Override
            public void onResult(DeleteStudentMessage deleteStudentMessage, Exception ex) {
                if (ErrorHandler.handleError(activity, deleteStudentMessage, ex)) {
                    if (deleteStudentMessage.studentMessageList != null && deleteStudentMessage.studentMessageList.size() > 0) {
                        showInfoDialog(deleteStudentMessage.studentMessageList.get(0).failMessage);
                    } else {
                        gridList.resetAndLoad();
                        dataChanged = true;
                    }
                }
            }
        });
    }

    /**
     * deleteReason is not sent to the server, because removeFromGroup receives null there. It is
     * only used as the message argument to handleErrorAndShow.
     */
    private void removeMemberFromGroup(String groupId, final String userId, final String deleteReason) {
        ServiceRegistry.bannerService.removeFromGroup(groupId, userId, null, new DownloadCallback<>(activity, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception ex) {
                if (ErrorHandler.handleErrorAndShow(activity, serviceResponse, ex, deleteReason, true)) {
                    gridList.resetAndLoad();
                    dataChanged = true;
                }
            }
        }));
    }

    /**
     * Only re-renders the current items through notifyDataChanged; nothing is removed or reloaded.
     */
    public void clearGrid() {
        gridList.notifyDataChanged();
    }

    public void refreshGrid() {
        gridList.resetAndLoad();
    }

    public void setSelectionListener(OnChoiceListener listener){
        selectionListener = listener;
    }

    /**
     * On success, the users are pushed to the image loader (when non-null) and handed to the list
     * with a null error. On failure the list gets null data plus a ServiceResult that wraps the
     * response and exception.
     */
    @Override
    public void loadPage(int startPos, int count, ListCallback<SUser> resultCallback) {
        ServiceRegistry.bannerService.getUsersByType(groupInfo.id, queryType, startPos, count, keyword, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse userListResponse, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(activity, userListResponse, ex, SkinUtils.getString(R.string.description_hqcy))) {
                    if (userListResponse.users != null)
                        AppBootstrap.appRuntime.imageLoader.update(userListResponse.users);

                    resultCallback.onDataLoaded(userListResponse.users, null);
                }else {
                    resultCallback.onDataLoaded(null, new ServiceResult(userListResponse, ex));
                }
            }
        });
    }




    @Override
    public boolean onItemSelected(int position, SUser user) {

        // Fires before the mode is handled, so it also runs for a teacher that add mode is about
        // to reject.
        if (selectionListener != null) {
            selectionListener.onClick(user.isTeacher());
        }

        switch (gridMode) {
            case delete:
                showDeleteDialog(user);
                break;
            case add:
                // A rejected teacher gets a toast and false with the flag unchanged. Anyone else
                // has isSelected flipped and gets true.
                if (excludeTeachers && user.isTeacher()) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_cannt_select_teacher_or_administrator), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    user.isSelected = !user.isSelected;
                    return true;
                }
            // Normal mode opens the user's info. Both this path and delete mode return false.
            default:
                ShowUserInfoAction.of(activity, user).open();
                break;
        }
        return false;
    }

    /**
     * Loops over the fresh list built by getSelectedUsers, so clearing the flags does not disturb
     * the iteration. The cells are not redrawn here.
     */
    public void clearSelection() {
        for (SUser user : getSelectedUsers()) {
            user.isSelected = false;
        }
    }

    /**
     * Covers only the items gridList currently holds, that is, the pages loaded so far.
     */
    public List<SUser> getSelectedUsers() {
        List<SUser> dataList = new ArrayList<>();
        for (SUser user : gridList.getItems()) {
            if (user.isSelected) {
                dataList.add(user);
            }
        }
        return dataList;
    }

    /**
     * Like setKeyword below, this restarts loading from the first page so the new filter applies
     * to every row.
     */
    public void setQueryType(eGroupQueryType queryType) {
        this.queryType = queryType;
        refreshGrid();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        gridList.resetAndLoad();
    }

    /**
     * With refresh the data is reloaded. Without it the existing cells are re-rendered, so the
     * cell listener applies the new mode to items already loaded.
     */
    public void setGridMode(eGridMode gridMode, boolean refresh) {
        this.gridMode = gridMode;
        if (refresh) {
            gridList.resetAndLoad();
        } else {
            gridList.notifyDataChanged();
        }
    }
}

/*
 * Removes selected users from a group, or deletes them as users, after a confirmation dialog. The
 * dialog is chosen by the AppBootstrap.isQiPei flag, the session's role, and whether the selection
 * contains an admin. showRemoveDialog then routes to one of four paths: one-by-one removal from
 * the class, single-user removal, or batch deletion through bannerService.delete or
 * userService.deleteUsers. Each path ends by calling the DeleteListener with a success flag and an
 * eDeleteFrom value. Removal paths collect display names in deletedNames, and batch paths keep the
 * server reply in lastDeleteResult; callers read both through the getters.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DownloadCallback;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.ui.group.GroupManagerHelper.DeleteListener;
import com.quanevan.tyty.inst.ui.group.GroupManagerHelper.eDeleteFrom;
import com.quanevan.tyty.qpinst.ui.group.ClassUserListSubview;

import dialog.MessageDialog;
import app.helper.NickNameDisplay;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupMemberRemover {

    private BaseActivity activity;
    /**
     * Gets a user's display name whenever handleError returns false for that user's removal
     * request. It grows across calls until clearDeletedNames is called.
     */
    private List<String> deletedNames = new ArrayList<>();
    /**
     * Reset to null at the start of each batch delete and set only when handleError accepts the
     * reply, so it stays null after a failed request.
     */
    private DeleteStudentMessage lastDeleteResult;
    private ClassUserListSubview subview;
    private SGroupInfo groupInfo;
    private AddUserUtils addUserUtils;

    public GroupMemberRemover(BaseActivity baseactivity, SGroupInfo group, ClassUserListSubview s) {
        this.activity = baseactivity;
        this.groupInfo = group;
        this.subview = s;
        addUserUtils = new AddToGroup(groupInfo.id, groupInfo.title);
    }

    public void clearDeletedNames() {
        deletedNames.clear();
    }

    public DeleteStudentMessage getLastDeleteResult() {
        return lastDeleteResult;
    }

    public List<String> getDeletedNames() {
        return deletedNames;
    }

    /**
     * Passes a null queryType, so choosing delete-user in the dialog always goes through
     * removeUsersViaGroup.
     */
    public void removeUsers(List<SUser> list, final DeleteListener callback, boolean showDeleteFromInst, String deleteText){
        showRemoveDialog(list,callback,showDeleteFromInst,deleteText,null);
    }

    public void showRemoveDialog(final List<SUser> list, final DeleteListener callback, boolean showDeleteFromInst, final String deleteText, eGroupQueryType queryType){
        // An empty selection only shows a toast; the listener is never called.
        if (list.isEmpty()) {
            ToastUtils.makeToast(activity,  SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppBootstrap.isQiPei()) {

            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitleVisibility(View.GONE);
            messageDialog.setMessageRes(R.string.message_alt_whether_selected_user_removed_from_class);
            messageDialog.setMessageGravity(Gravity.CENTER);
            // The cancel-labelled button empties the caller's list in place, so the caller sees an
            // empty list afterwards.
            messageDialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), v -> list.clear());
            messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_ycbj), v -> {
                removeUsersOneByOne(groupInfo.id, eDeleteFrom.eDeleteFromClass, list.iterator(), callback, deleteText);
            });
            messageDialog.show();
        } else if ((!AppBootstrap.userSession.isCreator() && !AppBootstrap.userSession.isInstManager()) || containsAdmin(list)) {
            //资格不够 或者 选中的用户包含管理者 则 只能 移除 此班
            if (!(AppBootstrap.userSession.isTeacher()
                    || (AppBootstrap.userSession.isCreator() || AppBootstrap.userSession.isInstManager()) && containsAdmin(list))) {
                // This branch is reached when the session is neither creator nor institution
                // manager, or when the selection contains an admin. A teacher passes, and so does
                // a creator with an admin selected. A session that is neither returns here with no
                // dialog and no callback.
                return;
            }

            com.quanevan.tyty.common.customView.MessageDialog dialog = new com.quanevan.tyty.common.customView.MessageDialog(activity);
            dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dialog.setMessageRes(R.string.message_alt_whether_selected_user_removed_from_class);
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.addDefaultButton(SkinUtils.getString(R.string.button_ycbj),view -> {
                removeUsersOneByOne(groupInfo.id, eDeleteFrom.eDeleteFromClass, list.iterator(), callback, deleteText);
            });
            dialog.addButton(SkinUtils.getString(R.string.button_q_xiao),view -> list.clear());
            dialog.show();
        }else {
            //如果 是 创建者和管理者有 这个列表，资格足够 ，老师显示 移除此班
            DeleteStudentDialog dialog = new DeleteStudentDialog(activity,0,SkinUtils.getString(R.string.button_ycbj), 1,SkinUtils.getString(R.string.button_scyh));

            // The dialog was built with option value 0 for removing from the class and 1 for
            // deleting the user. getSelectedValue below is compared against those two values, and
            // any other value does nothing.
            dialog.setMessages(SkinUtils.getString(R.string.message_dig_remove_user_from_class), SkinUtils.getString(R.string.message_dig_remove_and_delete_user));
            dialog.setCancelListener(v -> {
                ClickTracker.onClick(v);
            });
            dialog.setConfirmListener(v -> {
                ClickTracker.onClick(v);

                int selectedValue = dialog.getSelectedValue();

                // An adminAndTeacher query goes through bannerService.delete; any other type, null
                // included, goes through userService.deleteUsers. Both report eDeleteFromInst.
                if (selectedValue == 1) {
                    //删除系统用户
                    if (queryType == eGroupQueryType.adminAndTeacher) {
                        removeUsersViaInst(list, eDeleteFrom.eDeleteFromInst, callback);
                    } else {
                        removeUsersViaGroup(list, eDeleteFrom.eDeleteFromInst, callback);
                    }
                } else if (selectedValue == 0) {
                    //从班级删除
                    if (!showDeleteFromInst) {
                        // When showDeleteFromInst is false, only the first selected user is
                        // removed, through removeUserFromClass. When it is true, every user is
                        // removed one at a time.
                        removeUserFromClass(groupInfo.id, eDeleteFrom.eDeleteFromClass, list.get(0), deleteText, callback);
                    } else {
                        removeUsersOneByOne(groupInfo.id, eDeleteFrom.eDeleteFromClass, list.iterator(), callback, deleteText);
                    }
                }

            });

            dialog.show();
        }
    }

    //如果选择了联系人，直接批量删除
    private void removeUsersViaInst(List<SUser> list, eDeleteFrom deleteFrom, final DeleteListener callback) {

        // A lone sample user is refused before any request. In a mixed list, sample users are
        // simply skipped: for example, sample A plus real B and C sends "B,C".
        if (list.size() == 1 && list.get(0).isSampleStudentOrTeacher()) {
            //删除 单个 体验用户
            activity.showLongToast(SkinUtils.getString(R.string.message_delete_sample_user_failed));
            callback.onDeleteResult(false, deleteFrom);
            return;
        }
        lastDeleteResult = null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if(!list.get(i).isSampleStudentOrTeacher()){
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(list.get(i).userId);
            }
        }
        if (activity != null)
            activity.showLoadingOnUi();
        // The request is made against the session profile's groupId, not groupInfo.id.
        ServiceRegistry.bannerService.delete(AppBootstrap.userSession.profile.groupId, sb.toString(), new ResponseCallback<DeleteStudentMessage>() {
            @Override
            public void onResult(DeleteStudentMessage deleteStudentMessage, Exception ex) {

                if (activity != null)
                    activity.dismissLoading();

                if (ErrorHandler.handleError(activity, deleteStudentMessage, ex)) {
                    lastDeleteResult = deleteStudentMessage;
                    // A non-empty studentMessageList holds per-user failure reports, so the result
                    // is false even though the request was handled. lastDeleteResult keeps those
                    // reports for the caller.
                    if (deleteStudentMessage.studentMessageList != null && deleteStudentMessage.studentMessageList.size() > 0) {
                        callback.onDeleteResult(false, deleteFrom);
                    } else {
                        callback.onDeleteResult(true, deleteFrom);
                    }
                } else {
                    callback.onDeleteResult(false, deleteFrom);
                }
            }
        });
    }

    //如果选择了联系人，直接批量删除
    private void removeUsersViaGroup(List<SUser> list, eDeleteFrom deleteFrom, final DeleteListener callback) {

        if (list.size() == 1 && list.get(0).isSampleStudentOrTeacher()) {
            //删除 单个 体验用户
            activity.showLongToast(SkinUtils.getString(R.string.message_delete_sample_user_failed));
            callback.onDeleteResult(false, deleteFrom);
            return;
        }
        lastDeleteResult = null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if(!list.get(i).isSampleStudentOrTeacher()){
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(list.get(i).userId);
            }
        }
        // If every selected user is a sample, for example two sample users, the id string is
        // empty, so the code shows the toast and reports false without a request.
        if (sb.length() == 0) {
            activity.showLongToast(SkinUtils.getString(R.string.message_delete_sample_user_failed));
            callback.onDeleteResult(false, deleteFrom);
            return;
        }
        if (activity != null)
            activity.showLoadingOnUi();
        ServiceRegistry.userService.deleteUsers(sb.toString(), new ResponseCallback<DeleteStudentMessage>() {
            @Override
            public void onResult(DeleteStudentMessage deleteStudentMessage, Exception ex) {

                if (activity != null)
                    activity.dismissLoading();

                if (ErrorHandler.handleError(activity, deleteStudentMessage, ex)) {
                    lastDeleteResult = deleteStudentMessage;
                    if (deleteStudentMessage.studentMessageList != null && deleteStudentMessage.studentMessageList.size() > 0) {
                        callback.onDeleteResult(false, deleteFrom);
                    } else {
                        callback.onDeleteResult(true, deleteFrom);
                    }
                } else {
                    callback.onDeleteResult(false, deleteFrom);
                }
            }
        });
    }

    //判断所给的list是否包含管理者
    private boolean containsAdmin(List<SUser> users) {
        // Returns false for a null or empty list and true as soon as any user reports isAdmin.
        if (users == null || users.isEmpty()) return false;

        for (SUser item : users) {
            if (item.isAdmin()) return true;
        }
        return false;
    }

    /**
     * Adds the user's name when handleError returns false, then always passes the raw response on,
     * so responseCallback makes its own success decision.
     */
    public void deleteUserFromGroup(String groupId, final SUser user, String deleteText, ResponseCallback<ServiceResponse> responseCallback) {
        ServiceRegistry.bannerService.removeFromGroup(groupId, user.userId, deleteText, new DownloadCallback<>(activity, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception ex) {
                if (!ErrorHandler.handleError(activity, serviceResponse, ex)) {
                    deletedNames.add(NickNameDisplay.userDisplayName(user));
                }
                responseCallback.onResult(serviceResponse, ex);
            }
        }));
    }

    /**
     * Each request starts only from the previous request's callback, so requests never overlap and
     * follow the list order. When the iterator is exhausted, success is reported only if
     * deletedNames is empty. Names left over from an earlier run also count, because only
     * clearDeletedNames empties the list.
     */
    private void removeUsersOneByOne(final String groupId, final eDeleteFrom deleteFrom, final Iterator<SUser> iterator, final DeleteListener callback, final String deleteText) {
        if (!iterator.hasNext()) {
            callback.onDeleteResult(deletedNames.isEmpty(), deleteFrom);
            return;
        }

        final SUser user = iterator.next();
        ServiceRegistry.bannerService.removeFromGroup(groupId, user.userId, deleteText, new DownloadCallback<>(activity, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception ex) {

                if (!ErrorHandler.handleError(activity, serviceResponse, ex)) {
                    deletedNames.add(NickNameDisplay.userDisplayName(user));
                }
                removeUsersOneByOne(groupId, deleteFrom, iterator, callback, deleteText);
            }
        }));
    }

    /**
     * The reported flag comes from handleErrorAndShow with a null message, applied to the same
     * response that deleteUserFromGroup has already passed through handleError.
     */
    private void removeUserFromClass(String groupId, final eDeleteFrom delfrom, final SUser user, String delText, final DeleteListener callback) {
        deleteUserFromGroup(groupId, user, delText, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse resp, Exception ex) {
                boolean ok = ErrorHandler.handleErrorAndShow(activity, resp, ex, null, false);
                callback.onDeleteResult(ok, delfrom);
            }
        });
    }

}

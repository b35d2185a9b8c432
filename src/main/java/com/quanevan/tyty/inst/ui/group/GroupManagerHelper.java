/*
 * Drives member management for one group screen: it opens the add-student or add-teacher screens,
 * removes selected users from the class or deletes them outright, gives batch points, sets
 * validity dates and removes a user from a group for joinGroup. Most actions show a dialog first,
 * then call a service from ServiceRegistry and report back through listener callbacks rather than
 * return values. State is shared between calls: memberIds collects display names of users whose
 * removal failed, and deleteMessage holds the last bulk-delete response, both read by the caller
 * afterwards. The activity and pageLoader are held until detach clears them, and several callbacks
 * check activity for null before touching the UI.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingCallback;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.addUser.AddStudentsNewActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddTeacherActivity;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;

import app.helper.NickNameDisplay;
import app.prize.dialog.BatchGivePointDialog;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import dialog.MessageDialog;
import tracking.ClickTracker;
import listener.GroupJoinListener;
import resource.SkinUtils;
import review.EventCodes;
import ui.paging.PagedListView;
import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupManagerHelper {

    /**
     * Tells the DeleteListener which kind of removal ran: eDeleteFromClass for removal from the
     * current group, eDeleteFromInst for the bulk delete paths chosen by option value 1 in
     * removeSelected.
     */
    public enum eDeleteFrom {eDeleteFromClass, eDeleteFromInst;}

    /**
     * Receives the outcome of every removal path; success is false on a failed call, on a refused
     * single sample user, or when the server returns a non-empty studentMessageList.
     */
    public interface DeleteListener {
        void onDeleteResult(boolean success, eDeleteFrom from);
    }

    /**
     * Set to null by detach, after which callbacks skip the loading calls they guard with a null
     * check.
     */
    private BaseActivity activity;

    private SGroupInfo groupInfo;
    /**
     * Supplies the currently loaded members to the add screens and is reloaded after points or
     * validity change; only the four-argument constructor sets it.
     */
    private PagedListView pageLoader;

    /**
     * Holds display names, not ids, of users whose removal failed. The delete methods never clear
     * it, so the caller must call clearMembers before a new batch or earlier failures carry over
     * into deleteRemaining's result.
     */
    private List<String> memberIds = new ArrayList<>();

    /**
     * Chooses teacher mode over student mode for the operate menu label and action.
     */
    private boolean groupClassTeacher;
    /**
     * Response of the last deleteStudents or deleteUsers call; it is reset to null when a new one
     * starts and read through getDeleteMessage.
     */
    private DeleteStudentMessage deleteMessage;

    /**
     * Leaves groupInfo and pageLoader null, so with this constructor only methods that read
     * neither, such as joinGroup, can be used unless setGroupInfo is called.
     */
    public GroupManagerHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public GroupManagerHelper(BaseActivity activity, SGroupInfo classroom, PagedListView pageLoader, boolean groupClassTeacher) {
        this.activity = activity;
        this.groupInfo = classroom;
        this.groupClassTeacher = groupClassTeacher;
        this.pageLoader = pageLoader;
    }

    /**
     * Calls onReady on the loader before dropping its reference, then releases both fields so
     * later callbacks take their null-activity paths.
     */
    public void detach() {
        this.activity = null;
        if (this.pageLoader != null) {
            this.pageLoader.onReady();
            this.pageLoader = null;
        }
    }
    /**
     * In a portrait app the action sits behind a dimmed drop-down of width 260 with one item
     * anchored on anchor; otherwise the add flow starts at once. Either way groupClassTeacher
     * picks teachers or students.
     */
    public void showOperateMenu(BaseActivity activity, View anchor,String groupId,BooleanFinishListener booleanFinishListener) {

        if (AppBootstrap.isPortraitApp()) {
            new SheetMenuPresenter.SheetMenuBuilder()
                    .setWidth(260)
                    .setStyle(LSSheetMenu.Style.itemStyle)
                    .setActivityAndAnchor(this.activity, anchor)
                    .addItem(SkinUtils.getString((this.groupClassTeacher)?R.string.button_tgllls: R.string.button_tgllxy), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            if (groupClassTeacher) {
                                addTeachers(activity,booleanFinishListener);
                            } else {
                                addStudents(activity, booleanFinishListener);
                            }
                        }
                    })
                    .buildDropDownDimmed();
        } else {
            if (groupClassTeacher) {
                addTeachers(activity,booleanFinishListener);
            } else {
                addStudents(activity, booleanFinishListener);
            }
        }
    }
    /**
     * 添加学生
     */
    public void addStudents(BaseActivity activity, BooleanFinishListener finishListener) {

        boolean hasCourses = groupInfo.getCourses() != null && groupInfo.getCourses().size() != 0;

        AddStudentsNewActivity.start(activity, groupInfo, hasCourses, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                finishListener.onFinish(true);
            }
        }, this.pageLoader.getItems());
    }

    /**
     * 添加老师
     */
    public void addTeachers(BaseActivity activity, BooleanFinishListener finishListener) {
        AddTeacherActivity.startWithGroup(activity, groupInfo, this.pageLoader.getItems(), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    finishListener.onFinish(true);
                }
            }
        });
    }

    /**
     * Chooses the confirmation by build and role. The QiPei build always gets a simple
     * remove-from-class prompt. Admins or managers whose selection holds no admin get a two-option
     * dialog. Teachers, and admins or managers whose selection includes an admin, get a
     * remove-only prompt. selectedUserIds is passed unchanged as the actionName of the removal
     * calls.
     */
    public void removeSelected(final List<SUser> selectedUsers,final DeleteListener listener, final boolean all, final String selectedUserIds, eGroupQueryType userKind) {

        // An empty selection only shows a toast; no listener is called.
        if (selectedUsers.isEmpty()) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppBootstrap.isQiPei()) {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitleVisibility(View.GONE);
            messageDialog.setMessageRes(R.string.message_alt_whether_selected_user_removed_from_class);
            messageDialog.setMessageGravity(Gravity.CENTER);
            messageDialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), v->{
                // The other button of this prompt empties the caller's selectedUsers list instead
                // of removing anyone.
                selectedUsers.clear();
            });
            messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_ycbj), v -> {
                // Removes each selected user from the class in turn, whatever the all flag says.
                deleteRemaining(this.groupInfo.id, eDeleteFrom.eDeleteFromClass, selectedUsers.iterator(), listener, selectedUserIds);
            });

            messageDialog.show();
            return;

        } else
        if ((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) && !containsAdmin(selectedUsers)) {
            DeleteStudentDialog deleteDialog = new DeleteStudentDialog(activity,
                    0, SkinUtils.getString(R.string.button_ycbj), 1, SkinUtils.getString(R.string.button_scyh));
            deleteDialog.setMessages(SkinUtils.getString(R.string.message_dig_remove_user_from_class), SkinUtils.getString(R.string.message_dig_remove_and_delete_user));
            deleteDialog.setCancelListener(v -> ClickTracker.onClick(v));
            deleteDialog.setConfirmListener(v -> {
                ClickTracker.onClick(v);
                // Value 0 removes from the class and value 1 deletes the users; any other value
                // does nothing. With all false only the first selected user is removed, so a
                // selection of three removes just the first.
                int value = deleteDialog.getSelectedValue();
                if (value == 0) {
                    if (!all) {
                        deleteSingle(this.groupInfo.id, eDeleteFrom.eDeleteFromClass, selectedUsers.get(0), selectedUserIds, listener);
                    } else {
                        deleteRemaining(this.groupInfo.id, eDeleteFrom.eDeleteFromClass, selectedUsers.iterator(), listener, selectedUserIds);
                    }
                } else if (value == 1) {
                    // For adminAndTeacher queries the users go to deleteStudents
                    // (bannerService.delete), otherwise to deleteUsers (userService.removeUsers);
                    // both report eDeleteFromInst.
                    if (userKind == eGroupQueryType.adminAndTeacher)
                        deleteStudents(selectedUsers, eDeleteFrom.eDeleteFromInst, listener);
                    else
                        deleteUsers(selectedUsers, eDeleteFrom.eDeleteFromInst, listener);
                }


            });
            deleteDialog.show();
        }
        else if (AppBootstrap.userSession.isTeacher() || (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) && containsAdmin(selectedUsers)) {

            com.quanevan.tyty.common.customView.MessageDialog dlg1 = new com.quanevan.tyty.common.customView.MessageDialog(activity);
            dlg1.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dlg1.setMessageRes(R.string.message_alt_whether_selected_user_removed_from_class);
            dlg1.setMessageGravity(Gravity.CENTER);
            dlg1.addDefaultButton(SkinUtils.getString(R.string.button_ycbj), v1 -> {
                deleteRemaining(this.groupInfo.id, eDeleteFrom.eDeleteFromClass, selectedUsers.iterator(), listener, selectedUserIds);
            });
            dlg1.addButton(SkinUtils.getString(R.string.button_q_xiao), v1 -> {
                selectedUsers.clear();
            });

            dlg1.show();
        }

    }

    /**
     * Returns false for null or empty lists; otherwise returns true as soon as one user is an
     * admin.
     */
    private boolean containsAdmin(List<SUser> users) {
        if (users != null && !users.isEmpty()) {
            for (SUser user : users) {
                if (user.isAdmin())
                    return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * A single sample user is refused with a toast. Otherwise sample users are skipped and the
     * rest are joined with commas; for example, [A, sample S, B] sends "A,B" using their user ids.
     * Success needs a handled response whose studentMessageList is null or empty. A non-empty list
     * reports failure, while the response is still kept in deleteMessage.
     */
    private void deleteStudents(List<SUser> selectedUsers, eDeleteFrom from, DeleteListener listener) {
        if (selectedUsers.size() == 1 && selectedUsers.get(0).isSampleStudentOrTeacher()) {
            activity.showLongToast(SkinUtils.getString(R.string.message_delete_sample_user_failed));
            listener.onDeleteResult(false, from);
        } else {
            deleteMessage = null;
            StringBuilder sbBuilder = new StringBuilder();
            for (int i = 0; i < selectedUsers.size(); i++) {
                if (!selectedUsers.get(i).isSampleStudentOrTeacher()) {

                    // The comma goes before every id except the first, so the string never starts
                    // or ends with one.
                    if (sbBuilder.length() > 0)
                        sbBuilder.append(",");
                    sbBuilder.append(selectedUsers.get(i).userId);
                }
            }
            if (activity !=null)
                activity.showLoadingOnUi();
            // The group id comes from the signed-in profile, not from groupInfo.
            ServiceRegistry.bannerService.delete(AppBootstrap.userSession.profile.groupId, sbBuilder.toString(), new ResponseCallback<DeleteStudentMessage>() {

                @Override
                public void onResult(DeleteStudentMessage response, Exception ex) {
                    if (activity != null)
                        activity.dismissLoading();
                    // deleteMessage is set only on a handled response, so after an error
                    // getDeleteMessage returns null.
                    if (ErrorHandler.handleError(activity, response, ex)) {
                        deleteMessage = response;
                        if (response.studentMessageList != null && response.studentMessageList.size() > 0) {
                            listener.onDeleteResult(false, from);
                        } else
                            listener.onDeleteResult(true, from);
                    } else
                        listener.onDeleteResult(false, from);
                }
            });
        }
    }

    /**
     * Applies the same sample filtering and success rules as deleteStudents, but sends the ids to
     * userService.removeUsers with no group id.
     */
    private void deleteUsers(List<SUser> selectedUsers, eDeleteFrom from, DeleteListener listener) {
        if (selectedUsers.size() == 1 && selectedUsers.get(0).isSampleStudentOrTeacher()) {
            activity.showLongToast(SkinUtils.getString(R.string.message_delete_sample_user_failed));
            listener.onDeleteResult(false, from);
        } else {
            deleteMessage = null;
            StringBuilder sbBuilder = new StringBuilder();
            for (int i = 0; i < selectedUsers.size(); i++) {
                if (!selectedUsers.get(i).isSampleStudentOrTeacher()) {

                    if (sbBuilder.length() > 0)
                        sbBuilder.append(",");
                    sbBuilder.append(selectedUsers.get(i).userId);
                }
            }
            if (activity !=null)
                activity.showLoadingOnUi();
            ServiceRegistry.userService.removeUsers(sbBuilder.toString(), new ResponseCallback<DeleteStudentMessage>() {

                @Override
                public void onResult(DeleteStudentMessage response, Exception ex) {
                    if (activity != null)
                        activity.dismissLoading();
                    if (ErrorHandler.handleError(activity, response, ex)) {
                        deleteMessage = response;
                        if (response.studentMessageList != null && response.studentMessageList.size() > 0) {
                            listener.onDeleteResult(false, from);
                        } else
                            listener.onDeleteResult(true, from);
                    } else
                        listener.onDeleteResult(false, from);
                }
            });
        }
    }

    // Removes the users one after another; names of users that failed are collected in memberIds.
    private void deleteRemaining(final String groupId, final eDeleteFrom from, final Iterator<SUser> selectedUsersIterator, final DeleteListener listener, final String actionName) {
        // Recursion through the callback keeps the removals sequential: the next request starts
        // only after the previous one answers. An empty iterator reports at once. At the end,
        // success means memberIds is empty, including failures from batches that were not cleared.
        if (!selectedUsersIterator.hasNext())
            listener.onDeleteResult(this.memberIds.isEmpty(), from);
        else {
            final SUser su = selectedUsersIterator.next();

            ServiceRegistry.bannerService.removeFromGroup(groupId, su.userId, actionName, new LoadingCallback<ServiceResponse>(this.activity, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception ex) {
                    // A failed call does not stop the loop; the name is recorded and the next user
                    // is tried.
                    if (!ErrorHandler.handleError(activity, response, ex)) {
                        memberIds.add(NickNameDisplay.userDisplayName(su));
                    }
                    deleteRemaining(groupId, from, selectedUsersIterator, listener, actionName);
                }
            }));
        }
    }

    private void deleteSingle(String groupId, eDeleteFrom from, SUser su, String actionName, DeleteListener listener) {
        removeMember(groupId, su, actionName, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception ex) {
                // The success flag comes from handleErrorAndShow. removeMember has already recorded
                // the name if the call failed.
                listener.onDeleteResult(ErrorHandler.handleErrorAndShow(activity, response, ex, null, false), from);
            }
        });
    }

    /**
     * Records the display name in memberIds when handleError reports failure, then forwards the
     * raw response and exception to callback in every case, so callers judge success themselves.
     */
    public void removeMember(final String groupId, final SUser su, final String actionName, final ResponseCallback callback) {

        ServiceRegistry.bannerService.removeFromGroup(groupId, su.userId, actionName,
                new LoadingCallback<ServiceResponse>(this.activity, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception ex) {
                        if (!ErrorHandler.handleError(activity, response, ex)) {
                            memberIds.add(NickNameDisplay.userDisplayName(su));
                        }
                        callback.onResult(response, ex);
                    }
                }));
    }
    /**
     * Call before starting a new removal batch so deleteRemaining's success check starts from
     * empty.
     */
    public void clearMembers() {
        this.memberIds.clear();
    }
    /**
     * Returns the field itself, not a copy, so clearMembers also empties the list a caller holds.
     */
    public List<String> getMemberIds() {
        return memberIds;
    }


    /**
     * Replaces the group that addStudents, addTeachers and the class removals in removeSelected
     * read.
     */
    public void setGroupInfo(SGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }


    /**
     * Collects every selected user id, sample users included, for the batch dialog. After points
     * are given, POINTS_CHANGED is posted on the event bus and the list reloads from the start;
     * the score itself is not read here.
     */
    public void givePoints(List<SUser> selectedUsers) {
        if (selectedUsers.size() < 1) {
            ToastUtils.makeToast(this.activity, SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> usersList = new ArrayList<>();
        for (int i = 0; i < selectedUsers.size(); i++) {
            usersList.add(selectedUsers.get(i).userId);
        }
        BatchGivePointDialog dialog = new BatchGivePointDialog(activity, usersList);
        dialog.setOwnerActivity(activity);

        dialog.setListener(new BatchGivePointDialog.BatchPointsListener() {
            @Override
            public void onPointsGiven(int score) {
                AppBootstrap.appRuntime.eventBus.post(EventCodes.POINTS_CHANGED, null);
                pageLoader.resetAndLoad();
            }
        });
        dialog.show();
    }

    /**
     * One user opens the picker with that user's current validity; several open it with
     * showForSelf. On a choice the request is sent and finishListener hears true right away,
     * before the response arrives. A success clears users and reloads the list; cancelling clears
     * users, reports false and cancels the loader.
     */
    public void setValidityFor(final List<SUser> users, final BooleanFinishListener finishListener) {
        if (users.size() < 1) {
            ToastUtils.makeToast(this.activity, SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        ValidityDialog datePickerDialog = new ValidityDialog(activity);
        if (users.size() == 1)
            datePickerDialog.showForValidUser(users.get(0), false);
        else
            datePickerDialog.showForSelf(false);

        datePickerDialog.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole role, eValidityType validitytype, String date) {
                List<String> uids = new ArrayList<>();
                for (SUser user : users) {
                    uids.add(user.userId);
                }

                SUserTimeArgu argu = new SUserTimeArgu(uids);
                // For one user, ValidityInfo turns the picked type and date plus the user's
                // isvalidate into either an active-day duration or an end date. For several users
                // the picked date string is sent unchanged as the end date.
                if (uids.size() == 1) {
                    SUser user = users.get(0);
                    final ValidityInfo info = new ValidityInfo(validitytype, date, user.isvalidate);
                    if (info.timeType == eTimeType.active_day) {
                        argu.setActiveDay(info.durType, info.duration);
                    } else {
                        argu.setEndDate(info.endDate);
                    }
                } else {
                    argu.setEndDate(date);
                }
                ServiceRegistry.meetingService.setValidity(argu, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception ex) {
                        if(ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.message_tst_set_validity_date), true)) {
                            users.clear();
                            if (pageLoader != null)
                                pageLoader.resetAndLoad();
                        }
                    }
                });
                finishListener.onFinish(true);
            }
        });
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                users.clear();
                finishListener.onFinish(false);
                pageLoader.onCancel();
            }
        });
        datePickerDialog.show();
    }

    /**
     * Calls removeFromGroup for the user on group.id with the app-wide quitClassReason. Code 5201
     * is checked first and gets its own dialog plus onJoinFailed. Otherwise
     * handleResponseInActivity decides between onJoinSuccess with a toast and onJoinFailed. The
     * listener may be null.
     */
    public void joinGroup(final SUser user, final GroupsInfo.GroupsDTO group, final GroupJoinListener listener) {
        final String reason = AppBootstrap.appRuntime.quitClassReason;
        final String groupId = group.id;
        // setLoadingOnUi(false) and dismissLoading are each wrapped so that an exception there is
        // printed and does not stop the request or the listener calls.
        try {
            if (activity !=null)
                activity.setLoadingOnUi(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceRegistry.bannerService.removeFromGroup(groupId, user.userId, reason, new LoadingCallback<>(this.activity, new ResponseCallback<ServiceResponse>() {

            @Override
            public void onResult(ServiceResponse response, Exception ex) {
                if (response != null && response.code == 5201) {
                    showDeleteFailedDialog(response.code);
                    if(null != listener){
                        listener.onJoinFailed(user, group);
                    }
                } else  if(ErrorHandler.handleResponseInActivity(response, ex, "", false, true)) {
                    if (null != listener) {
                        listener.onJoinSuccess(user, group);
                    }
                    if(null!=activity){
                    ToastUtils.showLongToast(activity, SkinUtils.getString(R.string.message_course_czcg));
                }
                } else {
                    if (null != listener) {
                        listener.onJoinFailed(user, group);
                    }
                }

                // dismissLoading runs after every branch, so the loading state ends whatever the
                // outcome.
                try {
                    if (activity != null)
                        activity.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Only 5201 produces a dialog; any other code shows nothing. The close button is hidden and
     * the single button has no action of its own.
     */
    private void showDeleteFailedDialog(int responseCode) {
        if (responseCode == 5201) {
            com.quanevan.tyty.common.customView.MessageDialog dlg = new com.quanevan.tyty.common.customView.MessageDialog(activity);
            dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dlg.setHideCloseBtn(true);
            dlg.setMessage(SkinUtils.getString(R.string.description_gxyykbwlwfyc));
            dlg.setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> {
            });
            dlg.show();
        }
    }

    /**
     * Null until a bulk delete gets a handled response, and reset to null whenever a new one
     * starts.
     */
    public DeleteStudentMessage getDeleteMessage() {
        return deleteMessage;
    }
}

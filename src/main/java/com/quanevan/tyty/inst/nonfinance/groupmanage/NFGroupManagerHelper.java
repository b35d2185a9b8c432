/*
 * Carries out member actions on one class from a BaseActivity: adding users, removing them, giving
 * points in bulk and setting validity dates. Removal picks a dialog by the session's role. It then
 * either sends one request through deleteOneUser or walks an iterator through deleteNextUser and
 * onDeleteUserResult, one request after another, collecting names in deletedNames. Those names
 * stay across runs until clearDeletedNames. The points and validity actions reload or refresh the
 * PagedListView passed in, and release drops the activity and list references.
 */
package com.quanevan.tyty.inst.nonfinance.groupmanage;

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
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DownloadCallback;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.addUser.AddStudentsActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddUsersActivity;
import com.quanevan.tyty.inst.ui.group.DeleteStudentDialog;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.qpinst.ui.group.addUser.AddStudentsPortActivity;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;

import app.helper.NickNameDisplay;

import ui.paging.PagedListView;

import app.util.ToastUtils;

import app.version.VersionSwitch;

import app.prize.dialog.BatchGivePointDialog;

import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import app.permission.Permissions;

import tracking.ClickTracker;

import review.EventCodes;

/** @Description 班级管理类在这修改。作用于除开财务的班级管理列表  */
public class NFGroupManagerHelper {

    private BaseActivity activity;
    /**
     * The class being managed; its id is the target for class-level removal and for both add
     * screens.
     */
    private SGroupInfo groupInfo;
    /**
     * Makes startAddUsers open openAddUsers instead of startAddStudents.
     */
    private boolean instMode;
    /**
     * The on-screen member list: it is reloaded or refreshed after points and validity changes,
     * and told onReady on release.
     */
    private PagedListView listener;

    public NFGroupManagerHelper(BaseActivity activity, SGroupInfo groupInfo, PagedListView listener, boolean instMode) {
        this.activity = activity;
        this.groupInfo = groupInfo;
        this.instMode = instMode;
        this.listener = listener;
    }

    // 存储删除失败的联系人
    private List<String> deletedNames = new ArrayList<>();

    public void startAddUsers(BaseActivity baseActivity, BooleanFinishListener finishListener) {
        if (instMode) {
            openAddUsers(baseActivity, finishListener);
        }else {
            startAddStudents(baseActivity, finishListener);
        }
    }

    // 添加学生
    private void startAddStudents(BaseActivity baseActivity, BooleanFinishListener finishListener) {
        // VersionSwitch picks which of the two add-student activities to launch; the group id
        // travels under the key "groupId".
        Intent intent = new Intent(baseActivity, VersionSwitch.pickClassByVersion(AddStudentsActivity.class, AddStudentsPortActivity.class));
        intent.putExtra("groupId", groupInfo.id);
        // onAddResult reports finish only for RESULT_OK; any other result leaves finishListener
        // uncalled.
        baseActivity.startActivityWithCallback(intent, (resultCode, data) -> {
            onAddResult(finishListener, resultCode, data);
        });
    }

    public void release() {
        // The list gets onReady once before its reference is dropped; after this the helper holds
        // neither the activity nor the list.
        activity = null;
        if (listener != null) {
            listener.onReady();
            listener = null;
        }
    }

    /**
     * 从群组移除用户
     */
    public void removeUsers(List<SUser> users, RemoveCallback finishCallback, boolean isBatch, String reason) {
        // An empty list only shows a toast; no dialog opens and finishCallback is not called.
        if (users.isEmpty()) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        // 起陪圃类
        if (AppBootstrap.isQiPei()) {
            // In the QiPei branch only premium users or the class creator get the dialog; anyone
            // else returns silently with no callback.
            if (!Permissions.isPremiumUser() && !AppBootstrap.userSession.isCurrentUser(groupInfo.creatorId)) {
                return;
            }

            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            messageDialog.setMessageRes(R.string.message_alt_whether_selected_user_removed_from_class);
            messageDialog.setMessageGravity(Gravity.CENTER);

            // Cancel empties the caller's own list, resetting its selection; confirm walks every
            // user through deleteNextUser to remove them from this class.
            messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), v -> users.clear());
            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_ycbj), v -> {
                deleteNextUser(groupInfo.id, eDeleteFrom.eDeleteFromClass, users.iterator(), finishCallback, reason);
            });
            messageDialog.show();
            return;
        } else if (AppBootstrap.userSession.isInstAdmin() || AppBootstrap.userSession.isInstManager()) {
            // Admins and managers choose between value 0, remove from this class, and value 1,
            // delete from the institution group held in userSession.
            DeleteStudentDialog dialog = new DeleteStudentDialog(activity,
                    0, SkinUtils.getString(R.string.button_ycbj),
                    1, SkinUtils.getString(R.string.button_scyh));

            dialog.setMessages(SkinUtils.getString(R.string.message_dig_remove_user_from_class), SkinUtils.getString(R.string.message_dig_remove_and_delete_user));
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // Unlike the other branches, cancel here reports false to finishCallback with
                    // a null source.
                    finishCallback.onResult(false, null);
                }
            });
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    int value = dialog.getSelectedValue();
                    if (value == 0) {
                        //移除
                        if (!isBatch) {
                            deleteOneUser(groupInfo.id, eDeleteFrom.eDeleteFromClass, users.get(0), reason, finishCallback);
                        } else {
                            deleteNextUser(groupInfo.id, eDeleteFrom.eDeleteFromClass, users.iterator(), finishCallback, reason);
                        }
                    } else if (value == 1) {
                        //删除
                        if (!isBatch) {
                            deleteOneUser(AppBootstrap.userSession.institution.groupId, eDeleteFrom.eDeleteFromInst, users.get(0), reason, finishCallback);
                        } else {
                            deleteNextUser(AppBootstrap.userSession.institution.groupId, eDeleteFrom.eDeleteFromInst, users.iterator(), finishCallback, reason);
                        }
                    }
                }
            });
            dialog.show();
            return;
        } else if (AppBootstrap.userSession.isClassTeacher()) {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            messageDialog.setMessageRes(R.string.message_alt_whether_selected_user_removed_from_class);
            messageDialog.setMessageGravity(Gravity.LEFT);

            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_ycbj), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    deleteNextUser(groupInfo.id, eDeleteFrom.eDeleteFromClass, users.iterator(), finishCallback, reason);
                }
            });
            messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    users.clear();
                }
            });
            messageDialog.show();
            return;
        }
    }

    /**
     * 批量发放积分
     */
    public void showUserSelectionDialog(List<SUser> users) {
        if (users.size() < 1) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Collects the ids in list order; BatchGivePointDialog does the actual award.
            List<String> userIds = new ArrayList<>();
            for (int i = 0; i < users.size(); i++) {
                userIds.add(users.get(i).userId);
            }
            BatchGivePointDialog dialog = new BatchGivePointDialog(activity, userIds);
            dialog.setOwnerActivity(activity);
            dialog.setListener(new BatchGivePointDialog.BatchPointsListener() {
                @Override
                public void onPointsGiven(int points) {
                    // After points are given, a POINTS_CHANGED event is posted and the list
                    // reloads from the start.
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.POINTS_CHANGED, null);
                    listener.resetAndLoad();
                }
            });
            dialog.show();
        }
    }

    //设置有效期限
    public void setValidityDate(List<SUser> users, BooleanFinishListener listener) {
        if (users.size() < 1) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        ValidityDialog dialog = new ValidityDialog(activity);
        // A single user opens the dialog with that user's own validity; more than one user opens
        // it in self mode.
        if (users.size() == 1) {
            dialog.showForValidUser(users.get(0), false);
        } else {
            dialog.showForSelf(false);
        }

        dialog.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole role, eValidityType validityType, String date) {

                List<String> userIds = new ArrayList<>();
                for (SUser user : users) {
                    userIds.add(user.userId);
                }
                SUserTimeArgu argu = new SUserTimeArgu(userIds);

                // For one user, ValidityInfo turns the choice into either an active-day duration
                // or an end date, using the user's isvalidate flag; several users always get the
                // raw date as their end date.
                if (userIds.size() == 1) {
                    SUser user = users.get(0);
                    ValidityInfo validityInfo = new ValidityInfo(validityType, date, user.isvalidate);
                    if (validityInfo.timeType == eTimeType.active_day) {
                        argu.setActiveDay(validityInfo.durType, validityInfo.duration);
                    } else {
                        argu.setEndDate(validityInfo.endDate);
                    }
                } else {
                    argu.setEndDate(date);
                }


                ServiceRegistry.meetingService.updateUserTime(argu, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception error) {
                        // On success the selection is cleared and the list reloads from scratch.
                        if (ErrorHandler.handleErrorAndShow(activity, response, error, SkinUtils.getString(R.string.message_tst_set_validity_date), true)) {
                            users.clear();
                            // This is the list field; the bare listener in this method is the
                            // BooleanFinishListener parameter, which shadows it.
                            NFGroupManagerHelper.this.listener.resetAndLoad();
                        }
                    }
                });
                // onFinish(true) fires right after the request is sent, before its result arrives;
                // the reload above happens later, in the response callback.
                listener.onFinish(true);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel clears the selection, reports false and refreshes the list rather than
                // reloading it.
                users.clear();
                listener.onFinish(false);
                NFGroupManagerHelper.this.listener.refresh();
            }
        });
        dialog.show();
    }

    public void openAddUsers(BaseActivity activity, BooleanFinishListener booleanFinishListener) {

        // The add screen gets the group id, a title and the group type as a string.
        AddUsersActivity.start(activity, groupInfo.id, SkinUtils.getString(R.string.title_xzls), groupInfo.groupType.toString(), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                // Only result code 161 reports finish; any other code leaves the listener
                // uncalled.
                if (resultCode == 161) {
                    booleanFinishListener.onFinish(true);
                }
            }
        });
    }

    public void clearDeletedNames() {
        deletedNames.clear();
    }

    /**
     * Returns the field itself, so the caller sees later additions and any change it makes reaches
     * the helper.
     */
    public List<String> getDeletedUserNames() {
        return deletedNames;
    }

    private static void onAddResult(BooleanFinishListener finishListener, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finishListener.onFinish(true);
        }
    }

    public void deleteUserRequest(String groupId, SUser user, String reason, ResponseCallback<ServiceResponse> callback) {
        // DownloadCallback wraps the response handling with the activity; the caller's callback
        // runs after the name bookkeeping, whatever the outcome.
        ServiceRegistry.bannerService.removeFromGroup(groupId, user.userId, reason, new DownloadCallback<>(activity, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception error) {
                if (!ErrorHandler.handleError(activity, response, error)) {
                    deletedNames.add(NickNameDisplay.userDisplayName(user));
                }
                callback.onResult(response, error);
            }
        }));
    }

    /**
     * 依次删除迭代器中的用户，全部处理完后回调结果
     */
    private void deleteNextUser(String groupId, eDeleteFrom deleteFrom, Iterator<SUser> userIterator, RemoveCallback finishCallback, String reason) {
        // The recursion ends here: once the iterator is exhausted, success is reported as
        // deletedNames being empty, with the same deleteFrom. For example, three users with no
        // name added report true.
        if (!userIterator.hasNext()) {
            finishCallback.onResult(deletedNames.isEmpty(), deleteFrom);
            return;
        }

        SUser user = userIterator.next();
        // 示例学生或老师跳过
        if (user.isSampleStudentOrTeacher()) {
            deleteNextUser(groupId, deleteFrom, userIterator, finishCallback, reason);
            return;
        }
        // Requests run one at a time because the next user starts only from this response
        // callback, so a three-user list makes three sequential calls in list order.
        ServiceRegistry.bannerService.removeFromGroup(groupId, user.userId, reason, new DownloadCallback<>(activity, (response, error) -> onDeleteUserResult(user, groupId, deleteFrom, userIterator, finishCallback, reason, response, error)));
    }

    private void onDeleteUserResult(SUser user, String groupId, eDeleteFrom deleteFrom, Iterator<SUser> userIterator, RemoveCallback finishCallback, String reason, ServiceResponse response, Exception error) {
        // Same bookkeeping as deleteUserRequest; the walk continues whatever the outcome, so one
        // response does not stop the rest.
        if (!ErrorHandler.handleError(activity, response, error)) {
            deletedNames.add(NickNameDisplay.userDisplayName(user));
        }
        deleteNextUser(groupId, deleteFrom, userIterator, finishCallback, reason);
    }

    /**
     * 删除单个用户
     */
    private void deleteOneUser(String groupId, eDeleteFrom deleteFrom, SUser user, String deleteReason, RemoveCallback finishCallback) {
        deleteUserRequest(groupId, user, deleteReason, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception error) {
                // The result here comes from handleErrorAndShow, not from deletedNames, so a
                // single removal reports its own request's outcome.
                finishCallback.onResult(ErrorHandler.handleErrorAndShow(activity, response, error, null, false), deleteFrom);
            }
        });
    }

    public interface RemoveCallback {
        /**
         * from tells the caller whether the users were taken from the class or from the
         * institution.
         */
        void onResult(boolean success, eDeleteFrom from);
    }

    /**
     * Chooses the removal target: groupInfo.id for the class, or the institution's groupId from
     * userSession.
     */
    public enum eDeleteFrom {
        eDeleteFromClass,
        eDeleteFromInst,
    }
}

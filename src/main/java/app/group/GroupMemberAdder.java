/*
 * Adds users to a group after first fetching the group's details to check that it has room. For
 * addStudent the work is a chain: GroupCheckCallback checks capacity and asks for confirmation in
 * a MessageDialog, ConfirmClickListener sends the add request, and AddStudentCallback reports the
 * outcome to the caller's AddResultCallback by walking back up that chain. addStudents does the
 * same for a list of ids with no dialog, and addUser does it without reporting a result. release()
 * detaches the activity, so callbacks that arrive later skip dialogs, toasts and failure reports.
 */
package app.group;

import android.view.View;

import app.helper.NickNameDisplay;
import app.util.ToastUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.ClassJoinChecker;
import resource.SkinUtils;

import java.util.List;

public class GroupMemberAdder {


    /**
     * Set by the constructor and cleared by release(). showLoading, hideLoading and the dialog and
     * toast paths check it for null before use.
     */
    private BaseActivity activity;
    /**
     * One-element array used by addStudent's confirm step and by addUser. Each call overwrites
     * slot 0 just before building its UserIdsArgu, so all adds on one instance write into this
     * same array.
     */
    String[] singleUserIds = new String[1];

    public GroupMemberAdder(BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * Receives true only after the add request succeeds, and false when the group has no room or
     * the add request fails.
     */
    public interface AddResultCallback {
        void onResult(boolean added);
    }

    /**
     * Shows the loading indicator before the group-detail request, and GroupCheckCallback hides it
     * when the reply arrives. The callback is not called if the detail request fails or the dialog
     * is cancelled.
     */
    public void addStudent(String groupId, final SUser student, AddResultCallback callback) {
        showLoading();
        ServiceRegistry.instance.getGroupDetail(groupId, new GroupCheckCallback(callback, student, groupId));
    }

    /**
     * Keeps the caller's callback, the chosen user and the group id, so that the nested listener
     * classes can reach them later through checkCallback.
     */
    class GroupCheckCallback implements ServiceCallback<GroupsResponse>{
        final AddResultCallback callback;
        final SUser user;
        final String groupId;

        GroupCheckCallback(AddResultCallback callback, SUser student, String groupId) {
            this.callback = callback;
            this.user = student;
            this.groupId = groupId;
        }

        @Override
        public void onResult(GroupsResponse data, Exception exception) {
            // The indicator is hidden here because the confirmation dialog then waits for the
            // user; the confirm click shows it again for the add request.
            hideLoading();
            if (ErrorHandler.handleErrorWithMessage(activity, data, exception, SkinUtils.getString(R.string.description_hqszbj))) {
                if (activity != null) {
                    // Only the first group in the reply is checked, so the reply must contain at
                    // least one group. When hasRoom is false, the caller gets false and a
                    // class-full toast, and no dialog opens.
                    if (!ClassJoinChecker.hasRoom(data.groups.get(0))) {
                        callback.onResult(false);
                        ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_classuserfull));
                        return;
                    }

                    MessageDialog dialog = new MessageDialog(activity);
                    dialog.setTitleText(SkinUtils.getString(R.string.title_tjxy));
                    // The message template takes one string argument, which is filled with the
                    // user's display name from NickNameDisplay.
                    dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dia_add_student_enq_s), NickNameDisplay.userDisplayName(user)));
                    // The cancel button has no listener, so cancelling ends the flow without
                    // calling the result callback.
                    dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
                    dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new ConfirmClickListener(this));
                    dialog.show();
                }
            }
        }

        class ConfirmClickListener implements MessageDialog.ClickListener {
            @Override
            public void onClick(View v) {
                showLoading();
                // Writes this user's id into the shared one-slot array right before wrapping it
                // with the group id.
                singleUserIds[0] = user.userId;
                UserIdsArgu args = new UserIdsArgu(groupId, singleUserIds);
                ServiceRegistry.instance.addGroupMembers(args, new AddStudentCallback(this));
            }

            class AddStudentCallback implements ServiceCallback<ServiceResponse> {

                final ConfirmClickListener listener;

                @Override
                public void onResult(ServiceResponse data, Exception exception) {
                    hideLoading();
                    if (ErrorHandler.handleErrorAndShow(activity, data, exception, SkinUtils.getString(R.string.message_tst_add_student), true)) {
                        // Reaches the caller's callback through listener.checkCallback, the
                        // GroupCheckCallback that opened the dialog. Success is reported even
                        // after release() has cleared activity.
                        listener.checkCallback.callback.onResult(true);
                    } else {
                        // A failure is reported only while the activity is still attached.
                        if (activity!=null){
                            listener.checkCallback.callback.onResult(false);
                        }
                    }
                }

                AddStudentCallback(ConfirmClickListener listener) {
                    this.listener = listener;
                }
            }

            ConfirmClickListener(GroupCheckCallback gcc) {
                this.checkCallback = gcc;
            }

            final GroupCheckCallback checkCallback;
        }
    }

    /**
     * Checks that the group has room for studentIds.size() users at once, then sends all the ids
     * in one add request. The loading indicator stays up across both requests and is hidden on
     * each exit: a full group, a failed detail request, or the add reply.
     */
    public void addStudents(final String groupId, final List<String> studentIds, final AddResultCallback callback) {
        showLoading();
        ServiceRegistry.instance.getGroupDetail(groupId, new ServiceCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse data, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(activity, data, exception, SkinUtils.getString(R.string.description_hqszbj))) {
                    if (activity != null) {
                        if (!ClassJoinChecker.hasRoomFor(data.groups.get(0), studentIds.size())) {
                            hideLoading();
                            callback.onResult(false);
                            ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_classuserfull));
                            return;
                        }
                        // Copies the list into an array of the same size, so an empty list gives
                        // an empty id array after hasRoomFor has been asked about zero users.
                        String[] ids = studentIds.toArray(new String[studentIds.size()]);
                        UserIdsArgu args = new UserIdsArgu(groupId, ids);
                        ServiceRegistry.instance.addGroupMembers(args, new ServiceCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse data, Exception exception) {
                                hideLoading();
                                if (ErrorHandler.handleErrorAndShow(activity, data, exception, SkinUtils.getString(R.string.message_tst_add_student), false)) {
                                    callback.onResult(true);
                                } else {
                                    if (activity!=null){
                                        callback.onResult(false);
                                    }
                                }
                            }
                        });

                    }
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Has no callback: a full group or a failed request ends without telling the caller, apart
     * from whatever ErrorHandler does with the detail reply.
     */
    public void addUser(final String groupId, final String userId) {
        showLoading();
        ServiceRegistry.instance.getGroupDetail(groupId, new ServiceCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse data, Exception exception) {
                hideLoading();
                if (ErrorHandler.handleErrorWithMessage(activity, data, exception, SkinUtils.getString(R.string.description_hqszbj))) {
                    if (activity != null) {
                        if (!ClassJoinChecker.hasRoom(data.groups.get(0))) {
                            return;
                        }

                        // Uses the same singleUserIds slot as addStudent's confirm step.
                        singleUserIds[0] = userId;
                        UserIdsArgu args = new UserIdsArgu(groupId, singleUserIds);
                        ServiceRegistry.instance.addGroupMembers(args, new ServiceCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse data, Exception exception) {

                            }
                        });
                    }
                }
            }
        });
    }


    public void hideLoading() {
        if (activity != null) {
            activity.dismissLoading();
        }
    }

    public void showLoading(){
        if (activity != null) {
            activity.showLoadingOnUi();
        }
    }

    /**
     * After this, showLoading and hideLoading do nothing, and callbacks still in flight skip their
     * dialogs, toasts and failure reports.
     */
    public void release() {
        if (activity != null) {
            activity.dismissLoading();
            activity = null;
        }
    }
}

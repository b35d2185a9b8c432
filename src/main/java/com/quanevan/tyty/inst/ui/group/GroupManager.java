/*
 * Runs the group-editing actions for one screen: picking and uploading a group photo, renaming,
 * deleting and leaving a group. pickGroupPhoto picks a photo source from app-flavour flags, and
 * every source ends in uploadPhoto. That upload reports to PhotoUploadCallback, which writes the
 * new URL into groupInfo and sends it to the server; PhotoUpdateCallback then notifies the
 * listener and posts GROUP_UPDATED. Server replies pass through ErrorHandler, and only a
 * successful reply calls a FinishListener or posts an event-bus event. The activity is shared by
 * all dialogs, permission requests and callbacks until release() clears it.
 */
package com.quanevan.tyty.inst.ui.group;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import callback.ValueCallback2;
import download2.ResultCallback;
import resource.SkinUtils;
import review.EventCodes;
import permission.PermissionRationale;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupManager {

    /** Result of the group page when the group was edited; its opener refreshes on RESULT_OK. */
    public static final int RESULT_CHANGED = android.app.Activity.RESULT_OK;
    /** Result of the group page when the group was deleted or left. */
    public static final int RESULT_DELETED = android.app.Activity.RESULT_FIRST_USER;

    public static int defaultMode;
    public static int requestCounter = 1;
    /**
     * Host for dialogs, permission requests and loading indicators, and read by the inner
     * callbacks through getActivity.
     */
    private BaseActivity activity;
    /**
     * May be null: PhotoUploadCallback checks for that, but deleteGroup and the exit flow read its
     * id directly, so they need a group.
     */
    private SGroupInfo groupInfo;
    /**
     * Appended to the delete error text and formatted into the exit dialog's title.
     */
    private String groupName;

    public GroupManager(BaseActivity activity, String groupName, SGroupInfo groupInfo) {

        this.activity = activity;
        this.groupName = groupName;
        this.groupInfo = groupInfo;

    }

    public static GroupManager create(BaseActivity activity, String groupName, SGroupInfo groupInfo) {
        return new GroupManager(activity, groupName, groupInfo);
    }

    /**
     * The checks run in order, so isProduct17 wins over isPortraitApp when both are true. Each of
     * the three sources hands the chosen path to uploadPhoto.
     */
    public void pickGroupPhoto(final PhotoResultListener listener) {

        if (AppBootstrap.isProduct17()) {
            MediaSelector.select(activity, (value) -> onPhotoChosenFromPicker(listener, value), MediaSelector.defaultOptions());
        } else if (AppBootstrap.isPortraitApp()) {
            showPhotoSourceDialog(activity, (value) -> onPhotoChosenFromDialog(listener, value));
        } else {
            ImageUtils.chooseSquareImage(activity, (value) -> onPhotoChosenFromGallery(listener, value));
        }
    }

    /**
     * This handler and the two below behave the same: each forwards the chosen path to
     * uploadPhoto.
     */
    private void onPhotoChosenFromPicker(final PhotoResultListener listener, String value) {
        uploadPhoto(value, listener);
    }

    private void onPhotoChosenFromDialog(final PhotoResultListener listener, String value) {
        uploadPhoto(value, listener);
    }

    private void onPhotoChosenFromGallery(final PhotoResultListener listener, String value) {
        uploadPhoto(value, listener);
    }

    /**
     * Reuses a sheet already registered under the class-name tag rather than stacking a second
     * one. Only a newly created sheet is given an item listener here; a reused sheet just gets the
     * list again.
     */
    private void showPhotoSourceDialog(BaseActivity activity, final ValueCallback2<String> callback) {
        List<CommonBottomSheetDialogFragment.ItemData> list = new ArrayList<>(2);
        list.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_p_zhao), CommonBottomSheetDialogFragment.eItemActionType.TAKE_PHOTO));
        list.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_bdtp), CommonBottomSheetDialogFragment.eItemActionType.LOCAL_PHOTO));

        CommonBottomSheetDialogFragment dialogFragment = (CommonBottomSheetDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonBottomSheetDialogFragment.class.getName());
        if (dialogFragment == null) {
            dialogFragment = new CommonBottomSheetDialogFragment(activity, list);
            dialogFragment.setOnItemActionListener(actionType -> {
                handlePhotoAction(activity, callback, actionType);

            });
        } else {
            dialogFragment.setItems(list);
        }
        // Skips show when the fragment is already added, because adding the same fragment twice to
        // the manager fails.
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(activity.getSupportFragmentManager(), CommonBottomSheetDialogFragment.class.getName());
        }
    }

    /**
     * TAKE_PHOTO first asks for CAMERA permission and continues in startCameraCrop. LOCAL_PHOTO
     * opens the picker right away. QiPei builds crop 1:1 and other builds crop 16:9 at 640 by 360.
     * Any other action type does nothing.
     */
    private static void handlePhotoAction(BaseActivity activity, final ValueCallback2<String> callback, CommonBottomSheetDialogFragment.eItemActionType actionType) {
        switch (actionType) {
            case TAKE_PHOTO:
                PermissionHelper.instance.request(activity, new String[]{
                        Manifest.permission.CAMERA,
                }, (valueCallback) -> {
                    startCameraCrop(activity, callback, valueCallback);
                });
                break;
            case LOCAL_PHOTO:
                if (AppBootstrap.isQiPei()) {
                    // The match is exact and case-sensitive on the manufacturer string, so only
                    // "HUAWEI" takes this branch.
                    if (Build.MANUFACTURER.equals("HUAWEI")) {
                        ImageUtils.pickImage(9998, 9999, ImageUtils.getCropSize(1, 1), activity, callback);
                    } else {
                        ImageUtils.pickImage(1, 1, ImageUtils.getCropSize(1, 1), activity, callback);
                    }
                } else {
                    ImageUtils.pickImage(640, 360, ImageUtils.getCropSize(16, 9), activity, callback);
                }
                break;
        }
    }

    /**
     * valueCallback is the permission result. When it is false, nothing runs and callback is never
     * invoked.
     */
    private static void startCameraCrop(BaseActivity activity, final ValueCallback2<String> callback, boolean valueCallback) {
        if (valueCallback) {
            if (AppBootstrap.isQiPei()) {
                if (Build.MANUFACTURER.equals("HUAWEI")) {
                    ImageUtils.capturePhoto(9998, 9999, ImageUtils.getCropSize(1, 1), activity, callback);
                } else {
                    ImageUtils.capturePhoto(1, 1, ImageUtils.getCropSize(1, 1), activity, callback);
                }
            } else {
                ImageUtils.capturePhoto(640, 360, ImageUtils.getCropSize(16, 9), activity, callback);
            }
        }
    }

    /**
     * Opens the input prefilled with the current title. limitLength caps typing, and
     * GroupNameInputListener applies its own 30-character check on confirm.
     */
    public void showModifyNameDialog(final SGroupInfo groupInfo, int limitLength, FinishListener finishListener, String hint) {
        InputDialog dlg = new InputDialog(activity, SkinUtils.getString(R.string.button_x_gai), groupInfo.title, hint,
                new GroupNameInputListener(this, groupInfo, finishListener));
        dlg.setMaxLength(limitLength).show();
    }

    /**
     * name becomes the dialog message. The cancel button only closes the dialog, while confirm
     * calls deleteGroup.
     */
    public void showDeleteConfirmDialog(String name, FinishListener finishListener) {
        MessageDialog md = new MessageDialog(activity);
        md.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        md.setMessageText(name);
        md.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        md.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                deleteGroup(finishListener);
            }
        });

        md.show();
    }

    /**
     * The error text is the localized prefix plus groupName. On success the listener runs first,
     * then GROUP_DELETED is posted with this groupInfo; on failure neither happens.
     */
    public void deleteGroup(final FinishListener finishListener) {
        final String deleteGroup = SkinUtils.getString(R.string.message_tst_delete) + groupName;
        ServiceRegistry.bannerService.deleteGroupByPath(groupInfo.id, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                boolean result = ErrorHandler.handleErrorAndShow(activity, response, e, deleteGroup, true);
                if (result) {
                    if (finishListener != null) {
                        finishListener.onFinish(true);
                    }
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_DELETED, groupInfo);
                }
            }
        });
    }

    /**
     * The second setTitleText replaces the first, so the dialog shows the title_nqrtcm text.
     * exit_group is still used as the error text given to ErrorHandler.
     */
    public void showExitGroupDialog(FinishListener listener, String info) {
        final String extraInfo = info;
        final FinishListener finishListener = listener;

        MessageDialog md = new MessageDialog(activity);
        final String exit_group = String.format(SkinUtils.getString(R.string.title_t_chu_enq_s), groupName);
        md.setTitleText(exit_group);
        md.setTitleText(String.format(SkinUtils.getString(R.string.title_nqrtcm_enq_s), groupName));
        md.setMessageText(SkinUtils.getString(R.string.message_dia_contact_teacher_to_join_again));
        md.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        md.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the signed-in user from the group, passing info along with the request.
                ServiceRegistry.bannerService.removeFromGroup(getGroupInfo(GroupManager.this).id, AppBootstrap.userSession.profile.userId, extraInfo, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, final Exception e) {
                        // On failure with a response, the server's message is shown as a toast.
                        // With a null response, only ErrorHandler reacts.
                        boolean result = ErrorHandler.handleErrorWithMessage(getActivity(GroupManager.this), response, e, exit_group);
                        if (result) {
                            if (finishListener != null) {
                                finishListener.onFinish(true);
                            }
                            showMessage(GroupManager.this, SkinUtils.getString(R.string.message_tst_exit_success));
                        } else if (response != null) {
                            showMessage(GroupManager.this, response.message);
                        }
                    }
                });
            }
        });
        md.show();
    }


    private void showToast(String msg) {
        ToastUtils.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for read and write storage with a rationale. Granting leads into pickGroupPhoto, and
     * denying only shows a toast.
     */
    public void checkStoragePermission(PhotoResultListener listener) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        PermissionHelper.instance.createRequest(activity).permission(permissions)
                .rationale(new PermissionRationale())
                .onDenied((denied) -> {
                    onStoragePermissionDenied(denied);
                }).onGranted((granted) -> {
            onStoragePermissionGranted(listener, granted);
        })
                .start();
    }

    private void onStoragePermissionDenied(List denied) {
        ToastUtils.makeText(activity, SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
    }

    private void onStoragePermissionGranted(PhotoResultListener listener, List granted) {
        pickGroupPhoto(listener);
    }

    /**
     * Drops the activity reference. Every dialog, upload and callback here reads activity, so call
     * this only once the screen is done with this manager.
     */
    public void release() {
        activity = null;
    }

    public interface PhotoResultListener {
        void onPhotoReady(boolean result, String photo);
    }

    public interface FinishListener {
        void onFinish(boolean result);
    }

    /**
     * Finishes an upload. It holds the progress indicator to hide, the listener to notify and the
     * local file to delete.
     */
    class PhotoUploadCallback implements ResultCallback<String> {
        private final PhotoResultListener callback;
        private final File file;
        private final ShowPercentProgress progress;

        public PhotoUploadCallback(ShowPercentProgress progress, PhotoResultListener listener, File file) {
            this.progress = progress;
            this.callback = listener;
            this.file = file;
        }

        @Override
        public void onResult(boolean success, String value) {
            // Both indicators are hidden before the success check, so they close even when the
            // upload fails.
            progress.hideProgress();
            getActivity(GroupManager.this).dismissLoading();
            if (success) {
                // With no group, the uploaded URL goes straight to the listener and no server
                // update follows. The file is deleted here because the return skips the later
                // delete.
                if (getGroupInfo(GroupManager.this) == null) {
                    callback.onPhotoReady(true, value);
                    FileUtils.deleteFile(file, true);
                    return;
                }
                // groupInfo is changed before the server confirms, and it stays changed even if
                // setGroupPhotoUrl fails.
                getGroupInfo(GroupManager.this).photoUrl = value.toString();
                ServiceRegistry.bannerService.setGroupPhotoUrl(getGroupInfo(GroupManager.this).id, getGroupInfo(GroupManager.this).photoUrl, new PhotoUpdateCallback(this));
            }
            // The local file is removed after success or failure. After a failed upload the
            // listener is never called.
            FileUtils.deleteFile(file, true);
        }

        class PhotoUpdateCallback implements ResponseCallback<GetGroupResponse> {
            private final PhotoUploadCallback parent;

            public PhotoUpdateCallback(PhotoUploadCallback photoUploadCallback) {
                this.parent = photoUploadCallback;
            }

            @Override
            public void onResult(GetGroupResponse response, Exception e) {
                // Dismisses loading a second time in case the server call showed it again;
                // failures are reported by ErrorHandler with the upload-picture message.
                getActivity(GroupManager.this).dismissLoading();
                String error = SkinUtils.getString(R.string.message_tst_upload_picture);
                boolean result = ErrorHandler.handleErrorWithMessage(getActivity(GroupManager.this), response, e, error);
                if (result) {
                    if (callback != null) {
                        callback.onPhotoReady(true, getGroupInfo(GroupManager.this).photoUrl);
                    }
                    // The update event is posted 1000 ms later, after the listener has already
                    // been told.
                    AppBootstrap.appRuntime.eventBus.postDelayed(EventCodes.GROUP_UPDATED, getGroupInfo(GroupManager.this), 1000);
                }
            }
        }
    }

    /**
     * A null or empty path does nothing: no loading is shown and the listener is never called.
     */
    private void uploadPhoto(String url, PhotoResultListener listener) {
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            activity.showLoadingOnUi();
            ShowPercentProgress progress = new ShowPercentProgress(activity);
            progress.showProgress();
            ServiceRegistry.uploadService.uploadFile(url, progress.getProgressListener(), new PhotoUploadCallback(progress, listener, file));
        }
    }

    /**
     * Validates the name entered in the rename dialog, then sends it to the server.
     */
    class GroupNameInputListener implements InputDialog.ConfirmListener {
        private final GroupManager groupManager;
        private final SGroupInfo info;
        private final FinishListener listener;

        public GroupNameInputListener(GroupManager groupManager, SGroupInfo info, FinishListener listener) {
            this.groupManager = groupManager;
            this.info = info;
            this.listener = listener;
        }

        @Override
        public void onConfirm(String input) {
            // Whitespace-only input such as "   " trims to length 0 and is rejected with a prompt.
            if (input != null && input.trim().length() <= 0) {
                showMessage(groupManager, SkinUtils.getString(R.string.message_tst_input_new_name));
                return;
            }
            // The limit counts trimmed characters. For example, "  abc  " counts 3 and passes, and
            // the untrimmed input is what gets sent.
            if (input.trim().length() > 30) {
                showMessage(groupManager, String.format(SkinUtils.getString(R.string.message_tst_cannt_more_than_work), 30));
                return;
            }
            // The same input goes in both text arguments of updateGroupInfo.
            ServiceRegistry.bannerService.updateGroupInfo(info.id, input, input, new NameUpdateCallback(this, input));
        }

        class NameUpdateCallback implements ResponseCallback<GetGroupResponse> {
            private final GroupNameInputListener parent;
            private final String name;

            public NameUpdateCallback(GroupNameInputListener groupNameInputListener, String name) {
                this.parent = groupNameInputListener;
                this.name = name;
            }

            @Override
            public void onResult(GetGroupResponse response, Exception e) {
                boolean result = ErrorHandler.handleErrorWithMessage(getActivity(parent.groupManager), response, e, SkinUtils.getString(R.string.message_tst_modify_name));
                if (result) {
                    // The local title changes only after the server accepts the rename, so
                    // listeners and GROUP_UPDATED subscribers see the new name.
                    parent.info.title = name;
                    if (parent.listener != null) {
                        parent.listener.onFinish(true);
                    }
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_UPDATED, parent.info);
                }
            }
        }
    }

    /**
     * Static accessors that the inner callback classes use to reach this manager's fields.
     */
    static BaseActivity getActivity(GroupManager manager) {
        return manager.activity;
    }

    static SGroupInfo getGroupInfo(GroupManager manager) {
        return manager.groupInfo;
    }

    static String getGroupName(GroupManager groupManager) {
        return groupManager.groupName;
    }

    static void showMessage(GroupManager manager, String message) {
        manager.showToast(message);
    }
}

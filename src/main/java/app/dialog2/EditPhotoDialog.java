/*
 * Lets the user replace the profile photo by taking a picture or picking one from the gallery,
 * then uploads it and records the new address. A chosen path flows from the MediaSelector callback
 * into uploadPhoto. That method shows a percent progress dialog, uploads the file, then asks the
 * user service to store the returned url. When that is accepted, saveUserPhoto updates the
 * account, the cached profile and the event bus before the optional listener runs. The local file
 * is deleted as soon as the upload call reports back, whether it succeeded or failed.
 */
package app.dialog2;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.io.File;

import app.helper.ViewStyleHelper;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import resource.SkinUtils;
import review.EventCodes;
import tracking.ClickTracker;

/**
 * 编辑头像Dialog
 */

public class EditPhotoDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional hook that runs after the server has accepted the new photo and local state has been
     * updated. Set it through setListener before a photo is chosen.
     */
    public interface PhotoUploadListener {
        void onUploaded();
    }

    private BaseActivity activity;
    private PhotoUploadListener listener;


    public EditPhotoDialog(BaseActivity context) {
        super(context, com.quanevan.tyty.common.R.style.DiscoverDialog);
        this.activity = context;
    }

    private void onCancelClick(View v){
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * Static handler that only records the click, so the root view has a listener that does
     * nothing beyond tracking.
     */
    private static void onEmptyClick(View v){
        //吃掉
        ClickTracker.onClick(v);
    }

    /**
     * A null path means the selector returned no file, and only a cancelled toast is shown.
     * Otherwise the same progress dialog is dismissed on both the upload-failure path and the
     * update-result path.
     */
    private void uploadPhoto(String photoPath) {
        if (photoPath != null) {
            ShowPercentProgress progress = new ShowPercentProgress(getContext());
            progress.showProgress();
            // The url given to this lambda is used as the stored photo address only when success
            // is true. On failure, a retry-later toast is shown and the dialog stays open.
            ServiceRegistry.uploadService.uploadFile(photoPath, progress.getProgressListener(), (success,  url) -> {
                if (success){
                    ServiceRegistry.userService.updateUserImage(AppBootstrap.userSession.profile.userId,url, FileUploadOption.eUploadImage.photo,new ServiceCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse result, Exception e) {
                            progress.dismissProgress();
                            // When handleErrorWithMessage returns false, the method returns early
                            // and the dialog stays open. Only a handled result saves the photo,
                            // shows the success toast and dismisses.
                            if (!ErrorHandler.handleErrorWithMessage(activity,result,e, SkinUtils.getString(R.string.message_tst_upload_picture))){
                                // 上传头像失败
                                return;
                            }
                            saveUserPhoto(url);
                            if (listener!=null){
                                listener.onUploaded();
                            }

                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    });
                }else {
                    progress.dismissProgress();
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                }
                // Runs right after the update request is sent or the failure toast is shown, so
                // the temporary file is removed before the profile update answers. The update uses
                // only the url, not the file.
                FileUtils.deleteFile(new File(photoPath), true);
            });

        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The account record and the cached profile are written and saved before USER_PHOTO_CHANGED is
     * sent, so handlers of that event already see the new photourl. An empty string is passed as
     * the middle argument of updateUser.
     */
    public void saveUserPhoto(String photourl) {
        AppBootstrap.accountManager.updateUser(AppBootstrap.userSession.profile.username, "", photourl);
        AppBootstrap.userSession.profile.photourl = photourl;
        AppBootstrap.userSession.profile.save();
        AppBootstrap.appRuntime.eventBus.notifyEvent(EventCodes.USER_PHOTO_CHANGED, null);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // Taking a photo first needs camera permission. If the request finishes with false,
        // nothing happens and the dialog stays open. Picking from the gallery below asks for no
        // permission.
        if (v.getId() == R.id.tv_take_photo) {// 拍照
            PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bValue) {
                    if (bValue) {
                        MediaSelector.getInstance()
                                .setOptions(MediaSelector.defaultOptions())
                                .takePhoto(activity, new ValueCallback2<String>() {
                                    @Override
                                    public void onValue(String photoUrl) {
                                        uploadPhoto(photoUrl);
                                    }
                                });
                    }
                }
            });
        } else if (v.getId() == R.id.tv_local_photo) {// 从相册选择
            MediaSelector.getInstance()
                    .setOptions(MediaSelector.defaultOptions())
                    .pickImage(activity, new ValueCallback2<String>() {
                        @Override
                        public void onValue(String photoUrl) {
                            uploadPhoto(photoUrl);
                        }
                    });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_edit_photo_layout);


        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_local_photo).setOnClickListener(this);
        // Tapping the background view closes the dialog, while a tap on the root view is absorbed
        // by onEmptyClick.
        findViewById(R.id.empty_view).setOnClickListener(this::onCancelClick);
        findViewById(R.id.cl_root).setOnClickListener(EditPhotoDialog::onEmptyClick);

        ViewStyleHelper.setupDialogWindowDefault(this);

    }

    public void setListener(PhotoUploadListener listener) {
        this.listener = listener;
    }
}

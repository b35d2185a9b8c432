/*
 * Takes the file path of an image picked on a TeacherProfileActivity and starts uploading it, with
 * the activity's loading state and a percent progress dialog shown. The result goes to an
 * UploadCallback that holds this object, the dialog and the path. A null path counts as a
 * cancelled pick and only shows a toast.
 */
package com.quanevan.tyty.inst.ui.user;

import android.widget.Toast;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.inst.R;

import callback.ValueCallback2;
import resource.SkinUtils;
import app.util.ToastUtils;

class PhotoPickCallback implements ValueCallback2<String> {
    final TeacherProfileActivity activity;
    /**
     * Upload type. It is handed back to onImageUploaded and to updateAvatar once the upload
     * succeeds.
     */
    final FileUploadOption.eUploadImage image;

    PhotoPickCallback(TeacherProfileActivity activity, FileUploadOption.eUploadImage image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    public void onValue(String filePath) {
        // Null means the picker returned no file, so nothing is uploaded and no loading state is
        // started.
        if (filePath != null) {
            activity.showLoadingOnUi();
            ShowPercentProgress progress = new ShowPercentProgress(activity.getHostActivity());
            progress.show();
            ServiceRegistry.uploadService.uploadFile(filePath, progress.getProgressCallback(), new UploadCallback(this, progress, filePath));
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }
}

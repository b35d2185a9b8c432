/*
 * Receives the result of an image upload. It always dismisses the progress dialog and always
 * deletes the local file afterwards. On success it hands the URL to the activity and sends it to
 * userService.updateAvatar, with the same image type and a ProfileSaveCallback for the reply. On
 * failure it shows a long toast asking the user to try later.
 */
package com.quanevan.tyty.inst.ui.user;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.inst.R;

import java.io.File;

import download2.ResultCallback;
import resource.SkinUtils;
import app.util.FileUtils;

class UploadCallback implements ResultCallback<String> {
    final PhotoPickCallback photoPickCallback;
    final ShowPercentProgress progress;
    final String filePath;

    UploadCallback(PhotoPickCallback photoPickCallback, ShowPercentProgress progress, String filePath) {
        this.photoPickCallback = photoPickCallback;
        this.progress = progress;
        this.filePath = filePath;
    }

    @Override
    public void onResult(boolean success, String path) {
        // Dismissed first, so the dialog closes whatever the outcome.
        progress.dismiss();

        if (success) {
            // The local profile is updated before the server save is requested.
            photoPickCallback.activity.onImageUploaded(photoPickCallback.image, path.toString());
            ServiceRegistry.userService.updateAvatar(AppBootstrap.userSession.profile.userId, path, photoPickCallback.image, new ProfileSaveCallback(this));

        } else {
            photoPickCallback.activity.showLongToast(SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
        }

        // The picked file at filePath is deleted after both success and failure.
        FileUtils.deleteFile(new File(filePath), true);
    }
}

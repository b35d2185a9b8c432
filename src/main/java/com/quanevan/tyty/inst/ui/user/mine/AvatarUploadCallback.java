/*
 * Handles the end of a file upload. It first dismisses the percent dialog. On success it applies
 * the returned URL locally through StuProfileActivity.dispatchUpload and then saves it to the user
 * record with userService.saveAvatar, which reports to AvatarUploadDoneCallback. On failure it
 * shows a retry-later toast. The local file is deleted in both cases.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.widget.Toast;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.inst.R;

import download2.ResultCallback;

import java.io.File;

import resource.SkinUtils;

import app.util.FileUtils;
import app.util.ToastUtils;

class AvatarUploadCallback implements ResultCallback<String> {
    @Override
    public void onResult(boolean isSuccess, String nBdUrl) {

        progress.dismiss();

        if (isSuccess) {

            // The local profile and avatar are updated before the server save is confirmed, so the
            // screen shows the new image even if saveAvatar later reports an error.
            pickCallback.owner.dispatchUpload(pickCallback.image, nBdUrl.toString());

            String userId = AppBootstrap.userSession.profile.userId;

            ServiceRegistry.userService.saveAvatar(userId, nBdUrl, pickCallback.image, new AvatarUploadDoneCallback(this));

        } else {
            ToastUtils.makeToast(pickCallback.owner.getHostActivity(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
        }

        // Runs after both branches, so the file at the picked path is deleted whether or not the
        // upload succeeded.
        FileUtils.deleteFile(new File(filePath), true);
    }

    AvatarUploadCallback(AvatarPickCallback avatarPickCallback, ShowPercentProgress loading, String localPath) {
        this.pickCallback = avatarPickCallback;
        this.progress = loading;
        this.filePath = localPath;
    }

    final AvatarPickCallback pickCallback;

    final ShowPercentProgress progress;

    final String filePath;
}

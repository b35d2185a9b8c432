/*
 * Uploads the image the user picked for the profile screen. A non-null local path shows a
 * percent-progress dialog and hands the file to ServiceRegistry.uploadService, and
 * AvatarUploadCallback receives the result. A null path means the pick was cancelled and only a
 * toast is shown. This object keeps the owning activity and image kind so the later callbacks can
 * reach them.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.widget.Toast;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.inst.R;

import callback.ValueCallback2;

import resource.SkinUtils;

import app.util.ToastUtils;

class AvatarPickCallback implements ValueCallback2<String> {
    @Override
    public void onValue(String localPath) {
        // A null path is the cancel case, so nothing is uploaded and the toast below is shown
        // instead.
        if (localPath != null) {
            ShowPercentProgress progress = new ShowPercentProgress(owner.getHostActivity());

            progress.show();

            // The same progress dialog drives the percent display and is passed on, so
            // AvatarUploadCallback can dismiss it when the upload ends.
            ServiceRegistry.uploadService.uploadFile(localPath, progress.getProgressListener(), new AvatarUploadCallback(this, progress, localPath));

        } else {
            ToastUtils.makeToast(owner.getHostActivity(), SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The image kind is stored and later passed to StuProfileActivity.dispatchUpload, which
     * chooses between updating the photo and saving wxTdc.
     */
    AvatarPickCallback(StuProfileActivity activity, FileUploadOption.eUploadImage ImgSelected) {

        this.owner = activity;
        this.image = ImgSelected;
    }

    final StuProfileActivity owner;

    final FileUploadOption.eUploadImage image;
}

/*
 * Lets the user pick an image, uploads it with a progress dialog and hands the returned URL to an
 * UploadCallback. uploadPicture picks a square image, saves the URL for the current user through
 * userService.saveAvatar with the given eUploadImage type, and deletes the local file.
 * uploadPictureOnly picks any image and only uploads it. A cancelled pick (null path) shows a
 * toast and uploads nothing; a failed upload shows a toast and does not call the callback.
 */
package com.quanevan.tyty.inst.Utils;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import app.util.FileUtils;
import app.util.ToastUtils;
import callback.ValueCallback2;
import download2.ResultCallback;
import resource.SkinUtils;

import java.io.File;

/**
 * 处理图片上传的工具类
 */
public class PictureUploader {

    /**
     * In both upload methods it is called only after a successful upload, so succ is true whenever
     * it fires.
     */
    public interface UploadCallback {
        void onUploaded(String url, boolean succ);
    }

    /**
     * Order of steps: pick, show loading, upload, callback, save, dismiss loading. The loading
     * state lasts until saveAvatar answers, or until the upload fails.
     */
    public void uploadPicture(BaseActivity activity, FileUploadOption.eUploadImage uploadImage, UploadCallback callback) {
        ImageUtils.chooseSquareImage(activity, new ValueCallback2<String>() {
            @Override
            public void onValue(String value) {
                if (value != null) {
                    if (activity != null) {
                        // This loading state covers both the upload and the save; the progress
                        // dialog covers only the upload.
                        activity.showLoadingOnUi();
                    }

                    DownProgress downProgress = new ShowPercentProgress(activity);
                    downProgress.showDelayed();
                    ServiceRegistry.uploadService.uploadFile(value, downProgress.getDownloader(), new ResultCallback<String>() {
                        @Override
                        public void onResult(boolean succ, String result) {
                            downProgress.hide();
                            if (succ) {
                                // 成功
                                if (callback != null) {
                                    // The callback gets the URL before saveAvatar runs, so it does
                                    // not learn whether the save succeeds.
                                    callback.onUploaded(result.toString(), succ);
                                }
                                // Saved under the signed-in user's id from userSession; a failure
                                // is reported by ErrorHandler using the upload-picture message.
                                ServiceRegistry.userService.saveAvatar(AppBootstrap.userSession.profile.userId, result.toString(), uploadImage, new ResponseCallback<ServiceResponse>() {
                                    @Override
                                    public void onResult(ServiceResponse response, Exception e) {
                                        if (activity != null) {
                                            activity.dismissLoading();
                                        }
                                        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_upload_picture))) {
                                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                // 失败
                                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                                if (activity != null) {
                                    activity.dismissLoading();
                                }
                            }

                            final File file = new File(value);
                            // Runs after both branches, so the picked file is deleted whatever the
                            // upload result was.
                            FileUtils.deleteFile(file, true);
                        }
                    });

                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Upload with no saving step: there is no loading state and no saveAvatar call, and the picked
     * file is kept.
     */
    public void uploadPictureOnly(final BaseActivity activity, final UploadCallback callback) {
        ImageUtils.chooseImage(activity, new ValueCallback2<String>() {
            @Override
            public void onValue(String value) {
                if (value != null) {
                    final ShowPercentProgress progress = new ShowPercentProgress(activity);
                    progress.showDelayed();

                    ServiceRegistry.uploadService.uploadFile(value, progress.getDownloader(), new ResultCallback<String>() {
                        @Override
                        public void onResult(boolean succ, String result) {
                            progress.hide();
                            if (succ) {
                                // 成功
                                if (callback != null) {
                                    callback.onUploaded(result, succ);
                                }
                            } else {
                                // 失败
                                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

/*
 * Builds two media-source menus and runs each chosen source (gallery images, camera photo,
 * recorded or picked video, audio, whiteboard drawing) through to
 * CreateAgcActivity.startForResult. Every flow changes the caller's shared CreateNewAgcParmeter,
 * setting mSelectMediaMode and, where a type is known, coursewareContentType, before it launches
 * that screen. Video flows first pass checkNetwork, and capture and photo flows may first need a
 * camera permission request. Results arrive through callbacks that report success to a
 * BooleanFinishListener and then build the SAgcContent that is passed on. The package's listener
 * classes reach the private photo and camera flows through the static pickPhotoFromInner and
 * startCameraFromInner bridges.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.customView.MedialSelector.SmartCropImageActivity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;

import callback.BooleanFinishListener;
import callback.IndexedCallback;
import callback.ValueCallback2;
import app.doodle.DoodleSession;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import material.MaterialLibrary;
import app.widget.ImageLoader;
import resource.SkinUtils;
import app.helper.StringUtils2;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：选择图片、视频、音频、板书素材
 */
public class MediaSourceDialogHelper {

    //素材类型选择菜单
    public void showMediaSourceMenu(BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, String agcTypeName) {
        // Three groups are added in order: video (shoot, pick), then an optional audio group
        // (record, local file), then pictures (images, photo, board). Plain items close the dialog
        // themselves, while the permission-based items close it only after permission is granted.
        OptionDialog optionDialog = new OptionDialog(activity);
        optionDialog.addOptionGroupRes(R.string.description_spms)
                .addItem(R.string.description_p_she, R.drawable.kjlx_ps, new CameraClickListener(this, activity, parmeter, optionDialog))
                .addItem(R.string.description_s_pin, R.drawable.kjlx_sp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // This menu never sets coursewareContentType, so onVideoSelected changes
                        // the mode only if the caller had already set a content type.
                        checkNetworkThenVideo(activity, parmeter, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                            }
                        });
                        optionDialog.dismiss();
                    }
                });
        // 素材库允许时才显示音频分组
        MaterialLibrary myMaterialLibrary = AppBootstrap.subjectModelConfig.myMaterialLibrary;
        // A null library config counts as enabled, so the audio group is hidden only when a
        // library exists and reports itself disabled.
        if (myMaterialLibrary == null || myMaterialLibrary.isEnabled()) {
            optionDialog.addOptionGroupRes(R.string.description_ypms)
                    .addItem(R.string.description_l_yin, R.drawable.kjlx_ly, new AudioClickListener(this, activity, parmeter, optionDialog))
                    .addItem(R.string.description_yin_pin, R.drawable.kjlx_yp, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Unlike the recording entry, no permission is requested before this
                            // mode is set and the create screen is launched with null content.
                            parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.local_audio;
                            CreateAgcActivity.startForResult(activity, null, parmeter, null);
                            optionDialog.dismiss();
                        }
                    });
        }
        optionDialog.addOptionGroupRes(R.string.description_hbms)
                .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // The no-op listener ignores the outcome, and the dialog closes as soon as
                        // pickImages returns.
                        pickImages(activity, parmeter, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                            }
                        });
                        optionDialog.dismiss();
                    }
                })
                .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, new CameraPhotoClickListener(this, activity, parmeter, optionDialog))
                .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // drawOnBoard leaves mSelectMediaMode and coursewareContentType as they
                        // are, unlike the other picture sources.
                        drawOnBoard(activity, parmeter, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                            }
                        });
                        optionDialog.dismiss();
                    }
                });

        optionDialog.show();
        optionDialog.updateTitleView(agcTypeName);
    }

    /**
     * 互动课件添加素材分类显示
     */
    public void showSelectMediaDialog(BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, String agcTypeName) {
        // Each option code from this dialog picks one flow. Codes that have no case in the switch
        // do nothing, because there is no default branch.
        SelectMediaDialog mediaDialog = new SelectMediaDialog(activity, SelectMediaDialog.createDefaultOptions());
        mediaDialog.setDescriptions(agcTypeName, SkinUtils.getString(R.string.description_hbms),SkinUtils.getString(R.string.description_ypms),
                SkinUtils.getString(R.string.description_spms));
        mediaDialog.setSelectListener(selectMedaiType -> {
            switch (selectMedaiType) {
                // Codes 10 and 4 differ only in mode: both mark the content as audio and start the
                // create screen with null content.
                case 10://本地音频
                    parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.local_audio;
                    parmeter.coursewareContentType = eCoursewareContentType.audio;//音频课件
                    CreateAgcActivity.startForResult(activity, null, parmeter, null);
                    break;
                case 4://录音
                    parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.audio;
                    parmeter.coursewareContentType = eCoursewareContentType.audio;//音频课件
                    CreateAgcActivity.startForResult(activity, null, parmeter, null);
                    break;
                case 0://图片
                    // Setting audioPPT first gives the later callbacks a non-null type, so they do
                    // set a mode. For example, code 1 goes to pickPhoto, then onPhotoCaptured,
                    // which sets capture_photo.
                    parmeter.coursewareContentType = eCoursewareContentType.audioPPT;//图片课件
                    pickImages(activity, parmeter, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                    mediaDialog.dismiss();
                    break;
                case 1://拍照
                    parmeter.coursewareContentType = eCoursewareContentType.audioPPT;//图片课件
                    pickPhoto(activity, parmeter, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                    mediaDialog.dismiss();
                    break;
                case 2://板书
                    // The board code sets no content type, so whatever type the parameter already
                    // holds is passed on.
                    drawOnBoard(activity, parmeter, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                    mediaDialog.dismiss();
                    break;

                case 5: //拍摄
                    // Camera permission is requested here, because checkNetworkThenCamera does not
                    // ask for it. The dialog is dismissed right after the request whatever the
                    // answer, and a refusal starts nothing.
                    PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, (granted) -> {
                        if (granted) {
                            // With type video set, onVideoRecorded will set the mode to
                            // capture_video once a clip with a thumbnail exists.
                            parmeter.coursewareContentType = eCoursewareContentType.video;
                            checkNetworkThenCamera(activity, parmeter, (s) -> {
                            });
                        }
                    });
                    mediaDialog.dismiss();
                    break;
                case 6://视频
                    // With type video set, onVideoSelected will set the mode to video once a
                    // picked clip yields a thumbnail.
                    parmeter.coursewareContentType = eCoursewareContentType.video;//视频课件
                    checkNetworkThenVideo(activity, parmeter, (s) -> {
                    });
                    mediaDialog.dismiss();
                    break;
                case 7://书写
                    // Write mode needs no media: the create screen starts at once with null
                    // content, and the content type is left as it is.
                    parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.write;
                    CreateAgcActivity.startForResult(activity, null, parmeter, null);
                    break;
            }
        });
        mediaDialog.show();
    }






    /**
     * Public video capture that skips the thumbnail and create-screen steps. After the network
     * check passes, it opens the camera with the given title and question link id and forwards the
     * recorded path unchanged to callback. A failed check never calls callback.
     */
    public void captureVideoWithCallback(BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, ValueCallback2<String> callback, String title, String questionLinkId) {
        checkNetwork(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    CameraActivity.startCaptureWithTitle(activity, CameraActivity.getMinVideoDuration(), CameraActivity.getMaxVideoDuration(), title, questionLinkId, new ValueCallback2<String>() {
                        @Override
                        public void onValue(String s) {
                            callback.onValue(s);
                        }
                    });
                }
            }
        });
    }

    /**
     * 拍摄
     */
    private void startCameraCapture(BaseActivity activity, BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, boolean granted) {
        // granted carries the network-check result from checkNetworkThenCamera. If it is false,
        // nothing starts and finishListener is never called. Capture is bounded by
        // CameraActivity's minimum and maximum durations.
        if (granted) {
            CameraActivity.startCapture(activity, CameraActivity.getMinVideoDuration(), CameraActivity.getMaxVideoDuration(), (filePath) -> {
                recordVideo(finishListener, parmeter, activity, filePath);
            });
        }
    }

    /**
     * 点击完成，对录制的视频进行处理
     */
    private void recordVideo(BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, BaseActivity activity, String filePath) {
        // The loader is made on first use and reused; recordVideo and selectVideo share it.
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        // Thumbnail extraction decides success, so a recorded clip with no thumbnail is reported
        // as a failure and goes no further.
        imageLoader.loadVideoThumb(filePath, (thumbSuccess, thumbPath) -> {
            onVideoRecorded(finishListener, parmeter, activity, filePath, thumbSuccess, thumbPath);
        });
    }

    /**
     * finishListener learns the outcome before the create screen starts. A failed thumbnail gives
     * false and nothing is launched.
     */
    private static void onVideoRecorded(BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, BaseActivity activity, String filePath, Boolean thumbSuccess, String thumbPath) {
        if (finishListener != null) finishListener.onFinish(thumbSuccess);
        if (thumbSuccess) {
            // capture_video is applied only when a content type was set earlier, as code 5 of
            // showSelectMediaDialog does; otherwise the parameter keeps its current mode.
            if (parmeter.coursewareContentType != null) {

                parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.capture_video;
            }
            SAgcContent mediaContent = SAgcContent.createVideoAgc(filePath, thumbPath);
            CreateAgcActivity.startForResult(activity, mediaContent, parmeter, null);
        }
    }

    /**
     * 上传视频
     */
    private void checkNetworkThenVideo(BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, BooleanFinishListener finishListener) {
        // The network result arrives as pickVideoFromGallery's granted flag, so a failed check
        // quietly skips the picker and never calls finishListener.
        checkNetwork(activity, (success) -> pickVideoFromGallery(activity, finishListener, parmeter, success));
    }

    /**
     * 上传视频
     */
    private void pickVideoFromGallery(BaseActivity activity, BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, boolean granted) {
        if (granted) {
            // Gallery picks are capped at the same maximum duration as camera capture.
            MediaSelector.getInstance().setMaxDuration(CameraActivity.getMaxVideoDuration()).pickVideo(activity, (fp) -> {
                selectVideo(finishListener, parmeter, activity, fp);
            });
        }
    }

    /**
     * 选择完视频后，获取视频缩略图
     */
    private void selectVideo(BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, BaseActivity activity, String videoPath) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        // A picked clip whose thumbnail can't be made is reported as false and dropped, the same
        // as a recorded one.
        imageLoader.loadVideoThumb(videoPath, (success, thumnailPath) -> {
            onVideoSelected(finishListener, parmeter, activity, videoPath, success, thumnailPath);
        });
    }

    private static void onVideoSelected(BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, BaseActivity activity, String videoPath, Boolean success, String thumnailPath) {
        if (finishListener != null) finishListener.onFinish(success);
        if (success) {
            // Mode becomes video only when a content type is set. From the menu's gallery entry
            // this depends on what the caller already put in the parameter.
            if (parmeter.coursewareContentType != null) {

                parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.video;
            }
            SAgcContent mediaContent = SAgcContent.createVideoAgc(videoPath, thumnailPath);
            CreateAgcActivity.startForResult(activity, mediaContent, parmeter, null);
        }
    }

    /**
     * 拍摄视频
     */
    private void checkNetworkThenCamera(BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, BooleanFinishListener finishListener) {
        // Called by select-dialog code 5 after its own permission request, and by
        // CameraPermissionCallback through startCameraFromInner.
        checkNetwork(activity, (success) -> {
            startCameraCapture(activity, finishListener, parmeter, success);
        });
    }

    /**
     * 拍摄照片
     */
    private void pickPhoto(BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, BooleanFinishListener finishListener) {
        // When this check is true, the toast is shown and finishListener is never called, so
        // callers get no result at all.
        if (AppBootstrap.isProduct17()) {//设备不支持时提示
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_your_device_not_support_this_function));
            return;
        }
        //带相框时拍照后裁剪
        if (AppBootstrap.subjectModelConfig.hasPictureFrame() && AppBootstrap.userSession.isPictureFrameEnabled()) {
            // Both flags must hold for this branch. The photo then goes through
            // SmartCropImageActivity and onPhotoCaptured instead of being used directly.
            MediaSelector.getInstance().takePhoto(activity, (photoPath) -> {
                cropAndSelect(activity, finishListener, parmeter, photoPath);
            });
        } else {
            MediaSelector.getInstance().takePhoto(activity, new ValueCallback2<String>() {
                @Override
                public void onValue(String photoPath) {
                    // TextUtils.isEmpty also treats null as empty, so a missing path reports false
                    // and launches nothing.
                    boolean hasMedia = !TextUtils.isEmpty(photoPath);
                    if (finishListener != null) finishListener.onFinish(hasMedia);
                    if (hasMedia) {
                        List<String> images = new ArrayList<>();
                        images.add(photoPath);
                        // This follows the same rule as onPhotoCaptured: capture_photo is set only
                        // when a content type was set before.
                        if (parmeter.coursewareContentType != null) {

                            parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.capture_photo;
                        }
                        SAgcContent sAgcContent = new SAgcContent().createPhotoAgc(images);
                        CreateAgcActivity.startForResult(activity, sAgcContent, parmeter, null);
                    }
                }
            });
        }
    }


    /**
     * Crop step for the gallery path. It opens the crop screen on the host activity and sends the
     * result to onCroppedPhoto, which treats the photo as a picked image.
     */
    private static void cropPhoto(BaseActivity activity, BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, String photoPath) {
        SmartCropImageActivity.Companion.start(activity.getHostActivity2(), photoPath, (resultCode, data) -> {
            onCroppedPhoto(finishListener, parmeter, activity, resultCode, data);
        });
    }

    /**
     * Crop step for the camera path. It uses the same crop screen, but the result goes to
     * onPhotoCaptured, so it is tagged as a captured photo.
     */
    private static void cropAndSelect(BaseActivity activity, BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, String photoPath) {
        SmartCropImageActivity.Companion.start(activity.getHostActivity2(), photoPath, (resultCode, data) -> {
            onPhotoCaptured(finishListener, parmeter, activity, resultCode, data);
        });
    }

    private static void onCroppedPhoto(BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, BaseActivity activity, int resultCode, String data) {
        // Success is judged only from the cropped path. An empty one ends here without calling
        // finishListener, whereas onPhotoCaptured reports false.
        if (!StringUtils2.isEmpty(data)) {
            List<String> images = new ArrayList<>();
            images.add(data);
            boolean isEmpty = images.size() == 0;
            if (finishListener != null) finishListener.onFinish(!isEmpty);
            if (isEmpty) return;
            // When a type is set, it is forced to audioPPT with mode photo. For example, a
            // parameter that arrives with type video leaves here as audioPPT.
            if (parmeter.coursewareContentType != null) {

                parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.photo;
                parmeter.coursewareContentType = eCoursewareContentType.audioPPT;
            }
            CreateAgcActivity.startForResult(activity, new SAgcContent().createPhotoAgc(images), parmeter, null);
        }
    }

    private static void onPhotosSelected(BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, BaseActivity activity, List images) {
        // A null or empty list reports false and launches nothing. Otherwise every selected path
        // goes into one photo content, with the same type and mode rule as onCroppedPhoto.
        boolean isEmpty = images == null || images.size() == 0;
        if (finishListener != null) finishListener.onFinish(!isEmpty);
        if (isEmpty) return;
        if (parmeter.coursewareContentType != null) {

            parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.photo;
            parmeter.coursewareContentType = eCoursewareContentType.audioPPT;
        }
        CreateAgcActivity.startForResult(activity, new SAgcContent().createPhotoAgc(images), parmeter, null);
    }

    private static void onPhotoCaptured(BooleanFinishListener finishListener, CreateAgcActivity.CreateNewAgcParmeter parmeter, BaseActivity activity, int resultCode, String data) {
        // This reports false for an empty path and keeps the existing content type, setting only
        // mode capture_photo when a type is present.
        boolean hasMedia = !TextUtils.isEmpty(data);
        if (finishListener != null) finishListener.onFinish(hasMedia);
        if (hasMedia) {
            List<String> images = new ArrayList<>();
            images.add(data);
            if (parmeter.coursewareContentType != null) {

                parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.capture_photo;
            }
            SAgcContent sAgcContent = new SAgcContent().createPhotoAgc(images);
            CreateAgcActivity.startForResult(activity, sAgcContent, parmeter, null);
        }
    }

    /**
     * 选择图片
     */
    private void pickImages(BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, BooleanFinishListener finishListener) {
        //带相框时单张选择后裁剪
        if (AppBootstrap.subjectModelConfig.hasPictureFrame() && AppBootstrap.userSession.isPictureFrameEnabled()) {
            // With a picture frame, one image is picked with the selector's crop flag on and then
            // sent to cropPhoto. Otherwise up to MediaSelector.defaultMaxCount() images are picked
            // at once and go to onPhotosSelected.
            MediaSelector.getInstance().setCrop(true).pickImage(activity, (photoPath) -> {
                cropPhoto(activity, finishListener, parmeter, photoPath);
            });
        } else {
            MediaSelector.getInstance().setMaxCount(MediaSelector.defaultMaxCount()).pickImages(activity, (images) -> {
                onPhotosSelected(finishListener, parmeter, activity, images);
            });
        }
    }

    /**
     * Created on the first video-thumbnail request and kept for later ones.
     */
    private ImageLoader imageLoader;


    /**
     * 老师手写板书环节
     */
    private void drawOnBoard(BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, BooleanFinishListener finishListener) {
        // Starts the board with an empty session. Only result code -1 with a non-null session
        // counts, and any other result calls no listener. After that, an empty imagePath reports
        // false; otherwise the draw, photo and image paths become drawing content.
        DrawingBoardActivity.startDrawing(activity, new DoodleSession(null, null), new IndexedCallback<DoodleSession>() {

            @Override
            public void onResult(int retcode, DoodleSession data) {
                if (retcode == -1 && data != null) {
                    boolean hasMedia = !TextUtils.isEmpty(data.imagePath);
                    if (finishListener != null) finishListener.onFinish(hasMedia);
                    if (hasMedia) {
                        List<String> images = new ArrayList<>();
                        images.add(data.imagePath);

                        //# 选择类型进入下一个页面
                        CreateAgcActivity.startForResult(activity, new SAgcContent().createDrawAgc(data.drawPath, data.photoPath, data.imagePath), parmeter, null);
                    }
                }
            }
        });
    }

    /**
     * Static bridges that let the package's permission callbacks run the private photo and camera
     * flows on a given helper instance.
     */
    static void pickPhotoFromInner(MediaSourceDialogHelper helper, BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, BooleanFinishListener finishListener) {
        helper.pickPhoto(activity, parmeter, finishListener);
    }

    /**
     * Its only shown caller invokes it after camera permission is granted, so this path adds just
     * the network check.
     */
    static void startCameraFromInner(MediaSourceDialogHelper helper, BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, BooleanFinishListener finishListener) {
        helper.checkNetworkThenCamera(activity, parmeter, finishListener);
    }

    /**
     * 检测网络
     */
    private void checkNetwork(BaseActivity activity, BooleanFinishListener finishListener) {
        // Sends a createAgcVideo request and derives a boolean from the reply: any non-null
        // response whose code isn't -2 passes. For example, code 0 gives true, and code -2 gives
        // false plus a short toast with the response message. A null response gives false with no
        // toast, and the exception argument is ignored.
        ServiceRegistry.articleService.createAgcVideo(new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (finishListener != null)
                    finishListener.onFinish(response != null && response.code != -2);
                if (response != null && response.code == -2)
                    ToastUtils.makeToast(activity, response.message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

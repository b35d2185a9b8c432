/*
 * Screen that lays a bitmap passed in the intent over a live back-camera preview and saves
 * combined snapshots of the two. readIntentExtras must run before initView and startCamera, which
 * both size the preview from mode and presetScale. The width is 4:3 of the screen height, or the
 * height times presetScale in mode 1001. The camera's frame listener keeps only the latest frame
 * in previewData. Each snapshot tap starts a thread that turns that NV21 frame into a Bitmap,
 * draws the intent bitmap over it, writes the result under cameraDir and asks the media scanner to
 * index it. The saving flag lets only one capture run at a time.
 */
package com.quanevan.tyty.inst.customView.customcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import camera.AudioRecordHelper;
import camera.CameraController;
import camera.PreviewFrameListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import resource.SkinUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

/**
 * @ClassName CustomCompareCameraActivity
 * @Description 自定义对比相机界面
 */

public class CustomCompareCameraActivity extends ViewBaseActivity {

    private AutoRelativeLayout viewParent;
    private SurfaceView surfaceView;
    private FrameLayout contourFrame;
    private ImageView contourResultView;
    private AutoLinearLayout screenshotsContainer;
    private AutoRelativeLayout backButton;
    private AutoLinearLayout bottomButtonContainer;

    private CameraController camera;

    /**
     * Decoded from the "ResultBitMap" byte extra; it is shown in contourResultView and drawn over
     * every snapshot.
     */
    private Bitmap resultBitmap;

    /**
     * From the "ModeImg" extra, -1 when absent; only 1001 changes the preview width.
     */
    private int mode;
    /**
     * Read as an int extra, so it only ever holds whole numbers; 0 means no preset width.
     */
    private float presetScale;
    private Thread saveThread;
    /**
     * Latest preview frame, replaced on each onFrame; null until the first frame arrives.
     */
    private byte[] previewData;
    /**
     * True while a capture thread is between a successful beginSaving and its final reset.
     */
    private volatile boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_compare_camera);

        readIntentExtras();
        initView();
        initListeners();
    }

    private void initListeners() {

        screenshotsContainer.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // Locks the activity, the same monitor that the synchronized beginSaving uses.
            synchronized (this) {
                showLoadingOnUi();

                if (saveThread != null && !saveThread.isInterrupted()) {
                    saveThread.isInterrupted();
                    saveThread = null;
                }

                // Each tap starts a new thread; if another is still saving, beginSaving returns
                // false and the new thread ends at once without capturing.
                saveThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (beginSaving()) {

                            captureFrame();
                            // The sound and dismissLoading run after captureFrame returns, whether
                            // or not a frame was saved.
                            camera.playSound(R.raw.sound_art_screen_shot);

                            dismissLoading();

                            // Cleared last, so a tap during the capture cannot start a second one.
                            saving = false;
                        }

                    }
                });

                saveThread.start();
            }
        });

        backButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            finish();
        });
    }

    /**
     * The check and the set happen under one lock, so of two threads calling together only the
     * first gets true and owns the capture.
     */
    private synchronized boolean beginSaving() {
        if (saving) {
            return false;
        }
        saving = true;
        return true;
    }

    private void readIntentExtras() {
        byte[] bytes = getIntent().getByteArrayExtra("ResultBitMap");
        // The extra holds encoded image bytes; if they cannot be decoded the result is null, and
        // initView then leaves the overlay view hidden.
        resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        mode = getIntent().getIntExtra("ModeImg", -1);
        // For example, an extra of 2 later makes the preview width twice the screen height.
        presetScale = getIntent().getIntExtra("PresetScale", 0);
    }

    /**
     * 将轮廓Bitmap叠加到相机预览视图上
     *
     * @param cameraBitmap  当前的相机预览视图.
     * @param contourBitmap 需要叠加到相机预览视图上的Bitmap.
     * @return 叠加后的Bitmap，参数无效时返回null
     */
    private Bitmap overlayContour(Bitmap cameraBitmap, Bitmap contourBitmap) {
        // Any missing or recycled input gives null, which saveBitmap turns into a failure toast.
        if (cameraBitmap == null || cameraBitmap.isRecycled() || contourBitmap == null || contourBitmap.isRecycled()) {
            return null;
        }

        //为了使轮廓和相机预览界面绝对一致，所以对轮廓进行缩放操作
        contourBitmap = ImageUtils.scaleBitmap(contourBitmap, cameraBitmap.getWidth(), cameraBitmap.getHeight());
        // A mutable ARGB_8888 copy, so drawing on it leaves the decoded frame untouched.
        Bitmap addBitmap = cameraBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(addBitmap);
        // The offsets center the contour: a 1200x1080 contour on a 1440x1080 frame gives left 120
        // and top 0, so the target is (120, 0, 1320, 1080). When the scaled contour matches the
        // frame exactly, both offsets are 0.
        int leftDistance = (int) ((cameraBitmap.getWidth() - contourBitmap.getWidth()) / 2);
        int topDistance = (int) ((cameraBitmap.getHeight() - contourBitmap.getHeight()) / 2);
        Rect contourRect = new Rect(leftDistance, topDistance, cameraBitmap.getWidth() - leftDistance, cameraBitmap.getHeight() - topDistance);
        // Draws the whole contour into that centered rectangle with no Paint.
        canvas.drawBitmap(contourBitmap, new Rect(0, 0, contourBitmap.getWidth(), contourBitmap.getHeight()), contourRect, null);
        return addBitmap;
    }

    private void startCamera() {

        int height = AppBootstrap.appRuntime.screenSize.height;
        // For example, a screen height of 1080 gives 1440, or 2160 in mode 1001 with presetScale
        // 2. initView computes the same width, so the frame and the preview agree.
        int width = 4 * height / 3;
        // 模式1001下按预设比例计算预览宽度
        if (mode == 1001) {
            if (presetScale != 0) {
                width = (int) (height * presetScale);
            }
        }

        // No picture size is set, so it stays 0; snapshots come from preview frames, not from
        // taken pictures.
        CameraConfig config = new CameraConfig.CameraConfigBuilder()
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setFormat(ImageFormat.JPEG)
                .setPreviewSize(width, height)
                .setSurfaceView(surfaceView)
                .build();

        camera = new CameraController();
        camera.openCamera(this, config, new AudioRecordHelper() {
            @Override
            public void onReady() {
                // Frames are stored only after onReady; until then previewData stays null and
                // captureFrame saves nothing.
                camera.setPreviewFrameListener(new PreviewFrameListener() {
                    @Override
                    public void onFrame(byte[] data) {
                        previewData = data;
                    }
                });
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void captureFrame() {
        Bitmap frameBitmap = resultBitmap;

        if (mode == 1001) {
            frameBitmap = resultBitmap;
        }

        // Treats the stored frame as NV21 at the camera's preview size. Nothing is captured
        // until at least one frame has arrived.
        byte[] data = previewData;
        if (data == null) {
            return;
        }
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, camera.getPreviewWidth(), camera.getPreviewHeight(), null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Rect rect = new Rect(0, 0, camera.getPreviewWidth(), camera.getPreviewHeight());

        // JPEG at quality 80 over the full frame rectangle, then decoded back into a Bitmap for
        // overlayContour.
        yuvImage.compressToJpeg(rect, 80, stream);
        Bitmap cameraFrameBitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
        Log.d("zx", "previewframe width = " + cameraFrameBitmap.getWidth() + "height = " + cameraFrameBitmap.getHeight());

        // A per-shot file name from the current millis, appended to cameraDir.
        String path = AppBootstrap.appRuntime.cameraDir + System.currentTimeMillis() + ".jpg";
        // A null result from overlayContour makes saveBitmap return "" and show the failure toast.
        saveBitmap(overlayContour(cameraFrameBitmap, frameBitmap), path);

        // 通知图库更新
        MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });

    }

    private void initView() {

        viewParent = findView2(R.id.view_parent);
        bottomButtonContainer = findView2(R.id.bottom_button_container);
        screenshotsContainer = findView2(R.id.screenshots_container);
        backButton = findView2(R.id.back_btn);

        surfaceView = findView2(R.id.surface_view);
        contourFrame = findView2(R.id.surfaceview_contour_frame);

        // Same width rule as startCamera; readIntentExtras has already filled mode and presetScale
        // when this runs.
        int height = AppBootstrap.appRuntime.screenSize.height;
        int width = 4 * height / 3;

        Log.d("zx", "previewframe init width = " + width + "height = " + height);

        if (mode == 1001) {
            if (presetScale != 0) {
                width = (int) (AppBootstrap.appRuntime.screenSize.height * presetScale);
                Log.d("zx", "previewframe init paishe width = " + width + "height = " + height);
            }
        }
        Log.d("zx", "previewframe init last width = " + width + "height = " + height);
        // The existing params are changed in place and set again, so the frame is laid out at the
        // new size.
        ViewGroup.LayoutParams params = contourFrame.getLayoutParams();

        params.width = width;
        params.height = height;
        contourFrame.setLayoutParams(params);

        contourResultView = findView2(R.id.contour_result_image);
        // The overlay view is shown only when the extra decoded to a bitmap.
        if (resultBitmap != null) {
            contourResultView.setImageBitmap(resultBitmap);
            setViewVisible(contourResultView, true);
        }

    }


    /**
     * Same file handling as CustomCameraActivity.saveBitmap, plus toasts posted to the UI thread.
     * It is called from the save thread. Returns "" if the bitmap is null or compress reports failure.
     */
    public String saveBitmap(Bitmap bitmap, String path) {

        File file = new File(path);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Even with a null bitmap, the empty file has already been created and opened at this
            // point.
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                path = "";
            }
            final boolean saved = !path.isEmpty();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(CustomCompareCameraActivity.this, SkinUtils.getString(saved ? R.string.message_tst_save_success : R.string.description_bcsb));
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(CustomCompareCameraActivity.this, SkinUtils.getString(R.string.description_bcsb));
                }
            });
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
        return path;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new controller is created on every resume.
        startCamera();
    }

}

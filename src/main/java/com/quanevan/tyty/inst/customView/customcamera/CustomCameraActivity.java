/*
 * Screen that shows a back-camera preview, takes one photo per tap, saves it to a file and returns
 * its path to the caller. initView sizes the preview frame to 4:3 of the screen height, and every
 * onResume opens a fresh CameraController into the SurfaceView. A tap takes a picture; its
 * callback decodes the bytes into capturedBitmap, writes them under the app's external files
 * directory into savedPath, then shows the photo with the preview paused. Cancel hides the photo
 * and resumes the preview, while done returns savedPath under "PathKey" with RESULT_OK.
 */
package com.quanevan.tyty.inst.customView.customcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.CaptureControllerView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import camera.AudioRecordHelper;
import camera.CameraController;
import camera.PreviewFrameListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import tracking.ClickTracker;

/**
 * @ClassName CustomCameraActivity
 * @Description 相机界面
 */

public class CustomCameraActivity extends ViewBaseActivity {

    private AutoFrameLayout surfaceFrame;
    private SurfaceView surfaceView;
    /**
     * Replaced by a new controller on every onResume; onDestroy closes whichever one it holds at
     * that point.
     */
    private CameraController camera;
    private CaptureControllerView captureView;//拍照view

    private AutoRelativeLayout takePictureFinish;
    private Button cancelButton;
    private Button doneButton;

    private ImageView pictureView;
    /**
     * Set by handlePictureData and read right after by showCapturedPicture; null when the bytes
     * could not be decoded.
     */
    private Bitmap capturedBitmap;
    /**
     * Written only when decoding succeeds, so after a failed decode it still holds the previous
     * photo's path, or null if there was none.
     */
    private String savedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);

        initView();
        initListeners();
    }

    private void initListeners() {

        captureView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            camera.takePicture2(true, bytes -> {
                Log.d("zx", CustomCameraActivity.class.getSimpleName() + " 拍照成功");
                camera.playSound(R.raw.sound_art_screen_shot);

                // Must run before showCapturedPicture, which reads the capturedBitmap field that
                // this call fills.
                handlePictureData(bytes);
                showCapturedPicture(capturedBitmap);
            });
        });

        doneButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            Intent intent = new Intent();
            // The caller reads the saved file's absolute path back from this extra.
            intent.putExtra("PathKey", savedPath);
            setResult(RESULT_OK, intent);
            finish();
        });

        cancelButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            resetCaptureView();

        });

    }

    private void startCamera() {

        // Back camera, JPEG, and a fixed 640x480 for both preview and picture, regardless of the
        // on-screen frame size.
        CameraConfig config = new CameraConfig.CameraConfigBuilder()
                .setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setFormat(ImageFormat.JPEG)
                .setPreviewSize(640, 480)
                .setPictureSize(640, 480)
                .setSurfaceView(surfaceView)
                .build();

        camera = new CameraController();
        camera.openCamera(this, config, new AudioRecordHelper() {
            @Override
            public void onReady() {
                // Frames arrive once onReady has fired, but this listener ignores them; photos
                // come only from takePicture2.
                camera.setPreviewFrameListener(new PreviewFrameListener() {
                    @Override
                    public void onFrame(byte[] data) {
                    }
                });
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void initView() {

        surfaceFrame = findView2(R.id.surface_view_frame);
        surfaceView = findView2(R.id.surface_view);

        int height = AppBootstrap.appRuntime.screenSize.height;
        // Integer 4:3 width from the screen height, e.g. a height of 1080 gives 4*1080/3 = 1440,
        // and a height of 1000 gives 1333.
        int width = 4 * height / 3;
        AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(width, height);
        surfaceFrame.setLayoutParams(params);


        captureView = findView2(R.id.capture_view);

        takePictureFinish = findView2(R.id.take_picture_finish);
        cancelButton = findView2(R.id.capture_cancel);
        doneButton = findView2(R.id.capture_done);

        pictureView = findView2(R.id.show_picture_iv);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // camera is set only once onResume has run, so it can still be null here.
        if (camera != null) {
            camera.closeCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    private void resetCaptureView() {
        // Undoes showCapturedPicture: the capture button comes back, and the image view is emptied
        // and hidden before the paused preview restarts.
        setViewVisible(takePictureFinish,false);
        setViewVisible(captureView,true);
        pictureView.setImageBitmap(null);
        setViewVisible(pictureView,false);

        camera.resumePreview();
    }

    // 保存bitmap图片
    public static String saveBitmap(Bitmap bitmap, String path) {

        // Creates any missing parent folders and the file, then writes the bitmap as PNG. Returns
        // path unchanged on success and "" when compress reports failure. If opening the stream
        // throws, it also returns the unchanged path, because exceptions are only printed.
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
            // PNG is lossless, so the quality value 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                path = "";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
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


    private void handlePictureData(byte[] bytes) {
        // decodeByteArray returns null for bytes it cannot decode, and then nothing is saved.
        capturedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if(capturedBitmap!=null){
            Log.d("zx", CustomCameraActivity.class.getSimpleName()+" width = " + capturedBitmap.getWidth() + "height = " + capturedBitmap. getHeight());
            // One file per shot, named by the current millis, e.g. <external files
            // dir>/DCIM/Camera/<millis>.jpg.
            savedPath = getExternalFilesDir(null).getAbsolutePath()+"/DCIM/Camera/"+System.currentTimeMillis()+".jpg";
            saveBitmap(capturedBitmap, savedPath);
        }

    }

    private void showCapturedPicture(Bitmap bitmap) {
        setViewVisible(takePictureFinish,true);
        setViewVisible(pictureView,true);
        setViewVisible(captureView,false);
        pictureView.setImageBitmap(bitmap);

        // Freezes the preview behind the shown photo until resetCaptureView resumes it.
        camera.pausePreview();
    }

}

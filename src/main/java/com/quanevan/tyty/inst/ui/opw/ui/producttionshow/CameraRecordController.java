/*
 * Drives a camera screen that shows an android.hardware.Camera through a CameraPreview in the
 * activity's preview container, records video segments with MediaRecorder, takes still pictures
 * and handles tap-to-focus. Each segment that stops cleanly is added to videoPaths. fetchVideoPath
 * returns a single segment directly, or joins several with ffmpegCommands on the app executor and
 * hands the result back on the UI thread. startPreview must run before recording, focusing or
 * taking a picture, because it sets camera, cameraPreview and focusOverlay. An OrientationListener
 * restarts the preview when the device turns to the opposite orientation.
 */
package com.quanevan.tyty.inst.ui.opw.ui.producttionshow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.SimpleFrameView;
import com.quanevan.tyty.inst.ui.opw.ui.producttionshow.camera.CameraPreview;
import com.quanevan.tyty.inst.ui.opw.ui.producttionshow.camera.OverCameraView;

import app.bitmap.BitmapUtil;
import app.util.FileUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraRecordController {
    private final BaseActivity activity;
    private Camera camera;
    private CameraPreview cameraPreview;
    public ViewGroup previewContainer;

    public SimpleFrameView previewFrame;
    private MediaRecorder mediaRecorder;
    private String currentVideoPath;
    /**
     * Stays null until the first prepareRecorder call. After that it holds finished segments in
     * the order they were recorded, which is the order concatMp4Files receives them.
     */
    private List<String> videoPaths;
    private boolean recording;
    /**
     * Starts at 1 and is replaced by the real count on the first startPreview, so hasCamera()
     * returns true before that call.
     */
    private int cameraCount = 1;
    /**
     * -1 means the cameras have not been counted yet. startPreview sets it to 0, and switchCamera
     * cycles it.
     */
    private int cameraIndex = -1;
    private boolean mirrored;
    private final OrientationListener orientationListener;
    private boolean released;
    /**
     * True from a startPreview that opened a camera until the next takePicture or resetPreview.
     * focusAt sends no focus request while it is false.
     */
    private boolean previewStarted;
    /**
     * Holds the JPEG bytes from the last takePicture, which savePicture writes to disk.
     */
    private byte[] pictureData;

    private boolean frontFacing;

    public BaseActivity getActivity() {
        return activity;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public SimpleFrameView getPreviewFrame() {
        return previewFrame;
    }

    public CameraRecordController(BaseActivity activity) {
        this.activity = activity;
        initViews();
        orientationListener = new OrientationListener(getActivity(), this::onDeviceRotated);
    }

    private void initViews() {
        previewFrame = findView(R.id.camera_preview_layout);
        previewContainer = (ViewGroup) previewFrame.getInnerView();
        previewContainer.setOnTouchListener(this::onPreviewTouch);
    }

    /**
     * A null list means no recorder was ever prepared, so the callback gets null. Exactly one
     * segment is returned synchronously. Any other size, including zero, goes to concatenation off
     * the main thread.
     */
    public void fetchVideoPath(ValueCallback2<String> callback) {
        if (videoPaths != null) {
            if (videoPaths.size() == 1) {
                callback.onValue(videoPaths.get(0));
            } else {
                AppBootstrap.appRuntime.executor.execute(() -> deliverVideoPath(callback));
            }
        } else {
            callback.onValue(null);
        }
    }

    private static void notifyFinish(BooleanFinishListener listener) {
        listener.onFinish(true);
    }

    /**
     * 触碰对焦
     */
    private OverCameraView focusOverlay;

    private boolean focusing;

    private Runnable focusTimeoutTask;

    /**
     * The focusing flag is cleared either by autoFocusCallback, which also cancels the timeout, or
     * by onFocusTimeout after 3000 ms. The timeout is posted even when no focus request was sent.
     */
    public void focusAt(MotionEvent event) {
        boolean touch = event.getAction() == MotionEvent.ACTION_DOWN;
        if (!touch || focusing) {
            return;
        }

        final float x = event.getX();
        final float y = event.getY();

        focusing = true;

        if (camera != null && previewStarted) {
            focusOverlay.setTouchFoucusRect(camera, autoFocusCallback, x, y);
        }
        //异常处理
        focusTimeoutTask = this::onFocusTimeout;
        mainHandler.postDelayed(focusTimeoutTask, 3000);
    }


    /**
     * 自动对焦回调函数
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            focusing = false;
            focusOverlay.setFoucuing(false);
            focusOverlay.hideFocusFrame();
            mainHandler.removeCallbacks(focusTimeoutTask);


        }
    };


    protected void onStopCapture() {
        stopCapture();
    }

    public void startCapture() {
        startRecorder();
    }

    /**
     * Writes the bytes from the last takePicture, then decodes and re-saves the image through
     * BitmapUtil at the same path. The re-save only happens once close() succeeded. Null is
     * returned if writing failed.
     */
    public String savePicture() {
        String path = ProductionShowActivity.newPictureFilePath();

        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(pictureData);
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();

                    if (path != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        BitmapUtil.saveBitmap(bitmap, path);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    path = null;
                }
            }
        }
        return path;
    }

    /**
     * Orientation events are listened for only while the preview is shown and a camera exists.
     * startPreview opens a camera only while previewFrame is VISIBLE, so this must be called with
     * true first.
     */
    public void setPreviewVisible(boolean visible) {
        if (hasCamera() && visible) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }

        if (!visible) {
            previewContainer.removeAllViews();
        }
        previewFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reopens the camera with the last mirror setting, for example after takePicture has left the
     * preview stopped.
     */
    public void resetPreview() {
        released = false;
        previewStarted = false;
        startPreview(mirrored);
    }

    /**
     * Bound to the looper of the thread that builds the controller. Both posting and removing the
     * focus timeout go through this handler.
     */
    private final Handler mainHandler = new Handler();


    /**
     * The setter order follows MediaRecorder's state rules: sources first, then output format,
     * then size and encoders, then output file, then prepare(). camera.unlock() hands the camera
     * to the recorder, and releaseRecorder locks it back. When prepare fails, the recorder is
     * released and false is returned.
     */
    private boolean prepareRecorder() {
        mediaRecorder = new MediaRecorder();

        camera.unlock();
        mediaRecorder.setCamera(camera);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        //设置录制视频的尺寸
        if (ScreenUtils.isTelevision(getActivity())) {
            mediaRecorder.setVideoSize(cameraPreview.getVideoConstantWidth(),
                    cameraPreview.getVideoConstantHeight());
        } else {
            mediaRecorder.setVideoSize(cameraPreview.getVideoWidth(),
                    cameraPreview.getVideoHeight());
        }

        if (maxDurationSeconds > 0) {
            // The limit is given in milliseconds, so the default 300 becomes 300000. When it is
            // reached, onRecorderInfo stops the segment.
            mediaRecorder.setMaxDuration(maxDurationSeconds * 1000);
        }
        mediaRecorder.setOnInfoListener(this::onRecorderInfo);

        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncodingBitRate(96000);
        mediaRecorder.setVideoEncodingBitRate(1500000);

        // Uses the preview's display orientation so the stored video carries the same rotation the
        // user saw.
        mediaRecorder.setOrientationHint(cameraPreview.getDisplayOrientation());

        if (videoPaths == null) {
            videoPaths = new ArrayList<>();
        }
        // A new output path is created for every segment, so earlier segments are not overwritten.
        currentVideoPath = ProductionShowActivity.newVideoFilePath();
        mediaRecorder.setOutputFile(currentVideoPath);

        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d("ProductionShowActivity", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        } catch (IOException e) {
            Log.d("ProductionShowActivity", "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        }

        return true;
    }


    /**
     * The snapped sensor angle is shifted by 90 and then compared with the display orientation.
     * For example, 90 becomes 180 and restarts a preview shown at 0, while 270 becomes 0 and
     * restarts one shown at 180. Unsnapped readings such as 45, which becomes 135, never match.
     */
    private void onDeviceRotated(int angle) {
        int rotation = cameraPreview.getDisplayOrientation();
        angle = (angle + 90) % 360;
        if ((rotation == 0 && angle == 180) || (rotation == 180 && angle == 0)) {
            startPreview(mirrored);
        }
    }

    /**
     * Drops the reference after CameraPreview releases the camera, so the next startPreview opens
     * the camera fresh.
     */
    private void stopPreview() {
        if (camera != null) {
            cameraPreview.releaseCamera();
            camera = null;
        }
    }

    private void onFocusTimeout() {
        Toast.makeText(getActivity(), "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT).show();
        focusing = false;

        focusOverlay.setFoucuing(false);
        focusOverlay.hideFocusFrame();
    }


    /**
     * Read in prepareRecorder, so a change takes effect from the next segment. A value of 0 or
     * below sets no duration limit.
     */
    public int maxDurationSeconds = 300;

    /**
     * Both limits end the segment through stopRecording, so the file written up to that point is
     * still added to videoPaths.
     */
    private void onRecorderInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                //达到最大时间长度
                stopRecording();
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                //达到最大文件大小
                stopRecording();
                break;
        }
    }

    /**
     * A running recording is stopped and its segment kept. A recorder that exists but is not
     * recording is only released. The camera is released in both cases.
     */
    private void stopCapture() {
        if (recording) {
            stopRecording();
        } else {
            releaseRecorder();
        }
        stopPreview();
    }

    /**
     * Does nothing when no recorder exists, so repeated calls have no effect. Locking the camera
     * returns it to this process after the recorder is released.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    /**
     * Synchronized with stopRecording so a start and a stop do not interleave. recording becomes
     * true only after start() returns, and any failure leaves it false with the recorder released.
     */
    private synchronized void startRecorder() {
        try {
            if (prepareRecorder()) {
                mediaRecorder.start();
                recording = true;
            } else {
                releaseRecorder();
                recording = false;
            }
        } catch (Exception e) {
            releaseRecorder();
            recording = false;
        }
    }

    /**
     * Also reached from the recorder's info listener when a duration or size limit is hit.
     */
    public synchronized boolean stopRecording() {
        try {
            // The segment is listed only after stop() succeeds. With no recorder, the exception
            // path returns false.
            mediaRecorder.stop();
            if (!TextUtils.isEmpty(currentVideoPath) && FileUtils.exists(currentVideoPath)) {
                videoPaths.add(currentVideoPath);
            }
            currentVideoPath = null;
            releaseRecorder();

            camera.lock();

            recording = false;
            return true;
        } catch (Exception e) {
            releaseRecorder();
            recording = false;
            return false;
        }
    }


    /**
     * Ignored while recording or when only one camera exists. With two cameras, index 1 steps to 2
     * and wraps to 0. The front-facing flag is recomputed before the preview is reopened.
     */
    public void switchCamera() {
        if (!recording) {
            if (cameraCount > 1) {
                stopPreview();

                cameraIndex++;
                if (cameraIndex >= cameraCount) {
                    cameraIndex = 0;
                }
                Camera.CameraInfo info = getCameraInfo(cameraIndex);
                frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

                startPreview(mirrored);
            }
        }
    }

    public boolean hasCamera() {
        return cameraCount > 0;
    }

    private Camera.CameraInfo getCameraInfo(int cameraIndex) {
        Camera.CameraInfo result = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, result);
        return result;
    }

    /**
     * Clearing previewStarted stops taps from sending focus requests during and after the shot.
     * Only the JPEG callback is supplied.
     */
    public void takePicture(BooleanFinishListener listener) {
        previewStarted = false;
        camera.takePicture(null, null, null, (data, camera) -> onPictureTaken(listener, data, camera));
    }

    /**
     * The preview stays stopped after the shot, and the listener gets false when the camera
     * returned no data.
     */
    private void onPictureTaken(BooleanFinishListener listener, byte[] data, Camera camera) {
        pictureData = data;
        this.camera.stopPreview();
        listener.onFinish(pictureData != null);
    }

    /**
     * The event is not consumed, because focusAt acts only on ACTION_DOWN.
     */
    private boolean onPreviewTouch(View view, MotionEvent motionEvent) {
        if (hasCamera()) {
            focusAt(motionEvent);
        }
        return false;
    }

    private <T extends View> T findView(@IdRes int id) {
        return getActivity().findViewById(id);
    }

    private void onCameraReleased(boolean cameraChanged) {
        released = cameraChanged;
    }

    /**
     * An active recording is stopped first so its segment is included. The synchronous path only
     * forgets the paths and leaves the files on disk. The asynchronous path copies the list,
     * clears it at once, then deletes the files on the executor. With nothing to clear, the
     * listener is called immediately with true.
     */
    public void clearVideos(boolean async, BooleanFinishListener listener) {
        if (recording) {
            stopRecording();
        }
        if (videoPaths != null && videoPaths.size() > 0) {
            if (!async) {
                videoPaths.clear();
                currentVideoPath = null;
                if (listener != null) {
                    listener.onFinish(true);
                }
            } else {
                final List<String> discarded = new ArrayList<>(videoPaths);
                videoPaths.clear();
                currentVideoPath = null;
                AppBootstrap.appRuntime.executor.execute(() -> {
                    discardVideos(discarded, listener);
                });
            }
        } else {
            if (listener != null) {
                listener.onFinish(true);
            }
        }
    }

    /**
     * Runs on the executor. concatMp4Files returning 0 counts as success, and either outcome is
     * delivered back on the UI thread.
     */
    private void deliverVideoPath(ValueCallback2<String> callback) {
        String targetPath = ProductionShowActivity.newVideoFilePath();
        AppBootstrap.appRuntime.ffmpegCommands.reset();
        if (AppBootstrap.appRuntime.ffmpegCommands.concatMp4Files(videoPaths, targetPath) == 0) {
            getActivity().runOnUiThread(() -> deliverPath(callback, targetPath));
        } else {
            getActivity().runOnUiThread(() -> deliverNull(callback));
        }
    }

    private static void deliverPath(ValueCallback2<String> callback, String targetPath) {
        callback.onValue(targetPath);
    }

    private static void deliverNull(ValueCallback2<String> callback) {
        callback.onValue(null);
    }

    /**
     * Deletes each file in turn, then notifies the listener on the UI thread.
     */
    private void discardVideos(List<String> paths, BooleanFinishListener listener) {
        for (int i = 0; i < paths.size(); i++) {
            FileUtils.deleteFile(paths.get(i));
        }
        if (listener != null) {
            getActivity().runOnUiThread(() -> notifyFinish(listener));
        }
    }

    /**
     * The first call counts the cameras and selects index 0, showing a toast and a black
     * background when none exist. Each later call with a visible frame releases the current camera
     * and rebuilds both the preview view and the focus overlay.
     */
    public void startPreview(boolean mirrored) {
        this.mirrored = mirrored;

        if (cameraIndex == -1) {
            cameraCount = Camera.getNumberOfCameras();

            if (!hasCamera()) {
                getActivity().showLongToast(SkinUtils.getString(R.string.message_mysxt));
                previewContainer.setBackgroundColor(SkinUtils.getColor(R.color.black));
            }
            cameraIndex = 0;
            if (hasCamera()) {
                Camera.CameraInfo info = getCameraInfo(cameraIndex);
                frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }

        if (hasCamera() && previewFrame.getVisibility() == View.VISIBLE) {
            stopPreview();
            camera = Camera.open(cameraIndex);

            cameraPreview = new CameraPreview(getActivity(), camera, cameraIndex, frontFacing, mirrored);
            cameraPreview.setCameraReleaseListener(this::onCameraReleased);

            focusOverlay = new OverCameraView(getActivity(), frontFacing);

            previewContainer.removeAllViews();
            previewContainer.addView(cameraPreview);
            previewContainer.addView(focusOverlay);
            previewStarted = true;
        }
    }
}

/*
 * Drives an android.hardware.Camera preview on a SurfaceView. openCamera checks the camera
 * permission, reads a CameraConfig, opens the device (trying the other of ids 0 and 1 if the first
 * open throws), picks a supported preview size and registers itself as the surface callback. Once
 * the surface exists, startPreview binds the holder, sets the display orientation and routes each
 * preview frame to the PreviewFrameListener. Touches on the view become focus areas, and
 * takePicture2 may focus before capturing and then hands the bytes to a PictureListener.
 * surfaceDestroyed and closeCamera release the device and clear camera and activity, so openCamera
 * has to run again before further use.
 */
package camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.player.MediaPlayerWrapper;

import com.quanevan.tyty.inst.customView.customcamera.CameraConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraController implements Camera.PreviewCallback, SurfaceHolder.Callback,Camera.AutoFocusCallback {
    private static final String TAG = "a";

    private SurfaceHolder holder;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Index passed to Camera.open; openCameraDevice switches it between 0 and 1 when the first
     * open throws and the other id opens.
     */
    private int cameraId;
    /**
     * Holds the requested preview size from the config until configureCamera replaces it with the
     * chosen supported size, which is what the getters then report.
     */
    private int previewWidth;
    private int previewHeight;
    private int viewWidth;
    private int viewHeight;
    private int pictureFormat;
    /**
     * Angle computed by setCameraDisplayOrientation, always in the range 0 to 359 degrees.
     */
    private int displayOrientation;
    private Activity activity;

    private PreviewFrameListener previewFrameListener;
    /**
     * Only the latest sound player is kept; playSound stops and releases the previous one before
     * creating another.
     */
    private MediaPlayerWrapper soundPlayer;

    /**
     * Picks a preview size. An exact width and height match returns at once. Otherwise sizes with
     * exactly the requested ratio are preferred, taking the one whose width is nearest, and
     * failing that the size whose ratio is nearest. With onlyIdenticalRatio set, anything but an
     * exact match gives null. The passed list is sorted in place.
     */
    private Camera.Size findBestSize(List<Camera.Size> sizes, int width, int height, final boolean onlyIdenticalRatio){
        //预期的宽高比
        final float scale = (float) width / height;

        //升序排列
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size o1, Camera.Size o2) {
                // Sorting by signed ratio difference puts ratios below the target first; the loops
                // below use strict less-than, so this order decides which entry wins a tie.
                float scale1 = (float) o1.width / o1.height - scale;
                float scale2 = (float) o2.width / o2.height - scale;
                return Float.compare(scale1, scale2);
            }
        });

        List<Camera.Size> similarRatioSizeArray = new ArrayList<>();
        List<Camera.Size> bestSizeArray = new ArrayList<>();
        Log.d(TAG,"预期的大小  width=== " + width +", height=== " + height + " scale "+ scale);


        for (int i = 0; i < sizes.size(); i++) {

            Camera.Size tmpSize = sizes.get(i);
            Log.d(TAG,"支持的预览大小  width=== " + tmpSize.width +", tmpSize.height=== " + tmpSize.height + " scale "+ ((float) tmpSize.width / tmpSize.height));

            //屏幕正好适合相机的大小
            if(tmpSize.width == width && tmpSize.height == height){
                Log.d(TAG,"刚好合适的 宽: "+tmpSize.width + "高 " + tmpSize.height);
                return tmpSize;
            }

            // Exact float comparison: for a 1920x1080 target, 1280x720 gives the same float ratio
            // and lands in the matching list, while 1440x1080 goes to the other list.
            if (scale == (float) tmpSize.width / tmpSize.height) {
                similarRatioSizeArray.add(tmpSize);
            } else {
                bestSizeArray.add(tmpSize);
            }

        }

        //只接受完全匹配的大小时返回null
        if(onlyIdenticalRatio){
            return null;
        }

        //有相同宽高比的取宽度最接近的
        if (similarRatioSizeArray.size() > 0) {
            int index = 0;
            // Starting at the target width means any size within that distance replaces index 0;
            // for a target width of 1920 with candidates 1280 and 2560 both distances are 640, so
            // the earlier one in sorted order is kept.
            float d = width;

            for (int i = 0; i < similarRatioSizeArray.size(); i++) {
                Camera.Size tmpSize = similarRatioSizeArray.get(i);
                float tmpd = Math.abs(tmpSize.width - width);
                if (tmpd < d) {
                    d = tmpd;
                    index = i;
                }
            }

            return similarRatioSizeArray.get(index);
        }

        //宽高比最接近
        int index = 0;
        // A candidate is only taken when its ratio gap is smaller than the target ratio itself; if
        // none is, index 0, the lowest ratio after sorting, is returned.
        float tmpd = scale;
        for (int i = 0; i < bestSizeArray.size(); i++) {
            Camera.Size tmpSize = bestSizeArray.get(i);
            float tmpd2 = Math.abs((float) tmpSize.width / tmpSize.height - scale);
            if (tmpd2 < tmpd) {
                tmpd = tmpd2;
                index = i;
            }
        }

        return bestSizeArray.get(index);
    }

    /**
     * Returns early until openCamera has produced a camera. The holder is bound and orientation
     * set before startPreview, and the preview callback is registered so onPreviewFrame gets
     * frames; if setPreviewDisplay throws, the remaining steps are skipped and the preview stays
     * off.
     */
    private void startPreview(SurfaceHolder holder){
        if(camera == null){
            return;
        }
        Log.d(TAG,"startPreview");


        try{
            camera.setPreviewDisplay(holder);
            setCameraDisplayOrientation(cameraId, camera);
            camera.setPreviewCallback(this);
            camera.startPreview();
        }catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Results of focus requests from startFocus and surfaceChanged are ignored here.
     */
    @Override
    public void onAutoFocus(boolean success, android.hardware.Camera camera) {

    }

    /**
     * Builds a 200-pixel square around the touch point and maps it from view pixels into the
     * camera's -1000 to 1000 focus space. On a 1080-wide view with x=540: left is
     * 440*2000/1080-1000 = -186 and right is 640*2000/1080-1000 = 185. Only the outer edges are
     * clamped, so a touch at x=0 gives left -1185, clamped to -1000, and right -815.
     */
    private void focusAtPoint(int x, int y) {
        Rect focusRect = new Rect(
                x - 100,
                y - 100,
                x + 100,
                y + 100);
        // Multiplying before dividing keeps integer precision; dividing first would truncate to 0
        // for every coordinate smaller than the view width.
        int left = focusRect.left * 2000/this.surfaceView.getWidth() -1000;
        int top = focusRect.top * 2000/this.surfaceView.getHeight() -1000;
        int right = focusRect.right * 2000/this.surfaceView.getWidth() -1000;
        int bottom = focusRect.bottom * 2000/this.surfaceView.getHeight() -1000;
        //限制在相机对焦坐标范围(-1000,-1000)到(1000,1000)内
        left = left < -1000 ? -1000 : left;
        top = top < -1000 ? -1000 : top;
        right = right > 1000 ? 1000 : right;
        bottom = bottom > 1000 ? 1000 : bottom;

        startFocus(new Rect(left,top,right,bottom));
    }

    /**
     * Opens only when no camera is held; otherwise nothing happens and the callback is not called.
     * A null result reports onError. If Camera.open throws, onError is reported first and then the
     * other of ids 0 and 1 is tried, updating cameraId on success, so a caller can receive onError
     * while camera still ends up non-null.
     */
    private void openCameraDevice(CameraOpenCallback callback){
        Log.d(TAG,"摄像头个数 "  + android.hardware.Camera.getNumberOfCameras());

        if(camera == null){
            try {
                camera = android.hardware.Camera.open(cameraId);

                if(callback != null) {
                    if (camera != null) {
                        Log.d(TAG,"onSuccess");
                        callback.onSuccess();
                    } else {
                        Log.d(TAG,"onError");
                        callback.onError("获取的Camera实例为null");
                    }
                }
            }catch (Exception e){
                if(callback != null) {
                    Log.d(TAG,"onError");
                    callback.onError("摄像头正在使用或该设备没有摄像头");
                }
                //尝试打开另一个摄像头
                try {
                    int otherId = cameraId == 0 ? 1 : 0;
                    camera = android.hardware.Camera.open(otherId);
                    cameraId = otherId;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }


    }

    /**
     * Needs an opened camera. Adding the holder callback here is what later starts the preview
     * from surfaceCreated. The chosen supported size overwrites previewWidth and previewHeight,
     * and auto focus mode is set only when the device lists it.
     */
    private void configureCamera() {
        Log.d(TAG,"setCameraConfig");
        holder.addCallback(this);
        Camera.Parameters p = camera.getParameters();
        //设置预览回调尺寸
        Camera.Size previewSize = getBestPreviewSize(camera.getParameters(), previewWidth, previewHeight);
        //保存预览最佳尺寸
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        Log.d(TAG,"PreviewWidth " + previewWidth +  " mPreviewHeight" + previewHeight);

        p.setPreviewSize(previewWidth, previewHeight);
        //设置照片数据格式
        p.setPictureFormat(pictureFormat);
        if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(p);
    }

    /**
     * Combines the sensor mounting angle with the screen rotation. Back camera with sensor 90 and
     * ROTATION_90 gives (90-90+360)%360 = 0. The front camera is mirrored, so its sum is negated:
     * sensor 270 and ROTATION_0 give (270+0)%360 = 270, then (360-270)%360 = 90.
     */
    private void setCameraDisplayOrientation(int cameraId, Camera camera){
        Log.d(TAG,"startPreview setCameraDisplayOrientation");
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotateAngle = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotateAngle) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // Any other rotation value is treated as 0 degrees.
            default:
                break;
        }

        if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //如果是前置摄像头，做个转换
            displayOrientation = (cameraInfo.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        }else {
            displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        }

        Log.d(TAG,"Camera当前角度 " + displayOrientation);
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Each step checks for null, so repeated calls do nothing extra. The preview callback is
     * cleared before the camera is stopped and released. With camera null, pausePreview,
     * resumePreview, takePicture2 and startFocus return early until openCamera runs again.
     */
    public void closeCamera(){
        Log.d(TAG,"closeCamera");

        if(holder != null) {
            holder.removeCallback(this);
        }

        if(camera != null){
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        if(activity != null){
            activity = null;
        }
    }
    /**
     * Acts only when auto focus is supported. A focus area is set only if the device allows at
     * least one, with the single area given weight 1000. Any running focus is cancelled before the
     * new parameters are applied, then autoFocus reports to onAutoFocus.
     */
    protected void startFocus( Rect targetFocusRect) {

        if(camera == null){
            return;
        }
        if( camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO) ){
            //首先定义为自动聚焦模式
            android.hardware.Camera.Parameters params = camera.getParameters();
            params.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
            if( params.getMaxNumFocusAreas() > 0 ){
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(targetFocusRect, 1000));
                params.setFocusAreas(focusAreas);
            }
            camera.cancelAutoFocus();
            camera.setParameters(params);
            camera.autoFocus(this);
        }
    }

    /**
     * Without the CAMERA permission it reports onError and stops, so callback must be non-null on
     * that path. Otherwise it stores the config and touch listener before opening, and configures
     * the camera only when one was obtained.
     */
    public void openCamera(Activity activity, CameraConfig config, CameraOpenCallback callback){
        Log.d(TAG,"openCamera");
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            Log.d(TAG,"请打开摄像头权限");
            callback.onError("请打开Camera权限");
            return;
        }

        //获取配置参数
        this.activity = activity;
        cameraId = config.getCameraId();
        // Width and height are read crossed: the config's picture height becomes the requested
        // preview width and its picture width the requested height, and the view size is crossed
        // the same way.
        previewWidth = config.getPictureHeight();
        previewHeight = config.getPictureWidth();
        viewWidth = config.getPreviewHeight();
        viewHeight = config.getPreviewWidth();
        pictureFormat = config.getFormat();
        this.holder = config.getSurfaceView().getHolder();
        this.surfaceView = config.getSurfaceView();
        // Any exception from focusing, such as division by a zero view size, is only logged;
        // returning false leaves the touch unconsumed.
        this.surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    CameraController.this.focusAtPoint((int)event.getX(),(int)event.getY());
                }catch (Exception e){
                    Log.e(TAG,"聚焦出现了问题");
                }
                return false;
            }
        });
        openCameraDevice(callback);
        if(camera == null){
            return;
        }

        configureCamera();
    }

    /**
     * When the device lists any focus mode, the picture is taken only after focus succeeds, so a
     * failed focus means no picture and no listener call. restartPreview is honoured only on that
     * path, because takePictureNow never restarts the preview.
     */
    public void takePicture2(final boolean restartPreview, final PictureListener listener) {
        if(camera == null){
            return;
        }

        List<String> supportedFocusModes = camera.getParameters().getSupportedFocusModes();
        if(supportedFocusModes.size() > 0) {
            takePictureAfterFocus(restartPreview, listener);
        }else {
            takePictureNow(listener);
        }
    }

    /**
     * 暂停预览
     */
    public void pausePreview(){
        if(camera == null){
            return;
        }
        camera.stopPreview();
    }

    /**
     * 恢复预览
     */
    public void resumePreview(){
        if(camera == null){
            return;
        }
        camera.startPreview();
    }

    /**
     * Receives frames once startPreview registered this object; frames are dropped while no
     * listener is set.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(previewFrameListener != null){
            previewFrameListener.onFrame(data);
        }
    }

    /**
     * Replaces any sound still playing. The raw resource is read through its file descriptor with
     * offset and length, and the descriptor is closed in finally however prepare ends; on an
     * IOException the new player is released and no sound plays. Needs activity, which is set by
     * openCamera and cleared by closeCamera.
     */
    public void playSound(int soundId){
        if(soundPlayer != null){
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }

        MediaPlayer mediaPlayer = new MediaPlayer();
        AssetFileDescriptor fd = activity.getResources().openRawResourceFd(soundId);
        try {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
        }catch (IOException e){
            e.printStackTrace();
            mediaPlayer.release();
            return;
        }finally {
            try {
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        soundPlayer = new MediaPlayerWrapper(activity,mediaPlayer);
        soundPlayer.start();
    }

    /**
     * Restarts the preview on each size or format change so the holder and display orientation are
     * applied again, then requests a focus pass.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG,"surfaceChanged");
        camera.stopPreview();
        startPreview(holder);
        camera.autoFocus(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG,"surfaceCreated");
        startPreview(holder);
    }

    /**
     * Losing the surface releases the camera entirely, not just the preview.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG,"surfaceDestroyed");
        closeCamera();
    }

    public int getPreviewHeight(){
        return previewHeight;
    }

    public int getPreviewWidth(){
        return previewWidth;
    }

    /**
     * Passes false for onlyIdenticalRatio, so the null branch of findBestSize is never taken here.
     */
    private Camera.Size getBestPreviewSize(Camera.Parameters parameters, int previewWidth, int previewHeight) {

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        return findBestSize(sizes, previewWidth, previewHeight, false);
    }

    public void setPreviewFrameListener(PreviewFrameListener previewFrameListener) {
        this.previewFrameListener = previewFrameListener;
    }

    /**
     * Taking a picture stops the preview, which is why the inner callback restarts it through the
     * camera handed to onPictureTaken when restartPreview is set.
     */
    private void takePictureAfterFocus(final boolean restartPreview, final PictureListener listener) {
        camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                CameraController.this.camera.takePicture(null, null, new Camera.PictureCallback() {
                                    @Override
                                    public void onPictureTaken(byte[] data, Camera camera) {
                                        if (listener != null) {
                                            listener.onPicture(data);
                                        }
                                        if (restartPreview) {
                                            camera.startPreview();
                                        }
                                    }
                                });
                            }

                        }
                    }
            );
    }

    private void takePictureNow(final PictureListener listener) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            if (listener != null) {
                                listener.onPicture(data);
                            }
                        }
                    }
        );
    }

    /**
     * Told whether the camera opened.
     */
    public interface CameraOpenCallback {
        /**
         * Called when the first Camera.open attempt returns a non-null camera.
         */
        void onSuccess();

        /**
         * Receives a user-facing message for missing permission, a null camera or an open failure.
         */
        void onError(String message);
    }
}

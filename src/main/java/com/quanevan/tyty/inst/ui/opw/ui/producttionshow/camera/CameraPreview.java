package com.quanevan.tyty.inst.ui.opw.ui.producttionshow.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The live picture of one camera: a surface that starts the camera's preview once it exists,
 * turned to the screen's rotation, and flipped left to right when mirrored. It names the video
 * size that the recorder uses, and releases the camera when the surface goes away or when asked.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface CameraReleaseListener {
        void onCameraReleased(boolean released);
    }

    /** The size recorded on a television, whatever the camera offers. */
    private static final int CONSTANT_VIDEO_WIDTH = 1280;
    private static final int CONSTANT_VIDEO_HEIGHT = 720;

    private Camera camera;
    private final int displayOrientation;
    private int videoWidth = CONSTANT_VIDEO_WIDTH;
    private int videoHeight = CONSTANT_VIDEO_HEIGHT;
    private CameraReleaseListener releaseListener;

    public CameraPreview(Context context, Camera camera, int cameraIndex, boolean frontFacing, boolean mirrored) {
        super(context);
        this.camera = camera;
        this.displayOrientation = computeDisplayOrientation(context, cameraIndex, frontFacing);
        pickVideoSize();
        setScaleX(mirrored ? -1f : 1f);
        getHolder().addCallback(this);
    }

    /**
     * The camera's sensor angle set against the screen's rotation; a front camera turns the other
     * way, as its picture is already mirrored.
     */
    private static int computeDisplayOrientation(Context context, int cameraIndex, boolean frontFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        int degrees = rotation * 90;
        if (frontFacing) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The largest video size (or preview size, when the camera lists no video sizes) that is no
     * wider than the television size; the television size when none is.
     */
    private void pickVideoSize() {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        if (sizes == null) {
            sizes = parameters.getSupportedPreviewSizes();
        }
        if (sizes == null) {
            return;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width <= CONSTANT_VIDEO_WIDTH && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        if (best != null) {
            videoWidth = best.width;
            videoHeight = best.height;
        }
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoConstantWidth() {
        return CONSTANT_VIDEO_WIDTH;
    }

    public int getVideoConstantHeight() {
        return CONSTANT_VIDEO_HEIGHT;
    }

    public void setCameraReleaseListener(CameraReleaseListener listener) {
        this.releaseListener = listener;
    }

    /** Stops the preview and frees the camera; the listener hears it once per camera. */
    public void releaseCamera() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
        if (releaseListener != null) {
            releaseListener.onCameraReleased(true);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(displayOrientation);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}

package com.quanevan.scanning.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.scanning.R;
import com.quanevan.scanning.camera.widget.ViewfinderView;

import java.io.IOException;

import app.scan.decode.DecodeThread;
import camera.CameraManager;
import scan.camera.ViewfinderResultCallback;

/**
 * Scans a QR code with the back camera: the preview fills the screen under a viewfinder, frames go one at a
 * time to the decode thread, and the first code read is returned as the "resultText" extra (RESULT_OK).
 * Leaving without a code returns RESULT_CANCELED. The caller asks for the camera permission first.
 */
public class ScanningQRCodeActivity extends Activity implements SurfaceHolder.Callback {
    private final CameraManager cameraManager = new CameraManager();
    private ViewfinderView viewfinderView;
    private DecodeThread decodeThread;
    private Handler handler;
    private boolean hasSurface;

    public static void startForResult(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        activity.startActivityWithCallback(new Intent(activity, ScanningQRCodeActivity.class), callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(viewfinderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /** The main-thread handler the decode thread reports to; null while the scanner is not running. */
    public Handler getHandler() {
        return handler;
    }

    private void startScanning(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                onDecodeMessage(message);
            }
        };
        decodeThread = new DecodeThread(this, null, null, null, new ViewfinderResultCallback(viewfinderView));
        decodeThread.start();
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }

    private void onDecodeMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            Intent data = new Intent();
            data.putExtra("resultText", ((Result) message.obj).getText());
            setResult(RESULT_OK, data);
            finish();
        } else if (message.what == R.id.decode_failed || message.what == R.id.decode_image_failed) {
            if (decodeThread != null) {
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    }

    private void stopScanning() {
        handler = null;
        cameraManager.stopPreview();
        if (decodeThread != null) {
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            try {
                decodeThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            decodeThread = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    protected void onPause() {
        stopScanning();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface && !cameraManager.isOpen()) {
            SurfaceView surfaceView = (SurfaceView) ((ViewGroup) viewfinderView.getParent()).getChildAt(0);
            startScanning(surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (!cameraManager.isOpen()) {
            startScanning(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}

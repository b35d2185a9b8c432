package com.quanevan.tyty.common.tools.screenrecorder;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;
import java.util.Objects;

import app.helper.ScreenCaptureHelper;

/**
 * Takes one screenshot per start. The projection, reader and display are torn down after each
 * capture, so every shot needs fresh permission data.
 */
public class ScreenshotService extends Service {
    private ImageReader imageReader = null;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;

    private void deliverScreenshot() {
        Bitmap bitmap = captureBitmap();
        ScreenCaptureHelper.saveAndUpload(this, bitmap);
        stopSelf();
    }

    public ScreenshotService() {
    }

    /**
     * resultCode and data come from the screen-capture permission request and are passed on as
     * extras.
     */
    public static void start(Context context, int resultCode, Intent data) {
        Intent intent = new Intent(context, ScreenshotService.class);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("result_data", data);
        context.startService(intent);
    }


    @SuppressLint("WrongConstant")
    private Bitmap captureBitmap() {
        Bitmap bitmap = null;
        try {
            // 获取图片
            @SuppressLint("WrongConstant") Image image = imageReader.acquireLatestImage();

            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            //每个像素的间距
            int pixelStride = planes[0].getPixelStride();
            //总的间距
            int rowStride = planes[0].getRowStride();
            // Rows can be wider than the image. For example, width 1080, pixelStride 4 and
            // rowStride 4352 give 32 padding bytes, i.e. 8 extra pixels.
            int rowPadding = rowStride - pixelStride * width;
            // The bitmap is made wide enough to take the padded rows as one block, then cropped
            // back to width x height.
            bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            image.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imageReader != null) imageReader.close();
            if (mediaProjection != null) mediaProjection.stop();
            if (virtualDisplay != null) virtualDisplay.release();
        }
        return bitmap;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent data = intent.getParcelableExtra("result_data");
        int resultCode = intent.getIntExtra("result_code", -1);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels, screenHeight = displayMetrics.heightPixels;
        int density = displayMetrics.densityDpi;
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // Throws if the permission data extra is missing.
        mediaProjection = projectionManager.getMediaProjection(resultCode, Objects.requireNonNull(data));
        // RGBA_8888 matches the ARGB_8888 bitmap byte for byte, so the buffer can be copied
        // directly.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        virtualDisplay = mediaProjection.createVirtualDisplay("screenshot",
                screenWidth, screenHeight, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
        Handler handler = new Handler(Looper.myLooper());
        // Waits one second so the virtual display has drawn a frame before it is read.
        handler.postDelayed(this::deliverScreenshot, 1000);
        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Runs ZXing decoding on the looper it is given, handling three message codes: a camera frame, a
 * whole encoded image, and a quit request that stops the handler and its looper. Each decode posts
 * a success or failure message to the activity's handler. Frames are turned into a luminance
 * source by the activity's camera manager, while images are decoded by BitmapFactory and read as
 * RGB pixels. The activity is held weakly, and a decode that runs after it is gone throws. A
 * single reader is shared and reset after every attempt.
 */
package app.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.quanevan.scanning.R;
import com.quanevan.scanning.camera.ScanningQRCodeActivity;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import com.google.zxing.common.HybridBinarizer;

/**
 * 解码器
 * decoder
 */
public final class DecodeHandler extends Handler {

    /**
     * Cleared by the quit message; once false, every later message, queued decode requests
     * included, is ignored.
     */
    private boolean active = true;

    /**
     * Hints are set once here; decodeFrame and decodeImage both use this reader on the looper's
     * thread.
     */
    private final MultiFormatReader decoder;

    /**
     * Held weakly, so this handler does not keep the activity reachable; each decode checks it is
     * still there.
     */
    private final WeakReference<ScanningQRCodeActivity> activityRef;

    public DecodeHandler(@NonNull Looper looper, ScanningQRCodeActivity activity, Map<DecodeHintType, Object> hints) {
        super(looper);
        decoder = new MultiFormatReader();
        decoder.setHints(hints);
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Pixels are read as a square with stride equal to its side; the JPEG uses quality 50. Scale
     * factor is side / source.getWidth(), e.g. 200 / 400 = 0.5.
     */
    private static void putBarcodeExtras(PlanarYUVLuminanceSource source, Bundle bundle) {
        final int[] pixels = source.renderThumbnail();
        final int widthAndHeight = source.getThumbnailWidth();
        final Bitmap barcode = Bitmap.createBitmap(pixels, 0,
                widthAndHeight, widthAndHeight,
                source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        barcode.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] byteArray = baos.toByteArray();
        // The thumbnail travels in the success message's bundle as compressed JPEG bytes, not as a
        // Bitmap.
        bundle.putByteArray("barcode_bitmap", byteArray);
        bundle.putFloat("barcode_scaled_factor",
                (float) widthAndHeight / source.getWidth());
    }

    /**
     * 解析实时照片 视频流的每一帧
     * resolving the frame of a real-time stream
     */
    private void decodeFrame(byte[] data, int width, int height) {
        // Throws on this handler's thread, so no result message is posted for a collected
        // activity.
        if (activityRef.get() == null) {
            throw new RuntimeException("activity 没有赋值");
        }

        long start = System.currentTimeMillis();

        Result rawResult = null;
        // 将传入的字节数组装换成矩阵图
        PlanarYUVLuminanceSource source = activityRef.get().getCameraManager().buildLuminanceSource(data, width, height);
        // A null source skips decoding; rawResult stays null and the frame is reported as
        // decode_failed.
        if (source != null) {
            // 构造一个二进位位图
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            // A ReaderException means no code was found in this frame; it is swallowed and
            // reported as a failure below.
            try {
                // 开始解析
                rawResult = decoder.decodeWithState(bitmap);
            } catch (ReaderException re) {
            } finally {
                // decodeWithState keeps reader state between calls; resetting in finally clears it
                // whether or not a code was found.
                decoder.reset();
            }
        }
        // With no handler, the result is dropped silently on both success and failure.
        Handler handler = activityRef.get().getHandler();

        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.e("DecodeHandler", "解码耗时" + (end - start));
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // source is non-null here, because rawResult can only be set inside the source !=
                // null branch.
                putBarcodeExtras(source, bundle);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                // Frames report decode_failed, while decodeImage reports decode_image_failed for
                // both undecodable bytes and images without a code.
                Message message = Message.obtain(handler, R.id.decode_failed);
                message.sendToTarget();
            }
        }
    }

    /**
     * 解析一张图片
     * decoding a single image
     */
    private void decodeImage(byte[] data) {
        if (activityRef.get() == null) {
            throw new RuntimeException("activity 没有赋值");
        }

        long start = System.currentTimeMillis();
        Result rawResult = null;
        // 把二进制数据转换成bitmap
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // BitmapFactory returns null for bytes it cannot decode; that case is reported at once
        // without touching the reader.
        if (bitmap == null) {
            Handler failHandler = activityRef.get().getHandler();
            if (failHandler != null) {
                Message.obtain(failHandler, R.id.decode_image_failed).sendToTarget();
            }
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Row stride equals width, so pixel (x, y) lands at index y * width + x, e.g. (3, 2) in a
        // 10-wide image is index 23.
        int [] pixels = new int[width * height];
        try {
            // 得到每一个像素点
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // 构造一个RGB位图
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // 构造一个二进位位图
            BinaryBitmap bitmapA = new BinaryBitmap(new HybridBinarizer(source));
            // 开始解析
            rawResult = decoder.decodeWithState(bitmapA);
        } catch (ReaderException re) {
        } finally {
            decoder.reset();
        }
        Handler handler = activityRef.get().getHandler();

        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.e("DecodeHandler", "解码耗时" + (end - start));
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // Unlike frames, no thumbnail extras are added, so the bundle stays empty.
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_image_failed);
                message.sendToTarget();
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        // A null message, or any message after quit, does nothing.
        if (message == null || !active) {
            return;
        }
        // 扫码消息
        if (message.what == R.id.decode) {
            // arg1 and arg2 carry the frame's width and height; obj carries the raw preview bytes.
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
            // 退出消息
        } else if (message.what == R.id.quit) {
            active = false;
            // handleMessage runs on this handler's looper, so this quits that looper and its
            // pending messages are not processed.
            Looper.myLooper().quit();
            // 图片解析消息
        } else if (message.what == R.id.decode_image) {
            decodeImage((byte[]) message.obj);
        }
    }

}

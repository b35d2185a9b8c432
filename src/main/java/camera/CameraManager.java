package camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

import scan.camera.CameraPreviewCallback;

/**
 * The QR scanner's camera: opens the back camera on a surface, runs its preview, hands single preview frames
 * to a handler, and cuts from a frame the centred square the code is read in.
 */
public class CameraManager {
    private Camera camera;
    private Point previewSize;
    private boolean previewing;
    private final CameraPreviewCallback previewCallback = new CameraPreviewCallback(this);

    /** Opens the camera and shows its preview on holder's surface, turned upright for a portrait screen. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = largestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
        }
        Camera.Size actual = camera.getParameters().getPreviewSize();
        previewSize = actual != null ? new Point(actual.width, actual.height) : null;
    }

    private static Camera.Size largestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.setPreviewHandler(null, 0);
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as a message what (arg1, arg2: its width and height). */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setPreviewHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The preview's size in the camera's own (landscape) coordinates; null before openDriver. */
    public Point getPreviewSize() {
        return previewSize;
    }

    /** The centred square of a preview frame: 5/8 of the frame's shorter side. */
    public Rect getFramingRectInPreview(int width, int height) {
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** The luminance of the centred square of a YUV preview frame, for the decoder. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}

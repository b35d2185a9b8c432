/*
 * Forwards one camera preview frame at a time to a Handler. setPreviewHandler arms it with a
 * handler and a message code. The next frame is then sent as that message, with the preview width
 * in arg1, the height in arg2 and the frame bytes as obj. The handler is cleared afterwards, so
 * each further frame needs a new setPreviewHandler call.
 */
package scan.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import camera.CameraManager;

public final class CameraPreviewCallback implements Camera.PreviewCallback {

    private final CameraManager cameraManager;
    private Handler previewHandler;
    private int previewMessage;

    public CameraPreviewCallback(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setPreviewHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = cameraManager.getPreviewSize();
        Handler thePreviewHandler = previewHandler;
        // Frames that arrive while unarmed, or before the preview size is known, are dropped.
        if (cameraResolution != null && thePreviewHandler != null) {
            Message message = thePreviewHandler.obtainMessage(previewMessage, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            previewHandler = null;
        }
    }

}

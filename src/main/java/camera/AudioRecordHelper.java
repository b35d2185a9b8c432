package camera;

/**
 * The camera-open callback under the name the camera screens use: onReady once the camera is
 * open, onError with the reason otherwise.
 */
public interface AudioRecordHelper extends CameraController.CameraOpenCallback {
    void onReady();

    @Override
    default void onSuccess() {
        onReady();
    }
}

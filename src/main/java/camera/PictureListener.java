/*
 * Callback that receives the captured picture bytes from CameraController.
 */
package camera;

public interface PictureListener {
    /**
     * 拍照成功，照片数据回调
     */
    void onPicture(byte[] bytes);
}

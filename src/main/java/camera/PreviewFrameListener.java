package camera;

/**
 * Receives each preview frame's bytes as delivered by the camera.
 */
public interface PreviewFrameListener {
    /**
     * 预览帧事件回调
     * @param data 预览帧数据
     */
    void onFrame(byte[] data);
}

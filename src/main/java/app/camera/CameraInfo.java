/*
 * An immutable holder that pairs an opened Camera with its id, facing and orientation. The id is
 * exposed only through toString, which prints something like "Camera #0 : <facing>,90".
 */
package app.camera;

import android.hardware.Camera;

import com.quanevan.scanning.camera.open.CameraFacing;

public final class CameraInfo {
    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public CameraInfo(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }
}

/*
 * Receives the requested permissions and their grant results for one request.
 */
package app.ui.events;

public interface PermissionCallback {

    void onPermissionsResult(String[] permissions, int[] grantResults);
}

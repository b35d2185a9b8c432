/*
 * Routes a permission result to the callback stored in callbacks under the same id as the request
 * code. Because remove drops the callback, each one runs at most once, and an unknown code is
 * ignored.
 */
package app.ui.events;

import android.app.Activity;

import androidx.annotation.NonNull;

public class PermissionDispatcher {

    ActionStore<PermissionCallback> callbacks = new ActionStore<>();
    Activity activity;

    public PermissionDispatcher(Activity activity) {
        this.activity = activity;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallback callback = callbacks.remove(requestCode);
        if (callback != null) {
            callback.onPermissionsResult(permissions, grantResults);
        }
    }

}

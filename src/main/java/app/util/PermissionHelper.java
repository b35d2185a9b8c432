/*
 * Requests Android runtime permissions through com.yanzhenjie.permission and reports the outcome
 * either as a boolean to a BooleanFinishListener or as a denied list to an Action.
 * requestPermissions is the core path: it answers true at once when StrictChecker finds the
 * permissions already held, and otherwise starts a library request with a PermissionRationale.
 * When a_2 reports an always-denied permission, the denial path may open PermissionSettingDialog
 * instead of simply answering false. Most of the public request methods are other names for asking
 * for the read/write storage pair.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.checker.StrictChecker;

import java.util.List;

import callback.BooleanFinishListener;
import permission.PermissionRationale;
import permissionui.PermissionSettingDialog;
import permissionui.PermissionSettingPage;
import host.ActivityHost;
import request.RuntimeRequest;

public class PermissionHelper {
    /**
     * instance and INSTANCE point to the same object; the static requestPermissions reaches the
     * checks and createRequest through instance.
     */
    public static PermissionHelper instance = new PermissionHelper();
    public static final PermissionHelper INSTANCE = instance;

    /** A permission result: success is true when every asked permission is granted. */
    public interface IPermissionHelperCallback extends BooleanFinishListener {
        void onPermissionResult(boolean success);

        /**
         * onFinish forwards to onPermissionResult, so an implementation can be passed wherever a
         * BooleanFinishListener is expected and only needs onPermissionResult.
         */
        @Override
        default void onFinish(boolean success) {
            onPermissionResult(success);
        }
    }

    /**
     * Shared by every storage-only request method below; requestStoragePermissions builds a new
     * array with the same two entries.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A request builder for the activity, as {@link #createRequest(Activity)}. */
    public RuntimeRequest with(@NonNull Activity context) {
        return createRequest(context);
    }

    public void request(Activity context, String[] permissions, BooleanFinishListener handle) {
        // Passes the caller's array through unchanged, with the same callback rules as
        // requestPermissions.
        requestPermissions(context, permissions, handle);
    }

    /**
     * Reading and writing storage, which downloading, opening books and picking media need. The
     * names below are the ones the callers use for this same request.
     */
    public void request(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    /**
     * From here to ensureLessonReady, each method asks for the STORAGE pair through
     * requestPermissions and does nothing else, so they all behave like request(context, handle).
     */
    public void requestPermission(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    public void requestStorage(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    public void requestStoragePermission(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    public void requestDownloadPermission(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    public void checkStoragePermission(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    public void checkPermission(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    public void check(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    public void ensurePermission(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    public void ensureLessonReady(Activity context, BooleanFinishListener handle) {
        requestPermissions(context, STORAGE, handle);
    }

    public boolean hasStoragePermission(Context context) {
        // Checks the library's Permission.Group.STORAGE rather than the STORAGE array above.
        return new StrictChecker().hasPermission(context, com.yanzhenjie.permission.Permission.Group.STORAGE);
    }

    public boolean hasAllPermissions(Context context, String... permissions) {
        // requestPermissions treats true from this check as all asked permissions already held,
        // and reports success without prompting.
        return new StrictChecker().hasPermission(context, permissions);
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Same call as hasAllPermissions.
        return new StrictChecker().hasPermission(context, permissions);
    }

    public boolean hasRecordAudioPermission(Context context) {
        return new StrictChecker().hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public RuntimeRequest createRequest(@NonNull Activity context) {
        // BaseActivity gets setRethrowActivityNotFound(true) before the builder is created; any
        // other Activity goes straight to a_2.with.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setRethrowActivityNotFound(true);
        }
        return com.yanzhenjie.permission.a_2.with(context);
    }

    public void showRationale(BaseActivity context, int code) {
        // Opens the settings page for the given code through an ActivityHost; no permission
        // request is started here.
        PermissionSettingPage settingPage = new PermissionSettingPage(new ActivityHost(context));
        settingPage.execute(code);
    }

    public void requestStoragePermissions(Activity context, boolean showRationale, BooleanFinishListener callback) {
        // callback::onFinish is evaluated here, so a null callback throws NullPointerException at
        // once; showRationale does not change the path.
        requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                callback::onFinish);
    }

    public void requestReadStoragePermission(Activity context, boolean showRationale, BooleanFinishListener callback) {
        requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                callback::onFinish);
    }

    public static void requestPermissions(Activity context, String[] permissions, BooleanFinishListener handle) {
        // Already held: handle gets true on the calling thread, and no request or dialog is
        // started.
        if(instance.hasAllPermissions(context,permissions)){
            if(handle != null){
                handle.onFinish(true);
            }
        }else if (com.yanzhenjie.permission.a_2.hasAlwaysDeniedPermission(context, permissions)) {
            // a_2 reports an always-denied permission: the request still starts, but a denial is
            // checked again below before the outcome is reported.
            instance.createRequest(context)
                    .permission(permissions)
                    .rationale(new PermissionRationale())
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // deny becomes true if any permission in the denied list is still not
                            // granted by ContextCompat.checkSelfPermission at this point.
                            boolean deny = false;
                            for (String permission : permissions) {
                                if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                                    deny = true;
                                }
                            }
                            if(deny) {
                                // Still denied: the settings dialog opens with the denied list,
                                // and cancelling it reports false to handle.
                                new PermissionSettingDialog(context)
                                        .show(false, permissions, new PermissionSettingDialog.Callback() {
                                            @Override
                                            public void onCancel() {
                                                if (handle != null) {
                                                    handle.onFinish(false);
                                                }
                                            }

                                            @Override
                                            public void onConfirm() {
                                            }
                                        });
                            } else {
                                // Every listed permission turned out to be granted when checked,
                                // so success is reported despite the denial callback.
                                if (handle != null) {
                                    handle.onFinish(true);
                                }
                            }
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (handle != null) {
                                handle.onFinish(true);
                            }
                        }
                    }).start();
        } else {
            // No always-denied permission: a plain request, where denial gives false and grant
            // gives true with no settings dialog. Each call to handle across this method is
            // null-guarded, so a null handle just drops the result.
            instance.createRequest(context)
                    .permission(permissions)
                    .rationale(new PermissionRationale())
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (handle != null) {
                                handle.onFinish(false);
                            }
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (handle != null) {
                                handle.onFinish(true);
                            }
                        }
                    }).start();
        }
    }
    /**
     * The callback gets null when nothing is denied, or the list of denied permissions otherwise;
     * permissionName marks the one permission that may be denied without opening the settings
     * dialog.
     */
    public void requestPermissionsWithOptional(Activity context, String[] permissions,String permissionName, Action<List<String>> callback) {
        if(this.hasAllPermissions(context,permissions)){
            if(callback != null){
                // null means nothing was denied; no request is started.
                callback.onAction(null);
            }
            return;
        }
        if (com.yanzhenjie.permission.a_2.hasAlwaysDeniedPermission(context, permissions)) {
            instance.createRequest(context)
                    .permission(permissions)
                    .rationale(new PermissionRationale())
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            boolean deny = false;
                            for (String permission : permissions) {
                                // deny is set by any denied permission other than permissionName.
                                // Example: with CAMERA and RECORD_AUDIO asked and permissionName
                                // RECORD_AUDIO, a denial of RECORD_AUDIO alone goes straight to
                                // the callback, while a denial of CAMERA opens the dialog.
                                // permissionName must be non-null once the list has entries.
                                if(!permissionName.equals(permission)){
                                    deny = true;
                                }
                            }
                            if(deny) {
                                new PermissionSettingDialog(context)
                                        .show(false, permissions, new PermissionSettingDialog.Callback() {
                                            @Override
                                            public void onCancel() {
                                                if (callback != null) {
                                                    // Cancelling passes the denied list on, just as the
                                                    // no-dialog branch does.
                                                    callback.onAction(permissions);
                                                }
                                            }

                                            @Override
                                            public void onConfirm() {
                                            }
                                        });
                            } else {
                                if (callback != null) {
                                    callback.onAction(permissions);
                                }
                            }
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (callback != null) {
                                callback.onAction(null);
                            }
                        }
                    }).start();
        } else {
            // No always-denied permission: the denied list goes straight to the callback, and a
            // grant reports null.
            instance.createRequest(context)
                    .permission(permissions)
                    .rationale(new PermissionRationale())
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (callback != null) {
                                callback.onAction(permissions);
                            }
                        }
                    })
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (callback != null) {
                                callback.onAction(null);
                            }
                        }
                    }).start();
        }
    }


    /**
     * Reports true without checking or requesting anything; handle is called without a null check.
     */
    public void grantImmediately(Activity context, BooleanFinishListener handle) {
        handle.onFinish(true);
    }

}

package permissionui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;

import host.ActivityHost;

/**
 * Tells the user that permissions were denied and offers the settings page: confirm opens it,
 * cancel gives up. With cancelable, the dialog may also be dismissed.
 */
public class PermissionSettingDialog {
    public interface Callback {
        void onCancel();

        void onConfirm();
    }

    public static final int REQUEST_CODE_SETTING = 0x4c;

    private final Activity activity;

    public PermissionSettingDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(boolean cancelable, List<String> permissions, Callback callback) {
        new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setMessage(TextUtils.join("\n", permissions))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    new PermissionSettingPage(new ActivityHost(activity)).execute(REQUEST_CODE_SETTING);
                    callback.onConfirm();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .show();
    }
}

package permissionui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.source.Source;

/**
 * Opens the app's page of the system settings, where denied permissions can be granted.
 */
public class PermissionSettingPage {
    private final Source host;

    public PermissionSettingPage(Source host) {
        this.host = host;
    }

    public void execute(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", host.getContext().getPackageName(), null));
        host.startActivityForResult(intent, requestCode);
    }
}

package permission;

import permissionui.PermissionSettingDialog;

/**
 * A permission request that leaves the app for the system's page of its permissions: REQUEST_CODE is the request code
 * that page returns with (PermissionSettingDialog opens it), so a screen takes its work up again in onActivityResult.
 */
public class PermissionRequest {
    public static final int REQUEST_CODE = PermissionSettingDialog.REQUEST_CODE_SETTING;
}

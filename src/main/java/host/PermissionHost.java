package host;

import android.content.Context;
import android.content.Intent;

/**
 * Where a permission request starts from: gives the context, starts activities and tells whether a
 * permission's rationale should be shown.
 */
public abstract class PermissionHost {
    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract boolean shouldShowRationale(String permission);
}

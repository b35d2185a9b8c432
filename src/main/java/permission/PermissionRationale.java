package permission;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import request.PendingRequest;
import request.RationaleHandler;

/**
 * Tells the user which permissions are about to be asked for; OK goes on with the request, Cancel
 * stops it.
 */
public class PermissionRationale implements RationaleHandler {
    @Override
    public void showRationale(Context context, List<String> permissions, PendingRequest request) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(TextUtils.join("\n", permissions))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.execute())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.cancel())
                .show();
    }
}

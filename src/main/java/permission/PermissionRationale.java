package permission;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * Tells the user which permissions are about to be asked for; OK goes on with the request, Cancel
 * stops it.
 */
public class PermissionRationale implements Rationale<List<String>> {
    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor request) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(TextUtils.join("\n", permissions))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.execute())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.cancel())
                .show();
    }
}

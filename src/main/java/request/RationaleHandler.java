package request;

import android.content.Context;

import java.util.List;

/**
 * Shows why the permissions are needed before they are asked for, then lets the request go on
 * or stop.
 */
public interface RationaleHandler {
    void showRationale(Context context, List<String> permissions, PendingRequest request);
}

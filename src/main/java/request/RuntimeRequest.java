package request;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;

import java.util.List;

/**
 * A request for runtime permissions: the permissions, an optional rationale, and what to call
 * when they are granted or denied; start() runs it.
 */
public interface RuntimeRequest {
    RuntimeRequest permission(String... permissions);

    RuntimeRequest rationale(Rationale<List<String>> rationale);

    RuntimeRequest onGranted(Action<List<String>> callback);

    RuntimeRequest onDenied(Action<List<String>> callback);

    void start();

    default RuntimeRequest permissions(String... permissions) {
        return permission(permissions);
    }
}

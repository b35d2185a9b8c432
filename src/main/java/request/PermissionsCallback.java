package request;

import java.util.List;

/**
 * Receives the permissions of a request once it is granted or denied.
 */
public interface PermissionsCallback {
    void onResult(List<String> permissions);
}

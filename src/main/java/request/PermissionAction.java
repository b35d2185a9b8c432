package request;

import java.util.List;

/**
 * A request's granted or denied callback in the form the app's screens write it.
 */
public interface PermissionAction extends PermissionsCallback {
    void onAction(List<String> permissions);

    @Override
    default void onResult(List<String> permissions) {
        onAction(permissions);
    }
}

package request;

/**
 * A request for runtime permissions: the permissions, an optional rationale, and what to call
 * when they are granted or denied; start() runs it.
 */
public interface RuntimeRequest {
    RuntimeRequest permission(String... permissions);

    RuntimeRequest rationale(RationaleHandler rationale);

    RuntimeRequest onGranted(PermissionsCallback callback);

    RuntimeRequest onDenied(PermissionsCallback callback);

    void start();

    default RuntimeRequest permissions(String... permissions) {
        return permission(permissions);
    }
}

package checker;

import android.content.Context;

import com.yanzhenjie.permission.checker.PermissionChecker;

import java.util.List;

/**
 * A PermissionChecker under the name its callers use, handing each check to one of the permission
 * library's own checkers (they are final, so the names wrap them rather than extend them).
 */
abstract class LibraryCheckerWrapper implements PermissionChecker {
    private final PermissionChecker checker;

    LibraryCheckerWrapper(PermissionChecker checker) {
        this.checker = checker;
    }

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return checker.hasPermission(context, permissions);
    }

    @Override
    public boolean hasPermission(Context context, List<String> permissions) {
        return checker.hasPermission(context, permissions);
    }
}

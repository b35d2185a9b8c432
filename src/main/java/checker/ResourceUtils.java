package checker;

import android.content.Context;

import com.yanzhenjie.permission.checker.DoubleChecker;
import com.yanzhenjie.permission.checker.PermissionChecker;

import java.util.List;

/**
 * Checks whether a permission is granted after the request, checked twice; the permission library's DoubleChecker does the work.
 */
public class ResourceUtils implements PermissionChecker {
    private final PermissionChecker checker = new DoubleChecker();

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return checker.hasPermission(context, permissions);
    }

    @Override
    public boolean hasPermission(Context context, List<String> permissions) {
        return checker.hasPermission(context, permissions);
    }
}

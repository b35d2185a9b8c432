package checker;

import android.content.Context;

import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.checker.PermissionChecker;

import java.util.List;

/**
 * Checks whether a permission is granted, as the platform reports it before a request; the permission library's StandardChecker does the work.
 */
public class RuntimeChecker implements PermissionChecker {
    private final PermissionChecker checker = new StandardChecker();

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return checker.hasPermission(context, permissions);
    }

    @Override
    public boolean hasPermission(Context context, List<String> permissions) {
        return checker.hasPermission(context, permissions);
    }
}

package checker;

import android.content.Context;

import com.yanzhenjie.permission.checker.StrictChecker;
import com.yanzhenjie.permission.checker.PermissionChecker;

import java.util.List;

/**
 * Checks whether a permission is granted, by using the resource it guards (before Android 6 the platform grants all at install); the permission library's StrictChecker does the work.
 */
public class GroupService implements PermissionChecker {
    private final PermissionChecker checker = new StrictChecker();

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        return checker.hasPermission(context, permissions);
    }

    @Override
    public boolean hasPermission(Context context, List<String> permissions) {
        return checker.hasPermission(context, permissions);
    }
}

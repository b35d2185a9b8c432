package checker;

import com.yanzhenjie.permission.checker.StrictChecker;

/**
 * Checks whether a permission is granted, by using the resource it guards (before Android 6 the platform grants all at install); the permission library's StrictChecker does the work.
 */
public class GroupService extends LibraryCheckerWrapper {
    public GroupService() {
        super(new StrictChecker());
    }
}

package checker;

import com.yanzhenjie.permission.checker.StrictChecker;

/**
 * Checks whether every permission is really granted, by using the resource it guards; the permission library's StrictChecker does the work.
 */
public class ServiceCallback extends LibraryCheckerWrapper {
    public ServiceCallback() {
        super(new StrictChecker());
    }
}

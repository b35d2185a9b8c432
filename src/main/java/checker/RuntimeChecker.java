package checker;

import com.yanzhenjie.permission.checker.StandardChecker;

/**
 * Checks whether a permission is granted, as the platform reports it before a request; the permission library's StandardChecker does the work.
 */
public class RuntimeChecker extends LibraryCheckerWrapper {
    public RuntimeChecker() {
        super(new StandardChecker());
    }
}

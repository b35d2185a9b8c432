package checker;

import com.yanzhenjie.permission.checker.DoubleChecker;

/**
 * Checks whether a permission is granted after the request, checked twice; the permission library's DoubleChecker does the work.
 */
public class ResourceUtils extends LibraryCheckerWrapper {
    public ResourceUtils() {
        super(new DoubleChecker());
    }
}

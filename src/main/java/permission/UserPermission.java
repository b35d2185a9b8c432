package permission;

import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * What the signed-in user may do with tasks.
 */
public class UserPermission {

    /**
     * Staff (administrators, teachers, head teachers and educators) create and assign tasks;
     * members only do them.
     */
    public static boolean canCreateTask() {
        return AppBootstrap.userSession.isTeacherOrAdmin();
    }
}

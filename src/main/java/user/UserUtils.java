package user;

import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * Checks about the signed-in user.
 */
public class UserUtils {

    /**
     * True when userId is the signed-in user's id.
     */
    public static boolean isSelf(String userId) {
        return AppBootstrap.userSession.profile.userId.equals(userId);
    }
}

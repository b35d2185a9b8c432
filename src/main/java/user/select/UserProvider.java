package user.select;

import com.quanevan.service.user.model.SUser;

/**
 * Supplies the current user on demand; callers ask again on each read. Not named getUser(): the activities that
 * provide the user would clash with ContextWrapper.getUser() of the Android framework the build compiles against.
 */
public interface UserProvider {
    SUser getProvidedUser();
}

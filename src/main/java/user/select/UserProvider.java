package user.select;

import com.quanevan.service.user.model.SUser;

/**
 * Supplies the current user on demand; callers ask again on each read.
 */
public interface UserProvider {
    SUser getUser();
}

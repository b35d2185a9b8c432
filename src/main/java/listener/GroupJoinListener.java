package listener;

import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SUser;

/**
 * Told how a change of a user's class membership ended: the user and the class that was joined or
 * left. Passed through the group helpers and the class list adapters to the page that refreshes.
 */
public interface GroupJoinListener {
    void onJoinSuccess(SUser user, GroupsInfo.GroupsDTO group);

    /** A failed change leaves the list as it was; listeners that show nothing for it keep this. */
    default void onJoinFailed(SUser user, GroupsInfo.GroupsDTO group) {
    }
}

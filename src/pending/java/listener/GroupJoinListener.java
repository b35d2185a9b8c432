package listener;

import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SUser;

/**
 * Told when a user's class membership has changed: the user and the class that was joined or
 * left. Passed through the group helpers and the class list adapters to the page that refreshes.
 */
public interface GroupJoinListener {
    void onGroupJoined(SUser user, GroupsInfo.GroupsDTO group);
}

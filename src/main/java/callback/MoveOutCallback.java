package callback;

import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SUser;

import listener.GroupJoinListener;

/**
 * Moves a user into another class; the listener hears when the join is done.
 */
public interface MoveOutCallback {
    void onMoveOut(SUser user, GroupsInfo.GroupsDTO group, GroupJoinListener listener);
}

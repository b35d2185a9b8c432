/*
 * Keeps the user selection for one group. selectedUsers holds the chosen users by userId in
 * insertion order, and changedUsers tracks which users were touched. setGroup sets the group that
 * the toggle and select checks compare against, and onConfirm publishes the group id, the title
 * and a user list as an event on the app event bus.
 */
package app.bookselect;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserList;
import com.quanevan.tyty.inst.ui.select.user.UserSelectionHandler;
import callback.BooleanFinishListener;

import java.util.LinkedHashMap;
import java.util.List;

public class UserSelectHelper implements UserSelectionHandler {
    private ActivityResultDispatcher host;
    private String groupId;
    private String groupTitle;
    /**
     * Flipped on each toggleUserSelection call, so toggling the same user twice leaves no entry
     * and hasChanges can return to false.
     */
    private LinkedHashMap<String, SUser> changedUsers = new LinkedHashMap<>();
    public LinkedHashMap<String, SUser> selectedUsers = new LinkedHashMap<>();
    private SelectUserParameterBase.SchduleCourseParameter scheduleParameter;

    public UserSelectHelper(ActivityResultDispatcher host) {
        this.host = host;
    }

    @Override
    public boolean toggleUserSelection(SUser user, BooleanFinishListener listener) {
        // Removes only when the stored entry belongs to the current groupId; otherwise the user is
        // stored or replaced. For example, a stored groupId g1 with current g1 removes the user,
        // while a stored g2 or a null stored groupId replaces the entry and keeps the user
        // selected. With groupId null the equals check is false, so the user is always kept.
        if (!(selectedUsers.containsKey(user.userId) && null!=selectedUsers.get(user.userId).groupId && selectedUsers.get(user.userId).groupId.equals(groupId))) {
            selectedUsers.put(user.userId, user);
        }
        else{
            selectedUsers.remove(user.userId);
        }
        toggleChanged(user);
        return false;
    }

    @Override
    public boolean onConfirm(List<SUser> users, BooleanFinishListener listener) {

        GroupUserListMode data = new GroupUserListMode();
        data.setGroupId(groupId);
        data.setUserList(users);
        data.setGroupTitle(groupTitle);
        // Event code 143 carries the group data; the list passed in is sent as given, not
        // selectedUsers.
        AppBootstrap.appRuntime.eventBus.dispatch(143, data);
        return false;
    }

    @Override
    public void addUsers(UserList userListResult) {
        if (userListResult != null && userListResult.users != null) {
            for (SUser user : userListResult.users) {
                // Adds users without marking any as changed; a repeated userId replaces the
                // earlier entry but keeps its position in the map.
                selectedUsers.put(user.userId, user);
            }
        }
    }

    public void toggleChanged(SUser user) {
        if (changedUsers.containsKey(user.userId)) {
            changedUsers.remove(user.userId);
        } else {
            changedUsers.put(user.userId, user);
        }
    }

    public boolean selectUser(SUser user, BooleanFinishListener listener) {
        // Uses the same group test as toggleUserSelection but only ever adds; a user already
        // selected for this group is left as is and is not marked changed.
        if (!(selectedUsers.containsKey(user.userId) && null!=selectedUsers.get(user.userId).groupId && selectedUsers.get(user.userId).groupId.equals(groupId))) {
            selectedUsers.put(user.userId, user);
            changedUsers.put(user.userId, user);
        }
        return false;
    }

    @Override
    public LinkedHashMap<String, SUser> getSelectedUsers() {
        return selectedUsers;
    }

    public LinkedHashMap<String, SUser> getChangedUsers() {
        return changedUsers;
    }

    public void setGroup(String groupId, String groupTitle) {
        this.groupId = groupId;
        this.groupTitle = groupTitle;
    }

    public void setScheduleParameter(Object parameter) {
        // Other parameter types, and null, are ignored and leave the earlier value in place.
        if (parameter instanceof SelectUserParameterBase.SchduleCourseParameter) {
            scheduleParameter = (SelectUserParameterBase.SchduleCourseParameter) parameter;
        }
    }

    public boolean hasChanges() {
        return changedUsers.size() > 0;
    }
}

/*
 * Holds an ordered list of online users keyed by IM user id. The order lives in an id list and a
 * user list kept in step, and a map gives lookup by id. Adding an id that is already present moves
 * it to the front or back. size counts map entries while isEmpty checks the id list.
 */
package app.live;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.helper.NickNameDisplay;

public class OnlineUserQueue {
    private LinkedList<String> userIds = new LinkedList<>();
    private LinkedList<SGalmeTecUser> users = new LinkedList<>();
    private Map<String, SGalmeTecUser> userMap = new HashMap<>();

    /**
     * Called only while the map holds the id; the map entry is left for the caller to overwrite or
     * remove.
     */
    private void removeUser(String userId) {
        // If the id was removed but that exact user object was not found, the user list is scanned
        // for the first entry with the same IM id, and that entry is removed.
        if (userIds.remove(userId) != users.remove(userMap.get(userId))) {
            for (SGalmeTecUser u : users) {
                if (u.txImUserId.equals(userMap.get(userId).txImUserId)) {
                    users.remove(u);
                    break;
                }
            }
        }
    }

    /**
     * Later duplicates move to the back, so [A, B, A] yields the order B, A.
     */
    public static OnlineUserQueue fromList(List<SGalmeTecUser> liveUserList) {
        OnlineUserQueue queue = new OnlineUserQueue();
        for (SGalmeTecUser user : liveUserList)
            queue.addUserToBack(user);
        return queue;
    }

    public void addUserToFront(SGalmeTecUser user) {
        String id = user.txImUserId;
        if (userMap.get(id) != null)
            removeUser(id);
        userIds.addFirst(user.txImUserId);
        users.addFirst(user);
        userMap.put(user.txImUserId, user);
    }

    public void addUserToBack(SGalmeTecUser user) {
        String id = user.txImUserId;
        if (userMap.get(id) != null)
            removeUser(id);
        userIds.addLast(id);
        users.addLast(user);
        userMap.put(id, user);
    }

    public void clear() {
        userIds.clear();
        userMap.clear();
        users.clear();
    }

    public SGalmeTecUser getUserAt(int index) {
        // An index at or past the end gives null; a negative index reaches LinkedList.get, which
        // throws.
        if (index >= userIds.size())
            return null;
        return userMap.get(userIds.get(index));
    }

    public SGalmeTecUser removeFirstUser() {
        // On an empty queue both polls give null and null is returned.
        String id = userIds.pollFirst();
        SGalmeTecUser user = userMap.get(id);
        userMap.remove(id);
        SGalmeTecUser removedUser = users.pollFirst();
        if (removedUser == user)
            return user;
        // A mismatch between the two list heads throws only in debuggable builds; otherwise the
        // user found through the map is returned.
        if (AppBootstrap.appRuntime.debuggable)
            throw new IllegalStateException("状态不对");
        return user;
    }

    public void removeUserById(String id) {
        if (userMap.get(id) != null)
            removeUser(id);
        userMap.remove(id);
    }

    /**
     * Only the three references are swapped, so the two queues trade contents in constant time.
     */
    public void swapContents(OnlineUserQueue queue) {
        LinkedList<String> tempIds = userIds;
        userIds = queue.userIds;
        queue.userIds = tempIds;

        LinkedList<SGalmeTecUser> tempUsers = users;
        users = queue.users;
        queue.users = tempUsers;

        Map<String, SGalmeTecUser> tempMap = userMap;
        userMap = queue.userMap;
        queue.userMap = tempMap;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (String id : userIds) {
            builder.append("<");
            builder.append(id);
            if (userMap.get(id) != null) {
                builder.append(",");
                builder.append(NickNameDisplay.getName(userMap.get(id)));
            }
            builder.append(">\n");
        }
        builder.append("]");
        return builder.toString();
    }

    public boolean containsUser(String txImUserId) {
        return userMap.get(txImUserId) != null;
    }

    public SGalmeTecUser getFirstUser() {
        // getFirst and getLast throw NoSuchElementException on an empty queue.
        return userMap.get(userIds.getFirst());
    }

    public SGalmeTecUser getUserById(String id) {
        return userMap.get(id);
    }

    public List<String> getUserIds() {
        // Returns the internal list itself, so changes made through it skip the map.
        return userIds;
    }

    public SGalmeTecUser getLastUser() {
        return userMap.get(userIds.getLast());
    }

    public List<SGalmeTecUser> getUsers() {
        return users;
    }

    public int size() {
        return userMap.size();
    }

    public boolean isEmpty() {
        return userIds.isEmpty();
    }
}

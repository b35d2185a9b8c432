package com.quanevan.tyty.common.app;

import com.quanevan.service.user.model.SUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's friends, as the friend list last loaded them page by page: the user
 * screens ask it whether someone is a friend already.
 */
public class FriendCache {

    private final Map<String, SUser> friends = new HashMap<>();

    public synchronized void clear() {
        friends.clear();
    }

    /** Adds a loaded page of friends. */
    public synchronized void store(List<SUser> users) {
        if (users == null) {
            return;
        }
        for (SUser user : users) {
            if (user != null && user.userId != null) {
                friends.put(user.userId, user);
            }
        }
    }

    public synchronized boolean isFriend(String userId) {
        return userId != null && friends.containsKey(userId);
    }
}

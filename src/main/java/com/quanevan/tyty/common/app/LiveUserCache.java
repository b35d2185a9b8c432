package com.quanevan.tyty.common.app;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SGalmeTecUser;

import java.util.HashMap;
import java.util.Map;

import callback.ValueCallback2;

/**
 * The users of each live room, as the server describes them (hand, speaking, drawing rights): a
 * user is asked for once (Lecture/LiveUser) and kept until removed or the room is cleared.
 */
public class LiveUserCache {

    private final Map<String, Map<String, SGalmeTecUser>> rooms = new HashMap<>();

    private synchronized Map<String, SGalmeTecUser> room(String roomId) {
        Map<String, SGalmeTecUser> users = rooms.get(roomId);
        if (users == null) {
            users = new HashMap<>();
            rooms.put(roomId, users);
        }
        return users;
    }

    /**
     * Gives the room's user from the cache, else asks the server; the callback gets null when the
     * user can't be had.
     */
    public void fetchUser(String roomId, String userId, ValueCallback2<SGalmeTecUser> callback) {
        SGalmeTecUser cached;
        synchronized (this) {
            cached = room(roomId).get(userId);
        }
        if (cached != null) {
            callback.onValue(cached);
            return;
        }
        ServiceRegistry.ticketService.getLiveUser(roomId, userId, (response, e) -> {
            SGalmeTecUser user = e == null && response != null && response.isSucess() ? response.galmeTecUser : null;
            if (user != null) {
                synchronized (LiveUserCache.this) {
                    room(roomId).put(userId, user);
                }
            }
            callback.onValue(user);
        });
    }

    public synchronized void removeUser(String roomId, String userId) {
        Map<String, SGalmeTecUser> users = rooms.get(roomId);
        if (users != null) {
            users.remove(userId);
        }
    }

    public synchronized void clearRoom(String roomId) {
        rooms.remove(roomId);
    }
}

/*
 * In-memory cache of users with an online flag, filled from lists, single puts and service
 * lookups. Ordinary users live in CachedUser entries shared by two HashMaps, one keyed by user id
 * and one by chat username, so an entry updated through putUser is seen through both. Live-room
 * users are kept apart in a per-room map keyed by their live-chat id, and only the room methods
 * and clear touch them. Lookups answer from the cache at once when they can. Otherwise they ask a
 * service, cache a successful reply and pass null to the callback on failure.
 */
package social.cache;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.course.LiveUserResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;

import callback.ValueCallback2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCache {

    private Map<String, CachedUser> userIdMap = new HashMap<>();
    private Map<String, CachedUser> hxUsernameMap = new HashMap<>();
    private Map<String, Map<String, CachedUser>> galmeTecUsers = new HashMap<>();
    /**
     * putUser swaps the user inside an existing entry, so the online flag survives a refresh.
     * Live-room entries store SGalmeTecUser here, so that type must be assignable to SUser.
     */
    private class CachedUser {
        public CachedUser(SUser user, boolean online) {
            this.user = user;
            this.online = online;
        }

        SUser user;
        boolean online;
    }

    /**
     * Stores or refreshes the user first, then sets the flag on the shared entry, so both the id
     * lookup and the chat-name lookup report the user online.
     */
    public void markOnline(SUser user) {
        CachedUser cachedUser = this.putUser(user);
        cachedUser.online = true;
    }
    /**
     * A null list is ignored here, while putAllUsers throws NullPointerException on one.
     */
    public void markAllOnline(List<SUser> users) {
        if (users != null) {
            for (SUser user : users) {
                this.markOnline(user);
            }
        }
    }
    public void putAllUsers(List<SUser> users) {
        for (SUser user : users) {
            this.putUser(user);
        }
    }

    /**
     * Reads the cache only and returns null for an unknown name without asking the server.
     */
    public SUser getUserByHxUsername(String hxUsername){
        CachedUser u=hxUsernameMap.get(hxUsername);
        return u!=null?u.user:null;
    }
    /**
     * A null name means the signed-in user's own chat name from the session. On a hit the listener
     * runs before this method returns. On a miss it runs from the service reply, with the fetched
     * user or null.
     */
    public void getUser(String hxUsername, ValueCallback2<SUser> listener) {
        if(hxUsername ==null) hxUsername = AppGlobals.userSession.profile.hxUsername;
        CachedUser cacheUser = this.hxUsernameMap.get(hxUsername);
        if (cacheUser != null) {
            //缓存中存在该用户
            listener.onValue(cacheUser.user);
        } else {
            //缓存中没有, 请求服务器
            ServiceRegistry.userService.getUserByHxUsername(hxUsername, new ResponseCallback<GetUserResponse>() {
                @Override
                public void onResult(GetUserResponse getUserResponse, Exception e) {
                    // Success needs both no exception and a reply marked successful; only then is
                    // the user cached and passed on.
                    boolean success = e == null && getUserResponse.isSucess();
                    if (success) {
                        UserCache.this.refreshUser(getUserResponse.user);
                        listener.onValue(getUserResponse.user);
                    } else {
                        listener.onValue(null);
                    }
                }
            });
        }
    }

    /**
     * Looks up the room map by txGroupId, then the entry by txId. A hit is converted to a light
     * user; if conversion throws, the error is logged and the callback gets null with no server
     * retry.
     */
    public void getGalmeTecUser(final String txGroupId,final String txId, final ValueCallback2<SGalmeTecUser> callback) {
        Map<String, CachedUser> onlineUserMap = this.galmeTecUsers.get(txGroupId);
        if (onlineUserMap != null) {
            CachedUser onlineUser = onlineUserMap.get(txId);
            if (onlineUser != null) {
                SGalmeTecUser lightUser;
                try {
                    //缓存中存在该用户
                    lightUser = SGalmeTecUser.transformToLightOnlineUser(onlineUser.user);
                }catch (Exception e){
                    LSLogUtils.dAli("获取TX用户信息失败, message: %s, %s", e.getCause(), e.getMessage());
                    lightUser = null;
                }
                callback.onValue(lightUser);
                return;
            }
        }
        //缓存中没有, 请求服务器
        ServiceRegistry.ticketService.getLiveUser(txGroupId, txId, new ResponseCallback<LiveUserResponse>() {
            @Override
            public void onResult(LiveUserResponse liveUserResponse, Exception e) {
                boolean success = e == null && liveUserResponse.isSucess();
                if (success) {
                    // The entry is keyed by galmeTecUser.txImUserId, so later lookups hit only
                    // if that equals txId.
                    UserCache.this.putGalmeTecUser(txGroupId, liveUserResponse.galmeTecUser);
                    callback.onValue(liveUserResponse.galmeTecUser);
                } else {
                    callback.onValue(null);
                }
            }
        });
    }
    //fetch user from the cache, or from the server when forced or not cached
    public void fetchUser(String userId, boolean forceApi, final ValueCallback2<SUser> callback) {
        CachedUser cacheUser = null;
        // A null or empty id falls back to the signed-in user's id. forceApi skips only the cache
        // read; the fetched user is still stored, so later calls without forceApi hit the cache.
        if(userId ==null || userId.isEmpty())  userId = AppGlobals.userSession.profile.userId;
        if(!forceApi) {
            cacheUser = this.userIdMap.get(userId);
        }
        if (cacheUser != null) {
            //缓存中存在该用户
            callback.onValue(cacheUser.user);
        } else {
            //缓存中没有, 请求服务器
            ServiceRegistry.userService.getUserInfo(userId, new ResponseCallback<UserInfoResponse>() {
                @Override
                public void onResult(UserInfoResponse userInfoResponse, Exception e) {
                    boolean success = e == null && userInfoResponse.isSucess();
                    if (success) {
                        UserCache.this.refreshUser(userInfoResponse.user);
                        callback.onValue(userInfoResponse.user);
                    } else {
                        callback.onValue(null);
                    }
                }
            });
        }
    }

    /**
     * An unknown id reports offline, and only ordinary users are checked, not live-room entries.
     */
    public boolean isOnline(String userId) {
        CachedUser user = userIdMap.get(userId);
        return user != null ? user.online : false;
    }
    public boolean isOnlineByHxUsername(String hxUsername) {
        CachedUser user = hxUsernameMap.get(hxUsername);
        return user != null ? user.online : false;
    }

    /** 用户离开教室 */
    public void removeGalmeTecUser(String txRoomId, String txId) {
        // An unknown room or absent user is a no-op, and the room's map stays even once emptied.
        Map<String, CachedUser> liveUserMap = this.galmeTecUsers.get(txRoomId);
        if (liveUserMap != null) {
            liveUserMap.remove(txId);
        }
    }

    /** 保存教室中的用户信息 */
    public CachedUser putGalmeTecUser(String txRoomId, SGalmeTecUser liveUser) {
        // Creates the room's map on first use. A new entry starts offline; an existing one keeps
        // its flag and only takes the new user object.
        Map<String, CachedUser> liveUserMap = this.galmeTecUsers.get(txRoomId);
        if (liveUserMap == null) {
            liveUserMap = new HashMap<>();
            galmeTecUsers.put(txRoomId, liveUserMap);
        }
        CachedUser cacheUser = liveUserMap.get(liveUser.txImUserId);
        if (cacheUser == null) {
            cacheUser = new CachedUser(liveUser, false);
            liveUserMap.put(liveUser.txImUserId, cacheUser);
        } else {
            cacheUser.user = liveUser;
        }
        return cacheUser;
    }

    /** 保存普通用户 */
    public CachedUser putUser(SUser user) {
        // The user id decides whether an entry is new. Only a new entry is added to the chat-name
        // map, so a later hxUsername on the same id leaves the entry under its first name.
        CachedUser cachedUser = userIdMap.get(user.userId);
        if (cachedUser == null) {
            cachedUser = new CachedUser(user, false);
            userIdMap.put(user.userId, cachedUser);
            hxUsernameMap.put(user.hxUsername, cachedUser);
        } else {
            cachedUser.user = user;
        }
        return cachedUser;
    }

    /**
     * Forgets a user kept by putUser, under both of its keys; live-room users stay. A user the
     * chat no longer knows is then no contact (see isContact).
     */
    public void remove(SUser user) {
        userIdMap.remove(user.userId);
        hxUsernameMap.remove(user.hxUsername);
    }

    public void clearOnlineFlags() {
        // Entries are shared with hxUsernameMap, so this resets both views; live-room entries keep
        // their flags.
        for (CachedUser user : userIdMap.values()) {
            user.online = false;
        }
    }

    /**
     * Forgets every cached user, live-room users included.
     */
    public void clear() {
        userIdMap.clear();
        hxUsernameMap.clear();
        galmeTecUsers.clear();
    }

    public void refreshUser(SUser user) {
        putUser(user);
    }
    public void removeLiveRoom(String txRoomId) {
        galmeTecUsers.remove(txRoomId);
    }

    // The names the cache's callers use for the calls above.

    public void update(List<SUser> users) {
        putAllUsers(users);
    }

    public void updateUsers(List<SUser> users) {
        putAllUsers(users);
    }

    public void putUsers(List<SUser> users) {
        putAllUsers(users);
    }

    public void cacheUsers(List<SUser> users) {
        putAllUsers(users);
    }

    public void addUsers(List<SUser> users) {
        putAllUsers(users);
    }

    /**
     * Stored like any other user, so isContact becomes true for it.
     */
    public void addFriend(SUser user) {
        putUser(user);
    }

    public SUser getCachedUser(String hxUsername) {
        return getUserByHxUsername(hxUsername);
    }

    /** Whether the chat user is one of the cached users. */
    public boolean isContact(String hxUsername) {
        return getUserByHxUsername(hxUsername) != null;
    }

    /**
     * Unlike getUser(String, ValueCallback2), which looks up by chat username, this overload takes
     * a user id and forceApi and goes through fetchUser.
     */
    public void getUser(String userId, boolean forceApi, ValueCallback2<SUser> callback) {
        fetchUser(userId, forceApi, callback);
    }

    public void loadUser(String userId, boolean forceApi, ValueCallback2<SUser> callback) {
        fetchUser(userId, forceApi, callback);
    }
}

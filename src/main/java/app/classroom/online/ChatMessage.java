package app.classroom.online;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;

import callback.BooleanFinishListener;

import java.util.List;

import ui.paging.CellRenderer;

import app.session.ListCallback;

/**
 * Member-list source for a live classroom, keyed by user id. The presenter hands it the list view
 * and row renderer through bindList and is told of changes through UserStateCallback.
 */
public interface ChatMessage {
    default void setSearchKey(String key) {
    }

    default void setGroupName(String group) {
    }

    default boolean isBanned(String userId) {
        return isUnknownUser(userId);
    }

    default boolean hasAssistant() {
        return isAssistantOnStage();
    }

    default void notifyChanged() {
        notifyDataChanged();
    }

    default void removeMember(String userId) {
        onUserLeave(userId);
    }

    default boolean isMemberMuted(String userId) {
        return isSpeakerSelected(userId);
    }

    default boolean isSpeakerEnabled() {
        return hasSelectedSpeaker();
    }

    default void setMuted(String userId, boolean muted) {
    }

    default void setSpeakerListener(SpeakerListener listener) {
        setUserCallback(listener);
    }

    default void updateHand(String userId, boolean up, boolean state) {
        setDrawPermission(userId, up, state);
    }

    default void requestMute(String userId, BooleanFinishListener callback) {
        onUserEnter(userId, callback);
    }

    default void clearSelection() {
        releaseAndRefresh();
    }

    default void bindList(BaseActivity activity, CellRenderer<SGalmeTecUser> renderer, PullToRefreshListView listView, BooleanFinishListener callback) {
        attachView(activity, renderer, listView, callback);
    }

    default void updateStatus(boolean hand, boolean mic, String userId) {
        setConfig(hand, mic, userId);
    }

    default void kickUser(String userId) {
        moveToDownHand(userId);
    }

    default SGalmeTecUser getSelectedUser() {
        return getFirstSpeaker();
    }

    default void setUserStateCallback(UserStateCallback callback) {
        setStageListener(callback);
    }

    default void selectUser(SGalmeTecUser user) {
    }

    default boolean hasVideoSeat() {
        return isTeacherOnStage();
    }

    void loadPage(int page, int nextpage, ListCallback<SGalmeTecUser> listCallback);

    default void setUserName(String id) {
        setAssistantId(id);
    }

    void refresh();

    default void removeSpeaker(String userId) {
    }

    default void setSpeaking(String userId, boolean speaking) {
        onSpeakChanged(userId, speaking);
    }

    default List<SGalmeTecUser> getUsers() {
        return getUserList();
    }

    default SGalmeTecUser findUser(String userId) {
        return getUserById(userId);
    }

    default void setHandUp(String userId, boolean up) {
        setSpeakPermission(userId, up);
    }

    default SGalmeTecUser getCurrentUser() {
        return getSelfUser();
    }

    /**
     * Empties the list's own queues (LiveRoomUserManager); a list that keeps none does nothing.
     */
    default void clearAll() {
    }

    // The two member lists, LiveRoomUserManager and RoomOnlineUserControllerImpl, each implement
    // these under their own names. Each pair below points at the other name, so a caller may use
    // either name on either list; every list implements one name of each pair.

    void refreshPage();

    SGalmeTecUser getSelfUser();

    SGalmeTecUser getUserById(String userId);

    void clearRoomCache();

    void setAssistantId(String assistantId);

    void setDrawPermission(String userId, boolean enable, boolean updateAuthorized);

    default SGalmeTecUser v(String userId) {
        return getUserById(userId);
    }

    default void loadPageFromServer(int startPos, int endPos, ListCallback<SGalmeTecUser> callback) {
        loadPage(startPos, endPos, callback);
    }

    default void notifyDataChanged() {
        refreshPage();
    }

    default void attachView(BaseActivity activity, CellRenderer<SGalmeTecUser> renderer, PullToRefreshListView listView, BooleanFinishListener callback) {
        bindListView(activity, renderer, listView, callback);
    }

    default void bindListView(BaseActivity activity, CellRenderer<SGalmeTecUser> renderer, PullToRefreshListView listView, BooleanFinishListener callback) {
        attachView(activity, renderer, listView, callback);
    }

    default void setStageListener(UserStateCallback callback) {
        setCallback(callback);
    }

    default void setCallback(UserStateCallback callback) {
        setStageListener(callback);
    }

    default void setUserCallback(SpeakerListener listener) {
        setSpeakerListener(listener);
    }

    default List<SGalmeTecUser> getUserList() {
        return getUsers();
    }

    default SGalmeTecUser getFirstSpeaker() {
        return getSelectedUser();
    }

    default boolean isAssistantOnStage() {
        return isAssistantPresent();
    }

    default boolean isAssistantPresent() {
        return isAssistantOnStage();
    }

    default boolean isTeacherOnStage() {
        return isTeacherPresent();
    }

    default boolean isTeacherPresent() {
        return isTeacherOnStage();
    }

    default boolean hasSelectedSpeaker() {
        return hasSpeakers();
    }

    default boolean hasSpeakers() {
        return hasSelectedSpeaker();
    }

    default boolean isSpeakerSelected(String userId) {
        return isSpeakingUser(userId);
    }

    default boolean isSpeakingUser(String userId) {
        return isSpeakerSelected(userId);
    }

    default boolean isUnknownUser(String userId) {
        return isUserOffline(userId);
    }

    default boolean isUserOffline(String userId) {
        return isUnknownUser(userId);
    }

    default void setConfig(boolean reloadPending, boolean allowAllSpeak, String channelId) {
        configureRoom(reloadPending, allowAllSpeak, channelId);
    }

    default void configureRoom(boolean fullPager, boolean hasSpeak, String teacherId) {
        setConfig(fullPager, hasSpeak, teacherId);
    }

    default void onUserEnter(String userId, BooleanFinishListener callback) {
        onUserJoin(userId, callback);
    }

    default void onUserJoin(String userId, BooleanFinishListener callback) {
        onUserEnter(userId, callback);
    }

    default void onUserLeave(String userId) {
        onUserOffline(userId);
    }

    default void onUserOffline(String userId) {
        onUserLeave(userId);
    }

    default void moveToDownHand(String userId) {
        lowerHand(userId);
    }

    default void lowerHand(String userId) {
        moveToDownHand(userId);
    }

    default void lowerHand(SGalmeTecUser user) {
        removeSpeakerUser(user);
    }

    default void removeSpeakerUser(SGalmeTecUser user) {
        lowerHand(user);
    }

    default void raiseHandFor(String userId) {
        raiseHand(userId);
    }

    default void raiseHand(String userId) {
        raiseHandFor(userId);
    }

    default void addFlower(String userId) {
        addFlowerToUser(userId);
    }

    default void addFlowerToUser(String userId) {
        addFlower(userId);
    }

    default void onSpeakerSelected(String userId) {
        setSpeakingById(userId);
    }

    default void setSpeakingById(String userId) {
        onSpeakerSelected(userId);
    }

    default void releaseAndRefresh() {
        clearSpeakingToHandUp();
    }

    default void clearSpeakingToHandUp() {
        releaseAndRefresh();
    }

    default void onSpeakChanged(String userId, boolean hasSpeak) {
        onSpeakStateChanged(userId, hasSpeak);
    }

    default void onSpeakStateChanged(String userId, boolean hasSpeak) {
        onSpeakChanged(userId, hasSpeak);
    }

    /**
     * Speak permission of one user, or of everyone but the assistant for a null id.
     */
    default void setSpeakPermission(String userId, boolean enable) {
        setUserHasSpeak(userId, enable);
    }

    default void setUserHasSpeak(String userId, boolean hasSpeak) {
        setSpeakPermission(userId, hasSpeak);
    }

    default void updateSpeak(String userId, boolean enable) {
        setSpeakPermission(userId, enable);
    }

    default void setSpeakStatus(String userId, boolean allow) {
        setSpeakPermission(userId, allow);
    }

    default boolean isOnMic(String userId) {
        return isSpeakingUser(userId);
    }

    default boolean isUserUnavailable(String userId) {
        return isUserOffline(userId);
    }

    default void showHandUser(String userId) {
        raiseHand(userId);
    }

    default void lowerAllHands() {
        lowerHandsExceptSpeaker();
    }

    default void lowerHandsExceptSpeaker() {
        lowerAllHands();
    }

    /**
     * One user's hand up or down; with a null id the room-wide hand permission changed, and a ban
     * lowers every raised hand.
     */
    default void setHandStatus(String userId, boolean up) {
        if (userId == null) {
            if (!up) {
                lowerAllHands();
            }
        } else if (up) {
            raiseHand(userId);
        } else {
            lowerHand(userId);
        }
    }

    default void updateHandUp(String userId, boolean up) {
        setHandStatus(userId, up);
    }

    default void updateHand(String userId, boolean up) {
        setHandStatus(userId, up);
    }

    /**
     * Only LiveRoomUserManager follows the current speaker through this; the other list does
     * nothing here.
     */
    default void setCurrentSpeaker(String userId, boolean haveChat) {
    }

    public interface UserStateCallback {
        /**
         * count is the raw online count and max the capacity. The presenter subtracts one seat
         * each for a video seat and an assistant before showing count.
         */
        void onCountChanged(int count, int max);

        /**
         * When state is true the presenter only records the user as selected. When false it
         * rebinds its header and stores the user as the last one.
         */
        void onUserStateChanged(SGalmeTecUser user, boolean state);

        void onIndexChanged(int index);

        void onUserUpdated(SGalmeTecUser user);

        // The names the member lists call; each is one of the four above.

        default void onOnlineCountChanged(int count, int max) {
            onCountChanged(count, max);
        }

        default void onStageUserChanged(SGalmeTecUser user, boolean state) {
            onUserStateChanged(user, state);
        }

        default void onHandUpCountChanged(int index) {
            onIndexChanged(index);
        }

        default void onAssistantChanged(SGalmeTecUser user) {
            onUserUpdated(user);
        }

        /**
         * The teacher or the assistant came or went; only the assistant has a row to refresh.
         */
        default void onPresenceChanged(SGalmeTecUser user, boolean isTeacher) {
            if (!isTeacher) {
                onUserUpdated(user);
            }
        }
    }

    public interface SpeakerListener {
        void onSpeakerChanged(SGalmeTecUser user, List<SGalmeTecUser> users);

        default void onSpeakersLoaded(SGalmeTecUser user, List<SGalmeTecUser> users) {
            onSpeakerChanged(user, users);
        }
    }
}

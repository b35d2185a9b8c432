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
    // Neither member list filters by a search key or a group name, selects a single user or keeps
    // a second speaker list: these do nothing unless a list gives them a body.
    default void setSearchKey(String key) {
    }

    default void setGroupName(String group) {
    }

    boolean isUserOffline(String userId);

    boolean hasAssistant();

    void notifyChanged();

    void onUserOffline(String userId);

    boolean isOnMic(String userId);

    boolean hasSelectedSpeaker();

    void setMuted(String userId, boolean muted);

    void setSpeakerListener(SpeakerListener listener);

    void setDrawPermission(String userId, boolean enable, boolean updateAuthorized);

    void onUserJoin(String userId, BooleanFinishListener callback);

    void releaseAndRefresh();

    void bindList(BaseActivity activity, CellRenderer<SGalmeTecUser> renderer, PullToRefreshListView listView, BooleanFinishListener callback);

    void updateStatus(boolean hand, boolean mic, String userId);

    void moveToDownHand(String userId);

    SGalmeTecUser getSelectedUser();

    void setUserStateCallback(UserStateCallback callback);

    default void selectUser(SGalmeTecUser user) {
    }

    boolean hasVideoSeat();

    void loadPage(int page, int nextpage, ListCallback<SGalmeTecUser> listCallback);

    void setUserName(String id);

    void refresh();

    default void removeSpeaker(String userId) {
    }

    void setSpeaking(String userId, boolean speaking);

    List<SGalmeTecUser> getUsers();

    SGalmeTecUser getUserById(String userId);

    void setSpeakStatus(String userId, boolean allow);

    SGalmeTecUser getSelfUser();

    default void clearAll() {
    }

    // Called by the presenters; both member lists implement them.

    void clearRoomCache();

    void loadPageFromServer(int startPos, int endPos, ListCallback<SGalmeTecUser> callback);

    void lowerHand(SGalmeTecUser user);

    void raiseHand(String userId);

    void addFlower(String userId);

    void onSpeakerSelected(String userId);

    void lowerAllHands();

    /**
     * A null userId with up false lowers every hand; a null userId with up true does nothing.
     */
    default void setHandStatus(String userId, boolean up) {
        if (userId == null) {
            if (!up) {
                lowerAllHands();
            }
        } else if (up) {
            raiseHand(userId);
        } else {
            moveToDownHand(userId);
        }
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
    }

    public interface SpeakerListener {
        void onSpeakerChanged(SGalmeTecUser user, List<SGalmeTecUser> users);
    }
}

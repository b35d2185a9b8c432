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
    void setSearchKey(String key);

    void setGroupName(String group);

    boolean isBanned(String userId);

    boolean hasAssistant();

    void notifyChanged();

    void removeMember(String userId);

    boolean isMemberMuted(String userId);

    boolean isSpeakerEnabled();

    void setMuted(String userId, boolean muted);

    void setSpeakerListener(SpeakerListener listener);

    void updateHand(String userId, boolean up, boolean state);

    void requestMute(String userId, BooleanFinishListener callback);

    void clearSelection();

    void bindList(BaseActivity activity, CellRenderer<SGalmeTecUser> renderer, PullToRefreshListView listView, BooleanFinishListener callback);

    void updateStatus(boolean hand, boolean mic, String userId);

    void kickUser(String userId);

    SGalmeTecUser getSelectedUser();

    void setUserStateCallback(UserStateCallback callback);

    void selectUser(SGalmeTecUser user);

    boolean hasVideoSeat();

    void loadPage(int page, int nextpage, ListCallback<SGalmeTecUser> listCallback);

    void setUserName(String id);

    void refresh();

    void removeSpeaker(String userId);

    void setSpeaking(String userId, boolean speaking);

    List<SGalmeTecUser> getUsers();

    SGalmeTecUser findUser(String userId);

    void setHandUp(String userId, boolean up);

    SGalmeTecUser getCurrentUser();

    void clearAll();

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

package com.quanevan.tyty.inst.ui.live.controller;

import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.tyty.inst.ui.live.ui.o2m.Live1VMoreTopView;
import com.quanevan.tyty.inst.ui.live.ui.o2m.TopViewItem;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.classroom.online.ChatMessage;
import app.live.OnlineUserQueue;
import app.live.o2m.LiveMicView;
import app.live.room.LiveRoomState;
import app.trtc.SuccessCallback;
import live.stream.LiveStreamManager;

/**
 * The users' tiles along the top of a one-to-many live room: one TopViewItem a user, in the
 * order of the queue (the teacher first). A tile's video (its LiveViewWrapper) may be lent to the
 * stage and comes back with addToTopList; while it is away the tile shows its placeholder. Users
 * past the top view's slots wait in the queue without a tile shown.
 */
public class LiveCarouselHelper {

    /** How the top view lays its tiles out. */
    public enum eLayoutMode {
        GridLayout, GridSpeakLayout, FlexLayout, LinearLayout
    }

    /** Taps on a tile, for the screens that act on a single tap or a long press. */
    public interface UserClickListener {
        void onUserClick(TopViewItem item, SGalmeTecUser user);

        void onUserLongClick(TopViewItem item, SGalmeTecUser user);
    }

    /** Tile events; a screen overrides those it follows. */
    public interface ItemListener {
        /** A long press on a tile. */
        default void onItemHighlighted(TopViewItem item, SGalmeTecUser user) {
        }

        /** A tap on a tile. */
        default void onItemSelected(TopViewItem item, SGalmeTecUser user) {
        }
    }

    /** Tile events of the teacher's screen, which also follows the tiles coming and going. */
    public interface CarouselItemListener extends ItemListener {
        void onUserAdded(SGalmeTecUser user, TopViewItem item, int index);

        void onUserUpdated(SGalmeTecUser user, TopViewItem item, int index, SuccessCallback callback);
    }

    private final BaseActivity activity;
    private final Live1VMoreTopView topView;
    private final LiveRoomState session;

    /** The users with a tile, in display order. */
    public final OnlineUserQueue userList = new OnlineUserQueue();
    private final Map<String, TopViewItem> items = new LinkedHashMap<>();
    private final Set<String> leftUsers = new HashSet<>();

    private ViewGroup outsideContainer;
    private String outsideUserId;
    private ItemListener itemListener;
    private UserClickListener userClickListener;
    private ChatMessage manager;
    private LiveStreamManager streams;
    private LiveMicView micView;

    public LiveCarouselHelper(BaseActivity activity, Live1VMoreTopView topView, LiveRoomState session) {
        this.activity = activity;
        this.topView = topView;
        this.session = session;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    public void setUserClickListener(UserClickListener listener) {
        userClickListener = listener;
    }

    /** The member list the tiles read the users' state from. */
    public void setManager(ChatMessage manager) {
        this.manager = manager;
    }

    /** The streams: the tiles show whether each user's video is there and whether the mic is. */
    public void setWhiteboard(LiveStreamManager streams) {
        this.streams = streams;
        for (TopViewItem item : items.values()) {
            item.setLiveStatus(streams);
        }
    }

    public void bindMicView(LiveMicView micView) {
        this.micView = micView;
    }

    /** The tile of userId goes into container instead of the top view (two-person layout). */
    public void attachOutsideContainer(ViewGroup container, String userId) {
        outsideContainer = container;
        outsideUserId = userId;
    }

    // ------------------------------------------------------------------ users

    /**
     * Gives the user a tile at the end of the queue, or returns the tile the user has.
     */
    public TopViewItem addUser(SGalmeTecUser user) {
        TopViewItem item = items.get(user.txImUserId);
        if (item != null) {
            return item;
        }
        userList.addUserToBack(user);
        return showItem(user, userList.size() - 1);
    }

    /**
     * Puts the user right after the teacher (or first without one), then tells callback the user's
     * id once the tile is there.
     */
    public void insertUser(SGalmeTecUser user, SGalmeTecUser teacher, SuccessCallback callback) {
        if (containsUser(user.txImUserId)) {
            return;
        }
        List<SGalmeTecUser> users = new ArrayList<>(userList.getUsers());
        int index = teacher != null && userList.containsUser(teacher.txImUserId) ? indexOf(users, teacher.txImUserId) + 1 : 0;
        users.add(index, user);
        userList.swapContents(OnlineUserQueue.fromList(users));
        TopViewItem item = showItem(user, index);
        if (itemListener instanceof CarouselItemListener) {
            ((CarouselItemListener) itemListener).onUserUpdated(user, item, index, callback);
        }
        if (callback != null) {
            callback.onSuccess(user.txImUserId);
        }
    }

    private static int indexOf(List<SGalmeTecUser> users, String userId) {
        for (int i = 0; i < users.size(); i++) {
            if (userId.equals(users.get(i).txImUserId)) {
                return i;
            }
        }
        return -1;
    }

    private TopViewItem showItem(SGalmeTecUser user, int index) {
        TopViewItem item = new TopViewItem(activity);
        item.setUser(user);
        item.setShareData(session);
        if (streams != null) {
            item.setLiveStatus(streams);
        }
        item.setOnClickListener(v -> onItemClick(item, user));
        item.setOnLongClickListener(v -> {
            onItemLongClick(item, user);
            return true;
        });
        items.put(user.txImUserId, item);
        if (outsideContainer != null && user.txImUserId.equals(outsideUserId)) {
            outsideContainer.addView(item);
        } else {
            topView.addView(item, Math.min(index, topView.getChildCount()));
        }
        if (itemListener instanceof CarouselItemListener) {
            ((CarouselItemListener) itemListener).onUserAdded(user, item, index);
        }
        return item;
    }

    private void onItemClick(TopViewItem item, SGalmeTecUser user) {
        if (userClickListener != null) {
            userClickListener.onUserClick(item, user);
        }
        if (itemListener != null) {
            itemListener.onItemSelected(item, user);
        }
    }

    private void onItemLongClick(TopViewItem item, SGalmeTecUser user) {
        if (userClickListener != null) {
            userClickListener.onUserLongClick(item, user);
        }
        if (itemListener != null) {
            itemListener.onItemHighlighted(item, user);
        }
    }

    /** Takes the user's tile away. */
    public void removeUser(SGalmeTecUser user) {
        TopViewItem item = items.remove(user.txImUserId);
        userList.removeUserById(user.txImUserId);
        leftUsers.remove(user.txImUserId);
        if (item != null) {
            item.removeUser(user);
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
        }
    }

    public boolean containsUser(String userId) {
        return userList.containsUser(userId);
    }

    /** Whether the user is queued past the tiles the top view shows. */
    public boolean isWaiting(String userId) {
        return containsUser(userId) && !items.containsKey(userId);
    }

    /** Whether the user is in the room (not marked as left). */
    public boolean isUserOnline(String userId) {
        return containsUser(userId) && !leftUsers.contains(userId);
    }

    /** The user left the room: the tile stays, greyed. */
    public void markLeave(SGalmeTecUser user) {
        leftUsers.add(user.txImUserId);
        TopViewItem item = items.get(user.txImUserId);
        if (item != null) {
            item.setUserLeave(true);
        }
    }

    /** The user left while on stage: the video comes back to the tile, which is greyed. */
    public void markPlatformLeave(SGalmeTecUser user) {
        TopViewItem item = items.get(user.txImUserId);
        if (item != null && !hasTopWrapper(user.txImUserId)) {
            addToTopList(item.liveView);
        }
        markLeave(user);
    }

    public OnlineUserQueue getQueue() {
        return userList;
    }

    public TopViewItem getItem(String userId) {
        return userId == null ? null : items.get(userId);
    }

    /** The user's video wherever it is (tile or stage). */
    public LiveViewWrapper findWrapper(String userId) {
        TopViewItem item = getItem(userId);
        return item != null ? item.liveView : null;
    }

    /** The user's video when it sits in its tile. */
    public LiveViewWrapper getTopWrapper(String userId) {
        return hasTopWrapper(userId) ? items.get(userId).liveView : null;
    }

    public boolean hasTopWrapper(String userId) {
        TopViewItem item = getItem(userId);
        return item != null && item.liveView.getParent() == item.itemContainer;
    }

    /** Lends the user's video to the stage; keepSlot leaves the tile's placeholder showing. */
    public void removeFromTopList(String userId, boolean keepSlot) {
        TopViewItem item = getItem(userId);
        if (item == null || !hasTopWrapper(userId)) {
            return;
        }
        item.removeFromContainer();
        item.placeholderView.setVisibility(keepSlot ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** The video comes back from the stage to its user's tile. */
    public void addToTopList(LiveViewWrapper wrapper) {
        TopViewItem item = getItem(wrapper.getTxUserId());
        if (item == null) {
            return;
        }
        if (wrapper.getParent() instanceof ViewGroup) {
            ((ViewGroup) wrapper.getParent()).removeView(wrapper);
        }
        item.addToContainer();
        item.placeholderView.setVisibility(android.view.View.GONE);
    }

    // ------------------------------------------------------------------ redraw

    /** Redraws every tile from the member list. */
    public void refresh() {
        for (Map.Entry<String, TopViewItem> entry : items.entrySet()) {
            SGalmeTecUser user = manager != null ? manager.getUserById(entry.getKey()) : null;
            if (user == null) {
                user = userList.getUserById(entry.getKey());
            }
            if (user != null) {
                entry.getValue().updateUserState(user, false);
            }
        }
    }

    /** Binds every tile to its user again, then redraws it. */
    public void refreshAll() {
        for (SGalmeTecUser user : userList.getUsers()) {
            TopViewItem item = items.get(user.txImUserId);
            if (item != null) {
                item.setUser(user);
                item.setUserLeave(leftUsers.contains(user.txImUserId));
                if (micView != null) {
                    item.setMicStatus(micView.isOnMic(user));
                } else if (streams != null) {
                    item.setMicStatus(streams.isAudioOn(user.txImUserId));
                }
            }
        }
        refresh();
    }

    /** The user's stream changed: the tile is redrawn. */
    public void updateStreamId(String userId) {
        SGalmeTecUser user = userList.getUserById(userId);
        TopViewItem item = getItem(userId);
        if (user != null && item != null) {
            item.updateUserState(user, true);
        }
    }

    /** The stage user changed: the tile of that user is redrawn. */
    public void refreshPlatformUser(SGalmeTecUser platformUser) {
        if (platformUser != null) {
            updateStreamId(platformUser.txImUserId);
        }
    }

    /** The users' state changed (hands, mics, flowers); speaker may be null. */
    public void updateUsers(SGalmeTecUser speaker, List<SGalmeTecUser> users) {
        if (users == null) {
            return;
        }
        for (SGalmeTecUser user : users) {
            TopViewItem item = items.get(user.txImUserId);
            if (item != null) {
                item.updateUserState(user, speaker != null && speaker.txImUserId.equals(user.txImUserId));
            }
        }
    }

    /** The screen closes: the tiles go and the listeners are dropped. */
    public void release() {
        itemListener = null;
        userClickListener = null;
        for (TopViewItem item : items.values()) {
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
        }
        items.clear();
        userList.clear();
        leftUsers.clear();
    }
}

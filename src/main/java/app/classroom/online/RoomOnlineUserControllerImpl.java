/*
 * Keeps a classroom's member list for a paged list view. It loads users from the ticket service
 * and files each one into a raised-hand, hand-down or offline queue, next to a master queue of
 * every known user. It tracks who is on stage in speakingUserIds. Join, leave, hand and speaker
 * events move users between these queues. Each event then recounts waiting hands for the
 * UserStateCallback, asks the pager to reload, or resorts the shown items on a single worker
 * thread and posts the result to the main handler. Nothing reaches the screen until bindList
 * creates the pager, because every refresh path returns early while pager is null.
 */
package app.classroom.online;

import android.text.TextUtils;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ListCopyUtils;

import callback.BooleanFinishListener;

import app.live.OnlineUserQueue;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class RoomOnlineUserControllerImpl implements ChatMessage, PagedLoader<SGalmeTecUser> {

    /**
     * Set by updateStatus and enableFullPage, and set back to false inside lowerAllHands.
     */
    private boolean pendingFullRefresh;

    /**
     * While false, a first-page loadPage with users cached refetches everything from the server.
     * refreshPage sets it so the next first page is built from the local queues instead.
     * sendPageToCallback clears it once paging runs past the end.
     */
    private boolean needsReload;

    /**
     * Once true, loadPage serves every page from the local queues. applyOnlineResponse sets it,
     * and so does an unsorted server page that returns no students.
     */
    private boolean dataLoaded;

    /**
     * Optional queue supplied from outside. Only rankUser reads it, to shift the order among
     * raised and lowered hands.
     */
    private OnlineUserQueue priorityUsers;

    /**
     * Every user this controller knows, including users marked offline. Lookups by txImUserId go
     * here, and the category queues hold the same instances.
     */
    private final OnlineUserQueue onlineUsers;

    /**
     * Raised hands and speakers, newest pushes at the front. setSpeaker does not add the teacher
     * or assistant here.
     */
    private final OnlineUserQueue handUpUsers;

    private final OnlineUserQueue downHandUsers;

    private final OnlineUserQueue offlineUsers;

    /**
     * txImUserIds of users on stage. setSpeaker leaves exactly one, but setUserSpeaking and the
     * server-load paths add without clearing.
     */
    private final Set<String> speakingUserIds;

    /**
     * Written only on the main thread by loadPageAsync; sendPageToCallback cuts pages from it.
     */
    private final List<SGalmeTecUser> sortedUsers;

    /**
     * Stays -1 until a server response arrives while a callback is set.
     */
    private int totalCount = -1;


    /**
     * Null until bindList runs.
     */
    private PagedListView<SGalmeTecUser, ListView> pager;

    /**
     * Speak permission given to users who join later. When false, it is also stripped from users
     * loaded from the server.
     */
    private boolean defaultHasSpeak;

    private final String roomId;
    private final String teacherId;

    /**
     * Set through setUserName and null until then, which is why comparisons guard with
     * TextUtils.isEmpty or call equals on the other operand.
     */
    private String assistantId;

    /**
     * Starts from the server's totalOnline plus one each for a present teacher and assistant, then
     * moves by one per join or leave.
     */
    private int onlineCount;

    private SGalmeTecUser teacherUser;

    private SGalmeTecUser assistantUser;

    private UserStateCallback callback;

    /**
     * Maintained by updatePresence and reported by hasVideoSeat.
     */
    private boolean teacherPresent;

    private boolean assistantPresent;


    /**
     * A single worker thread, so sorts queued by notifyChanged and loadPageAsync run one at a
     * time, in submission order.
     */
    private Executor executor;

    private SpeakerListener speakerListener;

    /**
     * Only stores the ids and builds empty queues. The first load happens when bindList calls
     * pager.refresh.
     */
    public RoomOnlineUserControllerImpl(String roomId, String teacherId) {
        this.dataLoaded = false;
        onlineUsers = new OnlineUserQueue();
        speakingUserIds = new HashSet<>();
        handUpUsers = new OnlineUserQueue();
        downHandUsers = new OnlineUserQueue();
        offlineUsers = new OnlineUserQueue();
        executor = Executors.newSingleThreadExecutor();
        sortedUsers = new ArrayList<>();
        this.roomId = roomId;
        this.teacherId = teacherId;
    }

    @Override
    public void setUserStateCallback(UserStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean hasVideoSeat() {
        return teacherPresent;
    }

    /**
     * A null userId changes the default and every known user at once, except the assistant, who
     * always keeps speak permission. A specific id changes only that user, and only if it is
     * known.
     */
    @Override
    public void setSpeakStatus(String userId, boolean hasSpeak) {
        if (userId != null) {
            SGalmeTecUser onlineUser = onlineUsers.getUserById(userId);
            if (onlineUser != null) {
                onlineUser.hasSpeak = hasSpeak;
            }
        } else {
            defaultHasSpeak = hasSpeak;
            for (SGalmeTecUser onlineUser : onlineUsers.getUsers()) {
                if (onlineUser.txImUserId.equals(assistantId)) {
                    onlineUser.hasSpeak = true;
                } else {
                    onlineUser.hasSpeak = hasSpeak;
                }
            }
        }
        notifyChanged();
    }

    /**
     * A null id mutes or unmutes every user in onlineUsers. An unknown id changes nothing but
     * still triggers a resort.
     */
    @Override
    public void setMuted(@Nullable String userId, boolean isMute) {
        if (userId != null) {
            if (onlineUsers.containsUser(userId)) {
                onlineUsers.getUserById(userId).isMute = isMute;
            }
        } else {
            for (SGalmeTecUser onlineUser : onlineUsers.getUsers()) {
                onlineUser.isMute = isMute;
            }
        }
        notifyChanged();
    }

    /**
     * An empty or null id sets drawing for all users and sets drawAuthorized to match. For one
     * user, drawAuthorized follows only when updateAuthorized is true. For example, (id, false,
     * false) turns drawing off but leaves the authorization flag as it was.
     */
    @Override
    public void setDrawPermission(String userId, boolean drawEnable, boolean updateAuthorized) {
        if (TextUtils.isEmpty(userId)) {
            for (SGalmeTecUser onlineUser : onlineUsers.getUsers()) {
                onlineUser.drawEnable = drawEnable;
                onlineUser.drawAuthorized = drawEnable;
            }
        } else if (onlineUsers.containsUser(userId)) {
            SGalmeTecUser slu = onlineUsers.getUserById(userId);
            if (slu != null) {
                slu.drawEnable = drawEnable;
                if (updateAuthorized) {
                    slu.drawAuthorized = drawEnable;
                }
            }
        }
        notifyChanged();
    }

    /**
     * A known user goes on stage at once. An unknown one is fetched from the room cache and, if
     * found, added as a light copy in onSpeakerLoaded. Other speakers are not lowered on this
     * path.
     */
    @Override
    public void onSpeakerSelected(String userId) {
        if (onlineUsers.getUserById(userId) != null) {
            setUserSpeaking(onlineUsers.getUserById(userId));
        } else {
            AppBootstrap.appRuntime.liveUserCache.fetchUser(roomId, userId, this::onSpeakerLoaded);
        }
    }

    /**
     * Unlike onSpeakerSelected, this goes through setSpeaker, which first lowers any current
     * speaker so exactly one remains.
     */
    public synchronized void setSpeakerById(String userId) {
        if (onlineUsers.getUserById(userId) != null) {
            promoteUser(onlineUsers.getUserById(userId));
        } else {
            AppBootstrap.appRuntime.liveUserCache.fetchUser(roomId, userId, this::addLoadedUser);
        }
    }

    /**
     * Always fetches, even for a user already held in onlineUsers.
     */
    public synchronized void setHandDownById(String userId) {
        AppBootstrap.appRuntime.liveUserCache.fetchUser(roomId, userId, this::setHandDown);
    }

    /**
     * Unknown ids are ignored.
     */
    public synchronized void removeSpeakerById(String userId) {
        SGalmeTecUser user = onlineUsers.getUserById(userId);
        if (user != null) {
            lowerHand(user);
        }
    }

    /**
     * Lowers every current speaker, then puts the user on stage at the front of the raised-hand
     * queue and makes its id the only speaking id.
     */
    public synchronized void setSpeaker(SGalmeTecUser user, boolean updatePager) {
        if (hasSelectedSpeaker()) {
            // removing a speaker edits speakingUserIds, so walk a copy
            for (String speakingUserId : new ArrayList<>(speakingUserIds)) {
                SGalmeTecUser speakingUser = onlineUsers.getUserById(speakingUserId);
                if (speakingUser != null) lowerHand(speakingUser);
            }
        }
        user.handType = "speaking";
        // A user still sitting in the offline queue is taken out of it and the event is logged.
        if (offlineUsers.containsUser(user.txImUserId)) {
            offlineUsers.removeUserById(user.txImUserId);
            LSLogUtils.dLive("异常：离线用户上讲台");
        }
        downHandUsers.removeUserById(user.txImUserId);
        // A user already holding a raised hand keeps its place; only newcomers are pushed to the
        // front.
        if (!handUpUsers.containsUser(user.txImUserId)) {
            if (!teacherId.equals(user.txImUserId) && (TextUtils.isEmpty(assistantId) || !assistantId.equals(user.txImUserId))) {
                handUpUsers.addUserToFront(user);
            }
        }

        // Done after the lowerHand calls so that exactly one speaking id remains afterwards.
        speakingUserIds.clear();
        speakingUserIds.add(user.txImUserId);

        refreshHandCount();
        // The assistant is reported to the callback again as present, which also sets
        // assistantPresent.
        if (user.txImUserId.equals(assistantId)) {
            updatePresence(user, false);
        }
        // Passing false lets a caller update the queues and counts without reloading the pager.
        if (updatePager) {
            refreshPage();
        }
    }

    public void promoteUser(SGalmeTecUser user) {
        setSpeaker(user, true);
    }

    /**
     * Returns at once for a user on stage, so lowering a speaker has to go through lowerHand or
     * removeSpeaker instead.
     */
    @Override
    public void moveToDownHand(String userId) {
        if (speakingUserIds.contains(userId))
            return;
        speakingUserIds.remove(userId);
        SGalmeTecUser user = onlineUsers.getUserById(userId);
        // An unknown id only resorts what is shown.
        if (user == null) {
            notifyChanged();
            return;
        }

        user.handType = "down_hand";
        // A raised hand moves to the front of the hand-down queue unless it belongs to the
        // assistant, who stays put. The page reloads either way.
        if (handUpUsers.containsUser(user.txImUserId)) {
            if (assistantUser == null || !assistantUser.userId.equals(user.userId)) {
                handUpUsers.removeUserById(user.txImUserId);
                if (!downHandUsers.containsUser(user.txImUserId)) {
                    downHandUsers.addUserToFront(user);
                }
                refreshHandCount();
            }
            refreshPage();
        } else {
            // For a user not in the raised queue, the assistant only has its state re-sent. Anyone
            // else leaves the offline queue and joins hand-down.
            if (assistantUser != null && assistantUser.userId.equals(user.userId)) {
                assistantUser.handType = "down_hand";
                notifyAssistantChanged();
            } else {
                if (offlineUsers.containsUser(user.txImUserId)) {
                    offlineUsers.removeUserById(user.txImUserId);
                }
                if (!downHandUsers.containsUser(user.txImUserId)) {
                    downHandUsers.addUserToFront(user);
                }
            }
            notifyChanged();
        }
    }

    /**
     * Takes users from the back of the raised queue, skipping speakers and the assistant. The
     * counter limits the loop to the queue's starting size, so it ends even when the last entry is
     * never removed.
     */
    public synchronized void lowerAllHands() {
        int total = handUpUsers.size();
        for (int i = 0; i < total && !handUpUsers.isEmpty(); i++) {
            SGalmeTecUser user = handUpUsers.getLastUser();
            if (user != null && !user.handType.equals("speaking")) {
                if (assistantUser == null || !user.userId.equals(assistantUser.userId)) {
                    user.handType = "down_hand";
                    handUpUsers.removeUserById(user.txImUserId);
                    if (!downHandUsers.containsUser(user.txImUserId)) {
                        downHandUsers.addUserToFront(user);
                    }
                }
            }
            pendingFullRefresh = false;
        }
        refreshHandCount();
        refreshPage();
    }

    /**
     * Changes the ranking, so the shown list is resorted.
     */
    public void setPriorityUsers(OnlineUserQueue priorityUsers) {
        this.priorityUsers = priorityUsers;
        notifyChanged();
    }

    /**
     * Resorts the items the pager currently shows rather than the queues. The list from
     * ListCopyUtils.copyOf is sorted on the worker and handed to pager.setItems on the main
     * thread.
     */
    @Override
    public void notifyChanged() {
        if (pager == null)
            return;

        List<SGalmeTecUser> users = ListCopyUtils.copyOf(pager.getItems());
        executor.execute(() -> postSortedList(users));
    }

    /**
     * Ignored for a user on stage. An unknown user is fetched and added to onlineUsers before
     * setHandUp.
     */
    @Override
    public void raiseHand(String userId) {
        if (speakingUserIds.contains(userId))
            return;
        SGalmeTecUser user = onlineUsers.getUserById(userId);
        if (user == null) {
            AppBootstrap.appRuntime.liveUserCache.fetchUser(roomId, userId, this::handleLoadedHandUp);
        } else {
            setHandUp(user);
        }
    }

    /**
     * Appends the user to the back of the hand-down queue, while moveToDownHand uses the front.
     * The teacher and assistant are not queued at all.
     */
    public synchronized void removeSpeaker(SGalmeTecUser user, boolean updatePager) {
        user.handType = "down_hand";
        handUpUsers.removeUserById(user.txImUserId);
        if (!teacherId.equals(user.txImUserId)
                && (TextUtils.isEmpty(assistantId) || !assistantId.equals(user.txImUserId))) {
            if (!downHandUsers.containsUser(user.txImUserId)) {
                downHandUsers.addUserToBack(user);
            }
        }

        speakingUserIds.remove(user.txImUserId);
        if (user.txImUserId.equals(assistantId)) {
            updatePresence(user, false);
        }
        refreshHandCount();
        if (updatePager) {
            refreshPage();
        }
    }

    @Override
    public synchronized void lowerHand(SGalmeTecUser user) {
        removeSpeaker(user, true);
    }

    /**
     * There are four cases. A first page with users cached and no pending local reload refetches
     * and rebuilds everything through applyOnlineResponse. After a full load, pages are cut from
     * the sorted local queues. A first page requested after refreshPage is also served locally.
     * Anything else lets the server page the list. For example, the very first load, with empty
     * queues, takes the last branch.
     */
    @Override
    public void loadPage(int fromIndex, int toIndex, ListCallback<SGalmeTecUser> completion) {
        if (fromIndex == 0 && onlineUsers.size() != 0 && !needsReload) {
            // applyOnlineResponse sets this back to true once the queues are rebuilt.
            dataLoaded = false;
            requestOnlineList(fromIndex, toIndex, completion, true);
        } else if (dataLoaded) {
            loadPageAsync(fromIndex, toIndex, completion);
        } else if (fromIndex == 0 && onlineUsers.size() != 0) {
            loadPageAsync(fromIndex, toIndex, completion);
        } else {
            requestOnlineList(fromIndex, toIndex, completion, false);
        }
    }

    /**
     * Always uses the unsorted path, which adds this page to the existing queues.
     */
    @Override
    public void loadPageFromServer(int fromIndex, int toIndex, ListCallback<SGalmeTecUser> completion) {
        requestOnlineList(fromIndex, toIndex, completion, false);
    }


    /**
     * The user stays in onlineUsers with online set to false and moves to offlineUsers, so its
     * entry and flags are still there for a later rejoin.
     */
    @Override
    public synchronized void onUserOffline(String userId) {
        SGalmeTecUser user = onlineUsers.getUserById(userId);
        boolean alreadyOffline = user != null && !user.online;
        if (user != null) {
            user.online = false;
            offlineUsers.addUserToBack(user);

            speakingUserIds.remove(userId);
            handUpUsers.removeUserById(user.txImUserId);
            downHandUsers.removeUserById(user.txImUserId);

            if (userId.equals(teacherId)) {
                teacherPresent = false;
            }

            if (userId.equals(assistantId)) {
                assistantPresent = false;
            }
        }
        // The room cache entry is dropped even for an id this controller never knew.
        AppBootstrap.appRuntime.liveUserCache.removeUser(roomId, userId);

        if (callback != null) {
            if (userId.equals(teacherId)) {
                // A teacher or assistant leaving is reported with a null user, which also clears
                // the matching presence flag.
                updatePresence(null, true);
            }

            if (userId.equals(assistantId)) {
                updatePresence(null, false);
            }

            // onlineCount is decremented only while a callback is set, and not again for a user
            // already offline; the reported value is clamped at 0.
            if (!alreadyOffline) {
                onlineCount--;
            }

            callback.onCountChanged(onlineCount >= 0 ? onlineCount : 0, totalCount);

            refreshHandCount();
        }
        // Reloads even when no callback is set.
        refreshPage();
    }

    /**
     * A user already held in onlineUsers is registered again from that entry, and the listener
     * hears true at once. Any other user is fetched, and the listener is told later whether
     * registration happened.
     */
    @Override
    public synchronized void onUserJoin(String userId, BooleanFinishListener listener) {
        boolean containsUser = onlineUsers.containsUser(userId);
        containsUser = containsUser || (teacherPresent && teacherId.equals(userId));

        // Taken out of the offline queue before either path files the user again.
        offlineUsers.removeUserById(userId);

        if (containsUser && onlineUsers.getUserById(userId) != null) {
            // 如果本地已经缓存
            registerUser(true, userId, onlineUsers.getUserById(userId));
            listener.onFinish(true);
        } else {
            AppBootstrap.appRuntime.liveUserCache.fetchUser(roomId, userId, user -> onUserFetched(userId, listener, user));
        }
    }

    /**
     * Every speaker goes back to a raised hand and the speaking set is emptied. Queue membership
     * is left unchanged; only the hand types and the shown order change.
     */
    @Override
    public void releaseAndRefresh() {
        for (String userId : speakingUserIds) {
            SGalmeTecUser user = onlineUsers.getUserById(userId);
            if (user != null) {
                if (user.handType.equals("speaking")) {
                    user.handType = "up_hand";
                }
            }
        }
        speakingUserIds.clear();
        notifyChanged();
    }

    /**
     * Creates the pager with pages of 50 and loading more turned off, and starts the first load.
     * It then installs a data filter that finishLoad removes after its first use, so the listener
     * hears only the first result.
     */
    @Override
    public void bindList(BaseActivity activity, CellRenderer<SGalmeTecUser> adapter, PullToRefreshListView listView, BooleanFinishListener listener) {
        int pageSize = 50;
        pager = new PagedListView<>(activity, this, adapter, listView, pageSize);
        pager.setLoadable(false);
        pager.refresh();
        pager.setDataFilter(success -> finishLoad(listener, success));
    }

    /**
     * Stores the flags only; nothing is reloaded or changed on existing users.
     */
    @Override
    public void updateStatus(boolean fullPager, boolean hasSpeak, String teacherId) {
        this.pendingFullRefresh = fullPager;
        this.defaultHasSpeak = hasSpeak;
    }

    public void enableFullPage() {
        pendingFullRefresh = true;
        refreshPage();
    }

    /**
     * Unlike refreshPage, neither branch sets needsReload, so with users cached the next
     * first-page load goes to the server.
     */
    @Override
    public void refresh() {
        if (pager == null)
            return;

        if (AppUtils.isMainThread()) {
            pager.refreshKeepPosition();
        } else {
            AppBootstrap.appRuntime.mainHandler.post(this::resetPageDataFromWorker);
        }
    }

    /**
     * Includes users marked offline, since they stay in onlineUsers.
     */
    public List<SGalmeTecUser> getAllUsers() {
        return onlineUsers.getUsers();
    }

    @Override
    public boolean hasAssistant() {
        return assistantPresent;
    }

    @Override
    public boolean hasSelectedSpeaker() {
        return speakingUserIds.size() > 0;
    }

    /**
     * Returns the user for the first id the set's iterator yields. With several speakers, HashSet
     * does not fix which one that is.
     */
    @Override
    public SGalmeTecUser getSelectedUser() {
        for (String userId : speakingUserIds) {
            return onlineUsers.getUserById(userId);
        }
        return null;
    }

    @Override
    public boolean isOnMic(String userId) {
        if (hasSelectedSpeaker()) {
            return speakingUserIds.contains(userId);
        }
        return false;
    }

    @Override
    public void setSpeakerListener(SpeakerListener listener) {
        speakerListener = listener;
    }

    @Override
    public void clearRoomCache() {
        AppBootstrap.appRuntime.liveUserCache.clearRoom(roomId);
    }

    /**
     * An id missing from onlineUsers counts as offline.
     */
    @Override
    public boolean isUserOffline(String userId) {
        return onlineUsers.getUserById(userId) == null || offlineUsers.containsUser(userId);
    }

    /**
     * Reports the number of waiting hands: the raised queue minus the speakers, plus one back when
     * the teacher or assistant is speaking, since setSpeaker keeps them out of that queue. With 4
     * raised and one student speaking, it reports 4-1+0=3. With the teacher as the only speaker,
     * it reports 4-1+1=4. Negative results are clamped to 0.
     */
    private void refreshHandCount() {
        if (callback != null) {
            int speakOffset = speakingUserIds.contains(assistantId)
                    || speakingUserIds.contains(teacherId) ? 1 : 0;

            int count = handUpUsers.size()
                    - speakingUserIds.size()
                    + speakOffset;
            callback.onIndexChanged(Math.max(count, 0));
        }
    }


    /**
     * Sets needsReload so the pager's next first-page request is rebuilt from the local queues
     * rather than refetched, then reloads while keeping the scroll position. Off the main thread,
     * the same steps are posted through resetPageDataLater.
     */
    public void refreshPage() {
        if (pager == null)
            return;

        if (AppUtils.isMainThread()) {
            needsReload = true;
            pager.refreshKeepPosition();
        } else {
            AppBootstrap.appRuntime.mainHandler.post(this::resetPageDataLater);
        }
    }


    /**
     * Only an online user with "down_hand" goes to the hand-down queue. Every other hand type,
     * including "speaking", lands in the raised queue.
     */
    private void classifyUser(SGalmeTecUser user) {
        if (user.online) {
            if ("down_hand".equals(user.handType)) {
                downHandUsers.addUserToBack(user);
            } else {
                handUpUsers.addUserToBack(user);
            }
        } else {
            offlineUsers.addUserToBack(user);
        }
    }

    /**
     * Concatenates the raised, lowered and offline queues and sorts them on the worker. It then
     * swaps sortedUsers and answers on the main thread, so sortedUsers is only touched there.
     * Entries held only in onlineUsers, such as a server-loaded teacher or assistant, are not part
     * of the list.
     */
    private void loadPageAsync(int fromIndex, int toIndex, ListCallback<SGalmeTecUser> completion) {
        List<SGalmeTecUser> users = new ArrayList<>();
        users.addAll(handUpUsers.getUsers());
        users.addAll(downHandUsers.getUsers());
        users.addAll(offlineUsers.getUsers());

        executor.execute(() -> {
            sortUsers(users);
            AppBootstrap.appRuntime.mainHandler.post(() -> {
                sortedUsers.clear();
                sortedUsers.addAll(users);
                sendPageToCallback(fromIndex, completion, toIndex);
            });
        });
    }

    /**
     * toIndex is inclusive. With 120 sorted users, (0,49) returns indices 0 to 49 and (100,149)
     * returns 100 to 119. A start at or past the end returns null, which marks the end of paging.
     */
    private void sendPageToCallback(int fromIndex, ListCallback<SGalmeTecUser> completion, int toIndex) {
        if (fromIndex < sortedUsers.size()) {
            completion.onDataLoaded(
                    new ArrayList<>(sortedUsers.subList(fromIndex,
                            toIndex < sortedUsers.size() ? toIndex + 1 : sortedUsers.size())), null);
        } else {
            completion.onDataLoaded(null, null);
            needsReload = false;
        }
    }

    /**
     * With sortedResult true, the whole response goes to applyOnlineResponse, which rebuilds every
     * queue. With false, the page is added to the existing queues. When handleErrorWithPromptE
     * returns false, completion receives the exception wrapped in a ServiceResult.
     */
    private void requestOnlineList(int fromIndex, int toIndex,
                                   final ListCallback<SGalmeTecUser> completion, final boolean sortedResult) {

        ServiceRegistry.ticketService.listRoomUsers(fromIndex, toIndex, roomId, new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onResult(V2RoomOnlineResponse userListResponse, Exception e) {
                if (ErrorHandler.handleErrorWithPromptE(AppRuntime.instance.activityManager.getTopActivity(), userListResponse, e)) {
                    // Locking on the controller orders this merge with the synchronized event
                    // handlers.
                    synchronized (RoomOnlineUserControllerImpl.this) {
                        if (sortedResult) {
                            applyOnlineResponse(userListResponse, completion);
                            return;
                        }
                        if (userListResponse != null) {
                            if (userListResponse.teacher != null) {
                                teacherUser = userListResponse.teacher;
                                onlineUsers.addUserToBack(userListResponse.teacher);

                                // A speaking teacher replaces whatever ids the set held.
                                if ("speaking".equals(teacherUser.handType)) {
                                    speakingUserIds.clear();
                                    speakingUserIds.add(teacherUser.txImUserId);
                                }
                            }

                            // Called even when the response has no teacher, so its absence clears
                            // teacherPresent.
                            updatePresence(userListResponse.teacher, true);

                            if (userListResponse.assistant != null) {
                                assistantUser = userListResponse.assistant;
                                onlineUsers.addUserToBack(userListResponse.assistant);

                                if ("speaking".equals(assistantUser.handType)) {
                                    speakingUserIds.clear();
                                    speakingUserIds.add(assistantUser.txImUserId);
                                }
                            }

                            updatePresence(userListResponse.assistant, false);
                        }

                        if (userListResponse != null && userListResponse.liveUsers != null && userListResponse.liveUsers.size() > 0) {
                            LSLogUtils.dLive("台下学生:" + userListResponse.liveUsers.size());
                            Iterator<SGalmeTecUser> iterator = userListResponse.liveUsers.iterator();
                            SGalmeTecUser user;
                            while (iterator.hasNext()) {
                                user = iterator.next();

                                if (!defaultHasSpeak) {
                                    user.hasSpeak = false;
                                }
                                // Users without a txImUserId are removed from the response list,
                                // so they never reach the page.
                                if(user.txImUserId ==null){
                                    iterator.remove();
                                    LSLogUtils.dLive("直播异常:服务器返回user  缺少txUserId -> username:%s ",user.username);
                                    continue;
                                }
                                // A user already known keeps its existing entry and queue, but the
                                // response object is still what this page shows.
                                if (onlineUsers.getUserById(user.txImUserId) == null && user.txImUserId != null) {
                                    onlineUsers.addUserToBack(user);
                                    classifyUser(user);
                                }

                                if ("speaking".equals(user.handType)) {
                                    speakingUserIds.add(user.txImUserId);
                                }
                            }
                            sortUsers(userListResponse.liveUsers);
                            completion.onDataLoaded(userListResponse.liveUsers, null);
                        } else {
                            // An empty page marks the data as loaded, so later pages come from the
                            // local queues.
                            dataLoaded = true;
                            completion.onDataLoaded(null, null);
                        }

                        if (userListResponse != null) {
                            // hasVideoSeat reflects the updatePresence call above. For example,
                            // totalOnline 30 with a teacher and an assistant gives 32.
                            onlineCount = userListResponse.totalOnline + (hasVideoSeat() ? 1 : 0) + (userListResponse.assistant == null ? 0 : 1);
                        }

                        if (callback != null) {
                            // Falls to 0 when the response is null.
                            totalCount = userListResponse != null ? userListResponse.total : 0;
                            callback.onCountChanged(onlineCount, totalCount);
                            refreshHandCount();
                        }
                    }
                } else {
                    completion.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    /**
     * Rebuilds every queue from one response while keeping object identity. mergeUser returns the
     * earlier instance for any id seen before, so flags already set on a shown user, such as
     * isMute or drawEnable, stay in place. The server's fields for that user are not copied onto
     * it.
     */
    private void applyOnlineResponse(V2RoomOnlineResponse userListResponse, ListCallback<SGalmeTecUser> completion) {
        OnlineUserQueue previousUsers = new OnlineUserQueue();
        // mergeUser looks up earlier instances in previousUsers after this swap.
        onlineUsers.swapContents(previousUsers);

        speakingUserIds.clear();
        handUpUsers.clear();
        downHandUsers.clear();
        offlineUsers.clear();

        List<SGalmeTecUser> result = new ArrayList<>();
        // Teacher, then assistant, then the students; only speakerListener receives this list.
        List<SGalmeTecUser> resultTotal = new ArrayList<>();


        if (userListResponse != null) {
            if (userListResponse.teacher != null) {
                teacherUser = mergeUser(previousUsers, userListResponse.teacher);
                onlineUsers.addUserToBack(teacherUser);
                resultTotal.add(teacherUser);

                if ("speaking".equals(teacherUser.handType)) {
                    speakingUserIds.add(teacherUser.txImUserId);
                }
            }

            // Called even for a null teacher, so its absence is reported and clears the flag.
            updatePresence(userListResponse.teacher, true);

            if (userListResponse.assistant != null) {
                assistantUser = mergeUser(previousUsers, userListResponse.assistant);
                onlineUsers.addUserToBack(assistantUser);
                resultTotal.add(assistantUser);


                if ("speaking".equals(assistantUser.handType)) {
                    speakingUserIds.add(assistantUser.txImUserId);
                }
            }

            updatePresence(userListResponse.assistant, false);
        }

        if (userListResponse != null && userListResponse.liveUsers != null && userListResponse.liveUsers.size() > 0) {
            LSLogUtils.dLive("列表学生："+userListResponse.liveUsers.size());
            Iterator<SGalmeTecUser> iterator = userListResponse.liveUsers.iterator();
            SGalmeTecUser user;
            while (iterator.hasNext()) {
                user = mergeUser(previousUsers, iterator.next());

                String txImUserId = user.txImUserId;
                if (txImUserId == null){
                    iterator.remove();
                    LSLogUtils.dLive("直播异常:服务器返回user  缺少txUserId -> username:%s ",user.username);
                    continue;
                }

                // Applied after the merge, so reused instances also lose speak permission.
                if (!defaultHasSpeak) user.hasSpeak = false;

                if (onlineUsers.getUserById(txImUserId) == null && user.txImUserId != null) {
                    onlineUsers.addUserToBack(user);
                    classifyUser(user);
                }
                // result always holds the instance stored in onlineUsers for this id.
                result.add(onlineUsers.getUserById(txImUserId));
                if ("speaking".equals(user.handType)) {
                    speakingUserIds.add(user.txImUserId);
                }
            }

        }
        dataLoaded = true;
        sortUsers(result);
        completion.onDataLoaded(result, null);
        if (userListResponse != null) {
            // For example, totalOnline 12 with a teacher and an assistant gives 14.
            int teacherCount = userListResponse.teacher != null ? 1 : 0;
            this.onlineCount = userListResponse.totalOnline + teacherCount + (userListResponse.assistant == null ? 0 : 1);
        }
        if (callback != null) {
            totalCount = userListResponse != null ? userListResponse.total : 0;
            callback.onCountChanged(onlineCount, totalCount);
            refreshHandCount();
        }

        // The reported speaker is the first id in the set's array order. With several speakers,
        // any of them may be picked.
        if (speakerListener != null) {
            SGalmeTecUser speaker = null;
            if (speakingUserIds.size() > 0) {
                speaker = onlineUsers.getUserById(speakingUserIds.toArray()[0].toString());
            }
            resultTotal.addAll(result);
            speakerListener.onSpeakerChanged(speaker, resultTotal);
        }
    }

    /**
     * Clearing the filter makes the listener hear only the first load.
     */
    private void finishLoad(BooleanFinishListener listener, boolean success) {
        listener.onFinish(success);
        pager.setDataFilter(null);
    }

    /**
     * The user counts as newly online only if unknown or marked offline, so a repeated join event
     * does not raise onlineCount. The user's hand is set to down and speak permission to the
     * default. A student is filed into hand-down: appended if absent, or moved to the back when
     * resetHandup is true. For example, an offline student rejoining moves the count from 20 to
     * 21.
     */
    private synchronized void registerUser(boolean resetHandup, String userId, SGalmeTecUser user) {
        if (!onlineUsers.containsUser(user.txImUserId)) {
            onlineCount++;
        } else if (!onlineUsers.getUserById(user.txImUserId).online) {
            onlineCount++;
        }

        user.hasSpeak = defaultHasSpeak;
        user.handType = "down_hand";
        user.online = true;
        onlineUsers.addUserToBack(user);

        // The teacher and assistant are never queued. They only fill their slot when it is still
        // empty.
        if (userId.equals(teacherId) || userId.equals(assistantId)) {
            if (userId.equals(assistantId)) {
                if (assistantUser == null) {
                    assistantUser = user;
                }
            } else if (userId.equals(teacherId)) {
                if (teacherUser == null) {
                    teacherUser = user;
                }
            }
        } else {
            speakingUserIds.remove(user.txImUserId);
            handUpUsers.removeUserById(user.txImUserId);
            offlineUsers.removeUserById(user.txImUserId);

            if (!downHandUsers.containsUser(user.txImUserId)) {
                downHandUsers.addUserToBack(user);
            } else if (resetHandup) {
                downHandUsers.removeUserById(user.txImUserId);
                downHandUsers.addUserToBack(user);
            }
        }

        // Presence is reported only for the teacher or assistant, and only while a callback is
        // set.
        if (callback != null) {
            if (userId.equals(teacherId)) {
                updatePresence(user, true);
            }

            if (userId.equals(assistantId)) {
                updatePresence(user, false);
            }

            callback.onCountChanged(onlineCount, totalCount);

            refreshHandCount();
        }
        refreshPage();
    }

    /**
     * Adds to the speaking set without clearing it, so unlike setSpeaker several users can end up
     * speaking.
     */
    private synchronized void setUserSpeaking(SGalmeTecUser user) {
        user.handType = "speaking";
        speakingUserIds.add(user.txImUserId);
        // If the user is already the first raised hand, it keeps its place, so a recount and a
        // resort are enough.
        if (handUpUsers.size() != 0 && handUpUsers.getFirstUser() == user) {
            refreshHandCount();
            notifyChanged();
            return;
        }
        // The assistant stays out of the raised queue; only its state is re-sent.
        if (assistantUser != null && assistantUser.txImUserId.equals(user.txImUserId)) {
            notifyAssistantChanged();
        } else {
            handUpUsers.removeUserById(user.txImUserId);
            handUpUsers.addUserToFront(user);
        }

        if (downHandUsers.containsUser(user.txImUserId)) {
            downHandUsers.removeUserById(user.txImUserId);
        }

        refreshHandCount();
        refreshPage();
    }

    /**
     * A failed fetch is ignored. The stored user is the light copy, not the fetched object.
     */
    private void onSpeakerLoaded(SGalmeTecUser user) {
        if (user == null) {
            return;
        }
        SGalmeTecUser lightOnlineUser = SGalmeTecUser.transformToLightOnlineUser(user);
        onlineUsers.addUserToBack(lightOnlineUser);
        setUserSpeaking(lightOnlineUser);
    }

    private void notifyAssistantChanged() {
        if (callback != null && assistantUser != null) {
            callback.onUserUpdated(assistantUser);
        }
    }

    /**
     * Stores the fetched user, then promotes it through setSpeaker, which lowers any current
     * speaker.
     */
    private void addLoadedUser(SGalmeTecUser user) {
        synchronized (RoomOnlineUserControllerImpl.class) {
            if (user != null) {
                onlineUsers.addUserToBack(user);
                promoteUser(user);
            }
        }
    }

    /**
     * Moves the user to the front of the raised queue, out of the hand-down and offline queues,
     * then recounts and reloads. For the assistant, both the passed user and the held
     * assistantUser are marked, and only the callback is told.
     */
    private synchronized void setHandUp(SGalmeTecUser user) {
        user.handType = "up_hand";
        downHandUsers.removeUserById(user.txImUserId);
        if (TextUtils.isEmpty(assistantId) || !user.txImUserId.equals(assistantId)) {
            if (handUpUsers.containsUser(user.txImUserId)) {
                handUpUsers.removeUserById(user.txImUserId);
            }
            if (offlineUsers.containsUser(user.txImUserId)) {
                offlineUsers.removeUserById(user.txImUserId);
            }
            handUpUsers.addUserToFront(user);
            refreshHandCount();
            refreshPage();
        } else {
            if (assistantUser != null) {
                assistantUser.handType = "up_hand";
            }
            notifyAssistantChanged();
        }
    }

    /**
     * A fetched teacher who is neither this room's teacher nor its assistant is not registered,
     * and the listener gets false. A failed fetch also gets false. Otherwise, a light copy is
     * registered without moving an existing hand-down entry.
     */
    private void onUserFetched(String userId, BooleanFinishListener listener, SGalmeTecUser user) {
        if (user != null) {
            if (!user.isTeacher() || user.txImUserId.equals(teacherId) || user.txImUserId.equals(assistantId)) {
                synchronized (RoomOnlineUserControllerImpl.class) {
                    SGalmeTecUser lightOnlineUser = SGalmeTecUser.transformToLightOnlineUser(user);
                    registerUser(false, user.txImUserId, lightOnlineUser);
                    listener.onFinish(true);
                }
            } else {
                LSLogUtils.dLive("巡课进班: " + userId);
                listener.onFinish(false);
            }
        } else {
            LSLogUtils.dLive("获取用户信息失败: " + userId);
            listener.onFinish(false);
        }
    }

    /**
     * Appends the fetched user to onlineUsers and downHandUsers and reloads. No hand recount is
     * reported on this path.
     */
    private void setHandDown(SGalmeTecUser user) {
        user.handType = "down_hand";
        offlineUsers.removeUserById(user.txImUserId);
        onlineUsers.addUserToBack(user);
        downHandUsers.addUserToBack(user);
        refreshPage();
    }

    /**
     * A failed fetch is ignored.
     */
    private void handleLoadedHandUp(SGalmeTecUser user) {
        if (user != null) {
            onlineUsers.addUserToBack(user);
            setHandUp(user);
        }
    }

    /**
     * Looks up the signed-in profile's txImUserId; returns null while that user is not in the
     * list.
     */
    @Override
    public SGalmeTecUser getSelfUser() {
        return onlineUsers.getUserById(AppBootstrap.userSession.profile.txImUserId);
    }

    @Override
    public SGalmeTecUser getUserById(String userId) {
        return onlineUsers.getUserById(userId);
    }

    /**
     * Adds 5 to the count stored as a string, so "12" becomes "17". An empty or missing count is
     * left alone, but the list is still resorted.
     */
    @Override
    public void addFlower(String userId) {
        SGalmeTecUser onlineUser = onlineUsers.getUserById(userId);
        if (onlineUser != null && !TextUtils.isEmpty(onlineUser.lectureFlower)) {
            int flowerNum = Integer.parseInt(onlineUser.lectureFlower);
            flowerNum += 5;
            onlineUser.lectureFlower = String.valueOf(flowerNum);
        }
        notifyChanged();
    }

    /**
     * true reloads the full page. false with a null id lowers every hand; otherwise it lowers just
     * that user.
     */
    @Override
    public void setSpeaking(String userId, boolean isSpeakOrLower) {
        if (isSpeakOrLower) {
            enableFullPage();
        } else {
            if (userId == null) {
                lowerAllHands();
            } else {
                moveToDownHand(userId);
            }
        }
    }

    /**
     * The value given here becomes assistantId, which every assistant check compares against.
     */
    @Override
    public void setUserName(String assistantId) {
        this.assistantId = assistantId;
    }

    @Override
    public List<SGalmeTecUser> getUsers() {
        return getAllUsers();
    }

    // online, speaking and raised-hand users rank first
    private int rankUser(SGalmeTecUser user) {
        // A null user scores 0, the same as an offline user with no bonus.
        if (user == null) return 0;

        // Each tier is a power of ten, so a higher tier outweighs everything below it: online
        // 10000, speaking 1000, raised 100, and a bonus of 10. Raised hands get the bonus when
        // they are not in priorityUsers; other users get it when they are. For example, an online
        // raised hand outside priorityUsers scores 10110, and an online lowered priority user
        // scores 10010.
        int value = 0;
        if (user.online)
            value += 10000;
        if ("speaking".equals(user.handType))
            value += 1000;
        if ("up_hand".equals(user.handType)) {
            value += 100;
            if (priorityUsers == null || !priorityUsers.containsUser(user.txImUserId))
                value += 10;
        } else {
            if (priorityUsers != null && priorityUsers.containsUser(user.txImUserId))
                value += 10;
        }

        return value;
    }

    /**
     * The callback hears the change before the flag is updated. A null user means absent.
     */
    private void updatePresence(SGalmeTecUser user, boolean isTeacher) {
        if (callback != null) {
            callback.onUserStateChanged(user, isTeacher);
        }
        if (isTeacher) {
            teacherPresent = user != null;
        } else {
            assistantPresent = user != null;
        }
    }

    /**
     * Runs on the worker thread. Only the pager update goes to the main thread, as a read-only
     * view.
     */
    private void postSortedList(List<SGalmeTecUser> users) {
        sortUsers(users);
        AppBootstrap.appRuntime.mainHandler.post(() -> pager.setItems(Collections.unmodifiableList(users)));
    }

    // reuse the previously cached instance of the user when there is one
    private SGalmeTecUser mergeUser(OnlineUserQueue previousUsers, final SGalmeTecUser user) {
        SGalmeTecUser existUser = previousUsers.getUserById(user.txImUserId);
        return existUser != null ? existUser : user;
    }

    /**
     * Runs on the main thread for refresh and leaves needsReload as it is.
     */
    private void resetPageDataFromWorker() {
        LSLogUtils.dLive("确认非主线程bug， resetCurrentPageData()");
        pager.refreshKeepPosition();
    }

    /**
     * The main-thread half of refreshPage, which sets needsReload just as its main-thread branch
     * does.
     */
    private void resetPageDataLater() {
        LSLogUtils.dLive("确认非主线程bug， resetCurrentPageData()");
        needsReload = true;
        pager.refreshKeepPosition();
    }

    /**
     * Collections.sort is stable, so users with equal rank keep their queue order: raised, then
     * lowered, then offline.
     */
    private void sortUsers(List<SGalmeTecUser> allUsers) {
        Collections.sort(allUsers, (a, b) -> compareByRank(a, b));
    }

    /**
     * Subtracting b from a sorts in descending order. Ranks stay at or below 11110, so the
     * difference cannot overflow.
     */
    private int compareByRank(SGalmeTecUser a, SGalmeTecUser b) {
        return rankUser(b) - rankUser(a);
    }
}

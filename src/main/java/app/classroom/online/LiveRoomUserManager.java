/*
 * Tracks the users of one live classroom room and feeds them, page by page, to a paged list view.
 * Server pages from listRoomUsers fill usersById and three ordered queues: raised hands with the
 * current speaker at the head, lowered hands, and offline users. fillLocalPage joins those queues
 * in that order to serve local pages. Room events such as a join, going offline, a raised hand, a
 * chosen speaker, a mute or a permission change update the same shared collections, then ask the
 * list to redraw through refreshView or notifyChanged, which move to the main thread when needed.
 * Online and raised-hand counts go to the UserStateCallback only while one is set, and nothing
 * redraws until bindList has created the pager.
 */
package app.classroom.online;

import android.text.TextUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import app.live.OnlineUserQueue;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * Serves both as the room-state contract and as the PagedLoader that PagedListView calls back into
 * for each page, so list loading callbacks and room event handlers read and change the same
 * collections.
 */
public class LiveRoomUserManager implements ChatMessage, PagedLoader<SGalmeTecUser> {

    /**
     * May be null; every notification checks it, and requestPage updates the online and total
     * counts only while it is set.
     */
    private ChatMessage.UserStateCallback listener;
    private String roomId;
    private String teacherId;
    /**
     * Set through setUserName and possibly null or empty, which is why several checks use
     * TextUtils before comparing.
     */
    private String assistantId;
    /**
     * Replaced by every server page; addOnlineUser only fills it while it is still null.
     */
    private SGalmeTecUser assistantUser;
    private SGalmeTecUser teacherUser;
    /**
     * Set by updateStatus; sendHandUp sends nothing while it is empty.
     */
    private String roomChannelId;
    /**
     * Written by updateStatus, setMuted and markReloadPending, and cleared by lowerAllHands.
     */
    private boolean reloadPending;
    //显示当前房间在线人数  该数字包括 老师 助教和学生
    private int onlineCount;
    //用来判断老师是否在台上；
    private boolean teacherOnStage;
    //用来判断助教是否在台上
    private boolean assistantOnStage;
    //--允许所有学生发言，老师只能选择其中的一部分
    private boolean allHasSpeak;
    //最多在麦5个人
    private final int maxOnStage = 5;
    //预加载的下一页用户
    private OnlineUserQueue extraUsers;
    //当前房间内具体的用户信息  key:txImUserId value: SGalmeTecUser
    //这里有可能存的是轻量级对象 SGalmeTecUser
    private Map<String, SGalmeTecUser> usersById = new LinkedHashMap<>();
    //当前正在发言的用户txImUserId，正常情况只有一个
    private Set<String> selectedIds = new HashSet<>();
    //举手队列
    private LinkedList<SGalmeTecUser> handUpQueue = new LinkedList<>();
    //放下举手的队列
    private LinkedList<SGalmeTecUser> downHandQueue = new LinkedList<>();

    //离线队列
    private OnlineUserQueue offlineUsers = new OnlineUserQueue();

    /**
     * Created by bindList with a page size of 20 and null before that, so refreshView and
     * notifyChanged do nothing until then.
     */
    private PagedListView<SGalmeTecUser, ListView> listPager;
    /**
     * 参与本场课的学生总人数 total
     */
    private int totalUsers = -1;
    /**
     * Becomes true when a server page comes back empty, after which loadPage serves later pages
     * from the local queues; a fresh page-0 server request sets it false again.
     */
    private boolean listRequestOver = false;
    //是否请求本地数据
    private boolean localDataPending;
    /**
     * Reused buffer: the subList views handed to callbacks are backed by it, so the next
     * fillLocalPage call clears and refills what they show.
     */
    private final List<SGalmeTecUser> mergedUsers = new ArrayList<>();


    /**
     * The assistant id is not known here and arrives later through setUserName.
     */
    public LiveRoomUserManager(String roomId, String teacherId) {
        this.roomId = roomId;
        this.teacherId = teacherId;
    }

    /**
     * Always asks the server and never clears local state first.
     */
    @Override
    public void loadPageFromServer(int startPos, int endPos, ListCallback<SGalmeTecUser> callback) {
        requestPage(startPos, endPos, callback, false);
    }

    /**
     * Chooses server or local data. For example, a page-0 call with 12 cached users and
     * localDataPending false (a plain refresh) clears everything and reloads from the server. A
     * page-0 call right after refreshView, with localDataPending true, is served from the local
     * queues. A call for page start 20 before the list end is reached goes to the server without
     * clearing.
     */
    @Override
    public void loadPage(int startPos, int endPos, ListCallback<SGalmeTecUser> callback) {
        logging.Logger2.d("请求列表数据：startPos:%s ,localRecordList:%s ,isRequestLocalData:%s ,requestListOver:%s", startPos, usersById.size(), localDataPending, listRequestOver);
        if (startPos == 0 && usersById.size() != 0 && !localDataPending) {
            listRequestOver = false;
            requestPage(startPos, endPos, callback, true);
        } else {
            if (listRequestOver) {
                fillLocalPage(startPos, endPos, callback);
            } else if (startPos == 0 && usersById.size() != 0) {
                fillLocalPage(startPos, endPos, callback);
            } else {
                requestPage(startPos, endPos, callback, false);
            }
        }
    }

    /**
     * Completion of liveUserCache.fetchUser for a joining user; a null result reports false,
     * otherwise the user is added as online and true is reported.
     */
    private void onUserFetched(String userId, BooleanFinishListener finishListener, SGalmeTecUser user) {
        if (user == null) {
            LSLogUtils.dAli("获取用户信息失败\n" + userId);
            finishListener.onFinish(false);
            return;
        }

        // Locks on the class object, while the synchronized methods of this class lock the
        // instance.
        synchronized (LiveRoomUserManager.class) {
            addOnlineUser(false, user.txImUserId, user);
            finishListener.onFinish(true);
        }
    }


    /**
     * Marks the user as speaking. The assistant is never queued and is only reported to the
     * listener; any other user moves to the head of handUpQueue, so fillLocalPage lists the
     * speaker first, and is dropped from downHandQueue.
     */
    private synchronized void setSpeaking(SGalmeTecUser user) {
        user.handType = "speaking";

        if (assistantUser != null && assistantUser.txImUserId.equals(user.txImUserId)) {
            notifyAssistantChanged();
        } else {
            handUpQueue.remove(user);
            handUpQueue.addFirst(user);
        }
        if (downHandQueue.contains(user)) {
            downHandQueue.remove(user);
        }
        updateHandCount();
        refreshView();
    }

    /**
     * onlineCount rises only for a new user or one stored as offline, so a repeated join by an
     * online user leaves it unchanged. Each join resets the hand to down_hand and hasSpeak to the
     * room-wide flag.
     */
    private synchronized void addOnlineUser(boolean isRandomEnter, String txUserId, SGalmeTecUser user) {
        if (usersById.get(user.txImUserId) == null) {
            onlineCount += 1;
        } else if (!usersById.get(user.txImUserId).online) {
            onlineCount += 1;
        }
        user.hasSpeak = allHasSpeak;
        user.handType = "down_hand";
        user.online = true;
        usersById.put(txUserId, user);
        // Teacher and assistant are kept only as references and never enter the hand queues.
        if (txUserId.equals(teacherId) || txUserId.equals(assistantId)) {
            if (txUserId.equals(assistantId)) {
                if (assistantUser == null) {
                    assistantUser = user;
                }
            } else if (txUserId.equals(teacherId)) {
                if (teacherUser == null) {
                    teacherUser = user;
                }
            }
        } else {
            // Other users leave the raised and offline lists and go to the end of downHandQueue;
            // on a repeated join (isRandomEnter) a user already there moves to the end.
            handUpQueue.remove(user);
            offlineUsers.removeUserById(txUserId);
            if (!downHandQueue.contains(user)) {
                downHandQueue.addLast(user);
            } else if (isRandomEnter) {
                downHandQueue.remove(user);
                downHandQueue.addLast(user);
            }
        }


        // Stage and count updates reach the listener only when one is set, but the list redraws
        // either way.
        if (listener != null) {
            if (txUserId.equals(teacherId)) {
                notifyStageUser(user, true);
            }
            if (txUserId.equals(assistantId)) {
                notifyStageUser(user, false);
            }
            listener.onCountChanged(onlineCount, totalUsers);
            updateHandCount();
        }
        refreshView();
    }

    /**
     * Joins the raised, lowered and offline queues in that order and treats endPos as inclusive.
     * For example, with 30 users, (0, 19) gives subList(0, 20), which is 20 users; with 12 users
     * it gives subList(0, 12). A start at or past the end returns null data, which marks the end
     * of the list.
     */
    private void fillLocalPage(int startPos, int endPos, ListCallback<SGalmeTecUser> callback) {
        mergedUsers.clear();
        mergedUsers.addAll(handUpQueue);
        mergedUsers.addAll(downHandQueue);
        mergedUsers.addAll(offlineUsers.getUsers());


        if (startPos < mergedUsers.size()) {
            List<SGalmeTecUser> data = mergedUsers.subList(startPos, (endPos < mergedUsers.size()) ? endPos + 1 : mergedUsers.size());
            callback.onDataLoaded(data, null);
        } else {
            callback.onDataLoaded(null, null);
        }

        // Clearing the flag means the next page-0 load with users cached goes back to the server
        // unless refreshView sets it again.
        localDataPending = false;
    }

    /**
     * Empties the user map, the queues and the selection, but leaves the counts, the teacher and
     * assistant references and extraUsers as they are.
     */
    @Override
    public void clearAll() {
        usersById.clear();
        handUpQueue.clear();
        offlineUsers.clear();
        downHandQueue.clear();
        selectedIds.clear();
    }

    /**
     * The assistant is not queued; its stored object is marked up_hand and reported. Any other
     * user goes to the head of handUpQueue, or second when the head is speaking, so the speaker
     * stays first. For example, [A speaking, B] plus a raised hand from C gives [A, C, B].
     */
    private synchronized void raiseHand(SGalmeTecUser user) {
        user.handType = "up_hand";
        downHandQueue.remove(user);

        if (!TextUtils.isEmpty(assistantId) && assistantId.equals(user.txImUserId)) {
            if (assistantUser != null) {
                assistantUser.handType = "up_hand";
            }
            notifyAssistantChanged();
        } else {
            if (handUpQueue.contains(user)) {
                handUpQueue.remove(user);
            }

            if (offlineUsers.containsUser(user.txImUserId)) {
                offlineUsers.removeUserById(user.txImUserId);
            }

            // 把举手的用户插入到handUpQueue,非发言状态
            if (handUpQueue.size() > 0 && handUpQueue.getFirst().handType.equals("speaking")) {
                handUpQueue.add(1, user);
            } else {
                handUpQueue.addFirst(user);
            }

            updateHandCount();
            refreshView();
        }
    }

    /**
     * Raised hands are the queue size minus the selected speakers, plus one when the assistant is
     * among the selected ids. For example, 4 queued with one selected student gives 3; 4 queued
     * with only the assistant selected gives 4 - 1 + 1 = 4. The result is never below 0.
     */
    private void updateHandCount() {
        if (listener != null) {
            int extraTeacher = selectedIds.contains(assistantId) ? 1 : 0;
            int handCount = handUpQueue.size() - selectedIds.size() + extraTeacher;
            listener.onIndexChanged(Math.max(handCount, 0));
        }
    }

    /**
     * Keeps at most one selected id by replacing any earlier one.
     */
    private void setSelectedSpeaker(String userId) {
        if (selectedIds.size() > 0) {
            selectedIds.clear();
        }
        selectedIds.add(userId);
    }


    /**
     * Places a server-loaded user by hand state: speaking goes to the head of handUpQueue,
     * down_hand goes to the end of downHandQueue, any other state goes to the end of handUpQueue,
     * and offline users go to the back of the offline list.
     */
    private void addToQueue(SGalmeTecUser user) {
        if (user.online) {
            if ("down_hand".equals(user.handType)) {
                downHandQueue.addLast(user);
            } else if ("speaking".equals(user.handType)) {
                handUpQueue.addFirst(user);
            } else {
                handUpQueue.addLast(user);
            }
        } else {
            offlineUsers.addUserToBack(user);
        }
    }

    /**
     * Needs both a listener and a known assistant; otherwise nothing is reported.
     */
    private void notifyAssistantChanged() {
        if (listener == null || assistantUser == null) {
            return;
        }
        listener.onUserUpdated(assistantUser);
    }

    /**
     * A true result from ErrorHandler.handleError counts as success. Otherwise the request is
     * retried with one fewer retry left, and null is delivered once none remain. A start value of
     * 3 allows up to four requests.
     */
    private void onRetryResult(ValueCallback2<V2RoomOnlineResponse> callback, int retryCount, int startIndex, int endIndex, V2RoomOnlineResponse result, Exception e) {
        if (ErrorHandler.handleError(AppRuntime.instance.getContext(), result, e)) {
            callback.onValue(result);
        } else if (retryCount > 0) {
            // 重试
            fetchOnlineUsers(startIndex, endIndex, retryCount - 1, callback);
        } else {
            callback.onValue(null);
        }
    }

    /**
     * Gives 1 for a speaking user and 0 for any other user, null included.
     */
    private int speakingRank(SGalmeTecUser user) {
        if (user == null) {
            return 0;
        }
        return "speaking".equals(user.handType) ? 1 : 0;
    }

    /**
     * A null user means the teacher or assistant has left the stage; the stage flag is updated
     * even when no listener is set.
     */
    private void notifyStageUser(SGalmeTecUser user, boolean isTeacher) {
        if (listener != null) {
            listener.onUserStateChanged(user, isTeacher);
        }
        if (isTeacher) {
            teacherOnStage = (user == null) ? false : true;
        } else {
            assistantOnStage = (user == null) ? false : true;
        }
    }

    /**
     * Reports to the bindList listener once the pager has no more data, or still has more data but
     * at least 20 users are known. It then detaches itself so the report happens only once;
     * otherwise it waits for a later data change.
     */
    private void finishLoad(BooleanFinishListener finishListener, boolean result, boolean error) {
        if (listPager.hasMoreData() && usersById.size() >= 20) {
            finishListener.onFinish(result);
            listPager.setDataChangedListener(null);
        } else if (!listPager.hasMoreData()) {
            finishListener.onFinish(result);
            listPager.setDataChangedListener(null);
        }
    }


    /**
     * Runs on the main thread when notifyChanged is called from another thread.
     */
    private void reloadList() {
        LSLogUtils.dAli("确认非主线程bug， reloadData()");
        listPager.onRefresh();
    }


    /**
     * Completion of the fetch for a speaker who was not in the map; a null result is dropped,
     * otherwise a light copy is stored and marked speaking.
     */
    private void onSpeakerFetched(String userId, SGalmeTecUser user) {
        if (user == null) {
            return;
        }
        SGalmeTecUser light = SGalmeTecUser.transformToLightOnlineUser(user);
        usersById.put(userId, light);
        setSpeaking(light);
    }

    /**
     * Completion of the fetch for a raised hand from an unknown user; a light copy is stored and
     * then raised, and a null result is dropped.
     */
    private void onHandFetched(String userId, SGalmeTecUser user) {
        if (user != null) {
            SGalmeTecUser light = SGalmeTecUser.transformToLightOnlineUser(user);
            usersById.put(userId, light);
            raiseHand(light);
        }
    }

    @Override
    public void setSpeakerListener(ChatMessage.SpeakerListener callback) {
    }

    /**
     * Stores the value as the assistant id, which the hand queues, speak rights and offline
     * handling compare against.
     */
    @Override
    public void setUserName(String assistantId) {
        this.assistantId = assistantId;
    }

    @Override
    public boolean hasSelectedSpeaker() {
        return selectedIds.size() > 0;
    }

    /**
     * Returns the single selected user, or null when none is selected or the selected id is not in
     * usersById.
     */
    @Override
    public SGalmeTecUser getSelectedUser() {
        Iterator<String> iterator = selectedIds.iterator();
        if (iterator.hasNext()) {
            String userId = iterator.next();
            return usersById.get(userId);
        }
        return null;
    }

    /**
     * Looks up the logged-in profile's IM id, so this is null until that user has been loaded into
     * the map.
     */
    @Override
    public SGalmeTecUser getSelfUser() {
        String userId = AppBootstrap.userSession.profile.txImUserId;
        return usersById.get(userId);
    }

    @Override
    public void setUserStateCallback(ChatMessage.UserStateCallback listener) {
        this.listener = listener;
    }


    public boolean isSelfTeacher() {
        String txUserId = AppBootstrap.userSession.profile.txImUserId;
        return isTeacherId(txUserId);
    }

    /**
     * A fresh copy in LinkedHashMap insertion order, offline users included.
     */
    public ArrayList<SGalmeTecUser> getAllUsers() {
        return new ArrayList<>(usersById.values());
    }

    /**
     * Reports whether the assistant is on stage, not whether an assistant id is configured.
     */
    @Override
    public boolean hasAssistant() {
        return assistantOnStage;
    }

    public boolean isTeacherId(@NonNull String userId) {
        return teacherId.equals(userId);
    }

    /**
     * Reports whether the teacher is on stage.
     */
    @Override
    public boolean hasVideoSeat() {
        return teacherOnStage;
    }

    @Override
    public List<SGalmeTecUser> getUsers() {
        return getAllUsers();
    }

    @Override
    public SGalmeTecUser getUserById(String userId) {
        return usersById.get(userId);
    }

    /**
     * Collections.sort is stable, so speaking users move to the front and everyone else keeps the
     * server order.
     */
    private void sortByHandState(List<SGalmeTecUser> users) {
        Collections.sort(users, (user1, user2) -> {
            return compareSpeakingRank(user1, user2);
        });
    }

    @Override
    public void clearRoomCache() {
        AppBootstrap.appRuntime.liveUserCache.clearRoom(roomId);
    }

    @Override
    public void setSpeaking(String userId, boolean hasSpeak) {
    }

    // 发言中的用户排在前面
    private int compareSpeakingRank(SGalmeTecUser a, SGalmeTecUser b) {
        // For example, a speaking and b not gives 0 - 1 = -1, which puts a first.
        int first = speakingRank(a);
        int second = speakingRank(b);
        return second - first;
    }


    /**
     * Used to prefetch the next page; the result passes through onRetryResult and so may be
     * retried.
     */
    private void fetchOnlineUsers(int startIndex, int endIndex, int retryCount, ValueCallback2<V2RoomOnlineResponse> callback) {
        ServiceRegistry.ticketService.listRoomUsers(startIndex, endIndex, roomId, (result, e) -> onRetryResult(callback, retryCount, startIndex, endIndex, result, e));
    }

    /**
     * Loads one page from the server. With isRequestLocalData true, all local state is cleared
     * first.
     */
    private void requestPage(int startPos, int endPos, ListCallback<SGalmeTecUser> callback, boolean isRequestLocalData) {
        ServiceRegistry.ticketService.listRoomUsers(startPos, endPos, roomId, new ServiceCallback<V2RoomOnlineResponse>() {
            @Override
            public void onResult(V2RoomOnlineResponse response, Exception e) {
                // On failure the callback gets a ServiceResult carrying the exception and local
                // state is left untouched.
                if (ErrorHandler.handleErrorWithPromptE(AppRuntime.instance.getContext(), response, e)) {
                    synchronized (LiveRoomUserManager.this) {
                        if (isRequestLocalData) {
                            clearAll();
                        }

                        // The teacher and assistant from every response replace the stored
                        // references, and the listener hears about each of them even when null,
                        // which marks the seat as empty.
                        if (response != null) {
                            if (response.teacher != null) {
                                teacherUser = response.teacher;
                                usersById.put(response.teacher.txImUserId, response.teacher);
                            }
                            notifyStageUser(response.teacher, true);

                            if (response.assistant != null) {
                                assistantUser = response.assistant;
                                usersById.put(response.assistant.txImUserId, response.assistant);
                                // A speaking assistant becomes the selected speaker but is not
                                // placed in any hand queue.
                                if ("speaking".equals(assistantUser.handType)) {
                                    setSelectedSpeaker(assistantUser.txImUserId);
                                }
                            }
                            notifyStageUser(response.assistant, false);
                        }

                        if (response != null && response.liveUsers != null && response.liveUsers.size() > 0) {
                            // Users prefetched for the next page are appended to this page, then
                            // deduplicated together with it below.
                            if (extraUsers != null) {
                                response.liveUsers.addAll(extraUsers.getUsers());
                            }
                            LSLogUtils.dAli("列表学生：" + response.liveUsers.size());
                            Iterator<SGalmeTecUser> iterator = response.liveUsers.iterator();
                            while (iterator.hasNext()) {
                                SGalmeTecUser user = iterator.next();
                                // Users without an IM id cannot be keyed, so they are dropped from
                                // the page.
                                if (TextUtils.isEmpty(user.txImUserId)) {
                                    iterator.remove();
                                    LSLogUtils.dAli("直播异常:服务器返回user  缺少txUserId -> username:%s ", user.username);
                                    continue;
                                }

                                // Without the room-wide permission, every loaded user starts
                                // without speak rights.
                                if (!allHasSpeak) {
                                    user.hasSpeak = false;
                                }


                                // Only users not already in the map are added and queued;
                                // duplicates are removed from the returned page so they are not
                                // listed twice.
                                if (usersById.get(user.txImUserId) == null) {
                                    usersById.put(user.txImUserId, user);
                                    addToQueue(user);

                                    if ("speaking".equals(user.handType)) {
                                        // When the current user is the teacher, a speaker from a
                                        // plain page load is turned back into a raised hand
                                        // instead of being selected; a full reload keeps them
                                        // selected.
                                        if (isSelfTeacher() && !isRequestLocalData) {
                                            user.handType = "up_hand";
                                        } else {
                                            setSelectedSpeaker(user.txImUserId);
                                        }
                                    }

                                } else {
                                    iterator.remove();
                                }
                            }

                            sortByHandState(response.liveUsers);
                            // The callback waits for the next page, 20 positions further on, to be
                            // prefetched with up to 3 retries, so extraUsers holds it or is null
                            // when that page is empty or failed.
                            fetchOnlineUsers(startPos + 20, endPos + 20, 3, response2 -> {
                                if (response2 != null && response2.liveUsers != null && response2.liveUsers.size() > 0) {
                                    extraUsers = OnlineUserQueue.fromList(response2.liveUsers);
                                } else {
                                    extraUsers = null;
                                }
                                callback.onDataLoaded(response.liveUsers, null);
                            });
                        } else {
                            // An empty page ends server paging, so later loadPage calls fill from
                            // the local queues.
                            extraUsers = null;
                            listRequestOver = true;
                            callback.onDataLoaded(null, null);
                        }

                        if (listener != null) {
                            int speakerCount = 0;
                            if (response.teacher != null) {
                                speakerCount++;
                            }
                            if (response.assistant != null) {
                                speakerCount++;
                            }
                            // The online count is the server's online total plus one for each
                            // present teacher and assistant. For example, 18 online with both
                            // present gives 20.
                            onlineCount = response.totalOnline + speakerCount;
                            totalUsers = response.total;
                            listener.onCountChanged(onlineCount, totalUsers);
                            updateHandCount();
                        }
                    }
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    /**
     * Discards the hand-up response, so a failed request goes unreported.
     */
    private static void ignoreHandUpResult(ServiceResponse result, Exception ex) {
    }

    @Override
    public void refresh() {
    }

    /**
     * Sets localDataPending before redrawing so the page-0 load it triggers is served from the
     * local queues instead of the server. Calls from other threads are posted to the main handler.
     */
    public void refreshView() {
        if (listPager == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            localDataPending = true;
            listPager.refreshKeepPosition();
        } else {
            AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LSLogUtils.dAli("确认非主线程bug， resetCurrentPageData()");
                    localDataPending = true;
                    listPager.refreshKeepPosition();
                }
            });
        }
    }

    /**
     * A null id applies to the whole room and records allHasSpeak, so users added later inherit
     * it; the assistant always keeps speak rights.
     */
    @Override
    public void setSpeakStatus(String userId, boolean enable) {//单人的话就只需要设置单人的
        if (userId != null) {
            SGalmeTecUser user = usersById.get(userId);
            if (user != null) {
                user.hasSpeak = enable;
            }
        } else {
            this.allHasSpeak = enable;
            Iterator<SGalmeTecUser> iterator = this.usersById.values().iterator();
            while (iterator.hasNext()) {
                SGalmeTecUser user = iterator.next();
                if (user.txImUserId.equals(assistantId)) {
                    user.hasSpeak = true;
                } else {
                    user.hasSpeak = enable;
                }
            }
        }
        notifyChanged();
    }

    /**
     * An empty id sets both draw flags for every user; for a single user, drawAuthorized changes
     * only when setUserAuth is true.
     */
    @Override
    public void setDrawPermission(String userId, boolean enable, boolean setUserAuth) {
        if (TextUtils.isEmpty(userId)) {
            for (SGalmeTecUser user : usersById.values()) {
                user.drawEnable = enable;
                user.drawAuthorized = enable;
            }
        } else {
            if (usersById.containsKey(userId)) {
                SGalmeTecUser user = usersById.get(userId);
                if (user != null) {
                    user.drawEnable = enable;
                    if (setUserAuth) {
                        user.drawAuthorized = enable;
                    }
                }
            }
        }
        notifyChanged();
    }

    @Override
    public boolean isOnMic(String userId) {
        if (hasSelectedSpeaker()) {
            return selectedIds.contains(userId);
        }
        return false;
    }

    /**
     * Unlike refreshView, this does not set localDataPending, so a page-0 load it triggers while
     * users are cached goes back to the server and clears local state.
     */
    @Override
    public void notifyChanged() {
        if (listPager == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            listPager.onRefresh();
        } else {
            AppBootstrap.appRuntime.mainHandler.post(() -> reloadList());
        }
    }

    /**
     * Pages hold 20 rows. The first page is requested right away, and the finish listener is
     * reported through finishLoad.
     */
    @Override
    public void bindList(BaseActivity activity, CellRenderer<SGalmeTecUser> renderer, PullToRefreshListView pullToRefreshListView, BooleanFinishListener l) {
        this.listPager = new PagedListView<>(activity, this, renderer, pullToRefreshListView, 20);
        this.listPager.setLoadable(false);
        this.listPager.setDataChangedListener((result, error) -> finishLoad(l, result, error));
        this.listPager.loadNextPage();
    }

    /**
     * Each selected user who is speaking goes back to up_hand and a hand-up request is sent; a
     * selected assistant is also reported. The outer loop runs only once, then the selection is
     * cleared and the hand count is resent.
     */
    public void releaseSpeakers() {
        Iterator<String> iterator = selectedIds.iterator();
        while (true) {
            while (iterator.hasNext()) {
                String userId = iterator.next();
                SGalmeTecUser user = usersById.get(userId);
                if (user != null && user.handType.equals("speaking")) {
                    user.handType = "up_hand";
                    sendHandUp(user.userId);
                }

                if (assistantUser != null && assistantUser.txImUserId.equals(userId)) {
                    assistantUser.handType = "up_hand";
                    notifyAssistantChanged();
                }
            }
            selectedIds.clear();
            updateHandCount();
            return;
        }
    }

    @Override
    public void releaseAndRefresh() {
        releaseSpeakers();
        notifyChanged();
    }

    @Override
    public void updateStatus(boolean reloadPending, boolean allowAllSpeak, String channelId) {
        this.reloadPending = reloadPending;
        this.allHasSpeak = allowAllSpeak;
        this.roomChannelId = channelId;
    }

    /**
     * With chat on, the list is marked for reload and redrawn. With chat off, a null user lowers
     * every hand, and otherwise only that user is moved to lowered hands.
     */
    @Override
    public void setMuted(String speakingUser, boolean haveChat) {
        if (haveChat) {
            reloadPending = true;
            markReloadPending();
        } else {
            if (speakingUser == null) {
                reloadPending = false;
                lowerAllHands();
            } else {
                moveToDownHand(speakingUser);
            }
        }
    }

    public void markReloadPending() {
        reloadPending = true;
        refreshView();
    }

    /**
     * The assistant never enters downHandQueue. The whole selection is cleared whichever user this
     * is, and neither counts nor the list are refreshed here.
     */
    @Override
    public synchronized void lowerHand(SGalmeTecUser user) {
        user.handType = "down_hand";
        handUpQueue.remove(user);
        if (TextUtils.isEmpty(assistantId) || !assistantId.equals(user.txImUserId)) {
            if (!downHandQueue.contains(user)) {
                downHandQueue.add(user);
            }
        }
        selectedIds.clear();
    }

    /**
     * The id leaves the selection first. An unknown id only triggers a full redraw.
     */
    @Override
    public void moveToDownHand(String userId) {
        selectedIds.remove(userId);
        SGalmeTecUser user = usersById.get(userId);
        if (user == null) {
            notifyChanged();
            return;
        }

        user.handType = "down_hand";
        // A non-assistant in the raised queue moves to the front of lowered hands. An assistant
        // found there only has its handType changed. This check compares userId, not txImUserId.
        if (handUpQueue.contains(user)) {
            if (assistantUser == null || !assistantUser.userId.equals(user.userId)) {
                handUpQueue.remove(user);
                if (!downHandQueue.contains(user)) {
                    downHandQueue.addFirst(user);
                }

                updateHandCount();
                refreshView();
            }
        } else {
            // A user not in the raised queue is reported if it is the assistant; otherwise it is
            // taken out of the offline list and put at the front of lowered hands.
            if (assistantUser != null && assistantUser.userId.equals(user.userId)) {
                assistantUser.handType = "down_hand";
                notifyAssistantChanged();
            } else {
                if (offlineUsers.containsUser(user.txImUserId)) {
                    offlineUsers.removeUserById(user.txImUserId);
                }
                if (!downHandQueue.contains(user)) {
                    downHandQueue.addFirst(user);
                    refreshView();
                }
            }
        }
    }

    @Override
    public void onSpeakerSelected(String userId) {
        // The id is selected before the user is known, so a fetched user becomes speaking only
        // after the asynchronous lookup finishes.
        setSelectedSpeaker(userId);

        if (usersById.get(userId) != null) {
            setSpeaking(usersById.get(userId));
        } else {
            AppBootstrap.appRuntime.liveUserCache.fetchUser(roomId, userId, user -> onSpeakerFetched(userId, user));
        }
    }

    @Override
    public synchronized void onUserJoin(String txUserId, BooleanFinishListener finishListener) {
        // A stored user who joins again is re-added with isRandomEnter true, which moves them to
        // the end of lowered hands; anyone else is fetched through the user cache.
        boolean known = usersById.containsKey(txUserId) || (teacherOnStage && teacherId.equals(txUserId));
        if (known && usersById.get(txUserId) != null) {
            addOnlineUser(true, txUserId, usersById.get(txUserId));
            finishListener.onFinish(true);
        } else {
            AppBootstrap.appRuntime.liveUserCache.fetchUser(roomId, txUserId, user -> onUserFetched(txUserId, finishListener, user));
        }
    }

    @Override
    public void onUserOffline(String txUserId) {
        // The user moves to the back of the offline list and leaves the selection and both hand
        // queues. The count drops unless the user was already offline, which includes an id not in
        // the map. The reported value is never below 0, though the stored one can be.
        synchronized (this) {
            SGalmeTecUser user = usersById.get(txUserId);
            boolean alreadyOffline = user != null && !user.online;
            if (user != null) {
                user.online = false;
                selectedIds.remove(txUserId);
                handUpQueue.remove(user);
                downHandQueue.remove(user);

                if (offlineUsers.containsUser(txUserId)) {
                    offlineUsers.removeUserById(txUserId);
                }
                offlineUsers.addUserToBack(user);
                if (txUserId.equals(teacherId)) {// 老师掉线
                    teacherOnStage = false;
                }

                if (txUserId.equals(assistantId)) {// 助教掉线
                    assistantOnStage = false;
                }
            }

            // The room's user cache entry is removed even when the id was not in the map.
            AppBootstrap.appRuntime.liveUserCache.removeUser(roomId, txUserId);

            if (listener != null) {
                if (txUserId.equals(teacherId)) {
                    notifyStageUser(null, true);
                }
                if (txUserId.equals(assistantId)) {
                    notifyStageUser(null, false);
                }

                if (!alreadyOffline) {
                    --onlineCount;
                }
                listener.onCountChanged(onlineCount >= 0 ? onlineCount : 0, totalUsers);
                updateHandCount();
            }
            refreshView();
        }
    }

    public synchronized void lowerAllHands() {
        // Each pass looks at the current last entry; a speaking user or the assistant stays in
        // place, so later passes see that same entry again. For example, [A speaking, B, C] moves
        // C, then B, each to the front of lowered hands, giving [B, C, ...] and leaving [A].
        int count = handUpQueue.size();
        for (int i = 0; i < count; ++i) {
            if (handUpQueue.isEmpty()) {
                break;
            }
            SGalmeTecUser user = handUpQueue.getLast();
            if (user != null && !user.handType.equals("speaking")) {
                user.handType = "down_hand";
                if (assistantUser == null || !user.userId.equals(assistantUser.userId)) {
                    handUpQueue.remove(user);
                    if (!downHandQueue.contains(user)) {
                        downHandQueue.addFirst(user);
                    }
                }
            }
            // Cleared only when at least one pass runs, that is, when the queue was not empty at
            // the start.
            reloadPending = false;
        }
        updateHandCount();
        refreshView();
    }

    public interface ListStateListener {
    }

    /**
     * Needs the channel id from updateStatus and asks the server to mark that user's hand as
     * raised.
     */
    protected void sendHandUp(final String userId) {
        if (!TextUtils.isEmpty(roomChannelId)) {
            ServiceRegistry.ticketService.setPersonHand(roomChannelId, userId, "up_hand", (response, e) -> ignoreHandUpResult(response, e));
        }
    }

    @Override
    public boolean isUserOffline(String userId) {
        // A user missing from the map counts as offline.
        SGalmeTecUser user = usersById.get(userId);
        return user == null || !user.online;
    }

    @Override
    public void addFlower(String userId) {
        SGalmeTecUser user = this.usersById.get(userId);
        // lectureFlower holds a decimal count as text, and each flower adds 5, so "10" becomes
        // "15"; an empty value is left unchanged.
        if (user != null && !TextUtils.isEmpty(user.lectureFlower)) {
            user.lectureFlower = String.valueOf(Integer.parseInt(user.lectureFlower) + 5);
        }
        this.notifyChanged();
    }

    @Override
    public void raiseHand(String userId) {
        // An unknown user is fetched first and raised asynchronously once the lookup returns.
        SGalmeTecUser user = usersById.get(userId);
        if (user == null) {
            AppBootstrap.appRuntime.liveUserCache.fetchUser(roomId, userId, res -> onHandFetched(userId, res));
        } else {
            raiseHand(user);
        }
    }
}

package app.badge;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.SMessageDot;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.message.model.eDotType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import callback.ValueCallback2;

/**
 * One named red dot of ReminderHub (the homework dot, the message dots, the chat dot...). Its counts
 * live in the shared BadgeManager: a count by dot type (the type's name, shared by every channel), or
 * the channel's own count (under its name, or its name and an id). Views bound to a key are shown
 * while its count is above zero, and a TextView bound with its count shows the number.
 */
public class BaseDotCounter implements BadgeManager.Listener {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final BadgeManager store;
    private final String name;
    private final Map<String, List<WeakReference<View>>> views = new HashMap<>();
    private final Set<View> countViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    /** The key each channel shows its count under on a count view: a view that several channels share shows their sum. */
    private static final Map<View, Map<BaseDotCounter, String>> countKeys = new WeakHashMap<>();
    private final Map<String, Set<Object>> items = new HashMap<>();
    private final Set<String> types = new HashSet<>();
    private final Map<String, Long> times = new HashMap<>();

    /** The signed-in user's friends, as the chat's contact list fetches them. */
    public final FriendList friends = new FriendList();

    public static class FriendList {
        /** Fetches the first page of friends; callback gets them, or null when the fetch failed. */
        public void load(ValueCallback2<ArrayList<SUser>> callback) {
            ServiceRegistry.signService.getFriends(0, 39, (response, e) ->
                    callback.onValue(e == null && response != null && response.isSucess() ? response.users : null));
        }
    }

    public BaseDotCounter(BadgeManager store, String name) {
        this.store = store;
        this.name = name;
        store.addListener(this);
    }

    public String getName() {
        return name;
    }

    private static String key(eDotType type) {
        return type.name();
    }

    private String key(Object id) {
        return id == null ? name : name + ":" + id;
    }

    // ---- counts of the channel itself ----

    public int getCount() {
        return store.get(name);
    }

    public void setCount(int count) {
        store.set(name, count);
    }

    public void clear() {
        store.clear(name);
    }

    public void reset() {
        items.clear();
        store.clear(name);
    }

    /** Clears the channel's count, its counts by type and the counts by id of the views it shows. */
    public void clearAll() {
        reset();
        for (String type : new ArrayList<>(types)) {
            store.clear(type);
        }
        for (String key : new ArrayList<>(views.keySet())) {
            if (key.startsWith(name + ":")) {
                store.clear(key);
            }
        }
    }

    /** One item of the count is dealt with (a request approved or refused). */
    public void refreshCount(int handled) {
        store.add(name, -handled);
    }

    public void clearShown() {
        clear();
    }

    /** Counts an item (a lecture, a course) under a group; the channel's count is the number held. */
    public void add(String group, Object item) {
        Set<Object> set = items.get(group);
        if (set == null) {
            set = new HashSet<>();
            items.put(group, set);
        }
        set.add(item);
        recount();
    }

    public void remove(String group, Object item) {
        Set<Object> set = items.get(group);
        if (set != null) {
            set.remove(item);
        }
        recount();
    }

    public void addItem(String group, Object item) {
        add(group, item);
    }

    public void removeItem(String group, Object item) {
        remove(group, item);
    }

    private void recount() {
        int total = 0;
        for (Set<Object> set : items.values()) {
            total += set.size();
        }
        store.set(name, total);
    }

    // ---- counts by dot type ----

    public int getCount(eDotType type) {
        return store.get(key(type));
    }

    public void registerType(eDotType type) {
        types.add(key(type));
    }

    public void markDot(eDotType type) {
        types.add(key(type));
        store.add(key(type), 1);
    }

    public void setDot(eDotType type, Object dot) {
        if (dot == null) {
            store.clear(key(type));
        } else {
            store.set(key(type), Math.max(1, store.get(key(type))));
        }
    }

    public void clearDot(eDotType type) {
        store.clear(key(type));
    }

    public void markRead(eDotType type) {
        clearDot(type);
    }

    public void clearMark(eDotType type) {
        clearDot(type);
    }

    public void clearTaskDot() {
        clearDot(eDotType.check_task);
    }

    // ---- counts by id (a user, a review, a group) ----

    public void markRead(Object id) {
        store.clear(key(id));
    }

    // ---- reviews: one is unread until marked read, through any review channel ----

    /** The store's key of a review's read mark; shared by every review channel. */
    static String readKey(Object reviewId, Object kind) {
        return "reviewRead:" + reviewId + ":" + kind;
    }

    private static String reviewKey(Object reviewId, Object kind) {
        return "review:" + reviewId + ":" + kind;
    }

    public void markRead(Object reviewId, Object kind) {
        if (reviewId == null) {
            return;
        }
        store.set(readKey(reviewId, kind), 1);
        store.clear(reviewKey(reviewId, kind));
    }

    public boolean isUnread(Object reviewId, Object kind) {
        return reviewId != null && !"".equals(reviewId) && !"0".equals(reviewId)
                && store.get(readKey(reviewId, kind)) == 0;
    }

    /** Shows the dot on the view until the review is marked read. */
    public void showDot(View view, Object reviewId, Object kind) {
        if (!isUnread(reviewId, kind)) {
            detach(view);
            return;
        }
        store.set(reviewKey(reviewId, kind), 1);
        bind(reviewKey(reviewId, kind), view, false);
    }

    public void attach(View view, Object reviewId, Object kind) {
        showDot(view, reviewId, kind);
    }

    /** Unbinds the view from every key and hides it. */
    public void detach(View view) {
        if (view == null) {
            return;
        }
        for (List<WeakReference<View>> list : views.values()) {
            for (Iterator<WeakReference<View>> it = list.iterator(); it.hasNext(); ) {
                View bound = it.next().get();
                if (bound == null || bound == view) {
                    it.remove();
                }
            }
        }
        view.setVisibility(View.GONE);
    }

    public void clearDot(View view) {
        detach(view);
    }

    public void clearBadge(Object id) {
        store.clear(key(id));
    }

    /** The badge a settings row shows: the channel's count, 0 for none. */
    public int getBadge() {
        return store.get(name);
    }

    public int getBadge(Object id) {
        return store.get(key(id));
    }

    public void setEnabled(Object id, boolean enabled) {
        store.set(key(id), enabled ? 1 : 0);
    }

    public void setUser(Object id, boolean show) {
        setEnabled(id, show);
    }

    public int getUnreadCount(Object id) {
        return store.get(key(id));
    }

    public void addUser(Object user) {
        times.put(String.valueOf(user), System.currentTimeMillis());
    }

    public void refreshUser(Object user) {
        addUser(user);
    }

    public long getExpiredTime(Object id) {
        Long time = times.get(String.valueOf(id));
        return time == null ? 0 : time;
    }

    public void clearMomentReddot(Object groupId) {
        store.clear(key(groupId));
    }

    /** Marks one dot for each new item of a page loaded from startIndex. */
    public void updateDots(List<?> list, int startIndex) {
        if (startIndex == 0) {
            store.clear(name);
        }
        if (list != null) {
            store.add(name, list.size());
        }
    }

    // ---- views ----

    private void bind(String key, View view, boolean showCount) {
        if (view == null) {
            return;
        }
        List<WeakReference<View>> list = views.get(key);
        if (list == null) {
            list = new ArrayList<>();
            views.put(key, list);
        }
        boolean present = false;
        for (WeakReference<View> ref : list) {
            present |= ref.get() == view;
        }
        if (!present) {
            list.add(new WeakReference<>(view));
        }
        if (showCount) {
            countViews.add(view);
            countKeys.computeIfAbsent(view, v -> new HashMap<>()).put(this, key);
        }
        show(view, store.get(key));
    }

    private void show(View view, int count) {
        if (countViews.contains(view) && countKeys.containsKey(view)) {
            count = 0;
            for (Map.Entry<BaseDotCounter, String> channel : countKeys.get(view).entrySet()) count += channel.getKey().store.get(channel.getValue());
        }
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0 && view instanceof TextView && countViews.contains(view)) {
            ((TextView) view).setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    @Override
    public void onBadgeChanged(final String key, final int count) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> onBadgeChanged(key, count));
            return;
        }
        List<WeakReference<View>> list = views.get(key);
        if (list == null) {
            return;
        }
        for (Iterator<WeakReference<View>> it = list.iterator(); it.hasNext(); ) {
            View view = it.next().get();
            if (view == null) {
                it.remove();
            } else {
                show(view, count);
            }
        }
    }

    /** Shows every bound view again from the store's counts. */
    public void refresh() {
        for (Map.Entry<String, List<WeakReference<View>>> entry : views.entrySet()) {
            onBadgeChanged(entry.getKey(), store.get(entry.getKey()));
        }
    }

    public void reload() {
        refresh();
    }

    public void refreshState() {
        refresh();
    }

    public void update() {
        refresh();
    }

    public void load() {
        refresh();
    }

    public void refreshDots() {
        refresh();
    }

    public void refreshMessages() {
        refresh();
    }

    public void refreshNotices() {
        refresh();
    }

    /** The server's dots for this channel: the count is the number of dots it returned. */
    public void setDots(List<SMessageDot> dots) {
        store.set(name, dots == null ? 0 : dots.size());
    }

    public void setNoticeDots(List<SMessageDot> dots) {
        setDots(dots);
    }

    public void updateDots(List<SMessageDot> dots) {
        setDots(dots);
    }

    /** The remind type a settings row shows: 1 while the channel has a count, else 0 (none). */
    public int getRemindType() {
        return getCount() > 0 ? 1 : 0;
    }

    public void attach(View view) {
        bind(name, view, false);
    }

    public void attach(View view, boolean showCount, boolean unused) {
        bind(name, view, showCount);
    }

    public void attach(View view, Object id, boolean showCount) {
        bind(key(id), view, showCount);
    }

    public void attachView(View view) {
        attach(view);
    }

    public void attachWithFlags(View view, boolean showCount, boolean unused) {
        attach(view, showCount, unused);
    }

    public void attachCourseView(View view) {
        attach(view);
    }

    public void bind(View view) {
        attach(view);
    }

    public void bind(View view, boolean showCount, boolean unused) {
        attach(view, showCount, unused);
    }

    public void bindView(View view) {
        attach(view);
    }

    public void bindView(View view, boolean showCount) {
        attach(view, showCount, false);
    }

    public void bindView(View view, boolean showCount, boolean unused) {
        attach(view, showCount, unused);
    }

    public void bindView(View view, Object id, boolean showCount) {
        attach(view, id, showCount);
    }

    public void bindStateView(View view, boolean showCount, boolean unused) {
        attach(view, showCount, unused);
    }

    public void showOn(View view) {
        attach(view);
    }

    public void markShown(View view) {
        attach(view);
    }

    public void showRedDot(View view) {
        attach(view);
    }

    public void showDotBadge(View view) {
        attach(view);
    }

    public void bindChatReddot(View view, Object groupId, boolean showCount, boolean unused) {
        attach(view, groupId, showCount);
    }

    public void showGroupRedDot(View view, Object groupId, boolean showCount, boolean unused) {
        attach(view, groupId, showCount);
    }

    public void bindGroup(View view, Object groupId, boolean showCount, boolean unused) {
        attach(view, groupId, showCount);
    }

    public void bindGroupView(View view, Object groupId, boolean showCount, boolean unused) {
        attach(view, groupId, showCount);
    }

    public void show(View view, Object id, boolean showCount, boolean unused) {
        attach(view, id, showCount);
    }

    public void show(View view, Object id, boolean showCount) {
        attach(view, id, showCount);
    }

    public void bindMomentReddot(View view, Object groupId, boolean showCount) {
        attach(view, groupId, showCount);
    }

    public void attach(eDotType type, View view) {
        types.add(key(type));
        bind(key(type), view, false);
    }

    public void attachView(eDotType type, View view) {
        attach(type, view);
    }

    public void attachType(eDotType type, View view) {
        attach(type, view);
    }

    public void attachTypeOnce(eDotType type, View view) {
        attach(type, view);
    }

    public void bindDot(eDotType type, View view) {
        attach(type, view);
    }

    public void bindTask(eDotType type, View view) {
        attach(type, view);
    }

    public void bindTaskView(eDotType type, View view) {
        attach(type, view);
    }

    public void bindTypeView(eDotType type, View view) {
        attach(type, view);
    }

    public void markShown(eDotType type, View view) {
        attach(type, view);
    }

    public void bindView(eDotType type, View view) {
        attach(type, view);
    }

    public void bindTextView(eDotType type, View view) {
        bindCount(type, view);
    }

    /** A count view that stays hidden while the type has none. */
    public void bindHiddenView(eDotType type, View view) {
        bindCount(type, view);
    }

    public void bindBadge(View view) {
        attach(view);
    }

    public void refreshChatView(View view) {
        attach(view, true, false);
    }

    public void showGroupChat(View view, Object groupId, boolean showCount, boolean unused) {
        attach(view, groupId, showCount);
    }

    public void bindCount(eDotType type, View view) {
        types.add(key(type));
        bind(key(type), view, true);
    }
}

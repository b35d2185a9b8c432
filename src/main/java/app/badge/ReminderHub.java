package app.badge;

import android.content.Context;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.SMessageDot;
import com.quanevan.service.message.model.eDotType;
import com.umeng.message.UmengMessageHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's red dots, each a BaseDotCounter over the one BadgeManager store. The runtime holds one
 * ReminderHub, which the screens reach as appRuntime.trackerHelper. Channels that
 * stand for the same dot under two names share one channel, so a count set through one name shows
 * on views bound through the other. Counts by dot type are shared by every channel.
 */
public class ReminderHub {

    public final BadgeManager store;
    public final Context context;
    private final Map<String, BaseDotCounter> channels = new LinkedHashMap<>();
    private final UmengMessageHandler messageHandler = new UmengMessageHandler();

    /** Dots by type (eDotType): messages, notices, tasks, points, activity center... */
    public final BaseDotCounter messageDot, noticeDot, dotTracker, typeDot, typedDot, messageDots, noticeBadges,
            messages, notices, dotState, dotStore, messageCenterTracker, messageTracker, noticeTracker;
    public final BaseDotCounter homeworkDot, homework, achievementDot, activityDot, bannerDot, courseDot, courses,
            lectureDot, lectures, libraryDot, materialDot, materials, myMaterials, readingDot, taskDot, tasks,
            groupChatDot, chatDot, chatReddot, chat, chatTracker, friendDot, friendsDot, friendMessages,
            otherInfoDot, otherDot, othersDot, otherBadges, systemDot, systemMessages, classMessages,
            workcellDot, workcellBadges, courseBadges, reminderDot, annualReport, password, settingRemind,
            momentDot, moduleDot, classMomentReddot, opusDots, bookDot, books, bookTracker, featureDots,
            timetable, worksDot, worksReddot, worksReviewDot, dubbingReddot, solutionReddot, favReddot,
            badges, manage, reviews, chatHelper, chatBadges, groupBadges, courseBadge, friendRequestBadge,
            serviceMessageReminder,
            classTracker, lessonTracker, institutionTracker, profileTracker, taskTracker, dotLoader, helpDocs;
    /** Review dots: a review's dot shows until it is read, whichever of these marks it. */
    public final ReviewDotView exam, dubbing, examinationPaper, wordPractice;
    public final ProductReviewDotCounter elementDots;
    public final OpusReviewDot storyDots;
    public final Notifications notifications;

    /** The hub the app made last, for the static ReviewDots helpers. */
    static ReminderHub current;
    public final Tracker pageTracker = new Tracker(), tracker = pageTracker, timer = pageTracker;

    public ReminderHub(BadgeManager store, Context context) {
        this.store = store;
        this.context = context;
        messageDot = noticeDot = dotTracker = typeDot = typedDot = messageDots = noticeBadges = messages
                = notices = dotState = dotStore = messageCenterTracker = messageTracker = noticeTracker
                = serviceMessageReminder = channel("messages");
        homeworkDot = homework = channel("homework");
        achievementDot = channel("achievement");
        activityDot = channel("activity");
        bannerDot = channel("banner");
        courseDot = courses = courseBadges = courseBadge = channel("course");
        lectureDot = lectures = channel("lecture");
        libraryDot = channel("library");
        materialDot = materials = myMaterials = channel("material");
        readingDot = channel("reading");
        taskDot = tasks = taskTracker = channel("task");
        groupChatDot = chatDot = chatReddot = chat = chatTracker = chatHelper = chatBadges = channel("chat");
        friendDot = friendsDot = friendMessages = friendRequestBadge = channel("friend");
        otherInfoDot = otherDot = othersDot = otherBadges = channel("other");
        systemDot = systemMessages = channel("system");
        classMessages = channel("classMessages");
        workcellDot = workcellBadges = channel("workcell");
        reminderDot = channel("reminder");
        annualReport = channel("annualReport");
        password = channel("password");
        settingRemind = channel("settingRemind");
        momentDot = classMomentReddot = groupBadges = channel("moment");
        moduleDot = channel("module");
        opusDots = channel("opus");
        bookDot = books = bookTracker = channel("book");
        featureDots = channel("feature");
        timetable = channel("timetable");
        worksDot = worksReddot = channel("works");
        worksReviewDot = channel("worksReview");
        dubbingReddot = channel("dubbingWorks");
        solutionReddot = channel("solution");
        favReddot = channel("favorite");
        badges = channel("badges");
        manage = channel("manage");
        reviews = channel("reviews");
        exam = add(new ReviewDotView(store, "exam"));
        dubbing = add(new ReviewDotView(store, "dubbing"));
        examinationPaper = add(new ReviewDotView(store, "examinationPaper"));
        wordPractice = add(new ReviewDotView(store, "wordPractice"));
        elementDots = add(new ProductReviewDotCounter(store, "elementReview"));
        storyDots = add(new OpusReviewDot(store, "storyReview"));
        classTracker = channel("class");
        lessonTracker = channel("lesson");
        helpDocs = channel("helpDocs");
        institutionTracker = channel("institution");
        profileTracker = channel("profile");
        dotLoader = channel("loader");
        notifications = new Notifications(channel("appIcon"));
        current = this;
    }

    private BaseDotCounter channel(String name) {
        return add(new BaseDotCounter(store, name));
    }

    private <T extends BaseDotCounter> T add(T channel) {
        channels.put(channel.getName(), channel);
        return channel;
    }

    public void bindDot(eDotType type, android.view.View view) {
        messageDot.attach(type, view);
    }

    public void bindDotView(eDotType type, android.view.View view) {
        messageDot.bindCount(type, view);
    }

    public void bindView(eDotType type, android.view.View view) {
        messageDot.attach(type, view);
    }

    /** The contacts row's badge: the friend requests waiting. */
    public void refreshBadge(android.view.View view) {
        friendRequestBadge.attach(view, true, false);
    }

    /** Unbinds a reused view from every dot and hides it. */
    public void clear(android.view.View view) {
        for (BaseDotCounter channel : channels.values()) {
            channel.detach(view);
        }
    }

    public void clearDot(eDotType type) {
        messageDot.clearDot(type);
    }

    public void update(eDotType type) {
        messageDot.markDot(type);
    }

    public void updateDots(List<SMessageDot> dots) {
        messageDot.setDots(dots);
    }

    /** Fetches the server's dots of one type and shows them; a failed fetch leaves the dots as they are. */
    public void requestDot(eDotType type) {
        ServiceRegistry.statsService.getDotsByType(type, (response, e) -> {
            if (e == null && response != null && response.isSucess() && response.dots != null) {
                updateDots(response.dots);
                refreshDots();
            }
        });
    }

    /** Shows every bound view again from the store. */
    public void refreshDots() {
        for (BaseDotCounter channel : channels.values()) {
            channel.refresh();
        }
    }

    /** Clears every dot, as at logout. */
    public void reset() {
        for (BaseDotCounter channel : channels.values()) {
            channel.reset();
        }
        store.clearAll();
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /** The badge on the app's icon. */
    public static class Notifications {
        public final BaseDotCounter badge;

        Notifications(BaseDotCounter badge) {
            this.badge = badge;
        }
    }

    /** The pages visited since the app was prepared; flush and stop drop them. */
    public static class Tracker {
        private final List<String> pages = new ArrayList<>();

        public synchronized void track(String page) {
            pages.add(page);
        }

        public synchronized void flush() {
            pages.clear();
        }

        public void stop() {
            flush();
        }
    }
}

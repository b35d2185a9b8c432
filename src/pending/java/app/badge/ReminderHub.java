package app.badge;

import android.content.Context;

import com.quanevan.service.message.model.SMessageDot;
import com.quanevan.service.message.model.eDotType;
import com.umeng.message.UmengMessageHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's red dots, each a DotChannel over the one BadgeManager store. The runtime holds one
 * ReminderHub; the names the screens reach it by (trackerHelper, dotCenter, redDots, dotManager,
 * reddotManager, dotHub, dotModule, jobDot, reviewDots, dots) are that one object. Channels that
 * stand for the same dot under two names share one channel, so a count set through one name shows
 * on views bound through the other. Counts by dot type are shared by every channel.
 */
public class ReminderHub {

    public final BadgeManager store;
    public final Context context;
    private final Map<String, DotChannel> channels = new LinkedHashMap<>();
    private final UmengMessageHandler messageHandler = new UmengMessageHandler();

    /** Dots by type (eDotType): messages, notices, tasks, points, activity center... */
    public final DotChannel messageDot, noticeDot, dotTracker, typeDot, typedDot, messageDots, noticeBadges,
            messages, notices, dotState, dotStore, messageCenterTracker, messageTracker, noticeTracker;
    public final DotChannel homeworkDot, homework, achievementDot, activityDot, bannerDot, courseDot, courses,
            lectureDot, lectures, libraryDot, materialDot, materials, myMaterials, readingDot, taskDot, tasks,
            groupChatDot, chatDot, chatReddot, chat, chatTracker, friendDot, friendsDot, friendMessages,
            otherInfoDot, otherDot, othersDot, otherBadges, systemDot, systemMessages, classMessages,
            workcellDot, workcellBadges, courseBadges, reminderDot, annualReport, password, settingRemind,
            momentDot, moduleDot, classMomentReddot, opusDots, bookDot, books, bookTracker, featureDots,
            timetable, worksDot, worksReddot, worksReviewDot, dubbingReddot, solutionReddot, favReddot,
            badges, manage, reviews, exam, dubbing, examinationPaper, wordPractice, elementDots, storyDots,
            classTracker, lessonTracker, institutionTracker, profileTracker, taskTracker, dotLoader;
    public final Notifications notifications;
    public final Tracker pageTracker = new Tracker(), tracker = pageTracker, timer = pageTracker;

    public ReminderHub(BadgeManager store, Context context) {
        this.store = store;
        this.context = context;
        messageDot = noticeDot = dotTracker = typeDot = typedDot = messageDots = noticeBadges = messages
                = notices = dotState = dotStore = messageCenterTracker = messageTracker = noticeTracker
                = channel("messages");
        homeworkDot = homework = channel("homework");
        achievementDot = channel("achievement");
        activityDot = channel("activity");
        bannerDot = channel("banner");
        courseDot = courses = courseBadges = channel("course");
        lectureDot = lectures = channel("lecture");
        libraryDot = channel("library");
        materialDot = materials = myMaterials = channel("material");
        readingDot = channel("reading");
        taskDot = tasks = taskTracker = channel("task");
        groupChatDot = chatDot = chatReddot = chat = chatTracker = channel("chat");
        friendDot = friendsDot = friendMessages = channel("friend");
        otherInfoDot = otherDot = othersDot = otherBadges = channel("other");
        systemDot = systemMessages = channel("system");
        classMessages = channel("classMessages");
        workcellDot = workcellBadges = channel("workcell");
        reminderDot = channel("reminder");
        annualReport = channel("annualReport");
        password = channel("password");
        settingRemind = channel("settingRemind");
        momentDot = classMomentReddot = channel("moment");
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
        exam = channel("exam");
        dubbing = channel("dubbing");
        examinationPaper = channel("examinationPaper");
        wordPractice = channel("wordPractice");
        elementDots = channel("elementReview");
        storyDots = channel("storyReview");
        classTracker = channel("class");
        lessonTracker = channel("lesson");
        institutionTracker = channel("institution");
        profileTracker = channel("profile");
        dotLoader = channel("loader");
        notifications = new Notifications(channel("appIcon"));
    }

    private DotChannel channel(String name) {
        DotChannel channel = new DotChannel(store, name);
        channels.put(name, channel);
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

    public void clearDot(eDotType type) {
        messageDot.clearDot(type);
    }

    public void update(eDotType type) {
        messageDot.markDot(type);
    }

    public void updateDots(List<SMessageDot> dots) {
        messageDot.setDots(dots);
    }

    /** Shows every bound view again from the store. */
    public void refreshDots() {
        for (DotChannel channel : channels.values()) {
            channel.refresh();
        }
    }

    /** Clears every dot, as at logout. */
    public void reset() {
        for (DotChannel channel : channels.values()) {
            channel.reset();
        }
        store.clearAll();
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /** The badge on the app's icon. */
    public static class Notifications {
        public final DotChannel badge;

        Notifications(DotChannel badge) {
            this.badge = badge;
        }
    }

    /** The pages visited since the app was prepared; flush and stop drop them. */
    public static class Tracker {
        private final List<String> pages = new ArrayList<>();

        public synchronized void track(String page) {
            pages.add(page);
        }

        public synchronized List<String> getPages() {
            return new ArrayList<>(pages);
        }

        public synchronized void flush() {
            pages.clear();
        }

        public void stop() {
            flush();
        }
    }
}

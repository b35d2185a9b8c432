package com.quanevan.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.config.ConfigBase;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.quanevan.common.UI.activity.BaseActivity;

import app.dialog4.DialogFactory;
import app.dialog4.LoadingDialog;
import app.handler.CallbackDispatcher;
import app.timer.ScheduledTask;
import app.timer.TimerScheduler;
import app.util.EventLogger;
import review.EventCodes;

/**
 * What the app knows about itself and its surroundings once started: the app and build info, the
 * server and the signed-in account, whether it runs online, the server clock, the open activities
 * and a shared loading indicator. AppBootstrap.appSettings and AppRuntime.instance are this one
 * object.
 */
public class AppEnvironment {

    /**
     * The one environment, an AppRuntime; set when AppRuntime loads, which loading this class
     * brings about.
     */
    public static AppEnvironment instance;

    static {
        AppRuntime.ensureCreated();
    }

    protected AppEnvironment() {
    }

    /** The app and build, filled from the institution config at start. */
    public static class AppInfo {
        public String appType;
        public String instGroup;
        public String institutionCode;
        public String hostAppInstId;
        public String hostAppInstCode;
        public eIndustryType industryType = eIndustryType.Education;
        public boolean isAppStore;
        public boolean isAndroidAppStore;
        public boolean isAs;
        public String smartEduKey;
        public boolean learnMachineNoSupportUpdate;
        public boolean isQiPei;
        public eLan language = eLan.ch;
        public boolean isComplexFont;
        public String deviceId;
        public String deviceDesc = android.os.Build.MODEL;
        public String versionName;
        public Long versionCode;
        public String appVersion;
        public String channel;
        public String uc;
        /** deviceId and instGroup under the names the request headers read them by. */
        public String deviceUniqueId;
        public String ig;
        public int requestCount;

        public eIndustryType getIndustryType() {
            return industryType;
        }
    }

    /** The server the user works against, as the startup call reports it. */
    public static class ServerSetting extends ConfigBase {
        public String serverIdUser;
        public String institutionCode;
        public String timeZone;
        public boolean useNewHomepage;
        public boolean testInstitution;

        public ServerSetting(Context context) {
            super(context);
            load();
        }

        public boolean isTestInstition() {
            return testInstitution;
        }

        public boolean isSameServer(String serverId) {
            return serverId != null && serverId.equals(serverIdUser);
        }
    }

    /**
     * The codes the app's web pages (privacy policy, service terms) are asked for: the build's own
     * institution code, and the code of the host app it belongs to.
     */
    public static class BrandInfo {
        public String primaryCode;
        public String secondaryCode;
    }

    /** Device-wide display choices. */
    public static class GlobalConfig extends ConfigBase {
        public boolean isPortraitApp;

        public GlobalConfig(Context context) {
            super(context);
            load();
        }
    }

    /** Writes tagged lines to the device log. */
    public static class Logger {
        public void log(String tag, String message) {
            Log.i(tag, String.valueOf(message));
        }

        /** Sends a built log entry (a playback error, ...) to the app's log upload. */
        public void log(com.quanevan.common.log.model.AliLogBase entry) {
            com.quanevan.service.common.ServiceRegistry.downloadService.uploadLog(entry);
        }

        public void i(String tag, String message) {
            Log.i(tag, String.valueOf(message));
        }

        public void record(String tag, String message) {
            Log.i(tag, String.valueOf(message));
        }

        public void logError(String tag, String message) {
            Log.e(tag, String.valueOf(message));
        }

        public void report(String tag, String message) {
            Log.w(tag, String.valueOf(message));
        }

        /** Logs an error that was caught and handled. */
        public void report(Throwable error) {
            Log.e("AppError", String.valueOf(error), error);
        }
    }

    /**
     * The server's time, kept as an offset from the device clock once the server has told it.
     */
    public static class Clock {
        private long offsetMillis;

        public void setServerTime(long serverMillis) {
            offsetMillis = serverMillis - System.currentTimeMillis();
        }

        public long now() {
            return System.currentTimeMillis() + offsetMillis;
        }

        /** The current server time as "yyyy-MM-dd HH:mm:ss". */
        public String nowText() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now()));
        }

        /** Today's server date as "yyyy-MM-dd". */
        public String getToday() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now()));
        }
    }

    /** The server clock's current time as "yyyy-MM-dd HH:mm:ss", the form lecture times come in. */
    public static class ServerClock {
        private final Clock clock;

        public ServerClock(Clock clock) {
            this.clock = clock;
        }

        /** Sets the shared clock from the server's time (the Date header of a reply). */
        public void setServerTime(long serverMillis) {
            clock.setServerTime(serverMillis);
        }

        public long currentTimeMillis() {
            return clock.now();
        }

        public String nowText() {
            return clock.nowText();
        }

        /** Today's server date as "yyyy-MM-dd". */
        public String currentDate() {
            return clock.getToday();
        }
    }

    /**
     * The app's open lock, and (as tokenManager) its screens' one token. The open lock holds each key
     * apart, so a screen's open can take a second lock keyed on its item; whoever takes a key
     * releases it when done, and a key held refuses a second take until then. A key and the token
     * lapse a few seconds after they are taken, so a screen that never releases one does not block
     * the others.
     */
    public static class OpenLock {
        private static final long TIMEOUT_MILLIS = 3000;
        private final Map<Object, Long> held = new IdentityHashMap<>();

        /** Takes owner's key; false while that key is held, until it is released or lapses. */
        public synchronized boolean tryLock(Object owner) {
            long now = System.currentTimeMillis();
            Long takenAt = held.get(owner);
            if (takenAt != null && now - takenAt < TIMEOUT_MILLIS) {
                return false;
            }
            held.put(owner, now);
            return true;
        }

        /** Releases owner's key. */
        public synchronized void unlock(Object owner) {
            held.remove(owner);
        }

        /** A screen's token for one request (isAttached): taken for owner, false while someone else holds it. */
        public synchronized boolean hasToken(Object owner) {
            // one token for all screens: its holder keeps it, another gets it once it is released or lapses
            long now = System.currentTimeMillis();
            for (Map.Entry<Object, Long> e : held.entrySet()) {
                if (e.getKey() != owner && now - e.getValue() < TIMEOUT_MILLIS) return false;
            }
            held.clear();
            held.put(owner, now);
            return true;
        }
    }

    /** Lets one load run per list loader at a time: each loader locks its own key, so lists load side by side. */
    public static class LockManager {
        private final java.util.Set<Object> held = new java.util.HashSet<>();

        /** Takes key's lock; false while that key's load runs. */
        public synchronized boolean tryLock(Object key) {
            return held.add(key);
        }

        public synchronized void unlock(Object key) {
            held.remove(key);
        }
    }

    /** Whether the app's own update is being downloaded, so a second download isn't started. */
    public static class DownloadState {
        private volatile boolean runningDownloadApp;

        public void setRunningDownloadApp(boolean running) {
            runningDownloadApp = running;
        }

        public boolean isRunningDownloadApp() {
            return runningDownloadApp;
        }
    }

    /** The app's activities in the order they were created. */
    public static class ActivityManager implements Application.ActivityLifecycleCallbacks {
        private final List<WeakReference<Activity>> activities = new ArrayList<>();

        /** The most recent open app screen, or null. */
        public synchronized BaseActivity getTopActivity() {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i).get();
                if (activity instanceof BaseActivity && !activity.isFinishing()) {
                    return (BaseActivity) activity;
                }
            }
            return null;
        }

        /** An open screen that comes to the front again (a new intent) becomes the top one. */
        public synchronized void setCurrentActivity(Activity activity) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity open = activities.get(i).get();
                if (open == null || open == activity) {
                    activities.remove(i);
                }
            }
            activities.add(new WeakReference<>(activity));
        }

        /** The most recent open screen of the given class, or null. */
        public synchronized BaseActivity findActivity(Class<?> type) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i).get();
                if (activity instanceof BaseActivity && type.isInstance(activity)) {
                    return (BaseActivity) activity;
                }
            }
            return null;
        }

        public synchronized void finishAll() {
            for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
                Activity activity = ref.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            activities.clear();
        }

        /** Finishes every open screen of the given class, such as the steps of a finished flow. */
        public synchronized void finishActivity(Class<?> type) {
            for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
                Activity activity = ref.get();
                if (type.isInstance(activity) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

        @Override
        public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(new WeakReference<>(activity));
        }

        @Override
        public synchronized void onActivityDestroyed(Activity activity) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity item = activities.get(i).get();
                if (item == null || item == activity) {
                    activities.remove(i);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /**
     * One loading indicator over the top activity, made by the loading dialog factory. Shows and
     * dismissals are counted, so nested work keeps it up until the last dismiss.
     */
    public class ActivityLoading {
        private LoadingDialog dialog;
        private int count;

        public void show() {
            mainHandler().post(() -> {
                if (count++ > 0) {
                    return;
                }
                Activity activity = activityManager.getTopActivity();
                if (activity != null && loadingDialogFactory != null) {
                    dialog = loadingDialogFactory.createDialog(activity);
                    dialog.show();
                }
            });
        }

        public void dismiss() {
            mainHandler().post(() -> {
                if (count == 0 || --count > 0) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            });
        }
    }

    /** Runs work later or repeatedly off the main thread (or on it when asked). */
    public static class Scheduler extends TimerScheduler {
        public Scheduler(Handler handler) {
            super(handler);
        }

        /** Runs runnable after intervalMs, and again every intervalMs when repeat is set. */
    }

    /** Told whether the app runs online. */
    public interface OnlineModeListener {
        void onResult(boolean isOnline);
    }

    /**
     * Posts app events by code to the screens registered on the event bus (callbackManager); does
     * nothing until the runtime has set the bus.
     */
    public class EventPoster {
        public void post(int code) {
            post(code, null);
        }

        public void post(int code, Object data) {
            if (callbackManager != null) {
                callbackManager.sendWithObject(code, data);
            }
        }
    }

    /**
     * Told when a screen has opened a book from the user's reading records: those records have
     * changed, so the screens that list them (the recent study list) reload.
     */
    public class ReadingNotifier {
        public void onReadFinished(Context context) {
            eventBus.post(EventCodes.studyRecordChanged);
        }
    }

    /**
     * The lessons being opened or loaded now. An item is taken before its download starts and
     * released when it is done, so a second tap on the same item doesn't start it twice.
     */
    public static class LoadingItems {
        private final java.util.Set<Object> items = new java.util.HashSet<>();

        /** Takes item; false while it is already being loaded. */
        public synchronized boolean tryLock(Object item) {
            return item != null && items.add(item);
        }

        /** Releases item once its loading has ended, whatever the outcome. */
        public synchronized void unlock(Object item) {
            items.remove(item);
        }
    }

    /**
     * Registers screens for event codes on the app's event bus (callbackManager), which the
     * runtime sets at start; one is made here if a screen registers before that.
     */
    public class EventRegistry {
        public app.handler.CallbackHandle register(int what, app.handler.Callback callback) {
            if (callbackManager == null) {
                callbackManager = new CallbackDispatcher();
            }
            return callbackManager.register(what, callback);
        }
    }

    /** Page and click events by their visible text, sent through the event tracker. */
    public static class Analytics {
        public analytics.EventTracker tracker() {
            return instance == null ? null : instance.eventTracker;
        }

        public void onEvent(Activity activity, String text) {
            analytics.EventTracker tracker = tracker();
            if (tracker != null && activity != null) {
                tracker.trackActivityText(activity, text);
            }
        }

        /** A click on a view, reported with the view's page and name. */
        public void onViewClicked(android.view.View view) {
            analytics.EventTracker tracker = tracker();
            if (tracker != null && view != null) {
                tracker.trackClick(view);
            }
        }

        /** A click on the given text; the context counts only when it is an activity. */
        public void logClick(Context context, String text) {
            if (context instanceof Activity) {
                onEvent((Activity) context, text);
            }
        }
    }

    /** Unique endings for the names of files the app saves. */
    public static class FileNaming {
        private int counter;

        /** "_" + the current time + "_" + a running number, unique within this run. */
        public synchronized String nextSuffix() {
            counter++;
            return "_" + System.currentTimeMillis() + "_" + counter;
        }
    }

    /** The server time as the date screens compare it, "yyyy-MM-dd HH:mm:ss". */
    public class TimeManager {
        public String getCurrentTime() {
            return clock.nowText();
        }
    }

    /** Tells a usable web address from an empty or non-web one. */
    public static class UrlChecker {
        public boolean isValidUrl(String url) {
            return url != null && (url.startsWith("http://") || url.startsWith("https://"));
        }
    }

    /** The dialogs open now; one is registered while it waits for its outcome. */
    public static class DialogRegistry {
        private final List<Object> dialogs = new ArrayList<>();

        public synchronized void register(Object dialog) {
            if (dialog != null && !dialogs.contains(dialog)) {
                dialogs.add(dialog);
            }
        }

        public synchronized void unregister(Object dialog) {
            dialogs.remove(dialog);
        }
    }

    public boolean enabled = true;
    public boolean isCustomized;
    /** False for a slim host app that leaves out the database and push. */
    public boolean isFullApp = true;
    public boolean testMode;
    /** Whether lists show each item type's own default icon (see DefaultIconRes) rather than the common one. */
    public boolean showTypedDefaultIcons = true;
    public String subjectName;
    /** The app's language, the same as appInfo.language. */
    public eLan language = eLan.ch;
    public TimeZone timeZone = TimeZone.getDefault();
    /** The startup settings that AppGlobals.initUrlsFromStartup hands to the service URLs with the startup reply. */
    public Object startupConfig;
    public final AppInfo appInfo = new AppInfo();
    /** Filled from the build's institution settings when the app starts. */
    public final BrandInfo brandInfo = new BrandInfo();
    public ServerSetting serverSetting;
    public final OssHelper ossHelper = new OssHelper();
    public GlobalConfig globalConfig;
    public UserConfig userConfig;
    public final Logger logger = new Logger();
    /** The log service that the crash handler posts caught crashes to, once it is configured. */
    public final com.quanevan.common.log.alilog.AliLogClient crashOption =
            new com.quanevan.common.log.alilog.AliLogClient();
    public final Clock clock = new Clock();
    /** The same clock read as text, for the screens that compare times. */
    public final ServerClock serverClock = new ServerClock(clock);
    public final OpenLock openLock = new OpenLock();
    public final LockManager lockManager = new LockManager();
    /** A screen's token for one request at a time (BaseActivity.isAttached), apart from the open lock that loads take. */
    public final OpenLock tokenManager = new OpenLock();
    /** The screens that host subviews; each BaseActivity attaches itself. */
    public final subview.SubviewManager subviewManager = new subview.SubviewManager();
    public final DownloadState downloadState = new DownloadState();
    /** Set once the push service is started, so screens report their start to it. */
    public boolean pushEnabled;
    /** The OSS uploads and existence checks; exists once init has run. */
    public upload.UploadDispatcher uploadDispatcher;
    public final ActivityManager activityManager = new ActivityManager();
    public final ActivityLoading loadingDialog = new ActivityLoading();
    public final ActivityLoading progressDialog = new ActivityLoading();
    public DialogFactory loadingDialogFactory;
    /** Timed work; exists once init has run. */
    public Scheduler scheduler;
    public CallbackDispatcher playerConfig;
    public EventLogger eventLogger;
    /** The page and event analytics; not ready until init is called with the app id. */
    public final analytics.EventTracker eventTracker = new analytics.EventTracker();
    /** Maps download hosts between their main and CDN names. */
    public final download2.CdnHostMapper cdnHostMapper = new download2.CdnHostMapper();
    public Context context;
    /** The colour theme in use, under both names (the settings set currentSkinColor): SkinColor.save sets the two. */
    public SkinColor skinColor;
    public SkinColor currentSkinColor;
    /** Main-thread handler. */
    public Handler handler;
    /** The app's event bus, where screens register for event codes; the runtime sets it. */
    public CallbackDispatcher callbackManager;
    private boolean onlineMode = true;
    /** The display orientation picked at start, from the device-wide settings. */
    public boolean isPortraitApp;
    public final EventPoster eventBus = new EventPoster();
    public final ReadingNotifier readingNotifier = new ReadingNotifier();
    public final EventRegistry callbackCenter = new EventRegistry();
    public final LoadingItems lessonManager = new LoadingItems();
    public static final Analytics analytics = new Analytics();
    public final FileNaming fileNaming = new FileNaming();
    public final UrlChecker urlChecker = new UrlChecker();
    public final TimeManager timeManager = new TimeManager();
    public final DialogRegistry dialogManager = new DialogRegistry();

    /**
     * Loads the stored settings and starts watching the app's activities.
     */
    public void init(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        serverSetting = new ServerSetting(this.context);
        globalConfig = new GlobalConfig(this.context);
        userConfig = new UserConfig(this.context);
        isPortraitApp = globalConfig.isPortraitApp;
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(activityManager);
        }
        if (playerConfig == null) {
            playerConfig = new CallbackDispatcher();
        }
        skinColor = currentSkinColor = SkinColor.load(this.context);
        if (scheduler == null) {
            scheduler = new Scheduler(mainHandler());
        }
        if (uploadDispatcher == null) {
            uploadDispatcher = new upload.UploadDispatcher(this.context, mainHandler());
        }
    }

    private Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public Context getContext() {
        return context;
    }

    public void setOnlineMode(boolean onlineMode) {
        this.onlineMode = onlineMode;
    }

    public boolean isOnlineMode() {
        return onlineMode;
    }

    public boolean isOfflineMode() {
        return !onlineMode;
    }

    /** Online mode with a connected network. */
    public boolean isOnline() {
        return onlineMode && isNetworkConnected();
    }

    public boolean isNetworkConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Finds out whether the app can run online now (a connected network), keeps it as the online mode, and tells the
     * listener on the main thread.
     */
    public void fetchOnlineMode(OnlineModeListener listener) {
        final boolean online = onlineMode = isNetworkConnected();
        mainHandler().post(() -> listener.onResult(online));
    }

    public boolean isLoggedIn() {
        return userConfig != null && userConfig.isUserLogined();
    }

    public void onLogout() {
        if (userConfig != null) {
            userConfig.logout();
        }
    }

    /** The institution the app is configured for, or the signed-in user's. */
    public String getInstitutionCode() {
        if (userConfig != null && !TextUtils.isEmpty(userConfig.institutionCode)) {
            return userConfig.institutionCode;
        }
        return appInfo.institutionCode;
    }

    /** Tells the listener whether the app may work online now (see fetchOnlineMode). */
    public void checkNetwork(OnlineModeListener listener) {
        fetchOnlineMode(listener);
    }

    public boolean isNetworkReady() {
        return isNetworkConnected();
    }

    public boolean isLocalMode() {
        return isOfflineMode();
    }

    /** Online the "my books" pages list the server's favourites; offline, the downloaded books. */
    public boolean isCollectionMode() {
        return !isOfflineMode();
    }

    /** Videos and other online content play only online with a network. */
    public boolean isVideoEnabled() {
        return isOnline();
    }

    public boolean isVideoPlayEnabled() {
        return isOnline();
    }

    public boolean isVideoSupported() {
        return isOnline();
    }

    public boolean isVideoAllowed() {
        return isOnline();
    }

    public boolean canPlayOnline() {
        return isOnline();
    }

    public boolean isOnlinePlayAllowed() {
        return isOnline();
    }

    public boolean isBookRefreshEnabled() {
        return isOnline();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** A debuggable build's (AppRuntime.debuggable), not the test mode that a first start switches on. */
    public boolean isDebugMode() {
        return com.quanevan.tyty.common.app.AppBootstrap.appRuntime.debuggable;
    }

    /** The full app has every feature; a slim host app leaves some out. */
    public boolean hasFullAccess() {
        return isFullApp;
    }

    public boolean isRestricted() {
        return isFullApp;
    }

    public boolean isProductFeatureEnabled() {
        return isFullApp;
    }

    public boolean isHomePageEnabled() {
        return isFullApp;
    }

    public boolean isHomeEnabled() {
        return isFullApp;
    }

    public boolean isAddEnabled() {
        return isFullApp;
    }

    public boolean isRecordBgmEnabled() {
        return isFullApp;
    }

    public boolean isStarEnabled() {
        return isFullApp;
    }

    public boolean hasTeacherShare() {
        return isFullApp;
    }

    public boolean isShareEnabled() {
        return isFullApp;
    }

    /** Whether an app screen is open in front. */
    public boolean isActive() {
        return activityManager.getTopActivity() != null;
    }

    public boolean hasCachedUser() {
        return isLoggedIn();
    }

    public void clearSession() {
        onLogout();
    }

    public void clearLogin() {
        onLogout();
    }
}

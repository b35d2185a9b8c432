package com.quanevan.tyty.common.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import app.badge.BadgeManager;
import app.badge.ReminderHub;
import app.chat.UserHeadLoader;
import app.device.ScreenHelper;
import app.torlelix.LapTimer;
import app.handler.CallbackDispatcher;
import app.playback.OrientationTracker;
import app.scale.DualScaler;
import app.session.ActivityLauncher;
import app.session.ItemKey;
import app.session.VideoPlayerLauncher;
import app.util.FileUtils;
import app.util.Version;

import com.quanevan.service.apppages.model.CustomNoveltyConfigResponse;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eClassificationType;
import com.quanevan.service.apppages.model.iMainCustomConfigInterface;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.DeleteUser;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SIntroducers;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.BgmJsonModel;
import com.quanevan.service.user.model.BgmModel;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.ReciteWordStudyPlan;
import com.quanevan.service.user.model.SClueRuleConfigs;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.thirdpart.config.ThirdPartConfigs;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.thread.ApiThreadPool;
import com.umeng.analytics.AnalyticsConfig;

import config.AppConfigs;
import config.ThirdPartyInitializer;

import ffmpeg.AudioConverter;
import ffmpeg.FfmpegCommands;

import image.cache.BitmapCache;

import io.AutoLayoutConfig;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import userhead.UserHeadProvider;

import logger.LogConfigAction;
import logger.LogFileConfig;
import logger.LogListener;
import logger.LogOptions;
import logging.Logger2;

import social.cache.GroupInfoCache;
import social.cache.UserCache;

import app.helper.TimeUtils;

public class AppRuntime {
    public static boolean sInitialized;
    /** When set, the phone main screen skips its twelve-hourly update check; off unless set. */
    public static boolean skipUpdateCheck;
    public boolean enabled = false;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    public int refreshIntervalMs = 60 * 60 * 1000;
    public OrientationTracker apiConfig;

    public UserConfig2 userInfo;
    public CustomNoveltyConfigResponse customNoveltyConfig;
    public CustomNoveltyConfigResponse noveltyConfig;
    public List<PictureBgResponse.PictureBgBean> pictureBgs;
    public List<PictureFrameResponse.PictureFrameBean> pictureFrames;

    /**
     * 是否需要启用web调试功能
     */
    public boolean webDebugEnabled = false;
    /**
     * 是否是debug模式
     */
    public boolean debuggable = false;
    public Version currentVersion;

    /**
     * 最小应用版本号
     */
    public Version minVersion;

    public Version versionHolder;
    /**
     * 最大应用版本号
     */
    public Version maxVersion;

    public Version getMaxVersion() {
        return maxVersion;
    }

    private int marginLeft = 0;
    private int marginTop = 0;

    public void setMargins(int left, int top) {
        marginLeft = left;
        marginTop = top;
    }

    public long mainThreadId;
    public ApiThreadPool threadPool;
    public ActivityLauncher deviceMetrics;
    public Bitmap defaultBitmap;
    public Bitmap scaledDefaultBitmap;
    public ReminderHub trackerHelper;
    /** Events and red dots together (see MessageCenter). */
    public MessageCenter messageCenter;
    public AppConfigs localDbHelper;
    public ThirdPartyInitializer dbManager;
    public UserCache imageLoader;
    public GroupInfoCache imageCache;
    public Handler mainHandler;
    /** Runs posted work on a background thread; made in initialize, beside mainHandler. */
    public Handler workHandler;
    /** Set while none of the app's screens is in front; the periodic refreshes do nothing then. */
    public static boolean isInBackground;
    /**
     * Values kept in memory for the session, by key; e.g. "kUnFinishCourseNumber" holds the
     * lectures of today that are not finished yet, as the timetable screens last loaded them.
     */
    public final Map<String, Object> memoryCache = new ConcurrentHashMap<>();
    /** Whether the lists offer playing back a lecture's recorded video. */
    public boolean recordReplayEnabled;
    /** How many activities the activity center holds; its entries show only when above 0. */
    public int activityCount;
    /** Whether the app update check has run in this session. */
    public boolean updateChecked;
    /**
     * The reason sent with a request that takes a member out of a class (quitting it, or being
     * removed by a teacher); null, so none is sent, unless set.
     */
    public String quitClassReason;
    /**
     * Design-unit to pixel scaling.
     */
    public final ScreenScaler dimenScaler = new ScreenScaler(this);
    /**
     * The app's main-thread event bus; it is also its callers' handler
     * for posting work to the main thread.
     */
    public final EventCenter eventBus = new EventCenter();
    /** Where caught errors are reported. */
    public final com.quanevan.common.app.AppEnvironment.Logger errorReporter =
            com.quanevan.common.app.AppEnvironment.instance.logger;

    {
        // One bus for the whole app: the shared screens register on the environment's, and the
        // messages sent on playerConfig (which AppBootstrap takes from the environment) go on it too.
        com.quanevan.common.app.AppEnvironment.instance.callbackManager = eventBus;
        com.quanevan.common.app.AppEnvironment.instance.playerConfig = eventBus;
    }

    /** Background work. */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public UserHeadProvider imageLoaderImpl;
    /** The users of the live rooms, fetched once per room and user. */
    public final LiveUserCache liveUserCache = new LiveUserCache();
    /** The institution's teachers as the add-users screen last paged them in. */
    public final List<com.quanevan.service.user.model.SUser> memberCache = new ArrayList<>();
    /** The user's friends as the friend list loaded them. */
    public final FriendCache friendCache = new FriendCache();
    /** The user's own works as the work lists last loaded them. */
    public final OpusCache opusCache = new OpusCache();
    /** The recent chats (private and group), as the chat list shows them; loaded on first request. */
    public final app.chat.ChatHistoryManager chatHistory = new app.chat.ChatHistoryManager();
    public List<SSubject> subjects;
    public List<SShare> shares;
    public EnrollSourceResponse enrollSource;
    public SIntroducers introducers;

    public boolean isTablet = true;
    public boolean isSmallScreen = true;
    public boolean isFullScreen = false;
    public String channel;

    public LapTimer dataCache = new LapTimer();
    public List<eSubjectType> subjectTypes;

    public List<DeleteUser> deletedUsers;
    public boolean pendingSync;
    public int sortMode;
    public int maxRetryCount = 2;
    public int defaultRetryCount = 1;
    public String defaultSource = "1";
    public String defaultLanguage = "0";
    public int adminLevel;

    public int maxRetryCount2;
    public int defaultRetryCount2;

    public boolean useCdn = false;
    public boolean useHttp = false;

    public String deviceToken = "";
    public String sdkToken = "";
    /** Tokens kept from the last sign-in; the main screen drops them when it signs in again. */
    public String cachedUserToken;
    public String cachedAdminToken;

    /**
     * 启动页URL
     */
    public String splashUrlPrefix = "https://res.example/tytydown/splash/common/splash_";

    public List<EnumItemBean> readItems, areaItems, teachingItems, roleItems;
    /** The enum items and grade list, loaded once by the profile and user-info editors. */
    public List<EnumItemBean> enumItems, gradeList;
    /** Counts the start-up loads and the home page keep: contests, competitions, the user's groups. */
    public int studentContestCount, saishiCount, groupCount;
    /** The pen size last chosen on the recording toolbar. */
    public int paintSizeIndex;
    /** Whether the screen in front fills its music list from the media selector (see MediaSelectInitializer). */
    public final MediaSelectSetting mediaSelectSetting = new MediaSelectSetting();
    public List<SAssignment> assignments;

    public ItemKey screenSize;
    public ItemKey thumbSize;
    public ItemKey largeSize;
    public ItemKey mediumSize;
    public ItemKey smallSize;
    public ItemKey avatarSize;
    /**
     * 屏幕尺寸和设计尺寸的缩放比，这里是设计尺寸对屏幕尺寸的缩放值
     */
    public DualScaler screenRatio;
    public FfmpegCommands ffmpegCommands;
    /** Converts audio to WAV through ffmpegCommands; set with it by setupEnvironment. */
    public AudioConverter audioConverter;
    /** The start-page image's resource id (saved as the logo at start) and the other product's. */
    public int rowCount;
    public int pageCount;

    /**
     * Drops what was loaded for the signed-in user, as initialize leaves it, so the next sign-in
     * loads its own.
     */
    public void reset() {
        userInfo = null;
        customNoveltyConfig = noveltyConfig = null;
        subjects = null;
        shares = null;
        assignments = null;
        deletedUsers = null;
        enrollSource = null;
        introducers = null;
        clueRuleConfigs = null;
        reciteWordPlan = null;
        selectedIndex = -1;
        currentGroup = null;
        paramMap = new HashMap<>();
    }

    public void setStartPage(int startPageResId, int altStartPageResId) {
        rowCount = startPageResId;
        pageCount = altStartPageResId;
    }
    public CallbackDispatcher playerConfig;
    public boolean screenMismatch = false;
    public String emptyText = "";
    public boolean wideScreen;
    /** When set, the live room's message input hides its text cursor; off unless set. */
    public boolean hideInputCursor;
    /**
     * Starts false, so a first onOrientationChanged call with false returns without doing
     * anything.
     */
    boolean landscape = false;
    public BgmModel bgmModel;
    public BgmJsonModel bgmJson;
    public double screenDiagonalInches;

    /**
     * Returns an empty string rather than null when no background music model is set.
     */
    public String getBgmUrl() {
        return bgmModel != null ? bgmModel.getUrl() : "";
    }
    /**
     * Full access takes priority over the common main UI. Neither mode gives null.
     */
    public CustomNoveltyConfigResponse getNoveltyConfig() {
        if (AppBootstrap.isFullAccess()) {
            return customNoveltyConfig;
        }
        if (AppBootstrap.isCommonMainUIEnabled()) {
            return noveltyConfig;
        }
        return null;
    }

    /**
     * Same order as getNoveltyConfig, but with neither mode it falls back to userInfo instead of
     * null.
     */
    public iMainCustomConfigInterface getMainCustomConfig() {
        if (AppBootstrap.isFullAccess()) {
            return customNoveltyConfig;
        } else if (AppBootstrap.isCommonMainUIEnabled()) {
            return noveltyConfig;
        } else {
            return userInfo;
        }
    }
    public Map<String, Integer> paramMap;
    public DefaultSwitch sessionCache;
    public String exportDir;
    /** exportDir filled with the signed-in user's institution: the link others open to join it. */
    public String instShareUrl;
    /** The last sign-in kept for a quick re-login; dropped on logout. */
    public Object cachedLoginInfo;
    public PackageInfoHolder packageInfo;


    public String externalRootDir;
    public String rootDir;
    public String dbDir;
    public String externalDbDir;
    public String lessonDir;
    public String recordDir;
    public String externalRecordDir;
    public String lessonPlayerDir;
    public String externalLessonPlayerDir;
    public String externalDownloadDir;
    public String downloadDir;
    public String tempDir;
    public String cameraDir;
    public String autoUpdateDir;
    public String txChatFileDir;
    public String evaluationDir;
    public String externalEvaluationDir;
    public String listenMusicDir;
    public String externalListenMusicDir;
    public String productionShowDir;
    public String backupDir;
    public String loggerDir;
    public String externalLoggerDir;
    public String audioCacheDir;
    /** Cached images, scratch files and recorded or converted audio. */
    public String imageCacheDir;
    public String cacheDir;
    public String audioDir;
    /** Downloaded settings files, such as the clock-in filter template. */
    public String resourceDir;
    /** Whether this device can take part in a live lecture (it needs a microphone); set by setupEnvironment. */
    public boolean liveSupported = true;
    public String imageDir;
    public String soundDir;
    public String httpCachePath;
    public String assetsUploadPath;
    public String homeworkUploadFailedPath;
    public String commentPath;
    private Context appContext;

    public BitmapCache analyticsHelper;
    public LogOptions logConfig;
    /** The Tencent IM/TRTC settings (the SDK app id). */
    public final ImConfig imConfig = new ImConfig();
    public final TencentConfig tencentConfig = new TencentConfig();
    /** The keys of the outside services (speech recognition, ...). */
    public final ThirdPartConfigs thirdPartConfigs = new ThirdPartConfigs();
    /** The Tencent cloud SDK of the live rooms. */
    public final TxCloudSdk txCloudSdk = new TxCloudSdk();
    public SClueRuleConfigs clueRuleConfigs;
    public ReciteWordStudyPlan reciteWordPlan;
    public int selectedIndex;
    public SGroupInfo currentGroup;


    public String logoPath;
    /** The app's display name, set from R.string.app_name at start. */
    public String appName;
    /** The app's icon (the manifest's application icon, else the system's default app icon), for its notifications. */
    public int iconResId;

    /**
     * Creates the package info, version objects, device flags and config helpers. currentVersion
     * is non-null only after this has run.
     */
    public void initialize(Context context, AssetConfig assetConfig) {

        channel = AnalyticsConfig.getChannel(context);

        packageInfo = new PackageInfoHolder(context);
        // All three fields point at one Version object, so minVersion equals currentVersion until
        // minVersion is reassigned.
        currentVersion = versionHolder = minVersion = new Version(packageInfo.getVersionName());

        isTablet = ValidationUtils.supportsArmAbi();
        isSmallScreen = ValidationUtils.isArmArchitecture();
        isFullScreen = ValidationUtils.lacksSensorAndBluetooth(context);

        localDbHelper = new AppConfigs(context);
        dbManager = new ThirdPartyInitializer(localDbHelper);

        AppBootstrap.appRuntime.dbManager.initAll(context, true);
    }


    /**
     * Must run after setupEnvironment has set appContext and loggerDir; both are read here.
     */
    private void initLogConfig() {

        logConfig = LogOptions.getInstance()
                .setLevel(0)//日志打印级别
                .setDebug(false)
                .setTag("DEBUG_ONLY")
                .build();

        // The LogConfigAction printer is installed only for debuggable builds. The file listener
        // below is always installed.
        if(isAppDebuggable(appContext)){
            LogConfigAction logConfigAction=new LogConfigAction(logConfig);
            Logger2.install(logConfigAction);
        }

        // Keeps 15 log files by default and 3 for product 17.
        int fileCount = 15;
        if (AppBootstrap.isProduct17()) {
            fileCount = 3;
        }
        LogFileConfig fileConfig = LogFileConfig.create()
                .setDir(loggerDir)
                .setPrefix("")
                .setContext(appContext).setFileCount(fileCount).build();//自定义存储日志的路径

        LogListener logListener = new LogListener(fileConfig) {
            @Override
            public boolean onLog(int level, @Nullable String msg) {
                // Returning true accepts every message at every level.
                return true;
            }
        };
        Logger2.install(logListener);
    }

    /**
     * Returns false if reading the application flags throws.
     */
    private static boolean isAppDebuggable(Context context) {
        boolean isDebuggable = false;
        try {
            isDebuggable =  (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return isDebuggable;
    }

    /**
     * Paths are built by plain concatenation, so rootDir and externalRoot must already end with a
     * separator. Both Handler and mainThreadId take the calling thread, so call this on the main
     * thread.
     */
    public void setupEnvironment(Context context, String rootDir, String externalRoot, AssetConfig assetConfig) {

        appContext = context;

        externalRootDir = externalRoot;
        this.rootDir = rootDir;

        dbDir = rootDir + "db" + File.separator;//数据库所在目录
        externalDbDir = externalRootDir + "db" + File.separator;

        lessonDir = rootDir + "lessons" + File.separator;//课程所在目录

        recordDir = rootDir + "localrecord" + File.separator;    //本地录音课件所在目录
        externalRecordDir = externalRootDir + "localrecord" + File.separator;

        lessonPlayerDir = rootDir + "lessonplayer" + File.separator;

        externalLessonPlayerDir = externalRootDir + "lessonplayer" + File.separator;

        externalDownloadDir = externalRootDir + "downloadfile" + File.separator;//下载文件所在目录
        downloadDir = rootDir + "downloadfile" + File.separator;
        // The folder name includes the date at setup time. A process that stays alive past
        // midnight keeps using the earlier day's folder.
        tempDir = rootDir + "temp" + File.separator + TimeUtils.formatToday() + File.separator;//临时文件所在目录
        cameraDir = rootDir + "camera" + File.separator;//相机拍摄的文件所在目录
        autoUpdateDir = rootDir + "autoupdate" + File.separator;//下载自动升级的文件所在目录
        txChatFileDir = rootDir + "txChatFile" + File.separator;
        evaluationDir = rootDir + "evaluations" + File.separator;
        externalEvaluationDir = externalRootDir + "evaluations" + File.separator;

        listenMusicDir = rootDir + "listenMusics" + File.separator;
        externalListenMusicDir = externalRootDir + "listenMusics" + File.separator;

        productionShowDir = rootDir + "productionShow" + File.separator;

        // Unlike the other directories, the logger paths have no trailing separator.
        loggerDir = AppBootstrap.appRuntime.rootDir + "thirdparty" + File.separatorChar + "logger";
        externalLoggerDir = AppBootstrap.appRuntime.externalRootDir + "thirdparty" + File.separatorChar + "logger";

        audioCacheDir = AppBootstrap.appRuntime.rootDir + "tencent_audio_sdk_cache" + File.separatorChar;
        imageCacheDir = rootDir + "imageCache" + File.separator;
        // the pictures the app makes and keeps (contours, captures, saved web images)
        imageDir = rootDir + "image" + File.separator;
        cacheDir = rootDir + "cache" + File.separator;
        audioDir = rootDir + "audio" + File.separator;
        resourceDir = rootDir + "resource" + File.separator;
        for (String dir : new String[]{imageCacheDir, imageDir, cacheDir, audioDir, resourceDir}) {
            new File(dir).mkdirs();
        }

        liveSupported = context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_MICROPHONE);

        httpCachePath = rootDir + "httpCache" + File.separator;//缓存路径
        homeworkUploadFailedPath = rootDir + "homeworkUploadFailed" + File.separator;//作业上传失败
        assetsUploadPath = rootDir + "AssetsUpload" + File.separator;
        commentPath = rootDir +"comment"+File.separator;//评论

        analyticsHelper = new BitmapCache();
        analyticsHelper.setup(context);

        AppGlobals.setToken(httpCachePath);//设置缓存路径

        //屏幕核心参数
        int[] screenParamsPad = ScreenHelper.getScreenSize(context, true);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //保证宽度大于高度
        int normalWidth = Math.max(screenParamsPad[0], screenParamsPad[1]);
        int normalHeight = Math.min(screenParamsPad[0], screenParamsPad[1]);

        screenSize = new ItemKey(normalWidth, normalHeight);

        int[] designSize = ScreenHelper.getDesignSize(context);
        int designWidth = Math.max(designSize[0], designSize[1]);
        int designHeight = Math.min(designSize[0], designSize[1]);
        // BigDecimal built from a float keeps its exact binary value, so equals holds only for
        // bit-identical float ratios. For example, 1920x1080 and 1280x720 give the same float and
        // count as equal.
        BigDecimal screenRatioDecimal = new BigDecimal((float)normalWidth / normalHeight);
        BigDecimal designRatioDecimal = new BigDecimal((float)designWidth / designHeight);
        //屏幕宽高比与设计宽高比相差10%以上
        if (Math.abs(normalWidth / (normalHeight * 1.0) - designWidth / (designHeight * 1.0)) * 100 >= 10) {
            screenMismatch = true;
        }

        //调整设计尺寸，使其宽高比和屏幕一致
        if (!screenRatioDecimal.equals(designRatioDecimal)) {
            // A wider screen widens the design: 1280x800 on 2400x1080 becomes width 800 * 2.222 =
            // 1777. A narrower screen recomputes the height in int math: 1280 * 768 / 1024 = 960
            // on a 1024x768 screen.
            if (screenRatioDecimal.compareTo(designRatioDecimal) > 0) {
                designWidth = new BigDecimal(designHeight * screenRatioDecimal.floatValue()).intValue();
            } else {
                designHeight = new BigDecimal(designWidth * normalHeight / normalWidth).intValue();
            }
        }

        // Diagonal in inches from pixels and dpi. 1920 / 240 = 8 and 1200 / 240 = 5 give sqrt(89),
        // about 9.43.
        screenDiagonalInches = Math.sqrt(Math.pow(normalWidth / dm.xdpi, 2) + Math.pow(normalHeight / dm.ydpi, 2));

        int densityDpi = dm.densityDpi;
        int proportionWidth = 360;
        // Below 400 dpi the thumbnail is 360 px. At or above 400 it scales with density: 480 dpi
        // gives 360 * 480 / 400 = 432.
        if (densityDpi < 400) {
            thumbSize = new ItemKey(proportionWidth, proportionWidth);
        } else {
            thumbSize = new ItemKey(proportionWidth * densityDpi / 400, proportionWidth * densityDpi / 400);
        }

        largeSize = new ItemKey(2048, 2048);
        // medium and small share the thumbSize object.
        mediumSize = smallSize = thumbSize;
        avatarSize = new ItemKey(400, 400);

        // Product 17 overrides all the sizes computed above.
        if (AppBootstrap.isProduct17()) {
            thumbSize = new ItemKey(180, 180);
            mediumSize = new ItemKey(300, 300);
            smallSize = thumbSize;
            largeSize = new ItemKey(1024, 1024);
            avatarSize = new ItemKey(400, 400);
        }


        float yanBiLi = (float) normalWidth / normalHeight;
        wideScreen = yanBiLi <= 1.6f;

        screenRatio = new DualScaler(new ItemKey(designWidth, designHeight), new ItemKey(normalWidth, normalHeight));

        Runtime.getRuntime().availableProcessors();
        threadPool = ApiThreadPool.getInstance();
        deviceMetrics = new VideoPlayerLauncher();
        imageCache = new GroupInfoCache();
        mainThreadId = Thread.currentThread().getId();
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgloader_def_img);
        // Built from thumbSize, so it must stay after the product 17 override.
        scaledDefaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize.index, thumbSize.group, false);
        trackerHelper = new ReminderHub(new BadgeManager(), context);
        messageCenter = new MessageCenter(eventBus, trackerHelper);
        imageLoader = new UserCache();
        mainHandler = new Handler();
        HandlerThread workThread = new HandlerThread("work");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        imageLoaderImpl = new UserHeadLoader(imageLoader);
        debuggable = isAppDebuggable(context);
        webDebugEnabled = assetConfig.isDebug;
        if (webDebugEnabled) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        selectedIndex = -1;
        currentGroup = null;
        paramMap = new HashMap<>();
        sessionCache = new DefaultSwitch();
        logoPath = rootDir + "logo.png";
        iconResId = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.mipmap.sym_def_app_icon;
        ffmpegCommands = new FfmpegCommands();
        audioConverter = new AudioConverter(ffmpegCommands);
        // Runs last because it needs loggerDir and appContext from above.
        initLogConfig();
    }

    /**
     * Makes the internal directories listed here where missing (the app saves into them without
     * making them); external directories, the evaluation, backup and logger folders are left alone.
     * The path fields are null until setupEnvironment has run. For tempDir, only today's subfolder.
     */
    public void createDirectories(Context context){

        FileUtils.createDirectory(dbDir);
        FileUtils.createDirectory(lessonDir);
        FileUtils.createDirectory(recordDir);
        FileUtils.createDirectory(lessonPlayerDir);

        FileUtils.createDirectory(downloadDir);
        FileUtils.createDirectory(tempDir);
        FileUtils.createDirectory(cameraDir);
        FileUtils.createDirectory(txChatFileDir);
        FileUtils.createDirectory(autoUpdateDir);

        FileUtils.createDirectory(listenMusicDir);
        FileUtils.createDirectory(productionShowDir);

        FileUtils.createDirectory(httpCachePath);
        FileUtils.createDirectory(homeworkUploadFailedPath);
        FileUtils.createDirectory(commentPath);

        apiConfig = new OrientationTracker();
        apiConfig.start(context);
    }

    /**
     * Admin level 1 always counts as living. Otherwise the version name must exactly equal the
     * institution's androidLivingVersion. The result is false when the session, institution or
     * extend config is null.
     */
    /** Whether the app runs online (the environment's online mode). */
    public boolean isOnline() {
        return AppBootstrap.appSettings.isOnlineMode();
    }

    /** The custom main-page configuration that initAllConfigs loads (null until loaded). */
    public UserConfig2 getInitialData() {
        return userInfo;
    }

    public boolean isLivingVersion() {
        boolean isLiving = false;
        if(adminLevel == 1){
            isLiving = true;
        }else if(AppBootstrap.userSession != null && AppBootstrap.userSession.institution != null &&
                AppBootstrap.userSession.institution.instExtendConfig != null){
            isLiving = currentVersion.versionName.equals(AppBootstrap.userSession.institution.instExtendConfig.androidLivingVersion);
        }
        if (isLiving) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Advanced access never reports a newer version. A null version on either side also gives
     * false.
     */
    public boolean hasNewerMinVersion() {
        if(AppBootstrap.isAdvancedAccess()){
            return false;
        }
        return minVersion != null && currentVersion != null && (minVersion.compareVersion(currentVersion) > 0);
    }

    public boolean hasNewerMaxVersion() {
        if(AppBootstrap.isAdvancedAccess()){
            return false;
        }
        return maxVersion != null && currentVersion != null && (maxVersion.compareVersion(currentVersion) > 0);
    }

    /**
     * Repeats the setupEnvironment ratio fitting for the new mode. screenMismatch, the diagonal
     * and the image sizes are not recomputed.
     */
    public void onOrientationChanged(Context context, boolean isLandscape) {
        if (isLandscape == this.landscape) {
            return;
        }
        this.landscape = isLandscape;
        // The pad mode is set before screen and design sizes are re-read.
        ScreenHelper.setPadMode(landscape);
        int[] screenParams = ScreenHelper.getScreenSize(context, true);
        int screenWidth = Math.max(screenParams[0], screenParams[1]);
        int screenHeight = Math.min(screenParams[0], screenParams[1]);
        AppBootstrap.appRuntime.screenSize = new ItemKey(screenWidth, screenHeight);

        int[] designParams = ScreenHelper.getDesignSize(context);

        int designWidth = Math.max(designParams[0], designParams[1]);
        int designHeight = Math.min(designParams[0], designParams[1]);

        // These locals shadow the screenRatio field; the field is set through
        // AppBootstrap.appRuntime below.
        BigDecimal screenRatio = new BigDecimal((float)screenWidth / screenHeight);
        BigDecimal designRatio = new BigDecimal((float)designWidth / designHeight);


        if (!screenRatio.equals(designRatio)) {
            if (screenRatio.compareTo(designRatio) > 0) {
                designWidth = new BigDecimal(designHeight * screenRatio.floatValue()).intValue();
            } else {
                designHeight = new BigDecimal(designWidth * screenHeight / screenWidth).intValue();
            }
        }

        AppBootstrap.appRuntime.screenRatio = new DualScaler(new ItemKey(designWidth, designHeight), new ItemKey(screenWidth, screenHeight));

        // Refreshes the layout after the new screenRatio is stored.
        AutoLayoutConfig.getInstance().refresh(context);
    }



    /**
     * When disabled, the previous list is kept as is. An empty or null string gives an empty list.
     * Each part must exactly match an eSubjectType name; spaces, or an empty part from ",,", make
     * valueOf throw IllegalArgumentException. Trailing commas are dropped by split.
     */
    public void parseSubjectTypes(boolean enabled, String subjectTypeStr) {
        if (!enabled) return;
        subjectTypes = new ArrayList<>();
        if (TextUtils.isEmpty(subjectTypeStr)) {

        } else if (subjectTypeStr.contains(",")) {
            String[] subjectTypeStrs = subjectTypeStr.split(",");
            for (String str : subjectTypeStrs) {
                subjectTypes.add(eSubjectType.valueOf(str));
            }
        } else {
            subjectTypes.add(eSubjectType.valueOf(subjectTypeStr));
        }
    }

    public boolean isManageType(eClassificationType type) {
        return type == eClassificationType.manage;
    }

    public boolean isTeachingType(eClassificationType type) {
        return type == eClassificationType.teaching;
    }

    /** An area's classification as the main page config gives it, as text ("teaching", "manage"). */
    public boolean isTeachingClassification(String classificationType) {
        return eClassificationType.teaching.name().equals(classificationType);
    }

    public boolean isManagerClassification(String classificationType) {
        return eClassificationType.manage.name().equals(classificationType);
    }
    public boolean isReadArea(eAreaType type) {
        return type == eAreaType.stu_readArea || type == eAreaType.tea_readArea || type == eAreaType.manage_readArea;
    }

    /**
     * 清空各个缓存列表
     */
    public void clearCachedLists() {
        // shares, assignments and subjectTypes are not cleared here.
        enrollSource = null;
        introducers = null;
        readItems = areaItems = teachingItems = roleItems = null;
        subjects = null;
        deletedUsers = null;
        clueRuleConfigs = null;
        reciteWordPlan = null;
    }

}

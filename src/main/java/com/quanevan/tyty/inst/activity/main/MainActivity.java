/*
 * Drives the home screen: it picks a layout, builds the home page views and helpers, starts
 * background loading and timers, and keeps badge dots, scores, groups and lectures in step with
 * server data. onCreate reads the intent flags, then calls initDataLoader, initView and
 * initServices in that order, because the views need the presenter and the services need the
 * loader. AppInitializer results arrive through listener callbacks that repost to the UI thread,
 * where onSyncResult, onSyncSucceeded and onInitSocial refresh the page and bind dots held in
 * AppBootstrap's shared runtime. Event codes registered through registerCallback trigger reloads,
 * a five-minute timer and a daily timer poll for changes, and choosing a subject in another
 * institution re-authenticates, reloads profile and configs, then restarts the activity.
 */
package com.quanevan.tyty.inst.activity.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.music.playlist.PlaylistPresenter2;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Level;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.CommonApp;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.SMessageDot;
import com.quanevan.service.message.model.UnReadMsgResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.ExtendConfigResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.PayAttentionResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SDate;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.social.model.course.TodayLectureResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.AppRuntime;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.model.user.UserFeature;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ClockInFilterManager;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.LogManager;
import com.quanevan.tyty.common.tools.NetWatcher;
import com.quanevan.tyty.common.tools.SyncManager;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.activity.ThemeChecker;
import com.quanevan.tyty.inst.app.InstApp;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerFragment;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPlaylistView;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPresenter;
import com.quanevan.tyty.inst.ui.intention.CluePopUtil;
import com.quanevan.tyty.inst.ui.live.model.LiveAward;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoFrameLayout;

import app.home.contract.AssignmentView;
import app.home.contract.DualTitleView;
import app.home.contract.HasTitleView;
import app.home.contract.ProgressView;

import app.attainment.books.ActionRouter;
import app.attainment.books.AttainmentBookPage;
import app.attainment.books.HomePage;
import app.attainment.books.ThumbnailHolder;

import app.helper.ThemeManager;

import api.services.GroupService;

import app.util.PollRunner;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import app.widget.X5WebHelper;

import app.startup.AppInitializer;

import app.bgm.BgmUpdater;

import app.gesture.TouchSequenceDetector;

import app.lecture2.SurplusLessonManager;

import app.handler.Callback;

import callback.BooleanFinishListener;
import callback.PairCallback;

import app.ui.events.ClickProxyInstaller;

import prefs.PrefKeys;

import prompt.PromptController;

import resource.SkinUtils;

import review.EventCodes;

import tracking.ClickTracker;

import ui.contacts.ContactSheetFragment;

import java.util.List;

/**
 * Serves as both the HasTitleView and the AssignmentView for the home page; HomePage is given this
 * activity in three roles in initView. Most of the state it reads lives in AppBootstrap statics
 * rather than in fields here.
 */
public class MainActivity extends BaseActivity implements HasTitleView, AssignmentView {
    private ThemeChecker tabHelper;
    /**
     * Five-minute poll that runs checkPopup while the activity is visible; created or reset by
     * startRefreshTimer and torn down by cancelRefreshTimer.
     */
    private PollRunner refreshTimer;
    private final TouchSequenceDetector touchHelper = new TouchSequenceDetector();
    /**
     * Wall-clock time of the last popup check. onStart compares it with 300000 ms (five minutes).
     * Because it starts at construction time, the first onStart does not trigger an immediate
     * check.
     */
    private long lastActiveTime = System.currentTimeMillis();
    /**
     * Read from the boolean intent extra "islogin" in onCreate; it must be set before
     * setContentView because getLayoutResId and isSplashNeeded read it.
     */
    private boolean fromLogin;
    /**
     * True when the intent's "action" extra is non-empty and not "home". It selects the alternate
     * product 17 layout and splash, and it lets onStop hide the splash.
     */
    private boolean hasActionExtra;
    /**
     * Set when initView starts the first-use video; while true, checkStartAction leaves the intent
     * action to the video's finish handler.
     */
    private boolean firstWaterMelonVideo;
    /**
     * Tracks onStart and onStop so that refresh timer ticks skip their checks while the activity
     * is hidden.
     */
    private boolean isVisibleToUser = false;
    protected ImageView splashImage;

    private MusicPlayerFragment musicPlayerView;
    /**
     * Playlist presenter, recreated by initMusicPlayer until a load reports that the player should
     * show.
     */
    PlaylistPresenter2 musicPlayerHelper;
    /**
     * Result of the last playlist load; when true, later initMusicPlayer calls only reveal the
     * container instead of loading again.
     */
    private boolean musicPlayerShown;

    /**
     * Groups from the last successful group request, or null when that response had none;
     * updateGroups passes this list to the home page.
     */
    public List<SGroupInfo> groups;

    private AutoConstraintLayout rootLayout;

    /**
     * Static, so every instance of this activity sees the same flag while an overtime dialog is
     * up.
     */
    private static boolean isLoginOvertimeShowDialog = false;


    protected AutoFrameLayout frameContainer;

    protected ActionRouter shareHelper;

    /**
     * Background music config updater, created once in initServices and released in onDestroy.
     */
    private BgmUpdater floatingWidget;


    /**
     * Presenter shared with HomePage and ActionRouter; initDataLoader creates it before initView
     * needs it.
     */
    protected MainPagePresenter contentHelper;
    private NetWatcher netWatcher;

    /**
     * Assigned only through setHomeFragment. Every use is null-checked, so until it is set the
     * refresh steps skip this view.
     */
    private ProgressView homeFragment;
    private AttainmentBookPage attainmentHelper;
    private HomePage homeView;
    /**
     * Title view set through setTitleView; on product 17 it supplies the message and head badge
     * views in place of the home page.
     */
    private DualTitleView subFragment;
    /**
     * Timer with an 86400000 ms (24 hour) period that drives periodicRefresh; started in
     * initServices and stopped in onDestroy.
     */
    private PollRunner dailyTimer;
    private X5WebHelper webHelper;

    /**
     * Joins the profile and config loads of a subject switch; it is created on the first switch
     * and cleared for reuse on later ones.
     */
    TaskWaiter switchSubjectTask;

    protected AppInitializer dataLoader;

    protected MainDataLoader pictureFrameHelper;

    /**
     * Clock time of the last back press that showed the exit toast; it starts at zero.
     */
    private long lastBackPressTime;

    /**
     * Keeps periodicRefresh from starting a second update check while one is outstanding;
     * onUpdateChecked clears it.
     */
    private boolean updateChecking = false;

    /**
     * Computed by updateHasUnreadDots from access rights. It gates the group chat dots in
     * refreshBadges and is what isSubjectVisible reports. It stays false until a sync returns
     * data.
     */
    private boolean hasUnreadDots = false;

    /**
     * Uses the alternate layout only for product 17 opened with a real action and not straight
     * from login. For example, an action of "home" counts as no action and gets the normal layout.
     * onCreate calls this after the intent flags are read.
     */
    protected int getLayoutResId() {

        if(AppBootstrap.isProduct17() && hasActionExtra && !fromLogin){
            return R.layout.activity_main_alicat;
        } else{
            return R.layout.activity_main;
        }
    }

    /**
     * Stops music playback before every finish, including the finish called from restartActivity.
     */
    @Override
    public void finish() {
        if(musicPlayerView != null){
            musicPlayerView.stopPlayback();
        }
        super.finish();
    }

    /**
     * Builds the home page with the presenter from initDataLoader, which must already exist. It
     * then shows the splash when needed, sets up the attainment page and its mode, and plays the
     * intro video on first watermelon use.
     */
    protected void initView() {
        setBackgroundResById(R.id.main_root, R.color.ls_color_theme);

        homeView = new HomePage(getHostActivity(), contentHelper, this, this, this);
        homeView.initViews();

        rootLayout = (AutoConstraintLayout) findViewById(R.id.main_root);

        if(isSplashNeeded(fromLogin)){
            splashImage = findView2(R.id.splash_iv_bg);
            splashImage.setVisibility(View.VISIBLE);
            startSplashAnimation();
        }

        if(isAttainmentLayout()){
            attainmentHelper = new AttainmentBookPage(getHostActivity(), this);
            // Teach mode is applied unless the home page reports an admin user whose last saved
            // mode was manage.
            applyMainMode(!homeView.isAdminUser() || AppBootstrap.kidsSetting.lastMainMode != eMainMode.manage);
        }


        // isFirstWaterMelonUse clears the saved first-use flag as a side effect. Because &&
        // short-circuits, the flag is consumed only when the watermelon layout is in use.
        if(isWaterMelonLayout() && isFirstWaterMelonUse()){
            firstWaterMelonVideo = true;
            playWatermelonVideo(false);
        }
    }

    /**
     * Creates the presenter, router, picture-frame loader and AppInitializer. Each listener
     * callback reposts its work with runOnUiThread because the handlers touch views. The loader
     * itself is started later, in initServices.
     */
    protected void initDataLoader() {
        contentHelper = new MainPagePresenter(getHostActivity());
        shareHelper = new ActionRouter(contentHelper, this);
        pictureFrameHelper = new MainDataLoader(this);

        dataLoader = new AppInitializer(this, new AppInitializer.InitListener(){
            @Override
            public void onPrepared(boolean hasData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the shared startup timer once prepared data has arrived, before
                        // the page reacts to it.
                        AppBootstrap.appRuntime.trackerHelper.timer.stop();
                        onSyncResult(hasData);
                    }
                });
            }

            @Override
            public void onInitResult(boolean success, InitSocialResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onInitSocial(success, response);
                    }
                });
            }
            @Override
            public void onUpdateResult(boolean success) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A successful update binds dots and enters the page. A failed one still
                        // enters the page through onFirstSyncDone, but with online mode set to
                        // false.
                        if(success){
                            onSyncSucceeded();
                        }else {
                            onFirstSyncDone();
                        }
                    }
                });
            }

            @Override
            public void onFinished() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onFinished maps to the onSyncFailed hook, which does nothing in this
                        // class.
                        onSyncFailed();
                    }
                });

            }
        });
    }

    /**
     * Enters the main page and passes false to updateHomeState, which turns online mode off and
     * makes the attainment tabs unclickable. If a web helper exists, its web view gets a listener
     * that returns true, so it consumes every touch.
     */
    protected void onFirstSyncDone() {

        enterMainPage();

        updateHomeState(false);

        if(webHelper != null){
            webHelper.getWebView().setOnTouchListener((view, event) -> ignoreTouch(view, event));
        }
    }

    /**
     * Hook run after a profile reload finishes; it does nothing in this class.
     */
    protected void onAfterLoad(){
    }

    /**
     * Shows the main page and notifies the home fragment. Both are null-checked, so this can run
     * before either one is set.
     */
    public void enterMainPage(){
        if (homeView != null) {
            homeView.showMainPage();
        }
        if(homeFragment != null){
            homeFragment.onEnterMain();
        }
    }

    /**
     * Binds badge dots to the head view only for layouts where isSpecialStyleAllowed is true,
     * adding reading, material and task dots for students. It then saves enterMainSuccess in the
     * kids settings before entering the page.
     */
    protected void onSyncSucceeded() {
        if(isSpecialStyleAllowed()) {
            if (getContentView() != null) {
                AppBootstrap.appRuntime.trackerHelper.homeworkDot.attach(getContentView());
                AppBootstrap.appRuntime.trackerHelper.achievementDot.attach(getContentView());
                AppBootstrap.appRuntime.trackerHelper.activityDot.attach(getContentView());

            }
            // The activity dot is refreshed even when there is no head view to attach it to.
            AppBootstrap.appRuntime.trackerHelper.activityDot.refresh();
            if(AppBootstrap.userSession.isStudent() && getContentView() != null) {
                AppBootstrap.appRuntime.trackerHelper.readingDot.bind(getContentView());
                AppBootstrap.appRuntime.trackerHelper.materialDot.bind(getContentView());
                AppBootstrap.appRuntime.trackerHelper.taskDot.bind(getContentView());
            }
        }
        KidsSetting setting = AppBootstrap.kidsSetting;
        setting.enterMainSuccess = true;
        setting.save();
        enterMainPage();
    }

    protected void onSyncFailed() {

    }



    /**
     * Routes the intent's action, unless the first-use video is playing; in that case the video's
     * finish handler routes it.
     */
    @Override
    public void checkStartAction() {

        String action= getIntent().getStringExtra("action");

        if(firstWaterMelonVideo){
            return;
        }

        handleAction(action);
    }

    /**
     * Plays the intro video in the lazily inflated container, and fromPurchase decides what
     * happens when it ends. The purchase path opens goods detail unless code purchase is
     * forbidden. The first-use path routes a pending intent action, or else opens the course map.
     * Every exit releases the player and clears the container.
     */
    public void playWatermelonVideo(boolean fromPurchase) {
        SimpleVideoPlayer videoPlayer = new SimpleVideoPlayer(getHostActivity(), fromPurchase , getContainerLayout());
        getContainerLayout().setVisibility(View.VISIBLE);
        // Clicks on the container only reach the click tracker; navigation is handled by the
        // player's own listener.
        getContainerLayout().setOnClickListener(v -> onPlayerClick(v));

        // Playback is requested before the listener below is attached.
        videoPlayer.playUrl("https://res.cdn.example/tytydown/appRes/watermelon/video/watermelonVideo.mp4");

        videoPlayer.setListener(new SimpleVideoPlayer.VideoActionListener() {
            @Override
            public void onPlayFinished() {
                String action= getIntent().getStringExtra("action");

                if (!fromPurchase && !TextUtils.isEmpty(action)) {
                    handleAction(action);
                } else if (fromPurchase){
                    if(!AppBootstrap.isCodePurchaseForbidden()){
                        contentHelper.openGoodsDetail();
                    }
                } else {
                    contentHelper.openCourseMap();
                }

                closeVideo();
            }

            @Override
            public void onBackClick() {
                closeVideo();
            }

            @Override
            public void onSkipClick() {
                contentHelper.openCourseMap();

                closeVideo();
            }

            @Override
            public void onDetailClick() {
                contentHelper.openGoodsDetail();

                closeVideo();
            }

            private void closeVideo(){
                videoPlayer.release();
                clearContainer();
            }
        });
    }

    /**
     * Null or empty actions are ignored; all others go to ActionRouter with this activity as
     * context.
     */
    private void handleAction(String action) {

        if(!TextUtils.isEmpty(action)){
            shareHelper.route(action, this);
        }
    }

    /**
     * Runs once, from onCreate after initView. It starts app-level init, the daily timer, the
     * event handlers and the data loader, then the theme checker, background music, network
     * watcher and, if configured, picture-frame loading. The music updater and the network watcher
     * are created only if absent, but the watcher is started on every call.
     */
    protected void initServices() {
        InstApp.instance.init(activity, true);

        windowHelper.report();
        ValidationUtils.deleteTencentLogs(activity);
        AppUtils.checkStorageCapacity(this);

        dailyTimer = new PollRunner();


        // 86400000 ms is 24 hours, so periodicRefresh runs once a day while this timer is alive.
        dailyTimer.start( () -> periodicRefresh(), 86400000L);

        registerEventHandlers();

        dataLoader.startMain();

        tabHelper = new ThemeChecker(this);
        tabHelper.start();

        if(floatingWidget == null){
            floatingWidget = new BgmUpdater(getApplicationContext());
            floatingWidget.loadBgmConfig();
            floatingWidget.scheduleUpdate();
        }

        if(netWatcher == null){
            netWatcher = new NetWatcher(getApplicationContext());
            netWatcher.setListener( (status) -> onNetStatusChanged(status));
        }
        netWatcher.start();

        if(AppBootstrap.subjectModelConfig.hasPictureFrame()){
            pictureFrameHelper.start();
        }


        // The callback onSurplusIgnored does nothing with the surplus lesson result.
        SurplusLessonManager.getInstance().load(getHostActivity(), (response, e) -> onSurplusIgnored(response, e));

        CluePopUtil.getInstance().init(getHostActivity());
    }

    /**
     * Binds event codes to handlers. The codes are plain numbers or EventCodes constants, and each
     * handler receives the event type and payload. The last call maps two codes to onDotsEvent,
     * which only refreshes the course badge.
     */
    private void registerEventHandlers() {
        registerCallback(117, (type, data) -> onShowHomeEvent(type, data));
        registerCallback(56, (type, data) -> onHideHomeEvent(type, data));
        registerCallback(EventCodes.ACHIEVEMENT_CHANGED, (type, data) -> onAchievementEvent(type, data));
        registerCallback(130, (type, data) -> onAttentionEvent(type, data));
        registerCallback(1001, (type, data) -> showLoginOvertimeDialog(type, data));
        registerCallback(5104, (type, data) -> showContactTeacherDialog(type, data));
        registerCallback(26, (type, data) -> onHomeEventRefresh(type, data));
        registerCallback(42, (type, data) -> onInitSocialEvent(type, data));
        registerCallback(52, (type, data) -> onLiveAwardEvent(type, data));
        registerCallback(47, (type, data) -> refreshAllSections(type, data));
        registerCallback(58, (type, data) -> onProfileEvent(type, data));
        registerCallback(78, (type, data) -> onImageSelected(type, data));
        registerCallback(39, (type, data) -> onReloadProfileEvent(type, data));
        registerCallbacks((type, data) -> onDotsEvent(type, data), 109, 107);
    }

    /**
     * Does nothing while the app is in the background. Otherwise it resyncs when the last sync is
     * more than 43200000 ms (12 hours) old, starts an update check unless one is running, and
     * reloads dots, social init, achievements, watermelon picture frames and surplus lessons.
     * Example: with the last sync at hour 0 and the timer firing at hour 24, 24 is more than 12,
     * so startUpdate runs.
     */
    private void periodicRefresh() {
        Context context = AppBootstrap.appContext;
        if (!AppRuntime.isInBackground) {
            long now = AppBootstrap.appSettings.clock.now();
            AppInitializer loader = dataLoader;
            if (now - loader.lastSyncTime > 43200000L) {
                loader.startUpdate(null);
            }
            if (!updateChecking) {
                updateChecking = true;
                AppUtils.checkUpdate(activity, true, (success) -> onUpdateChecked(success));
            }
            loadMessageDots();
            dataLoader.loadSocialInit(new ResponseCallback<InitSocialResponse>() {
                @Override
                public void onResult(InitSocialResponse initSocialResponse, Exception e) {
                    // Passes false as success, so this path never reaches
                    // contentHelper.refreshContent in onInitSocial.
                    onInitSocial(false, initSocialResponse);
                }
            });
            dataLoader.loadAchievement(achievement -> onPeriodicAchievementLoaded(achievement));
            if (isWaterMelonLayout()) {
                pictureFrameHelper.reload(null, 0, false);
            }
            SurplusLessonManager.getInstance().load(getHostActivity(), (response, e) -> onSurplusCourseDone(response, e));
            onAfterPrefs();
        }
    }

    /**
     * Clears the in-progress flag first, then exits the app when the check reports failure.
     */
    private void onUpdateChecked(boolean success) {
        updateChecking = false;
        if (!success) {
            AppUtils.exitApp();
        }
    }

    /**
     * Hook run at the end of each periodic refresh; it does nothing in this class.
     */
    protected void onAfterPrefs()
    {
    }

    /**
     * Forwards every result to the shared dispatcher after the base class has handled it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        activityResultHelper.dispatch(requestCode, resultCode, data);
    }

    /**
     * The call order matters. The intent flags are read before setContentView because the layout
     * choice depends on them. initDataLoader runs before initView because HomePage takes the
     * presenter, and initServices needs the loader. Passing null to super.onCreate means no saved
     * instance state reaches the base class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skinning is off while the main layout inflates; initMusicPlayer turns it on only around
        // attaching the player.
        setSkinEnabled(false);
        super.onCreate(null);

        String action = getIntent().getStringExtra("action");
        fromLogin = getIntent().getBooleanExtra("islogin", false);

        hasActionExtra = !TextUtils.isEmpty(action) && !"home".equals(action);

        ClockInFilterManager.getInstance().ensureTemplateLoaded(this);

        setContentView(getLayoutResId());

        initDataLoader();

        initView();

        initServices();

        startRefreshTimer(false);

        LogManager.getInstance().start();

        // Sends FFmpeg log messages to the app log with a fixed prefix, keeping only the error and
        // fatal levels; all other levels are dropped.
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage logMessage) {
                if (logMessage!=null && logMessage.getLevel()!=null
                    && (logMessage.getLevel()== Level.AV_LOG_ERROR || logMessage.getLevel()==Level.AV_LOG_FATAL)) {
                    LSLogUtils.d("mobileffmpeg",  "\u5f02\u5e38\uff1a"+logMessage.toString());
                }
            }
        });

        // Runs an update check at launch only when CDN use is off. Its result is ignored, unlike
        // the periodic check, which exits the app on failure.
        if(!AppBootstrap.appRuntime.useCdn){
            AppUtils.checkUpdate(activity, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                }
            });
        }
    }

    /**
     * Stops the network watcher, timers and theme checker, releases the music, web and background
     * music helpers, then clears CacheManager2. dailyTimer and tabHelper are used without null
     * checks; both are set because initServices runs in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(netWatcher != null){
            netWatcher.stop();
        }

        // Drops the shared assignment list held in the app runtime.
        AppBootstrap.appRuntime.assignments = null;
        dailyTimer.stop();

        cancelRefreshTimer();
        tabHelper.stop();

        InstApp.instance.musicManager.release();

        if(musicPlayerView != null){
            musicPlayerView.release();
            musicPlayerView = null;
        }

        if(webHelper != null){
            webHelper.destroy();
            webHelper = null;
        }
        if(floatingWidget != null){
            floatingWidget.release();
            floatingWidget = null;
        }
        CacheManager2.getInstance().clear();
    }

    /**
     * Back and Menu are both consumed; every other key goes to the base class. After the
     * confirming back press, onBeforeExit runs first. Then the task moves to the background if
     * music is playing, and the app exits otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // a second back press within two seconds leaves the app
            if(AppBootstrap.appSettings.clock.now() - lastBackPressTime > 2000L){

                ToastUtils.makeText(this, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
                // Example: a toast press at 10000 stores 10000. A press at 11500 comes 1500 ms
                // later, which is not over 2000, so it exits; a press at 12500 would show the
                // toast again.
                lastBackPressTime = AppBootstrap.appSettings.clock.now();
            }else{
                onBeforeExit();
                if(musicPlayerView != null && musicPlayerView.getPlayerStatus() == ePlayerStatus.Playing ){
                    moveTaskToBack(true);
                }else{
                    AppUtils.exitApp();
                }
            }

            return true;
        }else if(keyCode == KeyEvent.KEYCODE_MENU){

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs whether the theme loaded after a subject switch; the result does not change the flow.
     */
    private static void logThemeApply(boolean success) {
        Log.i("ThemeApply", "onFinish: "+ success);
    }

    /**
     * Tells the theme checker that the activity is inactive; onResume activates it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tabHelper.setActive(false);
    }

    /**
     * Besides reactivating the theme checker and showing any pending install dialog, this sends
     * the user back to login when the session is missing or logged out.
     */
    @Override
    public void onResume() {

        super.onResume();
        tabHelper.setActive(true);

        AppUtils.showPendingInstallDialog(this);

        if(AppBootstrap.userSession == null || !AppBootstrap.userSession.isLoggedIn()){
            AppUtils.logoutAndRelaunch(getHostActivity());
        }

    }

    /**
     * After a gap of at least 300000 ms (five minutes) since the last check, the refresh timer
     * restarts with an immediate popup check. Shorter gaps leave the running timer alone.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isVisibleToUser = true;

        if(System.currentTimeMillis() - lastActiveTime >= 300000L){
            startRefreshTimer(true);
        }
    }

    /**
     * Marks the activity hidden so timer ticks skip their checks, and removes the splash when an
     * action was passed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isVisibleToUser = false;
        hideSplashImage();
    }

    /**
     * Feeds each touch to the sequence detector before normal handling; the return value comes
     * from the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchHelper.onTouch(getHostActivity(), event);

        return super.onTouchEvent(event);
    }

    /**
     * Mode 0 selects teach and mode 1 selects manage; any other value keeps the saved mode but
     * still runs the refreshes. It notifies the listener, updates the home page, applies layout
     * visibility and rebinds the lesson badges before saving the settings. When app settings
     * report not active, the page returns to offline state.
     */
    @Override
    public void onMainModeChanged(int mode) {

        if(AppBootstrap.modeListener != null){
            AppBootstrap.modeListener.onModeChanged();
        }
        if (mode == 0)
        {
            AppBootstrap.kidsSetting.lastMainMode = eMainMode.teach;
        }
        else if (mode == 1)
        {
            AppBootstrap.kidsSetting.lastMainMode = eMainMode.manage;
        }

        if (homeView != null) {
            homeView.refreshMode();
        }

        applyMainMode(AppBootstrap.kidsSetting.lastMainMode == eMainMode.teach);

        updateLessonBadges();

        AppBootstrap.kidsSetting.save();

        if(!AppBootstrap.appSettings.isActive()) {
            updateHomeState(false);
        }

    }

    /**
     * Only attainment layouts react: teach mode shows literacy and turns manage mode off on the
     * home page. initView creates attainmentHelper under the same condition, so it is set whenever
     * this branch runs.
     */
    public void applyMainMode(boolean isTeachMode){
        if(isAttainmentLayout()){
            attainmentHelper.setLiteracyVisible(isTeachMode);
            homeView.setManageMode(!isTeachMode);
        }
    }

    /**
     * Reloads assignments and groups, registers refresh handlers for assignment and group events,
     * and attaches dots to the home page badge views by role and mode. Teachers whose institution
     * has the activity center open also get the activity center dot. Teach mode gets lecture dots,
     * manage mode gets course dots, and students get library or material dots. It runs again on
     * every mode change and sync.
     */
    public void updateLessonBadges() {
        loadNoticeList();
        loadGroups();

        registerCallback(EventCodes.ASSIGNMENT_CHANGED, (type, data) -> onSocialEvent(type, data));
        registerCallback(EventCodes.ASSIGNMENT_SUBMITTED, (type, data) -> onSocialRefreshEvent(type, data));
        registerCallback(69, (type, data) -> onGroupsEvent(type, data));


        if (homeView != null && homeView.getInstMomentRdt() != null) {
            AppBootstrap.appRuntime.trackerHelper.messageDot.attach(eDotType.inst_moment, homeView.getInstMomentRdt());

            if (AppBootstrap.userSession.isTeacher()){
                if (AppBootstrap.userSession.institution.isOpenActivityCenter()) {
                    AppBootstrap.appRuntime.trackerHelper.messageDot.attach(eDotType.activity_center, homeView.getInstMomentRdt());
                }
            }
        }

        if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.teach) {
            if (homeView != null && homeView.getCourseRdt() != null) {
                AppBootstrap.appRuntime.trackerHelper.lectureDot.attach(homeView.getCourseRdt(), false, false);
            }
        } else if (AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage) {
            if (homeView != null && homeView.getRegulationRdt() != null) {
                AppBootstrap.appRuntime.trackerHelper.courseDot.attach(homeView.getRegulationRdt(), false, false);
            }
        }

        if(AppBootstrap.userSession.isStudent()){
            if (homeView != null && homeView.getTeachOrLearnRdt() != null) {
                SubjectModelConfig config = AppBootstrap.subjectModelConfig;
                // A material library takes priority; the material dot is used only when there is
                // no library and materials are not synced.
                if (config.myMaterialLibrary != null) {
                    AppBootstrap.appRuntime.trackerHelper.libraryDot.bind(homeView.getTeachOrLearnRdt());
                } else if (!config.isSyncMaterial) {
                    AppBootstrap.appRuntime.trackerHelper.materialDot.bind(homeView.getTeachOrLearnRdt());
                }
            }
        }

        // Attainment style skips the message dots and the unread count request.
        if(!AppBootstrap.subjectModelConfig.isAttainmentStyle()){
            refreshMessageDots();
        }

        registerCallback(EventCodes.HOME_REFRESH, new Callback() {
            @Override
            public void onMessage(int messageType, Object data) {
                refreshHomeSections();
            }
        });
    }

    /**
     * Attaches the prize dot and six notice dot types to the message badge, whose view depends on
     * the product, then requests unread counts for onUnreadLoaded.
     */
    public void refreshMessageDots(){
        if (homeView != null && homeView.getPrizeRdt() != null) {
            AppBootstrap.appRuntime.trackerHelper.messageDot.attach(eDotType.points_redemption, homeView.getPrizeRdt());
        }
        if (getMessageBadgeView() != null) {
            AppBootstrap.appRuntime.trackerHelper.messageDot.attach(eDotType.class_notice, getMessageBadgeView());
            AppBootstrap.appRuntime.trackerHelper.messageDot.attach(eDotType.inst_notice, getMessageBadgeView());
            AppBootstrap.appRuntime.trackerHelper.messageDot.attach(eDotType.lecture_add, getMessageBadgeView());
            AppBootstrap.appRuntime.trackerHelper.messageDot.attach(eDotType.lecture_start, getMessageBadgeView());
            AppBootstrap.appRuntime.trackerHelper.messageDot.attach(eDotType.lecture_done, getMessageBadgeView());
            AppBootstrap.appRuntime.trackerHelper.messageDot.attach(eDotType.leave_remind, getMessageBadgeView());
        }

        ServiceRegistry.statsService.getUnreadCount(((messageUnReadResponse, e) -> onUnreadLoaded(messageUnReadResponse, e)));
    }

    /**
     * The saved first-use flag is consumed and saved on the first true result, so that branch
     * returns true only once. Students without an active course get true on every call, so for
     * them the video plays each time the activity is created.
     */
    public boolean isFirstWaterMelonUse() {
        if(AppBootstrap.kidsSetting.isFirstUseWaterMelon){
            AppBootstrap.kidsSetting.isFirstUseWaterMelon = false;
            AppBootstrap.kidsSetting.save();
            return true;
        }else if(AppBootstrap.userSession.isStudent() &&
                !AppBootstrap.userSession.profile.hasActiveCourse) {
            return true;
        }
        return false;
    }

    /**
     * The product 17 condition matches the alternate layout choice in getLayoutResId, and products
     * for which isSumsProduct is true always get the splash.
     */
    private boolean isSplashNeeded(boolean fromLogin) {
        if (AppBootstrap.isProduct17() && hasActionExtra && !fromLogin) {
            return true;
        }

        if(AppBootstrap.isSumsProduct()){
            return true;
        }

        return false;
    }


    /**
     * Animates the splash image level from 0 to 10000, the full drawable level range, linearly
     * over 1350 ms. A repeat count of 1 plays it twice, 2700 ms in all. Example: 675 ms into a
     * pass, the level is 5000.
     */
    protected void startSplashAnimation() {


        ValueAnimator  valueAnim = ValueAnimator.ofInt(0, 10000);
        valueAnim.setInterpolator(new LinearInterpolator());
        valueAnim.setRepeatCount(1);

        valueAnim.setDuration(1350L);
        valueAnim.addUpdateListener(animation -> onSplashAnimUpdate(animation));

        valueAnim.start();
    }

    /**
     * Runs on each animation frame; initView sets splashImage before the animator starts.
     */
    private void onSplashAnimUpdate(ValueAnimator anim) {
        int value = (Integer) anim.getAnimatedValue();
        splashImage.setImageLevel(value);

    }

    /**
     * Only a splash started with an action is hidden here; a splash shown because of isSumsProduct
     * stays visible unless an action was also passed.
     */
    public void hideSplashImage() {
        if(hasActionExtra && splashImage != null){
            splashImage.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the stub on first use and caches the frame. An inflated ViewStub removes itself
     * from the hierarchy, so later calls rely on the cached field. If neither the frame nor the
     * stub exists, this returns null.
     */
    public AutoFrameLayout getContainerLayout(){
        if(frameContainer == null){
            ViewStub stub = findViewById(R.id.container_stub);
            if(stub != null){
                stub.inflate();

                frameContainer = findViewById(R.id.frame_container);
            }
        }

        return frameContainer;
    }

    /**
     * Hides and empties the container; it does nothing when the container was never inflated.
     */
    public void clearContainer(){
        if(frameContainer != null){
            frameContainer.setVisibility(View.GONE);
            frameContainer.removeAllViews();
        }
    }

    /**
     * Starts the video in purchase mode, which ends on goods detail.
     */
    @Override
    public void showPurchaseVideo() {
        playWatermelonVideo(true);
    }

    @Override
    public AssignmentView getSubjectView() {
        return this;
    }

    /**
     * Reports the access-based flag from updateHasUnreadDots rather than any view state.
     */
    @Override
    public boolean isSubjectVisible() {
        return hasUnreadDots;
    }

    /**
     * This activity has no title view, so callers get null.
     */
    @Override
    public TextView getTitleView() {
        return null;
    }

    /**
     * Uses the home page container's visibility as the player state: any state other than visible
     * shows the player, and visible hides it.
     */
    @Override
    public void togglePlayer() {
        if(homeView != null){
            if(homeView.getContainer().getVisibility() != View.VISIBLE){
                showMusicPlayer(homeView);
            }else{
                hideMusicPlayer(homeView);
            }
        }
    }

    @Override
    public void refreshSubjectView() {
        if(homeView != null){
            homeView.refreshSubjectName();
        }
    }

    @Override
    public void showAssignments(List<SAssignment> assignments) {
        if(homeView != null){
            homeView.refreshHomeworkCount(assignments);
        }
    }

    @Override
    public void setUnreadCount(int count) {
        if(homeView != null){
            homeView.setUnreadCount(count);
        }
    }


    /**
     * Managers never get the attainment or watermelon layouts, whatever the subject config says.
     */
    public boolean isAttainmentLayout(){
        return AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.userSession.isManager();
    }
    public boolean isWaterMelonLayout(){
        return AppBootstrap.subjectModelConfig.isWaterMelonStyle() && !AppBootstrap.userSession.isManager();
    }

    private boolean isPlaylistSupported() {
        return AppBootstrap.subjectModelConfig.isSupportPlaylist();
    }

    /**
     * The player's play action hides the player container again.
     */
    public void showMusicPlayer(ThumbnailHolder holder) {
        initMusicPlayer(holder, new MusicPlayerPresenter.PlayStateListener() {
            @Override
            public void onPlayAction() {
                hideMusicPlayer(holder);
            }
        });
    }

    /**
     * Creates the player fragment once and attaches it with skinning on, then loads the user's
     * playlist data. A new presenter is made until a load says to show; after that, calls only
     * make the container visible. A null holder is ignored.
     */
    public void initMusicPlayer(ThumbnailHolder holder, MusicPlayerPresenter.PlayStateListener listener) {
        if(holder != null){
            if(musicPlayerView == null){
                musicPlayerView = new MusicPlayerFragment(getHostActivity(), holder.getThumbnail(), false, isPlaylistSupported(), listener, MusicPlayerPlaylistView.ESpeedPosition.TOP);
                setSkinEnabled(true);

                musicPlayerView.attachTo(holder.getContainer());
                setSkinEnabled(false);
            }

            if(musicPlayerHelper == null || !musicPlayerShown){
                musicPlayerHelper = new PlaylistPresenter2(activity, isPlaylistSupported());
                musicPlayerHelper.loadUserData(AppBootstrap.userSession.profile.userId, (show) -> onMusicPlayerReady(holder, show));
            }else{
                holder.getContainer().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When the load says to show, binds the shared music manager, wires up the playlist and host,
     * reveals the container and expands it. The result is stored either way, so a false result
     * makes the next call load again.
     */
    private void onMusicPlayerReady(ThumbnailHolder holder, boolean show) {
        if(show){
            InstApp.instance.musicManager.bind(musicPlayerHelper, activity);
            musicPlayerView.setPlaylistVisible(true);
            musicPlayerView.setPlaylistListener(new PromptController());
            musicPlayerView.setPlaylist(musicPlayerHelper);
            musicPlayerView.setActivity3(activity);


            holder.getContainer().setVisibility(View.VISIBLE);

            expandView(holder);

        }
        musicPlayerShown = show;
    }

    /**
     * Posts the resize so it runs later from the view's message queue; both dimensions become
     * MATCH_PARENT.
     */
    private void expandView(ThumbnailHolder holder) {
        holder.getContainer().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = holder.getContainer().getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.getContainer().setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Only hides the container; the player and presenter stay alive for the next show.
     */
    public void hideMusicPlayer(ThumbnailHolder holder) {
        if(holder != null){
            holder.getContainer().setVisibility(View.GONE);
        }
    }

    /**
     * The flag sets the attainment tabs' clickability and the home page's online mode together,
     * then refreshes the fragment page. Every call in this class passes false.
     */
    public void updateHomeState(boolean anim) {
        if(AppBootstrap.subjectModelConfig.isAttainmentStyle()){
            if(attainmentHelper != null){
                attainmentHelper.setTabsClickable(anim);
            }
        }

        if(homeView != null){
            homeView.setOnlineMode(anim);
        }

        if(homeFragment != null){
            homeFragment.refreshPage();
        }
    }

    public void refreshHomeSections(){
        if(homeView != null){
            homeView.refreshAllMenus();
        }
    }

    /**
     * For non-QiPei students with an enabled feature that has content, this sets up the reminder
     * dot for the user. The dot is flagged by whether the stored value under the user's reminder
     * key equals 0, and it is attached when the layout allows. Content is refreshed only on
     * success, which comes only from the loader's init callback. Home page middle items and the
     * fragment refresh in every case.
     */
    private void onInitSocial(boolean success, InitSocialResponse response) {


        if(!AppBootstrap.isQiPei() && AppBootstrap.userSession.isStudent()){
            UserFeature feature = AppBootstrap.userSession.feature;
            if(feature.enabled && !TextUtils.isEmpty(feature.content)){
                String userid = AppBootstrap.userSession.profile.userId;

                AppBootstrap.appRuntime.trackerHelper.reminderDot.setUser(userid, AppBootstrap.localMapConfig.geIntValueByKey(PrefKeys.reminderKey(userid)) == 0);

                if(getContentView() != null && isSpecialStyleAllowed()){
                    AppBootstrap.appRuntime.trackerHelper.reminderDot.attach(getContentView(), userid, false);
                }
            }
        }

        if(success && contentHelper != null){
            contentHelper.refreshContent();
        }

        if(homeView != null)
            homeView.refreshMiddleItems();

        if(homeFragment != null){
            homeFragment.onSocialInited();
        }

        // A failed request may give a null response, which leaves the lecture dot as it is. Its
        // todayLectures may be null, which updateTodayLectures handles.
        if(response != null){
            updateTodayLectures(response.todayLectures);
        }

    }

    /**
     * Integer division turns the millisecond interval into whole minutes, so anything under 30
     * full minutes counts. Example: 29 min 59 s is 1799000 ms, which gives 29 and so true; exactly
     * 1800000 ms gives 30 and so false.
     */
    private boolean isCourseStartingSoon(String curTimeStr, String endTime) {
        return DateUtils.getInterval(curTimeStr, endTime) / 60000L < 30L;
    }

    /**
     * Resets the lecture dot, then adds or removes each lecture under a single key. An online
     * lecture in progress counts when it is not hidden and its end is under 30 minutes away.
     * Finished online lectures are removed. Any other lecture counts while it is not hidden and
     * its end time is not before now. A null or empty list leaves the dot reset.
     */
    private void updateTodayLectures(TodayLectureResponse response) {

        AppBootstrap.appRuntime.trackerHelper.lectureDot.reset();

        if(response != null){
            List<SLecture> lectures = response.lectures;
            if(lectures != null && lectures.size() != 0){
                // One current time string is used for the whole loop, so every lecture is compared
                // with the same moment.
                String curTimeStr = DateUtils.instance.getNow();

                for (SLecture l : response.lectures) {
                    boolean hideFromList = l.hide();

                    if (l.isOnline() && l.lectureStatus == eLectureStatus.doing) {

                        if(isCourseStartingSoon(curTimeStr, l.endTime) && !hideFromList){
                            AppBootstrap.appRuntime.trackerHelper.lectureDot.add("kUnFinishCourseNumber", l);
                        }else{
                            AppBootstrap.appRuntime.trackerHelper.lectureDot.remove("kUnFinishCourseNumber", l);
                        }

                    } else if (l.isOnline() && l.lectureStatus == eLectureStatus.done) {

                        AppBootstrap.appRuntime.trackerHelper.lectureDot.remove("kUnFinishCourseNumber", l);

                    } else if (!DateUtils.instance.isBefore(l.endTime, curTimeStr) && !hideFromList) {
                        AppBootstrap.appRuntime.trackerHelper.lectureDot.add("kUnFinishCourseNumber", l);
                    }
                    else{
                        AppBootstrap.appRuntime.trackerHelper.lectureDot.remove("kUnFinishCourseNumber", l);
                    }
                }
            }
        }
    }

    /**
     * Stores the fragment that the sync, profile and event handlers refresh; until it is set,
     * those steps skip it.
     */
    protected void setHomeFragment(ProgressView fragment){
        this.homeFragment = fragment;
    }

    /**
     * Supplies the message and head badge views used on product 17.
     */
    protected void setTitleView(DualTitleView view){
        subFragment = view;
    }

    /**
     * Container clicks only reach the click tracker.
     */
    private static void onPlayerClick(View v) {
        ClickTracker.onClick(v);
    }

    /**
     * Confirm action of the no-organization dialog: logs out and relaunches.
     */
    private void onExitClick(View v) {
        AppUtils.logoutAndRelaunch(activity);
    }

    @Override
    public void onSubjectChosen(SSubject subject, String secret) {
        switchSubject(subject, secret);
    }

    /**
     * A subject in another institution starts a subject auth request behind a loading indicator,
     * which continues in onAuthResponse. In the same institution the entry flag is saved. The page
     * is then entered directly when a custom main config exists; otherwise enterSubject loads the
     * subject.
     */
    @Override
    public void switchSubject(SSubject subject, String secret) {
        // Compares the subject's institution id with the current institution code.
        if(!subject.instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)){
            showLoadingOnUi();
            ServiceRegistry.userService.authSubject(subject.domain, subject.instId, subject.serverId, (info, e) -> onAuthResponse(secret, info, e));
        }else{
            KidsSetting setting = AppBootstrap.kidsSetting;
            setting.enterMainSuccess = true;
            setting.save();
            if (AppBootstrap.appRuntime.getMainCustomConfig() != null) {
                enterMainPage();
            } else {
                enterSubject(secret);
            }
        }
    }

    /**
     * Clears both cached tokens in the runtime after a re-auth.
     */
    private void clearCachedTokens() {
        AppRuntime runtime = AppBootstrap.appRuntime;
        runtime.cachedUserToken = null;
        runtime.cachedAdminToken = null;
    }

    /**
     * A null title or message leaves the dialog's defaults. The dialog is tracked as an attached
     * object while open and removed on cancel or confirm. On confirm, the caller's listener runs
     * after removal, and it may be null.
     */
    public void showConfirmDialog(String title, String message, String okText, MessageDialog.ClickListener listener ){
        MessageDialog dialog = new MessageDialog( activity );
        if(title != null){
            dialog.setTitleText(title);
        }
        if(message != null){
            dialog.setMessage(message);
        }
        addAttachedObject(dialog);
        dialog.addDefaultButton(okText, (v) -> onDialogConfirm(dialog, listener, v));

        dialog.setOnCancelListener(this::removeAttachedObject);
        dialog.show();
    }

    private void onDialogConfirm(MessageDialog dialog, MessageDialog.ClickListener listener, View v) {
        removeAttachedObject(dialog);

        if(listener != null){
            listener.onClick(v);
        }
    }

    /**
     * Needs an institution code. With one, it loads the subject and continues in
     * onSubjectSwitched. Without one, it shows a dialog whose confirm logs out, and dismisses any
     * loading indicator.
     */
    private void enterSubject(String secret) {

        if(AppBootstrap.hasInstitutionCode()){
            showLoadingOnUi();
            AppBootstrap.userSession.loadSubject( (response, ex) -> onSubjectSwitched(secret, response, ex));
        }else{
            showConfirmDialog( SkinUtils.getString(R.string.title_dlsb) , SkinUtils.getString(R.string.message_dia_no_organization), SkinUtils.getString(R.string.button_q_ding), (v) -> onExitClick(v) );
            dismissLoading();
        }
    }

    /**
     * Both branches dismiss loading; only success goes on to enterSubject, which may show loading
     * again.
     */
    private void onAuthDone(String secret, boolean success) {

        if(success){
            dismissLoading();
            enterSubject(secret);
        }else{
            dismissLoading();
        }
    }

    /**
     * Ignores the subject response and error, then waits on two handles, profile and custom
     * config, through one TaskWaiter. When the waiter is reused, the handles from an earlier
     * switch are cleared first. The finish callback receives the combined success.
     */
    private void onSubjectSwitched(String secret, ServiceResponse result, Exception e) {
        if(switchSubjectTask == null){
            switchSubjectTask = new TaskWaiter("switchSubject");
        }else{
            switchSubjectTask.clear();
        }
        dataLoader.loadProfile(switchSubjectTask.newWaitHandle("updateMyProfile"));
        dataLoader.initConfigs(switchSubjectTask.newWaitHandle("updateCustomConfig"));
        switchSubjectTask.setFinishCallback((success) -> onSwitchSubjectDone( secret, success));
    }

    /**
     * On success, unless the product is product 7 independent, starts loading the user's theme
     * colour with fallback off, then restarts the main activity. Loading is dismissed in both
     * cases.
     */
    private void onSwitchSubjectDone(String secret, boolean success) {
        if (success) {
            if (!AppBootstrap.isProduct7Independent()) {
                ThemeManager.getInstance().setFallbackEnabled(false).fetchUserThemeColor().loadThemeWhenReady(getApplicationContext(), (applied) -> logThemeApply(applied));
            }
            restartActivity(secret);
        }
        dismissLoading();
    }

    /**
     * Opens a new main activity without animation, finishes this one with a zero transition, then
     * calls finishAll on the activity manager.
     */
    private void restartActivity(String secret) {
        Intent _Intent = new Intent(getHostActivity(), AppBootstrap.appHelper.getMainActivityClass());

        _Intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(_Intent);
        finish();
        overridePendingTransition(0, 0);

        AppBootstrap.appSettings.activityManager.finishAll();

    }

    /**
     * When ErrorHandler accepts the response, an admin token is replaced with the new token only
     * if one was already stored. It then saves the entry flag, clears analytics and the cached
     * tokens, and logs in with the result. Otherwise loading is dismissed.
     */
    private void onAuthResponse(String secret, AuthResponse result, Exception e) {
        if ( ErrorHandler.handleResponse(getHostActivity(), result, e, SkinUtils.getString(R.string.message_tst_get_data), false, true)) {
            if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
                AppBootstrap.kidsSetting.adminToken = result.token;
                AppBootstrap.kidsSetting.save();
            }

            AppBootstrap.kidsSetting.enterMainSuccess = true;
            AppBootstrap.kidsSetting.save();
            AppBootstrap.appRuntime.analyticsHelper.clear();

            clearCachedTokens();

            loginAndEnter(result, secret);

        } else {
            dismissLoading();
        }
    }

    private void loginAndEnter(AuthResponse result, String secret) {
        AppUtils.onAuthLogin(activity, result, (success) -> onAuthDone(secret, success));
    }

    private void onUpdateClick(View v) {
        AppUtils.cleanupSession(getHostActivity(), false, true);
    }


    /**
     * Any status other than disconnect, while app settings report not active, prompts a restart,
     * and confirming cleans up the session. While settings are active, reconnects do nothing.
     */
    private void onNetStatusChanged(NetWatcher.eNetStatus status){

        LSLogUtils.d("eNetStatus  "+status.toString());

        if(!NetWatcher.eNetStatus.disconnect.equals(status)
                && !AppBootstrap.appSettings.isActive()){
            MessageDialog.showSingleListener(getHostActivity(), SkinUtils.getString(R.string.title_t_shi), SkinUtils.getString(R.string.message_network_has_restored_and_restart_app_to_use),
                    SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), (v) -> onUpdateClick(v));
        }

    }

    /**
     * Clears the shared flag before logging out, so a later overtime event can show the dialog
     * again.
     */
    private static void onLoginOvertimeConfirm(BaseActivity activity) {
        isLoginOvertimeShowDialog = false;
        AppBootstrap.appSettings.clearSession();
        AppUtils.logoutAndRelaunch(activity);
    }

    /**
     * Static, so it runs from the event handler without using this instance. A payload, cast to
     * String, replaces the default message. The dialog cannot be cancelled and has no close
     * button, which leaves OK as the only way out.
     */
    static void showLoginOvertimeDialog(int eventType, Object data) {
        BaseActivity topActivity = AppBootstrap.appSettings.activityManager.getTopActivity();

        // The flag is cleared only by OK, so the overtime dialog appears at most once until the user
        // signs out (the home that a log-in opens shares it). It is shown on the top activity.
        if (topActivity == null || isLoginOvertimeShowDialog) {
            return;
        }
        isLoginOvertimeShowDialog = true;
        String msg = data != null ? (String) data : SkinUtils.getString(R.string.message_dia_login_overtime_again);
        MessageDialog dialog = new MessageDialog(topActivity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setCancelable(false);
        dialog.setHideCloseBtn(true);
        dialog.setMessage(msg);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> onLoginOvertimeConfirm(topActivity));
        dialog.show();
    }

    /**
     * A payload, cast to String, overrides the default message, and whether the login is overdue
     * is passed along.
     */
    static void showContactTeacherDialog(int eventType, Object data) {
        String msg = data != null ? (String) data : SkinUtils.getString(R.string.message_dia_contact_teacher);
        UserStatusDialogs.showLoginNotice(msg, AppBootstrap.hasOverdueLogin());
    }

    /**
     * The dialog cannot be cancelled. Its message names the institution when the institution has
     * its own app, and closing it logs out and relaunches.
     */
    private void showSignInOnlyDialog(boolean instApp) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setCancelable(false);
        if (instApp) {
            dialog.setMessage(String.format(SkinUtils.getString(R.string.description_u_can_only_sign_in_inst_app), AppBootstrap.userSession.institution.shortTitle));
        } else {
            dialog.setMessage(SkinUtils.getString(R.string.description_u_can_only_sign_in_yxt_app));
        }
        dialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
        dialog.setCloseListener(() -> onSignInClick());
        dialog.show();
    }

    /**
     * Only watermelon style is checked. The dialog is shown unless the saved setting allows app
     * use and the institution has hasUseTytyLive set.
     */
    private void checkSignInRestriction() {
        if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
            return;
        }
        if (AppBootstrap.kidsSetting.allowUseApp && AppBootstrap.userSession.institution.hasUseTytyLive) {
            return;
        }
        showSignInOnlyDialog(AppBootstrap.userSession.institution.hasApp);
    }

    private void onSignInClick() {
        AppUtils.logoutAndRelaunch(getHostActivity());
    }


    /**
     * Always updates the four scores. The user level is set only when the subject has no level
     * test, the user is not a teacher and a level exists.
     */
    protected void updateAchievements(GetAchievementResponse achievements) {

        if(homeView != null){
            homeView.updateScores(achievements.star, achievements.flower, achievements.thumb, achievements.totalPoints);

            if(!AppBootstrap.subjectModelConfig.hasLevelTest && !AppBootstrap.userSession.isTeacher()){
                UserLevel userLevel = achievements.userLevel;
                if(userLevel != null){
                    homeView.setUserLevel(userLevel);
                }
            }
        }
    }

    /**
     * Nothing is requested for teachers, so their homework count is not loaded here.
     */
    protected void loadNoticeList() {
        if(!AppBootstrap.userSession.isTeacher()){
            ServiceRegistry.socialService.getAssignments((list, e) -> onAssignmentsLoaded(list, e));
        }
    }

    /**
     * Invalid entries are filtered out before the count is shown.
     */
    private void onAssignmentsLoaded(AssignmentsResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_jzzy))) {
            response.filterNotValidData();
            if(homeView != null){
                homeView.refreshHomeworkCount(response.assignments);
            }
        }
    }

    /**
     * Requests the larger page of groups, then refreshes the class badge.
     */
    private void loadGroups() {
        requestGroups(true, (success) -> updateGroups(success));
    }

    /**
     * all selects a page size of 100, otherwise 19; the first argument is 0 in both cases.
     */
    private void requestGroups(boolean all, BooleanFinishListener listener) {
        GroupService groupService = ServiceRegistry.bannerService;
        groupService.getAllMineGroupsV2(0, all ? 100 : 19, (response, e) -> onGroupsLoaded(listener, response, e));
    }

    /**
     * On success, stores the groups and sets the runtime's selectedIndex to the group count, or 0
     * for a null list. With exactly one group, that group becomes the current group. The listener
     * is told the outcome even on failure. Example: three groups give selectedIndex 3 and leave
     * currentGroup unchanged.
     */
    private void onGroupsLoaded(BooleanFinishListener listener, GroupsResponse response, Exception e) {
        BaseActivity host = getHostActivity();
        int failMessage = R.string.tst_q_qiu;
        boolean ok = ErrorHandler.handleErrorWithMessage(host, response, e, SkinUtils.getString(failMessage));
        if (ok) {
            List<SGroupInfo> loaded = response.groups;
            groups = loaded;
            AppBootstrap.appRuntime.selectedIndex = loaded != null ? loaded.size() : 0;
            AppRuntime runtime = AppBootstrap.appRuntime;
            if (runtime.selectedIndex == 1) {
                runtime.currentGroup = response.groups.get(0);
            }
        }
        listener.onFinish(ok);
    }

    /**
     * Hides the attention view when the response says the user is subscribed, and shows it
     * otherwise, including when the data is absent. A null response changes nothing.
     */
    private void loadPayAttention() {
        UserService userService = ServiceRegistry.userService;
        MyProfile profile = AppBootstrap.userSession.profile;
        userService.getPayAttention(profile.userId, profile.instId, profile.token, new ResponseCallback<PayAttentionResponse>() {
            @Override
            public void onResult(PayAttentionResponse response, Exception e) {
                if(homeFragment != null && response != null){
                    ProgressView fragment = homeFragment;
                    SDate data = response.data;
                    fragment.setAttentionVisibility(data != null && data.subscribe ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Product 17 takes the message view from the title view, and other products take it from the
     * home page; the result is null when that source is not set.
     */
    private TextView getMessageBadgeView() {
        if(AppBootstrap.isProduct17()){
            if(subFragment != null){
                return subFragment.getMessageTextView();
            }
        }else{
            if(homeView != null){
                return homeView.getMessageCenterRdt();
            }
        }
        return null;
    }

    /**
     * Head badge view used for most dot bindings, chosen per product in the same way as
     * getMessageBadgeView.
     */
    private TextView getContentView() {
        if(AppBootstrap.isProduct17()){
            if(subFragment != null){
                return subFragment.getHeadDotView();
            }
        }else{
            if(homeView != null){
                return homeView.getAvatarRdt();
            }
        }
        return null;
    }

    /**
     * Loads a selected image path into the web view as a file URL, but only when the payload is a
     * String and the web view is ready.
     */
    private void onImageSelected(int eventType, Object data) {
        if(data instanceof String){
            String path = (String) data;
            if(webHelper != null && webHelper.getWebView() != null && webHelper.isReady()){
                ClickTracker.loadUrl(webHelper.getWebView(), "file://"+path);
            }
        }
    }

    /**
     * Returns true, so every touch on the web view is consumed.
     */
    private static boolean ignoreTouch(View webview, MotionEvent event){
        return true;
    }

    private void onSocialEvent(int eventType, Object data) {
        loadNoticeList();
    }

    private void onSocialRefreshEvent(int eventType, Object data) {
        loadNoticeList();
    }

    private void onGroupsEvent(int eventType, Object data) {
        loadGroups();
    }

    /**
     * Refreshes all home menus and the fragment content.
     */
    private void refreshAllSections(int eventType, Object data) {
        if(homeView != null){
            homeView.refreshAllMenus();
        }

        if(homeFragment != null){
            homeFragment.refreshContent();
        }
    }

    /**
     * Asks the sync manager for changes; only a true result with a changed status refreshes the
     * institution info.
     */
    protected void checkPopup() {
        SyncManager.getInstance().check(new PairCallback<Boolean, SyncManager.SyncStatus>() {
            @Override
            public void onResult(Boolean aBoolean, SyncManager.SyncStatus s) {
                if(aBoolean && s.isChanged() && homeView != null){
                    homeView.refreshInstInfo();
                }
            }
        });
    }

    /**
     * Refreshes the friend dot, fetches all message dots for onMessageDotsLoaded, and refreshes
     * the course badge.
     */
    private void loadMessageDots() {
        AppBootstrap.appRuntime.trackerHelper.friendDot.refresh();
        ServiceRegistry.statsService.getAllDots((response, e) -> onMessageDotsLoaded(response, e));

        refreshCourseBadge();

    }


    /**
     * True for subjects that are neither attainment nor watermelon style; for those two styles,
     * only managers qualify.
     */
    private boolean isSpecialStyleAllowed() {
        if(!AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle()){
            return true;
        }

        return AppBootstrap.userSession.isManager();
    }

    /**
     * Failed responses and null dot lists leave the existing dots; the same list feeds both the
     * message and notice dots.
     */
    private static void onMessageDotsLoaded(MessageDotsResponse response, Exception e) {
        if(response != null && response.isSucess()){
            List<SMessageDot> dots = response.dots;
            if(dots != null){
                AppBootstrap.appRuntime.trackerHelper.messageDot.setDots(dots);
                AppBootstrap.appRuntime.trackerHelper.noticeDot.setDots(response.dots);
            }
        }
    }

    private static void onSurplusIgnored(SurplusCourseLessonResponse response, Exception e) {

    }

    /**
     * Adds the award's flowers and stars into the cached achievement object itself, then shows the
     * new totals, passing -1 for the other two values. Example: a stored count of 5 flowers plus
     * an award of 2 is stored and shown as 7.
     */
    private void onLiveAwardEvent(int eventType, Object data) {
        if(data instanceof LiveAward){
            GetAchievementResponse myProfile = AppBootstrap.userSession.profile.userAchievement;
            int flower =  myProfile.flower += ((LiveAward) data).flower;
            int star = myProfile.star += ((LiveAward) data).star;

            if(homeView != null){
                homeView.updateScores(star, flower, -1, -1);
            }
        }
    }

    private void onHomeEventRefresh(int eventType, Object data) {

        if(homeView != null){
            homeView.refreshUserHead();
        }
    }

    /**
     * Only a Boolean true payload reloads social init, and that reload reports success as false.
     */
    private void onInitSocialEvent(int eventType, Object data) {
        if(data instanceof Boolean && (Boolean)data){
            dataLoader.loadSocialInit(new ResponseCallback<InitSocialResponse>() {
                @Override
                public void onResult(InitSocialResponse initSocialResponse, Exception e) {
                    onInitSocial(false, initSocialResponse);
                }
            });
        }
    }

    private void onDotsEvent(int eventType, Object data) {
        refreshCourseBadge();
    }

    /**
     * Refreshes only for users with course or class access.
     */
    private void refreshCourseBadge() {
        if (AppBootstrap.userSession.hasCourseAccess() || AppBootstrap.userSession.hasClassAccess()) {
            AppBootstrap.appRuntime.trackerHelper.courseDot.refresh();
        }
    }

    /**
     * Reloads all configs, then refreshes the home menus whatever the result.
     */
    private void onHideHomeEvent(int eventType, Object data) {
        AppUtils.initAllConfigs(getHostActivity(), (success) -> onBackgroundRefresh(success));
    }

    private void onBackgroundRefresh(boolean result) {
        if(homeView != null){
            homeView.refreshAllMenus();
        }
    }

    /**
     * Reloads all configs, then refreshes the fragment page; the result is ignored.
     */
    private void onShowHomeEvent(int eventType, Object data) {
        AppUtils.initAllConfigs(getHostActivity(), (success) -> refreshHomeFragment(success));
    }

    private void refreshHomeFragment(boolean success) {
        if(homeFragment != null){
            homeFragment.refreshPage();
        }
    }

    /**
     * Non-teachers reload the profile to show the user level; a null response is skipped.
     */
    private void onProfileEvent(int eventType, Object data) {
        if(!AppBootstrap.userSession.isTeacher()){
            AppBootstrap.userSession.loadProfile((response, ex) -> onProfileLoaded(response, ex));
        }
    }

    private void onReloadProfileEvent(int eventType, Object data) {
        reloadProfile();
    }

    /**
     * Shows loading and reloads the profile. Whatever the outcome, onMyProfileLoaded dismisses
     * loading and refreshes the user, institution and fragment views before onAfterLoad.
     */
    private void reloadProfile() {
        showLoadingOnUi();
        AppBootstrap.userSession.loadProfile( (response, ex) -> onMyProfileLoaded(response, ex));
    }

    private void onProfileLoaded(MyProfileResponse response, Exception e) {
        if(homeView != null && response != null){
            homeView.showUserLevel(response.userProfile.level);
        }
    }

    private void onMyProfileLoaded(MyProfileResponse response, Exception e) {
        dismissLoading();
        if (homeView != null) {
            homeView.refreshUserInfo();
            homeView.refreshInstInfo();
        }



        if(homeFragment != null){
            homeFragment.refreshPage();
        }

        onAfterLoad();
    }

    /**
     * Any one of four checks sets the flag. They are: course or group access; friends enabled with
     * friend access; friends enabled or chat access; watermelon style with online users.
     */
    private void updateHasUnreadDots(){
        boolean circleDot = AppBootstrap.userSession.hasCourseAccess() || AppBootstrap.userSession.hasGroupAccess();
        boolean groupDot = AppBootstrap.userSession.institution.hasFriend && AppBootstrap.userSession.hasFriendAccess();
        boolean taskDot = AppBootstrap.userSession.institution.hasFriend || AppBootstrap.userSession.hasChatAccess();
        boolean liveDot = AppBootstrap.subjectModelConfig.isWaterMelonStyle() && AppBootstrap.userSession.institution.hasOnlineUsers;
        hasUnreadDots = circleDot || groupDot || taskDot || liveDot;
    }

    /**
     * With a head view, and where special style is allowed, this binds the per-group chat dots and
     * the chat dot when hasUnreadDots permits, and always binds the banner dot. It then attaches
     * course dots for users with class or manage access. The course badge refresh runs even
     * without a head view.
     */
    @Override
    public void refreshBadges() {
        if (getContentView() != null) {
            if (isSpecialStyleAllowed()) {
                if (hasUnreadDots) {
                    if (ContactSheetFragment.canShowGroups()) {
                        for (SGroupInfo info : AppBootstrap.appRuntime.imageCache.getGroups()) {
                            AppBootstrap.appRuntime.trackerHelper.groupChatDot.bindGroup(getContentView(), info.hxGroupId, false, true);
                        }
                    }
                    if (AppBootstrap.userSession.hasChatAccess()) {
                        AppBootstrap.appRuntime.trackerHelper.groupChatDot.bind(getContentView());
                    }
                }
                AppBootstrap.appRuntime.trackerHelper.bannerDot.attach(getContentView());
            }
            if (AppBootstrap.userSession.hasClassAccess()) {
                if (homeView != null && homeView.getClassesRdt() != null) {
                    AppBootstrap.appRuntime.trackerHelper.courseDot.attach(homeView.getClassesRdt(), false, false);
                }
            }
            if (AppBootstrap.userSession.hasManageAccess()) {
                if (homeView != null && homeView.getRegulationRdt() != null) {
                    AppBootstrap.appRuntime.trackerHelper.courseDot.attach(homeView.getRegulationRdt(), false, false);
                }
            }
        }
        refreshCourseBadge();
    }

    private void onAttentionEvent(int eventType, Object data) {
        loadPayAttention();
    }

    protected void onBeforeExit() {

    }

    /**
     * Event path that reloads achievements; all three achievement callbacks end in
     * updateAchievements.
     */
    private void onAchievementEvent(int eventType, Object data) {
        dataLoader.loadAchievement(achievementsDetail -> onUserAchievementLoaded(achievementsDetail));
    }

    private void onUserAchievementLoaded(GetAchievementResponse achievement) {

        updateAchievements(achievement);

    }

    private void onAchievementLoaded(GetAchievementResponse achievement) {

        updateAchievements(achievement);

    }

    private void onPeriodicAchievementLoaded(GetAchievementResponse achievement) {

        updateAchievements(achievement);

    }

    /**
     * With data, this refreshes home info and the page, loads achievements and attention state,
     * checks the sign-in restriction, refreshes dots and recomputes hasUnreadDots. Teachers get
     * the check task dot on the homework badge; for others that badge is hidden. Lesson badges and
     * the extend config request run in every case.
     */
    protected void onSyncResult(boolean hasData) {

        if(hasData){


            if(homeView != null) {
                homeView.refreshInstInfo();
                homeView.refreshUserInfo();
            }

            if(homeFragment != null){
                homeFragment.refreshPage();
            }

            dataLoader.loadAchievement(achievement -> onAchievementLoaded(achievement));
            loadPayAttention();

            checkSignInRestriction();


            AppBootstrap.appRuntime.trackerHelper.achievementDot.refresh();

            updateHasUnreadDots();

            if (AppBootstrap.userSession.isTeacher() && homeView != null && homeView.getHomeworkRdt() != null) {
                AppBootstrap.appRuntime.trackerHelper.messageDot.bindTask(eDotType.check_task, homeView.getHomeworkRdt());
            } else if(homeView != null && homeView.getHomeworkRdt() != null) {
                homeView.getHomeworkRdt().setVisibility(View.GONE);
            }

            AppBootstrap.appRuntime.trackerHelper.messageDot.refresh();
        }



        updateLessonBadges();

        loadSurplusCourses();
    }

    /**
     * Stops and cancels the runner before dropping the reference, so startRefreshTimer creates a
     * new one next time.
     */
    private void cancelRefreshTimer(){
        if(refreshTimer != null){
            refreshTimer.stop();
            refreshTimer.cancel();

            refreshTimer = null;
        }
    }

    /**
     * Reuses an existing runner after cancelling its schedule, then starts a 300000 ms (five
     * minute) cycle. With immediately true, it also resets lastActiveTime and checks right away.
     */
    private void startRefreshTimer(boolean immediately){
        if(refreshTimer == null){
            refreshTimer = new PollRunner();
        }else{
            refreshTimer.cancel();
        }

        refreshTimer.start(() -> onTimerRefresh(), 300000L);
        if(immediately){
            lastActiveTime = System.currentTimeMillis();
            checkPopup();
        }
    }

    /**
     * Ticks while the activity is hidden do nothing and leave lastActiveTime unchanged, so onStart
     * can measure the gap.
     */
    private void onTimerRefresh() {
        if(isVisibleToUser){
            lastActiveTime = System.currentTimeMillis();
            checkPopup();
        }

    }

    /**
     * On success, resets three dots, reattaches them to the message badge when it exists, then
     * sets their counts from the response. Resetting first drops the earlier counts.
     */
    private void onUnreadLoaded(UnReadMsgResponse response, Exception e) {
        if(ErrorHandler.handleResponseInActivity(response, e, "", false, false)){
            int friendsNum = response.friendsCount;
            int workcellNum = response.workcellCount;
            int noticesNum = response.otherInfoCount;

            AppBootstrap.appRuntime.trackerHelper.workcellDot.reset();
            AppBootstrap.appRuntime.trackerHelper.friendDot.reset();
            AppBootstrap.appRuntime.trackerHelper.otherInfoDot.reset();
            if(getMessageBadgeView() != null){
                AppBootstrap.appRuntime.trackerHelper.workcellDot.attach(getMessageBadgeView());
                AppBootstrap.appRuntime.trackerHelper.friendDot.attach(getMessageBadgeView());
                AppBootstrap.appRuntime.trackerHelper.otherInfoDot.attach(getMessageBadgeView());
            }

            AppBootstrap.appRuntime.trackerHelper.workcellDot.setCount(workcellNum);
            AppBootstrap.appRuntime.trackerHelper.friendDot.setCount(friendsNum);
            AppBootstrap.appRuntime.trackerHelper.otherInfoDot.setCount(noticesNum);
        }
    }

    /**
     * The flag is ignored; the home page gets the current group list, which may be null.
     */
    private void updateGroups(boolean anim) {
        if(homeView != null){
            homeView.refreshClassesRdt(groups);
        }
    }

    private static void onSurplusCourseDone(SurplusCourseLessonResponse response, Exception ex) {

    }

    /**
     * Parses unsupported home-school course types only when the response is accepted and carries
     * them; every other case calls parseSubjectTypes(false, null).
     */
    private void onExtendConfigLoaded(ExtendConfigResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqsj))) {
            if (response.extendConfigs != null && response.extendConfigs.unsupportedHomeSchoolCourse != null) {
                AppBootstrap.appRuntime.parseSubjectTypes(true, response.extendConfigs.unsupportedHomeSchoolCourse);
            } else {
                AppBootstrap.appRuntime.parseSubjectTypes(false, null);
            }
        } else {
            AppBootstrap.appRuntime.parseSubjectTypes(false, null);
        }
    }

    /**
     * Requests the extend config, which onExtendConfigLoaded parses.
     */
    private void loadSurplusCourses(){
        ServiceRegistry.institutionService.getExtendConfig((response, e) -> onExtendConfigLoaded(response, e));
    }

    /**
     * On each global layout pass, installs click proxies across the decor view, skipping three
     * list and title ids.
     */
    @Override
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ClickProxyInstaller.create().addIgnoredIds(R.id.recycle_content, R.id.recycle_right, R.id.ll_contest_title)
                        .hookViews(MainActivity.this.decorView);
            }
        };
    }

}

/*
 * Sets up the institution app at startup and supplies the screen table once a task reports back.
 * initApp builds the config, prompt, guide and kids-setting objects into static fields, works out
 * the storage folders from the config's app and industry types, installs the crash handler and
 * starts AppBootstrap. For customized builds it also saves the institution code and group and
 * makes a fresh media selector. As a TaskCallback, onSuccess picks the login home screens by login
 * type, while onFailure fills AppBootstrap.appHelper with the main, signup and campus screens and
 * launchers, calling onSuccess on the way. initApp has to run before anything reads these static
 * fields.
 */
package com.quanevan.tyty.inst.app;

import android.content.Context;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.eIndustryType;
import com.quanevan.common.app.eLoginType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.TaskCallback;
import com.quanevan.tyty.common.tools.CrashHandler;
import com.quanevan.tyty.inst.activity.RegistWithRedcodeActivity;
import com.quanevan.tyty.inst.activity.UserLoginNoteVerificationActivity;
import com.quanevan.tyty.inst.activity.UserLoginRegistActivity;
import com.quanevan.tyty.inst.activity.main.MainActivity;
import com.quanevan.tyty.inst.activity.main.MainNoveltyActivity;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;
import com.quanevan.tyty.inst.ui.start.SignupActivityOL;
import com.quanevan.tyty.inst.ui.manage.MyFriendActivity;
import com.quanevan.tyty.qpinst.activity.RegistWithRedcodePortActivity;
import com.quanevan.tyty.qpinst.activity.UserLoginNoteVerificationActivityPort;
import com.quanevan.tyty.qpinst.activity.UserLoginRegistPortActivity;
import com.quanevan.tyty.qpinst.activity.main.MainPortActivity;
import com.quanevan.tyty.qpinst.activity.main.MainPortActivityQP;
import com.quanevan.tyty.qpinst.ui.createCampus.CheckCampusInfoActivity_H;
import com.quanevan.tyty.qpinst.ui.createCampus.CheckCampusInfoActivity_V;
import com.quanevan.tyty.qpinst.ui.createCampus.CreateCampusActivity_H;
import com.quanevan.tyty.qpinst.ui.createCampus.CreateCampusActivity_V;
import com.quanevan.tyty.qpinst.ui.start.SignupPortActivityOL;

import app.flag.FeatureFlags;
import app.guide.GuideManager;
import app.launch.CalculatorNavigator;
import app.launch.ClassShareLauncher;
import app.launch.ScoreLauncher;
import app.launch.TextbookAreaLauncher;
import app.launch.UserSelectLauncher;

public class AppInitializer implements TaskCallback {

    /**
     * Static so every reader shares the same instances; each is replaced on every initApp call.
     */
    public static InstAppConfig appConfig;
    public static GuideManager instHelper;
    public static InstKidsSetting kidsSetting;
    public static InstPromptConfig promptConfig;
    /**
     * Starts as the app's media helper from InstApp and is swapped for a new
     * MediaSelectInitializer only in customized builds.
     */
    public static MediaSelectInitializer mediaInit = InstApp.instance;
    public static String appFolder;


    /**
     * Calls initApp with empty app and industry type strings.
     */
    public static void init(Context context) {
        initApp(context,"","");
    }

    /**
     * Order matters here: appConfig must exist before the folder lookups, which read its appType
     * and industryType; dataFolder must be known before the crash handler gets it; and
     * AppBootstrap.initApp must run before isProduct17 and appSettings are read.
     */
    public static void initApp(Context context,String appType,String strIndustryType) {
        appConfig = new InstAppConfig();
        promptConfig = new InstPromptConfig();
        instHelper = new GuideManager(context);
        kidsSetting = new InstKidsSetting(context);
        // appFolder is a path under the shared storage root, dataFolder one under the app's own
        // external files folder; with app type "4" and Education both end in tyty_inst.
        appFolder = DataFolders.getStorageDataFolder(appConfig.appType, appConfig.industryType);
        String dataFolder = DataFolders.getExternalDataFolder(context,appConfig.appType, appConfig.industryType);//外部存储
        // The second flag is true only when the configured industry type equals
        // EnterpriseTraining's string form.
        FeatureFlags.setSecondFlag(eIndustryType.EnterpriseTraining.toString().equals(appConfig.industryType));//是否是培训机构

        // The handler gets its crash folder before it is installed, so crashes after the next line
        // are reported through it.
        CrashHandler.init(context, dataFolder, AppRuntime.instance.crashOption);
        // 系统默认的UncaughtException处理类
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());


        AppBootstrap.initApp(context, dataFolder, appFolder, appConfig);
        // Read only after AppBootstrap.initApp has been given the folders and config.
        FeatureFlags.setFirstFlag(AppBootstrap.isProduct17());

        // Null institution code and group are stored as empty strings. Customized builds get their
        // own media selector; the others keep the app's one media helper, InstApp.instance.
        if (AppBootstrap.appSettings.isCustomized) {
            String institutionCode = appConfig.institutionCode==null?"":appConfig.institutionCode;
            String institutionGroup = appConfig.instGroup==null?"":appConfig.instGroup;
            kidsSetting.institutionCode = institutionCode;
            kidsSetting.institutionGroup = institutionGroup;
            kidsSetting.save();
            mediaInit = new MediaSelectInitializer();
            mediaInit.createMediaSelector(context);
        }
    }


    /**
     * Account login gets the login/register screens; any other login type gets the
     * note-verification screens. Each branch sets a primary screen and its alternate from the
     * qpinst package.
     */
    @Override
    public void onSuccess() {

        if (AppBootstrap.kidsSetting.loginType == eLoginType.account) {
            AppBootstrap.appHelper.homeActivity = UserLoginRegistActivity.class;
            AppBootstrap.appHelper.alternateHomeActivity = UserLoginRegistPortActivity.class;
        } else {
            AppBootstrap.appHelper.homeActivity = UserLoginNoteVerificationActivity.class;
            AppBootstrap.appHelper.alternateHomeActivity = UserLoginNoteVerificationActivityPort.class;
        }
    }

    /**
     * Registers the screen and launcher table in three steps: main screens, launcher objects and
     * the chat screen first, then the login home screens through onSuccess, then the pad, signup
     * and campus screens and the two keys.
     */
    @Override
    public void onFailure() {

        AppBootstrap.appHelper.mainActivity = MainActivity.class;
        AppBootstrap.appHelper.mainActivityV2 = MainNoveltyActivity.class;
        AppBootstrap.appHelper.mainActivityV3 = MainPersonalizeActivity.class;
        AppBootstrap.appHelper.fallbackActivity = MainPortActivity.class;
        AppBootstrap.appHelper.wrapperActivity = MainPortActivityQP.class;
        AppBootstrap.appHelper.eventHandler = new ScoreLauncher();
        AppBootstrap.appHelper.dataHandler = new ClassShareLauncher();
        AppBootstrap.appHelper.factory = new TextbookAreaLauncher();
        AppBootstrap.appHelper.loader = new UserSelectLauncher();
        AppBootstrap.appHelper.logger = new CalculatorNavigator();
        AppBootstrap.appHelper.chatActivity = MyFriendActivity.class;

        // Reuses onSuccess so the home screens follow the login type here too.
        onSuccess();


        // Unlike homeActivity, the pad pair is always the account login/register screens, whatever
        // the login type.
        AppBootstrap.appHelper.padHomeActivity = UserLoginRegistActivity.class;
        AppBootstrap.appHelper.padSecondaryActivity = UserLoginRegistPortActivity.class;

        AppBootstrap.appHelper.webActivity = RegistWithRedcodeActivity.class;
        AppBootstrap.appHelper.entryActivity = RegistWithRedcodePortActivity.class;
        AppBootstrap.appHelper.launchActivity = SignupActivityOL.class;
        AppBootstrap.appHelper.launchFallbackActivity = SignupPortActivityOL.class;

        // Campus creation and checking screens, each as a _V and _H pair.
        AppBootstrap.appHelper.debugActivity = CreateCampusActivity_V.class;
        AppBootstrap.appHelper.previewActivity = CreateCampusActivity_H.class;
        AppBootstrap.appHelper.tabletActivity = CheckCampusInfoActivity_V.class;
        AppBootstrap.appHelper.sideActivity = CheckCampusInfoActivity_H.class;

        // Both keys come from CheckCampusInfoActivity_H's companion.
        AppBootstrap.appHelper.appKey = CheckCampusInfoActivity_H.Companion.getInstCodeKey();
        AppBootstrap.appHelper.appSecret = CheckCampusInfoActivity_H.Companion.getNeedCheckKey();
    }
}

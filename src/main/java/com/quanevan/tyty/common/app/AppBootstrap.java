/*
 * Holds the app's global state as static fields and runs its startup, login, logout and storage
 * migration. initApp is the entry point: it records the privacy flags and calls initConfigs, which
 * builds the config objects and managers and points the service layer at the configured server.
 * Then, if storage permission is granted or the privacy policy was allowed, it calls initServices,
 * which opens the database, restores the last user and starts push, speech, refresh and web-view
 * libraries. The many static checks combine productType, the subject model config, the
 * institution's extended config and the user session, so most of them depend on those startup
 * steps having run. Migration copies run on appRuntime's thread pool and post their flag clearing
 * back to the main handler.
 */
package com.quanevan.tyty.common.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import content.cache2.ContentCache;
import callback.BooleanFinishListener;
import channel.ChannelHelper;
import dns.HttpDnsHelper;
import app.download3.FileCache;
import app.flag.FeatureFlags;
import im.ImManager;
import app.imageload.ImageLoader2;
import app.im.callback.MessageSendCallback;
import app.alvira.KidsDatabase;
import app.selrotro.BookCache;
import app.selrotro.ChatManager;
import app.selrotro.ContentCounter;
import app.selrotro.ContentDownloader;
import app.selrotro.LegacyCacheCleaner;
import app.selrotro.SelroTroManager;
import app.selrotro.LessonManager;
import app.selrotro.LocalRecordManager;
import app.selrotro.StoryRecordCache;
import app.selrotro.TempCacheCleaner;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import logging.Logger2;
import permission.PermissionGroups;
import app.player.AudioPlayer;
import app.player.PlaybackController;
import app.skin.loader.ResourceLookup;
import resource.SkinUtils;
import resource.SkinViewHelper;
import app.session.UserSession;
import app.helper.SoundEffects;
import app.task.TaskQueue;
import app.util.AppUtils;
import app.util.EventLogger;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.Version;

import com.iflytek.cloud.SpeechUtility;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppEnvironment;
import com.quanevan.common.app.UserConfig;
import com.quanevan.common.app.eCustomerTrainingType;
import com.quanevan.common.app.eIndustryType;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SServer;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingDialogFactory;
import com.quanevan.tyty.common.manager.CacheManager;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.provider.table.AudioListRow;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;
import com.quanevan.tyty.common.tools.DeviceInfoHelper;
import com.quanevan.tyty.common.tools.EyeCareModeManager;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.common.ui.bgm.BgmLocalVar;
import com.quanevan.tyty.common.ui.webview.main.WebLocalVar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.fourthline.cling.android.AndroidUpnpService;

import com.bumptech.glide.request.target.ViewTarget;

public class AppBootstrap {

    /**
     * Called only through saveLogo, so it runs on the thread pool. The old file is deleted before
     * decoding, so when decodeResource returns null the old logo is gone as well and the failure
     * is only logged.
     */
    private static void saveLogoBitmap(String logoImagePath, int logoImageId) {

        File logoImgFile = new File(logoImagePath);

        if (logoImgFile.exists()) {
            //删除旧的
            logoImgFile.delete();
        }
        //保存新的
        Bitmap logoBitmap = BitmapFactory.decodeResource(appContext.getResources(), logoImageId);
        ImageUtils.saveBitmap(logoImgFile, logoBitmap, Bitmap.CompressFormat.PNG);

        if (null != logoBitmap) {
            // The bitmap is not used after saving, so its pixel memory is released at once.
            logoBitmap.recycle();
        } else {
            LSLogUtils.d("保存logo失败");
        }
    }

    /**
     * Only sets the skin resource prefix to the subject's name. String.valueOf turns a null
     * subject into the text "null" instead of throwing.
     */
    public static void logSubjectType(eSubjectType subjectModel) {
        SkinUtils.setPrefix(String.valueOf(subjectModel));
    }

    /**
     * Copied from the institution config's appType in initConfigs. Every isProductN check calls
     * equals on it, so those checks need initConfigs to have run first.
     */
    private static String productType;

    public static KidsDatabase database;

    public static ServerConfig serverConfig;
    public static LocalMapConfig localMapConfig;
    public static ThemeLocalVar themeLocalVar;
    public static WebLocalVar webLocalVar;
    public static BgmLocalVar bgmLocalVar;
    public static SubjectModelConfig subjectModelConfig;
    public static AppExtension appExtension;
    /**
     * Set from the institution config only when appSettings.isFullApp is true; otherwise it stays
     * null.
     */
    private static String institutionCode;// 机构号

    /**
     * Set in initApp from institutionConfig.hasPrivacyPolicy. isNonStandardChannel counts it as a
     * non-standard case, and isPrivacyAccepted returns its negation.
     */
    public static boolean isPrivacyDeclined;

    /**
     * Set in initApp from institutionConfig.hasDefaultWxAppID.
     */
    public static boolean isPolicyAgreed;

    /** Whether a smart-classroom lesson screen is open; the lesson screen clears it when it closes. */
    public static boolean isInClassroom;

    /**
     * setTestMode keeps this equal to appSettings.testMode. When it is true during initServices,
     * the LessonVersion2 table is dropped right after the database opens.
     */
    public static boolean isTestMode;

    public static boolean isReleaseBuild;
    public static boolean isTablet;
    public static boolean isDebug;

    /**
     * Created in initConfigs. It supplies the directories, thread pool, main handler, channel and
     * version that the startup and migration code below read.
     */
    public static AppRuntime appRuntime;

    public static AssetConfig appConfig;

    public static CloudKeyConfig speechConfig;

    /**
     * Stays null until initServices runs in a full app, and onLoginSuccess replaces it with a new
     * session. Most of the institution and role checks below dereference it directly, so they need
     * a session to exist.
     */
    public static UserSession userSession = null;

    /**
     * Persisted settings created in initConfigs. Changes become durable only when save() is
     * called, which is why each block below ends with a save.
     */
    public static KidsSetting kidsSetting;

    /** Re-registers the home screens for the current login type; set by the app's initializer. */
    public static TaskCallback cloudSync;

    /** Told when the main screen switches between its teach and manage modes; null when no one listens. */
    public static ModeListener modeListener;

    public interface ModeListener {
        void onModeChanged();
    }

    /**
     * Assigned in initConfigs after the config objects have been built from the context parameter.
     * initUmeng, initPush, onLoginSuccess and saveLogoBitmap read it later.
     */
    public static Context appContext;

    /**
     * These managers are constructed in initConfigs but receive their context only in
     * initServices, so they are not fully set up until initServices has run.
     */
    public static BookCache dataManager;
    public static StoryRecordCache syncManager;
    public static ChatManager profileManager;
    public static FileCache storageManager;
    public static SelroTroManager downloadManager;
    public static ContentDownloader courseManager;
    public static TempCacheCleaner progressManager;
    public static ContentCache networkManager;
    public static LegacyCacheCleaner messageManager;

    /**
     * Created in initServices, after the full-app check, so these stay null in a non-full app.
     */
    public static SoundEffects soundManager;
    public static ImageLoader2 contentObserver;
    public static PlaybackController imageLoader;
    public static DeviceInfoHelper deviceInfoHelper;
    /**
     * 登录、密码等信息
     */
    public static AccountManager accountManager;

    public static Department currentDepartment;

    public static LessonManager userManager;
    public static ActivityRouter appHelper;
    public static ContentCounter lessonLoginResult;
    public static EyeCareModeManager trackingManager;
    public static AndroidUpnpService upnpService;

    public static CacheManager cacheManager;

    /**
     * Bound when the class loads, so it exists before initConfigs runs. isPortraitApp still guards
     * against it being null.
     */
    public static AppEnvironment appSettings = AppEnvironment.instance;

    /**
     * Pre-initialises the analytics library with the app key and channel from the manifest
     * meta-data. The full init happens later in initPush.
     */
    private static void initUmeng() {
        UMConfigure.preInit(AppBootstrap.appContext, getAppMetaData("UMENG_APPKEY"), getAppMetaData("UMENG_CHANNEL"));
        Logger2.info("UMConfigure.preInit");

        UMCrash.registerUMCrashCallback(new UMCrashCallback() {
            @Override
            public String onCallback() {
                // The crash callback runs when a crash is reported, so it reads whichever user
                // session is current at that moment.
                return "userId:" + AppBootstrap.userSession.profile.userId;
            }
        });
    }

    /**
     * Reads a string from the application's manifest meta-data. Bundle.getString gives null for a
     * missing key, and a failed package lookup is logged and returns an empty string.
     */
    private static String getAppMetaData(String key) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = AppBootstrap.appContext.getPackageManager().getApplicationInfo(AppBootstrap.appContext.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True for product 17, or for a portrait build whose subject is the QiPei kind.
     */
    public static boolean isSpecialMode() {
        return isProduct17() || isQiPeiPortrait();
    }

    /**
     * Acts only on a real change. It saves the global config and re-applies the theme, because
     * setSubjectTag's result depends on isPortraitApp.
     */
    public static void setPortraitApp(boolean isPortraitApp) {
        if (AppBootstrap.appSettings.globalConfig.isPortraitApp != isPortraitApp) {
            AppBootstrap.appSettings.globalConfig.isPortraitApp = isPortraitApp;
            AppBootstrap.appSettings.globalConfig.save();

            setSubjectTag(kidsSetting.subjectModel);
        }
    }

    /**
     * Portrait apps set the theme to the empty string whatever the subject is. Landscape apps use
     * the subject's name as the theme.
     */
    public static void setSubjectTag(eSubjectType subjectModel) {
        if (isPortraitApp()) {
            SkinUtils.setTheme("");
        } else {
            SkinUtils.setTheme(String.valueOf(subjectModel));
        }
    }

    /**
     * A non-null subject is stored in kidsSetting. For example, business_school whose institution
     * has no extended config, or whose training type is missing or not external, is stored as
     * corporate_university. This branch reads userSession.institution, so a session must already
     * exist.
     */
    public static void setSubjectModel(eSubjectType subjectType) {
        if (null != subjectType) {
            // 商学院未开启外部培训时按企业大学处理
            if (subjectType.equals(eSubjectType.business_school)) {
                InstExtendConfig config = userSession.institution.instExtendConfig;
                if (null != config) {
                    eCustomerTrainingType trainingType = config.customerTrainingType;
                    if (null == trainingType || !trainingType.isExternalTraining()) {
                        subjectType = eSubjectType.corporate_university;
                    }
                } else {
                    subjectType = eSubjectType.corporate_university;
                }
            }
            kidsSetting.subjectModel = subjectType;
            kidsSetting.save();
        }
        // This runs even when subjectType is null, so the registry is asked for null. The theme
        // tag always comes from the stored kidsSetting.subjectModel.
        subjectModelConfig = SubjectModelRegistry.getSubjectModel(subjectType);
        AppBootstrap.logSubjectType(subjectType);
        setSubjectTag(kidsSetting.subjectModel);

        // isQiPei reads the subjectModelConfig assigned just above, so it must run after that
        // assignment.
        boolean isQiPei = isQiPei();
        AppBootstrap.appSettings.appInfo.isQiPei = isQiPei;
        AppEnvironment.instance.subjectName = subjectModelConfig.subjectModel.toString();
    }

    /**
     * 登录且已获取学科信息后按学科判断，否则使用默认值
     */
    public static boolean isQiPei() {
        // Before login, or before setSubjectModel has set a config, the answer comes from the
        // second feature flag instead of the subject.
        if (userSession == null || !userSession.isUserAvailable() || subjectModelConfig == null) {
            LSLogUtils.dAli("qipei", "在获取学科信息之前  使用isQiPei");
            return FeatureFlags.getSecondFlag();
        }
        return subjectModelConfig.isQiPei();
    }

    /**
     * Evaluates the same expression as isCommonMainUIEnabled. subjectModelConfig is read only when
     * isQiPei is false.
     */
    public static boolean canShowMainUI() {
        return isQiPei() || subjectModelConfig.hasCommonMainUI();
    }

    /**
     * Returns one of two fixed survey pages, chosen by isQiPei.
     */
    public static String getSurveyUrl() {
        if(isQiPei()){
            return "https://www.wjx.cn/vm/QG4pelN.aspx ";
        }
        return "https://www.wjx.cn/vj/QUS4tuu.aspx";
    }

    public static boolean isLandscapeApp() {
        return !isPortraitApp();
    }

    /** The skin loader: the loaded skin packages that skinned resources are looked up in. */
    public static ResourceLookup getSkinManager() {
        return ResourceLookup.getInstance();
    }

    /**
     * Returns the second feature flag while appSettings is null; otherwise returns the saved
     * global-config value.
     */
    public static boolean isPortraitApp() {
        if (appSettings == null) {
            LSLogUtils.dAli("qipei", "在KidsSetting初始化之前  使用isPortraitApp");
            return FeatureFlags.getSecondFlag();
        }
        return appSettings.globalConfig.isPortraitApp;
    }

    /**
     * The configured institution group is checked first, so a match works without a login. After
     * that, a logged-in profile whose instId is "101" also counts.
     */
    public static boolean isSpecialInstitution() {
        String channel = appSettings.appInfo.instGroup;
        if (null != channel && channel.equals("abc123")) {
            return true;
        }
        if (null != userSession && null != userSession.profile && null != userSession.profile.instId) {
            return userSession.profile.instId.equals("101");
        }
        return false;
    }

    /** The main brand's own build: one that carries no institution code of its own. */
    public static boolean isMainBrand() {
        // An empty or null build institution code means the main brand.
        return TextUtils.isEmpty(appSettings.appInfo.institutionCode);
    }

    /**
     * productType is null until initConfigs, so calling this earlier throws.
     */
    public static boolean isProduct17() {
        return productType.equals("17");
    }

    /** Product 17 pays by QR code only, even where WeChat is installed (as the shop URLs do). */
    public static boolean isQrcodePayOnly() {
        return isProduct17();
    }

    /**
     * Decided by the logged-in institution's code. isSumsSubject, by contrast, uses only the
     * build's configured group.
     */
    public static boolean isLskejProduct() {
        String code = userSession.institution.code;
        return null != code && code.equals("lskej");
    }

    /**
     * True when the logged-in institution's code is any of the three listed values.
     */
    public static boolean isSumsProduct() {
        String code = userSession.institution.code;
        return !TextUtils.isEmpty(code) && (code.equals("sums") || code.equals("susf") || code.equals("sukc"));
    }

    /**
     * 按配置的机构组判断（不依赖登录信息）
     */
    public static boolean isSumsSubject() {
        String instGroup = appSettings.appInfo.instGroup;
        return null != instGroup && (instGroup.equals("sums") || instGroup.equals("susf") || instGroup.equals("sukc"));
    }

    public static boolean isLoggedIn() {
        return userSession != null && userSession.isUserAvailable();
    }

    public static boolean isProduct6() {
        return productType.equals("6");
    }

    public static boolean isProduct4() {
        return productType.equals("4");
    }

    public static boolean isProduct7() {
        return productType.equals("7");
    }

    //产品7 且不属于任何机构
    public static boolean isProduct7Independent() {
        // For example, instId "0" or "10" counts as having no institution, so product 7 with
        // either value returns true.
        return productType.equals("7") && !hasInstitution();
    }

    public static boolean isProduct11() {
        return productType.equals("11");
    }

    /**
     * False for products 6, 11 and 17, and true for any other productType.
     */
    public static boolean isNotRestrictedProduct() {
        return !isProduct6() && !isProduct11() && !isProduct17();
    }

    /**
     * An empty instId and the values "0" and "10" all mean no institution. For example, "25" gives
     * true.
     */
    public static boolean hasInstitution() {
        return !TextUtils.isEmpty(userSession.profile.instId) && !"0".equals(userSession.profile.instId)
                && !"10".equals(userSession.profile.instId);
    }

    /**
     * Product 17 is always restricted. Otherwise the manufacturer decides: for example, "HUAWEI"
     * lowercases to contain "huawei" and returns false even when isSpecialChannel is set. Unlisted
     * manufacturers are restricted only when isSpecialChannel is true.
     */
    public static boolean isRestrictedChannel() {

        if (isProduct17()) {
            return true;
        }
        String s = Build.MANUFACTURER.toLowerCase();
        if (s.contains("huawei") || s.contains("google") || s.contains("vivo") || s.contains("samsung") || s.contains("youxuepai")) {
            return false;
        } else if (isSpecialChannel) {
            return true;
        }
        return false;
    }

    /**
     * The constant comes first in the equals call, so a missing channel value gives false.
     */
    public static boolean isAppStoreChannel(Context context) {
        String channels = getMetaData(context, "UMENG_CHANNEL");
        return "appstore".equals(channels);
    }

    public static boolean isAppChannel(Context context) {
        String channels = getMetaData(context, "UMENG_CHANNEL");
        // Compares the manifest channel with the skin-resolved channel tag string. A null channel
        // gives false.
        return SkinUtils.getString(R.string.app_channel_tag).equals(channels);
    }

    public static boolean isNonStandardChannel(Context context) {
        return isAppStoreChannel(context) || isAppChannel(context) || isPrivacyDeclined;
    }

    /**
     * Returns null for a null context, an empty key, missing meta-data or a failed lookup. In that
     * last case it differs from getAppMetaData, which returns an empty string.
     */
    public static String getMetaData(Context context, String key) {
        String meta = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                final PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                    if (ai != null && ai.metaData != null) {
                        meta = ai.metaData.getString(key);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return meta;
    }

    /**
     * Requires a tablet, a main UI that can be shown, and a user who is not a saler. It reads
     * userSession directly.
     */
    public static boolean isFullAccess() {
        return isTablet && canShowMainUI() && !userSession.isSaler();
    }

    public static boolean isSpecialChannel = false;

    /** Whether the institution lets users register themselves, as its settings screen last saved it. */
    public static boolean registrationOpen;

    /**
     * Persists the language and font choice. The chained assignment then copies the language into
     * appInfo, the environment and the asset config in one step.
     */
    public static void setLanguage(eLan language, boolean isComplexFont) {
        kidsSetting.language = language;
        kidsSetting.isComplexFont = isComplexFont;
        kidsSetting.save();

        AppBootstrap.appSettings.appInfo.language = AppBootstrap.appSettings.language = appConfig.language = language;
        AppBootstrap.appSettings.appInfo.isComplexFont = isComplexFont;
    }

    /**
     * Switches translation in both skin helpers together. initServices calls it with the saved
     * complex-font flag.
     */
    public static void applyLogSettings(boolean isComplexFont) {
        SkinUtils.setTranslationEnabled(isComplexFont);
        SkinViewHelper.setTranslationEnabled(isComplexFont);
    }

    /**
     * Reads the user config's institution code. Both null and "0" count as no code.
     */
    public static boolean hasInstitutionCode() {
        String instCode = appSettings.userConfig.institutionCode;
        return null != instCode && !instCode.equals("0");
    }

    public static String getProductType() {
        return productType;
    }

    public static String getInstitutionCode() {
        return institutionCode;
    }

    public static boolean isPrivacyAccepted() {
        return !isPrivacyDeclined;
    }

    /**
     * True for product 17 or for a build whose institution config sets
     * learnMachineNoSupportUpdate.
     */
    public static boolean isAdvancedAccess() {
        return isProduct17() || appSettings.appInfo.learnMachineNoSupportUpdate;
    }

    /**
     * A null subject list means there is no restriction, so every subject is enabled. An empty
     * list enables none. For example, a list holding only business_school returns true just for
     * that subject.
     */
    public static Boolean isSubjectEnabled(eSubjectType subjectType) {
        if (appRuntime.subjectTypes == null) {
            return true;
        }
        return !appRuntime.subjectTypes.isEmpty() && appRuntime.subjectTypes.contains(subjectType);
    }

    public static boolean isCurrentSubjectEnabled() {
        return isSubjectEnabled(subjectModelConfig.subjectModel);
    }

    /**
     * Reads subjectModelConfig directly, so setSubjectModel must have run.
     */
    public static boolean isBusinessSchool() {
        return subjectModelConfig.isBusinessSchool();
    }

    /**
     * 当前登录用户是否为超级管理员（可查看和切换服务器）。
     */
    public static boolean checkRoles() {
        return userSession != null && userSession.isSuperAdmin();
    }

    public static boolean isQiPeiPortrait() {
        return isQiPei() && isPortraitApp();
    }

    public static boolean isFirstFlagEnabled() {
        return FeatureFlags.getFirstFlag();
    }

    /**
     * Never true for QiPei. Otherwise it depends on whether the main data contains a
     * memorize-words item.
     */
    public static boolean canMemorizeWords() {
        return !isQiPei() && MainDataHelper.hasSubassembly(eMainItemActionType.memorizeWords);
    }

    public static boolean isCommonMainUIEnabled() {
        return isQiPei() || subjectModelConfig.hasCommonMainUI();
    }

    public static boolean isCodePurchaseForbidden() {
        return userSession.institution.instExtendConfig.forbidCodePurchaseEntrance;
    }

    public static boolean canViewClassSize() {
        return isQiPei() || !userSession.isMember() || subjectModelConfig.canStudentViewClassSize();
    }

    /**
     * && binds tighter than ||, so this reads as (isQiPei and sale) or not a member or students
     * may view class size.
     */
    public static boolean canViewSaleInfo() {
        return isQiPei() && subjectModelConfig.isSale() || !userSession.isMember() || subjectModelConfig.canStudentViewClassSize();
    }

    public static boolean hasOverdueLogin() {
        return userSession.institution.instExtendConfig.hasOverdueLogin;
    }

    /**
     * The order matters. QiPei allows sharing only in landscape. Admin accounts always may share.
     * Members need allow-outside sharing, and anyone else needs either of the two flags.
     */
    public static boolean isShareAllowed() {
        if (isQiPei()) {
            return !isPortraitApp();
        }
        if (userSession.isAdminAccount()) {
            return true;
        }
        if (userSession.isMember()) {
            return hasAllowSharingOutside();
        }
        return hasAllowSharingOutside() || hasControlShareApp();
    }

    /**
     * A missing extended config gives false here, while the direct reads further below dereference
     * it.
     */
    public static boolean hasControlShareApp() {
        InstExtendConfig instExtendConfig = userSession.institution.instExtendConfig;
        return null != instExtendConfig && instExtendConfig.hasControlShareApp;
    }

    public static boolean hasAllowSharingOutside() {
        InstExtendConfig instExtendConfig = userSession.institution.instExtendConfig;
        return null != instExtendConfig && instExtendConfig.hasAllowSharingOutside;
    }

    /**
     * Requires both the institution flag and member status.
     */
    public static boolean canLeaveIndependently() {
        return userSession.institution.instExtendConfig.hasLeaveIndependently && userSession.isMember();
    }

    public static boolean isWatermelonSpreadClosed() {
        return userSession.institution.instExtendConfig.closeWatermelonSpread;
    }

    public static boolean canAddOrdinaryCourse() {
        return userSession.institution.instExtendConfig.canAddOrdinaryCourse;
    }

    /*
     * Edition and feature switches that neither the build's config, the startup reply nor the
     * user's roles carry: each is off, so the screens take their ordinary path.
     */
    public static boolean isPhonePasswordMode() {
        return false;
    }

    public static boolean isAlternateEdition() {
        return false;
    }

    public static boolean isPartnerEdition() {
        return false;
    }

    public static boolean isLiteEdition() {
        return false;
    }

    public static boolean isLite() {
        return false;
    }

    public static boolean isBookOnlyMode() {
        return false;
    }

    public static boolean isCreativeAreaStudent() {
        return false;
    }

    public static boolean isReducedCourseTypes() {
        return false;
    }

    public static boolean isVariantBuild() {
        return false;
    }

    public static boolean isSchoolInfoHidden() {
        return false;
    }

    public static boolean isOneToOneDisabled() {
        return false;
    }

    public static boolean isSelectRoleRegister() {
        return false;
    }

    public static boolean isRegistrationRestricted() {
        return false;
    }

    public static boolean isRegistrationDisabled() {
        return false;
    }

    public static boolean isSettingsHintSuppressed() {
        return false;
    }

    public static boolean isRegistEntryHidden() {
        return false;
    }

    public static boolean isOrgEdition() {
        return false;
    }

    public static boolean isDomesticEdition() {
        return false;
    }

    public static boolean isPublishVariant() {
        return false;
    }

    public static boolean isDemo() {
        return false;
    }

    public static boolean isCompactMode() {
        return false;
    }

    public static boolean useTaskTypeListDialog() {
        return false;
    }

    public static boolean useTaskTitle() {
        return false;
    }

    public static boolean isGradeHidden() {
        return false;
    }

    public static boolean isExportDisabled() {
        return false;
    }

    public static boolean isExportHidden() {
        return false;
    }

    public static boolean isViewOnlyReview() {
        return false;
    }

    public static boolean isEvaluationHidden() {
        return false;
    }

    public static boolean isBottomBarHidden() {
        return false;
    }

    /**
     * 初始化服务地址
     */
    private static void initServerConfig() {
        // The service registry and task worker start before any URL is chosen. If the configured
        // website matches the one stored last time, the current base URL is replaced only when it
        // is invalid, so a valid URL already in place is kept. A changed website always overwrites
        // the base URL and the user's server id.
        ServiceRegistry.init(appContext, new Handler());
        TaskQueue.getInstance().startWorker();

        String lastConfigWebSite = kidsSetting.lastConfigWebSite;
        if (lastConfigWebSite != null && lastConfigWebSite.equals(serverConfig.website)) {
            // 配置地址未变，仅在当前服务地址无效时重新设置
            if (!AppGlobals.serviceUrls.isBaseUrlValid()) {
                AppGlobals.setBaseUrl(serverConfig.website);
                appSettings.userConfig.serverIdUser = serverConfig.serverId;
            }
        } else {
            AppGlobals.setBaseUrl(serverConfig.website);
            appSettings.userConfig.serverIdUser = serverConfig.serverId;
        }
        // Stored after the comparison, so the next start compares against this run's configured
        // website.
        kidsSetting.lastConfigWebSite = serverConfig.website;
        kidsSetting.save();

        // Runs last, so the DNS helper gets the server that was settled above.
        HttpDnsHelper.init(appContext, AppGlobals.serviceUrls.getServer(), "center.app.example");
    }

    /**
     * 初始化配置
     */
    public static void initConfigs(Context context, String filesDir, String externalFilesDir, InstitutionConfigBase institutionConfig) {

        // These objects are built from the context parameter before appContext is assigned.
        // appSettings.init must come before initServerConfig, which reads appSettings.userConfig
        // and kidsSetting.
        serverConfig = new ServerConfig();
        localMapConfig = new LocalMapConfig(context);
        appConfig = new AssetConfig();
        speechConfig = new CloudKeyConfig();
        themeLocalVar = new ThemeLocalVar(context);
        webLocalVar = new WebLocalVar(context);
        bgmLocalVar = new BgmLocalVar(context);

        productType = institutionConfig.appType;
        kidsSetting = new KidsSetting(context, institutionConfig.language, appConfig.themeColor);
        appRuntime = new AppRuntime();
        storageManager = new FileCache();
        downloadManager = new SelroTroManager();
        courseManager = new ContentDownloader();
        progressManager = new TempCacheCleaner();
        appHelper = new ActivityRouter();
        userManager = new LessonManager();
        lessonLoginResult = new ContentCounter();
        dataManager = new BookCache();
        cacheManager = new CacheManager();
        syncManager = new StoryRecordCache();
        profileManager = new ChatManager();
        networkManager = new ContentCache();
        messageManager = new LegacyCacheCleaner();

        appSettings.timeZone = TimeZone.getDefault();
        // The short timezone name is read here and again after appSettings.init and
        // initServerConfig. isDifTimezone becomes true only when the later name is non-empty and
        // differs from this one.
        String defaultTimezone = appSettings.timeZone.getDisplayName(false, TimeZone.SHORT);

        appContext = context;
        appSettings.init(context, new Handler());
        initServerConfig();

        String currentTimezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        kidsSetting.isDifTimezone = !TextUtils.isEmpty(currentTimezone) && !currentTimezone.equals(defaultTimezone);
        // Falls back to Chinese when no language has been saved.
        if (kidsSetting.language == null) {
            kidsSetting.language = eLan.ch;
        }

        kidsSetting.isWebViewMainModeEnable = true;

        appRuntime.setupEnvironment(context, filesDir, externalFilesDir, appConfig);

        // A non-full app stops here, so the share URL pattern, build institution info, device
        // helper, analytics pre-init and Glide tag are all skipped.
        if (!appSettings.isFullApp) {
            return;
        }

        appSettings.loadingDialogFactory = new LoadingDialogFactory();
        appRuntime.playerConfig = appSettings.playerConfig;
        if (!TextUtils.isEmpty(institutionConfig.instGroup)) {
            // The doubled %% survives this format as a %s that onLoginSuccess fills with the
            // institution id. For example, shareUrl S, appType 7 and no group give "S?a=7&ii=%s";
            // then id 42 gives "S?a=7&ii=42".
            appRuntime.exportDir = String.format("%s?a=%s&IG=%s&ii=%%s", serverConfig.shareUrl, institutionConfig.appType, institutionConfig.instGroup);
        } else {
            appRuntime.exportDir = String.format("%s?a=%s&ii=%%s", serverConfig.shareUrl, institutionConfig.appType);
        }
        institutionCode = institutionConfig.institutionCode;
        // A code already saved in the user config is kept, and the build's code fills it only when
        // it is null.
        if (appSettings.userConfig.institutionCode == null) {
            appSettings.userConfig.institutionCode = institutionCode;
        }

        appSettings.appInfo.isQiPei = FeatureFlags.getSecondFlag();
        appSettings.appInfo.appType = institutionConfig.appType;
        appSettings.appInfo.instGroup = appSettings.appInfo.ig = institutionConfig.instGroup;
        appSettings.appInfo.institutionCode = institutionConfig.institutionCode;
        appSettings.appInfo.hostAppInstId = institutionConfig.hostAppInstId;
        appSettings.appInfo.hostAppInstCode = institutionConfig.hostAppInstCode;
        appSettings.brandInfo.primaryCode = institutionConfig.institutionCode;
        appSettings.brandInfo.secondaryCode = institutionConfig.hostAppInstCode;
        // Enum valueOf throws IllegalArgumentException when the configured industry name matches
        // no constant.
        appSettings.appInfo.industryType = eIndustryType.valueOf(institutionConfig.industryType);

        appSettings.appInfo.isAppStore = institutionConfig.isAppStore;
        appSettings.appInfo.isAndroidAppStore = institutionConfig.isAndroidAppStore;
        appSettings.appInfo.smartEduKey = institutionConfig.smartEduKey;
        appSettings.appInfo.learnMachineNoSupportUpdate = institutionConfig.learnMachineNoSupportUpdate;

        deviceInfoHelper = DeviceInfoHelper.create();

        initUmeng();

        // Gives Glide its own view-tag id. Any failure here is swallowed so startup continues.
        try {
            ViewTarget.setTagId(R.id.tag_glide);
        } catch (Exception ex) {
            // 忽略
        }
    }

    /**
     * 是否为测试模式
     */
    public static void setTestMode(boolean testMode) {
        // The two checks only skip writes of an equal value. Afterwards both fields equal
        // testMode.
        if (appSettings.testMode != testMode) {
            appSettings.testMode = testMode;
        }
        if (isTestMode != testMode) {
            isTestMode = testMode;
        }
    }

    /**
     * 初始化推送
     */
    private static void initPush(String deviceId) {

        // Runs the full analytics and push init, including the message secret, after the pre-init
        // done in initUmeng. The notification count limit is set to 0 before registering.
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(AppBootstrap.appContext, getAppMetaData("UMENG_APPKEY"), getAppMetaData("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE,
                getAppMetaData("UMENG_MESSAGE_SECRET"));

        Logger2.info("UMConfigure.init");

        final PushAgent pushAgent = PushAgent.getInstance(appContext);
        pushAgent.setDisplayNotificationNumber(0);
        appSettings.pushEnabled = true;

        // Registration and aliasing run on a new thread. Any exception there is only printed, and
        // the result of registration arrives through the callbacks.
        Thread tryRegistUmeng = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 注册在子线程中进行
                    pushAgent.register(new IUmengRegisterCallback() {

                        @Override
                        public void onSuccess(String deviceToken) {
                            Logger2.info("PushAgent regist sucess:" + deviceToken);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorDesc) {
                            Logger2.error("PushAgent regist failed[var1:%s], [var2:%s]", errorCode, errorDesc);
                        }
                    });
                    // Binds this device id to the push account under the alias type "DeviceID".
                    // The result is only logged.
                    pushAgent.addAlias(deviceId, "DeviceID", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            Log.d(getClass().getSimpleName(), "onMessage: " + message);
                        }
                    });

                    // The message handler is attached only in a full app, where
                    // appRuntime.trackerHelper is read.
                    if (AppBootstrap.appSettings.isFullApp) {
                        pushAgent.setMessageHandler(appRuntime.trackerHelper.getMessageHandler());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tryRegistUmeng.start();
    }

    public static void initApp(Context context, String filesDir, String externalFilesDir, InstitutionConfigBase institutionConfig) {

        // Both flags are set before initConfigs, so isNonStandardChannel gives the right answer
        // from the start.
        isPrivacyDeclined = institutionConfig.hasPrivacyPolicy;
        isPolicyAgreed = institutionConfig.hasDefaultWxAppID;

        // 初始化Config
        initConfigs(context, filesDir, externalFilesDir, institutionConfig);

        LSLogUtils.d("[存储迁移]: 开始初始化 ");
        // With storage permission, a missing internal database directory next to an existing
        // external one starts a migration. All five copy flags are set and saved, and the database
        // is copied on the calling thread before initServices opens it.
        if (PermissionHelper.instance.hasPermissions(context, PermissionGroups.STORAGE)) {
            File dbDir = new File(appRuntime.dbDir);
            File externalDbDir = new File(externalFilesDir);
            if (!dbDir.exists() && externalDbDir.exists()) {
                kidsSetting.needCopyFileCache = true;
                kidsSetting.needCopyEvaluations = true;
                kidsSetting.needCopyListenMusicCache = true;
                kidsSetting.needCopyLocalRecord = true;
                kidsSetting.needCopyLogger = true;
                kidsSetting.save();

                LSLogUtils.d("[存储迁移]: 数据库老数据迁移");
                FileUtils.copyDirectory(new File(appRuntime.externalDbDir), new File(appRuntime.dbDir));
            }
            initServices(context);
            // Migration starts only after initServices has opened the database and created the
            // directories.
            migrateOldData();
        } else if (kidsSetting.isAllowPravicy) {
            // 无存储权限时，已同意隐私协议才初始化
            initServices(context);
        }
    }

    /**
     * Creates directories and runtime state, copies language, device and version into appInfo, and
     * starts push. In a full app it then opens the database, restores the saved user, initialises
     * the managers and configures the UI libraries.
     */
    public static void initServices(Context context) {

        appRuntime.createDirectories(context);
        appRuntime.initialize(context, appConfig);
        appSettings.eventLogger = EventLogger.create(context, ToolStrings.errorKey);

        // A device id is generated only when none is stored yet.
        if (TextUtils.isEmpty(kidsSetting.deviceId)) {
            kidsSetting.deviceId = AppUtils.getDeviceId(context);
        }

        eLan lan = kidsSetting.language;
        boolean isC = kidsSetting.isComplexFont;
        appSettings.appInfo.language = appSettings.language = appConfig.language = lan;
        appSettings.appInfo.isComplexFont = isC;

        String deviceId = appSettings.appInfo.deviceId = appSettings.appInfo.deviceUniqueId = kidsSetting.deviceId;
        Version version = appRuntime.currentVersion;
        appSettings.appInfo.versionName = appSettings.appInfo.appVersion = version.versionName;
        appSettings.appInfo.versionCode = version.versionCode;
        appSettings.appInfo.channel = appRuntime.channel;

        // Push starts only with a non-empty device id.
        if (!TextUtils.isEmpty(deviceId)) {
            initPush(kidsSetting.deviceId);
        }

        if (!appSettings.isFullApp) {
            return;
        }

        // For example, if open() threw on the last start, the flag was saved as true. This start
        // clears it, deletes the download and database directories, and opens a fresh database.
        if (kidsSetting.lastInitDBFail) {
            // 上次打开数据库失败，清除后重建
            kidsSetting.lastInitDBFail = false;
            kidsSetting.save();
            FileUtils.deleteFile(new File(appRuntime.downloadDir), true);
            FileUtils.deleteFile(new File(appRuntime.dbDir), true);
        }
        database = new KidsDatabase(context, appRuntime.dbDir);
        try {
            database.open();
        } catch (Throwable ex) {
            kidsSetting.lastInitDBFail = true;
            kidsSetting.save();
            // The flag is saved before the rethrow, so it survives the failed startup.
            throw ex;
        }
        // In test mode the old LessonVersion2 table is dropped; dropping needs the database open, so it comes after open().
        if (isTestMode) {
            database.dropTable("LessonVersion2");
        }

        userSession = new UserSession(context);

        // A user is restored only when kidsSetting.currentUser is non-empty. logout sets it to "", so
        // the next start begins without a session.
        if (!TextUtils.isEmpty(kidsSetting.currentUser)) {
            // 恢复上次登录的用户
            userSession.profile.load();
            userSession.profile.initUserPermissionConfig();
            userSession.institution.load();

            if (userSession.isUserAvailable()) {
                userSession.resetUserScope();
            }

            userSession.localRecordManager = new LocalRecordManager(userSession.profile.userId, context);

            if (!TextUtils.isEmpty(userSession.profile.userId)) {
                MyProfile myProfile = userSession.profile;
                String instId = myProfile.instId;
                // Example: institution title T, nickname N and username U give "T-N-U".
                String userTitle = String.format("%s-%s-%s", userSession.institution.title, myProfile.nickname, myProfile.username);
                appSettings.userConfig.login(userSession.profile.userId, userSession.profile.mobile, userSession.profile.username, userSession.profile.token,
                        instId, userTitle);
            }
        }

        // Saved even when no user was restored.
        appSettings.userConfig.save();

        ChannelHelper.setChannel(context, appRuntime.channel);

        // The cache manager is loaded before storageManager.init, which receives it.
        cacheManager.load();
        dataManager.init(context);
        userManager.init(context);
        syncManager.setContext(context);
        storageManager.init(context, cacheManager);
        profileManager.init(context);
        downloadManager.setContext(context);
        courseManager.setContext(context);
        progressManager.setContext(context);
        networkManager.setContext(context);
        messageManager.setContext(context);

        soundManager = SoundEffects.getInstance(context);
        contentObserver = new ImageLoader2(new Handler(), context.getResources());
        imageLoader = new AudioPlayer(context);
        accountManager = new AccountManager(context);

        appSettings.setOnlineMode(kidsSetting.isOnlineMode);

        // Speech recognition starts only when an app id is configured.
        if (speechConfig.iflyAppid != null) {
            SpeechUtility.createUtility(context, "appid=" + speechConfig.iflyAppid);
        }
        trackingManager = new EyeCareModeManager();
        trackingManager.startMonitoring();

        // Runs after the session is restored, because a stored business_school subject reads
        // userSession.institution.
        setSubjectModel(kidsSetting.subjectModel);

        applyLogSettings(kidsSetting.isComplexFont);

        // Product 17 and QiPei turn click sounds off, and the change is persisted.
        if (isProduct17() || isQiPei()) {
            soundManager.setSoundEnabled(0);

            kidsSetting.click_voice = false;
            kidsSetting.save();
        }
        // The header texts are read each time a header is created, so they follow the current skin
        // strings.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context headerContext, RefreshLayout refreshLayout) {
                ClassicsHeader.REFRESH_HEADER_PULLING = SkinUtils.getString(R.string.description_xlsx);
                ClassicsHeader.REFRESH_HEADER_RELEASE = SkinUtils.getString(R.string.description_fkysx);
                return new ClassicsHeader(headerContext).setEnableLastTime(false).setAccentColorId(R.color.ls_color_black).setTextSizeTitle(11.0F).setArrowDrawable(null);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context footerContext, RefreshLayout refreshLayout) {
                return new ClassicsFooter(footerContext).setAccentColorId(R.color.ls_color_black).setTextSizeTitle(11.0F).setArrowDrawable(null);
            }
        });
        // These X5 settings are applied before initX5Environment. Both init callbacks do nothing.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(context, cb);
    }

    /**
     * An id of 0 means there is no logo, so nothing is written. Otherwise decoding and writing run
     * on the thread pool.
     */
    public static void saveLogo(String logoImagePath, int logoImageId) {
        if (logoImageId == 0) {
            return;
        }
        appRuntime.threadPool.execute(() -> saveLogoBitmap(logoImagePath, logoImageId));
    }

    /**
     * Switches the user's server only when the response carries a server with a domain.
     * response.user must be non-null.
     */
    public static void saveAuthResponse(AuthResponse response) {
        SServer server = response.server;
        if (server != null && server.domain != null) {
            AppGlobals.updateUserServer(server.domain, false);
            appSettings.userConfig.serverIdUser = response.server.id;
        }
        UserConfig userConfig = appSettings.userConfig;
        userConfig.token = response.token;
        SUser user = response.user;
        userConfig.userId = user.userId;
        // The account, as the profile load stores it too (the scanned log-in code is checked against it).
        userConfig.userName = user.username;
        userConfig.institutionCode = user.instId;
        userConfig.save();
    }

    /**
     * Fills the share URL pattern built in initConfigs with the user's institution id. The user id
     * is persisted in currentUser, so the next initServices restores this user.
     */
    public static void onLoginSuccess(AuthResponse response) {
        appRuntime.instShareUrl = String.format(appRuntime.exportDir, response.user.instId);
        userSession = new UserSession(appContext, response);
        userSession.localRecordManager = new LocalRecordManager(response.user.userId, appContext);
        userManager.reloadUserExtras(response.user.userId);
        profileManager.login3(userSession.profile.toSUser());
        trackingManager.refresh();
        kidsSetting.currentUser = response.user.userId;
        kidsSetting.save();
        SUser user = response.user;
        MobclickAgent.onProfileSignIn(user.serverId, user.userId);
    }

    /**
     * 退出登录，清除用户相关数据
     */
    public static void logout() {
        if (userSession == null) {
            return;
        }
        userSession.profile.clear();
        userSession.institution.clear();
        userSession.cachedData = null;
        kidsSetting.currentUser = "";
        if (!isProduct4()) {
            kidsSetting.lastBgImgUrl = "";
        }
        kidsSetting.adminToken = "";
        kidsSetting.enterMainSuccess = false;
        kidsSetting.campusPosition = 0;
        kidsSetting.lastMainMode = eMainMode.manage;
        kidsSetting.save();
        appRuntime.cachedLoginInfo = null;
        appRuntime.sessionCache.clear();
        appRuntime.trackerHelper.notifications.badge.clear();
        appRuntime.trackerHelper.reset();
        appSettings.onLogout();
        userManager.clearUserExtras();
        profileManager.logout3();
        // The IM logout runs only when IM reports a login, and its result callbacks are empty.
        if (ImManager.getInstance().isLoggedIn()) {
            ImManager.getInstance().logout2(new MessageSendCallback() {
                @Override
                public void onResult(Object... results) {
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }
        AppGlobals.reset();
        if (userSession.isSaler()) {
            SwitchSubjectControl.getInstance().reset();
        }
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Clears the tracker badge and resets the tracker, but only when a session exists.
     */
    public static void clearTrackerMessages() {
        if (userSession == null) {
            return;
        }
        appRuntime.trackerHelper.notifications.badge.clear();
        appRuntime.trackerHelper.reset();
    }

    /**
     * Posted to the main handler, so the flag is cleared there after the copy.
     */
    private static void finishCopyLocalRecord() {
        kidsSetting.needCopyLocalRecord = false;
        kidsSetting.save();
    }

    /**
     * 数据移库
     */
    private static void copyLocalRecord() {

        LSLogUtils.d("[存储迁移]: localRecord老数据开始迁移");
        try {
            FileUtils.copyDirectory(new File(appRuntime.externalRecordDir), new File(appRuntime.recordDir));
            List<LocalRecordRow> rowList = LocalRecordRow.queryAll();
            for (LocalRecordRow rore : rowList) {
                if (rore.record.contains(appRuntime.externalRootDir)) {
                    rore.record = rore.record.replace(appRuntime.externalRootDir, appRuntime.rootDir);
                    rore.saveToDB();
                    LSLogUtils.d("[存储迁移]: LocalRecord: 替换老数据对应url 地址" + rore.record);
                }
            }
            LSLogUtils.d("[存储迁移]:localRecord老数据迁移成功");

            FileUtils.deleteFile(appRuntime.externalRecordDir);
            LSLogUtils.d("[存储迁移]: localRecord老数据删除成功");

        } catch (Exception ex) {
            LSLogUtils.d("[存储迁移]:localRecord老数据迁移失败 " + ex.getMessage());
        } finally {
            appRuntime.mainHandler.post(() -> finishCopyLocalRecord());
        }
    }

    /**
     * Clears the flag, saves it, and reports success to the task waiter handle.
     */
    private static void finishCopyEvaluations(BooleanFinishListener listener) {
        kidsSetting.needCopyEvaluations = false;
        kidsSetting.save();
        listener.onFinish(true);
    }

    /**
     * 数据移库
     */
    private static void copyEvaluations(TaskWaiter taskWaiter) {
        LSLogUtils.d("[存储迁移]: evaluations老数据开始迁移");
        BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("CopyEvaluations");
        FileUtils.copyDirectory(new File(appRuntime.externalEvaluationDir), new File(appRuntime.evaluationDir));
        LSLogUtils.d("[存储迁移]: evaluations老数据迁移成功");

        appRuntime.mainHandler.post(() -> finishCopyEvaluations(waitHandle));
    }

    /**
     * waiterSuccess is not read. Both database-replace flags are set and saved, and then storage
     * cleanup runs on the thread pool.
     */
    private static void replaceDownloadDb(boolean waiterSuccess) {

        kidsSetting.needReplaceDownLoadFileDB = true;
        kidsSetting.needReplaceCacheFileDB = true;

        kidsSetting.save();
        appRuntime.threadPool.execute(() -> cleanStorage());
    }

    /**
     * Clears the flag, saves it, and then releases the handle that the waiter counts.
     */
    private static void finishCopyFileCache(BooleanFinishListener waitHandle) {
        kidsSetting.needCopyFileCache = false;
        kidsSetting.save();
        waitHandle.onFinish(true);
    }

    /**
     * 数据移库
     */
    private static void copyFileCache(BooleanFinishListener waitHandle) {
        LSLogUtils.d("[存储迁移]: 文件下载老数据开始迁移 ");
        FileUtils.copyDirectory(new File(appRuntime.externalDownloadDir), new File(appRuntime.downloadDir));
        LSLogUtils.d("[存储迁移]: 文件下载老数据迁移成功 ");
        appRuntime.mainHandler.post(() -> finishCopyFileCache(waitHandle));
    }

    /**
     * With no migration pending, leftover external download and evaluation directories are
     * deleted. Otherwise each flagged source is copied on the thread pool if it exists, and the
     * flag is simply cleared if it does not.
     */
    private static void migrateOldData() {

        if (!kidsSetting.isDataMigrationIng()) {
            // 无需迁移时删除残留的老数据
            File downloadDir = new File(appRuntime.externalDownloadDir);
            if (downloadDir.exists()) {
                FileUtils.deleteFile(appRuntime.externalDownloadDir);
                LSLogUtils.d("[存储迁移]: FileCache老数据删除成功");
            }

            File evaluationDir = new File(appRuntime.externalEvaluationDir);
            if (evaluationDir.exists()) {
                FileUtils.deleteFile(appRuntime.externalEvaluationDir);
                LSLogUtils.d("[存储迁移]: evaluations老数据删除成功");
            }
            return;
        }

        TaskWaiter taskWaiter = new TaskWaiter("moveOldOtherData");

        if (kidsSetting.needCopyFileCache) {
            File downloadDir = new File(appRuntime.externalDownloadDir);
            if (downloadDir.exists()) {
                BooleanFinishListener waitHandle = taskWaiter.newWaitHandle("CopyFileCache");
                appRuntime.threadPool.execute(() -> copyFileCache(waitHandle));
            } else {
                kidsSetting.needCopyFileCache = false;
                kidsSetting.save();
            }
        }

        if (kidsSetting.needCopyEvaluations) {
            File evaluationDir = new File(appRuntime.externalEvaluationDir);
            if (evaluationDir.exists()) {
                appRuntime.threadPool.execute(() -> copyEvaluations(taskWaiter));
            } else {
                kidsSetting.needCopyEvaluations = false;
                kidsSetting.save();
            }
        }

        //FileCache和evaluations移库完成回调
        taskWaiter.setFinishCallback((waiterSuccess) -> replaceDownloadDb(waiterSuccess));

        if (kidsSetting.needCopyListenMusicCache) {

            File externalListenMusicDir = new File(appRuntime.externalListenMusicDir);
            if (externalListenMusicDir.exists()) {
                appRuntime.threadPool.execute(() -> copyListenMusicCache());
            } else {
                kidsSetting.needCopyListenMusicCache = false;
                kidsSetting.save();
            }
        }

        if (kidsSetting.needCopyLocalRecord) {
            File recordDir = new File(appRuntime.externalRecordDir);
            if (recordDir.exists()) {
                appRuntime.threadPool.execute(() -> copyLocalRecord());
            } else {
                kidsSetting.needCopyLocalRecord = false;
                kidsSetting.save();
            }
        }

        if (kidsSetting.needCopyLogger) {
            File loggerDir = new File(appRuntime.externalLoggerDir);
            if (loggerDir.exists()) {
                appRuntime.threadPool.execute(() -> copyLoggerData());
            } else {
                kidsSetting.needCopyLogger = false;
                kidsSetting.save();
            }
        }

    }

    private static void finishCopyListenMusic() {
        kidsSetting.needCopyListenMusicCache = false;
        kidsSetting.save();
    }

    /**
     * 数据移库，并替换数据库中的老路径
     */
    private static void copyListenMusicCache() {

        // Copies both the listen-music and lesson-player directories, rewrites audio row paths
        // from the external root to the internal one, and deletes both old directories. The flag
        // is cleared in finally whatever the outcome.
        try {
            LSLogUtils.d("[存储迁移]: listenMusic 和 lessonPlayer老数据开始迁移");
            FileUtils.copyDirectory(new File(appRuntime.externalListenMusicDir), new File(appRuntime.listenMusicDir));
            FileUtils.copyDirectory(new File(appRuntime.externalLessonPlayerDir), new File(appRuntime.lessonPlayerDir));

            List<AudioListRow> audioLists = AudioListRow.queryAll();
            for (AudioListRow audioRow : audioLists) {

                if (audioRow.audio_path.contains(appRuntime.externalRootDir)) {
                    audioRow.audio_path = audioRow.audio_path.replace(appRuntime.externalRootDir, appRuntime.rootDir);
                    audioRow.saveToDB();
                    LSLogUtils.d("[存储迁移]: ListenMusic和lessonPlayer: 替换数据库对应url 地址" + audioRow.audio_path);
                }
            }

            LSLogUtils.d("[存储迁移]: listenMusic 和 lessonPlayer老数据迁移成功");

            FileUtils.deleteFile(appRuntime.externalListenMusicDir);
            LSLogUtils.d("[存储迁移]: listenMusic老数据删除成功");

            FileUtils.deleteFile(appRuntime.externalLessonPlayerDir);
            LSLogUtils.d("[存储迁移]: lessonPlayer老数据删除成功");

        } catch (Exception ex) {
            LSLogUtils.d("[存储迁移]:listenMusic 和 lessonPlayer老数据迁移失败 " + ex.getMessage());
        } finally {
            //回到主线程
            appRuntime.mainHandler.post(() -> finishCopyListenMusic());
        }
    }

    private static void finishCopyLogger() {
        kidsSetting.needCopyLogger = false;
        kidsSetting.save();
    }

    /**
     * Copies and then deletes the external log directory. The flag is cleared on the main handler
     * even when the copy fails.
     */
    private static void copyLoggerData() {
        LSLogUtils.d("[存储迁移]: logger 老数据开始迁移 ");
        try {
            FileUtils.copyDirectory(new File(appRuntime.externalLoggerDir), new File(appRuntime.loggerDir));
            LSLogUtils.d("[存储迁移]: logger 老数据迁移成功 ");

            FileUtils.deleteFile(appRuntime.externalLoggerDir);
            LSLogUtils.d("[存储迁移]: logger 老数据删除成功");
        } catch (Exception ex) {
            LSLogUtils.d("[存储迁移]:logger 老数据迁移失败 " + ex.getMessage());
        } finally {
            appRuntime.mainHandler.post(() -> finishCopyLogger());
        }

    }

    /**
     * Runs on the thread pool after replaceDownloadDb has set its flags, and hands the old entries
     * to the file cache's migration step.
     */
    private static void cleanStorage() {
        storageManager.migrateOldEntries();
    }

}

/*
 * Holds the app's device-wide and per-user settings as public fields on a ConfigBase. The fields
 * are loaded in the constructor, after which language, theme colour and login type get defaults if
 * still unset. Values tied to the logged-in user are stored under the key with the user id
 * appended, and recent subjects live in a separate preference file as JSON lists. Questions about
 * the current subject's features are passed to AppBootstrap.subjectModelConfig. The constructor
 * doesn't call save(), so its defaults are written only when something later saves, as
 * setLoginType does.
 */
package com.quanevan.tyty.common.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quanevan.common.app.eLan;
import com.quanevan.common.app.eLoginType;
import com.quanevan.common.config.ConfigBase;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.eDictationOrder;
import com.quanevan.tyty.common.model.eValidityType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.flag.FeatureFlags;
import app.reflect2.TypeToken;
import resource.SkinUtils;

/**
 * 设置类：存放一些设置信息
 */

public class KidsSetting extends ConfigBase {

    public eSubjectType subjectModel;

    public String currentUser;

    public String deviceId;

    public String adminToken;
    public boolean adminIsPortApp;
    public boolean notSupportAndroidMux;
    public boolean needCopyFileCache;
    public boolean needCopyLocalRecord;
    public boolean needCopyListenMusicCache;
    public boolean needCopyEvaluations;
    public boolean needCopyLogger;
    public boolean needReplaceDownLoadFileDB;
    public boolean needReplaceCacheFileDB;
    public boolean allowUseApp;
    public boolean isGMT08;
    public boolean isSwitchSubjectFlag;
    public boolean isSwitchInstFlag;
    public eMainMode lastMainMode = eMainMode.manage;

    public String mLastMainContest = "0";

    public eLan language;

    public boolean enterMainSuccess;

    public String lastConfigWebSite;

    public String lastValidityDate;

    public eValidityType lastValidityType;

    public int dataVersion;

    public boolean click_voice = true;

    public boolean lastInitDBFail;
    public boolean isAllowPravicy;
    public eClassLayoutType classLayoutType;
    public boolean isInst = false;

    public boolean isNewReadPoint = false;

    public boolean isFirstUseReadPoint = true;

    public boolean showAiTip = true;

    public boolean showAddUserTip = true;

    public eDictationOrder currentOrder = eDictationOrder.sequence;


    public int currentReadAloudCount = 2;

    public int currentReadWordInterval = 6000;


    public int currentSelectVolume;

    public int currentSelectGrade;

    public boolean mNotShowRoleDialog;

    public int maxCreatCount;

    public String themeColor;

    public float KeyboardHight;

    public String Download;

    public int maxBookOpenCount;

    public String lastBgImgUrl;

    public int coreVersion;
    public int logoVersion;
    public int campusPosition = 0;
    public eClassColorType classColorType = eClassColorType.standard;
    //屏幕录制提示框
    public boolean showAgain_screenRecord;
    public boolean hideRecordLiveDialog;
    public boolean isWebViewMainModeEnable;
    //显示主页新手引导
    public boolean show_main_guide;

    public String appDownloadPath = "";

    //第一次显示安装包下载路径设置
    public boolean firstShowInstallDialog = false;
    public boolean whShowDocDialogChecked;
    public boolean canSystemEvaluate;

    public long eyeCareModeTime;
    public int eyeCareMode;
    /** The pen size last chosen for page drawings (an index into the recording toolbar's sizes). */
    public int paintSizeIndex;
    public long eyeDialogShowTime;
    public boolean isOnlineMode;
    public boolean isFirstUseWaterMelon = true;
    public boolean isDifTimezone;
    public boolean languageModified;
    public boolean not_showAgain_outtime_review;
    public eLoginType loginType;

    public boolean enableNoDusturb;
    public boolean hasClickedSwitchSubjectRdt = false;
    public boolean isClickedPreOrEditBtn = false;
    public boolean hasUseOpenRegistration = false;
    public boolean userUI4=true;

    //双屏不显示屏幕黑屏弹出框
    public boolean showAgain_noScreen_one_more;
    //单屏不显示屏幕黑屏弹出框
    public boolean showAgain_noScreen_one_one;
    //是否是汉语复杂字体
    public boolean isComplexFont;
    public KidsSetting(Context context, String lan, String themeColor) {
        super(context);

        load();

        // This block runs only when load() left no language, so a stored choice wins over lan. The
        // codes are: "1" English, "2" Japanese, "0" Chinese with complex font off, "3" Chinese
        // with complex font on, anything else Chinese. isProduct11 builds get English whatever lan
        // says.
        if (language == null) {
            if (AppBootstrap.isProduct11()) {
                language = eLan.en;
            } else if (!TextUtils.isEmpty(lan)) {
                switch (lan) {
                    case "1":
                        language = eLan.en;
                        break;
                    case "2":
                        language = eLan.jp;
                        break;
                    case "0":
                        language = eLan.ch;
                        isComplexFont = false;
                        break;
                    case "3":
                        language = eLan.ch;
                        isComplexFont = true;

                        break;
                    default:
                        language = eLan.ch;
                        break;
                }
            } else {
                language = eLan.ch;
            }
        }

        // The passed colour is only a default; a stored one is kept.
        if (TextUtils.isEmpty(this.themeColor)) {
            this.themeColor = themeColor;
        }

        // With the second feature flag on, phone login is forced. Otherwise phone is chosen only
        // when AccountManager has a last login phone saved.
        if (loginType == null) {
            if (FeatureFlags.getSecondFlag()) {
                loginType = eLoginType.phone;
            } else {
                String lastLoginPhone = AccountManager.getLastSaveLoginPhone(context);
                if (!TextUtils.isEmpty(lastLoginPhone)) {
                    loginType = eLoginType.phone;
                } else {
                    loginType = eLoginType.account;
                }
            }
        }

    }

    /**
     * Clears the preference file named by this class's full name; the fields of a live instance
     * keep their values.
     */
    public static void clearSetting(Context context) {
        PreferenceHelper.clearPrefs(context, KidsSetting.class.getName());
    }

    /**
     * Returns null when nothing is stored under key. Gson builds the List as an ArrayList, which
     * the assignment relies on.
     */
    public ArrayList<SSubject> getMyRecentSubject(String key) {
        SharedPreferences sp = PreferenceHelper.getPrefs(mContext, "myRecentSubject");
        String value = sp.getString(key, "");
        if (!TextUtils.isEmpty(value)) {

            Gson g = new Gson();
            Type type = new TypeToken<List<SSubject>>() {
            }.getType();
            ArrayList<SSubject> list = g.fromJson(value, type);
            return list;
        }
        return null;
    }

    /**
     * Stores the caller's JSON unchanged, and getMyRecentSubject can read it back only if it is a
     * JSON list of SSubject. apply writes asynchronously.
     */
    public void saveMyRecentSubject(String key, String subjectListJson) {
        SharedPreferences sp = PreferenceHelper.getPrefs(mContext, "myRecentSubject");
        sp.edit().putString(key, subjectListJson).apply();

    }

    public boolean isCh() {
        return language != null && language == eLan.ch;
    }

    public boolean isEn() {
        return language != null && language == eLan.en;
    }

    // The subject's features, asked of the settings by some screens: the answers are the subject
    // config's (AppBootstrap.subjectModelConfig).

    /** The simplified look of the lists: nothing in the app turns it on, so it is off. */
    public boolean isSimplifiedUi() {
        return false;
    }

    /** The restricted look of the lists: nothing in the app turns it on, so it is off. */
    public boolean isRestrictedUi() {
        return false;
    }

    public boolean isSimpleHomework() {
        return AppBootstrap.subjectModelConfig.isSimpleHomework();
    }

    public boolean hasAiAutoComment() {
        return AppBootstrap.subjectModelConfig.hasAiAutoComment();
    }

    public boolean isHasAchievement() {
        return AppBootstrap.subjectModelConfig.isHasAchievement();
    }

    /**
     * Calls AppBootstrap.setLanguage with Chinese unless the language is already Chinese with
     * complex font off.
     */
    public void resetLanguage() {
        if (!isCh() || isComplexFont) {
            AppBootstrap.setLanguage(eLan.ch, false);
        }
    }

    /**
     * Fills a missing language with the constructor's build rule, without the lan code. It returns
     * the simplified Chinese text for any value the switch doesn't name.
     */
    public String getCurLanguageDesc() {

        if (language == null) {
            if (AppBootstrap.isProduct11()) {
                language = eLan.en;
            } else {
                language = eLan.ch;
            }
        }
        switch (language) {
            case ch:
                if (isComplexFont) {
                    return SkinUtils.getString(R.string.description_ft_z_wen);
                } else {
                    return SkinUtils.getString(R.string.description_jt_z_wen);
                }
            case en:
                return SkinUtils.getString(R.string.description_y_wen);
            case jp:
                return SkinUtils.getString(R.string.description_r_wen);
        }
        return SkinUtils.getString(R.string.description_jt_z_wen);
    }

    public eLan getDefaultLan() {
        if (AppBootstrap.isProduct11()) {
            return eLan.en;
        }
        return eLan.ch;
    }

    /**
     * Both switching settings are only ever saved as true here, so once set they stay on for that
     * user as far as this class goes.
     */
    public boolean getSettingVerticalSwitching() {
        return getSettingWithUserId(SETTING_VERTICAL_SWITCHING);
    }

    public static final String SETTING_VERTICAL_SWITCHING = "SETTING_VERTICAL_SWITCHING";

    public void saveSettingVerticalSwitching() {
        saveSettingWithUserId(SETTING_VERTICAL_SWITCHING, true);
    }

    public boolean getSettingHorizontalSwitching() {
        return getSettingWithUserId(SETTING_HORIZONTAL_SWITCHING);
    }

    public static final String SETTING_HORIZONTAL_SWITCHING = "SETTING_HORIZONTAL_SWITCHING";

    public void saveSettingHorizontalSwitching() {
        saveSettingWithUserId(SETTING_HORIZONTAL_SWITCHING, true);
    }

    public void setLoginType(eLoginType loginType) {
        this.loginType = loginType;
        save();
    }

    /**
     * 获取与userid相关的值
     */
    public boolean getSettingWithUserId(String key) {
        // Needs a logged-in session with a profile, because userSession.profile is read without a
        // check. For example, the key SETTING_VERTICAL_SWITCHING and user id 42 give
        // SETTING_VERTICAL_SWITCHING42.
        key += AppBootstrap.userSession.profile.userId;
        return getBooleanValueByKey(key);
    }

    /**
     * 根据userID保存key-key和userid相关的值
     */
    public void saveSettingWithUserId(String key, boolean value) {
        // Uses the same suffixed key as getSettingWithUserId, so values written here are read back
        // there.
        key += AppBootstrap.userSession.profile.userId;
        saveByKey(key, value);
    }

    /**
     * 获取与userid相关的值
     */
    public String getStringWithUserId(String key) {
        key += AppBootstrap.userSession.profile.userId;
        return getStringValueByKey(key);
    }

    /**
     * 根据userID保存key-key和userid相关的值
     */
    public void saveStringWithUserId(String key, String value) {
        key += AppBootstrap.userSession.profile.userId;
        saveByKey(key, value);
    }

    /**
     * True while any copy or database-replace step is still pending. All seven flags must be false
     * for this to report no migration.
     */
    public boolean isDataMigrationIng() {
        return needCopyFileCache || needCopyLocalRecord || needCopyListenMusicCache || needCopyEvaluations || needCopyLogger
         || needReplaceDownLoadFileDB || needReplaceCacheFileDB ;
    }
}

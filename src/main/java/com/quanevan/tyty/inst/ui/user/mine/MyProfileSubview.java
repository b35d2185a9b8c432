/*
 * Shows either the user's personal profile or the system settings as a grouped list, chosen by the
 * infoType given at construction. onRootViewReady inflates the layout off the main thread, binds a
 * UserInfoPanel header and creates a PagedListView that calls back into this same instance both to
 * load Sections and to render cells. loadPage rebuilds the Section list through loadItems and
 * refreshes the header. A row tap runs the row's own click callback if it has one, or else
 * onItemClicked, which picks the action by comparing the row title with localized strings. Profile
 * edits go through updateProfile, which parks the key and value in fields that onProfileUpdated
 * applies when the server answers, and most actions end in reload, which rebuilds the items and
 * resets the list.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.CommonApp;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.ParentQRCodelResponse;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.gson_ParentQrCodeArgu;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.PrivacyActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.ZipUtil;
import com.quanevan.tyty.common.customView.EyeCareModeDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.BindMobileActivity;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity_V;
import com.quanevan.tyty.inst.activity.MinorsReportActivity;
import com.quanevan.tyty.inst.activity.SelectAccountActivity;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;
import com.quanevan.tyty.inst.activity.UserChangePwdActivity;
import com.quanevan.tyty.inst.activity.UserNoteVerificationActivity;
import com.quanevan.tyty.inst.activity.main.ReadPointModeSettingActivity;
import com.quanevan.tyty.inst.customView.AvatarDialog;
import com.quanevan.tyty.inst.ui.user.UserInfoPanel;

import app.ui.fragment.RightBaseFragment2;
import ui.qrdialog.ParentQrCodeDialog;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;
import app.profile.RequestBuilder;
import app.profile.AppDataUtils;
import app.share.ShareUtils;
import app.session.UserSession;
import app.session.ListCallback;
import app.session.PagedLoader;
import ui.paging.PagedListView;
import ui.paging.CellRenderer;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.upload.OssUploader;
import app.today.works.UserInfoGroupCell;
import app.today.works.UserInfoItem;
import resource.SkinUtils;
import app.torlelix.DeviceInfo;
import app.version.VersionSwitch;
import app.helper.ThemeManager;
import app.helper.TimeUtils;
import tracking.ClickTracker;
import review.EventCodes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as both the PagedLoader and the CellRenderer for Section, so the PagedListView built in
 * onRootViewReady asks this instance for its data and for its cell views.
 */
public class MyProfileSubview extends RightBaseFragment2 implements PagedLoader<MyProfileSubview.Section>, CellRenderer<MyProfileSubview.Section> {

    /**
     * Each constant holds a string resource id, not text. loadItems uses the resolved string as a
     * row title, and onItemClicked resolves the same id again and compares titles, so a row's
     * displayed title is what decides its action.
     */
    private final static int PASSWORD_ITEM = R.string.description_m_ma;
    private final static int NICKNAME_ITEM = R.string.description_n_cheng;
    private final static int PHONE_ITEM = R.string.description_sjh;
    private final static int VALIDITY_ITEM = R.string.description_jzrq;
    private final static int GENDER_ITEM = R.string.description_x_bie;
    private final static int BIRTHDAY_ITEM = R.string.description_birthday;
    private final static int CITY_ITEM = R.string.description_c_shi;
    private final static int EYE_CARE_ITEM = R.string.description_hyms;
    private final static int SWITCH_ROLE_ITEM = R.string.description_switch_role;
    private final static int LANGUAGE_ITEM = R.string.description_y_yan;
    private final static int CLEAR_CACHE_ITEM = R.string.description_qchc;
    private final static int CHAT_NOTIFY_ITEM = R.string.description_ltxxmdr;
    private final static int LEVEL_ITEM = R.string.description_level;
    private final static int SOUND_ITEM = R.string.title_operating_sound;
    private final static int CLASS_ITEM = R.string.description_b_ji_ban;
    private final static int CHANGE_ACCOUNT_ITEM = R.string.description_change_app_account;
    private final static int ANNUAL_REPORT_ITEM = R.string.description_annual_report;
    private final static int PARENT_CHAT_ITEM = R.string.button_parent_communication_small_routine;
    private final static int POINT_READ_ITEM = R.string.title_pointread_set;
    private final static int HELP_CENTER_ITEM = R.string.button_bzzx;
    private final static int SHARE_APP_ITEM = R.string.button_fxapp;
    private final static int LOGOFF_ITEM = R.string.button_zxzh;
    private final static int MINORS_REPORT_ITEM = R.string.ls_minors_report;
    private final static int VERSION_ITEM = R.string.description_dqbb;


    /**
     * The rows handed to the list view. loadItems clears and refills this same list object on
     * every load, and loadPage passes it to the list callback.
     */
    private List<Section> items = new ArrayList<>();
    /**
     * Assigned only when the async inflation in onRootViewReady finishes. refreshHeader,
     * updateLevelView and loadAchievementStats dereference it, so they can run only after that
     * point.
     */
    private UserInfoPanel header;
    /**
     * Null until inflation finishes. reload dereferences it without a check, while
     * onEyeCareModeChanged checks for null first.
     */
    private PagedListView<Section, ListView> listView;

    /**
     * Snapshot of the session profile taken in refreshHeader. onItemClicked reads profile.mobile
     * from it to choose the password flow, and the mobile-bind callback writes the new mobile back
     * into it.
     */
    private MyProfile profile;
    /**
     * Refreshed from AppBootstrap.userSession at the start of each loadItems call. The gender,
     * birthday and profile-update handlers read and write through this reference.
     */
    private UserSession session;

    /**
     * One group in the list. A group is either a single stand-alone header row, built with
     * withHeader, or an untitled group whose rows sit in items, built with newEmpty. The header
     * constructor leaves items null, so rows can be added only to groups made by newEmpty.
     */
    public static class Section {
        public List<RequestBuilder> items;

        public RequestBuilder header;

        public Section() {
            items = new ArrayList<>();
        }

        public Section(RequestBuilder header) {
            this.header = header;
        }

        public static Section newEmpty() {
            return new Section();
        }

        public static Section withHeader(RequestBuilder header) {
            return new Section(header);
        }

        /**
         * UserInfoGroupCell can use this to tell a single-row group from a multi-row group.
         */
        public boolean hasHeader() {
            return this.header != null;
        }
    }


    private boolean isSalesUser() {
        return AppBootstrap.userSession.isSaler();
    }

    private boolean isWatermelonStyle() {
        return AppBootstrap.subjectModelConfig.isWaterMelonStyle();
    }

    private boolean isAttainmentStyle() {
        return AppBootstrap.subjectModelConfig.isAttainmentStyle();
    }

    /**
     * Builds the Sections for the current infoType. In person mode each row is its own header
     * Section, and the order of the if blocks is the display order. In system mode three untitled
     * groups are always added, and rows are appended to them. Running it again replaces the
     * previous contents.
     */
    private void loadItems() {

        // Takes the current session on every load, so later handlers work on the session that is
        // active now rather than the one that existed when the view was created.
        this.session = AppBootstrap.userSession;
        // Cleared before rebuilding so that repeated loads do not append duplicate rows.
        this.items.clear();

        if (this.infoType == eInfoType.person) {

            // The class-join row appears only for non-sales users outside the watermelon and
            // attainment styles.
            if (!isSalesUser() && !isWatermelonStyle() && !isAttainmentStyle()) {
                RequestBuilder itemClass = new RequestBuilder(SkinUtils.getString(CLASS_ITEM), SkinUtils.getString(R.string.button_jrbj), true, true);
                Section sectionClass = Section.withHeader(itemClass);
                this.items.add(sectionClass);
            }

            // The password row is always present in person mode. Its badge count comes from
            // trackerHelper.password, and because it has no click callback, a tap goes to
            // onItemClicked.
            RequestBuilder itemPass = new RequestBuilder(SkinUtils.getString(PASSWORD_ITEM), SkinUtils.getString(R.string.description_xgmm), true, true, AppBootstrap.appRuntime.trackerHelper.password.getBadge());
            Section section1 = Section.withHeader(itemPass);
            this.items.add(section1);

            // The annual report row needs a non-empty current class id, because
            // openAchievementPage passes that id to launchUserPage. It also needs achievements to
            // be enabled and none of the sales, style or isQiPei exclusions to apply.
            if (!isSalesUser() &&
                    !isWatermelonStyle() &&
                    !isAttainmentStyle() &&
                    !TextUtils.isEmpty(AppBootstrap.userSession.classState.currentClassId) &&
                    !AppBootstrap.isQiPei() &&
                    AppBootstrap.subjectModelConfig.isHasAchievement()) {

                // This row is given a click callback, so a tap runs openAchievementPage directly
                // and skips the title comparison in onItemClicked.
                RequestBuilder itemAchieve = new RequestBuilder(SkinUtils.getString(ANNUAL_REPORT_ITEM), SkinUtils.getString(R.string.button_c_kan), true, AppBootstrap.appRuntime.trackerHelper.annualReport.getBadge(AppBootstrap.userSession.profile.userId), this::openAchievementPage);
                Section sectionAchieve = Section.withHeader(itemAchieve);
                this.items.add(sectionAchieve);
            }

            // Becomes the clickable flag of the validity row. openPaymentPage checks hasPaymentUrl
            // again before it opens anything.
            boolean hasValidityUrl = AppBootstrap.userSession.institution.hasPaymentUrl();
            // The validity message becomes the value text of the validity row further down.
            String isVE = AppBootstrap.userSession.profile.getValidityMessage();

            // The parent communication row needs both the mini-program URL and its title to be
            // non-empty. It also needs achievements enabled and is hidden in the watermelon style.
            if(!TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgUrl)&&
                    !TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgTitle)&&
                    AppBootstrap.subjectModelConfig.isHasAchievement() &&
                    !this.isWatermelonStyle()
            ){
                // The click callback routes a tap to openParentCommunication rather than to the
                // parent-chat branch of onItemClicked.
                RequestBuilder itemParentCommunciation = new RequestBuilder(SkinUtils.getString(PARENT_CHAT_ITEM), SkinUtils.getString(R.string.description_c_kan), true, this::openParentCommunication);
                Section section3 = Section.withHeader(itemParentCommunciation);
                this.items.add(section3);
            }

            // The help center row appears only after privacy acceptance and outside isQiPei. A tap
            // opens the role-specific URL chosen by getUsingHelpUrl.
            if(AppBootstrap.isPrivacyAccepted() && !AppBootstrap.isQiPei()){
                RequestBuilder itemHelp = new RequestBuilder(SkinUtils.getString(HELP_CENTER_ITEM), SkinUtils.getString(R.string.description_c_kan), true, this::openWebHelp);
                Section sectionHelp = Section.withHeader(itemHelp);
                this.items.add(sectionHelp);
            }

            if(AppBootstrap.isShareAllowed()) {
                // The share row has empty value text; a tap runs openAppShare.
                RequestBuilder itemShare = new RequestBuilder(SkinUtils.getString(SHARE_APP_ITEM), "", true, this::openAppShare);
                Section sectionShare = Section.withHeader(itemShare);
                this.items.add(sectionShare);
            }

            if (!AppBootstrap.isQiPei() && !AppBootstrap.userSession.profile.isUnDated()) {
                // The last constructor argument is the badge: 1 when needRemindUserExpire is true,
                // otherwise 0. With no click callback, a tap reaches onItemClicked and then
                // openPaymentPage.
                RequestBuilder itemValidity = new RequestBuilder(SkinUtils.getString(VALIDITY_ITEM), isVE, hasValidityUrl, AppBootstrap.userSession.profile.needRemindUserExpire() ? 1 : 0);
                Section section2 = Section.withHeader(itemValidity);
                this.items.add(section2);
            }

        }
        // This is not an else branch, but infoType holds a single value, so only one of the two
        // blocks runs per load.
        if (this.infoType == eInfoType.system) {

            // All three groups are added before any rows, so their display order is fixed
            // whichever optional rows end up in them.
            Section section1 = Section.newEmpty();
            Section section2 = Section.newEmpty();
            Section section3 = Section.newEmpty();

            this.items.add(section1);
            this.items.add(section2);
            this.items.add(section3);

            // The change-account row shows the username as its value and always heads the first
            // group.
            RequestBuilder itemChangeAccount = new RequestBuilder(SkinUtils.getString(CHANGE_ACCOUNT_ITEM), AppBootstrap.userSession.profile.username, true, true);
            section1.items.add(itemChangeAccount);

            // The switch-role row needs a non-empty admin token and a successful earlier entry to
            // the main screen. Its value is the localized role name from getRoleName.
            if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken) && AppBootstrap.kidsSetting.enterMainSuccess ) {
                eGroupRole role = AppBootstrap.userSession.profile.role;
                String roleName = getRoleName(role);

                RequestBuilder requestBuilder = new RequestBuilder(SkinUtils.getString(SWITCH_ROLE_ITEM), roleName, true, true);
                section1.items.add(requestBuilder);
            }

            // In non-portrait builds the current-version row is always shown, and a second
            // new-version row is added when a newer version exists. Because the current-version
            // row's title equals the VERSION_ITEM text, tapping it reaches uploadLogs.
            if(!AppBootstrap.isPortraitApp()) {
                RequestBuilder itemVersion = new RequestBuilder(SkinUtils.getString(VERSION_ITEM), AppBootstrap.appRuntime.currentVersion.versionName, false, false, 0);
                section1.items.add(itemVersion);
                if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
                    // Recorded so that onItemClicked can recognise the new-version row by its
                    // title.
                    this.newVersionTitle = SkinUtils.getString(R.string.title_discover_newversion);
                    RequestBuilder itemVersionNew = new RequestBuilder(SkinUtils.getString(R.string.title_discover_newversion), "", false, true, 1);
                    // Set explicitly so the new-version row responds to taps even though its
                    // clickable flag is false.
                    itemVersionNew.enabled = true;
                    section1.items.add(itemVersionNew);
                }
            }
            else{
                // Portrait builds show a single version row. It shows the newest available version
                // when there is one, and the current version otherwise.
                if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
                    this.newVersionTitle = SkinUtils.getString(R.string.title_discover_newversion);
                    RequestBuilder itemVersionNew = new RequestBuilder(SkinUtils.getString(R.string.title_discover_newversion), ""+ AppBootstrap.appRuntime.getMaxVersion().toVersionString(), false, true, 1);
                    itemVersionNew.enabled = true;
                    section1.items.add(itemVersionNew);

                }
                else{
                    // With no update, newVersionTitle resolves to the same text as VERSION_ITEM.
                    // onItemClicked tests VERSION_ITEM first, so a tap on this row runs uploadLogs
                    // through that earlier branch.
                    this.newVersionTitle = SkinUtils.getString(R.string.description_dqbb);
                    RequestBuilder itemVersion = new RequestBuilder(this.newVersionTitle, AppBootstrap.appRuntime.currentVersion.versionName, true, true, 0);
                    section1.items.add(itemVersion);
                }

            }

            // The point-read row appears only for the English subject. Its value reflects
            // isNewReadPoint, and a tap opens ReadPointModeSettingActivity through the callback.
            if (AppBootstrap.subjectModelConfig.isEnglishSubject()) {
                String pointreadTitle = AppBootstrap.kidsSetting.isNewReadPoint ? SkinUtils.getString(R.string.button_pointread_sentence) : SkinUtils.getString(R.string.button_pointread_chapter);
                RequestBuilder itemPointRead = new RequestBuilder(SkinUtils.getString(POINT_READ_ITEM), pointreadTitle, true, new UserInfoItem.ClickCallback() {
                    @Override
                    public void onClick() {
                        openReadPointSettings();
                    }
                });
                section2.items.add(itemPointRead);


            }

            // The language row appears outside isQiPei and shows the current language description.
            // A tap reaches switchLanguage.
            if (!AppBootstrap.isQiPei()) {
                RequestBuilder itemLanguage = new RequestBuilder(SkinUtils.getString(LANGUAGE_ITEM), AppBootstrap.kidsSetting.getCurLanguageDesc(), true, true);
                section2.items.add(itemLanguage);
            }

            // The chat-notification value comes from profileManager.isNoDisturb.
            // onNoDisturbConfirmed updates both profileManager and kidsSetting, so this text and
            // the dialog's default choice stay in step.
            String chatToast = SkinUtils.getString(AppBootstrap.profileManager.isNoDisturb() ? R.string.button_k_qi : R.string.button_g_bi);
            RequestBuilder itemChat = new RequestBuilder(SkinUtils.getString(CHAT_NOTIFY_ITEM),  chatToast, true, true);
            section2.items.add(itemChat);

            if(!AppBootstrap.isQiPei()) {
                // Modes 1, 2 and 3 each map to their own description. Any other value, including 0
                // or a negative value, falls to the default description.
                int mode = AppBootstrap.kidsSetting.eyeCareMode;
                String modeDesc;
                switch (mode) {
                    case 1:
                        modeDesc = SkinUtils.getString(R.string.description_swfz);
                        break;
                    case 2:
                        modeDesc = SkinUtils.getString(R.string.description_ssfz);
                        break;
                    case 3:
                        modeDesc = SkinUtils.getString(R.string.description_sswfz);
                        break;
                    default:
                        modeDesc = SkinUtils.getString(R.string.description_wxz);
                        break;
                }
                RequestBuilder itemEyeCare = new RequestBuilder(SkinUtils.getString(EYE_CARE_ITEM), modeDesc, true, true);
                section2.items.add(itemEyeCare);
            }

            // The sound row value follows kidsSetting.click_voice, which onSoundConfirmed rewrites
            // before it reloads.
            String soundToast = SkinUtils.getString(AppBootstrap.kidsSetting.click_voice ? R.string.button_k_qi : R.string.button_g_bi);
            RequestBuilder itemSound = new RequestBuilder(SkinUtils.getString(SOUND_ITEM), soundToast, true, true);
            section2.items.add(itemSound);

            // The privacy policy and service agreement rows are added only for non-standard
            // channels. onItemClicked matches them by their resource strings.
            if (AppBootstrap.isNonStandardChannel(getBaseActivity())) {
                RequestBuilder itemPrivacyAgreement = new RequestBuilder(SkinUtils.getString(R.string.description_privacy_policy), "", true);
                section3.items.add(itemPrivacyAgreement);

                RequestBuilder itemUseAgreement = new RequestBuilder(SkinUtils.getString(R.string.description_service_use_agreement), "", true);
                section3.items.add(itemUseAgreement);

            }

            // The minors report row and the log-off row further down appear only in the living
            // version, and both go in the third group.
            if(AppBootstrap.appRuntime.isLivingVersion()){
                RequestBuilder itemMinorsReport = new RequestBuilder(SkinUtils.getString(MINORS_REPORT_ITEM), "", true);
                section3.items.add(itemMinorsReport);
            }

            // The cache size is shown only when web debugging is enabled. Bytes are converted to
            // megabytes for the format string, for example 5242880 / 1024.0 / 1024.0 = 5.0;
            // otherwise the value text stays empty.
            String cacheSize = "";
            if(AppBootstrap.appRuntime.webDebugEnabled){
                cacheSize = String.format(SkinUtils.getString(R.string.button_dqyyM), AppBootstrap.cacheManager.getCacheSize() / 1024.0 / 1024.0);
            }
            RequestBuilder itemClearCache = new RequestBuilder(SkinUtils.getString(CLEAR_CACHE_ITEM), cacheSize, true);
            section3.items.add(itemClearCache);

            if(AppBootstrap.appRuntime.isLivingVersion()) {
                RequestBuilder itemLogoff = new RequestBuilder(SkinUtils.getString(LOGOFF_ITEM), "", true);
                section3.items.add(itemLogoff);
            }

        }
    }

    /**
     * Returns "-" for a null role and an empty string for any role other than the three listed.
     */
    private String getRoleName(eGroupRole role) {
        if (role == null) {
            return "-";
        }

        switch (role) {
            case groupAdmin:
                return SkinUtils.getString(R.string.description_school_master);
            case groupTeacher:
                return SkinUtils.getString(R.string.description_teacher_experience);
            case groupMember:
                return SkinUtils.getString(R.string.description_student);
        }

        return "";
    }

    /**
     * Opens the payment URL in the home page activity, choosing the activity class by app version.
     * It does nothing when the institution has no payment URL.
     */
    private void openPaymentPage() {
        if (AppBootstrap.userSession.institution.hasPaymentUrl()) {
            Intent intent = new Intent(getBaseActivity(), VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
            intent.putExtra("url", AppBootstrap.userSession.institution.tytyPaymentAdUrl);
            startActivity(intent);
        }
    }

    /**
     * Clears the annual report badge before it launches the user page, then reloads so that the
     * rebuilt row no longer shows the badge.
     */
    private void openAchievementPage() {
        AppBootstrap.appRuntime.trackerHelper.annualReport.clearBadge(AppBootstrap.userSession.profile.userId);

        HomePageActivity.launchUserPage(getBaseActivity(), AppBootstrap.userSession.classState.currentClassId, AppBootstrap.userSession.profile.userId);

        this.reload();
    }

    /**
     * On a television, on a large screen or for product 17, this fetches a parent QR code and
     * shows it in a dialog. On other devices it opens the H5 index page through MallActivity.
     */
    private void openParentCommunication() {
        if(ScreenUtils.isTelevision(getBaseActivity()) || DeviceInfo.isLargeScreen(getBaseActivity()) || AppBootstrap.isProduct17()){
            // The request body carries only the user token. The institution code, the user server
            // id and the configured institution code go as separate arguments.
            gson_ParentQrCodeArgu.Data postData = new gson_ParentQrCodeArgu.Data();
            postData.token = AppGlobals.app.userConfig.token;
            String pageType = "index";
            showLoading();
            ServiceRegistry.userService.getParentQrCode(AppBootstrap.userSession.institution.code, AppGlobals.app.userConfig.serverIdUser, pageType, AppBootstrap.appSettings.userConfig.institutionCode, postData, new ResponseCallback<ParentQRCodelResponse>() {
                @Override
                public void onResult(ParentQRCodelResponse response, Exception ex) {
                    // The loading indicator is hidden before the checks so that it is dismissed on
                    // every path, including failure.
                    MyProfileSubview.this.hideLoading();
                    // A missing response, an exception or empty data ends the flow with no dialog
                    // and no message.
                    if (response == null || ex != null || response.data == null) {
                        return;
                    }
                    ParentQrCodeDialog dialog = new ParentQrCodeDialog(MyProfileSubview.this.getBaseActivity(), response.data.url);
                    dialog.show();
                }
            });
            // Returning here keeps the H5 page from also opening on large-screen devices.
            return;
        }


        // The H5 page's result callback is empty, so nothing on this screen changes when the page
        // closes.
        String h5Url = MallActivity.buildH5Url("index");
        String title = SkinUtils.getString(PARENT_CHAT_ITEM);
        MallActivity.startMallH(getBaseActivity(), title, h5Url, "index",  new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {

            }
        });

    }

    // 快速连续点击版本项时开始上传日志
    private int tapCount = 0;
    /**
     * Time of the previous tap on the version row. Taps less than 500 ms apart advance tapCount.
     */
    private long lastTapTime;
    /**
     * The title given to the version row that leads to showVersionUpdate. It is set in loadItems
     * and compared in onItemClicked.
     */
    private String newVersionTitle;

    /**
     * Shows the update prompt for the newest version, passing the device and SDK tokens.
     * onVersionDownloaded ignores the download result.
     */
    private void showVersionUpdate() {
        AppUtils.checkAndShowUpdate(this.activity, false, AppBootstrap.appRuntime.getMaxVersion(), AppBootstrap.appRuntime.deviceToken, AppBootstrap.appRuntime.sdkToken, MyProfileSubview::onVersionDownloaded);
    }

    private static void onVersionDownloaded(boolean isDownloadSuccess) {

    }

    /**
     * Counts fast taps on the version row and starts a log upload on the seventh tap. Trace: the
     * first tap sets 0, taps two to six each come within 500 ms of the one before and raise the
     * count to 5, and the seventh tap finds 5 and uploads, whatever its timing. A gap of 500 ms or
     * more resets the count to 0.
     */
    private void uploadLogs() {
        // -1 marks an upload in progress. Taps are ignored until onLogUploaded sets the count back
        // to 0.
        if (tapCount == -1) {
            return;
        }

        if (tapCount == 5) {
            // Set to -1 before any work starts, so taps made during the upload cannot start a
            // second one.
            tapCount = -1;
            ToastUtils.showLongToast(getBaseActivity(), "\u5f00\u59cb\u4e0a\u4f20");
            // Gathers the wait handles of the separate IM, live and logger uploads so that one
            // finish callback can report on all of them.
            TaskWaiter taskWaiter = new TaskWaiter("uploadLog");
            OssUploader uploader = new OssUploader();
            String timPath = AppBootstrap.appRuntime.rootDir + "thirdparty" + File.separator + "tim";
            ZipUtil zipUtil = new ZipUtil();
            // Zip destination for the live log. The compact timestamp in the name keeps successive
            // uploads from overwriting each other.
            String liveLogPath = AppBootstrap.appRuntime.rootDir + "live_" + TimeUtils.formatNowCompact() + ".zip";
            if (new File(timPath).exists()) {
                // The IM folder is zipped on the thread pool, and its upload handle is created
                // there after compression, inside uploadImLog. A handle taken here keeps the
                // waiter open until that has happened.
                taskWaiter.executeHeld(AppBootstrap.appRuntime.threadPool, "imQueued", () -> uploadImLog(zipUtil, timPath, taskWaiter, uploader));
            }
            // getExternalFilesDir returns null when external storage is unavailable; the live log is
            // then skipped.
            File externalFilesDir = getBaseActivity().getExternalFilesDir(null);
            String liveLogPathSdk = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath() + File.separator + "log" + File.separator + "liteav";
            // The live log is zipped and uploaded only when its directory exists, through a held
            // task on the thread pool as with the IM folder.
            if (liveLogPathSdk != null && new File(liveLogPathSdk).exists()) {
                taskWaiter.executeHeld(AppBootstrap.appRuntime.threadPool, "liveQueued", () -> uploadLiveLog(zipUtil, liveLogPathSdk, liveLogPath, taskWaiter, uploader));
            }
            // The logger directory is handled here on the calling thread. Its wait handle is
            // created before AppDataUtils zips and uploads it.
            String logDir = AppBootstrap.appRuntime.loggerDir;
            if (new File(logDir).exists()) {
                BooleanFinishListener handle = taskWaiter.newWaitHandle("uploadLog");
                // The logger zip gets its own timestamped name under rootDir, separate from the IM
                // and live zips.
                String zipFilePath = AppBootstrap.appRuntime.rootDir + "logger_" + TimeUtils.formatNowCompact() + ".zip";
                AppDataUtils.uploadLogFile(uploader, zipUtil, logDir, zipFilePath, handle);
            }
            // The finish callback is attached only after every held task and handle above has been
            // registered.
            taskWaiter.setFinishCallback(MyProfileSubview.this::onLogUploaded);
        } else {
            if (System.currentTimeMillis() - lastTapTime < 500) {
                tapCount++;
            } else {
                tapCount = 0;
            }
            lastTapTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs on the thread pool. It zips the IM folder into a timestamped file under rootDir, and
     * only after the zip succeeds does it create the "im" wait handle and start the upload. If
     * compression throws an IOException, the stack trace is printed and no "im" handle is created.
     */
    private static void uploadImLog(ZipUtil zipUtil, String timPath, TaskWaiter taskWaiter, OssUploader uploader) {
        String imZipPath = AppBootstrap.appRuntime.rootDir + "im_" + TimeUtils.formatNowCompact() + ".zip";
        try {
            zipUtil.compressPath(timPath, imZipPath);
            BooleanFinishListener finishListener = taskWaiter.newWaitHandle("im");
            // Once the upload reports back, the temporary zip is deleted and the result is passed
            // on to the waiter.
            uploader.uploadAndroidFile("log", imZipPath, (isSuccess, url) -> {
                deleteLogAndFinish(imZipPath, finishListener, isSuccess, url);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes the given zip whether or not the upload succeeded, then reports the upload result to
     * the wait handle.
     */
    private static void deleteLogAndFinish(String liveLogPath, BooleanFinishListener finishListener, boolean isSuccess, String url) {
        ValidationUtils.deletePath(liveLogPath);
        if (isSuccess) {
            finishListener.onFinish(true);
        } else {
            finishListener.onFinish(false);
        }
    }
    /**
     * Zips the live log directory to liveLogPathZip, registers the "live" handle after a
     * successful zip and uploads the file. Unlike the IM path, it reports the result first and
     * deletes the zip afterwards.
     */
    private void uploadLiveLog(ZipUtil zipUtil, String liveLogPath, String liveLogPathZip, TaskWaiter taskWaiter, OssUploader uploader) {
        try {
            zipUtil.compressPath(liveLogPath, liveLogPathZip);
            BooleanFinishListener finishListener = taskWaiter.newWaitHandle("live");
            uploader.uploadAndroidFile("log", liveLogPathZip, new ResultCallback<String>() {
                @Override
                public void onResult(boolean isSuccess, String url) {
                    if (isSuccess) {
                        finishListener.onFinish(true);
                    } else {
                        finishListener.onFinish(false);
                    }
                    ValidationUtils.deletePath(liveLogPathZip);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets tapCount back to 0 whether or not the upload succeeded, so a new seven-tap sequence can
     * start again. The toast appears only on success.
     */
    private void onLogUploaded(boolean isSuccess) {
        if (isSuccess) {
            ToastUtils.showLongToast(getBaseActivity(), "\u4e0a\u4f20\u6210\u529f");
        }
        tapCount = 0;
    }
    /**
     * Becomes true after any successful profile update and never goes back to false. It is read
     * through isProfileChanged.
     */
    private boolean profileChanged = false;

    public boolean isProfileChanged() {
        return profileChanged;
    }

    /**
     * A single slot for the update in flight. A second updateProfile call made before the first
     * answer arrives replaces both the key and the value, and onProfileUpdated then applies the
     * second one.
     */
    private String pendingValue;
    private UserService.eUpdateProfileKey pendingKey;

    /**
     * Hides the loading indicator, then applies the pending value only when
     * ErrorHandler.handleErrorWithMessage returns true. It copies the value into the session
     * profile field named by pendingKey, updates the row, saves the profile, reloads and posts
     * USER_INFO_CHANGED. Keys not listed leave the profile fields untouched, but the save, reload
     * and event still happen.
     */
    private void onProfileUpdated(final RequestBuilder fItem, ServiceResponse response, Exception ex) {
        hideLoading();
        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), response, ex, SkinUtils.getString(R.string.message_tst_alert_user_info))) {
            if (pendingKey == UserService.eUpdateProfileKey.birthday) {
                session.profile.birthday = pendingValue;
            } else if (pendingKey == UserService.eUpdateProfileKey.gender) {
                session.profile.gender = pendingValue;
                // Gender is stored as the radio index string. For display, "1" becomes the
                // button_nv label and any other value becomes the button_nan label, matching the
                // radio order set in showGenderDialog.
                pendingValue = pendingValue.equals("1") ? SkinUtils.getString(R.string.button_nv) : SkinUtils.getString(R.string.button_nan);
            } else if (pendingKey == UserService.eUpdateProfileKey.nickname) {
                session.profile.nickname = pendingValue;
            } else if (pendingKey == UserService.eUpdateProfileKey.wxUsername) {
                session.profile.wxUsername = pendingValue;
            } else if (pendingKey == UserService.eUpdateProfileKey.wxTip) {
                session.profile.wxTip = pendingValue;
            } else if (pendingKey == UserService.eUpdateProfileKey.grade) {
                session.profile.grade = pendingValue;
            } else if (pendingKey == UserService.eUpdateProfileKey.school) {
                session.profile.school = pendingValue;
            } else if (pendingKey == UserService.eUpdateProfileKey.homeAddress) {
                session.profile.homeAddress = pendingValue;
            }

            // Shows the new value on the tapped row at once. The reload that follows rebuilds
            // every row from the session anyway.
            fItem.setName(pendingValue);
            session.profile.save();

            this.reload();
            this.profileChanged = true;


            AppBootstrap.appRuntime.playerConfig.postEvent(EventCodes.USER_INFO_CHANGED, null);
        }
    }

    /**
     * Opens an input dialog prefilled with the current nickname, limited to 50 characters and with
     * its own length error text.
     */
    private void showNicknameDialog(final RequestBuilder fItem) {
        String username = AppBootstrap.userSession.profile.nickname;

        InputDialog inputDialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.title_t_shi), username, SkinUtils.getString(R.string.description_set_nickname_num_limit), value -> {
            onNicknameEntered(fItem, value);
        });
        inputDialog.setMaxLength(50).setLengthError(SkinUtils.getString(R.string.description_ncgcqkzzzy)).show();
    }

    /**
     * Trims the input and sends it only when it differs from the stored nickname. For example, "
     * Tom " against a stored "Tom" sends no request.
     */
    private void onNicknameEntered(RequestBuilder fItem, String value) {
        value = value.trim();
        if (!AppBootstrap.userSession.profile.nickname.equals(value)) {
            updateProfile(UserService.eUpdateProfileKey.nickname, value, fItem);
        }
    }

    /**
     * Offers two radio choices: index 0 is the button_nan label and index 1 is the button_nv
     * label. A stored gender string is parsed as the default index, so it must be numeric.
     */
    private void showGenderDialog(final RequestBuilder fItem) {
        final MessageDialog genderDialog = new MessageDialog(getBaseActivity());
        genderDialog.setTitleText(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_s_zhi));
        genderDialog.setRadioItems(SkinUtils.getString(R.string.button_nan), SkinUtils.getString(R.string.button_nv));
        if (!TextUtils.isEmpty(session.profile.gender)) {
            genderDialog.setRadioDefaultIndex(Integer.parseInt(session.profile.gender));
        }
        genderDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), MyProfileSubview::onCancelClicked);
        genderDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> {
            onGenderPicked(genderDialog, fItem, v);
        });
        genderDialog.show();
    }

    private static void onCancelClicked(android.view.View x) {
    }

    private void onGenderPicked(MessageDialog genderDialog, RequestBuilder fItem, android.view.View v) {
        // The selected radio index is sent as a string, "0" or "1", and onProfileUpdated converts
        // it to the matching label.
        updateProfile(UserService.eUpdateProfileKey.gender, "" + genderDialog.getRadioSelectedIndex(), fItem);
    }

    /**
     * Opens a date picker. Any text already stored sets its starting date, and a short stored
     * value is padded to a full date, so "yyyy-MM" becomes "yyyy-MM-01" before parsing. The chosen
     * date is formatted as yyyy-MM-dd and sent only when it differs from the stored birthday.
     */
    private void showBirthdayPicker(final RequestBuilder fItem) {
        birthdayText = session.profile.birthday;
        if (!TextUtils.isEmpty(birthdayText)) {
            String inputBirthDateStr;
            if (birthdayText.length() < 10) {
                inputBirthDateStr = birthdayText + "-01";
            } else {
                inputBirthDateStr = birthdayText;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parse(inputBirthDateStr));
            // Calendar.MONTH is zero-based, and it is passed to the picker as it is.
            DatePickerDialogs.showWithDate(getBaseActivity(), "", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePickerViews.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date, View v) {
                    String newBirthday = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");

                    // 只要数据有变化，就发送服务器，并同步到本地
                    if (session.profile.birthday == null || !session.profile.birthday.equals(newBirthday)) {
                        updateProfile(UserService.eUpdateProfileKey.birthday, newBirthday, fItem);
                    }
                }
            });
        } else {
            // With no stored birthday, the picker opens on its own default date and applies the
            // same change check.
            DatePickerDialogs.show(getBaseActivity(), "", new DatePickerViews.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date, View v) {
                    String newBirthday = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");

                    // 只要数据有变化，就发送服务器，并同步到本地
                    if (session.profile.birthday == null || !session.profile.birthday.equals(newBirthday)) {
                        updateProfile(UserService.eUpdateProfileKey.birthday, newBirthday, fItem);
                    }
                }
            });
        }
    }

    /**
     * Index 0 of the radio list turns no-disturb on and index 1 turns it off. The default
     * selection comes from kidsSetting.enableNoDusturb.
     */
    private void showNoDisturbDialog() {
        final MessageDialog genderDialog = new MessageDialog(getBaseActivity());
        genderDialog.setTitleText(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_s_zhi));
        genderDialog.setRadioItems(SkinUtils.getString(R.string.button_k_qi), SkinUtils.getString(R.string.button_g_bi));
        genderDialog.setRadioDescriptions(SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_on), SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_off));
        if (AppBootstrap.kidsSetting.enableNoDusturb) {
            genderDialog.setRadioDefaultIndex(0);
        } else {
            genderDialog.setRadioDefaultIndex(1);
        }

        genderDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), MyProfileSubview::onNoDisturbCancel);
        genderDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> {
            onNoDisturbConfirmed(genderDialog, v);
        });
        genderDialog.show();
    }

    private static void onNoDisturbCancel(View v) {

    }

    /**
     * Writes the choice to both profileManager and kidsSetting and saves, then reloads so the chat
     * row text, which is read from profileManager, shows the new state.
     */
    private void onNoDisturbConfirmed(MessageDialog genderDialog, android.view.View v) {
        if (genderDialog.getRadioSelectedIndex() == 0) {
            AppBootstrap.profileManager.setNoDisturb(true);
            AppBootstrap.kidsSetting.enableNoDusturb = true;
            AppBootstrap.kidsSetting.save();
            reload();
        } else {
            AppBootstrap.profileManager.setNoDisturb(false);
            AppBootstrap.kidsSetting.enableNoDusturb = false;
            AppBootstrap.kidsSetting.save();
            reload();
        }
    }

    private void openWebHelp() {
        String url = getUsingHelpUrl();
        WebNoTitleActivity.startWebPageDefault(getBaseActivity(), url);
    }

    /**
     * Checks member, then saler, then teacher, in that order. Any other user gets the management
     * help URL.
     */
    private String getUsingHelpUrl() {
        if (AppBootstrap.userSession.isMember()) {
            return AppGlobals.serviceUrls.StudentUsingHelpUrl;
        } else if (AppBootstrap.userSession.isSaler()) {
            return AppGlobals.serviceUrls.SalesUsingHelpUrl;
        } else if (AppBootstrap.userSession.isTeacher()) {
            return AppGlobals.serviceUrls.TeacherUsingHelpUrl;
        } else {
            return AppGlobals.serviceUrls.ManageUsingHelpUrl;
        }
    }

    private void checkMobileValid() {
        AppUtils.isValidPhoneNumber(AppBootstrap.userSession.profile.mobile);
    }

    private void openAppShare() {
        ShareUtils.shareInstitutionProfile(getBaseActivity());
    }

    /**
     * Reloads on return whatever the result code, so the point-read row picks up any mode change.
     */
    private void openReadPointSettings() {
        ReadPointModeSettingActivity.launch(getBaseActivity(), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                reload();
            }
        });
    }

    /**
     * Index 0 turns the click sound on and index 1 turns it off. The default selection comes from
     * kidsSetting.click_voice.
     */
    private void showSoundDialog() {
        final MessageDialog dialog = new MessageDialog(getBaseActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_operating_sound_settings));
        dialog.setRadioItems(SkinUtils.getString(R.string.button_k_qi), SkinUtils.getString(R.string.button_g_bi));
        if (AppBootstrap.kidsSetting.click_voice) {
            dialog.setRadioDefaultIndex(0);
        } else {
            dialog.setRadioDefaultIndex(1);
        }

        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), MyProfileSubview::onSoundCancel);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> {
            onSoundConfirmed(dialog, v);
        });
        dialog.show();
    }

    private static void onSoundCancel(View v) {

    }

    /**
     * Applies the setting to soundManager as 1 or 0 and to kidsSetting, then saves and reloads so
     * the sound row shows the new value.
     */
    private void onSoundConfirmed(MessageDialog dialog, View v) {
        if (dialog.getRadioSelectedIndex() == 0) {
            AppBootstrap.soundManager.setClickVoice(1);
            AppBootstrap.kidsSetting.click_voice = true;
            AppBootstrap.kidsSetting.save();
            reload();
        } else {
            AppBootstrap.soundManager.setClickVoice(0);
            AppBootstrap.kidsSetting.click_voice = false;
            AppBootstrap.kidsSetting.save();
            reload();
        }
    }

    /**
     * The experience still needed is endExp minus currentExp, both parsed from strings. For
     * example, 200 - 30 = 170. A non-numeric value makes Integer.valueOf throw.
     */
    private void showLevelTip() {

        UserLevel userLevel = AppBootstrap.userSession.profile.userAchievement.userLevel;
        int next = Integer.valueOf(userLevel.endExp) - Integer.valueOf(userLevel.currentExp);

        MessageDialog.showTitleDialog(getBaseActivity(), String.format(SkinUtils.getString(R.string.description_user_level_tip_enq_s), Integer.valueOf(AppBootstrap.userSession.profile.userAchievement.userLevel.currentExp), Integer.valueOf(next)), SkinUtils.getString(R.string.button_zdl), MyProfileSubview::onLevelTipConfirmed);
    }

    private static void onLevelTipConfirmed() {

    }

    public void updateLevelView(UserLevel level) {
        // Integer percent of the way to endExp, for example 30 * 100 / 200 = 15.
        int percent = level.progressPercent();
        // 进度较小时换用另一种进度条样式
        if (percent > 12) {
            header.levelProgress.setProgressDrawable(SkinUtils.getDrawable(VersionSwitch.pickResByVersion(R.drawable.student_level_processbar, R.drawable.student_level_processbar_port)));
        } else {
            header.levelProgress.setProgressDrawable(SkinUtils.getDrawable(VersionSwitch.pickResByVersion(R.drawable.student_level_progressbartwo, R.drawable.student_level_progressbartwo_port)));
        }
        // The bar is given the same integer percentage that chose its drawable.
        header.levelProgress.setProgress(percent);
        // Shows the progress as "current/end", for example "30/200", using the raw strings.
        header.empiricView.setText(String.format("%s/%s", level.currentExp, level.endExp));
        header.levelNumberView.setText(String.format("Lv%s", level.level));
        header.levelNameView.setText(level.levelName);
    }

    private MyProfileSubview parentSubview;

    public void setParentSubview(MyProfileSubview parentSubview) {
        this.parentSubview = parentSubview;
    }

    /**
     * Shows loading while the layout is inflated off the main thread. When inflation finishes, the
     * callback adds the view, binds the header and creates the list with this instance as loader
     * and renderer. It then loads the single page, which calls loadPage, and loads the achievement
     * counters when they apply.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        showLoading();
        new AsyncLayoutInflater(getBaseActivity()).inflate(R.layout.subview_user_info, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                hideLoading();
                getFrameContainer().addView(view);
                header = new UserInfoPanel();
                header.bindViews(MyProfileSubview.this);
                listView = new PagedListView<>(getBaseActivity(), MyProfileSubview.this, MyProfileSubview.this, header.baseInfoListView, -1);
                // Only the personal page shows the left panel and the avatar; the settings page
                // hides both.
                if (MyProfileSubview.this.infoType != eInfoType.person) {
                    header.leftLayout.setVisibility(View.GONE);
                    header.photoView.setVisibility(View.GONE);
                }

                // Pull-to-refresh and the list's own listeners are turned off; the list is
                // reloaded only through reload and resetAndLoad.
                listView.disablePullAndListeners();
                listView.loadNextPage();

                if (AppBootstrap.subjectModelConfig.isHasAchievement() && !AppBootstrap.userSession.isSaler()) {
                    header.cjLayout.setVisibility(View.VISIBLE);
                    // The counters show "0" until loadAchievementStats answers, and they keep "0"
                    // if that request fails.
                    header.flowerView.setText("0");
                    header.starView.setText("0");
                    header.medalView.setText("0");
                    loadAchievementStats();
                }
            }
        });
    }

    /**
     * Ignores start and count and always returns the whole rebuilt list in one call. The header is
     * refreshed first, so it matches the same session state.
     */
    @Override
    public void loadPage(int start, int count, final ListCallback<Section> calllback) {
        this.loadItems();
        this.refreshHeader();
        calllback.onDataLoaded(this.items, null);
    }

    /**
     * Gives each cell view a listener. Rows that carry a click callback run it, and every other
     * row goes through the title comparison in onItemClicked.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        View cellView = UserInfoGroupCell.inflateCell(getContext().getLayoutInflater(), parent);
        UserInfoGroupCell cell = (UserInfoGroupCell) cellView.getTag();
        cell.setItemClickListener(new UserInfoGroupCell.OnItemClickListener() {
            @Override
            public void onItemClick(RequestBuilder item) {
                if (item.clickCallback != null) {
                    item.clickCallback.onClick();
                } else {
                    onItemClicked(item);
                }
            }
        });
        return cellView;
    }

    /**
     * Binds only views whose tag is a UserInfoGroupCell and leaves any other view unchanged.
     */
    @Override
    public void bindCell(int position, View cellView, Section model) {
        if (cellView.getTag() instanceof UserInfoGroupCell) {
            UserInfoGroupCell cell = (UserInfoGroupCell) cellView.getTag();
            cell.bind(position, model, false);
        }
    }

    /**
     * Fills the header from the session profile: nickname, the info lists with a mobile-bind
     * handler, the avatar and its pendant, the avatar edit action and the level area.
     */
    private void refreshHeader() {
        this.profile = AppBootstrap.userSession.profile;
        boolean mIsMember = AppBootstrap.userSession.isMember();

        header.nicknameView.setText(profile.nickname);
        header.setupLists(getBaseActivity(), profile, new UserInfoPanel.OnMobileBindListener() {
            @Override
            public void onMobileBindClick() {
                BindMobileActivity.start(getBaseActivity(), profile.username, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent intent) {
                        // After returning from the binding screen, an invalid number makes the
                        // mobile row show the bind prompt. A valid number is copied into the local
                        // snapshot and shown.
                        if (!AppUtils.isValidPhoneNumber(AppBootstrap.userSession.profile.mobile)) {
                            header.updateMobile(SkinUtils.getString(R.string.button_to_bind_a_mobile_nummber));
                        } else {
                            profile.mobile = AppBootstrap.userSession.profile.mobile;
                            header.updateMobile(profile.mobile);
                        }
                    }
                });
            }
        });

        header.photoView.setSourceUrl(profile.photourl);
        header.photoView.setSourcePercentHeight(1f);
        header.photoView.setBackgroundPercentHeight(0f);
        // The head pendant is applied only for members with dress data.
        if (mIsMember && AppBootstrap.userSession.profile.dress != null) {
            header.photoView.setDisguise(profile.dress.headPendant);
        }
        header.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                Dialog dialog = new AvatarDialog(getBaseActivity());
                dialog.show();
                // The listener is attached after show, and reload runs when the avatar dialog is
                // dismissed, so a changed photo shows up in the header.
                dialog.setOnDismissListener(this::onDismissed);
            }

            private void onDismissed(DialogInterface dialogInterface) {
                reload();
            }
        });
        // The level area needs a non-sales user with achievement and level data, outside the
        // watermelon, attainment and isQiPei modes. When those pass but achievements are disabled,
        // the area is neither filled nor hidden. INVISIBLE keeps the space it takes up in the
        // layout.
        if (!isSalesUser() && AppBootstrap.userSession.profile.userAchievement != null &&
                AppBootstrap.userSession.profile.userAchievement.userLevel != null &&
                !isWatermelonStyle() && !isAttainmentStyle() && !AppBootstrap.isQiPei()) {
            if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                updateLevelView(AppBootstrap.userSession.profile.userAchievement.userLevel);
                header.levelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        showLevelTip();
                    }
                });
            }
        }
        else{
            header.levelLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The stored birthday as last read by showBirthdayPicker.
     */
    private String birthdayText;

    /**
     * Asks AppDataUtils for a location and shows the resulting city on the tapped row.
     */
    private void pickCity(RequestBuilder fItem) {
        AppDataUtils.updateLocation(getBaseActivity(), (isSuccess, location) -> onCityPicked(fItem, isSuccess, location));
    }

    /**
     * Updates the row and reloads only when the lookup succeeded and returned a non-null city. Any
     * other outcome leaves the row as it was.
     */
    private void onCityPicked(RequestBuilder fItem, Boolean isSuccess, SLocation location) {
        if (isSuccess && location != null) {
            String city = location.city;
            if (city != null) {
                fItem.setName(city);
                reload();
            }
        }
    }

    /**
     * Defaults to the personal page. Only the two-argument constructor can select the system
     * settings page.
     */
    private eInfoType infoType = eInfoType.person;//个人页面 / 系统设置页面

    public MyProfileSubview(BaseActivity mActivity) {
        super(mActivity);
    }

    public MyProfileSubview(BaseActivity mActivity, eInfoType infoType) {
        this(mActivity);
        this.infoType = infoType;
    }

    @Override
    public Class<?> getCellClass() {
        return UserInfoGroupCell.class;
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
    }


    /**
     * Logs the click, then finds the action by comparing the row title with each resolved resource
     * string in turn. The first match wins, so VERSION_ITEM is tested before newVersionTitle. A
     * title that matches nothing does nothing.
     */
    private void onItemClicked(RequestBuilder fItem) {
        CommonApp.instance.analytics.logClick(getBaseActivity(), fItem.title);

        if (fItem.title.equals(SkinUtils.getString(PASSWORD_ITEM))) {
            // Without a valid mobile number, the user changes the password directly. With one, the
            // user goes through SMS verification on that number.
            if (!AppUtils.isValidPhoneNumber(profile.mobile)) {
                UserChangePwdActivity.start(getBaseActivity(), this::onPasswordResult);
            } else {
                UserNoteVerificationActivity.start(getBaseActivity(), profile.mobile);
            }
        } else if (fItem.title.equals(SkinUtils.getString(NICKNAME_ITEM))) {
            showNicknameDialog(fItem);
        } else if (fItem.title.equals(SkinUtils.getString(PHONE_ITEM))) {
            checkMobileValid();
        } else if (fItem.title.equals(SkinUtils.getString(VALIDITY_ITEM))) {
            openPaymentPage();
        } else if (fItem.title.equals(SkinUtils.getString(GENDER_ITEM))) {
            showGenderDialog(fItem);
        } else if (fItem.title.equals(SkinUtils.getString(BIRTHDAY_ITEM))) {
            showBirthdayPicker(fItem);
        } else if (fItem.title.equals(SkinUtils.getString(CITY_ITEM))) {
            pickCity(fItem);
        } else if (fItem.title.equals(SkinUtils.getString(CLEAR_CACHE_ITEM))) {
            // The clear-cache row goes through requestPermission, which opens the clear-cache
            // dialog.
            requestPermission();
        } else if (fItem.title.equals(SkinUtils.getString(CHAT_NOTIFY_ITEM))) {
            showNoDisturbDialog();
        } else if (fItem.title.equals(SkinUtils.getString(VERSION_ITEM))) {
            uploadLogs();
        } else if (fItem.title.equals(newVersionTitle)) {
            // The new-version check is made again at tap time. If no newer version exists any
            // longer, the tap counts toward the log upload instead.
            if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
                showVersionUpdate();
            } else {
                uploadLogs();
            }
        } else if (fItem.title.equals(SkinUtils.getString(LANGUAGE_ITEM))) {
            switchLanguage();
        } else if (fItem.title.equals(SkinUtils.getString(EYE_CARE_ITEM))) {
            requestEyeCareMode();
        } else if (fItem.title.equals(SkinUtils.getString(SWITCH_ROLE_ITEM))) {
            // Opens role selection with the stored admin token and the current role.
            SelectRoleBySuperManagerActivity.launch(getBaseActivity(), null, AppBootstrap.kidsSetting.adminToken, AppBootstrap.userSession.profile.role, false, true);
        } else if (fItem.title.equals(SkinUtils.getString(SOUND_ITEM))) {
            showSoundDialog();
        } else if (fItem.title.equals(SkinUtils.getString(CLASS_ITEM))) {
            ClassCodeActivity.startClassCode(getBaseActivity());
        } else if (SkinUtils.getString(R.string.description_privacy_policy).equals(fItem.title)) {
            PrivacyActivity_V2.startPrivacyAgreement(getBaseActivity(),this.getBaseActivity().isLoadingAllowed());
        } else if (SkinUtils.getString(R.string.description_service_use_agreement).equals(fItem.title)) {
            PrivacyActivity_V2.startServicePolicy(getBaseActivity(),this.getBaseActivity().isLoadingAllowed());
        } else if (fItem.title.equals(SkinUtils.getString(CHANGE_ACCOUNT_ITEM))) {
            SelectAccountActivity.launch(getBaseActivity());
        } else if (fItem.title.equals(SkinUtils.getString(POINT_READ_ITEM))) {
            openReadPointSettings();
        } else if (fItem.title.equals(SkinUtils.getString(ANNUAL_REPORT_ITEM))) {
            // Clears the badge and launches the user page in the same way as openAchievementPage,
            // then reloads to drop the badge.
            AppBootstrap.appRuntime.trackerHelper.annualReport.clearBadge(AppBootstrap.userSession.profile.userId);
            HomePageActivity.launchUserPage(getBaseActivity(), AppBootstrap.userSession.classState.currentClassId, AppBootstrap.userSession.profile.userId);
            this.reload();
        }
        else if(fItem.title.equals(SkinUtils.getString(PARENT_CHAT_ITEM))){
            // Uses the same device test and QR request as openParentCommunication. On other
            // devices this branch opens the page with startSmallRoutineWithPage.
            if(ScreenUtils.isTelevision(getBaseActivity()) || DeviceInfo.isLargeScreen(getBaseActivity()) || AppBootstrap.isProduct17()) {
                gson_ParentQrCodeArgu.Data postData = new gson_ParentQrCodeArgu.Data();
                postData.token = AppGlobals.app.userConfig.token;
                String pageType = "index";
                showLoading();
                ServiceRegistry.userService.getParentQrCode(AppBootstrap.userSession.institution.code, AppGlobals.app.userConfig.serverIdUser, pageType, AppBootstrap.appSettings.userConfig.institutionCode, postData, new ResponseCallback<ParentQRCodelResponse>() {
                    @Override
                    public void onResult(ParentQRCodelResponse response, Exception ex) {
                        MyProfileSubview.this.hideLoading();
                        if (response == null || ex != null || response.data == null) {
                            return;
                        }
                        ParentQrCodeDialog dialog = new ParentQrCodeDialog(MyProfileSubview.this.getBaseActivity(), response.data.url);
                        dialog.show();
                    }
                });
                return;
            }
            String h5Url = MallActivity.buildH5Url("index");
            String title = SkinUtils.getString(PARENT_CHAT_ITEM);
            MallActivity.startSmallRoutineWithPage(getBaseActivity(), title, h5Url, "index", new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent intent) {

                }
            });
        }
        else if(fItem.title.equals(SkinUtils.getString(LOGOFF_ITEM))){
            // Shows the log-off description with a single button whose handler does nothing.
            MessageDialog.showSimple(getBaseActivity(), SkinUtils.getString(LOGOFF_ITEM), SkinUtils.getString(R.string.message_zxzh_des), SkinUtils.getString(R.string.button_wzdl_le), MyProfileSubview::onLogoffClicked);
        }
        else if(fItem.title.equals(SkinUtils.getString(MINORS_REPORT_ITEM))){
            MinorsReportActivity.launch(getBaseActivity());
        }


    }

    private static void onLogoffClicked(View x) {

    }

    /**
     * Records the key and value before sending, because the response handler has only these fields
     * to know what to apply. The loading indicator shown here is hidden in onProfileUpdated.
     */
    private void updateProfile(UserService.eUpdateProfileKey key, String pendingValue, RequestBuilder fItem) {
        this.pendingKey = key;
        this.pendingValue = pendingValue;
        showLoading();
        ServiceRegistry.userService.updateProfile(key, pendingValue, (response, ex) -> onProfileUpdated(fItem, response, ex));
    }

    /**
     * Opens a screen through appHelper.logger with the given title. The eye-care mode dialog is
     * shown only when that screen returns RESULT_OK.
     */
    private void requestEyeCareMode() {
        AppBootstrap.appHelper.logger.open(getBaseActivity(), SkinUtils.getString(R.string.title_wqbnsjzqxh), true, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                if (resultCode == Activity.RESULT_OK) {
                    EyeCareModeDialog dialog = new EyeCareModeDialog(getBaseActivity());
                    dialog.setListener(mode -> onEyeCareModeChanged(mode));
                    dialog.show();
                }
            }

            // Rebuilds the rows and resets the list so the eye-care row shows the new mode. A mode
            // of -1 skips the success toast.
            private void onEyeCareModeChanged(int mode) {
                loadItems();
                if (listView != null) {
                    listView.resetAndLoad();
                    if (mode != -1) {
                        showToast(String.format(SkinUtils.getString(R.string.message_tst_set_eye_care_mode_enq_s), SkinUtils.getString(R.string.message_tst_success)));
                    }
                }
            }
        });
    }

    /**
     * Opens the clear-cache dialog; its completion callback reloads the list.
     */
    public void requestPermission() {
        AppDataUtils.showClearCacheDialog(getBaseActivity(), MyProfileSubview.this::onUploadFinished);
    }

    /**
     * Reloads whatever the result, so the cache-size text is recalculated.
     */
    private void onUploadFinished(boolean isSuccess) {
        reload();
    }


    /**
     * Scratch value used only inside formatCount.
     */
    private int thousandCount;

    /**
     * Counts above 99999 are shown as whole thousands with a K suffix, so 123456 becomes "123K".
     * Counts up to 99999, such as 99999, are shown as they are.
     */
    private String formatCount(int cnt) {
        if (cnt > 99999) {
            thousandCount = cnt / 1000;
        }
        return String.valueOf(cnt > 99999 ? thousandCount + "K" : cnt);
    }

    /**
     * Requests the flower, star and thumb totals for the current user and writes them to the
     * header counters. If the response is missing or an exception occurs, the counters keep "0".
     */
    private void loadAchievementStats() {
        ServiceRegistry.albumService.getAchievement(AppBootstrap.userSession.profile.userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onResult(GetAchievementResponse response, Exception ex) {
                if (response != null && ex == null) {
                    header.flowerView.setText(TextUtils.isEmpty(String.valueOf(response.flower)) ? "0" : formatCount(response.flower));
                    header.starView.setText(TextUtils.isEmpty(String.valueOf(response.star)) ? "0" : formatCount(response.star));
                    header.medalView.setText(TextUtils.isEmpty(String.valueOf(response.thumb)) ? "0" : formatCount(response.thumb));
                }
            }
        });
    }

    /**
     * Shows the language dialog and handles its result on the main handler. On success it saves
     * languageModified, posts event 39, shows a success toast and finishes the activity. On
     * failure it only shows the failure toast.
     */
    private void switchLanguage() {
        ThemeManager.showLanguageDialog(getBaseActivity(), new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean isSuccess) {
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            AppBootstrap.kidsSetting.languageModified = true;
                            AppBootstrap.kidsSetting.save();
                            AppBootstrap.appRuntime.playerConfig.postEvent(39, null);
                        }

                        showToast(String.format(SkinUtils.getString(R.string.message_tst_change_language_enq_s), SkinUtils.getString(isSuccess ? R.string.message_tst_success : R.string.message_tst_fail)));
                        if (isSuccess) {
                            getBaseActivity().finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reloads whatever the result, so the password row's badge and the other rows are rebuilt.
     */
    private void onPasswordResult(int requestCode, Intent intent) {
        this.reload();
    }

    /**
     * Rebuilds the rows, then resets the list, which calls loadPage and so runs loadItems again
     * and refreshes the header. listView must already be set, so this works only after inflation
     * has finished.
     */
    private void reload() {
        this.loadItems();
        this.listView.resetAndLoad();
    }

    /**
     * person selects the profile rows and header panels. system selects the three grouped settings
     * sections and hides the left layout and the avatar.
     */
    public enum eInfoType {
        person,
        system
    }
}

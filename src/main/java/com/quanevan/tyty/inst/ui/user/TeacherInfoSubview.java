/*
 * Shows a user's profile and settings as a list of rows and carries out each row's action.
 * buildItems fills the shared sections list from the session, institution and app flags. A
 * PagedListView pulls that list through loadPage and draws each row through createCellView and
 * bindCell. A tapped row's key picks a branch in onItemClicked, which opens an activity or dialog
 * or calls a service. The result is written back into the session profile or institution config,
 * and then either the list is rebuilt or the adapter is told that the data changed. WeChat and QQ
 * binding goes through ShareSDK callbacks, and toasts are sent to handleMessage through UIHandler.
 */
package com.quanevan.tyty.inst.ui.user;

import com.quanevan.service.common.global.AppGlobals;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import app.dialog.LeaveMinTimeDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.CommonApp;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.EnableLeaveAuditConfigInfo;
import com.quanevan.service.social.model.EnableRegistrationReviewConfigInfo;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.Gson_ExtendInstConfigInfo;
import com.quanevan.service.social.model.ParentQRCodelResponse;
import com.quanevan.service.social.model.SetLeaveMinMinutesConfigInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.gson_ParentQrCodeArgu;
import com.quanevan.service.social.model.hasOpenRegistrationConfigInfo;
import com.quanevan.service.social.model.iConfigInfo;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.InstitutionResponse;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.PrivacyActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.ZipUtil;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.SchoolUtils;
import com.quanevan.tyty.inst.activity.BindMobileActivity;
import com.quanevan.tyty.inst.activity.ChangeCoverActivity;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity_V;
import com.quanevan.tyty.inst.activity.MinorsReportActivity;
import com.quanevan.tyty.inst.activity.SelectAccountActivity;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;
import com.quanevan.tyty.inst.activity.UserBandAccountActivity;
import com.quanevan.tyty.inst.activity.UserChangePwdActivity;
import com.quanevan.tyty.inst.activity.UserNoteVerificationActivity;
import com.quanevan.tyty.inst.activity.main.ReadPointModeSettingActivity;
import com.quanevan.tyty.inst.customView.AvatarDialog;
import com.quanevan.tyty.inst.ui.user.mine.WebNoTitleActivity;
import com.quanevan.tyty.qpinst.activity.ProductServicesActivity_H;
import com.mob.tools.utils.UIHandler;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.userinfo.UserInfoDialog;

import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import ui.userinfo.adapter.UserInfoGroupHolder;

import ui.qrdialog.ParentQrCodeDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tracking.ClickTracker;

import app.share.ShareUtils;

import app.helper.ThemeManager;
import app.helper.TimeUtils;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.util.TaskWaiter;
import app.util.ToastUtils;

import app.upload.OssUploader;

import app.session.UserSession;
import app.session.PagedLoader;
import app.session.ListCallback;

import pickerdialog.DatePickerDialogs;

import app.version.VersionSwitch;

import app.torlelix.DeviceInfo;

import resource.SkinUtils;

import review.EventCodes;

import payment.PaymentConfig;

import app.profile.AppDataUtils;

/**
 * A fragment that plays four roles. It is the adapter's page loader (loadPage) and its cell
 * renderer (createCellView, bindCell, getCellClass). It also receives ShareSDK platform callbacks
 * and handles the UIHandler messages those callbacks post.
 */
public class TeacherInfoSubview extends RightBaseFragment2
        implements PagedLoader<TeacherInfoSubview.Section>, CellRenderer<TeacherInfoSubview.Section>, PlatformActionListener, Handler.Callback {
    /**
     * Message codes sent through UIHandler to handleMessage. Only AUTH_COMPLETE, ERROR_NOTIFY and
     * CANCEL_NOTIFY have a case there, and each of them shows a toast. ACTION_CALLBACK and
     * AUTH_INFO reach the switch but match no case.
     */
    private static final int MSG_ACTION_CALLBACK = 1;
    private static final int MSG_AUTH_INFO = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    private static final int MSG_ERROR_NOTIFY = 4;
    private static final int MSG_AUTH_COMPLETE = 5;// 授权成功

    /**
     * Resource id used as the title of the voice_switch row built in buildItems.
     */
    public static final int voiceSwitchTitle = R.string.title_operating_sound;

    /**
     * The session is read when the fragment is constructed. buildItems and a successful
     * bindThirdParty assign it again, so after those calls it matches whatever
     * AppBootstrap.userSession holds.
     */
    UserSession session = AppBootstrap.userSession;
    /**
     * The same list instance is cleared and refilled by buildItems and handed whole to the adapter
     * on every loadPage.
     */
    ArrayList<Section> sections = new ArrayList<>();
    private TeacherInfoSubview outerSubview;
    /**
     * Picks which rows buildItems produces and whether the header's left layout and photo are
     * shown. Defaults to person when the one-argument constructor is used.
     */
    private eTeacherInfoType infoType = eTeacherInfoType.person;
    /**
     * Null until the inflation callback in onRootViewReady creates it. reload checks for that
     * state before refreshing.
     */
    private PagedListView<Section, ListView> cellAdapter;
    /**
     * Assigned in refreshProfile from the current session. The password row and bindMobile read
     * the mobile and username from it.
     */
    private MyProfile profile;
    /**
     * View holder for the inflated subview_user_info layout, bound in the inflation callback
     * before the adapter is created.
     */
    private UserInfoPanel layout;
    /**
     * Holds the profile birthday read by the most recent pickBirthday call.
     */
    private String birthday;

    /**
     * person lists account and profile rows under the header. system lists grouped app-setting
     * rows and hides the header's left layout and photo.
     */
    public enum eTeacherInfoType {
        person,
        system
    }

    /**
     * One settings row. The key selects the branch in onItemClicked. The title, value, highlight,
     * remind type and badge are exposed for drawing the row.
     */
    public static class SettingItem {
        /**
         * buildItems sets this from the tracker's setting remind type for some rows. It uses 1 on
         * the payment row when expiry should be reminded, and 1 on update rows.
         */
        int remindType = 0;
        String title = "";
        String value = "";
        boolean visible;
        boolean selected = false;
        String key = "";
        boolean highlight = false;
        public boolean showBadge = false;

        /**
         * A null argument leaves the field at its empty-string default, so these getters never
         * return null for rows built this way.
         */
        public SettingItem(String key, String title, String value, boolean visible) {

            if (key != null) this.key = key;
            if (title != null) this.title = title;
            if (value != null) this.value = value;
            this.visible = visible;
        }

        public SettingItem(String key, String title, String value, boolean visible, boolean highlight) {
            this(key, title, value, visible);
            this.highlight = highlight;
        }

        /**
         * Unlike the four-argument form, this assigns the arguments as given, so a null key, title
         * or value is stored as null rather than as the empty default.
         */
        public SettingItem(String key, String title, String value, boolean visible, int remindType) {
            this.key = key;
            this.title = title;
            this.value = value;
            this.visible = visible;
            this.remindType = remindType;

        }

        /**
         * Chains to the remind-type constructor, so null arguments are stored as given, then sets
         * the highlight flag.
         */
        public SettingItem(String key, String title, String value, boolean visible, boolean highlight, int remindType) {
            this(key, title, value, visible, remindType);
            this.highlight = highlight;
        }

        public String getTitle() {
            return title;
        }

        public int getRemindType() {
            return remindType;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public void setRemindType(int remindType) {
            this.remindType = remindType;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * A list entry that is either a single wrapped row or a group. A wrapped row has item set and
     * children null. A group, made by empty(), has item null and an empty children list that
     * buildItems fills. hasItem tells the two shapes apart.
     */
    public static class Section {

        public SettingItem item;
        public List<SettingItem> children;

        /**
         * Wrapping form: children stays null, so only item is meaningful.
         */
        public Section(SettingItem item) {
            this.item = item;
        }

        /**
         * Group form: item stays null and children starts empty.
         */
        public Section() {
            children = new ArrayList<>();
        }

        public static Section empty() {
            return new Section();
        }

        public static Section wrap(SettingItem item) {
            return new Section(item);
        }

        public boolean hasItem() {
            return item != null;
        }
    }

    public TeacherInfoSubview(BaseActivity context) {
        super(context);
    }

    /**
     * Chains to the base constructor, then records which set of rows this instance builds.
     */
    public TeacherInfoSubview(BaseActivity context, eTeacherInfoType type) {
        this(context);
        this.infoType = type;
    }

    /**
     * Shows the loading state while subview_user_info is inflated off the main thread.
     * AsyncLayoutInflater delivers the finished view back on the UI thread, where the callback
     * hides the loading state and sets up the rest.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        showLoading();
        // 异步填充布局
        new AsyncLayoutInflater(getContext2()).inflate(R.layout.subview_user_info, null, (view, resid, parent) -> {
            hideLoading();
            // 填充布局到 getFrameContainer
            getFrameContainer().addView(view);

            // The panel must be bound before the adapter is created, because the adapter is given
            // layout.baseInfoListView and loadPage writes into the panel's header views.
            layout = new UserInfoPanel();
            layout.bindViews(TeacherInfoSubview.this);
            // This fragment is both the loader and the renderer, and -1 is passed as the last
            // argument.
            cellAdapter = new PagedListView<Section, ListView>(getContext2(), TeacherInfoSubview.this, TeacherInfoSubview.this, layout.baseInfoListView, -1);
            // Only the person screen shows the avatar and the header's left block.
            if (infoType != eTeacherInfoType.person) {
                layout.leftLayout.setVisibility(View.GONE);
                layout.photoView.setVisibility(View.GONE);
            }

            // All rows arrive in one page, so pull gestures and paging listeners are turned off
            // before the first page is requested. The first page is obtained through loadPage.
            cellAdapter.disablePullAndListeners();
            cellAdapter.loadNextPage();

            // The achievements strip is shown only when the subject config has achievements and
            // the user is not a saler. Zeros are displayed until loadAchievements' response
            // replaces them.
            if (AppBootstrap.subjectModelConfig.isHasAchievement() && !AppBootstrap.userSession.isSaler()) {
                layout.cjLayout.setVisibility(View.VISIBLE);
                layout.flowerView.setText(0 + "");
                layout.starView.setText(0 + "");
                layout.medalView.setText(0 + "");
                loadAchievements();
            }
        });

    }

    /**
     * Scratch value used by formatCount. It is only assigned when the count is above 99999, and is
     * read only in that same case.
     */
    private int thousands;

    /**
     * Counts up to 99999 are printed as-is. Larger counts are divided by 1000 with integer
     * truncation and suffixed with K. For example, 99999 gives "99999", 123456 gives "123K", and
     * 100999 gives "100K".
     */
    private String formatCount(int count) {
        if (count > 99999 ) {
            thousands = count / 1000;
        }
        return String.valueOf(count > 99999 ? thousands + "K" : count  + "");
    }

    /**
     * Requests the achievement totals for the logged-in user, and onAchievementLoaded receives the
     * response.
     */
    private void loadAchievements() {
        ServiceRegistry.albumService.getAchievement(AppBootstrap.userSession.profile.userId, (response, ex) -> onAchievementLoaded(response, ex));
    }

    /**
     * A null response or any exception leaves the zeros set in onRootViewReady. On success each
     * isEmpty check tests a string from String.valueOf, which is never empty, so every count goes
     * through formatCount.
     */
    private void onAchievementLoaded(GetAchievementResponse response, Exception ex) {
        if (response == null || ex != null) {
            return;
        }
        layout.flowerView.setText(TextUtils.isEmpty(String.valueOf(response.flower)) ? "0" :  formatCount(response.flower));
        layout.starView.setText(TextUtils.isEmpty(String.valueOf(response.star)) ? "0" : formatCount(response.star));
        layout.medalView.setText(TextUtils.isEmpty(String.valueOf(response.thumb)) ? "0" : formatCount(response.thumb));
    }

    /**
     * Runs when the avatar dialog from showAvatarMenu closes, so any change made there is redrawn
     * without losing the scroll position.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        reload();
    }

    /**
     * The result code is not checked. The rows are always rebuilt, so the readpoint_mode value
     * picks up the current isNewReadPoint setting.
     */
    private void onReadPointResult(int resultCode, Intent data) {
        rebuildAndReload();
    }

    /**
     * Sections are rebuilt before the refresh so the adapter redraws from the new row set. It
     * keeps the current scroll position.
     */
    private void rebuildAndReload() {
        buildItems();
        cellAdapter.refreshKeepPosition();
    }

    /**
     * Safe to call before inflation finishes. While the adapter is still null, nothing happens.
     */
    public void reload() {
        if (cellAdapter != null) {
            cellAdapter.refreshKeepPosition();
        }
    }

    public void setOuterSubview(TeacherInfoSubview subview) {
        outerSubview = subview;
    }

    /**
     * Picks the help page by role, checking in order member, saler and teacher. Any other role
     * gets the management help URL.
     */
    private String usingHelpUrl() {
        return AppBootstrap.userSession.isMember() ? AppGlobals.serviceUrls.StudentUsingHelpUrl
                : AppBootstrap.userSession.isSaler() ? AppGlobals.serviceUrls.SalesUsingHelpUrl
                : AppBootstrap.userSession.isTeacher() ? AppGlobals.serviceUrls.TeacherUsingHelpUrl
                : AppGlobals.serviceUrls.ManageUsingHelpUrl;
    }

    /**
     * -1 means an upload has started, and further taps are ignored until onLogUploadResult sets it
     * back to 0. Values 0 to 5 count quick taps.
     */
    private int clickCount = 0;//连点击次数
    /**
     * Time of the previous tap on the current_version row, used for the 500 ms window.
     */
    private long lastClickTime;

    // 快速连续点击当前版本后打包并上传日志
    private void uploadDebugLogs(){
        if(clickCount == -1) return;
        if (clickCount == 5) {
            // Set to -1 before any work so that taps during the upload return at once.
            clickCount = -1;
            ToastUtils.showLongToast(getContext2(),"开始上传");
            // Each upload takes a wait handle on this waiter. The finish callback set at the end
            // of this block receives the outcome as a boolean.
            TaskWaiter waiter = new TaskWaiter("uploadLog");
            OssUploader uploader = new OssUploader();
            // Directory of third-party IM logs under the app root. It is zipped and uploaded only
            // if it exists.
            String imPath = AppBootstrap.appRuntime.rootDir + "thirdparty" + File.separator + "tim";
            ZipUtil zip = new ZipUtil();
            // Name of the archive for the live logs, stamped with the current time. It is computed
            // here on the calling thread and captured by the pool task.
            String logZip = AppBootstrap.appRuntime.rootDir + "live_" + TimeUtils.formatNowCompact() + ".zip";
            if (new File(imPath).exists()){
                // A handle taken here keeps the waiter open until the pool thread has registered its upload.
                waiter.executeHeld(AppBootstrap.appRuntime.threadPool, "imQueued", ()->{
                    // Each run writes its own time-stamped archive. It is deleted in the upload
                    // callback, whatever the upload's result.
                    String imlog = AppBootstrap.appRuntime.rootDir + "im_" + TimeUtils.formatNowCompact() + ".zip";
                    try {
                        zip.compressPath(imPath,imlog);
                        // The handle is taken only after compression succeeds. If compressPath
                        // throws, the exception is printed and this task registers no handle.
                        BooleanFinishListener d_ = waiter.newWaitHandle("im");
                        uploader.uploadAndroidFile("log", imlog, ( isSuccess, dir)->{
                            ValidationUtils.deletePath(imlog);
                            d_.onFinish(isSuccess);
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            }
            // getExternalFilesDir returns null when external storage is unavailable; the live log is
            // then skipped.
            File externalFilesDir = getContext2().getExternalFilesDir(null);
            // The live log folder sits at log/liteav under the app's external files directory.
            String liteavPath = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath()+ File.separator + "log"+File.separator + "liteav";
            if (liteavPath != null && new File(liteavPath).exists()){
                waiter.executeHeld(AppBootstrap.appRuntime.threadPool, "liveQueued", ()->{
                    try {
                        zip.compressPath(liteavPath,logZip);
                        // Same pattern as the IM task: compress, then register a handle, then
                        // upload. The completion callback reports the result and then deletes the
                        // archive.
                        BooleanFinishListener d_ = waiter.newWaitHandle("live");
                        uploader.uploadAndroidFile("log", logZip, ( isSuccess, dir)->{
                            d_.onFinish(isSuccess);
                            ValidationUtils.deletePath(logZip);
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            }
            // The logger directory is handed to AppDataUtils together with a handle taken here on
            // the calling thread. A third archive name is used for it.
            String loggerPath = AppBootstrap.appRuntime.loggerDir;
            if (new File(loggerPath).exists()) {
                BooleanFinishListener d_ = waiter.newWaitHandle("uploadLog");
                String loggerZip = AppBootstrap.appRuntime.rootDir + "logger_" + TimeUtils.formatNowCompact() + ".zip";
                AppDataUtils.uploadLogFile(uploader, zip, loggerPath,loggerZip,d_);
            }
            // The finish callback is attached after all three branches have queued or registered
            // their work.
            waiter.setFinishCallback(this::onLogUploadResult);
        } else {
            // Taps further apart than 500 ms restart the count at 0 rather than at 1.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                clickCount ++;
            } else {
                clickCount = 0;
            }
            lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * A toast appears only when the result is true. The count goes back to 0 either way, which
     * ends the -1 lock so the tap gesture works again.
     */
    private void onLogUploadResult(boolean result) {
        if (result){
            ToastUtils.showLongToast(getContext2(),"上传成功");
        }
        clickCount = 0;
    }

    /**
     * Sends the entered organization code to the server. The loading state stays up until
     * onInstitutionLoaded hides it.
     */
    private void updateInstitution(String orgCode, SettingItem item){
        showLoading();
        ServiceRegistry.liveService.updateInstitution(orgCode, (response,ex)->{
            onInstitutionLoaded(item, response, ex);
        });
    }

    /**
     * On a successful response the row shows the institution title, or a fallback resource string
     * when the response carries no institution, and the session profile takes the new institution.
     * Any other outcome only hides the loading state.
     */
    private void onInstitutionLoaded(SettingItem item, InstitutionResponse response, Exception ex) {
        hideLoading();
        if (response != null && response.isSucess()){
            SInstitution institution = response.institution ;
            item.setValue(institution == null ? SkinUtils.getString(R.string.description_lsdjsz) : institution.title );
            cellAdapter.notifyDataChanged();
            AppBootstrap.userSession.profile.institution = response.institution ;
        }
    }

    /**
     * The success flag is not read. The row changes only when a location with a non-null city
     * comes back, and the adapter is then notified without rebuilding the rows.
     */
    private void applyCity(SettingItem item, Boolean success, SLocation loc) {
        // update cell ui
        if (loc != null && loc.city != null) {
            item.setValue(loc.city);
            cellAdapter.notifyDataChanged();
        }
    }

    /**
     * Surrounding whitespace is trimmed before comparing. A name equal to the stored nickname
     * after trimming sends no request.
     */
    private void updateNickname(SettingItem item, String text) {
        String newValue = text.trim();
        if (!session.profile.nickname.equals(newValue)) {
            saveProfileField(UserService.eUpdateProfileKey.nickname, newValue, item);
        }
    }

    /**
     * Every tap is reported to the event tracker with the row key before the switch runs. A key
     * that matches no case does nothing beyond that report.
     */
    private void onItemClicked(SettingItem item) {
        CommonApp.instance.eventTracker.trackTextClick(getContext2(), item.getKey());
        switch (item.getKey()) {
            // An account that is already bound to WeChat ignores the tap. Otherwise binding goes
            // through bindPlatform.
            case "wechat":
                if (session.profile.hasWeixin) {
                    return;
                }
                Platform platWechat = new Wechat();
                bindPlatform(platWechat);
                break;

            // An account that is already bound to QQ ignores the tap. Otherwise it authorizes
            // through QZone.
            case "qq":
                if (session.profile.hasQQ) {
                    return;
                }
                authorizeQZone();
                break;

            // Asks AppUtils to check against the app runtime's maximum version and show the update
            // prompt. The result callback is empty.
            case "update":

                AppUtils.checkAndShowUpdate(activity,false, AppBootstrap.appRuntime.getMaxVersion(),
                    AppBootstrap.appRuntime.deviceToken,AppBootstrap.appRuntime.sdkToken, (result) -> {
                });
                break;

            case "helpcenter":
                WebNoTitleActivity.startWebPageDefault(getContext2(), usingHelpUrl());
                break;

            // Without a valid phone number, the user goes to UserChangePwdActivity, and the rows
            // are rebuilt when it returns. With one, UserNoteVerificationActivity is started with
            // that number.
            case "password":
                if (!AppUtils.isValidPhoneNumber(profile.mobile)){
                    UserChangePwdActivity.start(getContext2(), (resultCode, data) -> onPasswordChanged(resultCode, data));
                }else {
                    UserNoteVerificationActivity.start(getContext2(),profile.mobile);
                }

                break;

            case "voice_switch":
                showVoiceSwitchDialog();
                break;

            case "privacy":
                PrivacyActivity_V2.startPrivacyAgreement(getContext2(), getContext2().isLoadingAllowed());
                break;

            case "Product_Service":
                ProductServicesActivity_H.start(getContext2());
                break;

            case "user_agreement":
                PrivacyActivity_V2.startServicePolicy(getContext2(), getContext2().isLoadingAllowed());
                break;

            // 点读模式
            case "readpoint_mode": {
                // Rows are rebuilt when the settings activity returns, whatever its result.
                ReadPointModeSettingActivity.launch(getContext2(), (resultCode, data) -> onReadPointResult(resultCode, data));

                break;
            }

            case "institutionSetting":
                InstitutionSettingActivity.launch(getContext2());
                break;

            case "setcover": {
                ChangeCoverActivity.startChangeCover(getContext2());
                break;
            }

            case "Minors_report":
                MinorsReportActivity.launch(getContext2());
                break;

            case "switchAccount":
                SelectAccountActivity.launch(getContext2());
                break;

            case "current_version":
                uploadDebugLogs();
                break;

            case "superRole":
                // Opens role selection with the stored admin token and the user's current role.
                SelectRoleBySuperManagerActivity.launch(getContext2(), null, AppBootstrap.kidsSetting.adminToken, AppBootstrap.userSession.profile.role, false, true);
                break;

            // The entered text is passed untouched to updateInstitution as the organization code.
            case "organization":
                new InputDialog(getContext2(), SkinUtils.getString(R.string.title_t_shi), "", SkinUtils.getString(R.string.description_qsrjgdm),
                        enteredText -> onOrganizationEntered(item, enteredText)).show();
                break;

            case "birthday": {
                pickBirthday(item);
                break;
            }

            // Radio index 0 and 1 map to the two gender labels. A stored gender of "0" preselects
            // index 0, any other non-empty value preselects index 1, and an empty value leaves the
            // dialog's default. Confirming saves the selected index as a string. onProfileSaved
            // turns "1" into the second label and any other value into the first.
            case "gender": {
                MessageDialog dialog = new MessageDialog(getContext2());
                dialog.setTitleText(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_s_zhi));
                dialog.setRadioItems(SkinUtils.getString(R.string.button_nan), SkinUtils.getString(R.string.button_nv));
                String gender = session.profile.gender;
                if (!TextUtils.isEmpty(gender)) {
                    dialog.setRadioDefaultIndex("0".equals(gender) ? 0 : 1);
                }

                dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), TeacherInfoSubview::onGenderCancel);
                dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), btn -> {
                    int id = dialog.getRadioSelectedIndex();
                    saveProfileField(UserService.eUpdateProfileKey.gender, "" + id, item);
                });
                dialog.show();
                break;
            }

            // clearCache shows a confirmation dialog, and the rows are rebuilt after it completes.
            case "cache":
                clearCache();
                break;

            // Shows the language picker. onLanguageChanged handles the outcome on the main thread.
            case "skin": {
                ThemeManager.showLanguageDialog(getContext2(), this::onLanguageChanged);
                break;
            }

            // Starts the account-binding screen, and onAccountBound rebuilds the rows only on
            // RESULT_OK.
            case "account":
                startActivityForResult(new Intent(getContext2(), UserBandAccountActivity.class), (resultCode,data)->onAccountBound(resultCode,data));
                break;
            case "nb":
                // Opens the home page of the logged-in user within the current class.
                HomePageActivity.launchUserPage(getContext2(), AppBootstrap.userSession.classState.classId, AppBootstrap.userSession.profile.userId);
                break;
            case "city":
                pickCity(item);
                break;

            case "class":
                ClassCodeActivity.startClassCode(getContext2());
                break;

            // Leaves without acting when the host activity is gone, because exitSchool needs a
            // live context.
            case "exitSchool": {
                BaseActivity context = getContext2();
                if (context == null) return;
                SchoolUtils.exitSchool(context, SkinUtils.getString(R.string.message_tst_exit_school), null);
                break;
            }
            // Prefilled with the current row value. Input longer than 50 characters triggers the
            // length error text.
            case "nickname": {
                new InputDialog(getContext2(), SkinUtils.getString(R.string.title_t_shi), item.getValue(), SkinUtils.getString(R.string.description_set_nickname_num_limit), enteredText -> updateNickname(item, enteredText))
                        .setMaxLength(50)
                        .setLengthError(SkinUtils.getString(R.string.description_ncgcqkzzzy))
                        .show();
                break;
            }

            // The preselected option comes from kidsSetting.enableNoDusturb, while the row text in
            // buildItems reads profileManager.isNoDisturbMode. onNoDisturbConfirmed writes both,
            // which keeps them in step.
            case "chat": {
                MessageDialog dialog = new MessageDialog(getContext2());
                dialog.setTitleText(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_s_zhi));
                dialog.setRadioItems(SkinUtils.getString(R.string.button_k_qi), SkinUtils.getString(R.string.button_g_bi));
                dialog.setRadioDescriptions(SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_on),
                        SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_off));
                if (AppBootstrap.kidsSetting.enableNoDusturb) {
                    dialog.setRadioDefaultIndex(0);
                } else {
                    dialog.setRadioDefaultIndex(1);
                }
                dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), TeacherInfoSubview::onChatCancel);
                dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), btn -> onNoDisturbConfirmed(dialog, btn));
                dialog.show();
                break;
            }

            // A confirmation dialog. Its confirm button calls applyLanguageSwitch, which ends the
            // session after saving the orientation settings.
            case "orientation": {
                MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.title_t_shi),
                        SkinUtils.getString(R.string.description_app_switch_message),
                        SkinUtils.getString(R.string.button_q_xiao),
                        SkinUtils.getString(R.string.button_q_ding),
                        TeacherInfoSubview.this::applyLanguageSwitch);
                break;
            }

            // There are three routes. A television, a large screen or product 17 fetches a parent
            // QR code and shows it in a dialog. An institution with isQualityAdvanced opens the
            // small-routine page. All others open the mall H5 page built from the same "index"
            // entrance.
            case "miniprogram": {
                String entrance = "index";
                String url = MallActivity.buildH5Url(entrance);
                if (ScreenUtils.isTelevision(getContext2()) || DeviceInfo.isLargeScreen(getContext2()) || AppBootstrap.isProduct17()) {
                    gson_ParentQrCodeArgu.Data data = new gson_ParentQrCodeArgu.Data();
                    data.token = AppGlobals.app.userConfig.token;
                    showLoading();
                    ServiceRegistry.userService.getParentQrCode(AppBootstrap.userSession.institution.code, AppGlobals.app.userConfig.serverIdUser, entrance, AppBootstrap.appSettings.userConfig.institutionCode, data, new ResponseCallback<ParentQRCodelResponse>() {
                        @Override
                        public void onResult(ParentQRCodelResponse response, Exception ex) {
                            hideLoading();
                            // A null response, an exception or missing data only hides the loading
                            // state, and no dialog is shown.
                            if (response == null || ex != null || response.data == null) {
                                return;
                            }
                            new ParentQrCodeDialog(getContext2(), response.data.url).show();
                        }
                    });
                } else if (AppBootstrap.userSession.institution.isQualityAdvanced()){
                    MallActivity.startSmallRoutineWithPage(getContext2(), SkinUtils.getString(R.string.button_parent_communication_small_routine),url,"marketHome",new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                        }
                    });
                } else {
                    MallActivity.startMallH(getContext2(), SkinUtils.getString(R.string.button_parent_communication_small_routine), url, entrance, (resultCode, data) -> onMiniProgramResult(resultCode, data));
                }

                break;
            }

            // Does nothing unless the institution has a payment URL. The URL goes to the home-page
            // activity chosen by VersionSwitch as the "url" extra.
            case "payment": {
                if (AppBootstrap.userSession.institution.hasPaymentUrl()) {
                    Intent intent = new Intent(getContext2(), VersionSwitch.pickClassByVersion(HomePageActivity.class,HomePageActivity_V.class));
                    intent.putExtra("url", AppBootstrap.userSession.institution.tytyPaymentAdUrl);
                    startActivity2(intent);
                }
                break;
            }

            case "tyty_mall": {
                MallActivity.startFromIntent(getContext2(), SkinUtils.getString(R.string.button_tyty_mall), "marketHome");
                break;
            }

            case "bill": {
                ShowBillActivity.launchFromBase(getContext2());
                break;
            }

            case "shareapp": {
                ShareUtils.shareInstitutionProfile(getContext2());
                break;
            }

            // The dialog returns minutes, which are multiplied by 60 before sending. For example,
            // 30 becomes 1800. The same 1800 is stored in requestLeaveMinMinutes only when the
            // save succeeds. The rows are rebuilt and the dialog dismissed in both cases.
            case "Leave_Time": {
                LeaveMinTimeDialog dialog = new LeaveMinTimeDialog(getContext2());
                dialog.setListener(new LeaveMinTimeDialog.LeaveMinTimeListener() {
                    @Override
                    public void onConfirm(int minties) {
                        SetLeaveMinMinutesConfigInfo info = new SetLeaveMinMinutesConfigInfo(minties * 60);
                        saveInstConfig(info, (isSuccess)->{
                            if (isSuccess) {
                                AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes = minties*60;
                            }
                            rebuildAndReload();
                            dialog.dismiss();
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
                break;
            }

            case "cancel_account":{
                MessageDialog.showSimple(getContext2(),SkinUtils.getString(R.string.button_zxzh),SkinUtils.getString(R.string.message_zxzh_des),
                        SkinUtils.getString(R.string.button_wzdl_le),
                        view -> {

                        });
                break;
            }
        }
    }

    /**
     * Authorization results come back through onComplete, onError and onCancel, because this
     * fragment is registered as the listener.
     */
    private void authorizeQZone() {
        Platform qq = ShareSDK.getPlatform(QZone.NAME);
        qq.setPlatformActionListener(this);
        qq.authorize();
    }

    /**
     * When the platform holds a valid authorization with a user id, it binds directly with the
     * stored token and id, with no new login. Otherwise it registers this listener, enables SSO
     * and requests the user's own info, which leads to onComplete with ACTION_USER_INFOR.
     */
    private void bindPlatform(Platform platform) {
        if (platform.isAuthValid()) {
            String userId = platform.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_ACTION_CALLBACK, this);
                sendAuthMessage(platform.getName(), userId, null);
                bindThirdParty(platform.getName(), platform.getDb().getToken(), platform.getDb().getUserId(), true);
                return;
            }
        }
        platform.setPlatformActionListener(this);
        platform.SSOSetting(true);
        platform.showUser(null);
    }

    /**
     * The success toast and the AUTH_INFO message are posted only for the user-info action. The
     * bind request is sent for every completed action, using the name stored in the platform's
     * database.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        if (action == Platform.ACTION_USER_INFOR) {

            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            sendAuthMessage(platform.getName(), platform.getDb().getUserId(), hashMap);
        }
        bindThirdParty(platform.getDb().getPlatformNname(), platform.getDb().getToken(), platform.getDb().getUserId(), true);

    }

    /**
     * Only a failed user-info action shows the error toast. Every error's stack trace is printed.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_ERROR_NOTIFY, this);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_CANCEL_NOTIFY, this);

        }
    }

    /**
     * Runs for messages posted through UIHandler with this callback. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_COMPLETE:
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_author_success),
                        Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
                break;
            case MSG_ERROR_NOTIFY:
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_author_operation_wrong),
                        Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
                break;
            case MSG_CANCEL_NOTIFY:
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_author_operation_alrady_cancel),
                        Toast.LENGTH_SHORT).show();
                break;
        }

        return false;
    }

    /**
     * The first argument is a platform name, mapped without regard to case. "QZone" becomes "QQ",
     * "Wechat" becomes "Weixin", and any other name is sent unchanged. The mapped value is the
     * bind type and also decides which bound flag is set on success.
     */
    private void bindThirdParty(String nickname, String token, String openId, boolean setNickname) {

        if (nickname.toLowerCase().equals("qzone")) {
            nickname = "QQ";
        } else if (nickname.toLowerCase().equals("wechat")) {
            nickname = "Weixin";
        }

        String type = nickname;

        // On success the auth response is saved and the login-success path runs again, then the
        // session reference is read fresh before the bound flag is set. That way the flag lands on
        // the profile the rest of the app now holds.
        ServiceRegistry.userService.bindThirdParty(type, token, openId, false, (s, e) -> {
            if (e == null && s!=null) {
                if (s.isSucess()) {
                    AppBootstrap.saveAuthResponse(s);
                    AppBootstrap.onLoginSuccess(s);
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_bind_success), Toast.LENGTH_LONG).show();
                    session = AppBootstrap.userSession;
                    if (type.equals("QQ")) {
                        session.profile.hasQQ = true;
                    } else if (type.equals("Weixin")) {
                        session.profile.hasWeixin = true;
                    }

                    AppBootstrap.userSession.profile.save();
                    rebuildAndReload();
                } else if (s.code == -1005) {
                    ToastUtils.makeToast(getContext2(), s.message, Toast.LENGTH_LONG).show();
                }

            } else {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_bind_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reached from the orientation row's confirmation. The settings are saved before
     * cleanupSession runs, so the portrait choice and reset language are already persisted when
     * the session is torn down.
     */
    private void applyLanguageSwitch(View btn) {
        //切换语言，转入竖屏版
        AppBootstrap.kidsSetting.saveSettingHorizontalSwitching();
        AppBootstrap.kidsSetting.adminIsPortApp = true;
        AppBootstrap.kidsSetting.save();
        AppBootstrap.kidsSetting.resetLanguage();
        AppUtils.cleanupSession(getContext2(), false, true);

    }

    /**
     * Only the platform name is carried, as msg.obj. The user id and map arguments are not put
     * into the message.
     */
    private void sendAuthMessage(String name, String userId, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.what = MSG_AUTH_INFO;
        msg.obj = name;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Wraps one config change with the institution's id and code into an extend-config request.
     * The listener gets true when ErrorHandler.handleError accepts the response, and false
     * otherwise. Callers copy the new value into the local instExtendConfig only on true, then
     * redraw from the stored value, so a failed save shows the old state again.
     */
    public void saveInstConfig(iConfigInfo info, BooleanFinishListener a) {
        showLoading();
        Gson_ExtendInstConfigInfo argu = new Gson_ExtendInstConfigInfo();
        Gson_ExtendInstConfigInfo.ExtendInstConfigInfo instConfig = new Gson_ExtendInstConfigInfo.ExtendInstConfigInfo();
        argu.ExtendInstConfigInfo = instConfig;
        MyInstitution institution = AppBootstrap.userSession.institution;
        instConfig.instId = institution.id;
        instConfig.code = institution.code;
        instConfig.instExtendConfig = info;

        ServiceRegistry.classroomService.updateExtendInstConfigs(argu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception ex) {
                TeacherInfoSubview.this.hideLoading();
                if (ErrorHandler.handleError(TeacherInfoSubview.this.getContext2(), response, ex)) {
                    if (a != null) {
                        a.onFinish(true);
                    }
                } else {
                    a.onFinish(false);
                }
            }
        });
    }

    /**
     * The index and count are not used. The full section list is returned as one page, after the
     * rows are rebuilt and the header is refreshed from the current profile. This needs layout to
     * be bound, which onRootViewReady does before the first load.
     */
    @Override
    public void loadPage(int index, int count, ListCallback<Section> k_) {

        buildItems();
        refreshProfile();

        k_.onDataLoaded(sections, null);
    }


    /**
     * Only cells whose tag is a UserInfoGroupHolder are bound. createCellView produces such cells,
     * because the holder is stored as the tag of the view from createView20.
     */
    @Override
    public void bindCell(int position, View cell, Section data) {
        if (cell.getTag() instanceof UserInfoGroupHolder) {
            UserInfoGroupHolder holder = (UserInfoGroupHolder) cell.getTag();
            holder.bind(position, data, false);
        }
    }

    /**
     * Every new cell gets the same row-click handler and a switch listener. Each switch change
     * opens a confirmation dialog first. Only its confirm button saves the new value through
     * saveInstConfig, and the switch is then redrawn from the value that was actually stored.
     */
    @Override
    public View createCellView(ViewGroup listView) {
        View cell = UserInfoGroupHolder.createView20(getLayoutInflater2(), listView);
        UserInfoGroupHolder holder = (UserInfoGroupHolder) cell.getTag();
        holder.setItemClickListener(TeacherInfoSubview.this::onItemClicked);
        holder.setSwitchListener(new UserInfoGroupHolder.OnSwitchListener() {

            @Override
            public void onRegistrationToggled(AutoFrameLayout setting_registration_layout, View setting_registration_state, AutoLinearLayout setting_registration_feature_layout, View setting_registration_feature_state, boolean newState) {
                MessageDialog dialog = new MessageDialog(getContext2());
                dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
                // The message resource depends on whether registration is being turned on or off.
                dialog.setMessage(SkinUtils.getString(newState ? R.string.description_yhkzzhzhc : R.string.description_yhjbkzzhzhc));
                dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
                dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                    updateRegistration(newState, holder, setting_registration_layout, setting_registration_state, setting_registration_feature_layout, setting_registration_feature_state, view);
                });
                dialog.show();
            }

            @Override
            public void onReviewToggled(AutoFrameLayout setting_registration_review_layout, View setting_registration_review_state, boolean newState) {
                MessageDialog dialog = new MessageDialog(getContext2());
                dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
                dialog.setMessage(SkinUtils.getString(newState ? R.string.description_zhcyhglyshh : R.string.description_zhcyhwxglyjkjr));
                dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
                dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                    updateRegistrationReview(newState, holder, setting_registration_review_layout, setting_registration_review_state, view);
                });
                dialog.show();
            }

            // After the save, the registration switch and the review row's visibility both follow
            // the stored hasOpenRegistration. AppBootstrap.registrationOpen is copied from it too,
            // so a failed save leaves all three at the old value.
            private void updateRegistration(boolean newState, UserInfoGroupHolder holder, AutoFrameLayout setting_registration_layout, View setting_registration_state, AutoLinearLayout setting_registration_review_layout, View setting_registration_reiview_state, View view) {
                saveInstConfig(new hasOpenRegistrationConfigInfo(newState), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                        if (result) {
                            AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration = newState;
                        }
                        holder.setSwitchState(setting_registration_layout, setting_registration_state, AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration);
                        holder.setVisibilityState(setting_registration_review_layout, setting_registration_reiview_state, AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration);
                        AppBootstrap.registrationOpen = AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration;
                    }
                });


            }

            // Only the review switch itself is redrawn, from the stored enableRegistrationReview
            // value.
            private void updateRegistrationReview(boolean newState, UserInfoGroupHolder holder, AutoFrameLayout setting_registration_layout, View setting_registration_state, View view) {
                saveInstConfig(new EnableRegistrationReviewConfigInfo(newState), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                        if (result) {
                            AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview = newState;
                        }
                        holder.setSwitchState(setting_registration_layout, setting_registration_state, AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview);
                    }
                });


            }

            @Override
            public void onLeaveReviewToggled(AutoFrameLayout setting_leave_need_audit_layout, View setting_leave_need_audit_state, TextView setting_leave_audit_tips, boolean newState) {
                MessageDialog dialog = new MessageDialog(getContext2());
                dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
                dialog.setMessage(SkinUtils.getString(newState ? R.string.description_student_leave_need_review : R.string.description_student_leave_not_review));
                dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
                dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                    updateLeaveAudit2(newState, holder, setting_leave_need_audit_layout, setting_leave_need_audit_state, setting_leave_audit_tips, view);
                });
                dialog.show();
            }

            // The save result is passed on to updateLeaveNeedReviewed, which decides whether the
            // new state is kept.
            private void updateLeaveAudit2(boolean newState, UserInfoGroupHolder holder, AutoFrameLayout setting_leave_need_audit_layout, View setting_leave_need_audit_state, TextView setting_leave_audit_tips, View view) {
                saveInstConfig(new EnableLeaveAuditConfigInfo(newState), (result) -> {
                    updateLeaveNeedReviewed(newState, holder, setting_leave_need_audit_layout, setting_leave_need_audit_state, setting_leave_audit_tips,result);
                });
            }

            // leaveNeedReviewed changes only on a successful save. The holder then redraws the
            // switch and its tip text from the stored value.
            private void updateLeaveNeedReviewed(boolean newState, UserInfoGroupHolder holder, AutoFrameLayout setting_leave_need_audit_layout, View setting_leave_need_audit_state, TextView setting_leave_audit_tips, boolean result) {
                if (result) {
                    AppBootstrap.userSession.institution.instExtendConfig.leaveNeedReviewed = newState;
                }
                holder.applyLeaveReviewState(setting_leave_need_audit_layout, setting_leave_need_audit_state, setting_leave_audit_tips, AppBootstrap.userSession.institution.instExtendConfig.leaveNeedReviewed);
            }
        });
        return cell;
    }

    @Override
    public Class<?> getCellClass() {
        return UserInfoGroupHolder.class;
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    /**
     * Rebuilds the rows from scratch each time. The person type adds personal rows. The
     * exit-school row is checked for both types. The system type adds four group sections in a
     * fixed order before filling them, so group order never depends on which children are present.
     */
    private void buildItems() {
        session = AppBootstrap.userSession;
        sections.clear();

        // 个人信息section
        if (infoType == eTeacherInfoType.person) {
            //游客
            eRegisterType type = session.profile.registerType;
            // A guest account gets only the nickname row and the account-binding row, and none of
            // the other personal rows.
            if (type != null && type.equals(eRegisterType.Guest)) {
                sections.add(Section.wrap(new SettingItem("nickname", SkinUtils.getString(R.string.description_n_cheng), session.profile.nickname, true, true)));
                sections.add(Section.wrap(new SettingItem("account", "",  SkinUtils.getString(R.string.description_djszyhm), true)));
            } else {
                /** 教师的班级码 */
                if (session.isTeacher() && !AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    sections.add(Section.wrap(new SettingItem("class", SkinUtils.getString(R.string.description_b_ji_ban), SkinUtils.getString(R.string.button_jrbj), true, true)));
                }
                sections.add(Section.wrap(new SettingItem("password", SkinUtils.getString(R.string.description_m_ma), SkinUtils.getString(R.string.description_xgmm), true, true,AppBootstrap.appRuntime.trackerHelper.settingRemind.getRemindType())));
                // 商城和账单
                if (AppBootstrap.userSession.canShowMall() && AppBootstrap.isFullAccess()) {
                    sections.add(Section.wrap(new SettingItem("tyty_mall", SkinUtils.getString(R.string.button_tyty_mall), SkinUtils.getString(R.string.description_c_kan), true, true,AppBootstrap.appRuntime.trackerHelper.settingRemind.getRemindType())));
                }
                // The bill row needs an admin account whose institution does not hide bills, and
                // is left out in the QiPei build.
                boolean hasBill = (AppBootstrap.userSession.isAdminAccount() && (!AppBootstrap.userSession.institution.hasHiddenBill && !AppBootstrap.isQiPei()));
                if (hasBill) {
                    sections.add(Section.wrap(new SettingItem("bill", SkinUtils.getString(R.string.button_z_dan), SkinUtils.getString(R.string.description_c_kan), true, true)));
                }

                // The mini-program row needs a non-sale subject config, a non-empty program URL
                // and title, achievements enabled, and a completed entry into the main screen.
                if (!AppBootstrap.subjectModelConfig.isSale() && !TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgUrl)
                        && !TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgTitle)
                        && AppBootstrap.subjectModelConfig.isHasAchievement() && AppBootstrap.kidsSetting.enterMainSuccess){
                    sections.add(Section.wrap(new SettingItem("miniprogram", SkinUtils.getString(R.string.button_parent_communication_small_routine),SkinUtils.getString(R.string.description_c_kan),true,true)));
                }

                if (AppBootstrap.isNonStandardChannel(getContext2()) && !AppBootstrap.isQiPei()) {
                    sections.add(Section.wrap(new SettingItem("helpcenter", SkinUtils.getString(R.string.button_bzzx), SkinUtils.getString(R.string.description_c_kan), true,true)));
                }

                // 插入分享文案
                if (AppBootstrap.isShareAllowed()) {
                    sections.add(Section.wrap(new SettingItem("shareapp", SkinUtils.getString(R.string.button_fxapp), null, true, true)));
                }

                boolean hasPayment = AppBootstrap.userSession.institution.hasPaymentUrl();
                // The validity text comes from the QiPei-specific message in that build, and from
                // the standard message otherwise.
                String detail = AppBootstrap.isQiPei()? AppBootstrap.userSession.profile.getValidityMessageQP() : AppBootstrap.userSession.profile.getValidityMessage();
                if (PaymentConfig.canAccessPaymentFeature()) {
                    // The row is added whenever the payment feature is accessible. It is visible
                    // only when the institution has a payment URL, and its remind type is 1 when
                    // expiry should be reminded, 0 otherwise.
                    sections.add(Section.wrap(new SettingItem("payment", SkinUtils.getString(R.string.description_yxq), detail, hasPayment, (AppBootstrap.userSession.profile.needRemindUserExpire() ? 1 : 0))));
                }
            }
        }
        /**退出学校*/
        if (AppBootstrap.isProduct7() && AppBootstrap.userSession.isTrial()) {
            SettingItem exitSettringItem = new SettingItem("exitSchool", SkinUtils.getString(R.string.message_tst_exit_school), "", true);
            sections.add(Section.wrap(exitSettringItem));

        }

        // 系统信息
        if (infoType == eTeacherInfoType.system) {
            Section sectionSwich = Section.empty();
            Section sectionSet = Section.empty();
            Section sectionList = Section.empty();
            Section sectionPage = Section.empty();
            sections.add(sectionSwich);
            sections.add(sectionSet);
            sections.add(sectionList);
            sections.add(sectionPage);

            //切换账号
            sectionSwich.children.add(new SettingItem("switchAccount", SkinUtils.getString(R.string.description_change_app_account), AppBootstrap.userSession.profile.username, true, true));

            // Role switching needs a stored admin token and a completed entry into the main
            // screen. Otherwise both conditions are logged and the row is left out.
            if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken) && AppBootstrap.kidsSetting.enterMainSuccess) {
                sectionSwich.children.add(new SettingItem("superRole", SkinUtils.getString(R.string.description_switch_role), roleLabel(AppBootstrap.userSession.profile.role),
                        true, true));
            } else {
                LSLogUtils.d("adminToken empty " + TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken) + "  enterMainSuccess " + AppBootstrap.kidsSetting.enterMainSuccess);
            }

            // The portrait app shows one row: either an update row titled with the newer version
            // and remind type 1, or the current-version row. The landscape app always shows the
            // current version without highlight, and adds a badged update row when a newer version
            // exists.
            if (AppBootstrap.isPortraitApp()) {
                if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
                    String versionString = String.format(SkinUtils.getString(R.string.description_fxxbb_sub)+"%s", AppBootstrap.appRuntime.getMaxVersion().toVersionString());
                    sectionSwich.children.add(new SettingItem("update", versionString, SkinUtils.getString(R.string.description_djsj), true, true, 1));
                } else {
                    sectionSwich.children.add(new SettingItem("current_version", SkinUtils.getString(R.string.description_dqbb), AppBootstrap.appRuntime.currentVersion.versionName, true, true, 0));
                }
            } else {
                sectionSwich.children.add(new SettingItem("current_version", SkinUtils.getString(R.string.description_dqbb), AppBootstrap.appRuntime.currentVersion.versionName, true, false, 0));
                if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
                    String hintString = SkinUtils.getString(R.string.title_discover_newversion);
                    SettingItem item = new SettingItem("update", hintString, "", true, true, 1);
                    item.showBadge = true;
                    sectionSwich.children.add(item);
                }
            }

            // 机构设置
            if(AppBootstrap.userSession.isLiveRoleUser() ){
                SettingItem settingItem = new SettingItem("institutionSetting", SkinUtils.getString(R.string.description_setting_jgsz), "", true, true);
                sectionSet.children.add(settingItem);
            }

            //自定义机构头像与背景
            if ((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator()) && AppBootstrap.kidsSetting.enterMainSuccess
                    && !AppBootstrap.isCommonMainUIEnabled()
                    && !AppBootstrap.subjectModelConfig.isAttainmentStyle()){
                sectionSet.children.add(new SettingItem("setcover", SkinUtils.getString(R.string.description_homepage_cover_setting), "",true));
            }

            // English subjects get the point-read row, whose value names the current mode.
            if (AppBootstrap.subjectModelConfig.isEnglishSubject()) {
                String title ;
                if (AppBootstrap.kidsSetting.isNewReadPoint) {
                    title = SkinUtils.getString(R.string.button_pointread_sentence);
                } else {
                    title = SkinUtils.getString(R.string.button_pointread_chapter);
                }
                sectionSet.children.add(new SettingItem("readpoint_mode", SkinUtils.getString(R.string.title_pointread_set), title, true, true));
            }
            if (!AppBootstrap.isQiPei()) {
                sectionSet.children.add(new SettingItem("skin", SkinUtils.getString(R.string.description_y_yan), AppBootstrap.kidsSetting.getCurLanguageDesc(), true, true));
            }

            // 聊天消息免打扰
            String apnsDesc = SkinUtils.getString(AppBootstrap.profileManager.isNoDisturbMode() ? R.string.description_k_qi : R.string.description_g_bi);
            sectionSet.children.add(new SettingItem("chat", SkinUtils.getString(R.string.description_ltxxmdr), apnsDesc, true,true));

            // 键盘音开关
            String voiceDesc = SkinUtils.getString(AppBootstrap.kidsSetting.click_voice ? R.string.button_k_qi : R.string.button_g_bi);
            sectionSet.children.add(new SettingItem("voice_switch", SkinUtils.getString(voiceSwitchTitle), voiceDesc, true ,  true));

            // 自定义隐私条款和服务协议
            if (AppBootstrap.isPrivacyAccepted()) {
                sectionList.children.add(new SettingItem("privacy", SkinUtils.getString(R.string.description_privacy_policy), "", true));
                sectionList.children.add(new SettingItem("user_agreement", SkinUtils.getString(R.string.description_service_use_agreement),"", true));
            }

            // The orientation row needs a non-QiPei build where the session allows both
            // orientation and horizontal/vertical switching.
            if (!AppBootstrap.isQiPei() && AppBootstrap.userSession.canSwitchOrientation() && AppBootstrap.userSession.canSwitchHv(getContext2())) {
                sectionList.children.add(new SettingItem("orientation", SkinUtils.getString(R.string.description_change_app_orientation), SkinUtils.getString(R.string.description_app_orientation_port), true, true, 0));
            }

            if (!AppBootstrap.userSession.isMember() ){
                sectionList.children.add(new SettingItem("Product_Service",SkinUtils.getString(R.string.description_product_service),"",true));
            }
            if (AppBootstrap.appRuntime.isLivingVersion()) {
                sectionList.children.add(new SettingItem("Minors_report",SkinUtils.getString(R.string.ls_minors_report),"",true));
            }
            String clearCacheText = SkinUtils.getString(R.string.description_qchc);
            // With web debug on, the cache size is shown in megabytes. For example, 5242880 bytes
            // divided by 1024 twice gives 5.0.
            if (AppBootstrap.appRuntime.webDebugEnabled) {
                double size = AppBootstrap.cacheManager.getCacheSize() / 1024.0 / 1024.0;
                clearCacheText = String.format(SkinUtils.getString(R.string.description_qchcdqyy_enq_s),size);
            }

            sectionList.children.add(new SettingItem("cache", clearCacheText, "", true));
            // Only the living version shows the cancel-account row.
            if (AppBootstrap.appRuntime.isLivingVersion())
            sectionList.children.add(new SettingItem("cancel_account", SkinUtils.getString(R.string.button_zxzh), "", true));


        }
    }

    /**
     * Any result other than RESULT_OK leaves the rows as they are.
     */
    private void onAccountBound(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            rebuildAndReload();
        }
    }

    /**
     * The choice takes effect as soon as a radio option changes, through onVoiceSwitchChanged.
     * Both buttons have empty handlers, so cancel does not undo a change already made.
     */
    private void showVoiceSwitchDialog() {

        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_operating_sound_settings));
        dialog.setRadioItems(SkinUtils.getString(R.string.button_k_qi), SkinUtils.getString(R.string.button_g_bi));

        int defaultIndex = 0;
        if(AppBootstrap.kidsSetting.click_voice){
            defaultIndex = 0;
        }else{
            defaultIndex = 1;
        }

        dialog.setRadioDefaultIndex(defaultIndex);
        dialog.setRadioListener( this::onVoiceSwitchChanged );
        dialog.addButton( SkinUtils.getString(R.string.button_q_xiao) , TeacherInfoSubview::onVoiceCancel );
        dialog.addDefaultButton( SkinUtils.getString(R.string.button_q_ding) , TeacherInfoSubview::onVoiceConfirm );
        dialog.show();

    }

    /**
     * The success flag and location go to applyCity, which updates only this row.
     */
    private void pickCity(SettingItem item) {
        AppDataUtils.updateLocation(getContext2(), (b, loc) -> applyCity(item, b, loc));
    }

    private static void onChatCancel(View v) {

    }

    private void onOrganizationEntered(SettingItem item, String text) {
        updateInstitution(text,item);
    }

    /**
     * A stored birthday shorter than the ten-character year-month-day form is treated as
     * year-month and gets "-01" appended before parsing. The parsed date opens the picker at that
     * day. With no stored birthday, a plain picker opens instead.
     */
    private void pickBirthday(SettingItem item) {
        birthday = session.profile.birthday;
        if (!TextUtils.isEmpty(birthday)) {
            String initDString = birthday;
            if (initDString.length() < "yyyy-MM-dd".length()) {
                initDString = String.format("%s-01", initDString);
            }
            Calendar c = Calendar.getInstance();
            c.setTime(DateUtils.dateOnlyFormatter.parseDate(initDString));

            DatePickerDialogs.showDatePicker(getContext2(), "", c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH), (Date, view1) -> onBirthdaySet(item, Date, view1));
        } else {
            DatePickerDialogs.showSimpleDatePicker(getContext2(), "", (Date, view) -> onBirthdayPicked(item, Date, view));
        }
    }

    /**
     * Saves only when the new day differs from a stored birthday, or when none is stored. Picking
     * the same day again sends no request.
     */
    private void onBirthdaySet(SettingItem item, Date result, View v) {
        String formatNewBir = DateUtils.dateOnlyFormatter.formatDate(result, "yyyy-MM-dd");
        String formatOldBirthday = session.profile.birthday;
        if (!TextUtils.isEmpty(formatOldBirthday)) {
            if (!formatOldBirthday.equals(formatNewBir)) {
                saveProfileField(UserService.eUpdateProfileKey.birthday, formatNewBir, item);
            }
        } else {
            saveProfileField(UserService.eUpdateProfileKey.birthday, formatNewBir, item);
        }
    }

    /**
     * Posts its work to the main handler. On success it marks the language as modified, saves the
     * setting, notifies the player config and closes the host activity. The result toast is shown
     * either way.
     */
    private void onLanguageChanged(boolean succ) {
        AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (succ) {
                    AppBootstrap.kidsSetting.languageModified = true;
                    AppBootstrap.kidsSetting.save();
                    AppBootstrap.appRuntime.playerConfig.notifyEvent(39, null);
                }
                showLongToast(String.format( SkinUtils.getString(R.string.message_tst_change_language_enq_s), succ ? SkinUtils.getString(R.string.message_tst_success) : SkinUtils.getString(R.string.message_tst_fail) ));
                if( succ ) {
                    getContext2().finish();
                }
            }
        });
    }

    /**
     * Fills the header from the current session's profile. Members with a dress record also get
     * their head pendant drawn over the photo. Tapping the edit area opens the avatar menu.
     */
    private void refreshProfile() {
        UserSession currentSession = AppBootstrap.userSession;
        profile = currentSession.profile;

        boolean isMember = currentSession.isMember();

        layout.nicknameView.setText(profile.nickname);

        // The panel is given bindMobile as the action for the mobile entry.
        layout.setupLists(getContext2(), profile, this::bindMobile);
        layout.levelLayout.setVisibility(View.INVISIBLE);

        layout.photoView.setSourceUrl(profile.photourl);
        layout.photoView.setSourcePercentHeight(1.0f);
        layout.photoView.setBackgroundPercentHeight(0);
        if (isMember && AppBootstrap.userSession.profile.dress != null){
            layout.photoView.setDisguise(profile.dress.headPendant);
        }

        layout.editLayout.setOnClickListener(this::showAvatarMenu);
    }

    /**
     * When the activity returns, onMobileBound reads the mobile number from the session, not from
     * the result.
     */
    private void bindMobile() {
        BindMobileActivity.start(getContext2(), profile.username, (resultCode, data) -> onMobileBound(resultCode, data));
    }

    /**
     * Portrait builds use UserInfoDialog and landscape builds use AvatarDialog. Closing either one
     * reloads the list through onDialogDismissed.
     */
    private void showAvatarMenu(View v) {
        ClickTracker.onClick(v);

        Dialog d;
        if (AppBootstrap.isPortraitApp()) {
            d = new UserInfoDialog(getContext2());
        } else {
            d = new AvatarDialog(getContext2());
        }
        d.show();
        d.setOnDismissListener(TeacherInfoSubview.this::onDialogDismissed);

    }

    /**
     * Without a valid number, the mobile entry shows the bind prompt. Otherwise the cached profile
     * takes the session's number and the entry shows it.
     */
    private void onMobileBound(int resultCode, Intent data) {
        if (!AppUtils.isValidPhoneNumber(AppBootstrap.userSession.profile.mobile)){
            layout.updateMobile(SkinUtils.getString(R.string.button_to_bind_a_mobile_nummber));
        }else {
            profile.mobile =  AppBootstrap.userSession.profile.mobile;
            layout.updateMobile( AppBootstrap.userSession.profile.mobile);
        }
    }

    private static void onGenderCancel(View v) {
    }

    private static void onVoiceCancel(View v) {

    }

    /**
     * Null gives "-", and a role outside the three listed cases gives an empty string.
     */
    private String roleLabel(eGroupRole role) {
        if (role == null) return "-";
        switch (role) {
            case groupMember:
                return SkinUtils.getString(R.string.description_student);
            case groupAdmin:
                return SkinUtils.getString(R.string.description_school_master);
            case groupTeacher:
                return SkinUtils.getString(R.string.description_teacher_experience);

        }
        return "";
    }

    private static void onMiniProgramResult(int resultCode, Intent data) {

    }

    private static void onVoiceConfirm(View v) {

    }

    /**
     * Index 0 turns no-disturb on in both the profile manager and kidsSetting, and any other index
     * turns it off in both. The setting is saved and the rows are rebuilt so the chat row's text
     * changes.
     */
    private void onNoDisturbConfirmed(MessageDialog dialog, View v) {
        if (dialog.getRadioSelectedIndex() == 0) {
            AppBootstrap.profileManager.setNoDisturbMode(true);
            AppBootstrap.kidsSetting.enableNoDusturb = true;
        } else {
            AppBootstrap.profileManager.setNoDisturbMode(false);
            AppBootstrap.kidsSetting.enableNoDusturb = false;
        }
        AppBootstrap.kidsSetting.save();
        rebuildAndReload();
    }

    /**
     * Rebuilds whatever result the password screen returns.
     */
    private void onPasswordChanged(int resultCode, Intent data) {
        rebuildAndReload();
    }

    /**
     * Index 0 turns click sounds on and 1 turns them off, and each change is saved before the list
     * reloads. Any other index is ignored.
     */
    private void onVoiceSwitchChanged(int id) {
        if (id == 0) {
            AppBootstrap.soundManager.setClickVoice(1);
            AppBootstrap.kidsSetting.click_voice = true;
            AppBootstrap.kidsSetting.save();
            reload();
        } else if (id == 1) {
            AppBootstrap.soundManager.setClickVoice(0);
            AppBootstrap.kidsSetting.click_voice = false;
            AppBootstrap.kidsSetting.save();
            reload();
        }
    }

    /**
     * Same rule as onBirthdaySet: a request is sent only when the date is new or no birthday was
     * stored.
     */
    private void onBirthdayPicked(SettingItem item, Date result, View v) {
        String formatNewBir = DateUtils.dateOnlyFormatter.formatDate(result, "yyyy-MM-dd");
        String formatOldBirthday = session.profile.birthday;
        if (!TextUtils.isEmpty(formatOldBirthday)) {
            if (!formatOldBirthday.equals(formatNewBir)) {
                saveProfileField(UserService.eUpdateProfileKey.birthday, formatNewBir, item);
            }
        } else {
            saveProfileField(UserService.eUpdateProfileKey.birthday, formatNewBir, item);
        }
    }

    /**
     * onProfileSaved reads these, not its own arguments, so they must still describe the request
     * whose response is arriving.
     */
    private UserService.eUpdateProfileKey pendingKey;
    private String pendingValue;

    /**
     * Records the field and value for onProfileSaved, then sends the update. The loading state
     * stays up until the response.
     */
    private void saveProfileField(UserService.eUpdateProfileKey userService, String text, SettingItem item) {
        pendingKey = userService;
        pendingValue = text;
        showLoading();
        ServiceRegistry.userService.updateProfile(userService, text, (n_, ex) -> onProfileSaved(item, n_, ex));
    }

    /**
     * On success the pending value is copied into the matching profile field. For gender, the
     * stored code is kept in the profile, while the row is given its label: "1" shows the second
     * label and anything else the first. The row, the saved profile and a PROFILE_CHANGED event
     * follow. A failed save leaves the profile and row unchanged.
     */
    private void onProfileSaved(SettingItem item, ServiceResponse result, Exception ex) {
        hideLoading();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), result, ex, SkinUtils.getString(R.string.message_tst_alert_user_info))) {
            if (pendingKey == UserService.eUpdateProfileKey.birthday) {
                session.profile.birthday = pendingValue;
            } else if (pendingKey == UserService.eUpdateProfileKey.gender) {
                session.profile.gender = pendingValue;
                pendingValue = SkinUtils.getString(session.profile.gender.equals("1") ? R.string.button_nv : R.string.button_nan);
            } else if (pendingKey == UserService.eUpdateProfileKey.nickname) {
                session.profile.nickname = pendingValue;
            } else if (pendingKey == UserService.eUpdateProfileKey.wxUsername) {
                session.profile.wxUsername = pendingValue;
            } else if (pendingKey == UserService.eUpdateProfileKey.wxTip) {
                session.profile.wxTip = pendingValue;
            }
            item.setValue(pendingValue);
            session.profile.save();
            cellAdapter.notifyDataChanged();
            AppBootstrap.appRuntime.playerConfig.notifyEvent(EventCodes.PROFILE_CHANGED, null);
        }

    }

    /**
     * The dialog does the clearing. onCacheCleared then rebuilds the rows so the cache text
     * reflects the new size.
     */
    public void clearCache() {
        AppDataUtils.showClearCacheDialog(getContext2(), (b) -> onCacheCleared(b));
    }

    private void onCacheCleared(boolean result) {
        rebuildAndReload();
    }
}

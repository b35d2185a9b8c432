/*
 * Builds and runs a settings list inside a right-hand panel fragment. buildItems fills the shared
 * items list with SettingItem rows chosen by app flavor, user role and runtime flags, and
 * refreshAdapter hands that list to a SystemSettingAdapter, which draws plain rows or switch rows.
 * Row clicks come back through ItemClickListener to onItemClick, which dispatches on the row key
 * to dialogs or activities; their callbacks write to AppBootstrap.kidsSetting and related
 * managers, then either rebuild the list or only redraw it. The fragment is also a ShareSDK
 * PlatformActionListener: it posts auth results as message codes through UIHandler to
 * handleMessage and binds the third-party account with the user service. A hidden tap sequence on
 * the version row zips log folders and uploads them, with a TaskWaiter reporting when every upload
 * has ended.
 */
package com.quanevan.tyty.qpinst.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.kyleduo.switchbutton.SwitchButton;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.activity.PrivacyActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.app.ZipUtil;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.EyeCareModeDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.activity.ChangeCoverActivity;
import com.quanevan.tyty.inst.activity.SelectAccountActivity;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;
import com.quanevan.tyty.inst.activity.main.ReadPointModeSettingActivity;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;
import com.quanevan.tyty.inst.ui.user.TeacherInfoSubview;
import com.quanevan.tyty.qpinst.activity.main.MySelfRegisterPortActivity;
import com.mob.tools.utils.UIHandler;

import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.helper.ThemeManager;
import app.helper.TimeUtils;

import app.util.TaskWaiter;
import app.util.ToastUtils;

import app.session.UserSession;

import app.profile.AppDataUtils;

import app.upload.OssUploader;

import dialog.MessageDialog;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * Implements Handler.Callback so that UIHandler can hand the codes posted by onComplete, onError,
 * onCancel and sendShareMessage back to handleMessage.
 */
public class SystemSettingSubview extends RightBaseFragment2 implements PlatformActionListener, Handler.Callback {
    /**
     * Session snapshot taken at construction. buildItems and a successful bind reassign it from
     * AppBootstrap.userSession, so it follows a replaced session only after one of those has run.
     */
    UserSession userInfo = AppBootstrap.userSession;

    private static final int titleOperatingSoundRes = R.string.title_operating_sound;
    private static final int cancelAccountRes = R.string.button_zxzh;
    private RecyclerView recyclerView;

    /**
     * Rows currently on screen, in display order. buildItems clears and refills this same list
     * instead of replacing it, and refreshEyeCareItem and onRegistrationSettingResult change
     * entries in it directly. A refreshAdapter call must follow any change for the view to pick it
     * up.
     */
    ArrayList<TeacherInfoSubview.SettingItem> items = new ArrayList<>();

    /**
     * Passes the host activity and the subview_system_setting_port layout id to the base fragment;
     * views are looked up only in onRootViewReady.
     */
    public SystemSettingSubview(BaseActivity activity) {
        super(activity, R.layout.subview_system_setting_port);

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        recyclerView = (RecyclerView) findView(R.id.recycler_view);

        ((ColorFiltButton) findView(R.id.btn_logout)).setOnClickListener(v -> {
            onLogoutClick(v);
        });

        initRecyclerView();
        reloadItems();
    }

    private void onLogoutClick(View v) {
        ClickTracker.onClick(v);
        showLogoutConfirm();
    }

    /**
     * Each row click is routed through the ItemClickListener method reference to onItemClick. The
     * decoration draws vertical-list dividers of width 1 in the skin's line color.
     */
    private void initRecyclerView() {

        SystemSettingAdapter adapter = new SystemSettingAdapter(this::onAdapterItemClick);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        DefDividerItemDecoration itemDecoration = new DefDividerItemDecoration(getContext2(), DividerItemDecoration.VERTICAL, SkinUtils.getColor(R.color.ls_new_color_line), 1, true);
        recyclerView.addItemDecoration(itemDecoration);

    }

    private void onAdapterItemClick(TeacherInfoSubview.SettingItem item) {
        onItemClick(item);
    }

    /**
     * Dispatches on the key string set in buildItems; any key without a case falls into the empty
     * default. The click sound plays first for every row click, including rows whose case does
     * nothing further.
     */
    private void onItemClick(TeacherInfoSubview.SettingItem item) {
        AppBootstrap.soundManager.playClickSound();
        switch (item.getKey()) {
            case "skin":
                showSkinDialog();
                break;

            case "cancel_account":
                // The only button handler passed to this dialog is empty, so no account action is
                // started from this row.
                MessageDialog.showWithTitleAndButton(getContext2(), SkinUtils.getString(cancelAccountRes),
                        SkinUtils.getString(R.string.message_zxzh_des),
                        SkinUtils.getString(R.string.button_wzdl_le), v -> {
                        });

                break;

            case "chat":
                showChatSettingDialog();
                break;
            case "voice_switch":
                showVoiceDialog();
                break;

            case "readpoint_mode":
                openReadPointMode();
                break;
            case "eyemode":
                onEyeCareClick();
                break;

            case "cache":
                clearCache();
                break;

            case "set_myself_register":
                // The result callback captures the clicked item, so onRegistrationSettingResult
                // can update that row in place without a full rebuild.
                MySelfRegisterPortActivity.start(getContext2(), (resultCode, data) -> onRegistrationSettingResult(item, resultCode, data));

                break;
            case "user_agreement":
                // Both policy screens receive the activity's isLoadingAllowed flag unchanged.
                PrivacyActivity_V2.startServicePolicy(getContext2(), getContext2().isLoadingAllowed());
                break;


            case "privacy":
                PrivacyActivity_V2.startPrivacyAgreement(getContext2(), getContext2().isLoadingAllowed());
                break;

            case "setcover":
                ChangeCoverActivity.startChangeCover(getContext2());
                break;
            case "switchAccount":
                SelectAccountActivity.launch(getContext2());
                break;
            case "exitSchool": {
                BaseActivity activity = getContext2();
                // getContext2 is typed as BaseActivity, so this instanceof test fails only when it
                // returns null, which stops the dialog from getting a null activity.
                if (!(activity instanceof BaseActivity)) return;
                UserStatusDialogs.showExitSchoolDialog(activity, SkinUtils.getString(R.string.message_tst_exit_school), null);
                break;
            }
            case "superRole":
                // Opens role selection with the saved admin token and the current profile role;
                // the null and the two boolean flags are passed straight through to launch.
                SelectRoleBySuperManagerActivity.launch(getContext2(), null, AppBootstrap.kidsSetting.adminToken, AppBootstrap.userSession.profile.role, false, true);
                break;
            case "latestVersion":
                // The current-version row has no other action; repeated quick taps on it start the
                // log upload in tapForUploadLog.
                tapForUploadLog();
                break;
            case "update":
                // activity here is not the local from the exitSchool case, whose braces end its
                // scope, but a member visible from the base fragment. The check receives the
                // runtime's max version and both tokens, and its result callback is empty.
                AppUtils.checkAndShowUpdate(activity, false, AppBootstrap.appRuntime.getMaxVersion(), AppBootstrap.appRuntime.deviceToken, AppBootstrap.appRuntime.sdkToken, isNewVersion -> {

                });

                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK changes anything, and the host activity's own result is then set to OK. The
     * description follows the same choice as buildItems: registration closed gives
     * description_wkq; open with review gives description_ykqxsh; open without review gives
     * description_ykqwxsh. The remind type stays 1, which shows the red dot, until
     * kidsSetting.hasUseOpenRegistration is true.
     */
    private void onRegistrationSettingResult(TeacherInfoSubview.SettingItem item, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            getContext2().setResult(Activity.RESULT_OK);
            InstExtendConfig instExtendConfig = AppBootstrap.userSession.institution.instExtendConfig;
            String registrationDes = SkinUtils.getString(instExtendConfig.hasOpenRegistration ? (instExtendConfig.enableRegistrationReview ? R.string.description_ykqxsh : R.string.description_ykqwxsh) : R.string.description_wkq);
            item.setRemindType(AppBootstrap.kidsSetting.hasUseOpenRegistration ? 0 : 1);
            item.setValue(registrationDes);
            refreshAdapter();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // auth cancelled
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_author_operation_alrady_cancel), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // auth error
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_author_operation_wrong), Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
                break;
            case 5:
                // auth complete
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_author_success), Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");

                break;
        }
        return false;
    }

    /**
     * Does nothing before initRecyclerView has set the adapter; otherwise it passes the whole
     * current items list to the adapter.
     */
    public void refreshAdapter() {
        SystemSettingAdapter adapter = (SystemSettingAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * Only the confirm button has an action. It runs onExitConfirmed, which logs out and
     * relaunches the app.
     */
    private void showLogoutConfirm() {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitle(SkinUtils.getString(R.string.title_tcdl))
                .setMessage(SkinUtils.getString(R.string.message_dig_confirm_exit_current_login))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_xiao))
                .addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> onExitConfirmed(view))
                .show();
    }

    private void onExitConfirmed(View view) {
        AppUtils.logoutAndRelaunch(getContext2());
    }

    /**
     * 展示语言选择框
     */
    private void showSkinDialog() {
        ThemeManager.showLanguageDialog(getContext2(), this::onLanguageChanged);
    }

    /**
     * The language flag is set and saved before playerConfig receives event 39 and the activity
     * finishes, so the saved setting is stored before the screen closes. succ changes only the
     * toast text; the flag is set and saved on success and on failure.
     */
    private void onLanguageChanged(boolean succ) {
        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        kidsSetting.languageModified = true;
        kidsSetting.save();
        AppBootstrap.appRuntime.playerConfig.dispatch(39, null);

        showLongToast(String.format(SkinUtils.getString(R.string.message_tst_change_language_enq_s), SkinUtils.getString(succ ? R.string.message_tst_success : R.string.message_tst_fail)));

        getContext2().finish();
    }

    /**
     * Radio index 0 is the on option and index 1 the off option. The preselected index mirrors
     * kidsSetting.enableNoDusturb, and the cancel button's handler is empty.
     */
    private void showChatSettingDialog() {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitle(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_s_zhi));
        messageDialog.setRadioTexts(SkinUtils.getString(R.string.button_k_qi), SkinUtils.getString(R.string.button_g_bi));
        messageDialog.setRadioMessages(SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_on),
                SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_off));
        if (AppBootstrap.kidsSetting.enableNoDusturb) {
            messageDialog.setRadioDefault(0);
        } else {
            messageDialog.setRadioDefault(1);
        }
        messageDialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), v -> {
        });
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> {
            onNoDisturbConfirm(messageDialog, v);
        });

        messageDialog.show();
    }

    /**
     * Writes the choice to both profileManager and kidsSetting and saves it. It then rebuilds the
     * list, because buildItems reads the chat row's description from profileManager.isNoDisturb.
     */
    private void onNoDisturbConfirm(MessageDialog messageDialog, View v) {
        if (messageDialog.getSelectedIndex() == 0) {
            AppBootstrap.profileManager.setNoDisturb(true);
            AppBootstrap.kidsSetting.enableNoDusturb = true;
            AppBootstrap.kidsSetting.save();
            reloadItems();
        } else {
            AppBootstrap.profileManager.setNoDisturb(false);
            AppBootstrap.kidsSetting.enableNoDusturb = false;
            AppBootstrap.kidsSetting.save();
            reloadItems();
        }
    }

    /**
     * Same two-option radio layout as the chat dialog, with the preselection taken from
     * kidsSetting.click_voice.
     */
    private void showVoiceDialog() {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitle(SkinUtils.getString(R.string.title_operating_sound_settings));
        messageDialog.setRadioTexts(SkinUtils.getString(R.string.button_k_qi), SkinUtils.getString(R.string.button_g_bi));

        if (AppBootstrap.kidsSetting.click_voice) {
            messageDialog.setRadioDefault(0);
        } else {
            messageDialog.setRadioDefault(1);
        }
        messageDialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), v -> {
        });
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> {
            onVoiceConfirm(messageDialog, v);
        });
        messageDialog.show();
    }

    /**
     * Redraws the existing rows instead of rebuilding them. A switch row reads its checked state
     * live from soundManager when it is bound, so the redraw shows the new value.
     */
    private void onVoiceConfirm(MessageDialog messageDialog, View v) {
        if (messageDialog.getSelectedIndex() == 0) {
            AppBootstrap.soundManager.setClickVoice(1);
            AppBootstrap.kidsSetting.click_voice = true;
            AppBootstrap.kidsSetting.save();
            refreshAdapter();
        } else {
            AppBootstrap.soundManager.setClickVoice(0);
            AppBootstrap.kidsSetting.click_voice = false;
            AppBootstrap.kidsSetting.save();
            refreshAdapter();
        }
    }

    /**
     * Together with clickCount, this drives the hidden upload gesture. clickCount counts quick
     * consecutive taps and stays at -1 while an upload is running.
     */
    private long lastClickTime;
    private int clickCount = 0;

    /**
     * Taps less than 500 ms apart raise clickCount, and a slower tap resets it to 0. Example:
     * lastClickTime starts at 0, so the first tap sets 0; five more taps, each within 500 ms of
     * the one before, bring it to 5; the seventh tap then starts the upload whatever its timing.
     */
    private void tapForUploadLog() {
        if (clickCount == -1) return;

        if (clickCount == 5) {
            // -1 makes later taps return at the top until onUploadFinished sets the counter back
            // to 0.
            clickCount = -1;

            ToastUtils.showLongToast(getContext2(), "开始上传");
            TaskWaiter taskWaiter = new TaskWaiter("uploadLog");
            OssUploader ossUploader = new OssUploader();

            //上传im日志
            String dirPath = AppBootstrap.appRuntime.rootDir + "thirdparty" + File.separator + "tim";
            ZipUtil zipUtil = new ZipUtil();
            if (new File(dirPath).exists()) {
                // Compression and upload of the IM folder run on the runtime's thread pool, not on
                // the tapping thread, and only if the folder exists.
                taskWaiter.executeHeld(AppBootstrap.appRuntime.threadPool, "imPending", () -> uploadImLog(zipUtil, dirPath, taskWaiter, ossUploader));
            }

            //上传live日志
            String liveLogZip = AppBootstrap.appRuntime.rootDir + "live_" + TimeUtils.formatNowCompact() + ".zip";
            // getExternalFilesDir can return null when external storage is unavailable. The live
            // log is then skipped.
            File externalFilesDir = getContext2().getExternalFilesDir(null);
            String liveLogDir = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath() + File.separator + "log" + File.separator + "liteav";
            if (liveLogDir != null && new File(liveLogDir).exists()) {
                // The live zip name is fixed here on the calling thread, and compression runs on
                // the pool only when the liteav log folder exists.
                taskWaiter.executeHeld(AppBootstrap.appRuntime.threadPool, "livePending", () -> uploadLiveLog(zipUtil, liveLogDir, liveLogZip, taskWaiter, ossUploader));
            }

            //上传logger日志
            String loggerDir = AppBootstrap.appRuntime.loggerDir;
            if (new File(loggerDir).exists()) {
                // This handle is registered on the calling thread, before the finish callback is
                // attached.
                BooleanFinishListener booleanFinishListener = taskWaiter.newWaitHandle("uploadLog");
                // AppDataUtils zips the logger folder into rootDir as logger_ plus a compact
                // timestamp, uploads it, and reports the outcome through the handle registered
                // just above.
                AppDataUtils.uploadLogFile(ossUploader, zipUtil, loggerDir, AppBootstrap.appRuntime.rootDir + "logger_" + TimeUtils.formatNowCompact() + ".zip", booleanFinishListener);
            }

            // Attached after all synchronous handles are registered. The IM and live handles are
            // registered later from the pool thread, while the pending handles keep the waiter open.
            taskWaiter.setFinishCallback(this::onUploadFinished);
        } else {
            // Timing is compared only in this branch, so the tap that finds clickCount at 5 starts
            // the upload regardless of its gap.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                clickCount += 1;
            } else {
                clickCount = 0;
            }
            lastClickTime = System.currentTimeMillis();
        }

    }

    /**
     * The counter goes back to 0 on success and on failure, which re-enables the gesture; only
     * success shows a toast.
     */
    private void onUploadFinished(boolean success) {
        if (success) {
            ToastUtils.showLongToast(getContext2(), "上传成功");
        }
        clickCount = 0;
    }

    /**
     * The zip name is built on the pool thread when the task runs. The "im" wait handle is created
     * only after compressPath returns; if it throws, no handle is registered and the stack trace
     * is printed. The upload callback deletes the zip before finishing the handle, on success and
     * on failure.
     */
    private void uploadImLog(ZipUtil zipUtil, String dirPath, TaskWaiter taskWaiter, OssUploader ossUploader) {
        String imLogZip = AppBootstrap.appRuntime.rootDir + "im_" + TimeUtils.formatNowCompact() + ".zip";
        try {
            zipUtil.compressPath(dirPath, imLogZip);
            BooleanFinishListener booleanFinishListener = taskWaiter.newWaitHandle("im");
            ossUploader.uploadAndroidFile("log", imLogZip, new ResultCallback<String>() {
                @Override
                public void onResult(boolean isSuccess, String result) {
                    ValidationUtils.deletePath(imLogZip);
                    if (isSuccess) {
                        booleanFinishListener.onFinish(true);
                    } else {
                        booleanFinishListener.onFinish(false);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same steps as uploadImLog, except that the zip name comes from the caller, fixed when the
     * upload started, and the zip is deleted after the handle has been finished.
     */
    private void uploadLiveLog(ZipUtil zipUtil, String liveLogDir, String liveLogZip, TaskWaiter taskWaiter, OssUploader ossUploader) {
        try {
            zipUtil.compressPath(liveLogDir, liveLogZip);
            BooleanFinishListener booleanFinishListener = taskWaiter.newWaitHandle("live");
            ossUploader.uploadAndroidFile("log", liveLogZip, new ResultCallback<String>() {
                @Override
                public void onResult(boolean isSuccess, String result) {
                    if (isSuccess) {
                        booleanFinishListener.onFinish(true);
                    } else {
                        booleanFinishListener.onFinish(false);
                    }
                    ValidationUtils.deletePath(liveLogZip);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(5, this);
            sendShareMessage(platform.getName(), platform.getDb().getUserId(), hashMap);
        }

        bindThirdPartyAccount(platform.getDb().getPlatformNname(), platform.getDb().getToken(), platform.getDb().getUserId(), true);
    }

    /**
     * Only platName reaches the message, as obj with code 2; userName and platInfo are not read.
     */
    private void sendShareMessage(String platName, String userName, HashMap<String, Object> platInfo) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = platName;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * ShareSDK names are mapped to the service's names: "qzone" in any letter case becomes QQ and
     * "wechat" becomes Weixin; other names pass unchanged. isBind is not read, and false is always
     * passed to bindAccount.
     */
    private void bindThirdPartyAccount(final String platName, String token, String userId, final boolean isBind) {
        String platformName = platName;
        if (platformName.equalsIgnoreCase("qzone")) {
            platformName = "QQ";
        } else if (platformName.equalsIgnoreCase("wechat")) {
            platformName = "Weixin";
        }
        final String platNameTemp = platformName;
        ServiceRegistry.userService.bindAccount(platformName, token, userId, false, new ResponseCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse response, Exception exception) {
                // Success saves the auth response, logs in, sets hasQQ or hasWeixin on the
                // refreshed session's profile, saves it and rebuilds the list. Code -1005 only
                // toasts the server message, and a null response or an exception shows the
                // bind-fail toast. Any other unsuccessful code shows nothing.
                if (exception == null && response != null) {
                    if (response.isSucess()) {
                        AppBootstrap.saveAuthResponse(response);
                        AppBootstrap.onLoginSuccess(response);
                        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_bind_success), Toast.LENGTH_LONG).show();
                        userInfo = AppBootstrap.userSession;
                        if (platNameTemp.equals("QQ")) {
                            userInfo.profile.hasQQ = true;
                        } else if (platNameTemp.equals("Weixin")) {
                            userInfo.profile.hasWeixin = true;
                        }
                        AppBootstrap.userSession.profile.save();
                        reloadItems();

                    } else if (response.code == -1005) {
                        //显示提示信息,不保存本地,不登录
                        ToastUtils.makeToast(getContext2(), response.message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_bind_fail), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(4, this);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(3, this);
        }
    }


    /**
     * Rebuilds the list whatever resultCode is, so the read-point row re-reads
     * kidsSetting.isNewReadPoint.
     */
    private void onReadPointModeResult(int resultCode, Intent data) {
        reloadItems();
    }

    /**
     * Rebuilds whatever result is, so the cache row's size text is recomputed when webDebugEnabled
     * is set.
     */
    private void onCacheCleared(boolean result) {
        reloadItems();
    }

    /**
     * Only the eyemode row's text is changed in place before the redraw. Mode -1 updates the row
     * without a toast; any other mode shows the success toast.
     */
    private void onEyeCareModeSelected(int mode) {
        refreshEyeCareItem(mode);
        refreshAdapter();
        if (mode != -1) {
            showLongToast(String.format(SkinUtils.getString(R.string.message_tst_set_eye_care_mode_enq_s), SkinUtils.getString(R.string.message_tst_success)));
        }
    }

    private void showEyeCareDialog() {
        EyeCareModeDialog dialog = new EyeCareModeDialog(getContext2());
        dialog.setListener(this::onEyeCareModeSelected);
        dialog.show();
    }

    /**
     * Passed into SystemSettingAdapter, which calls it from plain rows to hand the clicked item
     * back to the fragment.
     */
    public interface ItemClickListener {
        void onClick(TeacherInfoSubview.SettingItem item);
    }

    /**
     * Non-static inner class, so its holders can read the fragment's AppBootstrap-backed state and
     * call back into it. It uses view type 1 for switch rows and 0 for plain rows.
     */
    public class SystemSettingAdapter extends BaseRecyclerAdapter<TeacherInfoSubview.SettingItem, RecyclerView.ViewHolder> {
        private final ItemClickListener itemClickListener;

        public SystemSettingAdapter(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            TeacherInfoSubview.SettingItem item = (TeacherInfoSubview.SettingItem) getItem(position);
            if (item.getKey().equals("voice_switch") || item.getKey().equals("chat")){
                return 1;
            }else{
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder picks the holder class from the view type, so the instanceof test
            // matches each holder to its bind method.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).bindItem((TeacherInfoSubview.SettingItem) getItem(position));
            } else if (holder instanceof SwitchItemViewHolder) {
                ((SwitchItemViewHolder) holder).bindSwitch((TeacherInfoSubview.SettingItem) getItem(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 1) {
                viewHolder = new SwitchItemViewHolder(parent);
            } else {
                viewHolder = new ItemViewHolder(parent);
            }
            return viewHolder;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private TextView valueView;
            private ImageView iconView;

            private TextView redDot;

            public ItemViewHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_info_list_item_port, parent, false));
            }

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.user_info_items_name);
                valueView = itemView.findViewById(R.id.user_info_items_value);
                iconView = itemView.findViewById(R.id.user_info_items_icon);

                redDot = itemView.findViewById(R.id.user_info_item_red_dot);
            }

            public void bindItem(TeacherInfoSubview.SettingItem item) {
                // Set again on every bind, because a recycled holder may have shown a different
                // item.
                itemView.setOnClickListener(v -> {
                    onItemViewClick(item, v);
                });

                // Titles of length 0 or 1 hide the name view. Example: "A" is hidden and "AB" is
                // shown.
                if (item.getTitle().length() > 1) {
                    nameView.setText(item.getTitle());
                    nameView.setVisibility(View.VISIBLE);
                } else {
                    nameView.setVisibility(View.GONE);
                }

                // The arrow icon follows the item's visible flag, except on the "update" and
                // "latestVersion" rows, where it is always hidden.
                if (item.isVisible() && !hasUpdateTag(item)) {
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }

                // A selected item hides its value text; otherwise the value shows only when it is
                // non-empty.
                if (item.isSelected()) {
                    valueView.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(item.getValue())) {
                    valueView.setText(item.getValue());
                    valueView.setVisibility(View.VISIBLE);
                } else {
                    valueView.setVisibility(View.GONE);
                }

                if (item.isHighlight()) {
                    valueView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                } else {
                    valueView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
                }

                // A remind type above 0 shows an empty red dot. Otherwise the dot is GONE in the
                // portrait app and INVISIBLE elsewhere, where it keeps its layout space.
                if (item.getRemindType() > 0) {
                    redDot.setVisibility(View.VISIBLE);
                    redDot.setText("");
                } else {
                    redDot.setVisibility(AppBootstrap.isPortraitApp() ? View.GONE : View.INVISIBLE);
                }
            }

            private boolean hasUpdateTag(TeacherInfoSubview.SettingItem item) {
                return "update".equals(item.getKey()) || "latestVersion".equals(item.getKey());
            }

            private void onItemViewClick(TeacherInfoSubview.SettingItem item, View view) {
                ClickTracker.onClick(view);
                itemClickListener.onClick(item);
            }
        }

        class SwitchItemViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private TextView valueView;
            private SwitchButton switchButton;

            private TextView redDot;

            public SwitchItemViewHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.system_setting_item_switch_port, parent, false));
            }

            public SwitchItemViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.user_info_items_name);
                valueView = itemView.findViewById(R.id.user_info_items_value);
                redDot = itemView.findViewById(R.id.user_info_item_red_dot);
                switchButton = itemView.findViewById(R.id.voice_switch);
            }

            public void bindSwitch(TeacherInfoSubview.SettingItem item) {
                // Same title rule as plain rows: a title of length 0 or 1 hides the name view.
                if (item.getTitle().length() > 1) {
                    nameView.setText(item.getTitle());
                    nameView.setVisibility(View.VISIBLE);
                } else {
                    nameView.setVisibility(View.GONE);
                }

                // The checked state comes from the no-disturb setting for the chat row and from
                // the click-voice setting for other switch rows.
                switchButton.setOnCheckedChangeListener(null);
                // The listener was cleared just before this call, so setting the bound state does
                // not run onSwitchChanged for the item this holder showed earlier.
                switchButton.setChecked("chat".equals(item.getKey()) ? AppBootstrap.profileManager.isNoDisturb() : AppBootstrap.soundManager.getClickVoice() == 1);
                switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    onSwitchChanged(item, buttonView, isChecked);
                });

                // Unlike plain rows, a switch row with no reminder removes the dot entirely in
                // every app mode.
                if (item.getRemindType() > 0) {
                    redDot.setVisibility(View.VISIBLE);
                    redDot.setText("");
                } else {
                    redDot.setVisibility(View.GONE);
                }
            }

            /**
             * Static, so it uses only its arguments and AppBootstrap and holds no reference to the
             * holder.
             */
            private static void onSwitchChanged(TeacherInfoSubview.SettingItem item, CompoundButton buttonView, boolean isChecked) {
                ClickTracker.onCheckedChanged(buttonView, isChecked);

                // The "chat" branch updates and saves the no-disturb state.
                if ("chat".equals(item.getKey())) {
                    if (isChecked) {
                        AppBootstrap.profileManager.setNoDisturb(true);
                        AppBootstrap.kidsSetting.enableNoDusturb = true;
                        AppBootstrap.kidsSetting.save();
                    } else {
                        AppBootstrap.profileManager.setNoDisturb(false);
                        AppBootstrap.kidsSetting.enableNoDusturb = false;
                        AppBootstrap.kidsSetting.save();
                    }
                }
                // The two keys exclude each other, so at most one branch runs. "voice_switch"
                // writes 1 or 0 to soundManager and the matching flag to kidsSetting; neither
                // branch refreshes the list.
                if ("voice_switch".equals(item.getKey())) {
                    if (isChecked) {
                        AppBootstrap.soundManager.setClickVoice(1);
                        AppBootstrap.kidsSetting.click_voice = true;
                        AppBootstrap.kidsSetting.save();
                    } else {
                        AppBootstrap.soundManager.setClickVoice(0);
                        AppBootstrap.kidsSetting.click_voice = false;
                        AppBootstrap.kidsSetting.save();
                    }
                }

            }

        }
    }


    /**
     * The dialog's callback is onCacheCleared, which rebuilds the list after the dialog reports.
     */
    public void clearCache() {
        AppDataUtils.showClearCacheDialog(getContext2(), this::onCacheCleared);
    }

    private void openReadPointMode() {
        // Any result from the read-point activity leads to onReadPointModeResult and a rebuild.
        ReadPointModeSettingActivity.launch(getContext2(), this::onReadPointModeResult);
    }

    private void onEyeCareClick() {
        // In the QiPei flavor the dialog opens directly. Otherwise the logger screen opens first
        // with the title_wqbnsjzqxh title, and the dialog opens only when that screen returns
        // RESULT_OK.
        if (AppBootstrap.isQiPei()) {
            showEyeCareDialog();
        } else {
            AppBootstrap.appHelper.logger.open(getContext2(), SkinUtils.getString(R.string.title_wqbnsjzqxh), true, (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    showEyeCareDialog();
                }
            });
        }

    }

    private String eyeCareModeName(int mode) {
        // Modes 1, 2 and 3 map to their own strings; every other value, including 0 and -1, gets
        // description_wxz.
        switch (mode) {
            case 1:
                return SkinUtils.getString(R.string.description_swfz);
            case 2:
                return SkinUtils.getString(R.string.description_ssfz);
            case 3:
                return SkinUtils.getString(R.string.description_sswfz);
            default:
                return SkinUtils.getString(R.string.description_wxz);
        }
    }

    private void addEyeCareItem() {
        // The eyemode row is added only outside the QiPei flavor and only for users who are
        // neither teachers nor admins; its value comes from the saved eyeCareMode.
        if (AppBootstrap.isQiPei()) {
            return;
        }
        if (AppBootstrap.userSession.isTeacherOrAdmin()) {
            return;
        }
        String modeDescription = eyeCareModeName(AppBootstrap.kidsSetting.eyeCareMode);
        items.add(new TeacherInfoSubview.SettingItem("eyemode", SkinUtils.getString(R.string.description_hyms), modeDescription, true, true));
    }

    private void refreshEyeCareItem(int mode) {
        // Changes only the first "eyemode" row. With an empty list, or when that row was never
        // added (for example for a teacher), nothing changes.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            TeacherInfoSubview.SettingItem item = items.get(i);
            if ("eyemode".equals(item.getKey())) {
                item.setValue(eyeCareModeName(mode));
                return;
            }
        }
    }

    private void reloadItems() {
        // The rebuild must come first so that the adapter receives the refilled list.
        buildItems();
        refreshAdapter();
    }

    private void buildItems() {
        // The add order below is the on-screen order, and the list is cleared in place so the
        // adapter keeps the same reference.
        userInfo = AppBootstrap.userSession;

        items.clear();

        if (AppBootstrap.isProduct7() && AppBootstrap.userSession.isTrial()) {
            items.add(new TeacherInfoSubview.SettingItem("exitSchool", SkinUtils.getString(R.string.message_tst_exit_school), "", true));
        }

        items.add(new TeacherInfoSubview.SettingItem("switchAccount", SkinUtils.getString(R.string.description_change_app_account), AppBootstrap.userSession.profile.username, true, false));

        // The registration row needs all four: an admin account, the main school, the QiPei flavor
        // and registration not disabled.
        if (AppBootstrap.userSession.isAdminAccount() && AppBootstrap.userSession.institution.isMainSchool() && AppBootstrap.isQiPei() && !AppBootstrap.isRegistrationDisabled()) {
            InstExtendConfig instExtendConfig = AppBootstrap.userSession.institution.instExtendConfig;
            String registrationDes = SkinUtils.getString(instExtendConfig.hasOpenRegistration ? (instExtendConfig.enableRegistrationReview ? R.string.description_ykqxsh : R.string.description_ykqwxsh) : R.string.description_wkq);
            items.add(new TeacherInfoSubview.SettingItem("set_myself_register", SkinUtils.getString(R.string.description_yhzzzc), registrationDes, true, AppBootstrap.kidsSetting.hasUseOpenRegistration ? 0 : 1));
        }

        // 仅管理员和老师可设置学校封面
        if ((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator()) && AppBootstrap.kidsSetting.enterMainSuccess && !AppBootstrap.isCommonMainUIEnabled() && !AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            items.add(new TeacherInfoSubview.SettingItem("setcover", SkinUtils.getString(R.string.description_homepage_cover_setting), "", true));
        }

        if (!AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp() && AppBootstrap.subjectModelConfig.isEnglishSubject()) {
            String readPointModel = SkinUtils.getString(AppBootstrap.kidsSetting.isNewReadPoint ? R.string.button_pointread_sentence : R.string.button_pointread_chapter);
            items.add(new TeacherInfoSubview.SettingItem("readpoint_mode", SkinUtils.getString(R.string.title_pointread_set), readPointModel, true, true));
        }

        if (!AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp()) {
            eLan[] lans = AppBootstrap.userSession.institution.lans;

            boolean multiLan;
            boolean langModified;
            multiLan = lans != null && lans.length > 1;
            // The language row shows when the institution has more than one language, or when it
            // has none or one and the saved language is set and differs from the default. Example:
            // two languages show it; one language with the default saved hides it.
            langModified = (lans == null || lans.length == 1) && AppBootstrap.kidsSetting.language != null && AppBootstrap.kidsSetting.language != AppBootstrap.kidsSetting.getDefaultLan();

            if (multiLan || langModified) {
                items.add(new TeacherInfoSubview.SettingItem("skin", SkinUtils.getString(R.string.description_y_yan), AppBootstrap.kidsSetting.getCurLanguageDesc(), true, true));
            }
        }

        if (!AppBootstrap.isQiPei()) {
            String noDisturbDescription = SkinUtils.getString(AppBootstrap.profileManager.isNoDisturb() ? R.string.description_k_qi : R.string.description_g_bi);
            items.add(new TeacherInfoSubview.SettingItem("chat", SkinUtils.getString(R.string.description_ltxxmdr), noDisturbDescription, true, true));
        }

        addEyeCareItem();

        if (!AppBootstrap.isQiPei()) {
            String soundDescription = SkinUtils.getString(AppBootstrap.kidsSetting.click_voice ? R.string.button_k_qi : R.string.button_g_bi);
            items.add(new TeacherInfoSubview.SettingItem("voice_switch", SkinUtils.getString(titleOperatingSoundRes), soundDescription, true, false));
        }

        if (AppBootstrap.isNonStandardChannel(getContext2())) {
            items.add(new TeacherInfoSubview.SettingItem("privacy", SkinUtils.getString(R.string.description_privacy_policy), "", true));
            items.add(new TeacherInfoSubview.SettingItem("user_agreement", SkinUtils.getString(R.string.description_service_use_agreement), "", true));
        }


        String cacheText = SkinUtils.getString(R.string.description_qchc);
        if (AppBootstrap.appRuntime.webDebugEnabled) {
            // Converts bytes to megabytes as a double. Example: 5,242,880 bytes / 1024 / 1024 =
            // 5.0. The size is only shown when webDebugEnabled is set.
            cacheText = String.format(SkinUtils.getString(R.string.description_qchcdqyy_enq_s), AppBootstrap.cacheManager.getCacheSize() / 1024.0 / 1024);
        }
        items.add(new TeacherInfoSubview.SettingItem("cache", cacheText, "", true));


        if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
            // The string resource is joined with "%s", which the max version string then fills.
            // The update row carries remind type 1 and so shows the red dot, while the
            // current-version row carries 0.
            String updateDescription = String.format(SkinUtils.getString(R.string.description_fxxbb_sub) + "%s", AppBootstrap.appRuntime.getMaxVersion().toVersionString());
            items.add(new TeacherInfoSubview.SettingItem("update", updateDescription, SkinUtils.getString(R.string.description_djsj), true, false, 1));
        } else {
            items.add(new TeacherInfoSubview.SettingItem("latestVersion", SkinUtils.getString(R.string.description_dqbb), AppBootstrap.appRuntime.currentVersion.versionName, true, false, 0));
        }

        // The cancel-account row is added only when the runtime reports the living version.
        if (AppBootstrap.appRuntime.isLivingVersion()) {
            items.add(new TeacherInfoSubview.SettingItem("cancel_account", SkinUtils.getString(cancelAccountRes), "", true));
        }
    }


}

/*
 * Abstract base for the app's splash screen: the subclass supplies the layout and image view ids,
 * and onCreate shows a looping loading animation. Unless the privacy screen must be shown first,
 * startup runs some fire-and-forget steps (log uploads, a bgm update, a cache cleanup on a worker
 * thread) and then a TaskWaiter batch. Each piece of work in the batch takes a wait handle and
 * reports through it: fetching the online mode, loading startup data, the registration check chain
 * and the data upgrade. The batch's finish callback, onUpdateChecked, then either routes the user
 * onward or finishes. navigateNext and launchMain pick the next screen from cached start-page
 * values and the current user session.
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.GetInstitutionResponse;
import com.quanevan.service.user.model.RegisterCheckInfoRes;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.tools.CrashHandler;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.UploadLiveLog;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.tools.utils.ResHelper;

import update.migration.DataUpgrader;

import callback.BooleanFinishListener;

import java.io.File;

import app.util.FileUtils;
import app.util.TaskWaiter;

import app.session.UserSession;

import app.bgm.ModuleManager;

import permission.PermissionRequest;

public abstract class SplashActivityBase extends BaseActivity {
    private AnimationDrawable loadingAnimation;
    private ImageView splashImage;
    private View rootView;
    private Handler handler;

    /**
     * Its upgradeData call in startup is given the batch handle named "checkUpdate".
     */
    DataUpgrader updateChecker = new DataUpgrader();

    private int layoutRes;
    private int placeholderResId;
    private int imageViewId;

    /**
     * layoutRes is inflated in onCreate and imageViewId locates the image that shows the loading
     * animation.
     */
    public SplashActivityBase(int layoutRes, int placeholderResId, int imageViewId){
        this.layoutRes = layoutRes;
        this.placeholderResId = placeholderResId;
        this.imageViewId = imageViewId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the lookup; if imageViewId is not found, splashImage stays
        // null and showLoading skips the animation.
        rootView = View.inflate(this, layoutRes, null);
        setContentView(rootView);
        splashImage = rootView.findViewById(imageViewId);

        // A no-op listener is passed because nothing waits for the loading animation to start.
        showLoading(SplashActivityBase::ignoreResult);
        // Non-standard channels without consent must go through the privacy screen;
        // onActivityResult resumes startup once it returns RESULT_OK.
        if (AppBootstrap.isNonStandardChannel(getHostActivity()) && !AppBootstrap.kidsSetting.isAllowPravicy) {
            openPrivacy();
        } else {
            // Other channels without consent are marked as consenting without showing the screen,
            // with test mode switched on and services initialised before startup.
            if (!AppBootstrap.kidsSetting.isAllowPravicy) {
                AppBootstrap.kidsSetting.isAllowPravicy = true;
                AppBootstrap.setTestMode(true);
                AppBootstrap.initServices(AppBootstrap.appContext);
                startup();
                return;
            }
            startup();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            loadingAnimation = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private static void logBgmResult(boolean success) {
        LSLogUtils.d("BgmResApply", "onFinish: " + success);
    }

    private void startup() {
        // The log uploads, bgm update and resource preparation are not tied to the batch, so their
        // results do not affect navigation.
        UploadLiveLog.UploadLiveLogHolder.getInstance().uploadPending(getApplicationContext());
        //上传crash日志
        uploadCrashLog();
        //检查新版bgm更新
        ModuleManager.getInstance().updateBgm(getApplicationContext(), SplashActivityBase::logBgmResult);

        prepareResources();

        // Each registered handle is taken before the handle of the step that created it is
        // released, so at no moment are all handles so far finished while nested work is still
        // pending.
        TaskWaiter batch = new TaskWaiter("WaitStartup");
        waitForRegisterCheck(batch);

        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                LSLogUtils.d("隐私协议回传成功" + aVoid);
            }

            @Override
            public void onFailure(Throwable throwable) {
                LSLogUtils.d("隐私协议回传失败" + throwable);
            }
        });

        // The finish callback is attached after the top-level handles exist; its boolean decides
        // between navigateNext and finish.
        updateChecker.upgradeData(this.activity, batch.newWaitHandle("checkUpdate"));
        batch.setFinishCallback(this::onUpdateChecked);
    }

    private void prepareResources() {
        // File cleanup and saving the logo run on the pool thread, off the main thread.
        AppBootstrap.appRuntime.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deletes every entry in the temp dir's parent except the temp dir itself.
                    File specDir = FileUtils.getFile(AppBootstrap.appRuntime.tempDir);
                    FileUtils.deleteDirectoryExcept(specDir.getParentFile(), specDir);

                    FileUtils.deleteFile(ResHelper.getCachePath(SplashActivityBase.this, "images"));

                    AppBootstrap.saveLogo(AppBootstrap.appRuntime.logoPath, AppBootstrap.appRuntime.rowCount);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void waitForRegisterCheck(TaskWaiter batch) {
        BooleanFinishListener b = batch.newWaitHandle("wait_checkRegister");
        // The lambda is the listener that startUpWithMode calls with the loadStartup result, so
        // networkOK here is that result.
        updateNetworkConnection((networkOK) -> this.onRegisterNetworkChecked(batch,b,networkOK), batch);
    }

    private void checkCanRegister(TaskWaiter batch) {
        // Registration is only checked when there is no usable signed-in user; otherwise no extra
        // handle is added.
        if (AppBootstrap.userSession == null || !AppBootstrap.userSession.isUserAvailable()) {
            String requestString;
            // Customized apps and product 17 look up their own institution code; others use the
            // host app's institution id.
            if (AppBootstrap.appSettings.isCustomized || AppBootstrap.isProduct17()) {
                requestString = AppGlobals.app.appInfo.institutionCode;
            } else {
                requestString = AppGlobals.app.appInfo.hostAppInstId;
            }
            // An empty id skips the request entirely, and no handle is created for it.
            if (!TextUtils.isEmpty(requestString)) {
                // The handle is taken before the request so the batch already has this lookup
                // registered when the enclosing handle is released.
                BooleanFinishListener listener = batch.newWaitHandle("wait_checkCanRegister");
                ServiceRegistry.centerService.getInstitution(requestString, new ResponseCallback<GetInstitutionResponse>() {
                    @Override
                    public void onResult(GetInstitutionResponse res, Exception e) {
                        boolean ok = ErrorHandler.handleResponse(getHostActivity(), res, e, "", false, false);
                        if (ok) {
                            // Register info is only fetched when an institution is returned and
                            // either has open registration or the device is a tablet.
                            if (res.institution != null && (res.institution.instExtendConfig.hasOpenRegistration || AppBootstrap.isTablet)) {
                                fetchRegisterCheckInfo(res.institution.id, batch);
                            }
                        }
                        // Released with true whatever the lookup returned, including errors.
                        listener.onFinish(true);
                    }
                });
            }
        }
    }

    private void fetchRegisterCheckInfo(String instId,TaskWaiter batch) {
        BooleanFinishListener listener = batch.newWaitHandle("wait_getRegisterCheckInfo");
        ServiceRegistry.centerService.getRegisterCheckInfo(instId, new ResponseCallback<RegisterCheckInfoRes>() {
            @Override
            public void onResult(RegisterCheckInfoRes res, Exception e) {
                boolean ok = ErrorHandler.handleResponse(getHostActivity(), res, e, "", false, false);
                if (ok) {
                    // On success the register flag is stored in AppBootstrap.isDebug and, when a
                    // session exists, its institution id is set to instId; on failure both stay
                    // unchanged.
                    AppBootstrap.isDebug = res.hasCanRegister;
                    if (AppBootstrap.userSession != null) {
                        AppBootstrap.userSession.institution.id = instId;
                    }
                }
                // As in checkCanRegister, the handle is released with true even when the response
                // failed.
                listener.onFinish(true);
            }
        });
    }

    /**
     * A null log means nothing to upload.
     */
    private void uploadCrashLog() {
        String log = CrashHandler.getInstance().readLogFile();
        if (log == null) {
            return;
        }
        ServiceRegistry.downloadService.uploadLog(eLogTopic.crash, "crash", "crash_log", log);
    }

    /**
     * True only when a start page is cached under the key for the current orientation and the
     * enterMainSuccess flag is set.
     */
    private boolean hasEnteredMain() {
        return !TextUtils.isEmpty(AppBootstrap.kidsSetting.getStringValueByKey(
                AppBootstrap.isPortraitApp() ? IntentUtils.startPagePortCacheKey : IntentUtils.startPageCacheKey))
                && AppBootstrap.kidsSetting.enterMainSuccess;
    }

    /**
     * When networkOK is false, the register check is skipped and the handle reports false.
     */
    private void onRegisterNetworkChecked(TaskWaiter batch, BooleanFinishListener b, boolean networkOK) {
        if(networkOK){
            checkCanRegister(batch);
        }
        b.onFinish(networkOK);
    }

    /**
     * A failed batch closes the splash without opening another screen.
     */
    private void onUpdateChecked(boolean success) {
        if (success) {
            navigateNext();
        } else {
            finish();
        }
    }

    private void updateNetworkConnection(BooleanFinishListener b, TaskWaiter batch) {
        BooleanFinishListener listener = batch.newWaitHandle("wait_updateNetworkConnection");
        // The "wait_updateNetworkConnection" handle stays open until startUpWithMode has taken its
        // own handle.
        AppBootstrap.appSettings.fetchOnlineMode((boolean isOnline) -> startUpWithMode(batch, b, listener, isOnline));
    }

    private void startUpWithMode(TaskWaiter batch, BooleanFinishListener b, BooleanFinishListener listener,boolean isOnline) {
        // 设置网络连接类型
        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        // The mode is saved before loadStartup runs.
        kidsSetting.isOnlineMode = isOnline;
        kidsSetting.save();
        BooleanFinishListener handle = batch.newWaitHandle("wait_startUp");
        IntentUtils.loadStartup(activity, true, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The batch handle is released first, then the caller's listener, which may add
                // the register-check handles.
                handle.onFinish(success);
                b.onFinish(success);
            }
        });
        // Released after "wait_startUp" was taken, keeping the batch from going empty in between.
        listener.onFinish(true);
    }

    // 展示加载动画
    private void showLoading(BooleanFinishListener b) {

        if(splashImage != null) {
            splashImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            splashImage.setImageResource(R.drawable.loading_animation);
            splashImage.setBackgroundResource(R.drawable.bg_color);
            splashImage.setVisibility(View.VISIBLE);
            // The cast requires R.drawable.loading_animation to be an AnimationDrawable; any other
            // drawable type throws ClassCastException here.
            loadingAnimation = (AnimationDrawable) splashImage.getDrawable();
            loadingAnimation.start();
        }

        // Whenever b is non-null it is called with true, whether or not the animation started.
        if (b != null)
            b.onFinish(true);
    }

    private static void ignoreResult(boolean success) {
    }

    /**
     * Returning users with a cached start page go to CustomSplashActivity, landscape when the app
     * is not portrait-only; signed-in users without one load all configs first.
     */
    public void navigateNext() {
        if (hasEnteredMain()) {
            CustomSplashActivity.launch(getHostActivity(), !AppBootstrap.isPortraitApp());
            finish();
        } else {
            if (AppBootstrap.userSession != null && AppBootstrap.userSession.isUserAvailable()) {
                IntentUtils.initAllConfigs(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Checked again after initAllConfigs reports, whatever its success value,
                        // before falling back to launchMain.
                        if (hasEnteredMain()) {
                            CustomSplashActivity.launch(getHostActivity(), !AppBootstrap.isPortraitApp());
                            finish();
                        } else {
                            launchMain();
                        }
                    }
                });
            } else {
                launchMain();
            }
        }
    }

    protected void launchMain() {
        if (AppBootstrap.userSession != null
                && AppBootstrap.userSession.isUserAvailable()) {

            IntentUtils.applySubjectType(getHostActivity(), AppBootstrap.kidsSetting.subjectModel);
            if (AppBootstrap.userSession.isPortalUser() && AppBootstrap.userSession.canShowPortal(getHostActivity())) {
                // Staff who may use the portrait portal get its main screen, as CustomSplashActivity
                // sends them. Every other signed-in user goes to the main screen.
                Intent intent = new Intent(SplashActivityBase.this, AppBootstrap.appHelper.getPortalActivity());
                // Sums products open both screens with the "seriesCourses" action.
                if (AppBootstrap.isSumsProduct()) {
                    intent.putExtra("action", "seriesCourses");
                }
                startActivity(intent);
            } else {// 学生

                Intent intent = new Intent(SplashActivityBase.this, AppBootstrap.appHelper.getMainActivity());
                if (AppBootstrap.isSumsProduct()) {
                    intent.putExtra("action", "seriesCourses");
                }
                startActivity(intent);
            }
        } else {
            // Without a usable user session the home screen opens, chosen by whether skinning is
            // enabled.
            startActivity(new Intent(this, AppBootstrap.appHelper.getHomeActivity(isSkinEnabled())));
        }
        // The splash finishes on every path, after the next screen has been started.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Startup reruns after a permission request only when permissionList is set.
        if (requestCode == PermissionRequest.REQUEST_CODE && permissionList != null) {
            startup();
        }

        // Startup resumes only on RESULT_OK; any other result leaves the splash on its loading
        // animation without starting anything.
        if (requestCode == PrivacyActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // 隐私协议同意成功
            AppBootstrap.kidsSetting.isAllowPravicy = true;
            // 开始启动
            AppBootstrap.initServices(AppBootstrap.appContext);
            startup();
        }
    }

    private void openPrivacy() {
        PrivacyActivity.startPrivacy(this);
    }
}

/*
 * A task repeating every 2000 ms measures continuous use while eye-care mode is on and the user is
 * a member, and shows a rest dialog on the top activity once use passes a 15, 30 or 45 minute
 * limit chosen by kidsSetting.eyeCareMode. The start time is kept in
 * AppBootstrap.kidsSetting.eyeCareModeTime. resetPending makes the next tick write the current
 * time there, and dialogShowing stops a second dialog from being posted while one is pending or
 * open. Closing the dialog, calling refresh, or a tick that finds the device not charging each go
 * through resetEyeCare, which restarts the cycle.
 */
package com.quanevan.tyty.common.tools;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;
import resource.SkinUtils;
import app.timer.ScheduledTask;

/**
 * 护眼模式
 */
public class EyeCareModeManager {

    /**
     * Handle returned by the scheduler; each startMonitoring call replaces it.
     */
    private ScheduledTask eyeCareTask;
    // 标识休息对话框是否正在显示
    private volatile boolean dialogShowing = false;
    // 首次需重置计时
    private boolean resetPending = true;

    /**
     * 显示护眼提示对话框
     */
    private void showRestDialog(final BooleanFinishListener callback) {
        dialogShowing = true;

        // 获取当前最顶层的Activity
        BaseActivity activity = AppBootstrap.appSettings.activityManager.getTopActivity();
        // 显示提示对话框
        AppBootstrap.appHelper.logger.open(
                activity,
                SkinUtils.getString(R.string.title_wctmjkjchy),
                false,
                new ActivityResultDispatcher.ResultCallback() {
                    // Any result code counts as a close, so the listener always receives true.
                    @Override
                    public void onResult(int code, Intent data) {
                        // 通知对话框已关闭
                        callback.onFinish(true);
                    }
                }
        );
    }

    // 重置护眼
    public void resetEyeCare() {
        // Clearing dialogShowing lets the next limit post a dialog again. The stored start is
        // zeroed here but not saved, and the real start time is written and saved by the next
        // tick, because resetPending is set.
        dialogShowing = false;
        // 重置护眼计时器
        AppBootstrap.kidsSetting.eyeCareModeTime = 0;
        // 重置护眼计时器预备启动状态
        resetPending = true;
    }

    /** A new sign-in starts the eye-care clock afresh. */
    public void refresh() {
        resetEyeCare();
    }

    /**
     * 启动全局护眼监控定时器
     */
    public ScheduledTask startMonitoring() {
        // The tick body reads dialogShowing and also writes it, while main-thread code posted
        // below writes it as well; this shared access is why the field is volatile.
        eyeCareTask = AppBootstrap.appSettings.scheduler.scheduleRepeating(new Runnable() {
            @Override
            public void run() {
                // 护眼模式开关开启时才运行
                if (AppBootstrap.kidsSetting.eyeCareMode > 0 && AppBootstrap.userSession.isMember()) {
                    // On the three named screens the tick returns early without touching the start
                    // time or resetPending, so time spent there still counts toward the limit.
                    if (AppBootstrap.appSettings.activityManager.getTopActivity().getClass().getSimpleName().equals(
                            "UserLoginRegistActivity") ||
                            AppBootstrap.appSettings.activityManager.getTopActivity().getClass().getSimpleName().equals(
                                    "RetrievePasswordActivity") ||
                            AppBootstrap.appSettings.activityManager.getTopActivity().getClass().getSimpleName().equals(
                                    "TeacherProfileActivity"))
                        return;

                    // Any tick that finds the device not charging resets the timer, so counting
                    // only builds up across consecutive charging ticks.
                    boolean isCharging = AppBootstrap.deviceInfoHelper.isCharging();
                    if (!isCharging) {
                        resetEyeCare();
                        return;
                    }
                    // 当前系统时间
                    long nowTime = AppBootstrap.appSettings.clock.now();
                    // 获取护眼计时器时间(毫秒)
                    long eyeCareModeTime = AppBootstrap.kidsSetting.eyeCareModeTime;

                    // 首次运行时重置计时起点
                    if (resetPending) {
                        // 标记重置完成，后续正常使用计时器记录的时间
                        resetPending = false;
                        // 将当前时间作为重置后的起始时间
                        AppBootstrap.kidsSetting.eyeCareModeTime = nowTime;
                        // 保存
                        AppBootstrap.kidsSetting.save();
                        // After a reset the first counted tick stores now as the start, so elapsed
                        // time begins at 0 and is measured from this tick.
                        eyeCareModeTime = nowTime;
                    }

                    // 当前模式允许连续使用的时长
                    long maxDuration = 0L;
                    // Example: mode 2 gives 30 * 60 * 1000 = 1,800,000 ms. A value other than 1 to
                    // 3 leaves the limit at 0, so the first tick with any elapsed time triggers
                    // the dialog.
                    int mode = AppBootstrap.kidsSetting.eyeCareMode;
                    switch (mode) {
                        case 1:
                            // 15分钟转换为毫秒
                            maxDuration = 15 * 60 * 1000L;
                            break;
                        case 2:
                            // 30分钟转换为毫秒
                            maxDuration = 30 * 60 * 1000L;
                            break;
                        case 3:
                            // 45分钟转换为毫秒
                            maxDuration = 45 * 60 * 1000L;
                            break;
                        default:
                            maxDuration = 0L;
                            break;
                    }

                    // 超过允许时长且对话框未显示时，弹出护眼提示
                    boolean isTime = (nowTime - eyeCareModeTime) > maxDuration;
                    if (isTime && !dialogShowing && isCharging) {
                        // Set before posting, so ticks that arrive before the dialog opens do not
                        // post a second one.
                        dialogShowing = true;
                        AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 显示提示对话框
                                showRestDialog(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean bSuccess) {
                                        // showRestDialog always passes true, so every close of the
                                        // dialog restarts the timer.
                                        if (bSuccess) {
                                            // 重置护眼
                                            resetEyeCare();
                                        }
                                    }
                                });
                            }
                        });
                    }

                }
            }
        }, 2000, true);

        return eyeCareTask;
    }
}

/*
 * Builds the account-status dialogs and the expiry check behind them. showAccountNotice starts a
 * PollRunner that rechecks the account after a 5000 ms delay, and its button handlers stop that
 * runner. The exit, payment and exit-school paths can lead back to showAccountNotice, which starts
 * a new runner. The exit path runs showExitSchoolDialog, then ExitClickListener,
 * ExitConfirmCallback and ExitSchoolCallback. checkUserExpired fetches the user, refreshes the
 * cached user and reports a boolean that both the poll and the exit path act on.
 */
package com.quanevan.tyty.inst.Utils;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.UserConfig;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.LectureListPage2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity_V;

import app.util.PollRunner;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;

public class UserStatusDialogs {

    public static void showExpiredDialog(final BaseActivity activity){
        // Not cancelable. With a payment URL it offers a dismiss button and a pay button that
        // opens the URL in HomePageActivity; without one it shows a single button with no
        // listener.
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setCancelable(false);
        dialog.setTitleText(SkinUtils.getString(R.string.title_ndzhjjgq));
        dialog.setSubMessage(AppBootstrap.userSession.profile.getValidityMessage());

        if( AppBootstrap.userSession.institution.hasPaymentUrl()){
            dialog.addButtonNoListener(SkinUtils.getString(R.string.button_shcl));
            dialog.addDefaultButton(SkinUtils.getString(R.string.button_czxf), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is checked again at click time; if it is gone, the click does
                    // nothing.
                    if( AppBootstrap.userSession.institution.hasPaymentUrl()) {
                        HomePageActivity.launchHomePage(activity, AppBootstrap.userSession.institution.tytyPaymentAdUrl);
                    }
                }
            });
        }
        else{
            dialog.addButton(SkinUtils.getString(R.string.button_q_ding), null);
        }
        dialog.show();
    }

    public static void showAccountNotice(final BaseActivity activity, final String message){
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setCancelable(false);
        dialog.setHideCloseBtn(true);
        dialog.setTitleText(SkinUtils.getString(R.string.title_wxts));
        dialog.setSubMessage(message);

        // Polling starts as soon as the notice is built, before any button is pressed.
        final PollRunner runner = startCheckTimer(activity);

        // The exit-school button appears only when isProduct7() is true and
        // userExpireMoreThan7days() holds.
        if( AppBootstrap.isProduct7() && AppBootstrap.userSession.profile.userExpireMoreThan7days()){
            dialog.addConfirmButton(SkinUtils.getString(R.string.button_tcxt), view -> exitAndRelogin(runner, activity, message, view));
        }
        if( AppBootstrap.userSession.institution.hasPaymentUrl()){
            dialog.addConfirmButton(SkinUtils.getString(R.string.button_czxf), view -> openPayment(activity, runner, message, view));
        }
        dialog.addButton(SkinUtils.getString(R.string.button_tcdl), view -> logoutAndExit(runner, activity, view));
        dialog.addThemeButton(SkinUtils.getString(R.string.button_gbcx), view -> closeNotice(runner, view));
        dialog.show();
    }

    public static void showLoginNotice( String message, boolean blockLogin){

        // Shown over the top activity from activityManager, because no activity is passed in.
        final BaseActivity activity = AppBootstrap.appSettings.activityManager.getTopActivity();
        if( blockLogin ){
            // blockLogin shows only the expired tip, which may show nothing if the user chose not
            // to see it again; otherwise the account notice opens and polling starts.
            showExpiredTip(activity);
        }
        else {
            showAccountNotice(activity, message);
        }
    }

    public static void showNotDisciplineDialog(final BaseActivity activity) {
        // Logs the user out before the dialog appears, so the account is signed out however the
        // dialog closes.
        AppUtils.logoutUser(activity.getApplicationContext(), false);

        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setSubMessage(SkinUtils.getString(R.string.message_autolean_notdiscipline));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_tcdl), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logoutAndRelaunch(activity);
            }
        });
        dialog.show();
    }

    public static void showExitSchoolDialog(final BaseActivity activity, final String message, PollRunner pollRunner){
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setSubMessage(SkinUtils.getString(R.string.message_dig_exit_later_next_login_can_not_access_school_confirm));
        dialog.setCancelable(false);

        // Reuses the caller's runner or starts one when none is given; the runner passed from
        // exitAndRelogin is already stopped.
        final PollRunner finalRunner = pollRunner==null? startCheckTimer(activity) : pollRunner;
        // ExitClickListener keeps the runner and the message so the exit flow can stop polling and
        // reopen the notice on failure.
        dialog.addButton(SkinUtils.getString(R.string.button_jctc), new ExitClickListener(activity, finalRunner, message));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_wzxx), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                finalRunner.stop();
                // The notice is reopened only when a runner was passed in; with a runner started
                // here, this button just stops it.
                if( pollRunner != null ){
                    showAccountNotice(activity, message);
                }
            }
        });
        dialog.show();
    }

    private static void exitAndRelogin(PollRunner runner, BaseActivity activity, String message, View view){
        runner.stop();
        // Polling is stopped before the exit-school dialog receives the same runner.
        showExitSchoolDialog(activity, message, runner);
    }

    private static void openPayment(BaseActivity activity, PollRunner runner, String message, View view){
        if( AppBootstrap.userSession.institution.hasPaymentUrl() ) {
            // VersionSwitch picks HomePageActivity or HomePageActivity_V, and the payment URL goes
            // in the "url" extra.
            Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
            intent.putExtra("url", AppBootstrap.userSession.institution.tytyPaymentAdUrl);
            activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent intent) {
                    // Any result code reopens the notice, which starts a fresh runner once this
                    // one is stopped; the old runner keeps going while the payment page is open.
                    runner.stop();
                    showAccountNotice(activity, message);
                }
            });
        }
    }

    private static void logoutAndExit(PollRunner runner, BaseActivity activity, View view){
        runner.stop();
        AppUtils.logoutAndRelaunch(activity);
    }

    private static void closeNotice(PollRunner runner, View view){
        runner.stop();
        // Closes every activity tracked by activityManager, not just this dialog.
        AppBootstrap.appSettings.activityManager.finishAll();
    }

    private static void saveExpiredTipSetting(final CompoundButton checkBox, boolean isCheck){
        ClickTracker.onCheckedChanged(checkBox,isCheck);
        // Stored under "expiredTipNotShowAgain", the key showExpiredTip reads before showing
        // anything.
        AppBootstrap.kidsSetting.saveByKey("expiredTipNotShowAgain", isCheck);
    }

    private static void showExpiredTip( final BaseActivity activity){
        boolean ignore = AppBootstrap.kidsSetting.getBooleanValueByKey("expiredTipNotShowAgain");

        // Once the box has been checked, this method never shows the tip again.
        if(!ignore){
            final MessageDialog dontShowDialog = new MessageDialog(activity);
            dontShowDialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
            dontShowDialog.setMessage(SkinUtils.getString(R.string.message_dia_user_expired_tip));
            dontShowDialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
            dontShowDialog.setShowDontShow(true);

            dontShowDialog.show();
            dontShowDialog.setDefaultTitle();
            dontShowDialog.setDontShowText();
            dontShowDialog.setDontShowChecked(false);
            dontShowDialog.setDontShowListener((checkButton, isChecked)-> saveExpiredTipSetting(checkButton,isChecked));
            dontShowDialog.setCloseListener(dontShowDialog::dismiss);
        }
    }



    /**
     * Schedules the account check on a new PollRunner with a 5000 ms delay and returns the runner
     * so the caller can stop it.
     */
    public static PollRunner startCheckTimer( final BaseActivity activity ){
        PollRunner runner = new PollRunner();
        runner.startDelayed(new Runnable() {
            @Override
            public void run() {
                // The check is skipped when the activity is no longer valid or no user is logged
                // in.
                if (LectureListPage2.isActivityValid(activity)) {
                    Log.v("CheckTimer", "Check the endDate of current user");
                    UserConfig userConfig = AppBootstrap.appSettings.userConfig;
                    if( userConfig==null || !userConfig.isUserLogined() ){
                        return;
                    }

                    UserStatusDialogs.checkUserExpired(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // A false result stops this runner and restarts the app.
                            if( !success ){
                                runner.stop();
                                AppUtils.restartApp(activity);
                            }
                        }
                    });
                }
            }
        }, 5000L);
        return runner;
    }

    /**
     * Calls back only when the request returns no exception and reports success; otherwise
     * callback is never invoked. For trial users the result is isWithinPeriod over the trial
     * dates. For others it is true when the start date is after today or the end date is before
     * today, and false otherwise, including when both are null; for example, an end date of
     * yesterday gives true.
     */
    public static void checkUserExpired( final BooleanFinishListener callback ){
        ServiceRegistry.userService.getUserInfo(AppBootstrap.userSession.profile.userId, new ResponseCallback<UserInfoResponse>() {
            @Override
            public void onResult(UserInfoResponse response, Exception exception) {
                if((exception == null) && response.isSucess() ){
                    //刷新
                    AppBootstrap.appRuntime.imageLoader.putUser(response.user);

                    if(response.user.isTrial()){
                        callback.onFinish(DateUtils.dateOnlyFormatter.isWithinPeriod(response.user.trialStart, response.user.trialEnd));
                    }else{
                        String start = response.user.startDate ;
                        if(start != null && !DateUtils.dateOnlyFormatter.isNotAfterToday(start)){
                            callback.onFinish(true);
                            return;
                        }
                        String end = response.user.endDate;
                        if((end != null) &&  DateUtils.dateOnlyFormatter.isBeforeToday(end)){
                            callback.onFinish(true);
                            return;
                        }

                        callback.onFinish(false);
                    }
                }
            }
        });
    }
}

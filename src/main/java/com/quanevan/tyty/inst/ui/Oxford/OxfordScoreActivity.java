/*
 * Shows the end-of-lesson score screen: a spinning light and a star burst with a sound, the lesson
 * cover, and optional buttons to replay, share or open the user's recording, open a report, or
 * move on. Callers use launch, which may first run a reward screen and then starts this activity
 * with a ScoreParam carried in the intent and decoded in onCreate. When a next title is present
 * and the screen is not a replayed report, a six-second countdown runs and, on expiry, finishes
 * the screen in the same way as the next-module button. The buttons that leave the screen go
 * through finishWithAction, which returns the chosen eScoreActionType as the "actiontype" extra,
 * and each button handler first cancels the countdown so it cannot finish the screen later.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.commonqp.activity.RewardPortActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.SoundPlayerManager;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.NickNameDisplay;
import app.helper.StringUtils2;
import resource.SkinUtils;
import app.share.ShareUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class OxfordScoreActivity extends BaseActivity {


    private ImageView lightBg;
    private AutoRelativeLayout starBgContainer;
    private ImageView lessonCoverImg;
    private ColorFiltImageView lessonProductionImg;
    private ColorFiltImageView resetButton;
    private TextView countdownText;
    private AutoLinearLayout nextModuleContainer;

    private ScoreParam scoreParam;
    private CountDownTimer countDownTimer;
    /**
     * Length of the countdown in seconds; the timer built in onCreate runs for countdownSeconds *
     * 1000 ms, which is 6000 ms here.
     */
    private int countdownSeconds = 6;
    /**
     * Seconds left as shown to the user; it starts at 6 and each tick lowers it by one before it
     * is displayed, so the first tick shows 5.
     */
    private int remainingSeconds = countdownSeconds;

    /**
     * Launch arguments for the score screen; launch writes an instance into the intent with
     * AppUtils.putJsonExtra and onCreate reads it back with getJsonExtraByClass, so fields added
     * here travel with it. show and opus decide which production, if any, can be opened and
     * shared, and show wins when both are set.
     */
    public static class ScoreParam {
        public boolean needsReward;
        public String title;
        public String coverUrl;
        public SOpus opus;
        public SShow show;
        public boolean showReport;
        public OxfordReportActivity.Parameter reportParam;
        /**
         * Together with showReport this turns off the countdown and the next-module entry:
         * isCountdownEnabled is false only when both are true.
         */
        public boolean isReplay;
        /**
         * Only title, reward flag and cover are set here; opus, show and isReplay are assigned
         * directly, and the report fields through setReportInfo.
         */
        public ScoreParam(String neededTitle, boolean needsReward, String cover){
            this.title = neededTitle;
            this.needsReward = needsReward;
            this.coverUrl = cover;
        }
        public void setReportInfo(boolean showCheckBtn, OxfordReportActivity.Parameter reportParam) {
            this.showReport = showCheckBtn;
            this.reportParam = reportParam;
        }
    }



    /**
     * Cancels the countdown, sets the BackToBookView result without a reward event and finishes,
     * then also runs the normal back handling.
     */
    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finishWithAction(eScoreActionType.BackToBookView, false);
        onBackPressed();
    }

    /**
     * Finishes with LoopPlay as the action type and no reward event.
     */
    private void onResetClick (View view) {
        ClickTracker.onClick(view);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finishWithAction(eScoreActionType.LoopPlay, false);
    }

    /**
     * Gives the same result as the countdown expiring: BackToBookView with needReward true, which
     * also posts event 121.
     */
    private void onNextModuleClick (View view) {
        ClickTracker.onClick(view);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finishWithAction(eScoreActionType.BackToBookView, true);
    }

    /**
     * The screen stays open while sharing, but the countdown is cancelled and never restarted,
     * since start is only called from onCreate.
     */
    private void onShareClick (View view) {
        ClickTracker.onClick(view);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        shareProduction();
    }

    /**
     * Opens the report on top of this screen with the stored reportParam; the cancelled countdown
     * does not resume on return.
     */
    private void onReportClick(View v) {
        ClickTracker.onClick(v);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        OxfordReportActivity.start(getHostActivity(), scoreParam.reportParam);
    }


    /**
     * Wires each button to its handler and sets visibility from scoreParam, so it must run after
     * scoreParam is decoded in onCreate.
     */
    private void initView() {
        ColorFiltButton exitButton = findView2(R.id.oxford_score_back);
        exitButton.setOnClickListener(v -> onBackClick(v));

        lightBg = findView2(R.id.oxford_score_light_bg);
        starBgContainer = findView2(R.id.oxford_score_star_bg_container);
        lessonCoverImg = findView2(R.id.oxford_score_lesson_cover_img);
        // Skipped for a null or empty cover URL, which leaves the image from the layout.
        if (!TextUtils.isEmpty(scoreParam.coverUrl))
            AppBootstrap.contentObserver.displayImage(scoreParam.coverUrl, lessonCoverImg);

        resetButton = findView2(R.id.oxford_score_reset_btn);
        resetButton.setOnClickListener(v -> onResetClick(v));

        countdownText = findView2(R.id.oxford_score_countdown_tv);

        ImageView nextModuleIcon = findView2(R.id.oxford_score_next_module_icon);
        TextView nextModuleTitle = findView2(R.id.oxford_score_next_module_tv);

        nextModuleContainer = findView2(R.id.oxford_score_next_module_container);
        nextModuleContainer.setOnClickListener(v -> onNextModuleClick(v));

        lessonProductionImg = findView2(R.id.oxford_score_lesson_production_img);

        AutoLinearLayout shareProductionLayout = findView2(R.id.oxford_score_share_production_container);
        shareProductionLayout.setOnClickListener(v -> onShareClick(v));

        AutoLinearLayout oxford_score_report_container = findView2(R.id.oxford_score_report_container);
        oxford_score_report_container.setOnClickListener(v1 -> onReportClick(v1));
        // The share button and production thumbnail are made visible only when a show or opus was
        // supplied; otherwise their visibility stays as the layout sets it.
        if (hasProduction()) {
            shareProductionLayout.setVisibility(View.VISIBLE);
            lessonProductionImg.setVisibility(View.VISIBLE);
            lessonProductionImg.setOnClickListener(v -> onProductionClick(v));
        }
        if (scoreParam.showReport) {
            oxford_score_report_container.setVisibility(View.VISIBLE);
        }

        // The next-module entry shows the next title and an icon whose URL embeds that title as a
        // path segment. With the countdown disabled, the countdown text goes INVISIBLE and keeps
        // its space, while the next-module container goes GONE and frees its space.
        if (isCountdownEnabled()) {
            String url = String.format("https://cdn.example/appdown/appRes/opw/%s/small_icon.png", StringUtils2.toPathSegment(scoreParam.title));
            AppBootstrap.contentObserver.displayImage(url, nextModuleIcon);

            nextModuleTitle.setText(scoreParam.title);
            nextModuleContainer.setVisibility(View.VISIBLE);
        } else {
            countdownText.setVisibility(View.INVISIBLE);
            nextModuleContainer.setVisibility(View.GONE);
        }

    }

    private void onProductionClick(View v) {
        ClickTracker.onClick(v);
        openUserRecord();
    }

    /**
     * Requires a non-empty title and excludes only a report shown on replay; for example, a set
     * title with showReport true and isReplay false still enables the countdown.
     */
    private boolean isCountdownEnabled() {
        return hasTitle()
                && !(scoreParam.showReport && scoreParam.isReplay);
    }

    private boolean hasTitle() {
        return !TextUtils.isEmpty(scoreParam.title);
    }

    private boolean hasProduction() {
        return scoreParam.show != null || scoreParam.opus != null;
    }

    /**
     * 指示灯旋转动画
     */
    private void startLightAnimation() {
        // Going from 360 to 0 degrees turns the light counterclockwise around its centre, one full
        // turn every 5 seconds at constant speed, repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(
                360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(5 *1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        lightBg.startAnimation(rotateAnimation);
    }

    /**
     * 出现星星
     */
    private void playAchieveAnimation() {

        // Runs in two stages: the stars grow from 0.2 to 1.2 times their size in 500 ms, then
        // onAnimationEnd settles them from 1.2 back to 1.0 in 250 ms. fillAfter on both keeps each
        // final scale, so the stars do not snap back between the stages.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f,1.2f, 0.2f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                // onPause stops this sound by the same URL string, so the two literals must match.
                String soundUrl = "https://res.example/appdown/appRes/opw/soundEffect/achieveSoundEffect.mp3";
                SoundPlayerManager.getInstance().playPathLooped(getApplicationContext(), soundUrl, false, null);
            }

            @Override public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2f,1.0f, 1.2f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation2.setInterpolator(new LinearInterpolator());
                scaleAnimation2.setDuration(250);
                scaleAnimation2.setRepeatCount(0);
                scaleAnimation2.setRepeatMode(Animation.REVERSE);
                scaleAnimation2.setFillAfter(true);
                starBgContainer.startAnimation(scaleAnimation2);
            }

            @Override public void onAnimationRepeat(Animation animation) { }
        });
        starBgContainer.startAnimation(scaleAnimation);

    }

    /**
     * Opens the user's recording of the show, or of the opus when no show is set. The result
     * callbacks are empty, so nothing on this screen changes when that activity returns. The
     * countdown is cancelled first so the screen is not finished while the recording is open.
     */
    private void openUserRecord(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(scoreParam.show!=null){
            UserRecordActivity.startForShow(getHostActivity(),null,scoreParam.show,true,false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        }else if(scoreParam.opus!=null){
            // For an opus, the creator passed on is the logged-in user's profile.
            SUser creator = AppBootstrap.userSession.profile.toSUser();
            UserRecordActivity.startForOpus(getHostActivity(),true, scoreParam.opus,creator , new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        }
    }


    /**
     * Returns at once when activity is null. With needsReward set, the reward screen opens first
     * with the caller's requested orientation, and this screen is launched from that screen's
     * result callback whatever result code arrives. In both branches back receives this screen's
     * result.
     */
    public static void launch(final BaseActivity activity, final ScoreParam paramObject, ActivityResultDispatcher.ResultCallback back){
        if (activity == null)
            return;

        if(paramObject.needsReward){
            Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(RewardActivity.class, RewardPortActivity.class));
            intent.putExtra(RewardActivity.keyShowDialog, false);
            intent.putExtra(RewardActivity.keyShowStar, true);
            intent.putExtra("kInitRequestedOrientation", activity.getRequestedOrientation());

            activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    launchIntent(activity, paramObject, back);
                }
            });
        }else{
            launchIntent(activity, paramObject, back);
        }
    }

    /**
     * The ScoreParam is put into the intent here and decoded in onCreate.
     */
    private static void launchIntent(BaseActivity activity, ScoreParam paramObject, ActivityResultDispatcher.ResultCallback back) {
        Intent intent = new Intent(activity, OxfordScoreActivity.class);
        AppUtils.putJsonExtra(intent, paramObject);
        activity.startActivityWithCallback(intent, back);
    }

    private void shareProduction(){
        // The share message depends only on whether the session user is a student.
        String msg=AppBootstrap.userSession.isStudent()? SkinUtils.getString(com.quanevan.tyty.common.R.string.description_l_yin):SkinUtils.getString(com.quanevan.tyty.common.R.string.description_j_jie);
        if(scoreParam.show!=null){

            // A show is shared with its own id, title, snapshot and content type.
            ShareUtils.shareWithMaterialLibrary(getHostActivity(), scoreParam.show.contentId, scoreParam.show.title, scoreParam.show.snapshotUrl,
                    NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), scoreParam.show.contentType,
                    msg, AppBootstrap.subjectModelConfig.isHasAchievement(),"");
        }else if(scoreParam.opus!=null){
            // An opus is shared with the score screen's cover URL and the fixed EduStory content
            // type, together with the opus id and title.
            ShareUtils.shareWithMaterialLibrary(getHostActivity(),scoreParam.opus.id,scoreParam.opus.title,scoreParam.coverUrl, NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), eContentType.EduStory,
                    msg,  AppBootstrap.subjectModelConfig.isHasAchievement(),"");
        }
    }

    /**
     * Records the action in the "actiontype" extra as the enum name and always returns
     * RESULT_CANCELED, so callers tell the outcomes apart by the extra and not by the result code.
     * Only BackToBookView with needReward posts event 121 on the app event bus, and finish is
     * called in every case.
     */
    public void finishWithAction(eScoreActionType actionType, boolean needReward) {
        Intent intent = new Intent();
        switch (actionType) {
            case BackToBookView:
                intent.putExtra("actiontype", eScoreActionType.BackToBookView.toString());
                if (needReward) {
                    AppBootstrap.appRuntime.eventBus.post(121);
                }
                break;
            case LoopPlay:
                intent.putExtra("actiontype", eScoreActionType.LoopPlay.toString());
                break;
            case ShareProduction:
                intent.putExtra("actiontype", eScoreActionType.ShareProduction.toString());
                break;
            case CheckReport:
                intent.putExtra("actiontype", eScoreActionType.CheckReport.toString());
                break;
            default:
                break;
        }
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score_oxford);
        // scoreParam has to be decoded before initView and before isCountdownEnabled below,
        // because both dereference it.
        scoreParam = AppUtils.getJsonExtraByClass(getIntent(), ScoreParam.class);
        initView();

        // The timer is always created but only started when the countdown is enabled, so the
        // cancel calls elsewhere can run on a timer that never started.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The guard keeps the value from going below zero if more ticks arrive than
                // expected; the string resource formats the remaining seconds.
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    countdownText.setText(String.format(SkinUtils.getString(R.string.description_jrxghj), remainingSeconds > 0 ? remainingSeconds : 0));
                }
            }

            @Override
            public void onFinish() {
                // On expiry the screen finishes with BackToBookView and the reward flag, the same
                // as tapping the next-module entry.
                countDownTimer.cancel();
                finishWithAction(eScoreActionType.BackToBookView,true);
            }
        };

        if (isCountdownEnabled()) {
            countDownTimer.start();
        }

        startAnimations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from calling finishWithAction after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the achievement sound if it is still playing when the screen loses the foreground.
        String path="https://res.example/appdown/appRes/opw/soundEffect/achieveSoundEffect.mp3";

        if (SoundPlayerManager.getInstance().isPlayingPath(path)) {
            SoundPlayerManager.getInstance().stopPath(path);
        }

    }

    /**
     * The light and star animations start together at the end of onCreate.
     */
    private void startAnimations() {

        startLightAnimation();
        playAchieveAnimation();
    }

}

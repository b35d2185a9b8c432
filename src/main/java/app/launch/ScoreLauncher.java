/*
 * Decides which screens follow finishing a book or earning a crown. When the kids setting has
 * achievements and the parameters ask for a reward, both entry points first show a reward screen
 * and then launch the score or crown screen from that screen's result callback. Otherwise they
 * launch the target directly. Portrait apps take a separate path that picks the portrait or full
 * score screen from the current requested orientation, and the orientation is copied into
 * BookViewParams.level before the parameters are written as JSON into the launch intent.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.activitystarter.CrownParament;
import com.quanevan.tyty.commonqp.activity.RewardPortActivity;
import com.quanevan.tyty.inst.activity.CrownActivity;
import com.quanevan.tyty.inst.activity.ScoreActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.quanevan.tyty.qpinst.activity.ScoreActivityPort;
import com.quanevan.tyty.qpinst.activity.ScoreActivityPortForFull;

import app.share3.BookOpenLauncher;
import app.share3.BookViewParams;
import app.version.VersionSwitch;

public class ScoreLauncher implements BookOpenLauncher {
    @Override
    public void openBook(Activity sender, BookViewParams b) {
        // Portrait apps skip the BaseActivity handling below and choose classes by orientation
        // instead.
        if (AppBootstrap.isPortraitApp()) {
            launchScoreWithReward(sender, b);
            return;
        }

        BaseActivity activity = (BaseActivity) sender;

        if (activity instanceof PhotoShowActivity) {
            ((PhotoShowActivity) activity).isFirstRound = true;
        }

        b.level = activity.getRequestedOrientation();

        if (AppBootstrap.kidsSetting.isHasAchievement()) {
            // The reward is skipped when it is not requested or when the open mode is outTime. For
            // example, showReward true with outTime still goes straight to the score screen.
            if (!b.showReward || b.openMode == eOpenMode.outTime) {
                launchScore(activity, b);
            } else {
                Intent goIntent = new Intent(activity, VersionSwitch.pickClassByVersion(RewardActivity.class, RewardPortActivity.class));
                goIntent.putExtra(RewardActivity.keyShowDialog, false);
                goIntent.putExtra(RewardActivity.keyShowStar, true);
                // Hands the sender's requested orientation to the reward screen.
                goIntent.putExtra("kInitRequestedOrientation", sender.getRequestedOrientation());

                // The score screen is launched only after the reward screen returns, whatever its
                // result.
                activity.startActivityWithCallback(goIntent, (requestCode, returnIntent) -> launchScoreAfterReward(activity, b, requestCode, returnIntent));
            }
        } else {
            launchScore(activity, b);
        }
    }

    private void launchScore(BaseActivity activity, BookViewParams b) {
        // The orientation is read again just before the parameters are written, so on the reward
        // path it reflects the activity after the reward screen has returned.
        b.level = activity.getRequestedOrientation();

        Intent nextIntent = new Intent(activity, VersionSwitch.pickClassByVersion(ScoreActivity.class, ScoreActivityPort.class));
        IntentUtils.putJsonExtra(nextIntent, b);
        activity.startActivityForResult(nextIntent, 0);
    }

    /**
     * requestCode and returnIntent are ignored, so the reward result has no effect on the score
     * launch.
     */
    private void launchScoreAfterReward(BaseActivity activity, BookViewParams b, int requestCode, Intent returnIntent) {
        launchScore(activity, b);
    }

    private void launchCrown(BaseActivity activity, CrownParament parament, ActivityResultDispatcher.ResultCallback callback) {
        Intent nextIntent = new Intent(activity, CrownActivity.class);
        IntentUtils.putJsonExtra(nextIntent, parament);
        // Without a callback, the crown screen starts with request code 0, so its result goes to
        // the activity's own onActivityResult.
        if (callback == null) {
            activity.startActivityForResult(nextIntent, 0);
        } else {
            activity.startActivityWithCallback(nextIntent, callback);
        }
    }

    @Override
    public void openCrown(Activity sender, CrownParament parament, ActivityResultDispatcher.ResultCallback callback) {
        BaseActivity a = (BaseActivity) sender;
        // Casting null yields null, so a null sender returns here quietly, while a sender that is
        // not a BaseActivity still fails at the cast.
        if (a == null) {
            return;
        }

        if (AppBootstrap.kidsSetting.isHasAchievement()) {
            // Unlike openBook, only showReward is checked here and the open mode plays no part.
            if (parament.showReward) {
                Intent crownIntent = new Intent(a, VersionSwitch.pickClassByVersion(RewardActivity.class, RewardPortActivity.class));
                crownIntent.putExtra(RewardActivity.keyShowDialog, false);
                crownIntent.putExtra(RewardActivity.keyShowStar, true);
                crownIntent.putExtra("kInitRequestedOrientation", sender.getRequestedOrientation());
                a.startActivityWithCallback(crownIntent, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, Intent returnIntent) {
                        // The caller's callback is passed on to the crown screen rather than
                        // called with the reward screen's result.
                        launchCrown(a, parament, callback);
                    }
                });
            } else {
                launchCrown(a, parament, callback);
            }
        } else {
            launchCrown(a, parament, callback);
        }
    }

    private void launchScoreWithReward(Activity sender, BookViewParams b) {
        BaseActivity activity = (BaseActivity) sender;
        b.level = sender.getRequestedOrientation();

        // Any requested orientation other than plain landscape counts as needing rotation. For
        // example, a portrait or unspecified request gives true and selects ScoreActivityPort,
        // while landscape selects ScoreActivityPortForFull.
        boolean needRotate = (b.level != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (AppBootstrap.kidsSetting.isHasAchievement()) {
            if (!b.showReward || b.openMode == eOpenMode.outTime) {
                Intent nextIntent = new Intent(activity, needRotate ? ScoreActivityPort.class : ScoreActivityPortForFull.class);
                IntentUtils.putJsonExtra(nextIntent, b);
                activity.startActivityForResult(nextIntent, 0);
            } else {
                // The reward class follows the same rule: RewardPortActivity when rotating,
                // RewardActivity in landscape.
                Intent goIntent = new Intent(activity, needRotate ? RewardPortActivity.class : RewardActivity.class);
                goIntent.putExtra(RewardActivity.keyShowDialog, false);
                goIntent.putExtra(RewardActivity.keyShowStar, true);
                goIntent.putExtra("kInitRequestedOrientation", sender.getRequestedOrientation());

                // needRotate is captured here, so the score class matches the orientation seen
                // before the reward screen opened.
                activity.startActivityWithCallback(goIntent, (requestCode, returnIntent) -> launchScorePort(activity, needRotate, b, requestCode, returnIntent));
            }
        } else {
            Intent nextIntent = new Intent(activity, needRotate ? ScoreActivityPort.class : ScoreActivityPortForFull.class);
            IntentUtils.putJsonExtra(nextIntent, b);
            activity.startActivityForResult(nextIntent, 0);
        }
    }

    /**
     * Does the same launch as the branches without a reward, for use from the callback; the result
     * arguments are unused.
     */
    private static void launchScorePort(BaseActivity activity, boolean needRotate, BookViewParams b, int requestCode, Intent returnIntent) {
        Intent scoreIntent = new Intent(activity, needRotate ? ScoreActivityPort.class : ScoreActivityPortForFull.class);
        IntentUtils.putJsonExtra(scoreIntent, b);
        activity.startActivityForResult(scoreIntent, 0);
    }
}

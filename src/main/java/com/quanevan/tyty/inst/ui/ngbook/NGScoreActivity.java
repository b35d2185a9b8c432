/*
 * Shows the result screen after a picture-book word attempt. It rates the score with one of three
 * images, submits a star for the word to the album service, and offers return and go-next buttons
 * that close the screen with a result. Callers go through launch, which may first run a reward
 * screen and then starts this activity with ScoreArgs stored as a JSON extra. onCreate reads the
 * arguments back, binds the views, picks the score image, wires the buttons and finally submits
 * the star. The star response decides the description image, marks the word as scored and posts
 * the event-bus notifications.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.commonqp.activity.RewardPortActivity;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.version.VersionSwitch;

import review.EventCodes;

public class NGScoreActivity extends BaseActivity {

    private ImageView scoreNumImg;
    private ImageView scoreDscImg;
    private ColorFiltImageView crownBtn1;
    private AutoLinearLayout crownContainer1;
    private TextView crownDescTv1;
    private ColorFiltImageView crownBtn2;
    private AutoLinearLayout crownContainer2;
    private TextView crownDescTv2;
    private ColorFiltImageView crownBtn3;
    private AutoLinearLayout crownContainer3;
    private TextView crownDescTv3;

    /**
     * Read from the launching intent in onCreate and used there and in the star methods without a
     * null check, so the activity must be started through launch or startWithIntent.
     */
    private ScoreArgs scoreArgs;


    /**
     * Carries three things: the word id and content type for the star request, the score that
     * picks the rating image, and needReward, which launch uses to decide whether the reward
     * screen runs first.
     */
    public static class ScoreArgs {
        public String wordId;
        public eContentType contentType;
        public int score;
        public boolean needReward;

        public ScoreArgs(String wordId, eContentType type, int score, boolean needReward) {
            this.wordId = wordId;
            this.contentType = type;
            this.score = score;
            this.needReward = needReward;
        }
    }

    /**
     * The callback touches scoreDscImg, so this must only run after onCreate has looked up the
     * views. A response reporting success, an already scored word or an exceeded daily limit
     * counts as handled and shows the description image. A null response or any other status hides
     * that image and passes the response and exception to ErrorHandler with the description_tjfs
     * message.
     */
    private void submitStar() {

        // 提交星星
        SStarArgu sStarArgu = SStarArgu.createNGbook(scoreArgs.wordId, scoreArgs.contentType);

        ServiceRegistry.albumService.setStar(sStarArgu, new ResponseCallback<SetStarResponse>() {
            @Override
            public void onResult(SetStarResponse t, Exception e) {
                if (t != null && (t.isSucess() || t.isScored() || t.isExceedDayLimit())) {
                    scoreDscImg.setVisibility(View.VISIBLE);
                    updateStarView(t);
                } else {
                    scoreDscImg.setVisibility(View.GONE);
                    // service error
                    ErrorHandler.handleErrorWithMessage(activity, t, e, SkinUtils.getString(R.string.description_tjfs));
                }
            }
        });
    }

    /**
     * A successful submission shows geo_word_getstar and an exceeded day limit shows
     * geo_word_online. An already-scored response leaves the image unchanged. In all three
     * accepted cases the word is marked as scored in the user manager and two events are posted on
     * the app event bus.
     */
    private void updateStarView(SetStarResponse r) {
        if (r.isSucess()){
            scoreDscImg.setBackground(SkinUtils.getDrawable(R.drawable.geo_word_getstar));
        } else if (r.isExceedDayLimit()){
            scoreDscImg.setBackground(SkinUtils.getDrawable(R.drawable.geo_word_online));
        }

        AppBootstrap.userManager.setScored(scoreArgs.wordId,true);
        AppBootstrap.appRuntime.eventBus.post(79,null);
        AppBootstrap.appRuntime.eventBus.post(EventCodes.STAR_UPDATED,null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score_ng);

        scoreArgs = IntentUtils.getJsonExtraByClass(getIntent(), ScoreArgs.class);

        AutoRelativeLayout ng_score_container = (AutoRelativeLayout) findViewById(R.id.ng_score_container);
        // An alpha of 204 out of 255 makes the container background about 80 percent opaque.
        ng_score_container.getBackground().setAlpha(204);


        crownContainer1 = (AutoLinearLayout) findViewById(R.id.crown_btn_container1);
        crownContainer2 = (AutoLinearLayout) findViewById(R.id.crown_btn_container2);
        crownContainer3 = (AutoLinearLayout) findViewById(R.id.crown_btn_container3);

        crownBtn1 = (ColorFiltImageView) findViewById(R.id.crown_btn1);
        crownDescTv1 = this.findView2(R.id.crown_desc_tv1);
        crownBtn2 = (ColorFiltImageView) findViewById(R.id.crown_btn2);
        crownDescTv2 = this.findView2(R.id.crown_desc_tv2);

        crownBtn3 = (ColorFiltImageView) findViewById(R.id.crown_btn3);
        crownDescTv3 = this.findView2(R.id.crown_desc_tv3);

        // The third slot is hidden before setupButtons runs, so its share button gets an icon and
        // label but cannot be seen or tapped.
        crownContainer3.setVisibility(View.GONE); //去掉分享按钮

        //show score number
        scoreNumImg = this.findView2(R.id.score_num_img);
        scoreDscImg = this.findView2(R.id.score_dsc_img);

        int score = scoreArgs.score;
        // The thresholds are inclusive: 90 and above shows perfect, 80 to 89 shows great, and
        // anything lower, including negative values, shows good. For example, 85 fails the first
        // test and passes the second, giving geo_word_great.
        if (score >= 90) {
            scoreNumImg.setBackground(SkinUtils.getDrawable(R.drawable.geo_word_perfect));
        } else if (score >= 80) {
            scoreNumImg.setBackground(SkinUtils.getDrawable(R.drawable.geo_word_great));
        } else {
            scoreNumImg.setBackground(SkinUtils.getDrawable(R.drawable.geo_word_good));
        }


        setupButtons();

        // The star is submitted only after the views and buttons are ready, because the response
        // callback updates scoreDscImg.
        submitStar();


        setBackgroundDisabled(true);

    }

    /**
     * Wraps each image, label and container triple in a CrownButton and gives the first two a
     * fixed action, icon and text. It then installs click listeners that forward each button's
     * action to handleAction. The third button gets an icon and text but no action.
     */
    private void setupButtons() {

        ArrayList<CrownButton> btnArr = new ArrayList<>();
        btnArr.add(new CrownButton(crownBtn1, crownDescTv1, crownContainer1));
        btnArr.add(new CrownButton(crownBtn2, crownDescTv2, crownContainer2));
        btnArr.add(new CrownButton(crownBtn3, crownDescTv3, crownContainer3));

        // back button
        CrownButton button = btnArr.get(0);
        button.action = eScoreActionType.BackToBookView;
        SkinUtils.setImageResource(button.button, R.drawable.ls_popup_return_btn);
        SkinUtils.setText(button.descTv, R.string.button_f_hui);

        // go next button
        button = btnArr.get(1);
        button.action = eScoreActionType.GoNext;
        SkinUtils.setImageResource(button.button, R.drawable.ls_watch_again_btn);
        SkinUtils.setText(button.descTv, R.string.button_zlyc);

        // 分享按钮
        button = btnArr.get(2);
        SkinUtils.setImageResource(button.button, R.drawable.ls_popup_share_btn);
        SkinUtils.setText(button.descTv, R.string.button_f_xiang);


        //assign listener
        for (int i = 0; i < btnArr.size(); ++i) {

            final CrownButton button2 = btnArr.get(i);
            if (i <= 2) {

                button2.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        handleAction(button2.action);
                    }
                });
            } else {
                button2.container.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Groups the views of one slot with the action its click should trigger; action stays null
     * until setupButtons assigns it.
     */
    private static class CrownButton {
        ColorFiltImageView button;
        TextView descTv;
        eScoreActionType action;
        AutoLinearLayout container;

        public CrownButton(ColorFiltImageView button, TextView descTv, AutoLinearLayout container) {
            this.button = button;
            this.container = container;
            this.descTv = descTv;
        }
    }


    /**
     * Back and go-next both close the screen with RESULT_CANCELED and an int extra "type" set to 1
     * or 2 respectively, which the caller's callback receives. ShareAiDialogue keeps the screen
     * open. Any other action closes it without a type extra.
     */
    private void handleAction(eScoreActionType action) {
        boolean needClose=true;
        Intent intent = new Intent();
        switch (action) {
            case BackToBookView:
                intent.putExtra("type",1);
                break;
            case GoNext:
                intent.putExtra("type",2);
                break;
            case ShareAiDialogue:
                needClose=false;
                break;
            default:
                break;
        }
        if (needClose){
            setResult(RESULT_CANCELED,intent);
            finish();
        }
    }

    /**
     * Does nothing for a null activity; args must not be null. When needReward is set, the reward
     * screen, whose class VersionSwitch picks, opens first with its dialog off, its star on and
     * the caller's requested orientation. The score screen then starts once the reward screen
     * returns, whatever its result. The supplied callback is attached only to the score screen.
     */
    public static void launch(BaseActivity activity, final NGScoreActivity.ScoreArgs args, ActivityResultDispatcher.ResultCallback callback){

        if (activity == null){
            return;
        }
        if (args.needReward) {
            Intent oscarIntent = new Intent(activity, VersionSwitch.pickClassByVersion(RewardActivity.class, RewardPortActivity.class));
            oscarIntent.putExtra(RewardActivity.keyShowDialog, false);
            oscarIntent.putExtra(RewardActivity.keyShowStar, true);
            oscarIntent.putExtra("kInitRequestedOrientation", activity.getRequestedOrientation());
            activity.startActivityWithCallback(oscarIntent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int i, Intent intent) {
                    startWithIntent(activity,args,callback);
                }
            });

        } else {
            startWithIntent(activity,args, callback);
        }

    }

    /**
     * Stores args as a JSON extra that onCreate reads back with IntentUtils.getJsonExtraByClass,
     * and routes the score screen's result to the callback.
     */
    private static void startWithIntent(BaseActivity activity, final NGScoreActivity.ScoreArgs args, ActivityResultDispatcher.ResultCallback callback) {
        Intent scoreIntent = new Intent(activity, NGScoreActivity.class);
        IntentUtils.putJsonExtra(scoreIntent, args);
        activity.startActivityWithCallback(scoreIntent, callback);
    }

}

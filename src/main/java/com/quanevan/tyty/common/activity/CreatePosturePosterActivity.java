/*
 * Builds the same kind of content poster as CreatePosterActivity but with the
 * activity_create_posture_poster layout. Beyond what that activity binds, it applies a poster
 * background across three layouts and a default text colour to the star, flower and medal labels.
 * start stores a PosterUtils.Paramter under "kParamter" and launches for a result. onCreate
 * recovers the parameter through PosterUtils and finishes if it is null. Otherwise it looks up
 * views, wires the back and share buttons, binds local data, and then fires up to three
 * asynchronous requests whose callbacks fill the content, counts and practice time.
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.tools.PosterUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ClickThrottle;

public class CreatePosturePosterActivity extends BaseActivity {

    private AutoLinearLayout posterContainer;
    /**
     * Together with headerBgLayout and posterContainer, receives the background set by
     * applyPosterBackground.
     */
    private AutoLinearLayout instPosterLayout;
    private AutoLinearLayout headerBgLayout;

    private AutoRelativeLayout backBtn;
    private ImageView shareBtn;
    private ImageView contentPicSnapshot;
    private ImageView contentVideoSnapshot;
    private AutoLinearLayout contentVideoSnapshotContainer;
    private TextView contentTitle;
    private TextView contentAuthor;
    private TextView userDesc;
    private TextView progressDesc;
    private TextView starNum;
    private TextView flowerNum;

    private TextView medalNum;
    /**
     * Label views beside the three counts; they get the default colour, while the count views get
     * the poster colour.
     */
    private TextView flowerText;
    private TextView starText;
    private TextView medalText;

    private CircleImageView authorHeader;

    private ImageView instLogo;

    private TextView instName;

    private ImageView qcodeImage;

    /**
     * Non-null after the check in onCreate; all later methods use it directly.
     */
    private PosterUtils.Paramter paramter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_posture_poster);

        paramter = PosterUtils.getInstance().getParamter(getHostActivity());
        if (paramter == null) {
            finish();

            return;
        }

        // Order matters: initView assigns every view field the next three steps dereference.
        initView();
        bindClickListeners();
        fillPosterData();
        loadPosterData();
    }

    private void loadPosterData() {
        // The content request depends on contentType; types other than Agc and CustomAnswer skip
        // it, but the achievement and study clock requests still run.
        if (paramter.contentType == eContentType.Agc) {
            PosterUtils.getInstance().getAgcContent(paramter.contentType, paramter.contentId, new ResponseCallback<AgcResponse>() {
                @Override
                public void onResult(AgcResponse response, Exception e) {
                    // Called before the error check, so the loading indicator closes on failure
                    // too.
                    dismissLoading();
                    String tst = SkinUtils.getString(R.string.message_tst_get_content);
                    // The response is bound only when handleErrorWithMessage accepts it; tst is
                    // passed as the message for the failure case.
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, tst)) {
                        PosterUtils.getInstance().bindContentPoster(response.content, contentPicSnapshot, contentVideoSnapshotContainer, contentVideoSnapshot, contentTitle, contentAuthor, authorHeader, userDesc);
                    }
                }
            });
        } else if (paramter.contentType == eContentType.CustomAnswer) {
            PosterUtils.getInstance().getAcResponse(paramter.contentId, new ResponseCallback<AcResponse>() {
                @Override
                public void onResult(AcResponse response, Exception e) {
                    String tst = SkinUtils.getString(R.string.description_hqzy);
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, tst)) {
                        // A custom answer fills the same picture, video, title, author, avatar and
                        // description views as Agc content.
                        PosterUtils.getInstance().bindContentPoster(response.answer, contentPicSnapshot, contentVideoSnapshotContainer, contentVideoSnapshot, contentTitle, contentAuthor, authorHeader, userDesc);
                    }
                }
            });
        }
        //获取徽章信息
        PosterUtils.getInstance().getAchievementData(paramter.userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onResult(GetAchievementResponse data, Exception e) {
                // Only a non-null response with no exception updates the counts; data.thumb goes
                // into the medal view, the third slot.
                if (data != null && e == null) {
                    PosterUtils.getInstance().setThreeNumbers(starNum, flowerNum, medalNum, data.star, data.flower, data.thumb);
                }
            }
        });
        //获取累计练习时长
        PosterUtils.getInstance().getStudyClockRecord(paramter.userId, new ResponseCallback<StudyClockRecordResponse>() {
            @Override
            public void onResult(StudyClockRecordResponse data, Exception e) {
                // The shared loading dialog is dismissed before the response is checked.
                AppBootstrap.appSettings.loadingDialog.dismiss();
                String tst = SkinUtils.getString(R.string.message_tst_get_study_clock_record);
                // progressDesc is filled only when handleResponse accepts the data.
                if (ErrorHandler.handleResponse(getHostActivity(), data, e, tst, false, true)) {
                    PosterUtils.getInstance().bindCumulativePractice(progressDesc, data);
                }
            }
        });
    }

    private void bindClickListeners() {
        backBtn.setOnClickListener(this::onBackClick);
        shareBtn.setOnClickListener(this::onShareClick);
    }

    private void fillPosterData() {
        PosterUtils.getInstance().bindLogo(instLogo, instName);

        // Background and colours are applied before any request returns, so the poster is styled
        // even if every request fails.
        PosterUtils.getInstance().applyPosterBackground(posterContainer, instPosterLayout, headerBgLayout);

        PosterUtils.getInstance().applyPosterTextColor(starNum, flowerNum, medalNum);

        // Default text colour for the three labels, kept apart from the poster colour used on the
        // count values above.
        PosterUtils.getInstance().applyDefaultTextColor(flowerText, starText, medalText);

        PosterUtils.getInstance().setQrCode(qcodeImage, paramter.qcodeUrl);
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    private void onShareClick(View view) {
        ClickTracker.onClick(view); // 分享
        // sharePoster receives posterContainer, the outermost poster layout, and runs only when
        // ClickThrottle.tryClick returns true.
        if (ClickThrottle.tryClick()) {
            PosterUtils.getInstance().sharePoster(getHostActivity(), posterContainer);
        }
    }

    public static void start(BaseActivity hostActivity, PosterUtils.Paramter paramter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(hostActivity, CreatePosturePosterActivity.class);
        // The parameter travels under "kParamter", the same key CreatePosterActivity uses, so one
        // Paramter can start either poster.
        intent.putExtra("kParamter", paramter);
        hostActivity.getHostActivity2().startForResult(intent, callback);
    }

    /**
     * The casts must match activity_create_posture_poster, including the three label views and the
     * two background layouts this layout adds.
     */
    public void initView() {
        posterContainer = (AutoLinearLayout) findView2(R.id.poster_container);
        this.instPosterLayout = (AutoLinearLayout) findView2(R.id.aLLInstPoster);
        this.headerBgLayout = (AutoLinearLayout) findView2(R.id.allHeaderBg);
        this.backBtn = (AutoRelativeLayout) findView2(R.id.back_btn);
        this.shareBtn = (ImageView) findView2(R.id.share_btn);
        this.contentPicSnapshot = (ImageView) findView2(R.id.content_pic_snapshot);
        this.contentVideoSnapshot = (ImageView) findView2(R.id.content_video_snapshot);
        this.contentVideoSnapshotContainer = (AutoLinearLayout) findView2(R.id.content_video_snapshot_container);
        this.contentTitle = (TextView) findView2(R.id.content_title);
        this.contentAuthor = (TextView) findView2(R.id.content_author);
        this.userDesc = (TextView) findView2(R.id.user_desc);
        this.progressDesc = (TextView) findView2(R.id.progress_desc);
        this.starNum = (TextView) findView2(R.id.star_num);
        this.flowerNum = (TextView) findView2(R.id.flower_num);
        this.medalNum = (TextView) findView2(R.id.medal_num);
        this.flowerText = (TextView) findView2(R.id.flower_text);
        this.starText = (TextView) findView2(R.id.star_text);
        this.medalText = (TextView) findView2(R.id.medal_text);
        this.authorHeader = (CircleImageView) findView2(R.id.author_header);
        this.instLogo = (ImageView) findView2(R.id.inst_logo);
        this.instName = (TextView) findView2(R.id.inst_name);
        this.qcodeImage = (ImageView) findView2(R.id.content_detail_qcode);
    }
}

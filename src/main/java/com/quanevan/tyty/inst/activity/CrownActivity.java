/*
 * Shows a crown result screen after a score: it reads a CrownParament from the intent, picks a
 * crown image by level, sets up three action buttons and may submit a star to the album service.
 * An accepted star response fills the score and star texts and sets starred, which makes finish
 * post a starUpdated event. Button clicks go through handleScoreAction, which either sets the
 * activity result and finishes or starts a share while the screen stays open.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.activitystarter.CrownParament;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.ShareUtils;
import app.share.AiDialogueShare;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import review.EventCodes;

public class CrownActivity extends BaseActivity {

    private TextView crownDesc1, crownDesc2, crownDesc3;
    private ColorFiltImageView crownBtn1, crownBtn2, crownBtn3;
    private AutoLinearLayout container1, container2, container3;
    private TextView learnScoreText, learnStarText;

    private ImageView crownNumImage;

    /**
     * Parsed from the intent in onCreate and read by every other method, so it must be set before
     * setupButtons or submitStar run.
     */
    private CrownParament parament;
    /**
     * Set once the star call returns an accepted response; finish reads it.
     */
    private boolean starred = false;

    /**
     * Crown images indexed by crownLevel, which onCreate clamps to 0..2.
     */
    private int[] crownImages = new int[]{
            R.drawable.img_words_succeed_one,
            R.drawable.img_words_succeed_two,
            R.drawable.img_words_succeed_three
    };

    /**
     * Builds the argument only for the AiDialogue score type, so any other type passes null.
     * Success, already-scored and daily-limit responses all count as accepted: the descriptions
     * are filled and starred is set; anything else goes to the error handler with a submit
     * message.
     */
    private void submitStar() {
        SStarArgu sStarArgu = null;
        if (parament.scoreType == eSCoreType.AiDialogue) {
            sStarArgu = SStarArgu.createDialogue(parament.dialogueId, parament.recordId);
        }
        ServiceRegistry.albumService.setStar(sStarArgu, new ResponseCallback<SetStarResponse>() {
            @Override
            public void onResult(SetStarResponse response, Exception ex) {
                if (response != null && (response.isSucess() || response.isScored() || response.isExceedDayLimit())) {
                    showScoreDescription(response);
                    starred = true;
                } else {
                    ErrorHandler.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.description_tjfs));
                }
            }
        });
    }

    /**
     * GoNext finishes with type 2 only for an aiDialogue crown and otherwise leaves the screen
     * open; ShareAiDialogue fetches share info and opens the default share sheet without
     * finishing; BackToBookView finishes with type 1. Any other action reaches the fin branch and
     * finishes with RESULT_CANCELED.
     */
    private void handleScoreAction(eScoreActionType action) {
        Intent intent = new Intent();
        boolean fin = true;
        switch (action) {
            case GoNext:
                if (parament.crownType == CrownParament.CrownType.aiDialogue) {
                    intent.putExtra("type", 2);
                    this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                fin = false;
                break;
            case ShareAiDialogue:
                ServiceRegistry.shareService.getDialogueShareInfo(parament.dialogueId, new ResponseCallback<DialogueShareInfoResponse>() {
                    @Override
                    public void onResult(DialogueShareInfoResponse response, Exception ex) {
                        // The share sheet opens only when the handler accepts the response.
                        if (ErrorHandler.handleResponse(activity, response, ex, "", false, true)) {
                            ShareUtils.shareDefault(activity, new AiDialogueShare(parament.dialogueId, response.title, response.photourl, parament.contentType, response.desc));
                        }
                    }
                });
                fin = false;
                break;
            case BackToBookView:
                intent.putExtra("type", 1);
                this.setResult(Activity.RESULT_OK, intent);
                finish();
                fin = false;
                break;
            default:
                break;
        }
        if (fin) {
            this.setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Wraps the three button, label and container triples. Only an aiDialogue crown gets actions,
     * icons, labels and click listeners, in the order BackToBookView, GoNext, ShareAiDialogue;
     * other crown types keep the layout's defaults with no listeners set here.
     */
    private void setupButtons() {
        List<CrownButtonHolder> holderList = new ArrayList<>();
        holderList.add(new CrownButtonHolder(crownBtn1, crownDesc1, container1));
        holderList.add(new CrownButtonHolder(crownBtn2, crownDesc2, container2));
        holderList.add(new CrownButtonHolder(crownBtn3, crownDesc3, container3));

        if (parament.crownType == CrownParament.CrownType.aiDialogue) {
            CrownButtonHolder h1 = holderList.get(0);
            h1.action = eScoreActionType.BackToBookView;
            SkinUtils.setImageResource(h1.image, R.drawable.ls_popup_return_btn);
            SkinUtils.setText(h1.desc, R.string.button_fhdh);

            CrownButtonHolder h2 = holderList.get(1);
            h2.action = eScoreActionType.GoNext;
            SkinUtils.setImageResource(h2.image, R.drawable.ls_watch_again_btn);
            SkinUtils.setText(h2.desc, R.string.button_zlyc);

            CrownButtonHolder h3 = holderList.get(2);
            h3.action = eScoreActionType.ShareAiDialogue;
            SkinUtils.setImageResource(h3.image, R.drawable.ls_popup_share_btn);
            SkinUtils.setText(h3.desc, R.string.button_f_xiang);

            for (int i = 0; i < holderList.size(); i++) {
                CrownButtonHolder h = holderList.get(i);
                if (i <= 2) {
                    // The listener reads h.action at click time, so it triggers the action
                    // assigned to that holder above.
                    h.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            handleScoreAction(h.action);
                        }
                    });
                } else
                    h.container.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The score line appears only when parament.score is set, with the score inside the formatted
     * text sized and colored. For a successful AiDialogue star the star line formats a fixed 30
     * and highlights that 30; scored and day-limit responses get fixed messages instead.
     */
    private void showScoreDescription(SetStarResponse response) {
        SpanHelper spanHelper = new SpanHelper();

        if (parament.score != null) {
            String prefix = SkinUtils.getString(R.string.description_bclxpjdf_s);
            String description = String.format(prefix, parament.score);
            SpannableString colorScore = spanHelper.sizeAndColorFirst(description, String.valueOf(parament.score), this.getResources().getColor(R.color.text_stress_color), ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
            learnScoreText.setText(colorScore);
        }

        if (response.isSucess()) {
            String common;
            if (parament.scoreType == eSCoreType.AiDialogue) {
                int score = 30;
                common = SkinUtils.getString(R.string.description_hddskxx_s);
                SpannableString colorScore = spanHelper.sizeAndColorFirst(String.format(common, score), String.valueOf(score), this.getResources().getColor(R.color.text_stress_color), ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
                learnStarText.setText(colorScore);
            }
        } else if (response.isScored()) {
            learnStarText.setText(SkinUtils.getString(R.string.description_bzpnyjhdgx));
        } else if (response.isExceedDayLimit()) {
            learnStarText.setText(SkinUtils.getString(R.string.description_jrxxydsx));
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Posted after super.finish and only when a star was accepted, so the event goes out only
        // if this screen changed the star state.
        if (starred) {
            AppBootstrap.appRuntime.eventBus.post(EventCodes.starUpdated, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_crown);

        // 255 * 8 / 10 = 204, an alpha of about 80% on the parent background.
        findView2(R.id.parent).getBackground().setAlpha(255 * 8 / 10);
        {
            parament = AppUtils.getJsonExtraByClass(getIntent(), CrownParament.class);

            container1 = (AutoLinearLayout) findViewById(R.id.crown_btn_container1);
            container2 = (AutoLinearLayout) findViewById(R.id.crown_btn_container2);
            container3 = (AutoLinearLayout) findViewById(R.id.crown_btn_container3);

            crownBtn1 = (ColorFiltImageView) findViewById(R.id.crown_btn1);
            crownDesc1 = (TextView) findView2(R.id.crown_desc_tv1);

            crownBtn2 = (ColorFiltImageView) findViewById(R.id.crown_btn2);
            crownDesc2 = (TextView) findView2(R.id.crown_desc_tv2);

            crownBtn3 = (ColorFiltImageView) findViewById(R.id.crown_btn3);
            crownDesc3 = (TextView) findView2(R.id.crown_desc_tv3);

            learnScoreText = (TextView) findView2(R.id.learn_score_tv);
            learnStarText = (TextView) findView2(R.id.learn_star_tv);

            crownNumImage = (ImageView) findView2(R.id.crown_num_img);
            // Out-of-range levels, e.g. -1 or 3, fall back to 0 so the crownImages index stays
            // valid.
            if (parament.crownLevel < 0 || parament.crownLevel >= crownImages.length) {
                parament.crownLevel = 0;
            }
            SkinUtils.setImageResource(crownNumImage, crownImages[parament.crownLevel]);

            setupButtons();

            // With stars disabled a fixed message is shown and nothing is submitted; otherwise the
            // star is submitted only when needStar is set, and a fixed message is shown when it is
            // not.
            if (!AppBootstrap.appSettings.isStarEnabled()) {
                learnStarText.setVisibility(View.VISIBLE);
                learnStarText.setText(SkinUtils.getString(R.string.description_lxms));
            }
            else {
                if (parament.needStar) {
                    submitStar();
                }
                else {
                    learnStarText.setVisibility(View.VISIBLE);
                    learnStarText.setText(SkinUtils.getString(R.string.description_bzpnyjhdgx));
                }
            }
        }
        setBackgroundDisabled(true);
    }

    /**
     * Groups one action image with its label and container plus the action it triggers; action
     * stays null until setupButtons assigns it.
     */
    private static class CrownButtonHolder {
        eScoreActionType action;
        ColorFiltImageView image;
        AutoLinearLayout container;
        TextView desc;

        public CrownButtonHolder(ColorFiltImageView colorFiltImageView, TextView descView, AutoLinearLayout container) {
            image = colorFiltImageView;
            this.container = container;
            this.desc = descView;
        }
    }
}

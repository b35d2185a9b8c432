/*
 * Dialog-style activity that shows the result of a dubbing session. start packs the word count,
 * sentence count, score, an optional tip and an evaluation flag into the intent, and onCreate
 * reads them back by the same keys. It then fills the views and shows either the count panel or a
 * plain data tip. Both buttons post event 41 on the app event bus: cancel closes the screen first
 * and posts null, while confirm posts an ActivityBinding for this activity and leaves the screen
 * open.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.helper.ViewStyleHelper;
import callback.BooleanFinishListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import tracking.ClickTracker;
import review.ActivityBinding;

public class VideoDubbingDoneDialog extends BaseActivity {

    private ViewGroup layoutCount;
    private TextView tvWordCount,tvSentenceCount,tvScores,tvTip,tvDataTip;
    private ColorFiltButton cancelBtn;
    private ColorFiltButton sureBtn;
    private boolean isEvaluation;
    private int wordCount;
    private int sentenceCount;
    private int scores;
    private String tip;

    /**
     * The extra keys here must match the ones read in onCreate; a renamed key falls back to the
     * defaults there.
     */
    public static void start(BaseActivity activity, int wordCount, int sentenceCount, int scores,String tip,boolean isEvaluation) {
        Intent intent = new Intent(activity, VideoDubbingDoneDialog.class);
        intent.putExtra("wordCount", wordCount);
        intent.putExtra("sentenceCount", sentenceCount);
        intent.putExtra("scores", scores);
        intent.putExtra("tip", tip);
        intent.putExtra("isEvaluation", isEvaluation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Large screens get the pad layout, so both layouts must contain every id looked up below.
        setContentView(ViewStyleHelper.isLargeScreen(this) ? R.layout.dialog_dubbing_done_pad : R.layout.dialog_dubbing_done);

        // Missing extras give 0 for the counts and score and false for isEvaluation, so the dialog
        // then shows zeros and the data tip.
        wordCount = getIntent().getIntExtra("wordCount", 0);
        sentenceCount = getIntent().getIntExtra("sentenceCount", 0);
        isEvaluation = getIntent().getBooleanExtra("isEvaluation", false);
        scores = getIntent().getIntExtra("scores", 0);
        tip = getIntent().getStringExtra("tip");

        tvTip = findView2(R.id.tv_tip);
        layoutCount = findView2(R.id.layout_count);
        tvDataTip = findView2(R.id.tv_data_tip);
        cancelBtn = findView2(R.id.cb_cancel);
        sureBtn = findView2(R.id.cb_sure);
        tvWordCount = findView2(R.id.tv_wordCount);
        tvSentenceCount = findView2(R.id.tv_sentenceCount);
        tvScores = findView2(R.id.tv_scores);

        tvWordCount.setText(String.valueOf(wordCount));
        tvSentenceCount.setText(String.valueOf(sentenceCount));
        tvScores.setText(String.valueOf(scores));
        // A null tip leaves whatever text the layout defines.
        if (tip!=null){
            tvTip.setText(tip);
        }


        //有评测分类才展示评测数据
        if (isEvaluation) {
            layoutCount.setVisibility(View.VISIBLE);
            tvDataTip.setVisibility(View.GONE);

        } else {
            layoutCount.setVisibility(View.GONE);
            tvDataTip.setVisibility(View.VISIBLE);
        }


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
                AppBootstrap.appRuntime.eventBus.post(41, null);
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The binding carries this activity and a listener whose result is ignored; the
                // dialog is not finished here.
                AppBootstrap.appRuntime.eventBus.post(41, new ActivityBinding(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                }));
            }
        });

        setBackgroundDisabled(true);
    }
}

/*
 * Completion dialog that shows the score, its description and four buttons, each of which forwards
 * to the listener and then dismisses the dialog. The next mode for the continue button is fixed
 * when the constructor is given one, and otherwise derived from the score.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.eMatchRecordType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.production.ProductionHelper;

import resource.SkinUtils;

import tracking.ClickTracker;

public class AiCompleteDialog extends CommonDialog implements View.OnClickListener{

    public interface Listener{
        void onReview(int score);
        void onBack();
        void onContinue(eMatchRecordType recordType);
        void onShare();
    }

    private final int  score;
    private final AiCompleteDialog.Listener listener;
    eMatchRecordType recordType;

    /**
     * Task-mode constructor; a null recordType still falls back to the score rule.
     */
    public AiCompleteDialog(BaseActivity activity,int score, eMatchRecordType recordType,AiCompleteDialog.Listener listener) {
        this(activity,score,listener);
        this.recordType = recordType;
    }

    public  AiCompleteDialog (BaseActivity activity, int score, AiCompleteDialog.Listener listener){
        super(activity);
        this.score = score;
        this.listener = listener;
    }

    /**
     * A given mode wins. Otherwise a score below 60 picks LearningModel and 60 or more picks
     * PracticeMode, so 59 gives LearningModel and 60 gives PracticeMode.
     */
    private eMatchRecordType resolveRecordType(int score){
        if(recordType != null){
            return recordType;
        }
        return score < 60 ? eMatchRecordType.LearningModel : eMatchRecordType.PracticeMode;
    }

    /**
     * The continue label follows the resolved mode, so it matches what onContinue receives.
     */
    private String continueButtonText(int score){
        return resolveRecordType(score) == eMatchRecordType.PracticeMode ? SkinUtils.getString(R.string.button_qlx) : SkinUtils.getString(R.string.button_qxx);
    }

    private void bindViews(){
        TextView tvScore = (TextView) findView(R.id.tv_score);
        tvScore.setText(score + "分");

        TextView tvDesc = (TextView) findView(R.id.tv_desc);
        tvDesc.setText(ProductionHelper.describeScore(score));

        ColorFiltButton btnContinue = (ColorFiltButton) findView(R.id.btn_continue);
        btnContinue.setText(continueButtonText(score));
        btnContinue.setOnClickListener(this);

        findView(R.id.btn_review).setOnClickListener(this);
        findView(R.id.btn_share).setOnClickListener(this);
        findView(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Every click dismisses the dialog after forwarding, including ids not handled here; a null
     * listener only skips the forwarding.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if(v.getId() == R.id.btn_continue){
            if(listener != null){
                listener.onContinue(resolveRecordType(score));
            }
        }else if (v.getId() == R.id.btn_review){
            if(listener != null){
                listener.onReview(score);
            }
        }else if (v.getId() == R.id.btn_share){
            if(listener != null){
                listener.onShare();
            }
        }else if (v.getId() == R.id.btn_back){
            if(listener != null){
                listener.onBack();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skin support is switched on before super.onCreate. Binding follows setContentView
        // because findView searches the inflated layout.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ai_complete);
        ViewStyleHelper.setupDialogWindowDefault(this);
        bindViews();
    }
}

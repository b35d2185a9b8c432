package com.quanevan.tyty.inst.ui.memorizeWords.wordDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * The word's detail shown during a study round, in study mode: marking the word as grasped ends
 * the screen with result 17 (drop the word), the continue button with RESULT_OK (go on with the
 * next word), and leaving any other way with RESULT_CANCELED (end the round). The first two carry
 * the word's hasCollect and hasGrasp flags.
 */
public class WordDetailOperateActivity extends WordDetailPreviewActivity {

    public interface CurrentIndexCallback {
        void call(int result, Intent intent);
    }

    /**
     * progress is the round's progress text; review, answeredWrong and firstRound describe the
     * round the word is shown in. The detail is the same for all of them.
     */
    public static void open(BaseActivity activity, Word word, String progress, boolean review, boolean answeredWrong,
                            boolean firstRound, CurrentIndexCallback callback) {
        Intent intent = new Intent(activity, WordDetailOperateActivity.class);
        intent.putExtra("word", word);
        intent.putExtra("Study", true);
        activity.startActivityWithCallback(intent, (resultCode, data) -> {
            if (callback != null) {
                callback.call(resultCode, data);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup options = findViewById(R.id.ll_option);
        Button continueButton = new Button(this);
        continueButton.setText(SkinUtils.getString(R.string.button_j_xu));
        continueButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            setResult(RESULT_OK, flagsIntent());
            finish();
        });
        options.addView(continueButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private Intent flagsIntent() {
        Intent intent = new Intent();
        if (getWord() != null) {
            intent.putExtra("hasCollect", getWord().hasCollect);
            intent.putExtra("hasGrasp", getWord().hasGrasp);
        }
        return intent;
    }
}

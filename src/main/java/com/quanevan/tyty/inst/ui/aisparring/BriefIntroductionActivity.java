package com.quanevan.tyty.inst.ui.aisparring;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.eMatchRecordType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.common.model.bookview.AIChatParameter;

import resource.SkinUtils;

/**
 * The page before an AI dialogue: the scenario's title and its brief introduction, and the choice of
 * learning it (the AI leads) or practising it. Either opens the dialogue (AiChatActivity) for the
 * scenario, with the homework's range when it comes from a task; its result comes back here and
 * closes this page with the same code.
 */
public class BriefIntroductionActivity extends BaseActivity {

    private static final String KEY_SCENARIO = "key_scenario";
    private static final String KEY_BRIEF = "key_brief_introduction";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PARAMETER = "ai_chat_parameter";

    public static void launch(BaseActivity activity, String scenarioId, String briefIntroduction, String title) {
        start(activity, scenarioId, briefIntroduction, title, null);
    }

    public static void start(BaseActivity activity, String scenarioId, String briefIntroduction, String title, AIChatParameter parameter) {
        Intent intent = new Intent(activity, BriefIntroductionActivity.class);
        intent.putExtra(KEY_SCENARIO, scenarioId);
        intent.putExtra(KEY_BRIEF, briefIntroduction);
        intent.putExtra(KEY_TITLE, title);
        if (parameter != null) {
            intent.putExtra(KEY_PARAMETER, parameter);
        }
        activity.startActivity(intent);
    }

    private String scenarioId;
    private AIChatParameter parameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scenarioId = getIntent().getStringExtra(KEY_SCENARIO);
        parameter = (AIChatParameter) getIntent().getSerializableExtra(KEY_PARAMETER);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra(KEY_TITLE));
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        ScrollView scroll = new ScrollView(this);
        TextView briefView = new TextView(this);
        briefView.setText(getIntent().getStringExtra(KEY_BRIEF));
        scroll.addView(briefView);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(modeButton(SkinUtils.getString(R.string.description_xxms), eMatchRecordType.LearningModel), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(modeButton(SkinUtils.getString(R.string.description_lxms), eMatchRecordType.PracticeMode), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button backButton = new Button(this);
        backButton.setText(SkinUtils.getString(R.string.button_f_hui));
        backButton.setOnClickListener(v -> finish());
        buttons.addView(backButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Button modeButton(String label, eMatchRecordType mode) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> openChat(mode));
        return button;
    }

    private void openChat(eMatchRecordType mode) {
        if (parameter != null) {
            AiChatActivity.launchWithParameter(this, scenarioId, mode, parameter, this::onChatFinished);
        } else {
            AiChatActivity.launch(this, scenarioId, mode, this::onChatFinished);
        }
    }

    private void onChatFinished(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}

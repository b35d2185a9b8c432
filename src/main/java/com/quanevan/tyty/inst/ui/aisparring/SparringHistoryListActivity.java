package com.quanevan.tyty.inst.ui.aisparring;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.eMatchRecordType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import ui.aichat.DialogueHistoryView;

import resource.SkinUtils;

/**
 * The user's AI sparring history, opened from the scenario list: one tab of records for each
 * mode (learning, practice), each a paged DialogueHistoryView whose rows open their review.
 */
public class SparringHistoryListActivity extends HeaderTopMenuActivity {

    public static void launch(BaseActivity host) {
        host.startActivity(new Intent(host, SparringHistoryListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same mode names as the mode buttons of BriefIntroductionActivity.
        setTabTitles(SkinUtils.getString(R.string.description_xxms), SkinUtils.getString(R.string.description_lxms));
        addPage(new DialogueHistoryView(getHostActivity(), eMatchRecordType.LearningModel));
        addPage(new DialogueHistoryView(getHostActivity(), eMatchRecordType.PracticeMode));
        switchToPage(0);
    }
}

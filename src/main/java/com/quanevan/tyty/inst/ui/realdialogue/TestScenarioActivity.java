/*
 * Test screen that reads an SScenario from the intent's JSON extra and shows it in a
 * ScenarioChatDialog placed in a new frame container.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.os.Bundle;

import com.quanevan.service.ai.model.SScenario;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

public class TestScenarioActivity extends ViewBaseActivity {
    private ScenarioChatDialog chatDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SScenario scneario = IntentUtils.getJsonExtraByClass(getIntent(), SScenario.class);
        chatDialog = new ScenarioChatDialog(getHostActivity(), scneario);
        chatDialog.createViewIn(createFrameContainer());
    }
}

/*
 * Help screen for AI sparring: a titled header over an AiChatHelpView that fills the weighted
 * container and is released on back press before the activity closes.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import android.os.Bundle;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import resource.SkinUtils;

import ui.aichat.AiChatHelpView;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

public class AiChatManageHelpActivity extends ViewBaseActivityPort {
    private AiChatHelpView presenter;

    @Override
    public void onBackPressed() {
        this.presenter.release2();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderBaseView header = new HeaderBarTitle(SkinUtils.getString(R.string.title_aidlian));
        this.setHeaderWithBinder(header);

        presenter = new AiChatHelpView(getHostActivity());
        presenter.createViewIn(this.createFrameContainerWeighted());
    }

}

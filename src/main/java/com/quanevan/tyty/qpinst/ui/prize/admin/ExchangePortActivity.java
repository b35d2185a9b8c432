/*
 * Subclass of ExchangeActivity whose only change is setting the title from a skinned string
 * resource in the onExtraSetup hook.
 */
package com.quanevan.tyty.qpinst.ui.prize.admin;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.ExchangeActivity;

import resource.SkinUtils;

public class ExchangePortActivity extends ExchangeActivity {
    @Override
    protected void onExtraSetup() {
        setTitleText(SkinUtils.getString(R.string.button_xzjp));
    }
}

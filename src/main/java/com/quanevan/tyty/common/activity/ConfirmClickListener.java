/*
 * Runs when the user confirms activation in the dialog built by showConfirmDialog. It first logs a
 * purchaseBefore event, then starts activation through one of two book service calls chosen by the
 * app's style config. The style-based call reports to PurchaseCallback and the other to
 * ActiveCallback, and both read the code and types stored here.
 */
package com.quanevan.tyty.common.activity;

import android.view.View;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.service.media.model.eActiveType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;

class ConfirmClickListener implements MessageDialog.ClickListener {
    final ExchangeCodeActivity activity;
    final String code;
    final eActiveType activeType;
    final String explainType;

    ConfirmClickListener(ExchangeCodeActivity activity, String str, eActiveType activeType, String str2) {
        this.activity = activity;
        this.code = str;
        this.activeType = activeType;
        this.explainType = str2;
    }

    @Override
    public void onClick(View view) {
        ExchangeCodeActivity.logPurchaseActionFor(this.activity, this.code, eActionType.purchaseBefore, "", "", "", null);

        // The style-based call needs srcCode and the fixed name, while the other needs the content
        // type and id; both pass the activity's activeOrigin, which is null in RAZ mode.
        if (AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
            ServiceRegistry.bookService.activateWithWatermelon(this.code, ExchangeCodeActivity.getActiveOrigin(this.activity), "Watermelon", ExchangeCodeActivity.getSrcCode(this.activity), new PurchaseCallback(this));
        } else {
            ServiceRegistry.bookService.activateCode(ExchangeCodeActivity.getContentType(this.activity), ExchangeCodeActivity.getContentId(this.activity), this.code, ExchangeCodeActivity.getActiveOrigin(this.activity), new ActiveCallback(this));
        }
    }
}

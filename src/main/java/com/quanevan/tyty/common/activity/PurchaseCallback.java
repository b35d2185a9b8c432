/*
 * Handles the result of the style-based activation started by ConfirmClickListener. A usable
 * response sets result code 1, shows a success dialog naming r.elementName, and logs purchaseAfter
 * as "success"; the dialog's button finishes the activity through FinishOnClickListener. Otherwise
 * it logs "fail" with the message and a code_message remark. Unlike handleActiveResponse, it sends
 * no message-center broadcast and clears no lesson caches.
 */
package com.quanevan.tyty.common.activity;

import android.text.SpannableString;

import app.helper.SpanHelper;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.NgActiveResponse;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.MessageDialog;

import resource.SkinUtils;

class PurchaseCallback implements ResponseCallback<NgActiveResponse>{
    final ConfirmClickListener confirmListener;

    @Override
    public void onResult(NgActiveResponse r, Exception ex) {
        // The host activity shows errors and the dialog, while logging goes through the activity's
        // static helper.
        if (ErrorHandler.handleErrorWithMessage(this.confirmListener.activity.getHostActivity(), r, ex, "")) {
            this.confirmListener.activity.setResult(1);
            SpannableString txt = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_champion_book_exchange_ng_code_success), r.elementName), r.elementName, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
            MessageDialog.showSimpleDialog(this.confirmListener.activity.getHostActivity(), txt, SkinUtils.getString(R.string.message_dig_dialogue_comfirm), new FinishOnClickListener(this));
            ExchangeCodeActivity.logPurchaseActionFor(this.confirmListener.activity, this.confirmListener.code, eActionType.purchaseAfter, "success", "", "", null);
        } else {
            ExchangeCodeActivity.logPurchaseActionFor(this.confirmListener.activity, this.confirmListener.code, eActionType.purchaseAfter, "fail", r.message, r.code + "_" + r.message, null);
        }
    }

    PurchaseCallback(ConfirmClickListener confirmClickListener) {
        this.confirmListener = confirmClickListener;
    }
}

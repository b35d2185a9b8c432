/*
 * Variant of the exchange handler for Watermelon books, which createHandler picks for that book
 * type. It overrides three steps: the no-codes hint when srcCode is empty, the confirm step (which
 * fetches code info and names the element), and activation through activateWithWatermelon. A
 * successful activation shows a simple dialog whose button re-enables input. Both outcomes are
 * logged through recordAction.
 */
package com.quanevan.tyty.common.activity.exchangeCode;

import android.text.SpannableString;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.NgActiveResponse;
import com.quanevan.service.media.model.NgCodeInfoResponse;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.MessageDialog;

import activecode.ExchangeView;

import resource.SkinUtils;

import app.helper.SpanHelper;

public class WatermelonExchangeHandler extends ExchangeCodeHandler {

    /**
     * Sent as the book type on each activateWithWatermelon call.
     */
    private final String bookType = "Watermelon";

    public WatermelonExchangeHandler(BaseActivity activity, String paidBookType, ExchangeView listener) {
        super(activity, paidBookType, listener);
    }

    @Override
    protected CharSequence buildExchangedHint(boolean hasBindPaidLecture) {
        // An empty srcCode gives a fixed text with three highlighted phrases; otherwise the parent
        // hint is used.
        if (TextUtils.isEmpty(srcCode)) {
            return SpanHelper.colorFirstOccurrences(
                    SkinUtils.getString(R.string.description_watermelon_full_level_activation_code_text)
                    , SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), SkinUtils.getString(R.string.description_dyjhm), SkinUtils.getString(R.string.description_xtjhm), SkinUtils.getString(R.string.description_rwjhm)
            );
        } else {
            return super.buildExchangedHint(hasBindPaidLecture);
        }
    }

    @Override
    public void onResult(final String activeCode, final String element) {
        ServiceCallback<NgActiveResponse> callback = new ServiceCallback<NgActiveResponse>() {
            @Override
            public void onResult(NgActiveResponse r, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activity, r, e, "")) {
                    // The success text names r.elementName from the response, not the element
                    // argument.
                    SpannableString message = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_champion_book_exchange_ng_code_success), r.elementName), r.elementName, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
                    // This replaces the base result dialog, so activeBookIds are not passed on
                    // here. The dialog button re-enables input on the listener.
                    MessageDialog.showSimpleDialog(activity, message, SkinUtils.getString(R.string.button_zdl), new MessageDialog.ActionListener() {
                        @Override
                        public void onClick() {
                            listener.setInputEnabled(true);
                        }
                    });
                    recordAction(activeCode, eActionType.purchaseAfter, "success", "", "", null);
                } else {
                    recordAction(activeCode, eActionType.purchaseAfter, "fail", r.message, r.code + "_" + r.message, null);
                }
            }
        };
        // Passes the fixed book type and srcCode along with the code and origin.
        ServiceRegistry.bookService.activateWithWatermelon(activeCode, activeOrigin, bookType, srcCode, callback);
    }

    @Override
    public void showActiveConfirm(final String code) {
        // Reached through the base handler's delegate routing. Unlike fetchCodeInfo it shows no
        // loading indicator, and it builds the same element-name confirmation whatever the
        // activeType.
        ServiceRegistry.bookService.getCodeInfo(code, contentType, exchangeTag, new ServiceCallback<NgCodeInfoResponse>() {
            @Override
            public void onResult(NgCodeInfoResponse r, Exception e) {

                if (ErrorHandler.handleErrorWithMessage(activity, r, e, "")) {
                    SpannableString message = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_event_book_confirm_active_message), r.elementName),
                            SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), r.elementName);
                    showConfirmDialog(message, code, r.activeCodeInfo.activeType, r.activeCodeInfo.type);
                }
            }
        });
    }
}

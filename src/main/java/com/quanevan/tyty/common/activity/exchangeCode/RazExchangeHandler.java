/*
 * Runs the activation-code flow for Raz codes, which come from the grade service instead of a
 * paper. loadData shows a default message right away, with text chosen by whether the session user
 * belongs to an institution, and replaces it once codes arrive. Activation uses the book service
 * with no origin, and exchangeCodes does no local id handling. levelId2 comes from the "levelId"
 * intent extra and levelName from setTitle.
 */
package com.quanevan.tyty.common.activity.exchangeCode;

import android.text.SpannableString;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.NgActiveResponse;
import com.quanevan.service.media.model.RazResponse;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import activecode.ExchangeView;

import java.util.Arrays;

import resource.SkinUtils;

import app.helper.SpanHelper;

public class RazExchangeHandler extends SuperExchangeBase {
    public RazExchangeHandler(BaseActivity activity, ExchangeView listener) {
        super(activity, listener);
    }

    /**
     * Filled from the "levelId" intent extra, then formatted into and highlighted in the default
     * message.
     */
    private String levelId2;

    @Override
    public void loadData() {
        // Shown before the request so the listener has text even if the request fails or returns
        // no codes.
        SpannableString message1 = SpanHelper.colorFirstOccurrences(String.format(AppBootstrap.userSession.isInstitutionUser() ?
                        SkinUtils.getString(R.string.description_have_been_exchange_code_in_inst_ask_for_via_code_please) :
                        SkinUtils.getString(R.string.description_have_been_exchange_code_in_inst_ask_for_manager_please),
                levelId2), SkinUtils.getColor(R.color.ls_color_theme), levelId2, SkinUtils.getString(R.string.description_have_no_exchange_code_in_inst));

        listener.showMessage(message1, 0);

        activity.showLoadingOnUi();
        ServiceRegistry.gradeService.getRazCodes(new ServiceCallback<RazResponse>() {
            @Override
            public void onResult(RazResponse r, Exception e) {
                activity.dismissLoading();
                if (ErrorHandler.handleErrorWithMessage(activity, r, e, "")) {
                    // Example: one code shows a message with that code and levelName; four codes
                    // show a message with "4". Both cases prefill the first code and store the
                    // list. Zero codes keep the default message and leave codes unchanged.
                    if (r.activeCodes != null && r.activeCodes.length > 0) {
                        if (r.activeCodes.length == 1) {
                            SpannableString message = SpanHelper.colorFirstOccurrences(String.format(SkinUtils.getString(R.string.description_have_one_raz_code_please_input), r.activeCodes[0], levelName),
                                    SkinUtils.getColor(R.color.ls_color_theme), r.activeCodes[0], levelName);
                            listener.showMessage(message, r.activeCodes.length);
                        } else if (r.activeCodes.length > 1) {
                            SpannableString message = SpanHelper.colorFirstOccurrences(
                                    String.format(SkinUtils.getString(R.string.description_have_raz_code_please_select_input),
                                            String.valueOf(r.activeCodes.length), levelName), SkinUtils.getColor(R.color.ls_color_theme), String.valueOf(r.activeCodes.length), levelName);
                            listener.showMessage(message, r.activeCodes.length);
                        }
                        listener.showResult(r.activeCodes[0], SkinUtils.getString(R.string.description_please_select_or_input_code));
                        codes = Arrays.asList(r.activeCodes);
                    }
                }
            }
        });
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();
        levelId2 = activity.getIntent().getStringExtra("levelId");
    }

    @Override
    public void onResult(final String rawCode, final String rawLevel) {
        // Sends a null origin. contentType and exchangeTag come from the base class.
        ServiceRegistry.bookService.activeCode(contentType, exchangeTag, rawCode, null, new ServiceCallback<NgActiveResponse>() {
            @Override
            public void onResult(NgActiveResponse r, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activity, r, e, "")) {
                    // The override below uses only levelName, so rawLevel does not affect this
                    // text.
                    CharSequence message = buildExchangeSuccessText(levelName, rawLevel);
                    showResultDialog(message, r.activeBookIds);
                    recordAction(rawCode, eActionType.purchaseAfter, "success", "", "", null);
                } else {
                    recordAction(rawCode, eActionType.purchaseAfter, "fail", r.message, r.code + "_" + r.message, null);
                }
            }
        });
    }

    @Override
    public void showActiveConfirm(String code) {
        super.showActiveConfirm(code);
    }

    @Override
    public String getExchangeTag() {
        // raz 没有ExchangeTag
        return "";
    }

    @Override
    protected CharSequence buildExchangeSuccessText(String levelName, String element) {
        // Colors only the first levelName, using the theme color instead of the blue the book
        // handlers use.
        return SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_exchange_code_success), levelName), levelName, SkinUtils.getColor(R.color.ls_color_theme));
    }

    @Override
    protected boolean exchangeCodes(String[] codes) {
        // needn't exchange code
        return true;
    }

    /**
     * Sets the name used in every message here, so it should be called before loadData.
     */
    public void setTitle(String title) {
        this.levelName = title;
    }
}

/*
 * Exchange handler that fetches code information directly on confirm and shows a fixed exchanged
 * hint without placeholders. Its success text comes from the Level test alone, and it accepts an
 * exchange only when the inherited check passes and the returned codes include exchangeTag.
 */
package activecode;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eActiveType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeHandler;
import com.quanevan.tyty.common.app.AppBootstrap;

import resource.SkinUtils;
import app.helper.SpanHelper;

public class NoCodeExchangeDialog extends ExchangeCodeHandler {

    /**
     * The essential flag is ignored. The text is a plain resource string in student or non-student
     * wording with no format step, and only the no-exchange-code phrase is coloured.
     */
    @Override
    protected CharSequence buildExchangedHint(boolean essential) {

        String text = AppBootstrap.userSession.isStudent() ? SkinUtils.getString(R.string.description_have_been_exchange_code_ask_for_via_code_please_hmketang) : SkinUtils.getString(R.string.description_have_been_exchange_code_ask_for_manager_please_hmketang);

        return SpanHelper.colorFirstOccurrences(text, SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), SkinUtils.getString(R.string.description_have_no_exchange_ng_code));
    }

    /**
     * Level chooses the single-exchange wording, and every other type chooses the all-exchange
     * wording.
     */
    @Override
    protected CharSequence buildExchangeSuccessText(String value, String code) {
        if (this.activeType == eActiveType.Level) {
            String text = String.format(SkinUtils.getString(R.string.description_single_exchange_ng_code_success), value);
            return SpanHelper.colorFirst(text, value, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
        }

        String text = String.format(SkinUtils.getString(R.string.description_all_exchange_ng_code_success), value);
        return SpanHelper.colorFirst(text, value, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));
    }

    /**
     * A null array, or one lacking exchangeTag, yields false; super.exchangeResult is still
     * evaluated first in every case.
     */
    @Override
    protected boolean exchangeResult(String[] activeCodes) {
        boolean flag = false;

        if (activeCodes != null) {
            for (String code : activeCodes) {
                if (code.equals(this.exchangeTag)) {
                    flag = true;
                }
            }
        }
        return super.exchangeResult(activeCodes) && flag;
    }

    public NoCodeExchangeDialog(BaseActivity activity, String exchangeTag, ExchangeView listener) {
        super(activity, exchangeTag, listener);
    }

    /**
     * Passes the code straight to fetchCodeInfo.
     */
    @Override
    public void showActiveConfirm(String code) {
        fetchCodeInfo(code);
    }
}

/*
 * Exchange handler that words its success text by a single Level test. It accepts an exchange only
 * when the parent check succeeds and exchangeTag appears among the returned codes, and it applies
 * the ls_amuse_learn_bg background once the delegate is ready.
 */
package activecode;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eActiveType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeHandler;

import resource.SkinUtils;
import app.helper.SpanHelper;

public class LevelExchangeDialog extends ExchangeCodeHandler {


    /**
     * Level gets the single-exchange wording, and every other active type gets the all-exchange
     * wording; code is not consulted.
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
     * Returns false for a null array or for one without exchangeTag. For example, with exchangeTag
     * "X", codes {"X"} give super's result and codes {"Y"} give false; super.exchangeResult always
     * runs before the &&.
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

    public LevelExchangeDialog(BaseActivity activity, String exchangeTag, ExchangeView listener) {
        super(activity, exchangeTag, listener);
    }

    @Override
    protected void onDelegateReady() {
        this.listener.setBackgroundResource(R.drawable.ls_amuse_learn_bg);
    }
}

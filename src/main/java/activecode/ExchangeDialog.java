/*
 * Supplies the hint and success texts for the exchange handler, and the bind, essential and
 * manager dialogs inherit them. Each builder chooses a string resource from the essential flag,
 * the user's student role or the inherited activeType. It fills the string with String.format,
 * then passes it to SpanHelper so that the code, count, level name or type title shows in a
 * highlight colour. A confirm request goes straight to fetchCodeInfo.
 */
package activecode;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eActiveType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeHandler;
import com.quanevan.tyty.common.app.AppBootstrap;

import resource.SkinUtils;
import app.helper.SpanHelper;

public class ExchangeDialog extends ExchangeCodeHandler {

    /**
     * The essential flag picks one of two resource strings. The search text for the highlight is
     * the count's decimal text, so a count of 3 colours the first "3" in the formatted string.
     */
    @Override
    protected CharSequence buildNgCodeHint(int count, boolean essential) {
        String text = "";

        if(essential) {
            text = String.format(SkinUtils.getString(R.string.description_have_ng_code_please_select_input_essential_course), count);
        } else {
            text = String.format(SkinUtils.getString(R.string.description_have_ng_code_please_select_input), count + "");
        }
        return SpanHelper.colorFirstOccurrences(text, SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), count + "");
    }

    @Override
    protected CharSequence buildExchangedHint(boolean essential) {
        if(essential) {
            // Students and other users get different resource strings. The level name fills
            // placeholders one, three and four, and the type title fills placeholder two.
            String text = String.format(SkinUtils.getString(AppBootstrap.userSession.isStudent() ? R.string.description_have_essential_course_been_exchange_code_ask_for_manager_please_student : R.string.description_have_essential_course_been_exchange_code_ask_for_manager_please), this.levelName, this.typeTitle, this.levelName, this.levelName);
            // Unlike the non-essential path, this uses colorAllOccurrences, so every repeat of the
            // level name is highlighted, along with the no-exchange-code phrase.
            return SpanHelper.colorAllOccurrences(text, SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), this.levelName, this.typeTitle, this.levelName, this.levelName, SkinUtils.getString(R.string.description_have_no_exchange_ng_code));

        }

        // The non-essential path has two placeholders, level name then type title, and again
        // chooses a student or non-student wording.
        String text = String.format(AppBootstrap.userSession.isStudent() ? SkinUtils.getString(R.string.description_have_been_exchange_code_ask_for_via_code_please) : SkinUtils.getString(R.string.description_have_been_exchange_code_ask_for_manager_please), this.levelName, this.typeTitle);
        return SpanHelper.colorFirstOccurrences(text, SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), SkinUtils.getString(R.string.description_have_no_exchange_ng_code), this.levelName, this.typeTitle);
    }

    /**
     * Formats the single code into an essential or plain resource string and colours the first
     * occurrence of that code.
     */
    @Override
    protected CharSequence buildOneCodeHint(String code, boolean essential) {
        String text = "";
        if(essential) {
            text = String.format(SkinUtils.getString(R.string.description_have_one_ng_code_please_input_essential_course), code);

        } else {
            text = String.format(SkinUtils.getString(R.string.description_have_one_ng_code_please_input), code);
        }
        return SpanHelper.colorFirstOccurrences(text, SkinUtils.getColor(R.color.ls_natgeo_activecode_blue_color), code);
    }

    /**
     * The inherited activeType picks the wording: Level gives single-exchange, Category gives
     * all-exchange and BindLecture gives all-exchange essential-course. The value is then coloured
     * once with the border colour.
     */
    @Override
    protected CharSequence buildExchangeSuccessText(String value, String code) {
        String text;
        if (this.activeType == eActiveType.Level) {
            // Within Level, only the exact code "NationalGeographicExplain" selects the
            // essential-course success text.
            text = code.equals("NationalGeographicExplain") ? String.format(SkinUtils.getString(R.string.description_single_exchange_ng_code_success_essential_course), value) : String.format(SkinUtils.getString(R.string.description_single_exchange_ng_code_success), value);
        } else if (this.activeType == eActiveType.Category) {
            text = String.format(SkinUtils.getString(R.string.description_all_exchange_ng_code_success), value);
        } else if (this.activeType == eActiveType.BindLecture) {
            text = String.format(SkinUtils.getString(R.string.description_all_exchange_ng_code_success_essential_course), value);
        } else {
            text = null;
        }

        return SpanHelper.colorFirst(text, value, SkinUtils.getColor(R.color.ls_natgo_tapitem_lable_border));

    }

    public ExchangeDialog(BaseActivity activity, String exchangeTag, ExchangeView listener) {
        super(activity, exchangeTag, listener);
    }

    /**
     * Answers a confirm request by calling fetchCodeInfo with the code directly.
     */
    @Override
    public void showActiveConfirm(String code) {
        fetchCodeInfo(code);
    }



}

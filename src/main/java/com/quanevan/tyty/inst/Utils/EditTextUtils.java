package com.quanevan.tyty.inst.Utils;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * The number-field helpers of NumberInputUtils under the names the scheduling page uses.
 */
public class EditTextUtils {

    /** Numbers with at most two decimal places. */
    public static InputFilter[] getInputFilters(Context context) {
        return NumberInputUtils.createNumberFiltersWithContext(context);
    }

    /** A value above max is replaced by max; allowDecimal permits two decimal places. */
    public static void setMaxNumber(BaseActivity activity, EditText edit, int max, boolean allowDecimal) {
        NumberInputUtils.bindNumberLimit(activity, edit, max, allowDecimal, null);
    }
}

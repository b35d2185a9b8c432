package com.quanevan.tyty.inst.Utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text helpers of the forms: a two-part text with one part in its own colour, and a field that
 * takes no Chinese characters (passwords).
 */
public class ChineseInputUtils {

    /** Shows prefix + rest; prefix keeps the view's colour, rest is drawn in restColor. */
    public static void setColoredPrefix(TextView view, String prefix, String rest, int restColor) {
        SpannableString text = new SpannableString(prefix + rest);
        text.setSpan(new ForegroundColorSpan(restColor), prefix.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    /** Shows prefix + suffix; suffix keeps the view's colour, prefix is drawn in prefixColor. */
    public static void setColoredSuffix(TextView view, String prefix, String suffix, int prefixColor) {
        SpannableString text = new SpannableString(prefix + suffix);
        text.setSpan(new ForegroundColorSpan(prefixColor), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    /** Drops Chinese (CJK) characters typed or pasted into edit, keeping its other filters. */
    public static void setNoChineseFilter(EditText edit) {
        InputFilter noChinese = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            boolean dropped = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                    dropped = true;
                } else {
                    kept.append(c);
                }
            }
            return dropped ? kept.toString() : null;
        };
        InputFilter[] old = edit.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noChinese;
        edit.setFilters(filters);
    }
}

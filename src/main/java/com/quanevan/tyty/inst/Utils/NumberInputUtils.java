package com.quanevan.tyty.inst.Utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;

import java.lang.reflect.Field;
import java.util.List;

import app.course2.SimpleTextWatcher;
import callback.ValueCallback2;

/**
 * Input filters and watchers for number fields: whole numbers in a range, decimals with two
 * places, and a count field capped at a maximum.
 */
public class NumberInputUtils {

    /** Longest number a count field takes. */
    private static final int MAX_NUMBER_LENGTH = 9;

    /** Unsigned decimals with at most two places. */
    public static InputFilter[] createDecimalFilters() {
        return new InputFilter[]{new DecimalDigitsFilter()};
    }

    /** Whole numbers from min to max; a keystroke that leaves that range is dropped. */
    public static InputFilter[] createNumberFilters(final int min, final int max) {
        return new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            if (result.isEmpty()) return null;
            if (!isInteger(result)) return "";
            long value;
            try {
                value = Long.parseLong(result);
            } catch (NumberFormatException e) {
                return "";
            }
            return value >= min && value <= max ? null : "";
        }};
    }

    /**
     * Numbers of at most nine characters and two decimal places (one point; a point typed first becomes "0.");
     * a minus sign stands only before a number set as the whole text ("-1").
     */
    public static InputFilter[] createNumberFiltersWithContext(Context context) {
        return new InputFilter[]{new InputFilter.LengthFilter(MAX_NUMBER_LENGTH), (source, start, end, dest, dstart, dend) -> {
            boolean signed = dstart == 0 && dend == dest.length() && end - start > 1 && source.charAt(start) == '-';
            for (int i = signed ? start + 1 : start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i)) && source.charAt(i) != '.') return "";
            }
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            int point = result.indexOf('.');
            if (point >= 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point > 3)) return "";
            return dstart == 0 && ".".contentEquals(source.subSequence(start, end)) ? "0." : null;
        }};
    }

    public static boolean isInteger(String text) {
        if (TextUtils.isEmpty(text)) return false;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Makes edit a number field that holds at most max: a larger value is replaced by max.
     * With allowDecimal, two decimal places are taken. Each change is handed to onChange.
     */
    public static void bindNumberLimit(BaseActivity activity, final EditText edit, final int max, boolean allowDecimal, final ValueCallback2<String> onChange) {
        makeNumberField(activity, edit, allowDecimal, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!TextUtils.isEmpty(text) && !".".equals(text) && parseValue(text) > max) {
                    text = String.valueOf(max);
                    edit.setText(text);
                    edit.setSelection(text.length());
                    return;
                }
                if (onChange != null) {
                    onChange.onValue(text);
                }
            }
        });
    }

    /**
     * Like bindNumberLimit, but a value of max or more is refused: the last typed character is
     * taken back and message is shown.
     */
    public static void bindNumberLimitWithMessage(Context context, final EditText edit, final int max, boolean allowDecimal, final String message, final ValueCallback2<String> onChange) {
        makeNumberField(context, edit, allowDecimal, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!TextUtils.isEmpty(text) && !".".equals(text) && parseValue(text) >= max) {
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                    int end = edit.getSelectionEnd() > 0 ? edit.getSelectionEnd() : s.length();
                    s.delete(end - 1, end);
                    return;
                }
                if (onChange != null) {
                    onChange.onValue(text);
                }
            }
        });
    }

    /** The value of text, or NaN while it is not yet a whole number (such as a lone sign). */
    private static double parseValue(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Makes edit a field for whole numbers, or with allowDecimal two decimal places, that tells watcher of each change. */
    private static void makeNumberField(Context context, EditText edit, boolean allowDecimal, TextWatcher watcher) {
        edit.setInputType(allowDecimal ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
        edit.setFilters(allowDecimal ? createDecimalFilters() : createNumberFiltersWithContext(context));
        edit.addTextChangedListener(watcher);
    }

    /** Takes every text watcher off view, so a recycled field starts with none. */
    @SuppressWarnings("unchecked")
    public static void removeTextViewListeners(TextView view) {
        try {
            Field field = TextView.class.getDeclaredField("mListeners");
            field.setAccessible(true);
            List<TextWatcher> listeners = (List<TextWatcher>) field.get(view);
            if (listeners != null) {
                listeners.clear();
            }
        } catch (ReflectiveOperationException e) {
            // A framework without the field keeps its watchers.
        }
    }
}

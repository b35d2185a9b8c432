/*
 * Keeps an EditText's numeric text inside a range. A value over maxValue loses its last character,
 * and one under minValue is rolled back to the text held before the edit, each with an optional
 * toast. Build it with create and the chained setters, then call attachWatcher to install the
 * TextWatcher and detach to remove it. Accepted values, and 0 for empty text, go to the
 * ValueListener as floats. Corrections call setText from inside afterTextChanged, so the watcher
 * re-enters itself, and the nested call handles the corrected text.
 */
package com.quanevan.tyty.common.customView;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.quanevan.tyty.common.R;

import resource.SkinUtils;
import app.util.ToastUtils;

public class NumberInputWatcher {

    private final EditText editText;
    private TextWatcher textWatcher;
    private ValueListener listener;

    // 为 true 时超出最大值和低于最小值都不弹出提示
    private boolean silentMax = false;

    // 为 true 时超出最大值不弹出提示
    private boolean silentMin = false;


    // 通用的min,max
    private float minValue = Integer.MIN_VALUE;
    /**
     * The max check compares this double with a double parse of the text, while the min check
     * compares the float minValue with a float parse.
     */
    private double maxValue = Integer.MAX_VALUE;
    private String minHint;
    private String maxHint;

    // 上个值
    private String lastText;

    private NumberInputWatcher(EditText editText) {
        this.editText = editText;
    }

    public static NumberInputWatcher create(EditText editText) {
        return new NumberInputWatcher(editText);
    }

    public NumberInputWatcher setSilentMax(boolean silentMax) {
        this.silentMax = silentMax;
        return this;
    }

    public NumberInputWatcher setSilentMin(boolean silentMin) {
        this.silentMin = silentMin;
        return this;
    }

    // 附加
    public TextWatcher attachWatcher() {
        if (editText == null) {
            return null;
        }

        // Removes the watcher this instance attached earlier, so calling attachWatcher twice does
        // not stack two watchers on the field.
        editText.removeTextChangedListener(textWatcher);
        editText.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!TextUtils.isEmpty(s)) {
                    // Only non-empty text is remembered, so an edit that starts from an empty
                    // field keeps the older lastText for a later under-min rollback.
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Stays 0 for empty text, which the else branch reports.
                float value = 0;
                // 空判断
                if (!TextUtils.isEmpty(editable)) {

                    // 特殊处理,只输入一个负号的,就不再继续处理
                    if ("-".equals(text.trim())) {
                        // Returning here leaves the field as it is and calls no listener, so the
                        // user can go on typing a negative number.
                        return;
                    }
                    double doubleValue = 0;
                    // A lone "." or "-." would also fail to parse, so it counts as 0.
                    if (".".equals(text) || "-.".equals(text.trim())) {
                        doubleValue = 0;
                        value = 0;
                    } else {
                        value = Float.parseFloat(text);
                        doubleValue = Double.parseDouble(text);
                    }
                    boolean needRead = true;
                    // Example with maxValue 100: the text "105" is cut to "10", and the nested
                    // call validates and reports 10.
                    if (doubleValue > maxValue) {
                        String shortened = text.substring(0, text.length() - 1);
                        editText.setText(shortened);
                        String hint = "";
                        // Picks the hint template. With maxValue 99.5 the float template shows
                        // 99.5. With 100 the text "100.0" has a dot but no fraction, so the
                        // integer template is used. minValue is cast to int in both templates.
                        if (String.valueOf(maxValue).contains(".") && maxValue - (int) maxValue > 0) {
                            if (TextUtils.isEmpty(maxHint))
                                hint = String.format(SkinUtils.getString(R.string.message_tst_input_float_number_from_to), (int) minValue, maxValue);
                            else {
                                hint = maxHint;
                            }
                        } else {
                            if (TextUtils.isEmpty(maxHint))
                                hint = String.format(SkinUtils.getString(R.string.message_tst_input_number_from_to), (int) minValue, (int) maxValue);
                            else {
                                hint = maxHint;
                            }
                        }
                        // The over-max toast shows only when both silent flags are false.
                        if (!silentMax && !silentMin)
                            ToastUtils.makeToast(editText.getContext(), hint, Toast.LENGTH_SHORT).show();
                        // The re-entered call has already handled the shortened text.
                        return;
                    } else if (value < minValue) {
                        // Example with minValue 10 and lastText "12": deleting down to "1" puts
                        // "12" back. If lastText is empty, nothing is restored and the code goes
                        // on to report the below-min value.
                        boolean restored = !TextUtils.isEmpty(lastText);
                        if (restored) {
                            editText.setText(lastText);
                        }
                        String hint = "";
                        if (String.valueOf(minValue).contains(".") && minValue - (int) minValue > 0) {
                            if (TextUtils.isEmpty(minHint))
                                hint = String.format(SkinUtils.getString(R.string.message_tst_input_float_number_from_to), (int) minValue, maxValue);
                            else {
                                hint = minHint;
                            }
                        } else {
                            if (TextUtils.isEmpty(minHint))
                                hint = String.format(SkinUtils.getString(R.string.message_tst_input_number_from_to), (int) minValue, (int) maxValue);
                            else {
                                hint = minHint;
                            }
                        }
                        // Only silentMax silences the under-min toast; silentMin plays no part in
                        // this branch.
                        if (silentMax) {
                            needRead = false;
                        }
                        if (needRead)
                            ToastUtils.makeToast(editText.getContext(), hint, Toast.LENGTH_SHORT).show();
                        // The re-entered call has already handled the restored text.
                        if (restored) {
                            return;
                        }
                    }
                    // 以0开头的去除0
                    if (text.length() > 1 && text.startsWith("0") && !text.contains(".")) {
                        editText.setText(text.replaceFirst("0", ""));
                    }
                    // Puts the cursor at the end, after any setText above.
                    editText.setSelection(editText.getText().length());
                    if (listener != null) {
                        listener.onValueChanged(value);
                    }
                } else {
                    if (editText.getText().toString().trim().isEmpty()) {
                        // Cleared text becomes "0". The nested call then reports 0 as well, so the
                        // listener gets 0 twice.
                        editText.setText("0");
                    }
                    if (listener != null) {
                        listener.onValueChanged(0);
                    }
                }
                getRuleStub();
            }
        });

        return textWatcher;
    }

    // 未配置校验规则
    private ValidationRule getRuleStub() {
        return null;
    }

    /**
     * Removes only the watcher from the latest attachWatcher call; attachWatcher can install it
     * again later.
     */
    public void detach() {
        editText.removeTextChangedListener(textWatcher);
    }

    public interface ValidationRule {
    }

    public interface ValueListener {
        void onValueChanged(float value);
    }

    public NumberInputWatcher setListener(ValueListener listener) {
        this.listener = listener;
        return this;
    }

    public NumberInputWatcher setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /**
     * Stores into the same double field as setMaxValue, so the last call of either setter wins.
     */
    public NumberInputWatcher setMaxValueInt(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public NumberInputWatcher setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    /**
     * Stores into the same float field as setMinValue.
     */
    public NumberInputWatcher setMinValueInt(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public NumberInputWatcher setMaxHint(String maxHint) {
        this.maxHint = maxHint;
        return this;
    }

    public NumberInputWatcher setMinHint(String minHint) {
        this.minHint = minHint;
        return this;
    }
}

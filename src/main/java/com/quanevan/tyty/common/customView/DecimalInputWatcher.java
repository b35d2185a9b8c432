/*
 * Keeps an EditText's text in a simple decimal form: at most two digits after a point, no leading
 * zero before a whole number, and "0" in place of empty text. attachWatcher installs one
 * TextWatcher that rewrites the text after each change and moves the cursor to the end. Calling it
 * again replaces the earlier watcher instead of adding another.
 */
package com.quanevan.tyty.common.customView;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputWatcher {
    private final EditText editText;
    private TextWatcher textWatcher;

    public DecimalInputWatcher(EditText editText) {
        this.editText = editText;
    }

    public TextWatcher attachWatcher() {
        // Without an EditText, nothing is attached and null is returned.
        if (editText == null){
            return null;
        }
        editText.removeTextChangedListener(textWatcher); // 移除之前绑定的监听
        // 如果没有绑定过, 这步没有什么大影响

        TextWatcher myTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // e.g. 3.45
                String textContent = editable.toString();
                if (textContent.contains(".")) {        // 1) 小数
                    // Counts the digits after the point, e.g. "3.4567" has 4, so it is cut to
                    // "3.45"; "0.5" keeps its zero because this branch skips the leading-zero
                    // rule.
                    if ((textContent.length() - 1 - textContent.indexOf(".")) > 2) {    // 1.1 3.1212312312
                        String subSequence = textContent.subSequence(0, textContent.indexOf(".") + 2 + 1).toString();
                        editText.setText(subSequence);
                    }
                } else if (textContent.length() > 1 && textContent.startsWith("0")) {
                    // Each setText re-enters this method while the watcher is attached, so "007"
                    // becomes "07" and then "7".
                    editText.setText(textContent.replaceFirst("0", ""));
                }

                if (editText.getText().toString().trim().isEmpty()) {      // 1) 空
                    editText.setText("0");
                }

                editText.setSelection(editText.getText().length());
            }
        };
        this.textWatcher = myTextWatcher;
        editText.addTextChangedListener(myTextWatcher);
        return myTextWatcher;
    }

    public static DecimalInputWatcher create(EditText edit) {
        return new DecimalInputWatcher(edit);
    }
}

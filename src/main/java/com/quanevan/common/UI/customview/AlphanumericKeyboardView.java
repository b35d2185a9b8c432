package com.quanevan.common.UI.customview;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * An on-screen letter keyboard for spelling answers. Letter keys type into the attached edit text
 * at its cursor and then report the key; the delete key removes the character before the cursor
 * and reports delete; the submit key reports onKeyboardSubmit. The system keyboard is kept closed
 * for the attached edit text.
 */
public class AlphanumericKeyboardView extends LinearLayout {

    public interface KeyboardListener {
        void delete();

        void onKeyInput(String key);

        void onKeyboardSubmit();
    }

    private static final String[] ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};

    private EditText editText;
    private KeyboardListener listener;

    public AlphanumericKeyboardView(Context context) {
        this(context, null);
    }

    public AlphanumericKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < ROWS.length; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            for (char c : ROWS[i].toCharArray()) {
                String key = String.valueOf(c);
                row.addView(createKey(key, v -> onLetter(key)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            if (i == ROWS.length - 1) {
                row.addView(createKey("Del", v -> onDelete()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.5f));
                row.addView(createKey("OK", v -> {
                    if (listener != null) {
                        listener.onKeyboardSubmit();
                    }
                }), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.5f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private Button createKey(String label, OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(onClick);
        return button;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /** The edit text the keys type into; the system keyboard stays closed for it. */
    public void setEditText(EditText editText) {
        this.editText = editText;
        if (editText != null) {
            editText.setShowSoftInputOnFocus(false);
        }
    }

    private void onLetter(String key) {
        if (editText != null) {
            Editable text = editText.getText();
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            text.replace(Math.min(start, end), Math.max(start, end), key);
        }
        if (listener != null) {
            listener.onKeyInput(key);
        }
    }

    private void onDelete() {
        if (editText != null) {
            Editable text = editText.getText();
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        }
        if (listener != null) {
            listener.delete();
        }
    }
}
